/*
 * Describes a courier shipment as a pair of origin and destination records. Each side has a
 * contact object and a free-text specification, and the shipment also has a description and
 * delivery instructions. Each field has one getter and one setter that store or return the value
 * as given.
 */
package pe.com.renlerel.bean.courier;

import pe.com.selnelia.bean.SDBean;

public class BeanCourierDetalle extends SDBean {

    /**
     * The contact fields hold object references and are null until set. The getter returns the
     * stored object itself, so changes made through it show in this bean.
     */
    private BeanCourierContacto contactoDestino;
    private BeanCourierContacto contactoOrigen;
    private String detalleEnvio;
    private String especificacionDestino;
    private String especificacionOrigen;
    /**
     * Like the other String fields, this is stored as given, with no trimming or null check.
     */
    private String indicacionesEnvio;

    public BeanCourierContacto getContactoDestino() {
        return contactoDestino;
    }

    public BeanCourierContacto getContactoOrigen() {
        return contactoOrigen;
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

    public String getIndicacionesEnvio() {
        return indicacionesEnvio;
    }

    public void setContactoDestino(BeanCourierContacto contactoDestino) {
        this.contactoDestino = contactoDestino;
    }

    public void setContactoOrigen(BeanCourierContacto contactoOrigen) {
        this.contactoOrigen = contactoOrigen;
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

    public void setIndicacionesEnvio(String indicacionesEnvio) {
        this.indicacionesEnvio = indicacionesEnvio;
    }
}
