/*
 * Posts a JSON payload to the URL held in AppConfig.AMAZON_URL with the Apache HTTP client and
 * parses the reply into a BeanRespuesta. Non-2xx statuses and exceptions report a generic error
 * right away. A parsed reply is stored with setResult, and onRequestDone then reports the fixed
 * code 2 with no message. The client's connection manager is shut down in finally whatever the
 * outcome.
 */
package pe.com.renlerel.http;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanRespuesta;

import app.taxi.map.NetworkUtils;
import app.config.AppConfig;
import app.model.AppConstants;
import app.net.HttpTask;
import res.StringIds;
import ui.ToastUtils;

public class ParameterSyncTask extends HttpTask {
    /**
     * Request body, sent as UTF-8 with a JSON content type.
     */
    private String payload;

    /**
     * Raw reply text, kept after the request so it can be parsed.
     */
    private String responseBody;
    private Context context;

    public ParameterSyncTask(Context c, String strXml, AppConstants.ActivityKind activityKind, int requestCode) {
        super(c, "Sincronizando datos", activityKind, requestCode);
        context = c;
        payload = strXml;
    }

    protected void executeRequest() {
        HttpClient client = new DefaultHttpClient();
        try {



            HttpPost post = new HttpPost(AppConfig.AMAZON_URL.getValue(context));
            StringEntity se = new StringEntity(payload, "UTF-8");

            Log.e("HttpGetParameters", AppConfig.AMAZON_URL.getValue(context));

            se.setContentType("application/json; charset=UTF-8");
            post.setEntity(se);

            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            // Any status outside 200–299, such as 302 or 500, reports the generic error and
            // returns before the body is read.
            if (status < 200 || status >= 300) {
                Log.e(this.getClass().getSimpleName(), "HTTP status: " + status);
                reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.msgGenericError));
                return;
            }
            HttpEntity respEntity = response.getEntity();
            responseBody = EntityUtils.toString(respEntity);
              Log.v(this.getClass().getSimpleName(), "xxxxxxxrespEntityxxxxxxxxx"+ responseBody);
            BeanRespuesta objRespuesta = new BeanRespuesta();
            // The empty bean created on the line above is replaced by the parsed one.
            objRespuesta = BeanMapper.fromJson(responseBody, BeanRespuesta.class);
            setResult(objRespuesta);


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "Error: " + e.getMessage());
            reportStatus(AppConstants.ResultCode.ERROR_MSG, context.getString(StringIds.msgGenericError));
        } finally {
            // Runs on every path, including the early return for a bad status, so the client's
            // connections are released.
            client.getConnectionManager().shutdown();
        }
    }


            @Override
            public void runRequest() {
        executeRequest();
            }

    @Override
    public void onRequestDone() {
        // A stored result always reports code 2 with an empty message, whatever the reply
        // contains.
        if (getResult() != null ) {
            AppConstants.ResultCode code = AppConstants.ResultCode.fromCode(2);

            reportStatus(code, "");
        }

    }

    @Override
    public boolean checkNetwork(){
        if ((!NetworkUtils.isConnected(context)) ) {

            // Offline, this shows a toast instead of reporting a status.
            ToastUtils.show(context, "En estos momentos su equipo no tiene buena señal, vuelva a intentar");
            return false;
        }else
            return true;
    }
    }
