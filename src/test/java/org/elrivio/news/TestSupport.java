package org.elrivio.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.elrivio.news.logic.db.LocalDatabase;

/** Helpers the tests share: the app's one Room database, and waiting on the main looper. */
public final class TestSupport {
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
}
