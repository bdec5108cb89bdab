/*
 * Keeps the app's offline copy of business data in a local SQLite database. An SQLiteOpenHelper
 * subclass builds the schema, including the vRegistar view that joins articles with per-warehouse
 * stock, and on a version bump rebuilds either all of it or only Grupa, depending on fullSync.
 * Static helpers take the helper and open a connection with getWritableDatabase. They bulk-load
 * lists of model objects, read rows back into Artikl, Partner, User, UlazIzlaz and other models,
 * and edit local documents (UI headers, UI_detalj items) while adjusting Pro stock. Most of them
 * close that connection before returning. Private helpers that take an SQLiteDatabase run inside
 * the caller's open connection and transaction; the discount chain vratiRabat → getRabatOff →
 * getRabatPojedinacno → getRezultat is built from them and shares three static offer flags.
 */
package ec.net.prokontik.offline.database;
import android.database.sqlite.SQLiteOpenHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.ArtiklMagacin;
import ec.net.prokontik.offline.models.Dokument;
import ec.net.prokontik.offline.models.EcINIItem;
import ec.net.prokontik.offline.models.Firma;
import ec.net.prokontik.offline.models.Grupa;
import ec.net.prokontik.offline.models.Magacin;
import ec.net.prokontik.offline.models.Partner;
import ec.net.prokontik.offline.models.Placanje;
import ec.net.prokontik.offline.models.Rabat;
import ec.net.prokontik.offline.models.Rezervacija;
import ec.net.prokontik.offline.models.Status;
import ec.net.prokontik.offline.models.UlazIzlaz;
import ec.net.prokontik.offline.models.User;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Apart from the two instance fields that steer onCreate and onUpgrade, all behaviour sits in
 * static methods that take either a DBHelper or an already open SQLiteDatabase. Many readers pick
 * columns by position, so the column order in the CREATE statements is part of what those readers
 * expect. Reordering a table means rechecking every SELECT * reader that uses it.
 */
public class DBHelper extends SQLiteOpenHelper {

    // Database name
    private static final String DATABASE_NAME = "Prokontik.db";

    // Table and column names
    private static final String TABLE_NAME_FIRMA = "Firma";
        /**
         * Columns of Firma. PAR_NAZIV and NAZIV below both hold the text Naziv, so either constant
         * produces the same column name in generated SQL.
         */
        private static final String F_ID = "fID";
        private static final String PAR_NAZIV = "Naziv";
        private static final String ADRESA = "Adresa";
        private static final String POST_BR = "PostBr";
        private static final String POST_BROJ = "PostBroj";
        private static final String TELEFON = "Telefon";
        private static final String GRAD = "Grad";

    private static final String TABLE_NAME_PRO = "Pro";
        /**
         * Pro holds stock and prices per article and warehouse, keyed by ProID plus mID. M_ID and
         * MID are the same text, so SQL built from either constant is identical.
         */
        private static final String PRO_ID = "ProID";
        private static final String M_ID = "mID";
        private static final String MID = "mID";
        private static final String KOL = "Kol";
        /**
         * VPC and MPC resolve to the Cena and CSaPor columns, the same texts that CENA, CIJENA,
         * CIJENA_SA_POR and CENA_SA_POR hold. Changing the text of one of these constants alone
         * would make the CREATE strings name different columns for what the raw SQL in onCreate
         * treats as one.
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
        private static final String SEZ_MIN = "SezMinimum";
        private static final String SEZ_OPTI = "SezOpt";

    private static final String TABLE_NAME_GRUPA = "Grupa";
        /**
         * Grupa rows form a tree through ParentID. The public getGrupe lists the children of one
         * parent, and vRegistar joins Reg.Grupa to Grupa.AutoID for GrupaNaziv.
         */
        private static final String AUTO_ID = "AutoID";
        private static final String PARENT_ID = "ParentID";
        private static final String NAZIV = "Naziv";

    private static final String TABLE_NAME_EC_MAGACIN = "ecMagacin";
    private static final String TABLE_NAME_EC_INI = "EcINI";
        /**
         * EcINI is a key-value store addressed by Modul plus Kljuc. getAvansniRabatOff reads one
         * such pair and converts its text value to a number.
         */
        private static final String MODUL = "Modul";
        private static final String KLJUC = "Kljuc";

    private static final String TABLE_NAME_MAGACIN = "Magacin";
        /**
         * Columns of Magacin. Tip decides which warehouses vRegistar fans articles out to, since
         * the view keeps only Tip below 2.
         */
        private static final String KRATKI_NAZIV = "KratkiNaziv";
        private static final String TIP = "Tip";
        private static final String GODINA = "Godina";
        private static final String BAZA = "Baza";
        private static final String BAZA_SYS = "BazaSys";
        private static final String EC_BIT_2 = "ecBit2";

    private static final String TABLE_NAME_PARTNERI = "Partner";
        /**
         * Partner is keyed by ParID. A non-zero Parent points at another partner, and getParID
         * uses that partner when it looks up discount rules.
         */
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
        /**
         * Reg is the article master with one row per ProID. vRegistar starts from Reg and repeats
         * each article once per qualifying warehouse.
         */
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
        /**
         * RegSif is a lookup table keyed by dtID plus ID. The view and several readers select one
         * lookup list by fixing dtID to a constant and then matching ID.
         */
        private static final String DT_ID = "dtID";
        private static final String VID3 = "vID3";
        private static final String VID = "vID";

    private static final String TABLE_NAME_REG_EXTRA = "RegExtra";
        /**
         * RegExtra carries optional article attributes per ProID and is joined into vRegistar
         * under the alias RE.
         */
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
        /**
         * The names cross over here: SEZ_MIN holds SezMinimum while SEZ_MINIMUM holds SezMin. As a
         * result CREATE_TABLE_PRO gets a SezMin column while Registar and RegExtra get SezMinimum,
         * which matches the raw SQL in onCreate and the view's PRO.SezMin AS SezMinimum.
         */
        private static final String SEZ_MINIMUM = "SezMin";
        private static final String SEZ_OPTIMUM = "SezOptimum";
        private static final String CARINSKO_NAZIV = "CarinskoNaziv";
        private static final String BREND_ID = "BrandID";
        private static final String PRO_ID_AMB = "ProIDAmb";
        private static final String M_IDS = "mIDs";
        private static final String OSNOVNA_JM = "OsnovnaJM";

    private static final String TABLE_NAME_ARTIKLI = "Registar";
        /**
         * Registar is a flat per-warehouse article list keyed by ProID plus mID, written by
         * updateArticles and insertArtikli. The article queries further down read vRegistar
         * instead, which is built from Reg, Pro and RegExtra.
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
        /**
         * Akcija and AkcijaDetalj are created with the rest of the schema. vRegistar fills its Akc
         * columns with constants rather than joining these tables.
         */
        private static final String DAT_OD = "DatOd";
        private static final String DAT_DO = "DatDo";

    private static final String TABLE_NAME_AKCIJA_DETALJ = "AkcijaDetalj";
        private static final String RBR = "RBr";

    private static final String TABLE_NAME_RABATI = "Rabati";
        /**
         * Rabati rows carry discounts (Rabat1 to Rabat3) or margins (Marza1 to Marza3). ParID
         * holds either a partner ID or a G-prefixed partner group key. Vrsta is A, B or G in
         * getRabatOff, and VrstaID names the article, brand or group the rule covers.
         */
        private static final String TIP_PARTNERA = "TipPartnera";
        private static final String RABAT_1 = "Rabat1";
        private static final String RABAT_2 = "Rabat2";
        private static final String RABAT_3 = "Rabat3";
        private static final String MARZA_1 = "Marza1";
        private static final String MARZA_2 = "Marza2";
        private static final String MARZA_3 = "Marza3";

        /**
         * DobID belongs to Reg and KomParID to Radnik, even though both are declared in this
         * block.
         */
        private static final String DOBID = "DobID";
        private static final String KOM_PAR_ID = "KomParID";

    private static final String TABLE_NAME_UI = "UI";
        /**
         * UI is the document header table. vID is its key and is also the link that every
         * UI_detalj item carries back to its header.
         */
        private static final String RAS = "RAS";
        private static final String PREF_BR_SUF = "PrefBrSuf";
        private static final String DATUM = "Datum";
        private static final String VALUTA = "Valuta";
        private static final String DATUM_VALUTE = "DatumValute";
        private static final String PLACANJE_NAZIV = "PlacanjeNaziv";
        private static final String NAPOMENA = "Napomena";
        private static final String PAR_DOK_BROJ = "ParDokBroj";
        private static final String PREDZNAK = "Predznak";
        private static final String REZERVACIJA = "Rezervacija";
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
        /**
         * Item columns of UI_detalj. PRO_NAZIV holds Naziv, so an item stores its own copy of the
         * article name taken at insert time.
         */
        private static final String RED_BR = "RedBr";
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
        /**
         * Rezerv lists reservation lines per article. Dok holds the document name, BrDok its
         * number and Mag the warehouse name as text.
         */
        private static final String DOK = "Dok";
        private static final String BR_DOK = "BrDok";
        private static final String MAG = "Mag";

    private static final String TABLE_NAME_VERSION = "Sinhro";
        /**
         * Sinhro logs one row per sync run. DATE holds Datum, the same text as DATUM in the UI
         * block.
         */
        private static final String ID = "ID";
        private static final String DATE = "Datum";

    private static final String TABLE_NAME_DOK_TIP = "DokTip";
        /**
         * DokTip lists document types with a Kartice flag and an ecBit mask, read by
         * getDokumentiOff and getEcBitDokTip.
         */
        private static final String KARTICE = "Kartice";

    private static final String TABLE_USER_DOCS = "UserDoc";

    private static final String TABLE_NAME_RADNIK = "RadnikMain";
        /**
         * RadnikMain is the worker lookup keyed by RadnikID. insertUI and insertServiserOff use it
         * to turn a worker ID into a name.
         */
        private static final String JMBG = "JMBG";

    private static final String TABLE_NAME_V_RADNIK = "Radnik";
        /**
         * Radnik can hold several rows for one user, one per MagID. getUsersMagaciniOff collects
         * these rows, and getUserOff checks credentials against them.
         */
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
        /**
         * The doubled k in NeVidiKkolicine matches the column name in every CREATE statement for
         * Radnik. The constant, the CREATE strings and the inserts in insertRadnik and
         * updateRadnik must keep that spelling together.
         */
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
     * The CREATE strings use SQL Server style type names such as nvarchar, ntext, bit and
     * uniqueidentifier. SQLite accepts them, derives column affinity from the type name and does
     * not enforce the lengths in parentheses, so nvarchar(50) still stores longer text.
     */
    private static final String CREATE_TABLE_DOK_TIP = "create table "+ TABLE_NAME_DOK_TIP +" " +
            "("+DT_ID+" varchar(5) primary key, "+NAZIV+" nvarchar(50), "+KARTICE+" bit, "+EC_BIT+" bigint);";

    /**
     * Find is declared without a type, so SQLite gives it no affinity and stores values as they
     * come. The composite primary key makes a second row with the same ProID and mID fail to
     * insert.
     */
    private static final String CREATE_ARTIKLI = "create table "+ TABLE_NAME_ARTIKLI +" " +
            "("+PRO_ID+" nvarchar(50) , "+M_ID+" integer, "+KOL+" numeric(18, 9), " +
            ""+GRUPA+" nvarchar(50), "+PODGRUPA+" nvarchar(50), "+POD_PODGRUPA+" nvarchar(50), "+NABAVNA+" numeric(18, 9), "+REALNA+" numeric(18, 9), " +
            ""+CENA+" numeric(18, 9), "+CIJENA_SA_POR+" numeric(18, 9), "+TARIFA+" numeric(18, 9), " +
            ""+JM+" varchar(5), "+NAZIV+" nvarchar(2001), "+FIND+", " +
            ""+SEZ_MIN+" numeric(18, 9), "+KOM_PO_PAK+" integer, "+PROIZVODJAC+" integer, " +
            ""+TIP_ARTIKLA+" integer, " +
            "CONSTRAINT pk_Registar PRIMARY KEY ("+PRO_ID+", "+M_ID+"));";


    private static final String CREATE_GRUPA = "create table "+ TABLE_NAME_GRUPA +" " +
            "("+AUTO_ID+" integer primary key, "+PARENT_ID+" integer, "+NAZIV+" nvarchar(50));";

    /**
     * getPartneri reads Partner with SELECT * by position, so this column order matters there:
     * index 13 is Rabat, 14 JIB, 15 GrupaID and 16 maxValuta. Adding a column before Kredit would
     * shift what that reader sees.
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
     * Reg is keyed by ProID alone, so each article has at most one master row. LastEditDate and
     * CreationDate default to empty text rather than a number when an insert leaves them out.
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
     * RegExtra has no primary key, so repeated inserts for one ProID add rows. Because vRegistar
     * joins RE by ProID, each extra row repeats that article in every view result.
     */
    private static final String CREATE_TABLE_REG_EXTRA = "CREATE TABLE "+TABLE_NAME_REG_EXTRA+" ("+PRO_ID+" nvarchar(50), "+EC_BIT+" integer, " +
            ""+STRANI_NAZIV+" nvarchar(255), ZemljaPorekla nvarchar(5), "+MJESTO_USKL+" nvarchar(100), " +
            ""+SEZONA+" integer, "+AKCIJA+" integer, "+EXTRA_RAB+" integer, "+MARKA+" varchar(20), " +
            ""+REKLAMACIJA+" nvarchar(250), "+OEM1+" nvarchar(100), "+OEM2+" nvarchar(100), " +
            ""+INV_BR+" numeric(18,9), "+TAR_BR+" nvarchar(50), "+MPC2+" numeric(18,9), "+GRAM_PO_JM+" numeric(18,9), "+CM3+" numeric(18,9), "+KOM_PO_PAK+" integer, " +
            ""+PAK_PO_PAL+" integer, "+SEZ_MIN+" numeric(18,9), "+SEZ_OPTIMUM+" numeric(18,9), "+CARINSKO_NAZIV+" nvarchar(255), " +
            ""+BREND_ID+" integer, "+PRO_ID_AMB+" nvarchar(50), "+M_IDS+" nvarchar(100), "+OSNOVNA_JM+" varchar(5));";

    /**
     * RegSif is keyed by dtID plus ID. A second entry with the same pair is rejected, and
     * insertRegSif then skips it.
     */
    private static final String CREATE_TABLE_REG_SIF = "create table "+TABLE_NAME_REG_SIF+" ("+DT_ID+" varchar(5), " +
            ""+ID+" varchar(5), "+NAZIV+" nvarchar(250), Vrijednost numeric(18,9), "+VID3+" varchar(5), " +
            ""+VID+" varchar(5) , CONSTRAINT pk_RegSif PRIMARY KEY ("+DT_ID+", "+ID+"));";

    private static final String CREATE_TABLE_FIRMA = "create table "+TABLE_NAME_FIRMA+" ("+F_ID+" smallint primary key, " +
            ""+NAZIV+" nvarchar(50), "+ADRESA+" nvarchar(50), "+POST_BROJ+" varchar(5), " +
            ""+TELEFON+" varchar(50), "+GRAD+" nvarchar(250));";

    /**
     * Pro uses the composite key ProID plus mID, so each article has at most one stock row per
     * warehouse. That is the row every stock adjustment in this class reads and rewrites.
     */
    private static final String CREATE_TABLE_PRO = "create table "+TABLE_NAME_PRO+" ("+PRO_ID+" nvarchar(50), "+M_ID+" integer, " +
            ""+KOL+" numeric(18, 9), "+VPC+" numeric(18, 9), "+CIJENA_SA_POR+" numeric(18, 9), "+FAKTURNA_C+" numeric(18, 9), "+REZERVISANO+" numeric(18, 9), " +
            ""+SLOBODNO+" numeric(18, 9), "+NARUDZBA+" numeric(18, 9), "+PORUDZBA+" numeric(18, 9), "+REKLAMIRANO+" numeric(18, 9), " +
            ""+REVERS+" numeric(18, 9), "+SERVIS+" numeric(18, 9), "+LAST_EDIT_DATE+" bigint, "+CREATION_DATE+" bigint, "+NABAVNA+" numeric(18,9), "+REALNA+" numeric(18,9), " +
            ""+ULAZ+" numeric(18,9), "+IZLAZ+" numeric(18,9), "+KOEFICIJENT+" numeric(18,9), "+MINIMUM+" numeric(18,9), "+OPTMUM+" numeric(18,9), " +
            ""+MAXIMUM+" numeric(18,9), "+SEZ_MINIMUM+" numeric(18,9), "+SEZ_OPTI+" numeric(18,9), CONSTRAINT pk_ProID PRIMARY KEY ("+PRO_ID+", "+M_ID+"));";

    /**
     * EcINI is keyed by Modul plus Kljuc. A repeated pair is rejected, so re-running insertEcINI
     * without clearing the table keeps the first value.
     */
    private static final String CREATE_TABLE_EC_INI = "create table "+TABLE_NAME_EC_INI+" ("+MODUL+" nvarchar(50), " +
            ""+KLJUC+" nvarchar(50), Vrijednost nvarchar(50), "+OPIS+" nvarchar(255) ,CONSTRAINT pk_EcINI PRIMARY KEY ("+MODUL+", "+KLJUC+"));";

    /**
     * AutoID autoincrements unless an insert supplies it, as insertUIDetalj does with server
     * values. vID links an item to its UI header and is not enforced as a foreign key.
     */
    private static final String CREATE_TABLE_UI_DETALJ = "create table "+TABLE_NAME_UI_DETALJ+" ("+AUTO_ID+" integer primary key autoincrement, "+VID+" int, " +
            ""+RED_BR+" int, "+PRO_ID+" nvarchar(50), "+KOLICINA+" numeric(18, 9), "+VPC+" numeric(18, 9), "+VPC_SA_RAB+" numeric(18, 9), " +
            ""+VPC_SA_RAB_POR+" numeric(18, 9), "+CIJENA_SA_POR+" numeric(18, 9), "+RABAT+" numeric(18, 9), "+TARIFA+" varchar(5), "+KOEFICIJENT+" numeric(18, 9), " +
            ""+REALNA+" numeric(18, 9), "+FAKTURNA+" numeric(18, 9), "+POREZ+" numeric(18, 9), "+PRO_NAZIV+" nvarchar(2000), "+PRENOS_RABAT+" numeric(18, 9), " +
            ""+AVANSNI_RABAT+" numeric(18, 9), "+IZNOS+" numeric(18, 9), "+PDV_IZNOS+" numeric(18, 9), "+D_RAB+" numeric(18, 9), "+SLOBODNO+" numeric(18, 9), " +
            ""+REZERVISANO+" numeric(18, 9), "+RABAT_FAK+" numeric(18, 9));";

    /**
     * Only warehouses with Tip below 2 appear in vRegistar. Warehouses of other types exist for
     * getArtMagOff and getUsersMagaciniOff.
     */
    private static final String CREATE_TABLE_MAGACIN = "create table "+TABLE_NAME_MAGACIN+" ("+M_ID+" int primary key, " +
            ""+NAZIV+" nvarchar(50), "+KRATKI_NAZIV+" nvarchar(50), "+TIP+" int, "+GODINA+" smallint, " +
            ""+BAZA+" varchar(50), VrstaMag smallint);";

    private static final String CREATE_TABLE_EC_MAGACIN = "create table "+TABLE_NAME_EC_MAGACIN+" ("+M_ID+" integer primary key, " +
            ""+EC_BIT_2+" integer, "+BAZA_SYS+" varchar(50));";

    /**
     * Rezerv has no key, so insertRezervacije only appends. getRezervacijeOff returns every row
     * for a ProID.
     */
    private static final String CREATE_TABLE_REZERVACIJE = "create table "+TABLE_NAME_REZERVACIJE+" ("+PRO_ID+" nvarchar(50), " +
            ""+DOK+" nvarchar(50), "+BR_DOK+" varchar(25), "+DATE+" BIGINT, "+NAZIV+" nvarchar(200), "+VPC+" numeric(18, 9), "+RABAT+" numeric(18, 9), " +
            ""+VPC_SA_RAB+" numeric(18, 9), "+KOL+" numeric(18, 9), "+MAG+" nvarchar(50), "+NAPOMENA+" ntext);";

    private static final String CREATE_TABLE_AKCIJA = "CREATE TABLE "+ TABLE_NAME_AKCIJA +" ("+AUTO_ID+" integer primary key, " +
            ""+NAZIV+" nvarchar(50), "+OPIS+" nvarchar(50), "+DAT_OD+" bigint, " +
            ""+DAT_DO+" bigint)";

    private static final String CREATE_TABLE_AKCIJA_DETALJ = "CREATE TABLE "+ TABLE_NAME_AKCIJA_DETALJ +" ( "+AUTO_ID+" integer primary key, " +
            ""+VID+" integer, "+RBR+" integer, "+TIP_PARTNERA +" integer, "+PAR_ID+" varchar(50), " +
            "Vrsta varchar(5), VrstaID nvarchar(50), "+RABAT_1+" numeric(18,9), "+KOL+" integer)";

    /**
     * Rabati uses an autoincrement AutoID, but insertRabati supplies the server's AutoID, so a
     * repeated load of the same rule is rejected.
     */
    private static final String CREATE_TABLE_RABATI = "create table "+ TABLE_NAME_RABATI +" ("+AUTO_ID+" integer primary key autoincrement, "+TIP_PARTNERA+" int, " +
            ""+PAR_ID+" varchar(50), Vrsta varchar(5), VrstaID nvarchar(50), "+RABAT_1+" numeric(18, 9), "+RABAT_2+" numeric(18, 9), " +
            ""+RABAT_3+" numeric(18, 9), "+MARZA_1+" numeric(18, 9), "+MARZA_2+" numeric(18, 9), "+MARZA_3+" numeric(18, 9));";

    private static final String CREATE_TABLE_RADNIK = "create table "+ TABLE_NAME_RADNIK +" ("+RADNIK_ID+" integer primary key, " +
            ""+JMBG+" varchar(13), "+NAZIV+" nvarchar(100), "+EC_BIT+" int);";

    /**
     * IF NOT EXISTS keeps this statement from failing when UserDoc is already present. onUpgrade
     * never drops UserDoc.
     */
    private static final String CREATE_TABLE_USER_DOC = "CREATE TABLE IF NOT EXISTS "+ TABLE_USER_DOCS +" ( " +
                                                        ""+DT_ID+" varchar(10) " +
                                                        ")";

    /**
     * getUserOff reads Radnik with SELECT * by position: index 2 is RadnikID, 8 username, 13
     * hashlozinka, 16 to 24 the flag bits and 25 Lozinka. Inserting a column anywhere before these
     * shifts those indexes.
     */
    private static final String CREATE_TABLE_V_RADNIK = "create table "+TABLE_NAME_V_RADNIK+" ("+MAG_ID+" int, "+MAG_NAZIV+" nvarchar(50), "+RADNIK_ID+" int, " +
                                                        ""+IME_PREZIME+" nvarchar(100), "+USER_UI+" varchar(100), "+MAGACINI_VIDI_STANJE+" nvarchar(100), "+KOM_PAR_ID+" int, "+REZERVACIJA+" bit, " +
                                                        ""+USERNAME+" varchar(50), "+EMAIL+" varchar(100), " +
                                                        ""+SEND_MAIL_TO+" varchar(1000), "+SEND_MAIL_CC+" varchar(1000), "+SEND_MAIL_BCC+" varchar(1000), " +
                                                        ""+HASH_LOZINKA+" nvarchar(200), "+USER_GUID+" uniqueidentifier, "+EXTRA_EC_BIT+" int, "+NE_VIDI_KOLICINE+" bit, "+NE_VIDI_REZERVACIJE+" bit, " +
                                                        ""+NE_MIJENJA_OSNOVNI+" bit, "+NE_MIJENJA_DODATNI+" bit, "+NE_MIJENJA_AVANSNI+" bit, "+NE_DOZVOLI_MINUS+" bit, "+NE_VIDI_RACUN_TOTAL+" bit, "+NE_VIDI_SALDO+" bit, " +
                                                        ""+VIDI_SVE_DOKUMENTE+" bit,  "+LOZINKA+" nvarchar(50)) ";

    /**
     * vID is an INTEGER PRIMARY KEY, so it is the table's rowid. insertUI and getNextViDOff work
     * with explicit values, and a row inserted without one would get the next rowid.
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
	
	/**
	 * fullSync chooses, in onCreate and onUpgrade, between rebuilding every table or only Grupa.
	 * It is fixed for the lifetime of a helper instance.
	 */
	private boolean fullSync;
	/**
	 * verzija is the database version handed to SQLiteOpenHelper. onCreate also branches on it: 1
	 * or less builds the whole schema including Sinhro and UserDoc.
	 */
	private int verzija;

