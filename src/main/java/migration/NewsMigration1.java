/*
 * Adds a nullable BLOB column to newsitem.
 */
package migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 5 to 6: newsitem gains the IMAGE column, the downloaded featured image.
 */
public class NewsMigration1 extends Migration {

    public NewsMigration1() {
        // Room runs this when a database at version 5 is opened at version 6, and chains it with
        // the later steps, for example 5 to 6 to 7 to 8 to 9.
        super(5, 6);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Existing rows get NULL in the new column.
        database.execSQL("ALTER TABLE `newsitem` ADD COLUMN `IMAGE` BLOB");
    }
}
