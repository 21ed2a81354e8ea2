package transport;

/** An event to be sent by a transport. */
public abstract class Event {
}
