/*
 * Holds one Disposable in itself, as an AtomicReference, and passes each call to DisposableHelper.
 * replace swaps without disposing the old value, update disposes it, and dispose closes the slot
 * for good.
 */
package disposables;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

public final class SequentialDisposable extends AtomicReference implements Disposable {

    public SequentialDisposable() {
        // Default constructor
    }

    public SequentialDisposable(Disposable initialDisposable) {
        // lazySet is an ordered store that may reach other threads later than a volatile set
        // would.
        lazySet(initialDisposable);
    }

    public boolean replace(Disposable next) {
        return DisposableHelper.replace(this, next);
    }

    public boolean update(Disposable next) {
        return DisposableHelper.set(this, next);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isSentinel((Disposable) get());
    }

}
