/*
 * Hosts the main screen after login: it fills a warehouse spinner and a document-type spinner,
 * either from the server through the DAO classes (when the stored mode is "ONLINE" and a network
 * is up) or from the local store through DBHelper. Button, menu and drawer handlers read the
 * current selections kept in fields (mID, tip, dtID, dokNaziv, magKratkiNaziv) and pass them as
 * Intent extras to the screens they open. Sync tasks copy server data into the local store, either
 * as changes since the last sync or as a full rebuild, and then refresh the last-sync label. Much
 * of the state is static (artikli, magacini, dokumenti, statusi, avansniRabat, partneri) so other
 * screens can read it through static getters; logout and back clear part of it. Background work
 * reaches the views only through runnables posted to handler.
 */
package ec.net.prokontik.offline.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.SettingsAdapter;
import ec.net.prokontik.offline.app.App;
import ec.net.prokontik.offline.dao.AkcijaDAO;
import ec.net.prokontik.offline.dao.ArtiklDAO;
import ec.net.prokontik.offline.dao.DokumentDAO;
import ec.net.prokontik.offline.dao.EcINIDAO;
import ec.net.prokontik.offline.dao.FirmaDAO;
import ec.net.prokontik.offline.dao.MagacinDAO;
import ec.net.prokontik.offline.dao.PartnerDAO;
import ec.net.prokontik.offline.dao.RabatiDAO;
import ec.net.prokontik.offline.dao.SinhronizacijaDAO;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.dao.UserDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.dialog.SearchCityDialog;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.models.Akcija;
import ec.net.prokontik.offline.models.AppSettings;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Dokument;
import ec.net.prokontik.offline.models.EcINIItem;
import ec.net.prokontik.offline.models.Firma;
import ec.net.prokontik.offline.models.Grupa;
import ec.net.prokontik.offline.models.Magacin;
import ec.net.prokontik.offline.models.Partner;
import ec.net.prokontik.offline.models.Rabat;
import ec.net.prokontik.offline.models.Rezervacija;
import ec.net.prokontik.offline.models.Status;
import ec.net.prokontik.offline.models.UlazIzlaz;
import ec.net.prokontik.offline.models.User;
import ec.net.prokontik.offline.util.AppSettingsUtil;
import ec.net.prokontik.offline.util.TextDrawable;
import ec.net.prokontik.online.activity.PoslovnaAnalitikaActivity;
import ec.net.prokontik.online.activity.ProkontikActivity;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Extends the framework Activity rather than an AppCompat one, so the title goes through
 * getActionBar() and the city dialog uses getFragmentManager(), while the drawer toggle comes from
 * androidx.
 */
public class MainActivityOffline extends Activity {

	/**
	 * Static so other screens and the sync tasks can read them; onCreate copies them from the
	 * Intent extras "radnikID" (default 0) and "userKomID" (default -59), and each new instance
	 * overwrites the values left by the previous one.
	 */
	public static int radnikID, komercId;
	/**
	 * klijent is the uppercased device model sent with uploads; dtID and dokNaziv follow the
	 * document spinner; mag and magKratkiNaziv follow the warehouse spinner; online is the mode
	 * text from preferences, and every mode check compares it with "ONLINE".
	 */
	private String klijent, dtID, dokNaziv,
			magKratkiNaziv, mag, online;
	/**
	 * mID stays 0 until a warehouse is picked in the spinner, so buttons pressed before that pass
	 * 0 as the warehouse id; tip is refreshed from the chosen Magacin and decides whether dtID is
	 * shifted before a document screen opens.
	 */
	private int userId, mID = 0, tip;
	private Button btnPregledajDokumente, btnPorudzba, btnPopis,
			btnMagPos, btnNovaPor, btnPartners, btnLager, btnArtikli,
			btnPromet, btnSinhro, btnSinhroKol, btnUpload, btnFullSinhro,
			btnLogout;
	private ListView mDrawerList;
	private DrawerLayout mDrawerLayout;
	private TextView txtUser, txtMagacin, txtVrijemeSinhro, txtMode;
	private Spinner spiner, spnDok;
	/**
	 * Static last sync time; null means no sync has been recorded, which onCreate turns into the
	 * not-synced label text. Incremental sync and SviPartneri use its getTime() as the cutoff for
	 * changed rows.
	 */
	private static Date vrijemeSinhro;
	/**
	 * Filled by SviPartneri and read by SviArtikli right after that task's get() returns, so the
	 * fetch must finish before the insert or update that uses it.
	 */
	private static List<Partner> partneri;
	private static ArrayAdapter<Magacin> adapterMag;
	private static ArrayAdapter<Dokument> adapterDok;
	/**
	 * Tracks the document spinner's current item and is exposed through getSelectedDok(); it is
	 * set both when an adapter is first attached (position 0) and on every later selection.
	 */
	private static Dokument selectedDok;
	/**
	 * A SimpleDateFormat instance is not thread-safe; here it is used only from onCreate and from
	 * runnables posted to handler, all on the main thread.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat(
			"dd.MM.yy  HH:mm:ss");
	private SharedPreferences prefs;
	/**
	 * Static article cache exposed through getArtikli(). initMainMenuBtns and warehouse selection
	 * replace it with a fresh list, logOut and onBackPressed set it to null, and the partial sync
	 * appends to it, so it must be non-null when a sync starts.
	 */
	private static ArrayList<Artikl> artikli;
	/**
	 * Replaced with a new DBHelper in many places, including worker threads; most uses open it as
	 * (this, 1, false), while SviArtikli briefly reopens it with the version returned by doSinhro.
	 */
	private DBHelper db;
	private static List<Magacin> magacini;
	/**
	 * Created in onCreate on the main thread, so every runnable posted through it runs there; it
	 * must exist before initSpnMag and initSpnDok start tasks that post to it.
	 */
	private Handler handler;
	/**
	 * Static list backing the document spinner; null makes DokumentAsync load it, a non-empty list
	 * makes it re-filter the cached copy, and an empty list makes it load again.
	 */
	private static List<Dokument> dokumenti;
	/**
	 * Static status cache; StatusAsync refills it while it is null or empty or was loaded for
	 * another dtID (statusiDtID).
	 */
	private static List<Status> statusi;
	private static String statusiDtID;
	private static ArrayList<Grupa> grupeArtikala;
	/**
	 * Static; in online mode 0 is read as not fetched yet, so AvansniRabat asks the server only
	 * while it is 0, whereas offline it is reread from the local store on every run.
	 */
	private static double avansniRabat;
	/**
	 * These list fields hold server data only during a full sync; each is set to null right after
	 * its insert so the downloaded rows are no longer referenced before the next table is fetched.
	 */
	private List<Firma> firmeOff;
	private List<Magacin> magaciniOff, ecMagacini;
	private List<Dokument> dokumentiOff;
	private List<Rabat> rabatiOff;
	private List<Rezervacija> rezervacijeOff;
	private List<EcINIItem> ecINIItems;
	private List<UlazIzlaz> ulazIzlazOff, regSifOff;
	private List<Artikl> proizvodiOff, artikliDetaljOff;
	/**
	 * Static so the background tasks can read them; nazivBaze comes from the "baza" preference and
	 * is handed to SinhronizacijaDAO for uploads, and firmaNaziv also restores the action bar
	 * title when the drawer closes.
	 */
	private static String userNaziv, firmaNaziv, nazivBaze;
	private List<User> radniciOff, radniciMain;
    private ActionBarDrawerToggle mDrawerToggle;   
	private SettingsAdapter appSettingsAdapter;
	/**
	 * Unfiltered copy of the document list, also stored in App; setDocSettings filters from it, so
	 * it must hold the full list before dokumenti is rebuilt.
	 */
	ArrayList<Dokument> tmpDokumenti;
	
	/**
	 * The order of steps matters: prefs must be read before initBtnSinhro checks the mode, and db
	 * and handler must exist before initSpnMag and initSpnDok start tasks that use them. The
	 * launching Intent must carry a "user" extra, because its uppercased value forms the greeting
	 * toast.
	 */
	@SuppressLint({ "NewApi", "NewApi" })
	@SuppressWarnings({ "deprecation", "depecation" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// UncaughtExeptionHandler
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				this, MainActivityOffline.class));

		// Set English locale
		Locale myLocale = new Locale("en");
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		
		setContentView(R.layout.main_offline);
		new Database().setContext(getApplicationContext());
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setDivider(null);
		// Navigation drawer header view
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    // Inflated without a parent and made non-focusable and non-clickable so it acts as a
	    // static banner above the settings rows.
	    View header = inflater.inflate(R.layout.left_drawer_image_header, null);
        header.setFocusable(false);
	    header.setFocusableInTouchMode(false);
	    header.setClickable(false);

