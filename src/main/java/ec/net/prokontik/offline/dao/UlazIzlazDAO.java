/*
 * Reads and updates warehouse documents, meaning UlazIzlaz header rows and their UlazIzlazDetalj
 * lines, through the UI, UID and UI_Simple views and several stored procedures. Each public static
 * method opens a connection from Database.getConnection(null), binds its parameters and runs its
 * statements. It then either maps result rows into UlazIzlaz, Artikl or Placanje objects or just
 * writes, and finally closes its statement and connection. The only things calls share are the
 * constant SQL text and, for the synchronized methods, the class lock. Several status and filter
 * values are not fixed in this code; dbo.ecReadINI reads them from database settings. New
 * documents come from either a three-step path (vID, then number, then insert) or a single
 * stored-procedure call, and the weighing methods write line quantities, test whether every line
 * has one, and set the finished status.
 */
package ec.net.prokontik.offline.dao;

import android.os.Build;
import android.text.format.DateFormat;

import ec.net.prokontik.online.activity.ProkontikActivity;
import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Placanje;
import ec.net.prokontik.offline.models.UlazIzlaz;
import ec.net.prokontik.offline.models.User;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only constant SQL strings and static methods, apart from the private getDefRab helper, so
 * callers never need an instance. The synchronized static methods all lock the class object.
 * Because of that they run one at a time against each other, but not against the unsynchronized
 * methods.
 */
public class UlazIzlazDAO {

    /**
     * Lists the posted documents of one salesperson. The test RAS & POWER(2,0) = POWER(2,0) keeps
     * rows whose lowest RAS bit is 1, so RAS 257 passes and RAS 256 fails. Parameters are
     * Komercijalist, mID, dtID and the two Datum bounds, and BETWEEN includes both ends. A NULL
     * Napomena comes back as ''.
     */
    private static final String GET_ULAZ_IZLAZ_PROKNJIZEN_KOMERC = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv FROM UI WHERE Komercijalist = ? AND mID = ? AND dtID = ? AND RAS & POWER(2,0) = POWER(2,0) AND Datum BETWEEN ? AND ? ORDER BY Datum";
    /**
     * Same columns and parameters as the posted query, but with <> so only rows whose lowest RAS
     * bit is 0 are returned. For the same arguments the posted and unposted results never share a
     * row.
     */
    private static final String GET_ULAZ_IZLAZ_NEPROKNJIZEN_KOMERC = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac,VozacNaziv, IzdaoNaziv FROM UI WHERE Komercijalist = ? AND mID = ? AND dtID = ? AND RAS & POWER(2,0) <> POWER(2,0) AND Datum BETWEEN ? AND ? ORDER BY Datum";
    /**
     * Archive list: keeps documents whose vID is named as vIDStorno by some UlazIzlaz row whose
     * dtID ends in 210 or 211. It has no RAS bit test, so the same document can also turn up in
     * the posted or unposted list.
     */
    private static final String GET_ULAZ_IZLAZ_ARHIVA_KOMERC = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv FROM UI WHERE vID IN (SELECT DISTINCT vIDStorno FROM UlazIzlaz WHERE RIGHT(dtid,3) IN ('210','211')) AND Komercijalist = ? AND mID = ? AND dtID = ? AND Datum BETWEEN ? AND ? ORDER BY Datum";
    /**
     * The _ALL variants drop the Komercijalist filter, so their first parameter is mID.
     * getUlazIzlaz picks them when User.getVidiSveDokumente() returns 1.
     */
    private static final String GET_ULAZ_IZLAZ_PROKNJIZEN_KOMERC_ALL = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv FROM UI WHERE mID = ? AND dtID = ? AND RAS & POWER(2,0) = POWER(2,0) AND Datum BETWEEN ? AND ? ORDER BY Datum";
    private static final String GET_ULAZ_IZLAZ_NEPROKNJIZEN_KOMERC_ALL = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac,VozacNaziv, IzdaoNaziv FROM UI WHERE mID = ? AND dtID = ? AND RAS & POWER(2,0) <> POWER(2,0) AND Datum BETWEEN ? AND ? ORDER BY Datum";

    /**
     * The service-person variants bind the same id twice, once for Vozac and once for Izdao, so a
     * row matches when that person holds either role. Columns are read by label, so Napomena and
     * PlacanjeNaziv in a different order here does not change the mapping.
     */
    private static final String GET_ULAZ_IZLAZ_PROKNJIZEN_SERVIS = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,ISNULL(Napomena,'') AS Napomena,PlacanjeNaziv,ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv FROM UI WHERE (Vozac = ? OR Izdao = ?) AND mID = ? AND dtID = ? AND RAS & POWER(2,0) = POWER(2,0) AND Datum BETWEEN ? AND ? ORDER BY Datum";
    private static final String GET_ULAZ_IZLAZ_NEPROKNJIZEN_SERVIS = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv FROM UI WHERE (Vozac = ? OR Izdao = ?) AND mID = ? AND dtID = ? AND RAS & POWER(2,0) <> POWER(2,0) AND Datum BETWEEN ? AND ? ORDER BY Datum";
    private static final String GET_ULAZ_IZLAZ_ARHIVA_SERVIS = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv FROM UI WHERE vID IN (SELECT DISTINCT vIDStorno FROM UlazIzlaz WHERE RIGHT(dtid,3) IN ('210','211')) AND (Vozac = ? OR Izdao = ?) AND mID = ? AND dtID = ? AND Datum BETWEEN ? AND ? ORDER BY Datum";

    /**
     * Unfiltered read of the whole UI view for the offline copy. Unlike the list queries, Napomena
     * is not wrapped in ISNULL, and Komercijalist, vIDStorno, Knjizenje, DokBit and Izdao are
     * added.
     */
    private static final String GET_ULAZ_IZLAZ_OFF = "SELECT vID, RAS, mID, PrefBrSuf, Datum, dtID, Valuta, DatumValute, PlacanjeNaziv, Napomena, ParDokBroj, ParID, Predznak, Rezervacija, Partner, Iznos, StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Komercijalist, vIDStorno, Knjizenje, DokBit, Izdao FROM UI ";


    /**
     * Insert-select driven by DokTip: a header row is written only when DokTip has a row for the
     * dtID in parameter 19. Predznak is copied from DokTip, and Vreme and Pristup take the server
     * time. Moneta is the literal 1. PredBroj and PostBroj become '' when the prefix or suffix is
     * NULL. Napomena is the Opis of the RegSif row matched on DefaultNapomena and the RegSif dtID
     * in parameter 18, or NULL when the LEFT JOIN finds none.
     */
    private static final String INSERT_NOVI_DOKUMENT = "Insert Into UlazIzlaz (mID, vID, dtID, Broj, RAS, Datum, Predznak, Vreme, Pristup, Klijent, " +
            "UserName, Knjizenje, DatumDok, Isporuka, Placanje, DPO, Moneta, ParID, PredBroj, PostBroj, Napomena, Izdao, Komercijalist, Valuta)" +
            "SELECT ?, ?, ?, ?, ?, ?, DT.Predznak, GetDate(), GetDate(), ?, ?, ?, ?, ?, ?, ?, 1, ?, CASE ISNULL(DT.Prefix, '') WHEN '' " +
            "THEN '' ELSE DT.Prefix END, ISNULL(DT.Sufix, ''), R.Opis, ?, ?, ? FROM DokTip DT LEFT JOIN RegSif R ON DT.DefaultNapomena = R.ID and R.dtID = ? Where DT.dtID= ?";

    /**
     * Payment types are the RegSif rows of a single dtID, which getPlacanje binds.
     */
    private static final String GET_PLACANJE = "SELECT ID, Naziv, Vrijednost FROM RegSif WHERE dtID = ?";
    private static final String GET_NEXT_VID = "SELECT dbo.ecNextVID(?) AS vID";
    /**
     * Runs spNextBroj with mID, dtID, year, the literal 0 and an output variable. It then selects
     * that output as Broj, so the number can be read as an ordinary one-row result set.
     */
    private static final String GET_NEXT_BROJ = "DECLARE @r AS INT EXEC [spNextBroj] ?, ?, ?, 0, @r output SELECT @r AS Broj";
    /**
     * Posting and transfer both call ecAzurirajRobnoDok; the transfer string only adds a fourth
     * argument.
     */
    private static final String PROKNJIZI_ROBNO_DOKUMENT = "EXEC ecAzurirajRobnoDok ?, ?, ?";
    private static final String PRENOS_U_DRUGI_MAGACIN = "EXEC ecAzurirajRobnoDok ?, ?, ?, ?";
    private static final String RASKNJIZI_ROBNO_DOKUMENT = "EXEC ecRasknjiziRobnoDok ?";
    /**
     * DELETE_STAVKA removes one line by AutoID and DELETE_STAVKE removes every line of a document
     * by vID. DELETE_DOKUMENT removes only the header row, so the three strings never touch the
     * other table.
     */
    private static final String DELETE_STAVKA = "DELETE FROM UlazIzlazDetalj WHERE AutoID = ?";
    private static final String DELETE_STAVKE = "DELETE FROM UlazIzlazDetalj WHERE vID = ?";
    private static final String DELETE_DOKUMENT = "DELETE FROM UlazIzlaz WHERE vID = ?";
    /**
     * Changes the quantity and the three discount columns of the one line identified by AutoID.
     */
    private static final String EDIT_STAVKA = "UPDATE UlazIzlazDetalj SET Kol = ?, Rabat = ?, PrenosRabat = ?, AvansniRabat = ? WHERE AutoID = ?";

