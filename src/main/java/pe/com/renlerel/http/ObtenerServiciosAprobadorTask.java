/*
 * Fetches the services assigned to an approver for one client id through Retrofit with 60-second
 * timeouts. On HTTP 200 it reports OK_NOMSG with "OK" and then sets the reply body as the result.
 * Any other code reads the error body for the log and reports ERROR_MSG with the code. The call's
 * body type is a wildcard, so whatever the converter produced is passed on as the result without a
 * type.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;

import retrofit2.Call;
import retrofit2.Retrofit;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;
import converter.JsonConverters;
import app.taxi.map.NetworkUtils;
import res.StringIds;

public class ObtenerServiciosAprobadorTask extends HttpTask {
    /**
     * The client id whose approver services are requested; it is passed to the service method and
     * appears in the log.
     */
    private int clienteId;
    private Context context;

    public ObtenerServiciosAprobadorTask(Context context, int clienteId, AppConstants.ActivityKind reqSource, int reqCode) {
        // Uses "..." as the progress title.
        super(context, "...", reqSource, reqCode, false);
        this.clienteId = clienteId;
        this.context = context;
    }

    protected void executeRequest() {
        try {

            String serverUrl = AppHelper.getServerUrl(context);

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .build();
            // The logged URL is built by hand from serverUrl and clienteId rather than from the
            // call, so it can differ from the URL actually sent.
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + serverUrl + "api/Service/wmObtenerServiciosFindAprobador?idCliente=" + this.clienteId);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.createConverterFactory())
                    .client(client)
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            // The wildcard type leaves the body untyped; code reading the result must cast it.
            Call<?> call = service.getObternerserviciosaprobador(this.clienteId);

            retrofit2.Response<?> response = call.execute();
            if (response.code() == 200) {
                Log.i(getClass().getSimpleName(), "SERVAPROBADOR: " + BeanMapper.toJson(response.body()));
                // Here OK is reported before the result is set, the reverse of the order in
                // MaestrosClienteDataTask.
                reportStatus(AppConstants.ResultCode.OK_NOMSG, "OK");
                this.setResult(response.body());
            } else {
                // The error body is read only for the log; the status carries just the code, for
                // example "Error code:403".
                Log.e(getClass().getSimpleName(), "error code " + response.code() + " - " + response.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions, including timeouts after 60 seconds, end with the generic error message.
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.genericErrorMessage));
        }
    }

    @Override
    public void runRequest() {
        executeRequest();
    }

    @Override
    public void onRequestDone() {

    }

    @Override
    public boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.noConnectionMessage));
            return false;
        } else
            return true;
    }
}
