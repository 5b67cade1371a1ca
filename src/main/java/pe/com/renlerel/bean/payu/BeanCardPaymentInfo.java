package pe.com.renlerel.bean.payu;

/**
 * A registered card of the client.
 */
public class BeanCardPaymentInfo {

    /**
     * Owner of the card; sent when a card is registered.
     */
    private int idCliente;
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

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setNombreTarjeta(String nombreTarjeta) {
        this.nombreTarjeta = nombreTarjeta;
    }

    public void setNroTarjeta(String nroTarjeta) {
        this.nroTarjeta = nroTarjeta;
    }
}
