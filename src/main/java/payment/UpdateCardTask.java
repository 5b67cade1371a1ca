/*
 * Sends edited card details through IServicePayment.updateMethodPayment. On status 200 it stores
 * whatever body came back and reports OK_NOMSG. Because the call is typed Call<?>, the body is
 * never inspected. onRequestDone only checks that a result exists and then reports the status
 * built from code 2; a null result leads to no further report.
 */
package payment;

import android.content.Context;
import android.util.Log;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;

import pe.com.renlerel.bean.payu.BeanCardPaymentInfo;
import pe.com.renlerel.retrofit.IServicePayment;

import converter.JsonConverters;
import app.taxi.map.NetworkUtils;
import res.StringIds;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UpdateCardTask extends HttpTask {

    private Context context ;
    private BeanCardPaymentInfo cardInfo;

    public UpdateCardTask(Context c, AppConstants.ActivityKind sourceKind, int requestId, BeanCardPaymentInfo cardInfo)
    {
        super(c, c.getString(StringIds.saveCardMessage), sourceKind, requestId);
        this.context = c;
        this.cardInfo = cardInfo ;
    }

    protected void callService() {
        try
        {
            String suUrl = AppHelper.getServerUrl(context) ;
            Log.i(UpdateCardTask.this.getClass().getSimpleName(), "suConnectHttp URL: " + suUrl+ "api/payu/wmActualizarTarjeta");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(suUrl)
                    .addConverterFactory(JsonConverters.create())
                    .build();
            IServicePayment servicePayment = retrofit.create(IServicePayment.class);
            // With the wildcard type the body arrives as a plain Object, and setResult keeps it
            // without a cast.
            Call<?> call = servicePayment.updateMethodPayment(cardInfo);
            Response<?> response = call.execute();
            // Only an exact 200 stores a result; any other code reports "Error code:" with the
            // number and does not call setResult.
            if (response.code() == 200)
            {
                setResult(response.body());
                reportStatus(AppConstants.ResultCode.OK_NOMSG,"");
            }
            else
            {
                Log.e("Retrofit", "error code " + response.code());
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
        if(getResult() != null)
        {
            // ResultCode.fromCode(2) is sent with an empty message whatever the body holds; when
            // the result is null, nothing is reported here.
            reportStatus(AppConstants.ResultCode.fromCode(2),"");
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
