package pe.com.renlerel.bean.price;

/**
 * Price data of a service.
 */
public class BeanPrice {
}
