/*
 * Collects the header of a new document (partner, document and delivery dates, payment term in
 * days, payment method, status, advance flag and target warehouse), creates the document, then
 * hands over to AddStavkaActivity for its items. onCreate reads the intent extras and calls the
 * init methods in a fixed order, because later ones use views and lists that earlier ones set up.
 * Listeners store the user's choices in fields such as parID, valutaPlacanja, nacinPlacanja,
 * statusID and mIDulaz. NewDocument reads those fields when the next-step button fires. The
 * document goes through the server DAOs when a network exists and the saved mode is ONLINE, and
 * into the local DBHelper database otherwise.
 */
package ec.net.prokontik.online.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CityAdapter;
import ec.net.prokontik.online.adapters.MojAdapterPartneri;
import ec.net.prokontik.online.app.App;
import ec.net.prokontik.online.app.LocationFinder;
import ec.net.prokontik.online.dao.CityDAO;
import ec.net.prokontik.online.dao.DokumentDAO;
import ec.net.prokontik.online.dao.MagacinDAO;
import ec.net.prokontik.online.dao.PartnerDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.iface.CheckPartnerInterface;
import ec.net.prokontik.online.models.City;
import ec.net.prokontik.online.models.Magacin;
import ec.net.prokontik.online.models.Partner;
import ec.net.prokontik.online.models.Placanje;
import ec.net.prokontik.online.models.Status;
import ec.net.prokontik.online.models.UlazIzlaz;
import ec.net.prokontik.offline.util.ToastUtil;

