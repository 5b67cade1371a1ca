/*
 * Runs the SMS phone-verification screen shown when a profile phone number is updated.
 * setupControls builds the four-digit input and immediately sends the first verification request.
 * SmsSendTask replies arrive in onMessageShown, which stores the server-issued code, starts the
 * resend countdown and re-enables the resend link on errors. Codes typed by the user or delivered
 * through the EventNotifier observer both go through validateEnteredCode, which ends the activity
 * with RESULT_OK on a match. resendCount, maxResends and alternateFlag together limit resends and
 * alternate the SMS endpoint between sends.
 */
package com.fenlero.client.activity.v2;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import inject.BindView;
import app.base.BaseActivity;
import app.config.AppHelper;
import app.config.RemoteConfig;
import app.dialog.AlertBuilder;
import app.dialog.DialogUtils;
import app.image.ImagePicker;
import app.model.ImageUtils;
import app.model.PrefsUtils;
import app.model.AppConstants;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.taxidirectocliente.R;

import events.EventNotifier;

import ui.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanResSuscriptor;
import pe.com.renlerel.bean.BeanVerificacionTelefono;
import pe.com.renlerel.http.SmsSendTask;

import si.AppDao;

public class ActConfirmarSMSActualizar extends BaseActivity implements Observer {
    @BindView(R.id.consms_imb_backa)
    View backButton;
    @BindView(R.id.consms_btn_empezara)
    AppCompatButton startButton;
    @BindView(R.id.consms_edt_num_veri_onea)
    EditText codeDigit1;
    @BindView(R.id.consms_edt_num_veri_twoa)
    EditText codeDigit2;
    @BindView(R.id.consms_edt_num_veri_threea)
    EditText codeDigit3;
    @BindView(R.id.consms_edt_num_veri_foura)
    EditText codeDigit4;
    @BindView(R.id.consms_txv_count_reenviar_smsa)
    TextView countdownText;
    @BindView(R.id.consms_txv_reenviar_smsa)
    TextView resendText;
    @BindView(R.id.cosms_txv_celulara)
    TextView phoneText;

    private static String[] requiredPermissions = new String[]{Manifest.permission.CAMERA};

    /**
     * Request code that onActivityResult compares against to pick out image-capture results.
     */
    private final int captureRequestCode = 234;
    private CountDownTimer countDownTimer;
    private final int tickMillis = 1000;
    private final int defaultAttempt = 1;
    /**
     * Request codes that onMessageShown uses to tell a user-save reply (2) from a phone-check
     * reply (1); requestPhoneVerification tags its task with phoneCheckCode.
     */
    private int userCheckCode = 2;
    private int phoneCheckCode = 1;
    private String phone;

    private BeanClienteUsuario clientUser;

    /**
     * Countdown length before resend is offered; this 15 s default is replaced by the remote value
     * in setupControls.
     */
    private int resendDelayMillis = 15 * 1000;

    /**
     * Counts sends: setupControls sets it to 1, retryVerification raises it to 2 with the first
     * send, and each resend adds one; sends are allowed while it is at most maxResends.
     */
    private int resendCount = 0;
    private int maxResends;
    /**
     * Verification codes returned by the server, compared case-insensitively by containsUsedCode;
     * because prepareAnimator is called with true here, codes from earlier sends stay accepted
     * after a resend.
     */
    private List<String> usedCodes = new ArrayList<>();
    /**
     * False selects the primary SMS URL, true the resend URL; it flips after every request, so
     * sends alternate primary, resend, primary.
     */
    private boolean alternateFlag = false;
    private AlertDialog dialog;
    private AlertDialog cancelDialog;

    /**
     * Characters one digit box must hold before focus moves to the next box.
     */
    private int codeLength = 1;

