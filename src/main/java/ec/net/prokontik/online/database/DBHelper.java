/*
 * Keeps the app's local SQLite schema and data. Static helpers create and drop the tables and the
 * vRegistar view, bulk-insert model lists such as Artikl, Partner, User and UlazIzlaz, and read
 * rows back into those models. Most public static methods open the writable database through the
 * DBHelper, wrap their work in a transaction and close the database before returning. The rabat
 * chain, from vratiRabat through getRabatOff and getRabatPojedinacno, instead shares one
 * SQLiteDatabase that the caller keeps open, and it records partner flags in three static fields.
 * Edits to UI_detalj rows also adjust the owning UI row's Iznos and the matching Pro row's Kol and
 * Slobodno.
 */
package ec.net.prokontik.online.database;

import android.database.sqlite.SQLiteOpenHelper;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Firma;
import ec.net.prokontik.online.models.Magacin;
import ec.net.prokontik.online.models.Partner;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import ec.net.prokontik.online.models.Dokument;
import ec.net.prokontik.online.models.EcINIItem;
import ec.net.prokontik.online.models.Rabat;
import ec.net.prokontik.online.models.Rezervacija;
import ec.net.prokontik.online.models.UlazIzlaz;
import ec.net.prokontik.online.models.User;
import ec.net.prokontik.online.models.Grupa;
import ec.net.prokontik.online.models.Status;
import java.util.HashMap;
import java.util.Map;
import ec.net.prokontik.online.activity.UlazIzlazDetaljActivity;
import ec.net.prokontik.online.models.ArtiklMagacin;
import android.util.Log;
import ec.net.prokontik.online.models.Placanje;

