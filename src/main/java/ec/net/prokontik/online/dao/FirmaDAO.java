/*
 * Reads company data from vFirma, and connection entries from a table named with its own database
 * and schema. getFirma fills one Firma from the first row, while getFirmeOff maps every row
 * including fID. getFirmaKonkcije builds FirmaKonekcija entries holding connection strings, ports
 * and database names. getFirmaKonkcije calls the no-argument Database.getConnection, while the
 * other two pass a Context or null. The methods share no state.
 */
package ec.net.prokontik.online.dao;

import android.content.Context;

import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.Firma;
import ec.net.prokontik.online.models.FirmaKonekcija;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class FirmaDAO {

    /**
     * Omits fID, so the Firma built by getFirma has no id set.
     */
    private static final String GET_FIRMA = "SELECT Naziv, Adresa, PostBroj, Telefon, Grad FROM vFirma";

    private static final String GET_FIRME_OFF = "SELECT fID, Naziv, Adresa, PostBroj, Telefon, Grad FROM vFirma";

    /**
     * Because the table is named with database and schema, the query does not depend on the
     * connection's default database.
     */
    private static final String GET_FIRMA_KONEKCIJA ="SELECT [AutoID]" +
            "      ,[Naziv]" +
            "      ,[KonekcijaString]" +
            "      ,[Port]" +
            "      ,[BazaNaziv]" +
            "  FROM [Prokontik].[dbo].[aProkontikFirme]";
    /**
     * Only the first row is used. With no rows, the returned Firma has every field unset rather
     * than being null.
     */
    public static Firma getFirma(Context context) throws SQLException, FileNotFoundException, IOException, ClassNotFoundException {

        Firma firma = new Firma();

        Connection con = null;
        con = Database.getConnection(context);

        PreparedStatement statement = con.prepareStatement(GET_FIRMA);
        ResultSet resultSet = statement.executeQuery();

        if (resultSet.next()) {
            firma.setNaziv(resultSet.getString("Naziv"));
            firma.setAdresa(resultSet.getString("Adresa"));
            firma.setPostBroj(resultSet.getString("PostBroj"));
            firma.setTelefon(resultSet.getString("Telefon"));
            firma.setGrad(resultSet.getString("Grad"));
        }

        statement.close();
        resultSet.close();
        con.close();

        return firma;
    }

    /**
     * Maps every row to a FirmaKonekcija, reading Port as a string. The finally block closes the
     * result set, statement and connection even when the query fails.
     */
    public static ArrayList<FirmaKonekcija> getFirmaKonkcije() throws SQLException, FileNotFoundException, IOException, ClassNotFoundException {

        ArrayList<FirmaKonekcija> firmaKonekcije = new ArrayList<>();

        Connection con = null;
        con = Database.getConnection();

        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
        statement = con.prepareStatement(GET_FIRMA_KONEKCIJA);
        resultSet = statement.executeQuery();

        while (resultSet.next()) {

            FirmaKonekcija firmaKonekcija = new FirmaKonekcija();
            firmaKonekcija.setAutoID(resultSet.getInt("AutoID"));
            firmaKonekcija.setNaziv(resultSet.getString("Naziv"));
            firmaKonekcija.setKonekcijaString(resultSet.getString("KonekcijaString"));
            firmaKonekcija.setPort(resultSet.getString("Port"));
            firmaKonekcija.setNazivBaze(resultSet.getString("BazaNaziv"));

            firmaKonekcije.add(firmaKonekcija);
        }

        } finally {
            if (resultSet != null) resultSet.close();
            if (statement != null) statement.close();
            con.close();
        }

        return firmaKonekcije;
    }

    /**
     * Like getFirma, but keeps every row and also sets the id from fID.
     */
    public static ArrayList<Firma> getFirmeOff() throws FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {

        ArrayList<Firma> firme = new ArrayList<>();

        Connection con = null;
        con = Database.getConnection(null);

        PreparedStatement statement = con.prepareStatement(GET_FIRME_OFF);
        ResultSet resultSet = statement.executeQuery();

        while (resultSet.next()) {

            Firma firma = new Firma();

            firma.setId(resultSet.getInt("fID"));
            firma.setNaziv(resultSet.getString("Naziv"));
            firma.setAdresa(resultSet.getString("Adresa"));
            firma.setPostBroj(resultSet.getString("PostBroj"));
            firma.setTelefon(resultSet.getString("Telefon"));
            firma.setGrad(resultSet.getString("Grad"));

            firme.add(firma);
        }

        resultSet.close();
        statement.clearParameters();
        statement.close();
        con.close();

        return firme;
    }
}
