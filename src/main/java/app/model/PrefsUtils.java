/*
 * Reads and writes string values in the single shared preferences file "Actual", which
 * LocationUtils uses to store the current location.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    private static String read(Context context, String key, int modo) {
        SharedPreferences _preference = context.getSharedPreferences(
                "Actual", modo);
        // A missing key yields an empty string rather than null.
        return _preference.getString(key, "");
    }

    private static void write(Context context, String key, String value,
                              int modo) {
        SharedPreferences _preference = context.getSharedPreferences(
                "Actual", modo);
        SharedPreferences.Editor _editor = _preference.edit();

        _editor.putString(key, value);
        // apply writes to disk asynchronously, while the in-memory value is visible to the next
        // read straight away.
        _editor.apply();
    }

    public static String getPreference(Context context, String key) {
        return read(context, key, Context.MODE_MULTI_PROCESS);
    }
    public static void setPreference(Context context, String key, String value) {
        write(context, key, value, Context.MODE_MULTI_PROCESS);
    }
    /**
     * Writes to the same "Actual" file but opens it with MODE_PRIVATE instead of
     * MODE_MULTI_PROCESS.
     */
    public static void setPreferencePrivate(Context context, String key, String value) {
        write(context, key, value, Context.MODE_PRIVATE);
    }


}