/**
 * SQLiteOpenHelper subclass whose instance state is only the version and the fullSync flag. The
 * instance callbacks onCreate and onUpgrade use that state. Every other public method is static
 * and takes a DBHelper (or an already open SQLiteDatabase) as its first argument, so callers never
 * hold a DBHelper reference across calls for caching purposes.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * The constructor passes the same file name as a literal, not this constant, so a rename has
     * to change both places to keep opening the same file.
     */
    private static final String DATABASE_NAME = "Prokontik.db";

    /**
     * Registar and Reg are separate tables. Registar is keyed by ProID and mID together and is
     * filled by insertArtikli and updateArticles. Reg is keyed by ProID alone and is the base
     * table of the vRegistar view that most article queries read.
     */
    private static final String TABLE_NAME_ARTIKLI = "Registar";
    private static final String TABLE_NAME_PARTNERI = "Partner";
    /**
     * Sinhro gets one row per doSinhro call, holding the time in milliseconds. getLastSinhroDate
     * reads the row with the highest ID.
     */
    private static final String TABLE_NAME_VERSION = "Sinhro";
    private static final String TABLE_NAME_DOK_TIP = "DokTip";
    private static final String TABLE_NAME_EC_INI = "EcINI";
    /**
     * Rabati holds the rows that getRezultat searches by ParID, Vrsta and VrstaID. ParID is text,
     * so it can hold either a partner number or a group key built by getGrupaID.
     */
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
    /**
     * ecMagacin carries one ecBit2 value per mID. getRabatOff tests bits 0 to 2 of that value to
     * choose which group levels it tries.
     */
    private static final String TABLE_NAME_EC_MAGACIN = "ecMagacin";
    private static final String TABLE_NAME_REG_EXTRA = "RegExtra";
    private static final String TABLE_NAME_UI = "UI";
    private static final String TABLE_NAME_UI_DETALJ = "UI_detalj";
    private static final String TABLE_NAME_AKCIJA = "Akcija";
    private static final String TABLE_NAME_AKCIJA_DETALJ = "AkcijaDetalj";

    /**
     * Column name constants. Several constants hold the same string, so the string value, not the
     * constant name, decides which column is meant.
     */
    private static final String AUTO_ID = "AutoID";
    private static final String GRUPA_ID = "GrupaID";
    private static final String GRUPA_AID = "GrupaAID";
    private static final String PARENT_ID = "ParentID";
    private static final String KLJUC = "Kljuc";
    private static final String TIP_ARTIKLA = "TipArtikla";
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
     * MPC holds "CSaPor", the same value as CENA_SA_POR and CIJENA_SA_POR. The RegExtra column
     * that is literally named MPC is held by MPC2.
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

    /**
     * VPC, CIJENA and CENA all hold "Cena". In Pro, insertPro fills that column from
     * Artikl.getVpc, while insertArtikli fills Registar's Cena from getCena.
     */
    private static final String VPC = "Cena";
    private static final String CENA_SA_POR = "CSaPor";
    private static final String NABAVNA = "Nabavna";
    private static final String JM = "JM";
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



    /**
     * ID is "ID", the key column of Sinhro and RegSif. The vRegistar view also produces a computed
     * column named ID.
     */
    private static final String ID = "ID";
    /**
     * DATE and DATUM both hold "Datum". UI, Rezerv and Sinhro store Datum as milliseconds in a
     * BIGINT column.
     */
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
    private static final String POST_BR = "PostBr";
    /**
     * POST_BR matches Partner's PostBr column and POST_BROJ matches Firma's PostBroj column. The
     * two tables spell this column differently.
     */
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
     * SEZ_MINIMUM holds "SezMin", which is Pro's column name. SEZ_MIN further down holds
     * "SezMinimum", the name used by Registar and RegExtra and by vRegistar's alias of Pro.SezMin.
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
     * Grupa rows form a tree through ParentID. getGrupe lists the children of one ParentID, and
     * vRegistar joins Reg.Grupa to Grupa.AutoID to get GrupaNaziv.
     */
    private static final String CREATE_GRUPA = "create table Grupa (AutoID integer primary key, ParentID integer, Naziv nvarchar(50));";
    /**
     * The composite key (Modul, Kljuc) allows one Vrijednost per pair. A second insert of the same
     * pair makes SQLiteDatabase.insert return -1, and insertEcINI moves on to the next item.
     */
    private static final String CREATE_TABLE_EC_INI = "create table EcINI (Modul nvarchar(50), Kljuc nvarchar(50), Vrijednost nvarchar(50), Opis nvarchar(255) ,CONSTRAINT pk_EcINI PRIMARY KEY (Modul, Kljuc));";


    /**
     * getPartneri reads Partner rows with SELECT * by column position. Changing the column order
     * here shifts every index in that method, for example index 14 for JIB and 16 for maxValuta.
     */
    private static final String CREATE_PARTENRI = "create table Partner (ParID integer primary key, Naziv nvarchar(200), Adresa nvarchar(50), PostBr varchar(5), Valuta smallint, Komercijalist int, Telefon varchar(50), Grad nvarchar(50), Mail varchar(50), Web varchar(250), Parent integer, Drzava nvarchar(50), Mobilni varchar(50), Rabat numeric(18, 9), JIB varchar(20), GrupaID varchar(5), maxValuta int, minIznos numeric(18, 9), Kredit numeric(18, 9), ecBit bigint,GeoSirina real, GeoDuzina real);";

    /**
     * DokTip is keyed by dtID. getDokumentiOff reads Naziv and Kartice from it, and getEcBitDokTip
     * reads ecBit.
     */
    private static final String CREATE_TABLE_DOK_TIP = "create table DokTip (dtID varchar(5) primary key, Naziv nvarchar(50), Kartice bit, ecBit bigint);";

    /**
     * AutoID is autoincrement, but insertRabati supplies the value itself, so a repeated AutoID
     * makes that insert return -1 and skips the row.
     */
    private static final String CREATE_TABLE_RABATI = "create table Rabati (AutoID integer primary key autoincrement, TipPartnera int, ParID varchar(50), Vrsta varchar(5), VrstaID nvarchar(50), Rabat1 numeric(18, 9), Rabat2 numeric(18, 9), Rabat3 numeric(18, 9), Marza1 numeric(18, 9), Marza2 numeric(18, 9), Marza3 numeric(18, 9));";

    private static final String CREATE_TABLE_FIRMA = "create table Firma (fID smallint primary key, Naziv nvarchar(50), Adresa nvarchar(50), PostBroj varchar(5), Telefon varchar(50), Grad nvarchar(250));";

    /**
     * RadnikMain is keyed by RadnikID. insertUI and insertServiserOff look up Naziv here to fill
     * UI.VozacNaziv.
     */
    private static final String CREATE_TABLE_RADNIK = "create table RadnikMain (RadnikID integer primary key, JMBG varchar(13), Naziv nvarchar(100), ecBit int);";

    /**
     * Registar's key (ProID, mID) allows one row per article per mID. updateArticles deletes by
     * ProID alone, which removes the rows for every mID of that ProID.
     */
    private static final String CREATE_ARTIKLI = "create table Registar (ProID nvarchar(50) , mID integer, Kol numeric(18, 9), Grupa nvarchar(50), Podgrupa nvarchar(50), PodPodgrupa nvarchar(50), Nabavna numeric(18, 9), Realna numeric(18, 9), Cena numeric(18, 9), CSaPor numeric(18, 9), Tarifa numeric(18, 9), JM varchar(5), Naziv nvarchar(2001), Find, SezMinimum numeric(18, 9), KomPoPak integer, Proizvodjac integer, TipArtikla integer, CONSTRAINT pk_Registar PRIMARY KEY (ProID, mID));";

    private static final String CREATE_SINHRO = "create table IF NOT EXISTS Sinhro (ID integer primary key autoincrement, Datum BIGINT);";

    /**
     * UserDoc has a single column, so getUSerDocs can read column 0 of SELECT *.
     */
    private static final String CREATE_TABLE_USER_DOC = "CREATE TABLE IF NOT EXISTS UserDoc (" +
     " dtID varchar(10) " +
     ")";


    /**
     * vRegistar cross-joins only the Magacin rows with Tip below 2. Each Reg article therefore
     * appears once for each such row, and a Magacin row with a higher Tip yields no article rows
     * in the view.
     */
    private static final String CREATE_TABLE_MAGACIN = "create table Magacin (mID int primary key, Naziv nvarchar(50), KratkiNaziv nvarchar(50), Tip int, Godina smallint, Baza varchar(50), VrstaMag smallint);";

    /**
     * One Pro row per (ProID, mID). The insert, edit and delete helpers for UI_detalj read and
     * rewrite Kol and Slobodno of exactly this row, and an insertPro for an existing pair returns
     * -1 and is skipped.
     */
    private static final String CREATE_TABLE_PRO = "create table Pro (ProID nvarchar(50), mID integer, Kol numeric(18, 9), Cena numeric(18, 9), CSaPor numeric(18, 9), Fakturna numeric(18, 9), Rezervisano numeric(18, 9), Slobodno numeric(18, 9), Narudzba numeric(18, 9), Porudzba numeric(18, 9), Reklamirano numeric(18, 9), Revers numeric(18, 9), Servis numeric(18, 9), LastEditDate bigint, CreationDate bigint, Nabavna numeric(18,9), Realna numeric(18,9), Ulaz numeric(18,9), Izlaz numeric(18,9), Koef numeric(18,9), Minimum numeric(18,9), Optimum numeric(18,9), Maximum numeric(18,9), SezMin numeric(18,9), SezOpt numeric(18,9), CONSTRAINT pk_ProID PRIMARY KEY (ProID, mID));";

    /**
     * Rezerv has no key, so insertRezervacije appends rows for a ProID each time it runs, and
     * getRezervacijeOff returns all of them.
     */
    private static final String CREATE_TABLE_REZERVACIJE = "create table Rezerv (ProID nvarchar(50), Dok nvarchar(50), BrDok varchar(25), Datum BIGINT, Naziv nvarchar(200), Cena numeric(18, 9), Rabat numeric(18, 9), VPCSRab numeric(18, 9), Kol numeric(18, 9), Mag nvarchar(50), Napomena ntext);";

    /**
     * getUserOff reads Radnik by column position, for example 2 for RadnikID, 13 for hashlozinka
     * and 25 for Lozinka. Each row pairs a RadnikID with one MagID, which getUsersMagaciniOff
     * joins on.
     */
    private static final String CREATE_TABLE_V_RADNIK = "create table Radnik (MagID int, MagNaziv nvarchar(50), RadnikID int, ImePrezime nvarchar(100), userUI varchar(100), MagaciniVidiStanje nvarchar(100), KomParID int, Rezervacija bit, username varchar(50), email varchar(100), sendmailto varchar(1000), sendmailcc varchar(1000), sendmailbcc varchar(1000), hashlozinka nvarchar(200), UserGUID uniqueidentifier, ExtraecBit int, NeVidiKkolicine bit, NeVidiRezervacije bit, NeMijenjaOsnovni bit, NeMijenjaDodatni bit, NeMijenjaAvansni bit, NeDozvoliMinus bit, NeVidiRacunTotal bit, NeVidiSaldo bit, VidiSveDokumente bit,  Lozinka nvarchar(50)) ";

    private static final String CREATE_TABLE_EC_MAGACIN = "create table ecMagacin (mID integer primary key, ecBit2 integer, BazaSys varchar(50));";

    private static final String CREATE_TABLE_AKCIJA = "CREATE TABLE Akcija (AutoID integer primary key, Naziv nvarchar(50), Opis nvarchar(50), DatOd bigint, DatDo bigint)";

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
     * vID is declared autoincrement, but insertUI copies vID from the UlazIzlaz objects, and
     * getNextViDOff computes new values inside a band of one million per mID.
     */
    private static final String CREATE_UI = "create table UI (vID integer primary key autoincrement, RAS bigint, mID int, PrefBrSuf nvarchar(50), Datum bigint, dtID varchar(5), Valuta smallint, DatumValute bigint, PlacanjeNaziv nvarchar(250), Napomena ntext, ParDokBroj nvarchar(500), ParID int, Predznak smallint, Rezervacija bigint, Partner nvarchar(200), Iznos numeric(18, 9), StanjeID varchar(5), Vozac int, VozacNaziv nvarchar(100), IzdaoNaziv nvarchar(100), Komercijalist int, vIDStorno int, serverVID integer, Proknjizen integer, Knjizenje bigint, DokBit bigint, Izdao int, PlacanjeID short, Isporuka bigint);";
    /**
     * UI_detalj rows belong to a UI row through vID and are ordered by RedBr. AutoID identifies
     * one line for editStavkaOff, deleteStavkaOff and updateAvansRabatOff.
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

    private static final String KOLICINA = "Kol";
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
     * SEZ_MIN holds "SezMinimum" and SEZ_OPTI holds "SezOpt". Names differ between tables here, so
     * check which table a constant is meant for.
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
     * LastEditDate and CreationDate are typed bigint but default to an empty string. insertReg and
     * updateReg always supply both values as milliseconds.
     */
    private static final String CREATE_TABLE_REG = "CREATE TABLE Reg (ProID nvarchar(50), Naziv nvarchar(2001), JM nvarchar(5), Sinonima nvarchar(50), KratkiOpis nvarchar(50), Grupa nvarchar(50), Podgrupa nvarchar(50), PodPodgrupa nvarchar(50), Proizvodjac integer, DobID integer, SifraDob nvarchar(50), TipArtikla integer, Opis nvarchar(500), SlikaPath nvarchar(250), Uslo numeric(18,9), Izaslo numeric(18,9), ecOsobine integer, Aktivan integer, KataloskiBroj nvarchar(50), Tarifa nvarchar(5), Carina numeric(18,9), Akciza numeric(18,9), Pakovanje nvarchar(50), Dimenzija nvarchar(50), Omjer numeric(9,3), Garancija nvarchar(50), GrupaAID integer, CenaDob numeric(9,5), BC nvarchar(500), AutoID integer, CenaFizicka numeric(18,9), CenaPravna numeric(18,9), CenaPravnaPos numeric(18,9), LastEditDate bigint DEFAULT '', CreationDate bigint DEFAULT '', Find, CONSTRAINT pk_Reg PRIMARY KEY (ProID));";
    /**
     * RegExtra has no primary key. vRegistar left-joins it on ProID, so two RegExtra rows for one
     * ProID give two view rows per warehouse row.
     */
    private static final String CREATE_TABLE_REG_EXTRA = "CREATE TABLE RegExtra (ProID nvarchar(50), ecBit integer, StraniNaziv nvarchar(255), ZemljaPorekla nvarchar(5), MjestoUSkl nvarchar(100), Sezona integer, Akcija integer, ExtraRab integer, Marka varchar(20), Reklamacija nvarchar(250), OEM1 nvarchar(100), OEM2 nvarchar(100), InvBr numeric(18,9), TarBr nvarchar(50), MPC numeric(18,9), GramPoJM numeric(18,9), Cm3 numeric(18,9), KomPoPak integer, PakPoPal integer, SezMinimum numeric(18,9), SezOptimum numeric(18,9), CarinskoNaziv nvarchar(255), BrandID integer, ProIDAmb nvarchar(50), mIDs nvarchar(100), OsnovnaJM varchar(5));";
    /**
     * RegSif is keyed by (dtID, ID). Several lookups read one fixed dtID, and the view joins it
     * several times under different aliases.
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

    private static final String BREND_ID = "BrandID";
    private static final String BR_DOK = "BrDok";
    private static final String CARINSKO_NAZIV = "CarinskoNaziv";
    private static final String CENA = "Cena";
    private static final String DAT_DO = "DatDo";
    private static final String DAT_OD = "DatOd";
    /**
     * EC_BIT is the ecBit column name shared by Partner, DokTip, RadnikMain and RegExtra. getEcBit
     * reads only the upper 32 bits of Partner's 64-bit value.
     */
    private static final String EC_BIT = "ecBit";
    private static final String EXTRA_RAB = "ExtraRab";
    private static final String JMBG = "JMBG";
    private static final String KNJIZENJE = "Knjizenje";
    private static final String KRATKI_NAZIV = "KratkiNaziv";
    private static final String MAG_ID = "MagID";
    private static final String MID = "mID";
    private static final String MOBILNI = "Mobilni";
    private static final String MODUL = "Modul";
    private static final String NARUDZBA = "Narudzba";
    private static final String NAZIV = "Naziv";
    private static final String PARENT = "Parent";
    private static final String PAR_NAZIV = "Naziv";
    private static final String PREDZNAK = "Predznak";
    private static final String RBR = "RBr";
    private static final String REVERS = "Revers";
    private static final String SERVIS = "Servis";
    private static final String USER_UI = "userUI";
    private static final String VID3 = "vID3";
    private static final String VPC_SA_RAB_POR = "VPCSRabPor";

    /*
     * Database helper: creates and drops the local SQLite schema (tables and the vRegistar view).
     */

    private int verzija;
    /**
     * Set once in the constructor. onCreate and onUpgrade use it to choose between rebuilding the
     * whole schema and handling only Grupa.
     */
    private boolean fullSync;

    private static final String WEB = "Web";

    private static final String VRIJEDNOST = "Vrijednost";
    private static final String VRSTA = "Vrsta";
    private static final String VRSTA_ID = "VrstaID";
    private static final String VRSTA_MAG = "VrstaMag";
    private static final String V_ID = "vID";

    private static final String ZEMLJA_POREKLA = "ZemljaPorekla";

    /**
     * Static, so these flags are shared by every caller and thread. vratiRabat zeroes them and
     * setRabatBits refills them for one partner, so they only reflect the last partner that was
     * checked.
     */
    private static int nudiRabat;
    private static int nudiRabatnuGrupu;
    private static int nudiProdajnu;

    /**
     * Only stores the flags. SQLiteOpenHelper opens the file lazily, so onCreate or onUpgrade runs
     * inside the first getWritableDatabase call and sees the verzija and fullSync values set here.
     */
    public DBHelper(Context context, int novaVerzija, boolean full) {
        super(context, "Prokontik.db", null, novaVerzija);
        this.fullSync = full;
        this.verzija = novaVerzija;
        System.out.println("INSTANCIRAM NOVI OBJEKAT DB HELPERA... VERZIJA " + this.verzija+", FULL: "+full);
    }

    /**
     * Builds the full schema on the helper's writable database and leaves it open. Apart from
     * Sinhro and UserDoc, the statements are plain CREATE TABLE, so existing tables make execSQL
     * throw SQLiteException. dropAllTables is the matching teardown to run before this.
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
        // Registar's columns here match CREATE_ARTIKLI exactly. Keep the two definitions the same,
        // because insertArtikli and updateArticles write to this column set.
        db.execSQL("create table Registar (ProID nvarchar(50) , mID integer, Kol numeric(18, 9), Grupa nvarchar(50), Podgrupa nvarchar(50), PodPodgrupa nvarchar(50), Nabavna numeric(18, 9), Realna numeric(18, 9), Cena numeric(18, 9), CSaPor numeric(18, 9), Tarifa numeric(18, 9), JM varchar(5), Naziv nvarchar(2001), Find, SezMinimum numeric(18, 9), KomPoPak integer, Proizvodjac integer, TipArtikla integer, CONSTRAINT pk_Registar PRIMARY KEY (ProID, mID));");
        db.execSQL("create table Grupa (AutoID integer primary key, " +
                "ParentID integer, " +
                "Naziv nvarchar(50));");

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
        // RegExtra has no key. Repeated insertRegExtra calls for the same ProID add more rows,
        // which vRegistar then joins as separate rows.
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

        // IF NOT EXISTS makes this statement a no-op when Sinhro is already present, so earlier
        // sync history stays in place.
        db.execSQL("create table IF NOT EXISTS Sinhro (ID integer primary key autoincrement, " +
                "Datum BIGINT);");

        // The UI column order matters to getUlazIzlazOff only through its explicit column lists,
        // but insertUI writes these names, so renames must change both.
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

        // Pro's composite key (ProID, mID) is what the join in vRegistar and the lookups in the
        // UI_detalj helpers rely on to find a single row.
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
        // Radnik keeps both hashlozinka and Lozinka. getUserOff matches the Lozinka column against
        // the password it is given.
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

        db.execSQL("create table RegSif (dtID varchar(5), " +
                                        "ID varchar(5), " +
                                        "Naziv nvarchar(250), " +
                                        "Vrijednost numeric(18,9), " +
                                        "vID3 varchar(5), " +
                                        "vID varchar(5) , CONSTRAINT pk_RegSif PRIMARY KEY (dtID, ID));");

        db.execSQL("create table EcINI (Modul nvarchar(50), Kljuc nvarchar(50), Vrijednost nvarchar(50), Opis nvarchar(255) ,CONSTRAINT pk_EcINI PRIMARY KEY (Modul, Kljuc));");
        db.execSQL("create table RadnikMain (RadnikID integer primary key, JMBG varchar(13), Naziv nvarchar(100), ecBit int);");
        db.execSQL("create table Rezerv (ProID nvarchar(50), Dok nvarchar(50), BrDok varchar(25), Datum BIGINT, Naziv nvarchar(200), Cena numeric(18, 9), Rabat numeric(18, 9), VPCSRab numeric(18, 9), Kol numeric(18, 9), Mag nvarchar(50), Napomena ntext);");

        // Rabat1 to Rabat3 and Marza1 to Marza3 are stored, but getRabatPojedinacno reads only
        // Rabat1 and Marza1.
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
        // Creates the vRegistar view from the VREGISTAR text. It reads Reg, Magacin, Pro, RegSif,
        // RegExtra and Grupa, which are all created earlier in this method.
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

        // IF NOT EXISTS lets this run even when UserDoc survived an earlier drop. onUpgrade's full
        // branch does not drop UserDoc.
        db.execSQL("CREATE TABLE IF NOT EXISTS UserDoc ( dtID varchar(10) )");
    }

    /**
     * One row per Reg article per Magacin row with Tip below 2. Pro values come through a left
     * join and default to 0 when there is no Pro row, and ImaUPro then is 'Nema'. ID is mID*100000
     * + AutoID, so mID 3 and AutoID 42 give 300042. COmjer is CSaPor times Omjer, with Omjer
     * defaulting to 1: CSaPor 12 and Omjer 0.5 give 6.
     */
    private static final String VREGISTAR = "create view vRegistar AS SELECT M.mID*100000 + Reg.AutoID ID, M.mID," +
            "M.Naziv as Mag,Reg.ProID, Reg.Naziv, RTRIM(Reg.Naziv) || RTRIM(Reg.ProID) as NazivID," +
            "Reg.JM as SifraJM,SifJM.Naziv as JM,Reg.Sinonima,Reg.KratkiOpis,IFNULL(Reg.Grupa, '') as Grupa," +
            "IFNULL(Reg.PodGrupa, '') as PodGrupa,IFNULL(Reg.PodPodGrupa, '') as PodPodGrupa,Reg.Proizvodjac," +
            "Reg.DobID,Reg.SifraDob,Reg.TipArtikla,Reg.Opis,Reg.SlikaPath,Reg.Uslo,Reg.Izaslo,Reg.Pakovanje,Reg.Dimenzija," +
            "IFNULL(Pro.Kol,0) Kol,IFNULL(Pro.Nabavna,0) Nabavna,IFNULL(Pro.Realna,0) as Realna,IFNULL(Pro.Koef,0) Koef," +
            "IFNULL(Pro.Cena,0) Cena,IFNULL(Pro.CSaPor,0) CSaPor,IFNULL(Pro.Ulaz,0) Ulaz,IFNULL(Pro.Izlaz,0) Izlaz," +
            "IFNULL(Reg.Tarifa,0) as TarifBroj,IFNULL(Sifarnik.Vrijednost,0) AS Tarifa,Reg.Find as Find, IFNULL(Reg.Carina,0) Carina," +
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
     * Drops the view and all tables with IF EXISTS, so it can run on a partial schema or twice in
     * a row. The database is left open for the createAllTables call that usually follows.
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
        // vRegistar is dropped after the tables it reads, and SQLite accepts dropping a view's
        // tables first.
        db.execSQL("DROP VIEW IF EXISTS vRegistar");
        db.execSQL("DROP TABLE IF EXISTS Akcija");
        db.execSQL("DROP TABLE IF EXISTS AkcijaDetalj");
        db.execSQL("DROP TABLE IF EXISTS UserDoc");
    }


    /**
     * Mirrors onUpgrade when verzija is above 1. The full branch recreates every table onUpgrade
     * dropped, which leaves out Sinhro and UserDoc because onUpgrade keeps them. The partial
     * branch recreates only Grupa. verzija 1 takes the else branch, which creates everything,
     * including Sinhro and UserDoc.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        System.out.println("USAO U ON CRETAE SA VERZIJOM: " + verzija);

        // verzija is the version passed to the constructor, not the version stored in the file. A
        // fresh install at verzija 2 or higher also takes this branch.
        if (verzija > 1)
        {

            // Same statements as createAllTables, inlined, for the tables dropped by onUpgrade's
            // full branch.
            if (fullSync)
            {
                //kreiramo tabele
                db.execSQL("create table Partner (ParID integer primary key, Naziv nvarchar(200), Adresa nvarchar(50), PostBr varchar(5), Valuta smallint, Komercijalist int, Telefon varchar(50), Grad nvarchar(50), Mail varchar(50), Web varchar(250), Parent integer, Drzava nvarchar(50), Mobilni varchar(50), Rabat numeric(18, 9), JIB varchar(20), GrupaID varchar(5), maxValuta int, minIznos numeric(18, 9), Kredit numeric(18, 9), ecBit bigint,GeoSirina real, GeoDuzina real);");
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

                // marza is cena/realna - 1 and MaxRabat is 1 - realna/cena. For example, Cena 12
                // and Realna 10 give marza 0.2 and MaxRabat of about 0.1667. The CASE guards
                // return 0 when the divisor is not positive.
                db.execSQL("create view vRegistar AS SELECT M.mID*100000 + Reg.AutoID ID, M.mID,M.Naziv as Mag,Reg.ProID, Reg.Naziv, RTRIM(Reg.Naziv) || RTRIM(Reg.ProID) as NazivID,Reg.JM as SifraJM,SifJM.Naziv as JM,Reg.Sinonima,Reg.KratkiOpis,IFNULL(Reg.Grupa, '') as Grupa,IFNULL(Reg.PodGrupa, '') as PodGrupa,IFNULL(Reg.PodPodGrupa, '') as PodPodGrupa,Reg.Proizvodjac,Reg.DobID,Reg.SifraDob,Reg.TipArtikla,Reg.Opis,Reg.SlikaPath,Reg.Uslo,Reg.Izaslo,Reg.Pakovanje,Reg.Dimenzija,IFNULL(Pro.Kol,0) Kol,IFNULL(Pro.Nabavna,0) Nabavna,IFNULL(Pro.Realna,0) as Realna,IFNULL(Pro.Koef,0) Koef,IFNULL(Pro.Cena,0) Cena,IFNULL(Pro.CSaPor,0) CSaPor,IFNULL(Pro.Ulaz,0) Ulaz,IFNULL(Pro.Izlaz,0) Izlaz,IFNULL(Reg.Tarifa,0) as TarifBroj,IFNULL(Sifarnik.Vrijednost,0) AS Tarifa,Reg.Find as Find, IFNULL(Reg.Carina,0) Carina,IFNULL(Reg.Akciza,0) Akciza,CASE when realna  > 0 THEN cena / realna - 1 ELSE 0 END as marza,CASE WHEN cena > 0 THEN 1 - (realna / cena) ELSE 0 END as MaxRabat,case when reg.aktivan & 1 > 0 then 1 else 0 end as Aktivan,case when reg.aktivan & 2 > 0 then 1 else 0 end as Internet,case when reg.aktivan & 4 > 0 then 1 else 0 end as Vaga,case when reg.aktivan & 8 > 0 then 1 else 0 end as Marziran,case when reg.aktivan & 16 > 0 then 1 else 0 end as AutoObrUsluge,Reg.KataloskiBroj,Reg.ecOsobine,CASE WHEN IFNULL(Pro.ProID, '') = '' THEN 'Nema' ELSE 'Ima' END as ImaUPro,CASE WHEN Pro.Koef <> 0 THEN Pro.Nabavna / Pro.Koef ELSE Pro.Nabavna END as Fakturna,IFNULL(Reg.Omjer,1) Omjer ,IFNULL(Pro.CSaPor,0) * IFNULL(Reg.Omjer,1) as COmjer,IFNULL(Pro.Minimum, 0) as Minimum,IFNULL(Pro.Optimum, 0) as Optimum,IFNULL(Pro.Maximum, 0) as Maximum,GrupaAID, CenaDob, BC, IFNULL(MPC, 0) MPC,RE.ecBit, RE.StraniNaziv, RE.ZemljaPorekla, SifDr.Naziv ZemljaPoreklaNaziv, RE.MjestoUSkl,RE.Marka, RE.Reklamacija, IFNULL(RE.OEM1,'') OEM1, RE.OEM2, RE.mIDs,RE.InvBr, RE.TarBr, RE.GramPoJM, RE.Cm3, RE.KomPoPak, RE.PakPoPal, RE.ProIDAmb,RE.Akcija, '' AkcNaziv, '' AkcOpis, 0 AkcDatOd, 0 AkcDatDo,RE.Sezona, '' SezNaziv, '' SezOpis, 0 SezDatOd, 0 SezDatDo, PRO.SezMin AS SezMinimum,  PRO.SezOpt AS SezOptimum,RE.ExtraRab, '' RabNaziv, 0 Kol1, 0 Kol2, 0 Kol3, 0 Rab1, 0 Rab2, 0 Rab3,RE.CarinskoNaziv, '' BrendNaziv, IFNULL(Reg.CenaFizicka, 0) CenaFizicka, IFNULL(Reg.CenaPravna, 0) CenaPravna,IFNULL(Reg.CenaPravnaPos, 0) CenaPravnaPos, '0' Alkohol, G.Naziv GrupaNaziv, RE.OsnovnaJM, OJM.Naziv as OJM FROM Reg CROSS JOIN (SELECT mID,Naziv,Tip FROM [Magacin] WHERE Tip < 2) M LEFT JOIN Pro ON Pro.ProID = Reg.ProID AND M.mID = Pro.mID LEFT OUTER JOIN RegSif Sifarnik  ON Sifarnik.dtID = '10409' AND Sifarnik.ID = Reg.Tarifa LEFT OUTER JOIN RegSif SifJM  ON SifJM.dtID = '10428' AND SifJM.ID = Reg.JM LEFT OUTER JOIN RegExtra RE ON RE.ProID = Reg.ProID LEFT OUTER JOIN RegSif SifDr  ON SifDr.dtID = '10401' AND SifDr.ID = RE.[ZemljaPorekla] LEFT OUTER JOIN Grupa G ON Reg.Grupa = G.AutoID LEFT OUTER JOIN RegSif OJM  ON OJM.dtID = '10428' AND OJM.ID = RE.OsnovnaJM");
                db.execSQL("CREATE TABLE Akcija (AutoID integer primary key, Naziv nvarchar(50), Opis nvarchar(50), DatOd bigint, DatDo bigint)");
                db.execSQL("CREATE TABLE AkcijaDetalj ( AutoID integer primary key, vID integer, RBr integer, TipPartnera integer, ParID varchar(50), Vrsta varchar(5), VrstaID nvarchar(50), Rabat1 numeric(18,9), Kol integer)");
                System.out.println("FULL ON CREATE....");
            }
            else
            {
                // Only Grupa is rebuilt, matching onUpgrade's partial branch, which drops only
                // Grupa.
                db.execSQL("create table Grupa (AutoID integer primary key, ParentID integer, Naziv nvarchar(50));");
                System.out.println("PART ON CREATE....");
            }

        }
        else
        {
            // First creation at version 1 builds every table and the view, including Sinhro and
            // UserDoc.
            System.out.println("on create (else) - verzija: " + verzija);
            db.execSQL("create table Partner (ParID integer primary key, Naziv nvarchar(200), Adresa nvarchar(50), PostBr varchar(5), Valuta smallint, Komercijalist int, Telefon varchar(50), Grad nvarchar(50), Mail varchar(50), Web varchar(250), Parent integer, Drzava nvarchar(50), Mobilni varchar(50), Rabat numeric(18, 9), JIB varchar(20), GrupaID varchar(5), maxValuta int, minIznos numeric(18, 9), Kredit numeric(18, 9), ecBit bigint,GeoSirina real, GeoDuzina real);");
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
            // The Aktivan, Internet, Vaga, Marziran and AutoObrUsluge columns test bits 1, 2, 4, 8
            // and 16 of Reg.aktivan. A stored 5 gives Aktivan 1, Internet 0 and Vaga 1. Fakturna
            // is Nabavna divided by Koef, or Nabavna when Koef is 0.
            db.execSQL("create view vRegistar AS SELECT M.mID*100000 + Reg.AutoID ID, M.mID,M.Naziv as Mag,Reg.ProID, Reg.Naziv, RTRIM(Reg.Naziv) || RTRIM(Reg.ProID) as NazivID,Reg.JM as SifraJM,SifJM.Naziv as JM,Reg.Sinonima,Reg.KratkiOpis,IFNULL(Reg.Grupa, '') as Grupa,IFNULL(Reg.PodGrupa, '') as PodGrupa,IFNULL(Reg.PodPodGrupa, '') as PodPodGrupa,Reg.Proizvodjac,Reg.DobID,Reg.SifraDob,Reg.TipArtikla,Reg.Opis,Reg.SlikaPath,Reg.Uslo,Reg.Izaslo,Reg.Pakovanje,Reg.Dimenzija,IFNULL(Pro.Kol,0) Kol,IFNULL(Pro.Nabavna,0) Nabavna,IFNULL(Pro.Realna,0) as Realna,IFNULL(Pro.Koef,0) Koef,IFNULL(Pro.Cena,0) Cena,IFNULL(Pro.CSaPor,0) CSaPor,IFNULL(Pro.Ulaz,0) Ulaz,IFNULL(Pro.Izlaz,0) Izlaz,IFNULL(Reg.Tarifa,0) as TarifBroj,IFNULL(Sifarnik.Vrijednost,0) AS Tarifa,Reg.Find as Find, IFNULL(Reg.Carina,0) Carina,IFNULL(Reg.Akciza,0) Akciza,CASE when realna  > 0 THEN cena / realna - 1 ELSE 0 END as marza,CASE WHEN cena > 0 THEN 1 - (realna / cena) ELSE 0 END as MaxRabat,case when reg.aktivan & 1 > 0 then 1 else 0 end as Aktivan,case when reg.aktivan & 2 > 0 then 1 else 0 end as Internet,case when reg.aktivan & 4 > 0 then 1 else 0 end as Vaga,case when reg.aktivan & 8 > 0 then 1 else 0 end as Marziran,case when reg.aktivan & 16 > 0 then 1 else 0 end as AutoObrUsluge,Reg.KataloskiBroj,Reg.ecOsobine,CASE WHEN IFNULL(Pro.ProID, '') = '' THEN 'Nema' ELSE 'Ima' END as ImaUPro,CASE WHEN Pro.Koef <> 0 THEN Pro.Nabavna / Pro.Koef ELSE Pro.Nabavna END as Fakturna,IFNULL(Reg.Omjer,1) Omjer ,IFNULL(Pro.CSaPor,0) * IFNULL(Reg.Omjer,1) as COmjer,IFNULL(Pro.Minimum, 0) as Minimum,IFNULL(Pro.Optimum, 0) as Optimum,IFNULL(Pro.Maximum, 0) as Maximum,GrupaAID, CenaDob, BC, IFNULL(MPC, 0) MPC,RE.ecBit, RE.StraniNaziv, RE.ZemljaPorekla, SifDr.Naziv ZemljaPoreklaNaziv, RE.MjestoUSkl,RE.Marka, RE.Reklamacija, IFNULL(RE.OEM1,'') OEM1, RE.OEM2, RE.mIDs,RE.InvBr, RE.TarBr, RE.GramPoJM, RE.Cm3, RE.KomPoPak, RE.PakPoPal, RE.ProIDAmb,RE.Akcija, '' AkcNaziv, '' AkcOpis, 0 AkcDatOd, 0 AkcDatDo,RE.Sezona, '' SezNaziv, '' SezOpis, 0 SezDatOd, 0 SezDatDo, PRO.SezMin AS SezMinimum,  PRO.SezOpt AS SezOptimum,RE.ExtraRab, '' RabNaziv, 0 Kol1, 0 Kol2, 0 Kol3, 0 Rab1, 0 Rab2, 0 Rab3,RE.CarinskoNaziv, '' BrendNaziv, IFNULL(Reg.CenaFizicka, 0) CenaFizicka, IFNULL(Reg.CenaPravna, 0) CenaPravna,IFNULL(Reg.CenaPravnaPos, 0) CenaPravnaPos, '0' Alkohol, G.Naziv GrupaNaziv, RE.OsnovnaJM, OJM.Naziv as OJM FROM Reg CROSS JOIN (SELECT mID,Naziv,Tip FROM [Magacin] WHERE Tip < 2) M LEFT JOIN Pro ON Pro.ProID = Reg.ProID AND M.mID = Pro.mID LEFT OUTER JOIN RegSif Sifarnik  ON Sifarnik.dtID = '10409' AND Sifarnik.ID = Reg.Tarifa LEFT OUTER JOIN RegSif SifJM  ON SifJM.dtID = '10428' AND SifJM.ID = Reg.JM LEFT OUTER JOIN RegExtra RE ON RE.ProID = Reg.ProID LEFT OUTER JOIN RegSif SifDr  ON SifDr.dtID = '10401' AND SifDr.ID = RE.[ZemljaPorekla] LEFT OUTER JOIN Grupa G ON Reg.Grupa = G.AutoID LEFT OUTER JOIN RegSif OJM  ON OJM.dtID = '10428' AND OJM.ID = RE.OsnovnaJM");
            db.execSQL("CREATE TABLE Akcija (AutoID integer primary key, Naziv nvarchar(50), Opis nvarchar(50), DatOd bigint, DatDo bigint)");
            db.execSQL("CREATE TABLE AkcijaDetalj ( AutoID integer primary key, vID integer, RBr integer, TipPartnera integer, ParID varchar(50), Vrsta varchar(5), VrstaID nvarchar(50), Rabat1 numeric(18,9), Kol integer)");
            db.execSQL("CREATE TABLE IF NOT EXISTS UserDoc ( dtID varchar(10) )");
        }

    }

	/**
	 * SQLiteOpenHelper calls this only when the stored version is below the requested one.
	 * onCreate then rebuilds what was dropped.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		System.out.println("NOVA VERZIJA U UPGRADE-u: " + newVersion + ", old version: " + oldVersion);
		// Repeats the framework's own condition, so a call with equal versions does nothing.
		if (newVersion > oldVersion) {
			// Drops every table except Sinhro and UserDoc, so the sync history and the UserDoc
			// list survive an upgrade.
			if (fullSync) {
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Partner");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Registar");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Reg");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS RegExtra");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Grupa");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS UI");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Pro");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Firma");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Magacin");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS UI_detalj");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Radnik");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS DokTip");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS RegSif");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS EcINI");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS RadnikMain");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Rezerv");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Rabati");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ecMagacin");

				sqLiteDatabase.execSQL("DROP VIEW IF EXISTS vRegistar");

				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Akcija");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS AkcijaDetalj");
				System.out.println("USAO U FULL UPGRADE...");
			} else {
				// The partial upgrade throws away only Grupa, and onCreate's partial branch
				// recreates it empty for insertGrupe to refill.
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS Grupa");
				System.out.println("USAO U PART UPGRADE...");
			}
			// verzija was set from newVersion, and newVersion is above oldVersion, which is at
			// least 1, so onCreate always takes its verzija above 1 branch from here.
			onCreate(sqLiteDatabase);
		}
	}
	
	/**
	 * Records the current time as a new Sinhro row and returns that row's ID. ID is autoincrement,
	 * so MAX(ID) right after the insert is the row just written. The database is closed before
	 * returning.
	 */
	public static int doSinhro(DBHelper dbHelper)
	{
		SQLiteDatabase sdb = dbHelper.getWritableDatabase();

		ContentValues cvSinhro = new ContentValues();
		// Stored as epoch milliseconds. getLastSinhroDate turns it back with new Date(millis).
		cvSinhro.put("Datum", new Date().getTime());
		sdb.insert("Sinhro", null, cvSinhro);

		// Fallback only. After the insert the MAX query returns one row, whose value replaces this
		// 1.
		int id = 1;
		Cursor c = sdb.rawQuery("select max(ID) as ID from Sinhro", null);
		while (c.moveToNext())
		{
			id = c.getInt(0);
		}
		c.close();

		sdb.close();
		return id;
	}

	/**
	 * Replaces Registar rows with one DELETE ... IN statement and one multi-row INSERT, both built
	 * as text. For articles A and B, the delete becomes IN ('A', 'B'); and the insert ends with
	 * ...), (...);. An empty list builds both strings but runs neither.
	 */
	public static synchronized void updateArticles(DBHelper databaseHelper, ArrayList<Artikl> articles) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

		// The list of quoted ProIDs is appended in the loop, and the trailing ", " is cut off
		// after the loop.
		String deleteQuery = "DELETE FROM Registar WHERE ProID IN (";
		// The INSERT fills 16 columns. Proizvodjac and TipArtikla, which insertArtikli also
		// writes, are left NULL by this path.
		String insertQuery = "INSERT INTO Registar (ProID,mID,Kol,Grupa,Podgrupa,PodPodgrupa,Nabavna,Realna,Cena,CSaPor,Tarifa,JM,Naziv,Find,SezMinimum,KomPoPak) VALUES (";

		for (Artikl article : articles) {
			// Text values go through escapeSql, so a ProID such as O'B becomes 'O''B'. Numbers are
			// concatenated with Java's default toString.
			deleteQuery = deleteQuery.concat("'" + escapeSql(article.getProID()) + "', ");
			// Only the last list element closes the statement with ");". Every other element ends
			// with "), (" to open the next VALUES tuple.
			if (articles.indexOf(article) == articles.size() - 1) {

				insertQuery = insertQuery.concat("'" + escapeSql(article.getProID()) + "', " + article.getmId() + ", " + article.getKolicinaLager() + ", '" + escapeSql(article.getGrupa()) + "', '" + escapeSql(article.getPodgrupa()) + "', '" + escapeSql(article.getPodPodgrupa()) + "', " + article.getFakturna() + ", "
						+ article.getRealna() + ", " + article.getCena() + ", " + article.getCenaSaPor() + "," + article.getPdv() + ", '" + escapeSql(article.getJedMjere()) + "', '" + escapeSql(article.getNaziv()) + "', '"
						+ escapeSql(article.getFind()) + "', " + article.getLimitKomerc() + ", " + article.getKomPak() + "); ");
			}
			else {
				insertQuery = insertQuery.concat("'" + escapeSql(article.getProID()) + "', " + article.getmId() + ", " + article.getKolicinaLager() + ", '" + escapeSql(article.getGrupa()) + "', '" + escapeSql(article.getPodgrupa()) + "', '" + escapeSql(article.getPodPodgrupa()) + "', " + article.getFakturna() + ", "
						+ article.getRealna() + ", " + article.getCena() + ", " + article.getCenaSaPor() + "," + article.getPdv() + ", '" + escapeSql(article.getJedMjere()) + "', '" + escapeSql(article.getNaziv()) + "', '"
						+ escapeSql(article.getFind()) + "', " + article.getLimitKomerc() + ", " + article.getKomPak() + "), (");
			}
		}

		// Removes the ", " after the last ProID and closes the IN list. For one article "X" this
		// yields IN ('X');.
		deleteQuery = deleteQuery.substring(0, deleteQuery.length() - 2).concat(");");

		if (articles.size() > 0) {
			System.out.println("DELETE ARTIKLI: \n" + deleteQuery);
			System.out.println("INSERT ARTIKLI: \n" + insertQuery);

			// The DELETE runs first, so the INSERT does not collide with the (ProID, mID) key.
			// Every mID row of each listed ProID is removed, including mIDs the list does not
			// re-insert.
			sqLiteDatabase.execSQL(deleteQuery);
			sqLiteDatabase.execSQL(insertQuery);
		}

		sqLiteDatabase.close();
	}

	/**
	 * Rewrites quantity and price columns of existing Pro rows matched by ProID and mID. A pair
	 * with no Pro row is not created, because update affects zero rows. All updates share one
	 * transaction.
	 */
	public static synchronized void updatePro(DBHelper databaseHelper, ArrayList<Artikl> articles) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

		try {
			sqLiteDatabase.beginTransaction();
			for (Artikl article : articles) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("Kol", article.getKolicina());
				contentValues.put("Cena", article.getCena());
				contentValues.put("CSaPor", article.getCenaSaPor());
				contentValues.put("Fakturna", article.getFakturna());
				contentValues.put("Rezervisano", article.getRezervisano());
				contentValues.put("Slobodno", article.getSlobodno());
				contentValues.put("Narudzba", article.getNarudzba());
				contentValues.put("Porudzba", article.getPorudzba());
				contentValues.put("Reklamirano", article.getReklamirano());
				contentValues.put("Revers", article.getRevers());
				contentValues.put("Servis", article.getServis());

				// mID goes in as a string argument, built by concatenating it with "", and SQLite
				// compares it against the integer column by type affinity.
				sqLiteDatabase.update("Pro", contentValues, " ProID = ? AND mID= ? ", new String[]{article.getProID(), article.getmId() + ""});
			}
			// Reached only when no exception was thrown. If a SQLiteException skips it,
			// endTransaction in finally rolls back every update in the batch.
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	/**
	 * Rewrites every Reg column for each article matched by ProID. Rows with no matching ProID are
	 * left absent. insertReg adds new rows.
	 */
	public static synchronized void updateReg(DBHelper databaseHelper, ArrayList<Artikl> articles) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

		try {
			sqLiteDatabase.beginTransaction();
			for (Artikl artikl : articles) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("ProID", artikl.getProID());
				contentValues.put("Naziv", artikl.getNaziv());
				contentValues.put("JM", artikl.getJedMjere());
				contentValues.put("Sinonima", artikl.getSinonima());
				contentValues.put("KratkiOpis", artikl.getKratkiOpis());
				contentValues.put("Grupa", artikl.getGrupa());
				contentValues.put("Podgrupa", artikl.getPodgrupa());
				contentValues.put("PodPodgrupa", artikl.getPodPodgrupa());
				contentValues.put("Proizvodjac", artikl.getProizvodjac());
				contentValues.put("DobID", artikl.getDobID());
				contentValues.put("SifraDob", artikl.getSifraDob());
				contentValues.put("TipArtikla", artikl.getTipArtikla());
				contentValues.put("Opis", artikl.getOpis());
				contentValues.put("SlikaPath", artikl.getSlikaPath());
				contentValues.put("Uslo", artikl.getUslo());
				contentValues.put("Izaslo", artikl.getIzaslo());
				contentValues.put("ecOsobine", artikl.getEcOsobine());
				contentValues.put("Aktivan", artikl.getAktivan());
				contentValues.put("KataloskiBroj", artikl.getKataloskiBroj());
				contentValues.put("Tarifa", artikl.getTarifa());
				contentValues.put("Carina", artikl.getCarina());
				contentValues.put("Akciza", artikl.getAkciza());
				contentValues.put("Pakovanje", artikl.getPakovanje());
				contentValues.put("Dimenzija", artikl.getDimenzija());
				contentValues.put("Omjer", artikl.getOmjer());
				contentValues.put("Garancija", artikl.getGarancija());
				contentValues.put("GrupaAID", artikl.getGrupaAID());
				contentValues.put("CenaDob", artikl.getCenaDob());
				contentValues.put("BC", artikl.getBc());
				contentValues.put("AutoID", artikl.getAutoId());
				contentValues.put("CenaFizicka", artikl.getCenaFizicka());
				contentValues.put("CenaPravna", artikl.getCenaPravna());
				contentValues.put("CenaPravnaPos", artikl.getCenaPravnaPos());
				// getLastEditDate() and getCreationDate() must be non-null. A NullPointerException
				// is not a SQLiteException, so it escapes the catch after finally rolls back and
				// closes.
				contentValues.put("LastEditDate", artikl.getLastEditDate().getTime());
				contentValues.put("CreationDate", artikl.getCreationDate().getTime());
				contentValues.put("Find", artikl.getFind());

				String where = "ProID=?";
				String[] whereArgs = {artikl.getProID()};

				sqLiteDatabase.update("Reg", contentValues, where, whereArgs);
			}
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	/**
	 * Same build-as-text replace as updateArticles, keyed on ParID. ParID values are numbers and
	 * are concatenated unquoted.
	 */
	public static synchronized void updatePartners(DBHelper databaseHelper, List<Partner> partners) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();

		String deleteQuery = "DELETE FROM Partner WHERE ParID IN (";
		String insertQuery = "INSERT INTO Partner (ParID,Naziv,Adresa,PostBr,Valuta,Komercijalist,Telefon,Grad,Mail,Web,Parent,Drzava,Mobilni,Rabat,GrupaID,maxValuta,minIznos,Kredit,GeoSirina,GeoDuzina) VALUES (";

		for (Partner partner : partners) {
			// Each partner ID is followed by ", ". The last pair of characters is cut off after
			// the loop.
			deleteQuery = deleteQuery.concat(partner.getId() + ", ");
			// The last list element ends the INSERT with ");". Every other element ends with "),
			// (" for the next tuple.
			if (partners.indexOf(partner) == partners.size() - 1)
				insertQuery = insertQuery.concat(partner.getId() + ", '"
						+ escapeSql(partner.getNaziv()) + "', '" + escapeSql(partner.getAdresa()) + "', '" + escapeSql(partner.getPostBroj()) + "', " + partner.getValuta() + ", "
						+ partner.getKomercijalist() + ", '" + escapeSql(partner.getTelefon()) + "', '" + escapeSql(partner.getGrad()) + "', '" + escapeSql(partner.getMail()) + "', '"
						+ escapeSql(partner.getWeb()) + "', " + partner.getParent() + ", '" + escapeSql(partner.getDrzava()) + "', '" + escapeSql(partner.getMobilni()) + "', "
						+ partner.getRabat() + ", '" + escapeSql(partner.getGrupaId()) + "', " + partner.getMaxValuta() + ", " + partner.getMinIznos() + ", "
						+ partner.getKreditPar() + ", " + partner.getGeoSirina() + ", " + partner.getGeoDuzina() + ");");
			else
				insertQuery = insertQuery.concat(partner.getId() + ", '" + escapeSql(partner.getNaziv()) + "', '" + escapeSql(partner.getAdresa()) + "', '"
						+ escapeSql(partner.getPostBroj()) + "', " + partner.getValuta() + ", " + partner.getKomercijalist() + ", '" + escapeSql(partner.getTelefon())
						+ "', '" + escapeSql(partner.getGrad()) + "', '" + escapeSql(partner.getMail()) + "', '" + escapeSql(partner.getWeb()) + "', " + partner.getParent() + ", '"
						+ escapeSql(partner.getDrzava()) + "', '" + escapeSql(partner.getMobilni()) + "', " + partner.getRabat() + ", '" + escapeSql(partner.getGrupaId())
						+ "', " + partner.getMaxValuta() + ", " + partner.getMinIznos() + ", " + partner.getKreditPar() + ", "
						+ partner.getGeoSirina() + ", " + partner.getGeoDuzina() + "), (");
		}

		// Turns "IN (1, 2, " into "IN (1, 2);". An empty list is never executed because of the
		// size check below.
		deleteQuery = deleteQuery.substring(0, deleteQuery.length() - 2).concat(");");

		if (partners.size() > 0) {
			System.out.println("DELETE PARTNERI: \n" + deleteQuery);
			System.out.println("INSERT PARTNERI: \n" + insertQuery);

			sqLiteDatabase.execSQL(deleteQuery);
			sqLiteDatabase.execSQL(insertQuery);
		}

		sqLiteDatabase.close();
	}

	/**
	 * Inserts one Reg row per article in a single transaction. A ProID that already exists breaks
	 * the primary key, so that insert returns -1 and the loop continues with the next article.
	 */
	public static synchronized void insertReg(DBHelper databaseHelper, List<Artikl> articles) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			for (Artikl artikl : articles) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("ProID", artikl.getProID());
				contentValues.put("Naziv", artikl.getNaziv());
				contentValues.put("JM", artikl.getJedMjere());
				contentValues.put("Sinonima", artikl.getSinonima());
				contentValues.put("KratkiOpis", artikl.getKratkiOpis());
				contentValues.put("Grupa", artikl.getGrupa());
				contentValues.put("Podgrupa", artikl.getPodgrupa());
				contentValues.put("PodPodgrupa", artikl.getPodPodgrupa());
				contentValues.put("Proizvodjac", artikl.getProizvodjac());
				contentValues.put("DobID", artikl.getDobID());
				contentValues.put("SifraDob", artikl.getSifraDob());
				contentValues.put("TipArtikla", artikl.getTipArtikla());
				contentValues.put("Opis", artikl.getOpis());
				contentValues.put("SlikaPath", artikl.getSlikaPath());
				contentValues.put("Uslo", artikl.getUslo());
				contentValues.put("Izaslo", artikl.getIzaslo());
				contentValues.put("ecOsobine", artikl.getEcOsobine());
				contentValues.put("Aktivan", artikl.getAktivan());
				contentValues.put("KataloskiBroj", artikl.getKataloskiBroj());
				contentValues.put("Tarifa", artikl.getTarifa());
				contentValues.put("Carina", artikl.getCarina());
				contentValues.put("Akciza", artikl.getAkciza());
				contentValues.put("Pakovanje", artikl.getPakovanje());
				contentValues.put("Dimenzija", artikl.getDimenzija());
				contentValues.put("Omjer", artikl.getOmjer());
				contentValues.put("Garancija", artikl.getGarancija());
				contentValues.put("GrupaAID", artikl.getGrupaAID());
				contentValues.put("CenaDob", artikl.getCenaDob());
				contentValues.put("BC", artikl.getBc());
				contentValues.put("AutoID", artikl.getAutoId());
				contentValues.put("CenaFizicka", artikl.getCenaFizicka());
				contentValues.put("CenaPravna", artikl.getCenaPravna());
				contentValues.put("CenaPravnaPos", artikl.getCenaPravnaPos());
				contentValues.put("LastEditDate", artikl.getLastEditDate().getTime());
				contentValues.put("CreationDate", artikl.getCreationDate().getTime());
				contentValues.put("Find", artikl.getFind());

				// SQLiteDatabase.insert reports constraint failures by returning -1 instead of
				// throwing, so duplicates do not reach the catch.
				sqLiteDatabase.insert("Reg", null, contentValues);
			}

			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLiteException e) {
			// Only the message is printed. setTransactionSuccessful was skipped, so endTransaction
			// discards every insert of this batch.
			System.out.println(e.getMessage());
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	/**
	 * Appends one RegExtra row per article. RegExtra has no key, so running this twice for the
	 * same ProIDs doubles the rows.
	 */
	public static synchronized void insertRegExtra(DBHelper databaseHelper, List<Artikl> articles) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			for (Artikl artikl : articles) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("ProID", artikl.getProID());
				contentValues.put("ecBit", artikl.getEcBit());
				contentValues.put("StraniNaziv", artikl.getStraniNaziv());
				contentValues.put("ZemljaPorekla", artikl.getZemljaPorekla());
				contentValues.put("MjestoUSkl", artikl.getMjestoUskl());
				contentValues.put("Sezona", artikl.getSezona());
				contentValues.put("Akcija", artikl.getAkcija());
				contentValues.put("ExtraRab", artikl.getExtraRab());
				contentValues.put("Marka", artikl.getMarka());
				contentValues.put("Reklamacija", artikl.getReklamacija());
				contentValues.put("OEM1", artikl.getOem1());
				contentValues.put("OEM2", artikl.getOem2());
				contentValues.put("InvBr", artikl.getInvBr());
				contentValues.put("TarBr", artikl.getTarBr());
				// RegExtra's MPC column takes getMpc2, not getMpc. insertPro uses getMpc for
				// Pro.CSaPor.
				contentValues.put("MPC", artikl.getMpc2());
				contentValues.put("GramPoJM", artikl.getGramPoJM());
				contentValues.put("Cm3", artikl.getCm3());
				contentValues.put("KomPoPak", artikl.getKomPoPak());
				contentValues.put("PakPoPal", artikl.getPakPoPal());
				contentValues.put("SezMinimum", artikl.getSezMin());
				contentValues.put("SezOptimum", artikl.getSezOptimum());
				contentValues.put("CarinskoNaziv", artikl.getCarinskoNaziv());
				contentValues.put("BrandID", artikl.getBrendId());
				contentValues.put("mIDs", artikl.getmIDs());
				contentValues.put("OsnovnaJM", artikl.getOsnovnaJM());

				sqLiteDatabase.insert("RegExtra", null, contentValues);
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
	 * Loads Registar rows in one transaction. The composite key (ProID, mID) makes a repeated pair
	 * return -1 and be skipped.
	 */
	public static synchronized void insertArtikli(DBHelper databaseHelper, ArrayList<Artikl> articles) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			for (Artikl artikl : articles) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("ProID", artikl.getProID());
				contentValues.put("mID", artikl.getmId());
				contentValues.put("Kol", artikl.getKolicinaLager());
				contentValues.put("Grupa", artikl.getGrupa());
				contentValues.put("Podgrupa", artikl.getPodgrupa());
				contentValues.put("PodPodgrupa", artikl.getPodPodgrupa());
				// Registar.Nabavna takes getFakturna, Tarifa takes getPdv and SezMinimum takes
				// getLimitKomerc. These model-to-column pairings differ from the column names.
				contentValues.put("Nabavna", artikl.getFakturna());
				contentValues.put("Realna", artikl.getRealna());
				contentValues.put("Cena", artikl.getCena());
				contentValues.put("CSaPor", artikl.getCenaSaPor());
				contentValues.put("Tarifa", artikl.getPdv());
				contentValues.put("JM", artikl.getJedMjere());
				contentValues.put("Naziv", artikl.getNaziv());
				contentValues.put("Find", artikl.getFind());
				contentValues.put("SezMinimum", artikl.getLimitKomerc());
				contentValues.put("KomPoPak", artikl.getKomPak());
				contentValues.put("Proizvodjac", artikl.getProizvodjac());
				contentValues.put("TipArtikla", artikl.getTipArtikla());

				sqLiteDatabase.insert("Registar", null, contentValues);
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
	 * Firma is keyed by fID, so a repeated fID is skipped by insert's -1 result. getFirmaOffline
	 * reads only the first row.
	 */
	public static synchronized void insertFirma(DBHelper databaseHelper, List<Firma> firmas) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			for (Firma firma : firmas) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("fID", firma.getId());
				contentValues.put("Naziv", firma.getNaziv());
				contentValues.put("Adresa", firma.getAdresa());
				contentValues.put("PostBroj", firma.getPostBroj());
				contentValues.put("Telefon", firma.getTelefon());
				contentValues.put("Grad", firma.getGrad());

				sqLiteDatabase.insert("Firma", null, contentValues);
			}

			sqLiteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	/**
	 * Unlike the other bulk inserts, this method is not synchronized and has no catch. An
	 * exception propagates after finally ends the transaction without success and closes the
	 * database.
	 */
	public static void insertEcMagacin(DBHelper databaseHelper, List<Magacin> magacini) {
		SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
		sqLiteDatabase.beginTransaction();

		try {
			for (Magacin magacin : magacini) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("mID", magacin.getmId());
				contentValues.put("ecBit2", magacin.getEcBit2());
				contentValues.put("BazaSys", magacin.getBazaSys());

				sqLiteDatabase.insert("ecMagacin", null, contentValues);
			}

			sqLiteDatabase.setTransactionSuccessful();
		} finally {
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	// Doubles single quotes so the value can sit inside an SQL string literal
	private static String escapeSql(Object value) {
		// String.valueOf turns null into the text "null", so a null field is stored as the literal
		// 'null' rather than SQL NULL. O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}


    /**
     * Loads Rabati rows in one transaction with no catch. An exception rolls back the whole batch
     * and propagates to the caller.
     */
    public static void insertRabati(DBHelper helper, List<Rabat> rabati) {
        final String TABLE_RABATI = "Rabati";
        final String RABATI_COLUMN_AUTOID = "AutoID";
        final String RABATI_COLUMN_PARID = "ParID";
        final String RABATI_COLUMN_TIPPARTNERA = "TipPartnera";
        final String RABATI_COLUMN_VRSTA = "Vrsta";
        final String RABATI_COLUMN_VRSTAID = "VrstaID";
        final String RABATI_COLUMN_RABAT1 = "Rabat1";
        final String RABATI_COLUMN_MARZA1 = "Marza1";
        final String RABATI_COLUMN_RABAT2 = "Rabat2";
        final String RABATI_COLUMN_MARZA2 = "Marza2";
        final String RABATI_COLUMN_RABAT3 = "Rabat3";
        final String RABATI_COLUMN_MARZA3 = "Marza3";

        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Rabat rabat : rabati) {
                ContentValues rabatValues = new ContentValues();
                // AutoID is supplied instead of generated. A value already present makes that
                // insert return -1 and skips the row.
                rabatValues.put(RABATI_COLUMN_AUTOID, rabat.getAutoID());
                rabatValues.put(RABATI_COLUMN_TIPPARTNERA, rabat.getTipPartnera());
                rabatValues.put(RABATI_COLUMN_PARID, rabat.getParID());
                rabatValues.put(RABATI_COLUMN_VRSTA, rabat.getVrsta());
                rabatValues.put(RABATI_COLUMN_VRSTAID, rabat.getVrstaID());
                rabatValues.put(RABATI_COLUMN_RABAT1, rabat.getRabat1());
                rabatValues.put(RABATI_COLUMN_RABAT2, rabat.getRabat2());
                rabatValues.put(RABATI_COLUMN_RABAT3, rabat.getRabat3());
                rabatValues.put(RABATI_COLUMN_MARZA1, rabat.getMarza1());
                rabatValues.put(RABATI_COLUMN_MARZA2, rabat.getMarza2());
                rabatValues.put(RABATI_COLUMN_MARZA3, rabat.getMarza3());

                db.insert(TABLE_RABATI, null, rabatValues);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    /**
     * Appends Rezerv rows in one transaction. Any exception, including a NullPointerException from
     * a null getDatum(), is caught and printed, and the whole batch is rolled back.
     */
    public static synchronized void insertRezervacije(DBHelper helper, List<Rezervacija> rezervacije) {
        final String TABLE_REZERVACIJE = "Rezerv";
        final String COLUMN_PROID = "ProID";
        final String COLUMN_DOK = "Dok";
        final String COLUMN_BRDOK = "BrDok";
        final String COLUMN_DATUM = "Datum";
        final String COLUMN_NAZIV = "Naziv";
        final String COLUMN_CENA = "Cena";
        final String COLUMN_RABAT = "Rabat";
        final String COLUMN_VPCSRABAT = "VPCSRab";
        final String COLUMN_KOLICINA = "Kol";
        final String COLUMN_NAPOMENA = "Napomena";
        final String COLUMN_MAG = "Mag";

        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Rezervacija rezervacija : rezervacije) {
                ContentValues rezervacijaValues = new ContentValues();
                rezervacijaValues.put(COLUMN_PROID, rezervacija.getProID());
                // Dok takes getNazivDok and Naziv takes getPartner. getRezervacijeOff maps the
                // same columns back onto these two properties.
                rezervacijaValues.put(COLUMN_DOK, rezervacija.getNazivDok());
                rezervacijaValues.put(COLUMN_BRDOK, rezervacija.getBroj());
                // Stored as epoch milliseconds and read back in getRezervacijeOff with new
                // Date(long).
                rezervacijaValues.put(COLUMN_DATUM, rezervacija.getDatum().getTime());
                rezervacijaValues.put(COLUMN_NAZIV, rezervacija.getPartner());
                rezervacijaValues.put(COLUMN_CENA, rezervacija.getCena());
                rezervacijaValues.put(COLUMN_RABAT, rezervacija.getRabat());
                rezervacijaValues.put(COLUMN_VPCSRABAT, rezervacija.getCenaSaRab());
                rezervacijaValues.put(COLUMN_KOLICINA, rezervacija.getKolicina());
                rezervacijaValues.put(COLUMN_NAPOMENA, rezervacija.getNapomena());
                rezervacijaValues.put(COLUMN_MAG, rezervacija.getMagacin());

                db.insert(TABLE_REZERVACIJE, null, rezervacijaValues);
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
     * Loads RadnikMain. RadnikID is the primary key, so duplicates are skipped, and ecBit takes
     * the user's getExtraEcBit.
     */
    public static synchronized void insertRadniciMain(DBHelper helper, List<User> radniciMain) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (User user : radniciMain) {
                ContentValues radniciMainValues = new ContentValues();
                radniciMainValues.put("RadnikID", user.getRadnikId());
                radniciMainValues.put("JMBG", user.getJmbg());
                radniciMainValues.put("Naziv", user.getNaziv());
                radniciMainValues.put("ecBit", user.getExtraEcBit());

                db.insert("RadnikMain", null, radniciMainValues);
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
     * Loads EcINI key-value rows. A repeated (Modul, Kljuc) pair is skipped by insert returning
     * -1.
     */
    public static synchronized void insertEcINI(DBHelper helper, List<EcINIItem> ecINIItems) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (EcINIItem ecINIItem : ecINIItems) {
                ContentValues ecINIItemValues = new ContentValues();
                ecINIItemValues.put("Modul", ecINIItem.getModul());
                ecINIItemValues.put("Kljuc", ecINIItem.getKljuc());
                // Concatenation with "" stores Vrijednost as text. getAvansniRabatOff later reads
                // it with getDouble, which lets SQLite convert numeric text.
                ecINIItemValues.put("Vrijednost", "" + ecINIItem.getVrijednost());
                ecINIItemValues.put("Opis", ecINIItem.getOpis());

                db.insert("EcINI", null, ecINIItemValues);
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
     * Takes RegSif rows from UlazIzlaz objects. The (dtID, ID) key skips duplicates, and vID comes
     * from getvIDReg.
     */
    public static synchronized void insertRegSif(DBHelper helper, List<UlazIzlaz> regSif) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (UlazIzlaz ulazIzlaz : regSif) {
                ContentValues regSifValues = new ContentValues();
                regSifValues.put("dtID", ulazIzlaz.getDtID());
                regSifValues.put("ID", ulazIzlaz.getID());
                regSifValues.put("Naziv", ulazIzlaz.getNaziv());
                regSifValues.put("Vrijednost", ulazIzlaz.getVrijednost());
                regSifValues.put("vID3", ulazIzlaz.getvID3());
                regSifValues.put("vID", ulazIzlaz.getvIDReg());

                db.insert("RegSif", null, regSifValues);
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
     * Loads DokTip. Kartice is written as 1 or 0 from the boolean, which getDokumentiOff compares
     * against those two values.
     */
    public static synchronized void insertDokumenti(DBHelper helper, List<Dokument> dokumenti) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Dokument dokument : dokumenti) {
                ContentValues dokumentiValues = new ContentValues();
                dokumentiValues.put("dtID", dokument.getDtID());
                dokumentiValues.put("Naziv", dokument.getNaziv());
                if (dokument.isKartice()) dokumentiValues.put("Kartice", 1);
                else dokumentiValues.put("Kartice", 0);
                dokumentiValues.put("ecBit", Long.valueOf(dokument.getEcBit()));

                db.insert("DokTip", null, dokumentiValues);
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
     * Appends Radnik rows. Each row pairs a RadnikID with one MagID, so a user with several
     * warehouses has several rows.
     */
    public static synchronized void insertRadnik(DBHelper helper, List<User> users) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (User user : users) {
                ContentValues radnikValues = new ContentValues();
                radnikValues.put("MagID", user.getMagacinID());
                radnikValues.put("MagNaziv", user.getMagacinNaziv());
                radnikValues.put("RadnikID", user.getRadnikId());
                radnikValues.put("ImePrezime", user.getNaziv());
                radnikValues.put("userUI", user.getUserUI());
                radnikValues.put("MagaciniVidiStanje", user.getVidiMagacineStanje());
                radnikValues.put("KomParID", user.getKomercId());
                // Rezervacija takes the static User.getNeVidiRezervacije(), so every row in the
                // batch gets the same value, unlike the per-user getters around it.
                radnikValues.put("Rezervacija", User.getNeVidiRezervacije());
                radnikValues.put("username", user.getUserName());
                radnikValues.put("email", user.getMail());
                radnikValues.put("sendmailto", user.getMailTo());
                radnikValues.put("sendmailcc", user.getMailcc());
                radnikValues.put("sendmailbcc", user.getMailbcc());
                // hashlozinka and Lozinka are stored side by side. getUserOff authenticates
                // against Lozinka.
                radnikValues.put("hashlozinka", user.getHashpassword());
                radnikValues.put("UserGUID", user.getUserGUID());
                radnikValues.put("ExtraecBit", user.getExtraEcBit());
                radnikValues.put("NeVidiKkolicine", user.getNeVidiKolicine2());
                radnikValues.put("NeVidiRezervacije", user.getNeVidiRezervacije2());
                radnikValues.put("NeMijenjaOsnovni", user.getNeMijenjaOsnovni2());
                radnikValues.put("NeMijenjaDodatni", user.getNeMijenjaDodatni2());
                radnikValues.put("NeMijenjaAvansni", user.getNeMijenjaAvansni2());
                radnikValues.put("NeDozvoliMinus", user.getNeDozvoliMinus2());
                radnikValues.put("NeVidiRacunTotal", user.getNeVidiRacunTotal2());
                radnikValues.put("NeVidiSaldo", user.getNeVidiKarticuSaldo2());
                radnikValues.put("VidiSveDokumente", user.getVidiSveDokumente2());
                radnikValues.put("Lozinka", user.getPassword());
                db.insert("Radnik", null, radnikValues);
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
     * Replaces the whole Radnik table with the given users.
     */
    public static synchronized void updateRadnik(DBHelper helper, List<User> users) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // This DELETE runs before beginTransaction, so it commits on its own and is not undone if
        // the insert transaction below rolls back.
        db.execSQL("DELETE FROM Radnik");
        db.beginTransaction();
        try {
            for (User user : users) {
                ContentValues radnikValues = new ContentValues();
                radnikValues.put("MagID", user.getMagacinID());
                radnikValues.put("MagNaziv", user.getMagacinNaziv());
                radnikValues.put("RadnikID", user.getRadnikId());
                radnikValues.put("ImePrezime", user.getNaziv());
                radnikValues.put("userUI", user.getUserUI());
                radnikValues.put("MagaciniVidiStanje", user.getVidiMagacineStanje());
                radnikValues.put("KomParID", user.getKomercId());
                radnikValues.put("Rezervacija", User.getNeVidiRezervacije());
                radnikValues.put("username", user.getUserName());
                radnikValues.put("email", user.getMail());
                radnikValues.put("sendmailto", user.getMailTo());
                radnikValues.put("sendmailcc", user.getMailcc());
                radnikValues.put("sendmailbcc", user.getMailbcc());
                radnikValues.put("hashlozinka", user.getHashpassword());
                radnikValues.put("UserGUID", user.getUserGUID());
                radnikValues.put("ExtraecBit", user.getExtraEcBit());
                radnikValues.put("NeVidiKkolicine", user.getNeVidiKolicine2());
                radnikValues.put("NeVidiRezervacije", user.getNeVidiRezervacije2());
                radnikValues.put("NeMijenjaOsnovni", user.getNeMijenjaOsnovni2());
                radnikValues.put("NeMijenjaDodatni", user.getNeMijenjaDodatni2());
                radnikValues.put("NeMijenjaAvansni", user.getNeMijenjaAvansni2());
                radnikValues.put("NeDozvoliMinus", user.getNeDozvoliMinus2());
                radnikValues.put("NeVidiRacunTotal", user.getNeVidiRacunTotal2());
                radnikValues.put("NeVidiSaldo", user.getNeVidiKarticuSaldo2());
                radnikValues.put("VidiSveDokumente", user.getVidiSveDokumente2());
                radnikValues.put("Lozinka", user.getPassword());

                db.insert("Radnik", null, radnikValues);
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
     * Appends UI_detalj lines with AutoID supplied by the caller. A repeated AutoID returns -1 and
     * is skipped.
     */
    public static synchronized void insertUIDetalj(DBHelper helper, List<Artikl> artikli) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Artikl artikl : artikli) {
                ContentValues uiDetaljValues = new ContentValues();
                uiDetaljValues.put("AutoID", Long.valueOf(artikl.getAutoId()));
                uiDetaljValues.put("vID", Long.valueOf(artikl.getVid()));
                uiDetaljValues.put("RedBr", Short.valueOf(artikl.getRedniBroj()));
                uiDetaljValues.put("ProID", artikl.getProID());
                // Kol takes getKolicinaLager here, while insertNovaStavkaOff writes getKolicina
                // into the same column.
                uiDetaljValues.put("Kol", artikl.getKolicinaLager());
                uiDetaljValues.put("Cena", artikl.getCena());
                uiDetaljValues.put("VPCSRab", artikl.getVpcSaRab());
                uiDetaljValues.put("VPCSRabPor", artikl.getVpcRabPor());
                uiDetaljValues.put("CSaPor", artikl.getCenaSaPor());
                uiDetaljValues.put("Rabat", artikl.getRabat());
                uiDetaljValues.put("Tarifa", artikl.getTarifa());
                uiDetaljValues.put("Koef", artikl.getKoeficijent());
                uiDetaljValues.put("Realna", artikl.getRealna());
                uiDetaljValues.put("Fakturna", artikl.getFakturna());
                uiDetaljValues.put("Porez", artikl.getPdv());
                uiDetaljValues.put("Naziv", artikl.getNaziv());
                uiDetaljValues.put("PrenosRabat", artikl.getDodatniRabat());
                uiDetaljValues.put("AvansniRabat", artikl.getAkcijskiRabat());
                uiDetaljValues.put("Iznos", artikl.getIznos());
                uiDetaljValues.put("PDVIznos", artikl.getPdvIznos());
                uiDetaljValues.put("DRab", artikl.getdRab());
                uiDetaljValues.put("Slobodno", artikl.getSlobodno());
                uiDetaljValues.put("Rezervisano", artikl.getRezervisano());
                uiDetaljValues.put("RabatFak", artikl.getFakturniRabat());

                db.insert("UI_detalj", null, uiDetaljValues);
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
     * Copies UlazIzlaz headers into UI. RAS, Napomena and Rezervacija are written as fixed
     * constants rather than taken from the bill, Proknjizen starts at 0 and serverVID repeats vID.
     */
    public static synchronized void insertUI(DBHelper helper, List<UlazIzlaz> uis) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (UlazIzlaz bill : uis) {
                ContentValues uiValues = new ContentValues();
                uiValues.put("vID", Long.valueOf(bill.getvID()));
                // 264 has bit 0 clear, so getUlazIzlazOff files these rows by their Proknjizen
                // value alone until rezervisiDokOff or a later edit changes RAS.
                uiValues.put("RAS", 264);
                uiValues.put("mID", Short.valueOf(bill.getmID()));
                uiValues.put("PrefBrSuf", bill.getBroj());
                uiValues.put("Datum", bill.getDatum().getTime());
                uiValues.put("dtID", bill.getDtID());
                uiValues.put("Valuta", Short.valueOf(bill.getValuta()));
                uiValues.put("DatumValute", bill.getDatumValuta().getTime());
                uiValues.put("PlacanjeNaziv", bill.getPlacanje());
                uiValues.put("Napomena", 10422);
                uiValues.put("ParDokBroj", bill.getZahtjev());
                uiValues.put("ParID", Integer.valueOf(bill.getParID()));
                uiValues.put("Predznak", Short.valueOf(bill.getPredznak()));
                // Rezervacija 1 lets the rows pass getUlazIzlazOff's Rezervacija == 1 check for
                // document types other than 30600, 30602 and 40600.
                uiValues.put("Rezervacija", 1);
                uiValues.put("Partner", bill.getPartner());
                uiValues.put("Iznos", bill.getIznos());
                uiValues.put("StanjeID", bill.getStanjeID());
                uiValues.put("Vozac", Integer.valueOf(bill.getVozac()));
                System.out.println("INSERT NOVI DOK VOZAC ID: " + bill.getVozac());
                // Driver name is looked up from the RadnikMain table
                Cursor cursorVozacNaziv = db.rawQuery("SELECT Naziv FROM RadnikMain WHERE RadnikID="
                        + bill.getVozac(), null);
                // VozacNaziv is set only when RadnikMain has the driver. Otherwise the column
                // stays NULL.
                if (cursorVozacNaziv.moveToNext()) {
                    System.out.println("VOZAC_NAZIV: " + cursorVozacNaziv.getString(0));
                    uiValues.put("VozacNaziv", cursorVozacNaziv.getString(0));
                }
                // getIzdao fills both IzdaoNaziv and the integer Izdao column. getUlazIzlazOff
                // compares Izdao against the driver ID.
                uiValues.put("IzdaoNaziv", bill.getIzdao());
                uiValues.put("Komercijalist", Integer.valueOf(bill.getKomercijalist()));
                uiValues.put("vIDStorno", Long.valueOf(bill.getvIDStorno()));
                uiValues.put("serverVID", Long.valueOf(bill.getvID()));
                // 0 is neither 1 nor 2. getUlazIzlazOff therefore places the row by its RAS bit 0
                // until proknjiziDokumentOff or rasknjiziDokumentOff sets a value.
                uiValues.put("Proknjizen", 0);
                uiValues.put("Knjizenje", bill.getKnjizenje().getTime());
                uiValues.put("DokBit", Long.valueOf(bill.getDokBit()));
                uiValues.put("Izdao", bill.getIzdao());
                uiValues.put("PlacanjeID", Short.valueOf(bill.getPlacanjeID()));
                uiValues.put("Isporuka", bill.getIsporuka().getTime());

                db.insert("UI", null, uiValues);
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
     * Loads Magacin in one transaction. The mID primary key skips repeats, and vRegistar later
     * uses Tip to choose which warehouses appear.
     */
    public static synchronized void insertMagacin(DBHelper helper, List<Magacin> magacini) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Magacin magacin : magacini) {
                ContentValues locationValues = new ContentValues();
                locationValues.put("mID", Integer.valueOf(magacin.getmId()));
                locationValues.put("Naziv", magacin.getNaziv());
                locationValues.put("KratkiNaziv", magacin.getKratkiNaziv());
                locationValues.put("Tip", Integer.valueOf(magacin.getTip()));
                locationValues.put("Godina", Integer.valueOf(magacin.getGodina()));
                locationValues.put("Baza", magacin.getBaza());
                locationValues.put("VrstaMag", Integer.valueOf(magacin.getVrstaMagacina()));

                db.insert("Magacin", null, locationValues);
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
     * Returns the number of ecMagacin rows, which is 0 for an empty table because COUNT(*) always
     * yields one row.
     */
    public static synchronized int getCount(DBHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;

        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM ecMagacin", null);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        db.close();

        return count;
    }


    /**
     * Loads Pro rows. The (ProID, mID) key makes a repeated pair return -1, so stale rows are not
     * overwritten by this method.
     */
    public static synchronized void insertPro(DBHelper dbHelper, List<Artikl> artikli) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for(Artikl artikl: artikli) {
                ContentValues values = new ContentValues();
                values.put("mID", artikl.getmId());
                values.put("ProID", artikl.getProID());
                values.put("Kol", artikl.getKolicinaLager());
                // Pro.Cena takes getVpc and CSaPor takes getMpc. Ulaz and Izlaz take getUslo and
                // getIzaslo.
                values.put("Cena", artikl.getVpc());
                values.put("CSaPor", artikl.getMpc());
                values.put("Fakturna", artikl.getFakturna());
                values.put("Rezervisano", artikl.getRezervisano());
                values.put("Slobodno", artikl.getSlobodno());
                values.put("Narudzba", artikl.getNarudzba());
                values.put("Porudzba", artikl.getPorudzba());
                values.put("Reklamirano", artikl.getReklamirano());
                values.put("Revers", artikl.getRevers());
                values.put("Servis", artikl.getServis());
                values.put("LastEditDate", artikl.getLastEditDate().getTime());
                values.put("CreationDate", artikl.getCreationDate().getTime());
                values.put("Nabavna", artikl.getNabavna());
                values.put("Realna", artikl.getRealna());
                values.put("Ulaz", artikl.getUslo());
                values.put("Izlaz", artikl.getIzaslo());
                values.put("Koef", artikl.getKoeficijent());
                values.put("Minimum",artikl.getMinimum());
                values.put("Optimum",artikl.getOptimum());
                values.put("Maximum",artikl.getMaximum());
                values.put("SezMin",artikl.getSezMin());
                values.put("SezOpt",artikl.getSezOptimum());
                database.insert("Pro", null, values);
            }
            database.setTransactionSuccessful();
        } catch(Exception e){
            System.out.println(e.getMessage());
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Loads Partner rows. A repeated ParID is skipped, and the partner's getEcBit is stored as a
     * 64-bit value.
     */
    public static synchronized void insertPartneri(DBHelper dbHelper, List<Partner> partneri) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for(Partner partner: partneri) {
                ContentValues values = new ContentValues();
                values.put("ParID", partner.getId());
                values.put("Naziv", partner.getNaziv());
                values.put("Adresa", partner.getAdresa());
                values.put("PostBr", partner.getPostBroj());
                values.put("Valuta", partner.getValuta());
                values.put("Komercijalist", partner.getKomercijalist());
                values.put("Telefon", partner.getTelefon());
                values.put("Grad", partner.getGrad());
                values.put("Mail", partner.getMail());
                values.put("Web", partner.getWeb());
                values.put("Parent", partner.getParent());
                values.put("Drzava", partner.getDrzava());
                values.put("Mobilni", partner.getMobilni());
                values.put("Rabat", partner.getRabat());
                values.put("JIB", partner.getJib());
                values.put("GrupaID",partner.getGrupaId());
                values.put("maxValuta",partner.getMaxValuta());
                values.put("minIznos",partner.getMinIznos());
                values.put("Kredit", partner.getKreditPar());
                // getEcBit later shifts this value right by 32, so only its upper half feeds the
                // rabat flags.
                values.put("ecBit", Long.valueOf(partner.getEcBit()));
                database.insert("Partner", null, values);
            }
            database.setTransactionSuccessful();
        } catch(Exception e){
            System.out.println(e.getMessage());
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Returns a new Partner with only the selected fields filled. When no row matches, the Partner
     * comes back unfilled rather than null.
     */
    public static Partner getPartner(DBHelper dbHelper, int id) {
        Partner partner = new Partner();
        String query = "select ParID, Naziv, Adresa, PostBr, Grad, Telefon, Mail, Parent from Partner where ParID = " + id;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        // ParID is the primary key, so the loop runs at most once.
        while(cursor.moveToNext()) {
            int parId = cursor.getInt(0);
            String naziv = cursor.getString(1);
            String adresa = cursor.getString(2);
            String postbr = cursor.getString(3);
            String grad = cursor.getString(4);
            String telefon = cursor.getString(5);
            String mail = cursor.getString(6);
            int parent = cursor.getInt(7);
            partner.setId(parId);
            partner.setNaziv(naziv);
            partner.setAdresa(adresa);
            partner.setPostBroj(postbr);
            partner.setGrad(grad);
            partner.setTelefon(telefon);
            partner.setMail(mail);
            partner.setParent(parent);
        }
        cursor.close();
        database.close();
        return partner;
    }

    /**
     * Inserts Grupa rows without a transaction, so each insert commits on its own. A repeated
     * AutoID is skipped.
     */
    public static synchronized void insertGrupe(DBHelper dbHelper, List<Grupa> grupe) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for(Grupa grupa: grupe) {
            ContentValues values = new ContentValues();
            values.put("AutoID", grupa.getId());
            values.put("ParentID", grupa.getParentId());
            values.put("Naziv", grupa.getNaziv());
            db.insert("Grupa", null, values);
        }
        db.close();
    }

    /**
     * Lists the child groups of parentId, ordered by Naziv. The returned list always starts with a
     * synthetic "SVE" entry with id 0, so an empty result still has size 1.
     */
    public static ArrayList<Grupa> getGrupe(DBHelper dbHelper, int parentId) {
        ArrayList<Grupa> grupe = new ArrayList<>();
        grupe.add(new Grupa(0,0,"SVE"));
        String query = "SELECT * FROM Grupa " +
                " WHERE ParentID = " + parentId + "  ORDER BY Naziv";
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        while(cursor.moveToNext()) {
            // Positions 0, 1 and 2 are AutoID, ParentID and Naziv in Grupa's CREATE order, because
            // the query uses SELECT *.
            int id = cursor.getInt(0);
            int parentID = cursor.getInt(1);
            String naziv = cursor.getString(2);

            Grupa grupa = new Grupa(id,parentID, naziv);
            grupe.add(grupa);
        }

        cursor.close();
        database.close();
        return grupe;
    }

    /**
     * Returns the Datum of the Sinhro row with the highest ID, or null when Sinhro is empty.
     */
    public static Date getLastSinhroDate(DBHelper dbHelper) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Date date = null;
        String query = "select * from Sinhro order by ID desc limit 1";
        Cursor cursor = database.rawQuery(query, null);
        while(cursor.moveToNext()) {
            // Column 1 of SELECT * on Sinhro is Datum, stored as epoch milliseconds.
            long millis = cursor.getLong(1);
            date = new Date(millis);
        }
        cursor.close();
        database.close();
        return date;
    }

    /**
     * Counts Partner rows. COUNT(*) always returns one row, so -1 is returned only if reading
     * fails, and an empty table gives 0. The database is left open.
     */
    public static int getAllPartnersSize(DBHelper dbHelper) {
        int partnersSize = -1;
        String query = "SELECT count(*) partnerNumber FROM Partner";
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        database.beginTransaction();
        try {
            while(cursor.moveToNext()) {
                partnersSize = cursor.getInt(0);
            }
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            cursor.close();
        }
        return partnersSize;
    }

    /**
     * Searches Partner by name words, by ParID and optionally by PostBr, ordered by Naziv and
     * capped at 50 rows. Quotes are doubled in both text inputs before they are pasted into the
     * SQL.
     */
    public static ArrayList<Partner> getPartneri(DBHelper dbHelper, String searchString, boolean isExactMach,String postbrPartneri) {
        ArrayList<Partner> partneri = new ArrayList<>();
        System.out.println("*******query iz getPartneri start: " +searchString);


        String query ="";
        String searchStringQueryPart="";

        if(searchString==null) {
            searchStringQueryPart = "1 = 1 ";

        }

        System.out.println("*******query iz getPartneri start prvi: " +searchString);
        // quotes are doubled so the values stay inside the SQL string literals
        if(searchString != null) {
            searchString = searchString.replace("'", "''");
        }
        if(postbrPartneri != null) {
            postbrPartneri = postbrPartneri.replace("'", "''");
        }
        // Each space-separated word must occur in Naziv. "auto servis" becomes (Naziv like
        // '%auto%' and Naziv like '%servis%').
        if(searchString != null) {
            // The split runs after quote doubling, so a quote inside a word is already escaped in
            // each part.
            String[] parts  = searchString.split(" ");
            searchStringQueryPart =" (Naziv like '%" + parts[0] + "%'";
            if(parts.length>1){
                for(int i = 1; i<parts.length;i++){
                    searchStringQueryPart +=" and Naziv like '%" + parts[i] + "%'";
                }
            }
            searchStringQueryPart +=") ";
        }

        // With no search text, the name and ParID clauses are dropped, and the query lists the
        // first 50 partners, filtered by PostBr when given.
        if (searchString == null) {

            if(postbrPartneri == null){
                query ="SELECT * FROM Partner ORDER BY Naziv limit 50";
            } else {
                query = "SELECT * FROM Partner where Postbr = '"+ postbrPartneri +"' ORDER BY Naziv limit 50";
            }

        } else if (isExactMach) {
                // Exact mode accepts a partner whose ParID as text equals the whole search string.
                // "12" matches ParID 12 but not 112, as well as any name containing "12".
                if(postbrPartneri == null){
                    query = "SELECT * FROM Partner " +
                            "WHERE "+ searchStringQueryPart +" or cast(parID as varchar) = '" + searchString + "' ORDER BY Naziv limit 50";

                } else {
                    query = "SELECT * FROM Partner " +
                            "WHERE ( " + searchStringQueryPart +" or cast(parID as varchar) = '" + searchString + "') and Postbr = '"+ postbrPartneri +"' ORDER BY Naziv limit 50";

                }


        } else {

                // Non-exact mode matches ParID anywhere in its digits. "12" then also matches 112
                // and 120.
                if(postbrPartneri == null){

                    query = "SELECT * FROM Partner " +
                            "WHERE "+ searchStringQueryPart +" or cast(parID as varchar) LIKE '%" + searchString + "%' ORDER BY Naziv limit 50";
                } else {
                    query = "SELECT * FROM Partner " +
                            "WHERE ( "+ searchStringQueryPart +" or cast(parID as varchar) LIKE '%" + searchString + "%') and Postbr = '"+ postbrPartneri +"' ORDER BY Naziv limit 50";
                }

        }

        System.out.println("*******query iz getPartneri: " +query);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // The Partner columns are read by position in CREATE order, so index 15, GrupaID, is
        // skipped and the Geo columns are not read.
        Cursor cursor = database.rawQuery(query, null);

        while(cursor.moveToNext()) {
            Partner p = new Partner();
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
        database.close();

        return partneri;
    }
    /**
     * Searches vRegistar's Find text in one warehouse. The terms are ORed, so "123..456" becomes
     * (Find like '%123%' or Find like '%456%'). tipArtikla 3 adds stock and price conditions and a
     * 50-row cap, and every other type is returned uncapped.
     */
    public static ArrayList<Artikl> getArtikliBarCode(DBHelper dbHelper,String searchString,int mId, int tipArtikla){
        ArrayList<Artikl> artikli = new ArrayList<>();
        // ',' is kept as ';', while ".." and '$' separate the search terms
        String[] parts  = searchString.replace("'", "''").replace(",",";").replace("..",",").replace("$",",").split(",");
        String searchStringQueryPart =" (Find like '%" + parts[0] + "%'";
        if(parts.length>1){
            for(int i = 1; i<parts.length;i++){
                searchStringQueryPart +=" or Find like '%" + parts[i] + "%'";
            }
        }
        String query = "";
        searchStringQueryPart +=") ";
        System.out.println("FIND STRING: " + searchStringQueryPart);

        // tipArtikla 3 restricts rows to that type with Kol above 0 and either Cena above -1 or
        // Nabavna above 0.
        if (tipArtikla == 3) {
            query ="SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                    "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar WHERE " +
                    "Aktivan = 1 and mID = "+ mId +" and " + searchStringQueryPart + " AND TipArtikla="+ tipArtikla +" AND Kol>0 AND (Cena>-1 OR Nabavna>0) limit 50";
        }else {
            query ="SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                    "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar WHERE " +
                    "Aktivan = 1 and mID = "+ mId +" and " + searchStringQueryPart + " AND 1=1";

        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        System.out.println("QUERY STRING: " + query);
        Cursor cursor = database.rawQuery(query, null);

        while(cursor.moveToNext()) {
            Artikl artikl = new Artikl();
            artikl.setProID(cursor.getString(0));
            artikl.setmId(cursor.getInt(1));
            artikl.setKolicinaLager(cursor.getDouble(2));
            artikl.setGrupa(cursor.getString(3));
            artikl.setPodgrupa(cursor.getString(4));
            artikl.setPodPodgrupa(cursor.getString(5));
            artikl.setFakturna(cursor.getDouble(6));
            artikl.setRealna(cursor.getDouble(7));
            artikl.setCena(cursor.getDouble(8));
            artikl.setCenaSaPor(cursor.getDouble(9));
            // This overload sets UkupniRabat to 0 for every row. The six-argument overload
            // computes it per row through vratiRabat.
            artikl.setUkupniRabat(0);
            artikl.setPdv(cursor.getDouble(10));
            artikl.setJedMjere(cursor.getString(11));
            artikl.setNaziv(cursor.getString(12));
            artikl.setFind(cursor.getString(13));
            artikl.setLimitKomerc(cursor.getDouble(14));
            artikl.setKomPak(cursor.getInt(15));
            artikli.add(artikl);
        }

        cursor.close();
        database.close();

        return  artikli;

    }

    /**
     * Same Find search as the four-argument overload, but the terms are ANDed, so "abc$def" needs
     * both texts in Find. The rabat for each row comes from vratiRabat for parID and mId.
     */
    public static ArrayList<Artikl> getArtikliBarCode(DBHelper dbHelper, String searchString, int mId, int tipArtikla, String proID, int parID) {
        ArrayList<Artikl> artikli = new ArrayList<>();
        // ',' is kept as ';', while ".." and '$' separate the search terms
        String[] parts  = searchString.replace("'", "''").replace(",",";").replace("..",",").replace("$",",").split(",");
        String searchStringQueryPart =" (Find like '%" + parts[0] + "%'";
        if(parts.length>1){

            for(int i = 1; i<parts.length;i++){
                // AND narrows the match, unlike the OR in the four-argument overload. Both
                // overloads split on ".." and "$" in the same way.
                searchStringQueryPart +=" and Find like '%" + parts[i] + "%'";
            }
        }
        searchStringQueryPart +=") ";
        System.out.println("FIND STRING: " + searchStringQueryPart);
        String query ="";

        if (tipArtikla == 3) {
            query ="SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                    "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar WHERE " +
                    "Aktivan = 1 and mID = "+ mId +" and " + searchStringQueryPart + " AND TipArtikla="+ tipArtikla +" AND Kol>0 AND (Cena>-1 OR Nabavna>0) limit 50";

        }else {
            query ="SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                    "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, SezMinimum, KomPoPak  FROM vRegistar WHERE " +
                    "Aktivan = 1 and mID = "+ mId +" and " + searchStringQueryPart + " AND 1 = 1";
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        System.out.println("QUERY STRING BARCODE: " + query);

        Cursor cursor = database.rawQuery(query, null);

        while(cursor.moveToNext()) {
            Artikl artikl = new Artikl();
            artikl.setProID(cursor.getString(0));
            artikl.setmId(cursor.getInt(1));
            artikl.setKolicinaLager(cursor.getDouble(2));
            artikl.setGrupa(cursor.getString(3));
            artikl.setPodgrupa(cursor.getString(4));
            artikl.setPodPodgrupa(cursor.getString(5));
            artikl.setFakturna(cursor.getDouble(6));
            artikl.setRealna(cursor.getDouble(7));
            artikl.setCena(cursor.getDouble(8));
            artikl.setCenaSaPor(cursor.getDouble(9));
            // vratiRabat runs once per row on the same open database, before database.close()
            // below, with the row's own ProID.
            artikl.setUkupniRabat(vratiRabat(database,parID,mId,cursor.getString(0)));
            // Column 10 is vRegistar's Tarifa, the RegSif Vrijednost looked up for Reg.Tarifa, not
            // the raw code, which the view names TarifBroj.
            artikl.setPdv(cursor.getDouble(10));
            artikl.setJedMjere(cursor.getString(11));
            artikl.setNaziv(cursor.getString(12));
            artikl.setFind(cursor.getString(13));
            artikl.setLimitKomerc(cursor.getDouble(14));
            artikl.setKomPak(cursor.getInt(15));
            artikli.add(artikl);
        }

        cursor.close();
        database.close();

        return  artikli;

    }

    /**
     * Lists one warehouse's vRegistar rows, filtered by up to three group levels, where "0" means
     * no filter at that level. Each later level overwrites the query and re-adds the earlier
     * levels, so grupa "5", pod "0" and podPod "7" give Grupa='5' AND PodGrupa='0' AND
     * PodPodGrupa='7'.
     */
    public static ArrayList<Artikl> getArtikliLite(DBHelper dbHelper, String grupa, String pod, String podPod, int mId) {
        ArrayList<Artikl> artikli = new ArrayList<>();
        // quotes are doubled so the values stay inside the SQL string literals
        grupa = grupa.replace("'", "''");
        // A null argument throws NullPointerException here, before any database work.
        pod = pod.replace("'", "''");
        podPod = podPod.replace("'", "''");
        String query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar where mID = " +mId;
        if(!grupa.equals("0"))
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                    "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Grupa = '"+grupa+"' and mID = " +mId;
        if(!pod.equals("0"))
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                    "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Grupa = '"+grupa+"' AND Podgrupa = '"+pod+"' and mID = " +mId;
        if(!podPod.equals("0"))
            query = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, " +
                    "Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Grupa = '"+grupa+"' AND PodGrupa = '"+pod+"' AND PodPodGrupa = '"+podPod+"' and mID = " +mId;
        System.out.println("QUERY ZA ARTIKLE LITE: " + query);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        // The transaction only frames the cursor reads. It is committed after the loop without any
        // write.
        db.beginTransaction();

        while(cursor.moveToNext()) {

            Artikl artikl = new Artikl();
            artikl.setProID(cursor.getString(0));
            artikl.setmId(cursor.getInt(1));
            artikl.setKolicinaLager(cursor.getDouble(2));
            artikl.setGrupa(cursor.getString(3));
            artikl.setPodgrupa(cursor.getString(4));
            artikl.setPodPodgrupa(cursor.getString(5));
            artikl.setFakturna(cursor.getDouble(6));
            artikl.setRealna(cursor.getDouble(7));
            artikl.setCena(cursor.getDouble(8));
            artikl.setCenaSaPor(cursor.getDouble(9));
            artikl.setPdv(cursor.getDouble(10));
            artikl.setJedMjere(cursor.getString(11));
            artikl.setNaziv(cursor.getString(12));
            artikl.setFind(cursor.getString(13));
            artikl.setKomPak(cursor.getInt(14));
            artikl.setLimitKomerc(cursor.getDouble(15));
            artikl.setProizvodjac(cursor.getInt(16));
            artikl.setTipArtikla(cursor.getInt(17));
            artikl.setOsnovnaJM(cursor.getString(18));
            artikl.setGramPoJM(cursor.getDouble(19));

            artikli.add(artikl);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();

        db.close();



        return artikli;
    }


    /**
     * Same cascade of group filters as getArtikliLite, but only rows with Kol above 0, and the
     * group values are passed as bound arguments instead of pasted text.
     */
    public static ArrayList<Artikl> getArtikliLiteLager(DBHelper helper, String grupa, String podgrupa, String podpodGrupa, int mag) {
        ArrayList<Artikl> artikli = new ArrayList<>();

        String upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar where Kol>0 and mID = " + mag;
        String[] args = null;
        // args grows with each level, so the number of ? placeholders always matches its length:
        // one, two or three.
        if(!grupa.equals("0")) {
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Kol>0 and Grupa = ? and mID = " + mag;
            args = new String[]{grupa};
        }
        if(!podgrupa.equals("0")) {
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Kol>0 and Grupa = ? AND Podgrupa = ? and mID = " + mag;
            args = new String[]{grupa, podgrupa};
        }
        if(!podpodGrupa.equals("0")) {
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Kol>0 and Grupa = ? AND PodGrupa = ? AND PodPodGrupa = ? and mID = " + mag;
            args = new String[]{grupa, podgrupa, podpodGrupa};
        }
        System.out.println("QUERY ZA ARTIKLE LITE LAGER: " + upit);
        SQLiteDatabase db = helper.getWritableDatabase();
        // args stays null when all three levels are "0", which rawQuery accepts for a query
        // without placeholders.
        Cursor cursor = db.rawQuery(upit, args);
        db.beginTransaction();
        while (cursor.moveToNext()){
            Artikl artikl = new Artikl();
            artikl.setProID(cursor.getString(0));
            artikl.setmId(cursor.getInt(1));
            artikl.setKolicinaLager(cursor.getDouble(2));
            artikl.setGrupa(cursor.getString(3));
            artikl.setPodgrupa(cursor.getString(4));
            artikl.setPodPodgrupa(cursor.getString(5));
            artikl.setFakturna(cursor.getDouble(6));
            artikl.setRealna(cursor.getDouble(7));
            artikl.setCena(cursor.getDouble(8));
            artikl.setCenaSaPor(cursor.getDouble(9));
            artikl.setPdv(cursor.getDouble(10));
            artikl.setJedMjere(cursor.getString(11));
            artikl.setNaziv(cursor.getString(12));
            artikl.setFind(cursor.getString(13));
            artikl.setKomPak(cursor.getInt(14));
            artikl.setLimitKomerc(cursor.getDouble(15));
            artikl.setProizvodjac(cursor.getInt(16));
            artikl.setTipArtikla(cursor.getInt(17));
            artikl.setOsnovnaJM(cursor.getString(18));
            artikl.setGramPoJM(cursor.getDouble(19));

            artikli.add(artikl);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return artikli;
    }

    /**
     * Store listing limited to rows flagged Aktivan and Internet in warehouse mag. The type branch
     * picks the base condition, and any group level then replaces the whole query.
     */
    public static ArrayList<Artikl> getArtikliLite(DBHelper helper, String grupa, String podgrupa, String podpodGrupa, int mag, int tipArtiklaForStora) {
        ArrayList<Artikl> artikli = new ArrayList<>();

        System.out.println("TIP ARTIKLA : " + tipArtiklaForStora);

        String upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar where Aktivan = 1 AND Internet = 1 and mID = " + mag + " AND TipArtikla=" + tipArtiklaForStora;
        String[] args = null;
        // tipArtiklaForStora 3 requires Kol above 0. Other values list types 1, 2 and 4 together,
        // whatever number was passed.
        if(tipArtiklaForStora == 3){
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar where Aktivan = 1 AND Internet = 1 and mID = " + mag + " AND TipArtikla=" + tipArtiklaForStora + " AND Kol>0 AND (Cena>-1 OR Nabavna>0)";
        }else {
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar where Aktivan = 1 AND Internet = 1 and mID = " + mag + " AND TipArtikla in (1,2,4) AND (Cena>0 OR Nabavna>-1)";
        }
        // Once a group level is set, the query uses TipArtikla in (1,2,4) with no Kol or price
        // condition, whatever tipArtiklaForStora is.
        if(!grupa.equals("0")) {
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Aktivan = 1 AND Internet = 1 and Grupa = ? and mID = " + mag + " AND TipArtikla in (1,2,4)";
            args = new String[]{grupa};
        }
        if(!podgrupa.equals("0")) {
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Aktivan = 1 AND Internet = 1 and Grupa = ? AND Podgrupa = ? and mID = " + mag + " AND TipArtikla in (1,2,4)";
            args = new String[]{grupa, podgrupa};
        }
        if(!podpodGrupa.equals("0")) {
            upit = "SELECT ProID, mID, Kol, Grupa, PodGrupa, PodPodGrupa, Fakturna, Realna, Cena, CSaPor, Tarifa, JM, Naziv, Find, KomPoPak, SezMinimum, Proizvodjac, TipArtikla, OJM, GramPoJM FROM vRegistar WHERE Aktivan = 1 AND Internet = 1 and Grupa = ? AND PodGrupa = ? AND PodPodGrupa = ? and mID = " + mag + " AND TipArtikla in (1,2,4)";
            args = new String[]{grupa, podgrupa, podpodGrupa};
        }
        System.out.println("QUERY ZA ARTIKLE LITE: " + upit);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, args);
        db.beginTransaction();
        while (cursor.moveToNext()){
            Artikl artikl = new Artikl();
            artikl.setProID(cursor.getString(0));
            artikl.setmId(cursor.getInt(1));
            artikl.setKolicinaLager(cursor.getDouble(2));
            artikl.setGrupa(cursor.getString(3));
            artikl.setPodgrupa(cursor.getString(4));
            artikl.setPodPodgrupa(cursor.getString(5));
            artikl.setFakturna(cursor.getDouble(6));
            artikl.setRealna(cursor.getDouble(7));
            artikl.setCena(cursor.getDouble(8));
            artikl.setCenaSaPor(cursor.getDouble(9));
            artikl.setPdv(cursor.getDouble(10));
            artikl.setJedMjere(cursor.getString(11));
            artikl.setNaziv(cursor.getString(12));
            artikl.setFind(cursor.getString(13));
            artikl.setKomPak(cursor.getInt(14));
            artikl.setLimitKomerc(cursor.getDouble(15));
            artikl.setProizvodjac(cursor.getInt(16));
            artikl.setTipArtikla(cursor.getInt(17));
            artikl.setOsnovnaJM(cursor.getString(18));
            artikl.setGramPoJM(cursor.getDouble(19));

            artikli.add(artikl);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        System.out.println("SIZE: " + artikli.size());
        return artikli;
    }

    /**
     * Offline login: matches the given name against either username or email, and the password
     * against Lozinka, taking at most one row. When nothing matches, a blank User is returned and
     * the static User flags keep their previous values.
     */
    public static User getUserOff(DBHelper helper, String username, String pass) {
        User user = new User();
        String upit = "SELECT * FROM Radnik " +
                " WHERE (username = ? or email = ?) AND lozinka = ? LIMIT 1" ;
        SQLiteDatabase db = helper.getWritableDatabase();
        // The name is bound twice, once for the username placeholder and once for the email
        // placeholder, so one input checks both columns.
        Cursor cursor = db.rawQuery(upit, new String[]{username, username, pass});
        try{
            db.beginTransaction();
            while (cursor.moveToNext()){
                // Indexes follow Radnik's CREATE order: 2 RadnikID, 3 ImePrezime, 4 userUI, 5
                // MagaciniVidiStanje, 6 KomParID, 8 username, 9 email.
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
                // These setters are static on User, so the flags from columns 16 to 24 apply to
                // the User class as a whole, not to the returned instance.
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
        } catch (SQLiteException e){
            e.printStackTrace();
        } finally {
            db.endTransaction();
            cursor.close();
            db.close();
        }
        return user;
    }
    /**
     * Reads the first Firma row into a new Firma, leaving fID unset. With no rows, the Firma comes
     * back with no fields set.
     */
    public static Firma getFirmaOffline(DBHelper helper) {
        Firma firma = new Firma();
        String upit = "SELECT * FROM Firma";
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, null);
        db.beginTransaction();
        if (cursor.moveToNext()) {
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
    /**
     * Lists the Magacin rows linked to radnikID through Radnik.MagID. The WHERE on Radnik drops
     * warehouses with no Radnik row, despite the left join.
     */
    public static List<Magacin> getUsersMagaciniOff(DBHelper helper, int radnikID) {
        List<Magacin> mags = new ArrayList<>();
        String query = "SELECT * from Magacin left join Radnik on Magacin.mID = Radnik.MagID where Radnik.RadnikID = " + radnikID;

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        db.beginTransaction();
        while (cursor.moveToNext()) {
            Magacin magacin = new Magacin();
            // SELECT * lists Magacin's columns before Radnik's, so positions 0 to 3 are mID,
            // Naziv, KratkiNaziv and Tip.
            magacin.setmId(cursor.getInt(0));
            magacin.setNaziv(cursor.getString(1));
            magacin.setKratkiNaziv(cursor.getString(2));
            magacin.setTip(cursor.getInt(3));
            mags.add(magacin);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return mags;
    }
    /**
     * Reads a fixed set of DokTip rows, ordered by dtID, and builds one Dokument per row.
     */
    public static List<Dokument> getDokumentiOff(DBHelper helper) {
        List<Dokument> dokumenti = new ArrayList<>();
        Dokument dokument = null;
        String upit = "SELECT dtID, Naziv, Kartice FROM DokTip where dtID in ('30510','30520', '30600', '30219', '30602', '30110', '30210', '30820') ORDER BY dtID";
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, null);
        db.beginTransaction();
        while (cursor.moveToNext()) {
            String naziv;
            // A Naziv containing "II" is shown under a fixed display name instead of its stored
            // one.
            if (cursor.getString(1).contains("II")) {
                naziv = "Radni nalog progr.";
            } else {
                naziv = cursor.getString(1);
            }
            // dtID 30820 is marked true regardless of its stored Kartice value. The other rows map
            // Kartice 1 to true and 0 to false.
            if(cursor.getString(0).equals("30820")){
                dokument = new Dokument(cursor.getString(0), naziv, true);
            } else {
                int kartica = cursor.getInt(2);
                if (kartica == 1) {
                    dokument = new Dokument(cursor.getString(0), naziv, true);
                } else if (kartica == 0) {
                    dokument = new Dokument(cursor.getString(0), naziv, false);
                }
            }
            dokumenti.add(dokument);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return dokumenti;
    }
    /**
     * Builds the status choices: a fixed "Izaberi" entry with ID 0 first, then the RegSif rows for
     * the given dtID plus the shared rows with an empty VID.
     */
    public static List<Status> getStatusiOff(DBHelper helper, String dtID) {
        List<Status> statusi = new ArrayList<>();
        Status prviStatus = new Status(0,"Izaberi","#FFFFFF");
        statusi.add(prviStatus);
        // Rows whose VID is empty are shared and returned for every dtID. The CAST makes ID sort
        // numerically, for example 2 before 10, where text order would put "10" first.
        String upit = "SELECT ID, Naziv, vID3 FROM RegSif WHERE dtID = '10414' AND VID IN (?, '') ORDER BY CAST(ID as Integer)";
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, new String[]{dtID});
        db.beginTransaction();
        while (cursor.moveToNext()) {
            // vID3 is stored as hex digits without "#", so "ff0000" becomes the color string
            // "#FF0000".
            String statusColor = "#" + cursor.getString(2).toUpperCase();
            Status status = new Status(cursor.getInt(0), cursor.getString(1), statusColor);
            statusi.add(status);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return statusi;
    }
    /**
     * Reads EcINI Avans/Rabat as a number. It returns 0.0 when the key is missing.
     */
    public static double getAvansniRabatOff(DBHelper helper) {
        double rabat = 0.0;
        String upit = "SELECT Vrijednost FROM EcINI WHERE Modul = 'Avans' AND Kljuc = 'Rabat' limit 1";

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, null);
        db.beginTransaction();
        if(cursor.moveToNext()) {
            rabat = cursor.getDouble(0);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return rabat;
    }
    /**
     * Lists the lines of document vid with their vRegistar details for warehouse mID, plus the Pro
     * Kol, Rezervisano and Slobodno columns. The WHERE on vRegistar.mID drops lines whose ProID
     * has no vRegistar row in that warehouse.
     */
    public static List<Artikl> getArtikliOff(DBHelper helper, long vid, int mID) {
        List<Artikl> artikli = new ArrayList<>();

        String upit = "SELECT UI_detalj.vID, UI_detalj.AutoID, UI_detalj.RedBR, UI_detalj.Naziv, UI_detalj.ProID, vRegistar.JM, UI_detalj.Kol, UI_detalj.Cena, UI_detalj.VPCSRab, UI_detalj.VPCSRabPor, " +
                "UI_detalj.Rabat, UI_detalj.PrenosRabat, UI_detalj.AvansniRabat, UI_detalj.Iznos, UI_detalj.PDVIznos, " +
                "UI_detalj.Tarifa, UI_detalj.DRab, vRegistar.SezMinimum, Pro.Kol as KolicinaLager, Pro.Rezervisano, Pro.Slobodno, vRegistar.KomPoPak FROM UI_detalj " +
                "LEFT JOIN vRegistar ON UI_detalj.ProID = vRegistar.ProID LEFT JOIN Pro ON UI_Detalj.ProID = Pro.ProID AND vRegistar.mID = Pro.mID " +
                "WHERE UI_detalj.vID = " + vid + " AND vRegistar.mID = " + mID;

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, null);
        db.beginTransaction();
        while (cursor.moveToNext()) {
            Artikl artikl = new Artikl();
            artikl.setVid(cursor.getLong(0));
            artikl.setAutoId(cursor.getLong(1));
            artikl.setRedniBroj(cursor.getShort(2));
            artikl.setNaziv(cursor.getString(3));
            artikl.setProID(cursor.getString(4));
            artikl.setJedMjere(cursor.getString(5));
            // UI_detalj's columns map onto differently named model fields: Cena goes to Vpc, Rabat
            // to UkupniRabat, PrenosRabat to DodatniRabat, AvansniRabat to AkcijskiRabat and
            // Tarifa to Pdv.
            artikl.setKolicina(cursor.getDouble(6));
            artikl.setVpc(cursor.getDouble(7));
            artikl.setVpcSaRab(cursor.getDouble(8));
            artikl.setVpcRabPor(cursor.getDouble(9));
            artikl.setUkupniRabat(cursor.getDouble(10));
            artikl.setDodatniRabat(cursor.getDouble(11));
            artikl.setAkcijskiRabat(cursor.getDouble(12));
            artikl.setIznos(cursor.getDouble(13));
            artikl.setPdvIznos(cursor.getDouble(14));
            artikl.setPdv(cursor.getDouble(15));
            artikl.setdRab(cursor.getString(16));
            artikl.setLimitKomerc(cursor.getDouble(17));
            artikl.setKolicinaLager(cursor.getDouble(18));
            artikl.setRezervisano(cursor.getDouble(19));
            artikl.setSlobodno(cursor.getDouble(20));
            artikl.setKomPak(cursor.getInt(21));

            artikli.add(artikl);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return artikli;
    }
    /**
     * Lighter read of the lines of document vid, with no vRegistar or Pro join. Lines with no UI
     * header are excluded by the WHERE on UI.vID.
     */
    public static List<Artikl> getArtikliOff(DBHelper helper, long vid) {
        List<Artikl> artikli = new ArrayList<>();

        // columns: 0 AutoID, 1 vID, 2 RedBr, 3 Naziv, 4 ProID, 5 Kol, 6 Cena
        String upit = "SELECT UI_detalj.AutoID, UI_detalj.vID, UI_detalj.RedBr, UI_detalj.Naziv, UI_detalj.ProID," +
                "UI_detalj.Kol, UI_detalj.Cena FROM UI_detalj LEFT JOIN UI ON UI.vID=UI_detalj.vID WHERE UI.vID="
                + vid ;

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery(upit, null);
        db.beginTransaction();

        while (cursor.moveToNext()) {
            Artikl artikl = new Artikl();
            artikl.setVid(cursor.getLong(1));
            artikl.setAutoId(cursor.getLong(0));
            artikl.setRedniBroj(cursor.getShort(2));
            artikl.setNaziv(cursor.getString(3));
            artikl.setProID(cursor.getString(4));
            artikl.setKolicina(cursor.getDouble(5));
            artikli.add(artikl);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();
        return artikli;
    }

    /**
     * Splits one warehouse's UI documents of one dtID within a date range into three lists, keyed
     * 1, 2 and 3 in the returned map. Which documents a user sees depends on VidiSveDokumente, the
     * Komercijalist ID or the driver ID. Java checks on RAS bit 0, Proknjizen and Rezervacija then
     * refine each SQL result.
     */
    public static Map<Integer, ArrayList<UlazIzlaz>> getUlazIzlazOff(DBHelper dbHelper, int idKomercijalist, int vozacId, int mag, String vrstaDokumenta, Date datumUnosaOd, Date datumUnosaDo) {
        System.out.println("Komercijalista OFF: " + idKomercijalist);
        long datumOdMilli = new Date(datumUnosaOd.getTime()).getTime();
        // One day in milliseconds is added so the whole end day falls inside BETWEEN. A Do value
        // of 0 gives an upper bound of 86400000.
        long datumDoMilli = new Date(datumUnosaDo.getTime() + 24 * 60 * 60 * 1000).getTime();
        Map<Integer, ArrayList<UlazIzlaz>> lokalniDokumenti = new HashMap<Integer, ArrayList<UlazIzlaz>>();
        ArrayList<UlazIzlaz> proknjizeni = new ArrayList<>();
        ArrayList<UlazIzlaz> neproknjizeni = new ArrayList<>();
        ArrayList<UlazIzlaz> arhiva = new ArrayList<>();
        // proknjizen, neproknjizen and arhiva each come in three scopes. ALL reads every row,
        // Komercijalist matches that column, and Vozac matches either Vozac or Izdao.
        String proknjizenALL = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";
        String proknjizenKomercijalist = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE Komercijalist = " + idKomercijalist + " AND mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";
        String proknjizenVozac = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE (Vozac = " + vozacId + " OR Izdao = " + vozacId + ") AND mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";

        String neproknjizenALL = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac,VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND (RAS & 1 <> 1 OR Proknjizen = 2) AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";
        String neproknjizenKomercijalist = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac,VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE Komercijalist = " + idKomercijalist + " AND mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND (RAS & 1 <> 1 OR Proknjizen = 2) AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";
        String neproknjizenVozac = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen " +
                "FROM UI WHERE (Vozac = " + vozacId + " OR Izdao = " + vozacId + ") AND mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND (RAS & 1 <> 1 OR Proknjizen = 2) AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";

        String arhivaALL = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI " +
                "WHERE mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND (RAS & 1 = 1 OR Proknjizen = 1) AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";
        // The Komercijalist and Vozac archive scopes keep only documents whose vID appears as
        // vIDStorno of a row whose dtID ends in 210 or 211. The ALL archive has no such condition.
        String arhivaKomercijalist = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI WHERE vID IN " +
                "(SELECT DISTINCT vIDStorno FROM UI WHERE substr(dtid, -3) = '210' OR substr(dtid, -3) = '211') AND Komercijalist = " + idKomercijalist + " AND mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";
        String arhivaVozac = "SELECT vID,RAS,mID,PrefBrSuf,Datum,dtID,Valuta,DatumValute,PlacanjeNaziv,IFNULL(Napomena,'') Napomena,IFNULL(ParDokBroj, '') ParDokBroj,ParID,Predznak,Rezervacija,Partner,Iznos,IFNULL(StanjeID,0)StanjeID, Vozac, VozacNaziv, IzdaoNaziv, Proknjizen FROM UI WHERE vID IN " +
                "(SELECT DISTINCT vIDStorno FROM UI WHERE substr(dtid, -3) = '210' OR substr(dtid, -3) = '211') AND (Vozac = " + vozacId + " OR Izdao = " + vozacId + ") AND mID = " + mag + " AND dtID = '" + vrstaDokumenta + "' AND Datum BETWEEN " + datumOdMilli + " AND " + datumDoMilli + " ORDER BY Datum";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One non-exclusive transaction covers all three reads, so they see the same database
        // state.
        db.beginTransactionNonExclusive();
        // Scope choice, reused for all three lists: VidiSveDokumente 1 reads ALL, otherwise a
        // Komercijalist ID of 0 or less reads the driver scope, otherwise the Komercijalist scope.
        Cursor cursor;
        //====Proknjizeni dokumenti====
        if (idKomercijalist <= 0 && User.getVidiSveDokumente() != 1)
            cursor = db.rawQuery(proknjizenVozac, null);
        else if (User.getVidiSveDokumente() == 1) {
            System.out.println("****** VIDI SVE DOKUMENTE PROKNJIZEN OFF ******");
            cursor = db.rawQuery(proknjizenALL, null);
        } else {
            System.out.println("******NE VIDI SVE DOKUMENTE PROKNJIZEN OFF ******");
            cursor = db.rawQuery(proknjizenKomercijalist, null);
        }
        while (cursor.moveToNext()) {
            UlazIzlaz ui = new UlazIzlaz();
            ui.setvID(cursor.getLong(0));
            ui.setRas(cursor.getInt(1));
            ui.setmID(cursor.getShort(2));
            ui.setBroj(cursor.getString(3));
            ui.setDatum(new Date(cursor.getLong(4)));
            ui.setDtID(cursor.getString(5));
            ui.setValuta(cursor.getShort(6));
            ui.setDatumValuta(new Date(cursor.getLong(7)));
            ui.setPlacanje(cursor.getString(8));
            ui.setNapomena(cursor.getString(9));
            ui.setZahtjev(cursor.getString(10));
            ui.setParID(cursor.getInt(11));
            ui.setPredznak(cursor.getShort(12));
            ui.setRezervacija(cursor.getShort(13));
            ui.setPartner(cursor.getString(14));
            ui.setIznos(cursor.getDouble(15));
            // IFNULL maps a NULL StanjeID to "0", so the parse below only sees stored text or "0".
            // An empty string is mapped to status 0.
            String statusID = cursor.getString(16);
            ui.setVozac(cursor.getInt(17));
            ui.setServiser(cursor.getString(18));
            ui.setIzdao(cursor.getString(19));
            ui.setProknjizen(cursor.getShort(20));
            if (statusID.equals("")) {
                ui.setStatusID(0);
            } else {
                ui.setStatusID(Integer.parseInt(statusID));
            }
            // The three listed dtIDs skip the Rezervacija check. Other types need Rezervacija 1,
            // unless the user sees all documents.
            if (vrstaDokumenta.equals("30600") || vrstaDokumenta.equals("30602") || vrstaDokumenta.equals("40600")) {
                // Posted list: with RAS bit 0 clear the row needs Proknjizen 1, and with it set
                // the row only needs Proknjizen other than 2. RAS 1 with Proknjizen 2 is left for
                // the unposted list.
                if ((ui.getRas() & 1) != 1) {
                    if (ui.getProknjizen() == 1)
                        proknjizeni.add(ui);
                } else {
                    if (ui.getProknjizen() != 2)
                        proknjizeni.add(ui);
                }
            } else {
                if (ui.getRezervacija() == 1 || User.getVidiSveDokumente() == 1){
                    if ((ui.getRas() & 1) != 1) {
                        if (ui.getProknjizen() == 1)
                            proknjizeni.add(ui);
                    } else {
                        if (ui.getProknjizen() != 2)
                            proknjizeni.add(ui);
                    }
                }
            }
        }
        // The cursor variable is reused, so each cursor is closed before the next query replaces
        // it.
        cursor.close();

        //====Neproknjizeni dokumenti====
        if (idKomercijalist <= 0 && User.getVidiSveDokumente() != 1)
            cursor = db.rawQuery(neproknjizenVozac, null);
        else if (User.getVidiSveDokumente() == 1) {
            System.out.println("****** VIDI SVE DOKUMENTE NEPROKNJIZEN OFF ******");
            cursor = db.rawQuery(neproknjizenALL, null);
        } else {
            System.out.println("******NE VIDI SVE DOKUMENTE NEPROKNJIZEN OFF ******");
            cursor = db.rawQuery(neproknjizenKomercijalist, null);
        }
        System.out.println("cursor neproknjizen size: " + cursor.getCount());
        while (cursor.moveToNext()) {
                UlazIzlaz ui = new UlazIzlaz();
                ui.setvID(cursor.getLong(0));
                ui.setRas(cursor.getInt(1));
                ui.setmID(cursor.getShort(2));
                ui.setBroj(cursor.getString(3));
                ui.setDatum(new Date(cursor.getLong(4)));
                ui.setDtID(cursor.getString(5));
                ui.setValuta(cursor.getShort(6));
                ui.setDatumValuta(new Date(cursor.getLong(7)));
                ui.setPlacanje(cursor.getString(8));
                ui.setNapomena(cursor.getString(9));
                ui.setZahtjev(cursor.getString(10));
                ui.setParID(cursor.getInt(11));
                ui.setPredznak(cursor.getShort(12));
                ui.setRezervacija(cursor.getShort(13));
                ui.setPartner(cursor.getString(14));
                ui.setIznos(cursor.getDouble(15));
                String statusID = cursor.getString(16);
                ui.setVozac(cursor.getInt(17));
                ui.setServiser(cursor.getString(18));
                ui.setIzdao(cursor.getString(19));
                ui.setProknjizen(cursor.getShort(20));
                if (statusID.equals("")) {
                    ui.setStatusID(0);
                } else {
                    ui.setStatusID(Integer.parseInt(statusID));
                }

                if (vrstaDokumenta.equals("30600") || vrstaDokumenta.equals("30602") || vrstaDokumenta.equals("40600")) {
                    // Mirror of the posted test: RAS 1 with Proknjizen 2, or RAS 264 with
                    // Proknjizen 0, lands here. Proknjizen 1 on a row with bit 0 clear keeps it
                    // out.
                    if ((ui.getRas() & 1) == 1) {
                        if (ui.getProknjizen() == 2)
                            neproknjizeni.add(ui);
                    } else {
                        if (ui.getProknjizen() != 1)
                            neproknjizeni.add(ui);
                    }
                } else {
                    if (ui.getRezervacija() == 1 || User.getVidiSveDokumente() == 1){
                        if ((ui.getRas() & 1) == 1) {
                            if (ui.getProknjizen() == 2)
                                neproknjizeni.add(ui);
                        } else {
                            if (ui.getProknjizen() != 1)
                                neproknjizeni.add(ui);
                        }
                    }
                }
            System.out.println("lokalno knjizenje neproknjizeni: " + ui.getProknjizen() + " dokument broj: " + ui.getBroj());
        }
        cursor.close();
        //====Arhiva====
        if (idKomercijalist <= 0 && User.getVidiSveDokumente() != 1)
            cursor = db.rawQuery(arhivaVozac, null);
        else if (User.getVidiSveDokumente() == 1) {
            System.out.println("****** VIDI SVE DOKUMENTE ARHIVA OFF ******");
            cursor = db.rawQuery(arhivaALL, null);
        } else {
            System.out.println("******NE VIDI SVE DOKUMENTE ARHIVA OFF ******");
            cursor = db.rawQuery(arhivaKomercijalist, null);
        }

        while (cursor.moveToNext()) {
            UlazIzlaz ui = new UlazIzlaz();
            ui.setvID(cursor.getLong(0));
            ui.setRas(cursor.getInt(1));
            ui.setmID(cursor.getShort(2));
            ui.setBroj(cursor.getString(3));
            ui.setDatum(new Date(cursor.getLong(4)));
            ui.setDtID(cursor.getString(5));
            ui.setValuta(cursor.getShort(6));
            ui.setDatumValuta(new Date(cursor.getLong(7)));
            ui.setPlacanje(cursor.getString(8));
            ui.setNapomena(cursor.getString(9));
            ui.setZahtjev(cursor.getString(10));
            ui.setParID(cursor.getInt(11));
            ui.setPredznak(cursor.getShort(12));
            ui.setRezervacija(cursor.getShort(13));
            ui.setPartner(cursor.getString(14));
            ui.setIznos(cursor.getDouble(15));
            String statusID = cursor.getString(16);
            ui.setVozac(cursor.getInt(17));
            ui.setServiser(cursor.getString(18));
            ui.setIzdao(cursor.getString(19));
            ui.setProknjizen(cursor.getShort(20));
            if (statusID.equals("")) {
                ui.setStatusID(0);
            } else {
                ui.setStatusID(Integer.parseInt(statusID));
            }
                // The archive applies the posted rule without any dtID or Rezervacija condition.
                if ((ui.getRas() & 1) != 1) {
                    if (ui.getProknjizen() == 1)
                        arhiva.add(ui);
                } else {
                    if (ui.getProknjizen() != 2)
                        arhiva.add(ui);
                }
            System.out.println("lokalno knjizenje arhiva: " + ui.getProknjizen() + " dokument broj: " + ui.getBroj());
        }
        // Keys 1, 2 and 3 are how callers tell the lists apart. All three keys are present even
        // when a list is empty.
        lokalniDokumenti.put(1, proknjizeni);
        lokalniDokumenti.put(2, neproknjizeni);
        lokalniDokumenti.put(3, arhiva);
        db.setTransactionSuccessful();
        db.endTransaction();
        cursor.close();
        db.close();

        return lokalniDokumenti;
    }

    /**
     * Returns the partner's JIB, "" when no partner has parId, or null when the row holds NULL.
     */
    public static String getJibOff(DBHelper dbHelper, int parId) {
        String sqlStatement = "SELECT JIB FROM Partner WHERE ParID = " + parId;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sqlStatement, null);
        String jib = "";
        db.beginTransaction();
        try {
            if (cursor.moveToNext()) {
                jib = cursor.getString(0);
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
     * Sets Proknjizen to 1 on the UI row. For a row with RAS bit 0 clear this moves it from the
     * unposted to the posted list in getUlazIzlazOff.
     */
    public static void proknjiziDokumentOff(DBHelper dbHelper, long vID) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues newProknjizenFlag = new ContentValues();

        database.beginTransaction();
        try {
            newProknjizenFlag.put("Proknjizen", 1); //1 za da prikaze kao proknjizen
            database.update("UI", newProknjizenFlag, "vID=" + vID, null);
            database.setTransactionSuccessful();
        } catch (SQLiteException e){
            System.out.println("-------PROKNJIZAVANJE OFFLINE ERROR------ ");
            e.printStackTrace();
        }
        finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Returns the quantity of the document's first UI_detalj line to its Pro row, then deletes
     * every line of the document. Pro Kol 10 and Slobodno 4 with a line Kol of 3 become 13 and 7.
     */
    public static void deleteStavkeOff(DBHelper dbHelper, long vID) {

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String proID = null, sqlQuery, sql;
        int mID = 0;
        double slobodnoUI_d = 0;
        double slobodnoPro = 0;
        double kolicinaIzUI = 0;
        double kolicinaIzPro = 0;
        double ukupnaKolicina = 0;
        double ukupnoSlobodno = 0;

        sqlQuery = "SELECT ProID, Kol, Slobodno FROM UI_detalj WHERE vID=" + vID;
        sql = "SELECT mID FROM UI WHERE vID=" + vID;

        database.beginTransaction();
        Cursor cursor = database.rawQuery(sqlQuery, null);
        // Only the first line is read. A document with several lines has only that line's ProID
        // and Kol returned to Pro.
        if (cursor.moveToNext()) {
            proID = cursor.getString(0);
            kolicinaIzUI = cursor.getDouble(1);
            slobodnoUI_d = cursor.getDouble(2);
        }
        cursor.close();
        Cursor cursorMID = database.rawQuery(sql, null);
        if (cursorMID.moveToNext()) {
            mID = cursorMID.getInt(0);
        }
        cursorMID.close();

        // mID comes from the UI header, because UI_detalj rows do not store it.
        sql = "SELECT Kol, Slobodno FROM Pro WHERE ProID=? AND mID=" + mID;
        Cursor proCursor = database.rawQuery(sql, new String[]{String.valueOf(proID)});
        if (proCursor.moveToNext()) {
            kolicinaIzPro = proCursor.getDouble(0);
            slobodnoPro = proCursor.getDouble(1);
        }
        proCursor.close();
        ukupnaKolicina = kolicinaIzPro + kolicinaIzUI;
        // Slobodno grows by the line's Kol, not by its stored Slobodno, which is only printed.
        ukupnoSlobodno = slobodnoPro + kolicinaIzUI;
        ContentValues values = new ContentValues();
        values.put("Kol", ukupnaKolicina);
        values.put("Slobodno", ukupnoSlobodno);
        System.out.println("proID=" + proID + " mID=" + mID + " kolicinaIzUI=" + kolicinaIzUI + " kolIzPro: " + kolicinaIzPro + " ukupnaKol: " + ukupnaKolicina);
        System.out.println("slobonoIzUI_d: " + slobodnoUI_d + " izPro: " + slobodnoPro);
        database.update("Pro", values, " ProID=? AND mID=" + mID, new String[]{String.valueOf(proID)});
        database.delete("UI_detalj", "vID=" + vID, null);
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

    /**
     * Deletes only the UI header row. UI_detalj lines for the vID stay, and the database is left
     * open.
     */
    public static void deleteDocument(DBHelper dbHelper, long vID) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.delete("UI", "vID=" + vID, null);
    }

    /**
     * Lists every RadnikMain row as a User with only RadnikId and Naziv set.
     */
    public static List<User> getRadniciOff(DBHelper database) {
        List<User> serviseriList = new ArrayList<>();
        User serviser;
        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT RadnikID, Naziv AS Radnik FROM RadnikMain", null);

        db.beginTransaction();
        try{
            while (cursor.moveToNext()) {
                serviser = new User();
                serviser.setRadnikId(cursor.getInt(0));
                serviser.setNaziv(cursor.getString(1));
                serviseriList.add(serviser);
            }
        db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            cursor.close();
            db.close();
        }
        return serviseriList;
    }

    /**
     * Sets the UI row's Vozac and, when RadnikMain has that ID, its VozacNaziv. With no match,
     * VozacNaziv keeps its old value.
     */
    public static void insertServiserOff(DBHelper databaseHelper, int radnikID, long vID) {
        SQLiteDatabase myDatabase = databaseHelper.getWritableDatabase();
        ContentValues newData = new ContentValues();

        System.out.println("RadnikID: " + radnikID + " vID: " + vID);
        myDatabase.beginTransaction();

        newData.put("Vozac", radnikID);
        Cursor cursor = myDatabase.rawQuery("SELECT Naziv FROM RadnikMain where RadnikID=" + radnikID, null);
        if (cursor.moveToNext()) {
            newData.put("VozacNaziv", cursor.getString(0));
        }
        cursor.close();

        myDatabase.update("UI", newData, "vID=" + vID, null);
        myDatabase.setTransactionSuccessful();
        myDatabase.endTransaction();
        myDatabase.close();
    }

    /**
     * Sets Proknjizen to 2. A row with RAS bit 0 set then moves to the unposted list in
     * getUlazIzlazOff, and a row with bit 0 clear stays there.
     */
    public static void rasknjiziDokumentOff(DBHelper dbHelper, long vID) {
        SQLiteDatabase myDatabase = dbHelper.getWritableDatabase();
        ContentValues newProknjizenFlag = new ContentValues();

        myDatabase.beginTransaction();

        try {
            newProknjizenFlag.put("Proknjizen", 2);
            myDatabase.update("UI", newProknjizenFlag, "vID=" + vID, null);
            myDatabase.setTransactionSuccessful();
        } finally {
            myDatabase.endTransaction();
            myDatabase.close();
        }
    }


    /**
     * Reads Slobodno, Rezervisano and the view's SezMinimum and KomPoPak for one Pro row. It
     * returns null when the pair has no Pro row.
     */
    public static Artikl getKolSlobOff(DBHelper objDBH, int mID, String ProID){
        System.out.println("getKolSlobOff");

        // IFNULL gives KomPoPak 0 when there is no vRegistar match, so getInt never reads a NULL
        // here.
        String query = "Select Pro.Slobodno, vRegistar.SezMinimum, Pro.Rezervisano, IFNULL(vRegistar.KomPoPak,0)" +
                " from Pro left join vRegistar on Pro.ProID = vRegistar.ProID and Pro.mID = vRegistar.mID " +
                "where Pro.ProID = ? and Pro.mID = " + mID;
        SQLiteDatabase db = objDBH.getWritableDatabase();
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(ProID)});
        db.beginTransaction();
        Artikl slob = null;
        if (c.moveToNext()) {
            slob = new Artikl();
            slob.setSlobodno(c.getDouble(0));
            slob.setLimitKomerc(c.getDouble(1));
            slob.setRezervisano(c.getDouble(2));
            slob.setKomPak(c.getInt(3));
            System.out.println("komPoPak" + slob.getKomPoPak());
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        c.close();
        db.close();
        return slob;
    }

    /**
     * Returns Pro.Kol for the pair, or -1 when no Pro row exists, so callers can tell a missing
     * row from zero stock.
     */
    public static double getStvarnaKolOff(DBHelper objDBH, String ProID, int mID){
        SQLiteDatabase db = objDBH.getWritableDatabase();
        Cursor c = db.rawQuery("select Kol from Pro where ProID = ? and mID = " + mID, new String[]{String.valueOf(ProID)});
        db.beginTransaction();
        double vratiStvarnuKol = -1;
        try {
            if (c.moveToNext()) {
                vratiStvarnuKol = c.getDouble(0);
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            c.close();
            db.close();
        }
        return vratiStvarnuKol;
    }

    /**
     * One entry per warehouse that has a Pro row for ProID. The WHERE on Pro turns the left join
     * into a match on both sides.
     */
    public static ArrayList<ArtiklMagacin> getArtMagOff(DBHelper objDBH, String ProID){
        ArrayList<ArtiklMagacin> artMag = new ArrayList<>();
        SQLiteDatabase db = objDBH.getWritableDatabase();
        Cursor c = db.rawQuery("Select Pro.ProID, Pro.Cena, Pro.CSaPor, Pro.Kol, Pro.Rezervisano, Pro.Slobodno, Pro.Narudzba, Pro.Porudzba, Pro.Reklamirano, Pro.Revers, Pro.Servis, Magacin.Naziv, Magacin.mID from Magacin left join Pro on Magacin.mID = Pro.mID where Pro.ProID = ?;", new String[]{String.valueOf(ProID)});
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

                Magacin mag = new Magacin();
                mag.setNaziv(c.getString(11));
                mag.setmId(c.getInt(12));

                ArtiklMagacin artMagItem = new ArtiklMagacin();
                artMagItem.setArtikl(artikl);
                artMagItem.setMagacin(mag);

                artMag.add(artMagItem);
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            c.close();
            db.close();
        }
        return artMag;
    }

    /**
     * Lists every Rezerv row for ProID, with Datum converted from milliseconds back to Date.
     */
    public static ArrayList<Rezervacija> getRezervacijeOff(DBHelper objDBH, String ProID){
        ArrayList<Rezervacija> rezervacije = new ArrayList<>();
        SQLiteDatabase db = objDBH.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT Dok, BrDok, Datum, Naziv, Cena, Rabat, VPCSRab, Kol, Mag, Napomena " +
                                  "FROM Rezerv " +
                                  "WHERE ProID = ?;", new String[]{String.valueOf(ProID)});
        db.beginTransaction();
        try {
            while (c.moveToNext()) {
                Rezervacija rezervacija = new Rezervacija();
                rezervacija.setNazivDok(c.getString(0));
                rezervacija.setBroj(c.getString(1));
                rezervacija.setDatum(new Date(c.getLong(2)));
                rezervacija.setPartner(c.getString(3));
                rezervacija.setCena(c.getDouble(4));
                rezervacija.setRabat(c.getDouble(5));
                rezervacija.setCenaSaRab(c.getDouble(6));
                rezervacija.setKolicina(c.getDouble(7));
                rezervacija.setMagacin(c.getString(8));
                rezervacija.setNapomena(c.getString(9));

                rezervacije.add(rezervacija);
            }
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            c.close();
            db.close();
        }
        return rezervacije;
    }

    //artikl je stavka koja se mijenja u UI_detalj, vID je dokument u UI tabeli
    public static void editStavkaOff(DBHelper objDBH, Artikl artikl, int vID, int mID){
        SQLiteDatabase db = objDBH.getWritableDatabase();
        ContentValues v = new ContentValues();
        //Koja kolicina je u UI_detalj i koju ce to kolicinu updejtovati sa stavljanjem nove?
        String queryKol = "select Kol, Slobodno, VPCSRabPor from UI_Detalj where AutoID = " + artikl.getAutoId();
        //Koju slobodnu kolicinu je imao prvobitno u Pro tabeli i koja mu je akutalno u stanju mora biti?
        String queryStanje = "select Slobodno, Kol from Pro where Pro.ProID = ? and Pro.mID = " + artikl.getmId();
        // The cursor on the line's old values is opened before the transaction starts, but it is
        // read and closed inside it.
        Cursor c = db.rawQuery(queryKol, null);
        db.beginTransaction();
        double slobQueryKol = 0;
        try {
            if(c.moveToNext()){
                c.getDouble(0);
                slobQueryKol = c.getDouble(1);
                c.getDouble(2);
            }

            c.close();
            v.put("Kol", artikl.getKolicina());
            v.put("VPCSRab", artikl.getVpcSaRab());
            v.put("VPCSRabPor", artikl.getVpcRabPor());
            // Iznos is VPCSRabPor times the new Kol. VPCSRabPor 12.1 and Kol 2 give 24.2.
            v.put("Iznos", artikl.getVpcRabPor() * artikl.getKolicina());
            // PDVIznos is the gap between the two unit prices times Kol: (12.1 - 10) * 2 = 4.2.
            v.put("PDVIznos", artikl.getVpcRabPor() * artikl.getKolicina() - artikl.getVpcSaRab() * artikl.getKolicina());
            // The new line Slobodno is the line's old Slobodno minus the new Kol. An old value of
            // 5 and a Kol of 2 give 3.
            v.put("Slobodno", slobQueryKol - artikl.getKolicina());
            v.put("Rabat", artikl.getUkupniRabat());
            v.put("PrenosRabat", artikl.getDodatniRabat());
            v.put("AvansniRabat", artikl.getAkcijskiRabat());
            db.update("UI_detalj", v, "AutoID=" + artikl.getAutoId(), null);

            //azuriranje iznosa u UI tabeli
            ContentValues v2 = new ContentValues();
            // The header total is recomputed from every line, after the update above, so the
            // edited line counts with its new values. With no lines, SUM is NULL and getDouble
            // yields 0.
            Cursor cursorIznos = db.rawQuery("SELECT SUM(VPCSRabPor * Kol) FROM UI_detalj WHERE vID = ?", new String[]{String.valueOf(vID)});
            cursorIznos.moveToFirst();
            v2.put("Iznos", cursorIznos.getDouble(0));
            cursorIznos.close();
            db.update("UI", v2, "vID=" + vID, null);

            //provjera stanja iz Pro tabele
            db.rawQuery(queryStanje, new String[]{String.valueOf(artikl.getProID())});
            db.setTransactionSuccessful();

        }
        finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Removes one line and reverses its effects. The header Iznos drops by VPCSRabPor times Kol,
     * and the line's Kol returns to both Pro Kol and Slobodno. Iznos 100 with 12.1 * 2 removed
     * becomes 75.8.
     */
    public static void deleteStavkaOff(DBHelper objDBH, Artikl artikl, int vID, int mID){
        SQLiteDatabase db = objDBH.getWritableDatabase();
        String vIDQuery = "Select Iznos FROM UI WHERE vID = " + vID + ";";

        db.beginTransaction();

        // The line is deleted first, but the subtraction below uses the values in artikl, not
        // values read back from the deleted row.
        db.delete("UI_detalj", "AutoID=" + artikl.getAutoId(), null);

        Cursor c = db.rawQuery(vIDQuery, null);
        double oldUIWIznos = 0;
        if (c.moveToNext()) {
            oldUIWIznos = c.getDouble(0);
        }
        c.close();
        System.out.println("Stari iznos iz DBHelpera: " + oldUIWIznos);

        ContentValues v = new ContentValues();
        v.put("Iznos", oldUIWIznos - artikl.getVpcRabPor() * artikl.getKolicina());

        // A stored Iznos of 0 is left unchanged, so a header with no recorded total is not pushed
        // below zero.
        if (oldUIWIznos != 0){
            db.update("UI", v, "vID=" + vID, null);
        }

        System.out.println("ProID: " + artikl.getProID() + " mID: " + mID  + " vID: " + vID);
        Cursor c1 = db.rawQuery("SELECT Kol, Slobodno FROM Pro WHERE ProID=? AND mID=" + mID, new String[]{artikl.getProID()});

        double oldPROKol = 0;
        double oldPROSlob = 0;

        if(c1.moveToNext()){
            oldPROKol = c1.getDouble(0);
            oldPROSlob = c1.getDouble(1);
        }
        c1.close();

        ContentValues v1 = new ContentValues();
        // Pro Kol 10 and Slobodno 4 with a line Kol of 3 become 13 and 7. With no Pro row, the
        // update changes nothing.
        v1.put("Kol", oldPROKol + artikl.getKolicina());
        v1.put("Slobodno", oldPROSlob + artikl.getKolicina());

        System.out.println("Stara kolicina prilikom brisanja: " + oldPROKol + " artikl.kolicina(): " + artikl.getKolicina());
        db.update("Pro", v1, "ProID=? AND mID=" + mID, new String[]{artikl.getProID()});

        Cursor c2 = db.rawQuery("SELECT Kol, Slobodno FROM Pro WHERE ProID=? AND mID=" + mID, new String[]{artikl.getProID()});

        if(c2.moveToNext()){
            c2.getDouble(0);
        }
        c2.close();

        db.setTransactionSuccessful();
        db.endTransaction();

        db.close();
    }

    /**
     * Adds kolicina to both Kol and Slobodno of the Pro row for artikl's ProID in warehouse mId.
     * Kol 10 plus 2.5 gives 12.5.
     */
    public static void vratiKolicineNaStanje(DBHelper objDBH, Artikl artikl, double kolicina, int vId, int mId){
        SQLiteDatabase db = objDBH.getWritableDatabase();

        System.out.println("ProID: " + artikl.getProID() + " mID: " + artikl.getmId());
        Cursor c1 = db.rawQuery("SELECT Kol, Slobodno FROM Pro WHERE ProID=? AND mID=" + mId, new String[]{artikl.getProID()});
        db.beginTransaction();

        double oldPROKol = 0;
        double oldPROSlob = 0;

        if(c1.moveToNext()){
            oldPROKol = c1.getDouble(0);
            oldPROSlob = c1.getDouble(1);
        }
        c1.close();

        ContentValues v1 = new ContentValues();
        v1.put("Kol", oldPROKol + kolicina);
        v1.put("Slobodno", oldPROSlob + kolicina);

        db.update("Pro", v1, "ProID=? AND mID=" + mId, new String[]{artikl.getProID()});

        db.setTransactionSuccessful();
        db.endTransaction();

        db.close();
    }

    /**
     * Writes ParDokBroj on the UI row with the given vID. A vID with no row updates nothing.
     */
    public static void insertZahtjevOff(DBHelper objDBH, String parDokBroj, long vIDValue){
        SQLiteDatabase db = objDBH.getWritableDatabase();
        ContentValues v = new ContentValues();
        String vIDBUpdate = "UI";
        String vIDBWhereClause = "vID=" + vIDValue;

        db.beginTransaction();
        try {
            v.put("ParDokBroj", parDokBroj);

            db.update(vIDBUpdate, v, vIDBWhereClause, null);
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * status == 1 sets bit 8 of the document's RAS field; any other value clears it. For example, 0
     * with status 1 gives 256, and 256 with status 0 gives 0.
     */
    public static void rezervisiDokOff(DBHelper objDBH, short status, long vIDValue){
        //getRas zatvara bazu, pa se RAS cita prije otvaranja baze za update
        int brojRas = getRas(objDBH, vIDValue);
        // When the vID has no UI row, getRas returns -1, and setting or clearing bit 8 of -1
        // leaves -1. The update then matches no row anyway.
        SQLiteDatabase db = objDBH.getWritableDatabase();
        ContentValues v = new ContentValues();
        String vIDBUpdate = "UI";
        String vIDBWhereClause = "vID=" + vIDValue;
        // Bit position 8 is the 256 bit. RAS 8 with status 1 becomes 264, and 264 with status 0
        // becomes 8.
        int vratiRas = ecBitSet(brojRas, 8, status);

        db.beginTransaction();
        try {
            v.put("RAS", vratiRas);
            db.update(vIDBUpdate, v, vIDBWhereClause, null);
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Reads UI.RAS for one vID, or -1 when no row exists. It closes the database it opened before
     * returning.
     */
    private static int getRas(DBHelper objDBH, long vIDValue){
        SQLiteDatabase db = objDBH.getWritableDatabase();
        String rezervisiQuery = "Select RAS FROM UI WHERE vID = " + vIDValue + ";";
        int vratiRas = -1;
        Cursor c1 = db.rawQuery(rezervisiQuery, null);
        db.beginTransaction();
        try {
            if (c1.moveToNext()) {
                vratiRas = c1.getInt(0);
            }
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
            c1.close();
            db.close();
        }
        return vratiRas;
    }

    /**
     * bit is a bit position, not a mask. 2 to the power bit gives the single bit, so position 8
     * gives 256.
     */
    private static int ecBitSet(int bitValue, int bit, short koji){
        // Valid positions are 0 to 30. Math.pow returns a double, and casting 2^31 or more to int
        // saturates at Integer.MAX_VALUE instead of giving a single bit.
        return koji == 1 ? bitValue | (int)Math.pow(2, bit) : bitValue & ~((int)Math.pow(2, bit));
    }

    /**
     * Returns 1 when the bit at position bit is set, otherwise 0. For example, with a value of 5,
     * positions 0 and 2 give 1.
     */
    private static int ecBitTest(int bitValue, int bit){
        // Same valid range as ecBitSet, positions 0 to 30. getRabatOff and setRabatBits only test
        // positions 0 to 2.
        return (bitValue & (int)Math.pow(2, bit)) != 0 ? 1 : 0;
    }

    /**
     * Replaces the UI row's Napomena with the given text. insertUI writes a fixed value there when
     * the row is created.
     */
    public static void addNapomenaOff(DBHelper objDBH, String napomena, long vIDValue){
        SQLiteDatabase db = objDBH.getWritableDatabase();
        ContentValues v = new ContentValues();
        String vIDBUpdate = "UI";
        String vIDBWhereClause = "vID=" + vIDValue;

        db.beginTransaction();
        try {
            v.put("Napomena", napomena);
            db.update(vIDBUpdate, v, vIDBWhereClause, null);
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Resolves a partner to the ID used for rabat lookups: Parent when it is non-zero, otherwise
     * ParID itself. ParID 7 with Parent 3 gives "3", and Parent 0 or NULL gives "7". A missing
     * partner gives "-1".
     */
    private static String getParID(SQLiteDatabase db, String parID){
        int parIDMatByDef = -1;
        Cursor c = db.rawQuery("select case when ifnull(Parent, 0) = 0 then ParID else ifnull(Parent, ParID) end as Maticna from Partner where ParID = " + parID + " limit 1;", null);
        // Runs on the caller's open database. When the caller already holds a transaction, this
        // one nests inside it, and the caller keeps ownership of the connection.
        db.beginTransaction();
        try {
            while (c.moveToNext()) {
                parIDMatByDef = c.getInt(0);
                System.out.println("GET ParID: " + parIDMatByDef);
            }
            db.setTransactionSuccessful();
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        finally {
            db.endTransaction();
            c.close();
        }
        return parIDMatByDef + "";
    }

    /**
     * Reads one rabat column from the first Rabati row matching ParID, Vrsta and VrstaID, with
     * NULL turned into 0. No matching row also gives 0. kojiRabat is pasted in as a column name
     * and is only called with "Rabat1" or "Marza1".
     */
    private static double getRezultat(SQLiteDatabase db, String parID, String vrsta, String vrstaID, String kojiRabat){
        double rabat = 0;
        Cursor c = db.rawQuery("SELECT coalesce("+ kojiRabat + ",0)" +
                               " FROM Rabati" +
                               " WHERE ParID = ? AND Vrsta = ? AND VrstaID = ? " +
                               " LIMIT 1", new String[]{String.valueOf(parID), String.valueOf(vrsta), String.valueOf(vrstaID)});
        db.beginTransaction();

        try {
            while (c.moveToNext()) {
                rabat = c.getDouble(0);
                System.out.println("GET REZULTAT: " + rabat);
            }
            db.setTransactionSuccessful();
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        finally {
            db.endTransaction();
            c.close();
        }

        return rabat;
    }

    /**
     * Builds the partner's group key for Rabati as "G" plus GrupaID, for example "G12". A missing
     * partner gives "", and a NULL GrupaID gives "Gnull".
     */
    private static String getGrupaID(SQLiteDatabase db, String parID){
        String grupaID = "";
        Cursor c = db.rawQuery("SELECT GrupaID " +
                               "FROM Partner " +
                               "WHERE ParID = ?", new String[]{String.valueOf(parID)});
        db.beginTransaction();
        try {
            if (c.moveToNext()) {
                grupaID = "G" + c.getString(0);
                System.out.println("GRUPA ID: " + grupaID);
            }
            db.setTransactionSuccessful();
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        finally {
            db.endTransaction();
            c.close();
        }
        return grupaID;
    }

    /**
     * Reads ecBit2 and BazaSys for a warehouse from ecMagacin. It returns null when the mID has no
     * row.
     */
    private static Magacin getTempMagacin(SQLiteDatabase db, int mID){
        Magacin mag = null;
        String query = "SELECT ecBit2, BazaSys " +
                       "FROM ecMagacin " +
                       "WHERE mID = " + mID;
        Cursor c = db.rawQuery(query, null);
        db.beginTransaction();
        try {
            if (c.moveToNext()){
                mag = new Magacin();
                mag.setEcBit2(c.getInt(0));
                mag.setBazaSys(c.getString(1));
                System.out.println("MAGACIN: " + mag.getEcBit2() + " " + mag.getBazaSys());
            }
            db.setTransactionSuccessful();
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        finally {
            db.endTransaction();
            c.close();
        }

        return mag;
    }

    /**
     * Returns Reg.Proizvodjac for the article, which getRabatOff uses as the VrstaID of "B" rabat
     * rows. It returns 0 when the article is missing.
     */
    private static int getBrand(SQLiteDatabase db, String proID){
        int brandID = 0;
        Cursor c = db.rawQuery("select Proizvodjac from Reg where ProID = ?", new String[]{proID});
        db.beginTransaction();
        try {
            if (c.moveToNext()){
                 brandID = c.getInt(0);
                 System.out.println("BRAND: " +  brandID);
            }
            db.setTransactionSuccessful();
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        finally {
            c.close();
            db.endTransaction();
        }
        return brandID;
    }

    private static Artikl getGrupe(SQLiteDatabase db, String proID){
        Artikl grupe = null;
        // The three levels are cast to integers, so text that SQLite cannot read as a number
        // becomes 0. With no Reg row, the method returns null.
        String query = "select cast(Grupa as int) AS Grupa, cast(Podgrupa as int) AS Podgrupa, cast(PodPodgrupa as int) AS PodPodgrupa " +
                "from Reg where ProID = ?;";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(proID)});
        db.beginTransaction();
        try {
            if (c.moveToNext()){
                grupe = new Artikl();
                grupe.setGrupa("" + c.getInt(0));
                grupe.setPodgrupa("" + c.getInt(1));
                grupe.setPodPodgrupa("" + c.getInt(2));
                System.out.println("GRUPE: " + grupe.getGrupa() + " " + grupe.getPodgrupa() + " " + grupe.getPodPodgrupa());
            }
            db.setTransactionSuccessful();
        }catch (SQLiteException ex){
            ex.printStackTrace();
        }
        finally {
            db.endTransaction();
            c.close();
        }
        return grupe;
    }

    /**
     * Finds a rabat for one partner, warehouse and article by trying rule kinds in order. The
     * article itself ("A") comes first, then brand ("B") and group ("G") rules, whose order
     * depends on bits 0 to 2 of the warehouse's ecBit2. Positive results are rabats, and negative
     * ones come from Marza1 through getRabatPojedinacno.
     */
    public static double getRabatOff(SQLiteDatabase db, int mID, String parID, String proID){
        double rabat = 0;

        // The partner's group key is computed once and passed down, so each getRabatPojedinacno
        // call can fall back from the partner row to the group row.
        String grupaID = getGrupaID(db, parID);
        rabat = getRabatPojedinacno(db, parID, grupaID, "A", proID);
        // Only when no article-specific value is found does the search move on to brand and group
        // rules.
        if(rabat == 0){
            // getEcBit2 is read without a null check, so the warehouse must have an ecMagacin row
            // when the article lookup finds nothing.
            Magacin mag = getTempMagacin(db, mID);
            int ecBit2 = mag.getEcBit2();
            mag.getBazaSys();

            String brand = "" + getBrand(db, proID);

            // The brand value is computed up front. Each bit branch below decides whether it wins
            // over the group levels or serves only as their fallback.
            double brandRabat = getRabatPojedinacno(db, parID, grupaID, "B", brand);

            // The group levels are read as text from Reg and parsed here. getGrupe stored them as
            // integers, so parseInt receives digit strings whenever Reg has the article.
            Artikl grupe = getGrupe(db, proID);
            int grupa = Integer.parseInt(grupe.getGrupa());
            int podgrupa = Integer.parseInt(grupe.getPodgrupa());
            int podPodgrupa = Integer.parseInt(grupe.getPodPodgrupa());

            // With a brand value present, bit 0 alone tries PodPodgrupa then Podgrupa before
            // falling back to the brand. Other bit mixes take the brand first, and the checks that
            // follow can override that choice.
            if(brandRabat != 0){
                System.out.println("BRAND RABAT !=0: " + brandRabat);
                if(ecBitTest(ecBit2, 0) == 1 && ecBitTest(ecBit2, 1) != 1 && ecBitTest(ecBit2, 2) != 1){
                    rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + podPodgrupa);
                    if(rabat == 0){
                        rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + podgrupa);
                        if(rabat == 0){
                            //rabat nije nadjen ni po grupi ni po podgrupi, ostaje rabat nadjen po brandu
                            rabat = brandRabat;
                        }
                    }
                } else {
                    rabat = brandRabat;
                }
                // Bits 0 and 1 set with bit 2 clear re-run the search at the PodPodgrupa level
                // only. When that finds nothing, the brand value stands.
                if (ecBitTest(ecBit2, 0) == 1 && ecBitTest(ecBit2, 1) == 1 && ecBitTest(ecBit2, 2) != 1){
                    rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + podPodgrupa);
                        if (rabat == 0){
                            rabat = brandRabat;
                        }
                    }
                // All three bits set always end with the brand value, replacing any group result
                // from the checks above.
                if(ecBitTest(ecBit2, 0) == 1 && ecBitTest(ecBit2, 1) == 1 && ecBitTest(ecBit2, 2) == 1){
                    rabat = brandRabat;
                }
                // No bits set walks all three group levels, from the deepest up, and uses the
                // brand value only when none of them has a rule.
                if(ecBitTest(ecBit2, 0) != 1 && ecBitTest(ecBit2, 1) != 1 && ecBitTest(ecBit2, 2) != 1){
                    rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + podPodgrupa);
                    if (rabat == 0){
                        rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + podgrupa);
                        if (rabat == 0){
                            rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + grupa);
                        }
                    }
                    if(rabat == 0){
                        rabat = brandRabat;
                    }
                }
            }else {
                // Without a brand value, the levels are tried from PodPodgrupa up to Grupa, and
                // the first non-zero result wins.
                rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + podPodgrupa);
                if (rabat == 0){
                    rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + podgrupa);
                    if (rabat == 0){
                        rabat = getRabatPojedinacno(db, parID, grupaID, "G", "" + grupa);
                    }
                }
            }
        }
        // 0.0001 is treated the same as no rabat. Any other value, including a negative marza
        // result, is returned as found.
        if(rabat == 0 || rabat == 0.0001){
            rabat = 0;
        }
        return rabat;
    }

    /**
     * Looks up Rabat1 for the partner (resolved to its parent), then for its group key. A positive
     * value is returned as a rabat. Otherwise Marza1 is tried in the same order and returned
     * negated, so Marza1 0.15 gives -0.15, and no value at all gives 0.
     */
    private static double getRabatPojedinacno(SQLiteDatabase db, String parID, String grupaID, String vrsta, String vrstaID){
        double rabat = 0;
        // Parent resolution happens on every call, so the partner's own ID is never queried when
        // it has a non-zero Parent.
        String parIDDef = getParID(db, parID);

        rabat = getRezultat(db, parIDDef, vrsta, vrstaID, "Rabat1");
        if (rabat == 0){
            rabat = getRezultat(db, grupaID, vrsta, vrstaID, "Rabat1");
        }
        // A negative Rabat1 is not returned as a rabat. It falls through to the Marza1 search.
        if (rabat > 0){
            return rabat;
        }else {
            rabat = getRezultat(db, parIDDef, vrsta, vrstaID, "Marza1");
            if(rabat == 0){
                rabat = getRezultat(db, grupaID, vrsta, vrstaID, "Marza1");
            }
            // Negating marks the result as a marza. vratiRabat uses the sign to decide whether to
            // flip it back and keep it.
            rabat = rabat * -1;
            if(rabat < 0){
                return  rabat;
            }
            return 0;
        }
    }

	/**
	 * Returns Partner.ecBit shifted right by 32, the upper half of the 64-bit value. ecBit
	 * 21474836480, which is 5 times 2^32, gives 5, with bits 0 and 2 set. A missing partner gives
	 * 0.
	 */
	private static int  getEcBit(SQLiteDatabase db, int parID) {
		int ecBit = 0;
		Cursor cursor = db.rawQuery("SELECT ecBit >> 32 FROM Partner WHERE parID = " + parID, null);
		db.beginTransaction();
		try {
			if(cursor.moveToNext()){
				ecBit = cursor.getInt(0);
				System.out.println("ECBIT TEST OFFLINE: " + ecBit);
			}
			db.setTransactionSuccessful();
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			db.endTransaction();
			cursor.close();
		}
		return ecBit;
	}

	private static void setRabatBits(SQLiteDatabase db, int partnerId) {
		// bits 33, 32 and 34 of ecBit are bits 1, 0 and 2 of the value getEcBit returns
		int ecBit = getEcBit(db, partnerId);
		// Stores the three flags in the static fields, where vratiRabat reads them right after
		// this call.
		nudiProdajnu = ecBitTest(ecBit, 1);
		nudiRabat = ecBitTest(ecBit, 0);
		nudiRabatnuGrupu = ecBitTest(ecBit, 2);
	}

	/**
	 * Counts UI_detalj lines for the article on the partner's documents in warehouse mId that have
	 * RAS bit 0 set, DokBit 32 set and Predznak -1. The query has no GROUP BY, so it returns one
	 * aggregate row, and LIMIT 10 does not cap the count.
	 */
	private static int getCount(SQLiteDatabase db, String proID, int mId, int parId) {
		int count = 0;
		String query = "select UI_Detalj.ProID, count(UI_Detalj.ProID) as Count, UI_Detalj.Rabat from UI_Detalj "
				+ " left join UI on UI_Detalj.vID = UI.vID where UI.RAS & 1 = 1 and  UI.DokBit & 32 = 32 and UI.Predznak = -1 and UI_Detalj.ProID = ?"
				+ "  and UI.ParID = " +  parId + " and UI.mID = " + mId + " order by UI.Knjizenje desc limit 10";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(proID)});
		db.beginTransaction();
		try {
			// The count is in column 1. Column 0 and the Rabat column come from an arbitrary
			// matching row and are not used.
			if(cursor.moveToNext()){
				count = cursor.getInt(1);
			}
			db.setTransactionSuccessful();
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			db.endTransaction();
			cursor.close();
		}
		System.out.println("**************Count: " + count);
		return count;
	}

	/**
	 * Returns the Rabat of the most recently booked matching line, ordered by Knjizenje. The
	 * conditions are the same as getCount's, and no match gives 0.
	 */
	private static double getLastRabat(SQLiteDatabase db, String proID, int mId, int parId) {
		double rabat = 0;
		String query = "SELECT UI_Detalj.ProID, UI_Detalj.Rabat FROM UI_Detalj  LEFT JOIN UI ON UI_Detalj.vID = UI.vID WHERE UI.RAS & 1 = 1 AND  UI.DokBit & 32 = 32 AND UI.Predznak = -1 AND UI_Detalj.ProID = ?"
				+ "  AND UI.ParID = " + parId + " AND UI.mID = " + mId + " ORDER BY UI.Knjizenje DESC LIMIT 1";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(proID)});
		db.beginTransaction();
		try {
			if(cursor.moveToNext()){
				rabat = cursor.getDouble(1);

			}
			db.setTransactionSuccessful();
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			db.endTransaction();
			cursor.close();
		}
		return rabat;
	}
	
	/**
	 * Computes the rabat for one partner and article on the caller's open database. A group-rule
	 * value is used when the partner's bit 2 is set, and it is then replaced by the last rabat on
	 * a matching earlier document when bit 0 is set and such a document exists. A negative result
	 * is kept only when it came from a marza.
	 */
	public static double vratiRabat(SQLiteDatabase db, int parId, int mIdOdKog, String proID) {
		// Reset first, so a partner with no ecBit row does not inherit the previous partner's
		// flags.
		nudiProdajnu = 0;
		nudiRabat = 0;
		nudiRabatnuGrupu = 0;

		setRabatBits(db, parId);

		double rabat = 0;
		double rabatOff = 0;
		double pozitivan = 0;

		// Without bit 2, rule lookups are skipped entirely, and only the document history can
		// supply a rabat.
		if (nudiRabatnuGrupu != 0) {
			rabatOff = getRabatOff(db, mIdOdKog, parId + "", proID);
			if(rabatOff > 0) {
				rabat = rabatOff;
			}
			// A marza result comes back negative and is flipped: -0.15 becomes 0.15, and pozitivan
			// records that it came from a marza.
			if(rabatOff < 0) {
				pozitivan++;
				rabat = rabatOff*(-1);
			}
		}

		// The history check runs even when bit 0 is clear. Only the decision below uses that flag.
		int count = getCount(db, proID, mIdOdKog, parId);

		// The history value replaces any rule value. A rule result of 0.15 and a last rabat of
		// 0.10 yield 0.10.
		if ((count > 0) && (nudiRabat != 0)){
			rabat = getLastRabat(db, proID, mIdOdKog, parId);
			System.out.println("GET LAST RABAT: " + rabat);
		}

		// Only a negative history value can reach this test, because a negative rule value has
		// already been flipped, and such a value is reset to 0 unless a marza was used earlier.
		if(  rabat < 0 && pozitivan == 0) {
			rabat = 0;
		}

		return rabat;
	}
	
	/**
	 * Builds an Artikl for one article and warehouse from vRegistar and Pro, including the rabat
	 * from vratiRabat. DodatniRabat and AkcijskiRabat start at 0, and the method returns null when
	 * vRegistar has no such row.
	 */
	public static Artikl getArtiklOff(DBHelper dbHelper, int mId, String ProID, int parId) {
		Artikl artikl = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The left join to Pro leaves Kol, Rezervisano and Slobodno NULL when there is no Pro row,
		// and getDouble then reads them as 0.
		String query = "select vRegistar.ProID, Pro.Kol, vRegistar.Cena, vRegistar.CSaPor, vRegistar.Tarifa, Pro.Rezervisano, Pro.Slobodno, vRegistar.SezMinimum, vRegistar.KomPoPak "
				+ "from vRegistar "
				+ "left join Pro on vRegistar.ProID = Pro.ProID and vRegistar.mID = Pro.mID "
				+ "where vRegistar.ProID = ? and vRegistar.mID = " + mId;

		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(ProID)});
		db.beginTransaction();;
		try {
			if(cursor.moveToNext()){
				artikl = new Artikl();
				artikl.setProID(cursor.getString(0));
				artikl.setKolicina(cursor.getDouble(1));
				artikl.setCena(cursor.getDouble(2));
				artikl.setCenaSaPor(cursor.getDouble(3));
				artikl.setPdv(cursor.getDouble(4));
				// vratiRabat runs on the same open database, so its helper transactions nest
				// inside this method's transaction.
				double rabat = vratiRabat(db, parId, mId, ProID);
				System.out.println("VRATI RABAT " + rabat);
				artikl.setUkupniRabat(rabat);
				artikl.setDodatniRabat(0);
				artikl.setAkcijskiRabat(0);
				artikl.setRezervisano(cursor.getDouble(5));
				artikl.setSlobodno(cursor.getDouble(6));
				artikl.setLimitKomerc(cursor.getDouble(7));
				artikl.setKomPak(cursor.getInt(8));
			}
			if (artikl != null) {
				System.out.println("Slobodno iz getArtikliOFF: slobodno" + artikl.getSlobodno() + ", kolicina: " + artikl.getKolicina() + ", rabat: " + artikl.getRabat());
			}
			db.setTransactionSuccessful();
		} catch(SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {

			db.endTransaction();
			cursor.close();
			db.close();
		}
		return artikl;
	}
	
	/**
	 * Adds one line to document viD and applies it. The header Iznos grows by CSaPor times (1 -
	 * rabat) times Kol, and Pro Kol and Slobodno shrink by Kol. It returns the new AutoID, or -1
	 * when the insert fails.
	 */
	public static long insertNovaStavkaOff(DBHelper dbHelper, int viD, Artikl artikl) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		String query = "SELECT Slobodno, Kol FROM Pro WHERE ProID=?  AND mID=" + artikl.getmId();
		String queryUI = "SELECT Iznos FROM UI WHERE vID=" + viD;
		long autoIncrement = -1;

		double ukupanIznos = 0;
		double slobodno = 0;
		double kolicina = 0;
		db.beginTransaction();

		try {
			// AutoID is left out, so SQLite assigns the next value and insert returns it.
			contentValues.put("vID", viD);
			contentValues.put("RedBr", artikl.getRedniBroj());
			contentValues.put("ProID", artikl.getProID());
			contentValues.put("Kol", artikl.getKolicina());
			contentValues.put("Cena", artikl.getCena());
			contentValues.put("VPCSRab", artikl.getVpcSaRab());
			contentValues.put("VPCSRabPor", artikl.getVpcRabPor());
			contentValues.put("CSaPor", artikl.getCenaSaPor());
			contentValues.put("Rabat", artikl.getUkupniRabat());
			contentValues.put("Tarifa", artikl.getPdv());
			contentValues.put("Koef", artikl.getKoeficijent());
			contentValues.put("Realna", artikl.getRealna());
			contentValues.put("Fakturna", artikl.getFakturna());
			contentValues.put("Porez", artikl.getPdv());
			contentValues.put("Naziv", artikl.getNaziv());
			contentValues.put("PrenosRabat", artikl.getDodatniRabat());
			contentValues.put("AvansniRabat", artikl.getAkcijskiRabat());
			contentValues.put("Iznos", artikl.getIznos());
			contentValues.put("PDVIznos", artikl.getPdvIznos());
			contentValues.put("DRab", artikl.getdRab());
			// The line records Slobodno after this sale: artikl's Slobodno 10 and Kol 3 store 7.
			contentValues.put("Slobodno", artikl.getSlobodno() - artikl.getKolicina());
			contentValues.put("Rezervisano", artikl.getRezervisano());
			contentValues.put("RabatFak", artikl.getFakturniRabat());
			autoIncrement = db.insert("UI_detalj", null, contentValues);
			
			double cenaSaPorezom = artikl.getCenaSaPor();
			double rabat = artikl.getUkupniRabat();
			// Uses the tax-inclusive price, so CSaPor 20 and rabat 0.1 give a unit value of 18.
			double cenaSaPorSaRabatom = cenaSaPorezom * (1 - rabat);
			ContentValues contentValues1 = new ContentValues();
			Cursor cursor1 = db.rawQuery(queryUI, null);
			if(cursor1.moveToNext()) {
				ukupanIznos = cursor1.getDouble(0);
			}
			cursor1.close();
			// 18 times Kol 3 adds 54 to the stored Iznos. A header with no row leaves ukupanIznos
			// at 0 before the addition.
			ukupanIznos += cenaSaPorSaRabatom * artikl.getKolicina();
			contentValues1.put("Iznos", ukupanIznos);
			db.update("UI", contentValues1, "vID="+ viD, null);
			ContentValues contentValues2 = new ContentValues();
			Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(artikl.getProID())});
			if (cursor.moveToNext()) {
				slobodno = cursor.getDouble(0);
				kolicina = cursor.getDouble(1);
			}
			cursor.close();
			// Pro is read fresh inside the transaction, so Slobodno 10 and Kol 12 with a sale of 3
			// become 7 and 9.
			contentValues2.put("Slobodno", slobodno - artikl.getKolicina());
			contentValues2.put("Kol", kolicina - artikl.getKolicina());
			System.out.println("KOlicina iz insert-a: " + artikl.getKolicina() + " slobodno iz update-a:" + slobodno + " , kol = " +kolicina+ ", nova kolicina: " + (kolicina - artikl.getKolicina()) );
			System.out.println("proid = " + artikl.getProID() + " , mID = " + artikl.getmId() +" ukupanIznos: " + ukupanIznos);
			db.update("Pro", contentValues2, "ProID=? and mID=" + artikl.getmId(), new String[]{String.valueOf(artikl.getProID())});
			db.setTransactionSuccessful();
		}finally {
			db.endTransaction();
			db.close();
		}
		return autoIncrement;
	}
	
	/**
	 * Sets AvansniRabat on the line with the highest AutoID in document vID, which is the most
	 * recently inserted one. With no lines, MAX is NULL, getLong gives 0, and the update targets
	 * AutoID 0.
	 */
	public static void updateAvansRabatOff(DBHelper dbHelper, double akcRaba, long vID){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String query = "select max(AutoID) as AutoID from UI_Detalj where vID = " + vID;
		ContentValues cv = new ContentValues();
		Cursor cursor = db.rawQuery(query, null);

		db.beginTransaction();
		try{
			if(cursor.moveToNext()) {
				// The transaction is committed and reopened before the update, so the read and the
				// write are committed separately.
				long maxID = cursor.getLong(0);
				db.setTransactionSuccessful();
				db.endTransaction();
				db.beginTransaction();
				cv.put("AvansniRabat", akcRaba);

				db.update("UI_detalj", cv, "AutoID = " + maxID, null);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
			cursor.close();
			db.close();
		}
	}
	
	/**
	 * Stores the status ID on the UI row. getUlazIzlazOff parses StanjeID back into an integer.
	 */
	public static void insertStatusOff(DBHelper dbHelper, int statusID, long vID){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		db.beginTransaction();
		try{
			cv.put("StanjeID", statusID);	

			db.update("UI", cv, "vID = " + vID, null);
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
			db.close();
		}
	}
	
	/**
	 * Returns the next free vID within warehouse mId's band of one million: mId 3 uses 3000000 to
	 * 3999999. An empty band gives 3000001, and otherwise the highest vID in the band plus one.
	 */
	public static int getNextViDOff(DBHelper dbHelper, int mId) {
		int viD = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// IFNULL supplies the band start when no row falls in the range, and the + 1 then makes
		// the first value start + 1.
		String query = "SELECT IFNULL(MAX(vID), 1000000 * " + mId + ") + 1 as NextVID\tFROM UI WHERE vID BETWEEN 1000000 * " + mId
				+ " AND 1000000 * " + mId + " + 999999";
		Cursor cursor = db.rawQuery(query, null);

		db.beginTransaction();
		try {
			while (cursor.moveToNext()) {
				viD = cursor.getInt(0);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
			cursor.close();
		}
		return viD;
	}	
	
	public static int getNexBrojOff(DBHelper dbHelper, int nid, String dtid, int dragSto, int dragSta) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String query = "select grupa from DokTip where dtID = ?";
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(dtid)});

		db.beginTransaction();
		try {
			while(cursor.moveToNext()){
				cursor.getInt(0);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			cursor.close();
			db.close();
		}
		
		return 0;
	}
	
	/**
	 * Returns DokTip.ecBit for the dtID, or 0 when there is no row. The last row wins, though dtID
	 * is the key, so there is at most one.
	 */
	public static long getEcBitDokTip(DBHelper dbHelper, int dtid) {
		long ecBit = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String query = "select ecBit from DokTip where dtID="+dtid;

		Cursor cursor = db.rawQuery(query, null);

		db.beginTransaction();
		try {
			while(cursor.moveToNext()){
				ecBit = cursor.getLong(0);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			cursor.close();
			db.close();
		}
		
		return ecBit;
	}
	
	/**
	 * Lists RegSif rows of one dtID as Placanje choices, with the ID read as a short.
	 */
	public static List<Placanje> getPlacanjeOff(DBHelper dbHelper){
		List<Placanje> placanja = new ArrayList<Placanje>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String query = "SELECT ID, Naziv FROM RegSif WHERE dtID = 10406";
		Cursor cursor = db.rawQuery(query, null);

		db.beginTransaction();
		try{
			while(cursor.moveToNext()){
				Placanje placanje = new Placanje();
				placanje.setId(cursor.getShort(0));
				placanje.setNaziv(cursor.getString(1));
				placanja.add(placanje);
			}
			db.setTransactionSuccessful();
		} finally{
			db.endTransaction();
			cursor.close();
			db.close();
		}
		return placanja;
	}
	
	/**
	 * Counts the warehouse's active vRegistar rows. A warehouse whose Naziv or KratkiNaziv equals
	 * "repromaterijal" in any letter case requires Kol above 0. Others accept Kol above -1 with
	 * their own price condition. The database is left open.
	 */
	public static int getAllArticleSize(DBHelper dbHelper, Magacin magacin) {
		int articleNumber = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String query = "SELECT count(*) articleNumber FROM vRegistar R WHERE R.mID="+magacin.getmId() +  " AND Aktivan = 1 AND ";
		// toLowerCase makes "Repromaterijal" and "REPROMATERIJAL" match too. A null Naziv or
		// KratkiNaziv throws before the query runs.
		if (magacin.getNaziv().toLowerCase().equals("repromaterijal")
				|| magacin.getKratkiNaziv().toLowerCase().equals("repromaterijal")) {
			query += " R.Kol>0 AND (R.Cena>-1 OR R.Nabavna>0 OR TipArtikla=3)";
		} else {
			query += " R.Kol>-1 AND (R.Cena>0 OR R.Nabavna>-1 OR TipArtikla=4)";
		}

		Cursor cursor = db.rawQuery(query, null);
		db.beginTransaction();
		try {
			if (cursor.moveToNext()) {
				articleNumber = cursor.getInt(0);
			}
			db.setTransactionSuccessful();
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} finally {
			db.endTransaction();
			cursor.close();
		}

		return articleNumber;
	}
	
	/**
	 * Lists the warehouse's active vRegistar rows with Naziv cut to 50 characters and KomPoPak
	 * defaulting to 1 when NULL or 0. A "repromaterijal" warehouse adds stock and price filters
	 * and caps the result at 50 rows.
	 */
	public static ArrayList<Artikl> getArtikliByMidOFF(DBHelper dbHelper, Magacin magacin) {
		ArrayList<Artikl> artikli = new ArrayList<Artikl>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String query = "SELECT R.mID AS mID, R.ProID AS ProID, CASE WHEN length(R.Naziv)>50 THEN SUBSTR(R.Naziv,1,50) ELSE R.Naziv END AS Naziv, R.JM AS JM, R.Grupa AS Grupa, "
				+ "R.Podgrupa AS Podgrupa, R.PodPodgrupa AS PodPodgrupa, R.Find AS Find, R.Kol AS Kol, R.Realna AS Realna, R.Nabavna AS Nabavna,R.Cena AS Cena,R.CSaPor AS CSaPor, R.Tarifa AS Tarifa, "
				+ "R.SezMinimum, R.Proizvodjac AS Proizvodjac, CASE WHEN IFNULL(R.KomPoPak,0) > 0 THEN R.KomPoPak ELSE 1 END KomPoPak, R.TipArtikla AS TipArtikla, R.OJM, R.GramPoJM "
				+ "FROM vRegistar R WHERE R.mID="
				+ magacin.getmId() + " AND Aktivan = 1 AND ";

		if (magacin.getNaziv().toLowerCase().equals("repromaterijal")
				|| magacin.getKratkiNaziv().toLowerCase().equals("repromaterijal")) {
			query += " R.Kol>0 AND (R.Cena>-1 OR R.Nabavna>0 OR TipArtikla=3) limit 50";
			System.out.println("REPROMATERIJAL QUERY artikli");
		} else {
			// Other warehouses get no extra condition, so every active row of the warehouse is
			// returned.
			query += " 1 = 1";
			System.out.println("OSTALI ARTIKLi");
		}
		System.out.println(query);

		Cursor cursor = db.rawQuery(query, null);
		db.beginTransaction();
		while (cursor.moveToNext()) {
			Artikl artikl = new Artikl();
			artikl.setmId(cursor.getInt(0));
			artikl.setProID(cursor.getString(1));
			artikl.setNaziv(cursor.getString(2));
			artikl.setJedMjere(cursor.getString(3));
			artikl.setGrupa(cursor.getString(4));
			artikl.setPodgrupa(cursor.getString(5));
			artikl.setPodPodgrupa(cursor.getString(6));
			artikl.setFind(cursor.getString(7));
			artikl.setKolicinaLager(cursor.getDouble(8));
			artikl.setRealna(cursor.getDouble(9));
			// Column 10 is the view's Nabavna, stored through setFakturna. The view's own computed
			// Fakturna column is not selected here.
			artikl.setFakturna(cursor.getDouble(10));
			artikl.setCena(cursor.getDouble(11));
			artikl.setCenaSaPor(cursor.getDouble(12));
			artikl.setPdv(cursor.getDouble(13));
			artikl.setSezMin(cursor.getDouble(14));
			artikl.setProizvodjac(cursor.getInt(15));
			artikl.setKomPak(cursor.getInt(16));
			artikl.setTipArtikla(cursor.getInt(17));
			artikl.setOsnovnaJM(cursor.getString(18));
			artikl.setGramPoJM(cursor.getDouble(19));
			artikli.add(artikl);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		db.close();
		return artikli;
	}
	
	/**
	 * Like getArtikliByMidOFF, but an inner join with Pro keeps only articles that have a Pro row
	 * in the warehouse, and it also returns Slobodno and Rezervisano. Both warehouse kinds require
	 * Kol above 0.
	 */
	public static ArrayList<Artikl> getArtikliLagerByMidOFF(DBHelper dbHelper, Magacin magacin) {
		ArrayList<Artikl> artikli = new ArrayList<Artikl>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String query = "SELECT R.ProID AS ProID, R.mID AS mID, CASE WHEN length(R.Naziv)>50 THEN SUBSTR(R.Naziv,1,50) ELSE R.Naziv END AS Naziv, R.JM AS JM, R.Grupa AS Grupa, "
				+ "R.Podgrupa AS Podgrupa, R.PodPodgrupa AS PodPodgrupa, R.Find AS Find, R.Kol AS Kol, R.Realna AS Realna, R.Nabavna AS Nabavna,R.Cena AS Cena,R.CSaPor AS CSaPor, R.Tarifa AS Tarifa, "
				+ "R.SezMinimum, R.Proizvodjac AS Proizvodjac, CASE WHEN IFNULL(R.KomPoPak,0) > 0 THEN R.KomPoPak ELSE 1 END KomPoPak, R.TipArtikla AS TipArtikla, Pro.Slobodno AS Slobodno, Pro.Rezervisano AS Rezervisano "
				+ "FROM vRegistar R JOIN Pro on R.ProID = Pro.ProID and Pro.mID = R.mID and R.mID="
				+ magacin.getmId() + " AND Aktivan = 1 AND ";
		if (magacin.getNaziv().toLowerCase().equals("repromaterijal")
				|| magacin.getKratkiNaziv().toLowerCase().equals("repromaterijal")) {
			query += " R.Kol>0 AND (R.Cena>-1 OR R.Nabavna>0 OR TipArtikla=3)";
			System.out.println("REPROMATERIJAL QUERY artikli");
		} else {
			query += " R.Kol>0 AND (R.Cena>0 OR R.Nabavna>-1 OR TipArtikla=4)";
			System.out.println("OSTALI ARTIKLi");
		}
		System.out.println(query);

		Cursor cursor = db.rawQuery(query, null);
		db.beginTransaction();
		while (cursor.moveToNext()) {
			Artikl artikl = new Artikl();
			artikl.setmId(cursor.getInt(1));
			artikl.setProID(cursor.getString(0));
			artikl.setNaziv(cursor.getString(2));
			artikl.setJedMjere(cursor.getString(3));
			artikl.setGrupa(cursor.getString(4));
			artikl.setPodgrupa(cursor.getString(5));
			artikl.setPodPodgrupa(cursor.getString(6));
			artikl.setFind(cursor.getString(7));
			artikl.setKolicinaLager(cursor.getDouble(8));
			artikl.setRealna(cursor.getDouble(9));
			artikl.setFakturna(cursor.getDouble(10));
			artikl.setCena(cursor.getDouble(11));
			artikl.setCenaSaPor(cursor.getDouble(12));
			artikl.setPdv(cursor.getDouble(13));
			artikl.setSezMin(cursor.getDouble(14));
			artikl.setProizvodjac(cursor.getInt(15));
			artikl.setKomPak(cursor.getInt(16));
			artikl.setTipArtikla(cursor.getInt(17));
			artikl.setSlobodno(cursor.getDouble(18));
			artikl.setRezervisano(cursor.getDouble(19));			
			artikli.add(artikl);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		db.close();
		return artikli;
	}
	
	/**
	 * Returns the ProID of the first vRegistar row in the warehouse whose Find contains barCode,
	 * or "" when none does.
	 */
	public static String getProIDByBarCode(DBHelper dbHelper, String barCode, int magId){
		Log.d("DBHelper", "getProIDByBarCode - method called...");
		String proID = "";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		String query = "SELECT ProID from vRegistar WHERE mID = " + magId + " and Find like ?";
		// The barcode is bound, so quotes in it need no doubling. % and _ inside it still act as
		// LIKE wildcards.
		Cursor cursor = db.rawQuery(query, new String[]{"%" + barCode + "%"});
		db.beginTransaction();

		try{
			if(cursor.moveToNext()) {
				proID = cursor.getString(0);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
			cursor.close();
			db.close();
		}
		return proID;
	}

    /**
     * Returns the partner's maxValuta, or 0 when the partner is missing or the value is NULL.
     */
    public static int getPartnerMaxValuta(DBHelper dbHelper, int partnerId) {
        int result = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select maxValuta from Partner where ParID = " + partnerId, null);
        db.beginTransaction();
        try {
            if (c.moveToNext()) {
                result = c.getInt(0);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            c.close();
            db.close();
        }
        return result;
    }

    /**
     * Appends one UserDoc row per dtID in one transaction. Duplicates are kept, because UserDoc
     * has no key.
     */
    public static void insertUserDocs(DBHelper dbHelper, ArrayList<String> userDocs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One ContentValues is reused. Each put replaces the previous dtID before its insert.
        ContentValues cv = new ContentValues();
        db.beginTransaction();
        try {
            for (String id : userDocs) {
                cv.put("dtID", id);
                db.insert("UserDoc", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    /**
     * Empties UserDoc and leaves the database open, ready for insertUserDocs to refill it.
     */
    public static void deleteUserDocs(DBHelper dbHelper) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("UserDoc", null, null);
    }

    /**
     * Returns every dtID in UserDoc in table order, reading without a transaction.
     */
    public static ArrayList<String> getUSerDocs(DBHelper dbHelper) {
        ArrayList<String> result = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM UserDoc", null);
        while (c.moveToNext()) {
            result.add(c.getString(0));
        }
        c.close();
        db.close();
        return result;
    }

    // Downgrades are ignored instead of failing.
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
