/*
 * Pairs one Artikl with one Magacin by reference; the no-argument constructor leaves both null
 * until the setters run, and the two-argument one sets both.
 */
package ec.net.prokontik.online.models;

public class ArtiklMagacin {

    private Artikl artikl;
    private Magacin magacin;

    public ArtiklMagacin() {
    }

    public ArtiklMagacin(Artikl artikl, Magacin magacin) {
        this.artikl = artikl;
        this.magacin = magacin;
    }

    public Artikl getArtikl() {
        return artikl;
    }

    public void setArtikl(Artikl artikl) {
        this.artikl = artikl;
    }

    public Magacin getMagacin() {
        return magacin;
    }

    public void setMagacin(Magacin magacin) {
        this.magacin = magacin;
    }
}
