/*
 * Requests a route between two coordinates from a remotely configured URL template on a background
 * thread and passes the parsed DirectionResult to a DirectionCallback. fetchDirections fills the
 * placeholders in the template and runs the call synchronously. On failure it returns a result
 * whose status carries the reason instead of throwing. onPostExecute forwards the result only when
 * its status reads "OK" in any letter case, otherwise it passes null. In both cases it also passes
 * requestCode, which stays 0 unless the four-argument constructor set it.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import okhttp3.ResponseBody;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.direction.DirectionRequest;
import pe.com.renlerel.bean.direction.DirectionResult;

import retrofit2.Response;
import retrofit2.Retrofit;

import app.config.RemoteConfig;
import converter.JsonConverters;

/**
 * AsyncTask to process a Directions API request in a background thread.
 * Usage example:
 * <pre>
 * new DirectionsTask(context, request, callback).execute();
 * </pre>
 */
public class DirectionsTask extends AsyncTask<String, Void, DirectionResult> {
    private Context context;
    private DirectionCallback callback;
    /**
     * Echoed back to the callback so one callback can tell several requests apart; 0 when the
     * three-argument constructor is used.
     */
    private int requestCode =0;
    private DirectionRequest request;

    /**
     * Construct a DirectionsTask.
     *
     * @param ioinContext the Context
     * @param ioinReq the origin and destination of the request
     * @param ioinCallback   callback that is notified of the DirectionsResult
     */
    public DirectionsTask(Context ioinContext, DirectionRequest ioinReq, DirectionCallback ioinCallback) {
        this.request = ioinReq;
        this.callback = ioinCallback;
        this.context = ioinContext;
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Fetches the directions from the configured service URL.
     *
     * @return the DirectionsResult if successful; otherwise a result
     * whose status holds the error description
     */
    private DirectionResult fetchDirections() {
        DirectionResult ioDirectionResult = new DirectionResult();
        try {
            String serviceUrl = RemoteConfig.getDirectionServiceUrl(this.context);
            // With no template configured, the status is left empty; that is not "OK", so the
            // callback later receives null.
            if (serviceUrl.isEmpty()) {
                ioDirectionResult.status = "";
                return ioDirectionResult;
            }
            // For example, latitudOrigen 1.5 and longitudOrigen 2.5 give "1.5,2.5", which replaces
            // @ORIGEN below.
            String strOrigen = request.latitudOrigen + "," + request.longitudOrigen;
            String strDestino = request.latitudDestino + "," + request.longitudDestino;

            // replace swaps every occurrence; a template without a placeholder is left unchanged
            // for that value.
            serviceUrl = serviceUrl.replace("@ORIGEN", strOrigen);
            serviceUrl = serviceUrl.replace("@DESTINO", strDestino);
            serviceUrl = serviceUrl.replace("@APP", "A_CLIENTE");

            // Retrofit needs a base URL to build; the fully substituted service URL is what gets
            // passed to the service method.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://www.google.com/")
                    .addConverterFactory(JsonConverters.createConverterFactory())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Response<ResponseBody> ioResponse = service.getDirectionStringSatelital(serviceUrl).execute();

            if (ioResponse.isSuccessful()) {
                if (ioResponse.code() == 200) {
                    ResponseBody ioBodyResponse = ioResponse.body();
                    String response = ioBodyResponse.string();
                    // The body is read as a raw string and mapped here, so the status checked
                    // later comes from the JSON itself.
                    ioDirectionResult = BeanMapper.fromJson(response, DirectionResult.class);

                    return ioDirectionResult;
                } else {
                    // Produces a status such as "203 - Non-Authoritative Information", or the
                    // fallback text when the message is null.
                    ioDirectionResult.status = ioResponse.code() + " - " + (ioResponse.message() != null ? ioResponse.message() : "Sin mensaje de error");
                }
            } else {
                ioDirectionResult.status = ioResponse.code() + " - " + (ioResponse.message() != null ? ioResponse.message() : "Sin mensaje de error");
            }

        } catch (IOException exc) {
            exc.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + exc.getMessage());
            ioDirectionResult.status = "Error : " + exc.getMessage();
            exc.printStackTrace();
            return ioDirectionResult;
        }

        // Reached after the non-200 branches, carrying their code-and-message status.
        return ioDirectionResult;
    }

    /**
     * Fetches the directions on a background thread.
     */
    @Override
    protected DirectionResult doInBackground(String... path) {
        return fetchDirections();
    }

    /**
     * Notifies the DirectionCallback that the result is ready.
     */
    @Override
    protected void onPostExecute(DirectionResult result) {
        // Without a callback the status is only logged.
        if (this.callback == null) {
            Log.e(getClass().getSimpleName(), "CallBack not implement, please Implement, response message : " + result.status);
            return;
        }else{
            // The comparison ignores case, so "ok" is accepted; a status like "404 - Not Found"
            // sends null.
            if (result.status.toUpperCase().equals("OK")) {
                callback.onDirectionResult(result, this.requestCode);
            } else {
                callback.onDirectionResult(null, this.requestCode);
            }
        }

    }

    /**
     * Same as the three-argument constructor, but sets the request code returned to the callback.
     */
    public DirectionsTask(Context ioi, DirectionRequest ioinReq, DirectionCallback ioinCallback, int ioinReqCode) {
        this.request = ioinReq;
        this.callback = ioinCallback;
        this.context = ioi;
        this.requestCode = ioinReqCode;
    }
}
