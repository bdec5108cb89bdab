/*
 * Mutable holder for an id, a name and three further flag or code fields; its text form is the
 * name in upper case.
 */
package ec.net.prokontik.offline.models;

public class Dokument
{
	private String	dtID;
	private String	naziv;
	private boolean	kartice;
	private long	ecBit;
	private boolean	inUse;

	public Dokument()
	{}

	/**
	 * Sets three of the five fields, so ecBit stays 0 and inUse stays false until their setters
	 * are called.
	 */
	public Dokument(String dtID, String naziv, boolean kartice)
	{
		this.dtID = dtID;
		this.naziv = naziv;
		this.kartice = kartice;
	}

	public String getDtID()
	{
		return dtID;
	}

	public void setDtID(String dtID)
	{
		this.dtID = dtID;
	}

	public String getNaziv()
	{
		return naziv;
	}

	public void setNaziv(String naziv)
	{
		this.naziv = naziv;
	}

	public boolean isKartice()
	{
		return kartice;
	}

	public void setKartice(boolean kartice)
	{
		this.kartice = kartice;
	}

	public long getEcBit()
	{
		return ecBit;
	}

	public void setEcBit(long ecBit)
	{
		this.ecBit = ecBit;
	}

	public boolean isInUse()
	{
		return inUse;
	}

	public void setInUse(boolean inUse)
	{
		this.inUse = inUse;
	}

	@Override
	public String toString()
	{
		// Throws NullPointerException when naziv is unset, as after the no-argument constructor.
		// toUpperCase follows the default locale, so the same name can convert differently on
		// different systems.
		return naziv.toUpperCase();
	}
}
