/*
 * Reads the distinct postal codes and place names of partners from the server and returns them as
 * City objects. The result set, statement and connection are closed in finally even when the query
 * fails.
 */
package ec.net.prokontik.offline.dao;

import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.City;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class CityDAO {

    /**
     * Only partners with ParID above 0 count. The filter on RS.dtID drops rows where the join
     * found no RegSif match, so each City has a name from RegSif. DISTINCT removes code and name
     * pairs repeated across partners.
     */
    private static final String GET_CITIES = "SELECT DISTINCT P.PostBr, rs.Naziv FROM Par P LEFT JOIN RegSif RS ON RS.ID = P.PostBr WHERE P.ParID > 0 AND RS.dtID = '10402'";

    public static ArrayList<City> getCities() throws SQLException, IOException, ClassNotFoundException {
        ArrayList<City> cities = new ArrayList<>();

        Connection conn = Database.getConnection(null);
        PreparedStatement statement = null;
        ResultSet res = null;
        try {
        statement = conn.prepareStatement(GET_CITIES);
        res = statement.executeQuery();

        while (res.next()) {
            City city = new City();
            city.setZipCode(res.getString("PostBr"));
            city.setName(res.getString("Naziv"));

            cities.add(city);
        }
        statement.clearParameters();
        } finally {
            if (res != null) res.close();
            if (statement != null) statement.close();
            conn.close();
        }

        return cities;
    }
}
