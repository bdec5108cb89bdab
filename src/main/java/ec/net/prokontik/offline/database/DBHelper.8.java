package ec.net.prokontik.offline.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import ec.net.prokontik.offline.models.UlazIzlaz;
import ec.net.prokontik.offline.models.User;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class za pristup bazi
 *
 */

public class DBHelper extends SQLiteOpenHelper {
    //OFFLINE metode
	//vraca dokumente grupisane po kljucu: 1 proknjizeni, 2 neproknjizeni, 3 arhiva
    public static Map<Integer, ArrayList<UlazIzlaz>> getUlazIzlazOff(DBHelper dbHelper,
                                                              int veza,
                                                              int radnik,
                                                              int mID,
                                                              String dtID,
                                                              Date startDate,
                                                              Date endDate) {

        SQLiteDatabase db;
        Cursor cursor = null;
		System.out.println("Komercijalista OFF: "+ veza);
        Map<Integer, ArrayList<UlazIzlaz>> dokumenti = new HashMap<>();
        ArrayList<UlazIzlaz> objDokumentProknjizen = new ArrayList<>();
        ArrayList<UlazIzlaz> objDokumentNeproknjizen = new ArrayList<>();
        ArrayList<UlazIzlaz> objDokumentArhiva = new ArrayList<>();
        // dtID is the only value bound as a parameter; mID, veza, radnik and the dates are
        // concatenated into the SQL text.
        String[] dtIDArgs = new String[]{String.valueOf(dtID)};
        // Datum is compared as epoch milliseconds; the upper bound adds one day (86,400,000 ms) to
        // endDate, so a call with start = end still covers that whole day, e.g. end = 1,000,000
        // gives an upper bound of 87,400,000. BETWEEN is inclusive on both ends.
        String queryPS = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE mID = " + mID + " AND dtID = ? AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        String queryPVeza = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE Komercijalist = " + veza + " AND mID = " + mID + " AND dtID = ? AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        String queryPR = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE (Vozac = "+radnik+" OR Izdao = "+radnik+") AND mID = " + mID + " AND dtID = ? AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        String queryNPS = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac,VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE mID = " + mID + " AND dtID = ? AND (RAS & 1 <> 1 OR Proknjizen = 2) AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        String queryNPVeza = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac,VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE Komercijalist = " + veza + " AND mID = " + mID + " AND dtID = ? AND (RAS & 1 <> 1 OR Proknjizen = 2) AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        String queryNPR = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE (Vozac = "+radnik+" OR Izdao = "+radnik+ ") AND mID = " + mID + " AND dtID = ? AND (RAS & 1 <> 1 OR Proknjizen = 2) AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        String queryAS = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE mID = " + mID + " AND dtID = ? AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN "+ new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        // Only rows whose vID appears as vIDStorno on some row with a dtid matching the RTRIM test
        // on '210' or '211' are returned, and unlike the other queries this one has no RAS or
        // Proknjizen filter in SQL.
        String queryAK = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE vID IN (SELECT DISTINCT vIDStorno FROM UI WHERE RTRIM(dtid, '210') = '210' OR RTRIM(dtid, '211') = '211') AND Komercijalist = " + veza + " AND mID = " + mID + " AND dtID = ? AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        String queryAR = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE vID IN (SELECT DISTINCT vIDStorno FROM UI WHERE RTRIM(dtid, '210') = '210' OR RTRIM(dtid, '211') = '211') AND (Vozac = "+radnik+" OR Izdao = "+radnik+") AND mID = " + mID + " AND dtID = ? AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";

        db = dbHelper.getWritableDatabase();
        db.beginTransactionNonExclusive();

        // Row selection follows three modes: the see-all flag on User lists every document of the
        // object, otherwise a positive veza limits to that Komercijalist, otherwise radnik must be
        // Vozac or Izdao.
        if(veza > 0 || User.getVidiSveDokumente() == 1) {
			if(User.getVidiSveDokumente() == 1) {
				System.out.println("****** VIDI SVE DOKUMENTE PROKNJIZEN OFF ******");
				cursor = db.rawQuery(queryPS, dtIDArgs);
			} else {
				System.out.println("******NE VIDI SVE DOKUMENTE PROKNJIZEN OFF ******");
				cursor = db.rawQuery(queryPVeza, dtIDArgs);
			}
        } else {
			cursor = db.rawQuery(queryPR, dtIDArgs);
		}
        // Columns are read by position, so each loop must match the SELECT column order exactly;
        // reordering a query breaks all three loops.
        while(cursor.moveToNext()){
            UlazIzlaz objUI = new UlazIzlaz();
            objUI.setvID(cursor.getLong(0));
            objUI.setRas(cursor.getInt(1));
            objUI.setmID(cursor.getShort(2));
            objUI.setBroj(cursor.getString(3));
            objUI.setDatum(new Date(cursor.getLong(4)));
            objUI.setDtID(cursor.getString(5));
            objUI.setValuta(cursor.getShort(6));
            objUI.setDatumValuta(new Date(cursor.getLong(7)));
            objUI.setPlacanje(cursor.getString(8));
            objUI.setNapomena(cursor.getString(9));
            objUI.setZahtjev(cursor.getString(10));
            objUI.setParID(cursor.getInt(11));
            objUI.setPredznak(cursor.getShort(12));
            objUI.setRezervacija(cursor.getShort(13));
            objUI.setPartner(cursor.getString(14));
            objUI.setIznos(cursor.getDouble(15));
            String statusID = cursor.getString(16);
            objUI.setVozac(cursor.getInt(17));
            objUI.setServiser(cursor.getString(18));
			objUI.setIzdao(cursor.getString(19));
            objUI.setProknjizen(cursor.getShort(20));

            // statusID comes from IFNULL(StanjeID,0); the empty-string check keeps parseInt from
            // failing on a blank value, but a non-numeric value still throws
            // NumberFormatException.
            if(statusID.equals("")) {
                statusID = "0";
            }
            objUI.setStatusID(Integer.parseInt(statusID));
            // For these three document types the Rezervacija/see-all filter below is not applied.
            if(dtID.equals("30600") || dtID.equals("30602") || dtID.equals("40600")) {
                // A row with RAS bit 0 set counts as posted unless Proknjizen is 2; a row without
                // that bit counts as posted only when Proknjizen is 1.
                if((objUI.getRas()&1)==1){
                    if(objUI.getProknjizen()!=2) {
                        objDokumentProknjizen.add(objUI);
                    }
                } else {
                    if(objUI.getProknjizen()==1) {
                        objDokumentProknjizen.add(objUI);
                    }
                }
            } else {
                // For other types, without the see-all flag only rows with Rezervacija 1 are kept.
                if (objUI.getRezervacija() != 1 && User.getVidiSveDokumente() != 1) {
                    continue;
                }
                if(((objUI.getRas() & 1) == 1) == true) {
                    if (objUI.getProknjizen() != 2) {
                        objDokumentProknjizen.add(objUI);
                    }
                } else {
                    if (objUI.getProknjizen() == 1) {
                        objDokumentProknjizen.add(objUI);
                    }
                }
            }
        }

        // Each new rawQuery replaces cursor without closing the previous one; only the last cursor
        // is closed at the end.
        if(veza > 0 || User.getVidiSveDokumente() == 1) {
			if (User.getVidiSveDokumente() == 1) {
				System.out.println("****** VIDI SVE DOKUMENTE NEPROKNJIZEN OFF ******");
				cursor = db.rawQuery(queryNPS, dtIDArgs);
			} else {
				System.out.println("******NE VIDI SVE DOKUMENTE NEPROKNJIZEN OFF ******");
				cursor = db.rawQuery(queryNPVeza, dtIDArgs);
			}
        } else {
			cursor = db.rawQuery(queryNPR, dtIDArgs);
		}
		System.out.println("cursor neproknjizen size: " + cursor.getCount());
        while (cursor.moveToNext()){
            UlazIzlaz objUI = new UlazIzlaz();
            objUI.setvID(cursor.getLong(0));
            objUI.setRas(cursor.getInt(1));
            objUI.setmID(cursor.getShort(2));
            objUI.setBroj(cursor.getString(3));
            objUI.setDatum(new Date(cursor.getLong(4)));
            objUI.setDtID(cursor.getString(5));
            objUI.setValuta(cursor.getShort(6));
            objUI.setDatumValuta(new Date(cursor.getLong(7)));
            objUI.setPlacanje(cursor.getString(8));
            objUI.setNapomena(cursor.getString(9));
            objUI.setZahtjev(cursor.getString(10));
            objUI.setParID(cursor.getInt(11));
            objUI.setPredznak(cursor.getShort(12));
            objUI.setRezervacija(cursor.getShort(13));
            objUI.setPartner(cursor.getString(14));
            objUI.setIznos(cursor.getDouble(15));
            String statusID = cursor.getString(16);
            objUI.setVozac(cursor.getInt(17));
            objUI.setServiser(cursor.getString(18));
            objUI.setIzdao(cursor.getString(19));
            objUI.setProknjizen(cursor.getShort(20));

            if(statusID.equals("")) {
                statusID = "0";
            }
            objUI.setStatusID(Integer.parseInt(statusID));
            // This is the mirror of the posted rule: RAS bit 0 set needs Proknjizen 2, bit clear
            // needs Proknjizen other than 1, so each row lands in at most one of the first two
            // lists.
            if(dtID.equals("30600") || dtID.equals("30602") || dtID.equals("40600")) {
                if((objUI.getRas()&1)==1){
                    if(objUI.getProknjizen()==2) {
                        objDokumentNeproknjizen.add(objUI);
                    }
                } else {
                if(objUI.getProknjizen()!=1) {
                    objDokumentNeproknjizen.add(objUI);
                }
            }
            } else {
                if (objUI.getRezervacija() == 1 || User.getVidiSveDokumente() == 1) {
                    if(((objUI.getRas() & 1) == 1) == true) {
                        if (objUI.getProknjizen() == 2) {
                            objDokumentNeproknjizen.add(objUI);
                        }
                    }  else {
                        if(objUI.getProknjizen()!=1) {
                            objDokumentNeproknjizen.add(objUI);
                        }
                    }
                }
            }

			System.out.println("lokalno knjizenje neproknjizeni: " + objUI.getProknjizen() + " dokument broj: " + objUI.getBroj());
        }

        if(veza > 0 || User.getVidiSveDokumente() == 1) {
			if (User.getVidiSveDokumente() == 1) {
				System.out.println("****** VIDI SVE DOKUMENTE ARHIVA OFF ******");
				cursor = db.rawQuery(queryAS, dtIDArgs);
			} else {
				System.out.println("******NE VIDI SVE DOKUMENTE ARHIVA OFF ******");
				cursor = db.rawQuery(queryAK, dtIDArgs);
			}
        } else {
			cursor = db.rawQuery(queryAR, dtIDArgs);
		}
        while (cursor.moveToNext()){
            UlazIzlaz objUI = new UlazIzlaz();
            objUI.setvID(cursor.getLong(0));
            objUI.setRas(cursor.getInt(1));
            objUI.setmID(cursor.getShort(2));
            objUI.setBroj(cursor.getString(3));
            objUI.setDatum(new Date(cursor.getLong(4)));
            objUI.setDtID(cursor.getString(5));
            objUI.setValuta(cursor.getShort(6));
            objUI.setDatumValuta(new Date(cursor.getLong(7)));
            objUI.setPlacanje(cursor.getString(8));
            objUI.setNapomena(cursor.getString(9));
            objUI.setZahtjev(cursor.getString(10));
            objUI.setParID(cursor.getInt(11));
            objUI.setPredznak(cursor.getShort(12));
            objUI.setRezervacija(cursor.getShort(13));
            objUI.setPartner(cursor.getString(14));
            objUI.setIznos(cursor.getDouble(15));
            String statusID = cursor.getString(16);
            objUI.setVozac(cursor.getInt(17));
            objUI.setServiser(cursor.getString(18));
            objUI.setIzdao(cursor.getString(19));
            objUI.setProknjizen(cursor.getShort(20));

            if(statusID.equals("")) {
                statusID = "0";
            }
            objUI.setStatusID(Integer.parseInt(statusID));
            // The archive list applies the same posted rule for every dtID, with no Rezervacija
            // filter.
            if((objUI.getRas()&1)==1){
                if(objUI.getProknjizen()!=2) {
                    objDokumentArhiva.add(objUI);
                }
            } else {
                if(objUI.getProknjizen()==1) {
                    objDokumentArhiva.add(objUI);
                }
            }
            System.out.println("lokalno knjizenje arhiva: " + objUI.getProknjizen() + " dokument broj: " + objUI.getBroj());
        }
        // Keys are fixed: 1 posted, 2 unposted, 3 archive; every key is always present, possibly
        // with an empty list.
        dokumenti.put(1, objDokumentProknjizen);
        dokumenti.put(2, objDokumentNeproknjizen);
        dokumenti.put(3, objDokumentArhiva);

        // An exception anywhere above skips endTransaction and close, leaving the transaction
        // open.
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();

        return  dokumenti;
    }

