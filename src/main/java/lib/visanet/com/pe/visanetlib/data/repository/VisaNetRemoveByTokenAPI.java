package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.RemoveByTokenRequest;

/**
 * Removes a saved card by its token; the handler gets the raw reply body.
 */
public interface VisaNetRemoveByTokenAPI extends VisaNetBaseAPI {
    <T> void removeByToken(Context context, RemoveByTokenRequest object, VisaNetObjectResponseHandler handler);
}
