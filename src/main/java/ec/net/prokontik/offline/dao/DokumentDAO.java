/*
 * Reads document types, reservations and statuses from the server and updates single UlazIzlaz
 * rows by vID; each call opens its own connection from Database. The Off readers fetch whole views
 * with no filter and keep extra columns such as ProID or ecBit. getRezervacije filters by one
 * product ID, and getDokumenti by a fixed set of document type IDs. The four update methods each
 * set one column of the row with the given vID and ignore the update count, so an unknown vID
 * passes without error. getStatusi puts a placeholder entry ahead of the server rows.
 */
package ec.net.prokontik.offline.dao;

import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.Dokument;
import ec.net.prokontik.offline.models.Rezervacija;
import ec.net.prokontik.offline.models.Status;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DokumentDAO {

    /**
     * getDokumenti fills the eleven placeholders with fixed dtID values, so the placeholders and
     * the setString calls must change together.
     */
    private static final String GET_DOKUMENTI = "SELECT dtID, Naziv, Kartice FROM vDokumenti WHERE dtID IN (?,?,?,?,?,?,?,?,?,?,?) ORDER BY dtID";
    private static final String GET_DOKUMENTI_OFF = "SELECT dtID, Naziv, Kartice, ecBit FROM vDokumenti";

    /**
     * ISNULL turns a missing Napomena into an empty string, so setNapomena gets no null from this
     * query. Rows come ordered by mID and then by date.
     */
    private static final String GET_REZERVACIJE = "SELECT Dok , BrDok, Datum, Naziv, Cena, Rabat, VPCSRab, Kol, Mag, ISNULL(Napomena,'') AS Napomena FROM ecMagProRezPoPartnerima WHERE ProID = ? ORDER BY mID, Datum";
    private static final String GET_REZERVACIJE_OFF = "SELECT Dok , ProID , BrDok , Datum , Naziv , Cena , Rabat , VPCSRab , Kol , Mag , ISNULL(Napomena,'') AS Napomena FROM ecMagProRezPoPartnerima ORDER BY mID, Datum";

    private static final String REZERVISI = "UPDATE UlazIzlaz SET RAS = dbo.ecBitSet(RAS, 8, ?) WHERE vID = ?";
    private static final String UPDATE_SERVISER = "UPDATE UlazIzlaz SET Vozac = ? WHERE vID = ?";
    private static final String UPDATE_ZAHTJEV = "UPDATE UlazIzlaz SET ParDokBroj = ? WHERE vID = ?";
    private static final String UPDATE_STATUS = "UPDATE UlazIzlaz SET StanjeID = ? WHERE vID = ?";

    /**
     * CAST(ID AS Integer) sorts numerically, so ID 10 comes after 9 rather than after 1.
     */
    private static final String GET_STATUS = "SELECT ID, Naziv, vID3 FROM RegSif WHERE dtID = ? AND VID IN (?,?) ORDER BY CAST(ID AS Integer)";


    public static List<Rezervacija> getRezervacijeOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        List<Rezervacija> rezervacije = new ArrayList<>();

        Connection conn = Database.getConnection(null);
        // Try-with-resources closes the connection, statement and result set even on error. On
        // success the explicit close calls below run first, and a JDBC close on an object already
        // closed has no effect.
        try (Connection c = conn; PreparedStatement statement = conn.prepareStatement(GET_REZERVACIJE_OFF);
             ResultSet res = statement.executeQuery()) {

        while (res.next()) {
            Rezervacija rezervacija = new Rezervacija();
            // ProID is kept on each reservation because this query returns rows for every product,
            // unlike getRezervacije.
            rezervacija.setProID(res.getString("ProID"));
            rezervacija.setNazivDok(res.getString("Dok"));
            rezervacija.setBroj(res.getString("BrDok"));
            rezervacija.setDatum(res.getDate("Datum"));
            rezervacija.setPartner(res.getString("Naziv"));
            rezervacija.setCena(res.getDouble("Cena"));
            rezervacija.setRabat(res.getDouble("Rabat"));
            rezervacija.setCenaSaRab(res.getDouble("VPCSRab"));
            rezervacija.setKolicina(res.getDouble("Kol"));
            rezervacija.setNapomena(res.getString("Napomena"));
            rezervacija.setMagacin(res.getString("Mag"));
            rezervacije.add(rezervacija);
        }

        res.close();
        statement.clearParameters();
        statement.close();
        conn.close();
        }

        return rezervacije;
    }

    public static List<Dokument> getDokumentiOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        List<Dokument> dokumenti = new ArrayList<>();

        Connection conn = Database.getConnection(null);
        PreparedStatement statement = conn.prepareStatement(GET_DOKUMENTI_OFF);
        ResultSet res = statement.executeQuery();

        while (res.next()) {

            Dokument dokument = new Dokument();
            dokument.setDtID(res.getString("dtID"));
            dokument.setNaziv(res.getString("Naziv"));

            // Only a Kartice value of exactly 1 maps to true; 0, any other number, or a NULL
            // column (read as 0) maps to false.
            if (res.getShort("Kartice") == 1) {
                dokument.setKartice(true);
            } else {
                dokument.setKartice(false);
            }

            dokument.setEcBit(res.getLong("ecBit"));

            dokumenti.add(dokument);
        }

        res.close();
        statement.clearParameters();
        statement.close();
        conn.close();

        return dokumenti;
    }


    public static List<Rezervacija> getRezervacije(String proID) throws SQLException, IOException, ClassNotFoundException {
        List<Rezervacija> rezervacije = new ArrayList<>();

        Connection conn = Database.getConnection(null);
        try (Connection c = conn; PreparedStatement statement = conn.prepareStatement(GET_REZERVACIJE)) {
        statement.setString(1, proID);
        // The result set is not a try resource, but closing the statement also closes it, so an
        // exception in the loop still releases it.
        ResultSet res = statement.executeQuery();

        while (res.next()) {

            Rezervacija rez = new Rezervacija();
            rez.setNazivDok(res.getString("Dok"));
            rez.setBroj(res.getString("BrDok"));
            rez.setDatum(res.getDate("Datum"));
            rez.setPartner(res.getString("Naziv"));
            rez.setCena(res.getDouble("Cena"));
            rez.setRabat(res.getDouble("Rabat"));
            rez.setCenaSaRab(res.getDouble("VPCSRab"));
            rez.setKolicina(res.getDouble("Kol"));
            rez.setNapomena(res.getString("Napomena"));
            rez.setMagacin(res.getString("Mag"));

            rezervacije.add(rez);
        }

        statement.clearParameters();
        statement.close();
        res.close();
        conn.close();
        }

        return rezervacije;
    }

    public static void rezervisiDok(short rezervisan, long vID) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);

        // dbo.ecBitSet receives the current RAS, the number 8 and the rezervisan value. Its result
        // replaces RAS only for the row with this vID.
        try (Connection c = conn; PreparedStatement statement = conn.prepareStatement(REZERVISI)) {
        statement.setShort(1, rezervisan);
        statement.setLong(2, vID);
        statement.executeUpdate();

        statement.clearParameters();
        statement.close();
        conn.close();
        }
    }

    /**
     * Writes vozacID into the Vozac column of an existing row; no row is inserted, and a vID with
     * no row changes nothing.
     */
    public static void insertServiser(int vozacID, long vID) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);

        try (Connection c = conn; PreparedStatement statement = conn.prepareStatement(UPDATE_SERVISER)) {
        statement.setInt(1, vozacID);
        statement.setLong(2, vID);
        statement.executeUpdate();

        statement.clearParameters();
        statement.close();
        conn.close();
        }
    }


    /**
     * Stores zahtjev in ParDokBroj of the row with this vID, replacing any earlier value.
     */
    public static void insertZahtjev(String zahtjev, long vID) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);

        try (Connection c = conn; PreparedStatement statement = conn.prepareStatement(UPDATE_ZAHTJEV)) {
        statement.setString(1, zahtjev);
        statement.setLong(2, vID);
        statement.executeUpdate();

        statement.clearParameters();
        statement.close();
        conn.close();
        }
    }


    /**
     * Sets StanjeID of the row with this vID to id; a vID with no row changes nothing.
     */
    public static void insertStatus(int id, long vID) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);

        try (Connection c = conn; PreparedStatement statement = conn.prepareStatement(UPDATE_STATUS)) {
        statement.setInt(1, id);
        statement.setLong(2, vID);
        statement.executeUpdate();

        statement.clearParameters();
        statement.close();
        conn.close();
        }
    }

    public static List<Status> getStatusi(String vid) throws SQLException, IOException, ClassNotFoundException {
        List<Status> statusi = new ArrayList<>();
        // The placeholder with ID 0 and a white colour always comes first, so the list is never
        // empty even when the server returns no rows.
        Status pomStatus = new Status(0, "Izaberi", "#FFFFFF");
        statusi.add(pomStatus);

        try (Connection conn = Database.getConnection(null);
             PreparedStatement statement = conn.prepareStatement(GET_STATUS)) {
            statement.setString(1, "10414");
            statement.setString(2, vid);
            // The second IN value is an empty string, so rows whose VID is empty are returned
            // together with those matching vid.
            statement.setString(3, "");

            try (ResultSet res = statement.executeQuery()) {

                String color;

                while (res.next()) {
                    // A '#' is prefixed and letters are upper-cased, so ff8800 becomes #FF8800. A
                    // NULL vID3 makes toUpperCase throw NullPointerException.
                    color = "#" + res.getString("vID3").toUpperCase();
                    Status status = new Status(res.getInt("ID"), res.getString("Naziv"), color);
                    statusi.add(status);
                }
            }

            statement.clearParameters();
        }

        return statusi;
    }

    public static List<Dokument> getDokumenti() throws SQLException, IOException, ClassNotFoundException {
        List<Dokument> dokumenti = new ArrayList<>();

        try (Connection conn = Database.getConnection(null);
             PreparedStatement statement = conn.prepareStatement(GET_DOKUMENTI)) {
            statement.setString(1, "30510");
            statement.setString(2, "30600");
            statement.setString(3, "30219");
            statement.setString(4, "30602");
            statement.setString(5, "30110");
            statement.setString(6, "30210");
            statement.setString(7, "30820");
            statement.setString(8, "52222");
            statement.setString(9, "30220");
            statement.setString(10, "48000");
            statement.setString(11, "30520");

            try (ResultSet res = statement.executeQuery()) {

                String naziv;

                while (res.next()) {

                    // Any name containing II anywhere in the text gets the fixed label, so several
                    // such types would show the same name.
                    if (res.getString("Naziv").contains("II")) {
                        naziv = "Radni nalog progr.";
                    } else {
                        naziv = res.getString("Naziv");
                    }

                    // dtID 30820 is always treated as having Kartice
                    if (res.getString("dtID").equals("30820")) {
                        dokumenti.add(new Dokument(res.getString("dtID"), naziv, true));
                    } else {
                        // All other types take Kartice from the column through getBoolean, where a
                        // NULL reads as false.
                        dokumenti.add(new Dokument(res.getString("dtID"), naziv, res.getBoolean("Kartice")));
                    }
                }
            }

            statement.clearParameters();
        }

        return dokumenti;
    }
}
