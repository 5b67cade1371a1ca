/*
 * Holds the card data for one transaction: a tokenId, card number, cvv2, expiry month and year, an
 * alias and a verify flag. Each value is set and read through its own accessor.
 */
package lib.visanet.com.pe.visanetlib.data.model;

public class CardTransaction {

    private String cvv2;
    private String cardNumber;
    private String tokenId;
    /**
     * Integer rather than int, so an expiry that was never set stays null instead of reading as 0.
     */
    private Integer expirationYear;
    private Integer expirationMonth;
    private String cardAliasName;
    /**
     * False until setVerify is called.
     */
    private boolean verify;

    public CardTransaction() { }

    /**
     * The alias accessors read and write the cardAliasName field, which is the name toString
     * prints.
     */
    public String getAlias() {
        return cardAliasName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCvv2() {
        return cvv2;
    }

    public Integer getExpirationMonth() {
        return expirationMonth;
    }

    public Integer getExpirationYear() {
        return expirationYear;
    }

    public String getTokenId() {
        return tokenId;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setAlias(String cardAliasName) {
        this.cardAliasName = cardAliasName;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * The argument is stored as cvv2, so getCvv2 returns it unchanged.
     */
    public void setCvv2(String CVV_CVC) {
        this.cvv2 = CVV_CVC;
    }

    public void setExpirationMonth(Integer expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public void setExpirationYear(Integer expirationYear) {
        this.expirationYear = expirationYear;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    @Override
    public String toString() {
        return "CardTransaction{" +
                "tokenId='" + tokenId + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", cvv2='" + cvv2 + '\'' +
                ", expirationMonth=" + expirationMonth +
                ", expirationYear=" + expirationYear +
                ", verify=" + verify +
                ", cardAliasName='" + cardAliasName + '\'' +
                '}';
    }
}
