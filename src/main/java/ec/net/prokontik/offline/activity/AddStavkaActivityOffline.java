/*
 * Builds the screen for adding line items to a document. onCreate reads the document context from
 * the launching intent and shared preferences, fixes the locale and number formats, then runs the
 * init methods in a fixed order that creates labels, dialogs, lists and buttons and loads the item
 * lists. Picking an item in the item dialog starts a worker thread. That thread fetches the item's
 * stock, price and discounts either through a task or from the local database, and copies them
 * onto the selected item. It posts the results back to the UI thread through the shared Handler,
 * and the item-entry dialog opens only after that data is in place.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.CustomViewAdapterNovaStavka;
import ec.net.prokontik.offline.adapters.FavoritesAdapter;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Grupa;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CompoundButton;
import android.widget.TextView.BufferType;
import ec.net.prokontik.offline.adapters.CustomAdapterGrupe;
import ec.net.prokontik.offline.app.App;
import ec.net.prokontik.offline.dao.ArtiklDAO;
import ec.net.prokontik.offline.dao.MagacinDAO;
import ec.net.prokontik.offline.dao.PartnerDAO;
import ec.net.prokontik.offline.dao.RabatiDAO;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.iface.CheckPartnerInterface;
import ec.net.prokontik.offline.models.Partner;
import ec.net.prokontik.offline.models.User;
import ec.net.prokontik.offline.util.ToastUtil;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

public class AddStavkaActivityOffline extends Activity
{
	
	/**
	 * Filled from the launching intent in onCreate; each has its own negative fallback when its
	 * extra is missing, so an absent ID is never 0.
	 */
	private int mID, vID, mIDUlaz, komID, radnikID, parID;
	private Long longDat;
	private String dtID, online, tipArtikla;
	private ArrayList<Artikl> arttikli, artikliOver, artikliDialog, artikliOverDialog, favoritesArtikli, najprodavanijiArtikli;
	private AutoCompleteTextView acStavka;
	private Button btnSnimi, btnAddPak;
	private EditText edTxtKol, edTxtRab, edTxtRab2, edTxtRab3, edTxtNapomena, editTextJedMjere;
	private ListView listaStavki, listDialogArt, listDialogArtFav, listDialogArtNajprodavaniji;
	private Spinner spnGrupe, spnPodgrupe, spnPodPodgrupe;
	private TextView txtUkupnoStavki, txtSumaDokumenta, txtUkRabat, txtUkCijena,
					txtGrupe, txtJedMjere, txtJedMjereOsnovna, txtCijena, txtGrupeDialog, txtCijenaZaglavlje, txtKolicina, txtSlobodno;
	public static final String MY_PREFERENCES = "MyPrefs" ;
	private AlertDialog.Builder dialogArtikli, favoritesDialog, najprodavanijiDialog, grupeDialog, dialogStavka;
	private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
	private static final Format decFormatKol = DecimalFormat.getInstance(Locale.GERMANY);
	DecimalFormat dff, dfff;
	private Integer podGrupaID, grupaID, podPodgrupaID;
	private ArrayList<Grupa> grupe;
	private List<Artikl> listaStavkiObj;
	private CustomViewAdapterNovaStavka customAdapter;
	private Button btnProknjizi, btnGrupe, btnResetGrupe, btnRezervacije, btnFavoritesAddStavka, btnNajprodavanijiFirma;
	private static double total;
	/**
	 * defRabat starts from the intent but is overwritten with the item's total discount each time
	 * an item's data is loaded.
	 */
	private double defRabat, ukupanRabat, akcijskiRabat;
	private static String prefBrSuf;
	private static boolean active;
	private CheckBox chArtikliOver;
	/**
	 * Static, so it starts at 0.00 once per process and is shared by every instance of this
	 * activity.
	 */
	private static double kolicinaIzDialoga = 0.00;
	private Date datumDok;
	private SharedPreferences prefs;
	private Handler handler;
	private boolean avans;
	private Artikl selectedArtikl;
	private FavoritesAdapter lFavAdapter, lNajprodavanijiAdapter;
	private EditText editTextFavKol;
	private ProgressDialog prDialog;
	private DBHelper db;
	/**
	 * Static, so the positions are shared across instances; onCreate sets all three back to 0 on
	 * every start.
	 */
	private static int spnGrupePos = 0, spnPodgrupePos = 0, spnPodPodgrupePos = 0;
	private MojAdapter mojAdapter;

	/**
	 * The action-bar up arrow navigates to the parent activity declared for this one; any other
	 * item goes to the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public boolean navigateUpToFromChild(Activity child, Intent upIntent) {
		return super.navigateUpToFromChild(child, upIntent);
	}

 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);		
	}
 
	
	/**
	 * Empties the four item lists before leaving, then finishes and navigates up to the parent
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		arttikli.clear();
		artikliOver.clear();
		artikliDialog.clear();
		artikliOverDialog.clear();
		System.gc();
		finish();
		NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        // Installs the handler for every thread in the process, including the worker threads
        // started from the item dialog, not only for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, AddStavkaActivityOffline.class));		
		
		prefs = getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
		online = prefs.getString("online", "");
		tipArtikla = prefs.getString("TipArtikla", "");
		// With English as the default locale, String.format writes a decimal point, so a 0.15
		// discount shows as "15.00" in the discount field. dfff and dff keep German separators, so
		// both styles appear on the same screen.
		final Locale locale = new Locale("en");
	    Locale.setDefault(locale);
	    final Configuration config = new Configuration();
	    config.locale = locale;
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	    setContentView(R.layout.add_stavka_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			    
		this.getActionBar().setDisplayHomeAsUpEnabled(true);		
		Intent intent = getIntent();
		// Created on the main thread, so runnables posted from worker threads run on the UI
		// thread; this is how the item lookup touches views.
		handler = new Handler();
		prDialog = new ProgressDialog(this);
		prDialog.setMessage("MOLIMO SAČEKAJTE...");
		prDialog.setCancelable(false);		
		parID = intent.getIntExtra("parID", -1024);
		komID = intent.getIntExtra("komID", -512);
		radnikID = intent.getIntExtra("radnikID", -128);
		vID = intent.getIntExtra("vID", -128);
		mID = intent.getIntExtra("mID", -256);
		mIDUlaz = intent.getIntExtra("mIDulaz", -512);
		dtID = intent.getStringExtra("dtID");
		avans = intent.getBooleanExtra("avansChecked", false);
		defRabat = intent.getDoubleExtra("defRabat", 0.00);
		// All three group filters start at 0 on each launch.
		grupaID = podGrupaID = podPodgrupaID = 0;
		spnGrupePos = spnPodgrupePos = spnPodPodgrupePos = 0;
		dfff = (DecimalFormat) decFormat;
		dff = (DecimalFormat) decFormatKol;
		// Both formats get two fixed decimals with grouping under German symbols, so 1234.5 prints
		// as "1.234,50".
		dfff.applyPattern("#,##0.00");
		dff.applyPattern("#,##0.00");
		longDat = intent.getLongExtra("datDok", 0);
		// A missing datDok extra gives a date at epoch 0.
		datumDok = new Date(intent.getLongExtra("datDok", 0));
		edTxtNapomena = (EditText) findViewById(R.id.edTxtNapomena);
		db = new DBHelper(AddStavkaActivityOffline.this, 1, false);
		// Order matters: the item-click listener set up in initDialogArtikli uses dialogStavka and
		// the entry-dialog views, which must be assigned before the first click.
		initLabel();
		initStavkaDialog();
		initDialogArtikli();
		initFavoritesArtikli();
		initFavoritesDialog();
		initNajprodavanijiArtikli();
		initNajprodavanijiDialog();
		initLists();
		initArtikli();
		initChArtikliOver();
		initBtns();

	}
	
	private void initLabel(){	 
		txtUkupnoStavki = (TextView) findViewById(R.id.textViewUkupnoStavki);
		txtSumaDokumenta = (TextView) findViewById(R.id.textViewSumaDokumenta);
	    txtCijenaZaglavlje = (TextView) findViewById(R.id.labCijenaAddStavka);
	    txtCijenaZaglavlje.setBackgroundColor(Color.DKGRAY);
	    txtCijenaZaglavlje.setTypeface(Typeface.MONOSPACE);
	    txtCijenaZaglavlje.setTextColor(Color.WHITE);
	    txtCijenaZaglavlje.setTextSize(12);
	    // Two monospace rows of fixed-width columns (8, 8, 9, 9, 9, then 15, 10, 15 characters).
	    txtCijenaZaglavlje.setText(String.format("%8s %8s %9s %9s %9s\n%15s %10s %15s", "Količina", "VPC", "Rabat", "Dod.rab", "Av.rab", "VPC sa rabatom", "Iznos", "Iznos + PDV"));	   
	}
	
	/**
	 * Blocks on get() until ArtkliOver finishes, so the later init steps run after the item lists
	 * are loaded; interruption or failure is only printed, and startup continues.
	 */
	private synchronized void initArtikli()
	{
		try
		{

			new ArtkliOver().execute().get();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		} catch (ExecutionException e)
		{
			e.printStackTrace();
		}
	}
	


	/**
	 * Builds the item-picker dialog from a newly inflated layout and keeps its title label and
	 * list in fields; it is called again on close, so each reopening starts with fresh views.
	 */
	private void initDialogArtikli(){
		dialogArtikli = new AlertDialog.Builder(this);
		// Not cancelable, so the picker closes only through the ZATVORI button.
		dialogArtikli.setCancelable(false);
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.dialog_artikli, null);
		txtGrupeDialog = (TextView) promptsView.findViewById(R.id.txtLabGr);
		listDialogArt = (ListView) promptsView.findViewById(R.id.listArtGrupa);
		dialogArtikli.setView(promptsView);		
		
		listDialogArt.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{	
				// The clicked adapter item becomes the shared selectedArtikl that the worker and
				// the posted UI runnables all read and write.
				selectedArtikl = (Artikl)listDialogArt.getAdapter().getItem(position);
                // Nothing is loaded or shown unless provjeriListu() returns true.
                if (provjeriListu())
				{
					final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
					
					// loads stock and price data for the selected item off the UI thread
					Runnable r = new Runnable()
					{
						Artikl tempArtikl = null;

						@Override
						public void run()
						{	
							try {
								// Shown through the handler because this code runs off the UI
								// thread; whether it is still visible later decides if the entry
								// dialog opens.
								handler.post(new Runnable() {
									
									@Override
									public void run() {										
										prDialog.show();
									}
								});
								
									Long ldoc = datumDok.getTime();
								
								
								// This local variable shadows the field of the same name.
								Integer mID = AddStavkaActivityOffline.this.mID;
								Long ldDok = longDat;
								try
								{
									// The remote task is used only when the device is online and
									// the stored "online" preference is exactly "ONLINE".
									// Otherwise the item comes from the local database for this
									// mID and partner parID; get() blocks only this worker thread.
									if (isOnline() && online.equals("ONLINE")){
										tempArtikl = vpzs.execute(mID.toString(), selectedArtikl.getProID(), ldDok.toString(), "1","0").get();	
									}else{
										tempArtikl = DBHelper.getArtiklOff(AddStavkaActivityOffline.this.db, AddStavkaActivityOffline.this.mID, selectedArtikl.getProID(), parID);
									}	
								} catch (InterruptedException e)
								{
										
								} catch (ExecutionException e)
								{
									e.printStackTrace();
								}
								
								// If the lookup was interrupted, failed or returned null,
								// tempArtikl is null here. The first getter then throws
								// NullPointerException, and the catch at the bottom shows the
								// not-in-stock toast and closes the progress dialog.
								selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
								selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
								selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
								selectedArtikl.setKomPak(tempArtikl.getKomPak());
								selectedArtikl.setRabat(tempArtikl.getRabat());
								selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
								selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
								selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
								// Runs after the stock fields are copied, so it sees the freshly
								// loaded quantities.
								provjeriKolicine();
	
							handler.post(new Runnable() {
								
								@Override
								public void run() {									
									dialogStavka.setTitle(selectedArtikl.getProID()+" - "+selectedArtikl.getNaziv());
									txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
									txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
									txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
									txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
									
									// With no unit text, the unit quantity field is disabled and
									// the quantity is entered directly.
									if (txtJedMjere.getText().toString().equals("")) editTextJedMjere.setEnabled(false);
									btnRezervacije.setText(String.format("Rez: %s",dff.format(tempArtikl.getRezervisano())));								
								}
							});								
							// These copies run on the worker after the first post is queued; the
							// next post reads the price fields set here.
							selectedArtikl.setRezervisano(tempArtikl.getRezervisano());							
							selectedArtikl.setCena(tempArtikl.getCena());
							selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
							// Replaces the discount from the intent with this item's total
							// discount, which drives every discount and net-price figure below.
							defRabat = tempArtikl.getUkupniRabat();		
							
						
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
													dfff.format(selectedArtikl.getCena()),
													dff.format(selectedArtikl.getCena()*1.17),
													selectedArtikl.getKomPak()));							
											
											if (dtID.equals("30600") || dtID.equals("30602"))
											{
												edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
											}else{
												edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
											}
											edTxtRab.setText(String.format("%.2f", defRabat*100));
											System.out.println("ukupni rabat iz 383. reda: " + edTxtRab.getText());
											edTxtRab2.setText("0");
											if (!avans)
											{											
												edTxtRab3.setText("0");
											}
											else{
												// In the advance case, the third discount field
												// shows the promotional discount as a percentage,
												// e.g. 0.05 as "5.00".
												edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat()*100));
											}									
											txtUkRabat.setText("Ukupni rabat: " + String.format("%s",dfff.format(defRabat*100))+ " %");															
											// Net price is list price times one minus the total
											// discount: price 10.00 with defRabat 0.15 gives 8.5,
											// shown as "8,50".
											double ukCijena = selectedArtikl.getCena()*(1 - defRabat);								
											txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(ukCijena)));
												// The entry dialog opens only while the progress
												// dialog is still up; if the error path already
												// dismissed it, no dialog appears.
												if (prDialog.isShowing())
												{
													prDialog.dismiss();
													AlertDialog dlgStavka = dialogStavka.create();
												 	// Opens the soft keyboard with the dialog so typing
												 	// can start at once.
												 	dlgStavka.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
												 	dlgStavka.show();
													if (txtJedMjere.getText().toString().equals(""))
													{
														edTxtKol.setText("0.00");
														edTxtKol.requestFocus();
														edTxtKol.selectAll();
													}else{
														editTextJedMjere.setText("0.00");
														// With a unit set, the quantity field is prefilled
														// with 1 divided by getGramPoJM(), e.g. 0.25 gives
														// "4.00", and focus goes to the unit field.
														edTxtKol.setText(String.format("%.2f", 1/selectedArtikl.getGramPoJM()));
														editTextJedMjere.requestFocus();
														editTextJedMjere.selectAll();													
													}
												}									
										}
									});
																		
							} catch (NullPointerException npe)
							{
								// The toast and dismissal go through the handler because this
								// catch runs on the worker thread.
								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(AddStavkaActivityOffline.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
										prDialog.dismiss();
									}									
								});							
							}
						}
					};
					
					// One new thread per click runs the lookup, so the UI thread stays free while
					// the lookup waits on the task or database.
					Thread thr = new Thread(r); 
					thr.start();
				}
			}
		});

		dialogArtikli.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{		
				// Rebuilds the builder with a new view before dismissing, which replaces
				// listDialogArt and txtGrupeDialog; whatever fills them must run again before the
				// next show.
				initDialogArtikli();
				dialog.dismiss();
			}
		});
	
	}

	/*
	 * Adds items to a list from one auto-complete search field. There are three entry points: a
	 * scanned bar code, a product ID confirmed from the keyboard, and a picked suggestion. Each path
	 * finds an Artikl and checks it with provjeriListu(). It then gets stock, price and discount data
	 * from the VratiPodatkeZaStavku task when online, or from DBHelper otherwise, and copies that data
	 * onto the shared selectedArtikl. The item dialog is filled through runnables posted to handler.
	 * Codes starting with '2' and longer than 12 characters carry a quantity; that item is inserted at
	 * once through InsertNovaStavka, and RacunanjeTotala recomputes the sum.
	 */
	/*
	 * Activity holding the search field, the list of added items and its totals; the work starts from
	 * the listeners that initAcStavka() registers.
	 */
		
	/**
	 * The listeners dereference db, handler, prDialog and the dialog views only when they fire, so
	 * those must be set up before the user can type or pick a suggestion.
	 */
	private void initAcStavka(){
		acStavka = (AutoCompleteTextView) findViewById(R.id.acSearchAddStavka);
		acStavka.setSingleLine();

		//adapter mozemo inicijalno postaviti
		acStavka.setAdapter(mojAdapter);

		acStavka.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

				// The trimmed text serves both as a bar code and as a proID, depending on the
				// action below.
				String barCode = acStavka.getText().toString().trim();
				ArrayList<Artikl> artikliBarCode;
				Artikl tempArtikl;
				Log.d("PRETRAGA", "Pretraga artikala...");
				
				// actions 16, DONE, NEXT and GO search by proID; any other action is treated as a scanned bar code
				if (actionId != 16 && actionId != EditorInfo.IME_ACTION_DONE
						&& actionId != EditorInfo.IME_ACTION_NEXT && actionId != EditorInfo.IME_ACTION_GO) {
					// This branch only takes codes of 6 to 12 characters. Longer codes are handled
					// by the quantity-carrying block further down, and shorter ones do nothing
					// here.
					if (barCode.length() > 5 && barCode.length() < 13) {

						String proID = "";
						// With no earlier selection, the proID is first resolved from the bar
						// code. Otherwise the proID of the item selected earlier is passed to the
						// lookup.
						if (selectedArtikl == null) {
							proID = DBHelper.getProIDByBarCode(db, barCode, mID);
							artikliBarCode = DBHelper.getArtikliBarCode(db, barCode, mID, Integer.parseInt(tipArtikla),proID, parID);
						} else {
							artikliBarCode = DBHelper.getArtikliBarCode(db, barCode, mID, Integer.parseInt(tipArtikla),selectedArtikl.getProID(), parID);
						}
						if (artikliBarCode.size() > 0) {
							// Only the first match is used.
							selectedArtikl = artikliBarCode.get(0);
							if (provjeriListu()) {

								// A new task instance is needed on every pass because an AsyncTask
								// can be executed only once.
								final VratiPodatkeZaStavku vpzTask = new VratiPodatkeZaStavku();

								// Runs on its own thread because execute(...).get() blocks until
								// the result arrives.
								new Thread(new Runnable() {
									// Kept as a field of the Runnable so the runnables posted
									// later can read the fetched data.
									Artikl tempArtikl = null;
									@Override
									public void run() {

										try {
											// The progress dialog shown here is checked later; the
											// item dialog opens only if it is still showing.
											handler.post(new Runnable() {
												@Override
												public void run() {
													prDialog.show();
												}
											});
											Long pomDatum = datumDok.getTime();
											Integer pomMID = mID;
											Long pomDatumLong = longDat;

											try {
												// The server call gets mID, proID and longDat as
												// strings plus the fixed "1" and "0"; the offline
												// lookup uses mID, proID and parID.
												if (isOnline()
														&& online
														.equals("ONLINE")) {
													tempArtikl = vpzTask
															.execute(
																	pomMID.toString(),
																	selectedArtikl.getProID(),
																	pomDatumLong.toString(),
																	"1", "0")
																	.get();
												} else {
													tempArtikl = DBHelper.getArtiklOff(db, pomMID, selectedArtikl.getProID(), parID);
												}
											} catch (InterruptedException e) {
											} catch (ExecutionException e) {
												e.printStackTrace();
											}

											// Stock and discount data are copied onto
											// selectedArtikl before provjeriKolicine() runs, so
											// that call sees the refreshed values.
											selectedArtikl
											.setSlobodno(tempArtikl
													.getSlobodno());
											selectedArtikl
											.setLimitKomerc(tempArtikl
													.getLimitKomerc());
											selectedArtikl
											.setKolicinaLager(tempArtikl
													.getKolicina());
											selectedArtikl
											.setKomPak(tempArtikl
													.getKomPak());
											selectedArtikl
											.setRabat(tempArtikl
													.getRabat());
											selectedArtikl
											.setDodatniRabat(tempArtikl
													.getDodatniRabat());
											selectedArtikl
											.setAkcijskiRabat(tempArtikl
													.getAkcijskiRabat());

											provjeriKolicine();

											// First UI update: title, stock, free quantity,
											// reservations and both unit labels.
											handler
											.post(new Runnable() {
												@Override
												public void run() {
													dialogStavka
													.setTitle(selectedArtikl
															.getProID()
															+ " - "
															+ selectedArtikl
															.getNaziv());
													txtKolicina
													.setText(String
															.format(
																	"Kol: %s",
																	dff.format(selectedArtikl
																			.getKolicinaLager())));
													txtSlobodno
													.setText(String
															.format(
																	"Slob: %s",
																	dff.format(selectedArtikl
																			.getSlobodno())));
													btnRezervacije
													.setText(String
															.format(
																	"Rez: %s",
																	dff.format(tempArtikl
																			.getRezervisano())));
													txtJedMjere
													.setText(selectedArtikl
															.getOsnovnaJM());
													txtJedMjereOsnovna
													.setText(selectedArtikl
															.getJedMjere());
													// An item with no base unit gets its unit-quantity
													// field disabled, so only the plain quantity can be
													// typed.
													if (txtJedMjere
															.getText()
															.toString()
															.equals("")) {
														editTextJedMjere
														.setEnabled(false);
													}
												}
											});


											// The first post reads reservations from tempArtikl
											// directly, so it does not depend on this copy.
											selectedArtikl
											.setRezervisano(tempArtikl
													.getRezervisano());
											selectedArtikl
											.setCena(tempArtikl
													.getCena());
											selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
											// defRabat is a shared field read by the next posted
											// runnable.
											defRabat = tempArtikl
													.getUkupniRabat();

											handler.post(new Runnable() {
												@Override
												public void run() {
													// MPC is shown as 1.17 times VPC, for example 10.00
													// becomes 11.70; Kom/pak uses %d, so getKomPak()
													// must return an integer type.
													txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(1.17 * selectedArtikl.getCena()), selectedArtikl.getKomPak()));

													if(dtID.equals("30600") || dtID.equals("30602")){
														edTxtKol.setText("0.00", BufferType.SPANNABLE);
													}else{
														edTxtKol.setText("0.00", BufferType.SPANNABLE);
													}
													// Discount is shown as a percentage with two
													// decimals, for example 0.15 becomes "15.00".
													edTxtRab.setText(String.format("%.2f", defRabat*100));
													System.out.println("ukupni rabat iz 513. reda: "+edTxtRab.getText());
													edTxtRab2.setText("0");

													if(!avans){
														edTxtRab3.setText("0");
													}else{
														edTxtRab3.setText(String.format("%.2f", MainActivityOffline.getAvansniRabat()*100));
													}

													txtUkRabat.setText("Ukupni rabat: "+String.format("%s", dfff.format(defRabat*100))+" %");
													// Discounted price, for example 10.00 * (1 - 0.15) =
													// 8.50.
													double pom = selectedArtikl.getCena()*(1-defRabat);
													txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(pom)));

													// If the progress dialog was dismissed in the
													// meantime, the fields are filled but no item dialog
													// appears.
													if(prDialog.isShowing()){

														prDialog.dismiss();
														// Sets the soft keyboard to visible so typing can
														// start at once in the focused field.
														AlertDialog dialog = dialogStavka.create();
														dialog.getWindow().setSoftInputMode(
															     WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
														dialog.show(); 

														// Without a base unit the quantity field gets focus.
														// Otherwise the unit field gets focus and quantity
														// is prefilled with 1 / getGramPoJM(), for example
														// 0.25 gives "4.00".
														if(txtJedMjere.getText().toString().equals("")){
															edTxtKol.setText("0.00");
															edTxtKol.requestFocus();
															edTxtKol.selectAll();
														}else{
															editTextJedMjere.setText("0.00");
															edTxtKol.setText(String.format("%.2f", (double)1/selectedArtikl.getGramPoJM()));
															editTextJedMjere.requestFocus();
															editTextJedMjere.selectAll();
														}

													}
												}
											});		

										} catch (NullPointerException e) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(
															AddStavkaActivityOffline.this,
															"DESILA SE GREŠKA NA SERVERU...",
															Toast.LENGTH_SHORT)
															.show();
													prDialog.dismiss();
												}
											});
										}
									}
								}).start();
							}
						} else {
							// No item matched the scanned code.
							handler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(AddStavkaActivityOffline.this, "SKENIRANI BAR KOD NE POSTOJI U REGISTRU", Toast.LENGTH_SHORT).show();
									prDialog.dismiss();
								}
							});
						}
					}
				} else {
					try {
						// The first case-insensitive match is kept. Each non-match resets the
						// selection to null, so with a non-empty list and no match selectedArtikl
						// ends up null. An empty list leaves the earlier selection in place.
						for(Artikl pom: arttikli){
							if(pom.getProID().toLowerCase().contentEquals(barCode.toLowerCase())){
								selectedArtikl = pom;
								break;
							}
							else{
								selectedArtikl = null;
							}
						}

						if (provjeriListu()) {

							final VratiPodatkeZaStavku vpzTask = new VratiPodatkeZaStavku();

							// Same fetch-and-fill flow as the bar-code branch, keyed by the typed
							// proID.
							new Thread(new Runnable() {
								Artikl tempArtikl = null;
								@Override
								public void run() {

									try {
										handler
										.post(new Runnable() {
											@Override
											public void run() {
												prDialog.show();
											}
										});
										Long pomDatum = datumDok.getTime();
										Integer pomMID = mID;
										Long pomDatumLong = longDat;

										try {
											if (isOnline()
													&& online
													.equals("ONLINE")) {
												tempArtikl = vpzTask
														.execute(
																pomMID.toString(),
																selectedArtikl.getProID(),
																pomDatumLong.toString(),
																"1", "0")
																.get();
											} else {
												// The offline lookup uses the local database with
												// the same mID, proID and parID as the bar-code
												// branch.
												tempArtikl = DBHelper.getArtiklOff(db, pomMID, selectedArtikl.getProID(), parID);
											}
										} catch (InterruptedException e) {
										} catch (ExecutionException e) {
											e.printStackTrace();
										}

										selectedArtikl
										.setSlobodno(tempArtikl
												.getSlobodno());
										selectedArtikl
										.setLimitKomerc(tempArtikl
												.getLimitKomerc());
										selectedArtikl
										.setKolicinaLager(tempArtikl
												.getKolicina());
										selectedArtikl
										.setKomPak(tempArtikl
												.getKomPak());
										selectedArtikl
										.setRabat(tempArtikl
												.getRabat());
										selectedArtikl
										.setDodatniRabat(tempArtikl
												.getDodatniRabat());
										selectedArtikl
										.setAkcijskiRabat(tempArtikl
												.getAkcijskiRabat());

										// provjeriKolicine() sees the stock values just copied
										// from tempArtikl.
										provjeriKolicine();

										handler
										.post(new Runnable() {
											@Override
											public void run() {
												dialogStavka
												.setTitle(selectedArtikl
														.getProID()
														+ " - "
														+ selectedArtikl
														.getNaziv());
												txtKolicina
												.setText(String
														.format(
																"Kol: %s",
																dff.format(selectedArtikl
																		.getKolicinaLager())));
												txtSlobodno
												.setText(String
														.format(
																"Slob: %s",
																dff.format(selectedArtikl
																		.getSlobodno())));
												btnRezervacije
												.setText(String
														.format(
																"Rez: %s",
																dff.format(tempArtikl
																		.getRezervisano())));
												txtJedMjere
												.setText(selectedArtikl
														.getOsnovnaJM());
												txtJedMjereOsnovna
												.setText(selectedArtikl
														.getJedMjere());
												if (txtJedMjere
														.getText()
														.toString()
														.equals("")) {
													editTextJedMjere
													.setEnabled(false);
												}
											}
										});
										// These copies happen after the first post, which takes
										// reservations from tempArtikl rather than from
										// selectedArtikl.
										selectedArtikl
										.setRezervisano(tempArtikl
												.getRezervisano());
										selectedArtikl
										.setCena(tempArtikl
												.getCena());
										selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
										defRabat = tempArtikl
												.getUkupniRabat();

										handler.post(new Runnable() {
											@Override
											public void run() {
												// Same display rule as the bar-code branch: MPC is
												// 1.17 times VPC.
												txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(1.17 * selectedArtikl.getCena()), selectedArtikl.getKomPak()));

												if(dtID.equals("30600") || dtID.equals("30602")){
													edTxtKol.setText("0.00", BufferType.SPANNABLE);
												}else{
													edTxtKol.setText("0.00", BufferType.SPANNABLE);
												}
												edTxtRab.setText(String.format("%.2f", defRabat*100));
												System.out.println("ukupni rabat iz 513. reda: "+edTxtRab.getText());
												edTxtRab2.setText("0");

												if(!avans){
													edTxtRab3.setText("0");
												}else{
													edTxtRab3.setText(String.format("%.2f", MainActivityOffline.getAvansniRabat()*100));
												}

												txtUkRabat.setText("Ukupni rabat: "+String.format("%s", dfff.format(defRabat*100))+" %");
												double pom = selectedArtikl.getCena()*(1-defRabat);
												txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(pom)));

												// The item dialog opens only while the progress
												// dialog is still up.
												if(prDialog.isShowing()){

													prDialog.dismiss();
													AlertDialog dialog = dialogStavka.create();
													dialog.getWindow().setSoftInputMode(
														     WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
													dialog.show(); 
													
													// Focus goes to the quantity field or the unit
													// field, depending on whether the item has a base
													// unit.
													if(txtJedMjere.getText().toString().equals("")){
														edTxtKol.setText("0.00");
														edTxtKol.requestFocus();
														edTxtKol.selectAll();
													}else{
														editTextJedMjere.setText("0.00");
														edTxtKol.setText(String.format("%.2f", (double)1/selectedArtikl.getGramPoJM()));
														editTextJedMjere.requestFocus();
														editTextJedMjere.selectAll();
													}

												}
											}
										});		
									} catch (NullPointerException e) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														AddStavkaActivityOffline.this,
														"DESILA SE GREŠKA NA SERVERU...",
														Toast.LENGTH_SHORT)
														.show();
												prDialog.dismiss();
											}
										});
									}
								}
							}).start();
						}
					} catch (Exception e) {
						handler
						.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										AddStavkaActivityOffline.this,
										"NE POSTOJI ARTIKL SA UNEŠENIM PROID-om...",
										Toast.LENGTH_SHORT)
										.show();
								prDialog.dismiss();
							}
						});
					}
				}
				// Runs after, not instead of, the branch above. Example: "2123456012345" gives
				// prefix "2123456", quantity part "01234" = 1234, and kol 1.234.
				if(barCode.length() > 12 && barCode.charAt(0) == '2'){

					String proID = "";
					String barCode2 = barCode.substring(0, 7);
					// parseDouble runs before the try, so a non-numeric quantity part is not
					// handled by the catch below.
					double dioBarCoda = Double.parseDouble(barCode.substring(7, 12));

					try{

						double kol = dioBarCoda / 1000;

						// Lookup uses the 7-character prefix, not the whole code.
						proID = DBHelper.getProIDByBarCode(db, barCode2, mID);
						artikliBarCode = DBHelper.getArtikliBarCode(db, barCode2, mID, Integer.parseInt(tipArtikla), proID, parID);
						// An empty result makes get(0) throw, and the outer catch shows the
						// not-found toast.
						selectedArtikl = artikliBarCode.get(0);

						if(provjeriListu()){

							final VratiPodatkeZaStavku vpzTask = new VratiPodatkeZaStavku();

							// This path runs directly in the listener, not on a worker thread, so
							// get() blocks the caller until the task finishes.
							Long pomDatum = datumDok.getTime();
							Integer pomMID = mID;
							Long pomDatumLong = longDat;
							if (isOnline() && online.equals("ONLINE")) {
								try {
									tempArtikl = vpzTask.execute(pomMID.toString(), selectedArtikl.getProID(), pomDatumLong.toString(),
											"1", "0").get();
								} catch (ExecutionException e) {
									e.printStackTrace();
									tempArtikl = null;
								} catch (InterruptedException e) {
									e.printStackTrace();
									tempArtikl = null;
								}
							} else {
								tempArtikl = DBHelper.getArtiklOff(db, pomMID, selectedArtikl.getProID(), parID);
							}

							selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
							selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
							selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
							selectedArtikl.setKomPak(tempArtikl.getKomPak());
							selectedArtikl.setRabat(tempArtikl.getRabat());
							selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
							selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
							selectedArtikl.setPdv(tempArtikl.getPdv());
							selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
							// VPC with discount is set to the plain price. VPC with discount and
							// tax is price * (1 + pdv), for example 10.00 with pdv 0.17 gives
							// 11.70.
							selectedArtikl.setVpc(tempArtikl.getCena());
							selectedArtikl.setVpcSaRab(tempArtikl.getCena());
							selectedArtikl.setVpcRabPor(tempArtikl.getCena() * (tempArtikl.getPdv()+1));
							selectedArtikl.setCena(tempArtikl.getCena());
							selectedArtikl.setNovaCena(tempArtikl.getCena());
							selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
							// Iznos and PdvIznos use the scanned quantity kol; PdvIznos equals
							// iznos * (1 + pdv).
							selectedArtikl.setIznos(kol * tempArtikl.getCena());
							selectedArtikl.setPdvIznos(selectedArtikl.getIznos() + selectedArtikl.getIznos() * tempArtikl.getPdv());

							defRabat = tempArtikl.getUkupniRabat();

							selectedArtikl.setKolicina(kol);

							try {


								// Arguments in order: proID, quantity, realna, price, price with
								// tax, pdv, total discount, fakturna, "0.00", extra discount. The
								// returned id becomes the item's autoId.
								InsertNovaStavka insertStavke = new InsertNovaStavka();

								Double kolicina = selectedArtikl.getKolicina();
								Double realna = selectedArtikl.getRealna();
								Double fakturna = selectedArtikl.getFakturna();
								Double cena = selectedArtikl.getCena();
								Double cenaSaPor = selectedArtikl.getCenaSaPor();
								Double ukupniRabat = selectedArtikl.getUkupniRabat();
								Double dodatniRabat = selectedArtikl.getDodatniRabat();
								String stPDV = selectedArtikl.getPdv() + "";

								long noviID = insertStavke.execute(selectedArtikl.getProID(), kolicina.toString(), realna.toString(),
										cena.toString(), cenaSaPor.toString(), stPDV, ukupniRabat.toString(), fakturna.toString(), "0.00", 
										dodatniRabat.toString()).get();
								selectedArtikl.setAutoId(noviID);
								// The item joins the list only after the insert returns an id.
								listaStavkiObj.add(selectedArtikl);

								// On the UI thread: recompute the sum, rebuild the adapter so the
								// list refreshes, reset the item dialog, update the counters and
								// clear the search field.
								handler.post(new Runnable() {
									@Override
									public void run() {

										RacunanjeTotala rt = new RacunanjeTotala();

										try {
											// get() blocks this runnable until RacunanjeTotala has
											// summed the list.
											double total = rt.execute().get();
											//potrebno za osvjezavanje liste
											customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);
											listaStavki.setAdapter(customAdapter);
											initStavkaDialog();
											txtUkupnoStavki.setText("Stavke: "+listaStavkiObj.size());
											txtSumaDokumenta.setText(dff.format(total)+" KM");
											acStavka.setText(null);
											acStavka.setHint("Dodaj stavku");

										} catch (InterruptedException e) {
											e.printStackTrace();
										} catch (ExecutionException e) {
											e.printStackTrace();
										}

									}
								});

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					catch(Exception e){
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(AddStavkaActivityOffline.this, "SKENIRANI BAR KOD NE POSTOJI U REGISTRU", Toast.LENGTH_SHORT).show();
								prDialog.dismiss();
							}
						});
					}
				}

				// Returning true consumes every editor action, so the keyboard's default handling
				// such as moving focus never runs.
				return true;
			}
		});

		acStavka.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The picked suggestion is taken from the field's adapter at the clicked position.
				selectedArtikl = (Artikl) acStavka.getAdapter().getItem(position);
				System.out.println("REZULTAT: " + selectedArtikl.getOsnovnaJM()+" "+selectedArtikl.getJedMjere()+" "+selectedArtikl.getGramPoJM());

				// The response string must start with "OK" to continue. The part before the first
				// '#' is shown as the error text, and the part after it is parsed as the action
				// discount, for example "OK#5" gives 5.0.
				new CheckPartnerArtiklAsync() {

					@Override
					public void onResponseReceived(Object result) {
						final String res = (String) result;
						if (!res.startsWith("OK")) {
							ToastUtil.createErrorToast(
						            AddStavkaActivityOffline.this,
						            res.split("#")[0]).show();
						}else{

							if (provjeriListu()) {

								final VratiPodatkeZaStavku vpzTask = new VratiPodatkeZaStavku();

								new Thread(new Runnable() {
									Artikl tempArtikl = null;
									@Override
									public void run() {

										try {
											handler
											.post(new Runnable() {
												@Override
												public void run() {
													prDialog.show();
												}
											});
											Long pomDatum = datumDok.getTime();
											Integer pomMID = mID;
											Long pomDatumLong = longDat;

											try {
												if (isOnline()
														&& online
														.equals("ONLINE")) {
													tempArtikl = vpzTask
															.execute(
																	pomMID.toString(),
																	selectedArtikl.getProID(),
																	pomDatumLong.toString(),
																	"1", "0")
																	.get();
												} else {
													tempArtikl = DBHelper.getArtiklOff(db, pomMID, selectedArtikl.getProID(), parID);
												}
											} catch (InterruptedException e) {
											} catch (ExecutionException e) {
												e.printStackTrace();
											}

											//definiranje potrebnih varijabli
											akcijskiRabat = Double.parseDouble(res.split("#")[1]);
											System.out.println("Akcijski rabat: "+akcijskiRabat/100);
											System.out.println("Osnovni rabat prije: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());
											selectedArtikl
											.setSlobodno(tempArtikl
													.getSlobodno());
											System.out.println("Osnovni rabat prije 1: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());
											selectedArtikl
											.setLimitKomerc(tempArtikl
													.getLimitKomerc());
											System.out.println("Osnovni rabat prije 2: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());
											selectedArtikl
											.setKolicinaLager(tempArtikl
													.getKolicina());
											System.out.println("Osnovni rabat prije 3: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());
											selectedArtikl
											.setKomPak(tempArtikl
													.getKomPak());
											System.out.println("Osnovni rabat prije 4: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());
											selectedArtikl
											.setDodatniRabat(tempArtikl
													.getDodatniRabat());
											System.out.println("Osnovni rabat prije 5: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());
											selectedArtikl
											.setAkcijskiRabat(akcijskiRabat);
											// Stacks the two discounts as 1 - (1 - U)(1 - A), for
											// example U = 0.10 and A = 0.05 give 0.10 - 0.005 +
											// 0.05 = 0.145.
											double ukupniRab = tempArtikl.getUkupniRabat() - tempArtikl.getUkupniRabat()*selectedArtikl.getAkcijskiRabat() + selectedArtikl.getAkcijskiRabat();
											selectedArtikl.setUkupniRabat(ukupniRab);
											System.out.println("dodatni: "+tempArtikl.getDodatniRabat()+", osnovni: "+tempArtikl.getRabat());
											// This check only logs; no value changes here.
											if(tempArtikl.getDodatniRabat() == 0 && tempArtikl.getRabat() == 0){
												System.out.println("Setujem ukupni rabat na akcijski: "+tempArtikl.getUkupniRabat());
											}
											System.out.println("Osnovni rabat prije 6: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());

											System.out.println("Osnovni rabat poslije: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());
											provjeriKolicine();

											handler
											.post(new Runnable() {
												@Override
												public void run() {
													dialogStavka
													.setTitle(selectedArtikl
															.getProID()
															+ " - "
															+ selectedArtikl
															.getNaziv());
													txtKolicina
													.setText(String
															.format(
																	"Kol: %s",
																	dff.format(selectedArtikl
																			.getKolicinaLager())));
													txtSlobodno
													.setText(String
															.format(
																	"Slob: %s",
																	dff.format(selectedArtikl
																			.getSlobodno())));
													btnRezervacije
													.setText(String
															.format(
																	"Rez: %s",
																	dff.format(tempArtikl
																			.getRezervisano())));
													txtJedMjere
													.setText(selectedArtikl
															.getOsnovnaJM());
													txtJedMjereOsnovna
													.setText(selectedArtikl
															.getJedMjere());
													if (txtJedMjere
															.getText()
															.toString()
															.equals("")) {
														editTextJedMjere
														.setEnabled(false);
													}
												}
											});
											selectedArtikl
											.setRezervisano(tempArtikl
													.getRezervisano());
											selectedArtikl
											.setCena(tempArtikl
													.getCena());
											selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
											// defRabat takes tempArtikl's own total, so the
											// dialog's total discount and discounted price don't
											// include the stacked value stored just above.
											defRabat = tempArtikl
													.getUkupniRabat();
											// The base discount is overwritten with tempArtikl's
											// total discount, which is what edTxtRab then shows.
											selectedArtikl.setRabat(tempArtikl.getUkupniRabat());
											System.out.println("Ukupni rabat: "+defRabat);

											handler.post(new Runnable() {
												@Override
												public void run() {
													txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(1.17 * selectedArtikl.getCena()), selectedArtikl.getKomPak()));

													// For dtID "30600" and "30602" quantity starts at
													// 1.00, otherwise at 0.00.
													if(dtID.equals("30600") || dtID.equals("30602")){
														edTxtKol.setText("1.00", BufferType.SPANNABLE);
													}else{
														edTxtKol.setText("0.00", BufferType.SPANNABLE);
													}
													edTxtRab.setText(String.format("%.2f", selectedArtikl.getRabat()*100));
													System.out.println("ukupni rabat iz 645. reda: "+edTxtRab.getText());
													// For dtID "30820" the second and third fields show
													// the extra and action discounts. For any other dtID
													// the second is zeroed, and the third shows the
													// action discount, or the advance discount when
													// avans is set.
													if(!dtID.equals("30820")){
														System.out.println("Usao u dtID != 30820");
														edTxtRab2.setText("0");

														if(!avans){
															System.out.println("Usao u dtID != 30820 !avans, ukupni rabat: "+defRabat);
															edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat()*100));
														}else{
															System.out.println("Usao u dtID != 30820 == avans");
															edTxtRab3.setText(String.format("%.2f", MainActivityOffline.getAvansniRabat()*100));	
														}
													}else{
														System.out.println("Usao u dtID == 30820");
														edTxtRab2.setText(String.format("%.2f", selectedArtikl.getDodatniRabat()*100));
														edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat()*100));
													}
													txtUkRabat.setText("Ukupni rabat: "+String.format("%s", dfff.format(defRabat*100))+" %");
													double pom = selectedArtikl.getCena()*(1-defRabat);
													txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(pom)));
													// podesiAtributeStavke() runs only after all fields
													// above are filled.
													podesiAtributeStavke();

													if(prDialog.isShowing()){

														prDialog.dismiss();
														AlertDialog dialog = dialogStavka.create();
														dialog.getWindow().setSoftInputMode(
															     WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
														dialog.show(); 

														// This path prefills 1.00 where the other two
														// prefill 0.00.
														if(txtJedMjere.getText().toString().equals("")){
															edTxtKol.setText("1.00");
															edTxtKol.requestFocus();
															edTxtKol.selectAll();
														}else{
															editTextJedMjere.setText("1.00");
															edTxtKol.setText(String.format("%.2f", (double)1/selectedArtikl.getGramPoJM()));
															editTextJedMjere.requestFocus();
															editTextJedMjere.selectAll();
														}

													}
												}
											});		
										} catch (NullPointerException e) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(
															AddStavkaActivityOffline.this,
															"PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.",
															Toast.LENGTH_SHORT)
															.show();
													acStavka.setText(null);
													prDialog.dismiss();
												}
											});
										}
									}
								}).start();
							}
						}
					}

				}
				.execute(parID + "", selectedArtikl.getProID());
			}
		});
	}

	/**
	 * Background task returning the item list's sum; callers wait on it with get(), so the list is
	 * read while the caller is blocked.
	 */
	private class RacunanjeTotala extends AsyncTask<Void, Void, Double>{
		private double preracunajTotal(){
			double total = 0;
			double vpc, kolicina, pdv;
			for(Artikl pom : listaStavkiObj){
				vpc = pom.getNovaCena();
				kolicina = pom.getKolicina();
				pdv = pom.getPdv();
				
				// Each item adds price * quantity * (1 + pdv), for example 10.00 * 2 * 1.17 =
				// 23.40; an empty list gives 0.
				total += vpc*kolicina*(pdv+1);
			}
			return total;
		}
		
		@Override
		protected Double doInBackground(Void... params) {
			return preracunajTotal();
		}

	}

	/*
	 * Builds two article lists for a partner and a warehouse id, one of the partner's usual articles
	 * and one of best sellers with those articles removed, and shows the first in a favourites dialog
	 * that cannot be cancelled by tapping outside it. Tapping a row starts a worker thread that
	 * fetches stock, rabat and price data for the article, either remotely through
	 * VratiPodatkeZaStavku or from the local database through DBHelper.getArtiklOff. The thread copies
	 * that data onto selectedArtikl and posts runnables through handler to fill and open the item
	 * dialog dialogStavka. initFavoritesArtikli must run before initNajprodavanijiArtikli and
	 * initFavoritesDialog, because both read favoritesArtikli or lFavAdapter. The ids, flags,
	 * formatters, views, handler, db and prDialog must all be set before a row is tapped.
	 */

    /**
     * When online, loads the partner's articles through the DAO with the fixed trailing arguments
     * 0, 0, 1. If the DAO throws, the exception is only printed and the field stays an empty
     * list.
     */
    private void initFavoritesArtikli() {
        if (isOnline()) {
            favoritesArtikli = new ArrayList<>();
            try {
                favoritesArtikli = ArtiklDAO.getArtikliByPartner(parID, mID, 0, 0, 1);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Offline, an empty list gives the adapter and the later size() check a non-null list.
            favoritesArtikli = new ArrayList<>();
        }

        lFavAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, favoritesArtikli);
    }

    /**
     * Reads favoritesArtikli, so initFavoritesArtikli has to run first.
     */
    private void initNajprodavanijiArtikli() {
        if (isOnline()) {
            najprodavanijiArtikli = new ArrayList<>();
            try {
                najprodavanijiArtikli = ArtiklDAO.getNajprodavanijiArtikliByFirma(mID);

                //ako imamo favorite
                List<Artikl> listToRemove = new ArrayList<Artikl>();

                // Duplicates are found by comparing proID with contentEquals. For example,
                // favourites A and B with best sellers B, C and D leave C and D in the list.
                if (favoritesArtikli.size() != 0) {
                    for (Artikl ff : favoritesArtikli) {
                        for (Artikl nf : najprodavanijiArtikli) {
                            if (nf.getProID().contentEquals(ff.getProID())) {
                                listToRemove.add(nf);
                            }
                        }
                    }
                    // Matches are first collected and then removed in one call, because removing
                    // from najprodavanijiArtikli inside the inner loop would change the list while
                    // it is being iterated.
                    najprodavanijiArtikli.removeAll(listToRemove);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            najprodavanijiArtikli = new ArrayList<>();
        }

        lNajprodavanijiAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, najprodavanijiArtikli);
    }

    /**
     * Dijalog za favorite
     */
    private void initFavoritesDialog() {
        // A new builder is made on every call; the ZATVORI button calls this method again.
        favoritesDialog = new AlertDialog.Builder(this);

        //prvo onemogući zatvaranje dijaloga klikanjem izvan okvira
        favoritesDialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogLayout = inflater.inflate(R.layout.dialog_favorites_grupe, null);

        favoritesDialog.setView(dialogLayout);

        //dijaloški prozor za dodavanje (favoriti)
        listDialogArtFav = (ListView) dialogLayout.findViewById(R.id.listFavArtikli);
        // Needs lFavAdapter, which initFavoritesArtikli creates.
        listDialogArtFav.setAdapter(lFavAdapter);

        listDialogArtFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // The row is read back through the adapter at the tapped position and stored in a
                // field, which the worker thread and the posted runnables then share.
                selectedArtikl = (Artikl) listDialogArtFav.getAdapter().getItem(position);

                // Nothing is fetched unless provjeriListu() returns true.
                if (provjeriListu()) {
                    VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                    class OneShotTask implements Runnable {
                        Artikl tempArtikl = null;

                        OneShotTask() {
                        }

                        /**
                         * Runs off the UI thread, so the progress dialog and every view are
                         * touched only through handler.post.
                         */
                        public void run() {
                            try {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prDialog.show();
                                    }
                                });

                                Long datumLong = datumDok.getTime();
                                Integer magID = mID;
                                Long longDat2 = longDat;
                                try {
                                    // The remote lookup waits on get() for its result, so this
                                    // worker thread blocks until the article data arrives or the
                                    // call fails.
                                    if (isOnline() && (online.equals("ONLINE"))) {
                                        tempArtikl = vpzs.execute(magID.toString(), selectedArtikl.getProID(), longDat2.toString(), "1", "0").get();
                                    } else {
                                        tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                                    }
                                } catch (InterruptedException e) {

                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }

                                // If tempArtikl is still null, because the lookup found nothing or
                                // the call failed, this line throws NullPointerException. The
                                // catch below then shows the "not on stock" toast instead of the
                                // item dialog.
                                selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
                                selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
                                selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
                                selectedArtikl.setKomPak(tempArtikl.getKomPak());
                                selectedArtikl.setRabat(tempArtikl.getRabat());
                                selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
                                selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());

                                provjeriKolicine();

                                // Runnables posted to the same handler run in posting order. The
                                // title and stock texts are therefore set before the price
                                // runnable opens the dialog.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
                                        txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                                        txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                                        txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                                        txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

                                        // An empty unit text disables the alternate unit field,
                                        // which the branch at the end of the next runnable relies
                                        // on.
                                        if (txtJedMjere.getText().toString().equals("")) {
                                            editTextJedMjere.setEnabled(false);
                                        }

                                        // The reservation count is read from tempArtikl, because
                                        // selectedArtikl gets it only after this runnable is
                                        // posted.
                                        btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));
                                    }
                                }); //UI thread

                                selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
                                selectedArtikl.setCena(tempArtikl.getCena());
                                selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
                                defRabat = tempArtikl.getUkupniRabat();

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // MPC is the price multiplied by 1.17, so a price of 10.00
                                        // shows MPC 11.70.
                                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
                                                dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17),
                                                selectedArtikl.getKomPak())
                                        );

                                        if (dtID.equals("30600") || (dtID.equals("30602"))) {
                                            //dok. terena
                                            edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                        } else {
                                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                        }

                                        //entrici bi prije malo ljepse izgledali ako bi se prikazali 2 decimale
                                        edTxtRab.setText(String.format("%.2f", defRabat * 100.0));

                                        System.out.println("ukupni rabat iz 383. reda: " + edTxtRab.getText());

                                        edTxtRab2.setText("0");

                                        //rabati
                                        if (!avans) {
                                            edTxtRab3.setText("0");
                                        } else {
                                            edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100.0));
                                        }

                                        //prikazi ukupan % rabata
                                        txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat * 100.0)) + " %");

                                        //ukupna cijena, formatirana kao string za prikaz
                                        double ukCijenaDouble = selectedArtikl.getCena() * (1.0 - defRabat);

                                        txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(ukCijenaDouble)));

                                        // The item dialog opens only while the progress dialog is
                                        // still showing, which prevents a dialog from opening
                                        // after the progress was dismissed elsewhere.
                                        if (prDialog.isShowing()) {
                                            prDialog.dismiss();

                                            final AlertDialog aDialog;
                                            aDialog = dialogStavka.create();

                                            // Asks for the soft keyboard to be visible so the user
                                            // can type the quantity at once.
                                            aDialog.getWindow().setSoftInputMode(
                                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                                            );

                                            aDialog.show();

                                            // Without an alternate unit, focus goes to the
                                            // quantity at 1.00. Otherwise the unit field gets 1.00
                                            // and the quantity becomes 1 / getGramPoJM(), so 0.25
                                            // gives "4.00".
                                            if (txtJedMjere.getText().toString().equals("")) {
                                                edTxtKol.setText("1.00");
                                                edTxtKol.requestFocus();
                                                edTxtKol.selectAll();
                                            } else {
                                                editTextJedMjere.setText("1.00");
                                                edTxtKol.setText(String.format("%.2f", 1.0 / selectedArtikl.getGramPoJM()));
                                                editTextJedMjere.requestFocus();
                                                editTextJedMjere.selectAll();
                                            }

                                        }
                                    }
                                });

                            } catch (NullPointerException npe) {
                                // The toast and dismiss must run on the handler's thread, since
                                // this catch runs on the worker thread.
                                handler.post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(AddStavkaActivityOffline.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                                        prDialog.dismiss();
                                    }
                                });
                            }
                        }
                    }

                    // A new thread and a new VratiPodatkeZaStavku are created for every tap.
                    OneShotTask vpzsTask = new OneShotTask();
                    Thread t = new Thread(vpzsTask);
                    t.start();

                }

            }
        });

        favoritesDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                // Rebuilds the builder with a freshly inflated layout and a new list listener
                // before this dialog closes.
                initFavoritesDialog();
                dialogInterface.dismiss();
            }
        });
    }

	/*
	 * Builds up the items of a document as a list of Artikl objects: the list backs a
	 * CustomViewAdapterNovaStavka, and a running total is computed from it. Picking an item from the
	 * favorites dialog starts a worker thread. That thread loads stock, price and discount data for
	 * the item, either through VratiPodatkeZaStavku or through DBHelper.getArtiklOff, and copies it
	 * into selectedArtikl. It then posts UI updates through handler and finally opens the item dialog.
	 * A long click deletes an item after confirmation and recalculates the total, while a plain click
	 * reopens the item dialog for editing. handler, prDialog, dialogStavka and the dialog's text
	 * fields must already exist before any of these listeners fire.
	 */

	/**
	 * Rebuilds the favorites dialog builder with a fresh layout, and wires item selection to the
	 * fetch-and-fill flow below.
	 */
	private void initNajprodavanijiDialog() {

		najprodavanijiDialog = new AlertDialog.Builder(AddStavkaActivityOffline.this);
		najprodavanijiDialog.setCancelable(false);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
				LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_favorites_grupe, null);

		najprodavanijiDialog.setView(layout);

		listDialogArtNajprodavaniji = (ListView) layout.findViewById(R.id.listFavArtikli);
		listDialogArtNajprodavaniji.setAdapter(lNajprodavanijiAdapter);
		listDialogArtNajprodavaniji.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
				// Takes the object from the favorites adapter itself, so the fetched fields are
				// written into that same object.
				selectedArtikl = (Artikl) listDialogArtNajprodavaniji.getAdapter().getItem(pos);
				// The fetch starts only when provjeriListu returns true; otherwise the click does
				// nothing.
				if (provjeriListu()) {
					final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();

					// Runs off the UI thread, so every widget change below goes through
					// handler.post.
					Runnable runnable = new Runnable() {
						Artikl tempArtikl = null;

						@Override
						public void run() {
							try {
								handler.post(new Runnable() {

									@Override
									public void run() {
										// The final posted runnable opens the item dialog only if
										// this progress dialog is still showing.
										prDialog.show();
									}
								});

								Long dat = datumDok.getTime();
								Integer magID = mID;
								Long dt = longDat;

								try {
									// The remote path is used only when isOnline() is true and
									// online is exactly "ONLINE". The worker thread then waits on
									// the task's get(). Any other case reads the local data.
									if (isOnline() && online.equals("ONLINE")) {
										tempArtikl = vpzs.execute(magID.toString(), selectedArtikl.getProID(),
												dt.toString(), "1", "0").get();
									} else {
										tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(),
												parID);
									}
								} catch (InterruptedException e) {
								} catch (ExecutionException e) {
									e.printStackTrace();
								}

								// If tempArtikl is still null here, this throws a
								// NullPointerException. The catch below handles it by showing a
								// toast and dismissing the progress dialog.
								selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
								selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
								selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
								selectedArtikl.setKomPak(tempArtikl.getKomPak());
								selectedArtikl.setRabat(tempArtikl.getRabat());
								selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
								selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
								selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
								// Runs after the stock and limit fields are copied, because it
								// works on selectedArtikl.
								provjeriKolicine();

								handler.post(new Runnable() {

									@Override
									public void run() {
										dialogStavka.setTitle(selectedArtikl.getProID() + " - "
												+ selectedArtikl.getNaziv());
										txtKolicina.setText(String.format("Kol: %s",
												dff.format(selectedArtikl.getKolicinaLager())));
										txtSlobodno.setText(String.format("Slob: %s",
												dff.format(selectedArtikl.getSlobodno())));
										txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
										txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

										// disable second edit text when there is no unit of measure
										if (txtJedMjere.getText().toString().equals("")) {
											editTextJedMjere.setEnabled(false);
										}

										// Reads tempArtikl directly because selectedArtikl gets
										// its reserved value only after this post is queued.
										btnRezervacije.setText(String.format("Rez: %s",
												dff.format(tempArtikl.getRezervisano())));
									}
								});

								selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
								selectedArtikl.setCena(tempArtikl.getCena());
								selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());

								// Set before the next post so the posted runnable sees the fetched
								// discount.
								defRabat = tempArtikl.getUkupniRabat();

								handler.post(new Runnable() {

									@Override
									public void run() {
										// The %d placeholder needs getKomPak to return an integer
										// type, or String.format throws at runtime.
										txtCijena.setText(String.format(
												"VPC: %s KM, MPC: %s KM, Kom/pak: %d",
												dfff.format(selectedArtikl.getCena()),
												dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak()));

										// Only these two dtID values start the quantity at 1.00;
										// every other document type starts at 0.00.
										if (dtID.equals("30600") || dtID.equals("30602")) {
											edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
										} else {
											edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
										}
										// For example, defRabat 0.125 is displayed as 12.50.
										edTxtRab.setText(String.format("%.2f", defRabat * 100));
										System.out.println("ukupni rabat iz 383. reda: " + edTxtRab.getText());

										edTxtRab2.setText("0");
										// The third discount field shows the action discount only
										// when avans is true.
										if (!avans) {
											edTxtRab3.setText("0");
										} else {
											edTxtRab3.setText(String.format("%.2f",
													(selectedArtikl.getAkcijskiRabat() * 100)));
										}
										txtUkRabat.setText("Ukupni rabat: "
												+ String.format("%s", dfff.format(defRabat * 100)) + " %");
										// For example, a price of 100 with defRabat 0.1 gives 90.
										double preracunataCijena = selectedArtikl.getCena() * (1 - defRabat);
										txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM",
												dfff.format(preracunataCijena)));

										// This guard means a progress dialog already dismissed,
										// for example by the error path, stops the item dialog
										// from opening.
										if (prDialog.isShowing()) {
											prDialog.dismiss();

											AlertDialog dialog = dialogStavka.create();
											dialog.getWindow()
													.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
											dialog.show();
											// Without a unit, quantity is set to 1.00 and focused.
											// With a unit, the unit field gets 1.00 and quantity
											// becomes 1 / gramPoJM, so gramPoJM 0.25 gives 4.00.
											if (txtJedMjere.getText().toString().equals("")) {
												edTxtKol.setText("1.00");
												edTxtKol.requestFocus();
												edTxtKol.selectAll();
											} else {
												editTextJedMjere.setText("1.00");
												edTxtKol.setText(String.format("%.2f", 1.0 / selectedArtikl.getGramPoJM()));
												editTextJedMjere.requestFocus();
												editTextJedMjere.selectAll();
											}
										}
									}
								});
							} catch (NullPointerException e) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												AddStavkaActivityOffline.this,
												"PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.",
												Toast.LENGTH_SHORT).show();

										prDialog.dismiss();
									}
								});
							}
						}
					};

					// Each click starts its own thread, and nothing stops an earlier fetch that is
					// still running.
					Thread t = new Thread(runnable);
					t.start();

				}
			}
		});
		// Rebuilds the builder before dismissing, so the next show gets a new layout and new
		// listeners.
		najprodavanijiDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				initNajprodavanijiDialog();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sets up the list of document items with its delete (long click) and
	 * edit (click) handlers
	 */
	private void initLists() {
		// Any items already in the list are dropped, because the list and the adapter are created
		// anew.
		listaStavki = (ListView) findViewById(R.id.listViewSpisakStavki);
		listaStavkiObj = new ArrayList<Artikl>();
		customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);

		/*
		 * Stvar koja brise proizvod sa dugote pritiska
		 */
		listaStavki.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {

				// Captured as final so the confirm callback removes the item that was
				// long-pressed.
				final Artikl selArtikl = listaStavkiObj.get(pos);

				AlertDialog.Builder alert = new AlertDialog.Builder(AddStavkaActivityOffline.this);

				alert.setTitle("POTVRDA").setMessage("OBRIŠI IZABRANU STAVKU SA PORUDŽBE?")
						.setPositiveButton("DA", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								DeleteStavka deleteStavka = new DeleteStavka();
								try {
									// Waits for DeleteStavka to finish before the item is removed
									// from the in-memory list.
									deleteStavka.execute(selArtikl).get();
								} catch (InterruptedException e) {
								} catch (ExecutionException e) {
									e.printStackTrace();
								}

								// A failed delete leaves the line on the list.
								if (!deleteStavka.obrisano) {
									return;
								}

								// List.remove(Object) removes the first element equal to
								// selArtikl.
								listaStavkiObj.remove(selArtikl);

								RacunanjeTotala rtotala = new RacunanjeTotala();

								try {
									// Recomputes the sum over the items that remain and updates
									// the item count with it.
									double racunajSumu = rtotala.execute().get();
									txtUkupnoStavki.setText("Stavke: " + listaStavkiObj.size());
									txtSumaDokumenta.setText(dfff.format(racunajSumu) + " KM");
								} catch (InterruptedException e) {
								} catch (ExecutionException e) {
									e.printStackTrace();
								}

								acStavka.setText(null);
								acStavka.setHint("Dodaj stavku");

								// The list is redrawn by installing a new adapter over the same
								// list object.
								customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this,
										listaStavkiObj);
								listaStavki.setAdapter(customAdapter);
							}
						}).setNegativeButton("NE", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				alert.show();

				// Returning true consumes the long press, so the item click handler is not
				// triggered as well.
				return true;
			}
		});

		/*
		 * Pojavljuje se dialog sa specifikacijom za proizvod na koji se kliknulo
		 */
		listaStavki.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
				// Editing works on the object already in the list, and initIzmjenaStavkeDialog
				// rebuilds dialogStavka before create() is called.
				selectedArtikl = listaStavkiObj.get(pos);
				initIzmjenaStavkeDialog();

				AlertDialog dialog = dialogStavka.create();
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog.show();
			}
		});
	}

	/*
	 * Fills a reusable AlertDialog builder with the selected article's stock, price and discount
	 * figures, then wires its buttons to save an edited line item. Everything goes through shared
	 * activity state: selectedArtikl, the dialog builder, the bound views, the article list and its
	 * autocomplete adapter. On confirm, the entered values are copied into selectedArtikl and checked
	 * against free stock. The item is then saved by an EditStavka task, or a warning is shown and the
	 * previous quantity restored. Both paths, and cancel, rebuild the dialog through initStavkaDialog.
	 */

    /*
     * Fills the item dialog with the selected article's data and sets up
     * the buttons for editing that item.
     */
    private void initIzmjenaStavkeDialog(){
        dialogStavka.setTitle(selectedArtikl.getProID()+" - "+selectedArtikl.getNaziv());
        txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
        txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
        btnRezervacije.setText(String.format("Rez: %s", dff.format(selectedArtikl.getRezervisano())));
        txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
        txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
        // An empty base-unit label means there is no unit to convert, so the converted-amount
        // field is disabled.
        if(txtJedMjere.getText().toString().equals("")){
            editTextJedMjere.setEnabled(false);
        }
        // MPC is VPC multiplied by 1.17: a VPC of 10 gives an MPC of 11.7 before formatting.
        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak()));
        // The line's quantity before the edit, from which the stock moves by the difference.
        kolicinaIzDialoga = selectedArtikl.getKolicina();
        // Discounts are stored as fractions and shown as percentages: 0.05 becomes "5.00".
        // String.format uses the default locale, so the decimal separator may be a comma.
        edTxtRab.setText(String.format("%.2f", selectedArtikl.getRabat()*100));
        edTxtRab2.setText(String.format("%.2f", selectedArtikl.getDodatniRabat()*100));
        edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat()*100));
        edTxtKol.setText(String.format("%.2f", selectedArtikl.getKolicina()), TextView.BufferType.SPANNABLE);
        txtUkRabat.setText("Ukupni rabat: " + String.format("%s ", dfff.format(selectedArtikl.getUkupniRabat()*100)) + "%");
        // Price after the combined discount: a price of 10 with a total discount of 0.2 gives 8.
        double ukCijena = selectedArtikl.getCena() * (1 - selectedArtikl.getUkupniRabat());
        txtUkCijena.setText(String.format("VPC SA RABATOM: %s KM", dfff.format(ukCijena)));

        if(txtJedMjere.getText().toString().equals("")){
            edTxtKol.selectAll();
            edTxtKol.requestFocus();
        }else {
            // The converted amount is quantity times getGramPoJM: 2 × 0.5 shows "1.00". Focus then
            // goes to this field rather than to the plain quantity.
            editTextJedMjere.setText(String.format("%.2f",selectedArtikl.getKolicina() * selectedArtikl.getGramPoJM()));
            edTxtKol.selectAll();
            editTextJedMjere.requestFocus();
        }

        dialogStavka.setPositiveButton("IZMJENI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saved so the old quantity can be put back when the new one is rejected.
                double tempKol = selectedArtikl.getKolicina();
                // The checks below read the quantity as it stands after podesiAtributeStavke has
                // run.
                podesiAtributeStavke();
                if(selectedArtikl.getKolicina() > 0){
                    // Only a quantity strictly below free stock takes this branch. A quantity
                    // equal to free stock falls through to the final else and is saved too. A
                    // larger quantity is blocked only when getNeDozvoliMinus() is 1; with 0 it is
                    // also saved.
                    if(selectedArtikl.getKolicina() < selectedArtikl.getSlobodno()){
                        EditStavka stavka = new EditStavka();
                        try {
                            // get() blocks this thread until the task finishes, so the dialog
                            // closes only after the save has completed or failed.
                            stavka.execute(selectedArtikl).get();
                        } catch (InterruptedException e) {
                            // interruption while waiting is ignored
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }else if(selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1){
                        // Not cancelable, so the user has to press OK, which runs the reset below.
                        AlertDialog.Builder notifikacija = new AlertDialog.Builder(AddStavkaActivityOffline.this);
                        notifikacija.setCancelable(false);
                        notifikacija
                                .setTitle("UPOZORENJE")
                                .setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        acStavka.setText(null);
                                        acStavka.setHint("Dodaj stavku");
                                        customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);
                                        listaStavki.setAdapter(customAdapter);
                                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                                        // Reloads the articles of the currently selected warehouse
                                        // from the database, so the autocomplete list shows fresh
                                        // stock figures.
                                        arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
                                        mojAdapter=new MojAdapter(AddStavkaActivityOffline.this,
                                                R.layout.detalj2,arttikli);
                                        acStavka.setAdapter(mojAdapter);
                                        // The rejected quantity is replaced by the value saved
                                        // before editing, and only then is the dialog rebuilt.
                                        selectedArtikl.setKolicina(tempKol);
                                        initStavkaDialog();
                                        dialog.dismiss();
                                    }
                                });
                        // The dialog is rebuilt and the article list reloaded once before the
                        // warning is shown, and again when OK is pressed.
                        initStavkaDialog();
                        arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
                        mojAdapter = new MojAdapter(AddStavkaActivityOffline.this,
                                R.layout.detalj2, arttikli);
                        acStavka.setAdapter(mojAdapter);
                        notifikacija.show();
                    }else{
                        EditStavka stavka = new EditStavka();
                        try {
                            stavka.execute(selectedArtikl).get();
                        } catch (InterruptedException e) {
                            // interruption while waiting is ignored
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // Reached when the entered quantity is zero or negative; nothing is saved.
                    AlertDialog.Builder notifikacija = new AlertDialog.Builder(AddStavkaActivityOffline.this);
                    notifikacija.setCancelable(false);
                    notifikacija
                            .setTitle("UPOZORENJE")
                            .setMessage("PRVO UNESITE KOLIČINU.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    initStavkaDialog();
                    // Here the old quantity is restored after initStavkaDialog has run, the
                    // reverse of the order used in the insufficient-stock warning.
                    selectedArtikl.setKolicina(tempKol);
                    arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this,
                            R.layout.detalj2, arttikli);
                    acStavka.setAdapter(mojAdapter);
                    notifikacija.show();
                }
            }
        }).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel saves nothing; it only rebuilds the dialog for the next item.
                initStavkaDialog();
                dialog.dismiss();
            }
        });
    }

	/*
	 * Builds the dialog where an article picked in the autocomplete field gets a quantity and
	 * discounts and is then added as a document line. initStavkaDialog inflates a new dialog view,
	 * binds its widgets to the shared fields, links the quantity and unit-measure fields so editing
	 * one rewrites the other, enables each discount field according to a User flag, and wires the OK
	 * and cancel buttons. On OK, the quantity, the free stock and User flags decide the path: the line
	 * is inserted on a background thread, refused with a warning, or inserted on the calling thread.
	 * After an insert the article is appended to listaStavkiObj, RacunanjeTotala recomputes the
	 * document total, and the counters, line list and autocomplete adapter are rebuilt. Each OK and
	 * cancel outcome calls initStavkaDialog again, so the next article gets a fresh builder and fresh
	 * views.
	 */
	/*
	 * The fields hold two kinds of state: dialog views that are replaced on every initStavkaDialog
	 * call, and screen-level state (line list, totals, autocomplete sources) that persists from one
	 * added article to the next.
	 */





    /**
     * Creates a new builder and view tree and rebinds every dialog field to it; it does not show
     * the dialog itself. It runs again after each OK or cancel, so values typed for the previous
     * article do not carry over.
     */
    private void initStavkaDialog() {

        dialogStavka = new AlertDialog.Builder(this);
        // Not cancelable, so back and outside taps do nothing. The dialog closes only through OK
        // or OTKAŽI, and both rebuild the state.
        dialogStavka.setCancelable(false);
        // Inflated with no parent because the builder attaches the view through setView below.
        View v = LayoutInflater.from(AddStavkaActivityOffline.this).inflate(R.layout.stavka_dialog_test, null);

        edTxtRab = (EditText) v.findViewById(R.id.editTextRabat);
        edTxtRab2 = (EditText) v.findViewById(R.id.editTextRabat2);
        edTxtRab3 = (EditText) v.findViewById(R.id.editTextRabat3);
        btnAddPak = (Button) v.findViewById(R.id.btnPak);
        edTxtKol = (EditText) v.findViewById(R.id.editTextKolicina);

        // Quantity starts at 1.00. Select-all-on-focus lets the first keystroke replace it.
        edTxtKol.setText("1.00");
        edTxtKol.setSelectAllOnFocus(true);
        edTxtKol.requestFocus();

        editTextJedMjere = (EditText) v.findViewById(R.id.editTextJedMjere);

        // The unit-measure field also starts at 1.00, which matches a quantity of 1 when gramPoJM
        // is 1.
        editTextJedMjere.setText("1.00");
        editTextJedMjere.setSelectAllOnFocus(true);


        txtCijena = (TextView) v.findViewById(R.id.txtCIjenaStavke);
        txtCijena.setTextColor(Color.BLACK);
        // The price line is display-only: it is disabled but kept black so it stays readable.
        txtCijena.setEnabled(false);


        txtKolicina = (TextView) v.findViewById(R.id.txtKol);
        txtSlobodno = (TextView) v.findViewById(R.id.txtSlob);
        txtJedMjere = (TextView) v.findViewById(R.id.textViewJedMjere);
        txtJedMjereOsnovna = (TextView) v.findViewById(R.id.textViewJedMjere2);
        txtUkCijena = (TextView) v.findViewById(R.id.txtCijena2);
        txtUkRabat = (TextView) v.findViewById(R.id.txtUkupanRab);
        btnRezervacije = (Button) v.findViewById(R.id.btnRez);


        // Keeps the price line and the unit-measure field in step with the quantity as it is
        // typed.
        edTxtKol.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Empty text goes to the else branch instead of being parsed, because
                // Double.parseDouble throws on an empty string.
                if(!s.toString().equals("")) {

                    // A lone "." becomes "0.". setText fires this watcher again with "0.", which
                    // parses as 0.0, so typing can start with the decimal point.
                    if(s.toString().equals(".")) {

                        edTxtKol.setText("0.");
                        edTxtKol.setSelection(edTxtKol.getText().length());
                    }
                    else {

                        double numVal = Double.parseDouble(s.toString());

                        // Shows the base price, the price times 1.17, and the quantity in packs.
                        // With komPak 6 and quantity 12, the pack part reads "6 x 2.0".
                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM Kom/pak: %d x %.1f",
                                dfff.format(selectedArtikl.getCena()),
                                dff.format(selectedArtikl.getCena()*1.17),
                                selectedArtikl.getKomPak(),
                                (numVal/selectedArtikl.getKomPak())));


                        // A gramPoJM of 0 is replaced with 1 on the article itself. The conversion
                        // below then cannot yield 0, and the reverse watcher cannot divide by
                        // zero.
                        if(selectedArtikl.getGramPoJM()==0) {
                            selectedArtikl.setGramPoJM(1);
                        }

                        // Converts the quantity to the unit measure. For example, quantity 2.5
                        // with gramPoJM 0.4 gives "1.00". String.format uses the device's default
                        // locale here.
                        String temp = String.format("%.2f", (numVal*selectedArtikl.getGramPoJM()));


                        // Written only when the unit-measure field is enabled and the user is not
                        // typing in it. Without the focus check, each watcher would keep
                        // overwriting the field the user is editing.
                        if(!editTextJedMjere.hasFocus() && editTextJedMjere.isEnabled()) {
                            editTextJedMjere.setText(temp);
                        }

                    }
                }
                else {

                    // Clearing the quantity resets the unit-measure field to 1.00 unless that
                    // field has focus, and the price line then shows 0 packs.
                    if(!editTextJedMjere.hasFocus()) {
                        editTextJedMjere.setText("1.00");
                    }
                    txtCijena.setText(String.format("VPC: %s KM, MPC %s KM, Kom/pak: %d x %.0f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena()*1.17), selectedArtikl.getKomPak(), (0.0/selectedArtikl.getKomPak())));

                }


            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // Reverse of the quantity watcher: the typed unit-measure value is divided by gramPoJM to
        // give the quantity. For example, 1.00 with gramPoJM 0.4 gives "2.50".
        editTextJedMjere.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if(!s.toString().equals("")) {

                    if(s.toString().equals(".")) {

                        editTextJedMjere.setText("0.");
                        editTextJedMjere.setSelection(editTextJedMjere.getText().length());
                    }
                    else {

                        double numVal = Double.parseDouble(s.toString());


                        // Applies the same zero-to-1 replacement as the quantity watcher, because
                        // this watcher can run first and divides by the value.
                        if(selectedArtikl.getGramPoJM()==0) {
                            selectedArtikl.setGramPoJM(1);
                        }

                        String temp = String.format("%.2f", (numVal/selectedArtikl.getGramPoJM()));

                        if(temp.endsWith(".")) {
                            temp+="00";
                        }
                        // Written back only when the quantity field lacks focus. The quantity
                        // watcher then runs while this field holds focus, so it skips writing here
                        // and the pair does not loop.
                        if(!edTxtKol.hasFocus()) {
                            edTxtKol.setText(temp);
                        }



                    }
                }
                else {

                    // Clearing this field resets the quantity to 1.00 when the quantity field is
                    // not focused. The quantity watcher leaves this focused field empty.
                    if(!edTxtKol.hasFocus()) {
                        edTxtKol.setText("1.00");
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {


            }


        });


        // Each discount field is editable only when its User restriction flag is 0. Any other
        // value disables the field and attaches no listener.
        if(User.getNeMijenjaOsnovni() == 0) {

            edTxtRab.setSelectAllOnFocus(true);
            edTxtRab.setEnabled(true);
            // The listener fires on both gaining and losing focus, so podesiAtributeStavke runs
            // each time the user enters or leaves this field.
            edTxtRab.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {


                    podesiAtributeStavke();

                }
            });
        }

        else{
            edTxtRab.setEnabled(false);
        }


        if(User.getNeMijenjaDodatni() == 0 ) {
            edTxtRab2.setSelectAllOnFocus(true);
            edTxtRab2.setEnabled(true);
            edTxtRab2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {


                    podesiAtributeStavke();

                }
            });
        }

        else{
            edTxtRab2.setEnabled(false);
        }


        if(User.getNeMijenjaAvansni() == 0) {
            edTxtRab3.setSelectAllOnFocus(true);
            edTxtRab3.setEnabled(true);
            edTxtRab3.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {


                    podesiAtributeStavke();

                }
            });
        }
        else{
            edTxtRab3.setEnabled(false);
        }


        // Opens RezervacijeActivityOffline with the selected article's proID and name. When
        // neVidiRezervacije is non-zero, only a warning dialog appears.
        btnRezervacije.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(User.getNeVidiRezervacije() != 0) {

                    AlertDialog.Builder builderPoruka = new AlertDialog.Builder(AddStavkaActivityOffline.this);

                    builderPoruka.setTitle("UPOZORENJE")
                            .setMessage("NEMATE OVLAŠĆENJA DA VIDITE REZERVACIJE")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builderPoruka.show();
                }

                else{
                    Intent intentRezervacije = new Intent(getApplicationContext(), RezervacijeActivityOffline.class);

                    intentRezervacije.putExtra("proID", selectedArtikl.getProID());
                    intentRezervacije.putExtra("nazivPro", selectedArtikl.getNaziv());

                    startActivity(intentRezervacije);
                }



            }
        });


        // Adds one package to the quantity. For example, quantity 3.00 with komPak 6 becomes 9.00,
        // and the pack count 9/6 = 1.5 shows as "2" under %.0f, which rounds half up.
        btnAddPak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String txtBroj = edTxtKol.getText().toString();

                // An empty quantity counts as zero, so the first press sets exactly one package.
                if(txtBroj.equals("")) {
                    txtBroj = "0.00";
                }

                // The value is parsed back from the field, so a quantity the formatter wrote with
                // a decimal comma fails to parse here.
                double numVal = Double.parseDouble(txtBroj);



                numVal += selectedArtikl.getKomPak();

                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d x %.0f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena()*1.17), selectedArtikl.getKomPak(), (numVal/selectedArtikl.getKomPak())));

                // The quantity field takes focus before its text is set. The quantity watcher then
                // updates the unit-measure field, and the unit-measure write below does not echo
                // back into the quantity.
                edTxtKol.requestFocus();
                edTxtKol.setText(String.format("%.2f", numVal));

                // Recomputed only when the unit-measure label has text. By this point the quantity
                // watcher, run by the setText above, has already replaced a zero gramPoJM with 1.
                if(!txtJedMjere.getText().toString().equals("")){
                    editTextJedMjere.setText(String.format("%.2f", (numVal*selectedArtikl.getGramPoJM())));
                }

            }
        });


        // On OK the quantity chooses the path. Zero or less shows a warning. Below free stock, the
        // line is inserted on a thread. Above free stock with neDozvoliMinus 1, it is refused.
        // With neDozvoliMinus 0, it is inserted on a thread. Any remaining case inserts on the
        // calling thread.
        dialogStavka.setView(v).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Runs before every check, so the comparisons below read selectedArtikl after its
                // attributes are updated from the dialog.
                podesiAtributeStavke();


                // A quantity of exactly 0.00 falls to the final else and shows the "enter
                // quantity" warning.
                if(selectedArtikl.getKolicina() > 0.00) {

                    // Strictly less than free stock. A quantity equal to free stock, for example 5
                    // of 5, skips this branch.
                    if(selectedArtikl.getKolicina() < selectedArtikl.getSlobodno()) {

                        // The insert and the total both wait on get(), so they run on a new
                        // thread. The handler carries the progress dialog and all view updates
                        // back.
                        Thread background = new Thread(new Runnable() {
                            @Override
                            public void run() {


                                // After call for background.start this runnable
                                // not called immediately Open progress bar
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prDialog.show();
                                    }
                                });

                                // Values are boxed so that toString() can build the string
                                // arguments. A null getter result makes the unboxing or toString
                                // throw NullPointerException, which the catch below handles.
                                Double kolicina = selectedArtikl.getKolicina();
                                Double realna = selectedArtikl.getRealna();
                                Double fakturna = selectedArtikl.getFakturna();
                                Double vpc = selectedArtikl.getCena();
                                Double mpc = selectedArtikl.getCenaSaPor();
                                Double ukupanRabat = selectedArtikl.getUkupniRabat();
                                Double dodatniRabat = selectedArtikl.getDodatniRabat();
                                long autoIncrementedId = 0;


                                InsertNovaStavka ons = new InsertNovaStavka();
                                try {
                                    // Arguments in order: proID, kolicina, realna, cena,
                                    // cenaSaPor, pdv, total discount, fakturna, a fixed "0.00",
                                    // and the extra discount. get() waits for the returned id.
                                    autoIncrementedId = ons.execute(selectedArtikl.getProID(),
                                            kolicina.toString(),
                                            realna.toString(),
                                            vpc.toString(),
                                            mpc.toString(),
                                            ""+selectedArtikl.getPdv(),
                                            ukupanRabat.toString(),
                                            fakturna.toString(),
                                            "0.00",
                                            dodatniRabat.toString()).get();

                                    System.out.println("UKUPNI RABAT: " + ukupanRabat.toString());

                                    // A positive akcijskiRabat starts a separate
                                    // InsertAvansniRabat task, and this thread does not wait for
                                    // it.
                                    if (selectedArtikl.getAkcijskiRabat() > 0) {
                                        InsertAvansniRabat insertAvansniRabat = new InsertAvansniRabat();
                                        insertAvansniRabat.execute();


                                    }
                                    // The id returned by the insert is stored on the article
                                    // before it joins the list, so the list entry carries that id.
                                    selectedArtikl.setAutoId(autoIncrementedId);
                                    final Artikl novaStavka = selectedArtikl;


                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The list backs the adapter, so it is appended to and
                                            // summed on the UI thread; the total includes the new
                                            // line.
                                            listaStavkiObj.add(novaStavka);
                                            double totalDoc = 0;
                                            try {
                                                totalDoc = new RacunanjeTotala().execute().get();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            } catch (ExecutionException e) {
                                                e.printStackTrace();
                                            }
                                            // Handler posts run in order, so the earlier show()
                                            // has already run. The update is skipped if the
                                            // progress dialog was dismissed in the meantime.
                                            if (prDialog.isShowing()) {
                                                txtUkupnoStavki.setText("Stavki: " + listaStavkiObj.size());
                                                txtSumaDokumenta.setText(dff.format(totalDoc) + " KM");
                                                acStavka.setText(null);
                                                acStavka.setHint("Dodaj stavku");

                                                // A new adapter over the same list object makes the
                                                // list view show the appended line.
                                                customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);
                                                listaStavki.setAdapter(customAdapter);

                                                // The autocomplete gets a fresh shallow copy of
                                                // whichever source the checkbox selects. The copy is
                                                // a new list, but the Artikl objects inside are
                                                // shared.
                                                if (chArtikliOver.isChecked()) {
                                                    ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) artikliOver.clone();
                                                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                                                    acStavka.setAdapter(mojAdapter);

                                                } else {
                                                    ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) arttikli.clone();
                                                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                                                    acStavka.setAdapter(mojAdapter);
                                                }


                                                // Rebuilt before the progress dialog closes, so the
                                                // next selection gets a new builder with the 1.00
                                                // defaults.
                                                initStavkaDialog();
                                                prDialog.dismiss();
                                            }
                                        }
                                    });


                                } catch (InterruptedException ie) {
                                } catch (ExecutionException ee) {
                                    // An interrupted wait is ignored, and an execution failure is
                                    // only printed. Neither shows a message nor dismisses the
                                    // progress dialog.
                                    ee.printStackTrace();
                                } catch (NullPointerException npe) {
                                    // A null in the article's values or in a task result lands
                                    // here. The user sees a toast, the progress dialog closes and
                                    // the dialog is rebuilt.
                                    npe.printStackTrace();

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                                            System.out.println("DESIO SE NULL EXCEPTION..........");
                                            prDialog.dismiss();
                                            initStavkaDialog();
                                        }
                                    });
                                } catch (NumberFormatException e) {

                                    // A parse failure is reported with a message recommending
                                    // English as the phone language, and the dialog state is then
                                    // reset as in the null case.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AddStavkaActivityOffline.this, "DOŠLO JE DO GREŠKE. PREPORUČENI JEZIK TELEFONA JE ENGLESKI", Toast.LENGTH_SHORT).show();
                                            prDialog.dismiss();
                                            initStavkaDialog();
                                        }
                                    });

                                }

                            }
                        });


                        background.start();


                    }
                    else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1) {

                        // Reached only when the quantity exceeds free stock and neDozvoliMinus is
                        // 1. Nothing is inserted and only a warning is shown.
                        AlertDialog.Builder builderPoruka = new AlertDialog.Builder(AddStavkaActivityOffline.this);

                        builderPoruka.setCancelable(false);
                        builderPoruka.setTitle("UPOZORENJE")
                                .setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                            acStavka.setText(null);
                                            acStavka.setHint("Dodaj stavku");

                                            customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);
                                            listaStavki.setAdapter(customAdapter);
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            // The keyboard is hidden only when a view has focus.
                                            View fokus = getCurrentFocus();
                                            if (fokus != null) {
                                                imm.hideSoftInputFromWindow(fokus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                            }



                                            if (chArtikliOver.isChecked()) {
                                                ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) artikliOver.clone();
                                                mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                                                acStavka.setAdapter(mojAdapter);

                                            } else {
                                                ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) arttikli.clone();
                                                mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                                                acStavka.setAdapter(mojAdapter);
                                            }
                                            initStavkaDialog();

                                        dialog.dismiss();
                                    }
                                });

                        // The builder, arttikli and the adapter are reset before the warning
                        // shows. arttikli is reloaded from the database for the selected warehouse
                        // and passed to the adapter without cloning.
                        initStavkaDialog();
                        arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
                        mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, arttikli);
                        acStavka.setAdapter(mojAdapter);

                        builderPoruka.show();


                    }

                    else if (User.getNeDozvoliMinus() == 0 ) {




                        // Same background insert as the first path, used when neDozvoliMinus is 0
                        // and the quantity is not below free stock.
                        Thread backgroundNij = new Thread(new Runnable() {

                            @Override
                            public void run() {


                                // After call for background.start this runnable
                                // not called immediately Open progress bar
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prDialog.show();
                                    }
                                });

                                Double kolicina = selectedArtikl.getKolicina();
                                Double realna = selectedArtikl.getRealna();
                                Double fakturna = selectedArtikl.getFakturna();
                                Double vpc = selectedArtikl.getCena();
                                Double mpc = selectedArtikl.getCenaSaPor();
                                // Only this path substitutes 0.00 when the total discount is null.
                                Double ukupanRabat = (Double)selectedArtikl.getUkupniRabat()==null ? 0.00 : selectedArtikl.getUkupniRabat();
                                Double dodatniRabat = selectedArtikl.getDodatniRabat();
                                long autoIncrementedId = 0;


                                InsertNovaStavka ons = new InsertNovaStavka();
                                try {
                                    autoIncrementedId = ons.execute(selectedArtikl.getProID(),
                                            kolicina.toString(),
                                            realna.toString(),
                                            vpc.toString(),
                                            mpc.toString(),
                                            ""+selectedArtikl.getPdv(),
                                            ukupanRabat.toString(),
                                            fakturna.toString(),
                                            "0.0",
                                            dodatniRabat.toString()).get();

                                    System.out.println("PROSAO INSERT");

                                    if (selectedArtikl.getAkcijskiRabat() > 0) {
                                        InsertAvansniRabat insertAvansniRabat = new InsertAvansniRabat();
                                        insertAvansniRabat.execute();
                                    }
                                    selectedArtikl.setAutoId(autoIncrementedId);
                                    final Artikl novaStavka = selectedArtikl;


                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The list backs the adapter, so it is appended to and
                                            // summed on the UI thread.
                                            listaStavkiObj.add(novaStavka);
                                            double totalDoc = 0;
                                            try {
                                                totalDoc = new RacunanjeTotala().execute().get();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            } catch (ExecutionException e) {
                                                e.printStackTrace();
                                            }
                                            if (prDialog.isShowing()) {
                                                txtUkupnoStavki.setText("Stavki: " + listaStavkiObj.size());
                                                txtSumaDokumenta.setText(dff.format(totalDoc) + " KM");
                                                acStavka.setText(null);
                                                acStavka.setHint("Dodaj stavku");

                                                customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);
                                                listaStavki.setAdapter(customAdapter);

                                                if (chArtikliOver.isChecked()) {
                                                    ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) artikliOver.clone();
                                                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                                                    acStavka.setAdapter(mojAdapter);

                                                } else {
                                                    ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) arttikli.clone();
                                                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                                                    acStavka.setAdapter(mojAdapter);
                                                }


                                                initStavkaDialog();
                                                prDialog.dismiss();
                                            }
                                        }
                                    });


                                } catch (InterruptedException ie) {
                                } catch (ExecutionException ee) {
                                    ee.printStackTrace();
                                } catch (NullPointerException npe) {
                                    // Unlike the first path, this catch only shows a toast. The
                                    // progress dialog is not dismissed, the dialog is not rebuilt,
                                    // and there is no NumberFormatException catch.
                                    npe.printStackTrace();
                                    System.out.println("NULL POINTER AT 1216.....");

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU. POKUŠAJTE PONOVO.", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        });


                        backgroundNij.start();
                    }

                    else {

                        // Reached when the quantity equals free stock and neDozvoliMinus is not 0,
                        // or exceeds free stock and neDozvoliMinus is neither 0 nor 1. The insert
                        // runs on the calling thread and sends "0.00" where the other paths send
                        // realna.
                        InsertNovaStavka ons = new InsertNovaStavka();
                        Double kolicina = selectedArtikl.getKolicina();
                        Double vpc = selectedArtikl.getCena();
                        Double mpc = selectedArtikl.getCenaSaPor();
                        Double fakturna = selectedArtikl.getFakturna();
                        Double ukupanRabat = selectedArtikl.getUkupniRabat();
                        Double dodatniRabat = selectedArtikl.getDodatniRabat();
                        long autoIncrementedId = 0;

                        try {
                            autoIncrementedId = ons.execute(selectedArtikl.getProID(), kolicina.toString(), "0.00", vpc.toString(), mpc.toString(), ""+selectedArtikl.getPdv(), ukupanRabat.toString(), fakturna.toString(), "0.00", dodatniRabat.toString()).get();

                            if (selectedArtikl.getAkcijskiRabat() > 0) {
                                InsertAvansniRabat insertAvansniRabat = new InsertAvansniRabat();
                                insertAvansniRabat.execute();
                            }

                        } catch (InterruptedException ie) {
                            initStavkaDialog();
                            return;
                        } catch (ExecutionException ee) {
                            ee.printStackTrace();
                            initStavkaDialog();
                            return;
                        } catch (NullPointerException npe) {
                            // A null id means the insert failed; its task already reported it.
                            initStavkaDialog();
                            return;
                        }
                        // Only a line whose insert returned an id is added to the list.
                        selectedArtikl.setAutoId(autoIncrementedId);
                        listaStavkiObj.add(selectedArtikl);

                        RacunanjeTotala ukTotal = new RacunanjeTotala();
                        try {
                            double totalDoc = ukTotal.execute().get();

                            txtUkupnoStavki.setText("Stavki: " + listaStavkiObj.size());
                            // The total is formatted with dfff on this path, while the background
                            // paths use dff.
                            txtSumaDokumenta.setText(dfff.format(totalDoc) + " KM");

                        } catch (InterruptedException ie) {
                        } catch (ExecutionException ee) {
                            ee.printStackTrace();
                        }


                        acStavka.setText(null);
                        acStavka.setHint("Dodaj stavku");

                        customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);
                        listaStavki.setAdapter(customAdapter);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // As in the stock warning, this needs a focused view when OK is pressed.
                        imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                        if (chArtikliOver.isChecked()) {
                            ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) artikliOver.clone();
                            mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                            acStavka.setAdapter(mojAdapter);

                        } else {
                            ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) arttikli.clone();
                            mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                            acStavka.setAdapter(mojAdapter);
                        }
                        initStavkaDialog();


                    }

                }

                else{
                    // For a quantity of zero or less nothing is saved. The builder and adapter are
                    // reset before the warning appears, and the warning's OK does nothing beyond
                    // closing it.
                    AlertDialog.Builder dialogPoruka = new AlertDialog.Builder(AddStavkaActivityOffline.this);
                    dialogPoruka.setCancelable(false);
                    dialogPoruka.setTitle("UPOZORENJE")
                            .setMessage("PRVO UNESITE KOLIČINU.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                    initStavkaDialog();

                    if (chArtikliOver.isChecked()) {
                        ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) artikliOver.clone();
                        mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                        acStavka.setAdapter(mojAdapter);

                    } else {
                        ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) arttikli.clone();
                        mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                        acStavka.setAdapter(mojAdapter);
                    }

                    dialogPoruka.show();
                }
            }
        }).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {
            // Cancel drops the selection. It clears the autocomplete text and selectedArtikl,
            // restores a copy of the current source to a new adapter, and rebuilds the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                acStavka.setText(null);
                selectedArtikl = null;

                if (chArtikliOver.isChecked()) {
                    ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) artikliOver.clone();
                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                    acStavka.setAdapter(mojAdapter);

                } else {
                    ArrayList<Artikl> cloneArrays = (ArrayList<Artikl>) arttikli.clone();
                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this, R.layout.detalj2, cloneArrays);
                    acStavka.setAdapter(mojAdapter);
                }
                initStavkaDialog();
            }
        });

    }

	/*
	 * Wires the buttons of the screen where items are added to one document: the best-seller and
	 * favorite pickers, booking the document, saving its note and returning to MainActivityOffline,
	 * and picking or resetting the article group filter. initBtns() must run only after
	 * najprodavanijiArtikli, favoritesArtikli, dtID, the dialog builders, the spinners, prDialog and
	 * handler are set, because it reads some of them at once and the rest inside the listeners.
	 * Booking runs on a worker thread: it checks the document's rights, reads the partner's JIB from
	 * the server or from the local db, stores the note through AddNapomena, may ask
	 * CheckPartnerZabranaIzdavanjaAsync, and then runs Proknjizavanje. All dialog and toast changes
	 * are posted back through handler. Throughout, isOnline() together with the online field decides
	 * between the server DAOs and the local DBHelper.
	 */
	/*
	 * Activity that holds the entry state for one document, identified by vID, plus the listeners that
	 * act on it. Every listener set up in initBtns() reads the fields below when it fires, so those
	 * fields must stay filled for as long as the screen is open.
	 */

    /**
     * Looks up each button and attaches its listener. It reads the picker lists and dtID
     * immediately, so those must be loaded before this is called.
     */
    private void initBtns() {

        // DUGME ZA OTVARANJE DIJALOGA ZA NEJPRODAVANIJI ARTIKLI U FIRMI
        btnNajprodavanijiFirma = (Button) findViewById(R.id.btnNajprodavanijiFirma);
        // size() is called here, so both lists must be non-null. For example, being online with
        // zero best-sellers still disables the button, and so does being offline with any number
        // of them.
        if (!isOnline() || najprodavanijiArtikli.size() == 0) {
            btnNajprodavanijiFirma.setEnabled(false);
            btnNajprodavanijiFirma.setFocusable(false);
        }

        btnNajprodavanijiFirma.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is created from the shared builder on each click. The window asks
                // for the soft keyboard to be visible as soon as the dialog opens.
                AlertDialog dialog = najprodavanijiDialog.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
            }
        });

        // DUGME ZA OTVARANJE DIJALOGA ZA FAVORITE
        btnFavoritesAddStavka = (Button) findViewById(R.id.btnFavoritesAddStavka);
        // Uses the same rule as the best-seller button, but this button is only disabled; it is
        // not made unfocusable.
        if (!isOnline() || favoritesArtikli.size() == 0) {

            btnFavoritesAddStavka.setEnabled(false);
        }


        btnFavoritesAddStavka.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog dialog = favoritesDialog.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();


            }
        });


        // DUGME ZA KNJIZENJE DOK
        btnProknjizi = (Button) findViewById(R.id.btnZakljuciDok);
        btnProknjizi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // First confirmation step. Answering DA starts the checks below, and answering NE
                // only closes the dialog.
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddStavkaActivityOffline.this);
                alertDialog.setTitle("POTVRDA").setMessage("PROKNJIŽI DOKUMENT?");
                alertDialog.setPositiveButton("DA", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                        // Only a document with at least one item goes on to the worker thread. An
                        // empty one gets the warning dialog in the else branch and no thread is
                        // started.
                        if (listaStavkiObj.size() > 0) {
                            AddStavkaActivityOffline.this.prDialog.show();

                            // The JIB lookup and the blocking get() calls on the tasks run here,
                            // off the click handler's thread. For that reason every UI step inside
                            // is posted through handler.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // Rights check: when the selected document type has isKartice
                                    // set, booking is refused unless dtID is "52222" or "30220".
                                    // For example, with isKartice true and any other dtID, the
                                    // code shows the refusal toast and no JIB lookup happens.
                                    try {

                                        // KONTROLISANJE OVOG USLOVA ZA SVE VRSTE DOKUMENATA - DA LI NEKO IMA PRAVO NA KNJIZENJE
                                        if (MainActivityOffline.getSelectedDok().isKartice()
                                                && (!dtID.equals("52222") && !dtID.equals("30220"))) {
                                            handler.post(new Runnable() {

                                                @Override
                                                public void run() {

                                                    // The progress dialog is closed first, and then a
                                                    // custom-layout toast naming the document type is
                                                    // shown centered for a long duration.
                                                    AddStavkaActivityOffline.this.prDialog.dismiss();
                                                    String naziv = MainActivityOffline.getSelectedDok().getNaziv();
                                                    LayoutInflater inflater = getLayoutInflater();
                                                    View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
                                                    TextView text = (TextView) layout.findViewById(R.id.text);
                                                    text.setText("NEMATE OVLAŠĆENJA DA PROKNJIŽITE DOKUMENT - " + naziv.toUpperCase());

                                                    Toast toast = new Toast(getApplicationContext());
                                                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                                    toast.setDuration(Toast.LENGTH_LONG);
                                                    toast.setView(layout);
                                                    toast.show();
                                                }
                                            });
                                        } else {
                                            // KONTROLISANJE DA PARTNER MORA IMATI JIB!!!
                                            String jib = null;

                                            // The JIB is read from the server by parID when
                                            // online, otherwise from the local db. A null result
                                            // throws NullPointerException at length(), and that
                                            // exception ends in the server-error toast caught
                                            // below.
                                            if (isOnline() && online.equals("ONLINE"))
                                                jib = PartnerDAO.getJib(parID);
                                            else
                                                jib = PartnerDAO.getJibOff(db, parID);

                                            // A JIB of 10 characters or fewer counts as missing. A
                                            // 13-character JIB passes to the else branch, while a
                                            // 10-character one comes here.
                                            if (jib.length() <= 10) {
                                                handler.post(new Runnable() {

                                                    @Override
                                                    public void run() {

                                                        AlertDialog.Builder confDialog = new AlertDialog.Builder(AddStavkaActivityOffline.this);
                                                        // The dialog is not cancelable, so the user must
                                                        // pick ODUSTANI or NASTAVI.
                                                        confDialog.setCancelable(false);
                                                        confDialog.setTitle("UPOZORENJE").setIcon(R.drawable.alert).setMessage("KUPAC NEMA JIB. NASTAVI SA KNJIŽENJEM?").setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                // ODUSTANI closes both the progress dialog and this
                                                                // dialog, and nothing is booked.
                                                                AddStavkaActivityOffline.this.prDialog.dismiss();
                                                                dialog.dismiss();
                                                            }
                                                        }).setPositiveButton("NASTAVI", new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // The progress dialog is shown again, because the
                                                                // user reached this point after choosing to continue
                                                                // without a JIB.
                                                                handler.post(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        AddStavkaActivityOffline.this.prDialog.show();
                                                                    }
                                                                });
                                                                // An empty note is still passed to AddNapomena, as
                                                                // an empty string with vID. A non-empty note is
                                                                // passed as typed. get() waits for the task, so the
                                                                // note is stored before booking starts.
                                                                String n = edTxtNapomena.getText().toString();
                                                                if (n == null || n.equals("")) {
                                                                    AddNapomena task = new AddNapomena();
                                                                    try {
                                                                        task.execute("", vID + "").get();
                                                                    } catch (InterruptedException e) {
                                                                        e.printStackTrace();
                                                                    } catch (ExecutionException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else {

                                                                    AddNapomena task = new AddNapomena();
                                                                    try {
                                                                        task.execute(edTxtNapomena.getText().toString(), vID + "").get();
                                                                    } catch (InterruptedException e) {
                                                                        e.printStackTrace();
                                                                    } catch (ExecutionException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }


                                                                // Booking runs only after the note task has
                                                                // finished, and get() waits for it as well.
                                                                Proknjizavanje p = new Proknjizavanje();
                                                                try {
                                                                    p.execute().get();
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                } catch (ExecutionException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        confDialog.show();
                                                    }
                                                });

                                                handler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(AddStavkaActivityOffline.this, "KUPAC NEMA JIB. DOKUMENT SE NE MOŽE KNJIŽITI", Toast.LENGTH_LONG).show();
                                                        AddStavkaActivityOffline.this.prDialog.dismiss();
                                                    }
                                                });
                                            } else {
                                                // Branch for a partner with a valid JIB: the
                                                // progress dialog is shown, then the note is stored,
                                                // then booking follows.
                                                handler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        AddStavkaActivityOffline.this.prDialog.show();
                                                    }
                                                });
                                                // Same note handling as in the NASTAVI path: the
                                                // text, or an empty string, goes to AddNapomena
                                                // together with vID, and get() waits for it.
                                                String n = edTxtNapomena.getText().toString();
                                                if (n == null || n.equals("")) {
                                                    AddNapomena task = new AddNapomena();
                                                    try {
                                                        task.execute("", vID + "").get();
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    } catch (ExecutionException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {

                                                    AddNapomena task = new AddNapomena();
                                                    // This get() has no local catch.
                                                    // InterruptedException and ExecutionException from
                                                    // it are handled by the outer catch blocks of the
                                                    // worker's try.
                                                    task.execute(edTxtNapomena.getText().toString(), vID + "").get();
                                                }


                                                // The partner used for the ban check comes from the
                                                // App singleton's selection, not from parID.
                                                Partner selectedPartner = App.getInstance().getSelectedPartner();

                                                if (isOnline() && online.equals("ONLINE")) {

                                                    // Online only: an anonymous subclass receives the
                                                    // check result. The string "OK" lets booking
                                                    // proceed. Any other string closes the progress
                                                    // dialog and is shown as the text of an error toast.
                                                    CheckPartnerZabranaIzdavanjaAsync asyncTask = new CheckPartnerZabranaIzdavanjaAsync() {
                                                        @Override
                                                        public void onResponseReceived(Object result) {
                                                            String rezultat = (String) result;
                                                            if (!"OK".equals(rezultat)) {
                                                                AddStavkaActivityOffline.this.prDialog.dismiss();
                                                                Toast toast = ToastUtil.createErrorToast(AddStavkaActivityOffline.this, rezultat);
                                                                toast.show();
                                                            } else {
                                                                Proknjizavanje p = new Proknjizavanje();
                                                                try {
                                                                    p.execute().get();
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                } catch (ExecutionException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    };
                                                    // Four values are passed as Double: the partner ID,
                                                    // maxValuta, minIznos and kreditPar. The last two
                                                    // are autoboxed.
                                                    asyncTask.execute(new Double(selectedPartner.getId()), new Double(selectedPartner.getMaxValuta()), selectedPartner.getMinIznos(), selectedPartner.getKreditPar());

                                                } else {
                                                    // Offline booking skips the ban check and goes
                                                    // straight to Proknjizavanje.
                                                    Proknjizavanje p = new Proknjizavanje();
                                                    try {
                                                        p.execute().get();
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    } catch (ExecutionException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                        }
                                    } catch (InterruptedException e) {
                                        // Interrupted and failed task waits are only printed. No
                                        // toast is posted for them.
                                        e.printStackTrace();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        // FileNotFoundException, NullPointerException,
                                        // SQLException, ClassNotFoundException and IOException all
                                        // post the same server-error toast.
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {

                                                Toast.makeText(AddStavkaActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } catch (NullPointerException e1) {
                                        // This also catches the null JIB case from the lookup
                                        // above.
                                        e1.printStackTrace();
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                Toast.makeText(AddStavkaActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();

                                            }
                                        });
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                Toast.makeText(AddStavkaActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();

                                            }
                                        });
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                Toast.makeText(AddStavkaActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();

                                            }
                                        });
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                Toast.makeText(AddStavkaActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();

                                            }
                                        });
                                    }
                                }
                            }).start();
                        } else {
                            // Shown on the calling thread because the list check happens before
                            // any worker thread starts.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddStavkaActivityOffline.this);
                            alertDialog.setTitle("UPOZORENJE").setMessage("DOKUMENT NEMA STAVKI I NE MOŽE SE KNJIŽITI.").setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }
                });
                // NE only closes the confirmation and leaves the document unchanged.
                alertDialog.setNegativeButton("NE", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        // DUGME ZA SNIMANJE NAPOMENE
        btnSnimi = (Button) findViewById(R.id.btnSnimi);
        // The same two dtID values that may bypass the rights check cannot save a note from this
        // button.
        if (dtID.equals("52222") || dtID.equals("30220"))
            btnSnimi.setEnabled(false);
        else
            btnSnimi.setEnabled(true);
        btnSnimi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // upis napomene (ako postoji) i povratak na glavni activity
                new Thread(new Runnable() {

                    // The intent for MainActivityOffline is built on this worker, so it is ready
                    // on both the save path and the direct return path.
                    @Override
                    public void run() {

                        // Carries komID, radnikID and the user and firm names read from
                        // MainActivityOffline's static getters.
                        final Intent i = new Intent(getApplicationContext(), MainActivityOffline.class);
                        i.putExtra("userKomID", komID);
                        i.putExtra("radnikID", radnikID);
                        i.putExtra("user", MainActivityOffline.getUserNaziv());
                        i.putExtra("firma", MainActivityOffline.getFirmaNaziv());

                        // A non-empty note is saved before leaving the screen. An empty note skips
                        // saving and the progress dialog and starts MainActivityOffline at once.
                        if (!edTxtNapomena.getText().toString().equals("")) {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                AddStavkaActivityOffline.this.prDialog.show();
                                            }
                                        });
                                        // The note is written to the server or to the local db,
                                        // with the same online rule as the JIB lookup.
                                        if (isOnline() && online.equals("ONLINE"))
                                            UlazIzlazDAO.addNapomena(edTxtNapomena.getText().toString(), vID);
                                        else
                                            DBHelper.addNapomenaOff(db, edTxtNapomena.getText().toString(), vID);

                                        // Only after a successful save does the code close the
                                        // progress dialog, call clearMemory() and start
                                        // MainActivityOffline.
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                AddStavkaActivityOffline.this.prDialog.dismiss();
                                                clearMemory();
                                                startActivity(i);
                                            }
                                        });
                                    } catch (SQLException e) {
                                        // On any save failure the progress dialog is closed, a
                                        // toast is shown and the intent is not started, so the
                                        // user stays on this screen.
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                AddStavkaActivityOffline.this.prDialog.dismiss();
                                                Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                            }
                                        });

                                    } catch (IOException e) {
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                AddStavkaActivityOffline.this.prDialog.dismiss();
                                                Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } catch (ClassNotFoundException e) {
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                AddStavkaActivityOffline.this.prDialog.dismiss();
                                                Toast.makeText(AddStavkaActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            }).start();
                        } else {
                            // On this path no note is written and clearMemory() is not called.
                            startActivity(i);
                        }
                    }
                }).start();
            }
        });

        // DUGME ZA PRIKAZ DIALOGA ZA GRUPE ARTIKALA
        btnGrupe = (Button) findViewById(R.id.btnGrupa);

        btnGrupe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Restores the last stored positions of all three spinners before showing the
                // group dialog.
                spnGrupe.setSelection(spnGrupePos);
                spnPodgrupe.setSelection(spnPodgrupePos);
                spnPodPodgrupe.setSelection(spnPodPodgrupePos);
                grupeDialog.show();
            }
        });

        // DUGME ZA RESET DIJALOGA ZA GRUPE ARTIKALA
        btnResetGrupe = (Button) findViewById(R.id.btnResetGrupe);
        // Makes the reset button background transparent.
        btnResetGrupe.setBackgroundColor(Color.TRANSPARENT);

        btnResetGrupe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // chArtikliOver decides which source list is restored: artikliOver when it is
                // checked, arttikli when it is not.
                if (chArtikliOver.isChecked()) {


                    ArrayList<Artikl> arttikli1 = new ArrayList<Artikl>();
                    // ArrayList.clone() makes a shallow copy, so the adapter gets its own list
                    // holding the same Artikl objects, and changes to that list leave artikliOver
                    // untouched.
                    arttikli1 = (ArrayList<Artikl>) artikliOver.clone();
                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this,
                            R.layout.detalj2, arttikli1);
                    acStavka.setAdapter(mojAdapter);
                    txtGrupe.setText("Sve grupe");
                    // Only the first spinner is set to 0 in the view. The three stored positions
                    // are all zeroed, so the next btnGrupe click also moves the other two spinners
                    // to 0.
                    spnGrupe.setSelection(0);
                    spnGrupePos = 0;
                    spnPodgrupePos = 0;
                    spnPodPodgrupePos = 0;

                } else {
                    ArrayList<Artikl> arttikli1 = new ArrayList<Artikl>();
                    // Same reset as above, but the copy is taken from arttikli, the full list.
                    arttikli1 = (ArrayList<Artikl>) arttikli.clone();
                    mojAdapter = new MojAdapter(AddStavkaActivityOffline.this,
                            R.layout.detalj2, arttikli1);
                    acStavka.setAdapter(mojAdapter);
                    txtGrupe.setText("Sve grupe");
                    spnGrupe.setSelection(0);
                    spnGrupePos = 0;
                    spnPodgrupePos = 0;
                    spnPodPodgrupePos = 0;
                }
            }
        });
    }

	/*
	 * Lets the user pick an article for a document line, either by browsing a three-level group dialog
	 * or through the autocomplete field, and then loads its stock, prices and rebates into the item
	 * dialog. A list click first checks that the article is not already on the document. Then, on a
	 * worker thread, it fetches the article data, either online through the VratiPodatkeZaStavku task
	 * or offline through DBHelper.getArtiklOff. All view changes are posted back through handler. The
	 * fields selectedArtikl, prDialog, dialogStavka, the text views and the lists must be set before
	 * these methods run.
	 */
	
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
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				Grupa grupa = (Grupa) spnGrupe.getSelectedItem();
				spnGrupePos = position;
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
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					spnPodgrupePos = position;
					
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
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					spnPodPodgrupePos = position;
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

	/*
	 * Loads articles from the local database for a chosen group path, adds new document lines and
	 * edits existing ones, and keeps the on-screen line count and document total current. Background
	 * tasks fill shared lists: all articles for the group, and those with stock above zero. They then
	 * post to `handler` so adapters and labels change on the UI thread. Writes go to the server DAOs
	 * only when `isOnline()` is true and `online` equals "ONLINE"; otherwise they go to `DBHelper`
	 * against `db`. Static `total`, `prefBrSuf` and `active` expose the last offline insert to other
	 * classes through static getters.
	 */
    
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
					// `vratiKolicineNaStanje`; `selectedArtikl` already holds the typed quantity.
					double kolicinaRazlika = kolicinaIzDialoga - Double.parseDouble(edTxtKol.getText().toString());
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
				    			imm.hideSoftInputFromWindow(AddStavkaActivityOffline.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				    		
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

	/*
	 * Drives a screen for adding, pricing, deleting and posting the line items of one document,
	 * running each database step in an AsyncTask so the UI thread stays free. Most tasks choose their
	 * back end the same way: when isOnline() holds and the online field equals "ONLINE" they call the
	 * server DAOs, otherwise they call the static DBHelper methods on the local db handle. The tasks
	 * read the activity's fields rather than taking everything as parameters, so dtID, vID, mID,
	 * parID, selectedArtikl and listaStavkiObj must be set before a task starts. Checked exceptions
	 * from the DAO calls are caught inside each task. Each catch posts a Runnable through handler to
	 * show a toast, and most of them also dismiss prDialog.
	 */



    /**
     * Saves a note on the document. strings[0] is the note text and strings[1] an id that is
     * parsed as a long and used only on the online path, where a fixed marker is appended to the
     * text. Offline, the text is stored unchanged against vID.
     */
    private class AddNapomena extends AsyncTask<String, Void, Void>{
        @Override
        protected Void doInBackground(String... strings) {

            try{

                if (isOnline() && online.equals("ONLINE")){

                    UlazIzlazDAO.addNapomena(strings[0]+"---aProkontik ONLINE---",Long.parseLong(strings[1]));
                } else {

                    DBHelper.addNapomenaOff(db,strings[0],vID);
                }

            } catch ( SQLException e){

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            } catch (IOException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            } catch (ClassNotFoundException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            }


            return null;
        }
    }

    /**
     * Writes selectedArtikl's akcijskiRabat against document vID. It reads the fraction that
     * PodesavanjeAtributa stores, so running it before that task writes whatever value the item
     * held earlier.
     */
    private class InsertAvansniRabat extends AsyncTask<String, Void, Void>{


        @Override
        protected Void doInBackground(String... strings) {

            try {

                if (isOnline() && online.equals("ONLINE")){

                    ArtiklDAO.updateAvansRabat(selectedArtikl.getAkcijskiRabat(),vID);

                } else {

                    DBHelper.updateAvansRabatOff(db,selectedArtikl.getAkcijskiRabat(),vID);

                }



            } catch (SQLException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            } catch (IOException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){


                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            } catch (ClassNotFoundException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            }

            return null;
        }
    }

    /**
     * Removes the line item passed as the first argument. The server call needs only the Artikl,
     * while the local delete also needs vID and mID.
     */
    private class DeleteStavka extends AsyncTask<Artikl, Integer, Void>{

        boolean obrisano = false;

        @Override
        protected Void doInBackground(Artikl... artikls) {


            try {

                if (isOnline() && online.equals("ONLINE")){

                    ArtiklDAO.deleteStavka(artikls[0]);

                }else {

                    DBHelper.deleteStavkaOff(db,artikls[0], vID, mID);
                }
                obrisano = true;

            } catch (SQLException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            } catch (IOException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            } catch (ClassNotFoundException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        prDialog.dismiss();
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            }


            return null;
        }
    }

    /**
     * Applies the dialog's inputs to selectedArtikl and returns its discounted net price. params
     * are rabat, dodatniRabat and akcijskiRabat as percentage strings, followed by the quantity.
     */
    private class PodesavanjeAtributa extends AsyncTask<String, Void, Double>{

        double result = 0;
        @Override
        protected Double doInBackground(String... params) {

            try{

            // Each percentage becomes a fraction, so "10" becomes 0.1. An empty or non-numeric
            // discount counts as 0, as in UlazIzlazDetaljActivityOffline.
            double rabat = 0, dodatniRabat = 0, akcijskiRabat = 0;
            try { rabat = Double.parseDouble(params[0].toString()) / 100; } catch (NumberFormatException e) { }
            try { dodatniRabat = Double.parseDouble(params[1].toString()) / 100; } catch (NumberFormatException e) { }
            try { akcijskiRabat = Double.parseDouble(params[2].toString()) / 100; } catch (NumberFormatException e) { }

            double kolicina = 0;
            // An empty quantity field is treated as quantity 0 rather than failing the parse.
            if (!params[3].toString().equals("")){

                kolicina = Double.parseDouble(params[3].toString());
            }


            selectedArtikl.setKolicina(kolicina);
            selectedArtikl.setRabat(rabat);
            selectedArtikl.setDodatniRabat(dodatniRabat);
            selectedArtikl.setAkcijskiRabat(akcijskiRabat);

            double cena = selectedArtikl.getCena();

            // Discounts are chained by multiplying, not added. With cena 100 and inputs 10, 5 and
            // 0, the result is 100 x 0.9 x 0.95 x 1 = 85.5, and ukupanRabat becomes (100 - 85.5) /
            // 100 = 0.145.
            result = cena * (1 - rabat) * (1 - dodatniRabat) * (1 - akcijskiRabat);
            // The guard avoids dividing by a zero price, so a zero-priced item reports no
            // discount.
            if (cena > 0){
                ukupanRabat = (cena - result)/cena;
            }
            else {
                ukupanRabat =0;
            }

            // novaCena and vpcSaRab both hold the discounted net price, and vpcRabPor adds tax:
            // 85.5 with pdv 0.2 gives 102.6. novaCena is the value RacunanjeTotala multiplies once
            // the item is in listaStavkiObj.
            selectedArtikl.setNovaCena(result);
            selectedArtikl.setVpcSaRab(result);
            selectedArtikl.setVpcRabPor(result*(1+selectedArtikl.getPdv()));
            selectedArtikl.setUkupniRabat(ukupanRabat);

            }
            catch (Exception ex){

            }

            return result;


        }
    }

    /**
     * Posts the whole document vID, then shows a confirmation dialog. Its OK button calls
     * clearMemory(), opens MainActivityOffline with komID, getUserNaziv(), getFirmaNaziv() and
     * radnikID as extras, and finishes this screen.
     */
    private class Proknjizavanje extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Any dtID other than the two listed takes the ordinary online posting call, and
                // the two listed use prenosUdrugiMagacin instead. Offline, both paths make the
                // same proknjiziDokumentOff call.
                if (!dtID.equals("52222") & !dtID.equals("30220")) {
                    if (isOnline() && online.equals("ONLINE")){

                        UlazIzlazDAO.proknjiziDokument(vID);
                        System.out.println("Proknjizavanje u online modu, vID = " + vID);

                    }else {

                        DBHelper.proknjiziDokumentOff(db,vID);
                    }

                    // The dialog is only built here and is shown from the handler. The extras are
                    // added after the listener is created, but the listener reads the intent only
                    // when OK is clicked, so they are in place by then.
                    final Intent i = new Intent(getApplicationContext(), MainActivityOffline.class);

                    final AlertDialog.Builder dlgInfo = new AlertDialog.Builder(AddStavkaActivityOffline.this);

                    dlgInfo.setTitle("INFO");

                    dlgInfo.setMessage("DOKUMENT JE USPJEŠNO PROKNJIŽEN.");

                    DialogInterface.OnClickListener OkListener = new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            clearMemory();

                            startActivity(i);

                            finish();


                        }

                    };

                    dlgInfo.setPositiveButton("OK", OkListener);

                    i.putExtra("userKomID", komID);

                    i.putExtra("user", MainActivityOffline.getUserNaziv());

                    i.putExtra("firma", MainActivityOffline.getFirmaNaziv());

                    i.putExtra("radnikID",radnikID);

                    handler.post(new Runnable(){

                        @Override
                        public void run(){

                            prDialog.dismiss();

                            dlgInfo.show();

                        }

                    });



                } else {

                    if (isOnline() && online.equals("ONLINE")){

                        System.out.println("Pozvati funk. ecPrenosUdrugiMagacin()");
                        UlazIzlazDAO.prenosUdrugiMagacin(vID);

                    }else {

                        DBHelper.proknjiziDokumentOff(db,vID);
                    }

                    System.out.println("mID: " + mID + " mIDUlaz: " + mIDUlaz + " vID: " + vID);

                    final Intent i = new Intent(getApplicationContext(), MainActivityOffline.class);

                    final AlertDialog.Builder dlgInfo = new AlertDialog.Builder(AddStavkaActivityOffline.this);

                    dlgInfo.setTitle("INFO");

                    dlgInfo.setMessage("DOKUMENT JE USPJEŠNO PROKNJIŽEN.");

                    DialogInterface.OnClickListener OkListener = new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            clearMemory();
                            startActivity(i);
                            finish();

                        }
                    };

                    dlgInfo.setPositiveButton("OK", OkListener);

                    i.putExtra("userKomID", komID);

                    i.putExtra("user", MainActivityOffline.getUserNaziv());

                    i.putExtra("firma", MainActivityOffline.getFirmaNaziv());

                    i.putExtra("radnikID",radnikID);

                    handler.post(new Runnable(){

                        @Override
                        public void run(){

                            prDialog.dismiss();

                            dlgInfo.show();

                        }

                    });
                }

            } catch (SQLException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){
                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();
                        prDialog.dismiss();
                    }

                });

            } catch (IOException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();
                        prDialog.dismiss();

                    }

                });

            } catch (ClassNotFoundException e) {

                handler.post(new Runnable(){

                    @Override
                    public void run(){

                        Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                    }

                });

            }
            return null;
        }
    }

    /**
     * Loads the details for one item. params are, in order: mID, proID, document date in epoch
     * milliseconds, valuta code and cjenovnik code. Ids and codes must parse as numbers, or the
     * task throws before reaching the try.
     */
    private class VratiPodatkeZaStavku extends AsyncTask<String, Integer, Artikl>{

        Artikl res;
        @Override
        protected Artikl doInBackground(String... params) {


            int magID = Integer.parseInt(params[0]);
            String proID = params[1];
            short valuta = Short.parseShort(params[3]);
            short cjenovnik = Short.parseShort(params[4]);

            java.util.Date datum = new Date(Long.parseLong(params[2]));

                try {

                    // This lookup always goes through ArtiklDAO, whatever the online flag says.
                    // For dtID 30820 only the item and parID are passed; every other type also
                    // passes vID, the date, valuta and cjenovnik.
                    if (!dtID.equals("30820")) {

                        res = ArtiklDAO.getStavkaPodaci(magID, vID, proID, datum, parID, valuta, cjenovnik);

                    }else {

                        res = ArtiklDAO.getArtiklKomisiono(magID, proID, parID);
                    }

                } catch ( final SQLException e) {
                    final String porukaSQL = e.getMessage();
                    handler.post(new Runnable(){

                        @Override
                        public void run(){

                            prDialog.dismiss();
                            Toast.makeText(AddStavkaActivityOffline.this,porukaSQL,Toast.LENGTH_LONG).show();

                        }

                    });


                } catch (IOException e) {
                    handler.post(new Runnable(){

                        @Override
                        public void run(){

                            prDialog.dismiss();
                            Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                        }

                    });


                } catch (ClassNotFoundException e) {
                    handler.post(new Runnable(){

                        @Override
                        public void run(){

                            prDialog.dismiss();
                            Toast.makeText(AddStavkaActivityOffline.this,"DESILA SE GREŠKA NA SERVERU...",Toast.LENGTH_LONG).show();

                        }

                    });

                }


           return res;
        }


    }

    /**
     * Decides whether a partner may receive goods by combining three server checks into one
     * message for the subclass's onResponseReceived. params are partnerID, maxValuta, minIznos and
     * kreditPar as Doubles, and the first two are truncated to int.
     */
    abstract class CheckPartnerZabranaIzdavanjaAsync extends AsyncTask<Double, Void, String> implements CheckPartnerInterface {

        @Override
        protected String doInBackground(Double... params) {

            String rezultat = "";
            int partnerID = params[0].intValue();
            int maxValuta = params[1].intValue();
            double minIznos = params[2];
            double kreditPar = params[3];

            // -1 marks a check that did not complete. The ban check reports 1 when a ban exists
            // and 0 when it does not, while the IOS and credit checks report 1 when they pass and
            // 0 when they fail.
            int resZabrana = -1;
            int resPartnerIOS = -1;
            int resPartnerKredit = -1;

            List<String> res = new ArrayList<>();

            try {

                res = PartnerDAO.checkPartnerZabranaIzdavanja(partnerID, mID, dtID, 1);

                // Only the first entry of the ban check's list is used, and it must be an integer
                // string.
                resZabrana = Integer.parseInt(res.get(0));

                resPartnerIOS = PartnerDAO.checkPartnerIos(partnerID, maxValuta, minIznos);

                resPartnerKredit = PartnerDAO.checkPartnerKredit(partnerID, kreditPar);

            }
            // any failure marks all three checks as failed
            catch (SQLException e){
                    e.printStackTrace();
                    resZabrana = -1;
                    resPartnerKredit = -1;
                    resPartnerIOS = -1;
            }

            catch (IOException e){
                    e.printStackTrace();
                    resZabrana = -1;
                    resPartnerKredit = -1;
                    resPartnerIOS = -1;
            }

            catch (ClassNotFoundException e){

                e.printStackTrace();
                resZabrana = -1;
                resPartnerKredit = -1;
                resPartnerIOS = -1;
            }


            // The order of these tests decides the message. A ban wins over everything; all three
            // passing gives "OK"; all three at -1 means a server error; then a credit failure is
            // reported before overdue debt. For example, zabrana 0, IOS 0, kredit 0 gives the
            // credit-limit text. Any other mix, such as zabrana 0, IOS 1, kredit -1, matches no
            // branch and returns the empty string.
            if (resZabrana == 1) {

                rezultat = "Partner ima zabranu izdavanja robe.";
            }

            else if (resZabrana == 0 && resPartnerIOS == 1 && resPartnerKredit ==1){

                rezultat = "OK";
            }

            else if (resZabrana ==-1 && resPartnerIOS == -1 && resPartnerKredit == -1){

                 rezultat = "Desila se greška na serveru. Molim Vas pokušajte kasnije.";
            }

            else if (resPartnerKredit == 0){

                rezultat = "Partner je prekoračio kreditni limit.\n" + "Iznos dugovanja "
                        + App.getInstance().getIznosKredit();
            }

            else if (resPartnerIOS == 0){

                rezultat = "Partner ima dugovanja van valute.\n" + "Iznos dugovanja "
                        + App.getInstance().getIznosIOSNezatvoren();
            }

            return rezultat;
        }
        /**
         * onPostExecute runs on the UI thread, so the subclass callback may touch views directly.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            onResponseReceived(s);
        }

        /**
         * Left abstract so each caller supplies its own handling. The argument passed in is always
         * the String built in doInBackground.
         */
        @Override
        public abstract void onResponseReceived(Object response);
    }
}
