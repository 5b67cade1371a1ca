package lib.visanet.com.pe.visanetlib.data.model.response;

import java.util.List;

/**
 * Reply of the security keys request: the access token and the keys a request body is encrypted
 * with (AES key and IV in Base64, and the key's token sent beside the ciphertext).
 */
public class SecurityKeysResponse {
    private String accessToken;
    private List<Key> keys;

    public String getAccessToken() {
        return accessToken;
    }

    public List<Key> getKeys() {
        return keys;
    }

    public static class Key {
        private String token;
        private String baseKey;
        private String iv;

        public String getBaseKey() {
            return baseKey;
        }

        public String getIv() {
            return iv;
        }

        public String getToken() {
            return token;
        }
    }
}
