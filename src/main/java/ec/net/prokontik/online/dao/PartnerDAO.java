/*
 * Reads and updates business-partner data, mostly on the server through JDBC connections from
 * Database.getConnection(null), with one method reading a local SQLite copy through DBHelper. Each
 * static method opens its own connection and binds its arguments into one of the SQL constants
 * declared at the top. It then maps the rows into Partner, Kartica or KarticaUnos objects or into
 * plain ints, strings and lists, and closes the statement and connection before returning. No
 * state is shared between calls except the App singleton, where the credit and open-item checks
 * store the amounts they read.
 */
package ec.net.prokontik.online.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import ec.net.prokontik.online.app.App;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.Kartica;
import ec.net.prokontik.online.models.KarticaUnos;
import ec.net.prokontik.online.models.Partner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Has only static members and no instance fields; the two card methods are static synchronized, so
 * they lock on the PartnerDAO class object and never run at the same time as each other.
 */
public class PartnerDAO {

	/**
	 * SQL Query za dohvatanje JIB broja partnera
	 */
	private static final String GET_JIB = "SELECT JIB FROM vPar WHERE ParID = ?";

	/**
	 * SQL Query za dohvatanje liste partnera
	 */
	private static final String GET_PARTNERI = "DECLARE @komID AS INT SET @komID = ? "
											   + "SELECT * FROM Partner "
											   + "WHERE Komercijalist = CASE WHEN @komID = 0 "
											   + "THEN Komercijalist ELSE @komID END ORDER BY Naziv";

	/**
	 * SQL Query za dohvatanje svih partnera
	 */
	private static final String GET_PARTNERI_SVI =
		"DECLARE @komID AS INT SET @komID = ? "
		+ "SELECT ParID, ISNULL(Naziv, '') AS Naziv, Adresa, Grad, Telefon, "
		+ "PostBr, Parent, Drzava, Valuta, Rabat, Mobilni, Mail, Web, Komercijalist, "
		+ "JIB, GrupaID, ecBit, MaxValuta, MinIznos, Kredit, GeoSirina, GeoDuzina FROM vPar WHERE "
		+ "Komercijalist = CASE WHEN @komID = 0 THEN Komercijalist ELSE @komID END "
		+ "OR ParID < 0 ORDER BY Naziv";

	/**
	 * Takes the same columns as the all-partners query and also requires the partner's Par row to
	 * have LastEditDate after the second parameter. SQL's AND binds tighter than OR, so rows with
	 * ParID < 0 are returned whatever the date and komercijalist filter.
	 */
	private static final String GET_LAST_EDITED =
		"DECLARE @komID AS INT SET @komID = ? "
		+ "SELECT ParID, ISNULL(Naziv, '') AS Naziv, Adresa, Grad, Telefon, "
		+ "PostBr, Parent, Drzava, Valuta, Rabat, Mobilni, Mail, Web, Komercijalist, "
		+ "JIB, GrupaID, ecBit, MaxValuta, MinIznos, Kredit, GeoDuzina, GeoSirina  FROM vPar "
		+ "WHERE Komercijalist = CASE WHEN @komID = 0 THEN Komercijalist ELSE @komID END "
		+ "AND ParID IN (SELECT ParID FROM Par WHERE Komercijalist = CASE WHEN @komID = 0 THEN Komercijalist ELSE @komID END "
		+ "AND LastEditDate > ?) OR ParID < 0 ORDER BY Naziv";
	/**
	 * SQL Query za dohvatanje zbirnog duguje/potrazuje partnera
	 */
	private static final String GET_KARTICA =
		"SELECT Partner, ISNULL(SUM(Duguje),0) AS Duguje, ISNULL(SUM(Potrazuje),0) AS Potrazuje "
		+ "FROM vNalogAll WHERE ParID = ? AND AnalitikaPar = ? GROUP BY Partner";

