package pe.com.renlerel.bean.rpp;

/**
 * A service request of the RPP channel.
 */
public class BeanRPP {
}
