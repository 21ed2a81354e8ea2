/*
 * Checks SubscribeOnPublisher and UnsubscribeOnPublisher on RxJava 3. It covers the thread that
 * subscription, requests and cancellation run on, and where an error goes when it arrives after
 * cancel. TestScheduler holds scheduled work until triggerActions is called, so each test can
 * inspect the subscriber before and after the scheduled step.
 */
package app.flow.subscribe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.processors.PublishProcessor;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import io.reactivex.rxjava3.subscribers.TestSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowOperatorsTest {

    @Test
    public void subscribesOnTheWorker() throws InterruptedException {
        String caller = Thread.currentThread().getName();
        TestSubscriber<Object> ts = new TestSubscriber<>();
        // The upstream emits the name of the thread it runs on. Schedulers.single names its thread
        // with an "RxSingleScheduler" prefix, which the last assertion relies on.
        new SubscribeOnPublisher(Flowable.fromCallable(() -> Thread.currentThread().getName()),
                Schedulers.single(), true).subscribe(ts);
        // The value arrives on another thread, so await caps the wait at five seconds.
        ts.await(5, TimeUnit.SECONDS);
        ts.assertComplete();
        Object thread = ts.values().get(0);
        assertFalse(caller.equals(thread));
        assertTrue(thread.toString().startsWith("RxSingleScheduler"));
    }

    @Test
    public void requestsBeforeAndAfterTheUpstream() throws InterruptedException {
        TestScheduler scheduler = new TestScheduler();
        // An initial request of 0 means nothing flows until ts.request is called.
        TestSubscriber<Object> ts = new TestSubscriber<>(0L);
        new SubscribeOnPublisher(Flowable.range(1, 3), scheduler, true).subscribe(ts);
        ts.request(2);
        // The subscription is still queued on the scheduler, so the request of 2 cannot be served
        // yet.
        ts.assertEmpty();

        scheduler.triggerActions();
        // After triggerActions exactly the two requested values arrive, which shows the early
        // request was kept and passed upstream.
        ts.assertValues(1, 2);

        // A request from another thread than the worker's waits for the worker.
        Thread other = new Thread(() -> ts.request(1));
        other.start();
        other.join();
        // Still only 1 and 2: the third request waits on the scheduler. assertResult below also
        // checks that the stream completed.
        ts.assertValues(1, 2);
        scheduler.triggerActions();
        ts.assertResult(1, 2, 3);
    }

    @Test
    public void cancelRunsOnTheScheduler() {
        TestScheduler scheduler = new TestScheduler();
        PublishProcessor<Integer> source = PublishProcessor.create();
        TestSubscriber<Object> ts = new TestSubscriber<>();
        new UnsubscribeOnPublisher(source, scheduler).subscribe(ts);
        source.onNext(1);
        ts.cancel();
        // After cancel, 2 is not delivered, yet the source keeps its subscriber until the
        // scheduler runs the cancellation.
        source.onNext(2);
        assertTrue(source.hasSubscribers());

        scheduler.triggerActions();
        // Only the scheduled step removes the subscriber from the source.
        assertFalse(source.hasSubscribers());
        ts.assertValues(1);
    }

    @Test
    public void errorAfterCancelGoesToThePlugins() {
        Consumer<? super Throwable> previous = RxJavaPlugins.getErrorHandler();
        List<Throwable> errors = new ArrayList<>();
        // Errors are captured in a list, and the finally step restores the previous handler so
        // later tests get the usual handling.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            PublishProcessor<Integer> source = PublishProcessor.create();
            TestSubscriber<Object> ts = new TestSubscriber<>();
            new UnsubscribeOnPublisher(source, new TestScheduler()).subscribe(ts);
            ts.cancel();
            IllegalStateException error = new IllegalStateException();
            source.onError(error);
            // The cancelled subscriber sees no error, and the same instance reaches the plugin
            // handler instead.
            ts.assertNoErrors();
            assertSame(error, errors.get(0));
        } finally {
            RxJavaPlugins.setErrorHandler(previous);
        }
    }
}
