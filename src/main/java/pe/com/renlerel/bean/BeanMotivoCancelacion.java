/*
 * Pairs the int idMotivoCancel with a descripcion string through plain getters and setters; both
 * read as 0 and null until set.
 */
package pe.com.renlerel.bean;

public class BeanMotivoCancelacion {

    private int idMotivoCancel;
    private String descripcion;

    public String getDescripcion() {
        return descripcion;
    }

    public int getIdMotivoCancel() {
        return idMotivoCancel;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setIdMotivoCancel(int idMotivoCancel) {
        this.idMotivoCancel = idMotivoCancel;
    }

}
