/*
 * Immutable value that pairs a stored event id with its TransportContext and Event, and rejects
 * null for either object at construction.
 */
package persistence;

import transport.Event;
import transport.TransportContext;

final class PersistedEvent extends PersistedEventBase {
  private final long id;
  private final TransportContext transportContext;
  private final Event event;

  PersistedEvent(long id, TransportContext transportContext, Event event) {
    this.id = id;
    if (transportContext == null)
      throw new NullPointerException("Null transportContext");
    this.transportContext = transportContext;
    if (event == null)
      throw new NullPointerException("Null event");
    this.event = event;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true; 
    // Compares through the PersistedEventBase getters, so any subclass instance with the same id,
    // context and event is equal.
    if (o instanceof PersistedEventBase) {
      PersistedEventBase that = (PersistedEventBase)o;
      return (this.id == that.getId() && this.transportContext.equals(that.getTransportContext()) && this.event
        .equals(that.getEvent()));
    } 
    return false;
  }

  @Override
  public int hashCode() {
    long value = this.id;
    // Folds the long id to an int by xoring its two halves: id 0x100000002 gives 0x100000003,
    // which casts to 3.
    int idHash = (int)(value ^ value >>> 32L);
    // Each field is xored into the running hash and multiplied by 1000003, starting from a fixed
    // seed.
    int hash = (idHash ^ 0xF4243) * 1000003;
    hash = (hash ^ this.transportContext.hashCode()) * 1000003;
    return hash ^ this.event.hashCode();
  }

  @Override
  public Event getEvent() {
    return this.event;
  }

  @Override
  public long getId() {
    return this.id;
  }

  @Override
  public TransportContext getTransportContext() {
    return this.transportContext;
  }

  @Override
  public String toString() {
    return "PersistedEvent{id=" + this.id + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
  }
}
