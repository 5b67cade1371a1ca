/*
 * Runs the sign-up screen for a private client: it checks the form, builds a BeanClienteUsuario
 * with an embedded BeanConfig and sends it with UserRegistrationTask. Responses come back through
 * onMessageShown, and the integer request code on each model picks the next step. A successful
 * registration stores the client and the master SQL batch through AppDao and then shows a welcome
 * dialog that leads to the service screen. The validate path stores master data and then asks for
 * the service configuration, which is saved to preferences before the service screen opens. The
 * clientUser field carries state between these asynchronous steps.
 */
package com.fenlero.client.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import app.base.BaseActivity;
import inject.BindView;
import app.config.AppHelper;
import app.config.ClientChecks;
import app.config.RemoteConfig;
import app.dialog.AlertBuilder;
import app.dialog.DialogUtils;
import app.image.ImagePicker;
import app.model.AppConstants;
import app.model.ImageUtils;
import app.model.PrefsUtils;
import app.push.OneSignalIdHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.v2.ActLogin;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.taxi.map.NetworkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ui.ToastUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.country.CountryCodePicker;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanDescMaestros;
import pe.com.renlerel.bean.BeanResSuscriptor;
import pe.com.renlerel.http.TaxiServiceHttp;
import pe.com.renlerel.http.UserRegistrationTask;

import api.ApiUrls;

import si.AppDao;
import si.ServiceTypeStore;

public class ActRegistroParticular extends BaseActivity implements View.OnClickListener {

    /**
     * Compared with the request code in onActivityResult to pick out the image-picker result.
     */
    private final int photoRequestCode = 234;
    /**
     * Passed to askPermissions for the camera permission and matched again in onPermissionResult.
     */
    private final int permissionRequestCode = 1000;

    @BindView(R.id.regp_edt_email)
    EditText emailEditText;

    @BindView(R.id.regp_edt_nombre)
    EditText nameEditText;

    @BindView(R.id.regp_edt_dni)
    EditText dniEditText;

    @BindView(R.id.regp_edt_contra)
    EditText passwordEditText;

    @BindView(R.id.regp_edt_rcontra)
    EditText repeatPasswordEditText;

    @BindView(R.id.btn_ingresar)
    TextView loginButton;

    @BindView(R.id.regp_edt_telefono)
    AppCompatEditText phoneEditText;

    @BindView(R.id.regp_edt_ciudad)
    EditText cityEditText;

    @BindView(R.id.regp_btn_reg_fb)
    Button facebookRegisterButton;

    @BindView(R.id.regp_btn_reg)
    Button registerButton;

    @BindView(R.id.edtrp_ccp_country)
    CountryCodePicker countryCodePicker;

    @BindView(R.id.regp_chk_terminos)
    CheckBox termsCheckBox;

    @BindView(R.id.regp_layout_ciudad)
    View cityLayout;

    @BindView(R.id.regp_txv_terminos)
    TextView termsTextView;

    @BindView(R.id.regp_layout_terminos)
    View termsLayout;

    @BindView(R.id.arp_imv_foto)
    CircleImageView photoImage;

    @BindView(R.id.arp_layout_photo)
    View photoLayout;

    @BindView(R.id.arp_imv_camera)
    View cameraIcon;

    @BindView(R.id.regp_layout_dni)
    View dniLayout;

    // Process codes that tell the HTTP responses apart
    private int validateCode = 2;
    private int registerCode = 1;
    private int configCode = 4;

    /**
     * Null until a registration attempt passes every form check. It is then filled in
     * httpRegisterParticular, given server ids in saveUser, and read by httpGetConfig,
     * initAppSession and the welcome dialog.
     */
    private BeanClienteUsuario clientUser;
    /**
     * JPEG-like byte form of the scaled picked photo, set in onActivityResult. It stays null until
     * a photo is picked, and partner-group clients cannot register while it is null.
     */
    private byte[] photoBytes;
    private AlertDialog welcomeDialog;

