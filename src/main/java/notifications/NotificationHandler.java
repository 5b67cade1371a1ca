package notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.push.NotificationHelper;
import events.EventNotifier;

import pe.com.renlerel.bean.push.BeanNotificationOS;

/**
 * Pushes that name no service (messages from the company): the push is shown, tapping it opens
 * the app at its start screen, and it is published on the event bus for the open screens.
 */
public class NotificationHandler {

    private static NotificationHandler instance;
    private final Context context;

    private NotificationHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationHandler getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHandler(context);
        }
        return instance;
    }

    public void handle(BeanNotificationOS notification) {
        NotificationHelper.showPushNotification(notification, openAppIntent(context, notification.getType()), context);
        EventNotifier.getInstance().publish(notification);
    }

    /**
     * Opens the app's launch screen, which routes by the stored session and service.
     */
    static PendingIntent openAppIntent(Context context, int requestCode) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
