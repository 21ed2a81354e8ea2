/*
 * Gives the fixed database file name for LocalDatabase.
 */
package persistence;

import android.content.Context;

/**
 * Gives the name of the app's one database.
 */
final class DatabaseNameResolver {

    private DatabaseNameResolver() {
    }

    /** The name LocalDatabase opens; never null. */
    static String resolve(Context context) {
        // The context is not read, so every caller gets the same name.
        return "technologyorg.db";
    }
}
