/*
 * Posts a BeanClienteUsuarioV2 to the password format validation service and maps the reply's
 * idResultado to a status. On HTTP 200 the body is set as the result first. Then an id of 1 gives
 * OK_NOMSG, -1 gives ERROR_NOMSG and any other id goes to reportCode, each carrying the server's
 * resultado text. A non-200 code is reported as ERROR_MSG with that code. Exceptions and a missing
 * network report ERROR_MSG with the generic error and no-connection strings.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuarioV2;
import pe.com.renlerel.bean.BeanGeneric;

import retrofit2.Call;
import retrofit2.Retrofit;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;
import converter.JsonConverters;
import app.taxi.map.NetworkUtils;
import res.StringIds;

public class ValidarFormatoPasswordTask extends HttpTask {
    private BeanClienteUsuarioV2 clienteUsuarioV2;
    private Context context;

    public ValidarFormatoPasswordTask(Context context, BeanClienteUsuarioV2 clienteUsuarioV2, AppConstants.ActivityKind reqSource, int reqCode) {
        // Uses "..." as the progress title, with the same false flag as the other Retrofit tasks
        // here.
        super(context, "...", reqSource, reqCode, false);
        this.clienteUsuarioV2 = clienteUsuarioV2;
        this.context = context;
    }

    /**
     * Consume el servicio para validar el formato de la contraseña
     */
    protected void executeRequest() {
        try {
            // Obtener URL del servidor desde AppHelper
            String serverUrl = AppHelper.getServerUrl(context);

            // Configurar cliente HTTP con OkHttp (timeouts de 60 segundos)
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .build();

            // Crear llamada Retrofit
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.createConverterFactory())
                    .client(client)
                    .build();

            // Obtener servicio API y ejecutar petición
            STLogicRetrofit retrofitService = retrofit.create(STLogicRetrofit.class);
            // The password data travels in the request body of this call.
            Call<BeanGeneric> ioRetCallClienteData = retrofitService.validarformatopassword(this.clienteUsuarioV2);

            // Log de la URL de la petición
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + ioRetCallClienteData.request().url().toString());

            retrofit2.Response<BeanGeneric> ioRetResponse = ioRetCallClienteData.execute();

            // For example, a reply with idResultado 0 is neither 1 nor -1, so it goes to
            // reportCode(0, resultado).
            if (ioRetResponse.code() == 200) {
                Log.e("Retrofit", ioRetResponse.body().getIdResultado() + " - " + ioRetResponse.body().getResultado());
                // The result is set before any status in every branch, so it is already in place
                // when the status goes out.
                this.setResult(ioRetResponse.body());
                // Serialized only for the log line at the end of the branch.
                String responseJson = BeanMapper.toJson(ioRetResponse.body());
                if (ioRetResponse.body().getIdResultado() == 1) {
                    reportStatus(AppConstants.ResultCode.OK_NOMSG, ioRetResponse.body().getResultado());
                } else if (ioRetResponse.body().getIdResultado() != -1) {
                    reportCode(ioRetResponse.body().getIdResultado(), ioRetResponse.body().getResultado());
                } else {
                    reportStatus(AppConstants.ResultCode.ERROR_NOMSG, ioRetResponse.body().getResultado());
                }
                Log.i(getClass().getSimpleName(), "responsepassword : " + responseJson);
            } else {
                // The error body text is logged only; the status keeps just the numeric code.
                Log.e("Retrofit", "error code " + ioRetResponse.code() + " - " + ioRetResponse.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + ioRetResponse.code());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Covers network errors, timeouts and a null body on a 200 reply.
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

    /**
     * Validamos que el celular se conecte a una red
     */
    @Override
    public boolean checkNetwork() {
        // Reported as a status with the no-connection string, and the request is not attempted.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.noConnectionMessage));
            return false;
        } else
            return true;
    }


}
