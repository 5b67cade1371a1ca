/*
 * One entry of a combo list: a code, a numeric id and a name. Only nombre has an initializer, so
 * codigoCombo starts null and idCombo at zero.
 */
package pe.com.renlerel.bean;

public class BeanCamposXMLComboItems {

    private String codigoCombo;

    private int idCombo;

    private String nombre = "";

    public BeanCamposXMLComboItems() {
    }

    public String getCodigoCombo() {
        return codigoCombo;
    }

    public int getIdCombo() {
        return idCombo;
    }

    public String getNombre() {
        return nombre;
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
