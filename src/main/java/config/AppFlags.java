package config;

import android.content.Context;

import si.AppDao;

/**
 * Switches read from the configuration parameters stored through AppDao, as RemoteConfig reads
 * its flags.
 */
public class AppFlags {

    /**
     * Chooses msg_error_alternate over msg_error_default as the fallback error text.
     */
    public static boolean useAlternateMessages(Context context) {
        return new AppDao(context).getParameterBoolean("CLIENTE_MENSAJES_ALTERNATIVOS");
    }

    /**
     * The price request asks for the company's branches (sedes) instead of a fare.
     */
    public static boolean isSedesMode(Context context) {
        return new AppDao(context).getParameterBoolean("CLIENTE_MODO_SEDES");
    }
}
