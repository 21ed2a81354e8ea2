package contextholder;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextRegistry {

    private volatile Context context;
    private final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * A listener added after a context is set is called with it immediately, after registration,
     * so a context set meanwhile reaches it too.
     */
    public final void addListener(ContextListener listener) {
        listeners.add(listener);
        Context current = context;
        if (current != null) {
            listener.onContextChanged(current);
        }
    }

    public final void setContext(Context context) {
        this.context = context;

        // CopyOnWriteArraySet iterates a snapshot, so listeners added during this loop are not
        // called.
        for (ContextListener listener : listeners) {
            listener.onContextChanged(context);
        }
    }

    /**
     * Listeners are not notified of the clear.
     */
    public final void clearContext() {
        context = null;
    }
}
