/*
 * Sends the edited client profile to the server and reports the server's own result code back
 * through the HttpTask base. sendRequest picks the profile endpoint from ProfileConfig, runs one
 * blocking Retrofit call on a freshly built client and stores the parsed reply with setResult.
 * Failures before or during the call become a generic error status, and checkNetwork reports the
 * offline case itself.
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

import app.config.ProfileConfig;
import converter.JsonConverters;
import res.StringIds;
import app.taxi.map.NetworkUtils;

public class EditProfileTask extends HttpTask {

    /**
     * Passed to the update call and logged as JSON before sending.
     */
    private BeanClienteUsuario clientUser;
    private Context context;

    public EditProfileTask(Context context, BeanClienteUsuario clientUser, AppConstants.ActivityKind type, int taskID) {
        // The progress text comes from msg_updating_profile, the same resource the V2 and V3 tasks
        // use.
        super(context, context.getString(StringIds.msg_updating_profile), type, taskID);
        this.context = context;
        this.clientUser = clientUser;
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

            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + serverUrl + "api/usuario/wmEditarPerfil");
            Log.i(this.getClass().getSimpleName(), "ioEditarPerfil: " + BeanMapper.toJson(clientUser));

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.create())
                    .client(client)
                    .build();

            // When usesProfileV2 is true the same BeanClienteUsuario goes to actualizarPerfil_V2,
            // otherwise to actualizarPerfil; the logged path above is the same text in both cases.
            Call<BeanClienteUsuario> call = (ProfileConfig.usesProfileV2(context)) ? retrofit.create(STLogicRetrofit.class).actualizarPerfil_V2(clientUser) : retrofit.create(STLogicRetrofit.class).actualizarPerfil(clientUser);

            Response<BeanClienteUsuario> response = call.execute();

            if (response.code() == 200) {
                // Any server id, success or not, is handed to reportCode with its text; the HTTP
                // code only decides whether a body is read at all.
                reportCode(response.body().getIdResultado(), response.body().getResultado());
                setResult(response.body());

            } else {
                Log.e("Retrofit", "error code " + response.code() + " - " + response.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A null exception message yields "Error :null".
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
