/*
 * Distance helpers built on android.location.Location, plus a thin wrapper that puts a marker for
 * an address on a GoogleMap through MapStyleUtils.
 */
package app.config;

import android.content.Context;
import android.location.Location;

import app.map.MapStyleUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;

public class LocationUtils {

  public static double distanceKm(GeoPoint geoPointFrom, GeoPoint geoPointTo) {
    return distanceMeters(geoPointFrom, geoPointTo) / 1000d;
  }

  /**
   * Uses Location.distanceTo, which returns metres as a float. distanceKm divides this by 1000.
   */
  public static double distanceMeters(GeoPoint geoPointFrom, GeoPoint geoPointTo) {
    Location locationA = new Location("point A");
    locationA.setLatitude(geoPointFrom.latitude);
    locationA.setLongitude(geoPointFrom.longitude);

    Location locationB = new Location("point B");
    locationB.setLatitude(geoPointTo.latitude);
    locationB.setLongitude(geoPointTo.longitude);

    return locationA.distanceTo(locationB);
  }

  /**
   * Delegates to MapStyleUtils.addMarker with a null third argument and false, and returns its
   * result.
   */
  public static Polyline buildDialog(Context context, boolean isClient, int resDrawable, String address, GoogleMap map) {
    Polyline sX = MapStyleUtils.addMarker(context, map, null, address, resDrawable, false);
    return sX;
  }

}
