/*
 * UI helpers for pixel conversion, resource colors and drawables, margins, the soft keyboard, and
 * form styling, which is delegated to FormHelper.
 */
package app.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import helper.FormHelper;

public class UiUtils {

    public static int dpToPixels(Context context, final int DPValue) {
        Resources r = context.getResources();
        // The physical horizontal dpi is used rather than the density bucket, so on a screen with
        // xdpi 320, 10 dp gives 10 * 320 / 160 = 20 px.
        float px = DPValue * (r.getDisplayMetrics().xdpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static String getColorHex(Context context, int id) {
        // The color is ARGB, so alpha is included: opaque red gives "#ffff0000". Leading zeros are
        // dropped, so a color with alpha 0 yields fewer than eight digits.
        return "#" + Integer.toHexString(ContextCompat.getColor(context, id));
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static void applyStyle(AppCompatActivity activity) {
        FormHelper formHelper = new FormHelper(activity);
        formHelper.applyStyle();
    }
    
    public static void styleField(AppCompatActivity activity, EditText field) {
        FormHelper formHelper = new FormHelper(activity);
        formHelper.styleField(field);
    }

    public static void hideKeyboard(Activity activity) {
        // Both keyboard methods act on the view that currently has focus and do nothing when no
        // view has focus.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sets the view's margins in pixels. Only views whose layout params carry margins are changed.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            // Changing the params in place does not trigger a new layout pass on its own, so the
            // layout must be requested for the new margins to show.
            view.requestLayout();
        }
    }

    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard as a hint, and the system may choose not to show
            // it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
