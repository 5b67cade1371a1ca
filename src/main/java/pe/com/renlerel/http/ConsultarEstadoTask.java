package pe.com.renlerel.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;

import retrofit2.Retrofit;

import app.config.AppHelper;
import listener.ResponseListener;
import converter.JsonConverters;
import app.taxi.map.NetworkUtils;

/**
 * Asks the server for a status on a background thread by sending a BeanGeneric through the
 * consultarEstado Retrofit call and passes the reply to a ResponseListener on the UI thread. Each
 * run builds its own Retrofit client from the AppHelper server URL and the shared JSON converter
 * factory. The reply body is returned only for HTTP 200 or 201. Missing network, other codes and
 * exceptions all produce null, which onPostExecute ignores.
 */
public class ConsultarEstadoTask extends AsyncTask<Void, BeanGeneric, BeanGeneric> {
    private Context context;
    private BeanGeneric generic;
    /**
     * Receives only non-null replies, and only on the UI thread.
     */
    private ResponseListener callback;

    public ConsultarEstadoTask(Context ioContext, ResponseListener ioInterface, BeanGeneric ioGeneric) {
        this.context = ioContext;
        this.generic = ioGeneric;
        this.callback = ioInterface;
    }

    /**
     * Ejecuta en un hilo separado la consulta al servicio
     */
    @Override
    protected BeanGeneric doInBackground(Void... voids) {
        try {
            // Without a network the task ends quietly and the callback is never called.
            if (!NetworkUtils.isNetworkAvailable(context)) return null;

            BeanGeneric beanGeneric;

            String baseUrl = AppHelper.getServerUrl(context);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JsonConverters.createConverterFactory())
                    .build();

            STLogicRetrofit apiService = retrofit.create(STLogicRetrofit.class);
            Log.i(getClass().getSimpleName(), "nexReqConsultarEstado.beanGeneric:[" + BeanMapper.toJson(this.generic) + "]");
            // The call is executed synchronously inside doInBackground, so it does not block the
            // UI thread.
            retrofit2.Response<BeanGeneric> retResponse = apiService.consultarEstado(this.generic).execute();

            if (retResponse.isSuccessful()) {
                Log.i(getClass().getSimpleName(), "nexReqConsultarEstado.code:[ " + retResponse.code() + "]");
                // Another 2xx code such as 202 passes isSuccessful but falls to the ErrorCode log
                // and returns null.
                if (retResponse.code() == 200 || retResponse.code() == 201) {
                    beanGeneric = retResponse.body();
                    Log.i(getClass().getSimpleName(), "nexReqConsultarEstado.response:[" + BeanMapper.toJson(beanGeneric) + "]");
                    return beanGeneric;
                } else {
                    Log.i(getClass().getSimpleName(), "nexReqConsultarEstado.ErrorCode:[ " + retResponse.code() + "]");
                }
            } else {
                // Non-2xx replies are only logged; the caller gets no error signal.
                Log.e(getClass().getSimpleName(), "nexReqConsultarEstado.Error");
                Log.e(getClass().getSimpleName(), "nexReqConsultarEstado.code:[ " + retResponse.code() + "]");
            }

        } catch (Exception exc) {
            Log.e("Retrofit", "error exception" + exc.getMessage());
            exc.printStackTrace();
        }

        // The single exit for every failure path above.
        return null;
    }

    /**
     * Se ejecuta al culminar en el uithread
     */
    @Override
    protected void onPostExecute(BeanGeneric result) {
        // A null guard, so ResponseListener implementations never see a failed request.
        if (result != null) {
            this.callback.onResponse(result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
