package ec.net.prokontik.online.database;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the database file name, the table and column names, and the CREATE statements for the
 * local SQLite store. Several constants share one column name, so when renaming a column, search
 * by the string value and not only by the constant.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * This is the file name SQLiteOpenHelper opens. Changing it makes the app start on a new,
     * empty file and leaves the old one in place.
     */
    private static final String DATABASE_NAME = "Prokontik.db";

    private static final String TABLE_NAME_ARTIKLI = "Registar";
    private static final String TABLE_NAME_PARTNERI = "Partner";
    /**
     * Holds the sync timestamps. CREATE_SINHRO is the only table here named by this role rather
     * than by its contents.
     */
    private static final String TABLE_NAME_VERSION = "Sinhro";
    private static final String TABLE_NAME_DOK_TIP = "DokTip";
    /**
     * EcINI is a key/value settings table keyed by (Modul, Kljuc). KLJUC and MODUL are its key
     * columns.
     */
    private static final String TABLE_NAME_EC_INI = "EcINI";
    private static final String TABLE_NAME_RABATI = "Rabati";
    private static final String TABLE_NAME_GRUPA = "Grupa";
    private static final String TABLE_NAME_FIRMA = "Firma";
    private static final String TABLE_NAME_RADNIK = "RadnikMain";
    private static final String TABLE_NAME_REG = "Reg";
    private static final String TABLE_NAME_REG_SIF = "RegSif";
    private static final String TABLE_USER_DOCS = "UserDoc";
    private static final String TABLE_NAME_MAGACIN = "Magacin";
    private static final String TABLE_NAME_PRO = "Pro";
    private static final String TABLE_NAME_REZERVACIJE = "Rezerv";
    private static final String TABLE_NAME_V_RADNIK = "Radnik";
    private static final String TABLE_NAME_EC_MAGACIN = "ecMagacin";
    private static final String TABLE_NAME_REG_EXTRA = "RegExtra";
    private static final String TABLE_NAME_UI = "UI";
    private static final String TABLE_NAME_UI_DETALJ = "UI_detalj";
    private static final String TABLE_NAME_AKCIJA = "Akcija";
    private static final String TABLE_NAME_AKCIJA_DETALJ = "AkcijaDetalj";

    private static final String AUTO_ID = "AutoID";
    private static final String GRUPA_ID = "GrupaID";
    private static final String GRUPA_AID = "GrupaAID";
    private static final String PARENT_ID = "ParentID";
    private static final String KLJUC = "Kljuc";
    private static final String TIP_ARTIKLA = "TipArtikla";
    /**
     * CIJENA, VPC and CENA all name the same "Cena" column. Renaming the column means updating all
     * three.
     */
    private static final String CIJENA = "Cena";
    private static final String PROIZVODJAC = "Proizvodjac";
    private static final String KOM_PO_PAK = "KomPoPak";
    private static final String M_ID = "mID";
    private static final String AKTIVAN = "Aktivan";
    private static final String DOBID = "DobID";
    private static final String SIFRA_DOB = "SifraDob";
    private static final String CENA_DOB = "CenaDob";
    private static final String AKCIZA = "Akciza";
    /**
     * MPC, CENA_SA_POR and CIJENA_SA_POR all map to "CSaPor". RegExtra has its own column
     * literally named "MPC", and MPC2 refers to that one.
     */
    private static final String MPC = "CSaPor";
    private static final String DIMENZIJA = "Dimenzija";
    private static final String OMJER = "Omjer";
    private static final String SEZ_OPTIMUM = "SezOptimum";
    private static final String SEZONA = "Sezona";
    private static final String AKCIJA = "Akcija";
    private static final String BAZA = "Baza";
    private static final String EC_OSOBINE = "ecOsobine";
    private static final String EC_BIT_2 = "ecBit2";
    private static final String BAZA_SYS = "BazaSys";
    private static final String BC = "BC";

    private static final String VPC = "Cena";
    private static final String CENA_SA_POR = "CSaPor";
    private static final String NABAVNA = "Nabavna";
    private static final String JM = "JM";
    /**
     * This names RegExtra's "MPC" column, which is a different column from the one the MPC
     * constant above points to.
     */
    private static final String MPC2 = "MPC";
    private static final String CIJENA_SA_POR = "CSaPor";
    private static final String KRATKI_OPIS = "KratkiOpis";
    private static final String PROKNJIZEN = "Proknjizen";
    private static final String TAR_BR = "TarBr";
    private static final String OEM1 = "OEM1";
    private static final String OEM2 = "OEM2";
    private static final String SINONIMA = "Sinonima";
    private static final String TIP = "Tip";
    private static final String STRANI_NAZIV = "StraniNaziv";



    private static final String ID = "ID";
    private static final String DATE = "Datum";
    private static final String POREZ = "Porez";
    private static final String TIP_PARTNERA = "TipPartnera";
    private static final String RADNIK_ID = "RadnikID";
    private static final String IME_PREZIME = "ImePrezime";
    private static final String LOZINKA = "Lozinka";
    private static final String KOM_PAR_ID = "KomParID";

    private static final String DRZAVA = "Drzava";
    private static final String MAG_NAZIV = "MagNaziv";
    private static final String ADRESA = "Adresa";
    /**
     * Partner spells this column "PostBr", while Firma spells it "PostBroj" (POST_BROJ below). The
     * two are not interchangeable.
     */
    private static final String POST_BR = "PostBr";
    private static final String POST_BROJ = "PostBroj";
    private static final String GRAD = "Grad";
    private static final String TELEFON = "Telefon";
    private static final String MAIL = "Mail";
    private static final String F_ID = "fID";
    private static final String INV_BR = "InvBr";
    private static final String TARIFA = "Tarifa";
    private static final String MARKA = "Marka";
    private static final String KATALOSKI_BROJ = "KataloskiBroj";
    private static final String PAKOVANJE = "Pakovanje";
    private static final String REKLAMACIJA = "Reklamacija";
    /**
     * "SezMin" matches the column in Pro. Registar and RegExtra use "SezMinimum" instead, which is
     * SEZ_MIN.
     */
    private static final String SEZ_MINIMUM = "SezMin";
    private static final String USLO = "Uslo";
    private static final String IZASLO = "Izaslo";


    private static final String MJESTO_USKL = "MjestoUSkl";
    private static final String MAGACINI_VIDI_STANJE = "MagaciniVidiStanje";
    private static final String USERNAME = "username";
    private static final String EMAIL = "email";
    private static final String SEND_MAIL_TO = "sendmailto";
    private static final String SEND_MAIL_CC = "sendmailcc";
    private static final String SEND_MAIL_BCC = "sendmailbcc";

    /**
     * Groups form a tree through ParentID, which points at another row's AutoID. The schema adds
     * no foreign key, so nothing stops a ParentID from referring to a missing row.
     */
    private static final String CREATE_GRUPA = "create table Grupa (AutoID integer primary key, ParentID integer, Naziv nvarchar(50));";
    /**
     * Each (Modul, Kljuc) pair may appear only once. A plain insert of an existing pair fails, so
     * updating a setting needs an update or a replace.
     */
    private static final String CREATE_TABLE_EC_INI = "create table EcINI (Modul nvarchar(50), Kljuc nvarchar(50), Vrijednost nvarchar(50), Opis nvarchar(255) ,CONSTRAINT pk_EcINI PRIMARY KEY (Modul, Kljuc));";


    /**
     * In SQLite, "integer primary key" makes ParID an alias of the rowid. Inserting a row without
     * ParID therefore assigns the next free value instead of storing null.
     */
    private static final String CREATE_PARTENRI = "create table Partner (ParID integer primary key, Naziv nvarchar(200), Adresa nvarchar(50), PostBr varchar(5), Valuta smallint, Komercijalist int, Telefon varchar(50), Grad nvarchar(50), Mail varchar(50), Web varchar(250), Parent integer, Drzava nvarchar(50), Mobilni varchar(50), Rabat numeric(18, 9), JIB varchar(20), GrupaID varchar(5), maxValuta int, minIznos numeric(18, 9), Kredit numeric(18, 9), ecBit bigint,GeoSirina real, GeoDuzina real);";

    private static final String CREATE_TABLE_DOK_TIP = "create table DokTip (dtID varchar(5) primary key, Naziv nvarchar(50), Kartice bit, ecBit bigint);";

    /**
     * AUTOINCREMENT keeps ids from being reused after a delete. Here ParID is text, while in
     * Partner it is an integer, so comparisons between the two depend on SQLite type affinity.
     */
    private static final String CREATE_TABLE_RABATI = "create table Rabati (AutoID integer primary key autoincrement, TipPartnera int, ParID varchar(50), Vrsta varchar(5), VrstaID nvarchar(50), Rabat1 numeric(18, 9), Rabat2 numeric(18, 9), Rabat3 numeric(18, 9), Marza1 numeric(18, 9), Marza2 numeric(18, 9), Marza3 numeric(18, 9));";

    private static final String CREATE_TABLE_FIRMA = "create table Firma (fID smallint primary key, Naziv nvarchar(50), Adresa nvarchar(50), PostBroj varchar(5), Telefon varchar(50), Grad nvarchar(250));";

    private static final String CREATE_TABLE_RADNIK = "create table RadnikMain (RadnikID integer primary key, JMBG varchar(13), Naziv nvarchar(100), ecBit int);";

    /**
     * An article appears once per warehouse, because the key is (ProID, mID). Find is declared
     * without a type, which SQLite allows, so it stores any value as given.
     */
    private static final String CREATE_ARTIKLI = "create table Registar (ProID nvarchar(50) , mID integer, Kol numeric(18, 9), Grupa nvarchar(50), Podgrupa nvarchar(50), PodPodgrupa nvarchar(50), Nabavna numeric(18, 9), Realna numeric(18, 9), Cena numeric(18, 9), CSaPor numeric(18, 9), Tarifa numeric(18, 9), JM varchar(5), Naziv nvarchar(2001), Find, SezMinimum numeric(18, 9), KomPoPak integer, Proizvodjac integer, TipArtikla integer, CONSTRAINT pk_Registar PRIMARY KEY (ProID, mID));";

    /**
     * IF NOT EXISTS makes this statement a no-op when Sinhro already exists. The other CREATE
     * statements without it fail on an existing table.
     */
    private static final String CREATE_SINHRO = "create table IF NOT EXISTS Sinhro (ID integer primary key autoincrement, Datum BIGINT);";

    /**
     * UserDoc has a single column and no key, so the same dtID can be stored more than once.
     */
    private static final String CREATE_TABLE_USER_DOC = "CREATE TABLE IF NOT EXISTS UserDoc (" +
     " dtID varchar(10) " +
     ")";


    private static final String CREATE_TABLE_MAGACIN = "create table Magacin (mID int primary key, Naziv nvarchar(50), KratkiNaziv nvarchar(50), Tip int, Godina smallint, Baza varchar(50), VrstaMag smallint);";

    /**
     * Stock per article and warehouse, keyed by (ProID, mID) like Registar. LastEditDate and
     * CreationDate are bigint columns, not date types.
     */
    private static final String CREATE_TABLE_PRO = "create table Pro (ProID nvarchar(50), mID integer, Kol numeric(18, 9), Cena numeric(18, 9), CSaPor numeric(18, 9), Fakturna numeric(18, 9), Rezervisano numeric(18, 9), Slobodno numeric(18, 9), Narudzba numeric(18, 9), Porudzba numeric(18, 9), Reklamirano numeric(18, 9), Revers numeric(18, 9), Servis numeric(18, 9), LastEditDate bigint, CreationDate bigint, Nabavna numeric(18,9), Realna numeric(18,9), Ulaz numeric(18,9), Izlaz numeric(18,9), Koef numeric(18,9), Minimum numeric(18,9), Optimum numeric(18,9), Maximum numeric(18,9), SezMin numeric(18,9), SezOpt numeric(18,9), CONSTRAINT pk_ProID PRIMARY KEY (ProID, mID));";

    /**
     * Rezerv has no primary key, so identical reservation rows can coexist. Datum is stored as a
     * bigint.
     */
    private static final String CREATE_TABLE_REZERVACIJE = "create table Rezerv (ProID nvarchar(50), Dok nvarchar(50), BrDok varchar(25), Datum BIGINT, Naziv nvarchar(200), Cena numeric(18, 9), Rabat numeric(18, 9), VPCSRab numeric(18, 9), Kol numeric(18, 9), Mag nvarchar(50), Napomena ntext);";

    /**
     * Radnik has no primary key either. A worker can therefore have one row per warehouse (MagID),
     * and lookups must handle several rows per RadnikID.
     */
    private static final String CREATE_TABLE_V_RADNIK = "create table Radnik (MagID int, MagNaziv nvarchar(50), RadnikID int, ImePrezime nvarchar(100), userUI varchar(100), MagaciniVidiStanje nvarchar(100), KomParID int, Rezervacija bit, username varchar(50), email varchar(100), sendmailto varchar(1000), sendmailcc varchar(1000), sendmailbcc varchar(1000), hashlozinka nvarchar(200), UserGUID uniqueidentifier, ExtraecBit int, NeVidiKkolicine bit, NeVidiRezervacije bit, NeMijenjaOsnovni bit, NeMijenjaDodatni bit, NeMijenjaAvansni bit, NeDozvoliMinus bit, NeVidiRacunTotal bit, NeVidiSaldo bit, VidiSveDokumente bit,  Lozinka nvarchar(50)) ";

    /**
     * There is one row per warehouse. mID here matches mID in Magacin, Pro and Registar.
     */
    private static final String CREATE_TABLE_EC_MAGACIN = "create table ecMagacin (mID integer primary key, ecBit2 integer, BazaSys varchar(50));";

    /**
     * DatOd and DatDo are bigint columns that bound the validity period of the action.
     */
    private static final String CREATE_TABLE_AKCIJA = "CREATE TABLE Akcija (AutoID integer primary key, Naziv nvarchar(50), Opis nvarchar(50), DatOd bigint, DatDo bigint)";

    /**
     * vID ties each detail row to its parent row. RBr gives the order of the detail rows within
     * that parent.
     */
    private static final String CREATE_TABLE_AKCIJA_DETALJ = "CREATE TABLE AkcijaDetalj ( AutoID integer primary key, vID integer, RBr integer, TipPartnera integer, ParID varchar(50), Vrsta varchar(5), VrstaID nvarchar(50), Rabat1 numeric(18,9), Kol integer)";

    private static final String VID = "vID";
    private static final String RED_BR = "RedBr";
    private static final String PRO_ID = "ProID";
    private static final String KOL = "Kol";
    private static final String PRO_NAZIV = "Naziv";
    private static final String VPC_SA_RAB = "VPCSRab";
    private static final String D_RAB = "DRab";
    private static final String RABAT = "Rabat";
    private static final String KOEFICIJENT = "Koef";
    private static final String REALNA = "Realna";
    private static final String FAKTURNA = "Fakturna";
    private static final String REZERVISANO = "Rezervisano";
    private static final String SLOBODNO = "Slobodno";
    private static final String RABAT1 = "Rabat1";

    private static final String GRUPA = "Grupa";
    private static final String PODGRUPA = "Podgrupa";
    private static final String POD_PODGRUPA = "PodPodgrupa";
    private static final String FIND = "Find";

    private static final String GODINA = "Godina";
    private static final String VALUTA = "Valuta";
    private static final String PAR_ID = "ParID";
    private static final String PAR_DOK_BROJ = "ParDokBroj";
    private static final String RAS = "RAS";
    /**
     * vID is the local id and uses AUTOINCREMENT, so it is never reused after a delete. serverVID
     * is kept as a separate column from vID. PlacanjeID is declared with a non-standard type name,
     * which SQLite accepts through its affinity rules.
     */
    private static final String CREATE_UI = "create table UI (vID integer primary key autoincrement, RAS bigint, mID int, PrefBrSuf nvarchar(50), Datum bigint, dtID varchar(5), Valuta smallint, DatumValute bigint, PlacanjeNaziv nvarchar(250), Napomena ntext, ParDokBroj nvarchar(500), ParID int, Predznak smallint, Rezervacija bigint, Partner nvarchar(200), Iznos numeric(18, 9), StanjeID varchar(5), Vozac int, VozacNaziv nvarchar(100), IzdaoNaziv nvarchar(100), Komercijalist int, vIDStorno int, serverVID integer, Proknjizen integer, Knjizenje bigint, DokBit bigint, Izdao int, PlacanjeID short, Isporuka bigint);";
    /**
     * Line items reference their document through vID, which matches UI.vID, and are ordered by
     * RedBr. No foreign key is declared, so deleting a UI row leaves its details behind.
     */
    private static final String CREATE_TABLE_UI_DETALJ = "create table UI_detalj (AutoID integer primary key autoincrement, vID int, RedBr int, ProID nvarchar(50), Kol numeric(18, 9), Cena numeric(18, 9), VPCSRab numeric(18, 9), VPCSRabPor numeric(18, 9), CSaPor numeric(18, 9), Rabat numeric(18, 9), Tarifa varchar(5), Koef numeric(18, 9), Realna numeric(18, 9), Fakturna numeric(18, 9), Porez numeric(18, 9), Naziv nvarchar(2000), PrenosRabat numeric(18, 9), AvansniRabat numeric(18, 9), Iznos numeric(18, 9), PDVIznos numeric(18, 9), DRab numeric(18, 9), Slobodno numeric(18, 9), Rezervisano numeric(18, 9), RabatFak numeric(18, 9));";

    private static final String PREF_BR_SUF = "PrefBrSuf";
    private static final String DATUM = "Datum";
    private static final String DT_ID = "dtID";
    private static final String PLACANJE_ID = "PlacanjeID";
    private static final String PLACANJE_NAZIV = "PlacanjeNaziv";
    private static final String NAPOMENA = "Napomena";
    private static final String PARTNER = "Partner";
    private static final String IZNOS = "Iznos";
    private static final String STANJE_ID = "StanjeID";
    private static final String VOZAC = "Vozac";
    private static final String VOZAC_NAZIV = "VozacNaziv";
    private static final String IZDAO = "Izdao";
    private static final String IZDAO_NAZIV = "IzdaoNaziv";
    private static final String KOMERCIJALIST = "Komercijalist";
    private static final String VID_STORNO = "vIDStorno";
    private static final String SERVER_VID = "serverVID";
    private static final String DOK_BIT = "DokBit";

    /**
     * KOL and KOLICINA both map to "Kol".
     */
    private static final String KOLICINA = "Kol";
    /**
     * FAKTURNA and FAKTURNA_C both map to "Fakturna".
     */
    private static final String FAKTURNA_C = "Fakturna";
    private static final String AVANSNI_RABAT = "AvansniRabat";
    private static final String PORUDZBA = "Porudzba";
    private static final String REKLAMIRANO = "Reklamirano";
    private static final String CREATION_DATE = "CreationDate";
    private static final String LAST_EDIT_DATE = "LastEditDate";
    private static final String REZERVACIJA = "Rezervacija";
    private static final String HASH_LOZINKA = "hashlozinka";
    private static final String MAX_VALUTA = "maxValuta";
    private static final String MIN_IZNOS = "minIznos";
    private static final String KREDIT = "Kredit";
    private static final String KARTICE = "Kartice";

    private static final String USER_GUID = "UserGUID";
    private static final String EXTRA_EC_BIT = "ExtraecBit";
    private static final String NE_VIDI_KOLICINE = "NeVidiKkolicine";
    private static final String NE_VIDI_REZERVACIJE = "NeVidiRezervacije";
    private static final String NE_MIJENJA_OSNOVNI = "NeMijenjaOsnovni";
    private static final String NE_MIJENJA_DODATNI = "NeMijenjaDodatni";
    private static final String NE_MIJENJA_AVANSNI = "NeMijenjaAvansni";
    private static final String NE_DOZVOLI_MINUS = "NeDozvoliMinus";
    private static final String NE_VIDI_RACUN_TOTAL = "NeVidiRacunTotal";
    private static final String NE_VIDI_SALDO = "NeVidiSaldo";
    private static final String VIDI_SVE_DOKUMENTE = "VidiSveDokumente";
    /**
     * SEZ_MIN ("SezMinimum") belongs to Registar and RegExtra, and SEZ_OPTI ("SezOpt") belongs to
     * Pro. RegExtra spells the optimum "SezOptimum", which is SEZ_OPTIMUM.
     */
    private static final String SEZ_MIN = "SezMinimum";
    private static final String SEZ_OPTI = "SezOpt";
    private static final String DATUM_VALUTE = "DatumValute";
    private static final String PRENOS_RABAT = "PrenosRabat";
    private static final String PDV_IZNOS = "PDVIznos";
    private static final String RABAT_FAK = "RabatFak";

    private static final String JIB = "JIB";
    private static final String MINIMUM = "Minimum";
    private static final String OPTMUM = "Optimum";
    private static final String MAXIMUM = "Maximum";
    private static final String ULAZ = "Ulaz";
    private static final String IZLAZ = "Izlaz";
    private static final String MAG = "Mag";
    private static final String RABAT_1 = "Rabat1";
    private static final String RABAT_2 = "Rabat2";
    private static final String MARZA_1 = "Marza1";
    private static final String MARZA_2 = "Marza2";
    private static final String MARZA_3 = "Marza3";
    private static final String RABAT_3 = "Rabat3";
    private static final String DOK = "Dok";
    private static final String DATUM_ISPORUKA = "Isporuka";

    /**
     * Reg holds one row per article with no warehouse in its key, unlike Registar. Find again has
     * no declared type.
     */
    private static final String CREATE_TABLE_REG = "CREATE TABLE Reg (ProID nvarchar(50), Naziv nvarchar(2001), JM nvarchar(5), Sinonima nvarchar(50), KratkiOpis nvarchar(50), Grupa nvarchar(50), Podgrupa nvarchar(50), PodPodgrupa nvarchar(50), Proizvodjac integer, DobID integer, SifraDob nvarchar(50), TipArtikla integer, Opis nvarchar(500), SlikaPath nvarchar(250), Uslo numeric(18,9), Izaslo numeric(18,9), ecOsobine integer, Aktivan integer, KataloskiBroj nvarchar(50), Tarifa nvarchar(5), Carina numeric(18,9), Akciza numeric(18,9), Pakovanje nvarchar(50), Dimenzija nvarchar(50), Omjer numeric(9,3), Garancija nvarchar(50), GrupaAID integer, CenaDob numeric(9,5), BC nvarchar(500), AutoID integer, CenaFizicka numeric(18,9), CenaPravna numeric(18,9), CenaPravnaPos numeric(18,9), LastEditDate bigint DEFAULT '', CreationDate bigint DEFAULT '', Find, CONSTRAINT pk_Reg PRIMARY KEY (ProID));";
    /**
     * RegExtra declares no key, so duplicate ProID rows are not rejected. Code that joins it to
     * Reg has to handle that.
     */
    private static final String CREATE_TABLE_REG_EXTRA = "CREATE TABLE RegExtra (ProID nvarchar(50), ecBit integer, StraniNaziv nvarchar(255), ZemljaPorekla nvarchar(5), MjestoUSkl nvarchar(100), Sezona integer, Akcija integer, ExtraRab integer, Marka varchar(20), Reklamacija nvarchar(250), OEM1 nvarchar(100), OEM2 nvarchar(100), InvBr numeric(18,9), TarBr nvarchar(50), MPC numeric(18,9), GramPoJM numeric(18,9), Cm3 numeric(18,9), KomPoPak integer, PakPoPal integer, SezMinimum numeric(18,9), SezOptimum numeric(18,9), CarinskoNaziv nvarchar(255), BrandID integer, ProIDAmb nvarchar(50), mIDs nvarchar(100), OsnovnaJM varchar(5));";
    /**
     * Lookup codes are unique only within a dtID, because the key is (dtID, ID).
     */
    private static final String CREATE_TABLE_REG_SIF = "create table RegSif (dtID varchar(5), ID varchar(5), Naziv nvarchar(250), Vrijednost numeric(18,9), vID3 varchar(5), vID varchar(5) , CONSTRAINT pk_RegSif PRIMARY KEY (dtID, ID));";

    private static final String SLIKA_PATH = "SlikaPath";
    private static final String CENA_FIZICKA = "CenaFizicka";
    private static final String CENA_PRAVNA = "CenaPravna";
    private static final String OPIS = "Opis";
    private static final String CENA_PRAVNA_POS = "CenaPravnaPos";
    private static final String GRAM_PO_JM = "GramPoJM";
    private static final String CM3 = "Cm3";
    private static final String CARINA = "Carina";
    private static final String PAK_PO_PAL = "PakPoPal";
    private static final String GARANCIJA = "Garancija";
    private static final String PRO_ID_AMB = "ProIDAmb";
    private static final String M_IDS = "mIDs";
    private static final String OSNOVNA_JM = "OsnovnaJM";
    private static final String GEO_SIRINA = "GeoSirina";
    private static final String GEO_DUZINA = "GeoDuzina";

    /**
     * The constant is named BREND_ID, but the column in RegExtra is "BrandID".
     */
    private static final String BREND_ID = "BrandID";
    private static final String BR_DOK = "BrDok";
    private static final String CARINSKO_NAZIV = "CarinskoNaziv";
    private static final String CENA = "Cena";
    private static final String DAT_DO = "DatDo";
    private static final String DAT_OD = "DatOd";
    private static final String EC_BIT = "ecBit";
    private static final String EXTRA_RAB = "ExtraRab";
    private static final String JMBG = "JMBG";
    private static final String KNJIZENJE = "Knjizenje";
    private static final String KRATKI_NAZIV = "KratkiNaziv";
    private static final String MAG_ID = "MagID";
    /**
     * MID and M_ID are the same "mID" column.
     */
    private static final String MID = "mID";
    private static final String MOBILNI = "Mobilni";
    private static final String MODUL = "Modul";
    private static final String NARUDZBA = "Narudzba";
    /**
     * NAZIV, PRO_NAZIV and PAR_NAZIV all map to "Naziv". When several of these tables are joined,
     * the column has to be qualified by table.
     */
    private static final String NAZIV = "Naziv";
    private static final String PARENT = "Parent";
    /**
     * This is the same column string as PRO_NAZIV. The names differ only in which table they are
     * meant for.
     */
    private static final String PAR_NAZIV = "Naziv";
    private static final String PREDZNAK = "Predznak";
    private static final String RBR = "RBr";
    private static final String REVERS = "Revers";
    private static final String SERVIS = "Servis";
    private static final String USER_UI = "userUI";
    private static final String VID3 = "vID3";
    private static final String VPC_SA_RAB_POR = "VPCSRabPor";
}
