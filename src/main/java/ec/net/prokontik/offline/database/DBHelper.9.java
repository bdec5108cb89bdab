package ec.net.prokontik.offline.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import ec.net.prokontik.offline.activity.UlazIzlazDetaljActivityOffline;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.ArtiklMagacin;
import ec.net.prokontik.offline.models.Magacin;
import ec.net.prokontik.offline.models.Rezervacija;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static helpers over the offline SQLite copy; each public method opens its own handle and closes
 * it before returning, so callers must not keep a database obtained from dbh across these calls.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Returns an empty Artikl rather than null when no Pro row matches; KomPoPak is read as 0 when
     * vRegistar has no matching row.
     */
    public static Artikl getKolSlobOff(DBHelper dbh, int mID, String proID) {
        System.out.println("getKolSlobOff");
        Artikl a = new Artikl();
        SQLiteDatabase db = dbh.getWritableDatabase();
        String query = "Select Pro.Slobodno, vRegistar.SezMinimum, Pro.Rezervisano, " +
                "IFNULL(vRegistar.KomPoPak,0) " +
                "from Pro " +
                "left join vRegistar on Pro.ProID = vRegistar.ProID and Pro.mID = vRegistar.mID " +
                "where Pro.ProID = ? and Pro.mID = " + mID;
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(proID)});
        db.beginTransaction();

        if (c.moveToNext()) {
            a = new Artikl();
            a.setSlobodno(c.getDouble(0));
            a.setLimitKomerc(c.getDouble(1));
            a.setRezervisano(c.getDouble(2));
            a.setKomPak(c.getInt(3));
            System.out.println("komPoPak" + a.getKomPoPak());
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        c.close();
        db.close();
        return a;
    }

    public static double getStvarnaKolOff(DBHelper dbh, String proID, int mID) {
        SQLiteDatabase db = dbh.getWritableDatabase();
        String query = "select Kol from Pro where ProID = ? and mID = " + mID;
        // -1 is returned when the article has no Pro row in this magacin, distinct from a stored
        // quantity of 0.
        double x = -1;
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(proID)});
        db.beginTransaction();

        try {
            if (c.moveToNext()) {
                x = c.getDouble(0);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            c.close();
            db.close();
        }

        return x;
    }

    /**
     * One entry per magacin that holds the article; the WHERE on Pro.ProID drops magacins with no
     * Pro row despite the left join.
     */
    public static ArrayList<ArtiklMagacin> getArtMagOff(DBHelper dbh, String proID) {
        ArrayList<ArtiklMagacin> amList = new ArrayList<>();
        SQLiteDatabase db = dbh.getWritableDatabase();
        String query = "Select Pro.ProID, Pro.Cena, Pro.CSaPor, Pro.Kol, " +
                "Pro.Rezervisano, Pro.Slobodno, Pro.Narudzba, Pro.Porudzba, Pro.Reklamirano, " +
                "Pro.Revers, Pro.Servis," +
                " Magacin.Naziv, Magacin.mID from Magacin " +
                "left join Pro on Magacin.mID = Pro.mID " +
                "where Pro.ProID = ?;";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(proID)});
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

                Magacin magacin = new Magacin();
                magacin.setNaziv(c.getString(11));
                magacin.setmId(c.getInt(12));

                ArtiklMagacin am = new ArtiklMagacin();
                am.setArtikl(artikl);
                am.setMagacin(magacin);

                amList.add(am);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            c.close();
            db.close();
        }
        return amList;
    }

    public static ArrayList<Rezervacija> getRezervacijeOff(DBHelper dbh, String proID) {
        ArrayList<Rezervacija> rezList = new ArrayList<>();
        SQLiteDatabase db = dbh.getWritableDatabase();
        String query = "SELECT Dok, BrDok, Datum, Naziv, Cena, Rabat, VPCSRab, Kol, Mag, Napomena "
                + "FROM Rezerv WHERE ProID = ?;";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(proID)});
        db.beginTransaction();

        try {
            while (c.moveToNext()) {
                Rezervacija rez = new Rezervacija();
                rez.setNazivDok(c.getString(0));
                rez.setBroj(c.getString(1));
                // Datum is stored as epoch milliseconds.
                rez.setDatum(new Date(c.getLong(2)));
                rez.setPartner(c.getString(3));
                rez.setCena(c.getDouble(4));
                rez.setRabat(c.getDouble(5));
                rez.setCenaSaRab(c.getDouble(6));
                rez.setKolicina(c.getDouble(7));
                rez.setMagacin(c.getString(8));
                rez.setNapomena(c.getString(9));
                rezList.add(rez);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            c.close();
            db.close();
        }

        return rezList;
    }

    public static void editStavkaOff(DBHelper dbh, Artikl a, int uIID, int tempMagacinId) {
        SQLiteDatabase db = dbh.getWritableDatabase();
        ContentValues values = new ContentValues();

        String query1 = "select Kol, Slobodno, VPCSRabPor from UI_Detalj where AutoID = " + a.getAutoId();
        String query2 = "select Slobodno, Kol from Pro where Pro.ProID = ? and Pro.mID = " + a.getmId();

        Cursor c1 = db.rawQuery(query1, null);
        db.beginTransaction();

        // If no UI_Detalj row matches AutoID, the old values stay 0, so Slobodno is written as
        // minus the new quantity.
        double oldKolicina = 0, oldSlobodno = 0, oldVPCSRabPor = 0;
        try {
            while (c1.moveToNext()) {
                oldKolicina = c1.getDouble(0);
                oldSlobodno = c1.getDouble(1);
                oldVPCSRabPor = c1.getDouble(2);
                break;
            }

            c1.close();

            values.put("Kol", a.getKolicina());
            values.put("VPCSRab", a.getVpcSaRab());
            values.put("VPCSRabPor", a.getVpcRabPor());
            // Iznos is the line total, for example 12.5 × 4 = 50.
            values.put("Iznos", a.getVpcRabPor() * a.getKolicina());
            values.put("PDVIznos", a.getVpcRabPor() * a.getKolicina() - a.getVpcRabPor() * a.getKolicina());
            values.put("Slobodno", oldSlobodno - a.getKolicina());
            values.put("Rabat", a.getUkupniRabat());
            values.put("PrenosRabat", a.getDodatniRabat());
            values.put("AvansniRabat", a.getAkcijskiRabat());

            db.update("UI_detalj", values, "AutoID=" + a.getAutoId(), null);

            ContentValues values2 = new ContentValues();
            // The document total is taken from the open detail screen, not summed from UI_detalj,
            // so it is only right while that screen holds the current items.
            double iznos = UlazIzlazDetaljActivityOffline.getTotal();
            values2.put("Iznos", iznos);
            db.update("UI", values2, "vID=" + uIID, null);

            db.rawQuery(query2, new String[]{String.valueOf(a.getProID())});

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static void deleteStavkaOff(DBHelper dbh, Artikl a, int uIID, int tempMagacinId) {
        SQLiteDatabase db = dbh.getWritableDatabase();

        String query4 = "Select Iznos FROM UI WHERE vID = " + uIID + ";";
        db.beginTransaction();

        double oldIznos = 0.0d;
        // The row is deleted before UI is read; the UI total is then reduced by this item's price
        // times quantity, for example 100 - 12.5 × 4 = 50.
        db.delete("UI_detalj", "AutoID=" + a.getAutoId(), null);

        Cursor c = db.rawQuery(query4, null);

        if (c.moveToNext()) {
            oldIznos = c.getDouble(0);
        }

        c.close();

        System.out.println("Stari iznos iz DBHelpera: " + oldIznos);
        ContentValues values = new ContentValues();
        values.put("Iznos", oldIznos - a.getVpcRabPor() * a.getKolicina());

        // The UI total is only updated when it was non-zero, which also skips documents with no UI
        // row.
        if (oldIznos != 0 || oldIznos != 0) {
            db.update("UI", values, "vID=" + uIID, null);
        }

        String query1 = "SELECT Kol, Slobodno FROM Pro WHERE ProID=? AND mID=" + tempMagacinId;
        double oldKolicina = 0.0d;
        double oldSlobodno = 0.0d;

        System.out.println("ProID: " + a.getProID() + " mID: " + tempMagacinId + " vID: " + uIID);

        Cursor c2 = db.rawQuery(query1, new String[]{String.valueOf(a.getProID())});

        if (c2.moveToNext()) {
            oldKolicina = c2.getDouble(0);
            oldSlobodno = c2.getDouble(1);
        }

        c2.close();
        ContentValues values2 = new ContentValues();
        // Deleting an item puts its quantity back into both Kol and Slobodno of the magacin given
        // by tempMagacinId, not the article's own mId.
        values2.put("Kol", oldKolicina + a.getKolicina());
        values2.put("Slobodno", oldSlobodno + a.getKolicina());

        System.out.println("Stara kolicina prilikom brisanja: " + oldKolicina + " artikl.kolicina(): " + a.getKolicina());

        db.update("Pro", values2, "ProID=? AND mID=" + tempMagacinId, new String[]{String.valueOf(a.getProID())});

        String query2 = "SELECT Kol, Slobodno FROM Pro WHERE ProID=? AND mID=" + tempMagacinId;

        Cursor c3 = db.rawQuery(query2, new String[]{String.valueOf(a.getProID())});

        if (c3.moveToNext()) {
            double x = c3.getDouble(0);
        }

        c3.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Adds kolicina back to Kol and Slobodno for the given mID; a missing Pro row means the update
     * changes nothing.
     */
    public static void vratiKolicineNaStanje(DBHelper dbh, Artikl a, double kolicina, int q, int mID) {
        SQLiteDatabase db = dbh.getWritableDatabase();
        String query1 = "SELECT Kol, Slobodno FROM Pro WHERE ProID=? AND mID=" + mID;
        double oldKolicina = 0, oldSlobodno = 0;
        System.out.println("ProID: " + a.getProID() + " mID: " + a.getmId());
        Cursor c = db.rawQuery(query1, new String[]{String.valueOf(a.getProID())});
        db.beginTransaction();
        if (c.moveToNext()) {
            oldKolicina = c.getDouble(0);
            oldSlobodno = c.getDouble(1);
        }

        c.close();

        ContentValues values = new ContentValues();
        values.put("Kol", oldKolicina + kolicina);
        values.put("Slobodno", oldSlobodno + kolicina);
        db.update("Pro", values, "ProID=? AND mID=" + mID, new String[]{String.valueOf(a.getProID())});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

    }

    public static void insertZahtjevOff(DBHelper dbh, String pBr, long vID) {
        SQLiteDatabase db = dbh.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            values.put("ParDokBroj", pBr);
            db.update("UI", values, "vID=" + vID, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static void rezervisiDokOff(DBHelper dbh, short status, long vID) {
        SQLiteDatabase db = dbh.getWritableDatabase();
        ContentValues values = new ContentValues();
        int brojRas = getRas(dbh, vID);
        // Bit 8 of RAS holds the reserved flag: status 1 sets it (adds 256), any other status
        // clears it, and the other bits are kept.
        brojRas = ecBitSet(brojRas, 8, status);
        db.beginTransaction();
        try {
            values.put("RAS", brojRas);
            db.update("UI", values, "vID=" + vID, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns -1 when UI has no row for vID; rezervisiDokOff then writes that value with bit 8
     * changed.
     */
    private static int getRas(DBHelper dbh, long vID) {
        SQLiteDatabase db = dbh.getWritableDatabase();
        String query = "Select RAS FROM UI WHERE vID = " + vID + ";";
        Cursor c = db.rawQuery(query, null);
        db.beginTransaction();
        int brojRas = -1;
        try {
            if (c.moveToNext()) {
                brojRas = c.getInt(0);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            c.close();
            db.close();
        }
        return brojRas;
    }

    /**
     * Math.pow(2, bit) yields the mask, for example bit 8 gives 256; bits from 31 upward do not
     * fit an int.
     */
    private static int ecBitSet(int col, int bit, short fl) {
        if (fl == 1) {
            col = col | (int) (Math.pow(2, (double) bit));
        } else {
            col = col & ~(int) (Math.pow(2, (double) bit));
        }
        return col;
    }

    private static int ecBitTest(int col, int bit) {
        if ((col & (int) (Math.pow(2, (double) bit))) != 0) {
            return 1;
        }

        return 0;
    }

    public static void addNapomenaOff(DBHelper dbh, String napomena, long vID) {
        SQLiteDatabase db = dbh.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            values.put("Napomena", napomena);
            db.update("UI", values, "vID=" + vID, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    private static String getParID(SQLiteDatabase db, String parID) {
        int retVal = -1;
        // A partner whose Parent is null or 0 is its own main partner; otherwise the Parent id is
        // used, so rabats are looked up on the head partner.
        String query = "select case when ifnull(Parent, 0) = 0 then ParID else "
                + "ifnull(Parent, ParID) end as Maticna from Partner " +
                "where ParID = ?" +
                " limit 1;";

        Cursor c = db.rawQuery(query, new String[]{String.valueOf(parID)});

        db.beginTransaction();
        try {
            while (c.moveToNext()) {
                retVal = c.getInt(0);
                System.out.println("GET ParID: " + retVal);
                break;
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            c.close();
        }

        // Returns "-1" as text when no partner row matches, so the later Rabati lookup on that
        // ParID finds nothing.
        return "" + retVal;
    }

    private static double getRezultat(SQLiteDatabase db, String parID, String vrsta, String vrstaID, String kolona) {
        double retVal = 0;
        String query = "SELECT coalesce(" + kolona + ",0) FROM Rabati " +
                "WHERE ParID =? " +
                "AND Vrsta =? " +
                "AND VrstaID =?  LIMIT 1";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(parID), String.valueOf(vrsta), String.valueOf(vrstaID)});

        db.beginTransaction();

        try {
            while (c.moveToNext()) {
                retVal = c.getDouble(0);
                System.out.println("GET REZULTAT: " + retVal);
                break;
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            c.close();
        }
        return retVal;
    }

    private static String getGrupaID(SQLiteDatabase db, String partnerID) {
        String retVal = "";
        String query = "SELECT GrupaID FROM Partner WHERE ParID = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(partnerID)});

        db.beginTransaction();

        try {
            while (c.moveToNext()) {
                // The "G" prefix separates group ids from partner ids in Rabati.ParID; an empty
                // string means the partner was not found.
                retVal = "G" + c.getString(0);
                System.out.println("GRUPA ID: " + retVal);
                break;
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            c.close();
        }
        return retVal;
    }

    private static Magacin getTempMagacin(SQLiteDatabase db, int tempMagacinId) {
        Magacin retVal = null;
        // Returns null when no ecMagacin row exists for the id.
        String query = "SELECT ecBit2, BazaSys FROM ecMagacin WHERE mID = " + tempMagacinId;
        Cursor c = db.rawQuery(query, null);

        db.beginTransaction();

        try {
            while (c.moveToNext()) {
                retVal = new Magacin();
                retVal.setEcBit2(c.getInt(0));
                retVal.setBazaSys(c.getString(1));
                System.out.println("MAGACIN: " + retVal.getEcBit2() + " " + retVal.getBazaSys());
                break;
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            c.close();
        }
        return retVal;
    }

    private static int getBrand(SQLiteDatabase db, String proID) {
        int retVal = 0;
        String query = "SELECT Proizvodjac FROM Reg WHERE ProID = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(proID)});

        db.beginTransaction();
        try {
            while (c.moveToNext()) {
                retVal = c.getInt(0);
                System.out.println("BRAND: " + retVal);
                break;
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            c.close();
            db.endTransaction();
        }
        return retVal;
    }

    private static Artikl getGrupe(SQLiteDatabase db, String proID) {
        Artikl x = null;
        // The casts turn group codes stored as text into integers, so a code such as "007" becomes
        // 7 before being used as a Rabati VrstaID.
        String query = "select cast(Grupa as int) AS Grupa, " +
                "cast(Podgrupa as int) AS Podgrupa, " +
                "cast(PodPodgrupa as int) AS PodPodgrupa from Reg where ProID = ?;";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(proID)});

        db.beginTransaction();
        try {
            while (c.moveToNext()) {
                x = new Artikl();
                x.setGrupa(c.getInt(0) + "");
                x.setPodgrupa(c.getInt(1) + "");
                x.setPodPodgrupa(c.getInt(2) + "");
                System.out.println("GRUPE: " + x.getGrupa() + " " + x.getPodgrupa() + " " + x.getPodPodgrupa());
                break;
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            c.close();
        }
        return x;
    }

    // Article rabat first; otherwise brand and group rabats, in the order chosen by the ecBit2 flags
    public static double getRabatOff(SQLiteDatabase db, int skladisteID, String partnerID, String proID) {
        String grupaID = "";
        double x = 0, y = 0;
        grupaID = getGrupaID(db, partnerID);
        x = getRabatPojedinacno(db, partnerID, grupaID, "A", proID);

        // The article-level lookup wins whenever it is non-zero; brand and group lookups are only
        // attempted when it returns zero.
        if (x == 0) {
            Magacin m = getTempMagacin(db, skladisteID);
            // Throws if ecMagacin has no row for skladisteID, because getTempMagacin then returns
            // null.
            int ecBit2 = m.getEcBit2();
            String bazaSys = m.getBazaSys();
            y = getRabatPojedinacno(db, partnerID, grupaID, "B", getBrand(db, proID) + "");
            Artikl art = getGrupe(db, proID);
            // Throws if Reg has no row for proID, because getGrupe then returns null.
            int ekvivGrupa = Integer.parseInt(art.getGrupa());
            int ekvivPodgrupa = Integer.parseInt(art.getPodgrupa());
            int ekvivPodPodgrupa = Integer.parseInt(art.getPodPodgrupa());

            if (y != 0) {
                System.out.println("BRAND RABAT !=0: " + x);
                int testBit0 = ecBitTest(ecBit2, 0);

                // Bit 0 set, bits 1 and 2 clear: sub-subgroup rabat, then subgroup, then the brand
                // rabat; the group level is not tried.
                if (testBit0 == 1 && (ecBitTest(ecBit2, 1) != 1) && (ecBitTest(ecBit2, 2) != 1)) {
                    x = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivPodPodgrupa + "");
                    if (x == 0) {
                        x = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivPodgrupa + "");
                        if (x == 0)
                            x = y;
                    }
                } else {
                    x = y;
                }

                // Bits 0 and 1 set, bit 2 clear: this recomputes x from the sub-subgroup alone,
                // falling back to the brand rabat, and replaces whatever the previous branch set.
                if (testBit0 == 1 && ecBitTest(ecBit2, 1) == 1 && (ecBitTest(ecBit2, 2) != 1)) {
                    x = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivPodPodgrupa + "");
                    if (x == 0)
                        x = y;
                }

                // With bits 0, 1 and 2 all set, the brand rabat is used and group rabats are
                // ignored.
                if (testBit0 == 1 && ecBitTest(ecBit2, 1) == 1 && ecBitTest(ecBit2, 2) == 1) {
                    x = y;
                }

                // With none of bits 0 to 2 set, all three group levels are tried from the most
                // specific, and the brand rabat is used only if all are zero.
                if (testBit0 != 1 && ecBitTest(ecBit2, 1) != 1 && ecBitTest(ecBit2, 2) != 1) {
                    x = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivPodPodgrupa + "");
                    if (x == 0) {
                        x = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivPodgrupa + "");
                        if (x == 0)
                            x = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivGrupa + "");
                    }

                    if (x == 0)
                        x = y;
                }
            } else {
                // Without a brand rabat, the group levels are tried from sub-subgroup to group; x
                // can stay zero.
                x = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivPodPodgrupa + "");
                if (x == 0) {
                    x = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivPodgrupa + "");
                    if (x == 0)
                        x = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivGrupa + "");
                }
            }
        }

        // Values of exactly 0 or 0.0001 are both reported as no rabat, so a stored 0.0001 never
        // reaches the caller.
        if (x != 0 && x != 0.0001)
            return x;
        else
            return 0;
    }

    private static double getRabatPojedinacno(SQLiteDatabase db, String partnerID, String grupaID, String vrsta, String vrstaID) {
        double x = 0, y = 0;
        String parID = getParID(db, partnerID);
        x = getRezultat(db, parID, vrsta, vrstaID, "Rabat1");
        if (x == 0) {
            x = getRezultat(db, grupaID, vrsta, vrstaID, "Rabat1");
        }

        // Only a positive Rabat1 ends the lookup; when both Rabat1 lookups give zero or a negative
        // value, Marza1 (partner first, then the partner's group) is used instead and returned
        // negated, so a margin of 5 comes back as -5 and callers can tell the two apart by sign.
        if (x > 0)
            return x;
        else {
            y = getRezultat(db, parID, vrsta, vrstaID, "Marza1");
            if (y == 0)
                y = getRezultat(db, grupaID, vrsta, vrstaID, "Marza1");

            y = -1 * y;

            // A negated Marza1 that is not below zero means no margin was found, so zero is
            // returned and the caller moves on to the next lookup level.
            if (y < 0)
                return y;

            return 0;
        }
    }
}
