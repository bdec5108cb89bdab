/*
 * Lets the user pick an article for a document line, either by browsing a three-level group dialog
 * or through the autocomplete field, and then loads its stock, prices and rebates into the item
 * dialog. A list click first checks that the article is not already on the document. Then, on a
 * worker thread, it fetches the article data, either online through the VratiPodatkeZaStavku task
 * or offline through DBHelper.getArtiklOff. All view changes are posted back through handler. The
 * fields selectedArtikl, prDialog, dialogStavka, the text views and the lists must be set before
 * these methods run.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.CustomAdapterGrupe;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.dao.MagacinDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Grupa;
import ec.net.prokontik.offline.models.User;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AddStavkaActivityOffline extends Activity {
	
	private ArrayList<Artikl> artikliDialog;
	private ListView listDialogArt;
	private MojAdapter mojAdapter;
	private TextView txtGrupe;
	private DBHelper db;
	private ArrayList<Grupa> grupe;
	private Spinner spnGrupe, spnPodgrupe, spnPodPodgrupe;
	/**
	 * Static, so the chosen spinner positions are shared by all instances of this activity and
	 * outlive any single one.
	 */
	private static int spnGrupePos;
	private static int spnPodgrupePos;
	private static int spnPodPodgrupePos;
	/**
	 * Set by the three spinner listeners and passed as strings to DialogArtikli, so none may still
	 * be null when the third spinner fires.
	 */
	private Integer grupaID, podGrupaID, podPodgrupaID;
	private AutoCompleteTextView acStavka;
	private AlertDialog.Builder grupeDialog, dialogStavka;
	private TextView txtCijena;
	private TextView txtUkCijena;
	private TextView txtKolicina;
	private TextView txtJedMjere;
	private TextView txtJedMjereOsnovna;
	private TextView txtSlobodno;
	private TextView txtUkRabat;
	private Button btnRezervacije;
	private EditText edTxtKol;
	private EditText editTextJedMjere;
	private EditText edTxtRab;
	private EditText edTxtRab2;
	private EditText edTxtRab3;
	private Artikl selectedArtikl;
	private CheckBox chArtikliOver;

	private ProgressDialog prDialog;
	private String dtID;
	private Handler handler;


	/**
	 * The autocomplete shows this list when chArtikliOver is checked and artikliDialog when it is
	 * not.
	 */
	private ArrayList<Artikl> artikliOverDialog;
	/**
	 * Articles already on the document; provjeriListu compares each one with selectedArtikl.
	 */
	private List<Artikl> listaStavkiObj;
	
	private boolean avans;
	/**
	 * Total rebate, as a fraction, of the most recently loaded article; it drives both the
	 * displayed rebate and the discounted price.
	 */
	private double defRabat;
	/**
	 * Passed to MagacinDAO.getDozvoliMinuse and used as the warehouse argument of both stock
	 * lookups.
	 */
	private int mID;
	private int parID;
	DecimalFormat dff;
	DecimalFormat dfff;
	private Date datumDok;
	/**
	 * The online lookup is used only when this equals "ONLINE" and a network is active.
	 */
	private String online;
	
	/**
	 * The checkbox starts as the inverse of getDozvoliMinuse(mID): checked when that returns
	 * false. If the lookup throws, the exception is printed and the checkbox keeps its layout
	 * default. The listener then swaps the autocomplete adapter between the two article lists.
	 */
	private void initChArtikliOver() {
		chArtikliOver = (CheckBox) findViewById(R.id.chArtikliOver);
		try {
			if(MagacinDAO.getDozvoliMinuse(mID)){
			chArtikliOver.setChecked(false);
		}else{
			chArtikliOver.setChecked(true);
		}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		chArtikliOver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, artikliOverDialog);
					acStavka.setAdapter(mojAdapter);
				} else {
					mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, artikliDialog);
					acStavka.setAdapter(mojAdapter);
				}
				
			}
		});
	}
	/**
	 * Returns true when no entry in listaStavkiObj matches selectedArtikl, including when the list
	 * is empty. On the first match it shows a non-cancelable warning, clears the autocomplete text
	 * and stops searching.
	 */
	private synchronized boolean provjeriListu(){
		boolean provjera = true;
		for (Artikl artikl :listaStavkiObj){
			if(artikl.provjeri(selectedArtikl)){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("UPOZORENJE")
						.setMessage("ARTIKL JE VEĆ KORIŠTEN.\nMOLIMO IZMJENITE VEĆ POSTOJEĆI ARTIKL.")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
									}
								});
								dialog.dismiss();
							}
						});
				builder.setCancelable(false);
				builder.show();
				acStavka.setText(null);
				provjera= false;
				break;
			}
		}
		return provjera;
	}

	/**
	 * Builds the group dialog with three cascading spinners: picking a group fills the subgroups,
	 * and picking a subgroup fills the sub-subgroups. Picking a sub-subgroup loads the articles
	 * into listDialogArt.
	 */
	private void initSpnGrupe() {
		grupeDialog = new AlertDialog.Builder(this);
		grupeDialog.setCancelable(false);
		txtGrupe = (TextView)findViewById(R.id.txtGrupe);
		LayoutInflater la = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = la.inflate(R.layout.dialog_grupe, null);
		grupeDialog.setView(dialogView);
		spnGrupe = (Spinner)dialogView.findViewById(R.id.spnDlgGrupe);
		spnPodgrupe =(Spinner)dialogView.findViewById(R.id.spnDlgPodgrupa);
		spnPodPodgrupe = (Spinner)dialogView.findViewById(R.id.spnDlgPpodgrupa);
		listDialogArt = (ListView)dialogView.findViewById(R.id.listArtGrup);
		listDialogArt.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedArtikl = (Artikl) listDialogArt.getAdapter().getItem(position);
				if(provjeriListu()){
					// A new task is created on every click, because an AsyncTask instance can be
					// executed only once.
					VratiPodatkeZaStavku vpz = new VratiPodatkeZaStavku();
					Runnable r = new Runnable() {
						Artikl tempArtikl = null;
						public void run() {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									prDialog.show();
								}
							});
							// datumDok must be set; its millisecond value goes to the online task
							// as a string.
							Long datDok = datumDok.getTime();
							Integer magaId = mID;
							
							try {
								if (isOnline() && online.equals("ONLINE")) {
									// get() waits for the task's result, which is allowed here
									// because this runs on the worker thread, not the UI thread.
									tempArtikl = vpz.execute(magaId.toString(), selectedArtikl.getProID(), datDok.toString(), "1", "0").get();
								} else {
									tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
								}

							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
							// Copies the fetched stock and rebate values onto the selected article
							// so later steps read them from selectedArtikl.
							selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
							selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
							selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
							selectedArtikl.setKomPak(tempArtikl.getKomPak());
							selectedArtikl.setRabat(tempArtikl.getRabat());
							selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
							selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
							selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
							
							// Runs after the limit and stock are copied and before they are shown,
							// so the display uses the capped values.
							provjeriKolicine();

							handler.post(new Runnable() {

								@Override
								public void run() {
									dialogStavka.setTitle(selectedArtikl.getProID()
											+ " - "
											+ selectedArtikl.getNaziv());
									txtKolicina.setText(String.format(
											"Kol: %s",
											dff.format(selectedArtikl
													.getKolicinaLager())));
									txtSlobodno.setText(String
											.format("Slob: %s",
													dff
															.format(selectedArtikl
																	.getSlobodno())));
									btnRezervacije.setText(String.format(
											"Rez: %s", dff.format(tempArtikl.getRezervisano())));
									txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
									txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
									
									// With no base unit there is nothing to convert, so the
									// unit-quantity field is disabled.
									if(txtJedMjere.getText().toString().equals("")){
										editTextJedMjere.setEnabled(false);
									}
								}
							});
							selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
							selectedArtikl.setCena(tempArtikl.getCena());
							selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
							defRabat = tempArtikl.getUkupniRabat();
							
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									// MPC is the price times 1.17: for a price of 10, VPC shows 10
									// formatted by dfff and MPC shows 11.7 formatted by dff.
									txtCijena.setText(String.format(
											"VPC: %s KM, "
											+ "MPC: %s KM, Kom/pak: %d",
											dfff.format(selectedArtikl.getCena()),
											dff.format(selectedArtikl.getCena()*1.17),
											selectedArtikl
											.getKomPak()));
									if (dtID.equals("30600") || dtID.equals("30602")) {

										edTxtKol.setText("0.00", BufferType.SPANNABLE);
									}else{

										edTxtKol.setText("0.00", BufferType.SPANNABLE);
									}
									
									// Rebates are stored as fractions and shown as percentages, so
									// 0.05 becomes "5.00".
									edTxtRab.setText(String.format("%.2f",
											selectedArtikl.getRabat() * 100));
									System.out.println("ukupni rabat iz 1895. reda: "+edTxtRab.getText());
									edTxtRab2.setText(String.format("%.2f", selectedArtikl.getDodatniRabat()*100));
									
									// For dtID "30820" the third rebate is the article's action
									// rebate. Otherwise it is the advance rebate from
									// MainActivityOffline when avans is set, and 0 when it is not.
									if(!dtID.equals("30820")){
										if (avans == false) {
											edTxtRab3.setText("0");
										}else{
											edTxtRab3.setText(String.format("%.2f", MainActivityOffline.getAvansniRabat()*100));
										}
									}else{
										edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat()*100));
									}
									
									txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat * 100)) + " %");
									// For a price of 10 and defRabat 0.15, this gives 10 × 0.85 =
									// 8.5.
									double ukCijena = selectedArtikl.getCena()*(1-defRabat);
									txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(ukCijena)));
									
									// The item dialog opens only if the progress dialog is still
									// showing.
									if (prDialog.isShowing()) {
										prDialog.dismiss();
										AlertDialog dialog = dialogStavka.create();
										dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
										dialog.show();
										// Without a base unit, focus goes to the quantity field.
										// Otherwise the unit field starts at 0.00 and the quantity
										// is set to 1/getGramPoJM(); for example, 0.25 gives
										// "4.00".
										if(txtJedMjere.getText().toString().equals("")){
											edTxtKol.setText("0.00");
											edTxtKol.requestFocus();
											edTxtKol.selectAll();
										}else{
											editTextJedMjere.setText("0.00");
											edTxtKol.setText(String.format(
													"%.2f",(1d/selectedArtikl.getGramPoJM())));
											editTextJedMjere.requestFocus();
											editTextJedMjere.selectAll();
										}
									}
								}
							});
						}
					};
					new Thread(r).start();
				}
			}
			});
		
		 
		 // The first-level spinner is filled from grupe.
		 CustomAdapterGrupe adapterGrupe = new CustomAdapterGrupe(this, grupe);
		 spnGrupe.setAdapter(adapterGrupe);
		 spnGrupe.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Grupa grupa = (Grupa) spnGrupe.getSelectedItem();
				spnGrupePos = arg2;
				grupaID = grupa.getId();
				// An id of 0 is replaced by -5 before querying child groups.
				int grupaID1 = (grupaID != 0)?grupaID:-5;
					ArrayList<Grupa> podGrupa = DBHelper.getGrupe(db, grupaID1);
					CustomAdapterGrupe adapterPodgrupa = new CustomAdapterGrupe(
							AddStavkaActivityOffline.this, podGrupa);
					spnPodgrupe.setAdapter(adapterPodgrupa);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		 spnPodgrupe.setOnItemSelectedListener(new OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					spnPodgrupePos = arg2;
					
					Grupa podpodGrupa = (Grupa) spnPodgrupe.getSelectedItem();
					podGrupaID = podpodGrupa.getId();
					int podGrupaID1 = (podGrupaID != 0)?podGrupaID:-5;
						ArrayList<Grupa> ppodGrupa = DBHelper.getGrupe(db, podGrupaID1);
						CustomAdapterGrupe adapterPodgrupa = new CustomAdapterGrupe(
								AddStavkaActivityOffline.this, ppodGrupa);
						spnPodPodgrupe.setAdapter(adapterPodgrupa);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		 spnPodPodgrupe.setOnItemSelectedListener(new OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					spnPodPodgrupePos = arg2;
					Grupa ppodGrupa = (Grupa) spnPodPodgrupe.getSelectedItem();
					podPodgrupaID = ppodGrupa.getId();
					// The label is updated before the articles are loaded, so it already names the
					// full group path.
					updateLabelGrupe();
					try {
						
						// The listener waits with get() until DialogArtikli has finished before it
						// returns.
						new DialogArtikli().execute(grupaID.toString(), podGrupaID.toString(),
								podPodgrupaID.toString()).get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			// On closing, the autocomplete adapter is reset to match the checkbox. initSpnGrupe is
			// called again so the next opening gets a fresh builder and a newly inflated view.
			grupeDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				if(chArtikliOver.isChecked()){
					mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, artikliOverDialog);
					acStavka.setAdapter(mojAdapter);
				}else{
					mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, artikliDialog);
					acStavka.setAdapter(mojAdapter);
				}

				initSpnGrupe();
				dialog.dismiss();
			}
			
		});
	}

	/**
	 * Applies only when User.getNeVidiKolicine() is 1 and the article's commercial limit is above
	 * 0. Take a limit of 10: with stock 25 and free 15, both are capped to 10. With stock 25 and
	 * free 6, stock becomes 10 and free stays 6. With stock 8, neither branch matches and nothing
	 * changes.
	 */
	private void provjeriKolicine() {
		double neVidiLimitKomerc , neVidiRezKolicina , neVidiKolicina ;
		if(User.getNeVidiKolicine()==1){
			neVidiLimitKomerc = selectedArtikl.getLimitKomerc();
			neVidiKolicina = selectedArtikl.getKolicinaLager();
			neVidiRezKolicina = selectedArtikl.getSlobodno();
			if(neVidiLimitKomerc>0){
				if(neVidiKolicina>=neVidiLimitKomerc && neVidiRezKolicina>=neVidiLimitKomerc){
					selectedArtikl.setKolicinaLager(neVidiLimitKomerc);
					selectedArtikl.setSlobodno(neVidiLimitKomerc);
				}else if(neVidiKolicina>=neVidiLimitKomerc && neVidiRezKolicina<=neVidiLimitKomerc){
					selectedArtikl.setKolicinaLager(neVidiLimitKomerc);
					selectedArtikl.setSlobodno(neVidiRezKolicina);
				}
			}
		
		}	
	}
	/**
	 * Returns true only when an active network exists and is connected or connecting; with no
	 * active network, getActiveNetworkInfo returns null and the result is false.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
	}

}
