/*
 * Loads discount data from the main database. getAkcijskiRabat asks the stored procedure
 * ecVratiAkciju for the promotional discount of one item for one partner. getRabati reads the
 * whole Rabati table into Rabat objects. Each call opens its own connection through
 * Database.getConnection(null) and lets SQL, IO and driver-loading errors propagate to the caller.
 */
package ec.net.prokontik.online.dao;

import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.Rabat;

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

    private static final String GET_AKCIJSKI_RABAT = "{call ecVratiAkciju(?, ?, ?, ?, ?)}";
    private static final String GET_RABATI = "SELECT * FROM Rabati";

    /**
     * The partner id is sent as text and the fourth input is always 1; the result comes back in
     * output parameter 5. Under JDBC a SQL NULL output reads as 0.0, so no promotion and a zero
     * discount look the same to the caller.
     */
    public static double getAkcijskiRabat(int mID,
                                          int parID, String proID) throws SQLException, IOException, ClassNotFoundException {

        // try-with-resources closes the statement and then the connection, also when the call
        // throws.
        try (Connection conn = Database.getConnection(null);
             CallableStatement cstmt = conn.prepareCall(GET_AKCIJSKI_RABAT)) {

            cstmt.setInt(1, mID);
            cstmt.setString(2, parID + "");
            cstmt.setString(3, proID);
            cstmt.setInt(4, 1);
            cstmt.registerOutParameter(5, Types.DOUBLE);

            // The output parameter is read only after execution because the call fills it when it
            // runs.
            cstmt.executeUpdate();

            return cstmt.getDouble(5);
        }
    }

    /**
     * Returns every row of Rabati in the order the database delivers them, since the query has no
     * ORDER BY. An empty table gives an empty list.
     */
    public static List<Rabat> getRabati()

        throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException{

            List<Rabat> listaRabata = new ArrayList<>();

            Connection conn = null;

            conn = Database.getConnection(null);

            PreparedStatement stmt = conn.prepareStatement(GET_RABATI);

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {

                Rabat r = new Rabat();

                r.setAutoID(rs.getInt("AutoID"));
                r.setTipPartnera(rs.getInt("TipPartnera"));
                r.setParID(rs.getString("ParID"));
                r.setVrsta(rs.getString("Vrsta"));
                r.setVrstaID(rs.getString("VrstaID"));
                // Each row carries three discount levels and three margin levels, copied as
                // stored.
                r.setRabat1(rs.getDouble("Rabat1"));
                r.setRabat2(rs.getDouble("Rabat2"));
                r.setRabat3(rs.getDouble("Rabat3"));
                r.setMarza1(rs.getDouble("Marza1"));
                r.setMarza2(rs.getDouble("Marza2"));
                r.setMarza3(rs.getDouble("Marza3"));

                listaRabata.add(r);
            }

            rs.close();
            stmt.clearParameters();
            stmt.close();
            conn.close();

            return listaRabata;
        }
}