    @Override
    protected void setupControls(){

        setContentView(R.layout.activity_reg_particular);
        setLightStatusBar(false);

        // When the no-format flag is off, the picker formats the phone field and later supplies
        // the full international number. When it is on, the phone text is used as typed and the
        // full-number check in httpRegisterParticular is skipped.
        if (!RemoteConfig.isNoFormat(context)) {
            this.countryCodePicker.registerPhoneEditText(this.phoneEditText);
            this.countryCodePicker.setNumberAutoFormattingEnabled(true);
        }

        cityLayout.setVisibility(View.GONE);
        dniLayout.setVisibility(View.GONE);
        registerButton.setOnClickListener(v -> httpRegisterParticular());
        loginButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, ActLogin.class);
            startActivity(intent);
            finish();
        });

        // Extras that hold an "email" key prefill the name and a locked email field and hide the
        // Facebook button; without that key the form stays blank.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("email")) {
                emailEditText.setEnabled(false);
                nameEditText.setText(bundle.getString("first_name") + " " + bundle.getString("last_name"));
                emailEditText.setText(bundle.getString("email"));
                facebookRegisterButton.setVisibility(View.GONE);
            }
        }

        // This runs after the extras check, so when remote config enables Facebook login it makes
        // the button visible again even if the extras hid it.
        updateFacebookButtonVisibility();
        termsCheckBox.setChecked(false);
        // Registration stays disabled until the terms box is ticked; the listener keeps the button
        // in step with the box.
        registerButton.setEnabled(false);
        termsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> registerButton.setEnabled(isChecked));

        if (!ClientChecks.isPartnerGroup(this)) {
            photoLayout.setVisibility(View.GONE);
        }

        final String termsUrl = RemoteConfig.getTermsUrl(context);

        // With no terms URL the whole terms block is hidden and the button is enabled at once;
        // this must come after the disable above or the screen could never submit.
        if (termsUrl.isEmpty()) {
            termsLayout.setVisibility(View.GONE);
            registerButton.setEnabled(true);
        } else {
            termsTextView.setOnClickListener(v -> {
                Uri uri = Uri.parse(termsUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            });
        }

        cameraIcon.setOnClickListener(this);
    }

    /**
     * Clears any copies of the dynamic-fields screen above it, opens it in registration mode and
     * closes this screen.
     */
    public void openDynamicFields(){
        Intent intent = new Intent(this, ActCamposDinamicos.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CamposDinamicos", "registrarUsuario");
        startActivity(intent);
        finish();
    }

    /**
     * Finishing right after the launch removes the registration screen, so Back does not return to
     * it.
     */
    public void openServiceScreen(){
        Intent intent = new Intent(this, ActServiceBeforeCreate.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);
        finish();
    }

    /**
     * Copies the server-assigned client id, company id and token from the registration response
     * into clientUser. It saves that client through AppDao and then runs the master SQL batch from
     * the response. The batch is skipped if saving the client fails, because the && stops early.
     * Any exception, such as a result of another type, is logged and yields false.
     */
    public boolean saveUser(final long e){
        boolean result = false;

        try {
            BeanResSuscriptor model = (BeanResSuscriptor) getModel(e).getResult();

            clientUser.setIdCliente(model.getIdCliente());
            clientUser.setIdEmpresa(model.getIdEmpresa());
            clientUser.setUserTokenId(model.getUserTokenId());
            clientUser.setFlagRealizandoPago(0);
            final AppDao.ErrorCallback errorCallback = new AppDao.ErrorCallback() {
                @Override
                public void onError(Exception exception) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            };
            final AppDao appDao = new AppDao(this);
            // True only when both the client row and every query in the master batch report
            // success.
            if (appDao.grabarCliente(clientUser, errorCallback) && appDao.executeSqlBatch(model.getLstQueryMaestro(), errorCallback)) {
                result = true;
            }

        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "Error <subGuardarUsuario>: " + ex.getMessage());
        }
        return result;
    }

    @Override
    public void onPermissionResult (int requestCode, boolean granted){
        // The picker opens whenever this request code comes back.
        if (requestCode == permissionRequestCode) {
            openPhotoPicker();
        }
    }

    @Override
    public void onMessageShown (final long e){
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");

        // OK_MSG and ERROR_MSG act only on config responses. OK_NOMSG routes register, validate
        // and config results to their next step. ERROR_NOMSG offers a retry for register or
        // validate and treats a failed config as an empty config.
        switch (getStatusForId(e)) {
            case OK_MSG:

                if (getModel(e).getRequestCode() == this.configCode) {
                    Log.i(this.getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:");
                    AppHelper.noOp(this.context);
                    saveConfig((BeanConfig) getModel(e).getResult());
                }
                break;

            case OK_NOMSG:

                if (getModel(e).getRequestCode() == this.registerCode) {
                    this.onUserSaved(e);
                }
                else if (getModel(e).getRequestCode() == this.validateCode) {
                    saveMasterData(e);
                } else if (getModel(e).getRequestCode() == this.configCode) {
                    Log.i(this.getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:");
                    AppHelper.noOp(this.context);
                    saveConfig((BeanConfig) getModel(e).getResult());
                }
                break;
            case ERROR_NOMSG:

                if ((getModel(e).getRequestCode() == this.registerCode) || (getModel(e).getRequestCode() == this.validateCode)) {
                    showRetryDialog(e);
                }
                else if (getModel(e).getRequestCode() == this.configCode)
                    saveConfig(null);
                break;
            case ERROR_MSG:

                if (getModel(e).getRequestCode() == this.configCode)
                    saveConfig(null);
                break;
        }
    }

    /**
     * Deletes the local database first and then saves each master list in turn. The && chain stops
     * at the first save that fails, so later tables stay empty, and the user gets a try-again
     * toast instead of the config request.
     */
    private void saveMasterData(final long e) {
        Log.v(this.getClass().getSimpleName(), "subGuardarDataMaestra");
        BeanDescMaestros response = (BeanDescMaestros) getModel(e).getResult();
        final AppDao appDao = new AppDao(this);
        appDao.borrarDatosBD();

        if (new ServiceTypeStore(this.context).saveServiceTypes(response.getListBeanTServicio())
                && appDao.grabarParametros(response.getListParametro())
                && appDao.grabarMotivosCancelacion(response.getListMotivoCancelacion())
                && appDao.grabarLugaresFavorito(response.getListLugarFavorito())
                && appDao.grabarFavoritos(response.getListBeanFavoritos())
                && appDao.grabarTiposPago(response.getListBeanTipoPago())) httpGetConfig();
        else ToastUtils.show(this, getString(R.string.msg_intente_otra_vez));
    }

    /**
     * Stores the config as JSON, or as an empty string when it is null, under
     * "ConfiguracionServicio". If serializing or navigating throws, an empty value is stored and
     * continueAfterSave decides between the dynamic fields and the service screen.
     */
    private void saveConfig(BeanConfig result) {
        try {
            PrefsUtils.setPreference(this, "ConfiguracionServicio", result != null ? BeanMapper.toJson(result) : "");
            openServiceScreen();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "EROR <subGuardarParametrosConfig>:" + ex.getMessage());
            PrefsUtils.setPreference(this, "ConfiguracionServicio", "");
            continueAfterSave();
        }
    }

    private void httpValidateUser() {
        try {
            // Sends the current clientUser as JSON; the reply arrives in onMessageShown tagged
            // with validateCode.
            new TaxiServiceHttp(this, this.validateCode).descMaestCliente(BeanMapper.toJson(this.clientUser), AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + ex.getMessage());
        }
    }

    /**
     * Built after saveUser, so the client id here is the one the server assigned. In the config
     * attached at registration the same id was still 0.
     */
    private void httpGetConfig() {
        try {
            BeanConfig config = new BeanConfig();
            config.setCodApp("A");
            config.setCodTipoCliente(this.clientUser.getTipoCliente());
            config.setIdCliente(this.clientUser.getIdCliente());
            // Same literal version values as the config built in httpRegisterParticular; change
            // both together.
            config.setVersionName("4.0.7.1");
            config.setVersionCode(4071);
            config.setDeviceName(NetworkUtils.getDeviceName());
            config.setVersionSDK(Build.VERSION.SDK_INT);
            config.setImei(OneSignalIdHelper.fetchPushId());
            config.setUpdateImei(true);
            Log.i(this.getClass().getSimpleName(), "INFO <subHttpObtenerConfiguraciones>: " + BeanMapper.toJson(config));
            new TaxiServiceHttp(this, this.configCode).obtenerConfiguraciones(BeanMapper.toJson(config), AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);

        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + ex.getMessage());
        }
    }

    private void httpRegisterParticular(){

        // Holds the remote no-format flag. It decides whether the phone is checked and taken from
        // the picker or taken raw from the field.
        boolean tmpDNiFlagGenerate = RemoteConfig.isNoFormat(this.context);
        String V_fullName = nameEditText.getText().toString().trim();
        String V_Emal =  emailEditText.getText().toString().trim();
        String V_dni =  dniEditText.getText().toString().trim();
        String V_password =  passwordEditText.getText().toString().trim();
        String V_repassword =  repeatPasswordEditText.getText().toString().trim();
        String V_phone =  phoneEditText.getText().toString().trim();
        // Same text as V_phone. It is only sent when the no-format flag is on.
        String V_fullPhone =  phoneEditText.getText().toString().trim();
        String V_cityName =  cityEditText.getText().toString().trim();

        String EMAIL_REGEX = "^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$";

        Pattern pattern = Pattern.compile(EMAIL_REGEX);
        Matcher matcher = pattern.matcher(V_Emal);

        int resourceId=0;

        // Checks run in order and only the first failure is reported. City and DNI are never
        // required, and all values are trimmed first, so a blank-only field counts as empty.
        if((V_phone.equals("")) || (V_fullName.equals("")) || (V_Emal.equals("")) || (V_password.equals(""))  || (V_repassword.equals("")) ){
            resourceId = R.string.mg_datos_requeridos;
        }
        else if( (!tmpDNiFlagGenerate) && (!this.countryCodePicker.isValidFullNumber()) ){
            ToastUtils.show(this.getContext(), this.getString( R.string.str_asd_dialog_detalle_telefono_obligatorio_formato ) );
            return;
        }
        else if( V_password.length() < 5){
            resourceId = R.string.msg_contrasena_minimo;
        }
        else if( !V_repassword.equals(V_password)){
            resourceId = R.string.msg_contrasena_no_coincide;
        }
        else if( !matcher.matches() ){
            resourceId = R.string.mp_reg_particular_mail_incorrect;
        }
        else if(ClientChecks.isPartnerGroup(this) && photoBytes==null){
            resourceId = R.string.mp_reg_particular_foto_incorrect;
        }else {

            try {
                // A fresh object on every valid submit, so a retry discards ids set by an earlier
                // attempt.
                clientUser = new BeanClienteUsuario();
                clientUser.setIdCliente(0);
                clientUser.setImage(photoBytes);
                clientUser.setIdEmpresa(ApiUrls.idEmpresa);
                clientUser.setNombreCompleto( V_fullName );
                clientUser.setDtfechaNacimiento("");
                clientUser.setNombres(V_fullName);
                clientUser.setEmail(V_Emal);
                clientUser.setClave(V_password);
                clientUser.setCodigoActivacion("");
                clientUser.setMaterno("");
                clientUser.setPaterno("");
                // The phone number comes from the country picker, including the plus sign and
                // country code. In no-format mode the picker is not linked, so the raw field text
                // is used.
                clientUser.setCelular(tmpDNiFlagGenerate ? V_fullPhone : this.countryCodePicker.getFullNumberWithPlusTrim());
                clientUser.setCiudad(V_cityName);
                clientUser.setDni(V_dni);
                clientUser.setCodCentroCosto("");
                clientUser.setCodigoIMEI(OneSignalIdHelper.fetchPushId());
                clientUser.setTipoCliente("P");

                BeanConfig config = new BeanConfig();
                config.setCodApp("A");
                config.setCodTipoCliente( clientUser.getTipoCliente() );
                config.setIdCliente( clientUser.getIdCliente() );
                config.setVersionName("4.0.7.1");
                config.setVersionCode(4071);
                config.setDeviceName(NetworkUtils.getDeviceName());
                config.setVersionSDK(Build.VERSION.SDK_INT);
                config.setImei(OneSignalIdHelper.fetchPushId());
                config.setUpdateImei(true);

                clientUser.setClientConfig(config);

                Log.i(getClass().getSimpleName(), "subHttpRegistrarUsuarioParticular.ioClienteUsuario");

                // The sign-up event is logged before the request is sent, so it is logged even if
                // the request later fails.
                initAppSession();
                // The result comes back through onMessageShown tagged with registerCode.
                new UserRegistrationTask(this, clientUser, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, this.registerCode).execute(new Void[0]);
                return;
            } catch (Exception ex) {
                Log.e("ActRegistroParticular", "Error <subHttpRegistrarUsuarioParticular>: " + ex.getMessage());
                return;
            }
        }
        // Reached only when one of the validation branches set resourceId.
        ToastUtils.show(this, this.getString(resourceId));
    }

    private void showWelcomeDialog(){
        // The welcome text is the message string followed directly by the full name, with no
        // separator added here.
        AlertBuilder alertBuilder = new AlertBuilder(this.context, this.getString(R.string.msg_bienvenido) + clientUser.getNombreCompleto());
        alertBuilder.setPositiveButtonListener(this.getString(R.string.msg_continuar), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                welcomeDialog.dismiss();
                openServiceScreen();
            }
        });

        welcomeDialog = alertBuilder.createDialog();
        welcomeDialog.show();
    }

    /**
     * Counts the sign-up as a Facebook one only when remote config enables Facebook login and the
     * button is hidden at the time of the call. The same full name is logged either way.
     */
    private void initAppSession(){
        boolean isFacebookLogin = false;
        String fullName = "";

        if ( (RemoteConfig.isFacebookLoginEnabled(context)) && (facebookRegisterButton.getVisibility()==View.GONE)){
            isFacebookLogin = true;
            fullName = clientUser.getNombreCompleto();
        }else{
            fullName = clientUser.getNombreCompleto();
        }

        ApplicationClass.logSignUp( fullName, isFacebookLogin);
    }

    private void openPhotoPicker() {
        ImagePicker.pickImage(this, "");
    }

    private void onUserSaved(final long e) {
        if (this.saveUser(e))
            this.showWelcomeDialog();
        else
            ToastUtils.show(this, this.getString(R.string.msg_no_guarda_datos_equipo));
    }

    /**
     * Used only on the saveConfig failure path. The success path always opens the service screen
     * directly.
     */
    private void continueAfterSave() {
        if (AppHelper.hasDynamicFields(this))
            this.openDynamicFields();
        else
            this.openServiceScreen();
    }

    private void updateFacebookButtonVisibility() {
        this.facebookRegisterButton.setVisibility(RemoteConfig.isFacebookLoginEnabled(this.context) ? View.VISIBLE : View.GONE);
    }

    /**
     * Retrying a registration reruns the whole form check and submit from the current field
     * values, and retrying a validate resends clientUser. The request code is read again from the
     * model when the button is pressed.
     */
    private void showRetryDialog(final long e) {
        DialogUtils.showMessageWithAction(this.context, this.getString(R.string.msg_lo_sentimos_no_se_envio_data), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getModel(e).getRequestCode() == registerCode)
                    httpRegisterParticular();
                else if (getModel(e).getRequestCode() == validateCode)
                    httpValidateUser();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null bitmap, for example when the picker is cancelled, leaves the earlier photo and
        // photoBytes in place. The bitmap is scaled before it is shown and encoded, so the stored
        // bytes match the preview.
        if (requestCode == photoRequestCode) {
            Bitmap bmp = ImagePicker.getBitmapFromResult(this, requestCode, resultCode, data);
            if (bmp != null) {
                try {
                    bmp = ImageUtils.scaleBitmap(bmp);
                    photoImage.setImageBitmap(bmp);
                    photoBytes = ImageUtils.bitmapToBytes(bmp);
                } catch (Exception ex) {
                    Log.e(this.getClass().getSimpleName(), "ERROR <onActivityResult>:"+ex.getMessage());
                }
            }
        }
    }

    /**
     * Shared by the permission check and the request in onClick.
     */
    private static String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA};

    @Override
    public void onClick(View v) {
        // Opens the picker at once if the camera permission is held. Otherwise it asks first and
        // continues in onPermissionResult.
        if (v == cameraIcon) {
            if (hasPermissions(cameraPermissions))
                openPhotoPicker();
            else
                askPermissions(cameraPermissions, permissionRequestCode);
        }
    }
}
