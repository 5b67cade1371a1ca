/*
 * Validates a BeanClienteUsuario against one of two server endpoints, chosen once at construction,
 * and reports the server's verdict through HttpTask. sendValidateUserVersioned builds a Retrofit
 * client with 60-second connect and read timeouts and picks the call from useV2. On HTTP 200 it
 * hands the body's result id and message to reportCode and stores the body; on any other code it
 * reports an ERROR_MSG status. onRequestDone is empty, so runRequest does all the reporting.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import app.config.AppHelper;
import app.taxi.map.NetworkUtils;
import converter.JsonConverters;
import app.model.AppConstants;
import app.net.HttpTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import res.StringIds;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ValidateUserVersionTask extends HttpTask {

    private Context context;
    private BeanClienteUsuario clientUser;
    private boolean useV2; // true: validarUsuarioV2, false: validarUsuarioV4

    /**
     * useV2 is fixed for the life of the task; a new task is needed to switch endpoints.
     */
    public ValidateUserVersionTask(Context ctx, BeanClienteUsuario clientUser, boolean useV2, AppConstants.ActivityKind kind, int requestCode) {
        super(ctx, ctx.getString(StringIds.msgValidating), kind, requestCode);
        this.context = ctx;
        this.clientUser = clientUser;
        this.useV2 = useV2;
    }

    protected void sendValidateUserVersioned() {

        try {

            String baseUrl = AppHelper.getServerUrl(context);

            // Connect and read timeouts of 60 seconds each bound how long the blocking execute can
            // wait.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();


            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JsonConverters.create())
                    .client(okHttpClient)
                    .build();

            STLogicRetrofit stLogicRetrofit = retrofit.create(STLogicRetrofit.class);


            Call<BeanClienteUsuario> call;
            // Example: a task built with useV2 true calls validarUsuarioV2, and with false it
            // calls validarUsuarioV4; both receive the same client bean.
            if(useV2){
                call = stLogicRetrofit.validarUsuarioV2(this.clientUser);
            }else{
                call = stLogicRetrofit.validarUsuarioV4(this.clientUser);
            }

            Response<BeanClienteUsuario> response = null;

            // The URL is read from the chosen call, so the log shows which of the two endpoints
            // was requested.
            String URL = call.request().url().toString();
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + URL);
            // The bean is only serialized for the log when present; the call itself is made either
            // way.
            if (clientUser != null) {
                String mobilePartJson = BeanMapper.toJson(clientUser);
                Log.i(this.getClass().getSimpleName(), "ioBeanClienteUsuario: " + mobilePartJson);
            }

            response = call.execute();

            // Both endpoints share this handling: only status 200 is accepted and every other
            // code, such as 404, reports "Error code:404".
            if (response.code() == 200) {
                Log.e("Retrofit", response.body().getIdResultado() + " - " + response.body().getResultado());
                // reportCode gets the server's own result id, so the final status depends on the
                // body and not only on the HTTP code.
                reportCode(response.body().getIdResultado(), response.body().getResultado());
                setResult(response.body());
                String bodyJson = BeanMapper.toJson(response.body());
                Log.i(this.getClass().getSimpleName(), "RESPONSE bean cliente : " + bodyJson);
            } else {
                Log.e("Retrofit", "error code " + response.code() + " - " + response.errorBody().string());
                this.reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions from either endpoint end with the same generic error string.
            this.reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.msgError));

        }
    }

    @Override
    public void runRequest() {
        sendValidateUserVersioned();
    }

    @Override
    public void onRequestDone() {


    }

    @Override
    public boolean checkNetwork() {
        // An offline device is reported as an ERROR_MSG status with the no-network text, and false
        // is returned.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            this.reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.msgNoNetwork));
            return false;
        }
        return true;
    }
}
