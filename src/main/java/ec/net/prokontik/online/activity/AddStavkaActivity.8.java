/*
 * Background tasks for the screen that adds and edits lines of a document: they insert or edit a
 * line either through the server DAOs or the local DBHelper database, load article lists by group
 * and by stock on hand, fetch price data for a chosen article, check a partner's issue ban,
 * overdue debt and credit limit, and recompute the document total. The server path is taken only
 * when isOnline() is true and online equals "ONLINE". All tasks read and write the activity's
 * shared fields (vID, mID, selectedArtikl, listaStavkiObj, the article lists). They reach the
 * views only by posting Runnables to handler. Checked errors are caught inside doInBackground,
 * where the progress dialog is usually dismissed and a toast shown.
 */
package ec.net.prokontik.online.activity;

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
import ec.net.prokontik.online.adapters.CustomViewAdapterNovaStavka;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.app.App;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.dao.PartnerDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.iface.CheckPartnerInterface;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Grupa;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AddStavkaActivity extends Activity{
	
	private ProgressDialog prDialog;
	private DBHelper db;
	private ListView listaStavki;
	private AutoCompleteTextView acStavka;
	private CustomViewAdapterNovaStavka customAdapter;
	private Handler handler;
	private Artikl selectedArtikl;
	private TextView txtUkupnoStavki;
	private TextView txtSumaDokumenta;
	private EditText edTxtKol;
	/**
	 * Set by the offline insert to the current date formatted as dd/MM/yyyy.
	 */
	private static String prefBrSuf;

	//ID dokumenta i magacina
	private int vID, mID;
	/**
	 * Compared with "ONLINE" together with isOnline() to choose between the server DAOs and the
	 * local database.
	 */
	private String online;
	private String tipArtikla;
	private MojAdapter mojAdapter;
	private List<Artikl> listaStavkiObj;
	/**
	 * True only while the offline branch of InsertNovaStavka is running.
	 */
	private static boolean active;
	/**
	 * Holds the amount of the last line inserted offline, not the sum of the document;
	 * RacunanjeTotala computes that sum separately.
	 */
	private static double total;
	private CheckBox chArtikliOver;
	private Spinner spnGrupe;
	private Spinner spnPodgrupe;
	private Spinner spnPodPodgrupe;
	private ArrayList<Grupa> grupe;
	private ArrayList<Artikl> arttikli;
	/**
	 * Subset of the loaded articles whose getKolicinaLager() is above zero, used when
	 * chArtikliOver is checked.
	 */
	private ArrayList<Artikl> artikliOver;
	private ArrayList<Artikl> artikliOverDialog;
	private Integer grupaID, podGrupaID, podPodgrupaID;
	private ArrayList<Artikl> artikliDialog;
	private TextView txtGrupeDialog;
	DecimalFormat dff;
	private ListView listDialogArt;
	/**
	 * Quantity the edit dialog started from; the offline edit uses its difference from the value
	 * now in edTxtKol.
	 */
	private static double kolicinaIzDialoga=0.0;
	private int parID;
	/**
	 * The value "30820" switches VratiPodatkeZaStavku to ArtiklDAO.getArtiklKomisiono.
	 */
	private String dtID;
	
	/**
	 * Inserts a new line. The online path parses params positionally: index 0 and 5 stay strings
	 * and indexes 1–4 and 6–9 are parsed as doubles, so all ten entries must be present. The
	 * offline path ignores params and stores selectedArtikl instead. The result stays null when
	 * any caught exception occurs.
	 */
	private class InsertNovaStavka extends AsyncTask<String, Integer, Long>{

		Long result = null;

		@Override
		protected Long doInBackground(String... params) {
			try{
				if(isOnline() && online.equals("ONLINE")){
					// A non-numeric entry throws NumberFormatException here, which is reported
					// through the first catch below.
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
					active=true;
					// The line amount is quantity times price with tax, for example 3 × 2.50 =
					// 7.50.
					selectedArtikl.setIznos(
							selectedArtikl.getKolicina()*selectedArtikl.getCenaSaPor());
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			   		prefBrSuf = sdf.format(date.getTime());
					total = selectedArtikl.getIznos();
					System.out.println("IZNOS AddStavkaActivity.getTotal()="+total);
					System.out.println("VpcSaRab: "+selectedArtikl.getVpcSaRab()+" getVpcRabPor: "+selectedArtikl.getVpcRabPor());
					// Whatever insertNovaStavkaOff returns becomes the task's result.
					result = DBHelper.insertNovaStavkaOff(db, vID, selectedArtikl);
					active=false;
				}
				
			}catch(NumberFormatException e){
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DOŠLO JE DO GREŠKE...", 
								Toast.LENGTH_LONG).show();
					}
				});
			}catch(SQLException eex){
				eex.printStackTrace();
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						System.out.println("SQL EXC AT 2521...");
						eex.printStackTrace();
						System.out.println(eex);
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			}catch(IOException e){
				// Unlike the SQL branch, no stack trace is printed here; only the dialog and the
				// toast tell the user.
				System.out.println("IOP EXC AT 2530...");
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
				
			
			}catch(ClassNotFoundException e){
				System.out.println("CLASS NF EXC AT 2540...");
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
				
			}
			
			return result;
		}
		
	}
	
	/**
	 * Saves a changed line. Online, the fields of params[0] are sent by its auto id. Offline,
	 * params is ignored and selectedArtikl is updated from the quantity difference. On success,
	 * the list, the total and the line count on screen are refreshed.
	 */
	private class EditStavka extends AsyncTask<Artikl, Void, Void>{

		@Override
		protected Void doInBackground(final Artikl... params) {
			try{
				if(isOnline() && online.equals("ONLINE")){
					UlazIzlazDAO.editStavka(params[0].getAutoId(),params[0].getKolicina(),
							params[0].getUkupniRabat(),params[0].getDodatniRabat(), 
							params[0].getAkcijskiRabat(),params[0].getNapomena());
				}else{
					// Example: if the dialog opened with 5 and edTxtKol now reads 3, novaKolicina
					// is 2. That 2 is added to selectedArtikl's quantity and is also passed to
					// vratiKolicineNaStanje. The parse sits outside the catches below, so
					// non-numeric text ends the task with an exception.
					double novaKolicina = kolicinaIzDialoga - Double.parseDouble(edTxtKol.getText().toString());
					selectedArtikl.setKolicina(selectedArtikl.getKolicina()+novaKolicina);
					DBHelper.editStavkaOff(db, selectedArtikl, vID, mID);
					// Runs after editStavkaOff, with the same difference, on the same document and
					// warehouse.
					DBHelper.vratiKolicineNaStanje(db,selectedArtikl,novaKolicina,vID,mID);
				}
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						RacunanjeTotala tot = new RacunanjeTotala();
						try {
							// get() waits for the recomputed total before the views are rebuilt,
							// so the label below never shows a stale sum.
							double ukupno = tot.execute().get();
							// A new adapter over listaStavkiObj replaces the old one, so the
							// edited values are redrawn.
							customAdapter = new CustomViewAdapterNovaStavka(
									AddStavkaActivity.this, listaStavkiObj);
							listaStavki.setAdapter(customAdapter);
							initStavkaDialog();
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							// getCurrentFocus() must be non-null here for the keyboard to be
							// hidden.
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
							txtUkupnoStavki.setText("Stavke: "+listaStavkiObj.size());
							txtSumaDokumenta.setText(dff.format(ukupno)+" KM");
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
				});
				
			}catch(SQLException e){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
						// The line dialog is reset on failure as well, so it does not keep showing
						// the rejected values.
						initStavkaDialog();
					}
				});
			}catch(IOException e){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			}catch(ClassNotFoundException e){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			
			}
			return null;
		}
		
	}
	
	/**
	 * Loads price and discount data for one article. params carries the article id, the document
	 * suffix, a date in epoch milliseconds, a price list number and a warehouse id, in that order.
	 * The numbers are parsed outside the try, so a malformed value is not caught here. On a caught
	 * error res stays null and null is returned.
	 */
	private class VratiPodatkeZaStavku extends AsyncTask<String, Integer, Artikl>{

		Artikl res;
		
		@Override
		protected Artikl doInBackground(String... params) {
			int artikProiz = Integer.parseInt(params[0]);
			String brSuf = params[1];
			Date date = new Date(Long.parseLong(params[2]));
			short cenovnik = Short.parseShort(params[3]);
			short magId = Short.parseShort(params[4]);
			try {
				if(!dtID.equals("30820")){
					res = ArtiklDAO.getStavkaPodaci(
							artikProiz, vID, brSuf, date,parID,cenovnik,magId);
					// The note is read separately and attached to the data loaded above.
					res.setNapomena(ArtiklDAO.GetStavkaNapomena(vID, brSuf));
				}else{
					// This path uses only the article, the suffix and the partner; the date, price
					// list and warehouse are not passed.
					res = ArtiklDAO.getArtiklKomisiono(artikProiz, brSuf, parID);
				}
			} catch (final SQLException e) {
				// The database message itself is shown to the user, not the generic server-error
				// text.
				final String porukaSQL = e.getMessage();
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, porukaSQL,
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return res;
		}
		
		
	}
	
	/**
	 * Reloads the article picker for the three group keys in br. It builds the in-stock subset and
	 * then, on the UI thread, records the selected group ids and shows the group path. The posted
	 * code casts and dereferences each spinner's selected item, so all three spinners need a
	 * selection. tipArtikla must hold an integer string.
	 */
	private class DialogArtikli extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... br) {
			artikliDialog = DBHelper.getArtikliLite(db, br[0], br[1],br[2],mID,
					Integer.parseInt(tipArtikla));
			artikliOverDialog = new ArrayList<Artikl>();
			for(Artikl art : artikliDialog){
				if(art.getKolicinaLager() > 0)
					artikliOverDialog.add(art);
			}
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Grupa g = (Grupa)spnGrupe.getSelectedItem();
			        grupaID = g.getId();
			        // The label reads group -> subgroup -> sub-subgroup, built from each Grupa's
			        // toString().
			        String gr = g.toString()+" -> ";
			        Grupa pg = (Grupa)spnPodgrupe.getSelectedItem();
			        podGrupaID = pg.getId();
			        String pgr = pg.toString()+" -> ";
			        Grupa ppg = (Grupa)spnPodPodgrupe.getSelectedItem();
			        podPodgrupaID = ppg.getId();
			        String ppgr = ppg.toString();
			        txtGrupeDialog.setText(gr+pgr+ppgr);
			        
			        MojAdapter adapter;
					if(chArtikliOver.isChecked()){
						adapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, artikliOverDialog);
					}else{
						adapter = new MojAdapter(AddStavkaActivity.this,R.layout.detalj2, artikliDialog);
					}
					listDialogArt.setAdapter(adapter);
				}
			});
			
			return null;
		}
		
	}
	
	/**
	 * Loads articles for the group keys in br and fills the autocomplete field. The full list and
	 * the in-stock list are each kept with a separate copy for the dialog. The adapter gets yet
	 * another copy, so filtering inside it leaves the source lists untouched. These copies are
	 * shallow, so the Artikl objects themselves are shared.
	 */
	private class ArtiklGrupa extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... br) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					prDialog.show();
				}
			});
			arttikli = DBHelper.getArtikliLite(db, br[0], br[1],br[2],mID,
					Integer.parseInt(tipArtikla));
			artikliDialog = (ArrayList<Artikl>)arttikli.clone();
			artikliOver = new ArrayList<Artikl>();
			for(Artikl art : arttikli){
				if(art.getKolicinaLager() > 0)
					artikliOver.add(art);
			}
			artikliOverDialog = (ArrayList<Artikl>)artikliOver.clone();
    		
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// If the progress dialog was dismissed before loading finished, the results
					// are kept but the autocomplete is not refreshed.
					if(prDialog.isShowing()){
						initAcStavka();
						if(chArtikliOver.isChecked()){
							ArrayList<Artikl> artOver = (ArrayList<Artikl>) artikliOver.clone();
							mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, artOver);
							acStavka.setAdapter(mojAdapter);
						}else{
							ArrayList<Artikl> arti = (ArrayList<Artikl>) arttikli.clone();
							mojAdapter = new MojAdapter(AddStavkaActivity.this,R.layout.detalj2, arti);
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
	 * doInBackground only starts a plain Thread and returns at once, so the task finishes before
	 * any data is loaded. That thread copies the group list from MainActivity and loads all
	 * articles with keys "0","0","0", waiting for them. The group spinners are set up only after
	 * that load.
	 */
	private class ArtkliOver extends AsyncTask<Void, Void, Void>{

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
					// The group list is copied, so later changes here do not alter MainActivity's
					// list.
					grupe = (ArrayList<Grupa>) MainActivity.getGrupeArtikala().clone();
		    		try {
						new ArtiklGrupa().execute("0","0","0").get();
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
	 * Checks whether goods may be issued to a partner. Parameters arrive as Doubles in the order
	 * partner id, document type id, amount, and open amount; the ids are truncated by intValue().
	 * Any caught exception sets all three check results to -1. The resulting message is passed on
	 * the main thread to onResponseReceived, which each subclass supplies.
	 */
	abstract class CheckPartnerZabranaIzdavanjaAsync extends AsyncTask<Double, Void, String> implements CheckPartnerInterface{
		@Override
		protected String doInBackground(Double... params) {
			int parId = params[0].intValue();
			int dtId = params[1].intValue();
			double iznos = params[2];
			double iznosNezatvoren = params[3];
			int checkPartnerZIzd;
			int checkPartnerIos;
			int checkPartnerKredit;
			try {
				 // This call receives the activity's dtID string and mID, while checkPartnerIos
				 // below receives the dtId parsed from the parameters.
				 checkPartnerZIzd = Integer.parseInt((String) PartnerDAO.checkPartnerZabranaIzdavanja(parId,mID,dtID,1).get(0));
				 checkPartnerIos = PartnerDAO.checkPartnerIos(parId, dtId, iznos);
				 checkPartnerKredit = PartnerDAO.checkPartnerKredit(parId, iznosNezatvoren);
			} catch (SQLException e) {
				e.printStackTrace();
				checkPartnerZIzd = -1;
				checkPartnerKredit = -1;
				checkPartnerIos = -1;
			} catch (IOException e) {
				e.printStackTrace();
				checkPartnerZIzd = -1;
				checkPartnerKredit = -1;
				checkPartnerIos = -1;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				checkPartnerZIzd = -1;
				checkPartnerKredit = -1;
				checkPartnerIos = -1;
			}
			String message = "";
			// Order decides the message. A ban (1) wins first, and the credit limit is checked
			// before overdue debt. For example, ban 0, IOS 1 and credit 0 gives the credit-limit
			// text. Combinations matched by no branch leave an empty string.
			if(checkPartnerZIzd==1){
				message = "Partner ima zabranu izdavanja robe.";
			}else if(checkPartnerZIzd==0 && checkPartnerIos==1 && checkPartnerKredit==1){
				message = "OK";
			}else if(checkPartnerZIzd==-1 && checkPartnerIos==-1 && checkPartnerKredit==-1){
				message = "Desila se greška na serveru. Molim Vas pokušajte kasnije.";
			}else if(checkPartnerKredit == 0){
				message = "Partner je prekoračio kreditni limit.\nIznos dugovanja "+App.getInstance().getIznosKredit();
			}
			else if(checkPartnerIos == 0){
				message = "Partner ima dugovanja van valute.\nIznos dugovanja "+App.getInstance().getIznosIOSNezatvoren();
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			onResponseReceived(result);
		}

		@Override
		public abstract void onResponseReceived(Object response);
	}
	
	/**
	 * Stores selectedArtikl's action discount as the advance discount of document vID, on the
	 * server or locally. The rabat arguments are not read.
	 */
	private class InsertAvansniRabat extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... rabat) {
			try{
				if(isOnline() && online.equals("ONLINE")){
					ArtiklDAO.updateAvansRabat(selectedArtikl.getAkcijskiRabat(), vID);
				}else{
					DBHelper.updateAvansRabatOff(db, 
							selectedArtikl.getAkcijskiRabat(), vID);
				}
			}catch (SQLException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			
			return null;
		}
		
	}
	
	/**
	 * Sums listaStavkiObj on a background thread as new price × quantity × (1 + VAT). For example,
	 * 10.00 × 2 × (1 + 0.17) gives 23.40. An empty list gives 0.
	 */
	private class RacunanjeTotala extends AsyncTask<Void, Void, Double>{
		
		private double preracunajTotal() {
			// This local total hides the static field of the same name, which stays unchanged.
			double total = 0;
			for (Artikl art : listaStavkiObj) {
				total += (art.getNovaCena()*art.getKolicina()*(art.getPdv()+1));
			}
			return total;
		}
		
		@Override
		protected Double doInBackground(Void... v) {
			return preracunajTotal();
		}
		
		
	}
	
}
