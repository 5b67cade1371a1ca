package pe.com.renlerel.bean.actualizarDestino;

/**
 * Reply of changing the destination of a service.
 */
public class BeanActualizarDestinoResponse {
}
