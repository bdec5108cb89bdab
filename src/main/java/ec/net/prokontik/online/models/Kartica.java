/*
 * Holds a partner header with stored duguje, potrazuje and saldo, plus a list of KarticaUnos
 * items. getUkupnoDuguje and getUkupnoPotrazuje recompute totals from the items on each call and
 * ignore the stored header values, so the two pairs can differ. Both constructors start the item
 * list empty.
 */
package ec.net.prokontik.online.models;

import java.util.ArrayList;
import java.util.List;

public class Kartica {
    private String partner;
    private int parID;
    private double duguje;
    private double potrazuje;
    private double saldo;

    /**
     * Never null after construction; setStavkeKartice replaces the reference, and passing null
     * there makes both total methods throw NullPointerException.
     */
    private List<KarticaUnos> stavkeKartice;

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
     * Walks every item and adds its duguje. Items of 100 and 250 give 350, and an empty list gives
     * 0.
     */
    public double getUkupnoDuguje(){
        double duguje = 0;
        for (KarticaUnos k: this.stavkeKartice) {
            duguje+=k.getDuguje();
        }
        return duguje;
    }

    /**
     * Works like getUkupnoDuguje but over potrazuje, and likewise returns 0 for an empty list.
     */
    public double getUkupnoPotrazuje(){
        double potrazuje = 0;
        for (KarticaUnos k: this.stavkeKartice) {
            potrazuje+=k.getPotrazuje();
        }
        return potrazuje;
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

    public void setParID(int parID) {
        this.parID = parID;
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

    /**
     * Returns the live list, so items a caller adds through it change the totals above.
     */
    public List<KarticaUnos> getStavkeKartice() {
        return stavkeKartice;
    }

    public void setStavkeKartice(List<KarticaUnos> stavkeKartice) {
        this.stavkeKartice = stavkeKartice;
    }
}
