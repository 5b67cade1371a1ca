/*
 * Requests a fare quote from the app server for a BeanSolicitarTarifa and stores the returned
 * BeanTarifaV2 as the task result. runRequest delegates to sendRequest. It builds a Retrofit
 * client with 60-second connect and read timeouts, sends the request through
 * STLogicRetrofit.SolicitarPrecio_V2 and blocks for the reply. On HTTP 200 the server's own result
 * id and message go to reportCode; other codes and any exception become ERROR_MSG statuses.
 * checkNetwork reports a localized no-network error and returns false when offline.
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
import pe.com.renlerel.bean.tarifav2.BeanSolicitarTarifa;
import pe.com.renlerel.bean.tarifav2.BeanTarifaV2;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

// Http Async Task for client fare request
public class FareRequestV2Task extends HttpTask {
    private Context context;
    private BeanSolicitarTarifa request;

    public FareRequestV2Task(Context context, BeanSolicitarTarifa request, ActivityKind appKind, int requestCode) {
        // The progress text comes from a string resource, so the context must allow resource
        // lookup when the task is built.
        super(context, context.getString(StringIds.calculatingFare), appKind, requestCode);
        this.context = context;
        this.request = request;
    }

    protected void sendRequest() {
        try {
            // http connection parameters - internal parameters, not displayed to the user
            String endpoint = AppHelper.getServerUrl(context);
            int connectTimeout = 60;
            int readTimeout = 60;
            // A new client is built per call; connect and read each get 60 seconds before an
            // exception is thrown into the catch below.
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

            Call<BeanTarifaV2> call = service.SolicitarPrecio_V2(request);
            // call.request() builds the HTTP request without sending it, so the full URL can be
            // logged before execute().
            Log.i(getClass().getSimpleName(), "Url: "  + call.request().url().toString() );
            Log.i(getClass().getSimpleName(), "SolicitarPrecio_V2 request: " + BeanMapper.toJson(request));

            // Blocks the calling thread until the server answers or a timeout fires.
            Response<BeanTarifaV2> response = call.execute();

            if (response.code() == 200) {
                Log.e("Retrofit", "response " + BeanMapper.toJson(response.body()));

                // The business outcome comes from the body, not the HTTP code, so a 200 can still
                // carry an error id; a null body throws here and ends in the generic error status.
                reportCode(response.body().getIdResultado(), response.body().getResultado());
                setResult(response.body());

            } else { // error handling
                // Any code other than exactly 200 lands here; the error body is read only for the
                // log.
                Log.e("Retrofit", "error code " + response.code() + " - " + response.errorBody().string());
                reportStatus(ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions, including a malformed base URL, become the localized generic error.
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
        // Reports a localized message and returns false so no request is attempted.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            reportStatus(ResultCode.ERROR_MSG, context.getString(StringIds.noNetwork));
            return false;
        }
        return true;
    }
}
