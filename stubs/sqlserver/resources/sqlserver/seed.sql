-- Stand-in for the company's SQL Server (not the app's code): a small whole company "Demo" for
-- schema.sql. Dates are relative to the day the stand-in starts (@d = today). Logins (username /
-- password): amra / admin123 (all warehouses, all documents, financial reports), emir / komerc123
-- (sales rep of partners 1, 2, 4, 5).
SET SCHEMA dbo;
SET @d = CAST(CURRENT_DATE AS TIMESTAMP);

INSERT INTO aProkontikFirme VALUES (1, 'Demo trgovina d.o.o.', '127.0.0.1', '1441', 'Demo');
INSERT INTO Firma VALUES (1, 'Demo trgovina d.o.o.', 'Titova 1', '71000', '033 123 456');

INSERT INTO RegSif (dtID, ID, Naziv, Vrijednost, vID3, vID, Opis) VALUES
  ('10402', '71000', 'Sarajevo', 0, NULL, '', NULL), ('10402', '75000', 'Tuzla', 0, NULL, '', NULL),
  ('10402', '72000', 'Zenica', 0, NULL, '', NULL), ('10402', '88000', 'Mostar', 0, NULL, '', NULL),
  ('10402', '78000', 'Banja Luka', 0, NULL, '', NULL),
  ('10406', '1', 'Gotovina', 0, NULL, '', NULL), ('10406', '2', 'Virman', 0, NULL, '', NULL),
  ('10406', '3', 'Kartica', 0, NULL, '', NULL),
  ('10409', '1', 'PDV 17%', 0.17, NULL, '', NULL), ('10409', '0', 'Oslobođeno PDV-a', 0, NULL, '', NULL),
  ('10414', '1', 'Otvoren', 0, '2196F3', '', NULL), ('10414', '2', 'Djelimično odvagano', 0, 'FF9800', '30510', NULL),
  ('10414', '3', 'Završeno', 0, '4CAF50', '', NULL), ('10414', '4', 'Čeka potvrdu', 0, '9C27B0', '30600', NULL),
  ('10422', '1', 'Otpremnica', 0, NULL, '', 'Reklamacije se primaju u roku od 8 dana.'),
  ('10422', '2', 'Ponuda', 0, NULL, '', 'Ponuda vrijedi 15 dana.'),
  ('10428', 'KOM', 'kom', 2, NULL, '', NULL), ('10428', 'KG', 'kg', 3, NULL, '', NULL),
  ('10428', 'L', 'l', 2, NULL, '', NULL),
  ('10440', '1', 'Prihodi od prodaje robe', 0, NULL, '', '6120'),
  ('10440', '2', 'Nabavna vrijednost prodate robe', 0, NULL, '', '5010'),
  ('10440', '3', 'Kupci u zemlji', 0, NULL, '', '2010');

INSERT INTO EcINI VALUES ('Avans', 'Rabat', '0.03', 'Avansni rabat'),
  ('aProkontik', 'BCOznaka', 'PKD', 'Oznaka barkoda dokumenta'),
  ('aProkontik', 'vagaOdjeljenja', '1', 'Vaga po odjeljenjima'),
  ('aProkontik', 'StatusDjelimicnoOdvagano30510', '2', 'Status djelimično odvagane otpremnice'),
  ('aProkontik', 'StatusOdvagano30510', '3', 'Status odvagane otpremnice'),
  ('Android', 'StatusZavrseno', '3', 'Status završenog dokumenta'),
  ('Android', 'StatusNezavrseno', '1', 'Status nezavršenog dokumenta'),
  ('Android', 'dtID', '30510', 'Dokument magacinskog poslovanja'),
  ('Android', 'Proknjizen', '0', 'Magacinsko poslovanje: proknjiženi dokumenti'),
  ('Android', 'Rezervisan', '1', 'Magacinsko poslovanje: rezervisani dokumenti');

INSERT INTO Magacin VALUES (1, 'Centralni magacin', 'CM', 0, YEAR(@d), 'Demo', 1, 0, '01-'),
  (2, 'Magacin Tuzla', 'MT', 0, YEAR(@d), 'Demo', 1, 16777216, '02-'),
  (3, 'Repromaterijal', 'RM', 0, YEAR(@d), 'Demo', 2, 0, '03-');
