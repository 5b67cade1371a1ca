/*
 * A Retrofit interface with one GET call, sent relative to the base URL with format=json, whose
 * response body is converted into a BeanIP.
 */
package pe.com.renlerel.http;

import pe.com.renlerel.bean.BeanIP;

import retrofit2.Call;
import retrofit2.http.GET;

public interface HttpIP$IGetPublicIP {

    @GET("?format=json")
    Call<BeanIP> sendMail();
}
