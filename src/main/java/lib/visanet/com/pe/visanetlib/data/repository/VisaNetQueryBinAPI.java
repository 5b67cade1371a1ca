package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;

/**
 * Looks up a card BIN and passes the parsed reply to the handler.
 */
public interface VisaNetQueryBinAPI extends VisaNetBaseAPI {
    <T> void queryBin(Context context, String bin, VisaNetObjectResponseHandler<T> handler);
}
