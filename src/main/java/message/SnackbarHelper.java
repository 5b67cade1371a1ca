package message;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** Shows a message in a snackbar under the given view of the activity. */
public class SnackbarHelper {

    private static SnackbarHelper instance;

    public static SnackbarHelper getInstance() {
        if (instance == null) {
            instance = new SnackbarHelper();
        }
        return instance;
    }

    /**
     * @param view     the view the snackbar attaches to; without one the activity's content view
     * @param duration a Snackbar length (0 = Snackbar.LENGTH_LONG)
     */
    public void show(Activity activity, View view, String message, int duration) {
        View anchor = view != null ? view : activity.findViewById(android.R.id.content);
        Snackbar.make(anchor, message, duration).show();
    }
}
