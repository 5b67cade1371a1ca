/*
 * Posts a validation request for the merchant named by VisaNet.merchantID and routes the parsed
 * reply to the handler as success or error. When VisaNet.securityKeys is set, the stored token is
 * read as a JSON security-keys response: its access token becomes the Authorization header, and
 * the request JSON is encrypted with the first key and wrapped with that key's token. Otherwise
 * the stored token is sent unchanged as the header and the request goes out as plain JSON.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.content.Context;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.PayloadEncrypted;
import lib.visanet.com.pe.visanetlib.data.model.request.ValidationRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.SecurityKeysResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetValidateAPI;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.util.VisaNetEncryp;

public class VisaNetValidateRestImpl implements VisaNetValidateAPI {
    private static final String TAG = "VisaNetValidateRestImpl";
    private Gson GSON = new Gson();
    /**
     * Set only when VisaNet.securityKeys is true and overwritten on every such call; the body
     * choice below relies on that branch having just run.
     */
    private PayloadEncrypted encryptedRequest;
    private SecurityKeysResponse response;

    @Override
    public void cancel() {
        AndroidNetworking.cancel(this);
    }

    @Override
    public <T> void validate(Context context, ValidationRequest request, final VisaNetObjectResponseHandler<T> handler) {
        String accessToken = VisaNetStorage.getToken(context);
        String payload;
        String url = (!VisaNet.endPointURL.equals("") ? VisaNet.endPointURL : "https://api-test.example/") + "api.validate/v1/validate/oct/" + VisaNet.merchantID;
        if(VisaNet.securityKeys){
            payload = GSON.toJson(request);
            accessToken = VisaNetStorage.getToken(context);
            // Requires the stored token to be JSON matching SecurityKeysResponse with at least one
            // key, because only index 0 is used.
            response = GSON.fromJson(accessToken, SecurityKeysResponse.class);
            accessToken = response.getAccessToken();
            // The plain request JSON is replaced by its encrypted form; the base key and IV come
            // from the same key entry whose token is sent alongside.
            payload = VisaNetEncryp.encrypt(response.getKeys().get(0).getBaseKey(), response.getKeys().get(0).getIv(), payload);
            encryptedRequest = new PayloadEncrypted();
            encryptedRequest.setKey(response.getKeys().get(0).getToken());
            encryptedRequest.setPayload(payload);
        }
        AndroidNetworking.post(url)
                .addHeaders("Authorization", accessToken)
                .addHeaders("Content-Type", "application/json")
                .setTag(this)
                .addApplicationJsonBody(VisaNet.securityKeys ? encryptedRequest : request)
                .setPriority(Priority.HIGH)
                .build()
                .getAsObject(handler.getResponseClass(), new ParsedRequestListener<T>() {
                    @Override
                    public void onResponse(T response) {
                        // The HTTP error code is checked before the application code, so when both
                        // flag an error only the HTTP one is reported.
                        if(HttpError.httpError(String.valueOf(((GenericResponse)response).getErrorCode()))) {
                            handler.onError(HttpError.responseError(String.valueOf(((GenericResponse)response).getErrorCode())));
                        } else if(ApiError.apiError("" + new VisaNetApiError(((GenericResponse)response).getMessage()).getAppCode())) {
                            handler.onError(ApiError.responseError("" + new VisaNetApiError(((GenericResponse)response).getMessage()).getAppCode()));
                        } else {
                            handler.onSuccess(response);
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // A nonzero status is forwarded; zero becomes "-1".
                        String errorCode = error.getErrorCode() != 0 ? error.getErrorCode() + "" : "-1";
                        handler.onError(HttpError.responseError(errorCode));
                    }
                });
    }

}
