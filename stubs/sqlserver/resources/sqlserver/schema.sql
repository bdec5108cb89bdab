-- Stand-in for the company's SQL Server (not the app's code): the tables, views and functions the
-- app's SQL uses, with only the columns it uses, for H2 in MSSQLServer mode. Stored procedures are
-- the Java methods of Procedures; functions are aliases of Functions. One database holds both the
-- company database and the central directory Prokontik (the stand-in strips catalog prefixes).
CREATE SCHEMA IF NOT EXISTS dbo;
SET SCHEMA dbo;

CREATE ALIAS ecBitTest FOR 'ec.net.prokontik.stubs.sqlserver.Functions.ecBitTest';
CREATE ALIAS ecBitSet FOR 'ec.net.prokontik.stubs.sqlserver.Functions.ecBitSet';
CREATE ALIAS ecReadINI FOR 'ec.net.prokontik.stubs.sqlserver.Functions.ecReadINI';
CREATE ALIAS ecNextVID FOR 'ec.net.prokontik.stubs.sqlserver.Functions.ecNextVID';
CREATE ALIAS ecVratiBrojDecMjestaZaProID FOR 'ec.net.prokontik.stubs.sqlserver.Functions.ecVratiBrojDecMjestaZaProID';
CREATE ALIAS PlanDugovanja FOR 'ec.net.prokontik.stubs.sqlserver.Functions.PlanDugovanja';
CREATE ALIAS HASHBYTES FOR 'ec.net.prokontik.stubs.sqlserver.Functions.HASHBYTES';
CREATE ALIAS STR FOR 'ec.net.prokontik.stubs.sqlserver.Functions.STR';

-- Central directory of companies ([Prokontik].[dbo].[aProkontikFirme]).
CREATE TABLE aProkontikFirme (AutoID INT PRIMARY KEY, Naziv NVARCHAR(200), KonekcijaString NVARCHAR(50),
  Port NVARCHAR(10), BazaNaziv NVARCHAR(50));

CREATE TABLE Firma (fID SMALLINT PRIMARY KEY, Naziv NVARCHAR(200), Adresa NVARCHAR(100), PostBroj VARCHAR(5),
  Telefon VARCHAR(50));

-- Code lists: 10402 towns, 10406 payment, 10409 VAT, 10414 statuses, 10422 notes, 10428 units,
-- 10440 analysis subgroups (Opis = konto).
CREATE TABLE RegSif (dtID VARCHAR(5), ID VARCHAR(5), Naziv NVARCHAR(250), Vrijednost FLOAT, vID3 VARCHAR(10),
  vID VARCHAR(10) DEFAULT '', Opis NVARCHAR(250), PRIMARY KEY (dtID, ID));

CREATE TABLE EcINI (Modul NVARCHAR(50), Kljuc NVARCHAR(50), Vrijednost NVARCHAR(50), Opis NVARCHAR(255),
  PRIMARY KEY (Modul, Kljuc));

-- Warehouses. ecBit bit 24 = negative stock allowed; ecMagacin.ecBit2 bits 0-2 = discount precedence.
CREATE TABLE Magacin (mID INT PRIMARY KEY, Naziv NVARCHAR(50) NOT NULL, KratkiNaziv NVARCHAR(50) NOT NULL,
  Tip INT, Godina SMALLINT, Baza VARCHAR(50), VrstaMag SMALLINT, ecBit BIGINT DEFAULT 0, mPrefix NVARCHAR(10));
CREATE TABLE ecMagacin (mID INT PRIMARY KEY, ecBit2 INT, BazaSys VARCHAR(50));

-- Document types. Predznak -1 out / +1 in; IsRobni = moves stock when posted; dgID: 1 receipts,
-- 2 sales, 3 orders and offers, 4 service, 5 revers, 6 complaints, 9 other. ecBit 32 = sale that
-- gives the partner's last discount.
CREATE TABLE DokTip (dtID VARCHAR(5) PRIMARY KEY, Naziv NVARCHAR(50) NOT NULL, Kartice BIT, ecBit BIGINT,
  Predznak SMALLINT, Prefix NVARCHAR(10), Sufix NVARCHAR(10), DefaultNapomena VARCHAR(5), dgID INT, IsRobni BIT);

