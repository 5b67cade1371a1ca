/*
 * Supplies the device's current position, preferring a location stored as JSON in shared
 * preferences and otherwise asking LocationManager for the most accurate last known fix.
 * setCurrentLocation stores a location through saveLocationPref, and getCurrentLocation reads it
 * back through toLocation; both update the static lastLocation cache. The latitude and longitude
 * helpers go through getCurrentLocation, so each call reads preferences again. The class also
 * checks whether location services are on and opens their settings screen.
 */
package app.model;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.core.AppContext;
import pe.com.selnelia.bean.BeanLocationLite;
import pe.com.selnelia.bean.BeanMapper;

public class LocationUtils {
    
    /**
     * Written by getCurrentLocation and setCurrentLocation but never read within this class.
     */
    private static Location lastLocation;

    public static double getLatitude2() {
        // getCurrentLocation runs twice here, once for the check and once for the value, and
        // returns 0.0 when neither a stored nor a last known location exists.
        if (getCurrentLocation() != null) {
            return getCurrentLocation().getLatitude();
        }
        return 0.0;
    }

    @Deprecated
    public static Location getCurrentLocation() {
        Location value;

        try {
            String locationJson = PrefsUtils.getPreference(AppContext.getContext(), "key_CurrentLocation_");

            // PrefsUtils returns an empty string for a missing key, which is what this check
            // relies on.
            if (!locationJson.isEmpty()) {
                BeanLocationLite bean = BeanMapper.fromJson(locationJson, BeanLocationLite.class);
                // A stored latitude of exactly 0 is treated as no stored location, and the code
                // falls back to the providers.
                if(bean.getLatitude() != 0) {
                    value = LocationUtils.toLocation(bean);
                } else {
                    value = findBestLastLocation();                    
                }
            } else {
                value = findBestLastLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading or mapping the stored JSON also falls back to the
            // providers.
            value = findBestLastLocation();
        }
        lastLocation = value;
        return value;
    }

    public static double getLongitude2() {
        if (getCurrentLocation() != null) {
            return getCurrentLocation().getLongitude();
        }
        return 0.0;
    }

    public static Location findBestLastLocation() {
        LocationManager mLocationManager = (LocationManager) AppContext.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.NO_REQUIREMENT);

        // Get the list with matching providers
        List<String> matchingProviders = mLocationManager
                .getProviders(criteria, true);

        Location bestLocation = null;

        // Collect the last known locations of the matching providers, sorted by accuracy
        List<Location> items = new ArrayList<Location>();
        for (String provider : matchingProviders) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null) {
                // Fixes with an accuracy of 0 are skipped, and Location reports 0 when no accuracy
                // is set.
                if (location.getAccuracy() != 0) {
                    items.add(location);
                }
            }
        }
        Collections.sort(items, new Comparator<Location>() {
            @Override
            public int compare(Location l1, Location l2) {
                // Sorting is ascending, so the smallest radius, which is the most accurate fix,
                // comes first. The difference is truncated to int, so fixes within one meter of
                // each other compare as equal: 3.4 and 3.9 give (int) -0.5 = 0.
                return (int) (l1.getAccuracy() - l2.getAccuracy());
            }
        });

        if (items.size() > 0) {
            bestLocation = items.get(0);
        }

        // Null when no enabled provider has a usable last known fix.
        return bestLocation;
    }

    public static void openLocationSettings(Context context) {
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    public static boolean isLocationEnabled(Context context) {
        int locationMode;

        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            locationMode = 0;
        }
        // A missing setting is taken as 0, which equals LOCATION_MODE_OFF, so the method then
        // reports location as disabled.
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Guarda la ubicacion en un objeto local y en un objeto preferencia
     */
    @Deprecated
    public static void setCurrentLocation(Location location) {
        if(location != null) {
            lastLocation = location;            
            saveLocationPref(location);
        }else{
            // A null location resets only the cache to an empty GPS location; the stored
            // preference stays as it is, so getCurrentLocation still returns the last saved fix.
            lastLocation = new Location(LocationManager.GPS_PROVIDER);
        }
    }

    /**
     * Guarda la ubicacion en las preferencias
     */
    private static void saveLocationPref(Location location) {
        Log.v("SDUtilGPS", "setCurrentLocationPref");
        try {
            BeanLocationLite bean = new BeanLocationLite();
            bean.setTime(location.getTime());
            bean.setAccuracy(location.getAccuracy());
            bean.setProvider(location.getProvider());
            bean.setLatitude(location.getLatitude());
            bean.setLongitude(location.getLongitude());
            
            // These fields are the ones toLocation restores, so the two methods must stay in step.
            String json = BeanMapper.toJson(bean);
            
            PrefsUtils.setPreference(AppContext.getContext(), "key_CurrentLocation_", json);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Location toLocation(BeanLocationLite bean) {
        Location location = new Location(bean.getProvider());
        location.setTime(bean.getTime());
        location.setAccuracy(bean.getAccuracy());
        location.setProvider(bean.getProvider());
        location.setLatitude(bean.getLatitude());
        location.setLongitude(bean.getLongitude());

        return location;
    }

}
