package core;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Holds Disposables: adds them, and removes them with or without disposing them.
 */
public interface DisposableContainer {

    /** Adds d, or disposes it if this container is already disposed; true if it was added. */
    boolean add(Disposable d);

    /** Removes d without disposing it; true if it was held. */
    boolean remove(Disposable d);

    /** Removes d and disposes it; true if it was held. */
    boolean removeAndDispose(Disposable d);
}
