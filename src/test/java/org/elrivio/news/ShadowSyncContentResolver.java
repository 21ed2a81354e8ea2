/*
 * Replaces ContentResolver's sync status calls for every test, keeping added listeners in a static
 * set shared across provider instances.
 */
package org.elrivio.news;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric has no sync manager behind ContentResolver's sync status calls, which the widget
 * and SyncViewModel use: this shadow (robolectric.properties) answers them. Status listeners are
 * kept for a test to tell of a change, and a requested sync is never pending: the tests run it
 * themselves.
 */
@Implements(ContentResolver.class)
public class ShadowSyncContentResolver extends ShadowContentResolver {

    /** The listeners added and not yet removed. */
    public static final Set<SyncStatusObserver> listeners = new CopyOnWriteArraySet<>();

    /**
     * The callback itself is returned as the handle, so removeStatusChangeListener(handle) removes
     * exactly that listener.
     */
    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        // The mask is ignored and duplicates are stored once; the copy-on-write set lets a
        // listener be added or removed while a test loops over the set.
        listeners.add(callback);
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
        listeners.remove(handle);
    }

    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        // Always false, so code waiting on a pending sync never waits.
        return false;
    }
}
