/*
 * Holds one article record as plain mutable state: identity and text fields, prices, discounts,
 * tax, stock quantities and dates, each read and written through a getter and setter pair with no
 * validation. Only four methods derive anything: toString lays out a two-line priced row,
 * cijenaPopis lines up three quantities, zaPregled builds a short labelled summary, and provjeri
 * compares two articles by proID. toString and zaPregled share two German-locale number formatters
 * held in static fields, and each reapplies its own patterns before formatting because the other
 * may have changed them.
 */
package ec.net.prokontik.online.models;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.Date;
import java.util.Locale;

/**
 * Its only comparison is provjeri, by proID; equals and hashCode are not overridden, so
 * collections compare Artikl instances by reference.
 */
public class Artikl {

    private long autoId;
    /**
     * Text fields, all null until their setters run; proID is the key that provjeri compares and
     * that zaPregled prints.
     */
    private String naziv, kratkiOpis, grupa, jedMjere, proID, dRab, find, dimenzija, podgrupa, podPodgrupa, proIdAmb;
    private int mId, komPak, komPoPak, pakPoPal, proizvodjac;
    private short redniBroj;
    private double cenaDob, cm3, nabavna, akciza, carina;
    /**
     * Discounts are kept as fractions: toString multiplies rabat, dodatniRabat and akcijskiRabat
     * by 100 to print them, so 0.15 shows as 15 %. ukupniRabat and fakturniRabat are stored as
     * given and are not derived from the others here.
     */
    private double kolicina, vpc, dodatniRabat, akcijskiRabat, ukupniRabat, fakturniRabat;
    /**
     * vpcSaRab and vpcRabPor are per-unit prices; toString multiplies each by kolicina to get the
     * line totals it prints.
     */
    private double vpcSaRab, vpcRabPor, pdvIznos, sezOptimum, sezMin;
    /**
     * pdv is a rate as a fraction, since zaPregled computes cena*(pdv+1); kolicina, staraKol and
     * stvarnaKol are the three quantities cijenaPopis prints side by side.
     */
    private double rabat, iznos, pdv, koeficijent, cena, stvarnaKol, staraKol, slobodno, limitKomerc, kolektorKol;
    private double cenaSaPor, revers, novaCena, kolicinaLager, rezervisano, optimum, minimum, maximum;
    private String oem1, oem2, kataloskiBroj, pakovanje, reklamacija,marka;
    /**
     * Both getters return the stored Date object itself, so a caller that mutates it changes this
     * article's value too.
     */
    private Date lastEditDate, creationDate;
    private int sezona, akcija, extraRab;
    private long vid;
    private String mIDs;
    private boolean unesenArtikl;
    private double narudzba, porudzba, fakturna, reklamirano, realna, servis;
    private String napomena, odjeljenje, carinskoNaziv;
    private String tarifa;
    /**
     * TipArtikla keeps its capital initial, so setTipArtikla assigns it without this;
     * decimalnaMjesta is not consulted by the formatters below, which fix two or three decimals by
     * pattern.
     */
    private int decimalnaMjesta, TipArtikla;
    private String sinonima, slikaPath, opis, straniNaziv, zemljaPorekla, mjestoUskl;
    private String sifraDob, garancija, tarBr;
    private int dobID, grupaAID, ecBit, ecOsobine,brendId,aktivan;

    private double uslo, izaslo, invBr, omjer;

    private String bc;

    private double mpc2, mpc;

    private double cenaFizicka,cenaPravna,cenaPravnaPos;

    private double gramPoJM;
    private String osnovnaJM;

    public double getRealna() {
        return realna;
    }

    public void setRealna(double realna) {
        this.realna = realna;
    }

    public String getmIDs() {
        return mIDs;
    }

    public void setmIDs(String mIDs) {
        this.mIDs = mIDs;
    }

    /**
     * Defaults to false until setUnesenArtikl(true) is called.
     */
    public boolean isUnesenArtikl() {
        return unesenArtikl;
    }

