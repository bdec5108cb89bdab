package ec.net.prokontik.offline.database;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the table and column names and the CREATE statements for the local SQLite store. Several
 * constants share one string, so two names can refer to the same column. Check the string value,
 * not the constant name, before renaming a column.
 */
public class DBHelper extends SQLiteOpenHelper {

    // Database name
    private static final String DATABASE_NAME = "Prokontik.db";

    // Table and column names
    private static final String TABLE_NAME_FIRMA = "Firma";
        /**
         * The constants for each table are indented under that table's name. The same column
         * string is often reused across tables, for example "Naziv" and "AutoID".
         */
        private static final String F_ID = "fID";
        /**
         * PAR_NAZIV, NAZIV and PRO_NAZIV all resolve to "Naziv", so Partner, Firma and UI_detalj
         * all share that column name.
         */
        private static final String PAR_NAZIV = "Naziv";
        private static final String ADRESA = "Adresa";
        private static final String POST_BR = "PostBr";
        /**
         * POST_BR ("PostBr") is used in Partner and POST_BROJ ("PostBroj") in Firma. The two
         * tables spell the postal column differently.
         */
        private static final String POST_BROJ = "PostBroj";
        private static final String TELEFON = "Telefon";
        private static final String GRAD = "Grad";

    private static final String TABLE_NAME_PRO = "Pro";
        private static final String PRO_ID = "ProID";
        private static final String M_ID = "mID";
        /**
         * M_ID and MID are the same string, "mID". Either constant names the same column.
         */
        private static final String MID = "mID";
        private static final String KOL = "Kol";
        /**
         * VPC, CENA and CIJENA all equal "Cena". Likewise MPC, CIJENA_SA_POR and CENA_SA_POR all
         * equal "CSaPor".
         */
        private static final String VPC = "Cena";
        private static final String MPC = "CSaPor";
        private static final String FAKTURNA = "Fakturna";
        private static final String REZERVISANO = "Rezervisano";
        private static final String SLOBODNO = "Slobodno";
        private static final String NARUDZBA = "Narudzba";
        private static final String PORUDZBA = "Porudzba";
        private static final String REKLAMIRANO = "Reklamirano";
        private static final String REVERS = "Revers";
        private static final String SERVIS = "Servis";
        private static final String LAST_EDIT_DATE = "LastEditDate";
        private static final String CREATION_DATE = "CreationDate";
        private static final String NABAVNA = "Nabavna";
        private static final String REALNA = "Realna";
        private static final String ULAZ = "Ulaz";
        private static final String IZLAZ = "Izlaz";
        private static final String KOEFICIJENT = "Koef";
        private static final String MINIMUM = "Minimum";
        private static final String OPTMUM = "Optimum";
        private static final String MAXIMUM = "Maximum";
        /**
         * SEZ_MIN is "SezMinimum", while SEZ_MINIMUM is "SezMin". Registar, RegExtra and Pro each
         * take their column from whichever constant they reference, so the spelled-out names do
         * not match the stored names.
         */
        private static final String SEZ_MIN = "SezMinimum";
        private static final String SEZ_OPTI = "SezOpt";

    private static final String TABLE_NAME_GRUPA = "Grupa";
        private static final String AUTO_ID = "AutoID";
        private static final String PARENT_ID = "ParentID";
        private static final String NAZIV = "Naziv";

    private static final String TABLE_NAME_EC_MAGACIN = "ecMagacin";
    private static final String TABLE_NAME_EC_INI = "EcINI";
        private static final String MODUL = "Modul";
        private static final String KLJUC = "Kljuc";

    private static final String TABLE_NAME_MAGACIN = "Magacin";
        private static final String KRATKI_NAZIV = "KratkiNaziv";
        private static final String TIP = "Tip";
        private static final String GODINA = "Godina";
        private static final String BAZA = "Baza";
        private static final String BAZA_SYS = "BazaSys";
        private static final String EC_BIT_2 = "ecBit2";

