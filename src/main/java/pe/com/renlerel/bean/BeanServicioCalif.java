/*
 * Holds the rating of a service: stars as a double, a comment, a tip amount and a claim as plain
 * text. observacion can be set but has no getter here.
 */
package pe.com.renlerel.bean;

/**
 * The rating of a finished service: stars, comment, tip and claim text.
 */
public class BeanServicioCalif {

    private int idServicio;
    /**
     * Stars are a double, so a fractional rating such as 4.5 fits.
     */
    private double estrellas;
    private String observacion;
    private double propina;
    /**
     * The claim is plain text here, whereas BeanServicioCalifRef nests a BeanReclamoRef.
     */
    private String reclamo;

    public double getEstrellas() {
        return estrellas;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public double getPropina() {
        return propina;
    }

    public String getReclamo() {
        return reclamo;
    }

    public void setEstrellas(double estrellas) {
        this.estrellas = estrellas;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public void setPropina(double propina) {
        this.propina = propina;
    }

    public void setReclamo(String reclamo) {
        this.reclamo = reclamo;
    }
}
