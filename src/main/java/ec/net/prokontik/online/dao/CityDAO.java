/*
 * Reads distinct postal code and name pairs for the places used by partner records with ParID
 * above 0, and returns them as City objects.
 */
package ec.net.prokontik.online.dao;

import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.City;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class CityDAO {

	/**
	 * Because RS.dtID is tested in WHERE, partners with no matching RegSif row are dropped, as
	 * with an inner join.
	 */
	private static final String GET_CITIES = "SELECT DISTINCT P.PostBr, rs.Naziv " +
											 "FROM Par P " +
											 "LEFT JOIN RegSif RS ON RS.ID = P.PostBr " +
											 "WHERE P.ParID > 0 " +
											 "AND RS.dtID = '10402'";
	
	public static ArrayList<City> getCities() throws SQLException, IOException,
			ClassNotFoundException {
		ArrayList<City> result = new ArrayList<City>();
		Connection connection = null;
		connection = Database.getConnection(null);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
		ps = connection.prepareStatement(GET_CITIES);
		rs = ps.executeQuery();
		while(rs.next()){
			City city = new City();			
			city.setZipCode(rs.getString("PostBr"));
			city.setName(rs.getString("Naziv"));
			
			result.add(city);
		}

		ps.clearParameters();
		} finally {
			// Runs on both success and failure, and the connection is always closed last.
			if (rs != null) rs.close();
			if (ps != null) ps.close();
			connection.close();
		}

		return result;
	}
	
}
