/*
 * Saves a default voucher configuration by passing the settings bean to the service's
 * wmGuardarconfiguracionpreterminadadacomprobante call. runRequest delegates to sendRequest, which
 * builds a client with 60 second timeouts and executes the call synchronously. sendRequest reports
 * success or failure itself and stores the body with setResult only on success. checkNetwork
 * reports a no-connection status when offline. onRequestDone has nothing left to do.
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
import pe.com.renlerel.bean.push.BeanGuardarcomprobante;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Response;
import retrofit2.Retrofit;

public class SaveVoucherDefaultTask extends HttpTask {
    /**
     * Handed as is to the service call on every run of this task.
     */
    private BeanGuardarcomprobante voucherSettings;
    private Context appContext;

    public SaveVoucherDefaultTask(Context appContext, BeanGuardarcomprobante voucherSettings, ActivityKind activityKind, int requestCode) {
        super(appContext, "...", activityKind, requestCode, false);
        this.appContext = appContext;
        this.voucherSettings = voucherSettings;
    }

    protected void sendRequest() {
        try {
            final String SERVER_URL = AppHelper.getServerUrl(this.appContext);
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
            // Logged for tracing only. The request path itself is defined on the service interface
            // method.
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + SERVER_URL + "api/Service/wmGuardarConfiguracionPredeterminadaComprobante");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(SERVER_URL)
                    .addConverterFactory(JsonConverters.createFactory())
                    .client(client)
                    .build();
            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Response response = service.wmGuardarconfiguracionpreterminadadacomprobante(voucherSettings).execute();
            // Only status 200 counts as success here. A 201 or 204 reply goes to the else branch
            // and is reported as an error.
            if (response.code() == 200) {
                Log.i(getClass().getSimpleName(), "JSONGUARDARCONFIGURACION = " + BeanMapper.toJson(response.body()));
                reportStatus(ResultCode.OK_NOMSG, "");
                setResult(response.body());
            } else {
                // A 2xx response has no error body, so only the code is logged for it.
                Log.e(getClass().getSimpleName(), "error code " + response.code() + " - " + (response.errorBody() != null ? response.errorBody().string() : ""));
                // The message carries only the status, for example "Error code:500".
                reportStatus(ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception ex) {
            // Any exception, including a failed read of the error body, is reported with the
            // generic error string, and no result is stored.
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
            // Unlike a toast, this puts the no-connection message through the same reportStatus
            // path that sendRequest uses.
            reportStatus(ResultCode.ERROR_MSG, this.appContext.getString(StringIds.NO_CONNECTION));
            return false;
        }
        return true;
    }
}
