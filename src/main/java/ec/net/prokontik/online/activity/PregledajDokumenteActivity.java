/*
 * Lets the user open a document's detail screen in one of two ways: by a 14-character code that is
 * typed or scanned into acSearch, or by picking a document type in the spinner and typing a
 * document number into acSearchDokBroj. onCreate sets up the progress dialog, reads the module ID
 * from the intent and asks for camera and storage permission. It then wires the code search, the
 * barcode scanner and the spinner, in that order. A scanned barcode is written into acSearch and
 * checked by firing that field's click handler, so typed and scanned codes pass the same checks.
 * Both paths send the resolved ID as "vID" to one of two detail activities, picked by whether the
 * aProkontik/vagaOdjeljenja setting is "1".
 */
package ec.net.prokontik.online.activity;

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
import android.widget.AdapterView;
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
import ec.net.prokontik.online.adapters.CustomViewAdapter;
import ec.net.prokontik.online.app.App;
import ec.net.prokontik.online.dao.EcINIDAO;
import ec.net.prokontik.online.dao.PregledajDokumentDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.Dokument;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PregledajDokumenteActivity extends Activity {

    private Spinner spnDok;
    private AutoCompleteTextView acSearch;
    private AutoCompleteTextView acSearchDokBroj;
    private Handler handler;
    private ProgressDialog prDialog;
    /**
     * The current spinner choice, read by the document-number click handler. It stays null until
     * the posted spinner setup runs, and also when the list is empty.
     */
    private Dokument selectedDok;
    /**
     * Both are set only from the spinner's initial item. The item-selected listener does not
     * update them.
     */
    private String dtID, dokNaziv;
    /**
     * Ends up holding the list built by setDocSettings, which is the list shown in the spinner.
     */
    private List<Dokument> dokumenti;
    private ArrayAdapter adapterDok;
    private CustomViewAdapter dokumentiAdapter;
    private Button btnSkeniraj;
    private SurfaceView svBarCode;
    private String barcode;
    private BarcodeDetector detector;
    private CameraSource cameraSource;
    /**
     * 0 means the next detection is accepted and 1 means detections are ignored. It starts at 0 in
     * onCreate.
     */
    private int helpInt;

    // Modul ID
    private int mID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the process-wide default uncaught-exception handler for every thread, passing
        // this activity and MainActivity.class to DefaultExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, MainActivity.class));
        // The English configuration is applied to the base context's resources before
        // setContentView, so the layout is inflated with it.
        Locale locale = new Locale("en");
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_pregledaj_dokumente);
        // Created on the main thread, so runnables posted from the detector thread run on the UI
        // thread.
        handler = new Handler();
        prDialog = new ProgressDialog(PregledajDokumenteActivity.this);
        prDialog.setMessage("MOLIMO SAČEKAJTE...");
        // Not cancelable, so back or outside taps cannot dismiss it while it is shown.
        prDialog.setCancelable(false);

        //Uzmi prosledjeni modul
        mID = getIntent().getIntExtra("mID", -256);

        helpInt=0;

        //permissions
        ActivityCompat.requestPermissions(
                PregledajDokumenteActivity.this,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },1);
        // initAcSearch must run before initBarCode, because the detector's posted runnable writes
        // into acSearch. initBarCode must run here because onDestroy releases detector and
        // cameraSource unconditionally.
        initAcSearch();
        initBarCode();
        initDokumentBroj();
    }

    private void initAcSearch() {

        acSearch = findViewById(R.id.acSearch);
        acSearch.setSingleLine();
        // set the threshold for the autocomplete to start.
        acSearch.setThreshold(3);
        // Focus starts on the code field so keyboard or wedge-scanner input goes there first.
        acSearch.requestFocus();

        acSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String bcBroj = acSearch.getText().toString().trim();
                    // Any other length, for example a 12-character code, skips every DAO call and
                    // only shows the character-count toast. Characters 3 and 4 are never examined.
                    if(bcBroj.length()==14){
                        boolean provjera = PregledajDokumentDAO.checkBCOznaka(bcBroj.substring(0, 3));
                        // The code is expected to be exactly 14 characters: characters 0–2 are
                        // checked with checkBCOznaka, 5–6 are passed as the year, and 7–13 are
                        // parsed as the document ID. For example, a 14-character input gives
                        // substring(7) as 7 digits. Because of &&, checkGodina only runs when the
                        // prefix check passed. A non-numeric tail throws NumberFormatException,
                        // which the catch below reports to the user.
                        boolean provjera2 = provjera && PregledajDokumentDAO.checkGodina(mID, bcBroj.substring(5, 7), Long.parseLong(bcBroj.substring(7)));
                        if(provjera && provjera2){
                            // Both branches start a detail screen with the same vID. The setting
                            // only decides which activity class receives it.
                            if (EcINIDAO.getEcINIbyModulKljuc("aProkontik", "vagaOdjeljenja").getVrijednost().contentEquals("1")) {
                                Intent intent = new Intent(getApplicationContext(), PregledajDokumenteDetaljActivity.class);
                                intent.putExtra("vID", Long.parseLong(bcBroj.substring(7)));
                                acSearchDokBroj.setText(null);
                                startActivity(intent);
                            }
                            else{
                                Intent intent = new Intent(getApplicationContext(), PregledajDokumenteDetaljBezOdjeljenjaActivity.class);
                                intent.putExtra("vID", Long.parseLong(bcBroj.substring(7)));
                                acSearchDokBroj.setText(null);
                                startActivity(intent);
                            }
                        }
                        else{
                            // Posting from the UI thread delays the toast until the current click
                            // handling has returned.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PregledajDokumenteActivity.this, "NEMATE PRAVO PRISTUPA DOKUMENTIMA!", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PregledajDokumenteActivity.this, "NIJE ISPRAVAN BROJ ZNAKOVA!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(PregledajDokumenteActivity.this, "GREŠKA PRI PROVJERI DOKUMENTA!", Toast.LENGTH_LONG).show();
                }
            }
        });

        acSearch.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

            }
        });

        acSearchDokBroj = findViewById(R.id.acSearchDokBroj);
        acSearchDokBroj.setSingleLine();
        // set the threshold for the autocomplete to start.
        acSearchDokBroj.setThreshold(3);

        acSearchDokBroj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dokBroj = acSearchDokBroj.getText().toString();
                // Any result that is 0 or negative, including this default, is treated as
                // "document not found".
                long vpID = 0;
                // selectedDok stays null when no document type is allowed (empty spinner).
                if (selectedDok == null) {
                    Toast.makeText(PregledajDokumenteActivity.this, "NEMATE PRAVO PRISTUPA DOKUMENTIMA!", Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    // The raw field text is passed without trimming, unlike the code field,
                    // together with the selected type's dtID and the module ID.
                    vpID = UlazIzlazDAO.CheckDtIdAndDocBroj(selectedDok.getDtID(), dokBroj, mID);
                    if (vpID > 0) {
                        if (EcINIDAO.getEcINIbyModulKljuc("aProkontik", "vagaOdjeljenja").getVrijednost().contentEquals("1")) {
                            Intent intent = new Intent(getApplicationContext(), PregledajDokumenteDetaljActivity.class);
                            intent.putExtra("vID", vpID);
                            acSearchDokBroj.setText(null);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), PregledajDokumenteDetaljBezOdjeljenjaActivity.class);
                            intent.putExtra("vID", vpID);
                            acSearchDokBroj.setText(null);
                            startActivity(intent);
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PregledajDokumenteActivity.this, "NIJE ISPRAVAN DOKUMENT BROJ!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                    Toast.makeText(PregledajDokumenteActivity.this, "GREŠKA PRI PROVJERI DOKUMENTA!", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PregledajDokumenteActivity.this, "GREŠKA PRI PROVJERI DOKUMENTA!", Toast.LENGTH_LONG).show();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(PregledajDokumenteActivity.this, "GREŠKA PRI PROVJERI DOKUMENTA!", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The detector is released before the camera source is stopped and released. Both objects
        // were built in initBarCode during onCreate.
        detector.release();
        cameraSource.stop();
        cameraSource.release();
    }

    private void initBarCode() {
        btnSkeniraj = (Button) findViewById(R.id.btnSkeniraj);
        btnSkeniraj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting helpInt lets the next camera session accept one barcode. Making the
                // view visible lets its surface be created, which triggers surfaceCreated to start
                // the camera.
                helpInt = 0;
                svBarCode.setVisibility(View.VISIBLE);
            }
        });

        svBarCode = (SurfaceView) findViewById(R.id.sv_barCode);
        // Starting invisible keeps the surface from being created, so the camera stays off until
        // Skeniraj is pressed.
        svBarCode.setVisibility(View.INVISIBLE);
        svBarCode.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Without camera permission nothing starts and no message is shown. The permission
                // requested in onCreate is not re-checked anywhere else.
                if (ContextCompat.checkSelfPermission(PregledajDokumenteActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                {
                    try
                    {
                        // Starts preview on this surface and feeds frames to the detector. Any
                        // failure hides the view again and shows a toast.
                        cameraSource.start(holder);
                    }
                    catch (Exception e)
                    {
                        svBarCode.setVisibility(View.INVISIBLE);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PregledajDokumenteActivity.this, "CAMERA (SCAN) SE KORISTI SAMO NA MOBILNIM TELEFONIMA!", Toast.LENGTH_LONG).show();
                            }
                        });
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {
                // Hiding the surface after a scan destroys it and lands here, which stops the
                // camera until the next Skeniraj press.
                cameraSource.stop();
            }
        });
        detector = new BarcodeDetector.Builder(this)
                .setBarcodeFormats(Barcode.ALL_FORMATS).build();
        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barCodes = detections.getDetectedItems();
                // helpInt lets only the first decoded barcode of a camera session through. It is
                // set to 1 on the detection thread before posting, and Skeniraj clears it for the next session.
                // Detections arrive off the UI thread, so the view work is posted to handler.
                if(barCodes.size()>0 && helpInt==0) {
                    helpInt=1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // When several barcodes are detected in one frame, only the first
                            // entry of the SparseArray is used.
                            barcode = barCodes.valueAt(0).displayValue;
                            svBarCode.setVisibility(View.INVISIBLE);
                            acSearch.setText(barcode);
                            // callOnClick runs acSearch's click listener synchronously on the UI
                            // thread, which reuses the typed-code validation.
                            acSearch.callOnClick();
                        }
                    });
                }
            }
        });
        // Built around detector, so every camera frame goes to the processor above. The preview
        // size and frame rate are requests that the camera may adjust.
        cameraSource = new CameraSource.Builder(this, detector)
                .setRequestedPreviewSize(1024, 768)
                .setRequestedFps(30.0f)
                .setAutoFocusEnabled(true)
                .build();
    }


    private void initDokumentBroj() {
        new DBHelper(this, 1, false);
        // setDocSettings replaces this list on the next line with a new one.
        dokumenti = App.getInstance().getSpnDocumentList();
        setDocSettings(); //vrati dokumente u spiner koji su u koristenju u useru
        spnDok = (Spinner) findViewById(R.id.spnPregledajDokumente);

        // The raw ArrayAdapter shows each Dokument through its toString in the dropdown.
        adapterDok = new ArrayAdapter(PregledajDokumenteActivity.this, android.R.layout.simple_spinner_dropdown_item, dokumenti);

        // Posted, so this runs after onCreate returns. Until then, selectedDok is null and the
        // document-number click shows the no-access toast.
        handler.post(new Runnable() {
            @Override
            public void run() {
                spnDok.setAdapter(adapterDok);
                // With an empty list getSelectedItem returns null, and dtID and dokNaziv are not set.
                spnDok.setSelection(0);
                Dokument selItem = (Dokument) spnDok.getSelectedItem();
                selectedDok = selItem;
                if (selItem != null) {
                    dtID = selItem.getDtID();
                    dokNaziv = selItem.getNaziv();
                }

                spnDok.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Keeps selectedDok in step with the user's choice. This is the only field
                        // the document-number search reads.
                        Dokument selectedItem = (Dokument) spnDok.getSelectedItem();
                        selectedDok = selectedItem;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });

    }

    /**
     * Builds the spinner list. For each dtID stored for the user, in stored order, it adds every
     * server document with an equal dtID and marks it in use. For example, stored ["A","C"] with
     * server [A,B,C] gives [A,C], and only A and C are flagged. A dtID stored twice adds its
     * document twice. The server objects themselves are modified.
     */
    private void setDocSettings() {
        dokumenti = new ArrayList<Dokument>();
        ArrayList<Dokument> dokumentiSaServera = App.getInstance().getSpnDocumentList();
        DBHelper mydb = new DBHelper(this, 1, false);
        //vrati dtid-eve dokumenta koji se ubacuju u predefinisane dokumente za prijem i izdavanje
        ArrayList<String> dokumentiIzDBHelpera = DBHelper.getUSerDocs(mydb);
        // A null or empty stored list falls through to the else branch, so the spinner shows all
        // server document types.
        if (dokumentiIzDBHelpera!=null && dokumentiIzDBHelpera.size() > 0) {
            for (String dtId : dokumentiIzDBHelpera
            ) {
                System.out.println("dtId dokumenta iz dbhelpera: " + dtId);
                for (Dokument doc : dokumentiSaServera
                ) {
                    if (dtId.equals(doc.getDtID())) {
                        System.out.println("dokument dodan u spiner: " + doc.getDtID() + ", " + doc.getNaziv());
                        dokumenti.add(doc);
                        doc.setInUse(true);
                    }
                }
            }
        } else {
            // ArrayList.clone is shallow, so the spinner shares the same Dokument objects as the
            // App list. In this branch, none of them is flagged in use.
            dokumenti = (List<Dokument>) dokumentiSaServera.clone();
        }
    }

}
