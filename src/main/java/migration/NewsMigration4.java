/*
 * Adds a nullable INTEGER column to newsitem.
 */
package migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 8 to 9: newsitem gains the OFFLINE column, the bookmark flag.
 */
public class NewsMigration4 extends Migration {

    public NewsMigration4() {
        // Room runs this when a version 8 database is opened at version 9.
        super(8, 9);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Existing rows get NULL, not 0, in the new column.
        database.execSQL("ALTER TABLE `newsitem` ADD COLUMN `OFFLINE` INTEGER");
    }
}
