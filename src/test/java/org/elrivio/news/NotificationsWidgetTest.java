/*
 * Tests, under Robolectric, how the app turns stored posts into notifications, builds and
 * refreshes the home-screen widget, and starts and stops the sync. Posts are written to the local
 * database and read back as local ids, then checked in notifications and widget rows. Widgets come
 * from the shadow AppWidgetManager, and provider broadcasts are delivered by hand. Sync requests
 * are read from ShadowContentResolver's per-account status, and status listeners from
 * ShadowSyncContentResolver's static set, which outlives each provider instance. Every database
 * call goes through TestSupport.offMain, and setUp empties the post table so server ids 1..count
 * and the counts asserted below start from a clean table.
 */
package org.elrivio.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.elrivio.news.logic.db.LocalDatabase;
import org.elrivio.news.notification.NotificationWorker;
import org.elrivio.news.service.GenericAccountService;
import org.elrivio.news.widget.NewsAppWidget;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import app.model.Post;
import factory.WidgetFactory;

/** Notifications, the home-screen widget and the application's start and stop of the sync. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsWidgetTest {

    /**
     * One hour in milliseconds, used to give each stored post a distinct age so their order is
     * known.
     */
    private static final long HOUR = 3_600_000L;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Emptying the table first keeps posts from earlier tests out of notification counts and
        // widget rows.
        TestSupport.offMain(() -> {
            LocalDatabase.getInstance(app).getNewsCategoryDao().deleteAll();
            return null;
        });
    }
    /** Stores posts with server ids 1..count, post i being i hours old; returns their local ids. */
    private long[] storePosts(int count) throws Exception {
        return TestSupport.offMain(() -> {
            // One slot longer than count so localIds[i] belongs to server id i; slot 0 stays 0 and
            // is never read, e.g. count 2 gives length 3.
            long[] localIds = new long[count + 1];
            for (int i = 1; i <= count; i++) {
                Post post = new Post();
                post.setId((long) i);
                post.setTitle("Title " + i);
                post.setExcerpt("Excerpt " + i);
                post.setLink("http://127.0.0.1/" + i);
                // Post i is i hours old, so post 1 is always the newest; the last-app-time and
                // newest-first assertions rely on this.
                post.setDate(new Date(System.currentTimeMillis() - i * HOUR));
                LocalDatabase.getInstance(app).getNewsCategoryDao().insert(post);
                // The local id is read back after the insert, because notifications and widget
                // rows carry the local id, not the server id.
                localIds[i] = LocalDatabase.getInstance(app).getNewsCategoryDao().getByNewsId(i).getLocalId();
            }
            return localIds;
        });
    }

    private void runWorker() throws Exception {
        // Parameters are built by hand with empty input data and no tags, and Runnable::run is the
        // executor, so no WorkManager is needed.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 1, 0,
                Runnable::run, null, null, null, null);
        // doWork is called directly and its result is ignored; the tests judge the worker only by
        // the notifications it leaves.
        TestSupport.offMain(() -> new NotificationWorker(app, params).doWork());
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    /**
     * Passing true makes the shadow create the status if it has none yet, so a count of 0 is
     * returned before any request.
     */
    private int syncRequests() {
        return ShadowContentResolver.getStatus(GenericAccountService.createAccount(
                "org.elrivio.news.basicsyncadapter.account"), "com.example.android.basicsyncadapter", true).syncRequests;
    }

    @Test
    public void fewNewPostsGetOneNotificationEach() throws Exception {
        // Two posts are few enough that each gets its own notification.
        long[] localIds = storePosts(2);
        runWorker();

        assertEquals(2, notifications().size());
        for (int i = 1; i <= 2; i++) {
            // The notification id is the post's server id, so ids 1 and 2 are looked up directly.
            Notification n = notifications().getNotification(i);
            assertEquals(app.getString(R.string.notification_content_title),
                    n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("Excerpt " + i, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
            // The tap opens NewsActivity with the local id, which can differ from server id i.
            assertEquals(localIds[i], open.getLongExtra("news_index", -1));
        }
        Date newest = TestSupport.offMain(() -> LocalDatabase.getInstance(app).getNewsCategoryDao().getByNewsId(1).getDate());
        // After the run the last app time equals the newest post's stored date, i.e. post 1, one
        // hour ago.
        assertEquals(newest, SettingsActivity.getLastAppTime(app));
    }

    @Test
    public void manyNewPostsGetOneSummaryWithTheCount() throws Exception {
        // Six posts are past the point where the worker posts one summary whose number is the
        // count of new posts.
        storePosts(6);
        runWorker();

        assertEquals(1, notifications().size());
        assertEquals(6, notifications().getAllNotifications().get(0).number);
    }

    @Test
    public void nothingIsPostedWhenNotificationsAreOff() throws Exception {
        // With the shadow reporting notifications as disabled, the worker posts nothing, even for
        // a new post.
        notifications().setNotificationsEnabled(false);
        storePosts(1);
        runWorker();

        assertEquals(0, notifications().size());
    }

    private int[] createWidgets() {
        // commit writes synchronously, so the value "3" is stored before createWidgets runs the
        // provider's update; the test below expects it as 3 hours.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.widget_update_frequency_key), "3").commit();
        // Creates two widget ids for NewsAppWidget and runs its update for them.
        return shadowOf(AppWidgetManager.getInstance(app)).createWidgets(NewsAppWidget.class, R.layout.news_app_widget, 2);
    }

    @Test
    public void updateBuildsEachListAndSchedulesTheAlarm() {
        int[] ids = createWidgets();

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        for (int id : ids) {
            View list = widgets.getViewFor(id).findViewById(R.id.list_news);
            // Each list's empty view must be text_empty, so an empty feed shows that text instead
            // of a blank list.
            assertEquals(widgets.getViewFor(id).findViewById(R.id.text_empty),
                    ((android.widget.AdapterView<?>) list).getEmptyView());
        }
        List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Both widgets share one repeating alarm, whose interval is 3 × INTERVAL_HOUR from the
        // stored "3".
        assertEquals(1, alarms.size());
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, alarms.get(0).getIntervalMs());
    }

    @Test
    public void refreshButtonRequestsASync() {
        int[] ids = createWidgets();
        int before = syncRequests();

        // The click fires the refresh pending intent; idling the main looper delivers the
        // broadcast before the count is read.
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(ids[0]).findViewById(R.id.refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, syncRequests());
    }

    /** What the system does with each broadcast: a new provider takes it. */
    private void broadcast(Intent intent) {
        // A fresh provider per broadcast means any state the provider keeps between broadcasts
        // must be static.
        new NewsAppWidget().onReceive(app, intent);
    }

    @Test
    public void removingOneOfTwoWidgetsKeepsTheAlarmAndRemovingTheLastCancelsIt() {
        int[] ids = createWidgets();

        // Deleting one of two widgets must leave the shared alarm in place.
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0]));
        assertEquals(1, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[1]));
        // DISABLED follows the last deletion, as the system sends it; only then are the alarm and
        // the provider's status listener removed.
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
        assertTrue(ShadowSyncContentResolver.listeners.stream().noneMatch(l -> l instanceof NewsAppWidget));
    }

    private static long workerThreads() {
        // Counts live threads by name, to show that repeated broadcasts never start a second
        // worker thread.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("NewsWidgetProvider-worker")).count();
    }

    /** The system tells the sync status listeners that the sync started or ended. */
    private static void syncActiveChanged() {
        for (SyncStatusObserver listener : ShadowSyncContentResolver.listeners) {
            // Each listener hears the active-sync change as the system would announce it, letting
            // the provider re-read the sync state.
            listener.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE);
        }
    }

    @Test
    public void refreshesWhileASyncRunsAreSkippedAndProvidersShareOneThreadAndListener() {
        createWidgets();
        // Baselines are taken after createWidgets, so they include the thread and listener it may
        // have set up.
        long threads = workerThreads();
        int listeners = ShadowSyncContentResolver.listeners.size();
        Intent refresh = new Intent(app, NewsAppWidget.class).setAction(NewsAppWidget.REFRESH_ACTION);

        // The first refresh requests a sync; after listeners hear it became active, a second
        // refresh adds no request.
        broadcast(refresh);
        int requested = syncRequests();
        syncActiveChanged();
        broadcast(refresh);
        assertEquals(requested, syncRequests());

        // cancelSync resets the shadow's request count to 0, so after the listeners hear the
        // change, the third refresh brings it to exactly 1.
        ContentResolver.cancelSync(TestSupport.ACCOUNT, TestSupport.AUTHORITY);
        syncActiveChanged();
        broadcast(refresh);
        assertEquals(1, syncRequests());
        // Three broadcasts through three new providers leave the thread and listener counts
        // unchanged.
        assertEquals(threads, workerThreads());
        assertEquals(listeners, ShadowSyncContentResolver.listeners.size());
    }

    @Test
    public void factoryRowsShowStoredPostsNewestFirstAndOpenThem() throws Exception {
        long[] localIds = storePosts(2);
        // The factory is used without a widget host; onDataSetChanged loads the rows, and its
        // database reads go through offMain.
        WidgetFactory factory = new WidgetFactory(app);
        TestSupport.offMain(() -> {
            factory.onDataSetChanged();
            return null;
        });

        assertEquals(2, factory.getCount());
        // Row i shows post i + 1, so row 0 is post 1, the newest.
        for (int i = 0; i < 2; i++) {
            RemoteViews row = factory.getViewAt(i);
            // apply inflates the RemoteViews into real views, so the title text can be read.
            View view = row.apply(app, new FrameLayout(app));
            assertEquals("Title " + (i + 1), ((TextView) view.findViewById(R.id.widget_news_title)).getText().toString());
            assertEquals(localIds[i + 1], fillInIntent(row).getLongExtra("news_index", -1));
        }
    }

    /** The fill-in intent a row hands to the widget's click template. */
    private static Intent fillInIntent(RemoteViews row) {
        // The fill-in intent is read from RemoteViews' private action list, inside a
        // SetOnClickResponse action's response; a row without one fails the test.
        for (Object action : (List<?>) ReflectionHelpers.getField(row, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")) {
                return ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mFillIntent");
            }
        }
        throw new AssertionError("row has no fill-in intent");
    }

    @Test
    public void startingAndStoppingAnActivityStartsAndStopsTheSync() {
        int before = syncRequests();
        // A plain Activity is started, so the sync request comes from the application's own
        // reaction to an activity starting, not from any app screen.
        org.robolectric.android.controller.ActivityController<Activity> activity =
                Robolectric.buildActivity(Activity.class).setup();
        assertEquals(before + 1, syncRequests());

        activity.stop();
        // Stopping the only activity cancels the sync, which the shadow shows as a count of 0.
        assertEquals(0, syncRequests());
    }
}
