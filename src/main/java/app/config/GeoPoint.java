package app.config;

/**
 * A latitude/longitude pair in degrees, as LocationUtils measures between two of them.
 */
public class GeoPoint {
  public final double latitude;
  public final double longitude;

  public GeoPoint(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }
}
