package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.CustomViewAdapterDetalj;
import ec.net.prokontik.offline.adapters.FavoritesAdapter;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.dao.ArtiklDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Grupa;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Offline document detail screen.
 */
public class UlazIzlazDetaljActivityOffline extends Activity {
    private DBHelper db;
    private static boolean active = false;
    private static String prefBrSuf;

    // Intent extras
    private int mID;
    private int parID;
    private int statusID;
    private int vID;

    private ListView detalj;
    private CustomViewAdapterDetalj customAdapter;
    private SharedPreferences prefs;

    // Top edit fields
    private EditText edTxtKol = null, edTxtRab = null, edTxtRab2 = null, edTxtRab3 = null;
    private EditText edTxtZaht, editTextJedMjere;
    private long longDat;
    private short valuta;
    private short rezervacija;
    private String dtID;
    private Artikl selectedArtikl;
    private double staraCijena;

    // Auto complete
    private AutoCompleteTextView acDodajArtikl;

    // Article lists
    private List<Artikl> artikli;
    private ArrayList<Artikl> addArtikli, artikliDialog, artikliOverDialog, arttikli,
            favoritesArtikli, najprodavanijiArtikli;
    private ArrayList<Grupa> grupe;


    private static final DateFormat datumForm = new SimpleDateFormat("dd.MM.yyyy");

    DecimalFormat dff, dfff;

    // German-locale number formatters
    private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
    private static final Format decFormatKol = DecimalFormat.getInstance(Locale.GERMANY);

    private TextView labCijena;

    private Handler handler;
    private ProgressDialog progress;

    private String online;
    private static final String MODEL = Build.MODEL.toUpperCase();
    private String tipArtikla;

    // Datum dok.
    private Date datumDok;

    // Napomena i Zahtjev
    private String napomena, zahtjev;
    private TextView txtJedMjere, txtSuma, txtCijena, txtUkCijena,
            txtKolicina, txtGrupe, txtUkRabat, txtSumaStavki;
    private TextView txtJedMjereOsnovna;
    private TextView txtSlobodno;
    private Button btnProknjizi, btnInfo, btnMagacini, btnGrupe, btnResetGrupe, btnAddPack,
            btnFavoritesAddStavka, btnRezervacije, btnNapomena, btnUlazIzlazNajprodavanijiFirma;
    private CheckBox chArtikliOver, chBtnRez;

    private MojAdapter mojAdapter, adapterArtikli;

    private static int spnGrupePos, spnPodgrupePos, spnPodPodgrupePos;
    private static double total;

    private int isProknjizen;

    private Spinner spnGrupe, spnPodgrupe, spnPodPodgrupe;
    private AlertDialog.Builder grupeDialog, dialogArtikli, dialogStavka,
            favoritesDialog, najprodavanijiDialog;
    private AlertDialog.Builder dialogZahtjev;
    private ListView listDialogArt, listDialogArtFav, listDialogArtNajprodavaniji;
    private TextView txtGrupeDialog;

    // Calculations
    private double defRabat, akcijskiRabat, ukupanRabat;
    private Spinner spnStatus;
    private List<ec.net.prokontik.offline.models.Status> statusi;
    private ArrayAdapter<ec.net.prokontik.offline.models.Status> adapterStatus;
    private Integer grupaID, podGrupaID, podPodgrupaID;

    private FavoritesAdapter lFavAdapter, lNajprodavanijiAdapter;


    // --- onCreate: activity setup ---
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before any other setup so a crash anywhere later in onCreate still reaches
        // DefaultExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, UlazIzlazDetaljActivityOffline.class));

        // Forces English as the process default and for this context's resources before
        // setContentView, so the layout inflates with English configuration regardless of device
        // language.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_ulaz_izlaz_detalj_offline);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);


        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        online = prefs.getString("online", "");
        tipArtikla = prefs.getString("TipArtikla", "");

        // Initialize decimal format patterns
        dfff = (DecimalFormat) decFormat;
        // decFormat and decFormatKol are shared statics, so applyPattern here changes the pattern
        // for every instance; both use Locale.GERMANY, so 1234.5 renders as "1.234,50".
        dfff.applyPattern("#,##0.00");

        dff = (DecimalFormat) decFormatKol;
        dff.applyPattern("#,##0.00");

        handler = new Handler();

        // Initialize progress dialog
        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage("MOLIMO SAČEKAJTE...");

