/*
 * Background job that finds news items stored since a cutoff and posts notifications for them.
 * doWork takes the cutoff from the saved last-app time, limited to at most one day back, loads
 * newer posts from the local database and registers the notification channel. When notifications
 * are enabled, five or fewer posts each get their own notification opening the news screen, while
 * more get one summary notification opening the main screen. The first post's date is then saved
 * as the new last-app time. The channel id field is shared by the channel and every notification
 * built here.
 */
package org.elrivio.news.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import helper.NotificationChannelFactory;
import helper.NotificationHelper;
import util.DateUtils;
import app.model.Post;

import org.elrivio.news.MainActivity;
import org.elrivio.news.NewsActivity;
import org.elrivio.news.R;
import org.elrivio.news.SettingsActivity;
import org.elrivio.news.logic.db.LocalDatabase;

public class NotificationWorker extends Worker {
    private static final String logTag = NotificationWorker.class.getSimpleName();
    private static String channelId = "12";
    private NotificationManager notificationManager;

    /**
     * Returns whether the app may post notifications: below API 26 it returns true without asking
     * the system, and from API 26 it reflects areNotificationsEnabled after the channel is
     * registered.
     */
    private boolean createNotificationChannel() {
        boolean active = true;

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String name = getApplicationContext().getString(R.string.channel_name);
            final String description = getApplicationContext().getString(R.string.channel_description);
            NotificationHelper.prepare();
            final NotificationChannel channel = NotificationChannelFactory.create(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            final NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            active = notificationManager.areNotificationsEnabled();
        }
        return active;
    }

    /**
     * Posts one notification per post; tapping it opens NewsActivity with the post's local id in
     * news_index.
     */
    private void showNewsNotification(final Post post) {
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
        intent.putExtra("news_index", post.getLocalId());
        final PendingIntent pendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The local id doubles as request code, so each post gets its own PendingIntent rather
            // than reusing a matching one that carries another post's extras.
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), post.getLocalId().intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), post.getLocalId().intValue(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.logo_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_notification))
                .setContentTitle(getApplicationContext().getString(R.string.notification_content_title))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(post.getExcerpt()))
                .setContentText(post.getExcerpt())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setChannelId(channelId)
                .setContentIntent(pendingIntent);

        // The notification id comes from the post id; Math.toIntExact throws ArithmeticException
        // if it exceeds int range, and a post without an id gets no notification at all.
        final Integer id = post.getId() == null ? null : Math.toIntExact(post.getId());

        if (id != null) {
            notificationManager.notify(id, builder.build());
        }
    }

    /**
     * One summary notification showing the count of new posts through setNumber; tapping it opens
     * MainActivity.
     */
    private void showSummaryNotification(final int number) {
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        final PendingIntent pendingIntent;
        final int requestCode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        final String contentText = getApplicationContext().getString(R.string.notification_content);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.logo_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_notification))
                .setContentTitle(getApplicationContext().getString(R.string.notification_content_title))
                .setContentText(contentText)
                .setNumber(number)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setChannelId(channelId)
                .setContentIntent(pendingIntent);
        // Fixed id, so each new summary replaces the previous one instead of stacking.
        final int id = 123;
        notificationManager.notify(id, builder.build());
    }

    @Override
    public Result doWork() {
        Log.d(logTag, "Starts NotificationWorker");
        // The cutoff is the later of the saved last-app time and 24 hours ago: a last-app time
        // three days back gives a cutoff one day back, while one two hours back is used as it is.
        final long maxTime = Math.max(
                SettingsActivity.getLastAppTime(getApplicationContext()).getTime(),
                new Date().getTime() - DateUtils.MILLIS_PER_DAY
        );
        final List<Post> messages = LocalDatabase.getInstance(getApplicationContext())
                .getNewsItemDao()
                .getNewerThan(maxTime);
        final Date showAfter = new Date(maxTime);
        // The channel is registered on every run before anything is posted, so the notifications
        // below have a channel on API 26 and later.
        final boolean notificationsActive = createNotificationChannel();
        if (notificationsActive) {
            Log.d(logTag, "Show messages after:" + showAfter.toString());
            // Five or fewer posts are notified one by one, in the order given by Post's natural
            // ordering; six or more collapse into the summary.
            if (messages.size() <= 5) {
                Collections.sort(messages);
                for (final Post post : messages) {
                    showNewsNotification(post);
                }
            } else {
                showSummaryNotification(messages.size());
            }
            // The last-app time moves forward only in the enabled branch, to the date of the
            // list's first element. If notifications are off it stays put, so the same posts are
            // found again on the next run while they are still inside the one-day window.
            if (!messages.isEmpty() && messages.get(0).getDate() != null) {
                SettingsActivity.setLastAppTime(getApplicationContext(), messages.get(0).getDate());
            }
            Log.i(logTag, "New messages:" + messages.size());
        } else {
            Log.d(logTag, "notification disabled");
        }
        // Returns success in every case, including when notifications are disabled, so WorkManager
        // does not retry the work.
        return Result.success();
    }

    public NotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }
}
