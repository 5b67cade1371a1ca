/*
 * Fetches one client's information by numeric id and hands the parsed BeanClienteUsuario to the
 * HttpTask base. sendRequest builds a new client per run, logs the URL Retrofit actually built,
 * executes the call synchronously and reports the server's result id through reportCode. Unlike
 * the profile-edit tasks, its request failures use ERROR_NOMSG, while the offline check in
 * checkNetwork still uses ERROR_MSG.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import converter.JsonConverters;
import res.StringIds;
import app.taxi.map.NetworkUtils;

/**
 * Task que le pide al servidor la información del cliente
 */

public class GetClientInfoTask extends HttpTask {
    private int clientId;
    private Context context;

    public GetClientInfoTask(Context context, int clientId, AppConstants.ActivityKind type, int taskID) {
        // Uses the fixed "..." text and a trailing false, as ChangePhoneTask does.
        super(context, "...", type, taskID, false);
        this.context = context;
        this.clientId = clientId;
    }

    @Override
    public void runRequest() {
        this.sendRequest();
    }

    protected void sendRequest() {
        try {
            String serverUrl = AppHelper.getServerUrl(context);

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.create())
                    .client(client)
                    .build();

            Call<BeanClienteUsuario> call = retrofit.create(STLogicRetrofit.class).getInformacionCliente(clientId);
            // call.request() exposes the final URL, including clientId, before anything is sent,
            // so the log matches the real request.
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + call.request().url().toString());

            Response<BeanClienteUsuario> response = call.execute();

            if (response.code() == 200) {
                Log.i(this.getClass().getSimpleName(), "RESPONSE: " + BeanMapper.toJson(response.body()));
                // The server's id and text pass through unchanged, and the body is stored whatever
                // the id.
                reportCode(response.body().getIdResultado(), response.body().getResultado());
                setResult(response.body());
            } else {
                Log.e("Retrofit", "error code " + response.code() + " - " + response.errorBody().string());
                // HTTP failures use ERROR_NOMSG, e.g. status "Error code:404".
                reportStatus(AppConstants.ResultCode.ERROR_NOMSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions also use ERROR_NOMSG, with "Error :" plus the exception message.
            reportStatus(AppConstants.ResultCode.ERROR_NOMSG, "Error :" + e.getMessage());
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
