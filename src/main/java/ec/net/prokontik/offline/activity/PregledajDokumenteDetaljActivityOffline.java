/*
 * Shows the items of one stored document, chosen by the vID intent extra, and records collected
 * quantities offline. onCreate loads the items and their departments through UlazIzlazDAO, then
 * fills a department spinner and an item list. It also wires a search field and buttons that all
 * read and change the shared artikli list and the selected department. A weighed-item barcode,
 * typed or clicked, adds its decoded quantity to matching items and saves it at once, while other
 * text of three or more characters filters the list. The finish button marks the department's
 * unentered items, marks the document finished when CheckOdvaganoAll returns true, and returns to
 * MainActivityOffline.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.PregledajDokumenteAdapter;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.models.Artikl;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Every handler below works on the same artikli objects, so a quantity added by a scan is seen by
 * the finish button's count without reloading from the store.
 */
public class PregledajDokumenteDetaljActivityOffline extends Activity {
	private ListView listViewStavke;
	private AutoCompleteTextView acSearchPregledajDokDetalj;
	/**
	 * Items of the department picked in the spinner, rebuilt on each selection and reused by the
	 * reset button and by the text watcher after a scan.
	 */
	private  ArrayList<Artikl> tempOdjeljenje;
	private EditText editPregledajDokKolicina;
	DecimalFormat dff;
	DecimalFormat dfff;
	private PregledajDokumenteAdapter pregledajDokumenteAdapter;
	/**
	 * All items of the document, loaded once in initStavke; scans and the finish button change
	 * these entries in place.
	 */
	private List<Artikl> artikli;
	private List<String> odjeljenja;
	private Spinner spnOdjeljenja;
	private ArrayAdapter<String> adapterDok;
	private Button btnPregledajDokMinus;
	private Button btnPregledajDokPlus;
	private Button btnSaveIzmjene;
	/**
	 * Static, so both formats are shared by every instance of this activity; onCreate applies its
	 * pattern to each on every start.
	 */
	private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
	private static final Format decFormatKol = DecimalFormat.getInstance(Locale.GERMANY);
	private long vID;
	/**
	 * Department currently chosen in the spinner; it is first assigned in the Runnable posted from
	 * initStavke.
	 */
	private String selected;
	private ProgressDialog progress;
	private Handler handler;
	private Button btnSearchPregledajDokDel;
	private TextView labKol;
	private TextView labKolektorKol;
	private SharedPreferences prefs;
	private String online;
	private String tipArtikla;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The default locale and resource configuration are switched to English before
		// setContentView, so the layout is inflated with that configuration.
		Locale locale = new Locale("en"); 
        Locale.setDefault(locale); 
        Configuration config = new Configuration(); 
        config.locale = locale; 
        getBaseContext().getResources().updateConfiguration(config, 
        getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_pregledaj_dokumente_detalj2_offline);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		online = prefs.getString("online", "");
		tipArtikla = prefs.getString("TipArtikla", "");
		
		dfff = (DecimalFormat) decFormat;
		dfff.applyPattern("#,##0.00");
		
		dff = (DecimalFormat) decFormatKol;
		dff.applyPattern("#,##0.00");
		
		handler = new Handler();
		progress = new ProgressDialog(this);
		progress.setCancelable(false);
		progress.setMessage("MOLIMO SAČEKAJTE...");
		
