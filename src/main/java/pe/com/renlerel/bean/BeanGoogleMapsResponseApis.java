/*
 * Holds address parts (street, number, neighbourhood, locality, department, country and full
 * address) alongside a location object from the geocode bean package, each set and read through
 * plain accessors.
 */
package pe.com.renlerel.bean;

import pe.com.renlerel.bean.googlemaps.apigeocode.location;

public class BeanGoogleMapsResponseApis {
    /**
     * The field and its type share the lowercase name location, and the type is the one brought in
     * by the import. This field starts null, while every text field starts as an empty string.
     */
    private location location;
    /**
     * Because of the empty-string defaults, a getter on a part that was never set returns "", not
     * null.
     */
    private String barrioUrbanizacion = "";
    private String calle = "";
    private String departamento = "";
    private String direccion = "";
    private String localidad = "";
    private String numeroCalle = "";
    private String pais = "";

    public String getBarrioUrbanizacion() {
        return barrioUrbanizacion;
    }

    public String getCalle() {
        return calle;
    }

    public String getDepartamento() {
        return departamento;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getLocalidad() {
        return localidad;
    }

    public location getLocation() {
        return location;
    }

    public String getNumeroCalle() {
        return numeroCalle;
    }

    public String getPais() {
        return pais;
    }

    public void setBarrioUrbanizacion(String barrioUrbanizacion) {
        this.barrioUrbanizacion = barrioUrbanizacion;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public void setLocation(location location) {
        this.location = location;
    }

    public void setNumeroCalle(String numeroCalle) {
        this.numeroCalle = numeroCalle;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }
}