	/**
	 * SQL Query za dohvatanje detaljnih stavki kartice
	 */
	private static final String GET_KARTICA_DETALJNO = "SELECT CAST([Broj] AS varchar(10)) + "
													   + "'/' + CAST(RBr AS varchar(5)) + '/' + [Nalog] AS Nalog, "
													   + "Datum, Dokument, ISNULL(OznakaDok,'') + ' ' "
													   + "+ ISNULL(Prefix,'') + ISNULL(CAST(DokBroj AS varchar(50)),'') + ISNULL(Sufix,'') AS DokBroj, "
													   + "CASE KUF WHEN 0 THEN '' ELSE cast(KUF as varchar(50)) END KUF, "
													   + "DokDatum, DokValuta, KontoOrig, NazivKonta,  "
													   + "Partner,ParID, "
													   + "Grad, Telefon, Mobilni, fax, Ziro, Duguje, Potrazuje,"
													   + "SUM(Duguje-Potrazuje) OVER (ORDER BY  DokDatum ROWS UNBOUNDED PRECEDING) as Saldo,"
													   + "Opis, Parent, ParentNaziv, ParDokBroj, Kurs, 'KM' Moneta, DokDPO "
													   + "FROM vNalogAll_Main WHERE ParID = ? and AnalitikaPar = ? "
													   + "ORDER BY DokDatum";

	/**
	 * SQL Query za dohvatanje partnera po parentu
	 */
	private static final String GET_PARENT =
		"SELECT ParID, Naziv, Adresa, PostBr, Grad, Telefon "
		+ "FROM vPar WHERE ParID = ?";

	/**
	 * The caller builds both LIKE patterns, which are matched against STR(column,16,15), the
	 * column rendered as text. TOP(1) without ORDER BY keeps one match, and when several rows
	 * match the server picks which one.
	 */
	private static final String GET_PARTNER_WITH_GEO = "SELECT TOP(1) ParID,Naziv FROM Par WHERE STR(GeoDuzina,16,15) LIKE ? "
													   + " AND STR(GeoSirina,16,15) LIKE ? ";
	private static final String GET_PARTNER_GEO = "SELECT GeoDuzina,GeoSirina FROM Par WHERE ParID = ?";
	/**
	 * Parameter order is GeoDuzina, GeoSirina, then ParID, the order in which
	 * SetGeografskeKoordinate binds them.
	 */
	private static final String SET_GEO_KOORD_PARTNER = "UPDATE Par SET GeoDuzina = ?, GeoSirina = ? WHERE ParID = ?";
	/**
	 * Sums Duguje minus Potrazuje over NalogS rows with a nonzero amount whose Konta row has bit 1
	 * of ecBit set. The AND already requires bit 1, so the CASE yields NS.ParID, which must equal
	 * the parameter. SUM over no rows still returns one row, holding NULL.
	 */
	private static final String CHECK_PARTNER_KREDIT = "SELECT SUM(NS.[Duguje] - NS.[Potrazuje]) saldo "
													   + "FROM NalogS AS NS LEFT JOIN Konta AS K ON K.Konto = NS.Konto "
													   + "WHERE ABS(ISNULL(NS.[Duguje],0)) + ABS(ISNULL(NS.[Potrazuje],0)) > 0 "
													   + "AND K.ecBit & 1 = 1 AND CASE WHEN K.ecBit & 1 = 1 OR K.ecBit & 8 = 8 THEN "
													   + "NS.[ParID] ELSE 0 END = ?";
	/**
	 * Only the presence of a row for the partner and article pair is checked, so any number of
	 * matching rows gives the same answer.
	 */
	private static final String CHECK_PAR_ARTIKL = "SELECT ID FROM ParProZabrana WHERE parID = ? AND proID = ?";

	/**
	 * The procedure takes four positional parameters, and its result set must carry columns named
	 * odgovor and Opis for checkPartnerZabranaIzdavanja to read.
	 */
	private static final String CHECK_PARTNER_ZABRANA_IZDAVANJA = "EXEC dbo.ecPartnerZabrane ?, ?, ?, ?";

	/**
	 * Calls the database function dbo.ecBitTest with the partner's ecBit and 12 and returns its
	 * value in one column per Par row.
	 */
	private static final String CHECK_PRAVO_IZDAVANJA_ROBE = "select dbo.ecBitTest(ecBit, 12) zabrana_izdavanja_robe from Par where ParID = ?";

