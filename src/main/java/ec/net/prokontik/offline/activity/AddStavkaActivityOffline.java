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
		longDat = intent.getLongExtra("longDatum", 0);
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
											double xx = selectedArtikl.getCena()*(1 - defRabat);								
											txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(xx)));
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
}
