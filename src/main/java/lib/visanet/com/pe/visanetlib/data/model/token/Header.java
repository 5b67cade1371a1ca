/*
 * Carries the header of a token transaction reply: a long date, an int millis count and a UUID
 * string, with plain accessors and no checks. TransactionTokenResponse declares its header with
 * this package's type, not the same-named class in the temp package, and the two types cannot be
 * swapped.
 */
package lib.visanet.com.pe.visanetlib.data.model.token;

public class Header {
    private long ecoreTransactionDate;
    private int millis;
    private String ecoreTransactionUUID;

    public long getEcoreTransactionDate() {
        return ecoreTransactionDate;
    }

    public String getEcoreTransactionUUID() {
        return ecoreTransactionUUID;
    }

    public int getMillis() {
        return millis;
    }

    public void setEcoreTransactionDate(long ecoreTransactionDate) {
        this.ecoreTransactionDate = ecoreTransactionDate;
    }

    public void setEcoreTransactionUUID(String ecoreTransactionUUID) {
        this.ecoreTransactionUUID = ecoreTransactionUUID;
    }

    public void setMillis(int millis) {
        this.millis = millis;
    }

    @Override
    public String toString() {
        // All three values print quoted, so unset fields show as '0' and 'null'.
        return "Header{" +
                "ecoreTransactionDate = '" + ecoreTransactionDate + '\'' +
                ",millis = '" + millis + '\'' +
                ",ecoreTransactionUUID = '" + ecoreTransactionUUID + '\'' +
                "}";
    }
}
