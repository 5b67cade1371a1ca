/*
 * Runs the launch screen. After a one-second timer it sends the device and client profile to the
 * client master service, stores the returned client data, checks Google Play for an app update,
 * and then routes to a registration, login, pre-service, rating or trip-progress screen. Control
 * moves through asynchronous results: HTTP tasks report back through onMessageShown, keyed by
 * request code, while the Play update check reports through task listeners and an install-state
 * listener. userLoggedIn, set in validateLoggedUser, and currentService, parsed from preferences,
 * carry state between those callbacks. Every navigation method finishes this activity after
 * starting the next one.
 */
package com.fenlero.client.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.install.InstallState;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.client.ApplicationClass;
import com.fenlero.client.activity.v2.ActCalificar;
import com.fenlero.client.activity.v2.ActCompletarRegistro;
import com.fenlero.client.activity.v2.ActLogin;
import com.fenlero.client.activity.v2.ActLoginMenu;
import com.fenlero.client.activity.v2.ActServiceBeforeCreate;
import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import app.config.ClientChecks;
import app.config.AppHelper;
import app.config.RemoteConfig;
import si.AppDao;
import app.db.SqlTask;
import app.taxi.map.NetworkUtils;
import app.dialog.AlertBuilder;
import app.dialog.DialogUtils;
import info.ValuesDialog;
import inject.BindView;
import app.push.OneSignalIdHelper;
import store.StoreLinks;
import ui.ToastUtils;
import app.model.ActivityStack;
import app.model.AppConstants;
import app.model.PrefsUtils;

import com.google.android.play.core.appupdate.AppUpdateManager;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanConfig;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanVerificarTerminoServicio;
import pe.com.renlerel.http.MaestrosClienteDataTask;
import pe.com.renlerel.http.TaxiServiceHttp;

/**
 * Uses context, tag, getModel and getStatusForId without declaring them, so they come from
 * BaseActivity, along with the onMessageShown callback overridden below.
 */
public class ActSplash extends BaseActivity {

    /**
     * Sent as the app code in the BeanConfig that fetchClientMaster builds.
     */
    private final String appCode = "A";

    private final String platformCode = "P";
    /**
     * Request codes. One, three, four and five are matched in onMessageShown against the code of a
     * finished task, and six is matched against the flexible update result in onActivityResult.
     * The HTTP tasks are created with four and five.
     */
    private final int constantThree = 3;
    private final int constantFive = 5;
    private final int constantTwo = 2;
    private final int constantOne = 1;
    private final int constantFour = 4;
    private final int constantOneAlt = 1;
    private final int constantSix = 6;
    private  final int constantSeven =7;

    /**
     * Read only for its width and height in the timer log.
     */
    @BindView(R.id.splash_logo)
    ImageView splashLogo;

    /**
     * The four LinearLayout panels are shown and slid off screen by prepareAnimator for the
     * primary brand, and hidden for any other brand.
     */
    @BindView(R.id.lyt_cuatro)
    LinearLayout bottomLayout;

    @BindView(R.id.lyt_dos)
    LinearLayout leftLayout;

    @BindView(R.id.lyt_tres)
    LinearLayout rightLayout;

    @BindView(R.id.lyt_uno)
    LinearLayout topLayout;

    /**
     * Anchor view for the downloaded-update Snackbar.
     */
    @BindView(R.id.splash)
    RelativeLayout splashLayout;
    /**
     * Holds the force-update dialog so the skip button can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Kept so onDestroy can cancel it before onFinish starts the master download on a destroyed
     * activity.
     */
    private CountDownTimer splashTimer;
    /**
     * Parsed from the ServicioCurso preference by validateActiveService. checkServiceEnd and
     * handleActiveService read it later and assume it is non-null.
     */
    private BeanServicioEnCurso currentService;
    private ProgressBar progressBar;
    /**
     * Snapshot of the remote force-update flag, taken when an update check starts. onUpdateInfo
     * uses it in the branch that logs no available update.
     */
    boolean forceUpdate = false;

