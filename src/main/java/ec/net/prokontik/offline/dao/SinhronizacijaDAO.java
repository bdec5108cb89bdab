/*
 * Sends documents kept in the local SQLite tables UI and UI_detalj to the main server.
 * uploadToMainServer walks all local documents. For each booked one whose RAS bit 4 is still
 * clear, it creates a server document through UlazIzlazDAO and adds remark, servicer, status and
 * request through DokumentDAO. It then inserts every line item through ArtiklDAO and finally sets
 * bit 4 locally, so that document is skipped on later runs. Static fields set through the setters
 * hold the client, user, worker ID and database name, and must be set before the server calls read
 * them.
 */
package ec.net.prokontik.offline.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.UlazIzlaz;
import ec.net.prokontik.offline.models.UlazIzlazDetalj;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// salje lokalno proknjizene offline dokumente i njihove stavke na glavni server
public class SinhronizacijaDAO {

    /**
     * Shared static state, so one configuration applies to every caller in the process.
     */
    private static String nazivServera, nazivBaze;
    private static String klient, userName;
    private static int radnikID;

    /**
     * Calls the scalar function ecNextVID(1) inside the database named by nazivBaze, which is
     * pasted into the SQL text, so setNazivBaze must run first. With no row the method returns 0.
     */
    public static long getNextViDFromMainServer() throws SQLException, FileNotFoundException, ClassNotFoundException, NullPointerException, IOException {
        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement("SELECT [" + nazivBaze + "].[dbo].[ecNextVID] (1) AS vID");
        ResultSet rs = ps.executeQuery();
        long vID = 0;
        while (rs.next()) {
            vID = rs.getLong("vID");
        }
        rs.close();
        ps.clearParameters();
        ps.close();
        connection.close();

        return vID;
    }

