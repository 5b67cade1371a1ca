/*
 * Requests the security keys with HTTP Basic authentication built from VisaNet.username and
 * VisaNet.password, and hands the raw response body to the handler as a string without parsing it.
 * Failures are reduced to an error code string and passed through HttpError.responseError.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.util.Base64;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetStringResponseHandler;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetSecurityKeysAPI;

public class VisaNetSecurityKeysRestImpl implements VisaNetSecurityKeysAPI {

    @Override
    public void cancel() {
        AndroidNetworking.cancel(this);
    }

    @Override
    public void securityKeys(final VisaNetStringResponseHandler handler) {
        String url;
        String userPassword = VisaNet.username + ":" + VisaNet.password;
        byte[] userAndPass = userPassword.getBytes();
        // An empty endPointURL uses the fixed base; otherwise endPointURL is concatenated
        // directly, so it needs a trailing slash.
        url = VisaNet.endPointURL.equals("") ? ("https://api-test.example/" + "api.security/v2/security/keys") : (VisaNet.endPointURL + "api.security/v2/security/keys");

        AndroidNetworking.get(url)
                .addHeaders("Authorization", "Basic " + Base64.encodeToString(userAndPass, Base64.NO_WRAP))
                .setTag(this)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        handler.onSuccess(response);
                    }
                    @Override
                    public void onError(ANError anError) {
                        // A zero code means the error carries no HTTP status, and that case is
                        // reported as "-1".
                        String errorCode = anError.getErrorCode() != 0 ? "" + anError.getErrorCode() : "-1";
                        handler.onError(HttpError.responseError(errorCode));
                    }
                });
    }
}
