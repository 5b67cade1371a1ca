package lib.visanet.com.pe.visanetlib.data.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the access token (the security reply, sent as Authorization) and the session token (sent
 * as VisaNet-Session-Key) in the library's SharedPreferences. A value never saved reads "".
 */
public final class VisaNetStorage {

    private static final String PREFERENCES = "visanet_storage";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SESSION_TOKEN = "session_token";

    private VisaNetStorage() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        return preferences(context).getString(KEY_TOKEN, "");
    }

    public static void saveToken(Context context, String token) {
        preferences(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getSessionToken(Context context) {
        return preferences(context).getString(KEY_SESSION_TOKEN, "");
    }

    public static void saveSessionToken(Context context, String sessionToken) {
        preferences(context).edit().putString(KEY_SESSION_TOKEN, sessionToken).apply();
    }
}