    public void setUnesenArtikl(boolean unesenArtikl) {
        this.unesenArtikl = unesenArtikl;
    }

    public String getCarinskoNaziv() {
        return carinskoNaziv;
    }

    public void setCarinskoNaziv(String carinskoNaziv) {
        this.carinskoNaziv = carinskoNaziv;
    }

    public String getProIdAmb() {
        return proIdAmb;
    }

    public void setProIdAmb(String proIdAmb) {
        this.proIdAmb = proIdAmb;
    }

    public String getOsnovnaJM() {
        return osnovnaJM;
    }

    public void setOsnovnaJM(String osnovnaJM) {
        this.osnovnaJM = osnovnaJM;
    }

    public int getKomPoPak() {
        return komPoPak;
    }

    public void setKomPoPak(int komPoPak) {
        this.komPoPak = komPoPak;
    }

    public int getPakPoPal() {
        return pakPoPal;
    }

    public void setPakPoPal(int pakPoPal) {
        this.pakPoPal = pakPoPal;
    }

    public int getBrendId() {
        return brendId;
    }

    public void setBrendId(int brendId) {
        this.brendId = brendId;
    }

    public double getGramPoJM() {
        return gramPoJM;
    }

    public void setGramPoJM(double gramPoJM) {
        this.gramPoJM = gramPoJM;
    }

    public double getCm3() {
        return cm3;
    }

    public void setCm3(double cm3) {
        this.cm3 = cm3;
    }

    public double getSezMin() {
        return sezMin;
    }

    public void setSezMin(double sezMin) {
        this.sezMin = sezMin;
    }

    public double getSezOptimum() {
        return sezOptimum;
    }

    public void setSezOptimum(double sezOptimum) {
        this.sezOptimum = sezOptimum;
    }

    public int getDecimalnaMjesta() {
        return decimalnaMjesta;
    }

    public void setDecimalnaMjesta(int decimalnaMjesta) {
        this.decimalnaMjesta = decimalnaMjesta;
    }

    /**
     * fakturniRabat is only stored; toString prints rabat, dodatniRabat and akcijskiRabat but not
     * this one.
     */
    public double getFakturniRabat() {
        return fakturniRabat;
    }

    public void setFakturniRabat(double fakturniRabat) {
        this.fakturniRabat = fakturniRabat;
    }

    public int getProizvodjac() {
        return proizvodjac;
    }

    public void setProizvodjac(int proizvodjac) {
        this.proizvodjac = proizvodjac;
    }

    public String getTarifa() {
        return tarifa;
    }

    public void setTarifa(String tarifa) {
        this.tarifa = tarifa;
    }

    public double getKoeficijent() {
        return koeficijent;
    }

    public void setKoeficijent(double koeficijent) {
        this.koeficijent = koeficijent;
    }

    public double getSlobodno() {
        return slobodno;
    }

    public void setSlobodno(double slobodno) {
        this.slobodno = slobodno;
    }

    public double getLimitKomerc() {
        return limitKomerc;
    }

    public void setLimitKomerc(double limitKomerc) {
        this.limitKomerc = limitKomerc;
    }

    public String getPodgrupa() {
        return podgrupa;
    }

    public void setPodgrupa(String podgrupa) {
        this.podgrupa = podgrupa;
    }

    public String getPodPodgrupa() {
        return podPodgrupa;
    }

    public void setPodPodgrupa(String podPodgrupa) {
        this.podPodgrupa = podPodgrupa;
    }

    public int getKomPak() {
        return komPak;
    }

    public void setKomPak(int komPak) {
        this.komPak = komPak;
    }

    public String getdRab() {
        return dRab;
    }

    public void setdRab(String dRab) {
        this.dRab = dRab;
    }

    public String getFind() {
        return find;
    }

    public void setFind(String find) {
        this.find = find;
    }

    /**
     * Returns the stored mpc; zaPregled does not read this field and instead derives its MPC line
     * from cena and pdv.
     */
    public double getMpc() {
        return mpc;
    }

