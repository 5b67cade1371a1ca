package pe.com.renlerel.bean;

/**
 * A cost center entry of BeanCentroCosto.
 */
public class BeanCentroCostoV2 {
}
