package lib.visanet.com.pe.visanetlib.data.rest;

/**
 * Values the REST calls compare against.
 */
final class FieldConfig {

    /**
     * Error detail of a request that got no reply (no connection); such a failure is reported
     * with code "0".
     */
    static final String ANET_ID = "connectionError";

    private FieldConfig() {
    }
}
