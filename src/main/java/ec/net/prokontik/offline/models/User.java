/*
 * Holds one user's identifiers, passwords, mail fields and Magacin list, plus a set of permission
 * flags. The flags come in two forms: static fields shared by the whole class, and per-object
 * fields with the same name plus a 2 suffix. Setting a static flag changes it for every instance,
 * and it keeps that value until set again. The suffixed copies belong to one object and never
 * follow their static twins. toString returns naziv, so turning a User into text gives its name.
 */
package ec.net.prokontik.offline.models;

import java.util.List;

public class User {
    private int magacinID;
    private String jmbg;
    /**
     * Stored exactly as passed, like password below. This class works out neither value from the
     * other.
     */
    private String hashpassword;
    private int extraEcBit;
    private String password;

    private String mailcc;
    private String mailbcc;

    private String magacinNaziv;

    /**
     * setMagaciniZaDokument keeps the caller's list object and the getter returns that same
     * reference, so changes made through either side are shared.
     */
    private List<Magacin> magaciniZaDokument;

    public int getMagacinID() {
        return magacinID;
    }

    public void setMagacinID(int magacinID) {
        this.magacinID = magacinID;
    }

    public String getJmbg() {
        return jmbg;
    }

    public void setJmbg(String jmbg) {
        this.jmbg = jmbg;
    }

    public String getHashpassword() {
        return hashpassword;
    }

    public void setHashpassword(String hashpassword) {
        this.hashpassword = hashpassword;
    }

    public int getExtraEcBit() {
        return extraEcBit;
    }

