/*
 * Saves a new service detail on the server over Retrofit with 60-second timeouts, sending the app
 * version name from preferences and a fixed value 1 with it. executeRequest stores the body on a
 * 200 reply and reports its own error status for 401, for other codes and for exceptions.
 * onRequestDone maps the stored reply to a result code. With the VISA payment gateway, though, a
 * negative idResultado with exactly three values is forced to ERROR_NOMSG, so the outcome also
 * depends on remote configuration.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanServicioDet;

import app.config.AppHelper;
import app.config.LogHelper;
import app.config.RemoteConfig;
import app.taxi.map.NetworkUtils;
import converter.JsonConverters;
import app.model.AppConstants;
import app.model.PrefsUtils;
import app.net.HttpTask;
import res.StringIds;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SaveServiceTask extends HttpTask {

    private BeanServicioDet servicio;
    private Context context;

    public SaveServiceTask(Context ioContext, BeanServicioDet servicio, AppConstants.ActivityKind activityKind, int requestCode) {

        super(ioContext, ioContext.getString(StringIds.msgProcessing), activityKind, requestCode, true);
        context = ioContext;
        this.servicio = servicio;
    }

    protected void executeRequest() {
        try {

            String serverUrl = AppHelper.getServerUrl(context);

            OkHttpClient customOkHttp = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.create())
                    .client(customOkHttp)
                    .build();

            // The version name read from preferences is both sent with the request and appended to
            // the logged bean JSON.
            String versionName = PrefsUtils.getPreference(context, "PREF_VERSIONNAME").toString();

            Call<BeanGeneric> callGuardarServicio = retrofit
                    .create(STLogicRetrofit.class).wmGuardarServicioRefactor(
                            versionName,
                            1,
                            servicio
                    );

            Log.i(getClass().getSimpleName(), "URL: " + callGuardarServicio.request().url().toString());
            Log.i(getClass().getSimpleName(), "ioBeanClienteUsuario: "
                    + BeanMapper.toJson(servicio) + versionName);
            Response<BeanGeneric> res = callGuardarServicio.execute();

            // A 200 stores the body after logging it. A 401 reports ERROR_NOMSG with a session
            // error text, and other codes, such as 503, report the reason phrase.
            if (res.code() == 200) {
                Log.e("Retrofit", "responseGuardarServicio " + BeanMapper.toJson(res.body()));
                setResult((BeanGeneric) res.body());
            }else if(res.code() == 401) {
                Log.e("Retrofit", "error code " + res.code() + " - " + res.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_NOMSG,
                        "Error INICIO DE SESION:");
            }else {

                Log.e("Retrofit", "error code " + res.code() + " - " + res.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + res.message());
            }
        }catch (Exception e){
            // Any exception, including one thrown while reading the error body, reports its
            // message and stores nothing.
            e.printStackTrace();
            reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error: " + e.getMessage());
        }
    }

    @Override
    public void runRequest(){
        executeRequest();
    }

    @Override
    public void onRequestDone() {
        // A null result means executeRequest already reported the failure, so nothing more is
        // reported.
        if(getResult() != null) {

            BeanGeneric result = (BeanGeneric) getResult();
            AppConstants.ResultCode code;

            // With the VISA gateway, idResultado -2 and three values give ERROR_NOMSG. The same
            // reply with another gateway, or with four values, goes through fromCode(-2).
            if(LogHelper.fromType(RemoteConfig.getPaymentGatewayType(context)) == LogHelper.VISA
                        && result.getIdResultado() < 0
                        && result.getValues().size() == 3){
                code = AppConstants.ResultCode.ERROR_NOMSG;
            } else {
                code = AppConstants.ResultCode.fromCode(result.getIdResultado());
            }

            reportStatus(code,result.getResultado());
        }
    }

    @Override
    public boolean checkNetwork() {

        if (!NetworkUtils.isConnected(context)) {
            reportStatus(AppConstants.ResultCode.ERROR_MSG,
                    context.getString(StringIds.msgNoConnection));
            return false;
        }
        return true;
    }

}
