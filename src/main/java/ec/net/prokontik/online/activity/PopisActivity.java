/*
 * Shows the documents that UlazIzlazDAO.getPopis returns for the id mID from the starting intent,
 * and reloads them each time the screen resumes. Tapping a row checks for a network, then a worker
 * thread loads that document's item lines, attaches them to the document, stores it in the static
 * selectedDocument and starts PopisDetaljActivity with its fields as extras. The Handler created
 * in onCreate carries the progress dialog and toasts from the worker back to the UI thread.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomViewAdapter;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.UlazIzlaz;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

public class PopisActivity extends Activity {

	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the worker thread run
	 * on the UI thread.
	 */
	private Handler handler;
	/**
	 * Falls back to 0 when the intent has no "mID" extra; both getPopis calls use it.
	 */
	private int mID;
	private String magNaziv;
	private List<Artikl> stavke;
	/**
	 * Public and static, so it outlives this instance; the worker thread assigns it just before
	 * starting the detail activity.
	 */
	public static UlazIzlaz selectedDocument;
	private List<UlazIzlaz> popisi;
	private CustomViewAdapter customAdapter;
	private ListView master;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the process-wide default, so it also receives any exception the click worker
		// thread does not catch.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				this, PopisActivity.class));

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The English locale is applied before setContentView so the layout is inflated under it.
		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.popis);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		handler = new Handler();

		mID = getIntent().getIntExtra("mID", 0);
		magNaziv = getIntent().getStringExtra("magNaziv");
		setTitle("Popis magacina: " + magNaziv);

		// onResume always follows onCreate, so on first start the list is loaded here and then
		// again in onResume.
		initMaster();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Each resume builds a new adapter from a fresh query, so returning from the detail
			// screen shows current data.
			popisi = UlazIzlazDAO.getPopis(mID);
			customAdapter = new CustomViewAdapter(this, popisi);
			master.setAdapter(customAdapter);
			return;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If getPopis threw, the adapter is left as it was and the user is told the load failed.
		Toast.makeText(this, "DESILA SE GREŠKA NA SERVERU...",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so the action_settings case below has no item to
		// come from.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			return true;
		case android.R.id.home:
			// The parent intent comes from the parent activity declared for this activity in the
			// manifest.
			NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Any load failure is only printed; the list then has no adapter, but the click listener is
	 * still attached.
	 */
	private void initMaster() {
		master = (ListView) findViewById(R.id.listViewPopis);
		try {
			popisi = UlazIzlazDAO.getPopis(mID);
			customAdapter = new CustomViewAdapter(this, popisi);
			master.setAdapter(customAdapter);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (NullPointerException e1) {
			e1.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		master.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int argPos, long id) {
				// This only checks connectivity; the query itself can still fail and reach the
				// catch blocks.
				if (isOnline()) {
					final ProgressDialog pBar = new ProgressDialog(
							PopisActivity.this);
					pBar.setTitle("UČITAVANJE STAVKI");
					pBar.setMessage("MOLIMO SAČEKAJTE...");
					// Not cancelable, so the dialog stays until one of the posted dismiss calls
					// runs.
					pBar.setCancelable(false);
					Thread uctajStavkuThread = new Thread(new Runnable() {
						@Override
						public void run() {
							// show is posted rather than called, so it may run after the query
							// below has already started.
							handler.post(new Runnable() {
								@Override
								public void run() {
									pBar.show();
								}
							});
							try {
								// Reads the customAdapter field from the worker thread, so it uses
								// whichever adapter onResume set last.
								selectedDocument = (UlazIzlaz) customAdapter
										.getItem(argPos);
								Intent intent = new Intent(
										getApplicationContext(),
										PopisDetaljActivity.class);
								// Blocking call made off the UI thread; its checked failures land
								// in the three catch blocks.
								stavke = UlazIzlazDAO
										.getArtikliPopis(selectedDocument
												.getvID());
								selectedDocument.setArtikli(stavke);
								// "name" and "brojDok" both carry getBroj().
								intent.putExtra("partner",
										selectedDocument.getPartner());
								intent.putExtra("name",
										selectedDocument.getBroj());
								intent.putExtra("parID",
										selectedDocument.getParID());
								intent.putExtra("brojDok",
										selectedDocument.getBroj());
								intent.putExtra("mID",
										selectedDocument.getmID());
								// The vID extra is sent as a String, not as a number.
								intent.putExtra("vid", Long.valueOf(
										selectedDocument.getvID()).toString());
								// Called from the worker thread; the dismiss is posted only after
								// it returns.
								startActivity(intent);
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (pBar.isShowing()) {
											pBar.dismiss();
										}
									}
								});
							} catch (SQLException e) {
								// Each of the three catch blocks prints the trace, then on the UI
								// thread shows the same toast and dismisses the dialog.
								e.printStackTrace();
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												PopisActivity.this,
												"DESILA SE GREŠKA NA SERVERU...",
												Toast.LENGTH_LONG).show();
										pBar.dismiss();
									}
								});
							} catch (IOException e) {
								e.printStackTrace();
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												PopisActivity.this,
												"DESILA SE GREŠKA NA SERVERU...",
												Toast.LENGTH_LONG).show();
										pBar.dismiss();
									}
								});
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												PopisActivity.this,
												"DESILA SE GREŠKA NA SERVERU...",
												Toast.LENGTH_LONG).show();
										pBar.dismiss();
									}
								});
							}
						}
					});
					uctajStavkuThread.start();
				} else {
					// onItemClick already runs on the UI thread, so posting only defers the toast.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PopisActivity.this,
									"OVA AKCIJA ZAHTJEVA INTERNET VEZU",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

		});
	}

	private boolean isOnline() {
		// Returns true when an active network is connected or connecting; no active network gives
		// false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