        setTitle(getIntent().getStringExtra("partner") + " - " + getIntent().getStringExtra("vid"));

        // Intent extras
        Intent intent = getIntent();
        isProknjizen = intent.getIntExtra("isProknj", 0);

        // Negative defaults such as -128 and -256 mark an extra that was not supplied, since they
        // differ from each other and from ordinary positive IDs.
        mID = intent.getIntExtra("mID", -128);
        parID = intent.getIntExtra("parID", -256);
        statusID = intent.getIntExtra("statusID", 0);
        // The long extra is rendered to text and reparsed, so an ID outside int range throws
        // NumberFormatException here instead of silently wrapping; the -512 default only applies
        // when the extra is absent.
        vID = Integer.parseInt((Long.valueOf(intent.getLongExtra("vID", -512))).toString());
        longDat = intent.getLongExtra("longDatum", 0);
        valuta = intent.getShortExtra("valuta", (short) -128);
        rezervacija = intent.getShortExtra("rezervacija", (short) -25);
        dtID = intent.getStringExtra("dtID");

        // A missing datDok extra yields 0, which becomes the epoch date rather than null.
        datumDok = new Date((intent.getLongExtra("datDok", 0)));

        zahtjev = intent.getStringExtra("zahtjev");
        napomena = getIntent().getStringExtra("napomena");

        db = new DBHelper(this, 1, false);
        grupaID = podGrupaID = podPodgrupaID = 0;
        // Static spinner positions are reset on each creation, since they would otherwise carry
        // over from a previous instance of this screen.
        spnGrupePos = spnPodgrupePos = spnPodPodgrupePos = 0;

        // The init calls run in this order on purpose: dialogs and the detail list exist before
        // buttons and checkboxes that refer to them are wired, and racunajTotal runs after
        // ddStavka has loaded the items it sums.
        initLabel();
        initStavkaDialog();
        initDetalj(isProknjizen);
        initDialogZahtjev();

        initDialogArtikli();
        initFavoritesArtikli();
        initFavoritesDialog();
        initNajprodavanijiArtikli();
        initNajprodavanijiDialog();
        initChBox();

        initBtn();

        ddStavka();
        racunajTotal();
        initSpnStatus();
        initSpnGrupe();

    }


    // --- Options menu / save flows ---
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.email, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                try {
                    // get() blocks the UI thread until the task finishes, so navigation up only
                    // happens after it completes; an interruption is ignored and navigation still
                    // proceeds.
                    new Koristenje().execute(0).get();
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
                return true;

            case R.id.action_save_document:
                // artikli is read directly here, so it must already be assigned by the earlier
                // init calls or this throws; an empty document is rejected with a toast instead of
                // sending.
                if (artikli.size() > 0) {
                    // Both the device connection check and the saved "online" preference must
                    // agree; a missing preference defaults to "" and therefore counts as offline.
                    if (isOnline() && online.equals("ONLINE")) {
                        try {
                            // true selects the save flow, while the email action passes false to
                            // the same generator; get() blocks until the PDF task is done.
                            new PDFGenerator().execute(true).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    } else handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(UlazIzlazDetaljActivityOffline.this, "OVA AKCIJA ZAHTJEVA INTERNET VEZU.", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DOKUMENT NEMA STAVKI I NE MOŽE SE SLATI.", Toast.LENGTH_SHORT).show();
                    }
                });
                return true;

            case R.id.action_email:
                if (artikli.size() > 0) {
                    if (isOnline() && online.equals("ONLINE")) {
                        try {
                            new PDFGenerator().execute(false).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    } else handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(UlazIzlazDetaljActivityOffline.this, "OVA AKCIJA ZAHTJEVA INTERNET VEZU.", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DOKUMENT NEMA STAVKI I NE MOŽE SE SLATI.", Toast.LENGTH_SHORT).show();
                    }
                });
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Favourites are only fetched when a connection exists; offline the list is empty, so the
     * adapter always receives a list in that branch.
     */
    private void initFavoritesArtikli() {
        if (isOnline())
            try {
                // On a caught SQL, IO or class-loading failure the field keeps its previous value,
                // which on first call is null and is then passed to the adapter.
                favoritesArtikli = ArtiklDAO.getArtikliByPartner(parID, mID, 0, 0, 1);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        else favoritesArtikli = new ArrayList<>();

        // The adapter is built over the same list object, so later changes to favoritesArtikli's
        // contents show through it without recreating the adapter.
        lFavAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, favoritesArtikli);
    }
}
