/*
 * Runs the precargo-promotion check for one client as an HttpTask, through the
 * getPromocionPrecargoCliente service call. checkNetwork gates the request and reports a
 * no-connection error when the network is down. sendRequest builds an OkHttp client and a Retrofit
 * service on the configured server URL and executes the call synchronously. A 200 reports OK_NOMSG
 * and stores the body as the result. Other codes and exceptions report ERROR_MSG and leave the
 * result unset.
 */
package promotion;

import android.content.Context;
import android.util.Log;

import app.config.AppHelper;
import app.taxi.map.NetworkUtils;
import converter.JsonConverters;
import app.net.HttpTask;
import res.StringIds;
import app.model.AppConstants.ActivityKind;
import app.model.AppConstants.ResultCode;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Response;
import retrofit2.Retrofit;

public class PromotionPrecargoCheckTask extends HttpTask {
	
	/**
	 * Both fields are final and set once in the constructor, so one task instance always checks
	 * the same client.
	 */
	private final int clientId;
	
	private final Context context4;
	
	public PromotionPrecargoCheckTask(Context context, int clientId,ActivityKind activity,
			int requestCode) {
		super(context, "...", activity, requestCode,false);
		context4=context;
		this.clientId=clientId;		
	}

	protected void sendRequest() {
		
		try{
			
			String url = AppHelper.getServerUrl(context4);
			
			

	        // Uses 60-second connect and read timeouts; the client is rebuilt per request.
	        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
	                                               .connectTimeout(60, TimeUnit.SECONDS)
	                                               .readTimeout(60, TimeUnit.SECONDS)
	                                               .build();

            Log.i(getClass().getSimpleName(),"suConnectHttp URL: "+url+"api/Promocion/validarPrecargoPromocion?idCliente="+clientId);

	        final Retrofit retrofit = new Retrofit.Builder()
	                                      .baseUrl(url)
	                                      .addConverterFactory(JsonConverters.create())
	                                      .client(okHttpClient)
	                                 .build();
	        final STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);        
	                
	        final Response response = service.getPromocionPrecargoCliente(clientId).execute();   
	        
	        // Only exactly 200 counts as success; another 2xx code such as 204 takes the error
	        // branch.
	        if (response.code() == 200){
	        	
	        	Log.i(getClass().getSimpleName(),"Json Response = "+BeanMapper.toJson(response.body()));	        		
				
				reportStatus(ResultCode.OK_NOMSG, "OK");
				setResult(response.body());
				
	        }else{		
				
	        	// The server's error text goes to the log only; the reported message carries just
	        	// the numeric code, e.g. "Error code:500".
	        	Log.e(getClass().getSimpleName(),"error code "+response.code()+" - "+response.errorBody().string());
	        	reportStatus(ResultCode.ERROR_MSG,"Error code:"+response.code());
			}	        
			
			
		}catch(Exception e){
			e.printStackTrace();
			// Any exception, including a failure while reading errorBody above, is reported with
			// the generic request-error string.
			reportStatus(ResultCode.ERROR_MSG, context4.getString(StringIds.msg_request_error));
			
		}		
		
	}

	@Override
	public void runRequest() {		
		sendRequest();
	}

	@Override
	public void onRequestDone() {
		
	}

	@Override
	public boolean checkNetwork() {
		
		boolean b = NetworkUtils.isNetworkAvailable(context4);
		
		if (!b) {
			reportStatus(ResultCode.ERROR_MSG, context4.getString(StringIds.msg_no_connection));
			return false;
		}else{
			return true;
		}
		
	}

}
