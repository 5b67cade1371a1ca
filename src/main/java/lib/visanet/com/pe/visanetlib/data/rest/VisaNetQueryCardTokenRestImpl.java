/*
 * Fetches a stored card by token id with a GET whose path ends in merchant id and then token id,
 * authorized with the stored access token. This is the implementation behind
 * VisaNetQueryCardTokenAPI. The reply is parsed into handler.getResponseClass() and passed to
 * onSuccess, and errors arrive at onError wrapped in VisaNetError.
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
import lib.visanet.com.pe.visanetlib.data.model.response.SecurityKeysResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetQueryCardTokenAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

public class VisaNetQueryCardTokenRestImpl implements VisaNetQueryCardTokenAPI {

    private final static String TAG = "VisaNetQueryCardToken";
    private SecurityKeysResponse response;

    @Override
    public void cancel() {
        // Cancels only the requests tagged with this instance.
        AndroidNetworking.cancel(this);
    }

    @Override
    public <T> void queryCardToken(Context context, String tokenID, VisaNetObjectResponseHandler<T> handler) {
        String endPoint = "https://apitestenv.vnforapps.com/";
        if (! VisaNet.endPointURL.equals("") ){
            // endPointURL must be non-null, and a custom value must end with a slash because the
            // path is appended directly.
            endPoint = VisaNet.endPointURL;
        }
        // With security keys on, the access token is unwrapped from the stored JSON, as in the
        // configuration call.
        String accessToken = VisaNetStorage.getAccessToken(context);

        // The path is merchantID/tokenID, so merchant 123 and token abc give
        // .../token/card/123/abc, and a null tokenID would appear as the text null.
        AndroidNetworking.get(endPoint+"api.ecommerce/v2/ecommerce/token/card/"+VisaNet.merchantID+"/"+tokenID)
                .addHeaders("Authorization", accessToken)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build().getAsObject(handler.getResponseClass(), new ParsedRequestListener<T>() {
            @Override
            public void onResponse(Object response) {
                // The listener's parameter named response shadows the field of the same name, so
                // here response is the parsed reply and the field is untouched.
                handler.onSuccess((T) response);
            }

            @Override
            public void onError(ANError anError) {
                // Wraps the library error before handing it on.
                handler.onError(new VisaNetError(anError));
            }
        });
    }

}
