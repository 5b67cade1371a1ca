package pe.com.renlerel.bean;

/**
 * Data part of a Wompi acceptance reply.
 */
public class BeanWompiRegistrarTokenAcceptanceResponseData {
}