	/**
	 * Saldo is selected here, but getKarticaDetaljno sets each of these rows' saldo itself from
	 * Duguje minus Potrazuje.
	 */
	private static final String GET_GK_VIEW = "SELECT CAST([BrojDokumenta] AS varchar(10)) AS Nalog, "
											  + "ParID, Partner, Datum, Dokument, IznosD as Duguje, "
											  + "IznosP as Potrazuje, Saldo "
											  + "FROM GKView WHERE ParID = ? ";
	/**
	 * The inner query takes open items (IOSNezatvoren > 0) with positive Duguje on accounts whose
	 * KontoOrig starts with '20', and dd counts the days from DokValuta to today. The outer query
	 * keeps rows with dd above the second parameter and returns the largest dd and the summed open
	 * amount. With parameter 30, items at dd 10 and 45 leave only the second, so valuta_dana is
	 * 45.
	 */
	private static final String CHECK_PARTNER_IOS = "SELECT MAX(dd) valuta_dana, SUM(IOSNezatvoren) iznos_nezatvoren "
													+ "FROM( "
													+ "SELECT DokvID, parid, [DokValuta], DokDatum , IOSNezatvoren,DATEDIFF(DAY,([DokValuta]),GETDATE()) dd  "
													+ "FROM [vTabeleZaIOS] "
													+ "WHERE LEFT(KontoOrig,2) = '20' AND Duguje>0 AND IOSNezatvoren>0 AND ParID= ? "
													+ ") a WHERE dd > ?";

	/**
	 * Provjera kreditnog limita partnera
	 * @param parId Id partnera
	 * @param kredit Kreditni limit, 0 znaci bez provjere
	 * @return 1 ako saldo nije veci od limita, inace 0
	 */
	public static int checkPartnerKredit(final int parId, final double kredit) throws SQLException, IOException, ClassNotFoundException {

		// A limit of 0 returns 1 before any connection is opened, so in that case App's stored
		// credit amount keeps its earlier value.
		if (kredit == 0) return 1;

		double iznosKredit = 0;
		int rezultat = 1;
		Connection con = Database.getConnection(null);

		PreparedStatement prepQuery = con.prepareStatement(CHECK_PARTNER_KREDIT);
		prepQuery.setInt(1, parId);
		ResultSet rs = prepQuery.executeQuery();

		if (rs.next()) {
			// With no matching entries SUM gives SQL NULL, which getDouble reads as 0, so such a
			// partner has a balance of 0 and passes any positive limit.
			iznosKredit = rs.getDouble("saldo");
		}

		App app = App.getInstance();
		// The balance is stored on the App singleton before the comparison, so it is available to
		// callers whether the check passes or not.
		app.setIznosKredit(iznosKredit);

		// A balance equal to the limit still passes: a limit of 1000 with a balance of 1000 gives
		// 1, and with a balance of 1200 gives 0.
		if (!(iznosKredit <= kredit)) rezultat = 0;

		rs.close();
		prepQuery.clearParameters();
		prepQuery.close();
		con.close();
		return rezultat;
	}

	/**
	 * Returns 0 only when the oldest open item past the day threshold is at least valutaDana days
	 * old and the open sum exceeds iznosIOS. A valutaDana of 0 returns 1 before any query, and
	 * App's stored open amount then keeps its earlier value.
	 */
	public static int checkPartnerIos(final int parId, int valutaDana, double iznosIOS) throws SQLException, IOException, ClassNotFoundException {

		int rezultat = 1;
		if (valutaDana == 0)
			return rezultat;

		Connection con = Database.getConnection(null);

		PreparedStatement prepQuery = con.prepareStatement(CHECK_PARTNER_IOS);
		prepQuery.setInt(1, parId);
		prepQuery.setInt(2, valutaDana);

		ResultSet rs = prepQuery.executeQuery();

		// Example: valutaDana 30 and iznosIOS 500, with qualifying items at most 45 days old
		// summing to 800. Then 45 >= 30 and 800 > 500, so the result is 0. If the sum were 500 the
		// result would be 1.
		double iosNezatvoren = 0;
		int vd = 0;

		// When no item is older than valutaDana, MAX and SUM return NULL and getInt/getDouble read
		// 0. vd is then 0, and for a positive valutaDana the result stays 1.
		if (rs.next()) {
			vd = rs.getInt("valuta_dana");
			iosNezatvoren = rs.getDouble("iznos_nezatvoren");
		}

		// Zabrana samo ako je prekoracena valuta i nezatvoreni iznos veci od dozvoljenog
		if (vd >= valutaDana && !(iosNezatvoren <= iznosIOS)) rezultat = 0;

		// Stored after every query this method runs, whether the check passes or fails.
		App app = App.getInstance();
		app.setIznosIOSNezatvoren(iosNezatvoren);

		rs.close();
		prepQuery.clearParameters();
		prepQuery.close();
		con.close();
		return rezultat;
	}

