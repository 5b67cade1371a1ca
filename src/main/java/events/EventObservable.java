package events;

import java.util.Observable;

/**
 * App-wide event hub: screens add themselves as observers and get each published push
 * notification (a BeanNotificationOS) in update(). The app coming to the foreground is published
 * with no argument, which observers of notifications skip.
 */
public class EventObservable extends Observable {

    private static final EventObservable instance = new EventObservable();

    public static EventObservable getInstance() {
        return instance;
    }

    public void publish(Object event) {
        setChanged();
        notifyObservers(event);
    }

    public void onAppForeground() {
        publish(null);
    }
}
