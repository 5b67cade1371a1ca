/*
 * Same shape as BeanCamposXMLCombo, a field with a code, name, item list, chosen index and value,
 * and required and fixed flags, except that its items are BeanCamposXMLFiltroComboItems. Strings
 * start empty, the list null and the flags false.
 */
package pe.com.renlerel.bean;

import java.util.List;

public class BeanCamposXMLFiltroCombo {
    private String codigoCombo = "";
    private boolean campoFijo;
    /**
     * Not checked against the size of the item list; it starts at 0, and valorCombo is not updated
     * with it, so callers set both.
     */
    private int itemSelected;
    /**
     * Null until set; the getter hands back the same list object, so edits through it change this
     * bean.
     */
    private List<BeanCamposXMLFiltroComboItems> lstBeanCamposXMLComboItems;
    private String nombre = "";
    private boolean requerido;
    /**
     * Public field with no accessors; nothing in this class uses it.
     */
    public int TAG;
    private String valorCombo = "";

    public String getCodigoCombo() {
        return this.codigoCombo;
    }

    public boolean isCampoFijo() {
        return this.campoFijo;
    }

    public int getItemSelected() {
        return this.itemSelected;
    }

    public List<BeanCamposXMLFiltroComboItems> getLstBeanCamposXMLComboItems() {
        return this.lstBeanCamposXMLComboItems;
    }

    public String getNombre() {
        return this.nombre;
    }

    public boolean isRequerido() {
        return this.requerido;
    }

    public String getValorCombo() {
        return this.valorCombo;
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

    public void setLstBeanCamposXMLComboItems(List<BeanCamposXMLFiltroComboItems> lstBeanCamposXMLComboItems) {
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
