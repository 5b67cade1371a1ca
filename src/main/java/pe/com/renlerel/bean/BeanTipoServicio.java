/*
 * Holds one service type as an id and a description, both with getters and setters.
 */
package pe.com.renlerel.bean;

/**
 * A service type from the master data.
 */
public class BeanTipoServicio {

    private int idTipoServicio;
    private String descripcion;

    public String getDescripcion() {
        return descripcion;
    }

    public int getIdTipoServicio() {
        return idTipoServicio;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setIdTipoServicio(int idTipoServicio) {
        this.idTipoServicio = idTipoServicio;
    }
}
