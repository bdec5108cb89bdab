/*
 * Reads and writes article (Artikl) data in a SQL Server database through static JDBC methods.
 * Each method opens its own connection with Database.getConnection(null), binds parameters to one
 * of the SQL constants, maps the result rows onto Artikl, ArtiklMagacin or Grupa objects, and
 * closes the connection before returning. The queries cover stock and prices per warehouse (mID),
 * registry master data (Reg, RegExtra), best-selling and per-partner article lists, and commission
 * stock. The writes add, annotate, discount or delete document lines in UlazIzlazDetalj. Lines are
 * identified by the highest AutoID for a vID, so updateAvansRabat reaches the line
 * insertNovaStavka just reported only if no other line for that vID is added between the two
 * calls.
 */
package ec.net.prokontik.online.dao;

import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.ArtiklMagacin;
import ec.net.prokontik.online.models.Grupa;
import ec.net.prokontik.online.models.Magacin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds no instance state: every member is static and every call gets a fresh connection. Only
 * getStavkaPodaci is synchronized, so concurrent calls to that one method run one at a time on the
 * class lock, while all other methods run unserialized.
 */
public class ArtiklDAO {

    /**
     * Calls the procedure with seven positional parameters, bound by getStavkaPodaci in this
     * order: mID, vID, proID, date, parID, tipCijene, tipRabata.
     */
    private static final String GET_PODACI_WEB_STAVKA = "EXEC ecVratiPodatkeZaNovuStavku ?, ?, ?, ?, ?, ?, ?";
    /**
     * The scalar function takes the warehouse id first and the product id second, which is the
     * reverse of getDecimalnaMjesta's own parameter order. Its single value comes back under the
     * alias DecimalnaMjesta.
     */
    private static final String GET_DEC_MJESTO_OD_PROID = "SELECT [dbo].[ecVratiBrojDecMjestaZaProID] (?, ?) AS DecimalnaMjesta";
    /**
     * Returns every Reg row with a non-null BC. NULL edit and creation dates are replaced by 0
     * through ISNULL. Find gets a space plus the product's barcodes joined by commas: FOR XML PATH
     * builds ",111,222" and STUFF removes the first character. For example, Find "hammer" with
     * barcodes 111 and 222 becomes "hammer 111,222", and with no barcodes it becomes "hammer ".
     */
    private static final String GET_REG_ALL = "SELECT ProID, Naziv, JM, Sinonima, KratkiOpis, Grupa, Podgrupa, PodPodgrupa, Proizvodjac, DobID, SifraDob, "
            + "TipArtikla, Opis, SlikaPath, Uslo, Izaslo, " + "ecOsobine, Aktivan, KataloskiBroj, Tarifa, Carina, Akciza, "
            + "Pakovanje, Dimenzija, Omjer, Garancija, GrupaAID, CenaDob, " + "BC, AutoID, CenaFizicka, CenaPravna, CenaPravnaPos, "
            + "ISNULL(LastEditDate,0) AS LastEditDate, ISNULL(CreationDate,0) AS CreationDate, Find + ' ' +ISNULL(((SELECT  STUFF((SELECT ',' + BarCode FROM BarCod B WHERE b.ProID =Reg.Proid FOR XML PATH('')) ,1,1,'') AS Txt )),'') Find FROM Reg where BC is not null";
    /**
     * Takes every RegExtra row with no filter and no parameters; getRegExtra maps the columns by
     * these names.
     */
    private static final String GET_REG_EXTRA = "SELECT ProID, ecBit, StraniNaziv, ZemljaPorekla, MjestoUSkl, Sezona, "
            + "Akcija, ExtraRab, Marka, Reklamacija, OEM1, OEM2, InvBr, TarBr, MPC, GramPoJM, "
            + "Cm3, KomPoPak, PakPoPal, SezMinimum, SezOptimum, CarinskoNaziv, BrendId, ProIDAmb, mIDs, OsnovnaJM "
            + "FROM RegExtra";
    /**
     * Selects Reg rows whose LastEditDate is strictly later than the single parameter. Unlike
     * GET_REG_ALL, Find carries no barcodes and the dates are not wrapped in ISNULL, so they can
     * come back NULL.
     */
    private static final String GET_REG = "SELECT ProID, Naziv, JM, Sinonima, KratkiOpis, Grupa, Podgrupa, PodPodgrupa, Proizvodjac, DobID, SifraDob, "
            + "TipArtikla, Opis, SlikaPath, Uslo, Izaslo, " + "ecOsobine, Aktivan, KataloskiBroj, Tarifa, Carina, Akciza, "
            + "Pakovanje, Dimenzija, Omjer, Garancija, GrupaAID, CenaDob, " + "BC, AutoID, CenaFizicka, CenaPravna, CenaPravnaPos, "
            + "LastEditDate, CreationDate, Find FROM Reg " + "WHERE ProID IN (SELECT ProID FROM Reg WHERE LastEditDate > ?)";
    /**
     * Reads one warehouse from vRegistar with six parameters: mID, Aktivan, an exclusive lower
     * bound on Kol, lower bounds on Cena and Nabavna, and a TipArtikla value. A row passes if any
     * one of the last three conditions holds. Names over 50 characters are cut to 50 plus "...",
     * 53 characters in total. A KomPoPak of zero, a negative value or NULL becomes 1. SezMinimum
     * comes from the first matching Registar row, or 0 if there is none.
     */
    private static final String GET_ARTIKLI = "SELECT R.mID AS mID, R.ProID AS ProID, CASE WHEN LEN(R.Naziv)>50 THEN LEFT(R.Naziv,50)+'...' ELSE R.Naziv END AS Naziv, R.JM AS JM, R.Grupa AS Grupa, R.Podgrupa AS Podgrupa, "
            + "R.PodPodgrupa AS PodPodgrupa, R.Find AS Find, R.Kol AS Kol, R.Realna AS Realna, "
            + "R.Nabavna AS Nabavna,R.Cena AS Cena,R.CSaPor AS CSaPor, R.Tarifa AS Tarifa, R.Proizvodjac AS Proizvodjac, "
            + "CASE WHEN R.KomPoPak > 0 THEN R.KomPoPak ELSE 1 END KomPoPak, R.TipArtikla AS TipArtikla, "
            + "ISNULL((SELECT TOP 1 RS.SezMinimum FROM Registar RS WHERE RS.mID = R.mID AND RS.ProID = R.ProID), 0) AS SezMinimum FROM vRegistar R "
            + "WHERE R.mID=? AND Aktivan = ? AND R.Kol>? AND (R.Cena>? OR R.Nabavna>? OR TipArtikla = ?)";
    /**
     * Appended directly after GET_ARTIKLI's closing parenthesis, which T-SQL parses without a
     * space. It adds a seventh parameter that filters on Pro.LastEditDate.
     */
    private static final String GET_LAST_EDITED = "AND R.ProID IN (SELECT ProID FROM Pro WHERE LastEditDate > ?)";
    /**
     * Rezervisano is the sum of four reservation columns, each NULL counted as 0; for example,
     * Rezervisano 2, Porudzba 1, Servis 0 and Revers 3 give 6. The LEFT JOIN keeps products that
     * have no ecMagProRez row, and those get 0 in every reservation column. Only rows of one
     * warehouse with a positive price or positive stock are returned.
     */
    private static final String GET_PRO_OFFLINE_KOL_CIJENE = "SELECT DISTINCT Pro.mID, Pro.ProID, Pro.Kol, Pro.Cena, Pro.CSaPor, "
            + "ISNULL(PR.Rezervisano,0) + ISNULL(PR.Porudzba,0) + ISNULL(PR.Servis,0) + ISNULL(PR.Revers,0) AS Rezervisano, "
            + "ISNULL(PR.Slobodno,0) AS Slobodno, ISNULL(PR.Narudzba,0) AS Narudzba, ISNULL(PR.Porudzba,0) AS Porudzba, "
            + "ISNULL(PR.Reklamirano,0) AS Reklamirano, ISNULL(PR.Revers,0) AS Revers, ISNULL(PR.Servis,0) AS Servis, "
            + "Pro.LastEditDate, Pro.CreationDate " + "FROM Pro " + "LEFT JOIN ecMagProRez PR ON Pro.ProID = PR.ProID AND Pro.mID = PR.mID "
            + "WHERE (Pro.Cena>0 OR Pro.Kol>0) AND Pro.mID = ?";
    /**
     * Covers all warehouses at once, with no parameter, and keeps only rows with Cena > 0. It adds
     * cost, turnover, coefficient and minimum, optimum and maximum stock columns, each defaulting
     * to 0 through ISNULL.
     */
    private static final String GET_PROIZVODI_OFFLINE = "SELECT DISTINCT Pro.mID, Pro.ProID, Pro.Kol, Pro.Cena, Pro.CSaPor, "
            + "ISNULL(PR.Rezervisano,0) + ISNULL(PR.Porudzba,0) + ISNULL(PR.Servis,0) + ISNULL(PR.Revers,0) AS Rezervisano, "
            + "ISNULL(PR.Slobodno,0) AS Slobodno, ISNULL(PR.Narudzba,0) AS Narudzba, ISNULL(PR.Porudzba,0) AS Porudzba, "
            + "ISNULL(PR.Reklamirano,0) AS Reklamirano, ISNULL(PR.Revers,0) AS Revers, ISNULL(PR.Servis,0) AS Servis, "
            + "Pro.LastEditDate, Pro.CreationDate, ISNULL(PR.Nabavna,0) AS Nabavna, ISNULL(PR.Realna,0) AS Realna, "
            + "ISNULL(PR.Ulaz,0) AS Ulaz, ISNULL(PR.Izlaz,0) AS Izlaz, ISNULL(PR.Koef,0) AS Koef, "
            + "ISNULL(Pro.Minimum,0) AS Minimum, ISNULL(Pro.Optimum,0) AS Optimum, ISNULL(Pro.Maximum,0) AS Maximum, "
            + "ISNULL(Pro.SezMin, 0) AS SezMin, ISNULL(Pro.SezOpt, 0) AS SezOpt " + "FROM Pro "
            + "LEFT JOIN ecMagProRez PR ON Pro.ProID = PR.ProID AND Pro.mID = PR.mID WHERE Pro.Cena > 0";
    /**
     * SELECT * means every column getArtMag reads, including NazivMag, has to exist in
     * ecMagProRez.
     */
    private static final String GET_ARTIKL_MAGACINI = "SELECT * FROM ecMagProRez AS KolMulti WHERE KolMulti.PROID = ?";
    private static final String GET_STVARNA_KOL = "SELECT Kol FROM Pro WHERE ProID = ? AND mID = ?";
    private static final String GET_PODACI_KOMISIONO = "EXEC ecLagerKomisiono ?,?";
    /**
     * Returns the free and reserved quantities of one product in one warehouse. Reserved is summed
     * the same way as in GET_PRO_OFFLINE_KOL_CIJENE, and a KomPoPak that is not positive becomes
     * 1. Rows are further restricted by Aktivan = 1.
     */
    private static final String GET_LATEST = "SELECT ISNULL(PR.Rezervisano,0) + ISNULL(PR.Porudzba,0) + ISNULL(PR.Servis,0) + ISNULL(PR.Revers,0) AS Rezervisano, "
            + " ISNULL(PR.Slobodno,0) AS Slobodno, ISNULL(R.SezMinimum, 0) AS SezMinimum, CASE WHEN R.KomPoPak > 0 THEN R.KomPoPak ELSE 1 END KomPoPak "
            + " FROM ecMagProRez PR " + " LEFT JOIN Registar R ON R.mID = PR.mID AND R.ProID = PR.ProID "
            + " WHERE PR.mID = ? AND PR.ProID = ? AND Aktivan = 1";
    /**
     * TOP 1 has no ORDER BY, so if several EcINI rows share the module and key, which value is
     * read is not fixed.
     */
    private static final String GET_AVANSNI_RABAT = "SELECT TOP 1 Vrijednost FROM EcINI WHERE Modul = ? AND Kljuc = ?";
    /**
     * An aggregate without GROUP BY always yields one row. When the vID has no lines, that row
     * holds a NULL AutoID.
     */
    private static final String GET_AUTOID = "SELECT MAX(AutoID) AS AutoID FROM UlazIzlazDetalj WHERE vID = ?";
    private static final String INSERT_AVANS_RABAT = "UPDATE UlazIzlazDetalj SET AvansniRabat = ? WHERE AutoID = ?";
    private static final String DELETE_STAVKA = "DELETE FROM UlazIzlazDetalj WHERE AutoID = ?";
    private static final String GET_BARCODES = "SELECT BarCode FROM BarCod WHERE ProID = ?";
    private static final String GET_GRUPE = "SELECT AutoID, ParentID, Naziv FROM Grupa";
    private static final String GET_NAZIV_MAGAZINA = "SELECT naziv, kratkiNaziv FROM Magacin WHERE mid = ?";
    private static final String GET_NABAVNA_CIJENA = "SELECT nabavna FROM Pro WHERE ProID = ? AND mID = ?";
    /**
     * Twelve positional parameters, bound by insertNovaStavka; the last one is always passed as 0.
     */
    private static final String INSERT_NOVA_STAVKA = "EXEC ecInsertStavkuDokumenta ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";
    private static final String INSERT_STAVKA_NAPOMENA = "UPDATE UlazIzlazDetalj SET NapomenaD = ? WHERE AutoID = ?";
    /**
     * If the same product appears on several lines of one document, the query can match more than
     * one row, and the caller reads only the first returned.
     */
    private static final String GET_STAVKA_NAPOMENA = "SELECT NapomenaD FROM UlazIzlazDetalj WHERE vID = ? AND ProID = ?";
    /**
     * Counts UID rows per product under fixed filter values and keeps the 50 highest counts.
     * Parameter 1 selects the warehouse whose ecMagProRez stock is joined in. Rabat and the names
     * are in GROUP BY, so one product sold at two different discounts yields two rows, each with
     * its own count.
     */
    private static final String GET_NAJPRODAVANIJI_ARTIKLI = "SELECT TOP (50) UI.ProID,COUNT(UI.ProID) AS OrderCount,ecMag.Kol, ecMag.Slobodno, "
            + "ecMag.Rezervisano, ecMag.Cena, ecMag.CSaPor, UI.Rabat, ISNULL(R.Naziv,'') AS ProNaziv, SifJM.Naziv as JM "
            + "FROM UID UI LEFT JOIN Reg R on UI.ProID = R.ProID LEFT OUTER JOIN RegSif SifJM  ON SifJM.dtID = '10428' AND SifJM.ID = R.JM "
            + "LEFT OUTER JOIN ecMagProRez ecMag on ? = ecMag.mID AND UI.ProID = ecMag.ProID LEFT OUTER JOIN DokTip DT ON DT.dtID = UI.dtID "
            + "WHERE UI.Predznak = -1 AND UI.IsRobni = 1 AND UI.TipArtikla <> 4 AND DT.dgID IN (2)"
            + "GROUP BY UI.ProID,ecMag.Kol, ecMag.Slobodno,ecMag.Rezervisano, ecMag.Cena, ecMag.CSaPor, UI.Rabat, R.Naziv,SifJM.Naziv "
            + "ORDER BY OrderCount DESC";

