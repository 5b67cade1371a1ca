package tasks;

import android.content.Context;
import android.util.Log;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;

import converter.JsonConverters;

import app.taxi.map.NetworkUtils;

import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.http.STLogicRetrofit;

import res.StringIds;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Asks the server whether an e-mail already belongs to an account (wmValidarEmailActivo). The
 * reply's idResultado becomes the status and its resultado the message, and the reply is kept as
 * the result: ActCompletarRegistro shows resultado under the e-mail field on an OK status (e-mail
 * taken) and goes on to the policies on an error status.
 */
public class UserValidationTask extends HttpTask {

    private final String email;

    public UserValidationTask(Context context, String email, AppConstants.ActivityKind activityKind, int requestCode) {
        super(context, context.getString(StringIds.msgLoading), activityKind, requestCode);
        this.email = email;
    }

    @Override
    public void runRequest() {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppHelper.getServerUrl(context))
                    .addConverterFactory(JsonConverters.create())
                    .build();

            Call<BeanGeneric> call = retrofit.create(STLogicRetrofit.class).validaremail(email);
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + call.request().url().toString());

            Response<BeanGeneric> response = call.execute();
            if (response.code() == 200 && response.body() != null) {
                setResult(response.body());
                reportCode(response.body().getIdResultado(), response.body().getResultado());
            } else {
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.msgError));
        }
    }

    @Override
    public void onRequestDone() {
    }

    @Override
    public boolean checkNetwork() {
        if (!NetworkUtils.isConnected(context)) {
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.noConnectionMessage));
            return false;
        }
        return true;
    }
}
