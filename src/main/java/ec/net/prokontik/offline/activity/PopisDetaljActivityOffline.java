/*
 * Lets the user add counted quantities to the items of one document, chosen by the "vid" intent
 * extra, and filter those items by a three-level group choice. The item list starts from
 * PopisActivityOffline.selectedDocument. pomocnaLista keeps the whole list while artikli holds the
 * current filtered one, and the adapters are rebuilt around artikli when it is replaced. Tapping a
 * row in the main list, finishing a search, or tapping a row in the group dialog opens the same
 * count dialog, whose save button adds the typed amount to stvarnaKol, stores it through
 * UlazIzlazDAO.updatePopisStavka and then refreshes the lists. The group spinners fill each other
 * top-down, and the lowest one runs ArtikliGrupa, which filters pomocnaLista in the background and
 * posts the adapter swap to the main-thread handler.
 */
package ec.net.prokontik.offline.activity;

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
import ec.net.prokontik.offline.adapters.CustomAdapterGrupe;
import ec.net.prokontik.offline.adapters.PopisViewAdapter;
import ec.net.prokontik.offline.adapters.TraziPopisAdapter;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Grupa;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * State lives in fields shared by many anonymous listeners and by three inner AsyncTasks.
 * Listeners read these fields when they are clicked, not when they were created, so they see
 * whichever list, adapter and dialog fields were set last.
 */
public class PopisDetaljActivityOffline extends Activity{

	/**
	 * Working list shown by the adapters. Filters and reloads assign a new list here instead of
	 * adding or removing entries, so each change is followed by building new adapters around it.
	 */
	private ArrayList<Artikl> artikli;
	/**
	 * Unfiltered copy that every filter and reset starts from. ArrayList.clone is shallow, so this
	 * list shares its Artikl objects with artikli: a quantity saved on an item through the
	 * filtered list is also seen here and survives a reset.
	 */
	private ArrayList<Artikl> pomocnaLista;
	/**
	 * List inside the group dialog. After a filter or reset it shows the same search adapter as
	 * the autocomplete field.
	 */
	private ListView listaArtikala;
	/**
	 * Main list of the screen, backed by adapterDetalj.
	 */
	private ListView artikliPopis;
	/**
	 * Builder for the group dialog. The ZATVORI button replaces it by calling initDialogGrupe
	 * again, so the spinner and listaArtikala fields then point at the new dialog's views.
	 */
	private AlertDialog.Builder dialogGrupe;
	private DBHelper db;
	private ArrayList<Grupa> grupe;
	private Button btnGrupeArtPopis;
	private TextView txtGrupe;
	private Spinner spnGrupe;
	private Spinner spnPodgrupe;
	private Spinner spnPodPodgrupe;
	private Button btnReset;
	/**
	 * Selected ids of the three group levels, where 0 means no filter at that level. ArtikliGrupa
	 * receives them as strings and skips any level equal to "0".
	 */
	private int grupaID;
	private int podGrupaID;
	private int podPodgrupaID;
	/**
	 * Static position of the top spinner, kept so that a rebuilt group dialog opens on the last
	 * chosen group. onCreate and reset set it back to 0.
	 */
	private static int spnGrupePos;
	private ProgressDialog prDialog;
	private PopisViewAdapter adapterDetalj;
	private TraziPopisAdapter adapter;
	/**
	 * The three fields of the most recently built count dialog. They are reassigned each time a
	 * dialog is built, so unesenaKolicina and StavkaStvarnaKolAsync work on the last dialog built.
	 */
	private EditText txtPopisPrebrojano;
	private EditText txtKnjigKol;
	private EditText txtPopisTrenutno;
	/**
	 * Document id from the "vid" extra. Long.parseLong throws NumberFormatException when the text
	 * is missing or not a whole number, so the extra must hold one.
	 */
	private Long vID;
	/**
	 * Item chosen by doSearchComplete. Its dialog buttons read this field at the moment they are
	 * clicked.
	 */
	Artikl a = null;
	private AutoCompleteTextView nadjiArtikl;
	private SwipeRefreshLayout mSwipeRefreshLayoutPopis;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from ArtikliGrupa's
	 * background work run where views may be changed.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs DefaultExceptionHandler, tied to this activity class, as the process-wide
		// handler for uncaught exceptions on threads that have no handler of their own.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, PopisDetaljActivityOffline.class));
		
