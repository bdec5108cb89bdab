/*
 * Lists partners from the local database and lets the user narrow them by typed text and,
 * optionally, by a city's zip code; tapping a partner opens a dialog offering three reports.
 * onCreate wires the pieces: initPartneri loads the full list through the Partners task, and the
 * task then posts work to the UI thread that installs the adapter and attaches the search
 * listeners in initAcPartneri. The IOS choice starts IzvjestajIOS, while Saldo and Racun run
 * PartnerKartica or PartnerRacun on a worker thread that blocks on get() and posts a full-screen
 * dialog back through the handler. The static partneri list, selectedCity, selectedPartner and
 * prDialog are shared by all of these paths, and whether prDialog is showing decides whether a
 * loaded result gets displayed.
 */
package ec.net.prokontik.online.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CityAdapter;
import ec.net.prokontik.online.adapters.CustomViewAdapterPartneri;
import ec.net.prokontik.online.adapters.KarticaUnosAdapter;
import ec.net.prokontik.online.adapters.PartnerRacunAdapter;
import ec.net.prokontik.online.adapters.PartnerRacunDetaljAdapter;
import ec.net.prokontik.online.app.App;
import ec.net.prokontik.online.app.LocationFinder;
import ec.net.prokontik.online.dao.CityDAO;
import ec.net.prokontik.online.dao.PartnerDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.City;
import ec.net.prokontik.online.models.Kartica;
import ec.net.prokontik.online.models.Partner;
import ec.net.prokontik.online.models.UlazIzlaz;
import ec.net.prokontik.online.models.UlazIzlazDetalj;
import ec.net.prokontik.online.models.User;

