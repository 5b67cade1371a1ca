/*
 * Writes debug and error lines under the tag VisaNetLib; a build with the flag off writes nothing.
 */
package lib.visanet.com.pe.visanetlib.util;

import android.util.Log;

import lib.visanet.com.pe.visanetlib.BuildConfig;

/**
 * The library's log, written only while BuildConfig.DEBUG_LOG is on.
 */
public final class VisaNetLog {

    private static final String TAG = "VisaNetLib";

    private VisaNetLog() {
    }

    public static void log(String message) {
        if (BuildConfig.DEBUG_LOG) {
            // String.valueOf turns a null message into the text "null" before it is logged.
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void logError(String message) {
        if (BuildConfig.DEBUG_LOG) {
            Log.e(TAG, String.valueOf(message));
        }
    }
}
