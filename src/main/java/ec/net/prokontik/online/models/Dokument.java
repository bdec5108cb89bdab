/*
 * Holds one document type: an id, a name, a long bit value and two flags, kartice and inUse, read
 * and written through getters and setters. The three-argument constructor sets id, name and
 * kartice, leaving ecBit at 0 and inUse false.
 */
package ec.net.prokontik.online.models;

public class Dokument {

    private String dtID;
    private String naziv;
    private long ecBit;
    private boolean inUse;

    private boolean kartice;

    public Dokument() {
    }

    public Dokument(String dtID, String naziv, boolean kartice) {
        this.dtID = dtID;
        this.naziv = naziv;
        this.kartice = kartice;
    }

    public String getDtID() {
        return dtID;
    }

    public void setDtID(String dtID) {
        this.dtID = dtID;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    public boolean isKartice() {
        return kartice;
    }

    public void setKartice(boolean kartice) {
        this.kartice = kartice;
    }

    public long getEcBit() {
        return ecBit;
    }

    public void setEcBit(long ecBit) {
        this.ecBit = ecBit;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    @Override
    public String toString() {
        // Returns the name in upper case using the default locale; a null naziv, as after the
        // no-argument constructor, throws NullPointerException.
        return naziv.toUpperCase();
    }
}
