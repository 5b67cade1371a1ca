package pe.com.renlerel.bean;

import pe.com.selnelia.bean.SDBean;

/**
 * A place picked by the user: address, district, a free-text specification and coordinates.
 */
public class BeanPunto extends SDBean {

    private String direccion;
    private String distrito;
    private String especificacion;
    private double latitud;
    private double longitud;

    public String getDireccion() {
        return direccion;
    }

    public String getDistrito() {
        return distrito;
    }

    public String getEspecificacion() {
        return especificacion;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setDistrito(String distrito) {
        this.distrito = distrito;
    }

    public void setEspecificacion(String especificacion) {
        this.especificacion = especificacion;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    /**
     * True when the point is not usable: no address, or a coordinate still at 0.0, the value an
     * unset point holds.
     */
    public boolean isEmpty() {
        return direccion == null || direccion.isEmpty() || latitud == 0.0 || longitud == 0.0;
    }
}
