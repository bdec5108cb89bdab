package ec.net.prokontik.online.models;

/**
 * Payment method (RegSif rows with dtID 10406).
 */
public class Placanje {

    private short id;
    private String naziv;
    private double vrijednost;

    public short getId() {
        return id;
    }

    public void setId(short id) {
        this.id = id;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    public void setVrijednost(double vrijednost) {
        this.vrijednost = vrijednost;
    }

    /**
     * The name, shown by the payment spinner and stored as the document's PlacanjeNaziv.
     */
    @Override
    public String toString() {
        return naziv;
    }
}
