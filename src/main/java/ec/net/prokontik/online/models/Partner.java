/*
 * Holds a partner's contact, tax, credit, geo and timestamp fields, mostly as plain get/set pairs.
 * Identity depends only on id: equals and hashCode both use it and ignore every other field,
 * including autoId. toString builds a multi-line contact block from the address, place and contact
 * fields, choosing one of two layouts depending on whether adresa has text.
 */
package ec.net.prokontik.online.models;

import java.util.Date;

public class Partner {
    private int id;
    private String naziv;
    private String adresa;
    private String postBroj;
    /**
     * telefon, mobilni, mail, grad and drzava start as empty strings, so toString prints blanks
     * for them instead of "null" unless a setter stores null.
     */
    private String telefon = "";
    private String mobilni = "";
    /**
     * Every other String field starts as null until its setter is called.
     */
    private String fax;
    private String maticni;
    private String pib;
    private String jib;
    private String kontakOsoba;
    private String rabatGrupa;
    private String ziro;
    private String mail = "";
    private String web;
    private String polje1;
    private String opis;
    private String knjSifra;
    private String oldsifra;
    private String grupaId;
    private String kredit;
    private String sjediste;
    private String mjeriloBr;
    private String grad = "";
    private String drzava = "";
    private double rabat;
    private double geoDuzina;
    private double geoSirina;

    /**
     * Kept apart from id; equals and hashCode ignore it.
     */
    private int autoId;
    private int parent;
    private double kvadratura;
    private double obezbjedjenje;
    private long ecBit;
    private int komercijalist;
    private int valuta;

    private int maxValuta;
    private double minIznos;
    private double kreditPar;

    private Date lastEditDate;
    private Date creationDate;

    public int getId() {
        return id;
    }

    public double getRabat() {
        return rabat;
    }

    public void setRabat(double rabat) {
        this.rabat = rabat;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDrzava() {
        return drzava;
    }

    public void setDrzava(String drzava) {
        this.drzava = drzava;
    }

    public String getGrad() {
        return grad;
    }

    public void setGrad(String grad) {
        this.grad = grad;
    }

    public int getKomercijalist() {
        return komercijalist;
    }

    public void setKomercijalist(int komercijalist) {
        this.komercijalist = komercijalist;
    }

    public int getValuta() {
        return valuta;
    }

    public void setValuta(int valuta) {
        this.valuta = valuta;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public int getAutoId() {
        return autoId;
    }

    public void setAutoId(int autoId) {
        this.autoId = autoId;
    }

    public long getEcBit() {
        return ecBit;
    }

    public void setEcBit(long ecBit) {
        this.ecBit = ecBit;
    }

    public double getKvadratura() {
        return kvadratura;
    }

    public void setKvadratura(double kvadratura) {
        this.kvadratura = kvadratura;
    }

    public double getObezbjedjenje() {
        return obezbjedjenje;
    }

    public void setObezbjedjenje(double obezbjedjenje) {
        this.obezbjedjenje = obezbjedjenje;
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

    public String getMobilni() {
        return mobilni;
    }

    public void setMobilni(String mobilni) {
        this.mobilni = mobilni;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getMaticni() {
        return maticni;
    }

    public void setMaticni(String maticni) {
        this.maticni = maticni;
    }

    public String getJib() {
        return jib;
    }

    public void setJib(String jib) {
        this.jib = jib;
    }

    public String getKontakOsoba() {
        return kontakOsoba;
    }

    public void setKontakOsoba(String kontakOsoba) {
        this.kontakOsoba = kontakOsoba;
    }

    public String getRabatGrupa() {
        return rabatGrupa;
    }

    public void setRabatGrupa(String rabatGrupa) {
        this.rabatGrupa = rabatGrupa;
    }

    public String getZiro() {
        return ziro;
    }

    public void setZiro(String ziro) {
        this.ziro = ziro;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getPolje1() {
        return polje1;
    }

    public void setPolje1(String polje1) {
        this.polje1 = polje1;
    }

    public String getOpis() {
        return opis;
    }

    public void setOpis(String opis) {
        this.opis = opis;
    }

    public String getKnjSifra() {
        return knjSifra;
    }

    public void setKnjSifra(String knjSifra) {
        this.knjSifra = knjSifra;
    }

    public String getOldsifra() {
        return oldsifra;
    }

    public void setOldsifra(String oldsifra) {
        this.oldsifra = oldsifra;
    }

    public String getGrupaId() {
        return grupaId;
    }

    public void setGrupaId(String grupaId) {
        this.grupaId = grupaId;
    }

    public String getPib() {
        return pib;
    }

    public void setPib(String pib) {
        this.pib = pib;
    }

    public String getKredit() {
        return kredit;
    }

    public void setKredit(String kredit) {
        this.kredit = kredit;
    }

    public String getSjediste() {
        return sjediste;
    }

    public void setSjediste(String sjediste) {
        this.sjediste = sjediste;
    }

    public String getMjeriloBr() {
        return mjeriloBr;
    }

    public void setMjeriloBr(String mjeriloBr) {
        this.mjeriloBr = mjeriloBr;
    }

    public Date getLastEditDate() {
        return lastEditDate;
    }

    public void setLastEditDate(Date lastEditDate) {
        this.lastEditDate = lastEditDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public int getMaxValuta() {
        return maxValuta;
    }

    public void setMaxValuta(int maxValuta) {
        this.maxValuta = maxValuta;
    }

    public double getMinIznos() {
        return minIznos;
    }

    public void setMinIznos(double minIznos) {
        this.minIznos = minIznos;
    }

    public double getKreditPar() {
        return kreditPar;
    }

    public void setKreditPar(double kreditPar) {
        this.kreditPar = kreditPar;
    }

    public double getGeoDuzina() {
        return geoDuzina;
    }

    public void setGeoDuzina(double geoDuzina) {
        this.geoDuzina = geoDuzina;
    }

    public double getGeoSirina() {
        return geoSirina;
    }

    public void setGeoSirina(double geoSirina) {
        this.geoSirina = geoSirina;
    }

    /**
     * Only id is compared, so two instances with the same id but different naziv are equal.
     * Because getClass must match exactly, a subclass instance never equals a plain Partner.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Partner partner = (Partner) o;
        return id == partner.id;
    }

    /**
     * Returns id, which keeps it consistent with equals. Changing id on an instance already stored
     * in a hash-based collection stops it from being found.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * With adresa "A", grad "B" and drzava "C", the first line reads "A, B, C", followed by the
     * lines "Tel.: ", "Mob.: " and "Email: " with their values. A null or empty adresa drops that
     * first part. If formatting throws, the exception is swallowed and the empty result is
     * returned.
     */
    @Override
    public String toString() {
        String result = "";
        try{
            // A null adresa is treated like a blank one, so grad and phone are still printed.
            if(adresa != null && !adresa.equals(""))
                return String.format("%s, %s, %s\nTel.: %s\nMob.: %s\nEmail: %s", adresa, grad, drzava, telefon, mobilni, mail);
            else
                result = String.format("%s, %s\nTel.: %s\nMob.: %s\nEmail: %s", grad, drzava, telefon, mobilni, mail);
        }catch (Exception ignored){

        }
        return result;
    }
}
