/*
 * Keeps application-wide session state in one lazily created instance: the chosen date range, two
 * amounts, the selected partner and warehouse, lists of documents and orders, a table of documents
 * in use, and partner and article counts. Callers reach it through getInstance and read or replace
 * each field with its getter and setter. Nothing is copied, so every caller sees and can change
 * the same objects. getPorudzbaByVid searches the order list stored by setProkRezPorudzbe, so that
 * setter must run first.
 */
package ec.net.prokontik.offline.app;

import ec.net.prokontik.offline.models.Dokument;
import ec.net.prokontik.offline.models.Magacin;
import ec.net.prokontik.offline.models.Partner;
import ec.net.prokontik.offline.models.UlazIzlaz;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class App {

    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static App app;

    private Date dateFrom;
    private Date dateTo;

    private double iznosIOSNezatvoren;
    private double iznosKredit;

    private ArrayList<UlazIzlaz> prokRezPorudzbe;
    /**
     * Starts as an empty table, not null. getDocsInUse hands out this same object, so changes made
     * through it are seen by all callers. As a Hashtable, it rejects null keys and values.
     */
    private Hashtable<String, Integer> docsInUse = new Hashtable<>();

    private Partner selectedPartner;
    private Magacin selectedMagacin;
    private ArrayList<Dokument> spnDocumentList;

    private App() {
    }

    public static App getInstance() {
        if (app == null)
            app = new App();
        return app;
    }

    public ArrayList<UlazIzlaz> getProkRezPorudzbe() {
        return prokRezPorudzbe;
    }

    public void setProkRezPorudzbe(ArrayList<UlazIzlaz> prokRezPorudzbe) {
        this.prokRezPorudzbe = prokRezPorudzbe;
    }

    /**
     * Scans the order list in order and returns the first order whose vID equals the argument, or
     * null if none matches. If no list has been set yet, the loop throws NullPointerException.
     */
    public UlazIzlaz getPorudzbaByVid(long vID) {
        for (UlazIzlaz porudzba : prokRezPorudzbe) {
            if (porudzba.getvID() == vID)
                return porudzba;
        }
        return null;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public double getIznosIOSNezatvoren() {
        return iznosIOSNezatvoren;
    }

    public void setIznosIOSNezatvoren(double iznosIOSNezatvoren) {
        this.iznosIOSNezatvoren = iznosIOSNezatvoren;
    }

    public double getIznosKredit() {
        return iznosKredit;
    }

    public void setIznosKredit(double iznosKredit) {
        this.iznosKredit = iznosKredit;
    }

    public Partner getSelectedPartner() {
        return selectedPartner;
    }

    public void setSelectedPartner(Partner selectedPartner) {
        this.selectedPartner = selectedPartner;
    }

    public ArrayList<Dokument> getSpnDocumentList() {
        return spnDocumentList;
    }

    public void setSpnDocumentList(ArrayList<Dokument> spnDocumentList) {
        this.spnDocumentList = spnDocumentList;
    }

    public Hashtable<String, Integer> getDocsInUse() {
        return docsInUse;
    }

    public void setDocsInUse(Hashtable<String, Integer> docsInUse) {
        this.docsInUse = docsInUse;
    }

    public Magacin getSelectedMagacin() {
        return selectedMagacin;
    }

    public void setSelectedMagacin(Magacin selectedMagacin) {
        this.selectedMagacin = selectedMagacin;
    }

    /**
     * Stays -1 until setPartnersNumber stores a count, so an unset value can be told apart from a
     * real count of zero.
     */
    private int partnersNumber = -1;

    public int getPartnersNumber() {
        return partnersNumber;
    }

    public void setPartnersNumber(int partnersNumber) {
        this.partnersNumber = partnersNumber;
    }

    /**
     * Stays -1 until setArticlesNumber stores a count.
     */
    private int articlesNumber = -1;

    public int getArticlesNumber() {
        return articlesNumber;
    }

    public void setArticlesNumber(int articlesNumber) {
        this.articlesNumber = articlesNumber;
    }

}
