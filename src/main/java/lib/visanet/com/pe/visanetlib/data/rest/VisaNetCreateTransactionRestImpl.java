/*
 * Validates a transaction by POSTing the TransactionRequest as JSON to a fixed path that has no
 * merchant id in it. It authenticates with a VisaNet-Session-Key header read from VisaNetStorage,
 * not with the access token. The reply is parsed into handler.getResponseClass() and passed to
 * onSuccess, while failures arrive at onError as VisaNetError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateTransactionAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

public class VisaNetCreateTransactionRestImpl implements VisaNetCreateTransactionAPI {

    @Override
    public void cancel() {
        // Cancels requests tagged with this instance only.
        AndroidNetworking.cancel(this);
    }

    @Override
    public <T> void createTransaction(Context mContext, TransactionRequest object, VisaNetObjectResponseHandler<T> handler) {
        String endPoint = "https://apitestenv.vnforapps.com/";
        if (! VisaNet.endPointURL.equals("") ){
            // A non-null, slash-terminated endPointURL replaces the default, and an empty one
            // keeps it.
            endPoint = VisaNet.endPointURL;
        }
        // The path ends in validate with no merchant id, so the session key is the only context
        // this request carries about the merchant.
        AndroidNetworking.post(endPoint + "api.ecommerce/v2/ecommerce/token/transaction/validate")
                .setTag(this)
                .addHeaders("Content-Type", "application/json")
                .addHeaders("VisaNet-Session-Key", VisaNetStorage.getSessionToken(mContext))
                .addApplicationJsonBody(object)
                .setPriority(Priority.HIGH)
                .build().getAsObject(handler.getResponseClass(), new ParsedRequestListener<T>() {
            @Override
            public void onResponse(Object response) {
                // Unchecked cast, so the handler's response class must be T.
                handler.onSuccess((T) response);
            }

            @Override
            public void onError(ANError anError) {
                handler.onError(new VisaNetError(anError));
            }
        });
    }

}
