/*
 * Fetches a driver's last reported status from the app server and forwards it to a StatusListener.
 * The request runs synchronously in doInBackground, and the listener is called from that
 * background thread, not the UI thread. A 200 response passes its body and any thrown exception
 * passes null. Any other status code notifies no one.
 */
package app.ride;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import listener.StatusListener;
import converter.JsonConverters;
import app.config.AppHelper;

import java.io.IOException;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LastDriverPositionTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private int driverId;
    private StatusListener listener;
    private boolean withDetails;

    public LastDriverPositionTask(Context context, final int driverId, boolean withDetails, StatusListener listener) {
        this.context = context;
        this.driverId = driverId;
        this.withDetails = withDetails;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {

            // The slash is appended because Retrofit requires a base URL that ends in "/".
            String baseUrl = AppHelper.getServerUrl(context) + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JsonConverters.converterFactory())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            Call<BeanStatusService> call = service.getUltimaPosConductorV3(driverId, withDetails);

            Log.i(getClass().getSimpleName(), "Url: " + call.request().url().toString());
            Log.i(getClass().getSimpleName(), "BeanGeneric enviado:[" + BeanMapper.toJson(driverId) + "]");

            Response<BeanStatusService> response = call.execute();
            BeanStatusService beanResponse = response.body();

            Log.i(getClass().getSimpleName(), "response.code():[" + response.code() + "]");
            Log.i(getClass().getSimpleName(), "BeanResponse:[" + BeanMapper.toJson(beanResponse) + "]\n");

            // Other status codes fall through to the return below without notifying the listener.
            if (response.isSuccessful() && response.code() == 200) {
                onStatusReceived(beanResponse);
            }

            return null;

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "IOException.Error: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception.Error: " + e.getMessage());
        }
        onStatusReceived(null);

        return null;
    }

    /**
     * Only forwards to the listener, on whatever thread calls it; a null status means the request
     * threw.
     */
    public void onStatusReceived(BeanStatusService beanStatus) {
        listener.onStatusUpdated(beanStatus);
    }
}