    /**
     * Procedure call with five positional parameters; the constant is package-private.
     */
    static final String ecVRATI_CIJENOVNIK_ZA_PARTNERA = "EXEC ecVratiCjenovnikZaPartnera ?, ?, ?, ?, ? ";
    /**
     * Same as GET_NAJPRODAVANIJI_ARTIKLI, with a second parameter that limits the counted rows to
     * one partner (ParID).
     */
    static final String ev_VRATI_FAVORITES_ARTIKLE = "SELECT TOP (50) UI.ProID,COUNT(UI.ProID) AS OrderCount,ecMag.Kol, ecMag.Slobodno, " + " ecMag.Rezervisano, ecMag.Cena, ecMag.CSaPor, UI.Rabat, " + " ISNULL(R.Naziv,'') AS ProNaziv, SifJM.Naziv as JM " + " FROM UID UI "
            + " LEFT JOIN Reg R on UI.ProID = R.ProID " + " LEFT OUTER JOIN RegSif SifJM  ON SifJM.dtID = '10428' AND SifJM.ID = R.JM "
            + " LEFT OUTER JOIN ecMagProRez ecMag on ? = ecMag.mID AND UI.ProID = ecMag.ProID " + " LEFT OUTER JOIN DokTip DT ON DT.dtID = UI.dtID "
            + " WHERE UI.Predznak = -1 AND UI.IsRobni = 1 AND UI.TipArtikla <> 4 AND DT.dgID IN (2) and UI.ParID = ?" + " GROUP BY UI.ProID,ecMag.Kol, ecMag.Slobodno,ecMag.Rezervisano, ecMag.Cena, ecMag.CSaPor," + " UI.Rabat, R.Naziv,SifJM.Naziv " + " ORDER BY OrderCount DESC";