	/**
	 * Provjera da li postoji zabrana artikla za partnera
	 * @param parid Id partnera
	 * @param proID Id artikla
	 * @return 1 ako zabrana postoji, inace 0
	 */
	public static int checkPartnerArtikl(final int parid, final String proID)
		throws SQLException, IOException, ClassNotFoundException {
		Connection con = Database.getConnection(null);

		PreparedStatement prepQuery;

		prepQuery = con.prepareStatement(CHECK_PAR_ARTIKL);
		prepQuery.setInt(1, parid);
		prepQuery.setString(2, proID);

		ResultSet rs = prepQuery.executeQuery();

		int rezultat;

		// Note the reversed sense compared with the other checks here: 1 means a ban row exists, 0
		// means none.
		if (rs.next()) rezultat = 1;
		else rezultat = 0;

		rs.close();
		prepQuery.clearParameters();
		prepQuery.close();
		con.close();
		return rezultat;
	}

	/**
	 * Provjera zabrana izdavanja za partnera
	 * @param partniD Id partnera
	 * @param kupdobScen Parametar dokumenta
	 * @param DokIzdNaziv Dokument izdavanja
	 * @param provjeraAvansB Ne koristi se, procedura uvijek dobija 1
	 * @return Parovi odgovor/opis
	 */
	public static List<String> checkPartnerZabranaIzdavanja(final int partniD,
															final int kupdobScen,
															String DokIzdNaziv,
															int provjeraAvansB) throws SQLException, IOException, ClassNotFoundException {

		// 1. INT (partnerID)
		// 2. INT (kupdobSCEN)
		// 3. VARCHAR (DokIzdNaziv)
		// 4. INT (provjeraAvansB) -> uvijek 1

		List<String> rezultat = new ArrayList<>();

		Connection con = Database.getConnection(null);

		PreparedStatement prepQuery;
		prepQuery = con.prepareStatement(CHECK_PARTNER_ZABRANA_IZDAVANJA);
		prepQuery.setInt(1, partniD);
		prepQuery.setInt(2, kupdobScen);
		prepQuery.setString(3, DokIzdNaziv);
		prepQuery.setInt(4, 1);

		ResultSet rs = prepQuery.executeQuery();

		// Each row adds two entries, odgovor then Opis, so the list is flat. Entries 2k and 2k+1
		// belong to row k, and an empty list means the procedure returned no rows.
		while (rs.next()) {
			rezultat.add(rs.getString("odgovor"));
			rezultat.add(rs.getString("Opis"));
		}
		rs.close();
		prepQuery.close();
		con.close();
		return rezultat;
	}

