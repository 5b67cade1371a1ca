package pe.com.renlerel.bean;

import d9.c_2;

/**
 * Every field starts unset: the strings read null and idResultado reads 0. Only the first three
 * fields carry the c_2 annotation; resultado and versionApp do not.
 */
public class BeanVerificacionTelefono {
    @c_2("respuesta")
    private String codigoVerificacion;
    @c_2("id")
    private int idResultado;
    @c_2("to")
    private String nroTelefono;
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
