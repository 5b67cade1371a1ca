/*
 * Runs one blocking Retrofit call for the given email against RemoteConfig's URL and turns the
 * reply into a status for the HttpTask base. sendRequest builds a fresh client each time, logs the
 * body, reports a status only for result ids 1 and -1, and stores the body on every HTTP 200.
 * Transport errors and non-200 replies report a localized or code-based error, and checkNetwork
 * reports the offline case.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import app.config.RemoteConfig;
import app.model.AppConstants;
import app.net.HttpTask;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import converter.JsonConverters;
import res.StringIds;
import app.taxi.map.NetworkUtils;

/**
 * Task que le pide al servidor volver a enviar la contraseña al email enviado
 */

public class RecoverPasswordTask extends HttpTask {
    private String email;
    private Context context;

    public RecoverPasswordTask(Context context, String email, AppConstants.ActivityKind type, int taskID) {
        // The progress text is a fixed literal rather than a string resource.
        super(context, "Enviando Correo", type, taskID);
        this.context = context;
        this.email = email;
    }

    @Override
    public void runRequest() {
        this.sendRequest();
    }

    protected void sendRequest() {
        try {
            // Same base URL source as ChangePhoneTask.
            String serverUrl = RemoteConfig.getPasswordRecoveryUrl(context);

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + serverUrl + "api/ClienteAuthorization/RecuperarClave?email=" + email);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.create())
                    .client(client)
                    .build();


            Call<BeanGeneric> call = retrofit.create(STLogicRetrofit.class).getRecuperarcontraseña(email);

            Response<BeanGeneric> response = call.execute();

            if (response.code() == 200) {
                Log.i(this.getClass().getSimpleName(), "SERVAPROBADOR: " + BeanMapper.toJson(response.body()));
                // Id 1 gives OK_NOMSG and id -1 gives ERROR_NOMSG, both with the server text; any
                // other id, such as 0, reports no status and only the body is stored.
                if (response.body().getIdResultado() == 1) {
                    reportStatus(AppConstants.ResultCode.OK_NOMSG, response.body().getResultado());
                } else if (response.body().getIdResultado() == -1) {
                    reportStatus(AppConstants.ResultCode.ERROR_NOMSG, response.body().getResultado());
                }
                setResult(response.body());
            } else {
                Log.e(this.getClass().getSimpleName(), "error code " + response.code() + " - " + response.errorBody().string());
                // Only the HTTP code reaches the user, e.g. "Error code:503".
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a null body on a 200 reply, shows msg_request_failed
            // instead of the exception text.
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.msg_request_failed));
        }
    }

    @Override
    public boolean checkNetwork() {
        if (!NetworkUtils.isConnected(context)) {
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.msg_no_connection));
            return false;
        }
        return true;
    }


    @Override
    public void onRequestDone() {
    }
}
