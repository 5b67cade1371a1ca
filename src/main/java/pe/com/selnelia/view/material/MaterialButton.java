/*
 * Button whose background tint can be set from a color resource.
 */
package pe.com.selnelia.view.material;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

public class MaterialButton extends AppCompatButton {
    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundTintColor(int color) {
        // The argument goes to ContextCompat.getColorStateList as a resource id, so it must be a
        // color resource, not an ARGB value.
        ViewCompat.setBackgroundTintList(this,
                ContextCompat.getColorStateList(getContext(), color));
    }

}
