/*
 * Moves promotion data between a JDBC database and local SQLite. It reads headers from Akcija and
 * detail rows from AkcijaDetalj, and both map onto the same Akcija model. The JDBC readers open a
 * connection through Database.getConnection and close it in a finally block. The SQLite readers
 * map columns by position in the shared SELECT strings. Dates are written locally as epoch
 * milliseconds and read back with new Date(long). Each insert method writes its whole list in one
 * transaction, which is committed only if every insert call returns without throwing.
 */
package ec.net.prokontik.online.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.Akcija;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

public class AkcijaDAO {
	
	private static String GET_AKCIJE = "SELECT AutoID, Naziv, Opis, DatOd, DatDo FROM Akcija";
	private static String GET_AKCIJE_DETALJ = "SELECT AutoID, vID, RBr, TipPartnera, ParID, Vrsta, VrstaID, Rabat1, Kol FROM AkcijaDetalj";
	
	public static ArrayList<Akcija> getAkcije() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException{
		ArrayList<Akcija> result = new ArrayList<Akcija>();
		Connection connection = null;
		// The connection is taken before the try, so if getConnection throws there is nothing to
		// close.
		connection = Database.getConnection(null);
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try{
		preparedStatement = connection.prepareStatement(GET_AKCIJE);
		resultSet = preparedStatement.executeQuery();
		while(resultSet.next()){
			Akcija akcija = new Akcija();
			
			akcija.setAutoID(resultSet.getInt("AutoID"));
			akcija.setNaziv(resultSet.getString("Naziv"));
			akcija.setOpis(resultSet.getString("Opis"));
			akcija.setDatOd(resultSet.getDate("DatOd"));
			akcija.setDatDo(resultSet.getDate("DatDo"));
			
			result.add(akcija);
		}
		// Resources are closed in the finally block below, also when the query throws.
		preparedStatement.clearParameters();
		}finally{
		if(preparedStatement != null) preparedStatement.close();
		if(resultSet != null) resultSet.close();
		connection.close();
		}
		
		return result;
	}
	
	public static ArrayList<Akcija> getAkcijaOff(DBHelper helper){
		ArrayList<Akcija> result = new ArrayList<Akcija>();
		
		SQLiteDatabase database = helper.getWritableDatabase();
		// Columns 0 to 4 follow the column order in GET_AKCIJE, so editing that query means
		// editing these indices.
		Cursor cursor = database.rawQuery(GET_AKCIJE, null);
		database.beginTransaction();
		while(cursor.moveToNext()){
			Akcija akcija = new Akcija();
			
			akcija.setAutoID(cursor.getInt(0));
			akcija.setNaziv(cursor.getString(1));
			akcija.setOpis(cursor.getString(2));
			// Reads back the millisecond values that insertAkcijaOff stores with getTime().
			akcija.setDatOd(new Date(cursor.getLong(3)));
			akcija.setDatDo(new Date(cursor.getLong(4)));
			result.add(akcija);
		}
		database.setTransactionSuccessful();
		cursor.close();
		database.endTransaction();
		database.close();
		return result;
	}
	
	/**
	 * Each AkcijaDetalj row becomes an Akcija holding the detail fields, while the header fields
	 * Naziv, Opis and the dates stay unset.
	 */
	public static ArrayList<Akcija> getAkcijeDetalj() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException{
		ArrayList<Akcija> result = new ArrayList<Akcija>();
		Connection connection = null;
		connection = Database.getConnection(null);
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try{
		preparedStatement = connection.prepareStatement(GET_AKCIJE_DETALJ);
		resultSet = preparedStatement.executeQuery();
		while(resultSet.next()){
			Akcija akcija = new Akcija();
			
			akcija.setAutoID(resultSet.getInt("AutoID"));
			akcija.setvID(resultSet.getInt("vID"));
			akcija.setrBr(resultSet.getInt("RBr"));
			akcija.setTipPartnera(resultSet.getInt("TipPartnera"));
			akcija.setParID(resultSet.getString("ParID"));
			akcija.setVrsta(resultSet.getString("Vrsta"));
			akcija.setVrstaID(resultSet.getString("VrstaID"));
			akcija.setRabat1(resultSet.getDouble("Rabat1"));
			akcija.setKol(resultSet.getInt("Kol"));
			
			result.add(akcija);
		}
		preparedStatement.clearParameters();
		}finally{
		if(preparedStatement != null) preparedStatement.close();
		if(resultSet != null) resultSet.close();
		connection.close();
		}
		
		return result;
	}
	
