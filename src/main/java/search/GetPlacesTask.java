/*
 * Runs a place search as an HttpTask. checkNetwork gates the call, and runRequest delegates to
 * sendRequest, which builds a Retrofit client and calls STLogicRetrofit.getPlaces synchronously
 * with the params map. A 200 reply reports OK_NOMSG and then stores the body as the result. Any
 * other code or exception reports ERROR_MSG and stores nothing. onRequestDone is empty, so whoever
 * starts the task reads the result.
 */
package search;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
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
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Searches places by text around a point: params q, latitud and longitud go as the query. The
 * result is a BeanGeneric whose list holds the places.
 */
public class GetPlacesTask extends HttpTask {
    private Context context;
    private HashMap<String, String> params;

    public GetPlacesTask(Context context, HashMap<String, String> params, ActivityKind appKind, int requestCode, boolean showDialog) {
        super(context, "...", appKind, requestCode, showDialog);
        this.context = context;
        this.params = params;
    }

    protected void sendRequest() {
        try {
            String endpoint = AppHelper.getServerUrl(context);
            // A new OkHttpClient is built on every run, so the 60-second connect and read timeouts
            // apply only to this request.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(endpoint)
                    .addConverterFactory(JsonConverters.create())
                    .client(okHttpClient)
                    .build();
            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + endpoint + "api/place/Search " + params);
            Response<BeanGeneric> response = service.getPlaces(params).execute();
            // Only exactly 200 counts as success; any other 2xx code takes the error branch.
            if (response.code() == 200) {
                Log.i(getClass().getSimpleName(), "Json Response = " + BeanMapper.toJson(response.body()));
                // The status is reported before setResult here, while BuscarPasajeroTask stores
                // the result first.
                reportStatus(ResultCode.OK_NOMSG, "OK");
                setResult(response.body());
            } else {
                Log.e(getClass().getSimpleName(), "error code " + response.code());
                reportStatus(ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure lands here with the generic message, including an invalid server URL
            // rejected by Retrofit.Builder.baseUrl or a JSON conversion error. The stack trace
            // goes only to the log.
            reportStatus(ResultCode.ERROR_MSG, context.getString(StringIds.genericError));
        }
    }

    @Override
    public void runRequest() {
        sendRequest();
    }

    @Override
    public void onRequestDone() {
    }

    @Override
    public boolean checkNetwork() {
        // This task uses isNetworkAvailable with the noNetwork text, while the other tasks use
        // isConnected with noConnectionMessage.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            reportStatus(ResultCode.ERROR_MSG, context.getString(StringIds.noNetwork));
            return false;
        }
        return true;
    }
}
