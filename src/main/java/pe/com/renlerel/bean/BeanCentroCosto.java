/*
 * Holds a cost centre's code, description and numeric id, plus a list of BeanCentroCostoV2
 * entries. Nothing is initialized, so the strings and the list start null and the id at zero.
 */
package pe.com.renlerel.bean;

import java.util.ArrayList;

public class BeanCentroCosto {

    private String codigo;

    private String descripcion;

    private int idCentroCosto;

    /**
     * Null until setListCentroCosto is called; the getter returns the stored list itself, not a
     * copy.
     */
    private ArrayList<BeanCentroCostoV2> listCentroCosto;

    public BeanCentroCosto() {
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getIdCentroCosto() {
        return idCentroCosto;
    }

    public ArrayList<BeanCentroCostoV2> getListCentroCosto() {
        return listCentroCosto;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setIdCentroCosto(int idCentroCosto) {
        this.idCentroCosto = idCentroCosto;
    }

    public void setListCentroCosto(ArrayList<BeanCentroCostoV2> listCentroCosto) {
        this.listCentroCosto = listCentroCosto;
    }
}