    private static final String TABLE_NAME_PARTNERI = "Partner";
        private static final String PAR_ID = "ParID";
        private static final String MAIL = "Mail";
        private static final String PARENT = "Parent";
        private static final String DRZAVA = "Drzava";
        private static final String MOBILNI = "Mobilni";
        private static final String RABAT = "Rabat";
        private static final String JIB = "JIB";
        private static final String GRUPA_ID = "GrupaID";
        private static final String MAX_VALUTA = "maxValuta";
        private static final String MIN_IZNOS = "minIznos";
        private static final String KREDIT = "Kredit";
        private static final String EC_BIT = "ecBit";
        private static final String GEO_SIRINA = "GeoSirina";
        private static final String GEO_DUZINA = "GeoDuzina";

    private static final String TABLE_NAME_REG = "Reg";
        private static final String KRATKI_OPIS = "KratkiOpis";
        private static final String SINONIMA = "Sinonima";
        private static final String SIFRA_DOB = "SifraDob";
        private static final String OPIS = "Opis";
        private static final String SLIKA_PATH = "SlikaPath";
        private static final String USLO = "Uslo";
        private static final String IZASLO = "Izaslo";
        private static final String EC_OSOBINE = "ecOsobine";
        private static final String AKTIVAN = "Aktivan";
        private static final String KATALOSKI_BROJ = "KataloskiBroj";
        private static final String TARIFA = "Tarifa";
        private static final String CARINA = "Carina";
        private static final String AKCIZA = "Akciza";
        private static final String PAKOVANJE = "Pakovanje";
        private static final String DIMENZIJA = "Dimenzija";
        private static final String OMJER = "Omjer";
        private static final String GARANCIJA = "Garancija";
        private static final String GRUPA_AID = "GrupaAID";
        private static final String CENA_DOB = "CenaDob";
        private static final String BC = "BC";
        private static final String CENA_FIZICKA = "CenaFizicka";
        private static final String CENA_PRAVNA = "CenaPravna";
        private static final String CENA_PRAVNA_POS = "CenaPravnaPos";

    private static final String TABLE_NAME_REG_SIF = "RegSif";
        private static final String DT_ID = "dtID";
        private static final String VID3 = "vID3";
        private static final String VID = "vID";

    private static final String TABLE_NAME_REG_EXTRA = "RegExtra";
        private static final String STRANI_NAZIV = "StraniNaziv";
        private static final String MJESTO_USKL = "MjestoUSkl";
        private static final String CIJENA_SA_POR = "CSaPor";
        private static final String SEZONA = "Sezona";
        private static final String AKCIJA = "Akcija";
        private static final String EXTRA_RAB = "ExtraRab";
        private static final String MARKA = "Marka";
        private static final String REKLAMACIJA = "Reklamacija";
        private static final String OEM1 = "OEM1";
        private static final String OEM2 = "OEM2";
        private static final String INV_BR = "InvBr";
        private static final String TAR_BR = "TarBr";
        private static final String MPC2 = "MPC";
        private static final String GRAM_PO_JM = "GramPoJM";
        private static final String CM3 = "Cm3";
        private static final String KOM_PO_PAK = "KomPoPak";
        private static final String PAK_PO_PAL = "PakPoPal";
        private static final String SEZ_MINIMUM = "SezMin";
        private static final String SEZ_OPTIMUM = "SezOptimum";
        private static final String CARINSKO_NAZIV = "CarinskoNaziv";
        private static final String BREND_ID = "BrandID";
        private static final String PRO_ID_AMB = "ProIDAmb";
        private static final String M_IDS = "mIDs";
        private static final String OSNOVNA_JM = "OsnovnaJM";

    private static final String TABLE_NAME_ARTIKLI = "Registar";
        /**
         * GRUPA is also the name of the Grupa table, and AKCIJA is also the name of the Akcija
         * table. Queries that join these tables need qualified column names.
         */
        private static final String GRUPA = "Grupa";
        private static final String PODGRUPA = "Podgrupa";
        private static final String POD_PODGRUPA = "PodPodgrupa";
        private static final String CENA = "Cena";
        private static final String CIJENA = "Cena";
        private static final String CENA_SA_POR = "CSaPor";
        private static final String JM = "JM";
        private static final String FIND = "Find";
        private static final String FAKTURNA_C = "Fakturna";
        private static final String PROIZVODJAC = "Proizvodjac";
        private static final String TIP_ARTIKLA = "TipArtikla";

