/*
 * Reads receivables data from SQL Server through Database.getConnection and turns each result row
 * into a Dugovanje. getIOSReg lists open items for one partner, getDugovanjeIOS lists items for
 * one Komercijalist id or one partner, and getDugovanja returns per-partner debt buckets as of a
 * given date. The first two methods also rebuild the shared static parentList, which keeps one
 * leading row per partner and is read through getParentList. Each method opens its own connection
 * and closes the result set, the statement and the connection in nested finally blocks.
 */
package ec.net.prokontik.offline.dao;

import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.Dugovanje;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DugovanjeDAO {
    private final static String GET_DUGOVANJE = "DECLARE @do as DateTime SET @do=? DECLARE @komercId as int SET @komercId=? SELECT PP.*, DATEADD(Day, -90, @do) Dm90, DATEADD(Day, -75, @do) Dm75, DATEADD(Day, -60, @do) Dm60, DATEADD(Day, -45, @do) Dm45, DATEADD(Day, -30, @do) Dm30, DATEADD(Day, -15, @do) Dm15, @do as DatumDo, P.Opis FROM [PlanDugovanja](?, @do) PP LEFT JOIN Par P ON PP.ParIDb=P.ParID WHERE DugPreko30+DugPreko45+DugPreko60+DugPreko75+DugPreko90 > 0 and KomercijalistB = CASE WHEN @komercId = 0 THEN KomercijalistB ELSE @komercId END  ORDER BY DugPreko30+DugPreko45+DugPreko60+DugPreko75+DugPreko90 DESC";
    private final static String GET_IOS = "\tDECLARE @danas as datetime DECLARE @komID int SET @komID = ? SELECT @danas = Danas From ecGetDateLong SELECT dtID,Dokument,Prefix,DokBroj,Sufix,DokDatum,DokValuta,Partner,Komercijalist,KomercNaziv,IOSzatvoren,IOSNezatvoren,Moneta, KontoOrig, [ParID], DATEDIFF(DAY, DokValuta, @danas) danaPrije, DATEDIFF(DAY, @danas, DokValuta) danaPoslije, CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN 0 ELSE ((Duguje)+(Potrazuje)-(IOSzatvoren)) END * CASE WHEN (oznaka=1 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end Duguje, CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN 0 ELSE ((Potrazuje)-(Duguje)-(IOSzatvoren)) END * CASE WHEN (oznaka=0 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end Potrazuje, CASE WHEN DATEDIFF(DAY, DokValuta, @danas)<0 THEN 0 ELSE CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN 0 ELSE ((Duguje)+(Potrazuje)-(IOSzatvoren)) END * CASE WHEN (oznaka=1 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end END DugujeUValuti, CASE WHEN DATEDIFF(DAY, DokValuta, @danas)>0 THEN 0 ELSE CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN 0 ELSE ((Potrazuje)-(Duguje)-(IOSzatvoren)) END * CASE WHEN (oznaka=0 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end END PotrazujeUValuti, Duguje DugujeOrig, Potrazuje PotrazujeOrig FROM [vNalogAll] WHERE Komercijalist= CASE WHEN @komID = 0 THEN Komercijalist ELSE @komID END and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')  and DATEDIFF(DAY, DokDatum, ?) >= 0   and ParID > 0 and LEN(dtID)=5 and Duguje>0 ORDER BY ParID";
    /**
     * Same as GET_IOS, but a third parameter limits the rows to one ParID, and the rows are
     * ordered by DokDatum.
     */
    private final static String GET_IOS_PAR = "\tDECLARE @danas as datetime DECLARE @komID int SET @komID = ? SELECT @danas = Danas From ecGetDateLong SELECT dtID,Dokument,Prefix,DokBroj,Sufix,DokDatum,DokValuta,Partner,Komercijalist,KomercNaziv,IOSzatvoren,IOSNezatvoren,Moneta, KontoOrig, [ParID], DATEDIFF(DAY, DokValuta, @danas) danaPrije, DATEDIFF(DAY, @danas, DokValuta) danaPoslije, CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN 0 ELSE ((Duguje)+(Potrazuje)-(IOSzatvoren)) END * CASE WHEN (oznaka=1 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end Duguje, CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN 0 ELSE ((Potrazuje)-(Duguje)-(IOSzatvoren)) END * CASE WHEN (oznaka=0 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end Potrazuje, CASE WHEN DATEDIFF(DAY, DokValuta, @danas)<0 THEN 0 ELSE CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN 0 ELSE ((Duguje)+(Potrazuje)-(IOSzatvoren)) END * CASE WHEN (oznaka=1 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end END DugujeUValuti, CASE WHEN DATEDIFF(DAY, DokValuta, @danas)>0 THEN 0 ELSE CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN 0 ELSE ((Potrazuje)-(Duguje)-(IOSzatvoren)) END * CASE WHEN (oznaka=0 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) then 1 else 0 end END PotrazujeUValuti, Duguje DugujeOrig, Potrazuje PotrazujeOrig FROM [vNalogAll] WHERE Komercijalist= CASE WHEN @komID = 0 THEN Komercijalist ELSE @komID END and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')  and DATEDIFF(DAY, DokDatum, ?) >= 0   and ParID = ? and LEN(dtID)=5 and Duguje>0 ORDER BY DokDatum";
    /**
     * Takes a single ParID parameter and measures days against CURRENT_TIMESTAMP. It returns the
     * raw Duguje and Potrazuje, so the caller works out the open balance itself. Rows with
     * IOSNeZatvoren equal to 0 are dropped.
     */
    private final static String GET_IOS_REG = "SELECT Dokument, DokBroj, DokDatum, DokValuta, Partner, ParID,IOSNeZatvoren, IOSzatvoren, DATEDIFF(DAY, DokValuta,CURRENT_TIMESTAMP) Dana, Duguje, Potrazuje, CASE WHEN DATEDIFF(DAY, DokValuta, CURRENT_TIMESTAMP)<0 THEN 0 ELSE CASE WHEN (abs(Duguje)+abs(Potrazuje)-abs(IOSzatvoren)) = 0 THEN 0 ELSE ((Duguje)+(Potrazuje)-(IOSzatvoren)) END * CASE WHEN (Oznaka=1 and (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%')) THEN 1 ELSE 0 END END DugujeUValuti FROM vTabeleZaIOS WHERE ParID = ? AND IOSNeZatvoren <> 0 AND (KontoOrig LIKE '201%' OR KontoOrig LIKE '202%' OR KontoOrig LIKE '203%' OR KontoOrig LIKE '204%' OR KontoOrig LIKE '432%' OR KontoOrig LIKE '433%' OR KontoOrig LIKE '434%' OR KontoOrig LIKE '435%') ORDER BY ParID, KontoOrig, DokDatum";

    /**
     * Stays null until getIOSReg or getDugovanjeIOS runs, and each of those calls assigns a new
     * list. Its entries are the same Dugovanje objects as in the list that call returns, so a
     * change to one shows in the other.
     */
    private static ArrayList<Dugovanje> parentList;

    /**
     * Not synchronized. It returns whichever list the most recent getIOSReg or getDugovanjeIOS
     * call assigned, even one that call is still filling.
     */
    public static ArrayList<Dugovanje> getParentList() {
        return parentList;
    }

    public synchronized static ArrayList<Dugovanje> getIOSReg(int parID) throws FileNotFoundException, NullPointerException,
            SQLException, ClassNotFoundException, IOException {
        // parentList is replaced before the query runs, so a failing query leaves it empty and not
        // holding the previous result.
        parentList = new ArrayList<>();
        ArrayList<Dugovanje> dugovanjeList = new ArrayList<>();
        Connection connection;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        // The connection is taken outside the try, so a failing getConnection leaves nothing to
        // close. Once the connection is obtained, the inner finally always closes it.
        connection = Database.getConnection(null);
        try {
        preparedStatement = connection.prepareStatement(GET_IOS_REG);
        preparedStatement.setInt(1, parID);
        rs = preparedStatement.executeQuery();
        while (rs.next()) {

            Dugovanje dugovanje = new Dugovanje();
            // If either column is null, string concatenation puts the text "null" into the result.
            dugovanje.setDokument(rs.getString("Dokument") + " " + rs.getString("DokBroj"));
            dugovanje.setDatum(rs.getDate("DokDatum"));
            dugovanje.setValuta(rs.getDate("DokValuta"));
            dugovanje.setPartner(rs.getString("Partner"));
            dugovanje.setParID(rs.getInt("ParID"));
            // Dana counts days from DokValuta to now and is negative while the item is not yet
            // due.
            dugovanje.setDana(rs.getInt("Dana"));
            dugovanje.setIznosRacuna(rs.getDouble("Duguje"));
            dugovanje.setPotrazuje(rs.getDouble("Potrazuje"));
            dugovanje.setIOSZatvoren(rs.getDouble("IOSZatvoren"));
            // The balance is computed here from the raw columns. For example, 1000 minus 0
            // Potrazuje minus 400 closed gives a Dug of 600.
            dugovanje.setDug(dugovanje.getIznosRacuna() - dugovanje.getPotrazuje() - dugovanje.getIOSZatvoren());
            // DugujeUValuti is 0 for items not yet due and for rows failing the oznaka and konto
            // test.
            dugovanje.setVanValute(rs.getDouble("DugujeUValuti"));
            dugovanjeList.add(dugovanje);
        }
        // Every row shares the requested ParID, so the first row stands for the partner. When
        // there are no rows, parentList stays empty.
        if (dugovanjeList.size() > 0)
            parentList.add(dugovanjeList.get(0));


        } finally {
        // Resources are closed here whether or not an exception was thrown earlier.
        try {
            // The result set is closed first, then the statement. The inner finally still closes
            // the connection if either of those close calls throws.
            if (rs != null)
                rs.close();
            if (preparedStatement != null) {
                preparedStatement.clearParameters();
                preparedStatement.close();
            }
        } finally {
            connection.close();
        }
        }

        return dugovanjeList;
    }

    public synchronized static ArrayList<Dugovanje> getDugovanjeIOS(int iKomID, int iPartnerFlt) throws SQLException,
            IOException, ClassNotFoundException {
        parentList = new ArrayList<>();
        ArrayList<Dugovanje> dugovanjeList = new ArrayList<>();
        Connection connection;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        connection = Database.getConnection(null);
        try {
        // A partner filter of 0 selects every partner; any other value is taken as the ParID.
        if (iPartnerFlt == 0) {
            preparedStatement = connection.prepareStatement(GET_IOS);
            preparedStatement.setInt(1, iKomID);
            // Today's date is the cutoff, and only documents dated on or before it are returned.
            preparedStatement.setDate(2, new Date(new java.util.Date().getTime()));
        } else {
            preparedStatement = connection.prepareStatement(GET_IOS_PAR);
            preparedStatement.setInt(1, iKomID);
            preparedStatement.setDate(2, new Date(new java.util.Date().getTime()));
            preparedStatement.setInt(3, iPartnerFlt);

        }

        rs = preparedStatement.executeQuery();
        while (rs.next()) {
            Dugovanje dugovanje = new Dugovanje();
            dugovanje.setDokument(rs.getString("Dokument") + " " + rs.getString("DokBroj"));
            dugovanje.setDatum(rs.getDate("DokDatum"));
            dugovanje.setValuta(rs.getDate("DokValuta"));
            dugovanje.setPartner(rs.getString("Partner"));
            dugovanje.setParID(rs.getInt("ParID"));
            // danaPrije is the number of days past DokValuta, measured against @danas.
            dugovanje.setDana(rs.getInt("danaPrije"));
            // IznosRacuna gets the raw Duguje amount, while Dug gets the computed open amount from
            // the query.
            dugovanje.setIznosRacuna(rs.getDouble("DugujeOrig"));
            dugovanje.setDug(rs.getDouble("Duguje"));
            dugovanje.setVanValute(rs.getDouble("DugujeUValuti"));
            dugovanjeList.add(dugovanje);
        }

        // first entry of each partner goes into the parent list
        for (int x = 0; x < dugovanjeList.size(); x++) {
            // A row is added when its ParID differs from the row before it. For example, ParIDs
            // 5,5,7,9,9 add the rows at positions 0, 2 and 3. This gives one entry per partner
            // only because GET_IOS orders rows by ParID. GET_IOS_PAR returns a single ParID, so it
            // yields one entry.
            if (x == 0) {
                parentList.add(dugovanjeList.get(x));
            } else if (dugovanjeList.get(x).getParID() != dugovanjeList.get(x - 1).getParID()) {
                parentList.add(dugovanjeList.get(x));
            }
        }

        } finally {
        try {
            if (rs != null)
                rs.close();
            if (preparedStatement != null) {
                preparedStatement.clearParameters();
                preparedStatement.close();
            }
        } finally {
            connection.close();
        }
        }
        return dugovanjeList;
    }

    /**
     * Not synchronized, and leaves parentList untouched.
     */
    public static ArrayList<Dugovanje> getDugovanja(java.util.Date date, int komercijalistFilter) throws SQLException,
            IOException, ClassNotFoundException {

        ArrayList<Dugovanje> dugovanjeList = new ArrayList<>();
        Connection connection;
        PreparedStatement preparedStatement = null;
        ResultSet rs = null;
        connection = Database.getConnection(null);
        try {
        preparedStatement = connection.prepareStatement(GET_DUGOVANJE);
        // A null date throws here, inside the try, so the connection is still closed.
        preparedStatement.setDate(1, new Date(date.getTime()));
        preparedStatement.setInt(2, komercijalistFilter);
        // The fixed string "2010" is bound to the first argument of PlanDugovanja.
        preparedStatement.setString(3, "2010");
        rs = preparedStatement.executeQuery();
        while (rs.next()) {

            Dugovanje dugovanje = new Dugovanje();
            dugovanje.setDuguje(rs.getDouble("Duguje"));
            dugovanje.setPotrazuje(rs.getDouble("Potrazuje"));
            dugovanje.setDugDo15(rs.getDouble("DugDo15"));
            dugovanje.setDugPreko15(rs.getDouble("DugPreko15"));
            dugovanje.setDugPreko30(rs.getDouble("DugPreko30"));
            dugovanje.setDugPreko45(rs.getDouble("DugPreko45"));
            dugovanje.setDugPreko60(rs.getDouble("DugPreko60"));
            dugovanje.setDugPreko75(rs.getDouble("DugPreko75"));
            dugovanje.setDugPreko90(rs.getDouble("DugPreko90"));
            dugovanje.setSaldoDanas(rs.getDouble("SaldoDanas"));
            dugovanje.setKomercijalist(rs.getString("KomercNaziv"));
            // ParID is read from ParIDb, the column used to join Par.
            dugovanje.setParID(rs.getInt("ParIDb"));
            dugovanje.setPartner(rs.getString("Partner"));
            // Every row receives the same date object the caller passed in.
            dugovanje.setNaDan(date);
            dugovanjeList.add(dugovanje);
        }

        } finally {
        try {
            if (rs != null)
                rs.close();
            if (preparedStatement != null) {
                preparedStatement.clearParameters();
                preparedStatement.close();
            }
        } finally {
            connection.close();
        }
        }
        // The list is empty when no partner has a positive DugPreko30 through DugPreko90 total for
        // the filter.
        return dugovanjeList;
    }


}
