/*
 * Base screen for the payment flow that subclasses fill in through four abstract hooks. On
 * creation it clears the stored tokens, inflates the subclass layout, sets up the HTTP client and
 * asks the presenter for a JWT. When the session token arrives, it starts device profiling and
 * requests merchant data, which it hands to the subclass through onActivityReady. Any presenter
 * error closes the screen with RESULT_CANCELED and the message under KEY_ERROR. The profiling
 * result arrives asynchronously and is stored in a shared field, which getAntifraud later reads to
 * decide whether to fill in CyberSource data.
 */
package lib.visanet.com.pe.visanetlib.presentation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.threatmetrix.TrustDefender.Config;
import com.threatmetrix.TrustDefender.EndNotifier;
import com.threatmetrix.TrustDefender.Profile;
import com.threatmetrix.TrustDefender.ProfilingOptions;
import com.threatmetrix.TrustDefender.THMStatusCode;
import com.threatmetrix.TrustDefender.TrustDefender;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lib.visanet.com.pe.visanetlib.R;
import lib.visanet.com.pe.visanetlib.VisaNet;
import lib.visanet.com.pe.visanetlib.data.config.VisaNetHttpConfiguration;
import lib.visanet.com.pe.visanetlib.data.model.Address;
import lib.visanet.com.pe.visanetlib.data.model.Antifraud;
import lib.visanet.com.pe.visanetlib.data.model.CyberSource;
import lib.visanet.com.pe.visanetlib.data.model.Merchant;
import lib.visanet.com.pe.visanetlib.data.model.request.SessionTokenRequest;
import lib.visanet.com.pe.visanetlib.data.model.response.SessionTokenResponse;
import lib.visanet.com.pe.visanetlib.data.storage.VisaNetStorage;
import lib.visanet.com.pe.visanetlib.presentation.presenter.VisaNetBaseActivityPresenter;
import lib.visanet.com.pe.visanetlib.presentation.presenter.VisaNetBaseView;
import lib.visanet.com.pe.visanetlib.util.VisaNetLog;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;

abstract class VisaNetBaseActivity extends AppCompatActivity implements VisaNetBaseView {
    private static final String TAG = "VisaNetLib";
    public static final String KEY_ERROR = "keyError";
    public static final String KEY_SUCCESS = "keySuccess";
    /**
     * Request code matched in onRequestPermissionsResult; REQUEST_CAMERA is the other code handled
     * there.
     */
    public static final int REQUEST_READ_PHONE_STATE = 12366;
    public static final int REQUEST_CAMERA = 12367;
    private VisaNetBaseActivityPresenter presenter;
    ImageView imageLoader;
    View loadingView;
    private TrustDefender profile;
    /**
     * Written by the profiling EndNotifier and read by checkProfile; volatile makes the callback's
     * write visible to whichever thread reads it.
     */
    private volatile Profile.Result profileResult;
    private static final String CYBERSOURCE_ORGID_TEST = "YOUR_CYBERSOURCE_ORG_ID_TEST";
    private static final String CYBERSOURCE_ORGID_PROD = "YOUR_CYBERSOURCE_ORG_ID_PROD";
    private static final String CYBERSOURCE_MERCHANTID = "YOUR_CYBERSOURCE_MERCHANT_ID";
    /**
     * Unit is seconds, because initProfiling passes it to Config.setTimeout with TimeUnit.SECONDS.
     */
    private static final int CYBERSOURCE_TIMEOUT = 10;
    /**
     * Set by initProfiling to the stored session token, then reused as the device fingerprint id
     * in getAntifraud.
     */
    private String cyberSourceSessionId;
    private final static String CYBERSOURCE_BILLTO_STREET1 = "1295 Charleston Road";
    private final static String CYBERSOURCE_BILLTO_CITY = "Mountain View";
    private final static String CYBERSOURCE_BILLTO_STATE = "CA";
    private final static String CYBERSOURCE_BILLTO_POSTAL_CODE = "94043";
    private final static String CYBERSOURCE_BILLTO_COUNTRY = "US";

    /**
     * Layout resource inflated in onCreate; it may omit R.id.imageCard or R.id.loading_view,
     * because the fields holding them are null-checked where it matters.
     */
    @LayoutRes
    public abstract int getLayoutResource();

