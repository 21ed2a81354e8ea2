/*
 * Wraps an Executor so that submitted tasks run strictly one after another. execute queues each
 * task in a wrapper whose finally step calls scheduleNext. scheduleNext polls the next wrapper
 * into active and hands it to the executor. The task queue and active are shared between callers
 * and the executor thread, so every method that touches them holds the instance lock.
 */
package serial;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.executor.SequentialExecutor;

/**
 * Runs its tasks one at a time, in the order given, on the wrapped executor. It is busy while a
 * task is queued or running.
 */
public class SerialExecutor implements SequentialExecutor {

    private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
    private final Executor executor;
    /**
     * The wrapper currently handed to the executor; null means nothing is running and the next
     * execute must start the chain.
     */
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(final Runnable command) {
        // Each task hands on to the next when it ends, even if it throws.
        tasks.add(new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        // When a task is already active, the new one waits in the queue until the running
        // wrapper's finally step polls it.
        if (active == null) {
            scheduleNext();
        }
    }

    /**
     * Runs on the caller's thread from execute and on the executor thread from each wrapper's
     * finally step. An empty queue sets active to null, which returns the executor to idle.
     */
    synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }

    @Override
    public synchronized boolean isBusy() {
        return active != null || !tasks.isEmpty();
    }
}