	/**
	 * Returns the komercijalist's partners edited after lastEditDate, plus every partner with a
	 * negative ParID. A komercijalistID of 0 matches any Komercijalist. lastEditDate is in
	 * milliseconds since the epoch, as the Timestamp constructor expects.
	 */
	public static List<Partner> getLastEditedPartners(int komercijalistID, long lastEditDate) throws
			FileNotFoundException,
			NullPointerException,
			SQLException,
			ClassNotFoundException, IOException {
		Partner partner;
		List<Partner> partneri = new ArrayList<>();
		Connection con;
		con = Database.getConnection(null);

		PreparedStatement prepQuery;
		prepQuery = con.prepareStatement(GET_LAST_EDITED);
		prepQuery.setInt(1, komercijalistID);
		prepQuery.setTimestamp(2, new Timestamp(lastEditDate));

		ResultSet rs = prepQuery.executeQuery();

		while (rs.next()) {
			partner = new Partner();
			partner.setParent(rs.getInt("Parent"));
			partner.setId(rs.getInt("ParID"));
			partner.setNaziv(rs.getString("Naziv"));
			partner.setAdresa(rs.getString("Adresa"));
			partner.setGrad(rs.getString("Grad"));
			partner.setTelefon(rs.getString("Telefon"));
			partner.setPostBroj(rs.getString("PostBr"));
			partner.setDrzava((rs.getString("Drzava")));
			partner.setValuta(rs.getInt("Valuta"));
			partner.setRabat(rs.getDouble("Rabat"));
			partner.setMobilni(rs.getString("Mobilni"));
			partner.setMail(rs.getString("Mail"));
			partner.setWeb(rs.getString("Web"));
			partner.setKomercijalist(rs.getInt("Komercijalist"));
			partner.setJib(rs.getString("JIB"));
			partner.setGrupaId(rs.getString("GrupaID"));
			// getInt, getLong and getDouble return 0 for SQL NULL, so partners with no Kredit,
			// limits or coordinates come back with 0 in those fields.
			partner.setEcBit(rs.getLong("ecBit"));
			// JDBC treats column labels passed to getters as case-insensitive, so maxValuta and
			// minIznos read the MaxValuta and MinIznos columns.
			partner.setMaxValuta(rs.getInt("maxValuta"));
			partner.setMinIznos(rs.getDouble("minIznos"));
			partner.setKreditPar(rs.getDouble("Kredit"));
			partner.setGeoDuzina(rs.getDouble("GeoDuzina"));
			partner.setGeoSirina(rs.getDouble("GeoSirina"));
			partneri.add(partner);
		}

		prepQuery.clearParameters();
		prepQuery.close();
		rs.close();
		con.close();

		return partneri;

	}
	/**
	 * Dohvatanje matic. partnera
	 * @param parent ParID roditelja
	 * @return Matic. partner
	 */
	public static Partner getParent(final int parent) throws FileNotFoundException, NullPointerException,
															 SQLException, ClassNotFoundException, IOException {

		// The query selects the partner whose ParID equals the argument, and null is returned when
		// there is none.
		Partner rezultat = null;
		Connection con = Database.getConnection(null);

		PreparedStatement prepQuery;
		prepQuery = con.prepareStatement(GET_PARENT);
		prepQuery.setInt(1, parent);

		ResultSet rs = prepQuery.executeQuery();

		if (rs.next()) {
			// Only these six columns are selected; every other field keeps the value a new Partner
			// starts with.
			rezultat = new Partner();
			rezultat.setId(rs.getInt("ParID"));
			rezultat.setNaziv(rs.getString("Naziv"));
			rezultat.setAdresa(rs.getString("Adresa"));
			rezultat.setPostBroj(rs.getString("PostBr"));
			rezultat.setGrad(rs.getString("Grad"));
			rezultat.setTelefon(rs.getString("Telefon"));
		}

		prepQuery.clearParameters();
		prepQuery.close();
		rs.close();
		con.close();

		return rezultat;
	}

	/**
	 * Dohvatanje geografskih kordinata
	 * @return Partner sa koordinatama
	 */
	public static Partner GetGeografskeKoordinate(Partner partner) throws FileNotFoundException,NullPointerException,
			SQLException, ClassNotFoundException, IOException {

		Connection con = Database.getConnection(null);

		PreparedStatement prepQuery;
		prepQuery = con.prepareStatement(GET_PARTNER_GEO);
		prepQuery.setInt(1, partner.getId());
		ResultSet rs = prepQuery.executeQuery();

		// The passed partner is updated in place and returned. If no Par row has its id, its
		// coordinates keep the values it already had.
		if (rs.next()) {
			partner.setGeoDuzina(rs.getDouble("GeoDuzina"));
			partner.setGeoSirina(rs.getDouble("GeoSirina"));
		}

		prepQuery.clearParameters();
		prepQuery.close();
		rs.close();
		con.close();

		return partner;
	}


	/**
	 * Dohvatanje Partnera prema geografskim koordinatama
	 * @return Partner sa id i nazivom
	 */
	public static Partner GetPartnerByGeografskeKoordinate(Partner partner) throws NullPointerException,SQLException
			, ClassNotFoundException, IOException {

		Connection con = Database.getConnection(null);

		PreparedStatement prepQuery;
		prepQuery = con.prepareStatement(GET_PARTNER_WITH_GEO);
		// Each pattern is the coordinate's string form followed by '%'. A longitude of 43.8 gives
		// '43.8%', which matches any stored value whose STR rendering starts with 43.8, for
		// example 43.85.
		prepQuery.setString(1, partner.getGeoDuzina() + "%");
		prepQuery.setString(2, partner.getGeoSirina() + "%");

		ResultSet rs = prepQuery.executeQuery();

		// On a match only the id and name of the passed object are overwritten. Without a match it
		// is returned exactly as given.
		if (rs.next()) {
			partner.setId(rs.getInt("ParID"));
			partner.setNaziv(rs.getString("Naziv"));

		}

		prepQuery.clearParameters();
		prepQuery.close();
		rs.close();
		con.close();

		return partner;
	}

