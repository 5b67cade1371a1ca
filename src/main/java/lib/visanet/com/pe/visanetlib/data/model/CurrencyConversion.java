/*
 * Holds currency conversion data: the amount and its numeric and alphabetic currency codes, the
 * exchange rate, markup and wholesale rate, an exponent, and the rate's date, time and source as
 * text. It also carries an eligibility code, a signature, a status and an accepted flag. Each
 * field has a plain getter and setter, and toString prints all of them.
 */
package lib.visanet.com.pe.visanetlib.data.model;

public class CurrencyConversion {
    /**
     * False until setAccepted is called.
     */
    private boolean accepted;

    /**
     * These are doubles, so they start at 0.0 and hold binary fractions: a value such as 0.1 is
     * not stored exactly, and arithmetic on these values can drift by small amounts.
     */
    private double amount;
    private double exchangeRate;
    private double markup;
    private double wholeSaleRate;

    /**
     * An int that reads 0 when unset; nothing in this class applies it to amount.
     */
    private int exponent;

    private String currencyCode;
    private String currencyCodeAlpha;
    private String eligibilityCode;
    /**
     * Date, time and the other text values are kept exactly as set; nothing here parses or checks
     * them.
     */
    private String rateDate;
    private String rateSource;
    private String rateTime;
    private String signature;
    private String status;

    public CurrencyConversion() {
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyCodeAlpha() {
        return currencyCodeAlpha;
    }

    public String getEligibilityCode() {
        return eligibilityCode;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public int getExponent() {
        return exponent;
    }

    public double getMarkup() {
        return markup;
    }

    public String getRateDate() {
        return rateDate;
    }

    public String getRateSource() {
        return rateSource;
    }

    public String getRateTime() {
        return rateTime;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    public double getWholeSaleRate() {
        return wholeSaleRate;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setCurrencyCodeAlpha(String currencyCodeAlpha) {
        this.currencyCodeAlpha = currencyCodeAlpha;
    }

    public void setEligibilityCode(String eligibilityCode) {
        this.eligibilityCode = eligibilityCode;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setExponent(int exponent) {
        this.exponent = exponent;
    }

    public void setMarkup(double markup) {
        this.markup = markup;
    }

    public void setRateDate(String rateDate) {
        this.rateDate = rateDate;
    }

    public void setRateSource(String rateSource) {
        this.rateSource = rateSource;
    }

    public void setRateTime(String rateTime) {
        this.rateTime = rateTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWholeSaleRate(double wholeSaleRate) {
        this.wholeSaleRate = wholeSaleRate;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, numbers and booleans included: an amount of
        // 10.5 prints as amount = '10.5', and an unset status prints as status = 'null'.
        return
            "CurrencyConversion{" +
            "amount = '" + amount + '\'' +
            ",markup = '" + markup + '\'' +
            ",signature = '" + signature + '\'' +
            ",rateTime = '" + rateTime + '\'' +
            ",eligibilityCode = '" + eligibilityCode + '\'' +
            ",accepted = '" + accepted + '\'' +
            ",wholeSaleRate = '" + wholeSaleRate + '\'' +
            ",rateDate = '" + rateDate + '\'' +
            ",rateSource = '" + rateSource + '\'' +
            ",exchangeRate = '" + exchangeRate + '\'' +
            ",currencyCode = '" + currencyCode + '\'' +
            ",currencyCodeAlpha = '" + currencyCodeAlpha + '\'' +
            ",exponent = '" + exponent + '\'' +
            ",status = '" + status + '\'' +
            "}";
    }
}
