/*
 * Sends one new contact to the server's register call and turns the reply into a status report.
 * runRequest builds a Retrofit client on the configured server URL with the shared JSON converter,
 * runs the call synchronously and keeps the body of a 200 reply as the task result. onRequestDone
 * then reports the result code and message inside that body. Non-200 codes and exceptions are
 * reported directly as ERROR_MSG with no result stored.
 */
package contacttask;

import android.content.Context;
import android.util.Log;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;
import app.taxi.map.NetworkUtils;
import converter.JsonConverters;
import res.StringIds;
import ui.ToastUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.contacto.BeanContacto;
import pe.com.renlerel.bean.contacto.BeanContactoPanico;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Registers a trusted contact (POST api/Panic/RegistrarContacto). The reply is the client's
 * contact list, kept as the task result.
 */
public class SaveContactTask extends HttpTask {

    /**
     * The contact to register. It is posted as the request body and logged as JSON before the call
     * runs.
     */
    private BeanContacto contacto;

    public SaveContactTask(Context context, BeanContacto contacto,
            AppConstants.ActivityKind activityKind, int requestCode) {
        super(context, context.getString(StringIds.msgProcessing), activityKind, requestCode);
        this.contacto = contacto;
    }

    @Override
    public void runRequest() {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppHelper.getServerUrl(context))
                    .addConverterFactory(JsonConverters.create())
                    .build();

            Call<BeanContactoPanico> call = retrofit.create(STLogicRetrofit.class).contactoRegistrar(contacto);
            Log.i(getClass().getSimpleName(), "URL: " + call.request().url() + " " + BeanMapper.toJson(contacto));

            Response<BeanContactoPanico> res = call.execute();
            // Success depends only on status 200. Any other code, e.g. 400, produces "Error HTTP:
            // el servidor respondio 400".
            if (res.code() == 200) {
                setResult(res.body());
            } else {
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error HTTP: el servidor respondio " + res.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, whether from building the client or from the call, is reported with
            // the generic error text.
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.msgGenericError));
        }
    }

    @Override
    public void onRequestDone() {
        // The reply's idResultado, mapped by ResultCode.fromCode, decides the reported code. A 200
        // reply can therefore still report the server's failure message.
        if (getResult() != null) {
            BeanContactoPanico result = (BeanContactoPanico) getResult();
            reportStatus(AppConstants.ResultCode.fromCode(result.getIdResultado()), result.getResultado());
        }
    }

    @Override
    public boolean checkNetwork() {
        // Without a connection this shows a toast and returns false.
        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.show(context, context.getString(StringIds.msgNoConnection));
            return false;
        }
        return true;
    }
}
