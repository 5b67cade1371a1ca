// Stand-in for OneSignal's user, kept in memory (see com.onesignal.OneSignal).
package com.onesignal.user.internal;

import com.onesignal.user.IUserManager;
import com.onesignal.user.subscriptions.IPushSubscription;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UserManager implements IUserManager {
    private final String onesignalId = UUID.randomUUID().toString();
    private final PushSubscription pushSubscription = new PushSubscription();
    private final Map<String, String> tags = new HashMap<>();

    @Override
    public String getOnesignalId() {
        return onesignalId;
    }

    /**
     * Always empty, the SDK's value when no external ID is set; nothing here sets one.
     */
    @Override
    public String getExternalId() {
        return "";
    }

    @Override
    public IPushSubscription getPushSubscription() {
        return pushSubscription;
    }

    @Override
    public void addTag(String key, String value) {
        tags.put(key, value);
    }

    @Override
    public Map<String, String> getTags() {
        return new HashMap<>(tags);
    }
}
