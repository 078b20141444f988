package in.torvenor.sdk.kyc.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide list of SDK screens that take callbacks (TorvenorVideoFragment registers itself when
 * its views are bound). A listener is kept once, however often it registers.
 */
public final class CallbackRegistry {
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();

    private final List<Listener> listeners = new ArrayList<>();

    private CallbackRegistry() {
    }

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Marker for screens registered here. */
    public interface Listener {
    }
}
