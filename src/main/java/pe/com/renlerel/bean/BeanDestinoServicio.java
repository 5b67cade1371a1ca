/*
 * Holds one leg of a service, from an origin to a destination, with the passenger it is for:
 * destination and passenger ids, the passenger name, both addresses and both coordinate pairs.
 * Addresses and coordinates have setters. The ids and the passenger name can only be read.
 */
package pe.com.renlerel.bean;

import pe.com.selnelia.bean.SDBean;

/**
 * One leg of a service, from an origin to a destination, and the passenger it is for.
 */
public class BeanDestinoServicio extends SDBean {

    /**
     * Identifier of this leg. BeanServicioEnCurso keeps its own idDestino next to its list of
     * these legs.
     */
    private int idDestino;
    private int idPasajero;
    private String pasajero;
    private String dirOrigen;
    private String dirDestino;
    /**
     * Coordinates are separate latitude and longitude doubles rather than a BeanPunto, so a leg
     * has no isEmpty check. An unset coordinate stays at 0.0.
     */
    private double origenLat;
    private double origenLong;
    private double destinoLat;
    private double destinoLong;

    public double getDestinoLat() {
        return destinoLat;
    }

    public double getDestinoLong() {
        return destinoLong;
    }

    public String getDirDestino() {
        return dirDestino;
    }

    public String getDirOrigen() {
        return dirOrigen;
    }

    public int getIdDestino() {
        return idDestino;
    }

    public int getIdPasajero() {
        return idPasajero;
    }

    public double getOrigenLat() {
        return origenLat;
    }

    public double getOrigenLong() {
        return origenLong;
    }

    public String getPasajero() {
        return pasajero;
    }

    public void setDestinoLat(double destinoLat) {
        this.destinoLat = destinoLat;
    }

    public void setDestinoLong(double destinoLong) {
        this.destinoLong = destinoLong;
    }

    public void setDirDestino(String dirDestino) {
        this.dirDestino = dirDestino;
    }

    public void setDirOrigen(String dirOrigen) {
        this.dirOrigen = dirOrigen;
    }

    public void setOrigenLat(double origenLat) {
        this.origenLat = origenLat;
    }

    public void setOrigenLong(double origenLong) {
        this.origenLong = origenLong;
    }
}
