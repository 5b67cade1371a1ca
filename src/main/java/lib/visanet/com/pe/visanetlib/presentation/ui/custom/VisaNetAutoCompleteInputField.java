/*
 * Auto-complete text field that switches its background among three drawables: a copy of its
 * original background, an error background and a gray disabled background. An enable flag is
 * tracked alongside the background, and showError can also vibrate the device.
 */
package lib.visanet.com.pe.visanetlib.presentation.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import lib.visanet.com.pe.visanetlib.R;

@SuppressWarnings("unused")
public class VisaNetAutoCompleteInputField extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {
    /**
     * Flag read through isEnable; enable() sets it and changes the background, while setEnable
     * only sets it.
     */
    private boolean enable = false;
    Drawable drawableError;
    Drawable drawableEnable;
    Drawable drawableOriginal;

    public VisaNetAutoCompleteInputField(Context context) {
        super(context);
        init();
    }

    public VisaNetAutoCompleteInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisaNetAutoCompleteInputField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Copies the background through its constant state so it can be restored later; the view
        // must already have a background when it is constructed.
        drawableOriginal = getBackground().getConstantState().newDrawable();
        drawableError = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.visanet_rounded_error_corners_bg_white);
        drawableEnable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.visanet_rounded_corners_input_disable_gray);
    }

    @SuppressWarnings("WeakerAccess,RedundantSuppression")
    public void enable(boolean enable) {
        this.enable = enable;
        // True restores the copied original background; false shows the gray disabled drawable.
        setBackground(enable ? drawableOriginal : drawableEnable);
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Changes only the flag; the background stays as it is.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void showError(boolean show) {
        // Clearing the error always restores the original background, whatever the enable flag
        // holds.
        setBackground(show ? drawableError : drawableOriginal);
    }

    /**
     * Vibrates only when show is true and a vibrator is given: a one-shot default-amplitude effect
     * on API 26 and later, and the plain duration call below that.
     */
    public void showError(boolean show, Vibrator vibrator, long milliseconds) {
        if (show) {
            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    vibrator.vibrate(milliseconds);
                }
            }
        }
        setBackground(show ? drawableError : drawableOriginal);
    }
}
