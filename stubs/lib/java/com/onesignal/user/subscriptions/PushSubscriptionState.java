// Stand-in for OneSignal's push subscription state (see com.onesignal.OneSignal).
package com.onesignal.user.subscriptions;

public class PushSubscriptionState {
    private final String id;
    private final String token;
    private final boolean optedIn;

    public PushSubscriptionState(String id, String token, boolean optedIn) {
        this.id = id;
        this.token = token;
        this.optedIn = optedIn;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public boolean getOptedIn() {
        return optedIn;
    }

    @Override
    public String toString() {
        return "PushSubscriptionState{id=" + id + ", optedIn=" + optedIn + "}";
    }
}