    private static final String TABLE_NAME_AKCIJA = "Akcija";
        private static final String DAT_OD = "DatOd";
        private static final String DAT_DO = "DatDo";

    private static final String TABLE_NAME_AKCIJA_DETALJ = "AkcijaDetalj";
        private static final String RBR = "RBr";

    private static final String TABLE_NAME_RABATI = "Rabati";
        private static final String TIP_PARTNERA = "TipPartnera";
        private static final String RABAT_1 = "Rabat1";
        private static final String RABAT_2 = "Rabat2";
        private static final String RABAT_3 = "Rabat3";
        private static final String MARZA_1 = "Marza1";
        private static final String MARZA_2 = "Marza2";
        private static final String MARZA_3 = "Marza3";

        private static final String DOBID = "DobID";
        private static final String KOM_PAR_ID = "KomParID";

    private static final String TABLE_NAME_UI = "UI";
        private static final String RAS = "RAS";
        private static final String PREF_BR_SUF = "PrefBrSuf";
        /**
         * DATE and DATUM both equal "Datum".
         */
        private static final String DATUM = "Datum";
        private static final String VALUTA = "Valuta";
        private static final String DATUM_VALUTE = "DatumValute";
        private static final String PLACANJE_NAZIV = "PlacanjeNaziv";
        private static final String NAPOMENA = "Napomena";
        private static final String PAR_DOK_BROJ = "ParDokBroj";
        private static final String PREDZNAK = "Predznak";
        private static final String REZERVACIJA = "Rezervacija";
        /**
         * PARTNER ("Partner") is a column of UI and has the same name as the Partner table.
         */
        private static final String PARTNER = "Partner";
        private static final String IZNOS = "Iznos";
        private static final String STANJE_ID = "StanjeID";
        private static final String VOZAC = "Vozac";
        private static final String VOZAC_NAZIV = "VozacNaziv";
        private static final String IZDAO_NAZIV = "IzdaoNaziv";
        private static final String KOMERCIJALIST = "Komercijalist";
        private static final String VID_STORNO = "vIDStorno";
        private static final String SERVER_VID = "serverVID";
        private static final String PROKNJIZEN = "Proknjizen";
        private static final String KNJIZENJE = "Knjizenje";
        private static final String DOK_BIT = "DokBit";
        private static final String IZDAO = "Izdao";
        private static final String PLACANJE_ID = "PlacanjeID";
        private static final String DATUM_ISPORUKA = "Isporuka";

    private static final String TABLE_NAME_UI_DETALJ = "UI_detalj";
        private static final String RED_BR = "RedBr";
        /**
         * KOLICINA and KOL are both "Kol", and RABAT1 and RABAT_1 are both "Rabat1".
         */
        private static final String KOLICINA = "Kol";
        private static final String VPC_SA_RAB = "VPCSRab";
        private static final String VPC_SA_RAB_POR = "VPCSRabPor";
        private static final String RABAT1 = "Rabat1";
        private static final String POREZ = "Porez";
        private static final String PRO_NAZIV = "Naziv";
        private static final String PRENOS_RABAT = "PrenosRabat";
        private static final String AVANSNI_RABAT = "AvansniRabat";
        private static final String PDV_IZNOS = "PDVIznos";
        private static final String D_RAB = "DRab";
        private static final String RABAT_FAK = "RabatFak";

    private static final String TABLE_NAME_REZERVACIJE = "Rezerv";
        private static final String DOK = "Dok";
        private static final String BR_DOK = "BrDok";
        private static final String MAG = "Mag";

    private static final String TABLE_NAME_VERSION = "Sinhro";
        private static final String ID = "ID";
        private static final String DATE = "Datum";

    private static final String TABLE_NAME_DOK_TIP = "DokTip";
        private static final String KARTICE = "Kartice";

    private static final String TABLE_USER_DOCS = "UserDoc";

