package pe.com.renlerel.bean;

/**
 * Card part of a payment type: the token of the card.
 */
public class BeanTipoPagoVisa {

    private String idToken;

    public String getIdToken() {
        return idToken;
    }
}
