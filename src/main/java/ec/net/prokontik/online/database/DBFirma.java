/*
 * Keeps a local SQLite list of saved company connections, one row per company with its name,
 * server address, port and database name. Callers pass a helper instance to the static methods,
 * which open the database and read or write the Firme table; insert and list also close it again.
 * A schema version change drops the table, so saved rows do not survive an upgrade.
 */
package ec.net.prokontik.online.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import ec.net.prokontik.online.models.FirmaKonekcija;

import java.util.ArrayList;

public class DBFirma extends SQLiteOpenHelper {

    private static final String TABLE_NAME_FIRME = "Firme";
    private static final String AUTO_ID = "AutoID";
    private static final String FIRMA_NAZIV = "NazivFirme";
    private static final String KONEKCIJA_STRING = "KonekcijaString";
    private static final String PORT = "Port";
    private static final String BAZA_NAZIV = "BazaNaziv";

    private static final String DATABASE_NAME = "FirmeDB.db";
    /**
     * AutoID is an integer primary key, so SQLite fills it in when an insert leaves it out.
     */
    private static final String CREATE_FIRME = "create table " + TABLE_NAME_FIRME + " (" + AUTO_ID + " integer primary key, "
            + FIRMA_NAZIV + " nvarchar(200), " + KONEKCIJA_STRING + " nvarchar(50), "
            + PORT + " nvarchar(50), " + BAZA_NAZIV + " nvarchar(50));";

    private int verzija;

    public DBFirma(Context context, SQLiteDatabase.CursorFactory factory,
                   int version) {
        super(context, DATABASE_NAME, factory, version);
        verzija = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_FIRME);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_FIRME);
        onCreate(db);
    }

    public static synchronized void insertFirme(DBFirma db, FirmaKonekcija firma){

        SQLiteDatabase d = db.getWritableDatabase();
        d.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put(FIRMA_NAZIV, firma.getNaziv());
            cv.put(KONEKCIJA_STRING, firma.getKonekcijaString());
            cv.put(PORT, firma.getPort());
            cv.put(BAZA_NAZIV, firma.getNazivBaze());

            // insertOrThrow raises on a constraint or write error instead of returning -1, so the
            // catch below sees the failure and rethrows it after printing.
            d.insertOrThrow(DBFirma.TABLE_NAME_FIRME, null, cv);
            d.setTransactionSuccessful();
        }catch (SQLiteException e) {
            System.out.println(e.getMessage());
            throw e;
        } finally {
                // Ending without setTransactionSuccessful rolls the insert back, so a failed
                // insert leaves no row behind.
                d.endTransaction();
                // End the transaction.
                d.close();
                // Close database
            }
    }

    public static ArrayList<FirmaKonekcija> getFirme(DBFirma db){

        ArrayList<FirmaKonekcija> lista = new ArrayList<FirmaKonekcija>();
        FirmaKonekcija firma = new FirmaKonekcija();

        SQLiteDatabase d = db.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + DBFirma.TABLE_NAME_FIRME + " ORDER BY " + DBFirma.AUTO_ID + " asc";
        Cursor c = d.rawQuery(selectQuery,null);
        //Looping through all rows and adding to list

        while (c.moveToNext()) {
            // Columns are read by position, which matches the create order: AutoID, NazivFirme,
            // KonekcijaString, Port, BazaNaziv.
            firma = new FirmaKonekcija(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4));
            lista.add(firma);
        }

        c.close();
        d.close();

        return lista;
    }

    public synchronized static void deleteFirma(DBFirma db, int id){

        SQLiteDatabase d = db.getWritableDatabase();
        // The id is an int, so joining it into the where clause gives, for example, AutoID=3.
        d.delete(DBFirma.TABLE_NAME_FIRME,DBFirma.AUTO_ID + "=" + id, null);
    }

}