    private static final String TABLE_NAME_RADNIK = "RadnikMain";
        private static final String JMBG = "JMBG";

    private static final String TABLE_NAME_V_RADNIK = "Radnik";
        private static final String MAG_ID = "MagID";
        private static final String MAG_NAZIV = "MagNaziv";
        private static final String RADNIK_ID = "RadnikID";
        private static final String IME_PREZIME = "ImePrezime";
        private static final String USER_UI = "userUI";
        private static final String MAGACINI_VIDI_STANJE = "MagaciniVidiStanje";
        private static final String USERNAME = "username";
        private static final String EMAIL = "email";
        private static final String SEND_MAIL_TO = "sendmailto";
        private static final String SEND_MAIL_CC = "sendmailcc";
        private static final String SEND_MAIL_BCC = "sendmailbcc";
        private static final String HASH_LOZINKA = "hashlozinka";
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
        private static final String LOZINKA = "Lozinka";

    // CREATE TABLE
    private static final String CREATE_SINHRO = "create table IF NOT EXISTS "+ TABLE_NAME_VERSION +" " +
            "("+ID+ " integer primary key autoincrement, " +
            ""+DATE+" BIGINT);";

    /**
     * DokTip is keyed by a short text code. UI and RegSif refer to it through dtID.
     */
    private static final String CREATE_TABLE_DOK_TIP = "create table "+ TABLE_NAME_DOK_TIP +" " +
            "("+DT_ID+" varchar(5) primary key, "+NAZIV+" nvarchar(50), "+KARTICE+" bit, "+EC_BIT+" bigint);";

    /**
     * Registar holds one row per article per warehouse. The key is (ProID, mID), so the same ProID
     * may appear once for each mID.
     */
    private static final String CREATE_ARTIKLI = "create table "+ TABLE_NAME_ARTIKLI +" " +
            "("+PRO_ID+" nvarchar(50) , "+M_ID+" integer, "+KOL+" numeric(18, 9), " +
            ""+GRUPA+" nvarchar(50), "+PODGRUPA+" nvarchar(50), "+POD_PODGRUPA+" nvarchar(50), "+NABAVNA+" numeric(18, 9), "+REALNA+" numeric(18, 9), " +
            ""+CENA+" numeric(18, 9), "+CIJENA_SA_POR+" numeric(18, 9), "+TARIFA+" numeric(18, 9), " +
            ""+JM+" varchar(5), "+NAZIV+" nvarchar(2001), "+FIND+", " +
            ""+SEZ_MIN+" numeric(18, 9), "+KOM_PO_PAK+" integer, "+PROIZVODJAC+" integer, " +
            ""+TIP_ARTIKLA+" integer, " +
            "CONSTRAINT pk_Registar PRIMARY KEY ("+PRO_ID+", "+M_ID+"));";


    /**
     * AutoID is a rowid alias here. ParentID points back into the same table, which lets the
     * groups form a tree.
     */
    private static final String CREATE_GRUPA = "create table "+ TABLE_NAME_GRUPA +" " +
            "("+AUTO_ID+" integer primary key, "+PARENT_ID+" integer, "+NAZIV+" nvarchar(50));";

    /**
     * ParID is an integer rowid alias. Inserting a row with an existing ParID fails unless the
     * statement uses a conflict clause such as REPLACE.
     */
    private static final String CREATE_PARTENRI = "create table "+ TABLE_NAME_PARTNERI +" " +
            "("+PAR_ID+" integer primary key, "+PAR_NAZIV+" nvarchar(200), "+ADRESA+" nvarchar(50), "+POST_BR+" varchar(5), " +
            ""+VALUTA+" smallint, "+KOMERCIJALIST+" int, "+TELEFON+" varchar(50), "+GRAD+" nvarchar(50), " +
            ""+MAIL+" varchar(50), Web varchar(250), "+PARENT+" integer, "+DRZAVA+" nvarchar(50), " +
            ""+MOBILNI+" varchar(50), "+RABAT+" numeric(18, 9), "+JIB+" varchar(20), " +
            ""+GRUPA_ID+" varchar(5), "+MAX_VALUTA+" int, "+MIN_IZNOS+" numeric(18, 9), " +
            ""+KREDIT+" numeric(18, 9), "+EC_BIT+" bigint, "+GEO_SIRINA+" real, " +
            ""+GEO_DUZINA+" real);";

