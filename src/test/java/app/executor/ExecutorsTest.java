/*
 * Checks MainThreadExecutor under Robolectric. Main-thread tasks run only when the test idles the
 * main looper. The serial executor and the future go through the Executor passed to the
 * constructor, and here that Executor only collects runnables in pending. Each test therefore runs
 * queued work by hand and can check what is still waiting between steps.
 */
package app.executor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecutorsTest {

    private final List<Runnable> pending = new ArrayList<>();
    /**
     * pending::add is the wrapped executor, so nothing handed to it runs until a test removes an
     * entry and runs it.
     */
    private final MainThreadExecutor executors = new MainThreadExecutor(pending::add);

    @Test
    public void getExecutorPostsToTheMainLooper() {
        List<Looper> ran = new ArrayList<>();
        executors.getExecutor().execute(() -> ran.add(Looper.myLooper()));
        // The list is still empty before idling, which shows the task was posted rather than run
        // inline.
        assertTrue(ran.isEmpty());

        shadowOf(getMainLooper()).idle();
        assertEquals(1, ran.size());
        assertSame(getMainLooper(), ran.get(0));
    }

    @Test
    public void executeOnMainThreadFromAnotherThread() throws InterruptedException {
        List<Thread> ran = new ArrayList<>();
        // The task is posted from a separate thread, which is joined before idling, yet it must
        // still run on the main looper's thread.
        Thread other = new Thread(() -> executors.executeOnMainThread(() -> ran.add(Thread.currentThread())));
        other.start();
        other.join();

        shadowOf(getMainLooper()).idle();
        assertEquals(1, ran.size());
        assertSame(getMainLooper().getThread(), ran.get(0));
    }

    @Test
    public void serialExecutorRunsOneAtATimeInOrder() {
        List<String> order = new ArrayList<>();
        SequentialExecutor serial = executors.getSerialExecutor();
        serial.execute(() -> order.add("first"));
        serial.execute(() -> order.add("second"));
        // Two tasks give only one pending entry, because the second waits in the serial queue
        // until the first ends.
        assertEquals(1, pending.size());
        assertTrue(serial.isBusy());

        pending.remove(0).run();
        // Running the first task hands the second to pending, so there is again one entry and the
        // executor is still busy.
        assertEquals(1, pending.size());
        assertTrue(serial.isBusy());
        pending.remove(0).run();
        assertTrue(pending.isEmpty());
        assertFalse(serial.isBusy());
        assertEquals(List.of("first", "second"), order);
    }

    @Test
    public void futureGivesTheResultOfItsWork() throws Exception {
        Future<Integer> future = executors.getFuture().submit(() -> 6 * 7);
        assertFalse(future.isDone());

        pending.remove(0).run();
        assertEquals(Integer.valueOf(42), future.get());
        // Once the future's work has run, the serial executor reports idle.
        assertFalse(executors.getSerialExecutor().isBusy());
    }
}
