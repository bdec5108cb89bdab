/*
 * Reads business-analysis totals from the main database for a date range. getAllPoslovnuAnalitiku
 * sums debit, credit and balance per account group (PresjekGrupa). getDetaljPoslovnuAnalitiku
 * breaks one group down by the RegSif entries matched to its accounts. Both open a connection from
 * Database.getConnection(null), bind the start date and an upper bound one day after dateDo, map
 * each result row to a PoslovnaAnalitika, and close the connection in finally. Errors are printed
 * rather than thrown, so callers get an empty or partial list on failure.
 */
package ec.net.prokontik.online.dao;

import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.models.PoslovnaAnalitika;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PoslovnaAnalitikaDAO {

    /**
     * Links postings to groups through PresjekKonta. Saldo is debit minus credit, e.g. Duguje 100
     * and Potrazuje 40 give 60. The date filter on N.Datum sits in WHERE, so groups with no
     * postings in the range drop out despite the outer joins. Parameter 1 is the start and
     * parameter 2 the exclusive end.
     */
    private static final String GET_ALL_ANALITIKU = "SELECT PG.ID AS GrupaID, PG.Naziv AS NazivGrupe, SUM(N.Duguje) AS Dugovanja, SUM(N.Potrazuje) AS Potraznja, " +
            "Saldo = (SUM(N.Duguje - N.Potrazuje)) FROM PresjekGrupa AS PG " +
            "LEFT OUTER JOIN PresjekKonta AS PK on PG.ID = PK.PresjekGrupaID " +
            "LEFT OUTER JOIN vNalogAll_Main AS N on PK.Konto = N.KontoOrig WHERE N.Datum >= CAST( ? AS DATETIME ) AND N.Datum < CAST( ? AS DATETIME ) " +
            "GROUP BY PG.Naziv, PG.ID ORDER BY PG.ID";

    /**
     * Parameter 1 is the group id, 2 the start and 3 the exclusive end. Accounts with no RegSif
     * match share a null RS.ID and RS.Naziv, so they merge into one row named OSTALO. ISNULL turns
     * empty sums into 0.
     */
    private static final String GET_ANALITIKA_DETALJ = "SELECT RS.ID, ISNULL(RS.Naziv,'OSTALO') AS NazivPodgrupe, ISNULL(SUM(N.Duguje),0) AS Dugovanja, ISNULL(SUM(N.Potrazuje),0) AS Potraznja, " +
            "Saldo = ISNULL((SUM(N.Duguje - N.Potrazuje)),0) FROM PresjekKonta AS PK " +
            "LEFT OUTER JOIN RegSif AS RS ON PK.Konto = RS.Opis " +
            "LEFT OUTER JOIN vNalogAll_Main AS N ON PK.Konto = N.KontoOrig " +
            "WHERE PK.PresjekGrupaID = ? AND " +
            "N.Datum >= CAST( ? AS DATETIME ) AND N.Datum < CAST( ? AS DATETIME ) GROUP BY RS.Naziv,RS.ID ORDER BY RS.ID";

    /**
     * Returns one entry per account group with postings on or after dateOd and before the day
     * after dateDo, ordered by group id. A null date throws NullPointerException, which none of
     * the catch clauses handle, though finally still closes the connection.
     */
    public static List<PoslovnaAnalitika> getAllPoslovnuAnalitiku(Date dateOd, Date dateDo) {

        List<PoslovnaAnalitika> listaPoslovneAnalitike = new ArrayList<>();

        Connection conn = null;
        try {

            conn = Database.getConnection(null);

            PreparedStatement stmt = conn.prepareStatement(GET_ALL_ANALITIKU);

            stmt.setDate(1, new java.sql.Date(dateOd.getTime()));

            // gornja granica je pocetak sljedeceg dana
            long sljedeciDan = dateDo.getTime() + 1440 * 60 * 1000;

            // dateDo plus 86,400,000 ms (1440 * 60 * 1000) gives the next day. The upper bound is
            // exclusive, so postings at midnight of that next day are not counted.
            stmt.setDate(2, new java.sql.Date(sljedeciDan));

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {

                PoslovnaAnalitika pa = new PoslovnaAnalitika();

                // GrupaID is PG.ID, the same value the detail query matches against
                // PK.PresjekGrupaID, so it can be passed back as presjekID.
                pa.setId(rs.getInt("GrupaID"));
                pa.setNaziv(rs.getString("NazivGrupe"));
                pa.setDugovanja(rs.getDouble("Dugovanja"));
                pa.setPotraznja(rs.getDouble("Potraznja"));
                pa.setSaldo(rs.getDouble("Saldo"));

                listaPoslovneAnalitike.add(pa);
            }

        } catch (SQLException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // conn stays null when getConnection fails, so only a connection that was opened is
            // closed.
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return listaPoslovneAnalitike;
    }

    /**
     * Breaks down group presjekID over the same kind of date range. An unknown id or a range with
     * no postings yields an empty list.
     */
    public static List<PoslovnaAnalitika> getDetaljPoslovnuAnalitiku(int presjekID, Date dateOd, Date dateDo) {

        List<PoslovnaAnalitika> listaPoslovneAnalitikeDetalj = new ArrayList<>();

        Connection conn = null;
        try {

            conn = Database.getConnection(null);

            PreparedStatement stmt = conn.prepareStatement(GET_ANALITIKA_DETALJ);

            stmt.setInt(1, presjekID);

            stmt.setDate(2, new java.sql.Date(dateOd.getTime()));

            // gornja granica je pocetak sljedeceg dana
            long sljedeciDan = dateDo.getTime() + 1440 * 60 * 1000;

            // Uses the same exclusive next-day bound as getAllPoslovnuAnalitiku.
            stmt.setDate(3, new java.sql.Date(sljedeciDan));

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {

                // Only the name and the three sums are mapped here; the entry's id is not set.
                PoslovnaAnalitika pa = new PoslovnaAnalitika();
                pa.setNaziv(rs.getString("NazivPodgrupe"));
                pa.setDugovanja(rs.getDouble("Dugovanja"));
                pa.setPotraznja(rs.getDouble("Potraznja"));
                pa.setSaldo(rs.getDouble("Saldo"));

                listaPoslovneAnalitikeDetalj.add(pa);
            }

        } catch (SQLException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return listaPoslovneAnalitikeDetalj;

    }


}
