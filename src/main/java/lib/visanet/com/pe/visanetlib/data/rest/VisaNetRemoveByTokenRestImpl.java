/*
 * Removes a saved card by sending a DELETE whose JSON body is the RemoveByTokenRequest, to a path
 * ending in VisaNet.merchantID, using the stored access token. The reply is handed to the handler
 * as a raw String, not parsed into a class, and errors arrive as VisaNetError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.request.RemoveByTokenRequest;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetRemoveByTokenAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

public class VisaNetRemoveByTokenRestImpl implements VisaNetRemoveByTokenAPI {

    @Override
    public void cancel() {
        // Cancels only requests tagged with this instance.
        AndroidNetworking.cancel(this);
    }

    @Override
    public <T> void removeByToken(Context mContext, RemoveByTokenRequest object, VisaNetObjectResponseHandler handler) {
        String enPoint = "https://apitestenv.vnforapps.com/";
        if (! VisaNet.endPointURL.equals("") ){
            // endPointURL must not be null, and a replacement must end with a slash because the
            // path is joined onto it.
            enPoint = VisaNet.endPointURL;
        }
        // The URL carries only the merchant id, so everything else the server needs travels in the
        // JSON body of this DELETE.
        AndroidNetworking.delete( enPoint + "api.ecommerce/v2/card/management/remove/"+VisaNet.merchantID )
                .addHeaders("Authorization", VisaNetStorage.getAccessToken(mContext))
                .addHeaders("Content-Type", "application/json")
                .setTag(this)
                .addApplicationJsonBody(object)
                .setPriority(Priority.HIGH)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // Passes the body text through without parsing it.
                handler.onSuccess(response);
            }

            @Override
            public void onError(ANError anError) {
                handler.onError(new VisaNetError(anError));
            }
        });
    }
}
