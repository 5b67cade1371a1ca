/*
 * Registers a corporate customer in two stages on one screen. setupControls shows only the
 * activation-code section. A valid code loads a prefilled user through cargarUsuario, which swaps
 * in the registration form and the terms checkbox that gates the register button. A successful
 * registration stores the returned ids and the server-sent SQL locally, shows a welcome dialog and
 * then moves on through irSiguientePantalla. Every HTTP call is tagged with one of the process
 * request codes, and onMessageShown routes each response by its status and that code, which also
 * chains the master-data and configuration steps.
 */
package com.fenlero.client.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;

import inject.BindView;
import app.base.BaseActivity;
import app.config.AppHelper;
import app.config.ClientChecks;
import si.AppDao;
import si.ServiceTypeStore;
import app.dialog.AlertBuilder;
import app.dialog.DialogUtils;
import app.model.AppConstants;
import app.model.PrefsUtils;
import app.taxi.map.NetworkUtils;
import app.push.OneSignalIdHelper;
import ui.ToastUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanDescMaestros;
import pe.com.renlerel.bean.BeanResSuscriptor;
import pe.com.renlerel.bean.BeanVerificacionTelefono;
import pe.com.renlerel.http.ValidateCorporateTask;
import pe.com.renlerel.http.TaxiServiceHttp;
import pe.com.renlerel.http.UserRegistrationTask;

public class ActRegistroCorporativo extends BaseActivity {

    /**
     * Request codes that tag each HTTP call; onMessageShown switches on them, so values used in
     * the same switch must stay distinct.
     */
    private final int processCodigoActivacion = 5;
    private final int processValidarUsuario = 2;
    private final int processTres = 3;
    private final int processObtenerConfig = 4;
    private final int processRegistrarUsuario = 6;

    @BindView(R.id.regc_txv_terminos)
    TextView txvTerminos;

    @BindView(R.id.regc_edt_email)
    EditText edtEmail;

    @BindView(R.id.regc_edt_empresa)
    EditText edtEmpresa;

    @BindView(R.id.regc_edt_nombre)
    EditText edtNombre;

    @BindView(R.id.regc_edt_contra)
    EditText edtContrasena;

    @BindView(R.id.regc_edt_pin)
    EditText edtPin;

    @BindView(R.id.regc_chk_terminos)
    CheckBox chkTerminos;

    @BindView(R.id.regc_btn_reg)
    Button btnRegistrar;

    @BindView(R.id.regc_edt_codigo_activacion)
    EditText edtCodigoActivacion;

    @BindView(R.id.regc_btn_codigo_activacion)
    Button btnCodigoActivacion;

    @BindView(R.id.regc_lyt_codigo_activacion)
    LinearLayout lytCodigoActivacion;

    @BindView(R.id.regc_lyt_registro_corporativo)
    LinearLayout lytRegistroCorporativo;

    @BindView(R.id.regc_lyt_terminos_condiciones)
    LinearLayout lytTerminosCondiciones;

    /**
     * Welcome dialog kept in a field so its own button listener can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Customer being registered: null until the activation-code response arrives, then filled from
     * the form, and finally given the ids returned by registration.
     */
    private BeanClienteUsuario usuario;

    private Context activityContext;

    /**
     * Initializes a new instance of the <see cref="ActRegistroCorporativo"/> class.
     */
    public ActRegistroCorporativo() {
        // Keeps this activity as the Context passed to the feature-flag, phone and no-op helpers.
        this.activityContext = this;
    }

    /**
     * Guardar data maestra.
     *
     * @param requestCode the request code
     */
    private void guardarDataMaestra(long requestCode) {
        // Runs after a successful processValidarUsuario response: it clears the local database,
        // then stores each master list in turn. Only when every save succeeds does it continue to
        // obtenerConfiguraciones; otherwise it shows a retry toast.
        Log.v(this.getClass().getSimpleName(), "subGuardarDataMaestra");

        boolean success = false;
        BeanDescMaestros beanDescMaestros = (BeanDescMaestros) this.getModel(requestCode).getResult();

        AppDao dbHelper = new AppDao(this);
        // Clearing happens before saving, so a failed save leaves the database partly filled
        // rather than holding the old data.
        dbHelper.borrarDatosBD();

        // The && chain short-circuits, so the first save that returns false stops the later ones.
        if (new ServiceTypeStore(context).saveServiceTypes(beanDescMaestros.getListBeanTServicio()) &&
                dbHelper.grabarParametros(beanDescMaestros.getListParametro()) &&
                dbHelper.grabarMotivosCancelacion(beanDescMaestros.getListMotivoCancelacion()) &&
                dbHelper.grabarLugaresFavorito(beanDescMaestros.getListLugarFavorito()) &&
                dbHelper.grabarFavoritos(beanDescMaestros.getListBeanFavoritos()) &&
                dbHelper.grabarTiposPago(beanDescMaestros.getListBeanTipoPago()))
            success = true;

        if (success) {
            this.obtenerConfiguraciones();
        } else {
            ToastUtils.showToast(this, getString(R.string.msg_intente_otra_vez));
        }
    }

