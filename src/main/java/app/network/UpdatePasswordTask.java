/*
 * Submits a password update and turns the HTTP status into a status and a result object for the
 * HttpTask base. sendRequest builds its own client per run, executes the call synchronously and
 * branches on 200, 400 and anything else. Only 200 and 400 reach setResult, so the stored result
 * is either the parsed success body or a BeanServerError.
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
import pe.com.renlerel.bean.BeanUpdatePass;
import pe.com.renlerel.bean.bean.BeanServerError;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import converter.JsonConverters;
import res.StringIds;
import app.taxi.map.NetworkUtils;

/**
 * Task para acceder al Update de contraseña <br>
 */

public class UpdatePasswordTask extends HttpTask {

    private Context context;
    private BeanUpdatePass updatePass;

    /**
     * Unlike the other tasks, the progress message is supplied by the caller.
     */
    public UpdatePasswordTask(Context context, BeanUpdatePass updatePass, String message, AppConstants.ActivityKind type, int taskID) {
        super(context, message, type, taskID);
        this.context = context;
        this.updatePass = updatePass;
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

            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + serverUrl + "api/service/wmVerUpdContrasena");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.create())
                    .client(client)
                    .build();

            // A raw Call is used, so the body type is unchecked here and the result is held as
            // Object.
            Call call = retrofit.create(STLogicRetrofit.class).actualizarClave(updatePass);

            Response response = call.execute();
            // Stays null until a handled branch assigns it.
            Object result = null;

            switch (response.code()) {
                case 200:
                    Log.i(getClass().getSimpleName(), "Json Response 200 = " + BeanMapper.toJson(response.body()));
                    result = response.body();
                    reportStatus(AppConstants.ResultCode.OK_NOMSG, "OK");
                    break;
                // A 400 carries a server error JSON: its body is read into data once, since it can
                // be consumed only once, then logged and parsed into BeanServerError.
                case 400:
                    String data = response.errorBody().string();
                    Log.i(getClass().getSimpleName(), "Json Response 400 = " + data);
                    // The status kind, not the text, marks the failure here.
                    reportStatus(AppConstants.ResultCode.ERROR_NOMSG, "OK");
                    result = BeanMapper.fromJson(data, BeanServerError.class);
                    break;
                default:
                    Log.e(getClass().getSimpleName(), "error code " + response.code() + " - " + response.errorBody().string());
                    reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
                    // Returns before setResult, so other codes, e.g. 500, leave only the "Error
                    // code:500" status.
                    return;
            }
            setResult(result);

        } catch (Exception e) {
            e.printStackTrace();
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
