/*
 * Plain holder for an AutoID plus the strings Naziv, KonekcijaString, Port, NazivBaze and Opis.
 * Instances come from one of three constructors and are then adjusted through setters. Opis can be
 * set only through setOpis, because no constructor takes it.
 */
package ec.net.prokontik.online.models;

public class FirmaKonekcija {
    /**
     * Field names start with a capital letter, so in the constructors below the lowercase
     * parameters and the fields are not confused and need no this prefix.
     */
    private int AutoID;
    private String Naziv;
    private String KonekcijaString;
    /**
     * Kept as text, not as a number, so no numeric check or conversion happens here.
     */
    private String Port;
    private String NazivBaze;
    private String Opis;

    /**
     * Leaves AutoID at 0 and every string at null.
     */
    public FirmaKonekcija(){}

    /**
     * Fills every field except Opis, which stays null.
     */
    public FirmaKonekcija(int autoID, String naziv, String konekcijaString, String port, String nazivBaze) {
        AutoID = autoID;
        Naziv = naziv;
        KonekcijaString = konekcijaString;
        Port = port;
        NazivBaze = nazivBaze;
    }

    /**
     * Same as the five-argument form except that AutoID stays 0; a caller that needs an id must
     * call setAutoID afterwards.
     */
    public FirmaKonekcija(String naziv, String konekcijaString, String port, String nazivBaze) {
        Naziv = naziv;
        KonekcijaString = konekcijaString;
        Port = port;
        NazivBaze = nazivBaze;
    }

    public int getAutoID() {
        return AutoID;
    }

    public void setAutoID(int autoID) {
        AutoID = autoID;
    }

    public String getNaziv() {
        return Naziv;
    }

    public void setNaziv(String naziv) {
        Naziv = naziv;
    }

    public String getKonekcijaString() {
        return KonekcijaString;
    }

    public void setKonekcijaString(String konekcijaString) {
        KonekcijaString = konekcijaString;
    }

    public String getPort() {
        return Port;
    }

    public void setPort(String port) {
        Port = port;
    }

    public String getNazivBaze() {
        return NazivBaze;
    }

    public void setNazivBaze(String nazivBaze) {
        NazivBaze = nazivBaze;
    }

    public String getOpis() {
        return Opis;
    }

    public void setOpis(String opis) {
        Opis = opis;
    }
}
