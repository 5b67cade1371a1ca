/*
 * Fetches cancellation reasons from the app server for a given service status and hands the
 * response to the HttpTask base class. runRequest calls sendRequest, which builds a Retrofit
 * client with 60-second timeouts and sends the status bean through
 * STLogicRetrofit.getmotivocancelacion. A 200 reply is reported as OK and becomes the task result;
 * any other reply or exception becomes an error status. checkNetwork reports a no-network error
 * and returns false when no connection is available.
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
import pe.com.renlerel.bean.BeanEstadoServicio;

import retrofit2.Response;
import retrofit2.Retrofit;

public class CancelReasonTask extends HttpTask {
    private Context context;
    /**
     * Passed unchanged as the call argument each time sendRequest runs.
     */
    private BeanEstadoServicio serviceStatus;

    public CancelReasonTask(Context context, BeanEstadoServicio ioEstadoServicio, ActivityKind appKind, int requestCode) {
        // The progress text is a fixed literal rather than a string resource; the trailing false
        // goes to the base constructor as given.
        super(context, "...", appKind, requestCode, false);
        this.context = context;
        this.serviceStatus = ioEstadoServicio;
    }

    protected void sendRequest() {
        // Http response timeout settings
        try {
            String endpoint = AppHelper.getServerUrl(context);
            int connectTimeout = 60;
            int readTimeout = 60;
            // A new client is built on every call; the 60 seconds apply separately to connecting
            // and to waiting for data, and a timeout throws into the catch below.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .build();
            // Retrofit throws if the base URL does not end in a slash, and the catch turns that
            // into the generic error status.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(endpoint)
                    .addConverterFactory(JsonConverters.create())
                    .client(okHttpClient)
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            String servicepath = "api/Usuario/wmMotivoCancelacionTipoReserva";

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + endpoint + servicepath );
            // execute() blocks the calling thread until a reply or a timeout; with the raw
            // Response type the body is handled as Object.
            Response response = service.getmotivocancelacion(serviceStatus).execute();

            // Only exactly 200 counts as success, so 201 or 204 also take the error branch.
            if (response.code() == 200) {
                Log.i(getClass().getSimpleName(), "Json Response = " + BeanMapper.toJson(response.body()));
                reportStatus(ResultCode.OK_NOMSG, "OK");
                setResult(response.body());

            } else { // error handling
                // The error body is read only for logging; reading it can throw, which also ends
                // in the catch.
                Log.e(getClass().getSimpleName(), "error code " + response.code() + " - " + response.errorBody().string());
                reportStatus(ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception, from URL building to parsing, collapses into one localized generic
            // message.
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
        // Fails fast with a localized message instead of letting the request time out.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            reportStatus(ResultCode.ERROR_MSG, context.getString(StringIds.noNetwork));
            return false;
        }
        return true;
    }
}
