/*
 * Holds one article's identifying, quantity, price and discount values as mutable fields with
 * plain accessors, plus a few text renderings of those values. toString, zaPregled and cijenaPopis
 * build fixed-width or multi-line strings from the fields. The first two format numbers through
 * two static German-locale DecimalFormat objects that every instance shares. Each of those two
 * methods re-applies the patterns it needs before formatting, so its output does not depend on
 * which method ran last. provjeri treats two articles as the same when their proID strings are
 * equal.
 */
package ec.net.prokontik.offline.models;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.Date;
import java.util.Locale;

/**
 * Model artikla sa metodama za formatirani ispis cijena i količina.
 */
public class Artikl {

	/**
	 * German symbols use a dot for thousands and a comma for decimals, so 1234.5 under pattern
	 * #,##0.00 prints as 1.234,50. The cast to DecimalFormat in the instance initializers relies
	 * on getInstance returning a DecimalFormat; if it did not, constructing any Artikl would throw
	 * ClassCastException.
	 */
	private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
	/**
	 * A second formatter is kept so toString can print unit prices with three decimals and totals
	 * with two, with no pattern switch between the values of one call.
	 */
	private static final Format decFormatIznos = DecimalFormat.getInstance(Locale.GERMANY);

	private int mId;
	private String grupa;
	private int brendId;
	private String jedMjere;
	private long autoId;
	private short redniBroj;
	private String proID;
	private String find;
	private String kataloskiBroj;
	private String naziv;
	private String straniNaziv;
	private double kolicina;
	private double kolicinaLager;
	private double rezervisano;
	private double fakturna;
	/**
	 * Apart from its accessors, stvarnaKol is read only by cijenaPopis, as is staraKol.
	 */
	private double stvarnaKol;
	private double cena;
	private double nabavna;
	private double staraKol;
	private double realna;
	private double narudzba;
	private double porudzba;
	private double reklamirano;
	/**
	 * zaPregled multiplies cena by pdv + 1, so pdv must be a fraction: 0.17 means 17 %, while 17
	 * would inflate the price eighteenfold.
	 */
	private double pdv;
	private double revers;
	private double servis;
	private double minimum;
	private double optimum;
	private double maximum;
	private double slobodno;
	/**
	 * toString prints rabat times 100 rounded to a whole percent, so it is stored as a fraction:
	 * 0.15 prints as 15 %. dodatniRabat and akcijskiRabat follow the same rule.
	 */
	private double rabat;
	private double novaCena;
	private String dRab;
	private double vpc;
	private double mpc;
	private double mpc2;
	private String sifraDob;
	private double cenaFizicka;
	private double cenaPravna;
	private double cenaPravnaPos;
	/**
	 * This class never computes vpcSaRab or vpcRabPor from vpc and the discounts. Callers must set
	 * them, or toString shows zero unit prices and zero line totals.
	 */
	private double vpcSaRab;
	private double vpcRabPor;
	private int TipArtikla;
	private double kolektorKol;
	private String dimenzija;
	private String oem1;
	private String oem2;
	private String sinonima;
	private String opis;
	private String kratkiOpis;
	private String garancija;
	private String pakovanje;
	private String napomena;
	private String slikaPath;
	private int aktivan;
	private double carina;
	private double cenaSaPor;
	private double koeficijent;
	private double cm3;
	private double omjer;
	private double gramPoJM;
	private Date lastEditDate;
	private Date creationDate;
	private String bc;
	private String mIDs;
	private double invBr;
	private String carinskoNaziv;
	private String tarifa;
	private String tarBr;
	private String zemljaPorekla;

	private String reklamacija;
	private String marka;
	private double dodatniRabat;
	private double fakturniRabat;
	private String odjeljenje;
	private int komPak;
	private int dobID;
	private int proizvodjac;
	private double cenaDob;
	private double iznos;
	private double akciza;
	private int grupaAID;
	private int ecBit;
	private int pakPoPal;
	private int komPoPak;
	private String osnovnaJM;
	private double sezOptimum;
	private double sezMin;
	private int ecOsobine;
	private double limitKomerc;
	private String mjestoUskl;
	private int akcija;
	private int extraRab;
	private double uslo;
	private double izaslo;
	private long vid;
	private int sezona;
	private double akcijskiRabat;
	private double ukupniRabat;
	private String proIdAmb;
	private String podgrupa;
	private String podPodgrupa;