    /**
     * Reg is keyed by ProID alone, so it has one row per article. In contrast, Registar and Pro
     * add mID to the key.
     */
    private static final String CREATE_TABLE_REG = "CREATE TABLE "+TABLE_NAME_REG+" ("+PRO_ID+" nvarchar(50), "+NAZIV+" nvarchar(2001), "+JM+" nvarchar(5), " +
            ""+SINONIMA+" nvarchar(50), "+KRATKI_OPIS+" nvarchar(50), "+GRUPA+" nvarchar(50), "+PODGRUPA+" nvarchar(50), " +
            ""+POD_PODGRUPA+" nvarchar(50), "+PROIZVODJAC+" integer, "+DOBID+" integer, "+SIFRA_DOB+" nvarchar(50), "+TIP_ARTIKLA+" integer, " +
            ""+OPIS+" nvarchar(500), "+SLIKA_PATH+" nvarchar(250), "+USLO+" numeric(18,9), "+IZASLO+" numeric(18,9), " +
            ""+EC_OSOBINE+" integer, "+AKTIVAN+" integer, "+KATALOSKI_BROJ+" nvarchar(50), "+TARIFA+" nvarchar(5), " +
            ""+CARINA+" numeric(18,9), "+AKCIZA+" numeric(18,9), "+PAKOVANJE+" nvarchar(50), "+DIMENZIJA+" nvarchar(50), " +
            ""+OMJER+" numeric(9,3), "+GARANCIJA+" nvarchar(50), "+GRUPA_AID+" integer, "+CENA_DOB+" numeric(9,5), " +
            ""+BC+" nvarchar(500), "+AUTO_ID+" integer, "+CENA_FIZICKA+" numeric(18,9), "+CENA_PRAVNA+" numeric(18,9), " +
            ""+CENA_PRAVNA_POS+" numeric(18,9), "+LAST_EDIT_DATE+" bigint DEFAULT '', "+CREATION_DATE+" bigint DEFAULT '', " +
            ""+FIND+", CONSTRAINT pk_Reg PRIMARY KEY ("+PRO_ID+"));";

    /**
     * RegExtra declares no primary key. Nothing prevents two rows with the same ProID.
     */
    private static final String CREATE_TABLE_REG_EXTRA = "CREATE TABLE "+TABLE_NAME_REG_EXTRA+" ("+PRO_ID+" nvarchar(50), "+EC_BIT+" integer, " +
            ""+STRANI_NAZIV+" nvarchar(255), ZemljaPorekla nvarchar(5), "+MJESTO_USKL+" nvarchar(100), " +
            ""+SEZONA+" integer, "+AKCIJA+" integer, "+EXTRA_RAB+" integer, "+MARKA+" varchar(20), " +
            ""+REKLAMACIJA+" nvarchar(250), "+OEM1+" nvarchar(100), "+OEM2+" nvarchar(100), " +
            ""+INV_BR+" numeric(18,9), "+TAR_BR+" nvarchar(50), "+MPC2+" numeric(18,9), "+GRAM_PO_JM+" numeric(18,9), "+CM3+" numeric(18,9), "+KOM_PO_PAK+" integer, " +
            ""+PAK_PO_PAL+" integer, "+SEZ_MIN+" numeric(18,9), "+SEZ_OPTIMUM+" numeric(18,9), "+CARINSKO_NAZIV+" nvarchar(255), " +
            ""+BREND_ID+" integer, "+PRO_ID_AMB+" nvarchar(50), "+M_IDS+" nvarchar(100), "+OSNOVNA_JM+" varchar(5));";

    /**
     * RegSif is keyed by (dtID, ID), so an ID only has to be unique within one document type.
     * Vrijednost is a literal column name.
     */
    private static final String CREATE_TABLE_REG_SIF = "create table "+TABLE_NAME_REG_SIF+" ("+DT_ID+" varchar(5), " +
            ""+ID+" varchar(5), "+NAZIV+" nvarchar(250), Vrijednost numeric(18,9), "+VID3+" varchar(5), " +
            ""+VID+" varchar(5) , CONSTRAINT pk_RegSif PRIMARY KEY ("+DT_ID+", "+ID+"));";

