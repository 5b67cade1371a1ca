/*
 * Runs the screen where the user enters a four-digit SMS code, following one of two flows picked
 * by the session type in the launching intent's client JSON. In the "iniciosesion.telefono" flow
 * the typed code is written into the client bean and handed back to the caller as the activity
 * result. In any other flow the code is checked on the device against AppHelper's time code or
 * codes that server responses returned, and a match opens ActCompletarRegistro. Network tasks
 * report back through onMessageShown, keyed by request code; that method records codes, restarts
 * the SMS Retriever and restarts the resend countdown. Codes pushed through EventNotifier arrive
 * in update.
 */
package com.fenlero.client.activity.v2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.taxidirectocliente.R;

import app.model.AppConstants;
import app.model.ImageUtils;

import events.EventNotifier;

import app.config.AppHelper;
import app.config.RemoteConfig;

import app.dialog.AlertBuilder;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import app.image.ImagePicker;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanResSuscriptor;
import pe.com.renlerel.bean.BeanValidarClienteTlf;
import pe.com.renlerel.bean.BeanVerificacionTelefono;
import pe.com.renlerel.http.PhoneVerificationTask;
import pe.com.renlerel.http.SmsSendTask;

import si.AppDao;

import app.base.BaseActivity;

import inject.BindView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import ui.ToastUtils;

import app.taxi.map.EmptyFieldsWatcher;

import com.google.android.gms.auth.api.phone.SmsRetriever;

/**
 * Observes EventNotifier only between onCreate and onDestroy, so codes pushed from elsewhere reach
 * update while the screen is alive.
 */
public class ActConfirmarSMS extends BaseActivity implements Observer {

    /**
     * The four single-digit fields are always read in the order One, Two, Three, Four and joined
     * into the code.
     */
    @BindView(R.id.consms_edt_num_veri_four)
    EditText codeDigitFour;
    @BindView(R.id.consms_edt_num_veri_three)
    EditText codeDigitThree;
    @BindView(R.id.consms_edt_num_veri_two)
    EditText codeDigitTwo;
    @BindView(R.id.consms_edt_num_veri_one)
    EditText codeDigitOne;
    @BindView(R.id.consms_imb_back)
    View backButton;
    @BindView(R.id.btnayuda)
    Button helpButton;
    @BindView(R.id.consms_btn_empezar)
    AppCompatButton startButton;
    @BindView(R.id.txv_mensajeinfosms)
    AppCompatTextView messageText;
    @BindView(R.id.cosms_txv_celular)
    TextView phoneText;
    /**
     * Tappable resend link, kept hidden until a countdown's onFinish shows and enables it.
     */
    @BindView(R.id.consms_txv_reenviar_sms)
    TextView resendText;
    /**
     * Shows the remaining seconds while a countdown runs, and a prompt text once it ends.
     */
    @BindView(R.id.consms_txv_count_reenviar_sms)
    TextView resendCountText;
    /**
     * Looked up directly in setupControls rather than bound, and opens helpSheet when tapped.
     */
    private MaterialButton supportButton;
    private BottomSheetDialog helpSheet;

    private MaterialButton whatsappButton;
    private MaterialButton phoneHelpButton;
    private MaterialButton dismissHelpButton;

    /**
     * Phone number from the intent extras; it is displayed, sent in registration-flow requests and
     * passed on in results.
     */
    private String phoneNumber;
    private String isoCountry;
    private String enteredCode;
    /**
     * Raw JSON of a BeanValidarClienteTlf; parsed only when present and non-empty.
     */
    private String clientJson;

    private AlertDialog welcomeDialog;
    private BeanClienteUsuario clientUser;
    private AlertDialog errorDialog;
    /**
     * At most one countdown is live, because startResendTimer cancels the previous one before
     * creating another.
     */
    private CountDownTimer resendTimer;
    /**
     * Set to 1 in setupControls, moved to 2 by startVerification, and raised by one on each
     * allowed resend tap. With maxResends = 3: tap at 2 resends and makes it 3, tap at 3 resends
     * and makes it 4, the next tap cancels the screen, so two resends are possible.
     */
    private int resendAttempts;
    private final int initialState = 1;

