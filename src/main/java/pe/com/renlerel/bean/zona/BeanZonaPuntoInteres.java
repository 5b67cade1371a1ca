/*
 * A described point tied to a zone through idZona, with float latitude and longitude. Unlike the
 * other beans, it extends no base class.
 */
package pe.com.renlerel.bean.zona;

public class BeanZonaPuntoInteres {

    private int idZona;
    /**
     * A float keeps about seven significant digits, so these coordinates hold less precision than
     * the double coordinates used in the fare request.
     */
    private float latitud;
    private float longitud;
    private String descripcion;

    public String getDescripcion() {
        return descripcion;
    }

    public int getIdZona() {
        return idZona;
    }

    public float getLatitud() {
        return latitud;
    }

    public float getLongitud() {
        return longitud;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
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

    /**
     * The text form is only the description, null if never set.
     */
    @Override
    public String toString() {
        return descripcion;
    }
}
