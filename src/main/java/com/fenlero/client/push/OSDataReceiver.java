/*
 * Receives OneSignal notifications, suppresses their default display when they carry additional
 * data, and turns that data into a BeanNotificationOS. A ServiceRequestTask then fetches the
 * related service and calls back recuperarServicio. That callback drops notifications the
 * application reports as duplicates and passes the rest to initNotification. initNotification
 * routes by type to NotificationServiceDispatcher or NotificationHandler, or to a logout path that
 * clears local data, restarts the app from its launch intent and sends a logout request to the
 * server.
 */
package com.fenlero.client.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Keep;

import tasks.ServiceRequestTask;

import com.fenlero.client.ApplicationClass;
import com.onesignal.notifications.IDisplayableMutableNotification;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import app.config.AppHelper;

import app.model.AppConstants;
import app.model.PrefsUtils;

import org.json.JSONObject;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanServicioEnLinea;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.http.TaxiServiceHttp;

import si.AppDao;

import notifications.NotificationHandler;
import notifications.NotificationServiceDispatcher;

@Keep
public class OSDataReceiver implements INotificationServiceExtension
     ,ServiceRequestTask.ServiceRequestListener
{
    /**
     * Process id handed to TaxiServiceHttp together with the logout request.
     */
    private final int PROCESS_CERRAR_SESSION = 101;

    /**
     * Clears, in this order, the local tables, favourites, XML combo and text fields, the
     * in-memory user and the stored clients. Returns the result of borrarClientes, or false if any
     * step throws. Steps already done are not undone, and a false result stops subGotoTipoRegistro
     * from restarting the app.
     */
    private boolean subBorrarDatosDeSession(){

        boolean subBDBorrarTodosClientes;
        try{
            ApplicationClass app = ApplicationClass.getApp();
            AppDao daoHelper = new AppDao(app);

            //Borrar bd
            daoHelper.borrarDatosBD();

            //Favoritos
            daoHelper.borrarFavoritos();

            //Borrar XMLCombo
            daoHelper.borrarCamposXMLCombo();

            //Borrar XMLCombo Items
            daoHelper.borrarCamposXMLComboItems();

            //Borrar XMLTexto
            daoHelper.borrarCamposXMLTexto();

            //Borrar cliente en memoria
            ApplicationClass.getApp().setCurrentUsuario(null);

            //Eliminar fecha descarga diaria
            subBorrarFechaDescargaDiaria();

            //Borrar clientes
            subBDBorrarTodosClientes = daoHelper.borrarClientes();
        }catch(Exception e){
            Log.e(getClass().getSimpleName(),"ERROR <>:" + e.getMessage() );
            subBDBorrarTodosClientes = false;
        }
        return subBDBorrarTodosClientes;
    }

    private void subBorrarFechaDescargaDiaria(){
        PrefsUtils.setPreference(
                ApplicationClass.getApp(),
                "",
                "");
    }

    private void subGotoTipoRegistro(){
        // The restart only happens when the wipe reports success.
        if( subBorrarDatosDeSession() ){

            try{
                Context ct = ApplicationClass.getApp();

                Intent intentInicio =
                        ct.getPackageManager().getLaunchIntentForPackage(ct.getPackageName());

                // CLEAR_TOP drops activities above the launcher one. NEW_TASK is required because
                // the application context is not an Activity.
                intentInicio.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentInicio.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ct.startActivity(intentInicio);
            }catch(Exception e)	{
                Log.e("ActivityGestor", "NexActivityGestor.exitApplication", e);
            }
        }
    }

    /**
     * Reads the client, runs the local wipe and restart, then sends the logout request with the
     * client marked as logged out. Any exception ends the sequence and is only logged.
     */
    private void subHttpCerrarSession() {
        try{
            // The client is read before subGotoTipoRegistro, which sets the current user to null
            // and deletes the stored clients. This way the logout request is built from the client
            // as it was before the wipe.
            BeanClienteUsuario beanCliente = ApplicationClass.getApp().refreshClienteUsuario();
            subGotoTipoRegistro();

            beanCliente.setLogout(true);

            String paramsUsuario = BeanMapper.toJson(beanCliente);
            ApplicationClass ctx = ApplicationClass.getApp();
            new TaxiServiceHttp(ctx, PROCESS_CERRAR_SESSION).cerrarSesion(
                    paramsUsuario
                    , AppConstants.ActivityKind.CUSTOM_ACTIVITY
            );
        }catch(Exception e){
            Log.e(getClass().getSimpleName(), "Error <subHttpCerrarSession>: " + e.getMessage());
        }
    }

    /**
     * Routes by notification type. Types 2, 4–8, 10, 12 and 23 go to the dispatcher together with
     * the fetched service. Types 1, 3 and 9 go to the handler, and type 13 ends
     * the session. Any other type is ignored. beanNotificationOS must not be null, since nothing
     * here catches the failure.
     */
    public void initNotification(BeanNotificationOS beanNotificationOS, BeanServicioEnLinea beanServicioEnLinea){

        Log.d("SDOneSignalPush","-----> "+beanNotificationOS.getType());
        Log.e("SDOneSignalPush","" + BeanMapper.toJson(beanNotificationOS));
        ApplicationClass ctx = ApplicationClass.getApp();

        switch (beanNotificationOS.getType() ){

            // Types 2 and 8 end in the same dispatch call as the types listed under case 4.
            case 2:
            case 8:

                Log.d("SDOneSignalPush","-----> "+beanNotificationOS.getType());
                Log.d("SDOneSignalPush","-----> "+beanNotificationOS.getType());
                Log.e("SDOneSignalPush","" + BeanMapper.toJson(beanNotificationOS));

                Log.d("SDOneSignalPush","-----> "+beanNotificationOS.getType());
                NotificationServiceDispatcher
                        .getInstance(ctx)
                        .dispatch(beanNotificationOS, beanServicioEnLinea);
            break;

            case 1:
                NotificationHandler.getInstance(ctx).handle(beanNotificationOS);

                Log.d("SDOneSignalPush","-----> "+beanNotificationOS.getType());
                Log.d("SDOneSignalPush","-----> "+beanNotificationOS.getType());
                Log.e("SDOneSignalPush","" + BeanMapper.toJson(beanNotificationOS));
            break;

            case 3:
                NotificationHandler.getInstance(ctx).handle(beanNotificationOS);

                Log.d("SDOneSignalPush","-----> "+beanNotificationOS.getType());
                Log.d("SDOneSignalPush","-----> "+beanNotificationOS.getType());
                Log.e("SDOneSignalPush","" + BeanMapper.toJson(beanNotificationOS));
            break;

            case 9:
                NotificationHandler.getInstance(ctx).handle(beanNotificationOS);

                Log.d("SDOneSignalPush","-----> "+beanNotificationOS.getType());
                Log.e("SDOneSignalPush","" + BeanMapper.toJson(beanNotificationOS));
            break;

            case 13:
                //Cierre de Session
                AppHelper.cancelWakeUpAlarm(ctx);
                subHttpCerrarSession();
                Log.d("SDOneSignalPush","----->  CERRARSESION");
            break;

            case 4:
            case 5:
            case 6:
            case 7:
            case 10:
            case 12:
            case 23:
                Log.d("SDOneSignalPush","-----> "+beanNotificationOS.getType());
                NotificationServiceDispatcher
                        .getInstance(ctx)
                        .dispatch(beanNotificationOS, beanServicioEnLinea);
                break;
        }
    }

    @Override
    public void onNotificationReceived(INotificationReceivedEvent notificationReceiver) {

        String JSON = null;
        BeanNotificationOS beanNotificationOS = null;

        try {
            Log.e("OSDataReceiver", "onNotificationReceived");
            IDisplayableMutableNotification notification = notificationReceiver.getNotification();
            JSONObject jsonObject = notification.getAdditionalData();
            JSON = jsonObject.toString();

            Log.e("SDOneSignalJSON", "id = " + notification.getNotificationId() + " - " + JSON);

            // Processing continues only for non-empty data. If getAdditionalData returns null,
            // toString throws, the catch prints the trace, and preventDefault is never called.
            if (!JSON.isEmpty()){

                // preventDefault(true) stops OneSignal from displaying the notification itself,
                // leaving any visible reaction to the handlers reached through initNotification.
                notificationReceiver.preventDefault(true);
                beanNotificationOS = BeanMapper.fromJson(JSON, BeanNotificationOS.class);
                Log.e("SDOneSignalPush", "Request : " + BeanMapper.toJson(beanNotificationOS));
                ApplicationClass ctx = ApplicationClass.getApp();
                // execute() starts the request. Its listener callback is recuperarServicio on this
                // instance, which receives the fetched service along with this parsed
                // notification.
                ServiceRequestTask serviceRequest = new ServiceRequestTask(ctx, this, beanNotificationOS);
                serviceRequest.execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recuperarServicio(BeanServicioEnLinea beanServicioEnLinea, BeanNotificationOS beanNotificationOS) {
        Log.e("SDOneSignalPush", "Response : " + BeanMapper.toJson(beanServicioEnLinea));
        if(beanNotificationOS != null){
            ApplicationClass ctx = ApplicationClass.getApp();
            // A null notification skips routing. A notification the application reports as a
            // duplicate for this notification id and service id pair is dropped before
            // initNotification.
            boolean isDuplicate = ctx.isDuplicateNotification(
                    beanNotificationOS.getIdNotification(),
                    beanNotificationOS.getIdServicio()
            );
            if(!isDuplicate){
                initNotification(beanNotificationOS, beanServicioEnLinea);
            }
        }
    }
}
