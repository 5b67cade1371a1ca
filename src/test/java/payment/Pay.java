package payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import testsupport.Screens;
import testsupport.User;

/** What the payment tests do as a person would: tap a row by its text, answer a dialog, come back from a screen. */
final class Pay {
    static final String SEEDED_TOKEN = "7A3C1E90B2D44F5C8E61A0F3B9D27C45";

    private Pay() {
    }

    static String texts(Activity a) {
        return User.texts(a.getWindow().getDecorView());
    }

    /** Taps the row that shows this text (the text's nearest clickable parent). */
    static void tapRow(Activity a, String text) {
        View v = User.find(a.getWindow().getDecorView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        Screens.tap(v);
    }

    static void tapText(Activity a, String text) {
        Screens.tap(User.find(a.getWindow().getDecorView(), text));
    }

    /** The dialog on screen now, what it says; taps the button with this text. */
    static String answerDialog(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        String said = User.texts(d.getWindow().getDecorView());
        Screens.tap(User.find(d.getWindow().getDecorView(), button));
        return said;
    }

    /** Opens the screen the caller started last, and waits until it is ready. */
    static Activity next(Activity caller) throws Exception {
        Activity a = Screens.follow(Screens.started(caller));
        Screens.settle(1000);
        return a;
    }

    /** The caller gets back what the screen it had started ended with. */
    static void returnTo(Activity caller, Activity ended) {
        shadowOf(caller).receiveResult(ended.getIntent(), shadowOf(ended).getResultCode(), shadowOf(ended).getResultIntent());
        Screens.settle(1000);
    }
}
