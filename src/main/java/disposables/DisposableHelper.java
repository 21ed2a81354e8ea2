/*
 * Static helpers that manage a Disposable held in an AtomicReference slot, with the DISPOSED
 * constant as a terminal marker. Each setter works by compare-and-set. When the slot holds
 * DISPOSED, the incoming value is disposed instead of stored, so nothing stays alive in a closed
 * slot.
 */
package disposables;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.ProtocolViolationException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public enum DisposableHelper implements Disposable {

    DISPOSED;

    /**
     * Returns true only to the caller whose getAndSet installed DISPOSED, so under a race the
     * previous value is disposed exactly once. A null previous value still counts as true.
     */
    public static boolean dispose(AtomicReference field) {
        Disposable current = (Disposable) field.get();
        Disposable d = DISPOSED;

        // The plain read skips the atomic write when the slot is already closed.
        if (current != d) {
            current = (Disposable) field.getAndSet(d);
            if (current != d) {
                if (current != null) {
                    current.dispose();
                }

                return true;
            }
        }

        return false;
    }

    public static boolean replace(AtomicReference field, Disposable d) {

        for (;;) {
            Disposable current = (Disposable) field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }

            // This fails if another thread changed the slot since the read, and the loop then
            // rereads and rechecks for DISPOSED. The displaced value is not disposed here.
            if (field.compareAndSet(current, d)) {
                return true;
            }
        }
    }

    /**
     * Like replace, but the value it displaces is disposed after the swap succeeds.
     */
    public static boolean set(AtomicReference field, Disposable d) {
        for (;;) {
            Disposable current = (Disposable) field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }

            if (field.compareAndSet(current, d)) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
    }

    /**
     * Succeeds only from null. Otherwise d is disposed, and a protocol violation is reported
     * unless the slot was already DISPOSED.
     */
    public static boolean setOnce(AtomicReference field, Disposable d) {
        Objects.requireNonNull(d, "d is null");

        if (!field.compareAndSet(null, d)) {
            d.dispose();
            if (field.get() != DISPOSED) {
                reportDisposableSet();
            }
            return false;
        }
        return true;
    }

    public static boolean isSentinel(Disposable disposable) {
        return disposable == DISPOSED;
    }

    /**
     * The error is reported through RxJavaPlugins.onError instead of being thrown, so setOnce
     * still returns false to its caller.
     */
    public static void reportDisposableSet() {
        RxJavaPlugins.onError(new ProtocolViolationException("Disposable already set!"));
    }

    @Override
    public void dispose() {
        // deliberately no-op
    }

    @Override
    public boolean isDisposed() {
        // Always true, so a slot holding the sentinel reads as disposed, and
        // SequentialDisposable.isDisposed depends on that.
        return true;
    }
}