	/**
	 * Setovanje geografskih kordinata
	 */
	public static void SetGeografskeKoordinate(Partner partner) throws FileNotFoundException,
																	   NullPointerException, SQLException, ClassNotFoundException, IOException {

		Connection con = Database.getConnection(null);

		PreparedStatement prepQuery;
		prepQuery = con.prepareStatement(SET_GEO_KOORD_PARTNER);
		prepQuery.setFloat(1, (float) partner.getGeoDuzina());
		prepQuery.setFloat(2, (float) partner.getGeoSirina());
		prepQuery.setInt(3, partner.getId());

		// An id with no Par row updates nothing, and no error is raised because the affected row
		// count is not read.
		prepQuery.execute();
		prepQuery.clearParameters();
		prepQuery.close();
		con.close();
	}
	/**
	 * Dohvatanje partnerovih podatka
	 * @param id ParID
	 * @return JIB
	 */
	public static String getJib(final int id) throws FileNotFoundException, NullPointerException, SQLException,
													 ClassNotFoundException, IOException {

		final Connection con = Database.getConnection(null);

		PreparedStatement prepQuery;
		prepQuery = con.prepareStatement(GET_JIB);
		prepQuery.setInt(1, id);

		ResultSet rs = prepQuery.executeQuery();

		// Starts as an empty string, so a missing partner gives "". A row whose JIB is SQL NULL
		// gives null from getString.
		String jib = "";
		if (rs.next()) {
			jib = rs.getString("JIB");
		}

		prepQuery.clearParameters();
		prepQuery.close();
		rs.close();
		con.close();

		return jib;
	}

