package pe.com.renlerel.bean;

/**
 * Reply of the public IP lookup.
 */
public class BeanIP {
}
