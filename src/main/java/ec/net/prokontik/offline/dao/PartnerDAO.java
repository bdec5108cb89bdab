/*
 * Reads and checks business partner data, mostly from a remote SQL database over JDBC and in one
 * method from the local SQLite database through DBHelper. Each JDBC method opens its own
 * connection with Database.getConnection(null), runs one or two prepared statements, maps the rows
 * into Partner, Kartica and KarticaUnos objects or plain values, and closes everything before
 * returning. Calls share no state except through App.getInstance(), where checkPartnerKredit
 * stores the computed balance and checkPartnerIos stores the open amount. Several queries take a
 * salesperson ID for which 0 selects every salesperson.
 */
package ec.net.prokontik.offline.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import ec.net.prokontik.offline.app.App;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.models.Kartica;
import ec.net.prokontik.offline.models.KarticaUnos;
import ec.net.prokontik.offline.models.Partner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class PartnerDAO 
{
    /**
     * The first parameter is the salesperson ID. When it is 0, the CASE compares Komercijalist
     * with itself, so every row with a non-null Komercijalist matches. Rows with ParID < 0 are
     * returned whatever the salesperson. A null Naziv is returned as ''.
     */
    final private static String GET_PARTNERI_SVI = "DECLARE @komID AS INT SET @komID = ? " +
                                                    "SELECT ParID, ISNULL(Naziv, '') AS Naziv, Adresa, Grad, Telefon, PostBr, Parent, Drzava, Valuta, Rabat, " +
                                                    "Mobilni, Mail, Web, Komercijalist, JIB, GrupaID, ecBit, MaxValuta, MinIznos, Kredit, GeoSirina, GeoDuzina " +
                                                    "FROM vPar WHERE Komercijalist = CASE WHEN @komID = 0 THEN Komercijalist ELSE @komID END OR ParID < 0 " +
                                                    "ORDER BY Naziv";
    /**
     * Uses the same 0-means-all salesperson filter as GET_PARTNERI_SVI, but reads the Partner
     * table and has no ParID < 0 branch.
     */
    final private static String GET_PARTNERI = "DECLARE @komID AS INT SET @komID = ? " +
                                                "SELECT * FROM Partner " +
                                                "WHERE Komercijalist = CASE WHEN @komID = 0 THEN Komercijalist ELSE @komID END " +
                                                "ORDER BY Naziv";
    /**
     * Totals debit and credit per partner name for one ParID and AnalitikaPar value. ISNULL turns
     * missing sums into 0.
     */
    final private static String GET_KARTICA = "SELECT Partner, ISNULL(SUM(Duguje),0) AS Duguje, ISNULL(SUM(Potrazuje),0) AS Potrazuje " +
                                               "FROM vNalogAll WHERE ParID = ? AND AnalitikaPar = ? GROUP BY Partner";
    
    /**
     * Builds display strings in SQL. For example, Broj 12, RBr 3 and Nalog 'IF' give "12/3/IF".
     * DokBroj joins the mark, prefix, number and suffix, using '' for missing parts. A KUF of 0 is
     * shown as ''. The currency column is the constant 'KM'.
     */
    final private static String GET_KARTICA_DETALJNO = "SELECT CAST([Broj] AS varchar(10)) + '/' + CAST(RBr AS varchar(5)) + '/' + [Nalog] AS Nalog, " +
                                                        "Datum, Dokument, ISNULL(OznakaDok,'') + ' ' + ISNULL(Prefix,'') + ISNULL(CAST(DokBroj AS varchar(50)),'') + ISNULL(Sufix,'') AS DokBroj, " +
                                                        "CASE KUF WHEN 0 THEN '' ELSE cast(KUF as varchar(50)) END KUF, " +
                                                        "DokDatum, DokValuta, KontoOrig, NazivKonta,  Partner,ParID, Grad, Telefon, Mobilni, fax, Ziro, " +
                                                        "Duguje, Potrazuje, Opis, Parent, ParentNaziv, ParDokBroj, Kurs, 'KM' Moneta, DokDPO " +
                                                        "FROM vNalogAll_Main WHERE ParID = ? and AnalitikaPar = ? " +
                                                        "ORDER BY DokDatum";
    /**
     * Renames IznosD and IznosP to Duguje and Potrazuje so the second loop in getKarticaDetaljno
     * reads them under the same names as the detailed query.
     */
    final private static String GET_GK_VIEW = "SELECT CAST([BrojDokumenta] AS varchar(10)) AS Nalog, ParID, Partner, Datum, Dokument, IznosD as Duguje, " +
                                                "IznosP as Potrazuje, Saldo FROM GKView WHERE ParID = ? ";
    final private static String GET_PARENT = "SELECT ParID, Naziv, Adresa, PostBr, Grad, Telefon FROM vPar WHERE ParID = ?";
    /**
     * Parameters are the salesperson ID and the cut-off timestamp. AND binds tighter than OR, so
     * rows with ParID < 0 are returned regardless of salesperson or edit date.
     */
    final private static String GET_LAST_EDITED = "DECLARE @komID AS INT SET @komID = ? " +
                                                  "SELECT ParID, ISNULL(Naziv, '') AS Naziv, Adresa, Grad, Telefon, PostBr, Parent, Drzava, Valuta, Rabat, " +
                                                  "Mobilni, Mail, Web, Komercijalist, JIB, GrupaID, ecBit, MaxValuta, MinIznos, Kredit, GeoSirina, GeoDuzina " +
                                                  "FROM vPar WHERE Komercijalist = CASE WHEN @komID = 0 THEN Komercijalist ELSE @komID END AND ParID IN " +
                                                  "(SELECT ParID FROM Par WHERE Komercijalist = CASE WHEN @komID = 0 THEN Komercijalist ELSE @komID END AND LastEditDate > ?) " +
                                                  "OR ParID < 0 ORDER BY Naziv";
    final private static String GET_JIB = "SELECT JIB FROM vPar WHERE ParID = ?";
    final private static String CHECK_PRAVO_IZDAVANJA_ROBE = "select dbo.ecBitTest(ecBit, 12) zabrana_izdavanja_robe from Par where ParID = ?";
    /**
     * checkPartnerArtikl tests only whether any row exists for the partner and article pair.
     */
    final private static String CHECK_PAR_ARTIKL = "SELECT ID FROM ParProZabrana WHERE parID = ? AND proID = ?";
    /**
     * Sums debit minus credit over NalogS lines with a non-zero amount on accounts whose
     * Konta.ecBit has bit 1 set. For those accounts the CASE yields the line's ParID, which is
     * compared with the parameter.
     */
    final private static String CHECK_PARTNER_KREDIT = "SELECT SUM(NS.[Duguje] - NS.[Potrazuje]) saldo " +
                                                       "FROM NalogS AS NS " +
                                                       "LEFT JOIN Konta AS K ON K.Konto = NS.Konto " +
                                                       "WHERE ABS(ISNULL(NS.[Duguje],0)) + ABS(ISNULL(NS.[Potrazuje],0)) > 0 " +
                                                       "AND K.ecBit & 1 = 1 " +
                                                       "AND CASE WHEN K.ecBit & 1 = 1 OR K.ecBit & 8 = 8 THEN NS.[ParID] ELSE 0 END = ?";
    /**
     * The inner query takes the partner's lines on accounts starting with '20' that have a
     * positive debit and a positive open amount. For each line, dd is the number of days from
     * DokValuta to today. The outer query keeps only lines with dd above the second parameter and
     * returns their largest age and summed open amount. With no lines left, the aggregates come
     * back as a single row of NULLs.
     */
    final private static String CHECK_PARTNER_IOS = "SELECT MAX(dd) valuta_dana, SUM(IOSNezatvoren) iznos_nezatvoren " +
                                                    "FROM( " +
                                                    "SELECT DokvID, parid, [DokValuta], DokDatum , IOSNezatvoren," +
                                                    "DATEDIFF(DAY,([DokValuta]),GETDATE()) dd " +
                                                    "FROM [vTabeleZaIOS] WHERE LEFT(KontoOrig,2) = '20' AND Duguje>0 " +
                                                    "AND IOSNezatvoren>0 AND ParID= ? ) a " +
                                                    "WHERE dd > ?";
    /**
     * Four positional arguments. The result rows are read through the odgovor and Opis columns.
     */
    final private static String CHECK_PARTNER_ZABRANA_IZDAVANJA = "EXEC dbo.ecPartnerZabrane ?, ?, ?, ?";
    
    /**
     * Returns 1 without a query when kred is 0. Otherwise it returns 0 only when the balance
     * strictly exceeds kred. For example, with kred 1000 a balance of 1200 gives 0, and a balance
     * of 1000 gives 1.
     */
    public static int checkPartnerKredit(int parID, double kred) throws SQLException, IOException, ClassNotFoundException
    {
        double saldo = 0;
        int result = 1;
        
        if(kred == 0)
        {
            return result;
        }
        else
        {
            Connection con = Database.getConnection(null);
            PreparedStatement ps = con.prepareStatement(CHECK_PARTNER_KREDIT);
            ps.setInt(1, parID);
            ResultSet rs = ps.executeQuery();

            // SUM always yields one row. When no lines match, the value is NULL and getDouble
            // returns 0, so saldo stays 0.
            if(rs.next())
            {
                saldo = rs.getDouble("saldo");
            }
            
            // The balance is stored before the comparison, so callers can read it whatever the
            // result.
            App.getInstance().setIznosKredit(saldo);            

            if(saldo > kred)
            {
                result = 0;
            }

            rs.close();
            ps.clearParameters();
            ps.close();
            con.close();
            
            return result;
        }        
    }
    
    /**
     * Returns 1 without a query when dana is 0. Otherwise it returns 0 when open items older than
     * dana days exist and their total exceeds ios, and 1 in every other case.
     */
    public static int checkPartnerIos(int parID, int dana, double ios) throws SQLException, IOException, ClassNotFoundException
    {
        int maxDana = 0;
        double iznosDuga = 0;
        int result = 1;
        
        if(dana == 0)
        {
            return result;
        }
        else
        {
            Connection con = Database.getConnection(null);
            PreparedStatement ps = con.prepareStatement(CHECK_PARTNER_IOS);
            ps.setInt(1, parID);
            ps.setInt(2, dana);
            ResultSet rs = ps.executeQuery();

            // The outer query keeps only items with dd > dana, so a non-NULL maxDana is always
            // above dana. With no such items, MAX is NULL, getInt gives 0, and for a positive dana
            // the first branch keeps the result at 1.
            if(rs.next())
            {
                maxDana = rs.getInt("valuta_dana");
                iznosDuga = rs.getDouble("iznos_nezatvoren");
            }            
            
                // Worked example: dana 30, oldest open item 45 days past due, total 500, ios 300.
                // Here 45 is not below 30, and 500 > 300, so the result is 0.
                if(maxDana < dana)
                {
                    result = 1;
                }
                else if(iznosDuga > ios)
                {
                    result = 0;
                }
                
            // The stored amount covers only the items past the day limit. It is set whether the
            // check passes or fails.
            App.getInstance().setIznosIOSNezatvoren(iznosDuga);
            
            rs.close();
            ps.clearParameters();
            ps.close();
            con.close();            
            return result;
        }        
    }

    /**
     * Returns 1 when at least one ParProZabrana row matches the partner ID and the article ID
     * (bound as a string), and 0 otherwise.
     */
    public static int checkPartnerArtikl(int parID, String artID) throws SQLException, IOException, ClassNotFoundException
    {
        Connection con = Database.getConnection(null);
        PreparedStatement ps = con.prepareStatement(CHECK_PAR_ARTIKL);
        ps.setInt(1, parID);
        ps.setString(2, artID);
        ResultSet rs = ps.executeQuery();
        
        int result;
        if(rs.next())
        {
            result = 1;
        }
        else
        {
            result = 0;
        }
        
        rs.close();
        ps.clearParameters();
        ps.close();
        con.close();
        
        return result;
    }
    
    /**
     * Returns a flat list holding two entries per procedure row: odgovor at even indexes and Opis
     * at the following odd index. The list is empty when the procedure returns no rows.
     */
    public static List<String> checkPartnerZabranaIzdavanja(int parID, int mID, String dtID, int danaValuta) throws SQLException, IOException, ClassNotFoundException
    {
        List<String> lista = new ArrayList<>();
        
        Connection con = Database.getConnection(null);
        PreparedStatement ps = con.prepareStatement(CHECK_PARTNER_ZABRANA_IZDAVANJA);
        ps.setInt(1, parID); // sifra partnera
        ps.setInt(2, mID); // magacin
        ps.setString(3, dtID); // vrsta dokumenta
        ps.setInt(4, 1);
        
        ResultSet rs = ps.executeQuery();
        
        while(rs.next())
        {
            lista.add(rs.getString("odgovor"));
            lista.add(rs.getString("Opis"));
        }
        rs.close();
        ps.clearParameters();
        ps.close();
        con.close();
        return lista;
    }
	
    /**
     * date is in epoch milliseconds and is bound as a Timestamp. The result holds the
     * salesperson's partners edited after that instant plus all partners with ParID < 0, mapped
     * the same way as in getSviPartneri.
     */
    public static List<Partner> getLastEditedPartners(int comID, long date) throws FileNotFoundException, NullPointerException, SQLException, ClassNotFoundException, IOException
    {
        ArrayList<Partner> mPartneri = new ArrayList<>();
        Connection con = Database.getConnection(null);
        
        PreparedStatement ps = con.prepareStatement(GET_LAST_EDITED);
        ps.setInt(1, comID);
        ps.setTimestamp(2, new Timestamp(date));
        ResultSet rs = ps.executeQuery();
        
        while(rs.next())
        {
            Partner p = new Partner();
            p.setParent(rs.getInt("Parent"));
            p.setId(rs.getInt("ParID"));
            p.setNaziv(rs.getString("Naziv"));
            p.setAdresa(rs.getString("Adresa"));
            p.setGrad(rs.getString("Grad"));
            p.setTelefon(rs.getString("Telefon"));
            p.setPostBroj(rs.getString("PostBr"));
            p.setDrzava(rs.getString("Drzava"));
            p.setValuta(rs.getInt("Valuta"));
            p.setRabat(rs.getDouble("Rabat"));
            p.setMobilni(rs.getString("Mobilni"));
            p.setMail(rs.getString("Mail"));
            p.setWeb(rs.getString("Web"));
            p.setKomercijalist(rs.getInt("Komercijalist"));
            p.setJib(rs.getString("JIB"));
            p.setGrupaId(rs.getString("GrupaID"));
            p.setEcBit(rs.getLong("ecBit"));
            // The labels maxValuta and minIznos differ in case from MaxValuta and MinIznos in the
            // query. JDBC resolves column labels without regard to case.
            p.setMaxValuta(rs.getInt("maxValuta"));
            p.setMinIznos(rs.getDouble("minIznos"));
            p.setKreditPar(rs.getDouble("Kredit"));
            p.setGeoDuzina(rs.getDouble("GeoDuzina"));
            p.setGeoSirina(rs.getDouble("GeoSirina"));
            
            mPartneri.add(p);
        }        
        ps.clearParameters();
        ps.close();
        rs.close();
        con.close();
        
        return mPartneri;
    }
    
    /**
     * Looks up the parent partner, whose ParID is parID, or returns null when there is none.
     */
    public static Partner getParent(int parID) throws FileNotFoundException, NullPointerException, SQLException, ClassNotFoundException, IOException
    {
        Partner parent = null;
        Connection con = Database.getConnection(null);
        
        PreparedStatement ps = con.prepareStatement(GET_PARENT);
        ps.setInt(1, parID);
        ResultSet rs = ps.executeQuery();
        
        // Only the first matching row is mapped. Fields not selected by GET_PARENT keep the
        // defaults of a new Partner.
        if(rs.next())
        {
            parent = new Partner();
            parent.setId(rs.getInt("ParID"));
            parent.setNaziv(rs.getString("Naziv"));
            parent.setAdresa(rs.getString("Adresa"));
            parent.setPostBroj(rs.getString("PostBr"));
            parent.setGrad(rs.getString("Grad"));
            parent.setTelefon(rs.getString("Telefon"));
        }
        
        ps.clearParameters();
        ps.close();
        rs.close();
        con.close();
        
        return parent;
    }
    
    /**
     * Returns "" when no row matches. When the JIB column is SQL NULL, getString returns null.
     */
    public static String getJib(int parID) throws FileNotFoundException, NullPointerException, SQLException, ClassNotFoundException, IOException
    {
        String jib = "";
        Connection con = Database.getConnection(null);
        
        PreparedStatement ps = con.prepareStatement(GET_JIB);
        ps.setInt(1, parID);
        ResultSet rs = ps.executeQuery();
        
        if(rs.next())
        {
            jib = rs.getString("JIB");
        }
        
        ps.clearParameters();
        ps.close();
        rs.close();
        con.close();
        
        return jib;
    }
    
    /**
     * Reads the JIB from the local SQLite Partner table. It returns the value from the last row
     * read, or "" when no row matches. A SQLiteException is printed, and whatever jib holds at
     * that point is returned.
     */
    public static String getJibOff(DBHelper dbHelper, int parID)
    {
        String jib = "";
        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
	Cursor kursor = db.rawQuery("SELECT JIB FROM Partner WHERE ParID=" + parID, null);

	try
        {
            // The transaction is marked successful only once a row is read. With no rows,
            // endTransaction rolls it back, which discards nothing because only reads take place.
            db.beginTransaction();

            while(kursor.moveToNext())
            {
                jib = kursor.getString(0);
                db.setTransactionSuccessful();
            }
    	}
        catch(SQLiteException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // The finally block closes the cursor, ends the transaction and closes the database on
            // both the normal and the exception path.
            kursor.close();
            db.endTransaction();
            db.close();
        }
        
        return jib;
    }
    
    /**
     * Maps every row of GET_PARTNERI_SVI, including the credit, ecBit and coordinate fields. With
     * comID 0 it returns all partners.
     */
    public static List<Partner> getSviPartneri(int comID) throws SQLException, IOException, ClassNotFoundException
    {
        ArrayList<Partner> mPartneri = new ArrayList<>();
        Connection con = Database.getConnection(null);
        
        PreparedStatement ps = con.prepareStatement(GET_PARTNERI_SVI);
        ps.setInt(1, comID);
        ResultSet rs = ps.executeQuery();
        
        while(rs.next())
        {
            Partner p = new Partner();
            p.setParent(rs.getInt("Parent"));
            p.setId(rs.getInt("ParID"));
            p.setNaziv(rs.getString("Naziv"));
            p.setAdresa(rs.getString("Adresa"));
            p.setGrad(rs.getString("Grad"));
            p.setTelefon(rs.getString("Telefon"));
            p.setPostBroj(rs.getString("PostBr"));
            p.setDrzava(rs.getString("Drzava"));
            p.setValuta(rs.getInt("Valuta"));
            p.setRabat(rs.getDouble("Rabat"));
            p.setMobilni(rs.getString("Mobilni"));
            p.setMail(rs.getString("Mail"));
            p.setWeb(rs.getString("Web"));
            p.setKomercijalist(rs.getInt("Komercijalist"));
            p.setJib(rs.getString("JIB"));
            p.setGrupaId(rs.getString("GrupaID"));
            p.setEcBit(rs.getLong("ecBit"));
            p.setMaxValuta(rs.getInt("maxValuta"));
            p.setMinIznos(rs.getDouble("minIznos"));
            p.setKreditPar(rs.getDouble("Kredit"));
            p.setGeoDuzina(rs.getDouble("GeoDuzina"));
            p.setGeoSirina(rs.getDouble("GeoSirina"));
            
            mPartneri.add(p);
        }
        
        ps.clearParameters();
        ps.close();
        rs.close();
        con.close();
        
        return mPartneri;
    }
    
    /**
     * Synchronized on the class, so it never runs at the same time as getKartica. The card lists
     * the detailed ledger rows in DokDatum order, followed by the GKView rows. Each entry's saldo
     * is its own debit minus credit, not a running total.
     */
    public synchronized static Kartica getKarticaDetaljno(int parID, int komID)throws SQLException, IOException, ClassNotFoundException
    {
        Kartica kartica = new Kartica();
        KarticaUnos unos = null;
        Connection con = Database.getConnection(null);
        PreparedStatement ps = con.prepareStatement(GET_KARTICA_DETALJNO);
        ps.setInt(1, parID);
        ps.setInt(2, komID);
        
        ResultSet rs = ps.executeQuery();
        
        while(rs.next())
        {            
            // unos is null only before the first row, so the partner ID and name are set once.
            // With no detailed rows they stay unset, even if GKView rows follow.
            if(unos == null)
            {
                kartica.setParID(parID);
	        kartica.setPartner(rs.getString("Partner"));
            }
            
            unos = new KarticaUnos();
            unos.setNalog(rs.getString("Nalog"));
            // Datum, DokDatum and DokValuta are each converted from java.sql.Date to
            // java.util.Date. These columns are expected to be non-null.
            unos.setDatum(new java.util.Date(rs.getDate("Datum").getTime()));
            unos.setDokument(rs.getString("Dokument"));
            unos.setDokBroj(rs.getString("DokBroj"));
            unos.setKuf(rs.getString("KUF"));
            unos.setDokDatum(new java.util.Date(rs.getDate("DokDatum").getTime()));
            unos.setDokValuta(new java.util.Date(rs.getDate("DokValuta").getTime()));
            unos.setKontoOrig(rs.getString("KontoOrig"));
            unos.setNazivKonta(rs.getString("NazivKonta"));
            unos.setGrad(rs.getString("Grad"));
            unos.setTelefon(rs.getString("Telefon"));
            unos.setMobilni(rs.getString("Mobilni"));
            unos.setFax(rs.getString("fax"));
            unos.setZiro(rs.getString("Ziro"));
            unos.setDuguje(rs.getDouble("Duguje"));
            unos.setPotrazuje(rs.getDouble("Potrazuje"));
            unos.setOpis(rs.getString("Opis"));
            // For example, Duguje 150 and Potrazuje 40 give a saldo of 110.
            unos.setSaldo(unos.getDuguje() - unos.getPotrazuje());
            
            kartica.getStavkeKartice().add(unos);
        }
        
        // The first statement and result set are closed before the GKView query; the second pair
        // and the connection are closed before returning.
        rs.close();
        ps.clearParameters();
        ps.close();
        ps = con.prepareStatement(GET_GK_VIEW);
        ps.setInt(1, parID);
        rs = ps.executeQuery();
        
        while(rs.next())
        {
            // GKView entries fill only Nalog, the date (stored as DokDatum), Dokument and the
            // amounts. The view's own Saldo column is not read, and saldo is recomputed from the
            // amounts.
            unos = new KarticaUnos();
            unos.setNalog(rs.getString("Nalog"));
            unos.setDokDatum(new java.util.Date(rs.getDate("Datum").getTime()));
            unos.setDokument(rs.getString("Dokument"));            
            unos.setDuguje(rs.getDouble("Duguje"));
            unos.setPotrazuje(rs.getDouble("Potrazuje"));
            unos.setSaldo(unos.getDuguje() - unos.getPotrazuje());

            kartica.getStavkeKartice().add(unos);
        }
        
        rs.close();
        ps.clearParameters();
        ps.close();
        con.close();
        
        return kartica;
    }
    
    /**
     * Returns the totals card with AnalitikaPar bound as 1. When no row matches, the Kartica keeps
     * its defaults. If several partner names share the ParID, only the first group is used. For
     * example, Duguje 1000 and Potrazuje 250 give a saldo of 750.
     */
    public synchronized static Kartica getKartica(int parID, int komID) throws SQLException, IOException, ClassNotFoundException
    {
        Connection con = Database.getConnection(null);
        PreparedStatement ps = con.prepareStatement(GET_KARTICA);
        ps.setInt(1, parID);
        ps.setInt(2, 1);
        
        ResultSet rs = ps.executeQuery();
        Kartica kartica = new Kartica();
        
        if(rs.next())
        {
	    kartica.setParID(parID);
	    kartica.setPartner(rs.getString("Partner"));
            double duguje = rs.getDouble("Duguje");
            double potrazuje = rs.getDouble("Potrazuje");
            
            kartica.setDuguje(duguje);
            kartica.setPotrazuje(potrazuje);
            kartica.setSaldo(duguje - potrazuje);
	}
                
        ps.clearParameters();
        ps.close();
        rs.close();
        con.close();
        
        return kartica;        
    }
    
    /**
     * Reads the Partner table but maps only the contact fields, Valuta, Rabat, JIB and Parent.
     * Salesperson, ecBit, credit and coordinate fields keep the defaults of a new Partner.
     */
    public static ArrayList<Partner> getPartneri(int comID) throws SQLException, IOException, ClassNotFoundException
    {
       ArrayList<Partner> mPartneri = new ArrayList<>();
       Connection con = Database.getConnection(null);       
       
       PreparedStatement ps = con.prepareStatement(GET_PARTNERI);
       ps.setInt(1, comID);
       ResultSet rs = ps.executeQuery();       
       
       while(rs.next())
       {
            Partner p = new Partner();
            
            p.setParent(rs.getInt("Parent"));
            p.setId(rs.getInt("ParID"));
            p.setNaziv(rs.getString("Naziv"));
            p.setAdresa(rs.getString("Adresa"));
            p.setGrad(rs.getString("Grad"));
            p.setTelefon(rs.getString("Telefon"));
            p.setPostBroj(rs.getString("PostBr"));
            p.setDrzava(rs.getString("Drzava"));
            p.setValuta(rs.getInt("Valuta"));
            p.setRabat(rs.getDouble("Rabat"));
            p.setMobilni(rs.getString("Mobilni"));
            p.setMail(rs.getString("Mail"));
            p.setWeb(rs.getString("Web"));
            p.setJib(rs.getString("JIB"));
            
            mPartneri.add(p);
       }
       
       ps.clearParameters();
       ps.close();
       rs.close();
       con.close();
       
       return mPartneri;
    }
}
