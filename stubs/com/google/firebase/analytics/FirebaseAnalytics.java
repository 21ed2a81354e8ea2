/*
 * Stand-in for the Firebase Analytics client, an analytics service that is not rebuilt here. It
 * holds the calls the app makes and sends nothing anywhere.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Analytics stand-in: screens and events are accepted and dropped.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() { }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Empty here, as is logEvent; the Firebase client records screens and events and uploads them.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) { }

    public void logEvent(String name, Bundle params) { }
}
