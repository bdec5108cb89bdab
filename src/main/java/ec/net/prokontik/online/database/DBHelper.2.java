package ec.net.prokontik.online.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * Database helper: creates and drops the local SQLite schema (tables and the vRegistar view).
 */
public class DBHelper extends SQLiteOpenHelper {
    private int verzija;
    private boolean fullSync;

    private static final String WEB = "Web";

    private static final String VRIJEDNOST = "Vrijednost";
    private static final String VRSTA = "Vrsta";
    private static final String VRSTA_ID = "VrstaID";
    private static final String VRSTA_MAG = "VrstaMag";
    private static final String V_ID = "vID";

    private static final String ZEMLJA_POREKLA = "ZemljaPorekla";

    private static int nudiRabat;
    private static int nudiRabatnuGrupu;
    private static int nudiProdajnu;

    /**
     * Uses the database file "Prokontik.db"; novaVerzija is passed to SQLiteOpenHelper as the
     * schema version, and full is kept in fullSync.
     */
    public DBHelper(Context context, int novaVerzija, boolean full) {
        super(context, "Prokontik.db", null, novaVerzija);
        this.fullSync = full;
        this.verzija = novaVerzija;
        System.out.println("INSTANCIRAM NOVI OBJEKAT DB HELPERA... VERZIJA " + this.verzija+", FULL: "+full);
    }

