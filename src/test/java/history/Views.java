package history;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.Screens;
import testsupport.User;

/** Finding what a screen shows by its text, as a person reads it. */
final class Views {
    private Views() {
    }

    /** The text view showing exactly this text inside root, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps this text where a finger would: on the text, or on the card or row holding it. */
    static void tap(View root, String text) {
        View v = text(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        Screens.tap(v);
    }

    /** The list row showing this text (the list scrolled down to it, as a finger would). */
    static View row(View root, String text) {
        View v = text(root, text);
        RecyclerView list = v == null ? list(root) : null;
        if (list != null) list.scrollBy(0, -100000);
        v = v == null ? text(root, text) : v;
        for (int i = 0; v == null && list != null && i < 20; i++) {
            list.scrollBy(0, Math.max(100, list.getHeight() / 2));
            v = text(root, text);
        }
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static RecyclerView list(View root) {
        if (root instanceof RecyclerView && root.isShown()) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Everything the row showing this text shows. */
    static String rowTexts(View root, String text) {
        return User.texts(row(root, text));
    }

    /** Taps the view showing this text on the dialog or sheet open on top. */
    static void tapOnDialog(String text) {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? User.find(shown.get(i).getWindow().getDecorView(), text) : null;
            if (v != null) {
                while (!v.isClickable()) v = (View) v.getParent();
                Screens.tap(v);
                return;
            }
        }
        throw new AssertionError("No open dialog shows " + text);
    }

    static <T extends Fragment> T page(FragmentActivity a, Class<T> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (page.isInstance(f)) return page.cast(f);
        return null;
    }

    /**
     * Taps this button on each of the next blocking dialogs, as they come (one may open over
     * another, and then the one on top is tapped first, as on a phone); gives what each said.
     */
    static List<String> willAnswerDialogs(String button, int count) {
        ShadowPausedLooper.setIgnoreUncaughtExceptions(true);
        List<Dialog> before = new CopyOnWriteArrayList<>(ShadowDialog.getShownDialogs());
        List<String> said = new CopyOnWriteArrayList<>();
        AtomicBoolean asked = new AtomicBoolean();
        Handler main = new Handler(Looper.getMainLooper());
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 30000;
            while (said.size() < count && System.currentTimeMillis() < end) {
                if (!asked.get() && topmost(before) != null) {
                    asked.set(true);
                    main.post(() -> {
                        // Taps once the app has run what it queued (another dialog may open over
                        // this one), as a person waits for the screen to settle.
                        Dialog d = Looper.myQueue().isIdle() ? topmost(before) : null;
                        if (d != null) {
                            before.add(d);
                            View root = d.getWindow().getDecorView();
                            View b = User.find(root, button);
                            if (b != null) {
                                said.add(User.texts(root));
                                b.performClick();
                            }
                        }
                        asked.set(false);
                    });
                }
                sleep();
            }
        });
        t.setDaemon(true);
        t.start();
        return said;
    }

    private static Dialog topmost(List<Dialog> answered) {
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (!answered.contains(d) && d.isShowing() && d.getWindow() != null) return d;
        }
        return null;
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
