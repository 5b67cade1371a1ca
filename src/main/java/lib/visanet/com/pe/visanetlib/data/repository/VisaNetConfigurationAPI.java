package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;

/**
 * Fetches the merchant's configuration and passes the parsed reply to the handler.
 */
public interface VisaNetConfigurationAPI extends VisaNetBaseAPI {
    <T> void configurationMerchant(Context context, VisaNetObjectResponseHandler<T> handler);
}
