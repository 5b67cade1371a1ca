/*
 * One entry of a filter combo list: a code, a numeric id and a name. codigoCombo starts null,
 * idCombo zero, nombre empty.
 */
package pe.com.renlerel.bean;

public class BeanCamposXMLFiltroComboItems {
    private String codigoCombo;
    private int idCombo;
    private String nombre = "";

    public String getCodigoCombo() {
        return this.codigoCombo;
    }

    public int getIdCombo() {
        return this.idCombo;
    }

    public String getNombre() {
        return this.nombre;
    }

    public void setCodigoCombo(String codigoCombo) {
        this.codigoCombo = codigoCombo;
    }

    public void setIdCombo(int idCombo) {
        this.idCombo = idCombo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