	/**
	 * These are per-instance references to the two static formatters, not copies. An applyPattern
	 * call through them changes the pattern for every Artikl, and for any direct use of decFormat
	 * or decFormatIznos.
	 */
	DecimalFormat dff = (DecimalFormat) decFormat;
	DecimalFormat dfff = (DecimalFormat) decFormatIznos;

	public Artikl() {}

	public String getmIDs()
	{
		return mIDs;
	}

	public void setmIDs(String mIDs)
	{
		this.mIDs = mIDs;
	}

	public String getCarinskoNaziv()
	{
		return carinskoNaziv;
	}

	public void setCarinskoNaziv(String carinskoNaziv)
	{
		this.carinskoNaziv = carinskoNaziv;
	}

	public String getProIdAmb()
	{
		return proIdAmb;
	}

	public void setProIdAmb(String proIdAmb)
	{
		this.proIdAmb = proIdAmb;
	}

	public String getOsnovnaJM()
	{
		return osnovnaJM;
	}

	public void setOsnovnaJM(String osnovnaJM)
	{
		this.osnovnaJM = osnovnaJM;
	}

	public int getKomPoPak()
	{
		return komPoPak;
	}

	public void setKomPoPak(int komPoPak)
	{
		this.komPoPak = komPoPak;
	}

	public int getPakPoPal()
	{
		return pakPoPal;
	}

	public void setPakPoPal(int pakPoPal)
	{
		this.pakPoPal = pakPoPal;
	}

	public int getBrendId()
	{
		return brendId;
	}

	public void setBrendId(int brendId)
	{
		this.brendId = brendId;
	}

	public double getGramPoJM()
	{
		return gramPoJM;
	}

	public void setGramPoJM(double gramPoJM)
	{
		this.gramPoJM = gramPoJM;
	}

	public double getCm3()
	{
		return cm3;
	}

	public void setCm3(double cm3)
	{
		this.cm3 = cm3;
	}

	public double getSezMin()
	{
		return sezMin;
	}

	public void setSezMin(double sezMin)
	{
		this.sezMin = sezMin;
	}

	public double getSezOptimum()
	{
		return sezOptimum;
	}

	public void setSezOptimum(double sezOptimum)
	{
		this.sezOptimum = sezOptimum;
	}

	public double getFakturniRabat()
	{
		return fakturniRabat;
	}

	public void setFakturniRabat(double fakturniRabat)
	{
		this.fakturniRabat = fakturniRabat;
	}

	public int getProizvodjac()
	{
		return proizvodjac;
	}

	public void setProizvodjac(int proizvodjac)
	{
		this.proizvodjac = proizvodjac;
	}

	public String getTarifa()
	{
		return tarifa;
	}

	public void setTarifa(String tarifa)
	{
		this.tarifa = tarifa;
	}

	public double getKoeficijent()
	{
		return koeficijent;
	}

	public void setKoeficijent(double koeficijent)
	{
		this.koeficijent = koeficijent;
	}

	public double getSlobodno()
	{
		return slobodno;
	}

	public void setSlobodno(double slobodno)
	{
		this.slobodno = slobodno;
	}

	public double getLimitKomerc()
	{
		return limitKomerc;
	}

	public void setLimitKomerc(double limitKomerc)
	{
		this.limitKomerc = limitKomerc;
	}

	public String getPodgrupa()
	{
		return podgrupa;
	}

	public void setPodgrupa(String podgrupa)
	{
		this.podgrupa = podgrupa;
	}

	public String getPodPodgrupa()
	{
		return podPodgrupa;
	}

	public void setPodPodgrupa(String podPodgrupa)
	{
		this.podPodgrupa = podPodgrupa;
	}

