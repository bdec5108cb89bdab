/*
 * Static data-access helpers that read articles, stock levels, prices, groups and barcodes from a
 * relational database and write document line items. Each method opens its own connection with
 * Database.getConnection(null), runs one or a few prepared statements or stored procedures, copies
 * result columns by name onto Artikl setters (or Grupa, Magacin, ArtiklMagacin), and closes the
 * connection before returning normally. Three methods treat a warehouse whose name or short name
 * is "repromaterijal", compared case-insensitively, differently: getLastEditedArticles and
 * getArtikliByMID use other filter bounds, and insertNovaStavka takes the purchase price from Pro.
 * Adding a line item runs in a fixed order: insertNovaStavka calls the insert procedure and then
 * reads the highest AutoID for the document. updateAvansRabat uses the same lookup to patch that
 * row.
 */
package ec.net.prokontik.offline.dao;

import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.ArtiklMagacin;
import ec.net.prokontik.offline.models.Grupa;
import ec.net.prokontik.offline.models.Magacin;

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
 * Has no instance state: everything is a static SQL constant or a static method, so callers use it
 * without creating an instance.
 */
public class ArtiklDAO {

    /**
     * Reads stock and prices for every warehouse at once, with no placeholder. Only rows with a
     * positive Cena are kept. Rezervisano adds four reservation columns, each NULL counted as 0,
     * so 2 reserved, 1 ordered, 0 in service and a missing revers value give 3. The LEFT JOIN
     * keeps a Pro row with no ecMagProRez match, with all its ISNULL columns at 0.
     */
    private static final String GET_PROIZVODI_OFFLINE = "SELECT DISTINCT Pro.mID, Pro.ProID, Pro.Kol, Pro.Cena, Pro.CSaPor, " +
            "ISNULL(PR.Rezervisano,0) + ISNULL(PR.Porudzba,0) + ISNULL(PR.Servis,0) + ISNULL(PR.Revers,0) AS Rezervisano, " +
            "ISNULL(PR.Slobodno,0) AS Slobodno, ISNULL(PR.Narudzba,0) AS Narudzba, " +
            "ISNULL(PR.Porudzba,0) AS Porudzba, ISNULL(PR.Reklamirano,0) AS Reklamirano, ISNULL(PR.Revers,0) AS Revers, " +
            "ISNULL(PR.Servis,0) AS Servis, Pro.LastEditDate, Pro.CreationDate, ISNULL(PR.Nabavna,0) AS Nabavna, ISNULL(PR.Realna,0) AS Realna, ISNULL(PR.Ulaz,0) AS Ulaz, ISNULL(PR.Izlaz,0) AS Izlaz, ISNULL(PR.Koef,0) AS Koef, " +
            "ISNULL(Pro.Minimum,0) AS Minimum, ISNULL(Pro.Optimum,0) AS Optimum, ISNULL(Pro.Maximum,0) AS Maximum, ISNULL(Pro.SezMin, 0) AS SezMin, ISNULL(Pro.SezOpt, 0) AS SezOpt " +
            "FROM Pro " +
            "LEFT JOIN ecMagProRez PR ON Pro.ProID = PR.ProID AND Pro.mID = PR.mID " +
            "WHERE Pro.Cena > 0";

    /**
     * Six placeholders in order: warehouse id, Aktivan, lower bound on Kol, lower bounds on Cena
     * and Nabavna, and a TipArtikla that lets an article through even when neither price bound
     * holds. Names longer than 50 characters are cut to 50 and get '...', so a 60-character name
     * becomes 53 characters. A KomPoPak of 0 or below is reported as 1. SezMinimum is the first
     * matching Registar row, or 0 when there is none.
     */
    private static final String GET_ARTIKLI = "SELECT R.mID AS mID, R.ProID AS ProID, " +
            "CASE WHEN LEN(R.Naziv)>50 THEN LEFT(R.Naziv,50)+'...' ELSE R.Naziv END AS Naziv, R.JM AS JM, R.Grupa AS Grupa, R.Podgrupa AS Podgrupa, R.PodPodgrupa AS PodPodgrupa, R.Find AS Find, " +
            "R.Kol AS Kol, R.Realna AS Realna, R.Nabavna AS Nabavna,R.Cena AS Cena,R.CSaPor AS CSaPor, R.Tarifa AS Tarifa, R.Proizvodjac AS Proizvodjac, " +
            "CASE WHEN R.KomPoPak > 0 THEN R.KomPoPak ELSE 1 END KomPoPak, R.TipArtikla AS TipArtikla, " +
            "ISNULL((SELECT TOP 1 RS.SezMinimum FROM Registar RS WHERE RS.mID = R.mID AND RS.ProID = R.ProID), 0) AS SezMinimum " +
            "FROM vRegistar R " +
            "WHERE R.mID=? AND Aktivan = ? AND R.Kol>? AND (R.Cena>? OR R.Nabavna>? OR TipArtikla = ?)";

    /**
     * Placeholder 1 is the warehouse id used in the stock join and placeholder 2 is the partner.
     * Counts a partner's UID rows with Predznak -1, IsRobni 1, TipArtikla other than 4 and
     * document group 2, then keeps the 50 highest counts. Because Rabat and the stock columns are
     * also grouped, one ProID can appear on several rows when its rows carry different Rabat
     * values.
     */
    static final String ev_VRATI_FAVORITES_ARTIKLE = "SELECT TOP (50) UI.ProID,COUNT(UI.ProID) AS OrderCount,ecMag.Kol, ecMag.Slobodno,  ecMag.Rezervisano, ecMag.Cena, ecMag.CSaPor, UI.Rabat,  ISNULL(R.Naziv,'') AS ProNaziv, SifJM.Naziv as JM  FROM UID UI  LEFT JOIN Reg R on UI.ProID = R.ProID  LEFT OUTER JOIN RegSif SifJM  ON SifJM.dtID = '10428' AND SifJM.ID = R.JM  LEFT OUTER JOIN ecMagProRez ecMag on ? = ecMag.mID AND UI.ProID = ecMag.ProID  LEFT OUTER JOIN DokTip DT ON DT.dtID = UI.dtID  WHERE UI.Predznak = -1 AND UI.IsRobni = 1 AND UI.TipArtikla <> 4 AND DT.dgID IN (2) and UI.ParID = ? GROUP BY UI.ProID,ecMag.Kol, ecMag.Slobodno,ecMag.Rezervisano, ecMag.Cena, ecMag.CSaPor, UI.Rabat, R.Naziv,SifJM.Naziv  ORDER BY OrderCount DESC";
    /**
     * Used only for the repromaterijal branch of insertNovaStavka: placeholder 1 is the article,
     * placeholder 2 the warehouse.
     */
    private static final String GET_NABAVNA_CIJENA = "SELECT nabavna FROM Pro WHERE ProID = ? AND mID = ?";
    /**
     * One row per barcode of an article; UpdateBarcodes concatenates them.
     */
    private static final String GET_BARCODES = "SELECT BarCode FROM BarCod WHERE ProID = ?";
    private static final String GET_GRUPE = "SELECT AutoID, ParentID, Naziv FROM Grupa";

