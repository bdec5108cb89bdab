/*
 * Lists documents of one type for a chosen date range under four radio buttons, reading from the
 * server DAOs or from the local DBHelper database. The source depends on both an active network
 * and the saved "online" preference. UlazIzlazAsync fills the shared map ulazIzlaz and then, on
 * the UI thread, calls initMaster to bind the chosen list to the ListView, the autocomplete field
 * and the running total. Tapping a row loads that document's items into the static stavke and
 * opens UlazIzlazDetaljActivityOffline with the document's fields as extras. Long-pressing an
 * unposted row offers posting, deletion or reassignment, each run by a small AsyncTask that again
 * picks server or local storage. All background work reports back only by posting to handler,
 * which must exist before any task runs.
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
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.CustomViewAdapter;
import ec.net.prokontik.offline.adapters.MojAdapterUlazIzlaz;
import ec.net.prokontik.offline.dao.DokumentDAO;
import ec.net.prokontik.offline.dao.PartnerDAO;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.dao.UserDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.UlazIzlaz;
import ec.net.prokontik.offline.models.User;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class UlazIzlazActivityOffline extends Activity
{
	/**
	 * Private app preferences; only the "online" entry is read, once, in onCreate.
	 */
	private SharedPreferences prefs;
	/**
	 * Four selectors that initRadioButtons keeps mutually exclusive; they map to map keys 1, 2, 3
	 * and 4 of ulazIzlaz in that order: rBtnProknj, rBtnNeproknj, rBtnArhiva, rBtnProknRezerv.
	 */
	private RadioButton rBtnArhiva, rBtnNeproknj, rBtnProknj, rBtnProknRezerv;
	private ListView master;
	/**
	 * Adapter of the ListView, rebuilt by initMaster over the copied list and by the post and
	 * delete paths over the map list for key 2.
	 */
	private CustomViewAdapter customAdapter;
	private MojAdapterUlazIzlaz acAdapter;
	private EditText dateFrom, dateTo;
	/**
	 * Shared static formatter for the two date fields, producing day.month.year with a trailing
	 * dot; it is used only from UI-thread code here.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.");
	private DatePickerDialog datePickerFrom, datePickerTo;
	/**
	 * Bounds of the selected range; btnGet and getUlazIzlazOff send them to UlazIzlazAsync as
	 * epoch-millisecond strings.
	 */
	private Date datumOD, datumDO;
	private AutoCompleteTextView acUlazIzlaz;
    private DBHelper db;
	private Button btnGet;
	private TextView labelDoc, txtDokBroj, txtPromet;
	/**
	 * Documents keyed by list number 1 to 4; each UlazIzlazAsync run replaces the whole map, while
	 * posting and deleting move or remove the UlazIzlaz object taken from the list view within the
	 * existing lists.
	 */
	private Map<Integer, ArrayList<UlazIzlaz>> ulazIzlaz;
	/**
	 * Together with isOnline this string picks the server path: only the exact value "ONLINE" plus
	 * a connected network does so, and every other value, including the empty default, selects the
	 * local database.
	 */
	private String online;
	private int komID, radnikID, mID;
	private String dtID, dokNaziv;
	/**
	 * Items of the document last opened or checked for deletion; static so getStavke can return
	 * them without an activity instance. It is null until the first such load.
	 */
	private static List<Artikl> stavke;
	/**
	 * Row chosen in the list, static and read through getSelectedDocument; overwritten on every
	 * row tap.
	 */
	private static UlazIzlaz selectedDocument;
	/**
	 * German grouping and decimal marks for the total, so 1234.5 is shown as "1.234,5".
	 */
	private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
    /**
     * Created on the main thread, so every runnable posted to it runs on the UI thread; worker
     * threads and AsyncTasks use it for all view and dialog work.
     */
    private Handler handler;
    /**
     * Shallow copy of the list currently shown; the adapters and racunajTotal read it rather than
     * the map list.
     */
    private ArrayList<UlazIzlaz> ulazIzlazSve;

	/**
	 * Setup order matters: initDate runs before initGetBtn, so its null check on btnGet skips the
	 * automatic reload here. The onResume that follows calls initDate again, and that call clicks
	 * btnGet and loads the default two-day range.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Replaces the process-wide handler for uncaught exceptions on every thread; this happens
		// again each time the activity is created.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, UlazIzlazActivityOffline.class));

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Forces English as the default locale for the process and for this context's resources;
		// decFormat keeps its own German locale.
		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
        handler = new Handler();
		
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		
		setContentView(R.layout.activity_ulaz_izlaz_offline);
        // The up arrow enabled here is handled by the android.R.id.home case in
        // onOptionsItemSelected.
        getActionBar().setDisplayHomeAsUpEnabled(true);
		
		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		online = prefs.getString("online", "");
		
		// Database helper used by all offline paths; a row tap replaces it with a fresh instance.
		db = new DBHelper(this, 1, false);

		initLabelDoc();
		
		acUlazIzlaz = (AutoCompleteTextView) findViewById(R.id.acUlazIzlaz);
		// Suggestions open only after four characters have been typed.
		acUlazIzlaz.setThreshold(4);
		acUlazIzlaz.setSingleLine();
		
		initDate();
		initRadioButtons();
		initGetBtn();
		
		// Each extra falls back to a distinct negative value when it is missing from the intent.
		this.komID = getIntent().getIntExtra("userKomID", -557);
		this.mID = getIntent().getIntExtra("mID", -256);
		this.radnikID = getIntent().getIntExtra("radnikID", -12);
		this.dtID = getIntent().getStringExtra("dtID");
		this.dokNaziv = getIntent().getStringExtra("dokNaziv");

		initUlazIzlaz();
		
		setTitle(dokNaziv);
		
		txtPromet = (TextView) findViewById(R.id.txtSumaPromet);
	}
	
	/**
	 * Clearing the search text lets the TextWatcher rebuild the full list. initDate then resets
	 * the range to the last two days and, now that btnGet exists, reloads through it, so returning
	 * from the detail screen always shows fresh data for the default range.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		acUlazIzlaz.setText(null);
        handler = new Handler();
		initDate();
	}
	
	/**
	 * Refreshes the total label from ulazIzlazSve on a worker thread.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		if (ulazIzlazSve == null)
			return;
		
		racunajTotal();
	}

	/**
	 * Inflates nothing; returning true keeps the options menu enabled even though it adds no items
	 * here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
	
	/**
	 * Home navigates up to the parent activity declared for this one; action_settings is consumed
	 * without doing anything.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(
					this));
			return true;
		case R.id.action_settings:
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Offline deletion. The document's items are read from the local database to choose the path.
	 * With no items, BrisanjeDokAsync gets flag 1 and deletes only the document row. Otherwise the
	 * user must confirm first, and flag 0 deletes the items and then the document. get() blocks
	 * the UI thread until the task ends, so the list changes only after the delete call has
	 * returned.
	 */
	private void brisanjeDokOff(final UlazIzlaz ui)
	{
		stavke = DBHelper.getArtikliOff(db, ui.getvID());
		
		if (stavke.size() == 0)
		{
			BrisanjeDokAsync async = new BrisanjeDokAsync();
			try
			{
				// Flag 1: delete the document row only.
				async.execute(1l, ui.getvID()).get();
			
				// Removing from key 2 matches the only list on which the long-press menu is
				// offered.
				if (!async.obrisan)
					return;
				ulazIzlaz.get(2).remove(ui);
				ulazIzlazSve.remove(ui);
				racunajTotal();
				
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
    			alert.setCancelable(false);
    			alert.setTitle("INFO").setMessage("DOKUMENT JE USPJEŠNO OBRISAN.")
    				.setPositiveButton("OK", new DialogInterface.OnClickListener()
    				{
    					public void onClick(DialogInterface dialog, int which)
    					{
	    					// The adapter is rebuilt over the map list for key 2, so the view
	    					// reflects the removal once the user confirms.
	    					customAdapter = new CustomViewAdapter(UlazIzlazActivityOffline.this, ulazIzlaz.get(2));
	    					
	    					master.setAdapter(customAdapter);
    						
    						dialog.dismiss();
    					}
    				});
    			alert.show();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			catch (ExecutionException e)
			{
				e.printStackTrace();
			}
		}
		else
		{

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setCancelable(false);
			alert.setTitle("INFO").setMessage("POTREBNO JE PRVO OBRISATI STAVKE " +
					"SA DOKUMENTA.\nOBRIŠI SVE STAVKE?");
			
			alert.setPositiveButton("DA", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						BrisanjeDokAsync async = new BrisanjeDokAsync();
						try
						{
							// Flag 0: delete all items, then the document.
							async.execute(0L, ui.getvID()).get();
						
							if (!async.obrisan)
								return;
							ulazIzlaz.get(2).remove(ui);
							ulazIzlazSve.remove(ui);
							racunajTotal();
							
							AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazActivityOffline.this);
			    			alert.setCancelable(false);
			    			alert.setTitle("INFO").setMessage("DOKUMENT JE USPJEŠNO OBRISAN.")
			    				.setPositiveButton("OK", new DialogInterface.OnClickListener()
			    				{
			    					public void onClick(DialogInterface dialog, int which)
			    					{
		    	    					customAdapter = new CustomViewAdapter(UlazIzlazActivityOffline.this, ulazIzlaz.get(2));
		    	    					
		    	    					master.setAdapter(customAdapter);
			    						
			    						dialog.dismiss();
			    					}
			    				});
			    			alert.show();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						catch (ExecutionException e)
						{
							e.printStackTrace();
						}
						
					}
				});
			
			alert.setNegativeButton("NE", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
			
			alert.show();
		}
	}
	
	/**
	 * Binds list number proknj (1 to 4) from ulazIzlaz to the ListView and the autocomplete field.
	 * get(proknj) is used at once, so the map must already hold that key. The list is
	 * shallow-copied into ulazIzlazSve before the adapters are built, so the adapters and the
	 * total work on the copy while posting and deleting change the map lists. Both listeners are
	 * set again on every call and capture proknj for later use.
	 */
	private void initMaster(final int proknj)
	{
		master = (ListView) findViewById(R.id.listViewDokument);
		
		ArrayList<UlazIzlaz> list = ulazIzlaz.get(proknj);
		// Example: a list of 12 documents gives a new 12-element list holding the same UlazIzlaz
		// objects.
		ulazIzlazSve = (ArrayList<UlazIzlaz>) list.clone();
		
		racunajTotal();
		
		customAdapter = new CustomViewAdapter(UlazIzlazActivityOffline.this, ulazIzlazSve);
		acAdapter = new MojAdapterUlazIzlaz(UlazIzlazActivityOffline.this, R.layout.partner, ulazIzlazSve);
		
		acUlazIzlaz.setAdapter(acAdapter);
		
		if (list.size() == 0)
		{
			labelDoc.setText("NEMA DOKUMENATA ZA IZABRANI PERIOD");
			txtDokBroj.setText("Broj dokumenata: " + list.size());
		}
		else
		{
			// Replaces the initial header from initLabelDoc with columns 15 and 15 wide and a
			// right-aligned 10-wide amount.
			labelDoc.setText(String.format("%-15s %-15s %10s", "Datum", "Broj", "Iznos"));
			
			txtDokBroj.setText("Broj dokumenata: " + list.size());
		}
		
		master.setAdapter(customAdapter);
	
		// The lookup runs on a new thread because the online path queries the server. The progress
		// dialog is shown and dismissed through handler because views may only be touched on the
		// UI thread.
		master.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int argPos, long id)
			{
				final ProgressDialog pBar = new ProgressDialog(UlazIzlazActivityOffline.this);
				pBar.setTitle("UČITAVANJE STAVKI");
				pBar.setMessage("MOLIMO SAČEKAJTE...");
				pBar.setCancelable(false);
				
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								pBar.show();
							}
						});
						
						try
						{
							// argPos indexes whichever list customAdapter currently holds: the
							// copy after initMaster, or the key-2 map list after a post or delete.
							selectedDocument = (UlazIzlaz) customAdapter.getItem(argPos);
							System.out.println("Selected document vID = " + selectedDocument.getvID());
							
							Intent openDetaljiUlazIzlazActivity = new Intent(getApplicationContext(), UlazIzlazDetaljActivityOffline.class);
							
							// Online, items are fetched by vID alone; offline,
							// DBHelper.getArtikliOff also filters by mID.
							if (isOnline() && online.equals("ONLINE"))
							{
								stavke = UlazIzlazDAO.getArtikli(selectedDocument.getvID());
							}
							else
							{
								// A new helper is created for this worker thread and replaces the
								// field db.
								db = new DBHelper(UlazIzlazActivityOffline.this, 1, false);
								stavke = DBHelper.getArtikliOff(db, selectedDocument.getvID(), mID);
							}
							
							System.out.println("***********Stavke size iz ulazIzlaz: " + stavke.size());
							openDetaljiUlazIzlazActivity.putExtra("partner", selectedDocument.getPartner());
							openDetaljiUlazIzlazActivity.putExtra("parID", selectedDocument.getParID());
							openDetaljiUlazIzlazActivity.putExtra("brojDok", selectedDocument.getBroj());
							// isProknj carries the list number 1 to 4, not a boolean.
							openDetaljiUlazIzlazActivity.putExtra("isProknj", proknj);
							openDetaljiUlazIzlazActivity.putExtra("mID", mID);
							openDetaljiUlazIzlazActivity.putExtra("komID", komID);
							openDetaljiUlazIzlazActivity.putExtra("radnikID", radnikID);
							openDetaljiUlazIzlazActivity.putExtra("vID", selectedDocument.getvID());
							openDetaljiUlazIzlazActivity.putExtra("dtID", selectedDocument.getDtID());
							openDetaljiUlazIzlazActivity.putExtra("statusID", selectedDocument.getStatusID());
							// The date is passed as epoch milliseconds, since a Date is not put
							// directly.
							openDetaljiUlazIzlazActivity.putExtra("longDatum", selectedDocument.getDatum().getTime());
							openDetaljiUlazIzlazActivity.putExtra("valuta", selectedDocument.getValuta());
							openDetaljiUlazIzlazActivity.putExtra("napomena", selectedDocument.getNapomena());
							openDetaljiUlazIzlazActivity.putExtra("rezervacija", selectedDocument.getRezervacija());
							openDetaljiUlazIzlazActivity.putExtra("zahtjev", selectedDocument.getZahtjev());
							// The vID goes out twice, as a long under "vID" and as a string under
							// "vid"; extra keys are case sensitive, so both are present.
							openDetaljiUlazIzlazActivity.putExtra("vid", String.valueOf(selectedDocument.getvID()));
							// The detail activity is started from this worker thread; only the
							// dialog dismissal goes through handler.
							startActivity(openDetaljiUlazIzlazActivity);
		
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (pBar.isShowing())
										pBar.dismiss();
								}
							});
						}
						catch (SQLException e)
						{
							e.printStackTrace();
	
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
	
									pBar.dismiss();
								}
							});
						}
	
						catch (IOException e)
						{
							e.printStackTrace();
	
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
	
									pBar.dismiss();
								}
							});
						}
	
						catch (ClassNotFoundException e)
						{
							e.printStackTrace();
	
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
	
									pBar.dismiss();
								}
							});
						}
					}
				}).start();
			}
		});
		
		// Always returns true, so a long press never also fires the item click, even on lists
		// other than key 2 where nothing is shown.
		master.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Taken from the view's adapter, so this is the same instance later removed from
				// or moved between map lists.
				final UlazIzlaz ui = (UlazIzlaz) master.getItemAtPosition(position);
				
				// options are offered only for unposted documents
				if (proknj == 2)
				{
					final Spinner spn = new Spinner(UlazIzlazActivityOffline.this);
					List<String> list = new ArrayList<String>();
					list.add("PROKNJIŽI DOKUMENT");
					list.add("OBRIŠI DOKUMENT");

                    // The reassignment option is added only for rows whose document type ID is one
                    // of these three values.
                    if (ui.getDtID().equals("30600") || ui.getDtID().equals("40600") || ui.getDtID().equals("30602"))
					    list.add("PREUSMJERI NA...");
					spn.setAdapter(new ArrayAdapter<String>(UlazIzlazActivityOffline.this, android.R.layout.simple_spinner_dropdown_item, list));
						
					AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazActivityOffline.this);
					alert.setTitle(ui.getvID() + " - " + ui.getPartner())
						.setMessage("IZABERITE OPCIJU: ")
						.setView(spn)
						.setPositiveButton("DA", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Options are matched by their displayed text, so these strings
								// must stay identical to the ones added to the list above.
								if (spn.getSelectedItem().toString().equals("PROKNJIŽI DOKUMENT"))
								{
									// This click handler runs on the UI thread, so the online
									// branch calls UlazIzlazDAO.getArtikli and PartnerDAO.getJib
									// directly on it.
									if (isOnline() && online.equals("ONLINE"))
									{
										try
										{
											ArrayList<Artikl> artikli = (ArrayList<Artikl>) UlazIzlazDAO.getArtikli(ui.getvID());
											
											// Posting is refused for an isKartice selection unless
											// the activity's own dtID is 52222 or 30220; the test
											// reads the field dtID, not the row's document type
											// ID.
											if (MainActivityOffline.getSelectedDok().isKartice()
                                                    && !dtID.equals("52222") && !dtID.equals("30220"))
											{
												handler.post(new Runnable()
												{
													@Override
													public void run()
													{
														String naziv = MainActivityOffline.getSelectedDok().getNaziv();
														
														View layout = getLayoutInflater().inflate(R.layout.toast_layout,
															(ViewGroup) findViewById(R.id.toast_layout_root));
														
														TextView text = (TextView) layout.findViewById(R.id.text);
														text.setText("NEMATE OVLAŠĆENJA DA PROKNJIŽITE DOKUMENT - " + naziv.toUpperCase());
														
														Toast toast = new Toast(getApplicationContext());
														toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
														toast.setDuration(Toast.LENGTH_LONG);
														toast.setView(layout);
														
														toast.show();
													}
												});
											}
											else
											{
												// A document without items cannot be posted; a
												// warning dialog is shown instead.
												if (artikli.size() > 0)
												{
													String jib = PartnerDAO.getJib(ui.getParID());
													System.out.println("ONLINE JIB: " + jib + ", " + ui.getParID());
													
													// A JIB longer than 10 characters posts at once; for
													// example, a 13-character value posts directly,
													// while an 8-character or empty value first asks for
													// confirmation.
													if (jib.length() > 10)
													{
														// Posting is started without get(), so the document
														// moves from key 2 to key 1 and the view is rebuilt
														// before the task has finished.
														new ProknjizavanjeDokAsync().execute(ui.getvID());
														ulazIzlaz.get(1).add(ui);
														ulazIzlaz.get(2).remove(ui);
														ulazIzlazSve.remove(ui);
														racunajTotal();
														customAdapter = new CustomViewAdapter(UlazIzlazActivityOffline.this,
																ulazIzlaz.get(2));
														master.setAdapter(customAdapter);
													}
													else
													{
														// The confirmation repeats the same post, move and
														// rebind only when the user chooses NASTAVI.
														handler.post(new Runnable()
														{
															@Override
															public void run()
															{
																AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazActivityOffline.this);
																alert.setCancelable(false);
																alert.setTitle("UPOZORENJE")
																	.setIcon(R.drawable.alert)
																	.setMessage("KUPAC NEMA JIB. NASTAVI SA KNJIŽENJEM?")
																	.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener()
																		{
																			public void onClick(DialogInterface dialog, int which)
																			{
																				dialog.dismiss();
																			}
																		})
																	.setPositiveButton("NASTAVI", new DialogInterface.OnClickListener()
																		{
																			public void onClick(DialogInterface dialog, int which)
																			{
																				new ProknjizavanjeDokAsync().execute(ui.getvID());

																				ulazIzlaz.get(1).add(ui);
																				ulazIzlaz.get(2).remove(ui);
																				ulazIzlazSve.remove(ui);
																				racunajTotal();
																				customAdapter = new CustomViewAdapter(UlazIzlazActivityOffline.this,
																						ulazIzlaz.get(2));
																				master.setAdapter(customAdapter);
																			}
																		});
																
																alert.show();
															}
														});
													}
												}
												else
												{
													AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazActivityOffline.this);
													alert.setTitle("UPOZORENJE")
														.setMessage("DOKUMENT NEMA STAVKI I NE MOŽE SE KNJIŽITI.")
														.setPositiveButton("OK", new DialogInterface.OnClickListener()
															{
																public void onClick(DialogInterface dialog, int which)
																{
																	dialog.dismiss();
																}
															});
													alert.show();
												}
											}
										}
										catch (SQLException e)
										{
											e.printStackTrace();
	
											handler.post(new Runnable()
											{
												@Override
												public void run()
												{
													Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
												}
											});
		
										}
										catch (IOException e)
										{
											e.printStackTrace();
	
											handler.post(new Runnable()
											{
												@Override
												public void run()
												{
													Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
												}
											});
		
										}
										catch (ClassNotFoundException e)
										{
											e.printStackTrace();
	
											handler.post(new Runnable()
											{
												@Override
												public void run()
												{
													Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
												}
											});
		
										}
									}
									else
									{
										// Offline posting has its own checks in
										// neproknjizenjiDokOff.
										neproknjizenjiDokOff(ui);
									}
								}
								else if (spn.getSelectedItem().toString().equals("OBRIŠI DOKUMENT"))
								{
									// Same flow as brisanjeDokOff, except that the item count
									// comes from the server.
									if (isOnline() && online.equals("ONLINE"))
									{
										try
										{
											stavke = UlazIzlazDAO.getArtikli(ui.getvID());
			
											if (stavke.size() == 0)
											{
												BrisanjeDokAsync async = new BrisanjeDokAsync();
												try
												{
													// Flag 1: the document has no items, so only its row
													// is deleted.
													async.execute(1l, ui.getvID()).get();
												
													if (!async.obrisan)
														return;
													ulazIzlaz.get(2).remove(ui);
													ulazIzlazSve.remove(ui);
													racunajTotal();
													
													AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazActivityOffline.this);
									    			alert.setCancelable(false);
									    			alert.setTitle("INFO").setMessage("DOKUMENT JE USPJEŠNO OBRISAN.")
									    				.setPositiveButton("OK", new DialogInterface.OnClickListener()
									    				{
									    					public void onClick(DialogInterface dialog, int which)
									    					{
										    					customAdapter = new CustomViewAdapter(UlazIzlazActivityOffline.this, ulazIzlaz.get(2));
										    					
										    					master.setAdapter(customAdapter);
									    						
									    						dialog.dismiss();
									    					}
									    				});
									    			alert.show();
												}
												catch (InterruptedException e)
												{
													e.printStackTrace();
												}
												catch (ExecutionException e)
												{
													e.printStackTrace();
												}
											}
											else
											{
			
												AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazActivityOffline.this);
												alert.setCancelable(false);
												alert.setTitle("INFO").setMessage("POTREBNO JE PRVO OBRISATI STAVKE " +
																		"SA DOKUMENTA.\nOBRIŠI SVE STAVKE?");
												
												alert.setPositiveButton("DA", new DialogInterface.OnClickListener()
													{
														public void onClick(DialogInterface dialog, int which)
														{
															BrisanjeDokAsync async = new BrisanjeDokAsync();
															try
															{
																// Flag 0: the server items are deleted first, then
																// the document.
																async.execute(0L, ui.getvID()).get();
															
																if (!async.obrisan)
																	return;
																ulazIzlaz.get(2).remove(ui);
																ulazIzlazSve.remove(ui);
																racunajTotal();
																
																AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazActivityOffline.this);
												    			alert.setCancelable(false);
												    			alert.setTitle("INFO").setMessage("DOKUMENT JE USPJEŠNO OBRISAN.")
												    				.setPositiveButton("OK", new DialogInterface.OnClickListener()
												    				{
												    					public void onClick(DialogInterface dialog, int which)
												    					{
													    					customAdapter = new CustomViewAdapter(UlazIzlazActivityOffline.this, ulazIzlaz.get(2));
													    					
													    					master.setAdapter(customAdapter);
												    						
												    						dialog.dismiss();
												    					}
												    				});
												    			alert.show();
															}
															catch (InterruptedException e)
															{
																e.printStackTrace();
															}
															catch (ExecutionException e)
															{
																e.printStackTrace();
															}
														}
													});
												
												alert.setNegativeButton("NE", new DialogInterface.OnClickListener()
													{
														public void onClick(DialogInterface dialog, int which)
														{
															dialog.dismiss();
														}
													});
												
												alert.show();
											}
										}
										catch (SQLException e)
										{
											e.printStackTrace();
			
											handler.post(new Runnable()
											{
												@Override
												public void run()
												{
													Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
												}
											});
		
										}
										catch (IOException e)
										{
											e.printStackTrace();
			
											handler.post(new Runnable()
											{
												@Override
												public void run()
												{
													Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
												}
											});
		
										}
										catch (ClassNotFoundException e)
										{
											e.printStackTrace();
			
											handler.post(new Runnable()
											{
												@Override
												public void run()
												{
													Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
												}
											});
		
										}
									}
									else
									{
										brisanjeDokOff(ui);
									}
								}
                                else if (spn.getSelectedItem().toString().equals("PREUSMJERI NA..."))
                                {
                                    // Reassignment: the user picks a worker for the row and
                                    // AddServiser stores the choice.
                                    if (isOnline() && online.equals("ONLINE"))
                                    {
                                        try
                                        {
                                            // get() blocks the UI thread until the worker list
                                            // returns; Radnici chooses server or local source on
                                            // its own.
                                            List<User> radnici = new Radnici().execute().get();
                                            if (radnici == null)
                                                return;
                                            final Spinner spnRadnik = new Spinner(UlazIzlazActivityOffline.this);
                                            spnRadnik.setAdapter(new ArrayAdapter<User>(UlazIzlazActivityOffline.this,
                                                    android.R.layout.simple_spinner_dropdown_item, radnici));

                                            AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazActivityOffline.this);

                                            // Preselects the worker whose ID equals the row's
                                            // getVozac value; for example, a match at index 2
                                            // selects entry 2. With no match the spinner stays on
                                            // its first entry.
                                            for (User u : radnici)
                                            {
                                                if (u.getRadnikId() == ui.getVozac())
                                                {
                                                    spnRadnik.setSelection(radnici.indexOf(u));

                                                    break;
                                                }
                                            }

                                            alert.setTitle(ui.getvID() + " - " + ui.getPartner())
                                                    .setMessage("IZDAO: " + ui.getIzdao() + "\nSERVISER: " + ui.getServiser());
                                            alert.setView(spnRadnik);
                                            alert.setNegativeButton("ODUSTANI",new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id)
                                                {
                                                    dialog.dismiss();
                                                }
                                            }).setPositiveButton("PREUSMJERI", new DialogInterface.OnClickListener()
                                            {
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                    // The worker ID and vID are sent as strings, and
                                                    // AddServiser parses them back into int and long.
                                                    Integer radnikID = ((User) spnRadnik.getSelectedItem()).getRadnikId();
                                                    Long vID = ui.getvID();

                                                    new AddServiser().execute(radnikID.toString(), vID.toString());
                                                }
                                            });

                                            alert.show();
                                            return;
                                        }
                                        catch (InterruptedException e)
                                        {
                                            e.printStackTrace();
                                        }
                                        catch (ExecutionException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    else
                                    {
                                        // Offline reassignment builds the same dialog in
                                        // radniciOff.
                                        radniciOff(ui);
                                    }
                                }
							}
						})
						.setNegativeButton("NE", new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							});
					
					alert.show();
				}
				
				return true;
			}
		});
	}

    /**
     * Builds the same reassignment dialog as the online branch of the long-press menu. Here
     * Radnici and AddServiser check connectivity again and use DBHelper when offline. If the
     * worker lookup is interrupted or fails, no dialog is shown.
     */
    private void radniciOff(final UlazIzlaz ui)
    {
        try
        {
            List<User> radnici = new Radnici().execute().get();
            if (radnici == null)
                return;
            final Spinner spnRadnik = new Spinner(UlazIzlazActivityOffline.this);
            spnRadnik.setAdapter(new ArrayAdapter<User>(UlazIzlazActivityOffline.this,
                    android.R.layout.simple_spinner_dropdown_item, radnici));

            AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazActivityOffline.this);

            for (User u : radnici)
            {
                if (u.getRadnikId() == ui.getVozac())
                {
                    spnRadnik.setSelection(radnici.indexOf(u));

                    break;
                }
            }

            alert.setTitle(ui.getvID() + " - " + ui.getPartner())
                    .setMessage("IZDAO: " + ui.getIzdao() + "\nSERVISER: " + ui.getServiser());
            alert.setView(spnRadnik);
            alert.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.dismiss();
                }
            }).setPositiveButton("PREUSMJERI", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    Integer radnikID = ((User) spnRadnik.getSelectedItem()).getRadnikId();
                    Long vID = ui.getvID();

                    new AddServiser().execute(radnikID.toString(), vID.toString());
                }
            });

            alert.show();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Offline posting. Items and JIB come from the local database. Unlike the online branch, any
	 * isKartice selection is refused regardless of dtID. The same 10-character JIB rule decides
	 * between posting at once and asking first.
	 */
	private void neproknjizenjiDokOff(final UlazIzlaz ui)
	{
		ArrayList<Artikl> artikli = (ArrayList<Artikl>) DBHelper.getArtikliOff(db, ui.getvID());
		
		if (!MainActivityOffline.getSelectedDok().isKartice())
		{
			if (artikli.size() > 0)
			{
				// JIB for the row's partner, read from the local database.
				String jib = DBHelper.getJibOff(db, ui.getParID());
				System.out.println("OFFLINE JIB: " + jib + ", " + ui.getParID());
					
				if (jib.length() > 10)
				{
					// The move from key 2 to key 1 and the rebind happen right after the task is
					// started, without waiting for it.
					new ProknjizavanjeDokAsync().execute(ui.getvID());
					ulazIzlaz.get(1).add(ui);
					ulazIzlaz.get(2).remove(ui);
					ulazIzlazSve.remove(ui);
					racunajTotal();
					customAdapter = new CustomViewAdapter(UlazIzlazActivityOffline.this,
							ulazIzlaz.get(2));
					master.setAdapter(customAdapter);
				}
				else
				{
					// Posted to handler, so the confirmation dialog appears after the current
					// click handler returns.
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazActivityOffline.this);
							alert.setCancelable(false);
							alert.setTitle("UPOZORENJE")
								.setIcon(R.drawable.alert)
								.setMessage("KUPAC NEMA JIB. NASTAVI SA KNJIŽENJEM?")
								.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
										}
									})
								.setPositiveButton("NASTAVI", new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int which)
										{
											new ProknjizavanjeDokAsync().execute(ui.getvID());

											ulazIzlaz.get(1).add(ui);
											ulazIzlaz.get(2).remove(ui);
											ulazIzlazSve.remove(ui);
											racunajTotal();
											customAdapter = new CustomViewAdapter(UlazIzlazActivityOffline.this,
													ulazIzlaz.get(2));
											master.setAdapter(customAdapter);
										}
									});
							
							alert.show();
						}
					});
				}
			}
			else
			{
				AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazActivityOffline.this);
				alert.setTitle("UPOZORENJE")
					.setMessage("DOKUMENT NEMA STAVKI I NE MOŽE SE KNJIŽITI.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
				alert.show();
			}
		}
		else
		{
			// Refusal is shown as a custom centred toast naming the selected document type in
			// upper case.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					String naziv = MainActivityOffline.getSelectedDok().getNaziv();
					
					View layout = getLayoutInflater().inflate(R.layout.toast_layout,
						(ViewGroup) findViewById(R.id.toast_layout_root));
					
					TextView text = (TextView) layout.findViewById(R.id.text);
					text.setText("NEMATE OVLAŠĆENJA DA PROKNJIŽITE DOKUMENT - " + naziv.toUpperCase());
					
					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					
					toast.show();
				}
			});
		}
	}
	
	/**
	 * Returns the shared static item list, which is null before any document has been opened or
	 * checked.
	 */
	public static List<Artikl> getStavke()
	{
		return stavke;
	}

	public static UlazIzlaz getSelectedDocument()
	{
		return selectedDocument;
	}

	/**
	 * Changes the static selection seen by every caller of getSelectedDocument.
	 */
	public static void setSelectedDocument(UlazIzlaz selDok)
	{
		selectedDocument = selDok;
	}

	/**
	 * Instance method that writes the static field, so it replaces the list for all callers of
	 * getStavke.
	 */
	public void setStavke(List<Artikl> stavke)
	{
		UlazIzlazActivityOffline.stavke = stavke;
	}

	/**
	 * Each listener acts only when its button becomes checked. Unchecking the other three fires
	 * their listeners with false, and they return without work, so there is no recursion. The
	 * search text is cleared and the list is rebuilt from the already loaded map; switching
	 * buttons fetches nothing.
	 */
	private void initRadioButtons()
	{
		rBtnNeproknj = (RadioButton) findViewById(R.id.rBtnNeproknj);
		rBtnProknj = (RadioButton) findViewById(R.id.rBtnProknj);
		rBtnArhiva = (RadioButton) findViewById(R.id.rBtnArhiva);
		rBtnProknRezerv = (RadioButton) findViewById(R.id.rBtnProknRezerv);
		
		rBtnProknj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					rBtnNeproknj.setChecked(false);
					rBtnArhiva.setChecked(false);
					rBtnProknRezerv.setChecked(false);
					
					acUlazIzlaz.setText(null);
					initMaster(1);
				}
			}
		});
		
		rBtnNeproknj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					rBtnProknj.setChecked(false);
					rBtnArhiva.setChecked(false);
					rBtnProknRezerv.setChecked(false);

					acUlazIzlaz.setText(null);
					initMaster(2);
				}
			}
		});
		
		rBtnArhiva.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					rBtnProknj.setChecked(false);
					rBtnNeproknj.setChecked(false);
					rBtnProknRezerv.setChecked(false);
					
					acUlazIzlaz.setText(null);
					initMaster(3);
				}
			}
		});
		
		rBtnProknRezerv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					rBtnProknj.setChecked(false);
					rBtnNeproknj.setChecked(false);
					rBtnArhiva.setChecked(false);

					acUlazIzlaz.setText(null);
					initMaster(4);
				}
			}
		});
	}
	
	/**
	 * Reports only whether some network is connected or connecting; every caller combines it with
	 * the "online" preference.
	 */
	private boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * The monospace typeface lets the space-padded String.format columns line up. The initial
	 * header uses widths 15, 8 and a right-aligned 15 until initMaster replaces it.
	 */
	private void initLabelDoc()
	{
		labelDoc = (TextView) findViewById(R.id.labDokument);
		txtDokBroj = (TextView) findViewById(R.id.txtDokBroj);
		 
		labelDoc.setBackgroundColor(Color.DKGRAY);
		labelDoc.setTypeface(Typeface.MONOSPACE);
		labelDoc.setTextColor(Color.WHITE);
		labelDoc.setTextSize(12f);
		labelDoc.setText(String.format("%-15s %-8s %15s", "Datum", "Broj", "Iznos"));
	}
	
	/**
	 * Initial load of key 2. Both branches make the same call, because UlazIzlazAsync checks
	 * connectivity again itself.
	 */
	private void initUlazIzlaz()
	{
		if (isOnline() && online.equals("ONLINE"))
		{
			UlazIzlazAsync async = new UlazIzlazAsync(UlazIzlazActivityOffline.this);
			try
			{
				// dateFromMillis and dateToMillis are both the current time, so this first range
				// starts and ends at the same moment.
				Long dateFromMillis = Calendar.getInstance().getTimeInMillis();
				Long dateToMillis = Calendar.getInstance().getTimeInMillis();
				async.execute(String.valueOf(radnikID), String.valueOf(komID), String.valueOf(mID), dtID, dateFromMillis.toString(), dateToMillis.toString(), "2").get();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			catch (ExecutionException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			getUlazIzlazOffNoDate();
		}
	}
	
	/**
	 * Same call as the online branch of initUlazIzlaz; UlazIzlazAsync decides at run time which
	 * storage to read.
	 */
	private void getUlazIzlazOffNoDate()
	{
		UlazIzlazAsync async = new UlazIzlazAsync(UlazIzlazActivityOffline.this);
		try
		{
			Long dateFromMillis = Calendar.getInstance().getTimeInMillis();
			Long dateToMillis = Calendar.getInstance().getTimeInMillis();
			async.execute(String.valueOf(radnikID), String.valueOf(komID), String.valueOf(mID), dtID, dateFromMillis.toString(), dateToMillis.toString(), "2").get();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (ExecutionException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the range to now minus two days through now, rebuilds both pickers and, once btnGet
	 * exists, reloads the list. onCreate and onResume both call it, so each resume discards any
	 * range the user had picked.
	 */
	private void initDate()
	{		
		dateFrom = (EditText) findViewById(R.id.dateFromTxt);
		dateFrom.setInputType(InputType.TYPE_NULL);
		// default range starts two days back
		datumOD = new Date(new Date().getTime() - 1000 * 60 * 60 * 24 * 2);
		dateFrom.setText(sdf.format(datumOD));
		// With input type TYPE_NULL no keyboard opens; dates are changed only through the pickers
		// opened by the click listeners.
		dateFrom.requestFocus();
		
		dateTo = (EditText) findViewById(R.id.dateToTxt);
		datumDO = new Date();
		dateTo.setText(sdf.format(datumDO));
		dateTo.setInputType(InputType.TYPE_NULL);
		
		dateFrom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				datePickerFrom.show();
			}
		});
		
		dateTo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				datePickerTo.show();
			}
		});
		
		// Both pickers open on today's date, not on the current datumOD or datumDO.
		Calendar newCalendar;

		newCalendar = Calendar.getInstance();

		datePickerFrom = new DatePickerDialog(UlazIzlazActivityOffline.this, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				datePickerFrom.setTitle("IZABERI DATUM OD");
				
				// getInstance carries the current time of day, and set changes only year, month
				// and day, so the chosen bound keeps the clock time of the moment of picking;
				// monthOfYear is zero-based, as Calendar expects.
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				
				datumOD = newDate.getTime();
				dateFrom.setText(sdf.format(newDate.getTime()));
				
				// Any date pick reloads the list immediately with the new bound.
				btnGet.callOnClick();
			}

		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		
		datePickerFrom.setTitle("IZABERI DATUM OD");
		
		newCalendar = Calendar.getInstance();

		datePickerTo = new DatePickerDialog(UlazIzlazActivityOffline.this, new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				datePickerTo.setTitle("IZABERI DATUM DO");
				
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				
				datumDO = newDate.getTime();
				dateTo.setText(sdf.format(newDate.getTime()));
				
				btnGet.callOnClick();
			}

		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		
		datePickerTo.setTitle("IZABERI DATUM DO");
		
		// btnGet is still null on the call from onCreate, since initGetBtn runs afterwards.
		if (btnGet != null)
		{
			btnGet.callOnClick();
		}
	}
	
	/**
	 * The refresh button reloads the current range for the checked list. The online branch and
	 * getUlazIzlazOff make the same call, because UlazIzlazAsync picks the source again itself.
	 */
	private void initGetBtn()
	{
		btnGet = (Button) findViewById(R.id.btnRefresh);
		btnGet.setBackgroundColor(Color.TRANSPARENT);
		btnGet.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isOnline() && online.equals("ONLINE"))
				{
					UlazIzlazAsync async = new UlazIzlazAsync(UlazIzlazActivityOffline.this);
					Long dateFromMillis = datumOD.getTime();
					Long dateToMillis = datumDO.getTime();
					try
					{
						// List code sent to UlazIzlazAsync: 1 when rBtnProknj is checked, 3 for
						// rBtnArhiva, 4 for rBtnProknRezerv, otherwise 2.
						String masPrDok = "2";
						
						if (rBtnProknj.isChecked())
						{
							masPrDok = "1";
						}
						else if (rBtnArhiva.isChecked())
						{
							masPrDok = "3";
						}
						else if (rBtnProknRezerv.isChecked())
						{
							masPrDok = "4";
						}
						
						// get() waits only for doInBackground, which returns as soon as its worker
						// thread has started.
						async.execute(String.valueOf(radnikID), String.valueOf(komID), String.valueOf(mID), dtID, dateFromMillis.toString(), dateToMillis.toString(), masPrDok).get();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					catch (ExecutionException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					getUlazIzlazOff();
				}
			}
		});
	}
	
	/**
	 * Offline twin of the refresh click, sending the same seven parameters in the same order.
	 */
	private void getUlazIzlazOff()
	{
		UlazIzlazAsync async = new UlazIzlazAsync(UlazIzlazActivityOffline.this);
		Long dateFromMillis = datumOD.getTime();
		Long dateToMillis = datumDO.getTime();
		try
		{
			String masPrDok = "2";
			
			if (rBtnProknj.isChecked())
			{
				masPrDok = "1";
			}
			else if (rBtnArhiva.isChecked())
			{
				masPrDok = "3";
			}
			else if (rBtnProknRezerv.isChecked())
			{
				masPrDok = "4";
			}
			
			async.execute(String.valueOf(radnikID), String.valueOf(komID), String.valueOf(mID), dtID, dateFromMillis.toString(), dateToMillis.toString(), masPrDok).get();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		catch (ExecutionException e)
		{
			e.printStackTrace();
		}
	}

	// params: radnikID, komID, mID, dtID, date from, date to, list to show (1-4)
	private class UlazIzlazAsync extends AsyncTask<String, Integer, Void>
	{
		/**
		 * Built in the constructor on the UI thread; the worker shows and dismisses it only
		 * through handler.
		 */
		private ProgressDialog pDialog;
		
		public UlazIzlazAsync(UlazIzlazActivityOffline activity)
		{
			pDialog = new ProgressDialog(activity);
			pDialog.setTitle("UČITAVANJE DOKUMENATA");
			pDialog.setMessage("MOLIMO SAČEKAJTE...");
			pDialog.setCancelable(false);
		}
		
		/**
		 * Parses the seven string parameters, starts a separate thread and returns null at once.
		 * The worker replaces ulazIzlaz from the server or the local database and then, on the UI
		 * thread, checks the radio button for intMasPr and binds that list. Any failure shows a
		 * toast, closes the dialog and finishes the activity.
		 */
		@Override
		protected Void doInBackground(String... params)
		{
			final int radnikID = Integer.parseInt(params[0]);
			final int komID = Integer.parseInt(params[1]);
			final int mID = Integer.parseInt(params[2]);
			final long dateFromMillis = Long.parseLong(params[4]);
			final long dateToMillis = Long.parseLong(params[5]);
			final String dtID = params[3];
			final int intMasPr = Integer.parseInt(params[6]);

			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							pDialog.show();
						}
					});
					
					try
					{
						Date dateFrom = new Date(dateFromMillis);
						Date dateTo = new Date(dateToMillis);
						
						// The source is chosen again when the thread runs, so connectivity may
						// differ from the caller's check.
						if (isOnline() && online.equals("ONLINE"))
						{
							ulazIzlaz = UlazIzlazDAO.getUlazIzlaz(komID, radnikID, mID, dtID, dateFrom, dateTo);
			
							System.out.println("UlazIzlaz neproknjizeni size online: " + ulazIzlaz.get(2).size());
						}
						else
						{
							ulazIzlaz = DBHelper.getUlazIzlazOff(db, komID, radnikID, mID, dtID, dateFrom, dateTo);
			
							System.out.println("UlazIzlaz neporknjizeni size offline: " + ulazIzlaz.get(2).size());
						}
						
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								if (pDialog.isShowing())
									pDialog.dismiss();

								// Codes 1 to 3 select their own list and anything else selects
								// list 4. setChecked(true) on a button that was not checked also
								// fires its listener, which calls initMaster for the same key.
								if (intMasPr == 1)
								{
									rBtnProknj.setChecked(true);
									initMaster(1);
								}
								else if (intMasPr == 2)
								{
									rBtnNeproknj.setChecked(true);
									initMaster(2);
								}
								else if (intMasPr == 3)
								{
									rBtnArhiva.setChecked(true);
									initMaster(3);
								}
								else
								{
									rBtnProknRezerv.setChecked(true);
									initMaster(4);
								}
								
								// When the search text becomes empty, the full list of the checked
								// button is rebound. Every change closes the dropdown and then
								// calls performCompletion.
								acUlazIzlaz.addTextChangedListener(new TextWatcher()
								{
									@Override
									public void onTextChanged(CharSequence s, int start, int before, int count)
									{
										if (acUlazIzlaz.getText().toString().equals(""))
										{
											if (rBtnProknj.isChecked())
												initMaster(1);
											else if (rBtnNeproknj.isChecked())
												initMaster(2);
											else if (rBtnArhiva.isChecked())
												initMaster(3);
											else
												initMaster(4);
										}
									}
		
									@Override
									public void beforeTextChanged(CharSequence s, int start, int count, int after)
									{
										acUlazIzlaz.dismissDropDown();
									}
								
									@Override
									public void afterTextChanged(Editable s)
									{
										acUlazIzlaz.dismissDropDown();
										acUlazIzlaz.performCompletion();
									}
								});
							}
						});
					}
					catch (SQLException e)
					{
						// A failed load shows a toast, closes the dialog and finishes the
						// activity.
						e.printStackTrace();
		
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
		
								pDialog.dismiss();
								
								finish();
							}
						});	
					}
					catch (IOException e)
					{
						e.printStackTrace();
		
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
		
								pDialog.dismiss();
								
								finish();
							}
						});	
					}
					catch (ClassNotFoundException e)
					{
						e.printStackTrace();
		
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
		
								pDialog.dismiss();
								
								finish();
							}
						});	
					}
				}
			}).start();

			return null;
		}
	}

	/**
	 * Posts the document with vID params[0] on the server or in the local database. Failures
	 * print the stack trace and queue a toast through handler, since doInBackground runs off the
	 * UI thread, and then move the document back to key 2.
	 */
	private class ProknjizavanjeDokAsync extends AsyncTask<Long, Integer, Void>
	{
		private boolean proknjizen;
		private long vID;

		@Override
		protected void onPostExecute(Void result)
		{
			if (!proknjizen)
				vratiNeproknjizen(vID);
		}

		@Override
		protected Void doInBackground(Long... params)
		{
			vID = params[0];
			try
			{
				if (isOnline() && online.equals("ONLINE"))
				{
					UlazIzlazDAO.proknjiziDokument(params[0]);
				}
				else
				{
					DBHelper.proknjiziDokumentOff(db, params[0]);

					System.out.println("Knjizenje u UlazIzlazActivity");
				}
				proknjizen = true;
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});	
			}
			catch (IOException e)
			{
				e.printStackTrace();
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});	
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});	
			}
			
			return null;
		}
	}
	
	// params[0] == 0 deletes the document items before the document, params[1] is the document vID
	private class BrisanjeDokAsync extends AsyncTask<Long, Void, Void>
	{
		// Set once the deletion has finished without an error.
		private boolean obrisan;

		/**
		 * The flag is a Long unboxed for the comparison with 0. The online and offline branches
		 * run the same two-step order, so items are always gone before their document.
		 */
		@Override
		protected Void doInBackground(Long... params)
		{
			try
			{
				if (isOnline() && online.equals("ONLINE"))
				{
					if (params[0] == 0)
					{
						UlazIzlazDAO.deleteStavke(params[1]);
						UlazIzlazDAO.deleteDocument(params[1]);
					}
					else
					{
						UlazIzlazDAO.deleteDocument(params[1]);
					}
				}
				else
				{
					if (params[0] == 0)
					{
						DBHelper.deleteStavkeOff(db, params[1]);
						DBHelper.deleteDocument(db, params[1]);
					}
					else
					{
						DBHelper.deleteDocument(db, params[1]);
					}
				}
				obrisan = true;
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
					}
				});	
			}
			catch (IOException e)
			{
				e.printStackTrace();
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});	
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});	
			}
			
			return null;
		}
	}	
	
	/**
	 * Calls rasknjiziDokument on the server or rasknjiziDokumentOff locally for vID params[0].
	 * Errors are handled the same way as in the posting task.
	 */
	private class RasknjizavanjeDokAsync extends AsyncTask<Long, Integer, Void>
	{
		@Override
		protected Void doInBackground(Long... params)
		{
			try
			{
				if (isOnline() && online.equals("ONLINE"))
				{
					UlazIzlazDAO.rasknjiziDokument(params[0]);
				}
				else
				{
					DBHelper.rasknjiziDokumentOff(db, params[0]);
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
					}
				});	
			}
			catch (IOException e)
			{
				e.printStackTrace();
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});	
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});	
			}
			
			return null;
		}
	}
	
	/**
	 * Moves the document with the given vID from key 1 back to key 2 after a failed posting and
	 * shows key 2 again when it is checked.
	 */
	private void vratiNeproknjizen(long vID)
	{
		for (UlazIzlaz ui : ulazIzlaz.get(1))
		{
			if (ui.getvID() == vID)
			{
				ulazIzlaz.get(1).remove(ui);
				ulazIzlaz.get(2).add(ui);
				if (rBtnNeproknj.isChecked())
					initMaster(2);
				return;
			}
		}
	}

	/**
	 * Sums getIznos over ulazIzlazSve on a worker thread and posts the formatted value to
	 * txtPromet. For example, amounts 100.5 and 200 give 300.5, shown as "300,5 KM"; an empty list
	 * shows "0 KM".
	 */
	private void racunajTotal()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				double sumaFinal = 0;
				
				for (UlazIzlaz u : ulazIzlazSve)
				{
					sumaFinal += u.getIznos();
				}

				final double s = sumaFinal;
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						txtPromet.setText(decFormat.format(s) + " KM");
					}
				});
			}
		}).start();
	}

    /**
     * Loads workers from UserDAO or the local database. It returns null when a lookup throws,
     * after queuing an error toast.
     */
    private class Radnici extends AsyncTask<Void, Void, List<User>>
    {
        @Override
        protected List<User> doInBackground(Void... params)
        {
            List<User> list = null;

            try
            {
                if (isOnline() && online.equals("ONLINE"))
                {
                    list = UserDAO.getRadnici();
                }
                else
                {
                    list = DBHelper.getRadniciOff(db);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            catch (IOException e)
            {
                e.printStackTrace();

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                    }
                });
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return list;
        }
    }

    /**
     * params[0] is the worker ID and params[1] the document vID, both as strings. It records that
     * worker for the document through DokumentDAO online or DBHelper offline.
     */
    private class AddServiser extends AsyncTask<String, Void, Void>
    {
        @Override
        protected Void doInBackground(String... params)
        {
            int radnikID = Integer.parseInt(params[0]);
            long vID = Long.parseLong(params[1]);

            try
            {
                if (isOnline() && online.equals("ONLINE"))
                {
                    DokumentDAO.insertServiser(radnikID, vID);
                }
                else
                {
                    DBHelper.insertServiserOff(db, radnikID, vID);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            catch (IOException e)
            {
                e.printStackTrace();

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                    }
                });
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(UlazIzlazActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }
    }
}
