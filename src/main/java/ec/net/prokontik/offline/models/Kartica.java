/*
 * Holds a partner's account card: header totals passed in or set, plus a list of KarticaUnos
 * entries. getUkupnoDuguje and getUkupnoPotrazuje add up the entries on each call and do not read
 * the stored duguje, potrazuje or saldo, so the two sets of figures can differ.
 */
package ec.net.prokontik.offline.models;

import java.util.ArrayList;
import java.util.List;

public class Kartica {

    private String partner;
    private int parID;
    private double duguje;
    private double potrazuje;
    private double saldo;
    private List<KarticaUnos> stavkeKartice;

    /**
     * Both constructors start an empty entry list, so the sums return 0 instead of failing.
     */
    public Kartica() {
        this.stavkeKartice = new ArrayList<>();
    }

    public Kartica(String partner, int parID, double duguje, double potrazuje, double saldo) {
        this.partner = partner;
        this.parID = parID;
        this.duguje = duguje;
        this.potrazuje = potrazuje;
        this.saldo = saldo;

        this.stavkeKartice = new ArrayList<>();
    }

    /**
     * For entries with duguje 100, 0 and 50, the result is 150.
     */
    public double getUkupnoDuguje() {
        double ukupnoDuguje = 0;

        for (KarticaUnos ku : stavkeKartice) {
            ukupnoDuguje += ku.getDuguje();
        }

        return ukupnoDuguje;
    }

    public double getUkupnoPotrazuje() {
        double ukupnoPotrazuje = 0;

        for (KarticaUnos ku : stavkeKartice) {
            ukupnoPotrazuje += ku.getPotrazuje();
        }

        return ukupnoPotrazuje;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public int getParID() {
        return parID;
    }

    public void setParID(int parId) {
        this.parID = parId;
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

    public double getSaldo() {
        return saldo;
    }

    public void setSaldo(double saldo) {
        this.saldo = saldo;
    }

    public List<KarticaUnos> getStavkeKartice() {
        return stavkeKartice;
    }

    /**
     * Replaces the list by reference. A null list makes both sum methods throw a
     * NullPointerException when they loop over it.
     */
    public void setStavkeKartice(List<KarticaUnos> stavkeKartice) {
        this.stavkeKartice = stavkeKartice;
    }

}
