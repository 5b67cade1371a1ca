/*
 * Wraps an AlertDialog.Builder. get creates one for a context, each setter forwards to it and
 * returns this for chaining, and show builds and displays the dialog in one step.
 */
package lib.visanet.com.pe.visanetlib.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

/**
 * Chained builder for the library's alert dialogs.
 */
public class VisaNetDialogBuilder {

    private final Context context;
    private final AlertDialog.Builder builder;

    private VisaNetDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static VisaNetDialogBuilder get(Context context) {
        return new VisaNetDialogBuilder(context);
    }

    public VisaNetDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public VisaNetDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /**
     * Shows the drawable drawableRes as the dialog's content.
     */
    public VisaNetDialogBuilder setImageView(int drawableRes) {
        // The image view uses the dialog's context and adjusts its bounds to keep the drawable's
        // aspect ratio.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);
        imageView.setAdjustViewBounds(true);
        // The builder holds one custom view, so a second setImageView call replaces the first
        // image.
        builder.setView(imageView);
        return this;
    }

    public VisaNetDialogBuilder setPositiveListener(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public VisaNetDialogBuilder setNegativeListener(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Each call shows a new dialog built from the current settings and returns it, so the caller
     * can dismiss it later.
     */
    public AlertDialog show() {
        return builder.show();
    }
}
