/*
 * Holds the card fields that TransactionTokenResponse carries: a BIN number string and a
 * last-four-digits string, with no checks. toString prints both values in quotes, and an unset
 * field prints as the text null.
 */
package lib.visanet.com.pe.visanetlib.data.model.temp;

public class Card {
    private String binNumber;
    private String last4Digits;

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
        return "Card{" +
                "binNumber = '" + binNumber + '\'' +
                ",last4Digits = '" + last4Digits + '\'' +
                "}";
    }
}
