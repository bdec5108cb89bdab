/*
 * Plain data holder for the own company's header record: six fields, each with one getter and one
 * setter and no logic. Nothing is checked or derived, so any value is kept exactly as set,
 * including null strings.
 */
package ec.net.prokontik.online.models;

/**
 * The own company's header (name, address, post code, phone, town), as kept in the
 * local table Firma.
 */
public class Firma {

    /**
     * Integer key of the record; it stays at the Java default 0 until setId is called.
     */
    private int id;
    private String naziv;
    private String adresa;
    private String postBroj;
    private String telefon;
    private String grad;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    public String getAdresa() {
        return adresa;
    }

    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    public String getPostBroj() {
        return postBroj;
    }

    public void setPostBroj(String postBroj) {
        this.postBroj = postBroj;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getGrad() {
        return grad;
    }

    public void setGrad(String grad) {
        this.grad = grad;
    }
}
