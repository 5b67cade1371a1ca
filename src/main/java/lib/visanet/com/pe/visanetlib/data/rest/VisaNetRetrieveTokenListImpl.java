/*
 * Fetches the list of stored card tokens for the current merchant and user with an authenticated
 * GET, then sorts each reply into success or error for the caller's handler. The base URL,
 * merchant id and user token id come from static fields on VisaNet, and the Authorization value
 * comes from VisaNetStorage.getAccessToken, so these must be in place before retrieveTokenList
 * runs. A parsed reply is checked first for an HTTP error code, then for an application code, and
 * reaches onSuccess only if neither check flags it; transport failures are reduced to an error
 * code string.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetRetrieveTokenListAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;

public class VisaNetRetrieveTokenListImpl implements VisaNetRetrieveTokenListAPI {

    @Override
    public void cancel() {
        // Cancels only requests tagged with this instance, which is why each request below is
        // built with setTag(this).
        AndroidNetworking.cancel(this);
    }

    @Override
    public <T> void retrieveTokenList(final Context context, final VisaNetObjectResponseHandler<T> handler) {

        // An empty endPointURL falls back to the fixed base; otherwise endPointURL is prefixed as
        // is, so it must end with a slash. With merchantID "123" and userTokenID "abc" the path
        // ends in "retrieve/123/abc".
        final String url = VisaNet.endPointURL.equals("") ?
                ("https://api-test.example/" + "api.ecommerce/v2/card/management/retrieve/" + VisaNetUIHelper.noNullString(VisaNet.merchantID) + "/" + VisaNetUIHelper.noNullString(VisaNet.userTokenID)) :
                (VisaNet.endPointURL + "api.ecommerce/v2/card/management/retrieve/" + VisaNetUIHelper.noNullString(VisaNet.merchantID) + "/" + VisaNetUIHelper.noNullString(VisaNet.userTokenID));
        AndroidNetworking.get( url )
                .addHeaders("Authorization", VisaNetStorage.getAccessToken(context))
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsObject(handler.getResponseClass(), new ParsedRequestListener<T>() {
                    @Override
                    public void onResponse(T response) {
                        // The cast requires handler.getResponseClass() to name GenericResponse or
                        // a subtype; any other class throws ClassCastException here.
                        GenericResponse responseModel = (GenericResponse) response;

                        if ( HttpError.httpError(String.valueOf(responseModel.getErrorCode())) ) {
                            handler.onError( HttpError.responseError(String.valueOf(responseModel.getErrorCode())) );
                        } else if ( ApiError.apiError(String.valueOf(responseModel.getAppCode())) ) {
                            handler.onError( ApiError.responseError(String.valueOf(responseModel.getAppCode())) );
                        } else {
                            handler.onSuccess(response);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A nonzero status is used as the code; with no status, an error detail
                        // equal to FieldConfig.ANET_ID maps to "0" and anything else to "-1".
                        String errorCode = error.getErrorCode() != 0 ? "" + error.getErrorCode() :
                                FieldConfig.ANET_ID.equals(error.getErrorDetail())? "0":"-1";
                        handler.onError(HttpError.responseError(errorCode));
                    }
                });
    }

}