	public int getKomPak()
	{
		return komPak;
	}

	public void setKomPak(int komPak)
	{
		this.komPak = komPak;
	}

	public String getdRab()
	{
		return dRab;
	}

	public void setdRab(String dRab)
	{
		this.dRab = dRab;
	}

	public String getFind()
	{
		return find;
	}

	public void setFind(String find)
	{
		this.find = find;
	}

	public double getMpc()
	{
		return mpc;
	}

	public void setMpc(double mpc)
	{
		this.mpc = mpc;
	}

	public double getKolicinaLager()
	{
		return kolicinaLager;
	}

	public double getFakturna()
	{
		return fakturna;
	}

	public void setFakturna(double fakturna)
	{
		this.fakturna = fakturna;
	}

	public void setKolicinaLager(double kolicinaLager)
	{
		this.kolicinaLager = kolicinaLager;
	}

	public double getRezervisano()
	{
		return rezervisano;
	}

	public void setRezervisano(double rezervisano)
	{
		this.rezervisano = rezervisano;
	}

	public long getVid()
	{
		return vid;
	}

	public void setVid(long vid)
	{
		this.vid = vid;
	}

	public double getNovaCena()
	{
		return novaCena;
	}

	public void setNovaCena(double novaCena)
	{
		this.novaCena = novaCena;
	}

	public double getRealna()
	{
		return realna;
	}

	public void setRealna(double realna)
	{
		this.realna = realna;
	}

	public double getNarudzba()
	{
		return narudzba;
	}

	public void setNarudzba(double narudzba)
	{
		this.narudzba = narudzba;
	}

	public double getPorudzba()
	{
		return porudzba;
	}

	public void setPorudzba(double porudzba)
	{
		this.porudzba = porudzba;
	}

	public double getReklamirano()
	{
		return reklamirano;
	}

	public void setReklamirano(double reklamirano)
	{
		this.reklamirano = reklamirano;
	}

	public double getRevers()
	{
		return revers;
	}

	public void setRevers(double revers)
	{
		this.revers = revers;
	}

	public double getServis()
	{
		return servis;
	}

	public void setServis(double servis)
	{
		this.servis = servis;
	}

	public double getAkcijskiRabat()
	{
		return akcijskiRabat;
	}

	public void setAkcijskiRabat(double akcijskiRabat)
	{
		this.akcijskiRabat = akcijskiRabat;
	}

	public double getUkupniRabat()
	{
		return ukupniRabat;
	}

	public void setUkupniRabat(double ukupniRabat)
	{
		this.ukupniRabat = ukupniRabat;
	}

	public int getmId()
	{
		return mId;
	}

	public String getGrupa()
	{
		return grupa;
	}

	public void setGrupa(String grupa)
	{
		this.grupa = grupa;
	}

	public String getJedMjere()
	{
		return jedMjere;
	}

	public double getPdv()
	{
		return pdv;
	}

	public void setPdv(double pdv)
	{
		this.pdv = pdv;
	}

	public void setJedMjere(String jedMjere)
	{
		this.jedMjere = jedMjere;
	}

	public void setmId(int mId)
	{
		this.mId = mId;
	}

	public long getAutoId()
	{
		return autoId;
	}

	public void setAutoId(long autoId)
	{
		this.autoId = autoId;
	}

	public short getRedniBroj()
	{
		return redniBroj;
	}

	public void setRedniBroj(short redniBroj)
	{
		this.redniBroj = redniBroj;
	}

	public String getProID()
	{
		return proID;
	}

	public void setProID(String proID)
	{
		this.proID = proID;
	}

	public String getNaziv()
	{
		return naziv;
	}

	public void setNaziv(String naziv)
	{
		this.naziv = naziv;
	}

	public double getKolicina()
	{
		return kolicina;
	}

	public void setKolicina(double kolicina)
	{
		this.kolicina = kolicina;
	}

	public double getVpc()
	{
		return vpc;
	}

	public void setVpc(double vpc)
	{
		this.vpc = vpc;
	}