CREATE TABLE Grupa (AutoID INT PRIMARY KEY, ParentID INT, Naziv NVARCHAR(50));

CREATE TABLE Reg (ProID NVARCHAR(50) PRIMARY KEY, Naziv NVARCHAR(2000), JM NVARCHAR(5), Sinonima NVARCHAR(50),
  KratkiOpis NVARCHAR(50), Grupa NVARCHAR(50), Podgrupa NVARCHAR(50), PodPodgrupa NVARCHAR(50), Proizvodjac INT,
  DobID INT, SifraDob NVARCHAR(50), TipArtikla INT DEFAULT 1, Opis NVARCHAR(500), SlikaPath NVARCHAR(250),
  Uslo FLOAT DEFAULT 0, Izaslo FLOAT DEFAULT 0, ecOsobine INT DEFAULT 0, Aktivan INT DEFAULT 1,
  KataloskiBroj NVARCHAR(50), Tarifa NVARCHAR(5), Carina FLOAT DEFAULT 0, Akciza FLOAT DEFAULT 0,
  Pakovanje NVARCHAR(50), Dimenzija NVARCHAR(50), Omjer FLOAT DEFAULT 1, Garancija NVARCHAR(50), GrupaAID INT,
  CenaDob FLOAT, BC NVARCHAR(500), AutoID INT, CenaFizicka FLOAT, CenaPravna FLOAT, CenaPravnaPos FLOAT,
  LastEditDate DATETIME, CreationDate DATETIME, Find NVARCHAR(4000) NOT NULL);
CREATE TABLE RegExtra (ProID NVARCHAR(50) PRIMARY KEY, ecBit INT DEFAULT 0, StraniNaziv NVARCHAR(255),
  ZemljaPorekla NVARCHAR(5), MjestoUSkl NVARCHAR(100), Sezona INT DEFAULT 0, Akcija INT DEFAULT 0,
  ExtraRab INT DEFAULT 0, Marka VARCHAR(20), Reklamacija NVARCHAR(250), OEM1 NVARCHAR(100), OEM2 NVARCHAR(100),
  InvBr FLOAT DEFAULT 0, TarBr NVARCHAR(50), MPC FLOAT, GramPoJM FLOAT DEFAULT 1, Cm3 FLOAT DEFAULT 0,
  KomPoPak INT DEFAULT 1, PakPoPal INT DEFAULT 0, SezMinimum FLOAT DEFAULT 0, SezOptimum FLOAT DEFAULT 0,
  CarinskoNaziv NVARCHAR(255), BrendId INT, ProIDAmb NVARCHAR(50), mIDs NVARCHAR(100), OsnovnaJM VARCHAR(5));
CREATE TABLE BarCod (ProID NVARCHAR(50), BarCode NVARCHAR(50));

-- Stock and prices per warehouse; the posting procedures keep Kol = Ulaz - Izlaz.
CREATE TABLE Pro (mID INT, ProID NVARCHAR(50), Kol FLOAT DEFAULT 0, Cena FLOAT DEFAULT 0, CSaPor FLOAT DEFAULT 0,
  Nabavna FLOAT DEFAULT 0, Realna FLOAT DEFAULT 0, Koef FLOAT DEFAULT 1, Ulaz FLOAT DEFAULT 0, Izlaz FLOAT DEFAULT 0,
  Minimum FLOAT DEFAULT 0, Optimum FLOAT DEFAULT 0, Maximum FLOAT DEFAULT 0, SezMin FLOAT DEFAULT 0,
  SezOpt FLOAT DEFAULT 0, LastEditDate DATETIME DEFAULT CURRENT_TIMESTAMP,
  CreationDate DATETIME DEFAULT CURRENT_TIMESTAMP, PRIMARY KEY (ProID, mID));

