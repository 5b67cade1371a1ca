package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;

/**
 * Fetches the user's saved cards and passes the parsed reply to the handler.
 */
public interface VisaNetRetrieveTokenListAPI extends VisaNetBaseAPI {
    <T> void retrieveTokenList(Context context, VisaNetObjectResponseHandler<T> handler);
}
