/*
 * Hands each subscriber a SubscribeOnSubscriber, then subscribes to the source on a worker of the
 * scheduler. The downstream gets its Subscription before that task is scheduled, so it may request
 * or cancel before any upstream exists. Requests made that early are summed in the requested
 * counter. Whichever of onSubscribe and request first sees both the upstream and a non-zero count
 * forwards the sum. With scheduledRequests, requests from threads other than the worker thread are
 * queued on the worker. Terminal events and cancel dispose the worker.
 */
package app.flow.subscribe;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.internal.util.BackpressureHelper;

/**
 * Subscribes to the source on a worker of the given scheduler. When requests are scheduled,
 * requests made on other threads are issued on that worker as well.
 */
public final class SubscribeOnPublisher extends Flowable {

    final Flowable source;

    final Scheduler scheduler;

    /**
     * When true, requests from other threads are moved onto the worker; the subscriber keeps the
     * inverse as nonScheduledRequests.
     */
    final boolean scheduledRequests;

    public SubscribeOnPublisher(Flowable source, Scheduler scheduler, boolean scheduledRequests) {
        this.source = source;
        this.scheduler = scheduler;
        this.scheduledRequests = scheduledRequests;
    }

    @Override
    public void subscribeActual(Subscriber s) {
        Scheduler.Worker w = scheduler.createWorker();
        SubscribeOnSubscriber sos = new SubscribeOnSubscriber(s, w, source, scheduledRequests);
        // Runs before the subscribe task is scheduled, so any request made inside onSubscribe is
        // buffered in requested until the upstream arrives.
        s.onSubscribe(sos);

        // The worker runs sos.run, which records the worker thread and subscribes to the source
        // there.
        w.schedule(sos);
    }

    /**
     * The Thread held by this AtomicReference is the worker thread; it stays null until run
     * starts.
     */
    static final class SubscribeOnSubscriber
            extends AtomicReference<Thread>
            implements FlowableSubscriber, Subscription, Runnable {

        final Subscriber downstream;

        final Scheduler.Worker worker;

        /**
         * Holds the upstream, set once by onSubscribe; cancel also works through it before that
         * happens.
         */
        final AtomicReference<Subscription> subscription;

        /**
         * Sums requests made while no upstream is set; it is reset to 0 when the sum is forwarded.
         */
        final AtomicLong requested;

        Publisher source;

        /**
         * True means every request goes straight to the upstream on the calling thread.
         */
        final boolean nonScheduledRequests;

        SubscribeOnSubscriber(Subscriber actual,
                                    Scheduler.Worker worker,
                                    Publisher source,
                                    boolean scheduledRequests) {
            this.downstream = actual;
            this.worker = worker;
            this.source = source;
            this.subscription = new AtomicReference<Subscription>();
            this.requested = new AtomicLong();
            this.nonScheduledRequests = !scheduledRequests;
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);

            worker.dispose();
        }

        @Override
        public void onComplete() {
            downstream.onComplete();

            worker.dispose();
        }

        @Override
        public void cancel() {
            SubscriptionHelper.cancel(subscription);
            worker.dispose();
        }

        void dispatchRequest(final long n, final Subscription s) {
            // Before run has stored a thread, get() is null, so in scheduled mode every request is
            // queued on the worker.
            if (nonScheduledRequests || Thread.currentThread() == get()) {
                s.request(n);
            } else {
                // The task keeps the subscription and the amount, and calls request(n) when the
                // worker runs it.
                worker.schedule(new SubscribeOnRequestTask(s, n));
            }
        }

        @Override
        public void onSubscribe(Subscription s) {
            // setOnce rejects a second upstream; only the first one gets the buffered count.
            if (SubscriptionHelper.setOnce(subscription, s)) {
                // Once set, request at once if non-zero
                long n = requested.getAndSet(0L);
                if (n != 0L) {
                    dispatchRequest(n, s);
                }
            }
        }

        @Override
        public void request(long n) {
            // Zero or negative amounts fail validate and are not forwarded.
            if (SubscriptionHelper.validate(n)) {
                Subscription s = subscription.get();
                if (s != null) {
                    dispatchRequest(n, s);
                } else {
                    // BackpressureHelper.add caps the sum at Long.MAX_VALUE; requests of 5 and
                    // then 7 before the upstream exists become a single request(12).
                    BackpressureHelper.add(requested, n);
                    // A subscription may have arrived just a bit later
                    // so lets check again to dispatch missed deferred requests

                    s = subscription.get();
                    // Without this second read, a request added just after onSubscribe had drained
                    // the counter would stay buffered and never be sent.
                    if (s != null) {
                        // Only one of onSubscribe() and this call gets a non-zero amount.
                        n = requested.getAndSet(0L);
                        // missed the race to get 0?
                        if (n != 0L) {
                            dispatchRequest(n, s);
                        }
                    }
                }
            }
        }

        @Override
        public void run() {
            // Remember the worker thread so requests made on it are issued directly,
            // then subscribe to the source once.
            lazySet(Thread.currentThread());
            Publisher src = source;
            // Drops the reference to the source once it is read; run is scheduled once per
            // subscriber.
            source = null;
            src.subscribe(this);
        }

        @Override
        public void onNext(Object t) {
            downstream.onNext(t);
        }

        /**
         * Carries one request amount onto the worker so that upstream.request runs on the worker
         * thread.
         */
        static final class SubscribeOnRequestTask implements Runnable {

            final Subscription subscription;
            final long n;

            SubscribeOnRequestTask(Subscription subscription, long n) {
                this.subscription = subscription;
                this.n = n;
            }

            @Override
            public void run() {
                subscription.request(n);
            }
        }
    }
}
