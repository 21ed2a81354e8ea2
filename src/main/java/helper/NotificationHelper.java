/*
 * Schedules or cancels NotificationWorker as a single periodic WorkManager job kept under a fixed
 * name.
 */
package helper;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import org.elrivio.news.notification.NotificationWorker;

/**
 * Turns the news notifications on and off: they come from NotificationWorker, run as one unique
 * periodic work.
 */
public final class NotificationHelper {

    /**
     * The name of the unique periodic work that runs NotificationWorker.
     */
    public static final String WORK_NAME = "news_notifications";

    /**
     * An interval of one hour is above the 15-minute minimum that WorkManager allows for periodic
     * work.
     */
    private static final long INTERVAL_HOURS = 1;

    private NotificationHelper() {
    }

    /**
     * Called by NotificationWorker before it creates its channel. Nothing has to be set up first:
     * the channel comes from NotificationChannelFactory.
     */
    public static void prepare() {
    }

    /**
     * Schedules NotificationWorker; work already scheduled is kept.
     */
    public static void enable(Context context) {
        final PeriodicWorkRequest request =
            new PeriodicWorkRequest.Builder(NotificationWorker.class, INTERVAL_HOURS, TimeUnit.HOURS).build();
        // KEEP makes a repeated enable leave the existing job and its schedule untouched instead
        // of restarting the hour.
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /**
     * Cancels the scheduled NotificationWorker.
     */
    public static void disable(Context context) {
        // Cancelling by the unique name stops future runs, and a later enable schedules the job
        // afresh.
        WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME);
    }
}
