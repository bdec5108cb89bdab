/*
 * Pairs one Artikl with one Magacin. Both references are stored as given, so the no-argument
 * constructor leaves them null until the setters run.
 */
package ec.net.prokontik.offline.models;

public class ArtiklMagacin
{
	private Artikl	artikl;
	private Magacin	magacin;

	public ArtiklMagacin()
	{}

	public ArtiklMagacin(Artikl artikl, Magacin magacin)
	{
		this.artikl = artikl;
		this.magacin = magacin;
	}

	public Artikl getArtikl()
	{
		return artikl;
	}

	public void setArtikl(Artikl artikl)
	{
		this.artikl = artikl;
	}

	public Magacin getMagacin()
	{
		return magacin;
	}

	public void setMagacin(Magacin magacin)
	{
		this.magacin = magacin;
	}

}
