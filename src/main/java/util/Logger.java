/*
 * Thin static wrappers over android.util.Log, at debug level for log and error level for logError.
 */
package util;

import android.util.Log;

/**
 * Writes debug and error messages to the Android log.
 */
public final class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    private Logger() {
    }
}
