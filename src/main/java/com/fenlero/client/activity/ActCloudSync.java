/*
 * Startup screen that gathers runtime permissions and then decides whether to download connection
 * settings before handing off to ActSplash. onCreate builds the permission list and checks it.
 * Once the permissions are granted, routeStartup does one of three things: it sends a demo install
 * with no stored code to ActCodigoDemo, it refreshes settings through requestCloudConfig when the
 * saved timestamp is stale, or it goes straight to the splash screen. The asynchronous reply
 * arrives in onMessageShown, and handleConfigResponse parses it, stores the connection values when
 * they are complete, and records in key_ParameterConnection which source later screens should use.
 * Replies that fail without a message are retried after a one-second delay, up to a limit.
 */
package com.fenlero.client.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import app.config.AppCode;
import app.config.AppConfig;
import app.config.AppHelper;
import app.config.ClientChecks;
import app.dialog.DialogUtils;
import app.model.ActivityStack;
import app.model.AppConstants;
import app.model.PrefsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanEnvio;
import pe.com.renlerel.bean.BeanRespuesta;
import pe.com.renlerel.bean.GrParametro;
import pe.com.renlerel.http.ParameterSyncTask;

public class ActCloudSync extends BaseActivity {

    /**
     * Static, and rebuilt by loadPermissions on every onCreate. checkPermissions reads it, so it
     * must be filled before that call.
     */
    private static String[] permissions;

    /**
     * Flipped by toggleBusy each time scheduleStatusCheck runs.
     */
    private boolean busy = false;

    /**
     * Request code given to ParameterSyncTask, so onMessageShown and scheduleStatusCheck act only
     * on replies to the settings request.
     */
    private int configRequestCode = 1;
    /**
     * Counts consecutive ERROR_NOMSG replies. retryOnError resets it to 0 once the limit is
     * passed.
     */
    private int retryCount = 0;