    /**
     * Guardar parametros config.
     *
     * @param beanConfig the bean config
     */
    private void guardarParametrosConfig(BeanConfig beanConfig) {
        try {
            // A null config is stored as an empty string, so later readers of
            // "ConfiguracionServicio" find a value either way.
            PrefsUtils.setPreference(this, "ConfiguracionServicio",
                    (beanConfig != null) ? BeanMapper.toJson(beanConfig) : "");
            irSiguientePantalla();
        } catch (Exception ex) {
            // On a serialization or storage error the preference is reset to empty and the flow
            // still advances, so configuration problems never keep the user on this screen.
            Log.e(this.getClass().getSimpleName(), "EROR <subGuardarParametrosConfig>:" + ex.getMessage());
            PrefsUtils.setPreference(this, "ConfiguracionServicio", "");
            irSiguientePantalla();
        }
    }

    /**
     * Enviar validar usuario.
     *
     */
    private void enviarValidarUsuario() {
        try {
            // The response arrives in onMessageShown tagged processValidarUsuario and leads to
            // guardarDataMaestra; within this class, this method is reached only from the retry in
            // mostrarErrorEnvio.
            TaxiServiceHttp serviceHttp = new TaxiServiceHttp(this, processValidarUsuario);
            serviceHttp.descMaestCliente(BeanMapper.toJson(usuario), AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + ex.getMessage());
        }
    }

    private void obtenerConfiguraciones() {
        // Builds the same BeanConfig as the registration request, from the current usuario's
        // client type and id, and sends it tagged processObtenerConfig; the reply or its failure
        // ends in guardarParametrosConfig via onMessageShown.
        try {
            BeanConfig beanConfig = new BeanConfig();
            beanConfig.setCodApp("A");
            beanConfig.setCodTipoCliente(usuario.getTipoCliente());
            beanConfig.setIdCliente(usuario.getIdCliente());
            beanConfig.setVersionName("4.0.7.1");
            beanConfig.setVersionCode(4071);
            beanConfig.setDeviceName(NetworkUtils.getDeviceName());
            beanConfig.setVersionSDK(Build.VERSION.SDK_INT);
            // The push id from OneSignalIdHelper is sent in the imei field, with the update flag
            // set.
            beanConfig.setImei(OneSignalIdHelper.fetchPushId());
            beanConfig.setUpdateImei(true);
            Log.i(this.getClass().getSimpleName(), "INFO <subHttpObtenerConfiguraciones>: " + BeanMapper.toJson(beanConfig));

            TaxiServiceHttp serviceHttp = new TaxiServiceHttp(this, processObtenerConfig);
            serviceHttp.obtenerConfiguraciones(BeanMapper.toJson(beanConfig), AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + ex.getMessage());
        }
    }

