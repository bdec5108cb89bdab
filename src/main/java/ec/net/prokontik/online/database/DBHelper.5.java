package ec.net.prokontik.online.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Dokument;
import ec.net.prokontik.online.models.EcINIItem;
import ec.net.prokontik.online.models.Magacin;
import ec.net.prokontik.online.models.Rabat;
import ec.net.prokontik.online.models.Rezervacija;
import ec.net.prokontik.online.models.UlazIzlaz;
import ec.net.prokontik.online.models.User;
import java.util.List;

/**
 * Static bulk writers for the local SQLite copy. Each method opens the writable database, runs all
 * its inserts in one transaction and closes the database in finally, so a helper must not be
 * shared with code that still holds the same database open when one of these returns.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static void insertRabati(DBHelper helper, List<Rabat> rabati) {
        final String TABLE_RABATI = "Rabati";
        final String RABATI_COLUMN_AUTOID = "AutoID";
        final String RABATI_COLUMN_PARID = "ParID";
        final String RABATI_COLUMN_TIPPARTNERA = "TipPartnera";
        final String RABATI_COLUMN_VRSTA = "Vrsta";
        final String RABATI_COLUMN_VRSTAID = "VrstaID";
        final String RABATI_COLUMN_RABAT1 = "Rabat1";
        final String RABATI_COLUMN_MARZA1 = "Marza1";
        final String RABATI_COLUMN_RABAT2 = "Rabat2";
        final String RABATI_COLUMN_MARZA2 = "Marza2";
        final String RABATI_COLUMN_RABAT3 = "Rabat3";
        final String RABATI_COLUMN_MARZA3 = "Marza3";

        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Rabat rabat : rabati) {
                ContentValues rabatValues = new ContentValues();
                rabatValues.put(RABATI_COLUMN_AUTOID, rabat.getAutoID());
                rabatValues.put(RABATI_COLUMN_TIPPARTNERA, rabat.getTipPartnera());
                rabatValues.put(RABATI_COLUMN_PARID, rabat.getParID());
                rabatValues.put(RABATI_COLUMN_VRSTA, rabat.getVrsta());
                rabatValues.put(RABATI_COLUMN_VRSTAID, rabat.getVrstaID());
                rabatValues.put(RABATI_COLUMN_RABAT1, rabat.getRabat1());
                rabatValues.put(RABATI_COLUMN_RABAT2, rabat.getRabat2());
                rabatValues.put(RABATI_COLUMN_RABAT3, rabat.getRabat3());
                rabatValues.put(RABATI_COLUMN_MARZA1, rabat.getMarza1());
                rabatValues.put(RABATI_COLUMN_MARZA2, rabat.getMarza2());
                rabatValues.put(RABATI_COLUMN_MARZA3, rabat.getMarza3());

                // insert() reports a failure such as a constraint violation by returning -1
                // instead of throwing. Such a row is skipped silently while the rest of the batch
                // still commits.
                db.insert(TABLE_RABATI, null, rabatValues);
            }
            // This must be the last call in try. Without it, endTransaction rolls back every
            // insert made in this call.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closing in finally releases the connection even when an insert throws. Callers get
            // no open database back.
            db.close();
        }

    }

    /**
     * Synchronized on the DBHelper class, so only one of these synchronized writers runs at a
     * time. insertRabati is not synchronized and can overlap with them.
     */
    public static synchronized void insertRezervacije(DBHelper helper, List<Rezervacija> rezervacije) {
        final String TABLE_REZERVACIJE = "Rezerv";
        final String COLUMN_PROID = "ProID";
        final String COLUMN_DOK = "Dok";
        final String COLUMN_BRDOK = "BrDok";
        final String COLUMN_DATUM = "Datum";
        final String COLUMN_NAZIV = "Naziv";
        final String COLUMN_CENA = "Cena";
        final String COLUMN_RABAT = "Rabat";
        final String COLUMN_VPCSRABAT = "VPCSRab";
        final String COLUMN_KOLICINA = "Kol";
        final String COLUMN_NAPOMENA = "Napomena";
        final String COLUMN_MAG = "Mag";

        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Rezervacija rezervacija : rezervacije) {
                ContentValues rezervacijaValues = new ContentValues();
                rezervacijaValues.put(COLUMN_PROID, rezervacija.getProID());
                rezervacijaValues.put(COLUMN_DOK, rezervacija.getNazivDok());
                rezervacijaValues.put(COLUMN_BRDOK, rezervacija.getBroj());
                // The date is stored as epoch milliseconds from Date.getTime(). A null date throws
                // here, and the whole batch is rolled back.
                rezervacijaValues.put(COLUMN_DATUM, rezervacija.getDatum().getTime());
                rezervacijaValues.put(COLUMN_NAZIV, rezervacija.getPartner());
                rezervacijaValues.put(COLUMN_CENA, rezervacija.getCena());
                rezervacijaValues.put(COLUMN_RABAT, rezervacija.getRabat());
                rezervacijaValues.put(COLUMN_VPCSRABAT, rezervacija.getCenaSaRab());
                rezervacijaValues.put(COLUMN_KOLICINA, rezervacija.getKolicina());
                rezervacijaValues.put(COLUMN_NAPOMENA, rezervacija.getNapomena());
                rezervacijaValues.put(COLUMN_MAG, rezervacija.getMagacin());

                db.insert(TABLE_REZERVACIJE, null, rezervacijaValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertRadniciMain(DBHelper helper, List<User> radniciMain) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (User user : radniciMain) {
                ContentValues radniciMainValues = new ContentValues();
                radniciMainValues.put("RadnikID", user.getRadnikId());
                radniciMainValues.put("JMBG", user.getJmbg());
                radniciMainValues.put("Naziv", user.getNaziv());
                radniciMainValues.put("ecBit", user.getExtraEcBit());

                db.insert("RadnikMain", null, radniciMainValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertEcINI(DBHelper helper, List<EcINIItem> ecINIItems) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (EcINIItem ecINIItem : ecINIItems) {
                ContentValues ecINIItemValues = new ContentValues();
                ecINIItemValues.put("Modul", ecINIItem.getModul());
                ecINIItemValues.put("Kljuc", ecINIItem.getKljuc());
                // Concatenating with "" turns any value into text, so a null value is stored as
                // the four-character string "null", not as SQL NULL.
                ecINIItemValues.put("Vrijednost", "" + ecINIItem.getVrijednost());
                ecINIItemValues.put("Opis", ecINIItem.getOpis());

                db.insert("EcINI", null, ecINIItemValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertRegSif(DBHelper helper, List<UlazIzlaz> regSif) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (UlazIzlaz ulazIzlaz : regSif) {
                ContentValues regSifValues = new ContentValues();
                regSifValues.put("dtID", ulazIzlaz.getDtID());
                regSifValues.put("ID", ulazIzlaz.getID());
                regSifValues.put("Naziv", ulazIzlaz.getNaziv());
                regSifValues.put("Vrijednost", ulazIzlaz.getVrijednost());
                regSifValues.put("vID3", ulazIzlaz.getvID3());
                regSifValues.put("vID", ulazIzlaz.getvIDReg());

                db.insert("RegSif", null, regSifValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertDokumenti(DBHelper helper, List<Dokument> dokumenti) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Dokument dokument : dokumenti) {
                ContentValues dokumentiValues = new ContentValues();
                dokumentiValues.put("dtID", dokument.getDtID());
                dokumentiValues.put("Naziv", dokument.getNaziv());
                // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
                if (dokument.isKartice()) dokumentiValues.put("Kartice", 1);
                else dokumentiValues.put("Kartice", 0);
                // The value is boxed explicitly as Long so that ContentValues.put(String, Long) is
                // picked.
                dokumentiValues.put("ecBit", Long.valueOf(dokument.getEcBit()));

                db.insert("DokTip", null, dokumentiValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertRadnik(DBHelper helper, List<User> users) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (User user : users) {
                ContentValues radnikValues = new ContentValues();
                radnikValues.put("MagID", user.getMagacinID());
                radnikValues.put("MagNaziv", user.getMagacinNaziv());
                radnikValues.put("RadnikID", user.getRadnikId());
                radnikValues.put("ImePrezime", user.getNaziv());
                radnikValues.put("userUI", user.getUserUI());
                radnikValues.put("MagaciniVidiStanje", user.getVidiMagacineStanje());
                radnikValues.put("KomParID", user.getKomercId());
                // This reads a static getter on User, not the instance, so every row gets the same
                // Rezervacija value whichever user is being written.
                radnikValues.put("Rezervacija", User.getNeVidiRezervacije());
                radnikValues.put("username", user.getUserName());
                radnikValues.put("email", user.getMail());
                radnikValues.put("sendmailto", user.getMailTo());
                radnikValues.put("sendmailcc", user.getMailcc());
                radnikValues.put("sendmailbcc", user.getMailbcc());
                radnikValues.put("hashlozinka", user.getHashpassword());
                radnikValues.put("UserGUID", user.getUserGUID());
                radnikValues.put("ExtraecBit", user.getExtraEcBit());
                // The "...2" getters feed the per-user permission flags. The column name
                // NeVidiKkolicine is spelled as the table expects.
                radnikValues.put("NeVidiKkolicine", user.getNeVidiKolicine2());
                radnikValues.put("NeVidiRezervacije", user.getNeVidiRezervacije2());
                radnikValues.put("NeMijenjaOsnovni", user.getNeMijenjaOsnovni2());
                radnikValues.put("NeMijenjaDodatni", user.getNeMijenjaDodatni2());
                radnikValues.put("NeMijenjaAvansni", user.getNeMijenjaAvansni2());
                radnikValues.put("NeDozvoliMinus", user.getNeDozvoliMinus2());
                radnikValues.put("NeVidiRacunTotal", user.getNeVidiRacunTotal2());
                radnikValues.put("NeVidiSaldo", user.getNeVidiKarticuSaldo2());
                radnikValues.put("VidiSveDokumente", user.getVidiSveDokumente2());
                radnikValues.put("Lozinka", user.getPassword());
                db.insert("Radnik", null, radnikValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void updateRadnik(DBHelper helper, List<User> users) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete runs before beginTransaction, so it commits on its own. If an insert below
        // throws, the exception is only printed, the transaction rolls back and Radnik is left
        // empty rather than holding the old rows.
        db.execSQL("DELETE FROM Radnik");
        // From here on the inserts are all-or-nothing: an exception skips
        // setTransactionSuccessful, and endTransaction then rolls back every row added in this
        // call.
        db.beginTransaction();
        try {
            for (User user : users) {
                ContentValues radnikValues = new ContentValues();
                radnikValues.put("MagID", user.getMagacinID());
                radnikValues.put("MagNaziv", user.getMagacinNaziv());
                radnikValues.put("RadnikID", user.getRadnikId());
                radnikValues.put("ImePrezime", user.getNaziv());
                radnikValues.put("userUI", user.getUserUI());
                radnikValues.put("MagaciniVidiStanje", user.getVidiMagacineStanje());
                radnikValues.put("KomParID", user.getKomercId());
                radnikValues.put("Rezervacija", User.getNeVidiRezervacije());
                radnikValues.put("username", user.getUserName());
                radnikValues.put("email", user.getMail());
                radnikValues.put("sendmailto", user.getMailTo());
                radnikValues.put("sendmailcc", user.getMailcc());
                radnikValues.put("sendmailbcc", user.getMailbcc());
                radnikValues.put("hashlozinka", user.getHashpassword());
                radnikValues.put("UserGUID", user.getUserGUID());
                radnikValues.put("ExtraecBit", user.getExtraEcBit());
                radnikValues.put("NeVidiKkolicine", user.getNeVidiKolicine2());
                radnikValues.put("NeVidiRezervacije", user.getNeVidiRezervacije2());
                radnikValues.put("NeMijenjaOsnovni", user.getNeMijenjaOsnovni2());
                radnikValues.put("NeMijenjaDodatni", user.getNeMijenjaDodatni2());
                radnikValues.put("NeMijenjaAvansni", user.getNeMijenjaAvansni2());
                radnikValues.put("NeDozvoliMinus", user.getNeDozvoliMinus2());
                radnikValues.put("NeVidiRacunTotal", user.getNeVidiRacunTotal2());
                radnikValues.put("NeVidiSaldo", user.getNeVidiKarticuSaldo2());
                radnikValues.put("VidiSveDokumente", user.getVidiSveDokumente2());
                radnikValues.put("Lozinka", user.getPassword());

                db.insert("Radnik", null, radnikValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertUIDetalj(DBHelper helper, List<Artikl> artikli) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Artikl artikl : artikli) {
                ContentValues uiDetaljValues = new ContentValues();
                uiDetaljValues.put("AutoID", Long.valueOf(artikl.getAutoId()));
                uiDetaljValues.put("vID", Long.valueOf(artikl.getVid()));
                // Short and Integer wrappers pick the matching ContentValues.put overloads, so
                // values keep their width. A value outside the range is already truncated by the
                // getter's type.
                uiDetaljValues.put("RedBr", Short.valueOf(artikl.getRedniBroj()));
                uiDetaljValues.put("ProID", artikl.getProID());
                uiDetaljValues.put("Kol", artikl.getKolicinaLager());
                uiDetaljValues.put("Cena", artikl.getCena());
                uiDetaljValues.put("VPCSRab", artikl.getVpcSaRab());
                uiDetaljValues.put("VPCSRabPor", artikl.getVpcRabPor());
                uiDetaljValues.put("CSaPor", artikl.getCenaSaPor());
                uiDetaljValues.put("Rabat", artikl.getRabat());
                uiDetaljValues.put("Tarifa", artikl.getTarifa());
                uiDetaljValues.put("Koef", artikl.getKoeficijent());
                uiDetaljValues.put("Realna", artikl.getRealna());
                uiDetaljValues.put("Fakturna", artikl.getFakturna());
                uiDetaljValues.put("Porez", artikl.getPdv());
                uiDetaljValues.put("Naziv", artikl.getNaziv());
                uiDetaljValues.put("PrenosRabat", artikl.getDodatniRabat());
                uiDetaljValues.put("AvansniRabat", artikl.getAkcijskiRabat());
                uiDetaljValues.put("Iznos", artikl.getIznos());
                uiDetaljValues.put("PDVIznos", artikl.getPdvIznos());
                uiDetaljValues.put("DRab", artikl.getdRab());
                uiDetaljValues.put("Slobodno", artikl.getSlobodno());
                uiDetaljValues.put("Rezervisano", artikl.getRezervisano());
                uiDetaljValues.put("RabatFak", artikl.getFakturniRabat());

                db.insert("UI_detalj", null, uiDetaljValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertUI(DBHelper helper, List<UlazIzlaz> uis) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (UlazIzlaz bill : uis) {
                ContentValues prilozValues = new ContentValues();
                prilozValues.put("vID", Long.valueOf(bill.getvID()));
                // Constant values written to every row: RAS is always 264, Napomena is always
                // 10422, Rezervacija is always 1 and Proknjizen is always 0, whatever the bill
                // holds.
                prilozValues.put("RAS", 264);
                prilozValues.put("mID", Short.valueOf(bill.getmID()));
                prilozValues.put("PrefBrSuf", bill.getBroj());
                prilozValues.put("Datum", bill.getDatum().getTime());
                prilozValues.put("dtID", bill.getDtID());
                prilozValues.put("Valuta", Short.valueOf(bill.getValuta()));
                // getDatumValuta(), getKnjizenje() and getIsporuka() must not be null. A null
                // throws NullPointerException and rolls back every bill in the list.
                prilozValues.put("DatumValute", bill.getDatumValuta().getTime());
                prilozValues.put("PlacanjeNaziv", bill.getPlacanje());
                prilozValues.put("Napomena", 10422);
                prilozValues.put("ParDokBroj", bill.getZahtjev());
                prilozValues.put("ParID", Integer.valueOf(bill.getParID()));
                prilozValues.put("Predznak", Short.valueOf(bill.getPredznak()));
                prilozValues.put("Rezervacija", 1);
                prilozValues.put("Partner", bill.getPartner());
                prilozValues.put("Iznos", bill.getIznos());
                prilozValues.put("StanjeID", bill.getStanjeID());
                prilozValues.put("Vozac", Integer.valueOf(bill.getVozac()));
                System.out.println("INSERT NOVI DOK VOZAC ID: " + bill.getVozac());
                // Driver name is looked up from the RadnikMain table
                Cursor cursorVozacNaziv = db.rawQuery("SELECT Naziv FROM RadnikMain WHERE RadnikID="
                        + bill.getVozac(), null);
                // If no worker matches, VozacNaziv is not put and the column gets its default.
                // Only the first matching row is read. The cursor is never closed, so each bill
                // leaves one cursor open until the database is closed.
                if (cursorVozacNaziv.moveToNext()) {
                    System.out.println("VOZAC_NAZIV: " + cursorVozacNaziv.getString(0));
                    prilozValues.put("VozacNaziv", cursorVozacNaziv.getString(0));
                }
                prilozValues.put("IzdaoNaziv", bill.getIzdao());
                prilozValues.put("Komercijalist", Integer.valueOf(bill.getKomercijalist()));
                prilozValues.put("vIDStorno", Long.valueOf(bill.getvIDStorno()));
                // serverVID is written with the same value as vID, so a freshly inserted row's
                // local id equals its server id.
                prilozValues.put("serverVID", Long.valueOf(bill.getvID()));
                prilozValues.put("Proknjizen", 0);
                prilozValues.put("Knjizenje", bill.getKnjizenje().getTime());
                prilozValues.put("DokBit", Long.valueOf(bill.getDokBit()));
                prilozValues.put("Izdao", bill.getIzdao());
                prilozValues.put("PlacanjeID", Short.valueOf(bill.getPlacanjeID()));
                prilozValues.put("Isporuka", bill.getIsporuka().getTime());

                db.insert("UI", null, prilozValues);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertMagacin(DBHelper helper, List<Magacin> magacini) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Magacin magacin : magacini) {
                ContentValues locationValues = new ContentValues();
                locationValues.put("mID", Integer.valueOf(magacin.getmId()));
                locationValues.put("Naziv", magacin.getNaziv());
                locationValues.put("KratkiNaziv", magacin.getKratkiNaziv());
                locationValues.put("Tip", Integer.valueOf(magacin.getTip()));
                locationValues.put("Godina", Integer.valueOf(magacin.getGodina()));
                locationValues.put("Baza", magacin.getBaza());
                locationValues.put("VrstaMag", Integer.valueOf(magacin.getVrstaMagacina()));

                db.insert("Magacin", null, locationValues);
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
     * Returns the number of rows in ecMagacin, or 0 when the query returns no row. The database is
     * closed before returning.
     */
    public static synchronized int getCount(DBHelper helper) {
        // A writable handle is opened even though this only reads, and it is closed again before
        // returning.
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;

        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM ecMagacin", null);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        db.close();

        return count;
    }
}
