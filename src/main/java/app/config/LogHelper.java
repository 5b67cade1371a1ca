package app.config;

/**
 * Payment gateway set by the TIPO_PASARELA_PAGO parameter (RemoteConfig.getPaymentGatewayType);
 * each constant carries the number stored there.
 */
public enum LogHelper {
    PAYU(1), VISA(2);

    private final int value;

    LogHelper(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The gateway stored under that number, or null when none matches.
     */
    public static LogHelper fromType(int value) {
        for (LogHelper type : values()) {
            if (type.value == value) return type;
        }
        return null;
    }

    public static LogHelper fromName(int value) {
        return fromType(value);
    }

    public static LogHelper toGatewayType(int value) {
        return fromType(value);
    }
}
