/*
 * Posts a BeanClienteUsuario to the validarUsuarioV3 service through Retrofit with 60-second
 * timeouts and turns the reply into an HttpTask status and result. On HTTP 200 every idResultado
 * goes straight to reportCode with its resultado text, with no special case for 1 or -1 as in the
 * password task, and then the body is set as the result. Other codes give ERROR_MSG with the code,
 * and exceptions give the generic error message. checkNetwork reports the no-connection string as
 * a status.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;

import retrofit2.Call;
import retrofit2.Retrofit;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;
import app.taxi.map.NetworkUtils;
import converter.JsonConverters;
import res.StringIds;

public class ValidarUsuarioTask extends HttpTask {
    private BeanClienteUsuario clienteUsuario;
    private Context context;

    public ValidarUsuarioTask(Context context, BeanClienteUsuario clienteUsuario, AppConstants.ActivityKind reqSource, int reqCode) {
        // Calls the four-argument HttpTask constructor, unlike the other tasks here, which pass an
        // extra false.
        super(context, context.getString(StringIds.progressTitle), reqSource, reqCode);
        this.clienteUsuario = clienteUsuario;
        this.context = context;
    }

    protected void executeValidation() {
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
            // The user data is sent as the request body of the V3 call.
            Call<BeanClienteUsuario> ioRetCallClienteData = retrofitService.validarUsuarioV3(clienteUsuario);

            // Log de la URL de la petición
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + ioRetCallClienteData.request().url().toString());

            // Ejecutar llamada de forma síncrona
            retrofit2.Response<BeanClienteUsuario> ioRetResponse = ioRetCallClienteData.execute();

            // Procesar respuesta según código HTTP
            if (ioRetResponse.code() == 200) {
                // Respuesta exitosa
                Log.e("Retrofit", ioRetResponse.body().getIdResultado() + " - " + ioRetResponse.body().getResultado());

                // Reportar código de resultado
                reportCode(ioRetResponse.body().getIdResultado(),
                        ioRetResponse.body().getResultado());

                // Establecer resultado
                this.setResult(ioRetResponse.body());

            } else {
                // Error del servidor
                Log.e("Retrofit", "error code " + ioRetResponse.code() + " - " + ioRetResponse.errorBody().string());
                // For example, a 401 reply is reported as "Error code:401"; the error body is kept
                // only in the log.
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + ioRetResponse.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing body on a 200 reply, ends with the generic error
            // message.
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.genericErrorMessage));
        }
    }

    @Override
    public void runRequest() {
        // Ejecutar validación de usuario
        executeValidation();
    }

    @Override
    public void onRequestDone() {
    }

    @Override
    public boolean checkNetwork() {
        // Verificar conectividad de red antes de realizar la petición
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // The no-connection message is reported as ERROR_MSG, so callers handle it like a
            // failed request.
            reportStatus(AppConstants.ResultCode.ERROR_MSG,
                    context.getString(StringIds.noConnectionMessage));
            return false;
        }
        return true;
    }
}