		// Falls back to -256 when the launching intent carries no vID; that value then goes to
		// every DAO call and into the title.
		vID = getIntent().getLongExtra("vID", -256);
		setTitle("Dokument: " + String.valueOf(vID));
		// Order matters: initStavke posts work that uses btnSaveIzmjene, which initBtns assigns
		// later in this onCreate; the posted Runnable runs only after onCreate returns, so the
		// button is set by then.
		initAcSearch();
		initLabel();
		initStavke();
		initBtns();
		
	}

	private void initLabel() {
		labKol = (TextView) findViewById(R.id.labKol);
		labKolektorKol = (TextView) findViewById(R.id.labKolektorKol);
		
		labKol.setBackgroundColor(Color.DKGRAY);
		labKol.setTypeface(Typeface.MONOSPACE);
		labKol.setTextColor(Color.WHITE);
		labKol.setTextSize(12);
				
		labKolektorKol.setBackgroundColor(Color.DKGRAY);
		labKolektorKol.setTypeface(Typeface.MONOSPACE);
		labKolektorKol.setTextColor(Color.WHITE);
		labKolektorKol.setTextSize(12);
		
	}
	private void initStavke() {
		
		listViewStavke=(ListView)findViewById(R.id.listViewDetalj);
		listViewStavke.setItemsCanFocus(true);
		spnOdjeljenja = (Spinner) findViewById(R.id.spnPregledajDokument);
		
		try {
			// Both lists come from the local store for this document; odjeljenja feeds the spinner
			// and artikli feeds every filter and scan.
			artikli = UlazIzlazDAO.getArtikliPregledajDok(vID);
			odjeljenja = UlazIzlazDAO.getOdjeljenja(vID);
		} catch (Exception e) {
			e.printStackTrace();
			artikli = new ArrayList<Artikl>();
			odjeljenja = new ArrayList<String>();
		}
		

		// If either DAO call threw, both lists are left empty.
		adapterDok = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, odjeljenja);
        // attaching data adapter to spinner
        handler.post(new Runnable(){
        	// Runs on the main thread after onCreate finishes; it selects the first department and
        	// reads it into selected before the listener is attached.
        	public void run() {
			     spnOdjeljenja.setAdapter(adapterDok);
		         spnOdjeljenja.setSelection(0);
		         selected = (String) spnOdjeljenja.getSelectedItem();
		         PregledajDokumenteDetaljActivityOffline.this.spnOdjeljenja.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        	 
		     		@Override
		     		public void onItemSelected(AdapterView<?> parent,
		     				View view, int position, long id) {
		     			// Filtering uses contentEquals, so only items whose department text equals
		     			// the spinner text exactly, case included, go into tempOdjeljenje.
		     			selected = (String) spnOdjeljenja.getSelectedItem();
		     			tempOdjeljenje = new ArrayList<Artikl>();
		     			for (Iterator iterator = artikli.iterator(); iterator.hasNext();) {
		        			Artikl tempArtikl = (Artikl) iterator.next();
		        			
		        			if(tempArtikl.getOdjeljenje().contentEquals(selected)){
		        				tempOdjeljenje.add(tempArtikl);
		        				
		        			}
		        		}
		     			// The finish button's label follows the chosen department, so it always
		     			// names what will be finished.
		     			btnSaveIzmjene.setText("Završi " + selected);
		     			pregledajDokumenteAdapter = new PregledajDokumenteAdapter(PregledajDokumenteDetaljActivityOffline.this,tempOdjeljenje);
		        		listViewStavke.setAdapter(pregledajDokumenteAdapter);
			        		    		     			
		     		}
		     
		     		@Override
		     		public void onNothingSelected(AdapterView<?> parent) {
		     			
		     		}
		     			});
        	}
        });
     					
		// Until a department is selected, the list shows every item of the document.
		pregledajDokumenteAdapter = new PregledajDokumenteAdapter(this, artikli);
		listViewStavke.setAdapter(pregledajDokumenteAdapter);
				
		
       
	}
	
	
	private void initBtns() {
		
		btnSaveIzmjene = (Button) findViewById(R.id.btnSavePregledDok);
		// The label is set again in onItemSelected whenever a department is chosen.
		btnSaveIzmjene.setText("Završi " + selected);
		btnSaveIzmjene.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				acSearchPregledajDokDetalj.requestFocus();
				// Counts items of the selected department whose collected quantity is exactly 0;
				// any other value, including -1, counts as entered.
				int notScanned =0;
				
				for (Iterator iterator = artikli.iterator(); iterator.hasNext();) {
					Artikl tempArtikl = (Artikl) iterator.next();
					if (tempArtikl.getOdjeljenje().contentEquals(selected)) {
						if(tempArtikl.getKolektorKol() == 0)
							notScanned ++;
					}		
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(PregledajDokumenteDetaljActivityOffline.this);
				// With nothing left at 0, the marking loop below changes no item, and only the
				// status check and navigation run.
				if (notScanned == 0) {
					try {
						for (Iterator iterator = artikli.iterator(); iterator.hasNext();) {
							Artikl tempArtikl = (Artikl) iterator.next();
							if (tempArtikl.getOdjeljenje().contentEquals(selected)) {
								if(tempArtikl.getKolektorKol() == 0){
									// Each item still at 0 gets -1 and is saved on its own, so it
									// no longer counts as not entered. If a DAO call throws
									// midway, items already handled keep -1 both in memory and in
									// the store, and the screen stays open.
									tempArtikl.setKolektorKol(-1);
									UlazIzlazDAO.UpdateDocKolektorKolicina(tempArtikl, vID);
								}
							}
									
								
						}
						
						// The document status update runs only when CheckOdvaganoAll(vID) returns
						// true.
						if (UlazIzlazDAO.CheckOdvaganoAll(vID)) {
							UlazIzlazDAO.UpdateZavrsenoStatus(vID);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(PregledajDokumenteDetaljActivityOffline.this, "GREŠKA PRI SPREMANJU!", Toast.LENGTH_LONG).show();
						return;
					}
						// Goes back to the main screen once saving succeeded. The user and company
						// values come from static fields of MainActivityOffline.
						Intent intent = new Intent(getApplicationContext(), MainActivityOffline.class);
						intent.putExtra("userKomID", MainActivityOffline.komercId);
						intent.putExtra("radnikID", MainActivityOffline.radnikID);
						intent.putExtra("user", MainActivityOffline.getUserNaziv());
						intent.putExtra("firma", MainActivityOffline.getFirmaNaziv());
						startActivity(intent);
					
				} else {
					
					// With items still at 0, the user must confirm: OK runs the same marking,
					// status check and navigation as the branch above, and ODUSTANI only closes
					// the dialog.
					builder.setTitle("INFO").setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								for (Iterator iterator = artikli.iterator(); iterator.hasNext();) {
									Artikl tempArtikl = (Artikl) iterator.next();
									if (tempArtikl.getOdjeljenje().contentEquals(selected)) {
										if(tempArtikl.getKolektorKol() == 0){
											tempArtikl.setKolektorKol(-1);
											UlazIzlazDAO.UpdateDocKolektorKolicina(tempArtikl, vID);
											
											
										}
									}
											
										
								}
								
								if (UlazIzlazDAO.CheckOdvaganoAll(vID)) {
									UlazIzlazDAO.UpdateZavrsenoStatus(vID);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(PregledajDokumenteDetaljActivityOffline.this, "GREŠKA PRI SPREMANJU!", Toast.LENGTH_LONG).show();
								return;
							}
								Intent intent = new Intent(getApplicationContext(), MainActivityOffline.class);
								intent.putExtra("userKomID", MainActivityOffline.komercId);
								intent.putExtra("radnikID", MainActivityOffline.radnikID);
								intent.putExtra("user", MainActivityOffline.getUserNaziv());
								intent.putExtra("firma", MainActivityOffline.getFirmaNaziv());
								startActivity(intent);
							
						}
					}).setMessage("Nije unešeno " + notScanned + " stavki. Želite li nastaviti?");
					builder.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
					}
					});
					builder.show();
				
				}
			}
				
			
			
		});
		
		btnSearchPregledajDokDel = (Button) findViewById(R.id.btnSearchPregledajDokDel);
		btnSearchPregledajDokDel.setBackgroundColor(Color.TRANSPARENT);
		btnSearchPregledajDokDel.setHint("Reset");
		btnSearchPregledajDokDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with an empty string, which matches
				// neither branch there, so the adapter set next is what stays shown.
				acSearchPregledajDokDetalj.setText(null);
				// tempOdjeljenje comes from the last spinner selection, so reset shows that
				// department rather than the whole document.
				pregledajDokumenteAdapter = new PregledajDokumenteAdapter(PregledajDokumenteDetaljActivityOffline.this,tempOdjeljenje);
        		listViewStavke.setAdapter(pregledajDokumenteAdapter);
	        		    
			}
		});
		
	}
	
	private void initAcSearch() {
		
		acSearchPregledajDokDetalj = (AutoCompleteTextView) findViewById(R.id.acSearchPregledajDokDetalj);
		acSearchPregledajDokDetalj.setSingleLine();
		acSearchPregledajDokDetalj.clearFocus();
		acSearchPregledajDokDetalj.setThreshold(3);

		acSearchPregledajDokDetalj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				double qty = 0;
				String bc = "";
				String q = "";
				
				// Barcode handling here matches the text watcher below, but after a match it only
				// refreshes the current adapter instead of switching back to the department list.
				String sunID = acSearchPregledajDokDetalj.getText().toString().trim();
				
				// weighed-item barcode: 7-digit article code followed by quantity in grams
				if (sunID.length() > 12) 
					if (sunID.charAt(0) == '2') {
						// Example: "2123456015009" (13 characters) gives bc "2123456" and q
						// "01500", so qty is 1500 / 1000 = 1.5.
						bc = sunID.substring(0, 7);
						q = sunID.substring(7, 12);
						qty = Double.parseDouble(q) / 1000;
						for (Iterator iterator = artikli.iterator(); iterator.hasNext();) {
							Artikl tempArtikl = (Artikl) iterator.next();
							
							String bcode = tempArtikl.getBc();
							// Every item whose barcode equals the 7-character prefix gets the
							// quantity added, so items sharing a barcode are each increased.
							if (bcode.contentEquals(bc)) {
								double staraKol = tempArtikl.getKolektorKol();
								tempArtikl.setKolektorKol(tempArtikl.getKolektorKol() + qty);
								
								try {
									UlazIzlazDAO.UpdateDocKolektorKolicina(tempArtikl, vID);
								} catch (Exception e) {
									e.printStackTrace();
									// If saving fails, the old in-memory quantity is restored so
									// the list keeps matching the store.
									tempArtikl.setKolektorKol(staraKol);
								}
								

								pregledajDokumenteAdapter.notifyDataSetChanged();
								acSearchPregledajDokDetalj.setText(null);
										
							}
						}
					}
			}
		});
		acSearchPregledajDokDetalj.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the keyboard action to the default handling.
				return false;
			}
		});
		
		acSearchPregledajDokDetalj.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				
			}
		});
		acSearchPregledajDokDetalj.addTextChangedListener(new TextWatcher() {
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	
	        	double qty = 0;
	        	String bc = "";
	        	String q = "";
	        	
	        	
	        	String sunID = acSearchPregledajDokDetalj.getText().toString().trim();
				
				// Only text longer than 12 characters that starts with '2' is read as a
				// weighed-item barcode; longer text starting with anything else matches neither
				// branch and leaves the list unchanged.
				if (sunID.length() > 12) {
					if (sunID.charAt(0) == '2') {
						bc = sunID.substring(0, 7);
						q = sunID.substring(7, 12);
						qty = Double.parseDouble(q) / 1000;
						for (Iterator iterator = artikli.iterator(); iterator.hasNext();) {
							Artikl tempArtikl = (Artikl) iterator.next();
							
							String bcode = tempArtikl.getBc();
							if (bcode.contentEquals(bc)) {
								double staraKol = tempArtikl.getKolektorKol();
								tempArtikl.setKolektorKol(tempArtikl.getKolektorKol() + qty);
								
								try {
									UlazIzlazDAO.UpdateDocKolektorKolicina(tempArtikl, vID);
								} catch (Exception e) {
									e.printStackTrace();
									tempArtikl.setKolektorKol(staraKol);
								}
								

								// The department's list comes back in place of the search
								// results for the partly typed code.
								pregledajDokumenteAdapter = new PregledajDokumenteAdapter(PregledajDokumenteDetaljActivityOffline.this, tempOdjeljenje);
								listViewStavke.setAdapter(pregledajDokumenteAdapter);
								// Setting the text to null re-enters onTextChanged with an empty
								// string, which falls through both branches, so the department
								// list set just above stays shown.
								acSearchPregledajDokDetalj.setText(null);
										
							}
						}
					}
				}
				
			else	if(sunID.length()>2){
	        	    List<Artikl> tempArtikli = new ArrayList<Artikl>();
	        	    for (Iterator iterator = artikli.iterator(); iterator.hasNext();) {
						Artikl tempArtikl = (Artikl) iterator.next();
						if (tempArtikl.getNaziv().toLowerCase().contains(sunID.toLowerCase()) || tempArtikl.getProID().toLowerCase().contains(sunID.toLowerCase()) || tempArtikl.getBc().toLowerCase().contains(sunID.toLowerCase()) ) {
							tempArtikli.add(tempArtikl);
						}
					}
	        	    
	        		// The filtered list draws on the whole document, not only the selected
	        		// department.
	        		pregledajDokumenteAdapter = new PregledajDokumenteAdapter(PregledajDokumenteDetaljActivityOffline.this, tempArtikli);
	        		listViewStavke.setAdapter(pregledajDokumenteAdapter);
				}
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	        }
	        
	        @Override
	        public void afterTextChanged(Editable s) {

	        	
	        }
	    });
	}

	/**
	 * Returns true only when an active network exists and is connected or connecting;
	 * getActiveNetworkInfo returns null when there is none.
	 */
	private boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	

}
