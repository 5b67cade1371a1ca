// Stand-in for OneSignal's push subscription (see com.onesignal.OneSignal): opting in gives it an
// id and a token, and the observers hear of the change on the main thread afterwards.
package com.onesignal.user.internal;

import android.os.Handler;
import android.os.Looper;

import com.onesignal.user.subscriptions.IPushSubscription;
import com.onesignal.user.subscriptions.IPushSubscriptionObserver;
import com.onesignal.user.subscriptions.PushSubscriptionChangedState;
import com.onesignal.user.subscriptions.PushSubscriptionState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushSubscription implements IPushSubscription {
    private final List<IPushSubscriptionObserver> observers = new ArrayList<>();
    private String id = "";
    private String token = "";
    private boolean optedIn;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public boolean getOptedIn() {
        return optedIn;
    }

    @Override
    public void optIn() {
        if (optedIn) return;
        PushSubscriptionState previous = new PushSubscriptionState(id, token, false);
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            token = UUID.randomUUID().toString();
        }
        optedIn = true;
        PushSubscriptionChangedState change = new PushSubscriptionChangedState(previous,
                new PushSubscriptionState(id, token, true));
        // As with the real service, the change is reported later, not inside optIn.
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IPushSubscriptionObserver observer : new ArrayList<>(observers)) {
                observer.onPushSubscriptionChange(change);
            }
        });
    }

    @Override
    public void addObserver(IPushSubscriptionObserver observer) {
        observers.add(observer);
    }
}
