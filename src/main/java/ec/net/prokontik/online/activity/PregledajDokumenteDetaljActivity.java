/*
 * Shows the lines of one document, identified by the "vID" intent extra, as a list filtered by the
 * department chosen in a spinner. Scanning a weight barcode into the search field adds that weight
 * to the matching item's collected quantity and saves it through UlazIzlazDAO. Typing three or
 * more characters filters the list by name, code or barcode. The finish button marks every
 * still-zero line of the selected department with -1, saves them, may set the document's finished
 * status, and returns to MainActivity. initStavke loads the items, the department spinner fills
 * tempOdjeljenje and selected, and the scan, reset and finish handlers then work on that shared
 * state.
 */
package ec.net.prokontik.online.activity;

import android.app.ActionBar;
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

public class PregledajDokumenteDetaljActivity  extends Activity {
	/**
	 * Both formats are static, so their patterns are shared by every instance of this activity;
	 * the casts in onCreate assume getInstance returns a DecimalFormat.
	 */
	private static final java.text.Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
	private static final java.text.Format decFormatKol = DecimalFormat.getInstance(Locale.GERMANY);
	/**
	 * Every line of the document as loaded from the DAO; scans and the finish button change these
	 * objects in place.
	 */
	private List<Artikl> artikli;
	private ListView listViewStavke;
	private PregledajDokumenteAdapter pregledajDokumenteAdapter;
	/**
	 * The lines of the currently selected department; stays null until the spinner reports its
	 * first selection.
	 */
	private ArrayList<Artikl> tempOdjeljenje;
	DecimalFormat dff;
	DecimalFormat dff2;
	DecimalFormat dfff;
	private ArrayAdapter<String> adapterDok;
	private AutoCompleteTextView acSearchPregledajDokDetalj;
	private EditText editPregledajDokKolicina;
	private Button btnSearchPregledajDokDel;
	private Button btnSaveIzmjene;
	private Button btnPregledajDokPlus;
	private Button btnPregledajDokMinus;
	private List<String> odjeljenja;
	private String selected;
	private TextView labKol;
	private TextView labKolektorKol;
	/**
	 * Document id read from the intent, -256 when the extra is absent.
	 */
	private long vID;
	private ProgressDialog progress;
	private Spinner spnOdjeljenja;
	private String tipArtikla;
	private String online;
	private SharedPreferences prefs;
	/**
	 * Item part (first 7 characters) of the last scan that was saved successfully; it is set
	 * together with lastDate, so lastDate is non-null whenever this is.
	 */
	private String lastBarcode;
	private Date lastDate;
	private DecimalFormat decimalFormat;
	private DecimalFormat decimalFormat2;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Forcing the default locale to English before decimalFormat and decimalFormat2 are
		// created gives them '.' as the decimal separator, which Double.parseDouble needs when the
		// scan handler parses their output.
		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_pregledaj_dokumente_detalj2);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		online = prefs.getString("online", "");
		tipArtikla = prefs.getString("TipArtikla","");

		dfff = (DecimalFormat) decFormat;
		dfff.applyPattern("#,##0.000");
		dff = (DecimalFormat) decFormatKol;
		dff.applyPattern("#,##0.000");
		// dff and dff2 refer to the same object as decFormatKol, so after this line both use the
		// two-decimal pattern.
		dff2 = (DecimalFormat) decFormatKol;
		dff2.applyPattern("#,##0.00");
		decimalFormat = new DecimalFormat("#.###");
		decimalFormat2 = new DecimalFormat("#.##");
		handler = new Handler();

		progress = new ProgressDialog(this);
		progress.setCancelable(false);
		progress.setMessage("MOLIMO SAČEKAJTE...");

		// Order matters: initStavke loads artikli, which the search listeners registered just
		// before it use, and it posts the spinner setup that later sets selected and updates the
		// button created in initBtns.
		vID = getIntent().getLongExtra("vID", -256);
		setTitle("Dokument: " + String.valueOf(vID));

		initAcSearch();
		initLabel();
		initStavke();
		initBtns();
	}


	private void initLabel(){
		labKol = (TextView )findViewById(R.id.labKol);
		labKolektorKol = (TextView )findViewById(R.id.labKolektorKol);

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
		listViewStavke = findViewById(R.id.listViewDetalj);
		listViewStavke.setItemsCanFocus(true);
		spnOdjeljenja = findViewById(R.id.spnPregledajDokument);
		try {
			// If either call throws, both lists are replaced with empty ones.
			artikli = UlazIzlazDAO.getArtikliPregledajDok(vID);
			odjeljenja = UlazIzlazDAO.getOdjeljenja(vID);
		} catch (Exception ex) {
			ex.printStackTrace();
			artikli = new ArrayList<Artikl>();
			odjeljenja = new ArrayList<String>();
		}
		// If either DAO call failed, both lists are left empty.
		adapterDok = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, odjeljenja);

		// Posted to the main thread's queue, so this runs only after onCreate has returned; until
		// then selected is still null.
		handler.post(new Runnable() {
			@Override
			public void run() {
				spnOdjeljenja.setAdapter(adapterDok);
				spnOdjeljenja.setSelection(0);
				String item = (String)spnOdjeljenja.getSelectedItem();
				selected = item;
				spnOdjeljenja.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						String item = (String) spnOdjeljenja.getSelectedItem();
						selected = item;
						// Rebuilt from the full list each time the department changes; the reset
						// button and scans later display this same list.
						tempOdjeljenje = new ArrayList<Artikl>();
						for (Artikl a : artikli) {
							if (a.getOdjeljenje().contentEquals(selected))
								tempOdjeljenje.add(a);
						}

						btnSaveIzmjene.setText("Završi " + selected);
						pregledajDokumenteAdapter = new PregledajDokumenteAdapter(PregledajDokumenteDetaljActivity.this, tempOdjeljenje );
						listViewStavke.setAdapter(pregledajDokumenteAdapter);
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
					}
				});
			}
		});
		// Shows all lines until the posted spinner setup replaces this adapter with the department
		// subset.
		pregledajDokumenteAdapter = new PregledajDokumenteAdapter(PregledajDokumenteDetaljActivity.this, artikli);
		listViewStavke.setAdapter(pregledajDokumenteAdapter);
	}

	private void initBtns(){
		btnSaveIzmjene = (Button) findViewById(R.id.btnSavePregledDok);
		// selected has not been set yet at this point, so onItemSelected sets the real label
		// later.
		btnSaveIzmjene.setText("Završi " + selected);
		btnSaveIzmjene.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acSearchPregledajDokDetalj.requestFocus();
				// Counts the selected department's lines with nothing collected (quantity exactly
				// 0); lines already marked -1 are not counted.
				int count = 0;
				for (Artikl a : artikli)
					if (a.getOdjeljenje().contentEquals(selected)
							&& a.getKolektorKol() == 0)
						count++;
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(PregledajDokumenteDetaljActivity.this);

				// With no unentered lines the marking loop updates nothing, so only the
				// all-weighed check and the status update matter in this branch.
				if (count == 0) {
					try {
						for (Artikl a : artikli) {
							if (a.getOdjeljenje().contentEquals(selected)
									&& a.getKolektorKol() == 0) {
								// -1 marks a line as closed without a collected quantity; a later
								// weight scan replaces it instead of adding to it.
								a.setKolektorKol(-1);
								UlazIzlazDAO.UpdateDocKolektorKolicina(a, vID);
							}
						}
						// The finished status is written only if the DAO reports that the whole
						// document is weighed, not just this department.
						if (UlazIzlazDAO.CheckOdvaganoAll(vID))
							UlazIzlazDAO.UpdateZavrsenoStatus(vID);
					} catch (Exception ex) {
						// Lines already set to -1 before the failure keep that value in memory,
						// and the activity stays open.
						ex.printStackTrace();
						Toast.makeText(PregledajDokumenteDetaljActivity.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
						return;
					}
					Intent backToMain = new Intent(getApplicationContext(), MainActivity.class);
					backToMain.putExtra("userKomID", MainActivity.komercId);
					backToMain.putExtra("radnikID", MainActivity.radnikID);
					backToMain.putExtra("user", MainActivity.getUserNaziv());
					backToMain.putExtra("firma", MainActivity.getFirmaNaziv());
					startActivity(backToMain);
				} else {
					// For example, with 3 zero lines the user is asked to confirm "Nije unešeno 3
					// stavki." before the same marking and save steps run.
					alertDialog.setTitle("INFO")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {
										for (Artikl a : artikli) {
											if (a.getOdjeljenje().contentEquals(selected)
													&& a.getKolektorKol() == 0) {
												a.setKolektorKol(-1);
												UlazIzlazDAO.UpdateDocKolektorKolicina(a, vID);
											}
										}
										if (UlazIzlazDAO.CheckOdvaganoAll(vID))
											UlazIzlazDAO.UpdateZavrsenoStatus(vID);
									} catch (Exception ex) {
										ex.printStackTrace();
										Toast.makeText(PregledajDokumenteDetaljActivity.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
										return;
									}
									Intent backToMain = new Intent(getApplicationContext(), MainActivity.class);
									backToMain.putExtra("userKomID", MainActivity.komercId);
									backToMain.putExtra("radnikID", MainActivity.radnikID);
									backToMain.putExtra("user", MainActivity.getUserNaziv());
									backToMain.putExtra("firma", MainActivity.getFirmaNaziv());
									startActivity(backToMain);
								}
							})
							.setMessage("Nije unešeno " + count + " stavki.\nŽelite li nastaviti?");
					alertDialog.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDialog.show();
				}
			}
		});

		btnSearchPregledajDokDel = (Button) findViewById(R.id.btnSearchPregledajDokDel);
		btnSearchPregledajDokDel.setBackgroundColor(Color.TRANSPARENT);
		btnSearchPregledajDokDel.setHint("Reset");
		btnSearchPregledajDokDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text gives onTextChanged an empty string, which it ignores, so the
				// list is restored here explicitly.
				acSearchPregledajDokDetalj.setText(null);
				pregledajDokumenteAdapter = new PregledajDokumenteAdapter(PregledajDokumenteDetaljActivity.this, tempOdjeljenje);
				listViewStavke.setAdapter(pregledajDokumenteAdapter);
			}
		});
	}

	/**
	 * Goes through Double.toString so the decimal digits as printed are rounded:
	 * RoundDouble(2.675, 2) rounds "2.675" HALF_UP to 2.68. Negative places throws.
	 */
	private static double RoundDouble(double value, int places)
	{
		if (places < 0) throw new IllegalArgumentException();
		BigDecimal bd = new BigDecimal(Double.toString(value));
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

	private void initAcSearch(){
		acSearchPregledajDokDetalj = (AutoCompleteTextView) findViewById(R.id.acSearchPregledajDokDetalj);
		acSearchPregledajDokDetalj.setSingleLine();
		acSearchPregledajDokDetalj.clearFocus();
		/* ac search */
		acSearchPregledajDokDetalj.setThreshold(3);
		acSearchPregledajDokDetalj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String barcode = acSearchPregledajDokDetalj.getText().toString().trim();
				// weight barcode: first 7 chars identify the item, chars 7-12 hold the quantity
				if(barcode.length() > 12 && barcode.charAt(0) == '2'){
					// Only the first line whose barcode equals these 7 characters is updated,
					// because of the break.
					String sub = barcode.substring(0,7);
					if(lastBarcode == null || !lastBarcode.contentEquals(sub)){
						for(Artikl a : artikli){
							if(a.getBc().contentEquals(sub)) {
								double timp = 0;
								// Characters 7 to 11 are read as a whole number: for "01250", 3
								// decimal places gives 1250/1000 = 1.25 and 2 gives 12.5. Any
								// other decimal count leaves timp at 0.
								if (a.getDecimalnaMjesta() == 3)
									timp = Double.parseDouble(decimalFormat.format(Double.parseDouble(barcode.substring(7, 12)) / 1000));
								else if (a.getDecimalnaMjesta() == 2)
									timp = Double.parseDouble(decimalFormat2.format(Double.parseDouble(barcode.substring(7, 12)) / 100));
								// A negative collected quantity (the -1 set when a department is
								// finished) is replaced by this scan's amount instead of being added to.
								double staraKol = a.getKolektorKol();
								a.setKolektorKol(a.getKolektorKol() < 0 ? timp : a.getKolektorKol() + timp);
								try {
									UlazIzlazDAO.UpdateDocKolektorKolicina(a, vID);
									// Only a successful save records the scan, so a failed save
									// neither starts the 0.5 second wait nor blocks a retry.
									lastBarcode = sub;
									lastDate = new Date();
								} catch (Exception ex) {
									ex.printStackTrace();
									// Restores the quantity held before this scan, so memory
									// matches what was last saved.
									a.setKolektorKol(staraKol);
									Toast.makeText(PregledajDokumenteDetaljActivity.this, "GREŠKA PRI SNIMANJU KOLIČINE!", Toast.LENGTH_LONG).show();
								}
								pregledajDokumenteAdapter = new PregledajDokumenteAdapter(PregledajDokumenteDetaljActivity.this, tempOdjeljenje);
								listViewStavke.setAdapter(pregledajDokumenteAdapter);
								acSearchPregledajDokDetalj.setText(null);
								break;
							}
						}
					}
					else {
						// Repeats of the last saved item are accepted only if more than 0.5 s have
						// passed since it was saved. A scan 300 ms later gives 0.3 and is
						// rejected. A different item is never time-checked.
						Date now = new Date();
						double duration = (now.getTime() - lastDate.getTime()) / 1000.0;
						if(duration > 0.5) {
							for (Artikl a : artikli) {
								if (a.getBc().contentEquals(sub)) {
									double timp = 0;
									if (a.getDecimalnaMjesta() == 3)
										timp = Double.parseDouble(decimalFormat.format(Double.parseDouble(barcode.substring(7, 12)) / 1000));
									else if (a.getDecimalnaMjesta() == 2)
										timp = Double.parseDouble(decimalFormat2.format(Double.parseDouble(barcode.substring(7, 12)) / 100));
									// Same rule as the first-scan branch: a negative quantity is
									// replaced by this scan's amount.
									double staraKol = a.getKolektorKol();
									a.setKolektorKol(a.getKolektorKol() < 0 ? timp : timp + a.getKolektorKol());
									try {
										UlazIzlazDAO.UpdateDocKolektorKolicina(a, vID);
										lastBarcode = sub;
										lastDate = new Date();
									} catch (Exception ex) {
										ex.printStackTrace();
										a.setKolektorKol(staraKol);
										Toast.makeText(PregledajDokumenteDetaljActivity.this, "GREŠKA PRI SNIMANJU KOLIČINE!", Toast.LENGTH_LONG).show();
									}
									pregledajDokumenteAdapter = new PregledajDokumenteAdapter(PregledajDokumenteDetaljActivity.this, tempOdjeljenje);
									listViewStavke.setAdapter(pregledajDokumenteAdapter);
									acSearchPregledajDokDetalj.setText(null);
									break;
								}
							}
						}
						else{
							// The message and list reset are queued on the main thread; the
							// quantity is not changed.
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(PregledajDokumenteDetaljActivity.this, "VRIJEME IZMEĐU SVAKOG SKENIRANJA MORA BITI MINIMALNO 0.5 SEKUNDA!", Toast.LENGTH_LONG).show();
									pregledajDokumenteAdapter = new PregledajDokumenteAdapter(PregledajDokumenteDetaljActivity.this, tempOdjeljenje);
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters the whole document, not just the selected department, by
				// case-insensitive substring on name, product id or barcode.
				String unos = acSearchPregledajDokDetalj.getText().toString().trim();
				// Shorter input leaves whichever list is currently shown unchanged.
				if(unos.length() > 2) {
					List<Artikl> tempLista = new ArrayList<>();
					for (Artikl a : artikli)
						if (a.getNaziv().toLowerCase().contains(unos.toLowerCase()) || a.getProID().toLowerCase().contains(unos.toLowerCase()) || a.getBc().toLowerCase().contains(unos.toLowerCase()))
							tempLista.add(a);
					pregledajDokumenteAdapter = new PregledajDokumenteAdapter(PregledajDokumenteDetaljActivity.this, tempLista);
					listViewStavke.setAdapter(pregledajDokumenteAdapter);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network, so the result is false.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

}
