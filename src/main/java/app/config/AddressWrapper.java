/*
 * A snapshot of a geocoder Address taken once in the constructor. The private fields have no
 * accessors and only carry the copied values.
 */
package app.config;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * The readable fields of a Geocoder Address, copied so Gson can write them into the geocode log.
 */
public class AddressWrapper {
  private List<String> addressLines = new ArrayList<>();
  private String featureName;
  private String thoroughfare;
  private String subThoroughfare;
  private String subLocality;
  private String locality;
  private String adminArea;
  private String postalCode;
  private String countryName;
  private double latitude;
  private double longitude;

  public AddressWrapper(Address address) {
    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
      addressLines.add(address.getAddressLine(i));
    }
    featureName = address.getFeatureName();
    thoroughfare = address.getThoroughfare();
    subThoroughfare = address.getSubThoroughfare();
    subLocality = address.getSubLocality();
    locality = address.getLocality();
    adminArea = address.getAdminArea();
    postalCode = address.getPostalCode();
    countryName = address.getCountryName();
    // Coordinates are copied only when present. Otherwise they keep the default 0.0, which cannot
    // be told apart from a real zero.
    if (address.hasLatitude()) latitude = address.getLatitude();
    if (address.hasLongitude()) longitude = address.getLongitude();
  }
}
