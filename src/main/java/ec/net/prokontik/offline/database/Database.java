/*
 * Reads and writes the small properties files behind the app's SQL Server connection through the
 * jTDS driver. setConnection writes the URL prefix, database, credentials and driver class, and
 * getConnection reads them back to open a JDBC connection. The last user and the schema version
 * live in files of their own. All methods share static stream and Properties fields, and only
 * getConnection is synchronized.
 */
package ec.net.prokontik.offline.database;

import android.content.Context;
import android.os.StrictMode;

import ec.net.prokontik.offline.exceptions.UserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Static helpers that keep connection settings, the last user and the schema version in properties
 * files under the app's external files directory (the last user under its private files directory).
 * setContext must run before the methods that use the static context.
 */
public class Database {
	private static Connection conn;
	private static Properties prop;
	private static InputStream iStream;
	private static Context context;
	private static FileOutputStream oStream;
		
	public static synchronized Connection getConnection(Context context)
			throws SQLException, FileNotFoundException, ClassNotFoundException, IOException, NullPointerException {
			// The thread policy is set to permit all, so StrictMode does not flag the disk read or
			// the network call on this thread, even when it is the UI thread.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
			String path = Database.context.getExternalFilesDir(null).getAbsoluteFile().getAbsolutePath() + "/database.properties";
			iStream = new FileInputStream(path);
			prop = new Properties();
			try {
				prop.load(iStream);
			} finally {
				iStream.close();
			}
			String jdbcDriver = prop.getProperty("driver");
			Class.forName(jdbcDriver);
			conn = DriverManager.getConnection(prop.getProperty("sqlserver") + prop.getProperty("database"), prop.getProperty("user"),prop.getProperty("password"));
		return conn;
	}

	/**
	 * This is an instance method that writes the static field, so setting it on any Database
	 * object sets the context every static method uses.
	 */
	public void setContext(Context context){
		Database.context = context;
	}

	public static void setConnection(Context context, String ipAddr, String database, int port){
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		File f = context.getExternalFilesDir(null).getAbsoluteFile();
		File fName = new File(f + "/database.properties");
		try {
			// createNewFile leaves an existing file as it is and otherwise makes an empty one, so
			// on the first run the load reads an empty set.
			fName.createNewFile();
			iStream = new FileInputStream(fName);
			prop = new Properties();
			prop.load(iStream);
			iStream.close();
			StringBuilder bld = new StringBuilder();
			bld.append("jdbc:jtds:sqlserver://");
			bld.append(ipAddr);
			bld.append(":");
			bld.append(port);
			bld.append("/");
			prop.setProperty("sqlserver", bld.toString());
			prop.setProperty("database", database);
			prop.setProperty("user", "sa");		
			prop.setProperty("password", "PASSWORD_PLACEHOLDER");
			prop.setProperty("driver","net.sourceforge.jtds.jdbc.Driver");
			oStream = new FileOutputStream(fName);
			prop.store(oStream, "");
			oStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing or unreadable user.properties becomes a UserException. A file without the user key
	 * returns null.
	 */
	public static String getLastUser() throws UserException {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		File dir = context.getFilesDir().getAbsoluteFile();
		String user = null;
		try {
			File file = new File(dir + "/user.properties");

			iStream = new FileInputStream(file);
			prop = new Properties();
			prop.load(iStream);
			user = prop.getProperty("user");
			iStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new UserException();
		} catch (IOException e) {
			e.printStackTrace();
			throw new UserException();
		}
		return user;
	}

	public static void setLast(String user){
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		File f = context.getFilesDir().getAbsoluteFile();
		File fName = new File(f + "/user.properties");
		try {
			fName.createNewFile();
			// The output stream is opened before the input stream, which truncates the file, so
			// the load reads nothing and the stored file holds only the user key.
			oStream = new FileOutputStream(fName);
			iStream = new FileInputStream(fName);
			prop = new Properties();
			prop.load(iStream);
			prop.setProperty("user", user);
			prop.store(oStream, "");
			oStream.close();
			iStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The output stream also truncates the file before the load, so the stored file holds only the
	 * version key. A null ver throws NullPointerException at toString.
	 */
	public static void setDbVersion(Integer ver){
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		File f = context.getExternalFilesDir(null).getAbsoluteFile();
		File fName = new File(f + "/db_version.properties");
		try {
			fName.createNewFile();
			iStream = new FileInputStream(fName);
			oStream = new FileOutputStream(fName);
			prop = new Properties();
			prop.load(iStream);
			prop.setProperty("version", ver.toString());
			prop.store(oStream, "");
			iStream.close();
			oStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 1 when the file is missing or unreadable. A file with no version key, or one whose
	 * value is not a number, makes parseInt throw NumberFormatException, which is not caught.
	 */
	public static int getDbVersion(){
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		File f = context.getExternalFilesDir(null).getAbsoluteFile();
		File fName = new File(f + "/db_version.properties");
		int version = 1;
		try {
			iStream = new FileInputStream(fName);
			prop = new Properties();
			prop.load(iStream);
			version = Integer.parseInt(prop.getProperty("version"));
			iStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Stores an empty user, so getLastUser then returns an empty string rather than null.
	 */
	public static void createUserFile(){
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		File f = context.getFilesDir().getAbsoluteFile();
		File fName = new File(f + "/user.properties");
		try {
			fName.createNewFile();
			iStream = new FileInputStream(fName);
			oStream = new FileOutputStream(fName);
			prop = new Properties();
			prop.load(iStream);
			prop.setProperty("user", "");
			prop.store(oStream, "");
			iStream.close();
			oStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
