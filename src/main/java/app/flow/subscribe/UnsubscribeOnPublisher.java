package app.flow.subscribe;

import java.util.concurrent.atomic.AtomicBoolean;

import x4.i_2;
import x4.m_2;

/**
 * Cancels the upstream on the given scheduler once the downstream cancels.
 */
public final class UnsubscribeOnPublisher extends g5.a_2 {

    final m_2 scheduler;

    public UnsubscribeOnPublisher(x4.f_2 source, m_2 scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    protected void j(y6.b_2 s) {
        b.i(new UnsubscribeOnSubscriber(s, scheduler));
    }

    /**
     * The boolean becomes true on cancel; after that onNext and completion are dropped and errors
     * go to p5.a_2.n instead of downstream.
     */
    static final class UnsubscribeOnSubscriber extends AtomicBoolean
            implements i_2, y6.c_2 {

        final m_2 worker;

        final y6.b_2 downstream;

        y6.c_2 upstream;

        UnsubscribeOnSubscriber(y6.b_2 actual, m_2 worker) {
            this.downstream = actual;
            this.worker = worker;
        }

        @Override
        public void a(Throwable t) {
            if (get()) {
                p5.a_2.n(t);
            } else {
                downstream.a(t);
            }
        }

        @Override
        public void b() {
            if (!get()) {
                downstream.b();
            }
        }

        @Override
        public void c(Object t) {
            if (!get()) {
                downstream.c(t);
            }
        }

        @Override
        public void cancel() {
            // Only the first cancel schedules a task; later calls do nothing.
            if (compareAndSet(false, true)) {
                // The upstream cancel runs in CancelTask on worker, not on the cancelling thread.
                worker.b(new CancelTask());
            }
        }

        final class CancelTask implements Runnable {

            @Override
            public void run() {
                upstream.cancel();
            }

        }

        @Override
        public void i(y6.c_2 s) {
            if (m5.b_2.g(this.upstream, s)) {
                this.upstream = s;

                // Downstream receives this rather than the upstream, so its cancel goes through
                // the flag.
                downstream.i(this);
            }
        }

        @Override
        public void j(long n) {
            upstream.j(n);
        }
    }
}
