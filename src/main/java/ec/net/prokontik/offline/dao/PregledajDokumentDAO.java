/*
 * Checks two server-side settings, each with one query on its own connection: whether the BCOznaka
 * value stored in EcINI for the aProkontik module equals a given mark, and whether a warehouse's
 * Godina equals a two-digit year prefixed with 20. Each returns a boolean after closing the result
 * set, statement and connection, and exceptions propagate to the caller.
 */
package ec.net.prokontik.offline.dao;

import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.EcINIItem;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PregledajDokumentDAO {

    /**
     * Takes no parameters, so every call reads the same setting.
     */
    private static final String GET_EC_INI_ITEM = "SELECT * FROM EcINI where Modul='aProkontik' AND Kljuc='BCOznaka'";
    private static final String GET_EC_GODINA = "SELECT Godina FROM Magacin where mID= ?";

    /**
     * Comparison is exact and case-sensitive. If several rows match, the last one read wins. A
     * NULL Vrijednost or a null pbcZnak makes contentEquals throw NullPointerException.
     */
    public static boolean checkBCOznaka(String pbcZnak) throws ClassNotFoundException, NullPointerException, SQLException, IOException {
        EcINIItem ecINIItem = new EcINIItem();
        ecINIItem.setVrijednost("");

        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_EC_INI_ITEM);
        ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            ecINIItem.setVrijednost(rs.getString("Vrijednost"));
        }
        rs.close();
        ps.clearParameters();
        ps.close();
        connection.close();

        return (ecINIItem.getVrijednost().contentEquals(pbcZnak)) ? true : false;
    }

    /**
     * Checks whether warehouse mID belongs to the current year. curGod is a two-digit year, so
     * "24" is compared with "2024".
     */
    public static boolean checkGodina(int mID, String curGod) throws ClassNotFoundException, NullPointerException, SQLException, IOException {
        String godina = "";

        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_EC_GODINA);
        ps.setInt(1, mID);
        ResultSet rs = ps.executeQuery();
        // If no Magacin row matches, godina stays empty and the check returns false.
        if (rs.next()) {
            godina = rs.getString("Godina");
        }

        rs.close();
        ps.clearParameters();
        ps.close();
        connection.close();

        // Only an exact string match passes. A four-digit curGod such as "2024" would become
        // "202024" and never match, and a NULL Godina column throws NullPointerException here.
        return (godina.contentEquals("20"+curGod)) ? true : false;
    }

}
