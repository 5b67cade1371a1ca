/*
 * Sends a BeanClienteUsuarioV2 profile to the V2 update endpoint and reports the outcome through
 * the HttpTask base. Unlike EditProfileTask it does not consult ProfileConfig and always calls
 * actualizarPerfil_V2. sendRequest builds a new client per run, blocks on the call, passes the
 * server result id and text to reportCode and keeps the body via setResult.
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

public class EditProfileV2Task extends HttpTask {

    private BeanClienteUsuarioV2 clientUserV2;
    private Context context;

    public EditProfileV2Task(Context context, BeanClienteUsuarioV2 clientUserV2, AppConstants.ActivityKind type, int taskID) {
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

            // Connect and read each time out after 60 seconds, after which execute() throws into
            // the catch.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + serverUrl + "api/usuario/wmEditarPerfilV2");
            // The full profile is written to the log as JSON before the request.
            Log.i(this.getClass().getSimpleName(), "ioEditarPerfil_V2: " + BeanMapper.toJson(clientUserV2));

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.create())
                    .client(client)
                    .build();

            Call<BeanClienteUsuarioV2> call = retrofit.create(STLogicRetrofit.class).actualizarPerfil_V2(clientUserV2);

            Response<BeanClienteUsuarioV2> response = call.execute();

            if (response.code() == 200) {
                // On HTTP 200 the body is assumed present; a null body throws here and is reported
                // through the catch with the exception text.
                reportCode(response.body().getIdResultado(), response.body().getResultado());
                setResult(response.body());

            } else {
                // Non-200 replies never call setResult, so only the status carries the failure,
                // e.g. "Error code:404".
                Log.e("Retrofit", "error code " + response.code() + " - " + response.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error :" + e.getMessage());
        }
    }

    @Override
    public boolean checkNetwork() {
        // Offline devices get msg_no_connection and false.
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
