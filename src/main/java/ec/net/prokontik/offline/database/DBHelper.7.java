package ec.net.prokontik.offline.database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Dokument;
import ec.net.prokontik.offline.models.Firma;
import ec.net.prokontik.offline.models.Magacin;
import ec.net.prokontik.offline.models.Status;
import ec.net.prokontik.offline.models.User;
import java.util.ArrayList;
import java.util.List;

/**
 * Static query helpers that load articles, the user, the company, warehouses,
 * documents and statuses from the local SQLite database into model objects.
 */
public class DBHelper extends SQLiteOpenHelper {

    /*-------------------------------------ARTIKLI ZA LITE LAGER-----------------------------------------------*/
    public static ArrayList<Artikl> getArtikliLiteLager(DBHelper helper, String grupa, String podgrupa, String podPodgrupa, int mID){
        // "0" in grupa, podgrupa or podPodgrupa means no filter on that level. Each argument must
        // be non-null because equals is called on it directly.
        ArrayList<Artikl> lista = new ArrayList<Artikl>();
        String query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                +"Fakturna, Realna, Cena, "
                +"CSaPor, Tarifa, "
                +"JM, Naziv, "
                +"Find, KomPoPak, SezMinimum, "
                +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                +" where Kol>0 and mID = "+mID;
        String[] args = null;
        // Later filters replace the whole query, so the deepest non-"0" level wins and always
        // includes the levels above it. For example, grupa "5", podgrupa "0" and podPodgrupa "7"
        // still filter on all three levels.
        if(!grupa.equals("0")) {
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                             +" WHERE Kol>0 and Grupa = ? and mID = "+mID;
            // The args count must match the number of ? placeholders in the query chosen last.
            args = new String[]{grupa};
        }

        if(!podgrupa.equals("0")) {
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                        +" WHERE Kol>0 and Grupa = ? AND Podgrupa = ? and mID = "+mID;
            args = new String[]{grupa, podgrupa};
        }

        if(!podPodgrupa.equals("0")) {
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                        +" WHERE Kol>0 and Grupa = ? AND PodGrupa = ? AND PodPodGrupa = ? and mID = "+mID;
            args = new String[]{grupa, podgrupa, podPodgrupa};
        }

        System.out.println("QUERY ZA ARTIKLE LITE LAGER: "+query);

        // Each helper opens the database and closes it before returning, so callers never keep a
        // handle.
        SQLiteDatabase db = helper.getWritableDatabase();

        // An Android cursor runs the query when it is first moved, so the rows are read inside the
        // transaction begun below.
        Cursor cursor = db.rawQuery(query, args);

        db.beginTransaction();

        // Column indices follow the SELECT list above. Reordering that list means changing every
        // getter index.
        while (cursor.moveToNext()){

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
            a.setProizvodjac(cursor.getInt(16));
            a.setTipArtikla(cursor.getInt(17));
            a.setOsnovnaJM(cursor.getString(18));
            a.setGramPoJM(cursor.getDouble(19));

            lista.add(a);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return lista;
    }


    /*-------------------------------------ARTIKLI ZA LITE-----------------------------------------------*/
    public static ArrayList<Artikl> getArtikliLite(DBHelper helper, String grupa, String podgrupa, String podPodgrupa, int mID, int tipArtikla){
        // tipArtikla 3 keeps only stocked rows with Cena above -1 or Nabavna above 0. Any other
        // value selects types 1, 2 and 4.
        ArrayList<Artikl> lista = new ArrayList<Artikl>();
        System.out.println("TIP ARTIKLA : "+tipArtikla);

        String query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                +"Fakturna, Realna, Cena, "
                +"CSaPor, Tarifa, "
                +"JM, Naziv, "
                +"Find, KomPoPak, SezMinimum, "
                +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                +" where Aktivan = 1 AND Internet = 1 and mID = "+mID +" AND TipArtikla="+tipArtikla;
        if(tipArtikla==3)
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                    +" where Aktivan = 1 AND Internet = 1 and mID = "+mID +" AND TipArtikla="+tipArtikla+" AND Kol>0 AND (Cena>-1 OR Nabavna>0)";
        else
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                    +" where Aktivan = 1 AND Internet = 1 and mID = "+mID +" AND TipArtikla in (1,2,4) AND (Cena>0 OR Nabavna>-1)";

        String[] args = null;
        // Once a group filter is set, the query uses TipArtikla in (1,2,4) whatever tipArtikla is,
        // and drops the Kol and price conditions.
        if(!grupa.equals("0")) {
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                             +" WHERE Aktivan = 1 AND Internet = 1 and Grupa = ? and mID = "+mID +" AND TipArtikla in (1,2,4)";
            args = new String[]{grupa};
        }

        if(!podgrupa.equals("0")) {
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                        +" WHERE Aktivan = 1 AND Internet = 1 and Grupa = ? AND Podgrupa = ? and mID = "+mID +" AND TipArtikla in (1,2,4)";
            args = new String[]{grupa, podgrupa};
        }

        // This is the deepest level. When it is set, all three values are bound in the order
        // Grupa, PodGrupa, PodPodGrupa.
        if(!podPodgrupa.equals("0")) {
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                        +" WHERE Aktivan = 1 AND Internet = 1 and Grupa = ? AND PodGrupa = ? AND PodPodGrupa = ? and mID = "+mID +" AND TipArtikla in (1,2,4)";
            args = new String[]{grupa, podgrupa, podPodgrupa};
        }

        System.out.println("QUERY ZA ARTIKLE LITE: "+query);

        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, args);

        db.beginTransaction();

        while (cursor.moveToNext()){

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
            a.setProizvodjac(cursor.getInt(16));
            a.setTipArtikla(cursor.getInt(17));
            a.setOsnovnaJM(cursor.getString(18));
            a.setGramPoJM(cursor.getDouble(19));

            lista.add(a);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();
        System.out.println("SIZE: "+lista.size());
        return lista;
    }

    /*--------------------------------------LOGIN OFFLINE MODE--------------------------------------*/
    public static User getUserOff(DBHelper dbHelper, String username, String password) {
        // If no row matches, the empty User is returned as is. Callers must tell a failed login
        // apart by its unset fields.
        User user = new User();
        String query;

        // The login value is compared against both username and email, so it is bound twice. LIMIT
        // 1 picks a single row when several match.
        query = "SELECT * FROM Radnik "
                + " WHERE (username = ? or email = ?) AND lozinka = ?"
                +" LIMIT 1";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // values are bound as text, null as the text "null"
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(username), String.valueOf(username), String.valueOf(password)});

