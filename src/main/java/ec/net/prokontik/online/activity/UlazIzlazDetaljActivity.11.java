package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Menu;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.dao.PartnerDAO;
import ec.net.prokontik.online.dao.RabatiDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.iface.CheckPartnerInterface;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Grupa;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UlazIzlazDetaljActivity extends Activity {

	//DEKLARIŠEMO PRIVATNE SVOJSTVA KOJA NAM SLUŽE ZA UNOS DIJALOGA
	private int vID;
	private int mID;
	private Integer grupaID;
	private Integer podGrupaID;
	private Integer podPodgrupaID;
	private String tipArtikla;
	private Handler handler;
	private ArrayList<Artikl> artikliDialog;
	private ArrayList<Artikl> artikliOverDialog; //LISTA KOJA UČESTVUJE U OVERLOJU
																			//PRIKAZIVANJA
	private Spinner spnGrupe;
	private Spinner spnPodgrupe;
	private Spinner spnPodPodgrupe;
	private TextView txtGrupeDialog;
	private ProgressDialog progress;
	private ListView listDialogArt;
	private Artikl selectedArtikl;
	private DBHelper db;
	private static String prefBrSuf;
	private String online;
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	private class DialogArtikli extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			artikliDialog = DBHelper.getArtikliLite(db, params[0], params[1], params[2], mID, Integer.parseInt(tipArtikla));
            artikliOverDialog = new ArrayList<>();
            // The list adapter gets this copy rather than artikliDialog, so filtering the overlay
            // list leaves the full query result intact for restoring it later.
            artikliOverDialog = (ArrayList<Artikl>) artikliDialog.clone();

			// The query runs on the background thread, but spinner reads and adapter changes must
			// happen on the UI thread, so they are posted through handler.
			handler.post(new Runnable() {


                @Override
                public void run() {
                    //ČITAMO IZABRANE GRUPE IZ SPINNERA
                    Grupa grupa = (Grupa) spnGrupe.getSelectedItem();
                    // getSelectedItem returns null when a spinner has no items, and the cast then
                    // leads to a NullPointerException here, so all three spinners must be
                    // populated first.
                    grupaID = grupa.getId();
					String str1 = grupa.toString() + " -> ";
					Grupa podgrupa = (Grupa) spnPodgrupe.getSelectedItem();
                    podGrupaID = podgrupa.getId();
                    str1 += podgrupa.toString() + " -> ";
                    Grupa podPodgrupa = (Grupa) spnPodPodgrupe.getSelectedItem();
                    podPodgrupaID = podPodgrupa.getId();
                    str1 += podPodgrupa.toString();
                    txtGrupeDialog.setText(str1);
                    //POSTAVLJAMO ADAPTER NA LISTU
                    MojAdapter adapter = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, artikliOverDialog);
                    listDialogArt.setAdapter(adapter);
                }
			});	
			return null;
		}
  		
	}
	
	//MOJA KLASA KOJA PROVJERAVA POSTOJI LI SPOJKA IZMEÐU IZABRANOG PARTNERA I ARTIKLA
	abstract class CheckPartnerArtiklAsync extends AsyncTask<String, Void, String> implements CheckPartnerInterface{

		@Override
		protected String doInBackground(String... params) {
			String valuteDinar = "OK";
			double rabat = 0;
			
			// Offline or non-ONLINE mode skips both checks, returning "OK#0.0" so the item is
			// never blocked and no discount is applied.
			boolean isOn = isOnline();
			if(isOn && online.equals("ONLINE")){
			String greska = "Desila se greška na serveru. Molim Vas pokušajte kasnije.";
			int pID = Integer.parseInt(params[0]); //ID partnera
			String aID = params[1]; //ID artikla
			// Stays -1 if any exception is thrown, which falls into the spojka != 0 branch and
			// reports the server error message.
			int spojka = -1;
			try {
				spojka = PartnerDAO.checkPartnerArtikl(pID, aID);
				//pozivamo bazu za rabat
				rabat = RabatiDAO.getAkcijskiRabat(mID, pID, aID);
				
				// Cleared only after both calls succeed; if the discount query throws, the error
				// text remains even though spojka may already be 0 or 1.
				greska = "";
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// A value of 1 means the partner is banned from this item and 0 means no ban; anything
			// else is reported as an error.
			if(spojka == 1)
				valuteDinar = "Partner ima zabranu izdavanja izabranog artikla.";
			else if(spojka != 0)
				valuteDinar = greska;
			}
			
			//VRAĆAMO PORUKU I RABAT U JEDNOM STRINGU: PORUKA#RABAT
			return valuteDinar + "#" + rabat;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			onResponseReceived(result);
		}
		
		@Override
		public abstract void onResponseReceived(Object result);
		
	}
			
	private class InsertNovaStavka extends AsyncTask<String, Integer, Long>{
		Long result = null;
		
		@Override
		protected Long doInBackground(String... params) {
			
			try {
				boolean isOn = isOnline();
				if(isOn && online.equals("ONLINE")){
					System.out.println("INSERT NOVA STAVKA ONLINE...");
                    // Requires ten params in a fixed order; params[0] and params[5] are passed as
                    // strings and the rest are parsed as doubles, so bad text raises
                    // NumberFormatException.
                    result = ArtiklDAO.insertNovaStavka(vID, mID, params[0],
							Double.parseDouble(params[1]),
							Double.parseDouble(params[2]),
							Double.parseDouble(params[3]),
							Double.parseDouble(params[4]),
							params[5],
							Double.parseDouble(params[6]),
							Double.parseDouble(params[7]),
							Double.parseDouble(params[8]),
							Double.parseDouble(params[9]));
				}else{
					Date date = new Date();
					prefBrSuf = new SimpleDateFormat("dd/MM/yyyy").format(date.getTime());

					/*UKUPNI RABAT MORAM IMATI PRIJE OFFLINE INSERTA.*/
					racunajSumu();
					
                    result = DBHelper.insertNovaStavkaOff(db, vID, selectedArtikl);
                    System.out.println("VpcSaRab: " +
                            selectedArtikl.getVpcSaRab() + " getVpcRabPor: " + selectedArtikl.getVpcRabPor() );
					System.out.println("UKUPNI RABAT ZA OFFLINE: "+ selectedArtikl.getUkupniRabat());
				}
				
				
			} catch (NumberFormatException e) {
				// This branch leaves the progress dialog open, unlike the three server error
				// branches below.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			// Stays null after any caught exception, so callers must treat null as a failed
			// insert.
			return result;
		}
	}
		
	

}