INSERT INTO ecMagacin VALUES (1, 0, 'Demo'), (2, 1, 'Demo'), (3, 0, 'Demo');

INSERT INTO DokTip VALUES ('10000', 'Popis robe', FALSE, 0, 0, '', '', NULL, 9, TRUE),
  ('30110', 'Ulazna kalkulacija', FALSE, 0, 1, '', '', NULL, 1, TRUE),
  ('30130', 'Povrat dobavljaču', FALSE, 0, -1, '', '', NULL, 9, TRUE),
  ('30210', 'Storno otpremnice', FALSE, 0, 1, '', '', NULL, 9, TRUE),
  ('30219', 'Radni nalog II', FALSE, 0, -1, '', '', NULL, 4, TRUE),
  ('30220', 'Međuskladišnica - izlaz', FALSE, 0, -1, '', '', NULL, 9, TRUE),
  ('30225', 'Međuskladišnica - ulaz', FALSE, 0, 1, '', '', NULL, 9, TRUE),
  ('30510', 'Otpremnica', TRUE, 32, -1, '', '', '1', 2, TRUE),
  ('30520', 'Faktura', TRUE, 32, -1, '', '', '1', 2, TRUE),
  ('30600', 'Ponuda', FALSE, 0, -1, '', '', '2', 3, FALSE),
  ('30602', 'Predračun', FALSE, 0, -1, '', '', '2', 3, FALSE),
  ('30810', 'Komisiona otpremnica', FALSE, 0, -1, '', '', '1', 9, TRUE),
  ('30820', 'Komisiona faktura', TRUE, 32, -1, '', '', '1', 2, FALSE),
  ('40600', 'Ponuda MP', FALSE, 0, -1, '', '', '2', 3, FALSE),
  ('48000', 'Narudžba dobavljaču', FALSE, 0, 1, '', '', NULL, 1, FALSE),
  ('52222', 'Prenos u drugi magacin', FALSE, 0, -1, '', '', NULL, 9, TRUE),
  ('52225', 'Prijem iz drugog magacina', FALSE, 0, 1, '', '', NULL, 9, TRUE);

INSERT INTO Grupa VALUES (1, 0, 'Prehrana'), (2, 0, 'Pića'), (3, 0, 'Kućna hemija'), (4, 1, 'Mliječni proizvodi'),
  (5, 1, 'Tjestenina i brašno'), (6, 2, 'Sokovi'), (7, 2, 'Voda'), (8, 3, 'Deterdženti'), (9, 4, 'Jogurti'),
  (10, 4, 'Sirevi');

-- Articles: Proizvodjac is the brand; 1003 is weighed (7-digit scale barcode); 1012 is a service.
INSERT INTO Reg (ProID, Naziv, JM, Grupa, Podgrupa, PodPodgrupa, Proizvodjac, TipArtikla, Tarifa, BC, AutoID, Find) VALUES
  ('1001', 'Mlijeko 2,8% 1L', 'KOM', '1', '4', NULL, 1, 1, '1', '3870001000017', 1, 'MLIJEKO 2,8% 1L 1001'),
  ('1002', 'Jogurt 1,5L', 'KOM', '1', '4', '9', 1, 1, '1', '3870001000031', 2, 'JOGURT 1,5L 1002'),
  ('1003', 'Sir travnički', 'KG', '1', '4', '10', 1, 1, '1', '2100301', 3, 'SIR TRAVNICKI 1003'),
  ('1004', 'Špageti 500g', 'KOM', '1', '5', NULL, 2, 1, '1', '3850002000042', 4, 'SPAGETI 500G 1004'),
  ('1005', 'Brašno T-400 1kg', 'KOM', '1', '5', NULL, 2, 1, '1', '3850002000059', 5, 'BRASNO T-400 1KG 1005'),
  ('1006', 'Sok od narandže 1L', 'KOM', '2', '6', NULL, 3, 1, '1', '3870003000061', 6, 'SOK NARANDZA 1L 1006'),
  ('1007', 'Sok od jabuke 1L', 'KOM', '2', '6', NULL, 3, 1, '1', '3870003000078', 7, 'SOK JABUKA 1L 1007'),
  ('1008', 'Mineralna voda 1,5L', 'KOM', '2', '7', NULL, 4, 1, '1', '3870004000085', 8, 'MINERALNA VODA 1,5L 1008'),
  ('1009', 'Gazirana voda 0,5L', 'KOM', '2', '7', NULL, 4, 1, '1', '3870004000092', 9, 'GAZIRANA VODA 0,5L 1009'),
  ('1010', 'Deterdžent za veš 3kg', 'KOM', '3', '8', NULL, 5, 1, '1', '3870005000106', 10, 'DETERDZENT VES 3KG 1010'),
  ('1011', 'Deterdžent za suđe 1L', 'KOM', '3', '8', NULL, 5, 1, '1', '3870005000113', 11, 'DETERDZENT SUDJE 1L 1011'),
  ('1012', 'Usluga prevoza', 'KOM', NULL, NULL, NULL, 0, 4, '1', '1012', 12, 'USLUGA PREVOZA 1012');
