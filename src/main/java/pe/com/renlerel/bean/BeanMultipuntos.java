/*
 * Holds an origin and a destination, each as an address string and a latitude/longitude pair,
 * together with a distance in the Kilometros field. This sits alongside whatever SDBean supplies.
 * Setters store values as given: coordinates and distance are not range-checked, and nothing
 * computes Kilometros from the coordinates.
 */
package pe.com.renlerel.bean;

import pe.com.selnelia.bean.SDBean;

public class BeanMultipuntos extends SDBean {

    private String dirOrigen;
    private String dirDestino;
    private double destinoLatitud;
    private double destinoLongitud;
    private double origenLatitud;
    private double origenLongitud;
    /**
     * All the doubles default to 0.0, so an origin or destination that was never set reads as the
     * point 0,0 rather than as missing.
     */
    private double Kilometros;

    public double getDestinoLatitud() {
        return destinoLatitud;
    }

    public double getDestinoLongitud() {
        return destinoLongitud;
    }

    public String getDirDestino() {
        return dirDestino;
    }

    public String getDirOrigen() {
        return dirOrigen;
    }

    public double getKilometros() {
        return Kilometros;
    }

    public double getOrigenLatitud() {
        return origenLatitud;
    }

    public double getOrigenLongitud() {
        return origenLongitud;
    }

    public void setDestinoLatitud(double destinoLatitud) {
        this.destinoLatitud = destinoLatitud;
    }

    public void setDestinoLongitud(double destinoLongitud) {
        this.destinoLongitud = destinoLongitud;
    }

    public void setDirDestino(String dirDestino) {
        this.dirDestino = dirDestino;
    }

    public void setDirOrigen(String dirOrigen) {
        this.dirOrigen = dirOrigen;
    }

    public void setKilometros(double kilometros) {
        // No this. is needed here: the parameter is lower-case kilometros, so Kilometros can only
        // mean the field.
        Kilometros = kilometros;
    }

    public void setOrigenLatitud(double origenLatitud) {
        this.origenLatitud = origenLatitud;
    }

    public void setOrigenLongitud(double origenLongitud) {
        this.origenLongitud = origenLongitud;
    }

}
