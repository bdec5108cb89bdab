/*
 * Reads company records from the vFirma view into Firma objects over JDBC. getFirma opens a
 * connection with the caller's Android context and fills one Firma from the first row, while
 * getFirmeOff opens one with a null context and collects every row together with its fID. Each
 * call opens its own connection, statement and result set and closes all three before returning,
 * so nothing is kept between calls.
 */
package ec.net.prokontik.offline.dao;

import android.content.Context;

import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.Firma;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class FirmaDAO {

	/**
	 * Selects fID as well, unlike GET_FIRMA, so the objects in the offline list carry each
	 * company's id.
	 */
	private static final String GET_FIRME_OFF = "SELECT fID, Naziv, Adresa, PostBroj, Telefon, Grad FROM vFirma";
	private static final String GET_FIRMA = "SELECT Naziv, Adresa, PostBroj, Telefon, Grad FROM vFirma";
	
	public static Firma getFirma(Context context) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException {
        Firma f = new Firma();
        Connection c = Database.getConnection(context);
        PreparedStatement ps = c.prepareStatement(GET_FIRMA);
        ResultSet rs = ps.executeQuery();
        // Only the first row is read. With no rows the returned Firma keeps its default field
        // values, and its id is never set here because GET_FIRMA has no fID column.
        if (rs.next()) {
            f.setNaziv(rs.getString("Naziv"));
            f.setAdresa(rs.getString("Adresa"));
            f.setPostBroj(rs.getString("PostBroj"));
            f.setTelefon(rs.getString("Telefon"));
            f.setGrad(rs.getString("Grad"));
        }
        ps.close();
        rs.close();
        c.close();
        return f;
    }
	
	public static ArrayList<Firma> getFirmeOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
		ArrayList<Firma> firme = new ArrayList<>();
        Connection c = Database.getConnection(null);
        PreparedStatement ps = c.prepareStatement(GET_FIRME_OFF);
        ResultSet rs = ps.executeQuery();
        // Each row becomes a new Firma, so an empty view gives an empty list rather than null.
        while(rs.next()) {
            Firma f = new Firma();
            f.setId(rs.getInt("fID"));
            f.setNaziv(rs.getString("Naziv"));
            f.setAdresa(rs.getString("Adresa"));
            f.setPostBroj(rs.getString("PostBroj"));
            f.setTelefon(rs.getString("Telefon"));
            f.setGrad(rs.getString("Grad"));
            firme.add(f);
        }
        rs.close();
        ps.clearParameters();
        ps.close();
        c.close();
        return firme;
    }

}