    /**
     * Overwrites the whole header note instead of appending to it.
     */
    private static final String ADD_NAPOMENA = "UPDATE UlazIzlaz SET Napomena = ? WHERE vID = ?";

    /**
     * Lines of one document from the UID view, with stock figures joined per product and
     * warehouse. Fallbacks keep missing joins usable: GramPoJM falls back to 1 and Slobodno to 0.
     * Rezervisano adds four columns, counting each NULL as 0, so 2, NULL, 1, NULL gives 3.
     * KomPoPak is 1 unless the registry value is above 0, which also covers NULL. Rows come back
     * in RedBr order.
     */
    private static final String GET_ARTIKLI = "SELECT UID.vID,  UID.AutoID, UID.RedBr, UID.Naziv, UID.ProID, UID.JM, UID.JM2, ISNULL(R.GramPoJM,1) AS GramPoJM, " +
            "UID.Kol, UID.StvarnaKol,UID.KolektorKol, UID.VPC, UID.VPCSRab, UID.VPCSRabPor, " +
            "UID.Rabat, UID.PrenosRabat, UID.AvansniRabat, UID.Iznos, UID.PDVIznos, UID.Tarifa, UID.DRab," +
            "R.SezMinimum ,R.Kol AS KolicinaLager ," +
            "ISNULL(PR.Rezervisano,0) + ISNULL(PR.Porudzba,0) + ISNULL(PR.Servis,0) + ISNULL(PR.Revers,0) AS Rezervisano " +
            ",ISNULL(PR.Slobodno,0) AS Slobodno ,CASE WHEN R.KomPoPak > 0 THEN R.KomPoPak ELSE 1 END KomPoPak FROM UID LEFT JOIN Registar R ON R.ProID = UID.ProID AND R.mID = UID.mID " +
            "LEFT JOIN ecMagProRez PR ON PR.ProID = UID.ProID AND PR.mID = UID.mID WHERE UID.vID = ? ORDER BY RedBr";
    /**
     * Both are stored-procedure calls taking a vID. The first must return the GET_ARTIKLI columns
     * plus Odjeljenje, BC and NapomenaD. The second must return a column labelled Odjeljenje.
     */
    private static final String GET_ARTIKLI_PREGLEDAJ_DOK = "EXEC bcVratiStavkeOdVIDSaOdjeljenjem ?";
    private static String GET_ODJELJENJA = "EXEC [dbo].[bcVratiOdjeljenjaZaVID] ?";

    /**
     * Only KolektorKol of each line is needed to decide whether a whole document has been weighed.
     */
    private static final String CHECK_ODVAGANO = "SELECT KolektorKol FROM  UlazIzlazDetalj WHERE vID = ?" ;
    private static String CHECK_DTID_DOKBROJ = "SELECT vID FROM  UlazIzlaz WHERE dtID = ? AND Broj = ?";
    /**
     * Writes the weighed quantity and a JSON note to the one line identified by AutoID.
     */
    private static final String UPDATE_STVARNE_KOLICINE = "UPDATE UlazIzlazDetalj SET KolektorKol = ?, NapomenaD = ? WHERE AutoID = ?";
    /**
     * The new StanjeID is whatever dbo.ecReadINI returns for the bound section and key, so the
     * actual status values live in settings rather than in this code.
     */
    private static final String UPDATE_STATUS = "UPDATE UlazIzlaz SET StanjeID = dbo.ecReadINI(?,?) WHERE vID = ?";
    private static final String SET_KORISTENJE = "EXECUTE dbo.SetBitKoristenje ?,?,?,?";

    /**
     * Lists inventory documents of one warehouse from UI_Simple whose dtID ends in '0000' and
     * whose lowest RAS bit is 0. Broj is cast to int for ordering, so '10' sorts after '9'. Text
     * and amount columns that are NULL come back as '' or 0.
     */
    private static final String GET_POPIS = "SELECT UI.vID, UI.mID, UI.RAS, UI.Broj, UI.Datum, ISNULL(UI.Partner,'') Partner, " +
            "ISNULL(UI.Iznos,0) Iznos, ISNULL(UI.Klijent,'') Klijent, UI.dtID, ISNULL(UI.Dokument,'') Dokument, ISNULL(UI.Komercijalist,0) Komercijalist " +
            "FROM UI_Simple UI  WHERE RIGHT(dtID,4) = '0000' and RAS & 1 <> 1 AND UI.mID = ? ORDER BY CAST(Broj as int)";

    /**
     * Lines of an inventory document, with the product's search and group fields joined from Reg
     * by ProID.
     */
    private static final String GET_ARTIKLI_POPIS = "SELECT U.ProID, U.Naziv, U.Kol, U.StaraKol, U.StvarnaKol, U.vID, " +
            "R.Find, R.Grupa, R.Podgrupa, R.PodPodgrupa FROM UID U left join Reg R on U.ProID = R.ProID WHERE vID = ? ORDER BY RedBr";

    /**
     * Matches on ProID within a document rather than on AutoID, so every line of that document
     * carrying the product is changed.
     */
    private static final String UPDATE_POPIS_STAVKA = "UPDATE UlazIzlazDetalj set StvarnaKol = ?, Kol = ? where ProID = ? and vID = ?";

    private static final String GET_REG_SIF_OFF = "SELECT dtID, ID, Naziv, Vrijednost, vID3, vID FROM RegSif";
    /**
     * All detail rows of all documents. They are joined to the UID view on both ProID and AutoID
     * for the computed price and amount columns, and to ecMagProRez on product and the view's mID
     * for reservation totals. A NULL AvansniRabat reads as 0. Ordering is by RedBr only, so lines
     * of different documents interleave.
     */
    private static final String GET_UI_DETALJ_OFF = "SELECT UI_D.AutoID, UI_D.vID, UI_D.RedBr, UI_D.ProID, UI_D.Kol, UI_D.Cena, U.VPCSRab, " +
            "U.VPCSRabPor, UI_D.CSaPor, UI_D.Rabat, UI_D.Tarifa, UI_D.Koef, UI_D.Realna, UI_D.Fakturna, UI_D.Porez, UI_D.Naziv, UI_D.PrenosRabat, " +
            "ISNULL(UI_D.AvansniRabat, 0) as AvansniRabat, U.Iznos, U.PDVIznos, U.DRab, " +
            "ISNULL(PR.Rezervisano,0) + ISNULL(PR.Porudzba,0) + " +
            "ISNULL(PR.Servis,0) + ISNULL(PR.Revers,0) AS Rezervisano, ISNULL(PR.Slobodno,0) AS Slobodno, " +
            "UI_D.RabatFak FROM UlazIzlazDetalj UI_D LEFT JOIN " +
            "UID U ON UI_D.ProID = U.ProID AND UI_D.AutoID = u.AutoID LEFT JOIN ecMagProRez PR ON " +
            "PR.ProID = UI_D.ProID AND PR.mID = U.mID order by UI_D.RedBr";

    /**
     * Each filter comes from an 'Android' setting read with dbo.ecReadINI, with a default when the
     * setting is NULL. dtID defaults to '30510'. Proknjizen '1' requires the RAS 1 bit set and any
     * other value requires it clear, and Rezervisan does the same with the 256 bit. With both
     * defaults, RAS 257 passes and RAS 1 fails. Datum is half-open: at least the first bound and
     * below the second.
     */
    private static final String GET_DOKUMETNI_MAGACINSKI_POSLOVANJE = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena,\n" +
            "ParDokBroj,ParID,Predznak,Rezervacija,\n" +
            "Partner,Iznos,StanjeID, Vozac, VozacNaziv, IzdaoNaziv,\n" +
            "ISNULL(dbo.ecReadINI('Android', 'StatusZavrseno'), '0') StatusZavrseno FROM UI\n" +
            "WHERE mID = ? AND \n" +
            "dtID = ISNULL(dbo.ecReadINI('Android', 'dtID'), '30510') AND \n" +
            "RAS & 1 = CASE ISNULL(dbo.ecReadINI('Android', 'Proknjizen'), '1') WHEN '1' THEN 1 ELSE 0 END AND \n" +
            "RAS & 256 = CASE ISNULL(dbo.ecReadINI('Android', 'Rezervisan'), '1') WHEN '1' THEN 256 ELSE 0 END AND \n" +
            "Datum >= ? AND Datum < ? ORDER BY Datum";

