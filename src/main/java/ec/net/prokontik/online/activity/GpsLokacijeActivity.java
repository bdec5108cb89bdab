/*
 * Lets the user look up a business partner by name in the local database, load its stored
 * coordinates through PartnerDAO, and overwrite them with the device's current position from
 * LocationFinder. Typing refills partneri and the dropdown adapter. Picking an entry sets
 * tempPartner, the selection that every later action works on, and ResetUI clears it again. Saving
 * updates the Partner model first and restores the old values if the DAO call fails. The user is
 * asked to confirm only when the partner already has coordinates.
 */
package ec.net.prokontik.online.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.MojAdapterPartneri;
import ec.net.prokontik.online.app.LocationFinder;
import ec.net.prokontik.online.dao.PartnerDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.Partner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class GpsLokacijeActivity extends Activity {

    private AutoCompleteTextView acSearchPartneri;
    /**
     * Result of the latest non-empty search; item clicks look up the chosen name in this list.
     */
    private ArrayList<Partner> partneri;
    private MojAdapterPartneri adapterPartneri;
    /**
     * Currently selected partner, or null when nothing is selected; the save button does nothing
     * while it is null.
     */
    private Partner tempPartner;
    private Button btnDeleteSearchGps;
    private TextView textViewGeoDuzina;
    private TextView textViewGeoSirina;
    private Button btnDodajLokaciju;
    private DBHelper db;
    private ProgressDialog prDialog;
    private Handler handler;
    private Location currentBestLocation = null;
    LocationManager locationManager;
    double latitude;
    double longitude;

    // flag for GPS Status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // flag for GPS Tracking is enabled
    boolean canGetLocation = false;

    /**
     * Installs the crash handler before anything else, so failures during setup also reach it, and
     * then builds the UI. The init calls only look up views and attach listeners, so every view a
     * listener uses exists by the time it can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any uncaught exception on any thread from now on goes to this handler, which restarts
        // this screen.
        Thread.setDefaultUncaughtExceptionHandler
                (new DefaultExceptionHandler(this, GpsLokacijeActivity.class));

        // reset orientation to any
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        //Setting language to english for numbers
        Locale locale = new Locale("en");
        // Locale.setDefault changes the default for the whole process, not only for this screen.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Must come before the init methods, which look up views in this layout.
        setContentView(R.layout.activity_gps_lokacije);

        //show back button
        Objects.requireNonNull(this.getActionBar()).setDisplayHomeAsUpEnabled(true);

        //init DB
        db = new DBHelper(this, 1,false);

        // Loading Dialog
        prDialog = new ProgressDialog(this);
        prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the back key cannot dismiss the spinner once it is shown.
        prDialog.setCancelable(false);

        // Created on the main thread, so any work posted to it runs there.
        handler = new Handler();

        CheckPermissions();
        InitAcPartneri();
        InitDelBtn();
        InitGeoText();
        InitBtnDodajLokacijuPartneru();
    }

    /**
     * Requests permissions only when neither fine nor coarse location is granted. Having either
     * one skips the request, and the camera and storage permissions are then not asked for here
     * either. The result comes back under request code 1020.
     */
    private void CheckPermissions() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // location permission missing
            // request permission
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            android.Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1020);
        }
    }

    /**
     * Runs a new database query on every text change, so the dropdown offers matches for the text
     * currently typed.
     */
    private void InitAcPartneri() {
        tempPartner = null;
        acSearchPartneri = findViewById(R.id.acSearchPartner);
        acSearchPartneri.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchTerm = acSearchPartneri.getText().toString();
                // An empty field, including the one ResetUI sets, skips the query and leaves the
                // previous list and adapter in place.
                if (!searchTerm.equals("")) {
                    // Each query replaces partneri, so item clicks compare against the same list
                    // the dropdown was built from.
                    partneri = DBHelper.getPartneri(db, searchTerm, false, null);
                    adapterPartneri = new MojAdapterPartneri(GpsLokacijeActivity.this, R.layout.partner, partneri, null);
                    acSearchPartneri.setAdapter(adapterPartneri);
                }
            }
        });

        acSearchPartneri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
                // Picks the first partner whose name equals the field text exactly. With duplicate
                // names, later ones are never chosen. With no match, nothing changes except that
                // the keyboard closes.
                for (Partner p : partneri) {
                    if (p.getNaziv().equals(acSearchPartneri.getText().toString())) {
                        tempPartner = p;
                        try {
                            // Fills the partner's coordinates from the DAO. On failure the error
                            // is printed and shown, and the selection is cleared.
                            PartnerDAO.GetGeografskeKoordinate(tempPartner);
                        } catch (SQLException | ClassNotFoundException | IOException e) {
                            e.printStackTrace();
                            ResetUI();
                            Toast.makeText(GpsLokacijeActivity.this, "Greška pri učitavanju koordinata.", Toast.LENGTH_LONG).show();
                            // Stops the search after a failed load; ResetUI has already cleared
                            // the selection and the labels.
                            break;
                        }
                        // Both values must be non-zero to be shown, so a partner with either
                        // coordinate exactly 0.0 is displayed as having none.
                        if (tempPartner.getGeoDuzina() != 0.0 && tempPartner.getGeoSirina() != 0.0) {
                            textViewGeoDuzina.setText(String.valueOf(tempPartner.getGeoDuzina()));
                            textViewGeoSirina.setText(String.valueOf(tempPartner.getGeoSirina()));
                        } else {
                            textViewGeoDuzina.setText(R.string.nije_unesena);
                            textViewGeoSirina.setText(R.string.nije_unesena);
                        }
                        break;
                    }
                }
                // Runs even when no partner matched or loading failed.
                closeKeyboard(GpsLokacijeActivity.this);
            }
        });
    }

    /**
     * Hides the soft keyboard of the focused view and drops its focus; does nothing when the
     * activity has no focused view.
     */
    public static void closeKeyboard(Activity activity) {
        // this will give us the view which is currently focus in this layout
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            activity.getCurrentFocus().clearFocus();
        }
    }

    /**
     * The save button acts only when a partner is selected and LocationFinder reports that a
     * location is available; otherwise a click has no effect.
     */
    private void InitBtnDodajLokacijuPartneru() {
        btnDodajLokaciju = (Button) findViewById(R.id.btnDodajLokaciju);
        btnDodajLokaciju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tempPartner != null) {
                    try {
                        LocationFinder lf = new LocationFinder(GpsLokacijeActivity.this);
                        lf.canGetLocation();
                        if (lf.canGetLocation()) {
                            // Read once at click time and captured by the dialog listener, so
                            // confirming later still saves the position taken at the click.
                            final double latitude = lf.getLatitude();
                            final double longitude = lf.getLongitude();
                            // Existing coordinates means both are non-zero, the same rule used
                            // when displaying them; only then is the user asked before
                            // overwriting.
                            if (tempPartner.getGeoSirina() != 0.0 && tempPartner.getGeoDuzina() != 0.0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(GpsLokacijeActivity.this);
                                builder.setCancelable(false);
                                builder.setTitle("UPOZORENJE")
                                        .setMessage("Već postoje unešene koordinate za izabranog partnera. Da li želite da unesete nove koordinate?")
                                        .setPositiveButton("DA", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The model is updated before saving. If saving
                                                // fails, the previous values are restored.
                                                final double staraSirina = tempPartner.getGeoSirina();
                                                final double staraDuzina = tempPartner.getGeoDuzina();
                                                tempPartner.setGeoSirina(latitude);
                                                tempPartner.setGeoDuzina(longitude);
                                                try {
                                                    PartnerDAO.SetGeografskeKoordinate(tempPartner);
                                                } catch (SQLException | ClassNotFoundException | IOException e) {
                                                    e.printStackTrace();
                                                    tempPartner.setGeoSirina(staraSirina);
                                                    tempPartner.setGeoDuzina(staraDuzina);
                                                    Toast.makeText(GpsLokacijeActivity.this, "Koordinate nisu sačuvane.", Toast.LENGTH_LONG).show();
                                                }
                                                // After a failed save these show the restored old
                                                // values, so the labels do not display coordinates
                                                // that were not stored.
                                                textViewGeoDuzina.setText(String.valueOf(tempPartner.getGeoDuzina()));
                                                textViewGeoSirina.setText(String.valueOf(tempPartner.getGeoSirina()));
                                                dialog.dismiss();
                                            }
                                        });
                                builder.setNegativeButton("NE", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining clears the whole selection and search, not
                                        // just the dialog.
                                        ResetUI();
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            } else {
                                // The partner has no coordinates yet, so the position is saved
                                // without asking.
                                final double staraSirina = tempPartner.getGeoSirina();
                                final double staraDuzina = tempPartner.getGeoDuzina();
                                tempPartner.setGeoSirina(latitude);
                                tempPartner.setGeoDuzina(longitude);
                                try {
                                    PartnerDAO.SetGeografskeKoordinate(tempPartner);
                                } catch (SQLException | ClassNotFoundException | IOException e) {
                                    tempPartner.setGeoSirina(staraSirina);
                                    tempPartner.setGeoDuzina(staraDuzina);
                                    Toast.makeText(GpsLokacijeActivity.this, "Koordinate nisu sačuvane.", Toast.LENGTH_LONG).show();
                                    // Rethrown after the model is restored, so the label updates
                                    // below are skipped and the labels keep their previous text
                                    // while the outer handler prints the trace.
                                    throw e;
                                }

                                textViewGeoDuzina.setText(String.valueOf(tempPartner.getGeoDuzina()));
                                textViewGeoSirina.setText(String.valueOf(tempPartner.getGeoSirina()));
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Must run before any listener fires, since the search handler, the save handler and ResetUI
     * all write these labels.
     */
    private void InitGeoText() {
        textViewGeoDuzina = (TextView) findViewById(R.id.textViewGeoDuzina);
        textViewGeoSirina = (TextView) findViewById(R.id.textViewGeoSirina);
    }

    /**
     * Lets the user clear the current selection and search through ResetUI.
     */
    private void InitDelBtn() {
        btnDeleteSearchGps = (Button) findViewById(R.id.btnDeleteSearchGps);
        btnDeleteSearchGps.setBackgroundColor(Color.TRANSPARENT);
        btnDeleteSearchGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!acSearchPartneri.getText().equals("")) {
                    ResetUI();
                }
            }
        });
    }

    /**
     * Returns the screen to its empty state. Setting the text to empty triggers the search
     * watcher, which skips the query for empty text.
     */
    private void ResetUI() {
        tempPartner = null;
        acSearchPartneri.setText("");
        acSearchPartneri.setHint("TRAŽI PARTNERA");
        textViewGeoDuzina.setText(R.string.nije_unesena);
        textViewGeoSirina.setText(R.string.nije_unesena);
    }
}
