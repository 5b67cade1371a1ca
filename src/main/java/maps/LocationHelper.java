/*
 * Feeds each location fix from the device's enabled providers into
 * LocationUtils.setCurrentLocation through one shared listener. start registers that listener once
 * per enabled provider, or does nothing when fine location permission is missing.
 */
package maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import app.model.LocationUtils;

/**
 * Keeps the app's current location (app.model.LocationUtils) up to date from the enabled location
 * providers while the app has the location permission.
 */
public class LocationHelper {

    /**
     * Static, so every start call hands the location manager this same listener.
     */
    private static final LocationListener LISTENER = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationUtils.setCurrentLocation(location);
        }
    };

    public static void start(Context context) {
        // Without the permission nothing is registered, and the stored location keeps its old
        // value.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            // Asks for fixes about every 5000 ms with no minimum distance. Delivery goes to the
            // main looper, so the listener runs on the UI thread.
            manager.requestLocationUpdates(provider, 5000L, 0f, LISTENER, Looper.getMainLooper());
        }
    }
}
