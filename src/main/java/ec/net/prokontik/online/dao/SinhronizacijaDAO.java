/*
 * Moves documents created offline on the device to the main server. uploadToMainServer walks the
 * local SQLite table UI and picks each posted document not yet marked as sent. For each one it
 * creates a new server document and attaches its note, service person, status and request number.
 * It then uploads the document's lines, read by getUlazIzlazDetaljOff, and marks the local row by
 * setting bit 4 of RAS so later runs skip it. The static settings are shared state that must be
 * set through the setters before getNextViDFromMainServer or uploadToMainServer use them.
 */
package ec.net.prokontik.online.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.UlazIzlaz;
import ec.net.prokontik.online.models.UlazIzlazDetalj;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SinhronizacijaDAO {

    /**
     * Only stored and returned by its getter and setter in this class.
     */
    private static  String nazivServera;

    /**
     * Database name used as the qualifier in getNextViDFromMainServer.
     */
    private static  String nazivBaze;

    /**
     * klient, userName and radnikID are passed to every new server document created during upload.
     */
    private static  String klient;

    private static String userName;

    private static int radnikID;

    /**
     * Asks the server function ecNextVID in database nazivBaze for the next document id. Returns
     * the value from the last row, or 0 if no row comes back. An unset nazivBaze becomes the text
     * "null" through String.valueOf.
     */
    public static long getNextViDFromMainServer() throws SQLException, FileNotFoundException, ClassNotFoundException, NullPointerException, IOException {

        Connection conn = null;

        conn = Database.getConnection(null);

        // naziv baze je identifikator, pa se ']' udvostrucava
        String upit = "SELECT [" + String.valueOf(nazivBaze).replace("]", "]]") + "].[dbo].[ecNextVID] (1) AS vID";

        // A database name cannot be a bind parameter, so it is concatenated in brackets; e.g. a
        // name a]b becomes [a]]b].
        PreparedStatement stmt = conn.prepareStatement(upit);

        ResultSet rs = stmt.executeQuery();
        long vID = 0;

        while (rs.next()) {

            vID = rs.getLong("vID");

        }

        rs.close();
        stmt.clearParameters();
        stmt.close();
        conn.close();
        return vID;

    }

    /**
     * Sends each eligible local document in turn. An exception from any server call ends the loop
     * and propagates to the caller after the finally block runs.
     */
    public static void uploadToMainServer(DBHelper dbHelper) throws SQLException, FileNotFoundException, ClassNotFoundException, NullPointerException, IOException {
        SQLiteDatabase offline = dbHelper.getWritableDatabase() ;

        // The cursor indices below follow this SELECT order exactly, so inserting or reordering a
        // column here shifts every getX index.
        Cursor cursorIzlaz = offline.rawQuery("SELECT vID, " +
                "RAS, " +
                "mID, " +
                "PrefBrSuf, " +
                "Datum, " +
                "dtID, " +
                "Valuta, " +
                "DatumValute, " +
                "PlacanjeNaziv, " +
                "Napomena, " +
                "ParDokBroj, " +
                "ParID, " +
                "Predznak, " +
                "Rezervacija, " +
                "Partner, " +
                "Iznos, " +
                "StanjeID, " +
                "Vozac, " +
                "IzdaoNaziv, " +
                "Komercijalist, " +
                "vIDStorno, " +
                "serverVID, " +
                "Proknjizen, " +
                "Knjizenje, " +
                "DokBit, " +
                "Izdao, " +
                "PlacanjeID, " +
                "Isporuka FROM UI", null);

        // cv is reused for every document and only ever holds RAS, so each local update changes
        // only that column.
        ContentValues cv = new ContentValues();

        // The local flag updates are committed together at the end, also when an upload fails.
        // Server-side inserts are not part of this transaction, so a failure midway can leave the
        // document being sent on the server while it is still unflagged locally.
        offline.beginTransaction();

        try {
        while (cursorIzlaz.moveToNext()) {
            UlazIzlaz uizlaz = new UlazIzlaz();
            uizlaz.setvID(cursorIzlaz.getLong(0));
            uizlaz.setRas(cursorIzlaz.getInt(1));
            uizlaz.setmID(cursorIzlaz.getShort(2));
            uizlaz.setPredznak(cursorIzlaz.getShort(3));
            // Dates are read from the local table as millisecond longs and rebuilt into Date
            // objects.
            uizlaz.setDatum(new Date(cursorIzlaz.getLong(4)));
            uizlaz.setDtID(cursorIzlaz.getString(5));
            uizlaz.setValuta(cursorIzlaz.getShort(6));
            uizlaz.setDatumValuta(new Date(cursorIzlaz.getLong(7)));
            uizlaz.setPlacanje(cursorIzlaz.getString(8));
            uizlaz.setNapomena(cursorIzlaz.getString(9));
            uizlaz.setParDokBroj(cursorIzlaz.getString(10));
            uizlaz.setParID(cursorIzlaz.getInt(11));
            uizlaz.setPredznak(cursorIzlaz.getShort(12));
            uizlaz.setRezervacija(cursorIzlaz.getShort(13));
            uizlaz.setPartner(cursorIzlaz.getString(14));
            uizlaz.setIznos(cursorIzlaz.getDouble(15));
            uizlaz.setStanjeID(cursorIzlaz.getString(16));
            uizlaz.setVozac(cursorIzlaz.getInt(17));
            uizlaz.setIzdao(cursorIzlaz.getString(18));
            uizlaz.setKomercijalist(cursorIzlaz.getInt(19));
            uizlaz.setvIDStorno(cursorIzlaz.getLong(20));
            uizlaz.setServerVid(cursorIzlaz.getLong(21));
            uizlaz.setProknjizen(cursorIzlaz.getShort(22));
            uizlaz.setKnjizenje(new Date(cursorIzlaz.getLong(23)));
            uizlaz.setDokBit(cursorIzlaz.getLong(24));
            uizlaz.setIzdao(cursorIzlaz.getString(25));
            uizlaz.setPlacanjeID(cursorIzlaz.getShort(26));
            uizlaz.setIsporuka(new Date(cursorIzlaz.getLong(27)));


            // Example: RAS 3 has bit 4 (value 16) clear, since 3 & 16 is 0, so a posted document
            // with RAS 3 is sent. A document with RAS 19 has the bit set and is skipped.
            if(ecBitTest(uizlaz.getRas(), 4L) == 0 && uizlaz.getProknjizen() == 1) { //salju se samo proknjizeni dokumenti bez postavljenog bita 4

                System.out.println("lokal vID: " + uizlaz.getvID() + " " + uizlaz.getRas() + " " + uizlaz.getDtID());

                //insert novog dokumenta i preuzimanje idova
                long glavniVID = UlazIzlazDAO.insertNoviDokumentAndroidOff(uizlaz.getmID(),
                        uizlaz.getDtID(),
                        uizlaz.getDatum().getTime(),
                        uizlaz.getIsporuka().getTime(),
                        getKlient(),
                        getUserName(),
                        uizlaz.getPlacanjeID(),
                        uizlaz.getParID(),
                        getRadnikID(),
                        uizlaz.getKomercijalist(),uizlaz.getValuta());

                System.out.println("vID sa servera: " + glavniVID);
                //nova napomena na dokumentu
                UlazIzlazDAO.addNapomena(uizlaz.getNapomena() + " ---aProkontik Sinhonizacija OFFLINE---", glavniVID);
                //serviser
                DokumentDAO.insertServiser(uizlaz.getVozac(), glavniVID);

                //online status
                if (uizlaz.getStanjeID() != null && !uizlaz.getStanjeID().trim().isEmpty()){
                    DokumentDAO.insertStatus(Integer.parseInt(uizlaz.getStanjeID()),glavniVID);
                    System.out.println("UPDATE STATUS: " + uizlaz.getStanjeID() + " vID: " + glavniVID );
                } else {
                    uizlaz.setStanjeID("0");
                    DokumentDAO.insertStatus(Integer.parseInt(uizlaz.getStanjeID()),glavniVID);
                    System.out.println("UPDATE STATUS: " + uizlaz.getStanjeID() + " vID: " + glavniVID );
                }

                //broj zahtjeva
                if (uizlaz.getParDokBroj() != null && !uizlaz.getParDokBroj().trim().isEmpty()){
                    DokumentDAO.insertZahtjev(uizlaz.getParDokBroj(),glavniVID);
                    System.out.println("ZAHTJEV: " + uizlaz.getParDokBroj() + " "  + glavniVID);
                } else {
                    uizlaz.setParDokBroj(" ");
                    DokumentDAO.insertZahtjev(uizlaz.getParDokBroj(),glavniVID);
                    System.out.println("ZAHTJEV: " + uizlaz.getParDokBroj() + " "  + glavniVID);
                }

                // Upload datum
                long datum = uizlaz.getDatum().getTime();
                Date data = new Date(datum);
                DateFormat formatter = new SimpleDateFormat("dd/MM/yy");


                    String datumDok = formatter.format(data);

                System.out.println("Upload datumDok: " + datumDok);


                // Bit 4 is prepared here, e.g. RAS 3 becomes 3 | 16 = 19. It reaches the local
                // table only through the update after the line loop, so a failed line upload
                // leaves the document unflagged.
                cv.put("RAS", ecBitSet(uizlaz.getRas(), 4, (short) 1));

                System.out.println("<--------UlazIzlazDetalj-------->");

                // The local vID is narrowed to int for the detail query.
                ArrayList<UlazIzlazDetalj> uizlazD = getUlazIzlazDetaljOff(offline, (int) uizlaz.getvID());

                for(UlazIzlazDetalj uizlazDet : uizlazD){

                    System.out.println("lokal vid: " + uizlazDet.getvID() + " " + uizlazDet.getProID() + " " + uizlazDet.getNaziv());

                    System.out.println("RABATI:/n");
                    System.out.println("UKUPNI: " + uizlazDet.getRabat() + " AVANSNI: " + uizlazDet.getAvansniRabat() + " PRENOSNI: " + uizlazDet.getPrenosRabat());


                    // Each line goes to the new server document with its quantity, prices, tax
                    // rate and its total, invoice and carried-over discounts. The advance discount
                    // is then sent by a separate call keyed by the server vID.
                    ArtiklDAO.insertNovaStavka((int) glavniVID,
                            uizlaz.getmID(),
                            uizlazDet.getProID(),
                            uizlazDet.getKol(),

                            uizlazDet.getRealna(),
                            uizlazDet.getCena(),
                            uizlazDet.getCSaPor(),
                            uizlazDet.getTarifa(),
                            uizlazDet.getRabat(),

                            uizlazDet.getFakturna(),
                            uizlazDet.getRabatFak(),
                            uizlazDet.getPrenosRabat());

                    ArtiklDAO.updateAvansRabat(uizlazDet.getAvansniRabat(),glavniVID);
                }

                // Runs last for this document, so the flag is written only after the header and
                // all lines were accepted.
                offline.update("UI",cv,("vID= "+ uizlaz.getvID()), null);
            }
        }
        } finally {
        // flags of documents that were fully sent are kept even when a later one fails
        offline.setTransactionSuccessful();
        offline.endTransaction();
        cursorIzlaz.close();
        offline.close();
        }

    }

    /**
     * Reads all UI_detalj lines of local document VID and maps them by column position; a VID with
     * no lines gives an empty list. Its transaction only wraps reads. When called from
     * uploadToMainServer it nests inside that method's transaction.
     */
    public static ArrayList<UlazIzlazDetalj> getUlazIzlazDetaljOff(SQLiteDatabase db, int VID) {
        ArrayList<UlazIzlazDetalj> ulazIzlazDetaljLista = new ArrayList<>();


        Cursor cursorDetalji = db.rawQuery("SELECT vID, " +
                "RedBr, " +
                "ProID, " +
                "Kol, " +
                "Cena, " +
                "VPCSRab, " +
                "VPCSRabPor," +
                "CSaPor," +
                "Rabat, " +
                "Tarifa, " +
                "Koef, " +
                "Realna, " +
                "Fakturna, " +
                "Porez, " +
                "Naziv, " +
                "PrenosRabat," +
                "AvansniRabat, " +
                "Iznos, " +
                "PDVIznos, " +
                "DRab, " +
                "Slobodno, " +
                "Rezervisano, " +
                "RabatFak  FROM UI_detalj" +
                " " +
                " WHERE vID="+ VID, null);

        db.beginTransaction();

        while (cursorDetalji.moveToNext()) {
            UlazIzlazDetalj uizlazDetalj = new UlazIzlazDetalj();
            // Indices 0 to 22 match the SELECT column order above.
            uizlazDetalj.setvID(cursorDetalji.getInt(0));
            uizlazDetalj.setRedBr(cursorDetalji.getInt(1));
            uizlazDetalj.setProID(cursorDetalji.getString(2));
            uizlazDetalj.setKol(cursorDetalji.getDouble(3));
            uizlazDetalj.setCena(cursorDetalji.getDouble(4));
            uizlazDetalj.setVpcsRab(cursorDetalji.getDouble(5));
            uizlazDetalj.setVpcsRabPor(cursorDetalji.getDouble(6));
            uizlazDetalj.setCSaPor(cursorDetalji.getDouble(7));
            uizlazDetalj.setRabat(cursorDetalji.getDouble(8));
            uizlazDetalj.setTarifa(cursorDetalji.getString(9));
            uizlazDetalj.setKoef(cursorDetalji.getDouble(10));
            uizlazDetalj.setRealna(cursorDetalji.getDouble(11));
            uizlazDetalj.setFakturna(cursorDetalji.getDouble(12));
            uizlazDetalj.setPorez(cursorDetalji.getDouble(13));
            uizlazDetalj.setNaziv(cursorDetalji.getString(14));
            uizlazDetalj.setPrenosRabat(cursorDetalji.getDouble(15));
            uizlazDetalj.setAvansniRabat(cursorDetalji.getDouble(16));
            uizlazDetalj.setIznos(cursorDetalji.getDouble(17));
            uizlazDetalj.setPdvIznos(cursorDetalji.getDouble(18));
            uizlazDetalj.setdRab(cursorDetalji.getDouble(19));
            uizlazDetalj.setSlobodno(cursorDetalji.getDouble(20));
            uizlazDetalj.setRezervisano(cursorDetalji.getDouble(21));
            uizlazDetalj.setRabatFak(cursorDetalji.getDouble(22));


            ulazIzlazDetaljLista.add(uizlazDetalj);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursorDetalji.close();

        return ulazIzlazDetaljLista;
    }


    // postavlja (izbor == 1) ili brise zadani bit
    private static int ecBitSet(int flags, int bit, short izbor) {
        // Math.pow(2, bit) builds the mask, e.g. bit 4 gives 16. With izbor 1 the bit is ORed in;
        // any other value clears it with AND NOT, so 19 with bit 4 cleared is 3.
        return (izbor == 1) ? flags | (int) Math.pow(2, bit) : flags & ~(int) Math.pow(2, bit);
    }

    // vraca 1 ako je zadani bit postavljen, inace 0
    private static int ecBitTest(long flags, long bit) {
        // Example: flags 19 and bit 4 give 19 & 16 = 16, which is non-zero, so the result is 1.
        return (flags & (long) Math.pow(2, bit)) != 0 ? 1 : 0;

    }

    public static String getNazivServera() {
        return nazivServera;
    }

    /**
     * The fields are static, so each setter changes the value for every later call in the process.
     */
    public static void setNazivServera(String nazivServera) {
        SinhronizacijaDAO.nazivServera = nazivServera;
    }


    public static String getNazivBaze() {
        return nazivBaze;
    }

    public static void setNazivBaze(String nazivBaze) {
        SinhronizacijaDAO.nazivBaze = nazivBaze;
    }


    public static String getKlient() {
        return klient;
    }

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

    /**
     * radnikID stays 0 until it is set.
     */
    public static void setRadnikID(int radnikID) {
        SinhronizacijaDAO.radnikID = radnikID;
    }
}
