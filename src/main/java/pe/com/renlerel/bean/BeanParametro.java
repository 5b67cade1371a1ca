/*
 * Holds one configuration parameter as an id, a name and a value, all read-only. The value is
 * text, so callers convert it themselves.
 */
package pe.com.renlerel.bean;

/**
 * A configuration parameter from the master data.
 */
public class BeanParametro {

    private int idParametro;
    private String nombreParametro;
    private String valorParametro;

    public int getIdParametro() {
        return idParametro;
    }

    public String getNombreParametro() {
        return nombreParametro;
    }

    public String getValorParametro() {
        return valorParametro;
    }
}
