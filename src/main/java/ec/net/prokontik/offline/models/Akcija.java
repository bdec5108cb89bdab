/*
 * Mutable record with a no-argument constructor and a plain getter and setter for each field.
 * Nothing is validated or derived, so values such as the datOd and datDo range are stored exactly
 * as given, even when datDo precedes datOd.
 */
package ec.net.prokontik.offline.models;

import java.util.Date;

public class Akcija
{

	/**
	 * Until a setter runs, int and double fields read as 0 and object fields as null, so an unset
	 * record looks like zero values.
	 */
	private int		autoID;
	private String	naziv;
	private String	opis;
	/**
	 * The Date setters keep the caller's object and the getters return that same object, so
	 * changing a Date afterwards also changes this record.
	 */
	private Date	datOd;
	private Date	datDo;
	private int		vID;
	private int		rBr;
	private int		tipPartnera;
	private int		kol;
	private String	parID;
	private String	vrsta;
	private String	vrstaID;
	private double	rabat1;

	public Akcija()
	{}

	public int getAutoID()
	{
		return autoID;
	}

	public void setAutoID(int autoID)
	{
		this.autoID = autoID;
	}

	public String getNaziv()
	{
		return naziv;
	}

	public void setNaziv(String naziv)
	{
		this.naziv = naziv;
	}

	public String getOpis()
	{
		return opis;
	}

	public void setOpis(String opis)
	{
		this.opis = opis;
	}

	public Date getDatOd()
	{
		return datOd;
	}

	public void setDatOd(Date datOd)
	{
		this.datOd = datOd;
	}

	public Date getDatDo()
	{
		return datDo;
	}

	public void setDatDo(Date datDo)
	{
		this.datDo = datDo;
	}

	public int getvID()
	{
		return vID;
	}

	public void setvID(int vID)
	{
		this.vID = vID;
	}

	public int getrBr()
	{
		return rBr;
	}

	public void setrBr(int rBr)
	{
		this.rBr = rBr;
	}

	public int getTipPartnera()
	{
		return tipPartnera;
	}

	public void setTipPartnera(int tipPartnera)
	{
		this.tipPartnera = tipPartnera;
	}

	public int getKol()
	{
		return kol;
	}

	public void setKol(int kol)
	{
		this.kol = kol;
	}

	public String getParID()
	{
		return parID;
	}

	public void setParID(String parID)
	{
		this.parID = parID;
	}

	public String getVrsta()
	{
		return vrsta;
	}

	public void setVrsta(String vrsta)
	{
		this.vrsta = vrsta;
	}

	public String getVrstaID()
	{
		return vrstaID;
	}

	public void setVrstaID(String vrstaID)
	{
		this.vrstaID = vrstaID;
	}

	public double getRabat1()
	{
		return rabat1;
	}

	public void setRabat1(double rabat1)
	{
		this.rabat1 = rabat1;
	}

}
