// Stand-in for OneSignal's push subscription (see com.onesignal.OneSignal).
package com.onesignal.user.subscriptions;

public interface IPushSubscription {
    String getId();

    String getToken();

    boolean getOptedIn();

    void optIn();

    void addObserver(IPushSubscriptionObserver observer);
}
