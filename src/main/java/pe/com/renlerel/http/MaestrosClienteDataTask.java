/*
 * Retrieves the client master data by posting a BeanClienteUsuario through Retrofit with 60-second
 * connect and read timeouts, and turns the reply into an HttpTask result or status. A 200 reply
 * reports the body's idResultado and resultado through reportCode and then sets the body as the
 * result. A 404 or 500 is reported as ERROR_SERVER. Any other code reads the error body, maps it
 * into a BeanGeneric and reports ERROR_MSG with the code. Exceptions and a missing network produce
 * ERROR_MSG with string resources from StringIds.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanGeneric;

import retrofit2.Call;
import retrofit2.Retrofit;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;
import converter.JsonConverters;
import app.taxi.map.NetworkUtils;
import res.StringIds;

public class MaestrosClienteDataTask extends HttpTask {
    private BeanClienteUsuario clienteUsuario;
    private Context context;
    /**
     * Holds the last parsed error body and is kept across runs of the same instance.
     */
    private BeanGeneric errorBean;

    public MaestrosClienteDataTask(Context context, BeanClienteUsuario clienteUsuario, AppConstants.ActivityKind reqSource, int reqCode) {
        // Shows the progressTitle string as the progress title.
        super(context, context.getString(StringIds.progressTitle), reqSource, reqCode, false);
        this.clienteUsuario = clienteUsuario;
        this.context = context;
    }

    /**
     * Consume el servicio para realizar la Recuperación de Maestros Cliente
     */
    protected void executeRequest(){
        try {

            String serverUrl = AppHelper.getServerUrl(context);

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.createConverterFactory())
                    .client(client)
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Call<BeanClienteUsuario> call = service.desMaestrosClienteData(this.clienteUsuario);
            // The URL is logged before the request is executed, so it appears even when the call
            // later fails.
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + call.request().url().toString());

            retrofit2.Response<BeanClienteUsuario> response = call.execute();
            // The status is reported through reportCode before the body is set as the result.
            if(response.code() == 200){
                Log.e("Retrofit",response.body().getIdResultado()+" - "+response.body().getResultado());
                reportCode(response.body().getIdResultado(),response.body().getResultado());
                this.setResult(response.body());
            }else if(response.code() == 404 || response.code() == 500){
                    Log.e("Retrofit", "error 404 " + response.code());
                    reportStatus(AppConstants.ResultCode.ERROR_SERVER, "Error code:" + response.code());
            }else{


                    // The error body can be read only once, so it is kept in a string for both the
                    // log lines and the parse below.
                    String errorBodyText = response.errorBody().string();
                    Log.e("Retrofit", "error codeprueba " + response.code() + " - " + errorBodyText);
                    Log.e("Retrofit", "error codepruebav2 " + response.body() + " - " + errorBodyText);
                    BeanClienteUsuario clienteetiquetaerror = new BeanClienteUsuario();
                    if(response.body()==null){
                        // A reply with no success body is mapped as BeanGeneric, and its id,
                        // message and values are copied into a fresh BeanClienteUsuario.
                        errorBean = BeanMapper.fromJson(errorBodyText, BeanGeneric.class);
                        Log.e("Retrofit", "error codepruebaa " + BeanMapper.toJson(errorBean));
                        clienteetiquetaerror.setIdResultado(errorBean.getIdResultado());
                        clienteetiquetaerror.setResultado(errorBean.getResultado());
                        clienteetiquetaerror.setValues(errorBean.getValues());
                        clienteetiquetaerror.setDefaults();
                    }
                    if(response.code() == 500) {
                        if (errorBean != null) {
                            setResult(clienteetiquetaerror);
                        } else {
                            reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
                        }
                    }else{

                        // For example, a 401 reply is parsed as above and then reported as "Error
                        // code:401".
                        reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
                    }



            }
        } catch (Exception ex){
            // Any failure here, including a mapping error, is shown to the user as the generic
            // error message.
            ex.printStackTrace();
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
        // No connectivity is reported as a status instead of a toast, so it follows the same path
        // as a failed request.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.noConnectionMessage));
            return false;
        }
        else
            return true;
    }
}
