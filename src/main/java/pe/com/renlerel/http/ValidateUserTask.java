/*
 * Sends a BeanClienteUsuario to validarUsuario and reports the server's verdict through the
 * HttpTask callbacks. sendValidateUser uses a dedicated OkHttp client with 60-second connect and
 * read timeouts. On HTTP 200 it forwards the body's result id and message to reportCode and stores
 * the body as the task result. onRequestDone is empty, so all reporting happens inside runRequest,
 * and checkNetwork reports an offline device as an ERROR_MSG status.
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

public class ValidateUserTask extends HttpTask {

    private Context context;
    /**
     * May be null; it is passed to the call as is and only its logging is guarded.
     */
    private BeanClienteUsuario clientUser;

    public ValidateUserTask(Context ctx, BeanClienteUsuario clientUser, AppConstants.ActivityKind kind, int requestCode) {
        super(ctx, ctx.getString(StringIds.msgValidating), kind, requestCode);
        this.context = ctx;
        this.clientUser = clientUser;
    }

    protected void sendValidateUser() {

        try {

            String baseUrl = AppHelper.getServerUrl(context);

            // Up to 60 seconds are allowed both to connect and between reads before the call
            // throws.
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


            Call<BeanClienteUsuario> call = stLogicRetrofit.validarUsuario(this.clientUser);


            Response<BeanClienteUsuario> response = null;

            // The URL comes from the prepared call, so the log matches the address actually
            // requested.
            String URL = call.request().url().toString();
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + URL);
            if (clientUser != null) {
                String mobilePartJson = BeanMapper.toJson(clientUser);
                Log.i(this.getClass().getSimpleName(), "ioBeanClienteUsuario: " + mobilePartJson);
            }

            response = call.execute();

            // Any code but 200 takes the error branch, which logs the error body and reports
            // "Error code:" followed by the code, for example "Error code:500".
            if (response.code() == 200) {
                Log.e("Retrofit", response.body().getIdResultado() + " - " + response.body().getResultado());
                // The server's result id and message are passed straight on, leaving their
                // interpretation to reportCode.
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
            // Any exception shows only the generic error string; details go to the stack trace.
            this.reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.msgError));

        }
    }

    @Override
    public void runRequest() {
        sendValidateUser();
    }

    @Override
    public void onRequestDone() {


    }

    @Override
    public boolean checkNetwork() {
        // Reports ERROR_MSG with the no-network text and returns false instead of showing a toast.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            this.reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.msgNoNetwork));
            return false;
        }
        return true;
    }
}