    /**
     * Looked up by insertNovaStavka so it can decide whether the repromaterijal rule applies.
     */
    private static final String GET_NAZIV_MAGAZINA = "SELECT naziv, kratkiNaziv FROM Magacin WHERE mid = ?";

    /**
     * Placeholders: warehouse id, then article id. Rezervisano is built from the same four-column
     * sum as the offline query. KomPoPak is raised to 1 when it is not positive.
     */
    private static final String GET_LATEST = "SELECT " +
            "ISNULL(PR.Rezervisano,0) + ISNULL(PR.Porudzba,0) + ISNULL(PR.Servis,0) + ISNULL(PR.Revers,0) AS Rezervisano, " +
            " ISNULL(PR.Slobodno,0) AS Slobodno, ISNULL(R.SezMinimum, 0) AS SezMinimum, " +
            "CASE WHEN R.KomPoPak > 0 THEN R.KomPoPak ELSE 1 END KomPoPak " +
            " FROM ecMagProRez PR " +
            " LEFT JOIN Registar R ON R.mID = PR.mID AND R.ProID = PR.ProID " +
            " WHERE PR.mID = ? AND PR.ProID = ? AND Aktivan = 1";

    /**
     * Placeholders are module and key; getAvansniRabat binds "Avans" and "Rabat".
     */
    private static final String GET_AVANSNI_RABAT = "SELECT TOP 1 Vrijednost FROM EcINI " +
            "WHERE Modul = ? AND Kljuc = ?";

    /**
     * Five-argument procedure call; no method in this class runs it.
     */
    static final String ecVRATI_CIJENOVNIK_ZA_PARTNERA = "EXEC ecVratiCjenovnikZaPartnera ?, ?, ?, ?, ? ";

    /**
     * Raw Pro quantity for one article in one warehouse; getStvarnaKol reports -1 when the row is
     * absent.
     */
    private static final String GET_STVARNA_KOL = "SELECT Kol FROM Pro WHERE ProID = ? AND mID = ?";

    /**
     * The procedure takes warehouse id and partner id and returns rows for many articles;
     * getArtiklKomisiono filters them by ProID in Java.
     */
    private static final String GET_PODACI_KOMISIONO = "EXEC ecLagerKomisiono ?,?";

    /**
     * SELECT * means the mapping in getArtMag depends on ecMagProRez exposing every column it
     * reads, including NazivMag and mID.
     */
    private static final String GET_ARTIKL_MAGACINI = "SELECT * FROM ecMagProRez AS KolMulti WHERE KolMulti.PROID = ?";

    /**
     * Same ranking as the partner favourites query, with no partner filter. The single placeholder
     * is the warehouse id for the stock join.
     */
    private static final String GET_NAJPRODAVANIJI_ARTIKLI = "SELECT TOP (50) UI.ProID,COUNT(UI.ProID) AS OrderCount,ecMag.Kol, ecMag.Slobodno, " +
            "ecMag.Rezervisano, ecMag.Cena, ecMag.CSaPor, UI.Rabat, ISNULL(R.Naziv,'') AS ProNaziv, SifJM.Naziv as JM " +
            "FROM UID UI " +
            "LEFT JOIN Reg R on UI.ProID = R.ProID " +
            "LEFT OUTER JOIN RegSif SifJM " +
            " ON SifJM.dtID = '10428' AND SifJM.ID = R.JM " +
            "LEFT OUTER JOIN ecMagProRez ecMag on ? = ecMag.mID AND UI.ProID = ecMag.ProID " +
            "LEFT OUTER JOIN DokTip DT ON DT.dtID = UI.dtID " +
            "WHERE UI.Predznak = -1 AND UI.IsRobni = 1 AND UI.TipArtikla <> 4 AND DT.dgID IN (2)" +
            "GROUP BY UI.ProID,ecMag.Kol, ecMag.Slobodno,ecMag.Rezervisano, ecMag.Cena, ecMag.CSaPor, UI.Rabat, R.Naziv,SifJM.Naziv " +
            "ORDER BY OrderCount DESC";

    /**
     * Placeholder is a timestamp; returns Reg rows whose LastEditDate is later than it.
     */
    private static final String GET_REG = "SELECT ProID, Naziv, JM, Sinonima, KratkiOpis, Grupa, Podgrupa, PodPodgrupa, Proizvodjac, DobID, SifraDob, TipArtikla, " +
            "Opis, SlikaPath, Uslo, Izaslo, ecOsobine, Aktivan, KataloskiBroj, Tarifa, Carina, Akciza, Pakovanje, Dimenzija, Omjer, Garancija, GrupaAID, " +
            "CenaDob, BC, AutoID, CenaFizicka, CenaPravna, CenaPravnaPos, LastEditDate, CreationDate, Find FROM Reg WHERE ProID IN (SELECT ProID FROM Reg WHERE LastEditDate > ?)";

    /**
     * Takes no parameters and returns only Reg rows with a non-null BC. Missing dates become the
     * datetime value 0 instead of NULL. Find gets a space and a comma-separated list of the
     * article's barcodes appended; STUFF removes the leading comma. For example, Find 'abc' with
     * barcodes 111 and 222 gives 'abc 111,222'.
     */
    private static final String GET_REG_ALL = "SELECT ProID, Naziv, JM, Sinonima, KratkiOpis, Grupa, Podgrupa, PodPodgrupa, Proizvodjac, DobID, SifraDob, TipArtikla, " +
            "Opis, SlikaPath, Uslo, Izaslo, ecOsobine, Aktivan, KataloskiBroj, Tarifa, Carina, Akciza, Pakovanje, Dimenzija, Omjer, Garancija, GrupaAID, " +
            "CenaDob, BC, AutoID, CenaFizicka, CenaPravna, CenaPravnaPos, ISNULL(LastEditDate,0) AS LastEditDate, ISNULL(CreationDate,0) AS CreationDate, " +
            "Find + ' ' +ISNULL(((SELECT  STUFF((SELECT ',' + BarCode FROM BarCod B WHERE b.ProID =Reg.Proid FOR XML PATH('')) ,1,1,'') AS Txt )),'') Find FROM Reg where BC is not null";

    /**
     * Reads the whole RegExtra table with no filter; getRegExtra maps each row onto an Artikl that
     * carries only these columns.
     */
    private static final String GET_REG_EXTRA = "SELECT ProID, ecBit, StraniNaziv, ZemljaPorekla, MjestoUSkl, Sezona, Akcija, ExtraRab, Marka, " +
            "Reklamacija, OEM1, OEM2, InvBr, TarBr, MPC, GramPoJM, Cm3, KomPoPak, PakPoPal, SezMinimum, SezOptimum, CarinskoNaziv, BrendId, ProIDAmb, mIDs, " +
            "OsnovnaJM FROM RegExtra";

    /**
     * Highest AutoID among the detail rows of document vID. Both insertNovaStavka and
     * updateAvansRabat treat that row as the most recently inserted line.
     */
    private static final String GET_AUTOID = "SELECT MAX(AutoID) AS AutoID FROM UlazIzlazDetalj WHERE vID = ?";

