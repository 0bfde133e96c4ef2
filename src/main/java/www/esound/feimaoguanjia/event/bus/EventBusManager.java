package www.esound.feimaoguanjia.event.bus;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's register of event subscribers (screens register while they are open).
 */
public class EventBusManager {
    private static final EventBusManager DEFAULT = new EventBusManager();

    private final Set<Object> subscribers = new CopyOnWriteArraySet<>();

    public static EventBusManager getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
