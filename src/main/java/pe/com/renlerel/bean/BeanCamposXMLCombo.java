/*
 * Describes one selectable field: a code, a display name, a list of item entries, the chosen index
 * and value, and required and fixed flags. The string fields start empty, the list starts null,
 * and the flags start false.
 */
package pe.com.renlerel.bean;

import java.util.List;

public class BeanCamposXMLCombo {

    private String codigoCombo = "";

    private boolean campoFijo;

    /**
     * Plain int with no bounds check against the item list; it starts at 0, and nothing in this
     * class keeps it in step with valorCombo, so callers must update both.
     */
    private int itemSelected;

    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<BeanCamposXMLComboItems> lstBeanCamposXMLComboItems;

    private String nombre = "";

    private boolean requerido;

    /**
     * Public and without accessors; no method of this class reads or writes it.
     */
    public int TAG;

    private String valorCombo = "";

    public BeanCamposXMLCombo() {
    }

    public String getCodigoCombo() {
        return codigoCombo;
    }

    public boolean isCampoFijo() {
        return campoFijo;
    }

    public int getItemSelected() {
        return itemSelected;
    }

    public List<BeanCamposXMLComboItems> getLstBeanCamposXMLComboItems() {
        return lstBeanCamposXMLComboItems;
    }

    public String getNombre() {
        return nombre;
    }

    public boolean isRequerido() {
        return requerido;
    }

    public String getValorCombo() {
        return valorCombo;
    }

    public void setCampoFijo(boolean campoFijo) {
        this.campoFijo = campoFijo;
    }

    public void setCodigoCombo(String codigoCombo) {
        this.codigoCombo = codigoCombo;
    }

    public void setItemSelected(int itemSelected) {
        this.itemSelected = itemSelected;
    }

    public void setLstBeanCamposXMLComboItems(List<BeanCamposXMLComboItems> lstBeanCamposXMLComboItems) {
        this.lstBeanCamposXMLComboItems = lstBeanCamposXMLComboItems;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setRequerido(boolean requerido) {
        this.requerido = requerido;
    }

    public void setValorCombo(String valorCombo) {
        this.valorCombo = valorCombo;
    }
}
