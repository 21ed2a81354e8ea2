package org.elrivio.news.widget;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncStatusObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.RemoteViews;

import app.sync.SyncScheduler;

import theme.ThemeChecker;

import org.elrivio.news.MainActivity;
import org.elrivio.news.NewsActivity;
import org.elrivio.news.R;
import org.elrivio.news.SettingsActivity;
import org.elrivio.news.service.GenericAccountService;

/**
 * Implementation of App Widget functionality.
 */
public class NewsAppWidget extends AppWidgetProvider implements SyncStatusObserver {

    private static final String LOG_TAG = "NewsAppWidget";
    /**
     * These action strings must match the intents built in onUpdate and scheduleAlarm, or
     * onReceive ignores them.
     */
    public static String REFRESH_ACTION = "com.neurotechnology.technews.widget.REFRESH_BUTTON";
    public static String ALARM_ACTION = "com.neurotechnology.technews.widget.ALARM_INTENT";
    private static Object syncObserverHandle;
    private static PendingIntent alarmIntent;

    /**
     * Set only by onStatusChanged and shared by every instance, since each broadcast comes to a new
     * one. While true, onReceive skips refresh and alarm broadcasts.
     */
    private static boolean refreshing;
    private static Handler workerHandler;
    private static HandlerThread workerThread;
    static {
        workerThread = new HandlerThread("NewsWidgetProvider-worker");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }
    public NewsAppWidget(){
       // The first instance registers the one listener for pending and active sync changes.
       // onDisabled removes it through this handle.
       if (syncObserverHandle == null)
           syncObserverHandle = ContentResolver.addStatusChangeListener(
                   ContentResolver.SYNC_OBSERVER_TYPE_PENDING | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, this);
    }
    private void scheduleAlarm(Context context,int[] ids) {
        Intent intent = new Intent(context, NewsAppWidget.class);
        intent.setAction(ALARM_ACTION);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        // Request code 0 and the same intent each time, so repeated scheduling reuses one
        // PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        else
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int interval = SettingsActivity.getWidgetUpdateFrequency(context);
        // The first alarm fires 20 s after scheduling and then every interval hours. For example,
        // interval 3 gives 3 × 3,600,000 = 10,800,000 ms. Setting an alarm with the same
        // PendingIntent replaces the earlier one.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis()+20000,
                interval * AlarmManager.INTERVAL_HOUR,
                alarmIntent);
    }
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // The last widget is gone, so the alarm and the listener that all widgets share stop.
        // alarmIntent is static and set only by scheduleAlarm. If it is still null, there is no
        // alarm to cancel.
        if (alarmIntent!=null){
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.cancel(alarmIntent);
            Log.d(LOG_TAG,"Alarm canceled!");
        }
        if (syncObserverHandle!=null){
            ContentResolver.removeStatusChangeListener(syncObserverHandle);
            syncObserverHandle = null;
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs the standard widget dispatch to onUpdate, onDeleted and the rest before the custom
        // actions are checked.
        super.onReceive(context, intent);
        if (!refreshing) {
            if (intent.getAction().equals(REFRESH_ACTION) || intent.getAction().equals(ALARM_ACTION)) {
                Log.d(LOG_TAG, intent.getAction());
                SyncScheduler.requestRefresh();

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, NewsAppWidget.class));

                // Makes each widget's list factory reload its data for list_news.
                appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.list_news);

                Log.d(LOG_TAG, "List view notified");
                workerHandler.removeMessages(0);
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        } else {
            Log.d(LOG_TAG,"Already refreshing");
        }
    }
    @Override
    public void onStatusChanged(int which) {
        // Only active-sync changes update refreshing. Pending-only changes keep the previous value
        // but are still logged.
        if (which==ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE){
            Account account = GenericAccountService.createAccount("org.elrivio.news.basicsyncadapter.account");
            refreshing = ContentResolver.isSyncActive(account,"com.example.android.basicsyncadapter");
        }
        Log.d("TEST_SYNC","syncing: "+refreshing);
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        RemoteViews views;
        for (int appWidgetId : appWidgetIds) {
            // Pick the dark layout when the dark theme or night mode is on
            if (SettingsActivity.isDarkThemeEnabled(context) || ThemeChecker.isNightModeOn(context)) {
                views = new RemoteViews(context.getPackageName(), R.layout.news_app_widget_dark);
            } else {
                views = new RemoteViews(context.getPackageName(), R.layout.news_app_widget);
            }
            // Set up the intent that starts the WidgetService,
            // which will provide the views for this collection.
            Intent serviceIntent = new Intent(context, WidgetService.class);
            // Add the app widget ID to the intent extras.
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
            // This is needed to make sure that EXTRA_APPWIDGET_ID is put into intent.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(appWidgetId, R.id.list_news, serviceIntent);

            // text_empty is shown while the adapter has zero items.
            views.setEmptyView(R.id.list_news, R.id.text_empty);
            // Set up the click template that starts NewsActivity for list items
            Intent clickIntent = new Intent(context, NewsActivity.class);
            PendingIntent clickPendingIntent;
            // The template must stay mutable so each list item's fill-in intent can be merged into
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                clickPendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_MUTABLE);
            else
                clickPendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setPendingIntentTemplate(R.id.list_news, clickPendingIntent);

            Intent moreNewsIntent = new Intent(context, MainActivity.class);
            PendingIntent moreNewsPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                moreNewsPendingIntent = PendingIntent.getActivity(context, 0, moreNewsIntent, PendingIntent.FLAG_IMMUTABLE);
            else
                moreNewsPendingIntent = PendingIntent.getActivity(context, 0, moreNewsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.more_news, moreNewsPendingIntent);

            Intent refreshIntent = new Intent(context, NewsAppWidget.class);
            refreshIntent.setAction(REFRESH_ACTION);
            PendingIntent refreshPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_IMMUTABLE);
            else
                refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.refresh,refreshPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
        // A single alarm serves all ids passed in this update.
        scheduleAlarm(context,appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
