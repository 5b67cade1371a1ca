/*
 * Static helpers that write error, debug and info lines to Android's Log under one fixed tag.
 */
package log;

import android.util.Log;

/**
 * The app's log lines, under one tag.
 */
public class AppLog {

    private static final String TAG = "AppLog";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
