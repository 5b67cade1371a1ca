package app.config;

import android.content.Context;

import app.model.TextUtils2;

/**
 * Settings read from the params file in assets (AppConstants.paramsFile): each constant is the
 * key of one entry.
 */
public enum AppConfig {
    SERVER, URL_SERVER, SERVICE_NAME, COD_NEXUS_CLIENT, COD_NEXUS_PRODUCT, AMAZON_URL;

    public String getValue(Context context) {
        return TextUtils2.readParams(context).getProperty(name());
    }
}
