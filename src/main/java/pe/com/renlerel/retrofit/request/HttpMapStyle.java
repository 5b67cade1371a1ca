package pe.com.renlerel.retrofit.request;

import android.content.Context;
import android.util.Log;

import app.config.AppConfig;
import app.config.AppHelper;
import app.map.MapStyleUtils;
import app.model.PrefsUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/**
 * Downloads the map style JSON from the server (GET api/mapa/estilo on the REST base) and stores
 * it under MapStyleUtils.PREF_MAP_STYLE, where MapStyleUtils.getMapStyle reads it. Runs in the
 * background; on failure the stored style, if any, stays.
 */
public class HttpMapStyle {

    interface IGetMapStyle {
        @GET("api/mapa/estilo")
        Call<ResponseBody> getMapStyle();
    }

    public void downloadMapStyle(final Context context) {
        String serverUrl = AppHelper.getServerUrlByKey(context, AppConfig.URL_SERVER);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .build();
        retrofit.create(IGetMapStyle.class).getMapStyle().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        PrefsUtils.setPreference(context, MapStyleUtils.PREF_MAP_STYLE, response.body().string());
                    }
                } catch (Exception e) {
                    Log.e("HttpMapStyle", "downloadMapStyle: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("HttpMapStyle", "downloadMapStyle: " + t.getMessage());
            }
        });
    }
}
