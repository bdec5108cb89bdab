/*
 * Shows the item lines of one count document, chosen by the "vid" extra, and lets the user add
 * counted quantities that are saved through UlazIzlazDAO while a network is available. Items start
 * from PopisActivity.selectedDocument. The full list is kept in pomocnaLista, and artikli holds
 * the list on screen, which ArtikliGrupa narrows by group, subgroup and sub-subgroup as picked in
 * the group dialog. An item can be reached from the main list, the autocomplete suggestions, the
 * search action or the group dialog's list; each route builds the same count dialog. After a save
 * or a cancel, the adapters are rebuilt around the new artikli. All the dialogs share the txt*
 * fields and the three group ids.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomAdapterGrupe;
import ec.net.prokontik.online.adapters.PopisViewAdapter;
import ec.net.prokontik.online.adapters.TraziPopisAdapter;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Grupa;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class PopisDetaljActivity extends Activity {
	/**
	 * Document id parsed from the "vid" extra; PopisStavkeAsync reloads items by it, and tapped
	 * main-list items are stamped with it before their count is fetched and saved.
	 */
	private Long vID;

	/**
	 * Created on the main thread in onCreate, so runnables posted from ArtikliGrupa's background
	 * work run on the UI thread.
	 */
	private Handler handler;
	private SwipeRefreshLayout mSwipeRefreshLayoutPopis;

	// Lijsta artikala u glavnom prozoru
	private ListView artikliPopis;

	// Lijsta artikala u dijalog pregledu
	private ListView listaArtikala;
	/**
	 * Adapter for the main list, while adapter feeds the autocomplete box and the group dialog's
	 * list; both take artikli in their constructor, so they are rebuilt each time artikli is
	 * reassigned.
	 */
	private PopisViewAdapter adapterDetalj;
	private TraziPopisAdapter adapter;
	private ProgressDialog prDialog;
	private DBHelper db;

	// Lista artikala popisa
	private ArrayList<Artikl> pomocnaLista;
	/**
	 * ArrayList.clone copies only the list, so artikli and pomocnaLista hold the same Artikl
	 * objects; a count written to an item in a filtered list is also seen in the full list.
	 */
	private ArrayList<Artikl> artikli;

	// variables
	Artikl selectedArtikl = null;

	/**
	 * Autocomplete Textbox - Trazi Artikl
	 */
	private AutoCompleteTextView nadjiArtikl;

	/**
	 * Popis tekstualnih polja
	 */
	private EditText txtKnjigKol;
	/**
	 * Each count dialog reassigns these three fields to its own views, so unesenaKolicina and
	 * StavkaStvarnaKolAsync read whichever dialog was built last.
	 */
	private EditText txtPopisTrenutno;
	private EditText txtPopisPrebrojano;

	// Grupe artikala
	private Spinner spnGrupe;
	private Spinner spnPodgrupe;
	private Spinner spnPodPodgrupe;
	private ArrayList<Grupa> grupe;
	private Button btnGrupeArtPopis;

	// grupa spinner dijalog variables
	private int grupaID = 0;
	/**
	 * Static, so it outlives this activity instance; onCreate sets it back to 0 for a fresh
	 * screen.
	 */
	private static int spnGrupePos = 0;
	/**
	 * A value of 0 in any of the three ids means ArtikliGrupa does not filter at that level.
	 */
	private int podGrupaID = 0;
	private int podPodgrupaID = 0;

	// dialog composition
	private AlertDialog.Builder dialogGrupe;

	private TextView txtGrupe;

	private Button btnReset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the app's handler as the process-wide default for uncaught exceptions on any
		// thread, not only this activity's.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				PopisDetaljActivity.this, PopisDetaljActivity.class));
		// Sets English as the JVM default locale, which affects default-locale formatting anywhere
		// in the process.
		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = new Configuration();

		config.locale = locale;

		// Set app title
		setTitle("Popis - " + getIntent().getStringExtra("name"));

		// Pushes the English locale into the base context's resources before the layout is
		// inflated below.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		// loads layout
		setContentView(R.layout.popis_detalj);

		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// views
		artikliPopis = (ListView) findViewById(R.id.listViewDet);

		// db
		db = new DBHelper(this, 1, false);

		prDialog = new ProgressDialog(this);
		prDialog.setMessage("MOLIMO SAČEKAJTE...");
		prDialog.setCancelable(false);

		// Long.parseLong throws NumberFormatException if the extra is missing or not a whole
		// number, which aborts onCreate.
		vID = Long.parseLong(getIntent().getStringExtra("vid"));
		handler = new Handler();

		// Clears the group filter, including the static position left over from an earlier
		// instance.
		grupaID = 0;
		spnGrupePos = 0;
		podGrupaID = 0;
		podPodgrupaID = 0;

		// inicijalizacija funkcija listview-a, auto complete tekst box-a,
		// dijaloga za grupe i grupa spinnera
		initListView();
		// prb priprema rada dialoga za grupe
		initDialogGrupe();
		// Runs after initDialogGrupe because its click handlers use spnGrupe, the spinners and
		// dialogGrupe created there.
		initGrupe();

		// Runs after initListView because the autocomplete adapter is built around artikli, which
		// initListView fills.
		initAutoComplete();

	}

	/**
	 * Inicijalizacija objekata definisanih spinner polja
	 */
	private void initGrupe() {

		btnReset = (Button) findViewById(R.id.btnResPopis);
		btnReset.setBackgroundColor(Color.TRANSPARENT);

		btnGrupeArtPopis = (Button) findViewById(R.id.btnGrupeArtPopis);
		txtGrupe = (TextView) findViewById(R.id.txtGrupeArtPopis);
		btnGrupeArtPopis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// daje displej dijalog za izbor grupe artikala pozivom metode
				// show
				spnGrupe.setSelection(spnGrupePos);
				// Builder.show creates a new dialog from the stored view each time; the group
				// spinner is first set to the last chosen position, so a rebuilt dialog still
				// opens on that group.
				dialogGrupe.show();

			}
		});

		btnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Drops any group filter by restoring the full list, then points all three views
				// at new adapters over it.
				artikli = (ArrayList<Artikl>) pomocnaLista.clone();

				adapter = new TraziPopisAdapter(PopisDetaljActivity.this,
						R.layout.detalj_opis, artikli);
				adapterDetalj = new PopisViewAdapter(PopisDetaljActivity.this,
						artikli);
				nadjiArtikl.setAdapter(adapter);
				listaArtikala.setAdapter(adapter);
				artikliPopis.setAdapter(adapterDetalj);
				
				// postavi odabrane na default
				spnGrupe.setSelection(0);
				spnPodgrupe.setSelection(0);
				spnPodPodgrupe.setSelection(0);

				
				
				
				// Zeroing the ids makes the refilter after later saves or cancels keep the whole
				// list.
				spnGrupePos = 0;
				grupaID = 0;
				podGrupaID = 0;
				podPodgrupaID = 0;
				
				txtGrupe.setText("Sve grupe");
			}
		});

	}

	/**
	 * Inicijalizacija objekata autocomplete polja
	 */
	private void initAutoComplete() {
		// adapter
		adapter = new TraziPopisAdapter(PopisDetaljActivity.this,
				R.layout.detalj_opis, artikli);

		// inicijalizacija
		nadjiArtikl = (AutoCompleteTextView) findViewById(R.id.acAddStavkaDet);
		nadjiArtikl.setEnabled(true);

		nadjiArtikl.setSingleLine();
		nadjiArtikl.setAdapter(adapter);
		// Suggestions appear only after three characters are typed.
		nadjiArtikl.setThreshold(3);

		nadjiArtikl.setOnEditorActionListener(
			new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {

					// Any editor action, such as pressing done or enter, runs the exact search;
					// returning false leaves the default handling in place.
					doSearchComplete();
					return false;
				}
			});
		nadjiArtikl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.notifyDataSetChanged();

				// Local variable that shadows the field of the same name; it is the suggestion the
				// user tapped.
				final Artikl selectedArtikl = adapter
						.getItem(position);

				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						PopisDetaljActivity.this);

				LayoutInflater inflater = getLayoutInflater();
				View dialogView = inflater.inflate(R.layout.popis_dijalog, null);

				txtKnjigKol = (EditText) dialogView
						.findViewById(R.id.txtKnjigKol);
				txtKnjigKol.setText(String.valueOf(selectedArtikl
						.getStaraKol()));
				// A null key listener makes the book quantity read-only while keeping it visible.
				txtKnjigKol.setKeyListener(null);

				txtPopisTrenutno = (EditText) dialogView
						.findViewById(R.id.txtPopisTrenutno);
				// Amount to add to the count; it starts at 0.0, so saving without typing leaves
				// the counted quantity as it is.
				txtPopisTrenutno.setText("0.0");

				txtPopisPrebrojano = (EditText) dialogView
						.findViewById(R.id.txtPopisPrebrojano);
				txtPopisPrebrojano.setKeyListener(null);
				txtPopisPrebrojano.setText(String.valueOf(selectedArtikl
						.getStvarnaKol()));

				// Focus goes to the only editable field, and the keyboard is forced visible when
				// the dialog window is set up below.
				txtPopisTrenutno.requestFocus();

				dialogBuilder.setView(dialogView);

				// setup a dialog window
				dialogBuilder.setPositiveButton(R.string.btnSnimiPopis,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Without a connection nothing is written locally or remotely; only a
							// toast is shown.
							if (isOnline()) {
								Artikl a = new Artikl();
								a.setProID(selectedArtikl.getProID());
								a.setVid(selectedArtikl.getVid());

								// A non-numeric entry yields null and the save is skipped; the
								// builder's buttons still close the dialog.
								Double unos = unesenaKolicina();
								if (unos == null)
									return;
								// New counted total is the previous counted quantity plus the
								// entry, e.g. counted 4 plus entry 3 gives 7.
								Double trenutna = selectedArtikl.getStvarnaKol() + unos;

								// Difference from the book quantity, e.g. total 7 against book 10
								// gives -3; it is stored as the item's quantity.
								Double prvobitna = trenutna
										- selectedArtikl.getStaraKol();

								// --
								a.setKolicina(prvobitna);
								a.setStvarnaKol(trenutna);
								// --
								try {

									// The database is written first, and the shown item is changed
									// only if this call returns without an exception, so a failed
									// save leaves the screen values as they were.
									UlazIzlazDAO.updatePopisStavka(a);
									selectedArtikl.setStvarnaKol(trenutna);
									selectedArtikl.setKolicina(prvobitna);
									adapterDetalj.notifyDataSetChanged();
									nadjiArtikl.setText("");

									// get() waits for the background filtering, so artikli already
									// holds the refiltered list when the adapters below are
									// rebuilt; the adapters the task posts are set again after
									// this click handler returns.
									new ArtikliGrupa()
											.execute(
													new Integer(grupaID)
															.toString(),
													new Integer(podGrupaID)
															.toString(),
													new Integer(podPodgrupaID)
															.toString()).get();

									adapterDetalj = new PopisViewAdapter(
											PopisDetaljActivity.this, artikli);
									adapter = new TraziPopisAdapter(
											PopisDetaljActivity.this,
											R.layout.detalj_opis, artikli);

									nadjiArtikl.setText("");
									nadjiArtikl.setAdapter(adapter);

									artikliPopis.setAdapter(adapterDetalj);

								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								} catch (NullPointerException e) {
									e.printStackTrace();
								} catch (SQLException e) {
									e.printStackTrace();
									// Only database and I/O errors tell the user the save failed;
									// the other exceptions are printed and ignored.
									Toast.makeText(PopisDetaljActivity.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(PopisDetaljActivity.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (ExecutionException e) {
									e.printStackTrace();
								}

							} else {

								// Posting the toast through the handler shows it on the UI thread
								// after the click handler finishes.
								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												PopisDetaljActivity.this,
												"OVA AKCIJA ZAHTJEVA INTERNET VEZU",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					});

				// Cancelling also refilters, so a search typed in the autocomplete box is cleared
				// and the main list again shows the current group selection.
				dialogBuilder.setNegativeButton(R.string.btnOdustaniPopis,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							// iscitaj artikle prema izabranoj grupi,
							// podgrupi i podpodgrupi
							try {
								new ArtikliGrupa()
										.execute(
												new Integer(grupaID).toString(),
												new Integer(podGrupaID)
														.toString(),
												new Integer(podPodgrupaID)
														.toString()).get();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}

							adapterDetalj = new PopisViewAdapter(
									PopisDetaljActivity.this, artikli);
							adapter = new TraziPopisAdapter(
									PopisDetaljActivity.this,
									R.layout.detalj_opis, artikli);

							nadjiArtikl.setText("");
							nadjiArtikl.setAdapter(adapter);
							artikliPopis.setAdapter(adapterDetalj);

						}

					});
				// setup a dialog window custom title

				View titleView = inflater.inflate(R.layout.test, null);
				// The custom title view shows the product id and name in place of a plain title.
				dialogBuilder.setCustomTitle(titleView);

				TextView lblTitle = (TextView) titleView
						.findViewById(R.id.lblTitle);

				lblTitle.setText(selectedArtikl.getProID() + " - "
						+ selectedArtikl.getNaziv());

				// Tapping outside or pressing back does not close the dialog; only save or cancel
				// does.
				dialogBuilder.setCancelable(false);

				AlertDialog dialog = dialogBuilder.create();
				// Opens the soft keyboard together with the dialog so the amount can be typed at
				// once.
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog.show();

			}
		});

	}

	/**
	 * Kreiranje list view-a unutar glavnog prozora
	 */
	@SuppressWarnings("unchecked")
	private void initListView() {

		// popuni listu artiklima odabranog dokumenta popisa
		artikli = (ArrayList<Artikl>) PopisActivity.selectedDocument
				.getArtikli();

		// napravi ih kopiju
		pomocnaLista = (ArrayList<Artikl>) artikli.clone();

		// Uses the list taken from PopisActivity.selectedDocument, not a fresh database read; a
		// swipe refresh replaces it with database data.
		adapterDetalj = new PopisViewAdapter(PopisDetaljActivity.this, artikli);
		artikliPopis.setAdapter(adapterDetalj);

		mSwipeRefreshLayoutPopis = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshPopis);

		mSwipeRefreshLayoutPopis
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {

						// Reloads the document's items in the background; the new full list also
						// becomes pomocnaLista.
						new PopisStavkeAsync().execute();

						// The indicator is turned off as soon as the task starts, not when loading
						// ends.
						mSwipeRefreshLayoutPopis.setRefreshing(false);
					}
				});

		artikliPopis.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view1,
					int position, long id) {

				// Item taken from the main list's current adapter, which may be a filtered list.
				final Artikl artikl = (Artikl) artikliPopis
						.getItemAtPosition(position);
				// Stamps the document id on the item, and the save below copies the id from this
				// same object.
				artikl.setVid(vID);

				// Fetches the stored counted quantity in the background; its result is written to
				// the dialog built next, because onPostExecute runs on the UI thread after this
				// handler returns.
				new StavkaStvarnaKolAsync().execute(artikl);

				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						PopisDetaljActivity.this);

				LayoutInflater inflater = getLayoutInflater();
				View dialogView = inflater.inflate(R.layout.popis_dijalog, null);

				txtKnjigKol = (EditText) dialogView
						.findViewById(R.id.txtKnjigKol);
				txtKnjigKol.setText(String.valueOf(artikl.getStaraKol()));
				txtKnjigKol.setKeyListener(null);

				txtPopisTrenutno = (EditText) dialogView
						.findViewById(R.id.txtPopisTrenutno);
				txtPopisTrenutno.setText("0.0");

				txtPopisPrebrojano = (EditText) dialogView
						.findViewById(R.id.txtPopisPrebrojano);
				txtPopisPrebrojano.setKeyListener(null);
				txtPopisPrebrojano.setText(String.valueOf(artikl
						.getStvarnaKol()));

				txtPopisTrenutno.requestFocus();

				dialogBuilder.setView(dialogView);

				// setup a dialog window
				dialogBuilder.setPositiveButton(R.string.btnSnimiPopis,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (isOnline()) {
								Artikl a = new Artikl();
								a.setProID(artikl.getProID());
								a.setVid(artikl.getVid());

								Double unos = unesenaKolicina();
								if (unos == null)
									return;
								// Same arithmetic as the suggestion dialog, e.g. counted 2, entry
								// 5 and book 8 give total 7 and a difference of -1.
								Double trenutna = artikl.getStvarnaKol() + unos;

								Double prvobitna = trenutna
										- artikl.getStaraKol();

								// --
								a.setKolicina(prvobitna);
								a.setStvarnaKol(trenutna);
								// --
								try {

									// Saves before touching the local item, so a thrown error
									// leaves artikl unchanged.
									UlazIzlazDAO.updatePopisStavka(a);
									artikl.setStvarnaKol(trenutna);
									artikl.setKolicina(prvobitna);
									adapterDetalj.notifyDataSetChanged();
									// Reapplies the current group filter to the full list, which
									// already carries the new count because both lists share the
									// item.
									new ArtikliGrupa()
											.execute(
													new Integer(grupaID)
															.toString(),
													new Integer(podGrupaID)
															.toString(),
													new Integer(podPodgrupaID)
															.toString()).get();

									System.out.println("Velicina pri odbijanju: " + artikli.size());
									
									adapterDetalj = new PopisViewAdapter(
											PopisDetaljActivity.this, artikli);
									adapter = new TraziPopisAdapter(
											PopisDetaljActivity.this,
											R.layout.detalj_opis, artikli);

									nadjiArtikl.setText("");
									nadjiArtikl.setAdapter(adapter);

									artikliPopis.setAdapter(adapterDetalj);

								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								} catch (NullPointerException e) {
									e.printStackTrace();
								} catch (SQLException e) {
									e.printStackTrace();
									Toast.makeText(PopisDetaljActivity.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(PopisDetaljActivity.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (ExecutionException e) {
									e.printStackTrace();
								}

							} else {

								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												PopisDetaljActivity.this,
												"OVA AKCIJA ZAHTJEVA INTERNET VEZU",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					});

				// Cancelling still refilters and rebuilds the adapters, which also clears any
				// autocomplete text.
				dialogBuilder.setNegativeButton(R.string.btnOdustaniPopis,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
							// iscitaj artikle prema izabranoj grupi,
							// podgrupi i podpodgrupi
							try {
								new ArtikliGrupa()
										.execute(new Integer(grupaID)
												.toString(), new Integer(
												podGrupaID).toString(),
												new Integer(podPodgrupaID)
														.toString()).get();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}

							System.out.println("Velicina pri odbijanju: " + artikli.size());
							
							adapterDetalj = new PopisViewAdapter(
									PopisDetaljActivity.this, artikli);
							adapter = new TraziPopisAdapter(
									PopisDetaljActivity.this,
									R.layout.detalj_opis, artikli);

							nadjiArtikl.setText("");
							nadjiArtikl.setAdapter(adapter);
							artikliPopis.setAdapter(adapterDetalj);

						}

					});
				// setup a dialog window custom title

				View titleView = inflater.inflate(R.layout.test, null);
				dialogBuilder.setCustomTitle(titleView);

				TextView lblTitle = (TextView) titleView
						.findViewById(R.id.lblTitle);

				lblTitle.setText(artikl.getProID() + " - " + artikl.getNaziv());

				dialogBuilder.setCancelable(false);

				AlertDialog dialog = dialogBuilder.create();
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog.show();
			}

		});

	}

	/**
	 * Reads one item's counted quantity from the database and shows it in the open dialog's
	 * counted field.
	 */
	class StavkaStvarnaKolAsync extends
			AsyncTask<Artikl, Void, Artikl> {

		@Override
		protected Artikl doInBackground(Artikl... params) {
			Artikl a = new Artikl();
			try {
				// Uses the passed item itself, so the fetched quantity also changes that item in
				// artikli and pomocnaLista.
				a = params[0];
				a.setStvarnaKol(UlazIzlazDAO.getStvarnaKol(a));
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// On an exception the item comes back with its previous counted quantity, which is
			// what the dialog then shows.
			return a;
		}

		@Override
		protected void onPostExecute(Artikl a) {
			super.onPostExecute(a);
			// Writes to the counted field of the most recently built dialog.
			txtPopisPrebrojano.setText(String.valueOf(a.getStvarnaKol()));
		}

	}

	/**
	 * Async Task - ponovno ucitavanje stavki popisa
	 * 
	 * */
	class PopisStavkeAsync extends AsyncTask<Void, Void, Void> {

		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(Void... params) {

			try {

				// Replaces the on-screen list with the document's items from the database; any
				// group filter is dropped until the next refilter.
				artikli = (ArrayList<Artikl>) UlazIzlazDAO
						.getArtikliPopis(vID);

				// Keeps the full list in step with the reload so later group filtering starts from
				// the database data.
				pomocnaLista = (ArrayList<Artikl>) artikli.clone();

				// The adapter is only created here; it is attached to the list view in
				// onPostExecute on the UI thread.
				adapterDetalj = new PopisViewAdapter(PopisDetaljActivity.this,
						artikli);

			} catch (SQLException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			artikliPopis.setAdapter(adapterDetalj);
			// The search field gets the reloaded items too, so a count found there starts from
			// the database value.
			adapter = new TraziPopisAdapter(PopisDetaljActivity.this, R.layout.detalj_opis, artikli);
			nadjiArtikl.setAdapter(adapter);
		}

	}

	/**
	 * Trazi ponudjene uneseni/odabrani stvarni artikl iz autocomplete text box
	 */
	private void doSearchComplete() {
		// dohvati trazeni artikl
		selectedArtikl = null;
		// An article is counted only when it alone holds the typed text in its find text; with
		// several matches the user picks one from the suggestions. An empty entry matches none.
		for (Artikl a : adapter.getItems()) {
			// The text is trimmed and matched as a plain substring of each item's find text, so
			// "12" matches both "A12" and "123".
			if (!nadjiArtikl.getText().toString().trim().isEmpty()
					&& a.getFind().contains(nadjiArtikl.getText().toString().trim())) {
				if (selectedArtikl != null)
					return;
				selectedArtikl = a;
			}
		}

		// No match, or an empty entry, shows an error and clears the field.
		if (selectedArtikl == null) {
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
			errorDialog.setTitle("Greška");
			errorDialog.setMessage("Traženi artikl ne postoji!");
			errorDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			errorDialog.show();

			nadjiArtikl.setText("");

		} else {
			// ukoliko smo nasli uneseni artikl
			System.out.println("velicina adaptera :"
					+ adapter.getItems().size());
			System.out.println("iz DOSEARCH: " + selectedArtikl);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					PopisDetaljActivity.this);

			LayoutInflater inflater = getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.popis_dijalog, null);

			txtKnjigKol = (EditText) dialogView.findViewById(R.id.txtKnjigKol);
			txtKnjigKol
					.setText(String.valueOf(selectedArtikl.getStaraKol()));
			txtKnjigKol.setKeyListener(null);

			txtPopisTrenutno = (EditText) dialogView
					.findViewById(R.id.txtPopisTrenutno);
			// A search adds a fixed one unit, and the save below runs right away with no button
			// press, e.g. counted 4 becomes 5.
			txtPopisTrenutno.setText("1.0");

			txtPopisPrebrojano = (EditText) dialogView
					.findViewById(R.id.txtPopisPrebrojano);
			txtPopisPrebrojano.setKeyListener(null);
			txtPopisPrebrojano.setText(String.valueOf(selectedArtikl
					.getStvarnaKol()));
			// The item comes from the autocomplete adapter; its document id was set wherever the
			// list was loaded, since this route does not stamp vID on it.
			if (isOnline()) {
				Artikl a = new Artikl();
				a.setProID(selectedArtikl.getProID());
				a.setVid(selectedArtikl.getVid());

				// Total is counted plus one, e.g. counted 4 with book 6 gives total 5 and
				// difference -1.
				Double trenutna = selectedArtikl.getStvarnaKol()
						+ Double.parseDouble(txtPopisTrenutno.getText()
								.toString());

				Double prvobitna = trenutna
						- selectedArtikl.getStaraKol();

				// --
				a.setKolicina(prvobitna);
				a.setStvarnaKol(trenutna);
				// --
				try {

					// The database is written before the local item, the same order as in the
					// dialogs.
					UlazIzlazDAO.updatePopisStavka(a);
					selectedArtikl.setStvarnaKol(trenutna);
					selectedArtikl.setKolicina(prvobitna);
					adapterDetalj.notifyDataSetChanged();
					nadjiArtikl.setText("");

					new ArtikliGrupa().execute(new Integer(grupaID).toString(),
							new Integer(podGrupaID).toString(), new Integer(
									podPodgrupaID).toString()).get();

					System.out.println("Velicina pri odbijanju: " + artikli.size());
					
					adapterDetalj = new PopisViewAdapter(PopisDetaljActivity.this,
							artikli);
					adapter = new TraziPopisAdapter(PopisDetaljActivity.this,
							R.layout.detalj_opis, artikli);

					nadjiArtikl.setText("");
					nadjiArtikl.setAdapter(adapter);
					artikliPopis.setAdapter(adapterDetalj);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
					Toast.makeText(PopisDetaljActivity.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(PopisDetaljActivity.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

			} else {

				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(PopisDetaljActivity.this,
								"OVA AKCIJA ZAHTJEVA INTERNET VEZU",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

	}

	/** The count typed in the open count dialog, or null after a toast when it is not a number. */
	private Double unesenaKolicina() {
		try {
			// Parses the amount field of the last built dialog; an empty or non-numeric text
			// throws and lands in the catch.
			return Double.parseDouble(txtPopisTrenutno.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "PRVO UNESITE KOLIČINU.", Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	// Is online?
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as online, so a save can be attempted before
		// the connection is ready.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Incijalizacija objekata rada dijaloga za izbor grupe artikala
	 */
	private void initDialogGrupe() {
		// Builds the group dialog from scratch; ZATVORI calls this again, so the spinner and list
		// fields then point to the new views.
		dialogGrupe = new AlertDialog.Builder(this);

		dialogGrupe.setCancelable(false);

		// Inflated with the application context and no parent; the view is shown by every dialog
		// this builder creates until the next rebuild.
		View dijalog = ((LayoutInflater) getApplicationContext()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_grupe, null);
		dialogGrupe.setView(dijalog);

		// loads the groups into object
		grupe = (ArrayList<Grupa>) MainActivity.getGrupeArtikala().clone();

		// The spinners are chained: a group choice loads subgroups, and a subgroup choice loads
		// sub-subgroups.
		spnGrupe = (Spinner) dijalog.findViewById(R.id.spnDlgGrupe);
		spnPodgrupe = (Spinner) dijalog.findViewById(R.id.spnDlgPodgrupa);
		spnPodPodgrupe = (Spinner) dijalog.findViewById(R.id.spnDlgPpodgrupa);
		listaArtikala = (ListView) dijalog.findViewById(R.id.listArtGrup);

		// Count dialog for an item picked from the group dialog's list, which uses the same
		// adapter as the autocomplete box.
		listaArtikala.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// get item at this position
				final Artikl artikl = (Artikl) parent
						.getItemAtPosition(position);

				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						PopisDetaljActivity.this);

				LayoutInflater inflater = getLayoutInflater();
				View dialogView = inflater.inflate(R.layout.popis_dijalog, null);

				txtKnjigKol = (EditText) dialogView
						.findViewById(R.id.txtKnjigKol);
				txtKnjigKol.setText(String.valueOf(artikl.getStaraKol()));
				txtKnjigKol.setKeyListener(null);

				txtPopisTrenutno = (EditText) dialogView
						.findViewById(R.id.txtPopisTrenutno);
				txtPopisTrenutno.setText("0.0");

				txtPopisPrebrojano = (EditText) dialogView
						.findViewById(R.id.txtPopisPrebrojano);
				txtPopisPrebrojano.setKeyListener(null);
				txtPopisPrebrojano.setText(String.valueOf(artikl
						.getStvarnaKol()));

				txtPopisTrenutno.requestFocus();

				dialogBuilder.setView(dialogView);

				// setup a dialog window
				dialogBuilder.setPositiveButton(R.string.btnSnimiPopis,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Same online check and arithmetic as the other count dialogs, but the
							// refilter after saving differs.
							if (isOnline()) {
								Artikl a = new Artikl();
								a.setProID(artikl.getProID());
								a.setVid(artikl.getVid());

								Double unos = unesenaKolicina();
								if (unos == null)
									return;
								Double trenutna = artikl.getStvarnaKol() + unos;

								Double prvobitna = trenutna
										- artikl.getStaraKol();

								// --
								a.setKolicina(prvobitna);
								a.setStvarnaKol(trenutna);
								// --
								try {

									UlazIzlazDAO.updatePopisStavka(a);
									artikl.setStvarnaKol(trenutna);
									artikl.setKolicina(prvobitna);
									adapterDetalj.notifyDataSetChanged();
									// After this save the main list goes back to the full item
									// list instead of rerunning the group filter, while the group
									// ids stay as chosen.
									artikli = (ArrayList<Artikl>) pomocnaLista.clone();

									System.out.println("Velicina pri odbijanju: " + artikli.size());
									
									adapterDetalj = new PopisViewAdapter(
											PopisDetaljActivity.this, artikli);
									adapter = new TraziPopisAdapter(
											PopisDetaljActivity.this,
											R.layout.detalj_opis, artikli);

									nadjiArtikl.setText("");
									nadjiArtikl.setAdapter(adapter);

									artikliPopis.setAdapter(adapterDetalj);

								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								} catch (NullPointerException e) {
									e.printStackTrace();
								} catch (SQLException e) {
									e.printStackTrace();
									Toast.makeText(PopisDetaljActivity.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(PopisDetaljActivity.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
								}

							} else {

								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												PopisDetaljActivity.this,
												"OVA AKCIJA ZAHTJEVA INTERNET VEZU",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					});

				dialogBuilder.setNegativeButton(R.string.btnOdustaniPopis,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();

							// Cancelling here also restores the full list, with no refilter.
							artikli = (ArrayList<Artikl>) pomocnaLista.clone();

							System.out.println("Velicina pri odbijanju: " + artikli.size());
							
							adapterDetalj = new PopisViewAdapter(
									PopisDetaljActivity.this, artikli);
							adapter = new TraziPopisAdapter(
									PopisDetaljActivity.this,
									R.layout.detalj_opis, artikli);

							nadjiArtikl.setText("");
							nadjiArtikl.setAdapter(adapter);

							artikliPopis.setAdapter(adapterDetalj);
						}

					});
				// setup a dialog window custom title

				View titleView = inflater.inflate(R.layout.test, null);
				dialogBuilder.setCustomTitle(titleView);

				TextView lblTitle = (TextView) titleView
						.findViewById(R.id.lblTitle);

				lblTitle.setText(artikl.getProID() + " - " + artikl.getNaziv());

				dialogBuilder.setCancelable(false);

				AlertDialog dialog = dialogBuilder.create();
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog.show();
			}
		});

		// set adapters
		CustomAdapterGrupe grupaAdapter1 = new CustomAdapterGrupe(this, grupe);
		// Only the top-level spinner gets a fixed adapter; the lower ones get new adapters each
		// time the level above changes.
		spnGrupe.setAdapter(grupaAdapter1);

		// set on item selected events for spinners

		spnGrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Grupa g = (Grupa) spnGrupe.getSelectedItem();
				// Saves the position so the button handler can reselect it the next time the
				// dialog opens.
				spnGrupePos = position;
				grupaID = g.getId();
				// A zero group id is replaced by -5 before the subgroup query; the value is passed
				// through as it stands.
				int pgrupaID = grupaID != 0 ? grupaID : -5;

				// Runs a database query on the UI thread each time a group is selected.
				ArrayList<Grupa> listItems = DBHelper.getGrupe(db, pgrupaID);

				CustomAdapterGrupe adapter = new CustomAdapterGrupe(
						PopisDetaljActivity.this, listItems);

				// A new adapter on the subgroup spinner leads to a new selection there, which in
				// turn loads the sub-subgroups.
				spnPodgrupe.setAdapter(adapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spnPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Grupa g = (Grupa) spnPodgrupe.getSelectedItem();
				// Same rule as the group level: a zero id is sent to the query as -5.
				podGrupaID = g.getId();
				int pgrupaID = podGrupaID != 0 ? podGrupaID : -5;

				ArrayList<Grupa> listItems = DBHelper.getGrupe(db, pgrupaID);

				CustomAdapterGrupe adapter = new CustomAdapterGrupe(
						PopisDetaljActivity.this, listItems);

				spnPodPodgrupe.setAdapter(adapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spnPodPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Grupa g = (Grupa) spnPodPodgrupe.getSelectedItem();
				// The last spinner in the chain; a choice here updates the label and refilters the
				// list.
				podPodgrupaID = g.getId();

				// Also resyncs all three ids from the spinners before the filter runs.
				updateLabelGrupe();

				try {
					// get() blocks the UI thread until the filtering in the background finishes.
					new ArtikliGrupa().execute(Integer.toString(grupaID),
							Integer.toString(podGrupaID),
							Integer.toString(podPodgrupaID)).get();

				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Button listener to close dialog
		dialogGrupe.setNegativeButton("ZATVORI",
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Takes the label and ids from the current spinners before they are replaced.
					updateLabelGrupe();
					// Rebuilds the builder and spinners with fresh views, so the next open starts
					// from new spinner widgets.
					initDialogGrupe();
					dialog.dismiss();
				}
			});

	}

	/**
	 * Update of label of group choice
	 */
	private void updateLabelGrupe() {
		// gupa
		Grupa spinGroup = (Grupa) spnGrupe.getSelectedItem();
		// Reading the ids back from the spinners keeps them consistent with the label, even if a
		// listener has not fired yet.
		this.grupaID = spinGroup.getId();
		// The label joins the three levels with " -> ", e.g. "Food -> Drinks -> Juice".
		String grupe = spinGroup.toString() + " -> ";
		// podgrupa
		spinGroup = (Grupa) spnPodgrupe.getSelectedItem();
		this.podGrupaID = spinGroup.getId();
		String podgrupe = spinGroup.toString() + " -> ";
		// podpodgrupa
		spinGroup = (Grupa) spnPodPodgrupe.getSelectedItem();
		this.podPodgrupaID = spinGroup.getId();
		String podpodgrupe = spinGroup.toString();

		// podesava text
		txtGrupe.setText(grupe + podgrupe + podpodgrupe);
	}

	/**
	 * Narrows the full list to the chosen group, subgroup and sub-subgroup in three passes, then
	 * posts new adapters for the autocomplete box, the group dialog list and the main list.
	 */
	private class ArtikliGrupa extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... args) {
			// The ids arrive as decimal strings; "0" at a level means that level is not filtered.
			String grupaID = args[0];
			String podGrupaID = args[1];
			String podPodgrupaID = args[2];

			boolean filter = false;
			ArrayList<Artikl> tmpLista = new ArrayList<Artikl>();

			// Each run starts from the full list, so narrowing never builds on an earlier filter.
			artikli = (ArrayList<Artikl>) pomocnaLista.clone();
			
			System.out.println("********** VElicina liste prije: " + artikli.size() + "************");
			
			for (Artikl a : artikli) {
				// The flag is set only when the loop runs at least once, so an empty list stays
				// empty and is not replaced.
				if (!grupaID.equals("0")) {
					filter = true;
					if (a.getGrupa().equals(grupaID)) {
						tmpLista.add(a);
					}
				}
			}

			// For example, with args "3", "7", "0" this pass keeps the items of group "3", the
			// next keeps those of subgroup "7", and the third pass is skipped.
			if (filter) {
				artikli = (ArrayList<Artikl>) tmpLista.clone();
			}

			tmpLista.clear();
			filter = false;
			
			System.out.println("********** VElicina liste 2. put: " + artikli.size() + "************");
			
			for (Artikl a : artikli) {
				if (!podGrupaID.equals("0")) {
					filter = true;
					// An item must match the group id as well as the subgroup id to stay in the
					// list.
					if (a.getGrupa().equals(grupaID)
							&& a.getPodgrupa().equals(podGrupaID)) {
						tmpLista.add(a);
					}
				}
			}

			if (filter) {
				artikli = (ArrayList<Artikl>) tmpLista.clone();
			}

			tmpLista.clear();
			filter = false;
			
			System.out.println("********** VElicina liste 3. put: " + artikli.size() + "************");

			for (Artikl a : artikli) {
				if (!podPodgrupaID.equals("0")) {
					filter = true;
					// All three ids must match for an item to stay in the list.
					if (a.getGrupa().equals(grupaID)
							&& a.getPodgrupa().equals(podGrupaID)
							&& a.getPodPodgrupa().equals(podPodgrupaID)) {
						tmpLista.add(a);
					}
				}
			}

			if (filter) {
				artikli = (ArrayList<Artikl>) tmpLista.clone();
			}

			
			System.out.println("********** VElicina liste poslije: " + artikli.size() + "************");
			tmpLista.clear();

			// Swapping adapters touches views, so it is posted to the UI thread; it runs only
			// after any click handler blocked in get() returns.
			handler.post(new Runnable() {

				@Override
				public void run() {

					adapter = new TraziPopisAdapter(PopisDetaljActivity.this,
							R.layout.detalj_opis, artikli);
					adapterDetalj = new PopisViewAdapter(
							PopisDetaljActivity.this, artikli);

					nadjiArtikl.setAdapter(adapter);
					listaArtikala.setAdapter(adapter);
					artikliPopis.setAdapter(adapterDetalj);

				}
			});

			// The result is ignored, since callers only wait on get() and the view updates go
			// through the handler.
			return null;
		}

	}

}
