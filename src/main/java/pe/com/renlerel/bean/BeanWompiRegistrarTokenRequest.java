package pe.com.renlerel.bean;

/**
 * Card data sent to Wompi for a token.
 */
public class BeanWompiRegistrarTokenRequest {
}
