package ec.net.prokontik.offline.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Magacin;
import ec.net.prokontik.offline.models.Placanje;
import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    private static int nudiProdajnu = 0;
    private static int nudiRabat = 0;
    private static int nudiRabatnuGrupu = 0;

    /**
     * Returns 0 when the partner has no row, which leaves every offer bit in setRabatBits off.
     */
    private static int getEcBit(SQLiteDatabase db, int Partner) {
        String ecBitQuery = "SELECT ecBit FROM Partner WHERE parID = " + Partner;
        Cursor ecBitCursor = db.rawQuery(ecBitQuery, null);
        db.beginTransaction();
        int ecBit = 0;
        try {
            if (ecBitCursor.moveToNext()) {
                ecBit = ecBitCursor.getInt(0);
                System.out.println("ECBIT TEST OFFLINE: " + ecBit);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            ecBitCursor.close();
        }
        return ecBit;
    }

    // bits 33, 32 and 34 of the partner's ecBit switch on selling price, discount and discount group offers
    private static void setRabatBits(SQLiteDatabase db, int Partner) {
        int ecBit = getEcBit(db, Partner);
        nudiProdajnu = ecBitTest(ecBit, 33);
        nudiRabat = ecBitTest(ecBit, 32);
        nudiRabatnuGrupu = ecBitTest(ecBit, 34);
    }

    /**
     * Counts the partner's earlier lines for this article in this warehouse, from documents with
     * RAS bit 1 and DokBit bit 32 set and Predznak -1.
     */
    private static int getCount(SQLiteDatabase db, String proID, int mid, int parID) {
        int count = 0;
        // The aggregate has no GROUP BY, so it always yields exactly one row and "limit 10" never
        // caps it: 25 matching lines give a count of 25, and no match gives 0.
        String q1 = "select UI_Detalj.ProID, count(UI_Detalj.ProID)"
                + " as Count, UI_Detalj.Rabat from UI_Detalj "
                + " left join UI on UI_Detalj.vID = UI.vID"
                + " where UI.RAS & 1 = 1 and "
                + " UI.DokBit & 32 = 32 and UI."
                + "Predznak = -1 and "
                + "UI_Detalj.ProID = ? "
                + " and UI.ParID = " + parID + " and UI.mID = " + mid
                + " order by UI.Knjizenje desc limit 10";
        Cursor getCount = db.rawQuery(q1, new String[]{String.valueOf(proID)});
        db.beginTransaction();
        try {
            // Column 1 is the count; columns 0 and 2 are read by nothing here.
            if (getCount.moveToNext()) {
                count = getCount.getInt(1);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            getCount.close();
        }
        System.out.println("**************Count: " + count);
        return count;
    }

    /**
     * Same filter as getCount, but takes the discount of the newest line by Knjizenje; 0 when
     * there is none.
     */
    private static double getLastRabat(SQLiteDatabase db, String proID, int mid, int parID) {
        double rabat = 0;
        String getLastRabatQuery = "SELECT UI_Detalj.ProID, UI_Detalj.Rabat FROM UI_Detalj  LEFT JOIN UI ON UI_Detalj.vID = UI.vID WHERE UI.RAS & 1 = 1 AND  UI.DokBit & 32 = 32 AND UI.Predznak = -1 AND UI_Detalj.ProID = ?  AND UI.ParID = " + parID + " AND UI.mID = " + mid + " ORDER BY UI.Knjizenje DESC LIMIT 1";
        Cursor rabatCursor = db.rawQuery(getLastRabatQuery, new String[]{String.valueOf(proID)});
        db.beginTransaction();
        try {
            if (rabatCursor.moveToNext()) {
                rabat = rabatCursor.getDouble(1);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            rabatCursor.close();
        }
        return rabat;
    }

    /**
     * Works out the line discount: the group discount first, then replaced by the partner's last
     * discount for this article if that offer is on and such a line exists.
     */
    public static double vratiRabat(SQLiteDatabase db, int partner, int mid, String proid) {
        // The three flags are static and shared by every call, so they are cleared and then set
        // again for this partner before use.
        nudiProdajnu = 0;
        nudiRabat = 0;
        nudiRabatnuGrupu = 0;
        setRabatBits(db, partner);
        double rabat = 0;
        double descpositive = 0;
        double descneg = 0;
        double descBRG = 0;

        // A negative group discount is stored as its magnitude and marked in descneg, e.g. -0.05
        // gives descpositive 0.05 and descneg -1.
        if (nudiRabatnuGrupu != 0) {
            descBRG = getRabatOff(db, mid, "" + partner, proid);
            if (descBRG > 0)
                descpositive = descBRG;
            if (descBRG < 0) {
                descneg = -1;
                descpositive = descBRG * -1;
            }
        }
        // The history discount overrides the group discount whenever the partner has at least one
        // matching earlier line, even if that discount is 0.
        if (getCount(db, proid, mid, partner) > 0 && nudiRabat != 0) {
            descpositive = getLastRabat(db, proid, mid, partner);
            System.out.println("GET LAST RABAT: " + descpositive);
        }
        // A negative value can only come from the history discount here, because the group branch
        // always leaves descpositive non-negative; e.g. a last discount of -0.02 is returned as 0.
        if (((descpositive < 0) && (descneg == 0)))
            rabat = 0;
        else {
            rabat = descpositive;
        }
        return rabat;
    }

    /**
     * Returns null when the article has no vRegistar row in warehouse mid; the database is closed
     * before returning.
     */
    public static Artikl getArtiklOff(DBHelper db, int mid, String proid, int cid) {
        Artikl art = null;
        SQLiteDatabase ldb = db.getWritableDatabase();
        // Pro is left-joined, so an article with no stock row still comes back; the column order
        // here sets the cursor indexes read below.
        String query = "select vRegistar.ProID, Pro.Kol, "
                + "vRegistar.Cena, vRegistar.CSaPor, "
                + "vRegistar.Tarifa, Pro.Rezervisano, Pro.Slobodno, vRegistar.SezMinimum, vRegistar.KomPoPak, "
                + "vRegistar.Rab1, vRegistar.Rab2, vRegistar.Rab3"
                + " from vRegistar"
                + " left join Pro on vRegistar.ProID = Pro.ProID"
                + " and vRegistar.mID = Pro.mID"
                + " where vRegistar.ProID = ?"
                + " and vRegistar.mID = " + mid;
        Cursor c = ldb.rawQuery(query, new String[]{String.valueOf(proid)});
        ldb.beginTransaction();
        try {
            if (c.moveToNext()) {
                art = new Artikl();
                art.setProID(c.getString(0));
                art.setKolicina(c.getDouble(1));
                art.setCena(c.getDouble(2));
                art.setCenaSaPor(c.getDouble(3));
                art.setPdv(c.getDouble(4));
                // Uses the same open database inside this method's transaction; vratiRabat opens
                // and ends its own nested transactions on it.
                double ukupanRabat = vratiRabat(ldb, cid, mid, proid);
                System.out.println("VRATI RABAT " + ukupanRabat);
                art.setUkupniRabat(ukupanRabat);
                // Rab1, Rab2 and Rab3 are columns 9, 10 and 11, read after the combined discount
                // is worked out.
                art.setRabat(c.getDouble(9));
                art.setDodatniRabat(c.getDouble(10));
                art.setAkcijskiRabat(c.getDouble(11));
                art.setRezervisano(c.getDouble(5));
                art.setSlobodno(c.getDouble(6));
                art.setLimitKomerc(c.getDouble(7));
                art.setKomPak(c.getInt(8));

            }

            if (art != null) {
                System.out.println("Slobodno iz getArtikliOFF: slobodno" + art.getSlobodno() + ", kolicina: " +
                        art.getKolicina() + ", rabat: " + art.getRabat());
            }

            ldb.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            ldb.endTransaction();
            c.close();
            ldb.close();
        }

        return art;
    }

    /**
     * Adds one document line and, in the same transaction, raises the header's Iznos and lowers
     * the article's stock, so either all three writes commit or none does.
     */
    public static long insertNovaStavkaOff(DBHelper db, int visaId, Artikl art) {
        SQLiteDatabase ldb = db.getWritableDatabase();
        ContentValues cv = new ContentValues();
        long id = 0;
        String ukoliko = "SELECT Slobodno, Kol FROM Pro WHERE ProID= ?  AND mID=" + art.getmId();
        String getUI_Iznos = "SELECT Iznos FROM UI WHERE vID=" + visaId;
        // No catch here: an exception skips setTransactionSuccessful, so endTransaction rolls back
        // every write and the exception reaches the caller.
        ldb.beginTransaction();
        try {
            cv.put("vID", visaId);
            cv.put("RedBr", art.getRedniBroj());
            cv.put("ProID", art.getProID());
            cv.put("Kol", art.getKolicina());
            cv.put("Cena", art.getCena());
            cv.put("VPCSRab", art.getVpcSaRab());
            cv.put("VPCSRabPor", art.getVpcRabPor());
            cv.put("CSaPor", art.getCenaSaPor());
            cv.put("Rabat", art.getUkupniRabat());
            cv.put("Tarifa", art.getPdv());
            cv.put("Koef", art.getKoeficijent());
            cv.put("Realna", art.getRealna());
            cv.put("Fakturna", art.getFakturna());

            cv.put("Porez", art.getPdv());

            cv.put("Naziv", art.getNaziv());

            cv.put("PrenosRabat", art.getDodatniRabat());
            cv.put("AvansniRabat", art.getAkcijskiRabat());

            cv.put("Iznos", art.getIznos());
            cv.put("PDVIznos", art.getPdvIznos());
            cv.put("DRab", art.getdRab());

            // The line keeps the free quantity as it will be after this sale, e.g. 10 free and 3
            // sold stores 7.
            cv.put("Slobodno", art.getSlobodno()-art.getKolicina());
            cv.put("Rezervisano", art.getRezervisano());

            cv.put("RabatFak", art.getFakturniRabat());


            // SQLiteDatabase.insert returns -1 on failure, and that id is passed back unchanged.
            id = ldb.insert("UI_detalj", null, cv);
            // The discount is a fraction: price 100 with tax, discount 0.1 and quantity 2 add 180
            // to the total.
            double iznosArtikla = (art.getCenaSaPor()*(1.0-art.getUkupniRabat()))*art.getKolicina();

            ContentValues cv1 = new ContentValues();
            Cursor c = ldb.rawQuery(getUI_Iznos, null);
            double stariIznos = 0;
            // With no header row the old total counts as 0, and the update below then changes no
            // row.
            if (c.moveToNext()) {
                stariIznos = c.getDouble(0);
            }

            double noviIznos = stariIznos + iznosArtikla;
            cv1.put("Iznos", noviIznos);
            ldb.update("UI", cv1, "vID=" + visaId, null);
            //---- Update kolicine u PRO ----//
            ContentValues cv2 = new ContentValues();
            double stanjeIzRegistra = 0;
            double kolicinaUPro = 0 ;
            // Stock is read again from Pro rather than from art, so the decrease starts from the
            // stored value, e.g. Kol 12 minus 3 gives 9.
            Cursor c1 = ldb.rawQuery(ukoliko, new String[]{String.valueOf(art.getProID())});
            if (c1.moveToNext()) {
                stanjeIzRegistra = c1.getDouble(0);
                kolicinaUPro = c1.getDouble(1);
            }
            cv2.put("Slobodno", stanjeIzRegistra - art.getKolicina());
            cv2.put("Kol", kolicinaUPro - art.getKolicina());

            System.out.println("KOlicina iz insert-a: " + art.getKolicina() + " slobodno iz update-a:" + stanjeIzRegistra + " , kol = " + kolicinaUPro + ", nova kolicina: " + (kolicinaUPro - art.getKolicina()));
            System.out.println("proid = " + art.getProID() + " , mID = " + art.getmId() + " ukupanIznos: " + noviIznos);
            // Only the Pro row of this article in its own warehouse is changed; if there is none,
            // nothing is updated.
            ldb.update("Pro", cv2, "ProID=? and mID=" + art.getmId(), new String[]{String.valueOf(art.getProID())});
            ldb.setTransactionSuccessful();
        } finally {
            ldb.endTransaction();
            ldb.close();
        }


        return id;
    }

    /**
     * Puts the advance discount on the line with the highest AutoID in document vid, taken here as
     * its latest line.
     */
    public static void updateAvansRabatOff(DBHelper db, double avans, long vid) {
        SQLiteDatabase ldb = db.getWritableDatabase();
        long autoID = 0;
        String query = "select max(AutoID) as AutoID from UI_Detalj where vID = " + vid;
        ContentValues cv = new ContentValues();
        Cursor c = ldb.rawQuery(query,null);
        ldb.beginTransaction();
        try{
            // MAX always returns one row, so this branch runs even for a document with no lines.
            if(c.moveToNext()){
               autoID = c.getLong(0);
               // The read is committed and a new transaction opened, so the update commits on its
               // own in the outer setTransactionSuccessful.
               ldb.setTransactionSuccessful();
               ldb.endTransaction();
               ldb.beginTransaction();
               cv.put("AvansniRabat",avans);
               ldb.update("UI_detalj",cv,"AutoID = "+ autoID,null);
            }
            ldb.setTransactionSuccessful();

        } finally {
            ldb.endTransaction();
            c.close();
            ldb.close();
        }


    }

    public static void insertStatusOff(DBHelper db, int status, long vid) {
        SQLiteDatabase ldb = db.getWritableDatabase();
        ContentValues cv = new ContentValues();
        ldb.beginTransaction();
        try {
            cv.put("StanjeID", status);
            ldb.update("UI", cv, "vID = " + vid, null);
            ldb.setTransactionSuccessful();
        } finally {
            ldb.endTransaction();
            ldb.close();
        }
    }

    // next free vID inside the block of a million IDs reserved for this value
    public static int getNextViDOff(DBHelper db, int midd) {
        int vid = 0;
        SQLiteDatabase ldb = null;
        ldb = db.getWritableDatabase();
        // SQLite does this multiplication in 64-bit integers; the result is read back as a Java
        // int.
        Cursor c = ldb.rawQuery("SELECT IFNULL(MAX(vID), 1000000 * " + midd + ") + 1 as NextVID\tFROM UI WHERE vID BETWEEN 1000000 * "
                + midd + " AND 1000000 * " + midd + " + 999999", null);
        ldb.beginTransaction();
        try {
            // The aggregate yields a single row, so the loop runs once.
            while (c.moveToNext()) {
                vid = c.getInt(0);
            }
            ldb.setTransactionSuccessful();

        } finally {
            ldb.endTransaction();
            ldb.close();
            c.close();
        }
        return vid;
    }

    public static int getNexBrojOff(DBHelper db, int midd, String dtid, int rasid, int status) {
        int grupa = 0;
        int broj = 0;
        SQLiteDatabase ldb = db.getWritableDatabase();
        Cursor c = ldb.rawQuery("select grupa from DokTip where dtID = " + dtid, null);
        ldb.beginTransaction();
        try {
            while (c.moveToNext()) {
                grupa = c.getInt(0);
            }
            ldb.setTransactionSuccessful();

        } finally {
            ldb.endTransaction();
            c.close();
            ldb.close();
        }

        return broj;
    }

    /**
     * Returns the ecBit of document type dok, the value from the last row read, or 0 when the type
     * has no row.
     */
    public static long getEcBitDokTip(DBHelper db, int dok){
        long ecBIt = 0;
        SQLiteDatabase ldb = db.getWritableDatabase();
        Cursor c = ldb.rawQuery("select ecBit from DokTip where dtID="+dok,null);
        ldb.beginTransaction();
        try {
            while (c.moveToNext()) {
                ecBIt = c.getLong(0);
            }
            ldb.setTransactionSuccessful();

        } finally {
            ldb.endTransaction();
            c.close();
            ldb.close();
        }
        return ecBIt;


    }

    /**
     * Lists the RegSif entries of dtID 10406; ids are read as short values.
     */
    public static List<Placanje> getPlacanjeOff(DBHelper db) {
        List<Placanje> placanje = new ArrayList<Placanje>();
        Placanje p;
        SQLiteDatabase ldb = db.getWritableDatabase();
        Cursor c = ldb.rawQuery("SELECT ID, Naziv FROM RegSif WHERE dtID = 10406", null);
        ldb.beginTransaction();
        try {
            while (c.moveToNext()) {
                p = new Placanje();
                p.setId(c.getShort(0));
                p.setNaziv(c.getString(1));
                placanje.add(p);
            }
            ldb.setTransactionSuccessful();

        } finally {
            ldb.endTransaction();
            c.close();
            ldb.close();
        }
        return placanje;

    }
    /**
     * Counts the active articles of warehouse mag; -1 means no row was read, and an SQLite error
     * is only printed.
     */
    public static int getAllArticleSize(DBHelper db , Magacin mag){
        SQLiteDatabase ldb = db.getWritableDatabase();
        String query = "SELECT count(*) articleNumber FROM vRegistar R WHERE R.mID="+mag.getmId();
        // The query ends in " AND ", so each branch below must append a condition to complete it.
        query = query + " AND Aktivan = 1"+ " AND ";
        int totalNumber = -1;
        // A warehouse counts as "repromaterijal" when its full or short name matches in any letter
        // case.
        if(mag.getNaziv().toLowerCase().equals("repromaterijal")||mag.getKratkiNaziv().toLowerCase().equals("repromaterijal")){
            query = query + " R.Kol>0 AND (R.Cena>-1 OR R.Nabavna>0 OR TipArtikla=3)";
        }
        else{
            query = query +" R.Kol>-1 AND (R.Cena>0 OR R.Nabavna>-1 OR TipArtikla=4)";
        }
        Cursor c = ldb.rawQuery(query,null);
        ldb.beginTransaction();
        try{
            if(c.moveToNext()){
                totalNumber = c.getInt(0);
            }
            ldb.setTransactionSuccessful();
        }catch (SQLiteException e){
            e.printStackTrace();
        }finally {
            ldb.endTransaction();
            c.close();
        }
        return totalNumber;
    }
    public static ArrayList<Artikl> getArtikliByMidOFF(DBHelper db, Magacin mag) {
        ArrayList<Artikl> artikli = new ArrayList<Artikl>();
        Artikl art;
        SQLiteDatabase ldb = db.getWritableDatabase();
        // Names longer than 50 characters are cut to 50, and an empty or non-positive KomPoPak is
        // read as 1.
        String query = "SELECT R.mID AS mID,"
                + " R.ProID AS ProID,"
                + " CASE WHEN length(R.Naziv)>50 THEN SUBSTR(R.Naziv,1,50) ELSE R.Naziv END AS Naziv,"
                + " R.JM AS JM,"
                + " R.Grupa AS Grupa,"
                + " R.Podgrupa AS Podgrupa,"
                + " R.PodPodgrupa AS PodPodgrupa,"
                + " R.Find AS Find,"
                + " R.Kol AS Kol,"
                + " R.Realna AS Realna,"
                + " R.Nabavna AS Nabavna,"
                + "R.Cena AS Cena,"
                + "R.CSaPor AS CSaPor,"
                + " R.Tarifa AS Tarifa,"
                + " R.SezMinimum,"
                + " R.Proizvodjac AS Proizvodjac,"
                + " CASE WHEN IFNULL(R.KomPoPak,0) > 0 THEN R.KomPoPak ELSE 1 END KomPoPak,"
                + " R.TipArtikla AS TipArtikla,"
                + " R.OJM,"
                + " R.GramPoJM FROM vRegistar R WHERE R.mID=" + mag.getmId()
                + " AND Aktivan = 1"+ " AND ";

        // For repromaterijal, only articles with stock above 0 are listed, and at most 50 of them.
        if(mag.getNaziv().toLowerCase().equals("repromaterijal")||mag.getKratkiNaziv().toLowerCase().equals("repromaterijal")){
            System.out.println("REPROMATERIJAL QUERY artikli");
            query = query + " R.Kol>0 AND (R.Cena>-1 OR R.Nabavna>0 OR TipArtikla=3)"
                    + " limit " + 50;
        }
        else{
            // "1 = 1" completes the trailing AND, so other warehouses get every active article.
            query = query + " 1 = 1";
            System.out.println("OSTALI ARTIKLi");
        }

        System.out.println(query);
        Cursor c = ldb.rawQuery(query, null);
        ldb.beginTransaction();
        // The cursor indexes match the column order of the SELECT above.
        while (c.moveToNext()) {
            art = new Artikl();
            art.setmId(c.getInt(0));
            art.setProID(c.getString(1));
            art.setNaziv(c.getString(2));
            art.setJedMjere(c.getString(3));
            art.setGrupa(c.getString(4));
            art.setPodgrupa(c.getString(5));
            art.setPodPodgrupa(c.getString(6));
            art.setFind(c.getString(7));
            art.setKolicinaLager(c.getDouble(8));
            art.setRealna(c.getDouble(9));
            art.setFakturna(c.getDouble(10));
            art.setCena(c.getDouble(11));
            art.setCenaSaPor(c.getDouble(12));
            art.setPdv(c.getDouble(13));
            art.setSezMin(c.getDouble(14));
            art.setProizvodjac(c.getInt(15));
            art.setKomPak(c.getInt(16));
            art.setTipArtikla(c.getInt(17));
            art.setOsnovnaJM(c.getString(18));
            art.setGramPoJM(c.getDouble(19));
            artikli.add(art);
        }
        ldb.setTransactionSuccessful();
        ldb.endTransaction();
        c.close();
        ldb.close();

        return artikli;
    }

    public static ArrayList<Artikl> getArtikliLagerByMidOFF(DBHelper db, Magacin mag) {
        ArrayList<Artikl> artikli = new ArrayList<Artikl>();
        Artikl art;
        SQLiteDatabase ldb = db.getWritableDatabase();
        // The inner join drops articles without a Pro row; the mID and Aktivan conditions are part
        // of the ON clause.
        String query = "SELECT R.ProID AS ProID,"
                + " R.mID AS mID,"
                + " CASE WHEN length(R.Naziv)>50 THEN SUBSTR(R.Naziv,1,50) ELSE R.Naziv END AS Naziv,"
                + " R.JM AS JM,"
                + " R.Grupa AS Grupa,"
                + " R.Podgrupa AS Podgrupa,"
                + " R.PodPodgrupa AS PodPodgrupa,"
                + " R.Find AS Find,"
                + " R.Kol AS Kol,"
                + " R.Realna AS Realna,"
                + " R.Nabavna AS Nabavna,"
                + "R.Cena AS Cena,"
                + "R.CSaPor AS CSaPor,"
                + " R.Tarifa AS Tarifa,"
                + " R.SezMinimum,"
                + " R.Proizvodjac AS Proizvodjac,"
                + " CASE WHEN IFNULL(R.KomPoPak,0) > 0 THEN R.KomPoPak ELSE 1 END KomPoPak,"
                + " R.TipArtikla AS TipArtikla,"
                + " Pro.Slobodno AS Slobodno,"
                + " Pro.Rezervisano AS Rezervisano FROM vRegistar R JOIN Pro"
                + " on R.ProID = Pro.ProID and R.mID=" + mag.getmId()
                + " AND Aktivan = 1"+ " AND ";

        if(mag.getNaziv().toLowerCase().equals("repromaterijal")||mag.getKratkiNaziv().toLowerCase().equals("repromaterijal")){
            System.out.println("REPROMATERIJAL QUERY artikli");
            query = query + " R.Kol>0 AND (R.Cena>-1 OR R.Nabavna>0 OR TipArtikla=3)";
        }
        else{
            // Unlike the count in getAllArticleSize, which uses Kol>-1, this list keeps only
            // articles with Kol above 0.
            query = query + " R.Kol>0 AND (R.Cena>0 OR R.Nabavna>-1 OR TipArtikla=4)";
            System.out.println("OSTALI ARTIKLi");
        }
        System.out.println(query);
        Cursor c = ldb.rawQuery(query, null);
        ldb.beginTransaction();
        while (c.moveToNext()) {
            art = new Artikl();
            // this query selects ProID first and mID second
            art.setmId(c.getInt(1));
            art.setProID(c.getString(0));
            art.setNaziv(c.getString(2));
            art.setJedMjere(c.getString(3));
            art.setGrupa(c.getString(4));
            art.setPodgrupa(c.getString(5));
            art.setPodPodgrupa(c.getString(6));
            art.setFind(c.getString(7));
            art.setKolicinaLager(c.getDouble(8));
            art.setRealna(c.getDouble(9));
            art.setFakturna(c.getDouble(10));
            art.setCena(c.getDouble(11));
            art.setCenaSaPor(c.getDouble(12));
            art.setPdv(c.getDouble(13));
            art.setSezMin(c.getDouble(14));
            art.setProizvodjac(c.getInt(15));
            art.setKomPak(c.getInt(16));
            art.setTipArtikla(c.getInt(17));
            // Slobodno and Rezervisano come from Pro, at columns 18 and 19.
            art.setSlobodno(c.getDouble(18));
            art.setRezervisano(c.getDouble(19));
            artikli.add(art);
        }
        ldb.setTransactionSuccessful();
        ldb.endTransaction();
        c.close();
        ldb.close();

        return artikli;
    }
}
