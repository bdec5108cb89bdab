/*
 * One ledger-card line, filled field by field through setters. In this class only the document
 * name, document date, debit, credit and balance can be read back. Values are stored as given:
 * nothing is derived or checked, and saldo is not computed from duguje and potrazuje.
 */
package ec.net.prokontik.offline.models;

import java.util.Date;

/**
 * One line of a partner's ledger card (Kartica).
 */
public class KarticaUnos {

    private String nalog;
    /**
     * The setters keep the Date objects they are given, not copies, so a change to a passed Date
     * shows up here too.
     */
    private Date datum;
    private String dokument;
    private String dokBroj;
    private String kuf;
    private Date dokDatum;
    private Date dokValuta;
    private String kontoOrig;
    private String nazivKonta;
    private String grad;
    private String telefon;
    private String mobilni;
    private String fax;
    private String ziro;
    /**
     * The debit and credit amounts of this line; they stay 0 until set.
     */
    private double duguje;
    private double potrazuje;
    private String opis;
    /**
     * Balance as supplied by the caller, kept as a separate stored value.
     */
    private double saldo;

    /**
     * Several fields, such as nalog, have a setter but no getter in this class.
     */
    public void setNalog(String nalog) {
        this.nalog = nalog;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public String getDokument() {
        return dokument;
    }

    public void setDokument(String dokument) {
        this.dokument = dokument;
    }

    public void setDokBroj(String dokBroj) {
        this.dokBroj = dokBroj;
    }

    public void setKuf(String kuf) {
        this.kuf = kuf;
    }

    public Date getDokDatum() {
        return dokDatum;
    }

    public void setDokDatum(Date dokDatum) {
        this.dokDatum = dokDatum;
    }

    public void setDokValuta(Date dokValuta) {
        this.dokValuta = dokValuta;
    }

    public void setKontoOrig(String kontoOrig) {
        this.kontoOrig = kontoOrig;
    }

    public void setNazivKonta(String nazivKonta) {
        this.nazivKonta = nazivKonta;
    }

    public void setGrad(String grad) {
        this.grad = grad;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public void setMobilni(String mobilni) {
        this.mobilni = mobilni;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setZiro(String ziro) {
        this.ziro = ziro;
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

    public void setOpis(String opis) {
        this.opis = opis;
    }

    public double getSaldo() {
        return saldo;
    }

    public void setSaldo(double saldo) {
        this.saldo = saldo;
    }
}