    /**
     * Firma uses a smallint primary key. Because the type name is not exactly "integer", the key
     * is not a rowid alias.
     */
    private static final String CREATE_TABLE_FIRMA = "create table "+TABLE_NAME_FIRMA+" ("+F_ID+" smallint primary key, " +
            ""+NAZIV+" nvarchar(50), "+ADRESA+" nvarchar(50), "+POST_BROJ+" varchar(5), " +
            ""+TELEFON+" varchar(50), "+GRAD+" nvarchar(250));";

    /**
     * Pro holds stock figures for each article in each warehouse, keyed by (ProID, mID). Cena
     * comes from VPC, CSaPor from CIJENA_SA_POR and Fakturna from FAKTURNA_C, so the same strings
     * as in Registar are used.
     */
    private static final String CREATE_TABLE_PRO = "create table "+TABLE_NAME_PRO+" ("+PRO_ID+" nvarchar(50), "+M_ID+" integer, " +
            ""+KOL+" numeric(18, 9), "+VPC+" numeric(18, 9), "+CIJENA_SA_POR+" numeric(18, 9), "+FAKTURNA_C+" numeric(18, 9), "+REZERVISANO+" numeric(18, 9), " +
            ""+SLOBODNO+" numeric(18, 9), "+NARUDZBA+" numeric(18, 9), "+PORUDZBA+" numeric(18, 9), "+REKLAMIRANO+" numeric(18, 9), " +
            ""+REVERS+" numeric(18, 9), "+SERVIS+" numeric(18, 9), "+LAST_EDIT_DATE+" bigint, "+CREATION_DATE+" bigint, "+NABAVNA+" numeric(18,9), "+REALNA+" numeric(18,9), " +
            ""+ULAZ+" numeric(18,9), "+IZLAZ+" numeric(18,9), "+KOEFICIJENT+" numeric(18,9), "+MINIMUM+" numeric(18,9), "+OPTMUM+" numeric(18,9), " +
            ""+MAXIMUM+" numeric(18,9), "+SEZ_MINIMUM+" numeric(18,9), "+SEZ_OPTI+" numeric(18,9), CONSTRAINT pk_ProID PRIMARY KEY ("+PRO_ID+", "+M_ID+"));";

    /**
     * EcINI is a key-value settings table. Each (Modul, Kljuc) pair holds one Vrijednost.
     */
    private static final String CREATE_TABLE_EC_INI = "create table "+TABLE_NAME_EC_INI+" ("+MODUL+" nvarchar(50), " +
            ""+KLJUC+" nvarchar(50), Vrijednost nvarchar(50), "+OPIS+" nvarchar(255) ,CONSTRAINT pk_EcINI PRIMARY KEY ("+MODUL+", "+KLJUC+"));";

    /**
     * Each UI_detalj row is a line of the UI document with the same vID. RedBr holds its position
     * within that document. No foreign key is declared, so deleting a UI row leaves its detail
     * rows in place.
     */
    private static final String CREATE_TABLE_UI_DETALJ = "create table "+TABLE_NAME_UI_DETALJ+" ("+AUTO_ID+" integer primary key autoincrement, "+VID+" int, " +
            ""+RED_BR+" int, "+PRO_ID+" nvarchar(50), "+KOLICINA+" numeric(18, 9), "+VPC+" numeric(18, 9), "+VPC_SA_RAB+" numeric(18, 9), " +
            ""+VPC_SA_RAB_POR+" numeric(18, 9), "+CIJENA_SA_POR+" numeric(18, 9), "+RABAT+" numeric(18, 9), "+TARIFA+" varchar(5), "+KOEFICIJENT+" numeric(18, 9), " +
            ""+REALNA+" numeric(18, 9), "+FAKTURNA+" numeric(18, 9), "+POREZ+" numeric(18, 9), "+PRO_NAZIV+" nvarchar(2000), "+PRENOS_RABAT+" numeric(18, 9), " +
            ""+AVANSNI_RABAT+" numeric(18, 9), "+IZNOS+" numeric(18, 9), "+PDV_IZNOS+" numeric(18, 9), "+D_RAB+" numeric(18, 9), "+SLOBODNO+" numeric(18, 9), " +
            ""+REZERVISANO+" numeric(18, 9), "+RABAT_FAK+" numeric(18, 9));";

