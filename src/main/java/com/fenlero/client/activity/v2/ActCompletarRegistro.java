/*
 * Drives a sign-up completion screen in which the user enters a full name, email and password,
 * accepts terms, and the account is registered and stored on the device. The next button runs
 * validateFields. If local checks pass, it starts a validation task with request code 3. Its
 * outcome, like that of the registration task (request code 2), comes back through onMessageShown,
 * keyed by a timestamp. A non-OK code-3 outcome opens a policies screen for a result with request
 * code 1, which reveals the terms layout. Accepting terms runs validatePassword and then
 * registerParticularUser. A successful code-2 response is saved through AppDao, and a welcome
 * dialog leads on to the next screen.
 */
package com.fenlero.client.activity.v2;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import api.ApiUrls;
import app.base.BaseActivity;
import inject.BindView;
import app.model.AppConstants.ActivityKind;
import app.model.AppConstants.ResultCode;
import app.model.PrefsUtils;
import si.AppDao;
import si.AppDao.ErrorCallback;
import app.push.OneSignalIdHelper;
import app.dialog.AlertBuilder;
import app.config.RemoteConfig;
import tasks.UserValidationTask;
import ui.ToastUtils;
import app.taxi.map.NetworkUtils;

import im.delight.android.webview.AdvancedWebView;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanClienteUsuarioV2;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanResSuscriptor;
import pe.com.renlerel.http.UserRegistrationTask;

/**
 * Handles clicks for every bound button through onClick. The phone number, the registration bean
 * and the terms flags are kept in fields between the asynchronous steps.
 */
