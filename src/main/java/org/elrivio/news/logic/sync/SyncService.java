/*
 * Bound service that gives the system the binder of a sync adapter held in a static field, so the
 * one adapter built on first creation is reused by every later instance of the service.
 */
package org.elrivio.news.logic.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.sync.SyncAdapter;

public class SyncService extends Service {
    private static SyncAdapter syncAdapter;
    private static final String syncTag = SyncService.class.getSimpleName();
    private static final Object syncLock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(syncTag, "Service created");
        // The check runs under the lock so concurrent creations build only one adapter; onDestroy
        // never clears it.
        synchronized (syncLock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(syncTag, "Service destroyed");
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
