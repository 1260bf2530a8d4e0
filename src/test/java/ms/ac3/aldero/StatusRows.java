/*
 * Opens the app's bundled status.sqlite read-only from the source tree on each call, closing it in
 * finally.
 */
package ms.ac3.aldero;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/** Reads the bundled database itself, to tell what the screens should show. */
final class StatusRows {
    /**
     * The path is relative to the working directory, so tests must run from the module root.
     */
    private static final String PATH = "src/main/assets/status.sqlite";

    static String text(String table, int id) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(PATH, null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.stringForQuery(db,
                    "SELECT status FROM " + table + " WHERE status_id = ?", new String[] {String.valueOf(id)});
        } finally {
            db.close();
        }
    }

    static long count(String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(PATH, null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }
}
