package jalmerex.sdk.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the event lists that cloud command 6169 pushes until the SDK dispatches them, and logs
 * each dispatched event (the code names no stats id for them).
 */
public class ConchEventDispatcher {

    private static final ConchEventDispatcher instance = new ConchEventDispatcher();

    private final List<List<String>> pending = new ArrayList<>();

    public static ConchEventDispatcher getInstance() {
        return instance;
    }

    public synchronized void dispatch(List<String> events) {
        pending.add(new ArrayList<>(events));
    }

    public void dispatch() {
        List<List<String>> events;
        synchronized (this) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (List<String> list : events) {
            for (String event : list) {
                KcLog.d("ConchEventDispatcher", event);
            }
        }
    }
}