    /**
     * "int primary key" is not a rowid alias, because only the exact type "integer" creates one.
     * mID is an ordinary unique key here, and, unlike an alias, it can hold NULL.
     */
    private static final String CREATE_TABLE_MAGACIN = "create table "+TABLE_NAME_MAGACIN+" ("+M_ID+" int primary key, " +
            ""+NAZIV+" nvarchar(50), "+KRATKI_NAZIV+" nvarchar(50), "+TIP+" int, "+GODINA+" smallint, " +
            ""+BAZA+" varchar(50), VrstaMag smallint);";

    /**
     * ecMagacin shares mID with Magacin and holds extra per-warehouse fields.
     */
    private static final String CREATE_TABLE_EC_MAGACIN = "create table "+TABLE_NAME_EC_MAGACIN+" ("+M_ID+" integer primary key, " +
            ""+EC_BIT_2+" integer, "+BAZA_SYS+" varchar(50));";

    /**
     * Rezerv declares no key, so identical reservation rows can coexist. Datum stores a bigint,
     * which matches the other date columns.
     */
    private static final String CREATE_TABLE_REZERVACIJE = "create table "+TABLE_NAME_REZERVACIJE+" ("+PRO_ID+" nvarchar(50), " +
            ""+DOK+" nvarchar(50), "+BR_DOK+" varchar(25), "+DATE+" BIGINT, "+NAZIV+" nvarchar(200), "+VPC+" numeric(18, 9), "+RABAT+" numeric(18, 9), " +
            ""+VPC_SA_RAB+" numeric(18, 9), "+KOL+" numeric(18, 9), "+MAG+" nvarchar(50), "+NAPOMENA+" ntext);";

    /**
     * DatOd and DatDo are bigint, like every other date column in this schema.
     */
    private static final String CREATE_TABLE_AKCIJA = "CREATE TABLE "+ TABLE_NAME_AKCIJA +" ("+AUTO_ID+" integer primary key, " +
            ""+NAZIV+" nvarchar(50), "+OPIS+" nvarchar(50), "+DAT_OD+" bigint, " +
            ""+DAT_DO+" bigint)";

    /**
     * In AkcijaDetalj, Kol is integer, while every other Kol column is numeric(18, 9).
     */
    private static final String CREATE_TABLE_AKCIJA_DETALJ = "CREATE TABLE "+ TABLE_NAME_AKCIJA_DETALJ +" ( "+AUTO_ID+" integer primary key, " +
            ""+VID+" integer, "+RBR+" integer, "+TIP_PARTNERA +" integer, "+PAR_ID+" varchar(50), " +
            "Vrsta varchar(5), VrstaID nvarchar(50), "+RABAT_1+" numeric(18,9), "+KOL+" integer)";

    /**
     * Rabati and AkcijaDetalj share the layout TipPartnera, ParID, Vrsta and VrstaID. ParID is
     * varchar here, unlike Partner's integer key, so comparisons between them depend on affinity
     * conversion.
     */
    private static final String CREATE_TABLE_RABATI = "create table "+ TABLE_NAME_RABATI +" ("+AUTO_ID+" integer primary key autoincrement, "+TIP_PARTNERA+" int, " +
            ""+PAR_ID+" varchar(50), Vrsta varchar(5), VrstaID nvarchar(50), "+RABAT_1+" numeric(18, 9), "+RABAT_2+" numeric(18, 9), " +
            ""+RABAT_3+" numeric(18, 9), "+MARZA_1+" numeric(18, 9), "+MARZA_2+" numeric(18, 9), "+MARZA_3+" numeric(18, 9));";

