package database;

/** A timestamped log of events. */
public interface EventLog {

    /** How urgent a logged message is. */
    enum Priority {
    }
}