    /**
     * Creates every table plus the vRegistar view on the helper's writable database. These are
     * plain CREATE statements without IF NOT EXISTS, except Sinhro and UserDoc, so running this on
     * a database that already has the schema throws; call dropAllTables first.
     */
    public static void createAllTables(DBHelper dbHelper){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.execSQL("create table Partner (ParID integer primary key, " +
                "Naziv nvarchar(200), " +
                "Adresa nvarchar(50), " +
                "PostBr varchar(5), " +
                "Valuta smallint, " +
                "Komercijalist int, " +
                "Telefon varchar(50), " +
                "Grad nvarchar(50), " +
                "Mail varchar(50), " +
                "Web varchar(250), " +
                "Parent integer, " +
                "Drzava nvarchar(50), " +
                "Mobilni varchar(50), " +
                "Rabat numeric(18, 9), " +
                "JIB varchar(20), " +
                "GrupaID varchar(5), " +
                "maxValuta int, " +
                "minIznos numeric(18, 9), " +
                "Kredit numeric(18, 9), " +
                "ecBit bigint," +
                "GeoSirina real, " +
                "GeoDuzina real);");
        // Registar keys on (ProID, mID), so each article has one row per warehouse; the Find
        // column has no type.
        db.execSQL("create table Registar (ProID nvarchar(50) , mID integer, Kol numeric(18, 9), Grupa nvarchar(50), Podgrupa nvarchar(50), PodPodgrupa nvarchar(50), Nabavna numeric(18, 9), Realna numeric(18, 9), Cena numeric(18, 9), CSaPor numeric(18, 9), Tarifa numeric(18, 9), JM varchar(5), Naziv nvarchar(2001), Find, SezMinimum numeric(18, 9), KomPoPak integer, Proizvodjac integer, TipArtikla integer, CONSTRAINT pk_Registar PRIMARY KEY (ProID, mID));");
        db.execSQL("create table Grupa (AutoID integer primary key, " +
                "ParentID integer, " +
                "Naziv nvarchar(50));");

        // LastEditDate and CreationDate are bigint but default to an empty string, so rows
        // inserted without them hold '' rather than a number.
        db.execSQL("CREATE TABLE Reg (ProID nvarchar(50), " +
                "Naziv nvarchar(2001), " +
                "JM nvarchar(5), " +
                "Sinonima nvarchar(50), " +
                "KratkiOpis nvarchar(50), " +
                "Grupa nvarchar(50), " +
                "Podgrupa nvarchar(50), " +
                "PodPodgrupa nvarchar(50), " +
                "Proizvodjac integer, " +
                "DobID integer, " +
                "SifraDob nvarchar(50), " +
                "TipArtikla integer, " +
                "Opis nvarchar(500), " +
                "SlikaPath nvarchar(250), " +
                "Uslo numeric(18,9), " +
                "Izaslo numeric(18,9), " +
                "ecOsobine integer, " +
                "Aktivan integer, " +
                "KataloskiBroj nvarchar(50), " +
                "Tarifa nvarchar(5), " +
                "Carina numeric(18,9), " +
                "Akciza numeric(18,9), " +
                "Pakovanje nvarchar(50), " + // velicina pakovanja (TEKST)
                "Dimenzija nvarchar(50), " +
                "Omjer numeric(9,3), " +
                "Garancija nvarchar(50), " +
                "GrupaAID integer, " +
                "CenaDob numeric(9,5), " +
                "BC nvarchar(500), " + // barcodes
                "AutoID integer, " +
                "CenaFizicka numeric(18,9), " +
                "CenaPravna numeric(18,9), " +
                "CenaPravnaPos numeric(18,9), " +
                "LastEditDate bigint DEFAULT '', " +
                "CreationDate bigint DEFAULT '', " +
                "Find, " +
                "CONSTRAINT pk_Reg PRIMARY KEY (ProID));");
        db.execSQL("CREATE TABLE RegExtra (ProID nvarchar(50), " +
                "ecBit integer, " +
                "StraniNaziv nvarchar(255), " +
                "ZemljaPorekla nvarchar(5), " +
                "MjestoUSkl nvarchar(100), " +
                "Sezona integer, " +
                "Akcija integer, " +
                "ExtraRab integer, " +
                "Marka varchar(20), " +
                "Reklamacija nvarchar(250), " +
                "OEM1 nvarchar(100), " +
                "OEM2 nvarchar(100), " +
                "InvBr numeric(18,9), " +
                "TarBr nvarchar(50), " +
                "MPC numeric(18,9), " +
                "GramPoJM numeric(18,9), " +
                "Cm3 numeric(18,9), " +
                "KomPoPak integer, " +
                "PakPoPal integer, " +
                "SezMinimum numeric(18,9), " +
                "SezOptimum numeric(18,9), " +
                "CarinskoNaziv nvarchar(255), " +
                "BrandID integer, " +
                "ProIDAmb nvarchar(50), " +
                "mIDs nvarchar(100), " +
                "OsnovnaJM varchar(5));");

        // IF NOT EXISTS lets this statement succeed even when Sinhro is already present.
        db.execSQL("create table IF NOT EXISTS Sinhro (ID integer primary key autoincrement, " +
                "Datum BIGINT);");

        // vID is generated locally by autoincrement; serverVID holds the server's ID for the same
        // document.
        db.execSQL("create table UI (vID integer primary key autoincrement, " +
                "RAS bigint, " +
                "mID int, " +
                "PrefBrSuf nvarchar(50), " +
                "Datum bigint, " +
                "dtID varchar(5), " +
                "Valuta smallint, " +
                "DatumValute bigint, " +
                "PlacanjeNaziv nvarchar(250), " +
                "Napomena ntext, " +
                "ParDokBroj nvarchar(500), " +
                "ParID int, " +
                "Predznak smallint, " +
                "Rezervacija bigint, " +
                "Partner nvarchar(200), " +
                "Iznos numeric(18, 9), " +
                "StanjeID varchar(5), " +
                "Vozac int, " +
                "VozacNaziv nvarchar(100), " +
                "IzdaoNaziv nvarchar(100), " +
                "Komercijalist int, " +
                "vIDStorno int, " +
                "serverVID integer, " + // vID na serveru PROKONTIK
                "Proknjizen integer, " + // da li je dokument proknjizen
                "Knjizenje bigint, " +
                "DokBit bigint, " + // DokBit atribut
                "Izdao int, " + // ID radnika koji je izdao
                "PlacanjeID short, " +
                "Isporuka bigint);"); // vrijeme isporuke

        // Stock and prices are per article per warehouse, keyed by (ProID, mID); vRegistar joins
        // on both fields.
        db.execSQL("create table Pro (ProID nvarchar(50), " +
                "mID integer, " +
                "Kol numeric(18, 9), " +
                "Cena numeric(18, 9), " +
                "CSaPor numeric(18, 9), " +
                "Fakturna numeric(18, 9), " +
                "Rezervisano numeric(18, 9), " +
                "Slobodno numeric(18, 9), " +
                "Narudzba numeric(18, 9), " +
                "Porudzba numeric(18, 9), " +
                "Reklamirano numeric(18, 9), " +
                "Revers numeric(18, 9), " +
                "Servis numeric(18, 9), " +
                "LastEditDate bigint, " +
                "CreationDate bigint, " +
                "Nabavna numeric(18,9), " +
                "Realna numeric(18,9), " +
                "Ulaz numeric(18,9), " +
                "Izlaz numeric(18,9), " +
                "Koef numeric(18,9), " +
                "Minimum numeric(18,9), " +
                "Optimum numeric(18,9), " +
                "Maximum numeric(18,9), " +
                "SezMin numeric(18,9), " +
                "SezOpt numeric(18,9), " +
                "CONSTRAINT pk_ProID PRIMARY KEY (ProID, mID));");
        db.execSQL("create table Firma (fID smallint primary key, " +
                "Naziv nvarchar(50), " +
                "Adresa nvarchar(50), " +
                "PostBroj varchar(5), " +
                "Telefon varchar(50), " +
                "Grad nvarchar(250));");
        db.execSQL("create table Magacin (mID int primary key, " +
                "Naziv nvarchar(50), " +
                "KratkiNaziv nvarchar(50), " +
                "Tip int, " +
                "Godina smallint, " +
                "Baza varchar(50), " +
                "VrstaMag smallint" +
                ");");
        db.execSQL("create table UI_detalj (AutoID integer primary key autoincrement, " +
                "vID int, " +
                "RedBr int, " +
                "ProID nvarchar(50), " +
                "Kol numeric(18, 9), " +
                "Cena numeric(18, 9), " +
                "VPCSRab numeric(18, 9), " +
                "VPCSRabPor numeric(18, 9), " +
                "CSaPor numeric(18, 9), " +
                "Rabat numeric(18, 9), " +
                "Tarifa varchar(5), " +
                "Koef numeric(18, 9), " +
                "Realna numeric(18, 9), " +
                "Fakturna numeric(18, 9), " +
                "Porez numeric(18, 9), " +
                "Naziv nvarchar(2000), " +
                "PrenosRabat numeric(18, 9), " +
                "AvansniRabat numeric(18, 9), " +
                "Iznos numeric(18, 9), " +
                "PDVIznos numeric(18, 9), " +
                "DRab numeric(18, 9), " +
                "Slobodno numeric(18, 9), " +
                "Rezervisano numeric(18, 9), " +
                "RabatFak numeric(18, 9));");
        db.execSQL("create table Radnik (MagID int, " +
                "MagNaziv nvarchar(50), " +
                "RadnikID int, " +
                "ImePrezime nvarchar(100), " +
                "userUI varchar(100), " +
                "MagaciniVidiStanje nvarchar(100), " +
                "KomParID int, " +
                "Rezervacija bit, " +
                "username varchar(50), " +
                "email varchar(100), " +
                "sendmailto varchar(1000), " +
                "sendmailcc varchar(1000), " +
                "sendmailbcc varchar(1000), " +
                "hashlozinka nvarchar(200), " +
                "UserGUID uniqueidentifier, " +
                "ExtraecBit int, " +
                "NeVidiKkolicine bit, " +
                "NeVidiRezervacije bit, " +
                "NeMijenjaOsnovni bit, "+
                "NeMijenjaDodatni bit, "+
                "NeMijenjaAvansni bit, "+
                "NeDozvoliMinus bit, "+
                "NeVidiRacunTotal bit, "+
                "NeVidiSaldo bit, " +
                "VidiSveDokumente bit, " +
                " Lozinka nvarchar(50)) ");
        db.execSQL("create table DokTip (dtID varchar(5) primary key, Naziv nvarchar(50), Kartice bit, ecBit bigint);");

        // RegSif is a code list keyed by (dtID, ID); vRegistar looks up names in it using fixed
        // dtID values.
        db.execSQL("create table RegSif (dtID varchar(5), " +
                                        "ID varchar(5), " +
                                        "Naziv nvarchar(250), " +
                                        "Vrijednost numeric(18,9), " +
                                        "vID3 varchar(5), " +
                                        "vID varchar(5) , CONSTRAINT pk_RegSif PRIMARY KEY (dtID, ID));");

        db.execSQL("create table EcINI (Modul nvarchar(50), Kljuc nvarchar(50), Vrijednost nvarchar(50), Opis nvarchar(255) ,CONSTRAINT pk_EcINI PRIMARY KEY (Modul, Kljuc));");
        db.execSQL("create table RadnikMain (RadnikID integer primary key, JMBG varchar(13), Naziv nvarchar(100), ecBit int);");
        db.execSQL("create table Rezerv (ProID nvarchar(50), Dok nvarchar(50), BrDok varchar(25), Datum BIGINT, Naziv nvarchar(200), Cena numeric(18, 9), Rabat numeric(18, 9), VPCSRab numeric(18, 9), Kol numeric(18, 9), Mag nvarchar(50), Napomena ntext);");

        // ParID here is varchar, while Partner.ParID is an integer.
        db.execSQL("create table Rabati (AutoID integer primary key autoincrement, " +
                "TipPartnera int, " +
                "ParID varchar(50), " +
                "Vrsta varchar(5), " +
                "VrstaID nvarchar(50), " +
                "Rabat1 numeric(18, 9), " +
                "Rabat2 numeric(18, 9), " +
                "Rabat3 numeric(18, 9), " +
                "Marza1 numeric(18, 9), " +
                "Marza2 numeric(18, 9), " +
                "Marza3 numeric(18, 9));");
        db.execSQL("create table ecMagacin (mID integer primary key, ecBit2 integer, BazaSys varchar(50));");
        // The view is created after Reg, Magacin, Pro, RegSif, RegExtra and Grupa exist.
        db.execSQL(VREGISTAR);

        db.execSQL("CREATE TABLE Akcija (" +
                "AutoID integer primary key, " +
                "Naziv nvarchar(50), " +
                "Opis nvarchar(50), " +
                "DatOd bigint, " +
                "DatDo bigint)");

        db.execSQL("CREATE TABLE AkcijaDetalj ( " +
                "AutoID integer primary key, " +
                "vID integer, " +
                "RBr integer, " +
                "TipPartnera integer, " +
                "ParID varchar(50), " +
                "Vrsta varchar(5), " +
                "VrstaID nvarchar(50), " +
                "Rabat1 numeric(18,9), " +
                "Kol integer)");

        db.execSQL("CREATE TABLE IF NOT EXISTS UserDoc ( dtID varchar(10) )");
    }

