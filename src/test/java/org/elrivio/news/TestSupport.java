/*
 * Gives the Robolectric tests a deleted, uncached database, a way to run blocking Room calls on
 * another thread, and a loop that idles the main looper until a condition holds. It also replays
 * the last sync the app asked for. reset is called in both setup and teardown. offMain and
 * idleUntil work as a pair: queries run on a worker, while the emissions tests wait for need the
 * main looper idled.
 */
package org.elrivio.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.elrivio.news.logic.db.LocalDatabase;
import org.elrivio.news.logic.sync.SyncService;
import org.elrivio.news.service.GenericAccountService;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;

/** Helpers the tests share: the app's one Room database, its sync, and waiting on the main looper. */
public final class TestSupport {
    /** SyncScheduler's account and authority. */
    public static final Account ACCOUNT = GenericAccountService.createAccount("org.elrivio.news.basicsyncadapter.account");
    /**
     * Must match the authority the app requests syncs for, or runRequestedSync finds no status and
     * returns without syncing.
     */
    public static final String AUTHORITY = "com.example.android.basicsyncadapter";

    private TestSupport() {
    }

    /** LocalDatabase caches one instance per process: close it, forget it and delete its file. */
    public static void reset(Context context) throws Exception {
        final Field field = LocalDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        final LocalDatabase db = (LocalDatabase) field.get(null);
        // A null field means no test has opened the database yet, so only the file is deleted.
        if (db != null) db.close();
        field.set(null, null);
        // Deleted only after close, so no open connection still holds the file; the migration test
        // writes its own older file under this name afterwards.
        context.deleteDatabase("technologyorg.db");
    }

    /** Room refuses the main thread, which a Robolectric test runs on. */
    public static <T> T offMain(Callable<T> work) {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            // Any failure inside work, even an Error, arrives wrapped in an ExecutionException and
            // is rethrown unchecked, so the original cause sits two levels down.
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // done is checked before each pass, so a condition already true returns without idling;
        // the 10 ms sleep lets other threads post to the looper between passes.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the sync that the app requested last, as the system does: it binds SyncService and
     * starts the sync through the adapter's binder, as the system uid, with the request's extras,
     * and waits until the adapter reports it finished. Does nothing when no sync was requested.
     */
    public static void runRequestedSync() throws Exception {
        // Robolectric records requestSync calls for each account and authority instead of running
        // them.
        final ShadowContentResolver.Status status = ShadowContentResolver.getStatus(ACCOUNT, AUTHORITY);
        if (status == null || status.syncRequests == 0) return;
        // SyncService keeps its adapter in a static field: a test's new application gets its own.
        final Field field = SyncService.class.getDeclaredField("syncAdapter");
        field.setAccessible(true);
        field.set(null, null);
        final IBinder binder = Robolectric.buildService(SyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter"));
        final SyncResult[] result = new SyncResult[1];
        final CountDownLatch finished = new CountDownLatch(1);
        // Plays the system's side of the sync: heartbeats are ignored, and onFinished stores the
        // result and releases the latch.
        final ISyncContext syncContext = new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult syncResult) {
                result[0] = syncResult;
                finished.countDown();
            }
        };
        // reset in finally restores Robolectric's default calling uid even if startSync throws, so
        // later binder calls are not made as the system.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        try {
            ISyncAdapter.Stub.asInterface(binder).startSync(syncContext, AUTHORITY, ACCOUNT, status.syncExtras);
        } finally {
            ShadowBinder.reset();
        }
        // startSync may return before the sync ends, so the latch is awaited; two minutes bounds a
        // sync that never reports.
        assertTrue("sync timed out", finished.await(2, TimeUnit.MINUTES));
        assertFalse("no provider for " + AUTHORITY, result[0].databaseError);
    }
}
