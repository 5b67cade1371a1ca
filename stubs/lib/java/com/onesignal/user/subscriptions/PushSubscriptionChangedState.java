// Stand-in for OneSignal's push subscription change (see com.onesignal.OneSignal).
package com.onesignal.user.subscriptions;

public class PushSubscriptionChangedState {
    private final PushSubscriptionState previous;
    private final PushSubscriptionState current;

    public PushSubscriptionChangedState(PushSubscriptionState previous, PushSubscriptionState current) {
        this.previous = previous;
        this.current = current;
    }

    public PushSubscriptionState getPrevious() {
        return previous;
    }

    public PushSubscriptionState getCurrent() {
        return current;
    }

    @Override
    public String toString() {
        return "PushSubscriptionChangedState{previous=" + previous + ", current=" + current + "}";
    }
}