    /**
     * The view yields one row per article per warehouse with Tip below 2, because Reg is cross
     * joined with that filtered Magacin; an article with no Pro row for a warehouse still appears,
     * with stock and price columns forced to 0 by IFNULL and ImaUPro set to 'Nema'.
     */
    private static final String VREGISTAR = "create view vRegistar AS SELECT M.mID*100000 + Reg.AutoID ID, M.mID," +
            "M.Naziv as Mag,Reg.ProID, Reg.Naziv, RTRIM(Reg.Naziv) + RTRIM(Reg.ProID) as NazivID," +
            "Reg.JM as SifraJM,SifJM.Naziv as JM,Reg.Sinonima,Reg.KratkiOpis,IFNULL(Reg.Grupa, '') as Grupa," +
            "IFNULL(Reg.PodGrupa, '') as PodGrupa,IFNULL(Reg.PodPodGrupa, '') as PodPodGrupa,Reg.Proizvodjac," +
            "Reg.DobID,Reg.SifraDob,Reg.TipArtikla,Reg.Opis,Reg.SlikaPath,Reg.Uslo,Reg.Izaslo,Reg.Pakovanje,Reg.Dimenzija," +
            "IFNULL(Pro.Kol,0) Kol,IFNULL(Pro.Nabavna,0) Nabavna,IFNULL(Pro.Realna,0) as Realna,IFNULL(Pro.Koef,0) Koef," +
            "IFNULL(Pro.Cena,0) Cena,IFNULL(Pro.CSaPor,0) CSaPor,IFNULL(Pro.Ulaz,0) Ulaz,IFNULL(Pro.Izlaz,0) Izlaz," +
            "IFNULL(Reg.Tarifa,0) as TarifBroj,IFNULL(Sifarnik.Vrijednost,0) AS Tarifa,Reg.Find as Find, IFNULL(Reg.Carina,0) Carina," +
            "IFNULL(Reg.Akciza,0) Akciza," +
            "CASE when realna  > 0 THEN cena / realna - 1 ELSE 0 END as marza," +
            "CASE WHEN cena > 0 THEN cena / 1 - (realna / cena) ELSE 0 END as MaxRabat," +
            "case when reg.aktivan & 1 > 0 then 1 else 0 end as Aktivan," +
            "case when reg.aktivan & 2 > 0 then 1 else 0 end as Internet," +
            "case when reg.aktivan & 4 > 0 then 1 else 0 end as Vaga," +
            "case when reg.aktivan & 8 > 0 then 1 else 0 end as Marziran," +
            "case when reg.aktivan & 16 > 0 then 1 else 0 end as AutoObrUsluge," +
            "Reg.KataloskiBroj,Reg.ecOsobine," +
            "CASE WHEN IFNULL(Pro.ProID, '') = '' THEN 'Nema' ELSE 'Ima' END as ImaUPro," +
            "CASE WHEN Pro.Koef <> 0 THEN Pro.Nabavna / Pro.Koef ELSE Pro.Nabavna END as Fakturna," +
            "IFNULL(Reg.Omjer,1) Omjer" +
            " ," +
            "IFNULL(Pro.CSaPor,0) * IFNULL(Reg.Omjer,1) as COmjer," +
            "IFNULL(Pro.Minimum, 0) as Minimum,IFNULL(Pro.Optimum, 0) as Optimum,IFNULL(Pro.Maximum, 0) as Maximum," +
            "GrupaAID, CenaDob, BC, IFNULL(MPC, 0) MPC," +
            "RE.ecBit, RE.StraniNaziv, RE.ZemljaPorekla, SifDr.Naziv ZemljaPoreklaNaziv, RE.MjestoUSkl," +
            "RE.Marka, RE.Reklamacija, IFNULL(RE.OEM1,'') OEM1, RE.OEM2, RE.mIDs," +
            "RE.InvBr, RE.TarBr, RE.GramPoJM, RE.Cm3, RE.KomPoPak, RE.PakPoPal, RE.ProIDAmb," +
            "RE.Akcija, '' AkcNaziv, '' AkcOpis, 0 AkcDatOd, 0 AkcDatDo," +
            "RE.Sezona, '' SezNaziv, '' SezOpis, 0 SezDatOd, 0 SezDatDo, PRO.SezMin AS SezMinimum,  PRO.SezOpt AS SezOptimum," +
            "RE.ExtraRab, '' RabNaziv, 0 Kol1, 0 Kol2, 0 Kol3, 0 Rab1, 0 Rab2, 0 Rab3," +
            "RE.CarinskoNaziv, '' BrendNaziv, IFNULL(Reg.CenaFizicka, 0) CenaFizicka, IFNULL(Reg.CenaPravna, 0) CenaPravna," +
            "IFNULL(Reg.CenaPravnaPos, 0) CenaPravnaPos, '0' Alkohol, G.Naziv GrupaNaziv, RE.OsnovnaJM, OJM.Naziv as OJM " +
            "FROM Reg " +
            "CROSS JOIN (SELECT mID,Naziv,Tip FROM [Magacin] WHERE Tip < 2) M " +
            "LEFT JOIN Pro ON Pro.ProID = Reg.ProID AND M.mID = Pro.mID " +
            "LEFT OUTER JOIN RegSif Sifarnik " +
            " ON Sifarnik.dtID = '10409' AND Sifarnik.ID = Reg.Tarifa " +
            "LEFT OUTER JOIN RegSif SifJM " +
            " ON SifJM.dtID = '10428' AND SifJM.ID = Reg.JM " +
            "LEFT OUTER JOIN RegExtra RE ON RE.ProID = Reg.ProID " +
            "LEFT OUTER JOIN RegSif SifDr " +
            " ON SifDr.dtID = '10401' AND SifDr.ID = RE.[ZemljaPorekla] " +
            "LEFT OUTER JOIN Grupa G ON Reg.Grupa = G.AutoID " +
            "LEFT OUTER JOIN RegSif OJM " +
            " ON OJM.dtID = '10428' AND OJM.ID = RE.OsnovnaJM";