    /**
     * WHERE fragment appended to GET_ARTIKLI. It adds a seventh placeholder, a timestamp compared
     * with Pro.LastEditDate, so callers must bind it after the six GET_ARTIKLI parameters.
     */
    private static final String GET_LAST_EDITED = "AND R.ProID IN (SELECT ProID FROM Pro WHERE LastEditDate > ?)";

    /**
     * Single placeholder is the warehouse id. Keeps rows that have a positive price or a positive
     * quantity. Reservations are computed the same way as in GET_PROIZVODI_OFFLINE.
     */
    private static final String GET_PRO_OFFLINE_KOL_CIJENE = "SELECT DISTINCT Pro.mID, Pro.ProID, Pro.Kol, Pro.Cena, Pro.CSaPor, " +
            "ISNULL(PR.Rezervisano,0) + ISNULL(PR.Porudzba,0) + ISNULL(PR.Servis,0) + ISNULL(PR.Revers,0) AS Rezervisano, " +
            "ISNULL(PR.Slobodno,0) AS Slobodno, ISNULL(PR.Narudzba,0) AS Narudzba, " +
            "ISNULL(PR.Porudzba,0) AS Porudzba, ISNULL(PR.Reklamirano,0) AS Reklamirano, ISNULL(PR.Revers,0) AS Revers, " +
            "ISNULL(PR.Servis,0) AS Servis, Pro.LastEditDate, Pro.CreationDate " +
            "FROM Pro " +
            "LEFT JOIN ecMagProRez PR ON Pro.ProID = PR.ProID AND Pro.mID = PR.mID " +
            "WHERE (Pro.Cena>0 OR Pro.Kol>0) AND Pro.mID = ?";

    /**
     * Twelve placeholders, bound by insertNovaStavka in the order document id, article, quantity,
     * price, purchase price, rabat, extra description, VAT, rabat amount, advance rabat,
     * carried-over rabat and a constant 0.
     */
    private static final String INSERT_NOVA_STAVKA = "EXEC ecInsertStavkuDokumenta ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"; // safety - ovdje nije naveden magacin

    /**
     * Placeholders are the new AvansniRabat value and the AutoID of the detail row to change.
     */
    private static final String INSERT_AVANS_RABAT = "UPDATE UlazIzlazDetalj SET AvansniRabat = ? WHERE AutoID = ?";

    private static final String DELETE_STAVKA = "DELETE FROM UlazIzlazDetalj WHERE AutoID = ?";

    /**
     * Seven placeholders: warehouse, document, article, date, partner, article type, category.
     */
    private static final String GET_PODACI_WEB_STAVKA = "EXEC ecVratiPodatkeZaNovuStavku ?, ?, ?, ?, ?, ?, ?";

    /**
     * Builds one Artikl per Pro row, across all warehouses, with positive Cena. Cena maps to vpc,
     * CSaPor to mpc and Kol to kolicinaLager. Dates are read with getDate, which drops the time of
     * day.
     */
    public static ArrayList<Artikl> getProizvodiOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        ArrayList<Artikl> articleList = new ArrayList<>();
        Connection connection = Database.getConnection(null);
        PreparedStatement preparedStatement = connection.prepareStatement(GET_PROIZVODI_OFFLINE);

        ResultSet artikl = preparedStatement.executeQuery();
        while (artikl.next()) {
            Artikl myArtikl = new Artikl();
            myArtikl.setmId(artikl.getInt("mID"));
            myArtikl.setProID(artikl.getString("ProID"));
            myArtikl.setKolicinaLager(artikl.getDouble("Kol"));
            myArtikl.setNabavna(artikl.getDouble("Nabavna"));
            myArtikl.setRealna(artikl.getDouble("Realna"));
            myArtikl.setUslo(artikl.getDouble("Ulaz"));
            myArtikl.setIzaslo(artikl.getDouble("Izlaz"));
            myArtikl.setKoeficijent(artikl.getDouble("Koef"));
            myArtikl.setMinimum(artikl.getDouble("Minimum"));
            myArtikl.setOptimum(artikl.getDouble("Optimum"));
            myArtikl.setMaximum(artikl.getDouble("Maximum"));
            myArtikl.setSezMin(artikl.getDouble("SezMin"));
            myArtikl.setSezOptimum(artikl.getDouble("SezOpt"));
            myArtikl.setVpc(artikl.getDouble("Cena"));
            myArtikl.setMpc(artikl.getDouble("CSaPor"));
            myArtikl.setRezervisano(artikl.getDouble("Rezervisano"));
            myArtikl.setSlobodno(artikl.getDouble("Slobodno"));
            myArtikl.setNarudzba(artikl.getDouble("Narudzba"));
            myArtikl.setPorudzba(artikl.getDouble("Porudzba"));
            myArtikl.setReklamirano(artikl.getDouble("Reklamirano"));
            myArtikl.setRevers(artikl.getDouble("Revers"));
            myArtikl.setServis(artikl.getDouble("Servis"));
            // getDate yields java.sql.Date, so two edits on the same day compare equal here,
            // unlike getLastEditedKolCijene, which keeps full timestamps.
            myArtikl.setLastEditDate(artikl.getDate("LastEditDate"));
            myArtikl.setCreationDate(artikl.getDate("CreationDate"));
            articleList.add(myArtikl);
        }

