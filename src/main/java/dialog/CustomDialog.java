package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that shows one layout, without a title. The callers shape its window: full width, no
 * frame of its own (the layout draws its background) and the dialog animation.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }

    public void setFullWidth(boolean fullWidth) {
        getWindow().setLayout(fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void applyStyle() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void applyAnimation() {
        getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
    }

    /**
     * Window without frame, with the dialog animation.
     */
    public void prepareWindow() {
        applyStyle();
        applyAnimation();
    }

    /**
     * Layout across the screen's width.
     */
    public void prepareLayout() {
        setFullWidth(true);
    }
}
