/*
 * Exercises the package's composite, helper and sequential disposable containers using rxjava3's
 * Disposable.empty and fromAction, checking what each call disposes and what it returns. A
 * composite holds many items, the helper keeps one item in an AtomicReference, and the sequential
 * wrapper holds one item at a time. Each test builds its own instances, so the only shared state
 * is RxJava's plugin error handler, which the helper test swaps out and then restores.
 */
package disposables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.ProtocolViolationException;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisposablesTest {

    @Test
    public void compositeAddRemoveAndDispose() {
        CompositeDisposable composite = new CompositeDisposable();
        Disposable kept = Disposable.empty();
        Disposable dropped = Disposable.empty();
        Disposable held = Disposable.empty();
        // add returns true for each item while the composite is live. The && short-circuits, so a
        // false first add would skip the other adds and fail here.
        assertTrue(composite.add(kept) && composite.add(dropped) && composite.add(held));

        // remove only detaches an item without disposing it. A second remove of the same item
        // returns false because the composite no longer holds it.
        assertTrue(composite.remove(kept));
        assertFalse(kept.isDisposed());
        assertFalse(composite.remove(kept));
        assertTrue(composite.removeAndDispose(dropped));
        assertTrue(dropped.isDisposed());

        // After dispose the composite refuses new items: add returns false and disposes the late
        // item at once, so nothing added afterwards stays live.
        composite.dispose();
        assertTrue(composite.isDisposed() && held.isDisposed());
        Disposable late = Disposable.empty();
        assertFalse(composite.add(late));
        assertTrue(late.isDisposed());
    }

    @Test
    public void clearDisposesHeldAndStaysUsable() {
        CompositeDisposable composite = new CompositeDisposable();
        Disposable first = Disposable.empty();
        composite.add(first);
        // clear disposes the held items but, unlike dispose, leaves the composite open for new
        // adds.
        composite.clear();
        assertTrue(first.isDisposed());
        assertFalse(composite.isDisposed());

        Disposable second = Disposable.empty();
        assertTrue(composite.add(second));
        assertFalse(second.isDisposed());
    }

    @Test
    public void disposeOfFailingItems() {
        IllegalStateException one = new IllegalStateException("one");
        CompositeDisposable single = new CompositeDisposable();
        Disposable other = Disposable.empty();
        // The first item throws when disposed, yet dispose still reaches the second one. With a
        // single failure the very same exception object is rethrown, unwrapped.
        single.add(failing(one));
        single.add(other);
        try {
            single.dispose();
            fail();
        } catch (IllegalStateException expected) {
            assertSame(one, expected);
        }
        assertTrue(other.isDisposed());

        // With two failing items, both failures arrive together in one CompositeException of size
        // 2.
        CompositeDisposable several = new CompositeDisposable();
        several.add(failing(one));
        several.add(failing(new IllegalStateException("two")));
        try {
            several.dispose();
            fail();
        } catch (CompositeException expected) {
            assertEquals(2, expected.size());
        }
    }

    @Test
    public void helperSetReplaceSetOnceDispose() {
        // replace swaps in the new value without disposing the old one, while set disposes what it
        // displaces. Here a stays live, and b is disposed when c comes in.
        AtomicReference<Disposable> ref = new AtomicReference<>();
        Disposable a = Disposable.empty();
        Disposable b = Disposable.empty();
        Disposable c = Disposable.empty();
        assertTrue(DisposableHelper.replace(ref, a));
        assertTrue(DisposableHelper.replace(ref, b));
        assertFalse(a.isDisposed());
        assertTrue(DisposableHelper.set(ref, c));
        assertTrue(b.isDisposed());

        // setOnce on a filled reference reports a ProtocolViolationException through RxJavaPlugins
        // instead of throwing. The handler is therefore redirected into a list, and the previous
        // handler is restored in finally so later tests see the usual one.
        Consumer<? super Throwable> previous = RxJavaPlugins.getErrorHandler();
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            Disposable again = Disposable.empty();
            // The reference already holds c, so setOnce refuses the new item, disposes it and
            // reports one error.
            assertFalse(DisposableHelper.setOnce(ref, again));
            assertTrue(again.isDisposed());
            assertTrue(errors.get(0) instanceof ProtocolViolationException);

            // dispose returns true only the first time. After that the reference stays disposed:
            // replace disposes its argument, and setOnce returns false without reporting again, so
            // the error count stays at 1.
            assertTrue(DisposableHelper.dispose(ref));
            assertTrue(c.isDisposed());
            assertFalse(DisposableHelper.dispose(ref));
            Disposable afterwards = Disposable.empty();
            assertFalse(DisposableHelper.replace(ref, afterwards));
            assertTrue(afterwards.isDisposed());
            assertFalse(DisposableHelper.setOnce(ref, Disposable.empty()));
            assertEquals(1, errors.size());
        } finally {
            RxJavaPlugins.setErrorHandler(previous);
        }
    }

    @Test
    public void sequentialReplaceKeepsUpdateDisposes() {
        Disposable first = Disposable.empty();
        Disposable second = Disposable.empty();
        Disposable third = Disposable.empty();
        // On SequentialDisposable, replace leaves the previous item first undisposed, while update
        // disposes the previous item second.
        SequentialDisposable sequential = new SequentialDisposable(first);
        assertTrue(sequential.replace(second));
        assertFalse(first.isDisposed());
        assertTrue(sequential.update(third));
        assertTrue(second.isDisposed());

        sequential.dispose();
        assertTrue(sequential.isDisposed() && third.isDisposed());
    }

    /**
     * Wraps an action that throws the given exception on every disposal, so a container's dispose
     * meets a failure.
     */
    static Disposable failing(RuntimeException error) {
        return Disposable.fromAction(() -> {
            throw error;
        });
    }
}
