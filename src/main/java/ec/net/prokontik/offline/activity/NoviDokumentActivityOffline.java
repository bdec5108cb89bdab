/*
 * Collects the header of a new document (partner, document and delivery dates, a valuta day count
 * with its due date, payment method, status and request text, or a receiving warehouse for the
 * 52222 and 30220 document types) and then creates the document before opening
 * AddStavkaActivityOffline with the new vID. onCreate reads the intent extras and runs the init
 * methods in a fixed order; they all share the widget fields and the mutable state parID,
 * valutaPlacanja, nacinPlacanja, statusID, mIDulaz, datumDok and datumIsporuke. Picking a partner
 * fills that state, and the next-step button validates it and starts a worker thread that may
 * first ask the server about the partner and then runs NewDocument. Server DAOs are used only when
 * a network is up and the "online" preference is exactly "ONLINE"; otherwise everything is written
 * through DBHelper.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.CityAdapter;
import ec.net.prokontik.offline.adapters.MojAdapterPartneri;
import ec.net.prokontik.offline.app.App;
import ec.net.prokontik.offline.app.LocationFinderOffline;
import ec.net.prokontik.offline.dao.CityDAO;
import ec.net.prokontik.offline.dao.DokumentDAO;
import ec.net.prokontik.offline.dao.MagacinDAO;
import ec.net.prokontik.offline.dao.PartnerDAO;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.iface.CheckPartnerInterface;
import ec.net.prokontik.offline.models.City;
import ec.net.prokontik.offline.models.Magacin;
import ec.net.prokontik.offline.models.Partner;
import ec.net.prokontik.offline.models.Placanje;
import ec.net.prokontik.offline.models.UlazIzlaz;
import ec.net.prokontik.offline.util.ToastUtil;

import java.io.IOException;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class NoviDokumentActivityOffline extends Activity {
	final Context context = this;

	private ArrayAdapter<Placanje> spinAdapter;
	private ArrayAdapter<ec.net.prokontik.offline.models.Status> adapterStatus;
	private List<ec.net.prokontik.offline.models.Status> statusi;
	/**
	 * Rebuilt on the main thread each time MagacinAsync posts a loaded warehouse list.
	 */
	private ArrayAdapter<Magacin> adapterMagUlaz;

	private AutoCompleteTextView acPartneri;
	private AutoCompleteTextView searchCity;

	private ArrayList<Partner> partneri;
	private MojAdapterPartneri adapterPartneri;
	private CityAdapter cAdapter;
	private City selectedCity;
	private RadioButton rBtnDa, rBtnNe;
	private Button btnNextStep, delButton, btnKartica;
	private Spinner spinerPlacanje, spnStatus, spinerMagUlaz;

	/**
	 * Document date; also the base that the valuta day count is added to for the due date shown in
	 * txtValuta.
	 */
	private Date datumDok;
	private Date datumIsporuke;

	/**
	 * Shared dd.MM.yyyy formatter used both to display dates and, on the local path, to parse the
	 * due date back out of txtValuta.
	 */
	private final static SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
	
	private ProgressDialog prDialog;
	private DBHelper db;
	private DatePickerDialog datePickerDatDok;
	private DatePickerDialog datePickerDatIsporuke;

	/**
	 * Zero means no partner is chosen; the next-step button refuses to continue on zero except for
	 * the 52222 and 30220 types.
	 */
	private int parID;
	private int vID;
	private int komID;
	private int radnikID;

	private double parRabat;

	/**
	 * Id of the chosen Placanje, written by the payment spinner listener and by both radio button
	 * handlers.
	 */
	private short nacinPlacanja;
	/**
	 * Default day count of the selected partner; kept non-null (0 when no partner) because it is
	 * turned into text with toString.
	 */
	private Integer valutaPlacanja;

	private EditText datDok;
	private EditText datIspor;
	private EditText valuta;
	private EditText edTxtZahtjev;

	private TextView txtLabDatDok, txtLabDatIspor, txtLabPartner, txtLabValuta, txtLabNacinPlacanja, txtDatumValuta, txtValuta, txtStatus, txtAvans;
	/**
	 * Static warehouse list shared by all instances; initSpnMag replaces it with an empty list on
	 * every creation.
	 */
	private static List<Magacin> magaciniUlaz;

	private int mID;
	private String dtID;
	private List<Placanje> placanje;
	private String userName;
	/**
	 * Static; set from the device model in onCreate and sent to the server as the client value of
	 * a new document.
	 */
	private static String klijent;

	
	private String dokNaziv;
	private int statusID;
	/**
	 * Receiving warehouse id from the warehouse spinner; for the 52222 and 30220 types it is sent
	 * in the partner id position of insertNoviDokument.
	 */
	private int mIDulaz;
	private int tipMag;
	private Handler handler;
	/**
	 * Set to false in onCreate and never changed here; it is only passed through to
	 * DBHelper.getPartneri.
	 */
	private boolean finalClick;
	private SharedPreferences prefs;
	/**
	 * Stored mode string; every server path requires it to equal "ONLINE" in addition to a live
	 * network.
	 */
	private String online;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Routes uncaught exceptions from any thread, including the worker threads started below,
		// to DefaultExceptionHandler for this activity.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, NoviDokumentActivityOffline.class));
		
		// Forces English as the default locale and resource configuration before the layout is
		// inflated; DecimalFormat in initGpsLokacija then formats with a '.' decimal separator,
		// which Double.parseDouble needs.
		Locale locale = new Locale("en");
		Locale.setDefault(locale);		
	    Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.novi_dokument_activity_offline);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		online = prefs.getString("online", "");
		searchCity = (AutoCompleteTextView) findViewById(R.id.searchCity);
		cAdapter = new CityAdapter(this);
		finalClick = false;
				
		txtLabPartner = (TextView) findViewById(R.id.txtLabPartner);
		txtLabDatDok = (TextView) findViewById(R.id.txtLabDatDok);
		txtLabValuta = (TextView) findViewById(R.id.txtLabValuta);
		txtLabNacinPlacanja = (TextView) findViewById(R.id.txtLabNacinPlacanja);
		txtDatumValuta = (TextView) findViewById(R.id.txtDatumValuta);
		txtStatus =  (TextView) findViewById(R.id.txtStatus);
		txtLabDatIspor = (TextView) findViewById(R.id.txtLabDatIspor);
		txtAvans = (TextView) findViewById(R.id.txtAvans);
		
		
		handler = new Handler();
		db = new DBHelper(this, 1, false);
		new Database().setContext(getApplicationContext());
		prDialog = new ProgressDialog(this);
		prDialog.setMessage("MOLIMO SAČEKAJTE...");
		prDialog.setCancelable(false);
		
		// Each getIntExtra default is returned only when the extra is missing.
		komID = getIntent().getIntExtra("komID", -169);
		mID = getIntent().getIntExtra("mID", -512);
		dtID = getIntent().getStringExtra("dtID");
		dokNaziv = getIntent().getStringExtra("dokNaziv");
		// Picks the title prefix from the last letter of dokNaziv: a name ending in a or A gets
		// "Nova", any other "Novi", and the name is lower-cased. dokNaziv must be present, or
		// endsWith throws NullPointerException.
		if(dokNaziv.endsWith("a") || dokNaziv.endsWith("A")) {
			this.setTitle("Nova " + dokNaziv.toLowerCase());
		} else {
			this.setTitle("Novi " + dokNaziv.toLowerCase());
		}
		userName = getIntent().getStringExtra("userName");
		radnikID = getIntent().getIntExtra("radnikID", -5);
		klijent = Build.MODEL.toUpperCase();
		// valuta must be found before initDates, which writes "0" into it before looking the same
		// view up again.
		valuta = (EditText) findViewById(R.id.editTextValuta);
		valuta.setSelectAllOnFocus(true);
		
		// Starts at 0 so valutaPlacanja.toString() works before any partner is picked.
		valutaPlacanja = 0;
		tipMag = getIntent().getIntExtra("tipMag", -169);
		
		// Order matters: initDates creates datDok, txtValuta and both pickers, and initSpnMag
		// changes acPartneri, spinerPlacanje, btnKartica, spnStatus, the radio buttons, delButton
		// and edTxtZahtjev, so it has to run after all of those exist.
		initDates();
		initSpinerPlacanje();
		initAcPartneri();
		initDelBtn();
		initBtnNextStep();
		initBtnKartica();
		initSpinnerStatus();
		initRadioBtns();
		initSpnMag();
		initCities();
		// Added after initDates has written "0", so the initial text does not trigger it; each
		// edit recomputes the due date as datumDok plus the day count, for example the 1st of a
		// 31-day month plus 30 gives the 31st.
		valuta.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An emptied field is replaced with "0"; that setText fires this watcher again,
				// and the inner call already computes the due date from "0" before the outer call
				// repeats it.
				if(valuta.getText().toString().equals("")) {
					valuta.setText("0");	
					valuta.setSelection(valuta.getText().length());
				} 
					int brojDana;
					try {
						brojDana = Integer.parseInt(valuta.getText().toString());
					} catch (NumberFormatException e) {
						return;
					}
					Calendar c = Calendar.getInstance();
					c.setTime(datumDok);					
					c.add(Calendar.DATE, brojDana);
					txtValuta.setText(sdf.format(c.getTime()));
				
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
	 * Looks for a partner at the device's current position and, if one is found, offers to select
	 * it with the same effect as picking it in the autocomplete.
	 */
	public void initGpsLokacija() {
		LocationFinderOffline gps = new LocationFinderOffline(this);
		if (gps.canGetLocation()) {
			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();
			final Partner tempPartner = new Partner();
			 // Both coordinates are cut, not rounded, to three decimals, e.g. 43.85678 becomes
			 // 43.856, before being used for the lookup.
			 DecimalFormat df = new DecimalFormat("#.###");
			df.setRoundingMode(RoundingMode.DOWN);
			tempPartner.setGeoSirina(Double.parseDouble(df.format(latitude)));
			tempPartner.setGeoDuzina(Double.parseDouble(df.format(longitude)));
			
			try {
				// Fills tempPartner in place; a failure is only printed, leaving the id as it was
				// before the lookup.
				DBHelper.GetPartnerByGeografskeKoordinate(db, tempPartner);
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A non-zero id after the lookup is treated as a match.
			if (tempPartner.getId() != 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(NoviDokumentActivityOffline.this);
				builder.setCancelable(false);
				builder.setTitle("INFO").setMessage("Pronađen partner: " + tempPartner.getNaziv() + " Da li želite da potvrdite partnera?")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// Reloads partneri by the found name, filtered by the chosen
								// city's zip code when one is set, and takes the first partner
								// with exactly that name.
								String zipCode = selectedCity != null ? selectedCity.getZipCode() : null;
								partneri = DBHelper.getPartneri(db, tempPartner.getNaziv(), finalClick, zipCode);
								Partner par = null;

								for (Partner partner : partneri) {
									if (partner.getNaziv().equals(tempPartner.getNaziv())) {
										acPartneri.setText(tempPartner.getNaziv());
										par = partner;
										break;
									}
								}
								valutaPlacanja = par.getValuta();
								parID = par.getId();
								btnKartica.setEnabled(true);
								parRabat = par.getRabat();

								// With the advance option chosen the day count is forced to 0;
								// otherwise the partner's default is used.
								if (rBtnDa.isChecked()) {
									valuta.setText("0");
								} else {
									valuta.setText(valutaPlacanja.toString());
								}
								dialog.dismiss();
							}
						});
				
				builder.setTitle("INFO").setNegativeButton("NE", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	
					}
				});

				builder.show();
			}
		}

	}
	
	/**
	 * Sets up the optional city filter: a chosen city stores selectedCity, whose zip code narrows
	 * every partner search.
	 */
	public void initCities() {
		 try {
			// Runs after initSpnMag, so this stored preference replaces the visibility set there.
			if (prefs.getBoolean("net.ec.prokontik.searchcityprefs", false)) {
				 searchCity.setVisibility(View.VISIBLE);
			 } else {
				 searchCity.setVisibility(View.INVISIBLE);
			 }
			 ArrayList<City> cities = CityDAO.getCities();
			 
			 cAdapter.addCities(cities);
			 searchCity.setAdapter(cAdapter);
			 searchCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long id) {
					// Only City items are taken; the field then shows the city name.
					Object curObject = parent.getItemAtPosition(position);
                   if(curObject instanceof City) {
                	    selectedCity = (City) curObject;
                	    searchCity.setText(selectedCity.getName());
                   }
					
				}
			});
			 
			searchCity.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Clearing the text removes the city filter, so later partner searches are
					// unfiltered.
					String queryText = searchCity.getText().toString();
					if(queryText == null || queryText.equals("")) {
						selectedCity = null;
					}
				}
			});
			 
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
	 }

	public static String getKlijent() {
		return klijent;
	}

	@Override
	public void onBackPressed() {
		// magaciniUlaz is never null here because initSpnMag assigned it during onCreate.
		if (!magaciniUlaz.isEmpty()) {
			System.out.println("MAGACINI_ULAZ SIZE: " + magaciniUlaz.size());
		}
		// Back is ignored while the progress dialog is up, so the screen cannot be left while a
		// document is being created.
		if(!prDialog.isShowing()) {
		if(partneri != null) {
			partneri.clear();
		}
		System.gc();
		this.finish();
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Handles the up arrow enabled in onCreate by closing the screen.
			case android.R.id.home:
		 finish();
		 return true;
		default:
		 return super.onOptionsItemSelected(item);
		}
	}

	private void initSpnMag() {
		// Because the list starts empty, MagacinAsync takes its last branch and loads warehouses
		// only when online.
		magaciniUlaz = new ArrayList<Magacin>();
		spinerMagUlaz = (Spinner) findViewById(R.id.magaciniUlazSpn);
		spinerMagUlaz.setEnabled(true);
		new MagacinAsync().execute();
		
		// The 52222 and 30220 types need no partner or payment data: those views are hidden and
		// the document date label, date field and next button are anchored below the warehouse
		// spinner, since the views they were laid out against are gone.
		if (dtID.equals("52222") || dtID.equals("30220")) {
			searchCity.setVisibility(View.GONE);
			acPartneri.setVisibility(View.GONE);
			txtLabPartner.setVisibility(View.GONE);
			spinerMagUlaz.setEnabled(true);
			valuta.setVisibility(View.GONE);
			spinerPlacanje.setVisibility(View.GONE);
			datDok.setEnabled(false);
			datIspor.setVisibility(View.GONE);
			btnKartica.setVisibility(View.GONE);
			spnStatus.setVisibility(View.GONE);
			rBtnDa.setVisibility(View.GONE);
			rBtnNe.setVisibility(View.GONE);
			txtLabValuta.setVisibility(View.GONE);
			txtLabNacinPlacanja.setVisibility(View.GONE);
			txtDatumValuta.setVisibility(View.GONE);
			txtStatus.setVisibility(View.GONE);
			txtLabDatIspor.setVisibility(View.GONE);
			txtAvans.setVisibility(View.GONE);
			delButton.setVisibility(View.GONE);
			edTxtZahtjev.setVisibility(View.GONE);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, R.id.magaciniUlazSpn);
			txtLabDatDok.setLayoutParams(params);

			RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p1.addRule(RelativeLayout.BELOW, R.id.txtLabDatDok);
			datDok.setLayoutParams(p1);

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.BELOW, R.id.editTextDatDok);
			params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			btnNextStep.setLayoutParams(params2);

		} else {
			// Every other type hides the warehouse spinner; the partner card button stays disabled
			// until a partner is picked.
			acPartneri.setEnabled(true);
			searchCity.setVisibility(View.VISIBLE);
			spinerMagUlaz.setVisibility(View.GONE);
			valuta.setEnabled(true);
			spinerPlacanje.setEnabled(true);
			datePickerDatDok.getDatePicker().setEnabled(true);
			datePickerDatIsporuke.getDatePicker().setEnabled(true);
			btnKartica.setEnabled(false);
			spnStatus.setEnabled(true);
			rBtnDa.setEnabled(true);
			rBtnNe.setEnabled(true);
		}

	}

	/**
	 * Both dates start at today; the date fields use TYPE_NULL so no keyboard opens and a tap
	 * shows the matching picker instead.
	 */
	@SuppressWarnings("deprecation")
	private synchronized void initDates() {
		datDok = (EditText) findViewById(R.id.editTextDatDok);
		datDok.setInputType(InputType.TYPE_NULL);
		datumDok = new Date();
		datDok.setText(sdf.format(datumDok));
		valuta.setText("0");
		
		datIspor = (EditText) findViewById(R.id.editTextDatIspor);
		datIspor.setInputType(InputType.TYPE_NULL);
		datumIsporuke = new Date();
		datIspor.setText(sdf.format(datumIsporuke));

		datDok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerDatDok.show();

			}
		});

		datIspor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerDatIsporuke.show();
			}
		});

		// Both pickers open on today's date.
		Calendar c = Calendar.getInstance();
		datePickerDatDok = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				datePickerDatDok.setTitle("IZABERI DATUM DOKUMENTA");
				Calendar gregcal = Calendar.getInstance();
				// Calendar.getInstance keeps the current time of day, so the stored Date has the
				// chosen day with the present time.
				gregcal.set(year, monthOfYear, dayOfMonth);
				datumDok = gregcal.getTime();
				datDok.setText(sdf.format(datumDok));
				// Changing the document date moves the due date by the same valuta day count.
				gregcal.add(Calendar.DATE, Integer.parseInt(valuta.getText().toString()));
				txtValuta.setText(sdf.format(gregcal.getTime()));

			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		datePickerDatDok.setTitle("IZABERI DATUM DOKUMENTA");

		// The delivery date is independent and does not affect the due date.
		datePickerDatIsporuke = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				datePickerDatIsporuke.setTitle("IZABERI DATUM ISPORUKE");
				Calendar gregcal = Calendar.getInstance();
				gregcal.set(year, monthOfYear, dayOfMonth);
				datumIsporuke = gregcal.getTime();
				datIspor.setText(sdf.format(datumIsporuke));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		datePickerDatIsporuke.setTitle("IZABERI DATUM ISPORUKE");

		
		// The due date starts equal to the document date because valuta starts at "0".
		txtValuta = (TextView) findViewById(R.id.txtDatumValuta);
		txtValuta.setTextColor(Color.RED);
		txtValuta.setText(sdf.format(datumDok));
		
		valuta = (EditText) findViewById(R.id.editTextValuta);
		// Runs on both focus gain and loss; accepts 1 to 4 characters (at most 9999 days) and
		// otherwise warns and clears the field.
		valuta.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String valutaBrDana = valuta.getText().toString();
					if (valutaBrDana.length() < 5 && !valutaBrDana.equals("")) {
						int brojDana = Integer.parseInt(valutaBrDana);
						Calendar c = Calendar.getInstance();
						c.setTime(datumDok);
						c.add(Calendar.DATE, brojDana);
						txtValuta.setText(sdf.format(c.getTime()));
						System.out.println("dateDok: " + String.valueOf(datumDok));
					} else {

						AlertDialog.Builder builder = new AlertDialog.Builder(NoviDokumentActivityOffline.this);
						builder.setTitle("UPOZORENJE")
								.setMessage("PRILAGODITE VALUTU PLAĆANJA.\nMAKSIMALAN BROJ DANA JE 9999.")
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Clearing fires the valuta watcher, which writes "0"
										// back, so the field never stays empty.
										valuta.setText(null);

										dialog.dismiss();
									}
								});

						builder.show();
					}
			}
		});
	}

	/**
	 * Loads payment methods by running NacinPlacanjaAsync and blocking the main thread on get()
	 * until the list arrives.
	 */
	private void initSpinerPlacanje() {
		
		spinerPlacanje = (Spinner) findViewById(R.id.spinnerNacinPlacanja);
		NacinPlacanjaAsync npa = new NacinPlacanjaAsync();

		int index = 0;
		try {
			placanje = npa.execute().get();

			// Remembers the position of the entry named "Virman" as the default selection; 0 when
			// there is none.
			for (Placanje p : placanje) {

				if (p.getNaziv().equals("Virman")) {
					index = placanje.indexOf(p);
				}
			}

			spinAdapter = new ArrayAdapter<Placanje>(this, android.R.layout.simple_spinner_dropdown_item, placanje);

			spinerPlacanje.setAdapter(spinAdapter);

			spinerPlacanje.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// With the advance option chosen the spinner holds a one-entry adapter, so the
					// item must come from the spinner rather than from placanje by the same
					// position.
					if (rBtnNe.isChecked()) {
						Placanje p = placanje.get(position);
						nacinPlacanja = p.getId();
						System.out.println("rBtnNe PLACANJE: " + nacinPlacanja);
					} else {
						Placanje p = (Placanje) spinerPlacanje.getItemAtPosition(position);
						nacinPlacanja = p.getId();
						System.out.println("PLACANJE: " + nacinPlacanja);
					}

				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			spinerPlacanje.setSelection(index);

		} catch (InterruptedException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(NoviDokumentActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					prDialog.dismiss();
					NoviDokumentActivityOffline.this.finish();
				}
			});

		} catch (ExecutionException e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(NoviDokumentActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					prDialog.dismiss();
					NoviDokumentActivityOffline.this.finish();
				}
			});
		} catch (NullPointerException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(NoviDokumentActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					prDialog.dismiss();
					NoviDokumentActivityOffline.this.finish();
				}
			});
		}

	}

	/**
	 * Partner search: every edit re-queries DBHelper with the typed text and the city zip code and
	 * binds a fresh adapter.
	 */
	private void initAcPartneri() {
		acPartneri = (AutoCompleteTextView) findViewById(R.id.acPartner);

		acPartneri.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				System.out.println("partneri char sequence s: " + s);
			}

			@Override
			public void afterTextChanged(Editable s) {
				String query = acPartneri.getText().toString();

				// An emptied field clears the partner state, disables the card button and resets
				// the due date to the document date.
				if (query.equals("")) {
					parID = 0;
					valutaPlacanja = 0;
					btnKartica.setEnabled(false);
					valuta.setText("0");
					txtValuta.setText(datDok.getText());
				} else {

					System.out.println("partneri query: " + query);
					
					String zipCode = selectedCity != null ? selectedCity.getZipCode() : null;
					partneri = DBHelper.getPartneri(db, query, finalClick, zipCode);

					System.out.println("adapter setovan, items: " + partneri.size());
					adapterPartneri = new MojAdapterPartneri(NoviDokumentActivityOffline.this,
							R.layout.partner, partneri, null);
					acPartneri.setAdapter(adapterPartneri);

				}
			}
		});
		// Picking a suggestion replaces the field text, so partneri has just been reloaded for
		// that text; the first partner whose name equals it exactly becomes the selection.
		acPartneri.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				System.out.println("selected naziv: " + acPartneri.getText().toString());
				Partner p = null;

				for (Partner partner : partneri) {
					if (partner.getNaziv().equals( acPartneri.getText().toString())) {
						 p = partner;
						break;
					}
				}
				System.out.println("*******Partner: " + p.getNaziv()); 
				valutaPlacanja = p.getValuta();
				parID = p.getId();
				btnKartica.setEnabled(true);
				parRabat = p.getRabat();

				// With the advance option chosen the day count stays 0; otherwise the partner's
				// default days are shown.
				if (rBtnDa.isChecked()) {
					valuta.setText("0");
				} else {
					valuta.setText(valutaPlacanja.toString());
				}

				// Hides the soft keyboard after a selection.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	private void initDelBtn() {
		delButton = (Button) findViewById(R.id.btnDeleteSearch);
		delButton.setBackgroundColor(Color.TRANSPARENT);
		// Resets the same partner state as clearing the search text, and restores the search hint.
		delButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!acPartneri.getText().equals("")) {
					parID = 0;
					valutaPlacanja = 0;
					acPartneri.setText("");
					acPartneri.setHint("TRAŽI PARTNERA");
					valuta.setText("0");
					txtValuta.setText(datDok.getText());
				}

			}
		});
	}

	/**
	 * The button has three outcomes: create a document for the chosen partner, create one without
	 * a partner for the 52222 and 30220 types, or show an error asking for a partner first.
	 */
	private void initBtnNextStep() {
		btnNextStep = (Button) findViewById(R.id.btnNextStep1);
		btnNextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (prDialog.isShowing()) {
					return;
				}
				if (parID != 0 && !acPartneri.getText().toString().equals("")) {
					String brDana = valuta.getText().toString();
					// Same 1 to 4 character rule as the focus listener, so the day count fits the
					// short written by NewDocument.
					if (brDana.length() < 5 && !brDana.equals("")) {

						// Work runs on a plain thread; UI changes such as showing the progress
						// dialog are posted through handler.
						Thread t = new Thread(new Runnable() {
							
							@Override
							public void run() {
								handler.post(new Runnable() {
									@Override
									public void run() {
										prDialog.show();
									}
								});					

								// A non-numeric day count throws NumberFormatException here,
								// before any document is created.
								Integer.parseInt(valuta.getText().toString());
								
								// Looks the partner up in partneri by a Partner carrying only the
								// id, so the match depends on Partner.equals; when the partner has
								// a parent, the parent's max valuta is taken from the local
								// database.
								Partner p = new Partner();
								p.setId(parID);
								if (partneri.contains(p)) {
									int index = partneri.indexOf(p);
									p =  partneri.get(index);
									if(p.getParent() != 0) {
										p.setMaxValuta(DBHelper.getPartnerMaxValuta(db, p.getParent()));
									}
								}

								// Online, the server check runs first and a document is created
								// only when it answers "OK"; any other text is shown as an error
								// toast and the dialog closes.
								if (isOnline() && online.equals("ONLINE")) {		
									new CheckPartnerZabranaIzdavanjaAsync() {
										
										@Override
										public void onResponseReceived(Object response) {
											final String errorMsg = (String) response;
											if(!"OK".equals(errorMsg)) {
												prDialog.dismiss();
												ToastUtil.createErrorToast(NoviDokumentActivityOffline.this, errorMsg).show();
											} else {
												// NewDocument sets vID and starts the next screen
												// itself, so this callback does not wait for it.
												new NewDocument().execute(valuta.getText().toString(), edTxtZahtjev.getText().toString(), acPartneri.getText().toString());
											}	
										}
									}.execute(new Double(p.getId()),
											( new Double(p.getMaxValuta())),
											(p.getMinIznos()),
											(p.getKreditPar()));
									

									// The partner is stored in App right after the check is
									// started, before its answer arrives.
									App.getInstance().setSelectedPartner(p);
								} else {
									// Offline there is no server check; the document is created at
									// once, blocking this worker thread on get().
									try {
										vID = new NewDocument().execute(valuta.getText().toString(), edTxtZahtjev.getText().toString(),
												acPartneri.getText().toString()).get();
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (ExecutionException e) {
										e.printStackTrace();
									}
								}
							}
						});
						prDialog.show();
						t.start();
					} else {

						AlertDialog.Builder builder = new AlertDialog.Builder(NoviDokumentActivityOffline.this);
						builder.setTitle("UPOZORENJE")
								.setMessage("PRILAGODITE VALUTU PLAĆANJA\nMAKSIMALAN BROJ DANA JE 9999.")
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										valuta.setText(null);

										dialog.dismiss();
									}
								});

						builder.show();
					}

				} else if (dtID.equals("52222") || dtID.equals("30220")) {
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								handler.post(new Runnable() {
									@Override
									public void run() {
										System.out.println("magIzlazID: " + mID + " magUlazID: " + mIDulaz);
									}
								});
								vID = new NewDocument().execute(valuta.getText().toString(), edTxtZahtjev.getText().toString(),
										acPartneri.getText().toString()).get();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}

						}
					});
					prDialog.show();
					t.start();
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(NoviDokumentActivityOffline.this);
					builder.setTitle("GREŠKA").setMessage("PRVO IZABERITE PARTNERA.")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});

					builder.show();
				}

			}
		});
	}

	/**
	 * Opens IzvjestajIOSOffline for the selected partner; the button is enabled only once a
	 * partner is picked.
	 */
	private void initBtnKartica() {
		btnKartica = (Button) findViewById(R.id.btnKartica);
		btnKartica.setEnabled(false);
		btnKartica.requestFocus();
		btnKartica.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btnKartica.isEnabled()) {
					Intent intent = new Intent(getApplicationContext(), IzvjestajIOSOffline.class);
					intent.putExtra("komID", komID);
					intent.putExtra("parID", parID);
					intent.putExtra("parName", acPartneri.getText().toString());
					startActivity(intent);
				}

			}
		});
	}

	private void initSpinnerStatus() {
		spnStatus = (Spinner) findViewById(R.id.spnStatus);

		edTxtZahtjev = (EditText) findViewById(R.id.edTxtZahtjev);
		edTxtZahtjev.setSingleLine(false); // omogucava vise linija za novi

		// Uses the server statuses only when a network is up and the "online" preference is
		// "ONLINE", like the other loaders.
		if (isOnline() && online.equals("ONLINE")) {
			
			statusi = MainActivityOffline.getAllStatusForDocumentId(dtID);
		} else {
			statusi = DBHelper.getStatusiOff(db, dtID);		
		}

		adapterStatus = new ArrayAdapter<ec.net.prokontik.offline.models.Status>(this,
				android.R.layout.simple_spinner_dropdown_item, statusi);
		spnStatus.setAdapter(adapterStatus);

		spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ec.net.prokontik.offline.models.Status status = (ec.net.prokontik.offline.models.Status) spnStatus.getSelectedItem();
				// Status id 0 leaves the spinner uncolored; any other status paints it with its
				// colour string, which Color.parseColor must be able to read.
				statusID = status.getId();

				System.out.println("STATUS ID: " + statusID);

				if (statusID == 0) {
					spnStatus.setBackgroundColor(Color.TRANSPARENT);
				} else {
					spnStatus.setBackgroundColor(Color.parseColor(status.getBoja()));
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Keeps the two buttons mutually exclusive by hand: checking one unchecks the other and
	 * unchecking one checks the other, so exactly one stays checked.
	 */
	private void initRadioBtns() {
		rBtnNe = (RadioButton) findViewById(R.id.rBtnAvNE);
		rBtnDa = (RadioButton) findViewById(R.id.rBtnAvDA);
		rBtnNe.setChecked(true);

		rBtnNe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Unchecking rBtnDa fires its listener, which calls setChecked(true) on this
					// button; it is already checked, so no further event follows.
					rBtnDa.setChecked(false);
					// Restores the full payment list with "Virman" selected, and the partner's
					// default day count back into an editable valuta field.
					spinerPlacanje.setAdapter(spinAdapter);
					int index = 0;
					for (Placanje p : placanje) {
						if (p.getNaziv().equals("Virman")) {
							index = placanje.indexOf(p);
							nacinPlacanja = p.getId();
							break;
						}
					}
					spinerPlacanje.setSelection(index);
					spinerPlacanje.setEnabled(true);
					valuta.setText(valutaPlacanja.toString());
					valuta.setEnabled(true);

				} else {
					rBtnDa.setChecked(true);
				}

			}
		});

		rBtnDa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					rBtnNe.setChecked(false);
					// The advance option fixes the day count at 0, makes the due date equal the
					// document date and limits payment to the single "Virman" entry with the
					// spinner disabled.
					valuta.setText("0");
					valuta.setEnabled(false);
					txtValuta.setText(sdf.format(datumDok));
					List<Placanje> lPlacanja = new ArrayList<Placanje>();
					for (Placanje p : placanje) {
						if (p.getNaziv().equals("Virman")) {
							lPlacanja.add(p);
							nacinPlacanja = p.getId();
							break;
						}
					}

					ArrayAdapter<Placanje> ada = new ArrayAdapter<Placanje>(NoviDokumentActivityOffline.this,
							android.R.layout.simple_spinner_dropdown_item, lPlacanja);
					spinerPlacanje.setAdapter(ada);

					spinerPlacanje.setEnabled(false);

				} else {
					rBtnNe.setChecked(true);

				}

			}
		});

	}
	
	/**
	 * doInBackground only starts another thread and returns at once, so the list may arrive after
	 * onCreate ends; results are bound to the spinner through handler on the main thread.
	 */
	private class MagacinAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Three branches: a null list loads only when online, a non-empty list is
						// reloaded without any network check, and an empty list loads only when
						// online.
						if (magaciniUlaz == null) {
							if (isOnline() && online.equals("ONLINE")) {
								magaciniUlaz = (ArrayList<Magacin>) MagacinDAO.getMagaciniByTip(tipMag);
								System.out.println("MAGACINT TIP: " + tipMag);
								handler.post(new Runnable() {
									@Override
									public void run() {

										adapterMagUlaz = new ArrayAdapter<Magacin>(NoviDokumentActivityOffline.this, 
												android.R.layout.simple_spinner_dropdown_item, magaciniUlaz);
										spinerMagUlaz.setAdapter(adapterMagUlaz);
										spinerMagUlaz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

											@Override
											public void onItemSelected(AdapterView<?> arg0, View v, int position, long arg3) {
												// Selecting a warehouse stores its id as the
												// receiving warehouse.
												mIDulaz = adapterMagUlaz.getItem(position).getmId();
											}

											@Override
											public void onNothingSelected(AdapterView<?> arg0) {
											}
										});
									}
								});
							}
						} else if (magaciniUlaz.size() > 0) {
							System.out.println("magacini vec ucitani...");
							magaciniUlaz = (ArrayList<Magacin>) MagacinDAO.getMagaciniByTip(tipMag);
							handler.post(new Runnable() {
								@Override
								public void run() {

									adapterMagUlaz = new ArrayAdapter<Magacin>(NoviDokumentActivityOffline.this, 
											android.R.layout.simple_spinner_dropdown_item, magaciniUlaz);
									spinerMagUlaz.setAdapter(adapterMagUlaz);
									spinerMagUlaz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(AdapterView<?> arg0, View v, int position, long arg3) {
											mIDulaz = adapterMagUlaz.getItem(position).getmId();
										}

										@Override
										public void onNothingSelected(AdapterView<?> arg0) {
										}
									});
								}
							});
						} else {
							if (isOnline() && online.equals("ONLINE")) {
								magaciniUlaz = (ArrayList<Magacin>) MagacinDAO.getMagaciniByTip(tipMag);

								handler.post(new Runnable() {
									@Override
									public void run() {

										adapterMagUlaz = new ArrayAdapter<Magacin>(NoviDokumentActivityOffline.this, 
												android.R.layout.simple_spinner_dropdown_item, magaciniUlaz);
										spinerMagUlaz.setAdapter(adapterMagUlaz);
										spinerMagUlaz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

											@Override
											public void onItemSelected(AdapterView<?> arg0, View v, int position, long arg3) {
												mIDulaz = adapterMagUlaz.getItem(position).getmId();
											}

											@Override
											public void onNothingSelected(AdapterView<?> arg0) {
											}
										});
									}
								});

							}
						}

					} catch (SQLException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(NoviDokumentActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
							}
						});
						
					} catch (IOException e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The trailing 20 and 21 tell apart which exception type produced
								// the toast.
								Toast.makeText(NoviDokumentActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...20", Toast.LENGTH_LONG).show();
							}
						});
					} catch (ClassNotFoundException e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(NoviDokumentActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...21", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			});
			t.start();
			return null;
		}
	}

	/**
	 * Returns the payment methods from the server when online, otherwise from the local database.
	 */
	private class NacinPlacanjaAsync extends AsyncTask<Void, Integer, List<Placanje>> {

		List<Placanje> res;

		@Override
		protected List<Placanje> doInBackground(Void... param) {
			try {
				if (isOnline() && online.equals("ONLINE")) {
					
					res = UlazIzlazDAO.getPlacanje();
				} else {
					res = DBHelper.getPlacanjeOff(db);
				}

			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(NoviDokumentActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(NoviDokumentActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(NoviDokumentActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}

			return res;
		}

	}

	private class PartneriAsync extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Rebinds the partner list and hides the keyboard only while the progress dialog is
		 * showing, then dismisses it; doInBackground does no work.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (prDialog.isShowing()) {
						adapterPartneri = new MojAdapterPartneri(NoviDokumentActivityOffline.this, R.layout.partner, partneri, null);
						acPartneri.setAdapter(adapterPartneri);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_IMPLICIT_ONLY);
						}
						prDialog.dismiss();
					}
				}
			});

		}

		@Override
		protected Void doInBackground(Integer... params) {
			return null;
		}
	}

	/**
	 * Asks the server whether a document may be issued for the partner; the anonymous subclass in
	 * initBtnNextStep supplies onResponseReceived.
	 */
	abstract class CheckPartnerZabranaIzdavanjaAsync extends AsyncTask<Double, Void, String> implements CheckPartnerInterface {

		@Override
		protected String doInBackground(Double... params) { 
			// Arguments arrive as Doubles in the order partner id, max valuta, min amount, credit;
			// the server call is made with the partner id, mID, dtID and 1.
			final int parID = (new Double(params[0])).intValue();
			int vrijednostValute = (new Double(params[1])).intValue();
			double minIznos = params[2];
			double parKredit = params[3];
						
			// -1 stays when the call fails, so a failure yields the generic retry message.
			int res = -1;
			String errorMsg = "";
			List<String> serverResult = new ArrayList<String>();	
			try {	
				System.out.println("PROVJERA PARTNERA...");
				serverResult = PartnerDAO.checkPartnerZabranaIzdavanja(parID, mID, dtID, 1);
				res = Integer.parseInt(serverResult.get(0));
				System.out.println("PROVJERA PARTNERA...1 " + res);
			} catch (SQLException e) {
				System.out.println("PROVJERA PARTNERA...2");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			// A positive code carries its message in the second element; 0 becomes "OK", the only
			// answer that lets a document be created.
			if(res > 0) {
				errorMsg = serverResult.get(1);
				System.out.println("GRESKA: " + serverResult.get(1));
	
			} else if (res == 0 ) {
				errorMsg = "OK";
			
						 
				} else if(res == -1) {
					errorMsg = "Desila se greška na serveru. Molim Vas pokušajte kasnije.";	

					}
			
			return errorMsg;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hands the text to onResponseReceived, which either creates the document or shows it
			// as an error.
			onResponseReceived(result);
		}
		
		@Override
		public abstract void onResponseReceived(Object response);
		
		
	}
	
	/**
	 * True when the active network is connected or connecting; the "online" preference is checked
	 * separately by callers.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Creates the document and opens AddStavkaActivityOffline; params are the valuta text, the
	 * request text and the partner name.
	 */
	private class NewDocument extends AsyncTask<String, Integer, Integer> {

		int result;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				
				if(isOnline() && online.equals("ONLINE")) {

				// Server path for partner documents: insert the header, then the optional status
				// and request text, and record radnikID as serviser when komID is 0 or dtID is
				// 30600 or 30602.
				if (!dtID.equals("52222") && !dtID.equals("30220")) {
					vID = UlazIzlazDAO.insertNoviDokument(mID, dtID, datumDok.getTime(), datumIsporuke.getTime(), klijent, userName,
							nacinPlacanja, parID, radnikID, komID, Short.parseShort(valuta.getText().toString()));
					result = vID;
					
					Intent intent = new Intent(getApplicationContext(), AddStavkaActivityOffline.class);

					if (statusID != 0) {
						DokumentDAO.insertStatus(statusID, vID);
					}
					if (!params[1].toString().trim().equals("")) {
						DokumentDAO.insertZahtjev(params[1].toString().trim(), vID);
					}
						
					if (komID == 0 || dtID.equals("30600") || dtID.equals("30602")) {
						DokumentDAO.insertServiser(radnikID, vID);
					}

					intent.putExtra("komID", komID);
					intent.putExtra("radnikID", radnikID);
					intent.putExtra("mID", mID);
					intent.putExtra("parID", parID);
					intent.putExtra("datDok", datumDok.getTime());
					intent.putExtra("datIspor", datumIsporuke.getTime());
					intent.putExtra("valuta", params[0].toString());
					intent.putExtra("nacinPlacanja", nacinPlacanja);
					intent.putExtra("defRabat", parRabat);
					intent.putExtra("vID", vID);
					intent.putExtra("dtID", dtID);
					intent.putExtra("avansChecked", rBtnDa.isChecked());
					// startActivity is called from this background thread; dismissing the progress
					// dialog is posted to the main thread.
					partneri.clear();
					System.gc();
					startActivity(intent);

					handler.post(new Runnable() {
						@Override
						public void run() {
							if (prDialog.isShowing()) {
								prDialog.dismiss();
							}
						}
					});

				} else {
					// Server path for the 52222 and 30220 types: mIDulaz goes where the partner id
					// would be and no status, request or serviser rows are written.
					System.out.println("mID: " + dtID);
					vID = UlazIzlazDAO.insertNoviDokument(mID, dtID, datumDok.getTime(), datumIsporuke.getTime(), klijent,
							userName, nacinPlacanja, mIDulaz, radnikID, komID, Short.parseShort(valuta.getText().toString()));

					Intent intent = new Intent(getApplicationContext(), AddStavkaActivityOffline.class);
					
					intent.putExtra("komID", komID);
					intent.putExtra("radnikID", radnikID);
					intent.putExtra("mID", mID);
					intent.putExtra("mIDulaz", mIDulaz);
					intent.putExtra("parID", parID);
					intent.putExtra("datDok", datumDok.getTime());
					intent.putExtra("datIspor", datumIsporuke.getTime());
					intent.putExtra("vID", vID);
					intent.putExtra("dtID", dtID);
					startActivity(intent);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (prDialog.isShowing()) {
								prDialog.dismiss();
							}
						}
					});

				}
			}  else {
				
				// Local path: the next vID for warehouse mID comes from the local database, and a
				// single UlazIzlaz header row is built and inserted.
				int vID = DBHelper.getNextViDOff(db, mID);
				System.out.println("insert novi dokument vID: " + vID);
				List<UlazIzlaz> insertUI = new ArrayList<UlazIzlaz>();
				UlazIzlaz ul = new UlazIzlaz();
				ul.setmID((short) mID);
				ul.setvID(vID);
				ul.setDtID(dtID);
				// As on the server, a transfer keeps its target warehouse where the partner goes.
				ul.setParID(dtID.equals("52222") || dtID.equals("30220") ? mIDulaz : parID);
				Date date = new Date();


				// The broj field is filled with today's date in dd/MM/yyyy, a different pattern
				// from sdf.
				ul.setBroj((new SimpleDateFormat("dd/MM/yyyy")).format(date));
				ul.setPartner(acPartneri.getText().toString());
				ul.setKomercijalist(komID);
				ul.setDatum(datumDok);
				// dtID must be numeric here; otherwise the NumberFormatException branch closes the
				// screen.
				ul.setDokBit(DBHelper.getEcBitDokTip(db, Integer.parseInt(dtID)));
				Date dvDate = null;
				try {
					 // The due date is read back from its displayed text; if parsing fails it
					 // stays null.
					 dvDate = sdf.parse(txtValuta.getText().toString());
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				ul.setDatumValuta(dvDate);
				ul.setValuta(Short.parseShort(valuta.getText().toString()));
				// Stores the selected item's text form as the payment name alongside its id.
				ul.setPlacanje(spinerPlacanje.getSelectedItem() + "");
				ul.setPlacanjeID(nacinPlacanja);
				ul.setKnjizenje(datumDok);
				ul.setIsporuka(datumIsporuke);
				ul.setIzdao(userName);
				ul.setVozac(radnikID);

				insertUI.add(ul);
				DBHelper.insertUI(db, insertUI);
				Intent intent = new Intent(getApplicationContext(), AddStavkaActivityOffline.class);
				
				// The same optional status, request and serviser rows as on the server path,
				// written locally under the new vID.
				if (statusID != 0) {
					DBHelper.insertStatusOff(db,  statusID, vID);
				}
				if (!params[1].toString().trim().equals("")) {
					DBHelper.insertZahtjevOff(db, params[1].toString().trim(), vID);
				}
					
				if (komID == 0 || dtID.equals("30600") || dtID.equals("30602")) {
					DBHelper.insertServiserOff(db, radnikID, vID);
				}
				
				intent.putExtra("komID", komID);
				intent.putExtra("radnikID", radnikID);
				intent.putExtra("mID", mID);
				intent.putExtra("parID", parID);
				intent.putExtra("datDok", datumDok.getTime());
				intent.putExtra("datIspor", datumIsporuke.getTime());
				intent.putExtra("valuta", params[0].toString());
				intent.putExtra("nacinPlacanja", nacinPlacanja);
				intent.putExtra("defRabat", parRabat);
				intent.putExtra("vID", vID);
				intent.putExtra("dtID", dtID);
				intent.putExtra("avansChecked", rBtnDa.isChecked());
				// no partner list exists for a warehouse transfer
				if (partneri != null) {
					partneri.clear();
				}
				System.gc();
				startActivity(intent);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (prDialog.isShowing()) {
							prDialog.dismiss();
						}
					}
				});
				}

			} catch (NumberFormatException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A short toast here, where the other loaders use a long one.
						Toast.makeText(NoviDokumentActivityOffline.this, "DOŠLO JE DO GREŠKE...", Toast.LENGTH_SHORT).show();
						prDialog.dismiss();
						NoviDokumentActivityOffline.this.finish();
					}
				});

			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(NoviDokumentActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
						prDialog.dismiss();
						NoviDokumentActivityOffline.this.finish();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(NoviDokumentActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
						prDialog.dismiss();
						NoviDokumentActivityOffline.this.finish();
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(NoviDokumentActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
						prDialog.dismiss();
						NoviDokumentActivityOffline.this.finish();
					}
				});
			}

			return result;
		}

	}
}
