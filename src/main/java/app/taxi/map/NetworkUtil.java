package app.taxi.map;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * Returns true when the active network is connected or still connecting, so data may not flow
     * yet. A missing service or no active network gives false.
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
}