    public static void uploadToMainServer(DBHelper dbHelper) throws SQLException, FileNotFoundException, ClassNotFoundException, NullPointerException, IOException {
        //1 citaj iz lokalne DB sve zapise iz UI
        final SQLiteDatabase dbRead = dbHelper.getWritableDatabase();
        // Columns are read by position below, so their order here must match the indexes used in
        // the loop.
        Cursor cursor = dbRead.rawQuery("SELECT vID, RAS, mID, PrefBrSuf, Datum, dtID, Valuta, DatumValute, PlacanjeNaziv, Napomena, ParDokBroj, ParID, Predznak, Rezervacija, Partner, Iznos, StanjeID, Vozac, IzdaoNaziv, Komercijalist, vIDStorno, serverVID, Proknjizen, Knjizenje, DokBit, Izdao, PlacanjeID, Isporuka FROM UI", null);

        // Reused for each document. Only RAS is put, so each put replaces the previous document's
        // value.
        ContentValues cv = new ContentValues();
        // Wraps the whole pass so all local RAS updates are committed together in finally.
        dbRead.beginTransaction();
        try {
        while (cursor.moveToNext()) {
            UlazIzlaz ui = new UlazIzlaz();
            ui.setvID(cursor.getLong(0));
            ui.setRas(cursor.getInt(1));
            ui.setmID(cursor.getShort(2));
            ui.setPredznak(cursor.getShort(3));
            // Date columns are read as millisecond counts and turned back into Date objects.
            ui.setDatum(new Date(cursor.getLong(4)));
            ui.setDtID(cursor.getString(5));
            ui.setValuta(cursor.getShort(6));
            ui.setDatumValuta(new Date(cursor.getLong(7)));
            ui.setPlacanje(cursor.getString(8));
            ui.setNapomena(cursor.getString(9));
            ui.setParDokBroj(cursor.getString(10));
            ui.setParID(cursor.getInt(11));
            ui.setPredznak(cursor.getShort(12));
            ui.setRezervacija(cursor.getShort(13));
            ui.setPartner(cursor.getString(14));
            ui.setIznos(cursor.getDouble(15));
            ui.setStanjeID(cursor.getString(16));
            ui.setVozac(cursor.getInt(17));
            ui.setIzdao(cursor.getString(18));
            ui.setKomercijalist(cursor.getInt(19));
            ui.setvIDStorno(cursor.getLong(20));
            ui.setServerVid(cursor.getLong(21));
            ui.setProknjizen(cursor.getShort(22));
            ui.setKnjizenje(new Date((cursor.getLong(23))));
            ui.setDokBit(cursor.getLong(24));
            ui.setIzdao(cursor.getString(25));
            ui.setPlacanjeID(cursor.getShort(26));
            ui.setIsporuka(new Date((cursor.getLong(27))));

            // salji samo proknjizene dokumente koji jos nisu poslani (bit 4 u RAS)
            if (ecBitTest(ui.getRas(), 4) == 0 && ui.getProknjizen() == 1) {

                System.out.println("lokal vID: " + ui.getvID() + " " + ui.getRas() + " " + ui.getDtID());

                // Returns the server's vID. From here on every server call uses it, while local
                // lookups keep the local vID.
                long vID = UlazIzlazDAO.insertNoviDokumentAndroidOff(ui.getmID(), ui.getDtID(), ui.getDatum().getTime(),
                        ui.getIsporuka().getTime(), getKlient(), getUserName(), ui.getPlacanjeID(), ui.getParID(),
                        getRadnikID(), ui.getKomercijalist(), ui.getValuta());

                System.out.println("vID sa servera: " + vID);

                // The remark gets a fixed marker appended so synced documents can be recognised on
                // the server.
                UlazIzlazDAO.addNapomena(ui.getNapomena() + " ---aProkontik Sinhonizacija OFFLINE---", vID);
                DokumentDAO.insertServiser(ui.getVozac(), vID);
                // A blank status is replaced by "0" before parseInt. Any other non-numeric status
                // throws NumberFormatException, which leaves the loop after finally has committed
                // the marks made so far.
                if (ui.getStanjeID() == null || ui.getStanjeID().trim().isEmpty()) {
                    ui.setStanjeID("0");
                    DokumentDAO.insertStatus(Integer.parseInt(ui.getStanjeID()), vID);
                    System.out.println("UPDATE STATUS: " + ui.getStanjeID() + " vID: " + vID);
                } else{
                    DokumentDAO.insertStatus(Integer.parseInt(ui.getStanjeID()), vID);
                    System.out.println("UPDATE STATUS: " + ui.getStanjeID() + " vID: " + vID);
                }
                // A blank partner document number is sent as a single space instead of null or an
                // empty string.
                if(ui.getParDokBroj() == null || ui.getParDokBroj().trim().isEmpty()){
                    ui.setParDokBroj(" ");
                    DokumentDAO.insertZahtjev(ui.getParDokBroj(), vID);
                    System.out.println("ZAHTJEV: "+ui.getParDokBroj() +" "+vID);
                }else {
                    DokumentDAO.insertZahtjev(ui.getParDokBroj(), vID);
                    System.out.println("ZAHTJEV: "+ui.getParDokBroj() +" "+vID);
                }

                // datumDok is only printed and is not sent anywhere.
                long ms = ui.getDatum().getTime();
                Date date = new Date(ms);
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy");
                String datumDok = formatter.format(date);
                System.out.println("Upload datumDok: " + datumDok);

                // Staged only; for example RAS 3 becomes 3 | 16 = 19. It is written after all
                // items are inserted.
                cv.put("RAS", ecBitSet(ui.getRas(), 4, (short) 1)); // RAS --- INSERT WITH 16
                //-------------SINHRONIZACIJA_DOKUMENT_DETALJ--------------------
                System.out.println("<--------UlazIzlazDetalj-------->");

                // Items are looked up by the local vID, narrowed to int for the query.
                ArrayList<UlazIzlazDetalj> uid = getUlazIzlazDetaljOff(dbRead, (int) ui.getvID());
                for (UlazIzlazDetalj uidObj : uid) {

                    System.out.println("lokal vid: " + uidObj.getvID() + " " + uidObj.getProID() + " " + uidObj.getNaziv());
                    System.out.println("RABATI:/n");
                    System.out.println("UKUPNI: " + uidObj.getRabat() + " AVANSNI: " + uidObj.getAvansniRabat() + " PRENOSNI: " + uidObj.getPrenosRabat());

                    // Each item is inserted under the server vID, with the document's warehouse
                    // ID.
                    ArtiklDAO.insertNovaStavka((int) vID, ui.getmID(), uidObj.getProID(), uidObj.getKol(), uidObj.getRealna(),
                            uidObj.getCena(), uidObj.getCSaPor(), uidObj.getTarifa(), uidObj.getRabat(), uidObj.getFakturna(), uidObj.getRabatFak(),
                            uidObj.getPrenosRabat());
                    ArtiklDAO.updateAvansRabat(uidObj.getAvansniRabat(), vID);
                }
                // Runs only after every server insert for this document has succeeded. If one
                // fails first, the bit stays clear and the document is picked up again on the next
                // upload.
                dbRead.update("UI", cv, "vID= " + ui.getvID(), null);
            }
        }

        } finally {
        // marks of documents that were fully sent are kept even when a later one fails
        dbRead.setTransactionSuccessful();
        // Commits the RAS marks made before any failure, then closes the cursor and the database
        // handle taken from the helper.
        dbRead.endTransaction();
        cursor.close();
        dbRead.close();
        }
    }

