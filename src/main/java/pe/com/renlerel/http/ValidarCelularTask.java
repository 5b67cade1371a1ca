/*
 * Runs one synchronous phone-update request against the app server and reports the outcome through
 * the HttpTask callbacks. runRequest calls actualizarCelular. That method builds a new OkHttp
 * client and Retrofit instance on every call, posts usuario through
 * STLogicRetrofit.Actualizarcelular, and passes a 200 reply on to reportCode and setResult. Any
 * other status, and any exception, ends in reportStatus with ERROR_MSG. checkNetwork reports the
 * no-network message and returns false when no network is available.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanResSuscriptor;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;
import converter.JsonConverters;
import app.taxi.map.NetworkUtils;
import res.StringIds;

import retrofit2.Response;
import retrofit2.Retrofit;

public class ValidarCelularTask extends HttpTask {

    private Context context;
    private BeanClienteUsuario usuario;

    /**
     * The label text, activityResponder and msgcod go straight to HttpTask.
     */
    public ValidarCelularTask(Context context, BeanClienteUsuario usuario, AppConstants.ActivityKind activityResponder, int msgcod) {
        super(context,
                "Validando Celular...",
                activityResponder,
                msgcod);
        this.context = context;
        this.usuario = usuario;

    }

    @Override
    public void runRequest() {
        actualizarCelular();
    }

    @Override
    public void onRequestDone() {

    }

    protected void actualizarCelular(){
        try {
            // Retrofit's baseUrl throws if the URL has a path that does not end in /, and the
            // catch then reports the generic error.
            String appUrl = AppHelper.getServerUrl(context);
            // both timeouts are 60 seconds
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .build();
            Log.i(getClass().getSimpleName(),"suConnectHttp URL: "+appUrl + "api/plaza/getActualizarTelefono");
            Log.i(getClass().getSimpleName(),"ioBeanClienteUsuario: "+ BeanMapper.toJson(usuario));
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(appUrl)
                    .addConverterFactory(JsonConverters.jsonConverterFactory())
                    .client(client)
                    .build();
            // execute blocks the current thread until a reply arrives or a 60-second timeout
            // throws.
            Response<BeanResSuscriptor> response = retrofit
                    .create(STLogicRetrofit.class)
                    .Actualizarcelular(usuario).execute();
            // Only status 200 counts as success, so a 500 reply, for example, reports "Error
            // code:500". A 200 reply with no body leaves body() null, and the catch then reports
            // the generic error.
            if(response.code() == 200){
                reportCode(response.body().getIdResultado(), response.body().getResultado());
                setResult(response.body());
            }else {
                Log.e("Retrofit", "error code " + response.code() + " - " + response.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.ERROR_GENERIC));
        }
    }

    @Override
    public boolean checkNetwork() {
        // Returns false only after reporting the no-network message, so a caller that sees false
        // should skip the request.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.ERROR_NO_NETWORK));
            return false;
        }
        return true;
    }


}