        // Only SQLiteException is caught. The finally block still ends the transaction and closes
        // the cursor and database when other exceptions occur.
        try {
            db.beginTransaction();

            while (cursor.moveToNext()) {

                // Indices refer to the physical column order of Radnik because the query uses
                // SELECT *. Adding or moving a column in that table shifts every value read here.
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
                // These flags are set through static User setters, so they apply class-wide, not
                // only to this user object.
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

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            cursor.close();
            db.close();
        }

        return user;
    }


    /*---------------------------------------GET FIRMA OFF----------------------------------------*/
    public static Firma getFirmaOffline(DBHelper dbHelper){
        // Only the first Firma row is read. With an empty table, the default Firma is returned.
        Firma firma = new Firma();
        String query = "SELECT * FROM Firma";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        db.beginTransaction();

        if(cursor.moveToNext()) {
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

    /*-------------------------------------GET USERS MAG OFF---------------------------------------*/
    public static List<Magacin> getUsersMagaciniOff(DBHelper dbHelper, int radnikID){

        List<Magacin> lista = new ArrayList<Magacin>();

        // The WHERE on Radnik.RadnikID keeps only warehouses joined to that worker. Indices 0 to 3
        // are the first Magacin columns, since Magacin comes first in SELECT *.
        String query = "SELECT * from Magacin left join Radnik on Magacin.mID"+
                " = Radnik.MagID where Radnik.RadnikID = "+radnikID;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        db.beginTransaction();

        while (cursor.moveToNext()){

            Magacin m = new Magacin();
            m.setmId(cursor.getInt(0));
            m.setNaziv(cursor.getString(1));
            m.setKratkiNaziv(cursor.getString(2));
            m.setTip(cursor.getInt(3));

            lista.add(m);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return lista;
    }
    /*-------------------------------------GET DOKUMENTE OFF---------------------------------------*/
    public static List<Dokument> getDokumentiOff(DBHelper dbHelper){

        List<Dokument> lista = new ArrayList<Dokument>();
        Dokument dokument = null;
        // The list is limited to these document types and sorted by dtID as text.
        String query = "SELECT dtID, Naziv, Kartice FROM DokTip where dtID in " +
                "('30510','30520', '30600', '30219', '30602', '30110', '30210', '30820') ORDER BY dtID";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        db.beginTransaction();

        while (cursor.moveToNext()){

            String naziv;
            // Any name containing "II" is shown under the fixed label instead.
            if(cursor.getString(1).contains("II")){
                naziv = "Radni nalog progr.";
            }else{
                naziv = cursor.getString(1);
            }
            // Type 30820 always gets true, whatever its Kartice value.
            if(cursor.getString(0).equals("30820")){
                dokument = new Dokument(cursor.getString(0), naziv, true);
            }
            else{
                int kartice = cursor.getInt(2);
                if(kartice==1)
                    dokument = new Dokument(cursor.getString(0), naziv, true);
                else if(kartice == 0)
                    dokument = new Dokument(cursor.getString(0), naziv, false);
            }
            lista.add(dokument);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return lista;
    }

    /*-------------------------------------GET STATUSI OFF---------------------------------------*/
    public static List<Status> getStatusiOff(DBHelper dbHelper, String vid){

        List<Status> lista = new ArrayList<Status>();
        // Index 0 is always the "Izaberi" placeholder with id 0 and white color. Real statuses
        // start at index 1.
        lista.add(new Status(0, "Izaberi", "#FFFFFF"));

        // An empty VID marks statuses shared by every vid, so those are returned too. The cast
        // sorts IDs numerically, so "10" comes after "9".
        String query = "SELECT ID, Naziv, vID3 FROM RegSif WHERE dtID = '10414' AND VID IN ("
                +"?, '') ORDER BY CAST(ID as Integer)";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(vid)});

        db.beginTransaction();

        while (cursor.moveToNext()){
            // vID3 holds a hex color without "#". For example, "ff8800" becomes "#FF8800". A null
            // value here throws.
            String color = "#"+cursor.getString(2).toUpperCase();

            Status s = new Status(cursor.getInt(0),cursor.getString(1), color);
            lista.add(s);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return lista;
    }

    /*-------------------------------------GET AVANSNI RABAT OFF---------------------------------------*/
    public static double getAvansniRabatOff(DBHelper dbHelper){

        // Stays 0.00 when EcINI has no Avans/Rabat entry. The stored text is read as a double.
        double rabat = 0.00;

        String query = "SELECT Vrijednost FROM EcINI WHERE Modul = 'Avans' AND Kljuc = 'Rabat' limit 1";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        db.beginTransaction();

        if (cursor.moveToNext()){
            rabat = cursor.getDouble(0);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return rabat;
    }

    /*---------------------------------------GET ARTIKLI OFF-------------------------------------------*/
    public static List<Artikl> getArtikliOff(DBHelper dbHelper, long vID, int mag){

        List<Artikl> lista = new ArrayList<Artikl>();
        String query;

        // Column order here differs from the basic overload, where AutoID comes first. Keep the
        // getter indices in step with this SELECT.
        query = "SELECT UI_detalj.vID, UI_detalj.AutoID, UI_detalj.RedBR, UI_detalj.Naziv, "
                +"UI_detalj.ProID, vRegistar.JM"
                +", UI_detalj.Kol, UI_detalj.Cena, UI_detalj.VPCSRab"
                +", UI_detalj.VPCSRabPor, UI_detalj.Rabat"
                +", UI_detalj.PrenosRabat, UI_detalj.AvansniRabat, UI_detalj.Iznos, UI_detalj.PDVIznos, UI_detalj"
                +".Tarifa, UI_detalj.DRab, vRegistar.SezMinimum, Pro.Kol as KolicinaLager, Pro."
                +"Rezervisano, Pro.Slobodno, vRegistar.KomPoPak FROM UI_detalj"
                +" LEFT JOIN vRegistar"
                +" ON UI_detalj.ProID = vRegistar.ProID"
                +" LEFT JOIN Pro"
                +" ON UI_Detalj.ProID = Pro.ProID"
                +" AND vRegistar.mID = Pro.mID"
                +" WHERE UI_detalj.vID = " + vID
                +" AND vRegistar.mID = "+mag;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        db.beginTransaction();

        while (cursor.moveToNext()){

            Artikl a = new Artikl();
            a.setVid(cursor.getLong(0));//vID
            a.setAutoId(cursor.getLong(1));//AutoID
            a.setRedniBroj(cursor.getShort(2));
            a.setNaziv(cursor.getString(3));
            a.setProID(cursor.getString(4));
            a.setJedMjere(cursor.getString(5));
            a.setKolicina(cursor.getDouble(6));
            a.setVpc(cursor.getDouble(7));
            a.setVpcSaRab(cursor.getDouble(8));
            a.setVpcRabPor(cursor.getDouble(9));
            a.setUkupniRabat(cursor.getDouble(10));
            a.setDodatniRabat(cursor.getDouble(11));
            a.setAkcijskiRabat(cursor.getDouble(12));
            a.setIznos(cursor.getDouble(13));
            a.setPdvIznos(cursor.getDouble(14));
            a.setPdv(cursor.getDouble(15));
            a.setdRab(cursor.getString(16));
            a.setLimitKomerc(cursor.getDouble(17));
            // When no Pro row exists, these stock values are null in SQL and Android returns 0 for
            // them.
            a.setKolicinaLager(cursor.getDouble(18));
            a.setRezervisano(cursor.getDouble(19));
            a.setSlobodno(cursor.getDouble(20));
            a.setKomPak(cursor.getInt(21));
            lista.add(a);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return lista;
    }
    /*-----------------------------------GET ARTIKLI BASIC OFF---------------------------------------*/
    public static List<Artikl> getArtikliOff(DBHelper dbHelper, long vID){

        List<Artikl> lista = new ArrayList<Artikl>();
        String query;

        // Here AutoID is column 0 and vID is column 1, the reverse of the other overload. Only Kol
        // is read from the price and quantity columns, and Cena is ignored.
        query = "SELECT UI_detalj.AutoID, UI_detalj.vID, UI_detalj.RedBr, UI_detalj.Naziv, UI_detalj.ProID," +
                "UI_detalj.Kol, UI_detalj.Cena FROM UI_detalj LEFT JOIN UI ON UI.vID=UI_detalj.vID WHERE UI.vID="+vID;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        db.beginTransaction();

        while (cursor.moveToNext()){

            Artikl a = new Artikl();
            a.setVid(cursor.getLong(1));//vID
            a.setAutoId(cursor.getLong(0));//AutoID
            a.setRedniBroj(cursor.getShort(2));
            a.setNaziv(cursor.getString(3));
            a.setProID(cursor.getString(4));
            a.setKolicina(cursor.getDouble(5));

            lista.add(a);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return lista;
    }

}
