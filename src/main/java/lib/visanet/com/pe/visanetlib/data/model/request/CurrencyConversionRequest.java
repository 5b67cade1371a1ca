package lib.visanet.com.pe.visanetlib.data.model.request;

import lib.visanet.com.pe.visanetlib.data.model.CardConversion;

/**
 * Body of the currency conversion request: the amount in the merchant's currency and the card
 * (BIN and last four digits) whose currency it is converted to.
 */
public class CurrencyConversionRequest {
    private Double amount;
    private String currency;
    private CardConversion card;

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setCard(CardConversion card) {
        this.card = card;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
