package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.AuthorizationRequest;

/**
 * Sends an authorization for the merchant and passes the parsed reply to the handler.
 */
public interface VisaNetAuthorizationAPI extends VisaNetBaseAPI {
    <T> void authorization(Context context, AuthorizationRequest object, VisaNetObjectResponseHandler<T> handler);
}
