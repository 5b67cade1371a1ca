package pe.com.renlerel.bean.actualizarDestino;

/**
 * Request to change the destination of a service.
 */
public class BeanActualizarDestinoResquest {
}
