package testsupport;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The person at the phone, for screens that wait on a blocking dialog: the app's blocking dialogs
 * run a nested loop on the main thread, so the answer has to come from another thread, as a
 * person's tap would.
 */
public final class User {
    private User() {
    }

    /**
     * Taps the view with this text on the next dialog shown that has it (a progress dialog before
     * it is passed over); returns what the dialog said.
     */
    public static AtomicReference<String> willTapOnNextDialog(String buttonText) {
        AtomicReference<String> said = new AtomicReference<>();
        // The app leaves its nested loop by an exception, as it does on a phone: that must not
        // count as the main thread dying.
        ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        Dialog before = ShadowDialog.getLatestDialog();
        Handler main = new Handler(Looper.getMainLooper());
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            AtomicBoolean tapped = new AtomicBoolean();
            while (!tapped.get() && System.currentTimeMillis() < end) {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d != before && d.isShowing() && d.getWindow() != null) {
                    CountDownLatch looked = new CountDownLatch(1);
                    main.post(() -> {
                        View root = d.getWindow().getDecorView();
                        View button = find(root, buttonText);
                        if (button != null) {
                            said.set(texts(root));
                            button.performClick();
                            tapped.set(true);
                            main.post(User::mainLooperStaysUp);
                        }
                        looked.countDown();
                    });
                    try {
                        looked.await(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return said;
    }

    /**
     * The blocking dialogs leave their loop by quitting the main looper. A phone refuses that
     * ("Main thread not allowed to quit") and goes on; Robolectric shuts the looper down instead,
     * so it is set back to paused here, after the dialog's loop has ended.
     */
    private static void mainLooperStaysUp() {
        try {
            Object looper = org.robolectric.shadow.api.Shadow.extract(Looper.getMainLooper());
            java.lang.reflect.Field service = looper.getClass().getDeclaredField("looperControlService");
            service.setAccessible(true);
            Object control = service.get(looper);
            java.lang.reflect.Field state = control.getClass().getDeclaredField("state");
            state.setAccessible(true);
            if (state.get(control).toString().equals("SHUTDOWN")) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Object paused = Enum.valueOf((Class) state.getType(), "PAUSED");
                state.set(control, paused);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
