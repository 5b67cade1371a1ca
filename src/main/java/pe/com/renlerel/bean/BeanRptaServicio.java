/*
 * Holds the accepted driver's id, the vehicle id, the driver's full name and the plate.
 * BeanServicioEnCurso.copiarValores reads all four.
 */
package pe.com.renlerel.bean;

/**
 * The driver and vehicle that accepted a service, from the service state reply.
 */
public class BeanRptaServicio {

    private String idConductor;
    private String idMovil;
    /**
     * Has no setter, unlike the two ids. copiarValores copies it both into BeanServicioEnCurso and
     * into that object's new BeanConductor.
     */
    private String nombreCompleto;
    private String placa;

    public String getIdConductor() {
        return idConductor;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public String getPlaca() {
        return placa;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }
}