	public double getVpcSaRab()
	{
		return vpcSaRab;
	}

	public void setVpcSaRab(double vpcSaRab)
	{
		this.vpcSaRab = vpcSaRab;
	}

	public double getVpcRabPor()
	{
		return vpcRabPor;
	}

	public void setVpcRabPor(double vpcRabPor)
	{
		this.vpcRabPor = vpcRabPor;
	}

	public double getIznos()
	{
		return iznos;
	}

	public void setIznos(double iznos)
	{
		this.iznos = iznos;
	}

	public double getPdvIznos()
	{
		return pdvIznos;
	}

	public void setPdvIznos(double pdvIznos)
	{
		this.pdvIznos = pdvIznos;
	}

	private double	pdvIznos;

	public double getRabat()
	{
		return rabat;
	}

	public void setRabat(double rabat)
	{
		this.rabat = rabat;
	}

	public double getDodatniRabat()
	{
		return dodatniRabat;
	}

	public double getCena()
	{
		return cena;
	}

	public void setCena(double cena)
	{
		this.cena = cena;
	}

	public double getCenaSaPor()
	{
		return cenaSaPor;
	}

	public void setCenaSaPor(double cenaSaPor)
	{
		this.cenaSaPor = cenaSaPor;
	}

	public void setDodatniRabat(double dodatniRabat)
	{
		this.dodatniRabat = dodatniRabat;
	}

	@Override
	public String toString()
	{
		// The patterns are re-applied on every call because zaPregled leaves dfff at three
		// decimals. Without the reset, totals printed after a zaPregled call would show three
		// decimals instead of two.
		dff.applyPattern("#,##0.000");
		dfff.applyPattern("#,##0.00");

		// decFormatIznos is the same object as dfff, so kolicina gets the two-decimal pattern just
		// applied. For example, kolicina 2, vpc 12.3456, rabat 0.1, dodatniRabat 0.05,
		// akcijskiRabat 0, vpcSaRab 11.111 and vpcRabPor 13 give a first line of 2,00 12,346 10 %
		// 5 % 0 %. The second line is 11,111 22,22 26,00. Each value is right-aligned in its
		// width, and longer values are not cut.
		return String.format("%8s %8s %9s %9s %9s\n%15s %10s %15s", decFormatIznos.format(kolicina), dff.format(vpc), String.format("%.0f", this.getRabat() * 100) + " %",
				String.format("%.0f", this.dodatniRabat * 100) + " %", String.format("%.0f", this.akcijskiRabat * 100) + " %", dff.format(vpcSaRab), dfff.format(vpcSaRab * kolicina), dfff.format(vpcRabPor * kolicina));
	}

	public String cijenaPopis()
	{
		// %s on the boxed doubles uses Double.toString, not the German formatters. Values
		// therefore show a dot and no grouping: kolicina 3, staraKol 2.5 and stvarnaKol 3 give
		// 3.0, 2.5 and 3.0, padded to widths 5, 12 and 18.
		return String.format("%5s %12s %18s", kolicina, staraKol, stvarnaKol);
	}

	public String getNapomena()
	{
		return napomena;
	}

	public void setNapomena(String napomena)
	{
		this.napomena = napomena;
	}

	/**
	 * Formira pregled artikla: šifru, VPC, MPC (cijena sa PDV-om) i jedinicu mjere.
	 * 
	 * @return String od više linija odvojenih znakom za novi red.
	 */
	public String zaPregled()
	{

		dff.applyPattern("#,##0.000");
		// Unlike toString, both formatters are set to three decimals here, and the shared objects
		// keep these patterns until the next formatting call.
		dfff.applyPattern("#,##0.000");

		// VPC is taken from cena and MPC is computed as cena * (pdv + 1); the vpc and mpc fields
		// are not read. With cena 10 and pdv 0.17 the result shows VPC: 10,000 KM and MPC: 11,700
		// KM.
		return String.format("Šifra artikla: %s\nVPC: %s KM\nMPC: %s KM\nJedinica mjere: %s", this.proID, dff.format(this.cena), dfff.format(this.cena * (this.pdv + 1)), this.jedMjere);
	}