	/**
	 * Reads the JIB from the local SQLite Partner table rather than the server, with the int id
	 * placed into the query text. SQLiteException is printed and not rethrown, so the caller then
	 * gets whatever jib held. The database obtained from the helper is closed in the finally
	 * block.
	 */
	public static String getJibOff(final DBHelper dbHelper, int id) {
		String jib = "";
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		String query = "SELECT JIB FROM Partner WHERE ParID=" + id;
		final Cursor cursor = db.rawQuery(query, null);
		try {
			// The transaction begins after rawQuery, and rows are read from the cursor inside it.
			// Once a row is read it is marked successful; with no rows, endTransaction ends it
			// without that mark.
			db.beginTransaction();
			while (cursor.moveToNext()) {
				jib = cursor.getString(0);
				db.setTransactionSuccessful();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.endTransaction();
			db.close();
		}

		return jib;
	}


	/**
	 * Dohvatanje svih partnera
	 * @param komercijalistID ID komercijaliste
	 * @return Lista partnera
	 */
	public static List<Partner> getSviPartneri(int komercijalistID) throws SQLException, IOException,
																			ClassNotFoundException {
		Partner partner;

		List<Partner> partneri = new ArrayList<>();

		Connection con;

		con = Database.getConnection(null);

		PreparedStatement prepQuery;
		prepQuery = con.prepareStatement(GET_PARTNERI_SVI);
		// The CASE turns komercijalistID 0 into each row's own Komercijalist, so 0 selects every
		// row whose Komercijalist is not NULL, while 5 selects only Komercijalist = 5. Rows with
		// ParID < 0 are always added, and NULL names come back as ''.
		prepQuery.setInt(1, komercijalistID);

		ResultSet rs = prepQuery.executeQuery();

		while (rs.next()) {
			partner = new Partner();
			partner.setParent(rs.getInt("Parent"));
			partner.setId(rs.getInt("ParID"));
			partner.setNaziv(rs.getString("Naziv"));
			partner.setAdresa(rs.getString("Adresa"));
			partner.setGrad(rs.getString("Grad"));
			partner.setTelefon(rs.getString("Telefon"));
			partner.setPostBroj(rs.getString("PostBr"));
			partner.setDrzava((rs.getString("Drzava")));
			partner.setValuta(rs.getInt("Valuta"));
			partner.setRabat(rs.getDouble("Rabat"));
			partner.setMobilni(rs.getString("Mobilni"));
			partner.setMail(rs.getString("Mail"));
			partner.setWeb(rs.getString("Web"));
			partner.setKomercijalist(rs.getInt("Komercijalist"));
			partner.setJib(rs.getString("JIB"));
			partner.setGrupaId(rs.getString("GrupaID"));
			partner.setEcBit(rs.getLong("ecBit"));
			partner.setMaxValuta(rs.getInt("maxValuta"));
			partner.setMinIznos(rs.getDouble("minIznos"));
			partner.setKreditPar(rs.getDouble("Kredit"));
			partner.setGeoDuzina(rs.getDouble("GeoDuzina"));
			partner.setGeoSirina(rs.getDouble("GeoSirina"));


			partneri.add(partner);
		}

		prepQuery.clearParameters();
		prepQuery.close();
		rs.close();
		con.close();

		return partneri;
	}

	/**
	 * Dohvatanje detaljnih stavki kartice -> nalog i glavna knjiga
	 * @param parId Id partnera
	 * @param analitika Vrijednost za AnalitikaPar
	 * @return Stavke kartice
	 */
	public synchronized static Kartica getKarticaDetaljno(final int parId, final int analitika)
		throws SQLException, IOException, ClassNotFoundException {

		// kartUn is also a first-row flag. While it is still null, the card's ParID and partner
		// name are set from the current row, so the name comes from the first row only.
		KarticaUnos kartUn = null;
		Kartica kartica = new Kartica();

		Connection con = Database.getConnection(null);

		PreparedStatement prepQuery;
		prepQuery = con.prepareStatement(GET_KARTICA_DETALJNO);
		prepQuery.setInt(1, parId);
		prepQuery.setInt(2, analitika);

		ResultSet rs = prepQuery.executeQuery();

		while (rs.next()) {
			if (kartUn == null) {
				kartica.setParID(parId);
				kartica.setPartner(rs.getString("Partner"));
			}

			kartUn = new KarticaUnos();
            kartUn.setNalog(rs.getString("Nalog"));
            // getDate returns null for a NULL column, so Datum, DokDatum and DokValuta must be
            // present in every row, or getTime() throws NullPointerException.
            kartUn.setDatum(new Date(rs.getDate("Datum").getTime()));
            kartUn.setDokument(rs.getString("Dokument"));
            kartUn.setDokBroj(rs.getString("DokBroj"));
            kartUn.setKuf(rs.getString("KUF"));
            kartUn.setDokDatum(new Date(rs.getDate("DokDatum").getTime()));
            kartUn.setDokValuta(new Date(rs.getDate("DokValuta").getTime()));
            kartUn.setKontoOrig(rs.getString("KontoOrig"));
            kartUn.setNazivKonta(rs.getString("NazivKonta"));
            kartUn.setGrad(rs.getString("Grad"));
            kartUn.setTelefon(rs.getString("Telefon"));
            kartUn.setMobilni(rs.getString("Mobilni"));
            kartUn.setFax(rs.getString("fax"));
            kartUn.setZiro(rs.getString("Ziro"));
            kartUn.setDuguje(rs.getDouble("Duguje"));
            kartUn.setPotrazuje(rs.getDouble("Potrazuje"));
            kartUn.setOpis(rs.getString("Opis"));
            // Saldo is the query's running SUM(Duguje-Potrazuje) ordered by DokDatum. Rows of
            // 100/0 and then 0/30 give 100 and then 70.
            kartUn.setSaldo(rs.getDouble("Saldo"));
            kartica.getStavkeKartice().add(kartUn);

		}

		rs.close();
		prepQuery.close();
		// The general-ledger rows are read on the same connection and appended after the detailed
		// rows. They are filtered only by ParID, and they never set the card's ParID or name.
		PreparedStatement prepStmt = con.prepareStatement(GET_GK_VIEW);
		prepStmt.setInt(1, parId);

		rs = prepStmt.executeQuery();

		KarticaUnos unosGK;
		while (rs.next()) {
			unosGK = new KarticaUnos();
			unosGK.setNalog(rs.getString("Nalog"));
			unosGK.setDokDatum(new Date(rs.getDate("Datum").getTime()));
			unosGK.setDokument(rs.getString("Dokument"));
			unosGK.setDuguje(rs.getDouble("Duguje"));
			unosGK.setPotrazuje(rs.getDouble("Potrazuje"));
			// Here saldo is the row's own difference, not a running total: Duguje 0 and Potrazuje
			// 250 give -250.
			unosGK.setSaldo(unosGK.getDuguje() - unosGK.getPotrazuje());

			kartica.getStavkeKartice().add(unosGK);

		}

		rs.close();
		prepStmt.close();
		con.close();
		return kartica;
	}

	/**
	 * Dohvatanje zbirne kartice partnera
	 * @param parId Id partnera
	 * @param analitika Ne koristi se, upit uvijek koristi AnalitikaPar = 1
	 * @return Kartica sa saldom
	 */
	public synchronized static Kartica getKartica(final int parId, final int analitika)
		throws SQLException, IOException, ClassNotFoundException {

		Connection con = Database.getConnection(null);

		PreparedStatement prepQuery;
		prepQuery = con.prepareStatement(GET_KARTICA);
		prepQuery.setInt(1, parId);
		// AnalitikaPar is bound to the constant 1 whatever analitika holds.
		prepQuery.setInt(2, 1);

		ResultSet rs = prepQuery.executeQuery();

		Kartica kartica = new Kartica();

		// The query groups by Partner, so it returns one row per distinct partner name, and only
		// the first is read. With no rows the card keeps the values a new Kartica starts with.
		if (rs.next()) {

			kartica.setParID(parId);
			kartica.setPartner(rs.getString("Partner"));
			double duguje = rs.getDouble("Duguje");
			double potrazuje = rs.getDouble("Potrazuje");
			kartica.setDuguje(duguje);
			kartica.setPotrazuje(potrazuje);
			// Example: Duguje 1500 and Potrazuje 400 give a saldo of 1100. ISNULL in the query
			// turns absent sums into 0.
			kartica.setSaldo(duguje - potrazuje);
		}

		prepQuery.clearParameters();
		prepQuery.close();
		rs.close();
		con.close();

		return kartica;
	}
	/**
	 * Dohvatanje liste partnera
	 * @param komercijalistID ID komercijaliste
	 * @return Lista partnera
	 */
	public static ArrayList<Partner> getPartneri(int komercijalistID) throws SQLException, IOException,
																					   ClassNotFoundException {

		Partner partner;
		ArrayList<Partner> partneri = new ArrayList<>();
		Connection con = Database.getConnection(null);

		PreparedStatement prepQuery;
		// Uses the same komercijalist CASE as the other list queries, but it reads the Partner
		// table and adds no negative-ParID rows.
		prepQuery = con.prepareStatement(GET_PARTNERI);
		prepQuery.setInt(1, komercijalistID);

		ResultSet rs = prepQuery.executeQuery();

		// Fewer fields are mapped here than in getSviPartneri: Komercijalist, GrupaID, ecBit, the
		// limits, Kredit and the coordinates keep the values a new Partner starts with.
		while (rs.next()) {
			partner = new Partner();
			partner.setParent(rs.getInt("Parent"));
			partner.setId(rs.getInt("ParID"));
			partner.setNaziv(rs.getString("Naziv"));
			partner.setAdresa(rs.getString("Adresa"));
			partner.setGrad(rs.getString("Grad"));
			partner.setTelefon(rs.getString("Telefon"));
			partner.setPostBroj(rs.getString("PostBr"));
			partner.setDrzava((rs.getString("Drzava")));
			partner.setValuta(rs.getInt("Valuta"));
			partner.setRabat(rs.getDouble("Rabat"));
			partner.setMobilni(rs.getString("Mobilni"));
			partner.setMail(rs.getString("Mail"));
			partner.setWeb(rs.getString("Web"));
			partner.setJib(rs.getString("JIB"));


			partneri.add(partner);
		}

		prepQuery.clearParameters();
		prepQuery.close();
		rs.close();
		con.close();

		return partneri;
	}
}