public class ActCompletarRegistro extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.act_c_registro_imb_back)
    View backButton;

    @BindView(R.id.act_c_registro_imb_back_volver_correo)
    View backToEmailButton;

    @BindView(R.id.act_c_registro_imb_back_volver_nombre)
    View backToNameButton;

    @BindView(R.id.act_c_registro_btn_ira_contraseña)
    AppCompatTextView goToPasswordButton;

    @BindView(R.id.act_c_registro_btn_ira_correo)
    AppCompatTextView goToEmailButton;

    @BindView(R.id.act_c_registro_btn_saltar)
    View skipButton;

    @BindView(R.id.act_c_registro_btn_terminar)
    AppCompatTextView finishButton;

    @BindView(R.id.act_c_registro_edt_apellido)
    AppCompatEditText lastNameInput;

    @BindView(R.id.act_c_registro_edt_contraseña_primero)
    AppCompatEditText passwordInput;

    @BindView(R.id.act_c_registro_edt_correo)
    AppCompatEditText emailInput;

    @BindView(R.id.act_c_registro_edt_nombre)
    AppCompatEditText nameInput;

    @BindView(R.id.act_c_registro_lyt_contraseña)
    View passwordLayout;

    @BindView(R.id.act_c_registro_lyt_correo)
    View emailLayout;

    @BindView(R.id.act_c_registro_lyt_nombre)
    View nameLayout;

    @BindView(R.id.view_lyt_terminos_condiciones)
    LinearLayout termsLayout;

    @BindView(R.id.view_btn_aceptar_terminos)
    Button acceptTermsButton;

    @BindView(R.id.view_btn_back_terminos_condiciones)
    View backTermsButton;

    @BindView(R.id.view_vb_terminos)
    AdvancedWebView termsWebView;

    @BindView(R.id.view_lyt_progress)
    View progressLayout;
    /**
     * Built from loadedUserV2 by saveUserLocally; only the request-code-1 success path reaches it.
     */
    private BeanClienteUsuario loadedUser;

    /**
     * Each dialog field holds the most recently created instance, so its button listener can
     * dismiss it.
     */
    private AlertDialog welcomeDialog;
    private AlertDialog backDialog;
    private AlertDialog errorDialog;
    private BeanClienteUsuarioV2 loadedUserV2;
    /**
     * Created by registerParticularUser, then filled with server ids by saveUserData.
     * showWelcomeDialog reads its full name, so it must be set before that dialog opens.
     */
    private BeanClienteUsuario registrationUser;
    @BindView(R.id.btnsiguiente_crearcuenta)
    MaterialButton nextButton;
    @BindView(R.id.btnbackarrowcompletarregistro)
    SDImageViewCompat backArrowButton;
    /**
     * Trimmed field texts, refreshed on each validation call; firstName and lastNames are split
     * out of the name field alone by validateFields.
     */
    private String nameText;
    private String firstName;
    private String lastNameText;
    private String lastNames;
    private String emailText;
    private String passwordText;
    /**
     * Phone and ISO code come from the launching intent. Only the phone is restored from
     * preferences when the intent carries no extras, so isoCountryCode stays null in that case.
     */
    private String phoneNumber;
    private String isoCountryCode;
    /**
     * Untrimmed name text that validateFields splits into first name and surnames.
     */
    private String rawFullName;
    private final int stepOne = 1;
    private final int stepTwo = 2;

    private final int stepThree = 3;

    /* Images to check the password rules */
    @BindView(R.id.img_contraseñaone)
    SDImageViewCompat passwordIconOne;

    @BindView(R.id.img_contraseñatwo)
    SDImageViewCompat passwordIconTwo;

    @BindView(R.id.img_contraseñatree)
    SDImageViewCompat passwordIconThree;

    @BindView(R.id.img_contraseñafour)
    SDImageViewCompat passwordIconFour;

    /* TextViews for errors */
    @BindView(R.id.txv_errornombre)
    AppCompatTextView errorNameText;

    @BindView(R.id.txv_errormail)
    AppCompatTextView errorMailText;
    @BindView(R.id.txv_errorpass)
    AppCompatTextView errorPassText;


    /* Aplication Icons */
    @BindView(R.id.imgnombrepersona)
    ImageView nameIcon;
    @BindView(R.id.imgcorreopersona)
    ImageView emailIcon;

    @BindView(R.id.titlecontraseña)
    AppCompatTextView passwordTitle;
    @BindView(R.id.lyt_caracteres)
    RelativeLayout charsLayoutOne;
    @BindView(R.id.lyt_caracterestwo)
    RelativeLayout charsLayoutTwo;
    @BindView(R.id.lyt_caracterestree)
    RelativeLayout charsLayoutThree;
    @BindView(R.id.lyt_caracteresfour)
    RelativeLayout charsLayoutFour;

    /**
     * Runs when the controls are set up. It inflates the layout and loads the phone data first,
     * then wires focus styling, the password rules, the terms web view and the click listeners.
     */
    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_completar_registro);
        loadVerificationData();

        MaterialCardView cardNombre;
        MaterialCardView cardApellido;
        MaterialCardView cardCorreo;
        MaterialCardView cardPassword;

        AppCompatEditText lastNameEditText;
        AppCompatEditText nameEditText;
        AppCompatEditText emailEditText;
        AppCompatEditText passwordEditText;

        // This local nameIcon shadows the field of the same name; both resolve
        // R.id.imgnombrepersona.
        ImageView nameIcon;
        ImageView apellidoIcon;
        ImageView correoIcon;
        ImageView passwordIcon;


        final ImageButton btnShowHide;

        TextInputLayout txtInputNombre;
        TextInputLayout txtInputApeliido;
        TextInputLayout txtInputCorreo;

        cardNombre = (MaterialCardView) findViewById(R.id.materialcardnombre);
        cardApellido = (MaterialCardView) findViewById(R.id.materialcardapellido);
        cardCorreo = (MaterialCardView) findViewById(R.id.materialcardcorreo);
        cardPassword = (MaterialCardView) findViewById(R.id.materialcardpassword);

        lastNameEditText = (AppCompatEditText) findViewById(R.id.act_c_registro_edt_apellido);
        nameEditText = (AppCompatEditText) findViewById(R.id.act_c_registro_edt_nombre);
        emailEditText = (AppCompatEditText) findViewById(R.id.act_c_registro_edt_correo);
        passwordEditText = (AppCompatEditText) findViewById(R.id.act_c_registro_edt_contraseña_primero);

        nameIcon = (ImageView) findViewById(R.id.imgnombrepersona);
        apellidoIcon = (ImageView) findViewById(R.id.imgapellidopersona);
        correoIcon = (ImageView) findViewById(R.id.imgcorreopersona);
        passwordIcon = (ImageView) findViewById(R.id.imgpasswordpersona);

        btnShowHide = (ImageButton) findViewById(R.id.btn_show_hide_password);

        txtInputNombre = (TextInputLayout) findViewById(R.id.textinputnombre);
        txtInputApeliido = (TextInputLayout) findViewById(R.id.textinputapellido);
        txtInputCorreo = (TextInputLayout) findViewById(R.id.textinputcorreo);


        // Toggles between masked and plain text by checking the current transformation method, and
        // swaps the eye icon to match.
        btnShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If 'show password' button is clicked
                if (passwordEditText.getTransformationMethod() instanceof PasswordTransformationMethod) {

                    // show password
                    passwordEditText.setTransformationMethod(SingleLineTransformationMethod.getInstance());

                    // change the button image to open eye
                    btnShowHide.setImageResource(R.drawable.ic_openpassword);
                } else {
                    // hide password
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    // change button image to closed eye
                    btnShowHide.setImageResource(R.drawable.ic_closepassword);
                }
                // Puts the cursor back at the end of the text after the transformation method is
                // swapped.
                passwordEditText.setSelection(passwordEditText.getText().length());
            }
        });

        // Focus styling for the name card: on focus, the background, stroke, hint and icon switch
        // to the focus colours and the layout's end icon appears. On blur, each of these goes back
        // and the end icon is hidden. The surname and email listeners below follow the same
        // pattern.
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    txtInputNombre.setEndIconVisible(true);
                    cardNombre.setCardBackgroundColor(getResources().getColor(R.color.colorfondofocusregistro));
                    cardNombre.setStrokeColor(
                            getResources().getColor(R.color.colorAzulMedioDirecto)
                    );
                    nameEditText.setHintTextColor(getResources().getColor(R.color.colorAzulMedioDirecto));
                    nameIcon.setImageTintList(ColorStateList.valueOf(
                            getResources().getColor(R.color.colorAzulMedioDirecto)
                    ));


                } else {
                    cardNombre.setCardBackgroundColor(getResources().getColor(R.color.colorfondounfocusregistro));
                    cardNombre.setStrokeColor(
                            getResources().getColor(R.color.colordrawableleft)
                    );
                    nameEditText.setHintTextColor(getResources().getColor(R.color.colorhintnuevo));
                    nameIcon.setImageTintList(ColorStateList.valueOf(
                            getResources().getColor(R.color.colordrawableleft)
                    ));

                    txtInputNombre.setEndIconVisible(false);
                }
            }
        });

        lastNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    txtInputApeliido.setEndIconVisible(true);
                    cardApellido.setCardBackgroundColor(getResources().getColor(R.color.colorfondofocusregistro));
                    cardApellido.setStrokeColor(
                            getResources().getColor(R.color.colorAzulMedioDirecto)
                    );
                    lastNameEditText.setHintTextColor(getResources().getColor(R.color.colorAzulMedioDirecto));
                    apellidoIcon.setImageTintList(ColorStateList.valueOf(
                            getResources().getColor(R.color.colorAzulMedioDirecto)
                    ));


                } else {
                    cardApellido.setCardBackgroundColor(getResources().getColor(R.color.colorfondounfocusregistro));
                    cardApellido.setStrokeColor(
                            getResources().getColor(R.color.colordrawableleft)
                    );
                    lastNameEditText.setHintTextColor(getResources().getColor(R.color.colorhintnuevo));
                    apellidoIcon.setImageTintList(ColorStateList.valueOf(
                            getResources().getColor(R.color.colordrawableleft)
                    ));

                    txtInputApeliido.setEndIconVisible(false);
                }
            }
        });

        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    txtInputCorreo.setEndIconVisible(true);
                    cardCorreo.setCardBackgroundColor(getResources().getColor(R.color.colorfondofocusregistro));
                    cardCorreo.setStrokeColor(
                            getResources().getColor(R.color.colorAzulMedioDirecto)
                    );
                    emailEditText.setHintTextColor(getResources().getColor(R.color.colorAzulMedioDirecto));
                    correoIcon.setImageTintList(ColorStateList.valueOf(
                            getResources().getColor(R.color.colorAzulMedioDirecto)
                    ));


                } else {
                    cardCorreo.setCardBackgroundColor(getResources().getColor(R.color.colorfondounfocusregistro));
                    cardCorreo.setStrokeColor(
                            getResources().getColor(R.color.colordrawableleft)
                    );
                    emailEditText.setHintTextColor(getResources().getColor(R.color.colorhintnuevo));
                    correoIcon.setImageTintList(ColorStateList.valueOf(
                            getResources().getColor(R.color.colordrawableleft)
                    ));


                    txtInputCorreo.setEndIconVisible(false);
                }
            }
        });

        // The password card has no TextInputLayout, so instead of an end icon the show/hide
        // button's tint follows focus.
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {


                    cardPassword.setCardBackgroundColor(getResources().getColor(R.color.colorfondofocusregistro));
                    cardPassword.setStrokeColor(
                            getResources().getColor(R.color.colorAzulMedioDirecto)
                    );
                    passwordEditText.setHintTextColor(getResources().getColor(R.color.colorAzulMedioDirecto));
                    passwordIcon.setImageTintList(ColorStateList.valueOf(
                            getResources().getColor(R.color.colorAzulMedioDirecto)
                    ));

                    btnShowHide.setImageTintList(ColorStateList.valueOf(
                            getResources().getColor(R.color.colorAzulMedioDirecto)
                    ));


                } else {
                    cardPassword.setCardBackgroundColor(getResources().getColor(R.color.colorfondounfocusregistro));
                    cardPassword.setStrokeColor(
                            getResources().getColor(R.color.colordrawableleft)
                    );
                    passwordEditText.setHintTextColor(getResources().getColor(R.color.colorhintnuevo));
                    passwordIcon.setImageTintList(ColorStateList.valueOf(
                            getResources().getColor(R.color.colordrawableleft)
                    ));
                    btnShowHide.setImageTintList(ColorStateList.valueOf(
                            getResources().getColor(R.color.colordrawableleft)
                    ));
                }
            }
        });

        // Re-evaluates the four rule icons on every edit. The length check uses the untrimmed
        // text, whereas validateFields trims first, so trailing spaces count toward the icon only.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();

                // Verifica si la contraseña es válida de acuerdo a diferentes criterios
                boolean hasMinLength = password.length() >= 8;
                // PasswordChecks uses Character.isLowerCase, which accepts letters such as ñ or é.
                // validateFields instead requires an ASCII [a-z] letter, so the icon can show a
                // check while submission is still refused.
                boolean containsDigit = PasswordChecks.hasDigit(password);
                boolean containsLowercaseLetter = PasswordChecks.hasLowercase(password);
                boolean containsSign = PasswordChecks.hasSpecialChar(password);

                // Actualiza los íconos para cada regla
                passwordIconOne.setImageResource(hasMinLength ? R.drawable.ic_checkok : R.drawable.ic_infoerror);
                passwordIconTwo.setImageResource(containsDigit ? R.drawable.ic_checkok : R.drawable.ic_infoerror);
                passwordIconThree.setImageResource(containsLowercaseLetter ? R.drawable.ic_checkok : R.drawable.ic_infoerror);
                passwordIconFour.setImageResource(containsSign ? R.drawable.ic_checkok : R.drawable.ic_infoerror);
            }
        });


        // passwordInput is bound to the same id as passwordEditText. A view keeps a single
        // OnFocusChangeListener, so this one replaces the card-styling listener set above and
        // calls it first.
        final View.OnFocusChangeListener passwordStyleListener = passwordInput.getOnFocusChangeListener();
        // A later call in validateFields replaces this wrapper again, for the case where the email
        // is valid but the password is empty.
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordStyleListener.onFocusChange(v, hasFocus);
                if (hasFocus) {
                    // Muestra las reglas de la contraseña.
                    showCharRules();
                } else {
                    // El campo ya no está seleccionado, oculta las reglas.
                    hideCharRules();
                }
            }
        });


        // JavaScript and DOM storage are enabled for the terms page. Wide viewport with overview
        // mode scales the page to the screen width.
        WebSettings webSettings = termsWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        termsWebView.getSettings().setUseWideViewPort(true);
        termsWebView.getSettings().setLoadWithOverviewMode(true);
        // The terms address comes from RemoteConfig. The progress overlay stays visible until
        // onPageFinished hides it.
        termsWebView.loadUrl(RemoteConfig.getTermsUrl(context));
        termsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressLayout.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error is only logged; no message is shown to the user.
                Log.i("WEB_VIEW_TEST", "error code:" + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // All of these buttons share this activity's onClick, which tells them apart by identity.
        finishButton.setOnClickListener(this);
        goToEmailButton.setOnClickListener(this);
        goToPasswordButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        backToEmailButton.setOnClickListener(this);
        backToNameButton.setOnClickListener(this);
        acceptTermsButton.setOnClickListener(this);
        backTermsButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backArrowButton.setOnClickListener(this);
    }

    /**
     * With extras present, the phone number is saved to preferences. A later launch without extras
     * can then recover it, and clearSavedPhone empties it once registration is saved or the user
     * backs out.
     */
    private void loadVerificationData() {
        Bundle extras= getIntent().getExtras();
        if(extras != null){
            this.phoneNumber= extras.getString("EXTRA_KEY_CELULAR_VERIFICACION");
            this.isoCountryCode= extras.getString("EXTRA_KEY_ISOCOUNTRY_VERIFICACION");
            PrefsUtils.setPreference(this, "PREF_KEY_REGISTRO_SMS_TELEFONO", this.phoneNumber);
        } else {
            this.phoneNumber= PrefsUtils.getPreference(this, "PREF_KEY_REGISTRO_SMS_TELEFONO");
        }
    }

    /**
     * Only shows a toast when the name or surname is blank; it does not change which layout is
     * visible.
     */
    public void validateName(){

        this.nameText= nameInput.getText().toString().trim();
        this.lastNameText= lastNameInput.getText().toString().trim();
        boolean canNext = nameText.length() == 0 || lastNameText.length() == 0 ? false : true;
        if(!canNext){
            ToastUtils.show(this, "Por favor, Complete sus datos");
        }
    }

    /**
     * With a matching email, hides the name and email sections and shows the password section;
     * otherwise opens the error dialog.
     */
    public void validateEmail(){

        this.emailText= emailInput.getText().toString().trim();

        String message = "Correo no válido";
        // matchEmail yields a matcher, and matches() requires the whole trimmed text to fit the
        // pattern.
        if (ApplicationClass.getApp().matchEmail(this.emailText).matches()) {
            nameLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);

        } else {
            showErrorDialog(message);
        }
    }

    /**
     * Called after the terms are accepted. It marks the user as new in preferences before any
     * check, then registers only when the trimmed password has at least 5 characters. The
     * 8-character rule is enforced separately in validateFields.
     */
    public void validatePassword(){


        PrefsUtils.setPreference(context, "PREF_KEY_VALIDARPOPUPANUNCIO", "usuarionuevo");
        this.passwordText= passwordInput.getText().toString().trim();
        String message = "La contraseña no debe ser menor a 5 caracteres";
        if(this.passwordText.length() >= 5){
            registerParticularUser();

        } else {
            showErrorDialog(message);
        }
    }

    /**
     * Converts loadedUserV2 into a BeanClienteUsuario, updates the stored client, and clears the
     * application's current user.
     */
    public void saveUserLocally(){
        this.loadedUser= new BeanClienteUsuario(this.loadedUserV2);
        new AppDao(this).actualizarCliente(this.loadedUser);
        ApplicationClass.getApp().setCurrentUsuario(null);
    }

    /**
     * Flags the client as new in preferences and opens the next screen with CLEAR_TOP. Calling
     * finish() removes this activity from the stack straight after.
     */
    public void goToServiceBeforeCreate(){
        PrefsUtils.setPreference(context, "PREF_KEY_CLIENTE_NUEVO", "clientenuevo");
        Intent intent = new Intent(this, ActServiceBeforeCreate.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);
        finish();
    }

    /**
     * Reached from the back dialog; opens the quick registration screen with CLEAR_TOP and closes
     * this one.
     */
    public void goToRegistroRapido(){

        Intent intent = new Intent(this, ActRegistroRapido.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Builds the registration bean from the validated fields and the terms flags. It then starts
     * the registration task with request code 2, whose result is delivered to onMessageShown.
     * Fields not collected here are sent as empty strings, and the client id starts at 0.
     */
    private void registerParticularUser() {
        try {
            registrationUser = new BeanClienteUsuario();
            registrationUser.setIdCliente(0);
            registrationUser.setImage(null);
            registrationUser.setIdEmpresa(ApiUrls.ID_EMPRESA);
            // For a name entered as "Ana María López", this sends "Ana María López", with Nombres
            // "Ana" and Apellidos "María López".
            registrationUser.setNombreCompleto(firstName + " " + lastNames);
            registrationUser.setDtfechaNacimiento("");
            registrationUser.setNombres(firstName);
            registrationUser.setApellidos(lastNames);
            registrationUser.setPaterno("");
            registrationUser.setEmail(emailText);
            registrationUser.setClave(passwordText);
            registrationUser.setCodigoActivacion("");
            registrationUser.setMaterno("");
            registrationUser.setIsoCountryCode(isoCountryCode);
            registrationUser.setCelular(phoneNumber);
            // These flags are true only when this runs from the accept-terms click, which sets
            // both just before validatePassword.
            registrationUser.setTerminosAceptado(termsAccepted);
            registrationUser.setPoliticasAceptado(policiesAccepted);
            registrationUser.setCiudad("");
            registrationUser.setDni("");
            registrationUser.setCodCentroCosto("");
            registrationUser.setCodigoIMEI(OneSignalIdHelper.fetchPushId());
            registrationUser.setTipoCliente("P");

            // split("-")[0] keeps the text before the first hyphen; a string with no hyphen comes
            // back whole.
            final String appVersion = "4.0.7.1".split("-")[0];

            BeanConfig configuration = new BeanConfig();
            configuration.setCodApp("A");
            configuration.setCodTipoCliente(registrationUser.getTipoCliente());
            // Copies the client id before the server assigns one, so the configuration carries 0.
            configuration.setIdCliente(registrationUser.getIdCliente());
            configuration.setVersionName(appVersion);
            configuration.setVersionCode(4071);
            configuration.setDeviceName(NetworkUtils.getDeviceName());
            configuration.setVersionSDK(Build.VERSION.SDK_INT);
            configuration.setImei(OneSignalIdHelper.fetchPushId());
            configuration.setUpdateImei(true);

            registrationUser.setClientConfig(configuration);

            // El JSON del usuario lleva la clave, por eso no se escribe en el log.
            Log.i(this.getClass().getSimpleName(), "subHttpRegistrarUsuarioParticular.ioClienteUsuario");
            UserRegistrationTask m_task = new UserRegistrationTask(this, registrationUser, ActivityKind.SD_COMPACT_ACTIVITY, 2);
            m_task.executeTask(new Void[0]);
        } catch (Exception ex) {
            Log.e("ActRegistroParticular", "Error <subHttpRegistrarUsuarioParticular>: " + ex.getMessage());
        }
    }

    /**
     * Merges the server response into registrationUser and persists it. It returns true only when
     * both the client insert and the batch of master queries succeed. The batch runs only after
     * the insert reports success.
     */
    public boolean saveUserData(long timestamp){
        boolean flagProcess = false;
        try {
            // Casts the model's result for this timestamp; a wrong type or a null registrationUser
            // lands in the catch and yields false.
            BeanResSuscriptor suscriptor = (BeanResSuscriptor) getModel(timestamp).getResult();

            this.registrationUser.setIdCliente(suscriptor.getIdCliente());
            this.registrationUser.setIdEmpresa(suscriptor.getIdEmpresa());
            this.registrationUser.setUserTokenId(suscriptor.getUserTokenId());
            this.registrationUser.setLogout(suscriptor.isLogout());
            // The payment-in-progress flag starts at 0 for a fresh account.
            this.registrationUser.setFlagRealizandoPago(0);
            // Database errors are forwarded to Crashlytics. Failures in reporting are caught and
            // printed, so they do not escape the DAO call.
            ErrorCallback errorCallback = new ErrorCallback() {
                @Override
                public void onError(Exception ex_p) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(ex_p);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            AppDao appDao = new AppDao(this);
            if (appDao.grabarCliente(this.registrationUser, errorCallback)) {
                if (appDao.executeSqlBatch(suscriptor.getLstQueryMaestro(), errorCallback)) {
                    flagProcess = true;
                }
            }
            return flagProcess;
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarUsuario>: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Stores an empty string rather than removing the key, so loadVerificationData reads an empty
     * phone afterwards.
     */
    public void clearSavedPhone(){
        PrefsUtils.setPreference(this, "PREF_KEY_REGISTRO_SMS_TELEFONO", "");
    }

    /**
     * Builds a new dialog from a custom layout on each call and overwrites errorDialog. Its accept
     * button dismisses whichever dialog the field holds at click time.
     */
    private void showErrorDialog(String message) {
        AlertBuilder alertBuilder = new AlertBuilder(context, R.layout.dialog_buildernuevo);
        alertBuilder.setUseEmptyMessage(true);
        MaterialButton btn_aceptar = (MaterialButton) alertBuilder.findCustomView(R.id.btn_aceptarsms);
        AppCompatTextView mensajedialog = (AppCompatTextView) alertBuilder.findCustomView(R.id.dlg_alertamensajenuevo);
        mensajedialog.setText(message);
        btn_aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActCompletarRegistro.this.errorDialog.dismiss();
            }
        });
        errorDialog = alertBuilder.createDialog();
        // Replaces the window's default background with a transparent one, leaving only the custom
        // layout visible.
        errorDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        errorDialog.show();
    }

    /**
     * The message is the welcome string followed directly by the full name. Continuing dismisses
     * the dialog before navigating, because goToServiceBeforeCreate finishes this activity.
     */
    private void showWelcomeDialog() {
        AlertBuilder alertBuilder = new AlertBuilder(context, getString(R.string.msg_bienvenido) + this.registrationUser.getNombreCompleto());
        alertBuilder.setPositiveButtonListener(getString(R.string.msg_continuar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActCompletarRegistro.this.welcomeDialog.dismiss();
                ActCompletarRegistro.this.goToServiceBeforeCreate();
            }
        });
        welcomeDialog = alertBuilder.createDialog();
        welcomeDialog.show();
    }

    /**
     * Used by both the system back key and the back arrow. Returning discards the saved phone and
     * opens quick registration; cancelling only closes the dialog.
     */
    private void showBackDialog() {
        AlertBuilder alertBuilder = new AlertBuilder(context, R.layout.dialog_plantillanueva, getString(R.string.msg_back_completar_registro));
        alertBuilder.setUseEmptyMessage(true);
        alertBuilder.setPositiveButtonListener(getString(R.string.msg_volver), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActCompletarRegistro.this.backDialog.dismiss();
                ActCompletarRegistro.this.clearSavedPhone();
                ActCompletarRegistro.this.goToRegistroRapido();
            }
        });
        alertBuilder.setNegativeButtonListener(getString(R.string.msg_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActCompletarRegistro.this.backDialog.dismiss();
            }
        });
        this.backDialog = alertBuilder.createDialog();
        this.backDialog.show();
    }

    /**
     * Starts the user-validation task for the email with request code 3. Exceptions while starting
     * are only logged.
     */
    private void validateUser(String emailText3) {
        try {
            UserValidationTask m_task = new UserValidationTask(this, emailText3, ActivityKind.SD_COMPACT_ACTIVITY, 3);
            m_task.executeTask(new Void[0]);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + ex.getMessage());
        }
    }

    /**
     * On success, clears the saved phone before opening the welcome dialog. If saving fails, it
     * shows a toast and keeps the user on this screen.
     */
    private void saveUserAndContinue(long timestamp){
        boolean saveUserProcess = saveUserData(timestamp);
        if(saveUserProcess){
            clearSavedPhone();
            showWelcomeDialog();
        } else {
            ToastUtils.show(this, getString(R.string.msg_no_guarda_datos_equipo));
        }
    }

    /**
     * Shows the password rules title and its four rows; hideCharRules reverses exactly these five
     * views.
     */
    private void showCharRules(){
        passwordTitle.setVisibility(View.VISIBLE);
        charsLayoutOne.setVisibility(View.VISIBLE);
        charsLayoutTwo.setVisibility(View.VISIBLE);
        charsLayoutThree.setVisibility(View.VISIBLE);
        charsLayoutFour.setVisibility(View.VISIBLE);


    }

    private void hideCharRules(){
        passwordTitle.setVisibility(View.GONE);
        charsLayoutOne.setVisibility(View.GONE);
        charsLayoutTwo.setVisibility(View.GONE);
        charsLayoutThree.setVisibility(View.GONE);
        charsLayoutFour.setVisibility(View.GONE);
    }


    /**
     * Character-level password checks used by the live rule icons. Each method returns as soon as
     * one qualifying character is found, and returns false for an empty string.
     */
    public static class PasswordChecks {

        // Validar si la contraseña contiene al menos una letra minúscula
        public static boolean hasLowercase(String s) {
            for (char c : s.toCharArray()) {
                if (Character.isLowerCase(c)) {
                    return true;
                }
            }
            return false;
        }

        // Validar si la contraseña contiene al menos un número
        public static boolean hasDigit(String s) {
            for (char c : s.toCharArray()) {
                if (Character.isDigit(c)) {
                    return true;
                }
            }
            return false;
        }

        // Validar si la contraseña contiene al menos un carácter especial
        public static boolean hasSpecialChar(String s) {
            // The class covers ASCII punctuation plus ¡. Characters outside it, such as a double
            // quote, backtick, backslash or space, do not count, so "clave123\"" returns false.
            String regex = ".*[!@#$%^&*()_\\-+=<>?/\\[\\]{}|.;,¡\\-_:|~'\\.].*";
            return s.matches(regex);
        }
    }


    /**
     * Runs for the next button. It checks the fields in order: name, surname part, email,
     * password. It marks the first problem found in the UI, and only when every check passes does
     * it call validateUser. The surname is taken from the name field's remainder, not from
     * lastNameInput.
     */
    public void validateFields() {
        this.emailText = emailInput.getText().toString().trim();
        this.nameText = nameInput.getText().toString().trim();
        this.lastNameText = lastNameInput.getText().toString().trim();
        this.passwordText = passwordInput.getText().toString().trim();
        this.rawFullName = nameInput.getText().toString();
        // With a limit of 2, everything after the first whitespace run becomes the surname. "Ana
        // María López" gives "Ana" and "María López". "Ana" or "Ana " leaves the surname empty. A
        // leading space, as in " Ana", gives an empty first part, which is reported as a missing
        // name.
        String[] parts = rawFullName.split("\\s+", 2); // Divide la cadena en partes usando cualquier espacio en blanco como separador

        this.firstName = parts[0];
        this.lastNames = "";

        if (parts.length > 1) {
           lastNames = parts[1]; // Asigna el resto de la cadena si existe una segunda parte
        }

        // Obtener los drawables actuales del EditText
        Drawable[] drawablesName = nameInput.getCompoundDrawablesRelative();
        // getCompoundDrawablesRelative returns start, top, end and bottom in that order. The error
        // or check icon replaces only index 2, the end drawable.
        Drawable[] drawablesLastName = lastNameInput.getCompoundDrawablesRelative();
        Drawable[] drawablesEmail = emailInput.getCompoundDrawablesRelative();

        Drawable drawableStartErrorName = getResources().getDrawable(R.drawable.ic_infoerror);
        Drawable drawableStartCheckOk = getResources().getDrawable(R.drawable.ic_checkok);
        View.OnFocusChangeListener onFocusListenerNombres;
        // Empty first name: the name text and icon turn to the error colour and the error icon is
        // placed at the end. Index 0 of split is never null, so length() is always safe.
        if (this.firstName.length() == 0) {
            errorNameText.setVisibility(View.VISIBLE);
            nameInput.setTextColor(context.getColor(R.color.errorloginnumero));



            nameIcon.setImageTintList(ColorStateList.valueOf(
                    context.getColor(R.color.errorloginnumero)
            ));
            nameInput.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    drawablesName[0], // El icono original al inicio
                    drawablesName[1], // Las partes originales en la parte superior
                    drawableStartErrorName, // El nuevo drawableEnd
                    drawablesName[3] // Las partes originales en la parte inferior
            );
        } else if(!this.lastNames.isEmpty()){

            // An empty email takes the branch at the bottom, which marks the name correct and the
            // email missing.
            if(this.emailText.length() != 0){

                // The same whole-string email match as validateEmail.
                if(ApplicationClass.getApp().matchEmail(emailText).matches()){
                    if(this.passwordText.length() != 0){
                        if(this.passwordText.length() >= 8){
                            // These regexes mirror the live icons, except that \d and [a-z] accept
                            // ASCII only. The special-character class matches
                            // PasswordChecks.hasSpecialChar.
                            boolean containsDigit = this.passwordText.matches(".*\\d.*");
                            boolean containsLowercase = this.passwordText.matches(".*[a-z].*");
                            boolean containsSpecialChar = this.passwordText.matches(".*[!@#$%^&*()_\\-+=<>?/\\[\\]{}|.;,¡\\-_:|~'\\.].*");

                            if(containsDigit && containsLowercase && containsSpecialChar){
                                validateUser(emailText);
                            } else {
                                showErrorDialog("La contraseña no cumple con los parámetros solicitados.");
                            }


                        } else {
                            showErrorDialog("La contraseña no debe ser menor a 8 caracteres.");
                        }
                    } else {

                        // Valid email but empty password: the email is marked correct, the
                        // password error is shown, and password focus now drives the message reset
                        // and the rules list.
                        errorMailText.setText("!Correcto");
                        errorMailText.setTextColor(context.getColor(R.color.checkcorrecto));

                        emailInput.setTextColor(context.getColor(R.color.md_black_1000));

                        emailIcon.setImageTintList(ColorStateList.valueOf(
                                context.getColor(R.color.colordrawableleft)
                        ));
                        errorPassText.setVisibility(View.VISIBLE);
                        // This replaces the wrapper installed in setupControls. After it runs,
                        // focusing the password field no longer restyles the password card.
                        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean hasFocus) {

                                if (hasFocus) {

                                    errorMailText.setVisibility(View.GONE);
                                    errorMailText.setText("Ingrese un correo valido");
                                    errorMailText.setTextColor(context.getColor(R.color.errorloginnumero));
                                    showCharRules();

                                } else  {

                                    hideCharRules();
                                }
                            }
                        });
                    }

                } else {

                    // A non-empty email that fails the pattern shows the inline email error; no
                    // dialog is opened.
                    errorMailText.setVisibility(View.VISIBLE);
                    errorMailText.setText("Ups, ese correo no existe olvidaste el .com o @");
                    errorMailText.setTextColor(context.getColor(R.color.errorloginnumero));

                }
            } else {


                // Name and surname are present but the email is empty: the name is shown as
                // correct, and the email is marked missing in colour, tint and end icon.
                errorNameText.setText("!Correcto");
                errorNameText.setTextColor(context.getColor(R.color.checkcorrecto));

                nameInput.setTextColor(context.getColor(R.color.md_black_1000));


                nameIcon.setImageTintList(ColorStateList.valueOf(
                        context.getColor(R.color.colordrawableleft)
                ));
                errorMailText.setVisibility(View.VISIBLE);
                errorMailText.setText("Ingrese un correo");
                emailInput.setTextColor(context.getColor(R.color.errorloginnumero));

                emailIcon.setImageTintList(ColorStateList.valueOf(
                        context.getColor(R.color.errorloginnumero)
                ));
                nameInput.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        drawablesName[0], // El icono original al inicio
                        drawablesName[1], // Las partes originales en la parte superior
                        drawableStartCheckOk, // El drawableEnd
                        drawablesName[3] // Las partes originales en la parte inferior
                );




                emailInput.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        drawablesEmail[0], // El icono original al inicio
                        drawablesEmail[1], // Las partes originales en la parte superior
                        drawableStartErrorName, // El nuevo drawableEnd
                        drawablesEmail[3] // Las partes originales en la parte inferior
                );
                // Once the email field gains focus, the name message is hidden and reset to its
                // error text and colour for any later failure.
                onFocusListenerNombres = new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {

                        if (hasFocus) {
                            errorNameText.setVisibility(View.GONE);
                            errorNameText.setText("Ups, olvidaste tu nombre");
                            errorNameText.setTextColor(context.getColor(R.color.errorloginnumero));

                        }
                    }
                };

                // This replaces the email card-styling listener from setupControls, so email focus
                // stops changing the card colours.
                emailInput.setOnFocusChangeListener(onFocusListenerNombres);
            }
        }else {
            // First name present but no surname after it: the same error styling as an empty name,
            // with the surname message.
            errorNameText.setVisibility(View.VISIBLE);
            errorNameText.setText("Ups! Debe ingresar al menos un apellido");
            nameInput.setTextColor(context.getColor(R.color.errorloginnumero));



            nameIcon.setImageTintList(ColorStateList.valueOf(
                    context.getColor(R.color.errorloginnumero)
            ));
            nameInput.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    drawablesName[0], // El icono original al inicio
                    drawablesName[1], // Las partes originales en la parte superior
                    drawableStartErrorName, // El nuevo drawableEnd
                    drawablesName[3] // Las partes originales en la parte inferior
            );

        }

    }


    /**
     * Receives every task result by timestamp and branches on its status and request code. Code 1
     * is the stored-user path, code 2 is registration and code 3 is email validation.
     */
    @Override
    public void onMessageShown(long timestamp) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // getStatusForId is called twice per check; both calls read the same timestamp.
        if (getStatusForId(timestamp) == ResultCode.OK_MSG || getStatusForId(timestamp) == ResultCode.OK_NOMSG) {
            switch (getModel(timestamp).getRequestCode()) {
                // Saves the converted user, then shows the welcome dialog, which reads
                // registrationUser's name.
                case 1:
                    saveUserLocally();
                    showWelcomeDialog();
                    return;
                // Registration succeeded; persisting and the welcome dialog happen in
                // saveUserAndContinue.
                case 2:
                    saveUserAndContinue(timestamp);
                    return;

                // An OK status for validation shows the server's message as an inline email error.
                // The flow does not advance in this branch.
                case 3:
                    BeanGeneric resultVal = (BeanGeneric) getModel(timestamp).getResult();
                    Log.i("VALIDAREMAIL", BeanMapper.toJson(resultVal));
                    errorMailText.setVisibility(View.VISIBLE);
                    // toString() on the server's result text means a null result throws here.
                    errorMailText.setText(resultVal.getResultado().toString());
                    errorMailText.setTextColor(context.getColor(R.color.errorloginnumero));
                    emailInput.setTextColor(context.getColor(R.color.errorloginnumero));
                    return;
                default:
                    return;
            }
        } else if (getModel(timestamp).getRequestCode() != 2) {
            // A non-OK validation status is the branch that advances. It hides the form sections
            // and opens the policies screen with request code 1, which onActivityResult handles.
            if (getModel(timestamp).getRequestCode() == 3) {
                nameLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                errorPassText.setVisibility(View.GONE);
                startActivityForResult(new Intent(this, ActCompletarRegistroPoliticas.class), 1);
                errorMailText.setVisibility(View.GONE);
            }
        } else {
            // A non-OK registration status logs the full response. The error dialog opens only
            // when the server's message is non-empty.
            BeanResSuscriptor resp = (BeanResSuscriptor) getModel(timestamp).getResult();
            String json = BeanMapper.toJson(resp);
            Log.e(getClass().getSimpleName(), "ERROR_MSG <PROCESS_VALIDAR_CELULAR> :" + json);
            if (!resp.getResultado().isEmpty()) {
                showErrorDialog(resp.getResultado());
            }
        }
    }

    /**
     * Both flags start false, are set true together by the accept-terms click, and are read by
     * registerParticularUser.
     */
    private boolean termsAccepted=false;
    private boolean policiesAccepted=false;

    /**
     * Handles only request code 1 from the policies screen. RESULT_OK with null data changes
     * nothing. RESULT_CANCELED restores all three form sections and shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String result = data.getStringExtra("resultKey");
                    // Showing the terms layout makes its accept button available, which leads into
                    // validatePassword.
                    termsLayout.setVisibility(View.VISIBLE);
                }
            } else if (resultCode == RESULT_CANCELED) {
                // El usuario no aceptó los términos: se vuelven a mostrar los formularios
                nameLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);
                Toast.makeText(ActCompletarRegistro.this, "No acepto los terminos", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Back never closes the screen directly; it always asks through the back dialog.
     */
    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    /**
     * Dispatches by comparing the clicked view with each bound field. The back and back-to buttons
     * are matched but do nothing.
     */
    @Override
    public void onClick(View v) {
        if(v == goToEmailButton){
            validateName();
        } else if(v == finishButton){
            // The finish button shows the terms directly, without running validateFields.
            termsLayout.setVisibility(View.VISIBLE);
        } else if(v == goToPasswordButton){
            validateEmail();
        } else if(v == backButton){
            // Sin acción
        } else if(v == skipButton){
            // Skip moves on without registering and without clearing the saved phone.
            goToServiceBeforeCreate();
        } else if(v == backToEmailButton || v == backToNameButton){
            // Sin acción
        } else if(v == acceptTermsButton){
            // Both flags must be set before validatePassword, because registerParticularUser
            // copies them into the bean it sends.
            termsAccepted= true;
            policiesAccepted= true;
            validatePassword();
        } else if(v == nextButton){
            validateFields();
        } else if(v == backTermsButton) {
            // Leaving the terms restores only the name section; the email and password sections
            // keep their current visibility.
            nameLayout.setVisibility(View.VISIBLE);
            termsLayout.setVisibility(View.GONE);
        } else if(v == backArrowButton) {
            showBackDialog();
        }
    }
}
