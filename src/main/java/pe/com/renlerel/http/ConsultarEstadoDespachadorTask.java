/*
 * Queries the dispatcher status on a background thread through Retrofit and delivers the
 * BeanGeneric reply to a ResultListener on the UI thread. The constructor stores the context, the
 * request bean and the listener. doInBackground builds a fresh Retrofit client on the AppHelper
 * server URL each time it runs and sends the bean through consultarEstadoDespachador. Only a 200
 * or 201 reply returns a body. Missing network, any other status or an exception yields null, and
 * onPostExecute then skips the listener, so the caller hears nothing on failure.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.config.AppHelper;
import converter.JsonConverters;
import app.taxi.map.NetworkUtils;

public class ConsultarEstadoDespachadorTask extends AsyncTask<Void, BeanGeneric, BeanGeneric> {
    private Context context;
    private BeanGeneric generic;

    /**
     * Called on the UI thread, and only with a non-null reply.
     */
    public interface ResultListener {
        void onResult(BeanGeneric response);
    }

    private ResultListener listener;


    @Override
    protected BeanGeneric doInBackground(Void... voids) {
        try {
            // Returning null here means the listener is never called for this run.
            if (!NetworkUtils.isNetworkAvailable(context)) return null;

            BeanGeneric beanGeneric;

            // The server URL is read at execution time, so each run uses the current setting.
            String baseUrl = AppHelper.getServerUrl(context);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JsonConverters.createConverterFactory())
                    .build();

            STLogicRetrofit apiService = retrofit.create(STLogicRetrofit.class);
            Log.i(getClass().getSimpleName(), "nexReqConsultarEstado.beanGeneric:[" + BeanMapper.toJson(this.generic) + "]");
            Call<BeanGeneric> ioRetCallClienteData = apiService.consultarEstadoDespachador(this.generic);
            // request() builds the outgoing request without sending it, which lets the URL be
            // logged before execute.
            Log.i(getClass().getSimpleName(), "URL: " + ioRetCallClienteData.request().url().toString());

            // A synchronous call, allowed here because doInBackground runs off the main thread; IO
            // failures reach the catch below.
            Response<BeanGeneric> retResponse = ioRetCallClienteData.execute();

            if (retResponse.isSuccessful()) {
                Log.i(getClass().getSimpleName(), "nexReqConsultarEstado.code:[ " + retResponse.code() + "]");
                // isSuccessful accepts any 2xx code, but only 200 and 201 return the body; a 204,
                // for example, is logged as ErrorCode and ends in null.
                if (retResponse.code() == 200 || retResponse.code() == 201) {
                    beanGeneric = retResponse.body();
                    Log.i(getClass().getSimpleName(), "nexReqConsultarEstado.response:[" + BeanMapper.toJson(beanGeneric) + "]");
                    return beanGeneric;
                } else {
                    Log.i(getClass().getSimpleName(), "nexReqConsultarEstado.ErrorCode:[ " + retResponse.code() + "]");
                }
            } else {
                Log.e(getClass().getSimpleName(), "nexReqConsultarEstado.Error");
                Log.e(getClass().getSimpleName(), "nexReqConsultarEstado.code:[ " + retResponse.code() + "]");
            }

        } catch (Exception exc) {
            Log.e("Retrofit", "error exception" + exc.getMessage());
            exc.printStackTrace();
        }

        return null;
    }

    /**
     * Se ejecuta al culminar en el uithread
     */
    @Override
    protected void onPostExecute(BeanGeneric result) {
        // Failures arrive as null and are dropped here without notice.
        if (result != null) {
            this.listener.onResult(result);
        }
    }

    public ConsultarEstadoDespachadorTask(Context ioContext, BeanGeneric ioGeneric, ResultListener ioinListener) {
        this.context = ioContext;
        this.generic = ioGeneric;
        this.listener = ioinListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }


}
