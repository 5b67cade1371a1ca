/*
 * Checks a BeanBaseruc with the server through the service's wmValidarservicioboletaofactura call
 * and hands back the server's answer. runRequest calls sendRequest, which builds a client with 60
 * second connect and read timeouts and executes the call synchronously. A 200 reply reports
 * OK_NOMSG and stores the body. Every other outcome reports ERROR_MSG. checkNetwork reports a
 * no-connection error when offline. onRequestDone stays empty because sendRequest already reports
 * in every case.
 */
package app.ruc.task;

import android.content.Context;
import android.util.Log;

import app.model.AppConstants.ActivityKind;
import app.model.AppConstants.ResultCode;
import app.config.AppHelper;
import app.net.HttpTask;

import converter.JsonConverters;
import app.taxi.map.NetworkUtils;
import res.StringIds;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.bean.BeanBaseruc;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ValidateBoletaTask extends HttpTask {
    /**
     * Passed straight to the validation call with no changes.
     */
    private BeanBaseruc baseRuc;
    private Context appContext;

    public ValidateBoletaTask(Context appContext, BeanBaseruc baseRuc, ActivityKind activityKind, int requestCode) {
        super(appContext, "...", activityKind, requestCode, false);
        this.appContext = appContext;
        this.baseRuc = baseRuc;
    }

    protected void sendRequest() {
        try {
            final String SERVER_URL = AppHelper.getServerUrl(this.appContext);
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
            // The URL in this log line is built only for tracing. The real path comes from the
            // service method's definition.
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + SERVER_URL + "api/Service/wmValidarServicioTieneBoletaFactura");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(SERVER_URL)
                    .addConverterFactory(JsonConverters.createFactory())
                    .client(client)
                    .build();
            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Response response = service.wmValidarservicioboletaofactura(baseRuc).execute();
            // Only an exact 200 is accepted. A reply such as 204 is treated as a failure and
            // logged with an empty error body.
            if (response.code() == 200) {
                Log.i(getClass().getSimpleName(), "RESPUESTAVALIDARBOLETAOFACTURA" + BeanMapper.toJson(response.body()));
                reportStatus(ResultCode.OK_NOMSG, "");
                setResult(response.body());
            } else {
                // A 2xx response has no error body, so only the code is logged for it.
                Log.e(getClass().getSimpleName(), "error code " + response.code() + " - " + (response.errorBody() != null ? response.errorBody().string() : ""));
                // The reported text holds only the code, for example "Error code:404". The error
                // body appears only in the log.
                reportStatus(ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception ex) {
            // Network failures, conversion errors and a failure reading the error body all end up
            // here as the generic error message.
            ex.printStackTrace();
            reportStatus(ResultCode.ERROR_MSG, this.appContext.getString(StringIds.ERROR_GENERIC));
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
        if (!NetworkUtils.isOnline(this.appContext)) {
            // Reports the missing connection through reportStatus and returns false so the request
            // is not started.
            reportStatus(ResultCode.ERROR_MSG, this.appContext.getString(StringIds.NO_CONNECTION));
            return false;
        }
        return true;
    }
}
