/*
 * Asks for a currency conversion by POSTing the CurrencyConversionRequest as JSON to a path ending
 * in VisaNet.merchantID, authorized with the stored access token. Unlike the calls that parse
 * their reply into a class, this one hands the handler the raw response body as a String, so the
 * handler has to parse it itself. Errors reach onError as VisaNetError.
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
import lib.visanet.com.pe.visanetlib.data.model.request.CurrencyConversionRequest;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCurrencyConversion;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

public class VisaNetCurrencyConversionImpl implements VisaNetCurrencyConversion {

    @Override
    public void cancel() {

    }

    @Override
    public <T> void conversion(Context context, CurrencyConversionRequest request, VisaNetObjectResponseHandler handler) {
        String endPoint = "https://apitestenv.vnforapps.com/";
        if (! VisaNet.endPointURL.equals("") ){
            // endPointURL must not be null, and a replacement must end with a slash because the
            // path is concatenated onto it.
            endPoint = VisaNet.endPointURL;
        }

        // Content-Type is set explicitly next to the JSON body, and the access token is read from
        // storage at call time.
        AndroidNetworking.post(endPoint + "api.ecommerce/v2/currency/conversion/"+ VisaNet.merchantID)
                .addHeaders("Authorization", VisaNetStorage.getAccessToken(context))
                .addHeaders("Content-Type", "application/json")
                .setTag(this)
                .addApplicationJsonBody(request)
                .setPriority(Priority.HIGH)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // Passes the unparsed body text straight through.
                handler.onSuccess(response);
            }

            @Override
            public void onError(ANError anError) {
                // Wraps the library error in a VisaNetError.
                handler.onError(new VisaNetError(anError));
            }
        });

    }
}
