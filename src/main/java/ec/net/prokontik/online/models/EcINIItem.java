/*
 * Plain holder for the four strings modul, kljuc, vrijednost and opis. They are filled either
 * through the four-argument constructor or through setters after the no-argument one, and any
 * field may be null.
 */
package ec.net.prokontik.online.models;

public class EcINIItem {
    private String modul;
    private String kljuc;
    private String vrijednost;
    private String opis;

    public EcINIItem() {
    }

    /**
     * Stores the arguments exactly as given, with no checks or trimming, so null or empty strings
     * pass through unchanged.
     */
    public EcINIItem(String modul, String kljuc, String vrijednost, String opis) {
        this.modul = modul;
        this.kljuc = kljuc;
        this.vrijednost = vrijednost;
        this.opis = opis;
    }

    public String getModul() {
        return modul;
    }

    public void setModul(String modul) {
        this.modul = modul;
    }

    public String getKljuc() {
        return kljuc;
    }

    public void setKljuc(String kljuc) {
        this.kljuc = kljuc;
    }

    public String getVrijednost() {
        return vrijednost;
    }

    public void setVrijednost(String vrijednost) {
        this.vrijednost = vrijednost;
    }

    public String getOpis() {
        return opis;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }
}
