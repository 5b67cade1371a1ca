/*
 * Mutable holder for one currency conversion result. Amounts and rates are doubles, codes and the
 * rate date, time, source and signature are strings, the exponent is an int and accepted is a
 * boolean. Each getter and setter copies its field with no checks, so an unset number reads 0, an
 * unset string reads null and accepted reads false. toString lists all fourteen fields in an order
 * that differs from the declaration order.
 */
package lib.visanet.com.pe.visanetlib.data.model.temp;

public class CurrencyConversion {
    /**
     * Amount and the rates are doubles, so a decimal value such as 10.1 is held as its nearest
     * binary value, and toString prints the double's own text.
     */
    private double amount;
    private String currencyCode;
    private String currencyCodeAlpha;
    private String eligibilityCode;
    private double exchangeRate;
    /**
     * Kept apart from amount, and nothing in this class applies it to amount or to any rate.
     */
    private int exponent;
    private double markup;
    /**
     * The rate date and time are raw strings that are never parsed, so any date logic has to read
     * the text as it arrived.
     */
    private String rateDate;
    private String rateSource;
    private String rateTime;
    private String signature;
    private String status;
    private double wholeSaleRate;
    /**
     * The only boolean field, which is why its getter follows the isAccepted form instead of
     * getAccepted.
     */
    private boolean accepted;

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
        // Every value is wrapped in single quotes, numbers and the boolean included, so amount
        // 12.5 gives amount = '12.5' and accepted false gives accepted = 'false'.
        return "CurrencyConversion{" +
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
