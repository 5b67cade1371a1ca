package pe.com.renlerel.bean.googlemaps.apigeocode;

/**
 * Location of a geocode result.
 */
public class location {
}
