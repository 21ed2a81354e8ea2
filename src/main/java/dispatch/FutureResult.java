/*
 * Runs Callables on a fixed executor and gives back their Futures.
 */
package dispatch;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * A source of futures whose work runs on one executor.
 */
public final class FutureResult {

    private final Executor executor;

    FutureResult(Executor executor) {
        this.executor = executor;
    }

    /** Runs task on the executor; the returned future gives its result or its failure. */
    public <T> Future<T> submit(Callable<T> task) {
        // FutureTask keeps any exception the task throws, and get() rethrows it as an
        // ExecutionException.
        FutureTask<T> future = new FutureTask<T>(task);
        // An executor that refuses the task throws here, and no future is returned.
        executor.execute(future);
        return future;
    }
}
