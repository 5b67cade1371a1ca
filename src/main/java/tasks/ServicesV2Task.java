/*
 * HttpTask that fetches a client's services through obtenerServiciosV2 and keeps the body as the
 * task result. The caller chooses the dismissable flag passed to HttpTask, and the loading text is
 * servicesLoadingMessage. checkNetwork reports ERROR_MSG and returns false when there is no
 * connection. On HTTP 200 performRequest reports OK_NOMSG and stores the body; other codes and
 * exceptions report ERROR_MSG, so onRequestDone is empty.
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
import pe.com.renlerel.http.STLogicRetrofit;

import res.StringIds;

import retrofit2.Call;
import retrofit2.Response;

public class ServicesV2Task extends HttpTask {

    private Context context;
    private String idcliente;

    public ServicesV2Task(Context context, String idcliente, AppConstants.ActivityKind activityKind, int acKey, boolean dismissable) {
        super(context, context.getString(StringIds.servicesLoadingMessage), activityKind, acKey, dismissable);
        this.context = context;
        this.idcliente = idcliente;
    }

    protected void performRequest() {

        try {
            String url = AppHelper.getServerUrl(context);

            // A new client is built per request, with connectTimeout and readTimeout both given 60 seconds.
            OkHttpClient client = new OkHttpClient
                    .Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(JsonConverters.create())
                    .client(client)
                    .build();


            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            // The second argument is always the string "0"; only the client id varies between
            // calls.
            Call call = service.obtenerServiciosV2(idcliente, "0");
            // Here the logged URL is read from the built request, so it matches what Retrofit
            // sends.
            Log.i(getClass().getSimpleName(), "suConnectHttp URL:  " + call.request().url().toString());
            // execute() blocks until the response arrives or the 60-second timeout fires.
            Response childAppResponse = call.execute();

            if (childAppResponse.code() == 200) {
                // The status is reported before the body is stored and logged, and it is fixed at
                // OK_NOMSG regardless of the body.
                reportStatus(AppConstants.ResultCode.OK_NOMSG, "");
                setResult(childAppResponse.body());
                String w = BeanMapper.toJson(childAppResponse.body());
                Log.i(getClass().getSimpleName(), "REPONSE bean cliente : " + w);
            } else {
                Log.e("Retrofit", "error code " + childAppResponse.code() + " - " + childAppResponse.errorBody().string());
                // A non-200 reply reports the numeric code, for example "Error code:500".
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + childAppResponse.code());
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failure reading errorBody, reports the localized
            // requestFailedMessage.
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.requestFailedMessage));
        }
    }

    @Override
    public void runRequest() {
        performRequest();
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
