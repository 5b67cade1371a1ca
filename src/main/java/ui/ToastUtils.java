package ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast messages. The method names are the ones the screens and tasks call; they all show
 * the text as a toast, {@code show(.., duration)} / {@code showDuration} with the given length.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showDuration(Context context, CharSequence message, int duration) {
        show(context, message, duration);
    }

    public static void showToast(Context context, CharSequence message) {
        show(context, message);
    }

    public static void showMessage(Context context, CharSequence message) {
        show(context, message);
    }

    public static void mostrar(Context context, CharSequence message) {
        show(context, message);
    }
}
