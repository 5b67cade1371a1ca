/*
 * Sends the client user bean to the antifraud-rule endpoint through Retrofit and turns the reply
 * into a status for the screen that started the task. runRequest only delegates to executeRequest,
 * which makes the blocking call and stores the body with setResult. onRequestDone later reads that
 * stored result, so it depends on the request having run first. checkNetwork reports a
 * no-connection status when the device is offline.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanGeneric;

import app.taxi.map.NetworkUtils;
import converter.JsonConverters;
import app.model.AppConstants;
import app.net.HttpTask;
import res.StringIds;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AntifraudRuleTask extends HttpTask {

    private String serviceName2 = "HttpGetDatosReglaAntifraude";
    private BeanClienteUsuario cliente;
    private Context context;

    public AntifraudRuleTask(Context ioContext, BeanClienteUsuario cliente, AppConstants.ActivityKind activityKind, int requestCode) {
        super(ioContext, ioContext.getString(StringIds.msgProcessing), activityKind, requestCode, false);
        this.context = ioContext;
        this.cliente = cliente;
    }

    protected void executeRequest(){

        try {
            // The base URL is fixed here instead of coming from AppHelper like most of the other
            // tasks, and Retrofit requires it to end with a slash.
            String serverUrl = "https://portal.example/PASARELA_VISA/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.create())
                    .build();

            Call<BeanGeneric> datosReglaAntifraude = retrofit
                    .create(STLogicRetrofit.class).getDatosReglaAntifraude(cliente);
            Log.i(getClass().getSimpleName(), "URL: " + datosReglaAntifraude.request().url().toString());
            Log.i(getClass().getSimpleName(), "ioBeanClienteUsuario: "
                    + BeanMapper.toJson(cliente));
            // execute() blocks the calling thread until the server replies, so this call cannot
            // run on the Android main thread.
            Response<BeanGeneric> res = datosReglaAntifraude.execute();

            // Only 200 counts as success: the body is stored, and its idResultado and resultado go
            // to reportCode. A 401 gives a generic error without detail, and any other code, such
            // as 500, reports the HTTP reason phrase.
            if (res.code() == 200) {
                setResult(res.body());
                reportCode(res.body().getIdResultado(),res.body().getResultado());
            } else if (res.code() == 401) {
                Log.e("Retrofit", "error code " + res.code() + " - " + res.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_NOMSG, context.getString(StringIds.msgGenericError));
            } else {
                Log.e("Retrofit", "error code " + res.code() + " - " + res.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + res.message());
            }
        }catch (Exception ex) {
            // Exceptions are only printed and no status is reported here, so a failure before
            // setResult leaves onRequestDone with a null result and its fixed fallback message.
            ex.printStackTrace();
        }
    }

    @Override
    public void runRequest(){
        executeRequest();
    }

    @Override
    public void onRequestDone() {
        // A null result means no 200 reply was stored; the non-200 branches in executeRequest have
        // already reported their own status.
        if(getResult() != null){
            BeanGeneric result = (BeanGeneric) getResult();
            reportStatus(AppConstants.ResultCode.OK_NOMSG, result.getResultado());
        } else {
            reportStatus(AppConstants.ResultCode.ERROR_NOMSG, "Lo sentimos, :'(");
        }
    }

    @Override
    public boolean checkNetwork() {

        if (!NetworkUtils.isConnected(context)) {
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.msgNoConnection));
            return false;
        }
        return true;
    }

}
