// Stand-in for the company SQL Server (not the app's code): the stored procedures the app calls,
// one method each, computing their answers from the tables as the callers and the app's own
// offline code (discounts, next document id and number, posting) imply.
package ec.net.prokontik.stubs.sqlserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class Procedures {

    /** Stock, prices, VAT and the partner's discount for a new line: (mID, vID, ProID, date, ParID, 1, 0). */
    public static ProcResult ecVratiPodatkeZaNovuStavku(Connection c, Object[] a) throws SQLException {
        int mID = i(a[0]);
        String proID = s(a[2]);
        return rows(query(c, "SELECT R.ProID, R.Kol, R.Cena AS ProdC, R.CSaPor AS ProdCSaPor, R.Tarifa,"
                + " CAST(?1 AS DOUBLE) AS Rabat, CAST(0 AS DOUBLE) AS PrenosRabat, CAST(0 AS DOUBLE) AS AvansniRabat,"
                + " ISNULL(PR.Rezervisano + PR.Porudzba + PR.Servis + PR.Revers, 0) AS Rezervisano,"
                + " ISNULL(PR.Slobodno, R.Kol) AS Slobodno, R.SezMinimum, R.KomPoPak FROM vRegistar R"
                + " LEFT JOIN ecMagProRez PR ON PR.mID = R.mID AND PR.ProID = R.ProID WHERE R.mID = ?2 AND R.ProID = ?3",
                rabat(c, i(a[4]), mID, proID), mID, proID));
    }

    /** Consignment stock the partner holds from posted consignment dispatches (30810) less invoiced (30820). */
    public static ProcResult ecLagerKomisiono(Connection c, Object[] a) throws SQLException {
        String kol = "SUM(CASE U.dtID WHEN '30810' THEN D.Kol ELSE -D.Kol END)";
        return rows(query(c, "SELECT D.ProID, CAST(" + kol + " AS FLOAT) AS Kol, MAX(R.Cena) AS ProdC, MAX(R.CSaPor) AS ProdCSaPor,"
                + " MAX(R.Tarifa) AS Tarifa, ISNULL(MAX(CASE U.dtID WHEN '30810' THEN D.Rabat END), 0) AS Rabat,"
                + " MAX(R.Realna) AS Realna, CAST(0 AS DOUBLE) AS PrenosRabat, CAST(0 AS DOUBLE) AS AvansniRabat,"
                + " MAX(R.KomPoPak) AS KomPoPak FROM UlazIzlazDetalj D JOIN UlazIzlaz U ON U.vID = D.vID"
                + " JOIN vRegistar R ON R.ProID = D.ProID AND R.mID = U.mID WHERE U.mID = ? AND U.ParID = ?"
                + " AND U.dtID IN ('30810', '30820') AND BITAND(U.RAS, 1) = 1 GROUP BY D.ProID HAVING " + kol + " > 0",
                i(a[0]), i(a[1])));
    }

    /**
     * A line of an unposted document: (vID, ProID, Kol, Realna, Cena, CSaPor, VAT rate text, Rabat,
     * Fakturna, RabatFak, PrenosRabat, 0); RedBr is the next number in the document.
     */
    public static ProcResult ecInsertStavkuDokumenta(Connection c, Object[] a) throws SQLException {
        Object ras = Functions.value(c, "SELECT RAS FROM UlazIzlaz WHERE vID = ?", l(a[0]));
        if (ras == null) throw new SQLException("Dokument " + a[0] + " ne postoji.");
        if ((l(ras) & 1) != 0) throw new SQLException("Dokument je proknjižen, stavke se ne mogu dodavati.");
        String tarifa = s(a[6]) == null ? "" : s(a[6]).trim().replace(',', '.');
        return count(exec(c, "INSERT INTO UlazIzlazDetalj (vID, RedBr, ProID, Naziv, Kol, Realna, Cena, CSaPor, Tarifa,"
                + " Porez, Rabat, Fakturna, RabatFak, PrenosRabat) SELECT ?1, ISNULL(MAX(RedBr), 0) + 1, ?2,"
                + " (SELECT Naziv FROM Reg WHERE ProID = ?2), ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12"
                + " FROM UlazIzlazDetalj WHERE vID = ?1", l(a[0]), s(a[1]), d(a[2]), d(a[3]), d(a[4]), d(a[5]), tarifa,
                tarifa.isEmpty() ? 0 : Double.parseDouble(tarifa), d(a[7]), d(a[8]), d(a[9]), d(a[10])));
    }

    /** OUTPUT 5: the best current promotion discount for (mID, ParID text, ProID, 1). */
    public static ProcResult ecVratiAkciju(Connection c, Object[] a) throws SQLException {
        Object rabat = Functions.value(c, "SELECT MAX(AD.Rabat1) FROM AkcijaDetalj AD JOIN Akcija A ON A.AutoID = AD.vID"
                + " JOIN Reg R ON R.ProID = ?2 LEFT JOIN Par P ON CAST(P.ParID AS VARCHAR(12)) = ?1"
                + " WHERE CURRENT_DATE BETWEEN CAST(A.DatOd AS DATE) AND CAST(A.DatDo AS DATE)"
                + " AND (ISNULL(AD.ParID, '') = '' OR AD.ParID = ?1 OR AD.ParID = CONCAT('G', P.GrupaID))"
                + " AND (AD.Vrsta = 'A' AND AD.VrstaID = R.ProID OR AD.Vrsta = 'B' AND AD.VrstaID = CAST(R.Proizvodjac AS VARCHAR(12))"
                + " OR AD.Vrsta = 'G' AND AD.VrstaID IN (R.Grupa, R.Podgrupa, R.PodPodgrupa))",
                s(a[1]) == null ? "" : s(a[1]).trim(), s(a[2]));
        ProcResult r = new ProcResult();
        r.outputs.put(4, rabat == null ? 0.0 : d(rabat));
        return r;
    }

    /** Always one row (odgovor, Opis): 1 when the partner has the goods-issue ban (Par.ecBit bit 12) on an outgoing document. */
    public static ProcResult ecPartnerZabrane(Connection c, Object[] a) throws SQLException {
        String zabrana = "CASE WHEN ecBitTest(ISNULL(P.ecBit, 0), 12) = 1 AND T.Predznak = -1 THEN 1 ELSE 0 END";
        return rows(query(c, "SELECT CAST(" + zabrana + " AS VARCHAR(1)) AS odgovor, CASE " + zabrana
                + " WHEN 1 THEN CONCAT('Partner ', P.Naziv, ' ima zabranu izdavanja robe.') ELSE '' END AS Opis"
                + " FROM (SELECT 1 AS X) X LEFT JOIN Par P ON P.ParID = ? LEFT JOIN DokTip T ON T.dtID = ?",
                i(a[0]), s(a[2])));
    }

    /** Marks the document in use (RAS bit 3) for mode <> 0, releases it for 0: (vID, mode, user, device). */
    public static ProcResult SetBitKoristenje(Connection c, Object[] a) throws SQLException {
        return count(exec(c, "UPDATE UlazIzlaz SET RAS = ecBitSet(RAS, 3, ?) WHERE vID = ?", i(a[1]) != 0 ? 1 : 0, l(a[0])));
    }

    /** Posts the document: (vID, 'xxxx', 1[, 1 = transfer, also receive it in the target warehouse = ParID]). */
    public static ProcResult ecAzurirajRobnoDok(Connection c, Object[] a) throws SQLException {
        long vID = l(a[0]);
        Object[] u = row(c, "SELECT RAS, mID, dtID, ParID, Datum, Isporuka, Klijent, UserName, Placanje, Izdao,"
                + " Komercijalist, Valuta FROM UlazIzlaz WHERE vID = ?", vID);
        if (u == null) throw new SQLException("Dokument " + vID + " ne postoji.");
        if ((l(u[0]) & 1) != 0) throw new SQLException("Dokument je već proknjižen.");
        boolean prenos = a.length > 3 && i(a[3]) == 1;
        int cilj = u[3] == null ? 0 : i(u[3]);
        if (prenos && Functions.value(c, "SELECT mID FROM Magacin WHERE mID = ? AND mID <> ?", cilj, u[1]) == null)
            throw new SQLException("Nije izabran magacin u koji se roba prenosi.");
        knjizi(c, vID, 1);
        if (prenos) {
            String dtID = s(u[2]).substring(0, 4) + "5";
            long prijem = insertDok(c, cilj, dtID, 0, (Timestamp) u[4], (Timestamp) u[5], s(u[6]), s(u[7]), u[8], i(u[1]),
                    u[9], u[10], u[11]);
            exec(c, "UPDATE UlazIzlaz SET ParDokBroj = ? WHERE vID = ?", String.valueOf(vID), prijem);
            exec(c, "INSERT INTO UlazIzlazDetalj (vID, RedBr, ProID, Naziv, Kol, Realna, Cena, CSaPor, Tarifa, Porez, Rabat,"
                    + " Fakturna) SELECT ?, RedBr, ProID, Naziv, Kol, Realna, Cena, CSaPor, Tarifa, Porez, Rabat, Fakturna"
                    + " FROM UlazIzlazDetalj WHERE vID = ?", prijem, vID);
            knjizi(c, prijem, 1);
        }
        return new ProcResult();
    }

    /** Unposts the document: clears RAS bit 0 and takes its stock change back. */
    public static ProcResult ecRasknjiziRobnoDok(Connection c, Object[] a) throws SQLException {
        Object ras = Functions.value(c, "SELECT RAS FROM UlazIzlaz WHERE vID = ?", l(a[0]));
        if (ras == null || (l(ras) & 1) == 0) throw new SQLException("Dokument nije proknjižen.");
        knjizi(c, l(a[0]), -1);
        return new ProcResult();
    }

    /** OUTPUT 5, no row set: next number of (mID, dtID, year). */
    public static ProcResult spNextBroj(Connection c, Object[] a) throws SQLException {
        ProcResult r = new ProcResult();
        r.outputs.put(4, nextBroj(c, i(a[0]), s(a[1]), i(a[2])));
        return r;
    }

    /**
     * New document header (upload of offline documents): (mID, dtID, RAS, Datum, Isporuka, Klijent,
     * UserName, Placanje, ParID, Izdao, Komercijalist, Valuta); answers its vID.
     */
    public static ProcResult spInsertDokNewAndroid(Connection c, Object[] a) throws SQLException {
        long vID = insertDok(c, i(a[0]), s(a[1]), l(a[2]), (Timestamp) a[3], (Timestamp) a[4], s(a[5]), s(a[6]), a[7],
                a[8], a[9], a[10], a[11]);
        return rows(query(c, "SELECT CAST(? AS INT) AS vID", vID));
    }

    /** Departments (article groups) of the document's lines. */
    public static ProcResult bcVratiOdjeljenjaZaVID(Connection c, Object[] a) throws SQLException {
        return rows(query(c, "SELECT DISTINCT ISNULL(G.Naziv, 'OSTALO') AS Odjeljenje FROM UlazIzlazDetalj D"
                + " JOIN Reg R ON R.ProID = D.ProID LEFT JOIN Grupa G ON CAST(G.AutoID AS VARCHAR(12)) = R.Grupa"
                + " WHERE D.vID = ? ORDER BY Odjeljenje", l(a[0])));
    }

    /** The document's lines with stock, department, barcode and the unit's decimal places. */
    public static ProcResult bcVratiStavkeOdVIDSaOdjeljenjem(Connection c, Object[] a) throws SQLException {
        return rows(query(c, "SELECT L.vID, L.AutoID, L.RedBr, L.Naziv, L.ProID, L.JM, L.JM2, R.GramPoJM, L.Kol,"
                + " L.StvarnaKol, L.KolektorKol, L.VPC, L.VPCSRab, L.VPCSRabPor, L.Rabat, L.PrenosRabat, L.AvansniRabat,"
                + " L.Iznos, L.PDVIznos, L.Tarifa, R.SezMinimum, R.Kol AS KolicinaLager, ISNULL(PR.Slobodno, 0) AS Slobodno,"
                + " ISNULL(PR.Rezervisano + PR.Porudzba + PR.Servis + PR.Revers, 0) AS Rezervisano, R.KomPoPak, L.DRab,"
                + " ISNULL(G.Naziv, 'OSTALO') AS Odjeljenje, ISNULL(R.BC, '') AS BC, ISNULL(L.NapomenaD, '') AS NapomenaD,"
                + " ecVratiBrojDecMjestaZaProID(L.mID, L.ProID) AS DecimalnaMjesta FROM UID L"
                + " LEFT JOIN Registar R ON R.ProID = L.ProID AND R.mID = L.mID"
                + " LEFT JOIN ecMagProRez PR ON PR.ProID = L.ProID AND PR.mID = L.mID"
                + " LEFT JOIN Grupa G ON CAST(G.AutoID AS VARCHAR(12)) = R.Grupa WHERE L.vID = ? ORDER BY L.RedBr", l(a[0])));
    }

    /** The partner's discount for the article in the warehouse, as the app's offline DBHelper.vratiRabat. */
    static double rabat(Connection c, int parID, int mID, String proID) throws SQLException {
        long ecBit = l(nvl(Functions.value(c, "SELECT ecBit FROM Par WHERE ParID = ?", parID)));
        double rabat = 0;
        boolean grupni = false;
        if (Functions.ecBitTest(ecBit, 34) == 1) {
            double r = rabatGrupe(c, mID, parID, proID);
            grupni = r < 0;
            rabat = Math.abs(r);
        }
        if (Functions.ecBitTest(ecBit, 32) == 1) {
            Object zadnji = Functions.value(c, "SELECT TOP 1 D.Rabat FROM UlazIzlazDetalj D JOIN UI U ON U.vID = D.vID"
                    + " WHERE BITAND(U.RAS, 1) = 1 AND BITAND(U.DokBit, 32) = 32 AND U.Predznak = -1 AND D.ProID = ?"
                    + " AND U.ParID = ? AND U.mID = ? ORDER BY U.Knjizenje DESC", proID, parID, mID);
            if (zadnji != null) rabat = d(zadnji);
        }
        return rabat < 0 && !grupni ? 0 : rabat;
    }

    /** Rabati lookup (DBHelper.getRabatOff): article, then brand against group levels by ecMagacin.ecBit2 bits 0-2. */
    static double rabatGrupe(Connection c, int mID, int parID, String proID) throws SQLException {
        Object[] p = row(c, "SELECT CASE WHEN ISNULL(Parent, 0) = 0 THEN ParID ELSE Parent END, CONCAT('G', GrupaID)"
                + " FROM Par WHERE ParID = ?", parID);
        String par = p == null ? "-1" : s(p[0]), grupa = p == null ? "" : s(p[1]);
        double r = rabatPojedinacno(c, par, grupa, "A", proID);
        if (r == 0) {
            int b = (int) l(nvl(Functions.value(c, "SELECT ecBit2 FROM ecMagacin WHERE mID = ?", mID))) & 7;
            Object[] g = row(c, "SELECT ISNULL(Proizvodjac, 0), ISNULL(CAST(PodPodgrupa AS INT), 0),"
                    + " ISNULL(CAST(Podgrupa AS INT), 0), ISNULL(CAST(Grupa AS INT), 0) FROM Reg WHERE ProID = ?", proID);
            if (g == null) g = new Object[] {0, 0, 0, 0};
            double brand = rabatPojedinacno(c, par, grupa, "B", s(g[0]));
            int nivoa = brand == 0 || b == 0 ? 3 : b == 1 ? 2 : b == 3 ? 1 : 0;
            for (int k = 1; k <= nivoa && r == 0; k++) r = rabatPojedinacno(c, par, grupa, "G", s(g[k]));
            if (r == 0) r = brand;
        }
        return r == 0.0001 ? 0 : r;
    }

    /** Rabat1 of the partner, else of its group; when not positive, minus Marza1 the same way. */
    static double rabatPojedinacno(Connection c, String par, String grupa, String vrsta, String vrstaID) throws SQLException {
        double r = rabati(c, "Rabat1", par, vrsta, vrstaID);
        if (r == 0) r = rabati(c, "Rabat1", grupa, vrsta, vrstaID);
        if (r > 0) return r;
        r = rabati(c, "Marza1", par, vrsta, vrstaID);
        if (r == 0) r = rabati(c, "Marza1", grupa, vrsta, vrstaID);
        return r > 0 ? -r : 0;
    }

    static double rabati(Connection c, String kolona, String parID, String vrsta, String vrstaID) throws SQLException {
        return d(nvl(Functions.value(c, "SELECT TOP 1 ISNULL(" + kolona + ", 0) FROM Rabati WHERE ParID = ? AND Vrsta = ?"
                + " AND VrstaID = ?", parID, vrsta, vrstaID)));
    }

    /**
     * Stock effect of posting (smjer 1) or unposting (-1) for goods documents: Kol and Ulaz/Izlaz by
     * Predznak; an inventory (Predznak 0) books its counted difference Kol - StaraKol.
     */
    static void knjizi(Connection c, long vID, int smjer) throws SQLException {
        Object[] u = row(c, "SELECT U.mID, ISNULL(U.Predznak, 0), ISNULL(T.IsRobni, FALSE),"
                + " ecBitTest(ISNULL(M.ecBit, 0), 24) FROM UlazIzlaz U LEFT JOIN DokTip T ON T.dtID = U.dtID"
                + " LEFT JOIN Magacin M ON M.mID = U.mID WHERE U.vID = ?", vID);
        int mID = i(u[0]), predznak = i(u[1]), znak = smjer * (predznak == 0 ? 1 : predznak);
        if (Boolean.TRUE.equals(u[2])) {
            String q = predznak == 0 ? "SUM(D.Kol - D.StaraKol)" : "SUM(D.Kol)";
            Object minus = Functions.value(c, "SELECT TOP 1 D.ProID FROM UlazIzlazDetalj D LEFT JOIN Pro P ON P.ProID = D.ProID"
                    + " AND P.mID = ?1 WHERE D.vID = ?2 GROUP BY D.ProID, P.Kol HAVING ISNULL(P.Kol, 0) + ?3 * " + q + " < 0",
                    mID, vID, znak);
            if (minus != null && i(u[3]) == 0) throw new SQLException("Nema dovoljno robe na stanju za artikal " + minus + ".");
            exec(c, "INSERT INTO Pro (mID, ProID, Cena, CSaPor) SELECT ?1, D.ProID, MAX(D.Cena), MAX(D.CSaPor)"
                    + " FROM UlazIzlazDetalj D WHERE D.vID = ?2 AND NOT EXISTS (SELECT 1 FROM Pro P WHERE P.mID = ?1"
                    + " AND P.ProID = D.ProID) GROUP BY D.ProID", mID, vID);
            String kolona = predznak >= 0 ? "Ulaz" : "Izlaz";
            String kol = "(SELECT " + q + " FROM UlazIzlazDetalj D WHERE D.vID = ?3 AND D.ProID = P.ProID)";
            exec(c, "UPDATE Pro P SET Kol = Kol + ?1 * " + kol + ", " + kolona + " = " + kolona + " + ?2 * " + kol
                    + ", LastEditDate = CURRENT_TIMESTAMP WHERE P.mID = ?4 AND P.ProID IN (SELECT ProID FROM UlazIzlazDetalj"
                    + " WHERE vID = ?3)", znak, smjer, vID, mID);
        }
        exec(c, "UPDATE UlazIzlaz SET RAS = ecBitSet(RAS, 0, ?1), Knjizenje = CASE ?1 WHEN 1 THEN CURRENT_TIMESTAMP"
                + " ELSE Knjizenje END WHERE vID = ?2", smjer == 1 ? 1 : 0, vID);
    }

    static int nextBroj(Connection c, int mID, String dtID, int godina) throws SQLException {
        return i(Functions.value(c, "SELECT ISNULL(MAX(CAST(Broj AS INT)), 0) + 1 FROM UlazIzlaz WHERE mID = ? AND dtID = ?"
                + " AND YEAR(Datum) = ? AND REGEXP_LIKE(Broj, '^[0-9]{1,9}$')", mID, dtID, godina));
    }

    /** A document header as the app's own insert: next vID and number, Predznak, prefix, suffix and default note. */
    static long insertDok(Connection c, int mID, String dtID, long ras, Timestamp datum, Timestamp isporuka, String klijent,
            String user, Object placanje, Object parID, Object izdao, Object komercijalist, Object valuta) throws SQLException {
        int vID = Functions.ecNextVID(c, mID);
        int n = exec(c, "INSERT INTO UlazIzlaz (mID, vID, dtID, Broj, RAS, Datum, Predznak, Vreme, Pristup, Klijent, UserName,"
                + " Knjizenje, DatumDok, Isporuka, Placanje, DPO, Moneta, ParID, PredBroj, PostBroj, Napomena, Izdao,"
                + " Komercijalist, Valuta) SELECT ?1, ?2, ?3, ?4, ?5, ?6, DT.Predznak, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP,"
                + " ?7, ?8, ?6, ?6, ?9, ?10, ?6, 1, ?11, ISNULL(M.mPrefix, ''), ISNULL(DT.Sufix, ''), R.Opis, ?12, ?13, ?14"
                + " FROM DokTip DT LEFT JOIN RegSif R ON R.dtID = '10422' AND R.ID = DT.DefaultNapomena"
                + " LEFT JOIN Magacin M ON M.mID = ?1 WHERE DT.dtID = ?3", mID, vID, dtID,
                String.valueOf(nextBroj(c, mID, dtID, datum.toLocalDateTime().getYear())), ras, datum, klijent, user,
                isporuka, placanje, parID, izdao, komercijalist, valuta);
        if (n == 0) throw new SQLException("Nepoznata vrsta dokumenta " + dtID + ".");
        return vID;
    }

    static ResultSet query(Connection c, String sql, Object... args) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int k = 0; k < args.length; k++) ps.setObject(k + 1, args[k]);
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    static int exec(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int k = 0; k < args.length; k++) ps.setObject(k + 1, args[k]);
            return ps.executeUpdate();
        }
    }

    static Object[] row(Connection c, String sql, Object... args) throws SQLException {
        try (ResultSet rs = query(c, sql, args)) {
            if (!rs.next()) return null;
            Object[] r = new Object[rs.getMetaData().getColumnCount()];
            for (int k = 0; k < r.length; k++) r[k] = rs.getObject(k + 1);
            return r;
        }
    }

    static ProcResult rows(ResultSet rs) {
        ProcResult r = new ProcResult();
        r.resultSets.add(rs);
        return r;
    }

    static ProcResult count(int n) {
        ProcResult r = new ProcResult();
        r.updateCount = n;
        return r;
    }

    static Object nvl(Object o) {
        return o == null ? 0 : o;
    }

    static int i(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString().trim());
    }

    static long l(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(o.toString().trim());
    }

    static double d(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString().trim());
    }

    static String s(Object o) {
        return o == null ? null : o.toString();
    }
}
