/*
 * Gives callers an executor, a serial executor and a future result, and runs tasks on the main
 * thread.
 */
package app.executor;

import java.util.concurrent.Executor;

import dispatch.FutureResult;

public interface ExecutorProvider {
    Executor getExecutor();
    SequentialExecutor getSerialExecutor();
    void executeOnMainThread(Runnable runnable);
    FutureResult getFuture();
}
