/*
 * Posts a maximum-priority push notification built from a received bean, picks its sound from the
 * ongoing-service JSON saved in preferences, and offers helpers to clear that JSON and cancel
 * notifications. showPushNotification clears the app's notifications and configures the builder.
 * It then calls applyRingtone before build(), so on API levels below 26 the chosen sound is
 * already on the builder when the notification is built. On API 26 and above the sound is instead
 * played directly as a Ringtone. The notification type serves as the notification id, and
 * cancelNotification removes a notification by that id.
 */
package app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fenlero.client.taxidirectocliente.R;

import app.model.PrefsUtils;
import app.model.UiUtils;

import app.config.RemoteConfig;

import app.notification.NotificationChannelHelper;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.push.BeanNotificationOS;

public class NotificationHelper {

    /**
     * Muestra una notificación push en el dispositivo.
     *
     * @param notification Bean con los datos de la notificación recibida.
     * @param pending Intent a disparar al tocar la notificación.
     * @param context Contexto necesario para el NotificationManager.
     */
    public static void showPushNotification(BeanNotificationOS notification, PendingIntent pending, Context context) {
        Log.e("SDOneSignalPush", "-----> fnNotificarMensaje");
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling everything first keeps earlier pushes from piling up behind the new one.
        manager.cancelAll();

        // The ticker text is the mg_optional_ticket format string with the company name string
        // filled in.
        String titulo = String.format(context.getString(R.string.mg_optional_ticket),
                context.getString(R.string.mg_company_name));

        // The builder starts with setSound(null), and applyRingtone replaces that only below API
        // 26, where a sound set on the builder is used instead of the channel's sound.
        NotificationCompat.Builder builder = new NotificationChannelHelper(context)
                .createChannelBuilder("NOTIFICATION_CHANNEL")
                .setTicker(titulo)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setColorized(true)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBody()))
                .setColor(UiUtils.getColor(context, R.color.colorPrimary))
                .setContentIntent(pending)
                .setSound(null);

        builder.setSmallIcon(R.drawable.vector_icon_company);

        // PRIORITY_MAX matters below API 26; from API 26 on, the channel's importance governs how
        // the notification is shown.
        builder.setPriority(Notification.PRIORITY_MAX);

        applyRingtone(context, builder, notification.getType());

        Log.e("fnNotificarMensaje", "INFORMACION DE ID MENSAJE PUSH: " + notification.getIdNotification());
        // The type is passed as the notification id, so a later push of the same type replaces
        // this one. The id logged above is not the one used here.
        manager.notify(notification.getType(), builder.build());
    }

    /**
     * Asigna el ringtone según el estado del servicio en curso guardado, si lo hay.
     */
    private static void applyRingtone(Context context, NotificationCompat.Builder builder, int type) {
        // An empty string means no service is saved and leads to the default-sound branch. A null
        // result would throw at isEmpty.
        String json = PrefsUtils.getPreference(context, "ServicioCurso");
        // Appending a raw resource id to this prefix gives an android.resource URI for the bundled
        // sound, for example pkg + R.raw.servicio_llegada.
        String pkg = "android.resource://" + context.getPackageName() + "/";

        if (!json.isEmpty()) {
            BeanServicioEnCurso servicio = BeanMapper.fromJson(json, BeanServicioEnCurso.class);
            Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            // States 2 and 4 pick servicio_llegada. State 6 picks servicio_inicio and state 14
            // picks servicio_llego_al_destino unless RemoteConfig silences them. Any other state
            // keeps the system default notification URI.
            switch (servicio.getFlagEstado()) {
                case 2:
                case 4:
                    uri = Uri.parse(pkg + R.raw.servicio_llegada);
                    break;
                case 6:
                    if (!RemoteConfig.isStartStatusSilenced(context)) {
                        uri = Uri.parse(pkg + R.raw.servicio_inicio);
                    }
                    break;
                case 14:
                    if (!RemoteConfig.isEndStatusSilenced(context)) {
                        uri = Uri.parse(pkg + R.raw.servicio_llego_al_destino);
                    }
                    break;
            }
            // Below API 26 the sound goes on the builder. When RemoteConfig asks for the default
            // notification, RingtoneManager's default URI overrides the state-based choice.
            if (Build.VERSION.SDK_INT < 26) {
                builder.setSound(RemoteConfig.isUseDefaultNotification(context)
                        ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : uri);
            } else {
                Log.e(context.getClass().getSimpleName(), "RINGTONE 1");
                new RingtoneManager(context).stopPreviousRingtone();
                // The same default-versus-state choice as the older-API branch, but the result is
                // played immediately as a Ringtone tagged with notification usage.
                Uri resolved = RemoteConfig.isUseDefaultNotification(context)
                        ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : uri;
                Ringtone ringtone = RingtoneManager.getRingtone(context, resolved);
                ringtone.setAudioAttributes(
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build());
                ringtone.play();
            }
        } else {
            // With no saved service the base URI is already the system default, so both choices
            // below give the default notification sound.
            Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            if (Build.VERSION.SDK_INT < 26) {
                builder.setSound(RemoteConfig.isUseDefaultNotification(context)
                        ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : uri);
            } else {
                Uri resolved = RemoteConfig.isUseDefaultNotification(context)
                        ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : uri;
                Log.e(context.getClass().getSimpleName(), "RINGTONE 2");
                Ringtone ringtone = RingtoneManager.getRingtone(context, resolved);
                ringtone.setAudioAttributes(
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build());
                ringtone.play();
            }
        }
    }

    /**
     * Limpia el campo ServicioCurso en las preferencias privadas.
     *
     * @param context Contexto de la aplicación.
     */
    public static void clearServicioCurso(Context context) {
        // This stores an empty string rather than removing the key; applyRingtone treats an empty
        // value as no service in progress.
        PrefsUtils.setPreferencePrivate(context, "ServicioCurso", "");
    }

    /**
     * Quita todas las notificaciones de la app.
     */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager)
                context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Cancela la notificación con el identificador especificado.
     *
     * @param context    Contexto de la aplicación.
     * @param idNotification Identificador de la notificación a cancelar.
     */
    public static void cancelNotification(Context context, int idNotification) {
        NotificationManager manager = (NotificationManager)
                context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Ids match the type passed to notify in showPushNotification, so passing a notification
        // type cancels that push.
        manager.cancel(idNotification);
    }
}
