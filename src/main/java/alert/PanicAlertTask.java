/*
 * Sends the emergency alert bean to the server once, synchronously, and turns the outcome into a
 * status reported through HttpTask. checkNetwork stops early with a no-network message. Otherwise
 * runRequest builds a Retrofit client on the configured server URL, with JSON converters and
 * 60-second timeouts. It then sends the bean through informarBase and keeps the reply as the
 * result only on status 200.
 */
package alert;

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
import pe.com.renlerel.bean.contacto.BeanBase;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Tells the base (api/Panic/InformarBase) that the client sent an emergency message during a
 * service: client, message, service, driver and vehicle ids.
 */
public class PanicAlertTask extends HttpTask {
    private Context context;
    private BeanBase alert;

    public PanicAlertTask(Context context, BeanBase alert, ActivityKind appKind, int requestCode) {
        super(context, "...", appKind, requestCode, false);
        this.context = context;
        this.alert = alert;
    }

    protected void sendRequest() {
        try {
            // Retrofit rejects a base URL that does not end in "/". That exception falls to the
            // catch below and is reported as the generic error.
            String endpoint = AppHelper.getServerUrl(context);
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
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + endpoint + "api/Panic/InformarBase");
            // execute() blocks the calling thread until the reply arrives or a timeout ends it. A
            // timeout or I/O failure throws and takes the generic-error branch.
            Response<BeanBase> response = service.informarBase(alert).execute();
            // Only 200 counts as success; any other code, other 2xx codes included, is reported as
            // ERROR_MSG carrying the number.
            if (response.code() == 200) {
                Log.i(getClass().getSimpleName(), "Json Response = " + BeanMapper.toJson(response.body()));
                reportStatus(ResultCode.OK_NOMSG, "OK");
                setResult(response.body());
            } else {
                Log.e(getClass().getSimpleName(), "error code " + response.code());
                reportStatus(ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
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
        // No request is built when there is no network; the caller gets false along with the
        // no-network message.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            reportStatus(ResultCode.ERROR_MSG, context.getString(StringIds.noNetwork));
            return false;
        }
        return true;
    }
}
