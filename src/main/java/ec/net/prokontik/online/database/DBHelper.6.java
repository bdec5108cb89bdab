package ec.net.prokontik.online.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Grupa;
import ec.net.prokontik.online.models.Partner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers that open the helper's database, run one statement or batch, and close the
 * connection before returning. Cursor columns are read by position, so each read order must match
 * its SELECT list or the table's column order.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Inserts all articles in one transaction. Any exception skips setTransactionSuccessful, so
     * endTransaction rolls back the whole batch, not just the failing row. The exception is only
     * printed, so callers cannot tell that nothing was stored.
     */
    public static synchronized void insertPro(DBHelper dbHelper, List<Artikl> artikli) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for(Artikl artikl: artikli) {
                ContentValues values = new ContentValues();
                values.put("mID", artikl.getmId());
                values.put("ProID", artikl.getProID());
                values.put("Kol", artikl.getKolicinaLager());
                values.put("Cena", artikl.getVpc());
                values.put("CSaPor", artikl.getMpc());
                values.put("Fakturna", artikl.getFakturna());
                values.put("Rezervisano", artikl.getRezervisano());
                values.put("Slobodno", artikl.getSlobodno());
                values.put("Narudzba", artikl.getNarudzba());
                values.put("Porudzba", artikl.getPorudzba());
                values.put("Reklamirano", artikl.getReklamirano());
                values.put("Revers", artikl.getRevers());
                values.put("Servis", artikl.getServis());
                // Dates are stored as epoch milliseconds. A null LastEditDate or CreationDate
                // throws here and rolls back the batch.
                values.put("LastEditDate", artikl.getLastEditDate().getTime());
                values.put("CreationDate", artikl.getCreationDate().getTime());
                values.put("Nabavna", artikl.getNabavna());
                values.put("Realna", artikl.getRealna());
                values.put("Ulaz", artikl.getUslo());
                values.put("Izlaz", artikl.getIzaslo());
                values.put("Koef", artikl.getKoeficijent());
                values.put("Minimum",artikl.getMinimum());
                values.put("Optimum",artikl.getOptimum());
                values.put("Maximum",artikl.getMaximum());
                values.put("SezMin",artikl.getSezMin());
                values.put("SezOpt",artikl.getSezOptimum());
                database.insert("Pro", null, values);
            }
            database.setTransactionSuccessful();
        } catch(Exception e){
            System.out.println(e.getMessage());
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Same all-or-nothing transaction as insertPro: one failing partner discards every partner in
     * the list.
     */
    public static synchronized void insertPartneri(DBHelper dbHelper, List<Partner> partneri) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for(Partner partner: partneri) {
                ContentValues values = new ContentValues();
                values.put("ParID", partner.getId());
                values.put("Naziv", partner.getNaziv());
                values.put("Adresa", partner.getAdresa());
                values.put("PostBr", partner.getPostBroj());
                values.put("Valuta", partner.getValuta());
                values.put("Komercijalist", partner.getKomercijalist());
                values.put("Telefon", partner.getTelefon());
                values.put("Grad", partner.getGrad());
                values.put("Mail", partner.getMail());
                values.put("Web", partner.getWeb());
                values.put("Parent", partner.getParent());
                values.put("Drzava", partner.getDrzava());
                values.put("Mobilni", partner.getMobilni());
                values.put("Rabat", partner.getRabat());
                values.put("JIB", partner.getJib());
                values.put("GrupaID",partner.getGrupaId());
                values.put("maxValuta",partner.getMaxValuta());
                values.put("minIznos",partner.getMinIznos());
                values.put("Kredit", partner.getKreditPar());
                // ecBit is stored as a Long, so it goes into the column as an integer value.
                values.put("ecBit", Long.valueOf(partner.getEcBit()));
                database.insert("Partner", null, values);
            }
            database.setTransactionSuccessful();
        } catch(Exception e){
            System.out.println(e.getMessage());
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * If no row has this ParID, an empty Partner from the default constructor is returned instead
     * of null. If several rows match, the last one read wins.
     */
    public static Partner getPartner(DBHelper dbHelper, int id) {
        Partner partner = new Partner();
        String query = "select ParID, Naziv, Adresa, PostBr, Grad, Telefon, Mail, Parent from Partner where ParID = " + id;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        while(cursor.moveToNext()) {
            int parId = cursor.getInt(0);
            String naziv = cursor.getString(1);
            String adresa = cursor.getString(2);
            String postbr = cursor.getString(3);
            String grad = cursor.getString(4);
            String telefon = cursor.getString(5);
            String mail = cursor.getString(6);
            int parent = cursor.getInt(7);
            partner.setId(parId);
            partner.setNaziv(naziv);
            partner.setAdresa(adresa);
            partner.setPostBroj(postbr);
            partner.setGrad(grad);
            partner.setTelefon(telefon);
            partner.setMail(mail);
            partner.setParent(parent);
        }
        cursor.close();
        database.close();
        return partner;
    }

    /**
     * There is no transaction here, so each insert commits on its own. A failure partway leaves
     * the earlier groups stored.
     */
    public static synchronized void insertGrupe(DBHelper dbHelper, List<Grupa> grupe) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for(Grupa grupa: grupe) {
            ContentValues values = new ContentValues();
            values.put("AutoID", grupa.getId());
            values.put("ParentID", grupa.getParentId());
            values.put("Naziv", grupa.getNaziv());
            db.insert("Grupa", null, values);
        }
        db.close();
    }

    /**
     * The result always starts with a synthetic group with id 0 and name "SVE". An empty table
     * still returns a list of size one. The real groups under parentId follow, sorted by Naziv.
     */
    public static ArrayList<Grupa> getGrupe(DBHelper dbHelper, int parentId) {
        ArrayList<Grupa> grupe = new ArrayList<>();
        grupe.add(new Grupa(0,0,"SVE"));
        String query = "SELECT * FROM Grupa " +
                " WHERE ParentID = " + parentId + "  ORDER BY Naziv";
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        while(cursor.moveToNext()) {
            // SELECT * is read by position, so AutoID, ParentID and Naziv must be the first three
            // columns of Grupa.
            int id = cursor.getInt(0);
            int parentID = cursor.getInt(1);
            String naziv = cursor.getString(2);

            Grupa grupa = new Grupa(id,parentID, naziv);
            grupe.add(grupa);
        }

        cursor.close();
        database.close();
        return grupe;
    }

    /**
     * Returns null when Sinhro has no rows. Otherwise it uses the row with the highest ID.
     */
    public static Date getLastSinhroDate(DBHelper dbHelper) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Date date = null;
        String query = "select * from Sinhro order by ID desc limit 1";
        Cursor cursor = database.rawQuery(query, null);
        while(cursor.moveToNext()) {
            long unixSeconds = cursor.getLong(1);
            // Date(long) takes milliseconds since the epoch, so the stored value is treated as
            // milliseconds.
            date = new Date(unixSeconds);
        }
        cursor.close();
        database.close();
        return date;
    }

    /**
     * Returns -1 only if the count query yields no row. An empty table gives 0.
     */
    public static int getAllPartnersSize(DBHelper dbHelper) {
        int partnersSize = -1;
        String query = "SELECT count(*) partnerNumber FROM Partner";
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        database.beginTransaction();
        try {
            while(cursor.moveToNext()) {
                partnersSize = cursor.getInt(0);
            }
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            cursor.close();
        }
        return partnersSize;
    }

    /**
     * A null searchString means no name filter, and a null postbrPartneri means no postal-code
     * filter. Every branch returns at most 50 rows sorted by Naziv.
     */
    public static ArrayList<Partner> getPartneri(DBHelper dbHelper, String searchString, boolean isExactMach,String postbrPartneri) {
        ArrayList<Partner> partneri = new ArrayList<>();
        System.out.println("*******query iz getPartneri start: " +searchString);


        String query ="";
        String searchStringQueryPart="";

        if(searchString==null) {
            searchStringQueryPart = "1 = 1 ";

        }

        System.out.println("*******query iz getPartneri start prvi: " +searchString);
        // quotes are doubled so the values stay inside the SQL string literals
        if(searchString != null) {
            searchString = searchString.replace("'", "''");
        }
        if(postbrPartneri != null) {
            postbrPartneri = postbrPartneri.replace("'", "''");
        }
        if(searchString != null) {
            // Each space-separated word must appear somewhere in Naziv, in any order. For example,
            // "doo sar" matches "SAR DOO" only if the LIKE comparison ignores case.
            String[] parts  = searchString.split(" ");
            searchStringQueryPart =" (Naziv like '%" + parts[0] + "%'";
            if(parts.length>1){
                for(int i = 1; i<parts.length;i++){
                    searchStringQueryPart +=" and Naziv like '%" + parts[i] + "%'";
                }
            }
            searchStringQueryPart +=") ";
        }

        if (searchString == null) {

            if(postbrPartneri == null){
                query ="SELECT * FROM Partner ORDER BY Naziv limit 50";
            } else {
                query = "SELECT * FROM Partner where Postbr = '"+ postbrPartneri +"' ORDER BY Naziv limit 50";
            }

        } else if (isExactMach) {
                if(postbrPartneri == null){
                    query = "SELECT * FROM Partner " +
                            "WHERE "+ searchStringQueryPart +" or cast(parID as varchar) = '" + searchString + "' ORDER BY Naziv limit 50";

                } else {
                    // The parentheses keep the OR inside the postal-code filter. Without them, an
                    // ID match from any postal code would be returned.
                    query = "SELECT * FROM Partner " +
                            "WHERE ( " + searchStringQueryPart +" or cast(parID as varchar) = '" + searchString + "') and Postbr = '"+ postbrPartneri +"' ORDER BY Naziv limit 50";

                }


        } else {

                if(postbrPartneri == null){

                    query = "SELECT * FROM Partner " +
                            "WHERE "+ searchStringQueryPart +" or cast(parID as varchar) LIKE '%" + searchString + "%' ORDER BY Naziv limit 50";
                } else {
                    query = "SELECT * FROM Partner " +
                            "WHERE ( "+ searchStringQueryPart +" or cast(parID as varchar) LIKE '%" + searchString + "%') and Postbr = '"+ postbrPartneri +"' ORDER BY Naziv limit 50";
                }

        }

        System.out.println("*******query iz getPartneri: " +query);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        Cursor cursor = database.rawQuery(query, null);

        while(cursor.moveToNext()) {
            Partner p = new Partner();
            // Columns are read by position from SELECT * on Partner. Index 15 is not read, and the
            // mapping breaks if the table's column order changes.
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
        database.close();

        return partneri;
    }
    /**
     * Builds a Find filter from terms separated by ".." or "$". A term matches if any of the
     * combined LIKE conditions holds. A null searchString throws here.
     */
    public static ArrayList<Artikl> getArtikliBarCode(DBHelper dbHelper,String searchString,int mId, int tipArtikla){
        ArrayList<Artikl> artikli = new ArrayList<>();
        // ',' is kept as ';', while ".." and '$' separate the search terms
        String[] parts  = searchString.replace("'", "''").replace(",",";").replace("..",",").replace("$",",").split(",");
        String searchStringQueryPart =" (Find like '%" + parts[0] + "%'";
        if(parts.length>1){
            for(int i = 1; i<parts.length-1;i++){
                searchStringQueryPart +=" or Find like '%" + parts[i] + "%'";
            }
        }
        String query = "";
        searchStringQueryPart +=") ";
        System.out.println("FIND STRING: " + searchStringQueryPart);

        // Type 3 adds stock and price filters, Kol>0 and (Cena>-1 OR Nabavna>0), plus a 50-row
        // cap. Other types are filtered only by activity, mID and the Find terms, with no row
        // limit.
        if (tipArtikla == 3) {
            query ="SELECT ProID, ID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                    "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar WHERE " +
                    "Aktivan = 1 and mID = "+ mId +" and " + searchStringQueryPart + " AND TipArtikla="+ tipArtikla +" AND Kol>0 AND (Cena>-1 OR Nabavna>0) limit 50";
        }else {
            query ="SELECT ProID, ID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                    "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar WHERE " +
                    "Aktivan = 1 and mID = "+ mId +" and " + searchStringQueryPart + " AND 1=1";

        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        System.out.println("QUERY STRING: " + query);
        Cursor cursor = database.rawQuery(query, null);

        while(cursor.moveToNext()) {
            Artikl artikl = new Artikl();
            artikl.setProID(cursor.getString(0));
            artikl.setmId(cursor.getInt(1));
            artikl.setKolicinaLager(cursor.getDouble(2));
            artikl.setGrupa(cursor.getString(3));
            artikl.setPodgrupa(cursor.getString(4));
            artikl.setPodPodgrupa(cursor.getString(5));
            artikl.setFakturna(cursor.getDouble(6));
            artikl.setRealna(cursor.getDouble(7));
            artikl.setCena(cursor.getDouble(8));
            artikl.setCenaSaPor(cursor.getDouble(9));
            // This overload never computes a discount, so every article carries 0.
            artikl.setUkupniRabat(0);
            artikl.setPdv(cursor.getDouble(10));
            artikl.setJedMjere(cursor.getString(11));
            artikl.setNaziv(cursor.getString(12));
            artikl.setFind(cursor.getString(13));
            artikl.setLimitKomerc(cursor.getDouble(14));
            artikl.setKomPak(cursor.getInt(15));
            artikli.add(artikl);
        }

        cursor.close();
        database.close();

        return  artikli;

    }

    /**
     * Same query as the other overload, except here every combined Find condition must hold (AND,
     * not OR), and each row gets a discount from vratiRabat.
     */
    public static ArrayList<Artikl> getArtikliBarCode(DBHelper dbHelper, String searchString, int mId, int tipArtikla, String rabatSifra, int rabatParent) {
        ArrayList<Artikl> artikli = new ArrayList<>();
        // ',' is kept as ';', while ".." and '$' separate the search terms
        String[] parts  = searchString.replace("'", "''").replace(",",";").replace("..",",").replace("$",",").split(",");
        String searchStringQueryPart =" (Find like '%" + parts[0] + "%'";
        if(parts.length>1){

            for(int i = 1; i<parts.length-1;i++){
                searchStringQueryPart +=" and Find like '%" + parts[i] + "%'";
            }
        }
        searchStringQueryPart +=") ";
        System.out.println("FIND STRING: " + searchStringQueryPart);
        String query ="";

        if (tipArtikla == 3) {
            query ="SELECT ProID, ID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                    "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar WHERE " +
                    "Aktivan = 1 and mID = "+ mId +" and " + searchStringQueryPart + " AND TipArtikla="+ tipArtikla +" AND Kol>0 AND (Cena>-1 OR Nabavna>0) limit 50";

        }else {
            query ="SELECT ProID, ID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                    "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar WHERE " +
                    "Aktivan = 1 and mID = "+ mId +" and " + searchStringQueryPart + " AND 1 = 1";
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        System.out.println("QUERY STRING BARCODE: " + query);

        Cursor cursor = database.rawQuery(query, null);

        while(cursor.moveToNext()) {
            Artikl artikl = new Artikl();
            artikl.setProID(cursor.getString(0));
            artikl.setmId(cursor.getInt(1));
            artikl.setKolicinaLager(cursor.getDouble(2));
            artikl.setGrupa(cursor.getString(3));
            artikl.setPodgrupa(cursor.getString(4));
            artikl.setPodPodgrupa(cursor.getString(5));
            artikl.setFakturna(cursor.getDouble(6));
            artikl.setRealna(cursor.getDouble(7));
            artikl.setCena(cursor.getDouble(8));
            artikl.setCenaSaPor(cursor.getDouble(9));
            // vratiRabat runs once per row on the same open database, before database.close()
            // below. Its arguments do not depend on the row, so every article gets the same
            // discount.
            artikl.setUkupniRabat(vratiRabat(database,rabatParent,mId,rabatSifra));
            artikl.setPdv(cursor.getDouble(10));
            artikl.setJedMjere(cursor.getString(11));
            artikl.setNaziv(cursor.getString(12));
            artikl.setFind(cursor.getString(13));
            artikl.setLimitKomerc(cursor.getDouble(14));
            artikl.setKomPak(cursor.getInt(15));
            artikli.add(artikl);
        }

        cursor.close();
        database.close();

        return  artikli;

    }

    /**
     * "0" in grupa, pod or podPod means that level is not filtered. Each later non-"0" level
     * replaces the query and repeats the higher-level filters too. A null argument throws at
     * replace.
     */
    public static ArrayList<Artikl> getArtikliLite(DBHelper dbHelper, String grupa, String pod, String podPod, int mId) {
        ArrayList<Artikl> artikli = new ArrayList<>();
        // quotes are doubled so the values stay inside the SQL string literals
        grupa = grupa.replace("'", "''");
        pod = pod.replace("'", "''");
        podPod = podPod.replace("'", "''");
        String query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar where mID = " +mId;
        // For example, grupa="A", pod="0", podPod="0" filters by Grupa only. With pod="B" it
        // filters by both Grupa and PodGrupa.
        if(!grupa.equals("0"))
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                    "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Grupa = '"+grupa+"' and mID = " +mId;
        if(!pod.equals("0"))
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                    "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Grupa = '"+grupa+"' AND Podgrupa = '"+pod+"' and mID = " +mId;
        if(!podPod.equals("0"))
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                    "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Grupa = '"+grupa+"' AND PodGrupa = '"+pod+"' AND PodPodGrupa = '"+podPod+"' and mID = " +mId;
        System.out.println("QUERY ZA ARTIKLE LITE: " + query);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        // This transaction only wraps reading. It is ended before the cursor is closed and does
        // not change what is returned.
        db.beginTransaction();

        while(cursor.moveToNext()) {

            Artikl artikl = new Artikl();
            artikl.setProID(cursor.getString(0));
            artikl.setmId(cursor.getInt(1));
            artikl.setKolicinaLager(cursor.getDouble(2));
            artikl.setGrupa(cursor.getString(3));
            artikl.setPodgrupa(cursor.getString(4));
            artikl.setPodPodgrupa(cursor.getString(5));
            artikl.setFakturna(cursor.getDouble(6));
            artikl.setRealna(cursor.getDouble(7));
            artikl.setCena(cursor.getDouble(8));
            artikl.setCenaSaPor(cursor.getDouble(9));
            artikl.setPdv(cursor.getDouble(10));
            artikl.setJedMjere(cursor.getString(11));
            artikl.setNaziv(cursor.getString(12));
            artikl.setFind(cursor.getString(13));
            // Here KomPoPak comes before SezMinimum, the reverse of the barcode queries, so
            // indices 14 and 15 differ from those methods.
            artikl.setKomPak(cursor.getInt(14));
            artikl.setLimitKomerc(cursor.getDouble(15));
            artikl.setProizvodjac(cursor.getInt(16));
            artikl.setTipArtikla(cursor.getInt(17));
            artikl.setOsnovnaJM(cursor.getString(18));
            artikl.setGramPoJM(cursor.getDouble(19));

            artikli.add(artikl);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();

        db.close();



        return artikli;
    }



}