    /**
     * Valida si todos los campos estan completos y registra el usuario.
     */
    private void validarYRegistrarUsuario() {
        // Runs when the register button is tapped, which is possible only while the terms box is
        // checked.
        String email = edtEmail.getText().toString().trim();
        String nombre = edtNombre.getText().toString().trim();
        String contrasena = edtContrasena.getText().toString().trim();
        String pin = edtPin.getText().toString().trim();
        int minimo = 5;

        // Validar campos completos
        if (email.isEmpty() || contrasena.isEmpty() || pin.isEmpty()) {
            DialogUtils.showMessage(this, getString(R.string.mp_reg_corporativo_complete_datos));
            return;
        }

        // Validar PIN mínimo
        if (pin.length() < 6) {
            DialogUtils.showMessage(this, getString(R.string.mp_reg_corporativo_pin_minimo));
            return;
        }

        // Validar contraseña mínimo
        if (contrasena.length() < minimo) {
            DialogUtils.showMessage(this, getString(R.string.msg_contrasena_minimo));
            return;
        }

        // Llenar el objeto usuario
        try {
            // usuario was set by cargarUsuario; the register button becomes visible only after
            // that produced a non-null user.
            usuario.setEmail(email);
            usuario.setClave(contrasena);
            usuario.setDni(pin); // 👈 El PIN se envía como DNI
            usuario.setCodigoIMEI(OneSignalIdHelper.fetchPushId());

            String verificado = PrefsUtils.getPreference(context, "VerificarTelefono");
            // The verified phone, stored as JSON under "VerificarTelefono", is used only when the
            // feature flag is on and the preference is not empty; otherwise the device number from
            // AppHelper is used. The flag is checked first, so the preference is inspected only
            // when the flag is on.
            String celular = ClientChecks.hasFeatureFlag(activityContext) && !verificado.isEmpty() ?
                    BeanMapper.fromJson(verificado, BeanVerificacionTelefono.class).getNroTelefono() :
                    AppHelper.getPhoneNumber(activityContext);
            usuario.setCelular(celular);
            // The fixed client type "C" is sent and also copied into codTipoCliente below.
            usuario.setTipoCliente("C");
            usuario.setNombres(nombre);

            // The client configuration travels inside the registration request; idCliente here is
            // whatever the activation response carried, because the new id is known only after
            // registration.
            BeanConfig beanConfig = new BeanConfig();
            beanConfig.setCodApp("A");
            beanConfig.setCodTipoCliente(usuario.getTipoCliente());
            beanConfig.setIdCliente(usuario.getIdCliente());
            beanConfig.setVersionName("4.0.7.1");
            beanConfig.setVersionCode(4071);
            beanConfig.setDeviceName(NetworkUtils.getDeviceName());
            beanConfig.setVersionSDK(Build.VERSION.SDK_INT);
            beanConfig.setImei(OneSignalIdHelper.fetchPushId());
            beanConfig.setUpdateImei(true);
            usuario.setClientConfig(beanConfig);
            // The result comes back to onMessageShown tagged processRegistrarUsuario.
            UserRegistrationTask task = new UserRegistrationTask(this, usuario, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, processRegistrarUsuario);
            task.execute(new Void[0]);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subValidarCodigoActivacion>: " + e.getMessage());
        }
    }