    /**
     * Starts as an empty bean so later reads work when no client JSON was passed; readExtras
     * replaces it with the parsed JSON.
     */
    private BeanValidarClienteTlf validatedClient;
    /**
     * Codes taken from server verification responses; checkCode accepts any of them.
     */
    private List<String> receivedCodes;
    private final int requestCodeImage = 234;
    /**
     * requestCodeVerification, requestCodeSaveUser and requestCodePhoneValidation let
     * onMessageShown tell which request a result belongs to.
     */
    private int requestCodeSaveUser = 2;
    private int requestCodeVerification = 1;
    private int requestCodePhoneValidation = 3;

    private static String[] cameraPermissions = {Manifest.permission.CAMERA};
    private final int tickIntervalMillis = 1000;
    /**
     * Default value only; startResendTimer reloads it from RemoteConfig every time it runs.
     */
    private int resendTimeoutMillis = 15000;

    /**
     * Empty means the registration flow; readExtras replaces it with the session type from the
     * client JSON.
     */
    private String sessionType = "";
    private int maxResends;
    /**
     * Flipped on every sendVerificationRequest, so successive requests alternate between the SMS
     * URL and the resend URL.
     */
    private boolean useAltChannel = false;
    /**
     * A digit field holding exactly this many characters moves focus to the next field.
     */
    private int codeLength = 1;
    private boolean receiving = false;

    /**
     * Gives validatedClient and receivedCodes values before any lifecycle method runs.
     */
    public ActConfirmarSMS() {
        validatedClient = new BeanValidarClienteTlf();
        receivedCodes = new ArrayList<>();
    }