    /**
     * Wires one digit box into the chain: a full box moves focus forward, an emptied box moves
     * focus back, and a null neighbour marks the first or last box and disables that direction.
     */
    private void setupDigitAutoFocus(final EditText current, final EditText next, final EditText previous) {

        current.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (next == null)
                    return;

                String text = current.getText().toString();
                // With codeLength 1, typing "7" gives length 1 and focus jumps to next; pasting
                // "78" gives length 2 and focus stays.
                if (text.length() == codeLength) {
                    next.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (previous == null)
                    return;

                String text = current.getText().toString();
                // Runs after deletion, so clearing a box with backspace sends the cursor to the
                // previous box.
                if (text.isEmpty()) {
                    previous.requestFocus();
                }
            }
        });
    }

    private boolean containsUsedCode(String code) {
        for (String usedCode : usedCodes) {
            if (code.equalsIgnoreCase(usedCode))
                return true;
        }
        return false;
    }

    private void readPhoneFromIntent() {
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            phone = intentExtras.getString("EXTRA_KEY_CELULAR_VERIFICACION");
        }
    }

    private void clearSavedPhone() {
        PrefsUtils.setPreference(ActConfirmarSMSActualizar.this, "PREF_KEY_REGISTRO_SMS_TELEFONO", "");
    }

    private boolean animating = false;

    /**
     * With true the list of received codes is kept; with false it is cleared before a new cycle.
     */
    private void prepareAnimator(boolean animating) {
        this.animating = animating;
        if (!animating) {
            usedCodes = new ArrayList<>();
        }

        final Display mdisp = getWindowManager().getDefaultDisplay();
        DisplayMetrics dairy = new DisplayMetrics();
        mdisp.getMetrics(dairy);

        final float ejeY;
        ejeY = dairy.heightPixels;
        Log.i(getClass().getSimpleName(),"subPrepareAnimator.ejeY["+ejeY+"]");
    }


    /**
     * Builds a verification request with an empty code and sends it as an SmsSendTask tagged
     * phoneCheckCode, so the reply is handled in onMessageShown; any exception is only logged and
     * no reply follows.
     */
    private void requestPhoneVerification(String phone) {
        try {
            Log.i(getClass().getSimpleName(), "INFO <subHttpComprobarTelefono>: nroTelefono" + phone);
            BeanVerificacionTelefono beanVerificacionTelefono = new BeanVerificacionTelefono();
            beanVerificacionTelefono.setCodigoVerificacion("");
            beanVerificacionTelefono.setNroTelefono(phone);
            beanVerificacionTelefono.setVersionApp("4.0.7.1");

            // Alternates between the two SMS endpoints on each request
            String url;
            if (alternateFlag) {
                url = RemoteConfig.getSmsResendUrl(context);
            } else {
                url = RemoteConfig.getSmsUrl(context);
            }

            alternateFlag = !alternateFlag;
            new SmsSendTask(context, beanVerificacionTelefono, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, phoneCheckCode, url).executeTask(new Void[0]);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + ex.getMessage());
        }
    }

    private void showWelcomeDialog() {
        AlertBuilder builder = new AlertBuilder(context, getString(R.string.msg_bienvenido) + clientUser.getNombreCompleto());
        builder.setPositiveButtonListener(getString(R.string.msg_continuar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finishWithSuccess();
            }
        });
        dialog = builder.createDialog();
        dialog.show();
    }

    /**
     * Asks for confirmation before leaving: the positive button clears the stored registration
     * phone and reopens the edit-profile screen, the negative one just closes the dialog and keeps
     * the user here.
     */
    private void showCancelRegistrationDialog() {
        AlertBuilder builder = new AlertBuilder(context, getString(R.string.msg_back_completar_registrosms));
        builder.setPositiveButtonListener(getString(R.string.msg_volver), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
                clearSavedPhone();
                returnToProfile();
            }
        });

        builder.setNegativeButtonListener(getString(R.string.msg_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDialog.dismiss();
            }
        });
        cancelDialog = builder.createDialog();
        cancelDialog.show();
    }

    private void returnToProfile() {
        openEditProfileActivity();
    }

    /**
     * Shows the welcome dialog only when saveUserSession persisted both the client and the master
     * queries; otherwise it shows a toast and the user stays on this screen.
     */
    private void handleSaveUserResult(final long taskId) {
        if (saveUserSession(taskId)) {
            showWelcomeDialog();
        } else {
            ToastUtils.show(this, getString(R.string.msg_no_guarda_datos_equipo));
        }
    }

    /**
     * Accepts the code if it equals the current time code from AppHelper or any code the server
     * returned for this phone; a match finishes with RESULT_OK, anything else shows an error
     * dialog.
     */
    private void validateEnteredCode(String enteredCode) {
        if (enteredCode.equals(AppHelper.getTimeCode().trim()) || containsUsedCode(enteredCode.trim())) {
            finishWithSuccess();
        } else {
            DialogUtils.showMessage(context, getString(R.string.mp_verificar_codigo_incorrecto));
        }
    }

    private void startSmsRetriever() {
        com.google.android.gms.tasks.Task<Void> task = com.google.android.gms.auth.api.phone.SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        task.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Calls run in order: the phone must be read before the first send, retryVerification sends
     * the first SMS, and the remote resend delay is loaded before any countdown is created in
     * onMessageShown.
     */
    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_act_confirmar_smsactualizar);
        setLightStatusBar(false);

        readPhoneFromIntent();
        // Remote limit on sends; with 3, sends happen at resendCount 2 and 3, so the user gets two
        // resends before the link switches to the skip text.
        maxResends = RemoteConfig.getSmsRetryCount(context);

        setupDigitAutoFocus(codeDigit1, codeDigit2, null);
        setupDigitAutoFocus(codeDigit2, codeDigit3, codeDigit1);
        setupDigitAutoFocus(codeDigit3, codeDigit4, codeDigit2);
        setupDigitAutoFocus(codeDigit4, null, codeDigit3);
        resendCount=1;
        retryVerification();
        resendDelayMillis = RemoteConfig.getSmsResendTimeMillis(context);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelRegistrationDialog();
            }
        });

        phoneText.setText(phone);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the four boxes in order; empty boxes add nothing, so a partial entry
                // yields a shorter string that can only match if the server or time code is that
                // short.
                String enteredCode = codeDigit1.getText().toString() +
                        codeDigit2.getText().toString() +
                        codeDigit3.getText().toString() +
                        codeDigit4.getText().toString();
                validateEnteredCode(enteredCode);
            }
        });

        // Hidden until the countdown ends or a send fails, so a resend cannot be requested while a
        // code is still expected.
        resendText.setVisibility(View.GONE);
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Within the limit this clears the boxes, disables the link until the next reply
                // or countdown end, and sends again; past the limit the click leaves to the
                // profile screen.
                if (resendCount <= maxResends) {
                    startSmsRetriever();
                    resendCount++;
                    resendText.setEnabled(false);
                    codeDigit4.setText("");
                    codeDigit3.setText("");
                    codeDigit2.setText("");
                    codeDigit1.setText("");
                    codeDigit1.requestFocus();
                    requestPhoneVerification(phone);
                } else {
                    returnToProfile();
                }
            }
        });
    }

    public void showSmsSendError() {
        ToastUtils.show(this, "Hubo un error en el envio del SMS Por favor intente otra vez");
    }

    /**
     * Reopens the edit-profile screen with CLEAR_TOP, so an existing instance in the back stack is
     * brought forward and the screens above it, this one included, are removed; finish ends this
     * screen as well.
     */
    public void openEditProfileActivity() {
        Intent intent = new Intent(this, ActEditarPerfilV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Returns RESULT_OK to the caller; every successful path, from a typed code, an observed code
     * or the welcome dialog, ends here.
     */
    public void finishWithSuccess() {
        ToastUtils.show(this, "Se completo la comprobación correctamente");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Copies the ids and token from the task result into the client, marks no payment in progress,
     * saves the client and runs the master SQL batch only if that save succeeded; any exception
     * returns false.
     */
    public boolean saveUserSession(long taskId) {
        try {
            BeanResSuscriptor respuesta = (BeanResSuscriptor) getModel(taskId).getResult();

            clientUser.setIdCliente(respuesta.getIdCliente());
            clientUser.setIdEmpresa(respuesta.getIdEmpresa());
            clientUser.setUserTokenId(respuesta.getUserTokenId());
            clientUser.setFlagRealizandoPago(0);

            // Reports database errors to Crashlytics; a failure while reporting is only printed so
            // it cannot break the save.
            AppDao.ErrorCallback errorCallback = new AppDao.ErrorCallback() {
                @Override
                public void onError(Exception e) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } catch (Exception ig) {
                        ig.printStackTrace();
                    }
                }
            };
            AppDao daoU = new AppDao(this);

            boolean exito=false;
            if(daoU.grabarCliente(clientUser, errorCallback)) {
                if(daoU.executeSqlBatch(respuesta.getLstQueryMaestro(), errorCallback)){
                    exito=true;
                }
            }

            return exito;
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarUsuario>: " + ex.getMessage());
        }
        return false;
    }

    /**
     * The first call (resendCount 1) moves the count to 2, clears the boxes and sends the first
     * SMS.
     */
    public void retryVerification() {
        if (resendCount == 1) {
            resendCount = 2;
            codeDigit4.setText("");
            codeDigit3.setText("");
            codeDigit2.setText("");
            codeDigit1.setText("");
            codeDigit1.requestFocus();
            requestPhoneVerification(phone);
        } else finishWithSuccess();
    }

    @Override
    public void onMessageShown(long taskId) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // Dispatches finished tasks by status; OK_NOMSG replies are routed by their request code,
        // while all error statuses re-enable the resend link so the user can try again.
        switch (getStatusForId(taskId)) {
            case OK_NOMSG:
                if (getModel(taskId).getRequestCode() == userCheckCode) {
                    handleSaveUserResult(taskId);
                } else if (getModel(taskId).getRequestCode() == phoneCheckCode) {
                    BeanVerificacionTelefono result = (BeanVerificacionTelefono) getModel(taskId).getResult();
                    if (result != null &&
                            result.getCodigoVerificacion() != null) {
                        String code = result.getCodigoVerificacion();
                        usedCodes.add(code);
                        Log.e("verificacionTelefono", "Resposne = " + BeanMapper.toJson(result));
                    }
                    startSmsRetriever();
                    prepareAnimator(true);

                    // Cancelling the old timer keeps a single countdown running, so a late tick
                    // from an earlier send cannot overwrite the text.
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    countDownTimer = new CountDownTimer(resendDelayMillis, tickMillis) {
                        public void onTick(long millisUntilFinished) {
                            // Shows whole seconds left, truncated: 14999 ms displays 14.
                            Object[] parts = {"" + (millisUntilFinished / 1000)};
                            String text = getString(R.string.mp_verificar_reenviar_sms, parts);
                            countdownText.setText(text);
                        }

                        public void onFinish() {
                            // When sends are used up the link shows the skip text, matching the
                            // click handler, which then leaves instead of resending.
                            int textId = resendCount > maxResends ?
                                    R.string.mp_verificar_reenviar_sms_omitir :
                                    R.string.mp_verificar_reenviar_sms_text;
                            String text = getString(textId);
                            resendText.setText(text);
                            resendText.setVisibility(View.VISIBLE);
                            resendText.setEnabled(true);
                        }
                    }.start();

                    codeDigit1.requestFocus();
                    bindKeyboard(codeDigit1);
                }
                break;
            case ERROR_NOMSG:
            case ERROR_MSG:
            case ALGUNERROR:
                showSmsSendError();
                resendText.setText(getString(resendCount > maxResends ?
                        R.string.mp_verificar_reenviar_sms_omitir :
                        R.string.mp_verificar_reenviar_sms_text));
                resendText.setVisibility(View.VISIBLE);
                resendText.setEnabled(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == captureRequestCode) {
            Bitmap bitmap = ImagePicker.getBitmapFromResult(this, requestCode,
                    resultCode, data);
            if (bitmap != null) {
                try {
                    ImageUtils.scaleBitmap(bitmap);
                } catch (Exception ex) {
                    Log.e(getClass().getSimpleName(), "ERROR <onActivityResult>:" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Registers for EventNotifier before setup so a code delivered by the observer reaches update.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters the observer and stops the countdown so no callback touches this finished
        // activity's views.
        EventNotifier.getInstance().deleteObserver(this);
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object arg) {
        String data = String.valueOf(arg);
        validateEnteredCode(data);
    }
}
