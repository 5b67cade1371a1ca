/*
 * Holds one vertex of a plaza's area as float coordinates, tagged with the plaza id.
 */
package pe.com.renlerel.bean.Plazas;

/**
 * A vertex of the area of a plaza.
 */
public class BeanPlazaPunto {

    /**
     * Can only be set; no getter reads it here.
     */
    private int idPlaza;
    /**
     * These coordinates are floats rather than the doubles used elsewhere, so they keep only about
     * seven significant digits.
     */
    private float latitud;
    private float longitud;

    public float getLatitud() {
        return latitud;
    }

    public float getLongitud() {
        return longitud;
    }

    public void setIdPlaza(int idPlaza) {
        this.idPlaza = idPlaza;
    }

    public void setLatitud(float latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(float longitud) {
        this.longitud = longitud;
    }
}
