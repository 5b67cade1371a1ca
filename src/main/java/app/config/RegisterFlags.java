package app.config;

import android.content.Context;

/**
 * Whether the login screen hides its Register button, by the brand's plan or by the brand itself.
 */
public class RegisterFlags {

    /**
     * The demo plan (client code NXVDEMO) signs users up with a demo client code, not from the
     * login screen.
     */
    public static boolean isHiddenByPlan(Context context) {
        return AppHelper.getNexusClientCode(context).equals(AppCode.NEXUS_TAXI.getCode(context));
    }

    /**
     * The restricted brands (those ClientChecks.isNotRestrictedClient leaves out) do not let users
     * register from the app.
     */
    public static boolean isHiddenByClient(Context context) {
        return !ClientChecks.isNotRestrictedClient(context);
    }
}
