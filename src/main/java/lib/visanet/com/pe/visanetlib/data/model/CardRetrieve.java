/*
 * Holds one saved card's data: token, card number, alias, brand, bin, last four digits, expiry,
 * installment and CVV2 flags, creation time and cvv. Each field has its own getter and setter, and
 * toString lists all of them.
 */
package lib.visanet.com.pe.visanetlib.data.model;

public class CardRetrieve {
    /**
     * The numeric card parts are ints, so they read as 0 when never set and cannot keep leading
     * zeros: last four digits 0042 are stored as 42.
     */
    private int bin;
    private int expirationMonth;
    private int expirationYear;
    private int lastFourDigits;

    /**
     * Stored as a plain long; this class does not fix its unit.
     */
    private long creationDate;

    /**
     * Both flags read false until their setters are called.
     */
    private boolean hasInstallments;
    private boolean requestCVV2;

    private String cardNumber;
    private String alias;
    private String brand;
    private String tokenId;
    private String cvv;

    public String getAlias() {
        return alias;
    }

    public int getBin() {
        return bin;
    }

    public String getBrand() {
        return brand;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public String getCvv() {
        return cvv;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public int getLastFourDigits() {
        return lastFourDigits;
    }

    public String getTokenId() {
        return tokenId;
    }

    public boolean isHasInstallments() {
        return hasInstallments;
    }

    public boolean isRequestCVV2() {
        return requestCVV2;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setBin(int bin) {
        this.bin = bin;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    public void setHasInstallments(boolean hasInstallments) {
        this.hasInstallments = hasInstallments;
    }

    public void setLastFourDigits(int lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public void setRequestCVV2(boolean requestCVV2) {
        this.requestCVV2 = requestCVV2;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public String toString() {
        // Lists every field, cardNumber and cvv included; unset Strings print as null and unset
        // numbers as 0.
        return "CardRetrieve{" +
                "tokenId='" + tokenId + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", alias='" + alias + '\'' +
                ", brand='" + brand + '\'' +
                ", bin=" + bin +
                ", lastFourDigits=" + lastFourDigits +
                ", expirationMonth=" + expirationMonth +
                ", expirationYear=" + expirationYear +
                ", hasInstallments=" + hasInstallments +
                ", requestCVV2=" + requestCVV2 +
                ", creationDate=" + creationDate +
                ", cvv='" + cvv + '\'' +
                '}';
    }
}
