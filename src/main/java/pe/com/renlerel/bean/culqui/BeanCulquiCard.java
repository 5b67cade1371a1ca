package pe.com.renlerel.bean.culqui;

/**
 * Card data sent to Culqi for a token, and its reply.
 */
public class BeanCulquiCard {
}