    public void setMpc(double mpc) {
        this.mpc = mpc;
    }

    public double getKolicinaLager() {
        return kolicinaLager;
    }

    public double getFakturna() {
        return fakturna;
    }

    public void setFakturna(double fakturna) {
        this.fakturna = fakturna;
    }

    public void setKolicinaLager(double kolicinaLager) {
        this.kolicinaLager = kolicinaLager;
    }

    public double getRezervisano() {
        return rezervisano;
    }

    public void setRezervisano(double rezervisano) {
        this.rezervisano = rezervisano;
    }

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public double getNovaCena() {
        return novaCena;
    }

    public void setNovaCena(double novaCena) {
        this.novaCena = novaCena;
    }

    public double getNarudzba() {
        return narudzba;
    }

    public void setNarudzba(double narudzba) {
        this.narudzba = narudzba;
    }

    public double getPorudzba() {
        return porudzba;
    }

    public void setPorudzba(double porudzba) {
        this.porudzba = porudzba;
    }

    public double getReklamirano() {
        return reklamirano;
    }

    public void setReklamirano(double reklamirano) {
        this.reklamirano = reklamirano;
    }

    public double getRevers() {
        return revers;
    }

    public void setRevers(double revers) {
        this.revers = revers;
    }

    public double getServis() {
        return servis;
    }

    public void setServis(double servis) {
        this.servis = servis;
    }

    public double getAkcijskiRabat() {
        return akcijskiRabat;
    }

    public void setAkcijskiRabat(double akcijskiRabat) {
        this.akcijskiRabat = akcijskiRabat;
    }

    /**
     * ukupniRabat is not summed from rabat, dodatniRabat or akcijskiRabat, and toString does not
     * print it.
     */
    public double getUkupniRabat() {
        return ukupniRabat;
    }

    public void setUkupniRabat(double ukupniRabat) {
        this.ukupniRabat = ukupniRabat;
    }


    public int getmId() {

        return mId;
    }

    public String getGrupa() {
        return grupa;
    }

    public void setGrupa(String grupa) {
        this.grupa = grupa;
    }

    public String getJedMjere() {
        return jedMjere;
    }

    public double getPdv() {
        return pdv;
    }

    public void setPdv(double pdv) {
        this.pdv = pdv;
    }