	public String getOdjeljenje()
	{
		return odjeljenje;
	}

	public void setOdjeljenje(String odjeljenje)
	{
		this.odjeljenje = odjeljenje;
	}

	public double getKolektorKol()
	{
		return kolektorKol;
	}

	public void setKolektorKol(double kolektorKol)
	{
		this.kolektorKol = kolektorKol;
	}

	public boolean provjeri(Artikl artikl)
	{
		// Only proID is compared, with String.equals, so case and whitespace matter. It throws
		// NullPointerException when this article's proID is null or artikl is null, and returns
		// false when only artikl's proID is null.
		return (this.getProID().equals(artikl.getProID()));
	}

	public double getStvarnaKol()
	{
		return stvarnaKol;
	}

	public void setStvarnaKol(double stvarnaKol)
	{
		this.stvarnaKol = stvarnaKol;
	}

	public double getStaraKol()
	{
		return staraKol;
	}

	public void setStaraKol(double staraKol)
	{
		this.staraKol = staraKol;
	}

	public int getTipArtikla()
	{
		return TipArtikla;
	}

	public void setTipArtikla(int tipArtikla)
	{
		TipArtikla = tipArtikla;
	}

	public String getSinonima()
	{
		return sinonima;
	}

	public void setSinonima(String sinonima)
	{
		this.sinonima = sinonima;
	}

	public String getKratkiOpis()
	{
		return kratkiOpis;
	}

	public void setKratkiOpis(String kratkiOpis)
	{
		this.kratkiOpis = kratkiOpis;
	}

	public int getDobID()
	{
		return dobID;
	}

	public void setDobID(int dobID)
	{
		this.dobID = dobID;
	}

	public String getSifraDob()
	{
		return sifraDob;
	}

	public void setSifraDob(String sifraDob)
	{
		this.sifraDob = sifraDob;
	}

	public String getOpis()
	{
		return opis;
	}

	public void setOpis(String opis)
	{
		this.opis = opis;
	}

	public String getSlikaPath()
	{
		return slikaPath;
	}

	public void setSlikaPath(String slikaPath)
	{
		this.slikaPath = slikaPath;
	}

	public double getUslo()
	{
		return uslo;
	}

	public void setUslo(double uslo)
	{
		this.uslo = uslo;
	}

	public double getIzaslo()
	{
		return izaslo;
	}

	public void setIzaslo(double izaslo)
	{
		this.izaslo = izaslo;
	}

	public int getEcOsobine()
	{
		return ecOsobine;
	}

	public void setEcOsobine(int ecOsobine)
	{
		this.ecOsobine = ecOsobine;
	}

	public int getAktivan()
	{
		return aktivan;
	}

	public void setAktivan(int aktivan)
	{
		this.aktivan = aktivan;
	}

	public String getKataloskiBroj()
	{
		return kataloskiBroj;
	}

	public void setKataloskiBroj(String kataloskiBroj)
	{
		this.kataloskiBroj = kataloskiBroj;
	}

	public double getCarina()
	{
		return carina;
	}

	public void setCarina(double carina)
	{
		this.carina = carina;
	}

	public double getAkciza()
	{
		return akciza;
	}

	public void setAkciza(double akciza)
	{
		this.akciza = akciza;
	}

	public String getPakovanje()
	{
		return pakovanje;
	}

	public void setPakovanje(String pakovanje)
	{
		this.pakovanje = pakovanje;
	}

	public String getDimenzija()
	{
		return dimenzija;
	}

	public void setDimenzija(String dimenzija)
	{
		this.dimenzija = dimenzija;
	}

	public double getOmjer()
	{
		return omjer;
	}

	public void setOmjer(double omjer)
	{
		this.omjer = omjer;
	}

	public String getGarancija()
	{
		return garancija;
	}

	public void setGarancija(String garancija)
	{
		this.garancija = garancija;
	}

