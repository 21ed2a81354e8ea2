/*
 * Supplies an executor that hands work to the Android main thread, a serial executor wrapped
 * around the executor given to the constructor, and a future result built from that serial
 * executor. All three are fixed when the object is constructed.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import dispatch.FutureFactory;
import dispatch.FutureResult;

import serial.SerialExecutor;

public class MainThreadExecutor implements ExecutorProvider{

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each command is posted to the main looper's queue, so it runs later on the main thread, even
     * when execute is called from the main thread.
     */
    private final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            MainThreadExecutor.this.mainHandler.post(command);
        }
    };
    private final SerialExecutor serialExecutor;
    private final FutureResult future;

    public MainThreadExecutor(Executor executor) {
        this.serialExecutor = new SerialExecutor(executor);
        // This must come after the serial executor is assigned, because the future is built from
        // it.
        this.future = FutureFactory.create(serialExecutor);
    }

    @Override
    public Executor getExecutor() {
        return mainExecutor;
    }

    @Override
    public void executeOnMainThread(Runnable runnable) {
        ExecutorUtils.execute(this,runnable);
    }
    @Override
    public FutureResult getFuture() {
        return future;
    }

    @Override
    public SerialExecutor getSerialExecutor() {
        return serialExecutor;
    }
}
