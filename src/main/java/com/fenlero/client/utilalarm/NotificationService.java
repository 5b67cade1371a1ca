/*
 * Builds and posts a notification that opens ModalAeropuertoActivity when tapped, once for every
 * intent handled by onHandleIntent. On API 26 and above it first makes sure a high-importance,
 * vibrating channel exists, then builds a big-text notification in the app's primary color, posts
 * it under id 0 and promotes the service to the foreground with that same notification under
 * notificationId. Below API 26 it builds a plainer notification with the default alarm sound and
 * posts it under notificationId. formatCurrentDate supplies the date that the API 26+ path shows
 * as content info.
 */
package com.fenlero.client.utilalarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fenlero.client.activity.v2.util.ModalAeropuertoActivity;

import app.notification.NotificationChannelHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.model.UiUtils;

import mx.openpay.android.R;

/**
 * IntentService hands each start intent to onHandleIntent on a single background worker thread,
 * one at a time, and stops itself once its queue is empty.
 */
public class NotificationService extends IntentService {

    /**
     * Static, so it is shared by every instance; nothing in this class changes it, so both the
     * foreground notification and the pre-API-26 notification use id 1.
     */
    private static int notificationId =1;
    private PendingIntent contentIntent;
    private NotificationManager notificationManager;
    /**
     * Assigned only on the pre-API-26 path; the API 26+ path builds a local variable of the same
     * name, which shadows this field.
     */
    Notification notification;
    private String currentDate;

    /**
     * Returns the current local date as a two-digit day, a two-digit month and a four-digit year
     * separated by slashes, formatted with the default locale.
     */
    public String formatCurrentDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(
                "dd/MM/yyyy",
                Locale.getDefault()
        );

        return df.format(c.getTime());
    }

    /**
     * IntentService requires a name for its worker thread, and "SERVICE" is used for it.
     */
    public NotificationService() {
        super("SERVICE");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The app name serves as both the channel id and the channel name, so changing that string
        // creates a new channel rather than reusing the existing one and its settings.
        String ns = getApplicationContext().getString(R.string.app_name);

        Context context = getApplicationContext();

        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both branches share this intent, but the activity flags are set only on the API 26+
        // path.
        Intent notificationIntent = new Intent(this, ModalAeropuertoActivity.class);

        Resources res = getResources();

        // Only the pre-API-26 builder uses this sound.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

        currentDate= formatCurrentDate();


        // Becomes the ticker on the API 26+ path and the content text on the older path.
        String sizeText=getString(com.fenlero.client.taxidirectocliente.R.string.nc_otro);

        // API 26 and above: notification channel and foreground service

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The id of the channel.
            String id = ns;
            // The user-visible name of the channel.
            CharSequence name = ns;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Vibration settings take effect only when the channel is first created; an existing
            // channel with this id is reused unchanged, so editing the pattern does not reach
            // devices that already have the channel.
            NotificationChannel mChannel = mNotificationManager.getNotificationChannel(id);
            if (mChannel == null) {
                mChannel = new NotificationChannel(id, name, importance);

                mChannel.enableVibration(true);

                // Alternating off and on durations in milliseconds: wait 100, vibrate 200, pause
                // 300, and so on.
                long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};

                mChannel.setVibrationPattern(pattern);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, id);

            // If the activity is already on top, it receives the intent through onNewIntent
            // instead of being created again.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);



            PendingIntent pendingIntentActivity;

            // From API 31 a PendingIntent must declare its mutability; with request code 0 and
            // FLAG_UPDATE_CURRENT, the same PendingIntent is reused and its extras are replaced
            // each time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntentActivity = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntentActivity = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            String title="Directo " + currentDate;
            String msg1="Bienvenido a Lima \uD83D\uDEEC \uD83C\uDF89";
            String msg2="Ingresa aquí para ubicar nuestro módulo. Recuerda, no cobramos por demoras ni tiempo de espera.";

            // On API 26+ the channel controls the sound, so setSound(null) on the builder does not
            // silence a channel that has a default sound.
            NotificationCompat.Builder builder = mBuilder;
            builder.setTicker(sizeText)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setColorized(true)
                    .setContentTitle(msg1)
                    .setContentText(msg2)
                    .setContentInfo(title).setStyle(
                                new NotificationCompat.BigTextStyle()
                                        .bigText(msg2)
                    )
                    .setColor(UiUtils.getColor(context, com.fenlero.client.taxidirectocliente.R.color.colorPrimary))
                    .setContentIntent(pendingIntentActivity)
                    .setSound(null);
            builder.setSmallIcon(com.fenlero.client.taxidirectocliente.R.drawable.vector_icon_company);
            // The value 2 equals NotificationCompat.PRIORITY_MAX.
            builder.setPriority(2);
            Notification notification = builder.build();


            int baseNotificationId = 0;
            // The notification is posted under id 0 here and then again under notificationId by
            // startForeground below, so it goes out under two ids.
            mNotificationManager.notify(baseNotificationId, notification);

            int foregroundServiceType=1024;
            // The three-argument overload, which passes a service type, is used only from API 33;
            // earlier releases take the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                startForeground(notificationId, notification, foregroundServiceType);
            } else {

                startForeground(notificationId, notification);
            }

        }
        else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Notifications below API 26 have no channel, so the builder's alarm sound plays, and
            // the title falls back to the app name.
            notification = new NotificationCompat.Builder(this)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(com.fenlero.client.taxidirectocliente.R.drawable.ic_call_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(res, com.fenlero.client.taxidirectocliente.R.drawable.ic_phone_android))
                    .setSound(alarmSound)
                    .setAutoCancel(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setCategory("service")
                    .setContentText(sizeText)
                    .build();

            // Because the id is fixed, each new call replaces the previous notification instead of
            // stacking a new one.
            notificationManager.notify(notificationId, notification);

        }

    }

}
