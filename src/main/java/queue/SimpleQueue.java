/*
 * A small queue contract: values go in with offer, come out head first with poll, and clear drops
 * every queued value.
 */
package queue;

/**
 * A minimal queue: offer, poll, isEmpty and clear.
 */
public interface SimpleQueue {

    /** Adds value; true if it was taken. */
    boolean offer(Object value);

    /** Takes the head value, or null if there is none. */
    Object poll();

    boolean isEmpty();

    /** Drops every queued value. */
    void clear();
}
