// Stand-in for OneSignal's received-notification event (see com.onesignal.OneSignal).
package com.onesignal.notifications;

import android.content.Context;

public interface INotificationReceivedEvent {
    Context getContext();

    IDisplayableMutableNotification getNotification();

    void preventDefault(boolean discard);
}