    // lista stavki za odredjeni dokument za slanje na server
    public static ArrayList<UlazIzlazDetalj> getUlazIzlazDetaljOff(SQLiteDatabase dbRead, int vID) {
        // Returns every line of one local document in RedBr-independent cursor order.
        ArrayList<UlazIzlazDetalj> listaStavki = new ArrayList<>();
        // vID is an int concatenated into the SQL, so no quoting is needed.
        String getUlaz = "SELECT vID, RedBr, ProID, Kol, Cena, VPCSRab, VPCSRabPor,CSaPor,Rabat, Tarifa, Koef, Realna, Fakturna, Porez, Naziv, PrenosRabat,AvansniRabat, Iznos, PDVIznos, DRab, Slobodno, Rezervisano, RabatFak " +
                " FROM UI_detalj " +
                " WHERE vID=" + vID;
        Cursor cursor = dbRead.rawQuery(getUlaz, null);
        // When called from uploadToMainServer this is a nested transaction. Marking it successful
        // keeps Android from rolling back the outer one when it ends.
        dbRead.beginTransaction();
        while (cursor.moveToNext()) {
            UlazIzlazDetalj ui = new UlazIzlazDetalj();
            ui.setvID(cursor.getInt(0));
            ui.setRedBr(cursor.getInt(1));
            ui.setProID(cursor.getString(2));
            ui.setKol(cursor.getDouble(3));
            ui.setCena(cursor.getDouble(4));
            ui.setVpcsRab(cursor.getDouble(5));
            ui.setVpcsRabPor(cursor.getDouble(6));
            ui.setCSaPor(cursor.getDouble(7));
            ui.setRabat(cursor.getDouble(8));
            ui.setTarifa((cursor.getString(9)));
            ui.setKoef(cursor.getDouble(10));
            ui.setRealna(cursor.getDouble(11));
            ui.setFakturna(cursor.getDouble(12));
            ui.setPorez(cursor.getDouble(13));
            ui.setNaziv(cursor.getString(14));
            ui.setPrenosRabat(cursor.getDouble(15));
            ui.setAvansniRabat(cursor.getDouble(16));
            ui.setIznos(cursor.getDouble(17));
            ui.setPdvIznos(cursor.getDouble(18));
            ui.setdRab(cursor.getDouble(19));
            ui.setSlobodno(cursor.getDouble(20));
            ui.setRezervisano(cursor.getDouble(21));
            ui.setRabatFak(cursor.getDouble(22));

            listaStavki.add(ui);
        }
        dbRead.setTransactionSuccessful();
        dbRead.endTransaction();
        cursor.close();

        return listaStavki;
    }

    /**
     * Sets or clears one bit: 2^bit is ORed in when naCheckIli is 1 and masked out otherwise. For
     * example, with bit 4, clearing 19 gives 19 & ~16 = 3.
     */
    private static int ecBitSet(int RAS, int bit, short naCheckIli) {
        return naCheckIli == 1 ? RAS | (int) Math.pow(2, bit) : RAS & ~(int) Math.pow(2, bit);
    }

    /**
     * Returns 1 if the bit is set and 0 if not. Math.pow is exact for these small powers of two.
     */
    private static int ecBitTest(long RAS, long bit) {
        if ((RAS & (long) Math.pow(2, bit)) != 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public static String getNazivServera() {
        return nazivServera;
    }

    public static void setNazivServera(String nazivServera) {
        SinhronizacijaDAO.nazivServera = nazivServera;
    }

    public static String getNazivBaze() {
        return nazivBaze;
    }

    /**
     * Must be set before getNextViDFromMainServer, whose SQL names this database.
     */
    public static void setNazivBaze(String nazivBaze) {
        SinhronizacijaDAO.nazivBaze = nazivBaze;
    }

    public static String getKlient() {
        return klient;
    }

    /**
     * klient, userName and radnikID are passed with every document created by uploadToMainServer.
     */
    public static void setKlient(String klient) {
        SinhronizacijaDAO.klient = klient;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        SinhronizacijaDAO.userName = userName;
    }

    public static int getRadnikID() {
        return radnikID;
    }

    public static void setRadnikID(int radnikID) {
        SinhronizacijaDAO.radnikID = radnikID;
    }
}
