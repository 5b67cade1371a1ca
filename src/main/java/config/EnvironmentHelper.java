package config;

import android.content.Context;

import app.config.AppHelper;

/**
 * Which backend instance the app was switched to (AppHelper.getInstanceType, PREF_KEY_INSTANCIA).
 */
public class EnvironmentHelper {

    /**
     * True when the development instance ("DESARROLLO") is selected.
     */
    public static boolean isTestEnvironment(Context context) {
        return AppHelper.getInstanceType(context).equals("DESARROLLO");
    }
}
