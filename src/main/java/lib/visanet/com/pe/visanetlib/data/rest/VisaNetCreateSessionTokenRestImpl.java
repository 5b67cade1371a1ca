/*
 * Requests a session token by POSTing the SessionTokenRequest as JSON to a path ending in
 * VisaNet.merchantID, authorized with the stored access token. The reply is parsed into
 * handler.getResponseClass() and passed on, and failures arrive as VisaNetError. Unlike
 * createTransaction, which sends a session key, this call authenticates with the access token.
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
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateSessionTokenAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

public class VisaNetCreateSessionTokenRestImpl implements VisaNetCreateSessionTokenAPI {

    @Override
    public void cancel() {
        // Stops only requests tagged with this instance.
        AndroidNetworking.cancel(this);
    }

    @Override
    public <T> void createSessionToken(Context mContext, SessionTokenRequest object, VisaNetObjectResponseHandler<T> handler) {
        String endPoint = "https://apitestenv.vnforapps.com/";
        if (! VisaNet.endPointURL.equals("") ){
            // An empty endPointURL keeps the default and any other value replaces it. It must not
            // be null, because equals is called on it.
            endPoint = VisaNet.endPointURL;
        }
        // The request carries the JSON body with an explicit Content-Type header, and the access
        // token is read from storage at call time.
        AndroidNetworking.post(endPoint + "api.ecommerce/v2/ecommerce/token/session/"+VisaNet.merchantID)
                .setTag(this)
                .addHeaders("Authorization", VisaNetStorage.getAccessToken(mContext))
                .addHeaders("Content-Type", "application/json")
                .addApplicationJsonBody(object)
                .setPriority(Priority.HIGH)
                .build().getAsObject(handler.getResponseClass(), new ParsedRequestListener<T>() {
            @Override
            public void onResponse(Object response) {
                // Unchecked cast to T, which holds only if getResponseClass() returns T's class.
                handler.onSuccess((T) response);
            }

            @Override
            public void onError(ANError anError) {
                // Wraps the library error so the handler sees a single error type.
                handler.onError(new VisaNetError(anError));
            }
        });
    }

}
