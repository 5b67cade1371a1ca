/*
 * Registers a payment card with an external token endpoint on a background thread and delivers the
 * resulting card bean to a callback. doInBackground builds a Retrofit client on baseUrl with a
 * Gson converter, then sends the card with JSON content-type and bearer authorization headers. It
 * returns the parsed body only for 200 or 201 replies. onPostExecute runs on the main thread and
 * passes that value, or null on any failure, to CardTokenCallback.onResult.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.config.RemoteConfig;
import pe.com.renlerel.bean.culqui.BeanCulquiCard;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CardTokenTask extends AsyncTask<Void, BeanCulquiCard, BeanCulquiCard> {

    private Context context;
    private BeanCulquiCard card;
    private CardTokenCallback callback;
    /**
     * Public and mutable, read only inside doInBackground, so a change made before execute() takes
     * effect; it must end in a slash for Retrofit to accept it.
     */
    public String baseUrl = "https://secure.culqi.com/";

    public CardTokenTask(Context ioContext, CardTokenCallback listener, BeanCulquiCard ioBeanCulquiCard) {
        context = ioContext;
        card = ioBeanCulquiCard;
        callback = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(BeanCulquiCard result) {
        // result is null whenever the call threw or answered with anything but 200 or 201, so the
        // callback has to handle null.
        callback.onResult(result);

    }

    @Override
    protected BeanCulquiCard doInBackground(Void... params) {
        try {

            // No custom OkHttpClient is set, so the library's default timeouts apply, not the 60
            // seconds used by the other tasks here.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            // The key is read from remote configuration on every call and sent as the bearer
            // token.
            String culqiPublicKey = RemoteConfig.getCulqiEnterpriseKey(context);

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("Authorization", "Bearer " + culqiPublicKey);

            Call<BeanCulquiCard> call = service.registrarToken(headers, card);
            Response<BeanCulquiCard> response = call.execute();

            // isSuccessful() covers 200 to 299; the inner check narrows it, so for example a 204
            // only logs its code and the method returns null.
            if (response.isSuccessful()) {
                Log.i(this.getClass().getSimpleName(), "nexReqConsultarEstado.code:[ " + response.code() + "]");

                if (response.code() == 200 || response.code() == 201) {
                    return response.body();
                } else {
                    Log.i(this.getClass().getSimpleName(), "nexReqConsultarEstado.ErrorCode:[ " + response.code() + "]");

                }
            } else {
                Log.e(this.getClass().getSimpleName(), "nexReqConsultarEstado.Error");
                Log.e(this.getClass().getSimpleName(), "nexReqConsultarEstado.code:[ " + response.code() + "]");
            }

        } catch (Exception e) {
            // Network, parsing and configuration failures are all swallowed here and end as a null
            // result.
            Log.e("Retrofit", "nexReqConsultarEstado.error exception" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public interface CardTokenCallback {
        /**
         * Declared with Object, so a receiver has to cast the value back to BeanCulquiCard.
         */
        void onResult(Object result);
    }

}
