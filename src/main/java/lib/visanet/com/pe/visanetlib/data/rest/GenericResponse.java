package lib.visanet.com.pe.visanetlib.data.rest;

/**
 * Fields every gateway reply may carry besides its own data: an HTTP-style errorCode, the
 * gateway's appCode and a message. 0 means no error.
 */
public class GenericResponse {

    private int errorCode;
    private int appCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public int getAppCode() {
        return appCode;
    }

    public String getMessage() {
        return message;
    }
}
