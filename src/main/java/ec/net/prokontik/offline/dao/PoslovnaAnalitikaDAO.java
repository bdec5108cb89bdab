/*
 * Builds ledger summaries for a date range, first per group from PresjekGrupa and then for one
 * group split by subgroup. Each method opens its own connection from Database and binds the range,
 * moving the end date one day forward so the last chosen day counts. It maps each result row to a
 * PoslovnaAnalitika and closes the connection in finally. Errors are printed and swallowed, so a
 * failure gives back an empty or partly filled list instead of an exception.
 */
package ec.net.prokontik.offline.dao;

import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.PoslovnaAnalitika;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//klasa koja sluzi za citanje PresjekGrupa grupacija i podgrupacija

public class PoslovnaAnalitikaDAO {

    //query koji grupise po konto u grupe datih u PREZEKGRUPE

    private final static String GET_ALL_ANALITIKU = "SELECT PG.ID AS GrupaID, PG.Naziv AS NazivGrupe," +
            " SUM(N.Duguje) AS Dugovanja," +
            " SUM(N.Potrazuje) AS Potraznja," +
            " Saldo = (SUM(N.Duguje - N.Potrazuje))" +
            " FROM PresjekGrupa AS PG " +
            "LEFT OUTER JOIN PresjekKonta AS PK on PG.ID = PK.PresjekGrupaID " +
            "LEFT OUTER JOIN vNalogAll_Main AS N on PK.Konto = N.KontoOrig " +
            "WHERE N.Datum >= CAST( ? AS DATETIME ) AND N.Datum < CAST( ? AS DATETIME ) " +
            "GROUP BY PG.Naziv, PG.ID ORDER BY PG.ID";

    /**
     * Returns one entry per group that has postings in the range, ordered by group ID. Groups with
     * no posting in the range drop out, because the WHERE test on N.Datum fails for the NULL rows
     * the outer joins produce.
     */
    public static List<PoslovnaAnalitika> getAllPoslovnuAnalitiku(Date dateFrom, Date dateTo) {
        List<PoslovnaAnalitika> poslovnaAnalitikaList = new ArrayList<>();
        Connection connection = null;
        try {
            // The connection is closed in finally. If opening it fails, the variable stays null
            // and the close is skipped.
            connection = Database.getConnection(null);

            //prepared statement
            PreparedStatement ps = connection.prepareStatement(GET_ALL_ANALITIKU);
            ps.setDate(1, new java.sql.Date(dateFrom.getTime()));
            // Adding one day makes the whole dateTo day fall inside the range. For example, dateTo
            // 10.03 becomes 11.03 00:00. The upper bound is exclusive, so postings stamped exactly
            // at midnight of the next day are not counted.
            ps.setDate(2, new java.sql.Date(dateTo.getTime() + (1000 * 60 * 60 * 24)));  // uvecaj dateTo za 1 dan da budu ukljuceni izabrani datumi u presjeku
            // Saldo is computed in SQL as the sum of Duguje minus Potrazuje per row, so it equals
            // Dugovanja minus Potraznja for the group.
            ResultSet rs = ps.executeQuery();

            // iteriramo kroz listu rs i kastujemo ga u poslovnuanalitikuobj
            while (rs.next()) {
                PoslovnaAnalitika a = new PoslovnaAnalitika();
                // GrupaID is the key that getDetaljPoslovnuAnalitiku expects as groupId when
                // drilling into one group.
                a.setId(rs.getInt("GrupaID"));
                a.setNaziv(rs.getString("NazivGrupe"));
                // Columns are read by their aliases. getDouble returns 0 for an SQL NULL sum.
                a.setDugovanja(rs.getDouble("Dugovanja"));
                a.setPotraznja(rs.getDouble("Potraznja"));
                a.setSaldo(rs.getDouble("Saldo"));
                poslovnaAnalitikaList.add(a);
            }
        } catch (SQLException e) {
            // All three failure kinds only print the trace, and the method still returns whatever
            // rows were collected before the failure.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty list means either no postings in the range or a failed query; the caller cannot
        // tell which.
        return poslovnaAnalitikaList;
    }

    /**
     * Each konto of the group is matched to a RegSif row by its Opis. Kontos without a match are
     * summed together under the name OSTALO with a NULL ID, and ISNULL turns empty sums into 0.
     */
    private final static String GET_ANALITIKA_DETALJ = "SELECT RS.ID," +
            " ISNULL(RS.Naziv,'OSTALO') AS NazivPodgrupe," +
            " ISNULL(SUM(N.Duguje),0) AS Dugovanja," +
            " ISNULL(SUM(N.Potrazuje),0) AS Potraznja, Saldo = ISNULL((SUM(N.Duguje - N.Potrazuje)),0)" +
            " FROM PresjekKonta AS PK" +
            " LEFT OUTER JOIN RegSif AS RS ON PK.Konto = RS.Opis" +
            " LEFT OUTER JOIN vNalogAll_Main AS N ON PK.Konto = N.KontoOrig" +
            " WHERE PK.PresjekGrupaID = ?" +
            " AND N.Datum >= CAST( ? AS DATETIME ) AND N.Datum < CAST( ? AS DATETIME )" +
            " GROUP BY RS.Naziv,RS.ID ORDER BY RS.ID";

    /**
     * Splits one group, identified by its GrupaID from getAllPoslovnuAnalitiku, into subgroup rows
     * over the same kind of date range.
     */
    public static List<PoslovnaAnalitika> getDetaljPoslovnuAnalitiku(int groupId, Date dateFrom, Date dateTo) {
        List<PoslovnaAnalitika> poslovnaAnalitikaList = new ArrayList<>();
        Connection connection = null;
        try {
            connection = Database.getConnection(null);

            //prepared statement
            PreparedStatement ps = connection.prepareStatement(GET_ANALITIKA_DETALJ);
            // The parameter order follows the placeholders in the query: the group ID first, then
            // the lower and the exclusive upper date.
            ps.setInt(1, groupId);
            ps.setDate(2, new java.sql.Date(dateFrom.getTime()));
            // The one-day shift is 1000*60*60*24 = 86,400,000 ms, which still fits in an int
            // before it is added to the long time.
            ps.setDate(3, new java.sql.Date(dateTo.getTime() + (1000 * 60 * 60 * 24)));  // uvecaj dateTo za 1 dan da budu ukljuceni izabrani datumi u presjeku
            ResultSet rs = ps.executeQuery();

            // iteriramo kroz listu rs i kastujemo ga u poslovnuanalitikuobj
            while (rs.next()) {
                // Entries here carry only the subgroup name and the three sums, with no ID set.
                PoslovnaAnalitika a = new PoslovnaAnalitika();
                a.setNaziv(rs.getString("NazivPodgrupe"));
                a.setDugovanja(rs.getDouble("Dugovanja"));
                a.setPotraznja(rs.getDouble("Potraznja"));
                a.setSaldo(rs.getDouble("Saldo"));
                poslovnaAnalitikaList.add(a);
            }
        } catch (SQLException e) {
            // As in the group query, failures are printed and a possibly partial list is returned.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return poslovnaAnalitikaList;
    }
}