	    // The header is added before setAdapter, which older ListView versions require. It takes
	    // position 0, so the settings rows start at position 1, matching the cases in selectItem.
	    mDrawerList.addHeaderView(header);
        initSettingsAdapter();
		mDrawerList.setAdapter(appSettingsAdapter);
	    mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	    // Swaps the action bar title between the settings title while the drawer is open and
	    // firmaNaziv when it closes; no toolbar is passed.
	    mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, 
		            R.string.drawer_open, R.string.drawer_close) {
	    	
	        public void onDrawerClosed(View view) {
	            super.onDrawerClosed(view);
                getActionBar().setTitle(firmaNaziv);
	        }

	        public void onDrawerOpened(View drawerView) {
	            super.onDrawerOpened(drawerView);
                getActionBar().setTitle(getResources().getString(R.string.settingsTitle));
	        }
	    };
	    mDrawerLayout.setDrawerListener(mDrawerToggle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// An absent "online" value becomes the empty string, so every online.equals("ONLINE")
		// check is false and the local-store branches are taken.
		prefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		online = prefs.getString("online", "");
		nazivBaze = prefs.getString("baza", "");

		txtMode = (TextView) findViewById(R.id.txtMode);
		txtMode.setText(online);

		db = new DBHelper(this, 1, false);
		handler = new Handler();

		txtUser = (TextView) findViewById(R.id.txtLabelProfil);
		initProfilDlg();
		txtMagacin = (TextView) findViewById(R.id.txtMagLab);
		txtVrijemeSinhro = (TextView) findViewById(R.id.txtVrijemeSinhro);

		// If reading the last sync date throws, all local tables are dropped and recreated,
		// discarding stored data, and the read is repeated; that second read is outside the try,
		// so a failure there propagates out of onCreate.
		try {
			vrijemeSinhro = DBHelper.getLastSinhroDate(db);
		} catch (Exception e) {
			DBHelper.dropAllTables(db);
			DBHelper.createAllTables(db);
			vrijemeSinhro = DBHelper.getLastSinhroDate(db);
		}

		// The exact text set for a missing sync date is compared verbatim by the btnPorudzba and
		// btnNovaPor handlers to block document work, so all three strings must stay identical.
		if (vrijemeSinhro == null)
			txtVrijemeSinhro.setText("Sinhronizacija registra nije urađena...");
		else
			txtVrijemeSinhro.setText("Vrijeme sinhronizacije: "
					+ dateFormat.format(vrijemeSinhro));

		// Build.MODEL uppercased; UploadToMainServer sends it as the client name.
		klijent = Build.MODEL;
		klijent = klijent.toUpperCase();

		radnikID = this.getIntent().getIntExtra("radnikID", 0);
		komercId = this.getIntent().getIntExtra("userKomID", -59);

		tip = 0;

		// The menu buttons are wired before the spinners load; their listeners read mID, dtID and
		// the spinner selections only when clicked, by which time the spinner tasks have had a
		// chance to fill them.
		initMainMenuBtns();
		initSpnMag();
		initSpnDok();
		initBtnSinhro();
		initBtnLogout();

		// setTitle is overridden below to write straight to the action bar.
		firmaNaziv = this.getIntent().getStringExtra("firma");
		this.setTitle(firmaNaziv);

		userNaziv = this.getIntent().getStringExtra("user");
		userId = this.getIntent().getIntExtra("userID", 0);
		txtUser.setText("Korisnik: " + userNaziv);

		Toast.makeText(this, "ZDRAVO, " + userNaziv.toUpperCase(), Toast.LENGTH_SHORT).show();

	}
	
    /**
     * The three entries appear at drawer positions 1, 2 and 3 because the header holds 0;
     * selectItem maps those positions to document settings, city search and logout, so reordering
     * here means changing selectItem too.
     */
    private void initSettingsAdapter() {
    	appSettingsAdapter = new SettingsAdapter(this);
    	ArrayList<AppSettings> settings = new ArrayList<AppSettings>();
    	AppSettings docSettings = new AppSettings();
    	docSettings.setLabel("Podešavanje dokumenata");
    	docSettings.setImage(getResources().getString(R.string.fa_gear));
    	settings.add(docSettings);
    	AppSettings citySerarch = new AppSettings();
    	citySerarch.setLabel("Pretraga partnera po gradu");
    	citySerarch.setImage(getResources().getString(R.string.fa_search));
    	settings.add(citySerarch);
    	AppSettings logout = new AppSettings();
    	logout.setLabel("Izlaz");
    	logout.setImage(getResources().getString(R.string.fa_logout));
    	settings.add(logout);
    	appSettingsAdapter.addAllSettings(settings);
	}

	/**
	 * onStart and onResume both call initSpnDok, so a fresh launch runs the document load from
	 * onCreate, onStart and onResume in turn; each call blocks the main thread until
	 * DokumentAsync's doInBackground returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initSpnDok();
	}

	@Override
	protected void onStart() {
		super.onStart();
		initSpnDok();
	}

	/**
	 * Clears the static article, sync-time, document and warehouse caches so the next login
	 * reloads them, while statusi, partneri and avansniRabat keep their values. commit() writes
	 * the logged-out flag synchronously before the login screen starts and this activity finishes.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onBackPressed() {
		this.artikli = null;
		this.vrijemeSinhro = null;
		this.dokumenti = null;
		this.magacini = null;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("net.ec.prokontik.loggedin", false);
		editor.commit();
		startActivity(new Intent(getApplicationContext(),
				ProkontikActivity.class));
		finish();
	}

	/**
	 * The logout icon is a font glyph drawn by TextDrawable with the font loaded from assets; the
	 * status item shows the stored mode text. The click listener returns false, so after logOut
	 * the normal menu dispatch continues.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.prokontik, menu);
		getMenuInflater().inflate(R.menu.online_status, menu);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		MenuItem login_status = menu.findItem(R.id.txt_online_status);
		MenuItem logout_btn = menu.findItem(R.id.action_bar_btn_logout);
		login_status.setTitle(online);
		logout_btn.setTitle(getResources().getString(R.string.actionBarBtnLogout));
		TextDrawable tabOneFont = new TextDrawable(this);
        tabOneFont.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        tabOneFont.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        tabOneFont.setTextColor(getResources().getColor(R.color.red));
        tabOneFont.setTypeface(font);
        tabOneFont.setText(getResources().getText(R.string.fa_logout));
        logout_btn.setIcon(tabOneFont);
        logout_btn.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
				// Both logout paths, this item and drawer position 3, end in logOut, which kills
				// the process.
				MainActivityOffline.this.logOut();
                return false;
            }
        });

		return true;
	}

	/**
	 * Menu actions mirror the main buttons: the article register depends on artikli being
	 * non-null, and the warehouse and inventory screens need both a live network and the "ONLINE"
	 * mode.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.reg_artikala:
			if (artikli != null) {
				// The warehouse spinner's selection is passed as text; AsyncGetArtikli compares it
				// with "repromaterijal" to choose the TipArtikla preference.
				new AsyncGetArtikli()
						.execute(spiner.getSelectedItem().toString());
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setTitle("UPOZORENJE")
						.setMessage("SINHRONIZACIJA REGISTARA NIJE URAĐENA.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
				AlertDialog alert = builder.show();
			}
			return true;
		case R.id.reg_partnera:
			Intent intentPartneri = new Intent(getApplicationContext(),
					PartneriActivityOffline.class);
			intentPartneri.putExtra("userKomID", komercId);
			startActivity(intentPartneri);
			return true;
		case R.id.magPoslovanje:

			if (isOnline() && online.equals("ONLINE")) {
				Intent intentPos = new Intent(getApplicationContext(),
						MagacinskoActivityOffline.class);
				intentPos.putExtra("komID", komercId);
				intentPos.putExtra("mID", mID);
				startActivity(intentPos);
			} else
				Toast.makeText(this, "OVA AKCIJA ZAHTJEVA INTERNET VEZU",
						Toast.LENGTH_SHORT).show();
			return true;
		case R.id.partner_izvjestaj:
			Intent intentIzv = new Intent(getApplicationContext(),
					IzvjestajActivityOffline.class);
			intentIzv.putExtra("komID", komercId);
			intentIzv.putExtra("firma", firmaNaziv);
			startActivity(intentIzv);
			return true;
		case R.id.popis:

			if (isOnline() && online.equals("ONLINE")) {
				Intent intentPopis = new Intent(getApplicationContext(),
						PopisActivityOffline.class);
				intentPopis.putExtra("komID", komercId);
				intentPopis.putExtra("mID", mID);
				startActivity(intentPopis);
			} else
				Toast.makeText(this, "OVA AKCIJA ZAHTJEVA INTERNET VEZU",
						Toast.LENGTH_SHORT).show();
			return true;

		// Unlike the sync button this calls execute() without get(), so the menu returns at once;
		// the catch only sees exceptions raised while starting the task, not failures inside the
		// sync, which report themselves through toasts.
		case R.id.sinhro_reg:
			
			if (isOnline() && online.equals("ONLINE")) {
				SviArtikli sviArtikli = new SviArtikli(this, false);
				try {
					sviArtikli.execute(mID);
				} catch (Exception e) {
					e.printStackTrace();

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("GREŠKA")
							.setMessage("PROVJERITE VAŠU INTERNET KONEKCIJU.")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					AlertDialog alert = builder.show();
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("GREŠKA")
						.setMessage("PROVJERITE VAŠU INTERNET KONEKCIJU.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								});
				AlertDialog alert = builder.show();
			}
			return true;
		
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Requires online to be set first; in "ONLINE" mode the upload button is hidden, so uploading
	 * is offered only in the other modes.
	 */
	private void initBtnSinhro() {

		btnSinhro = (Button) findViewById(R.id.btnSinhroReg);
		btnSinhroKol = (Button) findViewById(R.id.btnSinhroKol);
		btnUpload = (Button) findViewById(R.id.btnUpload);
		btnFullSinhro = (Button) findViewById(R.id.btnFullSync);
		if (online.equals("ONLINE")) {
			btnUpload.setVisibility(View.GONE);
		}

		btnSinhro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button checks only for a network, not for the "ONLINE" mode, and runs the
				// partial sync (full = false).
				if (isOnline()) {

					SviArtikli sviArtikli = new SviArtikli(
							MainActivityOffline.this, false);
					try {
						// get() returns as soon as doInBackground does, and SviArtikli's
						// doInBackground only starts its own thread, so the click handler returns
						// while the sync keeps running; progress and results are shown from that
						// thread through handler.
						sviArtikli.execute(mID).get();
					} catch (Exception e) {
						e.printStackTrace();

						AlertDialog.Builder builder = new AlertDialog.Builder(
								MainActivityOffline.this);
						builder.setTitle("GREŠKA")
								.setMessage(
										"PROVJERITE VAŠU INTERNET KONEKCIJU.")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.dismiss();
											}
										});
						AlertDialog alert = builder.show();
					}
				} else
					Toast.makeText(
							MainActivityOffline.this,
							"Sinhronizacija zahtjeva internet konekciju.",
							Toast.LENGTH_LONG).show();
			}
		});

		// Runs SveKolicineCijene, which only refreshes quantities and prices of changed articles;
		// its get() returns early in the same way.
		btnSinhroKol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOnline()) {

					SveKolicineCijene sveKolicineCijene = new SveKolicineCijene(
							MainActivityOffline.this, false);
					try {
						sveKolicineCijene.execute(mID).get();
					} catch (Exception e) {
						e.printStackTrace();

						AlertDialog.Builder builder = new AlertDialog.Builder(
								MainActivityOffline.this);
						builder.setTitle("GREŠKA")
								.setMessage(
										"PROVJERITE VAŠU INTERNET KONEKCIJU.")
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.dismiss();
											}
										});
						AlertDialog alert = builder.show();
					}
				} else
					Toast.makeText(
							MainActivityOffline.this,
							"Sinhronizacija zahtjeva internet konekciju.",
							Toast.LENGTH_LONG).show();
			}
		});

		// Uploading asks for confirmation first. After NASTAVI, the upload runs in the background
		// while UploadToMainServer shows its progress dialog.
		btnUpload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivityOffline.this);
				builder.setTitle("Upozorenje")
						.setIcon(R.drawable.alert)
						.setMessage(
								"Ovaj proces može trajati nekoliko minuta.\n"
										+ "Želite li nastaviti sa slanjem \n"
										+ "podataka prema glavnom serveru?")
						.setPositiveButton("NASTAVI",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										if (isOnline()) {
											UploadToMainServer uploadToMainServer = new UploadToMainServer(MainActivityOffline.this);
											uploadToMainServer.execute();
										} else
											Toast.makeText(
													MainActivityOffline.this,
													"Slanje podataka prema serveru zahtjeva internet konekciju.",
													Toast.LENGTH_LONG).show();
									}
								})
						.setNegativeButton("ODUSTANI",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
				AlertDialog alert = builder.show();
			}
		});

		// The full sync passes full = true, which makes SviArtikli rebuild the local store from
		// the server instead of applying changes since the last sync.
		btnFullSinhro.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivityOffline.this);
				builder.setTitle("Upozorenje")
						.setIcon(R.drawable.alert)
						.setMessage(
								"Ovaj proces može trajati nekoliko minuta. Da bi ste to izbjegli,"
										+ " uradite djelimičnu sinhronizaciju.\n"
										+ "Želite li nastaviti sa potpunom sinhronizacijom?")
						.setPositiveButton("NASTAVI",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										if (isOnline()) {
											SviArtikli sviArtikli = new SviArtikli(
													MainActivityOffline.this,
													true);
											try {
												sviArtikli.execute(mID).get();
											} catch (InterruptedException e) {
												e.printStackTrace();
											} catch (ExecutionException e) {
												e.printStackTrace();
											}
										} else
											Toast.makeText(
													MainActivityOffline.this,
													"Sinhronizacija zahtjeva internet konekciju.",
													Toast.LENGTH_LONG).show();

									}
								})
						.setNegativeButton("ODUSTANI",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
				AlertDialog alert = builder.show();

			}
		});

	}

	/**
	 * Both branches start MagacinAsync, which decides again between server and local store on its
	 * own; the catch covers only failures while starting the task.
	 */
	private void initSpnMag() {
		try {
			spiner = (Spinner) findViewById(R.id.spnMagacin);
			if (isOnline() && online.equals("ONLINE")) {
				new MagacinAsync().execute();
			} else
				initSpnMagOffLine();
		} catch (Exception e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("GREŠKA");
			builder.setMessage("PROVJERITE INTERNET KONEKCIJU");
			builder.setCancelable(false);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.show();

		}
	}

	private void initSpnMagOffLine() {
		new MagacinAsync().execute();
	}

	/**
	 * Static accessor, so callers get the selection made in the most recent instance; it stays
	 * null until a document adapter is first attached and is not cleared on logout.
	 */
	public static Dokument getSelectedDok() {
		return selectedDok;
	}

	/**
	 * Wires every main-screen button. It also resets artikli to an empty list, which is what lets
	 * the article button pass its null check, and loads article groups from the local store so
	 * getGrupeArtikala has data before any sync.
	 */
	private synchronized void initMainMenuBtns() {

		btnPregledajDokumente = (Button) findViewById(R.id.btnPregledajDokumente);
		btnPregledajDokumente.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intentPregledajDokumente = new Intent(
						getApplicationContext(),
						PregledajDokumenteActivityOffline.class);
				intentPregledajDokumente.putExtra("komID", komercId);
				intentPregledajDokumente.putExtra("mID", mID);
				intentPregledajDokumente.putExtra("magNaziv", magKratkiNaziv);

				startActivity(intentPregledajDokumente);
			}
		});

		btnPopis = (Button) findViewById(R.id.btnPopis);
		btnPopis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (isOnline() && online.equals("ONLINE")) {
					Intent intentPopis = new Intent(getApplicationContext(),
							PopisActivityOffline.class);
					intentPopis.putExtra("komID", komercId);
					intentPopis.putExtra("mID", mID);
					intentPopis.putExtra("magNaziv", magKratkiNaziv);

					startActivity(intentPopis);
				} else
					Toast.makeText(MainActivityOffline.this,
							"OVA AKCIJA ZAHTJEVA INTERNET VEZU",
							Toast.LENGTH_SHORT).show();

			}
		});

		btnPromet = (Button) findViewById(R.id.btnPromet);
		// The analysis button stays visible only when the static User flag allows it; the click
		// handler is attached either way but cannot be reached once the button is gone.
		if (!User.isVidiPoslovnuAnalitiku()) {
			btnPromet.setVisibility(View.GONE);
		}
		btnPromet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (isOnline() && online.equals("ONLINE")) {
					Intent intentPromet = new Intent(getApplicationContext(),
							PoslovnaAnalitikaActivity.class);
					intentPromet.putExtra("komID", komercId);
					intentPromet.putExtra("mID", mID);

					startActivity(intentPromet);
				} else
					Toast.makeText(MainActivityOffline.this,
							"OVA AKCIJA ZAHTJEVA INTERNET VEZU",
							Toast.LENGTH_SHORT).show();

			}
		});
		btnPorudzba = (Button) findViewById(R.id.btnPorKup);
		btnNovaPor = (Button) findViewById(R.id.novaPorudzba);
		btnPartners = (Button) findViewById(R.id.btnPartneri);
		btnArtikli = (Button) findViewById(R.id.btnArtikli);
		btnMagPos = (Button) findViewById(R.id.btnMagPos);
		btnLager = (Button) findViewById(R.id.btnLager);

		btnMagPos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (isOnline() && online.equals("ONLINE")) {
					Intent intentPos = new Intent(getApplicationContext(),
							MagacinskoActivityOffline.class);
					intentPos.putExtra("komID", komercId);
					intentPos.putExtra("mID", mID);
					startActivity(intentPos);
				} else
					Toast.makeText(MainActivityOffline.this,
							"OVA AKCIJA ZAHTJEVA INTERNET VEZU",
							Toast.LENGTH_SHORT).show();

			}
		});

		System.out.println("ID magacina za selekciju artikala: " + mID);
		this.artikli = new ArrayList<Artikl>();
		System.out.println("Na Mainu size artikli: " + this.artikli.size());
		grupeArtikala = DBHelper.getGrupe(this.db, 0);

		// The order and new-order handlers unlock only when the sync label differs from the
		// not-synced text. Both spinners must have a selection and the document's dtID must parse
		// as an int, or parseInt throws.
		btnPorudzba.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!txtVrijemeSinhro.getText().toString()
						.equals("Sinhronizacija registra nije urađena...")) {

					Intent intentPor = new Intent(getApplicationContext(),
							UlazIzlazActivityOffline.class);
					intentPor.putExtra("userID", userId);
					intentPor.putExtra("userKomID", komercId);
					intentPor.putExtra("mID", mID);
					intentPor.putExtra("radnikID", radnikID);
					Dokument selected = (Dokument) spnDok.getSelectedItem();
					dtID = selected.getDtID();
					Integer dtIDint = Integer.parseInt(dtID);
					// The spinner's own Magacin object is given the current mID and stored in App
					// so the opened screen can read the chosen warehouse.
					Magacin mag = (Magacin) spiner.getSelectedItem();
					mag.setmId(mID);
					App.getInstance().setSelectedMagacin(mag);
					tip = mag.getTip();
					// For tip 1 the id is shifted by 10000, with "48000" first mapped to 38000:
					// "48000" becomes 38000 and then 48000, while "12000" becomes 22000. For any
					// other tip the spinner's dtID is passed unchanged, "48000" included.
					if ((dtID.contentEquals("48000")) && (tip == 1)) {
						dtIDint = 38000;
					}

					if (tip == 1) {
						dtIDint = dtIDint + 10000;
						dtID = dtIDint.toString();
					}
					intentPor.putExtra("dtID", dtID);
					intentPor.putExtra("dokNaziv", dokNaziv);
					startActivity(intentPor);
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivityOffline.this);
					builder.setCancelable(false);
					builder.setTitle("UPOZORENJE")
							.setMessage("SINHRONIZACIJA REGISTARA NIJE URAĐENA.")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					AlertDialog alert = builder.show();
				}
			}
		});

		// Opens the partner list in either mode, without checking the network.
		btnPartners.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intentPartneri = new Intent(getApplicationContext(),
						PartneriActivityOffline.class);
				intentPartneri.putExtra("userKomID", komercId);
				intentPartneri.putExtra("mID", mID);
				startActivity(intentPartneri);

			}
		});

		btnArtikli.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (artikli != null) {
					new AsyncGetArtikli().execute(spiner.getSelectedItem()
							.toString());
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivityOffline.this);
					builder.setCancelable(false);
					builder.setTitle("UPOZORENJE")
							.setMessage(
									"SINHRONIZACIJA REGISTARA NIJE URAĐENA.")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					AlertDialog alert = builder.show();
				}

			}
		});

		// Extra keys must match what LagerActivityOffline reads: "mag" carries the warehouse name
		// and "mId" (lower-case d) the numeric id.
		btnLager.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intentLager = new Intent(getApplicationContext(),
						LagerActivityOffline.class);
				intentLager.putExtra("mag", mag);
				intentLager.putExtra("komID", komercId);
				intentLager.putExtra("mId", mID);
				intentLager.putExtra("magKratkiNaziv", magKratkiNaziv);
				startActivity(intentLager);
			}
		});

		// Both branches shift dtID by 10000 for tip 1, with no special case for "48000". Only the
		// online branch adds "tipMag"; only the offline branch stamps mID on the selected Magacin
		// and stores it in App.
		btnNovaPor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!txtVrijemeSinhro.getText().toString()
						.equals("Sinhronizacija registra nije urađena...")) {
					if (isOnline() && online.equals("ONLINE")) {
						Intent intentNovaPor = new Intent(
								getApplicationContext(),
								NoviDokumentActivityOffline.class);

						intentNovaPor.putExtra("komID", komercId);
						intentNovaPor.putExtra("mID", mID);
						Dokument selected = (Dokument) spnDok.getSelectedItem();
						dtID = selected.getDtID();
						Integer dtIDint = Integer.parseInt(dtID);
						Magacin mag = (Magacin) spiner.getSelectedItem();
						tip = mag.getTip();
						if (tip == 1) {
							dtIDint = dtIDint + 10000;
							dtID = dtIDint.toString();
						}
						intentNovaPor.putExtra("dtID", dtID);
						intentNovaPor.putExtra("tipMag", tip);
						System.out.println("TIP magacina " + tip);
						intentNovaPor.putExtra("dokNaziv", dokNaziv);
						intentNovaPor.putExtra("userName", userNaziv);
						intentNovaPor.putExtra("radnikID", radnikID);
						startActivity(intentNovaPor);
					} else {
						Intent intentNovaPor = new Intent(
								getApplicationContext(),
								NoviDokumentActivityOffline.class);

						intentNovaPor.putExtra("komID", komercId);
						intentNovaPor.putExtra("mID", mID);
						Dokument selected = (Dokument) spnDok.getSelectedItem();
						dtID = selected.getDtID();
						Integer dtIDint = Integer.parseInt(dtID);
						Magacin mag = (Magacin) spiner.getSelectedItem();
						mag.setmId(mID);
						App.getInstance().setSelectedMagacin(mag);
						tip = mag.getTip();
						if (tip == 1) {
							dtIDint = dtIDint + 10000;
							dtID = dtIDint.toString();
						}
						intentNovaPor.putExtra("dtID", dtID);
						intentNovaPor.putExtra("dokNaziv", dokNaziv);
						intentNovaPor.putExtra("userName", userNaziv);
						intentNovaPor.putExtra("radnikID", radnikID);
						startActivity(intentNovaPor);
					}

				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivityOffline.this);
					builder.setCancelable(false);
					builder.setTitle("UPOZORENJE")
							.setMessage("SINHRONIZACIJA REGISTARA NIJE URAĐENA.")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					AlertDialog alert = builder.show();
				}
			}

		});
	}

	/**
	 * Runs DokumentAsync and waits on get(), so the main thread is held until the fetch or local
	 * read in doInBackground completes; errors inside are already turned into toasts there, and
	 * these catch blocks only log.
	 */
	private void initSpnDok() {
		try {
			new DokumentAsync().execute().get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the shared status cache, which is null before StatusAsync has loaded anything.
	 */
	public static List<Status> getStatusi() {
		return statusi;
	}

	/**
	 * A network that is still connecting counts as online; with no active network
	 * getActiveNetworkInfo returns null and the result is false.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	// Dohvat korisnickog imena
	public static String getUserNaziv() {
		return userNaziv;
	}

	// Dohvat naziva firme
	public static String getFirmaNaziv() {
		return firmaNaziv;
	}

	public static ArrayList<Artikl> getArtikli() {
		return artikli;
	}

	public static double getAvansniRabat() {
		return avansniRabat;
	}

	/**
	 * Shows the static User permission flags as disabled checkboxes. The mapping is not uniform:
	 * the quantity and see-all-documents boxes are checked when their flag is 1, the reservation,
	 * three discount and minus boxes when their flag is 0.
	 */
	private void initProfilDlg() {

		txtUser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivityOffline.this);
				LayoutInflater inflater = LayoutInflater
						.from(MainActivityOffline.this);
				View profilView = inflater.inflate(R.layout.profil, null);
				builder.setTitle("PROFIL INFO");
				CheckBox chcKolicina = (CheckBox) profilView
						.findViewById(R.id.chcKolicina);
				chcKolicina.setEnabled(false);
				CheckBox chcRezervacije = (CheckBox) profilView
						.findViewById(R.id.chcRez);
				chcRezervacije.setEnabled(false);
				CheckBox chcOsnovniRabat = (CheckBox) profilView
						.findViewById(R.id.chcOsnRab);
				chcOsnovniRabat.setEnabled(false);
				CheckBox chcDodatniRabat = (CheckBox) profilView
						.findViewById(R.id.chcDodRab);
				chcDodatniRabat.setEnabled(false);
				CheckBox chcAvansniRabat = (CheckBox) profilView
						.findViewById(R.id.chcAvRab);
				chcAvansniRabat.setEnabled(false);
				CheckBox chcMinus = (CheckBox) profilView
						.findViewById(R.id.chcMinus);
				chcMinus.setEnabled(false);
				CheckBox chcNeVidiSveDokumente = (CheckBox) profilView
						.findViewById(R.id.chcNeVidiSveDokumente);
				chcNeVidiSveDokumente.setEnabled(false);
				if (User.getNeVidiKolicine() == 1)
					chcKolicina.setChecked(true);
				if (User.getNeVidiRezervacije() == 0)
					chcRezervacije.setChecked(true);
				if (User.getNeMijenjaOsnovni() == 0)
					chcOsnovniRabat.setChecked(true);
				if (User.getNeMijenjaDodatni() == 0)
					chcDodatniRabat.setChecked(true);
				if (User.getNeMijenjaAvansni() == 0)
					chcAvansniRabat.setChecked(true);
				if (User.getNeDozvoliMinus() == 0)
					chcMinus.setChecked(true);
				if (User.getVidiSveDokumente() == 1)
					chcNeVidiSveDokumente.setChecked(true);
				builder.setView(profilView);
				AlertDialog alert = builder.show();

			}
		});
	}

	/**
	 * Offline warehouse load, called on the MagacinAsync worker thread: it reads the user's
	 * warehouses from the local store there and posts the spinner setup to the main thread.
	 */
	private void usersMagaciniOff() {
		// Its own helper: DokumentAsync reassigns and closes the shared db at the same time.
		final DBHelper db = new DBHelper(this, 1, false);
		magacini = new ArrayList<Magacin>();

		magacini = DBHelper.getUsersMagaciniOff(db, radnikID);

		handler.post(new Runnable() {
			@SuppressLint("CommitPrefEdits") @Override
			public void run() {
				adapterMag = new ArrayAdapter<Magacin>(
						MainActivityOffline.this,
						android.R.layout.simple_spinner_dropdown_item, magacini);
				spiner.setAdapter(adapterMag);
				spiner.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long rowid) {

						// Each selection refreshes the shared selection fields and reloads artikli
						// from the local store for the chosen warehouse, on the main thread.
						mID = adapterMag.getItem(position).getmId();
						mag = adapterMag.getItem(position).getNaziv();
						tip = adapterMag.getItem(position).getTip();
						magKratkiNaziv = adapterMag.getItem(position)
								.getKratkiNaziv();
						SharedPreferences.Editor editor = prefs.edit();
						artikli = new ArrayList<Artikl>();
						Magacin mag2 = new Magacin();
						mag2.setmId(mID);
						mag2.setNaziv(spiner.getSelectedItem().toString());
						mag2.setKratkiNaziv(magKratkiNaziv);

						// Both branches load articles the same way and differ only in the
						// TipArtikla preference: a name that lowercases to "repromaterijal", such
						// as "REPROMATERIJAL", stores "3", any other name stores "4".
						if (spiner.getSelectedItem().toString().toLowerCase()
								.equals("repromaterijal")) {
							artikli = DBHelper.getArtikliByMidOFF(db, mag2);
							editor.putString("TipArtikla", "3");
							editor.commit();
							System.out
									.println("REPRO artikli.size(): " + artikli.size());

						} else {
							artikli = DBHelper.getArtikliByMidOFF(db, mag2);
							editor.putString("TipArtikla", "4");
							editor.commit();
							System.out.println("OSTALO artikli.size(): "
									+ artikli.size());

						}

						txtMagacin.setText("Magacin: " + mag2);

					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				// Documents are reloaded from the main thread only after the warehouse adapter is
				// set, the same order the online paths in MagacinAsync follow.
				initSpnDok();
			}
		});

	}

	public static ArrayList<Grupa> getGrupeArtikala() {
		return grupeArtikala;
	}

	/**
	 * Offline document load, called from DokumentAsync's background thread. Unlike the online
	 * path, the list is not filtered through setDocSettings.
	 */
	private void dokumentiOff() {
		db = new DBHelper(this, 1, false);
		dokumenti = DBHelper.getDokumentiOff(db);
		spnDok = (Spinner) findViewById(R.id.spnDokument);
		// App's list is seeded only while it is still null, so the first load's documents stay
		// there as the fallback source for setDocSettings.
		if (App.getInstance().getSpnDocumentList() == null) {
			tmpDokumenti = new ArrayList<Dokument>();
			for (Dokument dokument : dokumenti) {
				tmpDokumenti.add(dokument);
			}
			App.getInstance().setSpnDocumentList(tmpDokumenti);
		}
		adapterDok = new ArrayAdapter<Dokument>(this,
				android.R.layout.simple_spinner_dropdown_item, dokumenti);
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Selecting position 0 right away fills selectedDok, dtID and dokNaziv before the
				// user picks anything, so the buttons have a document even if the spinner is never
				// touched.
				spnDok.setAdapter(adapterDok);
				spnDok.setSelection(0);
				Dokument selected = (Dokument) spnDok.getSelectedItem();
				selectedDok = selected;
				if (selected != null) {
					dtID = selected.getDtID();
					dokNaziv = selected.getNaziv();
				}
				spnDok.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						Dokument selected = (Dokument) spnDok
								.getSelectedItem();
						selectedDok = selected;
						dtID = selected.getDtID();
						dokNaziv = selected.getNaziv();
						// Outside "ONLINE" mode or without a network, statusOff does the work;
						// otherwise the same steps run inline. Both load statuses and relabel the
						// buttons: a name ending in "A" or "a" gives "Nova " plus the lowercased
						// name, any other ending gives "Novi ".
						if (!isOnline() || !online.equals("ONLINE")) {
							statusOff(selected);
						} else {
							try {
								new StatusAsync().execute().get();

								if (selected.getNaziv().endsWith("A")
										|| selected.getNaziv().endsWith("a"))
									btnNovaPor.setText("Nova " + selected.getNaziv().toLowerCase());
								else
									btnNovaPor.setText("Novi " + selected.getNaziv().toLowerCase());
								btnPorudzba.setText(selected.getNaziv());
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

			}
		});
		// Posted after the spinner setup, so it runs on the main thread and get() blocks the UI
		// until the discount value has been read.
		handler.post(new Runnable() {
			@Override
			public void run() {
				AvansniRabat ar = new AvansniRabat();
				try {
					ar.execute().get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * StatusAsync itself picks server or local store from the mode, so this path and the inline
	 * online path differ only in where they are called from.
	 */
	private void statusOff(Dokument selected) {
		try {

			new StatusAsync().execute().get();

			if (selected.getNaziv().endsWith("A")
					|| selected.getNaziv().endsWith("a"))
				btnNovaPor.setText("Nova " + selected.getNaziv().toLowerCase());
			else
				btnNovaPor.setText("Novi " + selected.getNaziv().toLowerCase());
			btnPorudzba.setText(selected.getNaziv());
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds dokumenti from tmpDokumenti (falling back to App's copy), keeping only the dtIDs
	 * returned by getUSerDocs, in that list's order: ids ["3", "1"] over cached documents 1, 2, 3
	 * give 3 then 1, and a repeated id adds the same document twice. Each kept document is marked
	 * in use. With no ids, dokumenti becomes a shallow clone of the whole cache.
	 */
	private void setDocSettings() {
		dokumenti = new ArrayList<Dokument>();
		if (tmpDokumenti == null)
			tmpDokumenti = App.getInstance().getSpnDocumentList();
		ArrayList<String> uSerDocs = DBHelper.getUSerDocs(db);
		if (uSerDocs != null && uSerDocs.size() > 0) {
			for (String dtId : uSerDocs) {
				System.out.println("dtId dokumenta iz dbhelpera: " + dtId);
				for (Dokument doc : tmpDokumenti) {
					if (dtId.equals(doc.getDtID())) {
						System.out.println("dokument dodan u spiner: " + doc.getDtID() + ", " + doc.getNaziv());
						dokumenti.add(doc);
						doc.setInUse(true);
					}
				}
			} 
		} else {
			dokumenti = (List<Dokument>) tmpDokumenti.clone();
		}
	}

	/**
	 * Same cleanup as onBackPressed, then the process is killed; commit() has already written the
	 * logged-out flag, and the kill resets every static field, including those not nulled here.
	 */
	private void logOut() {
		this.artikli = null;
		this.vrijemeSinhro = null;
		this.dokumenti = null;
		this.magacini = null;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("net.ec.prokontik.loggedin", false);
		editor.commit();
		startActivity(new Intent(getApplicationContext(),
				ProkontikActivity.class));
		this.moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
	
	private void initBtnLogout() {

		
	}
	
	/**
	 * Sends titles to the action bar, so getActionBar() must be non-null wherever setTitle is
	 * called, onCreate included.
	 */
	@Override
	public void setTitle(CharSequence title) {
		getActionBar().setTitle(title);
	}

	/**
	 * Passes the raw list position, header included, to selectItem.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
	    @Override
	    public void onItemClick(AdapterView parent, View view, int position, long id) {
	        selectItem(position);
	    }
	}

	private void startDocumentSettings() {
		Intent intent = new Intent(this, DocumentSettingsActivityOffline.class);
		mDrawerLayout.closeDrawer(mDrawerList);
		startActivity(intent);
	}

	private void showCitySearchDialog() {
		DialogFragment newFragment = new SearchCityDialog();
	    newFragment.show(getFragmentManager(), "");
	}

	/**
	 * Position 0 is the header and falls through the switch without effect; 1, 2 and 3 follow the
	 * order built in initSettingsAdapter.
	 */
	private void selectItem(int position) {
	    mDrawerList.setItemChecked(position, true);
	    switch (position) {
		    case AppSettingsUtil.DOCUMENTS_SETTINGS_ID : {
		    	startDocumentSettings();
		    	break;
		    }
		    case AppSettingsUtil.OPTIONS_SEARCH_CITY : {
		    	showCitySearchDialog();
		    	break;
		    }
		    case AppSettingsUtil.ACTION_LOGOUT : {
		    	logOut();
		    	break;
		    }
	    }
	}

	/**
	 * Sends local data to the server with the device model, user name, worker id and database
	 * name. Everything runs inside doInBackground while the progress dialog is shown. Failures
	 * become toasts numbered 13, 14 and 15, the same numbers GrupaAsync uses.
	 */
	private class UploadToMainServer extends AsyncTask<Void, Void, Void> {

		private ProgressDialog prDialog;
		private Date startSlanje;
		private Date endSlanje;

		public UploadToMainServer(MainActivityOffline activity) {
			// The dialog is configured here and dismissed at the end only if it is showing.
			prDialog = new ProgressDialog(activity);
			prDialog.setMessage("SINHRONIZACIJA U TOKU...");
			prDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			prDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			if (prDialog.isShowing())
				prDialog.dismiss();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			startSlanje = new Date();

			try {
				SinhronizacijaDAO sdao = new SinhronizacijaDAO();
				sdao.setKlient(klijent);
				sdao.setUserName(userNaziv);
				sdao.setRadnikID(radnikID);
				sdao.setNazivBaze(nazivBaze);
				sdao.uploadToMainServer(db);

				endSlanje = new Date();

				handler.post(new Runnable() {

					@Override
					public void run() {
						if (prDialog.isShowing())
							prDialog.dismiss();
						// Elapsed whole seconds, truncated: 59900 ms gives 59. Up to 60 s the
						// toast shows seconds only; beyond that 135 s is split into 2 minutes and
						// 15 seconds.
						long duration = (endSlanje.getTime() - startSlanje
								.getTime()) / 1000;
						if (duration <= 60) {
							Toast.makeText(MainActivityOffline.this,
									"SLANJE PODATAKA JE ZAVRŠENO.\n"
											+ "VRIJEME: " + duration + " SEKUNDI",
									Toast.LENGTH_SHORT).show();
							System.out
									.println("SLANJE PODATAKA JE ZAVRŠENO.\n"
											+ "VRIJEME: " + duration
											+ " SEKUNDI");
						}

						else {
							long minuti = duration / 60;
							long sekunde = duration - 60 * minuti;
							Toast.makeText(
									MainActivityOffline.this,
									"SLANJE PODATAKA JE ZAVRŠENO.\n"
											+ "VRIJEME: " + minuti + " MINUT(A) "
											+ sekunde + " SEKUNDI",
									Toast.LENGTH_SHORT).show();
							System.out
									.println("SLANJE PODATAKA JE ZAVRŠENO.\n"
											+ "VRIJEME: " + minuti
											+ " MINUT(A) " + sekunde
											+ " SEKUNDI");
						}

					}
				});
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...13",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...14",
								Toast.LENGTH_LONG).show();
					}
				});

			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...15",
								Toast.LENGTH_LONG).show();
					}
				});

			}
			return null;
		}
	}

	/**
	 * Loads statuses for the current dtID field while the cache is empty or for another dtID: from
	 * DokumentDAO in "ONLINE" mode with a network, otherwise from the local store. Failures become
	 * toasts 16 to 18.
	 */
	private class StatusAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (statusi == null || statusi.size() == 0
						|| (dtID != null && !dtID.equals(statusiDtID))) {
					if (isOnline() && online.equals("ONLINE"))
						statusi = DokumentDAO.getStatusi(dtID);
					else {
						// The offline read uses a helper created on this background thread, which
						// also replaces the shared db field.
						db = new DBHelper(MainActivityOffline.this, 1, false);
						statusi = DBHelper.getStatusiOff(db, dtID);

					}
					statusiDtID = dtID;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...16",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...17",
								Toast.LENGTH_LONG).show();
					}
				});

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...18",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
	}

	/**
	 * doInBackground only starts a separate thread and returns, so the AsyncTask finishes before
	 * the warehouses arrive. That thread handles three cases: no cached list, a non-empty cache
	 * reused as is, or an empty cache fetched again; failures, including a NullPointerException,
	 * become toasts 19 to 22.
	 */
	private class MagacinAsync extends AsyncTask<Void, Void, Void> {
		@SuppressLint("CommitPrefEdits") @Override
		protected Void doInBackground(Void... arg0) {

			Thread thread = new Thread(new Runnable() {

				public void run() {
					try {

						// First load: with "ONLINE" mode and a network the list comes from the
						// server, otherwise usersMagaciniOff reads the local store.
						if (magacini == null) {
							if (isOnline() && online.equals("ONLINE")) {
								magacini = new ArrayList<Magacin>();
								magacini = UserDAO

										.getUsersMagacini(radnikID);

								handler.post(new Runnable() {

									@Override
									public void run() {
										adapterMag = new ArrayAdapter<Magacin>(
												MainActivityOffline.this,
												android.R.layout.simple_spinner_dropdown_item,
												magacini);
										spiner.setAdapter(adapterMag);
										spiner.setOnItemSelectedListener(new OnItemSelectedListener() {
											@Override
											public void onItemSelected(
													AdapterView<?> parent,
													View view, int position,
													long rowid) {

												mID = adapterMag.getItem(
														position).getmId();
												mag = adapterMag
														.getItem(position)
														.getNaziv();
												tip = adapterMag
														.getItem(position)
														.getTip();
												magKratkiNaziv = adapterMag
														.getItem(position)
														.getKratkiNaziv();
												System.out
														.println("Selected magacin: "
																+ spiner.getSelectedItem()
																		.toString());

												// This listener stores TipArtikla by the same
												// "repromaterijal" rule but leaves artikli as an
												// empty list; AsyncGetArtikli loads the articles
												// when the article screen is opened.
												SharedPreferences.Editor editor = prefs
														.edit();
												if (spiner
														.getSelectedItem()
														.toString()
														.toLowerCase()
														.equals("repromaterijal")) {
													editor.putString(
															"TipArtikla", "3");
													editor.commit();

												} else {
													editor.putString(
															"TipArtikla", "4");
													editor.commit();

												}
												artikli = new ArrayList<Artikl>();
												Magacin mag2 = new Magacin();
												mag2.setmId(mID);
												mag2.setNaziv(spiner
														.getSelectedItem()
														.toString());
												mag2.setKratkiNaziv(magKratkiNaziv);
												System.out.println("1--- mid: "
														+ mID + " mag: " + mag2);

												txtMagacin.setText("Magacin: "
														+ mag2);
											}

											public void onNothingSelected(
													AdapterView<?> parent) {
											}
										});
										initSpnDok();

									}
								});
							} else
								usersMagaciniOff();
						} else {

							// Cached warehouses are reused without a query; this listener and the
							// refetch one below update the selection fields and label but do not
							// write TipArtikla.
							if (magacini.size() > 0) {
								System.out.println("magacini vec ucitani...");

								handler.post(new Runnable() {

									@Override
									public void run() {
										adapterMag = new ArrayAdapter<Magacin>(
												MainActivityOffline.this,
												android.R.layout.simple_spinner_dropdown_item,
												magacini);
										spiner.setAdapter(adapterMag);
										spiner.setOnItemSelectedListener(new OnItemSelectedListener() {
											@Override
											public void onItemSelected(
													AdapterView<?> parent,
													View view, int position,
													long rowid) {

												mID = adapterMag.getItem(
														position).getmId();
												mag = adapterMag
														.getItem(position)
														.getNaziv();
												tip = adapterMag
														.getItem(position)
														.getTip();
												magKratkiNaziv = adapterMag
														.getItem(position)
														.getKratkiNaziv();
												artikli = new ArrayList<Artikl>();
												System.out
														.println("2--- mid: "
																+ mID
																+ " mag: "
																+ mag
																+ " tip: "
																+ tip);

												txtMagacin.setText("Magacin: "
														+ mag);
											}

											public void onNothingSelected(
													AdapterView<?> parent) {
											}
										});
										initSpnDok();

									}
								});
							} else {
								// An empty cached list is treated like a missing one and fetched
								// again.
								if (isOnline() && online.equals("ONLINE")) {
									magacini = new ArrayList<Magacin>();
									magacini = UserDAO

											.getUsersMagacini(radnikID);

									handler.post(new Runnable() {

										@Override
										public void run() {
											adapterMag = new ArrayAdapter<Magacin>(
													MainActivityOffline.this,
													android.R.layout.simple_spinner_dropdown_item,
													magacini);
											spiner.setAdapter(adapterMag);
											spiner.setOnItemSelectedListener(new OnItemSelectedListener() {
												@Override
												public void onItemSelected(
														AdapterView<?> parent,
														View view,
														int position,
														long rowid) {

													mID = adapterMag.getItem(
															position).getmId();
													mag = adapterMag.getItem(
															position).getNaziv();
													tip = adapterMag.getItem(
															position).getTip();
													magKratkiNaziv = adapterMag
															.getItem(position)
															.getKratkiNaziv();
													artikli = new ArrayList<Artikl>();
													System.out
															.println("3--- mid: "
																	+ mID
																	+ " mag: "
																	+ mag
																	+ " tip: "
																	+ tip);

													txtMagacin
															.setText("Magacin: "
																	+ mag);
												}

												public void onNothingSelected(
														AdapterView<?> parent) {
												}
											});
											initSpnDok();
										}
									});
								} else
									usersMagaciniOff();
							}
						}
					} catch (SQLException e) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivityOffline.this,
										"DESILA SE GREŠKA NA SERVERU...19",
										Toast.LENGTH_LONG).show();
							}
						});
					} catch (IOException e) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivityOffline.this,
										"DESILA SE GREŠKA NA SERVERU...20",
										Toast.LENGTH_LONG).show();
							}
						});

					} catch (ClassNotFoundException e) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivityOffline.this,
										"DESILA SE GREŠKA NA SERVERU...21",
										Toast.LENGTH_LONG).show();
							}
						});

					} catch (NullPointerException e) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivityOffline.this,
										"DESILA SE GREŠKA NA SERVERU...22",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			});
			thread.start();

			return null;
		}
	}
	
	/**
	 * Three cases by the state of the static dokumenti: null loads the list and copies it into
	 * tmpDokumenti and App, a non-empty list is re-filtered from the cache, and an empty list is
	 * loaded again. Without "ONLINE" mode or a network, the null and empty cases go to
	 * dokumentiOff instead. Failures become toasts 23 to 25.
	 */
	private class DokumentAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				if (dokumenti == null) {
					if (isOnline() && online.equals("ONLINE")) {
						dokumenti = DokumentDAO.getDokumenti();
						tmpDokumenti = new ArrayList<Dokument>();
						for (Dokument dokument : dokumenti) {
							tmpDokumenti.add(dokument);
						}
						App.getInstance().setSpnDocumentList(tmpDokumenti);
						// setDocSettings reassigns dokumenti, so the adapter built next shows the
						// filtered list rather than the raw fetch.
						setDocSettings();
						spnDok = (Spinner) findViewById(R.id.spnDokument);
						adapterDok = new ArrayAdapter<Dokument>(
								MainActivityOffline.this,
								android.R.layout.simple_spinner_dropdown_item,
								dokumenti);
						handler.post(new Runnable() {

							@Override
							public void run() {
								spnDok.setAdapter(adapterDok);
								spnDok.setSelection(0);
								Dokument selected = (Dokument) spnDok
										.getSelectedItem();
								selectedDok = selected;
								dtID = selected.getDtID();
								dokNaziv = selected.getNaziv();
								spnDok.setOnItemSelectedListener(new OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {
										Dokument selected = (Dokument) spnDok
												.getSelectedItem();
										selectedDok = selected;
										dtID = selected.getDtID();
										dokNaziv = selected.getNaziv();
										if (!isOnline()
												|| !online.equals("ONLINE"))
											statusOff(selected);
										else {
											try {
												new StatusAsync().execute()
														.get();

												if (selected.getNaziv()
														.endsWith("A")
														|| selected.getNaziv()
																.endsWith("a"))
													btnNovaPor.setText("Nova "
															+ selected.getNaziv().toLowerCase());
												else
													btnNovaPor.setText("Novi "
															+ selected.getNaziv().toLowerCase());
												btnPorudzba.setText(selected
														.getNaziv());
											} catch (InterruptedException e) {
												e.printStackTrace();
											} catch (ExecutionException e) {
												e.printStackTrace();
											}
										}
									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parent) {

									}
								});

							}
						});
						// The first load, the refetch and dokumentiOff queue AvansniRabat; reusing
						// a non-empty list skips it.
						handler.post(new Runnable() {
							@Override
							public void run() {
								AvansniRabat ar = new AvansniRabat();
								try {
									ar.execute().get();
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (ExecutionException e) {
									e.printStackTrace();
								}
							}
						});
					} else
						dokumentiOff();
				} else if (dokumenti.size() > 0) {

					System.out.println("DOKUMENTI SU VEC UCITANI...");

					spnDok = (Spinner) findViewById(R.id.spnDokument);
					setDocSettings();
					adapterDok = new ArrayAdapter<Dokument>(
							MainActivityOffline.this,
							android.R.layout.simple_spinner_dropdown_item,
							dokumenti);
					handler.post(new Runnable() {

						@Override
						public void run() {
							spnDok.setAdapter(adapterDok);
							spnDok.setSelection(0);
							Dokument selected = (Dokument) spnDok
									.getSelectedItem();
							selectedDok = selected;
							dtID = selected.getDtID();
							dokNaziv = selected.getNaziv();
							spnDok.setOnItemSelectedListener(new OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {
									Dokument selected = (Dokument) spnDok
											.getSelectedItem();
									selectedDok = selected;
									dtID = selected.getDtID();
									dokNaziv = selected.getNaziv();
									if (!isOnline() || !online.equals("ONLINE"))
										statusOff(selected);
									else {
										try {
											new StatusAsync().execute().get();

											if (selected.getNaziv().endsWith(
													"A")
													|| selected.getNaziv()
															.endsWith("a"))
												btnNovaPor.setText("Nova "
														+ selected.getNaziv()
																.toLowerCase());
											else
												btnNovaPor.setText("Novi "
														+ selected.getNaziv()
																.toLowerCase());
											btnPorudzba.setText(selected
													.getNaziv());
										} catch (InterruptedException e) {
											e.printStackTrace();
										} catch (ExecutionException e) {
											e.printStackTrace();
										}
									}

								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {

								}
							});

						}
					});
				} else {
					if (isOnline() && online.equals("ONLINE")) {
						dokumenti = DokumentDAO.getDokumenti();
						tmpDokumenti = new ArrayList<Dokument>(dokumenti);
						App.getInstance().setSpnDocumentList(tmpDokumenti);
						spnDok = (Spinner) findViewById(R.id.spnDokument);
						setDocSettings();
						adapterDok = new ArrayAdapter<Dokument>(
								MainActivityOffline.this,
								android.R.layout.simple_spinner_dropdown_item,
								dokumenti);
						handler.post(new Runnable() {

							@Override
							public void run() {
								spnDok.setAdapter(adapterDok);
								spnDok.setSelection(0);
								Dokument selected = (Dokument) spnDok
										.getSelectedItem();
								selectedDok = selected;
								dtID = selected.getDtID();
								dokNaziv = selected.getNaziv();
								spnDok.setOnItemSelectedListener(new OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {
										Dokument selected = (Dokument) spnDok
												.getSelectedItem();
										selectedDok = selected;
										dtID = selected.getDtID();
										dokNaziv = selected.getNaziv();
										if (!isOnline()
												|| !online.equals("ONLINE"))
											statusOff(selected);
										else {
											try {
												new StatusAsync().execute()
														.get();

												if (selected.getNaziv()
														.endsWith("A")
														|| selected.getNaziv().endsWith("a"))
													btnNovaPor.setText("Nova "
															+ selected.getNaziv().toLowerCase());
												else
													btnNovaPor.setText("Novi "
															+ selected.getNaziv().toLowerCase());
												btnPorudzba.setText(selected
														.getNaziv());
											} catch (InterruptedException e) {
												e.printStackTrace();
											} catch (ExecutionException e) {
												e.printStackTrace();
											}
										}

									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parent) {

									}
								});

							}
						});
						handler.post(new Runnable() {

							@Override
							public void run() {
								AvansniRabat ar = new AvansniRabat();
								try {
									ar.execute().get();
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (ExecutionException e) {
									e.printStackTrace();
								}
							}
						});
					} else
						dokumentiOff();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...23",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...24",
								Toast.LENGTH_LONG).show();
					}
				});

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...25",
								Toast.LENGTH_LONG).show();
					}
				});

			}
			return null;
		}
	}

	/**
	 * Fills the static avansniRabat: in "ONLINE" mode with a network from ArtiklDAO, once while it
	 * is 0, otherwise from the local store on each run. Failures become toasts 2 to 4.
	 */
	private class AvansniRabat extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				if (isOnline() && online.equals("ONLINE")) {
					if (avansniRabat == 0)
						avansniRabat = ArtiklDAO.getAvansniRabat();
				} else {
					db = new DBHelper(MainActivityOffline.this, 1, false);
					avansniRabat = DBHelper.getAvansniRabatOff(db);
				}

			} catch (SQLException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...2",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...3",
								Toast.LENGTH_LONG).show();
					}
				});

			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...4",
								Toast.LENGTH_LONG).show();
					}
				});

			}
			return null;
		}
	}

	/**
	 * Replaces the static grupeArtikala with the server's groups; SviArtikli waits for it with
	 * get() before inserting them locally. Failures become toasts 13 to 15.
	 */
	private class GrupaAsync extends AsyncTask<Void, Void, Void> {

		private boolean uspjelo;

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				grupeArtikala = ArtiklDAO.getGrupe();
				uspjelo = true;
			} catch (SQLException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...13",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...14",
								Toast.LENGTH_LONG).show();
					}
				});

			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...15",
								Toast.LENGTH_LONG).show();
					}
				});

			}
			return null;
		}
	}

	/**
	 * Downloads server data into the local store. With full false it applies changes since the
	 * last sync or, when doSinhro returns 1 or less, seeds from local articles; with full true it
	 * rebuilds every table. doInBackground starts a worker thread and returns, so progress,
	 * results and errors reach the screen only through handler.
	 */
	private class SviArtikli extends AsyncTask<Integer, Void, Void> {

		private ProgressDialog prDialog;
		private Date start;
		private Date end;
		private boolean full;

		public SviArtikli(MainActivityOffline activity, boolean full) {
			prDialog = new ProgressDialog(activity);
			prDialog.setMessage("SINHRONIZACIJA U TOKU...");
			prDialog.setCancelable(false);
			this.full = full;
		}

		@Override
		protected Void doInBackground(Integer... params) {

			start = new Date();
			// mId is read from the arguments, but the article reload at the end uses the field
			// mID, the warehouse selected at that moment.
			int mId = params[0];

			Thread thread = new Thread(new Runnable() {

				public void run() {
					// The progress dialog is shown from the main thread as soon as the worker
					// starts.
					handler.post(new Runnable() {

						@Override
						public void run() {
							prDialog.show();

						}
					});

					try {
						db = new DBHelper(MainActivityOffline.this, 1, false);
						// The last sync time is read before doSinhro runs, so the incremental
						// queries below use the previous sync as their cutoff. The value doSinhro
						// returns is kept as verzija; values above 1 select the change-based
						// update path.
						vrijemeSinhro = DBHelper.getLastSinhroDate(db);
						int verzija = DBHelper.doSinhro(db);
						// This local list shadows the static magacini, so a sync does not replace
						// the spinner's cached warehouses.
						ArrayList<Magacin> magacini = (ArrayList<Magacin>) UserDAO
								.getUsersMagacini(radnikID);
						ArrayList<Integer> magMIDs = new ArrayList<Integer>();

						for (Magacin mag : magacini) {
							magMIDs.add(mag.getmId());
						}

						if (!full) {

							ArrayList<Artikl> regulativa = new ArrayList<Artikl>();
							ArrayList<Artikl> magacinskiArtikli = null;

							// For verzija above 1, changed quantities and prices for every
							// warehouse are appended to the static artikli and changed register
							// rows are collected in regulativa, each query using vrijemeSinhro as
							// cutoff, so vrijemeSinhro must be non-null here.
							if (verzija > 1) {
								System.out.println("ARTIKLI STANJE PRE! "
										+ artikli.size());
								for (Magacin mag : magacini) {
									magacinskiArtikli = ArtiklDAO
											.getLastEditedKolCijene(mag,
													vrijemeSinhro.getTime());
									for (Artikl artikl : magacinskiArtikli) {
										artikli.add(artikl);
									}
								}
								for (Magacin mag : magacini) {
									magacinskiArtikli = ArtiklDAO
											.getLastEditedReg(mag,
													vrijemeSinhro.getTime());
									for (Artikl artikl : magacinskiArtikli) {
										regulativa.add(artikl);
									}
								}
								System.out.println("PART UPDATE, VERZIJA > 1 "
										+ artikli.size() + " "
										+ regulativa.size());
							} else {
								// Otherwise every local article of each warehouse is appended to
								// artikli and regulativa stays empty.
								for (Magacin mag : magacini) {

									magacinskiArtikli = DBHelper
											.getArtikliByMidOFF(db, mag);
									for (Artikl artikl : magacinskiArtikli) {
										artikli.add(artikl);
									}
								}
								System.out.println("PART UPDATE, VERZIJA < 1 "
										+ artikli.size() + " "
										+ magacinskiArtikli.size());
							}
							// get() here runs on the worker thread and SviPartneri does its fetch
							// inside doInBackground, so partneri is filled before it is written
							// below.
							SviPartneri sviPartneri = new SviPartneri();
							sviPartneri.execute(verzija, 0).get();

							GrupaAsync grupaAsync = new GrupaAsync();
							grupaAsync.execute().get();
							if (!sviPartneri.uspjelo || !grupaAsync.uspjelo) {
								// The failed sync's row is removed, so the next sync starts
								// again from the previous sync time.
								if (vrijemeSinhro != null)
									db.getWritableDatabase().delete("Sinhro", "ID = ?",
											new String[] { String.valueOf(verzija) });
								throw new IOException();
							}
							// The helper is reopened with verzija as its version and opened
							// writable before the group, worker and article writes.
							db = new DBHelper(MainActivityOffline.this,
									verzija, false);
							db.getWritableDatabase();
							DBHelper.insertGrupe(db, grupeArtikala);
							grupeArtikala = DBHelper.getGrupe(db, 0);
							radniciOff = UserDAO.getRadniciOff();
							DBHelper.updateRadnik(db, radniciOff);
							System.out.println("UKUPNO GRUPA POSLIJE PARTA: "
									+ grupeArtikala.size());

							// Same cutoff as above: verzija above 1 updates existing rows,
							// anything else inserts the collected articles, register rows and
							// partners.
							if (verzija > 1) {

								System.out.println("******Usao u update******");
								

								System.out.println("updating artikli.....");
								DBHelper.updatePro(db, artikli);
								DBHelper.updateReg(db, regulativa);
								
								System.out.println("updating partneri.....");
								DBHelper.updatePartners(db, partneri);
							} else {

								System.out.println("******Usao u insert******");
								
								DBHelper.insertPro(db, artikli);
								DBHelper.insertReg(db, regulativa);
								DBHelper.insertPartneri(db, partneri);
							}

						} else {
							System.out
									.println("INICIJALIZACIJA FULL SYNC-A");
							// Full sync opens the helper with verzija and the true flag, then
							// downloads each table in turn and inserts it; the shared list fields
							// are nulled after each insert, while the local artikli list is reused
							// for the register and extra-register downloads.
							db = new DBHelper(MainActivityOffline.this,
									verzija, true);
							
							db.getWritableDatabase();
							System.out
									.println("ZAVRSENA INICIJALIZACIJA FULL SYNC-A");
							SviPartneri sviPartneri = new SviPartneri();
							sviPartneri.execute(verzija, 1).get();
							if (!sviPartneri.uspjelo)
								throw new IOException();
							DBHelper.insertPartneri(db, partneri);
							System.out.println("PARTNERI DODANI");
							// This local artikli hides the static field until the end of the
							// block.
							ArrayList<Artikl> artikli = ArtiklDAO.getReg();
							DBHelper.insertReg(db, artikli);
							System.out.println("REGISTAR DODANI");
							artikli = ArtiklDAO.getRegExtra();
							DBHelper.insertRegExtra(db, artikli);
							System.out.println("REGISTAR EXTRA DODANI");
							regSifOff = UlazIzlazDAO.getRegSifOff();
							DBHelper.insertRegSif(db, regSifOff);
							regSifOff = null;
							System.out.println("REGISTAR SIFARNIK DODANI");
							proizvodiOff = ArtiklDAO.getProizvodiOff();
							DBHelper.insertPro(db, proizvodiOff);
							proizvodiOff = null;
							System.out.println("PROIZVODI DODANI");
							
							ArrayList<Akcija> akcije = AkcijaDAO.getAkcije();
							AkcijaDAO.insertAkcijaOff(db, akcije);
							System.out.println("AKCIJA DODANI");
							ArrayList<Akcija> akcijeDetalj = AkcijaDAO.getAkcijeDetalj();
							AkcijaDAO.insertAkcijaDetaljOff(db, akcijeDetalj);
							System.out.println("AKCIJA DETALJ DODANI");
							GrupaAsync grupaAsync = new GrupaAsync();
							grupaAsync.execute().get();
							if (!grupaAsync.uspjelo)
								throw new IOException();
							DBHelper.insertGrupe(db, grupeArtikala);
							grupeArtikala = DBHelper.getGrupe(db, 0);
							System.out.println("GRUPE DODANI");
							firmeOff = FirmaDAO.getFirmeOff();
							DBHelper.insertFirma(db, firmeOff);
							firmeOff = null;
							System.out.println("FIRMA DODANI");
							magaciniOff = MagacinDAO.getMagaciniOff();
							DBHelper.insertMagacin(db, magaciniOff);
							magaciniOff = null;
							System.out.println("MAGACIN DODANI");
							radniciOff = UserDAO.getRadniciOff();
							DBHelper.insertRadnik(db, radniciOff);
							radniciOff = null;
							System.out.println("RADNIK DODANI");
							dokumentiOff = DokumentDAO.getDokumentiOff();
							DBHelper.insertDokumenti(db, dokumentiOff);

							dokumentiOff = null;
							System.out.println("DOKUMENTI DODANI");

							ecINIItems = EcINIDAO.getEcINIItemsOff();
							DBHelper.insertEcINI(db, ecINIItems);

							ecINIItems = null;
							System.out.println("EC INI DODANI");

							radniciMain = UserDAO.getRadniciMainOff();
							DBHelper.insertRadniciMain(db, radniciMain);
							radniciMain = null;
							System.out.println("RADNICI MAIN DODANI");

							rezervacijeOff = DokumentDAO.getRezervacijeOff();
							DBHelper.insertRezervacije(db, rezervacijeOff);

							rezervacijeOff = null;
							System.out.println("REZERVACIJE DODANI");

							rabatiOff = RabatiDAO.getRabati();
							DBHelper.insertRabati(db, rabatiOff);

							rabatiOff = null;
							System.out.println("RABATI DODANI");
							ecMagacini = MagacinDAO.getEcMagacini();
							DBHelper.insertEcMagacin(db, ecMagacini);

							ecMagacini = null;
							System.out.println("EC MAGACIN DODANI");

						}
						// After either path the helper is reopened at version 1 and the static
						// artikli is replaced by getArtikliLite for the current mID.
						db = new DBHelper(MainActivityOffline.this, 1, false);

						System.out.println("*******Ukupno ecMagacina za offline: "
								+ DBHelper.getCount(db));
						artikli = null;
						artikli = DBHelper.getArtikliLite(db, "0", "0", "0",
								mID);
						System.out.println("BROJ ARTIKALA : " + artikli.size());
						
						end = new Date();
						// On the main thread: dismiss the dialog, show the elapsed time (90 s
						// shows 1 minute 30 seconds) and reread the sync time for the label.
						handler.post(new Runnable() {

							@Override
							public void run() {

								if (prDialog.isShowing())
									prDialog.dismiss();
								long duration = (end.getTime() - start
										.getTime()) / 1000;
								if (duration <= 60) {
									Toast.makeText(MainActivityOffline.this,
											"SINHRONIZACIJA JE ZAVRŠENA.\n"
													+ "VRIJEME: " + duration
													+ " SEKUNDI",
											Toast.LENGTH_SHORT).show();
									System.out
											.println("SINHRONIZACIJA JE ZAVRŠENA.\n"
													+ "VRIJEME: " + duration
													+ " SEKUNDI");
								}

								else {
									long minuti = duration / 60;
									long sekunde = duration - 60 * minuti;
									Toast.makeText(
											MainActivityOffline.this,
											"SINHRONIZACIJA JE ZAVRŠENA.\n"
													+ "VRIJEME: " + minuti
													+ " MINUT(A) " + sekunde
													+ " SEKUNDI",
											Toast.LENGTH_SHORT).show();
									System.out
											.println("SINHRONIZACIJA JE ZAVRŠENA.\n"
													+ "VRIJEME: " + minuti
													+ " MINUT(A) " + sekunde
													+ " SEKUNDI");
								}

								vrijemeSinhro = DBHelper
										.getLastSinhroDate(db);
								txtVrijemeSinhro.setText("Vrijeme sinhronizacije: "
										+ dateFormat.format(vrijemeSinhro));
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivityOffline.this,
										"DESILA SE GREŠKA NA SERVERU...5",
										Toast.LENGTH_LONG).show();
								prDialog.dismiss();
							}
						});
					} catch (ExecutionException e) {
						e.printStackTrace();
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivityOffline.this,
										"DESILA SE GREŠKA NA SERVERU...6",
										Toast.LENGTH_LONG).show();
								prDialog.dismiss();
							}
						});
					} catch (SQLException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MainActivityOffline.this,
										"DESILA SE GREŠKA NA SERVERU...7",
										Toast.LENGTH_LONG).show();
								prDialog.dismiss();
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivityOffline.this,
										"DESILA SE GREŠKA NA SERVERU...8",
										Toast.LENGTH_LONG).show();
								prDialog.dismiss();
							}
						});

					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivityOffline.this,
										"DESILA SE GREŠKA NA SERVERU...9",
										Toast.LENGTH_LONG).show();
								prDialog.dismiss();
							}
						});
					}
				}
			});
			thread.start();
			return null;
		}
	}
	
	/**
	 * Refreshes only quantities and prices: for each of the user's server warehouses it collects
	 * articles changed since the stored sync time and writes them with updatePro, without calling
	 * doSinhro. It needs a recorded sync time, since vrijemeSinhro.getTime() is the cutoff. Like
	 * SviArtikli, doInBackground only starts a worker thread; failures become toasts 7 to 9.
	 */
	private class SveKolicineCijene extends AsyncTask<Integer, Void, Void> {

		private ProgressDialog prDialog;
		private Date start;
		private Date end;
		private boolean full;

		public SveKolicineCijene(MainActivityOffline activity, boolean full) {
			prDialog = new ProgressDialog(activity);
			prDialog.setMessage("SINHRONIZACIJA U TOKU...");
			prDialog.setCancelable(false);
			this.full = full;
		}

		@Override
		protected Void doInBackground(Integer... params) {

			start = new Date();
			int mId = params[0];

			Thread thread = new Thread(new Runnable() {

				public void run() {
					handler.post(new Runnable() {

						@Override
						public void run() {
							prDialog.show();

						}
					});

					try {
						db = new DBHelper(MainActivityOffline.this, 1, false);
						vrijemeSinhro = DBHelper.getLastSinhroDate(db);
						if (vrijemeSinhro == null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MainActivityOffline.this,
											"SINHRONIZACIJA REGISTARA NIJE URAĐENA.",
											Toast.LENGTH_LONG).show();
									prDialog.dismiss();
								}
							});
							return;
						}
						ArrayList<Magacin> magacini = (ArrayList<Magacin>) UserDAO
								.getUsersMagacini(radnikID);
						ArrayList<Artikl> regulativa = new ArrayList<Artikl>();
						ArrayList<Artikl> magacinskiArtikli = null;
						for (Magacin mag : magacini) {
							magacinskiArtikli = ArtiklDAO
									.getLastEditedKolCijene(mag,
											vrijemeSinhro.getTime());
							for (Artikl artikl : magacinskiArtikli) {
								regulativa.add(artikl);
							}
						}
						// regulativa here holds the quantity and price changes, which updatePro
						// writes.
						DBHelper.updatePro(db, regulativa);

						end = new Date();
						handler.post(new Runnable() {

							@Override
							public void run() {

								if (prDialog.isShowing())
									prDialog.dismiss();
								long duration = (end.getTime() - start
										.getTime()) / 1000;
								if (duration <= 60) {
									Toast.makeText(MainActivityOffline.this,
											"SINHRONIZACIJA JE ZAVRŠENA.\n"
													+ "VRIJEME: " + duration
													+ " SEKUNDI",
											Toast.LENGTH_SHORT).show();
									System.out
											.println("SINHRONIZACIJA JE ZAVRŠENA.\n"
													+ "VRIJEME: " + duration
													+ " SEKUNDI");
								}

								else {
									long minuti = duration / 60;
									long sekunde = duration - 60 * minuti;
									Toast.makeText(
											MainActivityOffline.this,
											"SINHRONIZACIJA JE ZAVRŠENA.\n"
													+ "VRIJEME: " + minuti
													+ " MINUT(A) " + sekunde
													+ " SEKUNDI",
											Toast.LENGTH_SHORT).show();
									System.out
											.println("SINHRONIZACIJA JE ZAVRŠENA.\n"
													+ "VRIJEME: " + minuti
													+ " MINUT(A) " + sekunde
													+ " SEKUNDI");
								}

								vrijemeSinhro = DBHelper
										.getLastSinhroDate(db);
								txtVrijemeSinhro.setText("Vrijeme sinhronizacije: "
										+ dateFormat.format(vrijemeSinhro));
							}
						});
					} catch (SQLException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MainActivityOffline.this,
										"DESILA SE GREŠKA NA SERVERU...7",
										Toast.LENGTH_LONG).show();
								prDialog.dismiss();
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivityOffline.this,
										"DESILA SE GREŠKA NA SERVERU...8",
										Toast.LENGTH_LONG).show();
								prDialog.dismiss();
							}
						});

					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivityOffline.this,
										"DESILA SE GREŠKA NA SERVERU...9",
										Toast.LENGTH_LONG).show();
								prDialog.dismiss();
							}
						});
					}
				}
			});
			thread.start();
			return null;
		}
	}

	/**
	 * params[0] is the version from doSinhro and params[1] is 1 for a full sync. Only a partial
	 * sync with version above 1 asks for partners changed since vrijemeSinhro; every other case
	 * asks for all. A user whose VidiSveDokumente flag is 1 gets 0 passed in place of komercId.
	 * Failures become toasts 10 to 12 and leave partneri unchanged.
	 */
	private class SviPartneri extends AsyncTask<Integer, Void, Void> {
		private boolean uspjelo;

		@Override
		protected Void doInBackground(Integer... params) {

			int verzija = params[0];
			int full = params[1];
			try {

				if (full == 0) {
					if (verzija > 1) {
						if (User.getVidiSveDokumente() == 1) {
							partneri = PartnerDAO.getLastEditedPartners(0,
									vrijemeSinhro.getTime());
							System.out.println("Komerc ID: " + komercId);
						} else {
							partneri = PartnerDAO.getLastEditedPartners(
									komercId, vrijemeSinhro.getTime());
							System.out.println("Komerc ID: " + komercId);
						}
					} else {
						if (User.getVidiSveDokumente() == 1) {
							partneri = PartnerDAO.getSviPartneri(0);
							System.out.println("Komerc ID: " + komercId);
						} else {
							partneri = PartnerDAO.getSviPartneri(komercId);
							System.out.println("Komerc ID: " + komercId);
						}

					}
				} else {
					if (User.getVidiSveDokumente() == 1) {
						partneri = PartnerDAO.getSviPartneri(0);
						System.out.println("Komerc ID: " + komercId);
					} else {
						partneri = PartnerDAO.getSviPartneri(komercId);
						System.out.println("Komerc ID: " + komercId);
					}
				}
				uspjelo = true;
			} catch (SQLException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...10",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...11",
								Toast.LENGTH_LONG).show();
					}
				});

			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivityOffline.this,
								"DESILA SE GREŠKA NA SERVERU...12",
								Toast.LENGTH_LONG).show();
					}
				});

			}
			return null;
		}
	}

	/**
	 * Opens the article screen after loading the chosen warehouse's articles from the local store;
	 * params[0] is the warehouse spinner's text. The dialog appears in onPreExecute and is
	 * dismissed in onPostExecute.
	 */
	class AsyncGetArtikli extends AsyncTask<String, Void, Void> {

		ProgressDialog pDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MainActivityOffline.this);
			pDialog.setMessage("MOLIMO SAČEKAJTE...");
			pDialog.show();
		}

		@SuppressLint("CommitPrefEdits") @Override
		protected Void doInBackground(String... params) {

			Intent intentArtikli = new Intent(getApplicationContext(),
					ArtikliActivityOffline.class);

			// Key names must match ArtikliActivityOffline: "mID" carries the warehouse name held
			// in mag, while "mId" carries the numeric id.
			intentArtikli.putExtra("mID", mag);
			intentArtikli.putExtra("komID", komercId);
			intentArtikli.putExtra("mId", mID);
			SharedPreferences.Editor editor = prefs.edit();
			artikli = new ArrayList<Artikl>();
			Magacin mag2 = new Magacin();
			mag2.setmId(mID);
			mag2.setNaziv(params[0].toString());
			mag2.setKratkiNaziv(magKratkiNaziv);
			System.out.println("mID: " + mID + " , komID: " + komercId);
			// The warehouse built from mID, the passed name and magKratkiNaziv is stored in App
			// before the articles load, and TipArtikla is written with the same "repromaterijal"
			// rule as the spinner listeners.
			App.getInstance().setSelectedMagacin(mag2);
			if (params[0].toString().toLowerCase().equals("repromaterijal")) {
				artikli = DBHelper.getArtikliByMidOFF(db, mag2);
				editor.putString("TipArtikla", "3");
				editor.commit();
				System.out.println("REPRO artikli.size(): " + artikli.size());

			} else {
				artikli = DBHelper.getArtikliByMidOFF(db, mag2);
				editor.putString("TipArtikla", "4");
				editor.commit();
				System.out.println("OSTALO artikli.size(): " + artikli.size());
			}
			// startActivity is called from the background thread, before onPostExecute dismisses
			// the dialog.
			startActivity(intentArtikli);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();

		}

	}

	/**
	 * As MainActivity.getAllStatusForDocumentId: the statuses of a document type from the server,
	 * on the caller's thread; null when the query fails.
	 */
	public static List<Status> getAllStatusForDocumentId(String dtID) {
		List<Status> list = null;
		try {
			list = DokumentDAO.getStatusi(dtID);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return list;
	}
}
