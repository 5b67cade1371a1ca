/*
 * Contract for looking up a stored card by token id, with the result going to a typed handler.
 * cancel is inherited through VisaNetBaseAPI.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;

public interface VisaNetQueryCardTokenAPI extends VisaNetBaseAPI{
    <T>void queryCardToken(Context context,String tokenID, VisaNetObjectResponseHandler<T> handler);
}
