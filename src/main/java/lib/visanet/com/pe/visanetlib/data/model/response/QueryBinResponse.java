package lib.visanet.com.pe.visanetlib.data.model.response;

/**
 * Reply of the BIN lookup. category "[N]" marks a blacklisted BIN and "[R]" a risky one.
 */
public class QueryBinResponse {
    private String category;

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return "QueryBinResponse{category='" + category + "'}";
    }
}
