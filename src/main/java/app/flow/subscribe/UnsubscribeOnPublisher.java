/*
 * Wraps each subscriber so that a downstream cancel does not cancel the upstream on the cancelling
 * thread. The upstream cancel is handed to the scheduler as a direct task. An AtomicBoolean flag
 * makes cancel take effect once. Once it is set, signals still arriving from upstream are kept
 * from the downstream. Requests pass through on the caller's thread.
 */
package app.flow.subscribe;

import java.util.concurrent.atomic.AtomicBoolean;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Cancels the upstream on the given scheduler once the downstream cancels.
 */
public final class UnsubscribeOnPublisher extends Flowable {

    final Flowable source;

    final Scheduler scheduler;

    public UnsubscribeOnPublisher(Flowable source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(Subscriber s) {
        // A new wrapper per subscription, so each cancel flag belongs to one subscriber.
        source.subscribe(new UnsubscribeOnSubscriber(s, scheduler));
    }

    /**
     * The boolean becomes true on cancel; after that onNext and completion are dropped and errors
     * go to RxJavaPlugins.onError instead of downstream.
     */
    static final class UnsubscribeOnSubscriber extends AtomicBoolean
            implements FlowableSubscriber, Subscription {

        final Scheduler scheduler;

        final Subscriber downstream;

        Subscription upstream;

        UnsubscribeOnSubscriber(Subscriber actual, Scheduler scheduler) {
            this.downstream = actual;
            this.scheduler = scheduler;
        }

        @Override
        public void onError(Throwable t) {
            // After cancel the downstream no longer expects signals, so the error goes to the
            // global RxJavaPlugins handler and is not lost.
            if (get()) {
                RxJavaPlugins.onError(t);
            } else {
                downstream.onError(t);
            }
        }

        @Override
        public void onComplete() {
            if (!get()) {
                downstream.onComplete();
            }
        }

        @Override
        public void onNext(Object t) {
            if (!get()) {
                downstream.onNext(t);
            }
        }

        @Override
        public void cancel() {
            // compareAndSet lets only the first of several cancels schedule a task.
            if (compareAndSet(false, true)) {
                // The upstream cancel runs in CancelTask on scheduler, not on the cancelling thread.
                scheduler.scheduleDirect(new CancelTask());
            }
        }

        final class CancelTask implements Runnable {

            @Override
            public void run() {
                // upstream is set in onSubscribe before the downstream ever receives this
                // Subscription, so any cancel comes after it exists.
                upstream.cancel();
            }

        }

        @Override
        public void onSubscribe(Subscription s) {
            // validate refuses a second upstream while one is already held, and then the
            // downstream is not told again.
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void request(long n) {
            // Forwarded directly with no checks; only cancel is moved onto the scheduler.
            upstream.request(n);
        }
    }
}
