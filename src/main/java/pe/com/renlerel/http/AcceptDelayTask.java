/*
 * Sends a request to accept a delay for one service and reports the outcome through the HttpTask
 * status callbacks. runRequest hands off to sendAcceptDelay. That method builds a Retrofit client
 * for the configured server, calls wmAceptarTardanza with the service id, and stores the
 * BeanGeneric body only on an HTTP 200. onRequestDone then turns the presence or absence of that
 * stored result into either OK_NOMSG or the generic error message.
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
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.contacto.BeanBase;
import res.StringIds;
import ui.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AcceptDelayTask extends HttpTask {

    /**
     * Only its service id is read; it is both the request argument and the payload written to the
     * log.
     */
    private BeanBase beanBase;
    private Context context;

    public AcceptDelayTask(Context ctx, BeanBase ioBeanbase, AppConstants.ActivityKind kind,
                           int requestCode) {
        super(ctx, ctx.getString(StringIds.msgLoading), kind, requestCode);
        this.beanBase = ioBeanbase;
        this.context = ctx;
    }

    /**
     * Exceptions are caught and only logged, so a failed call leaves the result unset and
     * onRequestDone later reports the generic error.
     */
    protected void sendAcceptDelay() {

        try {

            String baseUrl = AppHelper.getServerUrl(context);


            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JsonConverters.create())
                    .build();


            STLogicRetrofit stLogicRetrofit = retrofit.create(STLogicRetrofit.class);


            Call<BeanGeneric> call = stLogicRetrofit.wmAceptarTardanza(beanBase.getIdServicio());

            String URL = call.request().url().toString();
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + URL);

            String mobilePartJson = BeanMapper.toJson(beanBase.getIdServicio());
            Log.i(this.getClass().getSimpleName(), "ioBeanBase: " + mobilePartJson);


            Response<BeanGeneric> response = call.execute();

            // A 2xx code other than 200, for example 204, passes isSuccessful but still lands in
            // the inner else, reporting "Error HTTP: el servidor respondio 204".
            if (response.isSuccessful()) {

                if (response.code() == 200) {
                    setResult(response.body());
                } else {
                    this.reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error HTTP: el servidor respondio " + response.code());
                }

            } else {
                this.reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error HTTP: el servidor respondio " + response.code());

            }

        } catch (Exception ex) {

            Log.e("Retrofit", "error exception" + ex.getMessage());
            ex.printStackTrace();

        }
    }

    @Override
    public void runRequest() {
        sendAcceptDelay();
    }

    @Override
    public void onRequestDone() {
        AppConstants.ResultCode result;
        String json;

        // The body is not inspected: any non-null stored result counts as success, reported with
        // an empty message.
        if (getResult() != null) {

            BeanGeneric data = (BeanGeneric) getResult();
            result = AppConstants.ResultCode.OK_NOMSG;
            json = "";

        } else {

            result = AppConstants.ResultCode.ERROR_MSG;
            json = context.getString(StringIds.msgError);
        }

        reportStatus(result, json);
    }


    @Override
    public boolean checkNetwork() {
        // When offline it shows a toast and returns false, so the caller can skip the request.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, context.getString(StringIds.msgNoNetwork));
            return false;
        }
        return true;
    }
}
