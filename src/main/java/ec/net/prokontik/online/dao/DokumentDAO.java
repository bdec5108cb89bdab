/*
 * Reads document types, reservations and statuses from the database, and writes single-column
 * changes to UlazIzlaz rows identified by vID. The Off readers take whole views without filters.
 * getDokumenti, getRezervacije and getStatusi filter by fixed or caller-supplied codes and reshape
 * values: renamed document names, a forced Kartice flag, hash-prefixed colors and a leading
 * placeholder status. Each of the four update methods binds a new value and a vID, runs one UPDATE
 * and returns nothing. The methods share no state beyond the SQL constants, so they can be called
 * in any order.
 */
package ec.net.prokontik.online.dao;

import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.Dokument;
import ec.net.prokontik.online.models.Rezervacija;
import ec.net.prokontik.online.models.Status;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static data-access helpers for documents, reservations and statuses; every method opens its own
 * connection and closes it before returning, and all but getDokumentiOff also close it when a
 * call throws.
 */
public class DokumentDAO {

    /**
     * Holds fourteen placeholders, which getDokumenti fills one to one with fixed dtID codes.
     * Adding a code means adding both a ? here and a setString call there; otherwise a parameter
     * stays unbound and the query fails.
     */
    private static final String GET_DOKUMENTI = "SELECT dtID, Naziv, Kartice FROM vDokumenti " +
            "WHERE dtID IN (?,?,?,?,?,?,?,?,?,?,?,?,?,?) ORDER BY dtID";

    /**
     * Unfiltered variant that also selects ecBit, which only getDokumentiOff copies into the
     * model.
     */
    private static final String GET_DOKUMENTI_OFF = "SELECT dtID, Naziv, Kartice, ecBit FROM vDokumenti";
    /**
     * ISNULL turns a missing Napomena into an empty string, so setNapomena never receives null
     * from this query. ProID is selected here, unlike in GET_REZERVACIJE, because rows for all
     * products come back together, sorted by mID and then Datum.
     */
    private static final String GET_REZERVACIJE_OFF = "SELECT Dok , ProID , BrDok , Datum , Naziv , Cena , " +
            "Rabat , VPCSRab , Kol , Mag , ISNULL(Napomena,'') AS Napomena FROM ecMagProRezPoPartnerima " +
            "ORDER BY mID, Datum";

    /**
     * Same columns minus ProID, filtered to the one product bound as the only parameter.
     */
    private static final String GET_REZERVACIJE = "SELECT Dok , BrDok, Datum, Naziv, Cena, " +
            "Rabat, VPCSRab, Kol, Mag, ISNULL(Napomena,'') AS Napomena FROM ecMagProRezPoPartnerima " +
            "WHERE ProID = ? ORDER BY mID, Datum";

    /**
     * RAS is replaced by whatever dbo.ecBitSet returns for the old RAS, the constant 8 and the
     * bound value. Only the row whose vID matches is touched.
     */
    private static final String REZERVISI = "UPDATE UlazIzlaz SET RAS = dbo.ecBitSet(RAS, 8, ?)" +
            " WHERE vID = ?";

    private static final String UPDATE_SERVISER = "UPDATE UlazIzlaz SET Vozac = ?" +
            " WHERE vID = ?";

    /**
     * The CAST makes ID sort numerically, so ID '10' comes after '9' rather than before '2'.
     */
    private static final String GET_STATUS = "SELECT ID, Naziv, vID3 FROM RegSif " +
            "WHERE dtID = ? AND VID IN (?,?) ORDER BY CAST(ID AS Integer)";

    private static final String UPDATE_STATUS = "UPDATE UlazIzlaz SET StanjeID = ?" +
            " WHERE vID = ?";


    private static final String UPDATE_ZAHTJEV = "UPDATE UlazIzlaz SET ParDokBroj = ?" +
            " WHERE vID = ?";

    /**
     * Loads every reservation row for all products and copies ProID, so callers can tell the rows
     * apart.
     */
    public static List<Rezervacija> getRezervacijeOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {

        List<Rezervacija> rezervacije = new ArrayList<>();
        Connection con = null;
        con = Database.getConnection(null);

        // The connection, statement and result set are all resources here, so they close even if
        // mapping a row throws. The explicit closes below run only on success, and the automatic
        // close that follows is a no-op on objects already closed, as JDBC defines.
        try (Connection c = con; PreparedStatement statement = con.prepareStatement(GET_REZERVACIJE_OFF);
             ResultSet resultSet = statement.executeQuery()) {

        while (resultSet.next()) {
            Rezervacija rezervacija = new Rezervacija();
            rezervacija.setProID(resultSet.getString("ProID"));
            rezervacija.setNazivDok(resultSet.getString("Dok"));
            rezervacija.setBroj(resultSet.getString("BrDok"));
            rezervacija.setDatum(resultSet.getDate("Datum"));
            rezervacija.setPartner(resultSet.getString("Naziv"));
            rezervacija.setCena(resultSet.getDouble("Cena"));
            rezervacija.setRabat(resultSet.getDouble("Rabat"));
            rezervacija.setCenaSaRab(resultSet.getDouble("VPCSRab"));
            rezervacija.setKolicina(resultSet.getDouble("Kol"));
            rezervacija.setNapomena(resultSet.getString("Napomena"));
            rezervacija.setMagacin(resultSet.getString("Mag"));

            rezervacije.add(rezervacija);
        }

        resultSet.close();
        statement.clearParameters();
        statement.close();
        con.close();
        }

        return rezervacije;
    }

