/*
 * Requests a profile photo bean from the server with a blocking Retrofit call that has 60-second
 * connect and read timeouts. executeRequest stores the returned bean on a 200 reply and reports an
 * error status for other codes and for exceptions. onRequestDone reports the fixed code 2 with no
 * message, and only when a bean was stored. checkNetwork reports a no-connection status when
 * offline.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanFotoPerfil;
import pe.com.renlerel.bean.BeanGeneric;

import app.config.AppHelper;
import app.taxi.map.NetworkUtils;
import converter.JsonConverters;
import app.model.AppConstants;
import app.net.HttpTask;
import res.StringIds;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Descarga la foto de perfil del servidor
 */

public class PhotoDownloadTask extends HttpTask {

    private BeanFotoPerfil foto;
    private Context context;

    public PhotoDownloadTask(Context context, BeanFotoPerfil foto, AppConstants.ActivityKind activityKind, int requestCode){
        super(context, "Descargando Foto ...", activityKind, requestCode,false);
        this.context = context;
        this.foto = foto;
    }

    protected void executeRequest() {

        try {
            String serverUrl = AppHelper.getServerUrl(context);

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();


            // The logged URL is assembled by hand from the server URL and a fixed path rather than
            // read from the Retrofit call.
            Log.i(getClass().getSimpleName(),"suConnectHttp URL: " + serverUrl + "api/service/" + "wmDescargarFotoPerfil");
            Log.i(getClass().getSimpleName(),"BeanFoto: " +BeanMapper.toJson(foto));

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .addConverterFactory(JsonConverters.create())
                    .client(client)
                    .build();

            Response<BeanFotoPerfil> res = null;

            Call<BeanFotoPerfil> callDescarFoto = retrofit.create(STLogicRetrofit.class).descargarFoto(foto);
            res = callDescarFoto.execute();
            if (res.code() == 200) {
                setResult(res.body());
            }else {
                // errorBody is checked for null before it is read. The status message carries only
                // the numeric code, for example "Error code:404".
                Log.e("Retrofit", "error code " + res.code() + " - " + (res.errorBody() != null ? res.errorBody().string() : ""));
                reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error code:" + res.code());
            }
        }catch (Exception e){
            e.printStackTrace();
            // Exceptions report their message and leave the result null, so onRequestDone adds
            // nothing.
            reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error :" + e.getMessage());
        }
    }

    @Override
    public void runRequest() {executeRequest();}

    @Override
    public void onRequestDone() {
      // Reports the fixed code 2 with an empty message for any stored bean; the bean's contents
      // are not checked.
      if(getResult() != null){
          reportStatus(
                  AppConstants.ResultCode.fromCode(2), "");
      }
    }

    @Override
    public boolean checkNetwork(){
        if ((!NetworkUtils.isConnected(context))) {
            reportStatus(AppConstants.ResultCode.ERROR_MSG,
                    context.getString(StringIds.msgNoConnection));
            return false;
        }
        return true;
    }

}
