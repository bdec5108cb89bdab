/*
 * Loads employee and user records, login data and a user's assigned warehouses from a SQL Server
 * database through static JDBC methods that share no state. Each method opens its own connection
 * from Database.getConnection, runs one fixed query, copies each row into User or Magacin objects
 * and closes the connection in a finally block. The T-SQL uses '+' string concatenation, TOP and
 * HASHBYTES, so the statements only run against SQL Server. Callers need no call order.
 */
package ec.net.prokontik.online.dao;

import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.Magacin;
import ec.net.prokontik.online.models.User;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserDAO {
	
	/**
	 * Builds the display name as surname, space, first name, which getRadnici pairs with RadID.
	 */
	private static final String GET_RADNICI = "SELECT RadID, Prezime + ' ' + Ime AS Radnik FROM Radnik";
	
	private static final String GET_RADNICI_MAIN_OFF = "SELECT RadID, JMBG, Prezime + ' ' + Ime AS Naziv, ecBit FROM Radnik";
	
	/**
	 * The nine flag columns are produced by dbo.ecBitTest applied to ExtraecBit at positions 0
	 * through 8, and the left join to Radnik adds the stored lozinka column. Users with no
	 * matching Radnik row still appear, with lozinka as NULL.
	 */
	private static final String GET_RADNICI_OFF = "SELECT RU.*,  dbo.ecBitTest(RU.ExtraecBit,0) as NeVidiKolicine, " +
			"dbo.ecBitTest(RU.ExtraecBit,1) as NeVidiRezervacije, " +
			"dbo.ecBitTest(RU.ExtraecBit,2) as NeMijenjaOsnovni, " +
			"dbo.ecBitTest(RU.ExtraecBit,3) as NeMijenjaDodatni, " +
			"dbo.ecBitTest(RU.ExtraecBit,4) as NeMijenjaAvansni, " +
			"dbo.ecBitTest(RU.ExtraecBit,5) as NeDozvoliMinus, " +
			"dbo.ecBitTest(RU.ExtraecBit,6) as NeVidiRacunTotal, " +
			"dbo.ecBitTest(RU.ExtraecBit,7) as NeVidiSaldo, " +
			"dbo.ecBitTest(RU.ExtraecBit,8) as VidiSveDokumente, " +
			"R.lozinka " +
			"FROM vRadnikUser RU " +
			"Left join Radnik R on RU.RadnikID = R.RadID";
	
	/**
	 * The placeholders bind, in order, the right id, the user name, the email and the plain
	 * password.
	 */
	private static final String CHECK_PRIVILEGE = "SELECT * from vRadnikUser RU" +
			"LEFT OUTER JOIN sec_UserInRole sUIR on RU.RadnikID = sUIR.UserID " +
			"LEFT OUTER JOIN sec_RoleInGrupe sRIG on sUIR.RoleID = sRIG.RoleID " +
			"LEFT OUTER JOIN sec_PravaInGrupe sPIG on sRIG.GrupaID = sPIG.GrupaID and sPIG.PravoID = ? " +
			"WHERE (RU.username = ? or RU.email = ?) AND RU.hashlozinka = HASHBYTES('MD5', ?)";
	
	/**
	 * The same login value binds to both username and email, so either one matches. sPIG only
	 * joins when the right id is 705, and ISNULL turns a missing join into 0. That 0 is what
	 * getUser reads as false.
	 */
	private static final String GET_USER = "SELECT TOP 1 RU.*,  dbo.ecBitTest(RU.ExtraecBit,0) as NeVidiKolicine, " +
			"dbo.ecBitTest(RU.ExtraecBit,1) as NeVidiRezervacije, " +
			"dbo.ecBitTest(RU.ExtraecBit,2) as NeMijenjaOsnovni, " +
			"dbo.ecBitTest(RU.ExtraecBit,3) as NeMijenjaDodatni, " +
			"dbo.ecBitTest(RU.ExtraecBit,4) as NeMijenjaAvansni, " +
			"dbo.ecBitTest(RU.ExtraecBit,5) as NeDozvoliMinus, " +
			"dbo.ecBitTest(RU.ExtraecBit,6) as NeVidiRacunTotal, " +
			"dbo.ecBitTest(RU.ExtraecBit,7) as NeVidiSaldo, " +
			"dbo.ecBitTest(RU.ExtraecBit,8) as VidiSveDokumente, " +
			"ISNULL(sPIG.PravoID,0) as VidiFinansijskeIzvjestaje " +
			"FROM vRadnikUser RU " +
			"LEFT OUTER JOIN sec_UserInRole sUIR on RU.RadnikID = sUIR.UserID " +
			"LEFT OUTER JOIN sec_RoleInGrupe sRIG on sUIR.RoleID = sRIG.RoleID " +
			"LEFT OUTER JOIN sec_PravaInGrupe sPIG on sRIG.GrupaID = sPIG.GrupaID and sPIG.PravoID = 705 " +
			"WHERE (RU.username = ? or RU.email = ?) AND RU.hashlozinka = HASHBYTES('MD5', ?)";
	
	/**
	 * The left join keeps assignments whose warehouse id has no Magacin row, so Naziv, KratkiNaziv
	 * and Tip come back NULL for them.
	 */
	private static final String GET_USERS_MAGACINI = "SELECT RM.MagacinID AS mID, M.Naziv, M.KratkiNaziv, M.Tip " +
			"FROM RadnikMagacin RM " +
			"LEFT JOIN Magacin M ON M.mID = RM.MagacinID " +
			"WHERE RM.RadnikID = ? ";
	
	
	
	/**
	 * Returns one User per Radnik row carrying only id, JMBG, display name and ecBit. ecBit is
	 * stored in the ExtraEcBit field.
	 */
	public static List<User> getRadniciMainOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException{
		
		List<User> result = new ArrayList<User>();
		
		Connection con = Database.getConnection(null);
		try {
		
		PreparedStatement preparedStatement = con.prepareStatement(GET_RADNICI_MAIN_OFF);
		
		ResultSet rs = preparedStatement.executeQuery();
		
		while(rs.next()){
			User item = new User();
			item.setRadnikId(rs.getInt("RadID"));
			item.setJmbg(rs.getString("JMBG"));
			item.setNaziv(rs.getString("Naziv"));
			item.setExtraEcBit(rs.getInt("ecBit"));
			result.add(item);
		}
		
		rs.close();
		preparedStatement.clearParameters();
		preparedStatement.close();
		} finally {
		// Runs even when the query throws, so the connection is released on every path.
		con.close();
		}
		
		return result;
	}
	
	
	/**
	 * Unlike getRadniciMainOff, this closes the result set and statement in finally as well, with
	 * null checks for the case where preparing or executing failed before they were assigned.
	 */
	public static List<User> getRadniciOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException{
		
		List<User> result = new ArrayList<User>();
		
		Connection con = Database.getConnection(null);
		
		PreparedStatement preparedStatement = null;
		
		ResultSet rs = null;
		
		try{
			preparedStatement = con.prepareStatement(GET_RADNICI_OFF);
			rs = preparedStatement.executeQuery();
			while(rs.next()){
				User item = new User();
				// Each column name must match what vRadnikUser exposes. A missing column makes
				// getInt/getString throw SQLException, which aborts the whole list.
				item.setMagacinID(rs.getInt("MagID"));
				item.setMagacinNaziv(rs.getString("MagNaziv"));
				item.setRadnikId(rs.getInt("RadnikID"));
				item.setNaziv(rs.getString("ImePrezime"));
				item.setUserUI(rs.getString("userUI"));
				item.setVidiMagacineStanje(rs.getString("MagaciniVidiStanje"));
				item.setKomercId(rs.getInt("KomParID"));
				item.setUserName(rs.getString("username"));
				item.setMail(rs.getString("email"));
				item.setMailTo(rs.getString("sendmailto"));
				item.setMailcc(rs.getString("sendmailcc"));
				item.setMailbcc(rs.getString("sendmailbcc"));
				item.setHashpassword(rs.getString("hashlozinka"));
				item.setUserGUID(rs.getString("UserGUID"));
				
				item.setExtraEcBit(rs.getInt("ExtraecBit"));
				// JDBC getShort returns 0 for SQL NULL, so a NULL flag reads the same as a cleared
				// one. These rows go into the setters whose names end in 2, not the ones getUser
				// uses.
				item.setNeVidiKolicine2(rs.getShort("NeVidiKolicine"));
				item.setNeVidiRezervacije2(rs.getShort("NeVidiRezervacije"));
				item.setNeMijenjaOsnovni2(rs.getShort("NeMijenjaOsnovni"));
				item.setNeMijenjaDodatni2(rs.getShort("NeMijenjaDodatni"));
				item.setNeMijenjaAvansni2(rs.getShort("NeMijenjaAvansni"));
				item.setNeDozvoliMinus2(rs.getShort("NeDozvoliMinus"));
				item.setNeVidiRacunTotal2(rs.getShort("NeVidiRacunTotal"));
				item.setNeVidiKarticuSaldo2(rs.getShort("NeVidiSaldo"));
				item.setVidiSveDokumente2(rs.getShort("VidiSveDokumente"));
				item.setPassword(rs.getString("lozinka"));
				
				result.add(item);
			}
			
			
			for(User s : result){
				// Writes every loaded user name and VidiSveDokumente2 value to standard output on
				// each call.
				System.out.println("UserDAO username:"+s.getUserName()+" VidiSveDokumente2: "+s.getVidiSveDokumente2());
			}
			
		}catch(SQLException e){
			// The stack trace is printed and the exception rethrown, so callers still see the
			// failure after the finally block closes resources.
			e.printStackTrace();
			throw e;
		}finally{
			
			if (rs != null) rs.close();
			if (preparedStatement != null) { preparedStatement.clearParameters(); preparedStatement.close(); }
			con.close();
		}
		
		return result;
	}
	
	/**
	 * The result always holds one more entry than the query returns. Three Radnik rows give a list
	 * of four, with the User(0, "") entry at index 0.
	 */
	public static List<User> getRadnici() throws SQLException, IOException, ClassNotFoundException{
		
		List<User> result = new ArrayList<User>();
		
		// placeholder entry at the start of the list
		User emptyUser = new User(0,"");
		result.add(emptyUser);
		
		Connection con = Database.getConnection(null);
		try {
		
		PreparedStatement preparedStatement = con.prepareStatement(GET_RADNICI);
		
		ResultSet rs = preparedStatement.executeQuery();
		
		while(rs.next()){
			User item = new User(rs.getInt("RadID"),rs.getString("Radnik"));
			
			result.add(item);
		}
		
		preparedStatement.clearParameters();
		preparedStatement.close();
		rs.close();
		} finally {
			con.close();
		}
		
		return result;
	}
	

	/**
	 * Returns null when no row matches the user name or email together with the password. The
	 * password is hashed with MD5 by the database, so the plain value is what gets bound.
	 */
	public static User getUser(String userOrMail, String password) throws SQLException, IOException, ClassNotFoundException{
		
		User user = null;
		
		Connection con = Database.getConnection(null);
		try {
		
		PreparedStatement preparedStatement = con.prepareStatement(GET_USER);
		
		// Parameters 1 and 2 take the same value because the WHERE clause compares it against both
		// username and email.
		preparedStatement.setString(1, userOrMail);
		preparedStatement.setString(2, userOrMail);
		preparedStatement.setString(3, password);
		
		ResultSet rs = preparedStatement.executeQuery();
		
		// Only the first row is read. TOP 1 already limits the query to one row even when the role
		// joins would produce several.
		if(rs.next()){
		
			user = new User();
			
			user.setRadnikId(rs.getInt("RadnikID"));
			user.setVidiMagacineStanje(rs.getString("MagaciniVidiStanje"));
			user.setNaziv(rs.getString("ImePrezime"));
			user.setKomercId(rs.getInt("KomParID"));
			user.setUserName(rs.getString("username"));
			user.setUserUI(rs.getString("userUI"));
			user.setMail(rs.getString("email"));
			user.setMailTo(rs.getString("sendmailto"));
			
			user.setNeVidiKolicine(rs.getShort("NeVidiKolicine"));
			user.setNeVidiRezervacije(rs.getShort("NeVidiRezervacije"));
			user.setNeMijenjaOsnovni(rs.getShort("NeMijenjaOsnovni"));
			user.setNeMijenjaDodatni(rs.getShort("NeMijenjaDodatni"));
			user.setNeMijenjaAvansni(rs.getShort("NeMijenjaAvansni"));
			user.setNeDozvoliMinus(rs.getShort("NeDozvoliMinus"));
			user.setNeVidiRacunTotal(rs.getShort("NeVidiRacunTotal"));
			user.setNeVidiKarticuSaldo(rs.getShort("NeVidiSaldo"));
			user.setVidiSveDokumente(rs.getShort("VidiSveDokumente"));
			// Any nonzero right id, which can only be 705 here, maps to true, and the ISNULL
			// default of 0 maps to false.
			user.setVidiPoslovnuAnalitiku(rs.getShort("VidiFinansijskeIzvjestaje") == 0 ? false : true);
		}	
		
		
			preparedStatement.clearParameters();
			preparedStatement.close();
			
			rs.close();
			
		} finally {
			con.close();
		}
		
		return user;
	}
	
	/**
	 * Returns an empty list when the employee has no RadnikMagacin rows. The id is bound as a
	 * parameter rather than concatenated into the SQL.
	 */
	public static List<Magacin> getUsersMagacini(int radnikID) throws SQLException, IOException, ClassNotFoundException, NullPointerException{
		
		List<Magacin> result = new ArrayList<Magacin>();
		
		Connection con = Database.getConnection(null);
		try {
		
		PreparedStatement preparedStatement = con.prepareStatement(GET_USERS_MAGACINI);
		
		preparedStatement.setInt(1, radnikID);
		
		ResultSet rs = preparedStatement.executeQuery();
		
		while(rs.next()){
			Magacin mag = new Magacin();
			// Reads the alias mID, which is RM.MagacinID, so the id is present even when the left
			// join found no Magacin. Tip then reads as 0 because getInt maps NULL to 0.
			mag.setmId(rs.getInt("mID"));
			mag.setNaziv(rs.getString("Naziv"));
			mag.setKratkiNaziv(rs.getString("KratkiNaziv"));
			mag.setTip(rs.getInt("Tip"));
			
			result.add(mag);
		}
		
		preparedStatement.clearParameters();
		
		preparedStatement.close();
		
		rs.close();
		
		} finally {
		con.close();
		}
		
		return result;
	}

}
