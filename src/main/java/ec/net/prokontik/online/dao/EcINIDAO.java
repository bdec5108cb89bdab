/*
 * Reads configuration rows of the EcINI table, each keyed by Modul and Kljuc, either all at once
 * or as a single value for a given pair. Each method opens its own connection, runs one query and
 * closes the result set, statement and connection before returning; the methods share no state.
 */
package ec.net.prokontik.online.dao;

import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.EcINIItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EcINIDAO {

    /**
     * SELECT * is read by column name, so extra columns are ignored, but Modul, Kljuc, Vrijednost
     * and Opis must each exist.
     */
    private static final String GET_EC_INI_ITEMS_OFF = "SELECT * FROM EcINI";

    private static final String GET_EC_INI_ITEM_MODUL_KLJUC = "SELECT Vrijednost FROM EcINI WHERE Modul = ? AND Kljuc = ?";

    /**
     * Loads every EcINI row, in the order the database returns them, with all four fields set.
     */
    public static List<EcINIItem> getEcINIItemsOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {

        List<EcINIItem> ecINIItems = new ArrayList<>();
        Connection con = null;
        con = Database.getConnection(null);

        PreparedStatement statement = con.prepareStatement(GET_EC_INI_ITEMS_OFF);
        ResultSet resultSet = statement.executeQuery();

        while (resultSet.next()) {
            EcINIItem ecINIItem = new EcINIItem();
            ecINIItem.setModul(resultSet.getString("Modul"));
            ecINIItem.setKljuc(resultSet.getString("Kljuc"));
            ecINIItem.setVrijednost(resultSet.getString("Vrijednost"));
            ecINIItem.setOpis(resultSet.getString("Opis"));

            ecINIItems.add(ecINIItem);
        }

        resultSet.close();
        statement.clearParameters();
        statement.close();
        con.close();

        return ecINIItems;

    }

    /**
     * The result of next() is ignored, so when no row matches modul and kljuc, getString throws an
     * SQLException (after the connection is closed); when several rows match, only the first is
     * used. Opis is never set.
     */
    public static EcINIItem getEcINIbyModulKljuc(String modul, String kljuc) throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {

        Connection con = null;
        con = Database.getConnection(null);

        PreparedStatement statement = con.prepareStatement(GET_EC_INI_ITEM_MODUL_KLJUC);

        statement.setString(1, modul);
        statement.setString(2, kljuc);

        ResultSet resultSet = statement.executeQuery();

        EcINIItem ecINIItem = new EcINIItem();
        try {
        resultSet.next();

        // Modul and kljuc are copied from the arguments, not read from the row, so the returned
        // item echoes exactly what the caller asked for.
        ecINIItem.setModul(modul);
        ecINIItem.setKljuc(kljuc);
        ecINIItem.setVrijednost(resultSet.getString("Vrijednost"));
        } finally {
        resultSet.close();
        statement.clearParameters();
        statement.close();
        con.close();
        }

        return ecINIItem;
    }
}
