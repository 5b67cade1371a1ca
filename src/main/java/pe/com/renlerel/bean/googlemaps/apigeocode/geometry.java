/*
 * Groups a location, its location_type text and two GeocodeBounds fields as plain public fields.
 */
package pe.com.renlerel.bean.googlemaps.apigeocode;

public class geometry {
	public location location;
	public String location_type;
	public GeocodeBounds viewport;
	public GeocodeBounds bounds;
}
