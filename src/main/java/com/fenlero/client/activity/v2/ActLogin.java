/*
 * Runs the client login screen. It builds a phone-number form and an email/password form, sends
 * what the user enters to the server through asynchronous tasks, and handles each reply in
 * onMessageShown according to the request code the task was started with. A phone login runs as a
 * phone check (request 7), then the SMS confirmation screen, then onActivityResult, then a
 * phone-session user validation. An email login goes straight to a user validation. A successful
 * validation usually ends in saveUsuarioAndContinue, which stores the client locally and opens the
 * service screen. The usuario field is filled from the launching intent before the base class's
 * onCreate runs, and it supplies the client type and id sent with every validation.
 */
package com.fenlero.client.activity.v2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.ActRegistroCorporativo;
import com.fenlero.client.activity.ActRegistroParticular;
import com.fenlero.client.taxidirectocliente.R;

import app.adapters.CancelReasonAdapter;
import inject.BindView;
import app.base.BaseActivity;
import app.config.AppHelper;
import app.config.ClientChecks;
import app.config.RegisterFlags;
import app.config.RemoteConfig;
import si.AppDao;
import si.ServiceTypeStore;
import app.taxi.map.NetworkUtils;
import app.dialog.AlertBuilder;
import app.dialog.BottomSheetAlert;
import app.dialog.DialogUtils;
import app.instance.InstanceSelector;
import app.model.AppConstants;
import app.model.DateUtil;
import app.model.ImageUtils;
import app.model.PrefsUtils;
import app.model.UiUtils;
import app.network.RecoverPasswordTask;
import app.push.OneSignalIdHelper;
import ui.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.country.CountryCodePicker;
import pe.com.renlerel.bean.BeanCamposXMLCombo;
import pe.com.renlerel.bean.BeanCamposXMLTexto;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanDescMaestros;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanValidarClienteTlf;
import pe.com.renlerel.bean.BeanVerificacionTelefono;
import pe.com.renlerel.http.PhoneVerificationTask;
import pe.com.renlerel.http.ValidateUserTask;
import pe.com.renlerel.http.ValidateUserVersionTask;
import pe.com.renlerel.http.ValidarUsuarioTask;

/**
 * Results of the server tasks started here come back through the base class and are read with
 * getModel, getStatusForId and getMessage inside the onMessageShown override. A bottom sheet
 * handles password recovery, and bottom-sheet dialogs offer phone and WhatsApp support.
 */
public class ActLogin extends BaseActivity {
    @BindView(R.id.edt_login_email)
    EditText emailEdit;
    @BindView(R.id.edt_recuperaremail)
    EditText recoverEmailEdit;
    @BindView(R.id.edt_login_contra)
    EditText passwordEdit;
    @BindView(R.id.login_lyt_contrasena)
    MaterialCardView passwordCard;
    @BindView(R.id.login_lyt_correo_recuperarpass)
    MaterialCardView recoverEmailCard;
    @BindView(R.id.img_verificacionnumero)
    ImageView verificationImage;
    /**
     * Combines the selected country code with phoneEdit, which is registered near the end of
     * setupControls. The continue button uses it to get the full number and to check whether that
     * number is valid.
     */
    @BindView(R.id.rera_ccp_country)
    CountryCodePicker countryPicker;
    /**
     * Fields without BindView, such as this one and titleLogin, are looked up with findViewById at
     * the start of setupControls.
     */
    private AppCompatTextView emailSubtitle;
    @BindView(R.id.edt_icon_email)
    ImageView emailIcon;
    @BindView(R.id.txvtitleerror)
    AppCompatTextView errorTitle;
    private AppCompatTextView titleLogin;
    @BindView(R.id.lyt_edittextnumero)
    LinearLayout phoneInputLayout;
    @BindView(R.id.rera_edt_celular)
    AppCompatEditText phoneEdit;
    @BindView(R.id.rera_btn_continuar)
    Button btnContinue;
    @BindView(R.id.imv_logo)
    View logoView;
    @BindView(R.id.btn_loginbiometric)
    AppCompatTextView btnBiometric;
    @BindView(R.id.btn_registrar)
    TextView btnRegister;
    @BindView(R.id.btn_iniciarsesioncorporativo)
    MaterialButton btnCorporateLogin;
    @BindView(R.id.btn_registro_corporativo)
    Button btnRegistroCorporativo;
    @BindView(R.id.btn_solicitarpassword)
    Button btnRequestPassword;
    @BindView(R.id.btn_backcambiarpassword)
    AppCompatImageButton btnBackPassword;
    @BindView(R.id.btnayuda)
    Button btnHelp;
    @BindView(R.id.img_backarrowlogin)
    AppCompatImageButton imgBackArrow;
    @BindView(R.id.btn_login_ingresar)
    Button btnLogin;
    @BindView(R.id.rlayout_correo)
    View emailLayout;
    @BindView(R.id.rlayout_telefono)
    View phoneLayout;
    @BindView(R.id.dialog_cambiarpassword)
    View changePasswordView;
    @BindView(R.id.lytbotonesloginnumero)
    View phoneButtonsLayout;
    @BindView(R.id.lytbotonlogincorporativo)
    View corporateButtonsLayout;
    @BindView(R.id.btn_recuperar_contra)
    TextView btnRecoverPassword;
    @BindView(R.id.aca_txvInstancia)
    TextView instanceText;
    /**
     * Controls the password-recovery sheet built around changePasswordView. Its state also decides
     * what the back key does in onBackPressed.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Created once in setupControls with a main-thread executor. The login button at the bottom of
     * the screen reuses it with promptInfo.
     */
    private BiometricPrompt biometricPrompt;
    private Executor executor;
    private BiometricPrompt.PromptInfo promptInfo;
    /**
     * Assigned twice. setupPhoneLoginDialog first points it at the button inside the phone-login
     * dialog, and setupControls then points it at the screen's own button with the same id. Both
     * buttons open supportDialog.
     */
    private MaterialButton supportButton;
    private BottomSheetDialog supportDialog;
    /**
     * Shared by showMessageDialog and showCorporateDialog. Each call replaces it, so a button
     * click dismisses whichever of the two dialogs was created last.
     */
    private AlertDialog messageDialog;
    private MaterialButton whatsappHelpButton;
    private MaterialButton phoneHelpButton;
    private MaterialButton dismissHelpButton;
    /**
     * Extras handed on to the individual registration screen when showFacebookRegister is
     * confirmed.
     */
    private Bundle registrationExtras;
    /**
     * Full international number read from countryPicker when the continue button is pressed.
     * openSmsConfirmation later passes it to the SMS screen.
     */
    private String fullPhoneNumber;
    /**
     * Request codes tag each server task so onMessageShown can tell the replies apart.
     * codeDescargarMaestros and codeSesionCorporativa share the value 2. The first is compared
     * with task request codes, the second with tipoUsuario.
     */
    private final int codeDescargarMaestros = 2;
    private final int codeInicio = 0;
    private final int codeSesionCorporativa = 2;
    private final int codeValidarConfig = 3;
    private final int codeRecuperarContrasena = 4;
    private final int codeCambioPassword = 11;
    private final int codeValidarUsuario = 1;
    private final int codeTipoUsuario = 10;
    private final int codeFacebook = 5;
    private final int codeValidarUsuarioMaestros = 6;
    private final int codeValidarTelefonoMaestros = 8;
    /**
     * When true, the main login button and a successful biometric check both send a password reset
     * instead of logging in. The back key turns it off again through refreshLoginMode.
     */
    private boolean recoveryMode = false;
    /**
     * Set after a user or master data is saved, and read by continueAfterSave. Both of its
     * branches end at the service screen through openServiceActivity.
     */
    private boolean maestrosPending = false;
    /**
     * The last known client. It comes from the BeanUsuario extra in onCreate and is replaced by
     * the server result in saveUsuario. Its client type and id go into the BeanConfig of every
     * validation request.
     */
    private BeanClienteUsuario usuario = new BeanClienteUsuario();
    /**
     * Full-screen, non-cancelable dialog built in setupPhoneLoginDialog. Its continue button
     * records in preferences that the phone-login notice was seen.
     */
    private Dialog phoneLoginDialog;
    private boolean loginPending = false;
    private boolean loginInProgress = false;
    /**
     * Instance picker built once by setupInstanceDialog. showInstanceSelector gives it a new
     * adapter each time it opens.
     */
    private BottomSheetAlert instanceDialog;
    private CancelReasonAdapter instanceAdapter;
    private RecyclerView instanceList;
    /**
     * Each support-style dialog keeps its own field so that its button listeners can dismiss
     * exactly the dialog they belong to.
     */
    private AlertDialog clientNotFoundDialog;
    private AlertDialog loginValidationDialog;
    /**
     * The activity itself, captured when the object is built. Inner listeners use it where they
     * need a Context.
     */
    private Context appContext = this;
    /**
     * TIPO DE USUARIO
     * 1.- Usuario particular.
     * 2.- Usuario empresarial.
     */
    private int tipoUsuario = 0;

