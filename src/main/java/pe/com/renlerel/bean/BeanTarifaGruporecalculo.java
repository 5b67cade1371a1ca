/*
 * Holds one fare group from a recalculated-fare response: its name, its numeric id, a title, and
 * the per-service-type fare details it contains. The getters and setters are plain field access
 * without any checks, and toString exposes the group name.
 */
package pe.com.renlerel.bean;

import java.util.List;

import pe.com.selnelia.bean.BeanHTTP;
import pe.com.renlerel.bean.solicitarServicio.BeanDetalleTipoServicioRecalculotarifa;

public class BeanTarifaGruporecalculo extends BeanHTTP {

    private String grupo;
    private int idGrupo;
    private List<BeanDetalleTipoServicioRecalculotarifa> listTipoVehServicio;
    private String titulo;

    public BeanTarifaGruporecalculo() {
    }

    @Override
    public String toString() {
        return grupo;
    }

    public String getGrupo() {
        return grupo;
    }

    public int getIdGrupo() {
        return idGrupo;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    public List<BeanDetalleTipoServicioRecalculotarifa> getListTipoVehServicio() {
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

    public void setListTipoVehServicio(List<BeanDetalleTipoServicioRecalculotarifa> listTipoVehServicio) {
        this.listTipoVehServicio = listTipoVehServicio;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
