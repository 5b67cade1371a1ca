/*
 * Asks a demo install for a client code and checks it by downloading that client's connection
 * settings. Tapping save calls submitClientCode, which sends an operation 20 request through
 * ParameterSyncTask. onMessageShown then routes the reply to handleConfigResponse or to an error
 * dialog. When the reply is complete, the settings and the code are stored and ActSplash opens.
 * Any other outcome keeps the user here with an error that names the code.
 */
package com.fenlero.client.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlero.client.taxidirectocliente.R;
import com.fenlero.client.taxidirectocliente.R.id;

import app.base.BaseActivity;
import inject.BindView;
import app.config.AppConfig;
import app.dialog.DialogUtils;
import app.model.PrefsUtils;
import app.model.AppConstants;

import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanEnvio;
import pe.com.renlerel.bean.BeanRespuesta;
import pe.com.renlerel.bean.GrParametro;
import pe.com.renlerel.http.ParameterSyncTask;

public class ActCodigoDemo extends BaseActivity {

    @BindView(id.acd_edt_codigo_cliente)
    EditText clientCodeField;
    @BindView(id.acd_btn_guardar)
    Button saveButton;

    /**
     * Captured when the instance is created; it refers to this activity.
     */
    private Context activityContext = this;
    /**
     * Request code that ties ParameterSyncTask replies to the settings request.
     */
    private int configRequestCode = 1;
    /**
     * Last submitted code, trimmed. It is set before the request is sent because the reply handler
     * uses it in the error text and saves it on success.
     */
    private String clientCode = "";

    /**
     * Inserts clientCode into the configuration-error string.
     */
    private void showConfigError() {
        DialogUtils.showMessage(this, String.format(getString(R.string.mg_act_codigo_error_configuracion), clientCode));
    }

    /**
     * FLAG_ACTIVITY_NO_HISTORY keeps the splash screen out of the back stack once it is left, and
     * finish removes this screen too.
     */
    private void goToSplashNoHistory() {
        Intent intent = new Intent(activityContext, ActSplash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    /**
     * Same parsing as in ActCloudSync: the list becomes a map from code to value, and the four
     * connection parameters are taken from it trimmed. A missing parameter throws on trim and ends
     * in the catch block. Only the complete case returns early; every other path ends in
     * showConfigError, with no fallback source written.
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
                    for (Object o : response) {
                        jsonList = BeanMapper.toJson(o);
                        Log.i(getClass().getSimpleName(), "jsonList:" + jsonList);
                        grParametro = BeanMapper.fromJson(jsonList, GrParametro.class);
                        hmapAux.put(grParametro.getCodParametro(), grParametro.getValor());
                    }

                    hmapConexion.put("key_ServiceName", hmapAux.get("SERVICE_NAME").trim());
                    hmapConexion.put("key_UrlName", hmapAux.get("URL_SERVER").trim());
                    hmapConexion.put("key_Server", hmapAux.get("SERVER").trim());
                    hmapConexion.put("key_MqttHost", hmapAux.get("MQTT_HOST").trim());

                    if (isConfigComplete(hmapConexion)) {
                        saveConfig(hmapConexion);
                        Log.i(getClass().getSimpleName(), "ACTUALIZADO CORRECTAMENTE");
                        PrefsUtils.setPreference(getApplicationContext(), "key_ParameterConnection", "key_pcCompany");
                        // On success, the code is saved under the key that ActCloudSync reads when
                        // building its demo request on later starts.
                        PrefsUtils.setPreference(getApplicationContext(), "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO", clientCode);
                        goToSplashNoHistory();
                        return;
                    } else {
                        Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                    }
                } else {
                    Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                }
            } else {
                Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
            }

            showConfigError();
        } catch (Exception e) {
            e.printStackTrace();
            String strMsjError = "ERROR <subConfigurarAmazon> " + e.getMessage();
            Log.e(getClass().getSimpleName(), strMsjError);

            showConfigError();
        }
    }

    /**
     * Reads and trims the field. An empty code shows a message and sends nothing. Otherwise it
     * builds the operation 20 request for this code and the configured product.
     */
    private void submitClientCode() {
        try {
            clientCode = clientCodeField.getText() != null ? clientCodeField.getText().toString().trim() : "";

            if (clientCode.isEmpty()) {
                DialogUtils.showMessage(this, getString(R.string.mg_act_codigo_codigo_cliente_vacio));
            } else {
                BeanEnvio envio = new BeanEnvio();
                GrParametro grParametro = new GrParametro();

                grParametro.setCodCliente(clientCode);
                final String codProduct = AppConfig.COD_NEXUS_PRODUCT.getValue(activityContext);
                grParametro.setCodProducto(codProduct);

                grParametro.setOperacion(20);
                envio.setObjeto(grParametro);
                envio.setOperacion(20);

                //consumir el servicio para obtener las configuraciones
                String json = BeanMapper.toJson(envio);
                Log.i(getClass().getSimpleName(), "json" + json);

                // Runs asynchronously; the reply arrives in onMessageShown.
                ParameterSyncTask task = new ParameterSyncTask(activityContext, json, AppConstants.ActivityKind.SD_COMPACT_ACTIVITY, configRequestCode);
                task.executeTask(new Void[0]);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR" + e.getMessage());
        }
    }

    /**
     * Writes only non-empty values to preferences, so an empty reply value keeps the stored one.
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
     * Verifica si los valores para consumir el servicio son los correctos.
     *
     * @param hmapParam hashmap con los parametros para la conexion
     * @return verdadero-falso
     */
    private boolean isConfigComplete(HashMap<String, String> hmapParam) {
        for (String key : hmapParam.keySet()) {
            String value = PrefsUtils.getPreference(getApplicationContext(), key);
            // Fails only when both the reply value and the stored value are empty.
            if (hmapParam.get(key).equals("") && value.equals("")) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void setupControls() {
        setContentView(R.layout.activity_codigo_demo);

        setLightStatusBar(true);

        // The save button is the only trigger for submitClientCode.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitClientCode();
            }
        });
    }


    @Override
    public void onMessageShown(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + process);
        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getStatusForId(process));

        // All four error statuses are handled the same way and show the error dialog at once.
        // Unlike ActCloudSync, nothing is retried.
        switch (getStatusForId(process)) {
            case OK_MSG:
            case OK_NOMSG:
                if (getModel(process).getRequestCode() == configRequestCode) {
                    handleConfigResponse(process);
                }
                break;
            case ERROR_MSG:
            case ERROR_NOMSG:
            case ERROR_SERVER:
            case ALGUNERROR:
                if (getModel(process).getRequestCode() == configRequestCode) {
                    Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                    showConfigError();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty so back does nothing; the only way forward is a code whose settings download
     * completely.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
