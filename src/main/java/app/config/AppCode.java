package app.config;

import android.content.Context;

import app.model.PrefsUtils;

/**
 * The client brands the app is built for. Each brand's code is the value COD_NEXUS_CLIENT takes
 * in the params file for that brand.
 */
public enum AppCode {
    TAXIDIRECTO, ALO_TAXI, BLACKCAB, DELCORP_EXPRESS, QUEENTAXI, CENTRAL_TAXI, CITY_TAXI, DESTINY,
    EVANS, HAPPY_TAXI, IVANCAR, MAGGY_TAXI, MITAXI, NEXUS_TAXI, NOTHING, TAXI5000, TAXIALO45, VETS,
    Z_TAXI;

    public String getCode(Context context) {
        return this == NEXUS_TAXI ? "NXVDEMO" : "NXV" + name().replace("_", "");
    }

    /**
     * The client code stored for the demo brand by ActCodigoDemo; "" until one is entered.
     */
    public String getValue(Context context) {
        return PrefsUtils.getPreference(context, "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO");
    }
}
