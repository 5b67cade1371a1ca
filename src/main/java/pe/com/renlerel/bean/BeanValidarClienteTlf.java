/*
 * Holds five values for a client phone check: a mobile number, an email, two int ids and a
 * session-type string. They are stored in a mutable bean that extends SDBean and has nothing
 * beyond plain getters and setters.
 */
package pe.com.renlerel.bean;

import pe.com.selnelia.bean.SDBean;

public class BeanValidarClienteTlf extends SDBean {
    private String celular;
    /**
     * Both int fields default to 0 when never set, so a reader cannot tell an unset value from a
     * real zero.
     */
    private int codigoInfoBip;
    private String email;
    private int idCliente;
    private String tipoSesion;

    public String getCelular() {
        return celular;
    }

    public int getCodigoInfoBip() {
        return codigoInfoBip;
    }

    public String getEmail() {
        return email;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public String getTipoSesion() {
        return tipoSesion;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public void setCodigoInfoBip(int codigoInfoBip) {
        this.codigoInfoBip = codigoInfoBip;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setTipoSesion(String tipoSesion) {
        this.tipoSesion = tipoSesion;
    }
}
