package lib.visanet.com.pe.visanetlib.data.repository;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;

/**
 * Sends the card of the open session for tokenization and passes the parsed reply to the handler.
 */
public interface VisaNetCreateTransactionAPI extends VisaNetBaseAPI {
    <T> void createTransaction(Context context, TransactionRequest object, VisaNetObjectResponseHandler<T> handler);
}
