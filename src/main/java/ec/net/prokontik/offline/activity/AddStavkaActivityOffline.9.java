/*
 * Loads articles from the local database for a chosen group path, adds new document lines and
 * edits existing ones, and keeps the on-screen line count and document total current. Background
 * tasks fill shared lists: all articles for the group, and those with stock above zero. They then
 * post to `handler` so adapters and labels change on the UI thread. Writes go to the server DAOs
 * only when `isOnline()` is true and `online` equals "ONLINE"; otherwise they go to `DBHelper`
 * against `db`. Static `total`, `prefBrSuf` and `active` expose the last offline insert to other
 * classes through static getters.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.CustomViewAdapterNovaStavka;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.dao.ArtiklDAO;
import ec.net.prokontik.offline.dao.PartnerDAO;
import ec.net.prokontik.offline.dao.RabatiDAO;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.iface.CheckPartnerInterface;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Grupa;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AddStavkaActivityOffline extends Activity {
	
	private DBHelper db;
	private AutoCompleteTextView acStavka;
	private TextView txtUkCijena, txtUkRabat, txtSumaDokumenta, txtUkupnoStavki;
	private int mID, vID;
	private EditText edTxtKol, edTxtRab, edTxtRab2, edTxtRab3;
	private ListView listaStavki, listDialogArt;
	/**
	 * Compared with the exact string "ONLINE"; any other value, or no network, sends every write
	 * to the local database.
	 */
	private String online;
	private Spinner spnGrupe, spnPodgrupe, spnPodPodgrupe;
	/**
	 * `arttikli`/`artikliOver` feed the autocomplete field, and the two dialog lists feed
	 * `listDialogArt`; each "Over" list holds only articles whose `getKolicinaLager()` is above
	 * zero.
	 */
	private ArrayList<Artikl> arttikli, artikliOver, artikliDialog, artikliOverDialog;
	private List<Artikl> listaStavkiObj;
	private CheckBox chArtikliOver;
	private Handler handler;
	private ProgressDialog prDialog;
	private ArrayList<Grupa> grupe;
	private TextView txtGrupeDialog, txtGrupe;
	private CustomViewAdapterNovaStavka customAdapter;
	private MojAdapter mojAdapter;
	private Integer grupaID, podPodgrupaID, podGrupaID;
	private Artikl selectedArtikl;
	/**
	 * Static, so its value is shared by every instance; `EditStavka` subtracts the edited quantity
	 * from it to get the offline stock correction.
	 */
	private static double kolicinaIzDialoga = 0.0;
	private static double total;
	private static String prefBrSuf;
	private static boolean active;
	private double ukupanRabat;
	private String tipArtikla;
	DecimalFormat dff;
	DecimalFormat dfff;
    
    /**
     * Sums price times quantity times one plus VAT over `listaStavkiObj`, so VAT is held as a
     * fraction; for example 10.0 * 2 * (0.17 + 1) gives 23.4.
     */
    private class RacunanjeTotala extends AsyncTask<Void, Void, Double> {
    	
    	private double preracunajTotal() {
    		double total = 0.0;
    		for (Artikl a : listaStavkiObj) {
        		total += ((a.getNovaCena() * a.getKolicina() * (a.getPdv()+1)));
        	}
    		return total;
    	}

		@Override
		protected Double doInBackground(Void... params) {
			return preracunajTotal();
		}          
    }
    
    /**
     * Runs `PodesavanjeAtributa` with the three discount fields and the quantity as strings and
     * blocks on `get()` for the discounted price. It then reads `ukupanRabat`, which is shown
     * times 100, so 0.15 prints as 15 %. If the task is interrupted or fails, only a stack trace
     * is printed and both labels keep their old text.
     */
    private void podesiAtributeStavke() {
    	PodesavanjeAtributa atributa = new PodesavanjeAtributa();
    	try {
			double vpcRab = atributa.execute(edTxtRab.getText().toString(), edTxtRab2.getText().toString(), 
					edTxtRab3.getText().toString(), edTxtKol.getText().toString()).get();
			
			
			txtUkCijena.setText("VPC SA RABATOM: "
					+ String.format("%s", 
		    				dfff.format(vpcRab)) + " KM");
	    	txtUkRabat.setText("Ukupni rabat: "
	    			+ String.format("%s", 
	    					dfff.format(ukupanRabat*100)) + " %");
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
    	
    }
    
    /**
     * Each of the three spinners must have a selected `Grupa`, or the cast and `getId()` fail. The
     * three ids are cached for later loads, and the label reads "grupa -> podgrupa ->
     * podpodgrupa".
     */
    private void updateLabelGrupe() {
    	String selGrupa, selPodgrupa, selPodPodgrupa;
		Grupa g = (Grupa)spnGrupe.getSelectedItem();
		grupaID = g.getId();
		selGrupa = g.toString() + " -> ";
		g = (Grupa)spnPodgrupe.getSelectedItem();
		podGrupaID = g.getId();
		selPodgrupa = g.toString() + " -> ";
		g = (Grupa)spnPodPodgrupe.getSelectedItem();
		podPodgrupaID = g.getId();
		selPodPodgrupa = g.toString();
		
		txtGrupe.setText(selGrupa + selPodgrupa + selPodPodgrupa);
	
    }
    
    public static double getTotal() {
    	return total;
    }
    
    public static String getPrefBrSuf() {
    	return prefBrSuf;
    }
    
    public static boolean isActive() {
    	return active;
    }
    
    public static void setIsActive(boolean a) {
    	active = a;
    }
    
    /**
     * The four lists must already be loaded, because a null list throws here; adapters built from
     * clones keep their own copies.
     */
    private void clearMemory() {
    	arttikli.clear();
    	artikliOver.clear();
    	artikliDialog.clear();
    	artikliOverDialog.clear();
    	System.gc();  
    }
    
    /**
     * Result is "message#akc", where `akc` is the action discount, so callers split on '#'. The
     * subclass supplies `onResponseReceived`, which `onPostExecute` calls on the UI thread.
     */
    abstract class CheckPartnerArtiklAsync extends AsyncTask<String, Void, String> 
    implements CheckPartnerInterface {

		@Override
		protected String doInBackground(String... params) {
			
			// -1 stands for "no answer"; if it is still -1 after the checks, neither branch below
			// matches and the server error message is returned.
			int checkVal = -1;
			String msg = "Desila se greška na serveru. Molim Vas pokušajte kasnije.";
			double akc = 0;
			
			// Expects `params[0]` to be a numeric partner id and `params[1]` the article id; the
			// partner id is parsed only when online.
			if (isOnline() && (online.equals("ONLINE"))) {
				int partnerID = Integer.parseInt(params[0]);
				String artiklID = params[1];
				try {
					int check = PartnerDAO.checkPartnerArtikl(partnerID, artiklID);
					// The discount is fetched before `checkVal` is set, so if this call throws,
					// the result is the error message even though the partner check itself worked.
					akc = RabatiDAO.getAkcijskiRabat(mID, partnerID, artiklID);
					checkVal = check;
					msg = "";
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
				// A check of 1 means the partner may not receive the article and 0 means "OK". Any
				// other value leaves `msg` empty, for example "#0.0".
				if (checkVal == 1)
					msg = "Partner ima zabranu izdavanja izabranog artikla.";
				else if (checkVal == 0)
					msg = "OK";
			}
			else {
				// Offline, or in non-"ONLINE" mode, nothing is checked; the result is always
				// "OK#0.0".
				msg = "OK";
			}

			return msg+"#"+akc;
		}
		    	
    	@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			onResponseReceived(result);
		}

		@Override
		public abstract void onResponseReceived(Object msg);
	}
    
    /**
     * Online, the new quantity and the three discounts of `params[0]` are sent under its auto id.
     * Offline, `selectedArtikl` is changed and the stock is adjusted locally.
     */
    private class EditStavka extends AsyncTask<Artikl, Void, Void> {

		@Override
		protected Void doInBackground(Artikl... params) {
			
			try {
				if (isOnline() && (online.equals("ONLINE"))) {
					UlazIzlazDAO.editStavka(params[0].getAutoId(), params[0].getKolicina(),
							params[0].getUkupniRabat(), params[0].getDodatniRabat(), 
														params[0].getAkcijskiRabat());
					
				}
				else {
					// Difference between the quantity the dialog opened with and the one now
					// typed; for example 5 and 3 give 2, the amount passed to
					// `vratiKolicineNaStanje`.
					double kolicinaRazlika = kolicinaIzDialoga - Double.parseDouble(edTxtKol.getText().toString());
					selectedArtikl.setKolicina(selectedArtikl.getKolicina() + kolicinaRazlika);
					DBHelper.editStavkaOff(db, selectedArtikl, vID, mID);
					DBHelper.vratiKolicineNaStanje(db, selectedArtikl, kolicinaRazlika, vID, mID);
				}
				
				// After a successful write the UI work is posted to the main thread: the total is
				// recomputed, the list adapter rebuilt, the dialog reset, the keyboard hidden and
				// the count and sum labels updated.
				handler.post(new Runnable() {

					@Override
					public void run() {
						
						RacunanjeTotala totala = new RacunanjeTotala();
						double tot;
						try {
							// `get()` blocks the UI thread until the sum is ready, so the sum
							// label never shows a stale total.
							tot = totala.execute().get();
							customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);
				    		listaStavki.setAdapter(customAdapter);
				    		
				    		initStavkaDialog();
				    		InputMethodManager imm = (InputMethodManager)getSystemService(
				    			      Context.INPUT_METHOD_SERVICE);
				    			imm.hideSoftInputFromWindow(AddStavkaActivityOffline.this.getCurrentFocus().getWindowToken(), 1);
				    		
				    		txtUkupnoStavki.setText("Stavke: " + listaStavkiObj.size());
				    		txtSumaDokumenta.setText(dff.format(tot) + " KM");
				    		
						} catch (InterruptedException e) {		
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
					
				});
			} catch (SQLException e) {
				// Each failure dismisses the progress dialog, shows a toast and reopens the line
				// dialog, so the user can try again.
				handler.post(new Runnable() {

					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", 
								Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
					
				});
			} catch (IOException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", 
								Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
					
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", 
								Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
					
				});
			}
			
			return null;
		}
    	
    }
    
    /**
     * Reloads the picker dialog for the three group ids in `params`; `tipArtikla` must be numeric
     * text. The in-stock subset is rebuilt from the new list each time.
     */
    private class DialogArtikli extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			
	    	artikliDialog = DBHelper.getArtikliLite(db, params[0], params[1], 
	        		params[2], mID, Integer.parseInt(tipArtikla));
	    	
	    	artikliOverDialog = new ArrayList<Artikl>();
	    	
	    	for(Artikl a : artikliDialog) {
				if (a.getKolicinaLager() > 0.0) {
					artikliOverDialog.add(a);
				}
			}
	    	
	    	handler.post(new Runnable() {

				@Override
				public void run() {
					Grupa g;
					String grupaS, podgrupa, podpodgrupa;
			    	g = (Grupa)spnGrupe.getSelectedItem();
			    	grupaID = g.getId(); 
			    	grupaS = g.toString() + " -> ";
			    	g = (Grupa)spnPodgrupe.getSelectedItem();
			    	podGrupaID = g.getId(); 
			    	podgrupa = g.toString() + " -> ";
			    	g = (Grupa)spnPodPodgrupe.getSelectedItem();
			    	podPodgrupaID = g.getId(); 
			    	podpodgrupa = g.toString();
			    	
			    	txtGrupeDialog.setText(grupaS + podgrupa + podpodgrupa);
			    	
			    	MojAdapter adapter;
			    	
			    	// The checkbox chooses between the in-stock list and the full list; both were
			    	// built above, so switching needs no new query.
			    	if (chArtikliOver.isChecked()) {
					
			    		adapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, 
			    				artikliOverDialog);
					}
					else {
						adapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, 
								artikliDialog);
					}
					
					listDialogArt.setAdapter(adapter);
					
			    	
				}
	    		
	    	});
			
			return null;
		}
    	
    }
    
    /**
     * Loads the articles for the group ids in `params`, keeps shallow copies for the dialog and
     * builds the in-stock subset. It then binds the autocomplete adapter.
     */
    private class ArtiklGrupa extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					prDialog.show();
				}
				
			});
			
	    	arttikli = DBHelper.getArtikliLite(db, params[0], params[1], 
	        		params[2], mID, Integer.parseInt(tipArtikla));
	    	// The clone is a new list that shares the same `Artikl` objects, so later edits to an
	    	// article show in both lists.
	    	artikliDialog = (ArrayList<Artikl>) arttikli.clone();
	    	artikliOver = new ArrayList<Artikl>();
	    	
	    	for(Artikl a : arttikli) {
				if (a.getKolicinaLager() > 0.0) {
					artikliOver.add(a);
				}
			}
	    	
	    	artikliOverDialog = (ArrayList<Artikl>) artikliOver.clone();
	    	
			handler.post(new Runnable() {

				@Override
				public void run() {
					
					// Binds only while the progress dialog is still showing; if it was dismissed
					// in the meantime, the autocomplete keeps its old adapter.
					if (prDialog.isShowing()) {
						initAcStavka();
						ArrayList<Artikl> array;
						
						if (chArtikliOver.isChecked()) {
							// The adapter gets its own copy, so clearing the activity's lists in
							// `clearMemory` does not empty it.
							array = (ArrayList<Artikl>) artikliOver.clone();
							
							mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, 
			    				   array);
			    			acStavka.setAdapter(mojAdapter);
						}
						else {
							array = (ArrayList<Artikl>) arttikli.clone();
							
							mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, 
			    				   array);
			    			acStavka.setAdapter(mojAdapter);
						}
						
						prDialog.dismiss();
					}
				}
				
			});
			
			
			return null;
		}
    	
    }
    
    /**
     * Does the work on a new thread, so this task's `doInBackground` returns at once while that
     * thread waits on `ArtiklGrupa`.
     */
    private class ArtkliOver extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							prDialog.show();
						}
					});
					
					// Works on a copy of the group list from `MainActivityOffline`, so changes
					// here do not alter that list.
					grupe = (ArrayList<Grupa>) MainActivityOffline.getGrupeArtikala().clone();
					String[] params = {"0", "0", "0"};
		    		ArtiklGrupa artGrupa = new ArtiklGrupa();
					try {
						// Waiting here makes sure `initSpnGrupe` runs only after the article lists
						// exist.
						artGrupa.execute(params).get();
					
						handler.post(new Runnable() {

							@Override
							public void run() {
								initSpnGrupe();
							}
							
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					
						
				}
				
			}).start();
			
	    	return null;
		}
		
    }

    /**
     * Online, it sends `urls` to the server: indexes 0 and 5 as text and the other eight parsed as
     * doubles. Offline, it stores `selectedArtikl` locally. It returns null whenever the insert
     * fails.
     */
    private class InsertNovaStavka extends AsyncTask<String, Integer, Long> {
    	
    	Long result = null;
    	
    	@Override
    	protected Long doInBackground(String... urls) {
    		
    		
    		try {
    			
    			
				if (isOnline() && (online.equals("ONLINE"))) {
					result = ArtiklDAO.insertNovaStavka(vID,
							mID, 
							urls[0], Double.parseDouble(urls[1]), Double.parseDouble(urls[2]),
			                Double.parseDouble(urls[3]), Double.parseDouble(urls[4]), 
							urls[5], Double.parseDouble(urls[6]), Double.parseDouble(urls[7]),
			                Double.parseDouble(urls[8]), Double.parseDouble(urls[9]) );
				}
				else {
					// `active` is true only while the offline insert runs, and other classes can
					// read it through `isActive()`.
					active = true;
					
					// Line amount is quantity times the price with tax; for example 3 * 11.7 gives
					// 35.1.
					selectedArtikl.setIznos(selectedArtikl.getKolicina() * selectedArtikl.getCenaSaPor());
					
					Date currDate = new Date();							
					SimpleDateFormat sdfdt = new SimpleDateFormat("dd/MM/yyyy");
					
				    // Date prefix formatted as day/month/year, for example "05/03/2024".
				    prefBrSuf = sdfdt.format(currDate.getTime());
				    
				    // Holds only this line's amount, not the document sum; `getTotal()` returns
				    // this value.
				    total = selectedArtikl.getIznos();
				    		
				    System.out.println("IZNOS AddStavkaActivityOffline.getTotal()=" + total);
					
					System.out.println("VpcSaRab: " + selectedArtikl.getVpcSaRab() + " getVpcRabPor: " + selectedArtikl.getVpcRabPor());
					
					result = DBHelper.insertNovaStavkaOff(db, vID, selectedArtikl);
					active = false;
				}
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
				handler.post(new Runnable(){

				@Override
				public void run() {
					prDialog.dismiss();
					Toast.makeText(AddStavkaActivityOffline.this, "DOŠLO JE DO GREŠKE...", 
							Toast.LENGTH_LONG).show();
				}
				
				});
			}catch (final SQLException eex) {
    			eex.printStackTrace();
    			handler.post(new Runnable() {
    				
    				@Override
    				public void run() {
    					System.out.println("SQL EXC AT 2521...");
    					eex.printStackTrace();
    					System.out.println(eex);
    					prDialog.dismiss();
    					Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", 
    							Toast.LENGTH_LONG).show();
    				}
    			});
    			
    		} catch (IOException e) {
    			System.out.println("IOP EXC AT 2530...");
    			handler.post(new Runnable() {
    				
    				@Override
    				public void run() {
    					prDialog.dismiss();
    					Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", 
    							Toast.LENGTH_LONG).show();
    				}
    			});
    			
    		} catch (ClassNotFoundException e) {
    			System.out.println("CLASS NF EXC AT 2540...");
    			handler.post(new Runnable() {
    				
    				@Override
    				public void run() {
    					prDialog.dismiss();
    					Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", 
    							Toast.LENGTH_LONG).show();
    				}
    			});
    			
    		} 
    				
			return result;
    		
    	}
    	
    	
    }
    
}
