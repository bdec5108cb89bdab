// Stand-in for the company SQL Server (not the app's code): the server's scalar and table-valued
// functions, and the T-SQL built-ins H2 lacks, as H2 aliases (schema.sql CREATE ALIAS).
package ec.net.prokontik.stubs.sqlserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class Functions {

    /** 1 when bit number bit of value is set (64-bit: partner bits 32-34 are tested). */
    public static int ecBitTest(long value, int bit) {
        return (value & (1L << bit)) != 0 ? 1 : 0;
    }

    /** izbor 1 sets the bit, anything else clears it. */
    public static long ecBitSet(long value, int bit, int izbor) {
        return izbor == 1 ? value | (1L << bit) : value & ~(1L << bit);
    }

    /** The EcINI setting, or NULL when there is none. */
    public static String ecReadINI(Connection c, String modul, String kljuc) throws SQLException {
        return (String) value(c, "SELECT Vrijednost FROM EcINI WHERE Modul = ? AND Kljuc = ?", modul, kljuc);
    }

    /** Next free document id in the warehouse's block of a million ids. */
    public static int ecNextVID(Connection c, int mID) throws SQLException {
        return ((Number) value(c, "SELECT ISNULL(MAX(vID), 1000000 * ?1) + 1 FROM UlazIzlaz"
                + " WHERE vID BETWEEN 1000000 * ?1 AND 1000000 * ?1 + 999999", mID)).intValue();
    }

    /** Decimal places of the article's unit (RegSif 10428 Vrijednost), 2 when unknown. */
    public static int ecVratiBrojDecMjestaZaProID(Connection c, int mID, String proID) throws SQLException {
        Object v = value(c, "SELECT J.Vrijednost FROM Reg R JOIN RegSif J ON J.dtID = '10428' AND J.ID = R.JM"
                + " WHERE R.ProID = ?", proID);
        return v == null ? 2 : ((Number) v).intValue();
    }

    /**
     * Debts per partner on the accounts starting with konto, as of the date: totals, balance and the
     * open debit items split by days past their due date (up to 15, 16-30, ... over 90).
     */
    public static ResultSet PlanDugovanja(Connection c, String konto, Timestamp datum) throws SQLException {
        String dana = "DATEDIFF(DAY, N.DokValuta, ?2)";
        StringBuilder sql = new StringBuilder("SELECT N.ParID AS ParIDb, MAX(N.Partner) AS Partner,"
                + " MAX(N.Komercijalist) AS KomercijalistB, MAX(N.KomercNaziv) AS KomercNaziv,"
                + " CAST(SUM(N.Duguje) AS FLOAT) AS Duguje, CAST(SUM(N.Potrazuje) AS FLOAT) AS Potrazuje,"
                + " CAST(SUM(N.Duguje - N.Potrazuje) AS FLOAT) AS SaldoDanas");
        String[] kolone = {"DugDo15", "DugPreko15", "DugPreko30", "DugPreko45", "DugPreko60", "DugPreko75", "DugPreko90"};
        for (int i = 0; i < kolone.length; i++) {
            sql.append(", CAST(SUM(CASE WHEN N.Oznaka = 1 AND ").append(dana).append(i == 0 ? " <= 15" : " > " + 15 * i)
                    .append(i < 6 ? " AND " + dana + " <= " + 15 * (i + 1) : "")
                    .append(" THEN N.IOSNezatvoren ELSE 0 END) AS FLOAT) AS ").append(kolone[i]);
        }
        sql.append(" FROM vNalogAll N WHERE N.ParID > 0 AND N.KontoOrig LIKE CONCAT(?1, '%') AND N.DokDatum <= ?2"
                + " GROUP BY N.ParID");
        PreparedStatement ps = c.prepareStatement(sql.toString());
        ps.setString(1, konto);
        ps.setTimestamp(2, datum);
        return ps.executeQuery();
    }

    /** HASHBYTES over an nvarchar: the digest of its UTF-16LE bytes. */
    public static byte[] HASHBYTES(String algoritam, String tekst) throws NoSuchAlgorithmException {
        return tekst == null ? null
                : MessageDigest.getInstance(algoritam).digest(tekst.getBytes(StandardCharsets.UTF_16LE));
    }

    /** T-SQL STR: right-aligned in length characters, decimals cut down to fit, '*' when it cannot. */
    public static String STR(Double broj, int duzina, int decimale) {
        if (broj == null) return null;
        BigDecimal b = BigDecimal.valueOf(broj);
        int cijeli = b.setScale(0, RoundingMode.HALF_UP).abs().toPlainString().length() + (broj < 0 ? 1 : 0);
        int d = Math.max(0, Math.min(decimale, duzina - cijeli - 1));
        String s = b.setScale(d, RoundingMode.HALF_UP).toPlainString();
        return s.length() > duzina ? "*".repeat(duzina) : " ".repeat(duzina - s.length()) + s;
    }

    static Object value(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        }
    }
}
