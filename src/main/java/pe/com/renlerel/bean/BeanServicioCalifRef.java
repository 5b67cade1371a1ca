/*
 * Holds a rating sent with extra context: a flow code, the service and client ids, a client code,
 * stars, a comment, a tip and an optional structured claim. Only stars and tip have getters; the
 * other fields are set and passed on.
 */
package pe.com.renlerel.bean;

import pe.com.selnelia.bean.SDBean;

/**
 * Rating of a service with the rating flow, the client code and an optional claim.
 */
public class BeanServicioCalifRef extends SDBean {

    /**
     * Flow code of the rating. This class does not interpret its values.
     */
    private int flow;
    private int idServicio;
    private int idCliente;
    private String nxvCodigo;
    private double estrellas;
    private String observacion;
    private double propina;
    /**
     * Nested claim object. It stays null until setReclamo is called.
     */
    private BeanReclamoRef reclamo;

    public double getEstrellas() {
        return estrellas;
    }

    public double getPropina() {
        return propina;
    }

    public void setEstrellas(double estrellas) {
        this.estrellas = estrellas;
    }

    public void setFlow(int flow) {
        this.flow = flow;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public void setNxvCodigo(String nxvCodigo) {
        this.nxvCodigo = nxvCodigo;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public void setPropina(double propina) {
        this.propina = propina;
    }

    public void setReclamo(BeanReclamoRef reclamo) {
        this.reclamo = reclamo;
    }
}
