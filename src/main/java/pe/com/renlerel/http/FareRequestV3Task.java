/*
 * Requests a fare quote from the app server and stores the returned BeanTarifaV2 as the task
 * result. It does this the same way as FareRequestV2Task, calling the same SolicitarPrecio_V2
 * endpoint. It differs only in its progress text, the extra true argument to the base constructor
 * and its log label. runRequest delegates to sendRequest, which blocks for the reply. On HTTP 200
 * the server's result id and message go to reportCode; other codes and exceptions become ERROR_MSG
 * statuses.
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
public class FareRequestV3Task extends HttpTask {
    private Context context;
    private BeanSolicitarTarifa request;

    public FareRequestV3Task(Context context, BeanSolicitarTarifa request, ActivityKind appKind, int requestCode) {
        // Unlike the V2 task, this passes a fifth argument, true, to the base constructor along
        // with its own progress string resource.
        super(context, context.getString(StringIds.calculatingFareV3), appKind, requestCode, true);
        this.context = context;
        this.request = request;
    }

    protected void sendRequest() {
        try {
            // http connection parameters - internal parameters, not displayed to the user
            String endpoint = AppHelper.getServerUrl(context);
            int connectTimeout = 60;
            int readTimeout = 60;
            // A fresh client per call with separate 60-second connect and read limits; hitting
            // either throws into the catch.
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
            // The request is built before execute(), so the resolved URL can be logged without
            // sending anything.
            Log.i(getClass().getSimpleName(), "Url: "  + call.request().url().toString() );
            Log.i(getClass().getSimpleName(), "SolicitarPrecio_V3 request: " + BeanMapper.toJson(request));

            // Blocks the calling thread; the call is not run asynchronously here.
            Response<BeanTarifaV2> response = call.execute();

            // Only exactly 200 is treated as a reply with a usable body.
            if (response.code() == 200) {
                Log.e("Retrofit", "response " + BeanMapper.toJson(response.body()));

                // A 200 can still hold a business error, so the id and message from the body
                // decide the reported outcome; a null body throws and ends in the generic error.
                reportCode(response.body().getIdResultado(), response.body().getResultado());
                setResult(response.body());

            } else { // error handling
                // Reading the error body can itself throw, which also ends in the catch.
                Log.e("Retrofit", "error code " + response.code() + " - " + response.errorBody().string());
                reportStatus(ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception maps to the same localized generic error text.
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
        // Reports the offline case with a localized message and returns false so sendRequest is
        // skipped.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            reportStatus(ResultCode.ERROR_MSG, context.getString(StringIds.noNetwork));
            return false;
        }
        return true;
    }
}
