/*
 * Adds a DATE_MODIFIED column to newsitem and fills it in for existing rows.
 */
package migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 7 to 8: newsitem gains the DATE_MODIFIED column; stored posts take their DATE as
 * modified date.
 */
public class NewsMigration3 extends Migration {

    public NewsMigration3() {
        // Room runs this when a version 7 database is opened at version 8.
        super(7, 8);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `newsitem` ADD COLUMN `DATE_MODIFIED` INTEGER");
        // Without this copy, old rows would keep NULL; a row whose DATE is NULL still ends up with
        // NULL.
        database.execSQL("UPDATE `newsitem` SET `DATE_MODIFIED` = `DATE`");
    }
}