UPDATE Reg SET LastEditDate = DATEADD(DAY, -30, @d), CreationDate = DATEADD(DAY, -365, @d);
UPDATE Reg SET LastEditDate = CURRENT_TIMESTAMP WHERE ProID IN ('1006', '1007');
-- Aktivan: 1 active, 2 shown in the app's article lists (Internet).
UPDATE Reg SET Aktivan = 3;
INSERT INTO RegExtra (ProID, Marka, KomPoPak, GramPoJM, OsnovnaJM, SezMinimum) VALUES ('1001', 'Meggle', 12, 1000, 'L', 20),
  ('1002', 'Meggle', 6, 1500, 'L', 10), ('1003', 'Meggle', 1, 1000, 'KG', 0), ('1004', 'Podravka', 20, 500, 'KG', 0),
  ('1005', 'Podravka', 10, 1000, 'KG', 0), ('1006', 'Fructal', 12, 1000, 'L', 0), ('1007', 'Fructal', 12, 1000, 'L', 0),
  ('1008', 'Oaza', 6, 1500, 'L', 24), ('1009', 'Oaza', 24, 500, 'L', 0), ('1010', 'Violeta', 4, 3000, 'KG', 0),
  ('1011', 'Violeta', 12, 1000, 'L', 0), ('1012', NULL, 1, 1, 'KOM', 0);
INSERT INTO BarCod VALUES ('1001', '3870001000024'), ('1006', '3870003000085'), ('1008', '3870004000108'),
  ('1003', '2100301');

-- Stock and prices (CSaPor = Cena + VAT, Ulaz = Kol + Izlaz are filled in below).
INSERT INTO Pro (mID, ProID, Kol, Cena, Nabavna, Realna, Izlaz, Minimum, SezMin) VALUES
  (1, '1001', 240, 1.50, 1.10, 1.10, 380, 50, 20), (1, '1002', 120, 1.80, 1.30, 1.30, 150, 30, 10),
  (1, '1003', 35.5, 12.00, 8.50, 8.50, 20, 5, 0), (1, '1004', 300, 1.20, 0.80, 0.80, 210, 50, 0),
  (1, '1005', 180, 1.10, 0.75, 0.75, 95, 40, 0), (1, '1006', 96, 2.10, 1.40, 1.40, 60, 24, 0),
  (1, '1007', 72, 1.90, 1.30, 1.30, 41, 24, 0), (1, '1008', 600, 0.80, 0.45, 0.45, 900, 120, 24),
  (1, '1009', 480, 0.60, 0.35, 0.35, 300, 96, 0), (1, '1010', 40, 9.50, 6.90, 6.90, 25, 10, 0),
  (1, '1011', 60, 2.40, 1.60, 1.60, 30, 12, 0), (1, '1012', 0, 25.00, 0, 0, 0, 0, 0),
  (2, '1001', 80, 1.55, 1.10, 1.10, 40, 20, 0), (2, '1004', 50, 1.25, 0.80, 0.80, 10, 10, 0),
  (2, '1006', 24, 2.15, 1.40, 1.40, 12, 6, 0), (2, '1008', 142, 0.85, 0.45, 0.45, 88, 48, 0),
  (2, '1009', 96, 0.65, 0.35, 0.35, 48, 24, 0), (2, '1010', 10, 9.70, 6.90, 6.90, 5, 2, 0),
  (3, '1005', 500, 0.90, 0.70, 0.70, 100, 100, 0), (3, '1010', 20, 8.50, 6.50, 6.50, 0, 5, 0);
