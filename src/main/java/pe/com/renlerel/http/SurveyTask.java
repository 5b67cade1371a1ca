/*
 * Loads a survey question from the app server, sending a BeanCampoDinamico and receiving one back.
 * runRequest delegates to sendRequest, which builds a Retrofit client with 60-second timeouts and
 * calls STLogicRetrofit.obtenerPregunta synchronously. On HTTP 200 the body's result id and
 * message go to reportCode, and the body becomes the task result. Other codes become an ERROR_MSG
 * with the code, and exceptions report their own message. checkNetwork stops the request with a
 * localized error when offline.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import app.model.AppConstants.ActivityKind;
import app.model.AppConstants.ResultCode;
import app.net.HttpTask;
import app.config.AppHelper;
import converter.JsonConverters;
import app.taxi.map.NetworkUtils;
import res.StringIds;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanCampoDinamico;

import retrofit2.Response;
import retrofit2.Retrofit;

public class SurveyTask extends HttpTask {
    private Context context;
    /**
     * The same bean type serves as the request sent to the server and the type of the parsed
     * reply.
     */
    private BeanCampoDinamico surveyField;


    public SurveyTask(Context context, BeanCampoDinamico survField, ActivityKind appKind, int requestCode) {
        // The progress text is a fixed literal, not a string resource.
        super(context, "Cargando...", appKind, requestCode);
        this.context = context;
        this.surveyField = survField;
    }

    protected void sendRequest() {
        // Http response timeout settings
        try {
            String endpoint = AppHelper.getServerUrl(context);
            int connectTimeout = 60;
            int readTimeout = 60;

            // Built anew per call; connect and read each get 60 seconds before an exception
            // reaches the catch.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(endpoint)
                    .addConverterFactory(JsonConverters.create())
                    .client(okHttpClient)
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            // servicepath is used only in the log line; Retrofit takes the real path from the
            // obtenerPregunta declaration.
            String servicepath = "api/Encuesta/GetEncuesta";

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + endpoint + servicepath );
            Log.i(getClass().getSimpleName(), "ioBeanCampoDinamico: " + BeanMapper.toJson(this.surveyField));

            // Blocks the calling thread until the server answers or a timeout fires.
            Response<BeanCampoDinamico> response = service.obtenerPregunta(this.surveyField).execute();

            if (response.code() == 200) {
                // The server's id and message decide the reported outcome even on HTTP 200; a null
                // body throws and is handled by the catch.
                reportCode(response.body().getIdResultado(), response.body().getResultado());
                setResult(response.body());

            } else { // error handling
                // Only exactly 200 is success; the error body is read just for the log.
                Log.e("Retrofit", "error code " + response.code() + " - " + response.errorBody().string());
                reportStatus(ResultCode.ERROR_MSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the fare tasks, the raw exception message is shown; if it is null the text
            // reads "Error :null".
            reportStatus(ResultCode.ERROR_MSG, "Error :" + e.getMessage());
        }
    }

    // Task execution
    @Override
    public void runRequest() {
        sendRequest();
    }

    @Override
    public void onRequestDone() {
    }

    @Override
    public boolean checkNetwork() {
        // Reports a localized message and returns false so no request is made.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            reportStatus(ResultCode.ERROR_MSG, context.getString(StringIds.noNetwork));
            return false;
        }
        return true;
    }
}
