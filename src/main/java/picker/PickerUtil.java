/*
 * Recolours the number wheels inside the reservation pickers. Both public methods resolve
 * colorPrimary once and pass the picker to the same recursive walk, which tints each NumberPicker
 * it reaches at any depth.
 */
package picker;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.fenlero.client.taxidirectocliente.R;

import app.model.UiUtils;

/**
 * Shows the reservation date and time pickers in the app's primary colour: the wheels (spinner
 * mode) inside them get that text colour.
 */
public class PickerUtil {

    public static void styleTimePicker(Context context, TimePicker picker) {
        tintWheels(picker, UiUtils.getColor(context, R.color.colorPrimary));
    }

    public static void styleDatePicker(Context context, DatePicker picker) {
        tintWheels(picker, UiUtils.getColor(context, R.color.colorPrimary));
    }

    /**
     * Depth-first walk: a NumberPicker is tinted and not searched further, any other ViewGroup is
     * descended into, and plain views are skipped.
     */
    private static void tintWheels(ViewGroup group, int color) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof NumberPicker) {
                // NumberPicker.setTextColor exists only from API 29 (Q), so on older devices the
                // walk changes nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ((NumberPicker) child).setTextColor(color);
                }
            } else if (child instanceof ViewGroup) {
                tintWheels((ViewGroup) child, color);
            }
        }
    }
}
