/*
 * Sends a driver rating, held as a BeanServicioCalifRef, to getCalificarConductorV2 and reports
 * the result through HttpTask. On an HTTP 200 runRequest stores the decoded BeanServicio. On an
 * exception it stores a locally built BeanServicio carrying an error code and message instead.
 * onRequestDone reports whichever bean is stored by mapping its result id back to a ResultCode.
 * Non-200 responses are reported directly and store nothing, so onRequestDone adds nothing for
 * them.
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
import pe.com.renlerel.bean.BeanServicioCalifRef;
import res.StringIds;
import ui.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RateDriverRefTask extends HttpTask {

    private Context context;
    private BeanServicioCalifRef ratingRef;

    public RateDriverRefTask(Context ctx, BeanServicioCalifRef ratingRef, AppConstants.ActivityKind kind, int requestCode) {
        super(ctx, ctx.getString(StringIds.msgLoading), kind, requestCode);
        this.context = ctx;
        this.ratingRef = ratingRef;

    }

    @Override
    public void runRequest() {
        Call<BeanServicio> callReference;
        // Created up front so the catch block has a bean to fill with an error code and message.
        BeanServicio response = new BeanServicio();
        try {

            String baseUrl = AppHelper.getServerUrl(context);
            // Retrofit's builder rejects a base URL whose path does not end in a slash, so one is
            // appended here.
            baseUrl = baseUrl+"/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JsonConverters.create())
                    .build();


            STLogicRetrofit stLogicRetrofit = retrofit.create(STLogicRetrofit.class);

            callReference = stLogicRetrofit.getCalificarConductorV2(ratingRef);

            Response<BeanServicio> rptResponse;

            // This URL is assembled by hand for the log rather than read from the call, so it does
            // not follow any change to the endpoint path.
            String URLcompleta = baseUrl + "api/service/wmCalificarConductor_refactor";
            Log.i(this.getClass().getSimpleName(), "URL:[" + URLcompleta + "]");

            String json = BeanMapper.toJson(ratingRef);
            Log.i(this.getClass().getSimpleName(), json);

            rptResponse = callReference.execute();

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
            // Example: a SocketTimeoutException with message "timeout" stores ERROR_MSG's code
            // with "timeout"; an exception without a message stores ERROR_NOMSG's code with the
            // generic error string.
            if (ex.getMessage() == null) {
                response.setIdResultado(AppConstants.ResultCode.ERROR_NOMSG.getCode());
                response.setResultado(context.getString(StringIds.msgError));
            } else {
                response.setIdResultado(AppConstants.ResultCode.ERROR_MSG.getCode());
                response.setResultado(ex.getMessage().toString());
            }
            // Storing the error bean as the result routes exceptions through onRequestDone, the
            // same path as a server reply.
            setResult(response);
        }
    }

    @Override
    public void onRequestDone() {
        BeanServicio bean;
        if (getResult() != null) {
            bean = (BeanServicio) getResult();
            // fromCode maps the stored id, whether from the server or from the catch block, back
            // to a ResultCode.
            reportStatus(AppConstants.ResultCode.fromCode(bean.getIdResultado()), bean.getResultado());
        }
    }


    @Override
    public boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, context.getString(StringIds.msgNoNetwork));
            return false;
        }
        return true;
    }
}
