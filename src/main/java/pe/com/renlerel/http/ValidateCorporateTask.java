/*
 * Validates a corporate activation code with the server and passes the server's result id to
 * reportCode. sendValidateCorporate uses its own OkHttp client with 60-second connect and read
 * timeouts. It stores the BeanClienteUsuario body on HTTP 200 and reports any other code as an
 * error. onRequestDone is empty, so all reporting happens during runRequest, and checkNetwork
 * reports an offline device as an ERROR_MSG status instead of a toast.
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

public class ValidateCorporateTask extends HttpTask {

    private Context context;
    private String isCodigoActivacion;

    public ValidateCorporateTask(Context ctx, String icodigoActivacion, AppConstants.ActivityKind kind, int requestCode) {
        // The progress text is a literal here rather than a string resource.
        super(ctx, "Verificando ...", kind, requestCode);
        this.context = ctx;
        this.isCodigoActivacion = icodigoActivacion;
    }

    protected void sendValidateCorporate() {

        try {

            String baseUrl = AppHelper.getServerUrl(context);

            // Each of connecting and waiting for a read may take up to 60 seconds before the call
            // fails with an exception.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();


            // Built by hand for logging only; the requested URL comes from the path bound to
            // validarCorporativo.
            String URLcompleta = baseUrl + "api/usuario/wmValidarCorporativo";
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + URLcompleta);
            Log.i(this.getClass().getSimpleName(), "isCodigoActivacion: " + isCodigoActivacion);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JsonConverters.create())
                    .client(okHttpClient)
                    .build();

            STLogicRetrofit stLogicRetrofit = retrofit.create(STLogicRetrofit.class);


            Call<BeanClienteUsuario> callReference = stLogicRetrofit.validarCorporativo(this.isCodigoActivacion);


            Response<BeanClienteUsuario> response;

            response = callReference.execute();

            // Only the status code is checked, so any code other than 200, including another 2xx,
            // takes the error branch.
            if (response.code() == 200) {
                Log.e("Retrofit", "response " + BeanMapper.toJson(response.body()));
                // The server's result id is reported before the body is stored, so status and
                // result both come from the same reply.
                reportCode(response.body().getIdResultado(), response.body().getResultado());
                setResult(response.body());
            } else {
                Log.e("Retrofit", "error code " + response.code() + " - " + response.errorBody().string());
                this.reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // The exception's own message is shown, so an exception without one appears as "Error
            // :null".
            this.reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error :" + ex.getMessage());

        }
    }

    @Override
    public void runRequest() {
        sendValidateCorporate();
    }

    @Override
    public void onRequestDone() {


    }

    @Override
    public boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            this.reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.msgNoNetwork));
            return false;
        }
        return true;
    }
}
