/*
 * Holds a card's binNumber and last four digits as strings, both null until set; toString prints
 * them as CardConversion{binNumber = '…',last4Digits = '…'}.
 */
package lib.visanet.com.pe.visanetlib.data.model;

public class CardConversion {
    private String binNumber;
    private String last4Digits;

    public CardConversion() {
    }

    public String getBinNumber() {
        return binNumber;
    }

    public String getLast4Digits() {
        return last4Digits;
    }

    public void setBinNumber(String binNumber) {
        this.binNumber = binNumber;
    }

    public void setLast4Digits(String last4Digits) {
        this.last4Digits = last4Digits;
    }

    @Override
    public String toString() {
        return
            "CardConversion{" +
            "binNumber = '" + binNumber + '\'' +
            ",last4Digits = '" + last4Digits + '\'' +
            "}";
    }
}
