package ec.net.prokontik.offline.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Grupa;
import ec.net.prokontik.offline.models.Partner;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

   /**
    * All rows are inserted in one transaction. If an exception is thrown, setTransactionSuccessful
    * is never reached, so nothing is committed. The database is closed in every case.
    */
   public static synchronized void insertPro(DBHelper db, List<Artikl> artiklList) {

      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      ContentValues cv;
      sqLiteDatabase.beginTransaction();
      try {
         for(Artikl a:artiklList){
            cv = new ContentValues();
            cv.put("mID", a.getmId());
            cv.put("ProID", a.getProID());
            cv.put("Kol", a.getKolicinaLager());
            cv.put("Cena", a.getVpc());
            cv.put("CSaPor", a.getMpc());
            cv.put("Fakturna", a.getFakturna());
            cv.put("Rezervisano", a.getRezervisano());
            cv.put("Slobodno", a.getSlobodno());
            cv.put("Narudzba", a.getNarudzba());
            cv.put("Porudzba", a.getPorudzba());
            cv.put("Reklamirano", a.getReklamirano());
            cv.put("Revers", a.getRevers());
            cv.put("Servis", a.getServis());
            // Dates are stored as epoch milliseconds. getLastSinhroDate rebuilds a Date from a
            // long in the same way.
            cv.put("LastEditDate", a.getLastEditDate().getTime());
            cv.put("CreationDate", a.getCreationDate().getTime());
            cv.put("Nabavna", a.getNabavna());
            cv.put("Realna", a.getRealna());
            cv.put("Ulaz", a.getUslo());
            cv.put("Izlaz", a.getIzaslo());
            cv.put("Koef", a.getKoeficijent());
            cv.put("Minimum", a.getMinimum());
            cv.put("Optimum", a.getOptimum());
            cv.put("Maximum", a.getMaximum());
            cv.put("SezMin", a.getSezMin());
            cv.put("SezOpt", a.getSezOptimum());
            // insert returns -1 on a constraint failure instead of throwing, so such a row is
            // skipped and the rest are still committed.
            sqLiteDatabase.insert("Pro", null, cv);
         }
         sqLiteDatabase.setTransactionSuccessful();
      }
      catch (Exception e) {
         System.out.println(e.getMessage());
      }
      finally {
         sqLiteDatabase.endTransaction();
         sqLiteDatabase.close();
      }
   }

   /**
    * Same transaction rule as insertPro: a thrown exception rolls back the whole batch, while an
    * insert that returns -1 skips only its own row.
    */
   public static synchronized void insertPartneri(DBHelper db, List<Partner> partneri) {

      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      ContentValues cv;

      sqLiteDatabase.beginTransaction();

      try {
         for (Partner p : partneri) {
            cv = new ContentValues();
            cv.put("ParID", p.getId());
            cv.put("Naziv", p.getNaziv());
            cv.put("Adresa", p.getAdresa());
            cv.put("PostBr", p.getPostBroj());
            cv.put("Valuta", p.getValuta());
            cv.put("Komercijalist", p.getKomercijalist());
            cv.put("Telefon", p.getTelefon());
            cv.put("Grad", p.getGrad());
            cv.put("Mail", p.getMail());
            cv.put("Web", p.getWeb());
            cv.put("Parent", p.getParent());
            cv.put("Drzava", p.getDrzava());
            cv.put("Mobilni", p.getMobilni());
            cv.put("Rabat", p.getRabat());
            cv.put("JIB", p.getJib());
            cv.put("GrupaID", p.getGrupaId());
            cv.put("maxValuta", p.getMaxValuta());
            cv.put("minIznos", p.getMinIznos());
            cv.put("Kredit", p.getKreditPar());
            cv.put("ecBit", p.getEcBit());

            sqLiteDatabase.insert("Partner", null, cv);
         }
         sqLiteDatabase.setTransactionSuccessful();
      } catch (Exception e) {
         System.out.println(e.getMessage());
      } finally {
         sqLiteDatabase.endTransaction();
         sqLiteDatabase.close();
      }
   }

   /**
    * If no partner has this ID, the new empty Partner is returned rather than null. If several
    * rows match, the last one read wins.
    */
   public static Partner getPartner(DBHelper db, int partnerId) {

      Partner p = new Partner();
      String query = "select ParID, Naziv, Adresa, PostBr, Grad, Telefon, Mail, Parent from Partner where ParID = " + partnerId;
      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      Cursor cursor = sqLiteDatabase.rawQuery(query, null);
      while (cursor.moveToNext()) {
         p.setId(cursor.getInt(0));
         p.setNaziv(cursor.getString(1));
         p.setAdresa(cursor.getString(2));
         p.setPostBroj(cursor.getString(3));
         p.setGrad(cursor.getString(4));
         p.setTelefon(cursor.getString(5));
         p.setMail(cursor.getString(6));
         p.setParent(cursor.getInt(7));

      }
      cursor.close();
      sqLiteDatabase.close();
      return p;
   }

   public static Partner GetPartnerByGeografskeKoordinate(DBHelper db, Partner partner) throws NullPointerException, SQLException, ClassNotFoundException, IOException {



      Partner p = new Partner();
      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      // The coordinate is concatenated without quotes, so it enters the SQL as a numeric literal,
      // not a string pattern.
      String query = "select ParID, Naziv from Partner where substr(GeoDuzina,1,15) like " + partner.getGeoDuzina() +" limit 1";
      Cursor cursor = null;
      try {
         cursor = sqLiteDatabase.rawQuery(query, null);
      } catch (Exception e) {
         e.printStackTrace();
      }
      // If rawQuery throws, cursor stays null and this loop throws the NullPointerException that
      // the signature declares.
      while (cursor.moveToNext()) {
         p.setId(cursor.getInt(0));
         p.setNaziv(cursor.getString(1));
      }
      cursor.close();
      sqLiteDatabase.close();
      return p;
   }

   /**
    * No transaction is used here, so each insert commits on its own. A failure partway leaves the
    * earlier groups stored.
    */
   public static synchronized void insertGrupe(DBHelper db, List<Grupa> grupaList){

      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();

      ContentValues cv;


      for (Grupa g : grupaList) {
         cv = new ContentValues();
         cv.put("AutoID", g.getId());
         cv.put("ParentID", g.getParentId());
         cv.put("Naziv", g.getNaziv());
         sqLiteDatabase.insert("Grupa", null, cv);

      }
      sqLiteDatabase.close();

   }

   public static ArrayList<Grupa> getGrupe(DBHelper db, int parentID){

      ArrayList<Grupa> grupe= new ArrayList<Grupa>();
      // The "SVE" entry with ID 0 is always first, even when no group has this parent. The value 0
      // matches the "0" meaning no filter in getArtikliLite.
      grupe.add(new Grupa(0,0,"SVE"));

      String query= "SELECT * FROM Grupa WHERE ParentID = "+ parentID + "  ORDER BY Naziv";
      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      Cursor cursor = sqLiteDatabase.rawQuery(query,null);

      while(cursor.moveToNext()){

         // Columns 0 to 2 are taken as AutoID, ParentID and Naziv, in the table's column order.
         grupe.add(new Grupa(cursor.getInt(0), cursor.getInt(1), cursor.getString(2)));
      }

      cursor.close();
      sqLiteDatabase.close();
      return grupe;
   }

   public static Date getLastSinhroDate(DBHelper db){

      Date lastSinhroDate=null;
      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      // The row with the highest ID is taken as the latest sync, and column 1 is read as epoch
      // milliseconds.
      String query= "select * from Sinhro order by ID desc limit 1";
      Cursor cursor = sqLiteDatabase.rawQuery(query, null);
      while (cursor.moveToNext()){
         long date= cursor.getLong(1);
         lastSinhroDate = new Date(date);
      }

      cursor.close();
      sqLiteDatabase.close();
      // Returns null when the Sinhro table has no rows.
      return lastSinhroDate;
   }

   public static int getAllPartnersSize(DBHelper db){
      // -1 stays only if the count query yields no row. count(*) normally always returns one row,
      // even 0 for an empty table.
      int partnerSize = -1;
      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      Cursor cursor = sqLiteDatabase.rawQuery("SELECT count(*) partnerNumber FROM Partner", null);

      // The transaction is opened after the query and spans only reading the count. The database
      // is not closed here, only the cursor.
      sqLiteDatabase.beginTransaction();
      try {
         while (cursor.moveToNext()) {
            partnerSize = cursor.getInt(0);

         }
         sqLiteDatabase.setTransactionSuccessful();
      } catch (SQLiteException e) {
         e.printStackTrace();
      } finally {
         sqLiteDatabase.endTransaction();
         cursor.close();
      }
         return partnerSize;
      }


   public static ArrayList<Partner> getPartneri(DBHelper db, String filter, boolean isCisti, String postBr) {

      ArrayList<Partner> partneri = new ArrayList<>();
      String likeString = "";
      System.out.println("*******query iz getPartneri start: "+ filter);

      // Quotes are doubled so the values stay inside their SQL string literals
      String safeFilter = filter == null ? null : filter.replace("'", "''");
      String safePostBr = postBr == null ? null : postBr.replace("'", "''");

      if (filter == null) {
         likeString = "1 = 1 ";
      }
      System.out.println("*******query iz getPartneri start prvi: "+ filter);
      if (filter != null) {
         // The filter is split on single spaces, and every word must appear somewhere in Naziv.
         // For example, "auto servis" becomes (Naziv like '%auto%' and Naziv like '%servis%').
         String[] filters = safeFilter.split(" ");
         String and = " (Naziv like '%" + filters[0] + "%'";
         if (filters.length > 1) {
            for (int i = 1; i < filters.length; i++) {
               and = and + " and Naziv like '%" + filters[i] + "%'";
            }
         }
         and = and + ") ";
         likeString = and;

      }

      String query;
      if (filter == null) {
         if (postBr == null) {
            // Every branch returns at most 50 partners sorted by Naziv.
            query = "SELECT * FROM Partner ORDER BY Naziv limit 50";
         } else {
            query = "SELECT * FROM Partner where Postbr = '" + safePostBr + "' ORDER BY Naziv limit 50";
         }
      }
      else if (isCisti) {
         if (postBr == null) {
            // No parentheses are needed here because this WHERE has no other condition. With
            // isCisti the ID must equal the whole filter text, while the name words still use
            // LIKE.
            query = "SELECT * FROM Partner WHERE " + likeString +" or cast(parID as varchar) = '" + safeFilter+ "' ORDER BY Naziv limit 50";
         } else {
            // The parentheses make the Postbr condition apply to both the name match and the ID
            // match. Without them, an ID match from any postal code would pass.
            query = "SELECT * FROM Partner WHERE ( "+ likeString +" or cast(parID as varchar) = '" + safeFilter+ "') and Postbr = '" + safePostBr + "' ORDER BY Naziv limit 50";
         }
      } else {
         if (postBr == null) {
            // Without isCisti, both the ID and Grad are substring matches on the whole filter. For
            // example, "12" finds IDs 12, 112 and 1203.
            query = "SELECT * FROM Partner WHERE " + likeString +" or cast(parID as varchar) LIKE '%" + safeFilter + "%' or Grad LIKE '%" + safeFilter + "%' ORDER BY Naziv limit 50";
         } else {
            query = "SELECT * FROM Partner WHERE ( "+ likeString +" or cast(parID as varchar) LIKE '%" + safeFilter + "%') and Postbr = '" + safePostBr + "' ORDER BY Naziv limit 50";
         }

      }
      System.out.println("*******query iz getPartneri: "+ query);

      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      Cursor cursor = sqLiteDatabase.rawQuery(query, null);

      while (cursor.moveToNext()) {

         Partner p = new Partner();

         // SELECT * is read by position, so these indices depend on the Partner table's column
         // order. Index 15 is not read.
         p.setId(cursor.getInt(0));
         p.setNaziv(cursor.getString(1));
         p.setAdresa(cursor.getString(2));
         p.setPostBroj(cursor.getString(3));
         p.setValuta(cursor.getInt(4));
         p.setKomercijalist(cursor.getInt(5));
         p.setTelefon(cursor.getString(6));
         p.setGrad(cursor.getString(7));
         p.setMail(cursor.getString(8));
         p.setWeb(cursor.getString(9));
         p.setParent(cursor.getInt(10));
         p.setDrzava(cursor.getString(11));
         p.setMobilni(cursor.getString(12));
         p.setRabat(cursor.getDouble(13));
         p.setJib(cursor.getString(14));
         p.setMaxValuta(cursor.getInt(16));
         p.setMinIznos(cursor.getDouble(17));
         p.setKreditPar(cursor.getDouble(18));

         partneri.add(p);

      }

      cursor.close();
      sqLiteDatabase.close();
      return partneri;

   }



   public static ArrayList<Artikl> getArtikliBarCode(DBHelper db, String naziv, int mId, int tip){
      ArrayList<Artikl> artikli = new ArrayList<>();

      // Quotes are doubled first so a quote in the search text stays inside the LIKE literals
      // built below.
      naziv = naziv.replace("'", "''");
      // ".." and "$" separate the search terms
      naziv = naziv.replace(",", ";");
      naziv = naziv.replace("..", ",");
      naziv = naziv.replace("$", ",");


      // Each piece becomes a "Find like '%piece%'" condition, and the conditions are joined with
      // OR, so a row that matches any term is returned.
      String[] filters = naziv.split(",");
      String or = " (Find like '%" + filters[0] + "%'";
      if (filters.length > 1) {
         for (int i = 1; i < filters.length-1; i++) {
            or = or + " or Find like '%" + filters[i] + "%'";
         }
      }
      or = or + ") ";
      naziv=or;


      System.out.println("FIND STRING: " + naziv);

      String query;
      // Type 3 lists only in-stock rows (Kol>0) and stops at 50 rows. Other types have no stock
      // check and no row limit.
      if(tip == 3) {
         query = "SELECT ProID, ID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar " +
                 "WHERE Aktivan = 1 and mID = " + mId + " and " + naziv + " AND TipArtikla=" + tip + " AND Kol>0 AND (Cena>-1 OR Nabavna>0) limit 50";
      } else {

         query = "SELECT ProID, ID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar " +
                 "WHERE Aktivan = 1 and mID = " + mId + " and " + naziv + " AND 1=1";

      }

      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      System.out.println("QUERY STRING: " + query);
      Cursor cursor = sqLiteDatabase.rawQuery(query, null);

      // Columns are read by position, so the order must match the SELECT list above. Rabat is
      // always 0 in this overload.
      while (cursor.moveToNext()) {
         Artikl a = new Artikl();
         a.setProID(cursor.getString(0));
         a.setmId(cursor.getInt(1));
         a.setKolicinaLager(cursor.getDouble(2));
         a.setGrupa(cursor.getString(3));
         a.setPodgrupa(cursor.getString(4));
         a.setPodPodgrupa(cursor.getString(5));
         a.setFakturna(cursor.getDouble(6));
         a.setRealna(cursor.getDouble(7));
         a.setCena(cursor.getDouble(8));
         a.setCenaSaPor(cursor.getDouble(9));
         a.setUkupniRabat(0);
         a.setPdv(cursor.getDouble(10));
         a.setJedMjere(cursor.getString(11));
         a.setNaziv(cursor.getString(12));
         a.setFind(cursor.getString(13));
         a.setLimitKomerc(cursor.getDouble(14));
         a.setKomPak(cursor.getInt(15));
         artikli.add(a);
      }

      cursor.close();
      sqLiteDatabase.close();
      return artikli;
   }

   public static ArrayList<Artikl> getArtikliBarCode(DBHelper db, String naziv, int mId, int tip, String type, int cisti){
      ArrayList<Artikl> artikli = new ArrayList<>();

      // Same term splitting as the overload above, except that here the conditions are joined with
      // AND, so every term must appear in Find.
      naziv = naziv.replace("'", "''");
      // ".." and "$" separate the search terms
      naziv = naziv.replace(",", ";");
      naziv = naziv.replace("..", ",");
      naziv = naziv.replace("$", ",");


      String[] filters = naziv.split(",");
      String and = " (Find like '%" + filters[0] + "%'";
      if (filters.length > 1) {
         for (int i = 1; i < filters.length-1; i++) {
            and = and + " and Find like '%" + filters[i] + "%'";
         }
      }
      and = and + ") ";
      naziv=and;


      System.out.println("FIND STRING: " + naziv);

      String query;
      if(tip == 3) {
         query = "SELECT ProID, ID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar " +
                 "WHERE Aktivan = 1 and mID = " + mId + " and " + naziv + " AND TipArtikla=" + tip + " AND Kol>0 AND (Cena>-1 OR Nabavna>0) limit 50";
      } else {

         query = "SELECT ProID, ID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar " +
                 "WHERE Aktivan = 1 and mID = " + mId + " and " + naziv + " AND 1 = 1";

      }

      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      System.out.println("QUERY STRING BARCODE: " + query);
      Cursor cursor = sqLiteDatabase.rawQuery(query, null);

      while (cursor.moveToNext()) {
         Artikl a = new Artikl();
         a.setProID(cursor.getString(0));
         a.setmId(cursor.getInt(1));
         a.setKolicinaLager(cursor.getDouble(2));
         a.setGrupa(cursor.getString(3));
         a.setPodgrupa(cursor.getString(4));
         a.setPodPodgrupa(cursor.getString(5));
         a.setFakturna(cursor.getDouble(6));
         a.setRealna(cursor.getDouble(7));
         a.setCena(cursor.getDouble(8));
         a.setCenaSaPor(cursor.getDouble(9));
         // vratiRabat runs once per row with the same cisti, mId and type, while this cursor on
         // the same connection is still open.
         a.setUkupniRabat(vratiRabat(sqLiteDatabase, cisti, mId, type));
         a.setPdv(cursor.getDouble(10));
         a.setJedMjere(cursor.getString(11));
         a.setNaziv(cursor.getString(12));
         a.setFind(cursor.getString(13));
         a.setLimitKomerc(cursor.getDouble(14));
         a.setKomPak(cursor.getInt(15));
         artikli.add(a);
      }

      cursor.close();
      sqLiteDatabase.close();
      return artikli;
   }

   public static ArrayList<Artikl> getArtikliLite(DBHelper db, String grupa, String podgrupa, String podpodgrupa, int mesto) {

      String query;
      ArrayList<Artikl> artikli=new ArrayList<>();

      query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, " +
              "Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar where mID = "+ mesto;


      // "0" at any level means no filter. Each deeper level replaces the query and repeats the
      // parent conditions, so podpodgrupa filters by all three levels.
      if (!grupa.equals("0")) {

         query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, " +
                       "Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Grupa = '" +
                         grupa.replace("'", "''") + "' and mID = " + mesto;
      }

      if (!podgrupa.equals("0")) {
         query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, " +
                 "Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE " +
                 "Grupa = '" + grupa.replace("'", "''") + "' AND Podgrupa = '" + podgrupa.replace("'", "''") + "' and mID = " + mesto;
      }

      if (!podpodgrupa.equals("0")) {
         query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, " +
                 "Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE " +
                 "Grupa = '" + grupa.replace("'", "''") + "' AND PodGrupa = '" + podgrupa.replace("'", "''") + "' AND PodPodGrupa = '" + podpodgrupa.replace("'", "''") + "' and mID = " + mesto;
      }

      System.out.println("QUERY ZA ARTIKLE LITE: "+query);
      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      Cursor cursor = sqLiteDatabase.rawQuery(query, null);
      // The transaction wraps only the reads. It is committed and ended before the cursor and the
      // database are closed.
      sqLiteDatabase.beginTransaction();

      while (cursor.moveToNext()) {
         Artikl a = new Artikl();
         a.setProID(cursor.getString(0));
         a.setmId(cursor.getInt(1));
         a.setKolicinaLager(cursor.getDouble(2));
         a.setGrupa(cursor.getString(3));
         a.setPodgrupa(cursor.getString(4));
         a.setPodPodgrupa(cursor.getString(5));
         a.setFakturna(cursor.getDouble(6));
         a.setRealna(cursor.getDouble(7));
         a.setCena(cursor.getDouble(8));
         a.setCenaSaPor(cursor.getDouble(9));
         a.setPdv(cursor.getDouble(10));
         a.setJedMjere(cursor.getString(11));
         a.setNaziv(cursor.getString(12));
         a.setFind(cursor.getString(13));
         a.setKomPak(cursor.getInt(14));
         a.setLimitKomerc(cursor.getDouble(15));
         // Indices 14 and 15 here are KomPoPak and SezMinimum, the reverse of the order in
         // getArtikliBarCode's SELECT.
         a.setProizvodjac(cursor.getInt(16));
         a.setTipArtikla(cursor.getInt(17));
         a.setOsnovnaJM(cursor.getString(18));
         a.setGramPoJM(cursor.getDouble(19));

         artikli.add(a);

      }
      sqLiteDatabase.setTransactionSuccessful();
      sqLiteDatabase.endTransaction();
      cursor.close();
      sqLiteDatabase.close();
      return artikli;
   }
}
