/*
 * Adds a nullable TEXT column to newsitem.
 */
package migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 6 to 7: newsitem gains the CONTENT column, the article kept for offline reading.
 */
public class NewsMigration2 extends Migration {

    public NewsMigration2() {
        // Room runs this when a version 6 database is opened at version 7.
        super(6, 7);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Existing rows get NULL in the new column.
        database.execSQL("ALTER TABLE `newsitem` ADD COLUMN `CONTENT` TEXT");
    }
}
