/*
 * Sends an authorization request as a JSON POST and hands the parsed reply to the caller's
 * handler. The base URL is a built-in default unless VisaNet.endPointURL is non-empty. The access
 * token is read from VisaNetStorage for the given context, and the reply body is parsed into
 * handler.getResponseClass(). Both success and failure arrive asynchronously through the listener,
 * not as a return value.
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
import lib.visanet.com.pe.visanetlib.data.model.request.AuthorizationRequest;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetAuthorizationAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

public class VisaNetAuthorizationRestImpl implements VisaNetAuthorizationAPI {

    @Override
    public <T> void authorization(Context mContext, AuthorizationRequest object, VisaNetObjectResponseHandler<T> handler) {
        String endPoint = "https://apitestenv.vnforapps.com/";
        // equals is called on endPointURL, so it must not be null. A custom value replaces the
        // default whole and needs its trailing slash, because the path is appended to it directly.
        if (! VisaNet.endPointURL.equals("") ){
            endPoint = VisaNet.endPointURL;
        }
        // Logs the whole request through its toString before anything is sent.
        VisaNetLog.log("Cybert  : "+object.toString());
        // The path ends with VisaNet.merchantID, and the access token goes in as the Authorization
        // header. Tagging with this lets cancel() drop the request.
        AndroidNetworking.post( endPoint + "api.authorization/v3/authorization/mobile/"+VisaNet.merchantID )
                .addHeaders("Authorization", VisaNetStorage.getAccessToken(mContext))
                .setTag(this)
                .addApplicationJsonBody(object)
                .setPriority(Priority.HIGH)
                .build().getAsObject(handler.getResponseClass(), new ParsedRequestListener<T>() {
            @Override
            public void onResponse(Object response) {
                // The library has already parsed the body into getResponseClass(), so this
                // unchecked cast holds only if that class really is T.
                handler.onSuccess((T) response);
            }

            @Override
            public void onError(ANError anError) {
                // Every ANError is wrapped in a VisaNetError before it reaches the handler.
                handler.onError(new VisaNetError(anError));
            }
        });
    }

    @Override
    public void cancel() {
        // Cancels every request tagged with this instance, so calling it on a shared instance
        // stops every call that instance started.
        AndroidNetworking.cancel(this);
    }
}
