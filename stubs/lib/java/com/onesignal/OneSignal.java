// Stand-in for the OneSignal push SDK (com.onesignal:OneSignal 5), which needs Firebase Cloud
// Messaging and OneSignal's servers. It keeps the user, its tags and its push subscription in
// memory, and hands a push payload to the app's notification service extension (named in the
// manifest's com.onesignal.NotificationServiceExtension meta-data) as the SDK would on arrival.
package com.onesignal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.onesignal.debug.IDebugManager;
import com.onesignal.notifications.INotificationServiceExtension;
import com.onesignal.notifications.internal.ReceivedEvent;
import com.onesignal.user.IUserManager;
import com.onesignal.user.internal.UserManager;

import org.json.JSONObject;

public final class OneSignal {
    public static final IDebugManager Debug = new IDebugManager();
    public static IUserManager User = new UserManager();
    private static Context appContext;
    private static String appId;

    private OneSignal() {
    }

    public static void initWithContext(Context context, String applicationId) {
        // A new start of the app on a fresh install (each test under Robolectric) has no user yet.
        if (appContext != context.getApplicationContext()) User = new UserManager();
        appContext = context.getApplicationContext();
        appId = applicationId;
    }

    public static IUserManager getUser() {
        return User;
    }

    /**
     * A push arrives: the extension named in the manifest gets it; true when it prevented the
     * default display.
     */
    public static boolean receiveNotification(String notificationId, JSONObject additionalData) throws Exception {
        ApplicationInfo info = appContext.getPackageManager()
                .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
        String extension = info.metaData.getString("com.onesignal.NotificationServiceExtension");
        INotificationServiceExtension receiver = (INotificationServiceExtension) Class.forName(extension)
                .getDeclaredConstructor().newInstance();
        ReceivedEvent event = new ReceivedEvent(appContext, notificationId, additionalData);
        receiver.onNotificationReceived(event);
        return event.isDefaultPrevented();
    }
}
