/*
 * Posts a caller-supplied JSON string to the airport information endpoint with the Apache HTTP
 * client and hands the raw response text to HttpTask as the result. The constructor prefixes both
 * the production and the development path with the AppConfig SERVER value. executePost picks one
 * of the two on each call by asking EnvironmentHelper whether the test environment is active.
 * runRequest simply delegates to executePost, and checkNetwork shows a toast rather than reporting
 * a status when there is no connection.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import config.EnvironmentHelper;
import app.config.AppConfig;
import app.model.AppConstants;
import app.net.HttpTask;
import app.taxi.map.NetworkUtils;
import ui.ToastUtils;

public class AirportInformacionTask extends HttpTask {
    /**
     * Raw body text of the last completed request; it stays null until a response has been read.
     */
    private String responseBody;
    /**
     * Both paths start relative and become absolute in the constructor.
     */
    private String productionUrl = "/airport/api/airport/informacion";
    private String developmentUrl = "/wsclientemovil_desarrollo/api/airport/informacion";
    private String jsonBody;
    private Context context;

    public AirportInformacionTask(Context context, String jsonBody, AppConstants.ActivityKind reqSource, int reqCode) {
        super(context, "", reqSource, reqCode, false);
        this.jsonBody = jsonBody;
        this.context = context;
        // The airport service is reached on the server the params file names (SERVER).
        this.productionUrl = AppConfig.SERVER.getValue(context) + productionUrl;
        // The URLs are fixed at construction, so a later change to the SERVER value does not
        // affect an instance that already exists.
        this.developmentUrl = AppConfig.SERVER.getValue(context) + developmentUrl;
    }

    protected void executePost() {
        org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();
        try {
            org.apache.http.client.methods.HttpEntityEnclosingRequestBase httppost;

            // The same environment check is repeated below for logging, so the logged URL matches
            // the one chosen here.
            if(EnvironmentHelper.isTestEnvironment(context)){
                httppost = new org.apache.http.client.methods.HttpPost(developmentUrl);
            } else {
                httppost = new org.apache.http.client.methods.HttpPost(productionUrl);
            }

            // The body is encoded as UTF-8 bytes, matching the charset declared in the content
            // type set below.
            StringEntity se = new StringEntity(this.jsonBody, "UTF-8");

            if(EnvironmentHelper.isTestEnvironment(context)){
                Log.v(getClass().getSimpleName(), "URL : " + developmentUrl);
            } else {
                Log.v(getClass().getSimpleName(), "URL : " + productionUrl);
            }
            Log.v(getClass().getSimpleName(), "JSON : " + this.jsonBody);

            se.setContentType("application/json; charset=UTF-8");
            httppost.setEntity(se);

            // A new client is created for every call and is released in the finally block.
            org.apache.http.HttpResponse httpresponse = httpclient.execute(httppost);
            org.apache.http.HttpEntity respEntity = httpresponse.getEntity();

            // No status code is inspected, so whatever body comes back, success or error page,
            // becomes the result.
            this.responseBody = EntityUtils.toString(respEntity);
            Log.v(getClass().getSimpleName(), "xxxxxxxrespEntityxxxxxxxxx" + responseBody);
            this.setResult(this.responseBody);

        } catch (Exception e) {
            // Connection, encoding and read failures end here: a status carries the message and no
            // result is set.
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
            reportStatus(AppConstants.ResultCode.ERROR_MSG, "Error HTTP: " + e.getMessage());
        } finally {
            // Runs on success and on failure, closing the connections of this per-call client.
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    public void runRequest() {
        executePost();
    }

    @Override
    public void onRequestDone() {
        reportStatus(AppConstants.ResultCode.fromCode(2), "");
    }

    @Override
    public boolean checkNetwork() {
        // This task only shows a toast and returns false; unlike the other tasks it reports no
        // status.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context, "En estos momentos su equipo no tiene buena señal, vuelva a intentar");
            return false;
        } else
            return true;
    }
}
