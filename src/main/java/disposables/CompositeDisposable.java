/*
 * Collects Disposables so they can be released together, or removed one at a time, and can be
 * emptied by clear and reused. A volatile flag gives a lock-free fast path, and each change
 * rechecks it while holding the lock on this object. After dispose has run, each later add
 * disposes its argument and returns false, and each remove returns false.
 */
package disposables;

import io.reactivex.rxjava3.exceptions.CompositeException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import io.reactivex.rxjava3.disposables.Disposable;
import core.DisposableContainer;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public final class CompositeDisposable implements Disposable, DisposableContainer {

    /**
     * The first add creates this list, and dispose and clear set it back to null. LinkedList keeps
     * duplicates, and remove drops only the first match.
     */
    List disposables;

    volatile boolean disposed;

    @Override
    public boolean remove(Disposable disposable) {
        Objects.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            // Rechecked under the lock because dispose may run between the unlocked read and
            // getting the monitor.
            if (disposed) {
                return false;
            }

            List set = disposables;
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean removeAndDispose(Disposable d) {
        // Only an item that was actually held is disposed, so a foreign item, or a call after
        // dispose, leaves d untouched.
        if (remove(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean add(Disposable disposable) {
        Objects.requireNonNull(disposable, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List list = disposables;
                    if (list == null) {
                        list = new LinkedList();
                        disposables = list;
                    }
                    list.add(disposable);
                    return true;
                }
            }
        }
        // Reached only after dispose, so an item that can no longer be stored is released rather
        // than left alive.
        disposable.dispose();
        return false;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List list;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // The flag is set and the list detached in one locked step, so a racing add either
            // lands in the detached list or sees disposed.
            disposed = true;
            list = disposables;
            disposables = null;
        }
        // Items are disposed after the monitor is released, so their dispose code runs without
        // holding this container's lock.
        disposeAll(list);
    }

    /**
     * Disposes the held items but, unlike dispose, leaves this container usable for new adds.
     */
    public void clear() {
        if (disposed) {
            return;
        }
        List list;
        synchronized (this) {
            if (disposed) {
                return;
            }
            list = disposables;
            // Only the list is detached, and the next add builds a new one.
            disposables = null;
        }
        disposeAll(list);
    }

    void disposeAll(List list) {
        if (list == null) {
            return;
        }
        // Every item is disposed even if some throw; only a fatal error stops the loop. A single
        // failure is rethrown through wrapOrThrow; several become a CompositeException.
        List exceptions = null;
        for (Object o : list) {
            try {
                ((Disposable)o).dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                if (exceptions == null) {
                    exceptions = new ArrayList();
                }
                exceptions.add(ex);
            }
        }
        if (exceptions != null) {
            if (exceptions.size() == 1) {
                throw ExceptionHelper.wrapOrThrow((Throwable)exceptions.get(0));
            }
            throw new CompositeException(exceptions);
        }

    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
