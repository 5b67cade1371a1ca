/*
 * Holds one vertex of a zone's area: the zone id plus a latitude and longitude.
 */
package pe.com.renlerel.bean.zona;

/**
 * A vertex of the area of a zone.
 */
public class BeanZonaPunto {

    private int idZona;
    /**
     * float keeps about seven significant digits, roughly five decimals for values such as -77.04.
     */
    private float latitud;
    private float longitud;

    public float getLatitud() {
        return latitud;
    }

    public float getLongitud() {
        return longitud;
    }

    public void setIdZona(int idZona) {
        this.idZona = idZona;
    }

    public void setLatitud(float latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(float longitud) {
        this.longitud = longitud;
    }
}
