// Stand-in for OneSignal's received-notification event (see com.onesignal.OneSignal).
package com.onesignal.notifications.internal;

import android.content.Context;

import com.onesignal.notifications.IDisplayableMutableNotification;
import com.onesignal.notifications.INotificationReceivedEvent;

import org.json.JSONObject;

public class ReceivedEvent implements INotificationReceivedEvent, IDisplayableMutableNotification {
    private final Context context;
    private final String notificationId;
    private final JSONObject additionalData;
    private boolean defaultPrevented;

    public ReceivedEvent(Context context, String notificationId, JSONObject additionalData) {
        this.context = context;
        this.notificationId = notificationId;
        this.additionalData = additionalData;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public IDisplayableMutableNotification getNotification() {
        return this;
    }

    /**
     * This stub ignores discard; in the OneSignal SDK, true also discards the notification so it
     * cannot be displayed later.
     */
    @Override
    public void preventDefault(boolean discard) {
        defaultPrevented = true;
    }

    @Override
    public String getNotificationId() {
        return notificationId;
    }

    @Override
    public JSONObject getAdditionalData() {
        return additionalData;
    }

    public boolean isDefaultPrevented() {
        return defaultPrevented;
    }
}
