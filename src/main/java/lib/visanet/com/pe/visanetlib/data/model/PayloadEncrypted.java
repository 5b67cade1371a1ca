package lib.visanet.com.pe.visanetlib.data.model;

/**
 * Encrypted request body: the ciphertext of the request JSON and the token of the key used.
 */
public class PayloadEncrypted {
    private String key;
    private String payload;

    public void setKey(String key) {
        this.key = key;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