UPDATE Pro P SET CSaPor = ROUND(Cena * (1 + (SELECT ISNULL(T.Vrijednost, 0) FROM Reg R LEFT JOIN RegSif T
  ON T.dtID = '10409' AND T.ID = R.Tarifa WHERE R.ProID = P.ProID)), 2), Ulaz = Kol + Izlaz,
  LastEditDate = DATEADD(DAY, -2, @d), CreationDate = DATEADD(DAY, -365, @d);

-- Workers: 1 and 2 log in; 3 is a driver (Vozac). ExtraecBit 256 = sees all documents.
INSERT INTO Radnik (RadID, JMBG, Prezime, Ime, lozinka, MagID, userUI, MagaciniVidiStanje, KomParID, Rezervacija,
  username, email, sendmailto, hashlozinka, UserGUID, ExtraecBit) VALUES
  (1, '0101985170001', 'Hodžić', 'Amra', 'admin123', 1, 'Amra Hodžić', '1,2,3', 0, TRUE, 'amra', 'amra@demo.ba',
   'prodaja@demo.ba', HASHBYTES('MD5', 'admin123'), 'a1c3e5f0-1d2b-4c6a-9e8f-000000000001', 256),
  (2, '0202990170002', 'Kovačević', 'Emir', 'komerc123', 1, 'Emir Kovačević', '1,2', 2, FALSE, 'emir', 'emir@demo.ba',
   'prodaja@demo.ba', HASHBYTES('MD5', 'komerc123'), 'a1c3e5f0-1d2b-4c6a-9e8f-000000000002', 0),
  (3, '0303980170003', 'Begić', 'Senad', NULL, 1, NULL, NULL, 0, FALSE, NULL, NULL, NULL, NULL, NULL, 0);
INSERT INTO RadnikMagacin VALUES (1, 1), (1, 2), (1, 3), (2, 1), (2, 2);
INSERT INTO sec_UserInRole VALUES (1, 1);
INSERT INTO sec_RoleInGrupe VALUES (1, 1);
INSERT INTO sec_PravaInGrupe VALUES (1, 705);

-- Partners: ecBit 17179869184 = discount groups (bit 34), 4294967296 = last discount (bit 32), 4096 = ban.
INSERT INTO Par (ParID, Naziv, Adresa, PostBr, Telefon, Mobilni, Mail, Parent, Drzava, Valuta, Komercijalist, JIB,
  GrupaID, ecBit, Kredit, GeoSirina, GeoDuzina, Ziro) VALUES
  (-1, 'GOTOVINSKI KUPAC', '', '71000', '', '', '', 0, 'BiH', 0, 0, NULL, NULL, 0, 0, NULL, NULL, NULL),
  (1, 'Merkator d.o.o.', 'Zmaja od Bosne 10', '71000', '033 111 222', '061 111 222', 'nabavka@merkator.ba', 0, 'BiH', 30, 2,
   '4200000000001', '1', 21474836480, 5000, 43.8563, 18.4131, '1610000000000001'),
  (2, 'Bingo d.o.o.', 'Bosne Srebrene bb', '75000', '035 222 333', '062 222 333', 'nabavka@bingo.ba', 0, 'BiH', 15, 2,
   '4200000000002', '1', 17179869184, 400, 44.5384, 18.6671, '1610000000000002'),
  (3, 'Market Sunce', 'Maršala Tita 5', '72000', '032 333 444', '063 333 444', 'sunce@market.ba', 0, 'BiH', 7, 1,
   '4200000000003', '2', 0, 0, 44.2034, 17.9077, '1610000000000003'),
  (4, 'Trgovina Neretva', 'Kralja Tomislava 7', '88000', '036 444 555', '063 444 555', 'neretva@trgovina.ba', 0, 'BiH',
   15, 2, '4200000000004', '2', 4096, 0, 43.3438, 17.8078, '1610000000000004'),
  (5, 'Merkator - Ilidža', 'Butmirska cesta 2', '71000', '033 555 666', '061 555 666', 'ilidza@merkator.ba', 1, 'BiH',
   30, 2, '4200000000005', '1', 17179869184, 0, 43.8297, 18.3101, '1610000000000005'),
  (6, 'Mljekara Hadžići d.o.o.', 'Industrijska 3', '71000', '033 666 777', '061 666 777', 'info@mljekara.ba', 0, 'BiH',
   30, 1, '4200000000006', '3', 0, 0, 43.8225, 18.2006, '1610000000000006');
