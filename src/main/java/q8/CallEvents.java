package q8;

import com.lanlera.callscreen.themes.call.Call2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the call layer and the events CallManager sends them, on the main thread.
 */
public class CallEvents {

    public interface Listener {
        /**
         * The call was added or its state changed.
         */
        void onCallChanged(Call2 call);

        /**
         * The call's details (number, capabilities, conference) may have changed; also sent with
         * every state change.
         */
        void onCallUpdated(Call2 call);

        /**
         * The last call ended, with its DisconnectCause code, or the service stopped (-1).
         */
        void onCallServiceStatus(int reason);
    }

    // A listener may remove itself while an event is being sent.
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    void add(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void remove(Listener listener) {
        listeners.remove(listener);
    }

    void callChanged(Call2 call) {
        for (Listener listener : listeners) {
            listener.onCallChanged(call);
        }
    }

    void callUpdated(Call2 call) {
        for (Listener listener : listeners) {
            listener.onCallUpdated(call);
        }
    }

    void serviceStatus(int reason) {
        for (Listener listener : listeners) {
            listener.onCallServiceStatus(reason);
        }
    }
}
