/*
 * Reads key-value settings from the server EcINI table. It returns either every row with module,
 * key, value and description, or the single value stored for one module and key pair. Each call
 * opens its own connection through Database and closes the result set, statement and connection
 * after reading.
 */
package ec.net.prokontik.offline.dao;

import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.EcINIItem;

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
     * SELECT * returns every column, and the loop reads Modul, Kljuc, Vrijednost and Opis by name.
     * Extra columns are ignored, and a missing one makes getString throw.
     */
    private static final String GET_EC_INI_ITEMS_OFF = "SELECT * FROM EcINI";

    private static final String GET_EC_INI_ITEM_MODUL_KLJUC = "SELECT Vrijednost FROM EcINI WHERE Modul = ? AND Kljuc = ?";

    public static List<EcINIItem> getEcINIItemsOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        List<EcINIItem> items = new ArrayList<>();

        Connection conn = Database.getConnection(null);
        PreparedStatement statement = conn.prepareStatement(GET_EC_INI_ITEMS_OFF);
        ResultSet res = statement.executeQuery();

        while (res.next()) {
            EcINIItem item = new EcINIItem();
            item.setModul(res.getString("Modul"));
            item.setKljuc(res.getString("Kljuc"));
            item.setVrijednost(res.getString("Vrijednost"));
            item.setOpis(res.getString("Opis"));

            items.add(item);
        }

        res.close();
        statement.clearParameters();
        statement.close();
        conn.close();

        return items;
    }

    /**
     * Only the first matching row is read. If there is no row, Vrijednost stays unset.
     */
    public static EcINIItem getEcINIbyModulKljuc(String modul, String kljuc) throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {

        Connection conn = Database.getConnection(null);
        PreparedStatement statement = conn.prepareStatement(GET_EC_INI_ITEM_MODUL_KLJUC);
        statement.setString(1, modul);
        statement.setString(2, kljuc);
        ResultSet res = statement.executeQuery();

        boolean found = res.next();
        // Modul and Kljuc are copied from the arguments rather than from the row, so the item is
        // filled the same way for a hit and a miss and is never null.
        EcINIItem item = new EcINIItem();
        item.setModul(modul);
        item.setKljuc(kljuc);
        if (found) {
            item.setVrijednost(res.getString("Vrijednost"));
        }

        res.close();
        statement.clearParameters();
        statement.close();
        conn.close();

        return item;
    }
}
