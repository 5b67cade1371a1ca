package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidationRequest;

/**
 * Sends a card validation for the merchant and passes the parsed reply to the handler.
 */
public interface VisaNetValidateAPI extends VisaNetBaseAPI {
    <T> void validate(Context context, ValidationRequest request, VisaNetObjectResponseHandler<T> handler);
}
