/*
 * Fetches the payment information stored for one client. The constructor keeps the Android context
 * and the client id. callService wraps the id in a BeanGeneric and sends it through a Retrofit
 * client built for the configured server, then passes the outcome back through the HttpTask calls
 * setResult, reportCode and reportStatus. onRequestDone reports the stored result again, or a
 * generic error when none is present. checkNetwork reports a no-network error before returning
 * false.
 */
package payment;

import android.content.Context;
import android.util.Log;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.retrofit.IServicePayment;

import converter.JsonConverters;
import app.taxi.map.NetworkUtils;
import res.StringIds;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GetPaymentTask extends HttpTask {

    private Context context ;
    private String clientId ;

    public GetPaymentTask(Context c, String clientId, AppConstants.ActivityKind sourceKind, int requestId, boolean showDialog)
    {
        // The progress message for the base task comes from a string resource, and showDialog is
        // passed through unchanged.
        super(c, c.getString(StringIds.getPaymentMessage), sourceKind, requestId, showDialog);
        this.context = c ;
        this.clientId = clientId ;
    }



    /**
     * Runs synchronously, because call.execute() blocks the calling thread until the server
     * answers or the call fails.
     */
    protected void callService() {
        try
        {
            String suUrl = AppHelper.getServerUrl(context) ;
            // The path in this log line is only text; the request path comes from the
            // getMethodPayment declaration in IServicePayment.
            Log.i(GetPaymentTask.this.getClass().getSimpleName(), "suConnectHttp URL: " + suUrl+ "api/payment/wmGetPaymentInfo");
            Log.i(GetPaymentTask.this.getClass().getSimpleName(), "idCliente: " +clientId);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(suUrl)
                    .addConverterFactory(JsonConverters.create())
                    .build();
            IServicePayment servicePayment = retrofit.create(IServicePayment.class);
            BeanGeneric bean = new BeanGeneric();
            bean.setValue(clientId);
            Log.e(GetPaymentTask.this.getClass().getSimpleName(), "Json Request = " + BeanMapper.toJson(bean));
            Call<BeanGeneric> call = servicePayment.getMethodPayment(bean);
            Response<BeanGeneric> response = call.execute();
            // isSuccessful accepts every 2xx status, so a 201 is handled here too; any other
            // status, for example 404, becomes ERROR_MSG with "Error code:404".
            if (response.isSuccessful())
            {
                Log.i("Response", BeanMapper.toJson(response.body()));
                setResult(response.body());
                reportCode(response.body().getIdResultado(), response.body().getResultado());
            }
            else
            {
                Log.e("Retrofit", "error code " + response.code());
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        }catch (Exception ex)
        {
            // Network failures, conversion errors and a successful response with no body all end
            // up here and are reported as ERROR_MSG with the exception text.
            ex.printStackTrace();
            reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error :"+ ex.getMessage());
        }
    }



    @Override
    public void runRequest() {
        callService();
    }

    @Override
    public void onRequestDone() {
        if(getResult() != null)
        {
            Log.e("HttpMethodPayUGet", "Resultado : "+((BeanGeneric) getResult()).getResultado());
            reportCode(((BeanGeneric) getResult()).getIdResultado(),((BeanGeneric) getResult()).getResultado());
        }
        else
        {
            // Reached whenever getResult() is null; this branch uses ERROR_NOMSG, not the
            // ERROR_MSG used in callService.
            reportStatus(AppConstants.ResultCode.ERROR_NOMSG, "Lo sentimos, :'(");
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
