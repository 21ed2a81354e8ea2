/*
 * Holds static hooks that the app calls at lifecycle points. start and stop forward to
 * SyncScheduler. The reading-time fields are plain public statics, which callers set before
 * onNewsClosed reads them.
 */
package util;

import app.sync.SyncScheduler;

/**
 * Ties the news sync to the app's life: the app refreshes the news when it comes to the
 * foreground and cancels a running sync when it goes to the background. NewsDetailFragment
 * records in startTime and stopTime the span an article was shown; onNewsOpened and
 * onNewsClosed bracket the reading.
 */
public final class SyncManager {

    private static final String TAG = SyncManager.class.getSimpleName();

    public static long startTime;

    public static long stopTime;

    public static void start() {
        SyncScheduler.requestRefresh();
    }

    public static void stop() {
        SyncScheduler.cancelSync();
    }

    public static void onNewsOpened() {
        Logger.log(TAG, "News opened");
    }

    public static void onNewsClosed() {
        // The span is stopTime minus startTime: with 1000 and 4500 stored, it logs "News closed
        // after 3500 ms".
        Logger.log(TAG, "News closed after " + (stopTime - startTime) + " ms");
    }

    private SyncManager() {
    }
}
