package org.elrivio.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.Context;
import android.content.SyncResult;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.sync.SyncAdapter;
import org.elrivio.news.logic.db.LocalDatabase;
import org.elrivio.news.service.GenericAccountService;
import org.robolectric.shadows.ShadowContentResolver;

/** Helpers the tests share: the app's one Room database, its sync, and waiting on the main looper. */
public final class TestSupport {
    /** SyncScheduler's account and authority. */
    public static final Account ACCOUNT = GenericAccountService.createAccount("org.elrivio.news.basicsyncadapter.account");
    public static final String AUTHORITY = "com.example.android.basicsyncadapter";

    private TestSupport() {
    }

    /** LocalDatabase caches one instance per process: close it, forget it and delete its file. */
    public static void reset(Context context) throws Exception {
        final Field field = LocalDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        final LocalDatabase db = (LocalDatabase) field.get(null);
        if (db != null) db.close();
        field.set(null, null);
        context.deleteDatabase("technologyorg.db");
    }

    /** Room refuses the main thread, which a Robolectric test runs on. */
    public static <T> T offMain(Callable<T> work) {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the sync that the app requested last, as the system would: through SyncAdapter with
     * the request's extras, off the main thread. Does nothing when no sync was requested.
     */
    public static void runRequestedSync(Context context) {
        final ShadowContentResolver.Status status = ShadowContentResolver.getStatus(ACCOUNT, AUTHORITY);
        if (status == null || status.syncRequests == 0) return;
        final SyncAdapter adapter = new SyncAdapter(context, true);
        offMain(() -> {
            adapter.onPerformSync(ACCOUNT, status.syncExtras, AUTHORITY, null, new SyncResult());
            return null;
        });
    }
}