    public static String getJibOff(DBHelper dbHelper, int parID){
        SQLiteDatabase db;
        String query = "SELECT JIB FROM Partner WHERE ParID = " + parID;
        String jib;

        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // The query runs before the transaction begins; the transaction only wraps reading the
        // cursor.
        db.beginTransaction();
        try {
            // if sql statement changes change also this;
            if (cursor.moveToNext()) {
                jib = cursor.getString(0);
            } else {
                // A missing partner yields an empty string, never null.
                jib = "";
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
            db.close();
        }

        return jib;
    }

    public static void proknjiziDokumentOff(DBHelper dbHelper, long vID){
        SQLiteDatabase db;
        ContentValues cv = new ContentValues();

        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            // Proknjizen 1 marks the document posted; rasknjiziDokumentOff sets 2 for the reverse.
            cv.put("Proknjizen",1);
            db.update("UI", cv, "vID=" + vID,null);
            db.setTransactionSuccessful();
        } catch (SQLiteException ex){
            System.out.println("-------PROKNJIZAVANJE OFFLINE ERROR------ ");
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
	public static void deleteStavkeOff(DBHelper dbHelper, long vID){
        SQLiteDatabase db;
        String sql = "SELECT ProID, Kol, Slobodno FROM UI_detalj WHERE vID=" + vID;
        String sql2 = "SELECT mID FROM UI WHERE vID=" + vID;
        double kolicinaIzUI = 0, kolicinaIzPro = 0;
        double slobonoIzUI = 0, slobodnoIzPro = 0;
        double ukupnaKol = 0, slobodnoUkupno = 0;
        String proID = null;
        int mID = 0;

        db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        Cursor cursor = db.rawQuery(sql, null);
        // Only the first UI_detalj row is read, so stock is returned for one item even though
        // every row of the document is deleted below.
        if(cursor.moveToNext()) {
            proID = cursor.getString(0);
            kolicinaIzUI = cursor.getDouble(1);
            slobonoIzUI = cursor.getDouble(2);
        }

        // mID is taken from the document header so the Pro row of the right object is updated; if
        // no header exists mID stays 0.
        Cursor cursorMID = db.rawQuery(sql2, null);
        if(cursorMID.moveToNext()) {
            mID = cursorMID.getInt(0);
        }

        Cursor cursorPro = db.rawQuery("SELECT Kol, Slobodno FROM Pro WHERE ProID=? AND mID=" + mID, new String[]{String.valueOf(proID)});
        if(cursorPro.moveToNext()) {
            kolicinaIzPro = cursorPro.getDouble(0);
            slobodnoIzPro = cursorPro.getDouble(1);
        }

        // Returned quantity is added back, e.g. Pro Kol 10 plus item Kol 3 gives 13.
        ukupnaKol = kolicinaIzPro + kolicinaIzUI;
        // Slobodno is increased by the item's Kol, not its Slobodno, e.g. Pro Slobodno 7 plus Kol
        // 3 gives 10.
        slobodnoUkupno = slobodnoIzPro + kolicinaIzUI;

        ContentValues cvUIdet = new ContentValues();
        cvUIdet.put("Kol", ukupnaKol);
        cvUIdet.put("Slobodno", slobodnoUkupno);

        System.out.println("proID=" + proID + " mID=" + mID + " kolicinaIzUI=" + kolicinaIzUI + " kolIzPro: " + kolicinaIzPro + " ukupnaKol: " + ukupnaKol);
        System.out.println("slobonoIzUI_d: " + slobonoIzUI + " izPro: " + slobodnoIzPro);
        // The stock update and the detail delete share one transaction, so both commit together
        // when the method finishes normally.
        db.update("Pro", cvUIdet, " ProID=? AND mID=" + mID, new String[]{String.valueOf(proID)});
        db.delete("UI_detalj", "vID=" + vID, null);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

	}

    public static void deleteDocument(DBHelper dbHelper, long vID) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Only the header row is deleted; UI_detalj rows and stock are untouched, so
        // deleteStavkeOff has to run first if stock should be restored.
        database.delete("UI","vID=" + vID, null);
    }

    public static List<User> getRadniciOff(DBHelper dbHelper) {
        List<User> radnici = new ArrayList<User>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT RadnikID, Naziv AS Radnik FROM RadnikMain", null);
        // The query runs before the transaction, which only wraps reading the rows.
        db.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                User user = new User();
                user.setRadnikId(cursor.getInt(0));
                user.setNaziv(cursor.getString(1));
                radnici.add(user);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
            db.close();
        }
        return radnici;
    }

    public static void insertServiserOff(DBHelper dbHelper, int radnik, long vID) {
        SQLiteDatabase db;
        ContentValues cv = new ContentValues();
        db = dbHelper.getWritableDatabase();
        System.out.println("RadnikID: "+radnik+" vID: "+vID);
        db.beginTransaction();
        cv.put("Vozac", radnik);
        // If the worker has no RadnikMain row, only Vozac is updated and VozacNaziv keeps its old
        // value.
        Cursor cursor = db.rawQuery("SELECT Naziv FROM RadnikMain where RadnikID=" + radnik, null);
        if(cursor.moveToNext()) {
            cv.put("VozacNaziv", cursor.getString(0));
        }
        db.update("UI", cv, "vID=" + vID, null);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    public static void rasknjiziDokumentOff(DBHelper dbHelper, long vID){
        SQLiteDatabase db;
        ContentValues cv = new ContentValues();

        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            // Proknjizen 2 marks the document unposted, moving it to the unposted list in
            // getUlazIzlazOff.
            cv.put("Proknjizen",2);
            db.update("UI", cv,"vID="+vID,null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
