package ec.net.prokontik.offline.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Dokument;
import ec.net.prokontik.offline.models.EcINIItem;
import ec.net.prokontik.offline.models.Magacin;
import ec.net.prokontik.offline.models.Rabat;
import ec.net.prokontik.offline.models.Rezervacija;
import ec.net.prokontik.offline.models.UlazIzlaz;
import ec.net.prokontik.offline.models.User;
import java.util.List;

/**
 * Static helpers that bulk-load server lists into local tables. Each call opens the helper's
 * writable database, writes every row inside one transaction, and closes the database at the end.
 * The next call reopens it through getWritableDatabase.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * This is the only insert here that is not synchronized, so it can run at the same time as the
     * others. It also has no catch block: an exception rolls the batch back and then reaches the
     * caller.
     */
    public static void insertRabati(DBHelper dbHelper, List<Rabat> rabati) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Rabat r : rabati) {
                ContentValues values = new ContentValues();
                values.put("AutoID", r.getAutoID());
                values.put("TipPartnera", r.getTipPartnera());
                values.put("ParID", r.getParID());
                values.put("Vrsta", r.getVrsta());
                values.put("VrstaID", r.getVrstaID());
                values.put("Rabat1", r.getRabat1());
                values.put("Rabat2", r.getRabat2());
                values.put("Rabat3", r.getRabat3());
                values.put("Marza1", r.getMarza1());
                values.put("Marza2", r.getMarza2());
                values.put("Marza3", r.getMarza3());
                // SQLiteDatabase.insert returns -1 for a row it cannot write instead of throwing.
                // Such a row is skipped and the remaining rows still commit.
                db.insert("Rabati", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Any exception while building rows, such as a null Datum, is printed and swallowed. The
     * missing setTransactionSuccessful call makes endTransaction roll back the whole list, and the
     * caller sees a normal return.
     */
    public static synchronized void insertRezervacije(DBHelper dbHelper, List<Rezervacija> rabati) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for(Rezervacija r : rabati) {
                ContentValues values = new ContentValues();
                values.put("ProID", r.getProID());
                values.put("Dok", r.getNazivDok());
                values.put("BrDok", r.getBroj());
                // Dates are stored as epoch milliseconds, so readers must turn the long back into
                // a Date.
                values.put("Datum", r.getDatum().getTime());
                values.put("Naziv", r.getPartner());
                values.put("Cena", r.getCena());
                values.put("Rabat", r.getRabat());
                values.put("VPCSRab", r.getCenaSaRab());
                values.put("Kol", r.getKolicina());
                values.put("Napomena", r.getNapomena());
                values.put("Mag", r.getMagacin());

                db.insert("Rezerv", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertRadniciMain(DBHelper dbHelper, List<User> radnici) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (User u : radnici) {
                ContentValues values = new ContentValues();
                values.put("RadnikID", u.getRadnikId());
                values.put("JMBG", u.getJmbg());
                values.put("Naziv", u.getNaziv());
                values.put("ecBit", u.getExtraEcBit());
                db.insert("RadnikMain", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertEcINI(DBHelper dbHelper, List<EcINIItem> ecini) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for(EcINIItem e : ecini) {
                ContentValues values = new ContentValues();
                values.put("Modul", e.getModul());
                values.put("Kljuc", e.getKljuc());
                // Concatenating with an empty string always stores the value as text. A null value
                // becomes the four-character text "null" rather than SQL NULL.
                values.put("Vrijednost", e.getVrijednost() + "");
                values.put("Opis", e.getOpis());

                db.insert("EcINI", null, values);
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
     * The model's getvIDReg, not getvID, fills the vID column of RegSif.
     */
    public static synchronized void insertRegSif(DBHelper dbHelper, List<UlazIzlaz> vrste) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for(UlazIzlaz v : vrste) {
                ContentValues values = new ContentValues();
                values.put("dtID", v.getDtID());
                values.put("ID", v.getID());
                values.put("Naziv", v.getNaziv());
                values.put("Vrijednost", v.getVrijednost());
                values.put("vID3", v.getvID3());
                values.put("vID", v.getvIDReg());

                db.insert("RegSif", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertDokumenti(DBHelper dbHelper, List<Dokument> dokumenti) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for(Dokument v : dokumenti) {
                ContentValues values = new ContentValues();
                values.put("dtID", v.getDtID());
                values.put("Naziv", v.getNaziv());
                // SQLite has no boolean type, so the flag is stored as 1 or 0.
                if(v.isKartice())
                     values.put("Kartice", 1);
                else
                     values.put("Kartice", 0);
                values.put("ecBit", v.getEcBit());

                db.insert("DokTip", null, values);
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
     * Rows are appended to Radnik without clearing it first. Use updateRadnik when the list should
     * replace the table's contents.
     */
    public static synchronized void insertRadnik(DBHelper dbHelper, List<User> persons) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (User person : persons) {
                ContentValues values = new ContentValues();
                values.put("MagID", person.getMagacinID());
                values.put("MagNaziv", person.getMagacinNaziv());
                values.put("RadnikID", person.getRadnikId());
                values.put("ImePrezime", person.getNaziv());
                values.put("userUI", person.getUserUI());
                values.put("MagaciniVidiStanje", person.getVidiMagacineStanje());
                values.put("KomParID", person.getKomercId());
                // This value comes from a static getter on User, so every inserted row gets the
                // same value whatever the person is.
                values.put("Rezervacija", User.getNeVidiRezervacije());
                values.put("username", person.getUserName());
                values.put("email", person.getMail());
                values.put("sendmailto", person.getMailTo());
                values.put("sendmailcc", person.getMailcc());
                values.put("sendmailbcc", person.getMailbcc());
                values.put("hashlozinka", person.getHashpassword());
                values.put("UserGUID", person.getUserGUID());
                values.put("ExtraecBit", person.getExtraEcBit());
                values.put("NeVidiKkolicine", person.getNeVidiKolicine2());
                values.put("NeVidiRezervacije", person.getNeVidiRezervacije2());
                values.put("NeMijenjaOsnovni", person.getNeMijenjaOsnovni2());
                values.put("NeMijenjaDodatni", person.getNeMijenjaDodatni2());
                values.put("NeMijenjaAvansni", person.getNeMijenjaAvansni2());
                values.put("NeDozvoliMinus", person.getNeDozvoliMinus2());
                values.put("NeVidiRacunTotal", person.getNeVidiRacunTotal2());
                values.put("NeVidiSaldo", person.getNeVidiKarticuSaldo2());
                values.put("VidiSveDokumente", person.getVidiSveDokumente2());

                values.put("Lozinka", person.getPassword());
                db.insert("Radnik", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void updateRadnik(DBHelper dbHelper, List<User> persons) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // This runs before beginTransaction, so the delete is committed on its own and is not part
        // of the insert batch below.
        db.execSQL("DELETE FROM Radnik");

        db.beginTransaction();
        try {
            for (User person : persons) {
                ContentValues values = new ContentValues();
                values.put("MagID", person.getMagacinID());
                values.put("MagNaziv", person.getMagacinNaziv());
                values.put("RadnikID", person.getRadnikId());
                values.put("ImePrezime", person.getNaziv());
                values.put("userUI", person.getUserUI());
                values.put("MagaciniVidiStanje", person.getVidiMagacineStanje());
                values.put("KomParID", person.getKomercId());
                // As in insertRadnik, this is one static value shared by all rows.
                values.put("Rezervacija", User.getNeVidiRezervacije());
                values.put("username", person.getUserName());
                values.put("email", person.getMail());
                values.put("sendmailto", person.getMailTo());
                values.put("sendmailcc", person.getMailcc());
                values.put("sendmailbcc", person.getMailbcc());
                values.put("hashlozinka", person.getHashpassword());
                values.put("UserGUID", person.getUserGUID());
                values.put("ExtraecBit", person.getExtraEcBit());
                values.put("NeVidiKkolicine", person.getNeVidiKolicine2());
                values.put("NeVidiRezervacije", person.getNeVidiRezervacije2());
                values.put("NeMijenjaOsnovni", person.getNeMijenjaOsnovni2());
                values.put("NeMijenjaDodatni", person.getNeMijenjaDodatni2());
                values.put("NeMijenjaAvansni", person.getNeMijenjaAvansni2());
                values.put("NeDozvoliMinus", person.getNeDozvoliMinus2());
                values.put("NeVidiRacunTotal", person.getNeVidiRacunTotal2());
                values.put("NeVidiSaldo", person.getNeVidiKarticuSaldo2());
                values.put("VidiSveDokumente", person.getVidiSveDokumente2());

                values.put("Lozinka", person.getPassword());
                db.insert("Radnik", null, values);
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
     * A list item maps to one UI_detalj row. The getter names differ from the columns, for example
     * getDodatniRabat goes into PrenosRabat and getAkcijskiRabat into AvansniRabat.
     */
    public static synchronized void insertUIDetalj(DBHelper dbHelper, List<Artikl> stavke) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Artikl stavka : stavke) {
                ContentValues values = new ContentValues();
                values.put("AutoID", stavka.getAutoId());
                values.put("vID", stavka.getVid());
                values.put("RedBr", stavka.getRedniBroj());
                values.put("ProID", stavka.getProID());
                values.put("Kol", stavka.getKolicinaLager());
                values.put("Cena", stavka.getCena());
                values.put("VPCSRab", stavka.getVpcSaRab());
                values.put("VPCSRabPor", stavka.getVpcRabPor());
                values.put("CSaPor", stavka.getCenaSaPor());
                values.put("Rabat", stavka.getRabat());
                values.put("Tarifa", stavka.getTarifa());
                values.put("Koef", stavka.getKoeficijent());
                values.put("Realna", stavka.getRealna());
                values.put("Fakturna", stavka.getFakturna());
                values.put("Porez", stavka.getPdv());
                values.put("Naziv", stavka.getNaziv());
                values.put("PrenosRabat", stavka.getDodatniRabat());
                values.put("AvansniRabat", stavka.getAkcijskiRabat());
                values.put("Iznos", stavka.getIznos());
                values.put("PDVIznos", stavka.getPdvIznos());
                values.put("DRab", stavka.getdRab());
                values.put("Slobodno", stavka.getSlobodno());
                values.put("Rezervisano", stavka.getRezervisano());
                values.put("RabatFak", stavka.getFakturniRabat());

                db.insert("UI_detalj", null, values);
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
     * Each document is stored with fixed RAS, Napomena and Rezervacija values and with Proknjizen
     * set to 0. The server vID is written to both vID and serverVID.
     */
    public static synchronized void insertUI(DBHelper dbHelper, List<UlazIzlaz> porudzbenice) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (UlazIzlaz porudzbenica : porudzbenice) {
                ContentValues values = new ContentValues();
                values.put("vID", porudzbenica.getvID());
                values.put("RAS", 264);
                values.put("mID", porudzbenica.getmID());
                values.put("PrefBrSuf", porudzbenica.getBroj());
                // Datum, DatumValute, Knjizenje and Isporuka are all dereferenced. If any one of
                // them is null on any document, the exception rolls back every document in the
                // list.
                values.put("Datum", porudzbenica.getDatum().getTime());
                values.put("dtID", porudzbenica.getDtID());
                values.put("Valuta", porudzbenica.getValuta());
                values.put("DatumValute", porudzbenica.getDatumValuta().getTime());
                values.put("PlacanjeNaziv", porudzbenica.getPlacanje());
                values.put("Napomena", 10422);
                values.put("ParDokBroj", porudzbenica.getZahtjev());
                values.put("ParID", porudzbenica.getParID());
                values.put("Predznak", porudzbenica.getPredznak());
                values.put("Rezervacija", 1);
                values.put("Partner", porudzbenica.getPartner());
                values.put("Iznos", porudzbenica.getIznos());
                values.put("StanjeID", porudzbenica.getStanjeID());
                values.put("Vozac", porudzbenica.getVozac());
                System.out.println("INSERT NOVI DOK VOZAC ID: " + porudzbenica.getVozac());
                // Naziv vozaca se uzima iz tabele RadnikMain
                String query = "SELECT Naziv FROM RadnikMain WHERE RadnikID=" + porudzbenica.getVozac();
                // The lookup runs on the same connection inside the open transaction, so it sees
                // RadnikMain as it is on disk. It only reads and adds nothing to the batch.
                Cursor cursor = db.rawQuery(query,null);

                // Only the first matching row is used. If no worker matches the driver id,
                // VozacNaziv is left out of the values and the column takes its default.
                if(cursor.moveToNext()){
                    System.out.println("VOZAC_NAZIV: " + cursor.getString(0));
                    values.put("VozacNaziv", cursor.getString(0));
                }
                // The cursor is closed on every loop pass so that one cursor per document does not
                // pile up before the transaction ends.
                cursor.close();

                values.put("IzdaoNaziv", porudzbenica.getIzdao());
                values.put("Komercijalist", porudzbenica.getKomercijalist());
                values.put("vIDStorno", porudzbenica.getvIDStorno());
                values.put("serverVID", porudzbenica.getvID());
                values.put("Proknjizen", 0);
                values.put("Knjizenje", porudzbenica.getKnjizenje().getTime());
                values.put("DokBit", porudzbenica.getDokBit());
                values.put("Izdao", porudzbenica.getIzdao());
                values.put("PlacanjeID", porudzbenica.getPlacanjeID());
                values.put("Isporuka", porudzbenica.getIsporuka().getTime());

                db.insert("UI", null, values);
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
     * Magacin rows are appended and nothing is cleared first.
     */
    public static synchronized void insertMagacin(DBHelper dbHelper, List<Magacin> persons) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Magacin person : persons) {
                ContentValues values = new ContentValues();
                values.put("mID", person.getmId());
                values.put("Naziv", person.getNaziv());
                values.put("KratkiNaziv", person.getKratkiNaziv());
                values.put("Tip", person.getTip());
                values.put("Godina", person.getGodina());
                values.put("Baza", person.getBaza());
                values.put("VrstaMag", person.getVrstaMagacina());

                db.insert("Magacin", null, values);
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
     * This counts rows in ecMagacin, not in the Magacin table filled above.
     */
    public static synchronized int getCount(DBHelper dbHelper) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String countQuery = "SELECT COUNT(*) FROM ecMagacin";
        Cursor cursor = db.rawQuery(countQuery, null);

        int broj = 0;
        // COUNT(*) always returns exactly one row, so the loop runs once. It returns 0 only when
        // the table is empty.
        while (cursor.moveToNext()) {
            broj = cursor.getInt(0);
        }

        cursor.close();
        // Closing here also closes the helper's shared database, the same as the insert methods
        // do.
        db.close();

        return broj;
    }
}