    /**
     * Reads every row of vDokumenti, including ecBit, with no code filter and no renaming, unlike
     * getDokumenti.
     */
    public static List<Dokument> getDokumentiOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {

        List<Dokument> dokumenti = new ArrayList<>();
        Connection con = null;
        con = Database.getConnection(null);

        PreparedStatement statement = con.prepareStatement(GET_DOKUMENTI_OFF);
        ResultSet resultSet = statement.executeQuery();

        while (resultSet.next()) {
            Dokument dokument = new Dokument();
            dokument.setDtID(resultSet.getString("dtID"));
            dokument.setNaziv(resultSet.getString("Naziv"));

            // getShort yields 0 for SQL NULL, so only a stored 1 sets Kartice; 0, NULL or 2 all
            // give false.
            if (resultSet.getShort("Kartice") == 1) {
                dokument.setKartice(true);
            } else {
                dokument.setKartice(false);
            }

            dokument.setEcBit(resultSet.getLong("ecBit"));

            dokumenti.add(dokument);
        }

        resultSet.close();
        statement.clearParameters();
        statement.close();
        con.close();

        return dokumenti;
    }

    /**
     * ProID is bound as the only parameter. The ProID field of each Rezervacija is left unset,
     * since every row matches the caller's value.
     */
    public static List<Rezervacija> getRezervacije(String ProID) throws SQLException, IOException, ClassNotFoundException {

        List<Rezervacija> rezervacije = new ArrayList<>();
        Connection con = Database.getConnection(null);

        // Only the connection and statement are try-with-resources. The result set opened inside
        // is closed when its statement closes, as JDBC requires, so it is released on failure too.
        try (Connection c = con; PreparedStatement statement = con.prepareStatement(GET_REZERVACIJE)) {
        statement.setString(1, ProID);
        ResultSet resultSet = statement.executeQuery();

        while (resultSet.next()) {
            Rezervacija rezervacija = new Rezervacija();
            rezervacija.setNazivDok(resultSet.getString("Dok"));
            rezervacija.setBroj(resultSet.getString("BrDok"));
            rezervacija.setDatum(resultSet.getDate("Datum"));
            rezervacija.setPartner(resultSet.getString("Naziv"));
            rezervacija.setCena(resultSet.getDouble("Cena"));
            rezervacija.setRabat(resultSet.getDouble("Rabat"));
            rezervacija.setCenaSaRab(resultSet.getDouble("VPCSRab"));
            rezervacija.setKolicina(resultSet.getDouble("Kol"));
            rezervacija.setNapomena(resultSet.getString("Napomena"));
            rezervacija.setMagacin(resultSet.getString("Mag"));

            rezervacije.add(rezervacija);

        }

        statement.clearParameters();
        statement.close();
        // Closing the result set after its statement has no further effect, because closing the
        // statement already closed it.
        resultSet.close();
        con.close();
        }

        return rezervacije;
    }

    /**
     * Sets the reservation value of one UlazIzlaz row through REZERVISI. rezervisan is passed
     * straight to dbo.ecBitSet, so which values are accepted depends on that function.
     */
    public static void rezervisiDok(short rezervisan, long vID) throws SQLException, IOException, ClassNotFoundException {

        Connection con = Database.getConnection(null);

        try (Connection c = con; PreparedStatement statement = con.prepareStatement(REZERVISI)) {
        statement.setShort(1, rezervisan);
        statement.setLong(2, vID);
        statement.executeUpdate();

        statement.clearParameters();
        statement.close();
        con.close();
        }
    }

    /**
     * Writes sifPartResponsdID into the Vozac column of the row with vID. This runs an UPDATE, so
     * nothing is inserted and nothing changes when no row has that vID.
     */
    public static void insertServiser(int sifPartResponsdID, long vID) throws SQLException, IOException, ClassNotFoundException {

        Connection con = Database.getConnection(null);

        try (Connection c = con; PreparedStatement statement = con.prepareStatement(UPDATE_SERVISER)) {
        statement.setInt(1, sifPartResponsdID);
        statement.setLong(2, vID);
        statement.executeUpdate();

        statement.clearParameters();
        statement.close();
        con.close();
        }
    }

