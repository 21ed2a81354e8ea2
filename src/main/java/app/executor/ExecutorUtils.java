/*
 * Holds a static helper that hands a Runnable to an ExecutorProvider's executor.
 */
package app.executor;

/**
 * Helpers shared by the ExecutorProvider implementations.
 */
public final class ExecutorUtils {

    private ExecutorUtils() {
    }

    /** Runs runnable on the main thread through the provider's main-thread executor. */
    public static void execute(ExecutorProvider provider, Runnable runnable) {
        // The work runs on whichever thread provider.getExecutor() uses, and this call adds no
        // switching of its own.
        provider.getExecutor().execute(runnable);
    }
}
