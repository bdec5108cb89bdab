/*
 * Holds one document header and its list of Artikl lines, and turns the header into display text.
 * Most members are plain getters and setters. The only logic is formatting and the total that
 * refreshDok rebuilds from the lines. toString, getFormatedDate and getFormatedIznos share two
 * static formatters, so datum must be set before any of them is called. iznos holds whatever was
 * last set or summed.
 */
package ec.net.prokontik.offline.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UlazIzlaz implements Parcelable {
    /**
     * Number formatter for Locale.GERMANY: the decimal separator is a comma, grouping uses a dot,
     * and at most three fraction digits are kept, so 1234.5678 becomes "1.234,568". It is static,
     * so one instance serves every UlazIzlaz.
     */
    private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
    private short predznak;
    private Date datum;
    private String broj;
    private int parID;
    private String dtID;
    private String Naziv;
    private String ID;
    private long dokBit;

    public Date getIsporuka() {
        return isporuka;
    }

    public void setIsporuka(Date isporuka) {
        this.isporuka = isporuka;
    }

    private Date isporuka;

    public long getDokBit() {
        return dokBit;
    }

    public void setDokBit(long dokBit) {
        this.dokBit = dokBit;
    }

    public Date getKnjizenje() {
        return knjizenje;
    }

    public void setKnjizenje(Date knjizenje) {
        this.knjizenje = knjizenje;
    }

    private Date knjizenje;

    private short proknjizen;

    public short getProknjizen() {
        return proknjizen;
    }

    public void setProknjizen(short proknjizen) {
        this.proknjizen = proknjizen;
    }

    private short rezervacija;
    private String partner;
    private double iznos;
    private long vIDStorno;
    private long vID;
    private String vIDReg;
    private String vID3;
    private short mID;
    private short valuta;
    private String stanjeID;
    public Date getDatumValuta() {
        return datumValuta;
    }

    public void setDatumValuta(Date datumValuta) {
        this.datumValuta = datumValuta;
    }

    private Date datumValuta;
    private String napomena;

    private String zahtjev;

    public long getvIDStorno() {
        return vIDStorno;
    }

    public void setvIDStorno(long vIDStorno) {
        this.vIDStorno = vIDStorno;
    }

    public String getvIDReg() {
        return vIDReg;
    }

    public void setvIDReg(String vIDReg) {
        this.vIDReg = vIDReg;
    }

    public String getvID3() {
        return vID3;
    }

    public void setvID3(String vID3) {
        this.vID3 = vID3;
    }

    public String getNaziv() {
        return Naziv;
    }

    public void setNaziv(String naziv) {
        Naziv = naziv;
    }

    public String getID() {
        return ID;
    }

    public String getStanjeID() {
        return stanjeID;
    }

    public void setStanjeID(String stanjeID) {
        this.stanjeID = stanjeID;
    }

    public void setID(String id) {
        ID = id;
    }

    private int komercijalist;
    private int vozac;

    public int getKomercijalist() {
        return komercijalist;
    }

    public void setKomercijalist(int komercijalist) {
        this.komercijalist = komercijalist;
    }

    private String izdao;

    private String serviser;

    public long getvID() {
        return vID;
    }

    public void setvID(long vID) {
        this.vID = vID;
    }

    public short getmID() {
        return mID;
    }

    public void setmID(short mID) {
        this.mID = mID;
    }

    public short getPredznak() {
        return predznak;
    }

    public void setPredznak(short predznak) {
        this.predznak = predznak;
    }

    public String getZahtjev() {
        return zahtjev;
    }

    public String getIzdao() {
        return izdao;
    }

    public void setIzdao(String izdao) {
        this.izdao = izdao;
    }

    public String getServiser() {
        return serviser;
    }

    public void setServiser(String serviser) {
        this.serviser = serviser;
    }

    public void setZahtjev(String zahtjev) {
        this.zahtjev = zahtjev;
    }

    private int statusID;
    private String statusZavrseno;

    public int getStatusID() {
        return statusID;
    }

    public void setStatusID(int statusID) {
        this.statusID = statusID;
    }

    private String placanje;
    private short placanjeID;

    public String getPlacanje() {
        return placanje;
    }

    public void setPlacanje(String placanje) {
        this.placanje = placanje;
    }

    public short getValuta() {
        return valuta;
    }

    public void setValuta(short valuta) {
        this.valuta = valuta;
    }

    public int getRas() {
        return ras;
    }

    public int getVozac() {
        return vozac;
    }

    public void setVozac(int vozac) {
        this.vozac = vozac;
    }

    public String getNapomena() {
        return napomena;
    }

    public void setNapomena(String napomena) {
        this.napomena = napomena;
    }

    private int ras;

    /**
     * setArtikli keeps the caller's list object and getArtikli returns that same reference, so
     * edits made through either side show up here. refreshDok iterates this list, so it must be
     * non-null before that call.
     */
    private List<Artikl> artikli;

    public void setRas(int ras) {
        this.ras = ras;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public String getBroj() {
        return broj;
    }

    public void setBroj(String broj) {
        this.broj = broj;
    }

    public int getParID() {
        return parID;
    }

    public void setParID(int parID) {
        this.parID = parID;
    }

    public String getDtID() {
        return dtID;
    }

    public void setDtID(String dtID) {
        this.dtID = dtID;
    }

    public short getRezervacija() {
        return rezervacija;
    }

    public void setRezervacija(short rezervacija) {
        this.rezervacija = rezervacija;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public double getIznos() {
        return iznos;
    }

    public String getStatusZavrseno() {
        return statusZavrseno;
    }

    public void setStatusZavrseno(String statusZavrseno) {
        this.statusZavrseno = statusZavrseno;
    }

    public void setIznos(double iznos) {
        this.iznos = iznos;
    }

    public List<Artikl> getArtikli() {
        return artikli;
    }

    public void setArtikli(List<Artikl> artikli) {
        this.artikli = artikli;
    }

    /**
     * Pattern gives a two-digit day and month and a four-digit year, each followed by a dot, then
     * 24-hour hours:minutes:seconds. With a four-digit year that is 20 characters.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy. HH:mm:ss");

    /**
     * Every field keeps its default: null references, zero numbers and a null artikli list.
     * artikli must be given through setArtikli before refreshDok.
     */
    public UlazIzlaz() {

    }

    /**
     * Returning 0 tells Android that the parcel contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    /**
     * Builds one fixed-width row: the date padded to at least 15 characters, broj left-aligned in
     * 15, and the amount right-aligned in 10. The widths are minimums, so the 20-character date is
     * never cut and pushes the later columns right. A null broj prints as "null", and a null datum
     * makes sdf.format throw.
     */
    @Override
    public String toString() {
        return String.format("%-15s %-15s %10s", sdf.format(datum), broj, decFormat.format(iznos));
    }

    /**
     * Same text as the first column of toString, without padding. datum must not be null.
     */
    public String getFormatedDate() {
        return sdf.format(datum);
    }

    /**
     * Uses the same formatter as toString. Zero fractions are dropped, so 42.0 gives "42" and 42.5
     * gives "42,5".
     */
    public String getFormatedIznos() {
        return decFormat.format(iznos);
    }

    /**
     * Kept apart from iznos: refreshDok neither reads nor writes it, so it changes only through
     * setVrijednost.
     */
    private double vrijednost;


    // Recomputes the total from the article lines
    public void refreshDok() {
        // Starting from zero stops repeated calls from adding up. With an empty list the total
        // stays 0.0.
        this.iznos = 0.0;
        for (Artikl artikl : this.artikli) {
            // Each line adds getVpcRabPor times getKolicina. Lines of 10.0 × 2 and 5.5 × 4 give
            // 20.0 + 22.0 = 42.0. The sum replaces any amount set earlier through setIznos.
            this.iznos = this.iznos + artikl.getVpcRabPor() * artikl.getKolicina();
        }
    }

    public double getVrijednost() {
        return vrijednost;
    }

    public void setVrijednost(double vrijednost) {
        this.vrijednost = vrijednost;
    }

    private long serverVid;

    public long getServerVid() {
        return serverVid;
    }

    public void setServerVid(long serverVid) {
        this.serverVid = serverVid;
    }

    private String parDokBroj;

    public String getParDokBroj() {
        return parDokBroj;
    }

    public void setParDokBroj(String parDokBroj) {
        this.parDokBroj = parDokBroj;
    }

    public short getPlacanjeID() {
        return placanjeID;
    }

    public void setPlacanjeID(short placanjeID) {
        this.placanjeID = placanjeID;
    }
}
