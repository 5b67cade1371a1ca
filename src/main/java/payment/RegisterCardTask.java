/*
 * Saves a new payment card. callService sends the BeanCardPaymentInfo given to the constructor
 * through IServicePayU.saveMethodPayment. On status 200 it stores the body as the task result and
 * reports OK_NOMSG. onRequestDone then turns the server's result code into a report. The task
 * builds its own OkHttpClient with longer timeouts, and its constructor always passes true for the
 * dialog flag.
 */
package payment;

import android.content.Context;
import android.util.Log;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;

import java.util.concurrent.TimeUnit;

import ui.ToastUtils;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.payu.BeanCardPaymentInfo;
import pe.com.renlerel.retrofit.IServicePayU;

import converter.JsonConverters;
import app.taxi.map.NetworkUtils;
import res.StringIds;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RegisterCardTask extends HttpTask {

    private Context context ;
    private BeanCardPaymentInfo cardInfo;

    public RegisterCardTask(Context c, AppConstants.ActivityKind sourceKind, int requestId, BeanCardPaymentInfo cardInfo)
    {
        super(c, c.getString(StringIds.saveCardMessage), sourceKind, requestId,true);
        this.context = c;
        this.cardInfo = cardInfo ;
    }

    protected void callService() {
        try
        {

            // Retrofit's Builder rejects a base URL that does not end in '/', so a slash is
            // appended to the configured server address; the path in the log line is only text.
            String suUrl = AppHelper.getServerUrl(context)+"/" ;
            Log.i(RegisterCardTask.this.getClass().getSimpleName(), "suConnectHttp URL: " + suUrl+ "api/payu/wmRegistrarTarjeta");
            // Connecting and reading may each take up to 60 seconds before the call fails with an
            // exception, which the catch below reports.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(suUrl)
                    .addConverterFactory(JsonConverters.create())
                    .client(okHttpClient)
                    .build();
            IServicePayU servicePayment = retrofit.create(IServicePayU.class);
            Call<BeanGeneric> call = servicePayment.saveMethodPayment(cardInfo);
            Response<BeanGeneric> response = call.execute();
            // Only status 200 counts as success; any other code, including other 2xx codes such as
            // 201, is reported as "Error code:" followed by the number.
            if (response.code() == 200)
            {
                // The body is kept for onRequestDone, which turns its result code into the final
                // report.
                setResult(response.body());
                Log.e(RegisterCardTask.this.getClass().getSimpleName(),"Json Response = "+ BeanMapper.toJson(response.body()));
                reportStatus(AppConstants.ResultCode.OK_NOMSG,"");
            }
            else
            {
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }

        }catch (Exception ex)
        {
            ex.printStackTrace();
            reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error :"+ ex.getMessage());
        }

    }


    @Override
    public void runRequest() {
        this.callService();
    }

    @Override
    public void onRequestDone() {
        try
        {
            if(getResult() != null)
            {
                BeanGeneric val = (BeanGeneric) getResult();
                if(val != null)
                {
                    // Only the result codes 1, 2, -1 and -2 are forwarded with reportCode; any
                    // other value, for example 0 or 3, becomes ERROR_MSG carrying the server's
                    // message text.
                    if(val.getIdResultado() == 1 || val.getIdResultado() == 2 || val.getIdResultado() == -1 || val.getIdResultado() == -2)
                    {
                        reportCode(val.getIdResultado(), val.getResultado());
                    }
                    else
                    {
                        reportStatus(AppConstants.ResultCode.ERROR_MSG, val.getResultado());
                    }
                }
                else
                {
                    reportStatus(AppConstants.ResultCode.ERROR_MSG, "Servidor respondio: 'No se encontraron datos para Mostrar'");
                }
            }
            else
            {
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Servidor respondio: 'No se encontraron datos para Mostrar'");
            }
        }catch (Exception e){
            // Any exception while reporting, such as a ClassCastException when the result is not a
            // BeanGeneric, only shows a toast, and no status is reported in that case.
            ToastUtils.show(context, "Ocurrio un error");
        }
    }

    @Override
    public boolean checkNetwork() {
        if(!NetworkUtils.isConnected(context))
        {
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.noNetworkMessage));
            return false;
        }
        return true;
    }
}
