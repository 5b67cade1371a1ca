/*
 * Material components button with the same resource-based background tint setter.
 */
package pe.com.selnelia.view.material;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

public class MaterialButton2 extends com.google.android.material.button.MaterialButton {
    public MaterialButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundTintColor(int color) {
        // Resolves the color resource to a state list and applies it through ViewCompat as the
        // background tint.
        ViewCompat.setBackgroundTintList(this,
                ContextCompat.getColorStateList(getContext(), color));
    }

}