    /**
     * Runs right after onActivityCreated, once the base views are looked up and before the JWT
     * request starts.
     */
    public abstract void onFindViews();

    public abstract void onActivityCreated();

    /**
     * Called only after the session token and merchant data have both arrived, through
     * onGetMerchant.
     */
    public abstract void onActivityReady(Merchant merchantData);

    /**
     * Uses the same grow-in/grow-out pair as finish, so screens open and close with one animation
     * style.
     */
    protected static void startActivityWithAnimation(final Activity activity, @NonNull Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_visanet_growing_in,
                R.anim.anim_visanet_growing_out);
    }

    protected static void startActivityForResultWithAnimation(final Activity activity,
                                                              @NonNull Intent intent,
                                                              int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.anim_visanet_growing_in,
                R.anim.anim_visanet_growing_out);
    }

    /**
     * The fragment must be attached, since the transition is applied through its host activity
     * from getActivity.
     */
    protected static void startActivityForResultWithAnimation(final Fragment fragment,
                                                              @NonNull Intent intent,
                                                              int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.anim_visanet_growing_in,
                R.anim.anim_visanet_growing_out);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the transition belongs to the closing screen.
        overridePendingTransition(R.anim.anim_visanet_growing_in, R.anim.anim_visanet_growing_out);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both tokens are blanked before any request, so getSessionTokenRequest and
        // onGetSessionTokenSuccess never read a value left from an earlier screen.
        VisaNetStorage.saveToken(this, "");
        VisaNetStorage.saveSessionToken(this, "");
        // Must come before findViewById, otherwise the view lookups below find nothing.
        setContentView(getLayoutResource());
        // The networking library is set up before the presenter is built and before any request
        // can run.
        initializeNetWorkLibrary();
        presenter = new VisaNetBaseActivityPresenter(this);
        imageLoader = findViewById(R.id.imageCard);
        loadingView = findViewById(R.id.loading_view);
        onActivityCreated();
        onFindViews();
        // VisaNet.securityKeys picks which JWT request the presenter makes; both continue through
        // the same view callbacks.
        if (VisaNet.securityKeys)
            presenter.actionGetJWTKeys();
        else
            presenter.actionGetJWT();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancel();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onGetSessionTokenSuccess(final SessionTokenResponse sessionToken) {
        // Profiling takes the session token from storage, not from the response argument, and it
        // starts before the merchant request so it has time to finish before getAntifraud is
        // called.
        initProfiling(VisaNetStorage.getSessionToken(this));
        presenter.actionGetMerchantData();
    }

    @Override
    public void onGetMerchant(final Merchant merchantData) {
        onActivityReady(merchantData);
    }

    @Override
    public void onError(@NonNull String strErrorMsg) {
        // The error text goes back to the caller under KEY_ERROR with RESULT_CANCELED, and the
        // screen then closes.
        Intent result = new Intent();
        result.putExtra(KEY_ERROR, strErrorMsg);
        setResult(RESULT_CANCELED, result);
        finish();
    }

    @Override
    public void showProgressIndicator() {
        if (null != loadingView) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressIndicator() {
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the session token request from the VisaNet static values. The fingerprint id is the
     * stored session token, the recurrence maximum is 0 and the billing address has empty city and
     * country. Each merchant-defined entry gets an "MDD" prefix on its key, so key "4" with value
     * "x" becomes "MDD4" mapped to "x". When VisaNet.mdds is null, no merchant-defined data is
     * set.
     */
    protected SessionTokenRequest getSessionTokenRequest() {
        String cySourceSessionId = VisaNetStorage.getSessionToken(this);
        SessionTokenRequest request = new SessionTokenRequest();
        request.setChannel(VisaNet.channel.toString());
        request.setAmount(VisaNet.amount);
        request.setRecurrenceMaxAmount(0D);
        Antifraud antifraud = new Antifraud();
        antifraud.setDeviceFingerprintId(cySourceSessionId);
        String ip = VisaNetUIHelper.getIPAddress(true);
        antifraud.setClientIp(ip);
        if (VisaNet.mdds != null) {
            Map<String, String> mdds = new HashMap();
            for (Map.Entry<String, String> entry : VisaNet.mdds.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                mdds.put("MDD" + key, value);
            }
            antifraud.setMerchantDefineData(mdds);
        }
        Address address = new Address();
        address.setCity("");
        address.setCountry("");
        antifraud.setBillingAddress(address);
        request.setAntifraud(antifraud);
        return request;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the loading view is VISIBLE or INVISIBLE; it works only when that
        // view is GONE or absent from the layout.
        if (loadingView == null || loadingView.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the two request codes declared here are matched; any other code falls through
        // without action.
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                if (grantResults.length > 0) {
                    int grantPhoneState = grantResults[0];
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0) {
                    int grantCamera = grantResults[0];
                }
                break;
        }
    }

    /**
     * Stores the session id, initialises the TrustDefender singleton with a 10 second timeout,
     * location services off and the production org id, then starts an asynchronous profile request
     * tagged with that session id. The call returns at once; the outcome shows up only later, in
     * profileResult.
     */
    public void initProfiling(String cySourceSessionId) {
        cyberSourceSessionId = cySourceSessionId;
        VisaNetLog.log("initProfiling initial");
        String version = "5.0-96";
        VisaNetLog.log("initProfiling: " + version);
        VisaNetLog.log("VisaNet Version 10.0");
        VisaNetLog.log("CyberSource Version " + version);
        VisaNetLog.log("Starting CyberSource profiling - Timeout " + String.valueOf(CYBERSOURCE_TIMEOUT));
        profile = TrustDefender.getInstance();
        Config config = new Config()
                .setTimeout(CYBERSOURCE_TIMEOUT, TimeUnit.SECONDS)
                .setRegisterForLocationServices(false)
                .setContext(getApplicationContext())
                .setOrgId(CYBERSOURCE_ORGID_PROD);
        profile.init(config);
        VisaNetLog.log("Setting profile request options. SessionId: " + cyberSourceSessionId);
        ProfilingOptions options = new ProfilingOptions().setSessionID(cyberSourceSessionId);
        EndNotifier endNotifier = new EndNotifier() {
            @Override
            public void complete(Profile.Result result) {
                // Only records the result; until this runs, profileResult stays null and
                // checkProfile reports failure.
                profileResult = result;
            }
        };
        profile.doProfileRequest(options, endNotifier);
    }

    /**
     * Reads the volatile field once into a local, so the null check, status check and logging all
     * use the same result. Returns false when profiling has not completed yet or its status is
     * anything other than THM_OK.
     */
    private boolean checkProfile() {
        Profile.Result result = profileResult;
        if (result == null || result.getStatus() != THMStatusCode.THM_OK) {
            VisaNetLog.logError("CyberSource Profiling failed:" + (result == null ? "no result" : result.getStatus().getDesc()));
            VisaNetLog.log("Forcing package scan");
            return false;
        } else {
            VisaNetLog.log("Profile sessionId: " + result.getSessionID());
            VisaNetLog.log("CyberSource sessionId: " + cyberSourceSessionId);
            VisaNetLog.log("5.0-96");
        }
        return true;
    }

    @Override
    public CyberSource getAntifraud() {
        CyberSource antifraud = new CyberSource();
        // If profiling timed out, failed or has not finished, this returns a CyberSource object
        // with no fields set; otherwise it carries the session id and the fixed billing constants.
        if (checkProfile()) {
            antifraud.setDeviceFingerprintId(cyberSourceSessionId);
            antifraud.setBillTo_city(CYBERSOURCE_BILLTO_CITY);
            antifraud.setBillTo_street1(CYBERSOURCE_BILLTO_STREET1);
            antifraud.setBillTo_country(CYBERSOURCE_BILLTO_COUNTRY);
            antifraud.setBillTo_state(CYBERSOURCE_BILLTO_STATE);
            antifraud.setBillTo_postalCode(CYBERSOURCE_BILLTO_POSTAL_CODE);
        }
        return antifraud;
    }

    protected void initializeNetWorkLibrary() {
        // The custom client from VisaNetHttpConfiguration replaces the library default for every
        // request made through AndroidNetworking.
        AndroidNetworking.initialize(getApplicationContext(), VisaNetHttpConfiguration.getInstance(this).buildCustomHttpClient());
    }
}
