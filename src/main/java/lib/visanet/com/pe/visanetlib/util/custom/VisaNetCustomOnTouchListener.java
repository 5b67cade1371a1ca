/*
 * Turns a finger lift over the left or right icon of a text field into a callback. The hit test
 * uses the TextView given at construction, not the touched view v; anything outside both icon
 * zones returns false so the field handles it as usual.
 */
package lib.visanet.com.pe.visanetlib.util.custom;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Turns a tap on the left or right compound drawable of a text field into a click of that icon.
 * Other touches go on to the field.
 */
public class VisaNetCustomOnTouchListener implements View.OnTouchListener {

    public interface DrawableClickListener {
        void onLeftItemClickListener();

        void onRightItemClickListener();
    }

    private final TextView view;
    private final DrawableClickListener listener;

    public VisaNetCustomOnTouchListener(TextView view, DrawableClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and move events return false so the field still gets them, for example to place the
        // cursor.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        Drawable[] drawables = view.getCompoundDrawables();
        Drawable left = drawables[0];
        Drawable right = drawables[2];
        float x = event.getX();
        // The right zone runs from width minus right padding minus icon width; width 300, padding
        // 16 and icon 48 give x >= 236. It is tested first, so it wins where the two zones
        // overlap.
        if (right != null && x >= view.getWidth() - view.getPaddingRight() - right.getBounds().width()) {
            listener.onRightItemClickListener();
            return true;
        }
        // The left zone is x up to left padding plus icon width, for example 16 + 48 = 64.
        if (left != null && x <= view.getPaddingLeft() + left.getBounds().width()) {
            listener.onLeftItemClickListener();
            return true;
        }
        return false;
    }
}
