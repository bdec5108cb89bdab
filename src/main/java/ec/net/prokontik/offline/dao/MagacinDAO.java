/*
 * Loads warehouse rows from the Magacin and ecMagacin tables into Magacin objects and reads one
 * per-warehouse flag. Every method gets a connection through Database.getConnection with a null
 * context, runs one prepared query, maps each row to a new Magacin, and closes the result set,
 * statement and connection before returning. The Magacin list methods differ only in their filter:
 * none, a fixed mID, or a caller-given Tip. getEcMagacini fills just the id, ecBit2 and BazaSys
 * fields, and getDozvoliMinuse turns one computed column into a boolean.
 */
package ec.net.prokontik.offline.dao;

import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.Magacin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MagacinDAO {

    /**
     * Passes the warehouse's ecBit value and 24 to the database function dbo.ecBitTest.
     * getDozvoliMinuse treats a result of 1 as true.
     */
    private static final String DOZVOLI_MINUSE = "SELECT dbo.ecBitTest(M.ecBit, 24) as DozvoliMinuse FROM Magacin M WHERE M.mID = ?";
    private static final String GET_MAGACINI_OFF = "SELECT mID, Naziv, KratkiNaziv, Tip, Godina, Baza, VrstaMag FROM Magacin";
    private static final String GET_MAGACINI = "SELECT mID, Naziv, KratkiNaziv, Tip, Godina, Baza, VrstaMag FROM Magacin WHERE mID = ?";
    private static final String GET_MAGACINI_BY_TIP = "SELECT mID, Naziv, KratkiNaziv, Tip, Godina, Baza, VrstaMag FROM Magacin WHERE Tip = ?";
    private static final String GET_EC_MAGACINI = "SELECT mID, ecBit2, BazaSys FROM ecMagacin";

    
    public static List<Magacin> getEcMagacini() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        List<Magacin> magacini = new ArrayList<>();
        Connection c = Database.getConnection(null);
        PreparedStatement ps = c.prepareStatement(GET_EC_MAGACINI);
        ResultSet rs = ps.executeQuery();
        while(rs.next()) {
            // Rows come from ecMagacin, so these objects have only mId, ecBit2 and BazaSys set,
            // and the other fields keep their defaults.
            Magacin m = new Magacin();
            m.setmId(rs.getInt("mID"));
            m.setEcBit2(rs.getInt("ecBit2"));
            m.setBazaSys(rs.getString("BazaSys"));
            magacini.add(m);
        }
        rs.close();
        ps.clearParameters();
        ps.close();
        c.close();
        return magacini;
    }
    
    /**
     * Returns every Magacin row with no filter; an empty table gives an empty list, not null.
     */
    public static List<Magacin> getMagaciniOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        List<Magacin> magacini = new ArrayList<>();
        Connection c = Database.getConnection(null);
        PreparedStatement ps = c.prepareStatement(GET_MAGACINI_OFF);
        ResultSet rs = ps.executeQuery();
        while(rs.next()) {
            Magacin m = new Magacin();
            m.setmId(rs.getInt("mID"));
            m.setNaziv(rs.getString("Naziv"));
            m.setKratkiNaziv(rs.getString("KratkiNaziv"));
            m.setTip(rs.getInt("Tip"));
            m.setGodina(rs.getInt("Godina"));
            m.setBaza(rs.getString("Baza"));
            m.setVrstaMagacina(rs.getInt("VrstaMag"));
            magacini.add(m);
        }
        rs.close();
        ps.clearParameters();
        ps.close();
        c.close();
        return magacini;
    }

    public static List<Magacin> getMagacini() throws SQLException, ClassNotFoundException, IOException {
        List<Magacin> magacini = new ArrayList<>();
        Connection c = Database.getConnection(null);
        PreparedStatement ps = c.prepareStatement(GET_MAGACINI);
        // The mID parameter is bound to the fixed value 1, so the list holds only rows with mID 1
        // and is empty when there are none.
        ps.setInt(1, 1);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            Magacin m = new Magacin();
            m.setmId(rs.getInt("mID"));
            m.setNaziv(rs.getString("Naziv"));
            m.setKratkiNaziv(rs.getString("KratkiNaziv"));
            m.setTip(rs.getInt("Tip"));
            m.setGodina(rs.getInt("Godina"));
            m.setBaza(rs.getString("Baza"));
            m.setVrstaMagacina(rs.getInt("VrstaMag"));
            magacini.add(m);
        }
        ps.clearParameters();
        ps.close();
        rs.close();
        c.close();
        return magacini;
    }

    public static List<Magacin> getMagaciniByTip(int tip) throws SQLException, ClassNotFoundException, IOException {
        List<Magacin> magacini = new ArrayList<>();
        Connection c = Database.getConnection(null);
        PreparedStatement ps = c.prepareStatement(GET_MAGACINI_BY_TIP);
        // Tip is matched exactly, so a tip with no warehouses yields an empty list.
        ps.setInt(1, tip);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            Magacin m = new Magacin();
            m.setmId(rs.getInt("mID"));
            m.setNaziv(rs.getString("Naziv"));
            m.setKratkiNaziv(rs.getString("KratkiNaziv"));
            m.setTip(rs.getInt("Tip"));
            m.setGodina(rs.getInt("Godina"));
            m.setBaza(rs.getString("Baza"));
            m.setVrstaMagacina(rs.getInt("VrstaMag"));
            magacini.add(m);
        }
        ps.clearParameters();
        ps.close();
        rs.close();
        c.close();
        return magacini;
    }
    
    public static boolean getDozvoliMinuse(int mID) throws SQLException, ClassNotFoundException, IOException{
        Connection c = Database.getConnection(null);
        PreparedStatement ps = null;
        ResultSet rs = null;
        boolean dozvoliMinuse;
        // The finally block closes the statement and result set only if they were created, then
        // the connection, even when the query or the read throws.
        try {
            ps = c.prepareStatement(DOZVOLI_MINUSE);
            ps.setInt(1, mID);
            rs = ps.executeQuery();
            //Dohvatas samo jedan red pa nemam while petlju
            rs.next();
            // getInt reads SQL NULL as 0, so NULL or any value other than 1 gives false. For
            // example, 1 gives true and 0 gives false.
            dozvoliMinuse = rs.getInt("DozvoliMinuse") == 1 ? true : false;
            ps.clearParameters();
        } finally {
            if (ps != null) ps.close();
            if (rs != null) rs.close();
            c.close();
        }
        System.out.println("DOZVOLI MINUSE " + dozvoliMinuse);
        return dozvoliMinuse;
    }
	
}
