/*
 * Keeps a one-table SQLite database of date and data strings. Callers insert a row, later update
 * it by its id, and getAll lists the ids.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches the encrypted answers of the live-URL request, with the date each was stored.
 */
public class UrlHistoryStore extends SQLiteOpenHelper {
    static final String TABLE = "url_history";

    public UrlHistoryStore(Context context) {
        super(context, "url_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses a deleted one, so ordering by id
        // descending matches newest insertion first.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every row, newest first.
     */
    public List<UrlHistory> getAll(Context context) {
        List<UrlHistory> rows = new ArrayList<>();
        // Only the id column is read, so the returned rows carry no date or data. The cursor is
        // closed in finally even if reading fails.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id"}, null, null, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                rows.add(new UrlHistory(cursor.getInt(0)));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public long insert(String date, String data) {
        // Returns the new row's id, or -1 when SQLite reports an error.
        return getWritableDatabase().insert(TABLE, null, values(date, data));
    }

    public int update(int id, String date, String data) {
        // Returns how many rows changed, 0 when no row has that id.
        return getWritableDatabase().update(TABLE, values(date, data), "id = ?", new String[]{String.valueOf(id)});
    }

    private static ContentValues values(String date, String data) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("data", data);
        return values;
    }
}
