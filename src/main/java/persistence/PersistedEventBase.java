/*
 * An event that has been stored, paired with the transport context it belongs to and the id the
 * store assigned it.
 */
package persistence;

import transport.Event;
import transport.TransportContext;

/**
 * An event stored for a transport context, under the id the store gave it.
 */
public abstract class PersistedEventBase {
    public abstract long getId();

    public abstract TransportContext getTransportContext();

    public abstract Event getEvent();
}
