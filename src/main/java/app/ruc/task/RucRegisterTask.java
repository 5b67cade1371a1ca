/*
 * Sends the invoice bean through the service's rucRegistrar call and reports the server's reply.
 * runRequest executes the request on the calling thread and stores the response body when a 2xx
 * reply carries one. If the request throws, it stores a BeanMisRuc failure bean instead.
 * onRequestDone turns whichever result is stored into a reportStatus call using that bean's code
 * and text. Other HTTP outcomes are reported immediately as ERROR_MSG with the status code in the
 * message.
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
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.bean.contacto.BeanMisRuc;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Response;
import retrofit2.Retrofit;

public class RucRegisterTask extends HttpTask {
    private BeanFactura invoice;

    public RucRegisterTask(Context context, BeanFactura invoice, ActivityKind activityKind, int requestCode) {
        super(context, context.getString(StringIds.LOADING_MSG), activityKind, requestCode, false);
        // Sets the context field inherited from HttpTask, which the network check and the request
        // both read.
        this.context = context;
        this.invoice = invoice;
    }

    @Override
    public void runRequest() {
        BeanHTTP beanHTTP = new BeanMisRuc();
        try {
            final String SERVER_URL = AppHelper.getServerUrl(context);
            // Retrofit requires the base URL to end in "/". Otherwise build() throws, and the
            // catch below turns that into a failure bean.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(SERVER_URL)
                    .addConverterFactory(JsonConverters.createFactory())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            // execute() blocks until the reply arrives or the default client times out, so this
            // must not run on the main thread.
            Response response = service.rucRegistrar(invoice).execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    setResult(response.body());
                } else {
                    // Every 2xx counts as successful in Retrofit, so a code like 204 without a body
                    // reaches this branch and no result is stored.
                    reportStatus(ResultCode.ERROR_MSG, "Error HTTP: el servidor respondio " + response.code());
                }
            } else {
                reportStatus(ResultCode.ERROR_MSG, "Error HTTP: el servidor respondio " + response.code());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            String msgError = ex.getMessage();
            // Picks the code from whether the exception has a message. With no message the user
            // gets the generic error text under ERROR_NOMSG. With a message they get that message
            // under ERROR_MSG.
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
            // Casting to BeanMisRuc assumes the body from rucRegistrar deserializes to that type,
            // as the failure bean already does.
            BeanMisRuc answer = (BeanMisRuc) getResult();
            reportStatus(ResultCode.fromCode(answer.getIdResultado()), answer.getResultado());
        }
    }

    @Override
    public boolean checkNetwork() {
        // Shows a toast rather than reporting a status when no network is available, then returns
        // false.
        if (!NetworkUtils.isOnline(context)) {
            ToastUtils.show(context, context.getString(StringIds.NO_CONNECTION));
            return false;
        }
        return true;
    }
}
