package ec.net.prokontik.offline.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Firma;
import ec.net.prokontik.offline.models.Magacin;
import ec.net.prokontik.offline.models.Partner;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    private boolean fullSync;

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        System.out.println("NOVA VERZIJA U UPGRADE-u: " +newVersion + ", old version: " +oldVersion);
        // This only acts on an upgrade. When fullSync is false, only Grupa is dropped, so other
        // tables keep their data and onCreate must tolerate tables that already exist.
        if (newVersion > oldVersion) {
            if(fullSync){
                //Drop table if it exist
                db.execSQL("DROP TABLE IF EXISTS Partner");
                db.execSQL("DROP TABLE IF EXISTS Registar");
                db.execSQL("DROP TABLE IF EXISTS Reg");
                db.execSQL("DROP TABLE IF EXISTS RegExtra");
                db.execSQL("DROP TABLE IF EXISTS Grupa");
                db.execSQL("DROP TABLE IF EXISTS UI");
                db.execSQL("DROP TABLE IF EXISTS Pro");
                db.execSQL("DROP TABLE IF EXISTS Firma");
                db.execSQL("DROP TABLE IF EXISTS Magacin");
                db.execSQL("DROP TABLE IF EXISTS UI_detalj");
                db.execSQL("DROP TABLE IF EXISTS Radnik");
                db.execSQL("DROP TABLE IF EXISTS DokTip");
                db.execSQL("DROP TABLE IF EXISTS RegSif");
                db.execSQL("DROP TABLE IF EXISTS EcINI");
                db.execSQL("DROP TABLE IF EXISTS RadnikMain");
                db.execSQL("DROP TABLE IF EXISTS Rezerv");
                db.execSQL("DROP TABLE IF EXISTS Rabati");
                db.execSQL("DROP TABLE IF EXISTS ecMagacin");
                // vRegistar is a view, so it needs DROP VIEW. DROP TABLE on a view fails in
                // SQLite.
                db.execSQL("DROP VIEW IF EXISTS vRegistar");
                db.execSQL("DROP TABLE IF EXISTS Akcija");
                db.execSQL("DROP TABLE IF EXISTS AkcijaDetalj");
                System.out.println("USAO U FULL UPGRADE...");
            }else{
                db.execSQL("DROP TABLE IF EXISTS Grupa");
                System.out.println("USAO U PART UPGRADE...");
            }
            //Create tables again
            onCreate(db);
        }
    }

    /**
     * This records one sync time in milliseconds since the epoch and returns the highest Sinhro ID
     * afterwards. That is normally the new row's ID. The value 1 is returned only if the query
     * yields no row.
     */
    public static int doSinhro(DBHelper helper){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Datum", new Date().getTime());
        db.insert("Sinhro", null, values);

        Cursor cursor = db.rawQuery("select max(ID) as ID from Sinhro", null);

        int lastID = 1;
        if (cursor.moveToNext()) {
            // On an empty table max(ID) is NULL, and getInt on NULL gives 0. Here the table has
            // just received a row, so it is not empty.
            lastID = cursor.getInt(0);
        }
        cursor.close();
        // The helper's database is closed on return, so each call opens it anew through
        // getWritableDatabase.
        db.close();

        return lastID;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    public static synchronized void updateArticles(DBHelper helper, ArrayList<Artikl> artikli) {
        SQLiteDatabase db = helper.getWritableDatabase();

        String sqlDeleteReg = "DELETE FROM Registar WHERE ProID IN (";
        String sqlInsertReg ="INSERT INTO Registar (ProID,mID,Kol,Grupa,Podgrupa,PodPodgrupa,Nabavna,Realna,Cena,CSaPor,Tarifa,JM,Naziv,Find,SezMinimum,KomPoPak) VALUES (";

        for (Artikl a : artikli) {
            sqlDeleteReg = sqlDeleteReg.concat("'"+escapeSql(a.getProID())+"', ");

            // The last element closes the VALUES list with "); " while the others end with "), ("
            // to open the next row, so the string becomes one multi-row INSERT. indexOf finds the
            // first equal element, so if the list holds an element equal to a later last one, that
            // earlier row also gets the closing form and the statement splits.
            if(artikli.indexOf(a)==artikli.size()-1){
                // Text columns are wrapped in quotes after escapeSql, and numeric getters are
                // concatenated bare. A null text value becomes the literal 'null' through
                // String.valueOf.
                sqlInsertReg=sqlInsertReg.concat("'"+escapeSql(a.getProID())+"', "+a.getmId()+", "+a.getKolicinaLager()+", '"+escapeSql(a.getGrupa())+"', '"+
                        escapeSql(a.getPodgrupa())+"', '"+escapeSql(a.getPodPodgrupa())+"', "+a.getFakturna()+", "+a.getRealna()+", "+a.getCena()+", "+a.getCenaSaPor()+","+
                        a.getPdv()+", '"+escapeSql(a.getJedMjere())+"', '"+escapeSql(a.getNaziv())+"', '"+escapeSql(a.getFind())+"', "+a.getLimitKomerc()+", "+a.getKomPak()+"); ");
            }else{
                sqlInsertReg=sqlInsertReg.concat("'"+escapeSql(a.getProID())+"', "+a.getmId()+", "+a.getKolicinaLager()+", '"+escapeSql(a.getGrupa())+"', '"+
                        escapeSql(a.getPodgrupa())+"', '"+escapeSql(a.getPodPodgrupa())+"', "+a.getFakturna()+", "+a.getRealna()+", "+a.getCena()+", "+a.getCenaSaPor()+","+
                        a.getPdv()+", '"+escapeSql(a.getJedMjere())+"', '"+escapeSql(a.getNaziv())+"', '"+escapeSql(a.getFind())+"', "+a.getLimitKomerc()+", "+a.getKomPak()+"), (");
            }
        }
        //Izrecemo zadnja dva karaktera iz slantra (zarez i razmak) i dodajemo na kraj ";"
        sqlDeleteReg = sqlDeleteReg.substring(0, sqlDeleteReg.length() - 2);
        sqlDeleteReg = sqlDeleteReg.concat(");");

        // The check guards both statements. For an empty list the INSERT would end in "VALUES ("
        // and the DELETE is malformed, so neither may run.
        if(artikli.size()>0) {
            System.out.println("DELETE ARTIKLI: \n"+sqlDeleteReg);
            System.out.println("INSERT ARTIKLI: \n"+sqlInsertReg);

            // The DELETE must run before the INSERT so rows with the same ProID are replaced
            // instead of duplicated. The two statements run without a transaction, so if the
            // INSERT fails, the deleted rows stay gone.
            db.execSQL(sqlDeleteReg);
            db.execSQL(sqlInsertReg);
        }
        db.close();
    }

    public static synchronized void updatePro(DBHelper helper, ArrayList<Artikl> artikli) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();

            //Proizvodi
            for (Artikl a : artikli) {

                ContentValues values = new ContentValues();
                values.put("Kol", a.getKolicina());
                values.put("Cena", a.getCena());
                values.put("CSaPor", a.getCenaSaPor());
                values.put("Fakturna", a.getFakturna());
                values.put("Rezervisano", a.getRezervisano());
                values.put("Slobodno", a.getSlobodno());
                values.put("Narudzba", a.getNarudzba());
                values.put("Porudzba", a.getPorudzba());
                values.put("Reklamirano", a.getReklamirano());
                values.put("Revers", a.getRevers());
                values.put("Servis", a.getServis());

                // Rows are matched on both ProID and mID, so the same product in another mID is
                // untouched. A product with no existing row is silently skipped, because update
                // inserts nothing.
                db.update("Pro",
                        values,
                        " ProID = ? AND mID= ? ",
                        new String[]{a.getProID(), a.getmId() + ""});
            }
            // This is reached only if every update ran without throwing. If any SQLiteException is
            // thrown, endTransaction rolls back all rows of this batch, and the exception is only
            // printed.
            db.setTransactionSuccessful();

        }  catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void updateReg(DBHelper helper, ArrayList<Artikl> artikli) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();

            //Proizvodi
            for (Artikl a : artikli) {

                ContentValues values = new ContentValues();
                values.put("ProID", a.getProID());
                values.put("Naziv", a.getNaziv());
                values.put("JM", a.getJedMjere());
                values.put("Sinonima", a.getSinonima());
                values.put("KratkiOpis", a.getKratkiOpis());
                values.put("Grupa", a.getGrupa());
                values.put("Podgrupa", a.getPodgrupa());
                values.put("PodPodgrupa", a.getPodPodgrupa());
                values.put("Proizvodjac", a.getProizvodjac());
                values.put("DobID", a.getDobID());
                values.put("SifraDob", a.getSifraDob());
                values.put("TipArtikla", a.getTipArtikla());
                values.put("Opis", a.getOpis());
                values.put("SlikaPath", a.getSlikaPath());
                values.put("Uslo", a.getUslo());
                values.put("Izaslo", a.getIzaslo());
                values.put("ecOsobine", a.getEcOsobine());
                values.put("Aktivan", a.getAktivan());
                values.put("KataloskiBroj", a.getKataloskiBroj());
                values.put("Tarifa", a.getTarifa());
                values.put("Carina", a.getCarina());
                values.put("Akciza", a.getAkciza());
                values.put("Pakovanje", a.getPakovanje());
                values.put("Dimenzija", a.getDimenzija());
                values.put("Omjer", a.getOmjer());
                values.put("Garancija", a.getGarancija());
                values.put("GrupaAID", a.getGrupaAID());
                values.put("CenaDob", a.getCenaDob());
                values.put("BC", a.getBc());
                values.put("AutoID", a.getAutoId());
                values.put("CenaFizicka", a.getCenaFizicka());
                values.put("CenaPravna", a.getCenaPravna());
                values.put("CenaPravnaPos", a.getCenaPravnaPos());
                // getLastEditDate and getCreationDate are dereferenced without a check. A null
                // date throws NullPointerException, which the SQLiteException catch does not
                // handle. The finally block still ends the transaction, without marking it
                // successful, and closes the database.
                values.put("LastEditDate", a.getLastEditDate().getTime());
                values.put("CreationDate", a.getCreationDate().getTime());
                values.put("Find", a.getFind());

                // Only existing Reg rows with this ProID are changed. A missing ProID is not
                // inserted.
                db.update("Reg",
                        values,
                        "ProID=?",
                        new String[]{a.getProID()});
            }
            db.setTransactionSuccessful();

        }  catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }


    public static synchronized void updatePartners(DBHelper helper, List<Partner> partners) {
        SQLiteDatabase db = helper.getWritableDatabase();

        String sqlDeletePar = "DELETE FROM Partner WHERE ParID IN (";
        String sqlInsertPar ="INSERT INTO Partner (ParID,Naziv,Adresa,PostBr,Valuta,Komercijalist," +
                "Telefon,Grad,Mail,Web,Parent,Drzava,Mobilni,Rabat,GrupaID,maxValuta,minIznos," +
                "Kredit,GeoSirina,GeoDuzina) VALUES (";

        for (Partner p : partners) {

            // ParID is concatenated unquoted, so it is compared as a number. Registar's ProID, by
            // contrast, is quoted as text.
            sqlDeletePar = sqlDeletePar.concat(p.getId()+", ");

            // This builds the same single multi-row INSERT as updateArticles. The last partner
            // ends with ");", and every other partner ends with "), (". The same duplicate-element
            // caveat applies to indexOf.
            if(partners.indexOf(p)==partners.size()-1){
                sqlInsertPar=sqlInsertPar.concat(p.getId()+", '"+escapeSql(p.getNaziv())+"', '"+escapeSql(p.getAdresa())+"', '"+escapeSql(p.getPostBroj())+
                        "', "+p.getValuta()+", "+p.getKomercijalist()+", '"+escapeSql(p.getTelefon())+"', '"+escapeSql(p.getGrad())+"', '"+escapeSql(p.getMail())+
                        "', '"+escapeSql(p.getWeb())+"', "+p.getParent()+", '"+escapeSql(p.getDrzava())+"', '"+escapeSql(p.getMobilni())+"', "+p.getRabat() +
                        ", '"+escapeSql(p.getGrupaId())+"', "+p.getMaxValuta()+", "+p.getMinIznos()+", "+p.getKreditPar()+", "+p.getGeoSirina()+
                        ", "+p.getGeoDuzina()+");");
            }else{
                sqlInsertPar=sqlInsertPar.concat(p.getId()+", '"+escapeSql(p.getNaziv())+"', '"+escapeSql(p.getAdresa())+"', '"+escapeSql(p.getPostBroj())+
                        "', "+p.getValuta()+", "+p.getKomercijalist()+", '"+escapeSql(p.getTelefon())+"', '"+escapeSql(p.getGrad())+"', '"+escapeSql(p.getMail())+
                        "', '"+escapeSql(p.getWeb())+"', "+p.getParent()+", '"+escapeSql(p.getDrzava())+"', '"+escapeSql(p.getMobilni())+"', "+p.getRabat() +
                        ", '"+escapeSql(p.getGrupaId())+"', "+p.getMaxValuta()+", "+p.getMinIznos()+", "+p.getKreditPar()+", "+p.getGeoSirina()+
                        ", "+p.getGeoDuzina()+"), (");
            }
        }
        //Izrecemo zadnja dva karaktera iz slantra (zarez i razmak)
        sqlDeletePar = sqlDeletePar.substring(0, sqlDeletePar.length() - 2);
        sqlDeletePar = sqlDeletePar.concat(");");

        if(partners.size()>0) {
            System.out.println("DELETE PARTNERI: \n"+sqlDeletePar);
            System.out.println("INSERT PARTNERI: \n"+sqlInsertPar);
            // Delete then insert replaces partners by ParID. There is no transaction, so an INSERT
            // failure leaves the deleted partners missing.
            db.execSQL(sqlDeletePar);
            db.execSQL(sqlInsertPar);
        }
        db.close();
    }

    public static synchronized void insertReg(DBHelper helper, List<Artikl> artikli) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // beginTransaction is called before try, so endTransaction in finally always pairs with a
        // started transaction.
        db.beginTransaction();
        try {
            for (Artikl a : artikli) {

                ContentValues values = new ContentValues();
                values.put("ProID", a.getProID());
                values.put("Naziv", a.getNaziv());
                values.put("JM", a.getJedMjere());
                values.put("Sinonima", a.getSinonima());
                values.put("KratkiOpis", a.getKratkiOpis());
                values.put("Grupa", a.getGrupa());
                values.put("Podgrupa", a.getPodgrupa());
                values.put("PodPodgrupa", a.getPodPodgrupa());
                values.put("Proizvodjac", a.getProizvodjac());
                values.put("DobID", a.getDobID());
                values.put("SifraDob", a.getSifraDob());
                values.put("TipArtikla", a.getTipArtikla());
                values.put("Opis", a.getOpis());
                values.put("SlikaPath", a.getSlikaPath());
                values.put("Uslo", a.getUslo());
                values.put("Izaslo", a.getIzaslo());
                values.put("ecOsobine", a.getEcOsobine());
                values.put("Aktivan", a.getAktivan());
                values.put("KataloskiBroj", a.getKataloskiBroj());
                values.put("Tarifa", a.getTarifa());
                values.put("Carina", a.getCarina());
                values.put("Akciza", a.getAkciza());
                values.put("Pakovanje", a.getPakovanje());
                values.put("Dimenzija", a.getDimenzija());
                values.put("Omjer", a.getOmjer());
                values.put("Garancija", a.getGarancija());
                values.put("GrupaAID", a.getGrupaAID());
                values.put("CenaDob", a.getCenaDob());
                values.put("BC", a.getBc());
                values.put("AutoID", a.getAutoId());
                values.put("CenaFizicka", a.getCenaFizicka());
                values.put("CenaPravna", a.getCenaPravna());
                values.put("CenaPravnaPos", a.getCenaPravnaPos());
                // A null date throws NullPointerException here. Only SQLiteException is caught, so
                // the whole batch rolls back and the exception propagates.
                values.put("LastEditDate", a.getLastEditDate().getTime());
                values.put("CreationDate", a.getCreationDate().getTime());
                values.put("Find", a.getFind());

                // insert reports failure by its return value rather than throwing. A rejected row
                // is skipped while the rest of the batch still commits.
                db.insert("Reg", null, values);
            }
            db.setTransactionSuccessful();

        } catch (SQLiteException e) {
            System.out.println(e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertRegExtra(DBHelper helper, List<Artikl> artikli) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Artikl a : artikli) {

                ContentValues values = new ContentValues();
                values.put("ProID", a.getProID());
                values.put("ecBit", a.getEcBit());
                values.put("StraniNaziv", a.getStraniNaziv());
                values.put("ZemljaPorekla", a.getZemljaPorekla());
                values.put("MjestoUSkl", a.getMjestoUskl());
                values.put("Sezona", a.getSezona());
                values.put("Akcija", a.getAkcija());
                values.put("ExtraRab", a.getExtraRab());
                values.put("Marka", a.getMarka());
                values.put("Reklamacija", a.getReklamacija());
                values.put("OEM1", a.getOem1());
                values.put("OEM2", a.getOem2());
                values.put("InvBr", a.getInvBr());
                values.put("TarBr", a.getTarBr());
                values.put("MPC", a.getMpc2());
                values.put("GramPoJM", a.getGramPoJM());
                values.put("Cm3", a.getCm3());
                values.put("KomPoPak", a.getKomPoPak());
                values.put("PakPoPal", a.getPakPoPal());
                values.put("SezMinimum", a.getSezMin());
                values.put("SezOptimum", a.getSezOptimum());
                values.put("CarinskoNaziv", a.getCarinskoNaziv());
                values.put("BrandID", a.getBrendId());
                values.put("mIDs", a.getmIDs());
                values.put("OsnovnaJM", a.getOsnovnaJM());

                db.insert("RegExtra", null, values);

            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertArtikli(DBHelper helper, ArrayList<Artikl> artikli) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Artikl a : artikli) {

                ContentValues values = new ContentValues();
                values.put("ProID", a.getProID());
                values.put("mID", a.getmId());
                values.put("Kol", a.getKolicinaLager());
                values.put("Grupa", a.getGrupa());
                values.put("Podgrupa", a.getPodgrupa());
                values.put("PodPodgrupa", a.getPodPodgrupa());
                values.put("Nabavna", a.getFakturna());
                values.put("Realna", a.getRealna());
                values.put("Cena", a.getCena());
                values.put("CSaPor", a.getCenaSaPor());
                values.put("Tarifa", a.getPdv());
                values.put("JM", a.getJedMjere());
                values.put("Naziv", a.getNaziv());
                values.put("Find", a.getFind());
                values.put("SezMinimum", a.getLimitKomerc());
                values.put("KomPoPak", a.getKomPak());
                values.put("Proizvodjac", a.getProizvodjac());
                values.put("TipArtikla", a.getTipArtikla());

                db.insert("Registar", null, values);
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertFirma(DBHelper helper, List<Firma> firme) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Firma f : firme) {

                ContentValues values = new ContentValues();
                values.put("fID", f.getId());
                values.put("Naziv", f.getNaziv());
                values.put("Adresa", f.getAdresa());
                values.put("PostBroj", f.getPostBroj());
                values.put("Telefon", f.getTelefon());
                values.put("Grad", f.getGrad());
                db.insert("Firma", null, values);

            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * This method, unlike the others, is not synchronized and has no catch. An exception rolls
     * back the batch and propagates to the caller after the database is closed.
     */
    public static void insertEcMagacin(DBHelper helper, List<Magacin> magacin) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Magacin m : magacin) {

                ContentValues values = new ContentValues();
                values.put("mID", m.getmId());
                values.put("ecBit2", m.getEcBit2());
                values.put("BazaSys", m.getBazaSys());

                db.insert("ecMagacin", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
}
