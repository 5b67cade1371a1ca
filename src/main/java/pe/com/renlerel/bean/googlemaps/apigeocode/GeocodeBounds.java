/*
 * An empty package-private type that geometry uses for its viewport and bounds fields.
 */
package pe.com.renlerel.bean.googlemaps.apigeocode;

class GeocodeBounds {
}
