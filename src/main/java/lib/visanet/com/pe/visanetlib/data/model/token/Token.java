/*
 * Holds a token id, its owner id and an expiry, all as strings. expireOn is never parsed, so any
 * expiry check has to read the raw text. toString prints the three fields quoted, and unset fields
 * print as null.
 */
package lib.visanet.com.pe.visanetlib.data.model.token;

public class Token {

    private String expireOn;
    private String tokenId;
    private String ownerId;

    public String getExpireOn() {
        return expireOn;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setExpireOn(String expireOn) {
        this.expireOn = expireOn;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public String toString() {
        return "Token{" +
                "expireOn = '" + expireOn + '\'' +
                ",tokenId = '" + tokenId + '\'' +
                ",ownerId = '" + ownerId + '\'' +
                "}";
    }

}
