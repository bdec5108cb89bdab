/*
 * Keeps the SQL Server connection settings and the last signed-in user in small properties files,
 * and opens JDBC connections from them. setConnection writes the server URL, database, login and
 * driver class to database.properties in the app's external files folder. getConnection(Context)
 * reads them back, loads the driver and connects. user.properties in internal storage holds the
 * last user and password, and db_version.properties in the external storage root holds a version
 * number. All methods reuse the same static stream and Properties fields, each putting a fresh
 * Properties object into prop before loading.
 */
package ec.net.prokontik.online.database;

import android.content.Context;
import android.os.Environment;
import android.os.StrictMode;

import ec.net.prokontik.online.exceptions.UserException;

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

public class Database {
    private static Connection conn;
    private static InputStream iStream;
    private static FileOutputStream oStream;
    private static Properties prop;
    /**
     * Set only through the instance method setContext; getConnection(Context) and
     * setLastUserPassword read it, so a setContext call must come before either of them.
     */
    private static Context context;

    // Reads the connection settings from the file under the context set via setContext
    public static synchronized Connection getConnection(Context con) throws SQLException,FileNotFoundException,ClassNotFoundException,IOException,NullPointerException{
        // Allowing everything on this thread lets the file read and the network connection run
        // even when called from the main thread, where StrictMode would otherwise stop network
        // access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

    File dirnime = context.getExternalFilesDir(null);
    String myDir1 = dirnime.getAbsoluteFile().getAbsolutePath() + "/" + "database.properties";
            iStream = new FileInputStream(myDir1);

        prop = new Properties();
        prop.load(iStream);
        iStream.close();
        // Loading the driver class by name registers it with DriverManager, which the next line
        // needs in order to find a driver for the jTDS URL.
        Class.forName(prop.getProperty("driver"));
        conn = DriverManager.getConnection(prop.getProperty("sqlserver") + prop.getProperty("database"), prop.getProperty("user"), prop.getProperty("password"));
        return conn;
}

    /**
     * Connects with a fixed driver and server URL and reads no settings file; unlike the Context
     * variant, it appends no database name to the URL.
     */
    public static Connection getConnection()throws SQLException,FileNotFoundException,ClassNotFoundException,IOException,NullPointerException
    {
        prop = new Properties();
        Class.forName("net.sourceforge.jtds.jdbc.Driver");
        conn = DriverManager.getConnection("jdbc:jtds:sqlserver://dbs.example:1441/", "sa", "DB_PASSWORD");
        return conn;
    }

    /**
     * An instance method that writes the static field, so setting it on any Database object
     * affects every static method.
     */
    public void setContext(Context context) {
        this.context = context;
    }

   public static void setConnection(Context context, String server, String db, int port)
   {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
       File dirnime = context.getExternalFilesDir(null);
       File dbFile = new File(dirnime.getAbsoluteFile() + "/" + "database.properties");
       try {
           // createNewFile does nothing if the file exists and makes an empty one on first run, so
           // the FileInputStream below does not fail for a missing file.
           dbFile.createNewFile();
           iStream = new FileInputStream(dbFile);
           prop = new Properties();
           // Loading first keeps any keys already in the file, such as firmanaziv, and store then
           // writes them back along with the new values.
           prop.load(iStream);
           iStream.close();
           String url = "jdbc:jtds:sqlserver://" + server + ":" + port + "/";
           prop.setProperty("sqlserver", url);
           prop.setProperty("database", db);
           prop.setProperty("user", "sa");
           prop.setProperty("password", "DB_PASSWORD");
           prop.setProperty("driver", "net.sourceforge.jtds.jdbc.Driver");
           oStream = new FileOutputStream(dbFile);
           prop.store(oStream, "");
           oStream.close();
       } catch (FileNotFoundException e) {
           e.printStackTrace();
       } catch (IOException e) {
           e.printStackTrace();
       }
   }

