/*
 * Carries a worker's profile: ids, name, login and password fields, mail addresses, a default
 * warehouse and the warehouses allowed for documents, plus permission flags. Every short flag
 * exists twice. One copy is static, shared by the whole process and reached through static getters
 * and setters; the other is a per-object copy whose name ends in 2. Changing a static flag changes
 * it for every User at once, and no method here copies values between the two sets.
 * vidiPoslovnuAnalitiku is the one boolean flag and has only the static form.
 */
package ec.net.prokontik.online.models;

import java.util.List;

public class User {
    //ne vidi kolicine
    private static short neVidiKolicine;
    //ne vidi rezervacije
    private static short neVidiRezervacije;
    //ne mijenja osnovni rabat stranci
    private static short neMijenjaOsnovni;
    //ne mijenja dodatni rabat stranci
    private static short neMijenjaDodatni;
    //ne mijenja avansni rabat stranci
    private static short neMijenjaAvansni;
    //ne dozvoli minus
    private static short neDozvoliMinus;
    //vidi dokumente svih komercijalista
    private static short vidiSveDokumente;
    //ne vidi racunu total
    private static short neVidiRacunTotal;
    //ne vidi karticu i saldo
    private static short neVidiKarticuSaldo;
    //vidi poslovnu analitiku
    private static boolean vidiPoslovnuAnalitiku;

    //ne mijenja osnovni rabat stranci
    private short neMijenjaOsnovni2;
    //ne mijenja dodatni rabat stranci
    private short neMijenjaDodatni2;
    //ne mijenja avansni rabat stranci
    private short neMijenjaAvansni2;
    //ne dozvoli minus
    private short neDozvoliMinus2;
    //vidi dokumente svih komercijalista
    private short vidiSveDokumente2;
    //ne vidi racunu total
    private short neVidiRacunTotal2;
    //ne vidi karticu i saldo
    private short neVidiKarticuSaldo2;

    /**
     * Single warehouse id, kept apart from magacinNaziv and from the magaciniZaDokument list;
     * nothing here keeps them in agreement.
     */
    public int getMagacinID() {
        return magacinID;
    }

    public void setMagacinID(int magacinID) {
        this.magacinID = magacinID;
    }

    private int magacinID;

    private String jmbg;

    public String getJmbg() {
        return jmbg;
    }

    public void setJmbg(String jmbg) {
        this.jmbg = jmbg;
    }

    /**
     * password and hashpassword are both plain String fields set from outside; neither setter
     * derives one from the other.
     */
    public String getHashpassword() {
        return hashpassword;
    }

    public void setHashpassword(String hashpassword) {
        this.hashpassword = hashpassword;
    }

    private String hashpassword;

    public int getExtraEcBit() {
        return extraEcBit;
    }

    public void setExtraEcBit(int extraEcBit) {
        this.extraEcBit = extraEcBit;
    }

    private int extraEcBit;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private String password;

    public String getMailcc() {
        return mailcc;
    }

    public void setMailcc(String mailcc) {
        this.mailcc = mailcc;
    }

    public String getMailbcc() {
        return mailbcc;
    }

    public void setMailbcc(String mailbcc) {
        this.mailbcc = mailbcc;
    }

    private String mailcc;
    private String mailbcc;

    public String getMagacinNaziv() {
        return magacinNaziv;
    }

    public void setMagacinNaziv(String magacinNaziv) {
        this.magacinNaziv = magacinNaziv;
    }

    private String magacinNaziv;

    /**
     * Returns the stored list itself, so callers that modify it change this user's list. It is
     * null until setMagaciniZaDokument is called.
     */
    public List<Magacin> getMagaciniZaDokument() {
        return magaciniZaDokument;
    }

    public void setMagaciniZaDokument(List<Magacin> magaciniZaDokument) {
        this.magaciniZaDokument = magaciniZaDokument;
    }

    private List<Magacin> magaciniZaDokument;

    /**
     * Static: reads the class-wide flag shared by every User, which is 0 until set. The per-object
     * neMijenjaOsnovni2 is a separate value.
     */
    public static short getNeMijenjaOsnovni() {
        return neMijenjaOsnovni;
    }

