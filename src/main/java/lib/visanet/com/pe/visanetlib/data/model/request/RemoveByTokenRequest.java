package lib.visanet.com.pe.visanetlib.data.model.request;

/**
 * Body of the saved-card removal: the card's token and the user it belongs to.
 */
public class RemoveByTokenRequest {
    private String tokenId;
    private String userTokenId;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setUserTokenId(String userTokenId) {
        this.userTokenId = userTokenId;
    }
}