	/**
	 * One row per article and stock-holding warehouse: Reg is crossed with every Magacin whose Tip
	 * is below 2, then Pro is left-joined per ProID and mID. An article with no Pro row still
	 * appears, with zero stock and prices and ImaUPro set to Nema. ID packs both keys, e.g. mID 3
	 * and AutoID 42 give 300042. marza is cena/realna − 1 and MaxRabat 1 − realna/cena, so Cena 12
	 * and Realna 10 give 0.2 and about 0.167. Aktivan 5 yields Aktivan 1, Internet 0, Vaga 1.
	 */
	private static final String VREGISTAR = "create view vRegistar AS " +
			"SELECT M.mID*100000 + Reg.AutoID ID, M.mID,M.Naziv as Mag," +
			"Reg.ProID, Reg.Naziv, RTRIM(Reg.Naziv) || RTRIM(Reg.ProID) as NazivID,Reg.JM as SifraJM," +
			"SifJM.Naziv as JM," +
			"Reg.Sinonima,Reg.KratkiOpis,IFNULL(Reg.Grupa, '') as Grupa," +
			"IFNULL(Reg.PodGrupa, '') as PodGrupa," +
			"IFNULL(Reg.PodPodGrupa, '') as PodPodGrupa," +
			"Reg.Proizvodjac,Reg.DobID,Reg.SifraDob,Reg.TipArtikla,Reg.Opis,Reg.SlikaPath," +
			"Reg.Uslo,Reg.Izaslo,Reg.Pakovanje,Reg.Dimenzija,IFNULL(Pro.Kol,0) Kol," +
			"IFNULL(Pro.Nabavna,0) Nabavna,IFNULL(Pro.Realna,0) as Realna," +
			"IFNULL(Pro.Koef,0) Koef,IFNULL(Pro.Cena,0) Cena,IFNULL(Pro.CSaPor,0) CSaPor," +
			"IFNULL(Pro.Ulaz,0) Ulaz,IFNULL(Pro.Izlaz,0) Izlaz,IFNULL(Reg.Tarifa,0) as TarifBroj," +
			"IFNULL(Sifarnik.Vrijednost,0) AS Tarifa,Reg.Find, IFNULL(Reg.Carina,0) Carina," +
			"IFNULL(Reg.Akciza,0) Akciza," +
			"CASE when realna  > 0 THEN cena / realna - 1 ELSE 0 END as marza," +
			"CASE WHEN cena > 0 THEN 1 - (realna / cena) ELSE 0 END as MaxRabat," +
			"case when reg.aktivan & 1 > 0 then 1 else 0 end as Aktivan," +
			"case when reg.aktivan & 2 > 0 then 1 else 0 end as Internet," +
			"case when reg.aktivan & 4 > 0 then 1 else 0 end as Vaga," +
			"case when reg.aktivan & 8 > 0 then 1 else 0 end as Marziran," +
			"case when reg.aktivan & 16 > 0 then 1 else 0 end as AutoObrUsluge," +
			"Reg.KataloskiBroj,Reg.ecOsobine," +
			"CASE WHEN IFNULL(Pro.ProID, '') = '' THEN 'Nema' ELSE 'Ima' END as ImaUPro," +
			"CASE WHEN Pro.Koef <> 0 THEN Pro.Nabavna / Pro.Koef ELSE Pro.Nabavna END as Fakturna," +
			"IFNULL(Reg.Omjer,1) Omjer ,IFNULL(Pro.CSaPor,0) * IFNULL(Reg.Omjer,1) as COmjer," +
			"IFNULL(Pro.Minimum, 0) as Minimum,IFNULL(Pro.Optimum, 0) as Optimum,IFNULL(Pro.Maximum, 0) as Maximum," +
			"GrupaAID, CenaDob, BC, IFNULL(MPC, 0) MPC," +
			"RE.ecBit, RE.StraniNaziv, RE.ZemljaPorekla, SifDr.Naziv ZemljaPoreklaNaziv, RE.MjestoUSkl," +
			"RE.Marka, RE.Reklamacija, IFNULL(RE.OEM1,'') OEM1, RE.OEM2, RE.mIDs," +
			"RE.InvBr, RE.TarBr, RE.GramPoJM, RE.Cm3, RE.KomPoPak, RE.PakPoPal, RE.ProIDAmb," +
			"RE.Akcija, '' AkcNaziv, '' AkcOpis, 0 AkcDatOd, 0 AkcDatDo," +
			"RE.Sezona, '' SezNaziv, '' SezOpis, 0 SezDatOd, 0 SezDatDo, PRO.SezMin AS SezMinimum,  PRO.SezOpt AS SezOptimum," +
			"RE.ExtraRab, '' RabNaziv, 0 Kol1, 0 Kol2, 0 Kol3, 0 Rab1, 0 Rab2, 0 Rab3," +
			"RE.CarinskoNaziv, '' BrendNaziv, IFNULL(Reg.CenaFizicka, 0) CenaFizicka, IFNULL(Reg.CenaPravna, 0) CenaPravna," +
			"IFNULL(Reg.CenaPravnaPos, 0) CenaPravnaPos, " +
			"'0' Alkohol, G.Naziv GrupaNaziv, RE.OsnovnaJM, OJM.Naziv as OJM " +
			"FROM Reg CROSS JOIN (SELECT mID,Naziv,Tip FROM [Magacin] WHERE Tip < 2) M " +
			"LEFT JOIN Pro ON Pro.ProID = Reg.ProID AND M.mID = Pro.mID " +
			"LEFT OUTER JOIN RegSif Sifarnik  ON Sifarnik.dtID = '10409' AND Sifarnik.ID = Reg.Tarifa " +
			"LEFT OUTER JOIN RegSif SifJM  ON SifJM.dtID = '10428' AND SifJM.ID = Reg.JM " +
			"LEFT OUTER JOIN RegExtra RE ON RE.ProID = Reg.ProID " +
			"LEFT OUTER JOIN RegSif SifDr  ON SifDr.dtID = '10401' AND SifDr.ID = RE.[ZemljaPorekla] " +
			"LEFT OUTER JOIN Grupa G ON Reg.Grupa = G.AutoID " +
			"LEFT OUTER JOIN RegSif OJM  ON OJM.dtID = '10428' AND OJM.ID = RE.OsnovnaJM";

	/**
	 * These offer flags are shared by every caller. vratiRabat zeroes them and setRabatBits then
	 * fills them from the current partner's ecBit, so they hold the offers of the partner from the
	 * latest vratiRabat call.
	 */
	private static int nudiRabat = 0;
	private static int nudiProdajnu = 0;
	private static int nudiRabatnuGrupu = 0;
	
	private static final String V_ID = "vID";

	private static final String ZEMLJA_POREKLA = "ZemljaPorekla";

	private static final String VRSTA = "Vrsta";
	private static final String VRSTA_ID = "VrstaID";
	private static final String VRIJEDNOST = "Vrijednost";
	private static final String VRSTA_MAG = "VrstaMag";
	private static final String WEB = "Web";