import java.io.IOException;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class NoviDokumentActivity extends Activity {
    final Context context = this;
    /**
     * One static dd.MM.yyyy format serves two jobs: it shows every date, and offline it parses the
     * due date back from its label. Display and parsing must therefore keep the same pattern.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
    private MojAdapterPartneri adapterPartneri;
    private EditText edTxtZahtjev;
    private EditText valuta;
    private EditText datDok;
    private EditText datIspor;
    private TextView txtValuta;
    private Spinner spinerPlacanje;
    private Button delButton;
    private Button btnNextStep;
    private Button btnKartica;
    private ArrayAdapter<Placanje> spinAdapter;
    private AutoCompleteTextView acPartneri;
    /**
     * Mode string read from preferences. The server path is used only when this equals ONLINE and
     * isOnline() also reports a network. Any other value, including the empty default, sends
     * everything to the local database.
     */
    private String online;
    private DBHelper db;
    /**
     * Document date. It starts as now and changes only through the document date picker, and the
     * due date is always counted from it.
     */
    private Date datumDok;
    private Date datumIsporuke;
    /**
     * Non-cancellable wait dialog shown while a document is being created; while it is showing,
     * onBackPressed does nothing.
     */
    private ProgressDialog prDialog;
    private Handler handler;
    /**
     * Result of the last partner search. The dropdown click, the location dialog and the next-step
     * button all look partners up in this list, so it must come from the same query the user
     * picked from.
     */
    private ArrayList<Partner> partneri;

    /**
     * Set to false in onCreate and never changed in this class; it is passed unchanged to
     * DBHelper.getPartneri.
     */
    private boolean finalClick;
    private TextView txtLabPartner;
    private TextView txtLabDatDok;
    private DatePickerDialog datePickerDatDok;
    private DatePickerDialog datePickerDatIsporuke;
    private TextView txtLabValuta;
    /**
     * Id of the created document, assigned from the value NewDocument returns.
     */
    private int vID;
    /**
     * Id of the selected partner. A value of 0 means no partner is chosen, and the next-step
     * button treats it that way.
     */
    private int parID;
    private TextView txtLabNacinPlacanja;
    private TextView txtDatumValuta;
    private TextView txtStatus;
    private TextView txtLabDatIspor;
    private TextView txtAvans;
    private String dokNaziv;
    /**
     * Id of the selected payment method, sent with the new document. The payment spinner and both
     * radio buttons write it.
     */
    private short nacinPlacanja;
    private List<Placanje> placanje;
    /**
     * Source warehouse id from the intent. Offline it also keys the document numbering through
     * getNextViDOff.
     */
    private int mID;
    private Spinner spnStatus;
    /**
     * Selected status id. A value of 0 means no status row is written and the spinner background
     * stays transparent.
     */
    private int statusID;
    private List<Status> statusi;
    private ArrayAdapter<Status> adapterStatus;
    /**
     * Document type id kept as a string. Its value chooses the transfer layout, the serviser
     * insert and the status list.
     */
    private String dtID;
    private int komID;
    private String userName;
    private RadioButton rBtnNe;
    private RadioButton rBtnDa;
    private int radnikID;
    private double parRabat;
    private Spinner spinerMagUlaz;
    /**
     * Target warehouse, set by the warehouse spinner. For the transfer types it goes into
     * insertNoviDokument in the slot where other documents pass parID.
     */
    private int mIDulaz;
    private int tipMag;
    private SharedPreferences prefs;
    private Location currentBestLocation = null;
    private AutoCompleteTextView searchCity;
    private CityAdapter cAdapter;
    /**
     * City picked in the city search box. When it is set, its zip code filters every partner
     * search; clearing the box resets it to null.
     */
    private City selectedCity;
    double latitude;
    double longitude;
    LocationManager locationManager;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Prepares the whole form before any input: locale, layout, intent extras, then the init
        // methods. The order matters. valuta must be found before initDates writes 0 into it.
        // initSpinerPlacanje must load placanje before initRadioBtns uses it. initSpnMag runs
        // after the partner box, buttons, status spinner and radio buttons exist, because it hides
        // or enables them.
        super.onCreate(savedInstanceState);
        // Default exception handler
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, NoviDokumentActivity.class));

        // Force the English locale
        Locale locale = new Locale("en");
        // Changing the default locale also affects DecimalFormat in initGpsLokacija, which then
        // writes a dot as the decimal separator. Double.parseDouble needs that dot to read the
        // result back.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        this.getBaseContext()
            .getResources()
            .updateConfiguration(configuration,
                this.getBaseContext().getResources().getDisplayMetrics());

        this.setContentView(R.layout.novi_dokument_activity);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        this.online = prefs.getString("online", "");
        this.searchCity = (AutoCompleteTextView)findViewById(R.id.searchCity);
        this.cAdapter = new CityAdapter(this);
        this.finalClick = false;
        this.txtLabPartner = (TextView) this.findViewById(R.id.txtLabPartner);
        this.txtLabDatDok = (TextView) this.findViewById(R.id.txtLabDatDok);
        this.txtLabValuta = (TextView) this.findViewById(R.id.txtLabValuta);
        this.txtLabNacinPlacanja = (TextView) this.findViewById(R.id.txtLabNacinPlacanja);
        this.txtDatumValuta = (TextView) this.findViewById(R.id.txtDatumValuta);
        this.txtStatus = (TextView) this.findViewById(R.id.txtStatus);
        this.txtLabDatIspor = (TextView) this.findViewById(R.id.txtLabDatIspor);
        this.txtAvans = (TextView) this.findViewById(R.id.txtAvans);
        this.handler = new Handler();
        this.db = new DBHelper(this, 1, false);
        this.prDialog = new ProgressDialog(this);
        this.prDialog.setMessage("MOLIMO SAČEKAJTE...");
        this.prDialog.setCancelable(false);
        // Missing extras fall back to negative defaults for komID, mID, radnikID and tipMag. The
        // string extras dtID, dokNaziv and userName come back null when absent.
        this.komID = getIntent().getIntExtra("komID", -169);
        this.mID = getIntent().getIntExtra("mID", -512);
        this.dtID = getIntent().getStringExtra("dtID");
        this.dokNaziv = getIntent().getStringExtra("dokNaziv");
        // The title depends on the last letter of the type name. For example, Faktura gives "Nova
        // faktura" and Račun gives "Novi račun"; the name is lower-cased in both.
        if (this.dokNaziv.endsWith("a") || this.dokNaziv.endsWith("A"))
            this.setTitle("Nova " + this.dokNaziv.toLowerCase());
        else
            this.setTitle("Novi " + this.dokNaziv.toLowerCase());
        this.userName = getIntent().getStringExtra("userName");
        this.radnikID = getIntent().getIntExtra("radnikID", -5);
        // Device model in upper case. It is kept statically so getKlijent can return it, and it is
        // sent as the client with each online document.
        klijent = Build.MODEL.toUpperCase();
        this.valuta = (EditText) findViewById(R.id.editTextValuta);
        this.valuta.setSelectAllOnFocus(true);
        // valutaPlacanja is an Integer and is later turned into text with toString(). It starts at
        // 0 rather than null so that works before any partner is chosen.
        this.valutaPlacanja = 0;
        this.tipMag = getIntent().getIntExtra("tipMag", -169);
        this.initDates();
        this.initSpinerPlacanje();
        this.initAcPartneri();
        this.initDelBtn();
        this.initBtnNextStep();
        this.initBtnKartica();
        this.initSpinnerStatus();
        this.initRadioBtns();
        this.initSpnMag();
        this.initCities();
        // Added after initDates because it reads datumDok and txtValuta, which are set there. Each
        // edit recomputes the due-date label as the document date plus the entered days; a term of
        // 30 shows the date 30 days later. If the field is emptied it is rewritten to 0, which
        // re-enters this listener with 0 days.
        this.valuta.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (valuta.getText().toString().equals("")) {
                    valuta.setText("0");
                    valuta.setSelection(valuta.getText().length());
                }
                int dani;
                try {
                    dani = Integer.parseInt(valuta.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                Calendar c = Calendar.getInstance();
                c.setTime(datumDok);
                c.add(Calendar.DATE, dani);
                txtValuta.setText(sdf.format(c.getTime()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        initGpsLokacija();
    }

    public void initGpsLokacija() {
        // Tries to preselect the partner registered at the device's position. The coordinates are
        // cut to three decimals and the result is read back from tempPartner after the DAO call. A
        // non-zero id then means a match, which the user must confirm. Called from onCreate, so
        // the lookup runs before the screen is usable.
        final LocationFinder gps = new LocationFinder(this);
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            final Partner tempPartner = new Partner();
            // RoundingMode.DOWN truncates toward zero, so the lookup compares only the first three
            // decimals. For example, 43.85679 becomes 43.856 and -79.12345 becomes -79.123.
            DecimalFormat df = new DecimalFormat("#.###");
            df.setRoundingMode(RoundingMode.DOWN);
            tempPartner.setGeoSirina(Double.parseDouble(df.format(latitude)));
            tempPartner.setGeoDuzina(Double.parseDouble(df.format(longitude)));

            try {
                PartnerDAO.GetPartnerByGeografskeKoordinate(tempPartner);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An id still at 0 after the lookup means nothing was found at these coordinates, and
            // no dialog appears.
            if (tempPartner.getId() != 0) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setCancelable(false);
                alert.setTitle("INFO")
                        .setMessage("Pronađen partner: " + tempPartner.getNaziv() + " Da li želite da potvrdite partnera?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Partner po = null;

                                String filterZipCode = null;
                                if (selectedCity != null) {
                                    filterZipCode = selectedCity.getZipCode();
                                }
                                // Confirming re-runs the local partner search with the found name,
                                // plus the city filter if one is set. That makes partneri hold the
                                // entry later steps look up. The exact name match then supplies
                                // term, id and discount, just as a dropdown pick does.
                                partneri = DBHelper.getPartneri(db,
                                        tempPartner.getNaziv(), finalClick, filterZipCode);

                                for (Partner p : partneri) {
                                    if (p.getNaziv().equals(tempPartner.getNaziv())) {
                                        acPartneri.setText(tempPartner.getNaziv());
                                        po = p;
                                        break;
                                    }
                                }

                                if (po == null) {
                                    dialog.dismiss();
                                    return;
                                }
                                valutaPlacanja = po.getValuta();
                                parID = po.getId();
                                btnKartica.setEnabled(true);
                                parRabat = po.getRabat();

                                // With an advance the term stays 0. Otherwise the partner's term
                                // is written, which fires the valuta watcher and moves the due
                                // date.
                                if (rBtnDa.isChecked())
                                    valuta.setText("0");
                                else
                                    valuta.setText(valutaPlacanja.toString());

                                dialog.dismiss();
                            }
                        });

                // Declining only closes the dialog; the partner box stays empty and the user
                // searches by hand.
                alert.setTitle("INFO").setNegativeButton("NE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        }
    }

    /**
     * Fills the city box from CityDAO and keeps selectedCity in step with it, because partner
     * searches read selectedCity's zip code. Each of the three caught exceptions only prints a
     * stack trace and leaves the box without cities.
     */
    public void initCities() {
        try {
            // Runs after initSpnMag, so this preference decides the box's visibility, overriding
            // whatever initSpnMag set.
            if (prefs.getBoolean("net.ec.prokontik.searchcityprefs", false)) {
                searchCity.setVisibility(View.VISIBLE);
            } else {
                searchCity.setVisibility(View.INVISIBLE);
            }
            ArrayList<City> cities = CityDAO.getCities();
            cAdapter.addCities(cities);
            searchCity.setAdapter(cAdapter);
            searchCity.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object item = parent.getItemAtPosition(position);
                    // Only City items are accepted, and the text is replaced with the city's name
                    // so the box shows exactly what was chosen.
                    if (item instanceof City) {
                        City city = (City) item;
                        selectedCity = city;
                        searchCity.setText(city.getName());
                    }
                }
            });

            searchCity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only a fully empty box drops the city filter. Editing the text without
                    // clearing it keeps the previously chosen city.
                    String query = searchCity.getText().toString();
                    if (query == null || query.equals("")) {
                        selectedCity = null;
                    }
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it is shared by every instance and stays readable through getKlijent after this
     * activity finishes.
     */
    private static String klijent;

    public static String getKlijent() {
        return klijent;
    }

    /**
     * Static list of target warehouses shared across instances. initSpnMag replaces it with an
     * empty list and MagacinAsync then fills it.
     */
    private static List<Magacin> magaciniUlaz;
    private static ArrayAdapter<Magacin> adapterMagUlaz;


    @Override
    public void onBackPressed() {
        if (!magaciniUlaz.isEmpty()) System.out.println("MAGACINI_ULAZ SIZE: " + magaciniUlaz.size());
        // Back is ignored while the wait dialog shows, so the screen cannot be left partway
        // through creating a document. Otherwise the partner list is cleared before finishing.
        if (!this.prDialog.isShowing()) {
            if (this.partneri != null) this.partneri.clear();
            System.gc();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (adapterMagUlaz != null && adapterMagUlaz.getContext() == this) adapterMagUlaz = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow enabled in onCreate finishes directly, without the dialog check or
            // clearing partneri that the back button does.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts loading target warehouses in the background, then shapes the form by dtID. For the
     * two transfer types checked here it hides the partner, payment, status and advance widgets,
     * and re-anchors the date label, date field and next-step button under the warehouse spinner
     * so no gap is left. For every other type it hides the warehouse spinner and keeps the card
     * button disabled until a partner is picked.
     */
    private void initSpnMag() {

        magaciniUlaz = new ArrayList<Magacin>();
        this.spinerMagUlaz = (Spinner) findViewById(R.id.magaciniUlazSpn);
        this.spinerMagUlaz.setEnabled(true);

        // Runs asynchronously and the spinner adapter arrives later through handler posts. Until
        // the spinner reports a selection, mIDulaz keeps its default of 0.
        new MagacinAsync().execute();

        // Warehouse transfer documents have no partner, payment or status fields
        if (this.dtID.equals("52222") || this.dtID.equals("30220")) {
            this.searchCity.setVisibility(View.GONE);
            this.acPartneri.setVisibility(View.GONE);
            this.txtLabPartner.setVisibility(View.GONE);
            this.spinerMagUlaz.setEnabled(true);
            this.valuta.setVisibility(View.GONE);
            this.spinerPlacanje.setVisibility(View.GONE);
            // For transfers the document date stays visible but cannot be changed, so it remains
            // today's date.
            this.datDok.setEnabled(false);
            this.datIspor.setVisibility(View.GONE);
            this.btnKartica.setVisibility(View.GONE);
            this.spnStatus.setVisibility(View.GONE);
            this.rBtnDa.setVisibility(View.GONE);
            this.rBtnNe.setVisibility(View.GONE);
            this.txtLabValuta.setVisibility(View.GONE);
            this.txtLabNacinPlacanja.setVisibility(View.GONE);
            this.txtDatumValuta.setVisibility(View.GONE);
            this.txtStatus.setVisibility(View.GONE);
            this.txtLabDatIspor.setVisibility(View.GONE);
            this.txtAvans.setVisibility(View.GONE);
            this.delButton.setVisibility(View.GONE);
            this.edTxtZahtjev.setVisibility(View.GONE);
            // Each moved view gets new RelativeLayout params, which replace the rules from the
            // layout file; only the rules added here remain.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.magaciniUlazSpn);
            txtLabDatDok.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.BELOW, R.id.txtLabDatDok);
            datDok.setLayoutParams(params2);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params3.addRule(RelativeLayout.BELOW, R.id.editTextDatDok);
            params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            btnNextStep.setLayoutParams(params3);
        } else {
            this.acPartneri.setEnabled(true);
            this.searchCity.setVisibility(View.VISIBLE);
            this.spinerMagUlaz.setVisibility(View.GONE);
            this.valuta.setEnabled(true);
            this.spinerPlacanje.setEnabled(true);
            this.datePickerDatDok.getDatePicker().setEnabled(true);
            this.datePickerDatIsporuke.getDatePicker().setEnabled(true);
            this.btnKartica.setEnabled(false);
            this.spnStatus.setEnabled(true);
            this.rBtnDa.setEnabled(true);
            this.rBtnNe.setEnabled(true);
        }
    }

    /**
     * Sets both dates to now, makes the two date fields open their pickers, and ties the red
     * due-date label to the document date plus the payment term. It also writes 0 into valuta
     * first, so the term has a parseable value from the start.
     */
    private synchronized void initDates() {

        datDok = (EditText) findViewById(R.id.editTextDatDok);
        // TYPE_NULL keeps the keyboard away, so dates only change through the pickers.
        datDok.setInputType(InputType.TYPE_NULL);
        datumDok = new Date();
        datDok.setText(sdf.format(datumDok));
        valuta.setText("0");
        datIspor = (EditText) findViewById(R.id.editTextDatIspor);
        datIspor.setInputType(InputType.TYPE_NULL);
        datumIsporuke = new Date();
        datIspor.setText(sdf.format(datumIsporuke));
        datDok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDatDok.show();
            }
        });
        datIspor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDatIsporuke.show();
            }
        });
        // Both pickers open on today's date. Their callbacks set the picked year, month and day on
        // a fresh Calendar, which keeps the current time of day. DatePicker and Calendar both
        // count months from 0, so the value passes through unchanged.
        Calendar calendar = Calendar.getInstance();
        datePickerDatDok = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
                datePickerDatDok.setTitle("IZABERI DATUM DOKUMENTA");
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(mYear, mMonth, mDay);
                datumDok = calendar1.getTime();
                datDok.setText(sdf.format(datumDok));
                // A new document date also moves the due date, to the picked date plus the days
                // currently in valuta.
                calendar1.add(Calendar.DATE, Integer.parseInt(valuta.getText().toString()));
                txtValuta.setText(sdf.format(calendar1.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDatDok.setTitle("IZABERI DATUM DOKUMENTA");
        datePickerDatIsporuke = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
                datePickerDatIsporuke.setTitle("IZABERI DATUM ISPORUKE");
                Calendar calendar2 = Calendar.getInstance();
                calendar2.set(mYear, mMonth, mDay);
                datumIsporuke = calendar2.getTime();
                datIspor.setText(sdf.format(datumIsporuke));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDatIsporuke.setTitle("IZABERI DATUM ISPORUKE");
        txtValuta = (TextView) findViewById(R.id.txtDatumValuta);
        txtValuta.setTextColor(Color.RED);
        txtValuta.setText(sdf.format(datumDok));
        valuta = (EditText) findViewById(R.id.editTextValuta);
        // Fires on both gaining and losing focus. One to four characters pass, so 9999 days is the
        // longest term. An empty field or 12345 brings up the warning; its OK clears the field,
        // and the text watcher then puts 0 back. A valid 45 shows the date 45 days after the
        // document date.
        valuta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String valPlacText;
                valPlacText = valuta.getText().toString();
                boolean check = valPlacText.length() < 5 && !valPlacText.equals("");
                if (check) {
                    int valPlac = Integer.parseInt(valPlacText);
                    Calendar c = Calendar.getInstance();
                    c.setTime(datumDok);
                    c.add(Calendar.DATE, valPlac);
                    txtValuta.setText(sdf.format(c.getTime()));
                    System.out.println("dateDok: " + datumDok);
                } else {
                    AlertDialog.Builder ab = new AlertDialog.Builder(NoviDokumentActivity.this);
                    ab.setTitle("UPOZORENJE")
                            .setMessage("PRILAGODITE VALUTU PLAĆANJA.\nMAKSIMALAN BROJ DANA JE 9999.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    valuta.setText(null);
                                    d.dismiss();
                                }
                            });
                    ab.show();
                }
            }
        });

    }

    /**
     * Loads payment methods through NacinPlacanjaAsync and waits for them with get(), so the UI
     * thread blocks until the list arrives. placanje must be filled here before initRadioBtns uses
     * it. The entry named Virman becomes the default selection; if none matches, index 0 is
     * selected.
     */
    private void initSpinerPlacanje() {
        spinerPlacanje = (Spinner) findViewById(R.id.spinnerNacinPlacanja);
        NacinPlacanjaAsync nacinPlacanjaAsync = new NacinPlacanjaAsync();
        int index = 0;
        try {
            placanje = nacinPlacanjaAsync.execute().get();
            // There is no break, so if several entries are named Virman the last one is selected.
            for (Placanje currPl : placanje)
                if (currPl.getNaziv().equals("Virman"))
                    index = placanje.indexOf(currPl);
            spinAdapter = new ArrayAdapter<Placanje>(
                    NoviDokumentActivity.this, android.R.layout.simple_spinner_dropdown_item,
                    placanje);
            spinerPlacanje.setAdapter(spinAdapter);
            spinerPlacanje.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    // Both branches store the id of the entry at position. With an advance the
                    // spinner holds the one-item list built by the Da button, so the spinner's own
                    // item is read instead of indexing placanje.
                    if (rBtnNe.isChecked()) {
                        nacinPlacanja = placanje.get(position).getId();
                        System.out.println("rBtnNe PLACANJE: " + nacinPlacanja);
                    } else {
                        Placanje p = (Placanje) spinerPlacanje.getItemAtPosition(position);
                        nacinPlacanja = p.getId();
                        System.out.println("PLACANJE: " + nacinPlacanja);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spinerPlacanje.setSelection(index);
        } catch (InterruptedException e1) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(NoviDokumentActivity.this, "DESILA SE GREŠKA NA SERVERU...",
                            Toast.LENGTH_LONG).show();
                    prDialog.dismiss();
                    finish();
                }
            });
        } catch (ExecutionException e) {
            e.printStackTrace();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(NoviDokumentActivity.this, "DESILA SE GREŠKA NA SERVERU...",
                            Toast.LENGTH_LONG).show();
                    prDialog.dismiss();
                    finish();
                }
            });
        } catch (NullPointerException e) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(NoviDokumentActivity.this, "DESILA SE GREŠKA NA SERVERU...",
                            Toast.LENGTH_LONG).show();
                    prDialog.dismiss();
                    finish();
                }
            });
        }

    }

    /**
     * Turns every change of the partner text into a local search, and resets all partner-dependent
     * state when the text is cleared.
     */
    private void initAcPartneri() {
        acPartneri = (AutoCompleteTextView) findViewById(R.id.acPartner);
        acPartneri.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
                                      int paramInt3) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("partneri char sequence s: " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = acPartneri.getText().toString();
                // Clearing the text forgets the partner: id and term go to 0, the card button is
                // disabled, and the due date falls back to the document date.
                if (query.equals("")) {
                    parID = 0;
                    valutaPlacanja = 0;
                    btnKartica.setEnabled(false);
                    valuta.setText("0");
                    txtValuta.setText(datDok.getText());
                } else {
                    System.out.println("partneri query: " + query);


                    String filterZipCode = null;
                    if (selectedCity != null) {
                        filterZipCode = selectedCity.getZipCode();
                    }
                    // The local database is searched on every keystroke, limited to the chosen
                    // city's zip code when one is set. The adapter is rebuilt each time with the
                    // new list.
                    partneri = DBHelper.getPartneri(db, query, finalClick, filterZipCode);

                    System.out.println("adapter setovan, items: " + partneri.size());
                    adapterPartneri = new MojAdapterPartneri(NoviDokumentActivity.this,
                            R.layout.partner, partneri, null);
                    acPartneri.setAdapter(adapterPartneri);
                }
            }
        });
        acPartneri.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                System.out.println("selected naziv: " + acPartneri.getText().toString());
                Partner po = null;
                // The clicked row is found again by exact name in partneri, so two partners with
                // the same name resolve to whichever comes first in the list.
                for (Partner p : partneri) {
                    if (p.getNaziv().equals(acPartneri.getText().toString())) {
                        po = p;
                        System.out.println("*******Partner: " + p.getNaziv());
                        break;
                    }
                }

                valutaPlacanja = po.getValuta();
                parID = po.getId();
                btnKartica.setEnabled(true);
                parRabat = po.getRabat();

                // Writing the term fires the valuta watcher, which updates the due-date label.
                if (rBtnDa.isChecked())
                    valuta.setText("0");
                else
                    valuta.setText(valutaPlacanja.toString());

                // Hides the keyboard after a pick so the rest of the form is visible.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }

    /**
     * Asks for location, camera and storage permissions together, but only when neither location
     * permission is granted. If fine or coarse location is already held, nothing is requested,
     * including camera and storage.
     */
    private void CheckPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            ActivityCompat.requestPermissions(
                    this,
                    permissions,
                    1020
            );
        }
    }

    /**
     * Clears the chosen partner and its payment term and restores the search hint. Setting empty
     * text also runs the clearing branch of the partner box's watcher.
     */
    private void initDelBtn() {
        delButton = (Button) findViewById(R.id.btnDeleteSearch);
        delButton.setBackgroundColor(Color.TRANSPARENT);
        delButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!acPartneri.getText().equals("")) {
                    parID = 0;
                    valutaPlacanja = 0;
                    acPartneri.setText("");
                    acPartneri.setHint("TRAŽI PARTNERA");
                    valuta.setText("0");
                    txtValuta.setText(datDok.getText());
                }
            }
        });
    }

    /**
     * Default payment term in days of the chosen partner. It is reset to 0 whenever the partner is
     * cleared, and written back into valuta when Ne is checked.
     */
    private Integer valutaPlacanja;

    /**
     * Validates the form and creates the document on a worker thread. With a partner it checks the
     * term and, in online mode, first asks the server whether this partner may receive a document.
     * Without a partner it proceeds only for the transfer types, which need none, and otherwise
     * asks the user to choose one.
     */
    private void initBtnNextStep() {
        btnNextStep = (Button) findViewById(R.id.btnNextStep1);
        btnNextStep.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (prDialog.isShowing()) {
                    return;
                }
                if (parID != 0 && !acPartneri.getText().toString().equals("")) {
                    String valPlacText;
                    valPlacText = valuta.getText().toString();
                    // Same one-to-four character rule as the focus listener. It keeps the term
                    // within Short.parseShort's range in NewDocument, since 9999 is below 32767.
                    boolean check = valPlacText.length() < 5 && !valPlacText.equals("");
                    if (check) {
                        // The partner lookups and the document creation run off the UI thread.
                        // Anything touching views is posted through handler.
                        prDialog.show();
                        new Thread(new Runnable() {

                            public void run() {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        prDialog.show();
                                    }
                                });
                                int valPlac = Integer.parseInt(valuta.getText().toString());
                                // A bare Partner holding only parID serves as the search key. When
                                // partneri contains a match, that entry replaces it, so the credit
                                // fields sent to the check come from the loaded partner. A partner
                                // with a parent gets its maximum term from the parent, read from
                                // the local database.
                                Partner partner = new Partner();
                                partner.setId(parID);
                                if (partneri.contains(partner)) {
                                    partner = partneri.get(partneri.indexOf(partner));
                                    int parentId = partner.getParent();
                                    if (parentId != 0)
                                        partner.setMaxValuta(DBHelper.getPartnerMaxValuta(db, parentId));
                                }
                                // The server check runs only in online mode with a network. Its
                                // onResponseReceived creates the document only on the exact answer
                                // OK; any other answer closes the dialog and shows the returned
                                // message as an error toast.
                                if (isOnline() && online.equals("ONLINE")) {
                                    new CheckPartnerZabranaIzdavanjaAsync() {
                                        @Override
                                        public void onResponseReceived(Object result) {
                                            final String txtRes = (String) result;
                                            if ("OK".equals(txtRes)) {
                                                new NewDocument().execute(
                                                    valuta.getText().toString(),
                                                    edTxtZahtjev.getText().toString(),
                                                    acPartneri.getText().toString());
                                            } else {
                                                prDialog.dismiss();
                                                ToastUtil.createErrorToast(NoviDokumentActivity.this, txtRes).show();
                                            }
                                        }
                                    }.execute(new Double(partner.getId()),
                                            new Double(partner.getMaxValuta()),
                                            partner.getMinIznos(), partner.getKreditPar());
                                    // The partner is stored in App right away, before the server
                                    // check has answered.
                                    App.getInstance().setSelectedPartner(partner);
                                } else {
                                    // Offline, or when the mode is not ONLINE, no check is made.
                                    // The document is created directly and NewDocument writes it
                                    // to the local database.
                                    try {
                                        vID = new NewDocument().execute(valuta.getText().toString(),
                                                edTxtZahtjev.getText().toString(),
                                                acPartneri.getText().toString()).get();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                    } else {
                        AlertDialog.Builder ab = new AlertDialog.Builder(NoviDokumentActivity.this);
                        ab.setTitle("UPOZORENJE")
                                .setMessage("PRILAGODITE VALUTU PLAĆANJA\nMAKSIMALAN BROJ DANA JE 9999.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface d, int which) {
                                        valuta.setText(null);
                                        d.dismiss();
                                    }
                                });
                        ab.show();
                    }
                } else {
                    // No partner chosen: transfers are still created, and NewDocument's online
                    // branch passes mIDulaz as the target warehouse.
                    if ((dtID.equals("52222")) || (dtID.equals("30220"))) {
                        prDialog.show();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            System.out.println("magIzlazID: " + mID + " magUlazID: " + mIDulaz);
                                        }
                                    });

                                    vID = new NewDocument().execute(valuta.getText().toString(),
                                            edTxtZahtjev.getText().toString(),
                                            acPartneri.getText().toString()).get();

                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();


                    } else {
                        AlertDialog.Builder ab = new AlertDialog.Builder(NoviDokumentActivity.this);
                        ab.setTitle("GREŠKA").setMessage("PRVO IZABERITE PARTNERA.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface d, int which) {
                                        d.dismiss();
                                    }
                                });
                        ab.show();
                    }
                }
            }
        });
    }

    /**
     * Opens the partner card report for the chosen partner, passing komID, parID and the partner
     * name. The button starts disabled and becomes enabled only when a partner is picked, either
     * from the list or through the location dialog.
     */
    private void initBtnKartica() {
        btnKartica = (Button) findViewById(R.id.btnKartica);
        btnKartica.setEnabled(false);
        btnKartica.requestFocus();
        btnKartica.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btnKartica.isEnabled()) {
                    Intent intent = new Intent(getApplicationContext(), IzvjestajIOS.class);
                    intent.putExtra("komID", komID);
                    intent.putExtra("parID", parID);
                    intent.putExtra("parName", acPartneri.getText().toString());
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Fills the status spinner for this document type: from the server in ONLINE mode with a
     * network, like the other loaders, and from the local database otherwise. edTxtZahtjev is also
     * looked up here, before initSpnMag hides it for transfers.
     */
    private void initSpinnerStatus() {
        spnStatus = (Spinner) findViewById(R.id.spnStatus);
        edTxtZahtjev = (EditText) this.findViewById(R.id.edTxtZahtjev);
        edTxtZahtjev.setSingleLine(false);
        if (isOnline() && online.equals("ONLINE")) {
            statusi = MainActivity.getAllStatusForDocumentId(dtID);
        } else {
            statusi = DBHelper.getStatusiOff(db, dtID);
        }

        adapterStatus = new ArrayAdapter<Status>(this,
                android.R.layout.simple_spinner_dropdown_item, statusi);
        spnStatus.setAdapter(adapterStatus);
        spnStatus.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Status currStatus = (Status) spnStatus.getSelectedItem();
                statusID = currStatus.getId();
                System.out.println("STATUS ID: " + statusID);
                // Status 0 shows no colour. Any other status tints the spinner with its colour
                // string, which must be in a form Color.parseColor accepts, such as #FF0000;
                // otherwise parseColor throws IllegalArgumentException.
                if (statusID == 0) {
                    spnStatus.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    spnStatus.setBackgroundColor(Color.parseColor(currStatus.getBoja()));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Keeps the advance pair exclusive by hand: checking one unchecks the other, and unchecking
     * one checks the other, so exactly one stays checked. Ne is checked before the listeners are
     * attached, so nothing runs at start-up.
     */
    private void initRadioBtns() {
        this.rBtnNe = (RadioButton) findViewById(R.id.rBtnAvNE);
        this.rBtnDa = (RadioButton) findViewById(R.id.rBtnAvDA);
        this.rBtnNe.setChecked(true);
        this.rBtnNe.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Back to a normal document: the full payment list returns with Virman selected,
                // the spinner is enabled again, and the partner's own term is restored into
                // valuta.
                if (isChecked) {
                    rBtnDa.setChecked(false);
                    spinerPlacanje.setAdapter(spinAdapter);
                    int index = 0;
                    for (Placanje currPl : placanje)
                        if (currPl.getNaziv().equals("Virman")) {
                            index = placanje.indexOf(currPl);
                            nacinPlacanja = currPl.getId();
                            break;
                        }
                    spinerPlacanje.setSelection(index);
                    spinerPlacanje.setEnabled(true);
                    valuta.setText(valutaPlacanja.toString());
                    valuta.setEnabled(true);
                } else
                    rBtnDa.setChecked(true);

            }
        });

        this.rBtnDa.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Advance: the term is forced to 0 and locked, the due date equals the document
                // date, and the payment spinner is limited to a one-item list holding Virman. If
                // no entry is named Virman, that list stays empty and nacinPlacanja keeps its
                // previous value.
                if (isChecked) {
                    rBtnNe.setChecked(false);
                    valuta.setText("0");
                    valuta.setEnabled(false);
                    txtValuta.setText(sdf.format(datumDok));
                    List<Placanje> lPlacanja = new ArrayList<Placanje>();
                    for (Placanje p : placanje)
                        if (p.getNaziv().equals("Virman")) {
                            lPlacanja.add(p);
                            nacinPlacanja = p.getId();
                            break;
                        }
                    ArrayAdapter<Placanje> a = new ArrayAdapter<Placanje>(
                            NoviDokumentActivity.this, android.R.layout.simple_spinner_dropdown_item,
                            lPlacanja);
                    spinerPlacanje.setAdapter(a);
                    spinerPlacanje.setEnabled(false);
                } else
                    rBtnNe.setChecked(true);

            }
        });
    }

    /**
     * Reports a network that is connected or connecting. It says nothing about whether the server
     * can be reached.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    /**
     * Asks the server whether a document may be issued to the partner and turns the answer into a
     * message. Callers subclass it anonymously and receive the message in onResponseReceived,
     * which onPostExecute calls once the background work ends.
     */
    abstract class CheckPartnerZabranaIzdavanjaAsync extends AsyncTask<Double, Void, String>
            implements CheckPartnerInterface {

        @Override
        protected String doInBackground(Double... d) {
            int partnerId = d[0].intValue();
            int _maxValuta = d[1].intValue();
            double minIznos = d[2].doubleValue();
            double kreditPar = d[3].doubleValue();
            String mess = "";
            List<String> params = new ArrayList<String>();
            int res = -50;
            try {
                System.out.println("PROVJERA PARTNERA...");
                // The DAO returns a list whose first entry is a numeric code. For a positive code,
                // the second entry holds the reason.
                params = PartnerDAO.checkPartnerZabranaIzdavanja(partnerId, mID, dtID, 1);
                res = Integer.parseInt(params.get(0));
                System.out.println("PROVJERA PARTNERA...1 " + res);
            } catch (SQLException e) {
                System.out.println("PROVJERA PARTNERA...2");
                res = -1;
            } catch (IOException e) {
                e.printStackTrace();
                res = -1;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                res = -1;
            }
            // Code mapping: a positive code returns the server's reason, 0 returns OK, and -1
            // returns a generic server-error text. Every caught exception also sets -1. Any other
            // value keeps the empty message, which the caller treats as a refusal because it is
            // not OK.
            if (res > 0) {
                mess = params.get(1);
                System.out.println("GRESKA: " + params.get(1));
            } else if (res == 0) {
                mess = "OK";
            } else if (res == -1) {
                mess = "Desila se greška na serveru. Molim Vas pokušajte kasnije.";
            }
            return mess;
        }

        @Override
        protected void onPostExecute(String r) {
            super.onPostExecute(r);
            onResponseReceived(r);
        }

        @Override
        public abstract void onResponseReceived(Object result);

    }

    /**
     * Creates the document, then opens AddStavkaActivity with the header data. Its parameters are
     * the term text, the request text and the partner name, in that order. Online it inserts
     * through UlazIzlazDAO and DokumentDAO; otherwise it builds an UlazIzlaz row locally under the
     * next offline id. Every caught error posts a toast, dismisses the dialog and finishes the
     * screen.
     */
    private class NewDocument extends AsyncTask<String, Integer, Integer> {

        /**
         * Returned from doInBackground. It is set only in the online branch for non-transfer
         * documents; elsewhere it keeps its default of 0.
         */
        int result;

        @Override
        protected Integer doInBackground(String... d) {
            try {
                if (isOnline() && online.equals("ONLINE")) {
                    if (dtID.equals("52222") || dtID.equals("30220")) {
                        System.out.println("mID: " + dtID);

                        // Transfers pass mIDulaz where other documents pass parID, and write no
                        // status, request or serviser rows.
                        vID = UlazIzlazDAO.insertNoviDokument(mID, dtID, datumDok.getTime(),
                                datumIsporuke.getTime(), klijent, userName,
                                nacinPlacanja, mIDulaz, radnikID, komID, Short.parseShort(valuta.getText().toString()));
                        Intent intent = new Intent(getApplicationContext(), AddStavkaActivity.class);
                        intent.putExtra("komID", komID);
                        intent.putExtra("radnikID", radnikID);
                        intent.putExtra("mID", mID);
                        intent.putExtra("mIDulaz", mIDulaz);
                        intent.putExtra("parID", parID);
                        intent.putExtra("datDok", datumDok.getTime());
                        intent.putExtra("datIspor", datumIsporuke.getTime());
                        intent.putExtra("vID", vID);
                        intent.putExtra("dtID", dtID);
                        startActivity(intent);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (prDialog.isShowing()) {
                                    prDialog.dismiss();
                                }
                            }
                        });
                    } else {

                        vID = UlazIzlazDAO.insertNoviDokument(mID, dtID, datumDok.getTime(),
                                datumIsporuke.getTime(), klijent, userName,
                                nacinPlacanja, parID, radnikID, komID, Short.parseShort(valuta.getText().toString()));
                        result = vID;
                        Intent intent = new Intent(getApplicationContext(), AddStavkaActivity.class);
                        // Status, request text and serviser are separate rows keyed by the new
                        // vID, so they can only be written after insertNoviDokument returns it. A
                        // status of 0 and a blank request are skipped. The serviser row is added
                        // when komID is 0 or for the two dtIDs listed.
                        if (statusID != 0)
                            DokumentDAO.insertStatus(statusID, vID);
                        if (!d[1].toString().trim().equals(""))
                            DokumentDAO.insertZahtjev(d[1].toString().trim(), vID);
                        if (komID == 0 || dtID.equals("30600") || dtID.equals("30602"))
                            DokumentDAO.insertServiser(radnikID, vID);
                        intent.putExtra("komID", komID);
                        intent.putExtra("radnikID", radnikID);
                        intent.putExtra("mID", mID);
                        intent.putExtra("parID", parID);
                        intent.putExtra("datDok", datumDok.getTime());
                        intent.putExtra("datIspor", datumIsporuke.getTime());
                        intent.putExtra("valuta", d[0].toString());
                        intent.putExtra("nacinPlacanja", nacinPlacanja);
                        intent.putExtra("defRabat", parRabat);
                        intent.putExtra("vID", vID);
                        intent.putExtra("dtID", dtID);
                        // The next screen learns whether this is an advance document from the Da
                        // button's state at this moment.
                        intent.putExtra("avansChecked", rBtnDa.isChecked());
                        // The partner list is cleared before leaving, so the cached search result
                        // is not kept while the item screen runs.
                        partneri.clear();
                        System.gc();
                        startActivity(intent);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (prDialog.isShowing()) {
                                    prDialog.dismiss();
                                }
                            }
                        });
                    }
                } else {
                    // Offline numbering: the next document id for warehouse mID comes from the
                    // local database.
                    int vid = DBHelper.getNextViDOff(db, mID);
                    System.out.println("insert novi dokument vID: " + vid);
                    List<UlazIzlaz> ulazIzlaz = new ArrayList<UlazIzlaz>();
                    UlazIzlaz ui = new UlazIzlaz();
                    ui.setmID((short) mID);
                    ui.setvID(vid);
                    ui.setDtID(dtID);
                    // As on the server, a transfer keeps its target warehouse where the partner goes.
                    ui.setParID(dtID.equals("52222") || dtID.equals("30220") ? mIDulaz : parID);
                    Date dat = new Date();
                    SimpleDateFormat sFormat = new SimpleDateFormat("dd/MM/yyyy");
                    String strDate = sFormat.format(dat);
                    // The document number is today's date in dd/MM/yyyy, a pattern separate from
                    // sdf.
                    ui.setBroj(strDate);
                    ui.setPartner(acPartneri.getText().toString());
                    ui.setKomercijalist(komID);
                    ui.setDatum(datumDok);
                    // dtID is parsed as an int here; a non-numeric type ends in the
                    // NumberFormatException catch.
                    long dokBit = DBHelper.getEcBitDokTip(db, Integer.parseInt(dtID));
                    ui.setDokBit(dokBit);

                    Date d1 = null;
                    try {
                        // The due date is read back from the red label with the same sdf pattern.
                        // A parse failure only prints a stack trace and leaves the due date null.
                        d1 = sdf.parse(txtValuta.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    ui.setDatumValuta(d1);
                    ui.setValuta(Short.parseShort(valuta.getText().toString()));
                    // The stored payment name is whatever the selected item's toString() returns.
                    ui.setPlacanje("" + spinerPlacanje.getSelectedItem());
                    ui.setPlacanjeID(nacinPlacanja);
                    ui.setKnjizenje(datumDok);
                    ui.setIsporuka(datumIsporuke);
                    ui.setIzdao(userName);
                    ui.setVozac(radnikID);
                    ulazIzlaz.add(ui);
                    DBHelper.insertUI(db, ulazIzlaz);
                    Intent intent = new Intent(getApplicationContext(), AddStavkaActivity.class);
                    // The offline extras follow the same rules as the online branch: status only
                    // when non-zero, request only when not blank, and serviser for komID 0 or the
                    // two dtIDs listed.
                    if (statusID != 0)
                        DBHelper.insertStatusOff(db, statusID, vid);
                    if (!d[1].toString().trim().equals(""))
                        DBHelper.insertZahtjevOff(db, d[1].toString().trim(), vid);
                    if (komID == 0 || dtID.equals("30600") || dtID.equals("30602"))
                        DBHelper.insertServiserOff(db, radnikID, vid);
                    intent.putExtra("komID", komID);
                    intent.putExtra("radnikID", radnikID);
                    intent.putExtra("mID", mID);
                    intent.putExtra("parID", parID);
                    intent.putExtra("datDok", datumDok.getTime());
                    intent.putExtra("datIspor", datumIsporuke.getTime());
                    intent.putExtra("valuta", d[0].toString());
                    intent.putExtra("nacinPlacanja", nacinPlacanja);
                    intent.putExtra("defRabat", parRabat);
                    intent.putExtra("vID", vid);
                    intent.putExtra("dtID", dtID);
                    intent.putExtra("avansChecked", rBtnDa.isChecked());
                    if (partneri != null) partneri.clear();
                    System.gc();
                    startActivity(intent);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (prDialog.isShowing()) {
                                prDialog.dismiss();
                            }
                        }
                    });
                }
            } catch (NumberFormatException e) {
                // A term or id that is not a number lands here. The user sees a short generic
                // error and the screen closes.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(NoviDokumentActivity.this, "DOŠLO JE DO GREŠKE...",
                                Toast.LENGTH_SHORT).show();
                        prDialog.dismiss();
                        finish();
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(NoviDokumentActivity.this, "DESILA SE GREŠKA NA SERVERU...",
                                Toast.LENGTH_SHORT).show();
                        prDialog.dismiss();
                        finish();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(NoviDokumentActivity.this, "DESILA SE GREŠKA NA SERVERU...",
                                Toast.LENGTH_SHORT).show();
                        prDialog.dismiss();
                        finish();
                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(NoviDokumentActivity.this, "DESILA SE GREŠKA NA SERVERU...",
                                Toast.LENGTH_SHORT).show();
                        prDialog.dismiss();
                        finish();
                    }
                });
            }
            return result;

        }

    }

    /**
     * Does no work in the background. When it finishes, it binds partneri to the partner box,
     * hides the keyboard and closes the wait dialog, but only when that dialog is showing.
     */
    private class PartneriAsync extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (prDialog.isShowing()) {
                        adapterPartneri = new MojAdapterPartneri(NoviDokumentActivity.this,
                                R.layout.partner, partneri, null);
                        acPartneri.setAdapter(adapterPartneri);
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        if (inputManager.isActive()) {
                            inputManager.hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                        prDialog.dismiss();
                    }
                }
            });
        }

        @Override
        protected Void doInBackground(Integer... params) {

            return null;
        }

    }

    /**
     * Loads payment methods from the server in online mode with a network, and from the local
     * database otherwise. On any caught exception it posts a toast and returns res still null,
     * which initSpinerPlacanje handles by closing the screen.
     */
    private class NacinPlacanjaAsync extends AsyncTask<Void, Integer, List<Placanje>> {

        List<Placanje> res;

        @Override
        protected List<Placanje> doInBackground(Void... d) {

            try {

                if (isOnline() && online.equals("ONLINE")) {
                    res = UlazIzlazDAO.getPlacanje();
                } else
                    res = DBHelper.getPlacanjeOff(db);
            } catch (SQLException e) {
                e.printStackTrace();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(NoviDokumentActivity.this, "DESILA SE GREŠKA NA SERVERU...",
                                Toast.LENGTH_LONG).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(NoviDokumentActivity.this, "DESILA SE GREŠKA NA SERVERU...",
                                Toast.LENGTH_LONG).show();
                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(NoviDokumentActivity.this, "DESILA SE GREŠKA NA SERVERU...",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            return res;
        }

    }

    /**
     * Loads the target warehouses of type tipMag and binds them to the spinner. doInBackground
     * only starts a plain thread and returns at once, so the task finishing does not mean the list
     * is loaded. The adapter and its listener are set through handler posts because views may only
     * be touched on the UI thread. Picking an item stores its id in mIDulaz.
     */
    private class MagacinAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (magaciniUlaz == null) {
                            if (isOnline() && online.equals("ONLINE")) {
                                magaciniUlaz = (ArrayList<Magacin>) MagacinDAO.getMagaciniByTip(tipMag);
                                System.out.println("MAGACINT TIP: " + tipMag);
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        adapterMagUlaz = new ArrayAdapter<Magacin>(
                                                NoviDokumentActivity.this,
                                                android.R.layout.simple_spinner_dropdown_item,
                                                magaciniUlaz);
                                        spinerMagUlaz.setAdapter(adapterMagUlaz);
                                        spinerMagUlaz.setOnItemSelectedListener(
                                                new OnItemSelectedListener() {

                                                    @Override
                                                    public void onItemSelected(AdapterView<?> parent, View view,
                                                                               int position, long id) {
                                                        Magacin mag = adapterMagUlaz.getItem(position);
                                                        mIDulaz = mag.getmId();

                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> parent) {

                                                    }
                                                });
                                    }
                                });
                            }
                        } else {
                            // A non-empty list is reloaded from the server without checking the
                            // connection. An empty list is loaded only in online mode with a
                            // network, so offline the spinner gets no adapter.
                            if (magaciniUlaz.size() > 0) {
                                System.out.println("magacini vec ucitani...");
                                magaciniUlaz = (ArrayList<Magacin>) MagacinDAO.getMagaciniByTip(tipMag);
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        adapterMagUlaz = new ArrayAdapter<Magacin>(
                                                NoviDokumentActivity.this,
                                                android.R.layout.simple_spinner_dropdown_item,
                                                magaciniUlaz);
                                        spinerMagUlaz.setAdapter(adapterMagUlaz);
                                        spinerMagUlaz.setOnItemSelectedListener(
                                                new OnItemSelectedListener() {

                                                    @Override
                                                    public void onItemSelected(AdapterView<?> parent, View view,
                                                                               int position, long id) {
                                                        Magacin mag = adapterMagUlaz.getItem(position);
                                                        mIDulaz = mag.getmId();
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> parent) {

                                                    }
                                                });
                                    }
                                });
                            } else {
                                if (isOnline() && online.equals("ONLINE")) {
                                    magaciniUlaz = (ArrayList<Magacin>) MagacinDAO.getMagaciniByTip(tipMag);
                                    handler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            adapterMagUlaz = new ArrayAdapter<Magacin>(
                                                    NoviDokumentActivity.this,
                                                    android.R.layout.simple_spinner_dropdown_item,
                                                    magaciniUlaz);
                                            spinerMagUlaz.setAdapter(adapterMagUlaz);
                                            spinerMagUlaz.setOnItemSelectedListener(
                                                    new OnItemSelectedListener() {

                                                        @Override
                                                        public void onItemSelected(AdapterView<?> parent, View view,
                                                                                   int position, long id) {
                                                            Magacin mag = adapterMagUlaz.getItem(position);
                                                            mIDulaz = mag.getmId();
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> parent) {

                                                        }
                                                    });
                                        }
                                    });
                                }
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(NoviDokumentActivity.this,
                                        "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                    } catch (IOException e) {
                        // Failures with input/output or class loading post a toast numbered 20 or
                        // 21 to tell them apart.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(NoviDokumentActivity.this,
                                        "DESILA SE GREŠKA NA SERVERU...20", Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                    } catch (ClassNotFoundException e) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(NoviDokumentActivity.this,
                                        "DESILA SE GREŠKA NA SERVERU...21", Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                    }
                }
            });
            t.start();
            return null;
        }


    }
}
