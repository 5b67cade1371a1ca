package pe.com.renlerel.bean.promocion;

/**
 * Activation of a promotion code for the client.
 */
public class BeanPromocionSend {

    private int idCliente;
    private String activacion;

    public void setActivacion(String activacion) {
        this.activacion = activacion;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }
}