	/**
	 * verzija is passed on as the SQLiteOpenHelper version, which must be at least 1. onCreate or
	 * onUpgrade run lazily on the first getWritableDatabase call, not here, and read fullSync and
	 * verzija from this instance. The file name is the same text as DATABASE_NAME.
	 */
	public DBHelper(Context applicationContext, int verzija, boolean fullSync){
		super(applicationContext, "Prokontik.db", null, verzija);
		this.fullSync = fullSync;
		this.verzija = verzija;
		System.out.println("INSTANCIRAM NOVI OBJEKAT DB HELPERA... VERZIJA " + this.verzija + ", FULL: " + fullSync);		
	}
	
	
	/**
	 * Builds the full schema on the helper's database, without IF NOT EXISTS on most tables, so it
	 * fits after dropAllTables. If Partner already exists, the first statement throws and nothing
	 * after it runs. The connection is left open for the caller.
	 */
	public static void createAllTables(DBHelper helper){
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.execSQL("create table Partner " +
				"(ParID integer primary key, " +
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
				"ecBit bigint, " +
				"GeoSirina real, " + 
				"GeoDuzina real);");
		

		db.execSQL("create table Registar " +
				"(ProID nvarchar(50) , " +
				"mID integer, " +
				"Kol numeric(18, 9), " +
				"Grupa nvarchar(50), " +
				"Podgrupa nvarchar(50), " +
				"PodPodgrupa nvarchar(50), " +
				"Nabavna numeric(18, 9), " +
				"Realna numeric(18, 9), " +
				"Cena numeric(18, 9), " +				
				"CSaPor numeric(18, 9), " +
				"Tarifa numeric(18, 9), " +
				"JM varchar(5), " +
				"Naziv nvarchar(2001), " +
				"Find, " +
				"SezMinimum numeric(18, 9), " +
				"KomPoPak integer, " +
				"Proizvodjac integer, " +
				"TipArtikla integer, " +
				"CONSTRAINT pk_Registar PRIMARY KEY (ProID, mID));");
		
		db.execSQL("create table Grupa " +
			       "(AutoID integer primary key, " +
				   "ParentID integer, " +
				   "Naziv nvarchar(50));");
		
		
		db.execSQL("CREATE TABLE Reg " +
			       "(ProID nvarchar(50), " +
			       "Naziv nvarchar(2001), " + //1
			       "JM nvarchar(5), " +
			       "Sinonima nvarchar(50), " +
			       "KratkiOpis nvarchar(50), " + //4
			       "Grupa nvarchar(50), " + //5
			       "Podgrupa nvarchar(50), " + //6
			       "PodPodgrupa nvarchar(50), " + //7
			       "Proizvodjac integer, " + //8
			       "DobID integer, " + //9
			       "SifraDob nvarchar(50), " + //10
			       "TipArtikla integer, " + //11
			       "Opis nvarchar(500), " + //12				        
			       "SlikaPath nvarchar(250), " + //13
			       "Uslo numeric(18,9), " + //14
			       "Izaslo numeric(18,9), " + //15
			       "ecOsobine integer, " +
			       "Aktivan integer, " + 
			       "KataloskiBroj nvarchar(50), " +
			       "Tarifa nvarchar(5), " + 
			       "Carina numeric(18,9), " + 
			       "Akciza numeric(18,9), " + 
			       "Pakovanje nvarchar(50), " +
			       "Dimenzija nvarchar(50), " +
			       "Omjer numeric(9,3), " +
			       "Garancija nvarchar(50), " +
			       "GrupaAID integer, " +
			       "CenaDob numeric(9,5), " +
			       "BC nvarchar(500), " +
			       "AutoID integer, " +
			       "CenaFizicka numeric(18,9), " +
			       "CenaPravna numeric(18,9), " +
			       "CenaPravnaPos numeric(18,9), " +
			       "LastEditDate bigint DEFAULT '', " +
			       "CreationDate bigint DEFAULT '', " +
			       "Find, " +
			       "CONSTRAINT pk_Reg PRIMARY KEY (ProID));"); 
		
		db.execSQL("CREATE TABLE RegExtra " +
			       "(ProID nvarchar(50), " +
			       "ecBit integer, " +
			       "StraniNaziv nvarchar(255), " +
			       "ZemljaPorekla nvarchar(5), " + //3
			       "MjestoUSkl nvarchar(100), " +
			       "Sezona integer, " +
			       "Akcija integer, " + //6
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
			   
		// Sinhro and the final UserDoc statement are the only ones here with IF NOT EXISTS, so a
		// rerun would stop at an existing table before reaching them.
		db.execSQL("create table IF NOT EXISTS Sinhro (ID integer primary key autoincrement, Datum BIGINT);");
		
		db.execSQL("create table UI " +
				   "(vID integer primary key autoincrement, " +					
				   "RAS bigint, " +
				   "mID int, " +				   				//3
				   "PrefBrSuf nvarchar(50), " +
				   "Datum bigint, " +				 //5
				   "dtID varchar(5), " +
				   "Valuta smallint, " +
				   "DatumValute bigint, " +
				   "PlacanjeNaziv nvarchar(250), " + //9
				   "Napomena ntext, " + 			//10
				   "ParDokBroj nvarchar(500), " +
				   "ParID int, " + 			//12
				   "Predznak smallint, " +
				   "Rezervacija bigint, " +
				   "Partner nvarchar(200), " + //15
				   "Iznos numeric(18, 9), " +
				   "StanjeID varchar(5), " +			//17
				   "Vozac int, " +
				   "VozacNaziv nvarchar(100), " +
				   "IzdaoNaziv nvarchar(100), " +
				   "Komercijalist int, " +			//21
				   "vIDStorno int, " +
				   "serverVID integer, "+
			       "Proknjizen integer, " +
				   "Knjizenje bigint, " +				
				   "DokBit bigint, " +
				   "Izdao int, " +  					//27
				   "PlacanjeID short, " +
				   "Isporuka bigint);");   //29

		db.execSQL("create table Pro " +
				"(ProID nvarchar(50), " +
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
		
		db.execSQL("create table Firma " +
		       "(fID smallint primary key, " +
			   "Naziv nvarchar(50), " +
			   "Adresa nvarchar(50), " +
			   "PostBroj varchar(5), " + 
			   "Telefon varchar(50), " +
			   "Grad nvarchar(250));");
		
		db.execSQL("create table Magacin " +
		       	   "(mID int primary key, " +
			   "Naziv nvarchar(50), " +
			   "KratkiNaziv nvarchar(50), " +
			   "Tip int, " +
			   "Godina smallint, " + 
			   "Baza varchar(50), " +
			   "VrstaMag smallint);");
		
		db.execSQL("create table UI_detalj " +
		       "(AutoID integer primary key autoincrement, " +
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
			   "Porez numeric(18, 9), "+
			   "Naziv nvarchar(2000), " +
			   "PrenosRabat numeric(18, 9), " +
			   "AvansniRabat numeric(18, 9), " + 	//17
			   "Iznos numeric(18, 9), " +
			   "PDVIznos numeric(18, 9), " +
			   "DRab numeric(18, 9), " +
			   "Slobodno numeric(18, 9), " +
			   "Rezervisano numeric(18, 9), " +
			   "RabatFak numeric(18, 9));");

		// Radnik has no key, so the same user may appear once per warehouse row.
		db.execSQL("create table Radnik "+
			   "(MagID int, " +
			   "MagNaziv nvarchar(50), " +
			   "RadnikID int, " +
			   "ImePrezime nvarchar(100), "+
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
			   "NeMijenjaOsnovni bit, " +
			   "NeMijenjaDodatni bit, " +
			   "NeMijenjaAvansni bit, " +
			   "NeDozvoliMinus bit, " +
			   "NeVidiRacunTotal bit, " +
			   "NeVidiSaldo bit, " +
			   "VidiSveDokumente bit,  " +
			   "Lozinka nvarchar(50)) ");
		
		db.execSQL("create table DokTip " +
		       "(dtID varchar(5) primary key, " +
			   "Naziv nvarchar(50), " +
			   "Kartice bit, " +
			   "ecBit bigint);");

		db.execSQL("create table RegSif " +
		       "(dtID varchar(5), " +
			   "ID varchar(5), " +
			   "Naziv nvarchar(250), " + //2
			   "Vrijednost numeric(18,9), " +
			   "vID3 varchar(5), " + //4
			   "vID varchar(5) , " +
			   "CONSTRAINT pk_RegSif PRIMARY KEY (dtID, ID));");

		db.execSQL("create table EcINI " +
		       "(Modul nvarchar(50), " +
			   "Kljuc nvarchar(50), " +
			   "Vrijednost nvarchar(50), " +
			   "Opis nvarchar(255) ," +
			   "CONSTRAINT pk_EcINI PRIMARY KEY (Modul, Kljuc));");

		db.execSQL("create table RadnikMain " +
		       	   "(RadnikID integer primary key, " +
			   "JMBG varchar(13), " +
			   "Naziv nvarchar(100), " +
			   "ecBit int);");		   					   			
		
		db.execSQL("create table Rezerv " +
				"(ProID nvarchar(50), " +
				"Dok nvarchar(50), " +
				"BrDok varchar(25), " +
				"Datum BIGINT, " +
				"Naziv nvarchar(200), " +
				"Cena numeric(18, 9), " +
				"Rabat numeric(18, 9), " +
				"VPCSRab numeric(18, 9), " +
				"Kol numeric(18, 9), " +
				"Mag nvarchar(50), " +
				"Napomena ntext);");
		
		db.execSQL("create table Rabati " +
			       "(AutoID integer primary key autoincrement, " +				   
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
		
		db.execSQL("create table ecMagacin " +
				   "(mID integer primary key, " +
				   "ecBit2 integer, " +
				   "BazaSys varchar(50));");		   			   			  		
			
		// vRegistar is created after Reg, RegExtra, RegSif, Grupa, Pro and Magacin, the tables it
		// reads.
		db.execSQL(VREGISTAR);
		
		db.execSQL("CREATE TABLE Akcija " +
							"(AutoID integer primary key, " +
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
		
		// customs
		db.execSQL("CREATE TABLE IF NOT EXISTS UserDoc ( dtID varchar(10) )");
	}


	/**
	 * Each DROP uses IF EXISTS, so it also runs on a partial schema. Unlike the full branch of
	 * onUpgrade, it removes Sinhro and UserDoc as well, clearing the sync log and the stored
	 * document list. The connection is left open; createAllTables is the counterpart that rebuilds
	 * everything.
	 */
	public static void dropAllTables(DBHelper helper){
		SQLiteDatabase db = helper.getWritableDatabase();		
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
		db.execSQL("DROP VIEW IF EXISTS vRegistar");
		db.execSQL("DROP TABLE IF EXISTS Akcija");
		db.execSQL("DROP TABLE IF EXISTS AkcijaDetalj");
		db.execSQL("DROP TABLE IF EXISTS UserDoc");
		
	}

    // Builds the local schema; verzija and fullSync decide which tables and views are created.
    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("USAO U ON CRETAE SA VERZIJOM: " + verzija);
        // There are three outcomes. verzija above 1 with fullSync builds every table except Sinhro
        // and UserDoc. verzija above 1 without fullSync builds only Grupa. verzija 1 or less
        // builds everything including Sinhro and UserDoc. The partial branch matches onUpgrade,
        // which drops only Grupa when fullSync is false.
        if (verzija > 1) {
            if (fullSync) {
                db.execSQL("create table Partner (ParID integer primary key, Naziv nvarchar(200), Adresa nvarchar(50), PostBr varchar(5), Valuta smallint, Komercijalist int, Telefon varchar(50), Grad nvarchar(50), Mail varchar(50), Web varchar(250), Parent integer, Drzava nvarchar(50), Mobilni varchar(50), Rabat numeric(18, 9), JIB varchar(20), GrupaID varchar(5), maxValuta int, minIznos numeric(18, 9), Kredit numeric(18, 9), ecBit bigint, GeoSirina real, GeoDuzina real);");

                db.execSQL("create table Registar (ProID nvarchar(50) , mID integer, Kol numeric(18, 9), Grupa nvarchar(50), Podgrupa nvarchar(50), PodPodgrupa nvarchar(50), Nabavna numeric(18, 9), Realna numeric(18, 9), Cena numeric(18, 9), CSaPor numeric(18, 9), Tarifa numeric(18, 9), JM varchar(5), Naziv nvarchar(2001), Find, SezMinimum numeric(18, 9), KomPoPak integer, Proizvodjac integer, TipArtikla integer, CONSTRAINT pk_Registar PRIMARY KEY (ProID, mID));");
                db.execSQL("create table Grupa (AutoID integer primary key, ParentID integer, Naziv nvarchar(50));");
                db.execSQL("CREATE TABLE Reg (ProID nvarchar(50), Naziv nvarchar(2001), JM nvarchar(5), Sinonima nvarchar(50), KratkiOpis nvarchar(50), Grupa nvarchar(50), Podgrupa nvarchar(50), PodPodgrupa nvarchar(50), Proizvodjac integer, DobID integer, SifraDob nvarchar(50), TipArtikla integer, Opis nvarchar(500), SlikaPath nvarchar(250), Uslo numeric(18,9), Izaslo numeric(18,9), ecOsobine integer, Aktivan integer, KataloskiBroj nvarchar(50), Tarifa nvarchar(5), Carina numeric(18,9), Akciza numeric(18,9), Pakovanje nvarchar(50), Dimenzija nvarchar(50), Omjer numeric(9,3), Garancija nvarchar(50), GrupaAID integer, CenaDob numeric(9,5), BC nvarchar(500), AutoID integer, CenaFizicka numeric(18,9), CenaPravna numeric(18,9), CenaPravnaPos numeric(18,9), LastEditDate bigint DEFAULT '', CreationDate bigint DEFAULT '', Find, CONSTRAINT pk_Reg PRIMARY KEY (ProID));");
                db.execSQL("CREATE TABLE RegExtra (ProID nvarchar(50), ecBit integer, StraniNaziv nvarchar(255), ZemljaPorekla nvarchar(5), MjestoUSkl nvarchar(100), Sezona integer, Akcija integer, ExtraRab integer, Marka varchar(20), Reklamacija nvarchar(250), OEM1 nvarchar(100), OEM2 nvarchar(100), InvBr numeric(18,9), TarBr nvarchar(50), MPC numeric(18,9), GramPoJM numeric(18,9), Cm3 numeric(18,9), KomPoPak integer, PakPoPal integer, SezMinimum numeric(18,9), SezOptimum numeric(18,9), CarinskoNaziv nvarchar(255), BrandID integer, ProIDAmb nvarchar(50), mIDs nvarchar(100), OsnovnaJM varchar(5));");

                db.execSQL("create table UI (vID integer primary key autoincrement, RAS bigint, mID int, PrefBrSuf nvarchar(50), Datum bigint, dtID varchar(5), Valuta smallint, DatumValute bigint, PlacanjeNaziv nvarchar(250), Napomena ntext, ParDokBroj nvarchar(500), ParID int, Predznak smallint, Rezervacija bigint, Partner nvarchar(200), Iznos numeric(18, 9), StanjeID varchar(5), Vozac int, VozacNaziv nvarchar(100), IzdaoNaziv nvarchar(100), Komercijalist int, vIDStorno int, serverVID integer, Proknjizen integer, Knjizenje bigint, DokBit bigint, Izdao int, PlacanjeID short, Isporuka bigint);");
                db.execSQL("create table Pro (ProID nvarchar(50), mID integer, Kol numeric(18, 9), Cena numeric(18, 9), CSaPor numeric(18, 9), Fakturna numeric(18, 9), Rezervisano numeric(18, 9), Slobodno numeric(18, 9), Narudzba numeric(18, 9), Porudzba numeric(18, 9), Reklamirano numeric(18, 9), Revers numeric(18, 9), Servis numeric(18, 9), LastEditDate bigint, CreationDate bigint, Nabavna numeric(18,9), Realna numeric(18,9), Ulaz numeric(18,9), Izlaz numeric(18,9), Koef numeric(18,9), Minimum numeric(18,9), Optimum numeric(18,9), Maximum numeric(18,9), SezMin numeric(18,9), SezOpt numeric(18,9), CONSTRAINT pk_ProID PRIMARY KEY (ProID, mID));");


                db.execSQL("create table Firma (fID smallint primary key, Naziv nvarchar(50), Adresa nvarchar(50), PostBroj varchar(5), Telefon varchar(50), Grad nvarchar(250));");

                db.execSQL("create table Magacin (mID int primary key, Naziv nvarchar(50), KratkiNaziv nvarchar(50), Tip int, Godina smallint, Baza varchar(50), VrstaMag smallint);");


                db.execSQL("create table UI_detalj (AutoID integer primary key autoincrement, vID int, RedBr int, ProID nvarchar(50), Kol numeric(18, 9), Cena numeric(18, 9), VPCSRab numeric(18, 9), VPCSRabPor numeric(18, 9), CSaPor numeric(18, 9), Rabat numeric(18, 9), Tarifa varchar(5), Koef numeric(18, 9), Realna numeric(18, 9), Fakturna numeric(18, 9), Porez numeric(18, 9), Naziv nvarchar(2000), PrenosRabat numeric(18, 9), AvansniRabat numeric(18, 9), Iznos numeric(18, 9), PDVIznos numeric(18, 9), DRab numeric(18, 9), Slobodno numeric(18, 9), Rezervisano numeric(18, 9), RabatFak numeric(18, 9));");

                db.execSQL("create table Radnik (MagID int, MagNaziv nvarchar(50), RadnikID int, ImePrezime nvarchar(100), userUI varchar(100), MagaciniVidiStanje nvarchar(100), KomParID int, Rezervacija bit, username varchar(50), email varchar(100), sendmailto varchar(1000), sendmailcc varchar(1000), sendmailbcc varchar(1000), hashlozinka nvarchar(200), UserGUID uniqueidentifier, ExtraecBit int, NeVidiKkolicine bit, NeVidiRezervacije bit, NeMijenjaOsnovni bit, NeMijenjaDodatni bit, NeMijenjaAvansni bit, NeDozvoliMinus bit, NeVidiRacunTotal bit, NeVidiSaldo bit, VidiSveDokumente bit,  Lozinka nvarchar(50)) ");

                db.execSQL("create table DokTip (dtID varchar(5) primary key, Naziv nvarchar(50), Kartice bit, ecBit bigint);");
                db.execSQL("create table RegSif (dtID varchar(5), ID varchar(5), Naziv nvarchar(250), Vrijednost numeric(18,9), vID3 varchar(5), vID varchar(5) , CONSTRAINT pk_RegSif PRIMARY KEY (dtID, ID));");
                db.execSQL("create table EcINI (Modul nvarchar(50), Kljuc nvarchar(50), Vrijednost nvarchar(50), Opis nvarchar(255) ,CONSTRAINT pk_EcINI PRIMARY KEY (Modul, Kljuc));");
                db.execSQL("create table RadnikMain (RadnikID integer primary key, JMBG varchar(13), Naziv nvarchar(100), ecBit int);");
                db.execSQL("create table Rezerv (ProID nvarchar(50), Dok nvarchar(50), BrDok varchar(25), Datum BIGINT, Naziv nvarchar(200), Cena numeric(18, 9), Rabat numeric(18, 9), VPCSRab numeric(18, 9), Kol numeric(18, 9), Mag nvarchar(50), Napomena ntext);");
                db.execSQL("create table Rabati (AutoID integer primary key autoincrement, TipPartnera int, ParID varchar(50), Vrsta varchar(5), VrstaID nvarchar(50), Rabat1 numeric(18, 9), Rabat2 numeric(18, 9), Rabat3 numeric(18, 9), Marza1 numeric(18, 9), Marza2 numeric(18, 9), Marza3 numeric(18, 9));");
                db.execSQL("create table ecMagacin (mID integer primary key, ecBit2 integer, BazaSys varchar(50));");
                // This is an inline copy of VREGISTAR. Any change to the view has to be repeated
                // here, in the else branch below and in the constant used by createAllTables.
                db.execSQL("create view vRegistar AS SELECT M.mID*100000 + Reg.AutoID ID, M.mID,M.Naziv as Mag,Reg.ProID, Reg.Naziv, RTRIM(Reg.Naziv) || RTRIM(Reg.ProID) as NazivID,Reg.JM as SifraJM,SifJM.Naziv as JM,Reg.Sinonima,Reg.KratkiOpis,IFNULL(Reg.Grupa, '') as Grupa,IFNULL(Reg.PodGrupa, '') as PodGrupa,IFNULL(Reg.PodPodGrupa, '') as PodPodGrupa,Reg.Proizvodjac,Reg.DobID,Reg.SifraDob,Reg.TipArtikla,Reg.Opis,Reg.SlikaPath,Reg.Uslo,Reg.Izaslo,Reg.Pakovanje,Reg.Dimenzija,IFNULL(Pro.Kol,0) Kol,IFNULL(Pro.Nabavna,0) Nabavna,IFNULL(Pro.Realna,0) as Realna,IFNULL(Pro.Koef,0) Koef,IFNULL(Pro.Cena,0) Cena,IFNULL(Pro.CSaPor,0) CSaPor,IFNULL(Pro.Ulaz,0) Ulaz,IFNULL(Pro.Izlaz,0) Izlaz,IFNULL(Reg.Tarifa,0) as TarifBroj,IFNULL(Sifarnik.Vrijednost,0) AS Tarifa,Reg.Find, IFNULL(Reg.Carina,0) Carina,IFNULL(Reg.Akciza,0) Akciza,CASE when realna  > 0 THEN cena / realna - 1 ELSE 0 END as marza,CASE WHEN cena > 0 THEN 1 - (realna / cena) ELSE 0 END as MaxRabat,case when reg.aktivan & 1 > 0 then 1 else 0 end as Aktivan,case when reg.aktivan & 2 > 0 then 1 else 0 end as Internet,case when reg.aktivan & 4 > 0 then 1 else 0 end as Vaga,case when reg.aktivan & 8 > 0 then 1 else 0 end as Marziran,case when reg.aktivan & 16 > 0 then 1 else 0 end as AutoObrUsluge,Reg.KataloskiBroj,Reg.ecOsobine,CASE WHEN IFNULL(Pro.ProID, '') = '' THEN 'Nema' ELSE 'Ima' END as ImaUPro,CASE WHEN Pro.Koef <> 0 THEN Pro.Nabavna / Pro.Koef ELSE Pro.Nabavna END as Fakturna,IFNULL(Reg.Omjer,1) Omjer ,IFNULL(Pro.CSaPor,0) * IFNULL(Reg.Omjer,1) as COmjer,IFNULL(Pro.Minimum, 0) as Minimum,IFNULL(Pro.Optimum, 0) as Optimum,IFNULL(Pro.Maximum, 0) as Maximum,GrupaAID, CenaDob, BC, IFNULL(MPC, 0) MPC,RE.ecBit, RE.StraniNaziv, RE.ZemljaPorekla, SifDr.Naziv ZemljaPoreklaNaziv, RE.MjestoUSkl,RE.Marka, RE.Reklamacija, IFNULL(RE.OEM1,'') OEM1, RE.OEM2, RE.mIDs,RE.InvBr, RE.TarBr, RE.GramPoJM, RE.Cm3, RE.KomPoPak, RE.PakPoPal, RE.ProIDAmb,RE.Akcija, '' AkcNaziv, '' AkcOpis, 0 AkcDatOd, 0 AkcDatDo,RE.Sezona, '' SezNaziv, '' SezOpis, 0 SezDatOd, 0 SezDatDo, PRO.SezMin AS SezMinimum,  PRO.SezOpt AS SezOptimum,RE.ExtraRab, '' RabNaziv, 0 Kol1, 0 Kol2, 0 Kol3, 0 Rab1, 0 Rab2, 0 Rab3,RE.CarinskoNaziv, '' BrendNaziv, IFNULL(Reg.CenaFizicka, 0) CenaFizicka, IFNULL(Reg.CenaPravna, 0) CenaPravna,IFNULL(Reg.CenaPravnaPos, 0) CenaPravnaPos, '0' Alkohol, G.Naziv GrupaNaziv, RE.OsnovnaJM, OJM.Naziv as OJM FROM Reg CROSS JOIN (SELECT mID,Naziv,Tip FROM [Magacin] WHERE Tip < 2) M LEFT JOIN Pro ON Pro.ProID = Reg.ProID AND M.mID = Pro.mID LEFT OUTER JOIN RegSif Sifarnik  ON Sifarnik.dtID = '10409' AND Sifarnik.ID = Reg.Tarifa LEFT OUTER JOIN RegSif SifJM  ON SifJM.dtID = '10428' AND SifJM.ID = Reg.JM LEFT OUTER JOIN RegExtra RE ON RE.ProID = Reg.ProID LEFT OUTER JOIN RegSif SifDr  ON SifDr.dtID = '10401' AND SifDr.ID = RE.[ZemljaPorekla] LEFT OUTER JOIN Grupa G ON Reg.Grupa = G.AutoID LEFT OUTER JOIN RegSif OJM  ON OJM.dtID = '10428' AND OJM.ID = RE.OsnovnaJM");

                db.execSQL("CREATE TABLE Akcija (AutoID integer primary key, Naziv nvarchar(50), Opis nvarchar(50), DatOd bigint, DatDo bigint)");
                db.execSQL("CREATE TABLE AkcijaDetalj ( AutoID integer primary key, vID integer, RBr integer, TipPartnera integer, ParID varchar(50), Vrsta varchar(5), VrstaID nvarchar(50), Rabat1 numeric(18,9), Kol integer)");


                System.out.println("FULL ON CREATE....");
            } else {
                // Only Grupa is created in this branch, so when onUpgrade runs it every other
                // table keeps its rows.
                db.execSQL("create table Grupa (AutoID integer primary key, ParentID integer, Naziv nvarchar(50));");
                System.out.println("PART ON CREATE....");
            }

        } else {
            System.out.println("on create (else) - verzija: " + verzija);
            db.execSQL("create table Partner (ParID integer primary key, Naziv nvarchar(200), Adresa nvarchar(50), PostBr varchar(5), Valuta smallint, Komercijalist int, Telefon varchar(50), Grad nvarchar(50), Mail varchar(50), Web varchar(250), Parent integer, Drzava nvarchar(50), Mobilni varchar(50), Rabat numeric(18, 9), JIB varchar(20), GrupaID varchar(5), maxValuta int, minIznos numeric(18, 9), Kredit numeric(18, 9), ecBit bigint, GeoSirina real, GeoDuzina real);");

            db.execSQL("create table Registar (ProID nvarchar(50) , mID integer, Kol numeric(18, 9), Grupa nvarchar(50), Podgrupa nvarchar(50), PodPodgrupa nvarchar(50), Nabavna numeric(18, 9), Realna numeric(18, 9), Cena numeric(18, 9), CSaPor numeric(18, 9), Tarifa numeric(18, 9), JM varchar(5), Naziv nvarchar(2001), Find, SezMinimum numeric(18, 9), KomPoPak integer, Proizvodjac integer, TipArtikla integer, CONSTRAINT pk_Registar PRIMARY KEY (ProID, mID));");


            db.execSQL("CREATE TABLE Reg (ProID nvarchar(50), Naziv nvarchar(2001), JM nvarchar(5), Sinonima nvarchar(50), KratkiOpis nvarchar(50), Grupa nvarchar(50), Podgrupa nvarchar(50), PodPodgrupa nvarchar(50), Proizvodjac integer, DobID integer, SifraDob nvarchar(50), TipArtikla integer, Opis nvarchar(500), SlikaPath nvarchar(250), Uslo numeric(18,9), Izaslo numeric(18,9), ecOsobine integer, Aktivan integer, KataloskiBroj nvarchar(50), Tarifa nvarchar(5), Carina numeric(18,9), Akciza numeric(18,9), Pakovanje nvarchar(50), Dimenzija nvarchar(50), Omjer numeric(9,3), Garancija nvarchar(50), GrupaAID integer, CenaDob numeric(9,5), BC nvarchar(500), AutoID integer, CenaFizicka numeric(18,9), CenaPravna numeric(18,9), CenaPravnaPos numeric(18,9), LastEditDate bigint DEFAULT '', CreationDate bigint DEFAULT '', Find, CONSTRAINT pk_Reg PRIMARY KEY (ProID));");
            db.execSQL("CREATE TABLE RegExtra (ProID nvarchar(50), ecBit integer, StraniNaziv nvarchar(255), ZemljaPorekla nvarchar(5), MjestoUSkl nvarchar(100), Sezona integer, Akcija integer, ExtraRab integer, Marka varchar(20), Reklamacija nvarchar(250), OEM1 nvarchar(100), OEM2 nvarchar(100), InvBr numeric(18,9), TarBr nvarchar(50), MPC numeric(18,9), GramPoJM numeric(18,9), Cm3 numeric(18,9), KomPoPak integer, PakPoPal integer, SezMinimum numeric(18,9), SezOptimum numeric(18,9), CarinskoNaziv nvarchar(255), BrandID integer, ProIDAmb nvarchar(50), mIDs nvarchar(100), OsnovnaJM varchar(5));");


            db.execSQL("create table Grupa (AutoID integer primary key, ParentID integer, Naziv nvarchar(50));");
            db.execSQL("create table IF NOT EXISTS Sinhro (ID integer primary key autoincrement, Datum BIGINT);");

            db.execSQL("create table UI (vID integer primary key autoincrement, RAS bigint, mID int, PrefBrSuf nvarchar(50), Datum bigint, dtID varchar(5), Valuta smallint, DatumValute bigint, PlacanjeNaziv nvarchar(250), Napomena ntext, ParDokBroj nvarchar(500), ParID int, Predznak smallint, Rezervacija bigint, Partner nvarchar(200), Iznos numeric(18, 9), StanjeID varchar(5), Vozac int, VozacNaziv nvarchar(100), IzdaoNaziv nvarchar(100), Komercijalist int, vIDStorno int, serverVID integer, Proknjizen integer, Knjizenje bigint, DokBit bigint, Izdao int, PlacanjeID short, Isporuka bigint);");
            db.execSQL("create table Pro (ProID nvarchar(50), mID integer, Kol numeric(18, 9), Cena numeric(18, 9), CSaPor numeric(18, 9), Fakturna numeric(18, 9), Rezervisano numeric(18, 9), Slobodno numeric(18, 9), Narudzba numeric(18, 9), Porudzba numeric(18, 9), Reklamirano numeric(18, 9), Revers numeric(18, 9), Servis numeric(18, 9), LastEditDate bigint, CreationDate bigint, Nabavna numeric(18,9), Realna numeric(18,9), Ulaz numeric(18,9), Izlaz numeric(18,9), Koef numeric(18,9), Minimum numeric(18,9), Optimum numeric(18,9), Maximum numeric(18,9), SezMin numeric(18,9), SezOpt numeric(18,9), CONSTRAINT pk_ProID PRIMARY KEY (ProID, mID));");


            db.execSQL("create table Firma (fID smallint primary key, Naziv nvarchar(50), Adresa nvarchar(50), PostBroj varchar(5), Telefon varchar(50), Grad nvarchar(250));");

            db.execSQL("create table Magacin (mID int primary key, Naziv nvarchar(50), KratkiNaziv nvarchar(50), Tip int, Godina smallint, Baza varchar(50), VrstaMag smallint);");


            db.execSQL("create table UI_detalj (AutoID integer primary key autoincrement, vID int, RedBr int, ProID nvarchar(50), Kol numeric(18, 9), Cena numeric(18, 9), VPCSRab numeric(18, 9), VPCSRabPor numeric(18, 9), CSaPor numeric(18, 9), Rabat numeric(18, 9), Tarifa varchar(5), Koef numeric(18, 9), Realna numeric(18, 9), Fakturna numeric(18, 9), Porez numeric(18, 9), Naziv nvarchar(2000), PrenosRabat numeric(18, 9), AvansniRabat numeric(18, 9), Iznos numeric(18, 9), PDVIznos numeric(18, 9), DRab numeric(18, 9), Slobodno numeric(18, 9), Rezervisano numeric(18, 9), RabatFak numeric(18, 9));");

            db.execSQL("create table Radnik (MagID int, MagNaziv nvarchar(50), RadnikID int, ImePrezime nvarchar(100), userUI varchar(100), MagaciniVidiStanje nvarchar(100), KomParID int, Rezervacija bit, username varchar(50), email varchar(100), sendmailto varchar(1000), sendmailcc varchar(1000), sendmailbcc varchar(1000), hashlozinka nvarchar(200), UserGUID uniqueidentifier, ExtraecBit int, NeVidiKkolicine bit, NeVidiRezervacije bit, NeMijenjaOsnovni bit, NeMijenjaDodatni bit, NeMijenjaAvansni bit, NeDozvoliMinus bit, NeVidiRacunTotal bit, NeVidiSaldo bit, VidiSveDokumente bit,  Lozinka nvarchar(50)) ");

            db.execSQL("create table DokTip (dtID varchar(5) primary key, Naziv nvarchar(50), Kartice bit, ecBit bigint);");
            db.execSQL("create table RegSif (dtID varchar(5), ID varchar(5), Naziv nvarchar(250), Vrijednost numeric(18,9), vID3 varchar(5), vID varchar(5) , CONSTRAINT pk_RegSif PRIMARY KEY (dtID, ID));");
            db.execSQL("create table EcINI (Modul nvarchar(50), Kljuc nvarchar(50), Vrijednost nvarchar(50), Opis nvarchar(255) ,CONSTRAINT pk_EcINI PRIMARY KEY (Modul, Kljuc));");
            db.execSQL("create table RadnikMain (RadnikID integer primary key, JMBG varchar(13), Naziv nvarchar(100), ecBit int);");
            db.execSQL("create table Rezerv (ProID nvarchar(50), Dok nvarchar(50), BrDok varchar(25), Datum BIGINT, Naziv nvarchar(200), Cena numeric(18, 9), Rabat numeric(18, 9), VPCSRab numeric(18, 9), Kol numeric(18, 9), Mag nvarchar(50), Napomena ntext);");
            db.execSQL("create table Rabati (AutoID integer primary key autoincrement, TipPartnera int, ParID varchar(50), Vrsta varchar(5), VrstaID nvarchar(50), Rabat1 numeric(18, 9), Rabat2 numeric(18, 9), Rabat3 numeric(18, 9), Marza1 numeric(18, 9), Marza2 numeric(18, 9), Marza3 numeric(18, 9));");
            db.execSQL("create table ecMagacin (mID integer primary key, ecBit2 integer, BazaSys varchar(50));");
            db.execSQL("create view vRegistar AS SELECT M.mID*100000 + Reg.AutoID ID, M.mID,M.Naziv as Mag,Reg.ProID, Reg.Naziv, RTRIM(Reg.Naziv) || RTRIM(Reg.ProID) as NazivID,Reg.JM as SifraJM,SifJM.Naziv as JM,Reg.Sinonima,Reg.KratkiOpis,IFNULL(Reg.Grupa, '') as Grupa,IFNULL(Reg.PodGrupa, '') as PodGrupa,IFNULL(Reg.PodPodGrupa, '') as PodPodGrupa,Reg.Proizvodjac,Reg.DobID,Reg.SifraDob,Reg.TipArtikla,Reg.Opis,Reg.SlikaPath,Reg.Uslo,Reg.Izaslo,Reg.Pakovanje,Reg.Dimenzija,IFNULL(Pro.Kol,0) Kol,IFNULL(Pro.Nabavna,0) Nabavna,IFNULL(Pro.Realna,0) as Realna,IFNULL(Pro.Koef,0) Koef,IFNULL(Pro.Cena,0) Cena,IFNULL(Pro.CSaPor,0) CSaPor,IFNULL(Pro.Ulaz,0) Ulaz,IFNULL(Pro.Izlaz,0) Izlaz,IFNULL(Reg.Tarifa,0) as TarifBroj,IFNULL(Sifarnik.Vrijednost,0) AS Tarifa,Reg.Find, IFNULL(Reg.Carina,0) Carina,IFNULL(Reg.Akciza,0) Akciza,CASE when realna  > 0 THEN cena / realna - 1 ELSE 0 END as marza,CASE WHEN cena > 0 THEN 1 - (realna / cena) ELSE 0 END as MaxRabat,case when reg.aktivan & 1 > 0 then 1 else 0 end as Aktivan,case when reg.aktivan & 2 > 0 then 1 else 0 end as Internet,case when reg.aktivan & 4 > 0 then 1 else 0 end as Vaga,case when reg.aktivan & 8 > 0 then 1 else 0 end as Marziran,case when reg.aktivan & 16 > 0 then 1 else 0 end as AutoObrUsluge,Reg.KataloskiBroj,Reg.ecOsobine,CASE WHEN IFNULL(Pro.ProID, '') = '' THEN 'Nema' ELSE 'Ima' END as ImaUPro,CASE WHEN Pro.Koef <> 0 THEN Pro.Nabavna / Pro.Koef ELSE Pro.Nabavna END as Fakturna,IFNULL(Reg.Omjer,1) Omjer ,IFNULL(Pro.CSaPor,0) * IFNULL(Reg.Omjer,1) as COmjer,IFNULL(Pro.Minimum, 0) as Minimum,IFNULL(Pro.Optimum, 0) as Optimum,IFNULL(Pro.Maximum, 0) as Maximum,GrupaAID, CenaDob, BC, IFNULL(MPC, 0) MPC,RE.ecBit, RE.StraniNaziv, RE.ZemljaPorekla, SifDr.Naziv ZemljaPoreklaNaziv, RE.MjestoUSkl,RE.Marka, RE.Reklamacija, IFNULL(RE.OEM1,'') OEM1, RE.OEM2, RE.mIDs,RE.InvBr, RE.TarBr, RE.GramPoJM, RE.Cm3, RE.KomPoPak, RE.PakPoPal, RE.ProIDAmb,RE.Akcija, '' AkcNaziv, '' AkcOpis, 0 AkcDatOd, 0 AkcDatDo,RE.Sezona, '' SezNaziv, '' SezOpis, 0 SezDatOd, 0 SezDatDo, PRO.SezMin AS SezMinimum,  PRO.SezOpt AS SezOptimum,RE.ExtraRab, '' RabNaziv, 0 Kol1, 0 Kol2, 0 Kol3, 0 Rab1, 0 Rab2, 0 Rab3,RE.CarinskoNaziv, '' BrendNaziv, IFNULL(Reg.CenaFizicka, 0) CenaFizicka, IFNULL(Reg.CenaPravna, 0) CenaPravna,IFNULL(Reg.CenaPravnaPos, 0) CenaPravnaPos, '0' Alkohol, G.Naziv GrupaNaziv, RE.OsnovnaJM, OJM.Naziv as OJM FROM Reg CROSS JOIN (SELECT mID,Naziv,Tip FROM [Magacin] WHERE Tip < 2) M LEFT JOIN Pro ON Pro.ProID = Reg.ProID AND M.mID = Pro.mID LEFT OUTER JOIN RegSif Sifarnik  ON Sifarnik.dtID = '10409' AND Sifarnik.ID = Reg.Tarifa LEFT OUTER JOIN RegSif SifJM  ON SifJM.dtID = '10428' AND SifJM.ID = Reg.JM LEFT OUTER JOIN RegExtra RE ON RE.ProID = Reg.ProID LEFT OUTER JOIN RegSif SifDr  ON SifDr.dtID = '10401' AND SifDr.ID = RE.[ZemljaPorekla] LEFT OUTER JOIN Grupa G ON Reg.Grupa = G.AutoID LEFT OUTER JOIN RegSif OJM  ON OJM.dtID = '10428' AND OJM.ID = RE.OsnovnaJM");

            db.execSQL("CREATE TABLE Akcija (AutoID integer primary key, Naziv nvarchar(50), Opis nvarchar(50), DatOd bigint, DatDo bigint)");
            db.execSQL("CREATE TABLE AkcijaDetalj ( AutoID integer primary key, vID integer, RBr integer, TipPartnera integer, ParID varchar(50), Vrsta varchar(5), VrstaID nvarchar(50), Rabat1 numeric(18,9), Kol integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS UserDoc ( dtID varchar(10) )");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        System.out.println("NOVA VERZIJA U UPGRADE-u: " +newVersion + ", old version: " +oldVersion);
        // Runs only when the version rises. The drops mirror what onCreate will rebuild for the
        // same fullSync, and onCreate then branches on this.verzija, which equals the newVersion
        // given to super. For example, an installed version 3 opened with verzija 4 and fullSync
        // false loses and rebuilds only Grupa, keeping all other data.
        if (newVersion > oldVersion) {
            // Sinhro and UserDoc are not in this list, so they and their rows survive a full
            // upgrade. onCreate's full branch for verzija above 1 does not recreate them either.
            if(fullSync){
                //Drop table if it exist
                db.execSQL("DROP TABLE IF EXISTS Partner");
                db.execSQL("DROP TABLE IF EXISTS Registar");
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
                db.execSQL("DROP VIEW IF EXISTS vRegistar");
                db.execSQL("DROP TABLE IF EXISTS Akcija");
                db.execSQL("DROP TABLE IF EXISTS AkcijaDetalj");
                System.out.println("USAO U FULL UPGRADE...");
            }else{
                db.execSQL("DROP TABLE IF EXISTS Grupa");
                System.out.println("USAO U PART UPGRADE...");
            }
            //Create tables again
            onCreate(db);
        }
    }

    /**
     * Records one sync run and returns its ID. Datum is the current time in epoch milliseconds,
     * which getLastSinhroDate turns back into a Date. MAX over the table always yields one row, so
     * lastID takes the highest ID, which under AUTOINCREMENT is the row just inserted; after rows
     * 1 to 4 it returns 5.
     */
    public static int doSinhro(DBHelper helper){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Datum", new Date().getTime());
        db.insert("Sinhro", null, values);

        Cursor cursor = db.rawQuery("select max(ID) as ID from Sinhro", null);

        int lastID = 1;
        if (cursor.moveToNext()) {
            lastID = cursor.getInt(0);
        }
        cursor.close();
        db.close();

        return lastID;
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(Object value) {
        // String.valueOf turns null into the text null, so a null field ends up as the string
        // 'null' in the SQL. A value such as it's becomes it''s and stays inside its quotes.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Replaces Registar rows with two statements: one DELETE of every row whose ProID is listed,
     * across all warehouses, and one multi-row INSERT of the given (ProID, mID) rows. Nabavna is
     * filled from getFakturna, Tarifa from getPdv and SezMinimum from getLimitKomerc, the same
     * mapping insertArtikli uses. Both statements run without an explicit transaction.
     */
    public static synchronized void updateArticles(DBHelper helper, ArrayList<Artikl> artikli) {
        SQLiteDatabase db = helper.getWritableDatabase();

        String sqlDeleteReg = "DELETE FROM Registar WHERE ProID IN (";
        String sqlInsertReg ="INSERT INTO Registar (ProID,mID,Kol,Grupa,Podgrupa,PodPodgrupa,Nabavna,Realna,Cena,CSaPor,Tarifa,JM,Naziv,Find,SezMinimum,KomPoPak) VALUES (";

        for (Artikl a : artikli) {
            sqlDeleteReg = sqlDeleteReg.concat("'"+escapeSql(a.getProID())+"', ");

            // The last article closes its tuple with ');' and every other one with '), (' to open
            // the next. Two articles A1 and A2 therefore give VALUES ('A1', ...), ('A2', ...); and
            // IN ('A1', 'A2');.
            if(artikli.indexOf(a)==artikli.size()-1){
                sqlInsertReg=sqlInsertReg.concat("'"+escapeSql(a.getProID())+"', "+a.getmId()+", "+a.getKolicinaLager()+", '"+escapeSql(a.getGrupa())+"', '"+
                        escapeSql(a.getPodgrupa())+"', '"+escapeSql(a.getPodPodgrupa())+"', "+a.getFakturna()+", "+a.getRealna()+", "+a.getCena()+", "+a.getCenaSaPor()+","+
                        a.getPdv()+", '"+escapeSql(a.getJedMjere())+"', '"+escapeSql(a.getNaziv())+"', '"+escapeSql(a.getFind())+"', "+a.getLimitKomerc()+", "+a.getKomPak()+"); ");
            }else{
                sqlInsertReg=sqlInsertReg.concat("'"+escapeSql(a.getProID())+"', "+a.getmId()+", "+a.getKolicinaLager()+", '"+escapeSql(a.getGrupa())+"', '"+
                        escapeSql(a.getPodgrupa())+"', '"+escapeSql(a.getPodPodgrupa())+"', "+a.getFakturna()+", "+a.getRealna()+", "+a.getCena()+", "+a.getCenaSaPor()+","+
                        a.getPdv()+", '"+escapeSql(a.getJedMjere())+"', '"+escapeSql(a.getNaziv())+"', '"+escapeSql(a.getFind())+"', "+a.getLimitKomerc()+", "+a.getKomPak()+"), (");
            }
        }
        //Izrecemo zadnja dva karaktera iz slantra (zarez i razmak) i dodajemo na kraj ";"
        sqlDeleteReg = sqlDeleteReg.substring(0, sqlDeleteReg.length() - 2);
        sqlDeleteReg = sqlDeleteReg.concat(");");

        // With an empty list the trimmed DELETE would read 'IN);' and the INSERT would end at
        // 'VALUES (', so this guard keeps both from running.
        if(artikli.size()>0) {
            System.out.println("DELETE ARTIKLI: \n"+sqlDeleteReg);
            System.out.println("INSERT ARTIKLI: \n"+sqlInsertReg);

            db.execSQL(sqlDeleteReg);
            db.execSQL(sqlInsertReg);
        }
        db.close();
    }

    /**
     * Rewrites stock and price columns of existing Pro rows matched on ProID and mID. A pair with
     * no row is not created, because update then touches zero rows. Kol comes from getKolicina
     * here, while insertPro uses getKolicinaLager.
     */
    public static synchronized void updatePro(DBHelper helper, ArrayList<Artikl> artikli) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();

            //Proizvodi
            for (Artikl a : artikli) {

                // A fresh ContentValues per article keeps one article's columns from carrying into
                // the next.
                ContentValues values = new ContentValues();
                values.put("Kol", a.getKolicina());
                values.put("Cena", a.getCena());
                values.put("CSaPor", a.getCenaSaPor());
                values.put("Fakturna", a.getFakturna());
                values.put("Rezervisano", a.getRezervisano());
                values.put("Slobodno", a.getSlobodno());
                values.put("Narudzba", a.getNarudzba());
                values.put("Porudzba", a.getPorudzba());
                values.put("Reklamirano", a.getReklamirano());
                values.put("Revers", a.getRevers());
                values.put("Servis", a.getServis());

                // mID is bound as text. SQLite applies the integer column's affinity before
                // comparing, so '3' matches 3.
                db.update("Pro",
                        values,
                        " ProID = ? AND mID= ? ",
                        new String[]{a.getProID(), a.getmId() + ""});
            }
            db.setTransactionSuccessful();

        }  catch (SQLiteException e) {
            // An SQLiteException skips setTransactionSuccessful, so endTransaction rolls back the
            // whole batch. Other exceptions pass through after the finally block rolls back and
            // closes.
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Rewrites the Reg master row of each article by ProID; unknown ProIDs are skipped. A null
     * LastEditDate or CreationDate raises NullPointerException, which this catch does not cover.
     * In that case the finally block rolls back every update of the batch and the exception
     * reaches the caller.
     */
    public static synchronized void updateReg(DBHelper helper, ArrayList<Artikl> artikli) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();

            //Proizvodi
            for (Artikl a : artikli) {

                ContentValues values = new ContentValues();
                values.put("ProID", a.getProID());
                values.put("Naziv", a.getNaziv());
                values.put("JM", a.getJedMjere());
                values.put("Sinonima", a.getSinonima());
                values.put("KratkiOpis", a.getKratkiOpis());
                values.put("Grupa", a.getGrupa());
                values.put("Podgrupa", a.getPodgrupa());
                values.put("PodPodgrupa", a.getPodPodgrupa());
                values.put("Proizvodjac", a.getProizvodjac());
                values.put("DobID", a.getDobID());
                values.put("SifraDob", a.getSifraDob());
                values.put("TipArtikla", a.getTipArtikla());
                values.put("Opis", a.getOpis());
                values.put("SlikaPath", a.getSlikaPath());
                values.put("Uslo", a.getUslo());
                values.put("Izaslo", a.getIzaslo());
                values.put("ecOsobine", a.getEcOsobine());
                values.put("Aktivan", a.getAktivan());
                values.put("KataloskiBroj", a.getKataloskiBroj());
                values.put("Tarifa", a.getTarifa());
                values.put("Carina", a.getCarina());
                values.put("Akciza", a.getAkciza());
                values.put("Pakovanje", a.getPakovanje());
                values.put("Dimenzija", a.getDimenzija());
                values.put("Omjer", a.getOmjer());
                values.put("Garancija", a.getGarancija());
                values.put("GrupaAID", a.getGrupaAID());
                values.put("CenaDob", a.getCenaDob());
                values.put("BC", a.getBc());
                values.put("AutoID", a.getAutoId());
                values.put("CenaFizicka", a.getCenaFizicka());
                values.put("CenaPravna", a.getCenaPravna());
                values.put("CenaPravnaPos", a.getCenaPravnaPos());
                values.put("LastEditDate", a.getLastEditDate().getTime());
                values.put("CreationDate", a.getCreationDate().getTime());
                values.put("Find", a.getFind());

                db.update("Reg",
                        values,
                        "ProID=?",
                        new String[]{a.getProID()});
            }
            db.setTransactionSuccessful();

        }  catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }


    /**
     * Same two-statement pattern as updateArticles, applied to Partner: DELETE by ParID, then one
     * multi-row INSERT. ParID, the numbers and ecBit go in unquoted, and text goes through
     * escapeSql, so ParID 12 with Naziv it's becomes 12, 'it''s', ... in the VALUES list. Unlike
     * insertPartneri, this method also writes GeoSirina and GeoDuzina.
     */
    public static synchronized void updatePartners(DBHelper helper, List<Partner> partners) {
        SQLiteDatabase db = helper.getWritableDatabase();

        String sqlDeletePar = "DELETE FROM Partner WHERE ParID IN (";
        String sqlInsertPar ="INSERT INTO Partner (ParID,Naziv,Adresa,PostBr,Valuta,Komercijalist," +
                "Telefon,Grad,Mail,Web,Parent,Drzava,Mobilni,Rabat,GrupaID,maxValuta,minIznos," +
                "Kredit,GeoSirina,GeoDuzina,JIB,ecBit) VALUES (";

        for (Partner p : partners) {

            // ParID is numeric and is concatenated without quotes.
            sqlDeletePar = sqlDeletePar.concat(p.getId()+", ");

            if(partners.indexOf(p)==partners.size()-1){
                sqlInsertPar=sqlInsertPar.concat(p.getId()+", '"+escapeSql(p.getNaziv())+"', '"+escapeSql(p.getAdresa())+"', '"+escapeSql(p.getPostBroj())+
                        "', "+p.getValuta()+", "+p.getKomercijalist()+", '"+escapeSql(p.getTelefon())+"', '"+escapeSql(p.getGrad())+"', '"+escapeSql(p.getMail())+
                        "', '"+escapeSql(p.getWeb())+"', "+p.getParent()+", '"+escapeSql(p.getDrzava())+"', '"+escapeSql(p.getMobilni())+"', "+p.getRabat() +
                        ", '"+escapeSql(p.getGrupaId())+"', "+p.getMaxValuta()+", "+p.getMinIznos()+", "+p.getKreditPar()+", "+p.getGeoSirina()+
                        ", "+p.getGeoDuzina()+", '"+escapeSql(p.getJib())+"', "+p.getEcBit()+");");
            }else{
                sqlInsertPar=sqlInsertPar.concat(p.getId()+", '"+escapeSql(p.getNaziv())+"', '"+escapeSql(p.getAdresa())+"', '"+escapeSql(p.getPostBroj())+
                        "', "+p.getValuta()+", "+p.getKomercijalist()+", '"+escapeSql(p.getTelefon())+"', '"+escapeSql(p.getGrad())+"', '"+escapeSql(p.getMail())+
                        "', '"+escapeSql(p.getWeb())+"', "+p.getParent()+", '"+escapeSql(p.getDrzava())+"', '"+escapeSql(p.getMobilni())+"', "+p.getRabat() +
                        ", '"+escapeSql(p.getGrupaId())+"', "+p.getMaxValuta()+", "+p.getMinIznos()+", "+p.getKreditPar()+", "+p.getGeoSirina()+
                        ", "+p.getGeoDuzina()+", '"+escapeSql(p.getJib())+"', "+p.getEcBit()+"), (");
            }
        }
        //Izrecemo zadnja dva karaktera iz slantra (zarez i razmak)
        sqlDeletePar = sqlDeletePar.substring(0, sqlDeletePar.length() - 2);
        sqlDeletePar = sqlDeletePar.concat(");");

        if(partners.size()>0) {
            System.out.println("DELETE PARTNERI: \n"+sqlDeletePar);
            System.out.println("INSERT PARTNERI: \n"+sqlInsertPar);
            db.execSQL(sqlDeletePar);
            db.execSQL(sqlInsertPar);
        }
        db.close();
    }

    /**
     * Adds one Reg row per article inside a single transaction. SQLiteDatabase.insert reports a
     * constraint failure by returning -1 instead of throwing, so an article whose ProID is already
     * present is skipped and the rest are still committed. Dates are stored as epoch milliseconds.
     * A null date throws NullPointerException past the SQLiteException catch, so the batch rolls
     * back and the exception propagates.
     */
    public static synchronized void insertReg(DBHelper helper, List<Artikl> artikli) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Artikl a : artikli) {

                ContentValues values = new ContentValues();
                values.put("ProID", a.getProID());
                values.put("Naziv", a.getNaziv());
                values.put("JM", a.getJedMjere());
                values.put("Sinonima", a.getSinonima());
                values.put("KratkiOpis", a.getKratkiOpis());
                values.put("Grupa", a.getGrupa());
                values.put("Podgrupa", a.getPodgrupa());
                values.put("PodPodgrupa", a.getPodPodgrupa());
                values.put("Proizvodjac", a.getProizvodjac());
                values.put("DobID", a.getDobID());
                values.put("SifraDob", a.getSifraDob());
                values.put("TipArtikla", a.getTipArtikla());
                values.put("Opis", a.getOpis());
                values.put("SlikaPath", a.getSlikaPath());
                values.put("Uslo", a.getUslo());
                values.put("Izaslo", a.getIzaslo());
                values.put("ecOsobine", a.getEcOsobine());
                values.put("Aktivan", a.getAktivan());
                values.put("KataloskiBroj", a.getKataloskiBroj());
                values.put("Tarifa", a.getTarifa());
                values.put("Carina", a.getCarina());
                values.put("Akciza", a.getAkciza());
                values.put("Pakovanje", a.getPakovanje());
                values.put("Dimenzija", a.getDimenzija());
                values.put("Omjer", a.getOmjer());
                values.put("Garancija", a.getGarancija());
                values.put("GrupaAID", a.getGrupaAID());
                values.put("CenaDob", a.getCenaDob());
                values.put("BC", a.getBc());
                values.put("AutoID", a.getAutoId());
                values.put("CenaFizicka", a.getCenaFizicka());
                values.put("CenaPravna", a.getCenaPravna());
                values.put("CenaPravnaPos", a.getCenaPravnaPos());
                values.put("LastEditDate", a.getLastEditDate().getTime());
                values.put("CreationDate", a.getCreationDate().getTime());
                values.put("Find", a.getFind());

                db.insert("Reg", null, values);
            }
            db.setTransactionSuccessful();

        } catch (SQLiteException e) {
            System.out.println(e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Appends RegExtra rows. The table has no key, so loading one ProID twice doubles that
     * article's rows in vRegistar. ProIDAmb is not written and stays NULL. Any exception is
     * printed and swallowed, and because setTransactionSuccessful was not reached, the whole batch
     * is rolled back.
     */
    public static synchronized void insertRegExtra(DBHelper helper, List<Artikl> artikli) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Artikl a : artikli) {

                ContentValues values = new ContentValues();
                values.put("ProID", a.getProID());
                values.put("ecBit", a.getEcBit());
                values.put("StraniNaziv", a.getStraniNaziv());
                values.put("ZemljaPorekla", a.getZemljaPorekla());
                values.put("MjestoUSkl", a.getMjestoUskl());
                values.put("Sezona", a.getSezona());
                values.put("Akcija", a.getAkcija());
                values.put("ExtraRab", a.getExtraRab());
                values.put("Marka", a.getMarka());
                values.put("Reklamacija", a.getReklamacija());
                values.put("OEM1", a.getOem1());
                values.put("OEM2", a.getOem2());
                values.put("InvBr", a.getInvBr());
                values.put("TarBr", a.getTarBr());
                values.put("MPC", a.getMpc2());
                values.put("GramPoJM", a.getGramPoJM());
                values.put("Cm3", a.getCm3());
                values.put("KomPoPak", a.getKomPoPak());
                values.put("PakPoPal", a.getPakPoPal());
                values.put("SezMinimum", a.getSezMin());
                values.put("SezOptimum", a.getSezOptimum());
                values.put("CarinskoNaziv", a.getCarinskoNaziv());
                values.put("BrandID", a.getBrendId());
                values.put("mIDs", a.getmIDs());
                values.put("OsnovnaJM", a.getOsnovnaJM());

                db.insert("RegExtra", null, values);

            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Registar counterpart of updateArticles using ContentValues, and it also fills Proizvodjac
     * and TipArtikla. A repeated (ProID, mID) pair is skipped because insert returns -1.
     * Exceptions are printed after a rollback, so the caller sees no error.
     */
    public static synchronized void insertArtikli(DBHelper helper, ArrayList<Artikl> artikli) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Artikl a : artikli) {

                ContentValues values = new ContentValues();
                values.put("ProID", a.getProID());
                values.put("mID", a.getmId());
                values.put("Kol", a.getKolicinaLager());
                values.put("Grupa", a.getGrupa());
                values.put("Podgrupa", a.getPodgrupa());
                values.put("PodPodgrupa", a.getPodPodgrupa());
                values.put("Nabavna", a.getFakturna());
                values.put("Realna", a.getRealna());
                values.put("Cena", a.getCena());
                values.put("CSaPor", a.getCenaSaPor());
                values.put("Tarifa", a.getPdv());
                values.put("JM", a.getJedMjere());
                values.put("Naziv", a.getNaziv());
                values.put("Find", a.getFind());
                values.put("SezMinimum", a.getLimitKomerc());
                values.put("KomPoPak", a.getKomPak());
                values.put("Proizvodjac", a.getProizvodjac());
                values.put("TipArtikla", a.getTipArtikla());

                db.insert("Registar", null, values);
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            System.out.println(e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Adds company rows; a repeated fID is skipped. getFirmaOffline later returns only the first
     * row it reads.
     */
    public static synchronized void insertFirma(DBHelper helper, List<Firma> firme) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Firma f : firme) {

                ContentValues values = new ContentValues();
                values.put("fID", f.getId());
                values.put("Naziv", f.getNaziv());
                values.put("Adresa", f.getAdresa());
                values.put("PostBroj", f.getPostBroj());
                values.put("Telefon", f.getTelefon());
                values.put("Grad", f.getGrad());
                db.insert("Firma", null, values);

            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Stores the per-warehouse ecBit2 flags and BazaSys that getRabatOff reads through
     * getTempMagacin. There is no catch, so an exception rolls back in the finally block and
     * reaches the caller. Unlike most writers here, this method is not synchronized.
     */
    public static void insertEcMagacin(DBHelper helper, List<Magacin> magacin) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Magacin m : magacin) {

                ContentValues values = new ContentValues();
                values.put("mID", m.getmId());
                values.put("ecBit2", m.getEcBit2());
                values.put("BazaSys", m.getBazaSys());

                db.insert("ecMagacin", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }


    /**
     * Loads discount rules with their server AutoID. An AutoID already present makes insert return
     * -1, and that rule is skipped. getRezultat later finds rules by ParID, Vrsta and VrstaID.
     * Exceptions propagate after the rollback.
     */
    public static void insertRabati(DBHelper dbHelper, List<Rabat> rabati) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Rabat r : rabati) {
                ContentValues values = new ContentValues();
                values.put("AutoID", r.getAutoID());
                values.put("TipPartnera", r.getTipPartnera());
                values.put("ParID", r.getParID());
                values.put("Vrsta", r.getVrsta());
                values.put("VrstaID", r.getVrstaID());
                values.put("Rabat1", r.getRabat1());
                values.put("Rabat2", r.getRabat2());
                values.put("Rabat3", r.getRabat3());
                values.put("Marza1", r.getMarza1());
                values.put("Marza2", r.getMarza2());
                values.put("Marza3", r.getMarza3());
                db.insert("Rabati", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Appends reservation lines for getRezervacijeOff. Datum is stored as epoch milliseconds, the
     * partner name goes to Naziv and the document name to Dok. Any failure, including a null date,
     * is printed and the batch rolled back.
     */
    public static synchronized void insertRezervacije(DBHelper dbHelper, List<Rezervacija> rabati) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for(Rezervacija r : rabati) {
                ContentValues values = new ContentValues();
                values.put("ProID", r.getProID());
                values.put("Dok", r.getNazivDok());
                values.put("BrDok", r.getBroj());
                values.put("Datum", r.getDatum().getTime());
                values.put("Naziv", r.getPartner());
                values.put("Cena", r.getCena());
                values.put("Rabat", r.getRabat());
                values.put("VPCSRab", r.getCenaSaRab());
                values.put("Kol", r.getKolicina());
                values.put("Napomena", r.getNapomena());
                values.put("Mag", r.getMagacin());

                db.insert("Rezerv", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Fills RadnikMain, the lookup that insertUI and insertServiserOff use to turn a RadnikID into
     * a name. ecBit takes the user's ExtraEcBit. A repeated RadnikID is skipped.
     */
    public static synchronized void insertRadniciMain(DBHelper dbHelper, List<User> radnici) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (User u : radnici) {
                ContentValues values = new ContentValues();
                values.put("RadnikID", u.getRadnikId());
                values.put("JMBG", u.getJmbg());
                values.put("Naziv", u.getNaziv());
                values.put("ecBit", u.getExtraEcBit());
                db.insert("RadnikMain", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static synchronized void insertEcINI(DBHelper dbHelper, List<EcINIItem> ecini) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for(EcINIItem e : ecini) {
                ContentValues values = new ContentValues();
                values.put("Modul", e.getModul());
                values.put("Kljuc", e.getKljuc());
                // The value is stored as text through concatenation, so a null Vrijednost becomes
                // the text null. Readers such as getAvansniRabatOff use getDouble, which turns
                // '0.05' into 0.05 and non-numeric text into 0.
                values.put("Vrijednost", e.getVrijednost() + "");
                values.put("Opis", e.getOpis());

                db.insert("EcINI", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Loads lookup rows keyed by dtID plus ID, with UlazIzlaz as the carrier. Its getvIDReg value
     * goes to the vID column that getStatusiOff filters on. Duplicate keys are skipped by insert.
     */
    public static synchronized void insertRegSif(DBHelper dbHelper, List<UlazIzlaz> vrste) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for(UlazIzlaz v : vrste) {
                ContentValues values = new ContentValues();
                values.put("dtID", v.getDtID());
                values.put("ID", v.getID());
                values.put("Naziv", v.getNaziv());
                values.put("Vrijednost", v.getVrijednost());
                values.put("vID3", v.getvID3());
                values.put("vID", v.getvIDReg());

                db.insert("RegSif", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Kartice is stored as 1 or 0, the two values getDokumentiOff maps back to a boolean.
     */
    public static synchronized void insertDokumenti(DBHelper dbHelper, List<Dokument> dokumenti) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for(Dokument v : dokumenti) {
                ContentValues values = new ContentValues();
                values.put("dtID", v.getDtID());
                values.put("Naziv", v.getNaziv());
                if(v.isKartice())
                     values.put("Kartice", 1);
                else
                     values.put("Kartice", 0);
                values.put("ecBit", v.getEcBit());

                db.insert("DokTip", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Appends Radnik rows, the table getUserOff checks credentials against and getUsersMagaciniOff
     * joins to Magacin through MagID. The Rezervacija column is filled from the static
     * User.getNeVidiRezervacije, so every row of one call gets the same value. NeVidiRezervacije,
     * by contrast, takes each person's own getNeVidiRezervacije2.
     */
    public static synchronized void insertRadnik(DBHelper dbHelper, List<User> persons) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (User person : persons) {
                ContentValues values = new ContentValues();
                values.put("MagID", person.getMagacinID());
                values.put("MagNaziv", person.getMagacinNaziv());
                values.put("RadnikID", person.getRadnikId());
                values.put("ImePrezime", person.getNaziv());
                values.put("userUI", person.getUserUI());
                values.put("MagaciniVidiStanje", person.getVidiMagacineStanje());
                values.put("KomParID", person.getKomercId());
                values.put("Rezervacija", User.getNeVidiRezervacije());
                values.put("username", person.getUserName());
                values.put("email", person.getMail());
                values.put("sendmailto", person.getMailTo());
                values.put("sendmailcc", person.getMailcc());
                values.put("sendmailbcc", person.getMailbcc());
                values.put("hashlozinka", person.getHashpassword());
                values.put("UserGUID", person.getUserGUID());
                values.put("ExtraecBit", person.getExtraEcBit());
                values.put("NeVidiKkolicine", person.getNeVidiKolicine2());
                values.put("NeVidiRezervacije", person.getNeVidiRezervacije2());
                values.put("NeMijenjaOsnovni", person.getNeMijenjaOsnovni2());
                values.put("NeMijenjaDodatni", person.getNeMijenjaDodatni2());
                values.put("NeMijenjaAvansni", person.getNeMijenjaAvansni2());
                values.put("NeDozvoliMinus", person.getNeDozvoliMinus2());
                values.put("NeVidiRacunTotal", person.getNeVidiRacunTotal2());
                values.put("NeVidiSaldo", person.getNeVidiKarticuSaldo2());
                values.put("VidiSveDokumente", person.getVidiSveDokumente2());

                values.put("Lozinka", person.getPassword());
                db.insert("Radnik", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Replaces the whole Radnik table. The DELETE runs before beginTransaction and takes effect at
     * once; the inserts that follow are committed together or rolled back together. The column
     * mapping is the same as in insertRadnik.
     */
    public static synchronized void updateRadnik(DBHelper dbHelper, List<User> persons) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.execSQL("DELETE FROM Radnik");

        db.beginTransaction();
        try {
            for (User person : persons) {
                ContentValues values = new ContentValues();
                values.put("MagID", person.getMagacinID());
                values.put("MagNaziv", person.getMagacinNaziv());
                values.put("RadnikID", person.getRadnikId());
                values.put("ImePrezime", person.getNaziv());
                values.put("userUI", person.getUserUI());
                values.put("MagaciniVidiStanje", person.getVidiMagacineStanje());
                values.put("KomParID", person.getKomercId());
                values.put("Rezervacija", User.getNeVidiRezervacije());
                values.put("username", person.getUserName());
                values.put("email", person.getMail());
                values.put("sendmailto", person.getMailTo());
                values.put("sendmailcc", person.getMailcc());
                values.put("sendmailbcc", person.getMailbcc());
                values.put("hashlozinka", person.getHashpassword());
                values.put("UserGUID", person.getUserGUID());
                values.put("ExtraecBit", person.getExtraEcBit());
                values.put("NeVidiKkolicine", person.getNeVidiKolicine2());
                values.put("NeVidiRezervacije", person.getNeVidiRezervacije2());
                values.put("NeMijenjaOsnovni", person.getNeMijenjaOsnovni2());
                values.put("NeMijenjaDodatni", person.getNeMijenjaDodatni2());
                values.put("NeMijenjaAvansni", person.getNeMijenjaAvansni2());
                values.put("NeDozvoliMinus", person.getNeDozvoliMinus2());
                values.put("NeVidiRacunTotal", person.getNeVidiRacunTotal2());
                values.put("NeVidiSaldo", person.getNeVidiKarticuSaldo2());
                values.put("VidiSveDokumente", person.getVidiSveDokumente2());

                values.put("Lozinka", person.getPassword());
                db.insert("Radnik", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Stores document items with their server AutoID and vID. Kol comes from getKolicinaLager,
     * PrenosRabat from getDodatniRabat, AvansniRabat from getAkcijskiRabat and Porez from getPdv.
     * A repeated AutoID is skipped. getArtikliOff reads Rabat, PrenosRabat and AvansniRabat back
     * into UkupniRabat, DodatniRabat and AkcijskiRabat.
     */
    public static synchronized void insertUIDetalj(DBHelper dbHelper, List<Artikl> stavke) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Artikl stavka : stavke) {
                ContentValues values = new ContentValues();
                values.put("AutoID", stavka.getAutoId());
                values.put("vID", stavka.getVid());
                values.put("RedBr", stavka.getRedniBroj());
                values.put("ProID", stavka.getProID());
                values.put("Kol", stavka.getKolicinaLager());
                values.put("Cena", stavka.getCena());
                values.put("VPCSRab", stavka.getVpcSaRab());
                values.put("VPCSRabPor", stavka.getVpcRabPor());
                values.put("CSaPor", stavka.getCenaSaPor());
                values.put("Rabat", stavka.getRabat());
                values.put("Tarifa", stavka.getTarifa());
                values.put("Koef", stavka.getKoeficijent());
                values.put("Realna", stavka.getRealna());
                values.put("Fakturna", stavka.getFakturna());
                values.put("Porez", stavka.getPdv());
                values.put("Naziv", stavka.getNaziv());
                values.put("PrenosRabat", stavka.getDodatniRabat());
                values.put("AvansniRabat", stavka.getAkcijskiRabat());
                values.put("Iznos", stavka.getIznos());
                values.put("PDVIznos", stavka.getPdvIznos());
                values.put("DRab", stavka.getdRab());
                values.put("Slobodno", stavka.getSlobodno());
                values.put("Rezervisano", stavka.getRezervisano());
                values.put("RabatFak", stavka.getFakturniRabat());

                db.insert("UI_detalj", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Stores document headers with their server vID as both vID and serverVID, and Proknjizen 0.
     * RAS, Napomena and Rezervacija are written as fixed values for every document. RAS 264 has
     * bit 0 clear and bit 8 set, so with Proknjizen 0 the header first appears in the unposted
     * bucket of getUlazIzlazOff; bit 8 is the bit rezervisiDokOff toggles.
     */
    public static synchronized void insertUI(DBHelper dbHelper, List<UlazIzlaz> porudzbenice) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (UlazIzlaz porudzbenica : porudzbenice) {
                ContentValues values = new ContentValues();
                values.put("vID", porudzbenica.getvID());
                values.put("RAS", 264);
                values.put("mID", porudzbenica.getmID());
                values.put("PrefBrSuf", porudzbenica.getBroj());
                values.put("Datum", porudzbenica.getDatum().getTime());
                values.put("dtID", porudzbenica.getDtID());
                values.put("Valuta", porudzbenica.getValuta());
                values.put("DatumValute", porudzbenica.getDatumValuta().getTime());
                values.put("PlacanjeNaziv", porudzbenica.getPlacanje());
                // Napomena starts as a fixed number on every header; addNapomenaOff later
                // overwrites it with text.
                values.put("Napomena", 10422);
                values.put("ParDokBroj", porudzbenica.getZahtjev());
                values.put("ParID", porudzbenica.getParID());
                values.put("Predznak", porudzbenica.getPredznak());
                // Rezervacija 1 lets headers of types outside the three special ones pass the
                // Rezervacija check in getUlazIzlazOff.
                values.put("Rezervacija", 1);
                values.put("Partner", porudzbenica.getPartner());
                values.put("Iznos", porudzbenica.getIznos());
                values.put("StanjeID", porudzbenica.getStanjeID());
                values.put("Vozac", porudzbenica.getVozac());
                System.out.println("INSERT NOVI DOK VOZAC ID: " + porudzbenica.getVozac());
                // Naziv vozaca se uzima iz tabele RadnikMain
                String query = "SELECT Naziv FROM RadnikMain WHERE RadnikID=" + porudzbenica.getVozac();
                Cursor cursor = db.rawQuery(query,null);

                // The lookup runs on the same connection inside the open transaction. When no
                // RadnikMain row matches, VozacNaziv is left out and stays NULL.
                if(cursor.moveToNext()){
                    System.out.println("VOZAC_NAZIV: " + cursor.getString(0));
                    values.put("VozacNaziv", cursor.getString(0));
                }
                cursor.close();

                // IzdaoNaziv and Izdao both take getIzdao, so the name column holds the same value
                // as the ID column.
                values.put("IzdaoNaziv", porudzbenica.getIzdao());
                values.put("Komercijalist", porudzbenica.getKomercijalist());
                values.put("vIDStorno", porudzbenica.getvIDStorno());
                values.put("serverVID", porudzbenica.getvID());
                values.put("Proknjizen", 0);
                // Knjizenje, Isporuka, Datum and DatumValute are stored as epoch milliseconds. A
                // null date throws, the catch prints it and the whole batch is rolled back.
                values.put("Knjizenje", porudzbenica.getKnjizenje().getTime());
                values.put("DokBit", porudzbenica.getDokBit());
                values.put("Izdao", porudzbenica.getIzdao());
                values.put("PlacanjeID", porudzbenica.getPlacanjeID());
                values.put("Isporuka", porudzbenica.getIsporuka().getTime());

                db.insert("UI", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Loads warehouses in one transaction; a repeated mID is skipped. Tip decides visibility in
     * vRegistar, which only includes Tip below 2.
     */
    public static synchronized void insertMagacin(DBHelper dbHelper, List<Magacin> persons) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Magacin person : persons) {
                ContentValues values = new ContentValues();
                values.put("mID", person.getmId());
                values.put("Naziv", person.getNaziv());
                values.put("KratkiNaziv", person.getKratkiNaziv());
                values.put("Tip", person.getTip());
                values.put("Godina", person.getGodina());
                values.put("Baza", person.getBaza());
                values.put("VrstaMag", person.getVrstaMagacina());

                db.insert("Magacin", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the number of ecMagacin rows. COUNT(*) always gives one row, so the loop runs once
     * and an empty table yields 0.
     */
    public static synchronized int getCount(DBHelper dbHelper) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String countQuery = "SELECT COUNT(*) FROM ecMagacin";
        Cursor cursor = db.rawQuery(countQuery, null);

        int broj = 0;
        while (cursor.moveToNext()) {
            broj = cursor.getInt(0);
        }

        cursor.close();
        db.close();

        return broj;
    }

   /**
    * Loads Pro rows. Cena is taken from getVpc and CSaPor from getMpc, Ulaz from getUslo and Izlaz
    * from getIzaslo, while updatePro writes the same price columns from getCena and getCenaSaPor.
    * Dates are epoch milliseconds, and any failure is printed and rolls back the batch.
    */
   public static synchronized void insertPro(DBHelper db, List<Artikl> artiklList) {

      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      ContentValues cv;
      sqLiteDatabase.beginTransaction();
      try {
         for(Artikl a:artiklList){
            cv = new ContentValues();
            cv.put("mID", a.getmId());
            cv.put("ProID", a.getProID());
            cv.put("Kol", a.getKolicinaLager());
            cv.put("Cena", a.getVpc());
            cv.put("CSaPor", a.getMpc());
            cv.put("Fakturna", a.getFakturna());
            cv.put("Rezervisano", a.getRezervisano());
            cv.put("Slobodno", a.getSlobodno());
            cv.put("Narudzba", a.getNarudzba());
            cv.put("Porudzba", a.getPorudzba());
            cv.put("Reklamirano", a.getReklamirano());
            cv.put("Revers", a.getRevers());
            cv.put("Servis", a.getServis());
            cv.put("LastEditDate", a.getLastEditDate().getTime());
            cv.put("CreationDate", a.getCreationDate().getTime());
            cv.put("Nabavna", a.getNabavna());
            cv.put("Realna", a.getRealna());
            cv.put("Ulaz", a.getUslo());
            cv.put("Izlaz", a.getIzaslo());
            cv.put("Koef", a.getKoeficijent());
            cv.put("Minimum", a.getMinimum());
            cv.put("Optimum", a.getOptimum());
            cv.put("Maximum", a.getMaximum());
            cv.put("SezMin", a.getSezMin());
            cv.put("SezOpt", a.getSezOptimum());
            sqLiteDatabase.insert("Pro", null, cv);
         }
         sqLiteDatabase.setTransactionSuccessful();
      }
      catch (Exception e) {
         System.out.println(e.getMessage());
      }
      finally {
         sqLiteDatabase.endTransaction();
         sqLiteDatabase.close();
      }
   }

   /**
    * Loads partners one insert at a time, and a repeated ParID is skipped. GeoSirina and GeoDuzina
    * are not written, so these rows keep NULL coordinates until updatePartners rewrites them.
    */
   public static synchronized void insertPartneri(DBHelper db, List<Partner> partneri) {

      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      ContentValues cv;

      sqLiteDatabase.beginTransaction();

      try {
         for (Partner p : partneri) {
            cv = new ContentValues();
            cv.put("ParID", p.getId());
            cv.put("Naziv", p.getNaziv());
            cv.put("Adresa", p.getAdresa());
            cv.put("PostBr", p.getPostBroj());
            cv.put("Valuta", p.getValuta());
            cv.put("Komercijalist", p.getKomercijalist());
            cv.put("Telefon", p.getTelefon());
            cv.put("Grad", p.getGrad());
            cv.put("Mail", p.getMail());
            cv.put("Web", p.getWeb());
            cv.put("Parent", p.getParent());
            cv.put("Drzava", p.getDrzava());
            cv.put("Mobilni", p.getMobilni());
            cv.put("Rabat", p.getRabat());
            cv.put("JIB", p.getJib());
            cv.put("GrupaID", p.getGrupaId());
            cv.put("maxValuta", p.getMaxValuta());
            cv.put("minIznos", p.getMinIznos());
            cv.put("Kredit", p.getKreditPar());
            cv.put("ecBit", p.getEcBit());

            sqLiteDatabase.insert("Partner", null, cv);
         }
         sqLiteDatabase.setTransactionSuccessful();
      } catch (Exception e) {
         System.out.println(e.getMessage());
      } finally {
         sqLiteDatabase.endTransaction();
         sqLiteDatabase.close();
      }
   }

   /**
    * Fills eight fields of one partner. When no row matches, the Partner from the no-argument
    * constructor is returned unchanged, so a miss does not show up as null.
    */
   public static Partner getPartner(DBHelper db, int partnerId) {

      Partner p = new Partner();
      String query = "select ParID, Naziv, Adresa, PostBr, Grad, Telefon, Mail, Parent from Partner where ParID = " + partnerId;
      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      Cursor cursor = sqLiteDatabase.rawQuery(query, null);
      while (cursor.moveToNext()) {
         p.setId(cursor.getInt(0));
         p.setNaziv(cursor.getString(1));
         p.setAdresa(cursor.getString(2));
         p.setPostBroj(cursor.getString(3));
         p.setGrad(cursor.getString(4));
         p.setTelefon(cursor.getString(5));
         p.setMail(cursor.getString(6));
         p.setParent(cursor.getInt(7));

      }
      cursor.close();
      sqLiteDatabase.close();
      return p;
   }

   /**
    * Looks up the first partner whose GeoDuzina text, cut to 15 characters, matches the given
    * partner's longitude by LIKE. Only ParID and Naziv are filled, and an empty Partner comes back
    * when nothing matches. GeoSirina is not compared.
    */
   public static Partner GetPartnerByGeografskeKoordinate(DBHelper db, Partner partner) throws NullPointerException, SQLException, ClassNotFoundException, IOException {



      Partner p = new Partner();
      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      String query = "select ParID, Naziv from Partner where substr(GeoDuzina,1,15) like " + partner.getGeoDuzina() +" limit 1";
      Cursor cursor = null;
      try {
         cursor = sqLiteDatabase.rawQuery(query, null);
      } catch (Exception e) {
         e.printStackTrace();
      }
      while (cursor.moveToNext()) {
         p.setId(cursor.getInt(0));
         p.setNaziv(cursor.getString(1));
      }
      cursor.close();
      sqLiteDatabase.close();
      return p;
   }

   /**
    * Inserts without a transaction, so each row commits on its own and a failing row leaves the
    * earlier ones in place. A repeated AutoID makes insert return -1, and that group is skipped.
    */
   public static synchronized void insertGrupe(DBHelper db, List<Grupa> grupaList){

      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();

      ContentValues cv;


      for (Grupa g : grupaList) {
         cv = new ContentValues();
         cv.put("AutoID", g.getId());
         cv.put("ParentID", g.getParentId());
         cv.put("Naziv", g.getNaziv());
         sqLiteDatabase.insert("Grupa", null, cv);

      }
      sqLiteDatabase.close();

   }

   /**
    * Returns the children of parentID sorted by Naziv, always preceded by a synthetic entry with
    * ID 0, parent 0 and name SVE, so the list is never empty. SELECT * relies on the table order
    * AutoID, ParentID, Naziv.
    */
   public static ArrayList<Grupa> getGrupe(DBHelper db, int parentID){

      ArrayList<Grupa> grupe= new ArrayList<Grupa>();
      grupe.add(new Grupa(0,0,"SVE"));

      String query= "SELECT * FROM Grupa WHERE ParentID = "+ parentID + "  ORDER BY Naziv";
      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      Cursor cursor = sqLiteDatabase.rawQuery(query,null);

      while(cursor.moveToNext()){

         grupe.add(new Grupa(cursor.getInt(0), cursor.getInt(1), cursor.getString(2)));
      }

      cursor.close();
      sqLiteDatabase.close();
      return grupe;
   }

   /**
    * Returns the Datum of the row with the highest ID as a Date, or null when Sinhro is empty.
    * Column 1 is Datum because ID is column 0.
    */
   public static Date getLastSinhroDate(DBHelper db){

      Date lastSinhroDate=null;
      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      String query= "select * from Sinhro order by ID desc limit 1";
      Cursor cursor = sqLiteDatabase.rawQuery(query, null);
      while (cursor.moveToNext()){
         long date= cursor.getLong(1);
         lastSinhroDate = new Date(date);
      }

      cursor.close();
      sqLiteDatabase.close();
      return lastSinhroDate;
   }

   /**
    * Counts partners. COUNT(*) always returns one row, so -1 remains only if reading throws an
    * SQLiteException. Unlike most readers, this method does not close the connection.
    */
   public static int getAllPartnersSize(DBHelper db){
      int partnerSize = -1;
      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      Cursor cursor = sqLiteDatabase.rawQuery("SELECT count(*) partnerNumber FROM Partner", null);

      sqLiteDatabase.beginTransaction();
      try {
         while (cursor.moveToNext()) {
            partnerSize = cursor.getInt(0);

         }
         sqLiteDatabase.setTransactionSuccessful();
      } catch (SQLiteException e) {
         e.printStackTrace();
      } finally {
         sqLiteDatabase.endTransaction();
         cursor.close();
      }
         return partnerSize;
      }


   /**
    * Searches partners, returning at most 50 ordered by Naziv. Every space-separated word of
    * filter must occur in Naziv, so 'auto servis' gives (Naziv like '%auto%' and Naziv like
    * '%servis%'). With isCisti, the whole filter may instead equal the ParID; otherwise it may
    * occur anywhere in ParID or Grad. A null filter lists the first 50, optionally narrowed by
    * postBr.
    */
   public static ArrayList<Partner> getPartneri(DBHelper db, String filter, boolean isCisti, String postBr) {

      ArrayList<Partner> partneri = new ArrayList<>();
      String likeString = "";
      System.out.println("*******query iz getPartneri start: "+ filter);

      // Quotes are doubled so the values stay inside their SQL string literals
      String safeFilter = filter == null ? null : filter.replace("'", "''");
      String safePostBr = postBr == null ? null : postBr.replace("'", "''");

      if (filter == null) {
         likeString = "1 = 1 ";
      }
      System.out.println("*******query iz getPartneri start prvi: "+ filter);
      if (filter != null) {
         // Two spaces in a row yield an empty word, and an empty filter gives one empty word. Both
         // become like '%%', which matches every non-null Naziv.
         String[] filters = safeFilter.split(" ");
         // SQLite's LIKE ignores case only for ASCII letters, so AUTO finds auto while accented
         // letters must match case exactly.
         String and = " (Naziv like '%" + filters[0] + "%'";
         if (filters.length > 1) {
            for (int i = 1; i < filters.length; i++) {
               and = and + " and Naziv like '%" + filters[i] + "%'";
            }
         }
         and = and + ") ";
         likeString = and;

      }

      String query;
      if (filter == null) {
         if (postBr == null) {
            query = "SELECT * FROM Partner ORDER BY Naziv limit 50";
         } else {
            // PostBr is compared with =, which is case-sensitive for text and needs the whole
            // value to match.
            query = "SELECT * FROM Partner where Postbr = '" + safePostBr + "' ORDER BY Naziv limit 50";
         }
      }
      else if (isCisti) {
         if (postBr == null) {
            // isCisti compares the full filter text with ParID cast to text, so 12 finds partner
            // 12 but not 112.
            query = "SELECT * FROM Partner WHERE " + likeString +" or cast(parID as varchar) = '" + safeFilter+ "' ORDER BY Naziv limit 50";
         } else {
            query = "SELECT * FROM Partner WHERE ( "+ likeString +" or cast(parID as varchar) = '" + safeFilter+ "') and Postbr = '" + safePostBr + "' ORDER BY Naziv limit 50";
         }
      } else {
         if (postBr == null) {
            // Here ParID matches by substring, so 12 finds 12, 112 and 1203, and Grad is searched
            // as well.
            query = "SELECT * FROM Partner WHERE " + likeString +" or cast(parID as varchar) LIKE '%" + safeFilter + "%' or Grad LIKE '%" + safeFilter + "%' ORDER BY Naziv limit 50";
         } else {
            // In this branch Grad is not searched, unlike the branch without postBr.
            query = "SELECT * FROM Partner WHERE ( "+ likeString +" or cast(parID as varchar) LIKE '%" + safeFilter + "%') and Postbr = '" + safePostBr + "' ORDER BY Naziv limit 50";
         }

      }
      System.out.println("*******query iz getPartneri: "+ query);

      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      Cursor cursor = sqLiteDatabase.rawQuery(query, null);

      while (cursor.moveToNext()) {

         Partner p = new Partner();

         // Columns are read by position in Partner's CREATE order. GrupaID at 15 is skipped, and
         // ecBit, GeoSirina and GeoDuzina after Kredit are not read.
         p.setId(cursor.getInt(0));
         p.setNaziv(cursor.getString(1));
         p.setAdresa(cursor.getString(2));
         p.setPostBroj(cursor.getString(3));
         p.setValuta(cursor.getInt(4));
         p.setKomercijalist(cursor.getInt(5));
         p.setTelefon(cursor.getString(6));
         p.setGrad(cursor.getString(7));
         p.setMail(cursor.getString(8));
         p.setWeb(cursor.getString(9));
         p.setParent(cursor.getInt(10));
         p.setDrzava(cursor.getString(11));
         p.setMobilni(cursor.getString(12));
         p.setRabat(cursor.getDouble(13));
         p.setJib(cursor.getString(14));
         p.setMaxValuta(cursor.getInt(16));
         p.setMinIznos(cursor.getDouble(17));
         p.setKreditPar(cursor.getDouble(18));

         partneri.add(p);

      }

      cursor.close();
      sqLiteDatabase.close();
      return partneri;

   }



   /**
    * Returns active articles of warehouse mId whose Find contains any of the search terms. Quotes
    * are doubled and commas turn into semicolons so they stay inside a term; '..' and '$' become
    * the separators. For example, 'abc..12,3' gives Find like '%abc%' or Find like '%12;3%'.
    * UkupniRabat is set to 0 for every row.
    */
   public static ArrayList<Artikl> getArtikliBarCode(DBHelper db, String naziv, int mId, int tip){
      ArrayList<Artikl> artikli = new ArrayList<>();

      naziv = naziv.replace("'", "''");
      // ".." and "$" separate the search terms
      naziv = naziv.replace(",", ";");
      naziv = naziv.replace("..", ",");
      naziv = naziv.replace("$", ",");


      String[] filters = naziv.split(",");
      String or = " (Find like '%" + filters[0] + "%'";
      if (filters.length > 1) {
         for (int i = 1; i < filters.length; i++) {
            or = or + " or Find like '%" + filters[i] + "%'";
         }
      }
      or = or + ") ";
      naziv=or;


      System.out.println("FIND STRING: " + naziv);

      String query;
      // tip 3 admits only type-3 articles with stock above 0 and returns at most 50 rows. Any
      // other tip adds no type or stock condition and no row limit.
      if(tip == 3) {
         query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar " +
                 "WHERE Aktivan = 1 and mID = " + mId + " and " + naziv + " AND TipArtikla=" + tip + " AND Kol>0 AND (Cena>-1 OR Nabavna>0) limit 50";
      } else {

         query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar " +
                 "WHERE Aktivan = 1 and mID = " + mId + " and " + naziv + " AND 1=1";

      }

      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      System.out.println("QUERY STRING: " + query);
      Cursor cursor = sqLiteDatabase.rawQuery(query, null);

      while (cursor.moveToNext()) {
         Artikl a = new Artikl();
         a.setProID(cursor.getString(0));
         a.setmId(cursor.getInt(1));
         a.setKolicinaLager(cursor.getDouble(2));
         a.setGrupa(cursor.getString(3));
         a.setPodgrupa(cursor.getString(4));
         a.setPodPodgrupa(cursor.getString(5));
         a.setFakturna(cursor.getDouble(6));
         a.setRealna(cursor.getDouble(7));
         a.setCena(cursor.getDouble(8));
         a.setCenaSaPor(cursor.getDouble(9));
         a.setUkupniRabat(0);
         a.setPdv(cursor.getDouble(10));
         a.setJedMjere(cursor.getString(11));
         a.setNaziv(cursor.getString(12));
         a.setFind(cursor.getString(13));
         a.setLimitKomerc(cursor.getDouble(14));
         a.setKomPak(cursor.getInt(15));
         artikli.add(a);
      }

      cursor.close();
      sqLiteDatabase.close();
      return artikli;
   }

   /**
    * Like the four-argument version, except that every term must occur in Find. For example,
    * 'abc$12' gives Find like '%abc%' and Find like '%12%'. Each row's UkupniRabat comes from
    * vratiRabat for partner parID.
    */
   public static ArrayList<Artikl> getArtikliBarCode(DBHelper db, String naziv, int mId, int tip, String proID, int parID){
      ArrayList<Artikl> artikli = new ArrayList<>();

      naziv = naziv.replace("'", "''");
      // ".." and "$" separate the search terms
      naziv = naziv.replace(",", ";");
      naziv = naziv.replace("..", ",");
      naziv = naziv.replace("$", ",");


      String[] filters = naziv.split(",");
      String and = " (Find like '%" + filters[0] + "%'";
      if (filters.length > 1) {
         for (int i = 1; i < filters.length; i++) {
            and = and + " and Find like '%" + filters[i] + "%'";
         }
      }
      and = and + ") ";
      naziv=and;


      System.out.println("FIND STRING: " + naziv);

      String query;
      if(tip == 3) {
         query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar " +
                 "WHERE Aktivan = 1 and mID = " + mId + " and " + naziv + " AND TipArtikla=" + tip + " AND Kol>0 AND (Cena>-1 OR Nabavna>0) limit 50";
      } else {

         query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar " +
                 "WHERE Aktivan = 1 and mID = " + mId + " and " + naziv + " AND 1 = 1";

      }

      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      System.out.println("QUERY STRING BARCODE: " + query);
      Cursor cursor = sqLiteDatabase.rawQuery(query, null);

      while (cursor.moveToNext()) {
         Artikl a = new Artikl();
         a.setProID(cursor.getString(0));
         a.setmId(cursor.getInt(1));
         a.setKolicinaLager(cursor.getDouble(2));
         a.setGrupa(cursor.getString(3));
         a.setPodgrupa(cursor.getString(4));
         a.setPodPodgrupa(cursor.getString(5));
         a.setFakturna(cursor.getDouble(6));
         a.setRealna(cursor.getDouble(7));
         a.setCena(cursor.getDouble(8));
         a.setCenaSaPor(cursor.getDouble(9));
         // vratiRabat runs once per row with the same parID and mId and the row's ProID, while
         // this cursor on the same connection is still open.
         a.setUkupniRabat(vratiRabat(sqLiteDatabase, parID, mId, cursor.getString(0)));
         a.setPdv(cursor.getDouble(10));
         a.setJedMjere(cursor.getString(11));
         a.setNaziv(cursor.getString(12));
         a.setFind(cursor.getString(13));
         a.setLimitKomerc(cursor.getDouble(14));
         a.setKomPak(cursor.getInt(15));
         artikli.add(a);
      }

      cursor.close();
      sqLiteDatabase.close();
      return artikli;
   }

   /**
    * Lists every article of warehouse mesto from vRegistar, narrowed by each group level whose
    * argument is not '0'. Each later check replaces the query, so the deepest non-'0' level
    * decides, and it filters every level above it as given. podgrupa 'B' with grupa '0' therefore
    * yields Grupa = '0' AND Podgrupa = 'B'.
    */
   public static ArrayList<Artikl> getArtikliLite(DBHelper db, String grupa, String podgrupa, String podpodgrupa, int mesto) {

      String query;
      ArrayList<Artikl> artikli=new ArrayList<>();

      query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, " +
              "Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar where mID = "+ mesto;


      if (!grupa.equals("0")) {

         query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, " +
                       "Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Grupa = '" +
                         grupa.replace("'", "''") + "' and mID = " + mesto;
      }

      if (!podgrupa.equals("0")) {
         query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, " +
                 "Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE " +
                 "Grupa = '" + grupa.replace("'", "''") + "' AND Podgrupa = '" + podgrupa.replace("'", "''") + "' and mID = " + mesto;
      }

      if (!podpodgrupa.equals("0")) {
         query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, " +
                 "Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE " +
                 "Grupa = '" + grupa.replace("'", "''") + "' AND PodGrupa = '" + podgrupa.replace("'", "''") + "' AND PodPodGrupa = '" + podpodgrupa.replace("'", "''") + "' and mID = " + mesto;
      }

      System.out.println("QUERY ZA ARTIKLE LITE: "+query);
      SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
      Cursor cursor = sqLiteDatabase.rawQuery(query, null);
      // The transaction spans only reads, so committing it changes no data.
      sqLiteDatabase.beginTransaction();

      while (cursor.moveToNext()) {
         Artikl a = new Artikl();
         a.setProID(cursor.getString(0));
         a.setmId(cursor.getInt(1));
         a.setKolicinaLager(cursor.getDouble(2));
         a.setGrupa(cursor.getString(3));
         a.setPodgrupa(cursor.getString(4));
         a.setPodPodgrupa(cursor.getString(5));
         a.setFakturna(cursor.getDouble(6));
         a.setRealna(cursor.getDouble(7));
         a.setCena(cursor.getDouble(8));
         a.setCenaSaPor(cursor.getDouble(9));
         a.setPdv(cursor.getDouble(10));
         a.setJedMjere(cursor.getString(11));
         a.setNaziv(cursor.getString(12));
         a.setFind(cursor.getString(13));
         a.setKomPak(cursor.getInt(14));
         a.setLimitKomerc(cursor.getDouble(15));
         a.setProizvodjac(cursor.getInt(16));
         a.setTipArtikla(cursor.getInt(17));
         a.setOsnovnaJM(cursor.getString(18));
         a.setGramPoJM(cursor.getDouble(19));

         artikli.add(a);

      }
      sqLiteDatabase.setTransactionSuccessful();
      sqLiteDatabase.endTransaction();
      cursor.close();
      sqLiteDatabase.close();
      return artikli;
   }

	/*
	 * Static query helpers that load articles, the user, the company, warehouses,
	 * documents and statuses from the local SQLite database into model objects.
	 */

    /*-------------------------------------ARTIKLI ZA LITE LAGER-----------------------------------------------*/
    public static ArrayList<Artikl> getArtikliLiteLager(DBHelper helper, String grupa, String podgrupa, String podPodgrupa, int mID){
        ArrayList<Artikl> lista = new ArrayList<Artikl>();
        String query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                +"Fakturna, Realna, Cena, "
                +"CSaPor, Tarifa, "
                +"JM, Naziv, "
                +"Find, KomPoPak, SezMinimum, "
                +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                +" where Kol>0 and mID = "+mID;
        String[] args = null;
        if(!grupa.equals("0")) {
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                             +" WHERE Kol>0 and Grupa = ? and mID = "+mID;
            args = new String[]{grupa};
        }

        if(!podgrupa.equals("0")) {
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                        +" WHERE Kol>0 and Grupa = ? AND Podgrupa = ? and mID = "+mID;
            args = new String[]{grupa, podgrupa};
        }

        if(!podPodgrupa.equals("0")) {
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                        +" WHERE Kol>0 and Grupa = ? AND PodGrupa = ? AND PodPodGrupa = ? and mID = "+mID;
            args = new String[]{grupa, podgrupa, podPodgrupa};
        }

        System.out.println("QUERY ZA ARTIKLE LITE LAGER: "+query);

        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, args);

        db.beginTransaction();

        while (cursor.moveToNext()){

            Artikl a = new Artikl();
            a.setProID(cursor.getString(0));
            a.setmId(cursor.getInt(1));
            a.setKolicinaLager(cursor.getDouble(2));
            a.setGrupa(cursor.getString(3));
            a.setPodgrupa(cursor.getString(4));
            a.setPodPodgrupa(cursor.getString(5));
            a.setFakturna(cursor.getDouble(6));
            a.setRealna(cursor.getDouble(7));
            a.setCena(cursor.getDouble(8));
            a.setCenaSaPor(cursor.getDouble(9));
            a.setPdv(cursor.getDouble(10));
            a.setJedMjere(cursor.getString(11));
            a.setNaziv(cursor.getString(12));
            a.setFind(cursor.getString(13));
            a.setKomPak(cursor.getInt(14));
            a.setLimitKomerc(cursor.getDouble(15));
            a.setProizvodjac(cursor.getInt(16));
            a.setTipArtikla(cursor.getInt(17));
            a.setOsnovnaJM(cursor.getString(18));
            a.setGramPoJM(cursor.getDouble(19));

            lista.add(a);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return lista;
    }


    /*-------------------------------------ARTIKLI ZA LITE-----------------------------------------------*/
    public static ArrayList<Artikl> getArtikliLite(DBHelper helper, String grupa, String podgrupa, String podPodgrupa, int mID, int tipArtikla){
        ArrayList<Artikl> lista = new ArrayList<Artikl>();
        System.out.println("TIP ARTIKLA : "+tipArtikla);

        String query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                +"Fakturna, Realna, Cena, "
                +"CSaPor, Tarifa, "
                +"JM, Naziv, "
                +"Find, KomPoPak, SezMinimum, "
                +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                +" where Aktivan = 1 AND Internet = 1 and mID = "+mID +" AND TipArtikla="+tipArtikla;
        // tipArtikla 3 selects type-3 articles with stock above 0. Any other value selects types
        // 1, 2 and 4 regardless of tipArtikla, requiring Cena above 0 or Nabavna above -1.
        if(tipArtikla==3)
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                    +" where Aktivan = 1 AND Internet = 1 and mID = "+mID +" AND TipArtikla="+tipArtikla+" AND Kol>0 AND (Cena>-1 OR Nabavna>0)";
        else
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                    +" where Aktivan = 1 AND Internet = 1 and mID = "+mID +" AND TipArtikla in (1,2,4) AND (Cena>0 OR Nabavna>-1)";

        String[] args = null;
        // A group filter replaces the query above and keeps only the Aktivan, Internet, warehouse
        // and type 1, 2, 4 conditions. With grupa set, a tipArtikla of 3 therefore no longer
        // limits the result.
        if(!grupa.equals("0")) {
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                             +" WHERE Aktivan = 1 AND Internet = 1 and Grupa = ? and mID = "+mID +" AND TipArtikla in (1,2,4)";
            args = new String[]{grupa};
        }

        if(!podgrupa.equals("0")) {
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                        +" WHERE Aktivan = 1 AND Internet = 1 and Grupa = ? AND Podgrupa = ? and mID = "+mID +" AND TipArtikla in (1,2,4)";
            args = new String[]{grupa, podgrupa};
        }

        if(!podPodgrupa.equals("0")) {
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, "
                    +"Fakturna, Realna, Cena, "
                    +"CSaPor, Tarifa, "
                    +"JM, Naziv, "
                    +"Find, KomPoPak, SezMinimum, "
                    +"Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar"
                        +" WHERE Aktivan = 1 AND Internet = 1 and Grupa = ? AND PodGrupa = ? AND PodPodGrupa = ? and mID = "+mID +" AND TipArtikla in (1,2,4)";
            args = new String[]{grupa, podgrupa, podPodgrupa};
        }

        System.out.println("QUERY ZA ARTIKLE LITE: "+query);

        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, args);

        db.beginTransaction();

        while (cursor.moveToNext()){

            Artikl a = new Artikl();
            a.setProID(cursor.getString(0));
            a.setmId(cursor.getInt(1));
            a.setKolicinaLager(cursor.getDouble(2));
            a.setGrupa(cursor.getString(3));
            a.setPodgrupa(cursor.getString(4));
            a.setPodPodgrupa(cursor.getString(5));
            a.setFakturna(cursor.getDouble(6));
            a.setRealna(cursor.getDouble(7));
            a.setCena(cursor.getDouble(8));
            a.setCenaSaPor(cursor.getDouble(9));
            a.setPdv(cursor.getDouble(10));
            a.setJedMjere(cursor.getString(11));
            a.setNaziv(cursor.getString(12));
            a.setFind(cursor.getString(13));
            a.setKomPak(cursor.getInt(14));
            a.setLimitKomerc(cursor.getDouble(15));
            a.setProizvodjac(cursor.getInt(16));
            a.setTipArtikla(cursor.getInt(17));
            a.setOsnovnaJM(cursor.getString(18));
            a.setGramPoJM(cursor.getDouble(19));

            lista.add(a);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();
        System.out.println("SIZE: "+lista.size());
        return lista;
    }

    /*--------------------------------------LOGIN OFFLINE MODE--------------------------------------*/
    public static User getUserOff(DBHelper dbHelper, String username, String password) {
        User user = new User();
        String query;

        query = "SELECT * FROM Radnik "
                + " WHERE (username = ? or email = ?) AND lozinka = ?"
                +" LIMIT 1";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // values are bound as text, null as the text "null"
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(username), String.valueOf(username), String.valueOf(password)});

        try {
            db.beginTransaction();

            while (cursor.moveToNext()) {

                user.setRadnikId(cursor.getInt(2));
                user.setVidiMagacineStanje(cursor.getString(5));
                user.setNaziv(cursor.getString(3));
                user.setKomercId(cursor.getInt(6));
                user.setUserName(cursor.getString(8));
                user.setUserUI(cursor.getString(4));
                user.setMail(cursor.getString(9));
                user.setMailTo(cursor.getString(10));
                user.setPassword(cursor.getString(25));
                user.setHashpassword(cursor.getString(13));
                // These nine setters are static on User, so they change state shared by every User
                // rather than this object. A failed match leaves the flags from the previous
                // successful login in place.
                User.setNeVidiKolicine(cursor.getShort(16));
                User.setNeVidiRezervacije(cursor.getShort(17));
                User.setNeMijenjaOsnovni(cursor.getShort(18));
                User.setNeMijenjaDodatni(cursor.getShort(19));
                User.setNeMijenjaAvansni(cursor.getShort(20));
                User.setNeDozvoliMinus(cursor.getShort(21));
                User.setNeVidiRacunTotal(cursor.getShort(22));
                User.setNeVidiKarticuSaldo(cursor.getShort(23));
                User.setVidiSveDokumente(cursor.getShort(24));

            }

            db.setTransactionSuccessful();

        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            cursor.close();
            db.close();
        }

        return user;
    }


    /*---------------------------------------GET FIRMA OFF----------------------------------------*/
    public static Firma getFirmaOffline(DBHelper dbHelper){
        Firma firma = new Firma();
        String query = "SELECT * FROM Firma";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        db.beginTransaction();

        if(cursor.moveToNext()) {
            firma.setNaziv(cursor.getString(1));
            firma.setAdresa(cursor.getString(2));
            firma.setPostBroj(cursor.getString(3));
            firma.setTelefon(cursor.getString(4));
            firma.setGrad(cursor.getString(5));
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return firma;
    }

    /*-------------------------------------GET USERS MAG OFF---------------------------------------*/
    public static List<Magacin> getUsersMagaciniOff(DBHelper dbHelper, int radnikID){

        List<Magacin> lista = new ArrayList<Magacin>();

        String query = "SELECT * from Magacin left join Radnik on Magacin.mID"+
                " = Radnik.MagID where Radnik.RadnikID = "+radnikID;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        db.beginTransaction();

        while (cursor.moveToNext()){

            Magacin m = new Magacin();
            m.setmId(cursor.getInt(0));
            m.setNaziv(cursor.getString(1));
            m.setKratkiNaziv(cursor.getString(2));
            m.setTip(cursor.getInt(3));

            lista.add(m);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return lista;
    }
    /*-------------------------------------GET DOKUMENTE OFF---------------------------------------*/
    public static List<Dokument> getDokumentiOff(DBHelper dbHelper){

        List<Dokument> lista = new ArrayList<Dokument>();
        Dokument dokument = null;
        String query = "SELECT dtID, Naziv, Kartice FROM DokTip where dtID in " +
                "('30510','30520', '30600', '30219', '30602', '30110', '30210', '30820') ORDER BY dtID";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        db.beginTransaction();

        while (cursor.moveToNext()){

            String naziv;
            if(cursor.getString(1).contains("II")){
                naziv = "Radni nalog progr.";
            }else{
                naziv = cursor.getString(1);
            }
            if(cursor.getString(0).equals("30820")){
                dokument = new Dokument(cursor.getString(0), naziv, true);
            }
            else{
                int kartice = cursor.getInt(2);
                if(kartice==1)
                    dokument = new Dokument(cursor.getString(0), naziv, true);
                else if(kartice == 0)
                    dokument = new Dokument(cursor.getString(0), naziv, false);
            }
            lista.add(dokument);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return lista;
    }

    /*-------------------------------------GET STATUSI OFF---------------------------------------*/
    public static List<Status> getStatusiOff(DBHelper dbHelper, String vid){

        List<Status> lista = new ArrayList<Status>();
        lista.add(new Status(0, "Izaberi", "#FFFFFF"));

        String query = "SELECT ID, Naziv, vID3 FROM RegSif WHERE dtID = '10414' AND VID IN ("
                +"?, '') ORDER BY CAST(ID as Integer)";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(vid)});

        db.beginTransaction();

        while (cursor.moveToNext()){
            String color = "#"+cursor.getString(2).toUpperCase();

            Status s = new Status(cursor.getInt(0),cursor.getString(1), color);
            lista.add(s);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return lista;
    }

    /*-------------------------------------GET AVANSNI RABAT OFF---------------------------------------*/
    public static double getAvansniRabatOff(DBHelper dbHelper){

        double rabat = 0.00;

        String query = "SELECT Vrijednost FROM EcINI WHERE Modul = 'Avans' AND Kljuc = 'Rabat' limit 1";

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        db.beginTransaction();

        if (cursor.moveToNext()){
            rabat = cursor.getDouble(0);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return rabat;
    }

    /*---------------------------------------GET ARTIKLI OFF-------------------------------------------*/
    public static List<Artikl> getArtikliOff(DBHelper dbHelper, long vID, int mag){

        List<Artikl> lista = new ArrayList<Artikl>();
        String query;

        query = "SELECT UI_detalj.vID, UI_detalj.AutoID, UI_detalj.RedBR, UI_detalj.Naziv, "
                +"UI_detalj.ProID, vRegistar.JM"
                +", UI_detalj.Kol, UI_detalj.Cena, UI_detalj.VPCSRab"
                +", UI_detalj.VPCSRabPor, UI_detalj.Rabat"
                +", UI_detalj.PrenosRabat, UI_detalj.AvansniRabat, UI_detalj.Iznos, UI_detalj.PDVIznos, UI_detalj"
                +".Tarifa, UI_detalj.DRab, vRegistar.SezMinimum, Pro.Kol as KolicinaLager, Pro."
                +"Rezervisano, Pro.Slobodno, vRegistar.KomPoPak FROM UI_detalj"
                +" LEFT JOIN vRegistar"
                +" ON UI_detalj.ProID = vRegistar.ProID"
                +" LEFT JOIN Pro"
                +" ON UI_Detalj.ProID = Pro.ProID"
                +" AND vRegistar.mID = Pro.mID"
                +" WHERE UI_detalj.vID = " + vID
                +" AND vRegistar.mID = "+mag;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        db.beginTransaction();

        while (cursor.moveToNext()){

            Artikl a = new Artikl();
            a.setVid(cursor.getLong(0));//vID
            a.setAutoId(cursor.getLong(1));//AutoID
            a.setRedniBroj(cursor.getShort(2));
            a.setNaziv(cursor.getString(3));
            a.setProID(cursor.getString(4));
            a.setJedMjere(cursor.getString(5));
            a.setKolicina(cursor.getDouble(6));
            a.setVpc(cursor.getDouble(7));
            a.setVpcSaRab(cursor.getDouble(8));
            a.setVpcRabPor(cursor.getDouble(9));
            a.setUkupniRabat(cursor.getDouble(10));
            a.setDodatniRabat(cursor.getDouble(11));
            a.setAkcijskiRabat(cursor.getDouble(12));
            a.setIznos(cursor.getDouble(13));
            a.setPdvIznos(cursor.getDouble(14));
            a.setPdv(cursor.getDouble(15));
            // DRab is read as text, since setdRab is given a String here.
            a.setdRab(cursor.getString(16));
            a.setLimitKomerc(cursor.getDouble(17));
            a.setKolicinaLager(cursor.getDouble(18));
            a.setRezervisano(cursor.getDouble(19));
            a.setSlobodno(cursor.getDouble(20));
            a.setKomPak(cursor.getInt(21));
            lista.add(a);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return lista;
    }
    /*-----------------------------------GET ARTIKLI BASIC OFF---------------------------------------*/
    public static List<Artikl> getArtikliOff(DBHelper dbHelper, long vID){

        List<Artikl> lista = new ArrayList<Artikl>();
        String query;

        query = "SELECT UI_detalj.AutoID, UI_detalj.vID, UI_detalj.RedBr, UI_detalj.Naziv, UI_detalj.ProID," +
                "UI_detalj.Kol, UI_detalj.Cena FROM UI_detalj LEFT JOIN UI ON UI.vID=UI_detalj.vID WHERE UI.vID="+vID;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        db.beginTransaction();

        while (cursor.moveToNext()){

            Artikl a = new Artikl();
            a.setVid(cursor.getLong(1));//vID
            a.setAutoId(cursor.getLong(0));//AutoID
            a.setRedniBroj(cursor.getShort(2));
            a.setNaziv(cursor.getString(3));
            a.setProID(cursor.getString(4));
            a.setKolicina(cursor.getDouble(5));

            lista.add(a);
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        cursor.close();
        db.close();

        return lista;
    }

	/*
	 * Helper class za pristup bazi
	 *
	 */
    //OFFLINE metode
	//vraca dokumente grupisane po kljucu: 1 proknjizeni, 2 neproknjizeni, 3 arhiva
    public static Map<Integer, ArrayList<UlazIzlaz>> getUlazIzlazOff(DBHelper dbHelper,
                                                              int komID,
                                                              int radnik,
                                                              int mID,
                                                              String dtID,
                                                              Date startDate,
                                                              Date endDate) {

        SQLiteDatabase db;
        Cursor cursor = null;
		System.out.println("Komercijalista OFF: "+ komID);
        Map<Integer, ArrayList<UlazIzlaz>> dokumenti = new HashMap<>();
        ArrayList<UlazIzlaz> objDokumentProknjizen = new ArrayList<>();
        ArrayList<UlazIzlaz> objDokumentNeproknjizen = new ArrayList<>();
        ArrayList<UlazIzlaz> objDokumentArhiva = new ArrayList<>();
        // dtID is the only value bound as a parameter; mID, komID, radnik and the dates are
        // concatenated into the SQL text.
        String[] dtIDArgs = new String[]{String.valueOf(dtID)};
        // All nine queries select the same 21 columns in the same order, which the three loops
        // read by index. Datum must lie between startDate and endDate plus one day, inclusive.
        // With both dates at 0 ms, the window runs from 0 to 86400000 ms, so a single-day range
        // covers that whole day.
        String queryPS = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE mID = " + mID + " AND dtID = ? AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        String queryPVeza = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE Komercijalist = " + komID + " AND mID = " + mID + " AND dtID = ? AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        // Queries whose names end in R match documents where radnik is Vozac or Izdao. Those
        // ending in Veza or K filter on Komercijalist, and those ending in S filter on neither.
        String queryPR = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE (Vozac = "+radnik+" OR Izdao = "+radnik+") AND mID = " + mID + " AND dtID = ? AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        String queryNPS = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac,VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE mID = " + mID + " AND dtID = ? AND (RAS & 1 <> 1 OR Proknjizen = 2) AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        String queryNPVeza = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac,VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE Komercijalist = " + komID + " AND mID = " + mID + " AND dtID = ? AND (RAS & 1 <> 1 OR Proknjizen = 2) AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        String queryNPR = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE (Vozac = "+radnik+" OR Izdao = "+radnik+ ") AND mID = " + mID + " AND dtID = ? AND (RAS & 1 <> 1 OR Proknjizen = 2) AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        String queryAS = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE vID IN (SELECT DISTINCT vIDStorno FROM UI WHERE substr(dtid, -3) = '210' OR substr(dtid, -3) = '211') AND mID = " + mID + " AND dtID = ? AND Datum BETWEEN "+ new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        // Only rows whose vID appears as vIDStorno on some row with a dtid ending in '210' or
        // '211' are returned, and unlike the other queries the archive ones have no RAS or
        // Proknjizen filter in SQL.
        String queryAK = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE vID IN (SELECT DISTINCT vIDStorno FROM UI WHERE substr(dtid, -3) = '210' OR substr(dtid, -3) = '211') AND Komercijalist = " + komID + " AND mID = " + mID + " AND dtID = ? AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";
        String queryAR = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE vID IN (SELECT DISTINCT vIDStorno FROM UI WHERE substr(dtid, -3) = '210' OR substr(dtid, -3) = '211') AND (Vozac = "+radnik+" OR Izdao = "+radnik+") AND mID = " + mID + " AND dtID = ? AND Datum BETWEEN " + new Date(startDate.getTime()).getTime() +
                " AND " + new Date(endDate.getTime()+24*60*60*1000).getTime() + " ORDER BY Datum";

        db = dbHelper.getWritableDatabase();
        // One non-exclusive transaction spans all three reads. It writes nothing and is marked
        // successful at the end.
        db.beginTransactionNonExclusive();

        // Row selection follows three modes: the see-all flag on User lists every document of the
        // object, otherwise a positive komID limits to that Komercijalist, otherwise radnik must be
        // Vozac or Izdao.
        if(komID > 0 || User.getVidiSveDokumente() == 1) {
			// getUserOff sets this static flag from the Radnik row of the latest login, so the
			// mode follows that user.
			if(User.getVidiSveDokumente() == 1) {
				System.out.println("****** VIDI SVE DOKUMENTE PROKNJIZEN OFF ******");
				cursor = db.rawQuery(queryPS, dtIDArgs);
			} else {
				System.out.println("******NE VIDI SVE DOKUMENTE PROKNJIZEN OFF ******");
				cursor = db.rawQuery(queryPVeza, dtIDArgs);
			}
        } else {
			cursor = db.rawQuery(queryPR, dtIDArgs);
		}
        while(cursor.moveToNext()){
            UlazIzlaz objUI = new UlazIzlaz();
            objUI.setvID(cursor.getLong(0));
            objUI.setRas(cursor.getInt(1));
            objUI.setmID(cursor.getShort(2));
            objUI.setBroj(cursor.getString(3));
            objUI.setDatum(new Date(cursor.getLong(4)));
            objUI.setDtID(cursor.getString(5));
            objUI.setValuta(cursor.getShort(6));
            objUI.setDatumValuta(new Date(cursor.getLong(7)));
            objUI.setPlacanje(cursor.getString(8));
            objUI.setNapomena(cursor.getString(9));
            objUI.setZahtjev(cursor.getString(10));
            objUI.setParID(cursor.getInt(11));
            objUI.setPredznak(cursor.getShort(12));
            objUI.setRezervacija(cursor.getShort(13));
            objUI.setPartner(cursor.getString(14));
            objUI.setIznos(cursor.getDouble(15));
            String statusID = cursor.getString(16);
            objUI.setVozac(cursor.getInt(17));
            objUI.setServiser(cursor.getString(18));
			objUI.setIzdao(cursor.getString(19));
            objUI.setProknjizen(cursor.getShort(20));

            // IFNULL already turns a NULL StanjeID into 0, and an empty string is mapped to 0 here
            // before parsing. Any other text must be an integer, or parseInt throws.
            if(statusID.equals("")) {
                statusID = "0";
            }
            objUI.setStatusID(Integer.parseInt(statusID));
            // For these three types, the posted test uses only RAS bit 0 and Proknjizen. With bit
            // 0 set, the row is kept unless Proknjizen is 2; with bit 0 clear, it is kept only
            // when Proknjizen is 1. A header from insertUI (RAS 264) lands here once
            // proknjiziDokumentOff has set Proknjizen to 1.
            if(dtID.equals("30600") || dtID.equals("30602") || dtID.equals("40600")) {
                if((objUI.getRas()&1)==1){
                    if(objUI.getProknjizen()!=2) {
                        objDokumentProknjizen.add(objUI);
                    }
                } else {
                    if(objUI.getProknjizen()==1) {
                        objDokumentProknjizen.add(objUI);
                    }
                }
            } else {
                // Other types also need Rezervacija 1 unless the user sees all documents. Rows
                // failing that test are skipped before the posted test.
                if (objUI.getRezervacija() != 1 && User.getVidiSveDokumente() != 1) {
                    continue;
                }
                if(((objUI.getRas() & 1) == 1) == true) {
                    if (objUI.getProknjizen() != 2) {
                        objDokumentProknjizen.add(objUI);
                    }
                } else {
                    if (objUI.getProknjizen() == 1) {
                        objDokumentProknjizen.add(objUI);
                    }
                }
            }
        }

        cursor.close();
        // Each new rawQuery replaces cursor after the previous one is closed; the last cursor
        // is closed at the end.
        if(komID > 0 || User.getVidiSveDokumente() == 1) {
			if (User.getVidiSveDokumente() == 1) {
				System.out.println("****** VIDI SVE DOKUMENTE NEPROKNJIZEN OFF ******");
				cursor = db.rawQuery(queryNPS, dtIDArgs);
			} else {
				System.out.println("******NE VIDI SVE DOKUMENTE NEPROKNJIZEN OFF ******");
				cursor = db.rawQuery(queryNPVeza, dtIDArgs);
			}
        } else {
			cursor = db.rawQuery(queryNPR, dtIDArgs);
		}
		System.out.println("cursor neproknjizen size: " + cursor.getCount());
        while (cursor.moveToNext()){
            UlazIzlaz objUI = new UlazIzlaz();
            objUI.setvID(cursor.getLong(0));
            objUI.setRas(cursor.getInt(1));
            objUI.setmID(cursor.getShort(2));
            objUI.setBroj(cursor.getString(3));
            objUI.setDatum(new Date(cursor.getLong(4)));
            objUI.setDtID(cursor.getString(5));
            objUI.setValuta(cursor.getShort(6));
            objUI.setDatumValuta(new Date(cursor.getLong(7)));
            objUI.setPlacanje(cursor.getString(8));
            objUI.setNapomena(cursor.getString(9));
            objUI.setZahtjev(cursor.getString(10));
            objUI.setParID(cursor.getInt(11));
            objUI.setPredznak(cursor.getShort(12));
            objUI.setRezervacija(cursor.getShort(13));
            objUI.setPartner(cursor.getString(14));
            objUI.setIznos(cursor.getDouble(15));
            String statusID = cursor.getString(16);
            objUI.setVozac(cursor.getInt(17));
            objUI.setServiser(cursor.getString(18));
            objUI.setIzdao(cursor.getString(19));
            objUI.setProknjizen(cursor.getShort(20));

            if(statusID.equals("")) {
                statusID = "0";
            }
            objUI.setStatusID(Integer.parseInt(statusID));
            // Unposted is the mirror of the posted test. With bit 0 set, Proknjizen must be 2;
            // with bit 0 clear, it must be anything but 1. A header from insertUI (RAS 264,
            // Proknjizen 0) is kept here, and it still is after rasknjiziDokumentOff sets 2.
            if(dtID.equals("30600") || dtID.equals("30602") || dtID.equals("40600")) {
                if((objUI.getRas()&1)==1){
                    if(objUI.getProknjizen()==2) {
                        objDokumentNeproknjizen.add(objUI);
                    }
                } else {
                if(objUI.getProknjizen()!=1) {
                    objDokumentNeproknjizen.add(objUI);
                }
            }
            } else {
                if (objUI.getRezervacija() == 1 || User.getVidiSveDokumente() == 1) {
                    if(((objUI.getRas() & 1) == 1) == true) {
                        if (objUI.getProknjizen() == 2) {
                            objDokumentNeproknjizen.add(objUI);
                        }
                    }  else {
                        if(objUI.getProknjizen()!=1) {
                            objDokumentNeproknjizen.add(objUI);
                        }
                    }
                }
            }

			System.out.println("lokalno knjizenje neproknjizeni: " + objUI.getProknjizen() + " dokument broj: " + objUI.getBroj());
        }
        cursor.close();

        if(komID > 0 || User.getVidiSveDokumente() == 1) {
			if (User.getVidiSveDokumente() == 1) {
				System.out.println("****** VIDI SVE DOKUMENTE ARHIVA OFF ******");
				cursor = db.rawQuery(queryAS, dtIDArgs);
			} else {
				System.out.println("******NE VIDI SVE DOKUMENTE ARHIVA OFF ******");
				cursor = db.rawQuery(queryAK, dtIDArgs);
			}
        } else {
			cursor = db.rawQuery(queryAR, dtIDArgs);
		}
        while (cursor.moveToNext()){
            UlazIzlaz objUI = new UlazIzlaz();
            objUI.setvID(cursor.getLong(0));
            objUI.setRas(cursor.getInt(1));
            objUI.setmID(cursor.getShort(2));
            objUI.setBroj(cursor.getString(3));
            objUI.setDatum(new Date(cursor.getLong(4)));
            objUI.setDtID(cursor.getString(5));
            objUI.setValuta(cursor.getShort(6));
            objUI.setDatumValuta(new Date(cursor.getLong(7)));
            objUI.setPlacanje(cursor.getString(8));
            objUI.setNapomena(cursor.getString(9));
            objUI.setZahtjev(cursor.getString(10));
            objUI.setParID(cursor.getInt(11));
            objUI.setPredznak(cursor.getShort(12));
            objUI.setRezervacija(cursor.getShort(13));
            objUI.setPartner(cursor.getString(14));
            objUI.setIznos(cursor.getDouble(15));
            String statusID = cursor.getString(16);
            objUI.setVozac(cursor.getInt(17));
            objUI.setServiser(cursor.getString(18));
            objUI.setIzdao(cursor.getString(19));
            objUI.setProknjizen(cursor.getShort(20));

            if(statusID.equals("")) {
                statusID = "0";
            }
            objUI.setStatusID(Integer.parseInt(statusID));
            // Archive rows take the same RAS and Proknjizen test as the posted bucket but skip the
            // Rezervacija check, so a referenced document that is not posted locally is dropped.
            if((objUI.getRas()&1)==1){
                if(objUI.getProknjizen()!=2) {
                    objDokumentArhiva.add(objUI);
                }
            } else {
                if(objUI.getProknjizen()==1) {
                    objDokumentArhiva.add(objUI);
                }
            }
            System.out.println("lokalno knjizenje arhiva: " + objUI.getProknjizen() + " dokument broj: " + objUI.getBroj());
        }
        // Keys are fixed: 1 posted, 2 unposted, 3 archive, 4 posted-reserved (kept only on the
        // server, so empty here); every key is always present, possibly with an empty list.
        dokumenti.put(1, objDokumentProknjizen);
        dokumenti.put(2, objDokumentNeproknjizen);
        dokumenti.put(3, objDokumentArhiva);
        dokumenti.put(4, new ArrayList<UlazIzlaz>());

        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();

        return  dokumenti;
    }

    /**
     * Returns the partner's JIB. It gives an empty string when no partner has parID, and null when
     * the partner's JIB is NULL.
     */
    public static String getJibOff(DBHelper dbHelper, int parID){
        SQLiteDatabase db;
        String query = "SELECT JIB FROM Partner WHERE ParID = " + parID;
        String jib;

        db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        db.beginTransaction();
        try {
            // if sql statement changes change also this;
            if (cursor.moveToNext()) {
                jib = cursor.getString(0);
            } else {
                jib = "";
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
            db.close();
        }

        return jib;
    }

    /**
     * Sets Proknjizen to 1, which moves a header with RAS bit 0 clear from the unposted to the
     * posted bucket of getUlazIzlazOff. An SQLiteException is printed and rolls the update back.
     */
    public static void proknjiziDokumentOff(DBHelper dbHelper, long vID){
        SQLiteDatabase db;
        ContentValues cv = new ContentValues();

        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            cv.put("Proknjizen",1);
            db.update("UI", cv, "vID=" + vID,null);
            db.setTransactionSuccessful();
        } catch (SQLiteException ex){
            System.out.println("-------PROKNJIZAVANJE OFFLINE ERROR------ ");
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
	/**
	 * Deletes every item of document vID and gives their quantities back to Pro in the header's
	 * warehouse. The header must still exist, because mID is read from it; with no header, mID
	 * stays 0 and only Pro rows with mID 0 would match. deleteDocument removes the header
	 * afterwards.
	 */
	public static void deleteStavkeOff(DBHelper dbHelper, long vID){
        SQLiteDatabase db;
        String sql = "SELECT ProID, Kol, Slobodno FROM UI_detalj WHERE vID=" + vID;
        String sql2 = "SELECT mID FROM UI WHERE vID=" + vID;
        double kolicinaIzUI = 0, kolicinaIzPro = 0;
        double slobonoIzUI = 0, slobodnoIzPro = 0;
        double ukupnaKol = 0, slobodnoUkupno = 0;
        String proID = null;
        int mID = 0;

        db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        Cursor cursorMID = db.rawQuery(sql2, null);
        if(cursorMID.moveToNext()) {
            mID = cursorMID.getInt(0);
        }
        cursorMID.close();

        Cursor cursor = db.rawQuery(sql, null);
        // Stock is returned for every UI_detalj row before all rows of the document are deleted.
        while(cursor.moveToNext()) {
            proID = cursor.getString(0);
            kolicinaIzUI = cursor.getDouble(1);
            slobonoIzUI = cursor.getDouble(2);

            Cursor cursorPro = db.rawQuery("SELECT Kol, Slobodno FROM Pro WHERE ProID=? AND mID=" + mID, new String[]{String.valueOf(proID)});
            if(cursorPro.moveToNext()) {
                kolicinaIzPro = cursorPro.getDouble(0);
                slobodnoIzPro = cursorPro.getDouble(1);
            }
            cursorPro.close();

            // Both Kol and Slobodno grow by the item's Kol, not by its stored Slobodno. Pro Kol 10
            // and Slobodno 7 with an item of 3 become 13 and 10.
            ukupnaKol = kolicinaIzPro + kolicinaIzUI;
            slobodnoUkupno = slobodnoIzPro + kolicinaIzUI;

            ContentValues cvUIdet = new ContentValues();
            cvUIdet.put("Kol", ukupnaKol);
            cvUIdet.put("Slobodno", slobodnoUkupno);

            System.out.println("proID=" + proID + " mID=" + mID + " kolicinaIzUI=" + kolicinaIzUI + " kolIzPro: " + kolicinaIzPro + " ukupnaKol: " + ukupnaKol);
            System.out.println("slobonoIzUI_d: " + slobonoIzUI + " izPro: " + slobodnoIzPro);
            db.update("Pro", cvUIdet, " ProID=? AND mID=" + mID, new String[]{String.valueOf(proID)});
        }
        cursor.close();
        // Items are deleted only after every quantity has been returned, in the same transaction
        // as the Pro updates.
        db.delete("UI_detalj", "vID=" + vID, null);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

	}

    /**
     * Removes only the UI header. Its items and their stock are handled by deleteStavkeOff, which
     * reads the header's mID and therefore has to run first. The connection is left open.
     */
    public static void deleteDocument(DBHelper dbHelper, long vID) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.delete("UI","vID=" + vID, null);
    }

    /**
     * Returns every RadnikMain entry as a User holding only RadnikId and Naziv.
     */
    public static List<User> getRadniciOff(DBHelper dbHelper) {
        List<User> radnici = new ArrayList<User>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT RadnikID, Naziv AS Radnik FROM RadnikMain", null);
        db.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                User user = new User();
                user.setRadnikId(cursor.getInt(0));
                user.setNaziv(cursor.getString(1));
                radnici.add(user);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
            db.close();
        }
        return radnici;
    }

    /**
     * Assigns radnik as Vozac of document vID and copies the name from RadnikMain. When radnik is
     * unknown, VozacNaziv is not part of the update and keeps its previous value.
     */
    public static void insertServiserOff(DBHelper dbHelper, int radnik, long vID) {
        SQLiteDatabase db;
        ContentValues cv = new ContentValues();
        db = dbHelper.getWritableDatabase();
        System.out.println("RadnikID: "+radnik+" vID: "+vID);
        db.beginTransaction();
        cv.put("Vozac", radnik);
        Cursor cursor = db.rawQuery("SELECT Naziv FROM RadnikMain where RadnikID=" + radnik, null);
        if(cursor.moveToNext()) {
            cv.put("VozacNaziv", cursor.getString(0));
        }
        cursor.close();
        db.update("UI", cv, "vID=" + vID, null);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Sets Proknjizen to 2, which getUlazIzlazOff files under unposted whatever RAS bit 0 says.
     * Unlike proknjiziDokumentOff, this method does not catch exceptions, so one reaches the
     * caller after the rollback.
     */
    public static void rasknjiziDokumentOff(DBHelper dbHelper, long vID){
        SQLiteDatabase db;
        ContentValues cv = new ContentValues();

        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            cv.put("Proknjizen",2);
            db.update("UI", cv,"vID="+vID,null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }


    /**
     * Returns Slobodno, Rezervisano, the seasonal minimum and the pack size of one article in
     * warehouse mID. The result is a fresh Artikl even when Pro has no row, with every value left
     * at its default. KomPoPak becomes 0 when vRegistar has no value.
     */
    public static Artikl getKolSlobOff(DBHelper dbh, int mID, String proID) {
        System.out.println("getKolSlobOff");
        Artikl a = new Artikl();
        SQLiteDatabase db = dbh.getWritableDatabase();
        String query = "Select Pro.Slobodno, vRegistar.SezMinimum, Pro.Rezervisano, " +
                "IFNULL(vRegistar.KomPoPak,0) " +
                "from Pro " +
                "left join vRegistar on Pro.ProID = vRegistar.ProID and Pro.mID = vRegistar.mID " +
                "where Pro.ProID = ? and Pro.mID = " + mID;
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(proID)});
        db.beginTransaction();

        if (c.moveToNext()) {
            a = new Artikl();
            a.setSlobodno(c.getDouble(0));
            a.setLimitKomerc(c.getDouble(1));
            a.setRezervisano(c.getDouble(2));
            a.setKomPak(c.getInt(3));
            System.out.println("komPoPak" + a.getKomPoPak());
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        c.close();
        db.close();
        return a;
    }

    /**
     * Returns Pro.Kol for the article and warehouse, or -1 when no Pro row exists, so a caller can
     * tell a missing row from zero stock.
     */
    public static double getStvarnaKolOff(DBHelper dbh, String proID, int mID) {
        SQLiteDatabase db = dbh.getWritableDatabase();
        String query = "select Kol from Pro where ProID = ? and mID = " + mID;
        double kol = -1;
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(proID)});
        db.beginTransaction();

        try {
            if (c.moveToNext()) {
                kol = c.getDouble(0);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            c.close();
            db.close();
        }

        return kol;
    }

    /**
     * Returns one entry per warehouse that has a Pro row for proID, pairing the Pro quantities
     * with the warehouse name and ID. The WHERE on Pro.ProID makes the LEFT JOIN an inner one.
     * Unlike vRegistar, warehouses of any Tip are included.
     */
    public static ArrayList<ArtiklMagacin> getArtMagOff(DBHelper dbh, String proID) {
        ArrayList<ArtiklMagacin> amList = new ArrayList<>();
        SQLiteDatabase db = dbh.getWritableDatabase();
        String query = "Select Pro.ProID, Pro.Cena, Pro.CSaPor, Pro.Kol, " +
                "Pro.Rezervisano, Pro.Slobodno, Pro.Narudzba, Pro.Porudzba, Pro.Reklamirano, " +
                "Pro.Revers, Pro.Servis," +
                " Magacin.Naziv, Magacin.mID from Magacin " +
                "left join Pro on Magacin.mID = Pro.mID " +
                "where Pro.ProID = ?;";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(proID)});
        db.beginTransaction();

        try {
            while (c.moveToNext()) {
                Artikl artikl = new Artikl();
                artikl.setProID(c.getString(0));
                artikl.setCena(c.getDouble(1));
                artikl.setCenaSaPor(c.getDouble(2));
                artikl.setKolicina(c.getDouble(3));
                artikl.setRezervisano(c.getDouble(4));
                artikl.setSlobodno(c.getDouble(5));
                artikl.setNarudzba(c.getDouble(6));
                artikl.setPorudzba(c.getDouble(7));
                artikl.setReklamirano(c.getDouble(8));
                artikl.setRevers(c.getDouble(9));
                artikl.setServis(c.getDouble(10));

                Magacin magacin = new Magacin();
                magacin.setNaziv(c.getString(11));
                magacin.setmId(c.getInt(12));

                ArtiklMagacin am = new ArtiklMagacin();
                am.setArtikl(artikl);
                am.setMagacin(magacin);

                amList.add(am);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            c.close();
            db.close();
        }
        return amList;
    }

    /**
     * Returns every Rezerv line for proID, turning Datum back from epoch milliseconds into a Date.
     */
    public static ArrayList<Rezervacija> getRezervacijeOff(DBHelper dbh, String proID) {
        ArrayList<Rezervacija> rezList = new ArrayList<>();
        SQLiteDatabase db = dbh.getWritableDatabase();
        String query = "SELECT Dok, BrDok, Datum, Naziv, Cena, Rabat, VPCSRab, Kol, Mag, Napomena "
                + "FROM Rezerv WHERE ProID = ?;";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(proID)});
        db.beginTransaction();

        try {
            while (c.moveToNext()) {
                Rezervacija rez = new Rezervacija();
                rez.setNazivDok(c.getString(0));
                rez.setBroj(c.getString(1));
                rez.setDatum(new Date(c.getLong(2)));
                rez.setPartner(c.getString(3));
                rez.setCena(c.getDouble(4));
                rez.setRabat(c.getDouble(5));
                rez.setCenaSaRab(c.getDouble(6));
                rez.setKolicina(c.getDouble(7));
                rez.setMagacin(c.getString(8));
                rez.setNapomena(c.getString(9));
                rezList.add(rez);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            c.close();
            db.close();
        }

        return rezList;
    }

    /**
     * Rewrites one document item and then the header total. The item's new Slobodno is its stored
     * Slobodno minus the new quantity, so 20 and 5 give 15. Iznos is VPCSRabPor times Kol and
     * PDVIznos is gross minus net, so 12.1, 10 and 5 give 60.5 and 10.5. Only UI_detalj and UI are
     * written; Pro stock is not changed here.
     */
    public static void editStavkaOff(DBHelper dbh, Artikl a, int uIID, int tempMagacinId) {
        SQLiteDatabase db = dbh.getWritableDatabase();
        ContentValues values = new ContentValues();

        String query1 = "select Kol, Slobodno, VPCSRabPor from UI_Detalj where AutoID = " + a.getAutoId();
        String query2 = "select Slobodno, Kol from Pro where Pro.ProID = ? and Pro.mID = " + a.getmId();

        Cursor c1 = db.rawQuery(query1, null);
        db.beginTransaction();

        double oldKolicina = 0, oldSlobodno = 0, oldVPCSRabPor = 0;
        try {
            while (c1.moveToNext()) {
                oldKolicina = c1.getDouble(0);
                oldSlobodno = c1.getDouble(1);
                oldVPCSRabPor = c1.getDouble(2);
                break;
            }

            c1.close();

            values.put("Kol", a.getKolicina());
            values.put("VPCSRab", a.getVpcSaRab());
            values.put("VPCSRabPor", a.getVpcRabPor());
            values.put("Iznos", a.getVpcRabPor() * a.getKolicina());
            values.put("PDVIznos", a.getVpcRabPor() * a.getKolicina() - a.getVpcSaRab() * a.getKolicina());
            values.put("Slobodno", oldSlobodno - a.getKolicina());
            values.put("Rabat", a.getUkupniRabat());
            values.put("PrenosRabat", a.getDodatniRabat());
            values.put("AvansniRabat", a.getAkcijskiRabat());

            db.update("UI_detalj", values, "AutoID=" + a.getAutoId(), null);

            ContentValues values2 = new ContentValues();
            // The document total is the sum of its items in UI_detalj.
            Cursor cursorIznos = db.rawQuery("SELECT SUM(VPCSRabPor * Kol) FROM UI_detalj WHERE vID = ?", new String[]{String.valueOf(uIID)});
            // SUM over no rows gives one row holding NULL, which getDouble reads as 0, so an empty
            // document gets Iznos 0.
            cursorIznos.moveToFirst();
            double iznos = cursorIznos.getDouble(0);
            cursorIznos.close();
            values2.put("Iznos", iznos);
            db.update("UI", values2, "vID=" + uIID, null);

            db.rawQuery(query2, new String[]{String.valueOf(a.getProID())});

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Removes one item, takes its gross value off the header and returns its quantity to Pro in
     * tempMagacinId. The header is reduced by VPCSRabPor times Kol rather than summed again as in
     * editStavkaOff, so 100 minus 12.1 × 5 gives 39.5. Both Kol and Slobodno rise by the item's
     * Kol, so 8 and 6 become 13 and 11 for 5 pieces.
     */
    public static void deleteStavkaOff(DBHelper dbh, Artikl a, int uIID, int tempMagacinId) {
        SQLiteDatabase db = dbh.getWritableDatabase();

        String query4 = "Select Iznos FROM UI WHERE vID = " + uIID + ";";
        db.beginTransaction();

        double oldIznos = 0.0d;
        // The item row is removed before the header is read, so the header adjustment uses the
        // caller's Artikl values, not the deleted row.
        db.delete("UI_detalj", "AutoID=" + a.getAutoId(), null);

        Cursor c = db.rawQuery(query4, null);

        if (c.moveToNext()) {
            oldIznos = c.getDouble(0);
        }

        c.close();

        System.out.println("Stari iznos iz DBHelpera: " + oldIznos);
        ContentValues values = new ContentValues();
        values.put("Iznos", oldIznos - a.getVpcRabPor() * a.getKolicina());

        // The header is updated only when its current Iznos is not 0.
        if (oldIznos != 0 || oldIznos != 0) {
            db.update("UI", values, "vID=" + uIID, null);
        }

        // Stock goes back to tempMagacinId rather than a.getmId(), so the caller chooses the
        // warehouse.
        String query1 = "SELECT Kol, Slobodno FROM Pro WHERE ProID=? AND mID=" + tempMagacinId;
        double oldKolicina = 0.0d;
        double oldSlobodno = 0.0d;

        System.out.println("ProID: " + a.getProID() + " mID: " + tempMagacinId + " vID: " + uIID);

        Cursor c2 = db.rawQuery(query1, new String[]{String.valueOf(a.getProID())});

        if (c2.moveToNext()) {
            oldKolicina = c2.getDouble(0);
            oldSlobodno = c2.getDouble(1);
        }

        c2.close();
        ContentValues values2 = new ContentValues();
        values2.put("Kol", oldKolicina + a.getKolicina());
        values2.put("Slobodno", oldSlobodno + a.getKolicina());

        System.out.println("Stara kolicina prilikom brisanja: " + oldKolicina + " artikl.kolicina(): " + a.getKolicina());

        db.update("Pro", values2, "ProID=? AND mID=" + tempMagacinId, new String[]{String.valueOf(a.getProID())});

        String query2 = "SELECT Kol, Slobodno FROM Pro WHERE ProID=? AND mID=" + tempMagacinId;

        Cursor c3 = db.rawQuery(query2, new String[]{String.valueOf(a.getProID())});

        if (c3.moveToNext()) {
            double x = c3.getDouble(0);
        }

        c3.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Adds kolicina back to both Kol and Slobodno of a's article in warehouse mID. A missing Pro
     * row means the update changes nothing.
     */
    public static void vratiKolicineNaStanje(DBHelper dbh, Artikl a, double kolicina, int q, int mID) {
        SQLiteDatabase db = dbh.getWritableDatabase();
        String query1 = "SELECT Kol, Slobodno FROM Pro WHERE ProID=? AND mID=" + mID;
        double oldKolicina = 0, oldSlobodno = 0;
        System.out.println("ProID: " + a.getProID() + " mID: " + a.getmId());
        Cursor c = db.rawQuery(query1, new String[]{String.valueOf(a.getProID())});
        db.beginTransaction();
        if (c.moveToNext()) {
            oldKolicina = c.getDouble(0);
            oldSlobodno = c.getDouble(1);
        }

        c.close();

        ContentValues values = new ContentValues();
        values.put("Kol", oldKolicina + kolicina);
        values.put("Slobodno", oldSlobodno + kolicina);
        db.update("Pro", values, "ProID=? AND mID=" + mID, new String[]{String.valueOf(a.getProID())});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

    }

    /**
     * Stores pBr as ParDokBroj on header vID.
     */
    public static void insertZahtjevOff(DBHelper dbh, String pBr, long vID) {
        SQLiteDatabase db = dbh.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            values.put("ParDokBroj", pBr);
            db.update("UI", values, "vID=" + vID, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static void rezervisiDokOff(DBHelper dbh, short status, long vID) {
        // getRas closes the helper's database, so it is read before this method opens it.
        int brojRas = getRas(dbh, vID);
        SQLiteDatabase db = dbh.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Status 1 sets bit 8 (value 256) of RAS, and any other status clears it; no other bit
        // changes. 264 with status 0 becomes 8, and 8 with status 1 becomes 264.
        brojRas = ecBitSet(brojRas, 8, status);
        db.beginTransaction();
        try {
            values.put("RAS", brojRas);
            db.update("UI", values, "vID=" + vID, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Reads the RAS of header vID, or -1 when none exists, and closes the connection before
     * returning.
     */
    private static int getRas(DBHelper dbh, long vID) {
        SQLiteDatabase db = dbh.getWritableDatabase();
        String query = "Select RAS FROM UI WHERE vID = " + vID + ";";
        Cursor c = db.rawQuery(query, null);
        db.beginTransaction();
        int brojRas = -1;
        try {
            if (c.moveToNext()) {
                brojRas = c.getInt(0);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            c.close();
            db.close();
        }
        return brojRas;
    }

    /**
     * Sets the bit when fl is 1 and clears it for any other fl, so (8, 8, 1) gives 264 and (264,
     * 3, 0) gives 256. The Math.pow result is narrowed to int, which is exact for bits 0 to 30.
     * For bit 31 the cast clamps to Integer.MAX_VALUE, so that bit is not the one addressed.
     */
    private static int ecBitSet(int col, int bit, short fl) {
        if (fl == 1) {
            col = col | (int) (Math.pow(2, (double) bit));
        } else {
            col = col & ~(int) (Math.pow(2, (double) bit));
        }
        return col;
    }

    /**
     * Returns 1 when the bit is set and 0 otherwise, so (5, 2) gives 1 and (5, 1) gives 0. The
     * same int narrowing as in ecBitSet applies.
     */
    private static int ecBitTest(int col, int bit) {
        if ((col & (int) (Math.pow(2, (double) bit))) != 0) {
            return 1;
        }

        return 0;
    }

    /**
     * Overwrites the header's Napomena with the given text.
     */
    public static void addNapomenaOff(DBHelper dbh, String napomena, long vID) {
        SQLiteDatabase db = dbh.getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            values.put("Napomena", napomena);
            db.update("UI", values, "vID=" + vID, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Resolves the partner whose discount rules apply: Parent when it is set and non-zero,
     * otherwise the partner itself, returned as text. Partner 15 with Parent 7 gives '7', and with
     * Parent 0 or NULL gives '15'. A missing partner gives '-1'. It nests a transaction inside the
     * caller's and leaves the connection open.
     */
    private static String getParID(SQLiteDatabase db, String parID) {
        int retVal = -1;
        String query = "select case when ifnull(Parent, 0) = 0 then ParID else "
                + "ifnull(Parent, ParID) end as Maticna from Partner " +
                "where ParID = ?" +
                " limit 1;";

        Cursor c = db.rawQuery(query, new String[]{String.valueOf(parID)});

        db.beginTransaction();
        try {
            while (c.moveToNext()) {
                retVal = c.getInt(0);
                System.out.println("GET ParID: " + retVal);
                break;
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            c.close();
        }

        return "" + retVal;
    }

    /**
     * Returns column kolona (Rabat1 or Marza1 in this class) of the first Rabati rule for parID,
     * vrsta and vrstaID. coalesce turns NULL into 0, and a missing rule also gives 0. kolona is
     * concatenated into the SQL, so it must be a column name. parID may be a group key such as
     * G05, because ParID holds both kinds.
     */
    private static double getRezultat(SQLiteDatabase db, String parID, String vrsta, String vrstaID, String kolona) {
        double retVal = 0;
        String query = "SELECT coalesce(" + kolona + ",0) FROM Rabati " +
                "WHERE ParID =? " +
                "AND Vrsta =? " +
                "AND VrstaID =?  LIMIT 1";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(parID), String.valueOf(vrsta), String.valueOf(vrstaID)});

        db.beginTransaction();

        try {
            while (c.moveToNext()) {
                retVal = c.getDouble(0);
                System.out.println("GET REZULTAT: " + retVal);
                break;
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            c.close();
        }
        return retVal;
    }

    /**
     * Returns the partner's group key with a G prefix, so GrupaID 05 gives G05. A missing partner
     * gives an empty string, and a NULL GrupaID gives Gnull because Java concatenates null as
     * text.
     */
    private static String getGrupaID(SQLiteDatabase db, String partnerID) {
        String retVal = "";
        String query = "SELECT GrupaID FROM Partner WHERE ParID = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(partnerID)});

        db.beginTransaction();

        try {
            while (c.moveToNext()) {
                retVal = "G" + c.getString(0);
                System.out.println("GRUPA ID: " + retVal);
                break;
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            c.close();
        }
        return retVal;
    }

    /**
     * Returns the warehouse's ecMagacin flags, or null when it has no ecMagacin row.
     */
    private static Magacin getTempMagacin(SQLiteDatabase db, int tempMagacinId) {
        Magacin retVal = null;
        String query = "SELECT ecBit2, BazaSys FROM ecMagacin WHERE mID = " + tempMagacinId;
        Cursor c = db.rawQuery(query, null);

        db.beginTransaction();

        try {
            while (c.moveToNext()) {
                retVal = new Magacin();
                retVal.setEcBit2(c.getInt(0));
                retVal.setBazaSys(c.getString(1));
                System.out.println("MAGACIN: " + retVal.getEcBit2() + " " + retVal.getBazaSys());
                break;
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            c.close();
        }
        return retVal;
    }

    /**
     * Returns the article's Proizvodjac, which getRabatOff uses as the VrstaID of B rules, or 0
     * when Reg has no row.
     */
    private static int getBrand(SQLiteDatabase db, String proID) {
        int retVal = 0;
        String query = "SELECT Proizvodjac FROM Reg WHERE ProID = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(proID)});

        db.beginTransaction();
        try {
            while (c.moveToNext()) {
                retVal = c.getInt(0);
                System.out.println("BRAND: " + retVal);
                break;
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            c.close();
            db.endTransaction();
        }
        return retVal;
    }

    /**
     * Returns the article's three group levels as integer strings so they can serve as the VrstaID
     * of G rules. CAST turns 012 into 12 and non-numeric text into 0. The result is null when Reg
     * has no row for proID.
     */
    private static Artikl getGrupe(SQLiteDatabase db, String proID) {
        Artikl grupe = null;
        String query = "select cast(Grupa as int) AS Grupa, " +
                "cast(Podgrupa as int) AS Podgrupa, " +
                "cast(PodPodgrupa as int) AS PodPodgrupa from Reg where ProID = ?;";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(proID)});

        db.beginTransaction();
        try {
            while (c.moveToNext()) {
                grupe = new Artikl();
                grupe.setGrupa(c.getInt(0) + "");
                grupe.setPodgrupa(c.getInt(1) + "");
                grupe.setPodPodgrupa(c.getInt(2) + "");
                System.out.println("GRUPE: " + grupe.getGrupa() + " " + grupe.getPodgrupa() + " " + grupe.getPodPodgrupa());
                break;
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            c.close();
        }
        return grupe;
    }

    // Article rabat first; otherwise brand and group rabats, in the order chosen by the ecBit2 flags
    public static double getRabatOff(SQLiteDatabase db, int skladisteID, String partnerID, String proID) {
        String grupaID = "";
        double rabat = 0, brandRabat = 0;
        // The partner's group key is looked up once and reused at every rule level below.
        grupaID = getGrupaID(db, partnerID);
        // An article rule (Vrsta A, VrstaID equal to ProID) wins outright when it yields anything
        // but 0, including a negative margin.
        rabat = getRabatPojedinacno(db, partnerID, grupaID, "A", proID);

        if (rabat == 0) {
            Magacin m = getTempMagacin(db, skladisteID);
            int ecBit2 = m.getEcBit2();
            String bazaSys = m.getBazaSys();
            // The brand rule is Vrsta B with the article's Proizvodjac as VrstaID.
            brandRabat = getRabatPojedinacno(db, partnerID, grupaID, "B", getBrand(db, proID) + "");
            Artikl art = getGrupe(db, proID);
            // The group strings come from integer casts in getGrupe, so they parse whenever the
            // article was found.
            int ekvivGrupa = Integer.parseInt(art.getGrupa());
            int ekvivPodgrupa = Integer.parseInt(art.getPodgrupa());
            int ekvivPodPodgrupa = Integer.parseInt(art.getPodPodgrupa());

            if (brandRabat != 0) {
                System.out.println("BRAND RABAT !=0: " + rabat);
                // When a brand rule exists, the warehouse's ecBit2 bits choose the order. Bit 0
                // alone tries sub-subgroup, subgroup, then brand. Bits 0 and 1 try sub-subgroup,
                // then brand. Bits 0, 1 and 2 use the brand rule. No bits try all three group
                // levels, then brand. Any other combination uses the brand rule.
                int testBit0 = ecBitTest(ecBit2, 0);

                if (testBit0 == 1 && (ecBitTest(ecBit2, 1) != 1) && (ecBitTest(ecBit2, 2) != 1)) {
                    rabat = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivPodPodgrupa + "");
                    if (rabat == 0) {
                        rabat = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivPodgrupa + "");
                        if (rabat == 0)
                            rabat = brandRabat;
                    }
                } else {
                    rabat = brandRabat;
                }

                // Bits 0 and 1 set, bit 2 clear: this recomputes rabat from the sub-subgroup alone,
                // falling back to the brand rabat, and replaces whatever the previous branch set.
                if (testBit0 == 1 && ecBitTest(ecBit2, 1) == 1 && (ecBitTest(ecBit2, 2) != 1)) {
                    rabat = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivPodPodgrupa + "");
                    if (rabat == 0)
                        rabat = brandRabat;
                }

                if (testBit0 == 1 && ecBitTest(ecBit2, 1) == 1 && ecBitTest(ecBit2, 2) == 1) {
                    rabat = brandRabat;
                }

                if (testBit0 != 1 && ecBitTest(ecBit2, 1) != 1 && ecBitTest(ecBit2, 2) != 1) {
                    rabat = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivPodPodgrupa + "");
                    if (rabat == 0) {
                        rabat = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivPodgrupa + "");
                        if (rabat == 0)
                            rabat = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivGrupa + "");
                    }

                    if (rabat == 0)
                        rabat = brandRabat;
                }
            } else {
                // Without a brand rabat, the group levels are tried from sub-subgroup to group; rabat
                // can stay zero.
                rabat = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivPodPodgrupa + "");
                if (rabat == 0) {
                    rabat = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivPodgrupa + "");
                    if (rabat == 0)
                        rabat = getRabatPojedinacno(db, partnerID, grupaID, "G", ekvivGrupa + "");
                }
            }
        }

        // A result of exactly 0.0001 is reported as 0, as is 0 itself. Any other value, including
        // a negative margin, is returned unchanged.
        if (rabat != 0 && rabat != 0.0001)
            return rabat;
        else
            return 0;
    }

    /**
     * Looks up one rule kind: Rabat1 for the partner (or its parent, via getParID), then for its
     * group key, and returns a positive discount as is. Otherwise Marza1 is looked up the same way
     * and returned negated, so a margin of 0.15 comes back as -0.15 and callers can tell margins
     * from discounts by sign. A zero or negative stored margin gives 0.
     */
    private static double getRabatPojedinacno(SQLiteDatabase db, String partnerID, String grupaID, String vrsta, String vrstaID) {
        double rabat = 0, marza = 0;
        String parID = getParID(db, partnerID);
        rabat = getRezultat(db, parID, vrsta, vrstaID, "Rabat1");
        if (rabat == 0) {
            rabat = getRezultat(db, grupaID, vrsta, vrstaID, "Rabat1");
        }

        if (rabat > 0)
            return rabat;
        else {
            marza = getRezultat(db, parID, vrsta, vrstaID, "Marza1");
            if (marza == 0)
                marza = getRezultat(db, grupaID, vrsta, vrstaID, "Marza1");

            marza = -1 * marza;

            if (marza < 0)
                return marza;

            return 0;
        }
    }

    /**
     * Returns the upper 32 bits of the partner's 64-bit ecBit, shifted down in SQL, so ecBit
     * 21474836480 (5 × 2^32) gives 5. A missing partner gives 0.
     */
    private static int getEcBit(SQLiteDatabase db, int Partner) {
        String ecBitQuery = "SELECT ecBit >> 32 FROM Partner WHERE parID = " + Partner;
        Cursor ecBitCursor = db.rawQuery(ecBitQuery, null);
        db.beginTransaction();
        int ecBit = 0;
        try {
            if (ecBitCursor.moveToNext()) {
                ecBit = ecBitCursor.getInt(0);
                System.out.println("ECBIT TEST OFFLINE: " + ecBit);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            ecBitCursor.close();
        }
        return ecBit;
    }

    // bits 33, 32 and 34 of the partner's ecBit (bits 1, 0 and 2 of the value getEcBit returns) switch on selling price, discount and discount group offers
    private static void setRabatBits(SQLiteDatabase db, int Partner) {
        int ecBit = getEcBit(db, Partner);
        nudiProdajnu = ecBitTest(ecBit, 1);
        nudiRabat = ecBitTest(ecBit, 0);
        nudiRabatnuGrupu = ecBitTest(ecBit, 2);
    }

    /**
     * Counts items of this article on posted (RAS bit 0) documents with DokBit bit 5 and Predznak
     * -1, for the given partner and warehouse. COUNT without GROUP BY returns a single row, so the
     * figure covers every match; ORDER BY and LIMIT 10 apply to that one row.
     */
    private static int getCount(SQLiteDatabase db, String proID, int mid, int parID) {
        int count = 0;
        String q1 = "select UI_Detalj.ProID, count(UI_Detalj.ProID)"
                + " as Count, UI_Detalj.Rabat from UI_Detalj "
                + " left join UI on UI_Detalj.vID = UI.vID"
                + " where UI.RAS & 1 = 1 and "
                + " UI.DokBit & 32 = 32 and UI."
                + "Predznak = -1 and "
                + "UI_Detalj.ProID = ? "
                + " and UI.ParID = " + parID + " and UI.mID = " + mid
                + " order by UI.Knjizenje desc limit 10";
        Cursor getCount = db.rawQuery(q1, new String[]{String.valueOf(proID)});
        db.beginTransaction();
        try {
            if (getCount.moveToNext()) {
                count = getCount.getInt(1);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            getCount.close();
        }
        System.out.println("**************Count: " + count);
        return count;
    }

    /**
     * Returns the Rabat of the most recent qualifying item by Knjizenje, or 0 when there is none.
     * The filter that decides which items qualify is the same as in getCount.
     */
    private static double getLastRabat(SQLiteDatabase db, String proID, int mid, int parID) {
        double rabat = 0;
        String getLastRabatQuery = "SELECT UI_Detalj.ProID, UI_Detalj.Rabat FROM UI_Detalj  LEFT JOIN UI ON UI_Detalj.vID = UI.vID WHERE UI.RAS & 1 = 1 AND  UI.DokBit & 32 = 32 AND UI.Predznak = -1 AND UI_Detalj.ProID = ?  AND UI.ParID = " + parID + " AND UI.mID = " + mid + " ORDER BY UI.Knjizenje DESC LIMIT 1";
        Cursor rabatCursor = db.rawQuery(getLastRabatQuery, new String[]{String.valueOf(proID)});
        db.beginTransaction();
        try {
            if (rabatCursor.moveToNext()) {
                rabat = rabatCursor.getDouble(1);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            rabatCursor.close();
        }
        return rabat;
    }

    /**
     * Works out the discount offered to a partner for one article in warehouse mid. When the
     * group-offer bit is set, the rule chain in getRabatOff runs: a positive result is used
     * directly, and a negative margin is made positive with descneg marking it, so -0.15 yields
     * 0.15. A negative last discount with no margin marker yields 0.
     */
    public static double vratiRabat(SQLiteDatabase db, int partner, int mid, String proid) {
        nudiProdajnu = 0;
        nudiRabat = 0;
        nudiRabatnuGrupu = 0;
        setRabatBits(db, partner);
        double rabat = 0;
        double descpositive = 0;
        double descneg = 0;
        double descBRG = 0;

        if (nudiRabatnuGrupu != 0) {
            descBRG = getRabatOff(db, mid, "" + partner, proid);
            if (descBRG > 0)
                descpositive = descBRG;
            if (descBRG < 0) {
                descneg = -1;
                descpositive = descBRG * -1;
            }
        }
        // When the discount bit is set and the partner already has qualifying items for this
        // article, the last discount given replaces the rule result; a last discount of 0.1 wins
        // over a rule of 0.15.
        if (getCount(db, proid, mid, partner) > 0 && nudiRabat != 0) {
            descpositive = getLastRabat(db, proid, mid, partner);
            System.out.println("GET LAST RABAT: " + descpositive);
        }
        if (((descpositive < 0) && (descneg == 0)))
            rabat = 0;
        else {
            rabat = descpositive;
        }
        return rabat;
    }

    /**
     * Loads one article in warehouse mid with Pro stock and the partner's computed discount, or
     * returns null when vRegistar has no row. vratiRabat runs on this connection inside this
     * transaction, and its helpers nest their own transactions within it. Rab1, Rab2 and Rab3 are
     * the constant 0 in vRegistar, so Rabat, DodatniRabat and AkcijskiRabat are set to 0.
     */
    public static Artikl getArtiklOff(DBHelper db, int mid, String proid, int parID) {
        Artikl art = null;
        SQLiteDatabase ldb = db.getWritableDatabase();
        String query = "select vRegistar.ProID, Pro.Kol, "
                + "vRegistar.Cena, vRegistar.CSaPor, "
                + "vRegistar.Tarifa, Pro.Rezervisano, Pro.Slobodno, vRegistar.SezMinimum, vRegistar.KomPoPak, "
                + "vRegistar.Rab1, vRegistar.Rab2, vRegistar.Rab3"
                + " from vRegistar"
                + " left join Pro on vRegistar.ProID = Pro.ProID"
                + " and vRegistar.mID = Pro.mID"
                + " where vRegistar.ProID = ?"
                + " and vRegistar.mID = " + mid;
        Cursor c = ldb.rawQuery(query, new String[]{String.valueOf(proid)});
        ldb.beginTransaction();
        try {
            if (c.moveToNext()) {
                art = new Artikl();
                art.setProID(c.getString(0));
                art.setKolicina(c.getDouble(1));
                art.setCena(c.getDouble(2));
                art.setCenaSaPor(c.getDouble(3));
                art.setPdv(c.getDouble(4));
                double ukupanRabat = vratiRabat(ldb, parID, mid, proid);
                System.out.println("VRATI RABAT " + ukupanRabat);
                art.setUkupniRabat(ukupanRabat);
                art.setRabat(c.getDouble(9));
                art.setDodatniRabat(c.getDouble(10));
                art.setAkcijskiRabat(c.getDouble(11));
                art.setRezervisano(c.getDouble(5));
                art.setSlobodno(c.getDouble(6));
                art.setLimitKomerc(c.getDouble(7));
                art.setKomPak(c.getInt(8));

            }

            if (art != null) {
                System.out.println("Slobodno iz getArtikliOFF: slobodno" + art.getSlobodno() + ", kolicina: " +
                        art.getKolicina() + ", rabat: " + art.getRabat());
            }

            ldb.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            ldb.endTransaction();
            c.close();
            ldb.close();
        }

        return art;
    }

    /**
     * Adds one item to document vID, adds its value to the header total and takes the quantity off
     * Pro in the article's warehouse, all in one transaction. It returns the new AutoID, or -1
     * when insert reports a failure. AutoID is left to autoincrement here, unlike in
     * insertUIDetalj.
     */
    public static long insertNovaStavkaOff(DBHelper db, int vID, Artikl art) {
        SQLiteDatabase ldb = db.getWritableDatabase();
        ContentValues cv = new ContentValues();
        long id = 0;
        String queryPro = "SELECT Slobodno, Kol FROM Pro WHERE ProID= ?  AND mID=" + art.getmId();
        String getUI_Iznos = "SELECT Iznos FROM UI WHERE vID=" + vID;
        ldb.beginTransaction();
        try {
            cv.put("vID", vID);
            cv.put("RedBr", art.getRedniBroj());
            cv.put("ProID", art.getProID());
            cv.put("Kol", art.getKolicina());
            cv.put("Cena", art.getCena());
            cv.put("VPCSRab", art.getVpcSaRab());
            cv.put("VPCSRabPor", art.getVpcRabPor());
            cv.put("CSaPor", art.getCenaSaPor());
            cv.put("Rabat", art.getUkupniRabat());
            cv.put("Tarifa", art.getPdv());
            cv.put("Koef", art.getKoeficijent());
            cv.put("Realna", art.getRealna());
            cv.put("Fakturna", art.getFakturna());

            cv.put("Porez", art.getPdv());

            cv.put("Naziv", art.getNaziv());

            cv.put("PrenosRabat", art.getDodatniRabat());
            cv.put("AvansniRabat", art.getAkcijskiRabat());

            cv.put("Iznos", art.getIznos());
            cv.put("PDVIznos", art.getPdvIznos());
            cv.put("DRab", art.getdRab());

            // The item's Slobodno is the caller's figure minus this quantity, so 20 and 5 give 15.
            // Pro's Slobodno further down is recomputed from the table instead.
            cv.put("Slobodno", art.getSlobodno()-art.getKolicina());
            cv.put("Rezervisano", art.getRezervisano());

            cv.put("RabatFak", art.getFakturniRabat());


            id = ldb.insert("UI_detalj", null, cv);
            // The header Iznos grows by CSaPor × (1 − UkupniRabat) × Kol, so 12 × 0.9 × 5 adds 54.
            // editStavkaOff, by contrast, recomputes the total from VPCSRabPor.
            double iznosArtikla = (art.getCenaSaPor()*(1.0-art.getUkupniRabat()))*art.getKolicina();

            ContentValues cv1 = new ContentValues();
            Cursor c = ldb.rawQuery(getUI_Iznos, null);
            double stariIznos = 0;
            if (c.moveToNext()) {
                stariIznos = c.getDouble(0);
            }
            c.close();

            double noviIznos = stariIznos + iznosArtikla;
            cv1.put("Iznos", noviIznos);
            // The header total is read and written inside the same transaction as the item insert,
            // so the item, the total and the stock change commit together.
            ldb.update("UI", cv1, "vID=" + vID, null);
            //---- Update kolicine u PRO ----//
            ContentValues cv2 = new ContentValues();
            double stanjeIzRegistra = 0;
            double kolicinaUPro = 0 ;
            Cursor c1 = ldb.rawQuery(queryPro, new String[]{String.valueOf(art.getProID())});
            if (c1.moveToNext()) {
                stanjeIzRegistra = c1.getDouble(0);
                kolicinaUPro = c1.getDouble(1);
            }
            c1.close();
            // Both Kol and Slobodno drop by the quantity. With no Pro row both start from 0, but
            // the update then matches nothing.
            cv2.put("Slobodno", stanjeIzRegistra - art.getKolicina());
            cv2.put("Kol", kolicinaUPro - art.getKolicina());

            System.out.println("KOlicina iz insert-a: " + art.getKolicina() + " slobodno iz update-a:" + stanjeIzRegistra + " , kol = " + kolicinaUPro + ", nova kolicina: " + (kolicinaUPro - art.getKolicina()));
            System.out.println("proid = " + art.getProID() + " , mID = " + art.getmId() + " ukupanIznos: " + noviIznos);
            ldb.update("Pro", cv2, "ProID=? and mID=" + art.getmId(), new String[]{String.valueOf(art.getProID())});
            ldb.setTransactionSuccessful();
        } finally {
            ldb.endTransaction();
            ldb.close();
        }


        return id;
    }

    /**
     * Sets AvansniRabat on the item with the highest AutoID in document vid. The first transaction
     * covers the read and is committed before a second one wraps the update. With no items, MAX
     * gives NULL, which is read as 0, and the update for AutoID 0 matches nothing.
     */
    public static void updateAvansRabatOff(DBHelper db, double avans, long vid) {
        SQLiteDatabase ldb = db.getWritableDatabase();
        long autoID = 0;
        String query = "select max(AutoID) as AutoID from UI_Detalj where vID = " + vid;
        ContentValues cv = new ContentValues();
        Cursor c = ldb.rawQuery(query,null);
        ldb.beginTransaction();
        try{
            if(c.moveToNext()){
               autoID = c.getLong(0);
               ldb.setTransactionSuccessful();
               ldb.endTransaction();
               ldb.beginTransaction();
               cv.put("AvansniRabat",avans);
               ldb.update("UI_detalj",cv,"AutoID = "+ autoID,null);
            }
            ldb.setTransactionSuccessful();

        } finally {
            ldb.endTransaction();
            c.close();
            ldb.close();
        }


    }

    /**
     * Stores the chosen status in StanjeID, which getUlazIzlazOff parses back into an integer.
     */
    public static void insertStatusOff(DBHelper db, int status, long vid) {
        SQLiteDatabase ldb = db.getWritableDatabase();
        ContentValues cv = new ContentValues();
        ldb.beginTransaction();
        try {
            cv.put("StanjeID", status);
            ldb.update("UI", cv, "vID = " + vid, null);
            ldb.setTransactionSuccessful();
        } finally {
            ldb.endTransaction();
            ldb.close();
        }
    }

    // next free vID inside the block of a million IDs reserved for this value
    public static int getNextViDOff(DBHelper db, int midd) {
        int vid = 0;
        SQLiteDatabase ldb = null;
        ldb = db.getWritableDatabase();
        // midd 3 gives the range 3000000 to 3999999: an empty range returns 3000001, and a highest
        // vID of 3000041 returns 3000042. The number is only computed; nothing holds it until a
        // header with that vID is inserted.
        Cursor c = ldb.rawQuery("SELECT IFNULL(MAX(vID), 1000000 * " + midd + ") + 1 as NextVID\tFROM UI WHERE vID BETWEEN 1000000 * "
                + midd + " AND 1000000 * " + midd + " + 999999", null);
        ldb.beginTransaction();
        try {
            while (c.moveToNext()) {
                vid = c.getInt(0);
            }
            ldb.setTransactionSuccessful();

        } finally {
            ldb.endTransaction();
            ldb.close();
            c.close();
        }
        return vid;
    }

    public static int getNexBrojOff(DBHelper db, int midd, String dtid, int rasid, int status) {
        int grupa = 0;
        int broj = 0;
        SQLiteDatabase ldb = db.getWritableDatabase();
        Cursor c = ldb.rawQuery("select grupa from DokTip where dtID = " + dtid, null);
        ldb.beginTransaction();
        try {
            while (c.moveToNext()) {
                grupa = c.getInt(0);
            }
            ldb.setTransactionSuccessful();

        } finally {
            ldb.endTransaction();
            c.close();
            ldb.close();
        }

        return broj;
    }

    /**
     * Returns the ecBit of document type dok, or 0 when it is unknown. dok is compared unquoted,
     * and SQLite converts the number to text for the varchar dtID column, so 30510 matches
     * '30510'.
     */
    public static long getEcBitDokTip(DBHelper db, int dok){
        long ecBIt = 0;
        SQLiteDatabase ldb = db.getWritableDatabase();
        Cursor c = ldb.rawQuery("select ecBit from DokTip where dtID="+dok,null);
        ldb.beginTransaction();
        try {
            while (c.moveToNext()) {
                ecBIt = c.getLong(0);
            }
            ldb.setTransactionSuccessful();

        } finally {
            ldb.endTransaction();
            c.close();
            ldb.close();
        }
        return ecBIt;


    }

    /**
     * Returns the payment methods from one RegSif list. The unquoted number is compared as text
     * against dtID, as in getEcBitDokTip.
     */
    public static List<Placanje> getPlacanjeOff(DBHelper db) {
        List<Placanje> placanje = new ArrayList<Placanje>();
        Placanje p;
        SQLiteDatabase ldb = db.getWritableDatabase();
        Cursor c = ldb.rawQuery("SELECT ID, Naziv FROM RegSif WHERE dtID = 10406", null);
        ldb.beginTransaction();
        try {
            while (c.moveToNext()) {
                p = new Placanje();
                p.setId(c.getShort(0));
                p.setNaziv(c.getString(1));
                placanje.add(p);
            }
            ldb.setTransactionSuccessful();

        } finally {
            ldb.endTransaction();
            c.close();
            ldb.close();
        }
        return placanje;

    }
    /**
     * Counts the active articles of a warehouse. For a warehouse named repromaterijal, by Naziv or
     * KratkiNaziv in any case, it counts stock above 0 with a price or type 3. Otherwise it counts
     * stock above -1 with Cena above 0, Nabavna above -1 or type 4. It returns -1 only if the read
     * fails and leaves the connection open.
     */
    public static int getAllArticleSize(DBHelper db , Magacin mag){
        SQLiteDatabase ldb = db.getWritableDatabase();
        String query = "SELECT count(*) articleNumber FROM vRegistar R WHERE R.mID="+mag.getmId();
        query = query + " AND Aktivan = 1"+ " AND ";
        int totalNumber = -1;
        if(mag.getNaziv().toLowerCase().equals("repromaterijal")||mag.getKratkiNaziv().toLowerCase().equals("repromaterijal")){
            query = query + " R.Kol>0 AND (R.Cena>-1 OR R.Nabavna>0 OR TipArtikla=3)";
        }
        else{
            query = query +" R.Kol>-1 AND (R.Cena>0 OR R.Nabavna>-1 OR TipArtikla=4)";
        }
        Cursor c = ldb.rawQuery(query,null);
        ldb.beginTransaction();
        try{
            if(c.moveToNext()){
                totalNumber = c.getInt(0);
            }
            ldb.setTransactionSuccessful();
        }catch (SQLiteException e){
            e.printStackTrace();
        }finally {
            ldb.endTransaction();
            c.close();
        }
        return totalNumber;
    }
    /**
     * Lists the active articles of a warehouse. For a warehouse named repromaterijal, only
     * articles with stock above 0 and a price or type 3 come back, at most 50. Other warehouses
     * get every active article with no limit. Names are cut to 50 characters, a missing or zero
     * KomPoPak is reported as 1, and Nabavna is stored through setFakturna.
     */
    public static ArrayList<Artikl> getArtikliByMidOFF(DBHelper db, Magacin mag) {
        ArrayList<Artikl> artikli = new ArrayList<Artikl>();
        Artikl art;
        SQLiteDatabase ldb = db.getWritableDatabase();
        String query = "SELECT R.mID AS mID,"
                + " R.ProID AS ProID,"
                + " CASE WHEN length(R.Naziv)>50 THEN SUBSTR(R.Naziv,1,50) ELSE R.Naziv END AS Naziv,"
                + " R.JM AS JM,"
                + " R.Grupa AS Grupa,"
                + " R.Podgrupa AS Podgrupa,"
                + " R.PodPodgrupa AS PodPodgrupa,"
                + " R.Find AS Find,"
                + " R.Kol AS Kol,"
                + " R.Realna AS Realna,"
                + " R.Nabavna AS Nabavna,"
                + "R.Cena AS Cena,"
                + "R.CSaPor AS CSaPor,"
                + " R.Tarifa AS Tarifa,"
                + " R.SezMinimum,"
                + " R.Proizvodjac AS Proizvodjac,"
                + " CASE WHEN IFNULL(R.KomPoPak,0) > 0 THEN R.KomPoPak ELSE 1 END KomPoPak,"
                + " R.TipArtikla AS TipArtikla,"
                + " R.OJM,"
                + " R.GramPoJM FROM vRegistar R WHERE R.mID=" + mag.getmId()
                + " AND Aktivan = 1"+ " AND ";

        if(mag.getNaziv().toLowerCase().equals("repromaterijal")||mag.getKratkiNaziv().toLowerCase().equals("repromaterijal")){
            System.out.println("REPROMATERIJAL QUERY artikli");
            query = query + " R.Kol>0 AND (R.Cena>-1 OR R.Nabavna>0 OR TipArtikla=3)"
                    + " limit " + 50;
        }
        else{
            // 1 = 1 completes the trailing AND, so other warehouses get no stock or price filter.
            query = query + " 1 = 1";
            System.out.println("OSTALI ARTIKLi");
        }

        System.out.println(query);
        Cursor c = ldb.rawQuery(query, null);
        ldb.beginTransaction();
        while (c.moveToNext()) {
            art = new Artikl();
            art.setmId(c.getInt(0));
            art.setProID(c.getString(1));
            art.setNaziv(c.getString(2));
            art.setJedMjere(c.getString(3));
            art.setGrupa(c.getString(4));
            art.setPodgrupa(c.getString(5));
            art.setPodPodgrupa(c.getString(6));
            art.setFind(c.getString(7));
            art.setKolicinaLager(c.getDouble(8));
            art.setRealna(c.getDouble(9));
            art.setFakturna(c.getDouble(10));
            art.setCena(c.getDouble(11));
            art.setCenaSaPor(c.getDouble(12));
            art.setPdv(c.getDouble(13));
            art.setSezMin(c.getDouble(14));
            art.setProizvodjac(c.getInt(15));
            art.setKomPak(c.getInt(16));
            art.setTipArtikla(c.getInt(17));
            art.setOsnovnaJM(c.getString(18));
            art.setGramPoJM(c.getDouble(19));
            artikli.add(art);
        }
        ldb.setTransactionSuccessful();
        ldb.endTransaction();
        c.close();
        ldb.close();

        return artikli;
    }

    /**
     * Lists active articles with stock above 0 that have a Pro row in the warehouse, adding Pro's
     * Slobodno and Rezervisano; the inner JOIN drops articles without such a row. The extra
     * conditions sit in the ON clause, which for an inner join filters the same way a WHERE would.
     */
    public static ArrayList<Artikl> getArtikliLagerByMidOFF(DBHelper db, Magacin mag) {
        ArrayList<Artikl> artikli = new ArrayList<Artikl>();
        Artikl art;
        SQLiteDatabase ldb = db.getWritableDatabase();
        String query = "SELECT R.ProID AS ProID,"
                + " R.mID AS mID,"
                + " CASE WHEN length(R.Naziv)>50 THEN SUBSTR(R.Naziv,1,50) ELSE R.Naziv END AS Naziv,"
                + " R.JM AS JM,"
                + " R.Grupa AS Grupa,"
                + " R.Podgrupa AS Podgrupa,"
                + " R.PodPodgrupa AS PodPodgrupa,"
                + " R.Find AS Find,"
                + " R.Kol AS Kol,"
                + " R.Realna AS Realna,"
                + " R.Nabavna AS Nabavna,"
                + "R.Cena AS Cena,"
                + "R.CSaPor AS CSaPor,"
                + " R.Tarifa AS Tarifa,"
                + " R.SezMinimum,"
                + " R.Proizvodjac AS Proizvodjac,"
                + " CASE WHEN IFNULL(R.KomPoPak,0) > 0 THEN R.KomPoPak ELSE 1 END KomPoPak,"
                + " R.TipArtikla AS TipArtikla,"
                + " Pro.Slobodno AS Slobodno,"
                + " Pro.Rezervisano AS Rezervisano FROM vRegistar R JOIN Pro"
                + " on R.ProID = Pro.ProID and Pro.mID = R.mID and R.mID=" + mag.getmId()
                + " AND Aktivan = 1"+ " AND ";

        if(mag.getNaziv().toLowerCase().equals("repromaterijal")||mag.getKratkiNaziv().toLowerCase().equals("repromaterijal")){
            System.out.println("REPROMATERIJAL QUERY artikli");
            query = query + " R.Kol>0 AND (R.Cena>-1 OR R.Nabavna>0 OR TipArtikla=3)";
        }
        else{
            query = query + " R.Kol>0 AND (R.Cena>0 OR R.Nabavna>-1 OR TipArtikla=4)";
            System.out.println("OSTALI ARTIKLi");
        }
        System.out.println(query);
        Cursor c = ldb.rawQuery(query, null);
        ldb.beginTransaction();
        while (c.moveToNext()) {
            art = new Artikl();
            // this query selects ProID first and mID second
            art.setmId(c.getInt(1));
            art.setProID(c.getString(0));
            art.setNaziv(c.getString(2));
            art.setJedMjere(c.getString(3));
            art.setGrupa(c.getString(4));
            art.setPodgrupa(c.getString(5));
            art.setPodPodgrupa(c.getString(6));
            art.setFind(c.getString(7));
            art.setKolicinaLager(c.getDouble(8));
            art.setRealna(c.getDouble(9));
            art.setFakturna(c.getDouble(10));
            art.setCena(c.getDouble(11));
            art.setCenaSaPor(c.getDouble(12));
            art.setPdv(c.getDouble(13));
            art.setSezMin(c.getDouble(14));
            art.setProizvodjac(c.getInt(15));
            art.setKomPak(c.getInt(16));
            art.setTipArtikla(c.getInt(17));
            art.setSlobodno(c.getDouble(18));
            art.setRezervisano(c.getDouble(19));
            artikli.add(art);
        }
        ldb.setTransactionSuccessful();
        ldb.endTransaction();
        c.close();
        ldb.close();

        return artikli;
    }
    /**
     * Returns the first ProID in warehouse mID whose Find contains suma, or an empty string. suma
     * is bound as a parameter, but any % or _ inside it still acts as a LIKE wildcard.
     */
    public static String getProIDByBarCode(DBHelper mDbHelper, String suma, int mID) {
        Log.d("DBHelper","getProIDByBarCode - method called...");
        String sProID = "";
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor dbCursor = db.rawQuery("SELECT ProID from vRegistar WHERE mID = "+mID +" and Find like ?", new String[]{"%" + suma + "%"});
        db.beginTransaction();
        try
        {
            if (dbCursor.moveToNext())
            {
                sProID = dbCursor.getString(0);
            }
            db.setTransactionSuccessful();

        } finally
        {
            db.endTransaction();
            dbCursor.close();
            db.close();
        }
        return sProID;
    }

    /**
     * Returns the partner's maxValuta, or 0 when the partner is missing or the value is NULL.
     */
    public static int getPartnerMaxValuta(DBHelper mDbHelper, int mParID) {
        int res = 0;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor dbCursor = db.rawQuery("select maxValuta from Partner where ParID = "+mParID, null);
        db.beginTransaction();
        try
        {
            if (dbCursor.moveToNext())
            {
                res = dbCursor.getInt(0);
            }
            db.setTransactionSuccessful();

        } finally
        {
            db.endTransaction();
            dbCursor.close();
            db.close();
        }
        return res;
    }
    /**
     * Appends one UserDoc row per dtID. The table has no key, so deleteUserDocs must run first for
     * the list to be replaced rather than extended. The single ContentValues is reused, and each
     * put overwrites the previous dtID.
     */
    public static void insertUserDocs(DBHelper dbHelper, ArrayList<String> docsList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        db.beginTransaction();
        try {
            for (String docItem : docsList) {
                cv.put("dtID", docItem);
                db.insert("UserDoc", null, cv);
            }
            db.setTransactionSuccessful();

        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Deletes every UserDoc row and leaves the connection open.
     */
    public static void deleteUserDocs(DBHelper dbHelper) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("UserDoc", null, null);
    }

    /**
     * Returns every stored dtID in the order SQLite reads the rows.
     */
    public static ArrayList<String> getUSerDocs(DBHelper dbHelper) {
        ArrayList<String> resList = new ArrayList<String>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor dbCursor = db.rawQuery("SELECT * FROM UserDoc",null);
        while (dbCursor.moveToNext()) {
            resList.add(dbCursor.getString(0));
        }
        dbCursor.close();
        db.close();
        return resList;
    }
    /**
     * SQLiteOpenHelper's default onDowngrade throws, so this empty override lets a helper built
     * with a lower verzija open a newer database and keep its schema as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

}
