/*
 * Sends a BeanClienteUsuarioV2 to the validarContraseña endpoint and reports the server's verdict
 * through the HttpTask base. sendRequest builds a new client per run, logs the URL Retrofit built,
 * blocks on the call and hands the result id and text to reportCode on HTTP 200. Other HTTP codes
 * and exceptions become ERROR_MSG statuses, and checkNetwork reports the offline case.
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
import pe.com.renlerel.bean.BeanClienteUsuarioV2;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import converter.JsonConverters;
import res.StringIds;
import app.taxi.map.NetworkUtils;

/**
 * Task to validate the email and the password <br>
 */

public class ValidatePasswordTask extends HttpTask {

    /**
     * Passed unchanged to the validation call.
     */
    private BeanClienteUsuarioV2 clientUserV2;
    private Context context;

    public ValidatePasswordTask(Context context, BeanClienteUsuarioV2 clientUserV2, AppConstants.ActivityKind type, int taskID) {
        super(context, context.getString(StringIds.msg_validating_password), type, taskID);
        this.context = context;
        this.clientUserV2 = clientUserV2;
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

            Call<BeanGeneric> call = retrofit.create(STLogicRetrofit.class).validarContraseña(clientUserV2);
            // The URL comes from the built request, so it shows exactly what will be sent.
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: "+call.request().url().toString());

            Response<BeanGeneric> response = call.execute();

            // Logs whatever body() returns before the status check, and Retrofit leaves body()
            // null for non-200 replies.
            Log.i(this.getClass().getSimpleName(), "ioBeanGeneric validarContraseña: "+BeanMapper.toJson(response.body()));

            if (response.code() == 200) {
                // Success and failure ids both pass to reportCode, and the body is stored either
                // way.
                reportCode(response.body().getIdResultado(), response.body().getResultado());
                setResult(response.body());

            } else {

                Log.e("Retrofit", "error code " + response.code() + " - " + response.errorBody().string());
                // Only the HTTP code reaches the user, e.g. "Error code:401".
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Timeouts after 60 seconds and network failures end here with the exception text.
            reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error :" + e.getMessage());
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
