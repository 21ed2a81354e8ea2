package app.flow.subscribe;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import x4.i_2;
import x4.m_2;

/**
 * Subscribes to the source on a worker of the given scheduler. When requests are scheduled,
 * requests made on other threads are issued on that worker as well.
 */
public final class SubscribeOnPublisher extends g5.a_2 {

    final m_2 scheduler;

    final boolean scheduledRequests;

    public SubscribeOnPublisher(x4.f_2 source, m_2 scheduler, boolean scheduledRequests) {
        super(source);
        this.scheduler = scheduler;
        this.scheduledRequests = scheduledRequests;
    }

    @Override
    public void j(y6.b_2 s) {
        // A worker is taken for each subscription; the subscribe task and any scheduled request
        // tasks of this subscriber all run on it.
        m_2.b_2 w = scheduler.a();
        SubscribeOnSubscriber sos = new SubscribeOnSubscriber(s, w, b, scheduledRequests);
        // Downstream gets sos before the source is subscribed, so requests it makes here wait in
        // requested until the upstream subscription arrives.
        s.i(sos);

        // run() executes on the worker and subscribes to the source there.
        w.b(sos);
    }

    /**
     * The Thread value is the worker thread once run() starts and null before, which lets
     * dispatchRequest tell whether the caller is already on the worker.
     */
    static final class SubscribeOnSubscriber
            extends AtomicReference<Thread>
            implements i_2, y6.c_2, Runnable {

        final y6.b_2 downstream;

        final m_2.b_2 worker;

        final AtomicReference<y6.c_2> subscription;

        /**
         * Holds requests made before the upstream subscription is set; it is drained to 0 when
         * they are handed over.
         */
        final AtomicLong requested;

        /**
         * Set to null in run() after the one subscribe.
         */
        y6.a_2 source;

        final boolean nonScheduledRequests;

        SubscribeOnSubscriber(y6.b_2 actual,
                                    m_2.b_2 worker,
                                    y6.a_2 source,
                                    boolean scheduledRequests) {
            this.downstream = actual;
            this.worker = worker;
            this.source = source;
            this.subscription = new AtomicReference<y6.c_2>();
            this.requested = new AtomicLong();
            this.nonScheduledRequests = !scheduledRequests;
        }

        @Override
        public void a(Throwable t) {
            downstream.a(t);

            worker.d();
        }

        @Override
        public void b() {
            downstream.b();

            worker.d();
        }

        @Override
        public void cancel() {
            m5.b_2.a(subscription);
            worker.d();
        }

        void dispatchRequest(final long n, final y6.c_2 s) {
            // On the worker thread a scheduled task would only queue behind the current work, so
            // the request is issued in place.
            if (nonScheduledRequests || Thread.currentThread() == get()) {
                s.j(n);
            } else {
                worker.b(new SubscribeOnRequestTask(s, n));
            }
        }

        @Override
        public void i(y6.c_2 s) {
            if (m5.b_2.e(subscription, s)) {
                // Once set, request at once if non-zero
                long n = requested.getAndSet(0L);
                if (n != 0L) {
                    dispatchRequest(n, s);
                }
            }
        }

        @Override
        public void j(long n) {
            if (m5.b_2.f(n)) {
                y6.c_2 s = subscription.get();
                if (s != null) {
                    dispatchRequest(n, s);
                } else {
                    n5.b_2.a(requested, n);
                    // A subscription may have arrived just a bit later
                    // so lets check again to dispatch missed deferred requests

                    s = subscription.get();
                    if (s != null) {
                        // Only one of i() and this call gets a non-zero amount.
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
            y6.a_2 src = source;
            source = null;
            src.a(this);
        }

        @Override
        public void c(Object t) {
            downstream.c(t);
        }

        /**
         * Carries one request so it can be issued on the worker.
         */
        static final class SubscribeOnRequestTask implements Runnable {

            final y6.c_2 subscription;
            final long n;

            SubscribeOnRequestTask(y6.c_2 subscription, long n) {
                this.subscription = subscription;
                this.n = n;
            }

            @Override
            public void run() {
                subscription.j(n);
            }
        }
    }
}
