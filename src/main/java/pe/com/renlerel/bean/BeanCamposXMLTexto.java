/*
 * Describes one text field: a code, a display name, a default value, the current text, and
 * required and fixed flags. Strings start empty and the flags false.
 */
package pe.com.renlerel.bean;

public class BeanCamposXMLTexto {
    private String codigoTexto = "";
    private boolean campoFijo;
    private String nombre = "";
    private boolean requerido;
    /**
     * Public and without accessors; no method here touches it.
     */
    public int TAG;
    /**
     * Separate from valorTexto: nothing in this class copies the default into the current text, so
     * a caller that wants the default shown has to copy it.
     */
    private String valorDefault = "";
    private String valorTexto = "";

    public String getCodigoTexto() {
        return this.codigoTexto;
    }

    public boolean isCampoFijo() {
        return this.campoFijo;
    }

    public String getNombre() {
        return this.nombre;
    }

    public boolean isRequerido() {
        return this.requerido;
    }

    public String getValorDefault() {
        return this.valorDefault;
    }

    public String getValorTexto() {
        return this.valorTexto;
    }

    public void setCampoFijo(boolean campoFijo) {
        this.campoFijo = campoFijo;
    }

    public void setCodigoTexto(String codigoTexto) {
        this.codigoTexto = codigoTexto;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setRequerido(boolean requerido) {
        this.requerido = requerido;
    }

    public void setValorDefault(String valorDefault) {
        this.valorDefault = valorDefault;
    }

    public void setValorTexto(String valorTexto) {
        this.valorTexto = valorTexto;
    }
}
