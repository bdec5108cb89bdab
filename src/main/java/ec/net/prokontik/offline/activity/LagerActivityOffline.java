/*
 * Shows the stock of one warehouse, chosen through intent extras, and lets the user look up a
 * single article's quantities. onCreate reads preferences and extras, then loads the full list
 * through AsyncGetLager and waits for it, so the shared artikli field and the app's selected
 * warehouse exist before the search field, buttons and group dialog are wired and the title is
 * set. Typing more than three characters re-queries the local database through
 * DBHelper.getArtikliBarCode. The editor action, or tapping an article in the group dialog,
 * fetches stock, free and reserved quantities and shows them in an alert; these come from the
 * server when a network is up and the "online" preference is ONLINE, otherwise from the local
 * database. The group dialog's three cascading spinners narrow the list through ArtikliGrupa, and
 * background work hands all view changes back through the shared handler.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.CustomAdapterGrupe;
import ec.net.prokontik.offline.adapters.LagerAdapter;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.app.App;
import ec.net.prokontik.offline.dao.ArtiklDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Grupa;
import ec.net.prokontik.offline.models.Magacin;
import ec.net.prokontik.offline.models.User;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class LagerActivityOffline extends Activity {
	private DBHelper db;
	private SharedPreferences prefs;
	private AutoCompleteTextView acLager;
	private Button btnLagerDel;
	/**
	 * Full article list of the warehouse, filled by AsyncGetLager.doInBackground; initDialogGrupe
	 * hands it to the dialog's first MojAdapter, so it has to be loaded before that call.
	 */
	private ArrayList<Artikl> artikli;
	/**
	 * Latest result of the typed-text lookup in the TextWatcher, shown through a new LagerAdapter
	 * each time.
	 */
	private ArrayList<Artikl> arttikli;
	/**
	 * Created on the main thread in onCreate, so runnables posted to it from worker threads and
	 * AsyncTasks run on the UI thread.
	 */
	private Handler handler;
	private LagerAdapter lAdapter;
	private MojAdapter mojAdapter;
	private ListView listArtikli;
	/**
	 * Shared progress dialog for article detail lookups: the worker posts show() first, and the
	 * result runnable builds the detail alert only while this dialog is still showing, then
	 * dismisses it.
	 */
	private ProgressDialog prDialog;
	private int searchCount;
	/**
	 * Warehouse id from the "mId" extra; every database and server query here is scoped to it.
	 */
	private int mID;
	private int komercId;
	private Artikl selectedArtikl;
	private Spinner spnGrupe;
	private Spinner spnPodgrupe;
	private Spinner spnPodPodgrupe;
	private Button btnGrupe;
	private AlertDialog.Builder dialogGrupe;
	/**
	 * Static, so the chosen top-level group position outlives the dialog being rebuilt by its
	 * close button; btnGrupe restores it before showing and reset sets it back to 0.
	 */
	private static int spnGrupePos;
	private TextView txtGrupe;
	/**
	 * Ids of the chosen group levels, written by the spinner listeners and updateLabelGrupe and
	 * passed as strings to ArtikliGrupa.
	 */
	private int grupaID;
	private int podGrupaID;
	private int podPodgrupaID;
	private ListView dialogArtikli;
	/**
	 * Article type preference kept as text; it is parsed with Integer.parseInt on each lookup.
	 */
	private String tipArtikla;
	private ArrayList<Grupa> grupe;
	/**
	 * German number format, so quantities show a comma decimal mark and dot grouping, e.g. 1234.5
	 * becomes 1.234,5.
	 */
	private Format decForm;
	private Button btnReset;
	private String magKratkiNaziv;
	private String magFullNaziv;
	private Button btnRezervacije;
	/**
	 * Value of the "online" preference; server queries run only when it equals "ONLINE" and
	 * isOnline() also returns true.
	 */
	private String online;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Routes uncaught exceptions from every thread to DefaultExceptionHandler, including the
		// worker threads started by this screen.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, LagerActivityOffline.class));
		
		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		online = prefs.getString("online", "");
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
	    // Forces English as the default locale and resource configuration before the layout is
	    // inflated; quantity display stays German through decForm.
	    Locale locale = new Locale("en"); 
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_lager_offline);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// components
		listArtikli = (ListView)findViewById(R.id.listViewLager);
		// OPEN DB CONNECTION
		db = new DBHelper(this, 1, false);
		
		// PROGRESS SHOW SETUP
		handler = new Handler();
		searchCount = 0;
		this.grupaID = 0;
		LagerActivityOffline.spnGrupePos = 0;
		this.podGrupaID = 0;
		this.podPodgrupaID = 0;
		prDialog = new ProgressDialog(this);
		prDialog.setMessage("MOLIMO SAČEKAJTE...");
		prDialog.setCancelable(false);
		
		decForm = DecimalFormat.getInstance(Locale.GERMANY);
		
		tipArtikla = prefs.getString("TipArtikla", "");
		
		// Extras must be read first because AsyncGetLager uses mID, magFullNaziv and
		// magKratkiNaziv.
		initDataFromMainActivity();
		
		initArtikli();
		initAcLager();
		initBtnLagerDel();
		// initButtons runs after initBtnLagerDel and finds the same button view, so its click
		// listener is the one that stays.
		initButtons();
		initDialogGrupe();
		
		// getSelectedMagacin was set by AsyncGetLager.doInBackground, which has finished because
		// initArtikli waited on get().
		setTitle("REGISTAR ARTIKALA SA LAGERA - " + DBHelper.getAllArticleSize(db, App.getInstance().getSelectedMagacin()));
	}
	
	/**
	 * Runs AsyncGetLager and blocks the caller with get() until doInBackground returns;
	 * onPostExecute, which fills the list view, runs later on the main thread. Interruption or a
	 * background failure is only printed.
	 */
	private void initArtikli() {
		try {
			new AsyncGetLager().execute(magFullNaziv).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Missing numeric extras default to 0 and missing string extras come back null.
	 */
	private void initDataFromMainActivity() {
		komercId = getIntent().getIntExtra("komID", 0);
		mID = getIntent().getIntExtra("mId", 0);
		magKratkiNaziv = getIntent().getStringExtra("magKratkiNaziv");
		magFullNaziv = getIntent().getStringExtra("mag");
	}

	/**
	 *	INIT AC LAGER
	 */
	private void initAcLager() {
		acLager = (AutoCompleteTextView)findViewById(R.id.acLager);
		acLager.setSingleLine();
		// Suggestions appear from three characters, while both lookups below need more than three,
		// so at least four.
		acLager.setThreshold(3);
		acLager.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				final String query = acLager.getText().toString().trim();
				// The editor action starts the detail lookup on a new thread, because the server
				// branch may do network I/O.
				if (query.length() > 3) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									prDialog.show();
								}
							});
							try {
								handler.post(new Runnable() {
									@Override
									public void run() {
									}
								});
								// When several articles match the query, only the first is used.
								ArrayList<Artikl> artBarCode = DBHelper.getArtikliBarCode(db, query, mID, Integer.parseInt(tipArtikla));
								if (artBarCode.size() > 0) {
									final Artikl wsArt = artBarCode.get(0);
									handler.post(new Runnable() {
										@Override
										public void run() {
										}
									});
									selectedArtikl = wsArt;
									handler.post(new Runnable() {
										@Override
										public void run() {
										}
									});
									Artikl kolSlob;
									// Server quantities need both a live network and the ONLINE
									// preference; otherwise the local copy is read.
									if (isOnline() && online.equals("ONLINE")) {
										kolSlob = ArtiklDAO.getKolSlob(mID, wsArt.getProID());
									} else {
										kolSlob = DBHelper.getKolSlobOff(db, mID, wsArt.getProID());
									}
									wsArt.setKomPak(kolSlob.getKomPak());
									
									// Whenever the stored stock differs from the actual quantity
									// it is overwritten, so KolL always ends up equal to
									// stvarnaKol.
									double KolL = wsArt.getKolicinaLager();
									double stvarnaKol;
									if (isOnline() && online.equals("ONLINE")) {
										stvarnaKol = ArtiklDAO.getStvarnaKol(wsArt.getProID(), mID);
									} else {
										stvarnaKol = DBHelper.getStvarnaKolOff(db, wsArt.getProID(), mID);
									}
									if (KolL != stvarnaKol) KolL = stvarnaKol;
									
									// Users with getNeVidiKolicine() == 1 and a positive
									// limitKomerc see capped quantities. With limit 20: stock 50
									// and free 30 shows 20 and 20; stock 50 and free 10 shows 20
									// and 10; stock 15 shows 15 with free unchanged. Free exactly
									// equal to the limit takes the first branch.
									if (User.getNeVidiKolicine() == 1) {
										double limitKomerc = kolSlob.getLimitKomerc();
										double slobodno = kolSlob.getSlobodno();
										if (limitKomerc > 0) {
											if (KolL >= limitKomerc && slobodno >= limitKomerc) {
												kolSlob.setKolicinaLager(limitKomerc);
												kolSlob.setSlobodno(limitKomerc);
											} else if (KolL >= limitKomerc && slobodno <= limitKomerc) {
												kolSlob.setKolicinaLager(limitKomerc);
												kolSlob.setSlobodno(slobodno);
											} else {
												kolSlob.setKolicinaLager(KolL);
											}
										} else {
											kolSlob.setKolicinaLager(KolL);
										}
									} else {
										kolSlob.setKolicinaLager(KolL);
									}
									// Quantities shown come from kolSlob as adjusted above, while
									// the title and description come from the looked-up article.
									final Artikl finArt = kolSlob;
									
									
									
									handler.post(new Runnable() {
										@Override
										public void run() {
											// The alert is built only while the progress dialog is
											// still up; building it also clears the search field
											// and hides the keyboard.
											if (prDialog.isShowing()) {
												AlertDialog.Builder dialog = new AlertDialog.Builder(LagerActivityOffline.this);
												dialog.setCancelable(false);
												dialog.setTitle(wsArt.getNaziv());
												dialog.setMessage(String.format("%s\nNa stanju: %s\nSlobodno: %s\nRezervisano: %s", wsArt.zaPregled(), decForm.format(finArt.getKolicinaLager()), decForm.format(finArt.getSlobodno()), decForm.format(finArt.getRezervisano())));
												acLager.setText(null);
												acLager.setHint("Traži artikl sa lagera");
												InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(LagerActivityOffline.this.getCurrentFocus().getWindowToken(), 0);
												prDialog.dismiss();
												
												// close button
												dialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,int which) {
														dialog.dismiss();
													}
												});
												
												dialog.show();
											}
										}
									});
								} else {
									// No match: warn, clear the field and close the progress
									// dialog.
									handler.post(new Runnable() {	
										@Override
										public void run() {
											Toast.makeText(LagerActivityOffline.this, "NEMA ARTIKLA SA SKENIRANIM BAR KODOM...", Toast.LENGTH_LONG).show();
											acLager.setText("");
											prDialog.dismiss();
										}
									});
								}
							} catch (SQLException e) {
								// Each of the three caught failures ends the same way, with a
								// toast and the progress dialog dismissed, so the dialog does not
								// stay up.
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(LagerActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
										prDialog.dismiss();
									}
								});
							} catch (IOException e) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(LagerActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
										prDialog.dismiss();
									}
								});
							} catch (ClassNotFoundException e) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(LagerActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
										prDialog.dismiss();
									}
								});
							}
						}
					}).start();
				}
				// Returning false lets the default editor action still run after the lookup has
				// started.
				return false;
			}
		});
		// Any system UI visibility change clicks the clear button, which, through the listener set
		// in initButtons, reloads the whole list and resets the group filter.
		acLager.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int vis) {
				btnLagerDel.callOnClick();
			}
		});
		acLager.addTextChangedListener(new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on the UI thread for every text change; with more than three characters it
				// re-queries the local database and swaps in a new LagerAdapter over the matches,
				// while shorter text leaves the last list in place.
				final String searchStr = acLager.getText().toString().trim();
				if (searchStr.length() > 3) {
					
					arttikli = DBHelper.getArtikliBarCode(db, searchStr, mID, Integer.parseInt(tipArtikla));
					
					lAdapter = new LagerAdapter(LagerActivityOffline.this, arttikli);
					listArtikli.setAdapter(lAdapter);
				}
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
	}
	
	/**
	 * Its click listener is later replaced in initButtons, which finds the same view id.
	 */
	private void initBtnLagerDel() {
		btnLagerDel = (Button)findViewById(R.id.btnLagerDel);
		btnLagerDel.setBackgroundColor(Color.TRANSPARENT);
		btnLagerDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acLager.setText(null);
				acLager.setHint("Traži artikl sa lagera");
				lAdapter.updateArtikli();
			}
		});
	}
	
	private void initButtons() {
		txtGrupe = (TextView)findViewById(R.id.txtGrupeArtLager);
		btnGrupe = (Button)findViewById(R.id.btnGrupeArtLager);
		btnGrupe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the remembered top-level group before showing, since the dialog may
				// have been rebuilt with a fresh spinner.
				spnGrupe.setSelection(LagerActivityOffline.spnGrupePos);
				dialogGrupe.show();
			}
		});
		// Same view id as btnLagerDel; a view keeps one click listener, so this one replaces the
		// listener from initBtnLagerDel.
		btnReset = (Button)findViewById(R.id.btnLagerDel);
		btnReset.setBackgroundColor(Color.TRANSPARENT);
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				try {
					// Reloads the full warehouse list and waits for it, then clears the search
					// text and sets the group filter back to the first group and the "Sve grupe"
					// label.
					new AsyncGetLager().execute(magFullNaziv).get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				
				acLager.setText(null);
				spnGrupe.setSelection(0);
				spnGrupePos = 0;
				txtGrupe.setText("Sve grupe");
			}
		});
	}
	
	/**
	 * DIALOG GRUPE START
	 */
	private void initDialogGrupe() {
		// Builds the dialog from a freshly inflated layout on each call; the close button calls
		// this again, so each show after closing gets new spinners and adapters.
		dialogGrupe = new AlertDialog.Builder(this);
		dialogGrupe.setCancelable(false);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_grupe, null);
		dialogGrupe.setView(layout);
		
		// Works on a clone of the list held by MainActivityOffline, so adding or removing entries
		// here does not change that list.
		grupe = (ArrayList<Grupa>) MainActivityOffline.getGrupeArtikala().clone();
		
		spnGrupe = (Spinner) layout.findViewById(R.id.spnDlgGrupe);
		spnPodgrupe = (Spinner) layout.findViewById(R.id.spnDlgPodgrupa);
		spnPodPodgrupe = (Spinner) layout.findViewById(R.id.spnDlgPpodgrupa);
		
		dialogArtikli = (ListView) layout.findViewById(R.id.listArtGrup);
		// Starts with the full list in artikli; ArtikliGrupa later replaces this adapter with one
		// over the filtered list.
		mojAdapter = new MojAdapter(this, R.layout.detalj2, artikli);
		dialogArtikli.setAdapter(mojAdapter);
		dialogArtikli.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View selectedItem, final int pos, long val) {
				// Tapping an article repeats the detail lookup of the search field, but keeps the
				// article's own stored stock without the getStvarnaKol correction.
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								prDialog.show();
							}
						});
						try {
							// Read from whatever adapter the list holds at tap time, so after
							// filtering it comes from the filtered list.
							final Artikl wsArt = (Artikl) dialogArtikli.getAdapter().getItem(pos);
							selectedArtikl = wsArt;
							handler.post(new Runnable() {
								@Override
								public void run() {
								}
							});
							Artikl kolSlob;
							if (isOnline() && online.equals("ONLINE")) {
								kolSlob = ArtiklDAO.getKolSlob(mID, wsArt.getProID());
							} else {
								kolSlob = DBHelper.getKolSlobOff(db, mID, wsArt.getProID());
								
							}
							wsArt.setKomPak(kolSlob.getKomPak());
							
							double KolL = wsArt.getKolicinaLager();
							
							if (User.getNeVidiKolicine() == 1) {
								double limitKomerc = kolSlob.getLimitKomerc();
								double slobodno = kolSlob.getSlobodno();
								if (limitKomerc > 0) {
									if (KolL >= limitKomerc && slobodno >= limitKomerc) {
										kolSlob.setKolicinaLager(limitKomerc);
										kolSlob.setSlobodno(limitKomerc);
									} else if (KolL >= limitKomerc && slobodno <= limitKomerc) {
										kolSlob.setKolicinaLager(limitKomerc);
										kolSlob.setSlobodno(slobodno);
									} else {
										kolSlob.setKolicinaLager(KolL);
									}
								} else {
									kolSlob.setKolicinaLager(KolL);
								}
							} else {
								kolSlob.setKolicinaLager(KolL);
							}
							final Artikl finArt = kolSlob;
							
							
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (prDialog.isShowing()) {
										AlertDialog.Builder dialog = new AlertDialog.Builder(LagerActivityOffline.this);
										dialog.setCancelable(false);
										dialog.setTitle(wsArt.getNaziv());
										dialog.setMessage(String.format("%s\nNa stanju: %s\nSlobodno: %s\nRezervisano: %s", wsArt.zaPregled(), decForm.format(finArt.getKolicinaLager()), decForm.format(finArt.getSlobodno()), decForm.format(finArt.getRezervisano())));
										acLager.setText(null);
										acLager.setHint("Traži artikl sa lagera");
										InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(LagerActivityOffline.this.getCurrentFocus().getWindowToken(), 0);
										prDialog.dismiss();
										
										// close button
										dialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,int which) {
												dialog.dismiss();
											}
										});
										
										dialog.show();
									}
								}
							});
						} catch (SQLException e) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(LagerActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
									prDialog.dismiss();
								}
							});
						} catch (IOException e) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(LagerActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
									prDialog.dismiss();
								}
							});
						} catch (ClassNotFoundException e) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(LagerActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
									prDialog.dismiss();
								}
							});
						}
					}
				}).start();
			}
		});
		
		CustomAdapterGrupe tmpAdapter = new CustomAdapterGrupe(this, grupe);
		spnGrupe.setAdapter(tmpAdapter);
		spnGrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Grupa tmp = (Grupa) spnGrupe.getSelectedItem();
				LagerActivityOffline.spnGrupePos = position;
				grupaID = tmp.getId();
				// A top-level id of 0 is replaced by -5 before loading subgroups; the subgroup
				// listener applies the same rule one level down.
				int tmpGrupa = grupaID != 0 ? grupaID : -5;
				ArrayList<Grupa> grupe = DBHelper.getGrupe(db, tmpGrupa);
				CustomAdapterGrupe ca = new CustomAdapterGrupe(LagerActivityOffline.this, grupe);
				// Each level's choice reloads the next level's spinner, giving the cascade group,
				// subgroup, sub-subgroup.
				spnPodgrupe.setAdapter(ca);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		spnPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Grupa tmp = (Grupa) spnPodgrupe.getSelectedItem();
				podGrupaID = tmp.getId();
				int tmpGrupa = podGrupaID != 0 ? podGrupaID : -5;
				ArrayList<Grupa> grupe = DBHelper.getGrupe(db, tmpGrupa);
				CustomAdapterGrupe ca = new CustomAdapterGrupe(LagerActivityOffline.this, grupe);
				spnPodPodgrupe.setAdapter(ca);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		spnPodPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only the lowest level triggers filtering: it refreshes the label from all three
				// spinners and runs ArtikliGrupa with the three ids, waiting until the query has
				// run; the adapters change when the posted runnable runs.
				Grupa tmp = (Grupa) spnPodPodgrupe.getSelectedItem();
				podPodgrupaID = tmp.getId();
				updateLabelGrupe();
				
					
				try {
					new ArtikliGrupa().execute(new Integer(grupaID).toString(), new Integer(podGrupaID).toString(), new Integer(podPodgrupaID).toString()).get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		// close button
		dialogGrupe.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				// Closing records the label and rebuilds the builder through initDialogGrupe
				// before dismissing, so the next show gets a new view.
				updateLabelGrupe();
				initDialogGrupe();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * UPDATE LABEL
	 */
	private void updateLabelGrupe() {
		// Rereads all three spinners, refreshes the three ids and shows the path as "group ->
		// subgroup -> sub-subgroup" using each Grupa's toString.
		String g = "", pg = "", ppg = "";
		
		Grupa tmp = (Grupa) spnGrupe.getSelectedItem();
		grupaID = tmp.getId();
		g = tmp.toString() + " -> ";
		
		tmp = (Grupa) spnPodgrupe.getSelectedItem();
		podGrupaID = tmp.getId();
		pg = tmp.toString() + " -> ";
		
		tmp = (Grupa) spnPodPodgrupe.getSelectedItem();
		podPodgrupaID = tmp.getId();
		ppg = tmp.toString();
		
		txtGrupe.setText(g + pg + ppg);
	}
	
	/**
	 * True when an active network exists and is connected or connecting; it does not check that
	 * the server is reachable.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Takes the three group ids as strings, in the order group, subgroup, sub-subgroup; the query
	 * runs in the background, and one posted runnable points the search suggestions, the main list
	 * and the dialog list at the result.
	 */
	private class ArtikliGrupa extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			final ArrayList<Artikl> arttikli = DBHelper.getArtikliLiteLager(db,params[0],params[1],params[2], mID);
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					mojAdapter = new MojAdapter(LagerActivityOffline.this, R.layout.detalj2, arttikli);
					acLager.setAdapter(mojAdapter);
					lAdapter = new LagerAdapter(LagerActivityOffline.this, arttikli);
					listArtikli.setAdapter(lAdapter);
					dialogArtikli.setAdapter(mojAdapter);
				}
			});
			
			return null;
		}
	}

	
	/**
	 * Loads the whole stock of the warehouse given by the intent; its first argument is the
	 * warehouse's full name.
	 */
	class AsyncGetLager extends AsyncTask<String, Void, List<Artikl>> {

		/**
		 * Own progress dialog, separate from prDialog, shown for the length of one load.
		 */
		ProgressDialog pDialog = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LagerActivityOffline.this);
			pDialog.setMessage("MOLIMO SAČEKAJTE...");
			pDialog.show();
		}
		
		@Override
		protected List<Artikl> doInBackground(String... args) {
			// Records the warehouse as the app-wide selection before loading; the title set in
			// onCreate reads it.
			Magacin magacin = new Magacin();
			magacin.setmId(mID);
			magacin.setNaziv(args[0].toString());
			magacin.setKratkiNaziv(magKratkiNaziv);
			App.getInstance().setSelectedMagacin(magacin);
			
			// All three group levels are passed as "0", and the result is also stored in the
			// artikli field.
			artikli = DBHelper.getArtikliLiteLager(db,"0","0","0", mID);
			
			
			return artikli;
		}

		@Override
		protected void onPostExecute(List<Artikl> artikliSync) {
			super.onPostExecute(artikliSync);
			
			// Builds the main list adapter from the loaded list, then closes the progress dialog
			// if it is still showing.
			lAdapter = new LagerAdapter(LagerActivityOffline.this);
			lAdapter.saveArtikli(artikliSync);
			listArtikli.setAdapter(lAdapter);
			
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
			
		
	}
}
