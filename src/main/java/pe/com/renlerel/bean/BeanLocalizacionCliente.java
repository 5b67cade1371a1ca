package pe.com.renlerel.bean;

/**
 * The client location sent to the server.
 */
public class BeanLocalizacionCliente {
}
