/*
 * Acts both as a Disposable whose dispose does nothing and as a SimpleQueue that is always empty,
 * returns null from poll and rejects any offer.
 */
package disposables;

import io.reactivex.rxjava3.disposables.Disposable;
import queue.SimpleQueue;

public enum EmptyDisposable implements SimpleQueue, Disposable{

    INSTANCE,

    NEVER;

    @Override
    public boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public Object poll() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void clear() {
        // deliberately no-op
    }

    @Override
    public void dispose() {
        // deliberately no-op
    }

    @Override
    public boolean isDisposed() {
        // Only INSTANCE reports disposed, and NEVER never does.
        return this == INSTANCE;
    }

}
