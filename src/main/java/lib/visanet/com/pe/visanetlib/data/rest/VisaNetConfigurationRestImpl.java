package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.response.SecurityKeysResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetConfigurationAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

public class VisaNetConfigurationRestImpl implements VisaNetConfigurationAPI {

    private final static String TAG = "VisaNetConfigurationRes";

    /**
     * Overwritten on every call while security keys are on, so calls on one instance share this
     * field.
     */
    private SecurityKeysResponse response;

    @Override
    public void cancel() {
        AndroidNetworking.cancel(this);
    }

    @Override
    public <T> void configurationMerchant(Context context, VisaNetObjectResponseHandler<T> handler) {

        // Sent as is unless security keys are enabled.
        String accessToken = VisaNetStorage.getToken(context);

        String endPoint = "https://apitestenv.vnforapps.com/";
        if (! VisaNet.endPointURL.equals("") ){
            endPoint = VisaNet.endPointURL;
        }

        // With security keys on, the stored token must be SecurityKeysResponse JSON. The access
        // token inside it replaces the raw stored value in the header.
        if (VisaNet.securityKeys){
            String gson = VisaNetStorage.getToken(context);
            Gson gsonData = new Gson();
            response = gsonData.fromJson(gson, SecurityKeysResponse.class);
            Log.i(TAG, "configurationMerchant: security keys loaded");
            accessToken = response.getAccessToken();
        }

        // GET scoped by merchant ID, tagged with this instance so that cancel() can drop it.
        AndroidNetworking.get(endPoint + "api.ecommerce/v2/configuration/merchant/"+VisaNet.merchantID)
                .addHeaders("Authorization", accessToken)
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build().getAsObject(handler.getResponseClass(), new ParsedRequestListener<T>() {
            @Override
            public void onResponse(Object response) {
                handler.onSuccess((T) response);
            }

            @Override
            public void onError(ANError anError) {
                handler.onError(new VisaNetError(anError));
            }
        });
    }

}
