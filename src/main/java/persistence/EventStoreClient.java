/*
 * Gives access to a Database, logs timestamped messages with a priority, and resets.
 */
package persistence;

import database.Database;
import database.EventLog;

public interface EventStoreClient {
    Database getDatabase();
    void logEvent(long now, EventLog.Priority priority, String message);
    void reset();
}
