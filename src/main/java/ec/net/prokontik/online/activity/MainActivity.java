/*
 * MainActivity is the hub screen shown after login. It reads the worker and user ids from the
 * launching intent and the working mode from preferences. It then fills a warehouse spinner and a
 * document-type spinner and wires buttons that open other activities, passing the current
 * selection as extras. Loaded lists live in static fields so other screens can read them through
 * the static getters, and logout or back clears them. Every load picks the server DAOs when the
 * device has a network and the "online" preference equals "ONLINE", and the local DBHelper tables
 * otherwise. The sync tasks copy server data into the local tables on worker threads and post
 * their UI updates through handler. The start-up order is fixed: MagacinAsync posts the warehouse
 * spinner setup and then calls initSpnDok, and DokumentAsync filters the document list and then
 * runs AvansniRabat.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.Process;
import android.text.Layout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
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
import ec.net.prokontik.online.adapters.SettingsAdapter;
import ec.net.prokontik.online.app.App;
import ec.net.prokontik.online.app.LocationFinder;
import ec.net.prokontik.online.dao.AkcijaDAO;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.dao.DokumentDAO;
import ec.net.prokontik.online.dao.EcINIDAO;
import ec.net.prokontik.online.dao.FirmaDAO;
import ec.net.prokontik.online.dao.MagacinDAO;
import ec.net.prokontik.online.dao.PartnerDAO;
import ec.net.prokontik.online.dao.RabatiDAO;
import ec.net.prokontik.online.dao.SinhronizacijaDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.dao.UserDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.database.Database;
import ec.net.prokontik.online.dialog.SearchCityDialog;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.Akcija;
import ec.net.prokontik.online.models.AppSettings;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Dokument;
import ec.net.prokontik.online.models.EcINIItem;
import ec.net.prokontik.online.models.Firma;
import ec.net.prokontik.online.models.Grupa;
import ec.net.prokontik.online.models.Magacin;
import ec.net.prokontik.online.models.Partner;
import ec.net.prokontik.online.models.Rabat;
import ec.net.prokontik.online.models.Rezervacija;
import ec.net.prokontik.online.models.Status;
import ec.net.prokontik.online.models.UlazIzlaz;
import ec.net.prokontik.online.models.User;
import ec.net.prokontik.offline.util.AppSettingsUtil;
import ec.net.prokontik.offline.util.TextDrawable;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class MainActivity extends Activity {

	/**
	 * Formats the sync-time label as two-digit day, month and year, two spaces, then 24-hour time
	 * with seconds. Every use shown here runs on the main thread.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat(
			"dd.MM.yy  HH:mm:ss");
	/**
	 * Static caches that outlive any single MainActivity instance. A null list means "not loaded
	 * yet": MagacinAsync and DokumentAsync test for null and for size zero before deciding to
	 * fetch. onBackPressed and logOut set them back to null so the next login reloads them.
	 */
	private static List<Magacin> magacini;
	private static List<Dokument> dokumenti;
	private static List<Partner> partneri;
	private static List<Status> statusi;
	private static String statusiDtID;
	private static Dokument selectedDok;
	private static String userNaziv;
	private static String firmaNaziv;
    /**
     * Filled from the "userKomID" intent extra in onCreate, with -59 when the extra is missing. It
     * is forwarded as "komID" or "userKomID" to most launched activities and is used by
     * SviPartneri to filter partners.
     */
    public static int komercId;
	/**
	 * Filled from the "radnikID" extra, defaulting to 0. It selects which warehouses UserDAO or
	 * the local table return for this worker, and it is sent with uploads.
	 */
	public static int radnikID;
	/**
	 * The article list shared with other screens through getArtikli(). Warehouse selection resets
	 * it to an empty list. AsyncGetArtikli, the offline warehouse listener and the end of
	 * SviArtikli refill it. The artikli buttons treat null as "sync not done", but
	 * initMainMenuBtns sets it to an empty list, so it is non-null after onCreate.
	 */
	private static ArrayList<Artikl> artikli;
	private static ArrayAdapter<Magacin> adapterMag;
	private static ArrayAdapter<Dokument> adapterDok;
	/**
	 * Loaded from the local database. Its getTime() milliseconds are the cutoff that the delta
	 * sync queries use to fetch rows changed since the last sync.
	 */
	private static Date vrijemeSinhro;// poslednje vrijeme sync-a
	private Button btnSinhro, btnSinhroKol, btnUpload, btnPregledajDokumente,
			btnNovaPor, btnPopis, btnFullSinhro;
	private Button btnLager, btnMagPos, btnPorudzba, btnLokacija, btnArtikli,
			btnPromet, btnPartners;
	private SharedPreferences prefs;
	private Spinner spiner;
	private Spinner spnDok;
	private DBHelper db;
	private Handler handler;
	private TextView txtUser;
	private TextView txtMode;
	private TextView txtVrijemeSinhro;
	private TextView txtMagacin;
	private List<Artikl> proizvodiOff;
	private List<UlazIzlaz> ulazIzlazOff;
	private List<UlazIzlaz> regSifOff;
	private List<Artikl> artikliDetaljOff;
	private List<User> radniciOff;
	private List<Firma> firmeOff;
	private Button btnLogout;
	private List<Magacin> magaciniOff;
	private List<Dokument> dokumentiOff;
	private List<EcINIItem> ecINIItems;
	private List<User> radniciMain;
	private List<Rezervacija> rezervacijeOff;
	private List<Rabat> rabatiOff;
	private List<Magacin> ecMagacini;
	/**
	 * Returns the document chosen last in spnDok; it stays null until the document spinner has
	 * been filled once.
	 */
	public static Dokument getSelectedDok() {
		return selectedDok;
	}

	public static List<Status> getStatusi() {

		return statusi;
	}

	private SettingsAdapter appSettingsAdapter;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Online, the value 0.0 means "not fetched yet", so AvansniRabat queries the server only while
	 * it is 0.0. A server answer of exactly 0.0 is therefore fetched again on every run. Offline
	 * it is reread from the local table every time.
	 */
	private static double avansniRabat;
	/**
	 * Article groups. initMainMenuBtns first fills them from the local table, GrupaAsync refills
	 * them from the server during sync, and then they are reread from the local table after
	 * insertion.
	 */
	private static ArrayList<Grupa> grupeArtikala;
	/**
	 * Comes from the "baza" preference and is handed to SinhronizacijaDAO when uploading.
	 */
	private static String nazivBaze;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the "custom" exception handler
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				this, MainActivity.class));
		// forsiramo engleski
		Locale locale = new Locale("en");
		// Setting the JVM default locale also affects the argument-less toUpperCase and
		// toLowerCase calls used below. One example is the "repromaterijal" comparison.
		// updateConfiguration makes resource lookups resolve in English as well.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		// The layout must be set before any findViewById call in this method and in the init
		// helpers called below.
		setContentView(R.layout.main);

		// left nav drawer setup
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerList.setDivider(null);
		// Inflate the header view from an other xml.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated without a parent and made neither focusable nor clickable, so
		// taps on it do nothing useful. Because it is added as a ListView header it takes position
		// 0. The adapter entries therefore arrive at positions 1 to 3, which is what selectItem
		// switches on.
		final View header = inflater.inflate(
				R.layout.left_drawer_image_header, null);
		header.setFocusable(false);
		header.setFocusableInTouchMode(false);
		header.setClickable(false);
		mDrawerList.addHeaderView(header);
		// The adapter has to be built before setAdapter on the next line, and its entry order
		// fixes the positions that selectItem handles.
		initSettingsAdapter();
		mDrawerList.setAdapter(appSettingsAdapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		// While the drawer is open the action bar shows the settings title; on close it goes back
		// to the firm name from the intent.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		null, /* nav drawer image to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				getActionBar().setTitle(firmaNaziv);
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActionBar().setTitle(
						getResources().getString(R.string.settingsTitle));
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Fixed portrait orientation means a rotation never recreates the activity. This matters
		// because recreation would rerun onCreate and its blocking spinner loads.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		prefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		// Every online check in this class compares this string with "ONLINE", so a missing
		// preference (empty string) behaves exactly like offline mode. The same text is also shown
		// in txtMode and in the menu.
		online = prefs.getString("online", "");
		nazivBaze = prefs.getString("baza", "");
		txtMode = (TextView) findViewById(R.id.txtMode);
		txtMode.setText(online);
		// Arguments 1 and false are used for every plain read in this class. Only the sync paths
		// pass the version from doSinhro and, for a full sync, true. Several tasks replace this
		// field with a new DBHelper as they run.
		db = new DBHelper(this, 1, false);
		handler = new Handler();
		txtUser = (TextView) findViewById(R.id.txtLabelProfil);
		initProfilDlg();
		txtMagacin = (TextView) findViewById(R.id.txtMagLab);
		txtVrijemeSinhro = (TextView) findViewById(R.id.txtVrijemeSinhro);

		// If reading the last sync date throws, every local table is dropped and recreated, and
		// the read is repeated. Local data is lost in that case, and on fresh tables the date
		// comes back as whatever DBHelper returns for no sync.
		try {
			vrijemeSinhro = DBHelper.getLastSinhroDate(db);
		} catch (Exception e) {
			// baza je u nekom starom stanju, brisemo sve tabele i pravimo
			// nove
			DBHelper.dropAllTables(db);
			DBHelper.createAllTables(db);
			vrijemeSinhro = DBHelper.getLastSinhroDate(db);
		}
		// This exact "not done" text is compared again in the btnPorudzba and btnNovaPor listeners
		// to decide whether a sync has happened. Changing the wording here without changing it
		// there would let those buttons through before any sync.
		if (vrijemeSinhro == null) {
			txtVrijemeSinhro
					.setText("Sinhronizacija registra nije urađena...");
		} else {
			txtVrijemeSinhro.setText("Vrijeme sinhronizacije: "
					+ dateFormat.format(vrijemeSinhro));
		}
		// The device model in upper case, sent as the client name by UploadToMainServer.
		klijent = Build.MODEL.toUpperCase();
		radnikID = getIntent().getIntExtra("radnikID", 0);
		komercId = getIntent().getIntExtra("userKomID", -59);
		tip = 0;
		// setam trenutnu lokaciju
		LocationFinder locationFinder = new LocationFinder(MainActivity.this);
		locationFinder.canGetLocation();
		// initMainMenuBtns runs first because it sets artikli to an empty list and loads
		// grupeArtikala from the local table. initSpnMag then starts MagacinAsync, whose posted
		// spinner setup calls initSpnDok again after the direct call on the next line.
		initMainMenuBtns();
		initSpnMag();
		initSpnDok();
		initBtnSinhro();
		initBtnLogout();
		firmaNaziv = getIntent().getStringExtra("firma");
		setTitle(firmaNaziv);
		userNaziv = getIntent().getStringExtra("user");
        userId = getIntent().getIntExtra("userID",0);
		txtUser.setText("Korisnik: " + userNaziv);
		// The intent must carry a "user" extra. Without it userNaziv is null and toUpperCase
		// throws here.
		Toast.makeText(MainActivity.this, "ZDRAVO, " + userNaziv.toUpperCase(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds three drawer entries in a fixed order: document settings, partner search by city, and
	 * exit. The order must match positions 1, 2 and 3 in selectItem, because the header occupies
	 * position 0.
	 */
	private void initSettingsAdapter(){
		appSettingsAdapter = new SettingsAdapter(this);
		final ArrayList<AppSettings> appSettingsList = new ArrayList<AppSettings>();

		AppSettings appSettings = new AppSettings();
		appSettings.setLabel("Podešavanje dokumenata");
		appSettings.setImage(getResources().getString(R.string.fa_gear));
		appSettingsList.add(appSettings);

		appSettings = new AppSettings();
		appSettings.setLabel("Pretraga partnera po gradu");
		appSettings.setImage(getResources().getString(R.string.fa_search));
		appSettingsList.add(appSettings);

		appSettings = new AppSettings();
		appSettings.setLabel("Izlaz");
		appSettings.setImage(getResources().getString(R.string.fa_logout));
		appSettingsList.add(appSettings);

		appSettingsAdapter.addAllSettings(appSettingsList);
	}

	/**
	 * Together with onCreate and onStart, a fresh launch runs DokumentAsync three times. Each run
	 * after the first takes the cached-dokumenti branch and refilters the list through
	 * setDocSettings, so document settings changed in another screen show up on return.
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
	 * Clears the cached lists and the sync time, stores the logged-out flag, and returns to
	 * ProkontikActivity without killing the process. statusi, avansniRabat and grupeArtikala keep
	 * their values.
	 */
	@Override
	public void onBackPressed() {

		artikli = null;
		vrijemeSinhro = null;
		dokumenti = null;
		magacini = null;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("net.ec.prokontik.loggedin", false);
		// commit() writes synchronously, so the flag is on disk before the next activity starts.
		editor.commit();

		startActivity(new Intent(getApplicationContext(),
				ProkontikActivity.class));
		finish();

	}

	/**
	 * Two menu resources are inflated into the same menu. The logout item gets an icon drawn from
	 * a Font Awesome glyph through TextDrawable, in red, at 20 dip.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.prokontik, menu);
		getMenuInflater().inflate(R.menu.online_status, menu);
		Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		MenuItem txtOnlineStatus =  menu.findItem(R.id.txt_online_status);
		MenuItem btnLogout = menu.findItem(R.id.action_bar_btn_logout);
		txtOnlineStatus.setTitle(online);
		btnLogout.setTitle(getResources().getString(R.string.actionBarBtnLogout));
		TextDrawable iconLogout = new TextDrawable(this);
		iconLogout.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		iconLogout.setTextAlign(Layout.Alignment.ALIGN_CENTER);
		iconLogout.setTextColor(getResources().getColor(R.color.red));
		iconLogout.setTypeface(font);
		iconLogout.setText(getResources().getText(R.string.fa_logout));
		btnLogout.setIcon(iconLogout);
		btnLogout.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// logOut ends the process, so nothing after this call in the menu flow takes
				// effect.
				logOut();
				return false;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.magPoslovanje:

			// An action counts as online only when the device has a network and the mode
			// preference is "ONLINE". A user in offline mode with a working network is still
			// refused.
			if (!isOnline() || !online.equals("ONLINE")) {
				Toast.makeText(MainActivity.this,
						"OVA AKCIJA ZAHTJEVA INTERNET VEZU", Toast.LENGTH_SHORT).show();
				return true;
			}

			Intent inten = new Intent(getApplicationContext(),
					MagacinskoActivity.class);
			inten.putExtra("komID", komercId);
			inten.putExtra("mID", mID);
			startActivity(inten);
			return true;

		case R.id.partner_izvjestaj:
			Intent intent1 = new Intent(getApplicationContext(),
					IzvjestajActivity.class);
			intent1.putExtra("komID", komercId);
			intent1.putExtra("firma", firmaNaziv);
			startActivity(intent1);
			return true;
		case R.id.popis:
			if (!isOnline() || !online.equals("ONLINE")) {
				Toast.makeText(MainActivity.this,
						"OVA AKCIJA ZAHTJEVA INTERNET VEZU", Toast.LENGTH_SHORT).show();
				return true;
			}

			Intent intent = new Intent(getApplicationContext(),
					PopisActivity.class);
			intent.putExtra("komID", komercId);
			intent.putExtra("mID", mID);
			startActivity(intent);
			return true;
		case R.id.reg_artikala:

			// Same behaviour as the Artikli button: opens the article list for the selected
			// warehouse unless artikli is null.
			if (artikli != null) {
				new AsyncGetArtikli().execute(spiner.getSelectedItem().toString());

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setTitle("UPOZORENJE")
						.setMessage("SINHRONIZACIJA REGISTARA NIJE URAĐENA.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
				builder.show();

			}

			return true;

		case R.id.reg_partnera:
			Intent intent2 = new Intent(getApplicationContext(),
					PartneriActivity.class);
			intent2.putExtra("userKomID", komercId);
			startActivity(intent2);
			return true;

		case R.id.sinhro_reg:

			if (isOnline() && online.equals("ONLINE")) {

				SviArtikli sviArtikli = new SviArtikli(MainActivity.this, false);

				try {
					sviArtikli.execute(mID);
				} catch (Exception e) {
					e.printStackTrace();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);
					builder.setTitle("GREŠKA")
							.setMessage("PROVJERITE VAŠU INTERNET KONEKCIJU.")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					builder.show();
				}

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setTitle("GREŠKA")
						.setMessage("PROVJERITE VAŠU INTERNET KONEKCIJU.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
				builder.show();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Shows a wait dialog, then on the background thread builds the ArtikliActivity intent and
	 * loads the selected warehouse's articles from the local table into the static artikli. It
	 * records "TipArtikla" as "3" for a warehouse named "repromaterijal" (any case) and "4"
	 * otherwise, stores a Magacin copy in App, and starts the activity. Both branches run the same
	 * query; only the preference value differs.
	 */
	class AsyncGetArtikli extends AsyncTask<String, Void, Void>{

		ProgressDialog pDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage("MOLIMO SAČEKAJTE...");
			pDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {

			Intent i = new Intent(getApplicationContext(),
					ArtikliActivity.class);
			// The key "mID" here carries the warehouse name (mag), while "mId" two lines below
			// carries the numeric id. The two keys differ only in letter case.
			i.putExtra("mID", mag);
			i.putExtra("komID", komercId);
			i.putExtra("mId", mID);
			SharedPreferences.Editor editor = prefs.edit();
			artikli = new ArrayList<Artikl>();
			Magacin tmpMag = new Magacin();
			tmpMag.setmId(mID);
			// The warehouse name comes from the spinner item's toString(), passed as params[0] by
			// the caller.
			tmpMag.setNaziv(params[0].toString());
			tmpMag.setKratkiNaziv(magKratkiNaziv);
			System.out.println("mID: " + mID + " , komID: " + komercId);
			App.getInstance().setSelectedMagacin(tmpMag);

			if (params[0].toString().toLowerCase().equals("repromaterijal")) {
				artikli = DBHelper.getArtikliByMidOFF(db, tmpMag);
				editor.putString("TipArtikla", "3");
				editor.commit();
				System.out.println("REPRO artikli.size(): " + artikli.size());

			} else {
				artikli = DBHelper.getArtikliByMidOFF(db, tmpMag);
				editor.putString("TipArtikla", "4");
				editor.commit();
				System.out.println("OSTALO artikli.size(): " + artikli.size());
			}
			// The activity is started only after artikli has been filled, so ArtikliActivity finds
			// the list ready through getArtikli().
			startActivity(i);
			return null;
		}

		/**
		 * Runs on the main thread after doInBackground, so the dialog is closed from the thread
		 * that created it.
		 */
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (pDialog.isShowing()){
				pDialog.dismiss();
			}
		}
	}

	/**
	 * Wires the four sync buttons. The upload button is hidden when the mode preference is
	 * "ONLINE", so it is offered only in the other modes.
	 */
	private void initBtnSinhro() {
		btnSinhro = (Button) findViewById(R.id.btnSinhroReg);
		btnSinhroKol = (Button) findViewById(R.id.btnSinhroKol);
		btnUpload = (Button) findViewById(R.id.btnUpload);
		btnFullSinhro = (Button) findViewById(R.id.btnFullSync);

		if (online.equals("ONLINE")) {
			btnUpload.setVisibility(View.GONE);
		}

		btnSinhro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOnline() && online.equals("ONLINE")) {
					SviArtikli sviArtikli = new SviArtikli(MainActivity.this, false);
					try {
						// SviArtikli.doInBackground only starts a worker thread and returns, so
						// get() waits just for that start, not for the sync. The catch therefore
						// reports only failures to launch. Failures during the sync are reported
						// by the task's own posted Toasts.
						sviArtikli.execute(mID).get();
					} catch (Exception e) {
						e.printStackTrace();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MainActivity.this);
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
						builder.show();
					}
				} else {
					Toast.makeText(MainActivity.this,
							"Sinhronizacija zahtjeva internet konekciju.", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		// Quantity-and-price sync only: SveKolicineCijene fetches the rows changed since
		// vrijemeSinhro for each of the worker's warehouses and updates the local article rows.
		btnSinhroKol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOnline() && online.equals("ONLINE")) {
					SveKolicineCijene sveKolicineCijene = new SveKolicineCijene(
							MainActivity.this, false);
					try {
						sveKolicineCijene.execute(mID).get();
					} catch (Exception e) {
						e.printStackTrace();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MainActivity.this);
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
						builder.show();
					}
				} else {
					Toast.makeText(MainActivity.this,
							"Sinhronizacija zahtjeva internet konekciju.", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		// Asks for confirmation first. On confirmation only device connectivity is checked, not
		// the mode preference. UploadToMainServer does the whole upload inside doInBackground, so
		// the UI thread does not wait for the upload.
		btnUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setTitle("Upozorenje")
						.setIcon(R.drawable.alert)
						.setMessage(
								"Ovaj proces može trajati nekoliko minuta.\n"
										+ "Želite li nastaviti sa slanjem \npodataka prema glavnom serveru?")
						.setPositiveButton("NASTAVI",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										if (isOnline()) {
											new UploadToMainServer(
													MainActivity.this).execute();
										} else {
											Toast.makeText(
															MainActivity.this,
															"Slanje podataka prema serveru zahtjeva internet konekciju.",
															Toast.LENGTH_LONG).show();
										}

									}
								})
						.setNegativeButton("ODUSTANI",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
				builder.show();
			}
		});
		// Full sync goes through the same SviArtikli task with full set to true, which recreates
		// the local tables and reloads every table from the server.
		btnFullSinhro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setTitle("Upozorenje")
						.setIcon(R.drawable.alert)
						.setMessage(
								"Ovaj proces može trajati nekoliko minuta. Da bi ste to izbjegli, uradite djelimičnu sinhronizaciju.\n"
										+ "Želite li nastaviti sa potpunom sinhronizacijom?")
						.setPositiveButton("NASTAVI",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (isOnline()
												&& online.equals("ONLINE")) {
											SviArtikli sviArtikli = new SviArtikli(
													MainActivity.this, true);
											try {
												sviArtikli.execute(mID).get();
											} catch (InterruptedException e) {
												e.printStackTrace();
											} catch (ExecutionException e) {
												e.printStackTrace();
											}
										} else {
											Toast.makeText(
															MainActivity.this,
															"Sinhronizacija zahtjeva internet konekciju.",
															Toast.LENGTH_LONG).show();
										}
									}
								})
						.setNegativeButton("ODUSTANI",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								});
				builder.show();
			}
		});
	}

	/**
	 * Both branches end in MagacinAsync, which decides on its own between server and local data.
	 * The catch only sees exceptions thrown while starting the task, because the loading runs
	 * later on another thread.
	 */
	private void initSpnMag() {

		try {
			spiner = (Spinner) findViewById(R.id.spnMagacin);
			if (isOnline() && online.equals("ONLINE")) {
				new MagacinAsync().execute();
			} else {
				initSpnMagOffLine();
			}

		} catch (Exception e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("GREŠKA");
			builder.setMessage("PROVJERITE INTERNET KONEKCIJU");
			builder.setCancelable(false);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		}

	}

	private void initSpnMagOffLine() {
		new MagacinAsync().execute();
	}

	/**
	 * Binds the main buttons. Most of them start an activity with komercId and the current mID
	 * (and, for some, the warehouse short name). These are read at click time, so they reflect the
	 * latest spinner selection.
	 */
	private synchronized void initMainMenuBtns() {
		btnPregledajDokumente = (Button) findViewById(R.id.btnPregledajDokumente);
		btnPregledajDokumente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						PregledajDokumenteActivity.class);
				intent.putExtra("komID", komercId);
				intent.putExtra("mID", mID);
				intent.putExtra("magNaziv", magKratkiNaziv);
				startActivity(intent);
			}
		});
		btnLokacija = (Button) findViewById(R.id.btnLokacija);
		btnLokacija.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						GpsLokacijeActivity.class);
				i.putExtra("komID", komercId);
				i.putExtra("mID", mID);
				i.putExtra("magNaziv", magKratkiNaziv);
				startActivity(i);
			}
		});
		btnPopis = (Button) findViewById(R.id.btnPopis);
		btnPopis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isOnline() || !online.equals("ONLINE")) {
					Toast.makeText(MainActivity.this,
							"OVA AKCIJA ZAHTJEVA INTERNET VEZU", Toast.LENGTH_SHORT).show();
					return;
				}

				Intent i = new Intent(getApplicationContext(),
						PopisActivity.class);
				i.putExtra("komID", komercId);
				i.putExtra("mID", mID);
				i.putExtra("magNaziv", magKratkiNaziv);
				startActivity(i);
			}
		});
		btnPromet = (Button) findViewById(R.id.btnPromet);

		// The business-analysis button is shown only when the static User flag
		// isVidiPoslovnuAnalitiku() is true.
		if(!User.isVidiPoslovnuAnalitiku()){
			btnPromet.setVisibility(View.GONE);
		}

		btnPromet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// PROMET ONLINE
				if (!isOnline() || !online.equals("ONLINE")) {
					Toast.makeText(MainActivity.this,
							"OVA AKCIJA ZAHTJEVA INTERNET VEZU", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent i = new Intent(getApplicationContext(),
						PoslovnaAnalitikaActivity.class);
				i.putExtra("komID", komercId);
				i.putExtra("mID", mID);
				startActivity(i);

			}
		});
		btnPorudzba = (Button) findViewById(R.id.btnPorKup);
		btnNovaPor = (Button) findViewById(R.id.novaPorudzba);
		btnPartners = (Button) findViewById(R.id.btnPartneri);
		btnArtikli = (Button) findViewById(R.id.btnArtikli);
		btnMagPos = (Button) findViewById(R.id.btnMagPos);
		btnLager = (Button) findViewById(R.id.btnLager);
		btnMagPos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isOnline() || !online.equals("ONLINE")) {
					Toast.makeText(MainActivity.this,
							"OVA AKCIJA ZAHTJEVA INTERNET VEZU", Toast.LENGTH_SHORT).show();
					return;
				}

				Intent i = new Intent(getApplicationContext(),
						MagacinskoActivity.class);
				i.putExtra("komID", komercId);
				i.putExtra("mID", mID);
				startActivity(i);

			}
		});
		System.out.println("ID magacina za selekciju artikala: " + mID);
		artikli = new ArrayList<Artikl>();
		System.out.println("Na Mainu size artikli: " + artikli.size());
		// Group list from the local table, available before any sync in this session; sync later
		// replaces it.
		grupeArtikala = DBHelper.getGrupe(db, 0);
		btnPorudzba.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sync-done test reads the label text set in onCreate and by the sync tasks.
				// spnDok must have a selected Dokument, otherwise selectedItem is null and getDtID
				// throws. dtID must also be numeric for parseInt.
				if (!txtVrijemeSinhro.getText().toString()
						.equals("Sinhronizacija registra nije urađena...")) {

					Intent intent = new Intent(getApplicationContext(),
							UlazIzlazActivity.class);
					intent.putExtra("userID", userId);
					intent.putExtra("userKomID", komercId);
					intent.putExtra("mID", mID);
					intent.putExtra("radnikID", radnikID);
					Dokument selectedItem = (Dokument) spnDok.getSelectedItem();
					dtID = selectedItem.getDtID();
					Integer dtInt = Integer.parseInt(dtID);
					Magacin mMag = (Magacin) spiner.getSelectedItem();
					tip = mMag.getTip();
					// For a type-1 warehouse the type id is shifted by 10000, with "48000" first
					// mapped to 38000. Tracing: "48000" with tip 1 becomes 38000 + 10000, so it is
					// sent as "48000" again. "12000" with tip 1 is sent as "22000", and any dtID
					// with another tip is sent unchanged. The field dtID is re-read from the
					// spinner on every click, so the shift is never applied twice.
					if (dtID.contentEquals("48000")) {
						if (tip == 1) {
							dtInt = 38000;
						}
					}

					if (tip == 1) {
						dtInt = dtInt + 10000;
						dtID = dtInt.toString();
					}

					intent.putExtra("dtID", dtID);
					intent.putExtra("dokNaziv", dokNaziv);
					startActivity(intent);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);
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
					builder.show();
				}
			}
		});
		btnPartners.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						PartneriActivity.class);
				intent.putExtra("userKomID", komercId);
				intent.putExtra("mID", mID);
				startActivity(intent);
			}
		});

		btnArtikli
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// artikli is null only after logOut or onBackPressed in the shown code,
						// since initMainMenuBtns sets it to an empty list.
						if (artikli != null) {
							new AsyncGetArtikli().execute(spiner.getSelectedItem().toString());

						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MainActivity.this);
							builder.setCancelable(false);
							builder.setTitle("UPOZORENJE")
									.setMessage(
											"SINHRONIZACIJA REGISTARA NIJE URAĐENA.")
									.setPositiveButton(
											"OK",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.dismiss();
												}
											});
							builder.show();
						}

					}
				});

		// Starts LagerActivity with the warehouse name as "mag", its numeric id as "mId", and its
		// short name. It runs no online check.
		btnLager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(),
						LagerActivity.class);
				i.putExtra("mag", mag);
				i.putExtra("komID", komercId);
				i.putExtra("mId", mID);
				i.putExtra("magKratkiNaziv", magKratkiNaziv);
				startActivity(i);

			}
		});

		// Requires the sync-done label like btnPorudzba. Both branches shift dtID by 10000 for
		// type-1 warehouses, but without the "48000" special case: "48000" with tip 1 becomes
		// "58000" here. Only the online branch adds the "tipMag" extra.
		btnNovaPor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!txtVrijemeSinhro.getText().toString()
						.equals("Sinhronizacija registra nije urađena...")) {
					if (isOnline() && online.equals("ONLINE")) {
						Intent intent = new Intent(getApplicationContext(),
								NoviDokumentActivity.class);
						intent.putExtra("komID", komercId);
						intent.putExtra("mID", mID);
						Dokument selectedItem = (Dokument) spnDok
								.getSelectedItem();
						dtID = selectedItem.getDtID();
						Integer dtInt = Integer.parseInt(dtID);
						Magacin mMag = (Magacin) spiner.getSelectedItem();
						tip = mMag.getTip();
						if (tip == 1) {
							dtInt = dtInt + 10000;
							dtID = dtInt.toString();
						}

						intent.putExtra("dtID", dtID);
						intent.putExtra("tipMag", tip);
						System.out.println("TIP magacina " + tip);
						intent.putExtra("dokNaziv", dokNaziv);
						intent.putExtra("userName", userNaziv);
						intent.putExtra("radnikID", radnikID);
						startActivity(intent);
					} else {

						Intent intent = new Intent(getApplicationContext(),
								NoviDokumentActivity.class);
						intent.putExtra("komID", komercId);
						intent.putExtra("mID", mID);
						Dokument selectedItem = (Dokument) spnDok.getSelectedItem();
						dtID = selectedItem.getDtID();
						Integer dtInt = Integer.parseInt(dtID);
						Magacin mMag = (Magacin) spiner.getSelectedItem();
						tip = mMag.getTip();
						if (tip == 1) {
							dtInt = dtInt + 10000;
							dtID = dtInt.toString();
						}
						intent.putExtra("dtID", dtID);
						intent.putExtra("dokNaziv", dokNaziv);
						intent.putExtra("userName", userNaziv);
						intent.putExtra("radnikID", radnikID);
						startActivity(intent);
					}

				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);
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
					builder.show();
				}

			}
		});
	}

	// *****TEMPS*****
	private int tip = 0;
	/**
	 * dtID and dokNaziv hold the current document spinner selection; the document listeners and
	 * the button handlers overwrite dtID.
	 */
	private String dtID;
	private String dokNaziv;
	private String klijent;
	private int userId;
	private String mag;
	private String magKratkiNaziv;
	/**
	 * mID, mag, tip and magKratkiNaziv are set by the warehouse spinner listeners. Until a
	 * warehouse is selected, mID is 0 and the Strings are null, and these values are passed on as
	 * they are.
	 */
	private int mID;
	private String online;

	/**
	 * get() keeps the caller waiting until doInBackground returns. The spinner setup that
	 * doInBackground posts to handler runs only after this method and the current main-thread
	 * message finish.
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
	 * Chooses among three cases. If dokumenti is null, it loads from the server when online or
	 * from the local table through dokumentiOff. If dokumenti is non-empty, it reuses the cached
	 * list after refiltering. If dokumenti is empty, it fetches again online or reads locally. The
	 * online paths then filter through setDocSettings and post both the spinner setup and an
	 * AvansniRabat run to the main thread.
	 */
	private class DokumentAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {

				if (dokumenti == null) {
					if (isOnline() && online.equals("ONLINE")) {
						Database database = new Database();
						// The Database instance is given the application context before
						// DokumentDAO runs.
						database.setContext(getApplicationContext());

						dokumenti = DokumentDAO.getDokumenti();

						// The full server list is copied into tmpDokumenti and into App before
						// setDocSettings runs. setDocSettings replaces dokumenti with a filtered
						// subset built from tmpDokumenti, so the unfiltered list has to be saved
						// first.
						tmpDokumenti = new ArrayList<Dokument>();
						for (Dokument dokument : dokumenti) {
							tmpDokumenti.add(dokument);
						}

						App.getInstance().setSpnDocumentList(tmpDokumenti);

						setDocSettings();
						spnDok = (Spinner) findViewById(R.id.spnDokument);
						adapterDok = new ArrayAdapter<Dokument>(
								MainActivity.this,
								android.R.layout.simple_spinner_dropdown_item,
								dokumenti);

						// Views may only be touched on the main thread, so the adapter is attached
						// through handler. The first item is selected and the fields are filled
						// directly because the listener is attached only afterwards. An empty
						// adapter makes selectedItem null and getDtID throw here.
						handler.post(new Runnable() {

							@Override
							public void run() {

								spnDok.setAdapter(adapterDok);
								spnDok.setSelection(0);
								Dokument selectedItem = (Dokument) spnDok
										.getSelectedItem();
								selectedDok = selectedItem;
								dtID = selectedItem.getDtID();
								dokNaziv = selectedItem.getNaziv();
								// On each selection it stores the document and its type id, then
								// loads statuses and relabels the buttons. A name ending in 'a' or
								// 'A' gets "Nova ", any other name gets "Novi ", followed by the
								// lower-cased name. For example "Ponuda" becomes "Nova ponuda" and
								// "Račun" becomes "Novi račun". The order button shows the name
								// unchanged.
								spnDok.setOnItemSelectedListener(new OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> spinner, View view,
											int position, long id) {

										Dokument selectedItem = (Dokument) spnDok
												.getSelectedItem();
										selectedDok = selectedItem;
										dtID = selectedItem.getDtID();
										dokNaziv = selectedItem.getNaziv();
										if (isOnline() && online.equals("ONLINE")) {

											// StatusAsync fetches while statusi is null or empty
											// or was loaded for another dtID.
											StatusAsync status = new StatusAsync();
											try {
												status.execute().get();

												if (selectedItem.getNaziv()
														.endsWith("A")
														|| selectedItem
																.getNaziv()
																.endsWith("a")) {
													btnNovaPor
															.setText("Nova "
																	+ selectedItem
																			.getNaziv()
																			.toLowerCase()
																	);
												} else {
													btnNovaPor.setText("Novi "
															+ selectedItem
																	.getNaziv()
																	.toLowerCase());
												}

												btnPorudzba
														.setText(selectedItem
																.getNaziv());
											} catch (InterruptedException e) {
												e.printStackTrace();
											} catch (ExecutionException e) {
												e.printStackTrace();
											}

										} else {
											statusOff(selectedItem);
										}

									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parent) {
									}
								});

							}
						});

						// Posted after the spinner setup, so the advance discount is loaded on the
						// main thread once the spinner is in place; get() waits for it there.
						handler.post(new Runnable() {

							@Override
							public void run() {

								AvansniRabat avansniRabat = new AvansniRabat();
								try {
									avansniRabat.execute().get();
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (ExecutionException e) {
									e.printStackTrace();
								}

							}
						});

					} else {
						dokumentiOff();
					}
				} else {
					// The cached list is rebuilt by setDocSettings from tmpDokumenti, or from the
					// App copy when tmpDokumenti is null. Document settings changed elsewhere take
					// effect without a server call.
					if (dokumenti.size() > 0) {
						System.out.println("DOKUMENTI SU VEC UCITANI...");
						spnDok = (Spinner) findViewById(R.id.spnDokument);
						setDocSettings();
						adapterDok = new ArrayAdapter<Dokument>(
								MainActivity.this,
								android.R.layout.simple_spinner_dropdown_item,
								dokumenti);
						handler.post(new Runnable() {

							@Override
							public void run() {

								spnDok.setAdapter(adapterDok);
								spnDok.setSelection(0);
								Dokument selectedItem = (Dokument) spnDok
										.getSelectedItem();
								selectedDok = selectedItem;
								dtID = selectedItem.getDtID();
								dokNaziv = selectedItem.getNaziv();
								spnDok.setOnItemSelectedListener(new OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> spinner, View view,
											int position, long id) {

										Dokument selectedItem = (Dokument) spnDok
												.getSelectedItem();
										selectedDok = selectedItem;
										dtID = selectedItem.getDtID();
										dokNaziv = selectedItem.getNaziv();
										if (isOnline() && online.equals("ONLINE")) {

											StatusAsync status = new StatusAsync();
											try {
												status.execute().get();

												if (selectedItem.getNaziv()
														.endsWith("A")
														|| selectedItem
																.getNaziv()
																.endsWith("a")) {
													btnNovaPor
															.setText("Nova "
																	+ selectedItem
																			.getNaziv()
																			.toLowerCase()
																	);
												} else {
													btnNovaPor.setText("Novi "
															+ selectedItem
																	.getNaziv()
																	.toLowerCase());
												}

												btnPorudzba
														.setText(selectedItem
																.getNaziv());
											} catch (InterruptedException e) {
												e.printStackTrace();
											} catch (ExecutionException e) {
												e.printStackTrace();
											}

										} else {
											statusOff(selectedItem);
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

							// setDocSettings below rebuilds dokumenti from tmpDokumenti, which is
							// refreshed from this fresh result first.
							dokumenti = DokumentDAO.getDokumenti();
							tmpDokumenti = new ArrayList<Dokument>(dokumenti);
							spnDok = (Spinner) findViewById(R.id.spnDokument);
							setDocSettings();
							adapterDok = new ArrayAdapter<Dokument>(
									MainActivity.this,
									android.R.layout.simple_spinner_dropdown_item,
									dokumenti);
							handler.post(new Runnable() {

								@Override
								public void run() {

									spnDok.setAdapter(adapterDok);
									spnDok.setSelection(0);
									Dokument selectedItem = (Dokument) spnDok
											.getSelectedItem();
									selectedDok = selectedItem;
									dtID = selectedItem.getDtID();
									dokNaziv = selectedItem.getNaziv();
									spnDok.setOnItemSelectedListener(new OnItemSelectedListener() {

										@Override
										public void onItemSelected(
												AdapterView<?> spinner,
												View view, int position, long id) {

											Dokument selectedItem = (Dokument) spnDok
													.getSelectedItem();
											selectedDok = selectedItem;
											dtID = selectedItem.getDtID();
											dokNaziv = selectedItem.getNaziv();
											if (isOnline()
													&& online.equals("ONLINE")) {

												StatusAsync status = new StatusAsync();
												try {
													status.execute().get();

													if (selectedItem.getNaziv()
															.endsWith("A")
															|| selectedItem
																	.getNaziv()
																	.endsWith(
																			"a")) {
														btnNovaPor
																.setText("Nova "
																		+ selectedItem
																				.getNaziv()
																				.toLowerCase());
													} else {
														btnNovaPor
																.setText("Novi "
																		+ selectedItem
																				.getNaziv()
																				.toLowerCase());
													}

													btnPorudzba
															.setText(selectedItem
																	.getNaziv());
												} catch (InterruptedException e) {
													e.printStackTrace();
												} catch (ExecutionException e) {
													e.printStackTrace();
												}

											} else {
												statusOff(selectedItem);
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

									AvansniRabat avansniRabat = new AvansniRabat();
									try {
										avansniRabat.execute().get();
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (ExecutionException e) {
										e.printStackTrace();
									}

								}
							});

						} else {

							dokumentiOff();

						}

					}

				}

			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...23",
								Toast.LENGTH_LONG).show();

					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...24",
								Toast.LENGTH_LONG).show();

					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...25", Toast.LENGTH_LONG)
								.show();

					}
				});
			}

			return null;
		}

	}

	ArrayList<Dokument> tmpDokumenti;

	/**
	 * doInBackground only starts a plain Thread and returns at once, so an execute().get() caller
	 * would not wait for the warehouses. The thread loads the worker's warehouses (server or
	 * local), then posts the spinner setup and an initSpnDok call to the main thread. The three
	 * cases mirror DokumentAsync: not loaded, cached and non-empty, and cached but empty.
	 */
	private class MagacinAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						if (magacini == null) {
							if (isOnline() && online.equals("ONLINE")) {

								magacini = new ArrayList<Magacin>();
								magacini = UserDAO.getUsersMagacini(radnikID);

								handler.post(new Runnable() {

									@Override
									public void run() {

										adapterMag = new ArrayAdapter<Magacin>(
												MainActivity.this,
												android.R.layout.simple_spinner_dropdown_item,
												magacini);
										spiner.setAdapter(adapterMag);

										// Stores the selected warehouse's id, name, type and short
										// name in the fields the buttons read. It writes
										// "TipArtikla" as "3" for "repromaterijal" (compared in
										// lower case) and "4" otherwise, and resets artikli to an
										// empty list.
										spiner.setOnItemSelectedListener(new OnItemSelectedListener() {
											@Override
											public void onItemSelected(
													AdapterView<?> parent,
													View view, int position,
													long id) {

												mID = adapterMag.getItem(position)
														.getmId();
												mag = adapterMag.getItem(position)
														.getNaziv();
												tip = adapterMag.getItem(position)
														.getTip();
												magKratkiNaziv = adapterMag
														.getItem(position)
														.getKratkiNaziv();

												System.out
														.println("Selected magacin: "
																+ spiner.getSelectedItem()
																		.toString());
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
												// From here on the local Magacin named mag shadows
												// the String field mag, which was already assigned
												// above. The label below therefore prints the
												// Magacin's toString().
												Magacin mag = new Magacin();
												mag.setmId(mID);
												mag.setNaziv(spiner
														.getSelectedItem()
														.toString());
												mag.setKratkiNaziv(magKratkiNaziv);
												System.out
														.println("1--- mid: "
																+ mID
																+ " mag: "
																+ mag
																);
												txtMagacin.setText("Magacin: "+ mag);

											}

											@Override
											public void onNothingSelected(
													AdapterView<?> parent) {
											}
										});

										// The document spinner is refreshed after the warehouse
										// spinner has its adapter, so the two are set up in a
										// fixed order.
										initSpnDok();

									}
								});
							} else {
								usersMagaciniOff();
							}
						} else {
							if (magacini.size() > 0) {
								System.out.println("magacini vec ucitani...");
								handler.post(new Runnable() {

									@Override
									public void run() {

										adapterMag = new ArrayAdapter<Magacin>(
												MainActivity.this,
												android.R.layout.simple_spinner_dropdown_item,
												magacini);
										spiner.setAdapter(adapterMag);

										// Unlike the first-load listener, this one and the reload
										// listener below do not write the "TipArtikla" preference.
										// They only reset artikli and update the label.
										spiner.setOnItemSelectedListener(new OnItemSelectedListener() {
											@Override
											public void onItemSelected(
													AdapterView<?> parent,
													View view, int position,
													long id) {

												mID = adapterMag.getItem(position)
														.getmId();
												mag = adapterMag.getItem(position)
														.getNaziv();
												tip = adapterMag.getItem(position)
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
												txtMagacin.setText("Magacin: " + mag);
											}

											@Override
											public void onNothingSelected(
													AdapterView<?> parent) {
											}
										});

										initSpnDok();

									}
								});
							} else {
								if (isOnline() && online.equals("ONLINE")) {

									magacini = new ArrayList<Magacin>();
									magacini = UserDAO
											.getUsersMagacini(radnikID);
									handler.post(new Runnable() {

										@Override
										public void run() {

											adapterMag = new ArrayAdapter<Magacin>(
													MainActivity.this,
													android.R.layout.simple_spinner_dropdown_item,
													magacini);
											spiner.setAdapter(adapterMag);

											spiner.setOnItemSelectedListener(new OnItemSelectedListener() {
												@Override
												public void onItemSelected(
														AdapterView<?> parent,
														View view, int position,
														long id) {

													mID = adapterMag
															.getItem(position)
															.getmId();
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
															.println("3--- mid: "
																	+ mID
																	+ " mag: "
																	+ mag
																	+ " tip: "
																	+ tip);
													txtMagacin.setText("Magacin: " + mag);
												}

												@Override
												public void onNothingSelected(
														AdapterView<?> parent) {
												}
											});

											initSpnDok();

										}
									});
								} else {
									usersMagaciniOff();
								}
							}
						}
					} catch (SQLException e) {

						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivity.this,
										"DESILA SE GREŠKA NA SERVERU...19",
										Toast.LENGTH_LONG).show();

							}
						});
					} catch (IOException e) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivity.this,
										"DESILA SE GREŠKA NA SERVERU...20",
										Toast.LENGTH_LONG).show();

							}
						});
					} catch (ClassNotFoundException e) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivity.this,
										"DESILA SE GREŠKA NA SERVERU...21",
										Toast.LENGTH_LONG).show();

							}
						});
					} catch (NullPointerException e) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivity.this,
										"DESILA SE GREŠKA NA SERVERU...22",
										Toast.LENGTH_LONG).show();

							}
						});
					}

				}
			}).start();
			return null;

		}
	}

	/**
	 * Loads the statuses for the current dtID while statusi is null, empty or for another dtID: from
	 * DokumentDAO when online, otherwise from the local table through a new DBHelper that replaces
	 * the field db. Errors leave statusi as it was and post a Toast.
	 */
	private class StatusAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (statusi == null || statusi.size() == 0
						|| (dtID != null && !dtID.equals(statusiDtID))) {
					if (isOnline() && online.equals("ONLINE")) {
						statusi = DokumentDAO.getStatusi(dtID);
					} else {
						db = new DBHelper(MainActivity.this, 1, false);
						statusi = DBHelper.getStatusiOff(db, dtID);
					}
					statusiDtID = dtID;
				}
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...16",
								Toast.LENGTH_LONG).show();

					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...17",
								Toast.LENGTH_LONG).show();

					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...18",
								Toast.LENGTH_LONG).show();

					}
				});
			}

			return null;
		}

	}

	/**
	 * Online, it queries the server only while avansniRabat is 0.0. Offline, it always rereads the
	 * local value. It runs from handler posts on the main thread and is waited for there with
	 * get().
	 */
	private class AvansniRabat extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (isOnline() && online.equals("ONLINE")) {
					if (avansniRabat == 0.0) {
						avansniRabat = ArtiklDAO.getAvansniRabat();
					}
				} else {
					db = new DBHelper(MainActivity.this, 1, false);
					avansniRabat = DBHelper.getAvansniRabatOff(db);
				}
			} catch (SQLException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...2",
								Toast.LENGTH_LONG).show();

					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...3",
								Toast.LENGTH_LONG).show();

					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...4",
								Toast.LENGTH_LONG).show();

					}
				});
			}

			return null;
		}

	}

    /**
     * Replaces grupeArtikala with the server's groups. The sync worker calls it with get(), so the
     * list is filled before the worker inserts it into the local table. On failure the previous
     * list stays.
     */
    private class GrupaAsync extends AsyncTask<Void, Void, Void> {

		private boolean uspjelo;

		@Override
		protected Void doInBackground(Void... params) {

			try {
				grupeArtikala = ArtiklDAO.getGrupe();
				uspjelo = true;
			} catch (SQLException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...13",
								Toast.LENGTH_LONG).show();

					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...14",
								Toast.LENGTH_LONG).show();

					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...15",
								Toast.LENGTH_LONG).show();

					}
				});
			}

			return null;
		}

	}

	/**
	 * params[0] is the local database version and params[1] the mode (0 light, 1 full). Light mode
	 * with a version above 1 fetches only partners edited since vrijemeSinhro, which must then be
	 * non-null. Otherwise it fetches the whole list. When User.getVidiSveDokumente() is 1, 0 is
	 * passed instead of komercId. The result goes to the static partneri, which the sync worker
	 * reads after get().
	 */
	private class SviPartneri extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {

			partneri = null;
			try {

				if (params[1] == 0) { // light verzija
					if (params[0] > 1) {

						if (User.getVidiSveDokumente() == 1) {
							partneri = PartnerDAO.getLastEditedPartners(
									0, vrijemeSinhro.getTime());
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
				} else { // full
					if (User.getVidiSveDokumente() == 1) {
						partneri = PartnerDAO.getSviPartneri(0);
						System.out.println("Komerc ID: " + komercId);
					} else {
						partneri = PartnerDAO.getSviPartneri(komercId);
						System.out.println("Komerc ID: " + komercId);
					}
				}

			} catch (SQLException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...10",
								Toast.LENGTH_LONG).show();

					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...11",
								Toast.LENGTH_LONG).show();

					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this,
								"DESILA SE GREŠKA NA SERVERU...12",
								Toast.LENGTH_LONG).show();

					}
				});
			}

			return null;
		}

	}

	/**
	 * The constructor prepares a non-cancelable dialog. doInBackground starts a worker thread and
	 * returns at once. The worker shows the dialog after 300 ms, reads the last sync date, and
	 * runs DBHelper.doSinhro, whose returned version chooses between delta update (above 1) and
	 * first insert. Then it fills the local tables, reloads artikli, and posts the elapsed time
	 * and the new sync time.
	 */
	private class SviArtikli extends AsyncTask<Integer, Void, Void> {

		private ProgressDialog prDialog;
		private boolean full;
		private Date start, end;

		public SviArtikli(MainActivity mainActivity, boolean full) {
			prDialog = new ProgressDialog(mainActivity);
			prDialog.setMessage("SINHRONIZACIJA U TOKU...");
			prDialog.setCancelable(false);
			this.full = full;
		}

		@Override
		protected Void doInBackground(final Integer... params) {

			// start is taken before the worker starts and end at the worker's finish; both are
			// fields so the posted Runnable can read them.
			start = new Date();
			final int verzija = params[0];

			new Thread(new Runnable() {

				@Override
				public void run() {
					final Runnable showDialog = new Runnable() {

						@Override
						public void run() {
							prDialog.show();
						}
					};
					handler.postDelayed(showDialog, 300);

					try {
						db = new DBHelper(MainActivity.this, 1, false);

						vrijemeSinhro = DBHelper.getLastSinhroDate(db);
						final int version = DBHelper.doSinhro(db);

						// The cast needs UserDAO to return an ArrayList; any other List type
						// throws ClassCastException here. The list is fetched from the server even
						// in delta mode.
						ArrayList<Magacin> magacini = (ArrayList<Magacin>) UserDAO
								.getUsersMagacini(radnikID);
						ArrayList<Integer> magacinIds = new ArrayList<Integer>();

						for (Magacin magacin : magacini) {
							magacinIds.add(magacin.getmId());
						}

						final ArrayList<Artikl> regUpdates = new ArrayList<Artikl>();

						if (!full) {
							// update delta
							if (version > 1) {
								System.out.println("ARTIKLI STANJE PRE! "
										+ artikli.size());
								for (Magacin magacin : magacini) {
									List<Artikl> artikliLast = ArtiklDAO
											.getLastEditedKolCijene(magacin,
													vrijemeSinhro.getTime());

									for (Artikl artikl : artikliLast) {
										artikli.add(artikl);
									}
								}

								for (Magacin magacin : magacini) {
									List<Artikl> regByDate = ArtiklDAO
											.getLastEditedReg(magacin,
													vrijemeSinhro.getTime());
									for (Artikl artikl : regByDate) {
										regUpdates.add(artikl);
									}
								}

								System.out.println("PART UPDATE, VERZIJA > 1 "
										+ artikli.size() + " "
										+ regUpdates.size());
							} else { // insert
								// Insert path: artikli is filled from the local table per
								// warehouse, and regUpdates stays empty. With no warehouses
								// artikli2 stays null and the size() call in the log line below
								// throws.
								ArrayList<Artikl> artikli2 = null;
								for (Magacin magacin : magacini) {
									artikli2 = DBHelper.getArtikliByMidOFF(db,
											magacin);
									for (Artikl artikl : artikli2) {
										artikli.add(artikl);
									}
								}

								System.out.println("PART UPDATE, VERZIJA < 1 "
										+ artikli.size() + " "
										+ artikli2.size());
							}

							// partneri
							new SviPartneri().execute(version, 0).get();
							// Partners and groups come from nested tasks. get() waits for each on
							// this worker thread, so partneri and grupeArtikala are set before the
							// inserts that follow.
							GrupaAsync grupaAsync = new GrupaAsync();
							grupaAsync.execute().get();
							if (partneri == null || !grupaAsync.uspjelo) {
								// The failed sync's row is removed, so the next sync starts
								// again from the previous sync time.
								if (vrijemeSinhro != null)
									db.getWritableDatabase().delete("Sinhro", "ID = ?",
											new String[] { String.valueOf(version) });
								throw new SQLException();
							}
							// The helper is reopened with the version from doSinhro, and
							// getWritableDatabase opens it before any insert or update.
							db = new DBHelper(MainActivity.this, version, false);
							db.getWritableDatabase();
							DBHelper.insertGrupe(db, grupeArtikala);

							// The groups are reread from the local table after inserting, so the
							// static list matches what is stored.
							grupeArtikala = DBHelper.getGrupe(db, 0);

							radniciOff = UserDAO.getRadniciOff();
							DBHelper.updateRadnik(db, radniciOff);

							System.out
									.println("UKUPNO GRUPA POSLIJE PARTA: "
											+ grupeArtikala.size());

							// A version above 1 updates existing rows; otherwise the same lists
							// are inserted as new rows.
							if (version > 1) {
								System.out
										.println("******Usao u update******");
								System.out.println("updating artikli.....");
								DBHelper.updatePro(db, artikli);

								DBHelper.updateReg(db, regUpdates);

								System.out.println("updating partneri.....");
								DBHelper.updatePartners(db, partneri);

							} else {

								System.out
										.println("******Usao u insert******");
								DBHelper.insertPro(db, artikli);
								DBHelper.insertReg(db, regUpdates);
								DBHelper.insertPartneri(db, partneri);

							}
						} else {
							// full
							System.out.println("INICIJALIZACIJA FULL SYNC-A");
							// Full sync reopens the helper with the version and true, then reloads
							// each table in turn. After each insert the list is set to null, so
							// only one large table is held at a time.
							db = new DBHelper(MainActivity.this, version, true);
							db.getWritableDatabase();
							System.out.println("ZAVRSENA INICIJALIZACIJA FULL SYNC-A");

							new SviPartneri().execute(version, 1).get();
							if (partneri == null) {
								throw new SQLException();
							}
							DBHelper.insertPartneri(db, partneri);

							System.out.println("PARTNERI DODANI");

							ArrayList<Artikl> regulars = ArtiklDAO.getReg();

							DBHelper.insertReg(db, regulars);
							System.out.println("REGISTAR DODANI");

							ArrayList<Artikl> regExtras = ArtiklDAO
									.getRegExtra();
							DBHelper.insertRegExtra(db, regExtras);
							System.out.println("REGISTAR EXTRA DODANI");

							regSifOff = UlazIzlazDAO.getRegSifOff();
							DBHelper.insertRegSif(db, regSifOff);
							regSifOff = null;
							System.out.println("REGISTAR SIFARNIK DODANI");
							// proizvodiOff
							proizvodiOff = ArtiklDAO.getProizvodiOff();
							DBHelper.insertPro(db, proizvodiOff);
							proizvodiOff = null;
							System.out.println("PROIZVODI DODANI");

							ArrayList<Akcija> akcijas = AkcijaDAO.getAkcije();
							AkcijaDAO.insertAkcijaOff(db, akcijas);
							System.out.println("AKCIJA DODANI");

							ArrayList<Akcija> akcijeDetalja = AkcijaDAO
									.getAkcijeDetalj();
							AkcijaDAO.insertAkcijaDetaljOff(db, akcijeDetalja);
							System.out.println("AKCIJA DETALJ DODANI");

							GrupaAsync grupaAsync = new GrupaAsync();
							grupaAsync.execute().get();
							if (!grupaAsync.uspjelo) {
								throw new SQLException();
							}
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

							// dohvati podatke iz tbl_ec_ini
							ecINIItems = EcINIDAO.getEcINIItemsOff();
							DBHelper.insertEcINI(db, ecINIItems);
							ecINIItems = null;
							System.out.println("EC INI DODANI");

							// dohvati podatke iz tbl_ec_radnici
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

						// Both paths end by reopening with the default arguments and reloading
						// artikli as the light article list for the current mID. The result
						// replaces whatever the delta path appended.
						db = new DBHelper(MainActivity.this, 1, false);
						System.out.println("*******Ukupno ecMagacina za offline: "
								+ DBHelper.getCount(db));

						artikli = null;
						artikli = DBHelper.getArtikliLite(db, "0", "0", "0",
								mID);
						System.out.println("BROJ ARTIKALA : "
								+ artikli.size());

						end = new Date();

						handler.post(new Runnable() {

							@Override
							public void run() {

								if (prDialog.isShowing()) {
									prDialog.dismiss();
								}
								// The elapsed whole seconds are split only above 60. For example
								// 135 s gives minuta 2 and razlika 135 - 120 = 15, shown as "2
								// MINUT(A) 15 SEKUNDI", while exactly 60 s is shown as "60
								// SEKUNDI".
								long razlika = (end.getTime() - start.getTime()) / 1000;
								if (razlika <= 60) {
									Toast.makeText(
											MainActivity.this,
											"SINHRONIZACIJA JE ZAVRŠENA.\nVRIJEME: "
													+ razlika + " SEKUNDI",
											Toast.LENGTH_SHORT).show();
									System.out
											.println("SINHRONIZACIJA JE ZAVRŠENA.\nVRIJEME: "
													+ razlika + " SEKUNDI");
								} else {
									long minuta = razlika / 60;
									razlika = razlika - (minuta * 60);
									Toast.makeText(
											MainActivity.this,
											"SINHRONIZACIJA JE ZAVRŠENA.\nVRIJEME: "
													+ minuta
													+ " MINUT(A) "
													+ razlika + " SEKUNDI",
											Toast.LENGTH_SHORT).show();
									System.out
											.println("SINHRONIZACIJA JE ZAVRŠENA.\nVRIJEME: "
													+ minuta
													+ " MINUT(A) "
													+ razlika + " SEKUNDI");
								}

								// The sync time is reread from the local table after the work
								// finishes, so the label shows the time that the sync itself
								// recorded.
								vrijemeSinhro = DBHelper
										.getLastSinhroDate(db);
								txtVrijemeSinhro
										.setText("Vrijeme sinhronizacije: "
												+ dateFormat
														.format(vrijemeSinhro));
							}
						});

					} catch (InterruptedException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MainActivity.this,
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
								Toast.makeText(MainActivity.this,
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
								Toast.makeText(MainActivity.this,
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
								Toast.makeText(MainActivity.this,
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
								Toast.makeText(MainActivity.this,
										"DESILA SE GREŠKA NA SERVERU...9",
										Toast.LENGTH_LONG).show();
								prDialog.dismiss();
							}
						});
					} finally {
						handler.removeCallbacks(showDialog);
					}

				}
			}).start();

			return null;
		}
	}

	/**
	 * Works like the delta part of SviArtikli but covers only quantities and prices. For each of
	 * the worker's warehouses it fetches the rows changed since vrijemeSinhro, which must be
	 * non-null, and passes them all to updatePro. Like SviArtikli, it returns right after starting
	 * its worker thread.
	 */
	private class SveKolicineCijene extends AsyncTask<Integer, Void, Void> {

		private ProgressDialog prDialog;
		private boolean full;
		private Date start, end;

		public SveKolicineCijene(MainActivity mainActivity, boolean full) {
			prDialog = new ProgressDialog(mainActivity);
			prDialog.setMessage("SINHRONIZACIJA U TOKU...");
			prDialog.setCancelable(false);
			this.full = full;
		}

		@Override
		protected Void doInBackground(final Integer... params) {

			start = new Date();
			final int verzija = params[0];

			new Thread(new Runnable() {

				@Override
				public void run() {
					final Runnable showDialog = new Runnable() {

						@Override
						public void run() {
							prDialog.show();
						}
					};
					handler.postDelayed(showDialog, 300);

					try {
						db = new DBHelper(MainActivity.this, 1, false);
						vrijemeSinhro = DBHelper.getLastSinhroDate(db);
						if (vrijemeSinhro == null) {
							handler.removeCallbacks(showDialog);
							handler.post(new Runnable() {

								@Override
								public void run() {
									prDialog.dismiss();
									Toast.makeText(MainActivity.this,
											"SINHRONIZACIJA REGISTARA NIJE URAĐENA.",
											Toast.LENGTH_LONG).show();
								}
							});
							return;
						}
						ArrayList<Magacin> magacini = (ArrayList<Magacin>) UserDAO
								.getUsersMagacini(radnikID);
						// Unlike SviArtikli, the changes are collected in a local list, so the
						// static artikli is left untouched.
						ArrayList<Artikl> artikli2 = new ArrayList<Artikl>();
						for (Magacin magacin : magacini) {
							List<Artikl> artikliLast = ArtiklDAO
									.getLastEditedKolCijene(magacin,
											vrijemeSinhro.getTime());

							for (Artikl artikl : artikliLast) {
								artikli2.add(artikl);
							}
						}
						DBHelper.updatePro(db, artikli2);

						end = new Date();
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (prDialog.isShowing()) {
									prDialog.dismiss();
								}
								long razlika = (end.getTime() - start.getTime()) / 1000;
								if (razlika <= 60) {
									Toast.makeText(
											MainActivity.this,
											"SINHRONIZACIJA JE ZAVRŠENA.\nVRIJEME: "
													+ razlika + " SEKUNDI",
											Toast.LENGTH_SHORT).show();
									System.out
											.println("SINHRONIZACIJA JE ZAVRŠENA.\nVRIJEME: "
													+ razlika + " SEKUNDI");
								} else {
									long minuta = razlika / 60;
									razlika = razlika - (minuta * 60);
									Toast.makeText(
											MainActivity.this,
											"SINHRONIZACIJA JE ZAVRŠENA.\nVRIJEME: "
													+ minuta
													+ " MINUT(A) "
													+ razlika + " SEKUNDI",
											Toast.LENGTH_SHORT).show();
									System.out
											.println("SINHRONIZACIJA JE ZAVRŠENA.\nVRIJEME: "
													+ minuta
													+ " MINUT(A) "
													+ razlika + " SEKUNDI");
								}
								vrijemeSinhro = DBHelper
										.getLastSinhroDate(db);
								txtVrijemeSinhro
										.setText("Vrijeme sinhronizacije: "
												+ dateFormat
														.format(vrijemeSinhro));
							}
						});

					} catch (SQLException e) {
						e.printStackTrace();
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(MainActivity.this,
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
								Toast.makeText(MainActivity.this,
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
								Toast.makeText(MainActivity.this,
										"DESILA SE GREŠKA NA SERVERU...9",
										Toast.LENGTH_LONG).show();
								prDialog.dismiss();
							}
						});
					} finally {
						handler.removeCallbacks(showDialog);
					}

				}
			}).start();

			return null;
		}
	}

	/**
	 * The upload runs inside doInBackground itself. It passes the device model, user name, worker
	 * id and database name to SinhronizacijaDAO, uploads from the current db helper, and posts the
	 * elapsed time in the same minutes-and-seconds form as the sync tasks.
	 */
	private class UploadToMainServer extends AsyncTask<Void, Void, Void> {

		private ProgressDialog prDialog;
		private Date end;
		private Date startSlanje;

		public UploadToMainServer(MainActivity mainActivity) {
			prDialog = new ProgressDialog(mainActivity);
			prDialog.setMessage("SINHRONIZACIJA U TOKU...");
			prDialog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			prDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			if (prDialog.isShowing()) {
				prDialog.dismiss();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			startSlanje = new Date();
			try {
				SinhronizacijaDAO sinhro = new SinhronizacijaDAO();

				sinhro.setKlient(klijent);
				sinhro.setUserName(userNaziv);
				sinhro.setRadnikID(radnikID);
				sinhro.setNazivBaze(nazivBaze);
				sinhro.uploadToMainServer(db);

                end = new Date();
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        if (prDialog.isShowing()) {
                            prDialog.dismiss();
                        }
                        long razlika = (end.getTime() - startSlanje.getTime())
                                / 1000;
                        if (razlika <= 60) {
                            Toast.makeText(
                                    MainActivity.this,
                                    "SLANJE PODATAKA JE ZAVRŠENO.\nVRIJEME: "
                                            + razlika + " SEKUNDI",
                                    Toast.LENGTH_SHORT).show();
                            System.out
                                    .println("SLANJE PODATAKA JE ZAVRŠENO.\nVRIJEME: "
                                            + razlika + " SEKUNDI");
                        } else {
                            long minuta = razlika / 60;
                            razlika = razlika - (minuta * 60);
                            Toast.makeText(
                                    MainActivity.this,
                                    "SLANJE PODATAKA JE ZAVRŠENO.\nVRIJEME: "
                                            + minuta + " MINUT(A) "
                                            + razlika + " SEKUNDI",
                                    Toast.LENGTH_SHORT).show();
                            System.out
                                    .println("SLANJE PODATAKA JE ZAVRŠENO.\nVRIJEME: "
                                            + minuta + " MINUT(A) "
                                            + razlika + " SEKUNDI");
                        }

                    }

                });

            } catch (SQLException e) {
                e.printStackTrace();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this,
                                "DESILA SE GREŠKA NA SERVERU...13",
                                Toast.LENGTH_LONG).show();

                    }
                });
            } catch (IOException e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this,
                                "DESILA SE GREŠKA NA SERVERU...14",
                                Toast.LENGTH_LONG).show();

                    }
                });
            } catch (ClassNotFoundException e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this,
                                "DESILA SE GREŠKA NA SERVERU...15",
                                Toast.LENGTH_LONG).show();

                    }
                });
            }

			return null;
		}

	}

	/**
	 * Opens a read-only profile dialog whose disabled checkboxes mirror static User flags. The
	 * polarity differs per flag: quantities and all-documents are checked when their getter
	 * returns 1, while reservations and the basic, extra and advance discount and minus checkboxes
	 * are checked when their getter returns 0.
	 */
	private void initProfilDlg() {

		txtUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				View view = LayoutInflater.from(MainActivity.this).inflate(
						R.layout.profil, null);

				builder.setTitle("PROFIL INFO");

				CheckBox chcKol = (CheckBox) view.findViewById(R.id.chcKolicina);
				chcKol.setEnabled(false);
				CheckBox chcRez = (CheckBox) view.findViewById(R.id.chcRez);
				chcRez.setEnabled(false);
				CheckBox chcOsnRab = (CheckBox) view.findViewById(R.id.chcOsnRab);
				chcOsnRab.setEnabled(false);
				CheckBox chcDodRab = (CheckBox) view.findViewById(R.id.chcDodRab);
				chcDodRab.setEnabled(false);
				CheckBox chcAvRab = (CheckBox) view.findViewById(R.id.chcAvRab);
				chcAvRab.setEnabled(false);
				CheckBox chcMinus = (CheckBox) view.findViewById(R.id.chcMinus);
				chcMinus.setEnabled(false);
				CheckBox chcSveDok = (CheckBox) view
						.findViewById(R.id.chcNeVidiSveDokumente);
				chcSveDok.setEnabled(false);

				if (User.getNeVidiKolicine() == 1) {
					chcKol.setChecked(true);
				}

				if (User.getNeVidiRezervacije() == 0) {
					chcRez.setChecked(true);
				}

				if (User.getNeMijenjaOsnovni() == 0) {
					chcOsnRab.setChecked(true);
				}

				if (User.getNeMijenjaDodatni() == 0) {
					chcDodRab.setChecked(true);
				}

				if (User.getNeMijenjaAvansni() == 0) {
					chcAvRab.setChecked(true);
				}

				if (User.getNeDozvoliMinus() == 0) {
					chcMinus.setChecked(true);
				}

				if (User.getVidiSveDokumente() == 1) {
					chcSveDok.setChecked(true);
				}

				builder.setView(view);

				builder.show();

			}
		});

	}

	/**
	 * Returns true when there is an active network that is connected or still connecting, so a
	 * connection still being set up already counts as online. It says nothing about the mode
	 * preference, which callers check separately.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	public static String getUserNaziv() {
		return userNaziv;
	}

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
	 * Has no body; logout is reached through the menu item and the drawer's third entry.
	 */
	private void initBtnLogout() {
	}

	/**
	 * Runs on MagacinAsync's worker thread and reads the worker's warehouses from the local table.
	 * Unlike the online listeners, its selection listener also loads that warehouse's articles
	 * from the local table into artikli right away. It writes "TipArtikla" the same way.
	 */
	private void usersMagaciniOff() {
		db = new DBHelper(MainActivity.this, 1, false);
		magacini = new ArrayList<Magacin>();
		magacini = DBHelper.getUsersMagaciniOff(db, radnikID);
		handler.post(new Runnable() {

			@Override
			public void run() {

				adapterMag = new ArrayAdapter<Magacin>(MainActivity.this,
						android.R.layout.simple_spinner_dropdown_item, magacini);
				spiner.setAdapter(adapterMag);

				spiner.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						mID = adapterMag.getItem(position).getmId();
						mag = adapterMag.getItem(position).getNaziv();
						tip = adapterMag.getItem(position).getTip();
						magKratkiNaziv = adapterMag.getItem(position)
								.getKratkiNaziv();
						SharedPreferences.Editor editor = prefs.edit();
						artikli = new ArrayList<Artikl>();
						Magacin tmp = new Magacin();
						tmp.setmId(mID);
						tmp.setNaziv(spiner.getSelectedItem().toString());
						tmp.setKratkiNaziv(magKratkiNaziv);

						if (spiner.getSelectedItem().toString().toLowerCase()
								.equals("repromaterijal")) {
							artikli = DBHelper.getArtikliByMidOFF(db, tmp);
							editor.putString("TipArtikla", "3");
							editor.commit();
							System.out.println("REPRO artikli.size(): "
									+ artikli.size());

						} else {
							artikli = DBHelper.getArtikliByMidOFF(db, tmp);
							editor.putString("TipArtikla", "4");
							editor.commit();
							System.out.println("OSTALO artikli.size(): "
									+ artikli.size());
						}

						txtMagacin.setText("Magacin: " + tmp);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				initSpnDok();
			}
		});

	}

	public static ArrayList<Grupa> getGrupeArtikala() {
		return grupeArtikala;
	}

	/**
	 * Offline document load. The local list is stored in App only if App has none yet, so the
	 * first list seen there is kept. This path does not filter through setDocSettings. The spinner
	 * setup and the AvansniRabat run are posted to the main thread as in the online path.
	 */
	private void dokumentiOff() {
		db = new DBHelper(MainActivity.this, 1, false);
		dokumenti = DBHelper.getDokumentiOff(db);

		spnDok = (Spinner) findViewById(R.id.spnDokument);

		if (App.getInstance().getSpnDocumentList() == null) {
			tmpDokumenti = new ArrayList<>();
			for (Dokument dokument : dokumenti) {
				tmpDokumenti.add(dokument);
			}

			App.getInstance().setSpnDocumentList(tmpDokumenti);
		}

		adapterDok = new ArrayAdapter<Dokument>(MainActivity.this,
				android.R.layout.simple_spinner_dropdown_item, dokumenti);
		handler.post(new Runnable() {

			@Override
			public void run() {

				spnDok.setAdapter(adapterDok);
				spnDok.setSelection(0);
				Dokument selectedItem = (Dokument) spnDok.getSelectedItem();
				selectedDok = selectedItem;
				if (selectedItem != null) {
					dtID = selectedItem.getDtID();
					dokNaziv = selectedItem.getNaziv();
				}
				spnDok.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> spinner,
							View view, int position, long id) {

						Dokument selectedItem = (Dokument) spnDok
								.getSelectedItem();
						selectedDok = selectedItem;
						dtID = selectedItem.getDtID();
						dokNaziv = selectedItem.getNaziv();
						if (isOnline() && online.equals("ONLINE")) {

							StatusAsync status = new StatusAsync();
							try {
								status.execute().get();

								if (selectedItem.getNaziv().endsWith("A")
										|| selectedItem.getNaziv().endsWith(
												"a")) {
									btnNovaPor.setText("Nova "
											+ selectedItem.getNaziv()
													.toLowerCase());
								} else {
									btnNovaPor.setText("Novi "
											+ selectedItem.getNaziv()
													.toLowerCase());
								}

								btnPorudzba.setText(selectedItem.getNaziv());
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}

						} else {
							statusOff(selectedItem);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

			}
		});

		handler.post(new Runnable() {

			@Override
			public void run() {

				AvansniRabat avansniRabat = new AvansniRabat();
				try {
					avansniRabat.execute().get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * The same status load and button relabelling as the online branch. StatusAsync picks the
	 * server or the local table itself.
	 */
	private void statusOff(Dokument selectedItem) {
		StatusAsync status = new StatusAsync();
		try {
			status.execute().get();

			if (selectedItem.getNaziv().endsWith("A")
					|| selectedItem.getNaziv().endsWith("a")) {
				btnNovaPor.setText("Nova "
						+ selectedItem.getNaziv().toLowerCase());
			} else {
				btnNovaPor.setText("Novi "
						+ selectedItem.getNaziv().toLowerCase());
			}
			btnPorudzba.setText(selectedItem.getNaziv());
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds dokumenti. When the local table lists document type ids in use, it keeps the
	 * matching tmpDokumenti entries in the order of those ids and marks each as in use, which
	 * changes the shared Dokument objects. Otherwise it takes a shallow copy of the whole list.
	 * Example: in-use ids "2","5" and tmpDokumenti with ids 1,2,3,5 give [2,5]. tmpDokumenti, or
	 * the App copy, must be non-null.
	 */
	private void setDocSettings() {
		dokumenti = new ArrayList<>();
		if (tmpDokumenti == null) {
			tmpDokumenti = App.getInstance().getSpnDocumentList();
		}

		ArrayList<String> dtIDsInUse = DBHelper.getUSerDocs(db);
		if (dtIDsInUse != null && dtIDsInUse.size() > 0) {
			for (String dtID : dtIDsInUse) {
				System.out.println("dtId dokumenta iz dbhelpera: " + dtID);
				for (Dokument dokument : tmpDokumenti) {
					if (dtID.equals(dokument.getDtID())) {
						System.out.println("dokument dodan u spiner: "
								+ dokument.getDtID() + ", "
								+ dokument.getNaziv());
						dokumenti.add(dokument);
						dokument.setInUse(true);
					}
				}
			}
		} else {
			dokumenti = (List<Dokument>) tmpDokumenti.clone();
		}
	}

	/**
	 * Clears the same state as onBackPressed and stores the logged-out flag. It starts
	 * ProkontikActivity, then moves the task back and kills the process, so every static field is
	 * lost as well.
	 */
	private void logOut() {
		artikli = null;
		vrijemeSinhro = null;
		dokumenti = null;
		magacini = null;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("net.ec.prokontik.loggedin", false);
		editor.commit();

		startActivity(new Intent(getApplicationContext(),
				ProkontikActivity.class));
		moveTaskToBack(true);
		Process.killProcess(Process.myPid());
		System.exit(1);
	}

	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItem(position);
		}
	}

	private void startDocumentSettings() {
		Intent intent = new Intent(MainActivity.this,
				DocumentSettingsActivity.class);
		mDrawerLayout.closeDrawer(mDrawerList);
		startActivity(intent);
	}

	private void showCitySearchDialog(){
		SearchCityDialog dialog = new SearchCityDialog();
		dialog.show(getFragmentManager(), "");
	}

	/**
	 * Position 0 is the header, so it is only marked checked and starts nothing; positions 1 to 3
	 * follow the order built in initSettingsAdapter.
	 */
	private void selectItem(int position) {
		mDrawerList.setItemChecked(position, true);
		switch (position) {
			case AppSettingsUtil.DOCUMENTS_SETTINGS_ID:
				startDocumentSettings();
				break;
			case AppSettingsUtil.OPTIONS_SEARCH_CITY:
				showCitySearchDialog();
				break;
			case AppSettingsUtil.ACTION_LOGOUT:
				logOut();
				break;
		}
	}

	/**
	 * Sends every title to the action bar; the theme must provide one, or getActionBar() returns
	 * null and this throws.
	 */
	@Override
	public void setTitle(CharSequence title) {

		getActionBar().setTitle(title);
	}

	/**
	 * Queries the server directly on the caller's thread, with no caching and no local fallback.
	 * Any of the three caught exceptions makes it return null, so callers must handle a null list.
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
