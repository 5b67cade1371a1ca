/*
 * Sends a tracking payload to the app server to get nearby drivers and hands the reply to a
 * NearbyDriversCallback. The call runs synchronously in doInBackground, and the callback fires on
 * that background thread. Only a 200 response triggers the callback. Other codes and exceptions
 * are only logged, so the caller gets no signal on failure.
 */
package app.ride;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import converter.JsonConverters;
import app.config.AppHelper;

import java.io.IOException;

import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanTracking;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NearbyDriversTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private BeanTracking tracking;
    private NearbyDriversCallback callback;

    public NearbyDriversTask(Context context, BeanTracking tracking, final NearbyDriversCallback callback) {
        this.context = context;
        this.tracking = tracking;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {

            // Retrofit needs a base URL that ends in "/", hence the appended slash.
            String baseUrl = AppHelper.getServerUrl(context) + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JsonConverters.converterFactory())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            Call<BeanGeneric> call = service.getConductoresCercanos(tracking);

            Response<BeanGeneric> response = call.execute();
            BeanGeneric beanResponse = response.body();

            Log.i(getClass().getSimpleName(), "response.code():[" + response.code() + "]");

            if (response.isSuccessful() && response.code() == 200) {
                callback.onDriversLoaded(beanResponse);
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "IOException.Error: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception.Error: " + e.getMessage());
        }

        return null;
    }

    /**
     * onDriversLoaded runs on the task's worker thread, not the UI thread.
     */
    public interface NearbyDriversCallback {
        void onDriversLoaded(BeanGeneric response);
    }
}
