package lib.visanet.com.pe.visanetlib.data.config;

import com.androidnetworking.error.ANError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Immutable error value; every field is final and set only by a constructor.
 */
public class VisaNetError {

    private final String message;
    private final int statusCode;
    private final String errorBody;

    /**
     * errorBody is set to an empty string, not null, when no body is given.
     */
    public VisaNetError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
        this.errorBody = "";
    }

    public VisaNetError(int statusCode, String message, String errorBody) {
        this.statusCode = statusCode;
        this.message = message;
        this.errorBody = errorBody;
    }

    /**
     * A failed request: its HTTP status (0 when no reply came), the gateway's message (or the
     * library's error detail) and the reply body ("" when there is none).
     */
    public VisaNetError(ANError anError) {
        this(anError.getErrorCode(), message(anError),
                anError.getErrorBody() != null ? anError.getErrorBody() : "");
    }

    /** The gateway's errorMessage when its reply carries one, else the library's error detail. */
    private static String message(ANError anError) {
        try {
            JsonObject body = JsonParser.parseString(anError.getErrorBody()).getAsJsonObject();
            return body.get("errorMessage").getAsString();
        } catch (RuntimeException e) {
            return anError.getErrorDetail();
        }
    }

    public String getErrorBody() { return errorBody; }

    public String getMessage() {
        return message;
    }


    public int getStatusCode() {
        return statusCode;
    }
}
