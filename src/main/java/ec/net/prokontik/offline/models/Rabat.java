/*
 * Holds one discount and margin rule: its id, a partner type, a partner id kept as a string, a
 * kind and kind id, and three levels each of rabat and marza. All values are stored as given, with
 * no checks or calculations.
 */
package ec.net.prokontik.offline.models;

public class Rabat {

	private int autoID;
	private int tipPartnera;
	private String parID;
	private String vrsta;
	private String vrstaID;

	/**
	 * These six fields have no access modifier, so any class in the models package can read or
	 * write them directly, skipping the setters.
	 */
	double rabat1;
	double rabat2;
	double rabat3;

	double marza1;
	double marza2;
	double marza3;

	public int getAutoID() {
		return autoID;
	}

	public void setAutoID(int autoID) {
		this.autoID = autoID;
	}

	public int getTipPartnera() {
		return tipPartnera;
	}

	public void setTipPartnera(int tipPartnera) {
		this.tipPartnera = tipPartnera;
	}

	public String getParID() {
		return parID;
	}

	public void setParID(String parID) {
		this.parID = parID;
	}

	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	public String getVrstaID() {
		return vrstaID;
	}

	public void setVrstaID(String vrstaID) {
		this.vrstaID = vrstaID;
	}

	public double getRabat1() {
		return rabat1;
	}

	public void setRabat1(double rabat1) {
		this.rabat1 = rabat1;
	}

	public double getRabat2() {
		return rabat2;
	}

	public void setRabat2(double rabat2) {
		this.rabat2 = rabat2;
	}

	public double getRabat3() {
		return rabat3;
	}

	public void setRabat3(double rabat3) {
		this.rabat3 = rabat3;
	}

	public double getMarza1() {
		return marza1;
	}

	public void setMarza1(double marza1) {
		this.marza1 = marza1;
	}

	public double getMarza2() {
		return marza2;
	}

	public void setMarza2(double marza2) {
		this.marza2 = marza2;
	}

	public double getMarza3() {
		return marza3;
	}

	public void setMarza3(double marza3) {
		this.marza3 = marza3;
	}
}
