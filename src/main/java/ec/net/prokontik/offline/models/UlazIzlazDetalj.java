/*
 * Stores the values of one document line: int vID and redBr, String proID, naziv and tarifa, and a
 * group of double amounts. Each field has only a getter and a setter, and no method works out one
 * amount from another. A caller that changes kol or cena must set iznos, pdvIznos and any other
 * dependent amount itself.
 */
package ec.net.prokontik.offline.models;

public class UlazIzlazDetalj {
    /**
     * This is an int, while UlazIzlaz.getvID returns a long. Copying a header id into a line
     * therefore needs a narrowing cast, which loses values beyond the int range.
     */
    private int vID;
    private int redBr;
    private String proID;
    private String naziv;
    private String tarifa;
    /**
     * The class declares no constructor, so every double field starts at 0.0 and every String
     * field starts as null.
     */
    private double kol;
    private double cena;
    private double vpcsRabPor;
    private double prenosRabat;
    private double vpcsRab;
    private double koef;
    private double realna;
    private double fakturna;
    private double rabat;
    private double iznos;
    private double pdvIznos;
    private double slobodno;
    private double rezervisano;
    private double porez;
    private double avansniRabat;
    private double dRab;
    private double rabatFak;

    /**
     * Its accessors are named getCSaPor and setCSaPor, with a capital C that the field name lacks.
     * Search for those names when tracing where the value is used.
     */
    private double csaPor;

    public double getCSaPor() {
        return csaPor;
    }

    public void setCSaPor(double csaPor) {
        this.csaPor = csaPor;
    }

    public int getvID() {
        return vID;
    }

    public void setvID(int vID) {
        this.vID = vID;
    }

    public int getRedBr() {
        return redBr;
    }

    public void setRedBr(int redBr) {
        this.redBr = redBr;
    }

    public String getProID() {
        return proID;
    }

    public void setProID(String proID) {
        this.proID = proID;
    }

    public String getTarifa() {
        return tarifa;
    }

    public void setTarifa(String tarifa) {
        this.tarifa = tarifa;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    public double getKol() {
        return kol;
    }

    public void setKol(double kol) {
        this.kol = kol;
    }

    public double getCena() {
        return cena;
    }

    public void setCena(double cena) {
        this.cena = cena;
    }

    public double getVpcsRab() {
        return vpcsRab;
    }

    public void setVpcsRab(double vpcsRab) {
        this.vpcsRab = vpcsRab;
    }

    /**
     * vpcsRabPor and vpcsRab are stored separately, and setting one never changes the other.
     */
    public double getVpcsRabPor() {
        return vpcsRabPor;
    }

    public void setVpcsRabPor(double vpcsRabPor) {
        this.vpcsRabPor = vpcsRabPor;
    }

    public double getRabat() {
        return rabat;
    }

    public void setRabat(double rabat) {
        this.rabat = rabat;
    }

    public double getKoef() {
        return koef;
    }

    public void setKoef(double koef) {
        this.koef = koef;
    }

    public double getRealna() {
        return realna;
    }

    public void setRealna(double realna) {
        this.realna = realna;
    }

    public double getFakturna() {
        return fakturna;
    }

    public void setFakturna(double fakturna) {
        this.fakturna = fakturna;
    }

    public double getPorez() {
        return porez;
    }

    public void setPorez(double porez) {
        this.porez = porez;
    }

    public double getPrenosRabat() {
        return prenosRabat;
    }

    public void setPrenosRabat(double prenosRabat) {
        this.prenosRabat = prenosRabat;
    }

    public double getAvansniRabat() {
        return avansniRabat;
    }

    public void setAvansniRabat(double avansniRabat) {
        this.avansniRabat = avansniRabat;
    }

    /**
     * Returns the stored value only; it is not worked out from kol and cena.
     */
    public double getIznos() {
        return iznos;
    }

    public void setIznos(double iznos) {
        this.iznos = iznos;
    }

    public double getPdvIznos() {
        return pdvIznos;
    }

    public void setPdvIznos(double pdvIznos) {
        this.pdvIznos = pdvIznos;
    }

    /**
     * dRab, rabat, rabatFak, prenosRabat and avansniRabat are five separate fields, and none of
     * them is summed into another here.
     */
    public double getdRab() {
        return dRab;
    }

    public void setdRab(double dRab) {
        this.dRab = dRab;
    }

    public double getSlobodno() {
        return slobodno;
    }

    public void setSlobodno(double slobodno) {
        this.slobodno = slobodno;
    }

    /**
     * Holds whatever the caller last set; slobodno is not reduced by it in this class.
     */
    public double getRezervisano() {
        return rezervisano;
    }

    public void setRezervisano(double rezervisano) {
        this.rezervisano = rezervisano;
    }

    public double getRabatFak() {
        return rabatFak;
    }

    public void setRabatFak(double rabatFak) {
        this.rabatFak = rabatFak;
    }

}
