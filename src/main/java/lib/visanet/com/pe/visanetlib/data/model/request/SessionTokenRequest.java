/*
 * Each setter stores one value exactly as given.
 */
package lib.visanet.com.pe.visanetlib.data.model.request;

import lib.visanet.com.pe.visanetlib.data.model.Antifraud;

/**
 * Body of the session request: channel, amount, recurrence maximum and antifraud data.
 */
public class SessionTokenRequest {
    private String channel;
    /**
     * The amounts are boxed Doubles, so an amount that is never set stays null rather than zero;
     * the antifraud block nests client IP, fingerprint, merchant data and address.
     */
    private Double amount;
    private Double recurrenceMaxAmount;
    private Antifraud antifraud;

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setAntifraud(Antifraud antifraud) {
        this.antifraud = antifraud;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setRecurrenceMaxAmount(Double recurrenceMaxAmount) {
        this.recurrenceMaxAmount = recurrenceMaxAmount;
    }
}
