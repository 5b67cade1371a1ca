package notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenlero.client.broadcast.Notification;

import java.util.ArrayList;
import java.util.List;

import app.model.PrefsUtils;
import app.push.NotificationHelper;
import events.EventNotifier;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanServicioEnLinea;
import pe.com.renlerel.bean.push.BeanNotificationOS;

/**
 * Pushes about a service (assigned, arrived, started, cancelled, new destination ...). The service
 * the push names, as the server lists it among the client's services in progress (pool trips
 * included), becomes the stored "ServicioCurso"; the push is shown, and tapping it opens the ride
 * through broadcast.Notification (the app's start screen when the service is no longer listed);
 * last, the push is published on the event bus for the open screens.
 */
public class NotificationServiceDispatcher {

    private static NotificationServiceDispatcher instance;
    private final Context context;

    private NotificationServiceDispatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationServiceDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationServiceDispatcher(context);
        }
        return instance;
    }

    public void dispatch(BeanNotificationOS notification, BeanServicioEnLinea serviciosEnLinea) {
        BeanServicioEnCurso servicio = findServicio(serviciosEnLinea, notification.getIdServicio());
        PendingIntent pending;
        if (servicio != null) {
            String json = BeanMapper.toJson(servicio);
            PrefsUtils.setPreference(context, "ServicioCurso", json);
            Intent intent = new Intent(context, Notification.class);
            intent.putExtra("jsonNotification", json);
            intent.putExtra("idServicio", servicio.getIdServicio());
            pending = PendingIntent.getBroadcast(context, notification.getType(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pending = NotificationHandler.openAppIntent(context, notification.getType());
        }
        NotificationHelper.showPushNotification(notification, pending, context);
        EventNotifier.getInstance().publish(notification);
    }

    private BeanServicioEnCurso findServicio(BeanServicioEnLinea serviciosEnLinea, int idServicio) {
        if (serviciosEnLinea == null) {
            return null;
        }
        List<BeanServicioEnCurso> servicios = new ArrayList<>();
        if (serviciosEnLinea.getLstServiciosEnCurso() != null) {
            servicios.addAll(serviciosEnLinea.getLstServiciosEnCurso());
        }
        if (serviciosEnLinea.getLstServiciosPoolColectivo() != null) {
            servicios.addAll(serviciosEnLinea.getLstServiciosPoolColectivo());
        }
        for (BeanServicioEnCurso servicio : servicios) {
            if (servicio.getIdServicio() == idServicio) {
                return servicio;
            }
        }
        return null;
    }
}
