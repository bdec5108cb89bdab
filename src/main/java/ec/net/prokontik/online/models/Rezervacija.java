/*
 * Holds one reservation line as plain mutable fields: a document number and type name, partner,
 * warehouse, product and article codes, unit, note, a date and four numbers for price, quantity,
 * discount and discounted price. Setters store values as given with no checks. toString lays a
 * subset of them out as one fixed-width text row, using two formatters shared by every instance.
 */
package ec.net.prokontik.online.models;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Rezervacija {

    /**
     * Shared by all instances; renders a two-digit day and month and a four-digit year, each
     * followed by a dot.
     */
    private static final DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.");
    /**
     * Gives at least two integer digits and exactly two decimals, with grouping every three digits
     * and the default locale's symbols; in an English locale 5 gives 05.00 and 1234.5 gives
     * 1,234.50.
     */
    private static final Format decFormat = new DecimalFormat("#,#00.00");

    private String broj;

    //Naziv tipa dokumenta
    private String nazivDok;

    public String getNazivDok() {
        return nazivDok;
    }

    public void setNazivDok(String nazivDok) {
        this.nazivDok = nazivDok;
    }

    public String getBroj() {
        return broj;
    }

    public void setBroj(String broj) {
        this.broj = broj;
    }

    private String partner;
    //Magacin
    private String magacin;
    //Šifra proizvoda
    private String proID;
    //Šifra artikla
    private String artikl;
    //Jedinica mjere
    private String jm;


    //napomena
    private String napomena;

    public String getNapomena() {
        return napomena;
    }

    public void setNapomena(String napomena) {
        this.napomena = napomena;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getMagacin() {
        return magacin;
    }

    public void setMagacin(String magacin) {
        this.magacin = magacin;
    }

    public String getProID() {
        return proID;
    }

    public void setProID(String proID) {
        this.proID = proID;
    }

    public String getArtikl() {
        return artikl;
    }

    public void setArtikl(String artikl) {
        this.artikl = artikl;
    }

    public String getJm() {
        return jm;
    }

    public void setJm(String jm) {
        this.jm = jm;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public double getCena() {
        return cena;
    }

    public void setCena(double cena) {
        this.cena = cena;
    }

    public double getKolicina() {
        return kolicina;
    }

    public void setKolicina(double kolicina) {
        this.kolicina = kolicina;
    }

    public double getRabat() {
        return rabat;
    }

    public void setRabat(double rabat) {
        this.rabat = rabat;
    }

    public double getCenaSaRab() {
        return cenaSaRab;
    }

    public void setCenaSaRab(double cenaSaRab) {
        this.cenaSaRab = cenaSaRab;
    }

    private Date datum;

    private double cena;

    private double kolicina;

    private double rabat;

    private double cenaSaRab;

    @Override
    public String toString() {
        // Widths are minimums, so a longer value widens its column rather than being cut. rabat is
        // multiplied by 100 before formatting, so a stored 0.15 prints as 15.00. datum must be set
        // before this is called.
        return String.format("%-4s %-12s %6s %8s %6s %8s",
                broj, sdf.format(datum), decFormat.format(kolicina), decFormat.format(cena), decFormat.format(rabat * 100),
                decFormat.format(cenaSaRab));
    }
}
