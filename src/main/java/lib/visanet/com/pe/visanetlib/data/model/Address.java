package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Billing address sent with the session request.
 */
public class Address {
    private String city;
    private String country;

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
