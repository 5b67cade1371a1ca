/*
 * Looks up a card BIN with a GET to a path ending in the given bin, sending the stored access
 * token. Unlike most of the other calls, the path here has no merchant id. The reply is parsed
 * into handler.getResponseClass() and passed to onSuccess, and failures arrive as VisaNetError.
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
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetQueryBinAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

public class VisaNetQueryBinRestImpl implements VisaNetQueryBinAPI {

    @Override
    public void cancel() {
        // Cancels only queryBin requests tagged with this instance.
        AndroidNetworking.cancel(this);
    }

    @Override
    public <T> void queryBin(Context mContext, String bin, VisaNetObjectResponseHandler<T> handler) {
        String endPoint = "https://apitestenv.vnforapps.com/";
        if (! VisaNet.endPointURL.equals("") ){
            // A non-empty endPointURL replaces the default and must end with a slash, and a null
            // one would make equals throw.
            endPoint = VisaNet.endPointURL;
        }
        // bin is concatenated straight onto the path, so 123456 gives .../queryBin/123456, and a
        // null bin would put the text null into the URL.
        AndroidNetworking.get(endPoint + "api.ecommerce/v2/queryBin/"+bin)
                .addHeaders("Authorization", VisaNetStorage.getAccessToken(mContext))
                .setTag(this)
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
