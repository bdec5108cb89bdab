/*
 * Holds one row of amounts and dates for a partner's document, or a per-partner aggregate that can
 * carry such rows in dokDugovanja. Seven bucket fields, dugDo15 through dugPreko90, are filled
 * through setters and read back either one by one or as sums by derived getters. getUkupanDug,
 * getVanValuteTotal and getDugovanjePreko30 compute their results on each call from other fields
 * and do not read the same-named fields. getZaIOS renders the row as fixed-width two-line text
 * through two static formatters shared by every instance, and User.getNeVidiRacunTotal() decides
 * whether the iznosRacuna column appears.
 */
package ec.net.prokontik.online.models;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Dugovanje {

    private String partner;
    private int parID;
    private Date naDan;
    private Date datum;
    private Date valuta;
    private int dana;
    private String dokument;
    private double iznosRacuna;
    private double dug;
    private double vanValute;
    /**
     * Not read by getVanValuteTotal, which sums the buckets instead.
     */
    private double vanValuteTotal;

    /**
     * Bucket fields set only through setters; the derived totals below read them, so a bucket left
     * unset counts as 0.
     */
    private double dugDo15;
    private double dugPreko15;
    private double dugPreko30;
    private double dugPreko45;
    private double dugPreko60;
    private double dugPreko75;
    private double dugPreko90;
    /**
     * Not read by getDugovanjePreko30, which computes its result from the buckets.
     */
    private double dugovanjePreko30;

    private double saldoDanas;

    public String getDokument() {
        return dokument;
    }

    public void setDokument(String dokument) {
        this.dokument = dokument;
    }

    /**
     * Nested rows of the same type; no constructor initialises it, so it stays null until
     * setDokDugovanja is called.
     */
    private List<Dugovanje> dokDugovanja;

    public List<Dugovanje> getDokDugovanja() {
        return dokDugovanja;
    }

    public void setDokDugovanja(List<Dugovanje> dokDugovanja) {
        this.dokDugovanja = dokDugovanja;
    }

    private double duguje;
    private double potrazuje;

    /**
     * Written by setUkupanDug but not read by getUkupanDug.
     */
    private double ukupanDug;

    private String komercijalist;

    public int getParID() {
        return parID;
    }

    /**
     * Adds only the buckets from dugPreko30 upward and leaves out dugDo15 and dugPreko15; with
     * 100, 50, 0, 0 and 25 in those five buckets the result is 175.
     */
    public double getDugovanjePreko30() {
        return dugPreko30 + dugPreko45 + dugPreko60 + dugPreko75 + dugPreko90;
    }

    public double getDugPreko90() {
        return dugPreko90;
    }

    public double getDugDo15() {
        return dugDo15;
    }

    public void setDugDo15(double dugDo15) {
        this.dugDo15 = dugDo15;
    }

    public void setDugPreko90(double dugPreko90) {
        this.dugPreko90 = dugPreko90;
    }

    public double getDugPreko75() {
        return dugPreko75;
    }

    public void setDugPreko75(double dugPreko75) {
        this.dugPreko75 = dugPreko75;
    }

    public double getDugPreko60() {
        return dugPreko60;
    }

    public void setDugPreko60(double dugPreko60) {
        this.dugPreko60 = dugPreko60;
    }

    public double getDugPreko45() {
        return dugPreko45;
    }

    public void setDugPreko45(double dugPreko45) {
        this.dugPreko45 = dugPreko45;
    }

    public void setDugPreko30(double dugPreko30) {
        this.dugPreko30 = dugPreko30;
    }

    public void setParID(int parID) {
        this.parID = parID;
    }

    public String getKomercijalist() {
        return komercijalist;
    }

    public double getSaldoDanas() {
        return saldoDanas;
    }

    public void setSaldoDanas(double saldoDanas) {
        this.saldoDanas = saldoDanas;
    }

    public double getDugPreko30() {
        return dugPreko30;
    }

    public double getDugPreko15() {
        return dugPreko15;
    }

    public void setDugPreko15(double dugPreko15) {
        this.dugPreko15 = dugPreko15;
    }

    public void setKomercijalist(String komercijalist) {
        this.komercijalist = komercijalist;
    }

    public double getDuguje() {
        return duguje;
    }

    public void setDuguje(double duguje) {
        this.duguje = duguje;
    }

    public double getPotrazuje() {
        return potrazuje;
    }

    public void setPotrazuje(double potrazuje) {
        this.potrazuje = potrazuje;
    }

    /**
     * Computed on every call as duguje minus potrazuje, so 1500 and 400 give 1100; a value passed
     * to setUkupanDug has no effect here.
     */
    public double getUkupanDug() {
        return this.duguje - this.potrazuje;
    }

    /**
     * Sums all seven buckets, so it equals getDugovanjePreko30 plus dugDo15 and dugPreko15; adding
     * 200 and 300 to the 175 example gives 675.
     */
    public double getVanValuteTotal() {
        return dugDo15 + dugPreko15 + dugPreko30 + dugPreko45 + dugPreko60 + dugPreko75 + dugPreko90;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public Date getNaDan() {
        return naDan;
    }

    public void setNaDan(Date naDan) {
        this.naDan = naDan;
    }

    public Date getDatum() {
        return datum;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public Date getValuta() {
        return valuta;
    }

    public void setValuta(Date valuta) {
        this.valuta = valuta;
    }

    public int getDana() {
        return dana;
    }

    public void setDana(int dana) {
        this.dana = dana;
    }

    public double getIznosRacuna() {
        return iznosRacuna;
    }

    public void setIznosRacuna(double iznosRacuna) {
        this.iznosRacuna = iznosRacuna;
    }

    public double getDug() {
        return dug;
    }

    public void setDug(double dug) {
        this.dug = dug;
    }

    public double getVanValute() {
        return vanValute;
    }

    public void setVanValute(double vanValute) {
        this.vanValute = vanValute;
    }

    /**
     * One static instance serves every object; it prints the day, month and two-digit year
     * separated by dots.
     */
    private static final DateFormat dFormat = new SimpleDateFormat("dd.MM.yy");
    /**
     * The German locale uses a dot for grouping and a comma for decimals; getZaIOS casts this
     * instance to DecimalFormat before using it.
     */
    private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);

    /**
     * The first line holds dokument left-aligned in 20 characters, datum and valuta in 9 each, and
     * dana right-aligned in 5. The second line right-aligns the amounts, so 1234.5 prints as
     * "1.234,50". datum and valuta go straight to the date formatter, so both must be set before
     * this is called.
     */
    public String getZaIOS() {
        DecimalFormat df = (DecimalFormat) decFormat;
        // Re-applies the pattern to the shared static formatter on every call, which changes it
        // for all instances.
        df.applyPattern("#,##0.00");
        // Any value other than 1 keeps iznosRacuna in the output. A value of 1 drops that column,
        // and the second line then starts with dug.
        if (User.getNeVidiRacunTotal() != 1) {
            return String.format("%-20s %-9s %-9s %5s\n%10s %8s %15s",
                    dokument, dFormat.format(datum), dFormat.format(valuta), dana, df.format(iznosRacuna),
                    df.format(dug), df.format(vanValute));
        } else {
            return String.format("%-20s %-9s %-9s %5s\n%8s %15s",
                    dokument, dFormat.format(datum), dFormat.format(valuta), dana, df.format(dug),
                    df.format(vanValute));
        }
    }

    public void setUkupanDug(double ukupanDug) {
        this.ukupanDug = ukupanDug;
    }

    /**
     * Stored and returned as given; no other code in this class reads it.
     */
    private double IOSZatvoren;

    public double getIOSZatvoren() {
        return IOSZatvoren;
    }

    public void setIOSZatvoren(double IOSZatvoren) {
        this.IOSZatvoren = IOSZatvoren;
    }
}
