package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.dao.ArtiklDAO;
import ec.net.prokontik.offline.dao.PartnerDAO;
import ec.net.prokontik.offline.dao.RabatiDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.iface.CheckPartnerInterface;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Grupa;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UlazIzlazDetaljActivityOffline extends Activity
{
	// deklaracije promenljivih za komunikaciju sa intent-ima
	private String online;
	private int vID;
	private int mID;
	private String tipArtikla;
	private ProgressDialog progress;
	// deklaracija potrebne promenljive za selektovanje artikla
	private Artikl selectedArtikl;
	// deklaracija promenljive artiklArrayList koji sluzi za punjenje lepog
	// adaptera
	private ArrayList<Artikl> artikliDialog;
	private ArrayList<Artikl> artikliOverDialog;
	
	private TextView txtGrupeDialog;
	
	private Spinner spnGrupe;
	private Spinner spnPodgrupe;
	private Spinner spnPodPodgrupe;
	private Integer grupaID;
	private Integer podGrupaID;
	private Integer podPodgrupaID;

	private ListView listDialogArt;
	// prokontikDetalj
	private static String prefBrSuf;

	private Handler handler;

	// deklaracije promenljivih za OFFLINE WORK
	private DBHelper db;
	
	/**
	 * Background check whether the partner may take the article; params[0] is the partner ID (must
	 * parse as int), params[1] the article ID. Subclasses supply onResponseReceived, which runs on
	 * the UI thread.
	 */
	abstract class CheckPartnerArtiklAsync extends AsyncTask<String, Void, String> implements CheckPartnerInterface
	{
		@Override
		protected String doInBackground(String... params)
		{
			String rezultat = "Desila se greška na serveru. Molim Vas pokušajte kasnije.";
			int partnerID;
			String artiklID;
			int rezultatIzdavanja = -1;
			double akcijskiRabat = 0;
			// Offline mode or no network skips the partner check and always allows the add.
			if (isOnline() && online.equals("ONLINE"))
			{
				// prihvatam prosledjene parametre koji su mi potrebni za
				// proveru
				// partnerID i artiklID
				partnerID = Integer.parseInt(params[0]);
				artiklID = params[1];

				try
				{
					// prosledjujem parametre i vracam rezultat sa servera
					int provera = PartnerDAO.checkPartnerArtikl(partnerID, artiklID);
					akcijskiRabat = RabatiDAO.getAkcijskiRabat(mID, partnerID, artiklID);
					rezultatIzdavanja = provera;

					// Cleared only after both server calls succeed, so an exception keeps the
					// server error message.
					rezultat = "";
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}
				// Only the check result decides the message: if the server call threw,
				// rezultatIzdavanja stays -1 and the server error text is returned, not "OK".
				if (rezultatIzdavanja == 1)
				{
					rezultat = "Partner ima zabranu izdavanja izabranog artikla.";
				}
				else if (rezultatIzdavanja == 0)
				{
					rezultat = "OK";
				}

			}
			else
			{
				// pusti add, jer ovde je offline...
				rezultat = "OK";
			}
			// The result is always "<message>#<rabat>"; the receiver splits on '#', and the rabat
			// stays 0 when offline or when the server call failed.
			rezultat += "#" + akcijskiRabat;
			return rezultat;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			onResponseReceived(result);
		}

		@Override
		public abstract void onResponseReceived(Object response);
	}

	// klasa za punjenje Dialohga novim artiklima i podacima...
	private class DialogArtikli extends AsyncTask<String, Void, Void>
	{
		@Override
		protected Void doInBackground(String... params)
		{
			// Runs on a worker thread; params are the group, subgroup and sub-subgroup filters,
			// and tipArtikla must parse as int.
			artikliDialog = DBHelper.getArtikliLite(db, params[0], params[1], params[2], mID, Integer.parseInt(tipArtikla));
			artikliOverDialog = new ArrayList<Artikl>();
			// artikliOverDialog gets a shallow copy, so the adapter list can be filtered without
			// changing artikliDialog; the Artikl objects are shared.
			artikliOverDialog = (ArrayList<Artikl>) artikliDialog.clone();
			// Spinners, the text view and the list may only be touched on the UI thread, so the
			// update is posted through handler.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// POSTAVI PRVI TXT ZA GRUPU
					Grupa grupa = (Grupa) spnGrupe.getSelectedItem();
					// Each spinner must have a selection; a null selection would throw here.
					grupaID = grupa.getId();
					String dialogText = grupa.toString() + " -> ";

					Grupa podgrupa = (Grupa) spnPodgrupe.getSelectedItem();
					podGrupaID = podgrupa.getId();
					dialogText += podgrupa.toString() + " -> ";

					Grupa podpodgrupa = (Grupa) spnPodPodgrupe.getSelectedItem();
					podPodgrupaID = podpodgrupa.getId();
					dialogText += podpodgrupa.toString();
					
					txtGrupeDialog.setText(dialogText);
							
					final MojAdapter adapter = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, artikliOverDialog);
					
					listDialogArt.setAdapter(adapter);
				}
			});

			return null;
		}
	}

	/**
	 * Inserts a new document line, on the server when online, otherwise into the local database
	 * from selectedArtikl.
	 */
	private class InsertNovaStavka extends AsyncTask<String, Integer, Long>
	{
		Long result = null;

		@Override
		protected Long doInBackground(String... params)
		{
			try
			{
				// Online path expects ten params; indexes 1-4 and 6-9 must parse as double, or the
				// NumberFormatException branch shows the error toast.
				if (isOnline() && online.equals("ONLINE"))
				{
					System.out.println("INSERT NOVA STAVKA ONLINE..." );
					result = ArtiklDAO.insertNovaStavka(vID, mID, params[0], Double.parseDouble(params[1]), Double.parseDouble(params[2]), Double.parseDouble(params[3]), Double.parseDouble(params[4]), params[5],
							Double.parseDouble(params[6]), Double.parseDouble(params[7]), Double.parseDouble(params[8]), Double.parseDouble(params[9]));
				}
				else
				{

					Date d = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					prefBrSuf = sdf.format(d.getTime());

					// Totals must be computed on selectedArtikl before the offline insert stores
					// it.
					racunajSumu();
					result = DBHelper.insertNovaStavkaOff(db, vID, selectedArtikl);
					System.out.println("VpcSaRab: " + selectedArtikl.getVpcSaRab() + " getVpcRabPor: " + selectedArtikl.getVpcRabPor());
					System.out.println("UKUPNI RABAT ZA OFFLINE: " + selectedArtikl.getUkupniRabat());
				}
			}
			catch (NumberFormatException e)
			{
				// The format error path does not dismiss progress, unlike the other error paths.
				handler.post(new Runnable()
				{
					public void run()
					{
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA...", Toast.LENGTH_LONG).show();
					}
				});

			}
			catch (SQLException e)
			{
				e.printStackTrace();
				handler.post(new Runnable()
				{
					public void run()
					{
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			catch (IOException e)
			{
				e.printStackTrace();
				handler.post(new Runnable()
				{
					public void run()
					{
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
				handler.post(new Runnable()
				{
					public void run()
					{
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}

			// Null when any exception was caught.
			return result;
		}

	}

}
