// Stand-in for OneSignal's user (see com.onesignal.OneSignal).
package com.onesignal.user;

import com.onesignal.user.subscriptions.IPushSubscription;

import java.util.Map;

public interface IUserManager {
    String getOnesignalId();

    String getExternalId();

    IPushSubscription getPushSubscription();

    void addTag(String key, String value);

    /** The tags set on this device. */
    Map<String, String> getTags();
}
