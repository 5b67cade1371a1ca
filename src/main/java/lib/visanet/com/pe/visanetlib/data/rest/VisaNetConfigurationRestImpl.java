/*
 * Fetches the merchant's configuration with a GET whose path ends in VisaNet.merchantID, sending
 * the stored access token as the Authorization header. The reply is parsed into
 * handler.getResponseClass() and passed to onSuccess, and any failure reaches onError as a
 * VisaNetError.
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
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetConfigurationAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

public class VisaNetConfigurationRestImpl implements VisaNetConfigurationAPI {

    @Override
    public void cancel() {
        // Drops only the requests that configurationMerchant tagged with this same instance.
        AndroidNetworking.cancel(this);
    }

    @Override
    public <T> void configurationMerchant(Context context, VisaNetObjectResponseHandler<T> handler) {

        // Sent as is unless security keys are enabled; then the stored token must be
        // SecurityKeysResponse JSON, and the access token inside it goes in the header.
        String accessToken = VisaNetStorage.getAccessToken(context);

        String endPoint = "https://apitestenv.vnforapps.com/";
        // endPointURL must be non-null for equals to work, and a custom value must end with a
        // slash because the path is joined to it directly.
        if (! VisaNet.endPointURL.equals("") ){
            endPoint = VisaNet.endPointURL;
        }

        // The token is read once, before the request is built, so a token stored after this call
        // begins is not used for it.
        AndroidNetworking.get(endPoint + "api.ecommerce/v2/configuration/merchant/"+VisaNet.merchantID)
                .addHeaders("Authorization", accessToken)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build().getAsObject(handler.getResponseClass(), new ParsedRequestListener<T>() {
            @Override
            public void onResponse(Object response) {
                // Unchecked cast, so the handler's response class must match T.
                handler.onSuccess((T) response);
            }

            @Override
            public void onError(ANError anError) {
                // Any library error is wrapped before the handler sees it.
                handler.onError(new VisaNetError(anError));
            }
        });
    }

}
