package ec.net.prokontik.online.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import ec.net.prokontik.online.models.UlazIzlaz;
import ec.net.prokontik.online.models.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Returns a map with key 1 for posted documents, key 2 for unposted ones and key 3 for the
     * archive. All three keys are always present, and their lists may be empty. Documents must
     * have mID equal to mag, dtID equal to vrstaDokumenta, and Datum in the date range.
     */
    public static Map<Integer, ArrayList<UlazIzlaz>> getUlazIzlazOff(DBHelper dbHelper, int idKomercijalist, int vozacId, int mag, String vrstaDokumenta, Date datumUnosaOd, Date datumUnosaDo) {
        System.out.println("Komercijalista OFF: " + idKomercijalist);
        // Datum is compared as epoch milliseconds, so the start bound is the raw millisecond value
        // of datumUnosaOd.
        long datumOdMilli = new Date(datumUnosaOd.getTime()).getTime();
        // BETWEEN is inclusive on both ends, so adding one day (86,400,000 ms) to the end date
        // takes in the whole last day. For example, an end date of 0 ms gives an upper bound of
        // 86,400,000 ms, which also matches a row stamped exactly at the next midnight.
        long datumDoMilli = new Date(datumUnosaDo.getTime() + 24 * 60 * 60 * 1000).getTime();
        Map<Integer, ArrayList<UlazIzlaz>> lokalniDokumenti = new HashMap<Integer, ArrayList<UlazIzlaz>>();
        ArrayList<UlazIzlaz> proknjizeni = new ArrayList<>();
        ArrayList<UlazIzlaz> neproknjizeni = new ArrayList<>();
        ArrayList<UlazIzlaz> arhiva = new ArrayList<>();
        String proknjizenALL = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";
        String proknjizenKomercijalist = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE Komercijalist = " + idKomercijalist + " AND mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";
        String proknjizenVozac = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE (Vozac = " + vozacId + " OR Izdao = " + vozacId + ") AND mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";

        String neproknjizenALL = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac,VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND (RAS & 1 <> 1 OR Proknjizen = 2) AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";
        String neproknjizenKomercijalist = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac,VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE Komercijalist = " + idKomercijalist + " AND mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND (RAS & 1 <> 1 OR Proknjizen = 2) AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";
        String neproknjizenVozac = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE (Vozac = " + vozacId + " OR Izdao = " + vozacId + ") AND mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND (RAS & 1 <> 1 OR Proknjizen = 2) AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";

        String arhivaALL = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";
        String arhivaKomercijalist = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI WHERE vID IN " +
                "(SELECT DISTINCT vIDStorno FROM UI WHERE RTRIM(dtid, '210') = '210' OR RTRIM(dtid, '211') = '211') AND Komercijalist = " + idKomercijalist + " AND mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";
        String arhivaVozac = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI WHERE vID IN " +
                "(SELECT DISTINCT vIDStorno FROM UI WHERE RTRIM(dtid, '210') = '210' OR RTRIM(dtid, '211') = '211') AND (Vozac = " + vozacId + " OR Izdao = " + vozacId + ") AND mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransactionNonExclusive();
        Cursor cursor;
        //====Proknjizeni dokumenti====
        if (idKomercijalist <= 0 && User.getVidiSveDokumente() != 1)
            cursor = db.rawQuery(proknjizenVozac, null);
        else if (User.getVidiSveDokumente() == 1) {
            System.out.println("****** VIDI SVE DOKUMENTE PROKNJIZEN OFF ******");
            cursor = db.rawQuery(proknjizenALL, null);
        } else {
            System.out.println("******NE VIDI SVE DOKUMENTE PROKNJIZEN OFF ******");
            cursor = db.rawQuery(proknjizenKomercijalist, null);
        }
        while (cursor.moveToNext()) {
            UlazIzlaz ui = new UlazIzlaz();
            ui.setvID(cursor.getLong(0));
            ui.setRas(cursor.getInt(1));
            ui.setmID(cursor.getShort(2));
            ui.setBroj(cursor.getString(3));
            ui.setDatum(new Date(cursor.getLong(4)));
            ui.setDtID(cursor.getString(5));
            ui.setValuta(cursor.getShort(6));
            ui.setDatumValuta(new Date(cursor.getLong(7)));
            ui.setPlacanje(cursor.getString(8));
            ui.setNapomena(cursor.getString(9));
            ui.setZahtjev(cursor.getString(10));
            ui.setParID(cursor.getInt(11));
            ui.setPredznak(cursor.getShort(12));
            ui.setRezervacija(cursor.getShort(13));
            ui.setPartner(cursor.getString(14));
            ui.setIznos(cursor.getDouble(15));
            String naziv = cursor.getString(16);
            ui.setVozac(cursor.getInt(17));
            ui.setServiser(cursor.getString(18));
            ui.setIzdao(cursor.getString(19));
            ui.setProknjizen(cursor.getShort(20));
            // StanjeID comes in as IFNULL(StanjeID,0), so a NULL becomes "0" rather than "". An
            // empty string still maps to status 0. Any other non-numeric text makes parseInt throw
            // NumberFormatException.
            if (naziv.equals("")) {
                ui.setStatusID(0);
            } else {
                ui.setStatusID(Integer.parseInt(naziv));
            }
            // For document types 30600, 30602 and 40600, every row is kept without checking
            // Rezervacija. For other types, a row is kept only when Rezervacija is 1 or the user
            // may see all documents.
            if (vrstaDokumenta.equals("30600") || vrstaDokumenta.equals("30602") || vrstaDokumenta.equals("40600")) {
                // Posted means one of two things. Either bit 0 of RAS is clear and Proknjizen is
                // 1, marked locally by proknjiziDokumentOff. Or bit 0 is set and Proknjizen is not
                // 2, meaning it was not unposted by rasknjiziDokumentOff. This repeats in Java the
                // WHERE condition of the query.
                if ((ui.getRas() & 1) != 1) {
                    if (ui.getProknjizen() == 1)
                        proknjizeni.add(ui);
                } else {
                    if (ui.getProknjizen() != 2)
                        proknjizeni.add(ui);
                }
            } else {
                if (ui.getRezervacija() == 1 || User.getVidiSveDokumente() == 1){
                    if ((ui.getRas() & 1) != 1) {
                        if (ui.getProknjizen() == 1)
                            proknjizeni.add(ui);
                    } else {
                        if (ui.getProknjizen() != 2)
                            proknjizeni.add(ui);
                    }
                }
            }
        }

        //====Neproknjizeni dokumenti====
        if (idKomercijalist <= 0 && User.getVidiSveDokumente() != 1)
            cursor = db.rawQuery(neproknjizenVozac, null);
        else if (User.getVidiSveDokumente() == 1) {
            System.out.println("****** VIDI SVE DOKUMENTE NEPROKNJIZEN OFF ******");
            cursor = db.rawQuery(neproknjizenALL, null);
        } else {
            System.out.println("******NE VIDI SVE DOKUMENTE NEPROKNJIZEN OFF ******");
            cursor = db.rawQuery(neproknjizenKomercijalist, null);
        }
        System.out.println("cursor neproknjizen size: " + cursor.getCount());
        while (cursor.moveToNext()) {
                UlazIzlaz ui = new UlazIzlaz();
                ui.setvID(cursor.getLong(0));
                ui.setRas(cursor.getInt(1));
                ui.setmID(cursor.getShort(2));
                ui.setBroj(cursor.getString(3));
                ui.setDatum(new Date(cursor.getLong(4)));
                ui.setDtID(cursor.getString(5));
                ui.setValuta(cursor.getShort(6));
                ui.setDatumValuta(new Date(cursor.getLong(7)));
                ui.setPlacanje(cursor.getString(8));
                ui.setNapomena(cursor.getString(9));
                ui.setZahtjev(cursor.getString(10));
                ui.setParID(cursor.getInt(11));
                ui.setPredznak(cursor.getShort(12));
                ui.setRezervacija(cursor.getShort(13));
                ui.setPartner(cursor.getString(14));
                ui.setIznos(cursor.getDouble(15));
                String naziv = cursor.getString(16);
                ui.setVozac(cursor.getInt(17));
                ui.setServiser(cursor.getString(18));
                ui.setIzdao(cursor.getString(19));
                ui.setProknjizen(cursor.getShort(20));
                if (naziv.equals("")) {
                    ui.setStatusID(0);
                } else {
                    ui.setStatusID(Integer.parseInt(naziv));
                }

                // This is the mirror of the posted rule. With bit 0 of RAS set, a row counts as
                // unposted only if Proknjizen is 2. With bit 0 clear, it counts unless it was
                // posted locally (Proknjizen 1). A row therefore never lands in both the posted
                // and unposted lists.
                if (vrstaDokumenta.equals("30600") || vrstaDokumenta.equals("30602") || vrstaDokumenta.equals("40600")) {
                    if ((ui.getRas() & 1) == 1) {
                        if (ui.getProknjizen() == 2)
                            neproknjizeni.add(ui);
                    } else {
                        if (ui.getProknjizen() != 1)
                            neproknjizeni.add(ui);
                    }
                } else {
                    if (ui.getRezervacija() == 1 || User.getVidiSveDokumente() == 1){
                        if ((ui.getRas() & 1) == 1) {
                            if (ui.getProknjizen() == 2)
                                neproknjizeni.add(ui);
                        } else {
                            if (ui.getProknjizen() != 1)
                                neproknjizeni.add(ui);
                        }
                    }
                }
            System.out.println("lokalno knjizenje neproknjizeni: " + ui.getProknjizen() + " dokument broj: " + ui.getBroj());
        }
        //====Arhiva====
        if (idKomercijalist <= 0 && User.getVidiSveDokumente() != 1)
            cursor = db.rawQuery(arhivaVozac, null);
        else if (User.getVidiSveDokumente() == 1) {
            System.out.println("****** VIDI SVE DOKUMENTE ARHIVA OFF ******");
            cursor = db.rawQuery(arhivaALL, null);
        } else {
            System.out.println("******NE VIDI SVE DOKUMENTE ARHIVA OFF ******");
            cursor = db.rawQuery(arhivaKomercijalist, null);
        }

        while (cursor.moveToNext()) {
            UlazIzlaz ui = new UlazIzlaz();
            ui.setvID(cursor.getLong(0));
            ui.setRas(cursor.getInt(1));
            ui.setmID(cursor.getShort(2));
            ui.setBroj(cursor.getString(3));
            ui.setDatum(new Date(cursor.getLong(4)));
            ui.setDtID(cursor.getString(5));
            ui.setValuta(cursor.getShort(6));
            ui.setDatumValuta(new Date(cursor.getLong(7)));
            ui.setPlacanje(cursor.getString(8));
            ui.setNapomena(cursor.getString(9));
            ui.setZahtjev(cursor.getString(10));
            ui.setParID(cursor.getInt(11));
            ui.setPredznak(cursor.getShort(12));
            ui.setRezervacija(cursor.getShort(13));
            ui.setPartner(cursor.getString(14));
            ui.setIznos(cursor.getDouble(15));
            String naziv = cursor.getString(16);
            ui.setVozac(cursor.getInt(17));
            ui.setServiser(cursor.getString(18));
            ui.setIzdao(cursor.getString(19));
            ui.setProknjizen(cursor.getShort(20));
            if (naziv.equals("")) {
                ui.setStatusID(0);
            } else {
                ui.setStatusID(Integer.parseInt(naziv));
            }
                // Archive rows use the same posted rule. Unlike the sections above, there is no
                // check on document type or Rezervacija here.
                if ((ui.getRas() & 1) != 1) {
                    if (ui.getProknjizen() == 1)
                        arhiva.add(ui);
                } else {
                    if (ui.getProknjizen() != 2)
                        arhiva.add(ui);
                }
            System.out.println("lokalno knjizenje arhiva: " + ui.getProknjizen() + " dokument broj: " + ui.getBroj());
        }
        // The map keys 1, 2 and 3 are what callers use to tell the three lists apart.
        lokalniDokumenti.put(1, proknjizeni);
        lokalniDokumenti.put(2, neproknjizeni);
        lokalniDokumenti.put(3, arhiva);
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();

        return lokalniDokumenti;
    }

    /**
     * Returns "" when no Partner row has this ParID. If the JIB column is NULL, the value from
     * getString is returned as is.
     */
    public static String getJibOff(DBHelper dbHelper, int parId) {
        String sqlStatement = "SELECT JIB FROM Partner WHERE ParID = " + parId;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sqlStatement, null);
        String jib = "";
        db.beginTransaction();
        try {
            if (cursor.moveToNext()) {
                jib = cursor.getString(0);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
            db.close();
        }
        return jib;
    }

    /**
     * Sets Proknjizen to 1, which makes the document show as posted. An SQLiteException is printed
     * and not rethrown. In that case the transaction is never marked successful, so the update is
     * rolled back and the caller gets no signal.
     */
    public static void proknjiziDokumentOff(DBHelper dbHelper, long vID) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues newProknjizenFlag = new ContentValues();

        database.beginTransaction();
        try {
            newProknjizenFlag.put("Proknjizen", 1); //1 za da prikaze kao proknjizen
            // If no UI row has this vID, nothing changes and no error is raised.
            database.update("UI", newProknjizenFlag, "vID=" + vID, null);
            database.setTransactionSuccessful();
        } catch (SQLiteException e){
            System.out.println("-------PROKNJIZAVANJE OFFLINE ERROR------ ");
            e.printStackTrace();
        }
        finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Returns the quantity of a document line to stock, then deletes all of the document's lines.
     * The stock must be read and updated before the delete, because the quantity to return comes
     * from UI_detalj.
     */
    public static void deleteStavkeOff(DBHelper dbHelper, long vID) {

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String proID = null, sqlQuery, sql;
        int mID = 0;
        double slobodnoUI_d = 0;
        double slobodnoPro = 0;
        double kolicinaIzUI = 0;
        double kolicinaIzPro = 0;
        double ukupnaKolicina = 0;
        double ukupnoSlobodno = 0;

        // Only the first UI_detalj row is read. Its ProID and Kol decide which Pro row is
        // credited.
        sqlQuery = "SELECT ProID, Kol, Slobodno FROM UI_detalj WHERE vID=" + vID;
        sql = "SELECT mID FROM UI WHERE vID=" + vID;

        database.beginTransaction();
        Cursor cursor = database.rawQuery(sqlQuery, null);
        if (cursor.moveToNext()) {
            proID = cursor.getString(0);
            kolicinaIzUI = cursor.getDouble(1);
            slobodnoUI_d = cursor.getDouble(2);
        }
        Cursor cursorMID = database.rawQuery(sql, null);
        // mID is taken from the UI header and stays 0 if there is no header row.
        if (cursorMID.moveToNext()) {
            mID = cursorMID.getInt(0);
        }

        sql = "SELECT Kol, Slobodno FROM Pro WHERE ProID=" + proID + " AND mID=" + mID;
        Cursor proCursor = database.rawQuery(sql, null);
        // If no Pro row matches, both stock values stay 0 and the update below matches no row.
        if (proCursor.moveToNext()) {
            kolicinaIzPro = proCursor.getDouble(0);
            slobodnoPro = proCursor.getDouble(1);
        }
        // Kol from the line is added both to stock quantity and to free quantity. The line's own
        // Slobodno is only printed. For example, Pro Kol 10 and Slobodno 7 with a line Kol of 3
        // give Kol 13 and Slobodno 10.
        ukupnaKolicina = kolicinaIzPro + kolicinaIzUI;
        ukupnoSlobodno = slobodnoPro + kolicinaIzUI;
        ContentValues values = new ContentValues();
        values.put("Kol", ukupnaKolicina);
        values.put("Slobodno", ukupnoSlobodno);
        System.out.println("proID=" + proID + " mID=" + mID + " kolicinaIzUI=" + kolicinaIzUI + " kolIzPro: " + kolicinaIzPro + " ukupnaKol: " + ukupnaKolicina);
        System.out.println("slobonoIzUI_d: " + slobodnoUI_d + " izPro: " + slobodnoPro);
        database.update("Pro", values, " ProID=" + proID + " AND mID=" + mID, null);
        // Removes every line of the document, not only the one whose quantity was returned above.
        database.delete("UI_detalj", "vID=" + vID, null);
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

    /**
     * Deletes only the UI header row. UI_detalj lines and stock are not touched here.
     */
    public static void deleteDocument(DBHelper dbHelper, long vID) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.delete("UI", "vID=" + vID, null);
    }

    /**
     * Returns every RadnikMain row as a User holding only RadnikId and Naziv. The list is empty
     * when the table has none.
     */
    public static List<User> getRadniciOff(DBHelper database) {
        List<User> serviseriList = new ArrayList<>();
        User serviser;
        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT RadnikID, Naziv AS Radnik FROM RadnikMain", null);

        db.beginTransaction();
        try{
            while (cursor.moveToNext()) {
                serviser = new User();
                serviser.setRadnikId(cursor.getInt(0));
                serviser.setNaziv(cursor.getString(1));
                serviseriList.add(serviser);
            }
        db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            cursor.close();
            db.close();
        }
        return serviseriList;
    }

    /**
     * Sets Vozac on the document to radnikID. VozacNaziv is written only when RadnikMain has that
     * worker. Otherwise the previous name stays in place next to the new Vozac id.
     */
    public static void insertServiserOff(DBHelper databaseHelper, int radnikID, long vID) {
        SQLiteDatabase myDatabase = databaseHelper.getWritableDatabase();
        ContentValues newData = new ContentValues();

        System.out.println("RadnikID: " + radnikID + " vID: " + vID);
        myDatabase.beginTransaction();

        newData.put("Vozac", radnikID);
        Cursor cursor = myDatabase.rawQuery("SELECT Naziv FROM RadnikMain where RadnikID=" + radnikID, null);
        if (cursor.moveToNext()) {
            newData.put("VozacNaziv", cursor.getString(0));
        }

        myDatabase.update("UI", newData, "vID=" + vID, null);
        myDatabase.setTransactionSuccessful();
        myDatabase.endTransaction();
        myDatabase.close();
    }

    /**
     * Sets Proknjizen to 2. Under the rules above, this moves a document with bit 0 of RAS set
     * from the posted list to the unposted list. Any exception propagates after the transaction is
     * rolled back.
     */
    public static void rasknjiziDokumentOff(DBHelper dbHelper, long vID) {
        SQLiteDatabase myDatabase = dbHelper.getWritableDatabase();
        ContentValues newProknjizenFlag = new ContentValues();

        myDatabase.beginTransaction();

        try {
            newProknjizenFlag.put("Proknjizen", 2);
            myDatabase.update("UI", newProknjizenFlag, "vID=" + vID, null);
            myDatabase.setTransactionSuccessful();
        } finally {
            myDatabase.endTransaction();
            myDatabase.close();
        }
    }
}
