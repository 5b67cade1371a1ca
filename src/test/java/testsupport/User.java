package testsupport;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The person at the phone, for screens that wait on a blocking dialog: the app's blocking dialogs
 * run a nested loop on the main thread, so the answer has to come from another thread, as a
 * person's tap would.
 */
public final class User {
    private User() {
    }

    private static Thread waiting;

    /** A tap armed before (in an earlier test too) no longer waits for its dialog. */
    public static void stopWaiting() {
        if (waiting != null) waiting.interrupt();
    }

    /** Taps the view with this text on the next dialog shown; returns what the dialog said. */
    public static AtomicReference<String> willTapOnNextDialog(String buttonText) {
        AtomicReference<String> said = new AtomicReference<>();
        // The app leaves its nested loop by an exception, as it does on a phone: that must not
        // count as the main thread dying.
        ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        Dialog before = ShadowDialog.getLatestDialog();
        Handler main = new Handler(Looper.getMainLooper());
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            // A dialog without the button (the progress one of a request) is not the one awaited.
            while (System.currentTimeMillis() < end && said.get() == null) {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d != before && d.isShowing() && d.getWindow() != null) {
                    main.post(() -> {
                        View root = d.getWindow().getDecorView();
                        View button = find(root, buttonText);
                        if (button == null || said.get() != null) return;
                        said.set(texts(root));
                        button.performClick();
                    });
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        stopWaiting();
        waiting = t;
        t.start();
        return said;
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
