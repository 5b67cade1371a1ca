/*
 * A floating action button with helpers to animate its scale between hidden and full size, and to
 * set its background tint from color ids resolved through UiUtils.getColor.
 */
package pe.com.selnelia.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.model.UiUtils;

public class SDFloatingActionButton extends FloatingActionButton {

    public SDFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only scales the view to zero; it keeps its place in the layout.
     */
    public void scaleDown(){
        animate().scaleX(0).scaleY(0).start();
    }

    /**
     * The first state set that matches wins: a pressed button gets colorPress, and any non-pressed
     * button matches the second entry and gets colorDefault.
     */
    public void applyTintStates(int colorDefault, int colorPress){
        ColorStateList csl = new ColorStateList(
                new int[][]{
                        new int[]{ android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_pressed},
                        new int[]{ android.R.attr.state_focused},
                        new int[]{-android.R.attr.state_pressed},
                },
                new int[]{
                        UiUtils.getColor(getContext(), colorPress),
                        UiUtils.getColor(getContext(), colorDefault),
                        UiUtils.getColor(getContext(), colorPress),
                        UiUtils.getColor(getContext(), colorDefault)
                }
        );
        super.setBackgroundTintList(csl);
    }

    /**
     * Passes one color for both states, so the tint does not change on press.
     */
    public void setBackgroundTint(int color) {
        applyTintStates(color, color);
    }

    public void scaleUp(){
        animate().scaleX(1).scaleY(1).start();
    }
}
