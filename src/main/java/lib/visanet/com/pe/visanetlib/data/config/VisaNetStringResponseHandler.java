package lib.visanet.com.pe.visanetlib.data.config;

/**
 * Receives the raw reply body of one request.
 */
public interface VisaNetStringResponseHandler {

    void onSuccess(String response);

    void onError(VisaNetError error);
}
