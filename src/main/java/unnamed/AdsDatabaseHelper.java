/*
 * Keeps a single-row SQLite table that holds one JSON string. Each saveServerData call replaces
 * the whole table, so only the latest payload stays, and a schema upgrade also drops and recreates
 * the table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdsDatabaseHelper extends SQLiteOpenHelper {

    public AdsDatabaseHelper(Context context) {
        super(context, "AdsManager", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE AdsData(id INTEGER PRIMARY KEY,server_data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS AdsData");
        onCreate(db);
    }

    /**
     * Dropping and recreating the table before the insert leaves exactly one row after the call.
     * SQLite fills the integer primary key id by itself.
     */
    public void saveServerData(String json) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS AdsData");
        db.execSQL("CREATE TABLE AdsData(id INTEGER PRIMARY KEY,server_data TEXT)");
        ContentValues values = new ContentValues();
        values.put("server_data", json);
        db.insert("AdsData", null, values);
        db.close();
    }
}
