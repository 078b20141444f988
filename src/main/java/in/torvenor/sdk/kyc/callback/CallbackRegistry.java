package in.torvenor.sdk.kyc.callback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide list of SDK screens that take callbacks (TorvenorVideoFragment registers itself when
 * its views are bound). A listener is kept once, however often it registers.
 */
public final class CallbackRegistry {
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();

    /**
     * Weak references let a registered screen still be collected. Cleared entries are dropped the
     * next time contains runs.
     */
    private final List<WeakReference<Listener>> listeners = new ArrayList<>();

    private CallbackRegistry() {
    }

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized because contains also prunes the list. A null listener is ignored.
     */
    public synchronized void register(Listener listener) {
        if (listener != null && !contains(listener)) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    private boolean contains(Listener listener) {
        boolean found = false;
        for (Iterator<WeakReference<Listener>> it = listeners.iterator(); it.hasNext(); ) {
            Listener held = it.next().get();
            if (held == null) {
                it.remove();
            } else if (held.equals(listener)) {
                found = true;
            }
        }
        return found;
    }

    /** Marker for screens registered here. */
    public interface Listener {
    }
}
