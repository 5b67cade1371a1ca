// Stand-in for OneSignal's user (see com.onesignal.OneSignal).
package com.onesignal.user;

import com.onesignal.user.subscriptions.IPushSubscription;

public interface IUserManager {
    String getOnesignalId();

    String getExternalId();

    IPushSubscription getPushSubscription();

    void addTag(String key, String value);
}
