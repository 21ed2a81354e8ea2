/*
 * Sets up the whole process when the app starts: applies the saved theme, installs a global RxJava
 * error handler and watches activity lifecycles. A count of started-but-not-stopped activities
 * detects when the app enters and leaves the foreground, starting sync on entry and stopping it on
 * exit while ignoring stops caused by configuration changes. It also keeps a static application
 * context and lazily creates one shared FirebaseAnalytics instance.
 */
package org.elrivio.news;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.rxjava3.exceptions.UndeliverableException;

import java.io.IOException;
import java.net.SocketException;

import util.Logger;
import util.SyncManager;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public class TechnologyNewsApplication
    extends Application
    implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "TechnologyNewsApplication";
    /**
     * Static application context, set in onCreate for code that has no Context of its own.
     */
    public static Context appContext;

    /**
     * Created on first use by getAnalytics and shared by the whole process.
     */
    private static FirebaseAnalytics analytics;
    /**
     * Number of activities started and not yet stopped; 0 means no activity is visible.
     */
    private int startedActivityCount = 0;
    /**
     * Set on each stop from the stopping activity, so it tells the next start whether the count
     * fell to zero only because of a configuration change.
     */
    private boolean isChangingConfig = false;

    // Handles RxJava errors that could not be delivered to a subscriber.
    private static void handleUndeliverable(Throwable throwable) {
        // RxJava wraps errors it could not deliver; the cause is what decides the handling below.
        if (throwable instanceof UndeliverableException) {
            throwable = throwable.getCause();
        }

        // Network and I/O failures after a subscriber has gone are dropped silently.
        if (throwable instanceof IOException || throwable instanceof SocketException) {
            return;
        }

        // Interruptions, which come for example from disposing a blocking task, are dropped too.
        if (throwable instanceof InterruptedException) {
            return;
        }

        if (throwable instanceof NullPointerException
            || throwable instanceof IllegalArgumentException) {
            // Programming errors are handed to the thread's uncaught-exception handler, so they
            // end the app as an uncaught exception would.
            Thread.currentThread()
                .getUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), throwable);
            return;
        }

        if (throwable instanceof IllegalStateException) {
            Thread.currentThread()
                .getUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), throwable);
            return;
        }

        // Any other throwable is only logged and the app keeps running.
        Logger.logError(TechnologyNewsApplication.class.getSimpleName(),
            "Undeliverable exception", throwable);
    }

    /**
     * Runs in onCreate before any activity exists, so the first activity already draws in the
     * chosen mode.
     */
    private void applyTheme() {
        if (SettingsActivity.isDarkThemeEnabled(this.getApplicationContext())) {
            // night mode on
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            // night mode follows the system
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this);
        }
        return analytics;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Trace for rotation: the old activity stops with isChangingConfig true, so the count drops to
     * 0 without stopping sync; the new activity then starts, the count becomes 1, and the flag is
     * still true, so sync is not started again. A later stop that is not a configuration change
     * resets the flag.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;

        if (startedActivityCount == 1 && !isChangingConfig) {
            Log.d(TAG, "APP_FOREGROUND");
            SyncManager.start();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        isChangingConfig = activity.isChangingConfigurations();
        startedActivityCount--;

        // Sync stops only when the last visible activity stops for a reason other than a
        // configuration change.
        if (startedActivityCount == 0 && !isChangingConfig) {
            Log.d(TAG, "APP_BACKGROUND");
            SyncManager.stop();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The theme is applied before lifecycle callbacks are registered and before any activity
        // is created.
        applyTheme();
        registerActivityLifecycleCallbacks(this);
        appContext = getApplicationContext();
        Log.d(TAG, "Selected first screen");
        // Replaces RxJava's default handling of undeliverable errors, which would otherwise crash
        // the app for every such error.
        RxJavaPlugins.setErrorHandler(TechnologyNewsApplication::handleUndeliverable);
    }
}
