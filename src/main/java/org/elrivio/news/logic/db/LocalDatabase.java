package org.elrivio.news.logic.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.news.dao.NewsCategoryDao;
import app.news.dao.NewsItemDao;
import migration.NewsMigration1;
import migration.NewsMigration2;
import migration.NewsMigration3;
import migration.NewsMigration4;

public abstract class LocalDatabase extends RoomDatabase {
    private static LocalDatabase instance;

    /**
     * Builds the Room database once per process, one caller at a time; later calls ignore the
     * context argument and return the cached instance.
     */
    public static synchronized LocalDatabase getInstance(final Context context) {
        if (LocalDatabase.instance == null) {
            final RoomDatabase.Builder<LocalDatabase> databaseBuilder = Room.databaseBuilder(context, LocalDatabase.class, "technologyorg.db");
            // Migrations must cover each step from older schema versions to the current one, or
            // Room throws on open.
            databaseBuilder.addMigrations(new NewsMigration1(), new NewsMigration2(), new NewsMigration3(), new NewsMigration4());
            LocalDatabase.instance = databaseBuilder.build();
        }
        return LocalDatabase.instance;
    }

    public abstract NewsCategoryDao getNewsCategoryDao();

    public abstract NewsItemDao getNewsItemDao();
}
