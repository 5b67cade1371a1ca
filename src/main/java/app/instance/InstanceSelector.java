package app.instance;

import android.content.Context;

import app.model.ActivityStack;

/**
 * The hidden environment switch of the login screen.
 */
public class InstanceSelector {

    /**
     * Puts the instance just stored in PREF_KEY_INSTANCIA to work: the open screens are closed and
     * the app starts again from its launcher, so the splash syncs with the server URLs
     * AppHelper.replaceEnvironmentUrl now rewrites for that instance.
     */
    public static void applyInstance(Context context) {
        ActivityStack.getInstance().exitApplication(context, true);
    }
}
