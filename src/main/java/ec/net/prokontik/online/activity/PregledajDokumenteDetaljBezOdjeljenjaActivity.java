/*
 * Shows the line items of one document, whose id comes from the launching intent, and lets the
 * user record counted quantities by scanning. The item list is loaded once through UlazIzlazDAO
 * into artikli, which every listener then reads and changes in place before rebuilding the list
 * adapter. Typing in the search field filters the list; clicking it parses a barcode that carries
 * a quantity, adds that quantity to the matching item and saves it. The finish button requires
 * every item to be flagged as entered, writes -1 for items still at zero, may mark the document
 * finished, and returns to MainActivity.
 */
package ec.net.prokontik.online.activity;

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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.PregledajDokumenteAdapter;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.models.Artikl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PregledajDokumenteDetaljBezOdjeljenjaActivity extends Activity {

	private Button btnSaveIzmjene;
	private TextView labKol;
	private TextView labKolektorKol;
	private PregledajDokumenteAdapter pregledajDokumenteAdapter;
	private ListView listViewStavke;
	private AutoCompleteTextView acSearchPregledajDokDetalj;
	private Button btnSearchPregledajDokDel;

	
	/**
	 * Items of the document, shared by the filter, the scan handler, the reset button and the
	 * finish check; changes are made on these objects and then saved per item.
	 */
	private List<Artikl> artikli;
	private Button btnPregledajDokMinus;
	private Button btnPregledajDokPlus;
	private EditText editPregledajDokKolicina;
	private String online;
	private String selected;
	private SharedPreferences prefs;
	
	private ProgressDialog progress;
	private Handler handler;
	private DecimalFormat decimalFormat;
	private DecimalFormat decimalFormat2;
	private long vID;
	/**
	 * Bar part of the last scan whose save succeeded, kept with lastDate so that a repeat of the
	 * same code can be time-checked.
	 */
	private String lastBarcode;
	private Date lastDate;
	private Spinner spnOdjeljenja;
	private static ArrayAdapter<String> adapterDok;
	private List<String> odjeljenja;
	private ArrayList<Artikl> tempOdjeljenje;
	/**
	 * Both formats use German symbols, so grouping is '.' and the decimal separator is ','.
	 */
	private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
	private static final Format decFormatKol = DecimalFormat.getInstance(Locale.GERMANY);
	private String tipArtikla;
	DecimalFormat dff;
	DecimalFormat dff2;
	DecimalFormat dfff;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Forcing the default locale to English must come before decimalFormat and decimalFormat2
		// are built, because the scan handler parses their output with Double.parseDouble, which
		// needs '.' as the decimal separator.
		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_pregledaj_dokumente_detalj);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		online=prefs.getString("online", "");
		tipArtikla=prefs.getString("TipArtikla", "");
		// With this pattern and German symbols, 1234.5 is shown as "1.234,500".
		dfff = (DecimalFormat)decFormat;
		dfff.applyPattern("#,##0.000");
		dff = (DecimalFormat)decFormatKol;
		dff.applyPattern("#,##0.000");
		dff2 = (DecimalFormat)decFormatKol;
		dff2.applyPattern("#,##0.00");
		
		// "#.###" keeps at most three decimals and drops trailing zeros, so 1.25 formats as
		// "1.25".
		decimalFormat = new DecimalFormat("#.###");
		decimalFormat2 = new DecimalFormat("#.##");
		handler = new Handler();
		

		progress = new ProgressDialog(this);
		progress.setCancelable(false);
		progress.setMessage("MOLIMO SAČEKAJTE...");
		
		// -256 is what vID holds if the intent carries no "vID" extra; it is then used as the
		// document id as is.
		vID = this.getIntent().getLongExtra("vID", -256L);
		
		setTitle("Dokument: " + String.valueOf(vID));
		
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
		labKol.setTextSize(12f);
		labKolektorKol.setBackgroundColor(Color.DKGRAY);
		labKolektorKol.setTypeface(Typeface.MONOSPACE);
		labKolektorKol.setTextColor(Color.WHITE);
		labKolektorKol.setTextSize(12f);
		
	}


	/**
	 * Loads the document's items synchronously and binds them to the list, so artikli is set
	 * before any listener can run.
	 */
	private void initStavke() {
		listViewStavke = (ListView) findViewById(R.id.listViewDetalj);
		listViewStavke.setItemsCanFocus(true);

		try {

				// If this throws, artikli is set to an empty list in the catch, so the adapter and
				// the loops over artikli in the listeners still get a list.
				artikli = UlazIzlazDAO.getArtikliPregledajDok(vID);

		} catch (Exception e) {
			e.printStackTrace();
			artikli = new ArrayList<Artikl>();
		}
		
		pregledajDokumenteAdapter = new PregledajDokumenteAdapter(this, artikli);
		listViewStavke.setAdapter(pregledajDokumenteAdapter);

	}




	

	private void initBtns() {
		btnSaveIzmjene = (Button) findViewById(R.id.btnSavePregledDok);
		btnSaveIzmjene.setText("Završi ");
		btnSaveIzmjene.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acSearchPregledajDokDetalj.requestFocus();
				// Set if any item is not yet flagged as entered; with an empty list it stays false
				// and finishing goes ahead.
				boolean nijeUneseno = false;
				for (Artikl a : artikli) {
					if(!a.isUnesenArtikl())
					{
						nijeUneseno=true;
						break;
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(PregledajDokumenteDetaljBezOdjeljenjaActivity.this);
				if (!nijeUneseno) {
				try {
					// Items are saved one by one, so if an update throws midway, the ones already
					// set to -1 stay changed both in memory and in the database, and the method
					// returns after the toast without leaving.
					for (Artikl a : artikli) {
						// Ako nije upisana kolicina ( ako je 0 ) upisi za kolektor kolicinu -1
						if(a.getKolektorKol()==0)
						{
							a.setKolektorKol(-1);
							UlazIzlazDAO.UpdateDocKolektorKolicina(a, vID);
						}


					}
					// The finished status is written only when CheckOdvaganoAll returns true;
					// otherwise the screen still moves on to MainActivity with the status
					// unchanged.
					if(UlazIzlazDAO.CheckOdvaganoAll(vID))
					{
						UlazIzlazDAO.UpdateZavrsenoStatus(vID);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PregledajDokumenteDetaljBezOdjeljenjaActivity.this, "GREŠKA PRI SPREMANJU DOKUMENTA!", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(getApplicationContext(),MainActivity.class);
				// The user and company values are copied from MainActivity's static members so
				// that the new MainActivity instance receives them as extras.
				intent.putExtra("userKomID", MainActivity.komercId);
				intent.putExtra("radnikID", MainActivity.radnikID);
				intent.putExtra("user", MainActivity.getUserNaziv());
				intent.putExtra("firma", MainActivity.getFirmaNaziv());
				startActivity(intent);
				}
				else
				{
					

					// Shown instead of saving when at least one item was never scanned; nothing is
					// written in this case.
					builder.setPositiveButton(
		                    "OK", new DialogInterface.OnClickListener(){
		                        @Override
		                        public void onClick(DialogInterface dialog, int which) {
		                           dialog.dismiss();
		                        }
		                    }
		            ).setMessage("Nisu unešene sve stavke. Molimo Vas obavezno unesite količine na svim stavkama!");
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
				// Clearing the text also fires onTextChanged, but that filter ignores input of two
				// characters or fewer, so the adapter rebuilt here is what brings back the full
				// list.
				acSearchPregledajDokDetalj.setText(null);
				pregledajDokumenteAdapter = new PregledajDokumenteAdapter(PregledajDokumenteDetaljBezOdjeljenjaActivity.this,artikli);
				listViewStavke.setAdapter(pregledajDokumenteAdapter);
				
				
			}
		});

	}





	


	/**
	 * Going through Double.toString makes rounding follow the decimal text of x, so 2.675 with 2
	 * digits gives 2.68 instead of the 2.67 that its binary value would give; a negative digit
	 * count throws.
	 */
	private static double RoundDouble(double x,int numberOfDigitsAfterDecimalPoint) {
	    if (numberOfDigitsAfterDecimalPoint < 0) {
	        throw new IllegalArgumentException();
	    }
	    BigDecimal bigDecimal = new BigDecimal(Double.toString(x));
	    bigDecimal = bigDecimal.setScale(numberOfDigitsAfterDecimalPoint,RoundingMode.HALF_UP);
	    return bigDecimal.doubleValue();
	}



	private void initAcSearch(){
		acSearchPregledajDokDetalj = (AutoCompleteTextView) findViewById(R.id.acSearchPregledajDokDetalj);
		acSearchPregledajDokDetalj.setSingleLine();
		acSearchPregledajDokDetalj.clearFocus();
		// Suggestions start after three characters, the same length at which the text watcher
		// starts filtering.
		acSearchPregledajDokDetalj.setThreshold(3);
		acSearchPregledajDokDetalj.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String unos = acSearchPregledajDokDetalj.getText().toString().trim();

					
					double idKol = 0;
					// Only input longer than 12 characters that starts with '2' is treated as a
					// scan: the first 7 characters identify the item and characters 7 to 11 hold
					// the quantity; any other input does nothing on click.
					if (unos.length() > 12
							&& unos.charAt(0) == '2') {
						String bar = unos.substring(0, 7);
						// A different bar code from the last saved one is accepted at once; only a
						// repeat of the same code goes through the time check below.
						if (lastBarcode == null
								|| !lastBarcode.contentEquals(bar)) {
							// The first item whose barcode equals the 7-character part gets the
							// quantity; if none matches, nothing changes and the text stays in the
							// field.
							for (Artikl a : artikli) {
								if (a.getBc().contentEquals(bar)) {
									// provjera broja decimalnih mjesta
									if (a.getDecimalnaMjesta() == 3) {
										double newidKolektor = Double.parseDouble(unos
												.substring(7, 12));
										newidKolektor /= 1000;
										idKol = Double.parseDouble(decimalFormat
												.format(newidKolektor));
									} else if (a.getDecimalnaMjesta() == 2) {
										double newidKolektor = Double.parseDouble(unos
												.substring(7, 12));
										newidKolektor /= 100;
										idKol = Double
												.parseDouble(decimalFormat2
														.format(newidKolektor));
									}

									
									
									//provjera kolicine kolektora
									double staraKol = a.getKolektorKol();
									// A negative quantity, such as the -1 written when finishing,
									// is replaced by the scanned amount instead of being added to.
									if (a.getKolektorKol() < 0) {
										a.setKolektorKol(idKol);
									} else {
										a.setKolektorKol(a.getKolektorKol()
												+ idKol);
									}
									
									// The flag and the last scan are updated only after the save
									// succeeds; on failure the old quantity is restored in memory,
									// while the list is still rebuilt and the field cleared.
									try {

										UlazIzlazDAO.UpdateDocKolektorKolicina(a, vID);
										a.setUnesenArtikl(true);
										lastBarcode = bar;
										lastDate = new Date();
									} catch (Exception e) {
										e.printStackTrace();
										a.setKolektorKol(staraKol);
									}

									pregledajDokumenteAdapter = new PregledajDokumenteAdapter(
											PregledajDokumenteDetaljBezOdjeljenjaActivity.this,artikli);
									listViewStavke.setAdapter(pregledajDokumenteAdapter);
									acSearchPregledajDokDetalj.setText(null);
									break;
								}
							}
						} else {
							// lastDate is set together with lastBarcode, so it is not null here; a
							// repeat scan after 0.3 s gives 0.3, is refused and shows the toast,
							// while one after 0.6 s is counted again.
							Date nowDate = new Date();
							double duration = (nowDate.getTime() - lastDate
									.getTime()) / 1000.0;
							if (duration > 0.5) {
								for (Artikl a : artikli) {
									if (a.getBc().contentEquals(bar)) {
										// provjera broja decimalnih mjesta
										if (a.getDecimalnaMjesta() == 3) {
											double newidKolektor = Double.parseDouble(unos
													.substring(7, 12));
											newidKolektor /= 1000;
											idKol = Double.parseDouble(decimalFormat
													.format(newidKolektor));
										} else if (a.getDecimalnaMjesta() == 2) {
											double newidKolektor = Double.parseDouble(unos
													.substring(7, 12));
											newidKolektor /= 100;
											idKol = Double
													.parseDouble(decimalFormat2
															.format(newidKolektor));
										}

										
										
										//provjera kolicine kolektora
										double staraKol = a.getKolektorKol();
										if (a.getKolektorKol() < 0) {
											a.setKolektorKol(idKol);
										} else {
											a.setKolektorKol(a.getKolektorKol()
													+ idKol);
										}
										
										try {

											UlazIzlazDAO.UpdateDocKolektorKolicina(a, vID);
											a.setUnesenArtikl(true);
											lastBarcode = bar;
											lastDate = new Date();
										} catch (Exception e) {
											e.printStackTrace();
											a.setKolektorKol(staraKol);
										}

										pregledajDokumenteAdapter = new PregledajDokumenteAdapter(
												PregledajDokumenteDetaljBezOdjeljenjaActivity.this,artikli);
										listViewStavke.setAdapter(pregledajDokumenteAdapter);
										acSearchPregledajDokDetalj.setText(null);
										break;
									}
								}
							} else {
								// Posted to the main thread's queue, so the toast and the list
								// reset run after the click handler returns.
								handler.post(new Runnable() {
									public void run() {
										Toast.makeText(
												PregledajDokumenteDetaljBezOdjeljenjaActivity.this,
												"VRIJEME IZMEĐU SVAKOG SKENIRANJA MORA BITI MINIMALNO 0.5 SEKUNDA!",
												Toast.LENGTH_LONG).show();
										pregledajDokumenteAdapter = new PregledajDokumenteAdapter(
												PregledajDokumenteDetaljBezOdjeljenjaActivity.this,artikli);
										listViewStavke.setAdapter(pregledajDokumenteAdapter);
										acSearchPregledajDokDetalj.setText(null);
									}
								});
								
							}
						}
					}

				}
			});
		   
		acSearchPregledajDokDetalj.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
		    @Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
		    	
		      // Returning false leaves the editor action to the field's default handling.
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Matching is a case-insensitive substring test on name, product id and barcode;
				// the filtered list holds the same item objects, so scans and the finish check
				// still act on artikli.
				String unos = acSearchPregledajDokDetalj.getText().toString().trim();
				List<Artikl> rez = new ArrayList<Artikl>();
				
				if(unos.length()>2)
				{
					for(Artikl a : artikli)
					{
						if(a.getNaziv().toLowerCase().contains(unos.toLowerCase()) 
								|| a.getProID().toLowerCase().contains(unos.toLowerCase())
								|| a.getBc().toLowerCase().contains(unos.toLowerCase()))
							rez.add(a);
					}
					pregledajDokumenteAdapter = new PregledajDokumenteAdapter(
							PregledajDokumenteDetaljBezOdjeljenjaActivity.this,rez);
					listViewStavke.setAdapter(pregledajDokumenteAdapter);
				}
				
				
			}
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});
		
	}
	/**
	 * True when there is an active network that is connected or in the middle of connecting.
	 */
	private boolean isOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnectedOrConnecting());
	}
	
	
}