    /**
     * Order matters here: readExtras must run before startVerification so phoneNumber and
     * sessionType are known, and resendAttempts must be 1 so startVerification's guard fires. The
     * fields are also cleared before the focus watchers are attached, so that clearing moves no
     * focus.
     */
    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_confirmar_sms);
        supportButton = (MaterialButton) findViewById(R.id.btnsoporteayuda);
        setLightStatusBar(false);
        resendAttempts = 1;
        readExtras();
        startVerification();
        setupHelpSheet();

        // Upper bound for resendAttempts, used by the resend tap and by the countdown's onFinish
        // text.
        maxResends = RemoteConfig.getSmsRetryCount(context);

        // Chains the fields: each is given its next and previous neighbour, and null marks either
        // end of the chain.
        setupDigitFocus(codeDigitOne, codeDigitTwo, null);
        setupDigitFocus(codeDigitTwo, codeDigitThree, codeDigitOne);
        setupDigitFocus(codeDigitThree, codeDigitFour, codeDigitTwo);
        setupDigitFocus(codeDigitFour, null, codeDigitThree);

        // Resizes the layout when the keyboard opens so the code fields and button stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelActivity();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelpActivity();
            }
        });

        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpSheet.show();
            }
        });

        phoneText.setText(phoneNumber);

        startButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Empty fields add nothing, so a partly filled entry gives a shorter string.
                String sb = codeDigitOne.getText().toString() +
                        codeDigitTwo.getText().toString() +
                        codeDigitThree.getText().toString() +
                        codeDigitFour.getText().toString();

                // The phone-login flow hands the code back to the caller unchecked; any other flow
                // checks it on the device.
                if (sessionType.equals("iniciosesion.telefono")) {
                    enteredCode = sb;
                    submitCode();
                } else {
                    checkCode(sb);
                }
            }
        });

        // Hidden until the first countdown finishes.
        resendText.setVisibility(View.GONE);

        resendText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Same limit as the countdown's onFinish, so when the link shows the skip text a
                // tap leaves the screen instead of resending.
                if (resendAttempts <= maxResends) {
                    // Restarts the SMS Retriever before asking for a new SMS, so the retriever is
                    // listening when the message arrives.
                    refreshToken();
                    resendAttempts += 1;
                    // Stays disabled until the next countdown's onFinish enables it again.
                    resendText.setEnabled(false);
                    codeDigitFour.setText("");
                    codeDigitThree.setText("");
                    codeDigitTwo.setText("");
                    codeDigitOne.setText("");
                    codeDigitOne.requestFocus();
                    // Phone-login resends go through PhoneVerificationTask; registration resends
                    // go through SmsSendTask, whose URL alternates.
                    if (sessionType.equals("iniciosesion.telefono")) {
                        sendPhoneValidationRequest();
                    } else {
                        sendVerificationRequest(phoneNumber);
                    }
                } else {
                    // Past the limit the screen closes with RESULT_CANCELED.
                    cancelActivity();
                }
            }
        });

        // The isEmpty flag is not read: each time the watcher fires, the success or error styling
        // from an earlier check is reset and the result image is hidden.
        new EmptyFieldsWatcher(codeDigitOne, codeDigitTwo, codeDigitThree, codeDigitFour, new EmptyFieldsWatcher.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                codeDigitOne.setBackground(context.getDrawable(R.drawable.background_statusnormal));
                codeDigitTwo.setBackground(context.getDrawable(R.drawable.background_statusnormal));
                codeDigitThree.setBackground(context.getDrawable(R.drawable.background_statusnormal));
                codeDigitFour.setBackground(context.getDrawable(R.drawable.background_statusnormal));
                codeDigitOne.setTextColor(context.getColor(R.color.colorPrimary));
                codeDigitTwo.setTextColor(context.getColor(R.color.colorPrimary));
                codeDigitThree.setTextColor(context.getColor(R.color.colorPrimary));
                codeDigitFour.setTextColor(context.getColor(R.color.colorPrimary));
                messageText.setVisibility(View.GONE);
            }
        });
    }

    // Moves focus to the next field once a digit is typed, and back to the previous one when cleared.
    private void setupDigitFocus(final EditText editText1, final EditText editText2, final EditText editText3) {
        editText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last field has no next field to move to.
                if (editText2 == null) return;
                // With codeLength 1, typing one digit moves the cursor forward.
                if (editText1.getText().toString().length() == codeLength) {
                    editText2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first field has no previous field; in the others, deleting the digit moves
                // the cursor back.
                if (editText3 == null) return;
                if (editText1.getText().toString().isEmpty()) {
                    editText3.requestFocus();
                }
            }
        });
    }

    public void showSendError() {
        showMessageDialog("Hubo un error en el envio del SMS, Por favor intente otra vez");

    }

    /**
     * errorDialog is reassigned on each call, and the listener reads the field only when clicked,
     * so it dismisses the dialog built in that call. It is assigned before show, so it is never
     * null at click time.
     */
    private void showMessageDialog(String textMessage) {
        AlertBuilder builder = new AlertBuilder(context, R.layout.dialog_buildernuevo);
        builder.setUseEmptyMessage(true);
        MaterialButton acceptButton = (MaterialButton) builder.findCustomView(R.id.btn_aceptarsms);
        AppCompatTextView messageView = (AppCompatTextView) builder.findCustomView(R.id.dlg_alertamensajenuevo);
        messageView.setText(textMessage);
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View view) {

                errorDialog.dismiss();
            }
        };

        acceptButton.setOnClickListener(listener);

        errorDialog = builder.createDialog();
        // Transparent window background lets the custom layout's own shape show.
        errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        errorDialog.show();
    }

    /**
     * Shows success styling, opens the completion screen with the phone number and ISO country,
     * then finishes this screen.
     */
    public void goToCompleteRegistration() {
        messageText.setBackgroundDrawable(context.getDrawable(R.drawable.img_smscorrecto));
        messageText.setVisibility(View.VISIBLE);
        codeDigitOne.setBackground(context.getDrawable(R.drawable.background_confirmarsms));
        codeDigitTwo.setBackground(context.getDrawable(R.drawable.background_confirmarsms));
        codeDigitThree.setBackground(context.getDrawable(R.drawable.background_confirmarsms));
        codeDigitFour.setBackground(context.getDrawable(R.drawable.background_confirmarsms));
        codeDigitOne.setTextColor(context.getColor(R.color.md_black_1000));
        codeDigitTwo.setTextColor(context.getColor(R.color.md_black_1000));
        codeDigitThree.setTextColor(context.getColor(R.color.md_black_1000));
        codeDigitFour.setTextColor(context.getColor(R.color.md_black_1000));
        Intent intent = new Intent(this, ActCompletarRegistro.class);
        intent.putExtra("EXTRA_KEY_CELULAR_VERIFICACION", phoneNumber);
        intent.putExtra("EXTRA_KEY_ISOCOUNTRY_VERIFICACION", isoCountry);
        // Clears activities above an existing ActCompletarRegistro instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivityForResult(intent, 1);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the image request code is handled here; errors while scaling are logged and
        // swallowed.
        if (requestCode == requestCodeImage) {

            Bitmap bmp = ImagePicker.getBitmapFromResult(this,
                    requestCode, resultCode, intent);


            if(bmp != null){
                try {
                    ImageUtils.scaleBitmap(bmp);
                } catch (Exception ex) {
                    Log.e(getClass().getSimpleName(), "ERROR <onActivityResult>:" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Reads the BeanResSuscriptor result for the message and copies its ids and token into
     * clientUser. It then saves the client and runs the master query batch. It returns true only
     * when both steps succeed; any exception, such as an unexpected result type, returns false.
     */
    public boolean saveUserSession(long idMessage) {

        boolean result = false;

        try {

            BeanResSuscriptor beanResSuscriptor = (BeanResSuscriptor) getModel(idMessage).getResult();

            clientUser.setIdCliente(beanResSuscriptor.getIdCliente());
            clientUser.setIdEmpresa(beanResSuscriptor.getIdEmpresa());
            clientUser.setUserTokenId(beanResSuscriptor.getUserTokenId());
            clientUser.setFlagRealizandoPago(0);

            // DAO errors are reported to Crashlytics; if reporting itself fails, only the stack
            // trace is printed.
            AppDao.ErrorCallback exceptionHandler = new AppDao.ErrorCallback() {

                @Override
                public void onError(Exception e) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            };

            AppDao appDao = new AppDao(this);
            result = appDao.grabarCliente(clientUser, exceptionHandler);

            // The batch runs only after the client row was saved, so a failed save skips it.
            if (result) {
                result = appDao.executeSqlBatch(beanResSuscriptor.getLstQueryMaestro(), exceptionHandler);
            }

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarUsuario>: " + ex.getMessage());
            return false;
        }

        return result;
    }

    /**
     * Guarded on resendAttempts being 1, so it fires once; raising the value to 2 counts the first
     * send as an attempt. In the phone-login flow sendVerificationRequest sends no task but still
     * flips the URL choice.
     */
    public void startVerification() {
        if (resendAttempts == 1) {
            resendAttempts = 2;
            codeDigitFour.setText("");
            codeDigitThree.setText("");
            codeDigitTwo.setText("");
            codeDigitOne.setText("");
            codeDigitOne.requestFocus();
            sendVerificationRequest(phoneNumber);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifier eventNotifier = EventNotifier.getInstance();
        // Paired with deleteObserver in onDestroy so a destroyed screen stops receiving codes.
        eventNotifier.addObserver(ActConfirmarSMS.this);
    }

    @Override
    public void onDestroy() {
        EventNotifier.getInstance().deleteObserver(ActConfirmarSMS.this);
        super.onDestroy();
    }

    /**
     * Opens the RemoteConfig URL with ACTION_VIEW, so whatever app handles that URL opens it.
     */
    private void openWhatsapp() {
        String messageUrl = RemoteConfig.getSupportWhatsappUrl(context);
        Log.i("URL_WHATSAPP", "" + messageUrl);
        Uri uri = Uri.parse(messageUrl);
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(sendIntent);
    }

    /**
     * Without extras, phoneNumber and isoCountry stay null and sessionType stays empty, which
     * means the registration flow.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();


        if (extras != null) {
            phoneNumber = extras.getString("EXTRA_KEY_CELULAR_VERIFICACION");
            isoCountry = extras.getString("EXTRA_KEY_ISOCOUNTRY_VERIFICACION");
            clientJson = extras.getString("EXTRA_KEY_CLIENTE_VERIFICACION");
            if (clientJson != null && !clientJson.isEmpty()) {
                validatedClient = BeanMapper.fromJson(this.clientJson, BeanValidarClienteTlf.class);
                sessionType = validatedClient.getTipoSesion();
            }
            // The phone-login flow starts its countdown here, because startVerification sends no
            // SMS request in that flow and no task result will start it.
            if (sessionType.equals("iniciosesion.telefono")) {
                startResendTimer();
            }
        }
    }

    /**
     * The sheet cannot be cancelled by back or an outside touch, so only its dismiss button closes
     * it.
     */
    private void setupHelpSheet() {
        helpSheet = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);

        helpSheet.setContentView(R.layout.dialog_soportebotonayudalogin);
        helpSheet.setCanceledOnTouchOutside(false);
        helpSheet.setCancelable(false);

        whatsappButton = (MaterialButton) helpSheet.findViewById(R.id.btnwhatsappayuda);
        phoneHelpButton = (MaterialButton) helpSheet.findViewById(R.id.btntelefonoayuda);
        dismissHelpButton = (MaterialButton) helpSheet.findViewById(R.id.btndismissayuda);

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsapp();
            }
        });

        phoneHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialSupport();
            }
        });

        dismissHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpSheet.dismiss();
            }
        });
    }

    private void openHelpActivity() {
        Intent intent = new Intent(this, ActAyudaLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * true marks the screen as receiving and keeps the collected codes; false empties the list.
     * The display height is only logged.
     */
    private void resetReceivedCodes(boolean maValue) {
        receiving = maValue;
        if (!maValue) {
            receivedCodes = new ArrayList<>();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float heightPixels = metrics.heightPixels;
        Log.i(getClass().getSimpleName(), "subPrepareAnimator.ejeY[" + heightPixels + "]");
    }

    /**
     * Builds a request with an empty code and picks the URL by useAltChannel: the first call uses
     * the SMS URL, the second the resend URL, and so on. The task runs only outside the
     * phone-login flow, and its result returns to onMessageShown under requestCodeVerification.
     */
    private void sendVerificationRequest(String str) {

        try {

            Log.i(getClass().getSimpleName(), "INFO <subHttpComprobarTelefono>: nroTelefono" + str);

            BeanVerificacionTelefono bean = new BeanVerificacionTelefono();
            bean.setCodigoVerificacion("");
            bean.setNroTelefono(str);
            bean.setVersionApp("4.0.7.1");
            String payload;
            if (useAltChannel) {
                payload = RemoteConfig.getSmsResendUrl(context);
            } else {
                payload = RemoteConfig.getSmsUrl(context);
            }

            useAltChannel = !useAltChannel;
            if(!sessionType.equals("iniciosesion.telefono")){
                new SmsSendTask(
                        context,
                        bean,
                        AppConstants.ActivityKind.SD_COMPACT_ACTIVITY,
                        requestCodeVerification,
                        payload).executeTask();
            }
        } catch (Exception ex) {
            // Failures are logged only, so no countdown starts from this path.
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + ex.getMessage());
        }
    }

    /**
     * Uses the number stored in validatedClient rather than phoneNumber. The result comes back to
     * onMessageShown under requestCodePhoneValidation, which copies email and idCliente into the
     * bean.
     */
    private void sendPhoneValidationRequest() {
        try {
            BeanVerificacionTelefono validcelular = new BeanVerificacionTelefono();
            validcelular.setNroTelefono(validatedClient.getCelular());
            validcelular.setVersionApp("4.0.7.1".replaceAll(" ", "").trim());

            new PhoneVerificationTask(context, validcelular, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, requestCodePhoneValidation).executeTask();

            Log.i(getClass().getSimpleName(), "subhttpvalidartelefono[" + BeanMapper.toJson(validcelular) + "]");
        } catch (Exception e) {
            Log.e("ActRegistroRapido", "Error <subHttpValidacionCelular>: " + e.getMessage());
        }
    }

    /**
     * Linear, case-insensitive search; an empty list gives false.
     */
    private boolean containsReceivedCode(String incomingCode) {
        for (String receivedCode : receivedCodes) {
            if (incomingCode.equalsIgnoreCase(receivedCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * ACTION_DIAL opens the dialer with the support number filled in and does not place the call.
     */
    private void dialSupport() {
        String supportPhone = "tel:" + RemoteConfig.getSupportPhone(context);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(supportPhone));
        startActivity(intent);
    }

    /**
     * Continuing dismisses the greeting first and then moves on to registration completion.
     */
    private void showWelcomeDialog() {
        AlertBuilder builder = new AlertBuilder(context, getString(R.string.msg_bienvenido) + clientUser.getNombreCompleto());
        builder.setPositiveButtonListener(getString(R.string.msg_continuar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                welcomeDialog.dismiss();
                goToCompleteRegistration();
            }
        });
        welcomeDialog = builder.createDialog();
        welcomeDialog.show();
    }

    private void cancelActivity() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Only four-character codes are accepted. parseInt drops leading zeros, so "0123" is stored as
     * 123. The caller gets RESULT_OK with the phone number and the updated client JSON.
     */
    private void submitCode() {
        if (!enteredCode.isEmpty() && enteredCode.length() == 4) {
            validatedClient.setCodigoInfoBip(Integer.parseInt(enteredCode));
            validatedClient.setCelular(phoneNumber);
            String json = BeanMapper.toJson(validatedClient);
            Intent intent = new Intent();
            intent.putExtra("EXTRA_KEY_CELULAR_VERIFICACION", phoneNumber);
            intent.putExtra("EXTRA_KEY_CLIENTE_VERIFICACION", json);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            showMessageDialog("C\u00f3digo ingresado incorrecto");
        }
    }

    /**
     * Greets the user only when both the client row and the query batch were saved; otherwise it
     * shows a toast.
     */
    private void saveUserAndContinue(long messageId) {

        if (saveUserSession(messageId)) {
            showWelcomeDialog();
        } else {
            ToastUtils.showMessage(ActConfirmarSMS.this, getString(R.string.msg_no_guarda_datos_equipo));
        }
    }

    /**
     * Reloads the timeout, replaces any running countdown and starts a new one that ticks once a
     * second, then focuses the first field and opens the keyboard for input.
     */
    private void startResendTimer() {
        resendTimeoutMillis = RemoteConfig.getSmsResendTimeMillis(context);
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendTimer = new CountDownTimer(resendTimeoutMillis, tickIntervalMillis) {
            public void onFinish() {
                String message;
                // Once attempts exceed the limit, the link shows the skip text; tapping it then
                // cancels, matching the resend tap's check.
                if (resendAttempts > maxResends) {
                    message = getString(R.string.mp_verificar_reenviar_sms_omitir);
                } else {
                    message = getString(R.string.mp_verificar_reenviar_sms_text);
                    resendCountText.setText("\u00bfNo recibiste el c\u00f3digo?");
                }
                resendText.setText(message);
                resendText.setVisibility(View.VISIBLE);
                resendText.setEnabled(true);
            }

            public void onTick(long millisLeft) {
                // Whole seconds left, by integer division; for example, 9400 ms gives "9".
                String str = "" + (millisLeft / tickIntervalMillis);
                String suffix = "";
                // Keeps the last three characters at most, so no more than three digits are
                // coloured; "9" is kept whole.
                if (str.length() > 3) {
                    suffix = str.substring(str.length() - 3);
                } else {
                    suffix = str;
                }
                Object[] objArr = new Object[1];
                objArr[0] = str;
                String text = getString(R.string.mp_verificar_reenviar_sms, objArr);
                SpannableString spannableStr = new SpannableString(text);
                // If the number is missing from the formatted text, indexOf gives -1 and end
                // becomes length - 1, which fails the check, so no span is set. Any real match
                // gives end >= length.
                int end = text.indexOf(str) + str.length();
                if (end >= str.length()) {
                    // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                    spannableStr.setSpan(new ForegroundColorSpan(context.getColor(R.color.colorAzulMedioDirecto)), end - suffix.length(), end, 33);
                }
                resendCountText.setText(spannableStr);
            }
        }.start();
        codeDigitOne.requestFocus();
        showKeyboard();
    }

    private void checkCode(String incomingCode) {
        // The time code must match the untrimmed input exactly and with matching case; server
        // codes are compared after trimming and ignoring case.
        if (incomingCode.equals(AppHelper.getTimeCode().trim()) || containsReceivedCode(incomingCode.trim())) {
            goToCompleteRegistration();
        } else {
            // Error styling stays until the EmptyFieldsWatcher callback resets it.
            messageText.setBackgroundDrawable(context.getDrawable(R.drawable.img_smsincorrecto));
            messageText.setVisibility(View.VISIBLE);
            codeDigitOne.setBackground(context.getDrawable(R.drawable.background_errorconfirmarsms));
            codeDigitTwo.setBackground(context.getDrawable(R.drawable.background_errorconfirmarsms));
            codeDigitThree.setBackground(context.getDrawable(R.drawable.background_errorconfirmarsms));
            codeDigitFour.setBackground(context.getDrawable(R.drawable.background_errorconfirmarsms));
            codeDigitOne.setTextColor(context.getColor(R.color.errorloginnumero));
            codeDigitTwo.setTextColor(context.getColor(R.color.errorloginnumero));
            codeDigitThree.setTextColor(context.getColor(R.color.errorloginnumero));
            codeDigitFour.setTextColor(context.getColor(R.color.errorloginnumero));
        }
    }

    @Override
    public void onMessageShown(long messageId) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        switch (getStatusForId(messageId)) {

            case OK_NOMSG: {

                if (  getModel(messageId).getRequestCode() == requestCodeSaveUser ) {
                    saveUserAndContinue(messageId);
                }
                else{
                    if ( getModel(messageId).getRequestCode() == requestCodeVerification ) {

                        BeanVerificacionTelefono beanResVerificacionTelefono = (BeanVerificacionTelefono) getModel(messageId).getResult();
                        // A missing result or code adds nothing, but the countdown is still
                        // restarted below.
                        if (beanResVerificacionTelefono != null && beanResVerificacionTelefono.getCodigoVerificacion() != null) {
                            String codeDigit = beanResVerificacionTelefono.getCodigoVerificacion();
                            receivedCodes.add(codeDigit);
                            Log.e("verificacionTelefono", "Resposne = " + BeanMapper.toJson(beanResVerificacionTelefono));
                        }
                    }else if(  getModel(messageId).getRequestCode() == requestCodePhoneValidation){
                        BeanGeneric resultset = (BeanGeneric) getModel(messageId).getResult();

                        validatedClient.setEmail((String) resultset.getValues().get("email"));

                        // The id arrives as a String in the generic map and is parsed to int.
                        validatedClient.setIdCliente(Integer.parseInt((String) resultset.getValues().get("idCliente")));
                    } else {
                        break;
                    }
                    refreshToken();
                    resetReceivedCodes(true);
                    startResendTimer();
                }
                break;
            }
            case ERROR_NOMSG:
            case ERROR_MSG:
            case ALGUNERROR: {
                showSendError();
                // Failed send requests restart the countdown so the user can ask for a new SMS; a
                // failed save does not.
                if (getModel(messageId).getRequestCode() != requestCodeSaveUser) {
                    startResendTimer();
                }
                break;
            }
        }
    }

    /**
     * Starts the SMS Retriever and returns at once. The success and failure listeners are empty,
     * so the outcome is ignored.
     */
    private void refreshToken() {

        Task<Void> task = null;

        task = SmsRetriever.getClient(this).startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }

        });
    }

    @Override
    public void update(Observable observable, Object object) {
        String receivedCode = String.valueOf(object);
        if(!sessionType.equals("iniciosesion.telefono")){
            checkCode(receivedCode);
        }
    }

}
