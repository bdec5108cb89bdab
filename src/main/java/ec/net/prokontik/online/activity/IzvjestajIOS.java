/*
 * Shows one partner's debt report: it takes the partner ID and name from the launching intent,
 * loads that partner's debt rows and the partner list in an AsyncTask, and fills a list view and a
 * red totals panel. An autocomplete narrows the totals to one partner, and a button resets them.
 * Loading runs on a worker thread that waits for the task, and every view change is posted through
 * the shared Handler to the UI thread. The rows and the partner list stay null until a load
 * succeeds, so the later handlers check them before use.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomViewAdapterIOS;
import ec.net.prokontik.online.adapters.IOSAdapter;
import ec.net.prokontik.online.adapters.MojAdapterDugovanja;
import ec.net.prokontik.online.dao.DugovanjeDAO;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.Dugovanje;
import ec.net.prokontik.online.models.User;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class IzvjestajIOS extends Activity {

	private Handler handler;
	private IOSAdapter iosListAdapter;
	private ListView lista;
	/**
	 * childItems holds the report rows for parID and is the source for the list and for every
	 * total; parentItems feeds the autocomplete; parentItemsAll is a shallow copy of parentItems
	 * taken at load time.
	 */
	private ArrayList<Dugovanje> childItems, parentItems, parentItemsAll;
	private MojAdapterDugovanja mojAdapter;
	private int parID;
	private AutoCompleteTextView acDugovanje;
	private ProgressDialog progDialog;
	/**
	 * The German locale groups digits with dots and uses a comma as the decimal mark; being
	 * static, one instance is shared by every instance of this activity.
	 */
	private static final Format decForm = DecimalFormat
			.getInstance(Locale.GERMANY);
	DecimalFormat dff;
	private TextView txtLabel, partnerNaziv, txtSumaLabel, txtSumaIos;
	private String partner;
	private Button btnDel;
	private int komID;
	private CustomViewAdapterIOS iosAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				this, IzvjestajIOS.class));
		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.izvjestaj_ios);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// applyPattern changes that shared static formatter; with "#,##0.00" the value 1234.5
		// prints as "1.234,50".
		dff = (DecimalFormat) decForm;
		dff.applyPattern("#,##0.00");
		komID = getIntent().getIntExtra("komID", -128);
		parID = getIntent().getIntExtra("parID", 0); // uzimamo iz prethodnog
														// intenta parID klikn.
														// reda
		partner = getIntent().getStringExtra("parName");
		handler = new Handler();

		progDialog = new ProgressDialog(this);
		progDialog.setMessage("MOLIMO SAČEKAJTE...");
		progDialog.setCancelable(false);

		// initLabel must run before any getSuma call, because it assigns txtSumaIos, which getSuma
		// writes into.
		initLabel();

		// Without a network the load is skipped, so childItems and acDugovanje stay null and the
		// delete button's guard makes it do nothing.
		if (!isOnline()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("GREŠKA")
					.setMessage("PROVJERITE VAŠU INTERNET KONEKCIJU.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			builder.show();
		} else {
			initDugovanjeIOS();
		}
		initBtnDel();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initLabel() {
		txtSumaLabel = (TextView) findViewById(R.id.txtSumaLabIos);
		txtSumaLabel.setBackgroundColor(Color.RED);
		txtSumaLabel.setTextColor(Color.WHITE);

		txtSumaIos = (TextView) findViewById(R.id.txtSumaIOS);
		txtSumaIos.setBackgroundColor(Color.RED);
		txtSumaIos.setTextColor(Color.WHITE);

		// The label lines must match the value lines getSuma writes: three lines (invoice, debt,
		// overdue) unless the user flag equals 1, then two.
		if (User.getNeVidiRacunTotal() != 1) {
			txtSumaLabel.setText("IZNOS RAČ. TOTAL:" + "\n" + "DUG TOTAL:"
					+ "\n" + "VAN VALUTE TOTAL:");
		} else {
			txtSumaLabel.setText("DUG TOTAL:" + "\n" + "VAN VALUTE TOTAL:");
		}

		partnerNaziv = (TextView) findViewById(R.id.parNaziv);
		partnerNaziv.setBackgroundColor(Color.parseColor("#4285F4"));
		partnerNaziv.setTextColor(Color.WHITE);
		partnerNaziv.setText(parID + " - " + partner);
	}

	private void initBtnDel() // glavna nit - btn obrisi task filter
	{
		btnDel = (Button) findViewById(R.id.btnDelios);
		btnDel.setBackgroundColor(Color.TRANSPARENT);

		btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// podaci jos nisu ucitani (nema konekcije ili greska)
				if (acDugovanje == null || childItems == null) {
					return;
				}
				// The adapter is built off the UI thread, but both view updates go through
				// handler, so they run on the UI thread in posting order: the search text is
				// cleared first, then the full childItems list and its unfiltered totals are
				// restored.
				new Thread(new Runnable() {

					@Override
					public void run() {
						handler.post(new Runnable() {

							@Override
							public void run() {
								acDugovanje.setText(null);
								acDugovanje.setHint("Traži partnera");
							}
						});

						iosListAdapter = new IOSAdapter(IzvjestajIOS.this,
								childItems);

						handler.post(new Runnable() {

							@Override
							public void run() {
								lista.setAdapter(iosListAdapter);
								getSuma(null);
							}
						});

					}
				}).start();
			}
		});
	}

	private void initDugovanjeIOS() {
		lista = (ListView) findViewById(R.id.lstViewIOS);

		// The worker thread, not the UI thread, waits on the AsyncTask, so the UI thread stays
		// free to show the progress dialog and to run the toasts the task posts.
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						progDialog.show();
					}
				});
				DugovanjeIOS dugovanje = new DugovanjeIOS();
				try {
					dugovanje.execute().get();// blokirajuca metoda za background
												// task
					handler.post(new Runnable() {

						@Override
						public synchronized void run() {
							// Null lists mean doInBackground hit an exception, so the error toast
							// is posted, the dialog is dismissed and the activity finishes.
							// Otherwise the list, the autocomplete and the totals are set up in
							// that order, and because the autocomplete is created only here,
							// acDugovanje stays null after a failed load.
							if (parentItems != null && childItems != null) {
								iosListAdapter = new IOSAdapter(
										IzvjestajIOS.this, childItems);
								lista.setAdapter(iosListAdapter);
								initAcDugovanje();
								getSuma(null);
							}
						else
						{
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(IzvjestajIOS.this,
										"DESILA SE GREŠKA NA SERVERU...",
										Toast.LENGTH_LONG).show();
								progDialog.dismiss();
								finish();
								}
							});
						}
						if (progDialog.isShowing()) {
							progDialog.dismiss();
						}
					}
				});
				} catch (InterruptedException e) {
					e.printStackTrace();
					postLoadError();
				} catch (ExecutionException e) {
					e.printStackTrace();
					postLoadError();
				} catch (NullPointerException e) {
				// On a NullPointerException the error toast is shown and the dialog closed, but
				// the activity stays open.
				postLoadError();
				}
			}
		}).start();
	}

	private class DugovanjeIOS extends
			AsyncTask<Void, Void, java.lang.Void>// prvi prosledjeni arg je tip
													// koji se prosledjuje uz
													// execute, dok je drugi arg
													// tip koji se
													// prosledjuje progres-u, a
													// treci arg je tip koji se
													// vraca
	{
		/**
		 * Runs on the AsyncTask's background thread and writes straight into the activity's
		 * fields, so results reach the UI through those fields, not through a return value. Any of
		 * the three exceptions posts a toast and leaves the fields after the failing call
		 * unassigned; on the first load those fields are still null.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				childItems = DugovanjeDAO.getIOSReg(parID);
				parentItems = DugovanjeDAO.getParentList();
				parentItemsAll = (ArrayList<Dugovanje>) parentItems.clone();

			} catch (SQLException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(IzvjestajIOS.this,
								"DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(IzvjestajIOS.this,
								"DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(IzvjestajIOS.this,
								"DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
	}

	private void postLoadError() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(IzvjestajIOS.this,
						"DESILA SE GREŠKA NA SERVERU...",
						Toast.LENGTH_LONG).show();
				progDialog.dismiss();
			}
		});
	}

	private void initAcDugovanje() {
		acDugovanje = (AutoCompleteTextView) findViewById(R.id.acPartnerIos);
		mojAdapter = new MojAdapterDugovanja(this, R.layout.partner,
				parentItems);
		acDugovanje.setAdapter(mojAdapter);
		acDugovanje.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// pos indexes parentItems directly; the chosen partner's totals
								// are shown and the search text is cleared, all on the UI thread.
								updateListView(parentItems.get(pos));
								acDugovanje.setText(null);
							}
						});
					}
				}).start();
			}
		});

	}

	/**
	 * Narrows only the totals panel to dug's partner through getSuma; lista keeps the adapter it
	 * already has.
	 */
	private void updateListView(Dugovanje dug) {
		ArrayList<Dugovanje> childs = new ArrayList<Dugovanje>();
		childs.add(dug);
		iosListAdapter = new IOSAdapter(IzvjestajIOS.this, childItems);
		getSuma(dug);
	}

	/**
	 * getActiveNetworkInfo returns null when no network is active, which counts as offline, as
	 * does a network that is neither connected nor connecting.
	 */
	private boolean isOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sums amounts over childItems: a null dug totals every row, otherwise only rows whose parID
	 * equals dug's. With rows (parID 5, debt 100), (5, 50) and (7, 20) and a dug with parID 5, the
	 * debt total is 150, shown as "150,00 KM". An empty list prints zeros. It must run on the UI
	 * thread because it sets txtSumaIos.
	 */
	private synchronized void getSuma(Dugovanje dug) {
		// Uses the same flag test as initLabel, so the number of value lines always matches the
		// label lines.
		if (User.getNeVidiRacunTotal() != 1) {
			double racun = 0, dugovanja = 0, vanValute = 0;
			if (dug == null) {
				for (Dugovanje red : childItems) {
					racun += red.getIznosRacuna();
					dugovanja += red.getDug();
					vanValute += red.getVanValute();
				}
			} else {
				for (Dugovanje red : childItems) {
					if (dug.getParID() == red.getParID()) {
						racun += red.getIznosRacuna();
						dugovanja += red.getDug();
						vanValute += red.getVanValute();
					}
				}
			}
			txtSumaIos.setText(String
					.format("%s KM\n%s KM\n%s KM", dff.format(racun),
							dff.format(dugovanja), dff.format(vanValute)));
		} else {
			double dugovanja = 0, vanValute = 0;
			if (dug == null) {
				for (Dugovanje red : childItems) {
					dugovanja += red.getDug();
					vanValute += red.getVanValute();
				}
			}
			else
			{
				for (Dugovanje red : childItems) {
					if (dug.getParID() == red.getParID()) {
						dugovanja += red.getDug();
						vanValute += red.getVanValute();
					}
				}
			}
			txtSumaIos.setText(String.format("%s KM\n%s KM",
					dff.format(dugovanja), dff.format(vanValute)));
		}
	}
}
