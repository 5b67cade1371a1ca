package events;

import java.util.Observable;

/**
 * App-wide event bus: one shared Observable. Screens add themselves with addObserver and receive
 * each published value in update(): an SMS code (String) from SMSReceiver, a push
 * (BeanNotificationOS) from the notification handlers, and null when the app comes back to the
 * foreground on the home screen. Observers run on the publishing thread.
 */
public class EventNotifier extends Observable {

    private static EventNotifier instance;

    public static synchronized EventNotifier getInstance() {
        if (instance == null) {
            instance = new EventNotifier();
        }
        return instance;
    }

    /**
     * Hands the value to every observer.
     */
    public void publish(Object value) {
        setChanged();
        notifyObservers(value);
    }

    /**
     * Tells the observers that the app is in front again; they receive null.
     */
    public void onAppForeground() {
        publish(null);
    }
}