UPDATE Par SET LastEditDate = DATEADD(DAY, -30, @d);
INSERT INTO ParProZabrana VALUES (1, 2, '1010');

-- Discounts (fractions) and promotions.
INSERT INTO Rabati VALUES (1, 0, '1', 'A', '1001', 0.12, 0, 0, 0, 0, 0), (2, 0, 'G1', 'B', '3', 0.08, 0, 0, 0, 0, 0),
  (3, 0, 'G1', 'G', '4', 0.05, 0, 0, 0, 0, 0), (4, 0, 'G1', 'G', '2', 0.06, 0, 0, 0, 0, 0),
  (5, 0, '2', 'G', '8', 0, 0, 0, 0.04, 0, 0);
INSERT INTO Akcija VALUES (1, 'Akcija mliječnih proizvoda', 'Popust na jogurt i mliječne', DATEADD(DAY, -10, @d),
  DATEADD(DAY, 20, @d)), (2, 'Zimska akcija', 'Istekla akcija sokova', DATEADD(DAY, -100, @d), DATEADD(DAY, -60, @d));
INSERT INTO AkcijaDetalj VALUES (1, 1, 1, 0, '', 'A', '1002', 0.05, 0), (2, 1, 2, 0, 'G1', 'G', '4', 0.03, 0),
  (3, 2, 1, 0, '', 'A', '1006', 0.20, 0);

-- Documents (RAS: 1 posted, 256 reserved). 1000003 is the reserved order for picking, 1000005 a
-- reserved offer, 1000006 the open inventory, 1000009 an archived (cancelled by 1000008) delivery.
INSERT INTO UlazIzlaz (vID, mID, dtID, Broj, RAS, Datum, Predznak, ParID, PredBroj, PostBroj, Placanje, Valuta, Izdao,
  Komercijalist, Vozac, StanjeID, Klijent, UserName, vIDStorno, Napomena) VALUES
  (1000001, 1, '30510', '1', 1, DATEADD(DAY, -20, @d), -1, 1, '01-', '', 2, 30, 2, 2, 3, '3', 'Tablet', 'emir', NULL, NULL),
  (1000002, 1, '30510', '2', 1, DATEADD(DAY, -3, @d), -1, 2, '01-', '', 2, 15, 2, 2, 3, '3', 'Tablet', 'emir', NULL, NULL),
  (1000003, 1, '30510', '3', 256, @d, -1, 1, '01-', '', 2, 30, 2, 2, 3, '1', 'Tablet', 'emir', NULL, 'Dostava ujutro'),
  (1000004, 1, '30510', '4', 0, DATEADD(DAY, -1, @d), -1, 3, '01-', '', 1, 7, 1, 1, NULL, '', 'Tablet', 'amra', NULL, NULL),
  (1000005, 1, '30600', '1', 256, DATEADD(DAY, -2, @d), -1, 2, '01-', '', 2, 15, 2, 2, NULL, '4', 'Tablet', 'emir', NULL,
   'Ponuda vrijedi 15 dana.'),
  (1000006, 1, '10000', '1', 0, @d, 0, NULL, '01-', '', NULL, 0, 1, 0, NULL, '', 'Tablet', 'amra', NULL, 'Godišnji popis'),
  (1000007, 1, '30810', '1', 1, DATEADD(DAY, -15, @d), -1, 3, '01-', '', 2, 30, 1, 1, 3, '3', 'PC', 'amra', NULL, NULL),
  (1000008, 1, '30210', '1', 1, DATEADD(DAY, -1, @d), 1, 2, '01-', '', 2, 15, 2, 2, NULL, '', 'PC', 'amra', 1000009, NULL),
  (1000009, 1, '30510', '5', 1, DATEADD(DAY, -2, @d), -1, 2, '01-', '', 2, 15, 2, 2, NULL, '3', 'Tablet', 'emir', NULL, NULL),
  (2000001, 2, '30510', '1', 1, DATEADD(DAY, -5, @d), -1, 2, '02-', '', 2, 15, 2, 2, 3, '3', 'Tablet', 'emir', NULL, NULL),
  (2000002, 2, '30110', '1', 1, DATEADD(DAY, -10, @d), 1, 6, '02-', '', 2, 30, 1, 0, NULL, '', 'PC', 'amra', NULL, NULL);
