/*
 * Holds a surcharge: its amount as text, a code for the type of increment, and a flag that says
 * whether any surcharge applies.
 */
package pe.com.renlerel.bean;

import pe.com.selnelia.bean.SDBean;

/**
 * A time-of-day or reservation surcharge on a fare.
 */
public class BeanRecargoHorario extends SDBean {

    /**
     * Amount as text, e.g. "2.50".
     */
    private String recargoHorario;
    /**
     * Type of increment. It can only be read here, and this class does not interpret its codes.
     */
    private int tipoIncremento;
    /**
     * Whether a surcharge applies. Like tipoIncremento, it can only be read here.
     */
    private boolean tieneRecargo;

    public String getRecargoHorario() {
        return recargoHorario;
    }

    public int getTipoIncremento() {
        return tipoIncremento;
    }

    public boolean isTieneRecargo() {
        return tieneRecargo;
    }

    public void setRecargoHorario(String recargoHorario) {
        this.recargoHorario = recargoHorario;
    }
}