    public void setJedMjere(String jedMjere) {
        this.jedMjere = jedMjere;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public long getAutoId() {
        return autoId;
    }

    public void setAutoId(long autoId) {
        this.autoId = autoId;
    }

    public short getRedniBroj() {
        return redniBroj;
    }

    public void setRedniBroj(short redniBroj) {
        this.redniBroj = redniBroj;
    }

    public String getProID() {
        return proID;
    }

    public void setProID(String proID) {
        this.proID = proID;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    /**
     * kolicina feeds both toString totals and cijenaPopis; it may be fractional, and toString
     * rounds its display to two decimals.
     */
    public double getKolicina() {
        return kolicina;
    }

    public void setKolicina(double kolicina) {
        this.kolicina = kolicina;
    }

    /**
     * toString prints this vpc, while zaPregled labels cena as VPC, so the two outputs can show
     * different prices for one article.
     */
    public double getVpc() {
        return vpc;
    }

    public void setVpc(double vpc) {
        this.vpc = vpc;
    }

    public double getVpcSaRab() {
        return vpcSaRab;
    }

    public void setVpcSaRab(double vpcSaRab) {
        this.vpcSaRab = vpcSaRab;
    }

    public double getVpcRabPor() {
        return vpcRabPor;
    }

    public void setVpcRabPor(double vpcRabPor) {
        this.vpcRabPor = vpcRabPor;
    }

    public double getIznos() {
        return iznos;
    }

    public void setIznos(double iznos) {
        this.iznos = iznos;
    }

    /**
     * pdvIznos is stored as set; no method here recomputes it from cena and pdv.
     */
    public double getPdvIznos() {
        return pdvIznos;
    }

    public void setPdvIznos(double pdvIznos) {
        this.pdvIznos = pdvIznos;
    }

    public double getRabat() {
        return rabat;
    }

    /**
     * Expects a fraction; passing 15 instead of 0.15 makes toString print 1500 %.
     */
    public void setRabat(double rabat) {
        this.rabat = rabat;
    }

    public double getDodatniRabat() {
        return dodatniRabat;
    }

    public double getCena() {
        return cena;
    }

    public void setCena(double cena) {
        this.cena = cena;
    }

    /**
     * cenaSaPor is independent of cena and pdv; setting either of those does not update it.
     */
    public double getCenaSaPor() {
        return cenaSaPor;
    }

    public void setCenaSaPor(double cenaSaPor) {
        this.cenaSaPor = cenaSaPor;
    }

    /**
     * Locale.GERMANY symbols apply: '.' groups thousands and ',' marks decimals, so 1234.5 under
     * #,##0.000 prints 1.234,500. Being static, the formatter is shared by every Artikl.
     */
    private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
    /**
     * Second shared formatter; toString uses it for amounts with two decimals and zaPregled
     * switches it to three.
     */
    private static final Format decFormatIznos = DecimalFormat.getInstance(Locale.GERMANY);

    /**
     * Per-instance references to the static formatters, cast to DecimalFormat so applyPattern is
     * reachable; dff aliases decFormat and dfff aliases decFormatIznos, so a pattern applied
     * through either changes it for every Artikl.
     */
    DecimalFormat dff = (DecimalFormat) decFormat;
    DecimalFormat dfff = (DecimalFormat) decFormatIznos;

    public void setDodatniRabat(double dodatniRabat) {
        this.dodatniRabat = dodatniRabat;
    }

    @Override
    public String toString() {
        // Patterns are reset on each call because zaPregled leaves dfff at three decimals; without
        // this, totals here would print three decimals after a zaPregled call.
        dff.applyPattern("#,##0.000");
        dfff.applyPattern("#,##0.00");
        // decFormatIznos is the same object as dfff, so kolicina prints with two decimals. Line
        // one holds the serial number with a dot, quantity, vpc and three discounts as whole
        // percents; line two holds vpcSaRab, its total and the total with vpcRabPor. Example:
        // redniBroj 3, kolicina 2, vpcSaRab 10.5, vpcRabPor 12.285 give 3., 2,00, 10,500, 21,00
        // and 24,57.
        return String.format("%3s %8s %8s %9s %9s %9s\n%15s %10s %15s", getRedniBroj()+".", decFormatIznos.format(kolicina), dff.format(vpc),
                String.format("%.0f", getRabat() * 100) + " %", String.format("%.0f", dodatniRabat * 100) + " %",
                String.format("%.0f", akcijskiRabat * 100) + " %", dff.format(vpcSaRab), dfff.format(vpcSaRab*kolicina)
                , dfff.format(vpcRabPor*kolicina));
    }

    /***Kolicina, stara i stvarna kolicina jedna pored druge.***/
    public String cijenaPopis() {
        // The quantities go through %s, so they print via Double.toString in plain form such as
        // 5.0, not in the German-locale pattern, right-aligned in widths 5, 12 and 18.
        return String.format("%5s %12s %18s", kolicina, staraKol, stvarnaKol);
    }



    public String getNapomena() {
        return napomena;
    }

    public void setNapomena(String napomena) {
        this.napomena = napomena;
    }

    public String getOdjeljenje() {
        return odjeljenje;
    }

    public void setOdjeljenje(String odjeljenje) {
        this.odjeljenje = odjeljenje;
    }

    public String zaPregled() {
        // Both patterns are set to three decimals here, which leaves dfff at three until toString
        // resets it.
        dff.applyPattern("#,##0.000");
        dfff.applyPattern("#,##0.000");
        // The VPC line shows cena and the MPC line derives cena*(pdv+1); with cena 10 and pdv 0.17
        // that gives 10,000 KM and 11,700 KM. proID and jedMjere are inserted as is, so null shows
        // as the text null.
        return String.format("Šifra artikla: %s\nVPC: %s KM\nMPC: %s KM\nJedinica mjere: %s", proID, dff.format(cena), dfff.format(cena*(pdv+1)), jedMjere);
    }

    public double getKolektorKol() {
        return kolektorKol;
    }

    public void setKolektorKol(double kolektorKol) {
        this.kolektorKol = kolektorKol;
    }

    //Poredi artikle po šifri
    public boolean provjeri(Artikl artikl) {
        // Compares by proID alone, case-sensitively; this article's proID must be non-null or
        // equals throws NullPointerException, while a null proID on the other article yields false
        // and a null argument throws.
        return getProID().equals(artikl.getProID());
    }

    public double getStvarnaKol() {
        return stvarnaKol;
    }

    public void setStvarnaKol(double stvarnaKol) {
        this.stvarnaKol = stvarnaKol;
    }

    public double getStaraKol() {
        return staraKol;
    }

    public void setStaraKol(double staraKol) {
        this.staraKol = staraKol;
    }

    public int getTipArtikla() {
        return TipArtikla;
    }

    public void setTipArtikla(int tipArtikla) {
        TipArtikla = tipArtikla;
    }

    public String getSinonima() {
        return sinonima;
    }

    public void setSinonima(String sinonima) {
        this.sinonima = sinonima;
    }

    public String getKratkiOpis() {
        return kratkiOpis;
    }

    public void setKratkiOpis(String kratkiOpis) {
        this.kratkiOpis = kratkiOpis;
    }

    public int getDobID() {
        return dobID;
    }

    public void setDobID(int dobID) {
        this.dobID = dobID;
    }

    public String getSifraDob() {
        return sifraDob;
    }

    public void setSifraDob(String sifraDob) {
        this.sifraDob = sifraDob;
    }

    public String getOpis() {
        return opis;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }

    public String getSlikaPath() {
        return slikaPath;
    }

    public void setSlikaPath(String slikaPath) {
        this.slikaPath = slikaPath;
    }

    public double getUslo() {
        return uslo;
    }

    public void setUslo(double uslo) {
        this.uslo = uslo;
    }

    public double getIzaslo() {
        return izaslo;
    }

    public void setIzaslo(double izaslo) {
        this.izaslo = izaslo;
    }

    public int getEcOsobine() {
        return ecOsobine;
    }

    public void setEcOsobine(int ecOsobine) {
        this.ecOsobine = ecOsobine;
    }

    public int getAktivan() {
        return aktivan;
    }

    public void setAktivan(int aktivan) {
        this.aktivan = aktivan;
    }

    public String getKataloskiBroj() {
        return kataloskiBroj;
    }

    public void setKataloskiBroj(String kataloskiBroj) {
        this.kataloskiBroj = kataloskiBroj;
    }

    public double getCarina() {
        return carina;
    }

    public void setCarina(double carina) {
        this.carina = carina;
    }

    public double getAkciza() {
        return akciza;
    }

    public void setAkciza(double akciza) {
        this.akciza = akciza;
    }

    public String getPakovanje() {
        return pakovanje;
    }

    public void setPakovanje(String pakovanje) {
        this.pakovanje = pakovanje;
    }

    public String getDimenzija() {
        return dimenzija;
    }

    public void setDimenzija(String dimenzija) {
        this.dimenzija = dimenzija;
    }

    public double getOmjer() {
        return omjer;
    }

    public void setOmjer(double omjer) {
        this.omjer = omjer;
    }

    public String getGarancija() {
        return garancija;
    }

    public void setGarancija(String garancija) {
        this.garancija = garancija;
    }

    public int getGrupaAID() {
        return grupaAID;
    }

    public void setGrupaAID(int grupaAID) {
        this.grupaAID = grupaAID;
    }

    public double getCenaDob() {
        return cenaDob;
    }

    public void setCenaDob(double cenaDob) {
        this.cenaDob = cenaDob;
    }

    public String getBc() {
        return bc;
    }

    public void setBc(String bc) {
        this.bc = bc;
    }

    public Date getLastEditDate() {
        return lastEditDate;
    }

    public void setLastEditDate(Date lastEditDate) {
        this.lastEditDate = lastEditDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * Three separate price fields stored as given; neither toString nor zaPregled reads them.
     */
    public double getCenaFizicka() {
        return cenaFizicka;
    }

    public void setCenaFizicka(double cenaFizicka) {
        this.cenaFizicka = cenaFizicka;
    }

    public double getCenaPravna() {
        return cenaPravna;
    }

    public void setCenaPravna(double cenaPravna) {
        this.cenaPravna = cenaPravna;
    }

    public double getCenaPravnaPos() {
        return cenaPravnaPos;
    }

    public void setCenaPravnaPos(double cenaPravnaPos) {
        this.cenaPravnaPos = cenaPravnaPos;
    }

    public double getNabavna() {
        return nabavna;
    }

    public void setNabavna(double nabavna) {
        this.nabavna = nabavna;
    }

    /**
     * minimum, optimum and maximum are stored independently; nothing here checks their order
     * against each other.
     */
    public double getMinimum() {
        return minimum;
    }

    public void setMinimum(double minimum) {
        this.minimum = minimum;
    }

    public double getOptimum() {
        return optimum;
    }

    public void setOptimum(double optimum) {
        this.optimum = optimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public void setMaximum(double maximum) {
        this.maximum = maximum;
    }

    public int getEcBit() {
        return ecBit;
    }

    public void setEcBit(int ecBit) {
        this.ecBit = ecBit;
    }

    public String getStraniNaziv() {
        return straniNaziv;
    }

    public void setStraniNaziv(String straniNaziv) {
        this.straniNaziv = straniNaziv;
    }

    public String getZemljaPorekla() {
        return zemljaPorekla;
    }

    public void setZemljaPorekla(String zemljaPorekla) {
        this.zemljaPorekla = zemljaPorekla;
    }

    public String getMjestoUskl() {
        return mjestoUskl;
    }

    public void setMjestoUskl(String mjestoUskl) {
        this.mjestoUskl = mjestoUskl;
    }

    public int getSezona() {
        return sezona;
    }

    public void setSezona(int sezona) {
        this.sezona = sezona;
    }

    public int getAkcija() {
        return akcija;
    }

    public void setAkcija(int akcija) {
        this.akcija = akcija;
    }

    public int getExtraRab() {
        return extraRab;
    }

    public void setExtraRab(int extraRab) {
        this.extraRab = extraRab;
    }

    public String getMarka() {
        return marka;
    }

    public void setMarka(String marka) {
        this.marka = marka;
    }

    public String getReklamacija() {
        return reklamacija;
    }

    public void setReklamacija(String reklamacija) {
        this.reklamacija = reklamacija;
    }

    public String getOem1() {
        return oem1;
    }

    public void setOem1(String oem1) {
        this.oem1 = oem1;
    }

    public String getOem2() {
        return oem2;
    }

    public void setOem2(String oem2) {
        this.oem2 = oem2;
    }

    public double getInvBr() {
        return invBr;
    }

    public void setInvBr(double invBr) {
        this.invBr = invBr;
    }

    /**
     * mpc2 is kept apart from mpc; neither is read by toString, cijenaPopis, zaPregled or
     * provjeri.
     */
    public double getMpc2() {
        return mpc2;
    }

    public void setMpc2(double mpc2) {
        this.mpc2 = mpc2;
    }

    /**
     * tarBr is a separate string from tarifa; neither setter touches the other.
     */
    public String getTarBr() {
        return tarBr;
    }

    public void setTarBr(String tarBr) {
        this.tarBr = tarBr;
    }

}
