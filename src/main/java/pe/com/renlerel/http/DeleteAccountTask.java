/*
 * Asks the server to delete the account described by a contact bean, using the server URL from
 * AppHelper and a blocking Retrofit call. executeRequest stores the body on a 200 reply, or
 * reports an HTTP error and sets httpErrorReported. onRequestDone checks that flag so an HTTP
 * failure is not reported a second time. Otherwise it reports OK with an empty message when a
 * result exists, or a generic error when it does not. When offline, checkNetwork shows a toast
 * instead of reporting a status.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.contacto.BeanBase;

import app.config.AppHelper;
import app.taxi.map.NetworkUtils;
import converter.JsonConverters;
import app.model.AppConstants;
import app.net.HttpTask;
import res.StringIds;
import ui.ToastUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DeleteAccountTask extends HttpTask{

    private BeanBase contacto;
    private Context context;
    /**
     * Set only when a non-2xx reply was reported; it keeps onRequestDone silent for that run.
     */
    private boolean httpErrorReported;

    public DeleteAccountTask(Context ioContext, BeanBase contact,
                             AppConstants.ActivityKind activityKind, int i){
        super(ioContext, ioContext.getString(StringIds.msgProcessing),activityKind, i );
        this.contacto = contact;
        context = ioContext;
    }

    protected void executeRequest(){
        try {
            String serverUrl = AppHelper.getServerUrl(this.context);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.create())
                    .build();

            Call<BeanGeneric> callEliminarCuenta = retrofit.create(STLogicRetrofit.class).wmEliminarCuenta(contacto);
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + callEliminarCuenta
                    .request().url().toString());
            Log.i(this.getClass().getSimpleName(), "ioBeanBase: " + BeanMapper.toJson(contacto));

            Response<BeanGeneric> res = callEliminarCuenta.execute();

            // isSuccessful covers 200–299, so a 404 stops here with the code in the message.
            if (!res.isSuccessful()) {
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error HTTP: el servidor respondio " + res.code());
                httpErrorReported = true;
                return;
            }
            // Reached only with a 2xx code. Anything but 200, such as 204, reports an error and
            // leaves the result null, and onRequestDone then also reports the generic error.
            if (res.code() == 200 )
                setResult((BeanGeneric)res.body());
            else
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error HTTP: " + res.errorBody());

        }catch (Exception e){
            // Exceptions set neither the flag nor a result, so onRequestDone reports the generic
            // error message.
            Log.e("Retrofit", "error exception" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void runRequest() {executeRequest();}

    @Override
    public void onRequestDone() {
        if (httpErrorReported) return;
        AppConstants.ResultCode code;
        String msg;

        if (getResult() != null){
            BeanGeneric result = (BeanGeneric) getResult();
            code = AppConstants.ResultCode.OK_NOMSG;
            msg = "";
        }else {
            code = AppConstants.ResultCode.ERROR_MSG;
            msg = context.getString(StringIds.msgGenericError);
        }
        reportStatus(code, msg);
    }

    @Override
    public boolean checkNetwork() {
        if (!NetworkUtils.isConnected(this.context)) {
            ToastUtils.show(this.context, context.getString(StringIds.msgNoConnection));
            return false;
        }
        return true;
    }


}
