/*
 * Lets the user open a document's detail screen in three ways: typing a 14-character code,
 * scanning a barcode, or choosing a document type and entering a document number. onCreate sets up
 * the handler, progress dialog and mID, then wires the views; initBarCode must run there because
 * onDestroy releases the detector and camera it builds. A scanned code is written into acSearch
 * and goes through the same click handler as typed input. The spinner path uses selectedDok, which
 * is only set once a Runnable posted from initDokumentBroj has run. helpInt is shared between the
 * detector thread and the main thread so each scan session handles one code.
 */
package ec.net.prokontik.offline.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.CustomViewAdapter;
import ec.net.prokontik.offline.app.App;
import ec.net.prokontik.offline.dao.PregledajDokumentDAO;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.models.Dokument;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PregledajDokumenteActivityOffline extends Activity {

	private AutoCompleteTextView acSearch;
	private SurfaceView svBarCode;
	
	private ArrayAdapter adapterDok;
	private BarcodeDetector detector;
	private CameraSource cameraSource;
	/**
	 * Last scanned value, written on the main thread just before it is copied into acSearch.
	 */
	private String barcode;
	private CustomViewAdapter dokumentiAdapter;
	private List<Dokument> dokumenti;
	/**
	 * Document type used by the number search; null until the posted spinner setup runs or when
	 * the list is empty.
	 */
	private Dokument selectedDok;
	private Handler handler;
	private Button btnSkeniraj;

	private Spinner spnDok;
	private AutoCompleteTextView acSearchDokBroj;
	
	/**
	 * Taken from the first spinner item only; later selections update selectedDok but not dtID or
	 * dokNaziv.
	 */
	private String dtID;
	private String dokNaziv;
	private ProgressDialog prDialog;
	/**
	 * Scan latch: 0 accepts the next detection, 1 ignores further ones until Skeniraj resets it.
	 */
	private int helpInt;

	/**
	 * Passed to checkGodina with the code's year characters.
	 */
	private int mID;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);

	   Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(PregledajDokumenteActivityOffline.this, MainActivityOffline.class));
	   // PROMJENA JEZIKA APLIKACIJE
	    Locale locale = new Locale("en");
		Configuration configuration = new Configuration();
		configuration.locale = locale;
		getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
	    
		setContentView(R.layout.activity_pregledaj_dokumente_offline);
	   
		handler = new Handler();
		
		// Set Progress Dialog Text
		prDialog = new ProgressDialog(this);
        prDialog.setMessage("MOLIMO SAČEKAJTE...");
        // Set Cancelable as False
        prDialog.setCancelable(false);
		
		// Falls back to -256 when the launching intent carries no mID.
		mID = getIntent().getIntExtra("mID", -256);
		
	    // TRAŽENJE DOZVOLA (PERMISSIONS) ZA KAMERU I POHRANU
  		helpInt = 0;
		// The result is not awaited; surfaceCreated checks the camera permission itself before
		// starting the preview.
		ActivityCompat.requestPermissions(PregledajDokumenteActivityOffline.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

	    initAcSearch();
	    initBarCode();
	    initDokumentBroj();

	 }

	private void initAcSearch () {
		 
		acSearch = (AutoCompleteTextView)findViewById(R.id.acSearch);
		acSearch.setSingleLine();
	    acSearch.setThreshold(3);
	    acSearch.requestFocus();
	    acSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
			 		String barcode = acSearch.getText().toString().trim();
					  // For a 14-character code, characters 0–2 go to checkBCOznaka, characters
					  // 5–6 go to checkGodina with mID, and characters 7–13 become the vID extra,
					  // so a code ending in 0001234 opens vID 1234. Characters 3–4 are not
					  // checked.
					  if (barcode.length()==14) {
						if (PregledajDokumentDAO.checkBCOznaka(barcode.substring(0, 3)) && PregledajDokumentDAO.checkGodina(mID, barcode.substring(5, 7))){
							Intent i = new Intent(getApplicationContext(), PregledajDokumenteDetaljActivityOffline.class);
							// parseLong throws NumberFormatException on non-digits; the catch
							// below tells the user.
							long value = Long.parseLong(barcode.substring(7));
							i.putExtra("vID", value);
							startActivity(i);
							// Cleared after launching so the next scan or entry starts from an
							// empty field.
							acSearch.setText(null);
						} else {
							handler.post(new Runnable() {
						 		public void run() {
						 			Toast.makeText(PregledajDokumenteActivityOffline.this, "NEMATE PRAVO PRISTUPA DOKUMENTIMA!", Toast.LENGTH_LONG).show();
						 		}
						 	});
						}
					  } else {
						  	handler.post(new Runnable() {
						 		public void run() {
						 			Toast.makeText(PregledajDokumenteActivityOffline.this, "NIJE ISPRAVAN BROJ ZNAKOVA!", Toast.LENGTH_LONG).show();
						 		}
						 	});
					  }
				} catch (NumberFormatException e) {
					Toast.makeText(PregledajDokumenteActivityOffline.this, "NIJE ISPRAVAN DOKUMENT BROJ!", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} catch (Exception e) {
					Toast.makeText(PregledajDokumenteActivityOffline.this, "GREŠKA PRI PROVJERI DOKUMENTA!", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
	    acSearch.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
			}
		});
	 
	    acSearchDokBroj = (AutoCompleteTextView)findViewById(R.id.acSearchDokBroj);
	    acSearchDokBroj.setSingleLine();
	    acSearchDokBroj.setThreshold(3);
	    acSearchDokBroj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String brojDok = acSearchDokBroj.getText().toString();
				// selectedDok is set by the posted Runnable in initDokumentBroj; it stays null
				// before that runs or when no document type is allowed, and then nothing is searched.
				if (selectedDok == null) {
					Toast.makeText(PregledajDokumenteActivityOffline.this, "NEMATE PRAVO PRISTUPA DOKUMENTIMA!", Toast.LENGTH_LONG).show();
					return;
				}
				try {
					// A positive return is treated as the document id to open; zero or a negative
					// value means no match.
					long value = UlazIzlazDAO.CheckDtIdAndDocBroj(selectedDok.getDtID(), brojDok);
					if(value > 0){
					 	Intent i = new Intent(getApplicationContext(), PregledajDokumenteDetaljActivityOffline.class);
					 	i.putExtra("vID", value);
					 	acSearchDokBroj.setText(null);
					 	startActivity(i);
				 	} else {
				 		handler.post(new Runnable() {
					 		public void run() {
					 			Toast.makeText(PregledajDokumenteActivityOffline.this, "NIJE ISPRAVAN DOKUMENT BROJ!", Toast.LENGTH_LONG).show();
					 		}
					 	});
				 	}
				} catch (SQLException e) {
					// SQLException, IOException and ClassNotFoundException all show the same
					// search error.
					Toast.makeText(PregledajDokumenteActivityOffline.this, "GREŠKA PRI PRETRAZI DOKUMENTA!", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} catch (IOException e) {
					Toast.makeText(PregledajDokumenteActivityOffline.this, "GREŠKA PRI PRETRAZI DOKUMENTA!", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					Toast.makeText(PregledajDokumenteActivityOffline.this, "GREŠKA PRI PRETRAZI DOKUMENTA!", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				
				
			}
		});
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Relies on initBarCode having built detector and cameraSource during onCreate.
		detector.release();
		cameraSource.stop();
		cameraSource.release();
	}
	
	private void initBarCode() {
		btnSkeniraj = (Button) findViewById(R.id.btnSkeniraj);
		btnSkeniraj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Making the surface visible creates it, which starts the
				// camera in surfaceCreated.
				helpInt = 0;
				svBarCode.setVisibility(View.VISIBLE);
			}
		});
		svBarCode = (SurfaceView) findViewById(R.id.sv_barCode);
		// The camera is not started until the scan button shows the surface.
		svBarCode.setVisibility(View.INVISIBLE);
		svBarCode.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Hiding a SurfaceView destroys its surface, so the camera stops each time a scan
				// finishes or fails.
				cameraSource.stop();
			}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Without camera permission the surface stays visible but no preview starts.
				if(ContextCompat.checkSelfPermission(PregledajDokumenteActivityOffline.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
					try {
						cameraSource.start(holder);
					} catch(Exception e){
						// Any start failure hides the surface again, which also destroys it and
						// stops the camera.
						svBarCode.setVisibility(View.INVISIBLE);
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(PregledajDokumenteActivityOffline.this, "CAMERA (SCAN) SE KORISTI SAMO NA MOBILNIM TELEFONIMA!", Toast.LENGTH_LONG).show();
							}
						});
						e.printStackTrace();
					}
				}
			}
		});
		// All barcode formats are accepted; the code's length and content are checked later by the
		// acSearch handler.
		detector = new BarcodeDetector.Builder(PregledajDokumenteActivityOffline.this).setBarcodeFormats(Barcode.ALL_FORMATS).build();
		detector.setProcessor(new Detector.Processor<Barcode>() {
			@Override
			public void release() {
			}
			@Override
			public void receiveDetections(Detector.Detections<Barcode> detections) {
				final SparseArray<Barcode> barcodes = detections.getDetectedItems();
				// helpInt is a one-shot latch: detections arrive on the detector thread, so it is
				// checked here but only set on the main thread, and several callbacks can be
				// queued before it flips. Skeniraj resets it, so each camera session handles one
				// code.
				if(barcodes.size() > 0 && helpInt == 0){
					handler.post(new Runnable() {
						public void run() {
							// Rechecked here because several Runnables may already be queued
							// before the first one sets the latch.
							if (helpInt != 0) {
								return;
							}
							// Only the first detected item is used when one frame holds several
							// codes.
							barcode = barcodes.valueAt(0).displayValue;
							helpInt = 1;
							svBarCode.setVisibility(View.INVISIBLE);
							acSearch.setText(barcode);
							// Runs the acSearch click handler directly, so scanned codes get the
							// same length, access and number checks as typed ones.
							acSearch.callOnClick();
						}
					});
				}
			}
		});
		// Built last because it wraps the detector; the preview size and frame rate are requests
		// that the camera may adjust.
		cameraSource = new CameraSource.Builder(PregledajDokumenteActivityOffline.this, detector).setRequestedPreviewSize(1024,768).setRequestedFps(30.0f).setAutoFocusEnabled(true).build();
	}

	private void initDokumentBroj() {
		
		new DBHelper(PregledajDokumenteActivityOffline.this, 1, false);
		dokumenti = App.getInstance().getSpnDocumentList();
		
		// setDocSettings replaces dokumenti with the list filtered by the user's document types,
		// which the adapter below uses.
		setDocSettings();
		
		spnDok = (Spinner)findViewById(R.id.spnPregledajDokumente);
		adapterDok = new ArrayAdapter<Dokument>(this, android.R.layout.simple_spinner_dropdown_item, dokumenti);
		
		// Posted to the main looper, so it runs after onCreate returns; until then selectedDok is
		// null and a number search is refused.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				spnDok.setAdapter(adapterDok);
				// With an empty list getSelectedItem returns null, and dtID and dokNaziv are not set.
				spnDok.setSelection(0);
				
				Dokument dok = (Dokument)spnDok.getSelectedItem();
				selectedDok = dok;
				if (dok != null) {
					dtID = dok.getDtID();
					dokNaziv = dok.getNaziv();
				}
				// Attached after setSelection(0), so the initial selection is handled by the code
				// above.
				spnDok.setOnItemSelectedListener(new OnItemSelectedListener() {
					
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
					
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						selectedDok = (Dokument)spnDok.getSelectedItem();
					}
				});
				
			}
		});
	}
	
	/**
	 * For each type id in the user's list, in that order, adds every matching document from the
	 * app-wide list and marks it in use. Example: user ids [A, C] and app list [A, B, C] give [A,
	 * C], with A and C marked. An id listed twice adds its document twice; ids with no match add
	 * nothing.
	 */
	private void setDocSettings() {

		dokumenti = new ArrayList<Dokument>();
		ArrayList<Dokument> docList = App.getInstance().getSpnDocumentList();

		DBHelper dbh = new DBHelper(PregledajDokumenteActivityOffline.this, 1, false);
		ArrayList<String> userDocs = DBHelper.getUSerDocs(dbh);
		// A null or empty user list means no filtering: every document is offered.
		if (userDocs != null && userDocs.size() > 0) {
			for (String dtId : userDocs) {
				System.out.println("dtId dokumenta iz dbhelpera: " + dtId);
				for (Dokument dokument : docList) {
					if (dtId.equals(dokument.getDtID())) {
						System.out.println("dokument dodan u spiner: " + dokument.getDtID() + ", " + dokument.getNaziv());
						dokumenti.add(dokument);
						dokument.setInUse(true);
					}
				}
			}
		} else {
			// ArrayList.clone is shallow, so the new list holds the same Dokument objects; this
			// branch does not mark any of them in use.
			dokumenti = (List<Dokument>) docList.clone();
		}

	}

}
