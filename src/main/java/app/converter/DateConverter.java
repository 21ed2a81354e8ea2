/*
 * Turns a Date into epoch milliseconds and back, keeping null as null.
 */
package app.converter;

import java.util.Date;

/**
 * Stores dates as epoch milliseconds; null stays null both ways.
 */
public class DateConverter {

    public static Date fromTimestamp(Long value) {
        // For example, 0L becomes the Date at the start of the epoch.
        return value == null ? null : new Date(value);
    }

    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
