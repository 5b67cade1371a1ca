/*
 * Holds a place shown in the address search: name, description, address, coordinates and three
 * independent flags for favorite, route and point of interest. idPlace and pointOfInterest can
 * only be read; the other fields also have setters.
 */
package pe.com.renlerel.bean;

import pe.com.selnelia.bean.SDBean;

/**
 * A place offered in the address search: a saved favorite, a recent place or a search result.
 */
public class BeanPlaces extends SDBean {

    private int idPlace;
    private String nombre;
    private String descripcion;
    private String direccion;
    /**
     * Coordinates are 0.0 until they are set. Unlike BeanPunto, this class has no isEmpty check to
     * catch that.
     */
    private double latitud;
    private double longitud;
    /**
     * The three flags are separate booleans and all start false, so one place can be, for example,
     * both a favorite and a route.
     */
    private boolean favorite;
    private boolean route;
    private boolean pointOfInterest;

    public String getDescripcion() {
        return descripcion;
    }

    public String getDireccion() {
        return direccion;
    }

    public int getIdPlace() {
        return idPlace;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getNombre() {
        return nombre;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isPointOfInterest() {
        return pointOfInterest;
    }

    public boolean isRoute() {
        return route;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setRoute(boolean route) {
        this.route = route;
    }
}
