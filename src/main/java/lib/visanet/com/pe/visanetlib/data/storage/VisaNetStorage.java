package lib.visanet.com.pe.visanetlib.data.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.model.response.SecurityKeysResponse;

/**
 * Keeps the access token (or the security reply that holds it, sent as Authorization) and the
 * session token (sent as VisaNet-Session-Key) in the library's SharedPreferences. A value never
 * saved reads "".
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

    /**
     * The token for the Authorization header: the stored value, or with security keys on the
     * access token inside the stored security reply.
     */
    public static String getAccessToken(Context context) {
        String token = getToken(context);
        return VisaNet.securityKeys ? new Gson().fromJson(token, SecurityKeysResponse.class).getAccessToken() : token;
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
