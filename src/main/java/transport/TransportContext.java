package transport;

/** The destination an event is sent to. */
public abstract class TransportContext {
}
