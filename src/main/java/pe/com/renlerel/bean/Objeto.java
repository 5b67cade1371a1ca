/*
 * Pairs a description string with a cancel-reason id stored as a double, so a whole id such as 3
 * reads back as 3.0 and needs a cast where an int is expected.
 */
package pe.com.renlerel.bean;

public class Objeto {
    private String descripcion;
    private double idMotivoCancel;

    public String getDescripcion() {
        return this.descripcion;
    }

    public double getIdMotivoCancel() {
        return this.idMotivoCancel;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setIdMotivoCancel(double idMotivoCancel) {
        this.idMotivoCancel = idMotivoCancel;
    }
}