    /**
     * Order lines whose Cena is CSaPor less its Rabat fraction, rounded to three decimals, so
     * CSaPor 12.5 with Rabat 0.1 gives 12.5 - 1.25 = 11.25. Find comes from Reg and is NULL for a
     * product without a Reg row.
     */
    private static final String GET_POR_REZ_STAVKE = "select UID.vID, UID.AutoID, UID.ProID, UID.Naziv, UID.Kol, UID.StvarnaKol, \n" +
            "ROUND(UID.CSaPor-UID.CSaPor*UID.Rabat, 3) as Cena, UID.ecBit, R.Find\n" +
            "from UlazIzlazDetalj UID\n" +
            "left join Reg R on R.ProID = UID.ProID\n" +
            "where UID.vID = ?";

    /**
     * Sets quantity and ecBit on every line of the document that carries the given ProID.
     */
    private static final String UPDATE_POR_STAVKA = "update UlazIzlazDetalj set kol = ?, ecBit = ? where vID = ? and ProID = ?";
    /**
     * Same vIDStorno rule as the other archive queries, with parameters starting at mID because no
     * person is filtered.
     */
    private static final String GET_ULAZ_IZLAZ_ARHIVA_KOMERC_ALL = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,ISNULL(Napomena,'') AS Napomena," +
            "ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,StanjeID," +
            " Vozac, VozacNaziv, IzdaoNaziv " +
            "FROM UI WHERE vID IN (SELECT DISTINCT vIDStorno FROM UlazIzlaz WHERE RIGHT(dtid,3) IN ('210','211')) AND mID = ? AND dtID = ? AND Datum BETWEEN ? AND ? ORDER BY Datum";

    /**
     * If several lines of the document share the ProID, getStvarnaKol uses only the first row
     * returned.
     */
    private static final String GET_STVARNA_KOL = "select StvarnaKol from UlazIzlazDetalj where vid = ? and ProID = ?";

    /**
     * Both statuses are setting values written as ecReadINI returns them, without the ISNULL
     * default used by the list query.
     */
    private static final String UPDATE_DOC_STATUS = "update UlazIzlaz set StanjeID = dbo.ecReadINI('Android', 'StatusZavrseno') where vID = ?";
    private static final String UPDATE_DOC_STATUS_NEZAVRSENO = "update UlazIzlaz set StanjeID = dbo.ecReadINI('Android', 'StatusNezavrseno') where vID = ?";

    /**
     * Stored procedure that creates a document in one call and returns its vID;
     * insertNoviDokumentAndroidOff prefixes it with 'call' and binds its twelve markers.
     */
    private static final String INSERT_NOVI_DOK_OFFLINE = "spInsertDokNewAndroid ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";

    /**
     * Returns the StvarnaKol of the first line matching the article's vID and ProID, or 0 when no
     * line matches. A SQL NULL also reads as 0 through getDouble, so 0 alone does not tell a
     * missing line from an empty quantity.
     */
    public static double getStvarnaKol(Artikl a) throws SQLException, IOException, ClassNotFoundException
    {
        double stvarnaKol = 0;
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(GET_STVARNA_KOL);
        stmt.setLong(1, a.getVid());
        stmt.setString(2, a.getProID());

        ResultSet rs = stmt.executeQuery();
        if (rs.next())
        {
            stvarnaKol = rs.getDouble("StvarnaKol");
        }
        stmt.clearParameters();
        stmt.close();
        conn.close();
        return stvarnaKol;
    }

    /**
     * zavrseno chooses which 'Android' status setting is written into StanjeID: true writes
     * StatusZavrseno and false writes StatusNezavrseno. Zero matching rows is not reported to the
     * caller.
     */
    public static void updateDocStatus(int vid,boolean zavrseno) throws SQLException, IOException, ClassNotFoundException
    {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        if(zavrseno)
            stmt = conn.prepareStatement(UPDATE_DOC_STATUS);
        else
            stmt = conn.prepareStatement(UPDATE_DOC_STATUS_NEZAVRSENO);
        stmt.setInt(1, vid);
        stmt.execute();
        stmt.clearParameters();
        stmt.close();
        conn.close();
    }

    /**
     * Saves the weighed quantity for one line, then marks its document as partly weighed. The line
     * is found by the article's AutoID, while the status update uses vId, so the caller must pass
     * the vID of the document that owns that line. Both updates run on one connection, and this
     * method itself opens no transaction around them.
     */
    public static  void UpdateDocKolektorKolicina(Artikl artikl, long vId) throws SQLException, IOException, ClassNotFoundException,Exception
    {
        Connection conn = Database.getConnection(null);
        JSONObject json = new JSONObject();
        // Requires the user of the launcher's login, because getNaziv is called on the returned value.
        json.put("UserName", ProkontikActivity.getUserrrr().getNaziv());
        // Klijent records the device model in upper case, so a model 'abc-1' is stored as 'ABC-1'.
        json.put("Klijent", Build.MODEL.toUpperCase());
        DateFormat df = new DateFormat();
        // The static DateFormat.format is reached through an instance here. The pattern gives a
        // zero-padded 24-hour local timestamp in the form yyyy-MM-dd HH:mm:ss.
        json.put("LastEditDate", df.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime()));
        // The JSON text replaces any earlier NapomenaD on that line, and Odvagano is always true
        // when written from here.
        json.put("Odvagano",true);

        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(UPDATE_STVARNE_KOLICINE);
        stmt.setDouble(1, artikl.getKolektorKol());
        stmt.setString(2, json.toString());
        stmt.setLong(3, artikl.getAutoId());
        stmt.execute();
        stmt.clearParameters();
        stmt.close();

