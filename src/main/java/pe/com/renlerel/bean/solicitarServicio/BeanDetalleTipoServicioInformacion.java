/*
 * Holds the title and description of information shown for a service type. Both fields are
 * read-only here.
 */
package pe.com.renlerel.bean.solicitarServicio;

/**
 * Information text of a service type.
 */
public class BeanDetalleTipoServicioInformacion {

    private String titulo;
    private String descripcion;

    public String getDescripcion() {
        return descripcion;
    }

    public String getTitulo() {
        return titulo;
    }
}
