/*
 * Carries a change of state for a service: the new state, the cancellation reason as both an id
 * and text, the client and driver ids, and two flags that choose whom to notify. The class has
 * only setters, so it is filled and then passed on whole.
 */
package pe.com.renlerel.bean;

/**
 * A change of state of a service, such as a cancellation, and who is notified.
 */
public class BeanEstadoServicio {

    private int idServicio;
    private int idCliente;
    /**
     * The driver id is a String, while the client and service ids are ints. BeanRptaServicio also
     * keeps the driver id as text.
     */
    private String idConductor;
    private int estado;
    private int idMotivoCancelacion;
    private String motivoCancelacion;
    /**
     * The two flags are independent, so the client, the driver, both or neither may be notified.
     */
    private boolean notificarCliente;
    private boolean notificarConductor;

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public void setIdMotivoCancelacion(int idMotivoCancelacion) {
        this.idMotivoCancelacion = idMotivoCancelacion;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public void setMotivoCancelacion(String motivoCancelacion) {
        this.motivoCancelacion = motivoCancelacion;
    }

    public void setNotificarCliente(boolean notificarCliente) {
        this.notificarCliente = notificarCliente;
    }

    public void setNotificarConductor(boolean notificarConductor) {
        this.notificarConductor = notificarConductor;
    }
}
