/*
 * Reads discount data from the server database. The first path calls the stored procedure
 * ecVratiAkciju for a warehouse, partner and product pair and returns the action discount from its
 * output parameter. The second loads the whole Rabati table into Rabat objects. Each method opens
 * its own connection, and exceptions propagate to the caller.
 */
package ec.net.prokontik.offline.dao;

import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.Rabat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class RabatiDAO {

    /**
     * Calls the procedure with warehouse, partner and product as inputs, and reads the discount from
     * out-parameter 5.
     */
    private static final String GET_AKCIJSKI_RABAT = "{call ecVratiAkciju(?, ?, ?, ?, ?)}";
    /**
     * Has no filter, so every discount row is loaded into memory.
     */
    private static final String GET_RABATI = "SELECT * FROM Rabati";

    //-------------akcijski rabat----------------
    public static double getAkcijskiRabat(int mID, int partnerID, String proID) throws SQLException, IOException, ClassNotFoundException {
        // Stays 0 only if the call throws, and in that case the exception leaves the method
        // anyway.
        double rabat = 0;
        CallableStatement callableStatement;
        // Try-with-resources closes the connection on every path. The inner finally closes the
        // statement before that happens.
        try (Connection connection = Database.getConnection(null)) {
            callableStatement = connection.prepareCall(GET_AKCIJSKI_RABAT);
            try {
                callableStatement.setInt(1, mID);
                // The procedure takes the partner as text, so the numeric ID is turned into its
                // decimal string, for example 42 becomes "42".
                callableStatement.setString(2, ""+partnerID);
                callableStatement.setString(3, proID);
                // The fourth input is always passed as 1.
                callableStatement.setInt(4, 1);

                callableStatement.registerOutParameter(5, Types.DOUBLE);

                // The output parameter can be read only after execution. getDouble then returns 0
                // if the procedure leaves it NULL.
                callableStatement.executeUpdate();
                rabat = callableStatement.getDouble(5);
            } finally {
                callableStatement.close();
            }
        }
        return rabat;
    }

    //----------rabata preko select iz baze------------------
    public static List<Rabat> getRabati() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        List<Rabat> rabati = new ArrayList<>();
        // The connection and statement are closed only after every row has been mapped.
        Connection connection = Database.getConnection(null);
        PreparedStatement ps = connection.prepareStatement(GET_RABATI);

        ResultSet rs = ps.executeQuery();

        while (rs.next()) {
            Rabat r = new Rabat();
            // Columns are read by name. getInt and getDouble give 0 for NULL values, so a missing
            // discount or margin reads as 0.
            r.setAutoID(rs.getInt("AutoID"));
            r.setTipPartnera(rs.getInt("TipPartnera"));
            r.setParID(rs.getString("ParID"));
            r.setVrsta(rs.getString("Vrsta"));
            r.setVrstaID(rs.getString("VrstaID"));
            r.setRabat1(rs.getDouble("Rabat1"));
            r.setRabat2(rs.getDouble("Rabat2"));
            r.setRabat3(rs.getDouble("Rabat3"));
            r.setMarza1(rs.getDouble("Marza1"));
            r.setMarza2(rs.getDouble("Marza2"));
            r.setMarza3(rs.getDouble("Marza3"));

            rabati.add(r);
        }
        rs.close();
        ps.clearParameters();
        ps.close();
        connection.close();
        // Empty when the Rabati table has no rows.
        return rabati;
    }

}
