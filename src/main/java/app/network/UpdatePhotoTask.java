/*
 * Uploads a profile photo and splits reporting between sendRequest and onRequestDone. sendRequest
 * builds a new client, executes the call synchronously and on HTTP 200 only stores the body,
 * without reporting a status. onRequestDone reports the status for code 2 when a result is
 * present, while non-200 replies and exceptions report an error directly from sendRequest.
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
import pe.com.renlerel.bean.BeanFotoPerfil;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import converter.JsonConverters;
import res.StringIds;
import app.taxi.map.NetworkUtils;

/**
 * Task para actualizar la foto de perfil <br>
 */

public class UpdatePhotoTask extends HttpTask {

    private Context context;
    private BeanFotoPerfil photo;

    public UpdatePhotoTask(Context context, BeanFotoPerfil photo, AppConstants.ActivityKind type, int taskID) {
        super(context, context.getString(StringIds.msg_updating_photo), type, taskID);
        this.context = context;
        this.photo = photo;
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

            // This JSON is built only for the log; the call below serializes photo itself through
            // the JSON converter.
            String body = BeanMapper.toJson(photo, false);
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + serverUrl + "api/service/wmActualizarFotoPerfil");
            Log.i(this.getClass().getSimpleName(), "ioActualizarPerfil: " + body);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.create())
                    .client(client)
                    .build();

            Call call = retrofit.create(STLogicRetrofit.class).actualizarFoto(photo);

            Response response = call.execute();
            Object result = null;

            switch (response.code()) {
                case 200:
                    // No status here; the success status is left to onRequestDone.
                    result = response.body();
                    break;
                default:
                    Log.e("Retrofit", "error code " + response.code() + " - " + response.errorBody().string());
                    reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
                    // Returns before setResult, so the failure is carried by the error status
                    // alone.
                    return;
            }
            setResult(result);

        } catch (Exception e) {
            e.printStackTrace();
            reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error :" + e.getMessage());
        }
    }

    @Override
    public void onRequestDone() {
        // A 200 with a body leads here to the code-2 status with empty text, while a 200 whose
        // body is null stores null and reports nothing.
        if (getResult() != null){
            reportStatus(AppConstants.ResultCode.fromCode(2), "");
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
}
