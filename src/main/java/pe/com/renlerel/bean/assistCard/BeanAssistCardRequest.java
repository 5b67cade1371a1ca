package pe.com.renlerel.bean.assistCard;

/**
 * Records whether the client opened the assistance card offer of a service.
 */
public class BeanAssistCardRequest {

    private int idCliente;
    private int idServicio;
    private int estado;

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }
}
