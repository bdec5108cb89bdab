/*
 * Holds one reserved item line: document name and number, partner, warehouse, item code and name,
 * unit, date, price, quantity, discount and discounted price. toString lays out the number, date
 * and four amounts as one fixed-width row, formatting them with two static formatters that all
 * instances share.
 */
package ec.net.prokontik.offline.models;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Rezervacija {

	/**
	 * The pattern ends with a literal dot, so the day, month, four-digit year and a trailing '.'
	 * are printed.
	 */
	private static final DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.");
	/**
	 * Uses the default locale's symbols, groups digits in threes and always shows at least two
	 * integer digits and two decimals. In a locale with '.' as the decimal mark, 0.5 prints
	 * "00.50" and 1234.5 prints "1,234.50".
	 */
	private static final Format decFormat = new DecimalFormat("#,#00.00");

	private String napomena;
	private String nazivDok;
	private String broj;
	private String partner;
	private String magacin;
	private String proID;
	private String artikl;
	private String jm;
	private Date datum;
	private double cena;
	private double kolicina;
	private double rabat;
	private double cenaSaRab;

	public String getNapomena() {
		return napomena;
	}

	public void setNapomena(String napomena) {
		this.napomena = napomena;
	}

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

	/**
	 * The widths are minimums, so longer values push later columns to the right instead of being
	 * cut. datum has to be set before this is called, because it goes straight to the date
	 * formatter.
	 */
	@Override
	public String toString() {
		// rabat is multiplied by 100 before formatting, so a stored 0.15 shows as 15.00. The code
		// therefore treats rabat as a fraction, unlike cena and cenaSaRab, which are printed as
		// stored.
		return String.format("%-4s %-12s %6s %8s %6s %8s",
							 broj,
							 sdf.format(datum),
							 decFormat.format(kolicina),
							 decFormat.format(cena),
							 decFormat.format(rabat * 100),
							 decFormat.format(cenaSaRab));
	}
}
