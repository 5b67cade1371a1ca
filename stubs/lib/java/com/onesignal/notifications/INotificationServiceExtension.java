// Stand-in for OneSignal's notification service extension (see com.onesignal.OneSignal).
package com.onesignal.notifications;

public interface INotificationServiceExtension {
    void onNotificationReceived(INotificationReceivedEvent event);
}
