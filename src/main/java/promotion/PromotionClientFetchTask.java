/*
 * Fetches a client's promotion data from the server as an HttpTask. checkNetwork reports an error
 * and returns false when no network is available. runRequest performs the call through
 * sendRequest, which builds an OkHttp client and a Retrofit service for the configured server URL
 * and requests the promotion for clientId. On HTTP 200 it reports OK_NOMSG and stores the response
 * body as the task result. Any other status, or any exception, only reports ERROR_MSG and sets no
 * result.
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

public class PromotionClientFetchTask extends HttpTask {
	
	private int clientId;
	
	private Context context2;
	
	public PromotionClientFetchTask(Context context, int clientId,ActivityKind activity,
			int requestCode) {
		super(context, "...", activity, requestCode,false);
		context2=context;
		this.clientId=clientId;		
	}

	protected void sendRequest() {
		
		try{
			
			String url = AppHelper.getServerUrl(context2);
			
			

	        // Connect and read each time out after 60 seconds; a new client and Retrofit instance
	        // are built on every request, and nothing is shared between tasks.
	        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
	                                               .connectTimeout(60, TimeUnit.SECONDS)
	                                               .readTimeout(60, TimeUnit.SECONDS)
	                                               .build();

            Log.i(getClass().getSimpleName(),"suConnectHttp URL: "+url+"api/promocion/wmObtenerPromocionCliente?idCliente="+clientId);

	        final Retrofit retrofit = new Retrofit.Builder()
	                                      .baseUrl(url)
	                                      .addConverterFactory(JsonConverters.create())
	                                      .client(okHttpClient)
	                                 .build();
	        final STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);        
	                
	        // execute() blocks the calling thread until a response arrives or a timeout throws,
	        // which lands in the catch below.
	        final Response response = service.getPromocionCliente(clientId).execute();   
	        
	        if (response.code() == 200){
	        	
	        	Log.i(getClass().getSimpleName(),"Json Response = "+BeanMapper.toJson(response.body()));	        		
				
				reportStatus(ResultCode.OK_NOMSG, "OK");
				setResult(response.body());
				
	        }else{		
				
	        	// The error body is read only for the log; the caller gets just the status code in
	        	// the message.
	        	Log.e(getClass().getSimpleName(),"error code "+response.code()+" - "+response.errorBody().string());
	        	reportStatus(ResultCode.ERROR_MSG,"Error code:"+response.code());
			}	        
			
			
		}catch(Exception e){
			e.printStackTrace();
			// Network failures, timeouts and body-read errors all end here with the generic
			// request-error string.
			reportStatus(ResultCode.ERROR_MSG, context2.getString(StringIds.msg_request_error));
			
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
		
		boolean b = NetworkUtils.isNetworkAvailable(context2);
		
		if (!b) {
			reportStatus(ResultCode.ERROR_MSG, context2.getString(StringIds.msg_no_connection));
			return false;
		}else{
			return true;
		}
		
	}

}
