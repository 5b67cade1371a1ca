/*
 * Queries Android system services: two checks of the active network (isOnline is the stricter one,
 * which fails while a connection is still being set up), plus the device name and the SIM line
 * number.
 */
package app.taxi.map;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    /**
     * True when the active network is connected or still connecting; false when there is no
     * connectivity service or no active network.
     */
    public static boolean isNetworkAvailable(Context context){
        boolean isAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager!= null){
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo!= null){
                if (networkInfo.isConnectedOrConnecting())
                    isAvailable = true;
            }
        }
        return isAvailable;
    }

    /** True only when the active network is connected (not merely connecting). */
    public static boolean isConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isOnline(Context context){
        return isConnected(context);
    }

    /** Manufacturer and model, e.g. "samsung SM-A105M", as sent in the client configuration. */
    public static String getDeviceName(){
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Keeps the maker from being doubled: manufacturer "ab" with model "ab 1" gives "ab 1".
        // The match is case-sensitive.
        if (model.startsWith(manufacturer)) return model;
        return manufacturer + " " + model;
    }

    /** The SIM's line number, or "" when the device does not give it. */
    public static String getPhoneNumber(Context context){
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = null;
        try {
            if (telephonyManager != null) number = telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            // getLine1Number throws SecurityException without phone permission, and that case
            // returns "" like a null number.
            number = null;
        }
        return number == null ? "" : number;
    }
}
