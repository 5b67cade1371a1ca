package pe.com.renlerel.bean.payu;

/**
 * A registered card of the client.
 */
public class BeanCardPaymentInfo {

    private String idToken;
    /**
     * Masked card number as the gateway returns it.
     */
    private String nroTarjeta;
    private String nombreTarjeta;

    public String getIdToken() {
        return idToken;
    }

    public String getNombreTarjeta() {
        return nombreTarjeta;
    }

    public String getNroTarjeta() {
        return nroTarjeta;
    }
}
