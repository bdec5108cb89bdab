package ec.net.prokontik.offline.database;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private boolean fullSync;
    private int verzija;

    // Builds the local schema; verzija and fullSync decide which tables and views are created.
    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("USAO U ON CRETAE SA VERZIJOM: " + verzija);
        // A version above 1 builds either the full schema or only Grupa, depending on fullSync.
        // Version 1 or lower always builds the full schema plus Sinhro and UserDoc, which the
        // verzija > 1 branch never creates. Code that reads Sinhro or UserDoc must therefore allow
        // for those tables being missing when verzija > 1.
        if (verzija > 1) {
            // When fullSync is false, only Grupa is created. Any later query against Partner, Reg,
            // UI or vRegistar on such a database fails with "no such table".
            if (fullSync) {
                db.execSQL("create table Partner (ParID integer primary key, Naziv nvarchar(200), Adresa nvarchar(50), PostBr varchar(5), Valuta smallint, Komercijalist int, Telefon varchar(50), Grad nvarchar(50), Mail varchar(50), Web varchar(250), Parent integer, Drzava nvarchar(50), Mobilni varchar(50), Rabat numeric(18, 9), JIB varchar(20), GrupaID varchar(5), maxValuta int, minIznos numeric(18, 9), Kredit numeric(18, 9), ecBit bigint, GeoSirina real, GeoDuzina real);");

                // The primary key is the pair (ProID, mID), so each product can have one row per
                // warehouse. Inserting the same pair twice fails unless a conflict clause is used.
                db.execSQL("create table Registar (ProID nvarchar(50) , mID integer, Kol numeric(18, 9), Grupa nvarchar(50), Podgrupa nvarchar(50), PodPodgrupa nvarchar(50), Nabavna numeric(18, 9), Realna numeric(18, 9), Cena numeric(18, 9), CSaPor numeric(18, 9), Tarifa numeric(18, 9), JM varchar(5), Naziv nvarchar(2001), Find, SezMinimum numeric(18, 9), KomPoPak integer, Proizvodjac integer, TipArtikla integer, CONSTRAINT pk_Registar PRIMARY KEY (ProID, mID));");
                db.execSQL("create table Grupa (AutoID integer primary key, ParentID integer, Naziv nvarchar(50));");
                // LastEditDate and CreationDate are declared bigint but default to an empty
                // string, so rows inserted without them store '' instead of a number. The Find
                // column has no type, so SQLite stores whatever is written into it.
                db.execSQL("CREATE TABLE Reg (ProID nvarchar(50), Naziv nvarchar(2001), JM nvarchar(5), Sinonima nvarchar(50), KratkiOpis nvarchar(50), Grupa nvarchar(50), Podgrupa nvarchar(50), PodPodgrupa nvarchar(50), Proizvodjac integer, DobID integer, SifraDob nvarchar(50), TipArtikla integer, Opis nvarchar(500), SlikaPath nvarchar(250), Uslo numeric(18,9), Izaslo numeric(18,9), ecOsobine integer, Aktivan integer, KataloskiBroj nvarchar(50), Tarifa nvarchar(5), Carina numeric(18,9), Akciza numeric(18,9), Pakovanje nvarchar(50), Dimenzija nvarchar(50), Omjer numeric(9,3), Garancija nvarchar(50), GrupaAID integer, CenaDob numeric(9,5), BC nvarchar(500), AutoID integer, CenaFizicka numeric(18,9), CenaPravna numeric(18,9), CenaPravnaPos numeric(18,9), LastEditDate bigint DEFAULT '', CreationDate bigint DEFAULT '', Find, CONSTRAINT pk_Reg PRIMARY KEY (ProID));");
                db.execSQL("CREATE TABLE RegExtra (ProID nvarchar(50), ecBit integer, StraniNaziv nvarchar(255), ZemljaPorekla nvarchar(5), MjestoUSkl nvarchar(100), Sezona integer, Akcija integer, ExtraRab integer, Marka varchar(20), Reklamacija nvarchar(250), OEM1 nvarchar(100), OEM2 nvarchar(100), InvBr numeric(18,9), TarBr nvarchar(50), MPC numeric(18,9), GramPoJM numeric(18,9), Cm3 numeric(18,9), KomPoPak integer, PakPoPal integer, SezMinimum numeric(18,9), SezOptimum numeric(18,9), CarinskoNaziv nvarchar(255), BrandID integer, ProIDAmb nvarchar(50), mIDs nvarchar(100), OsnovnaJM varchar(5));");

                // The local vID is autoincrement and is never reused after a delete. serverVID is
                // a separate column.
                db.execSQL("create table UI (vID integer primary key autoincrement, RAS bigint, mID int, PrefBrSuf nvarchar(50), Datum bigint, dtID varchar(5), Valuta smallint, DatumValute bigint, PlacanjeNaziv nvarchar(250), Napomena ntext, ParDokBroj nvarchar(500), ParID int, Predznak smallint, Rezervacija bigint, Partner nvarchar(200), Iznos numeric(18, 9), StanjeID varchar(5), Vozac int, VozacNaziv nvarchar(100), IzdaoNaziv nvarchar(100), Komercijalist int, vIDStorno int, serverVID integer, Proknjizen integer, Knjizenje bigint, DokBit bigint, Izdao int, PlacanjeID short, Isporuka bigint);");
                // Pro is keyed by (ProID, mID) just like Registar. vRegistar joins on both of
                // these columns, so a row is matched to one warehouse only.
                db.execSQL("create table Pro (ProID nvarchar(50), mID integer, Kol numeric(18, 9), Cena numeric(18, 9), CSaPor numeric(18, 9), Fakturna numeric(18, 9), Rezervisano numeric(18, 9), Slobodno numeric(18, 9), Narudzba numeric(18, 9), Porudzba numeric(18, 9), Reklamirano numeric(18, 9), Revers numeric(18, 9), Servis numeric(18, 9), LastEditDate bigint, CreationDate bigint, Nabavna numeric(18,9), Realna numeric(18,9), Ulaz numeric(18,9), Izlaz numeric(18,9), Koef numeric(18,9), Minimum numeric(18,9), Optimum numeric(18,9), Maximum numeric(18,9), SezMin numeric(18,9), SezOpt numeric(18,9), CONSTRAINT pk_ProID PRIMARY KEY (ProID, mID));");


                db.execSQL("create table Firma (fID smallint primary key, Naziv nvarchar(50), Adresa nvarchar(50), PostBroj varchar(5), Telefon varchar(50), Grad nvarchar(250));");

                db.execSQL("create table Magacin (mID int primary key, Naziv nvarchar(50), KratkiNaziv nvarchar(50), Tip int, Godina smallint, Baza varchar(50), VrstaMag smallint);");


                db.execSQL("create table UI_detalj (AutoID integer primary key autoincrement, vID int, RedBr int, ProID nvarchar(50), Kol numeric(18, 9), Cena numeric(18, 9), VPCSRab numeric(18, 9), VPCSRabPor numeric(18, 9), CSaPor numeric(18, 9), Rabat numeric(18, 9), Tarifa varchar(5), Koef numeric(18, 9), Realna numeric(18, 9), Fakturna numeric(18, 9), Porez numeric(18, 9), Naziv nvarchar(2000), PrenosRabat numeric(18, 9), AvansniRabat numeric(18, 9), Iznos numeric(18, 9), PDVIznos numeric(18, 9), DRab numeric(18, 9), Slobodno numeric(18, 9), Rezervisano numeric(18, 9), RabatFak numeric(18, 9));");

                // Radnik has no primary key, so inserting the same worker again adds a duplicate
                // row instead of failing.
                db.execSQL("create table Radnik (MagID int, MagNaziv nvarchar(50), RadnikID int, ImePrezime nvarchar(100), userUI varchar(100), MagaciniVidiStanje nvarchar(100), KomParID int, Rezervacija bit, username varchar(50), email varchar(100), sendmailto varchar(1000), sendmailcc varchar(1000), sendmailbcc varchar(1000), hashlozinka nvarchar(200), UserGUID uniqueidentifier, ExtraecBit int, NeVidiKkolicine bit, NeVidiRezervacije bit, NeMijenjaOsnovni bit, NeMijenjaDodatni bit, NeMijenjaAvansni bit, NeDozvoliMinus bit, NeVidiRacunTotal bit, NeVidiSaldo bit, VidiSveDokumente bit,  Lozinka nvarchar(50)) ");

                db.execSQL("create table DokTip (dtID varchar(5) primary key, Naziv nvarchar(50), Kartice bit, ecBit bigint);");
                db.execSQL("create table RegSif (dtID varchar(5), ID varchar(5), Naziv nvarchar(250), Vrijednost numeric(18,9), vID3 varchar(5), vID varchar(5) , CONSTRAINT pk_RegSif PRIMARY KEY (dtID, ID));");
                db.execSQL("create table EcINI (Modul nvarchar(50), Kljuc nvarchar(50), Vrijednost nvarchar(50), Opis nvarchar(255) ,CONSTRAINT pk_EcINI PRIMARY KEY (Modul, Kljuc));");
                db.execSQL("create table RadnikMain (RadnikID integer primary key, JMBG varchar(13), Naziv nvarchar(100), ecBit int);");
                db.execSQL("create table Rezerv (ProID nvarchar(50), Dok nvarchar(50), BrDok varchar(25), Datum BIGINT, Naziv nvarchar(200), Cena numeric(18, 9), Rabat numeric(18, 9), VPCSRab numeric(18, 9), Kol numeric(18, 9), Mag nvarchar(50), Napomena ntext);");
                db.execSQL("create table Rabati (AutoID integer primary key autoincrement, TipPartnera int, ParID varchar(50), Vrsta varchar(5), VrstaID nvarchar(50), Rabat1 numeric(18, 9), Rabat2 numeric(18, 9), Rabat3 numeric(18, 9), Marza1 numeric(18, 9), Marza2 numeric(18, 9), Marza3 numeric(18, 9));");
                db.execSQL("create table ecMagacin (mID integer primary key, ecBit2 integer, BazaSys varchar(50));");
                // vRegistar returns one row per product in Reg for each warehouse in Magacin with
                // Tip below 2, because of the CROSS JOIN. The stock and price columns come from
                // Pro, which is matched on both ProID and mID, so a product with no Pro row in a
                // warehouse still appears there, with zeros from IFNULL and ImaUPro set to 'Nema'.
                db.execSQL("create view vRegistar AS SELECT M.mID*100000 + Reg.AutoID ID, M.mID,M.Naziv as Mag,Reg.ProID, Reg.Naziv, RTRIM(Reg.Naziv) + RTRIM(Reg.ProID) as NazivID,Reg.JM as SifraJM,SifJM.Naziv as JM,Reg.Sinonima,Reg.KratkiOpis,IFNULL(Reg.Grupa, '') as Grupa,IFNULL(Reg.PodGrupa, '') as PodGrupa,IFNULL(Reg.PodPodGrupa, '') as PodPodGrupa,Reg.Proizvodjac,Reg.DobID,Reg.SifraDob,Reg.TipArtikla,Reg.Opis,Reg.SlikaPath,Reg.Uslo,Reg.Izaslo,Reg.Pakovanje,Reg.Dimenzija,IFNULL(Pro.Kol,0) Kol,IFNULL(Pro.Nabavna,0) Nabavna,IFNULL(Pro.Realna,0) as Realna,IFNULL(Pro.Koef,0) Koef,IFNULL(Pro.Cena,0) Cena,IFNULL(Pro.CSaPor,0) CSaPor,IFNULL(Pro.Ulaz,0) Ulaz,IFNULL(Pro.Izlaz,0) Izlaz,IFNULL(Reg.Tarifa,0) as TarifBroj,IFNULL(Sifarnik.Vrijednost,0) AS Tarifa,Reg.Find, IFNULL(Reg.Carina,0) Carina,IFNULL(Reg.Akciza,0) Akciza,CASE when realna  > 0 THEN cena / realna - 1 ELSE 0 END as marza,CASE WHEN cena > 0 THEN cena / 1 - (realna / cena) ELSE 0 END as MaxRabat,case when reg.aktivan & 1 > 0 then 1 else 0 end as Aktivan,case when reg.aktivan & 2 > 0 then 1 else 0 end as Internet,case when reg.aktivan & 4 > 0 then 1 else 0 end as Vaga,case when reg.aktivan & 8 > 0 then 1 else 0 end as Marziran,case when reg.aktivan & 16 > 0 then 1 else 0 end as AutoObrUsluge,Reg.KataloskiBroj,Reg.ecOsobine,CASE WHEN IFNULL(Pro.ProID, '') = '' THEN 'Nema' ELSE 'Ima' END as ImaUPro,CASE WHEN Pro.Koef <> 0 THEN Pro.Nabavna / Pro.Koef ELSE Pro.Nabavna END as Fakturna,IFNULL(Reg.Omjer,1) Omjer ,IFNULL(Pro.CSaPor,0) * IFNULL(Reg.Omjer,1) as COmjer,IFNULL(Pro.Minimum, 0) as Minimum,IFNULL(Pro.Optimum, 0) as Optimum,IFNULL(Pro.Maximum, 0) as Maximum,GrupaAID, CenaDob, BC, IFNULL(MPC, 0) MPC,RE.ecBit, RE.StraniNaziv, RE.ZemljaPorekla, SifDr.Naziv ZemljaPoreklaNaziv, RE.MjestoUSkl,RE.Marka, RE.Reklamacija, IFNULL(RE.OEM1,'') OEM1, RE.OEM2, RE.mIDs,RE.InvBr, RE.TarBr, RE.GramPoJM, RE.Cm3, RE.KomPoPak, RE.PakPoPal, RE.ProIDAmb,RE.Akcija, '' AkcNaziv, '' AkcOpis, 0 AkcDatOd, 0 AkcDatDo,RE.Sezona, '' SezNaziv, '' SezOpis, 0 SezDatOd, 0 SezDatDo, PRO.SezMin AS SezMinimum,  PRO.SezOpt AS SezOptimum,RE.ExtraRab, '' RabNaziv, 0 Kol1, 0 Kol2, 0 Kol3, 0 Rab1, 0 Rab2, 0 Rab3,RE.CarinskoNaziv, '' BrendNaziv, IFNULL(Reg.CenaFizicka, 0) CenaFizicka, IFNULL(Reg.CenaPravna, 0) CenaPravna,IFNULL(Reg.CenaPravnaPos, 0) CenaPravnaPos, '0' Alkohol, G.Naziv GrupaNaziv, RE.OsnovnaJM, OJM.Naziv as OJM FROM Reg CROSS JOIN (SELECT mID,Naziv,Tip FROM [Magacin] WHERE Tip < 2) M LEFT JOIN Pro ON Pro.ProID = Reg.ProID AND M.mID = Pro.mID LEFT OUTER JOIN RegSif Sifarnik  ON Sifarnik.dtID = '10409' AND Sifarnik.ID = Reg.Tarifa LEFT OUTER JOIN RegSif SifJM  ON SifJM.dtID = '10428' AND SifJM.ID = Reg.JM LEFT OUTER JOIN RegExtra RE ON RE.ProID = Reg.ProID LEFT OUTER JOIN RegSif SifDr  ON SifDr.dtID = '10401' AND SifDr.ID = RE.[ZemljaPorekla] LEFT OUTER JOIN Grupa G ON Reg.Grupa = G.AutoID LEFT OUTER JOIN RegSif OJM  ON OJM.dtID = '10428' AND OJM.ID = RE.OsnovnaJM");

                db.execSQL("CREATE TABLE Akcija (AutoID integer primary key, Naziv nvarchar(50), Opis nvarchar(50), DatOd bigint, DatDo bigint)");
                db.execSQL("CREATE TABLE AkcijaDetalj ( AutoID integer primary key, vID integer, RBr integer, TipPartnera integer, ParID varchar(50), Vrsta varchar(5), VrstaID nvarchar(50), Rabat1 numeric(18,9), Kol integer)");


                System.out.println("FULL ON CREATE....");
            } else {
                // This is the only table created on a partial sync. It has the same definition as
                // Grupa in the full branch, so vRegistar's join to Grupa works the same in both
                // cases.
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
            // Only Sinhro and UserDoc use IF NOT EXISTS. Every other statement here fails if its
            // table or view already exists, so onCreate must only be called on an empty database.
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
            // This view is the same as the full-sync view; a change to either one has to be made
            // in both so the two schemas stay the same.
            db.execSQL("create view vRegistar AS SELECT M.mID*100000 + Reg.AutoID ID, M.mID,M.Naziv as Mag,Reg.ProID, Reg.Naziv, RTRIM(Reg.Naziv) + RTRIM(Reg.ProID) as NazivID,Reg.JM as SifraJM,SifJM.Naziv as JM,Reg.Sinonima,Reg.KratkiOpis,IFNULL(Reg.Grupa, '') as Grupa,IFNULL(Reg.PodGrupa, '') as PodGrupa,IFNULL(Reg.PodPodGrupa, '') as PodPodGrupa,Reg.Proizvodjac,Reg.DobID,Reg.SifraDob,Reg.TipArtikla,Reg.Opis,Reg.SlikaPath,Reg.Uslo,Reg.Izaslo,Reg.Pakovanje,Reg.Dimenzija,IFNULL(Pro.Kol,0) Kol,IFNULL(Pro.Nabavna,0) Nabavna,IFNULL(Pro.Realna,0) as Realna,IFNULL(Pro.Koef,0) Koef,IFNULL(Pro.Cena,0) Cena,IFNULL(Pro.CSaPor,0) CSaPor,IFNULL(Pro.Ulaz,0) Ulaz,IFNULL(Pro.Izlaz,0) Izlaz,IFNULL(Reg.Tarifa,0) as TarifBroj,IFNULL(Sifarnik.Vrijednost,0) AS Tarifa,Reg.Find, IFNULL(Reg.Carina,0) Carina,IFNULL(Reg.Akciza,0) Akciza,CASE when realna  > 0 THEN cena / realna - 1 ELSE 0 END as marza,CASE WHEN cena > 0 THEN cena / 1 - (realna / cena) ELSE 0 END as MaxRabat,case when reg.aktivan & 1 > 0 then 1 else 0 end as Aktivan,case when reg.aktivan & 2 > 0 then 1 else 0 end as Internet,case when reg.aktivan & 4 > 0 then 1 else 0 end as Vaga,case when reg.aktivan & 8 > 0 then 1 else 0 end as Marziran,case when reg.aktivan & 16 > 0 then 1 else 0 end as AutoObrUsluge,Reg.KataloskiBroj,Reg.ecOsobine,CASE WHEN IFNULL(Pro.ProID, '') = '' THEN 'Nema' ELSE 'Ima' END as ImaUPro,CASE WHEN Pro.Koef <> 0 THEN Pro.Nabavna / Pro.Koef ELSE Pro.Nabavna END as Fakturna,IFNULL(Reg.Omjer,1) Omjer ,IFNULL(Pro.CSaPor,0) * IFNULL(Reg.Omjer,1) as COmjer,IFNULL(Pro.Minimum, 0) as Minimum,IFNULL(Pro.Optimum, 0) as Optimum,IFNULL(Pro.Maximum, 0) as Maximum,GrupaAID, CenaDob, BC, IFNULL(MPC, 0) MPC,RE.ecBit, RE.StraniNaziv, RE.ZemljaPorekla, SifDr.Naziv ZemljaPoreklaNaziv, RE.MjestoUSkl,RE.Marka, RE.Reklamacija, IFNULL(RE.OEM1,'') OEM1, RE.OEM2, RE.mIDs,RE.InvBr, RE.TarBr, RE.GramPoJM, RE.Cm3, RE.KomPoPak, RE.PakPoPal, RE.ProIDAmb,RE.Akcija, '' AkcNaziv, '' AkcOpis, 0 AkcDatOd, 0 AkcDatDo,RE.Sezona, '' SezNaziv, '' SezOpis, 0 SezDatOd, 0 SezDatDo, PRO.SezMin AS SezMinimum,  PRO.SezOpt AS SezOptimum,RE.ExtraRab, '' RabNaziv, 0 Kol1, 0 Kol2, 0 Kol3, 0 Rab1, 0 Rab2, 0 Rab3,RE.CarinskoNaziv, '' BrendNaziv, IFNULL(Reg.CenaFizicka, 0) CenaFizicka, IFNULL(Reg.CenaPravna, 0) CenaPravna,IFNULL(Reg.CenaPravnaPos, 0) CenaPravnaPos, '0' Alkohol, G.Naziv GrupaNaziv, RE.OsnovnaJM, OJM.Naziv as OJM FROM Reg CROSS JOIN (SELECT mID,Naziv,Tip FROM [Magacin] WHERE Tip < 2) M LEFT JOIN Pro ON Pro.ProID = Reg.ProID AND M.mID = Pro.mID LEFT OUTER JOIN RegSif Sifarnik  ON Sifarnik.dtID = '10409' AND Sifarnik.ID = Reg.Tarifa LEFT OUTER JOIN RegSif SifJM  ON SifJM.dtID = '10428' AND SifJM.ID = Reg.JM LEFT OUTER JOIN RegExtra RE ON RE.ProID = Reg.ProID LEFT OUTER JOIN RegSif SifDr  ON SifDr.dtID = '10401' AND SifDr.ID = RE.[ZemljaPorekla] LEFT OUTER JOIN Grupa G ON Reg.Grupa = G.AutoID LEFT OUTER JOIN RegSif OJM  ON OJM.dtID = '10428' AND OJM.ID = RE.OsnovnaJM");

            db.execSQL("CREATE TABLE Akcija (AutoID integer primary key, Naziv nvarchar(50), Opis nvarchar(50), DatOd bigint, DatDo bigint)");
            db.execSQL("CREATE TABLE AkcijaDetalj ( AutoID integer primary key, vID integer, RBr integer, TipPartnera integer, ParID varchar(50), Vrsta varchar(5), VrstaID nvarchar(50), Rabat1 numeric(18,9), Kol integer)");
            // The dtID here is varchar(10), while DokTip and UI use varchar(5). SQLite does not
            // enforce either length.
            db.execSQL("CREATE TABLE IF NOT EXISTS UserDoc ( dtID varchar(10) )");
        }
    }

}