    /**
     * RadnikMain is keyed by RadnikID, which Radnik also carries.
     */
    private static final String CREATE_TABLE_RADNIK = "create table "+ TABLE_NAME_RADNIK +" ("+RADNIK_ID+" integer primary key, " +
            ""+JMBG+" varchar(13), "+NAZIV+" nvarchar(100), "+EC_BIT+" int);";

    /**
     * UserDoc has a single dtID column and no key, so duplicate codes are possible. It is also the
     * only dtID column declared varchar(10).
     */
    private static final String CREATE_TABLE_USER_DOC = "CREATE TABLE IF NOT EXISTS "+ TABLE_USER_DOCS +" ( " +
                                                        ""+DT_ID+" varchar(10) " +
                                                        ")";

    /**
     * Radnik declares no key and can hold several rows per RadnikID, one for each MagID. The bit
     * columns get NUMERIC affinity and are usually stored as 0 or 1.
     */
    private static final String CREATE_TABLE_V_RADNIK = "create table "+TABLE_NAME_V_RADNIK+" ("+MAG_ID+" int, "+MAG_NAZIV+" nvarchar(50), "+RADNIK_ID+" int, " +
                                                        ""+IME_PREZIME+" nvarchar(100), "+USER_UI+" varchar(100), "+MAGACINI_VIDI_STANJE+" nvarchar(100), "+KOM_PAR_ID+" int, "+REZERVACIJA+" bit, " +
                                                        ""+USERNAME+" varchar(50), "+EMAIL+" varchar(100), " +
                                                        ""+SEND_MAIL_TO+" varchar(1000), "+SEND_MAIL_CC+" varchar(1000), "+SEND_MAIL_BCC+" varchar(1000), " +
                                                        ""+HASH_LOZINKA+" nvarchar(200), "+USER_GUID+" uniqueidentifier, "+EXTRA_EC_BIT+" int, "+NE_VIDI_KOLICINE+" bit, "+NE_VIDI_REZERVACIJE+" bit, " +
                                                        ""+NE_MIJENJA_OSNOVNI+" bit, "+NE_MIJENJA_DODATNI+" bit, "+NE_MIJENJA_AVANSNI+" bit, "+NE_DOZVOLI_MINUS+" bit, "+NE_VIDI_RACUN_TOTAL+" bit, "+NE_VIDI_SALDO+" bit, " +
                                                        ""+VIDI_SVE_DOKUMENTE+" bit,  "+LOZINKA+" nvarchar(50)) ";

    /**
     * UI is the document header. vID is an autoincrement rowid alias, and UI_detalj rows refer to
     * it. serverVID is a separate column from vID.
     */
    private static final String CREATE_UI = "create table "+TABLE_NAME_UI+" (" +
                                                        ""+VID+" integer primary key autoincrement, "+RAS+" bigint, " +
                                                        ""+M_ID+" int, "+PREF_BR_SUF+" nvarchar(50), " +
                                                        ""+DATUM+" bigint, "+DT_ID+" varchar(5), "+VALUTA+" smallint, "+DATUM_VALUTE+" bigint, " +
                                                        ""+PLACANJE_NAZIV+" nvarchar(250), "+NAPOMENA+" ntext, "+PAR_DOK_BROJ+" nvarchar(500), "+PAR_ID+" int, " +
                                                        ""+PREDZNAK+" smallint, "+REZERVACIJA+" bigint, "+PARTNER+" nvarchar(200), "+IZNOS+" numeric(18, 9), " +
                                                        ""+STANJE_ID+" varchar(5), "+VOZAC+" int, "+VOZAC_NAZIV+" nvarchar(100), "+IZDAO_NAZIV+" nvarchar(100), " +
                                                        ""+KOMERCIJALIST+" int, "+VID_STORNO+" int, "+SERVER_VID+" integer, "+PROKNJIZEN+" integer, " +
                                                        ""+KNJIZENJE+" bigint, "+DOK_BIT+" bigint, "+IZDAO+" int, " +
                                                        ""+PLACANJE_ID+" short, "+DATUM_ISPORUKA+" bigint);";

}
