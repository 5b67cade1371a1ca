package pe.com.renlerel.bean.rpp;

/**
 * A service of the RPP channel.
 */
public class BeanServicioRPP {
}
