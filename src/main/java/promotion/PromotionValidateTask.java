/*
 * Validates a promotion request on the server by posting a ValidarPromocionRequest through the
 * getvalidarPromocion service call, as an HttpTask. checkNetwork stops the task with a
 * no-connection error when offline. sendRequest builds an OkHttp client and a Retrofit service
 * with 60-second timeouts and executes the call on the calling thread. A 200 stores the response
 * body as the result. Other codes and exceptions report ERROR_MSG without a result.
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
import pe.com.renlerel.bean.promocion.ValidarPromocionRequest;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Response;
import retrofit2.Retrofit;

public class PromotionValidateTask extends HttpTask {
	
	private ValidarPromocionRequest validationRequest;
	
	private Context context5;
	
	public PromotionValidateTask(Context context, ValidarPromocionRequest validationRequest,ActivityKind activity,
			int requestCode) {
		super(context, "...", activity, requestCode,false);
		context5=context;
		this.validationRequest=validationRequest;		
	}

	protected void sendRequest() {
		
		try{
			
			String url = AppHelper.getServerUrl(context5);
			
			

	        // Connect and read timeouts are each 60 seconds, so a stalled server can hold the task
	        // for up to about two minutes.
	        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
	                                               .connectTimeout(60, TimeUnit.SECONDS)
	                                               .readTimeout(60, TimeUnit.SECONDS)
	                                               .build();

	        Log.i(getClass().getSimpleName(),"suConnectHttp URL: "+url+"api/promocion/validarPromo");
	        
	        final Retrofit retrofit = new Retrofit.Builder()
	                                      .baseUrl(url)
	                                      .addConverterFactory(JsonConverters.create())
	                                      .client(okHttpClient)
	                                 .build();
	        
	        final STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);        
	                
	        final Response response = service.getvalidarPromocion(validationRequest).execute();   
	        
	        // Only a 200 stores a result; every other status goes to the error branch.
	        if (response.code() == 200){
	        	
	        	Log.i(getClass().getSimpleName(),"Json Response = "+BeanMapper.toJson(response.body()));	        		
				
				// Even on success the status reported is ERROR_NOMSG with an empty message. The
				// validation outcome is carried only by the stored body.
				reportStatus(ResultCode.ERROR_NOMSG,"");
				setResult(response.body());
				
	        }else{		
				
	        	// The error body is logged and then dropped; the reported message keeps only the
	        	// code.
	        	Log.e(getClass().getSimpleName(),"error code "+response.code()+" - "+response.errorBody().string());
	        	reportStatus(ResultCode.ERROR_MSG,"Error code:"+response.code());
			}	        
			
			
		}catch(Exception e){
			e.printStackTrace();
			// Exceptions, including timeouts, report the generic request-error string.
			reportStatus(ResultCode.ERROR_MSG, context5.getString(StringIds.msg_request_error));
			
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
		
		boolean b = NetworkUtils.isNetworkAvailable(context5);
		
		if (!b) {
			reportStatus(ResultCode.ERROR_MSG, context5.getString(StringIds.msg_no_connection));
			return false;
		}else{
			return true;
		}
		
	}

}
