package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Reply of the session request: the session key the following card calls send.
 */
public class SessionTokenResponse {
    private String sessionKey;

    public String getSessionKey() {
        return sessionKey;
    }
}
