/*
 * Plain holder for one rule: an autoID, a tipPartnera level, string lists parID, vrsta and
 * vrstaID, three rabat values and three marza values. Each field has a get/set pair with no checks
 * or conversion. The numbered rabat and marza fields have package access, so code in the same
 * package can reach them without the getters.
 */
package ec.net.prokontik.online.models;

public class Rabat {

    private int autoID;
    private int tipPartnera;	//na kom je nivou lista partnera
    /**
     * Held as a String, unlike the int parID in the other models here; no parsing or splitting
     * happens in this class.
     */
    private String parID;	//lista partnera
    private String vrsta;	//lista vrsta
    private String vrstaID;	//lista vrsta
    /**
     * These six fields have no access modifier, so other classes in the models package can read
     * and write them directly.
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
