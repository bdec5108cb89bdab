package ec.net.prokontik.offline.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Returns the ProID of the first vRegistar row for this mID whose Find contains suma as a
     * substring, or "" when none match. An empty suma matches any row of that mID.
     */
    public static String getProIDByBarCode(DBHelper mDbHelper, String suma, int mID) {
        Log.d("DBHelper","getProIDByBarCode - method called...");
        String sProID = "";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // suma is bound as a parameter and wrapped in % wildcards, so it is matched anywhere
        // inside Find; mID is an int, so concatenating it keeps the SQL well formed.
        Cursor dbCursor = db.rawQuery("SELECT ProID from vRegistar WHERE mID = "+mID +" and Find like ?", new String[]{"%" + suma + "%"});
        db.beginTransaction();
        try
        {
            if (dbCursor.moveToNext())
            {
                sProID = dbCursor.getString(0);
            }
            db.setTransactionSuccessful();

        } finally
        {
            db.endTransaction();
            dbCursor.close();
            db.close();
        }
        return sProID;
    }

    /**
     * Returns 0 both when the partner has no row and when maxValuta is 0 or NULL, since getInt
     * reads NULL as 0.
     */
    public static int getPartnerMaxValuta(DBHelper mDbHelper, int mParID) {
        int res = 0;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor dbCursor = db.rawQuery("select maxValuta from Partner where ParID = "+mParID, null);
        db.beginTransaction();
        try
        {
            if (dbCursor.moveToNext())
            {
                res = dbCursor.getInt(0);
            }
            db.setTransactionSuccessful();

        } finally
        {
            db.endTransaction();
            dbCursor.close();
            db.close();
        }
        return res;
    }
    /**
     * One shared ContentValues is reused, and each put overwrites dtID. The single transaction
     * makes all rows commit together.
     */
    public static void insertUserDocs(DBHelper dbHelper, ArrayList<String> docsList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        db.beginTransaction();
        try {
            for (String docItem : docsList) {
                cv.put("dtID", docItem);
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
        db.delete("UserDoc", null, null);
    }

    public static ArrayList<String> getUSerDocs(DBHelper dbHelper) {
        ArrayList<String> resList = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor dbCursor = db.rawQuery("SELECT * FROM UserDoc",null);
        while (dbCursor.moveToNext()) {
            resList.add(dbCursor.getString(0));
        }
        dbCursor.close();
        db.close();
        return resList;
    }
    /**
     * Overridden with an empty body, so opening a database with a higher stored version leaves it
     * unchanged instead of failing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
