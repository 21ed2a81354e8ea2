// Stand-in for androidx.room.rxjava3.RxRoom of room-rxjava3, which the registry does not serve:
// only createSingle, which the DAO calls.
package androidx.room.rxjava3;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Single;

/**
 * Only createSingle exists here; room-rxjava3's RxRoom also builds Flowable and Observable query
 * streams.
 */
public final class RxRoom {

    private RxRoom() {
    }

    /**
     * A Single that runs the query on subscription; a null result or an EmptyResultSetException
     * from the callable arrives as an EmptyResultSetException error.
     */
    public static <T> Single<T> createSingle(final Callable<? extends T> callable) {
        return Single.create(emitter -> {
            try {
                final T result = callable.call();
                if (result == null) {
                    throw new EmptyResultSetException("Query returned empty result set");
                }
                emitter.onSuccess(result);
            } catch (EmptyResultSetException e) {
                emitter.tryOnError(e);
            }
        });
    }
}
