/*
 * Asks the server to act on a phone change for one email and turns the reply into a status for the
 * HttpTask base. runRequest delegates to sendRequest, which builds a new OkHttp client and
 * Retrofit instance on each run, executes one blocking call and maps HTTP and server result codes
 * onto reportStatus or reportCode. checkNetwork reports its own offline message.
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
 * Task que le pide al servidor volver a enviar el cambio de telefono por al email enviado
 */

public class ChangePhoneTask extends HttpTask {
    private String email;
    private Context context;

    public ChangePhoneTask(Context context, String email, AppConstants.ActivityKind type, int taskID) {
        super(context, "...", type, taskID, false);
        this.context = context;
        this.email = email;
    }

    @Override
    public void runRequest() {
        this.sendRequest();
    }

    protected void sendRequest() {
        try {
            // Uses RemoteConfig's recovery URL, not AppHelper's server URL; a malformed base URL
            // makes Retrofit throw, which the catch reports as a failed request.
            String serverUrl = RemoteConfig.getPasswordRecoveryUrl(context);

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + serverUrl + "api/ClienteAuthorization/CambiarTelefono?email=" + email);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.create())
                    .client(client)
                    .build();


            Call<BeanGeneric> call = retrofit.create(STLogicRetrofit.class).getCambiartelefono(email);

            // Blocks the calling thread for up to the 60-second limits; network failures and
            // timeouts land in the catch.
            Response<BeanGeneric> response = call.execute();

            if (response.code() == 200) {
                Log.i(this.getClass().getSimpleName(), "CAMBIARTELEFONO: " + BeanMapper.toJson(response.body()));
                // Id 1 reports success with the fixed text "OK"; any other id, e.g. 3 with text
                // "x", goes to reportCode(3, "x"). The body is stored either way.
                if (response.body().getIdResultado() == 1) {
                    reportStatus(AppConstants.ResultCode.OK_NOMSG, "OK");
                } else {
                    // Prefixing "" turns a null result text into "null".
                    reportCode(response.body().getIdResultado(), "" + response.body().getResultado());
                }
                setResult(response.body());
            } else {
                // Only the HTTP code reaches the user, e.g. "Error code:500".
                Log.e(this.getClass().getSimpleName(), "error code " + response.code() + " - " + response.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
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
