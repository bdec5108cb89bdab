package ec.net.prokontik.online.database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Dokument;
import ec.net.prokontik.online.models.Firma;
import ec.net.prokontik.online.models.Magacin;
import ec.net.prokontik.online.models.Status;
import ec.net.prokontik.online.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Every read below opens the database, reads one result fully and closes the database before
 * returning. Returned objects therefore never hold a live cursor.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Returns in-stock articles (Kol > 0) of warehouse mag. A group value of "0" means no filter
     * at that level, and a null value throws on equals.
     */
    public static ArrayList<Artikl> getArtikliLiteLager(DBHelper helper, String grupa, String podgrupa, String podpodGrupa, int mag) {
        ArrayList<Artikl> artikli = new ArrayList<>();

        String upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar where Kol>0 and mID = " + mag;
        String[] args = null;
        if(!grupa.equals("0")) {
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Kol>0 and Grupa = ? and mID = " + mag;
            args = new String[]{grupa};
        }
        // The filters are checked in order and each replaces the whole query, so the deepest
        // non-"0" level wins. The subgroup query always binds grupa as well, so with grupa "0" and
        // podgrupa "5" it searches for Grupa = '0'.
        if(!podgrupa.equals("0")) {
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Kol>0 and Grupa = ? AND Podgrupa = ? and mID = " + mag;
            args = new String[]{grupa, podgrupa};
        }
        if(!podpodGrupa.equals("0")) {
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Kol>0 and Grupa = ? AND PodGrupa = ? AND PodPodGrupa = ? and mID = " + mag;
            args = new String[]{grupa, podgrupa, podpodGrupa};
        }
        System.out.println("QUERY ZA ARTIKLE LITE LAGER: " + upit);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, args);
        db.beginTransaction();
        // Column indexes follow the SELECT list above, so adding or reordering a column there
        // means shifting every index here.
        while (cursor.moveToNext()){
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

    /**
     * Returns active internet articles of warehouse mag. Type 3 gets its own stock and price
     * filter, and every other value is widened to types 1, 2 and 4.
     */
    public static ArrayList<Artikl> getArtikliLite(DBHelper helper, String grupa, String podgrupa, String podpodGrupa, int mag, int tipArtiklaForStora) {
        ArrayList<Artikl> artikli = new ArrayList<>();

        System.out.println("TIP ARTIKLA : " + tipArtiklaForStora);

        String upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar where Aktivan = 1 AND Internet = 1 and mID = " + mag + " AND TipArtikla=" + tipArtiklaForStora;
        String[] args = null;
        if(tipArtiklaForStora == 3){
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar where Aktivan = 1 AND Internet = 1 and mID = " + mag + " AND TipArtikla=" + tipArtiklaForStora + " AND Kol>0 AND (Cena>-1 OR Nabavna>0)";
        }else {
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar where Aktivan = 1 AND Internet = 1 and mID = " + mag + " AND TipArtikla in (1,2,4) AND (Cena>0 OR Nabavna>-1)";
        }
        // A category filter replaces the type-based query built above. The tipArtiklaForStora
        // value, Kol > 0 and the price conditions are then dropped, and only types 1, 2 and 4
        // remain.
        if(!grupa.equals("0")) {
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Aktivan = 1 AND Internet = 1 and Grupa = ? and mID = " + mag + " AND TipArtikla in (1,2,4)";
            args = new String[]{grupa};
        }
        // As in the lager variant, the last non-"0" level decides the query, and deeper levels
        // always bind the higher group values too.
        if(!podgrupa.equals("0")) {
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Aktivan = 1 AND Internet = 1 and Grupa = ? AND Podgrupa = ? and mID = " + mag + " AND TipArtikla in (1,2,4)";
            args = new String[]{grupa, podgrupa};
        }
        if(!podpodGrupa.equals("0")) {
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Aktivan = 1 AND Internet = 1 and Grupa = ? AND PodGrupa = ? AND PodPodGrupa = ? and mID = " + mag + " AND TipArtikla in (1,2,4)";
            args = new String[]{grupa, podgrupa, podpodGrupa};
        }
        System.out.println("QUERY ZA ARTIKLE LITE: " + upit);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, args);
        db.beginTransaction();
        while (cursor.moveToNext()){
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
        System.out.println("SIZE: " + artikli.size());
        return artikli;
    }

    /**
     * The username argument is matched against both the username and the email column. With no
     * matching row, a User with default field values is returned, not null.
     */
    public static User getUserOff(DBHelper helper, String username, String pass) {
        User user = new User();
        String upit = "SELECT * FROM Radnik " +
                " WHERE (username = ? or email = ?) AND lozinka = ? LIMIT 1" ;
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, new String[]{username, username, pass});
        try{
            db.beginTransaction();
            // Indexes point into Radnik's physical column order because of SELECT *, so changing
            // that table's layout shifts every field read here.
            while (cursor.moveToNext()){
                user.setRadnikId(cursor.getInt(2));
                user.setVidiMagacineStanje(cursor.getString(5));
                user.setNaziv(cursor.getString(3));
                user.setKomercId(cursor.getInt(6));
                user.setUserName(cursor.getString(8));
                user.setUserUI(cursor.getString(4));
                user.setMail(cursor.getString(9));
                user.setMailTo(cursor.getString(10));
                user.setPassword(cursor.getString(25));
                user.setHashpassword(cursor.getString(13));
                // These flags are set through static setters, so they apply at User class level
                // rather than to this instance. They keep their previous values when no row
                // matches.
                User.setNeVidiKolicine(cursor.getShort(16));
                User.setNeVidiRezervacije(cursor.getShort(17));
                User.setNeMijenjaOsnovni(cursor.getShort(18));
                User.setNeMijenjaDodatni(cursor.getShort(19));
                User.setNeMijenjaAvansni(cursor.getShort(20));
                User.setNeDozvoliMinus(cursor.getShort(21));
                User.setNeVidiRacunTotal(cursor.getShort(22));
                User.setNeVidiKarticuSaldo(cursor.getShort(23));
                User.setVidiSveDokumente(cursor.getShort(24));
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e){
            e.printStackTrace();
        } finally {
            db.endTransaction();
            cursor.close();
            db.close();
        }
        return user;
    }
    /**
     * Only the first Firma row is read. With an empty table the Firma keeps its default fields.
     */
    public static Firma getFirmaOffline(DBHelper helper) {
        Firma firma = new Firma();
        String upit = "SELECT * FROM Firma";
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, null);
        db.beginTransaction();
        if (cursor.moveToNext()) {
            firma.setNaziv(cursor.getString(1));
            firma.setAdresa(cursor.getString(2));
            firma.setPostBroj(cursor.getString(3));
            firma.setTelefon(cursor.getString(4));
            firma.setGrad(cursor.getString(5));
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return firma;
    }
    public static List<Magacin> getUsersMagaciniOff(DBHelper helper, int intId) {
        List<Magacin> mags = new ArrayList<>();
        // The WHERE on Radnik.RadnikID keeps only warehouses linked to that worker, so the left
        // join behaves like an inner join. Indexes 0 to 3 come from Magacin because it is the
        // first table in SELECT *.
        String query = "SELECT * from Magacin left join Radnik on Magacin.mID = Radnik.MagID where Radnik.RadnikID = " + intId;

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        db.beginTransaction();
        while (cursor.moveToNext()) {
            Magacin magId = new Magacin();
            magId.setmId(cursor.getInt(0));
            magId.setNaziv(cursor.getString(1));
            magId.setKratkiNaziv(cursor.getString(2));
            magId.setTip(cursor.getInt(3));
            mags.add(magId);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return mags;
    }
    public static List<Dokument> getDokumentiOff(DBHelper helper) {
        List<Dokument> dokumenti = new ArrayList<>();
        Dokument dokument = null;
        // dtID is compared and sorted as text, so the list order is the string order of these
        // codes.
        String upit = "SELECT dtID, Naziv, Kartice FROM DokTip where dtID in ('30510','30520', '30600', '30219', '30602', '30110', '30210', '30820') ORDER BY dtID";
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, null);
        db.beginTransaction();
        while (cursor.moveToNext()) {
            String naziv;
            // Any name containing "II" is shown under one fixed label instead of its stored name.
            if (cursor.getString(1).contains("II")) {
                naziv = "Radni nalog progr.";
            } else {
                naziv = cursor.getString(1);
            }
            // Type 30820 is always flagged true regardless of its Kartice column. Other types take
            // the flag from Kartice being 1 or 0.
            if(cursor.getString(0).equals("30820")){
                dokument = new Dokument(cursor.getString(0), naziv, true);
            } else {
                int kartica = cursor.getInt(2);
                if (kartica == 1) {
                    dokument = new Dokument(cursor.getString(0), naziv, true);
                } else if (kartica == 0) {
                    dokument = new Dokument(cursor.getString(0), naziv, false);
                }
            }
            dokumenti.add(dokument);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return dokumenti;
    }
    /**
     * The result always starts with a placeholder status with id 0 and white colour, so an empty
     * table still yields one entry.
     */
    public static List<Status> getStatusiOff(DBHelper helper, String s) {
        List<Status> statusi = new ArrayList<>();
        Status prviStatus = new Status(0,"Izaberi","#FFFFFF");
        statusi.add(prviStatus);
        // Rows whose VID is empty are shared and returned for every s. The CAST makes ID sort
        // numerically, for example 2 before 10, where text order would put "10" first.
        String upit = "SELECT ID, Naziv, vID3 FROM RegSif WHERE dtID = '10414' AND VID IN (?, '') ORDER BY CAST(ID as Integer)";
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, new String[]{s});
        db.beginTransaction();
        while (cursor.moveToNext()) {
            // The stored colour has no leading '#'. For example "ff00aa" becomes "#FF00AA".
            String statusColor = "#" + cursor.getString(2).toUpperCase();
            Status status = new Status(cursor.getInt(0), cursor.getString(1), statusColor);
            statusi.add(status);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return statusi;
    }
    /**
     * Returns 0.0 when the EcINI entry Avans/Rabat is absent.
     */
    public static double getAvansniRabatOff(DBHelper helper) {
        double rabat = 0.0;
        String upit = "SELECT Vrijednost FROM EcINI WHERE Modul = 'Avans' AND Kljuc = 'Rabat' limit 1";

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, null);
        db.beginTransaction();
        if(cursor.moveToNext()) {
            rabat = cursor.getDouble(0);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return rabat;
    }
    public static List<Artikl> getArtikliOff(DBHelper helper, long vid, int mID) {
        List<Artikl> artikli = new ArrayList<>();

        // Filtering on vRegistar.mID drops detail lines whose article has no registar entry for
        // warehouse mID. The Pro join adds stock for that same warehouse, and its columns read as
        // 0 when no Pro row exists.
        String upit = "SELECT UI_detalj.vID, UI_detalj.AutoID, UI_detalj.RedBR, UI_detalj.Naziv, UI_detalj.ProID, vRegistar.JM, UI_detalj.Kol, UI_detalj.Cena, UI_detalj.VPCSRab, UI_detalj.VPCSRabPor, " +
                "UI_detalj.Rabat, UI_detalj.PrenosRabat, UI_detalj.AvansniRabat, UI_detalj.Iznos, UI_detalj.PDVIznos, " +
                "UI_detalj.Tarifa, UI_detalj.DRab, vRegistar.SezMinimum, Pro.Kol as KolicinaLager, Pro.Rezervisano, Pro.Slobodno, vRegistar.KomPoPak FROM UI_detalj " +
                "LEFT JOIN vRegistar ON UI_detalj.ProID = vRegistar.ProID LEFT JOIN Pro ON UI_Detalj.ProID = Pro.ProID AND vRegistar.mID = Pro.mID " +
                "WHERE UI_detalj.vID = " + vid + " AND vRegistar.mID = " + mID;

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, null);
        db.beginTransaction();
        // Indexes follow the SELECT list. Column 18 is Pro.Kol, aliased KolicinaLager, which is
        // separate from the line quantity in column 6.
        while (cursor.moveToNext()) {
            Artikl artikl = new Artikl();
            artikl.setVid(cursor.getLong(0));
            artikl.setAutoId(cursor.getLong(1));
            artikl.setRedniBroj(cursor.getShort(2));
            artikl.setNaziv(cursor.getString(3));
            artikl.setProID(cursor.getString(4));
            artikl.setJedMjere(cursor.getString(5));
            artikl.setKolicina(cursor.getDouble(6));
            artikl.setVpc(cursor.getDouble(7));
            artikl.setVpcSaRab(cursor.getDouble(8));
            artikl.setVpcRabPor(cursor.getDouble(9));
            artikl.setUkupniRabat(cursor.getDouble(10));
            artikl.setDodatniRabat(cursor.getDouble(11));
            artikl.setAkcijskiRabat(cursor.getDouble(12));
            artikl.setIznos(cursor.getDouble(13));
            artikl.setPdvIznos(cursor.getDouble(14));
            artikl.setPdv(cursor.getDouble(15));
            artikl.setdRab(cursor.getString(16));
            artikl.setLimitKomerc(cursor.getDouble(17));
            artikl.setKolicinaLager(cursor.getDouble(18));
            artikl.setRezervisano(cursor.getDouble(19));
            artikl.setSlobodno(cursor.getDouble(20));
            artikl.setKomPak(cursor.getInt(21));

            artikli.add(artikl);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return artikli;
    }
    /**
     * This lighter overload reads only identity, name and quantity of each line for document vid,
     * with no warehouse or stock data.
     */
    public static List<Artikl> getArtikliOff(DBHelper helper, long vid) {
        List<Artikl> artikli = new ArrayList<>();

        // columns: 0 AutoID, 1 vID, 2 RedBr, 3 Naziv, 4 ProID, 5 Kol, 6 Cena
        String upit = "SELECT UI_detalj.AutoID, UI_detalj.vID, UI_detalj.RedBr, UI_detalj.Naziv, UI_detalj.ProID," +
                "UI_detalj.Kol, UI_detalj.Cena FROM UI_detalj LEFT JOIN UI ON UI.vID=UI_detalj.vID WHERE UI.vID="
                + vid ;

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, null);
        db.beginTransaction();

        while (cursor.moveToNext()) {
            Artikl artikl = new Artikl();
            // AutoID comes before vID in this query, so the indexes are swapped compared with the
            // other overload.
            artikl.setVid(cursor.getLong(1));
            artikl.setAutoId(cursor.getLong(0));
            artikl.setRedniBroj(cursor.getShort(2));
            artikl.setNaziv(cursor.getString(3));
            artikl.setProID(cursor.getString(4));
            artikl.setKolicina(cursor.getDouble(5));
            artikli.add(artikl);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return artikli;
    }

}
