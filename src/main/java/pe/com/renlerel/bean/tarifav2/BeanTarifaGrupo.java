/*
 * Groups fare entries under one numeric id, a group name and a title, holding the list of
 * vehicle-type service details that belong to that group.
 */
package pe.com.renlerel.bean.tarifav2;

import java.util.List;

import pe.com.selnelia.bean.BeanHTTP;
import pe.com.renlerel.bean.solicitarServicio.BeanDetalleTipoServicio;

public class BeanTarifaGrupo extends BeanHTTP {

    private String titulo;
    private int idGrupo;
    private String grupo;
    private List<BeanDetalleTipoServicio> listTipoVehServicio;

    public String getGrupo() {
        return grupo;
    }

    public int getIdGrupo() {
        return idGrupo;
    }

    public List<BeanDetalleTipoServicio> getListTipoVehServicio() {
        return listTipoVehServicio;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public void setIdGrupo(int idGrupo) {
        this.idGrupo = idGrupo;
    }

    /**
     * The list is kept by reference, not copied, and is null until set.
     */
    public void setListTipoVehServicio(List<BeanDetalleTipoServicio> listTipoVehServicio) {
        this.listTipoVehServicio = listTipoVehServicio;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    /**
     * The text form is only the grupo value, not the title, and it is null when grupo was never
     * set.
     */
    @Override
    public String toString() {
        return grupo;
    }
}
