/*
 * Shows the reservations for one item, identified by the proID and nazivPro intent extras, in a
 * list under a fixed-width column header. onCreate builds the progress dialog, handler and
 * database helper, then initList starts RezervacijaAsync. That task loads the rows either from
 * DokumentDAO over the network or from the local DBHelper store. The background thread touches the
 * UI only through runnables posted to the handler. These show the dialog, attach
 * CustomViewAdapterRezervacija with the loaded list or show an error toast, and each path that
 * ends the load dismisses the dialog.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomViewAdapterRezervacija;
import ec.net.prokontik.online.dao.DokumentDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.Rezervacija;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class RezervacijeActivity extends Activity{

	private TextView txtPro;
	private TextView txtLabel;
	private ListView listRezervacije;
	private List<Rezervacija> rezervacije;
	private Handler handler;
	private ProgressDialog prDialog; 
	private DBHelper db;
	private SharedPreferences prefs;
	private String online;
	private String proID;
	private String nazivPro;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed for every thread in the process, so it also covers the background load.
		Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, RezervacijeActivity.class));
		setContentView(R.layout.stavka_rez_adapt);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		online = prefs.getString("online", "");
		prDialog = new ProgressDialog(this);
		// Not cancelable, so the dialog goes away only when one of the posted runnables dismisses
		// it.
		prDialog.setCancelable(false);
	 	prDialog.setTitle("U\u010cITAVANJE PODATAKA");
		prDialog.setMessage("MOLIMO SA\u010cEKAJTE...");
		// Created on the main thread, so runnables that the task posts to it run on the main
		// thread.
		handler = new Handler();
		db = new DBHelper(this, 1, false);

		txtLabel = (TextView)findViewById(R.id.txtRezLab);
		txtLabel.setTextSize(12);
		txtLabel.setTypeface(Typeface.MONOSPACE);
		txtPro = (TextView)findViewById(R.id.txtProLab);
		proID = getIntent().getStringExtra("proID");
		nazivPro = getIntent().getStringExtra("nazivPro");
		txtPro.setText(proID + " - " + nazivPro);
		// With the monospaced typeface set above, the padding gives fixed columns: Broj and Datum
		// are left-aligned in 4 and 12 characters, and the four numeric headings are right-aligned
		// in 6, 8, 6 and 8.
		txtLabel.setText(String.format("%-4s %-12s %6s %8s %6s %8s", "Broj", "Datum",  "Kol.", "VPC", "Rab.", "Cs.Rab."));
		initList();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		// Still delegates to the superclass after finishing, and returns whatever it returns.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts the background load without waiting for it; the task fills the list when it is done.
	 */
	private void initList(){

		listRezervacije = (ListView)findViewById(R.id.listRez);
		// Load errors are handled inside doInBackground.
		new RezervacijaAsync().execute(new String[]{proID});
	}

	/**
	 * Takes the item id as its only parameter and produces no result; all output goes through the
	 * handler.
	 */
	private class RezervacijaAsync extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Posted to the main thread, which shows the dialog while the task loads.
				handler.post(new Runnable() {					
					@Override
					public void run() {
						prDialog.show();
					}
				});
				// The online path needs both an active network and the stored "online" preference
				// equal to "ONLINE"; a missing preference reads as the empty string and falls
				// through to the local database.
				if(isOnline()&&(online.equals("ONLINE"))){
					// The result is stored in the shared field, which the next posted runnable
					// reads on the main thread.
					rezervacije = DokumentDAO.getRezervacije(params[0]);	
				}else{
					rezervacije = DBHelper.getRezervacijeOff(db, params[0]);
				}

				// Sets the adapter and dismisses the dialog on the main thread.
				handler.post(new Runnable() {					
					@Override
					public void run() {
						listRezervacije.setAdapter(new CustomViewAdapterRezervacija(RezervacijeActivity.this, rezervacije));				
						prDialog.dismiss();
					}
				});
			} catch (SQLException e) {
				// Each caught failure shows the same toast and dismisses the dialog; the list
				// keeps whatever adapter it already had, which is none on the first load.
				handler.post(new Runnable() {					
					@Override
					public void run() {
						Toast.makeText(RezervacijeActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
						prDialog.dismiss();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {					
					@Override
					public void run() {
						Toast.makeText(RezervacijeActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
						prDialog.dismiss();
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {					
					@Override
					public void run() {
						Toast.makeText(RezervacijeActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
						prDialog.dismiss();
					}
				});
			}			
			return null;
		}		
	}
	
	/**
	 * True only when an active network exists and is connected or connecting; with no active
	 * network getActiveNetworkInfo returns null and this returns false.
	 */
	private boolean isOnline(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();		
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
