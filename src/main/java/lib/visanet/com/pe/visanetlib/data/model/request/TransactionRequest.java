/*
 * Gathers the tokenization request body. The order fields and nested objects are set one at a time
 * through setters and can be replaced until the request is sent. CardHolder and Customer instead
 * take every value in their constructors and cannot change afterwards, so changing a holder or
 * customer means building a new one and calling the setter again.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

import lib.visanet.com.pe.visanetlib.data.model.CardTransaction;
import lib.visanet.com.pe.visanetlib.data.model.CyberSource;

/**
 * Body of the tokenization request sent under the open session: the order data given to
 * VisaNet.tokenization, the card (a new number or a saved token), its holder, the customer to
 * register and the profiling result.
 */
public class TransactionRequest {
    private String channel;
    /**
     * A primitive, so an order that never calls setCountable holds false rather than null.
     */
    private boolean countable;
    private String purchaseNumber;
    private String productId;
    /**
     * Boxed, so an amount never set stays null, unlike the primitive installment, which holds 0
     * until setInstallment is called.
     */
    private Double amount;
    private String currency;
    private String validationType;
    private String userTokenId;
    /** "1" asks for the token as Base64 JSON, "0" for a token id. */
    private String onTokenBase64;
    private int installment;
    private Double recurrenceMaxAmount;
    private CardTransaction card;
    private CardHolder cardHolder;
    private Customer customer;
    /**
     * Named antifraud but typed CyberSource: it holds the device profiling result, whose fields
     * all stay null when profiling did not succeed.
     */
    private CyberSource antifraud;

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setAntifraud(CyberSource antifraud) {
        this.antifraud = antifraud;
    }

    public void setCard(CardTransaction card) {
        this.card = card;
    }

    public void setCardHolder(CardHolder cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCountable(boolean countable) {
        this.countable = countable;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setInstallment(int installment) {
        this.installment = installment;
    }

    public void setOnTokenBase64(String onTokenBase64) {
        this.onTokenBase64 = onTokenBase64;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseNumber(String purchaseNumber) {
        this.purchaseNumber = purchaseNumber;
    }

    public void setRecurrenceMaxAmount(Double recurrenceMaxAmount) {
        this.recurrenceMaxAmount = recurrenceMaxAmount;
    }

    public void setUserTokenId(String userTokenId) {
        this.userTokenId = userTokenId;
    }

    public void setValidationType(String validationType) {
        this.validationType = validationType;
    }

    /**
     * The card holder's name and contact data.
     */
    public static class CardHolder {
        /**
         * All fields are final, so a holder is fixed once it is built.
         */
        private final String firstName;
        private final String lastName;
        private final String email;
        private final String phoneNumber;
        private final String address;
        private final String country;
        private final String city;

        /**
         * Takes first name, last name, email, phone, address, country, city in that order; email
         * comes before phone here, the reverse of Customer.
         */
        public CardHolder(String firstName, String lastName, String email, String phoneNumber,
                          String address, String country, String city) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.phoneNumber = phoneNumber;
            this.address = address;
            this.country = country;
            this.city = city;
        }
    }

    /**
     * The customer registration data (the register* keys of VisaNet.tokenization).
     */
    public static class Customer {
        private final String firstName;
        private final String lastName;
        private final String documentType;
        private final String documentId;
        private final String phoneNumber;
        private final String email;

        /**
         * Phone comes before email here, unlike CardHolder; both are Strings, so passing them in
         * CardHolder's order compiles but silently swaps the two values.
         */
        public Customer(String firstName, String lastName, String documentType, String documentId,
                        String phoneNumber, String email) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.documentType = documentType;
            this.documentId = documentId;
            this.phoneNumber = phoneNumber;
            this.email = email;
        }
    }
}
