/*
 * HttpTask that sends a caller-supplied Beangetcentrocosto to the getcentrocostos endpoint and
 * keeps the response body as the task result. checkNetwork reports ERROR_MSG and returns false
 * when there is no connection, and runRequest performs the blocking request. On HTTP 200 it
 * reports OK_NOMSG with an empty message and stores the body; other codes and exceptions report
 * ERROR_MSG, so onRequestDone has nothing left to do.
 */
package tasks;

import android.content.Context;
import android.util.Log;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;

import converter.JsonConverters;

import app.taxi.map.NetworkUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.Beangetcentrocosto;
import pe.com.renlerel.http.STLogicRetrofit;

import res.StringIds;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CostCenterTask extends HttpTask {

    private Context context;
    private Beangetcentrocosto cte;

    public CostCenterTask(Context context
                          , Beangetcentrocosto ioCentroCosto
                          , AppConstants.ActivityKind activityKind
                          , int acKey)
    {
        // Unlike the fragment-based tasks, the loading text is the fixed "..." and the last
        // argument to HttpTask is false.
        super(context, "...", activityKind, acKey, false);
        this.context = context;
        this.cte = ioCentroCosto;
    }


    protected void performRequest() {
        try {
            String url = AppHelper.getServerUrl(context);

            // A new client and Retrofit instance are built for every request, with connectTimeout and readTimeout both
            // given 60 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            retrofit2.Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(JsonConverters.create())
                    .client(client)
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Call call = service.getcentrocostos(this.cte);

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + call.request().url().toString());
            // The request bean may be null; it is logged only when present.
            if (this.cte != null) {
                Log.i(getClass().getSimpleName(), "iobeangetcentrocosto: " + BeanMapper.toJson(this.cte));
            }

            retrofit2.Response apiResponse = call.execute();
            if (apiResponse.code() == 200) {
                Log.i(getClass().getSimpleName(), "ioBeanGeneric [" + BeanMapper.toJson(apiResponse.body()) + "]");
                // The status is fixed at OK_NOMSG and reported before the result is set, so
                // nothing in the body changes it.
                reportStatus(AppConstants.ResultCode.OK_NOMSG, "");
                setResult(apiResponse.body());
            } else {
                Log.e("Retrofit", "error code " + apiResponse.code() + " - " + apiResponse.errorBody().string());
                // The numeric code is shown here, for example "Error code:404", rather than the
                // reason phrase.
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + apiResponse.code());
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failure while reading errorBody, gets the localized
            // requestFailedMessage instead of the exception text.
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.requestFailedMessage));
        }
    }

    @Override
    public void runRequest() {
        this.performRequest();
    }

    @Override
    public void onRequestDone() {

    }

    @Override
    public boolean checkNetwork() {
        if (!NetworkUtils.isConnected(context)) {
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.noConnectionMessage));
            return false;
        }
        return true;
    }
}
