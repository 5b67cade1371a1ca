package lib.visanet.com.pe.visanetlib.presentation.presenter;

import android.content.Context;

import lib.visanet.com.pe.visanetlib.data.model.CyberSource;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;

/**
 * What a payment screen offers its presenters: the session bootstrap steps (access token, session,
 * merchant), errors, the progress indicator and the profiling result.
 */
public interface VisaNetBaseView {

    Context getContext();

    /** The access token is stored; the screen asks for its session next. */
    void onGetJWTSuccess();

    void onGetSessionTokenSuccess(SessionTokenResponse sessionToken);

    void onGetMerchant(Merchant merchantData);

    void onError(String strErrorMsg);

    void showProgressIndicator();

    void hideProgressIndicator();

    CyberSource getAntifraud();
}
