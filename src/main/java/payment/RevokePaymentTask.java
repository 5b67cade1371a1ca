/*
 * Removes a stored card. callService sends the BeanCardPaymentInfo from the constructor through
 * IServicePayU.deleteMethodPayment against the configured server URL. On status 200 it keeps the
 * body as the task result and reports OK_NOMSG. onRequestDone then forwards whatever result code
 * and message the server returned, or reports a no-data error when no result is present.
 * checkNetwork reports an error and returns false when the device is offline.
 */
package payment;

import android.content.Context;
import android.util.Log;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;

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

public class RevokePaymentTask extends HttpTask {

    private Context context ;
    private BeanCardPaymentInfo cardInfo;

    public RevokePaymentTask(Context c, AppConstants.ActivityKind sourceKind, int requestId, BeanCardPaymentInfo cardInfo)
    {
        // Uses the four-argument base constructor, so the dialog flag is left to HttpTask.
        super(c, c.getString(StringIds.revokePaymentMessage), sourceKind, requestId);
        this.context = c;
        this.cardInfo = cardInfo ;
    }

    protected void callService() {
        try
        {
            String suUrl = AppHelper.getServerUrl(context) ;
            // The server URL is used unchanged as the Retrofit base, so it has to end in '/';
            // otherwise Builder.build throws and the catch reports the error. The logged path is
            // only text.
            Log.i(RevokePaymentTask.this.getClass().getSimpleName(), "suConnectHttp URL: " + suUrl+ "api/payment/wmRevokePaymentInfo");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(suUrl)
                    .addConverterFactory(JsonConverters.create())
                    .build();
            IServicePayU servicePayU = retrofit.create(IServicePayU.class);
            Call<BeanGeneric> call = servicePayU.deleteMethodPayment(cardInfo);
            Response<BeanGeneric> response = call.execute();
            // An exact match, so other 2xx statuses fall through to the error branch.
            if (response.code() == 200)
            {
                setResult(response.body());
                Log.e(RevokePaymentTask.this.getClass().getSimpleName(),"Json Response = "+ BeanMapper.toJson(response.body()));
                reportStatus(AppConstants.ResultCode.OK_NOMSG,"");
            }
            else
            {
                Log.e("Retrofit", "error code " + response.code());
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }

        }catch (Exception ex)
        {
            // Failures from execute() and conversion errors are reported as ERROR_MSG with the
            // exception message.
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
            BeanGeneric val = (BeanGeneric) getResult();
            if(val != null)
            {
                // Every result code is forwarded as it is, without the filtering to four codes
                // that RegisterCardTask applies.
                reportCode(val.getIdResultado(), val.getResultado());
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
