// Stand-in for OneSignal's push subscription observer (see com.onesignal.OneSignal).
package com.onesignal.user.subscriptions;

public interface IPushSubscriptionObserver {
    void onPushSubscriptionChange(PushSubscriptionChangedState state);
}
