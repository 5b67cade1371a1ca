package pe.com.renlerel.bean;

/**
 * QR code of a driver for a Bancolombia payment.
 */
public class BeanQRBanColombia {
}