    /**
     * Valida el codigo de activacion en el servidor
     */
    private void validarCodigoActivacionHttp() {
        // An empty code shows a prompt and sends nothing.
        String codigoActivacion = edtCodigoActivacion.getText().toString().trim();

        if (codigoActivacion.isEmpty()) {
            DialogUtils.showMessage(this, getString(R.string.mp_codigo_activacion_ingrese_codigo));
            return;
        }

        try {
            // The validated user comes back tagged processCodigoActivacion and is loaded by
            // cargarUsuario.
            ValidateCorporateTask validarCodigoActivacionTask = new ValidateCorporateTask(this, codigoActivacion, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, processCodigoActivacion);
            validarCodigoActivacionTask.execute(new Void[0]);
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "Error <subValidarCodigoActivacion>: " + ex.getMessage());
        }
    }

    private void mostrarBienvenida() {
        // Greets with the user's full name. Continuing dismisses the dialog and moves to the next
        // screen, which also finishes this activity.
        AlertBuilder alertBuilder = new AlertBuilder(context, getString(R.string.msg_bienvenido) + usuario.getNombreCompleto());
        alertBuilder.setPositiveButtonListener(getString(R.string.msg_continuar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                irSiguientePantalla();
            }
        });

        dialog = alertBuilder.createDialog();
        dialog.show();
    }

    /**
     * Cargar usuario cuando recibe respuesta
     *
     * @param requestCode the request code
     */
    private void cargarUsuario(long requestCode) {
        try {
            // If the lookup or cast fails, usuario keeps its previous value (null on the first
            // attempt), and mostrarDatosUsuario then shows the error that closes the screen.
            this.usuario = (BeanClienteUsuario) this.getModel(requestCode).getResult();
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "EXCEPTION.ERROR");
            ex.printStackTrace();
        }

        mostrarDatosUsuario();
    }

    private void configurarTerminos() {
        // The whole terms sentence becomes one clickable span, from 0 to its length, which opens
        // the terms URL from resources in whatever app handles ACTION_VIEW.
        String terminos = getString(R.string.msg_termino_condiciones_aceptar);

        SpannableString spannableString = new SpannableString(terminos);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    String url = getResources().getString(R.string.mp_terminos_condiciones);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Log.e(this.getClass().getSimpleName(), "ERROR ActivityNotFoundException:" + e.getMessage());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Drops the default underline while keeping the rest of the link style.
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpan, 0, terminos.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        txvTerminos.setText(spannableString);
        // LinkMovementMethod dispatches taps to the ClickableSpan, and the transparent highlight
        // hides the selection color after a tap.
        txvTerminos.setMovementMethod(LinkMovementMethod.getInstance());
        txvTerminos.setHighlightColor(Color.TRANSPARENT);
    }

    private void mostrarDatosUsuario(){
        // A loaded user hides the activation section and its button and shows the registration
        // form, the terms and the register button.
        if (this.usuario != null){
            edtEmail.setText(this.usuario.getEmail());
            edtEmpresa.setText(this.usuario.getNomEmpresa());
            edtNombre.setText(this.usuario.getNombreCompleto());

            // Company and name fields that arrive with text are locked, so server-provided values
            // cannot be edited; empty fields stay editable.
            if (!edtEmpresa.getText().toString().trim().equals("")){
                edtEmpresa.setEnabled(false);
            }

            if (!edtNombre.getText().toString().trim().equals("")){
                edtNombre.setEnabled(false);
            }

            lytCodigoActivacion.setVisibility(View.GONE);
            lytRegistroCorporativo.setVisibility(View.VISIBLE);
            lytTerminosCondiciones.setVisibility(View.VISIBLE);
            btnCodigoActivacion.setVisibility(View.GONE);
            btnRegistrar.setVisibility(View.VISIBLE);
        }else {
            // Without a user, the only option is a message whose action closes the activity.
            DialogUtils.showMessageWithAction(this, getString(R.string.mp_reg_corporativo_msg_error), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * Guardar usuario en el equipo después del registro de usuario
     *
     * @param requestCode the request code
     */
    private void guardarUsuarioEquipo(long requestCode) {
        // The welcome dialog appears only when both the client row and the master SQL batch were
        // stored; otherwise a toast reports that the data was not saved on the device.
        if (guardarUsuarioSuscriptor(requestCode)) {
            this.mostrarBienvenida();
        } else {
            ToastUtils.showToast(this, getString(R.string.msg_no_guarda_datos_equipo));
        }
    }

    private void irSiguientePantalla(){
        // Both branches start the next activity with FLAG_ACTIVITY_CLEAR_TOP and finish this one.
        if (AppHelper.hasDynamicFields(this))
            abrirCamposDinamicos();
        else
            abrirServicioInicial();
    }

    /**
     * Mostrar error envio.
     *
     * @param requestCode the request code
     */
    private void mostrarErrorEnvio(long requestCode) {
        // The dialog action retries only for processValidarUsuario, which resends the stored
        // usuario; for other request codes the click does nothing more here.
        DialogUtils.showMessageWithAction(context, getString(R.string.msg_lo_sentimos_no_se_envio_data), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getModel(requestCode).getRequestCode() == processValidarUsuario)
                    enviarValidarUsuario();
                else
                    return;
            }
        });
    }

    /**
     * Configurar controles de la activity
     */
    @Override
    protected void setupControls() {
        // The content view is set first because every following call works on the bound views.
        setContentView(R.layout.activity_reg_corporativo);

        configurarTerminos();

        btnRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validarYRegistrarUsuario();
            }
        });

        btnCodigoActivacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validarCodigoActivacionHttp();
            }
        });

        // Seteo de controles iniciales
        chkTerminos.setChecked(false);
        // Registration starts disabled, and the checkbox listener below enables it only while the
        // terms are checked.
        btnRegistrar.setEnabled(false);
        btnRegistrar.setEnabled(false);

        // CheckBox de Acepto Términos y Condiciones
        chkTerminos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnRegistrar.setEnabled(isChecked);
            }
        });

        // The initial state shows only the activation-code section; mostrarDatosUsuario reverses
        // this once a user is loaded.
        lytTerminosCondiciones.setVisibility(View.GONE);
        lytRegistroCorporativo.setVisibility(View.GONE);
        lytCodigoActivacion.setVisibility(View.VISIBLE);
    }

    public void abrirCamposDinamicos() {
        Intent intent = new Intent(this, ActCamposDinamicos.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The "CamposDinamicos" extra carries "registrarUsuario" as the value for the opened
        // screen.
        intent.putExtra("CamposDinamicos", "registrarUsuario");
        startActivity(intent);
        finish();
    }

    public void abrirServicioInicial() {
        Intent intent = new Intent(this, ActServiceBeforeCreate.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);
        finish();
    }

    /**
     * Guardar datos del usuario en base de datos local
     *
     * @param requestCode the request code
     * @return true, if successful
     */
    public boolean guardarUsuarioSuscriptor(long requestCode) {
        // Copies the client id, company id and user token from the registration response into
        // usuario and resets its payment-in-progress flag to 0. It then saves the client and runs
        // the response's master SQL batch. The batch runs only if the client save succeeds, and
        // any exception, including an unexpected result type, returns false.
        boolean success = false;
        try {
            BeanResSuscriptor response = (BeanResSuscriptor) this.getModel(requestCode).getResult();
            usuario.setIdCliente(response.getIdCliente());
            usuario.setIdEmpresa(response.getIdEmpresa());
            usuario.setUserTokenId(response.getUserTokenId());
            usuario.setFlagRealizandoPago(0);
            // DAO errors are reported to Crashlytics; a failure while reporting is only printed,
            // so it cannot interrupt the save.
            AppDao.ErrorCallback errorCallback = new AppDao.ErrorCallback() {
                @Override
                public void onError(Exception ex) {
                    try {
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            };
            AppDao appDao = new AppDao(this);
            if (appDao.grabarCliente(usuario, errorCallback))
                if (appDao.executeSqlBatch(response.getLstQueryMaestro(), errorCallback))
                    success = true;
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "Error <subGuardarUsuario>: " + ex.getMessage());
        }
        return success;
    }

    /**
     * Método de la activity para controlar la respuesta de los procesos HTTP
     *
     * @param messageId the message id
     */
    @Override
    public void onMessageShown(long messageId) {
        // Dispatches first on the response status and then on the request code that tagged the
        // call.
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");

        switch (this.getStatusForId(messageId)) {
            // OK_NOMSG is the only status that continues the registration and master-data steps.
            case OK_NOMSG:
                switch (this.getModel(messageId).getRequestCode()) {
                    case processValidarUsuario:
                        this.guardarDataMaestra(messageId);
                        break;
                    case processObtenerConfig:
                        Log.i(this.getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:");
                        AppHelper.noOp(activityContext);
                        this.guardarParametrosConfig((BeanConfig) this.getModel(messageId).getResult());
                        break;
                    case processRegistrarUsuario:
                        this.guardarUsuarioEquipo(messageId);
                        break;
                    case processCodigoActivacion:
                        cargarUsuario(messageId);
                        break;
                    default:
                        break;
                }
                break;
            // With a message, only configuration and activation-code results are processed; other
            // request codes are ignored.
            case OK_MSG:
                switch (this.getModel(messageId).getRequestCode()) {
                    case processObtenerConfig:
                        Log.i(this.getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:");
                        AppHelper.noOp(activityContext);
                        this.guardarParametrosConfig((BeanConfig) this.getModel(messageId).getResult());
                        break;
                    case processCodigoActivacion:
                        cargarUsuario(messageId);
                        break;
                    default:
                        break;
                }
                break;
            // A failed master-data request offers a retry. A failed configuration request still
            // proceeds with an empty config, so the user reaches the next screen.
            case ERROR_NOMSG:
                switch (this.getModel(messageId).getRequestCode()) {
                    case processValidarUsuario:
                        this.mostrarErrorEnvio(messageId);
                        break;
                    case processObtenerConfig:
                        this.guardarParametrosConfig(null);
                        break;
                    default:
                        break;
                }
                break;
            // On an error that carries a message, only the configuration step continues, with an
            // empty config.
            case ERROR_MSG:
                switch (this.getModel(messageId).getRequestCode()) {
                    case processObtenerConfig:
                        this.guardarParametrosConfig(null);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
