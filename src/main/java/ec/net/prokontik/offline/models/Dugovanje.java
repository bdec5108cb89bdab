/*
 * Holds one debt row (a document with its dates, amounts and aged buckets) or a partner-level
 * total that can carry a list of further Dugovanje rows. Most fields are plain setter-filled
 * values. The aging totals and the total debt are worked out on each call, from the bucket fields
 * and from duguje and potrazuje. getZaIOS turns one row into two fixed-width text lines, using two
 * shared static formatters, and its layout depends on the User.getNeVidiRacunTotal() flag.
 */
package ec.net.prokontik.offline.models;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Dugovanje {

    /**
     * Shared by every instance; prints day.month with a two-digit year, so two dates a century
     * apart print the same.
     */
    private static final DateFormat dFormat = new SimpleDateFormat("dd.MM.yy");
    /**
     * German number symbols use '.' for grouping and ',' for decimals. Once getZaIOS has applied
     * its pattern, 1234.5 prints as "1.234,50".
     */
    private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);

    private Date naDan;
    private String partner;
    private String komercijalist;
    private String dokument;
    private Date datum;
    private Date valuta;
    private int dana;
    private int parID;
    private double iznosRacuna;
    private double dug;
    private double vanValute;
    private double dugDo15;
    private double dugPreko15;
    private double dugPreko30;
    private double dugPreko45;
    private double dugPreko60;
    private double dugPreko75;
    private double dugPreko90;
    private double duguje;
    private double potrazuje;
    private double ukupanDug;
    private List<Dugovanje> dokDugovanja;
    private double dugovanjePreko30;
    private double vanValuteTotal;

    /**
     * Adds the buckets from dugPreko30 up and leaves out dugDo15 and dugPreko15. With 100 in
     * dugPreko15, 40 in dugPreko30 and 60 in dugPreko90, the result is 40 + 60 = 100.
     */
    public double getDugovanjePreko30() {
        return dugPreko30 + dugPreko45 + dugPreko60 + dugPreko75 + dugPreko90;
    }

    public double getDugPreko90() {
        return dugPreko90;
    }

    private double saldoDanas;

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

    public int getParID() {
        return parID;
    }

    public void setParID(int parId) {
        this.parID = parId;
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
     * Worked out on each call from the two stored sides, for example duguje 500 and potrazuje 120
     * give 380. A negative result means potrazuje is larger.
     */
    public double getUkupanDug() {
        return duguje - potrazuje;
    }

    /**
     * Adds all seven aging buckets, dugDo15 included. With 10 in dugDo15, 100 in dugPreko15 and 40
     * in dugPreko30, it returns 150.
     */
    public double getVanValuteTotal(){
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

    public String getDokument() {
        return dokument;
    }

    public void setDokument(String dokument) {
        this.dokument = dokument;
    }

    public List<Dugovanje> getDokDugovanja() {
        return dokDugovanja;
    }

    public void setDokDugovanja(List<Dugovanje> dokDugovanja) {
        this.dokDugovanja = dokDugovanja;
    }

    /**
     * Re-applies the pattern on every call, which changes the static formatter that all instances
     * share. datum and valuta go straight to the date formatter, so both need to be set before
     * calling.
     */
    public String getZaIOS(){

        ((DecimalFormat) decFormat).applyPattern("#,##0.00");

        // When the flag is 1, the second line holds only dug (width 8) and vanValute (width 15).
        // For any other value, iznosRacuna (width 10) comes first. The first line is always
        // dokument left-aligned in 20 columns, the two dates in 9 columns each, and dana
        // right-aligned in 5.
        return User.getNeVidiRacunTotal() == 1
                ? String.format("%-20s %-9s %-9s %5s\n%8s %15s", dokument, dFormat.format(datum), dFormat.format(valuta), dana, decFormat.format(dug), decFormat.format(vanValute))
                : String.format("%-20s %-9s %-9s %5s\n%10s %8s %15s", dokument, dFormat.format(datum), dFormat.format(valuta), dana, decFormat.format(iznosRacuna), decFormat.format(dug), decFormat.format(vanValute));
    }
    private double IOSZatvoren;

    public void setUkupanDug(double ukupanDug) {
        this.ukupanDug = ukupanDug;
    }

    public double getIOSZatvoren() {
        return IOSZatvoren;
    }

    public void setIOSZatvoren(double IOSZatvoren) {
        this.IOSZatvoren = IOSZatvoren;
    }
}
