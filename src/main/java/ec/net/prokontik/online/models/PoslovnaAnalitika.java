/*
 * Plain holder for an id, naziv and three amounts: dugovanja, potraznja and saldo. saldo is stored
 * as given and is never derived from the other two, so callers must keep the three values
 * consistent themselves.
 */
package ec.net.prokontik.online.models;

public class PoslovnaAnalitika {
    private int id;
    private String naziv;
    private double dugovanja;
    private double potraznja;
    private double saldo;

    public PoslovnaAnalitika() {
    }

    /**
     * Stores all five values exactly as passed, with no check that saldo matches dugovanja minus
     * potraznja.
     */
    public PoslovnaAnalitika(int id, String naziv, double dugovanja, double potraznja, double saldo) {
        this.id = id;
        this.naziv = naziv;
        this.dugovanja = dugovanja;
        this.potraznja = potraznja;
        this.saldo = saldo;
    }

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

    public double getDugovanja() {
        return dugovanja;
    }

    public void setDugovanja(double dugovanja) {
        this.dugovanja = dugovanja;
    }

    public double getPotraznja() {
        return potraznja;
    }

    public void setPotraznja(double potraznja) {
        this.potraznja = potraznja;
    }

    public double getSaldo() {
        return saldo;
    }

    public void setSaldo(double saldo) {
        this.saldo = saldo;
    }
}
