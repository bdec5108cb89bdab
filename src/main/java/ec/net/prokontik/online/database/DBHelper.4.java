package ec.net.prokontik.online.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Firma;
import ec.net.prokontik.online.models.Magacin;
import ec.net.prokontik.online.models.Partner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	private boolean fullSync;

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		System.out.println("NOVA VERZIJA U UPGRADE-u: " + newVersion + ", old version: " + oldVersion);
		if (newVersion > oldVersion) {
			// The fullSync flag decides how much is dropped. When it is true, every listed table
			// and the vRegistar view are removed and onCreate rebuilds them. When it is false,
			// only Grupa is dropped, and every other table keeps its data and its old schema.
			if (fullSync) {
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Partner");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Registar");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Reg");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS RegExtra");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Grupa");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS UI");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Pro");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Firma");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Magacin");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS UI_detalj");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Radnik");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS DokTip");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS RegSif");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS EcINI");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS RadnikMain");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Rezerv");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Rabati");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ecMagacin");

				// The view is dropped as well, so that onCreate can define it again over the new
				// tables.
				sqLiteDatabase.execSQL("DROP VIEW IF EXISTS vRegistar");

				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Akcija");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS AkcijaDetalj");
				System.out.println("USAO U FULL UPGRADE...");
			} else {
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Grupa");
				System.out.println("USAO U PART UPGRADE...");
			}
			// onCreate runs after the drops, so any table it creates must be defined in a way that
			// does not fail on tables kept by a partial upgrade. One example is CREATE TABLE IF
			// NOT EXISTS.
			onCreate(sqLiteDatabase);
		}
	}
	
	/**
	 * This records one synchronization row stamped with the current time in milliseconds. It
	 * returns the highest ID in Sinhro, which is the new row when IDs increase. It returns 1 only
	 * if the query produces no row.
	 */
	public static int doSinhro(DBHelper dbHelper)
	{
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();

		ContentValues cvSinhro = new ContentValues();
		cvSinhro.put("Datum", new Date().getTime());
		sdb.insert("Sinhro", null, cvSinhro);

		int id = 1;
		// max(ID) is read instead of the rowid that insert returns. If the insert failed, this
		// gives the previous highest ID without any signal that something went wrong.
		Cursor c = sdb.rawQuery("select max(ID) as ID from Sinhro", null);
		while (c.moveToNext())
		{
			id = c.getInt(0);
		}
		c.close();

		sdb.close();
		return id;
	}

	/**
	 * This replaces Registar rows by ProID using one multi-row DELETE and one multi-row INSERT,
	 * each built as a single SQL string. Numeric fields are appended without quotes, so their
	 * string forms must be valid SQL literals.
	 */
	public static synchronized void updateArticles(DBHelper databaseHelper, ArrayList<Artikl> articles) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

		// ProID is quoted here as text, while updatePartners leaves ParID unquoted as a number.
		String deleteQuery = "DELETE FROM Registar WHERE ProID IN (";
		String insertQuery = "INSERT INTO Registar (ProID,mID,Kol,Grupa,Podgrupa,PodPodgrupa,Nabavna,Realna,Cena,CSaPor,Tarifa,JM,Naziv,Find,SezMinimum,KomPoPak) VALUES (";

		for (Artikl article : articles) {
			deleteQuery = deleteQuery.concat("'" + escapeSql(article.getProID()) + "', ");
			// indexOf uses equals() and returns the first match, so if two equal articles appear
			// and one of them is last, the earlier copy also ends its row with "; " and the rest
			// of the string cannot be parsed. The last-row check assumes the list holds no
			// duplicates, and it costs a linear scan for every element.
			if (articles.indexOf(article) == articles.size() - 1) {

				// The last row is closed with ");". Every other row is closed with "), (" so that
				// the next row can follow it.
				insertQuery = insertQuery.concat("'" + escapeSql(article.getProID()) + "', " + article.getmId() + ", " + article.getKolicinaLager() + ", '" + escapeSql(article.getGrupa()) + "', '" + escapeSql(article.getPodgrupa()) + "', '" + escapeSql(article.getPodPodgrupa()) + "', " + article.getFakturna() + ", "
						+ article.getRealna() + ", " + article.getCena() + ", " + article.getCenaSaPor() + "," + article.getPdv() + ", '" + escapeSql(article.getJedMjere()) + "', '" + escapeSql(article.getNaziv()) + "', '"
						+ escapeSql(article.getFind()) + "', " + article.getLimitKomerc() + ", " + article.getKomPak() + "); ");
			}
			else {
				insertQuery = insertQuery.concat("'" + escapeSql(article.getProID()) + "', " + article.getmId() + ", " + article.getKolicinaLager() + ", '" + escapeSql(article.getGrupa()) + "', '" + escapeSql(article.getPodgrupa()) + "', '" + escapeSql(article.getPodPodgrupa()) + "', " + article.getFakturna() + ", "
						+ article.getRealna() + ", " + article.getCena() + ", " + article.getCenaSaPor() + "," + article.getPdv() + ", '" + escapeSql(article.getJedMjere()) + "', '" + escapeSql(article.getNaziv()) + "', '"
						+ escapeSql(article.getFind()) + "', " + article.getLimitKomerc() + ", " + article.getKomPak() + "), (");
			}
		}

		// This cuts off the trailing ", " left by the loop and closes the IN list. With an empty
		// list it produces "DELETE ... IN );", which is only harmless because of the size check
		// below.
		deleteQuery = deleteQuery.substring(0, deleteQuery.length() - 2).concat(");");

		// An empty list would leave both statements incomplete, an IN list with no members and a
		// VALUES list opened with "(". Both are skipped then, so an empty batch changes nothing.
		if (articles.size() > 0) {
			System.out.println("DELETE ARTIKLI: \n" + deleteQuery);
			System.out.println("INSERT ARTIKLI: \n" + insertQuery);

			// The delete runs before the insert, so articles that are already stored get replaced
			// rather than duplicated. The two statements are not in a transaction, so if the
			// insert fails the deleted rows stay deleted.
			sqLiteDatabase.execSQL(deleteQuery);
			sqLiteDatabase.execSQL(insertQuery);
		}

		sqLiteDatabase.close();
	}

	/**
	 * This updates stock and price columns for existing Pro rows matched on both ProID and mID.
	 * Rows with no match are left alone and nothing is inserted. If an SQLiteException occurs, the
	 * transaction is not marked successful, so endTransaction rolls back every row in the batch.
	 */
	public static synchronized void updatePro(DBHelper databaseHelper, ArrayList<Artikl> articles) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

		try {
			sqLiteDatabase.beginTransaction();
			for (Artikl article : articles) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("Kol", article.getKolicina());
				contentValues.put("Cena", article.getCena());
				contentValues.put("CSaPor", article.getCenaSaPor());
				contentValues.put("Fakturna", article.getFakturna());
				contentValues.put("Rezervisano", article.getRezervisano());
				contentValues.put("Slobodno", article.getSlobodno());
				contentValues.put("Narudzba", article.getNarudzba());
				contentValues.put("Porudzba", article.getPorudzba());
				contentValues.put("Reklamirano", article.getReklamirano());
				contentValues.put("Revers", article.getRevers());
				contentValues.put("Servis", article.getServis());

				// mID is passed as a string bind argument, and its value is compared against the
				// mID column.
				sqLiteDatabase.update("Pro", contentValues, " ProID = ? AND mID= ? ", new String[]{article.getProID(), article.getmId() + ""});
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	/**
	 * This updates Reg rows matched on ProID only. Articles that are not present in Reg are
	 * silently ignored.
	 */
	public static synchronized void updateReg(DBHelper databaseHelper, ArrayList<Artikl> articles) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

		try {
			sqLiteDatabase.beginTransaction();
			for (Artikl artikl : articles) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("ProID", artikl.getProID());
				contentValues.put("Naziv", artikl.getNaziv());
				contentValues.put("JM", artikl.getJedMjere());
				contentValues.put("Sinonima", artikl.getSinonima());
				contentValues.put("KratkiOpis", artikl.getKratkiOpis());
				contentValues.put("Grupa", artikl.getGrupa());
				contentValues.put("Podgrupa", artikl.getPodgrupa());
				contentValues.put("PodPodgrupa", artikl.getPodPodgrupa());
				contentValues.put("Proizvodjac", artikl.getProizvodjac());
				contentValues.put("DobID", artikl.getDobID());
				contentValues.put("SifraDob", artikl.getSifraDob());
				contentValues.put("TipArtikla", artikl.getTipArtikla());
				contentValues.put("Opis", artikl.getOpis());
				contentValues.put("SlikaPath", artikl.getSlikaPath());
				contentValues.put("Uslo", artikl.getUslo());
				contentValues.put("Izaslo", artikl.getIzaslo());
				contentValues.put("ecOsobine", artikl.getEcOsobine());
				contentValues.put("Aktivan", artikl.getAktivan());
				contentValues.put("KataloskiBroj", artikl.getKataloskiBroj());
				contentValues.put("Tarifa", artikl.getTarifa());
				contentValues.put("Carina", artikl.getCarina());
				contentValues.put("Akciza", artikl.getAkciza());
				contentValues.put("Pakovanje", artikl.getPakovanje());
				contentValues.put("Dimenzija", artikl.getDimenzija());
				contentValues.put("Omjer", artikl.getOmjer());
				contentValues.put("Garancija", artikl.getGarancija());
				contentValues.put("GrupaAID", artikl.getGrupaAID());
				contentValues.put("CenaDob", artikl.getCenaDob());
				contentValues.put("BC", artikl.getBc());
				contentValues.put("AutoID", artikl.getAutoId());
				contentValues.put("CenaFizicka", artikl.getCenaFizicka());
				contentValues.put("CenaPravna", artikl.getCenaPravna());
				contentValues.put("CenaPravnaPos", artikl.getCenaPravnaPos());
				// getTime() is called without a null check, so an article with no LastEditDate or
				// CreationDate throws NullPointerException. Because that is not an
				// SQLiteException, it escapes the catch, and the transaction rolls back when it
				// ends.
				contentValues.put("LastEditDate", artikl.getLastEditDate().getTime());
				contentValues.put("CreationDate", artikl.getCreationDate().getTime());
				contentValues.put("Find", artikl.getFind());

				String where = "ProID=?";
				String[] whereArgs = {artikl.getProID()};

				sqLiteDatabase.update("Reg", contentValues, where, whereArgs);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	/**
	 * This follows the same pattern as updateArticles, keyed on ParID. The same rules apply for
	 * empty lists, duplicate entries and the lack of a transaction.
	 */
	public static synchronized void updatePartners(DBHelper databaseHelper, List<Partner> partners) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

		String deleteQuery = "DELETE FROM Partner WHERE ParID IN (";
		String insertQuery = "INSERT INTO Partner (ParID,Naziv,Adresa,PostBr,Valuta,Komercijalist,Telefon,Grad,Mail,Web,Parent,Drzava,Mobilni,Rabat,GrupaID,maxValuta,minIznos,Kredit,GeoSirina,GeoDuzina) VALUES (";

		for (Partner partner : partners) {
			// ParID goes in as a bare number without quotes. Text fields pass through escapeSql,
			// so a null value is stored as the text 'null' rather than as SQL NULL.
			deleteQuery = deleteQuery.concat(partner.getId() + ", ");
			if (partners.indexOf(partner) == partners.size() - 1)
				insertQuery = insertQuery.concat(partner.getId() + ", '"
						+ escapeSql(partner.getNaziv()) + "', '" + escapeSql(partner.getAdresa()) + "', '" + escapeSql(partner.getPostBroj()) + "', " + partner.getValuta() + ", "
						+ partner.getKomercijalist() + ", '" + escapeSql(partner.getTelefon()) + "', '" + escapeSql(partner.getGrad()) + "', '" + escapeSql(partner.getMail()) + "', '"
						+ escapeSql(partner.getWeb()) + "', " + partner.getParent() + ", '" + escapeSql(partner.getDrzava()) + "', '" + escapeSql(partner.getMobilni()) + "', "
						+ partner.getRabat() + ", '" + escapeSql(partner.getGrupaId()) + "', " + partner.getMaxValuta() + ", " + partner.getMinIznos() + ", "
						+ partner.getKreditPar() + ", " + partner.getGeoSirina() + ", " + partner.getGeoDuzina() + ");");
			else
				insertQuery = insertQuery.concat(partner.getId() + ", '" + escapeSql(partner.getNaziv()) + "', '" + escapeSql(partner.getAdresa()) + "', '"
						+ escapeSql(partner.getPostBroj()) + "', " + partner.getValuta() + ", " + partner.getKomercijalist() + ", '" + escapeSql(partner.getTelefon())
						+ "', '" + escapeSql(partner.getGrad()) + "', '" + escapeSql(partner.getMail()) + "', '" + escapeSql(partner.getWeb()) + "', " + partner.getParent() + ", '"
						+ escapeSql(partner.getDrzava()) + "', '" + escapeSql(partner.getMobilni()) + "', " + partner.getRabat() + ", '" + escapeSql(partner.getGrupaId())
						+ "', " + partner.getMaxValuta() + ", " + partner.getMinIznos() + ", " + partner.getKreditPar() + ", "
						+ partner.getGeoSirina() + ", " + partner.getGeoDuzina() + "), (");
		}

		deleteQuery = deleteQuery.substring(0, deleteQuery.length() - 2).concat(");");

		if (partners.size() > 0) {
			System.out.println("DELETE PARTNERI: \n" + deleteQuery);
			System.out.println("INSERT PARTNERI: \n" + insertQuery);

			sqLiteDatabase.execSQL(deleteQuery);
			sqLiteDatabase.execSQL(insertQuery);
		}

		sqLiteDatabase.close();
	}

	/**
	 * The inserts run in one transaction. An SQLiteException from a statement rolls back the whole
	 * batch. SQLiteDatabase.insert itself catches constraint errors and returns -1, so a row that
	 * conflicts is skipped while the remaining rows are still committed.
	 */
	public static synchronized void insertReg(DBHelper databaseHelper, List<Artikl> articles) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			for (Artikl artikl : articles) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("ProID", artikl.getProID());
				contentValues.put("Naziv", artikl.getNaziv());
				contentValues.put("JM", artikl.getJedMjere());
				contentValues.put("Sinonima", artikl.getSinonima());
				contentValues.put("KratkiOpis", artikl.getKratkiOpis());
				contentValues.put("Grupa", artikl.getGrupa());
				contentValues.put("Podgrupa", artikl.getPodgrupa());
				contentValues.put("PodPodgrupa", artikl.getPodPodgrupa());
				contentValues.put("Proizvodjac", artikl.getProizvodjac());
				contentValues.put("DobID", artikl.getDobID());
				contentValues.put("SifraDob", artikl.getSifraDob());
				contentValues.put("TipArtikla", artikl.getTipArtikla());
				contentValues.put("Opis", artikl.getOpis());
				contentValues.put("SlikaPath", artikl.getSlikaPath());
				contentValues.put("Uslo", artikl.getUslo());
				contentValues.put("Izaslo", artikl.getIzaslo());
				contentValues.put("ecOsobine", artikl.getEcOsobine());
				contentValues.put("Aktivan", artikl.getAktivan());
				contentValues.put("KataloskiBroj", artikl.getKataloskiBroj());
				contentValues.put("Tarifa", artikl.getTarifa());
				contentValues.put("Carina", artikl.getCarina());
				contentValues.put("Akciza", artikl.getAkciza());
				contentValues.put("Pakovanje", artikl.getPakovanje());
				contentValues.put("Dimenzija", artikl.getDimenzija());
				contentValues.put("Omjer", artikl.getOmjer());
				contentValues.put("Garancija", artikl.getGarancija());
				contentValues.put("GrupaAID", artikl.getGrupaAID());
				contentValues.put("CenaDob", artikl.getCenaDob());
				contentValues.put("BC", artikl.getBc());
				contentValues.put("AutoID", artikl.getAutoId());
				contentValues.put("CenaFizicka", artikl.getCenaFizicka());
				contentValues.put("CenaPravna", artikl.getCenaPravna());
				contentValues.put("CenaPravnaPos", artikl.getCenaPravnaPos());
				contentValues.put("LastEditDate", artikl.getLastEditDate().getTime());
				contentValues.put("CreationDate", artikl.getCreationDate().getTime());
				contentValues.put("Find", artikl.getFind());

				sqLiteDatabase.insert("Reg", null, contentValues);
			}

			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLiteException e) {
			System.out.println(e.getMessage());
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	/**
	 * This catches every Exception, including a NullPointerException from an article. In that case
	 * the transaction is not marked successful and nothing from the batch is stored.
	 */
	public static synchronized void insertRegExtra(DBHelper databaseHelper, List<Artikl> articles) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			for (Artikl artikl : articles) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("ProID", artikl.getProID());
				contentValues.put("ecBit", artikl.getEcBit());
				contentValues.put("StraniNaziv", artikl.getStraniNaziv());
				contentValues.put("ZemljaPorekla", artikl.getZemljaPorekla());
				contentValues.put("MjestoUSkl", artikl.getMjestoUskl());
				contentValues.put("Sezona", artikl.getSezona());
				contentValues.put("Akcija", artikl.getAkcija());
				contentValues.put("ExtraRab", artikl.getExtraRab());
				contentValues.put("Marka", artikl.getMarka());
				contentValues.put("Reklamacija", artikl.getReklamacija());
				contentValues.put("OEM1", artikl.getOem1());
				contentValues.put("OEM2", artikl.getOem2());
				contentValues.put("InvBr", artikl.getInvBr());
				contentValues.put("TarBr", artikl.getTarBr());
				contentValues.put("MPC", artikl.getMpc2());
				contentValues.put("GramPoJM", artikl.getGramPoJM());
				contentValues.put("Cm3", artikl.getCm3());
				contentValues.put("KomPoPak", artikl.getKomPoPak());
				contentValues.put("PakPoPal", artikl.getPakPoPal());
				contentValues.put("SezMinimum", artikl.getSezMin());
				contentValues.put("SezOptimum", artikl.getSezOptimum());
				contentValues.put("CarinskoNaziv", artikl.getCarinskoNaziv());
				contentValues.put("BrandID", artikl.getBrendId());
				contentValues.put("mIDs", artikl.getmIDs());
				contentValues.put("OsnovnaJM", artikl.getOsnovnaJM());

				sqLiteDatabase.insert("RegExtra", null, contentValues);
			}

			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	/**
	 * This stores new rows in Registar with the same column mapping as updateArticles, plus
	 * Proizvodjac and TipArtikla. It does not delete existing rows first.
	 */
	public static synchronized void insertArtikli(DBHelper databaseHelper, ArrayList<Artikl> articles) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			for (Artikl artikl : articles) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("ProID", artikl.getProID());
				contentValues.put("mID", artikl.getmId());
				contentValues.put("Kol", artikl.getKolicinaLager());
				contentValues.put("Grupa", artikl.getGrupa());
				contentValues.put("Podgrupa", artikl.getPodgrupa());
				contentValues.put("PodPodgrupa", artikl.getPodPodgrupa());
				contentValues.put("Nabavna", artikl.getFakturna());
				contentValues.put("Realna", artikl.getRealna());
				contentValues.put("Cena", artikl.getCena());
				contentValues.put("CSaPor", artikl.getCenaSaPor());
				contentValues.put("Tarifa", artikl.getPdv());
				contentValues.put("JM", artikl.getJedMjere());
				contentValues.put("Naziv", artikl.getNaziv());
				contentValues.put("Find", artikl.getFind());
				contentValues.put("SezMinimum", artikl.getLimitKomerc());
				contentValues.put("KomPoPak", artikl.getKomPak());
				contentValues.put("Proizvodjac", artikl.getProizvodjac());
				contentValues.put("TipArtikla", artikl.getTipArtikla());

				sqLiteDatabase.insert("Registar", null, contentValues);
			}

			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	public static synchronized void insertFirma(DBHelper databaseHelper, List<Firma> firmas) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			for (Firma firma : firmas) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("fID", firma.getId());
				contentValues.put("Naziv", firma.getNaziv());
				contentValues.put("Adresa", firma.getAdresa());
				contentValues.put("PostBroj", firma.getPostBroj());
				contentValues.put("Telefon", firma.getTelefon());
				contentValues.put("Grad", firma.getGrad());

				sqLiteDatabase.insert("Firma", null, contentValues);
			}

			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	/**
	 * This is not synchronized, unlike the other writers, and it has no catch block. Any exception
	 * rolls back the batch through finally and then propagates to the caller.
	 */
	public static void insertEcMagacin(DBHelper databaseHelper, List<Magacin> magacini) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			for (Magacin magacin : magacini) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("mID", magacin.getmId());
				contentValues.put("ecBit2", magacin.getEcBit2());
				contentValues.put("BazaSys", magacin.getBazaSys());

				sqLiteDatabase.insert("ecMagacin", null, contentValues);
			}

			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	// Doubles single quotes so the value can sit inside an SQL string literal
	private static String escapeSql(Object value) {
		// String.valueOf turns null into the text "null", so null fields never become SQL NULL.
		// Doubling the quote keeps a value such as O'Neil inside the literal: it becomes
		// 'O''Neil'.
		return String.valueOf(value).replace("'", "''");
	}
}
