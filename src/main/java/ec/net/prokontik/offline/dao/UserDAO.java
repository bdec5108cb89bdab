/*
 * Reads worker and user records from the database through JDBC and maps each row into User or
 * Magacin objects. Every method opens its own connection from Database.getConnection and runs one
 * prepared query. It copies columns by name into fresh model objects, then closes the result set,
 * statement and connection in a finally block, so no connection outlives a call. The worker list
 * queries take no parameters; getUser binds a login name and password, and getUsersMagacini binds
 * a worker id. getUser also writes permission flags through static setters, so that state lives on
 * the User class rather than on any returned object.
 */
package ec.net.prokontik.offline.dao;

import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.Magacin;
import ec.net.prokontik.offline.models.User;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class keeps no fields of its own beyond query text, so each call
 * is independent of the others.
 */
public class UserDAO {
	
        /**
         * Builds the display name as surname, a space, then given name; under SQL Server's default
         * setting a NULL in either part makes the whole Naziv NULL.
         */
        private final static String GET_RADNICI_MAIN_OFF = "SELECT RadID, JMBG, Prezime + ' ' + Ime AS Naziv, ecBit FROM Radnik";
        
        /**
         * Selects every column of vRadnikUser plus nine derived flag columns, each the result of
         * dbo.ecBitTest on ExtraecBit with argument 0 through 8, and lozinka from Radnik. The left
         * join keeps view rows that have no matching Radnik, and lozinka then comes back NULL.
         */
        private final static String GET_RADNICI_OFF = "SELECT RU.*," + 
                "  dbo.ecBitTest(RU.ExtraecBit,0) as NeVidiKolicine, dbo.ecBitTest(RU.ExtraecBit,1) as NeVidiRezervacije, " + 
                "dbo.ecBitTest(RU.ExtraecBit,2) as NeMijenjaOsnovni, dbo.ecBitTest(RU.ExtraecBit,3) as NeMijenjaDodatni, dbo.ecBitTest(RU.ExtraecBit,4) as NeMijenjaAvansni, " + 
                "dbo.ecBitTest(RU.ExtraecBit,5) as NeDozvoliMinus, dbo.ecBitTest(RU.ExtraecBit,6) as NeVidiRacunTotal, dbo.ecBitTest(RU.ExtraecBit,7) as NeVidiSaldo, " + 
                "dbo.ecBitTest(RU.ExtraecBit,8) as VidiSveDokumente, " + 
                "R.lozinka " + 
                "FROM vRadnikUser RU " + 
                "Left join Radnik R on RU.RadnikID = R.RadID";
        
