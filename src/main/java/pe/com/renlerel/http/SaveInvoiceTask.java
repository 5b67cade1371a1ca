/*
 * Saves an invoice bean on the server through a blocking Retrofit call with 60-second connect and
 * read timeouts. executeRequest stores the server's generic reply on a 200 status, and reports an
 * error status for 401, for any other code and for exceptions. onRequestDone then turns the stored
 * reply's idResultado into a result code through fromCode and reports it with the reply's own
 * message. checkNetwork reports a no-connection status when offline.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanGuardarFactura;

import app.config.AppHelper;
import app.taxi.map.NetworkUtils;
import converter.JsonConverters;
import app.model.AppConstants;
import app.net.HttpTask;
import res.StringIds;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SaveInvoiceTask extends HttpTask {
    private Context context;
    private BeanGuardarFactura factura;

    public SaveInvoiceTask(Context ioContext, BeanGuardarFactura ioBeanGuardarFactura, AppConstants.ActivityKind activityKind, int requestCode) {

        super(ioContext, ioContext.getString(StringIds.msgProcessing), activityKind, requestCode, true);
        context = ioContext;
        factura = ioBeanGuardarFactura;
    }

    protected void executeRequest() {
        try {

            String serverUrl = AppHelper.getServerUrl(context);

            // A client built for each request sets both timeouts to 60 seconds.
            OkHttpClient customOkHttp = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.create())
                    .client(customOkHttp)
                    .build();

            Call<BeanGeneric> callGuardarFacturaServicio = retrofit
                    .create(STLogicRetrofit.class).wmGuardarFacturaServicio(
                            factura
                    );

            Log.i(getClass().getSimpleName(), "URL: " + callGuardarFacturaServicio.request().url().toString());
            Log.i(getClass().getSimpleName(), "ioBeanGuardarFactura: " + BeanMapper.toJson(factura));
            Response<BeanGeneric> res = callGuardarFacturaServicio.execute();
            // Only 200 stores a result. A 401 reports ERROR_NOMSG with a session error text, and
            // any other code, such as 500, reports "Error code:" plus the reason phrase.
            if (res.code() == 200)
                setResult((BeanGeneric) res.body());
            else if(res.code() == 401){
                Log.e("Retrofit", "error code " + res.code() + " - " + res.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_NOMSG, "Error INICIO DE SESION:");
            }else {

                Log.e("Retrofit", "error code " + res.code() + " - " + res.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + res.message());

            }
        }catch (Exception e)
        {
            // The exception's message goes into the status and no result is stored, so
            // onRequestDone stays silent.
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
        if(getResult() != null) {
            BeanGeneric result = (BeanGeneric)getResult();
            // The server decides the outcome: idResultado is mapped through fromCode, so a reply
            // with HTTP 200 can still be reported as an error, and resultado becomes the shown
            // message.
            AppConstants.ResultCode code = AppConstants.ResultCode.fromCode(result.getIdResultado());
            reportStatus(
                    code, result.getResultado());
        }

    }
    @Override
    public boolean checkNetwork(){
        if (!NetworkUtils.isConnected(context)) {
            reportStatus(AppConstants.ResultCode.ERROR_MSG,
                    context.getString(StringIds.msgNoConnection));
            return false;
        }
        return true;
    }
}
