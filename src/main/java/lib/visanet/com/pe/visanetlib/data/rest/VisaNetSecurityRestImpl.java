/*
 * Obtains a security token as a string: a non-empty VisaNet.securityToken is returned at once
 * without any request, otherwise the token is fetched with a Basic-authenticated GET and its body
 * passed to the handler unparsed. In the cached case onSuccess runs synchronously on the caller's
 * thread before security returns.
 */
package lib.visanet.com.pe.visanetlib.data.rest;

import android.util.Base64;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetStringResponseHandler;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetSecurityAPI;

public class VisaNetSecurityRestImpl implements VisaNetSecurityAPI {

    @Override
    public void cancel() {
        AndroidNetworking.cancel(this);
    }

    @Override
    public void security(final VisaNetStringResponseHandler handler) {

        // Only an empty string counts as having no token; securityToken must not be null, or the
        // equals call throws.
        if(!VisaNet.securityToken.equals("")){
            handler.onSuccess(VisaNet.securityToken);
        }else {
            String url;
            String userPassword = VisaNet.username + ":" + VisaNet.password;
            byte[] userAndPass = userPassword.getBytes();
            // This is the v1 security path, separate from the v2 keys path; endPointURL is
            // concatenated directly and so needs a trailing slash.
            url = VisaNet.endPointURL.equals("") ? ("https://api-test.example/" + "api.security/v1/security") : (VisaNet.endPointURL + "api.security/v1/security");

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
                            // A nonzero HTTP status is forwarded as is; zero becomes "-1".
                            String errorCode = anError.getErrorCode() != 0 ? "" + anError.getErrorCode() : "-1";
                            handler.onError(HttpError.responseError(errorCode));
                        }
                    });
        }
    }

}
