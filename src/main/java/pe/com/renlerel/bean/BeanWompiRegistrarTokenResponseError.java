package pe.com.renlerel.bean;

/**
 * Error part of a Wompi token reply.
 */
public class BeanWompiRegistrarTokenResponseError {
}