-- Workers, with their login (username, MD5 of the UTF-16LE password) and their offline password.
CREATE TABLE Radnik (RadID INT PRIMARY KEY, JMBG VARCHAR(13), Prezime NVARCHAR(50), Ime NVARCHAR(50),
  ecBit INT DEFAULT 0, lozinka NVARCHAR(50), MagID INT, userUI VARCHAR(100), MagaciniVidiStanje NVARCHAR(100),
  KomParID INT, Rezervacija BIT, username VARCHAR(50), email VARCHAR(100), sendmailto VARCHAR(1000),
  sendmailcc VARCHAR(1000), sendmailbcc VARCHAR(1000), hashlozinka VARBINARY(16), UserGUID VARCHAR(36),
  ExtraecBit INT DEFAULT 0);
CREATE TABLE RadnikMagacin (RadnikID INT, MagacinID INT);
CREATE TABLE sec_UserInRole (UserID INT, RoleID INT);
CREATE TABLE sec_RoleInGrupe (RoleID INT, GrupaID INT);
CREATE TABLE sec_PravaInGrupe (GrupaID INT, PravoID INT);

-- Partners. ecBit bit 12 = goods-issue ban, 32 = reuse the last discount, 34 = discount groups.
CREATE TABLE Par (ParID INT PRIMARY KEY, Naziv NVARCHAR(200), Adresa NVARCHAR(50), PostBr VARCHAR(5),
  Telefon VARCHAR(50), Mobilni VARCHAR(50), Fax VARCHAR(50), Ziro VARCHAR(50), Mail VARCHAR(50), Web VARCHAR(250),
  Parent INT, Drzava NVARCHAR(50), Valuta SMALLINT DEFAULT 0, Rabat FLOAT DEFAULT 0, Komercijalist INT NOT NULL,
  JIB VARCHAR(20), GrupaID VARCHAR(5), ecBit BIGINT DEFAULT 0, MaxValuta INT DEFAULT 0, MinIznos FLOAT DEFAULT 0,
  Kredit FLOAT DEFAULT 0, GeoSirina FLOAT, GeoDuzina FLOAT, Opis NVARCHAR(250),
  LastEditDate DATETIME DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE ParProZabrana (ID INT PRIMARY KEY, parID INT, proID NVARCHAR(50));

-- Discounts: ParID is a partner id or 'G' + partner group; Vrsta A article / B brand / G article group.
CREATE TABLE Rabati (AutoID INT PRIMARY KEY, TipPartnera INT, ParID VARCHAR(50), Vrsta VARCHAR(5),
  VrstaID NVARCHAR(50), Rabat1 FLOAT, Rabat2 FLOAT, Rabat3 FLOAT, Marza1 FLOAT, Marza2 FLOAT, Marza3 FLOAT);
CREATE TABLE Akcija (AutoID INT PRIMARY KEY, Naziv NVARCHAR(50), Opis NVARCHAR(50), DatOd DATETIME NOT NULL,
  DatDo DATETIME NOT NULL);
CREATE TABLE AkcijaDetalj (AutoID INT PRIMARY KEY, vID INT, RBr INT, TipPartnera INT, ParID VARCHAR(50),
  Vrsta VARCHAR(5), VrstaID NVARCHAR(50), Rabat1 FLOAT, Kol INT);

-- Ledger: postings (NalogS) and chart of accounts (Konta.ecBit bit 0 = partner analytics).
CREATE TABLE Konta (Konto VARCHAR(10) PRIMARY KEY, Naziv NVARCHAR(100), ecBit INT);
CREATE TABLE NalogS (AutoID INT IDENTITY PRIMARY KEY, Broj INT, RBr INT, Nalog NVARCHAR(10), Datum DATETIME NOT NULL,
  Konto VARCHAR(10), ParID INT, Duguje FLOAT DEFAULT 0, Potrazuje FLOAT DEFAULT 0, dtID VARCHAR(5), DokvID INT,
  OznakaDok NVARCHAR(10), Prefix NVARCHAR(10), DokBroj NVARCHAR(50), Sufix NVARCHAR(10), DokDatum DATETIME NOT NULL,
  DokValuta DATETIME NOT NULL, Opis NVARCHAR(250), IOSzatvoren FLOAT DEFAULT 0, KUF INT DEFAULT 0,
  Kurs FLOAT DEFAULT 1, ParDokBroj NVARCHAR(50));
CREATE TABLE PresjekGrupa (ID INT PRIMARY KEY, Naziv NVARCHAR(100));
CREATE TABLE PresjekKonta (PresjekGrupaID INT, Konto VARCHAR(10));

-- Documents. RAS bits: 0 posted, 3 in use, 8 reserved. vID blocks of a million per warehouse.
CREATE TABLE UlazIzlaz (vID INT PRIMARY KEY, mID INT, dtID VARCHAR(5), Broj NVARCHAR(20), RAS BIGINT DEFAULT 0,
  Datum DATETIME NOT NULL, Predznak SMALLINT, Vreme DATETIME, Pristup DATETIME, Klijent NVARCHAR(100),
  UserName NVARCHAR(100), Knjizenje DATETIME, DatumDok DATETIME, Isporuka DATETIME, Placanje SMALLINT,
  DPO DATETIME, Moneta INT, ParID INT, PredBroj NVARCHAR(10), PostBroj NVARCHAR(10), Napomena NVARCHAR(4000),
  Izdao INT, Komercijalist INT, Valuta SMALLINT DEFAULT 0, Vozac INT, StanjeID VARCHAR(5) DEFAULT '',
  ParDokBroj NVARCHAR(500), vIDStorno INT);
CREATE TABLE UlazIzlazDetalj (AutoID INT IDENTITY PRIMARY KEY, vID INT, RedBr INT, ProID NVARCHAR(50),
  Naziv NVARCHAR(2000), Kol FLOAT DEFAULT 0, StaraKol FLOAT DEFAULT 0, StvarnaKol FLOAT DEFAULT 0,
  KolektorKol FLOAT DEFAULT 0, Cena FLOAT DEFAULT 0, CSaPor FLOAT DEFAULT 0, Rabat FLOAT DEFAULT 0,
  PrenosRabat FLOAT DEFAULT 0, AvansniRabat FLOAT DEFAULT 0, RabatFak FLOAT DEFAULT 0, Tarifa VARCHAR(10),
  Porez FLOAT DEFAULT 0, Koef FLOAT DEFAULT 1, Realna FLOAT DEFAULT 0, Fakturna FLOAT DEFAULT 0,
  NapomenaD NVARCHAR(4000), ecBit INT DEFAULT 0);

CREATE VIEW vFirma AS SELECT F.fID, F.Naziv, F.Adresa, F.PostBroj, F.Telefon, G.Naziv AS Grad
  FROM Firma F LEFT JOIN RegSif G ON G.dtID = '10402' AND G.ID = F.PostBroj;

CREATE VIEW vDokumenti AS SELECT dtID, Naziv, Kartice, ecBit FROM DokTip;

CREATE VIEW ecGetDateLong AS SELECT CAST(CURRENT_DATE AS TIMESTAMP) AS Danas;

-- One row per worker and warehouse (RadnikMagacin): login takes TOP 1, the offline Radnik copy lists the warehouses.
CREATE VIEW vRadnikUser AS SELECT ISNULL(RM.MagacinID, R.MagID) AS MagID, M.Naziv AS MagNaziv, R.RadID AS RadnikID,
  CONCAT(R.Ime, ' ', R.Prezime) AS ImePrezime, R.userUI, R.MagaciniVidiStanje, R.KomParID, R.Rezervacija,
  R.username, R.email, R.sendmailto, R.sendmailcc, R.sendmailbcc, R.hashlozinka, R.UserGUID, R.ExtraecBit
  FROM Radnik R LEFT JOIN RadnikMagacin RM ON RM.RadnikID = R.RadID
  LEFT JOIN Magacin M ON M.mID = ISNULL(RM.MagacinID, R.MagID) WHERE R.username IS NOT NULL;

CREATE VIEW vPar AS SELECT P.ParID, P.Naziv, P.Adresa, G.Naziv AS Grad, P.Telefon, P.PostBr, P.Parent, P.Drzava,
  P.Valuta, P.Rabat, P.Mobilni, P.Mail, P.Web, P.Komercijalist, P.JIB, P.GrupaID, P.ecBit, P.MaxValuta, P.MinIznos,
  P.Kredit, P.GeoSirina, P.GeoDuzina
  FROM Par P LEFT JOIN RegSif G ON G.dtID = '10402' AND G.ID = P.PostBr;
CREATE VIEW Partner AS SELECT * FROM vPar;

-- Articles per warehouse (as the app's own SQLite vRegistar: Reg x Magacin, stock from Pro).
CREATE VIEW vRegistar AS SELECT M.mID, R.ProID, R.Naziv, JM.Naziv AS JM, ISNULL(R.Grupa, '') AS Grupa,
  ISNULL(R.Podgrupa, '') AS Podgrupa, ISNULL(R.PodPodgrupa, '') AS PodPodgrupa, R.Find, ISNULL(P.Kol, 0) AS Kol,
  ISNULL(P.Realna, 0) AS Realna, ISNULL(P.Nabavna, 0) AS Nabavna, ISNULL(P.Cena, 0) AS Cena,
  ISNULL(P.CSaPor, 0) AS CSaPor, ISNULL(T.Vrijednost, 0) AS Tarifa, R.Proizvodjac, ISNULL(E.KomPoPak, 1) AS KomPoPak,
  R.TipArtikla, BITAND(R.Aktivan, 1) AS Aktivan, ISNULL(P.SezMin, 0) AS SezMinimum,
  ISNULL(E.GramPoJM, 1) AS GramPoJM, R.BC
  FROM Reg R CROSS JOIN Magacin M LEFT JOIN Pro P ON P.ProID = R.ProID AND P.mID = M.mID
  LEFT JOIN RegSif T ON T.dtID = '10409' AND T.ID = R.Tarifa LEFT JOIN RegSif JM ON JM.dtID = '10428' AND JM.ID = R.JM
  LEFT JOIN RegExtra E ON E.ProID = R.ProID;
CREATE VIEW Registar AS SELECT * FROM vRegistar;

-- Document lines with their amounts: VPCSRab = Cena*(1-Rabat), VPCSRabPor adds VAT (Porez).
CREATE VIEW UID AS SELECT D.vID, D.AutoID, D.RedBr, U.mID, U.dtID, U.ParID, U.Predznak, T.IsRobni, R.TipArtikla,
  D.ProID, D.Naziv, JM.Naziv AS JM, E.OsnovnaJM AS JM2, D.Kol, D.StaraKol, D.StvarnaKol, D.KolektorKol,
  D.Cena AS VPC, D.Cena * (1 - D.Rabat) AS VPCSRab, D.Cena * (1 - D.Rabat) * (1 + D.Porez) AS VPCSRabPor,
  D.Cena * (1 - D.Rabat) * (1 + D.Porez) * D.Kol AS VPRabPorVr, D.Rabat, D.PrenosRabat, D.AvansniRabat,
  D.Cena * (1 - D.Rabat) * D.Kol AS Iznos, D.Cena * (1 - D.Rabat) * D.Porez * D.Kol AS PDVIznos,
  D.Porez AS Tarifa, CAST(CAST(ROUND(D.Rabat * 100, 2) AS DECIMAL(9, 2)) AS VARCHAR(12)) AS DRab, D.NapomenaD
  FROM UlazIzlazDetalj D JOIN UlazIzlaz U ON U.vID = D.vID LEFT JOIN DokTip T ON T.dtID = U.dtID
  LEFT JOIN Reg R ON R.ProID = D.ProID LEFT JOIN RegSif JM ON JM.dtID = '10428' AND JM.ID = R.JM
  LEFT JOIN RegExtra E ON E.ProID = D.ProID;

CREATE VIEW UI AS SELECT U.vID, U.RAS, U.mID, U.Broj, CONCAT(U.PredBroj, U.Broj, U.PostBroj) AS PrefBrSuf, U.Datum,
  U.dtID, T.Naziv AS Dokument, U.Valuta, DATEADD(DAY, ISNULL(U.Valuta, 0), U.Datum) AS DatumValute,
  PL.Naziv AS PlacanjeNaziv, U.Napomena, U.ParDokBroj, U.ParID, U.Predznak, ecBitTest(U.RAS, 8) AS Rezervacija,
  P.Naziv AS Partner, CAST(ISNULL((SELECT SUM(L.VPRabPorVr) FROM UID L WHERE L.vID = U.vID), 0) AS FLOAT) AS Iznos,
  ISNULL(U.StanjeID, '') AS StanjeID, U.Vozac, CONCAT(V.Ime, ' ', V.Prezime) AS VozacNaziv, U.Izdao,
  CONCAT(I.Ime, ' ', I.Prezime) AS IzdaoNaziv, U.Komercijalist, U.vIDStorno, U.Knjizenje, T.ecBit AS DokBit,
  U.Klijent
  FROM UlazIzlaz U LEFT JOIN DokTip T ON T.dtID = U.dtID LEFT JOIN Par P ON P.ParID = U.ParID
  LEFT JOIN RegSif PL ON PL.dtID = '10406' AND PL.ID = CAST(U.Placanje AS VARCHAR(5))
  LEFT JOIN Radnik V ON V.RadID = U.Vozac LEFT JOIN Radnik I ON I.RadID = U.Izdao;
CREATE VIEW UI_Simple AS SELECT vID, mID, RAS, Broj, Datum, Partner, Iznos, Klijent, dtID, Dokument, Komercijalist
  FROM UI;

-- Stock per warehouse with the open (unposted) documents: reserved sales, orders, service,
-- revers and complaints lower the free quantity; open receipts are on order.
CREATE VIEW ecMagProRez AS SELECT P.mID, P.ProID, M.Naziv AS NazivMag, P.Kol, P.Cena, P.CSaPor,
  CAST(ISNULL(O.Rezervisano, 0) AS FLOAT) AS Rezervisano, CAST(ISNULL(O.Porudzba, 0) AS FLOAT) AS Porudzba,
  CAST(ISNULL(O.Servis, 0) AS FLOAT) AS Servis, CAST(ISNULL(O.Revers, 0) AS FLOAT) AS Revers,
  CAST(ISNULL(O.Narudzba, 0) AS FLOAT) AS Narudzba, CAST(ISNULL(O.Reklamirano, 0) AS FLOAT) AS Reklamirano,
  CAST(P.Kol - ISNULL(O.Rezervisano + O.Porudzba + O.Servis + O.Revers, 0) AS FLOAT) AS Slobodno, P.Nabavna, P.Realna, P.Ulaz,
  P.Izlaz, P.Koef
  FROM Pro P JOIN Magacin M ON M.mID = P.mID LEFT JOIN (SELECT U.mID, D.ProID,
    SUM(CASE WHEN U.Predznak = -1 AND T.dgID = 2 AND BITAND(U.RAS, 256) = 256 THEN D.Kol ELSE 0 END) AS Rezervisano,
    SUM(CASE WHEN U.Predznak = -1 AND T.dgID = 3 AND BITAND(U.RAS, 256) = 256 THEN D.Kol ELSE 0 END) AS Porudzba,
    SUM(CASE WHEN U.Predznak = -1 AND T.dgID = 4 THEN D.Kol ELSE 0 END) AS Servis,
    SUM(CASE WHEN U.Predznak = -1 AND T.dgID = 5 THEN D.Kol ELSE 0 END) AS Revers,
    SUM(CASE WHEN U.Predznak = 1 AND T.dgID = 1 THEN D.Kol ELSE 0 END) AS Narudzba,
    SUM(CASE WHEN T.dgID = 6 THEN D.Kol ELSE 0 END) AS Reklamirano
    FROM UlazIzlazDetalj D JOIN UlazIzlaz U ON U.vID = D.vID JOIN DokTip T ON T.dtID = U.dtID
    WHERE BITAND(U.RAS, 1) = 0 GROUP BY U.mID, D.ProID) O ON O.mID = P.mID AND O.ProID = P.ProID;

CREATE VIEW ecMagProRezPoPartnerima AS SELECT L.mID, L.ProID, U.Dokument AS Dok, U.PrefBrSuf AS BrDok, U.Datum,
  U.Partner AS Naziv, L.VPC AS Cena, L.Rabat, L.VPCSRab, L.Kol, M.Naziv AS Mag, U.Napomena
  FROM UID L JOIN UI U ON U.vID = L.vID JOIN Magacin M ON M.mID = L.mID
  WHERE BITAND(U.RAS, 257) = 256 AND L.Predznak = -1;

-- Ledger lines with partner, account and open-item (IOS) data.
CREATE VIEW vNalogAll AS SELECT N.Broj, N.RBr, N.Nalog, N.Datum, ISNULL(T.Naziv, N.Opis) AS Dokument, N.OznakaDok,
  N.Prefix, N.DokBroj, N.Sufix, N.KUF, N.DokDatum, N.DokValuta, N.DokDatum AS DokDPO, N.Konto AS KontoOrig,
  K.Naziv AS NazivKonta, P.Naziv AS Partner, N.ParID, G.Naziv AS Grad, P.Telefon, P.Mobilni, P.Fax, P.Ziro,
  N.Duguje, N.Potrazuje, N.Opis, P.Parent, PP.Naziv AS ParentNaziv, N.ParDokBroj, N.Kurs,
  BITAND(K.ecBit, 1) AS AnalitikaPar, N.dtID, N.DokvID, P.Komercijalist,
  CONCAT(R.Ime, ' ', R.Prezime) AS KomercNaziv, N.IOSzatvoren,
  ABS(N.Duguje) + ABS(N.Potrazuje) - ABS(N.IOSzatvoren) AS IOSNezatvoren, 'KM' AS Moneta,
  CASE WHEN N.Duguje <> 0 THEN 1 ELSE 0 END AS Oznaka
  FROM NalogS N LEFT JOIN Konta K ON K.Konto = N.Konto LEFT JOIN Par P ON P.ParID = N.ParID
  LEFT JOIN Par PP ON PP.ParID = P.Parent LEFT JOIN RegSif G ON G.dtID = '10402' AND G.ID = P.PostBr
  LEFT JOIN DokTip T ON T.dtID = N.dtID LEFT JOIN Radnik R ON R.RadID = P.Komercijalist;
CREATE VIEW vNalogAll_Main AS SELECT * FROM vNalogAll;
CREATE VIEW vTabeleZaIOS AS SELECT * FROM vNalogAll WHERE ParID IS NOT NULL;
-- General-ledger lines of a partner on accounts without partner analytics.
CREATE VIEW GKView AS SELECT Broj AS BrojDokumenta, ParID, Partner, Datum, Dokument, Duguje AS IznosD,
  Potrazuje AS IznosP, Duguje - Potrazuje AS Saldo FROM vNalogAll WHERE AnalitikaPar = 0 AND ParID IS NOT NULL;
