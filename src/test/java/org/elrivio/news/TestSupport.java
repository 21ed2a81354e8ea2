package org.elrivio.news;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.elrivio.news.logic.db.LocalDatabase;

/** Test helpers for the app's one Room database. */
public final class TestDatabase {
    private TestDatabase() {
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
    public static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
