/*
 * Registers a click on an assist card by posting the request bean to addClickAssistCard on a plain
 * AsyncTask, outside the HttpTask status flow. doInBackground performs the whole exchange and
 * hands the decoded BeanGeneric, or null, to onPostExecute. onPostExecute only logs the server's
 * message. No status reaches the screen, so offline, failed or rejected calls leave a trace only
 * in the log.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.config.AppHelper;
import app.taxi.map.NetworkUtils;
import converter.JsonConverters;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.assistCard.BeanAssistCardRequest;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The progress type is declared but never published, since doInBackground never calls
 * publishProgress.
 */
public class AddClickAssistCardTask extends AsyncTask<Void, BeanGeneric, BeanGeneric> {


    private Context context;
    private BeanAssistCardRequest request;

    public AddClickAssistCardTask(Context context, BeanAssistCardRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected BeanGeneric doInBackground(Void... voids) {
        BeanGeneric response = null;
        try {

            // When offline the request is skipped and null is returned without any log line.
            if(NetworkUtils.isNetworkAvailable(context)) {
                String baseUrl = AppHelper.getServerUrl(context);

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(JsonConverters.create())
                        .build();

                STLogicRetrofit stLogicRetrofit = retrofit.create(STLogicRetrofit.class);

                Call<BeanGeneric> call = stLogicRetrofit.addClickAssistCard(request);

                // The URL is read from the prepared call before execution, so the logged value is
                // the address actually requested.
                String URL = call.request().url().toString();
                Log.i(this.getClass().getSimpleName(), "URL: " + URL);

                String json = BeanMapper.toJson(request);
                Log.i(this.getClass().getSimpleName(), "HttpAddClickAssistCard.BeanAssistCardRequest:[" + json + "]");

                Response<BeanGeneric> retrofitResponse = call.execute();

                if (retrofitResponse.isSuccessful()) {

                    Log.i(this.getClass().getSimpleName(), "HttpAddClickAssistCard.code:[ " + retrofitResponse.code() + "]");
                    // Both 200 and 201 count as accepted; a 202 or 204 passes isSuccessful but is
                    // only logged as an error code and yields null.
                    if (retrofitResponse.code() == 200 || retrofitResponse.code() == 201) {
                        response = retrofitResponse.body();
                        // The json variable is reused here to log the decoded response instead of
                        // the request.
                        json = BeanMapper.toJson(response);
                        Log.i(this.getClass().getSimpleName(), "HttpAddClickAssistCard.response:[" + json + "]");
                    } else {
                        Log.i(this.getClass().getSimpleName(), "HttpAddClickAssistCard.ErrorCode:[ " + retrofitResponse.code() + "]");
                    }
                } else {
                    Log.e(this.getClass().getSimpleName(), "HttpAddClickAssistCard.Error");
                    Log.e(this.getClass().getSimpleName(), "HttpAddClickAssistCard.code:[ " + retrofitResponse.code() + "]");
                }

            }

        } catch (Exception ex) {
            Log.e("Retrofit", "error exception" + ex.getMessage());
            ex.printStackTrace();

        }
        // Null here means offline, an exception, or a status outside 200 and 201.
        return response;
    }

    @Override
    protected void onPostExecute(BeanGeneric response) {
        // Null results are ignored, so a failed call produces nothing at this step.
        if (response != null) {
            Log.e("HttpAddClicAssistCard", "onPostExecute: " + response.getResultado());
        }
    }


}
