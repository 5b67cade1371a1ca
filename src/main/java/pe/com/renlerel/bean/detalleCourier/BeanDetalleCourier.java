/*
 * Holds courier shipment details as flat strings, covering the shipment description, the origin
 * and destination specifications, additional indications and two more free-text fields. Each
 * contact's name and phone are kept as separate strings, where BeanCourierDetalle uses a
 * BeanCourierContacto object instead. Each field has one getter and one setter that pass values
 * through unchanged.
 */
package pe.com.renlerel.bean.detalleCourier;

import pe.com.selnelia.bean.SDBean;

/**
 * Marks the class as deprecated, so the compiler warns wherever it is used. It still compiles and
 * works as before.
 */
@Deprecated
public class BeanDetalleCourier extends SDBean {

    /**
     * These two Strings have no counterpart in BeanCourierDetalle. Like every field here, they are
     * null until set.
     */
    private String aquienBuscamos;
    private String aquienEntregamos;
    private String detalleEnvio;
    private String especificacionDestino;
    private String especificacionOrigen;
    /**
     * Plays the role that indicacionesEnvio plays in BeanCourierDetalle, under a different name,
     * so copying between the two beans needs explicit mapping.
     */
    private String indicacionesAdicionales;

    /**
     * The name and phone pairs for destination and origin sit side by side as plain Strings.
     * Nothing keeps a name and its phone consistent, so callers must set both together.
     */
    private String nombreContactoDestino;
    private String nombreContactoOrigen;
    private String telefonoContactoDestino;
    private String telefonoContactoOrigen;

    public String getAquienBuscamos() {
        return aquienBuscamos;
    }

    public String getAquienEntregamos() {
        return aquienEntregamos;
    }

    public String getDetalleEnvio() {
        return detalleEnvio;
    }

    public String getEspecificacionDestino() {
        return especificacionDestino;
    }

    public String getEspecificacionOrigen() {
        return especificacionOrigen;
    }

    public String getIndicacionesAdicionales() {
        return indicacionesAdicionales;
    }

    public String getNombreContactoDestino() {
        return nombreContactoDestino;
    }

    public String getNombreContactoOrigen() {
        return nombreContactoOrigen;
    }

    public String getTelefonoContactoDestino() {
        return telefonoContactoDestino;
    }

    public String getTelefonoContactoOrigen() {
        return telefonoContactoOrigen;
    }

    public void setAquienBuscamos(String aquienBuscamos) {
        this.aquienBuscamos = aquienBuscamos;
    }

    public void setAquienEntregamos(String aquienEntregamos) {
        this.aquienEntregamos = aquienEntregamos;
    }

    public void setDetalleEnvio(String detalleEnvio) {
        this.detalleEnvio = detalleEnvio;
    }

    public void setEspecificacionDestino(String especificacionDestino) {
        this.especificacionDestino = especificacionDestino;
    }

    public void setEspecificacionOrigen(String especificacionOrigen) {
        this.especificacionOrigen = especificacionOrigen;
    }

    public void setIndicacionesAdicionales(String indicacionesAdicionales) {
        this.indicacionesAdicionales = indicacionesAdicionales;
    }

    public void setNombreContactoDestino(String nombreContactoDestino) {
        this.nombreContactoDestino = nombreContactoDestino;
    }

    public void setNombreContactoOrigen(String nombreContactoOrigen) {
        this.nombreContactoOrigen = nombreContactoOrigen;
    }

    public void setTelefonoContactoDestino(String telefonoContactoDestino) {
        this.telefonoContactoDestino = telefonoContactoDestino;
    }

    public void setTelefonoContactoOrigen(String telefonoContactoOrigen) {
        this.telefonoContactoOrigen = telefonoContactoOrigen;
    }
}