    /**
     * Collects the phone, camera and location permissions, plus the notification group on newer
     * API levels, into the static array.
     */
    private void loadPermissions() {
        List<String> appPermissions = new ArrayList<>();

        final boolean isSecondaryFlavor = ClientChecks.isSecondaryBrand(this);

        appPermissions.add(Manifest.permission.CALL_PHONE);
        appPermissions.add(Manifest.permission.READ_PHONE_STATE);
        appPermissions.add(Manifest.permission.CAMERA);
        appPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        appPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // POST_NOTIFICATIONS only exists from API 33 (TIRAMISU), so the extra entries are added
        // only on those devices.
        final boolean shouldRequestNotifications = isSecondaryFlavor ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU : Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        if (shouldRequestNotifications) {
            appPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
            appPermissions.add(Manifest.permission.CAMERA);
            appPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            appPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // Copies the list into the String[] that hasPermissions and askPermissions take.
        permissions = new String[appPermissions.size()];
        for (int i = 0; i < appPermissions.size(); i++) {
            permissions[i] = appPermissions.get(i);
        }
    }

    /**
     * Finishing after startActivity removes this screen from the back stack, so back from the
     * splash screen does not return here.
     */
    private void goToSplash() {
        Intent intent = new Intent(context, ActSplash.class);
        startActivity(intent);
        finish();
    }

    /**
     * Skips the system dialog when everything is already granted. Otherwise the answer comes back
     * in onPermissionResult with request code 100.
     */
    private void checkPermissions() {
        if (hasPermissions(permissions)) {
            routeStartup();
        } else {
            askPermissions(permissions, 100);
        }
    }

    /**
     * A demo install ("NXVDEMO") needs a stored demo code first: an empty AppCode.NEXUS_TAXI value
     * sends the user to ActCodigoDemo. Once a code exists, demo and regular installs share the
     * same rule: refresh if expired, else open the splash screen.
     */
    private void routeStartup() {
        String clientCode = AppHelper.getNexusClientCode(this);

        if (clientCode.equals("NXVDEMO")) {
            String clientDemo = AppCode.NEXUS_TAXI.getValue(this);
            if (clientDemo.equals("")) {
                startActivity(new Intent(this, ActCodigoDemo.class));
                finish();
            } else {
                if (isConfigExpired()) {
                    requestCloudConfig();
                } else {
                    goToSplash();
                }
            }
        } else {
            if (isConfigExpired()) {
                requestCloudConfig();
            } else {
                goToSplash();
            }
        }
    }

    /**
     * Turns the reply list into a map from parameter code to value, then takes SERVICE_NAME,
     * URL_SERVER, SERVER and MQTT_HOST, trimmed. If any of the four is absent, get returns null
     * and trim throws, so the catch block applies the key_UrlName fallback. Every path ends in
     * goToSplash.
     */
    private void handleConfigResponse(long process) {
        try {

            BeanRespuesta resp = (BeanRespuesta) getModel(process).getResult();

            List<Object> response = resp.getLista();

            GrParametro grParametro;
            HashMap<String, String> hmapConexion = new HashMap<>();
            HashMap<String, String> hmapAux = new HashMap<>();
            if (response != null) {
                if (response.size() > 0) {
                    String jsonList;
                    // Each element is serialised and read back as GrParametro, so whatever type
                    // the response mapper produced becomes a typed bean. When codes repeat, the
                    // last value wins.
                    for (Object o : response) {
                        jsonList = BeanMapper.toJson(o);
                        Log.i(getClass().getSimpleName(), "jsonList:" + jsonList);
                        grParametro = BeanMapper.fromJson(jsonList, GrParametro.class);
                        hmapAux.put(grParametro.getCodParametro(), grParametro.getValor());
                    }

                    // key_pcCompany is written before validation; the incomplete branches below
                    // overwrite it with key_UrlName.
                    PrefsUtils.setPreference(getApplicationContext(), "key_ParameterConnection", "key_pcCompany");

                    hmapConexion.put("key_ServiceName", hmapAux.get("SERVICE_NAME").trim());
                    hmapConexion.put("key_UrlName", hmapAux.get("URL_SERVER").trim());
                    hmapConexion.put("key_Server", hmapAux.get("SERVER").trim());
                    hmapConexion.put("key_MqttHost", hmapAux.get("MQTT_HOST").trim());

                    // Passes when each value is non-empty or a value is already stored under that
                    // key.
                    if (isConfigComplete(hmapConexion)) {

                        // Only non-empty values are written, so an empty reply value keeps the
                        // previously stored one.
                        saveConfig(hmapConexion);

                        Log.i(getClass().getSimpleName(), "ACTUALIZADO CORRECTAMENTE");
                        PrefsUtils.setPreference(getApplicationContext(), "key_ParameterConnection", "key_pcCompany");
                    } else {
                        Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                        PrefsUtils.setPreference(getApplicationContext(), "key_ParameterConnection", "key_UrlName");
                    }
                } else {
                    Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                    PrefsUtils.setPreference(getApplicationContext(), "key_ParameterConnection", "key_UrlName");
                }
            } else {
                Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                PrefsUtils.setPreference(getApplicationContext(), "key_ParameterConnection", "key_UrlName");
            }
            goToSplash();
        } catch (Exception e) {
            String strMsjError = "ERROR <subConfigurarAmazon> " + e.getMessage();
            Log.e(getClass().getSimpleName(), strMsjError);
            PrefsUtils.setPreference(getApplicationContext(), "key_ParameterConnection", "key_UrlName");
            goToSplash();
        }
    }

    /**
     * Marks the connection source as key_pcAmazon, builds the operation 20 request for this client
     * and product, and sends it to AMAZON_URL; the reply comes back through onMessageShown.
     */
    private void requestCloudConfig() {
        try {
            String strTipoParametro;
            PrefsUtils.setPreference(getApplicationContext(), "key_ParameterConnection", "key_pcAmazon");

            BeanEnvio envio = new BeanEnvio();
            GrParametro grParametro = new GrParametro();

            // Demo installs send the code that ActCodigoDemo saved under
            // KEY_COD_NEXUS_CLIENT_DEMO. The product code comes from the same setting in both
            // branches.
            if (AppHelper.getNexusClientCode(this).equals("NXVDEMO")) {
                grParametro.setCodCliente(PrefsUtils.getPreference(this, "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO"));
                strTipoParametro = AppConfig.COD_NEXUS_PRODUCT.getValue(context);
            } else {
                grParametro.setCodCliente(AppConfig.COD_NEXUS_CLIENT.getValue(context));
                strTipoParametro = AppConfig.COD_NEXUS_PRODUCT.getValue(context);
            }

            grParametro.setCodProducto(strTipoParametro);
            grParametro.setOperacion(20);
            envio.setObjeto(grParametro);
            envio.setOperacion(20);

            String json = BeanMapper.toJson(envio);
            Log.i(getClass().getSimpleName(), "AMAZON_URL - json : " + json);
            // Runs asynchronously, and configRequestCode lets the reply be matched to this
            // request.
            new ParameterSyncTask(context, json, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, configRequestCode).executeTask(new Void[0]);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR" + e.getMessage());
        }
    }

    /**
     * An empty or unparsable stored timestamp counts as expired. Elapsed milliseconds are divided
     * by 86,400,000 in long arithmetic before widening, so only whole days count. For example, 47
     * hours gives 1, not expired; 48 hours gives 2, expired.
     */
    private boolean isConfigExpired() {
        String strFechaAmazon = PrefsUtils.getPreference(this, "PREFERENCE_KEY_FECHA_AMAZON");
        if (strFechaAmazon.isEmpty()) {
            return true;
        }
        try {
            long lMilisAmazon = Long.parseLong(strFechaAmazon);
            Calendar cFechaAmazon = Calendar.getInstance();
            cFechaAmazon.setTimeInMillis(lMilisAmazon);

            final long millisActualToClient = Calendar.getInstance().getTimeInMillis() - cFechaAmazon.getTimeInMillis();
            double days = millisActualToClient / (1000 * 60 * 60 * 24);

            return days > 1;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Walks the four connection keys and writes each non-empty value to preferences. Empty values
     * leave whatever is already stored.
     */
    private void saveConfig(HashMap<String, String> hmapConexion) {
        for (String key : hmapConexion.keySet()) {
            String value = PrefsUtils.getPreference(getApplicationContext(), key);
            if (hmapConexion.get(key).equals("")) {
                value = value.equals("") ? value : value;
            } else {
                value = hmapConexion.get(key);
                PrefsUtils.setPreference(getApplicationContext(), key, value);
            }
        }
    }

    /**
     * Demo installs get a bottom sheet whose first action retries requestCloudConfig and whose
     * second exits the app. Other installs fall back to key_UrlName and continue to the splash
     * screen.
     */
    private void showConnectionError() {
        if (AppHelper.getNexusClientCode(this).equals("NXVDEMO")) {
            DialogUtils.showBottomSheetDialog(context, getString(R.string.mg_no_conectar_servidor), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCloudConfig();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ActivityStack().exitApplication(context, false);
                }
            });
        } else {
            PrefsUtils.setPreference(getApplicationContext(), "key_ParameterConnection", "key_UrlName");
            goToSplash();
        }
    }

    /**
     * Verifica si los valores para consumir el servicio son los correctos.
     *
     * @param hmapParam hashmap con los parametros para la conexion
     * @return verdadero-falso
     */
    private boolean isConfigComplete(HashMap<String, String> hmapParam) {
        for (String key : hmapParam.keySet()) {
            String value = PrefsUtils.getPreference(getApplicationContext(), key);
            // Fails only when the reply value and the stored value are both empty. An empty
            // MQTT_HOST with a host already stored still passes.
            if (hmapParam.get(key).equals("") && value.equals("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Inverts busy and returns the new value.
     */
    private boolean toggleBusy() {
        busy = !busy;
        return busy;
    }

    /**
     * retryCount values 0 through 3 pass the check, so four delayed retries run. The fifth
     * consecutive ERROR_NOMSG resets the counter and shows the connection error.
     */
    private void retryOnError(long process) {
        if (retryCount <= 3) {
            retryCount++;
            scheduleStatusCheck(process);
        } else {
            retryCount = 0;
            Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
            showConnectionError();
        }
    }

    @Override
    protected void setupControls() {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_could_sync);
    }

    /**
     * Left empty so back cannot leave the screen while startup is in progress.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * After one second, reruns routeStartup, but only when the failed process belongs to the
     * settings request. routeStartup re-evaluates expiry and may send the request again.
     */
    public void scheduleStatusCheck(final long process) {
        Log.w("ewe", "[fnVolverConsultarPorErrorServidor]-> process: " + process);
        toggleBusy();

        resetState();
        // A 1000 ms timer with a 1000 ms interval. Only onFinish does any work.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long d) {
            }

            @Override
            public void onFinish() {
                if (getModel(process).getRequestCode() == configRequestCode) {
                    routeStartup();
                }
            }

        }.start();
    }

    public void resetState() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission array must exist before checkPermissions reads it.
        loadPermissions();
        checkPermissions();
    }

    @Override
    public void onPermissionResult(int requestCode, boolean granted) {
        if (requestCode == 100) {
            if (granted) {
                routeStartup();
            } else {
                // A refusal shows a message whose button closes the activity, so startup never
                // continues without the permissions.
                DialogUtils.showMessageWithAction(this, getString(R.string.mp_act_cloud_no_permisos), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onMessageShown(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + process);
        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getStatusForId(process));
        // Successful replies to the settings request are parsed. ERROR_MSG goes straight to the
        // connection error. ERROR_NOMSG is retried whatever its request code, and any other status
        // is ignored.
        switch (getStatusForId(process)) {
            case OK_MSG:
            case OK_NOMSG:
                if (getModel(process).getRequestCode() == configRequestCode) {
                    handleConfigResponse(process);
                }
                break;
            case ERROR_MSG:
                if (getModel(process).getRequestCode() == configRequestCode) {
                    Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                    showConnectionError();
                }
                break;
            case ERROR_NOMSG:
                retryOnError(process);
                break;
            default:
                break;
        }
    }
}
