/*
 * Runs the passenger search as an HttpTask. checkNetwork refuses to start without a connection,
 * and runRequest sends the BeanPasajero filter through STLogicRetrofit.listarPasajero and waits
 * for the reply. Only HTTP 200 stores the body and reports OK_NOMSG; other codes and exceptions
 * report ERROR_MSG with no result. onRequestDone is empty, so the caller reads the stored result.
 */
package task;

import android.content.Context;
import android.util.Log;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;

import converter.JsonConverters;

import app.taxi.map.NetworkUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanPasajero;
import pe.com.renlerel.http.STLogicRetrofit;

import res.StringIds;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Looks up the company's passengers whose name matches apellidoNombre (api/Service/wmBuscarPasajero).
 * The reply BeanPasajero carries the matches in listaPasajero and becomes the task's result.
 */
public class BuscarPasajeroTask extends HttpTask {

    /**
     * Shadows the context field that the HttpTask base holds, which FavoriteAddTask reads
     * directly. Both refer to the constructor's argument.
     */
    private Context context;
    private BeanPasajero pasajero;

    public BuscarPasajeroTask(Context context, BeanPasajero pasajero, AppConstants.ActivityKind activityKind, int requestCode) {
        super(context, context.getString(StringIds.loadingMessage), activityKind, requestCode);
        this.context = context;
        this.pasajero = pasajero;
    }

    @Override
    public void runRequest() {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppHelper.getServerUrl(context))
                    .addConverterFactory(JsonConverters.create())
                    .build();
            // The whole filter bean is serialised to the log before it is sent.
            Log.i(getClass().getSimpleName(), "JSON: " + BeanMapper.toJson(pasajero));
            Response<BeanPasajero> response = retrofit.create(STLogicRetrofit.class).listarPasajero(pasajero).execute();
            if (response.code() == 200) {
                // Retrofit's body() can be null even on a 200, in which case a null result is
                // stored alongside the OK status.
                setResult(response.body());
                reportStatus(AppConstants.ResultCode.OK_NOMSG, "");
            } else {
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions from building the client, from the call or from JSON conversion all
            // report requestFailedMessage.
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.requestFailedMessage));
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