	public int getGrupaAID()
	{
		return grupaAID;
	}

	public void setGrupaAID(int grupaAID)
	{
		this.grupaAID = grupaAID;
	}

	public double getCenaDob()
	{
		return cenaDob;
	}

	public void setCenaDob(double cenaDob)
	{
		this.cenaDob = cenaDob;
	}

	public String getBc()
	{
		return bc;
	}

	public void setBc(String bc)
	{
		this.bc = bc;
	}

	public Date getLastEditDate()
	{
		return lastEditDate;
	}

	public void setLastEditDate(Date lastEditDate)
	{
		this.lastEditDate = lastEditDate;
	}

	public Date getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}

	public double getCenaFizicka()
	{
		return cenaFizicka;
	}

	public void setCenaFizicka(double cenaFizicka)
	{
		this.cenaFizicka = cenaFizicka;
	}

	public double getCenaPravna()
	{
		return cenaPravna;
	}

	public void setCenaPravna(double cenaPravna)
	{
		this.cenaPravna = cenaPravna;
	}

	public double getCenaPravnaPos()
	{
		return cenaPravnaPos;
	}

	public void setCenaPravnaPos(double cenaPravnaPos)
	{
		this.cenaPravnaPos = cenaPravnaPos;
	}

	public double getNabavna()
	{
		return nabavna;
	}

	public void setNabavna(double nabavna)
	{
		this.nabavna = nabavna;
	}

	public double getMinimum()
	{
		return minimum;
	}

	public void setMinimum(double minimum)
	{
		this.minimum = minimum;
	}

	public double getOptimum()
	{
		return optimum;
	}

	public void setOptimum(double optimum)
	{
		this.optimum = optimum;
	}

	public double getMaximum()
	{
		return maximum;
	}

	public void setMaximum(double maximum)
	{
		this.maximum = maximum;
	}

	public int getEcBit()
	{
		return ecBit;
	}

	public void setEcBit(int ecBit)
	{
		this.ecBit = ecBit;
	}

	public String getStraniNaziv()
	{
		return straniNaziv;
	}

	public void setStraniNaziv(String straniNaziv)
	{
		this.straniNaziv = straniNaziv;
	}

	public String getZemljaPorekla()
	{
		return zemljaPorekla;
	}

	public void setZemljaPorekla(String zemljaPorekla)
	{
		this.zemljaPorekla = zemljaPorekla;
	}

	public String getMjestoUskl()
	{
		return mjestoUskl;
	}

	public void setMjestoUskl(String mjestoUskl)
	{
		this.mjestoUskl = mjestoUskl;
	}

	public int getSezona()
	{
		return sezona;
	}

	public void setSezona(int sezona)
	{
		this.sezona = sezona;
	}

	public int getAkcija()
	{
		return akcija;
	}

	public void setAkcija(int akcija)
	{
		this.akcija = akcija;
	}

	public int getExtraRab()
	{
		return extraRab;
	}

	public void setExtraRab(int extraRab)
	{
		this.extraRab = extraRab;
	}

	public String getMarka()
	{
		return marka;
	}

	public void setMarka(String marka)
	{
		this.marka = marka;
	}

	public String getReklamacija()
	{
		return reklamacija;
	}

	public void setReklamacija(String reklamacija)
	{
		this.reklamacija = reklamacija;
	}

	public String getOem1()
	{
		return oem1;
	}

	public void setOem1(String oem1)
	{
		this.oem1 = oem1;
	}

	public String getOem2()
	{
		return oem2;
	}

	public void setOem2(String oem2)
	{
		this.oem2 = oem2;
	}

	public double getInvBr()
	{
		return invBr;
	}

	public void setInvBr(double invBr)
	{
		this.invBr = invBr;
	}

	public double getMpc2()
	{
		return mpc2;
	}

	public void setMpc2(double mpc2)
	{
		this.mpc2 = mpc2;
	}

	public String getTarBr()
	{
		return tarBr;
	}

	public void setTarBr(String tarBr)
	{
		this.tarBr = tarBr;
	}
}
