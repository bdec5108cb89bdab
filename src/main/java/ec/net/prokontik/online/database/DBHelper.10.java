package ec.net.prokontik.online.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Magacin;
import ec.net.prokontik.online.models.Placanje;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	private static int nudiProdajnu;
	private static int nudiRabat;
	private static int nudiRabatnuGrupu;

	/**
	 * Returns 0 when the partner has no row. All discount flags then stay off.
	 */
	private static int  getEcBit(SQLiteDatabase db, int parID) {
		int ecBit = 0;
		Cursor cursor = db.rawQuery("SELECT ecBit FROM Partner WHERE parID = " + parID, null);
		db.beginTransaction();
		try {
			if(cursor.moveToNext()){
				ecBit = cursor.getInt(0);
				System.out.println("ECBIT TEST OFFLINE: " + ecBit);
			}
			db.setTransactionSuccessful();
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			db.endTransaction();
			cursor.close();
		}
		return ecBit;
	}

	/**
	 * Results go into shared static fields that vratiRabat reads right after. Calls from several
	 * threads would overwrite each other.
	 */
	private static void setRabatBits(SQLiteDatabase db, int partnerId) {
		int ecBit = getEcBit(db, partnerId);
		nudiProdajnu = ecBitTest(ecBit, 33);
		nudiRabat = ecBitTest(ecBit, 32);
		nudiRabatnuGrupu = ecBitTest(ecBit, 34);
	}

	private static int getCount(SQLiteDatabase db, String proID, int mId, int parId) {
		int count = 0;
		// The aggregate turns the whole match into one row, so LIMIT 10 does not cap the count. A
		// count above zero only means that matching sale lines exist.
		String query = "select UI_Detalj.ProID, count(UI_Detalj.ProID) as Count, UI_Detalj.Rabat from UI_Detalj "
				+ " left join UI on UI_Detalj.vID = UI.vID where UI.RAS & 1 = 1 and  UI.DokBit & 32 = 32 and UI.Predznak = -1 and UI_Detalj.ProID = ?"
				+ "  and UI.ParID = " +  parId + " and UI.mID = " + mId + " order by UI.Knjizenje desc limit 10";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(proID)});
		db.beginTransaction();
		try {
			if(cursor.moveToNext()){
				count = cursor.getInt(1);
			}
			db.setTransactionSuccessful();
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			db.endTransaction();
			cursor.close();
		}
		System.out.println("**************Count: " + count);
		return count;
	}

	private static double getLastRabat(SQLiteDatabase db, String proID, int mId, int parId) {
		double rabat = 0;
		// The newest booking date wins. Returns 0 when no line matches.
		String query = "SELECT UI_Detalj.ProID, UI_Detalj.Rabat FROM UI_Detalj  LEFT JOIN UI ON UI_Detalj.vID = UI.vID WHERE UI.RAS & 1 = 1 AND  UI.DokBit & 32 = 32 AND UI.Predznak = -1 AND UI_Detalj.ProID = ?"
				+ "  AND UI.ParID = " + parId + " AND UI.mID = " + mId + " ORDER BY UI.Knjizenje DESC LIMIT 1";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(proID)});
		db.beginTransaction();
		try {
			if(cursor.moveToNext()){
				rabat = cursor.getDouble(1);

			}
			db.setTransactionSuccessful();
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			db.endTransaction();
			cursor.close();
		}
		return rabat;
	}
	
	/**
	 * Works out the discount for one partner, article and mID. The three static flags are reset
	 * here first, so a value left over from an earlier partner never leaks in. The order matters:
	 * a discount-group value is taken first, and a recent booked discount then overrides it.
	 */
	public static double vratiRabat(SQLiteDatabase db, int parId, int mIdOdKog, String proID) {
		nudiProdajnu = 0;
		nudiRabat = 0;
		nudiRabatnuGrupu = 0;

		setRabatBits(db, parId);

		double rabat = 0;
		double rabatOff = 0;
		double pozitivan = 0;

		// A negative group discount is flipped to positive and marked in pozitivan, so the final
		// clamp below keeps it. For example, -0.05 becomes 0.05.
		if (nudiRabatnuGrupu != 0) {
			rabatOff = getRabatOff(db, mIdOdKog, parId + "", proID);
			if(rabatOff > 0) {
				rabat = rabatOff;
			}
			if(rabatOff < 0) {
				pozitivan++;
				rabat = rabatOff*(-1);
			}
		}

		int count = getCount(db, proID, mIdOdKog, parId);

		// When earlier matching lines exist and the partner allows it, the most recently booked
		// discount replaces any group value.
		if ((count > 0) && (nudiRabat != 0)){
			rabat = getLastRabat(db, proID, mIdOdKog, parId);
			System.out.println("GET LAST RABAT: " + rabat);
		}

		// Negative values are forced to 0 unless they came from the group branch. In practice that
		// covers a negative last discount.
		if(  rabat < 0 && pozitivan == 0) {
			rabat = 0;
		}

		return rabat;
	}
	
	/**
	 * Returns null when the article has no row for this mID. The database is closed before
	 * returning, so later calls reopen it through dbHelper.
	 */
	public static Artikl getArtiklOff(DBHelper dbHelper, int mId, String ProID, int parId) {
		Artikl artikl = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String query = "select vRegistar.ProID, Pro.Kol, vRegistar.Cena, vRegistar.CSaPor, vRegistar.Tarifa, Pro.Rezervisano, Pro.Slobodno, vRegistar.SezMinimum, vRegistar.KomPoPak "
				+ "from vRegistar "
				+ "left join Pro on vRegistar.ProID = Pro.ProID and vRegistar.mID = Pro.mID "
				+ "where vRegistar.ProID = ? and vRegistar.mID = " + mId;

		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(ProID)});
		db.beginTransaction();;
		try {
			if(cursor.moveToNext()){
				artikl = new Artikl();
				artikl.setProID(cursor.getString(0));
				artikl.setKolicina(cursor.getDouble(1));
				artikl.setCena(cursor.getDouble(2));
				artikl.setCenaSaPor(cursor.getDouble(3));
				artikl.setPdv(cursor.getDouble(4));
				// The discount is read inside the open transaction on the same connection. The
				// extra and action discounts always start at 0.
				double rabat = vratiRabat(db, parId, mId, ProID);
				System.out.println("VRATI RABAT " + rabat);
				artikl.setUkupniRabat(rabat);
				artikl.setDodatniRabat(0);
				artikl.setAkcijskiRabat(0);
				artikl.setRezervisano(cursor.getDouble(5));
				artikl.setSlobodno(cursor.getDouble(6));
				artikl.setLimitKomerc(cursor.getDouble(7));
				artikl.setKomPak(cursor.getInt(8));
			}
			if (artikl != null) {
				System.out.println("Slobodno iz getArtikliOFF: slobodno" + artikl.getSlobodno() + ", kolicina: " + artikl.getKolicina() + ", rabat: " + artikl.getRabat());
			}
			db.setTransactionSuccessful();
		} catch(SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {

			db.endTransaction();
			cursor.close();
			db.close();
		}
		return artikl;
	}
	
	/**
	 * The line insert, the document total and the stock decrease all run in one transaction. An
	 * exception before setTransactionSuccessful rolls back all three. Returns the new row id, or
	 * -1 when the insert fails.
	 */
	public static long insertNovaStavkaOff(DBHelper dbHelper, int viD, Artikl artikl) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		String query = "SELECT Slobodno, Kol FROM Pro WHERE ProID=?  AND mID=" + artikl.getmId();
		String queryUI = "SELECT Iznos FROM UI WHERE vID=" + viD;
		long autoIncrement = -1;

		double ukupanIznos = 0;
		double slobodno = 0;
		double kolicina = 0;
		db.beginTransaction();

		try {
			contentValues.put("vID", viD);
			contentValues.put("RedBr", artikl.getRedniBroj());
			contentValues.put("ProID", artikl.getProID());
			contentValues.put("Kol", artikl.getKolicina());
			contentValues.put("Cena", artikl.getCena());
			contentValues.put("VPCSRab", artikl.getVpcSaRab());
			contentValues.put("VPCSRabPor", artikl.getVpcRabPor());
			contentValues.put("CSaPor", artikl.getCenaSaPor());
			contentValues.put("Rabat", artikl.getUkupniRabat());
			contentValues.put("Tarifa", artikl.getPdv());
			contentValues.put("Koef", artikl.getKoeficijent());
			contentValues.put("Realna", artikl.getRealna());
			contentValues.put("Fakturna", artikl.getFakturna());
			contentValues.put("Porez", artikl.getPdv());
			contentValues.put("Naziv", artikl.getNaziv());
			contentValues.put("PrenosRabat", artikl.getDodatniRabat());
			contentValues.put("AvansniRabat", artikl.getAkcijskiRabat());
			contentValues.put("Iznos", artikl.getIznos());
			contentValues.put("PDVIznos", artikl.getPdvIznos());
			contentValues.put("DRab", artikl.getdRab());
			// The stored Slobodno is the article's free amount minus this line's quantity, as held
			// in the Artikl object.
			contentValues.put("Slobodno", artikl.getSlobodno() - artikl.getKolicina());
			contentValues.put("Rezervisano", artikl.getRezervisano());
			contentValues.put("RabatFak", artikl.getFakturniRabat());
			autoIncrement = db.insert("UI_detalj", null, contentValues);
			
			double cenaSaPorezom = artikl.getCenaSaPor();
			double rabat = artikl.getUkupniRabat();
			// Rabat is treated as a fraction. A price of 120 with rabat 0.1 gives 108 per unit,
			// and a quantity of 2 adds 216 to the document total.
			double cenaSaPorSaRabatom = cenaSaPorezom * (1 - rabat);
			ContentValues contentValues1 = new ContentValues();
			// A missing UI row leaves the starting total at 0, so Iznos becomes only this line's
			// amount.
			Cursor cursor1 = db.rawQuery(queryUI, null);
			if(cursor1.moveToNext()) {
				ukupanIznos = cursor1.getDouble(0);
			}
			ukupanIznos += cenaSaPorSaRabatom * artikl.getKolicina();
			contentValues1.put("Iznos", ukupanIznos);
			db.update("UI", contentValues1, "vID="+ viD, null);
			ContentValues contentValues2 = new ContentValues();
			Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(artikl.getProID())});
			if (cursor.moveToNext()) {
				slobodno = cursor.getDouble(0);
				kolicina = cursor.getDouble(1);
			}
			// Both free and total stock drop by the ordered quantity. If no Pro row matches, the
			// update changes nothing.
			contentValues2.put("Slobodno", slobodno - artikl.getKolicina());
			contentValues2.put("Kol", kolicina - artikl.getKolicina());
			System.out.println("KOlicina iz insert-a: " + artikl.getKolicina() + " slobodno iz update-a:" + slobodno + " , kol = " +kolicina+ ", nova kolicina: " + (kolicina - artikl.getKolicina()) );
			System.out.println("proid = " + artikl.getProID() + " , mID = " + artikl.getmId() +" ukupanIznos: " + ukupanIznos);
			db.update("Pro", contentValues2, "ProID=? and mID=" + artikl.getmId(), new String[]{String.valueOf(artikl.getProID())});
			db.setTransactionSuccessful();
		}finally {
			db.endTransaction();
			db.close();
		}
		return autoIncrement;
	}
	
	public static void updateAvansRabatOff(DBHelper dbHelper, double akcRaba, long viDAuto){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The greatest AutoID for the document is taken as the line added last, which is the one
		// that receives the advance discount.
		String query = "select max(AutoID) as AutoID from UI_Detalj where vID = " + viDAuto;
		ContentValues cv = new ContentValues();
		Cursor cursor = db.rawQuery(query, null);

		db.beginTransaction();
		try{
			if(cursor.moveToNext()) {
				// When the document has no lines, MAX returns NULL and getLong gives 0, so the
				// update targets AutoID 0.
				long maxID = cursor.getLong(0);
				db.setTransactionSuccessful();
				db.endTransaction();
				db.beginTransaction();
				cv.put("AvansniRabat", akcRaba);

				db.update("UI_detalj", cv, "AutoID = " + maxID, null);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
			cursor.close();
			db.close();
		}
	}
	
	/**
	 * Sets the status of the document with this vID. No row is created when it is missing.
	 */
	public static void insertStatusOff(DBHelper dbHelper, int statusID, long viDAuto){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		db.beginTransaction();
		try{
			cv.put("StanjeID", statusID);	

			db.update("UI", cv, "vID = " + viDAuto, null);
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	
	public static int getNextViDOff(DBHelper dbHelper, int mId) {
		int viD = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Each mID owns its own block of one million vIDs, so numbers made on different mIDs never
		// collide. For mId = 3 the range is 3000000 to 3999999. An empty range yields 3000001, and
		// a current maximum of 3000042 yields 3000043. Past 999999 documents, MAX falls outside
		// the range and the block restarts.
		String query = "SELECT IFNULL(MAX(vID), 1000000 * " + mId + ") + 1 as NextVID\tFROM UI WHERE vID BETWEEN 1000000 * " + mId
				+ " AND 1000000 * " + mId + " + 999999";
		Cursor cursor = db.rawQuery(query, null);

		db.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				viD = cursor.getInt(0);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
			cursor.close();
		}
		return viD;
	}	
	
	/**
	 * The group value is read but not kept, and 0 is always returned.
	 */
	public static int getNexBrojOff(DBHelper dbHelper, int nid, String dtid, int dragSto, int dragSta) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String query = "select grupa from DokTip where dtID = ?";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(dtid)});

		db.beginTransaction();
		try {
			while(cursor.moveToNext()){
				cursor.getInt(0);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			cursor.close();
			db.close();
		}
		
		return 0;
	}
	
	/**
	 * Returns 0 when the document type has no row. With duplicates, the last row read wins.
	 */
	public static long getEcBitDokTip(DBHelper dbHelper, int dtid) {
		long ecBit = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String query = "select ecBit from DokTip where dtID="+dtid;

		Cursor cursor = db.rawQuery(query, null);

		db.beginTransaction();
		try {
			while(cursor.moveToNext()){
				ecBit = cursor.getLong(0);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			cursor.close();
			db.close();
		}
		
		return ecBit;
	}
	
	public static List<Placanje> getPlacanjeOff(DBHelper dbHelper){
		List<Placanje> placanja = new ArrayList<Placanje>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Payment methods are the RegSif entries under this fixed dtID. Ids are read as short.
		String query = "SELECT ID, Naziv FROM RegSif WHERE dtID = 10406";
		Cursor cursor = db.rawQuery(query, null);

		db.beginTransaction();
		try{
			while(cursor.moveToNext()){
				Placanje placanje = new Placanje();
				placanje.setId(cursor.getShort(0));
				placanje.setNaziv(cursor.getString(1));
				placanja.add(placanje);
			}
			db.setTransactionSuccessful();
		} finally{
			db.endTransaction();
			cursor.close();
			db.close();
		}
		return placanja;
	}
	
	public static int getAllArticleSize(DBHelper dbHelper, Magacin magacin) {
		// -1 signals that no row came back. COUNT normally always returns one row, so 0 means no
		// matches.
		int articleNumber = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String query = "SELECT count(*) articleNumber FROM vRegistar R WHERE R.mID="+magacin.getmId() +  " AND Aktivan = 1 AND ";
		// The warehouse name is matched case-insensitively against both the long and the short
		// name. The match switches to stricter stock and price filters.
		if (magacin.getNaziv().toLowerCase().equals("repromaterijal")
				|| magacin.getKratkiNaziv().toLowerCase().equals("repromaterijal")) {
			query += " R.Kol>0 AND (R.Cena>-1 OR R.Nabavna>0 OR TipArtikla=3)";
		} else {
			query += " R.Kol>-1 AND (R.Cena>0 OR R.Nabavna>-1 OR TipArtikla=4)";
		}

		Cursor cursor = db.rawQuery(query, null);
		db.beginTransaction();
		try {
			if (cursor.moveToNext()) {
				articleNumber = cursor.getInt(0);
			}
			db.setTransactionSuccessful();
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			db.endTransaction();
			cursor.close();
		}

		return articleNumber;
	}
	
	public static ArrayList<Artikl> getArtikliByMidOFF(DBHelper dbHelper, Magacin magacin) {
		ArrayList<Artikl> artikli = new ArrayList<Artikl>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Names are cut to 50 characters. KomPoPak falls back to 1 when null or not positive, so a
		// pack size is never 0.
		String query = "SELECT R.mID AS mID, R.ProID AS ProID, CASE WHEN length(R.Naziv)>50 THEN SUBSTR(R.Naziv,1,50) ELSE R.Naziv END AS Naziv, R.JM AS JM, R.Grupa AS Grupa, "
				+ "R.Podgrupa AS Podgrupa, R.PodPodgrupa AS PodPodgrupa, R.Find AS Find, R.Kol AS Kol, R.Realna AS Realna, R.Nabavna AS Nabavna,R.Cena AS Cena,R.CSaPor AS CSaPor, R.Tarifa AS Tarifa, "
				+ "R.SezMinimum, R.Proizvodjac AS Proizvodjac, CASE WHEN IFNULL(R.KomPoPak,0) > 0 THEN R.KomPoPak ELSE 1 END KomPoPak, R.TipArtikla AS TipArtikla, R.OJM, R.GramPoJM "
				+ "FROM vRegistar R WHERE R.mID="
				+ magacin.getmId() + " AND Aktivan = 1 AND ";

		if (magacin.getNaziv().toLowerCase().equals("repromaterijal")
				|| magacin.getKratkiNaziv().toLowerCase().equals("repromaterijal")) {
			// Only the repromaterijal warehouse is capped at 50 rows. Other warehouses return
			// every active article.
			query += " R.Kol>0 AND (R.Cena>-1 OR R.Nabavna>0 OR TipArtikla=3) limit 50";
			System.out.println("REPROMATERIJAL QUERY artikli");
		} else {
			query += " 1 = 1";
			System.out.println("OSTALI ARTIKLi");
		}
		System.out.println(query);

		Cursor cursor = db.rawQuery(query, null);
		db.beginTransaction();
		while (cursor.moveToNext()) {
			Artikl artikl = new Artikl();
			artikl.setmId(cursor.getInt(0));
			artikl.setProID(cursor.getString(1));
			artikl.setNaziv(cursor.getString(2));
			artikl.setJedMjere(cursor.getString(3));
			artikl.setGrupa(cursor.getString(4));
			artikl.setPodgrupa(cursor.getString(5));
			artikl.setPodPodgrupa(cursor.getString(6));
			artikl.setFind(cursor.getString(7));
			artikl.setKolicinaLager(cursor.getDouble(8));
			artikl.setRealna(cursor.getDouble(9));
			artikl.setFakturna(cursor.getDouble(10));
			artikl.setCena(cursor.getDouble(11));
			artikl.setCenaSaPor(cursor.getDouble(12));
			artikl.setPdv(cursor.getDouble(13));
			artikl.setSezMin(cursor.getDouble(14));
			artikl.setProizvodjac(cursor.getInt(15));
			artikl.setKomPak(cursor.getInt(16));
			artikl.setTipArtikla(cursor.getInt(17));
			artikl.setOsnovnaJM(cursor.getString(18));
			artikl.setGramPoJM(cursor.getDouble(19));
			artikli.add(artikl);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		db.close();
		return artikli;
	}
	
	public static ArrayList<Artikl> getArtikliLagerByMidOFF(DBHelper dbHelper, Magacin magacin) {
		ArrayList<Artikl> artikli = new ArrayList<Artikl>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Column order differs from getArtikliByMidOFF: ProID comes first and mID second. The
		// index reads below follow this order.
		String query = "SELECT R.ProID AS ProID, R.mID AS mID, CASE WHEN length(R.Naziv)>50 THEN SUBSTR(R.Naziv,1,50) ELSE R.Naziv END AS Naziv, R.JM AS JM, R.Grupa AS Grupa, "
				+ "R.Podgrupa AS Podgrupa, R.PodPodgrupa AS PodPodgrupa, R.Find AS Find, R.Kol AS Kol, R.Realna AS Realna, R.Nabavna AS Nabavna,R.Cena AS Cena,R.CSaPor AS CSaPor, R.Tarifa AS Tarifa, "
				+ "R.SezMinimum, R.Proizvodjac AS Proizvodjac, CASE WHEN IFNULL(R.KomPoPak,0) > 0 THEN R.KomPoPak ELSE 1 END KomPoPak, R.TipArtikla AS TipArtikla, Pro.Slobodno AS Slobodno, Pro.Rezervisano AS Rezervisano "
				+ "FROM vRegistar R JOIN Pro on R.ProID = Pro.ProID and R.mID="
				+ magacin.getmId() + " AND Aktivan = 1 AND ";
		if (magacin.getNaziv().toLowerCase().equals("repromaterijal")
				|| magacin.getKratkiNaziv().toLowerCase().equals("repromaterijal")) {
			query += " R.Kol>0 AND (R.Cena>-1 OR R.Nabavna>0 OR TipArtikla=3)";
			System.out.println("REPROMATERIJAL QUERY artikli");
		} else {
			query += " R.Kol>0 AND (R.Cena>0 OR R.Nabavna>-1 OR TipArtikla=4)";
			System.out.println("OSTALI ARTIKLi");
		}
		System.out.println(query);

		Cursor cursor = db.rawQuery(query, null);
		db.beginTransaction();
		while (cursor.moveToNext()) {
			Artikl artikl = new Artikl();
			artikl.setmId(cursor.getInt(1));
			artikl.setProID(cursor.getString(0));
			artikl.setNaziv(cursor.getString(2));
			artikl.setJedMjere(cursor.getString(3));
			artikl.setGrupa(cursor.getString(4));
			artikl.setPodgrupa(cursor.getString(5));
			artikl.setPodPodgrupa(cursor.getString(6));
			artikl.setFind(cursor.getString(7));
			artikl.setKolicinaLager(cursor.getDouble(8));
			artikl.setRealna(cursor.getDouble(9));
			artikl.setFakturna(cursor.getDouble(10));
			artikl.setCena(cursor.getDouble(11));
			artikl.setCenaSaPor(cursor.getDouble(12));
			artikl.setPdv(cursor.getDouble(13));
			artikl.setSezMin(cursor.getDouble(14));
			artikl.setProizvodjac(cursor.getInt(15));
			artikl.setKomPak(cursor.getInt(16));
			artikl.setTipArtikla(cursor.getInt(17));
			artikl.setSlobodno(cursor.getDouble(18));
			artikl.setRezervisano(cursor.getDouble(19));			
			artikli.add(artikl);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		db.close();
		return artikli;
	}
	
	public static String getProIDByBarCode(DBHelper dbHelper, String barCode, int magId){
		Log.d("DBHelper", "getProIDByBarCode - method called...");
		String proID = "";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		String query = "SELECT ProID from vRegistar WHERE mID = " + magId + " and Find like ?";
		// A substring match on Find. The first row wins, and an empty string means no match.
		Cursor cursor = db.rawQuery(query, new String[]{"%" + barCode + "%"});
		db.beginTransaction();

		try{
			if(cursor.moveToNext()) {
				proID = cursor.getString(0);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
			cursor.close();
			db.close();
		}
		return proID;
	}

}