import java.io.IOException;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class PartneriActivity extends Activity {

	/**
	 * Cast from decForm, so it keeps German separators even after the default locale is switched
	 * to English; with the pattern set in onCreate, 1234.5 prints as "1.234,50".
	 */
	private DecimalFormat dff;

	private ListView listaPartnera;

	private ListView listStavkeDetalj;

	private AutoCompleteTextView acPartneri;

	/**
	 * The current, possibly filtered, list, replaced on every search and exposed through
	 * getPartneri(); positions from the autocomplete index into it, and it stays null until the
	 * first load finishes.
	 */
	private static ArrayList<Partner> partneri;

	/**
	 * Unfiltered copy taken after the first load; btnDel restores the list from it by cloning, so
	 * later searches never modify it.
	 */
	private ArrayList<Partner> partneriSve;

	private Handler handler;

	private ProgressDialog prDialog;

	/**
	 * Taken from the "userKomID" intent extra, defaulting to 0, and forwarded to IzvjestajIOS as
	 * "komID".
	 */
	private int komID;

	private CustomViewAdapterPartneri adapterPartneri;

	private ArrayList<Partner> result;

	private DBHelper db;

	private Button btnDel;

	private RadioButton rBtnSaldo;

	private RadioButton rBtnRacun;

	private RadioButton rBtnIOS;

	/**
	 * Set by a list click or by a GPS match, and read by the POTVRDI handler, so it must be set
	 * before dlgReports is shown.
	 */
	private Partner selectedPartner;

	/**
	 * Rebuilt by initDlgReports after every OTKAŽI or POTVRDI, so each show gets a freshly
	 * inflated radio view rather than one already attached to an earlier dialog.
	 */
	private AlertDialog.Builder dlgReports;

	private AlertDialog.Builder dialogStavke;

	private View dialogView;

	private SharedPreferences prefs;

	private String online;

	private List<UlazIzlazDetalj> ulazIzlazDetaljList;

	private CityAdapter cAdapter;

	private AutoCompleteTextView searchCityPartner;

	/**
	 * Null means no zip filter; it is cleared whenever the city field's text becomes empty.
	 */
	private City selectedCity;

	private final Format decForm = DecimalFormat.getInstance(Locale.GERMANY);

	LocationManager locationManager;

	private Location currentBestLocation = null;

	double latitude;

	double longitude;

	boolean isGPSEnabled = false;

	boolean isNetworkEnabled = true;

	boolean canGetLocation = false;

	/**
	 * Order matters here: the locale is switched before initGpsLokacija formats coordinates, and
	 * btnDel and dlgReports exist before the posted Partners callback and any click can use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Installed process-wide, so it replaces the handler for every thread each time this
		// activity is created.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(PartneriActivity.this, PartneriActivity.class));

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		// Default locale and resources are switched to English before setContentView; the
		// DecimalFormat built in initGpsLokacija relies on this to produce a '.' decimal separator
		// that Double.parseDouble accepts.
		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;

		dff = (DecimalFormat) decForm;
		dff.applyPattern("#,##0.00");

		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.partneri);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		komID = getIntent().getIntExtra("userKomID", 0);

		listaPartnera = (ListView) findViewById(R.id.listViewPartneri);

		prDialog = new ProgressDialog(this);
		prDialog.setCancelable(false);

		handler = new Handler();

		db = new DBHelper(this, 1, false);

		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		online = prefs.getString("online", "");

		cAdapter = new CityAdapter(this);

		searchCityPartner = (AutoCompleteTextView) findViewById(R.id.searchCityPartner);

		// -1 marks the count as not yet computed; the App singleton caches it, so only the first
		// creation counts the rows, and Partners shows the count in the title.
		if (App.getInstance().getPartnersNumber() == -1) {

			App.getInstance().setPartnersNumber(DBHelper.getAllPartnersSize(db));

		}

		initPartneri();
		initBtnDel();
		initDlgReports();

		CheckPermissions();
		initGpsLokacija();

		initCities();

		initDialog();

	}

	/**
	 * Truncates the current position to three decimals toward zero (43.85679 becomes 43.856,
	 * -18.4139 becomes -18.413) and asks PartnerDAO for a partner at those coordinates. On a
	 * match, the user may open the reports dialog for that partner.
	 */
	public void initGpsLokacija() {

		LocationFinder gps = new LocationFinder(this);

		if (gps.canGetLocation()) {

			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();

			final Partner tempPartner = new Partner();

			DecimalFormat df = new DecimalFormat("#.###");
			df.setRoundingMode(RoundingMode.DOWN);

			tempPartner.setGeoSirina(Double.parseDouble(df.format(latitude)));
			tempPartner.setGeoDuzina(Double.parseDouble(df.format(longitude)));

			try {

				// Fills tempPartner in place; the check below treats an id of 0 as no match, and a
				// failed query also leaves it that way.
				PartnerDAO.GetPartnerByGeografskeKoordinate(tempPartner);

			}

			catch (SQLException | ClassNotFoundException | IOException e) {

				e.printStackTrace();

			}

			if (tempPartner.getId() != 0) {

				AlertDialog.Builder pronadjenPartnerAlert = new AlertDialog.Builder(PartneriActivity.this);
				pronadjenPartnerAlert.setCancelable(false);

				pronadjenPartnerAlert.setTitle("INFO").setMessage("Pronađen partner: " + tempPartner.getNaziv() + " Da li želite da otvorite karticu/IOS od partnera?").setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						Partner temp = new Partner();

						String zip = null;

						if (selectedCity != null) {

							zip = selectedCity.getZipCode();

						}

						// Overwrites the shared partneri list, then keeps only an entry whose name
						// is exactly equal; if none is equal, nothing opens.
						partneri = DBHelper.getPartneri(db, tempPartner.getNaziv(), false, zip);

						for (Partner p : partneri) {

							if (p.getNaziv().equals(tempPartner.getNaziv())) {

								selectedPartner = p;

								// The confirmation dialog is closed first so the reports dialog
								// opens on its own.
								dialog.dismiss();
								dlgReports.show();

								break;

							}

						}

					}

				});

				pronadjenPartnerAlert.setTitle("INFO").setNegativeButton("NE", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

					}

				});

				pronadjenPartnerAlert.show();

			}

		}

	}

	/**
	 * Shows or hides the city field according to the "net.ec.prokontik.searchcityprefs"
	 * preference, though cities are loaded and the listeners attached either way. Picking a city
	 * sets selectedCity and reloads the list with its zip; emptying the text only clears
	 * selectedCity and does not reload.
	 */
	public void initCities() {

		try {

			ArrayList<City> lCity;

			if (prefs.getBoolean("net.ec.prokontik.searchcityprefs", false)) {

				searchCityPartner.setVisibility(View.VISIBLE);

			}

			else {

				searchCityPartner.setVisibility(View.GONE);

			}

			lCity = CityDAO.getCities();

			cAdapter.addCities(lCity);

			searchCityPartner.setAdapter(cAdapter);

			searchCityPartner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Object item = parent.getItemAtPosition(position);

					if (item instanceof City) {

						selectedCity = (City) item;
						searchCityPartner.setText(selectedCity.getName());

						initPartneri();

					}

				}
			});

			searchCityPartner.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					String temp;

					temp = searchCityPartner.getText().toString();

					if ((temp == null) || (temp.equals(""))) {

						selectedCity = null;

					}

				}

			});

		}

		catch (SQLException | IOException | ClassNotFoundException e1) {

			e1.printStackTrace();

		}

	}

	/**
	 * Requests the location, camera and storage permissions under request code 1020, but only when
	 * neither fine nor coarse location is already granted.
	 */
	private void CheckPermissions() {

		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1020);

		}

	}

	/**
	 * Home navigates up to the parent declared for this activity; the settings item is consumed
	 * and does nothing.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case android.R.id.home:

				NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));

				return true;

			case R.id.action_settings:

				return true;

		}

		return super.onOptionsItemSelected(item);

	}

	/**
	 * A plain thread posts the progress dialog's show, then blocks on the Partners task. Because
	 * the show is queued on the main looper before the task's own post, the dialog is already
	 * showing when the adapter-install runnable checks isShowing().
	 */
	private void initPartneri() {

		new Thread(new Runnable() {

			public void run() {

				handler.post(new Runnable() {

					public void run() {

						prDialog.setMessage("MOLIMO SAČEKAJTE...");
						prDialog.show();

					}

				});

				try {

					new Partners().execute(komID).get();

				}

				catch (InterruptedException | ExecutionException e) {

					e.printStackTrace();

				}

			}

		}).start();

		// Reads the item from whichever adapter is currently installed, so it works the same for
		// the full, filtered and single-item lists.
		listaPartnera.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				selectedPartner = ((Partner) listaPartnera.getAdapter().getItem(position));

				dlgReports.show();

			}

		});

	}

	/**
	 * Called from the Partners callback each time a load completes, once adapterPartneri is set,
	 * which afterTextChanged relies on.
	 */
	private void initAcPartneri() {

		acPartneri = (AutoCompleteTextView) findViewById(R.id.acPartneri);

		System.out.println("ADAPTER STARTOVAN SA " + partneri.size());

		// Any change in system UI visibility presses btnDel, resetting the search to the full
		// list.
		acPartneri.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(int visibility) {

				btnDel.callOnClick();

			}

		});

		acPartneri.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Partner tempPartner = partneri.get(position);

				updateListView(tempPartner);

			}

		});

		acPartneri.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				String temp;
				temp = acPartneri.getText().toString();

				// Empty text runs no query, so the last filtered list stays visible; non-empty
				// text queries the database on the UI thread on every keystroke, using the city
				// zip when one is selected.
				if (!temp.equals("")) {

					String zip = null;

					if (selectedCity != null) {

						zip = selectedCity.getZipCode();

					}

					partneri = DBHelper.getPartneri(db, temp, false, zip);

					adapterPartneri = new CustomViewAdapterPartneri(PartneriActivity.this, partneri);
					listaPartnera.setAdapter(adapterPartneri);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				adapterPartneri.notifyDataSetChanged();

			}

		});

	}

	/**
	 * Replaces the list with a one-element list holding only p.
	 */
	private void updateListView(Partner p) {

		result = new ArrayList<Partner>();
		result.add(p);

		adapterPartneri = new CustomViewAdapterPartneri(this, result);
		listaPartnera.setAdapter(adapterPartneri);

	}

	/**
	 * Restores the unfiltered list from partneriSve. Clearing the city text makes its TextWatcher
	 * see an empty string and set selectedCity to null, so the zip filter is dropped too.
	 */
	private void initBtnDel() {

		btnDel = (Button) findViewById(R.id.btnDel);
		btnDel.setBackgroundColor(Color.TRANSPARENT);
		btnDel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				acPartneri.setText(null);
				acPartneri.setHint("Traži partnera");

				// Requires a finished first load; partneriSve is null before Partners has run.
				partneri = (ArrayList<Partner>) partneriSve.clone();

				result = (ArrayList<Partner>) partneriSve.clone();
				adapterPartneri = new CustomViewAdapterPartneri(PartneriActivity.this, partneri);
				listaPartnera.setAdapter(adapterPartneri);

				searchCityPartner.setText(null);

			}

		});

	}

	/**
	 * A connection that is still being set up counts as online; no active network counts as
	 * offline.
	 */
	private boolean isOnline() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		return netInfo != null && netInfo.isConnectedOrConnecting();

	}

	/**
	 * Builds the detail dialog with a new inflated view and points listStavkeDetalj at that view's
	 * list. ZATVORI rebuilds it so the next show does not reuse a view that already has a parent.
	 */
	private void initDialog() {

		dialogStavke = new AlertDialog.Builder(this);
		dialogStavke.setCancelable(false);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.dialog_partneri_racun, null);
		dialogStavke.setView(dialogView);

		listStavkeDetalj = (ListView) dialogView.findViewById(R.id.listPartnerRacunDetalj);

		dialogStavke.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				initDialog();

				dialog.dismiss();

			}

		});

	}

	/**
	 * The three radio buttons are kept mutually exclusive by hand: checking one unchecks the other
	 * two. Saldo starts checked unless the user flag hides it, in which case IOS is the default.
	 */
	private void initDlgReports() {

		dlgReports = new AlertDialog.Builder(this);
		dlgReports.setCancelable(false);
		dlgReports.setTitle("IZABERITE OPCIJU");

		LayoutInflater inflater = LayoutInflater.from(this);
		View alertDialogView = inflater.inflate(R.layout.st_radio_par, null);

		rBtnSaldo = (RadioButton) alertDialogView.findViewById(R.id.btnRadSaldo);
		rBtnIOS = (RadioButton) alertDialogView.findViewById(R.id.btnRadIos);
		rBtnRacun = (RadioButton) alertDialogView.findViewById(R.id.btnRadRacun);

		rBtnSaldo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {

					rBtnIOS.setChecked(false);
					rBtnRacun.setChecked(false);

				}

			}

		});

		rBtnRacun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {

					rBtnIOS.setChecked(false);
					rBtnSaldo.setChecked(false);

				}

			}

		});

		rBtnIOS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {

					rBtnSaldo.setChecked(false);
					rBtnRacun.setChecked(false);

				}

			}

		});

		// Runs after the listeners are attached, so checking Saldo also unchecks the other two.
		rBtnSaldo.setChecked(true);

		// AKO USER NEMA PRAVA DA GLEDA KARTICE OD STRANKA

		if (User.getNeVidiKarticuSaldo() == 1) {

			rBtnSaldo.setEnabled(false);
			rBtnSaldo.setChecked(false);
			rBtnIOS.setChecked(true);

		}

		dlgReports.setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				initDlgReports();

				dialog.dismiss();

			}

		}).setPositiveButton("POTVRDI", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// Only IOS opens another activity; the other two options load data here and show
				// it in a dialog.
				if (rBtnIOS.isChecked()) {

					if (isOnline()) {

						Intent i = new Intent(getApplicationContext(), IzvjestajIOS.class);
						i.putExtra("komID", komID);
						i.putExtra("parID", selectedPartner.getId());
						i.putExtra("parName", selectedPartner.getNaziv());

						startActivity(i);

					}

					else {

						Toast.makeText(PartneriActivity.this, "OVA AKCIJA ZAHTJEVA INTERNET VEZU", Toast.LENGTH_SHORT).show();

					}

				}

				else if (rBtnSaldo.isChecked()) {

					if (isOnline()) {

						new Thread(new Runnable() {

							public void run() {

								try {

									handler.post(new Runnable() {

										public void run() {

											prDialog.setMessage("MOLIMO SAČEKAJTE...");
											prDialog.show();

										}

									});

									// Arguments arrive as params[0] = partner id and params[1] =
									// 1. get() blocks this worker thread, not the UI. On failure
									// the task posts a dismiss ahead of the runnable below, so
									// isShowing() is false by then and a null kart is never
									// displayed.
									Kartica kart = new PartnerKartica().execute(selectedPartner.getId(), 1).get();

									handler.post(new Runnable() {

										public void run() {

											if (prDialog.isShowing()) {

												prDialog.dismiss();

												LayoutInflater inflater = LayoutInflater.from(PartneriActivity.this);
												View kart_alert = inflater.inflate(R.layout.kartica, null);

												ListView listStavkeKartica = (ListView) kart_alert.findViewById(R.id.listViewKartica);

												TextView txtDugujeUkupno = (TextView) kart_alert.findViewById(R.id.txtDugujeUkupno);
												TextView txtPotrazujeUkupno = (TextView) kart_alert.findViewById(R.id.txtPotrazujeUkupno);
												TextView txtSaldoUkupno = (TextView) kart_alert.findViewById(R.id.txtSaldoUkupno);

												txtDugujeUkupno.setText(dff.format(kart.getUkupnoDuguje()));
												txtPotrazujeUkupno.setText(dff.format(kart.getUkupnoPotrazuje()));
												// Balance is debit minus credit; 1500 and 400.5 give
												// 1099.5, shown as "1.099,50".
												txtSaldoUkupno.setText(dff.format((kart.getUkupnoDuguje() - kart.getUkupnoPotrazuje())));

												KarticaUnosAdapter kartUnosAdapter = new KarticaUnosAdapter(PartneriActivity.this);

												kartUnosAdapter.addAllUnosi(kart.getStavkeKartice());
												listStavkeKartica.setAdapter(kartUnosAdapter);

												AlertDialog.Builder kartAlert = new AlertDialog.Builder(PartneriActivity.this, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);

												try {

													// Prefers the partner named on the loaded record and
													// falls back to the selected partner when that name
													// is null.
													if (kart.getPartner() != null) {

														kartAlert.setTitle(kart.getParID() + " - " + kart.getPartner());

													}

													else {

														kartAlert.setTitle(selectedPartner.getId() + " - " + selectedPartner.getNaziv());

													}

													kartAlert.setView(kart_alert);

													kartAlert.show();

												}

												catch (NullPointerException npe) {

													prDialog.dismiss();

												}

											}

										}

									});

								}

								catch (InterruptedException | ExecutionException e) {

									e.printStackTrace();

								}

							}

						}).start();

					}

					else {

						handler.post(new Runnable() {

							public void run() {

								Toast.makeText(PartneriActivity.this, "OVA AKCIJA ZAHTJEVA INTERNET VEZU", Toast.LENGTH_SHORT).show();

							}

						});

					}

				}

				else if (rBtnRacun.isChecked()) {

					if (isOnline()) {

						new Thread(new Runnable() {

							public void run() {

								try {

									handler.post(new Runnable() {

										public void run() {

											prDialog.setMessage("MOLIMO SAČEKAJTE...");
											prDialog.show();

										}

									});

									// Same blocking pattern as the Saldo branch, with the same
									// isShowing() guard when the load fails and returns null.
									final List<UlazIzlaz> ulazIzlazList = new PartnerRacun().execute(selectedPartner.getId(), 1).get();

									handler.post(new Runnable() {

										public void run() {

											if (prDialog.isShowing()) {

												prDialog.dismiss();

												LayoutInflater inflater = LayoutInflater.from(PartneriActivity.this);
												View kart_alert = inflater.inflate(R.layout.racun, null);

												ListView listaRacun = (ListView) kart_alert.findViewById(R.id.listViewRacun);

												TextView txtIznosUkupno = (TextView) kart_alert.findViewById(R.id.txtIznosUkupno);

												// Total of all document amounts; an empty list gives
												// 0, shown as "0,00".
												double ukupanIznos = 0;

												for (UlazIzlaz l : ulazIzlazList) {

													ukupanIznos += l.getIznos();

												}

												txtIznosUkupno.setText(dff.format(ukupanIznos));

												PartnerRacunAdapter racunAdapter = new PartnerRacunAdapter(PartneriActivity.this);

												racunAdapter.addAllUnosi(ulazIzlazList);

												listaRacun.setAdapter(racunAdapter);

												AlertDialog.Builder kartAlert1 = new AlertDialog.Builder(PartneriActivity.this, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);

												try {

													kartAlert1.setTitle(selectedPartner.getId() + " - " + selectedPartner.getNaziv());

													kartAlert1.setView(kart_alert);

													kartAlert1.show();

												}

												catch (NullPointerException npe) {

													prDialog.dismiss();

												}

												// Loads the clicked document's detail rows on the UI
												// thread by its getvID(); if the load fails, an
												// error toast is shown and the dialog does not
												// open.
												listaRacun.setOnItemClickListener(new AdapterView.OnItemClickListener() {

													@Override
													public void onItemClick(AdapterView<?> a, View v, int position, long id) {

														try {

															ulazIzlazDetaljList = UlazIzlazDAO.getRacunStavke(ulazIzlazList.get(position).getvID());

															PartnerRacunDetaljAdapter adapter1 = new PartnerRacunDetaljAdapter(PartneriActivity.this, R.layout.detalj_partner_racun, (ArrayList<UlazIzlazDetalj>) ulazIzlazDetaljList);
															listStavkeDetalj.setAdapter(adapter1);

														}

														catch (IOException | SQLException | ClassNotFoundException e) {

															e.printStackTrace();

															Toast.makeText(PartneriActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();

															return;

														}

														dialogStavke.show();

													}

												});

											}

										}

									});

								}

								catch (InterruptedException | ExecutionException e) {

									e.printStackTrace();

								}

							}

						}).start();

					}

					else {

						handler.post(new Runnable() {

							public void run() {

								Toast.makeText(PartneriActivity.this, "OVA AKCIJA ZAHTJEVA INTERNET VEZU", Toast.LENGTH_SHORT).show();

							}

						});

					}

				}

				// Rebuilds the builder right away for the next show; the worker threads started
				// above read only selectedPartner and the handler, not the radio fields being
				// replaced.
				initDlgReports();

			}

		});

		dlgReports.setView(alertDialogView);

	}

	/**
	 * Exposes the shared static list to other classes; it is null until the first load and changes
	 * with every search.
	 */
	public static List<Partner> getPartneri() {

		return partneri;

	}

	/**
	 * Loads every partner, filtered only by the selected city's zip, and fills partneri and
	 * result, and partneriSve when no city is chosen. The adapter is built on the background
	 * thread but attached on the UI thread, and only while the progress dialog is showing.
	 */
	private class Partners extends AsyncTask<Integer, Void, Void> {

		@Override
		protected Void doInBackground(Integer... params) {

			String zip = null;

			if (selectedCity != null) {

				zip = selectedCity.getZipCode();

			}

			partneri = DBHelper.getPartneri(db, null, false, zip);

			if (zip == null) {

				partneriSve = (ArrayList<Partner>) partneri.clone();

			}

			result = (ArrayList<Partner>) partneri.clone();
			adapterPartneri = new CustomViewAdapterPartneri(PartneriActivity.this, partneri);

			handler.post(new Runnable() {

				public void run() {

					if (prDialog.isShowing()) {

						listaPartnera.setAdapter(adapterPartneri);

						initAcPartneri();

						prDialog.dismiss();

					}

				}

			});

			return null;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		/**
		 * onPostExecute already runs on the UI thread; the post only defers the title update until
		 * after queued work such as the adapter install.
		 */
		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			handler.post(new Runnable() {

				public void run() {

					PartneriActivity.this.setTitle("REGISTAR PARTNERA - " + App.getInstance().getPartnersNumber());

				}

			});

		}

	}

	/**
	 * Loads the detail record for params[0] with params[1]. On failure it posts an error toast and
	 * a dismiss, then returns null.
	 */
	private class PartnerKartica extends AsyncTask<Integer, Void, Kartica> {

		private Kartica krt;

		@Override
		protected Kartica doInBackground(Integer... params) {

			try {

				krt = PartnerDAO.getKarticaDetaljno(params[0], params[1]);

			}

			catch (SQLException | ClassNotFoundException | IOException e) {

				e.printStackTrace();

				handler.post(new Runnable() {

					public void run() {

						Toast.makeText(PartneriActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
						prDialog.dismiss();

					}

				});

			}

			return krt;

		}

	}

	/**
	 * Loads the document list for params[0] with params[1]; on failure it posts an error toast and
	 * a dismiss, then returns null.
	 */
	private class PartnerRacun extends AsyncTask<Integer, Void, List<UlazIzlaz>> {

		private List<UlazIzlaz> ulazIzlaz;

		@Override
		protected List<UlazIzlaz> doInBackground(Integer... params) {

			try {

				ulazIzlaz = UlazIzlazDAO.getRacunDokumenti(params[0], params[1]);

			}

			catch (SQLException | ClassNotFoundException | IOException e) {

				e.printStackTrace();

				handler.post(new Runnable() {

					public void run() {

						Toast.makeText(PartneriActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
						prDialog.dismiss();

					}

				});

			}

			return ulazIzlaz;

		}

	}

	/**
	 * Returns true without inflating anything, so the options menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;

	}

}
