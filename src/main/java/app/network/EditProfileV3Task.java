/*
 * Sends a BeanClienteUsuarioV2 to the actualizarPerfil_V3 endpoint and turns the server's result
 * id into one of three status kinds for the HttpTask base. sendRequest builds its own client and
 * Retrofit instance, blocks on the call, then logs and classifies the body before storing it with
 * setResult. Transport errors and non-200 replies become error statuses carrying a message, while
 * checkNetwork reports the offline case.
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
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import converter.JsonConverters;
import res.StringIds;
import app.taxi.map.NetworkUtils;

public class EditProfileV3Task extends HttpTask {

    private BeanClienteUsuarioV2 clientUserV2;
    private Context context;

    public EditProfileV3Task(Context context, BeanClienteUsuarioV2 clientUserV2, AppConstants.ActivityKind type, int taskID) {
        super(context, context.getString(StringIds.msg_updating_profile), type, taskID);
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

            // The logged path is written by hand rather than read from the call.
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + serverUrl + "api/usuario/wmEditarCorreoNombrePerfil");
            Log.i(this.getClass().getSimpleName(), "ioEditarPerfil_V3: " + BeanMapper.toJson(clientUserV2));

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.create())
                    .client(client)
                    .build();

            Call<BeanClienteUsuarioV2> call = retrofit.create(STLogicRetrofit.class).actualizarPerfil_V3(clientUserV2);

            Response<BeanClienteUsuarioV2> response = call.execute();

            if (response.code() == 200) {
                Log.i(getClass().getSimpleName(), "responseeditarv3: " + BeanMapper.toJson(response.body()));
                // Id 1 gives OK_NOMSG with the server text, id -1 gives ERROR_NOMSG, and any other
                // id goes to reportCode; for example id 2 with text "t" becomes reportCode(2,
                // "t").
                if (response.body().getIdResultado() == 1) {
                    reportStatus(AppConstants.ResultCode.OK_NOMSG, response.body().getResultado());
                } else if (response.body().getIdResultado() != -1) {
                    reportCode(response.body().getIdResultado(), response.body().getResultado());
                }else {
                    reportStatus(AppConstants.ResultCode.ERROR_NOMSG, response.body().getResultado());
                }
                // Stored for every HTTP 200 reply, including -1 and other non-success ids.
                setResult(response.body());

            } else {
                // The error body is consumed by this log read; only the HTTP code is shown to the
                // user.
                Log.e("Retrofit", "error code " + response.code() + " - " + response.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Covers network failures, timeouts and a null body on a 200 reply.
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