    /**
     * Loads stock, cost and min/max levels for every warehouse in one pass, one Artikl per result
     * row. Numeric NULLs are read as 0 by getDouble. The dates are read as java.sql.Date, whereas
     * getLastEditedKolCijene uses getTimestamp, which keeps the time of day.
     */
    public static ArrayList<Artikl> getProizvodiOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        ArrayList<Artikl> artikli = new ArrayList<Artikl>();

        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_PROIZVODI_OFFLINE);

        ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            Artikl a = new Artikl();

            a.setmId(rs.getInt("mID"));
            a.setProID(rs.getString("ProID"));
            // Stock goes into kolicinaLager here, not kolicina as in the per-warehouse methods.
            a.setKolicinaLager(rs.getDouble("Kol"));
            a.setNabavna(rs.getDouble("Nabavna"));
            a.setRealna(rs.getDouble("Realna"));
            a.setUslo(rs.getDouble("Ulaz"));
            a.setIzaslo(rs.getDouble("Izlaz"));
            a.setKoeficijent(rs.getDouble("Koef"));
            a.setMinimum(rs.getDouble("Minimum"));
            a.setOptimum(rs.getDouble("Optimum"));
            a.setMaximum(rs.getDouble("Maximum"));
            a.setSezMin(rs.getDouble("SezMin"));
            a.setSezOptimum(rs.getDouble("SezOpt"));
            // Cena and CSaPor land in vpc and mpc here, while the other readers store them in cena
            // and cenaSaPor.
            a.setVpc(rs.getDouble("Cena"));
            a.setMpc(rs.getDouble("CSaPor"));
            a.setRezervisano(rs.getDouble("Rezervisano"));
            a.setSlobodno(rs.getDouble("Slobodno"));
            a.setNarudzba(rs.getDouble("Narudzba"));
            a.setPorudzba(rs.getDouble("Porudzba"));
            a.setReklamirano(rs.getDouble("Reklamirano"));
            a.setRevers(rs.getDouble("Revers"));
            a.setServis(rs.getDouble("Servis"));

            a.setLastEditDate(rs.getDate("LastEditDate"));
            a.setCreationDate(rs.getDate("CreationDate"));

            artikli.add(a);
        }

        rs.close();
        ps.clearParameters();
        ps.close();
        connection.close();

        return artikli;

    }

    /**
     * Only mID and idPartnera reach the query. mID binds the warehouse in parameter 1, and
     * idPartnera binds ParID in parameter 2.
     */
    public static ArrayList<Artikl> getArtikliByPartner(int idPartnera, int mID, int takeTop, int idRadnika, int tipRabata)
            throws SQLException, IOException, ClassNotFoundException {
        ArrayList<Artikl> artikli = new ArrayList<Artikl>();
        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(ev_VRATI_FAVORITES_ARTIKLE);
        ps.setInt(2, idPartnera);
        ps.setInt(1, mID);
        ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            Artikl artikl = new Artikl();
            artikl.setNaziv(rs.getString("ProNaziv"));
            // The stock columns come from a LEFT OUTER JOIN. A product with no ecMagProRez row in
            // the warehouse gets 0 for Kol, Slobodno and Rezervisano.
            artikl.setKolicina(rs.getDouble("Kol"));
            artikl.setCena(rs.getDouble("Cena"));
            artikl.setCenaSaPor(rs.getDouble("CSaPor"));
            // Pdv is set to a fixed 0.17 rather than read from the query.
            artikl.setPdv(0.17);
            artikl.setJedMjere(rs.getString("JM"));
            artikl.setProID(rs.getString("ProID"));
            artikl.setRabat(rs.getDouble("Rabat"));
            artikl.setSlobodno(rs.getDouble("Slobodno"));
            artikl.setRezervisano(rs.getDouble("Rezervisano"));
            artikli.add(artikl);
        }
        rs.close();
        ps.clearParameters();
        ps.close();
        connection.close();
        return artikli;
    }

    /**
     * Returns up to 50 products by sale count under the fixed filters, with stock and price from
     * the given warehouse. Products with no stock row there get zeros.
     */
    public static ArrayList<Artikl> getNajprodavanijiArtikliByFirma(int mID) throws SQLException, IOException, ClassNotFoundException {
        ArrayList<Artikl> najprodavanijiArtikli = new ArrayList<Artikl>();
        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_NAJPRODAVANIJI_ARTIKLI);
        ps.setInt(1, mID);
        ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            Artikl artikl = new Artikl();

            artikl.setProID(rs.getString("ProID"));
            artikl.setNaziv(rs.getString("ProNaziv"));
            artikl.setKolicina(rs.getDouble("Kol"));
            artikl.setCena(rs.getDouble("Cena"));
            artikl.setCenaSaPor(rs.getDouble("CSaPor"));
            artikl.setPdv(0.17);
            artikl.setJedMjere(rs.getString("JM"));
            artikl.setProID(rs.getString("ProID"));
            artikl.setRabat(rs.getDouble("Rabat"));
            artikl.setSlobodno(rs.getDouble("Slobodno"));
            // Reserved is derived as stock minus free, ignoring the query's Rezervisano column.
            // For example, Kol 10 and Slobodno 7 give 3, and a product without a stock row gives 0
            // - 0 = 0.
            artikl.setRezervisano(artikl.getKolicina() - artikl.getSlobodno());
            najprodavanijiArtikli.add(artikl);
        }
        rs.close();
        ps.clearParameters();
        ps.close();
        connection.close();
        return najprodavanijiArtikli;
    }

    /**
     * Returns the Pro.Kol value for the product in the warehouse. If there is no row it returns
     * -1, so a caller can tell a missing product from zero stock; a NULL Kol reads as 0.
     */
    public static double getStvarnaKol(String idProizvoda, int magacinOznaka)
            throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {

        double kol = -1;
        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_STVARNA_KOL);
        ps.setString(1, idProizvoda);
        ps.setInt(2, magacinOznaka);

        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            kol = rs.getDouble("Kol");
        }
        rs.close();
        ps.clearParameters();
        ps.close();
        connection.close();
        return kol;
    }

    /**
     * Builds one ArtiklMagacin per ecMagProRez row of the product, pairing a fresh Artikl of
     * quantities and prices with a Magacin that holds only the name and mID. The list is empty
     * when the product is in no warehouse.
     */
    public static ArrayList<ArtiklMagacin> getArtMag(String proID)
            throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {

        ArrayList<ArtiklMagacin> artmags = new ArrayList<ArtiklMagacin>();

        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_ARTIKL_MAGACINI);
        ps.setString(1, proID);

        ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            Artikl a = new Artikl();

            a.setProID(rs.getString("ProID"));
            a.setCena(rs.getDouble("Cena"));
            a.setCenaSaPor(rs.getDouble("CSaPor"));
            a.setKolicina(rs.getDouble("Kol"));
            a.setRezervisano(rs.getDouble("Rezervisano"));
            a.setSlobodno(rs.getDouble("Slobodno"));
            a.setNarudzba(rs.getDouble("Narudzba"));
            a.setPorudzba(rs.getDouble("Porudzba"));
            a.setReklamirano(rs.getDouble("Reklamirano"));
            a.setRevers(rs.getDouble("Revers"));
            a.setServis(rs.getDouble("Servis"));

            Magacin m = new Magacin();
            m.setNaziv(rs.getString("NazivMag"));

            m.setmId(rs.getInt("mID"));

            ArtiklMagacin am = new ArtiklMagacin();
            am.setArtikl(a);
            am.setMagacin(m);

            artmags.add(am);
        }

        rs.close();
        ps.clearParameters();
        ps.close();
        connection.close();

        return artmags;
    }

    /**
     * Runs the commission procedure for the whole warehouse and partner, then scans the rows in
     * Java for the first ProID equal to proIdPARAM. The comparison is exact and case-sensitive. It
     * returns null if nothing matches.
     */
    public static Artikl getArtiklKomisiono(int mIdPARAM, String proIdPARAM, int parIdPARAM) throws FileNotFoundException, NullPointerException, SQLException, ClassNotFoundException, IOException {
        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_PODACI_KOMISIONO);
        ps.setInt(1, mIdPARAM);
        ps.setInt(2, parIdPARAM);

        ResultSet rs = ps.executeQuery();

        while (rs.next()) {

            // A row with a NULL ProID before the match makes getString return null and equals
            // throw NullPointerException.
            if (rs.getString("ProID").equals(proIdPARAM)) {

                Artikl a = new Artikl();
                a.setProID(proIdPARAM);
                // Kol is copied into both kolicina and slobodno, and Realna into both realna and
                // fakturna, so for commission stock the whole quantity counts as free.
                a.setKolicina(rs.getDouble("Kol"));
                a.setCena(rs.getDouble("ProdC"));
                a.setCenaSaPor(rs.getDouble("ProdCSaPor"));
                a.setPdv(rs.getDouble("Tarifa"));
                a.setUkupniRabat(rs.getDouble("Rabat"));
                a.setSlobodno(rs.getDouble("Kol"));
                a.setRealna(rs.getDouble("Realna"));
                a.setFakturna(rs.getDouble("Realna"));
                a.setDodatniRabat(rs.getDouble("PrenosRabat"));
                a.setAkcijskiRabat(rs.getDouble("AvansniRabat"));
                a.setKomPak(rs.getInt("KomPoPak"));

                // Everything is closed here before the early return. The close block after the
                // loop runs only when no row matched.
                ps.clearParameters();
                ps.close();
                rs.close();

                connection.close();

                return a;

            }

        }

        ps.clearParameters();
        ps.close();
        rs.close();

        connection.close();

        return null;

    }

    /**
     * Same selection as getArtikliByMID, narrowed to products whose Pro.LastEditDate is later than
     * date, given in epoch milliseconds. The try/finally closes the result set, statement and
     * connection even if binding or mapping throws.
     */
    public static ArrayList<Artikl> getLastEditedArticles(Magacin magacin, long date)
            throws FileNotFoundException, NullPointerException, SQLException, ClassNotFoundException, IOException {

        ArrayList<Artikl> artikli = new ArrayList<Artikl>();

        Connection connection = Database.getConnection(null);
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
        ps = connection.prepareStatement(GET_ARTIKLI.concat(GET_LAST_EDITED));
        ps.setInt(1, magacin.getmId());
        // Parameter 2 is Aktivan, so only active articles are returned.
        ps.setInt(2, 1);
        // A warehouse counts as "repromaterijal" if either name matches after toLowerCase. A NULL
        // name throws NullPointerException, except that kratkiNaziv is not read when naziv already
        // matches. In that case a row needs Kol > 0 and passes with Cena > -1, Nabavna > 0 or
        // TipArtikla 3: Kol 2, Cena 0, Tip 1 passes. Otherwise a row needs Kol > -1 and passes
        // with Cena > 0, Nabavna > -1 or TipArtikla 4: Kol 0, Cena 0, Nabavna 0 passes through
        // Nabavna.
        if (magacin.getNaziv().toLowerCase().equals("repromaterijal") || magacin.getKratkiNaziv().toLowerCase().equals("repromaterijal")) {
            ps.setDouble(3, 0);
            ps.setInt(4, -1);
            ps.setInt(5, 0);
            ps.setInt(6, 3);
        } else {
            ps.setDouble(3, -1);
            ps.setInt(4, 0);
            ps.setInt(5, -1);
            ps.setInt(6, 4);
        }
        // Binds the parameter added by GET_LAST_EDITED.
        ps.setTimestamp(7, new Timestamp(date));

        rs = ps.executeQuery();
        while (rs.next()) {
            Artikl a = new Artikl();
            a.setmId(rs.getInt("mID"));
            a.setProID(rs.getString("ProID"));
            a.setNaziv(rs.getString("Naziv"));
            a.setJedMjere(rs.getString("JM"));
            a.setGrupa(rs.getString("Grupa"));
            a.setPodgrupa(rs.getString("Podgrupa"));
            a.setPodPodgrupa(rs.getString("PodPodgrupa"));
            a.setTipArtikla(rs.getInt("TipArtikla"));
            a.setKolicinaLager(rs.getDouble("Kol"));
            a.setRealna(rs.getDouble("Realna"));
            // The query's Nabavna column is stored as fakturna.
            a.setFakturna(rs.getDouble("Nabavna"));
            a.setCena(rs.getDouble("Cena"));
            a.setCenaSaPor(rs.getDouble("CSaPor"));
            a.setPdv(rs.getDouble("Tarifa"));
            a.setFind(rs.getString("Find"));
            // SezMinimum, 0 when there is no Registar row, becomes limitKomerc.
            a.setLimitKomerc(rs.getDouble("SezMinimum"));
            a.setProizvodjac(rs.getInt("Proizvodjac"));
            a.setKomPak(rs.getInt("KomPoPak"));
            artikli.add(a);
        }

        ps.clearParameters();
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
            connection.close();
        }

        return artikli;

    }

    /**
     * Returns quantities, reservations and prices for every product of the warehouse with a
     * positive price or positive stock. Dates are read with getTimestamp, so the time of day is
     * kept.
     */
    public static ArrayList<Artikl> getLastEditedKolCijene(Magacin magacin, long date)
            throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {

        ArrayList<Artikl> kolCijene = new ArrayList<Artikl>();

        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_PRO_OFFLINE_KOL_CIJENE);
        ps.setInt(1, magacin.getmId());

        ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            Artikl a = new Artikl();

            a.setmId(rs.getInt("mID"));
            a.setProID(rs.getString("ProID"));
            a.setKolicina(rs.getDouble("Kol"));
            a.setCena(rs.getDouble("Cena"));
            a.setCenaSaPor(rs.getDouble("CSaPor"));
            a.setRezervisano(rs.getDouble("Rezervisano"));
            a.setSlobodno(rs.getDouble("Slobodno"));
            a.setNarudzba(rs.getDouble("Narudzba"));
            a.setPorudzba(rs.getDouble("Porudzba"));
            a.setReklamirano(rs.getDouble("Reklamirano"));
            a.setRevers(rs.getDouble("Revers"));
            a.setServis(rs.getDouble("Servis"));
            a.setLastEditDate(rs.getTimestamp("LastEditDate"));
            a.setCreationDate(rs.getTimestamp("CreationDate"));

            kolCijene.add(a);
        }

        ps.clearParameters();
        ps.close();
        rs.close();

        connection.close();
        return kolCijene;

    }

    /**
     * Reads the Reg master data of products edited after date, in epoch milliseconds, across the
     * whole registry. Rows with a NULL LastEditDate never satisfy the comparison and are left out.
     */
    public static ArrayList<Artikl> getLastEditedReg(Magacin magacin, long date) throws FileNotFoundException, NullPointerException, SQLException, ClassNotFoundException, IOException {

        ArrayList<Artikl> reg = new ArrayList<Artikl>();

        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_REG);

        ps.setTimestamp(1, new Timestamp(date));

        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            Artikl a = new Artikl();
            a.setProID(rs.getString("ProID"));
            a.setNaziv(rs.getString("Naziv"));
            a.setJedMjere(rs.getString("JM"));
            a.setSinonima(rs.getString("Sinonima"));
            a.setKratkiOpis(rs.getString("KratkiOpis"));
            a.setGrupa(rs.getString("Grupa"));
            a.setPodgrupa(rs.getString("Podgrupa"));
            a.setPodPodgrupa(rs.getString("PodPodgrupa"));
            a.setProizvodjac(rs.getInt("Proizvodjac"));
            a.setDobID(rs.getInt("DobID"));
            a.setSifraDob(rs.getString("SifraDob"));
            a.setTipArtikla(rs.getInt("TipArtikla"));
            a.setOpis(rs.getString("Opis"));
            a.setSlikaPath(rs.getString("SlikaPath"));
            a.setUslo(rs.getDouble("Uslo"));
            a.setIzaslo(rs.getDouble("Izaslo"));
            a.setEcOsobine(rs.getInt("ecOsobine"));
            a.setAktivan(rs.getInt("Aktivan"));
            a.setKataloskiBroj(rs.getString("KataloskiBroj"));
            a.setTarifa(rs.getString("Tarifa"));
            a.setCarina(rs.getDouble("Carina"));
            a.setAkciza(rs.getDouble("Akciza"));
            a.setPakovanje(rs.getString("Pakovanje"));
            a.setDimenzija(rs.getString("Dimenzija"));
            a.setOmjer(rs.getDouble("Omjer"));
            a.setGarancija(rs.getString("Garancija"));
            a.setGrupaAID(rs.getInt("GrupaAID"));
            a.setCenaDob(rs.getDouble("CenaDob"));
            a.setBc(rs.getString("BC"));
            a.setAutoId(rs.getInt("AutoID"));
            a.setCenaFizicka(rs.getDouble("CenaFizicka"));
            a.setCenaPravna(rs.getDouble("CenaPravna"));
            a.setCenaPravnaPos(rs.getDouble("CenaPravnaPos"));
            a.setLastEditDate(rs.getTimestamp("LastEditDate"));
            a.setCreationDate(rs.getTimestamp("CreationDate"));
            a.setFind(rs.getString("Find"));
            reg.add(a);
        }

        ps.clearParameters();
        ps.close();
        rs.close();

        connection.close();
        return reg;

    }

    /**
     * Only reads BarCod: it returns the product's barcodes each followed by a space, after a
     * leading space. For example, 111 and 222 give " 111 222 ", and no barcodes give " ". A NULL
     * BarCode is appended as the text "null".
     */
    public static String UpdateBarcodes(String proid) throws FileNotFoundException, NullPointerException, SQLException, ClassNotFoundException, IOException {
        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_BARCODES);

        ps.setString(1, proid);

        ResultSet rs = ps.executeQuery();
        String barcodes = " ";
        while (rs.next()) {
            barcodes = barcodes + rs.getString("BarCode") + " ";
        }
        ps.clearParameters();
        ps.close();
        rs.close();
        connection.close();
        return barcodes;
    }

    /**
     * Returns the flat AutoID/ParentID/Naziv list of every group; a NULL ParentID reads as 0
     * through getInt.
     */
    public static ArrayList<Grupa> getGrupe() throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        ArrayList<Grupa> grupe = new ArrayList<Grupa>();

        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_GRUPE);

        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            Grupa g = new Grupa(rs.getInt("AutoID"), rs.getInt("ParentID"), rs.getString("Naziv"));
            grupe.add(g);
        }
        ps.close();
        rs.close();
        connection.close();
        return grupe;
    }

    /**
     * Always returns a non-null Artikl. When the product has no active row in the warehouse, its
     * free, reserved, limit and pack fields keep their defaults.
     */
    public static Artikl getKolSlob(int mID, String proID) throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        Artikl a = new Artikl();

        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_LATEST);

        ps.setInt(1, mID);
        ps.setString(2, proID);

        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            a.setSlobodno(rs.getDouble("Slobodno"));
            a.setLimitKomerc(rs.getDouble("SezMinimum"));
            a.setRezervisano(rs.getDouble("Rezervisano"));
            a.setKomPak(rs.getInt("KomPoPak"));
        }

        ps.clearParameters();
        ps.close();
        rs.close();
        connection.close();

        return a;
    }

    /**
     * Reads the EcINI value for module "Avans" and key "Rabat", returning 0.0 when no such row
     * exists.
     */
    public static double getAvansniRabat() throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        double avansniRabat = 0.0;

        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_AVANSNI_RABAT);

        ps.setString(1, "Avans");
        ps.setString(2, "Rabat");

        ResultSet rs = ps.executeQuery();
        if (rs.next()) {
            avansniRabat = rs.getDouble("Vrijednost");
        }

        ps.clearParameters();
        ps.close();
        rs.close();
        connection.close();

        return avansniRabat;
    }

    /**
     * Sets the advance discount on the highest-AutoID line of document vID.
     */
    public static void updateAvansRabat(double avansniRabat, long vID) throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        Connection connection = Database.getConnection(null);

        PreparedStatement ps1 = connection.prepareStatement(GET_AUTOID);
        ps1.setLong(1, vID);

        ResultSet rs = ps1.executeQuery();
        long autoID = 0;
        // Because the MAX query always returns a row, a document with no lines yields a NULL read
        // as 0 here, and the update then addresses AutoID 0.
        if (rs.next()) {
            autoID = rs.getLong("AutoID");
        } else
            throw new SQLException();

        PreparedStatement ps2 = connection.prepareStatement(INSERT_AVANS_RABAT);
        ps2.setDouble(1, avansniRabat);
        ps2.setLong(2, autoID);

        ps2.executeUpdate();
        // Under JDBC, turning auto-commit on while a transaction is open commits it. So the update
        // is committed before close whether or not the connection started in auto-commit mode.
        connection.setAutoCommit(true);

        ps1.clearParameters();
        ps1.close();

        ps2.clearParameters();
        ps2.close();

        connection.close();
    }

    /**
     * Only the Artikl's AutoId is used. A non-existing AutoId deletes nothing and raises no error,
     * because the update count is not checked.
     */
    public static void deleteStavka(Artikl artikl) throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(DELETE_STAVKA);
        ps.setLong(1, artikl.getAutoId());
        ps.executeUpdate();

        ps.clearParameters();
        ps.close();
        connection.close();
    }

    /**
     * Inserts a document line through the procedure and returns the new line's AutoID. For a
     * "repromaterijal" warehouse, the caller's nabavna is replaced by Pro.nabavna of that product
     * and warehouse. For example, 12.5 passed with 10 stored sends 10, and 0 is sent if Pro has no
     * row. Any other warehouse, or an unknown mID, keeps the caller's value.
     */
    public static long insertNovaStavka(int vID, int mID, String proID, double kol, double cijena, double nabavna, double rabat, String napomena,
            double cijVeleprodajna, double cijMaloprodajna, double tarifa, double realna) throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        Connection connection = Database.getConnection(null);

        PreparedStatement psAutID1 = connection.prepareStatement(GET_NAZIV_MAGAZINA);
        psAutID1.setInt(1, mID);
        ResultSet rsAutID1 = psAutID1.executeQuery();

        String naziv, kratkiNaziv;
        if (rsAutID1.next()) {
            naziv = rsAutID1.getString("naziv");
            kratkiNaziv = rsAutID1.getString("kratkiNaziv");
        } else {
            // An unknown mID yields empty names, so the later toLowerCase calls work and the
            // warehouse is treated as an ordinary one. A stored NULL name would throw
            // NullPointerException instead.
            naziv = "";
            kratkiNaziv = "";
        }
        rsAutID1.close();

        double originNabavna = 0;
        if (naziv.toLowerCase().equals("repromaterijal") || kratkiNaziv.toLowerCase().equals("repromaterijal")) {
            PreparedStatement psNbv = connection.prepareStatement(GET_NABAVNA_CIJENA);
            psNbv.setString(1, proID);
            psNbv.setInt(2, mID);
            ResultSet rs1 = psNbv.executeQuery();

            if (rs1.next()) {
                originNabavna = rs1.getDouble("nabavna");
            }
            rs1.close();
        }
        PreparedStatement psInsert = connection.prepareStatement(INSERT_NOVA_STAVKA);
        psInsert.setInt(1, vID);
        psInsert.setString(2, proID);
        psInsert.setDouble(3, kol);
        psInsert.setDouble(4, cijena);
        // Repeats the warehouse test so parameter 5 gets either the looked-up cost or the caller's
        // nabavna.
        if (naziv.toLowerCase().equals("repromaterijal") || kratkiNaziv.toLowerCase().equals("repromaterijal"))
            psInsert.setDouble(5, originNabavna);
        else psInsert.setDouble(5, nabavna);
        psInsert.setDouble(6, rabat);
        psInsert.setString(7, napomena);
        psInsert.setDouble(8, cijVeleprodajna);
        psInsert.setDouble(9, cijMaloprodajna);
        psInsert.setDouble(10, tarifa);
        psInsert.setDouble(11, realna);
        psInsert.setInt(12, 0);

        psInsert.executeUpdate();

        // The new line is taken to be the one with the highest AutoID for the vID. If another line
        // for the same document is inserted between the two statements, that line's AutoID is
        // returned; with no lines at all, 0 is returned.
        PreparedStatement psAutID = connection.prepareStatement(GET_AUTOID);
        psAutID.setLong(1, vID);
        long autoID = 0;
        ResultSet rsAutID = psAutID.executeQuery();
        if (rsAutID.next()) {
            autoID = rsAutID.getLong("AutoID");
        }

        psInsert.clearParameters();
        psInsert.close();

        psAutID.clearParameters();
        psAutID.close();

        connection.close();
        return autoID;
    }

    /**
     * Overwrites NapomenaD of the line with this AutoID. A missing line changes nothing and raises
     * no error.
     */
    public static void InsertStavkaNapomena(long autoId, String napomena) throws SQLException, IOException, ClassNotFoundException {
        Connection connection = Database.getConnection(null);
        PreparedStatement psNapomena = connection.prepareStatement(INSERT_STAVKA_NAPOMENA);
        psNapomena.setString(1, napomena);
        psNapomena.setLong(2, autoId);
        psNapomena.executeUpdate();
        psNapomena.close();
        connection.close();
    }

    /**
     * Returns "" when no line matches, but null when a line exists whose NapomenaD is NULL.
     */
    public static String GetStavkaNapomena(int vId, String proId) throws SQLException, IOException, ClassNotFoundException {
        Connection connection = Database.getConnection(null);
        PreparedStatement stmt = connection.prepareStatement(GET_STAVKA_NAPOMENA);
        stmt.setInt(1, vId);
        stmt.setString(2, proId);
        ResultSet res = stmt.executeQuery();
        String result = "";

        if (res.next()) {
            result = res.getString("NapomenaD");
        }

        res.close();
        stmt.close();
        connection.close();

        return result;
    }

    /**
     * Fetches the price, discounts and stock for a new line from the procedure. Because the method
     * is static synchronized, concurrent calls in one JVM are serialized on the class lock. vDatum
     * is passed as a java.sql.Date built from its milliseconds, so a null vDatum throws
     * NullPointerException. The short type codes are widened by setInt. With no row, an empty
     * Artikl is returned.
     */
    public static synchronized Artikl getStavkaPodaci(int mID, int vID, String proID, Date vDatum, int parID, short tipCijene, short tipRabata)
            throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        Artikl a = new Artikl();

        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_PODACI_WEB_STAVKA);
        ps.setInt(1, mID);
        ps.setInt(2, vID);
        ps.setString(3, proID);
        ps.setDate(4, new java.sql.Date(vDatum.getTime()));
        ps.setInt(5, parID);
        ps.setInt(6, tipCijene);
        ps.setInt(7, tipRabata);

        ResultSet rs = ps.executeQuery();

        if (rs.next()) {
            a.setProID(rs.getString("ProID"));
            a.setKolicina(rs.getDouble("Kol"));
            a.setCena(rs.getDouble("ProdC"));
            a.setCenaSaPor(rs.getDouble("ProdCSaPor"));
            a.setPdv(rs.getDouble("Tarifa"));
            a.setRabat(rs.getDouble("Rabat"));
            a.setDodatniRabat(rs.getDouble("PrenosRabat"));
            a.setAkcijskiRabat(rs.getDouble("AvansniRabat"));
            a.setRezervisano(rs.getDouble("Rezervisano"));
            a.setSlobodno(rs.getDouble("Slobodno"));
            a.setLimitKomerc(rs.getDouble("SezMinimum"));
            a.setKomPak(rs.getInt("KomPoPak"));

            // The decimal-place count is fixed at 3 whenever a row is found, not looked up.
            a.setDecimalnaMjesta(3);
        }

        ps.clearParameters();
        ps.close();
        rs.close();

        connection.close();
        return a;
    }

    /**
     * Returns the decimal-place count of a product in a warehouse from the scalar function.
     */
    private static int getDecimalnaMjesta(String proId, int mId) throws SQLException, IOException, ClassNotFoundException {
        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_DEC_MJESTO_OD_PROID);
        ps.setInt(1, mId);
        ps.setString(2, proId);

        ResultSet rs = ps.executeQuery();
        // A SELECT of a scalar function without FROM yields exactly one row, so next() is not
        // checked; a NULL function result reads as 0.
        rs.next();

        int result = rs.getInt("DecimalnaMjesta");

        ps.clearParameters();
        ps.close();
        rs.close();
        connection.close();
        return result;
    }

    /**
     * Loads the whole registry (rows with a non-null BC), with Find extended by barcodes as built
     * in GET_REG_ALL. The dates are read as java.sql.Date.
     */
    public static ArrayList<Artikl> getReg() throws SQLException, IOException, ClassNotFoundException {
        ArrayList<Artikl> reg = new ArrayList<Artikl>();
        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_REG_ALL);

        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            Artikl a = new Artikl();
            a.setProID(rs.getString("ProID"));
            a.setNaziv(rs.getString("Naziv"));
            a.setJedMjere(rs.getString("JM"));
            a.setSinonima(rs.getString("Sinonima"));
            a.setKratkiOpis(rs.getString("KratkiOpis"));
            a.setGrupa(rs.getString("Grupa"));
            a.setPodgrupa(rs.getString("Podgrupa"));
            a.setPodPodgrupa(rs.getString("PodPodgrupa"));
            a.setProizvodjac(rs.getInt("Proizvodjac"));
            a.setDobID(rs.getInt("DobID"));
            a.setSifraDob(rs.getString("SifraDob"));
            a.setTipArtikla(rs.getInt("TipArtikla"));
            a.setOpis(rs.getString("Opis"));
            a.setSlikaPath(rs.getString("SlikaPath"));
            a.setUslo(rs.getDouble("Uslo"));
            a.setIzaslo(rs.getDouble("Izaslo"));
            a.setEcOsobine(rs.getInt("ecOsobine"));
            a.setAktivan(rs.getInt("Aktivan"));
            a.setKataloskiBroj(rs.getString("KataloskiBroj"));
            a.setTarifa(rs.getString("Tarifa"));
            a.setCarina(rs.getDouble("Carina"));
            a.setAkciza(rs.getDouble("Akciza"));
            a.setPakovanje(rs.getString("Pakovanje"));
            a.setDimenzija(rs.getString("Dimenzija"));
            a.setOmjer(rs.getDouble("Omjer"));
            a.setGarancija(rs.getString("Garancija"));
            a.setGrupaAID(rs.getInt("GrupaAID"));
            a.setCenaDob(rs.getDouble("CenaDob"));
            a.setBc(rs.getString("BC"));
            a.setAutoId(rs.getLong("AutoID"));
            a.setCenaFizicka(rs.getDouble("CenaFizicka"));
            a.setCenaPravna(rs.getDouble("CenaPravna"));
            a.setCenaPravnaPos(rs.getDouble("CenaPravnaPos"));
            a.setLastEditDate(rs.getDate("LastEditDate"));
            a.setCreationDate(rs.getDate("CreationDate"));
            a.setFind(rs.getString("Find"));
            reg.add(a);
        }

        rs.close();
        ps.clearParameters();
        ps.close();

        connection.close();
        return reg;

    }

    /**
     * Loads every RegExtra row into a separate Artikl that carries only the extra fields and the
     * ProID. A caller has to match these objects to the Reg data by ProID.
     */
    public static ArrayList<Artikl> getRegExtra() throws SQLException, IOException, ClassNotFoundException {
        ArrayList<Artikl> regExtra = new ArrayList<Artikl>();

        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_REG_EXTRA);
        ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            Artikl a = new Artikl();

            a.setProID(rs.getString("ProID"));
            a.setEcBit(rs.getInt("ecBit"));
            a.setStraniNaziv(rs.getString("StraniNaziv"));
            a.setZemljaPorekla(rs.getString("ZemljaPorekla"));
            a.setMjestoUskl(rs.getString("MjestoUSkl"));
            a.setSezona(rs.getInt("Sezona"));
            a.setAkcija(rs.getInt("Akcija"));
            a.setExtraRab(rs.getInt("ExtraRab"));
            a.setMarka(rs.getString("Marka"));
            a.setReklamacija(rs.getString("Reklamacija"));
            a.setOem1(rs.getString("OEM1"));
            a.setOem2(rs.getString("OEM2"));
            a.setInvBr(rs.getDouble("InvBr"));
            a.setTarBr(rs.getString("TarBr"));
            a.setMpc2(rs.getDouble("MPC"));
            a.setGramPoJM(rs.getDouble("GramPoJM"));
            a.setCm3(rs.getDouble("Cm3"));
            // This KomPoPak goes into komPoPak, a different setter from the setKomPak the
            // vRegistar readers use.
            a.setKomPoPak(rs.getInt("KomPoPak"));
            a.setPakPoPal(rs.getInt("PakPoPal"));
            a.setSezMin(rs.getDouble("SezMinimum"));
            a.setSezOptimum(rs.getDouble("SezOptimum"));
            a.setCarinskoNaziv(rs.getString("CarinskoNaziv"));
            a.setBrendId(rs.getInt("BrendId"));
            a.setProIdAmb(rs.getString("ProIDAmb"));
            a.setmIDs(rs.getString("mIDs"));
            a.setOsnovnaJM(rs.getString("OsnovnaJM"));

            regExtra.add(a);
        }

        rs.close();
        ps.clearParameters();
        ps.close();
        connection.close();

        return regExtra;
    }

    /**
     * Returns the active articles of one warehouse using the same parameter rules as
     * getLastEditedArticles, without the edit-date filter. SezMinimum is selected but not mapped
     * here.
     */
    public static ArrayList<Artikl> getArtikliByMID(Magacin magacin) throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        ArrayList<Artikl> artikli = new ArrayList<Artikl>();

        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_ARTIKLI);

        ps.setInt(1, magacin.getmId());
        ps.setInt(2, 1);
        if (magacin.getNaziv().toLowerCase().equals("repromaterijal") || magacin.getKratkiNaziv().toLowerCase().equals("repromaterijal")) {
            ps.setDouble(3, 0);
            ps.setInt(4, -1);
            ps.setInt(5, 0);
            ps.setInt(6, 3);
        } else {
            ps.setDouble(3, -1);
            ps.setInt(4, 0);
            ps.setInt(5, -1);
            ps.setInt(6, 4);
        }
        // Writes the SQL text, without the bound values, to standard output on every call.
        System.out.println("*******query for magacins: " + GET_ARTIKLI + "***************");
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            Artikl a = new Artikl();
            a.setmId(rs.getInt("mID"));
            a.setProID(rs.getString("ProID"));
            a.setNaziv(rs.getString("Naziv"));
            a.setJedMjere(rs.getString("JM"));
            a.setGrupa(rs.getString("Grupa"));
            a.setPodgrupa(rs.getString("Podgrupa"));
            a.setPodPodgrupa(rs.getString("PodPodgrupa"));
            a.setKolicinaLager(rs.getDouble("Kol"));
            a.setRealna(rs.getDouble("Realna"));
            a.setFakturna(rs.getDouble("Nabavna"));
            a.setTipArtikla(rs.getInt("TipArtikla"));
            a.setCena(rs.getDouble("Cena"));
            a.setCenaSaPor(rs.getDouble("CSaPor"));
            a.setPdv(rs.getDouble("Tarifa"));
            a.setFind(rs.getString("Find"));
            a.setProizvodjac(rs.getInt("Proizvodjac"));
            a.setKomPak(rs.getInt("KomPoPak"));
            artikli.add(a);
        }

        ps.clearParameters();
        ps.close();
        rs.close();
        connection.close();
        return artikli;

    }

}