    /**
     * Drops every object that createAllTables makes; IF EXISTS means missing objects are skipped,
     * so this also works on an empty database.
     */
    public static void dropAllTables(DBHelper dbHelper){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.execSQL("DROP TABLE IF EXISTS Partner");
        db.execSQL("DROP TABLE IF EXISTS Registar");
        db.execSQL("DROP TABLE IF EXISTS Sinhro");
        db.execSQL("DROP TABLE IF EXISTS Reg");
        db.execSQL("DROP TABLE IF EXISTS RegExtra");
        db.execSQL("DROP TABLE IF EXISTS Grupa");
        db.execSQL("DROP TABLE IF EXISTS UI");
        db.execSQL("DROP TABLE IF EXISTS Pro");
        db.execSQL("DROP TABLE IF EXISTS Firma");
        db.execSQL("DROP TABLE IF EXISTS Magacin");
        db.execSQL("DROP TABLE IF EXISTS UI_detalj");
        db.execSQL("DROP TABLE IF EXISTS Radnik");
        db.execSQL("DROP TABLE IF EXISTS DokTip");
        db.execSQL("DROP TABLE IF EXISTS RegSif");
        db.execSQL("DROP TABLE IF EXISTS EcINI");
        db.execSQL("DROP TABLE IF EXISTS RadnikMain");
        db.execSQL("DROP TABLE IF EXISTS Rezerv");
        db.execSQL("DROP TABLE IF EXISTS Rabati");
        db.execSQL("DROP TABLE IF EXISTS ecMagacin");
        // Dropping the view after its base tables works in SQLite, because a view is not checked
        // against its tables when they are dropped.
        db.execSQL("DROP VIEW IF EXISTS vRegistar");
        db.execSQL("DROP TABLE IF EXISTS Akcija");
        db.execSQL("DROP TABLE IF EXISTS AkcijaDetalj");
        db.execSQL("DROP TABLE IF EXISTS UserDoc");
    }
}