UPDATE UlazIzlaz SET Vreme = Datum, Pristup = Datum, DatumDok = Datum, Isporuka = Datum, DPO = Datum, Moneta = 1,
  Knjizenje = CASE WHEN BITAND(RAS, 1) = 1 THEN Datum END;
INSERT INTO UlazIzlazDetalj (vID, RedBr, ProID, Kol, Rabat) VALUES (1000001, 1, '1001', 10, 0.10), (1000001, 2, '1006', 5, 0.10),
  (1000002, 1, '1002', 6, 0.05), (1000002, 2, '1008', 24, 0.06), (1000003, 1, '1001', 4, 0.10), (1000003, 2, '1003', 2.5, 0),
  (1000003, 3, '1004', 10, 0), (1000004, 1, '1010', 2, 0), (1000005, 1, '1007', 12, 0.06), (1000006, 1, '1001', 0, 0),
  (1000006, 2, '1002', 0, 0), (1000006, 3, '1003', 0, 0), (1000006, 4, '1004', 0, 0), (1000007, 1, '1010', 5, 0.05),
  (1000007, 2, '1011', 10, 0.05), (1000008, 1, '1005', 3, 0), (1000009, 1, '1005', 3, 0), (2000001, 1, '1008', 30, 0.06),
  (2000001, 2, '1009', 48, 0), (2000002, 1, '1008', 100, 0);
UPDATE UlazIzlazDetalj D SET (Naziv, Cena, CSaPor, Tarifa, Porez, Realna, Fakturna) = (SELECT R.Naziv, R.Cena, R.CSaPor,
  CAST(R.Tarifa AS VARCHAR(10)), R.Tarifa, R.Realna, R.Nabavna FROM vRegistar R JOIN UlazIzlaz U ON U.mID = R.mID
  WHERE U.vID = D.vID AND R.ProID = D.ProID);
UPDATE UlazIzlazDetalj D SET (StaraKol, Kol) = (SELECT P.Kol, P.Kol FROM Pro P WHERE P.mID = 1 AND P.ProID = D.ProID)
  WHERE D.vID = 1000006;
-- The reserved order's lines keep the ordered quantity in StvarnaKol; picking may lower Kol up to it.
UPDATE UlazIzlazDetalj SET StvarnaKol = Kol WHERE vID = 1000003;

-- Ledger: customers 2010 and suppliers 4320 carry partner analytics; open items via IOSzatvoren.
INSERT INTO Konta VALUES ('2010', 'Kupci u zemlji', 1), ('2410', 'Poslovni račun', 0), ('4320', 'Dobavljači u zemlji', 1),
  ('4700', 'Obaveze za PDV', 0), ('5010', 'Nabavna vrijednost prodate robe', 0), ('6120', 'Prihodi od prodaje robe', 0);