    /**
     * Stores zahtjev in ParDokBroj of the row with vID. Like the other updates, it returns nothing
     * and does not report how many rows changed.
     */
    public static void insertZahtjev(String zahtjev, long vID) throws SQLException, IOException, ClassNotFoundException {

        Connection con = Database.getConnection(null);

        try (Connection c = con; PreparedStatement statement = con.prepareStatement(UPDATE_ZAHTJEV)) {
        statement.setString(1, zahtjev);
        statement.setLong(2, vID);
        statement.executeUpdate();

        statement.clearParameters();
        statement.close();
        con.close();
        }
    }

    /**
     * Writes statusID into StanjeID of the row with vID. A value of 0, the same ID as the
     * placeholder getStatusi adds, is stored as given.
     */
    public static void insertStatus(int statusID, long vID) throws SQLException, IOException, ClassNotFoundException {

        Connection con = Database.getConnection(null);

        try (Connection c = con; PreparedStatement statement = con.prepareStatement(UPDATE_STATUS)) {
        statement.setInt(1, statusID);
        statement.setLong(2, vID);
        statement.executeUpdate();

        statement.clearParameters();
        statement.close();
        con.close();
        }
    }

    /**
     * Builds a list for choosing a status. The first entry is always the placeholder 'Izaberi'
     * with ID 0 and white color, followed by database rows in numeric ID order, so the list is
     * never empty even when the query finds nothing.
     */
    public static List<Status> getStatusi(String dtID) throws SQLException, IOException, ClassNotFoundException {

        List<Status> list = new ArrayList<>();

        list.add(new Status(0, "Izaberi", "#FFFFFF"));

        Connection con = Database.getConnection(null);
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
        statement = con.prepareStatement(GET_STATUS);
        // The dtID filter is fixed at "10414", and the third parameter is an empty string, so rows
        // whose VID is empty are returned alongside those matching dtID.
        statement.setString(1, "10414");
        statement.setString(2,  dtID);
        statement.setString(3,  "");
        resultSet = statement.executeQuery();

        Status status;

        while (resultSet.next()) {

            // The color is '#' followed by vID3 in upper case; for example, vID3 'ff8800' becomes
            // '#FF8800'.
            String color = "#";
            color += (resultSet.getString("vID3").toUpperCase());

            status = new Status(resultSet.getInt("ID"), resultSet.getString("Naziv"), color);

            list.add(status);
        }

        statement.clearParameters();
        } finally {
            // Each object is closed only if it was created, so a failing prepareStatement still
            // leaves the connection closed.
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
            con.close();
        }

        return list;
    }

    /**
     * Returns the fourteen fixed document types bound below, ordered by dtID. A code with no row
     * in vDokumenti is simply absent from the list.
     */
    public static List<Dokument> getDokumenti() throws SQLException, IOException, ClassNotFoundException {

        List<Dokument> list = new ArrayList<>();
        Connection con = Database.getConnection(null);
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
        statement = con.prepareStatement(GET_DOKUMENTI);

        // Each setString fills one ? of GET_DOKUMENTI, in order from 1 to 14.
        statement.setString(1, "30510");
        statement.setString(2, "30600");
        statement.setString(3, "30219");
        statement.setString(4, "30602");
        statement.setString(5, "30110");
        statement.setString(6, "30210");
        statement.setString(7, "30820");
        statement.setString(8, "52222");
        statement.setString(9, "30220");
        statement.setString(10,"48000");
        statement.setString(11,"30520");
        statement.setString(12,"30225");
        statement.setString(13,"52225");
        statement.setString(14,"30130");

        resultSet = statement.executeQuery();

        while (resultSet.next()) {
            String naziv;
            // Any name containing 'II' anywhere is replaced by 'Radni nalog progr.'; all other
            // names are kept as stored.
            if (resultSet.getString("Naziv").contains("II")) {
                naziv = "Radni nalog progr.";
            } else {
                naziv = resultSet.getString("Naziv");
            }

            Dokument dokument;

            // For dtID 30820, Kartice is forced to true whatever the column holds. Every other
            // type uses getBoolean, which gives false for NULL.
            if (resultSet.getString("dtID").equals("30820")) {
                dokument = new Dokument(resultSet.getString("dtID"), naziv, true);
            } else {
                dokument = new Dokument(resultSet.getString("dtID"), naziv, resultSet.getBoolean("Kartice"));
            }

            list.add(dokument);
        }

        statement.clearParameters();
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
            con.close();
        }

        return list;
    }
}
