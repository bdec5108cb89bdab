/*
 * Reads and writes warehouse documents (headers in UlazIzlaz, shown through the UI views) and
 * their item rows (UlazIzlazDetalj, shown through UID) in a SQL Server database, and runs stored
 * procedures that number, post, unpost and transfer documents. Every public method is static and
 * follows one pattern: open its own connection with Database.getConnection(null), prepare
 * statements from the string constants, bind parameters by position, map rows into Artikl,
 * UlazIzlaz, UlazIzlazDetalj or Placanje objects, then close the statement and the connection.
 * Some methods are synchronized on the class, so those calls run one at a time; the rest can run
 * at once. Document status is written through INI keys read by dbo.ecReadINI. In the weighing
 * flow, UpdateDocKolektorKolicina sets a partial status, CheckOdvaganoAll tells whether every item
 * has a collector quantity, and UpdateZavrsenoStatus sets the final status.
 */
package ec.net.prokontik.online.dao;

import android.os.Build;
import android.text.format.DateFormat;

import ec.net.prokontik.online.activity.ProkontikActivity;
import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Placanje;
import ec.net.prokontik.online.models.UlazIzlaz;
import ec.net.prokontik.online.models.UlazIzlazDetalj;
import ec.net.prokontik.online.models.User;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UlazIzlazDAO {
	
	/**
	 * Headers of one partner's documents, oldest first; the document name is upper-cased in SQL,
	 * so callers get it in capitals whatever the stored case.
	 */
	private static final String GET_RACUN_ZAGLAVLJE = "SELECT "
			+ "UI.vID, UPPER(UI.Dokument) as Dokument, UI.Broj, UI.Datum, UI.Iznos,"
			+ "UI.ParID as ParID, UI.Partner "
			+ "FROM UI WHERE UI.ParID = ? ORDER BY UI.Datum";
	
	/**
	 * Items of one document; VPC is aliased as Cena, so the reader must ask for "Cena", not "VPC".
	 */
	private static final String GET_RACUN_STAVKE = "SELECT "
			+ "    UID.RedBr,"
			+ "     UID.ProID,"
			+ "     UID.Naziv,"
			+ "     UID.Kol,"
			+ "     UID.VPC as Cena,"
			+ "     UID.Rabat,"
			+ "    UID.VPCSRab,"
			+ "     UID.VPRabPorVr"
			+ " FROM UID WHERE UID.vID = ?";
	
	/**
	 * Items with a price after discount: CSaPor less CSaPor times Rabat, rounded to three
	 * decimals, so Rabat is used as a fraction here (CSaPor 100, Rabat 0.15 gives 85.000). The
	 * left join keeps items that have no Reg row; their Find is then NULL.
	 */
	private static final String GET_POR_REZ_STAVKE = "select UID.vID, UID.AutoID, UID.ProID, UID.Naziv, UID.Kol, UID.StvarnaKol, \n" +
								"ROUND(UID.CSaPor-UID.CSaPor*UID.Rabat, 3) as Cena, UID.ecBit, R.Find\n" +
								"from UlazIzlazDetalj UID\n" +
								"left join Reg R on R.ProID = UID.ProID\n" +
								"where UID.vID = ?";
	
	/**
	 * Unfiltered read of every RegSif row, used to fill a local copy.
	 */
	private static final String GET_REG_SIF_OFF = "SELECT dtID, ID, Naziv, Vrijednost, vID3, vID FROM RegSif";
	
	/**
	 * Every item row of every document, ordered only by RedBr, so rows of different documents
	 * interleave. Rezervisano adds four reservation columns with NULL counted as 0, and the join
	 * to UID matches on both ProID and AutoID so each item row meets only its own view row.
	 */
	private static final String GET_UI_DETALJ_OFF = "SELECT UI_D.AutoID, UI_D.vID, UI_D.RedBr, UI_D.ProID, UI_D.Kol, UI_D.Cena, U.VPCSRab, U.VPCSRabPor, "
			+ "UI_D.CSaPor, UI_D.Rabat, UI_D.Tarifa, UI_D.Koef, UI_D.Realna, UI_D.Fakturna, "
			+ "UI_D.Porez, UI_D.Naziv, UI_D.PrenosRabat, ISNULL(UI_D.AvansniRabat, 0) as AvansniRabat, U.Iznos, U.PDVIznos, U.DRab, "
			+ "ISNULL(PR.Rezervisano,0) + ISNULL(PR.Porudzba,0) + ISNULL(PR.Servis,0) + ISNULL(PR.Revers,0) AS Rezervisano, "
			+ "ISNULL(PR.Slobodno,0) AS Slobodno, UI_D.RabatFak "
			+ "FROM UlazIzlazDetalj UI_D LEFT JOIN UID U ON UI_D.ProID = U.ProID AND UI_D.AutoID = u.AutoID "
			+ "LEFT JOIN ecMagProRez PR ON PR.ProID = UI_D.ProID AND PR.mID = U.mID "
			+ "order by UI_D.RedBr";
	
	/**
	 * Every document header with no WHERE clause, for the full local copy read by getUlazIzlazOff.
	 */
	private static final String GET_ULAZ_IZLAZ_OFF = "SELECT vID, RAS, mID, PrefBrSuf, Datum, dtID, Valuta, DatumValute, PlacanjeNaziv, Napomena, "
			+ "ParDokBroj, ParID, Predznak, Rezervacija, Partner, Iznos, StanjeID, Vozac, VozacNaziv, IzdaoNaziv, "
			+ "Komercijalist, vIDStorno, Knjizenje, DokBit, Izdao FROM UI ";
	
	/**
	 * Find joins R.Find with a space-separated list of the item's distinct non-empty barcodes from
	 * Reg and BarCod; STUFF(..., 1, 1, '') drops the leading space. With Find "ABC" and barcodes
	 * 123 and 456 the subquery gives " 123 456", STUFF makes it "123 456" and Find becomes "ABC123
	 * 456".
	 */
	private static final String GET_ARTIKLI_POPIS = "SELECT U.ProID, U.Naziv, U.Kol, U.StaraKol, U.StvarnaKol, "
			+ "U.vID, (R.Find + STUFF((SELECT ' ' + BC.BC "
	       + "         FROM (select distinct PROID,BC FROM Reg "
           + "            UNION "
           + "            SELECT DISTINCT PROID,BarCode FROM BarCod) BC "
           + "          WHERE BC.ProID = R.ProID and BC.BC <> '' " 
           + "          FOR XML PATH('')), 1, 1, '')) AS Find, R.Grupa, R.Podgrupa, R.PodPodgrupa, R.Grupa, R.Podgrupa, R.PodPodgrupa "
           + "FROM UID U left join Reg R on U.ProID = R.ProID "
           + "WHERE vID = ? ORDER BY RedBr";
	
	/**
	 * Matches on ProID and vID, not AutoID, so every row of that item in the document is changed;
	 * updatePopisStavka counts the rows to report success.
	 */
	private static final String UPDATE_POPIS_STAVKA = "UPDATE UlazIzlazDetalj set StvarnaKol = ?, Kol = ? where ProID = ? and vID = ?";
	
	/**
	 * Runs SetBitKoristenje with four positional arguments bound by setKoristenje.
	 */
	private static final String SET_KORISTENJE = "EXECUTE dbo.SetBitKoristenje ?,?,?,?";
	
	/**
	 * The status value is not fixed in code; it comes from the Android/StatusZavrseno INI key at
	 * run time.
	 */
	private static final String UPDATE_DOC_STATUS = "update UlazIzlaz set StanjeID = dbo.ecReadINI('Android', 'StatusZavrseno') where vID = ?";
	
	/**
	 * Same as the finished update, but reads the Android/StatusNezavrseno key.
	 */
	private static final String UPDATE_DOC_STATUS_NEZAVRSENO = "update UlazIzlaz set StanjeID = dbo.ecReadINI('Android', 'StatusNezavrseno') where vID = ?";
	
	/**
	 * Keyed by document and item code, so all rows of that ProID in the document get the new
	 * quantity and ecBit.
	 */
	private static final String UPDATE_POR_STAVKA = "update UlazIzlazDetalj set kol = ?, ecBit = ? where vID = ? and ProID = ?";
	
	/**
	 * Returns StvarnaKol of the item rows with this vID and ProID; getStvarnaKol uses only the
	 * first.
	 */
	private static final String GET_STVARNA_KOL = "select StvarnaKol from UlazIzlazDetalj where vid = ? and ProID = ?";
	
	private static final String DELETE_STAVKE = "DELETE FROM UlazIzlazDetalj WHERE vID = ?";
	
	private static final String DELETE_DOKUMENT = "DELETE FROM UlazIzlaz WHERE vID = ?";
	
	private static final String ADD_NAPOMENA = "UPDATE UlazIzlaz SET Napomena = ? WHERE vID = ?";
	
	private static final String RASKNJIZI_ROBNO_DOKUMENT = "EXEC ecRasknjiziRobnoDok ?";
	
	private static final String PROKNJIZI_ROBNO_DOKUMENT = "EXEC ecAzurirajRobnoDok ?, ?, ?";
	
	private static final String PRENOS_U_DRUGI_MAGACIN = "EXEC ecAzurirajRobnoDok ?, ?, ?, ?";
	
	private static final String INSERT_NOVI_DOKUMENT = "Insert Into UlazIzlaz (mID, vID, dtID, Broj, RAS, Datum, Predznak, Vreme, Pristup, Klijent, UserName, "
			+ "Knjizenje, DatumDok, Isporuka, Placanje, DPO, Moneta, ParID, PredBroj, PostBroj, "
			+ "Napomena, Izdao, Komercijalist, Valuta)"
			+ "SELECT ?, ?, ?, ?, ?, ?, DT.Predznak, GetDate(), GetDate(), ?, ?, ?, ?, ?, ?, ?, 1, ?, "
			+ "CASE ISNULL(M.mPrefix, '') WHEN '' THEN '' ELSE M.mPrefix END, ISNULL(DT.Sufix, ''), R.Opis, ?, ?, ? "
			+ "FROM DokTip DT LEFT JOIN RegSif R ON DT.DefaultNapomena = R.ID and R.dtID = ? LEFT JOIN Magacin M ON ? = M.mID Where DT.dtID= ? ";
	
	/**
	 * Run through prepareCall with "call " in front; the twelve arguments are bound by
	 * insertNoviDokumentAndroidOff in this order.
	 */
	private static final String INSERT_NOVI_DOK_OFFLINE = "spInsertDokNewAndroid ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";
	
	/**
	 * Declares an output variable, lets spNextBroj fill it for warehouse, document type and year,
	 * and selects it back as a one-column result named Broj.
	 */
	private static final String GET_NEXT_BROJ = "DECLARE @r AS INT EXEC [spNextBroj] ?, ?, ?, 0, @r output SELECT @r AS Broj";
	
	/**
	 * RegSif rows of one code group; getPlacanje binds the group as a fixed string.
	 */
	private static final String GET_PLACANJE = "SELECT ID, Naziv, Vrijednost FROM RegSif WHERE dtID = ?";
	
	/**
	 * Asks dbo.ecNextVID for the next document id of the warehouse passed in.
	 */
	private static final String GET_NEXT_VID = "SELECT dbo.ecNextVID(?) AS vID";
	
	/**
	 * Held in a static field that the shown code never reassigns; the procedure's result is read
	 * by getArtikliPregledajDok.
	 */
	private static String GET_ARTIKLI_PREGLEDAJ_DOK = "EXEC bcVratiStavkeOdVIDSaOdjeljenjem ?";
	
	/**
	 * The procedure must return a column named Odjeljenje, the only one getOdjeljenja reads.
	 */
	private static String GET_ODJELJENJA = "EXEC [dbo].[bcVratiOdjeljenjaZaVID] ?";
	
	private static final String DELETE_STAVKA = "DELETE FROM UlazIzlazDetalj WHERE AutoID = ?";
	
	private static final String EDIT_STAVKA = "UPDATE UlazIzlazDetalj SET Kol = ?, Rabat = ?, PrenosRabat = ?, AvansniRabat = ?, NapomenaD = ? WHERE AutoID = ?";
	
	/**
	 * COUNT with no GROUP BY always returns one row, so a document with no items gives 0 rather
	 * than an empty result.
	 */
	private static final String GET_BROJ_STAVKI = "SELECT COUNT(UID.AutoID) Broj FROM UID WHERE UID.vID = ? ";
	
	private static final String GET_REDNIBROJ_STAVKE = "SELECT RedBr FROM UlazIzlazDetalj WHERE AutoID = ? ";
	
	/**
	 * Filters by INI settings with defaults when a key is missing: document type '30510', and the
	 * RAS bits 1 and 256 required set when Proknjizen and Rezervisan are '1' or absent, required
	 * clear for any other value. With Proknjizen '0' and Rezervisan missing, a row needs RAS & 1 =
	 * 0 and RAS & 256 = 256. The date range is half-open, so the upper bound is exclusive.
	 */
	private static final String GET_DOKUMETNI_MAGACINSKI_POSLOVANJE = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,\n" +
																									"ParDokBroj,ParID,Predznak,Rezervacija,\n" +
																									"Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv,\n" +
																									"ISNULL(dbo.ecReadINI('Android', 'StatusZavrseno'), '0') StatusZavrseno FROM UI\n" + 
																									"WHERE mID = ? AND \n" +
																									"dtID = ISNULL(dbo.ecReadINI('Android', 'dtID'), '30510') AND \n" +
																									"RAS & 1 = CASE ISNULL(dbo.ecReadINI('Android', 'Proknjizen'), '1') WHEN '1' THEN 1 ELSE 0 END AND \n" +
																									"RAS & 256 = CASE ISNULL(dbo.ecReadINI('Android', 'Rezervisan'), '1') WHEN '1' THEN 256 ELSE 0 END AND \n" +
																									"Datum >= ? AND Datum < ? ORDER BY Datum";
	
	/**
	 * Posted documents: RAS & POWER(2,0) tests bit 0; a row matches when the user is either the
	 * driver (Vozac) or the issuer (Izdao). BETWEEN includes both ends of the date range.
	 */
	private static final String GET_ULAZ_IZLAZ_PROKNJIZEN_SERVIS = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,ISNULL(Napomena,'') AS Napomena"
			+ ",PlacanjeNaziv,ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv "
			+ "FROM UI WHERE (Vozac = ? OR Izdao = ?) AND mID = ? AND dtID = ? AND RAS & POWER(2,0) = POWER(2,0) "
			+ "AND Datum BETWEEN ? AND ? ORDER BY Datum Desc";
	/**
	 * Same as the posted servis query, but keeps rows whose bit 0 of RAS is clear.
	 */
	private static final String GET_ULAZ_IZLAZ_NEPROKNJIZEN_SERVIS = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena"
			+ ",ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv "
			+ "FROM UI WHERE (Vozac = ? OR Izdao = ?) AND mID = ? AND dtID = ? AND RAS & POWER(2,0) <> POWER(2,0) "
			+ "AND Datum BETWEEN ? AND ? ORDER BY Datum Desc";
	/**
	 * Archive: only documents named as vIDStorno by some document whose dtID ends in 210 or 211;
	 * RAS is not tested here.
	 */
	private static final String GET_ULAZ_IZLAZ_ARHIVA_SERVIS = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,"
			+ "ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv "
			+ "FROM UI WHERE vID IN (SELECT DISTINCT vIDStorno FROM UlazIzlaz WHERE RIGHT(dtid,3) IN ('210','211'))"
			+ " AND (Vozac = ? OR Izdao = ?) AND mID = ? AND dtID = ? AND Datum BETWEEN ? AND ? ORDER BY Datum Desc";
	
	/**
	 * Posted documents filtered by the commercial person instead of driver or issuer.
	 */
	private static final String GET_ULAZ_IZLAZ_PROKNJIZEN_KOMERC = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,"
			+ "ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv "
			+ "FROM UI WHERE Komercijalist = ? AND mID = ? AND dtID = ? AND RAS & POWER(2,0) = POWER(2,0) AND Datum BETWEEN ? AND ? ORDER BY Datum Desc";
	/**
	 * Posted documents of the warehouse and type with no person filter, used when the user may see
	 * all documents.
	 */
	private static final String GET_ULAZ_IZLAZ_PROKNJIZEN_KOMERC_ALL = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,"
			+ "ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv "
			+ "FROM UI WHERE mID = ? AND dtID = ? AND RAS & POWER(2,0) = POWER(2,0) AND Datum BETWEEN ? AND ? ORDER BY Datum Desc";
	
	/**
	 * Archive rows limited to one commercial person, same vIDStorno rule as the servis variant.
	 */
	private static final String GET_ULAZ_IZLAZ_ARHIVA_KOMERC = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,"
			+ "ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv "
			+ "FROM UI WHERE vID IN (SELECT DISTINCT vIDStorno FROM UlazIzlaz WHERE RIGHT(dtid,3) IN ('210','211'))"
			+ " AND Komercijalist = ? AND mID = ? AND dtID = ? AND Datum BETWEEN ? AND ? ORDER BY Datum Desc";
	private static final String GET_ULAZ_IZLAZ_ARHIVA_KOMERC_ALL = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,"
			+ "ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv "
			+ "FROM UI WHERE vID IN (SELECT DISTINCT vIDStorno FROM UlazIzlaz WHERE RIGHT(dtid,3) IN ('210','211'))"
			+ " AND mID = ? AND dtID = ? AND Datum BETWEEN ? AND ? ORDER BY Datum Desc";
	
	/**
	 * Unposted documents (bit 0 of RAS clear) for one commercial person.
	 */
	private static final String GET_ULAZ_IZLAZ_NEPROKNJIZEN_KOMERC = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,"
			+ "ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac,VozacNaziv, IzdaoNaziv "
			+ "FROM UI WHERE Komercijalist = ? AND mID = ? AND dtID = ? AND RAS & POWER(2,0) <> POWER(2,0) AND Datum BETWEEN ? AND ? ORDER BY Datum Desc";
	/**
	 * Unposted documents with no person filter.
	 */
	private static final String GET_ULAZ_IZLAZ_NEPROKNJIZEN_KOMERC_ALL = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,"
					+ "ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac,VozacNaziv, IzdaoNaziv "
					+ "FROM UI WHERE mID = ? AND dtID = ? AND RAS & POWER(2,0) <> POWER(2,0) AND Datum BETWEEN ? AND ? ORDER BY Datum Desc";
	
	/**
	 * Unposted stock-count documents: dtID ending in '0000' and bit 0 of RAS clear. Ordering casts
	 * Broj to int so "10" sorts after "9"; a Broj that does not convert to int makes the query
	 * fail.
	 */
	private static final String GET_POPIS = "SELECT UI.vID, UI.mID, UI.RAS, UI.Broj, UI.Datum, ISNULL(UI.Partner,'') Partner, "
			+ "ISNULL(UI.Iznos,0) Iznos, ISNULL(UI.Klijent,'') Klijent, UI.dtID, ISNULL(UI.Dokument,'') Dokument, ISNULL(UI.Komercijalist,0) Komercijalist "
			+ "FROM UI_Simple UI  WHERE RIGHT(dtID,4) = '0000' and RAS & 1 <> 1 " + 
			"AND UI.mID = ? ORDER BY CAST(Broj as int)";
	
	/**
	 * Items with stock data: the registry join matches both ProID and warehouse, GramPoJM defaults
	 * to 1, and KomPoPak becomes 1 when it is zero, negative or NULL. Rezervisano adds four
	 * reservation columns with NULL counted as 0.
	 */
	private static final String GET_ARTIKLI = "SELECT UID.vID,  UID.AutoID, UID.RedBr, UID.Naziv, UID.ProID, UID.JM, UID.JM2, ISNULL(R.GramPoJM,1) AS GramPoJM, "
			+ "UID.Kol, UID.StvarnaKol,UID.KolektorKol, UID.VPC, UID.VPCSRab, UID.VPCSRabPor, UID.Rabat, UID.PrenosRabat, UID.AvansniRabat, UID.Iznos, UID.PDVIznos,"
			+ " UID.Tarifa, UID.DRab, UID.NapomenaD ,R.SezMinimum ,R.Kol AS KolicinaLager ,ISNULL(PR.Rezervisano,0) + ISNULL(PR.Porudzba,0) + ISNULL(PR.Servis,0) + "
			+ "ISNULL(PR.Revers,0) AS Rezervisano ,ISNULL(PR.Slobodno,0) AS Slobodno ,CASE WHEN R.KomPoPak > 0 THEN R.KomPoPak ELSE 1 END KomPoPak "
			+ "FROM UID LEFT JOIN Registar R ON R.ProID = UID.ProID AND R.mID = UID.mID LEFT JOIN ecMagProRez PR ON PR.ProID = UID.ProID AND PR.mID = UID.mID "
			+ "WHERE UID.vID = ? ORDER BY RedBr";
	
	/**
	 * Written per row by AutoID: the collector quantity and the note that carries the "DK: "
	 * stamp.
	 */
	private static final String UPDATE_STVARNE_KOLICINE = "UPDATE UlazIzlazDetalj SET KolektorKol = ?, NapomenaD = ? WHERE AutoID = ?";
	
	/**
	 * Both the INI section and the key are parameters, so one statement serves every status the
	 * callers choose.
	 */
	private static final String UPDATE_STATUS = "UPDATE UlazIzlaz SET StanjeID = dbo.ecReadINI(?,?) WHERE vID = ?";
	
	/**
	 * Broj is compared as text, so "7" and "07" are different numbers here.
	 */
	private static String CHECK_DTID_DOKBROJ = "SELECT vID FROM  UlazIzlaz WHERE dtID = ? AND Broj = ? AND mID = ?";
	
	/**
	 * Collector quantities of all rows of one document, read by CheckOdvaganoAll.
	 */
	private static String CHECK_ODVAGANO = "SELECT KolektorKol FROM  UlazIzlazDetalj WHERE vID = ?";
	
	/**
	 * Combines three discount fractions as 1 - ((1 - rab1) / (1 - rab2)) * (1 - rab3). With 0.3,
	 * 0.1 and 0.05: 0.7 / 0.9 = 0.7778, times 0.95 = 0.7389, result 0.2611. With rab2 equal to 1
	 * the double division gives infinity or NaN instead of throwing.
	 */
	private double getDefRab(double rab1, double rab2, double rab3) {
	    return 1 - (((1 - rab1) / (1 - rab2)) * (1 - rab3));
	}
	
	/**
	 * Reads by the item's vID and ProID; when no row matches the method returns 0, and when
	 * several match only the first row's StvarnaKol is used.
	 */
	public static double getStvarnaKol(Artikl artikl) throws SQLException, IOException, ClassNotFoundException {
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(GET_STVARNA_KOL);
		stmt.setLong(1, artikl.getVid());
		stmt.setString(2, artikl.getProID());
		ResultSet rs = stmt.executeQuery();
		double kol = 0;
		if (rs.next()) {
			kol = rs.getDouble("StvarnaKol");
		}
		stmt.clearParameters();
		stmt.close();
		conn.close();
		
		return kol;
	}
	
	/**
	 * ok chooses the finished key, otherwise the unfinished key; either way the value comes from
	 * the INI at run time.
	 */
	public static void updateDocStatus(int vIDUI, boolean ok) throws SQLException, IOException, ClassNotFoundException {
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = null;
		
		if (ok) {
			stmt = conn.prepareStatement(UPDATE_DOC_STATUS);
		} else {
			stmt = conn.prepareStatement(UPDATE_DOC_STATUS_NEZAVRSENO);
		}
		
		stmt.setInt(1, vIDUI);
		stmt.execute();
		stmt.clearParameters();
		stmt.close();
		conn.close();
	}
	
	
	/**
	 * Stores the collector quantity and a note holding a "DK: " JSON stamp (user name, device
	 * model in capitals, local time, Odvagano true), then sets the document status to the
	 * partially weighed INI key. getNapomena() must not be null, because contains is called on it.
	 * The two updates run one after the other on the same connection.
	 */
	public static void UpdateDocKolektorKolicina(Artikl artikl, long VID) throws SQLException, IOException, ClassNotFoundException,Exception {
		Connection conn = Database.getConnection(null);	
		
		JSONObject json = new JSONObject();		
		json.put("UserName", ProkontikActivity.getUserrrr().getNaziv());
		json.put("Klijent", Build.MODEL.toUpperCase());
		new DateFormat();
		// The pattern uses HH, so the stamp is in 24-hour time from the device clock.
		json.put("LastEditDate", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime()));		
		json.put("Odvagano", true);
		
		PreparedStatement stmt2 = conn.prepareStatement(UPDATE_STVARNE_KOLICINE);
		stmt2.setDouble(1, artikl.getKolektorKol());	
		// When a stamp is present, only the text before the first "DK: " is kept and everything
		// after it, including the old stamp, is replaced. A note "DK: {old}" splits into "" and
		// "{old}", so the stored note becomes "DK: " plus the new JSON. Text with "DK:" but no
		// space after it does not split, so linije[0] holds the whole note.
		if(artikl.getNapomena().contains("DK:")){
			String[] linije = artikl.getNapomena().split("DK: ");
			if(linije[0].isEmpty()){
				stmt2.setString(2, "DK: " + json.toString());
			}
			else{
				stmt2.setString(2, linije[0] + "\r\nDK: " + json.toString());
			}
		}
		else{
			// With no stamp yet, a non-empty note keeps its text and gets the stamp on a new line
			// after CR LF; an empty note becomes the stamp alone.
			if(!artikl.getNapomena().isEmpty())
				stmt2.setString(2, artikl.getNapomena() + "\r\nDK: " + json.toString());
			else
				stmt2.setString(2, "DK: " + json.toString());
		}
		stmt2.setLong(3, artikl.getAutoId());	
		stmt2.execute();
		stmt2.clearParameters();
		stmt2.close();	
		
		// dokument dobija status djelimicno odvagan
		PreparedStatement stmt3 = conn.prepareStatement(UPDATE_STATUS);
		// Section and key name the partially weighed status value that the database reads from its
		// INI.
		stmt3.setString(1, "aProkontik");
		stmt3.setString(2, "StatusDjelimicnoOdvagano30510");
		stmt3.setLong(3, VID);
		
		stmt3.execute();
		stmt3.clearParameters();
		stmt3.close();	
		
		conn.close();
	}
	
	
	/**
	 * Sets the fully weighed status from the INI key; callers can use CheckOdvaganoAll first to
	 * see whether every item has been weighed.
	 */
	public static synchronized void UpdateZavrsenoStatus(long VID) throws SQLException, IOException, ClassNotFoundException,Exception {
		Connection conn = Database.getConnection(null);	
		PreparedStatement stmt3 = conn.prepareStatement(UPDATE_STATUS);
		stmt3.setString(1, "aProkontik");
		stmt3.setString(2, "StatusOdvagano30510");
		stmt3.setLong(3, VID);
		
		stmt3.execute();
		stmt3.clearParameters();
		stmt3.close();	
		
		conn.close();
	}
	
	/**
	 * Returns true when no row has KolektorKol equal to 0, and stops at the first zero. A document
	 * with no items also gives true, and a NULL KolektorKol reads as 0 through getDouble, so it
	 * counts as not weighed.
	 */
	public static boolean CheckOdvaganoAll(long VID) throws SQLException, IOException, ClassNotFoundException {
		Connection conn = Database.getConnection(null);		
		PreparedStatement stmt = conn.prepareStatement(CHECK_ODVAGANO);
		stmt.setDouble(1, VID);
		ResultSet rs = stmt.executeQuery();
		boolean odvagan = true;
		while(rs.next()){
			
			if(rs.getDouble("KolektorKol") == 0){	
				odvagan = false;
				break;
			}			
		}
		stmt.clearParameters();
		stmt.close();	
		conn.close();
		return odvagan;
	}
	
	/**
	 * Finds a document by type, number and warehouse and returns the first match's vID. The
	 * connection is closed in finally, so it is released even when the query throws.
	 */
	public static long CheckDtIdAndDocBroj(String dtID, String docBroj, int mID) throws SQLException, IOException, ClassNotFoundException {
		Connection conn = Database.getConnection(null);		
		PreparedStatement stmt = conn.prepareStatement(CHECK_DTID_DOKBROJ);
		stmt.setString(1, dtID);		
		stmt.setString(2, docBroj);		
		stmt.setInt(3, mID);	
		
		// Returns 0 when no document matches dtID, Broj and mID. A query failure is passed on to
		// the caller.
		long vID = 0;
		try{
			ResultSet rs = stmt.executeQuery();		
			if (rs.next())
				vID = rs.getLong("vID");
			
		} finally {
			stmt.clearParameters();
			stmt.close();	
			conn.close();
		}
		return vID;
	}
	
	
	
	/**
	 * Builds one UlazIzlaz per header row of partner id, oldest first. A NULL Datum makes getDate
	 * return null, and the getTime call then throws.
	 */
	public static synchronized List<UlazIzlaz> getRacunDokumenti(int id, int mID) throws SQLException, IOException, ClassNotFoundException{
		
		List<UlazIzlaz> lista = new ArrayList<UlazIzlaz>();
		Connection conn = Database.getConnection(null);
		
		PreparedStatement stmt = conn.prepareStatement(GET_RACUN_ZAGLAVLJE);
		
		stmt.setInt(1, id);

		ResultSet rs = stmt.executeQuery();
		while(rs.next()) {
			UlazIzlaz ulazIzlaz = new UlazIzlaz();
			ulazIzlaz.setvID(rs.getLong("vID"));
			ulazIzlaz.setDatum(new Date(rs.getDate("Datum").getTime()));
			ulazIzlaz.setNaziv(rs.getString("Dokument"));
			ulazIzlaz.setBroj(rs.getString("Broj"));
			ulazIzlaz.setIznos(rs.getDouble("Iznos"));
			ulazIzlaz.setParID(rs.getInt("ParID"));
			ulazIzlaz.setPartner(rs.getString("Partner"));
			
			lista.add(ulazIzlaz);
		}
		
		
		rs.close();
		stmt.clearParameters();
		stmt.close();
		conn.close();
		return lista;
		
	}
	
	/**
	 * Maps each item row of the document in the view's order; Kol is read with getInt, so the
	 * model gets it as an int.
	 */
	public static synchronized List<UlazIzlazDetalj> getRacunStavke(long vID) throws SQLException, IOException, ClassNotFoundException
	{
		List<UlazIzlazDetalj> listaStavki = new ArrayList<UlazIzlazDetalj>();
		Connection conn = Database.getConnection(null);
		
		PreparedStatement stmt = conn.prepareStatement(GET_RACUN_STAVKE);
		
		stmt.setLong(1, vID);
		
		ResultSet rs = stmt.executeQuery();
		
		while(rs.next()) {
			UlazIzlazDetalj uid = new UlazIzlazDetalj();
			uid.setRedBr(rs.getInt("RedBr"));
			uid.setProID(rs.getString("ProID"));
			uid.setKol(rs.getInt("Kol"));
			uid.setNaziv(rs.getString("Naziv"));
			uid.setCena(rs.getDouble("Cena"));
			uid.setRabat(rs.getDouble("Rabat"));
			uid.setVpcsRab(rs.getDouble("VPCSRab"));
			uid.setVpcsRabPor(rs.getDouble("VPRabPorVr"));
			
			listaStavki.add(uid);
		}
		rs.close();
		stmt.clearParameters();
		stmt.close();
		conn.close();
		
		return listaStavki;
	}
	
	/**
	 * AŽURIRA KOLIČINU I ecBit STAVKE DOKUMENTA
	 */
	public static void updatePorStavka(Artikl artikl) throws SQLException, IOException, ClassNotFoundException {
		// Writes the item's quantity and ecBit to every row with its vID and ProID.
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(UPDATE_POR_STAVKA);
		stmt.setDouble(1, artikl.getKolicina());
		stmt.setInt(2, artikl.getEcBit());
		stmt.setLong(3, artikl.getVid());
		stmt.setString(4, artikl.getProID());
		stmt.execute();
		stmt.clearParameters();
		stmt.close();
		conn.close();
	}
	
	/**
	 * VRAĆA LISTU STAVKI DOKUMENTA SA ZADATIM VID-om
	 */
	public static ArrayList<Artikl> getPorudzbaStavke(String vid) throws SQLException, IOException, ClassNotFoundException {
		// The document id is bound as a string, so the caller passes vID as text.
		ArrayList<Artikl> listaStavki = new ArrayList<Artikl>();
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(GET_POR_REZ_STAVKE);
		stmt.setString(1, vid);
		ResultSet rs = stmt.executeQuery();
		
		while(rs.next()) {
			Artikl a = new Artikl();
			a.setVid(rs.getLong("vID"));
			a.setAutoId(rs.getLong("AutoID"));
			a.setProID(rs.getString("ProID"));
			a.setNaziv(rs.getString("Naziv"));
			// JDBC column labels are not case-sensitive, so "kol" reads the Kol column.
			a.setKolicina(rs.getDouble("kol"));
			a.setStvarnaKol(rs.getDouble("StvarnaKol"));
			a.setCena(rs.getDouble("Cena"));
			a.setEcBit(rs.getInt("ecBit"));
			// NULL when the item has no Reg row, because of the left join.
			a.setFind(rs.getString("Find"));
			
			listaStavki.add(a);
		}
		rs.close();
		stmt.clearParameters();
		stmt.close();
		conn.close();
		
		return listaStavki;
	}
	
	/**
	 * VRAĆA DOKUMENTE MAGACINA IZMEDJU ZADATIH DATUMA
	 * @param mid
	 * @param datumOd
	 * @param datumDo
	 */
	public static ArrayList<UlazIzlaz> getProknjizenRezervisanPorudzba(int mid, Date datumOd, Date datumDo) 
			throws SQLException, IOException, ClassNotFoundException {
		ArrayList<UlazIzlaz> listaStavki = new ArrayList<UlazIzlaz>();
		Connection conn = Database.getConnection(null);
		// The query itself applies the INI filters; only the warehouse and the two date bounds are
		// bound here.
		PreparedStatement stmt = conn.prepareStatement(GET_DOKUMETNI_MAGACINSKI_POSLOVANJE);
		// Dates bind as java.sql.Date; the end bound is the midnight after datumDo, exclusive, so
		// the whole last day is included.
		stmt.setInt(1, mid);
		stmt.setDate(2, new java.sql.Date(datumOd.getTime()));
		// 24 * 60 * 60 * 1000 is 86,400,000, well inside int range, and it is added to a long, so
		// the shift to the next day cannot overflow.
		stmt.setDate(3, new java.sql.Date(datumDo.getTime() + 24 * 60 * 60 * 1000));
		
		ResultSet rs = stmt.executeQuery();
		while(rs.next()) {
			UlazIzlaz ui = new UlazIzlaz();
			ui.setvID(rs.getLong("vID"));
			ui.setRas(rs.getInt("RAS"));
			ui.setmID(rs.getShort("mID"));
			ui.setBroj(rs.getString("PrefBrSuf"));
			ui.setDatum(rs.getDate("Datum"));
			ui.setDtID(rs.getString("dtID"));
			ui.setValuta(rs.getShort("Valuta"));
			ui.setDatumValuta(rs.getDate("DatumValute"));
			ui.setPlacanje(rs.getString("PlacanjeNaziv"));
			ui.setNapomena(rs.getString("Napomena"));
			ui.setZahtjev(rs.getString("ParDokBroj"));
			ui.setParID(rs.getInt("ParID"));
			ui.setPredznak(rs.getShort("Predznak"));
			ui.setRezervacija(rs.getShort("Rezervacija"));
			ui.setPartner(rs.getString("Partner"));
			ui.setIznos(rs.getDouble("Iznos"));
			// An empty StanjeID maps to status 0; a NULL makes equals throw, and any non-numeric
			// text makes parseInt throw NumberFormatException.
			String stanjeID = rs.getString("StanjeID");
			ui.setVozac(rs.getInt("Vozac"));
			ui.setServiser(rs.getString("VozacNaziv"));
			ui.setIzdao(rs.getString("IzdaoNaziv"));
			System.out.println("porudzna stanje: " + stanjeID);
			if (stanjeID.equals(""))
				stanjeID = "0";

			ui.setStatusID(Integer.parseInt(stanjeID));
			// Copies the INI value (or '0') that the query put in every row, so the caller can
			// compare each row's status with it.
			ui.setStatusZavrseno(rs.getString("StatusZavrseno"));
			
			listaStavki.add(ui);
			
		}
		rs.close();
		stmt.clearParameters();
		stmt.close();
		conn.close();
		
		return listaStavki;
	}
	
	
	/**
	 * VRAĆA SVE ZAPISE IZ TABELE RegSif
	 */
	public static List<UlazIzlaz> getRegSifOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
		// One UlazIzlaz per RegSif row; the RegSif vID goes to vIDReg, not to the document vID.
		List<UlazIzlaz> regsif = new ArrayList<UlazIzlaz>();
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(GET_REG_SIF_OFF);
		ResultSet rs = stmt.executeQuery();
		
		while (rs.next()) {
			UlazIzlaz ulazIzlaz = new UlazIzlaz();
			ulazIzlaz.setDtID(rs.getString("dtID"));
			ulazIzlaz.setID(rs.getString("ID"));
			ulazIzlaz.setNaziv(rs.getString("Naziv"));
			ulazIzlaz.setVrijednost(rs.getDouble("Vrijednost"));
			ulazIzlaz.setvID3(rs.getString("vID3"));
			ulazIzlaz.setvIDReg(rs.getString("vID"));
			
			regsif.add(ulazIzlaz);
		}
		
		rs.close();
		stmt.clearParameters();
		stmt.close();
		conn.close();
		
		return regsif;
	}
	
	/**
	 * VRAĆA LISTU SVIH STAVKI
	 */
	public static List<Artikl> getUIDetaljOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
		// Maps every item row; some columns go to setters with other names: Kol to KolicinaLager,
		// PrenosRabat to DodatniRabat, AvansniRabat to AkcijskiRabat and RabatFak to
		// FakturniRabat.
		List<Artikl> uidetalj = new ArrayList<Artikl>();
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(GET_UI_DETALJ_OFF);
		ResultSet rs = stmt.executeQuery();
		
		while (rs.next()) {
			Artikl artikl = new Artikl();
			artikl.setAutoId(rs.getLong("AutoID"));
			artikl.setVid(rs.getLong("vID"));
			artikl.setRedniBroj(rs.getShort("RedBr"));
			artikl.setProID(rs.getString("ProID"));
			artikl.setKolicinaLager(rs.getDouble("Kol"));
			artikl.setCena(rs.getDouble("Cena"));
			artikl.setVpcSaRab(rs.getDouble("VPCSRab"));
			artikl.setVpcRabPor(rs.getDouble("VPCSRabPor"));
			artikl.setCenaSaPor(rs.getDouble("CSaPor"));
			artikl.setRabat(rs.getDouble("Rabat"));
			artikl.setTarifa(rs.getString("Tarifa"));
			artikl.setKoeficijent(rs.getDouble("Koef"));
			artikl.setRealna(rs.getDouble("Realna")); 
			artikl.setFakturna(rs.getDouble("Fakturna"));
			artikl.setPdv(rs.getDouble("Porez"));
			artikl.setNaziv(rs.getString("Naziv"));
			artikl.setDodatniRabat(rs.getDouble("PrenosRabat"));
			artikl.setAkcijskiRabat(rs.getDouble("AvansniRabat"));
			artikl.setIznos(rs.getDouble("Iznos"));
			artikl.setPdvIznos(rs.getDouble("PDVIznos"));
			artikl.setRezervisano(rs.getDouble("Rezervisano"));
			artikl.setSlobodno(rs.getDouble("Slobodno"));
			artikl.setdRab(rs.getString("DRab"));
			artikl.setFakturniRabat(rs.getDouble("RabatFak"));
			
			uidetalj.add(artikl);
		}
		
		rs.close();
		stmt.clearParameters();
		stmt.close();
		conn.close();
		
		return uidetalj;
	}
	
	/**
	 * VRAĆA LISTU SVIH DOKUMENATA
	 */
	public static List<UlazIzlaz> getUlazIzlazOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
		// Maps every header row, including vIDStorno, DokBit, Komercijalist and Knjizenje, which
		// the list queries do not read.
		List<UlazIzlaz> uiTable = new ArrayList<UlazIzlaz>();
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_OFF);
		ResultSet rs = stmt.executeQuery();
		
		while (rs.next()) {
			UlazIzlaz ulazIzlaz = new UlazIzlaz();
			ulazIzlaz.setvID(rs.getLong("vID"));
			ulazIzlaz.setRas(rs.getInt("RAS"));
			ulazIzlaz.setmID(rs.getShort("mID"));
			ulazIzlaz.setBroj(rs.getString("PrefBrSuf"));
			ulazIzlaz.setDatum(rs.getDate("Datum"));
			ulazIzlaz.setDtID(rs.getString("dtID"));
			ulazIzlaz.setValuta(rs.getShort("Valuta"));
			ulazIzlaz.setDatumValuta(rs.getDate("DatumValute"));
			ulazIzlaz.setPlacanje(rs.getString("PlacanjeNaziv"));
			ulazIzlaz.setNapomena(rs.getString("Napomena"));
			ulazIzlaz.setZahtjev(rs.getString("ParDokBroj"));
			ulazIzlaz.setParID(rs.getInt("ParID"));
			ulazIzlaz.setPredznak(rs.getShort("Predznak"));
			ulazIzlaz.setRezervacija(rs.getShort("Rezervacija"));
			ulazIzlaz.setPartner(rs.getString("Partner"));
			ulazIzlaz.setIznos(rs.getDouble("Iznos"));
			String stanjeID = rs.getString("StanjeID");
			ulazIzlaz.setVozac(rs.getInt("Vozac"));
			ulazIzlaz.setServiser(rs.getString("VozacNaziv"));
			ulazIzlaz.setIzdao(rs.getString("IzdaoNaziv"));
			ulazIzlaz.setvIDStorno(rs.getLong("vIDStorno"));
			ulazIzlaz.setDokBit(rs.getLong("DokBit"));
			// Same StanjeID handling as elsewhere: empty becomes 0; NULL or non-numeric text
			// throws.
			if (stanjeID.equals(""))
				stanjeID = "0";
			
			ulazIzlaz.setStatusID(Integer.parseInt(stanjeID));
			ulazIzlaz.setKomercijalist(rs.getInt("Komercijalist"));
			ulazIzlaz.setKnjizenje(rs.getDate("Knjizenje"));
			// setIzdao already ran with IzdaoNaziv; this second call overwrites it, so the object
			// ends up holding the Izdao column.
			ulazIzlaz.setIzdao(rs.getString("Izdao"));
			
			uiTable.add(ulazIzlaz);
		}
		
		rs.close();
		stmt.clearParameters();
		stmt.close();
		conn.close();
		
		return uiTable;
	}
	
	/**
	 * AŽURIRA STAVKU POPISA
	 * 
	 * @param artikl
	 * @return true -> ukoliko je ažuriran tačno jedan red
	 */
	public static boolean updatePopisStavka(Artikl artikl) throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
		// Returns false when no row changed and also when several rows with the same ProID in the
		// document changed.
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(UPDATE_POPIS_STAVKA);
		stmt.setDouble(1, artikl.getStvarnaKol());
		stmt.setDouble(2, artikl.getKolicina());
		stmt.setString(3, artikl.getProID());
		stmt.setLong(4, artikl.getVid());
		
		// executeUpdate returns the count of changed rows, which the method compares with 1.
		boolean ok = (stmt.executeUpdate() == 1);
		stmt.close();
		conn.close();
		return ok;
	}
	
	/**
	 * ČITA ARTIKLE IZ TABELE UID IZ DOKUMENTA POPISA
	 * @param vID
	 * @return List<Artikl>
	 */
	public static List<Artikl> getArtikliPopis(long vID) throws FileNotFoundException, NullPointerException, SQLException, ClassNotFoundException, IOException {
		// Maps the count lines in RedBr order; the Find column already contains the barcodes
		// gathered by the query.
		List<Artikl> listaArtikala = new ArrayList<Artikl>();
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(GET_ARTIKLI_POPIS);
		stmt.setLong(1, vID);
		ResultSet rs = stmt.executeQuery();
		
		while(rs.next()) {
			Artikl artikl = new Artikl();
			artikl.setProID(rs.getString("ProID"));
			artikl.setNaziv(rs.getString("Naziv"));
			artikl.setKolicina(rs.getDouble("Kol"));
			artikl.setStaraKol(rs.getDouble("StaraKol"));
			artikl.setStvarnaKol(rs.getDouble("StvarnaKol"));
			artikl.setVid(rs.getLong("vID"));
			artikl.setFind(rs.getString("Find"));
			artikl.setGrupa(rs.getString("Grupa"));
			artikl.setPodgrupa(rs.getString("Podgrupa"));
			// Column labels are matched without regard to case, so "PodPodGrupa" reads the
			// PodPodgrupa column.
			artikl.setPodPodgrupa(rs.getString("PodPodGrupa"));
			
			listaArtikala.add(artikl);
		}
		
		rs.close();
		stmt.clearParameters();
		stmt.close();
		conn.close();
		
		return listaArtikala;
	}
	
	/**
	 * VRAĆA LISTU NEPROKNJIŽENIH POPISA
	 * @param mID ID magacina na kojem se nalazi korisnik
	 * @return List<UlazIzlaz>
	 */
	public static List<UlazIzlaz> getPopis(int mID) throws NullPointerException, SQLException, ClassNotFoundException, IOException {
		// Maps only number, date, RAS, ids, partner, amount and type; Klijent, Dokument and
		// Komercijalist are selected but not read.
		List<UlazIzlaz> uiTable = new ArrayList<UlazIzlaz>();
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(GET_POPIS);
		stmt.setInt(1, mID);
		ResultSet rs = stmt.executeQuery();
		
		while (rs.next()) {
			UlazIzlaz ulazIzlaz = new UlazIzlaz();
			ulazIzlaz.setBroj(rs.getString("Broj"));
			ulazIzlaz.setDatum(rs.getDate("Datum"));
			ulazIzlaz.setRas(rs.getInt("RAS"));
			ulazIzlaz.setvID(rs.getLong("vID"));
			ulazIzlaz.setmID(rs.getShort("mID"));
			ulazIzlaz.setPartner(rs.getString("Partner"));
			ulazIzlaz.setIznos(rs.getDouble("Iznos"));
			ulazIzlaz.setDtID(rs.getString("dtID"));
			
			uiTable.add(ulazIzlaz);
		}
		
		rs.close();
		stmt.clearParameters();
		stmt.close();
		conn.close();
		
		return uiTable;
		
	}

	
	/**
	 * Passes vID, the usage mode and both client names to SetBitKoristenje.
	 */
	public static void setKoristenje(long VID,int mode,String KlijentKor,String Klijent) throws SQLException, IOException, ClassNotFoundException
	{
		{
			// Opens a connection, runs the procedure once with vID, mode and both client names,
			// then closes it.
			Connection conn = Database.getConnection(null);
			PreparedStatement stmt = conn.prepareStatement(SET_KORISTENJE);
			stmt.setLong(1, VID);
			stmt.setInt(2, mode);
			stmt.setString(3, KlijentKor);
			stmt.setString(4, Klijent);
			stmt.executeUpdate();
			stmt.clearParameters();
			stmt.close();
			conn.close();
		}
	}
	
	/**
	 * Removes only the item rows of the document; the header in UlazIzlaz stays until
	 * deleteDocument is called.
	 */
	public static void deleteStavke(long vid) throws SQLException, IOException, ClassNotFoundException {
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(DELETE_STAVKE);
		stmt.setLong(1, vid);
		stmt.executeUpdate();
		
		stmt.close();
		conn.close();
	}
	
	/**
	 * Removes only the header row with this vID; its item rows are handled by deleteStavke.
	 */
	public static void deleteDocument(long vid) throws SQLException, IOException, ClassNotFoundException {
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(DELETE_DOKUMENT);
		stmt.setLong(1, vid);
		stmt.executeUpdate();
		
		stmt.close();
		conn.close();
	}
	
	/**
	 * Replaces the whole note of the header with the given text.
	 */
	public static void addNapomena(String napomena, long id) throws SQLException, IOException, ClassNotFoundException {
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(ADD_NAPOMENA);
		stmt.setString(1, napomena);
		stmt.setLong(2, id);
		stmt.executeUpdate();
		
		stmt.close();
		conn.close();
	}
	
	/**
	 * Three steps on one connection: get the next vID for the warehouse, get the next Broj for
	 * warehouse, type and the device's current year, then insert the header. vID stays 0 and Broj
	 * stays "" when a lookup returns no row. The returned vID is the reserved one, whether or not
	 * a row was inserted.
	 */
	public static synchronized int insertNoviDokument(int mid, String dtID, long datum, long isporuka, String klijent, String user, short placanjeID, int parID,
			int izdaoID, int komercijalistID, short valuta) throws SQLException, IOException, ClassNotFoundException {
		
		int vid = 0;
		String broj = "";
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(GET_NEXT_VID);
		stmt.setInt(1, mid);
		ResultSet rs = stmt.executeQuery();
		
		if (rs.next())
			vid = rs.getInt("vID");
		
		// The year comes from the device calendar, so numbering restarts with the device's year,
		// not the server's.
		stmt = conn.prepareStatement(GET_NEXT_BROJ);
		stmt.setInt(1, mid);
		stmt.setString(2, dtID);
		stmt.setInt(3, Calendar.getInstance().get(Calendar.YEAR));
		
		rs = stmt.executeQuery();
		
		if (rs.next())
			broj = rs.getString("Broj");
		
		// INSERT ... SELECT from DokTip: with no DokTip row for dtID it inserts nothing. Predznak
		// and the number suffix come from DokTip, the prefix from Magacin (empty when missing),
		// and the default note from the RegSif row that matches DefaultNapomena.
		stmt = conn.prepareStatement(INSERT_NOVI_DOKUMENT);
		stmt.setInt(1, mid);
		stmt.setInt(2, vid);
		stmt.setString(3, dtID);
		stmt.setString(4, broj);
		// RAS is bound to the fixed value 264 for every new document.
		stmt.setLong(5, 264);
		stmt.setTimestamp(6, new Timestamp(datum));
		stmt.setString(7, klijent);
		stmt.setString(8, user);
		// Knjizenje, DatumDok and DPO (parameters 9, 10 and 13) all get the same datum as the
		// document date; only Isporuka uses the separate delivery time.
		stmt.setTimestamp(9, new Timestamp(datum));
		stmt.setTimestamp(10, new Timestamp(datum));
		stmt.setTimestamp(11, new Timestamp(isporuka));
		stmt.setShort(12, placanjeID);
		stmt.setTimestamp(13, new Timestamp(datum));
		stmt.setInt(14, parID);
		stmt.setInt(15, izdaoID);
		stmt.setInt(16, komercijalistID);
		stmt.setShort(17, valuta);
		// Limits the default-note join to RegSif rows of this code group.
		stmt.setString(18, "10422");
		stmt.setInt(19, mid);
		// Parameters 19 and 20 repeat mid and dtID for the Magacin join and the DokTip filter;
		// they must match parameters 1 and 3.
		stmt.setString(20, dtID);
		
		stmt.executeUpdate();
		
		stmt.clearParameters();
		stmt.close();
		rs.close();
		stmt.close();
		conn.close();
		
		return vid;
	}
	
	/**
	 * Creates the document in one stored procedure call, which takes the same inputs as
	 * insertNoviDokument except that the server does the vID and Broj lookups; RAS is again 264.
	 * Returns the vID from the first result row, or 0 when there is none.
	 */
	public static synchronized int insertNoviDokumentAndroidOff(int mid, String dtID, long datum, long isporuka, String klijent, String user, short placanjeID, int parID,
			int izdaoID, int komercijalistID, short valuta) throws SQLException, IOException, ClassNotFoundException {
		int vid = 0;
		Connection conn = Database.getConnection(null);	
		CallableStatement stmt = conn.prepareCall("call " + INSERT_NOVI_DOK_OFFLINE);
		stmt.setInt(1, mid);
		stmt.setString(2, dtID);
		stmt.setLong(3, 264);
		stmt.setTimestamp(4, new Timestamp(datum));
		stmt.setTimestamp(5, new Timestamp(isporuka));
		stmt.setString(6, klijent);
		stmt.setString(7, user);
		stmt.setShort(8, placanjeID);
		stmt.setInt(9, parID);
		stmt.setInt(10, izdaoID);
		stmt.setInt(11, komercijalistID);
		stmt.setShort(12, valuta);
		
		ResultSet rs = stmt.executeQuery();
		
		if (rs.next())
			vid = rs.getInt("vID");
		
		stmt.clearParameters();
		stmt.close();
		conn.close();
		
		return vid;
	}
	
	public static List<Placanje> getPlacanje() throws SQLException, IOException, ClassNotFoundException {
		List<Placanje> placanja = new ArrayList<Placanje>();
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(GET_PLACANJE);
		// Filters RegSif by a fixed code group; each row becomes a Placanje with a short ID.
		stmt.setString(1, "10406");
		
		ResultSet rs = stmt.executeQuery();
		
		while(rs.next()) {
			Placanje placanje = new Placanje();
			placanje.setId(rs.getShort("ID"));
			placanje.setNaziv(rs.getString("Naziv"));
			placanje.setVrijednost(rs.getDouble("Vrijednost"));
			
			placanja.add(placanje);
		}
		
		stmt.clearParameters();
		stmt.close();
		rs.close();
		conn.close();
		
		return placanja;
	}
	
	/**
	 * Posts a document by running ecAzurirajRobnoDok with vID, the fixed text "xxxx" and 1.
	 */
	public static void proknjiziDokument(long VId) throws SQLException, IOException, ClassNotFoundException {
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(PROKNJIZI_ROBNO_DOKUMENT);
		stmt.setLong(1, VId);
		stmt.setString(2, "xxxx");
		stmt.setInt(3, 1);
		
		stmt.execute();
		stmt.clearParameters();
		stmt.close();
		conn.close();
	}
	
	/**
	 * Unposts a document with ecRasknjiziRobnoDok, which takes only the vID.
	 */
	public static void rasknjiziDokument(long VId) throws SQLException, IOException, ClassNotFoundException {
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(RASKNJIZI_ROBNO_DOKUMENT);
		stmt.setLong(1, VId);
		
		stmt.execute();
		stmt.clearParameters();
		stmt.close();
		conn.close();
	}
	
	/**
	 * Runs the same procedure as proknjiziDokument with a fourth argument of 1.
	 */
	public static void prenosUdrugiMagacin(long vid) throws SQLException, IOException, ClassNotFoundException {
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(PRENOS_U_DRUGI_MAGACIN);
		stmt.setLong(1, vid);
		stmt.setString(2, "xxxx");
		stmt.setInt(3, 1);
		stmt.setInt(4, 1);
		
		stmt.execute();
		stmt.clearParameters();
		stmt.close();
		conn.close();
	}
	
	/**
	 * Updates one item row by AutoID; the discounts are stored as passed, with no conversion.
	 */
	public static void editStavka(long id, double kol, double rabat, double prenosRabat, 
			double avansniRabat, String napomena) throws SQLException, IOException, ClassNotFoundException {
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(EDIT_STAVKA);
		stmt.setDouble(1, kol);
		stmt.setDouble(2, rabat);
		stmt.setDouble(3, prenosRabat);
		stmt.setDouble(4, avansniRabat);
		stmt.setString(5, napomena);
		stmt.setLong(6, id);
		stmt.execute();
		
		stmt.clearParameters();
		stmt.close();
		conn.close();
	}
	
	/**
	 * Deletes a single item row by AutoID; the other rows keep their RedBr.
	 */
	public static void deleteStavka(long id) throws SQLException, IOException, ClassNotFoundException {
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(DELETE_STAVKA);
		stmt.setLong(1, id);
		stmt.execute();
		
		stmt.clearParameters();
		stmt.close();
		conn.close();
	}
	
	/**
	 * Returns a map with key 1 posted, 2 unposted, 3 archive and 4 reserved orders. Each of the
	 * three queries has three variants: when getVidiSveDokumente() is 1 there is no person filter
	 * and komercijalist is ignored; otherwise komercijalist > 0 filters by Komercijalist, and
	 * komercijalist <= 0 filters by korisnik as driver or issuer. For example, komercijalist 5
	 * without see-all uses the KOMERC query with 5; komercijalist 0 uses the SERVIS query with
	 * korisnik.
	 */
	public static synchronized Map<Integer, ArrayList<UlazIzlaz>> getUlazIzlaz(
			int komercijalist, int korisnik, int mid, String dtID, Date datumOd, Date datumDo) 
			throws SQLException, IOException, ClassNotFoundException {
		Map<Integer, ArrayList<UlazIzlaz>> listaUI = new HashMap<Integer, ArrayList<UlazIzlaz>>();
		System.out.println("****** METODA GET ULAZIZLAZ ******");
		ArrayList<UlazIzlaz> proknjizeni = new ArrayList<UlazIzlaz>();
		ArrayList<UlazIzlaz> neproknjizeni = new ArrayList<UlazIzlaz>();
		ArrayList<UlazIzlaz> storno = new ArrayList<UlazIzlaz>();
		ArrayList<UlazIzlaz> rezervisaniPorudzbenice = new ArrayList<UlazIzlaz>();
		System.out.println("UCITAVANJE DOKUMENATA : " + mid + " "+ dtID);
		Connection conn = Database.getConnection(null);
		// The finally below closes the connection on every path; the statements are closed only
		// when no exception occurs.
		try {
		PreparedStatement stmt;
		if(komercijalist <= 0 && User.getVidiSveDokumente() != 1) {
			stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_PROKNJIZEN_SERVIS);
			stmt.setInt(1, korisnik);
			stmt.setInt(2, korisnik);
			stmt.setInt(3, mid);
			stmt.setString(4, dtID);
			stmt.setDate(5, new java.sql.Date(datumOd.getTime()));
			// BETWEEN includes its upper bound, so a row stamped exactly at the midnight after
			// datumDo is also returned.
			stmt.setDate(6, new java.sql.Date(datumDo.getTime() + 24 * 60 * 60 * 1000));
		} else if (User.getVidiSveDokumente() == 1){
			System.out.println("****** VIDI SVE DOKUMENTE ******");
			stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_PROKNJIZEN_KOMERC_ALL);
			stmt.setInt(1, mid);
			stmt.setString(2, dtID);
			stmt.setDate(3, new java.sql.Date(datumOd.getTime()));
			stmt.setDate(4, new java.sql.Date(datumDo.getTime() + 24 * 60 * 60 * 1000));
		} else {
			System.out.println("******NE VIDI SVE DOKUMENTE ******");
			stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_PROKNJIZEN_KOMERC);
			stmt.setInt(1, komercijalist);
			stmt.setInt(2, mid);
			stmt.setString(3, dtID);
			stmt.setDate(4, new java.sql.Date(datumOd.getTime()));
			stmt.setDate(5, new java.sql.Date(datumDo.getTime() + 24 * 60 * 60 * 1000));
		}
		ResultSet rs = stmt.executeQuery();
		
		while(rs.next()) {
			UlazIzlaz ui = new UlazIzlaz();
			ui.setvID(rs.getLong("vID"));
			ui.setRas(rs.getInt("RAS"));
			ui.setmID(rs.getShort("mID"));
			ui.setBroj(rs.getString("PrefBrSuf"));
			// Read as a Timestamp, so the time of day is kept, unlike the getDate reads in other
			// methods.
			ui.setDatum(rs.getTimestamp("Datum"));
			ui.setDtID(rs.getString("dtID"));
			ui.setValuta(rs.getShort("Valuta"));
			ui.setDatumValuta(rs.getDate("DatumValute"));
			ui.setPlacanje(rs.getString("PlacanjeNaziv"));
			ui.setNapomena(rs.getString("Napomena"));
			ui.setZahtjev(rs.getString("ParDokBroj"));
			ui.setParID(rs.getInt("ParID"));
			ui.setPredznak(rs.getShort("Predznak"));
			ui.setRezervacija(rs.getShort("Rezervacija"));
			ui.setPartner(rs.getString("Partner"));
			ui.setIznos(rs.getDouble("Iznos"));
			String stanjeID = rs.getString("StanjeID");
			ui.setVozac(rs.getInt("Vozac"));
			ui.setServiser(rs.getString("VozacNaziv"));
			ui.setIzdao(rs.getString("IzdaoNaziv"));
			if (stanjeID.equals(""))
				stanjeID = "0";

			ui.setStatusID(Integer.parseInt(stanjeID));
			ui.setProknjizen((short) 1);
			// A posted row goes to key 1 only when dtID is one of the three listed codes, the row
			// is a reservation, or the user sees all documents; other posted rows are dropped.
			if(dtID.equals("30600")  || dtID.equals("30602")
					|| dtID.equals("40600") || ui.getRezervacija() == 1 
					|| User.getVidiSveDokumente() == 1) {
				proknjizeni.add(ui);
			}
			
			// Reservation rows are added here as well, so the same object can be in both key 1 and
			// key 4.
			if(ui.getRezervacija() == 1) {
				rezervisaniPorudzbenice.add(ui);
			}
		
		}
		stmt.clearParameters();
		stmt.close();
		rs.close();
		// NEPROKNJIZENI DOKUMENTI
		if(komercijalist <= 0 && User.getVidiSveDokumente() != 1) {
			stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_NEPROKNJIZEN_SERVIS);
			stmt.setInt(1, korisnik);
			stmt.setInt(2, korisnik);
			stmt.setInt(3, mid);
			stmt.setString(4, dtID);
			stmt.setDate(5, new java.sql.Date(datumOd.getTime()));
			stmt.setDate(6, new java.sql.Date(datumDo.getTime() + 24 * 60 * 60 * 1000));
		} else if(User.getVidiSveDokumente() == 1){
			stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_NEPROKNJIZEN_KOMERC_ALL);
			stmt.setInt(1, mid);
			stmt.setString(2, dtID);
			stmt.setDate(3, new java.sql.Date(datumOd.getTime()));
			stmt.setDate(4, new java.sql.Date(datumDo.getTime() + 24 * 60 * 60 * 1000));
		} else {
			stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_NEPROKNJIZEN_KOMERC);
			stmt.setInt(1, komercijalist);
			stmt.setInt(2, mid);
			stmt.setString(3, dtID);
			stmt.setDate(4, new java.sql.Date(datumOd.getTime()));
			stmt.setDate(5, new java.sql.Date(datumDo.getTime() + 24 * 60 * 60 * 1000));
		}
		
		rs = stmt.executeQuery();
		
		while(rs.next()) {
			UlazIzlaz ui = new UlazIzlaz();
			ui.setvID(rs.getLong("vID"));
			ui.setRas(rs.getInt("RAS"));
			ui.setmID(rs.getShort("mID"));
			ui.setBroj(rs.getString("PrefBrSuf"));
			ui.setDatum(rs.getTimestamp("Datum"));
			ui.setDtID(rs.getString("dtID"));
			ui.setValuta(rs.getShort("Valuta"));
			ui.setDatumValuta(rs.getDate("DatumValute"));
			ui.setPlacanje(rs.getString("PlacanjeNaziv"));
			ui.setNapomena(rs.getString("Napomena"));
			ui.setZahtjev(rs.getString("ParDokBroj"));
			ui.setParID(rs.getInt("ParID"));
			ui.setPredznak(rs.getShort("Predznak"));
			ui.setRezervacija(rs.getShort("Rezervacija"));
			ui.setPartner(rs.getString("Partner"));
			ui.setIznos(rs.getDouble("Iznos"));
			String stanjeID = rs.getString("StanjeID");
			ui.setVozac(rs.getInt("Vozac"));
			ui.setServiser(rs.getString("VozacNaziv"));
			ui.setIzdao(rs.getString("IzdaoNaziv"));
			if(stanjeID.equals("")) {
				stanjeID = "0";
			}
			ui.setStatusID(Integer.parseInt(stanjeID));
			ui.setProknjizen((short) 2);
			// Unposted rows pass the same test as posted rows; reservations go only to key 2 here,
			// not to key 4.
			if(dtID.equals("30600") || dtID.equals("30602") 
					|| dtID.equals("40600")) {
				neproknjizeni.add(ui);
			} else {
				if(ui.getRezervacija() == 1) {
					neproknjizeni.add(ui);
				} else if(User.getVidiSveDokumente() == 1) {
					neproknjizeni.add(ui);
				}
			}
			
		}
		stmt.clearParameters();
		stmt.close();
		rs.close();
		// STORNO DOKUMENTI
		if(komercijalist <= 0 && User.getVidiSveDokumente() != 1) {
			stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_ARHIVA_SERVIS);
			stmt.setInt(1, korisnik);
			stmt.setInt(2, korisnik);
			stmt.setInt(3, mid);
			stmt.setString(4, dtID);
			stmt.setDate(5, new java.sql.Date(datumOd.getTime()));
			stmt.setDate(6, new java.sql.Date(datumDo.getTime() + 24 * 60 * 60 * 1000));
		} else if (User.getVidiSveDokumente() == 1){
			// The _ALL branch of the archive query uses the same vIDStorno subquery as the other
			// two branches, without a per-person filter.
			stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_ARHIVA_KOMERC_ALL);
			stmt.setInt(1, mid);
			stmt.setString(2, dtID);
			stmt.setDate(3, new java.sql.Date(datumOd.getTime()));
			stmt.setDate(4, new java.sql.Date(datumDo.getTime() + 24 * 60 * 60 * 1000));
		} else {
			stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_ARHIVA_KOMERC);
			stmt.setInt(1, komercijalist);
			stmt.setInt(2, mid);
			stmt.setString(3, dtID);
			stmt.setDate(4, new java.sql.Date(datumOd.getTime()));
			stmt.setDate(5, new java.sql.Date(datumDo.getTime() + 24 * 60 * 60 * 1000));
		}
		
		rs = stmt.executeQuery();
		
		while(rs.next()) {
			UlazIzlaz ui = new UlazIzlaz();
			ui.setvID(rs.getLong("vID"));
			ui.setRas(rs.getInt("RAS"));
			ui.setmID(rs.getShort("mID"));
			ui.setBroj(rs.getString("PrefBrSuf"));
			ui.setDatum(rs.getTimestamp("Datum"));
			ui.setDtID(rs.getString("dtID"));
			ui.setValuta(rs.getShort("Valuta"));
			ui.setDatumValuta(rs.getDate("DatumValute"));
			ui.setPlacanje(rs.getString("PlacanjeNaziv"));
			ui.setNapomena(rs.getString("Napomena"));
			ui.setZahtjev(rs.getString("ParDokBroj"));
			ui.setParID(rs.getInt("ParID"));
			ui.setPredznak(rs.getShort("Predznak"));
			ui.setRezervacija(rs.getShort("Rezervacija"));
			ui.setPartner(rs.getString("Partner"));
			ui.setIznos(rs.getDouble("Iznos"));
			String stanjeID = rs.getString("StanjeID");
			ui.setVozac(rs.getInt("Vozac"));
			ui.setServiser(rs.getString("VozacNaziv"));
			ui.setIzdao(rs.getString("IzdaoNaziv"));
			if(stanjeID.equals("")) {
				stanjeID = "0";
			}
			ui.setStatusID(Integer.parseInt(stanjeID));
			// Archive rows are all kept and marked as posted (1).
			ui.setProknjizen((short) 1);
			storno.add(ui);
		}
		rs.close();
		
		stmt.clearParameters();
		stmt.close();
		} finally {
			conn.close();
		}
		
		// Keys are always 1 to 4, each with a list that may be empty.
		listaUI.put(1, proknjizeni); // PROKNJIZENI
		listaUI.put(2, neproknjizeni); // NEPROKNJIZENI
		listaUI.put(3, storno); // STORNO
		listaUI.put(4, rezervisaniPorudzbenice); // REZERVISANE PORUDZBENICE
		return listaUI;
	}
	
	/**
	 * Returns how many item rows the document has; the single COUNT row lets rs.next() be called
	 * without a check.
	 */
	public static int GetBrojArtikala(long vIDUI) throws SQLException, IOException, ClassNotFoundException,Exception {
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(GET_BROJ_STAVKI);
		stmt.setLong(1, vIDUI);
		ResultSet rs = stmt.executeQuery();
		rs.next();
		int broj = rs.getInt("Broj");
		rs.close();
		stmt.close();
		conn.close();
		return broj;
	}
	
	/**
	 * Reads RedBr of one item row; when no row has this AutoID, rs.next() returns false and getInt
	 * then throws SQLException.
	 */
	public static int GetRedniBrojStavke(long AutoID) throws SQLException, IOException, ClassNotFoundException,Exception {
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(GET_REDNIBROJ_STAVKE);
		stmt.setLong(1, AutoID);
		ResultSet rs = stmt.executeQuery();
		rs.next();
		int redBr = rs.getInt("RedBr");
		rs.close();
		stmt.close();
		conn.close();
		return redBr;
	}
	
	/**
	 * Maps the items with stock data in RedBr order; Rabat goes to UkupniRabat and Tarifa is read
	 * as a number into Pdv.
	 */
	public static synchronized List<Artikl> getArtikli(long vID) throws SQLException, IOException, ClassNotFoundException {
		List<Artikl> listaArtikala = new ArrayList<Artikl>();
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(GET_ARTIKLI);
		stmt.setLong(1, vID);
		ResultSet rs = stmt.executeQuery();
		
		while (rs.next()) {
			Artikl artikl = new Artikl();
			artikl.setVid(rs.getLong("vID"));
			artikl.setAutoId(rs.getLong("AutoID"));
			artikl.setRedniBroj(rs.getShort("RedBr"));
			artikl.setNaziv(rs.getString("Naziv"));
			artikl.setProID(rs.getString("ProID"));
			artikl.setJedMjere(rs.getString("JM"));
			artikl.setGramPoJM(rs.getDouble("GramPoJM"));
			artikl.setOsnovnaJM(rs.getString("JM2"));
			artikl.setKolicina(rs.getDouble("Kol"));
			artikl.setStvarnaKol(rs.getDouble("StvarnaKol"));
			artikl.setKolektorKol(rs.getDouble("KolektorKol"));
			artikl.setVpc(rs.getDouble("VPC"));
			artikl.setVpcSaRab(rs.getDouble("VPCSRab"));
			artikl.setVpcRabPor(rs.getDouble("VPCSRabPor"));
			artikl.setUkupniRabat(rs.getDouble("Rabat"));
			artikl.setDodatniRabat(rs.getDouble("PrenosRabat"));
			artikl.setAkcijskiRabat(rs.getDouble("AvansniRabat"));
			artikl.setIznos(rs.getDouble("Iznos"));
			artikl.setPdvIznos(rs.getDouble("PDVIznos"));
			artikl.setPdv(rs.getDouble("Tarifa"));
			artikl.setLimitKomerc(rs.getDouble("SezMinimum"));
			artikl.setKolicinaLager(rs.getDouble("KolicinaLager"));
			artikl.setSlobodno(rs.getDouble("Slobodno"));
			artikl.setRezervisano(rs.getDouble("Rezervisano"));
			artikl.setKomPak(rs.getInt("KomPoPak"));
			artikl.setdRab(rs.getString("DRab"));
			artikl.setNapomena(rs.getString("NapomenaD"));
			
			listaArtikala.add(artikl);
		}

		stmt.clearParameters();
		stmt.close();
		rs.close();
		conn.close();
		
		return listaArtikala;
	}
	
	/**
	 * One string per row of the procedure's Odjeljenje column, in the order the procedure returns
	 * them.
	 */
	public static synchronized List<String> getOdjeljenja(long vID) throws SQLException, IOException, ClassNotFoundException {
		List<String> listaOdjeljenja = new ArrayList<String>();
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(GET_ODJELJENJA);
		stmt.setLong(1, vID);
		ResultSet rs = stmt.executeQuery();
		
		while (rs.next()) {
			listaOdjeljenja.add(rs.getString("Odjeljenje"));
		}

		stmt.clearParameters();
		stmt.close();
		rs.close();
		conn.close();
		
		return listaOdjeljenja;
	}

	/**
	 * Maps the procedure's rows like getArtikli, plus department, barcode and decimal places. The
	 * result must have every column read here except DecimalnaMjesta, which falls back to 2 when
	 * it cannot be read.
	 */
	public static synchronized List<Artikl> getArtikliPregledajDok(long vID) throws SQLException, IOException, ClassNotFoundException {
		List<Artikl> listaArtikala = new ArrayList<Artikl>();
		Connection conn = Database.getConnection(null);
		PreparedStatement stmt = conn.prepareStatement(GET_ARTIKLI_PREGLEDAJ_DOK);
		stmt.setLong(1, vID);
		ResultSet rs = stmt.executeQuery();
		
		while (rs.next()) {
			Artikl artikl = new Artikl();
			artikl.setVid(rs.getLong("vID"));
			artikl.setAutoId(rs.getLong("AutoID"));
			artikl.setRedniBroj(rs.getShort("RedBr"));
			artikl.setNaziv(rs.getString("Naziv"));
			artikl.setProID(rs.getString("ProID"));
			artikl.setJedMjere(rs.getString("JM"));
			artikl.setGramPoJM(rs.getDouble("GramPoJM"));
			artikl.setOsnovnaJM(rs.getString("JM2"));
			artikl.setKolicina(rs.getDouble("Kol"));
			artikl.setStvarnaKol(rs.getDouble("StvarnaKol"));
			artikl.setKolektorKol(rs.getDouble("KolektorKol"));
			artikl.setVpc(rs.getDouble("VPC"));
			artikl.setVpcSaRab(rs.getDouble("VPCSRab"));
			artikl.setVpcRabPor(rs.getDouble("VPCSRabPor"));
			artikl.setUkupniRabat(rs.getDouble("Rabat"));
			artikl.setDodatniRabat(rs.getDouble("PrenosRabat"));
			artikl.setAkcijskiRabat(rs.getDouble("AvansniRabat"));
			artikl.setIznos(rs.getDouble("Iznos"));
			artikl.setPdvIznos(rs.getDouble("PDVIznos"));
			artikl.setPdv(rs.getDouble("Tarifa"));
			artikl.setLimitKomerc(rs.getDouble("SezMinimum"));
			artikl.setKolicinaLager(rs.getDouble("KolicinaLager"));
			artikl.setSlobodno(rs.getDouble("Slobodno"));
			artikl.setRezervisano(rs.getDouble("Rezervisano"));
			artikl.setKomPak(rs.getInt("KomPoPak"));
			artikl.setdRab(rs.getString("DRab"));
			artikl.setOdjeljenje(rs.getString("Odjeljenje"));
			artikl.setBc(rs.getString("BC"));
			artikl.setNapomena(rs.getString("NapomenaD"));
			try {
				artikl.setDecimalnaMjesta(rs.getInt("DecimalnaMjesta"));
			} catch (Exception ex) {
				artikl.setDecimalnaMjesta(2);
				ex.printStackTrace();
			}
						
			// Marks items with a non-zero collector quantity as entered; items with 0 keep the
			// model's default flag.
			if(artikl.getKolektorKol() != 0) {
				artikl.setUnesenArtikl(true);
			} 
			
			listaArtikala.add(artikl);
		}

		stmt.clearParameters();
		stmt.close();
		rs.close();
		conn.close();
		
		return listaArtikala;
	}
}
