/*
 * Sends a BeanActualizarFlag to actualizarFlag and reports success or failure through the HttpTask
 * callbacks. runRequest hands off to sendUpdateFlag. That method builds a Retrofit client for the
 * configured server, logs the request, and stores the BeanGeneric body only when the server
 * answers 200. onRequestDone reports OK_NOMSG when a result is stored and the generic error
 * otherwise.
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
import pe.com.renlerel.bean.BeanActualizarFlag;
import pe.com.renlerel.bean.BeanGeneric;
import res.StringIds;
import ui.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UpdateFlagTask extends HttpTask {

    /**
     * Sent whole as the request body and also serialized to the log.
     */
    private BeanActualizarFlag flag;
    private Context context;

    public UpdateFlagTask(Context ctx, BeanActualizarFlag ioBeanbase, AppConstants.ActivityKind kind,
                          int requestCode) {
        super(ctx, ctx.getString(StringIds.msgLoading), kind, requestCode);
        this.flag = ioBeanbase;
        this.context = ctx;
    }

    /**
     * A thrown exception is only logged here; with no result stored, onRequestDone reports the
     * generic error afterwards.
     */
    protected void sendUpdateFlag() {

        try {

            String baseUrl = AppHelper.getServerUrl(context);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JsonConverters.create())
                    .build();


            STLogicRetrofit stLogicRetrofit = retrofit.create(STLogicRetrofit.class);


            Call<BeanGeneric> call = stLogicRetrofit.actualizarFlag(flag);

            // The address is taken from the prepared call, so the log shows the URL that will
            // actually be requested.
            String URL = call.request().url().toString();
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + URL);

            String mobilePartJson = BeanMapper.toJson(flag);
            Log.i(this.getClass().getSimpleName(), "ioBeanActualizarFlag: " + mobilePartJson);


            Response<BeanGeneric> response = call.execute();

            // A 2xx code other than 200, such as 201, is treated as an error with "Error HTTP: el
            // servidor respondio 201".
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
        sendUpdateFlag();
    }

    @Override
    public void onRequestDone() {
        AppConstants.ResultCode result;
        String json;

        // Success depends only on a non-null stored result; the fields of the body are not read.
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
        // Shows a toast and returns false when there is no network.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, context.getString(StringIds.msgNoNetwork));
            return false;
        }
        return true;
    }
}
