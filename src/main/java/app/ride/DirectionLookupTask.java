/*
 * Resolves a camera target to a street address through a configurable geocoding URL and writes the
 * result into the supplied place. doInBackground fills in the URL template, runs the request
 * synchronously and passes the body to applyResult. A thrown exception passes null instead, which
 * clears the address. onPostExecute then delivers the place to the PlaceListener on the UI thread
 * whatever happened.
 */
package app.ride;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;

import listener.PlaceListener;
import converter.JsonConverters;
import app.config.RemoteConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanLocationPlaces;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DirectionLookupTask extends AsyncTask<CameraPosition, String, Boolean> {

    double lat = 0.0;
    double lng = 0.0;

    private BeanLocationPlaces place;
    private PlaceListener listener;
    private Context context;

    String tag = "Search_Place";

    private CameraPosition position  = null;

    public DirectionLookupTask(Context context, final PlaceListener listener, BeanLocationPlaces place) {
        this.context = context;
        this.place = place;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(CameraPosition... cameraPositions) {
        position = cameraPositions[0];
        lat = position.target.latitude;
        lng = position.target.longitude;

        try {

            String baseUrl = RemoteConfig.getGeocodeMapUrl(context);

            // Connect and read timeouts of 60 seconds each bound how long this background call can
            // block.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

            // The configured URL carries an @COORDENADA marker, which is replaced here by
            // "lat,lng", for example "-12.05,-77.04".
            String resource = baseUrl.replace("@COORDENADA", lat + "," + lng);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://www.google.com/")
                    .addConverterFactory(JsonConverters.converterFactory())
                    .client(okHttpClient)
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            Call<BeanGeneric> call = service.getDireccionServer(resource);

            Log.i(getClass().getSimpleName(), "Url: " + call.request().url().toString());

            Response<BeanGeneric> response = call.execute();
            BeanGeneric beanResponse = response.body();

            Log.i(getClass().getSimpleName(), "response.code():[" + response.code() + "]");
            Log.i(getClass().getSimpleName(), "BeanResponse:[" + BeanMapper.toJson(beanResponse) + "]\n");

            // A response other than 200 leaves the place untouched, including its number. Only a
            // thrown exception, including one raised inside applyResult, reaches the
            // applyResult(null) path below.
            if (response.isSuccessful() && response.code() == 200) {
                applyResult(beanResponse);
            }
            return Boolean.TRUE;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "IOException.Error: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception.Error: " + e.getMessage());
        }
        applyResult(null);

        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        listener.onPlaceLoaded(place);
    }

    /**
     * Splits the returned value on commas: the first piece becomes the address and the second the
     * description, both trimmed, and the number is always cleared. Example: "Av. Sol 120, Cusco,
     * Peru" gives address "Av. Sol 120" and description "Cusco".
     */
    private void applyResult(BeanGeneric beanResponse) {

        if (beanResponse == null) {
            place.setmAddress("");
            place.setmAddressDesc("");
        } else {
            beanResponse.setDefaults();
            String[] addressArray = beanResponse.getValue().split(",");

            if (addressArray.length > 0) {
                String address = addressArray[0].trim();
                place.setmAddress(address);
                if (addressArray.length > 1) {
                    String desc =  addressArray[1].trim();
                    place.setmAddressDesc(desc);
                } else {
                    place.setmAddressDesc("");
                }
            } else {
                // split returns an empty array only when the value is made up solely of commas,
                // such as ",", so in that case the raw value is kept as the address.
                place.setmAddress(beanResponse.getValue());
                place.setmAddressDesc("");
            }
        }
        place.setmNumber("");
    }
}
