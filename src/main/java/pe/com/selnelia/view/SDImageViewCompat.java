/*
 * An AppCompat image view with two ways to tint its image by a color resource id.
 */
package pe.com.selnelia.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

public class SDImageViewCompat extends AppCompatImageView {

    public SDImageViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * SRC_IN paints the color over every visible pixel and keeps only the image's alpha, giving a
     * flat silhouette.
     */
    public void setTint(int color){
        setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_IN);
    }

    /**
     * MULTIPLY blends the color with the image, keeping its shading.
     */
    public void setTintDrawable(int color){
        setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.MULTIPLY);
    }
}