				// The default locale and the resource configuration are switched to English before
				// setContentView, so the layout is inflated under that configuration. The title
				// uses the "name" extra.
				Locale locale = new Locale("en");
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				String title = "Popis - "+getIntent().getStringExtra("name");
				setTitle(title);
				getBaseContext().getResources()
						.updateConfiguration(
								config,
								getBaseContext().getResources()
										.getDisplayMetrics());
		
		
		setContentView(R.layout.popis_detalj_offline);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		artikliPopis = (ListView)findViewById(R.id.listViewDet);
		// Used later by DBHelper.getGrupe to load the lower group levels for the spinners.
		db = new DBHelper(PopisDetaljActivityOffline.this, 1, false);
		prDialog = new ProgressDialog(PopisDetaljActivityOffline.this);
		prDialog.setMessage("MOLIMO SAČEKAJTE...");
		prDialog.setCancelable(false);
		vID = Long.parseLong(getIntent().getStringExtra("vid"));
		handler = new Handler();
		// All filter levels start at 0, so the first list shows the whole document.
		grupaID = 0;
		spnGrupePos = 0;
		podGrupaID=0;
		podPodgrupaID=0;
		
		// Order matters: initListView fills artikli and pomocnaLista, which initAutoComplete and
		// the reset button use. nadjiArtikl is set only by initAutoComplete, which runs last; the
		// earlier listeners touch it only when fired.
		initListView();
		initDialogGrupe();
		initGrupe();
		
