/*
 * Text field that switches its background among an original copy, an error drawable and a gray
 * disabled drawable, and reports cut, copy and paste from its context menu to an optional
 * listener. The enable flag and the background are set together by enable(), while setEnable
 * changes only the flag. showError can also vibrate before showing the error background.
 */
package lib.visanet.com.pe.visanetlib.presentation.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import lib.visanet.com.pe.visanetlib.R;

public class VisaNetInputField extends androidx.appcompat.widget.AppCompatEditText {


    private boolean enable = false;
    /**
     * Optional; while null, cut, copy and paste trigger no callback.
     */
    private VisaNetInputField.OnTextListener mOnTextListener;

    /**
     * Callbacks for context-menu text actions, invoked after the action has already run.
     */
    @SuppressWarnings("WeakerAccess,RedundantSuppression")
    public interface OnTextListener {
        void onPaste();
        void onCopy();
        void onCut();
    }

    Drawable drawableError;
    Drawable drawableEnable;
    Drawable drawableOriginal;

    public VisaNetInputField(Context context) {
        super(context);
        init();
    }

    public VisaNetInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisaNetInputField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Copies the background through its constant state for later restoring; the view needs a
        // background when it is constructed.
        drawableOriginal = getBackground().getConstantState().newDrawable();
        drawableError = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.visanet_rounded_error_corners_bg_white);
        drawableEnable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.visanet_rounded_corners_input_disable_gray);
    }

    @SuppressWarnings("WeakerAccess,RedundantSuppression")
    public void enable(boolean enable) {
        this.enable = enable;
        // True restores the original background; false shows the gray disabled drawable.
        setBackground(enable ? drawableOriginal : drawableEnable);
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Changes only the flag, leaving the current background as it is.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void showError(boolean show) {
        // Clearing the error always restores the original background, regardless of the enable
        // flag.
        setBackground(show ? drawableError : drawableOriginal);
    }

    /**
     * Vibrates only when show is true and the vibrator is non-null, choosing VibrationEffect on
     * API 26 and later and the duration call on older versions; the background changes either way.
     */
    public void showError(boolean show, Vibrator vibrator, long milliseconds) {
        if (show) {
            if (vibrator != null) {
                if (android.os.Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    vibrator.vibrate(milliseconds);
                }
            }
        }
        setBackground(show ? drawableError : drawableOriginal);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The superclass runs first, so when the listener is notified the text has already been
        // cut, pasted or copied; its return value is passed back unchanged.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.cut:
                onCut();
                break;
            case android.R.id.paste:
                onPaste();
                break;
            case android.R.id.copy:
                onCopy();
                break;
        }
        return consumed;
    }

    /**
     * Public, so it can also be called directly; it only forwards to the listener when one is set.
     */
    public void onPaste() {
        if (mOnTextListener != null) {
            mOnTextListener.onPaste();
        }
    }

    public void onCut() {
        if (mOnTextListener != null) {
            mOnTextListener.onCut();
        }
    }

    public void onCopy() {
        if (mOnTextListener != null) {
            mOnTextListener.onCopy();
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setOnTextListener(VisaNetInputField.OnTextListener textListener) {
        this.mOnTextListener = textListener;
    }
}