    private enum Destination {
        DEFAULT,
        GO_TO_MAP,
        GO_TO_TIPO_REGISTRO
    }

    /**
     * Created anew on each update check. The listener is kept in a field so
     * unregisterUpdateListener can remove the same instance.
     */
    private AppUpdateManager updateManager;
    private com.google.android.play.core.install.InstallStateUpdatedListener installStateListener;

    private Destination destination = Destination.DEFAULT;

    private boolean initialized = false;

    /**
     * Set by validateLoggedUser. routeAfterConfig reads it when the configuration response (code
     * 2) arrives.
     */
    private boolean userLoggedIn = false;

    /**
     * Makes the fallback ValuesDialog for a master-task server error appear once per activity
     * instance.
     */
    private boolean dialogShown=false;
    private ValuesDialog valuesDialog;

    /**
     * Starts the Play update check. The info request is asynchronous: success goes to onUpdateInfo
     * and failure goes to onUpdateError. Either path ends in validateLoggedUser unless a forced
     * update holds routing back. The install-state listener stays registered until
     * unregisterUpdateListener runs.
     */
    private void checkForUpdates() {

        forceUpdate = RemoteConfig.isForceUpdate(context);
        updateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(context);
        updateManager.getAppUpdateInfo().addOnSuccessListener(this::onUpdateInfo).addOnFailureListener(this::onUpdateError).addOnCompleteListener(this::onUpdateTaskComplete);

        Log.d(tag, "Buscando Actualizacion...  --- forceUpdate ---> "+forceUpdate);
        installStateListener = this::onInstallState;
        updateManager.registerListener(installStateListener);

    }

    /**
     * Opens the pre-service screen with request code 0 and closes the splash. Used for logged-in
     * users without an active service, and when the service check sends the user back to start.
     */
    private void goToServiceBeforeCreate() {
        Intent intent = new Intent(context, ActServiceBeforeCreate.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 0);
        finish();
    }

    /**
     * Routing for a user without a stored client. A saved SMS phone number resumes registration
     * completion. Otherwise, the logout-popup preference equal to "si" opens the plain login
     * screen, and any other value opens the login menu. All of this runs only when
     * ClientChecks.hasFeatureFlag returns true.
     */
    private void routeWithoutService() {
        String numPhoneFormatoSms = PrefsUtils.getPreference(this, "PREF_KEY_REGISTRO_SMS_TELEFONO");
        String strPopupLogout = PrefsUtils.getPreference(context, "PREF_KEY_POPUPLOGOUT");
        if (ClientChecks.hasFeatureFlag(context)) {
            if (!numPhoneFormatoSms.isEmpty()) {
                goToCompleteRegistration();
            } else {
                if (strPopupLogout.equals("si")) {
                    goToLogin();
                } else {
                    goToLoginMenu();
                }
            }
        }
    }

