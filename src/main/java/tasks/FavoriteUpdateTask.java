/*
 * Sends an edited BeanFavorito through STLogicRetrofit.actualizarFavorito and reports the server's
 * answer in two steps. runRequest stores any 2xx reply that has a body, and onRequestDone reports
 * the status mapped from its idResultado, with resultado as the text. An error code, an empty body
 * or an exception reports ERROR_NOMSG and stores no result, so onRequestDone then stays silent.
 */
package tasks;

import android.content.Context;
import android.util.Log;

import app.config.AppHelper;
import app.model.AppConstants;
import app.net.HttpTask;

import converter.JsonConverters;

import app.taxi.map.NetworkUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.http.STLogicRetrofit;

import res.StringIds;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Updates a favourite place (or route) of the client on the server, e.g. its estado: false takes
 * it off the favourites, true sets it again. The result is a BeanGeneric; its status comes from
 * idResultado.
 */
public class FavoriteUpdateTask extends HttpTask {
    private BeanFavorito favorito;

    public FavoriteUpdateTask(Context context, BeanFavorito favorito, AppConstants.ActivityKind activityKind, int requestCode) {
        // No context field is kept here; the class reads the one inherited from HttpTask.
        super(context, context.getString(StringIds.loadingMessage), activityKind, requestCode);
        this.favorito = favorito;
    }

    @Override
    public void runRequest() {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppHelper.getServerUrl(context))
                    .addConverterFactory(JsonConverters.create())
                    .build();
            Log.i(getClass().getSimpleName(), "favorito:[" + BeanMapper.toJson(favorito) + "]");
            Response<BeanGeneric> response = retrofit.create(STLogicRetrofit.class).actualizarFavorito(favorito).execute();
            // isSuccessful accepts any 2xx code, and a missing body counts as a failure.
            if (response.isSuccessful() && response.body() != null) {
                setResult(response.body());
            } else {
                reportStatus(AppConstants.ResultCode.ERROR_NOMSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "actualizarFavorito: " + e.getMessage());
            // Any exception reports the msgError string; the exception's own message goes only to
            // the log.
            reportStatus(AppConstants.ResultCode.ERROR_NOMSG, context.getString(StringIds.msgError));
        }
    }

    @Override
    public void onRequestDone() {
        // Skipped when runRequest stored nothing, because that path has already reported its
        // error.
        if (getResult() != null) {
            BeanGeneric result = (BeanGeneric) getResult();
            // A 2xx reply can still end as an error status if idResultado maps to one through
            // ResultCode.fromCode.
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