        artikl.close();
        preparedStatement.clearParameters();
        preparedStatement.close();
        connection.close();
        return articleList;
    }

    /**
     * Only parID and mID are used. mID is bound to the first placeholder (the warehouse for the stock
     * join) and parID to the second (the partner), which is why the second index is set first.
     */
    public static ArrayList<Artikl> getArtikliByPartner(int parID, int mID, int kategorija, int redukcija,
                                                        int tipArtikla) throws SQLException, IOException, ClassNotFoundException {
        // The result list keeps the query's order, so index 0 is the article this partner has on
        // the most qualifying document lines.
        ArrayList<Artikl> articlesList = new ArrayList<>();
        Connection connection = Database.getConnection(null);
        PreparedStatement preparedStatement = connection.prepareStatement(ev_VRATI_FAVORITES_ARTIKLE);

        // Placeholder 2 in ev_VRATI_FAVORITES_ARTIKLE is UI.ParID and placeholder 1 is the
        // ecMagProRez.mID join.
        preparedStatement.setInt(2, parID);
        preparedStatement.setInt(1, mID);

        ResultSet resultSet = preparedStatement.executeQuery();

        while (resultSet.next()) {
            Artikl artikl = new Artikl();
            artikl.setNaziv(resultSet.getString("ProNaziv"));
            // The stock columns come from a LEFT OUTER JOIN, and JDBC getDouble returns 0 for SQL
            // NULL, so an article with no stock row in this warehouse shows 0 quantity, price and
            // free stock.
            artikl.setKolicina(resultSet.getDouble("Kol"));
            artikl.setCena(resultSet.getDouble("Cena"));
            artikl.setCenaSaPor(resultSet.getDouble("CSaPor"));
            artikl.setPdv(0.17); // fiksni PDV od 17%
            artikl.setJedMjere(resultSet.getString("JM"));
            artikl.setProID(resultSet.getString("ProID"));
            artikl.setRabat(resultSet.getDouble("Rabat"));
            artikl.setSlobodno(resultSet.getDouble("Slobodno"));
            artikl.setRezervisano(resultSet.getDouble("Rezervisano"));

            articlesList.add(artikl);
        }

        resultSet.close();
        preparedStatement.clearParameters();
        preparedStatement.close();
        connection.close();
        return articlesList;
    }

    /**
     * mID is bound as the warehouse id for the stock join.
     */
    public static ArrayList<Artikl> getNajprodavanijiArtikliByFirma(int mID) throws SQLException, IOException, ClassNotFoundException {

        // Returns up to 50 articles ordered by how often they appear on qualifying outgoing
        // document lines across all partners. Stock and prices come from warehouse mID.
        ArrayList<Artikl> articlesList = new ArrayList<>();
        Connection connection = Database.getConnection(null);
        PreparedStatement preparedStatement = connection.prepareStatement(GET_NAJPRODAVANIJI_ARTIKLI);
        preparedStatement.setInt(1, mID);

        ResultSet resultSet = preparedStatement.executeQuery();

        while (resultSet.next()) {
            Artikl artikl = new Artikl();
            artikl.setProID(resultSet.getString("ProID"));
            artikl.setNaziv(resultSet.getString("ProNaziv"));
            artikl.setKolicina(resultSet.getDouble("Kol"));
            artikl.setCena(resultSet.getDouble("Cena"));
            artikl.setCenaSaPor(resultSet.getDouble("CSaPor"));
            artikl.setPdv(0.17); // fiksni PDV od 17%
            artikl.setJedMjere(resultSet.getString("JM"));
            artikl.setProID(resultSet.getString("ProID"));
            artikl.setRabat(resultSet.getDouble("Rabat"));
            artikl.setSlobodno(resultSet.getDouble("Slobodno"));
            // Reservations are taken as total minus free quantity instead of from the Rezervisano
            // column. For example, Kol 10 and Slobodno 7 give 3; with no stock row, both read as 0
            // and so does the result.
            artikl.setRezervisano(artikl.getKolicina() - artikl.getSlobodno());

            articlesList.add(artikl);
        }

        resultSet.close();
        preparedStatement.clearParameters();
        preparedStatement.close();
        connection.close();
        return articlesList;
    }

    /**
     * Returns the Pro quantity of one article in one warehouse. Only the first row is read.
     */
    public static double getStvarnaKol(String proID, int mID) throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        Connection connection = Database.getConnection(null);
        PreparedStatement statement = connection.prepareStatement(GET_STVARNA_KOL);
        statement.setString(1, proID);
        statement.setInt(2, mID);

        ResultSet resultSet = statement.executeQuery();
        // -1 marks "no Pro row", which a caller can tell apart from a real quantity of 0.
        double kol = -1;
        if (resultSet.next()) {
            kol = resultSet.getDouble("Kol");
        }

        resultSet.close();
        statement.clearParameters();
        statement.close();
        connection.close();

        return kol;
    }

    /**
     * Lists an article's stock in every warehouse that has an ecMagProRez row for it. Each row is
     * paired with a Magacin that holds only the warehouse name and id.
     */
    public static ArrayList<ArtiklMagacin> getArtMag(String proID) throws FileNotFoundException, ClassNotFoundException,
            NullPointerException, SQLException, IOException {
        ArrayList<ArtiklMagacin> magArtlist = new ArrayList<>();
        Connection connection = Database.getConnection(null);
        PreparedStatement statement = connection.prepareStatement(GET_ARTIKL_MAGACINI);
        statement.setString(1, proID);

        ResultSet resultSet = statement.executeQuery();

        while (resultSet.next()) {
            Artikl artikl = new Artikl();
            artikl.setProID(resultSet.getString("ProID"));
            artikl.setCena(resultSet.getDouble("Cena"));
            artikl.setCenaSaPor(resultSet.getDouble("CSaPor"));
            artikl.setKolicina(resultSet.getDouble("Kol"));
            artikl.setRezervisano(resultSet.getDouble("Rezervisano"));
            artikl.setSlobodno(resultSet.getDouble("Slobodno"));
            artikl.setNarudzba(resultSet.getDouble("Narudzba"));
            artikl.setPorudzba(resultSet.getDouble("Porudzba"));
            artikl.setReklamirano(resultSet.getDouble("Reklamirano"));
            artikl.setRevers(resultSet.getDouble("Revers"));
            artikl.setServis(resultSet.getDouble("Servis"));

            Magacin magacin = new Magacin();
            // NazivMag is not named in the query text; it must be a column of ecMagProRez,
            // otherwise getString throws SQLException.
            magacin.setNaziv(resultSet.getString("NazivMag"));
            magacin.setmId(resultSet.getInt("mID"));

            ArtiklMagacin myMag = new ArtiklMagacin();
            myMag.setArtikl(artikl);
            myMag.setMagacin(magacin);

            magArtlist.add(myMag);
        }

        resultSet.close();
        statement.clearParameters();
        statement.close();
        connection.close();

        return magArtlist;
    }

    /**
     * Runs the consignment-stock procedure for a warehouse and partner and returns the first row
     * whose ProID equals proID exactly. Returns null when no row matches.
     */
    public static Artikl getArtiklKomisiono(int mID, String proID, int parID) throws FileNotFoundException, NullPointerException, SQLException, ClassNotFoundException, IOException {
        Connection connection = Database.getConnection(null);
        PreparedStatement statement = connection.prepareStatement(GET_PODACI_KOMISIONO);

        statement.setInt(1, mID);
        statement.setInt(2, parID);

        ResultSet resultSet = statement.executeQuery();

        // The procedure cannot be asked for one article, so every returned row is scanned. The
        // method stops at the first match, which bounds the cost only when the article is early in
        // the list.
        while (resultSet.next()) {
            if (resultSet.getString("ProID").equals(proID)) {
                Artikl myArt = new Artikl();
                myArt.setProID(proID);
                myArt.setKolicina(resultSet.getDouble("Kol"));
                myArt.setCena(resultSet.getDouble("ProdC"));
                myArt.setCenaSaPor(resultSet.getDouble("ProdCSaPor"));
                myArt.setPdv(resultSet.getDouble("Tarifa"));
                myArt.setUkupniRabat(resultSet.getDouble("Rabat"));
                // Free quantity is the consignment quantity itself, and the invoice price
                // (fakturna) reuses Realna.
                myArt.setSlobodno(resultSet.getDouble("Kol"));
                myArt.setRealna(resultSet.getDouble("Realna"));
                myArt.setFakturna(resultSet.getDouble("Realna"));
                myArt.setDodatniRabat(resultSet.getDouble("PrenosRabat"));
                myArt.setAkcijskiRabat(resultSet.getDouble("AvansniRabat"));
                myArt.setKomPak(resultSet.getInt("KomPoPak"));

                // Resources are released here as well because the method returns from inside the
                // loop and would otherwise skip the cleanup below.
                statement.clearParameters();
                statement.close();
                resultSet.close();
                connection.close();

                return myArt;
            }
        }

        statement.clearParameters();
        statement.close();
        resultSet.close();
        connection.close();

        return null;
    }

    /**
     * Loads the GET_ARTIKLI list for one warehouse, restricted to articles whose Pro.LastEditDate
     * is later than myDate, a millisecond epoch value. Unlike the other readers, it closes its
     * statement and result set in a finally block, so they are released even when a step throws.
     */
    public static ArrayList<Artikl> getLastEditedArticles(Magacin mag, long myDate) throws FileNotFoundException,
            NullPointerException, SQLException, ClassNotFoundException, IOException {
        ArrayList<Artikl> listArt = new ArrayList<>();
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        ResultSet set = null;
        try {
        stmt = conn.prepareStatement(GET_ARTIKLI + GET_LAST_EDITED);
        stmt.setInt(1, mag.getmId());
        stmt.setInt(2,1);
        // The repromaterijal branch requires positive stock and a positive Nabavna, or TipArtikla
        // 3; Cena > -1 passes any non-negative price. The other branch requires Kol > -1, so zero
        // stock is allowed, with a positive Cena, Nabavna above -1 or TipArtikla 4. For example,
        // an article with Kol 0, Cena 0 and Nabavna 0 passes the second branch through Nabavna and
        // fails the first through Kol.
        if (mag.getNaziv().toLowerCase().equals("repromaterijal")
                || mag.getKratkiNaziv().toLowerCase().equals("repromaterijal")) {
            stmt.setDouble(3, 0);
            stmt.setInt(4, -1);
            stmt.setInt(5, 0);
            stmt.setInt(6, 3);
        } else {
            stmt.setDouble(3, -1);
            stmt.setInt(4, 0);
            stmt.setInt(5, -1);
            stmt.setInt(6, 4);
        }
        // Index 7 belongs to the GET_LAST_EDITED fragment appended above.
        stmt.setTimestamp(7,new Timestamp(myDate));

        set = stmt.executeQuery();

        while (set.next()) {
            Artikl a = new Artikl();
            a.setmId(set.getInt("mID"));
            a.setProID(set.getString("ProID"));
            a.setNaziv(set.getString("Naziv"));
            a.setJedMjere(set.getString("JM"));
            a.setGrupa(set.getString("Grupa"));
            a.setPodgrupa(set.getString("Podgrupa"));
            a.setPodPodgrupa(set.getString("PodPodgrupa"));
            a.setTipArtikla(set.getInt("TipArtikla"));
            a.setKolicinaLager(set.getDouble("Kol"));
            a.setRealna(set.getDouble("Realna"));
            // The query's Nabavna column is stored as the invoice price (fakturna), not through
            // setNabavna.
            a.setFakturna(set.getDouble("Nabavna"));
            a.setCena(set.getDouble("Cena"));
            a.setCenaSaPor(set.getDouble("CSaPor"));
            a.setPdv(set.getDouble("Tarifa"));
            a.setFind(set.getString("Find"));
            // SezMinimum comes from Registar for the same warehouse and article, 0 when missing.
            a.setLimitKomerc(set.getDouble("SezMinimum"));
            a.setProizvodjac(set.getInt("Proizvodjac"));
            a.setKomPak(set.getInt("KomPoPak"));

            listArt.add(a);
        }

        stmt.clearParameters();
        } finally {
            if (set != null) {
                set.close();
            }
            if (stmt != null) {
                stmt.close();
            }
            conn.close();
        }

        return listArt;
    }

    /**
     * Returns quantity, price and reservation columns for every Pro row in the warehouse that has
     * a positive price or a positive quantity. Dates are read as full timestamps.
     */
    public static ArrayList<Artikl> getLastEditedKolCijene(Magacin mag, long myDate) throws FileNotFoundException,
            ClassNotFoundException, NullPointerException, SQLException, IOException {
        ArrayList<Artikl> listArt = new ArrayList<>();
        Connection conn = Database.getConnection(null);

        PreparedStatement stmt = conn.prepareStatement(GET_PRO_OFFLINE_KOL_CIJENE);
        stmt.setInt(1, mag.getmId());

        ResultSet set = stmt.executeQuery();

        while (set.next()) {
            Artikl a = new Artikl();
            a.setmId(set.getInt("mID"));
            a.setProID(set.getString("ProID"));
            a.setKolicina(set.getDouble("Kol"));
            a.setCena(set.getDouble("Cena"));
            a.setCenaSaPor(set.getDouble("CSaPor"));
            a.setRezervisano(set.getDouble("Rezervisano"));
            a.setSlobodno(set.getDouble("Slobodno"));
            a.setNarudzba(set.getDouble("Narudzba"));
            a.setPorudzba(set.getDouble("Porudzba"));
            a.setReklamirano(set.getDouble("Reklamirano"));
            a.setRevers(set.getDouble("Revers"));
            a.setServis(set.getDouble("Servis"));
            a.setLastEditDate(set.getTimestamp("LastEditDate"));
            a.setCreationDate(set.getTimestamp("CreationDate"));

            listArt.add(a);
        }

        stmt.clearParameters();
        stmt.close();
        set.close();
        conn.close();

        return listArt;
    }

    /**
     * Returns the Reg catalogue fields of every article edited after myDate. myDate is
     * milliseconds since the epoch and becomes a Timestamp for the comparison.
     */
    public static ArrayList<Artikl> getLastEditedReg(Magacin mag, long myDate) throws FileNotFoundException,
            NullPointerException, SQLException, ClassNotFoundException, IOException {
        ArrayList<Artikl> listArt = new ArrayList<>();
        Connection conn = Database.getConnection(null);

        PreparedStatement stmt = conn.prepareStatement(GET_REG);
        // The placeholder sits inside the subquery on Reg.LastEditDate, so the outer query returns
        // exactly the articles whose own Reg row is newer than myDate.
        stmt.setTimestamp(1, new Timestamp(myDate));

        ResultSet set = stmt.executeQuery();

        while (set.next()) {
            Artikl a = new Artikl();
            a.setProID(set.getString("ProID"));
            a.setNaziv(set.getString("Naziv"));
            a.setJedMjere(set.getString("JM"));
            a.setSinonima(set.getString("Sinonima"));
            a.setKratkiOpis(set.getString("KratkiOpis"));
            a.setGrupa(set.getString("Grupa"));
            a.setPodgrupa(set.getString("Podgrupa"));
            a.setPodPodgrupa(set.getString("PodPodgrupa"));
            a.setProizvodjac(set.getInt("Proizvodjac"));
            a.setDobID(set.getInt("DobID"));
            a.setSifraDob(set.getString("SifraDob"));
            a.setTipArtikla(set.getInt("TipArtikla"));
            a.setOpis(set.getString("Opis"));
            a.setSlikaPath(set.getString("SlikaPath"));
            a.setUslo(set.getDouble("Uslo"));
            a.setIzaslo(set.getDouble("Izaslo"));
            a.setEcOsobine(set.getInt("ecOsobine"));
            a.setAktivan(set.getInt("Aktivan"));
            a.setKataloskiBroj(set.getString("KataloskiBroj"));
            a.setTarifa(set.getString("Tarifa"));
            a.setCarina(set.getDouble("Carina"));
            a.setAkciza(set.getDouble("Akciza"));
            a.setPakovanje(set.getString("Pakovanje"));
            a.setDimenzija(set.getString("Dimenzija"));
            a.setOmjer(set.getDouble("Omjer"));
            a.setGarancija(set.getString("Garancija"));
            a.setGrupaAID(set.getInt("GrupaAID"));
            a.setCenaDob(set.getDouble("CenaDob"));
            a.setBc(set.getString("BC"));
            a.setAutoId(set.getInt("AutoID"));
            a.setCenaFizicka(set.getDouble("CenaFizicka"));
            a.setCenaPravna(set.getDouble("CenaPravna"));
            a.setCenaPravnaPos(set.getDouble("CenaPravnaPos"));
            a.setLastEditDate(set.getTimestamp("LastEditDate"));
            a.setCreationDate(set.getTimestamp("CreationDate"));
            a.setFind(set.getString("Find"));

            listArt.add(a);
        }

        stmt.clearParameters();
        stmt.close();
        set.close();
        conn.close();

        return listArt;
    }

	/**
	 * Despite its name, it only reads: it returns the article's barcodes as a single string for
	 * searching.
	 */
	public static String UpdateBarcodes(String proid) throws FileNotFoundException, NullPointerException, SQLException,
			ClassNotFoundException, IOException {
        Connection conn = Database.getConnection(null);

        PreparedStatement stmt = conn.prepareStatement(GET_BARCODES);
        stmt.setString(1, proid);

        ResultSet result = stmt.executeQuery();
        // Starts with a space and appends each code followed by a space. Codes 111 and 222 give "
        // 111 222 ", and an article with no barcodes gives " ".
        String barcode = " ";

        while (result.next()) {
            barcode += result.getString("BarCode") + " ";
        }

        stmt.clearParameters();
        stmt.close();
        result.close();
        conn.close();

		return barcode;
	}

    /**
     * Loads the whole Grupa table as flat (AutoID, ParentID, Naziv) entries; any tree is built by
     * the caller from ParentID. A NULL ParentID reads as 0 through getInt.
     */
    public static ArrayList<Grupa> getGrupe() throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        ArrayList<Grupa> grupe = new ArrayList<>();

        Connection connection = Database.getConnection(null);
        PreparedStatement statement = connection.prepareStatement(GET_GRUPE);

        ResultSet resultSet = statement.executeQuery();

        while (resultSet.next()) {
            grupe.add(new Grupa(resultSet.getInt("AutoID"), resultSet.getInt("ParentID"), resultSet.getString("Naziv")));
        }

        statement.close();
        resultSet.close();
        connection.close();

        return grupe;
    }

    /**
     * Fetches current free stock, reservations, seasonal minimum and pack size for one article in
     * one warehouse. It never returns null: when there is no row, the returned Artikl keeps its
     * default field values.
     */
    public static Artikl getKolSlob(int mID, String proID) throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        Artikl artikl = new Artikl();
        Connection connection = Database.getConnection(null);

        PreparedStatement statement = connection.prepareStatement(GET_LATEST);
        statement.setInt(1, mID);
        statement.setString(2, proID);

        ResultSet resultSet = statement.executeQuery();

        if (resultSet.next()) {
            artikl.setSlobodno(resultSet.getDouble("Slobodno"));
            // The seasonal minimum is stored as limitKomerc, the same field getLastEditedArticles
            // and getStavkaPodaci fill from SezMinimum.
            artikl.setLimitKomerc(resultSet.getDouble("SezMinimum"));
            artikl.setRezervisano(resultSet.getDouble("Rezervisano"));
            artikl.setKomPak(resultSet.getInt("KomPoPak"));
        }

        statement.clearParameters();
        statement.close();
        resultSet.close();
        connection.close();

        return artikl;
    }

    /**
     * Reads the advance-payment rabat setting from EcINI. The result is 0 when no row exists for
     * module "Avans" and key "Rabat".
     */
    public static double getAvansniRabat() throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        double avansniRabat = 0;
        Connection connection = Database.getConnection(null);

        PreparedStatement statement = connection.prepareStatement(GET_AVANSNI_RABAT);
        statement.setString(1, "Avans");
        statement.setString(2, "Rabat");

        ResultSet resultSet = statement.executeQuery();

        if (resultSet.next()) {
            avansniRabat = resultSet.getDouble("Vrijednost");
        }

        statement.clearParameters();
        statement.close();
        resultSet.close();
        connection.close();

        return avansniRabat;
    }


    /**
     * Sets AvansniRabat on the detail row of document vID with the highest AutoID. It is meant to
     * run right after insertNovaStavka, so that row is the line just added.
     */
    public static void updateAvansRabat(double rabat, long vID) throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        Connection connection = Database.getConnection(null);

        PreparedStatement statement = connection.prepareStatement(GET_AUTOID);
        statement.setLong(1, vID);

        ResultSet resultSet = statement.executeQuery();
        long autoID;

        // Throws a bare SQLException, with no message, when the lookup returns no row, so the
        // UPDATE is not attempted.
        if (resultSet.next()) {
            autoID = resultSet.getLong("AutoID");
        } else
            throw new SQLException();

        PreparedStatement preparedStatement = connection.prepareStatement(INSERT_AVANS_RABAT);
        preparedStatement.setDouble(1, rabat);
        preparedStatement.setLong(2, autoID);

        preparedStatement.executeUpdate();

        connection.setAutoCommit(true);
        statement.clearParameters();
        statement.close();
        preparedStatement.clearParameters();
        preparedStatement.close();
        connection.close();
    }

    /**
     * Deletes the detail row identified by the Artikl's AutoId. When no row has that id, nothing
     * is deleted and no error is raised.
     */
    public static void deleteStavka(Artikl artikl) throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        Connection connection = Database.getConnection(null);

        PreparedStatement preparedStatement = connection.prepareStatement(DELETE_STAVKA);
        preparedStatement.setLong(1, artikl.getAutoId());

        preparedStatement.executeUpdate();

        preparedStatement.clearParameters();
        preparedStatement.close();
        connection.close();
    }

    /**
     * Adds a line to document vID through the insert procedure and returns the highest AutoID of
     * that document afterwards, which callers treat as the new row's id. It returns 0 when that
     * lookup yields no row.
     */
    public static long insertNovaStavka(int vID, int mID, String proID, double kol, double cena, double nabavna, double rabat, String dodOpis,
                                        double pdv, double rabatIzn, double avansniRabat, double prenosRabat) throws SQLException, IOException,
            ClassNotFoundException, NullPointerException {
        long autoID = 0;

        Connection connection = Database.getConnection(null);

        PreparedStatement preparedStatement = connection.prepareStatement(GET_NAZIV_MAGAZINA);
        preparedStatement.setInt(1, mID);
        ResultSet resultSet = preparedStatement.executeQuery();

        // Empty defaults keep the name checks below on the non-repromaterijal path when the
        // warehouse id matches no row.
        String naziv = "";
        String kratkiNaziv = "";

        if (resultSet.next()) {
            naziv = resultSet.getString("naziv");
            kratkiNaziv = resultSet.getString("kratkiNaziv");
        }
        resultSet.close();

        // za magacin repromaterijala nabavna se cita iz tabele Pro
        double nabavnaPro = 0;
        // Repeats the name test used for the filters in getLastEditedArticles. For repromaterijal,
        // the caller's nabavna argument is ignored and Pro.nabavna for this article and warehouse
        // is sent instead; it stays 0 when Pro has no such row.
        if (naziv.toLowerCase().equals("repromaterijal") || kratkiNaziv.toLowerCase().equals("repromaterijal")) {
            preparedStatement = connection.prepareStatement(GET_NABAVNA_CIJENA);
            preparedStatement.setString(1, proID);
            preparedStatement.setInt(2, mID);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                nabavnaPro = resultSet.getDouble("nabavna");
            }
            resultSet.close();
        }

        preparedStatement = connection.prepareStatement(INSERT_NOVA_STAVKA);

        preparedStatement.setInt(1, vID);
        preparedStatement.setString(2, proID);
        preparedStatement.setDouble(3, kol);
        preparedStatement.setDouble(4, cena);

        if (naziv.toLowerCase().equals("repromaterijal") || kratkiNaziv.toLowerCase().equals("repromaterijal")) {
            preparedStatement.setDouble(5, nabavnaPro);
        }
        else
            preparedStatement.setDouble(5, nabavna);

        preparedStatement.setDouble(6, rabat);
        preparedStatement.setString(7, dodOpis);
        preparedStatement.setDouble(8, pdv);
        preparedStatement.setDouble(9, rabatIzn);
        preparedStatement.setDouble(10, avansniRabat);
        preparedStatement.setDouble(11, prenosRabat);
        // The twelfth procedure argument is always 0 here.
        preparedStatement.setInt(12, 0);

        preparedStatement.executeUpdate();

        // The id is read after the insert procedure runs, on the same connection, because the call
        // does not return the generated key.
        preparedStatement = connection.prepareStatement(GET_AUTOID);
        preparedStatement.setLong(1, vID);

        resultSet = preparedStatement.executeQuery();

        if (resultSet.next()) {
            autoID = resultSet.getLong("AutoID");
        }

        preparedStatement.clearParameters();
        preparedStatement.close();
        resultSet.close();
        connection.close();

        return autoID;
    }

    /**
     * Static synchronized, so it locks on the ArtiklDAO class and two threads cannot run it at the
     * same time. Returns pricing, rabat and stock data for a prospective document line. It returns
     * an empty Artikl, never null, when the procedure yields no row.
     */
    public synchronized static Artikl getStavkaPodaci(int mID, int vID, String proID, Date datum, int parID, short tipArtikla, short kategorija) throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        Artikl artikl = new Artikl();
        Connection connection = Database.getConnection(null);

        PreparedStatement statement = connection.prepareStatement(GET_PODACI_WEB_STAVKA);
        statement.setInt(1, mID);
        statement.setInt(2, vID);
        statement.setString(3, proID);
        // The java.util.Date is sent as an SQL DATE, so only the calendar day reaches the
        // procedure.
        statement.setDate(4, new java.sql.Date(datum.getTime()));
        statement.setInt(5, parID);
        // tipArtikla and kategorija are shorts widened to int for setInt.
        statement.setInt(6, tipArtikla);
        statement.setInt(7, kategorija);

        ResultSet resultSet = statement.executeQuery();

        if (resultSet.next()) {
            artikl.setProID(resultSet.getString("ProID"));
            artikl.setKolicina(resultSet.getDouble("Kol"));
            artikl.setCena(resultSet.getDouble("ProdC"));
            artikl.setCenaSaPor(resultSet.getDouble("ProdCSaPor"));
            artikl.setPdv(resultSet.getDouble("Tarifa"));
            artikl.setRabat(resultSet.getDouble("Rabat"));
            artikl.setDodatniRabat(resultSet.getDouble("PrenosRabat"));
            artikl.setAkcijskiRabat(resultSet.getDouble("AvansniRabat"));
            artikl.setRezervisano(resultSet.getDouble("Rezervisano"));
            artikl.setSlobodno(resultSet.getDouble("Slobodno"));
            artikl.setLimitKomerc(resultSet.getDouble("SezMinimum"));
            artikl.setKomPak(resultSet.getInt("KomPoPak"));
        }
        statement.clearParameters();
        statement.close();
        resultSet.close();
        connection.close();

        return artikl;
    }

    /**
     * Loads every Reg row that has a barcode column set. Find is already extended with all
     * barcodes by GET_REG_ALL, so no separate UpdateBarcodes call is needed per article.
     */
    public static ArrayList<Artikl> getReg() throws SQLException, IOException, ClassNotFoundException {
        ArrayList<Artikl> articleList = new ArrayList<>();
        Connection connection = Database.getConnection(null);
        PreparedStatement preparedStatement = connection.prepareStatement(GET_REG_ALL);

        ResultSet artikl = preparedStatement.executeQuery();
        while (artikl.next()) {
            Artikl myArtikl = new Artikl();
            myArtikl.setProID(artikl.getString("ProID"));
            myArtikl.setNaziv(artikl.getString("Naziv"));
            myArtikl.setJedMjere(artikl.getString("JM"));
            myArtikl.setSinonima(artikl.getString("Sinonima"));
            myArtikl.setKratkiOpis(artikl.getString("KratkiOpis"));
            myArtikl.setGrupa(artikl.getString("Grupa"));
            myArtikl.setPodgrupa(artikl.getString("Podgrupa"));
            myArtikl.setPodPodgrupa(artikl.getString("PodPodgrupa"));
            myArtikl.setProizvodjac(artikl.getInt("Proizvodjac"));
            myArtikl.setDobID(artikl.getInt("DobID"));
            myArtikl.setSifraDob(artikl.getString("SifraDob"));
            myArtikl.setTipArtikla(artikl.getInt("TipArtikla"));
            myArtikl.setOpis(artikl.getString("Opis"));
            myArtikl.setSlikaPath(artikl.getString("SlikaPath"));
            myArtikl.setUslo(artikl.getDouble("Uslo"));
            myArtikl.setIzaslo(artikl.getDouble("Izaslo"));
            myArtikl.setEcOsobine(artikl.getInt("ecOsobine"));
            myArtikl.setAktivan(artikl.getInt("Aktivan"));
            myArtikl.setKataloskiBroj(artikl.getString("KataloskiBroj"));
            myArtikl.setTarifa(artikl.getString("Tarifa"));
            myArtikl.setCarina(artikl.getDouble("Carina"));
            myArtikl.setAkciza(artikl.getDouble("Akciza"));
            myArtikl.setPakovanje(artikl.getString("Pakovanje"));
            myArtikl.setDimenzija(artikl.getString("Dimenzija"));
            myArtikl.setOmjer(artikl.getDouble("Omjer"));
            myArtikl.setGarancija(artikl.getString("Garancija"));
            myArtikl.setGrupaAID(artikl.getInt("GrupaAID"));
            myArtikl.setCenaDob(artikl.getDouble("CenaDob"));
            myArtikl.setBc(artikl.getString("BC"));
            // AutoID is read as long here, while getLastEditedReg reads the same column with
            // getInt.
            myArtikl.setAutoId(artikl.getLong("AutoID"));
            myArtikl.setCenaFizicka(artikl.getDouble("CenaFizicka"));
            myArtikl.setCenaPravna(artikl.getDouble("CenaPravna"));
            myArtikl.setCenaPravnaPos(artikl.getDouble("CenaPravnaPos"));
            myArtikl.setLastEditDate(artikl.getDate("LastEditDate"));
            myArtikl.setCreationDate(artikl.getDate("CreationDate"));
            myArtikl.setFind(artikl.getString("Find"));
            articleList.add(myArtikl);
        }

        artikl.close();
        preparedStatement.clearParameters();
        preparedStatement.close();
        connection.close();
        return articleList;
    }

    /**
     * Maps every RegExtra row to an Artikl that carries only ProID and the extra attributes. Its
     * other fields keep their defaults, so the caller has to combine these objects with Reg data
     * by ProID.
     */
    public static ArrayList<Artikl> getRegExtra() throws SQLException, IOException, ClassNotFoundException {
        ArrayList<Artikl> regextraList = new ArrayList<>();
        Connection connection = Database.getConnection(null);
        PreparedStatement preparedStatement = connection.prepareStatement(GET_REG_EXTRA);

        ResultSet artikl = preparedStatement.executeQuery();
        while (artikl.next()) {
            Artikl myArtikln = new Artikl();
            myArtikln.setProID(artikl.getString("ProID"));
            myArtikln.setEcBit(artikl.getInt("ecBit"));
            myArtikln.setStraniNaziv(artikl.getString("StraniNaziv"));
            myArtikln.setZemljaPorekla(artikl.getString("ZemljaPorekla"));
            myArtikln.setMjestoUskl(artikl.getString("MjestoUSkl"));
            myArtikln.setSezona(artikl.getInt("Sezona"));
            myArtikln.setAkcija(artikl.getInt("Akcija"));
            myArtikln.setExtraRab(artikl.getInt("ExtraRab"));
            myArtikln.setMarka(artikl.getString("Marka"));
            myArtikln.setReklamacija(artikl.getString("Reklamacija"));
            myArtikln.setOem1(artikl.getString("OEM1"));
            myArtikln.setOem2(artikl.getString("OEM2"));
            myArtikln.setInvBr(artikl.getDouble("InvBr"));
            myArtikln.setTarBr(artikl.getString("TarBr"));
            myArtikln.setMpc2(artikl.getDouble("MPC"));
            myArtikln.setGramPoJM(artikl.getDouble("GramPoJM"));
            myArtikln.setCm3(artikl.getDouble("Cm3"));
            myArtikln.setKomPoPak(artikl.getInt("KomPoPak"));
            myArtikln.setPakPoPal(artikl.getInt("PakPoPal"));
            // SezMinimum goes to sezMin, not to limitKomerc as in the stock queries.
            myArtikln.setSezMin(artikl.getDouble("SezMinimum"));
            myArtikln.setSezOptimum(artikl.getDouble("SezOptimum"));
            myArtikln.setCarinskoNaziv(artikl.getString("CarinskoNaziv"));
            myArtikln.setBrendId(artikl.getInt("BrendId"));
            myArtikln.setProIdAmb(artikl.getString("ProIDAmb"));
            myArtikln.setmIDs(artikl.getString("mIDs"));
            myArtikln.setOsnovnaJM(artikl.getString("OsnovnaJM"));
            regextraList.add(myArtikln);
        }

        artikl.close();
        preparedStatement.clearParameters();
        preparedStatement.close();
        connection.close();
        return regextraList;
    }

    /**
     * Loads the full GET_ARTIKLI list for one warehouse with no date restriction. It uses the same
     * repromaterijal-dependent bounds as getLastEditedArticles, but does not copy SezMinimum onto
     * the result.
     */
    public static ArrayList<Artikl> getArtikliByMID(Magacin mag) throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        ArrayList<Artikl> listArt = new ArrayList<>();
        Connection conn = Database.getConnection(null);

        PreparedStatement stmt = conn.prepareStatement(GET_ARTIKLI);
        stmt.setInt(1, mag.getmId());
        // Aktivan = 1: only active articles are listed.
        stmt.setInt(2,1);
        // The branch values are identical to those in getLastEditedArticles, so both methods
        // select the same articles apart from the date filter.
        if (mag.getNaziv().toLowerCase().equals("repromaterijal") || mag.getKratkiNaziv().toLowerCase().equals("repromaterijal")) {
            stmt.setDouble(3, 0);
            stmt.setInt(4, -1);
            stmt.setInt(5, 0);
            stmt.setInt(6, 3);
        } else {
            stmt.setDouble(3, -1);
            stmt.setInt(4, 0);
            stmt.setInt(5, -1);
            stmt.setInt(6, 4);
        }

        String proba = "SELECT R.mID AS mID, R.ProID AS ProID, CASE WHEN R.Naziv>50 THEN R.Naziv+'...' ELSE R.Naziv END AS Naziv, R.JM AS JM, R.Grupa AS Grupa, R.Podgrupa AS Podgrupa, R.PodPodgrupa AS PodPodgrupa, R.Find AS Find, R.Kol AS Kol, R.Realna AS Realna, R.Nabavna AS Nabavna,R.Cena AS Cena,R.CSaPor AS CSaPor, R.Tarifa AS Tarifa, R.Proizvodjac AS Proizvodjac, CASE WHEN R.KomPoPak > 0 THEN R.KomPoPak ELSE 1 END KomPoPak, R.TipArtikla AS TipArtikla FROM vRegistar R WHERE R.mID=? AND Aktivan = ? AND R.Kol>? AND (R.Cena>? OR R.Nabavna>? OR TipArtikla = ?)";
        System.out.println("*******query for magacins: " + proba + "***************");

        // The executed statement is the one prepared from GET_ARTIKLI; the string printed above is
        // not run.
        ResultSet set = stmt.executeQuery();

        while (set.next()) {
            Artikl a = new Artikl();
            a.setmId(set.getInt("mID"));
            a.setProID(set.getString("ProID"));
            a.setNaziv(set.getString("Naziv"));
            a.setJedMjere(set.getString("JM"));
            a.setGrupa(set.getString("Grupa"));
            a.setPodgrupa(set.getString("Podgrupa"));
            a.setPodPodgrupa(set.getString("PodPodgrupa"));
            a.setKolicinaLager(set.getDouble("Kol"));
            a.setRealna(set.getDouble("Realna"));
            // As in getLastEditedArticles, the query's Nabavna goes into the invoice price
            // (fakturna) field.
            a.setFakturna(set.getDouble("Nabavna"));
            a.setTipArtikla(set.getInt("TipArtikla"));
            a.setCena(set.getDouble("Cena"));
            a.setCenaSaPor(set.getDouble("CSaPor"));
            a.setPdv(set.getDouble("Tarifa"));
            a.setFind(set.getString("Find"));
            a.setProizvodjac(set.getInt("Proizvodjac"));
            a.setKomPak(set.getInt("KomPoPak"));

            listArt.add(a);
        }

        stmt.clearParameters();
        stmt.close();
        set.close();
        conn.close();

        return listArt;
    }
}
