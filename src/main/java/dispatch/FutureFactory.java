/*
 * Wraps an Executor in a FutureResult.
 */
package dispatch;

import java.util.concurrent.Executor;

/**
 * Creates the FutureResult that runs its work on a given executor.
 */
public final class FutureFactory {

    private FutureFactory() {
    }

    public static FutureResult create(Executor executor) {
        return new FutureResult(executor);
    }
}
