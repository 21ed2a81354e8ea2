/*
 * Pins the exact behaviour of small helpers that other code relies on: error messages, listener
 * callbacks, value equality and the database file name. Each test builds its objects fresh,
 * sharing only the Robolectric application.
 */
package persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import app.util.Preconditions;
import contextholder.ContextRegistry;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import transport.Event;
import transport.TransportContext;

/** Preconditions, the context registry and the event store's parts. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void checkPositive() {
        // A positive value comes back unchanged. Zero is the boundary that must fail, with a
        // message naming the argument and the value.
        assertEquals(3, Preconditions.checkPositive(3, "count"));
        try {
            Preconditions.checkPositive(0, "count");
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("count > 0 required but it was 0", expected.getMessage());
        }
    }

    @Test
    public void contextRegistryNotifiesListeners() {
        Context context = RuntimeEnvironment.getApplication();
        ContextRegistry registry = new ContextRegistry();
        List<Context> early = new ArrayList<>();
        List<Context> late = new ArrayList<>();
        registry.addListener(early::add);
        assertTrue(early.isEmpty());

        registry.setContext(context);
        assertEquals(List.of(context), early);
        // A listener added after setContext is called at once with the current context, so late
        // listeners are not left waiting.
        registry.addListener(late::add);
        assertEquals(List.of(context), late);

        // After clearContext new listeners get nothing, and clearing calls no existing listener:
        // early keeps its single entry.
        registry.clearContext();
        List<Context> afterClear = new ArrayList<>();
        registry.addListener(afterClear::add);
        assertTrue(afterClear.isEmpty());
        assertEquals(1, early.size());
    }

    @Test
    public void persistedEventEqualityAndHash() {
        TransportContext transport = new TransportContext() { };
        Event event = new Event() { };
        // Matching id, transport and event give equal objects and hashes. Ids 1 and 2 must differ
        // in both, and a different Event instance breaks equality.
        PersistedEvent stored = new PersistedEvent(1L, transport, event);
        assertEquals(new PersistedEvent(1L, transport, event), stored);
        assertEquals(new PersistedEvent(1L, transport, event).hashCode(), stored.hashCode());
        assertNotEquals(new PersistedEvent(2L, transport, event), stored);
        assertNotEquals(new PersistedEvent(2L, transport, event).hashCode(), stored.hashCode());
        assertFalse(stored.equals(new PersistedEvent(1L, transport, new Event() { })));
        try {
            new PersistedEvent(1L, null, event);
            fail();
        } catch (NullPointerException expected) {
            assertEquals("Null transportContext", expected.getMessage());
        }
    }

    @Test
    public void databaseNameFactoryGivesTheDatabaseName() {
        // The name must match the file TestSupport.reset deletes between tests.
        assertEquals("technologyorg.db",
                DatabaseNameFactory.create(() -> RuntimeEnvironment.getApplication()).get());
    }
}
