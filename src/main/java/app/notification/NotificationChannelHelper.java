/*
 * Builds and registers Android notification channels from a BeanChannel description, and hands out
 * NotificationCompat builders bound to a channel id. createChannel maps the bean's importance,
 * description, sound and lock-screen secrecy onto a NotificationChannel and registers it with the
 * system NotificationManager. createChannelBuilder returns a builder that posts to that id on API
 * 26 and above. Callers create the channel first, then post through a builder for the same id.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import pe.com.selnelia.bean.BeanChannel;

public class NotificationChannelHelper {
    private Context context;

    public NotificationChannelHelper(Context c){
        context=c;
    }


    public void createChannel(BeanChannel channel) {
        // An importance of 0 falls back to IMPORTANCE_LOW, so the bean cannot request
        // IMPORTANCE_NONE, whose value is 0; for example 0 becomes IMPORTANCE_LOW while
        // IMPORTANCE_HIGH is kept.
        int IMPORTANCE = channel.getImportance() != 0 ? channel.getImportance() : NotificationManager.IMPORTANCE_LOW;

        // Create the NotificationChannel
        NotificationChannel notificationChannel = new NotificationChannel(channel.getIdChannel(), channel.getNameChannel(), IMPORTANCE);

        notificationChannel.setDescription(channel.getDescriptionChannel());
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(true);
        notificationChannel.setImportance(IMPORTANCE);
        // With a sound URI, the sound plays with alarm usage and sonification content; with none,
        // the channel is made silent rather than keeping the system default sound.
        if (channel.getSound() != null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();

            notificationChannel.setSound(channel.getSound(), audioAttributes);
        } else {
            notificationChannel.setSound(null, null);
        }

        // Secret channels hide their notifications on the lock screen; all others show full
        // content there.
        if (channel.isSecret()) {
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        } else {
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Register the channel with the system
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public NotificationCompat.Builder createChannelBuilder(String channelId) {
        NotificationCompat.Builder builder = null;
        // Below API 26 there are no channels, so an empty id is passed and the builder ignores it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context,"");
        }

        return builder;
    }

}
