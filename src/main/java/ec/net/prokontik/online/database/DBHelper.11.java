package ec.net.prokontik.online.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Returns 0 when no Partner row has this ParID. The query runs before the transaction begins,
     * and the database is closed on return.
     */
    public static int getPartnerMaxValuta(DBHelper dbHelper, int partnerId) {
        int result = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select maxValuta from Partner where ParID = " + partnerId, null);
        db.beginTransaction();
        try {
            // Only the first matching row is read; a further row with the same ParID is ignored.
            if (c.moveToNext()) {
                result = c.getInt(0);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            c.close();
            db.close();
        }
        return result;
    }

    public static void insertUserDocs(DBHelper dbHelper, ArrayList<String> userDocs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One ContentValues is reused for each row, so every insert carries only the current dtID.
        ContentValues cv = new ContentValues();
        // All inserts commit together or not at all; an empty list commits nothing.
        db.beginTransaction();
        try {
            for (String id : userDocs) {
                cv.put("dtID", id);
                db.insert("UserDoc", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    public static void deleteUserDocs(DBHelper dbHelper) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null where clause removes every row in UserDoc.
        db.delete("UserDoc", null, null);
    }

    public static ArrayList<String> getUSerDocs(DBHelper dbHelper) {
        ArrayList<String> result = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM UserDoc", null);
        while (c.moveToNext()) {
            // Reads column 0 of each row, whatever the table's first column is.
            result.add(c.getString(0));
        }
        c.close();
        db.close();
        return result;
    }

    // Downgrades are ignored instead of failing.
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
