/*
 * Plain holder for the numbers mId, godina, tip, vrstaMagacina and ecBit2, the strings naziv,
 * kratkiNaziv, baza and bazaSys, and the double marza. toString returns kratkiNaziv alone, so
 * wherever an instance is printed as text only that short name appears.
 */
package ec.net.prokontik.online.models;

public class Magacin {

    private int mId;
    private int godina;

    private int tip;
    private int vrstaMagacina;

    private String naziv;
    private String kratkiNaziv;
    private String baza;
    private String bazaSys;
    private double marza;
    private int ecBit2;

    public int getEcBit2() {
        return ecBit2;
    }

    public void setEcBit2(int ecBit2) {
        this.ecBit2 = ecBit2;
    }

    public String getBazaSys() {
        return bazaSys;
    }

    public void setBazaSys(String bazaSys) {
        this.bazaSys = bazaSys;
    }

    /**
     * The accessor names keep the lowercase m, getmId and setmId, which differs from the usual
     * capitalisation of the field name.
     */
    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public int getGodina() {
        return godina;
    }

    public void setGodina(int godina) {
        this.godina = godina;
    }

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public int getVrstaMagacina() {
        return vrstaMagacina;
    }

    public void setVrstaMagacina(int vrstaMagacina) {
        this.vrstaMagacina = vrstaMagacina;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    public String getKratkiNaziv() {
        return kratkiNaziv;
    }

    public void setKratkiNaziv(String kratkiNaziv) {
        this.kratkiNaziv = kratkiNaziv;
    }

    public String getBaza() {
        return baza;
    }

    public void setBaza(String baza) {
        this.baza = baza;
    }

    public double getMarza() {
        return marza;
    }

    public void setMarza(double marza) {
        this.marza = marza;
    }

    /**
     * Returns kratkiNaziv unchanged, which is null until setKratkiNaziv is called, so a display
     * built from toString can show nothing for such an instance.
     */
    public String toString() {
        return this.kratkiNaziv;
    }
}
