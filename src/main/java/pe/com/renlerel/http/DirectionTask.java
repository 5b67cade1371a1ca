/*
 * Fetches a route between two coordinates from a map service on an AsyncTask background thread and
 * hands it to a DirectionCallback on the UI thread. requestDirections builds a query map from the
 * DirectionRequest, makes a blocking Retrofit call and parses the raw JSON body into a
 * DirectionResult. On failure it writes a description into the result's status field instead of
 * throwing. onPostExecute passes the result to the callback only when its status reads OK;
 * otherwise it passes null.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;
import converter.JsonConverters;
import app.model.TextUtils2;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.direction.DirectionRequest;
import pe.com.renlerel.bean.direction.DirectionResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DirectionTask extends AsyncTask<String, Void,
        DirectionResult> {

    private DirectionCallback callback;
    /**
     * Passed back unchanged to the callback; nothing in this class changes it from 0.
     */
    private int requestCode = 0;
    private Context context;
    private DirectionRequest request;

    public DirectionTask(Context context, DirectionRequest request,
                         DirectionCallback callback){
        this.request = request;
        this.callback = callback;
        this.context = context;

    }

    private DirectionResult requestDirections() {

        // Starts as an empty result so that every failure path can still return an object carrying
        // a status text.
        DirectionResult data  = new DirectionResult();
        HashMap<String, String> mapDirection = new HashMap<>();
        try{

             // Coordinates are joined as "lat,lng", so -12.05 and -77.04 give "-12.05,-77.04".
             String latLng1 = request.latitudOrigen + "," +
                    request.longitudOrigen;
            String latLng2 =  request.latitudDestino + "," +
                    request.longitudDestino;

            mapDirection.put("origen", latLng1);
            mapDirection.put("destino", latLng2);
            mapDirection.put("tipo","HEREMAP,GMAP");
            mapDirection.put("codcliente", "EXAMPLECLIENT");

             // The base URL comes from the MAP_SERVICE_URL property read by TextUtils2. The call
             // is untyped, so its ResponseBody is parsed by hand below rather than by the
             // converter.
             Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(TextUtils2.readParams(context).getProperty("MAP_SERVICE_URL"))
                    .addConverterFactory(JsonConverters.create())
                    .build();

            Call callResponse = retrofit.create(STLogicRetrofit.class)
                    .getDirectionPoly(mapDirection);

            Response response = callResponse.execute();

            if(response.isSuccessful()) {

                if (response.code() == 200) {
                    data = BeanMapper.fromJson(((ResponseBody) response.body()).string(),
                            DirectionResult.class);
                } else {
                    // Non-200 2xx replies and error replies both end as "code - message", for
                    // example "404 - Not Found".
                    String mensajeError = response.message() == null ? "Sin mensaje de error" : response.message();
                    data.status = response.code() + " - " + mensajeError;
                }
            } else {
                String mensajeError = response.message() == null ? "Sin mensaje de error" : response.message();
                data.status = response.code() + " - " + mensajeError;
            }
        } catch (IOException ex){
            // Only IOException is caught here; the status becomes "Error : " followed by the
            // exception message.
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + ex.getMessage());
            data.status = "Error : " + ex.getMessage();
            ex.printStackTrace();
        }

        return data;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected DirectionResult doInBackground(String... path) {
        return this.requestDirections();
    }

    @Override
    protected void onPostExecute(DirectionResult result) {

        if (this.callback == null) {
            Log.e(getClass().getSimpleName(),
                    "CallBack not implement, please Implement, response message : " +
                            result.status);
            return;
        }

        // The comparison ignores case, so "ok" also counts as success. Any other status, including
        // the HTTP and exception texts set above, sends null.
        if (result.status.toUpperCase().equals( "OK")) {
            this.callback.onDirectionResult(result, this.requestCode);
        }else{
            this.callback.onDirectionResult(null, this.requestCode);
        }

    }

}
