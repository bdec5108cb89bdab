/*
 * Holds a warehouse record: id, year, type codes, full and short names, two database names, a
 * margin and an integer flag, all stored as the setters give them. toString returns only the short
 * name, so lists and combo boxes that show this object as text show kratkiNaziv.
 */
package ec.net.prokontik.offline.models;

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
     * Returns kratkiNaziv unchanged; if it was never set, the result is null rather than an empty
     * string.
     */
    @Override
    public String toString() {
        return this.kratkiNaziv;
    }
}
