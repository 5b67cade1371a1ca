/*
 * Carries a transaction header: a long date value, an int millis count and a UUID string, with
 * plain accessors and no checks. Nothing here converts the date or combines it with millis. A
 * class with the same simple name and the same fields exists in the token package, and the two are
 * distinct types, so an import must pick the right one.
 */
package lib.visanet.com.pe.visanetlib.data.model.temp;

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
        // All three values are quoted, so millis 0 prints as '0' and an unset UUID prints as
        // 'null'.
        return "Header{" +
                "ecoreTransactionDate = '" + ecoreTransactionDate + '\'' +
                ",millis = '" + millis + '\'' +
                ",ecoreTransactionUUID = '" + ecoreTransactionUUID + '\'' +
                "}";
    }
}
