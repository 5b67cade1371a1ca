package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;

/**
 * Opens a payment session for the merchant and passes the parsed reply to the handler.
 */
public interface VisaNetCreateSessionTokenAPI extends VisaNetBaseAPI {
    <T> void createSessionToken(Context context, SessionTokenRequest object, VisaNetObjectResponseHandler<T> handler);
}
