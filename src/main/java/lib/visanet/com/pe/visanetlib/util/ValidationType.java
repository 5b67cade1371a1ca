package lib.visanet.com.pe.visanetlib.util;

/**
 * How the card is checked when it is tokenized: a small charge (micro deposit) or an
 * authorization for zero.
 */
public enum ValidationType {

    MICRO_DEPOSIT("MICRO_DEPOSIT"), ZERO_AMOUNT("ZERO_AMOUNT");

    private final String value;

    ValidationType(String value) {
        this.value = value;
    }

    /**
     * Trimmed and compared without case; any other text gives null.
     */
    public static ValidationType parse(String value) {
        if (value != null) {
            String msg = value.trim().toLowerCase();
            if (msg.equals(MICRO_DEPOSIT.toString().toLowerCase())) {
                return MICRO_DEPOSIT;
            } else if (msg.equals(ZERO_AMOUNT.toString().toLowerCase())) {
                return ZERO_AMOUNT;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
