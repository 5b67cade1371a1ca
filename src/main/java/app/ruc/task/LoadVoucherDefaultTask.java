/*
 * Fetches a default voucher configuration from the server for the settings bean it is given.
 * runRequest hands off to sendRequest. sendRequest builds a Retrofit client with 60 second connect
 * and read timeouts and runs the call synchronously with execute(). On success it reports OK_NOMSG
 * and stores the body with setResult. checkNetwork reports a no-connection error when the device
 * is offline. onRequestDone is empty because every path through sendRequest already calls
 * reportStatus.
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

public class LoadVoucherDefaultTask extends HttpTask {
    /**
     * Passed unchanged to the service call. Being final, it stays the same for the life of this
     * task instance.
     */
    private final BeanGuardarcomprobante voucherSettings;
    private final Context appContext;

    public LoadVoucherDefaultTask(Context appContext, BeanGuardarcomprobante voucherSettings, ActivityKind activityKind, int requestCode) {
        super(appContext, "...", activityKind, requestCode, false);
        this.appContext = appContext;
        this.voucherSettings = voucherSettings;
    }

    protected void sendRequest() {
        try {
            // Retrofit rejects a base URL that does not end in "/". That IllegalArgumentException,
            // like any other failure in this block, lands in the catch and is reported only as the
            // generic error.
            final String SERVER_URL = AppHelper.getServerUrl(this.appContext);
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
            // This URL string is built only for the log. The path actually requested comes from
            // the service interface method.
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + SERVER_URL + "api/Service/wmObtenerConfiguracionPredeterminadaComprobante");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(SERVER_URL)
                    .addConverterFactory(JsonConverters.createFactory())
                    .client(client)
                    .build();
            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Response response = service.wmObtenerconfiguracionpreterminadadacomprobante(voucherSettings).execute();
            // Any 2xx code with a body is success. Other replies fall through to the else branch.
            if (response.isSuccessful() && response.body() != null) {
                Log.i(getClass().getSimpleName(), "JSONOBTENERCONFIGURACION = " + BeanMapper.toJson(response.body()));
                reportStatus(ResultCode.OK_NOMSG, "");
                setResult(response.body());
            } else {
                // A 2xx reply without a body (e.g. 204) has no error body either.
                Log.e(getClass().getSimpleName(), "error code " + response.code() + " - " + (response.errorBody() != null ? response.errorBody().string() : ""));
                reportStatus(ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception ex) {
            // Timeouts, I/O errors and a failure while reading the error body all end here. The
            // cause goes only to the stack trace, and no result is stored.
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
            reportStatus(ResultCode.ERROR_MSG, this.appContext.getString(StringIds.NO_CONNECTION));
            return false;
        }
        return true;
    }
}
