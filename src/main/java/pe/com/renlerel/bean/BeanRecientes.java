/*
 * Holds a recently used address: name, description, coordinates and a type that records whether it
 * was used as an origin or a destination. Every field has a getter and a setter.
 */
package pe.com.renlerel.bean;

/**
 * A recently used address.
 */
public class BeanRecientes {

    private String nombre;
    private String descripcion;
    /**
     * Coordinates stay at 0.0 until setLatitud and setLongitud are called.
     */
    private double latitud;
    private double longitud;
    /**
     * 0 for an origin, 1 for a destination.
     */
    private int tipo;

    public String getDescripcion() {
        return descripcion;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    /**
     * Returns the type as stored. Values other than 0 or 1 are passed through without any check.
     */
    public int getTipo() {
        return tipo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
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

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
