package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Reply of the tokenization request: the card token id, or the token as Base64 JSON when the
 * merchant has onTokenBase64.
 */
public class TransactionResponse {
    private String tokenId;

    public String getTokenId() {
        return tokenId;
    }
}
