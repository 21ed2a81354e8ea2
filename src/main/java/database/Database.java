package database;

/** The database behind an event store. */
public interface Database {
}