    /**
     * Writes the class-wide value, so the change shows through every User at once.
     */
    public static void setNeMijenjaOsnovni(short neMijenjaOsnovni) {
        User.neMijenjaOsnovni = neMijenjaOsnovni;
    }

    /**
     * Follows the same class-wide pattern as the other static flags; neMijenjaDodatni2 is the
     * per-object value.
     */
    public static short getNeMijenjaDodatni() {
        return neMijenjaDodatni;
    }

    public static void setNeMijenjaDodatni(short neMijenjaDodatni) {
        User.neMijenjaDodatni = neMijenjaDodatni;
    }

    public static short getNeMijenjaAvansni() {
        return neMijenjaAvansni;
    }

    public static void setNeMijenjaAvansni(short neMijenjaAvansni) {
        User.neMijenjaAvansni = neMijenjaAvansni;
    }

    /**
     * Static like the other flag accessors; its per-object twin is neVidiRezervacije2.
     */
    public static short getNeVidiRezervacije() {
        return neVidiRezervacije;
    }

    public static void setNeVidiRezervacije(short neVidiRezervacije) {
        User.neVidiRezervacije = neVidiRezervacije;
    }

    public String getUserUI() {
        return userUI;
    }

    public void setUserUI(String userUI) {
        this.userUI = userUI;
    }

    private String userUI;

    public static short getNeVidiKolicine() {
        return neVidiKolicine;
    }

    public static void setNeVidiKolicine(short neVidiKolicine) {
        User.neVidiKolicine = neVidiKolicine;
    }

    /**
     * Static flag whose per-object twin, neDozvoliMinus2, is set and read on its own.
     */
    public static short getNeDozvoliMinus() {
        return neDozvoliMinus;
    }

    public static void setNeDozvoliMinus(short neDozvoliMinus) {
        User.neDozvoliMinus = neDozvoliMinus;
    }

    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    /**
     * Naziv korisnika.
     */
    private String naziv;

    public int getRadnikId() {
        return radnikId;
    }

    public void setRadnikId(int radnikId) {
        this.radnikId = radnikId;
    }

    /**
     * Šifra radnika.
     */
    private int radnikId;

    public int getKomercId() {
        return komercId;
    }

    public void setKomercId(int komercId) {
        this.komercId = komercId;
    }

    /**
     * Usklađena sa šifrom komercijaliste.
     */
    private int komercId;

    /**
     * Kept as a single String; nothing here parses it, so its layout is whatever the code that
     * fills it uses.
     */
    public String getVidiMagacineStanje() {
        return vidiMagacineStanje;
    }

    public void setVidiMagacineStanje(String vidiMagacineStanje) {
        this.vidiMagacineStanje = vidiMagacineStanje;
    }

    /**
     * Koje magacine user moze da vidi u stanju artikla.
     */
    private String vidiMagacineStanje;

    /**
     * Static flag whose per-object twin, neVidiRacunTotal2, is set and read on its own.
     */
    public static short getNeVidiRacunTotal() {
        return neVidiRacunTotal;
    }

    public static void setNeVidiRacunTotal(short neVidiRacunTotal) {
        User.neVidiRacunTotal = neVidiRacunTotal;
    }

    /**
     * Static flag whose per-object twin, neVidiKarticuSaldo2, is set and read on its own.
     */
    public static short getNeVidiKarticuSaldo() {
        return neVidiKarticuSaldo;
    }

    public static void setNeVidiKarticuSaldo(short neVidiKarticuSaldo) {
        User.neVidiKarticuSaldo = neVidiKarticuSaldo;
    }

    /**
     * Separate from naziv; toString uses naziv, not userName.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userName;

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    private String mail;

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    private String mailTo;

    public String getUserGUID() {
        return userGUID;
    }

    public void setUserGUID(String userGUID) {
        this.userGUID = userGUID;
    }

    /**
     * Usklađena sa glavnom bazom u userGUID polje u localaplikacija.
     */
    private String userGUID;