    /**
     * Decides whether routing continues once update info arrives. With availability 2 and the
     * force flag on, the force dialog takes over and routing waits for its skip button; with
     * availability 2 and no force, routing continues. In the other branch, a forced configuration
     * with install status 1 or 2 stops here. Every remaining case calls validateLoggedUser.
     */
    private void onUpdateInfo(com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == 2) {
            // Reads the remote flag again instead of the forceUpdate field captured in
            // checkForUpdates.
            if (RemoteConfig.isForceUpdate(context)) {
                showForceUpdateDialog();
                return;
            }
        } else {
            Log.d(tag, "No hay actualización disponible");
            Log.d(tag, "InstallStatus " + appUpdateInfo);
            if (forceUpdate) {

                if(appUpdateInfo.installStatus() == 2 || appUpdateInfo.installStatus() == 1){
                    Log.d(tag, "Hay actualización  DESCARGANDO");
                    return;
                }
            }
        }
        validateLoggedUser();
    }

    /**
     * A failed lookup does not block startup: routing continues as if no update were found.
     */
    private void onUpdateError(Exception e) {
        Log.e(tag, "Error al obtener información de actualización: " + e.getMessage());
        validateLoggedUser();
    }

    /**
     * Only logs. Routing is already driven by the success or failure listener.
     */
    private void onUpdateTaskComplete(com.google.android.gms.tasks.Task<com.google.android.play.core.appupdate.AppUpdateInfo> task) {
        if (!task.isSuccessful()) {
            Log.e(tag, "La tarea de obtener información de actualización no se completó con éxito.");

        }
    }

    /**
     * Install status 11 brings up the downloaded-update Snackbar. Every other status is ignored.
     */
    private void onInstallState(InstallState state) {
        if (state.installStatus() == 11) {
            showUpdateDownloaded();
        }
    }

    /**
     * Snackbar action that asks the update manager to complete the pending install.
     */
    private void onSnackbarRetry(View view) {
        updateManager.completeUpdate();
    }

    /**
     * Handles the results of update flows started with codes 6 and 7. A failed code 6 flow drops
     * the install listener and then, like a successful one, restarts the timer, which reruns the
     * whole startup chain from the master download. A failed code 7 flow restarts the update check
     * instead. Any other code, including the 0 used for the pre-service screen, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == constantSix) {
            // <REQUEST_CODE_VERSION_UPDATE_FLEXIBLE>
            if (resultCode != RESULT_OK) {
                Log.e(tag, "<REQUEST_CODE_VERSION_UPDATE_FLEXIBLE>: ¡Error en el flujo de actualización! Código de resultado: " + resultCode);
                unregisterUpdateListener();

            }
        } else if (requestCode == 7) {
            // <REQUEST_CODE_VERSION_UPDATE_IMMEDIATE>
            if (resultCode != RESULT_OK) {
                Log.e(tag, "<REQUEST_CODE_VERSION_UPDATE_IMMEDIATE>: ¡Error en el flujo de actualización! Código de resultado: " + resultCode);
                checkForUpdates();
                return;
            }
        } else {
            return;
        }

        startTimer();

    }

    /**
     * The Snackbar is indefinite, so the prompt stays until the user taps its action. Once it is
     * shown, no further install states are needed, so the listener is dropped.
     */
    private void showUpdateDownloaded() {

        Snackbar snackbar =
                Snackbar.make(splashLayout, getString(R.string.actualizacion_descargada), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("REANUDAR", this::onSnackbarRetry);
        snackbar.setActionTextColor(getResources().getColor(R.color.colorTextWhite));
        snackbar.show();
        // Deja de escuchar las actualizaciones después de mostrar el Snackbar
        unregisterUpdateListener();
    }




    /**
     * Clears both the current and the original service snapshots, so the pre-service screen starts
     * without the old trip.
     */
    private void clearServiceAndStart() {
        PrefsUtils.setPreference(context, "ServicioCurso", "");
        PrefsUtils.setPreference(context,"ServicioCursoOriginal","");
        goToServiceBeforeCreate();
    }
    /**
     * Handles the code 1 response. It stores the connection values from the result map, trimmed,
     * and sets the connection parameter to the company key. A missing key makes trim throw; that
     * is logged, and routing does not happen, because validateLoggedUser is reached only after all
     * five writes.
     */
    private void configureAmazonServer(long process) {
        try {
            BeanGeneric beanGeneric = (BeanGeneric) getModel(process).getResult();
            String jsonBeanGeneric = BeanMapper.toJson(beanGeneric);
            Log.i(getClass().getSimpleName(), "INFO <subConfigurarAmazon>: jsonBeanGeneric" + jsonBeanGeneric);
            PrefsUtils.setPreference(getApplicationContext(), "key_ParameterConnection", "key_pcCompany");
            PrefsUtils.setPreference(getApplicationContext(), "key_ServiceName", ((String) beanGeneric.getValues().get("SERVICE_NAME")).trim());
            PrefsUtils.setPreference(getApplicationContext(), "key_UrlName", ((String) beanGeneric.getValues().get("URL_SERVER")).trim());
            PrefsUtils.setPreference(getApplicationContext(), "key_Server", ((String) beanGeneric.getValues().get("SERVER")).trim());
            PrefsUtils.setPreference(getApplicationContext(), "key_MqttHost", ((String) beanGeneric.getValues().get("MQTT_HOST")).trim());
            validateLoggedUser();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subConfigurarAmazon> " + e.getMessage());
        }
    }
    /**
     * Called after the configuration response (code 2). A logged-in user goes straight to the
     * pre-service screen, without the active-service check.
     */
    private void routeAfterConfig() {
        if (userLoggedIn) {
            goToServiceBeforeCreate();
        } else {
            routeWithoutService();
        }
    }
    private void goToCompleteRegistration() {
        Intent intent = new Intent(this, ActCompletarRegistro.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
    private void goToLoginMenu() {
        Intent intent = new Intent(this, ActLoginMenu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing rating screen in the task,
     * rather than stacking another copy.
     */
    private void goToRating() {
        Intent intent = new Intent(context, ActCalificar.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    private void goToServiceProgress() {
        Intent intent = new Intent(context, ActServiceProgress.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    private void goToLogin() {
        Intent intent = new Intent(this, ActLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
    /**
     * Routes by the service flag when the server reports the service still active. Flags 2 through
     * 7 resume trip progress. Flag 14 with isPool 0 saves the service as ServicioCursoOriginal and
     * opens rating. Flag 14 with any other isPool value falls through to default, like every other
     * flag, and opens the pre-service screen.
     */
    private void handleActiveService() {

        int flagEstado = currentService.getFlagEstado();
        switch (flagEstado) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                goToServiceProgress();
                break;

            case 14:
                int isPool = currentService.getIsPool();
                if (isPool == 0) {
                    PrefsUtils.setPreference(context,"ServicioCursoOriginal",BeanMapper.toJson(currentService));
                    goToRating();
                    break;
                }
            default:
                goToServiceBeforeCreate();
                break;
        }
    }


    /**
     * Persists the code 2 configuration as JSON under ConfiguracionServicio. A null config, or a
     * serialization error, stores an empty string instead.
     */
    private void saveConfig(BeanConfig cachedConfig) {

        try {
            String jsonBeanConfig = "";
            if (cachedConfig != null) {

                jsonBeanConfig = BeanMapper.toJson(cachedConfig);
            }

            Log.i(getClass().getSimpleName(), "subGuardarParametrosConfig info preferenciaGuardar:[" + jsonBeanConfig + "]");

            PrefsUtils.setPreference(context, "ConfiguracionServicio", jsonBeanConfig);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subGuardarParametrosConfig>:" + e.getMessage());
            PrefsUtils.setPreference(context, "ConfiguracionServicio", "");
        }
    }

    /**
     * Builds the device and app profile and launches the client master download tagged with code
     * 5. Its result comes back through onMessageShown. Without a stored client, a default one is
     * sent. Exceptions are only logged, which leaves the splash with no next step.
     */
    private void fetchClientMaster() {
        try {

            BeanConfig beanConfig = new BeanConfig();
            BeanClienteUsuario cliente = ApplicationClass.getApp().refreshClienteUsuario();
            if (cliente == null) {
                cliente = new BeanClienteUsuario();
                cliente.setDefaults();
            }


            final String versionName = "4.0.7.1".split("-")[0];
            beanConfig.setCodApp(appCode);
            beanConfig.setIdCliente(cliente.getIdCliente());
            beanConfig.setVersionName(versionName);
            beanConfig.setVersionCode(4071);
            beanConfig.setDeviceName(NetworkUtils.getDeviceName());
            beanConfig.setCodTipoCliente(cliente.getTipoCliente());
            beanConfig.setVersionSDK(Build.VERSION.SDK_INT);
            // The push identifier is sent in the IMEI slot.
            beanConfig.setImei(OneSignalIdHelper.fetchPushId());
            beanConfig.setUpdateImei(true);
            // The flag is set true just above, so the stored client's IMEI code is updated on
            // every run.
            if (beanConfig.isUpdateImei()) {
                AppDao appDao = new AppDao(this);
                appDao.updateCodigoImei(cliente);
            }
            cliente.setClientConfig(beanConfig);

            Log.i(getClass().getSimpleName(), "subHttpDescMaestCliente.INFO.beanClienteUsuario[" + BeanMapper.toJson(cliente) + "]");

            // Code 5 is matched in onMessageShown: a success saves the result, and a server error
            // shows the default-values dialog.
            MaestrosClienteDataTask subAsyncMaestrosCliente = new MaestrosClienteDataTask(context, cliente,
                    AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, constantFive);

            subAsyncMaestrosCliente.executeTask(new Void[0]);


        }catch (Exception exception){

            exception.printStackTrace();
            Log.e(getClass().getSimpleName(), "subHttpDescMaestCliente.ERROR.EXCEPTION[" + exception.getMessage() + "]");

        }
    }
    /**
     * Asks the server whether the saved service has ended, sending its service and driver ids. The
     * answer arrives as request code 4 and is handled by validateEndResponse.
     */
    private void checkServiceEnd() {

        try {
            BeanVerificarTerminoServicio service = new BeanVerificarTerminoServicio();
            service.setIdServicio(currentService.getIdServicio());
            service.setIdConductor(currentService.getIdConductor());
            String jsonService = BeanMapper.toJson(service);
            TaxiServiceHttp subHttpVerifServicio = new TaxiServiceHttp(context, constantFour);
            subHttpVerifServicio.verificarEstadoServicio(jsonService, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpVerificarEstadoServicio>: " + e.getMessage());
        }
    }
    /**
     * Left empty, so Back does nothing while startup work is in flight.
     */
    @Override
    public void onBackPressed() {

        // Evitar que el usuario regrese

    }
    /**
     * One-second countdown. The ticks do nothing, and onFinish starts the master download.
     * onCreate and onActivityResult both call this; each call creates a new timer and overwrites
     * the field, so onDestroy cancels only the latest one.
     */
    private void startTimer(){
        splashTimer = new CountDownTimer(1000,500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                // Imprime las dimensiones de la imagen

                Log.i("SCALE", "SPLASH SCALE getWidth" + splashLogo.getWidth());

                Log.i("SCALE", "SPLASH SCALE getHeight" + splashLogo.getHeight());
                fetchClientMaster();



            }
        }.start();
    }
    /**
     * Used after the master data is saved and on a successful code 3 response.
     */
    private void startUpdateCheck() {
        checkForUpdates();
    }


    /**
     * Non-cancelable dialog for a forced update. The update button opens the store page and leaves
     * the dialog up. The skip button resumes routing and dismisses the dialog. The dialog field is
     * assigned before show, so it is set by the time skip can be tapped.
     */
    private void showForceUpdateDialog() {
        AlertBuilder alertBuilder = new AlertBuilder(context, R.layout.dialog_forzar_actualizacion);
        alertBuilder.setUseEmptyMessage(true);
        alertBuilder.setCancelable(false);
        Button btnActualizarApp = (Button) alertBuilder.findCustomView(R.id.btn_actualizarapp);
        SDImageViewCompat btnOmitirApp = (SDImageViewCompat) alertBuilder.findCustomView(R.id.btnomitir);


        btnActualizarApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = getPackageName();
                Log.i(getClass().getSimpleName(), "INFO appPackageName: " + appPackageName);
                StoreLinks.openAppPage(context);
            }
        });


        btnOmitirApp.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view ){

                validateLoggedUser();
                dialog.dismiss();
            }

        });

        dialog = alertBuilder.createDialog();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }
    /**
     * Slides the four panels off screen together after a 500 ms delay, using the full display size
     * as the distance. On a 1080 by 1920 screen, the bottom panel moves 1920 px down and the top
     * moves 1920 px up. The right panel moves 1080 px right and 1920 px down, and the left moves
     * 1080 px left and 1920 px down. The top takes 1500 ms and the others 1000 ms.
     */
    private void prepareAnimator(){
        getResources().getDimension(R.dimen.statusbar_height);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        int height = displayMetrics.heightPixels;

        int width = displayMetrics.widthPixels;

        float ejeY = (float) height;

        float ejeX = (float) width;



        Log.i(getClass().getSimpleName(), "subPrepareAnimator.ejeY[" + ejeY + "]");

        // Each listener sets its panel GONE when the slide ends, so the panel no longer takes
        // touches or layout space.
        bottomLayout.animate().setDuration(1000).setStartDelay(500)
                .translationY(ejeY).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomLayout.setVisibility(View.GONE);
                    }
                }).start();

        topLayout.animate().setDuration(1500).setStartDelay(500)
                .translationY(-ejeY).setListener((new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        topLayout.setVisibility(View.GONE);
                    }
                })).start();

        rightLayout.animate().setDuration(1000).setStartDelay(500)
                .translationX(ejeX).translationY(ejeY).setListener((new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rightLayout.setVisibility(View.GONE);
                    }
                })).start();

        leftLayout.animate().setDuration(1000).setStartDelay(500)
                .translationX(-ejeX).translationY(ejeY).setListener((new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        leftLayout.setVisibility(View.GONE);
                    }
                })).start();


    }
    /**
     * Chooses between a fresh start and a server check for the saved service. Missing or empty
     * JSON, or a parse that yields null, goes straight to the pre-service screen. Flag 1 clears
     * the saved service and starts fresh. Any other flag asks the server through checkServiceEnd.
     */
    private void validateActiveService() {

        String jsonServicio = PrefsUtils.getPreference(context, "ServicioCurso");
        Log.v(getClass().getSimpleName(), "<subValidarEstadoServicio> jsonServicio = " + jsonServicio);
        if (jsonServicio == null || jsonServicio.isEmpty()) {
            goToServiceBeforeCreate();
            return;
        }

        currentService = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
        if (currentService == null) {
            goToServiceBeforeCreate();
            return;
        }
        int estadoServicio = currentService.getFlagEstado();

        if (estadoServicio == 1) {
            clearServiceAndStart();
        } else {
            checkServiceEnd();
        }
    }
    /**
     * After a successful master save, the update check runs. On failure only a toast is shown, and
     * startup goes no further.
     */
    private void handleSaveResult(long process){
        boolean saveResult = saveUserData(process);
        if (saveResult) {

            startUpdateCheck();

        } else {
            String msgNoActulizarDatos = getString(R.string.msg_no_guarda_datos_equipo);
            ToastUtils.show(this, msgNoActulizarDatos);

        }
    }

    /**
     * Maps the server's verification result. "1" keeps the service and routes by its flag. "3"
     * logs and then falls into default, which, like any unknown value, clears the saved service.
     * "2" opens the pre-service screen but keeps the saved JSON. The default label sits before
     * case "2", yet matching is by value, so "2" still reaches its own branch.
     */
    private void validateEndResponse(long process){
        BeanVerificarTerminoServicio beanVerificarTerminoServicio = (BeanVerificarTerminoServicio) getModel(process).getResult();
        String resultadoVerifServ = beanVerificarTerminoServicio.getResultado();
        switch (resultadoVerifServ) {
            case "1":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_ACTIVO");
                handleActiveService();
                break;

            case "3":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
            default:
                clearServiceAndStart();
                break;
            case "2":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
                goToServiceBeforeCreate();
                break;


        }
    }
    /**
     * Routing entry point, reached from the update check, the force dialog's skip button, the code
     * 1 success and the code 1 error. A stored client marks the user logged in and goes on to the
     * active-service check; otherwise the no-client routing runs. An exception is logged, and no
     * screen is opened.
     */
    private void validateLoggedUser() {

        try {
            AppDao appDao = new AppDao(this);
            BeanClienteUsuario jsonbeanClienteUsuario = appDao.getCliente();
            Log.i(getClass().getSimpleName(), "info jsonbeanClienteUsuario" + BeanMapper.toJson(jsonbeanClienteUsuario));


            if(jsonbeanClienteUsuario != null){

                Log.v(getClass().getSimpleName(), "<subValidarUsuarioLogeado> jsonUsuario entro 1");
                userLoggedIn = true;
                validateActiveService();

            } else{

                Log.v(getClass().getSimpleName(), "<subValidarUsuarioLogeado> jsonUsuario entro 2");
                userLoggedIn = false;
                routeWithoutService();
            }


        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subValidarUsuarioLogeado>:" + e.getMessage());
        }

    }



    /**
     * The null checks let this run from onDestroy or onActivityResult even when no update check
     * has started.
     */
    private void unregisterUpdateListener() {
        if (updateManager != null && installStateListener != null) {
            updateManager.unregisterListener(installStateListener);
        }
    }

    /**
     * Removes the install listener and cancels the timer, so neither callback runs against a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {

        Log.e(tag, "onDestroy(): - unregisterInstallStateUpdListener()");
        unregisterUpdateListener();
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
        Log.e(tag, "onResume(): - checkNewAppVersionState()");

    }

    /**
     * Shows the progress bar, applies the status bar and map style, and runs the SqlTask with the
     * package name. It shows and animates the four panels only for the primary brand, then starts
     * the timer that begins the startup chain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        this.progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        setLightStatusBar(ClientChecks.isOtherClient(this));
        ApplicationClass.getApp().applyMapStyle();

        SqlTask copyDataBaseTask = new SqlTask(this);
        String packageName = getPackageName();
        copyDataBaseTask.execute(packageName);

        if (!initialized) {
            initialized = true;
        }

        if (ClientChecks.isPrimaryBrand(this)) {
            bottomLayout.setVisibility(View.VISIBLE);

            topLayout.setVisibility(View.VISIBLE);

            leftLayout.setVisibility(View.VISIBLE);

            rightLayout.setVisibility(View.VISIBLE);


            prepareAnimator();
        } else {
            topLayout.setVisibility(View.GONE);

            leftLayout.setVisibility(View.GONE);

            rightLayout.setVisibility(View.GONE);

            bottomLayout.setVisibility(View.GONE);
        }

        startTimer();
        ApplicationClass.logEvent("Inicio del Aplicativo");
        // The first_run flag is written true on every creation of the splash.
        getSharedPreferences("MY_APP_FLAGS", MODE_PRIVATE)
                .edit()
                .putBoolean("first_run", true)
                .apply();
    }

    /**
     * Bottom sheet for a failed code 3 request. One action retries the master download; the other
     * exits the app.
     */
    public void showServerError(long process) {
        Log.i(getClass().getSimpleName(), "[fnVolverConsultar]-> process: " + process);


        DialogUtils.showBottomSheetDialog(context,getString(R.string.mg_no_conectar_servidor),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        fetchClientMaster();//Refrescamos master cliente
                    }
                },
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ActivityStack activityStack = new ActivityStack();
                        activityStack.exitApplication(context,false);
                    }
                });

    }

    /**
     * Stores the master download result. For client id 0, only the returned SQL batch runs, with
     * no error callback. Otherwise, the push id replaces the IMEI code, the payment flag is reset
     * to 0, and the row for that id is deleted and written again. The SQL batch then runs only if
     * that write succeeded, with errors sent to Crashlytics. Any exception, such as a null result,
     * yields false.
     */
    public boolean saveUserData(long process) {
        boolean success= false;
        try {
            BeanClienteUsuario subDescripcionMaestroCliente;
            subDescripcionMaestroCliente = (BeanClienteUsuario) getModel(process).getResult();
            if (subDescripcionMaestroCliente.getIdCliente() == 0) {
                AppDao appDao = new AppDao(this);
                success =appDao.executeSqlBatch(subDescripcionMaestroCliente.getLstQueryMaestro(),null);
            }else{
                subDescripcionMaestroCliente.setCodigoIMEI(OneSignalIdHelper.fetchPushId());
                subDescripcionMaestroCliente.setFlagRealizandoPago(0);
                AppDao.ErrorCallback errorCallback = new AppDao.ErrorCallback() {
                    @Override
                    public void onError(Exception e) {
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch (Exception x) {
                            x.printStackTrace();
                        }

                    }
                };
                AppDao appDao = new AppDao(this);
                appDao.borrarCliente(subDescripcionMaestroCliente.getIdCliente());
                success = appDao.grabarCliente(subDescripcionMaestroCliente, errorCallback);
                if (success){
                    success = appDao.executeSqlBatch(subDescripcionMaestroCliente.getLstQueryMaestro(), errorCallback);
                }
            }


        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarUsuario>: " + e.getMessage());
            success=false;
        }
        return success;
    }

    /**
     * Central callback for finished tasks. The status picks the outcome, and the request code
     * picks which startup step continues.
     */
    @Override
    public void onMessageShown(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(getClass().getSimpleName(), "info <process>: " + process);
        switch (getStatusForId(process)) {
            case ERROR_MSG:
            case ERROR_NOMSG:

                // A failed code 1 request shows a message whose action closes the app. Routing
                // still continues underneath, with the connection parameter switched to the URL
                // name key.
                if (getModel(process).getRequestCode() == constantOne) {
                    DialogUtils.showMessageWithAction(context,  getString(R.string.mg_act_splash_no_sincronizar),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActSplash.this.finish();//Cerramos la aplicacion
                                }
                            });

                    PrefsUtils.setPreference(getApplicationContext(), "key_ParameterConnection", "key_UrlName");
                    validateLoggedUser();

                } else if (getModel(process).getRequestCode() == constantThree) {
                    showServerError(process);
                }


                break;
            case OK_MSG:
            case OK_NOMSG:
                // Code 1 stores server settings, and code 2 saves the configuration and routes by
                // userLoggedIn. Code 4 handles the service check, code 3 starts the update check,
                // and code 5 saves the master data and, on success, starts the update check.
                switch (getModel(process).getRequestCode()) {

                    case 1:
                        configureAmazonServer(process);
                        break;

                    case 2:
                        Log.i(getClass().getSimpleName(), "info <PROCESS_VALIDAR_USUARIO>:");
                        AppHelper.noOp(context);
                        saveConfig((BeanConfig) getModel(process).getResult());
                        routeAfterConfig();
                        break;

                    case 4:
                        validateEndResponse(process);
                        break;

                    case 3:
                        startUpdateCheck();
                        break;


                    case 5:
                        Log.i(getClass().getSimpleName(), "info <Process.LZTSDixVHjTGXffS41y2HPDkCqQhu5yRJVS>:");
                        handleSaveResult(process);
                        break;
                }
                break;
            case ERROR_SERVER:

                // Server error on the master task: a ValuesDialog built from default client values
                // is shown once, and later errors are only logged.
                if (getModel(process).getRequestCode() == constantFive) {
                    BeanClienteUsuario beanClienteUsuario = new BeanClienteUsuario();
                    beanClienteUsuario.setDefaults();
                    if (!dialogShown){
                        valuesDialog = new ValuesDialog(this, beanClienteUsuario.getValues());
                        valuesDialog.show();
                        dialogShown = true;
                    }else{
                        Log.v(getClass().getSimpleName(), "Mejora momentanea");
                    }

                }

                break;
            default:
                break;
        }
    }



}
