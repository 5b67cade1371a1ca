package pe.com.renlerel.bean;

/**
 * A schedule of the client.
 */
public class BeanHorario {
}