    /**
     * Sets only radnikId and naziv. Other instance fields stay null or zero, and the static flags
     * are neither read nor reset.
     */
    public User(int radnikId, String naziv) {
        this.radnikId = radnikId;
        this.naziv = naziv;
    }

    /**
     * Leaves naziv null, so toString returns null until setNaziv is called.
     */
    public User() {
    }

    @Override
    public String toString() {
        // Returns only naziv, so two users with the same name print the same text, and no id or
        // flag appears in it.
        return this.naziv;
    }

    public static short getVidiSveDokumente() {
        return vidiSveDokumente;
    }

    public static void setVidiSveDokumente(short vidiSveDokumente) {
        User.vidiSveDokumente = vidiSveDokumente;
    }

    /**
     * Per-object flag, independent of the static neVidiKolicine; a change to one never shows in
     * the other.
     */
    public short getNeVidiKolicine2() {
        return neVidiKolicine2;
    }

    public void setNeVidiKolicine2(short neVidiKolicine2) {
        this.neVidiKolicine2 = neVidiKolicine2;
    }

    /**
     * ne vidi kolicine
     */
    private short neVidiKolicine2;

    public short getNeVidiRezervacije2() {
        return neVidiRezervacije2;
    }

    public void setNeVidiRezervacije2(short neVidiRezervacije2) {
        this.neVidiRezervacije2 = neVidiRezervacije2;
    }

    /**
     * ne vidi rezervacije
     */
    private short neVidiRezervacije2;

    /**
     * Read from this object only; setting it on one User leaves other users and the static
     * neMijenjaOsnovni untouched.
     */
    public short getNeMijenjaOsnovni2() {
        return neMijenjaOsnovni2;
    }

    public void setNeMijenjaOsnovni2(short neMijenjaOsnovni2) {
        this.neMijenjaOsnovni2 = neMijenjaOsnovni2;
    }

    public short getNeMijenjaDodatni2() {
        return neMijenjaDodatni2;
    }

    public void setNeMijenjaDodatni2(short neMijenjaDodatni2) {
        this.neMijenjaDodatni2 = neMijenjaDodatni2;
    }

    public short getNeMijenjaAvansni2() {
        return neMijenjaAvansni2;
    }

    public void setNeMijenjaAvansni2(short neMijenjaAvansni2) {
        this.neMijenjaAvansni2 = neMijenjaAvansni2;
    }

    public short getNeDozvoliMinus2() {
        return neDozvoliMinus2;
    }

    public void setNeDozvoliMinus2(short neDozvoliMinus2) {
        this.neDozvoliMinus2 = neDozvoliMinus2;
    }

    public short getNeVidiRacunTotal2() {
        return neVidiRacunTotal2;
    }

    public void setNeVidiRacunTotal2(short neVidiRacunTotal2) {
        this.neVidiRacunTotal2 = neVidiRacunTotal2;
    }

    public short getNeVidiKarticuSaldo2() {
        return neVidiKarticuSaldo2;
    }

    public void setNeVidiKarticuSaldo2(short neVidiKarticuSaldo2) {
        this.neVidiKarticuSaldo2 = neVidiKarticuSaldo2;
    }

    /**
     * Per-object counterpart of the static vidiSveDokumente. Like every short flag here, it
     * accepts any value, not only 0 and 1.
     */
    public short getVidiSveDokumente2() {
        return vidiSveDokumente2;
    }

    public void setVidiSveDokumente2(short vidiSveDokumente2) {
        this.vidiSveDokumente2 = vidiSveDokumente2;
    }

    /**
     * A boolean rather than a short, static only and false until set; there is no per-object
     * version.
     */
    public static boolean isVidiPoslovnuAnalitiku() {
        return vidiPoslovnuAnalitiku;
    }

    /**
     * Applies process-wide, to every User.
     */
    public static void setVidiPoslovnuAnalitiku(boolean vidiPoslovnuAnalitiku) {
        User.vidiPoslovnuAnalitiku = vidiPoslovnuAnalitiku;
    }
}
