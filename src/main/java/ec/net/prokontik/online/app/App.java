/*
 * A single shared object holds session state between screens: the selected partner and warehouse,
 * a date range, two amounts, document lists, documents in use and partner/article counts.
 * getInstance creates it lazily on the first call, and every later call returns that same
 * instance. The private constructor keeps it from being created any other way. Values stay until a
 * setter replaces them.
 */
package ec.net.prokontik.online.app;

import ec.net.prokontik.online.models.Dokument;
import ec.net.prokontik.online.models.Magacin;
import ec.net.prokontik.online.models.Partner;
import ec.net.prokontik.online.models.UlazIzlaz;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class App {

	private static App app;
	private ArrayList<UlazIzlaz> prokRezPorudzbe;
	private Date dateFrom, dateTo;
	private double iznosIOSNezatvoren, iznosKredit;
	private Partner selectedPartner;
	private ArrayList<Dokument> spnDocumentList;
	/**
	 * Starts as an empty Hashtable rather than null. Hashtable rejects null keys and null values.
	 */
	private Hashtable<String, Integer> docsInUse = new Hashtable<String, Integer>();
	private Magacin selectedMagacin;
	/**
	 * Both counts start at -1 until set, which is distinct from any real count of zero or more.
	 */
	private int partnersNumber = -1, articlesNumber = -1;

	private App(){

	}

	public static App getInstance(){
		if(app == null){
			app = new App();
		}
		return app;
	}

	public ArrayList<UlazIzlaz> getProkRezPorudzbe() {
		return prokRezPorudzbe;
	}

	public void setProkRezPorudzbe(ArrayList<UlazIzlaz> prokRezPorudzbe) {
		this.prokRezPorudzbe = prokRezPorudzbe;
	}
	
	/**
	 * A linear scan that returns the first order whose vID equals the argument, or null when none
	 * does. setProkRezPorudzbe must have been called first, because the loop reads the list
	 * directly.
	 */
	public UlazIzlaz getPorudzbaByVid(long vID){
		for(UlazIzlaz p : prokRezPorudzbe){
			if(p.getvID() == vID){
				return p;
			}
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

	public int getPartnersNumber() {
		return partnersNumber;
	}

	public void setPartnersNumber(int partnersNumber) {
		this.partnersNumber = partnersNumber;
	}

	public int getArticlesNumber() {
		return articlesNumber;
	}

	public void setArticlesNumber(int articlesNumber) {
		this.articlesNumber = articlesNumber;
	}
	
	
	
}
