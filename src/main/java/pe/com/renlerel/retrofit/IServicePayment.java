package pe.com.renlerel.retrofit;

import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.payu.BeanCardPaymentInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Payment-info endpoints used by GetPaymentTask and UpdateCardTask (paths as their logs name them).
 */
public interface IServicePayment {

    /**
     * The client id travels as the value of the BeanGeneric.
     */
    @POST("api/payment/wmGetPaymentInfo")
    Call<BeanGeneric> getMethodPayment(@Body BeanGeneric clientId);

    @POST("api/payu/wmActualizarTarjeta")
    Call<BeanGeneric> updateMethodPayment(@Body BeanCardPaymentInfo cardInfo);
}
