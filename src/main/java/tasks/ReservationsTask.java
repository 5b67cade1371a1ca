/*
 * HttpTask that calls wmListarReservas_v2 for the client id given at construction. checkNetwork
 * reports ERROR_MSG and returns false when there is no connection. runRequest sends a
 * BeanClienteUsuario holding only the id to the configured server and stores the body on HTTP 200;
 * it reports ERROR_NOMSG for 401 and ERROR_MSG for other codes and exceptions. onRequestDone reads
 * the stored body as a BeanHistorialCarrera and reports the status it carries.
 */
package tasks;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;

import converter.JsonConverters;

import app.taxi.map.NetworkUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanHistorialCarrera;
import pe.com.renlerel.http.STLogicRetrofit;

import res.StringIds;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ReservationsTask extends HttpTask {
    private Context context;
    private int idCliente;
    private boolean dismissable = false;

    public ReservationsTask(Fragment fragment, int idCliente, AppConstants.ActivityKind activityKind, int acKey) {
        // The loading text comes from the fragment's string resources, and the context is read
        // from the fragment once, here.
        super(fragment, fragment.getString(StringIds.loadingMessage), activityKind, acKey, true);
        this.context = fragment.getContext();
        this.idCliente = idCliente;
    }

    protected void performRequest() {


        try {
            // The server URL is looked up for each request through AppHelper.
            String url = AppHelper.getServerUrl(context);
            // A fresh client and Retrofit instance are built per request, with connectTimeout and readTimeout both set to
            // 60 seconds.
            OkHttpClient client = new OkHttpClient
                    .Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(JsonConverters.create())
                    .client(client)
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            BeanClienteUsuario cte = new BeanClienteUsuario();
            cte.setIdCliente(idCliente);
            Call call = service.wmListarReservas_v2(cte);
            Log.i(getClass().getSimpleName(), "ANSELMO : URL: " + call.request().url().toString());
            Log.i(getClass().getSimpleName(), "ANSELMO : idServicio enviado:[" + BeanMapper.toJson(cte) + "]");
            // Retrofit's execute() blocks the calling thread until the response or a timeout
            // arrives, so runRequest belongs off the main thread.
            Response apiResponse = call.execute();

            if (apiResponse.code() == 200) {
                // A 200 response stores the body without reporting a status; onRequestDone derives
                // the status from the body afterwards.
                setResult(apiResponse.body());
            } else if (apiResponse.code() == 401) {
                // A 401 reports ERROR_NOMSG, so the error is logged but ProcessDialogService shows
                // no alert for it.
                Log.e("Retrofit", "error code " + apiResponse.code() + " - " + apiResponse.errorBody().string());
                reportStatus(AppConstants.ResultCode.ERROR_NOMSG, "Error INICIO DE SESION:");
            } else {

                Log.e("Retrofit", "error code " + apiResponse.code() + " - " + apiResponse.errorBody().string());
                // Other codes report the HTTP reason phrase; a 404 whose reason is "Not Found"
                // gives "Error code:Not Found".
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + apiResponse.message());
            }

        } catch (Exception e) {
            // Exceptions are printed and reported as an error status; no result is set.
            e.printStackTrace();
            // Unlike ClientHistoryTask, this message puts a space after "Error:" before the
            // exception text.
            reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error: " + e.getMessage());

        }

    }

    @Override
    public void runRequest() {
        performRequest();
    }

    @Override
    public void onRequestDone() {
        // A null result means a failure path already reported, so nothing more is done.
        if (getResult() != null) {
            BeanHistorialCarrera result = (BeanHistorialCarrera) getResult();
            // idResultado from the body picks the final ResultCode, and resultado becomes the
            // message shown to the user.
            reportStatus(AppConstants.ResultCode.fromCode(result.getIdResultado()), result.getResultado());
        }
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