    /**
     * Same as the four-argument version, but also records the company name under firmanaziv.
     */
    public static void setConnection(Context context, String server, String db, int port, String firmaNaziv)
    {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        File dirnime = context.getExternalFilesDir(null);
        File dbFile = new File(dirnime.getAbsoluteFile() + "/" + "database.properties");
        try {
            dbFile.createNewFile();
            iStream = new FileInputStream(dbFile);
            prop = new Properties();
            prop.load(iStream);
            iStream.close();
            String url = "jdbc:jtds:sqlserver://" + server + ":" + port + "/";
            prop.setProperty("sqlserver", url);
            prop.setProperty("database", db);
            prop.setProperty("user", "sa");
            prop.setProperty("password", "DB_PASSWORD");
            prop.setProperty("driver", "net.sourceforge.jtds.jdbc.Driver");
            prop.setProperty("firmanaziv", firmaNaziv);
            oStream = new FileOutputStream(dbFile);
            prop.store(oStream, "");
            oStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

   /**
    * Returns the user key from user.properties, or null when the file has no such key; a missing
    * or unreadable file becomes a UserException.
    */
   public static String getLastUser(Context con) throws UserException {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

       File dirnime = con.getFilesDir();
       try {
           File file = new File(dirnime.getAbsoluteFile() + "/" + "user.properties");
           iStream = new FileInputStream(file);
           prop = new Properties();
           prop.load(iStream);
           String user = prop.getProperty("user");
           iStream.close();
           return user;
       } catch(FileNotFoundException e) {
           e.printStackTrace();
           throw new UserException();
       } catch (IOException e) {
           e.printStackTrace();
           throw new UserException();
       }
   }

    /**
     * Same as getLastUser, but for the password key.
     */
    public static String getLastUserPassword(Context con) throws UserException {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

        File dirnime = con.getFilesDir();
        try {
            File file = new File(dirnime.getAbsoluteFile() + "/" + "user.properties");
            iStream = new FileInputStream(file);
            prop = new Properties();
            prop.load(iStream);
            String password = prop.getProperty("password");
            iStream.close();
            return password;
        } catch(FileNotFoundException e) {
            e.printStackTrace();
            throw new UserException();
        } catch (IOException e) {
            e.printStackTrace();
            throw new UserException();
        }
    }

   /**
    * Writes the user and password keys to user.properties, creating the file first if needed;
    * failures are only printed.
    */
   public static void setLast(String user, String password, Context con)
   {
           StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
           StrictMode.setThreadPolicy(policy);

       File dirnime = con.getFilesDir();
       File userFile = new File(dirnime.getAbsoluteFile()+ "/" + "user.properties");
       try {
           userFile.createNewFile();
           oStream = new FileOutputStream(userFile);
           iStream = new FileInputStream(userFile);
           prop = new Properties();
           prop.load(iStream);

           prop.setProperty("user", user);
           prop.setProperty("password", password);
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
     * Needs setContext to have been called, since it uses the static context rather than a
     * parameter.
     */
    public static void setLastUserPassword(String password)
    {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        File dirnime = context.getFilesDir();
        File userFile = new File(dirnime.getAbsoluteFile()+ "/" + "user.properties");
        try {
            userFile.createNewFile();
            iStream = new FileInputStream(userFile);
            prop = new Properties();
            prop.load(iStream);
            // The output stream, which empties the file, is opened only after load has read it, so
            // the user key and any other keys survive and are written back with the new password.
            oStream = new FileOutputStream(userFile);

            prop.setProperty("password", password);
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
     * Stores the version in db_version.properties at the external storage root, which is shared
     * storage outside the app's own folders.
     */
    public static void setDbVersion(Integer version)
{

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

    File dirname = Environment.getExternalStorageDirectory();
    File versionFile = new File(dirname.getAbsoluteFile()+ "/" + "db_version.properties");

    try {
        versionFile.createNewFile();
        iStream = new FileInputStream(versionFile);
        oStream = new FileOutputStream(versionFile);
        prop = new Properties();
        prop.load(iStream);

        prop.setProperty("version", version.toString());
        prop.store(oStream, "");

        iStream.close();
        oStream.close();

    } catch (FileNotFoundException e) {
        e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    }
    }

    public static int getDbVersion()
    {
        // Default returned when the file is missing or cannot be read.
        int version = 1;
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        File dirnime = Environment.getExternalStorageDirectory();
        File userFile = new File(dirnime.getAbsoluteFile()+ "/" + "db_version.properties");
        try {
            iStream = new FileInputStream(userFile);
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
    * Creates user.properties if needed and writes an empty user value to it.
    */
   public static void createUserFile(Context con){
           StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
           StrictMode.setThreadPolicy(policy);

       File dirnime = con.getFilesDir();
       File userFile = new File(dirnime.getAbsoluteFile()+ "/" + "user.properties");
       try {
           userFile.createNewFile();
           iStream = new FileInputStream(userFile);
           oStream = new FileOutputStream(userFile);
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