INSERT INTO PresjekGrupa VALUES (1, 'Prihodi'), (2, 'Rashodi'), (3, 'Potraživanja');
INSERT INTO PresjekKonta VALUES (1, '6120'), (2, '5010'), (3, '2010');
INSERT INTO NalogS (Broj, RBr, Nalog, Datum, Konto, ParID, Duguje, Potrazuje, dtID, DokBroj, DokDatum, DokValuta, Opis,
  IOSzatvoren) VALUES
  (1, 1, 'IF', DATEADD(DAY, -100, @d), '2010', 1, 1200, 0, '30520', '101', DATEADD(DAY, -100, @d), DATEADD(DAY, -70, @d), 'Faktura 101', 700),
  (1, 2, 'IF', DATEADD(DAY, -100, @d), '6120', NULL, 0, 1025.64, '30520', '101', DATEADD(DAY, -100, @d), DATEADD(DAY, -70, @d), 'Faktura 101', 0),
  (1, 3, 'IF', DATEADD(DAY, -100, @d), '4700', NULL, 0, 174.36, '30520', '101', DATEADD(DAY, -100, @d), DATEADD(DAY, -70, @d), 'Faktura 101', 0),
  (2, 1, 'IF', DATEADD(DAY, -40, @d), '2010', 1, 800, 0, '30520', '102', DATEADD(DAY, -40, @d), DATEADD(DAY, -10, @d), 'Faktura 102', 0),
  (2, 2, 'IF', DATEADD(DAY, -40, @d), '6120', NULL, 0, 683.76, '30520', '102', DATEADD(DAY, -40, @d), DATEADD(DAY, -10, @d), 'Faktura 102', 0),
  (2, 3, 'IF', DATEADD(DAY, -40, @d), '4700', NULL, 0, 116.24, '30520', '102', DATEADD(DAY, -40, @d), DATEADD(DAY, -10, @d), 'Faktura 102', 0),
  (3, 1, 'IZ', DATEADD(DAY, -30, @d), '2410', 1, 700, 0, NULL, '7', DATEADD(DAY, -30, @d), DATEADD(DAY, -30, @d), 'Uplata po izvodu 7', 0),
  (3, 2, 'IZ', DATEADD(DAY, -30, @d), '2010', 1, 0, 700, NULL, '7', DATEADD(DAY, -30, @d), DATEADD(DAY, -30, @d), 'Uplata po izvodu 7', 700),
  (4, 1, 'IF', DATEADD(DAY, -50, @d), '2010', 2, 450, 0, '30520', '103', DATEADD(DAY, -50, @d), DATEADD(DAY, -35, @d), 'Faktura 103', 0),
  (4, 2, 'IF', DATEADD(DAY, -50, @d), '6120', NULL, 0, 384.62, '30520', '103', DATEADD(DAY, -50, @d), DATEADD(DAY, -35, @d), 'Faktura 103', 0),
  (4, 3, 'IF', DATEADD(DAY, -50, @d), '4700', NULL, 0, 65.38, '30520', '103', DATEADD(DAY, -50, @d), DATEADD(DAY, -35, @d), 'Faktura 103', 0),
  (5, 1, 'IF', DATEADD(DAY, -120, @d), '2010', 4, 300, 0, '30520', '104', DATEADD(DAY, -120, @d), DATEADD(DAY, -105, @d), 'Faktura 104', 0),
  (5, 2, 'IF', DATEADD(DAY, -120, @d), '6120', NULL, 0, 256.41, '30520', '104', DATEADD(DAY, -120, @d), DATEADD(DAY, -105, @d), 'Faktura 104', 0),
  (5, 3, 'IF', DATEADD(DAY, -120, @d), '4700', NULL, 0, 43.59, '30520', '104', DATEADD(DAY, -120, @d), DATEADD(DAY, -105, @d), 'Faktura 104', 0),
  (6, 1, 'UF', DATEADD(DAY, -20, @d), '5010', NULL, 600, 0, '30110', '55', DATEADD(DAY, -20, @d), DATEADD(DAY, 10, @d), 'Ulazna faktura 55', 0),
  (6, 2, 'UF', DATEADD(DAY, -20, @d), '4320', 6, 0, 600, '30110', '55', DATEADD(DAY, -20, @d), DATEADD(DAY, 10, @d), 'Ulazna faktura 55', 0);
