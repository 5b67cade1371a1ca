/*
 * Holds a driver's name parts, rating and vehicle. As an SDBean, setDefaults turns null name
 * fields into "", while rating and vehicle keep their values.
 */
package pe.com.renlerel.bean.conductor;

import pe.com.selnelia.bean.SDBean;

/**
 * The driver of a service and his vehicle.
 */
public class BeanConductor extends SDBean {

    private String nombre;
    private String aPaterno;
    private String aMaterno;
    private double rating;
    /**
     * Not filled by setDefaults on the driver; this nested bean needs its own call.
     */
    private BeanVehiculo vehiculo;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public double getRating() {
        return rating;
    }

    public BeanVehiculo getVehiculo() {
        return vehiculo;
    }

    public String getaMaterno() {
        return aMaterno;
    }

    public String getaPaterno() {
        return aPaterno;
    }
}
