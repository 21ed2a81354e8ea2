// Stand-in for androidx.room.rxjava3.EmptyResultSetException of room-rxjava3, which the registry
// does not serve: the error of a Single query that found no row.
package androidx.room.rxjava3;

public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
