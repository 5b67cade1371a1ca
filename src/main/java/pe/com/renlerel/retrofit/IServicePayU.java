package pe.com.renlerel.retrofit;

import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.payu.BeanCardPaymentInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Card endpoints used by RegisterCardTask and RevokePaymentTask (paths as their logs name them).
 */
public interface IServicePayU {

    @POST("api/payu/wmRegistrarTarjeta")
    Call<BeanGeneric> saveMethodPayment(@Body BeanCardPaymentInfo cardInfo);

    @POST("api/payment/wmRevokePaymentInfo")
    Call<BeanGeneric> deleteMethodPayment(@Body BeanCardPaymentInfo cardInfo);
}
