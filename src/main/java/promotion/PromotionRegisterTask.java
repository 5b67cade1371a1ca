/*
 * Registers a promotion on the server by sending a BeanPromocionSend as an HttpTask. Unlike the
 * fetch tasks, it passes the localized processing message and true to the superclass. sendRequest
 * builds an OkHttp client and a Retrofit service, logs the request as JSON, and executes the call
 * synchronously. The status code then selects the outcome. A 200 stores the success body. A 400
 * stores the parsed BeanServerError. Any other code reports an error and stores nothing.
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
import pe.com.renlerel.bean.promocion.BeanPromocionSend;
import pe.com.renlerel.bean.bean.BeanServerError;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Response;
import retrofit2.Retrofit;

public class PromotionRegisterTask extends HttpTask {
	
	private BeanPromocionSend registerRequest;
	
	private Context context3;
	
	public PromotionRegisterTask(Context context, BeanPromocionSend registerRequest,ActivityKind activity,
			int requestCode) {
		super(context, context.getString(StringIds.msg_processing), activity, requestCode,true);	
		context3=context;
		this.registerRequest=registerRequest;
				
	}

	protected void sendRequest() {
		
		try{			
						
			String url = AppHelper.getServerUrl(context3);
			
			
	        final OkHttpClient client = new OkHttpClient.Builder()
	                                     .connectTimeout(60, TimeUnit.SECONDS)
	                                     .readTimeout(60, TimeUnit.SECONDS)
	                                     .build();	          	        
	        
	        Log.i(getClass().getSimpleName(),"suConnectHttp URL: "+url+"api/promocion/wmRegistrarPromocion");
			Log.i(getClass().getSimpleName(),"REQUEST: "+ BeanMapper.toJson(registerRequest));
	        
	        final Retrofit retrofit = new Retrofit.Builder()
	                           .baseUrl(url)
	                           .addConverterFactory(JsonConverters.create())
	                           .client(client)
	                      .build();
			
	                
	        final STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
	        final Response response = service.subRegistrarPromocion(registerRequest).execute();		        
            
	        int code = response.code();

			// Holds either the success body or the parsed server error, so setResult is called
			// once after the switch for both cases.
			Object r=null;
	        switch(code){
                case 200 :
                    Log.i(getClass().getSimpleName(), "Json Response 200 = " + BeanMapper.toJson(response.body()));
                    reportStatus(ResultCode.OK_NOMSG, "OK");
                    r=response.body();
                    break;
                case 400:
					// An OkHttp response body can be read only once, so the text is kept in a
					// variable and reused for both the log and the parsing.
					String body=response.errorBody().string();
                    Log.i(getClass().getSimpleName(), "Json Response 400 = " + body);
                    // A 400 reports ERROR_NOMSG yet still yields a result, so callers tell success
                    // from rejection by the result's type: a 400 with a JSON error body leaves a
                    // BeanServerError as the result.
                    reportStatus(ResultCode.ERROR_NOMSG, "OK");
					r=BeanMapper.fromJson(body, BeanServerError.class);
                    break;
                default:
                    Log.e(getClass().getSimpleName(), "error code " + response.code() + " - " + response.errorBody().string());
                    reportStatus(ResultCode.ERROR_MSG, "Error code:" + response.code());
                    // Returning here skips setResult, so codes other than 200 and 400, such as
                    // 500, leave no result.
                    return;

            }
			setResult(r);
			
		}catch(Exception e){
			e.printStackTrace();
			// The exception text is concatenated directly; when getMessage() is null the message
			// reads "Error :null".
			reportStatus(ResultCode.ERROR_MSG, "Error :"+e.getMessage());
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
		
		boolean b = NetworkUtils.isNetworkAvailable(context3);
		
		if (!b) {
			reportStatus(ResultCode.ERROR_MSG, context3.getString(StringIds.msg_no_connection));
			return false;
		}else{
			return true;
		}
		
	}

}
