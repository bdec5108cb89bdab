/*
 * Loads outstanding-balance rows from SQL Server through three static loaders. Each loader opens a
 * connection from Database, binds parameters to one of four fixed SQL strings, maps every result
 * row into a Dugovanje, and closes the result set, statement and connection in a finally block.
 * getIOSReg and getDugovanjeIOS also rebuild the shared static parentList, which holds one leading
 * row per partner, and getParentList returns whatever list the latest of those calls produced.
 * getDugovanja returns per-partner ageing buckets for a chosen date and leaves parentList alone.
 * Where a query takes a salesperson id, a value of 0 turns that filter off.
 */
package ec.net.prokontik.online.dao;

import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.Dugovanje;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DugovanjeDAO {

	private static final String GET_DUGOVANJE = "DECLARE @do as DateTime "
			+ "SET @do=? "
			+ "DECLARE @komercId as int "
			+ "SET @komercId=? "
			+ "SELECT PP.*, DATEADD(Day, -90, @do) "
			+ "Dm90, DATEADD(Day, -75, @do) Dm75, DATEADD(Day, -60, @do) Dm60, "
			+ "DATEADD(Day, -45, @do) Dm45, DATEADD(Day, -30, @do) Dm30, "
			+ "DATEADD(Day, -15, @do) Dm15, @do as DatumDo, P.Opis FROM "
			+ "[PlanDugovanja](?, @do) PP LEFT JOIN Par P ON PP.ParIDb=P.ParID "
			+ "WHERE DugPreko30+DugPreko45+DugPreko60+DugPreko75"
			+ "+DugPreko90 > 0 and KomercijalistB = CASE WHEN @komercId = 0 THEN KomercijalistB "
			+ "ELSE @komercId END "
			+ " ORDER BY DugPreko30+DugPreko45+DugPreko60+DugPreko75+DugPreko90 DESC";

	private static final String GET_IOS = "\tDECLARE @danas as datetime "
			+ "DECLARE @komID int "
			+ "SET @komID = ? "
			+ "SELECT @danas = Danas From ecGetDateLong "
			+ "SELECT dtID,Dokument,Prefix,DokBroj,Sufix,DokDatum,DokValuta,Partner,"
			+ "Komercijalist,KomercNaziv,IOSzatvoren,IOSNezatvoren,Moneta, "
			+ "KontoOrig, [ParID], DATEDIFF(DAY, DokValuta, @danas) danaPrije, "
			+ "DATEDIFF(DAY, @danas, DokValuta) danaPoslije, "
			+ "CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN "
			+ "0 ELSE ((Duguje)+(Potrazuje)-(IOSzatvoren)) END * "
			+ "CASE WHEN (oznaka=1 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR "
			+ "KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR "
			+ "KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end Duguje, "
			+ "CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN "
			+ "0 ELSE ((Potrazuje)-(Duguje)-(IOSzatvoren)) END * "
			+ "CASE WHEN (oznaka=0 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR "
			+ "KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR "
			+ "KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end Potrazuje, "
			+ "CASE WHEN DATEDIFF(DAY, DokValuta, @danas)<0 THEN 0 "
			+ "ELSE CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN "
			+ "0 ELSE ((Duguje)+(Potrazuje)-(IOSzatvoren)) END * "
			+ "CASE WHEN (oznaka=1 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR "
			+ "KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR "
			+ "KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end "
			+ "END DugujeUValuti, "
			+ "CASE WHEN DATEDIFF(DAY, DokValuta, @danas)>0 THEN 0 "
			+ "ELSE CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN "
			+ "0 ELSE ((Potrazuje)-(Duguje)-(IOSzatvoren)) END * "
			+ "CASE WHEN (oznaka=0 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR "
			+ "KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR "
			+ "KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end "
			+ "END PotrazujeUValuti, "
			+ "Duguje DugujeOrig, "
			+ "Potrazuje PotrazujeOrig "
			+ "FROM [vNalogAll] WHERE Komercijalist= CASE WHEN @komID = 0 THEN Komercijalist ELSE @komID END "
			+ "and "
			+ "(KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR KontoOrig "
			+ "LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%') "
			+ " and DATEDIFF(DAY, DokDatum, ?) >= 0  "
			+ " and ParID > 0 and LEN(dtID)=5 "
			+ "and Duguje>0 "
			+ "ORDER BY ParID";
	
	/**
	 * Same columns and rules as GET_IOS, with a third placeholder that limits rows to one ParID.
	 * Rows are ordered by DokDatum instead of ParID.
	 */
	private static final String GET_IOS_PAR = "\tDECLARE @danas as datetime "
			+ "DECLARE @komID int "
			+ "SET @komID = ? "
			+ "SELECT @danas = Danas From ecGetDateLong "
			+ "SELECT dtID,Dokument,Prefix,DokBroj,Sufix,DokDatum,DokValuta,Partner,"
			+ "Komercijalist,KomercNaziv,IOSzatvoren,IOSNezatvoren,Moneta, "
			+ "KontoOrig, [ParID], DATEDIFF(DAY, DokValuta, @danas) danaPrije, "
			+ "DATEDIFF(DAY, @danas, DokValuta) danaPoslije, "
			+ "CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN "
			+ "0 ELSE ((Duguje)+(Potrazuje)-(IOSzatvoren)) END * "
			+ "CASE WHEN (oznaka=1 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR "
			+ "KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR "
			+ "KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end Duguje, "
			+ "CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN "
			+ "0 ELSE ((Potrazuje)-(Duguje)-(IOSzatvoren)) END * "
			+ "CASE WHEN (oznaka=0 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR "
			+ "KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR "
			+ "KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end Potrazuje, "
			+ "CASE WHEN DATEDIFF(DAY, DokValuta, @danas)<0 THEN 0 "
			+ "ELSE CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN "
			+ "0 ELSE ((Duguje)+(Potrazuje)-(IOSzatvoren)) END * "
			+ "CASE WHEN (oznaka=1 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR "
			+ "KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR "
			+ "KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end "
			+ "END DugujeUValuti, "
			+ "CASE WHEN DATEDIFF(DAY, DokValuta, @danas)>0 THEN 0 "
			+ "ELSE CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN "
			+ "0 ELSE ((Potrazuje)-(Duguje)-(IOSzatvoren)) END * "
			+ "CASE WHEN (oznaka=0 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR "
			+ "KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR "
			+ "KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end "
			+ "END PotrazujeUValuti, "
			+ "Duguje DugujeOrig, "
			+ "Potrazuje PotrazujeOrig "
			+ "FROM [vNalogAll] WHERE Komercijalist= CASE WHEN @komID = 0 THEN Komercijalist ELSE @komID END "
			+ "and "
			+ "(KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR KontoOrig "
			+ "LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%') "
			+ " and DATEDIFF(DAY, DokDatum, ?) >= 0  "
			+ " and ParID = ? and LEN(dtID)=5 "
			+ "and Duguje>0 "
			+ "ORDER BY DokDatum";
	
	/**
	 * The only placeholder is ParID. Dana and DugujeUValuti are measured against the database's
	 * CURRENT_TIMESTAMP, not ecGetDateLong. Raw Duguje and Potrazuje are returned, so the
	 * remaining debt is derived by the caller.
	 */
	private static final String GET_IOS_REG = "SELECT Dokument, DokBroj, DokDatum, DokValuta, Partner, "
			+ "ParID,IOSNeZatvoren, IOSzatvoren, DATEDIFF(DAY, DokValuta,CURRENT_TIMESTAMP) Dana, Duguje, "
			+ "Potrazuje, CASE WHEN DATEDIFF(DAY, DokValuta, CURRENT_TIMESTAMP)<0 THEN 0 ELSE "
			+ "CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN 0 ELSE ((Duguje)+"
			+ "(Potrazuje)-(IOSzatvoren)) END * CASE WHEN (Oznaka=1 and (KontoOrig LIKE '201%' OR "
			+ "KontoOrig LIKE '202%' OR KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR "
			+ "KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR "
			+ "KontoOrig LIKE '435%')) THEN 1 ELSE 0 END END DugujeUValuti FROM vTabeleZaIOS "
			+ "WHERE ParID = ? AND "
			+ "IOSNeZatvoren <> 0 "
			+ "AND (KontoOrig LIKE '201%' "
			+ "OR KontoOrig LIKE '202%' OR KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' "
			+ "OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR "
			+ "KontoOrig LIKE '435%') " + "ORDER BY ParID, KontoOrig, DokDatum";

	/**
	 * Replaced by every getIOSReg or getDugovanjeIOS call, and null until one of them has run.
	 */
	private static ArrayList<Dugovanje> parentList;

	/**
	 * Hands out the live list from the latest loader call, or null if neither loader has run yet.
	 */
	public static ArrayList<Dugovanje> getParentList() {
		return parentList;
	}

	public static synchronized ArrayList<Dugovanje> getIOSReg(int ParID)
			throws FileNotFoundException, NullPointerException, SQLException,
			ClassNotFoundException, IOException {
		// Replaced before the query runs, so a failing query leaves parentList empty rather than
		// stale.
		parentList = new ArrayList<Dugovanje>();

		ArrayList<Dugovanje> list = new ArrayList<Dugovanje>();
		// The connection is obtained outside the try, so if getConnection throws there is nothing
		// to close.
		Connection con = Database.getConnection(null);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
		pstmt = con.prepareStatement(GET_IOS_REG);

		pstmt.setInt(1, ParID);
		rs = pstmt.executeQuery();
		while (rs.next()) {
			Dugovanje dugovanje = new Dugovanje();
			// Java string concatenation turns a null Dokument or DokBroj into the text null.
			dugovanje.setDokument(rs.getString("Dokument") + " " + rs.getString("DokBroj"));
			dugovanje.setDatum(rs.getDate("DokDatum"));
			dugovanje.setValuta(rs.getDate("DokValuta"));
			dugovanje.setPartner(rs.getString("Partner"));
			dugovanje.setParID(rs.getInt("ParID"));
			dugovanje.setDana(rs.getInt("Dana"));
			dugovanje.setIznosRacuna(rs.getDouble("Duguje"));
			dugovanje.setPotrazuje(rs.getDouble("Potrazuje"));
			dugovanje.setIOSZatvoren(rs.getDouble("IOSZatvoren"));
			// Remaining debt is Duguje minus Potrazuje minus IOSZatvoren, e.g. 100 - 0 - 40 = 60.
			dugovanje.setDug(dugovanje.getIznosRacuna() - dugovanje.getPotrazuje() - dugovanje.getIOSZatvoren());
			dugovanje.setVanValute(rs.getDouble("DugujeUValuti"));

			list.add(dugovanje);
		}

		// Every row shares the requested ParID, so the first row alone stands for the partner, and
		// an empty result adds nothing.
		if(list.size() > 0) {
			parentList.add(list.get(0));
		}
		// Resources close in reverse order of creation, and the connection closes even when
		// mapping throws.
		pstmt.clearParameters();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
			con.close();
		}

		return list;

	}

	/**
	 * Synchronized, as is getIOSReg, since both replace and fill the shared parentList.
	 */
	public static synchronized ArrayList<Dugovanje> getDugovanjeIOS(int komID,
			int parID) throws SQLException, IOException, ClassNotFoundException {

		parentList = new ArrayList<Dugovanje>();

		ArrayList<Dugovanje> list = new ArrayList<Dugovanje>();
		Connection con = Database.getConnection(null);

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
		// A parID of 0 runs the all-partner query, while any other value restricts rows to that
		// partner.
		if (parID == 0) {
			pstmt = con.prepareStatement(GET_IOS);
			pstmt.setInt(1, komID);
			// The current moment, bound as a date, keeps documents dated up to today through the
			// DATEDIFF >= 0 test.
			pstmt.setDate(2, new Date(new java.util.Date().getTime()));
		} else {
			pstmt = con.prepareStatement(GET_IOS_PAR);
			pstmt.setInt(1, komID);
			pstmt.setDate(2, new Date(new java.util.Date().getTime()));
			pstmt.setInt(3, parID);
		}

		rs = pstmt.executeQuery();
		while (rs.next()) {
			Dugovanje dugovanje = new Dugovanje();
			dugovanje.setDokument(rs.getString("Dokument") + " " + rs.getString("DokBroj"));
			dugovanje.setDatum(rs.getDate("DokDatum"));
			dugovanje.setValuta(rs.getDate("DokValuta"));
			dugovanje.setPartner(rs.getString("Partner"));
			dugovanje.setParID(rs.getInt("ParID"));
			// danaPrije is positive once DokValuta has passed @danas and negative while the
			// document is not yet due.
			dugovanje.setDana(rs.getInt("danaPrije"));
			// IznosRacuna holds the view's raw Duguje, exposed by the query as DugujeOrig.
			dugovanje.setIznosRacuna(rs.getDouble("DugujeOrig"));
			// Unlike getIOSReg, the remaining debt comes from the SQL-computed Duguje column
			// rather than arithmetic here.
			dugovanje.setDug(rs.getDouble("Duguje"));
			dugovanje.setVanValute(rs.getDouble("DugujeUValuti"));

			list.add(dugovanje);
		}
		
		// The first row of each run of equal ParIDs is kept, e.g. ParIDs 5, 5, 7 add rows 0 and 2.
		// This yields one entry per partner only because GET_IOS sorts by ParID, and GET_IOS_PAR
		// always yields at most one entry.
		for(int i = 0; i < list.size(); i++) {
			if(	i == 0) {
				parentList.add(list.get(i));
			}
			else {
				if(list.get(i).getParID() != list.get(i - 1).getParID()) {
					parentList.add(list.get(i));
				}
			}
		}

		// Parameters are cleared before the finally block closes the statement.
		pstmt.clearParameters();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
			con.close();
		}

		return list;

	}

	public static ArrayList<Dugovanje> getDugovanja(java.util.Date date,
			int idKomercijalista) throws SQLException, IOException,
			ClassNotFoundException {
		// No parentList update here, so this method needs no lock on the class.
		ArrayList<Dugovanje> list = new ArrayList<Dugovanje>();

		Connection con = Database.getConnection(null);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
		pstmt = con.prepareStatement(GET_DUGOVANJE);

		// A null date throws NullPointerException after the connection is opened, and the finally
		// block still closes it.
		pstmt.setDate(1, new Date(date.getTime()));
		pstmt.setInt(2, idKomercijalista);
		// The fixed string fills the third placeholder, which GET_DUGOVANJE passes as the first
		// argument of PlanDugovanja.
		pstmt.setString(3, "2010");
		rs = pstmt.executeQuery();

		while (rs.next()) {
			Dugovanje dugovanje = new Dugovanje();
			dugovanje.setDuguje(rs.getDouble("Duguje"));
			dugovanje.setPotrazuje(rs.getDouble("Potrazuje"));
			dugovanje.setDugDo15(rs.getDouble("DugDo15"));
			dugovanje.setDugPreko15(rs.getDouble("DugPreko15"));
			dugovanje.setDugPreko30(rs.getDouble("DugPreko30"));
			dugovanje.setDugPreko45(rs.getDouble("DugPreko45"));
			dugovanje.setDugPreko60(rs.getDouble("DugPreko60"));
			dugovanje.setDugPreko75(rs.getDouble("DugPreko75"));
			dugovanje.setDugPreko90(rs.getDouble("DugPreko90"));
			dugovanje.setSaldoDanas(rs.getDouble("SaldoDanas"));
			// Komercijalist gets the salesperson's name from KomercNaziv, not the numeric id used
			// as the filter.
			dugovanje.setKomercijalist(rs.getString("KomercNaziv"));
			// The partner id comes from the function's ParIDb column, the key used to join Par.
			dugovanje.setParID(rs.getInt("ParIDb"));
			dugovanje.setPartner(rs.getString("Partner"));
			// NaDan records the requested date itself rather than the DatumDo column echoed by the
			// query.
			dugovanje.setNaDan(date);

			list.add(dugovanje);

		}

		pstmt.clearParameters();
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
			// Closing here releases the connection on both normal return and exception.
			con.close();
		}

		return list;

	}

}
