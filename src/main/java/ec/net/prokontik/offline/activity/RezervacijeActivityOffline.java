/*
 * Shows the reservation list for the record whose proID and nazivPro arrive as Intent extras.
 * onCreate builds the header labels, the non-cancelable progress dialog, the Handler and the local
 * database helper, then initList starts RezervacijaAsync with proID. The task runs in the
 * background and picks a data source: the remote DokumentDAO when the device has a network and the
 * stored "online" preference equals "ONLINE", otherwise the local database. Every UI change,
 * including showing the dialog, setting the adapter, dismissing the dialog and showing error
 * toasts, is posted to the Handler. The rezervacije field is written on the worker thread and read
 * inside a posted runnable.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import ec.net.prokontik.offline.adapters.CustomViewAdapterRezervacija;
import ec.net.prokontik.offline.dao.DokumentDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.models.Rezervacija;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class RezervacijeActivityOffline extends Activity {
	
	private SharedPreferences prefs;
	private String nazivPro;
	private String proID;
	/**
	 * Holds the "online" preference, or "" when it is absent. Only the exact value "ONLINE" allows
	 * the remote source.
	 */
	private String online;
	private ProgressDialog prDialog;
	private Handler handler;
	private List<Rezervacija> rezervacije;
	private DBHelper db;
	private TextView txtLabel;
	private TextView txtPro;
	private ListView listRezervacije;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		// Default Exception Handling
		Thread.setDefaultUncaughtExceptionHandler( new DefaultExceptionHandler( this, RezervacijeActivityOffline.class ) );
		
		setContentView( R.layout.stavka_rez_adapt_offline );	
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		online = prefs.getString("online", "");
		
	    prDialog = new ProgressDialog( this );
	    prDialog.setCancelable( false );
	    prDialog.setTitle( "UČITAVANJE PODATAKA" );
	    prDialog.setMessage( "MOLIMO SAČEKAJTE..." );
	    
	    // Created in onCreate, so the Handler is bound to the main thread's looper, and the
	    // background task can post view updates through it.
	    handler = new Handler();		
		
		db = new DBHelper(this, 1, false);
		
		txtLabel = (TextView) RezervacijeActivityOffline.this.findViewById( R.id.txtRezLab );
		txtLabel.setTextSize(12);
		txtLabel.setTypeface( Typeface.MONOSPACE );
		
		txtPro = (TextView) RezervacijeActivityOffline.this.findViewById(R.id.txtProLab);
		proID = getIntent().getStringExtra("proID");
		nazivPro = getIntent().getStringExtra("nazivPro");
		
		txtPro.setText(proID + " - " + nazivPro);
		
		// These widths line up only because the label was switched to a monospace typeface above.
		// The columns are left-aligned 4 and 12 characters, then right-aligned 6, 8, 6 and 8.
		txtLabel.setText(String.format("%-4s %-12s %6s %8s %6s %8s", "Broj", "Datum", "Kol.", "VPC", "Rab.", "Cs.Rab."));		
		
		// Must run after proID is read from the Intent, because the task receives proID as its
		// only parameter.
		initList();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The Up arrow closes the activity. The event still goes on to the superclass, and its
	    // result is returned.
	    if (item.getItemId() == android.R.id.home) {
	        finish();
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	private void initList() {
		listRezervacije = (ListView) RezervacijeActivityOffline.this.findViewById(R.id.listRez);
		
		RezervacijaAsync rezAsync = new RezervacijaAsync();		
		
		rezAsync.execute(proID);
	}
	
	/**
	 * With no active network, getActiveNetworkInfo returns null and this method returns false. A
	 * network that is still connecting already counts as online.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if ( netInfo != null && netInfo.isConnectedOrConnecting() ) {
			return true;
		}
		return false;
	}	
	
	/**
	 * Loads in doInBackground; the adapter is set and the dialog dismissed through the handler.
	 */
	private class RezervacijaAsync extends AsyncTask<String, Void, Void> {		
		@Override
		protected Void doInBackground(String... params) {
			try {
				// Posted first, so the dialog is queued before the runnable that dismisses it.
				// Both run in order on the main thread.
				handler.post( new Runnable() {
					public void run() {
						prDialog.show();
					}
				});					
				
				// Both conditions are required. With a network but a preference other than
				// "ONLINE", the local database is still used.
				if ( isOnline() && online.equals("ONLINE") ) {
					rezervacije = DokumentDAO.getRezervacije( params[0] );
				} else {
					rezervacije = DBHelper.getRezervacijeOff(db,params[0]);
				}
				
				// Posted after rezervacije is assigned, so the runnable sees the loaded list when
				// it builds the adapter.
				handler.post( new Runnable() {
					public void run() {
						listRezervacije.setAdapter( new CustomViewAdapterRezervacija( RezervacijeActivityOffline.this, rezervacije) );
						
						prDialog.dismiss();
					}
				});
				
			} catch ( SQLException e) {
				// Each of the three failure paths shows the same toast and dismisses the dialog.
				// Without that, the non-cancelable dialog would stay on screen, and the list gets
				// no new adapter.
				handler.post( new Runnable() {
					public void run() {
						Toast.makeText( RezervacijeActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT ).show();
						prDialog.dismiss();
					}
				});
			} catch ( IOException e ) {
				e.printStackTrace();
				handler.post( new Runnable() {
					public void run() {
						Toast.makeText( RezervacijeActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT ).show();
						prDialog.dismiss();
					}
				});
			} catch ( ClassNotFoundException e ) {
				e.printStackTrace();
				handler.post( new Runnable() {
					public void run() {
						Toast.makeText( RezervacijeActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT ).show();
						prDialog.dismiss();
					}
				});
			}
			return null;
		}
	}
}
