/*
 * Lists the stock-taking documents of the warehouse given by intent extra mID and opens one for
 * counting. initMaster reads the list synchronously through UlazIzlazDAO.getPopis, and every
 * onResume reads it again, so coming back from the detail screen shows fresh data; a failed read
 * shows a toast. A tap, when a network is up, loads the document's items on a worker thread and
 * stores them with the document in the static selectedDocument for the detail screen. It then
 * starts PopisDetaljActivityOffline, and handler posts keep the progress dialog and toasts on the
 * main thread.
 */
package ec.net.prokontik.offline.activity;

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
import ec.net.prokontik.offline.adapters.CustomViewAdapter;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.UlazIzlaz;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * Offline twin of PopisActivity: the stock-taking documents of one warehouse, read from the server;
 * a tap loads the document's items into selectedDocument and opens PopisDetaljActivityOffline.
 */
public class PopisActivityOffline extends Activity {

	/**
	 * Created on the main thread in onCreate, so every runnable posted to it runs there.
	 */
	private Handler handler;
	private int mID;
	private String magNaziv;
	private List<Artikl> stavke;
	/**
	 * Static so PopisDetaljActivityOffline can read the tapped document and its items. It is set
	 * on each tap before that screen starts.
	 */
	public static UlazIzlaz selectedDocument;
	private List<UlazIzlaz> popisi;
	private CustomViewAdapter customAdapter;
	private ListView master;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the handler for the whole process, not only this screen; a crash restarts this
		// activity class.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(
				this, PopisActivityOffline.class));

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.popis);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		handler = new Handler();

		// Falls back to 0 when the extra is absent.
		mID = getIntent().getIntExtra("mID", 0);
		magNaziv = getIntent().getStringExtra("magNaziv");
		setTitle("Popis magacina: " + magNaziv);

		initMaster();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on first start the list is read twice, and
		// each read installs a new adapter.
		try {
			popisi = UlazIzlazDAO.getPopis(mID);
			customAdapter = new CustomViewAdapter(this, popisi);
			master.setAdapter(customAdapter);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showLoadError();
		} catch (NullPointerException e) {
			e.printStackTrace();
			showLoadError();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			showLoadError();
		} catch (SQLException e) {
			e.printStackTrace();
			showLoadError();
		} catch (IOException e) {
			e.printStackTrace();
			showLoadError();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true shows the menu, but no items are added to it here.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			return true;
		case android.R.id.home:
			// The parent activity comes from the manifest declaration.
			NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void initMaster() {
		master = (ListView) findViewById(R.id.listViewPopis);
		try {
			popisi = UlazIzlazDAO.getPopis(mID);
			customAdapter = new CustomViewAdapter(this, popisi);
			master.setAdapter(customAdapter);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			showLoadError();
		} catch (NullPointerException e1) {
			e1.printStackTrace();
			showLoadError();
		} catch (SQLException e) {
			e.printStackTrace();
			showLoadError();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			showLoadError();
		} catch (IOException e) {
			e.printStackTrace();
			showLoadError();
		}
		master.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int argPos, long id) {
				if (isOnline()) {
					final ProgressDialog pBar = new ProgressDialog(
							PopisActivityOffline.this);
					pBar.setTitle("UČITAVANJE STAVKI");
					pBar.setMessage("MOLIMO SAČEKAJTE...");
					// The dialog cannot be cancelled; only the posted runnables below close it.
					pBar.setCancelable(false);
					Thread uctajStavkuThread = new Thread(new Runnable() {
						@Override
						public void run() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									pBar.show();
								}
							});
							try {
								// argPos is final so the worker thread can read it; the item comes
								// from the current adapter.
								selectedDocument = (UlazIzlaz) customAdapter
										.getItem(argPos);
								Intent intent = new Intent(
										getApplicationContext(),
										PopisDetaljActivityOffline.class);
								// Reads the items over the network on the worker thread, keeping
								// the main thread free.
								stavke = UlazIzlazDAO
										.getArtikliPopis(selectedDocument
												.getvID());
								// The items are attached before the activity starts, so the detail
								// screen finds them on selectedDocument.
								selectedDocument.setArtikli(stavke);
								intent.putExtra("partner",
										selectedDocument.getPartner());
								// Both "name" and "brojDok" carry the document number.
								intent.putExtra("name",
										selectedDocument.getBroj());
								intent.putExtra("parID",
										selectedDocument.getParID());
								intent.putExtra("brojDok",
										selectedDocument.getBroj());
								intent.putExtra("mID",
										selectedDocument.getmID());
								// The extra "vid" is the long vID passed as a string.
								intent.putExtra("vid", Long.valueOf(
										selectedDocument.getvID()).toString());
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
								e.printStackTrace();
								// Each failure shows a toast and closes the dialog on the main
								// thread. selectedDocument still points at the tapped document,
								// which has no items loaded.
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(
												PopisActivityOffline.this,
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
												PopisActivityOffline.this,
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
												PopisActivityOffline.this,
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
					// This listener already runs on the main thread, so the post only delays the
					// toast until it returns.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PopisActivityOffline.this,
									"OVA AKCIJA ZAHTJEVA INTERNET VEZU",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

		});
	}

	private void showLoadError() {
		Toast.makeText(this, "DESILA SE GREŠKA NA SERVERU...",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns true when the active network is connected or connecting. getActiveNetworkInfo gives
	 * null when there is no network, which counts as offline.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
