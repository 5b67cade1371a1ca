package helper;

import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Keyboard handling of an activity's form fields.
 */
public class FormHelper {
    private final AppCompatActivity activity;

    public FormHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * The window shrinks above the keyboard so the focused field stays visible.
     */
    public void applyStyle() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Focuses the field and opens the keyboard on it.
     */
    public void styleField(EditText field) {
        field.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }
}