    /**
     * Builds the whole screen. It inflates the layout, wires input feedback, focus colours,
     * biometric login and every button, then picks which form to show from the intent's
     * tipoUsuario and the remote config flags. The dialogs are built near the end of the method,
     * but the listeners only use them on click, after this method has finished.
     */
    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_login);

        // Runs before supportButton is looked up in the screen layout further down. That lookup
        // overwrites the field, so later code in this method acts on the screen's button, not the
        // dialog's.
        setupPhoneLoginDialog();

        // Reset to no on every setup. Only the phone-login dialog's continue button sets it to si.
        PrefsUtils.setPreference(getApplicationContext(), "PREF_KEY_POPUPLOGOUT", "no");

        titleLogin = findViewById(R.id.txttitulologin);
        emailSubtitle = findViewById(R.id.txtcorreoparticularoempresarial);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {

                String numero = s.toString();
                // Only lengths 9, 0 and 1 restore the normal icon, background and text colour. Any
                // other length keeps the error style the continue button may have applied. For
                // example, typing a fifth digit after an error keeps the error colours, and
                // reaching nine characters clears them.
                if (numero.length() == 9 || numero.length() == 0 || numero.length() == 1) {

                    verificationImage.setImageResource(R.drawable.img_codigoverificacion);
                    phoneInputLayout.setBackground(UiUtils.getDrawable(context,R.drawable.bg_edittextlogin));
                    phoneEdit.setTextColor(UiUtils.getColor(context, R.color.background_black));

                }
            }
        });

        recoverEmailEdit.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String email = s.toString();

                // Once the field is empty or down to one character, the mail icon, black text and
                // hidden error line replace the error or success look set by validateRecoverEmail,
                // showRecoverPasswordError or showRecoverPasswordSuccess.
                if (email.length() == 0 || email.length() == 1) {
                    Drawable[] drawables = recoverEmailEdit.getCompoundDrawablesRelative();
                    Drawable mailIcon = getResources().getDrawable(R.drawable.ic_mail);
                    recoverEmailEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(mailIcon, drawables[1], drawables[1] , drawables[3]);
                    recoverEmailEdit.setTextColor(context.getColor(R.color.background_black));
                    errorTitle.setVisibility(View.GONE);

                }
            }
        });


        // Defaults to 0 when the extra is absent. Only the value 2 (codeSesionCorporativa) changes
        // the layout here: it switches to the corporate email form with the same view changes as
        // switchToCorporateMode.
        tipoUsuario = getIntent().getIntExtra("tipoUsuario", 0);
        if(tipoUsuario != codeValidarUsuario) {
            if (tipoUsuario == codeSesionCorporativa) {
                titleLogin.setText("Ingresa con tu usuario de\nempresa para viajar");
                emailSubtitle.setText("Ingresa tu correo empresa.");
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
                phoneButtonsLayout.setVisibility(View.GONE);
                corporateButtonsLayout.setVisibility(View.VISIBLE);
            }
        }

        // Must run before any recovery-sheet listener fires, because those listeners call
        // bottomSheetBehavior directly.
        setupBottomSheet();

        MaterialCardView lytCorreo = findViewById(R.id.login_lyt_correo);
        MaterialCardView lytContrasena = findViewById(R.id.login_lyt_contrasena);
        AppCompatEditText edtCorreo = findViewById(R.id.edt_login_email);
        AppCompatEditText edtContrasena = findViewById(R.id.edt_login_contra);
        ImageButton btnMostrarContrasena = findViewById(R.id.btn_show_hide_password);
        supportButton = findViewById(R.id.btnsoporteayuda);

        // With the new phone-login flag off, the screen falls back to the email and password form
        // and hides the continue and support buttons.
        if(!RemoteConfig.isNewLoginWithNumberV28(appContext)) {
            supportButton.setVisibility(View.GONE);
            btnContinue.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);

        }

        // supportDialog is created later in this method by setupSupportDialog. The listener reads
        // it only on click, after setup has finished.
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportDialog.show();
            }
        });

        btnMostrarContrasena.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the direction from the current transformation: masked text becomes plain
                // with the open-eye icon, and plain text is masked again. Afterwards the cursor is
                // put back at the end of the text.
                if (edtContrasena.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    edtContrasena.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                    btnMostrarContrasena.setImageResource(R.drawable.ic_openpassword);
                } else {
                    edtContrasena.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btnMostrarContrasena.setImageResource(R.drawable.ic_closepassword);
                }
                edtContrasena.setSelection(edtContrasena.getText().length());
            }
        });
        // All three focus listeners give their field and card the same pair of colour sets, one
        // for focused and one for unfocused. The password listener also tints the show/hide
        // button.
        edtCorreo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    lytCorreo.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorfondofocusregistro)));
                    edtCorreo.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAzulMedioDirecto)));
                    lytCorreo.setStrokeColor(getResources().getColor(R.color.colorAzulMedioDirecto));
                    edtCorreo.setHintTextColor(getResources().getColor(R.color.colorAzulMedioDirecto));
                } else {
                    lytCorreo.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorfondounfocusregistro)));
                    edtCorreo.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.colordrawableleft)));
                    lytCorreo.setStrokeColor(getResources().getColor(R.color.colordrawableleft));
                    edtCorreo.setHintTextColor(getResources().getColor(R.color.colordrawableleft));
                }
            }
        });

        recoverEmailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    recoverEmailCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorfondofocusregistro)));
                    recoverEmailEdit.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAzulMedioDirecto)));
                    recoverEmailCard.setStrokeColor(getResources().getColor(R.color.colorAzulMedioDirecto));
                    recoverEmailEdit.setHintTextColor(getResources().getColor(R.color.colorAzulMedioDirecto));
                } else {
                    recoverEmailCard.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorfondounfocusregistro)));
                    recoverEmailEdit.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.colordrawableleft)));
                    recoverEmailCard.setStrokeColor(getResources().getColor(R.color.colordrawableleft));
                    recoverEmailEdit.setHintTextColor(getResources().getColor(R.color.colordrawableleft));
                }
            }
        });

        edtContrasena.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    lytContrasena.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorfondofocusregistro)));
                    edtContrasena.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAzulMedioDirecto)));
                    lytContrasena.setStrokeColor(getResources().getColor(R.color.colorAzulMedioDirecto));
                    edtContrasena.setHintTextColor(getResources().getColor(R.color.colorAzulMedioDirecto));
                    btnMostrarContrasena.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAzulMedioDirecto)));
                } else {
                    lytContrasena.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorfondounfocusregistro)));
                    edtContrasena.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.colordrawableleft)));
                    lytContrasena.setStrokeColor(getResources().getColor(R.color.colordrawableleft));
                    edtContrasena.setHintTextColor(getResources().getColor(R.color.colordrawableleft));
                    btnMostrarContrasena.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.colordrawableleft)));
                }
            }
        });

        // With the main-thread executor, the callbacks below can change views and start tasks
        // directly.
        executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Reached for any terminal error, including the user pressing the negative
                // Cancelar button, and always shows the cancelled toast.
                super.onAuthenticationError(errorCode, errString);
                ToastUtils.showDuration(appContext, "Autenticación cancelada", Toast.LENGTH_SHORT);
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for a rejected fingerprint or face while the prompt stays open. It only
                // shows a toast and does not end the attempt.
                super.onAuthenticationFailed();
                ToastUtils.showDuration(appContext, "Autenticación fallida : No ha ingresado credenciales para validar", Toast.LENGTH_SHORT);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                ToastUtils.showDuration(appContext, "Autenticación correcta : Bienvenido", Toast.LENGTH_SHORT);
                // Makes the same three-way choice as the login button. Recovery mode comes first,
                // then the hidden instance code, then a normal login.
                if (recoveryMode) {
                    validateEmailAction();
                } else if(showInstanceSelector()) {
                    return ;
                } else {
                    try {
                        // These preferences are rewritten by loginWithCredentials and
                        // validateLoginCredentials on every attempt, even with empty fields. The
                        // biometric login therefore replays the last typed credentials, not the
                        // current contents of the fields.
                        String email = PrefsUtils.getPreference(context, "PREF_KEY_CORREO");
                        String password = PrefsUtils.getPreference(context, "PREF_KEY_CONTRASEÑA");

                        BeanClienteUsuario clienteUsuario = new BeanClienteUsuario();
                        clienteUsuario.setEmail(email);
                        clienteUsuario.setClave(password);
                        clienteUsuario.setCodigoIMEI(OneSignalIdHelper.fetchPushId());
                        // Both branches of the flag check pass appContext, so the phone number is
                        // read the same way either way.
                        clienteUsuario.setCelular(AppHelper.getPhoneNumber(ClientChecks.hasFeatureFlag(appContext) ? appContext : appContext));

                        BeanConfig configuracion = new BeanConfig();
                        configuracion.setCodApp("A");
                        configuracion.setCodTipoCliente(usuario.getTipoCliente());
                        configuracion.setIdCliente(usuario.getIdCliente());
                        configuracion.setVersionName("4.0.7.1");
                        configuracion.setVersionCode(4071);
                        configuracion.setDeviceName(NetworkUtils.getDeviceName());
                        configuracion.setVersionSDK(Build.VERSION.SDK_INT);
                        configuracion.setImei(OneSignalIdHelper.fetchPushId());
                        configuracion.setUpdateImei(true);
                        clienteUsuario.setClientConfig(configuracion);
                        Log.i(getClass().getSimpleName(), "subHttpValidarUsuarioWithMaestros.clienteUsuario:[" + clienteUsuario.getEmail() + "]");
                        // Unlike the typed login, this path uses ValidateUserTask. Its reply is
                        // still handled under codeValidarUsuarioMaestros, ending in
                        // saveUsuarioAndContinue like a normal email login.
                        new ValidateUserTask(ActLogin.this, clienteUsuario, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeValidarUsuarioMaestros).execute();

                    } catch(Exception e){
                        // A failure while building the request is only logged, and the user stays
                        // on the screen with no message.
                        e.printStackTrace();
                        Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuarioWithMaestros>: " + e.getMessage());
                    }
                }
            }
        });
        // The negative button text is required here because device-credential fallback is not
        // enabled. Pressing that button reaches onAuthenticationError.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric Authentication")
                .setSubtitle("Login using fingerprint or face")
                .setNegativeButtonText("Cancelar")
                .build();
        // Boton inferior de login biometrico.
        btnBiometric.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biometricPrompt.authenticate(promptInfo);

            }
        });

        PrefsUtils.setPreference(context, "PREF_KEY_MOSTRAR_PROMP_MATERIAL", "");
        PrefsUtils.setPreference(context, "PREF_KEY_PREDETERMINADO", "");
        setLightStatusBar(true);

        // Tapping the logo leaves for the quick registration screen, clearing activities above it,
        // and finishes this one.
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent menuIntent = new Intent(appContext, ActRegistroRapido.class);
                menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(menuIntent);
                finish();
            }
        });
        // setupInstanceDialog must run before any click can reach showInstanceSelector, which
        // needs instanceList and instanceDialog.
        setupInstanceDialog();
        setupSupportDialog();
        initPlaceholder();

        // Ocultar la opcion de registro corporativo desde el APP
        if(RemoteConfig.isHideCorporateRegistration(context)) {
            btnRegistroCorporativo.setVisibility(View.GONE);
        }
        // Prefills the form from usuario, which onCreate may have loaded from the BeanUsuario
        // extra. Without that extra, the fields get whatever a fresh BeanClienteUsuario returns.
        emailEdit.setText(usuario.getEmail());
        passwordEdit.setText(usuario.getClave());
        btnRecoverPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the sheet triggers the expanded-state callback, which re-enables the
                // request button.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters. Recovery mode wins first, then the hidden instance code in
                // the phone field, and only then does a normal email session start.
                if(recoveryMode) {
                    validateEmailAction();
                } else if(showInstanceSelector()) {
                    return;
                } else {
                    loginWithCredentials("iniciosesion.normal", new BeanValidarClienteTlf());
                }

            }
        });
        btnRequestPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateRecoverEmail();
            }
        });
        btnBackPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collapses only from the expanded state. The collapse callback then resets the
                // recovery field.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        btnCorporateLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Corporate login goes through validateLoginCredentials. Its reply is accepted
                // only when tipoUsuario is corporate.
                validateLoginCredentials();
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A valid full number starts the server phone check. An invalid one first gets a
                // chance to match the hidden instance code, and otherwise the field switches to
                // its error look.
                fullPhoneNumber = countryPicker.getFullNumberWithPlusTrim();
                if(fullPhoneNumber != "")  {
                    if(countryPicker.isValidFullNumber()) {
                        validateUserPhone();
                        return;
                    }
                    if (showInstanceSelector()) {
                        return;
                    }
                }
                // This error look stays until the TextWatcher sees a length of 9, 0 or 1 again.
                phoneInputLayout.setBackground(UiUtils.getDrawable(context,R.drawable.bg_edittextlogin_error));
                phoneEdit.setTextColor(UiUtils.getColor(context, R.color.errorloginnumero));
                verificationImage.setImageResource(R.drawable.img_numeroincorrectovtwo);
            }
        });
        // From here on, the picker reads the typed digits from phoneEdit for the full-number calls
        // in the continue button. Auto-detect lets it choose the starting country itself.
        countryPicker.registerPhoneEditText(phoneEdit);
        countryPicker.setAutoDetectEnabled(true);

        // v1 and w1 open the individual and corporate registration screens over this one. A1
        // returns to the login menu and finishes this screen.
        btnRegister.setOnClickListener(v -> v1());
        btnRegistroCorporativo.setOnClickListener(v -> w1());
        imgBackArrow.setOnClickListener(v -> A1());
        btnHelp.setOnClickListener(view -> {
            openAyudaLogin();
        });

        // Eliminar archivos descargados.
        deleteDownloadedFiles();
        // An empty instance type hides the label. Otherwise the label shows the value returned by
        // AppHelper.getInstanceType.
        String instanceType = AppHelper.getInstanceType(context);
        if(!instanceType.isEmpty()) {
            instanceText.setText(instanceType);
        } else {
            instanceText.setVisibility(View.GONE);
        }
    }


    /**
     * Switches the screen in place to the corporate email form. It sets tipoUsuario to
     * codeSesionCorporativa, which the codeTipoUsuario reply later requires before it saves a
     * corporate client.
     */
    public void switchToCorporateMode() {
        Intent menuIntent = new Intent(this, ActLogin.class);
        menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tipoUsuario = codeSesionCorporativa;

        titleLogin.setText("Ingresa con tu usuario de\nempresa para viajar");
        emailSubtitle.setText("Ingresa tu correo empresa.");
        phoneLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.VISIBLE);
        phoneButtonsLayout.setVisibility(View.GONE);
        corporateButtonsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Goes back to the login menu with CLEAR_TOP and finishes this screen.
     */
    public void A1() {
        Intent menuIntent = new Intent(this, ActLoginMenu.class);
        menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(menuIntent);
        finish();
    }
    /**
     * Opens individual registration. This screen is not finished, so back returns here.
     */
    public void v1() {
        Intent intent = new Intent(ActLogin.this, ActRegistroParticular.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    /**
     * Opens corporate registration. This screen is not finished, so back returns here.
     */
    public void w1() {
        Intent intent = new Intent(ActLogin.this, ActRegistroCorporativo.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Used by the register button of the client-not-found dialog. It uses setFlags, so CLEAR_TOP
     * is the only flag, and this screen is finished.
     */
    public void x1() {
        Intent intent = new Intent(this, ActRegistroRapido.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    /**
     * Formats today's date with DateUtil, stores it as a preference and reports whether that
     * worked. An exception is logged and gives false. saveConfig calls this first and ignores the
     * result.
     */
    private boolean saveDailyDownloadDate() {
        boolean valorRetornar = false;

        try{
            String fechaDescargaDiaria = DateUtil.format(DateUtil.Format.DATE);
            Log.i(getClass().getSimpleName(), "INFO <subGrabarFechaDescargaDiaria>: fechaDescargaDiaria " + fechaDescargaDiaria);

            // Grabar Preferencia
            PrefsUtils.setPreference(this, "", fechaDescargaDiaria);
            valorRetornar = true;

        }catch (Exception e){
            // Capturar el error
            Log.e(getClass().getSimpleName(), "ERROR <subGrabarFechaDescargaDiaria>: " + e.getMessage());
        }

        return valorRetornar;
    }
    /**
     * Reads the finished task's result as a BeanClienteUsuario, logs the login (flagged true when
     * the request code is 7), and makes it the current usuario. It then writes the client and its
     * master SQL batch. It returns true only when both writes succeed. Any exception, such as a
     * result of another type failing the cast, gives false.
     */
    public boolean saveUsuario(long idService) {
        boolean result = false;
        try {
            final BeanClienteUsuario clienteUsuario = (BeanClienteUsuario) getModel(idService).getResult();
            if (getModel(idService).getRequestCode() == 7) {
                ApplicationClass.logLogin(clienteUsuario.getNombreCompleto(), true);
            } else {
                ApplicationClass.logLogin(clienteUsuario.getNombreCompleto(), false);

            }

            // usuario and clienteUsuario now refer to the same object, so the push id and the zero
            // payment flag set next are both part of the saved client.
            usuario = clienteUsuario;
            clienteUsuario.setCodigoIMEI(OneSignalIdHelper.fetchPushId());

            usuario.setFlagRealizandoPago(0);

            // No mostrar errores al usuario
            AppDao.ErrorCallback saveCallback = new AppDao.ErrorCallback() {
                @Override
                public void onError(Exception e) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            // Save errors are only reported to Crashlytics through the callback. The boolean
            // returned by each DAO call still decides the result.
            AppDao dao = new AppDao(this);
            // The master batch is written only after the client row is saved, so a failed client
            // write skips the batch and returns false.
            if (dao.grabarCliente(usuario, saveCallback)) {
                // Grabación de los QueryMaestro
                if(dao.executeSqlBatch(clienteUsuario.getLstQueryMaestro(), saveCallback)) {
                    result = true;
                }

            }

            return result;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarUsuario>: " + e.getMessage());
            return false;
        }
    }

    /**
     * On success, maestrosPending is taken from AppHelper.hasDynamicFields and the flow continues
     * to the service screen. A failed save shows a toast and the user stays on the login screen.
     */
    private void saveUsuarioAndContinue(long idHttpResultado) {
        if (saveUsuario(idHttpResultado)) {
            maestrosPending = AppHelper.hasDynamicFields(this);
            continueAfterSave();
        } else {
            ToastUtils.show(this, getString(R.string.msg_no_guarda_datos_equipo));
        }
    }

    /**
     * Writes the item list of each combo that has one and counts the failed writes. Combos with a
     * null item list are skipped. For example, three combos, one with null items and one whose
     * write fails, give a count of 1 and return false. An exception, such as a null combo list,
     * also returns false.
     */
    private boolean validateComboItems (BeanDescMaestros descargarMaestrosResponse) {
        int itemsNoGrabados = 0;
        List<BeanCamposXMLCombo> listBeanCamposXMLCombo = descargarMaestrosResponse.getListBeanCamposXMLCombo();
        try{
            // Grabar BeanCamposXMLComboItems en la BD
            AppDao dao = new AppDao(this);
            for(BeanCamposXMLCombo beanCamposXMLCombo : listBeanCamposXMLCombo){
                if(beanCamposXMLCombo.getLstBeanCamposXMLComboItems() != null
                        && !dao.grabarCamposXMLComboItems(beanCamposXMLCombo.getLstBeanCamposXMLComboItems())){
                    itemsNoGrabados++;
                }
            }


        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarCamposXMLComboItems>: " + e.getMessage());
            return false;
        }

        return itemsNoGrabados <= 0;
    }

    /**
     * Saves combo fields with their items, then text fields, each only when its list is present. A
     * null list is skipped and counts as success, so two null lists return true without touching
     * the database. A failed combo save returns false before the text fields are tried.
     */
    private boolean validateCamposXML(BeanDescMaestros descargarMaestrosResponse) {
        final List<BeanCamposXMLCombo> beanCamposXMLCombos = descargarMaestrosResponse.getListBeanCamposXMLCombo();
        final List<BeanCamposXMLTexto> beanCamposXMLTextos = descargarMaestrosResponse.getListBeanCamposXMLTexto();

        AppDao dao = new AppDao(this);
        if (beanCamposXMLCombos != null || beanCamposXMLTextos != null) {
            if (beanCamposXMLCombos != null) {
                if (!dao.grabarCamposXMLCombo(beanCamposXMLCombos) || !validateComboItems(descargarMaestrosResponse)) {
                    return false;
                }
            } else {
                Log.i(getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLCombos == null ");
            }
            if (beanCamposXMLTextos != null) {
                return dao.grabarCamposXMLTexto(beanCamposXMLTextos);
            }
            Log.i(getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLTextos == null ");
            return true;

        } else {
            Log.i(getClass().getSimpleName(), "Info <subValidarCamposXML>: beanCamposXMLCombos == null -- beanCamposXMLTextos == null  ");
            return true;
        }
    }

    /**
     * Calls dao.borrarDatosBD, then writes each master list in turn. The && chain stops at the
     * first failed write, leaving the later lists unwritten, and shows a retry toast. Unlike
     * saveUsuarioAndContinue, this method only stores data and does not move on to another screen.
     */
    private void saveMaestrosData(long idHttpResultado){
        Log.v(getClass().getSimpleName(), "subGuardarDataMaestra");

        // Obtener la data del Servicio
        final BeanDescMaestros beanDescMaestros =  (BeanDescMaestros)getModel(idHttpResultado).getResult();
        // Grabar la información
        AppDao dao = new AppDao(this);

        dao.borrarDatosBD();

        if (new ServiceTypeStore(context).saveServiceTypes(beanDescMaestros.getListBeanTServicio()) &&
                dao.grabarParametros(beanDescMaestros.getListParametro()) &&
                dao.grabarMotivosCancelacion(beanDescMaestros.getListMotivoCancelacion()) &&
                dao.grabarLugaresFavorito(beanDescMaestros.getListLugarFavorito()) &&
                validateCamposXML(beanDescMaestros) &&
                dao.grabarFavoritos(beanDescMaestros.getListBeanFavoritos()) &&
                dao.grabarTiposPago(beanDescMaestros.getListBeanTipoPago())) {

            // Reached only when every write succeeded. For example, 0 combo fields and 2 text
            // fields set maestrosPending to true.
            if (beanDescMaestros.getListBeanCamposXMLCombo().size() == 0 && beanDescMaestros.getListBeanCamposXMLTexto().size() == 0) {
                // no existe campos por registrar
                maestrosPending = false;
            } else {
                // si existe, debe ser completado.
                maestrosPending = true;
            }

        } else {
            ToastUtils.show(this, getString(R.string.msg_intente_otra_vez));
        }
    }
    /**
     * Records the daily download date, stores the configuration as JSON under
     * ConfiguracionServicio, then continues to the service screen. A null configuration, which the
     * error replies pass in, is stored as an empty string. A serialisation failure also stores an
     * empty string, and both paths continue.
     */
    private void saveConfig(BeanConfig configuracion){
        saveDailyDownloadDate();

        try {
            String configuracionJson;

            //Incluir el null, por si falla el httpResponse
            if(configuracion == null){
                configuracionJson = "";
            } else {
                configuracionJson = BeanMapper.toJson(configuracion);
            }

            Log.i(getClass().getSimpleName(), "subGuardarParametrosConfig info preferenciaGuardar:[" + configuracionJson + "]");
            PrefsUtils.setPreference(this, "ConfiguracionServicio", configuracionJson);
            continueAfterSave();

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subGuardarParametrosConfig>:" + e.getMessage());
            PrefsUtils.setPreference(this, "ConfiguracionServicio", "");
            continueAfterSave();
        }
    }
    /**
     * Both branches open the service screen. maestrosPending only chooses whether the call goes
     * through proceedAfterLogin.
     */
    private void continueAfterSave() {
        if (maestrosPending) {
            proceedAfterLogin();
        } else {
            navigateToService();
        }
    }

    private void initPlaceholder() {}
    /**
     * Opens the login help screen without a transition animation. This screen stays in the back
     * stack.
     */
    private void openAyudaLogin() {
        Intent intent = new Intent(this, ActAyudaLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
    /**
     * Starts the service screen and finishes the login screen straight away, so back from the
     * service screen does not come here.
     */
    public void openServiceActivity() {
        Intent intent = new Intent(this, ActServiceBeforeCreate.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);
        finish();
    }
    /**
     * Deletes each entry directly inside the image directory, one level deep, and ignores failed
     * deletions. A path that is not a directory is left alone.
     */
    private void deleteDownloadedFiles() {
        String mExternalPath = ImageUtils.getImageDir(getContext());

        File files = new File(mExternalPath);
        if (files.isDirectory()) {
            for (String s: files.list()) {
                File file = new File(files, s);
                file.delete();
            }
        }
    }

    /**
     * Snaps any drag back to expanded, so in this class the sheet closes only through the back
     * arrow, the back key, or the timed collapse after a successful request.
     */
    private void setupBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(changePasswordView);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                // Expanding re-enables the request button that a successful request disabled.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    setLightStatusBar(true);
                    btnRequestPassword.setEnabled(true);
                }
                // Collapsing fully resets the recovery field. The keyboard closes, the icon and
                // colours return to their defaults, the text is cleared, focus is dropped and the
                // error line is hidden, ready for the next opening.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    hideKeyboard();
                    Drawable[] drawables = recoverEmailEdit.getCompoundDrawablesRelative();
                    Drawable mailIcon = getResources().getDrawable(R.drawable.ic_mail);
                    recoverEmailEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(mailIcon, drawables[1], drawables[1], drawables[3]);
                    recoverEmailEdit.setTextColor(context.getColor(R.color.background_black));
                    recoverEmailCard.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.colordrawableleft)));
                    recoverEmailEdit.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.colordrawableleft)));
                    recoverEmailEdit.setHintTextColor(context.getColor(R.color.colordrawableleft));
                    recoverEmailEdit.setText("");
                    recoverEmailEdit.clearFocus();
                    errorTitle.setVisibility(View.GONE);
                }
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    hideKeyboard();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
    }
    /**
     * Sends a password reset for the main email field. The reply comes back under
     * codeRecuperarContrasena and updates the recovery sheet's field. An empty email shows a
     * message dialog instead.
     */
    private void validateEmailAction() {
        String email = emailEdit.getText().toString().trim();

        if (!email.isEmpty()) {
            try {
                new RecoverPasswordTask(this, email, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeRecuperarContrasena).execute();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + e.getMessage());
            }
        } else {
            showMessageDialog(getString(R.string.mp_login_ingrese_email));
        }
    }

    /**
     * Sends the same reset request for the sheet's own field. An empty field gets error icons and
     * a message inline instead of a dialog.
     */
    private void validateRecoverEmail() {
        String email = recoverEmailEdit.getText().toString().trim();
        if (!email.isEmpty()) {
            try {
                new RecoverPasswordTask(this, email, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeRecuperarContrasena).execute();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + e.getMessage());
            }
        } else {
            Drawable[] drawables = recoverEmailEdit.getCompoundDrawablesRelative();
            Drawable removeError = getResources().getDrawable(R.drawable.ic_infoerror);
            Drawable mailError = getResources().getDrawable(R.drawable.ic_mailerror);
            recoverEmailEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(mailError, drawables[1], removeError, drawables[3]);
            recoverEmailEdit.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.errorloginnumero)));
            errorTitle.setText("Ups, Ingrese su correo electronico");
            errorTitle.setTextColor(context.getColor(R.color.errorloginnumero));
            errorTitle.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Corporate login. The typed credentials are saved to preferences before they are checked,
     * then ValidarUsuarioTask is sent under codeTipoUsuario. Empty fields show the enter-data
     * message instead. A failure while building the request is only logged.
     */
    private void validateLoginCredentials() {
        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        PrefsUtils.setPreference(context, "PREF_KEY_CORREO", email);
        PrefsUtils.setPreference(context, "PREF_KEY_CONTRASEÑA", password);

        if (!email.isEmpty() && !password.isEmpty()) {
            try {
                BeanClienteUsuario clienteUsuario = new BeanClienteUsuario();
                clienteUsuario.setEmail(email);
                clienteUsuario.setClave(password);
                clienteUsuario.setCodigoIMEI(OneSignalIdHelper.fetchPushId());
                clienteUsuario.setCelular(AppHelper.getPhoneNumber(ClientChecks.hasFeatureFlag(appContext) ? appContext : appContext));

                // Keeps the part before the first hyphen. For example, a name of 1.2-beta becomes
                // 1.2, and a name with no hyphen is kept whole.
                String version = "4.0.7.1".split("-")[0];
                BeanConfig configuracion = new BeanConfig();
                configuracion.setCodApp("A");
                configuracion.setCodTipoCliente(usuario.getTipoCliente());
                configuracion.setIdCliente(usuario.getIdCliente());
                configuracion.setVersionName(version);
                configuracion.setVersionCode(4071);

                configuracion.setDeviceName(NetworkUtils.getDeviceName());
                configuracion.setVersionSDK(Build.VERSION.SDK_INT);
                configuracion.setImei(OneSignalIdHelper.fetchPushId());
                configuracion.setUpdateImei(true);
                clienteUsuario.setClientConfig(configuracion);
                Log.i(getClass().getSimpleName(), "subHttpValidarUsuarioWithMaestros.clienteUsuario:[" + clienteUsuario.getEmail() + "]");
                new ValidarUsuarioTask(this, clienteUsuario, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeTipoUsuario).execute();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuarioWithMaestros>: " + e.getMessage());
            }
        } else {
            DialogUtils.showMessage(this, getString(R.string.mp_login_ingrese_datos));
        }
    }
    /**
     * Called when a codeFacebook reply says the user does not exist. Confirming opens individual
     * registration with registrationExtras and finishes the login screen.
     */
    public void showFacebookRegister() {
        DialogUtils.showMessageWithAction(this, getString(R.string.mp_login_facebook), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActRegistroParticular.class);
                intent.putExtras(registrationExtras);
                context.startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Applies recoveryMode to the email form. Recovery mode hides the password card, email icon
     * and register button and relabels the buttons. Normal mode restores them and shows the
     * register button only when neither the plan flag nor the client flag hides it. Both modes
     * clear the two fields and hide the corporate registration button.
     */
    private void refreshLoginMode() {
        if(recoveryMode) {
            btnLogin.setText(getString(R.string.mp_login_recuperar_pass));
            passwordCard.setVisibility(View.GONE);
            btnRecoverPassword.setText(getString(R.string.mp_login_cuenta_login));
            passwordEdit.setText("");
            emailEdit.setText("");
            emailIcon.setVisibility(View.GONE);
            btnRegister.setVisibility(View.GONE);
        } else {
            btnLogin.setText(getString(R.string.mp_login_ingresar_title));
            passwordCard.setVisibility(View.VISIBLE);
            btnRecoverPassword.setText(getString(R.string.mp_login_olvido_pass));
            passwordEdit.setText("");
            emailEdit.setText("");
            emailIcon.setVisibility(View.VISIBLE);
            if(!RegisterFlags.isHiddenByPlan(context) && !RegisterFlags.isHiddenByClient(context)) {
                btnRegister.setVisibility(View.VISIBLE);
            }
        }
        btnRegistroCorporativo.setVisibility(View.GONE);
    }
    /**
     * Builds the phone-session payload from the phone-check reply, reading email and idCliente as
     * strings from its values map, plus the typed number with spaces removed. It then opens the
     * SMS screen under request 7, whose result comes back to onActivityResult. A missing or
     * non-numeric idCliente makes parseInt throw NumberFormatException.
     */
    public void openSmsConfirmation(BeanGeneric generic) {
        BeanValidarClienteTlf verificacionCliente = new BeanValidarClienteTlf();
        verificacionCliente.setEmail((String)generic.getValues().get("email"));
        verificacionCliente.setIdCliente(Integer.parseInt((String)generic.getValues().get("idCliente")));
        // The payload gets the local digits, for example 987654321 for a typed 987 654 321. The
        // extra below carries fullPhoneNumber, which includes the country prefix.
        verificacionCliente.setCelular(phoneEdit.getText().toString().replaceAll(" ", "").trim());
        verificacionCliente.setTipoSesion("iniciosesion.telefono");

        String verificacionClienteJson = BeanMapper.toJson(verificacionCliente);

        Intent intent = new Intent(this, ActConfirmarSMS.class);
        intent.putExtra("EXTRA_KEY_CELULAR_VERIFICACION", fullPhoneNumber);
        intent.putExtra("EXTRA_KEY_CLIENTE_VERIFICACION", verificacionClienteJson);
        startActivityForResult(intent, 7);
    }
    /**
     * Opens the dialer with the support number from remote config. ACTION_DIAL only fills in the
     * number; it needs no call permission and does not place the call.
     */
    private void dialPhone() {
        String phone = RemoteConfig.getSupportPhone(context);
        String phoneUri = "tel:" + phone;
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse(phoneUri));
        startActivity(dialIntent);
    }
    /**
     * Builds a one-button custom dialog. The button's listener reads messageDialog, which is
     * assigned after the listener is set but before the dialog can be shown or clicked.
     */
    private void showMessageDialog(String message) {
        AlertBuilder builder = new AlertBuilder(context, R.layout.dialog_buildernuevo);
        builder.setUseEmptyMessage(true);

        MaterialButton dialogCancelButton = (MaterialButton)builder.findCustomView(R.id.btn_aceptarsms);
        AppCompatTextView dialogMessageText = (AppCompatTextView)builder.findCustomView(R.id.dlg_alertamensajenuevo);

        dialogMessageText.setText(message);

        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });

        messageDialog = builder.createDialog();

        // The transparent window background leaves only the custom layout visible.
        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageDialog.show();

    }
    /**
     * Shown when a phone login belongs to a corporate client. Its button switches this screen to
     * the corporate email form instead of saving the user.
     */
    private void showCorporateDialog() {
        AlertBuilder builder = new AlertBuilder(context, R.layout.dialog_buildernuevocorporativo);
        builder.setUseEmptyMessage(true);
        MaterialButton dialogCancelButton = (MaterialButton)builder.findCustomView(R.id.btn_sesionempresa);

        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                switchToCorporateMode();
            }
        });

        messageDialog = builder.createDialog();

        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageDialog.show();
    }

    /**
     * An empty title or message hides its text view, so a result with no detail part shows the
     * title alone. Tapping outside closes the dialog. Both buttons dismiss it after starting the
     * call or WhatsApp.
     */
    private void showLoginValidationDialog(String title, String message) {
        AlertBuilder builder = new AlertBuilder(context, R.layout.dialog_validacion_login);
        builder.setUseEmptyMessage(true);
        builder.setCancelable(true);

        MaterialButton dialogCallButton = (MaterialButton)builder.findCustomView(R.id.dl_btn_llamanos);
        MaterialButton dialogWhatsappButton = (MaterialButton) builder.findCustomView(R.id.dl_btn_escribenos_whatsapp);
        AppCompatTextView dialogTitleText = (AppCompatTextView)builder.findCustomView(R.id.dlg_txv_title);
        AppCompatTextView dialogMessageText = (AppCompatTextView)builder.findCustomView(R.id.dlg_txv_body);


        dialogTitleText.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
        dialogMessageText.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);

        dialogTitleText.setText(title.isEmpty() ? "" : title);
        dialogMessageText.setText(message.isEmpty() ? "" : message );

        dialogCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone();
                loginValidationDialog.dismiss();
            }
        });
        dialogWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsApp();
                loginValidationDialog.dismiss();
            }
        });


        loginValidationDialog = builder.createDialog();

        loginValidationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loginValidationDialog.show();
   }
    /**
     * Works like showLoginValidationDialog, plus a register button that opens quick registration
     * and finishes the login screen.
     */
    private void showClientNotFoundDialog(String title, String message) {
        AlertBuilder builder = new AlertBuilder(context, R.layout.dialog_validacion_cliente_no_existente);
        builder.setUseEmptyMessage(true);
        builder.setCancelable(true);

        MaterialButton dialogCallButton = (MaterialButton)builder.findCustomView(R.id.dl_btn_llamanos);
        MaterialButton dialogWhatsappButton = (MaterialButton) builder.findCustomView(R.id.dl_btn_escribenos_whatsapp);
        MaterialButton dialogRegisterButton = (MaterialButton) builder.findCustomView(R.id.dl_btn_registrate);
        AppCompatTextView dialogTitleText = (AppCompatTextView)builder.findCustomView(R.id.dlg_txv_title);
        AppCompatTextView dialogMessageText = (AppCompatTextView)builder.findCustomView(R.id.dlg_txv_body);


        dialogTitleText.setVisibility(title.isEmpty() ? View.GONE : View.VISIBLE);
        dialogMessageText.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);

        dialogTitleText.setText(title.isEmpty() ? "" : title);
        dialogMessageText.setText(message.isEmpty() ? "" : message );

        dialogRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                x1();
                clientNotFoundDialog.dismiss();
            }
        });
        dialogCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone();
                clientNotFoundDialog.dismiss();
            }
        });
        dialogWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openWhatsApp();
                clientNotFoundDialog.dismiss();
            }
        });


        clientNotFoundDialog = builder.createDialog();

        clientNotFoundDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        clientNotFoundDialog.show();
    }
    /**
     * Returns true and opens the instance picker when the phone field holds the code built from
     * the current time, and the callers then skip their normal action. Otherwise it returns false
     * and the callers carry on. The email and password read here do not affect the result.
     */
    private boolean showInstanceSelector() {
        boolean instanceSelect = false;
        // Codigo oculto en el campo de telefono para elegir la instancia del servidor
        String prefix = DateFormat.format("000 0hh 0MM", new Date()).toString();

        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // DateFormat treats the zeros and spaces as literal text, fills hh with the 12-hour hour
        // and MM with the month, two digits each. For example, at 3:40 pm in July the code is 000
        // 003 007. The comparison uses the trimmed field text exactly, inner spaces included.
        if (Objects.requireNonNull(phoneEdit.getText()).toString().trim().equals(prefix)) {
            instanceSelect = true;
            ArrayList<String> instances = new ArrayList<>();
            instances.add("PRODUCCION");
            instances.add("CERTIFICACION");
            instances.add("DESARROLLO");
            // The saved instance name picks the preselected row, compared ignoring case. An
            // unknown or missing name leaves index 0, PRODUCCION, selected.
            String instancia = PrefsUtils.getPreference(context, "PREF_KEY_INSTANCIA");
            int index = 0;
            for(int i=0; i < instances.size(); i++) {
                if(instances.get(i).equalsIgnoreCase(instancia)) {
                    index = i;
                    break;
                }
            }
            instanceAdapter = new CancelReasonAdapter(instances, index, context);
            instanceList.setAdapter(instanceAdapter);
            instanceDialog.show();
        }
        return instanceSelect;
    }
    /**
     * The accept button saves the name selected in the adapter and calls
     * InstanceSelector.applyInstance. The list view is taken from the dialog layout and stored,
     * and showInstanceSelector gives it a new adapter each time.
     */
    private void setupInstanceDialog() {
        BottomSheetAlert instanceDialog = new BottomSheetAlert(this, R.layout.dialog_instancias, "Seleccione la instancia");
        instanceDialog.setPositiveButtonAction(getString(R.string.mp_dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // instanceAdapter is always set here, because the dialog is only shown by
                // showInstanceSelector right after it creates the adapter.
                String instancia = instanceAdapter.getSelectedReason();
                PrefsUtils.setPreference(context, "PREF_KEY_INSTANCIA", instancia);
                ToastUtils.show(getApplicationContext(), "Instancia "+ instancia);
                InstanceSelector.applyInstance(context);
            }
        });
        instanceDialog.setNegativeButtonAction(getString(R.string.mp_dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instanceDialog.dismiss();
            }
        });
        instanceList = (RecyclerView) instanceDialog.findViewById(R.id.dlg_instancia_list);
        instanceList.setLayoutManager(new LinearLayoutManager(this));
        this.instanceDialog = instanceDialog;
    }
    /**
     * Builds the full-screen phone-login dialog. The subtitle is HTML made from a string resource
     * with the coloured support number inserted. The dialog's support button is hidden when the
     * remote flag is off.
     */
    private void setupPhoneLoginDialog() {
        phoneLoginDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        phoneLoginDialog.setContentView(R.layout.dialog_popup_inicio_sesion_telefono);
        phoneLoginDialog.setCancelable(false);


        Button btnContinuar = phoneLoginDialog.findViewById(R.id.popup_is_tlf_btncontinuar);
        TextView txvNoEliminarHistorial = phoneLoginDialog.findViewById(R.id.popup_is_tlfn_tlf_subtitle);
        supportButton = phoneLoginDialog.findViewById(R.id.btnsoporteayuda);
        txvNoEliminarHistorial.setText(Html.fromHtml(String.format(getString(R.string.popup_inicio_sesion_telefono_subtitle2), getSupportPhoneHtml())));

        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indica que el usuario ya visualizo el popup ingreso con numero.
                PrefsUtils.setPreference(getApplicationContext(), "PREF_KEY_POPUPLOGOUT", "si");

                // Makes the status bar translucent and stops drawing the system bar backgrounds
                // for the activity window.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            }
        });

        if(!RemoteConfig.isVerifyNumberSupportPopupEnabled(context)) {
            supportButton.setVisibility(View.GONE);
        }

        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportDialog.show();
            }
        });
    }
    /**
     * setCancelable(false) and setCanceledOnTouchOutside(false) stop outside taps and the back key
     * from closing the dialog, so only its dismiss button does. The WhatsApp and phone buttons
     * leave it open.
     */
    private void setupSupportDialog() {
        supportDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        supportDialog.setContentView(R.layout.dialog_soportebotonayudalogin);
        supportDialog.setCanceledOnTouchOutside(false);
        supportDialog.setCancelable(false);

        whatsappHelpButton = supportDialog.findViewById(R.id.btnwhatsappayuda);
        phoneHelpButton = supportDialog.findViewById(R.id.btntelefonoayuda);
        dismissHelpButton = supportDialog.findViewById(R.id.btndismissayuda);

        whatsappHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsApp();
            }
        });

        phoneHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone();
            }
        });

        dismissHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportDialog.dismiss();
            }
        });

    }
    /**
     * Wraps the fixed support number in a font tag coloured by getColorCompat, for Html.fromHtml
     * in the phone-login dialog.
     */
    private String getSupportPhoneHtml() {
        return "<font color=\"" + getColorCompat(context, R.color.md_black_1000) + "\">" + "01555-0123" + "</font>";
    }
    /**
     * Server results arrive as title|detail, split with an escaped bar because split takes a
     * regex. For example, Sin cuenta|Regístrate gives the title Sin cuenta. Text with no bar is
     * returned whole.
     */
    private String getResultTitle(String data) {
        String[] resultado = data.split("\\|");
        return resultado[0];
    }
    /**
     * Returns the second part only, so title|detail|extra gives detail. Text with no bar gives an
     * empty detail, which hides the body view in the dialogs.
     */
    private String getResultDetail(String data) {
        String[] resultado = data.split("\\|");
        return resultado.length > 1 ? resultado[1] : "";
    }
    /**
     * Shows the success look and disables the request button until the sheet next expands. The
     * sheet collapses 2.5 seconds later, and the collapse callback resets the field. recoveryMode
     * is also cleared, putting the main form back in normal mode.
     */
    private void showRecoverPasswordSuccess(long idHttpResultado) {
        Drawable[] drawables = recoverEmailEdit.getCompoundDrawablesRelative();
        Drawable checkOk = getResources().getDrawable(R.drawable.ic_checkok);
        Drawable mailOk = getResources().getDrawable(R.drawable.ic_mailok);
        recoverEmailEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(mailOk, drawables[1], checkOk, drawables[3]);
        recoverEmailEdit.setTextColor(context.getColor(R.color.md_black_1000));
        recoverEmailEdit.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.checkcorrecto)));
        recoverEmailCard.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.colordrawableleft)));
        errorTitle.setText("Correcto!");
        errorTitle.setTextColor(context.getColor(R.color.checkcorrecto));
        errorTitle.setVisibility(View.VISIBLE);
        btnRequestPassword.setEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> {
                    // Esta parte se ejecutará después del tiempo especificado
                    collapseBottomSheet();
                },
                2500
        );
        recoveryMode = false;
        refreshLoginMode();
    }

    /**
     * The error look stays until the field is emptied or the sheet collapses. The request button
     * stays enabled, so the user can try again at once.
     */
    private void showRecoverPasswordError(long idHttpResultado) {
        Drawable[] drawables = recoverEmailEdit.getCompoundDrawablesRelative();
        Drawable infoError = getResources().getDrawable(R.drawable.ic_infoerror);
        Drawable mailError = getResources().getDrawable(R.drawable.ic_mailerror);
        recoverEmailEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(mailError, drawables[1], infoError, drawables[3]);
        recoverEmailEdit.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.errorloginnumero)));
        recoverEmailCard.setStrokeColor(ColorStateList.valueOf(getResources().getColor(R.color.colordrawableleft)));
        errorTitle.setText("Ups, ese correo no coincide con el que usas");
        errorTitle.setTextColor(context.getColor(R.color.errorloginnumero));
        errorTitle.setVisibility(View.VISIBLE);
        recoverEmailEdit.setTextColor(context.getColor(R.color.errorloginnumero));

    }
    private void collapseBottomSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
    private void navigateToService() {
        openServiceActivity();

    }
    /**
     * Public entry that goes the same way as navigateToService. continueAfterSave uses it when
     * maestrosPending is true.
     */
    public void proceedAfterLogin() {
        navigateToService();
    }
    /**
     * Logs the remote-config WhatsApp URL, then opens it with ACTION_VIEW.
     */
    private void openWhatsApp() {
        String whatsAppUrl = RemoteConfig.getSupportWhatsappUrl(context);
        Log.i("URL_WHATSAPP", whatsAppUrl+"");
        Uri url2 = Uri.parse(whatsAppUrl);
        Intent intentWhatsApp = new Intent(Intent.ACTION_VIEW, url2);
        startActivity(intentWhatsApp);
    }

    /**
     * Handles only request 7, the SMS confirmation screen. On RESULT_OK the returned JSON is
     * turned back into BeanValidarClienteTlf and logged in with its own session type. A cancelled
     * confirmation does nothing, and any other request code goes to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 7) {
            if (resultCode == RESULT_OK) {
                BeanValidarClienteTlf verificacionCliente;

                String celularVerificacion = data.getStringExtra("EXTRA_KEY_CELULAR_VERIFICACION");
                String verificacionClienteJson = data.getStringExtra("EXTRA_KEY_CLIENTE_VERIFICACION");
                verificacionCliente = BeanMapper.fromJson(verificacionClienteJson, BeanValidarClienteTlf.class);

                loginWithCredentials(verificacionCliente.getTipoSesion(), verificacionCliente);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shared by the login button (normal session) and the SMS result (phone session). The typed
     * credentials are stored in preferences first, even when empty, for the biometric path. A
     * phone session takes number, verification code, email and client id from the payload and uses
     * ValidateUserVersionTask under codeValidarTelefonoMaestros. Any other session uses
     * ValidarUsuarioTask under codeValidarUsuarioMaestros.
     */
    private void loginWithCredentials(String tipoSesion, BeanValidarClienteTlf verificacionCliente) {
        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        PrefsUtils.setPreference(context, "PREF_KEY_CORREO", email);
        PrefsUtils.setPreference(context, "PREF_KEY_CONTRASEÑA", password);

        // Reads as (normal session and both fields filled) or (any other session type). For
        // example, a normal session with an empty password shows the enter-data message, while a
        // phone session with both fields empty still goes ahead.
        if (tipoSesion.equals("iniciosesion.normal") && (email.isEmpty() || password.isEmpty()) == false || !tipoSesion.equals("iniciosesion.normal")) {
            try {
                BeanClienteUsuario clienteUsuario = new BeanClienteUsuario();
                clienteUsuario.setEmail(email);
                clienteUsuario.setClave(password);
                clienteUsuario.setCodigoIMEI(OneSignalIdHelper.fetchPushId());

                String phone = AppHelper.getPhoneNumber(ClientChecks.hasFeatureFlag(appContext) ? appContext : appContext);

                if(tipoSesion.equals("iniciosesion.telefono")) {
                    // Generar el formato JSON para el Cliente.
                    clienteUsuario.setCelular(verificacionCliente.getCelular());
                    // The email and client id from the SMS payload replace the typed email, so a
                    // phone login does not depend on the email field.
                    clienteUsuario.setCodigoInfoBip(verificacionCliente.getCodigoInfoBip());
                    clienteUsuario.setEmail(verificacionCliente.getEmail());
                    clienteUsuario.setIdCliente(verificacionCliente.getIdCliente());
                } else {
                    // Generar el formato JSON para el Cliente.
                   clienteUsuario.setCelular(phone);
                }

                String version = "4.0.7.1".split("-")[0];

                BeanConfig configuracion = new BeanConfig();
                configuracion.setCodApp("A");
                configuracion.setCodTipoCliente(usuario.getTipoCliente());
                configuracion.setIdCliente(usuario.getIdCliente());
                configuracion.setVersionName(version);
                configuracion.setVersionCode(4071);

                configuracion.setDeviceName(NetworkUtils.getDeviceName());
                configuracion.setVersionSDK(Build.VERSION.SDK_INT);
                configuracion.setImei(OneSignalIdHelper.fetchPushId());
                configuracion.setUpdateImei(true);
                clienteUsuario.setClientConfig(configuracion);
                Log.i(getClass().getSimpleName(), "subHttpValidarUsuarioWithMaestros.clienteUsuario:[" + clienteUsuario.getEmail() + "]");

                // ================ VALIDAR TELEFONO ========================

                if(tipoSesion.equals("iniciosesion.telefono")){
                    // The early return keeps the phone session from also sending the normal
                    // validation below.
                    new ValidateUserVersionTask(this, clienteUsuario, true, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeValidarTelefonoMaestros).execute();
                    return;
                }

                new ValidarUsuarioTask(this, clienteUsuario, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, codeValidarUsuarioMaestros).execute();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuarioWithMaestros>: " + e.getMessage());
            }
        } else {
            DialogUtils.showMessage(this, getString(R.string.mp_login_ingrese_datos));
        }
    }
    /**
     * Sends the typed number with spaces removed, plus the app version, under request 7. On
     * success the reply opens SMS confirmation. On ERROR_NOMSG it shows the not-found or
     * validation dialog.
     */
    private void validateUserPhone() {
        try {
            BeanVerificacionTelefono verificacion = new BeanVerificacionTelefono();
            verificacion.setNroTelefono(phoneEdit.getText().toString().replaceAll(" ", "").trim());
            verificacion.setVersionApp("4.0.7.1".replaceAll(" ", "").trim());

            // Any exception while building or starting the task is only logged, and the screen
            // stays as it is.
            new PhoneVerificationTask(context, verificacion, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, 7).execute();
        } catch(Exception e) {
            Log.e("ActRegistroRapido", "Error <subHttpValidacionCelular>: " + e.getMessage());
        }
    }

    /**
     * Routes each finished task by status and request code. Success runs the next flow step for
     * that code. Errors mostly log the returned bean, except for four cases: config is saved as
     * null so the flow continues, recovery and phone checks show UI errors (ERROR_NOMSG only), and
     * a Facebook user-not-found offers registration. Any other status is ignored.
     */
    @Override
    public void onMessageShown(long idHttpResultado) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(getClass().getSimpleName(), "info <process>: " + idHttpResultado);
        Log.i(getClass().getSimpleName(), "info <getIdHttpResultado>: " + getStatusForId(idHttpResultado));

        switch (getStatusForId(idHttpResultado)) {

            case OK_MSG:
            case OK_NOMSG:

                // Request code 2 is codeDescargarMaestros. saveMaestrosData stores the lists but
                // does not navigate.
                if (getModel(idHttpResultado).getRequestCode() == codeDescargarMaestros) {
                    Log.i(getClass().getSimpleName(), "info <PROCESS_DESCARGAR_MAESTROS>:");
                    saveMaestrosData(idHttpResultado);
                } else if (getModel(idHttpResultado).getRequestCode() == codeValidarConfig) {
                    Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:");
                    AppHelper.noOp(appContext);
                    BeanConfig configuracion = (BeanConfig) getModel(idHttpResultado).getResult();
                    saveConfig(configuracion);
                } else if(getModel(idHttpResultado).getRequestCode() == codeRecuperarContrasena) {
                    Log.i(getClass().getSimpleName(), "info <PROCESS_RECUPERAR_CONTRASENA>:");
                    showRecoverPasswordSuccess(idHttpResultado);
                } else if(getModel(idHttpResultado).getRequestCode() == codeValidarUsuario
                        || getModel(idHttpResultado).getRequestCode() == codeFacebook) {
                    Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:<PROCESS_VALIDAR_USUARIO_FACEBOOK>");

                    // The current client's photo file is deleted if it exists. Any error is logged
                    // and the save goes on anyway.
                    try{
                        String pathSearchImage = ImageUtils.getImagePath(this.getContext(), ImageUtils.PHOTO_PREFIX + ApplicationClass.getApp().refreshClienteUsuario().getIdCliente());

                        File imageFile = new File(pathSearchImage);
                        if(imageFile.exists()) {
                            boolean deleted = imageFile.delete();
                            Log.i("DELETE_FILE", "DELETE CORRECT");
                        }
                    } catch (Exception e) {
                        Log.e("ERROR_DELETE", "NO SE ELIMINA :/");
                        e.printStackTrace();
                    }

                    saveUsuarioAndContinue(idHttpResultado);
                } else if (getModel(idHttpResultado).getRequestCode() == codeValidarUsuarioMaestros) {
                    Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO_WITH_MAESTROS>:");
                    BeanClienteUsuario user = (BeanClienteUsuario)getModel(idHttpResultado).getResult();
                    Log.i(tag, "ROLUSER: " + BeanMapper.toJson(user.getRol()));
                    Log.i("responsecliente", "" + BeanMapper.toJson(user));
                    saveUsuarioAndContinue(idHttpResultado);
                } else if(getModel(idHttpResultado).getRequestCode() == 7) {
                    Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_TELEFONO>");

                    BeanGeneric resultadoGenerico = (BeanGeneric)getModel(idHttpResultado).getResult();
                    openSmsConfirmation(resultadoGenerico);
                } else if(getModel(idHttpResultado).getRequestCode() == codeValidarTelefonoMaestros) {
                    Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO_WITH_MAESTROS_TELEFONO>:");
                    BeanClienteUsuario usuario = (BeanClienteUsuario)getModel(idHttpResultado).getResult();
                    Log.i(tag, "subGuardarUsuarioWithMaestros: " +  BeanMapper.toJson(usuario));

                    // Tipo de cliente empresarial
                    if(RemoteConfig.isNewLoginWithNumberV4(context) && usuario.getClientConfig().getCodTipoCliente().equals("C")) {
                        // Reached when the V4 flag is on and the client type is C. The corporate
                        // client is not saved; the dialog moves the user to the email form
                        // instead.
                        showCorporateDialog();
                    } else {
                        saveUsuarioAndContinue(idHttpResultado);
                    }
                } else if (getModel(idHttpResultado).getRequestCode() == codeTipoUsuario) {
                    BeanClienteUsuario usuario = (BeanClienteUsuario)getModel(idHttpResultado).getResult();

                    // A corporate email login is saved only when this screen is in corporate mode
                    // and the server client type is C. For example, an individual client typing
                    // into the corporate form gets the corporate-email message, and nothing is
                    // stored.
                    if(tipoUsuario == codeSesionCorporativa) {
                        if(usuario.getClientConfig().getCodTipoCliente().equals("C")) {
                            saveUsuarioAndContinue(idHttpResultado);
                        } else {
                            showMessageDialog("Ingrese un correo corporativo para este tipo de login.");
                        }
                    } else {
                        showMessageDialog("Validación de tipo de usuario incorrecta.");
                    }
                }
                break;

            case ERROR_MSG:
                if (getModel(idHttpResultado).getRequestCode() == codeDescargarMaestros) {
                    try {
                        final BeanDescMaestros beanDescMaestros = ((BeanDescMaestros)getModel(idHttpResultado).getResult());
                        String beanJson = BeanMapper.toJson(beanDescMaestros);
                        Log.e(getClass().getSimpleName(), "ERROR_MSG <PROCESS_DESCARGAR_MAESTROS> :"+ beanJson);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (getModel(idHttpResultado).getRequestCode() == codeValidarUsuario) {
                    try {
                        final BeanClienteUsuario beanClienteUsuario = ((BeanClienteUsuario)getModel(idHttpResultado).getResult());
                        String beanJson = BeanMapper.toJson(beanClienteUsuario);
                        Log.e(getClass().getSimpleName(), "ERROR_MSG <PROCESS_VALIDAR_USUARIO> :"+ beanJson);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (getModel(idHttpResultado).getRequestCode() == codeFacebook) {
                    try {
                        // This ERROR_MSG check compares the message case-sensitively, while the
                        // ERROR_NOMSG branch below upper-cases both sides. The return skips the
                        // rest of the method.
                        if (getMessage(idHttpResultado).contains("Usuario no existe")){
                            showFacebookRegister();
                            return;
                        }
                        final BeanClienteUsuario beanClienteUsuario = ((BeanClienteUsuario)getModel(idHttpResultado).getResult());
                        String beanJson = BeanMapper.toJson(beanClienteUsuario);
                        Log.e(getClass().getSimpleName(), "ERROR_MSG <PROCESS_VALIDAR_USUARIO_FACEBOOK> :"+ beanJson);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (getModel(idHttpResultado).getRequestCode() == codeValidarConfig) {
                    // Passing null stores an empty configuration and still continues to the
                    // service screen.
                    saveConfig(null);
                }
                break;
            case ERROR_NOMSG:
                if (getModel(idHttpResultado).getRequestCode() == codeDescargarMaestros) {
                    try {
                        final BeanDescMaestros beanDescMaestros = ((BeanDescMaestros)getModel(idHttpResultado).getResult());
                        String beanJson = BeanMapper.toJson(beanDescMaestros);
                        Log.e(getClass().getSimpleName(), "ERROR_NOMSG <PROCESS_DESCARGAR_MAESTROS> :"+ beanJson);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (getModel(idHttpResultado).getRequestCode() == codeValidarUsuario) {
                    try {
                        final BeanClienteUsuario beanClienteUsuario = ((BeanClienteUsuario)getModel(idHttpResultado).getResult());
                        String beanJson = BeanMapper.toJson(beanClienteUsuario);
                        Log.e(getClass().getSimpleName(), "ERROR_NOMSG <PROCESS_VALIDAR_USUARIO> :"+ beanJson);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (getModel(idHttpResultado).getRequestCode() == codeFacebook) {
                    try {
                        Log.e(getClass().getName(), "valor = " + getMessage(codeFacebook));
                        if (getMessage(idHttpResultado).toUpperCase().contains("Usuario no existe".toUpperCase())){
                            showFacebookRegister();
                            return;
                        }
                        final BeanClienteUsuario beanClienteUsuario = ((BeanClienteUsuario)getModel(idHttpResultado).getResult());
                        String beanJson = BeanMapper.toJson(beanClienteUsuario);
                        Log.e(getClass().getSimpleName(), "ERROR_NOMSG <PROCESS_VALIDAR_USUARIO_FACEBOOK> :"+ beanJson);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if(getModel(idHttpResultado).getRequestCode() == codeRecuperarContrasena) {
                    Log.i(getClass().getSimpleName(), "info <PROCESS_RECUPERAR_CONTRASENA>:");
                    // Recovery errors are shown only for ERROR_NOMSG. An ERROR_MSG recovery reply
                    // changes nothing here.
                    showRecoverPasswordError(idHttpResultado);
                } else if (getModel(idHttpResultado).getRequestCode() == codeValidarConfig) {
                    saveConfig(null);
                } else if (getModel(idHttpResultado).getRequestCode() == 7) {
                    try {
                        final BeanGeneric beanGeneric = (BeanGeneric) getModel(idHttpResultado).getResult();
                        String beanJson = BeanMapper.toJson(beanGeneric);

                        Log.e(getClass().getSimpleName(), "ERROR_MSG <PROCESS_VALIDAR_TELEFONO> :"+ beanJson);

                        // An empty resultado shows nothing. When valoraResultado is 1, the
                        // client-not-found dialog with a register button appears. Any other value
                        // shows the call/WhatsApp validation dialog, with the title and detail
                        // split at the bar.
                        if(!beanGeneric.getResultado().isEmpty()) {
                            String errorLogin = (String)beanGeneric.getValues().get("valoraResultado");
                            if(errorLogin.equals("1")) {
                                // Cliente no existe
                                showClientNotFoundDialog(getResultTitle(beanGeneric.getResultado()), getResultDetail(beanGeneric.getResultado()));
                            } else {
                                showLoginValidationDialog(getResultTitle(beanGeneric.getResultado()), getResultDetail(beanGeneric.getResultado()));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back first leaves recovery mode, then collapses an open recovery sheet. Only after that
        // does it open the login menu without animation and finish this screen.
        if(recoveryMode) {
            recoveryMode = !recoveryMode;
            refreshLoginMode();
        } else if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            Intent intent = new Intent(this, ActLoginMenu.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
    }

    /**
     * usuario is read from the BeanUsuario extra before super.onCreate, so anything the base class
     * does during creation already sees it. Missing extras or a missing key keep the default empty
     * BeanClienteUsuario.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
       Bundle extras = getIntent().getExtras();
        if(extras != null) {
           String usuarioJson = extras.getString("BeanUsuario");
            if(usuarioJson != null) {
                usuario = BeanMapper.fromJson(usuarioJson, BeanClienteUsuario.class);
            }
        }
        super.onCreate(savedInstanceState);
    }

}
