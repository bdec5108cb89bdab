/*
 * Shows a partner's receivables (Dugovanje rows) with running totals. In onCreate, if a network is
 * available, a worker thread shows the progress dialog, runs DugovanjeIOS and waits on its result,
 * then posts UI work that binds childItems to the list, wires the partner autocomplete and writes
 * the totals. childItems and parentItems are fields written by the task's background thread and
 * read by runnables posted through handler; the UI work is posted only after get() returns, so the
 * load has finished by then. Picking a partner recomputes totals for that partner, and the clear
 * button restores the full list and grand totals.
 */
package ec.net.prokontik.offline.activity;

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
import ec.net.prokontik.offline.adapters.CustomViewAdapterIOS;
import ec.net.prokontik.offline.adapters.IOSAdapter;
import ec.net.prokontik.offline.adapters.MojAdapterDugovanja;
import ec.net.prokontik.offline.dao.DugovanjeDAO;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.models.Dugovanje;
import ec.net.prokontik.offline.models.User;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class IzvjestajIOSOffline extends Activity {

	private int komID;
	private int parID;
	private String partner;

	private IOSAdapter iosListAdapter;
	private CustomViewAdapterIOS iosAdapter;

	private AutoCompleteTextView acDugovanje;
	/**
	 * Rows that the list shows and getSuma sums; parentItems holds the autocomplete entries,
	 * indexed by the clicked position.
	 */
	private ArrayList<Dugovanje> childItems;
	private ArrayList<Dugovanje> parentItems;
	/**
	 * Shallow copy of parentItems taken right after the load; the Dugovanje objects themselves are
	 * shared.
	 */
	private ArrayList<Dugovanje> parentItemsAll;
	private ListView lista;
	private TextView txtSumaLabel;
	private TextView txtSumaIos;
	private TextView partnerNaziv;

	private ProgressDialog progDialog;

	private Handler handler;
	private MojAdapterDugovanja mojAdapter;
	private Button btnDel;

	/**
	 * Single static instance shared by every instance of this activity; onCreate casts it and
	 * applies its pattern in place.
	 */
	private static final Format decForm = DecimalFormat.getInstance(Locale.GERMANY);
	DecimalFormat dff;

	private TextView txtLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs the process-wide default handler, so it covers the worker threads started below
		// as well as the main thread.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, IzvjestajIOSOffline.class));

		// Locale.setDefault changes the whole process's default; decForm is unaffected because it
		// names Locale.GERMANY explicitly.
		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.izvjestaj_ios);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		dff = (DecimalFormat) decForm;
		// With German symbols this pattern uses '.' for grouping and ',' for decimals: 1234.5
		// renders as "1.234,50".
		dff.applyPattern("#,##0.00");

		// parID falls back to 0 when the extra is missing; a missing parName leaves partner null,
		// and the header then reads "0 - null".
		komID = getIntent().getIntExtra("komID", -128);
		parID = getIntent().getIntExtra("parID", 0);
		partner = getIntent().getStringExtra("parName");

		handler = new Handler();
		progDialog = new ProgressDialog(IzvjestajIOSOffline.this);
		progDialog.setMessage("MOLIMO SAČEKAJTE...");
		// Not cancelable, so it stays up until the posted UI runnable dismisses it after the load.
		progDialog.setCancelable(false);

		initLabel();

		// Only checks that a network is active; when offline, an alert is shown and no data is
		// loaded, but the clear button is still wired.
		if (isOnline()) {
			initDugovanjeIOS();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(IzvjestajIOSOffline.this);
			builder.setTitle("GREŠKA").setMessage("PROVJERITE VAŠU INTERNET KONEKCIJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
		initBtnDel();
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void initLabel() {

		txtSumaLabel = (TextView) findViewById(R.id.txtSumaLabIos);
		txtSumaLabel.setBackgroundColor(Color.RED);
		txtSumaLabel.setTextColor(Color.WHITE);

		txtSumaIos = (TextView) findViewById(R.id.txtSumaIOS);
		txtSumaIos.setBackgroundColor(Color.RED);
		txtSumaIos.setTextColor(Color.WHITE);

		// The label must have as many lines as getSuma writes: three when the invoice total is
		// visible, two when getNeVidiRacunTotal() is 1.
		if (User.getNeVidiRacunTotal() != 1) {
			txtSumaLabel.setText("IZNOS RAČ. TOTAL:\nDUG TOTAL:\nVAN VALUTE TOTAL:");
		} else {
			txtSumaLabel.setText("DUG TOTAL:\nVAN VALUTE TOTAL:");
		}

		partnerNaziv = (TextView) findViewById(R.id.parNaziv);
		partnerNaziv.setBackgroundColor(Color.parseColor("#4285F4"));
		partnerNaziv.setTextColor(Color.WHITE);
		partnerNaziv.setText(parID + " - " + partner);

	}

	private void initBtnDel() {
		btnDel = (Button) findViewById(R.id.btnDelios);
		btnDel.setBackgroundColor(Color.TRANSPARENT);
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing to restore until the load has bound the list and the autocomplete.
				if (acDugovanje == null) {
					return;
				}
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// View changes are posted to the main thread through handler, because
						// Android views may only be touched there.
						handler.post(new Runnable() {
							@Override
							public void run() {
								acDugovanje.setText(null);
								acDugovanje.setHint("Traži partnera");

							}
						});
						iosListAdapter = new IOSAdapter(IzvjestajIOSOffline.this, childItems, User.getNeVidiRacunTotal() == 1);
						handler.post(new Runnable() {
							@Override
							public void run() {
								lista.setAdapter(iosListAdapter);
								// Passing null makes getSuma total every row in childItems.
								getSuma(null);
							}
						});
					}
				});
				thread.start();
			}
		});
	}

	private void initDugovanjeIOS() {
		lista = (ListView) findViewById(R.id.lstViewIOS);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						progDialog.show();
					}
				});
				try {
					DugovanjeIOS dIOS = new DugovanjeIOS();
					// get() blocks this worker thread, not the UI thread, until doInBackground
					// returns.
					dIOS.execute().get();
					handler.post(new Runnable() {
						@Override
						public synchronized void run() {
							// A failed load leaves at least one of these lists null on the first
							// load, because DugovanjeIOS only shows a toast; that path then closes
							// the activity.
							if ((parentItems != null) && (childItems != null)) {

								iosListAdapter = new IOSAdapter(IzvjestajIOSOffline.this, childItems, User.getNeVidiRacunTotal() == 1);
								lista.setAdapter(iosListAdapter);
								initAcDugovanje();
								getSuma(null);
							} else {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(IzvjestajIOSOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
										progDialog.dismiss();
										finish();
									}
								});
							}
							// Runs in both branches; the error branch's nested post runs later,
							// after this runnable has finished.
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
					postLoadError();
				}
			}
		});
		thread.start();
	}

	private void postLoadError() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(IzvjestajIOSOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
				progDialog.dismiss();
			}
		});
	}

	private void initAcDugovanje() {
		acDugovanje = (AutoCompleteTextView) findViewById(R.id.acPartnerIos);
		mojAdapter = new MojAdapterDugovanja(IzvjestajIOSOffline.this, R.layout.partner, parentItems);
		acDugovanje.setAdapter(mojAdapter);
		acDugovanje.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The clicked position is used to index parentItems; the totals
								// are then limited to that entry's parID.
								updateListView(parentItems.get(position));
								acDugovanje.setText(null);
							}
						});
					}
				});
				thread.start();

			}
		});
	}

	private void updateListView(Dugovanje dugovanje) {
		ArrayList<Dugovanje> dugovanjes = new ArrayList<>();
		dugovanjes.add(dugovanje);

		iosListAdapter = new IOSAdapter(IzvjestajIOSOffline.this, childItems, User.getNeVidiRacunTotal() == 1);
		getSuma(dugovanje);

	}

	/**
	 * True when an active network is connected or connecting; this says nothing about whether the
	 * server can be reached.
	 */
	private boolean isOnline() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * A null parent sums all rows; otherwise only rows whose getParID matches. Example: rows for
	 * partner 5 with dug 100 and 50.5 and a row for partner 7 with dug 20, with partner 5 chosen,
	 * give a DUG line of "150,50 KM".
	 */
	private synchronized void getSuma(Dugovanje parent) {
		short neVidiRacunTotal = User.getNeVidiRacunTotal();
		if (neVidiRacunTotal != 1) {
			double suma1 = 0;
			double suma2 = 0;
			double suma3 = 0;
			if (parent == null) {

				for (Dugovanje child : childItems) {
					suma1 += child.getIznosRacuna();
					suma2 += child.getDug();
					suma3 += child.getVanValute();
				}
			} else {
				for (Dugovanje child : childItems) {
					if (parent.getParID() == child.getParID()) {
						suma1 += child.getIznosRacuna();
						suma2 += child.getDug();
						suma3 += child.getVanValute();
					}
				}
			}
			txtSumaIos.setText(String.format("%s KM\n%s KM\n%s KM", dff.format(suma1), dff.format(suma2), dff.format(suma3)));
		} else {
			double suma2 = 0;
			double suma3 = 0;
			if (parent == null) {

				for (Dugovanje child : childItems) {
					suma2 += child.getDug();
					suma3 += child.getVanValute();
				}
			} else {
				for (Dugovanje child : childItems) {
					if (parent.getParID() == child.getParID()) {
						suma2 += child.getDug();
						suma3 += child.getVanValute();
					}
				}
			}
			txtSumaIos.setText(String.format("%s KM\n%s KM", dff.format(suma2), dff.format(suma3)));
		}
	}

	/**
	 * Fills childItems for parID and parentItems on the background thread. Any exception only
	 * posts a toast and leaves the fields unchanged, so callers detect failure through null lists.
	 */
	private class DugovanjeIOS extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				childItems = DugovanjeDAO.getIOSReg(parID);
				parentItems = DugovanjeDAO.getParentList();
				parentItemsAll = (ArrayList<Dugovanje>) parentItems.clone();
			} catch (SQLException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(IzvjestajIOSOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(IzvjestajIOSOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(IzvjestajIOSOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
	}
}
