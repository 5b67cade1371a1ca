package pe.com.renlerel.bean;

/**
 * A comment on a service.
 */
public class BeanComentario {
}
