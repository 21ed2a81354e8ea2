/*
 * Contract for a closeable store of events keyed by TransportContext. Persisting returns a
 * PersistedEventBase, events load all at once or per context, are deleted or marked sent by id,
 * and can be counted.
 */
package persistence;

import java.io.Closeable;

import transport.Event;
import transport.TransportContext;

public interface EventStore extends Closeable {
    PersistedEventBase persist(TransportContext transportContext, Event event);

    boolean hasPendingEvents(TransportContext transportContext);

    Iterable loadAllEvents();

    int getCount();

    void deleteEvents(Iterable eventIds);

    long getLastEventId(TransportContext transportContext);

    void setNextCallTime(TransportContext transportContext, long nextCallTime);

    Iterable loadEventsFor(TransportContext transportContext);

    void markEventsAsSent(Iterable eventIds);

}
