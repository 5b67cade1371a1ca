// Stand-in for OneSignal's notification (see com.onesignal.OneSignal).
package com.onesignal.notifications;

import org.json.JSONObject;

public interface IDisplayableMutableNotification {
    String getNotificationId();

    JSONObject getAdditionalData();
}
