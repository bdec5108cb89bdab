/*
 * Holds one line of a document: the owning document id, the line's position, product code, tarifa
 * and name, quantity, several price levels, the discount components, tax percent and amounts, and
 * free and reserved stock quantities. No method calculates anything. Each value is stored and
 * returned exactly as set, so the relations the field comments describe, such as a price with
 * discount and tax, are kept only by the code that fills the object.
 */
package ec.net.prokontik.online.models;

public class UlazIzlazDetalj {

    /**
     * ID dokumenta u lokalnoj bazi.
     */

    public int getvID() {
        // Stored as int, whereas UlazIzlaz keeps its vID as long, so a value copied across must
        // fit the int range.
        return vID;
    }

    public void setvID(int vID) {
        this.vID = vID;
    }

    private int vID;

    /**
     * redni broj stavke u dokumentu.
     */
    private int redBr;

    /**
     * Position of the line within its document; nothing here checks that it is unique or in
     * sequence.
     */
    public int getRedBr() {
        return redBr;
    }

    public void setRedBr(int redBr) {
        this.redBr = redBr;
    }

    /**
     * SIfra proizvoda.
     */
    private String proID;

    public String getProID() {
        return proID;
    }

    public void setProID(String proID) {
        this.proID = proID;
    }

    private String tarifa;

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

    /**
     * Naziv proizvoda.
     */
    private String naziv;

    public double getKol() {
        return kol;
    }

    public void setKol(double kol) {
        this.kol = kol;
    }

    /**
     * Kolicina.
     */
    private double kol;

    public double getCena() {
        return cena;
    }

    /**
     * Any value is kept, zero and negative included.
     */
    public void setCena(double cena) {
        this.cena = cena;
    }

    /**
     * Cijena bez rabata i poreza.
     */
    private double cena;

    public double getVpcsRab() {
        return vpcsRab;
    }

    public void setVpcsRab(double vpcsRab) {
        this.vpcsRab = vpcsRab;
    }

    /**
     * Krajnja cijena sa rabatom i bez poreza.
     */
    private double vpcsRab;

    public double getVpcsRabPor() {
        return vpcsRabPor;
    }

    public void setVpcsRabPor(double vpcsRabPor) {
        this.vpcsRabPor = vpcsRabPor;
    }

    /**
     * Krajnja cijena sa rabatom i porezom.
     */
    private double vpcsRabPor;


    /**
     * The accessors use the name CSaPor while the field is csaPor, so code that binds by field
     * name sees a different name from code that binds through getters and setters.
     */
    public double getCSaPor() {
        return csaPor;
    }

    public void setCSaPor(double cSaPor) {
        this.csaPor = cSaPor;
    }

    /**
     * Ukupna cijena sa porezom i rabatom.
     */
    private double csaPor;


    public double getRabat() {
        return rabat;
    }

    public void setRabat(double rabat) {
        this.rabat = rabat;
    }

    /**
     * Rabat stranke.
     */
    private double rabat;


    public double getKoef() {
        return koef;
    }

    public void setKoef(double koef) {
        this.koef = koef;
    }

    private double koef;

    public double getRealna() {
        return realna;
    }

    public void setRealna(double realna) {
        this.realna = realna;
    }

    /**
     * Realna cijena.
     */
    private double realna;

    public double getFakturna() {
        return fakturna;
    }

    public void setFakturna(double fakturna) {
        this.fakturna = fakturna;
    }

    /**
     * Fakturna cijena.
     */
    private double fakturna;


    public double getPorez() {
        return porez;
    }

    public void setPorez(double porez) {
        this.porez = porez;
    }

    /**
     * Procenat poreza.
     */
    private double porez;


    public double getPrenosRabat() {
        return prenosRabat;
    }

    public void setPrenosRabat(double prenosRabat) {
        this.prenosRabat = prenosRabat;
    }

    /**
     * Prenosni rabat.
     */
    private double prenosRabat;


    public double getAvansniRabat() {
        return avansniRabat;
    }

    public void setAvansniRabat(double avansniRabat) {
        this.avansniRabat = avansniRabat;
    }

    /**
     * AVansni rabat.
     */
    private double avansniRabat;


    /**
     * Line amount stored independently of kol and the prices; setting kol or a price updates
     * neither it nor pdvIznos.
     */
    public double getIznos() {
        return iznos;
    }

    public void setIznos(double iznos) {
        this.iznos = iznos;
    }

    /**
     * Iznos sa rabatom i porezom.
     */
    private double iznos;


    public double getPdvIznos() {
        return pdvIznos;
    }

    public void setPdvIznos(double pdvIznos) {
        this.pdvIznos = pdvIznos;
    }

    /**
     * Iznos PDV-a.
     */
    private double pdvIznos;

    /**
     * Stored total discount; it is not derived here from rabat, prenosRabat, avansniRabat or
     * rabatFak, so changing one of those leaves dRab as it was.
     */
    public double getdRab() {
        return dRab;
    }

    public void setdRab(double dRab) {
        this.dRab = dRab;
    }

    /**
     * Ukupni rabat sa svim drugim rabatima.
     */
    private double dRab;

    /**
     * Free and reserved quantities are separate values; neither is derived from the other or from
     * kol.
     */
    public double getSlobodno() {
        return slobodno;
    }

    public void setSlobodno(double slobodno) {
        this.slobodno = slobodno;
    }

    public double getRezervisano() {
        return rezervisano;
    }

    public void setRezervisano(double rezervisano) {
        this.rezervisano = rezervisano;
    }

    /**
     * Količina slobodna.
     */
    private double slobodno;

    /**
     * Količina rezervisana.
     */
    private double rezervisano;

    public double getRabatFak() {
        return rabatFak;
    }

    public void setRabatFak(double rabatFak) {
        this.rabatFak = rabatFak;
    }

    /**
     * Dodatni rabat za fakture.
     */
    private double rabatFak;

}
