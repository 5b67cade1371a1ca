/*
 * Holds a claim as a category and a detail text. Both are set through setters, and the object is
 * sent inside BeanServicioCalifRef.
 */
package pe.com.renlerel.bean;

/**
 * A claim sent with a rating.
 */
public class BeanReclamoRef {

    private String categoria;
    private String detalle;

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }
}
