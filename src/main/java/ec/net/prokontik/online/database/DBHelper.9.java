package ec.net.prokontik.online.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import ec.net.prokontik.online.activity.UlazIzlazDetaljActivity;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.ArtiklMagacin;
import ec.net.prokontik.online.models.Magacin;
import ec.net.prokontik.online.models.Rezervacija;

import java.util.ArrayList;
import java.util.Date;

/**
 * Static helpers over the local SQLite copy of the stock, document and discount tables. Every
 * public method opens its own database handle and closes it before returning, so callers pass the
 * helper itself and never hold a handle across calls.
 */
public class DBHelper extends SQLiteOpenHelper{

    /**
     * Returns null when the item has no Pro row for this warehouse. Because of the left join, a
     * missing vRegistar row leaves the minimum as 0 and the pack count as 0 through IFNULL.
     */
    public static Artikl getKolSlobOff(DBHelper objDBH, int mID, String ProID){
        System.out.println("getKolSlobOff");

        String query = "Select Pro.Slobodno, vRegistar.SezMinimum, Pro.Rezervisano, IFNULL(vRegistar.KomPoPak,0)" +
                " from Pro left join vRegistar on Pro.ProID = vRegistar.ProID and Pro.mID = vRegistar.mID " +
                "where Pro.ProID = ? and Pro.mID = " + mID;
        // mID is an int and is concatenated into the query; ProID goes in as a bound argument.
        SQLiteDatabase db = objDBH.getWritableDatabase();
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(ProID)});
        db.beginTransaction();
        Artikl slob = null;
        if (c.moveToNext()) {
            slob = new Artikl();
            slob.setSlobodno(c.getDouble(0));
            slob.setLimitKomerc(c.getDouble(1));
            slob.setRezervisano(c.getDouble(2));
            slob.setKomPak(c.getInt(3));
            System.out.println("komPoPak" + slob.getKomPoPak());
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        c.close();
        db.close();
        return slob;
    }

    /**
     * Returns -1 when the item has no row in this warehouse, so callers can tell a missing row
     * from a quantity of 0.
     */
    public static double getStvarnaKolOff(DBHelper objDBH, String ProID, int mID){
        SQLiteDatabase db = objDBH.getWritableDatabase();
        Cursor c = db.rawQuery("select Kol from Pro where ProID = ? and mID = " + mID, new String[]{String.valueOf(ProID)});
        db.beginTransaction();
        double vratiStvarnuKol = -1;
        try {
            if (c.moveToNext()) {
                vratiStvarnuKol = c.getDouble(0);
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            c.close();
            db.close();
        }
        return vratiStvarnuKol;
    }

    /**
     * Returns one entry per warehouse that holds the item. The WHERE clause on Pro.ProID removes
     * the rows that the left join would add for warehouses without the item, and an unknown ProID
     * gives an empty list.
     */
    public static ArrayList<ArtiklMagacin> getArtMagOff(DBHelper objDBH, String ProID){
        ArrayList<ArtiklMagacin> artMag = new ArrayList<>();
        SQLiteDatabase db = objDBH.getWritableDatabase();
        Cursor c = db.rawQuery("Select Pro.ProID, Pro.Cena, Pro.CSaPor, Pro.Kol, Pro.Rezervisano, Pro.Slobodno, Pro.Narudzba, Pro.Porudzba, Pro.Reklamirano, Pro.Revers, Pro.Servis, Magacin.Naziv, Magacin.mID from Magacin left join Pro on Magacin.mID = Pro.mID where Pro.ProID = ?;", new String[]{String.valueOf(ProID)});
        db.beginTransaction();
        try {
            while (c.moveToNext()) {
                Artikl artikl = new Artikl();
                artikl.setProID(c.getString(0));
                artikl.setCena(c.getDouble(1));
                artikl.setCenaSaPor(c.getDouble(2));
                artikl.setKolicina(c.getDouble(3));
                artikl.setRezervisano(c.getDouble(4));
                artikl.setSlobodno(c.getDouble(5));
                artikl.setNarudzba(c.getDouble(6));
                artikl.setPorudzba(c.getDouble(7));
                artikl.setReklamirano(c.getDouble(8));
                artikl.setRevers(c.getDouble(9));
                artikl.setServis(c.getDouble(10));

                Magacin mag = new Magacin();
                mag.setNaziv(c.getString(11));
                mag.setmId(c.getInt(12));

                ArtiklMagacin artMagItem = new ArtiklMagacin();
                artMagItem.setArtikl(artikl);
                artMagItem.setMagacin(mag);

                artMag.add(artMagItem);
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            c.close();
            db.close();
        }
        return artMag;
    }

    public static ArrayList<Rezervacija> getRezervacijeOff(DBHelper objDBH, String ProID){
        ArrayList<Rezervacija> rezervacije = new ArrayList<>();
        SQLiteDatabase db = objDBH.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT Dok, BrDok, Datum, Naziv, Cena, Rabat, VPCSRab, Kol, Mag, Napomena " +
                                  "FROM Rezerv " +
                                  "WHERE ProID = ?;", new String[]{String.valueOf(ProID)});
        db.beginTransaction();
        try {
            while (c.moveToNext()) {
                Rezervacija rezervacija = new Rezervacija();
                rezervacija.setNazivDok(c.getString(0));
                rezervacija.setBroj(c.getString(1));
                // Datum is read as a long, so the column is expected to hold epoch milliseconds. A
                // null Datum becomes 0, which is the epoch.
                rezervacija.setDatum(new Date(c.getLong(2)));
                rezervacija.setPartner(c.getString(3));
                rezervacija.setCena(c.getDouble(4));
                rezervacija.setRabat(c.getDouble(5));
                rezervacija.setCenaSaRab(c.getDouble(6));
                rezervacija.setKolicina(c.getDouble(7));
                rezervacija.setMagacin(c.getString(8));
                rezervacija.setNapomena(c.getString(9));

                rezervacije.add(rezervacija);
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            c.close();
            db.close();
        }
        return rezervacije;
    }

    //artikl je stavka koja se mijenja u UI_detalj, vID je dokument u UI tabeli
    public static void editStavkaOff(DBHelper objDBH, Artikl artikl, int vID, int mID){
        SQLiteDatabase db = objDBH.getWritableDatabase();
        ContentValues v = new ContentValues();
        //Koja kolicina je u UI_detalj i koju ce to kolicinu updejtovati sa stavljanjem nove?
        String queryKol = "select Kol, Slobodno, VPCSRabPor from UI_Detalj where AutoID = " + artikl.getAutoId();
        //Koju slobodnu kolicinu je imao prvobitno u Pro tabeli i koja mu je akutalno u stanju mora biti?
        String queryStanje = "select Slobodno, Kol from Pro where Pro.ProID = ? and Pro.mID = " + artikl.getmId();
        // Only the Slobodno column of the current detail row is used. It becomes the base from
        // which the new quantity is subtracted.
        Cursor c = db.rawQuery(queryKol, null);
        db.beginTransaction();
        double slobQueryKol = 0;
        try {
            if(c.moveToNext()){
                c.getDouble(0);
                slobQueryKol = c.getDouble(1);
                c.getDouble(2);
            }

            c.close();
            v.put("Kol", artikl.getKolicina());
            v.put("VPCSRab", artikl.getVpcSaRab());
            v.put("VPCSRabPor", artikl.getVpcRabPor());
            // Iznos is the unit price with discount and tax times the quantity. For example, 12.5
            // × 4 gives 50.
            v.put("Iznos", artikl.getVpcRabPor() * artikl.getKolicina());
            // Both terms are the same product, so PDVIznos is always stored as 0.
            v.put("PDVIznos", artikl.getVpcRabPor() * artikl.getKolicina() - artikl.getVpcRabPor() * artikl.getKolicina());
            // For example, a stored Slobodno of 10 and a new quantity of 3 store 7. With no
            // matching detail row the base is 0 and the result is negative.
            v.put("Slobodno", slobQueryKol - artikl.getKolicina());
            v.put("Rabat", artikl.getUkupniRabat());
            v.put("PrenosRabat", artikl.getDodatniRabat());
            v.put("AvansniRabat", artikl.getAkcijskiRabat());
            db.update("UI_detalj", v, "AutoID=" + artikl.getAutoId(), null);

            //azuriranje iznosa u UI tabeli
            ContentValues v2 = new ContentValues();
            // The document total is taken from the activity, not recalculated from the detail
            // rows. That value must already include this change before the method is called.
            v2.put("Iznos", UlazIzlazDetaljActivity.getTotal());
            String uIDBUpdate = "UI";
            String uIDBWhereClause = "vID=" + vID;
            db.update(uIDBUpdate, v2, uIDBWhereClause, null);

            //provjera stanja iz Pro tabele
            db.rawQuery(queryStanje, new String[]{String.valueOf(artikl.getProID())});
            db.setTransactionSuccessful();

        }
        finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * This method removes a detail line, takes its amount off the document total, and puts its
     * quantity back on stock in Pro. All three steps run in one transaction. There is no
     * try/finally, so an exception leaves the transaction open.
     */
    public static void deleteStavkaOff(DBHelper objDBH, Artikl artikl, int vID, int mID){
        SQLiteDatabase db = objDBH.getWritableDatabase();
        String vIDQuery = "Select Iznos FROM UI WHERE vID = " + vID + ";";

        db.beginTransaction();

        db.delete("UI_detalj", "AutoID=" + artikl.getAutoId(), null);

        Cursor c = db.rawQuery(vIDQuery, null);
        double oldUIWIznos = 0;
        if (c.moveToNext()) {
            oldUIWIznos = c.getDouble(0);
        }
        c.close();
        System.out.println("Stari iznos iz DBHelpera: " + oldUIWIznos);

        ContentValues v = new ContentValues();
        // The amount taken off is the stored unit price times the quantity. For example, a total
        // of 100 minus 12.5 × 4 leaves 50.
        v.put("Iznos", oldUIWIznos - artikl.getVpcRabPor() * artikl.getKolicina());

        // When the stored total is 0 or no UI row exists, the total is not written. This keeps it
        // from turning negative.
        if (oldUIWIznos != 0){
            db.update("UI", v, "vID=" + vID, null);
        }

        System.out.println("ProID: " + artikl.getProID() + " mID: " + mID  + " vID: " + vID);
        // ProID is concatenated without quotes, so it must be numeric text for this lookup and for
        // the update below.
        Cursor c1 = db.rawQuery("SELECT Kol, Slobodno FROM Pro WHERE ProID=" + artikl.getProID() + " AND mID=" + mID, null);

        double oldPROKol = 0;
        double oldPROSlob = 0;

        if(c1.moveToNext()){
            oldPROKol = c1.getDouble(0);
            oldPROSlob = c1.getDouble(1);
        }
        c1.close();

        ContentValues v1 = new ContentValues();
        // Deleting the line puts its quantity back, so Kol and Slobodno both rise by the same
        // amount. A missing Pro row starts from 0, but the update then matches no row.
        v1.put("Kol", oldPROKol + artikl.getKolicina());
        v1.put("Slobodno", oldPROSlob + artikl.getKolicina());

        System.out.println("Stara kolicina prilikom brisanja: " + oldPROKol + " artikl.kolicina(): " + artikl.getKolicina());
        db.update("Pro", v1, "ProID=" + artikl.getProID() + " AND mID=" + mID, null);

        Cursor c2 = db.rawQuery("SELECT Kol, Slobodno FROM Pro WHERE ProID=" + artikl.getProID() + " AND mID=" + mID, null);

        if(c2.moveToNext()){
            c2.getDouble(0);
        }
        c2.close();

        db.setTransactionSuccessful();
        db.endTransaction();

        db.close();
    }

    /**
     * This adds kolicina back to both Kol and Slobodno of the item in warehouse mId. vId is not
     * used, and the mID that is printed comes from the item, not from mId.
     */
    public static void vratiKolicineNaStanje(DBHelper objDBH, Artikl artikl, double kolicina, int vId, int mId){
        SQLiteDatabase db = objDBH.getWritableDatabase();

        System.out.println("ProID: " + artikl.getProID() + " mID: " + artikl.getmId());
        Cursor c1 = db.rawQuery("SELECT Kol, Slobodno FROM Pro WHERE ProID=" + artikl.getProID() + " AND mID=" + mId, null);
        db.beginTransaction();

        double oldPROKol = 0;
        double oldPROSlob = 0;

        if(c1.moveToNext()){
            oldPROKol = c1.getDouble(0);
            oldPROSlob = c1.getDouble(1);
        }
        c1.close();

        ContentValues v1 = new ContentValues();
        v1.put("Kol", oldPROKol + kolicina);
        v1.put("Slobodno", oldPROSlob + kolicina);

        db.update("Pro", v1, "ProID=" + artikl.getProID() + " AND mID=" + mId, null);

        db.setTransactionSuccessful();
        db.endTransaction();

        db.close();
    }

    public static void insertZahtjevOff(DBHelper objDBH, String parDokBroj, long vIDValue){
        SQLiteDatabase db = objDBH.getWritableDatabase();
        ContentValues v = new ContentValues();
        String vIDBUpdate = "UI";
        String vIDBWhereClause = "vID=" + vIDValue;

        db.beginTransaction();
        try {
            v.put("ParDokBroj", parDokBroj);

            db.update(vIDBUpdate, v, vIDBWhereClause, null);
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * koji == 1 sets bit 8 of the document's RAS field; any other value clears it. For example, 0
     * with koji 1 gives 256, and 256 with koji 0 gives 0.
     */
    public static void rezervisiDokOff(DBHelper objDBH, short koji, long vIDValue){
        //getRas zatvara bazu, pa se RAS cita prije otvaranja baze za update
        int staviPolje = getRas(objDBH, vIDValue);
        SQLiteDatabase db = objDBH.getWritableDatabase();
        ContentValues v = new ContentValues();
        String vIDBUpdate = "UI";
        String vIDBWhereClause = "vID=" + vIDValue;
        // If there is no UI row, getRas returns -1 and setting the bit leaves -1. The update then
        // matches no row.
        int vratiRas = ecBitSet(staviPolje, 8, koji);

        db.beginTransaction();
        try {
            v.put("RAS", vratiRas);
            db.update(vIDBUpdate, v, vIDBWhereClause, null);
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns -1 when the document is not found. This method also closes the handle, which is why
     * its caller reads RAS before opening the database for the update.
     */
    private static int getRas(DBHelper objDBH, long vIDValue){
        SQLiteDatabase db = objDBH.getWritableDatabase();
        String rezervisiQuery = "Select RAS FROM UI WHERE vID = " + vIDValue + ";";
        int vratiRas = -1;
        Cursor c1 = db.rawQuery(rezervisiQuery, null);
        db.beginTransaction();
        try {
            if (c1.moveToNext()) {
                vratiRas = c1.getInt(0);
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
            c1.close();
            db.close();
        }
        return vratiRas;
    }

    /**
     * mask is a bit position, not a mask. 2 to the power mask gives the single bit, so position 8
     * gives 256.
     */
    private static int ecBitSet(int bitValue, int mask, short koji){
        return koji == 1 ? bitValue | (int)Math.pow(2, mask) : bitValue & ~((int)Math.pow(2, mask));
    }

    /**
     * Returns 1 when bit number mask is set, otherwise 0. For example, with a value of 5,
     * positions 0 and 2 give 1.
     */
    private static int ecBitTest(int bitValue, int mask){
        return (bitValue & (int)Math.pow(2, mask)) != 0 ? 1 : 0;
    }

    public static void addNapomenaOff(DBHelper objDBH, String napomena, long vIDValue){
        SQLiteDatabase db = objDBH.getWritableDatabase();
        ContentValues v = new ContentValues();
        String vIDBUpdate = "UI";
        String vIDBWhereClause = "vID=" + vIDValue;

        db.beginTransaction();
        try {
            v.put("Napomena", napomena);
            db.update(vIDBUpdate, v, vIDBWhereClause, null);
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the parent partner when Parent is set and not 0, otherwise the partner itself. A
     * missing partner gives "-1", and parID is concatenated, so it must be numeric text.
     */
    private static String getParID(SQLiteDatabase db, String parID){
        int parIDMatByDef = -1;
        Cursor c = db.rawQuery("select case when ifnull(Parent, 0) = 0 then ParID else ifnull(Parent, ParID) end as Maticna from Partner where ParID = " + parID + " limit 1;", null);
        db.beginTransaction();
        try {
            while (c.moveToNext()) {
                parIDMatByDef = c.getInt(0);
                System.out.println("GET ParID: " + parIDMatByDef);
            }
            db.setTransactionSuccessful();
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        finally {
            db.endTransaction();
            c.close();
        }
        return parIDMatByDef + "";
    }

    /**
     * kojiRabat is put into the SQL as a column name, so only fixed column names may be passed. If
     * no row is found, or the value is null, the result is 0.
     */
    private static double getRezultat(SQLiteDatabase db, String parID, String vrsta, String vrstaID, String kojiRabat){
        double rabat = 0;
        Cursor c = db.rawQuery("SELECT coalesce("+ kojiRabat + ",0)" +
                               " FROM Rabati" +
                               " WHERE ParID = ? AND Vrsta = ? AND VrstaID = ? " +
                               " LIMIT 1", new String[]{String.valueOf(parID), String.valueOf(vrsta), String.valueOf(vrstaID)});
        db.beginTransaction();

        try {
            while (c.moveToNext()) {
                rabat = c.getDouble(0);
                System.out.println("GET REZULTAT: " + rabat);
            }
            db.setTransactionSuccessful();
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        finally {
            db.endTransaction();
            c.close();
        }

        return rabat;
    }

    /**
     * The group key is the partner's GrupaID prefixed with "G". That is the same ParID form the
     * Rabati table uses for groups. An unknown partner gives an empty string.
     */
    private static String getGrupaID(SQLiteDatabase db, String parID){
        String grupaID = "";
        Cursor c = db.rawQuery("SELECT GrupaID " +
                               "FROM Partner " +
                               "WHERE ParID = ?", new String[]{String.valueOf(parID)});
        db.beginTransaction();
        try {
            if (c.moveToNext()) {
                grupaID = "G" + c.getString(0);
                System.out.println("GRUPA ID: " + grupaID);
            }
            db.setTransactionSuccessful();
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        finally {
            db.endTransaction();
            c.close();
        }
        return grupaID;
    }

    /**
     * Returns null when the warehouse has no ecMagacin row. getRabatOff dereferences the result
     * without a check.
     */
    private static Magacin getTempMagacin(SQLiteDatabase db, int mID){
        Magacin mag = null;
        String query = "SELECT ecBit2, BazaSys " +
                       "FROM ecMagacin " +
                       "WHERE mID = " + mID;
        Cursor c = db.rawQuery(query, null);
        db.beginTransaction();
        try {
            if (c.moveToNext()){
                mag = new Magacin();
                mag.setEcBit2(c.getInt(0));
                mag.setBazaSys(c.getString(1));
                System.out.println("MAGACIN: " + mag.getEcBit2() + " " + mag.getBazaSys());
            }
            db.setTransactionSuccessful();
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        finally {
            db.endTransaction();
            c.close();
        }

        return mag;
    }

    private static int getBrand(SQLiteDatabase db, String proID){
        int brandID = 0;
        Cursor c = db.rawQuery("select Proizvodjac from Reg where ProID =" + proID, null);
        db.beginTransaction();
        try {
            if (c.moveToNext()){
                 brandID = c.getInt(0);
                 System.out.println("BRAND: " +  brandID);
            }
            db.setTransactionSuccessful();
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        finally {
            c.close();
            db.endTransaction();
        }
        return brandID;
    }

    /**
     * Returns null when the item has no Reg row. The casts turn null group values into 0.
     */
    private static Artikl getGrupe(SQLiteDatabase db, String proID){
        Artikl grupe = null;
        String query = "select cast(Grupa as int) AS Grupa, cast(Podgrupa as int) AS Podgrupa, cast(PodPodgrupa as int) AS PodPodgrupa " +
                "from Reg where ProID = ?;";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(proID)});
        db.beginTransaction();
        try {
            if (c.moveToNext()){
                grupe = new Artikl();
                grupe.setGrupa("" + c.getInt(0));
                grupe.setPodgrupa("" + c.getInt(1));
                grupe.setPodPodgrupa("" + c.getInt(2));
                System.out.println("GRUPE: " + grupe.getGrupa() + " " + grupe.getPodgrupa() + " " + grupe.getPodPodgrupa());
            }
            db.setTransactionSuccessful();
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        finally {
            db.endTransaction();
            c.close();
        }
        return grupe;
    }

    /**
     * The discount lookup goes in this order. First it tries a discount on the item itself ("A").
     * If that is 0, it tries the brand ("B") and the group levels ("G"). Bits 0 to 2 of the
     * warehouse's ecBit2 decide which group levels may override a brand discount. A result of 0 or
     * 0.0001 is returned as 0. A negative result is a markup taken from Marza1.
     */
    public static double getRabatOff(SQLiteDatabase db, int mID, String parID, String proID){
        double rabat = 0;

        String grupaID = getGrupaID(db, parID);
        rabat = getRabatPojedinacno(db, parID, grupaID, "A", proID);
        if(rabat == 0){
            Magacin mag = getTempMagacin(db, mID);
            // Only ecBit2 is used. The value read on the next line is discarded.
            int ecBit2 = mag.getEcBit2();
            mag.getBazaSys();

            String brand = "" + getBrand(db, proID);

            double brandRabat = getRabatPojedinacno(db, parID, grupaID, "B", brand);

            Artikl grupe = getGrupe(db, proID);
            // getGrupe can return null, and then this line throws.
            int grupa = Integer.parseInt(grupe.getGrupa());
            int podgrupa = Integer.parseInt(grupe.getPodgrupa());
            int podPodgrupa = Integer.parseInt(grupe.getPodPodgrupa());

            if(brandRabat != 0){
                System.out.println("BRAND RABAT !=0: " + brandRabat);
                // With only bit 0 set, the sub-subgroup is tried first, then the subgroup, and
                // then the brand discount is used.
                if(ecBitTest(ecBit2, 0) == 1 && ecBitTest(ecBit2, 1) != 1 && ecBitTest(ecBit2, 2) != 1){
                    rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + podPodgrupa);
                    if(rabat == 0){
                        rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + podgrupa);
                        if(rabat == 0){
                            //rabat nije nadjen ni po grupi ni po podgrupi, ostaje rabat nadjen po brandu
                            rabat = brandRabat;
                        }
                    }
                } else {
                    rabat = brandRabat;
                }
                // With bits 0 and 1 set, only the sub-subgroup may override the brand. That result
                // replaces the one from the branch above.
                if (ecBitTest(ecBit2, 0) == 1 && ecBitTest(ecBit2, 1) == 1 && ecBitTest(ecBit2, 2) != 1){
                    rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + podPodgrupa);
                        if (rabat == 0){
                            rabat = brandRabat;
                        }
                    }
                if(ecBitTest(ecBit2, 0) == 1 && ecBitTest(ecBit2, 1) == 1 && ecBitTest(ecBit2, 2) == 1){
                    rabat = brandRabat;
                }
                // With no bits set, all three group levels are tried before falling back to the
                // brand discount.
                if(ecBitTest(ecBit2, 0) != 1 && ecBitTest(ecBit2, 1) != 1 && ecBitTest(ecBit2, 2) != 1){
                    rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + podPodgrupa);
                    if (rabat == 0){
                        rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + podgrupa);
                        if (rabat == 0){
                            rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + grupa);
                        }
                    }
                    if(rabat == 0){
                        rabat = brandRabat;
                    }
                }
            }else {
                // When there is no brand discount, the most specific group level wins, and the
                // bits are ignored.
                rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + podPodgrupa);
                if (rabat == 0){
                    rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + podgrupa);
                    if (rabat == 0){
                        rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + grupa);
                    }
                }
            }
        }
        if(rabat == 0 || rabat == 0.0001){
            rabat = 0;
        }
        return rabat;
    }

    /**
     * The lookup goes partner first, then the partner group, for Rabat1. A positive discount is
     * returned as is. Otherwise Marza1 is looked up the same way and returned negated, so a
     * positive markup of 5 comes back as -5. If neither gives a result, 0 is returned.
     */
    private static double getRabatPojedinacno(SQLiteDatabase db, String parID, String grupaID, String vrsta, String vrstaID){
        double rabat = 0;
        String parIDDef = getParID(db, parID);

        // A negative Rabat1 is not returned. It falls through to the Marza1 lookup.
        rabat = getRezultat(db, parIDDef, vrsta, vrstaID, "Rabat1");
        if (rabat == 0){
            rabat = getRezultat(db, grupaID, vrsta, vrstaID, "Rabat1");
        }
        if (rabat > 0){
            return rabat;
        }else {
            rabat = getRezultat(db, parIDDef, vrsta, vrstaID, "Marza1");
            if(rabat == 0){
                rabat = getRezultat(db, grupaID, vrsta, vrstaID, "Marza1");
            }
            rabat = rabat * -1;
            if(rabat < 0){
                return  rabat;
            }
            return 0;
        }
    }
}
