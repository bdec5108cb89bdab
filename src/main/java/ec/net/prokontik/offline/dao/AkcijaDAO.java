/*
 * Moves promotion data between the server database and the device's local SQLite store. getAkcije
 * and getAkcijeDetalj read header and detail rows over a JDBC connection from Database.
 * insertAkcijaOff and insertAkcijaDetaljOff write such lists into the local Akcija and
 * AkcijaDetalj tables, and getAkcijaOff and getAkcijaDetalj read them back. The same SQL strings
 * serve both databases, so the local tables need the same column names, and the cursor readers
 * depend on the SELECT column order. One Akcija model carries both header and detail fields, and
 * each local method closes the database it opened from the DBHelper.
 */
package ec.net.prokontik.offline.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.Akcija;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class AkcijaDAO {

    /**
     * The column order here fixes cursor indexes 0 to 4 in getAkcijaOff, so reordering columns
     * breaks that reader.
     */
    private static String GET_AKCIJE =
            "SELECT AutoID, Naziv, Opis, DatOd, DatDo FROM Akcija";

    /**
     * Cursor indexes 0 to 8 in getAkcijaDetalj follow this column order.
     */
    private static String GET_AKCIJE_DETALJ =
            "SELECT AutoID, vID, RBr, TipPartnera, ParID, Vrsta, VrstaID, Rabat1, Kol FROM AkcijaDetalj";


    /**
     * Reads all promotion headers from the server. Any SQL error propagates after the connection is
     * closed.
     */
    public static ArrayList<Akcija> getAkcije() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        // Each row becomes one Akcija with only header fields set; the detail fields stay at their
        // defaults.
        ArrayList<Akcija> akcije = new ArrayList<>();

        Connection conn = Database.getConnection(null);
        PreparedStatement ps = null;
        ResultSet res = null;
        try {
        ps = conn.prepareStatement(GET_AKCIJE);
        res = ps.executeQuery();

        while (res.next()) {

            Akcija akcija = new Akcija();
            akcija.setAutoID(res.getInt("AutoID"));
            akcija.setNaziv(res.getString("Naziv"));
            akcija.setOpis(res.getString("Opis"));
            akcija.setDatOd(res.getDate("DatOd"));
            akcija.setDatDo(res.getDate("DatDo"));

            akcije.add(akcija);
        }

        ps.clearParameters();
        } finally {
        if (res != null) res.close();
        if (ps != null) ps.close();
        // The connection is closed in finally, so it is not left open even when the query or a
        // getter throws.
        conn.close();
        }

        return akcije;
    }

    public static ArrayList<Akcija> getAkcijaOff(DBHelper dbHelper) {
        ArrayList<Akcija> akcije = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Reads every row of the local Akcija table with no filter.
        Cursor c = db.rawQuery(GET_AKCIJE, null);

        // The read runs inside a transaction that is marked successful before it ends, so nothing
        // is rolled back; this method writes no rows.
        db.beginTransaction();

        while (c.moveToNext()) {

            Akcija akcija = new Akcija();
            akcija.setAutoID(c.getInt(0));
            akcija.setNaziv(c.getString(1));
            akcija.setOpis(c.getString(2));
            // Dates are read back from the epoch milliseconds that insertAkcijaOff stores. For
            // example, 86400000 becomes one day after 1 January 1970 UTC.
            akcija.setDatOd(new Date(c.getLong(3)));
            akcija.setDatDo(new Date(c.getLong(4)));

            akcije.add(akcija);
        }
        db.setTransactionSuccessful();
        c.close();
        db.endTransaction();
        // Closing the database here means the next call must reopen it through dbHelper.
        db.close();

        return akcije;
    }

    public static ArrayList<Akcija> getAkcijeDetalj() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        // Builds one Akcija per AkcijaDetalj row, filling only the detail fields; header fields
        // such as Naziv stay unset.
        ArrayList<Akcija> akcije = new ArrayList<>();

        Connection conn = Database.getConnection(null);
        PreparedStatement ps = null;
        ResultSet res = null;
        try {
        ps = conn.prepareStatement(GET_AKCIJE_DETALJ);
        res = ps.executeQuery();

        while (res.next()) {

            Akcija akcija = new Akcija();
            akcija.setAutoID(res.getInt("AutoID"));
            akcija.setvID(res.getInt("vID"));
            akcija.setrBr(res.getInt("RBr"));
            akcija.setTipPartnera(res.getInt("TipPartnera"));
            akcija.setParID(res.getString("ParID"));
            akcija.setVrsta(res.getString("Vrsta"));
            akcija.setVrstaID(res.getString("VrstaID"));
            akcija.setRabat1(res.getDouble("Rabat1"));
            akcija.setKol(res.getInt("Kol"));

            akcije.add(akcija);
        }

        ps.clearParameters();
        } finally {
        if (res != null) res.close();
        if (ps != null) ps.close();
        conn.close();
        }

        return akcije;
    }

    public static ArrayList<Akcija> getAkcijaDetalj(DBHelper dbHelper) {
        ArrayList<Akcija> akcije = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery(GET_AKCIJE_DETALJ, null);

        // A SQLiteException while reading is printed and swallowed. The method still ends the
        // transaction, closes the cursor and database, and returns the rows read before the
        // failure, which may be an empty list.
        try {
            db.beginTransaction();

            while (c.moveToNext()) {

                Akcija akcija = new Akcija();
                akcija.setAutoID(c.getInt(0));
                akcija.setvID(c.getInt(1));
                akcija.setrBr(c.getInt(2));
                akcija.setTipPartnera(c.getInt(3));
                akcija.setParID(c.getString(4));
                akcija.setVrsta(c.getString(5));
                akcija.setVrstaID(c.getString(6));
                akcija.setRabat1(c.getDouble(7));
                akcija.setKol(c.getInt(8));

                akcije.add(akcija);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        db.endTransaction();
        c.close();
        db.close();

        return akcije;
    }

    public static void insertAkcijaOff(DBHelper dbHelper, ArrayList<Akcija> akcije) throws SQLException {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // All rows go in one transaction. If a SQLiteException is thrown, setTransactionSuccessful
        // is skipped, so endTransaction rolls back every row inserted so far and the error reaches
        // the caller as java.sql.SQLException.
        db.beginTransaction();
        try {

            for (Akcija a : akcije) {
                ContentValues values = new ContentValues();
                values.put("AutoID", a.getAutoID());
                values.put("Naziv", a.getNaziv());
                values.put("Opis", a.getOpis());
                // Dates are stored as epoch milliseconds, which getAkcijaOff turns back into Date.
                // A null date is stored as NULL.
                values.put("DatOd", a.getDatOd() != null ? a.getDatOd().getTime() : null);
                values.put("DatDo", a.getDatDo() != null ? a.getDatDo().getTime() : null);
                // SQLiteDatabase.insert returns -1 instead of throwing when a row cannot be
                // inserted, for example on a duplicate key. Such a row is skipped without aborting
                // the batch.
                db.insert("Akcija", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
            throw new SQLException(e);
        } finally {
            db.endTransaction();
            // Runs on both success and failure, so the database is always closed when this method
            // returns.
            db.close();
        }
    }

    public static void insertAkcijaDetaljOff(DBHelper dbHelper, ArrayList<Akcija> akcija) throws SQLException {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Same single-transaction rule as insertAkcijaOff: a thrown SQLiteException rolls back the
        // whole list and is rethrown as SQLException.
        db.beginTransaction();
        try {

            // Detail rows carry no dates, so every field is put exactly as the model holds it.
            for (Akcija a : akcija) {
                ContentValues values = new ContentValues();
                values.put("AutoID", a.getAutoID());
                values.put("vID", a.getvID());
                values.put("RBr", a.getrBr());
                values.put("TipPartnera", a.getTipPartnera());
                values.put("ParID", a.getParID());
                values.put("Vrsta", a.getVrsta());
                values.put("VrstaID", a.getVrstaID());
                values.put("Rabat1", a.getRabat1());
                values.put("Kol", a.getKol());
                db.insert("AkcijaDetalj", null, values);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
            throw new SQLException(e);
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
