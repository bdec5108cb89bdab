/*
 * Models one document header: identifiers, number, dates, partner, warehouse, payment, status and
 * driver fields, a total amount and the list of Artikl items on the document. Each field is a
 * plain mutable value set from outside, except iznos, which refreshDok can rebuild from the items.
 * toString, getFormatedDate and getFormatedIznos render datum and iznos through two formatters
 * shared by all instances, so datum must be set before any of them is called. The class declares
 * Parcelable, and describeContents returns 0.
 */
package ec.net.prokontik.online.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UlazIzlaz  implements Parcelable {


    /**
     * Only stored; nothing here compares it with the size of artikli, so the two can differ.
     */
    public int getBrojStavki() {
        return brojStavki;
    }

    public void setBrojStavki(int brojStavki) {
        this.brojStavki = brojStavki;
    }

    /**
     * Broj stavki u dokumentu.
     */
    private int brojStavki;

    public int getRedniBroj() {
        return redniBroj;
    }

    public void setRedniBroj(int redniBroj) {
        this.redniBroj = redniBroj;
    }

    /**
     * Veza sa silikon listom.
     *
     */
    private int redniBroj;

    public String getBoja() {
        return boja;
    }

    public void setBoja(String boja) {
        this.boja = boja;
    }

    private String boja;

    public Date getIsporuka() {
        return isporuka;
    }

    public void setIsporuka(Date isporuka) {
        this.isporuka = isporuka;
    }

    //datum isporuke na vID5
    private Date isporuka;

    public long getDokBit() {
        return dokBit;
    }

    public void setDokBit(long dokBit) {
        this.dokBit = dokBit;
    }

    private long dokBit;

    //Datum knjiženja porudzbine
    private Date knjizenje;

    public Date getKnjizenje() {
        return knjizenje;
    }

    public void setKnjizenje(Date knjizenje) {
        this.knjizenje = knjizenje;
    }

    public short getProknjizen() {
        return proknjizen;
    }

    public void setProknjizen(short proknjizen) {
        this.proknjizen = proknjizen;
    }

    private short proknjizen;

    /**
     * Kept as a long, while the related vIDReg is a String, so moving a value between the two
     * needs a conversion.
     */
    public long getvIDStorno() {
        return vIDStorno;
    }

    public void setvIDStorno(long vIDStorno) {
        this.vIDStorno = vIDStorno;
    }

    //stornirana rezervacija
    private long vIDStorno;

    public String getvIDReg() {
        return vIDReg;
    }

    public void setvIDReg(String vIDReg) {
        this.vIDReg = vIDReg;
    }

    //veza ka originalnoj rezervaciji
    private String vIDReg;

    public String getvID3() {
        return vID3;
    }

    public void setvID3(String vID3) {
        this.vID3 = vID3;
    }

    private String vID3;

    public String getNaziv() {
        return Naziv;
    }

    public void setNaziv(String naziv) {
        Naziv = naziv;
    }

    private String Naziv;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    private String ID;

    public String getPlacanje() {
        return placanje;
    }

    public void setPlacanje(String placanje) {
        this.placanje = placanje;
    }

    private String placanje;

    public Date getDatumValuta() {
        return datumValuta;
    }

    public void setDatumValuta(Date datumValuta) {
        this.datumValuta = datumValuta;
    }

    private Date datumValuta;

    public int getKomercijalist() {
        return komercijalist;
    }

    public void setKomercijalist(int komercijalist) {
        this.komercijalist = komercijalist;
    }

    private int komercijalist;

    public long getvID() {
        return vID;
    }

    public void setvID(long vID) {
        this.vID = vID;
    }

    /**
     * ID dokumenta.
     */
    private long vID;

    public short getmID() {
        return mID;
    }

    public void setmID(short mID) {
        this.mID = mID;
    }

    /**
     * ID magacina za koji je vezan dokument.
     */
    private short mID;

    public short getPredznak() {
        return predznak;
    }

    public void setPredznak(short predznak) {
        this.predznak = predznak;
    }

    /**
     * Predznak dokumenta.
     */
    private short predznak;

    /**
     * Leaves every reference field null and every number zero, including artikli and datum, so
     * refreshDok and the formatting methods need those set first.
     */
    public UlazIzlaz() {

    }


    private int ras;

    public String getZahtjev() {
        return zahtjev;
    }

    public String getIzdao() {
        return izdao;
    }

    public void setIzdao(String izdao) {
        this.izdao = izdao;
    }

    private String izdao;

    public String getServiser() {
        return serviser;
    }

    public void setServiser(String serviser) {
        this.serviser = serviser;
    }

    private String serviser;

    public void setZahtjev(String zahtjev) {
        this.zahtjev = zahtjev;
    }

    public int getStatusID() {
        return statusID;
    }

    public void setStatusID(int statusID) {
        this.statusID = statusID;
    }

    private String zahtjev;

    private int statusID;


    public short getValuta() {
        return valuta;
    }

    public void setValuta(short valuta) {
        this.valuta = valuta;
    }

    private short valuta;

    public int getRas() {
        return ras;
    }

    public int getVozac() {
        return vozac;
    }

    public void setVozac(int vozac) {
        this.vozac = vozac;
    }

    //Sifra vozaca
    private int vozac;

    public String getNapomena() {
        return napomena;
    }

    public void setNapomena(String napomena) {
        this.napomena = napomena;
    }

    private String napomena;

    public void setRas(int ras) {
        this.ras = ras;
    }

    /**
     * Datum dokumenta.
     */
    private Date datum;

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

    /**
     * Broj dokumenta.
     */
    private String broj;

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    private String partner;

    /**
     * ID partnera.
     */
    private int parID;

    /**
     * Sifra dt kome pripada dokument.
     */
    private String dtID;

    /**
     * Da li se radi o rezervaciji.
     */
    private short rezervacija;

    /**
     * Shared pattern giving day, month and year each followed by a dot, then 24-hour time to the
     * second; for four-digit years the result is 20 characters long.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy. HH:mm:ss");
    /**
     * German-locale number format: a dot for grouping, a comma for decimals and at most three
     * fraction digits by default, so 1234.5678 becomes 1.234,568 and 40.0 becomes 40.
     */
    private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);

    public double getIznos() {
        return iznos;
    }

    public void setIznos(double iznos) {
        this.iznos = iznos;
    }

    /**
     * Total for the document. refreshDok overwrites it, so a value given through setIznos lasts
     * only until the next refresh.
     */
    private double iznos;

    public String getStatusZavrseno() {
        return statusZavrseno;
    }

    public void setStatusZavrseno(String statusZavrseno) {
        this.statusZavrseno = statusZavrseno;
    }

    private String statusZavrseno;

    /**
     * The setter keeps the caller's list itself, not a copy, so later changes to that list are
     * seen by refreshDok.
     */
    private List<Artikl> artikli;

    public List<Artikl> getArtikli() {
        return artikli;
    }

    public void setArtikli(List<Artikl> artikli) {
        this.artikli = artikli;
    }

    /**
     * Returning 0 means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public String toString() {
        // The date string is 20 characters, wider than its 15-character field, so it prints whole
        // with no padding. broj pads to 15 characters and the amount is right-aligned in 10.
        return String.format("%-15s %-15s %10s", sdf.format(datum), broj, decFormat.format(iznos));
    }

    public String getFormatedDate() {
        return sdf.format(datum);
    }

    public String getFormatedIznos() {
        return decFormat.format(iznos);
    }

    /**
     * Rebuilds iznos as the sum, over artikli, of each item's getVpcRabPor value times its
     * getKolicina. Two items of 10.0 × 3 and 2.5 × 4 give 30 + 10 = 40, and an empty list gives 0.
     * artikli must be non-null, and vrijednost is left unchanged.
     */
    public void refreshDok() {

        // Resetting first makes a second call recompute the total instead of adding onto the
        // previous one.
        iznos = 0;
        for (Artikl a : artikli) {
            iznos += a.getVpcRabPor() * a.getKolicina();
        }
    }

    public double getVrijednost() {
        return vrijednost;
    }

    public void setVrijednost(double vrijednost) {
        this.vrijednost = vrijednost;
    }

    /**
     * Separate from iznos; no method here computes it, so it holds only what setVrijednost stored.
     */
    private double vrijednost;

    public long getServerVid() {
        return serverVid;
    }

    public void setServerVid(long serverVid) {
        this.serverVid = serverVid;
    }

    /**
     * Verzija dokumenta sa servera.
     */
    private long serverVid;

    public String getParDokBroj() {
        return parDokBroj;
    }

    public void setParDokBroj(String parDokBroj) {
        this.parDokBroj = parDokBroj;
    }

    private String parDokBroj;

    public String getStanjeID() {
        return stanjeID;
    }

    public void setStanjeID(String stanjeID) {
        this.stanjeID = stanjeID;
    }

    /**
     * SifraStanja.
     */
    private String stanjeID;

    /**
     * Numeric payment id, held apart from the placanje string; nothing here keeps the two in step.
     */
    public short getPlacanjeID() {
        return placanjeID;
    }

    public void setPlacanjeID(short placanjeID) {
        this.placanjeID = placanjeID;
    }

    /**
     * IdPlacanja.
     */
    private short placanjeID;
}
