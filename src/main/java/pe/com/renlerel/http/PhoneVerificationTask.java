/*
 * Checks a phone number together with the app version against the server and maps the server's
 * result id to a status report. runRequest does all the reporting and onRequestDone is empty, so
 * nothing further happens once the request returns. On every HTTP 200 the decoded BeanGeneric is
 * stored as the task result, whatever its result id. checkNetwork shows a toast and returns false
 * when the device is offline.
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
import pe.com.renlerel.bean.BeanVerificacionTelefono;
import res.StringIds;
import ui.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PhoneVerificationTask extends HttpTask {

    private BeanVerificacionTelefono verification;

    public PhoneVerificationTask(Context ctx, BeanVerificacionTelefono verification, AppConstants.ActivityKind kind, int requestCode) {
        super(ctx, ctx.getString(StringIds.msgLoading), kind, requestCode);
        // The context field is inherited from HttpTask and must be set here before runRequest
        // reads the server URL and error strings.
        this.context = ctx;
        this.verification = verification;
    }

    @Override
    public void runRequest() {


        try {

            String baseUrl = AppHelper.getServerUrl(this.context);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JsonConverters.create())
                    .build();

            STLogicRetrofit stLogicRetrofit = retrofit.create(STLogicRetrofit.class);
            // Only the phone number and app version are sent, as separate arguments rather than
            // the whole bean.
            Call<BeanGeneric> call = stLogicRetrofit.getValidarTelefono(this.verification.getNroTelefono(), this.verification.getVersionApp());
            Response<BeanGeneric> response = call.execute();

            // The body is logged before the success check, so an error response logs the
            // serialized null body.
            Log.i(this.getClass().getSimpleName(), "ioBeanGenericcelularvalidacion: " + BeanMapper.toJson(response.body()));


            if (response.isSuccessful()) {

                if (response.code() == 200) {

                    // Result id 1 gives OK_NOMSG and -1 gives ERROR_NOMSG; any other id, for
                    // example 3, goes to reportCode(3, message) for the base class to interpret.
                    if (response.body().getIdResultado() == -1) {
                        reportStatus(AppConstants.ResultCode.ERROR_NOMSG, response.body().getResultado());
                    } else if (response.body().getIdResultado() != 1) {
                        reportCode(response.body().getIdResultado(), response.body().getResultado());

                    } else {
                        reportStatus(AppConstants.ResultCode.OK_NOMSG, response.body().getResultado());
                    }

                    setResult(response.body());

                } else {
                    // Reached for a 2xx code other than 200; the body's message is reported as
                    // ERROR_NOMSG.
                    reportStatus(AppConstants.ResultCode.ERROR_NOMSG, response.body().getResultado());
                }

            } else {
                this.reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error HTTP: el servidor respondio " + response.code());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception, whether a failed connection or a parse error, ends with the generic
            // error string.
            this.reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.msgError));

        }

    }

    @Override
    public void onRequestDone() {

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