		initAutoComplete();
		
	}
	/**
	 * Wires the button that opens the group dialog and the reset button that drops the group
	 * filter.
	 */
	private void initGrupe() {
		btnReset = (Button)findViewById(R.id.btnResPopis);
		btnReset.setBackgroundColor(Color.TRANSPARENT);
		btnGrupeArtPopis = (Button)findViewById(R.id.btnGrupeArtPopis);
		txtGrupe = (TextView)findViewById(R.id.txtGrupeArtPopis);
		btnGrupeArtPopis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog may be a fresh one built by initDialogGrupe, so the last top-level
				// choice is restored before it is shown.
				spnGrupe.setSelection(spnGrupePos);
				dialogGrupe.show();
				
			}
		});
		
		btnReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset rebuilds both adapters from a clone of the full list and hands the search
				// adapter to both the autocomplete field and the dialog list. It then clears the
				// spinners, ids and label.
				artikli = (ArrayList<Artikl>)pomocnaLista.clone();
				adapter = new TraziPopisAdapter(PopisDetaljActivityOffline.this, R.layout.detalj_opis, artikli);
				adapterDetalj = new PopisViewAdapter(PopisDetaljActivityOffline.this, artikli);
				nadjiArtikl.setAdapter(adapter);
				listaArtikala.setAdapter(adapter);
				artikliPopis.setAdapter(adapterDetalj);
				spnGrupe.setSelection(0);
				spnPodgrupe.setSelection(0);
				spnPodPodgrupe.setSelection(0);
				
				//sva zbivanja vezana za reset!!!
				spnGrupePos=0;
				grupaID=0;
				podGrupaID=0;
				podPodgrupaID=0;
				txtGrupe.setText("Sve grupe");
			}
		});
		
		
		
	}
	private void initAutoComplete() {
		// The search adapter starts on the list built by initListView. Suggestions appear after
		// three typed characters.
		adapter = new TraziPopisAdapter(PopisDetaljActivityOffline.this, R.layout.detalj_opis, artikli);
		nadjiArtikl = (AutoCompleteTextView) findViewById(R.id.acAddStavkaDet);
		nadjiArtikl.setEnabled(true);
		nadjiArtikl.setSingleLine();
		nadjiArtikl.setAdapter(adapter);
		nadjiArtikl.setThreshold(3);
		// An editor action, such as the Enter or Done key, runs the exact search. Returning false
		// leaves the default handling of the key in place.
		nadjiArtikl.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				doSearchComplete();
				return false;
			}
		});
		nadjiArtikl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.notifyDataSetChanged();
				// The picked suggestion is read from the search adapter at the clicked position,
				// and the count dialog is then built for it.
				final Artikl a = (Artikl) adapter.getItem(position);
				//popup sa podacima za artikl koji je trazen po imenu!!!
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PopisDetaljActivityOffline.this);
				LayoutInflater inflater = getLayoutInflater();
				View dialoglayout = inflater.inflate(R.layout.popis_dijalog,
						null);
				// Count dialog: txtKnjigKol shows staraKol and txtPopisPrebrojano shows the
				// stvarnaKol counted so far, and both are made read-only by removing their key
				// listener. Only txtPopisTrenutno, which starts at 0.0 and gets focus, takes the
				// new amount.
				txtKnjigKol = (EditText) dialoglayout
						.findViewById(R.id.txtKnjigKol);
				txtKnjigKol
						.setText(String.valueOf(a.getStaraKol()));
				txtKnjigKol.setKeyListener(null);
				txtPopisTrenutno = (EditText) dialoglayout
						.findViewById(R.id.txtPopisTrenutno);
				txtPopisTrenutno.setText("0.0");
				txtPopisPrebrojano = (EditText) dialoglayout
						.findViewById(R.id.txtPopisPrebrojano);
				txtPopisPrebrojano.setKeyListener(null);
				txtPopisPrebrojano
						.setText(String.valueOf(a.getStvarnaKol()));
				txtPopisTrenutno.requestFocus();
				builder.setView(dialoglayout);
				// Saving is refused when isOnline reports no connection at click time. The refusal
				// toast goes through handler.
				builder.setPositiveButton(R.string.btnSnimiPopis,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (isOnline()) {
									Artikl artikl = new Artikl();
									artikl.setProID(a.getProID());
									artikl.setVid(a.getVid());
									// On a non-numeric entry unesenaKolicina has already shown a
									// toast. The AlertDialog button still dismisses the dialog, so
									// nothing is saved and no refilter runs.
									Double unos = unesenaKolicina();
									if (unos == null)
										return;
									// The new total is the earlier count plus the typed amount,
									// and razlika is that total minus staraKol. Example: staraKol
									// 10, stvarnaKol 4 and typed 3 give stvKol 7 and razlika -3.
									Double stvKol = a.getStvarnaKol() + unos;
									Double razlika = stvKol
											- a.getStaraKol();
									artikl.setKolicina(razlika);
									artikl.setStvarnaKol(stvKol);
									try {
										// A separate Artikl carries only proID, vid and the two
										// quantities to the DAO. The shown item a is updated only
										// after updatePopisStavka returns, so a failed save leaves
										// its values unchanged.
										UlazIzlazDAO
												.updatePopisStavka(artikl);
										a.setStvarnaKol(stvKol);
										a.setKolicina(razlika);
										adapterDetalj.notifyDataSetChanged();
										nadjiArtikl.setText("");
										ArtikliGrupa grupa = new ArtikliGrupa();
										String gRR = new Integer(grupaID).toString();;
										String podGr = new Integer(podGrupaID).toString();;
										String ppodGr = new Integer(podPodgrupaID).toString();;
										
										// get() waits for the filter task to finish, so artikli
										// already holds the list filtered by the current group ids
										// when the adapters are rebuilt below.
										grupa.execute(gRR, podGr, ppodGr).get();
										adapterDetalj = new PopisViewAdapter(PopisDetaljActivityOffline.this, artikli);
										adapter = new TraziPopisAdapter(PopisDetaljActivityOffline.this, R.layout.detalj_opis, artikli);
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
										Toast.makeText(PopisDetaljActivityOffline.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
									} catch (IOException e) {
										e.printStackTrace();
										Toast.makeText(PopisDetaljActivityOffline.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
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
													PopisDetaljActivityOffline.this,
													"OVA AKCIJA ZAHTJEVA INTERNET VEZU",
													Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						});
				// Cancelling also reapplies the current group filter, rebuilds the adapters and
				// clears the search text.
				builder.setNegativeButton(R.string.btnOdustaniPopis,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								try {
									ArtikliGrupa grupa = new ArtikliGrupa();
									String gRR = new Integer(grupaID).toString();;
									String podGr = new Integer(podGrupaID).toString();;
									String ppodGr = new Integer(podPodgrupaID).toString();;
									
									grupa.execute(gRR, podGr, ppodGr).get();
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (ExecutionException e) {
									e.printStackTrace();
								}
								adapterDetalj = new PopisViewAdapter(PopisDetaljActivityOffline.this, artikli);
								adapter = new TraziPopisAdapter(PopisDetaljActivityOffline.this, R.layout.detalj_opis, artikli);
								nadjiArtikl.setText("");
								nadjiArtikl.setAdapter(adapter);
								artikliPopis.setAdapter(adapterDetalj);
							}
						});

				LayoutInflater inflater1 = getLayoutInflater();
				View title = inflater1.inflate(R.layout.test, null);
				// A custom title from the test layout shows proID and naziv. The dialog cannot be
				// dismissed by back or an outside touch, and the soft keyboard opens with it.
				builder.setCustomTitle(title);
				TextView dialogTitle = (TextView) title
						.findViewById(R.id.lblTitle);
				dialogTitle.setText(a.getProID() + " - " + a.getNaziv());
				builder.setCancelable(false);
				AlertDialog alert = builder.create();
				alert.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				alert.show();
			
			}
		});
		
	}
	private void initListView() {
		// Starts from the item list of PopisActivityOffline.selectedDocument, cast to ArrayList,
		// and keeps an unfiltered clone of it in pomocnaLista.
		artikli = (ArrayList<Artikl>) PopisActivityOffline.selectedDocument.getArtikli();
		pomocnaLista = (ArrayList<Artikl>)artikli.clone();
		adapterDetalj = new PopisViewAdapter(PopisDetaljActivityOffline.this, artikli);
		artikliPopis.setAdapter(adapterDetalj);
		//postvaljanje SwipeRefresh metoda
		mSwipeRefreshLayoutPopis = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshPopis);
		mSwipeRefreshLayoutPopis.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The refresh indicator is cleared right away. PopisStavkeAsync swaps the list in
				// when its onPostExecute runs.
				new PopisStavkeAsync().execute();
				mSwipeRefreshLayoutPopis.setRefreshing(false);
			}
		});
			
		artikliPopis.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//Stari podatak o stvarnoj kol. za selektovani artikl
				
					Artikl a = (Artikl) artikliPopis.getItemAtPosition(position);
					// Only this path sets vID on the item before use. The search and group-dialog
					// paths use whatever vid the item already has.
					a.setVid(vID);
					// Starts loading the stored stvarnaKol for this item while the dialog is
					// built. The dialog first shows the value the item already holds, and
					// StavkaStvarnaKolAsync overwrites it when the load finishes. Because the task
					// writes into this same Artikl, a save clicked after it finishes adds to the
					// loaded value.
					new StavkaStvarnaKolAsync().execute(a);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PopisDetaljActivityOffline.this);
					LayoutInflater inflater = getLayoutInflater();
					View dialoglayout = inflater.inflate(R.layout.popis_dijalog,
							null);
					txtKnjigKol = (EditText) dialoglayout
							.findViewById(R.id.txtKnjigKol);
					txtKnjigKol
							.setText(String.valueOf(a.getStaraKol()));
					txtKnjigKol.setKeyListener(null);
					txtPopisTrenutno = (EditText) dialoglayout
							.findViewById(R.id.txtPopisTrenutno);
					txtPopisTrenutno.setText("0.0");
					txtPopisPrebrojano = (EditText) dialoglayout
							.findViewById(R.id.txtPopisPrebrojano);
					txtPopisPrebrojano.setKeyListener(null);
					txtPopisPrebrojano
							.setText(String.valueOf(a.getStvarnaKol()));
					txtPopisTrenutno.requestFocus();
					builder.setView(dialoglayout);
					builder.setPositiveButton(R.string.btnSnimiPopis,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (isOnline()) {
										Artikl artikl = new Artikl();
										artikl.setProID(a.getProID());
										artikl.setVid(a.getVid());
										Double unos = unesenaKolicina();
										if (unos == null)
											return;
										Double stvKol = a.getStvarnaKol() + unos;
										Double razlika = stvKol
												- a.getStaraKol();
										artikl.setKolicina(razlika);
										artikl.setStvarnaKol(stvKol);
										try {
											UlazIzlazDAO
													.updatePopisStavka(artikl);	
											a.setStvarnaKol(stvKol);
											a.setKolicina(razlika);
											adapterDetalj.notifyDataSetChanged();
											// Same flow as the search dialog's save: refilter with
											// the current group ids, then rebuild both adapters
											// and clear the search text.
											ArtikliGrupa grupa = new ArtikliGrupa();
											String gRR = new Integer(grupaID).toString();
											String podGr = new Integer(podGrupaID).toString();
											String ppodGr = new Integer(podPodgrupaID).toString();
											
											grupa.execute(gRR, podGr, ppodGr).get();
											System.out.println("Velicina pri odbijanju: "+artikli.size());
											adapterDetalj = new PopisViewAdapter(PopisDetaljActivityOffline.this, artikli);
											adapter = new TraziPopisAdapter(PopisDetaljActivityOffline.this, R.layout.detalj_opis, artikli);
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
											Toast.makeText(PopisDetaljActivityOffline.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
										} catch (IOException e) {
											e.printStackTrace();
											Toast.makeText(PopisDetaljActivityOffline.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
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
														PopisDetaljActivityOffline.this,
														"OVA AKCIJA ZAHTJEVA INTERNET VEZU",
														Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
							});
					builder.setNegativeButton(R.string.btnOdustaniPopis,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									try {
										ArtikliGrupa grupa = new ArtikliGrupa();
										String gRR = new Integer(grupaID).toString();
										String podGr = new Integer(podGrupaID).toString();
										String ppodGr = new Integer(podPodgrupaID).toString();
										
										grupa.execute(gRR, podGr, ppodGr).get();
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (ExecutionException e) {
										e.printStackTrace();
									}
									System.out.println("Velicina pri odbijanju: "+artikli.size());
									adapterDetalj = new PopisViewAdapter(PopisDetaljActivityOffline.this, artikli);
									adapter = new TraziPopisAdapter(PopisDetaljActivityOffline.this, R.layout.detalj_opis, artikli);
									nadjiArtikl.setText("");
									nadjiArtikl.setAdapter(adapter);
									artikliPopis.setAdapter(adapterDetalj);
								}
							});

					LayoutInflater inflater1 = getLayoutInflater();
					View title = inflater1.inflate(R.layout.test, null);
					builder.setCustomTitle(title);
					TextView dialogTitle = (TextView) title
							.findViewById(R.id.lblTitle);
					dialogTitle.setText(a.getProID() + " - " + a.getNaziv());
					builder.setCancelable(false);
					AlertDialog alert = builder.create();
					alert.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					alert.show(); 		
			}
		});
		
	}
	
	/**
	 * Picks the one item whose search text contains the typed text; with several matches it does
	 * nothing. If nothing matches, or if nothing was typed, an error dialog is shown and the field
	 * is cleared.
	 */
	private void doSearchComplete() {
		// Cleared first, so an item from an earlier search is never reused when nothing matches.
		a = null;
		// Scans adapter.getItems(). Each rebuild in this class creates that adapter from artikli
		// as it stood at that moment.
		List<Artikl> list = adapter.getItems();
		for(Artikl x : list)
			if(!nadjiArtikl.getText().toString().trim().isEmpty() && x.getFind().contains(nadjiArtikl.getText().toString().trim())){
				// With several matches the user picks one from the suggestions.
				if (a != null)
					return;
				a = x;
			}
		if (a == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PopisDetaljActivityOffline.this);

			builder.setTitle("Greška");
			builder.setMessage("Traženi artikl ne postoji!");
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			builder.show();
			nadjiArtikl.setText("");
		
		} else {
			System.out.println("velicina adaptera :"+adapter.getItems().size());
			System.out.println("iz DOSEARCH: " + a);
		// Same count dialog as the suggestion path, built for the field a. Its save and cancel
		// handlers read a when they are clicked.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PopisDetaljActivityOffline.this);
		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.popis_dijalog,
				null);
		txtKnjigKol = (EditText) dialoglayout
				.findViewById(R.id.txtKnjigKol);
		txtKnjigKol.setText(String.valueOf(a.getStaraKol()));
		txtKnjigKol.setKeyListener(null);
		txtPopisTrenutno = (EditText) dialoglayout
				.findViewById(R.id.txtPopisTrenutno);
		txtPopisTrenutno.setText("0.0");
		txtPopisPrebrojano = (EditText) dialoglayout
				.findViewById(R.id.txtPopisPrebrojano);
		txtPopisPrebrojano.setKeyListener(null);
		txtPopisPrebrojano
				.setText(String.valueOf(a.getStvarnaKol()));
		txtPopisTrenutno.requestFocus();
		builder.setView(dialoglayout);
		builder.setPositiveButton(R.string.btnSnimiPopis,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						if (isOnline()) {
							Artikl artikl = new Artikl();
							artikl.setProID(a.getProID());
							artikl.setVid(a.getVid());
							Double unos = unesenaKolicina();
							if (unos == null)
								return;
							Double stvKol = a.getStvarnaKol() + unos;
							Double razlika = stvKol
									- a.getStaraKol();
							artikl.setKolicina(razlika);
							artikl.setStvarnaKol(stvKol);
							try {
								UlazIzlazDAO
										.updatePopisStavka(artikl);
								a.setStvarnaKol(stvKol);
								a.setKolicina(razlika);
								adapterDetalj.notifyDataSetChanged();
								nadjiArtikl.setText("");
								
								ArtikliGrupa grupa = new ArtikliGrupa();
								// Same refilter and adapter rebuild as in the other save handlers.
								grupa.execute(new Integer(grupaID).toString(), new Integer(podGrupaID).toString(), new Integer(podPodgrupaID).toString()).get();
										
								System.out.println("Velicina pri odbijanju: "+artikli.size());
								adapterDetalj = new PopisViewAdapter(PopisDetaljActivityOffline.this, artikli);
								adapter = new TraziPopisAdapter(PopisDetaljActivityOffline.this, R.layout.detalj_opis, artikli);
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
								Toast.makeText(PopisDetaljActivityOffline.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(PopisDetaljActivityOffline.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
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
											PopisDetaljActivityOffline.this,
											"OVA AKCIJA ZAHTJEVA INTERNET VEZU",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
		builder.setNegativeButton(R.string.btnOdustaniPopis,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						try {
							
							ArtikliGrupa grupa = new ArtikliGrupa();
							grupa.execute(new Integer(grupaID).toString(), new Integer(podGrupaID).toString(), new Integer(podPodgrupaID).toString()).get();
							
							
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
						System.out.println("Velicina pri odbijanju: "+artikli.size());
						adapterDetalj = new PopisViewAdapter(PopisDetaljActivityOffline.this, artikli);
						adapter = new TraziPopisAdapter(PopisDetaljActivityOffline.this, R.layout.detalj_opis, artikli);
						nadjiArtikl.setText("");
						nadjiArtikl.setAdapter(adapter);
						artikliPopis.setAdapter(adapterDetalj);
					}
				});

		LayoutInflater inflater1 = getLayoutInflater();
		View title = inflater1.inflate(R.layout.test, null);
		builder.setCustomTitle(title);
		TextView dialogTitle = (TextView) title
				.findViewById(R.id.lblTitle);
		dialogTitle.setText(a.getProID() + " - " + a.getNaziv());
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		alert.show();
		}
	}
	
	/** The count typed in the open count dialog, or null after a toast when it is not a number. */
	private Double unesenaKolicina() {
		try {
			// Double.parseDouble trims surrounding whitespace and accepts 3, 2.5 or 1e2. An empty
			// field or a comma decimal such as 2,5 throws NumberFormatException.
			return Double.parseDouble(txtPopisTrenutno.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "PRVO UNESITE KOLIČINU.", Toast.LENGTH_SHORT).show();
			return null;
		}
	}
	
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, which gives false. A
		// network that is still connecting already counts as online.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	private void initDialogGrupe() {
		// Each call builds a new builder, inflates a new dialog_grupe view and attaches new
		// listeners, so the fields point at the latest views.
		dialogGrupe = new AlertDialog.Builder(PopisDetaljActivityOffline.this);
		dialogGrupe.setCancelable(false);
		final View root = ((LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_grupe, null);
		dialogGrupe.setView(root);
		// The top spinner lists a clone of MainActivityOffline.getGrupeArtikala().
		grupe = (ArrayList<Grupa>)MainActivityOffline.getGrupeArtikala().clone();
		
		spnGrupe = (Spinner) root.findViewById(R.id.spnDlgGrupe);
		spnPodgrupe = (Spinner) root.findViewById(R.id.spnDlgPodgrupa);
		spnPodPodgrupe = (Spinner) root.findViewById(R.id.spnDlgPpodgrupa);
		listaArtikala = (ListView) root.findViewById(R.id.listArtGrup);
		
		listaArtikala.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					
					// Count dialog for a row of the group dialog list, with the same fields and
					// the same quantity math as the other two.
					Artikl a = (Artikl) parent.getItemAtPosition(position);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PopisDetaljActivityOffline.this);
					LayoutInflater inflater = getLayoutInflater();
					View dialoglayout = inflater.inflate(R.layout.popis_dijalog,
							null);
					txtKnjigKol = (EditText) dialoglayout
							.findViewById(R.id.txtKnjigKol);
					txtKnjigKol
							.setText(String.valueOf(a.getStaraKol()));
					txtKnjigKol.setKeyListener(null);
					txtPopisTrenutno = (EditText) dialoglayout
							.findViewById(R.id.txtPopisTrenutno);
					txtPopisTrenutno.setText("0.0");
					txtPopisPrebrojano = (EditText) dialoglayout
							.findViewById(R.id.txtPopisPrebrojano);
					txtPopisPrebrojano.setKeyListener(null);
					txtPopisPrebrojano
							.setText(String.valueOf(a.getStvarnaKol()));
					txtPopisTrenutno.requestFocus();
					builder.setView(dialoglayout);
					builder.setPositiveButton(R.string.btnSnimiPopis,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (isOnline()) {
										Artikl artikl = new Artikl();
										artikl.setProID(a.getProID());
										artikl.setVid(a.getVid());
										Double unos = unesenaKolicina();
										if (unos == null)
											return;
										Double stvKol = a.getStvarnaKol() + unos;
										Double razlika = stvKol
												- a.getStaraKol();
										artikl.setKolicina(razlika);
										artikl.setStvarnaKol(stvKol);
										try {
											UlazIzlazDAO
													.updatePopisStavka(artikl);
											a.setStvarnaKol(stvKol);
											a.setKolicina(razlika);
											adapterDetalj.notifyDataSetChanged();
											// Unlike the other two dialogs, saving or cancelling
											// here puts the unfiltered list back instead of
											// reapplying the group filter, while the group ids and
											// label keep their values. No task is awaited here, so
											// this handler catches no InterruptedException or
											// ExecutionException.
											artikli =(ArrayList<Artikl>)pomocnaLista.clone();
											System.out.println("Velicina pri odbijanju: "+artikli.size());
											adapterDetalj = new PopisViewAdapter(PopisDetaljActivityOffline.this, artikli);
											adapter = new TraziPopisAdapter(PopisDetaljActivityOffline.this, R.layout.detalj_opis, artikli);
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
											Toast.makeText(PopisDetaljActivityOffline.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
										} catch (IOException e) {
											e.printStackTrace();
											Toast.makeText(PopisDetaljActivityOffline.this, "GREŠKA PRI SNIMANJU!", Toast.LENGTH_LONG).show();
										}

									} else {
										handler.post(new Runnable() {
											
											@Override
											public void run() {
												Toast.makeText(
														PopisDetaljActivityOffline.this,
														"OVA AKCIJA ZAHTJEVA INTERNET VEZU",
														Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
							});
					builder.setNegativeButton(R.string.btnOdustaniPopis,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									artikli =(ArrayList<Artikl>)pomocnaLista.clone();
									
									System.out.println("Velicina pri odbijanju: "+artikli.size());
									adapterDetalj = new PopisViewAdapter(PopisDetaljActivityOffline.this, artikli);
									adapter = new TraziPopisAdapter(PopisDetaljActivityOffline.this, R.layout.detalj_opis, artikli);
									nadjiArtikl.setText("");
									nadjiArtikl.setAdapter(adapter);
									artikliPopis.setAdapter(adapterDetalj);
									
								}
							});
		
					LayoutInflater inflater1 = getLayoutInflater();
					View title = inflater1.inflate(R.layout.test, null);
					builder.setCustomTitle(title);
					TextView dialogTitle = (TextView) title
							.findViewById(R.id.lblTitle);
					dialogTitle.setText(a.getProID() + " - " + a.getNaziv());
					builder.setCancelable(false);
					AlertDialog alert = builder.create();
					alert.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					alert.show(); 
				
				
			}
		});
		
		CustomAdapterGrupe adapGrupe = new CustomAdapterGrupe(PopisDetaljActivityOffline.this, grupe);
			
				
		spnGrupe.setAdapter(adapGrupe);
		spnGrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						
						// Picking a top group stores its position and id, then loads its subgroups
						// into the second spinner; when grupaID is 0, parent id -5 is passed
						// instead. Setting that adapter leads to the second spinner's own
						// selection callback, so one change cascades down to the lowest spinner,
						// which runs the filter.
						Grupa grupa = (Grupa) spnGrupe.getSelectedItem();
						spnGrupePos = position;
					
						grupaID = grupa.getId();
						int parentID; 
						if(grupaID != 0)
						{
							parentID = grupaID;
						}
						else {
							parentID = -5;
						}
				
						ArrayList<Grupa> podgrupe = DBHelper.getGrupe(db, parentID);
						CustomAdapterGrupe adapPodgrupe = new CustomAdapterGrupe(PopisDetaljActivityOffline.this, podgrupe);
						spnPodgrupe.setAdapter(adapPodgrupe);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
		
		spnPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						
						// Same step one level down: the chosen subgroup's id selects the groups
						// for the lowest spinner, again with -5 passed when the id is 0.
						Grupa artGrupa = (Grupa) spnPodgrupe.getSelectedItem();
						podGrupaID = artGrupa.getId();
						int parentID;
						if(podGrupaID != 0)
						{
							parentID = podGrupaID;
						}
						else {
							parentID = -5;
						}
				
						ArrayList<Grupa> podPodgrupe = DBHelper.getGrupe(db, parentID);
						CustomAdapterGrupe adapPpodgrupe = new CustomAdapterGrupe(PopisDetaljActivityOffline.this, podPodgrupe);
						spnPodPodgrupe.setAdapter(adapPpodgrupe);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
		
		spnPodPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position,
							long id) {
						// The lowest level ends the cascade. It refreshes the label and all three
						// ids from the spinners, then runs ArtikliGrupa and waits for it, so the
						// lists show the filtered items.
						Grupa ppodGrupa = (Grupa) spnPodPodgrupe.getSelectedItem();
						podPodgrupaID = ppodGrupa.getId();
						
						updateLabelGrupe();
						try {
							ArtikliGrupa grupa = new ArtikliGrupa();
							grupa.execute(Integer.toString(grupaID) , Integer.toString(podGrupaID),Integer.toString(podPodgrupaID)).get();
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
		 
		// Closing refreshes the label and builds a fresh dialog for the next opening. The ids stay
		// as chosen, and spnGrupePos lets the new dialog reopen on the same top group.
		dialogGrupe.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updateLabelGrupe();
						initDialogGrupe();
						
						dialog.dismiss();
					}
				});

	
	 }
	
	/**
	 * Reads all three spinners, so each needs a selected item; getSelectedItem returns null for a
	 * spinner with no items. The label joins the three Grupa.toString() values, for example A -> B
	 * -> C.
	 */
	private void updateLabelGrupe() {
		Grupa artGrupa = (Grupa) spnGrupe.getSelectedItem();
		grupaID = artGrupa.getId();
		String grupaTekst=artGrupa.toString() + " -> ";
		Grupa podgrupa = (Grupa) spnPodgrupe.getSelectedItem();
		podGrupaID = podgrupa.getId();
		String podgrupaTekst=podgrupa.toString() + " -> ";
		Grupa ppodgrupa = (Grupa) spnPodPodgrupe.getSelectedItem();
		podPodgrupaID=ppodgrupa.getId();
		String ppodgrupaTekst=ppodgrupa.toString();
		
		txtGrupe.setText(grupaTekst+podgrupaTekst+ppodgrupaTekst);
	}
	
	/**
	 * Filters a fresh clone of pomocnaLista by up to three group levels in doInBackground and
	 * replaces artikli with the result. Callers pass the three ids as strings in the order group,
	 * subgroup, sub-subgroup, and each "0" skips its level.
	 */
	private class ArtikliGrupa extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... args) {
			
			String grupa=args[0];
			String podGrupa=args[1];
			String ppodGrupa=args[2];
			// provjera records whether a pass applied. It is set only when the level is not "0"
			// and the list has items; an empty list stays empty either way.
			boolean provjera = false;
			ArrayList<Artikl> povratna = new ArrayList<Artikl>();
			artikli = (ArrayList<Artikl>)pomocnaLista.clone();
			System.out.println("********** VElicina liste prije: "+artikli.size()+"************");
			for (Artikl artikl : artikli) 
			{
				// With ids 3, 0, 0 only this pass filters, keeping items whose getGrupa equals
				// "3". With 3, 7, 0 the second pass then also keeps only those whose getPodgrupa
				// equals "7".
				if (!grupa.equals("0")) 
				{
						
					
					if (artikl.getGrupa().equals(grupa)) 
					{
						
						povratna.add(artikl);
					}
					provjera = true;
				}
			}
			if(provjera)
			{
				
				artikli = (ArrayList<Artikl>)povratna.clone();
				
			}
			provjera=false;
			povratna.clear();
			System.out.println("********** VElicina liste 2. put: "+artikli.size()+"************");
			for (Artikl artikl : artikli) 
			{
				if (!podGrupa.equals("0")) 
				{

					// Each later pass also rechecks the earlier levels against the passed strings.
					// A pass at this level keeps an item only when both its group and its subgroup
					// equal the arguments.
					if (artikl.getGrupa().equals(grupa) && artikl.getPodgrupa().equals(podGrupa)) 
					{
						
						povratna.add(artikl);
					}
					provjera = true;
				}
			
			}
			if(provjera)
			{
				artikli = (ArrayList<Artikl>)povratna.clone();
			}
			provjera=false;
			povratna.clear();
			System.out.println("********** VElicina liste 3. put: "+artikli.size()+"************");
			for (Artikl artikl : artikli) 
			{
				if (!ppodGrupa.equals("0")) 
				{

					if (artikl.getGrupa().equals(grupa) && artikl.getPodgrupa().equals(podGrupa) && artikl.getPodPodgrupa().equals(ppodGrupa)) 
					{
						
						povratna.add(artikl);
					}
					provjera = true;
				}
				
			}
			if(provjera)
			{
				artikli = (ArrayList<Artikl>)povratna.clone();
				
			}
			
			System.out.println("********** VElicina liste poslije: "+artikli.size()+"************");
			
			povratna.clear();
			
			
			// Punjenje sa podacima
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					adapter = new TraziPopisAdapter(PopisDetaljActivityOffline.this, R.layout.detalj_opis, artikli);
					adapterDetalj = new PopisViewAdapter(PopisDetaljActivityOffline.this, artikli);
					nadjiArtikl.setAdapter(adapter);
					listaArtikala.setAdapter(adapter);
					artikliPopis.setAdapter(adapterDetalj);
				}
			});
			
			return null;
		}

	
	}
		
	/**
	 * Reloads the document's items from UlazIzlazDAO.getArtikliPopis(vID) for swipe refresh.
	 */
	class PopisStavkeAsync extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Both lists are replaced, so later filters and resets start from the reloaded
				// items. The new main adapter shows them unfiltered even when group ids are set.
				// On an exception the old lists and adapter stay.
				artikli = (ArrayList<Artikl>) UlazIzlazDAO.getArtikliPopis(vID);
				pomocnaLista = (ArrayList<Artikl>)artikli.clone();
				adapterDetalj = new PopisViewAdapter(PopisDetaljActivityOffline.this, artikli);
				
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
			// Attached here because onPostExecute runs on the main thread.
			artikliPopis.setAdapter(adapterDetalj);
			// The search field gets the reloaded items too, so a count found there starts from
			// the database value.
			adapter = new TraziPopisAdapter(PopisDetaljActivityOffline.this, R.layout.detalj_opis, artikli);
			nadjiArtikl.setAdapter(adapter);
		}
		
	}
	/**
	 * Loads the stored stvarnaKol of one item and writes it both into that Artikl and into the
	 * count dialog's read-only field.
	 */
	class StavkaStvarnaKolAsync extends AsyncTask<Artikl, Void, Artikl>
	{

		@Override
		protected Artikl doInBackground(Artikl... params) {
			Artikl artikl = new Artikl();
			try {
				// The item is assigned before the DAO call, so on an exception the same item comes
				// back unchanged and the dialog keeps the value it already showed.
				artikl = params[0];
				artikl.setStvarnaKol(UlazIzlazDAO.getStvarnaKol(artikl));
			
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			return artikl;
		}
		
		@Override
		protected void onPostExecute(Artikl result) {
			super.onPostExecute(result);
			// Writes into txtPopisPrebrojano as it stands now, which is the field of the last
			// count dialog built.
			txtPopisPrebrojano.setText(String.valueOf(result.getStvarnaKol()));
		}
		
	}
}
