/*
 * Sends the BeanMisRuc given to the constructor through the service's rucListar call and reports
 * the answer. runRequest executes the call synchronously and stores the response body with
 * setResult. If anything throws, it stores a locally built BeanMisRuc that carries a result code
 * and a message instead. onRequestDone casts the stored result back to BeanMisRuc and maps its
 * idResultado through ResultCode.fromCode. Non-2xx codes and empty 2xx bodies skip setResult and
 * report an HTTP error straight away.
 */
package app.ruc.task;

import android.content.Context;

import app.model.AppConstants.ActivityKind;
import app.model.AppConstants.ResultCode;
import app.config.AppHelper;
import app.net.HttpTask;

import converter.JsonConverters;
import app.taxi.map.NetworkUtils;
import ui.ToastUtils;
import res.StringIds;

import pe.com.selnelia.bean.BeanHTTP;
import pe.com.renlerel.bean.contacto.BeanMisRuc;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Response;
import retrofit2.Retrofit;

public class RucListTask extends HttpTask {
    private BeanMisRuc ruc;

    public RucListTask(Context context, BeanMisRuc ruc, ActivityKind activityKind, int requestCode) {
        super(context, context.getString(StringIds.LOADING_MSG), activityKind, requestCode, false);
        // Writes a context field inherited from HttpTask, because this class declares none of its
        // own.
        this.context = context;
        this.ruc = ruc;
    }

    @Override
    public void runRequest() {
        // Created before the try so the catch can fill it in. It is a BeanMisRuc so the cast in
        // onRequestDone also works for failures.
        BeanHTTP beanHTTP = new BeanMisRuc();
        try {
            final String SERVER_URL = AppHelper.getServerUrl(context);
            // Without a client() call, Retrofit falls back to a default OkHttpClient and its
            // default timeouts.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(SERVER_URL)
                    .addConverterFactory(JsonConverters.createFactory())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Response response = service.rucListar(ruc).execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    setResult(response.body());
                } else {
                    // Retrofit's isSuccessful covers 200 to 299, so a 204 without a body lands
                    // here and no result is stored.
                    reportStatus(ResultCode.ERROR_MSG, "Error HTTP: el servidor respondio " + response.code());
                }
            } else {
                reportStatus(ResultCode.ERROR_MSG, "Error HTTP: el servidor respondio " + response.code());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            String msgError = ex.getMessage();
            // A null exception message selects ERROR_NOMSG and the generic error string. Any other
            // message is passed through with ERROR_MSG, for example "Unable to resolve host"
            // becomes the reported text.
            if (msgError == null) {
                beanHTTP.setIdResultado(ResultCode.ERROR_NOMSG.getCode());
                msgError = context.getString(StringIds.ERROR_GENERIC);
            } else {
                beanHTTP.setIdResultado(ResultCode.ERROR_MSG.getCode());
                msgError = ex.getMessage();
            }
            beanHTTP.setResultado(msgError);
            // The failure bean is read back in onRequestDone
            setResult(beanHTTP);
        }
    }

    @Override
    public void onRequestDone() {
        if (getResult() != null) {
            BeanMisRuc answer = (BeanMisRuc) getResult();
            // If fromCode does not recognise the server's idResultado, the status reported depends
            // entirely on how fromCode handles an unknown code.
            reportStatus(ResultCode.fromCode(answer.getIdResultado()), answer.getResultado());
        }
    }

    @Override
    public boolean checkNetwork() {
        // Offline handling here is a toast plus false, not a reportStatus call.
        if (!NetworkUtils.isOnline(context)) {
            ToastUtils.show(context, context.getString(StringIds.NO_CONNECTION));
            return false;
        }
        return true;
    }
}
