/*
 * Sends a driver rating, held as a BeanServicioCalif, to getCalificarConductor and reports the
 * result through HttpTask. runRequest stores either the decoded BeanServicio from an HTTP 200 or,
 * when an exception is thrown, a locally built BeanServicio with an error code and message.
 * onRequestDone turns the stored bean's result id into a ResultCode and reports it together with
 * the bean's message. Non-200 replies are reported at once and store no result.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import app.config.AppHelper;
import app.taxi.map.NetworkUtils;
import converter.JsonConverters;
import app.model.AppConstants;
import app.net.HttpTask;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanServicio;
import pe.com.renlerel.bean.BeanServicioCalif;
import res.StringIds;
import ui.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RateDriverTask extends HttpTask {

    private Context context;
    private BeanServicioCalif rating;


    public RateDriverTask(Context ctx, BeanServicioCalif rating, AppConstants.ActivityKind kind, int requestCode) {
        super(ctx, ctx.getString(StringIds.msgLoading), kind, requestCode);
        this.context = ctx;
        this.rating = rating;

    }

    @Override
    public void runRequest() {
        Call<BeanServicio> callReference;
        // Prepared before the try so the catch block can fill it with an error code and text.
        BeanServicio response = new BeanServicio();
        try {

            String baseUrl = AppHelper.getServerUrl(context);
            // A trailing slash is added because Retrofit refuses a base URL whose path lacks one.
            baseUrl = baseUrl+"/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JsonConverters.create())
                    .build();


            STLogicRetrofit stLogicRetrofit = retrofit.create(STLogicRetrofit.class);

            callReference = stLogicRetrofit.getCalificarConductor(rating);

            Response<BeanServicio> rptResponse;

            // Only used for logging; the request itself goes to the path bound to
            // getCalificarConductor, not to this string.
            String URLcompleta = baseUrl + "api/service/wmCalificarConductor";
            Log.i(this.getClass().getSimpleName(), "URL:[" + URLcompleta + "]");

            String json = BeanMapper.toJson(rating);
            Log.i(this.getClass().getSimpleName(), json);

            rptResponse = callReference.execute();

            // A 2xx other than 200, such as 204, passes isSuccessful but still reaches the inner
            // error branch.
            if (rptResponse.isSuccessful()){
                if (rptResponse.code() == 200) {
                    setResult(rptResponse.body());
                } else {

                    this.reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error HTTP: el servidor respondio " + rptResponse.code());
                }
            } else {
                this.reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error HTTP: el servidor respondio " +rptResponse.code());
            }
        } catch (Exception ex) {
            // A message-less exception stores ERROR_NOMSG's code with the generic error text;
            // otherwise ERROR_MSG's code is stored with the exception message, for example
            // "timeout".
            if (ex.getMessage() == null) {
                response.setIdResultado(AppConstants.ResultCode.ERROR_NOMSG.getCode());
                response.setResultado(context.getString(StringIds.msgError));
            } else {
                response.setIdResultado(AppConstants.ResultCode.ERROR_MSG.getCode());
                response.setResultado(ex.getMessage().toString());
            }
            setResult(response);
        }
    }

    @Override
    public void onRequestDone() {
        BeanServicio bean;
        if (getResult() != null) {
            bean = (BeanServicio) getResult();
            // Handles both server beans and the error bean from the catch block in the same way,
            // through fromCode.
            reportStatus(AppConstants.ResultCode.fromCode(bean.getIdResultado()), bean.getResultado());
        }
    }


    @Override
    public boolean checkNetwork() {
        // Offline state is shown as a toast and false is returned to the caller.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, context.getString(StringIds.msgNoNetwork));
            return false;
        }
        return true;
    }
}
