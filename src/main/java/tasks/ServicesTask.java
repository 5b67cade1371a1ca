/*
 * HttpTask that fetches services for a client id through obtenerServicios and keeps the response
 * body as the task result. It can be built from a Fragment or from a Context; both read the
 * loading text from resources. checkNetwork reports ERROR_MSG and returns false when there is no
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

import retrofit2.Response;

public class ServicesTask extends HttpTask {

    private Context context;
    private String idcliente;

    public ServicesTask(androidx.fragment.app.Fragment fragment, String idcliente, AppConstants.ActivityKind activityKind, int acKey) {
        // Uses the four-argument HttpTask constructor, without the boolean the other tasks pass.
        super(fragment, fragment.getString(StringIds.loadingMessage), activityKind, acKey);
        // The inherited fragment field is set again after super, and the context is taken from
        // that fragment.
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.idcliente = idcliente;
    }

    public ServicesTask(Context context, String idcliente, AppConstants.ActivityKind activityKind, int acKey) {
        super(context, context.getString(StringIds.loadingMessage), activityKind, acKey);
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
            // The logged URL is built by hand from the base URL and the id, so id "7" logs a URL
            // ending in "api/usuario/wmObtenerServicios?idCliente=7"; it is not read from the
            // request Retrofit sends.
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + url + "api/usuario/wmObtenerServicios?idCliente=" + idcliente);
            retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(JsonConverters.create())
                    .client(client)
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            // The call is created and run synchronously in one step, so only the response is kept.
            Response call = service.obtenerServicios(idcliente).execute();


            if (call.code() == 200) {
                // The status is reported first, then the result is stored, then the body is logged
                // as JSON.
                reportStatus(AppConstants.ResultCode.OK_NOMSG, "");
                setResult(call.body());
                String w = BeanMapper.toJson(call.body());
                Log.i(getClass().getSimpleName(), "REPONSE bean cliente : " + w);
            } else {
                Log.e("Retrofit", "error code " + call.code() + " - " + call.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + call.code());
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions report the localized requestFailedMessage rather than the exception text.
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
