/*
 * Drives the card tokenization screen through its View. The session key is fetched and stored, the
 * merchant's form is drawn and the user's saved cards are loaded, BIN and currency-conversion
 * lookups run while a number is typed, and then the card is sent and its token data fetched. Each
 * reply goes back through a View callback. Failures that end a step hide the progress indicator
 * before they are reported. The amount, custom options and merchant are held state that the caller
 * sets first, and the conversion and transaction requests read the amount and the merchant's
 * currency.
 */
package lib.visanet.com.pe.visanetlib.presentation.presenter;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetError;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetObjectResponseHandler;
import lib.visanet.com.pe.visanetlib.data.model.CardConversion;
import lib.visanet.com.pe.visanetlib.data.model.CardRetrieve;
import lib.visanet.com.pe.visanetlib.data.model.CardTransaction;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.request.CurrencyConversionRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.RemoveByTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.request.TransactionRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.QueryBinResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.RetrieveListResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.model.response.TransactionResponse;
import lib.visanet.com.pe.visanetlib.data.model.token.TransactionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateSessionTokenAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCreateTransactionAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetCurrencyConversion;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetQueryBinAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetQueryCardTokenAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetRemoveByTokenAPI;
import lib.visanet.com.pe.visanetlib.data.repository.VisaNetRetrieveTokenListAPI;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetCreateSessionTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetCreateTransactionRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetCurrencyConversionImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetQueryBinRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetQueryCardTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetRemoveByTokenRestImpl;
import lib.visanet.com.pe.visanetlib.data.rest.VisaNetRetrieveTokenListImpl;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom.VisaNetLanguage;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;

/**
 * Card tokenization: opens the session, shows the merchant's form and saved cards, looks up BINs
 * and currency conversion while a number is typed, sends the card and returns its token, and
 * removes saved cards. Each reply goes to the screen through View.
 */
public class VisaNetTokenizationActivityPresenter {

    /**
     * Callbacks the presenter drives; each action below answers through one of them or through the
     * base view's onError and progress indicator methods.
     */
    public interface View extends VisaNetBaseView {

        /** custom is the screen's VisaNetViewAuthorizationCustom. */
        void onActivityViewMerchant(Merchant merchant, Object custom);

        void onCreateTransactionSuccess(TransactionResponse transactionResponse);

        void onCurrencyConversionSuccess(String cardResumen);

        /**
         * Gets back the bin and cardResumen that actionQueryBinCurrencyConversion was called with,
         * unchanged.
         */
        void onQueryBinCurrencyConversionError(String bin, String montoExterior);

        void onQueryBinError(VisaNetError error);

        void onQueryBinSuccess(QueryBinResponse queryBinResponse);

        /**
         * Called after actionQueryCardToken succeeds, once the progress indicator has been hidden.
         */
        void onQueryCardTokenSucess(TransactionTokenResponse transactionTokenResponse);

        void onRemoveByToken(String tokenId);

        void onRetrieveList(RetrieveListResponse retrieveListResponse);
    }

    private final View view;
    /**
     * Boxed, so a value never set stays null, and validateAmount reports that as invalid; the
     * conversion and transaction requests send it as it is.
     */
    private Double amount;
    /**
     * Null until setCustom is called; until then changeLanguage has nowhere to keep the chosen
     * language.
     */
    private VisaNetViewAuthorizationCustom custom;
    /**
     * Must be set before actionCurrencyConversion or actionCreateTransaction, which both read its
     * currency.
     */
    private Merchant merchant;

    /**
     * One client per endpoint; cancel stops all of them together.
     */
    private final VisaNetCreateSessionTokenAPI sessionTokenAPI = new VisaNetCreateSessionTokenRestImpl();
    private final VisaNetRetrieveTokenListAPI retrieveTokenListAPI = new VisaNetRetrieveTokenListImpl();
    private final VisaNetQueryBinAPI queryBinAPI = new VisaNetQueryBinRestImpl();
    private final VisaNetCurrencyConversion currencyConversionAPI = new VisaNetCurrencyConversionImpl();
    private final VisaNetCreateTransactionAPI createTransactionAPI = new VisaNetCreateTransactionRestImpl();
    private final VisaNetQueryCardTokenAPI queryCardTokenAPI = new VisaNetQueryCardTokenRestImpl();
    private final VisaNetRemoveByTokenAPI removeByTokenAPI = new VisaNetRemoveByTokenRestImpl();