    public void setExtraEcBit(int extraEcBit) {
        this.extraEcBit = extraEcBit;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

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

    public String getMagacinNaziv() {
        return magacinNaziv;
    }

    public void setMagacinNaziv(String magacinNaziv) {
        this.magacinNaziv = magacinNaziv;
    }

    public List<Magacin> getMagaciniZaDokument() {
        return magaciniZaDokument;
    }

    public void setMagaciniZaDokument(List<Magacin> magaciniZaDokument) {
        this.magaciniZaDokument = magaciniZaDokument;
    }


    /**
     * Static, so one value is shared by all instances. It reads 0 until first set, and setting it
     * anywhere affects every User. Its per-object counterpart is neMijenjaOsnovni2.
     */
    private static short neMijenjaOsnovni;

    public static short getNeMijenjaOsnovni() {
        return neMijenjaOsnovni;
    }

    public static void setNeMijenjaOsnovni(short neMijenjaOsnovni) {
        User.neMijenjaOsnovni = neMijenjaOsnovni;
    }

    private static short neMijenjaDodatni;

    public static short getNeMijenjaDodatni() {
        return neMijenjaDodatni;
    }

    public static void setNeMijenjaDodatni(short neMijenjaDodatni) {
        User.neMijenjaDodatni = neMijenjaDodatni;
    }

    private static short neMijenjaAvansni;

    public static short getNeMijenjaAvansni() {
        return neMijenjaAvansni;
    }

    public static void setNeMijenjaAvansni(short neMijenjaAvansni) {
        User.neMijenjaAvansni = neMijenjaAvansni;
    }

    private static short neVidiRezervacije;

    public static short getNeVidiRezervacije() {
        return neVidiRezervacije;
    }

    public static void setNeVidiRezervacije(short neVidiRezervacije) {
        User.neVidiRezervacije = neVidiRezervacije;
    }

    private String userUI;

    public String getUserUI() {
        return userUI;
    }

    public void setUserUI(String userUI) {
        this.userUI = userUI;
    }

    /**
     * Follows the same static pattern as the flags above. neVidiKolicine2 is a separate per-object
     * field, and setting one leaves the other unchanged.
     */
    private static short neVidiKolicine;

    public static short getNeVidiKolicine() {
        return neVidiKolicine;
    }

    public static void setNeVidiKolicine(short neVidiKolicine) {
        User.neVidiKolicine = neVidiKolicine;
    }

    private static short neDozvoliMinus;

    public static short getNeDozvoliMinus() {
        return neDozvoliMinus;
    }

    public static void setNeDozvoliMinus(short neDozvoliMinus) {
        User.neDozvoliMinus = neDozvoliMinus;
    }

    private String naziv;
    public String getNaziv() {
        return naziv;
    }

    public void setNaziv(String naziv) {
        this.naziv = naziv;
    }

    public int getRadnikId() {
        return radnikId;
    }

    public void setRadnikId(int radnikId) {
        this.radnikId = radnikId;
    }

    private int radnikId;

    public int getKomercId() {
        return komercId;
    }

    public void setKomercId(int komercId) {
        this.komercId = komercId;
    }

    private int komercId;

    public String getVidiMagacineStanje() {
        return vidiMagacineStanje;
    }

    public void setVidiMagacineStanje(String vidiMagacineStanje) {
        this.vidiMagacineStanje = vidiMagacineStanje;
    }

    /**
     * A String, unlike the flag fields around it; this class neither parses nor checks its
     * content.
     */
    private String vidiMagacineStanje;

    /**
     * Leaves every instance field at its default. Static flags are untouched, since constructors
     * never reset them.
     */
    public User(){

    }

    /**
     * Sets only radnikId and naziv, which is enough for toString. komercId, userName and the other
     * fields stay null or 0 until set.
     */
    public User(int radnikId, String naziv) {
        this.radnikId = radnikId;
        this.naziv = naziv;
    }

    private static short neVidiRacunTotal;

    public static short getNeVidiRacunTotal() {
        return neVidiRacunTotal;
    }

    public static void setNeVidiRacunTotal(short neVidiRacunTotal) {
        User.neVidiRacunTotal = neVidiRacunTotal;
    }

    private static short neVidiKarticuSaldo;

    public static short getNeVidiKarticuSaldo() {
        return neVidiKarticuSaldo;
    }

    public static void setNeVidiKarticuSaldo(short neVidiKarticuSaldo) {
        User.neVidiKarticuSaldo = neVidiKarticuSaldo;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String mail;

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    private String mailTo;

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    private String userGUID;

    public String getUserGUID() {
        return userGUID;
    }

    public void setUserGUID(String userGUID) {
        this.userGUID = userGUID;
    }

    /**
     * Returns naziv directly, so a User built with the no-argument constructor has a null toString
     * until setNaziv is called.
     */
    @Override
    public String toString() {
        return naziv;
    }

    /**
     * Static and shared like the flags above; vidiSveDokumente2 further down is its per-object
     * copy.
     */
    private static short vidiSveDokumente;

    public static short getVidiSveDokumente() {
        return vidiSveDokumente;
    }

    public static void setVidiSveDokumente(short vidiSveDokumente) {
        User.vidiSveDokumente = vidiSveDokumente;
    }


    /**
     * Start of the per-object copies. Each field ending in 2 has the base name of a static flag
     * but is stored on this object. Two Users can hold different values here while sharing the
     * same static value.
     */
    private short neVidiKolicine2;

    public short getNeVidiKolicine2() {
        return neVidiKolicine2;
    }

    public void setNeVidiKolicine2(short neVidiKolicine2) {
        this.neVidiKolicine2 = neVidiKolicine2;
    }

    private short neVidiRezervacije2;

    public short getNeVidiRezervacije2() {
        return neVidiRezervacije2;
    }

    public void setNeVidiRezervacije2(short neVidiRezervacije2) {
        this.neVidiRezervacije2 = neVidiRezervacije2;
    }

    private short neMijenjaOsnovni2;

    public short getNeMijenjaOsnovni2() {
        return neMijenjaOsnovni2;
    }

    public void setNeMijenjaOsnovni2(short neMijenjaOsnovni2) {
        this.neMijenjaOsnovni2 = neMijenjaOsnovni2;
    }

    private short neMijenjaDodatni2;

    public short getNeMijenjaDodatni2() {
        return neMijenjaDodatni2;
    }

    public void setNeMijenjaDodatni2(short neMijenjaDodatni2) {
        this.neMijenjaDodatni2 = neMijenjaDodatni2;
    }

    private short neMijenjaAvansni2;

    public short getNeMijenjaAvansni2() {
        return neMijenjaAvansni2;
    }

    public void setNeMijenjaAvansni2(short neMijenjaAvansni2) {
        this.neMijenjaAvansni2 = neMijenjaAvansni2;
    }

    private short neDozvoliMinus2;

    public short getNeDozvoliMinus2() {
        return neDozvoliMinus2;
    }

    public void setNeDozvoliMinus2(short neDozvoliMinus2) {
        this.neDozvoliMinus2 = neDozvoliMinus2;
    }

    private short neVidiRacunTotal2;

    public short getNeVidiRacunTotal2() {
        return neVidiRacunTotal2;
    }

    public void setNeVidiRacunTotal2(short neVidiRacunTotal2) {
        this.neVidiRacunTotal2 = neVidiRacunTotal2;
    }

    private short neVidiKarticuSaldo2;

    public short getNeVidiKarticuSaldo2() {
        return neVidiKarticuSaldo2;
    }

    public void setNeVidiKarticuSaldo2(short neVidiKarticuSaldo2) {
        this.neVidiKarticuSaldo2 = neVidiKarticuSaldo2;
    }

    private short vidiSveDokumente2;

    public short getVidiSveDokumente2() {
        return vidiSveDokumente2;
    }

    public void setVidiSveDokumente2(short vidiSveDokumente2) {
        this.vidiSveDokumente2 = vidiSveDokumente2;
    }

    /**
     * The only boolean flag, and the only static flag with no per-object copy. It defaults to
     * false and is shared by all instances.
     */
    private static boolean vidiPoslovnuAnalitiku;

    public static boolean isVidiPoslovnuAnalitiku() {
        return vidiPoslovnuAnalitiku;
    }

    public static void setVidiPoslovnuAnalitiku(boolean vidiPoslovnuAnalitiku) {
        User.vidiPoslovnuAnalitiku = vidiPoslovnuAnalitiku;
    }
}