	/**
	 * A SQLiteException during the loop is printed and the rows read so far are returned. The
	 * transaction then ends without being marked successful.
	 */
	public static ArrayList<Akcija> getAkcijaDetalj(DBHelper helper){
		ArrayList<Akcija> result = new ArrayList<Akcija>();
		
		SQLiteDatabase database = helper.getWritableDatabase();
		Cursor cursor = database.rawQuery(GET_AKCIJE_DETALJ, null);
		try{
			database.beginTransaction();
			while(cursor.moveToNext()){
				Akcija akcija = new Akcija();
				
				akcija.setAutoID(cursor.getInt(0));
				akcija.setvID(cursor.getInt(1));
				akcija.setrBr(cursor.getInt(2));
				akcija.setTipPartnera(cursor.getInt(3));
				akcija.setParID(cursor.getString(4));
				akcija.setVrsta(cursor.getString(5));
				akcija.setVrstaID(cursor.getString(6));
				akcija.setRabat1(cursor.getDouble(7));
				akcija.setKol(cursor.getInt(8));
				result.add(akcija);
			}
			database.setTransactionSuccessful();
		}catch(SQLiteException e){
			e.printStackTrace();
		}
		database.endTransaction();
		cursor.close();
		database.close();
		return result;
	}

	public static void insertAkcijaOff(DBHelper helper, ArrayList<Akcija> akcije) throws SQLException {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.beginTransaction();

		try{
			for(Akcija akcija : akcije){
				ContentValues values = new ContentValues();
				values.put("AutoID", akcija.getAutoID());
				values.put("Naziv", akcija.getNaziv());
				values.put("Opis", akcija.getOpis());
				// A null date is stored as NULL.
				values.put("DatOd", akcija.getDatOd() != null ? akcija.getDatOd().getTime() : null);
				values.put("DatDo", akcija.getDatDo() != null ? akcija.getDatDo().getTime() : null);

				// insert signals a failed row with -1 instead of throwing, so the loop carries on
				// with the next row.
				database.insert("Akcija", null, values);
			}
			database.setTransactionSuccessful();
		}catch(SQLiteException e){
			e.printStackTrace();
			// Wrapping the error as java.sql.SQLException gives callers the same exception type as
			// the JDBC readers. The finally block ends the transaction without the success mark,
			// so no row from this call is kept.
			throw new SQLException(e);
		}finally{
			database.endTransaction();
			database.close();
		}
	}
	
	public static void insertAkcijaDetaljOff(DBHelper helper, ArrayList<Akcija> akcije) throws SQLException {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.beginTransaction();

		try{
			for(Akcija akcija : akcije){
				ContentValues values = new ContentValues();
				values.put("AutoID", akcija.getAutoID());
				values.put("vID", akcija.getvID());
				values.put("RBr", akcija.getrBr());
				values.put("TipPartnera", akcija.getTipPartnera());
				values.put("ParID", akcija.getParID());
				values.put("Vrsta", akcija.getVrsta());
				values.put("VrstaID", akcija.getVrstaID());
				values.put("Rabat1", akcija.getRabat1());
				values.put("Kol", akcija.getKol());

				// Column names must match those in GET_AKCIJE_DETALJ, so getAkcijaDetalj can read
				// them back by position.
				database.insert("AkcijaDetalj", null, values);
			}
			database.setTransactionSuccessful();
		}catch(SQLiteException e){
			e.printStackTrace();
			throw new SQLException(e);
		}finally{
			database.endTransaction();
			database.close();
		}
	}

}
