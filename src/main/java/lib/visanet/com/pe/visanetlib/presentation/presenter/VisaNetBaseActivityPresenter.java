package lib.visanet.com.pe.visanetlib.presentation.presenter;

import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetStringResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetConfigurationAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetSecurityAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetSecurityKeysAPI;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetConfigurationRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetSecurityKeysRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetSecurityRestImpl;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;

/**
 * Session bootstrap of the payment screens: gets the access token (plain, or with security keys)
 * and stores it, then loads the merchant's configuration. A failure hides the progress indicator
 * and reports its message to the screen.
 */
public class VisaNetBaseActivityPresenter {

    private final VisaNetBaseView view;
    private final VisaNetSecurityAPI securityAPI = new VisaNetSecurityRestImpl();
    private final VisaNetSecurityKeysAPI securityKeysAPI = new VisaNetSecurityKeysRestImpl();
    private final VisaNetConfigurationAPI configurationAPI = new VisaNetConfigurationRestImpl();

    public VisaNetBaseActivityPresenter(VisaNetBaseView view) {
        this.view = view;
    }

    /**
     * The reply body is the token, stored as is.
     */
    public void actionGetJWT() {
        view.showProgressIndicator();
        securityAPI.security(new TokenHandler());
    }

    /**
     * The whole JSON reply (access token and keys) is stored; the calls that need the keys read it
     * back from storage.
     */
    public void actionGetJWTKeys() {
        view.showProgressIndicator();
        securityKeysAPI.securityKeys(new TokenHandler());
    }

    public void actionGetMerchantData() {
        configurationAPI.configurationMerchant(view.getContext(), new VisaNetObjectResponseHandler<Merchant>(Merchant.class) {
            @Override
            public void onSuccess(Merchant merchant) {
                view.onGetMerchant(merchant);
            }

            @Override
            public void onError(VisaNetError error) {
                showError(error);
            }
        });
    }

    public void cancel() {
        securityAPI.cancel();
        securityKeysAPI.cancel();
        configurationAPI.cancel();
    }

    private void showError(VisaNetError error) {
        view.hideProgressIndicator();
        view.onError(error.getMessage());
    }

    private class TokenHandler implements VisaNetStringResponseHandler {
        @Override
        public void onSuccess(String response) {
            VisaNetStorage.saveToken(view.getContext(), response);
            view.onGetJWTSuccess();
        }

        @Override
        public void onError(VisaNetError error) {
            showError(error);
        }
    }
}
