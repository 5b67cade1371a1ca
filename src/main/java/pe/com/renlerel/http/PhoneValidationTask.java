/*
 * Sends a client user bean to the app server to validate a phone number and classifies the
 * server's reply. runRequest delegates to sendRequest, which builds a Retrofit client with
 * 60-second timeouts and calls STLogicRetrofit.validarCelular synchronously. On HTTP 200 the
 * result id in the body picks the outcome: -1 becomes ERROR_NOMSG, 1 becomes OK_NOMSG, and any
 * other id goes to reportCode. The body is then stored as the task result in every case. Other
 * HTTP codes and exceptions become ERROR_MSG statuses, and checkNetwork blocks the request when
 * offline.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import app.model.AppConstants.ActivityKind;
import app.model.AppConstants.ResultCode;
import app.net.HttpTask;
import app.config.AppHelper;
import converter.JsonConverters;
import app.taxi.map.NetworkUtils;
import res.StringIds;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanResSuscriptor;

import retrofit2.Response;
import retrofit2.Retrofit;

// Http Async Task for phone number validation
public class PhoneValidationTask extends HttpTask {

    private Context context;
    private BeanClienteUsuario clientUser;

    public PhoneValidationTask(Context context, BeanClienteUsuario user, ActivityKind appKind, int requestCode) {
        // The progress text is a fixed Spanish literal, not a string resource.
        super(context, "Registrando Usuario...", appKind, requestCode);
        this.context = context;
        this.clientUser = user;
    }

    protected void sendRequest() {
        try {
            // http connection parameters - internal parameters, not displayed to the user
            String endpoint = AppHelper.getServerUrl(context);
            int connectTimeout = 60;
            int readTimeout = 60;
            // A new client per call; connect and read each time out after 60 seconds and throw
            // into the catch.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(endpoint)
                    .addConverterFactory(JsonConverters.create())
                    .client(okHttpClient)
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            // servicepath only builds the logged URL; Retrofit takes the real request path from
            // the validarCelular declaration.
            String servicepath = "api/plaza/getTelefono";
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + endpoint + servicepath);
            Log.i(getClass().getSimpleName(), "ioBeanClienteUsuario: " + BeanMapper.toJson(this.clientUser));
            // execute() blocks the calling thread until a reply or a timeout.
            Response<BeanResSuscriptor> response = service.validarCelular(this.clientUser).execute();
            // Logged before the status check, so on a non-200 reply the serialized body is null.
            Log.i(getClass().getSimpleName(), "ioBeanClienteUsuario: " + BeanMapper.toJson(response.body()));
            // The HTTP code is an int, serialized through the same JSON helper.
            Log.i(getClass().getSimpleName(), "ioBeanClienteUsuarioCODE: " + BeanMapper.toJson(response.code()));

            if (response.code() == 200) {

                // Order matters: -1 must be tested before the != 1 test, or it would be sent to
                // reportCode. Example: id -1 gives ERROR_NOMSG with the server text, id 1 gives
                // OK_NOMSG, and id 3 gives reportCode(3, text).
                if(response.body().getIdResultado() == -1)
                {
                    reportStatus(ResultCode.ERROR_NOMSG, response.body().getResultado());
                }
                else if(response.body().getIdResultado() != 1)
                {
                    reportCode(response.body().getIdResultado(), response.body().getResultado());

                }else{
                    reportStatus(ResultCode.OK_NOMSG, response.body().getResultado());
                }

                // The body is stored for every id, including -1, so the caller can still read the
                // server's fields after a business error.
                setResult(response.body());
            } else {
                // Any code other than exactly 200 lands here; the error body is read only for the
                // log.
                Log.e("Retrofit", "error code " + response.code() + " - " + response.errorBody().string());
                reportStatus(ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, including a null body on a 200, becomes the localized generic
            // error.
            reportStatus(ResultCode.ERROR_MSG, context.getString(StringIds.genericError));
        }
    }

    // Task execution
    @Override
    public void runRequest() {
        sendRequest();
    }

    @Override
    public void onRequestDone() {

    }

    @Override
    public boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            reportStatus(ResultCode.ERROR_MSG, context.getString(StringIds.noNetwork));
            return false;
        }
        return true;
    }
}
