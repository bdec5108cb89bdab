/*
 * Answers two yes/no checks against the main database. Each check opens a connection from
 * Database.getConnection(null), runs one query and closes everything before returning.
 * checkBCOznaka compares a code with the BCOznaka setting stored in EcINI for module aProkontik.
 * checkGodina tests whether a document's Datum falls in a given year.
 */
package ec.net.prokontik.online.dao;

import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.EcINIItem;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PregledajDokumentDAO {

    private static final String GET_EC_GODINA = "SELECT Datum FROM UlazIzlaz where mID = ? and vID = ?";
    private static final String GET_EC_INI_ITEM = "SELECT * FROM EcINI where Modul='aProkontik' AND Kljuc='BCOznaka'";

    public static boolean checkBCOznaka(String bcOznaka) throws ClassNotFoundException, NullPointerException,
            SQLException, IOException {

        EcINIItem ecINIItem = new EcINIItem();

        ecINIItem.setVrijednost("");

        Connection conn = null;

        conn = Database.getConnection(null);

        PreparedStatement stmt = conn.prepareStatement(GET_EC_INI_ITEM);

        ResultSet rs = stmt.executeQuery();

        // If several EcINI rows match, the last one read wins.
        while (rs.next()) {
            ecINIItem.setVrijednost(rs.getString("Vrijednost"));
        }

        rs.close();
        stmt.clearParameters();
        stmt.close();
        conn.close();

        // contentEquals compares exact characters, so differences in case or surrounding spaces
        // make the check false.
        return ecINIItem.getVrijednost().contentEquals(bcOznaka);

    }

    public static boolean checkGodina(int mID, String godina, Long vID) throws ClassNotFoundException, NullPointerException,
            SQLException, IOException {

        Connection conn = null;

        conn = Database.getConnection(null);

        PreparedStatement stmt = conn.prepareStatement(GET_EC_GODINA);

        stmt.setInt(1, mID);
        stmt.setLong(2, vID);

        ResultSet rs = stmt.executeQuery();

        // With no row the date stays null and the check returns false.
        java.sql.Date date = rs.next() ? rs.getDate("Datum") : null;

        rs.close();
        stmt.clearParameters();
        stmt.close();
        conn.close();

        // Date.toString gives yyyy-mm-dd, so the part before the first dash is the four-digit
        // year. godina is two digits, e.g. "24" becomes "2024".
        return date != null && date.toString().split("-")[0].contentEquals("20" + godina);

    }
}