    public VisaNetTokenizationActivityPresenter(View view) {
        this.view = view;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Without a custom object the form is drawn with the default options.
     */
    public void setCustom(VisaNetViewAuthorizationCustom custom) {
        this.custom = custom != null ? custom : new VisaNetViewAuthorizationCustom();
    }

    public VisaNetViewAuthorizationCustom getCustom() {
        return custom;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    /**
     * The amount must be a finite number of zero or more.
     */
    public void validateAmount() {
        // For example, null, NaN, infinity and -1.0 are reported, while 0.0 passes. The check only
        // calls onError and returns, so the caller decides whether to go on.
        if (amount == null || amount.isNaN() || amount.isInfinite() || amount < 0) {
            view.onError("Monto inv\u00e1lido");
        }
    }

    /**
     * Draws the merchant's form, then loads the user's saved cards.
     */
    public void customView() {
        view.onActivityViewMerchant(merchant, custom);
        // The form is drawn before the indicator is hidden, and the saved-card request starts
        // afterwards, so a failure of that request is reported with onError alone.
        view.hideProgressIndicator();
        retrieveTokenListAPI.retrieveTokenList(view.getContext(), new VisaNetObjectResponseHandler<RetrieveListResponse>(RetrieveListResponse.class) {
            @Override
            public void onSuccess(RetrieveListResponse response) {
                view.onRetrieveList(response);
            }

            @Override
            public void onError(VisaNetError error) {
                view.onError(error.getMessage());
            }
        });
    }

    /**
     * English, or else Spanish (the library's default language), for the screen's texts from now
     * on; kept in the custom options.
     */
    public void changeLanguage(VisaNetLanguage language) {
        // When custom is still null, only the resources change and the choice is not kept.
        if (custom != null) custom.setLocale(language);
        Locale locale = language == VisaNetLanguage.ENGLISH ? new Locale("en") : new Locale("es");
        Resources resources = view.getContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Changes the configuration of the context's own Resources in place, so texts loaded from
        // them afterwards use the new locale; text already on screen is not redrawn here.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The session key of the reply is stored; the card calls send it.
     */
    public void actionGetSessionToken(SessionTokenRequest request) {
        sessionTokenAPI.createSessionToken(view.getContext(), request, new VisaNetObjectResponseHandler<SessionTokenResponse>(SessionTokenResponse.class) {
            @Override
            public void onSuccess(SessionTokenResponse response) {
                // The key is stored before the screen is told, so any call the screen makes from
                // onGetSessionTokenSuccess already finds it in storage.
                VisaNetStorage.saveSessionToken(view.getContext(), response.getSessionKey());
                view.onGetSessionTokenSuccess(response);
            }

            @Override
            public void onError(VisaNetError error) {
                showError(error);
            }
        });
    }

    public void actionQueryBin(String bin) {
        queryBinAPI.queryBin(view.getContext(), bin, new VisaNetObjectResponseHandler<QueryBinResponse>(QueryBinResponse.class) {
            @Override
            public void onSuccess(QueryBinResponse response) {
                view.onQueryBinSuccess(response);
            }

            @Override
            public void onError(VisaNetError error) {
                // BIN failures go to their own callback and leave the progress indicator alone,
                // unlike the errors handled by showError.
                view.onQueryBinError(error);
            }
        });
    }

    /**
     * Looks up the BIN of a complete number, then asks for the currency conversion of the amount
     * for that card. A failed lookup is handed to the screen with the same values.
     */
    public void actionQueryBinCurrencyConversion(final String bin, final String cardResumen) {
        queryBinAPI.queryBin(view.getContext(), bin, new VisaNetObjectResponseHandler<QueryBinResponse>(QueryBinResponse.class) {
            @Override
            public void onSuccess(QueryBinResponse response) {
                // The BIN result is delivered first, and the conversion request starts only after
                // a successful lookup, with the same bin and cardResumen.
                view.onQueryBinSuccess(response);
                actionCurrencyConversion(bin, cardResumen);
            }

            @Override
            public void onError(VisaNetError error) {
                view.onQueryBinCurrencyConversionError(bin, cardResumen);
            }
        });
    }

    /**
     * cardResumen is the card's last four digits. The raw reply goes to the screen; a failure only
     * leaves the form as it is.
     */
    public void actionCurrencyConversion(String bin, String cardResumen) {
        CardConversion card = new CardConversion();
        card.setBinNumber(bin);
        card.setLast4Digits(cardResumen);
        CurrencyConversionRequest request = new CurrencyConversionRequest();
        // The request carries only the bin and the last four digits of the card, together with the
        // amount and the merchant's currency.
        request.setAmount(amount);
        request.setCurrency(merchant.getCurrency());
        request.setCard(card);
        currencyConversionAPI.conversion(view.getContext(), request, new VisaNetObjectResponseHandler<String>(String.class) {
            @Override
            public void onSuccess(String response) {
                view.onCurrencyConversionSuccess(response);
            }

            @Override
            public void onError(VisaNetError error) {
                // Goes only to VisaNetLog, which writes nothing unless BuildConfig.DEBUG_LOG is
                // on.
                VisaNetLog.logError("Currency conversion: " + error.getMessage());
            }
        });
    }

    /**
     * Sends the card under the open session: a saved card goes by its token, a new one by its
     * number and "MM/YY" expiry. The order data comes from VisaNet.tokenization.
     */
    public void actionCreateTransaction(CardRetrieve cardTokenization, String cardNumber, String expirationDate,
                                        String cvv, String firstName, String lastName, String email,
                                        String address, String country, String city, String phoneNumber,
                                        double recurrenceMaxAmount, int installment, String onTokenBase64) {
        CardTransaction card = new CardTransaction();
        // Separators are stripped, so "1234-5678 9012" becomes "123456789012".
        card.setCardNumber(cardNumber.replace("-", "").replace(" ", ""));
        card.setCvv2(cvv);
        if (cardTokenization != null) {
            // With a saved card, both the number and the token id are set, and the cvv goes in
            // either case.
            card.setTokenId(cardTokenization.getTokenId());
        }
        // Only an exact "MM/YY" is parsed. For example, "07/27" gives month 7 and year 2000 + 27 =
        // 2027; any other text leaves both expiry fields unset.
        if (expirationDate.matches("\\d{2}/\\d{2}")) {
            card.setExpirationMonth(Integer.valueOf(expirationDate.substring(0, 2)));
            card.setExpirationYear(2000 + Integer.parseInt(expirationDate.substring(3)));
        }

        TransactionRequest request = new TransactionRequest();
        // The order data (channel, purchase number, product, user token and customer) comes from
        // static VisaNet fields that are set before this call. The channel is read with toString,
        // so it cannot be null here, while a null validationType is sent as null.
        request.setChannel(VisaNet.channel.toString());
        request.setCountable(VisaNet.countable);
        request.setPurchaseNumber(VisaNet.purchaseNumber);
        request.setProductId(VisaNet.productID);
        request.setAmount(amount);
        request.setCurrency(merchant.getCurrency());
        request.setValidationType(VisaNet.validationType != null ? VisaNet.validationType.toString() : null);
        request.setUserTokenId(VisaNet.userTokenID);
        request.setOnTokenBase64(onTokenBase64);
        request.setInstallment(installment);
        request.setRecurrenceMaxAmount(recurrenceMaxAmount);
        request.setCard(card);
        request.setCardHolder(new TransactionRequest.CardHolder(firstName, lastName, email, phoneNumber, address, country, city));
        request.setCustomer(new TransactionRequest.Customer(VisaNet.registerName, VisaNet.registerLastname,
                VisaNet.registerDocumentType, VisaNet.registeDocumentId, VisaNet.registerPhone, VisaNet.registerEmail));
        // The antifraud data is taken from the screen at the moment the request is built.
        request.setAntifraud(view.getAntifraud());

        // The indicator shown here stays on after success, until actionQueryCardToken's reply or
        // an error hides it.
        view.showProgressIndicator();
        createTransactionAPI.createTransaction(view.getContext(), request, new VisaNetObjectResponseHandler<TransactionResponse>(TransactionResponse.class) {
            @Override
            public void onSuccess(TransactionResponse response) {
                view.onCreateTransactionSuccess(response);
            }

            @Override
            public void onError(VisaNetError error) {
                showError(error);
            }
        });
    }

    /**
     * Fetches the card and token data of the token just created.
     */
    public void actionQueryCardToken(TransactionResponse transactionResponse) {
        // Uses the token id of the transaction reply, the one handed to
        // onCreateTransactionSuccess.
        queryCardTokenAPI.queryCardToken(view.getContext(), transactionResponse.getTokenId(), new VisaNetObjectResponseHandler<TransactionTokenResponse>(TransactionTokenResponse.class) {
            @Override
            public void onSuccess(TransactionTokenResponse response) {
                view.hideProgressIndicator();
                view.onQueryCardTokenSucess(response);
            }

            @Override
            public void onError(VisaNetError error) {
                showError(error);
            }
        });
    }

    public void actionRemoveByToken(final String tokenId) {
        RemoveByTokenRequest request = new RemoveByTokenRequest();
        request.setTokenId(tokenId);
        // The request pairs the card's token id with the user token id from VisaNet.
        request.setUserTokenId(VisaNet.userTokenID);
        removeByTokenAPI.removeByToken(view.getContext(), request, new VisaNetObjectResponseHandler<String>(String.class) {
            @Override
            public void onSuccess(String response) {
                // The reply text is not used; the screen gets back the token id it asked to
                // remove.
                view.onRemoveByToken(tokenId);
            }

            @Override
            public void onError(VisaNetError error) {
                // Reported without touching the progress indicator, which this call never shows.
                view.onError(error.getMessage());
            }
        });
    }

    public void cancel() {
        // Calls cancel on all seven clients, whichever of them has a request running.
        sessionTokenAPI.cancel();
        retrieveTokenListAPI.cancel();
        queryBinAPI.cancel();
        currencyConversionAPI.cancel();
        createTransactionAPI.cancel();
        queryCardTokenAPI.cancel();
        removeByTokenAPI.cancel();
    }

    private void showError(VisaNetError error) {
        // Hidden before onError, so the indicator is already off when the screen shows the
        // message.
        view.hideProgressIndicator();
        view.onError(error.getMessage());
    }
}
