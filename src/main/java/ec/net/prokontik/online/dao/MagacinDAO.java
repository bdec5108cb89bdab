/*
 * Reads warehouse rows from Magacin and ecMagacin into Magacin objects, and reads one flag per
 * warehouse. The Magacin list readers differ only in filter: none, mID fixed at 1, or a
 * caller-supplied Tip. getEcMagacini instead fills mID, ecBit2 and BazaSys from ecMagacin.
 * getDozvoliMinuse reports whether dbo.ecBitTest returns 1 for a warehouse's ecBit and position
 * 24. Each method uses its own connection, and the methods share no state.
 */
package ec.net.prokontik.online.dao;

import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.Magacin;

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
     * Fills a different subset of Magacin fields than the other queries; a Magacin from
     * getEcMagacini has no name, type or year set.
     */
    private static final String GET_EC_MAGACINI = "SELECT mID, ecBit2, BazaSys FROM ecMagacin";

    private static final String GET_MAGACINI_OFF = "SELECT mID, Naziv, KratkiNaziv, Tip, Godina, Baza, " +
            "VrstaMag FROM Magacin";

    private static final String GET_MAGACINI = "SELECT mID, Naziv, KratkiNaziv, Tip, Godina, Baza, " +
            "VrstaMag FROM Magacin WHERE mID = ?";

    private static final String GET_MAGACINI_BY_TIP = "SELECT mID, Naziv, KratkiNaziv, Tip, Godina, Baza, " +
            "VrstaMag FROM Magacin WHERE Tip = ?";

    /**
     * dbo.ecBitTest receives the warehouse's ecBit and the constant 24. Its result is aliased
     * DozvoliMinuse and compared with 1 in getDozvoliMinuse.
     */
    private static final String DOZVOLI_MINUSE = "SELECT dbo.ecBitTest(M.ecBit, 24) as DozvoliMinuse FROM Magacin M WHERE M.mID = ?";

    public static List<Magacin> getEcMagacini() throws FileNotFoundException,
            ClassNotFoundException, NullPointerException, SQLException, IOException {

        List<Magacin> list = new ArrayList<>();
        Connection con = null;
        con = Database.getConnection(null);

        PreparedStatement statement = con.prepareStatement(GET_EC_MAGACINI);
        ResultSet resultSet = statement.executeQuery();

        while (resultSet.next()) {
            Magacin magacin = new Magacin();
            magacin.setmId(resultSet.getInt("mID"));
            magacin.setEcBit2(resultSet.getInt("ecBit2"));
            magacin.setBazaSys(resultSet.getString("BazaSys"));

            list.add(magacin);
        }

        resultSet.close();
        statement.clearParameters();
        statement.close();
        con.close();

        return list;
    }

    /**
     * Returns every Magacin row, unfiltered and in the order the database returns them.
     */
    public static List<Magacin> getMagaciniOff() throws FileNotFoundException,
            ClassNotFoundException, NullPointerException, SQLException, IOException {

        ArrayList<Magacin> list = new ArrayList<>();
        Connection con = null;
        con = Database.getConnection(null);

        PreparedStatement statement = con.prepareStatement(GET_MAGACINI_OFF);
        ResultSet resultSet = statement.executeQuery();

        while (resultSet.next()) {
            Magacin magacin = new Magacin();
            magacin.setmId(resultSet.getInt("mID"));
            magacin.setNaziv(resultSet.getString("Naziv"));
            magacin.setKratkiNaziv(resultSet.getString("KratkiNaziv"));
            magacin.setTip(resultSet.getInt("Tip"));
            magacin.setGodina(resultSet.getInt("Godina"));
            magacin.setBaza(resultSet.getString("Baza"));
            magacin.setVrstaMagacina(resultSet.getInt("VrstaMag"));

            list.add(magacin);
        }

        resultSet.close();
        statement.clearParameters();
        statement.close();
        con.close();

        return list;
    }

    /**
     * Takes no argument but binds mID to the constant 1. The list therefore holds only rows whose
     * mID is 1, and is empty when there are none.
     */
    public static List<Magacin> getMagacini() throws SQLException,
            ClassNotFoundException, IOException {

        List<Magacin> list = new ArrayList<>();
        Connection con = null;

        con = Database.getConnection(null);

        PreparedStatement statement = con.prepareStatement(GET_MAGACINI);
        statement.setInt(1,1);
        ResultSet resultSet = statement.executeQuery();

        while (resultSet.next()) {
            Magacin magacin = new Magacin();
            magacin.setmId(resultSet.getInt("mID"));
            magacin.setNaziv(resultSet.getString("Naziv"));
            magacin.setKratkiNaziv(resultSet.getString("KratkiNaziv"));
            magacin.setTip(resultSet.getInt("Tip"));
            magacin.setGodina(resultSet.getInt("Godina"));
            magacin.setBaza(resultSet.getString("Baza"));
            magacin.setVrstaMagacina(resultSet.getInt("VrstaMag"));

            list.add(magacin);
        }

        statement.clearParameters();
        statement.close();
        resultSet.close();
        con.close();

        return list;
    }

    /**
     * tip is matched exactly against the Tip column; a tip with no warehouses gives an empty list.
     */
    public static List<Magacin> getMagaciniByTip(int tip) throws SQLException,
            ClassNotFoundException, IOException {

        List<Magacin> list = new ArrayList<>();
        Connection con = null;

        con = Database.getConnection(null);

        PreparedStatement statement = con.prepareStatement(GET_MAGACINI_BY_TIP);
        statement.setInt(1,tip);
        ResultSet resultSet = statement.executeQuery();

        while (resultSet.next()) {
            Magacin magacin = new Magacin();
            magacin.setmId(resultSet.getInt("mID"));
            magacin.setNaziv(resultSet.getString("Naziv"));
            magacin.setKratkiNaziv(resultSet.getString("KratkiNaziv"));
            magacin.setTip(resultSet.getInt("Tip"));
            magacin.setGodina(resultSet.getInt("Godina"));
            magacin.setBaza(resultSet.getString("Baza"));
            magacin.setVrstaMagacina(resultSet.getInt("VrstaMag"));

            list.add(magacin);
        }

        statement.clearParameters();
        statement.close();
        resultSet.close();
        con.close();

        return list;
    }

    /**
     * Reads the flag for one warehouse, using only the first row. If magacinID matches no row,
     * getInt throws an SQLException, and the finally block still closes the result set, statement
     * and connection.
     */
    public static boolean getDozvoliMinuse(int magacinID) throws SQLException,
            ClassNotFoundException, IOException {

        Connection con = null;
        con = Database.getConnection(null);

        PreparedStatement statement = null;
        ResultSet resultSet = null;
        // The initial true is replaced on every path that returns, so it never reaches the caller.
        boolean dozvoliMinuse = true;

        try {
        statement = con.prepareStatement(DOZVOLI_MINUSE);
        statement.setInt(1, magacinID);
        resultSet = statement.executeQuery();
        resultSet.next();

        // getInt returns 0 for SQL NULL, so a NULL result gives false, as does any value other
        // than 1.
        if (resultSet.getInt("DozvoliMinuse") == 1) {
            dozvoliMinuse = true;
        } else {
            dozvoliMinuse = false;
        }

        statement.clearParameters();
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
            con.close();
        }

        // Printed to standard output after the connection has been closed.
        System.out.println("DOZVOLI MINUSE " + dozvoliMinuse);

        return dozvoliMinuse;
    }
}
