/*
 * Fetches the signed-in client's services for an incoming push. runRequest refreshes the client
 * through ApplicationClass, requests that client's services tagged with the push's idNotification,
 * and stores the reply. onRequestDone hands the stored value, possibly null, together with the
 * original notification to the listener. The class never reports a status or message, so failures
 * reach the listener only as a null service.
 */
package tasks;

import android.content.Context;
import android.util.Log;

import app.config.AppHelper;
import app.net.HttpTask;

import com.fenlero.client.ApplicationClass;

import converter.JsonConverters;

import app.taxi.map.NetworkUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanServicioEnLinea;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Fetches the client's services in progress for a push (GET api/usuario/wmObtenerServiciosV2 with
 * the client id and the push's idNotification) and hands them, with the push, to the listener on
 * the main thread. Without a signed-in client, a network or a reply, the listener gets null.
 */
public class ServiceRequestTask extends HttpTask {

    private ServiceRequestListener listener;
    private BeanNotificationOS notification;

    public ServiceRequestTask(Context context, ServiceRequestListener listener, BeanNotificationOS notification) {
        // Uses the one-argument HttpTask constructor, so no progress message or request code is
        // passed as in the other tasks.
        super(context);
        this.listener = listener;
        this.notification = notification;
    }

    @Override
    public void runRequest() {
        try {
            BeanClienteUsuario cliente = ApplicationClass.getApp().refreshClienteUsuario();
            // Without a refreshed client, no request is made and the result stays unset.
            if (cliente == null) {
                return;
            }
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppHelper.getServerUrl(context))
                    .addConverterFactory(JsonConverters.create())
                    .build();
            // Both ids are sent as strings; for example, idCliente 42 becomes "42".
            Response<BeanServicioEnLinea> response = retrofit.create(STLogicRetrofit.class)
                    .obtenerServiciosV2(String.valueOf(cliente.getIdCliente()), String.valueOf(notification.getIdNotification()))
                    .execute();
            // Only 200 stores the reply; other codes are just logged and leave the result unset.
            if (response.code() == 200) {
                setResult(response.body());
            } else {
                Log.e(getClass().getSimpleName(), "error code " + response.code());
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <ServiceRequestTask>: " + e.getMessage());
        }
    }

    @Override
    public void onRequestDone() {
        Log.i(getClass().getSimpleName(), "Response: " + BeanMapper.toJson(getResult()));
        // The cast accepts null, so the listener must handle a null service on every failure path.
        listener.recuperarServicio((BeanServicioEnLinea) getResult(), notification);
    }

    @Override
    public boolean checkNetwork() {
        // Returns false without reporting any message, unlike the other tasks' checkNetwork.
        return NetworkUtils.isConnected(context);
    }

    /**
     * recuperarServicio receives the reply, or null, together with the notification that triggered
     * the lookup.
     */
    public interface ServiceRequestListener {
        void recuperarServicio(BeanServicioEnLinea beanServicioEnLinea, BeanNotificationOS beanNotificationOS);
    }
}