        PreparedStatement stmt1 = null;
        stmt1 = conn.prepareStatement(UPDATE_STATUS);
        stmt1.setString(1, "aProkontik");
        // The section 'aProkontik' and key 'StatusDjelimicnoOdvagano30510' select the
        // partly-weighed status value. UpdateZavrsenoStatus uses a different key in the same
        // section.
        stmt1.setString(2, "StatusDjelimicnoOdvagano30510");
        stmt1.setLong(3, vId);
        stmt1.execute();
        stmt1.clearParameters();
        stmt1.close();
        conn.close();
    }

    /**
     * Sets the document status to the weighed value read from settings. The update is run with
     * executeUpdate, so no result set is expected.
     */
    public static synchronized void UpdateZavrsenoStatus(long vid) throws  SQLException, IOException, ClassNotFoundException,Exception
    {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(UPDATE_STATUS);
        stmt.setString(1, "aProkontik");
        stmt.setString(2, "StatusOdvagano30510");
        stmt.setLong(3, vid);
        stmt.executeUpdate();
        stmt.clearParameters();
        stmt.close();
        conn.close();
    }

    /**
     * Returns true when no line of the document has a KolektorKol of 0. A NULL KolektorKol reads
     * as 0 and so counts as unweighed. A document with no lines returns true because the loop
     * never runs, and the scan stops at the first unweighed line it finds.
     */
    public static boolean CheckOdvaganoAll(long vid) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(CHECK_ODVAGANO);
        stmt.setDouble(1, vid);
        ResultSet rs = stmt.executeQuery();
        boolean odvagan = true;
        while (rs.next()) {
            if (rs.getDouble("KolektorKol") == 0) {
                odvagan = false;
                break;
            }
        }
        stmt.clearParameters();
        stmt.close();
        conn.close();
        return odvagan;
    }

    // vID of the document with the given type and number, 0 if none
    public static long CheckDtIdAndDocBroj(String dtId,String broj) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(CHECK_DTID_DOKBROJ);
        stmt.setString(1, dtId);
        stmt.setString(2, broj);
        long vid = 0;
        ResultSet rs = null;
        // The finally block clears and closes the statement and closes the connection whether the
        // query returns or throws.
        try {
            rs = stmt.executeQuery();
            // When no row matches, vid stays 0. A query failure is passed on to the caller.
            if (rs.next())
                vid = rs.getLong("vID");
        } finally {
            stmt.clearParameters();
            stmt.close();
            conn.close();
        }
        return vid;
    }


    /**
     * Writes the article's quantity and ecBit into every line of its document that carries its
     * ProID. The update count is not read, so no matching line goes unreported.
     */
    public static void updatePorStavka(Artikl art) throws SQLException, IOException, ClassNotFoundException
    {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(UPDATE_POR_STAVKA);
        stmt.setDouble(1, art.getKolicina());
        stmt.setInt(2, art.getEcBit());
        stmt.setLong(3, art.getVid());
        stmt.setString(4, art.getProID());
        stmt.execute();
        stmt.clearParameters();
        stmt.close();
        conn.close();
    }

    /**
     * Loads the order lines of one document, with the discounted Cena already computed in SQL. The
     * vID is bound as text and compared by the database. The list is empty when the document has
     * no lines.
     */
    public static ArrayList<Artikl> getPorudzbaStavke(String vid) throws SQLException, IOException, ClassNotFoundException
    {
        ArrayList<Artikl> list = new ArrayList<>();
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(GET_POR_REZ_STAVKE);
        stmt.setString(1, vid);
        ResultSet rs = stmt.executeQuery();

        while (rs.next())
        {
            Artikl a = new Artikl();
            a.setVid(rs.getLong("vID"));
            a.setAutoId(rs.getLong("AutoID"));
            a.setProID(rs.getString("ProID"));
            a.setNaziv(rs.getString("Naziv"));
            // The label 'kol' reaches the Kol column because JDBC looks up result-set labels
            // without regard to case.
            a.setKolicina(rs.getDouble("kol"));
            a.setStvarnaKol(rs.getDouble("StvarnaKol"));
            a.setCena(rs.getDouble("Cena"));
            a.setEcBit(rs.getInt("ecBit"));
            a.setFind(rs.getString("Find"));

            list.add(a);
        }
        rs.close();
        stmt.clearParameters();
        stmt.close();
        conn.close();
        return list;
    }

    /**
     * Lists the documents of one warehouse that pass the settings-driven filters of
     * GET_DOKUMETNI_MAGACINSKI_POSLOVANJE. The upper bound is one day after 'to' and is exclusive.
     * So if 'to' holds midnight of a day, documents up to the end of that day are included and the
     * next midnight is not.
     */
    public static ArrayList<UlazIzlaz> getProknjizenRezervisanPorudzba(int mId, Date from, Date to) throws SQLException, IOException, ClassNotFoundException
    {
        ArrayList< UlazIzlaz > list = new ArrayList<>();
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(GET_DOKUMETNI_MAGACINSKI_POSLOVANJE);
        stmt.setInt(1, mId);
        stmt.setDate(2, new java.sql.Date(from.getTime()));
        // 24*60*60*1000 is 86,400,000 ms, one day. It fits in an int, so the product does not
        // overflow before it is added to the long from getTime().
        stmt.setDate(3, new java.sql.Date(to.getTime() + 24 * 60 * 60 * 1000));
        ResultSet rs = stmt.executeQuery();
        while (rs.next())
        {
            UlazIzlaz dok = new UlazIzlaz();
            dok.setvID(rs.getLong("vID"));
            dok.setRas(rs.getInt("RAS"));
            dok.setmID(rs.getShort("mID"));
            dok.setBroj(rs.getString("PrefBrSuf"));
            dok.setDatum(rs.getDate("Datum"));
            dok.setDtID(rs.getString("dtID"));
            dok.setValuta(rs.getShort("Valuta"));
            dok.setDatumValuta(rs.getDate("DatumValute"));
            dok.setPlacanje(rs.getString("PlacanjeNaziv"));
            dok.setNapomena(rs.getString("Napomena"));
            dok.setZahtjev(rs.getString("ParDokBroj"));
            dok.setParID(rs.getInt("ParID"));
            dok.setPredznak(rs.getShort("Predznak"));
            dok.setRezervacija(rs.getShort("Rezervacija"));
            dok.setPartner(rs.getString("Partner"));
            dok.setIznos(rs.getDouble("Iznos"));
            String status = rs.getString("StanjeID");
            dok.setVozac(rs.getInt("Vozac"));
            dok.setServiser(rs.getString("VozacNaziv"));
            dok.setIzdao(rs.getString("IzdaoNaziv"));

            System.out.println("porudzna stanje: " + status);

            // An empty StanjeID is treated as status 0. Any other non-numeric text makes parseInt
            // throw NumberFormatException, which ends the whole load.
            if (status.equals(""))
                status = "0";
            dok.setStatusID(Integer.parseInt(status));
            // StatusZavrseno comes from one setting, so every row in the result carries the same
            // value.
            dok.setStatusZavrseno(rs.getString("StatusZavrseno"));

            list.add(dok);
        }
        rs.close();
        stmt.clearParameters();
        stmt.close();
        conn.close();
        return list;
    }

    /**
     * Copies RegSif into UlazIzlaz objects used only as holders. The RegSif vID column goes to
     * vIDReg, not vID. No filter or order is applied, so the list is the whole table in the
     * database's row order.
     */
    public static List<UlazIzlaz> getRegSifOff() throws  FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        List<UlazIzlaz> list = new ArrayList<>();
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;

        stmt = conn.prepareStatement(GET_REG_SIF_OFF);
        ResultSet rs = stmt.executeQuery();

        while (rs.next()) {
            UlazIzlaz ulazIzlaz = new UlazIzlaz();
            ulazIzlaz.setDtID(rs.getString("dtID"));
            ulazIzlaz.setID(rs.getString("ID"));
            ulazIzlaz.setNaziv(rs.getString("Naziv"));
            ulazIzlaz.setVrijednost(rs.getDouble("Vrijednost"));
            ulazIzlaz.setvID3(rs.getString("vID3"));
            ulazIzlaz.setvIDReg(rs.getString("vID"));
            list.add(ulazIzlaz);
        }
        rs.close();
        stmt.clearParameters();
        stmt.close();
        conn.close();
        return list;
    }

    /**
     * Loads every document line for offline use. Kol is stored through setKolicinaLager here,
     * whereas getArtikli puts Kol in setKolicina and registry stock in setKolicinaLager. Code
     * reading the results of these two methods must therefore look for the line quantity in
     * different fields.
     */
    public static List<Artikl> getUIDetaljOff() throws  FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        List<Artikl> list = new ArrayList<>();
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;

        stmt = conn.prepareStatement(GET_UI_DETALJ_OFF);
        ResultSet rs = stmt.executeQuery();

        while (rs.next()) {
            Artikl a = new Artikl();
            a.setAutoId(rs.getLong("AutoID"));
            a.setVid(rs.getLong("vID"));
            a.setRedniBroj(rs.getShort("RedBr"));
            a.setProID(rs.getString("ProID"));
            // Rezervisano and Slobodno below come from ecMagProRez and are 0 when that join finds
            // nothing.
            a.setKolicinaLager(rs.getDouble("Kol"));
            a.setCena(rs.getDouble("Cena"));
            a.setVpcSaRab(rs.getDouble("VPCSRab"));
            a.setVpcRabPor(rs.getDouble("VPCSRabPor"));
            a.setCenaSaPor(rs.getDouble("CSaPor"));
            a.setRabat(rs.getDouble("Rabat"));
            a.setTarifa(rs.getString("Tarifa"));
            a.setKoeficijent(rs.getDouble("Koef"));
            a.setRealna(rs.getDouble("Realna"));
            a.setFakturna(rs.getDouble("Fakturna"));
            a.setPdv(rs.getDouble("Porez"));
            a.setNaziv(rs.getString("Naziv"));
            a.setDodatniRabat(rs.getDouble("PrenosRabat"));
            a.setAkcijskiRabat(rs.getDouble("AvansniRabat"));
            a.setIznos(rs.getDouble("Iznos"));
            a.setPdvIznos(rs.getDouble("PDVIznos"));
            a.setRezervisano(rs.getDouble("Rezervisano"));
            a.setSlobodno(rs.getDouble("Slobodno"));
            a.setdRab(rs.getString("DRab"));
            a.setFakturniRabat(rs.getDouble("RabatFak"));

            list.add(a);
        }
        rs.close();
        stmt.clearParameters();
        stmt.close();
        conn.close();
        return list;
    }

    /**
     * Copies every row of the UI view, adding the storno link, DokBit, Komercijalist and Knjizenje
     * that the list loaders do not read.
     */
    public static List<UlazIzlaz> getUlazIzlazOff() throws  FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        List<UlazIzlaz> list = new ArrayList<>();
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;

        stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_OFF);
        ResultSet rs = stmt.executeQuery();

        while (rs.next()) {
            UlazIzlaz doc = new UlazIzlaz();
            doc.setvID(rs.getLong("vID"));
            doc.setRas(rs.getInt("RAS"));
            doc.setmID(rs.getShort("mID"));
            doc.setBroj(rs.getString("PrefBrSuf"));
            doc.setDatum(rs.getDate("Datum"));
            doc.setDtID(rs.getString("dtID"));
            doc.setValuta(rs.getShort("Valuta"));
            doc.setDatumValuta(rs.getDate("DatumValute"));
            doc.setPlacanje(rs.getString("PlacanjeNaziv"));
            doc.setNapomena(rs.getString("Napomena"));
            doc.setZahtjev(rs.getString("ParDokBroj"));
            doc.setParID(rs.getInt("ParID"));
            doc.setPredznak(rs.getShort("Predznak"));
            doc.setRezervacija(rs.getShort("Rezervacija"));
            doc.setPartner(rs.getString("Partner"));
            doc.setIznos(rs.getDouble("Iznos"));
            String status = rs.getString("StanjeID");
            doc.setVozac(rs.getInt("Vozac"));
            doc.setServiser(rs.getString("VozacNaziv"));
            doc.setIzdao(rs.getString("IzdaoNaziv"));
            doc.setvIDStorno(rs.getLong("vIDStorno"));
            doc.setDokBit(rs.getLong("DokBit"));

            // Same status rule as the other loaders: '' becomes 0, and other non-numeric text
            // throws.
            if (status.equals(""))
                status = "0";
            doc.setStatusID(Integer.parseInt(status));
            doc.setKomercijalist(rs.getInt("Komercijalist"));
            doc.setKnjizenje(rs.getDate("Knjizenje"));
            // setIzdao runs a second time here with the Izdao column, so the value left in the
            // object is Izdao rather than the IzdaoNaziv set earlier.
            doc.setIzdao(rs.getString("Izdao"));

            list.add(doc);
        }
        rs.close();
        stmt.clearParameters();
        stmt.close();
        conn.close();
        return list;
    }

    /**
     * Returns true only when exactly one row changed. No matching line gives false. Two lines with
     * the same ProID in the document are both updated but also give false.
     */
    public static boolean updatePopisStavka(Artikl a) throws  FileNotFoundException, ClassNotFoundException, NullPointerException, SQLException, IOException {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;

        stmt = conn.prepareStatement(UPDATE_POPIS_STAVKA);
        stmt.setDouble(1, a.getStvarnaKol());
        stmt.setDouble(2, a.getKolicina());
        stmt.setString(3, a.getProID());
        stmt.setLong(4, a.getVid());

        // The statement and connection are closed before returning.
        boolean updated = stmt.executeUpdate() == 1;
        stmt.close();
        conn.close();
        return updated;
    }

    /**
     * Lines of one inventory document, keeping the book quantity Kol, StaraKol and the counted
     * StvarnaKol as separate fields. Reg columns are NULL for a product without a Reg row.
     */
    public static List<Artikl> getArtikliPopis(long vid) throws  FileNotFoundException, NullPointerException, SQLException, ClassNotFoundException, IOException {
        List<Artikl> list = new ArrayList<>();
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;

        stmt = conn.prepareStatement(GET_ARTIKLI_POPIS);
        stmt.setLong(1, vid);
        ResultSet rs = stmt.executeQuery();

        while (rs.next()) {
            Artikl a = new Artikl();
            a.setProID(rs.getString("ProID"));
            a.setNaziv(rs.getString("Naziv"));
            a.setKolicina(rs.getDouble("Kol"));
            a.setStaraKol(rs.getDouble("StaraKol"));
            a.setStvarnaKol(rs.getDouble("StvarnaKol"));
            a.setVid(rs.getLong("vID"));
            a.setFind(rs.getString("Find"));
            a.setGrupa(rs.getString("Grupa"));
            a.setPodgrupa(rs.getString("Podgrupa"));
            a.setPodPodgrupa(rs.getString("PodPodGrupa"));

            list.add(a);
        }
        rs.close();
        stmt.clearParameters();
        stmt.close();
        conn.close();
        return list;
    }

    /**
     * Maps only Broj, Datum, RAS, vID, mID, Partner, Iznos and dtID. Klijent, Dokument and
     * Komercijalist are selected but not read here.
     */
    public static List<UlazIzlaz> getPopis(int mId) throws NullPointerException, SQLException, ClassNotFoundException, IOException {
        List<UlazIzlaz> popisList = new ArrayList<>();
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(GET_POPIS);
        stmt.setInt(1, mId);
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            UlazIzlaz popis = new UlazIzlaz();
            popis.setBroj(rs.getString("Broj"));
            popis.setDatum(rs.getDate("Datum"));
            popis.setRas(rs.getInt("RAS"));
            popis.setvID(rs.getLong("vID"));
            popis.setmID(rs.getShort("mID"));
            popis.setPartner(rs.getString("Partner"));
            popis.setIznos(rs.getDouble("Iznos"));
            popis.setDtID(rs.getString("dtID"));
            popisList.add(popis);
        }
        rs.close();
        stmt.clearParameters();
        stmt.close();
        conn.close();
        return popisList;
    }

    /**
     * Passes vid, mode, terminal and user to SetBitKoristenje in that order; nothing the procedure
     * returns is read.
     */
    public static void setKoristenje(long vid, int mode, String terminal, String user) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;

        stmt = conn.prepareStatement(SET_KORISTENJE);
        stmt.setLong(1, vid);
        stmt.setInt(2, mode);
        stmt.setString(3, terminal);
        stmt.setString(4, user);
        stmt.executeUpdate();
        stmt.clearParameters();
        stmt.close();
        conn.close();
    }

    /**
     * Removes all lines of a document but keeps its header. deleteDocument removes only the
     * header, so deleting a whole document takes both calls.
     */
    public static void deleteStavke(long vid) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(DELETE_STAVKE);
        stmt.setLong(1, vid);
        stmt.executeUpdate();
        stmt.close();
        conn.close();
    }

    public static void deleteDocument(long vid) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(DELETE_DOKUMENT);
        stmt.setLong(1, vid);
        stmt.executeUpdate();
        stmt.close();
        conn.close();
    }

    /**
     * Replaces the header note of the document with the given vID; the update count is not read.
     */
    public static void addNapomena(String napomena, long vid) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(ADD_NAPOMENA);
        stmt.setString(1, napomena);
        stmt.setLong(2, vid);
        stmt.executeUpdate();
        stmt.close();
        conn.close();
    }

    /**
     * Creates a document header in three steps on one connection: a new vID from ecNextVID for the
     * warehouse, the next Broj from spNextBroj, then the insert-select. The class lock stops two
     * callers in this process from interleaving those steps, but it does not hold off other
     * processes. vid is 0 if ecNextVID returns no row. It is returned even when DokTip has no row
     * for dtID and the insert writes nothing.
     */
    public static synchronized int insertNoviDokument(int mId, String dtID, long datum, long isporuka, String kontakt, String userName,
                                                      short placanjeID, int partnerId, int izdaoId, int komercId, short valuta)
            throws SQLException, IOException, ClassNotFoundException {
        int vid = 0;
        String noviBroj = "";
        Connection conn = Database.getConnection(null);
        PreparedStatement stmtVid = conn.prepareStatement(GET_NEXT_VID);
        stmtVid.setInt(1, mId);
        ResultSet rsVid = stmtVid.executeQuery();

        if (rsVid.next()) {
            vid = rsVid.getInt("vID");
        }
        PreparedStatement stmtBroj = conn.prepareStatement(GET_NEXT_BROJ);
        stmtBroj.setInt(1, mId);
        // dtID goes to spNextBroj as text, matching how it is bound in the insert.
        stmtBroj.setString(2, dtID);
        // The number sequence is requested for the current calendar year on the device, not the
        // year of datum.
        stmtBroj.setInt(3, Calendar.getInstance().get(Calendar.YEAR));
        ResultSet rsBroj = stmtBroj.executeQuery();
        // If spNextBroj returns no row, noviBroj stays '' and that empty string is inserted as
        // Broj.
        if (rsBroj.next()) {
            noviBroj = rsBroj.getString("Broj");
        }
        PreparedStatement stmt = conn.prepareStatement(INSERT_NOVI_DOKUMENT);
        stmt.setInt(1, mId);
        stmt.setInt(2, vid);
        stmt.setString(3, dtID);
        stmt.setString(4, noviBroj);
        stmt.setLong(5, 264);   //bit koristenja
        stmt.setTimestamp(6, new Timestamp(datum)); // datum i vrijeme
        stmt.setString(7, kontakt);
        stmt.setString(8, userName);
        // Parameters 9 to 13 map in order to Knjizenje, DatumDok, Isporuka, DPO and Moneta in the
        // insert's column list. Among these only Isporuka receives isporuka.
        stmt.setTimestamp(9, new Timestamp(datum));
        stmt.setTimestamp(10, new Timestamp(datum));
        stmt.setTimestamp(11, new Timestamp(isporuka));
        // placanjeID fills Placanje, the datum bound next fills DPO, and Moneta takes the literal
        // 1 written in the SELECT list.
        stmt.setShort(12, placanjeID);
        stmt.setTimestamp(13, new Timestamp(datum));
        // Parameters 14 to 17 fill ParID, Izdao, Komercijalist and Valuta; PredBroj, PostBroj and
        // Napomena between them come from DokTip and RegSif, not from parameters.
        stmt.setInt(14, partnerId);
        stmt.setInt(15, izdaoId);
        stmt.setInt(16, komercId);
        stmt.setShort(17, valuta);
        // Parameter 18 is the RegSif dtID used only by the LEFT JOIN that picks the default note
        // text, so a wrong value leaves Napomena NULL instead of failing.
        stmt.setString(18, "10422");
        stmt.setString(19, dtID); //DT
        // The row count from executeUpdate is discarded, so zero inserted rows raises no error.
        stmt.executeUpdate();

        stmt.clearParameters();
        stmt.close();
        stmtBroj.clearParameters();
        stmtBroj.close();
        rsVid.close();
        rsBroj.close();
        stmtVid.clearParameters();
        stmtVid.close();
        conn.close();
        return vid;
    }

    /**
     * Creates a document with one stored-procedure call instead of the three-step path of
     * insertNoviDokument. It returns the vID from the first row of the procedure's result, or 0
     * when there is none. No separate Broj is fetched here, and the twelve arguments are bound by
     * position, so their order must match the procedure's parameters.
     */
    public static synchronized int insertNoviDokumentAndroidOff(int mId, String dtID, long datum, long isporuka, String kontakt, String userName,
                                                      short placanjeID, int partnerId, int izdaoId, int komercId, short valuta)
            throws SQLException, IOException, ClassNotFoundException {
        int vid = 0;
        Connection conn = Database.getConnection(null);
        CallableStatement stmt = null;
        stmt = conn.prepareCall("call " + INSERT_NOVI_DOK_OFFLINE);
        stmt.setInt(1, mId);    // mag
        stmt.setString(2, dtID); //DT
        stmt.setLong(3, 264);   //bit koristenja
        stmt.setTimestamp(4, new Timestamp(datum)); // datum i vrijeme
        stmt.setTimestamp(5, new Timestamp(isporuka));
        stmt.setString(6, kontakt); // kontakt
        stmt.setString(7, userName); // user
        stmt.setShort(8, placanjeID); // placanje
        stmt.setInt(9, partnerId); // poslovni partner
        stmt.setInt(10, izdaoId); // izdao
        stmt.setInt(11, komercId); // komercijalista
        stmt.setShort(12, valuta); // valuta
        // The procedure must end with a result set that has a vID column; executeQuery fails if it
        // produces none.
        ResultSet rsVid = stmt.executeQuery();
        if (rsVid.next()) {
            vid = rsVid.getInt("vID");
        }
        stmt.clearParameters();
        stmt.close();
        conn.close();
        return vid;
    }

    /**
     * Lists payment types from the RegSif rows whose dtID is '10406'. ID is read with getShort, so
     * each stored ID must lie in -32768 to 32767.
     */
    public static List<Placanje> getPlacanje() throws SQLException, IOException, ClassNotFoundException {
        List<Placanje> list = new ArrayList<>();
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(GET_PLACANJE);
        stmt.setString(1, "10406");
        ResultSet rs = stmt.executeQuery();

        while (rs.next()) {
            Placanje p = new Placanje();
            p.setId(rs.getShort("ID"));
            p.setNaziv(rs.getString("Naziv"));
            p.setVrijednost(rs.getDouble("Vrijednost"));
            list.add(p);
        }
        stmt.clearParameters();
        stmt.close();
        rs.close();
        conn.close();
        return list;
    }

    /**
     * Posts a document by running ecAzurirajRobnoDok with the vID, the fixed text 'xxxx' and 1.
     * Only an exception signals that posting failed.
     */
    public static void proknjiziDokument(long vid) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(PROKNJIZI_ROBNO_DOKUMENT);
        stmt.setLong(1, vid); // vid
        stmt.setString(2, "xxxx"); // komp
        stmt.setInt(3, 1);
        stmt.execute();
        stmt.clearParameters();
        stmt.close();
        conn.close();
    }

    /**
     * Reverses posting through ecRasknjiziRobnoDok, which takes only the vID.
     */
    public static void rasknjiziDokument(long vid) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(RASKNJIZI_ROBNO_DOKUMENT);
        stmt.setLong(1, vid); // vid
        stmt.execute();
        stmt.clearParameters();
        stmt.close();
        conn.close();
    }

    /**
     * Calls the same procedure as proknjiziDokument with the same first three arguments and an
     * extra fourth argument of 1.
     */
    public static void prenosUdrugiMagacin(long vid) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(PRENOS_U_DRUGI_MAGACIN);
        stmt.setLong(1, vid); // vid
        stmt.setString(2, "xxxx"); // komp
        stmt.setInt(3, 1);
        stmt.setInt(4, 1);
        stmt.execute();
        stmt.clearParameters();
        stmt.close();
        conn.close();
    }

    /**
     * The discount values are written exactly as given, with no range check, so callers must pass
     * them in the form the table stores.
     */
    public static void editStavka(long autoid, double kol, double rabat, double prenosRabat, double avansniRabat) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(EDIT_STAVKA);
        stmt.setDouble(1, kol);
        stmt.setDouble(2, rabat);
        stmt.setDouble(3, prenosRabat);
        stmt.setDouble(4, avansniRabat);
        stmt.setLong(5, autoid);
        stmt.execute();
        stmt.clearParameters();
        stmt.close();
        conn.close();
    }

    /**
     * Deletes one line by its AutoID, whichever document it belongs to.
     */
    public static void deleteStavka(long autoid) throws SQLException, IOException, ClassNotFoundException {
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(DELETE_STAVKA);
        stmt.setLong(1, autoid);
        stmt.execute();
        stmt.clearParameters();
        stmt.close();
        conn.close();
    }


    /**
     * Loads documents of one type and warehouse in a date range and splits them into four lists
     * keyed 1 to 4: posted, unposted, archive and reserved. Three queries run in turn on one
     * connection, each chosen by the same rule. See-all users get the _ALL queries, other users
     * with komercijalistId 0 or less get the service queries filtered by vozacId, and the rest are
     * filtered by komercijalistId.
     */
    public synchronized static Map<Integer, ArrayList<UlazIzlaz>> getUlazIzlaz(int komercijalistId, int vozacId, int mId, String dtID, Date dateFrom, Date dateTo)
            throws SQLException, IOException, ClassNotFoundException {
        PreparedStatement stmt;
        Map<Integer, ArrayList<UlazIzlaz>> dokumentiMap = new HashMap<>();
        System.out.println("****** METODA GET ULAZIZLAZ ******");
        ArrayList<UlazIzlaz> listaProknjizenih = new ArrayList<>();
        ArrayList<UlazIzlaz> listaNeproknjizenih = new ArrayList<>();
        ArrayList<UlazIzlaz> listaStorno = new ArrayList<>();
        ArrayList<UlazIzlaz> listRezerisani = new ArrayList<>();
        System.out.println("UCITAVANJE DOKUMENATA : " + mId + " " + dtID);
        UlazIzlaz dokument;
        Connection conn = Database.getConnection(null);
        try {
        // For example, komercijalistId 0 for a user without see-all binds vozacId for both Vozac
        // and Izdao, while komercijalistId 5 with see-all ignores both ids.
        if (komercijalistId <= 0 && User.getVidiSveDokumente() != 1) {
            stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_PROKNJIZEN_SERVIS);
            stmt.setInt(1, vozacId);
            stmt.setInt(2, vozacId);
            stmt.setInt(3, mId);
            stmt.setString(4, dtID);
            stmt.setDate(5, new java.sql.Date(dateFrom.getTime()));
            // BETWEEN includes its upper end, so with dateTo at midnight of a day the range runs
            // to midnight of the next day, inclusive.
            stmt.setDate(6, new java.sql.Date(dateTo.getTime() + 24 * 60 * 60 * 1000));
        } else if (User.getVidiSveDokumente() == 1) {
            System.out.println("****** VIDI SVE DOKUMENTE ******");
            stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_PROKNJIZEN_KOMERC_ALL);
            stmt.setInt(1, mId);
            stmt.setString(2, dtID);
            stmt.setDate(3, new java.sql.Date(dateFrom.getTime()));
            stmt.setDate(4, new java.sql.Date(dateTo.getTime() + 24 * 60 * 60 * 1000));
        } else {
            System.out.println("******NE VIDI SVE DOKUMENTE ******");
            stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_PROKNJIZEN_KOMERC);
            stmt.setInt(1, komercijalistId);
            stmt.setInt(2, mId);
            stmt.setString(3, dtID);
            stmt.setDate(4, new java.sql.Date(dateFrom.getTime()));
            stmt.setDate(5, new java.sql.Date(dateTo.getTime() + 24 * 60 * 60 * 1000));
        }
        ResultSet rsProknjizen = stmt.executeQuery();

        while (rsProknjizen.next()) {
            dokument = new UlazIzlaz();
            dokument.setvID(rsProknjizen.getLong("vID"));
            dokument.setRas(rsProknjizen.getInt("RAS"));
            dokument.setmID(rsProknjizen.getShort("mID"));
            dokument.setBroj(rsProknjizen.getString("PrefBrSuf"));
            // Datum is read with getTimestamp here, keeping the time of day. The loaders outside
            // this method use getDate.
            dokument.setDatum(rsProknjizen.getTimestamp("Datum"));
            dokument.setDtID(rsProknjizen.getString("dtID"));
            dokument.setValuta(rsProknjizen.getShort("Valuta"));
            dokument.setDatumValuta(rsProknjizen.getDate("DatumValute"));
            dokument.setPlacanje(rsProknjizen.getString("PlacanjeNaziv"));
            dokument.setNapomena(rsProknjizen.getString("Napomena"));
            dokument.setZahtjev(rsProknjizen.getString("ParDokBroj"));
            dokument.setParID(rsProknjizen.getInt("ParID"));
            dokument.setPredznak(rsProknjizen.getShort("Predznak"));
            dokument.setRezervacija(rsProknjizen.getShort("Rezervacija"));
            dokument.setPartner(rsProknjizen.getString("Partner"));
            dokument.setIznos(rsProknjizen.getDouble("Iznos"));
            String status = rsProknjizen.getString("StanjeID");
            dokument.setVozac(rsProknjizen.getInt("Vozac"));
            dokument.setServiser(rsProknjizen.getString("VozacNaziv"));
            dokument.setIzdao(rsProknjizen.getString("IzdaoNaziv"));
            if (status.equals(""))
                status = "0";
            dokument.setStatusID(Integer.parseInt(status));
            // setProknjizen is 1 for posted and archive rows and 2 for unposted rows, marking
            // which query a document came from.
            dokument.setProknjizen((short) 1);
            // A posted row enters list 1 only if dtID is '30600', '30602' or '40600', the document
            // is a reservation, or the user sees all. For example, dtID '30510' with Rezervacija 0
            // for a user without see-all lands in no list.
            if ((dtID.equals("30600") || dtID.equals("30602") || dtID.equals("40600")) ||
                    (dokument.getRezervacija() == 1) || (User.getVidiSveDokumente() == 1)) {
                listaProknjizenih.add(dokument);
            }

            // Reservations also go to list 4, so the same object can sit in lists 1 and 4 at once.
            if (dokument.getRezervacija() == 1) {
                listRezerisani.add(dokument);
            }
        }
        stmt.clearParameters();
        stmt.close();
        rsProknjizen.close();
        if (komercijalistId <= 0 && User.getVidiSveDokumente() != 1) {
            stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_NEPROKNJIZEN_SERVIS);
            stmt.setInt(1, vozacId);
            stmt.setInt(2, vozacId);
            stmt.setInt(3, mId);
            stmt.setString(4, dtID);
            stmt.setDate(5, new java.sql.Date(dateFrom.getTime()));
            stmt.setDate(6, new java.sql.Date(dateTo.getTime() + 24 * 60 * 60 * 1000));
        } else if (User.getVidiSveDokumente() == 1) {
            stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_NEPROKNJIZEN_KOMERC_ALL);
            stmt.setInt(1, mId);
            stmt.setString(2, dtID);
            stmt.setDate(3, new java.sql.Date(dateFrom.getTime()));
            stmt.setDate(4, new java.sql.Date(dateTo.getTime() + 24 * 60 * 60 * 1000));
        } else {
            stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_NEPROKNJIZEN_KOMERC);
            stmt.setInt(1, komercijalistId);
            stmt.setInt(2, mId);
            stmt.setString(3, dtID);
            stmt.setDate(4, new java.sql.Date(dateFrom.getTime()));
            stmt.setDate(5, new java.sql.Date(dateTo.getTime() + 24 * 60 * 60 * 1000));
        }

        ResultSet rsNeproknjizen = stmt.executeQuery();

        while (rsNeproknjizen.next()) {
            dokument = new UlazIzlaz();
            dokument.setvID(rsNeproknjizen.getLong("vID"));
            dokument.setRas(rsNeproknjizen.getInt("RAS"));
            dokument.setmID(rsNeproknjizen.getShort("mID"));
            dokument.setBroj(rsNeproknjizen.getString("PrefBrSuf"));
            dokument.setDatum(rsNeproknjizen.getTimestamp("Datum"));
            dokument.setDtID(rsNeproknjizen.getString("dtID"));
            dokument.setValuta(rsNeproknjizen.getShort("Valuta"));
            dokument.setDatumValuta(rsNeproknjizen.getDate("DatumValute"));
            dokument.setPlacanje(rsNeproknjizen.getString("PlacanjeNaziv"));
            dokument.setNapomena(rsNeproknjizen.getString("Napomena"));
            dokument.setZahtjev(rsNeproknjizen.getString("ParDokBroj"));
            dokument.setParID(rsNeproknjizen.getInt("ParID"));
            dokument.setPredznak(rsNeproknjizen.getShort("Predznak"));
            dokument.setRezervacija(rsNeproknjizen.getShort("Rezervacija"));
            dokument.setPartner(rsNeproknjizen.getString("Partner"));
            dokument.setIznos(rsNeproknjizen.getDouble("Iznos"));
            String status = rsNeproknjizen.getString("StanjeID");
            dokument.setVozac(rsNeproknjizen.getInt("Vozac"));
            dokument.setServiser(rsNeproknjizen.getString("VozacNaziv"));
            dokument.setIzdao(rsNeproknjizen.getString("IzdaoNaziv"));
            if (status.equals(""))
                status = "0";
            dokument.setStatusID(Integer.parseInt(status));
            dokument.setProknjizen((short) 2);
            // Unposted rows follow the same three-type, reservation or see-all rule for list 2.
            // They never go to list 4, which holds only posted reservations.
            if ((dtID.equals("30600") || dtID.equals("30602") || dtID.equals("40600"))) {
                listaNeproknjizenih.add(dokument);

            } else if (dokument.getRezervacija() == 1 || User.getVidiSveDokumente() == 1)
                listaNeproknjizenih.add(dokument);
        }
        stmt.clearParameters();
        stmt.close();
        rsNeproknjizen.close();
        ///STORNO
        if (komercijalistId <= 0 && User.getVidiSveDokumente() != 1) {
            stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_ARHIVA_SERVIS);
            stmt.setInt(1, vozacId);
            stmt.setInt(2, vozacId);
            stmt.setInt(3, mId);
            stmt.setString(4, dtID);
            stmt.setDate(5, new java.sql.Date(dateFrom.getTime()));
            stmt.setDate(6, new java.sql.Date(dateTo.getTime() + 24 * 60 * 60 * 1000));
        } else if (User.getVidiSveDokumente() == 1) {
            // The see-all archive has the same vIDStorno rule, without a per-person filter.
            stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_ARHIVA_KOMERC_ALL);
            stmt.setInt(1, mId);
            stmt.setString(2, dtID);
            stmt.setDate(3, new java.sql.Date(dateFrom.getTime()));
            stmt.setDate(4, new java.sql.Date(dateTo.getTime() + 24 * 60 * 60 * 1000));
        } else {
            stmt = conn.prepareStatement(GET_ULAZ_IZLAZ_ARHIVA_KOMERC);
            stmt.setInt(1, komercijalistId);
            stmt.setInt(2, mId);
            stmt.setString(3, dtID);
            stmt.setDate(4, new java.sql.Date(dateFrom.getTime()));
            stmt.setDate(5, new java.sql.Date(dateTo.getTime() + 24 * 60 * 60 * 1000));
        }
        ResultSet rsStorno = stmt.executeQuery();

        while (rsStorno.next()) {
            dokument = new UlazIzlaz();
            dokument.setvID(rsStorno.getLong("vID"));
            dokument.setRas(rsStorno.getInt("RAS"));
            dokument.setmID(rsStorno.getShort("mID"));
            dokument.setBroj(rsStorno.getString("PrefBrSuf"));
            dokument.setDatum(rsStorno.getTimestamp("Datum"));
            dokument.setDtID(rsStorno.getString("dtID"));
            dokument.setValuta(rsStorno.getShort("Valuta"));
            dokument.setDatumValuta(rsStorno.getDate("DatumValute"));
            dokument.setPlacanje(rsStorno.getString("PlacanjeNaziv"));
            dokument.setNapomena(rsStorno.getString("Napomena"));
            dokument.setZahtjev(rsStorno.getString("ParDokBroj"));
            dokument.setParID(rsStorno.getInt("ParID"));
            dokument.setPredznak(rsStorno.getShort("Predznak"));
            dokument.setRezervacija(rsStorno.getShort("Rezervacija"));
            dokument.setPartner(rsStorno.getString("Partner"));
            dokument.setIznos(rsStorno.getDouble("Iznos"));
            String status = rsStorno.getString("StanjeID");
            dokument.setVozac(rsStorno.getInt("Vozac"));
            dokument.setServiser(rsStorno.getString("VozacNaziv"));
            dokument.setIzdao(rsStorno.getString("IzdaoNaziv"));
            if (status.equals(""))
                status = "0";
            dokument.setStatusID(Integer.parseInt(status));
            dokument.setProknjizen((short) 1);
            // Archive rows are added with no further filtering.
            listaStorno.add(dokument);
        }
        rsStorno.close();
        stmt.clearParameters();
        stmt.close();
        } finally {
            conn.close();
        }
        // All four keys are always present, each holding a possibly empty list.
        dokumentiMap.put(1, listaProknjizenih);
        dokumentiMap.put(2, listaNeproknjizenih);
        dokumentiMap.put(3, listaStorno);
        dokumentiMap.put(4, listRezerisani);
        return dokumentiMap;
    }

    /**
     * Loads the lines of one document with stock and packing figures. Tarifa is read with
     * getDouble into pdv, so the column must hold a number. The list is empty for a vID with no
     * lines.
     */
    public static synchronized List<Artikl> getArtikli(long vid) throws SQLException, IOException, ClassNotFoundException {
        List<Artikl> artikli = new ArrayList<>();
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(GET_ARTIKLI);
        stmt.setLong(1, vid);
        ResultSet rs = stmt.executeQuery();

        while (rs.next()) {
            Artikl art = new Artikl();
            art.setVid(rs.getLong("vID"));
            art.setAutoId(rs.getLong("AutoID"));
            art.setRedniBroj(rs.getShort("RedBr"));
            art.setNaziv(rs.getString("Naziv"));
            art.setProID(rs.getString("ProID"));
            art.setJedMjere(rs.getString("JM"));
            art.setGramPoJM(rs.getDouble("GramPoJM"));
            art.setOsnovnaJM(rs.getString("JM2"));
            art.setKolicina(rs.getDouble("Kol"));
            art.setStvarnaKol(rs.getDouble("StvarnaKol"));
            art.setKolektorKol(rs.getDouble("KolektorKol"));
            art.setVpc(rs.getDouble("VPC"));
            art.setVpcSaRab(rs.getDouble("VPCSRab"));
            art.setVpcRabPor(rs.getDouble("VPCSRabPor"));
            art.setUkupniRabat(rs.getDouble("Rabat"));
            art.setDodatniRabat(rs.getDouble("PrenosRabat"));
            art.setAkcijskiRabat(rs.getDouble("AvansniRabat"));
            art.setIznos(rs.getDouble("Iznos"));
            art.setPdvIznos(rs.getDouble("PDVIznos"));
            art.setPdv(rs.getDouble("Tarifa"));
            art.setLimitKomerc(rs.getDouble("SezMinimum"));
            art.setKolicinaLager(rs.getDouble("KolicinaLager"));
            art.setSlobodno(rs.getDouble("Slobodno"));
            art.setRezervisano(rs.getDouble("Rezervisano"));
            art.setKomPak(rs.getInt("KomPoPak"));
            art.setdRab(rs.getString("DRab"));
            artikli.add(art);
        }

        stmt.clearParameters();
        stmt.close();
        rs.close();
        conn.close();
        return artikli;
    }

    /**
     * Returns the Odjeljenje values in the order the procedure yields them, including any repeats
     * or nulls it returns.
     */
    public static synchronized List<String> getOdjeljenja(long vId) throws SQLException, IOException, ClassNotFoundException {

        List<String> odjeljenja = new ArrayList<>();
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(GET_ODJELJENJA);
        stmt.setLong(1, vId);

        ResultSet rs = stmt.executeQuery();

        while (rs.next()) {
            odjeljenja.add(rs.getString("Odjeljenje"));
        }

        stmt.clearParameters();
        stmt.close();
        rs.close();
        conn.close();

        return odjeljenja;
    }

    /**
     * Combines discount fractions: the transfer discount is taken out of the total and the advance
     * discount applied on top. For rabat 0.2, prenosRabat 0.1 and avansRab 0.05 this gives 1 -
     * (0.8/0.9)*0.95 ≈ 0.1556. With prenosRabat 1 the division is by zero and yields an infinite
     * or NaN double instead of an exception.
     */
    private double getDefRab(double rabat, double prenosRabat, double avansRab) {
        return (1 - (((1 - rabat) / (1 - prenosRabat)) * (1 - avansRab)));
    }

    /**
     * Uses the same mapping as getArtikli, with Odjeljenje, BC and NapomenaD added, but reads from
     * a stored procedure. If its result lacks any label read here, the getter throws SQLException
     * and nothing is returned.
     */
    public synchronized static List<Artikl> getArtikliPregledajDok(long vid) throws SQLException, IOException, ClassNotFoundException {
        List<Artikl> artikli = new ArrayList<>();
        Connection conn = Database.getConnection(null);
        PreparedStatement stmt = null;
        stmt = conn.prepareStatement(GET_ARTIKLI_PREGLEDAJ_DOK);
        stmt.setLong(1, vid);
        ResultSet rs = stmt.executeQuery();

        while (rs.next()) {
            Artikl art = new Artikl();
            art.setVid(rs.getLong("vID"));
            art.setAutoId(rs.getLong("AutoID"));
            art.setRedniBroj(rs.getShort("RedBr"));
            art.setNaziv(rs.getString("Naziv"));
            art.setProID(rs.getString("ProID"));
            art.setJedMjere(rs.getString("JM"));
            art.setGramPoJM(rs.getDouble("GramPoJM"));
            art.setOsnovnaJM(rs.getString("JM2"));
            art.setKolicina(rs.getDouble("Kol"));
            art.setStvarnaKol(rs.getDouble("StvarnaKol"));
            art.setKolektorKol(rs.getDouble("KolektorKol"));
            art.setVpc(rs.getDouble("VPC"));
            art.setVpcSaRab(rs.getDouble("VPCSRab"));
            art.setVpcRabPor(rs.getDouble("VPCSRabPor"));
            art.setUkupniRabat(rs.getDouble("Rabat"));
            art.setDodatniRabat(rs.getDouble("PrenosRabat"));
            art.setAkcijskiRabat(rs.getDouble("AvansniRabat"));
            art.setIznos(rs.getDouble("Iznos"));
            art.setPdvIznos(rs.getDouble("PDVIznos"));
            art.setPdv(rs.getDouble("Tarifa"));
            art.setLimitKomerc(rs.getDouble("SezMinimum"));
            art.setKolicinaLager(rs.getDouble("KolicinaLager"));
            art.setSlobodno(rs.getDouble("Slobodno"));
            art.setRezervisano(rs.getDouble("Rezervisano"));
            art.setKomPak(rs.getInt("KomPoPak"));
            art.setdRab(rs.getString("DRab"));
            // NapomenaD can hold the JSON text written by UpdateDocKolektorKolicina; it is passed
            // on unparsed.
            art.setOdjeljenje(rs.getString("Odjeljenje"));
            art.setBc(rs.getString("BC"));
            art.setNapomena(rs.getString("NapomenaD"));
            artikli.add(art);
        }

        stmt.clearParameters();
        stmt.close();
        rs.close();
        conn.close();
        return artikli;
    }

}
