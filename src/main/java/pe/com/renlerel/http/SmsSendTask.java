/*
 * Asks an SMS service to send a verification message for a phone number, building the base URL
 * from the configured SERVER address plus a path that contains the number. runRequest makes the
 * blocking Retrofit call itself, and a 200 reply is stored as the result. An exception is turned
 * into a result bean carrying an error code and message, so onRequestDone reports server replies
 * and local failures the same way, through fromCode and resultado. Offline, checkNetwork shows a
 * toast.
 */
package pe.com.renlerel.http;

import android.content.Context;

import pe.com.renlerel.bean.BeanVerificacionTelefono;

import app.config.AppConfig;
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

public class SmsSendTask extends HttpTask {
    private BeanVerificacionTelefono verificacion;
    private String phoneNumber;

    public SmsSendTask(Context context, BeanVerificacionTelefono telefono,
                       AppConstants.ActivityKind activityKind, int requestCode,String phoneNumber) {
        super(context, context.getString(StringIds.msgProcessing), activityKind, requestCode);
        // context is the field inherited from HttpTask; it is not declared in this class.
        this.context = context;
        verificacion = telefono;
        this.phoneNumber = phoneNumber;
    }

    //Metodo principal del task
    @Override
    public void runRequest() {

        BeanVerificacionTelefono result = new BeanVerificacionTelefono();
        try {
            String serverUrl = AppHelper.getServerUrlByKey(context, AppConfig.SERVER);
            // The phone number becomes part of the base URL, which Retrofit requires to end with
            // "/", hence the trailing slash.
            serverUrl = serverUrl + "ServicioSMS/api/mensaje/"+phoneNumber+"/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.create())
                    .build();

            Call<BeanVerificacionTelefono> callSMS =  retrofit.create(STLogicRetrofit.class).getEnviarSMS(verificacion);
            Response<BeanVerificacionTelefono> res = callSMS.execute();

            // Non-2xx codes report directly and return without a result, so onRequestDone stays
            // silent for them.
            if (!res.isSuccessful()) {
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error HTTP: el servidor respondio " + res.code());
                return;
            }
            // Verificar que el codigo sea de respuesta correcto
           if (res.code() == 200 )
               setResult((BeanVerificacionTelefono) res.body());
            else
               reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error HTTP: el servidor respondio " + res.code());

        } catch (Exception io_Ex) { io_Ex.printStackTrace();

            // A null exception message falls back to ERROR_NOMSG with the generic text; otherwise
            // ERROR_MSG carries the exception's message.
            if (io_Ex.getMessage() == null) {
                result.setIdResultado(AppConstants.ResultCode.ERROR_NOMSG.getCode());
                result.setResultado(context.getString(StringIds.msgGenericError));
            } else {
                result.setIdResultado(AppConstants.ResultCode.ERROR_MSG.getCode());
                result.setResultado(io_Ex.getMessage());
            }
            setResult(result);
        }
    }

    @Override
    public void onRequestDone(){
        if(getResult() != null){
            BeanVerificacionTelefono result = (BeanVerificacionTelefono) getResult();
            reportStatus(AppConstants.ResultCode.fromCode(result.getIdResultado()), result.getResultado());
        }
    }

    @Override
    public boolean checkNetwork() {

        if (!NetworkUtils.isConnected(context)) {
            ToastUtils.show(context, context.getString(StringIds.msgNoConnection));
            return false;
        }
        return true;
    }
}
