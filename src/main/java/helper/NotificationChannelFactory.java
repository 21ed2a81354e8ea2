/*
 * Creates NotificationChannel objects from an id, a name and an importance.
 */
package helper;

import android.app.NotificationChannel;

/**
 * Makes the notification channels that NotificationWorker registers (API 26+).
 */
public final class NotificationChannelFactory {

    private NotificationChannelFactory() {
    }

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        // The new channel is not registered; it takes effect once
        // NotificationManager.createNotificationChannel is given it.
        return new NotificationChannel(id, name, importance);
    }
}