        /**
         * Returns one User per Radnik row, filling only id, JMBG, name and the ecBit column; an
         * empty table gives an empty list, never null.
         */
        public static List<User> getRadniciMainOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException
        {
            List<User> userList = new ArrayList<User>();
            Connection conn = Database.getConnection(null);
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
            statement = conn.prepareStatement(GET_RADNICI_MAIN_OFF);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                User  user = new  User();
                user.setRadnikId(resultSet.getInt("RadID"));
                user.setJmbg(resultSet.getString("JMBG"));
                user.setNaziv(resultSet.getString("Naziv"));
                // The ecBit column of Radnik goes into the same field that getRadniciOff fills
                // from ExtraecBit.
                user.setExtraEcBit(resultSet.getInt("ecBit"));
                userList.add(user);
            }
            } finally {
            // Runs whether or not the query throws, so the connection opened above is closed on
            // every path while the SQL error still reaches the caller.
            if (resultSet != null) resultSet.close();
            if (statement != null) { statement.clearParameters(); statement.close(); }
            conn.close();
            }
            return userList;
        }
        
        /**
         * Returns one User per vRadnikUser row with store, contact, hash and password fields, plus
         * the nine flags stored on each instance through the setters ending in 2, unlike getUser,
         * which sets class-wide flags.
         */
        public static List<User> getRadniciOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException,IOException {
            List<User> userList=new ArrayList<User>();
            Connection conn = Database.getConnection(null);
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
            statement = conn.prepareStatement(GET_RADNICI_OFF);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                User  user = new  User();
                // MagID and MagNaziv are not named in the query text; they arrive through RU.*
                // from the view.
                user.setMagacinID(resultSet.getInt("MagID"));
                user.setMagacinNaziv(resultSet.getString("MagNaziv"));
                user.setRadnikId(resultSet.getInt("RadnikID"));
                user.setNaziv(resultSet.getString("ImePrezime"));
                user.setUserUI(resultSet.getString("userUI"));
                user.setVidiMagacineStanje(resultSet.getString("MagaciniVidiStanje"));
   				user.setKomercId(resultSet.getInt("KomParID"));
   				user.setUserName(resultSet.getString("username"));
   				user.setMail(resultSet.getString("email"));
   				user.setMailTo(resultSet.getString("sendmailto"));
   				user.setMailcc(resultSet.getString("sendmailcc"));
   				user.setMailbcc(resultSet.getString("sendmailbcc"));
            user.setHashpassword(resultSet.getString("hashlozinka"));
            user.setUserGUID(resultSet.getString("UserGUID"));
            user.setExtraEcBit(resultSet.getInt("ExtraecBit"));

            // Each flag holds whatever dbo.ecBitTest returned for that argument, and getShort
            // reads a SQL NULL as 0.
            user.setNeVidiKolicine2(resultSet.getShort("NeVidiKolicine"));
            user.setNeVidiRezervacije2(resultSet.getShort("NeVidiRezervacije"));
            user.setNeMijenjaOsnovni2(resultSet.getShort("NeMijenjaOsnovni"));
            user.setNeMijenjaDodatni2(resultSet.getShort("NeMijenjaDodatni"));
            user.setNeMijenjaAvansni2(resultSet.getShort("NeMijenjaAvansni"));
            user.setNeDozvoliMinus2(resultSet.getShort("NeDozvoliMinus"));
            user.setNeVidiRacunTotal2(resultSet.getShort("NeVidiRacunTotal"));
            user.setNeVidiKarticuSaldo2(resultSet.getShort("NeVidiSaldo"));
            user.setVidiSveDokumente2(resultSet.getShort("VidiSveDokumente"));
user.setPassword(resultSet.getString("lozinka"));

                userList.add(user);
            }
            
            // Writes one line per loaded user to standard output, only after the whole result set
            // has been read.
            for (User user1 : userList) {
		  System.out.println("UserDAO username:" + user1.getUserName() + " VidiSveDokumente2: " + user1.getVidiSveDokumente2());
            }
            
            
            } catch (SQLException ex) {
                // Prints the stack trace and rethrows the same exception, so callers still see the
                // failure and get no partial list.
                ex.printStackTrace();
                throw ex;
            } finally {
                if (resultSet != null) resultSet.close();
                if (statement != null) { statement.clearParameters(); statement.close(); }
                conn.close();
            }
            return userList;
        }
        
        private final static String GET_RADNICI = "SELECT RadID, Prezime + ' ' + Ime AS Radnik FROM Radnik";
        /**
         * Returns worker ids and names; the result always has one more entry than the Radnik table
         * has rows.
         */
        public static List<User> getRadnici() throws SQLException, IOException, ClassNotFoundException {
            List<User> userList = new ArrayList<User>();
            // The first entry is a placeholder with id 0 and an empty name, so with three workers
            // in the table the list holds four entries and table rows start at index 1.
            userList.add(new User(0, ""));
            Connection conn = Database.getConnection(null);
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
            statement = conn.prepareStatement(GET_RADNICI);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                userList.add(new User(resultSet.getInt("RadID"), resultSet.getString("Radnik")));
            }
            
            } finally {
            if (resultSet != null) resultSet.close();
            if (statement != null) { statement.clearParameters(); statement.close(); }
            conn.close();
            }
            return userList;
        }
        
        private final static String CHECK_PRIVILEGE = "SELECT * from vRadnikUser RU" + 
            "LEFT OUTER JOIN sec_UserInRole sUIR on RU.RadnikID = sUIR.UserID " + 
            "LEFT OUTER JOIN sec_RoleInGrupe sRIG on sUIR.RoleID = sRIG.RoleID " + 
            "LEFT OUTER JOIN sec_PravaInGrupe sPIG on sRIG.GrupaID = sPIG.GrupaID and sPIG.PravoID = ? " + 
            "WHERE (RU.username = ? or RU.email = ?) AND RU.hashlozinka = HASHBYTES('MD5', ?)";
        /**
         * The login value is matched against both username and email, and the supplied password is
         * hashed with MD5 on the server before it is compared with hashlozinka. The three left
         * joins follow user to role to group to the right with PravoID 705; when no such right is
         * reached, ISNULL turns the missing value into 0.
         */
        private final static String GET_USER = "SELECT TOP 1 RU.*," +          
            "  dbo.ecBitTest(RU.ExtraecBit,0) as NeVidiKolicine, dbo.ecBitTest(RU.ExtraecBit,1) as NeVidiRezervacije," + 
            " dbo.ecBitTest(RU.ExtraecBit,2) as NeMijenjaOsnovni, dbo.ecBitTest(RU.ExtraecBit,3) as NeMijenjaDodatni, dbo.ecBitTest(RU.ExtraecBit,4) as NeMijenjaAvansni," + 
            " dbo.ecBitTest(RU.ExtraecBit,5) as NeDozvoliMinus, dbo.ecBitTest(RU.ExtraecBit,6) as NeVidiRacunTotal, dbo.ecBitTest(RU.ExtraecBit,7) as NeVidiSaldo," + 
            " dbo.ecBitTest(RU.ExtraecBit,8) as VidiSveDokumente," + 
            " ISNULL(sPIG.PravoID,0) as VidiFinansijskeIzvjestaje " + 
            "FROM vRadnikUser RU " + 
            "LEFT OUTER JOIN sec_UserInRole sUIR on RU.RadnikID = sUIR.UserID " + 
            "LEFT OUTER JOIN sec_RoleInGrupe sRIG on sUIR.RoleID = sRIG.RoleID " + 
            "LEFT OUTER JOIN sec_PravaInGrupe sPIG on sRIG.GrupaID = sPIG.GrupaID and sPIG.PravoID = 705 " + 
            "WHERE (RU.username = ? or RU.email = ?) AND RU.hashlozinka = HASHBYTES('MD5', ?)";
    /**
     * Returns the matching user, or null when no row passes the name and password test.
     */
    public static User getUser(String username, String password) throws SQLException, IOException, ClassNotFoundException {
        User  user = null;
        Connection conn = Database.getConnection(null);
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
        statement = conn.prepareStatement(GET_USER);
        // The same login string fills both the username and the email parameter, so either one can
        // be used to sign in.
        statement.setString(1, username);
				statement.setString(2, username);
        statement.setString(3, password);
        resultSet = statement.executeQuery();
            
        // Only the first row is read, which matches the TOP 1 in the query.
        if (resultSet.next()) {
            user = new User();
            user.setRadnikId(resultSet.getInt("RadnikID"));
            user.setVidiMagacineStanje(resultSet.getString("MagaciniVidiStanje"));
            user.setNaziv(resultSet.getString("ImePrezime"));
   
            user.setKomercId(resultSet.getInt("KomParID"));
   				user.setUserName(resultSet.getString("username"));
            user.setUserUI(resultSet.getString("userUI"));
            user.setMail(resultSet.getString("email"));
            user.setMailTo(resultSet.getString("sendmailto"));

            // These setters are called on the User class itself, so the flags do not travel with
            // the returned object, and each successful login replaces the values left by the
            // previous one.
            User.setNeVidiKolicine(resultSet.getShort("NeVidiKolicine"));
            User.setNeVidiRezervacije(resultSet.getShort("NeVidiRezervacije"));
            User.setNeMijenjaOsnovni(resultSet.getShort("NeMijenjaOsnovni"));
            User.setNeMijenjaDodatni(resultSet.getShort("NeMijenjaDodatni"));
            User.setNeMijenjaAvansni(resultSet.getShort("NeMijenjaAvansni"));
            User.setNeDozvoliMinus(resultSet.getShort("NeDozvoliMinus"));
            User.setNeVidiRacunTotal(resultSet.getShort("NeVidiRacunTotal"));
            User.setNeVidiKarticuSaldo(resultSet.getShort("NeVidiSaldo"));
            User.setVidiSveDokumente(resultSet.getShort("VidiSveDokumente"));
            // VidiFinansijskeIzvjestaje is 705 when the right was joined and 0 otherwise, so a
            // user whose group holds right 705 gets true and every other user gets false.
            User.setVidiPoslovnuAnalitiku((resultSet.getShort("VidiFinansijskeIzvjestaje")==0) ? false : true );


        }
        } finally {
        if (statement != null) { statement.clearParameters(); statement.close(); }
        if (resultSet != null) resultSet.close();
        conn.close();
        }
        return user;
    }
    
    /**
     * Lists the stores assigned to one worker; the left join keeps an assignment whose store row
     * is missing, with Naziv, KratkiNaziv and Tip then NULL.
     */
    private final static String GET_USERS_MAGACINI = "SELECT " +
            "RM.MagacinID AS mID, " +
            "M.Naziv, " +   
            "M.KratkiNaziv, " +   
            "M.Tip FROM " +  
            "RadnikMagacin RM " +
            "LEFT JOIN Magacin M ON M.mID = RM.MagacinID " +
            "WHERE RM.RadnikID = ? ";
    /**
     * Returns the stores linked to the given worker id, or an empty list if there are none; mID is
     * always filled because it comes from RadnikMagacin, not from Magacin.
     */
    public static List<Magacin> getUsersMagacini(int id) throws SQLException, IOException, ClassNotFoundException, NullPointerException {
        List<Magacin> magacini = new ArrayList<Magacin>();
        Connection conn = Database.getConnection(null);
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
        statement = conn.prepareStatement(GET_USERS_MAGACINI);
        statement.setInt(1, id);
        resultSet = statement.executeQuery();
        while (resultSet.next()) {
            Magacin magacin = new Magacin();
            magacin.setmId(resultSet.getInt("mID"));
            magacin.setNaziv(resultSet.getString("Naziv"));
            magacin.setKratkiNaziv(resultSet.getString("KratkiNaziv"));
            // A NULL Tip from an unmatched store row is read by getInt as 0.
            magacin.setTip(resultSet.getInt("Tip"));
            magacini.add(magacin);
        }
        } finally {
        if (statement != null) { statement.clearParameters(); statement.close(); }
        if (resultSet != null) resultSet.close();
        conn.close();
        }
        return magacini;
    }
}
