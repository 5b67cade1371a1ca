/*
 * Maps a phone verification reply read through Gson onto a plain mutable bean. The JSON keys
 * respuesta, id and to fill the verification code, the result id and the phone number.
 */
package pe.com.renlerel.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Every field starts unset: the strings read null and idResultado reads 0. Only the first three
 * fields carry the SerializedName annotation; resultado and versionApp do not.
 */
public class BeanVerificacionTelefono {
    /**
     * Gson reads and writes this field under the key respuesta, so renaming the Java field leaves
     * the JSON key unchanged, while changing the annotation value breaks the mapping.
     */
    @SerializedName("respuesta")
    private String codigoVerificacion;
    @SerializedName("id")
    private int idResultado;
    @SerializedName("to")
    private String nroTelefono;
    /**
     * With no annotation, Gson matches these two fields by their own Java names, so renaming
     * either field changes the JSON key it binds to.
     */
    private String resultado;
    private String versionApp;

    public String getCodigoVerificacion() {
        return this.codigoVerificacion;
    }

    public int getIdResultado() {
        return this.idResultado;
    }

    public String getNroTelefono() {
        return this.nroTelefono;
    }

    public String getResultado() {
        return this.resultado;
    }

    public String getVersionApp() {
        return this.versionApp;
    }

    public void setCodigoVerificacion(String codigoVerificacion) {
        this.codigoVerificacion = codigoVerificacion;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public void setNroTelefono(String nroTelefono) {
        this.nroTelefono = nroTelefono;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }
}
