/*
 * Groups the ids shared by contact requests (client, driver, message, mobile and service) in a
 * BeanHTTP subclass, with one getter and one setter each.
 */
package pe.com.renlerel.bean.contacto;

import pe.com.selnelia.bean.BeanHTTP;

/**
 * Base de beans del contacto
 */

public class BeanBase extends BeanHTTP {

    private int idCliente;
    /**
     * The driver and mobile ids are Strings, while the client, message and service ids are ints
     * that read 0 until set.
     */
    private String idConductor;
    private int idMensaje;
    private String idMovil;
    /**
     * The setters store values as given, so any pairing between these ids is left to callers.
     */
    private int idServicio;

    public int getIdCliente() {
        return idCliente;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public int getIdMensaje() {
        return idMensaje;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public void setIdMensaje(int idMensaje) {
        this.idMensaje = idMensaje;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }
}
