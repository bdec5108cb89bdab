/*
 * Builds the screen for adding items to a document: it reads the document context from the
 * launching Intent, styles a fixed-width price header, and prepares an article picker dialog and
 * an item entry dialog. When an article is picked, a worker thread loads its price, stock and
 * discounts, either from a remote call or from the local database. The results are copied onto
 * selectedArtikl, and every widget update is posted back to the UI thread through handler. The
 * picked article, defRabat and the shared progress dialog are state used across these steps, so
 * the init calls in onCreate must finish before the first item click.
 */
package ec.net.prokontik.online.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import ec.net.prokontik.online.adapters.CustomViewAdapterNovaStavka;
import ec.net.prokontik.online.adapters.FavoritesAdapter;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Grupa;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import android.util.Log;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.util.ToastUtil;
import java.io.IOException;
import java.sql.SQLException;
import android.view.inputmethod.InputMethodManager;
import ec.net.prokontik.online.app.App;
import ec.net.prokontik.online.models.User;
import java.util.Iterator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import ec.net.prokontik.online.dao.MagacinDAO;
import ec.net.prokontik.online.dao.PartnerDAO;
import ec.net.prokontik.online.models.Partner;
import java.io.FileNotFoundException;
import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import ec.net.prokontik.online.adapters.CustomAdapterGrupe;
import ec.net.prokontik.online.dao.RabatiDAO;
import ec.net.prokontik.online.iface.CheckPartnerInterface;
import java.text.SimpleDateFormat;

public class AddStavkaActivity extends Activity {
    public static final String MY_PREFERENCES = "MyPrefs";
    /**
     * Both formats come from separate getInstance calls, so each is its own object, and both use
     * German separators: '.' groups thousands and ',' marks decimals. onCreate later casts them
     * and applies a pattern to each.
     */
    private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
    private static final Format decFormatKol = DecimalFormat.getInstance(Locale.GERMANY);
    /**
     * Static fields belong to the class, not to one screen, so their values carry over to the next
     * instance of this activity. The spinner positions are reset to 0 in onCreate.
     */
    private static boolean active;
    private static double total;
    private static double kolicinaIzDialoga = 0;
    private static int spnGrupePos;
    private static int spnPodgrupePos;
    private static int spnPodPodgrupePos;
    private static String prefBrSuf;
    DecimalFormat dfff;
    DecimalFormat dff;
    private Button btnFavoritesAddStavka;
    private Button btnNajprodavanijiFirma;
    private Button btnAddPak;
    private Button btnRezervacije;
    private Button btnResetGrupe;
    private Button btnSnimi;
    private Button btnProknjizi;
    private Button btnGrupe;
    private ListView listDialogArt;
    private ListView listDialogArtFav;
    private ListView listDialogArtNajprodavaniji;
    private ListView listaStavki;
    private Spinner spnGrupe;
    private Spinner spnPodgrupe;
    private Spinner spnPodPodgrupe;
    private CheckBox chArtikliOver;
    private DBHelper db;
    private TextView txtUkupnoStavki;
    private TextView txtSumaDokumenta;
    private TextView txtCijenaZaglavlje;
    private TextView txtJedMjere;
    private TextView txtJedMjereOsnovna;
    private TextView txtCijena;
    private TextView txtKolicina;
    private TextView txtSlobodno;
    private TextView txtUkRabat;
    private TextView txtUkCijena;
    private TextView txtGrupeDialog;
    private TextView txtGrupe;
    private EditText edTxtKol;
    private EditText edTxtNapomena;
    private EditText edTxtRab;
    private EditText edTxtRab2;
    private EditText edTxtRab3;
    private EditText editTextFavKol;
    private EditText editTextJedMjere;           // edit text za unos jednice mjere
    private EditText editTextStavkaNapomena;   // edit text za unos napomene za artikal
    private ArrayList<Artikl> arttikli;
    private ArrayList<Artikl> artikliOver;      // artikli over
    private ArrayList<Artikl> artikliDialog;    // artikli u listi dialoga
    private ArrayList<Artikl> artikliOverDialog;    // artikli over iz dialoga
    private ArrayList<Artikl> najprodavanijiArtikli;
    private ArrayList<Artikl> favoritesArtikli;    // lista artikala marked as favorites
    private ArrayList<Grupa> grupe;
    private int komID;
    private int parID;                    // parID predstavlja partnera dokumenta
    private int mID;
    private int mIDUlaz;
    private int vID;
    private int radnikID;
    private Artikl selectedArtikl;
    private double ukupanRabat;
    private double akcijskiRabat;
    private double defRabat; // default rabat za partnera
    private boolean avans;
    private Integer grupaID;
    private Integer podGrupaID;
    private Integer podPodgrupaID;
    private SharedPreferences prefs;
    private FavoritesAdapter lFavAdapter;
    private FavoritesAdapter lNajprodavanijiAdapter;
    private AlertDialog.Builder dialogArtikli;
    private AlertDialog.Builder dialogStavka;
    private AlertDialog.Builder grupeDialog;
    private AlertDialog.Builder favoritesDialog;
    private AlertDialog.Builder najprodavanijiDialog;
    private ProgressDialog prDialog;
    private String dtID;
    private String online;
    private String tipArtikla;
    private MojAdapter mojAdapter;
    private CustomViewAdapterNovaStavka customAdapter;
    private Handler handler;
    private Long longDat;
    private AutoCompleteTextView acStavka;
    private Date datumDok;
    private List<Artikl> listaStavkiObj;

    /*
     * **********************************************************
     * onCreate()
     * funkcija koja se izvrsava kada se kreira activity
     * ***********************************************************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions on any thread, not
        // just for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, AddStavkaActivity.class));
        // inicijalizacija SharedPreferences
        prefs = getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        online = prefs.getString("online", "");
        tipArtikla = prefs.getString("TipArtikla", "");
        // postavljanje jezika na engleski
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.add_stavka_activity);
        // Locks the screen to portrait, so the layout and the state built in onCreate are not
        // rebuilt on rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // podesavanje actionbara
        ActionBar actBar = getActionBar();
        actBar.setDisplayHomeAsUpEnabled(true);  // postavlja opciju "HOME" ili "UP" na ActionBar
        Intent intent = getIntent();
        handler = new Handler();
        prDialog = new ProgressDialog(this);
        prDialog.setMessage("MOLIMO SAČEKAJTE...");
        prDialog.setCancelable(false);

        // Each negative number is only the fallback value used when the caller did not put that
        // extra in the Intent.
        parID = intent.getIntExtra("parID", -1024);
        komID = intent.getIntExtra("komID", -512);
        radnikID = intent.getIntExtra("radnikID", -128);
        vID = intent.getIntExtra("vID", -128);
        mID = intent.getIntExtra("mID", -256);
        mIDUlaz = intent.getIntExtra("mIDulaz", -512);
        // dtID is compared with equals() in the item click handler, so the caller must supply it
        // or that handler will throw.
        dtID = intent.getStringExtra("dtID");
        avans = intent.getBooleanExtra("avansChecked", false);
        defRabat = intent.getDoubleExtra("defRabat", 0d);
        grupaID = 0; // grupa, podgrupa i podpodgrupa postavljene na nulu
        podGrupaID = 0;
        podPodgrupaID = 0;
        spnGrupePos = 0;
        spnPodgrupePos = 0;
        spnPodPodgrupePos = 0;
        // dfff and dff are the same objects as the static formats, so applyPattern changes them
        // for every instance. For example, dfff.format(1234.5) gives "1.234,500" and
        // dff.format(1234.5) gives "1.234,50".
        dfff = (DecimalFormat) decFormat;
        dff = (DecimalFormat) decFormatKol;
        dfff.applyPattern("#,##0.000"); // ispis na tri decimale
        dff.applyPattern("#,##0.00"); // ispis na dve decimale
        longDat = intent.getLongExtra("datDok", 0L);
        // If "datDok" is absent, the date falls back to epoch millisecond 0.
        datumDok = new Date(intent.getLongExtra("datDok", 0));
        // nadjeni prikazi
        edTxtNapomena = (EditText) findViewById(R.id.edTxtNapomena);
        // inicijalizacija i upotreba DBHelper klase
        db = new DBHelper(this, 1, false);

        // Order matters here. The click handler built in initDialogArtikli relies on dialogStavka,
        // the item edit fields and prDialog, so these must be set before any article is clicked.
        // initArtikli runs after initLists and before the buttons are wired.
        initLabel();
        initStavkaDialog();
        initDialogArtikli();
        initFavoritesArtikli();
        initFavoritesDialog();
        initNajprodavanijiArtikli();
        initNajprodavanijiDialog();
        initLists();
        initArtikli();
        initChArtikliOver();
        initBtns();
    }

    @Override
    public boolean navigateUpToFromChild(Activity child, Intent upIntent) {
        return super.navigateUpToFromChild(child, upIntent);
    }

    /**
     * Clears the four article lists in place before closing; this requires that all of them were
     * created during initialization. The activity then finishes and navigates up to its declared
     * parent.
     */
    @Override
    public void onBackPressed() {
        arttikli.clear();
        artikliOver.clear();
        artikliDialog.clear();
        artikliOverDialog.clear();
        System.gc();
        finish();
        NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's home/up item is handled here and returns true. Every other item
        // goes to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Finds the total labels and styles the column header. A monospace font is needed so the
     * padded columns of the format string line up.
     */
    private void initLabel() {
        txtUkupnoStavki = (TextView) findViewById(R.id.textViewUkupnoStavki);
        txtSumaDokumenta = (TextView) findViewById(R.id.textViewSumaDokumenta);
        txtCijenaZaglavlje = (TextView) findViewById(R.id.labCijenaAddStavka);
        txtCijenaZaglavlje.setBackgroundColor(Color.DKGRAY);
        txtCijenaZaglavlje.setTypeface(Typeface.MONOSPACE);
        txtCijenaZaglavlje.setTextColor(Color.WHITE);
        txtCijenaZaglavlje.setTextSize(12);
        // The header has two lines: six right-padded columns on the first (widths 3, 8, 8, 9, 9,
        // 9) and three on the second (15, 10, 15).
        txtCijenaZaglavlje.setText(String.format(
                "%3s %8s %8s %9s %9s %9s\n%15s %10s %15s",
                "Rb.",
                "Količina",
                "VPC",
                "Rabat",
                "Dod.rab",
                "Av.rab",
                "VPC sa rabatom",
                "Iznos",
                "Iznos + PDV")
        );
    }

    /**
     * Blocks the caller on get() until ArtkliOver's doInBackground returns. That method only
     * starts a thread, so the wait ends at once and the group loading goes on in the background.
     * The method is synchronized on the activity instance.
     */
    private synchronized void initArtikli() {
        try {
            new ArtkliOver().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the article picker from a new inflated view. The builder cannot be cancelled by back
     * or outside taps, so it is closed only through the ZATVORI button or a pick.
     */
    private void initDialogArtikli() {
        dialogArtikli = new AlertDialog.Builder(this);
        dialogArtikli.setCancelable(false);

        // lista svih artikala u dialogu
        View viewDialogArt = LayoutInflater.from(this).inflate(R.layout.dialog_artikli, null);

        txtGrupeDialog = (TextView) viewDialogArt.findViewById(R.id.txtLabGr);
        listDialogArt = (ListView) viewDialogArt.findViewById(R.id.listArtGrupa);

        dialogArtikli.setView(viewDialogArt);
        listDialogArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // The picked article is stored in a field, because the worker thread and the
                // posted UI runnables below all read and update it.
                selectedArtikl = (Artikl) listDialogArt.getAdapter().getItem(position);
                // Nothing is loaded unless provjeriListu() returns true.
                if (provjeriListu()) {
                    VratiPodatkeZaStavku vpp = new VratiPodatkeZaStavku();

                    // pokretanje u novom threadu da se ne blokira GUI
                    Runnable run = new Runnable() {
                        // tempArtikl stays null if the lookup returns null or is interrupted. The
                        // first getter call on it then throws a NullPointerException, which is
                        // caught at the end and shown as an out-of-stock toast.
                        Artikl tempArtikl = null;

                        @Override
                        public void run() {
                            try {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prDialog.show();
                                    }
                                });
                                // The price lookup is keyed by mID and longDat, not by datumDok;
                                // komitentID is given the value of mID.
                                Long datDok = datumDok.getTime();
                                Integer komitentID = mID;
                                Long datum = longDat;
                                try {
                                    // nabavka cijene
                                    if (isOnline() && online.equals("ONLINE")) {
                                        tempArtikl = vpp.execute(komitentID.toString(), selectedArtikl.getProID(), datum.toString(), "1", "0").get();
                                    } else {
                                        tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                                    }
                                } catch (InterruptedException e) {

                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }

                                // Stock, package size, the discount parts and the note are copied
                                // onto the picked article before provjeriKolicine() runs, so that
                                // check sees the fresh values.
                                selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
                                selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
                                selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
                                selectedArtikl.setKomPak(tempArtikl.getKomPak());
                                selectedArtikl.setRabat(tempArtikl.getRabat());
                                selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
                                selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
                                selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
                                selectedArtikl.setNapomena(tempArtikl.getNapomena());

                                provjeriKolicine();

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
                                        txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                                        txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                                        editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
                                        txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                                        txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
                                        if (txtJedMjere.getText().toString().equals("")) {
                                            editTextJedMjere.setEnabled(false);
                                        }
                                        // The reserved quantity label reads tempArtikl directly,
                                        // so it does not depend on selectedArtikl.setRezervisano,
                                        // which runs after this post.
                                        btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));
                                    }
                                });

                                selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
                                // Price and price with tax are set before the next post, because
                                // that runnable reads them from selectedArtikl.
                                selectedArtikl.setCena(tempArtikl.getCena());
                                selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());

                                // Overwrites the partner default discount from the Intent with
                                // this article's discount. The item dialog therefore starts from
                                // the last picked article's value.
                                defRabat = tempArtikl.getRabat(); // rabat dobijen za artikal

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // MPC is shown as cena × 1.17. For cena 10.0 the label
                                        // reads "VPC: 10,000 KM, MPC: 11,70 KM".
                                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
                                                dfff.format(selectedArtikl.getCena()),
                                                dff.format(selectedArtikl.getCena() * 1.17),
                                                selectedArtikl.getKomPak()
                                        ));
                                        // za dokumente 30600 i 30602 default kolicina je 1
                                        if (dtID.equals("30600") || dtID.equals("30602")) {
                                            edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                        } else {
                                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                        }
                                        // The discount is stored as a fraction and shown as a
                                        // percent. For defRabat 0.15, this field shows "15.00",
                                        // and the total discount label shows "15,000 %".
                                        edTxtRab.setText(String.format("%.2f", defRabat * 100));
                                        System.out.println("ukupni rabat iz 383. reda: " + edTxtRab.getText());
                                        edTxtRab2.setText("0");

                                        // The third discount field is filled from the article's
                                        // promotional discount only when the "avansChecked" extra
                                        // was true; otherwise it starts at 0.
                                        if (!avans) {
                                            edTxtRab3.setText("0");
                                        } else {
                                            edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100));
                                        }

                                        txtUkRabat.setText("Ukupni rabat: " +
                                                String.format("%s", dfff.format(defRabat * 100)) + " %");

                                        // Net price = cena × (1 − discount). For cena 10.0 and
                                        // discount 0.15 this is 8.5, shown as "8,500 KM".
                                        double cijenaSRabatom = (selectedArtikl.getCena() * (1 - defRabat));
                                        txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM",
                                                dfff.format(cijenaSRabatom)));

                                        // The item dialog is created and shown only while the
                                        // progress dialog is still up. Dismissing the progress
                                        // first ends the wait state, and showing the soft keyboard
                                        // lets the user type a quantity at once.
                                        if (prDialog.isShowing()) {
                                            prDialog.dismiss();
                                            // Kreiranje dialoga
                                            AlertDialog _dialogStavka = dialogStavka.create();
                                            _dialogStavka.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                            _dialogStavka.show();
                                            // With no alternate unit, the quantity is set to 1.00
                                            // and selected. Otherwise the unit field gets 1.00 and
                                            // the quantity becomes 1 / gramPoJM: for gramPoJM 0.25
                                            // that is "4.00", and for 0 it is "Infinity".
                                            if (txtJedMjere.getText().toString().equals("")) {
                                                edTxtKol.setText("1.00");
                                                edTxtKol.requestFocus();
                                                edTxtKol.selectAll();
                                            } else {
                                                editTextJedMjere.setText("1.00");
                                                edTxtKol.setText(String.format("%.2f", 1.0 / selectedArtikl.getGramPoJM()));
                                                editTextJedMjere.requestFocus();
                                                editTextJedMjere.selectAll();
                                            }
                                        }
                                    }
                                });
                            } catch (NullPointerException e) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AddStavkaActivity.this, "PROIZVOD KOJI STE TRAŽILI " +
                                                "TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                                        prDialog.dismiss();
                                    }
                                });
                            }
                        }
                    };
                    // All loading above runs on this plain thread. Every change to a view goes
                    // through handler, so the views are touched only on the UI thread.
                    new Thread(run).start();
                }
            }
        });
        // Before closing, it rebuilds the builder with a newly inflated view, so the next dialog
        // does not reuse the view attached to this one.
        dialogArtikli.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                initDialogArtikli();
                dialog.dismiss();
            }
        });
    }

    /**
     * Starts the group loading and returns without waiting for it, so initArtikli's get() does not
     * wait for the groups.
     */
    private class ArtkliOver extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The progress dialog is shown through handler because this code runs on a
                    // worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            prDialog.show();
                        }
                    });
                    // Works on a clone of the group list from MainActivity, so changes here do not
                    // alter MainActivity's list itself. The Grupa objects in it are still shared.
                    grupe = (ArrayList<Grupa>) MainActivity.getGrupeArtikala().clone();
                    try {
                        ArtiklGrupa ag = new ArtiklGrupa();
                        // Waits on this worker thread for ArtiklGrupa, called with three "0"
                        // arguments, before the group spinner is set up.
                        ag.execute("0", "0", "0").get();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // initSpnGrupe runs only after ArtiklGrupa has finished, and on
                                // the UI thread, since it fills views. If that task is interrupted
                                // or fails, the spinner is not set up.
                                initSpnGrupe();
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // Returns at once; the results arrive through the posts made by the thread started
            // above.
            return null;
        }
    }

    /*
     * Lets the user add items (stavke) to a document by typing, scanning or picking a suggestion in an
     * autocomplete field, then shows the item count and a tax-inclusive total. A click on the field
     * routes by text length. Codes of 6 to 12 characters open the item dialog for a barcode match.
     * Codes of 13 or more characters that start with '2' carry a quantity inside the code, and the
     * item is inserted, or added to an existing line, with no dialog. Picking a suggestion first runs
     * CheckPartnerArtiklAsync, then loads the item's data on a worker thread. Worker code writes the
     * shared selectedArtikl and defRabat and posts every view change through handler, queuing
     * prDialog.show() before the posts that later check it.
     */
    //klasa za dodavanje stavke odnosno unos protokola.

    /**
     * Sums the document on a background thread; callers here start it and wait on get() right
     * away, so they receive the result synchronously.
     */
    private class RacunanjeTotala extends AsyncTask<Void, Void, Double> {
        //računanje ukupne sume svih stavki sa porezom
        private double preracunajTotal() {
            // Starts at zero, so an empty listaStavkiObj gives a total of 0.
            double sumaDok = 0;
            for (Artikl artikl : listaStavkiObj) {
				// Each item adds novaCena times quantity, grossed up by its pdv rate: novaCena 10,
				// kolicina 2 and pdv 0.1 contribute 10 * 2 * 1.1 = 22.
				sumaDok += artikl.getNovaCena() * artikl.getKolicina() * (artikl.getPdv() + 1);
			}

            return sumaDok;
        }
        
        @Override
        protected Double doInBackground(Void... params) {
            // Reads listaStavkiObj directly from the worker thread, with no copy taken first.
            return preracunajTotal();
        }
    }

	/**
	 * Sets up both listeners on the autocomplete field: a click handles typed or scanned codes, an
	 * item click handles suggestions. mojAdapter is read at once. db, handler, prDialog,
	 * dialogStavka and the dialog's views are read only when a listener fires, so they must be set
	 * up by then.
	 */
	private void initAcStavka() {
        acStavka = (AutoCompleteTextView) findViewById(R.id.acSearchAddStavka);
        acStavka.setSingleLine();
        acStavka.setAdapter(mojAdapter);
        acStavka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //lokalna prom za odabitanu stavku
                String selected = acStavka.getText().toString().trim();
                Log.d("PRETRAGA", "Pretraga artikala...");
                // Filled by one of the barcode lookups below; both branches use only the first
                // match, at index 0.
                ArrayList<Artikl> artikli;

                //SKENIRANJE
                if (selected.length() > 5 && selected.length() < 13)
                {
                    //provjera u bazi da li postoji barkod
                    if (selectedArtikl == null) {
                        // With no item selected yet, the proID is looked up from the barcode. Once
                        // selectedArtikl is set by an earlier pick or scan, its proID is passed
                        // instead, with no fresh lookup.
                        String proID = DBHelper.getProIDByBarCode(db, selected, mID);
                        artikli = DBHelper.getArtikliBarCode(db, selected, mID, Integer.parseInt(tipArtikla), proID, parID);
                    } else artikli = DBHelper.getArtikliBarCode(db, selected, mID, Integer.parseInt(tipArtikla), selectedArtikl.getProID(), parID);

                    // An empty result posts the not-in-register toast and dismisses prDialog, and
                    // no dialog opens.
                    if (artikli.size() > 0) {
                        //selektuj artikl pronađen skeniranim barkodom
                        selectedArtikl = artikli.get(0);
                        // The dialog flow goes on only when provjeriListu() returns true; on false
                        // this branch does nothing more.
                        if (provjeriListu()) {

                            // Created here but executed from the worker thread. An AsyncTask
                            // instance can be executed only once, so every click builds a new one.
                            final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();

                            Runnable arun = new Runnable() {
                                // Holds the fetched record for the posted runnables that read it
                                // later. It is a field of the runnable because it is assigned
                                // inside the try block, so it cannot be a final local.
                                Artikl tempArtikl = null;
                                @Override
                                public void run() {
                                    // Any NullPointerException in this block ends in the
                                    // server-error toast and dismisses prDialog. That includes the
                                    // one raised when tempArtikl is still null after an
                                    // interrupted fetch or one that threw.
                                    try {
                                        // Posted first, so prDialog is showing before the later
                                        // posts check isShowing().
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                prDialog.show();
                                            }
                                        });
                                        Long longDatum = datumDok.getTime();
                                        Integer tempMID = mID;
                                        Long tempLDat = longDat;
                                        //dohvatanje podataka o artiklu sa servera ili iz lokalne baze
                                        try {
                                            // Fetches from the server only when a connection
                                            // exists and the mode string equals "ONLINE".
                                            // Otherwise the record comes from the local database
                                            // through DBHelper.getArtiklOff.
                                            if (isOnline() && online.equals("ONLINE")) {
                                                // get() makes this worker thread wait for the task's
                                                // result, so the copies below see the fetched
                                                // tempArtikl.
                                                tempArtikl = vpzs.execute(tempMID.toString(), selectedArtikl.getProID(), tempLDat.toString(), "1", 0 + "").get();
                                            } else {
                                                tempArtikl = DBHelper.getArtiklOff(db,mID, selectedArtikl.getProID(), parID);
                                            }
                                        } catch (InterruptedException e) {
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        }
										// Copies stock, limit, package size, the discounts and the
										// note from the fetched record onto the selected item. Its
										// proID and name stay as the barcode lookup returned them.
										selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
										selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
										selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
										selectedArtikl.setKomPak(tempArtikl.getKomPak());
										//namještam osnovni rabat za VPC
										selectedArtikl.setRabat(tempArtikl.getRabat());
										selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
										selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
										selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
                                        selectedArtikl.setNapomena(tempArtikl.getNapomena());
                                        // Called only after the stock and discount fields above
                                        // have been copied.
                                        provjeriKolicine();
                                        
                                        // Fills the dialog header and the stock lines. txtJedMjere
                                        // gets osnovnaJM and txtJedMjereOsnovna gets jedMjere. An
                                        // empty osnovnaJM disables the unit-quantity field.
                                        handler.post(new Runnable() {
											@Override
											public void run() {
												dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
												txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
												txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
												// Reads tempArtikl because rezervisano is copied
												// onto selectedArtikl only after this post is
												// queued.
												btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));
												editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
												txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
												txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
												if (txtJedMjere.getText().toString().equals("")) {
													
													editTextJedMjere.setEnabled(false);
												}
											}
										});

										// These writes run on the worker thread after the header
										// post is queued, so that post cannot count on them. The
										// next post reads cena, and defRabat, the base rabat
										// alone, drives the first discount field, the
										// total-discount label and the net price.
										selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
                                        selectedArtikl.setCena(tempArtikl.getCena());
                                        selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
                                        defRabat = tempArtikl.getRabat();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak()));
                                                // Document types "30600" and "30602" default the
                                                // quantity to 1.00, all others to 0.00. The value is
                                                // replaced whenever the dialog is opened below.
                                                if (dtID.equals("30600") || dtID.equals("30602")){
                                                    edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                                }else{
                                                    edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                                }
                                                // Discounts are kept as fractions and shown as
                                                // percentages: defRabat 0.15 shows as "15.00".
                                                edTxtRab.setText(String.format("%.2f", defRabat * 100));
                                                System.out.println("ukupni rabat iz 513. reda: " + edTxtRab.getText());
                                                edTxtRab2.setText("0");
                                                // On the scan path the third discount field is 0,
                                                // unless avans is set, in which case it gets the
                                                // advance rate as a percentage.
                                                if (!avans) {
                                                    edTxtRab3.setText("0");
                                                } else {
                                                    edTxtRab3.setText(String.format("%.2f", MainActivity.getAvansniRabat() * 100));
                                                }
                                                txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat*100)) + " %");
                                                // The net price is cena reduced by defRabat alone:
                                                // cena 20 with defRabat 0.1 gives 18.
                                                double cijenaSaRabatom = selectedArtikl.getCena() * (1 - defRabat);
                                                txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(cijenaSaRabatom)));
                                                // Dismissing prDialog and creating the dialog happen
                                                // together here, so each fetch opens the dialog at
                                                // most once.
                                                if (prDialog.isShowing()) {
                                                	prDialog.dismiss();
                                                	AlertDialog ad = dialogStavka.create();
                                                	ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
													ad.show();
                                                	// With no osnovnaJM the user enters the quantity
                                                	// directly, starting at 1.00. Otherwise the unit
                                                	// field starts at 1.00 and the quantity becomes 1 /
                                                	// gramPoJM: gramPoJM 0.25 gives 4.00.
                                                	if (txtJedMjere.getText().toString().equals("")) {
                                                		edTxtKol.setText("1.00");
                                                		edTxtKol.requestFocus();
                                                		edTxtKol.selectAll();
													}else {
														editTextJedMjere.setText("1.00");
														edTxtKol.setText(String.format("%.2f", (1/selectedArtikl.getGramPoJM())));
														editTextJedMjere.requestFocus();
														editTextJedMjere.selectAll();
													}
                                                	
                                                }
                                            }
                                        });

                                    } catch (NullPointerException npe) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                                                prDialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            };
                            // A plain thread runs the waiting get() and the database reads away
                            // from the thread that delivers clicks; all its view work goes through
                            // handler.
                            Thread thread = new Thread(arun);
                            thread.start();
                        }
                    } else handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AddStavkaActivity.this, "SKENIRANI BAR KOD NE POSTOJI U REGISTRU", Toast.LENGTH_SHORT).show();
                            prDialog.dismiss();
                        }
                    });
                }

                // Codes longer than 12 characters that begin with '2' carry a quantity. The first
                // 7 characters are the barcode and characters 7 to 11 are the amount. This branch
                // runs inside the click handler and uses neither prDialog nor the item dialog.
                if (selected.length() > 12 && selected.charAt(0) == '2') {
                    String barkod = selected.substring(0, 7);
                    try {
                        // A lookup failure here, such as an empty result making get(0) throw, is
                        // caught at the bottom of the branch and shown as the not-in-register
                        // toast.
                        String proID = DBHelper.getProIDByBarCode(db, barkod, mID);
                        artikli = DBHelper.getArtikliBarCode(db, barkod, mID, Integer.parseInt(tipArtikla), proID, parID);
                        selectedArtikl = artikli.get(0);
                        // True adds the item as a new line; false adds the scanned amount to the
                        // existing line with the same proID.
                        if (provjeriListuTulum()) {
                            final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                            Artikl tempStavka = null;
                            Long longDatum = datumDok.getTime();
                            Integer tempMID = mID;
                            Long tempLDat = longDat;
                            if (isOnline() && online.equals("ONLINE")) {
                                try {
                                    // Waits on the click thread for the server result before the
                                    // fields below are filled.
                                    tempStavka = vpzs.execute(tempMID.toString(), selectedArtikl.getProID(), tempLDat.toString(), "1", 0 + "").get();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                tempStavka = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                            }
                            //punim odabrani artikl vrijednostima dobijenim sa servera ili iz lokalne baze
                            selectedArtikl.setSlobodno(tempStavka.getSlobodno());
                            selectedArtikl.setLimitKomerc(tempStavka.getLimitKomerc());
                            selectedArtikl.setKolicinaLager(tempStavka.getKolicina());
                            selectedArtikl.setKomPak(tempStavka.getKomPak());
                            //namještam osnovni rabat za VPC
                            selectedArtikl.setRabat(tempStavka.getRabat());
                            selectedArtikl.setDodatniRabat(tempStavka.getDodatniRabat());
                            selectedArtikl.setAkcijskiRabat(tempStavka.getAkcijskiRabat());
                            selectedArtikl.setUkupniRabat(tempStavka.getUkupniRabat());
                            // Unlike the dialog path, this path also sets pdv, the VPC variants,
                            // novaCena, iznos and pdvIznos, since the item is inserted without the
                            // user confirming the values.
                            selectedArtikl.setPdv(tempStavka.getPdv());
                            selectedArtikl.setRezervisano(tempStavka.getRezervisano());
                            selectedArtikl.setVpc(tempStavka.getCena());
                            selectedArtikl.setVpcSaRab(tempStavka.getCena());
                            // vpcRabPor grosses the price up by pdv: cena 10 with pdv 0.1 gives
                            // 11. vpcSaRab gets the plain price because no discount is applied on
                            // this path.
                            selectedArtikl.setVpcRabPor(tempStavka.getCena() * (tempStavka.getPdv() + 1)); //dodaj poreze
                            selectedArtikl.setCena(tempStavka.getCena());
                            selectedArtikl.setNovaCena(tempStavka.getCena());
                            selectedArtikl.setCenaSaPor(tempStavka.getCenaSaPor());
                            selectedArtikl.setDecimalnaMjesta(tempStavka.getDecimalnaMjesta());
                            defRabat = tempStavka.getRabat();
                            //količina iz bar koda zavisi od broja decimalnih mjesta artikla
                            double kolicina = 0;
                            // Items with 3 decimal places read the five digits as thousandths,
                            // items with 2 as hundredths: "00125" gives 0.125 or 1.25. Any other
                            // count leaves the quantity at 0.
                            if (selectedArtikl.getDecimalnaMjesta() == 3) {
                                kolicina = Double.parseDouble(selected.substring(7, 12)) / 1000;
                            } else if (selectedArtikl.getDecimalnaMjesta() == 2){
                                kolicina = Double.parseDouble(selected.substring(7, 12)) / 100;
                            }

                            //ubacujem stavku!
                            selectedArtikl.setKolicina(kolicina);
                            selectedArtikl.setIznos(kolicina * tempStavka.getCena());
                            // pdvIznos is iznos plus the tax on it: iznos 50 with pdv 0.1 gives
                            // 55.
                            selectedArtikl.setPdvIznos(selectedArtikl.getIznos() + (selectedArtikl.getIznos() * tempStavka.getPdv()));
                            try {
                                InsertNovaStavka insertNovaStavka = new InsertNovaStavka();
                                // The values are boxed so they can be turned into strings.
                                // InsertNovaStavka takes ten string arguments in this fixed order,
                                // with "0.00" ninth and the dodatni rabat last.
                                Double kolicinaUpisa = selectedArtikl.getKolicina();
                                Double realnaUpisa = selectedArtikl.getRealna();
                                Double fakturnaUpisa = selectedArtikl.getFakturna();
                                Double cijenaUpisa = selectedArtikl.getCena();
                                Double cijenaSaPorUpisa = selectedArtikl.getCenaSaPor();
                                Double ukupniRabatUpisa = selectedArtikl.getUkupniRabat();
                                Double dodatniRabatUpisa = selectedArtikl.getDodatniRabat();
                                String pdvUpisa = selectedArtikl.getPdv() + "";
                                String napomena = editTextStavkaNapomena.getText().toString();
                                selectedArtikl.setNapomena(napomena);
                                // get() returns the id of the new row. That id keys the stored
                                // note, becomes autoId and is used to fetch redniBroj.
                                long autoID = insertNovaStavka.execute(selectedArtikl.getProID(), kolicinaUpisa.toString(), realnaUpisa.toString(), cijenaUpisa.toString(), cijenaSaPorUpisa.toString(),
                                        pdvUpisa, ukupniRabatUpisa.toString(), fakturnaUpisa.toString(), "0.00", dodatniRabatUpisa.toString()).get();
                                ArtiklDAO.InsertStavkaNapomena(autoID, napomena);
                                selectedArtikl.setAutoId(autoID);
                                //redni broj stavke iz baze
                                selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                // Appended only after the id and the ordinal are set, so the
                                // adapter and the total see a complete entry.
                                listaStavkiObj.add(selectedArtikl);

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The total is recomputed over the whole list, not added
                                        // to, so it matches listaStavkiObj as it stands at this
                                        // point.
                                        AddStavkaActivity.RacunanjeTotala rtotal = new AddStavkaActivity.RacunanjeTotala();
                                        try {
                                            double total = rtotal.execute().get();
                                            // A new adapter is built over the same list, and
                                            // initStavkaDialog() runs again right after it.
                                            customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);
                                            listaStavki.setAdapter(customAdapter);
                                            initStavkaDialog();
                                            txtUkupnoStavki.setText("Stavke: " + listaStavkiObj.size());
                                            txtSumaDokumenta.setText(dfff.format((total))+ " KM");
                                            acStavka.setText(null);
                                            acStavka.setHint("Dodaj stavku");
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Artikl artiklNew; //postojeća stavka kojoj se dodaje količina iz bar koda
                            EditStavka editStavka = new EditStavka();
                            double kolicina = 0;

                            // Every line with a matching proID gets the scanned amount, read with
                            // that line's own decimal places, and is saved through EditStavka. An
                            // existing 1.5 plus "00250" at 3 places gives 1.75.
                            for (Artikl artikl : listaStavkiObj) {
                                if (artikl.getProID().contentEquals(selectedArtikl.getProID())) {
                                    artiklNew = artikl;
                                    // selectedArtikl is pointed at the existing list entry, so the
                                    // edit works on the same object that listaStavkiObj holds.
                                    selectedArtikl = artiklNew;
                                    if (selectedArtikl.getDecimalnaMjesta() == 3) {
                                        kolicina = Double.parseDouble(selected.substring(7, 12)) / 1000;
                                    } else if (selectedArtikl.getDecimalnaMjesta() == 2) {
                                        kolicina = Double.parseDouble(selected.substring(7, 12)) / 100;
                                    }
                                    //POVECANA KOLICINA STAVKE
                                    artiklNew.setKolicina(artikl.getKolicina() + kolicina);
                                    try {
                                        // Waits until the edited line is saved before the field is
                                        // cleared.
                                        editStavka.execute(selectedArtikl).get();
                                    } catch (InterruptedException e) {
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                    acStavka.setText("");
                                }
                            } // endfor
                        }
                    } catch (Exception e) {
                        // Any exception in this branch, not only a missing barcode, ends here with
                        // the not-in-register toast.
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AddStavkaActivity.this, "SKENIRANI BAR KOD NE POSTOJI U REGISTRU", Toast.LENGTH_SHORT).show();
                                prDialog.dismiss();
                            }
                        });
                    }
                }
            }
        }); // kraj onclick metode

        // Picking a suggestion stores it as selectedArtikl and checks it through
        // CheckPartnerArtiklAsync with parID and its proID. Only an "OK" reply loads its data and
        // opens the dialog.
        acStavka.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedArtikl = (Artikl) acStavka.getAdapter().getItem(position);
                System.out.println("REZULTAT: " + selectedArtikl.getOsnovnaJM() + " " + selectedArtikl.getJedMjere() + " " + selectedArtikl.getGramPoJM());
                new CheckPartnerArtiklAsync() {
                    @Override
                    public void onResponseReceived(Object response) {
                        final String responseStr = (String) response;
                        // The reply is split on '#'. A reply that does not start with "OK" shows
                        // its first field as an error toast. An "OK" reply carries the akcijski
                        // rabat in its second field.
                        if (!responseStr.startsWith("OK")) {
                            ToastUtil.createErrorToast(AddStavkaActivity.this, responseStr.split("#")[0]).show();
                        } else if (provjeriListu()) {
                            final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                            Runnable arun = new Runnable() {

                                Artikl tempArtikl = null;
                                @Override
                                public void run() {
                                    try {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                prDialog.show();
                                            }
                                        });
                                        Long longDatum = datumDok.getTime();
                                        Integer tempMID = mID;
                                        Long tempLDat = longDat;
                                        //dohvatanje podataka o artiklu sa servera ili iz lokalne baze
                                        try {
                                            if (isOnline() && online.equals("ONLINE")) {
                                                tempArtikl = vpzs.execute(tempMID.toString(), selectedArtikl.getProID(), tempLDat.toString(), "1", 0 + "").get();
                                            } else {
                                                tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                                            }
                                        } catch (InterruptedException e) {
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        }

                                        // Parsed on the worker thread after the fetch; this value
                                        // comes from the partner reply, not from tempArtikl.
                                        akcijskiRabat = Double.parseDouble(responseStr.split("#")[1]);
                                        System.out.println("Akcijski rabat: " + (akcijskiRabat / 100));
                                        System.out.println("Osnovni rabat prije: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
										selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
										System.out.println("Osnovni rabat prije 1: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
										selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
										System.out.println("Osnovni rabat prije 2: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
										selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
										System.out.println("Osnovni rabat prije 3: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
										selectedArtikl.setKomPak(tempArtikl.getKomPak());
										System.out.println("Osnovni rabat prije 4: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
										selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
										System.out.println("Osnovni rabat prije 5: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
										// Must be set before the next line, which reads it back
										// from selectedArtikl.
										selectedArtikl.setAkcijskiRabat(akcijskiRabat);
										// Combines the fetched total discount U with the akcijski
										// rabat A as U - U*A + A, applying A to what remains after
										// U: U 0.1 and A 0.05 give 0.1 - 0.005 + 0.05 = 0.145.
										double ukRabatPred = (tempArtikl.getUkupniRabat() - (tempArtikl.getUkupniRabat() * selectedArtikl.getAkcijskiRabat()) + selectedArtikl.getAkcijskiRabat());
										selectedArtikl.setUkupniRabat(ukRabatPred);
										System.out.println("dodatni: " + tempArtikl.getDodatniRabat() + ", osnovni: " + tempArtikl.getRabat());
										if (tempArtikl.getDodatniRabat() == 0.0 && tempArtikl.getRabat() == 0.0) {
											tempArtikl.setUkupniRabat(selectedArtikl.getAkcijskiRabat());
											System.out.println("Setujem ukupni rabat na akcijski: " + tempArtikl.getUkupniRabat());
										}
										System.out.println("Osnovni rabat prije 6: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
										System.out.println("Osnovni rabat poslije: " + (selectedArtikl.getRabat()) + ", ukupni r: " + (selectedArtikl.getUkupniRabat()));
                                        
                                        // Called after the discount and stock fields have been set
                                        // on selectedArtikl.
                                        provjeriKolicine();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
                                                txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                                                txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                                                btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));
                                                txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                                                txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
                                                if (txtJedMjere.getText().toString().equals("")) {
                                                    
                                                    editTextJedMjere.setEnabled(false);
                                                }
                                            }
                                        });
                                        
                                        // On this path the base rabat is also copied onto
                                        // selectedArtikl, after the header post is queued; the
                                        // next post reads it for the first discount field.
                                        selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
                                        selectedArtikl.setCena(tempArtikl.getCena());
                                        selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
                                        defRabat = tempArtikl.getRabat();
                                        selectedArtikl.setRabat(tempArtikl.getRabat());
                                        System.out.println("Ukupni rabat: " + defRabat);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak()));
                                                if (dtID.equals("30600") || dtID.equals("30602")) {
                                                    edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                                } else {
                                                    edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                                }
                                                edTxtRab.setText(String.format("%.2f", selectedArtikl.getRabat() * 100));
                                                System.out.println("ukupni rabat iz 645. reda: " + edTxtRab.getText());
                                                // For document types other than "30820", the second
                                                // field is 0 and the third shows the akcijski rabat,
                                                // or the advance rate when avans is set. For
                                                // "30820", the second shows dodatni rabat and the
                                                // third the akcijski rabat, both as percentages.
                                                if (!dtID.equals("30820")) {
                                                    System.out.println("Usao u dtID != 30820");
                                                    edTxtRab2.setText("0");
                                                    if (!avans) {
                                                        System.out.println("Usao u dtID != 30820 !avans, ukupni rabat: " + defRabat);
                                                        edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100));
                                                    } else {
                                                        System.out.println("Usao u dtID != 30820 == avans");
                                                        edTxtRab3.setText(String.format("%.2f", MainActivity.getAvansniRabat() * 100));
                                                    }
                                                } else {
                                                    System.out.println("Usao u dtID == 30820");
                                                    edTxtRab2.setText(String.format("%.2f", (selectedArtikl.getDodatniRabat()) * 100));
                                                    edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100));
                                                }
                                                // The label and the net price use defRabat, the base
                                                // rabat only, not the combined ukupni rabat set
                                                // above.
                                                txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat * 100)) + " %");
                                                double cijenaSaRabatom = selectedArtikl.getCena() * (1 - defRabat);
                                                txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(cijenaSaRabatom)));
                                                // Called after all fields are filled and before the
                                                // dialog is created.
                                                podesiAtributeStavke();
                                                if (prDialog.isShowing()) {
                                                    prDialog.dismiss();
                                                    AlertDialog ad = dialogStavka.create();
                                                    ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
													ad.show();
                                                    if (txtJedMjere.getText().toString().equals("")) {
                                                        edTxtKol.setText("1.00");
                                                        edTxtKol.requestFocus();
                                                        edTxtKol.selectAll();
													}else {
														editTextJedMjere.setText("1.00");
														edTxtKol.setText(String.format("%.2f", (1/selectedArtikl.getGramPoJM())));
														editTextJedMjere.requestFocus();
														editTextJedMjere.selectAll();
													} 
                                                }
                                            }
                                        });
                                    } catch (NullPointerException npe) {
                                        // On this path a NullPointerException, including one from
                                        // a null tempArtikl, is reported as out of stock; the
                                        // field is then cleared and prDialog dismissed.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(AddStavkaActivity.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                                                acStavka.setText(null);
                                                prDialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            };

                            // Reached only on an "OK" reply that passes provjeriListu(). The
                            // execute call below starts the partner check with parID as a string
                            // and the picked item's proID.
                            Thread thread = new Thread(arun);
                            thread.start();
                        }
                    }
                }.execute(parID + "", selectedArtikl.getProID());
            }
        });
    }

    /*
     * Lets the user pick an article from one of two list dialogs, favourites or best sellers, then
     * loads that article's stock, price and rebate data and opens the item-entry dialog built in
     * dialogStavka. The article lists are loaded first: initFavoritesArtikli must run before
     * initNajprodavanijiArtikli, and both must run before the matching dialog builders, because the
     * builders attach the adapters those methods create. A click in either list starts a worker thread
     * that fetches the article online through VratiPodatkeZaStavku or offline through
     * DBHelper.getArtiklOff, copies the result into selectedArtikl, and posts every view update back
     * through handler. The fields selectedArtikl, defRabat and the item-entry views are shared by both
     * click paths, so the most recent click decides what they hold.
     */

    /**
     * Builds the favourites list for partner parID and mID, then wraps it in the adapter used by
     * initFavoritesDialog.
     */
    private void initFavoritesArtikli() {

        if (isOnline()) {
            try {
                // The trailing 0, 0, 1 arguments are fixed for this call; any exception from the
                // DAO falls through to an empty list.
                favoritesArtikli = ArtiklDAO.getArtikliByPartner(parID, mID, 0, 0, 1);
            } catch (Exception e) {
                // An empty list keeps the adapter and the best-seller filter working after a
                // failed fetch.
                favoritesArtikli = new ArrayList<Artikl>();
                e.printStackTrace();
            }
        } else {
            favoritesArtikli = new ArrayList<Artikl>();
        }

        // The adapter is created even for an empty list, so the dialog can always be built.
        lFavAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, favoritesArtikli);
    }


    /**
     * Loads the best sellers for mID and drops every entry whose product ID is also among the
     * favourites.
     */
    private void initNajprodavanijiArtikli() {

        if (isOnline()) {
            najprodavanijiArtikli = new ArrayList<Artikl>();
            try {
                najprodavanijiArtikli = ArtiklDAO.getNajprodavanijiArtikliByFirma(mID);

                // best sellers that are already among the favorites are left out
                List<Artikl> toRemove = new ArrayList<Artikl>();
                // Reads favoritesArtikli, so initFavoritesArtikli must already have run; with no
                // favourites the filter is skipped because nothing would be removed.
                if (favoritesArtikli.size() != 0) {

                    for(Artikl a : favoritesArtikli){
                        for(Artikl b : najprodavanijiArtikli){
                            // Entries are matched by product ID text, not by object, e.g.
                            // favourites A and B against best sellers A, C and B leave only C.
                            if(b.getProID().contentEquals(a.getProID())){
                                toRemove.add(b);
                            }
                        }
                    }

                    // toRemove holds the same objects found in the list, so removeAll takes out
                    // each matched entry, including any duplicate IDs.
                    najprodavanijiArtikli.removeAll(toRemove);

                }

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Offline, the best-seller dialog gets an empty list instead of a database fallback.
            najprodavanijiArtikli = new ArrayList<Artikl>();
        }

        // Reuses the favourites row layout, so both dialogs show articles the same way.
        lNajprodavanijiAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, najprodavanijiArtikli);

    }

    /**
     * Builds the favourites dialog: it inflates the list layout, attaches lFavAdapter and wires
     * each row click to the article lookup.
     */
    private void initFavoritesDialog() {
        favoritesDialog = new AlertDialog.Builder(AddStavkaActivity.this);
        // Not cancelable, so only the ZATVORI button closes it.
        favoritesDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogFavorites = inflater.inflate(R.layout.dialog_favorites_grupe, null);
        favoritesDialog.setView(dialogFavorites);

        listDialogArtFav = (ListView) dialogFavorites.findViewById(R.id.listFavArtikli);
        listDialogArtFav.setAdapter(lFavAdapter);

        listDialogArtFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked item is read back from the adapter, so it is the same Artikl object
                // held in favoritesArtikli and the setters below change that list entry.
                selectedArtikl = (Artikl) listDialogArtFav.getAdapter().getItem(position);

                // The lookup and the item-entry dialog only start when provjeriListu() returns
                // true; otherwise the click does nothing more.
                if (provjeriListu()) {

                    final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                    Runnable r = new Runnable() {

                        Artikl tempArtikl = null;

                        @Override
                        public void run() {

                            try {

                                // Posted first, so the progress dialog is already showing when the
                                // last post below checks isShowing().
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        prDialog.show();
                                    }
                                });

                                Long datum = datumDok.getTime();
                                Integer mID1 = mID;
                                Long datum2 = longDat;

                                try {

                                    // The remote lookup needs both a connection and the ONLINE
                                    // mode; otherwise the article is read from db for the same
                                    // mID, product and parID.
                                    if (isOnline() && (online.equals("ONLINE"))) {

                                        // get() makes this worker thread wait for the fetched
                                        // article, so the copying below always sees a finished
                                        // result or null.
                                        tempArtikl = vpzs.execute(mID1.toString(), selectedArtikl.getProID(),
                                                datum2.toString(), "1", "0").get();

                                    } else {

                                        // The offline lookup also takes parID.
                                        tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                                    }

                                } catch (InterruptedException e) {
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }

                                // If no article came back, this first getter throws
                                // NullPointerException, and the outer catch shows the not-in-stock
                                // toast instead of the dialog.
                                selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
                                selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
                                selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
                                selectedArtikl.setKomPak(tempArtikl.getKomPak());
                                selectedArtikl.setRabat(tempArtikl.getRabat());
                                selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
                                selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
                                selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
                                selectedArtikl.setNapomena(tempArtikl.getNapomena());

                                // Runs on the worker thread after the stock fields are copied and
                                // before any view update is posted.
                                provjeriKolicine();

                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
                                        txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                                        txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                                        editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
                                        txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                                        txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

                                        if (txtJedMjere.getText().toString().equals(""))
                                            editTextJedMjere.setEnabled(false);

                                        // Reads the reserved amount from tempArtikl itself, so it
                                        // does not depend on setRezervisano running below.
                                        btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));
                                    }
                                });

                                selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
                                selectedArtikl.setCena(tempArtikl.getCena());
                                selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());

                                // Only the base rebate is used for the defaults and the net price;
                                // the additional and promotional rebates are stored on the article
                                // but not added in.
                                defRabat = tempArtikl.getRabat();

                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        // With a price of 10.00 the line shows VPC 10.00 and MPC
                                        // 10 × 1.17 = 11.70.
                                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak()));

                                        // Document types 30600 and 30602 start with quantity 1.00
                                        // and the others with 0.00; the branch at the end replaces
                                        // this value whenever the dialog is opened.
                                        if (dtID.equals("30600") || dtID.equals("30602")) {
                                            edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                        } else {
                                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                        }

                                        edTxtRab.setText(String.format("%.2f", defRabat * 100));

                                        System.out.println("ukupni rabat iz 383. reda: " + edTxtRab.getText());

                                        edTxtRab2.setText("0");
                                        // For avans documents the third rebate field starts at the
                                        // promotional rebate, e.g. 0.05 is shown as 5.00;
                                        // otherwise it starts at 0.
                                        if (!avans) {
                                            edTxtRab3.setText("0");
                                        } else {

                                            edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100.0));
                                        }
                                        txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat * 100)) + " %");

                                        // Net price is price × (1 - rebate), e.g. 10.00 with
                                        // defRabat 0.15 gives 8.50.
                                        double cijenaSaRabatom = selectedArtikl.getCena() * (1 - defRabat);
                                        txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(cijenaSaRabatom)));

                                        // If the progress dialog was already dismissed, for
                                        // example by the not-in-stock path, no item-entry dialog
                                        // is opened.
                                        if (prDialog.isShowing()) {
                                            prDialog.dismiss();
                                            AlertDialog dialog = dialogStavka.create();
                                            // Asks for the soft keyboard so the focused quantity
                                            // field can be typed into straight away.
                                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                            dialog.show();
                                            // Without a base unit the quantity itself starts at
                                            // 1.00; otherwise the unit field starts at 1.00 and
                                            // the quantity at 1 / gramPoJM, e.g. gramPoJM 0.25
                                            // gives 4.00.
                                            if (txtJedMjere.getText().toString().equals("")) {
                                                edTxtKol.setText("1.00");
                                                edTxtKol.requestFocus();
                                                edTxtKol.selectAll();
                                            } else {
                                                editTextJedMjere.setText("1.00");
                                                edTxtKol.setText(String.format("%.2f", 1.0 / selectedArtikl.getGramPoJM()));
                                                editTextJedMjere.requestFocus();
                                                editTextJedMjere.selectAll();
                                            }
                                        }
                                    }
                                });

                            } catch (NullPointerException e) {

                                // Reached whenever a NullPointerException is thrown anywhere
                                // above, including when the lookup returns no article.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        Toast.makeText(AddStavkaActivity.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                                        prDialog.dismiss();
                                    }
                                });

                            }
                        }
                    };

                    // Each click starts its own thread, so the network or database lookup stays
                    // off the thread that handler posts to.
                    Thread thread = new Thread(r);
                    thread.start();
                }
            }
        });

        // Rebuilds the builder before closing, so the next show gets a freshly inflated list view
        // rather than the one already attached to this dialog.
        favoritesDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                initFavoritesDialog();
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow as the favourites dialog, but over lNajprodavanijiAdapter; a click opens the same
     * shared item-entry dialog.
     */
    private void initNajprodavanijiDialog() {
        najprodavanijiDialog = new AlertDialog.Builder(AddStavkaActivity.this);
        najprodavanijiDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogFavorites = inflater.inflate(R.layout.dialog_favorites_grupe, null);
        najprodavanijiDialog.setView(dialogFavorites);

        listDialogArtNajprodavaniji = (ListView) dialogFavorites.findViewById(R.id.listFavArtikli);
        listDialogArtNajprodavaniji.setAdapter(lNajprodavanijiAdapter);

        listDialogArtNajprodavaniji.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taken from the best-seller adapter, so the article data is written into the
                // object held in najprodavanijiArtikli.
                selectedArtikl = (Artikl) listDialogArtNajprodavaniji.getAdapter().getItem(position);

                if (provjeriListu()) {

                    final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                    Runnable r = new Runnable() {

                        Artikl tempArtikl = null;

                        @Override
                        public void run() {

                            try {

                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        prDialog.show();
                                    }
                                });

                                Long datum = datumDok.getTime();
                                Integer mID1 = mID;
                                Long datum2 = longDat;

                                try {

                                    // Uses the same routing rule as the favourites path: online
                                    // mode with a connection goes to VratiPodatkeZaStavku,
                                    // anything else to db.
                                    if (isOnline() && (online.equals("ONLINE"))) {

                                        tempArtikl = vpzs.execute(mID1.toString(), selectedArtikl.getProID(), datum2.toString(), "1", "0").get();

                                    } else {

                                        tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                                    }

                                } catch (InterruptedException e) {
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }

                                // A null lookup result throws here and is handled by the toast
                                // path at the end of run().
                                selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
                                selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
                                selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
                                selectedArtikl.setKomPak(tempArtikl.getKomPak());
                                selectedArtikl.setRabat(tempArtikl.getRabat());
                                selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
                                selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
                                selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
                                selectedArtikl.setNapomena(tempArtikl.getNapomena());

                                provjeriKolicine();

                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
                                        txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                                        txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                                        editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
                                        txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                                        txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
                                        if (txtJedMjere.getText().toString().equals("")) {
                                            editTextJedMjere.setEnabled(false);
                                        }

                                        btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));
                                    }
                                });

                                selectedArtikl.setRezervisano(tempArtikl.getRezervisano());

                                selectedArtikl.setCena(tempArtikl.getCena());
                                selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());

                                defRabat = tempArtikl.getRabat();

                                // These values overwrite what the favourites path left in the
                                // shared views, so only the most recent click's article is shown.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak()));

                                        if (dtID.equals("30600") || dtID.equals("30602")) {
                                            edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                        } else {
                                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                        }

                                        edTxtRab.setText(String.format("%.2f", defRabat * 100));

                                        System.out.println("ukupni rabat iz 383. reda: " + edTxtRab.getText());
                                        edTxtRab2.setText("0");

                                        if (!avans) {
                                            edTxtRab3.setText("0");
                                        } else {

                                            edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100.0));

                                        }
                                        txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat * 100)) + " %");

                                        double cijenaSaRabatom = selectedArtikl.getCena() * (1 - defRabat);
                                        txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(cijenaSaRabatom)));

                                        // The item-entry dialog opens only if the progress dialog
                                        // posted at the start of this run is still showing.
                                        if (prDialog.isShowing()) {
                                            prDialog.dismiss();
                                            AlertDialog dialog = dialogStavka.create();
                                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                            dialog.show();

                                            if (txtJedMjere.getText().toString().equals("")) {
                                                edTxtKol.setText("1.00");
                                                edTxtKol.requestFocus();
                                                edTxtKol.selectAll();
                                            } else {
                                                editTextJedMjere.setText("1.00");
                                                edTxtKol.setText(String.format("%.2f", 1.0 / selectedArtikl.getGramPoJM()));
                                                editTextJedMjere.requestFocus();
                                                editTextJedMjere.selectAll();
                                            }
                                        }
                                    }
                                });

                            } catch (NullPointerException e) {

                                // Shows the not-in-stock message and closes the progress dialog,
                                // so no item-entry dialog follows.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        Toast.makeText(AddStavkaActivity.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                                        prDialog.dismiss();
                                    }
                                });
                            }

                        }
                    };

                    // Each run gets its own thread, but all of them share selectedArtikl and
                    // defRabat, so overlapping clicks can overwrite each other's values.
                    Thread thread = new Thread(r);
                    thread.start();
                }
            }
        });

        najprodavanijiDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Prepares a new builder with a fresh view before this dialog is dismissed, as the
                // favourites dialog does.
                initNajprodavanijiDialog();
                dialog.dismiss();
            }
        });
    }

	/*
	 * Holds the screen for adding and editing the lines of an order. Tapping a line fills a shared
	 * edit dialog builder from the chosen Artikl. A long press deletes the line. Both paths run
	 * background tasks and block on get() until they finish, then rebuild the list adapter and reset
	 * the autocomplete field. The line list listaStavkiObj is shared by the list adapter, the
	 * long-press handler and the total calculation, so each change to it is followed by a recount and
	 * a fresh adapter.
	 */

	/**
	 * Wires the item list to listaStavkiObj and sets its tap and long-press handlers; the two
	 * handlers read the list by position, so the adapter must show the same list.
	 */
	private void initLists(){
	    
		listaStavki = findViewById(R.id.listViewSpisakStavki);
	    listaStavkiObj = new ArrayList<>();
	    customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);	    
	    
	    listaStavki.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Captured as final so the dialog callback still removes the same object after the
				// dialog closes.
				final Artikl selArtikl = listaStavkiObj.get(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(AddStavkaActivity.this);
				
				builder.setTitle("POTVRDA")
				.setMessage("OBRIŠI IZABRANU STAVKU SA PORUDŽBE?")
				.setPositiveButton("DA", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					    					        
							DeleteStavka deleteStavka = new DeleteStavka();
					        try {
								// Waits for the delete task to end before changing the local list,
								// so the list is changed only after the task has run.
								deleteStavka.execute(selArtikl).get();
							} catch (InterruptedException e) {
								
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
							// A failed delete leaves the line on the list.
							if (!deleteStavka.obrisano) {
								return;
							}
							// Removed by object, not by position, so the row removed is the one
							// that was long-pressed.
							listaStavkiObj.remove(selArtikl);			    
						    RacunanjeTotala racunanjeTotala = new RacunanjeTotala();
						    
						    try {
								double dblUkupanIznos = racunanjeTotala.execute().get();
							    // The count and the sum are shown only if the total task finishes
							    // without an exception.
							    txtUkupnoStavki.setText("Stavke: " + listaStavkiObj.size());
							    txtSumaDokumenta.setText(dfff.format(dblUkupanIznos) + " KM");
							} catch (InterruptedException ignored) {
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
						    
						    acStavka.setText(null);	
							acStavka.setHint("Dodaj stavku");
							
							// A new adapter over the same list makes the ListView redraw without
							// the deleted row.
							customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);
						    listaStavki.setAdapter(customAdapter);						    						    
					}
				})
				.setNegativeButton("NE", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
				
				builder.show();
				
				// Returning true consumes the long press, so the tap handler does not also open
				// the edit dialog.
				return true;
			}
		});
	    
	    listaStavki.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	
	        	// Kept in a field because the dialog's button callbacks read it later.
	        	selectedArtikl = listaStavkiObj.get(position);
	        	initIzmjenaStavkeDialog();
	        	AlertDialog dialog = dialogStavka.create();
	        	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	        	dialog.show();
	        }
	        
	    });
	}
	
	/**
	 * Copies the selected item into the dialog's views and sets the button handlers on the shared
	 * builder.
	 */
	private void initIzmjenaStavkeDialog(){
		dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
		txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));		
		txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
		btnRezervacije.setText(String.format("Rez: %s", dff.format(selectedArtikl.getRezervisano())));
		txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
		txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
		editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
		// With no unit of measure the unit quantity field is disabled, and focus goes to the plain
		// quantity field below.
		if (txtJedMjere.getText().toString().equals("")){
			editTextJedMjere.setEnabled(false);
		}
		// MPC is shown as the price multiplied by 1.17.
		txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), 
				dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak()));
		
		// The line's quantity before the edit, from which the stock moves by the difference.
		kolicinaIzDialoga = selectedArtikl.getKolicina();
		// Discounts are stored as fractions and shown as percentages, so 0.05 appears as 5.00.
		edTxtRab.setText(String.format("%.2f", selectedArtikl.getRabat() * 100));
		edTxtRab2.setText(String.format("%.2f", selectedArtikl.getDodatniRabat() * 100));
		edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100));
		edTxtKol.setText(String.format("%.2f", selectedArtikl.getKolicina()), TextView.BufferType.SPANNABLE);

		String strUkRab = "Ukupni rabat: " + String.format("%s ", dfff.format(selectedArtikl.getUkupniRabat() * 100)) + "%";
		txtUkRabat.setText(strUkRab);
		
		// Price after the total discount; for example cena 20 and ukupniRabat 0.1 give 18.
		double dblUkCijena = selectedArtikl.getCena() * ((1 - selectedArtikl.getUkupniRabat()));
		
		txtUkCijena.setText(String.format("VPC SA RABATOM: %s KM", dfff.format(dblUkCijena)));
		
		if (txtJedMjere.getText().toString().equals("")){
			edTxtKol.selectAll();
			edTxtKol.requestFocus();
		} else {
			// Quantity in the unit of measure is the item quantity times gramPoJM; for example 2
			// and 0.5 give 1.00.
			editTextJedMjere.setText(String.format("%.2f", selectedArtikl.getKolicina() * selectedArtikl.getGramPoJM()));
			edTxtKol.selectAll();
			editTextJedMjere.requestFocus();
		}
		
		dialogStavka.setPositiveButton("IZMJENI", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Saved so the earlier quantity can be restored if the new one is refused.
				final double tempKol = selectedArtikl.getKolicina();				
				podesiAtributeStavke();

					// The new quantity must be positive; zero or less opens the warning in the
					// last branch.
					if (selectedArtikl.getKolicina() > 0) {
						// Strictly below the free stock: saves the note and sends the line through
						// EditStavka, waiting for it to finish.
						if ((selectedArtikl.getKolicina() < selectedArtikl.getSlobodno())) {
							EditStavka stavka = new EditStavka();
							
							String napomena = editTextStavkaNapomena.getText().toString();
							selectedArtikl.setNapomena(napomena);
							
							try {
								stavka.execute(selectedArtikl).get();
							} catch (InterruptedException ignored) {
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
						} else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1) {
							
							AlertDialog.Builder builder = new AlertDialog.Builder(AddStavkaActivity.this);
							builder.setCancelable(false);
							builder.setTitle("UPOZORENJE")
									.setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											acStavka.setText(null);
											acStavka.setHint("Dodaj stavku");
											customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);
											listaStavki.setAdapter(customAdapter);
											InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											// Hides the keyboard using the activity window's token,
											// so no focused view is needed.
											imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
													InputMethodManager.HIDE_NOT_ALWAYS);

											arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
											mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, arttikli);
											acStavka.setAdapter(mojAdapter);
											selectedArtikl.setKolicina(tempKol);
											initStavkaDialog();

											dialog.dismiss();
										}
									});
							initStavkaDialog();
				        	arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
							mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, arttikli);
							acStavka.setAdapter(mojAdapter);
							builder.show();
							
						} else {
							// Reached when the quantity equals the free stock, or exceeds it while
							// the setting is not 1; the line is sent through EditStavka.
							EditStavka stavka = new EditStavka();
							try {
								stavka.execute(selectedArtikl).get();
							} catch (InterruptedException ignored) {
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
						}
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(AddStavkaActivity.this);
						builder.setCancelable(false);
						builder.setTitle("UPOZORENJE")
								.setMessage("PRVO UNESITE KOLIČINU.")
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {						
															
									}
								});

						initStavkaDialog();
						// Here the old quantity is restored at once, before the warning is shown.
						selectedArtikl.setKolicina(tempKol);
						arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
						mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, arttikli);
						acStavka.setAdapter(mojAdapter);
						builder.show();		

					}
			}
		});
		
		// Cancelling only resets the dialog through initStavkaDialog and closes it.
		dialogStavka.setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
        		initStavkaDialog();
				dialog.dismiss();
				
			}
		});			
	}

    /*
     * Runs the dialog where the user sets quantity, an alternate-unit amount, three discounts and a
     * note for the chosen article, and then inserts it as a document line. The two amount fields are
     * kept in step through the article's gramPoJM factor. On OK, podesiAtributeStavke runs first.
     * Quantity is then checked against free stock and the user's flags, and InsertNovaStavka stores
     * the line; the note, an optional InsertAvansniRabat, the line number, listaStavkiObj and the
     * RacunanjeTotala total follow. Worker threads send UI work through handler. After every outcome
     * initStavkaDialog rebuilds the dialog and the autocomplete adapter is rebuilt from a clone of the
     * list chosen by chArtikliOver.
     */
    /**
     * Holds the list of inserted lines and the autocomplete used to pick the next article, which is
     * then edited in the dialog built by initStavkaDialog.
     */

    /**
     * Builds a new builder and re-inflates the layout on each call, which resets quantity and
     * amount to "0.00" and clears the other inputs. It does not show the dialog.
     */
    private void initStavkaDialog() {
        dialogStavka = new AlertDialog.Builder(this);
        // The back key cannot dismiss the dialog, so it closes only through OK or OTKAŽI, and the
        // reset code in those handlers always runs.
        dialogStavka.setCancelable(false);

        View alertDialogView = LayoutInflater.from(this).inflate(R.layout.stavka_dialog_test,
                null);
        edTxtRab = alertDialogView.findViewById(R.id.editTextRabat);
        edTxtRab2 = alertDialogView.findViewById(R.id.editTextRabat2);
        edTxtRab3 = alertDialogView.findViewById(R.id.editTextRabat3);

        // Read when OK is pressed and stored through ArtiklDAO.InsertStavkaNapomena once the new
        // row id is known.
        editTextStavkaNapomena = alertDialogView.findViewById(R.id.editTxtStavkaNapomena);

        btnAddPak = alertDialogView.findViewById(R.id.btnPak);

        edTxtKol = alertDialogView.findViewById(R.id.editTextKolicina);
        // The initial text is set before the watcher is attached at the addTextChangedListener
        // call below. This keeps the "0.00" from triggering a recalculation that would dereference
        // selectedArtikl.
        edTxtKol.setText("0.00");
        edTxtKol.setSelectAllOnFocus(true);
        edTxtKol.requestFocus();
        editTextJedMjere = alertDialogView.findViewById(R.id.editTextJedMjere);
        // Also set before its watcher is attached, for the same reason as the quantity field.
        editTextJedMjere.setText("0.00");
        editTextJedMjere.setSelectAllOnFocus(true);
        txtCijena = alertDialogView.findViewById(R.id.txtCIjenaStavke);
        // Given a fixed black colour and disabled, so it works as a read-only price line that only
        // the watchers and the pack button rewrite.
        txtCijena.setTextColor(Color.BLACK);
        txtCijena.setEnabled(false);
        txtKolicina = alertDialogView.findViewById(R.id.txtKol);
        txtSlobodno = alertDialogView.findViewById(R.id.txtSlob);
        txtJedMjere = alertDialogView.findViewById(R.id.textViewJedMjere);
        txtJedMjereOsnovna = alertDialogView.findViewById(R.id.textViewJedMjere2);
        txtUkCijena = alertDialogView.findViewById(R.id.txtCijena2);
        txtUkRabat = alertDialogView.findViewById(R.id.txtUkupanRab);
        btnRezervacije = alertDialogView.findViewById(R.id.btnRez);

        // On every edit, rewrites the price line and mirrors the quantity into the alternate-unit
        // field.
        edTxtKol.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    // A lone "." cannot be parsed as a double, so it is replaced with "0.". That
                    // setText fires this watcher again with "0.", which parses to 0.0.
                    if (s.toString().equals(".")) {
                        edTxtKol.setText("0.");
                        edTxtKol.setSelection(edTxtKol.getText().length());
                    } else {
                        // Only reached for non-empty text other than ".".
                        double broj = Double.parseDouble(s.toString());

                        // Example: price 10, komPak 12 and quantity 24 give VPC 10, MPC 10 * 1.17
                        // = 11.7 and "Kom/pak: 12 x 2.0". The division is in double, so a komPak
                        // of 0 prints Infinity, or NaN when the quantity is also 0.
                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM Kom/pak: %d x %.1f",
                                dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17),
                                selectedArtikl.getKomPak(), broj / (double) selectedArtikl.getKomPak()));

                        // A gramPoJM of 0 is replaced by 1 on the article itself. From then on
                        // both fields show the same number, and later divisions by gramPoJM never
                        // divide by zero.
                        if (selectedArtikl.getGramPoJM() == 0.0) {
                            selectedArtikl.setGramPoJM(1.0);
                        }
                        // Example: quantity 3 with gramPoJM 0.5 gives "1.50". String.format uses
                        // the default locale, so the decimal separator follows the phone's
                        // language.
                        String kolInJedMjere = String.format("%.2f",
                                (broj * selectedArtikl.getGramPoJM()));
                        // Skipped while the user is typing in the amount field, so their input is
                        // not overwritten. This also stops the two watchers from feeding each
                        // other: the write fires the other watcher, whose write-back is skipped
                        // because this field has focus.
                        if (!editTextJedMjere.hasFocus() && editTextJedMjere.isEnabled()) {
                            editTextJedMjere.setText(kolInJedMjere);
                        }
                    }
                } else {
                    // An emptied quantity resets the amount field to "0.00" unless the user is
                    // typing there.
                    if (!editTextJedMjere.hasFocus()) {
                        editTextJedMjere.setText("0.00");
                    }
                    // With no quantity the pack count is 0 / komPak printed with no decimals, that
                    // is "0".
                    txtCijena.setText(String.format("VPC: %s KM, MPC %s KM, Kom/pak: %d x %.0f",
                            dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17),
                            selectedArtikl.getKomPak(), 0.0 / (double) selectedArtikl.getKomPak()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Reverse of the quantity watcher: the quantity is this amount divided by gramPoJM.
        editTextJedMjere.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    // Same handling of a lone "." as in the quantity watcher, with the cursor
                    // moved to the end of the new text.
                    if (s.toString().equals(".")) {
                        editTextJedMjere.setText("0.");
                        editTextJedMjere.setSelection(editTextJedMjere.getText().length());
                    } else {
                        double broj = Double.parseDouble(s.toString());
                        // The same replacement of a 0 factor by 1 as in the quantity watcher. Here
                        // it prevents dividing by zero.
                        if (selectedArtikl.getGramPoJM() == 0) {
                            selectedArtikl.setGramPoJM(1.0);
                        }
                        // Example: amount 1.5 with gramPoJM 0.5 gives quantity "3.00".
                        String kolicinaTekst = String.format("%.2f",
                                (broj / selectedArtikl.getGramPoJM()));
                        if (kolicinaTekst.endsWith(".")) {
                            kolicinaTekst = kolicinaTekst + "00";
                        }
                        // Written back only while the quantity field lacks focus, which ends the
                        // round trip started by the quantity watcher.
                        if (!edTxtKol.hasFocus()) {
                            edTxtKol.setText(kolicinaTekst);
                        }
                    }
                } else {
                    // An emptied amount resets the quantity to "0.00" unless the quantity field
                    // has focus.
                    if (!edTxtKol.hasFocus()) {
                        edTxtKol.setText("0.00");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A flag value of 0 lets the user edit the first discount. The focus listener ignores
        // hasFocus, so podesiAtributeStavke runs both when the field gains focus and when it loses
        // it.
        if (User.getNeMijenjaOsnovni() == 0) {
            edTxtRab.setSelectAllOnFocus(true);
            edTxtRab.setEnabled(true);
            edTxtRab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    podesiAtributeStavke();
                }
            });
        } else {
            edTxtRab.setEnabled(false);
        }

        // Same rule for the second discount, driven by its own user flag.
        if (User.getNeMijenjaDodatni() == 0) {
            edTxtRab2.setSelectAllOnFocus(true);
            edTxtRab2.setEnabled(true);
            edTxtRab2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    podesiAtributeStavke();
                }
            });
        } else {
            edTxtRab2.setEnabled(false);
        }

        // Same rule for the third discount, driven by its own user flag.
        if (User.getNeMijenjaAvansni() == 0) {
            edTxtRab3.setSelectAllOnFocus(true);
            edTxtRab3.setEnabled(true); edTxtRab3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    podesiAtributeStavke();
                }
            });
        } else {
            edTxtRab3.setEnabled(false);
        }

        // Users whose flag is non-zero get a warning instead. Otherwise RezervacijeActivity opens
        // with the article's proID and name.
        btnRezervacije.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.getNeVidiRezervacije() != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddStavkaActivity.this);
                    builder.setTitle("UPOZORENJE")
                            .setMessage("NEMATE OVLAŠĆENJA DA VIDITE REZERVACIJE")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    builder.show();
                } else {
                    Intent i = new Intent(getApplicationContext(), RezervacijeActivity.class);
                    i.putExtra("proID", selectedArtikl.getProID());
                    i.putExtra("nazivPro", selectedArtikl.getNaziv());
                    startActivity(i);
                }
            }
        });

        // Adds one pack, that is komPak units, to the current quantity.
        btnAddPak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txtBroj = edTxtKol.getText().toString();
                // An empty quantity counts as 0.
                double broj = Double.parseDouble(txtBroj.equals("") ? "0.00" : txtBroj);
                double ukBroj = broj + selectedArtikl.getKomPak();

                // Example: quantity 5 and komPak 12 give ukBroj 17. The label shows 17 / 12 with
                // no decimals, that is "1".
                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d x %.0f",
                        dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17),
                        selectedArtikl.getKomPak(), ukBroj / (double) selectedArtikl.getKomPak()));

                // The quantity field takes focus before its text is set. Its watcher may then
                // write the amount field, whose own write-back is skipped because the quantity
                // field is focused.
                edTxtKol.requestFocus();
                edTxtKol.setText(String.format("%.2f", ukBroj));
                // The amount field is written only when the unit label has text, using ukBroj
                // multiplied by gramPoJM.
                if (!txtJedMjere.getText().toString().equals("")) {
                    editTextJedMjere.setText(String.format("%.2f", (ukBroj * selectedArtikl.getGramPoJM())));
                }
            }
        });

        // OK handler: validates the quantity against free stock and the user's flags, then chooses
        // one of three insert paths or a warning.
        dialogStavka.setView(alertDialogView).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs before any selectedArtikl getter below is read.
                podesiAtributeStavke();
                // A quantity of 0 or less skips all inserts and shows the "enter quantity first"
                // warning at the end.
                if (selectedArtikl.getKolicina() > 0.0) {
                    // The comparison is strict. Example: quantity 5 with free stock 5 does not
                    // take this path; it goes on to the flag checks below.
                    if (selectedArtikl.getKolicina() < selectedArtikl.getSlobodno()) {
                        // Enough free stock: insert in the background
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The progress dialog is a view, so it is shown through handler
                                // rather than from this worker thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prDialog.show();
                                    }
                                });
                                // Arguments in order: proID, quantity, realna, price, price with
                                // tax, pdv, total discount, fakturna, a fixed "0.00", additional
                                // discount. get() blocks this worker thread until the new row id
                                // is returned.
                                InsertNovaStavka insertNovaStavka = new InsertNovaStavka();
                                Double kolic = selectedArtikl.getKolicina();
                                Double realna = selectedArtikl.getRealna();
                                Double fakturna = selectedArtikl.getFakturna();
                                Double cijena = selectedArtikl.getCena();
                                Double cijenaw = selectedArtikl.getCenaSaPor();
                                Double rabat = selectedArtikl.getUkupniRabat();
                                Double dodatnirab = selectedArtikl.getDodatniRabat();
                                // Concatenation turns the pdv value into the string that
                                // InsertNovaStavka receives.
                                String poreskastopa = "" + selectedArtikl.getPdv();
                                String napomena = editTextStavkaNapomena.getText().toString();
                                try {
                                    long autoID = insertNovaStavka
                                            .execute(selectedArtikl.getProID(), kolic.toString(),
                                                    realna.toString(), cijena.toString(), cijenaw.toString(), poreskastopa,
                                                    rabat.toString(), fakturna.toString(), "0.00",
                                                    dodatnirab.toString())
                                            .get();
                                    System.out.println("UKUPNI RABAT: " + rabat.toString());

                                    // The note can only be stored after the insert, because it is
                                    // keyed by the returned row id.
                                    ArtiklDAO.InsertStavkaNapomena(autoID, napomena);
                                    if (selectedArtikl.getAkcijskiRabat() > 0.0) {
                                        // Started without waiting for its result.
                                        new InsertAvansniRabat().execute();
                                    }

                                    selectedArtikl.setAutoId(autoID);
                                    selectedArtikl.setNapomena(napomena);
                                    // The line number is looked up by row id and narrowed to
                                    // short.
                                    selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                    // Appended only after the insert returned, on the UI thread
                                    // because the list backs the adapter, and before the total is
                                    // recomputed so that the new line is included.
                                    final Artikl novaStavka = selectedArtikl;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listaStavkiObj.add(novaStavka);
                                            double filCijena = 0;
                                            try {
                                                filCijena = new RacunanjeTotala().execute().get();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            } catch (ExecutionException e) {
                                                e.printStackTrace();
                                            }
                                            // Runs only if the progress dialog is still up.
                                            // Otherwise the labels, adapters and dialog rebuild in
                                            // this block are skipped.
                                            if (prDialog.isShowing()) {
                                                txtUkupnoStavki.setText("Stavki: " + listaStavkiObj.size());
                                                txtSumaDokumenta.setText(dff.format(filCijena) + " KM");
                                                acStavka.setText(null);
                                                acStavka.setHint("Dodaj stavku");
                                                customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);
                                                listaStavki.setAdapter(customAdapter);
                                                if (chArtikliOver.isChecked()) {
                                                    // Cloned so the new adapter gets a list instance
                                                    // separate from the source list.
                                                    ArrayList<Artikl> listaOver = (ArrayList<Artikl>) artikliOver.clone();
                                                    mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, listaOver);
                                                    acStavka.setAdapter(mojAdapter);
                                                } else {
                                                    ArrayList<Artikl> lista = (ArrayList<Artikl>) arttikli.clone();
                                                    mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, lista);
                                                    acStavka.setAdapter(mojAdapter);
                                                }

                                                // The edit dialog is rebuilt before the progress
                                                // dialog goes away, so the next article starts from
                                                // a reset form.
                                                initStavkaDialog();
                                                prDialog.dismiss();
                                            }
                                        }
                                    });
                                } catch (InterruptedException e) {
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                                            System.out.println("DESIO SE NULL EXCEPTION..........");
                                            prDialog.dismiss();
                                            initStavkaDialog();
                                        }
                                    });
                                } catch (NumberFormatException e) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(AddStavkaActivity.this, "DOŠLO JE DO GREŠKE. PREPORUČENI JEZIK TELEFONA JE ENGLESKI", Toast.LENGTH_SHORT).show();
                                            prDialog.dismiss();
                                            initStavkaDialog();
                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        // Quantity above free stock is refused when the user's flag equals 1.
                        // Nothing is inserted and a non-cancelable warning is shown.
                        if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno()
                                && User.getNeDozvoliMinus() == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddStavkaActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle("UPOZORENJE")
                                    .setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Resets the autocomplete and rebuilds the line list
                                            // and adapters once the warning is confirmed.
                                            acStavka.setText(null);
                                            acStavka.setHint("Dodaj stavku");

                                            customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);
                                            listaStavki.setAdapter(customAdapter);
                                            // Hides the soft keyboard using the activity window's
                                            // token, so no focused view is needed.
                                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                            if (chArtikliOver.isChecked()) {
                                                ArrayList<Artikl> listaOver = (ArrayList<Artikl>) artikliOver.clone();
                                                mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, listaOver);
                                                acStavka.setAdapter(mojAdapter);
                                            } else {
                                                ArrayList<Artikl> lista = (ArrayList<Artikl>) arttikli.clone();
                                                mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, lista);
                                                acStavka.setAdapter(mojAdapter);
                                            }
                                            initStavkaDialog();
                                            dialog.dismiss();
                                        }
                                    });
                            // Before the warning appears, the dialog is rebuilt and arttikli is
                            // reloaded for App.getInstance().getSelectedMagacin(). The adapter
                            // here uses that reloaded list directly, not a clone.
                            initStavkaDialog();
                            arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
                            mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, arttikli);
                            acStavka.setAdapter(mojAdapter);
                            builder.show();
                        } else {
                            // Also reached when quantity equals free stock. A flag value of 0
                            // inserts on a worker thread exactly as in the first path.
                            if (User.getNeDozvoliMinus() == 0) {
                                // Negative stock allowed: insert in the background
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                prDialog.show();
                                            }
                                        });
                                        InsertNovaStavka insertNovaStavka = new InsertNovaStavka();
                                        Double kolic = selectedArtikl.getKolicina();
                                        Double realna = selectedArtikl.getRealna();
                                        Double fakturna = selectedArtikl.getFakturna();
                                        Double cijena = selectedArtikl.getCena();
                                        Double cijenaw = selectedArtikl.getCenaSaPor();
                                        Double rabat = selectedArtikl.getUkupniRabat();
                                        // A null total discount is sent as 0.0, so the toString
                                        // below does not dereference null.
                                        boolean promijeniStatus = (rabat == null);
                                        String napomena = editTextStavkaNapomena.getText().toString();
                                        rabat = promijeniStatus ? 0.0 : rabat;
                                        Double dodatnirab = selectedArtikl.getDodatniRabat();
                                        String tarifnabroj = "" + selectedArtikl.getPdv();
                                        try {
                                            // Same argument order as the first path, except that
                                            // the fixed ninth argument is "0.0".
                                            final long autoID = insertNovaStavka
                                                    .execute(selectedArtikl.getProID(), kolic.toString(),
                                                            realna.toString(), cijena.toString(), cijenaw.toString(), tarifnabroj,
                                                            rabat.toString(), fakturna.toString(), "0.0",
                                                            dodatnirab.toString())
                                                    .get();
                                            System.out.println("PROSAO INSERT");
                                            // Here the InsertAvansniRabat task starts before the
                                            // note is stored. The first path stores the note
                                            // first.
                                            if (selectedArtikl.getAkcijskiRabat() > 0.0) {
                                                new InsertAvansniRabat().execute();
                                            }

                                            ArtiklDAO.InsertStavkaNapomena(autoID, napomena);
                                            selectedArtikl.setAutoId(autoID);
                                            selectedArtikl.setNapomena(napomena);
                                            selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                            final Artikl novaStavka = selectedArtikl;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Appended and summed on the UI thread, since
                                                    // the list backs the adapter; the total includes
                                                    // the line just appended.
                                                    listaStavkiObj.add(novaStavka);
                                                    double filCijena = 0;
                                                    try {
                                                        filCijena = new RacunanjeTotala().execute().get();
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    } catch (ExecutionException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Same guard as in the first path: the refresh
                                                    // happens only while progress is showing.
                                                    if (prDialog.isShowing()) {
                                                        txtUkupnoStavki.setText("Stavki: " + listaStavkiObj.size());
                                                        txtSumaDokumenta.setText(dff.format(filCijena) + " KM");
                                                        acStavka.setText(null);
                                                        acStavka.setHint("Dodaj stavku");
                                                        customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);
                                                        listaStavki.setAdapter(customAdapter);

                                                        if (chArtikliOver.isChecked()) {
                                                            ArrayList<Artikl> listaOver = (ArrayList<Artikl>) artikliOver.clone();
                                                            mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, listaOver);
                                                            acStavka.setAdapter(mojAdapter);
                                                        } else {
                                                            ArrayList<Artikl> lista = (ArrayList<Artikl>) arttikli.clone();
                                                            mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, lista);
                                                            acStavka.setAdapter(mojAdapter);
                                                        }

                                                        initStavkaDialog();
                                                        prDialog.dismiss();
                                                    }
                                                }
                                            });
                                        } catch (InterruptedException e) {
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                            System.out.println("NULL POINTER AT 1216.....");
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU. POKUŠAJTE PONOVO.", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            } else {
                                // Reached when the flag is non-zero and quantity is not above free
                                // stock while the flag equals 1. Example: quantity 5, free stock 5
                                // and flag 1 land here. This path runs on the main thread, so
                                // get() blocks the UI until the insert returns.
                                InsertNovaStavka insertNovaStavka = new InsertNovaStavka();
                                Double kolic = selectedArtikl.getKolicina();
                                Double cijena = selectedArtikl.getCena();
                                Double cijenaw = selectedArtikl.getCenaSaPor();
                                Double fakturna = selectedArtikl.getFakturna();
                                Double rabat = selectedArtikl.getUkupniRabat();
                                Double dodatnirab = selectedArtikl.getDodatniRabat();
                                String tarifnabroj = "" + selectedArtikl.getPdv();
                                String napomena = editTextStavkaNapomena.getText().toString();
                                // A failed insert leaves the line off the list; its task reports
                                // the error.
                                long autoID = 0;
                                try {
                                    // Unlike the threaded paths, realna is always sent as "0.00"
                                    // here.
                                    autoID = insertNovaStavka
                                            .execute(selectedArtikl.getProID(), kolic.toString(),
                                                    "0.00", cijena.toString(), cijenaw.toString(), tarifnabroj,
                                                    rabat.toString(), fakturna.toString(), "0.00",
                                                    dodatnirab.toString())
                                            .get();
                                    if (selectedArtikl.getAkcijskiRabat() > 0.0) {
                                        new InsertAvansniRabat().execute();
                                    }
                                    ArtiklDAO.InsertStavkaNapomena(autoID, napomena);
                                } catch (InterruptedException e) {
                                    initStavkaDialog();
                                    return;
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                    initStavkaDialog();
                                    return;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    // A null id means the insert failed.
                                    e.printStackTrace();
                                    initStavkaDialog();
                                    return;
                                }
                                selectedArtikl.setAutoId(autoID);
                                selectedArtikl.setNapomena(napomena);
                                // The line-number lookup has its own try, so a failure there still
                                // lets the line be appended.
                                try {
                                    selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                listaStavkiObj.add(selectedArtikl);
                                RacunanjeTotala racunanjeTotala = new RacunanjeTotala();
                                try {
                                    // Waits on the main thread for the sum. The total here is
                                    // formatted with dfff rather than dff.
                                    double filCijena = racunanjeTotala.execute().get();
                                    txtUkupnoStavki.setText("Stavki: " + listaStavkiObj.size());
                                    txtSumaDokumenta.setText(dfff.format(filCijena) + " KM");
                                } catch (InterruptedException e) {
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                                acStavka.setText(null);
                                acStavka.setHint("Dodaj stavku");
                                customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);
                                listaStavki.setAdapter(customAdapter);
                                // Hides the keyboard before the autocomplete adapter is rebuilt.
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                if (chArtikliOver.isChecked()) {
                                    ArrayList<Artikl> listaOver = (ArrayList<Artikl>) artikliOver.clone();
                                    mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, listaOver);
                                    acStavka.setAdapter(mojAdapter);
                                } else {
                                    ArrayList<Artikl> lista = (ArrayList<Artikl>) arttikli.clone();
                                    mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, lista);
                                    acStavka.setAdapter(mojAdapter);
                                }
                                // Rebuilt directly, since no progress dialog or handler is
                                // involved in this path.
                                initStavkaDialog();

                            }
                        }
                    }
                } else {
                    // Warning shown for a quantity of 0 or less. The form is rebuilt and the
                    // adapter reset before the warning appears.
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddStavkaActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("UPOZORENJE")
                            .setMessage("PRVO UNESITE KOLIČINU.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    // Rebuilding here discards whatever the user had typed for this article.
                    initStavkaDialog();
                    if (chArtikliOver.isChecked()) {
                        ArrayList<Artikl> listaOver = (ArrayList<Artikl>) artikliOver.clone();
                        mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, listaOver);
                        acStavka.setAdapter(mojAdapter);
                    } else {
                        ArrayList<Artikl> lista = (ArrayList<Artikl>) arttikli.clone();
                        mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, lista);
                        acStavka.setAdapter(mojAdapter);
                    }
                    builder.show();
                }
            }
        })
                .setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling inserts nothing. It clears the autocomplete text and
                        // selectedArtikl, rebuilds the adapter from the active source list and
                        // rebuilds the dialog.
                        dialog.dismiss();
                        acStavka.setText(null);
                        selectedArtikl = null;
                        if (chArtikliOver.isChecked()) {
                            ArrayList<Artikl> listaOver = (ArrayList<Artikl>) artikliOver.clone();
                            mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, listaOver);
                            acStavka.setAdapter(mojAdapter);
                        } else {
                            ArrayList<Artikl> lista = (ArrayList<Artikl>) arttikli.clone();
                            mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, lista);
                            acStavka.setAdapter(mojAdapter);
                        }

                        initStavkaDialog();
                    }
                });

    }

		/*
		 * Handles a screen for adding items to a document, then either posting ("proknjiži") or saving it.
		 * initBtns wires every button: the best-seller and favourites dialogs, posting, saving with a
		 * note, and the group filter dialog with its reset. initChArtikliOver sets a checkbox from the
		 * warehouse's negative-stock setting and swaps the autocomplete adapter when it is toggled.
		 * Posting runs off the UI thread and returns to the UI through handler.post, calling AddNapomena
		 * and then Proknjizavanje in sequence. The two provjeri methods stop the same article from being
		 * added twice to listaStavkiObj.
		 */

		/**
		 * Precondition: najprodavanijiArtikli, favoritesArtikli, dtID and the dialog builders must
		 * already be assigned, because size(), equals() and create() are called on them here or in
		 * the listeners.
		 */
		private void initBtns() {
			
			btnNajprodavanijiFirma = (Button) findViewById(R.id.btnNajprodavanijiFirma);
			
			// Disabled offline or when the list is empty, so the dialog never opens with nothing
			// to show.
			if (!isOnline() || najprodavanijiArtikli.size() == 0) {
				
				btnNajprodavanijiFirma.setEnabled(false);
				btnNajprodavanijiFirma.setFocusable(false);
			}
			
			btnNajprodavanijiFirma.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AlertDialog nakupci = najprodavanijiDialog.create();
					// SOFT_INPUT_STATE_VISIBLE opens the keyboard with the dialog. A new
					// AlertDialog is created from the shared builder on every click.
					nakupci.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					nakupci.show();
				}
			});
			
			
			
			btnFavoritesAddStavka = (Button) findViewById(R.id.btnFavoritesAddStavka);
			
			if (!isOnline() || favoritesArtikli.size() == 0) {
				
				btnFavoritesAddStavka.setEnabled(false);
			}
			
			btnFavoritesAddStavka.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AlertDialog favoritesFirme = favoritesDialog.create();
					favoritesFirme.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					favoritesFirme.show();
				}
			});
			
			btnProknjizi = (Button) findViewById(R.id.btnZakljuciDok);
			btnProknjizi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AlertDialog.Builder proknjizi = new AlertDialog.Builder(AddStavkaActivity.this);
					proknjizi.setTitle("POTVRDA")
					.setMessage("PROKNJIŽI DOKUMENT?")
					.setPositiveButton("DA", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							// An empty item list never starts the worker thread; the else branch
							// only shows a warning dialog.
							if (listaStavkiObj.size() > 0) {
								
								prDialog.show();
								
								// knjizenje se radi u pozadinskom threadu
								Thread threadProknjizavanje = new Thread(new Runnable() {
									
									@Override
									public void run() {
										
										try {
											// Card-based documents may not be posted unless dtID
											// is one of the two exempt codes; in that case only a
											// custom centred toast is shown.
											if (MainActivity.getSelectedDok().isKartice() && !dtID.equals("52222") && !dtID.equals("30220")) {
												
												handler.post(new Runnable() {
													
													@Override
													public void run() {
														
														prDialog.dismiss();
														
														String naziv = MainActivity.getSelectedDok().getNaziv();
														LayoutInflater inflater = getLayoutInflater();
														View toastLayout = inflater.inflate(R.layout.toast_layout,
																(ViewGroup) findViewById(R.id.toast_layout_root));

														TextView text = (TextView) toastLayout.findViewById(R.id.text);
														text.setText("NEMATE OVLAŠĆENJA DA PROKNJIŽITE DOKUMENT - " + naziv.toUpperCase());
														
														Toast toast = new Toast(getApplicationContext());
														toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
														toast.setDuration(Toast.LENGTH_LONG);
														toast.setView(toastLayout);
														toast.show();
														
													}
												});
												
											} else {
												
												String jib = "";
												
												// Both conditions must hold to use the server.
												// Example: online equals "ONLINE" but the device is
												// offline, so getJibOff reads the local database.
												if (isOnline() && online.equals("ONLINE")) {
													
													jib = PartnerDAO.getJib(parID);
													
												} else {
													
													jib = PartnerDAO.getJibOff(db, parID);
												}
												
												// A JIB longer than 10 characters lets posting go
												// ahead with no prompt; a shorter one goes to the
												// confirm dialog in the else branch.
												if (jib.length() > 10) {
													
													handler.post(new Runnable() {
														
														@Override
														public void run() {
															
															prDialog.show();
														}
													});
													
													// getText().toString() does not return null, so in
													// practice this branch depends only on whether the
													// note is empty.
													if (edTxtNapomena.getText().toString() != null 
															&& !edTxtNapomena.getText().toString().equals("")) {
														
														AddNapomena task = new AddNapomena();
														// get() blocks this worker thread until AddNapomena
														// finishes, so the note is stored before posting
														// begins.
														task.execute(edTxtNapomena.getText().toString(), String.valueOf(vID)).get();
														
													} else {
														
														// When the field is blank, AddNapomena still runs,
														// with an empty string as the note.
														AddNapomena task = new AddNapomena();
														try {
															
															task.execute("", String.valueOf(vID)).get();
															
														} catch (InterruptedException e) {
															e.printStackTrace();
														} catch (ExecutionException e) {
															e.printStackTrace();
														}
													}
													
													Partner partner = App.getInstance().getSelectedPartner();
													
													// Online, the partner's issuing limits are checked
													// on the server before posting; offline,
													// Proknjizavanje runs with no such check.
													if (isOnline() && online.equals("ONLINE")) {
														
														new CheckPartnerZabranaIzdavanjaAsync() {
															
															@Override
															public void onResponseReceived(Object result) {
																
																String response = (String) result;
																
																// Any response other than exactly "OK" is treated as
																// a refusal; the response text becomes the error
																// toast and the progress dialog is closed.
																if (!"OK".equals(response)) {
																	
																	prDialog.dismiss();
																	
																	ToastUtil.createErrorToast(AddStavkaActivity.this, response).show();
																	
																} else {
																	
																	Proknjizavanje task = new Proknjizavanje();
																	
																	try {
																		
																		task.execute().get();
																		
																	} catch (InterruptedException e) {
																		
																		e.printStackTrace();
																		
																	} catch (ExecutionException e) {
																		
																		e.printStackTrace();
																	}
																}														
															}
														}.execute(new Double(partner.getId()), new Double(partner.getMaxValuta()), Double.valueOf(partner.getMinIznos()), Double.valueOf(partner.getKreditPar()));
													} else {
														
														Proknjizavanje task = new Proknjizavanje();
														
														try {
															task.execute().get();
														} catch (InterruptedException e) {
															e.printStackTrace();
														} catch (ExecutionException e) {
															e.printStackTrace();
														}
													}
													
												} else {
													
													// The confirm dialog is posted first and the toast
													// second, so both appear; the toast's runnable
													// dismisses the progress dialog while the dialog
													// waits for an answer.
													handler.post(new Runnable() {
														
														@Override
														public void run() {
															
															AlertDialog.Builder message = new AlertDialog.Builder(AddStavkaActivity.this);
															// Not cancelable, so only ODUSTANI or NASTAVI can
															// close it.
															message.setCancelable(false);
															
															message.setTitle("UPOZORENJE")
															.setIcon(R.drawable.alert)
															.setMessage("KUPAC NEMA JIB. NASTAVI SA KNJIŽENJEM?")
															.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) 
																{
																	prDialog.dismiss();
																	dialog.dismiss();
																}
															})
															.setPositiveButton("NASTAVI", new DialogInterface.OnClickListener() {
																// Runs the same note-then-post sequence as the
																// branch where the JIB is valid.
																public void onClick(DialogInterface dialog, int which) {
																	
																	handler.post(new Runnable() {
																		
																		@Override
																		public void run() {
																			
																			
																			prDialog.show();
																		}
																	});
																	
																	if (edTxtNapomena.getText().toString() != null 
																			&& !edTxtNapomena.getText().toString().equals("")) {
																		
																		AddNapomena task = new AddNapomena();
																		try {
																			task.execute(edTxtNapomena.getText().toString(), String.valueOf(vID)).get();
																		} catch (InterruptedException e) {
																			e.printStackTrace();
																		} catch (ExecutionException e) {
																			e.printStackTrace();
																		}
																		
																	} else {
																		
																		AddNapomena task = new AddNapomena();
																		try {
																			task.execute("", String.valueOf(vID)).get();
																		} catch (InterruptedException e) {
																			e.printStackTrace();
																		} catch (ExecutionException e) {
																			e.printStackTrace();
																		}
																	}
																	
																	Proknjizavanje task1 = new Proknjizavanje();
																	try {
																		task1.execute().get();
																	} catch (InterruptedException e) {
																		e.printStackTrace();
																	} catch (ExecutionException e) {
																		e.printStackTrace();
																	}
																}
															});
															
															message.show();
														}
													});
													
													handler.post(new Runnable() {
														
														@Override
														public void run() {
															
															Toast.makeText(AddStavkaActivity.this, "KUPAC NEMA JIB. DOKUMENT SE NE MOŽE KNJIŽITI", Toast.LENGTH_LONG).show();
															prDialog.dismiss();
														}
													});										
													
												}
											}
											
										} catch (InterruptedException e) {
											e.printStackTrace();
										} catch (ExecutionException e) {
											e.printStackTrace();
										} catch (FileNotFoundException e) {
											e.printStackTrace();
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													Toast.makeText(AddStavkaActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
												}
											});
											
										} catch (NullPointerException e) {
											e.printStackTrace();
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													Toast.makeText(AddStavkaActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
												}
											});
											
										} catch (SQLException e) {
											e.printStackTrace();
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													Toast.makeText(AddStavkaActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
												}
											});
											
										} catch (ClassNotFoundException e) {
											e.printStackTrace();
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													Toast.makeText(AddStavkaActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
												}
											});
											
										} catch (IOException e) {
											e.printStackTrace();
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													Toast.makeText(AddStavkaActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
												}
											});
										}
									}
								});
								
								threadProknjizavanje.start();
								
							} else {
								
								AlertDialog.Builder noStavki = new AlertDialog.Builder(AddStavkaActivity.this);
								
								noStavki.setTitle("UPOZORENJE")
								.setMessage("DOKUMENT NEMA STAVKI I NE MOŽE SE KNJIŽITI.")
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
										dialog.dismiss();
									}
								});
								
								noStavki.show();
							}
						}
					})
					.setNegativeButton("NE", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
						}
					});
					
					proknjizi.show();
				}
			});
			
			btnSnimi = (Button) findViewById(R.id.btnSnimi);
			
			// Saving is turned off for the same two document codes that skip the card
			// authorization check.
			if (dtID.equals("52222") || dtID.equals("30220")) {
				
				btnSnimi.setEnabled(false);
				
			} else {
				
				btnSnimi.setEnabled(true);
			}
			
			btnSnimi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Thread thSnimanje = new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							// The extras carry the user and company context back into
							// MainActivity.
							final Intent i = new Intent(getApplicationContext(), MainActivity.class);
							
							i.putExtra("userKomID", komID);
							i.putExtra("radnikID", radnikID);
							i.putExtra("user", MainActivity.getUserNaziv());
							i.putExtra("firma", MainActivity.getFirmaNaziv());
							
							// With a non-empty note, the note is stored on a second thread first;
							// MainActivity starts only after that write succeeds.
							if (!edTxtNapomena.getText().toString().equals("")) {
								
								Thread thNapomena = new Thread(new Runnable() {
									
									@Override
									public void run() {
										
										try {
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													prDialog.show();
												}
											});
											
											if (isOnline() && online.equals("ONLINE")) {
												
												UlazIzlazDAO.addNapomena(edTxtNapomena.getText().toString(), vID);
												
											} else {
	
												// The offline path writes the note to the local
												// database through DBHelper instead of the server.
												DBHelper.addNapomenaOff(db, edTxtNapomena.getText().toString(), vID);
											}
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													prDialog.dismiss();
													
													// clearMemory runs only on this note path; the else
													// branch below starts MainActivity without it.
													clearMemory();
													startActivity(i);
												}
											});
											
										} catch (SQLException e) {
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													prDialog.dismiss();
													
													Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
												}
											});
											
										} catch (IOException e) {
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													prDialog.dismiss();
													
													Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
												}
											});
											
										} catch (ClassNotFoundException e) {
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													prDialog.dismiss();
													
													Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
												}
											});
										}
									}
								});
								
								thNapomena.start();
								
							} else {
								
								startActivity(i);
							}
						}
					});
					
					
					thSnimanje.start();
				}
			});
			
			btnGrupe = (Button) findViewById(R.id.btnGrupa);
			btnGrupe.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The spinners are set back to the static positions so the dialog reopens on
					// the last chosen group, subgroup and sub-subgroup.
					spnGrupe.setSelection(spnGrupePos);
					
					spnPodgrupe.setSelection(spnPodgrupePos);
					
					spnPodPodgrupe.setSelection(spnPodPodgrupePos);
					
					grupeDialog.show();
				}
			});
			
			btnResetGrupe = (Button) findViewById(R.id.btnResetGrupe);
			
			btnResetGrupe.setBackgroundColor(Color.TRANSPARENT);
			
			// Clears the group filter by giving the adapter an unfiltered list chosen by the
			// checkbox state, and resets all three static positions to 0.
			btnResetGrupe.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (chArtikliOver.isChecked()) {
						
						ArrayList<Artikl> newArart = new ArrayList<Artikl>();
						
						// clone() gives the adapter its own list object instead of the stored list
						// itself.
						newArart = (ArrayList<Artikl>) artikliOver.clone();
						
						mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, newArart);
						acStavka.setAdapter(mojAdapter);
						
						txtGrupe.setText("Sve grupe");
						// Only the top-level spinner is reselected here; the two lower positions
						// are zeroed and applied the next time the group dialog opens.
						spnGrupe.setSelection(0);
						spnGrupePos = 0;
						spnPodgrupePos = 0;
						spnPodPodgrupePos = 0;
						
					} else {
						
						ArrayList<Artikl> newArart = new ArrayList<Artikl>();
						
						newArart = (ArrayList<Artikl>) arttikli.clone();
						
						mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, newArart);
						acStavka.setAdapter(mojAdapter);
						
						txtGrupe.setText("Sve grupe");
						spnGrupe.setSelection(0);
						spnGrupePos = 0;
						spnPodgrupePos = 0;
						spnPodPodgrupePos = 0;
					}
				}
			});
		}
		
		/**
		 * Sets the checkbox from the warehouse setting before attaching the listener, so this
		 * first setChecked does not swap the adapter.
		 */
		private void initChArtikliOver() 
		{
			
			chArtikliOver = (CheckBox) findViewById(R.id.chArtikliOver);
			
			try {
				
				// If the warehouse lookup throws, the exception is only logged and the checkbox
				// keeps its layout default.
				if (MagacinDAO.getDozvoliMinuse(mID)) {
					//magacin dozvoljava minuse
					chArtikliOver.setChecked(false);
					
				} else {
					
					//magacin ne dozvoljava minuse
					chArtikliOver.setChecked(true);
				}
				
			} catch (SQLException e) {
				
				e.printStackTrace();
				
			} catch (ClassNotFoundException e) {
				
				e.printStackTrace();
				
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			
			chArtikliOver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					
					// Checked uses artikliOverDialog and unchecked uses artikliDialog; these lists
					// differ from the artikliOver and arttikli used by the reset button.
					if (isChecked) {
						
						mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, artikliOverDialog);
						acStavka.setAdapter(mojAdapter);
						
					} else {
						
						mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, artikliDialog);
						acStavka.setAdapter(mojAdapter);
					}
				}
			});
			
		}
		
		/**
		 * Returns false at the first entry whose provjeri matches selectedArtikl: it shows a
		 * non-cancelable warning and clears the autocomplete text. Builds a dialog and edits a
		 * view, so it must be called on the UI thread.
		 */
		private synchronized boolean provjeriListu() 
		{
			
			boolean result = true;
			
			for (Artikl e : listaStavkiObj) 
			{
				
				if (e.provjeri(selectedArtikl)) 
				{
					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("UPOZORENJE")
					.setMessage("ARTIKL JE VEĆ KORIŠTEN.\nMOLIMO IZMJENITE VEĆ POSTOJEĆI ARTIKL.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							
							handler.post(new Runnable() {
								
								@Override
								public void run() {
								}
							});
							
							dialog.dismiss();
						}
					});
					builder.setCancelable(false);
					builder.show();
					
					result = false;
					acStavka.setText(null);
					
					// Stops at the first duplicate, so the warning is shown once even if several
					// entries match.
					break;
				}
			}
			
			return result;
		}
		
		
		/**
		 * Same duplicate check as provjeriListu but silent: no dialog, and the autocomplete text
		 * is left as it is. Returns true when no entry matches.
		 */
		private synchronized boolean provjeriListuTulum() 
		{
			
			boolean result = true;
			
			for (Artikl e : listaStavkiObj) 
			{
				
				if (e.provjeri(selectedArtikl)) 
				{
					result = false;
					break;
				}
			}
			
			return result;
		}

	/*
	 * Lets the user pick an article for a document line and fills in a line-entry dialog with its
	 * stock, price and discounts. A group dialog with three linked spinners narrows the article list.
	 * Tapping an article starts a worker thread that loads the article's data from the server (through
	 * an AsyncTask) or from the local database, then posts the label and field updates to the UI
	 * thread through `handler`. The fields `grupe`, `db`, `handler`, `prDialog`, `dialogStavka`,
	 * `chArtikliOver`, `acStavka` and the dialog's views must be set before `initSpnGrupe` runs,
	 * because its listeners read them. Discount edits are recalculated by `podesiAtributeStavke`.
	 */

	public static double getTotal() {
		return total;
	}
	public static String getPrefBrSuf() {
		return prefBrSuf;
	}
	public static boolean isActive() {
		return active;
	}

	public static void setIsActive(boolean a) {
		AddStavkaActivity.active = a;
	}
	
	/**
	 * Builds a new non-cancelable group dialog from a freshly inflated layout each time it runs.
	 * The close button calls this method again, so every opening gets new views and listeners
	 * rather than the ones already attached to the closed dialog.
	 */
	private void initSpnGrupe() {
		grupeDialog = new AlertDialog.Builder(this);
		grupeDialog.setCancelable(false);
		txtGrupe = (TextView) this.findViewById(R.id.txtGrupe);
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogGrupeLayout = layoutInflater.inflate(R.layout.dialog_grupe,
				null);
		grupeDialog.setView(dialogGrupeLayout);

		spnGrupe = (Spinner) dialogGrupeLayout.findViewById(R.id.spnDlgGrupe);
		spnPodgrupe = (Spinner) dialogGrupeLayout
				.findViewById(R.id.spnDlgPodgrupa);
		spnPodPodgrupe = (Spinner) dialogGrupeLayout
				.findViewById(R.id.spnDlgPpodgrupa);
		listDialogArt = (ListView) dialogGrupeLayout
				.findViewById(R.id.listArtGrup);
		listDialogArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
				// The article comes from the list's current adapter, so it matches the displayed
				// row even when that adapter holds a filtered set.
				selectedArtikl = (Artikl) listDialogArt.getAdapter().getItem(
						position);
				if (provjeriListu()) {
					final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
					// Loading runs on a separate thread. Every view change goes through
					// `handler.post`, and `tempArtikl` carries the fetched article into the posted
					// runnables.
					Runnable runnable = new Runnable() {
						Artikl tempArtikl = null;
						@Override
						public void run() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The progress dialog is shown first. The last posted block
									// opens the line dialog only while it is still showing.
									prDialog.show();
								}
							});
							Long datum = datumDok.getTime();
							Integer magacin = mID;
							try {
								// The server is used only when there is a connection and the mode
								// string is exactly "ONLINE". Otherwise the local database is
								// read, with the partner passed in as well.
								if (isOnline() && online.equals("ONLINE")) {
									// Calling `get()` blocks this worker thread until the task
									// returns. The arguments are the warehouse id, product id,
									// document date in milliseconds, "1" and "0".
									tempArtikl = vpzs.execute(
											magacin.toString(), selectedArtikl.getProID(),
											datum.toString(), "1", "0").get();
								} else {
									tempArtikl = DBHelper.getArtiklOff(db, mID,
											selectedArtikl.getProID(), parID);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
							// Only the stock, limit, packaging, discount and note fields are
							// copied. Id and name stay as they were in the list entry.
							selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
							selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
							selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
							selectedArtikl.setKomPak(tempArtikl.getKomPak());
							selectedArtikl.setRabat(tempArtikl.getRabat());
							selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
							selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
							selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
							selectedArtikl.setNapomena(tempArtikl.getNapomena());
							// Runs before the labels are posted, so the quantity labels show the
							// values already capped by the commercial limit.
							provjeriKolicine();
							handler.post(new Runnable() {
								@Override
								public void run() {
									dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
									txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
									txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
									// Reads `tempArtikl` because `selectedArtikl`'s reserved
									// amount is only set after this runnable is queued.
									btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));
									editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
									txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
									txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
									if (txtJedMjere.getText().toString().equals("")) {
										editTextJedMjere.setEnabled(false);
									}
								}
							});
							// These setters run before the next post is queued, so the price block
							// below sees the new price and discount.
							selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
							selectedArtikl.setCena(tempArtikl.getCena());
							selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
							defRabat = tempArtikl.getRabat();
							handler.post(new Runnable() {
								@Override
								public void run() {
									// MPC is VPC times 1.17. For example, a VPC of 10.00 is shown
									// as an MPC of 11.70.
									txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
													dfff.format(selectedArtikl.getCena()),
													dff.format(
													selectedArtikl.getCena() * 1.17),
													selectedArtikl.getKomPak()));
									// The default quantity is 1.00 for document types 30600 and
									// 30602 and 0.00 otherwise. Both are overwritten again when
									// the dialog opens below.
									if (!dtID.equals("30600") && !dtID.equals("30602")) {
										edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
									} else {
										edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
									}
									// Discounts are stored as fractions and shown as percentages,
									// so 0.15 becomes "15.00".
									edTxtRab.setText(
													String.format(
													"%.2f",selectedArtikl.getRabat() * 100));
									System.out.println("ukupni rabat iz 1895. reda: " + edTxtRab.getText());
									edTxtRab2.setText(
													String.format("%.2f",
													selectedArtikl.getDodatniRabat() * 100));
									// The third discount is the promotional discount for type
									// 30820. For other types it is the advance discount from
									// `MainActivity` when `avans` is set, and 0 otherwise.
									if (!dtID.equals("30820")) {
										if (!avans) {
											edTxtRab3.setText("0");
										} else {
											edTxtRab3.setText(
													String.format(
													"%.2f",MainActivity.getAvansniRabat() * 100));
										}
									} else {
										edTxtRab3.setText(
												String.format("%.2f",selectedArtikl
														.getAkcijskiRabat() * 100));
									}

									txtUkRabat.setText("Ukupni rabat: "+
											String.format("%s", dfff.format(defRabat * 100)) + " %");
									// The shown price uses `defRabat` alone. For example, a price
									// of 20.00 with a discount of 0.10 gives 18.00.
									double tempCena = selectedArtikl.getCena()
											* (1.0 - defRabat);
									txtUkCijena.setText(String.format(
											"VPC SA RABATOM : %s KM",
											dfff.format(tempCena)));
									if (prDialog.isShowing()) {
										prDialog.dismiss();
										@SuppressLint("InflateParams") AlertDialog ad = dialogStavka.create();
										// Asks for the soft keyboard, so the user can type the
										// quantity right away.
										ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
										ad.show();
										// Without an alternate unit, the quantity 1.00 gets focus.
										// Otherwise the alternate-unit field gets 1.00 and the
										// quantity becomes 1/`gramPoJM`, for example 4.00 when
										// `gramPoJM` is 0.25.
										if (txtJedMjere.getText().toString().equals("")) {
											edTxtKol.setText("1.00");
											edTxtKol.requestFocus();
											edTxtKol.selectAll();
										} else {
											editTextJedMjere.setText("1.00");
											edTxtKol.setText(String.format("%.2f", 1/(selectedArtikl.getGramPoJM())));
											editTextJedMjere.requestFocus();
											editTextJedMjere.selectAll();
										}
									}
								}
							});
						}
					};
					new Thread(runnable).start();
				}
			}
		});

		CustomAdapterGrupe adapterGrupe = new CustomAdapterGrupe(this, grupe);
		spnGrupe.setAdapter(adapterGrupe);

		// The levels cascade: choosing a group reloads the subgroup spinner, the subgroup listener
		// reloads the third level, and the third level loads the articles.
		spnGrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {
				Grupa gru = (Grupa) spnGrupe.getSelectedItem();
				spnGrupePos = position;
				grupaID = gru.getId();
				int g_id;
				// A group id of 0 is queried as -5 instead.
				if (grupaID != 0)
					g_id = grupaID;
				else
					g_id = -5;
				ArrayList<Grupa> podgrupe = DBHelper.getGrupe(db, g_id);
				CustomAdapterGrupe adapterPodGrupe = new CustomAdapterGrupe(
						AddStavkaActivity.this, podgrupe);
				spnPodgrupe.setAdapter(adapterPodGrupe);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		spnPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {
				spnPodgrupePos = position;
				Grupa gru = (Grupa) spnPodgrupe.getSelectedItem();
				podGrupaID = gru.getId();
				int pg_id;
				if (podGrupaID != 0)
					pg_id = podGrupaID;
				else
					pg_id = -5;
				// The same 0-to-(-5) substitution applies to the subgroup id.
				ArrayList<Grupa> podgrupe = DBHelper.getGrupe(db, pg_id);
				CustomAdapterGrupe adapterPodPodGrupe = new CustomAdapterGrupe(
						AddStavkaActivity.this, podgrupe);
				spnPodPodgrupe.setAdapter(adapterPodPodGrupe);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		spnPodPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {
				spnPodPodgrupePos = position;
				Grupa gru = (Grupa) spnPodPodgrupe.getSelectedItem();
				podPodgrupaID = gru.getId();
				// Also re-reads all three spinner ids before they are turned into task arguments.
				updateLabelGrupe();
				try {
					// Needs `grupaID` and `podGrupaID` to be already set by the upper listeners,
					// since `toString()` is called on them. Calling `get()` waits for the article
					// task to finish on this thread.
					new DialogArtikli().execute(grupaID.toString(),
							podGrupaID.toString(), podPodgrupaID.toString())
							.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		grupeDialog.setNegativeButton("ZATVORI",
				new DialogInterface.OnClickListener() {
			@Override
					public void onClick(DialogInterface dialog, int which) {
						// The checkbox decides whether the autocomplete field is given the `Over`
						// article set or the plain one.
						if (chArtikliOver.isChecked()) {
							mojAdapter = new MojAdapter(
									AddStavkaActivity.this,
									R.layout.detalj2, artikliOverDialog);
							acStavka.setAdapter(mojAdapter);
						} else {
							mojAdapter = new MojAdapter(
									AddStavkaActivity.this,
									R.layout.detalj2, artikliDialog);
							acStavka.setAdapter(mojAdapter);
						}
						initSpnGrupe();
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * Acts only when the user's `neVidiKolicine` is 1 and the article's limit is above 0. With a
	 * limit of 10: lager 50 and free 30 become 10 and 10, lager 50 and free 4 become 10 and 4, and
	 * lager 5 stays unchanged. A free amount exactly equal to the limit takes the first branch.
	 */
	private void provjeriKolicine() {
		int neVidiKolicine = User.getNeVidiKolicine();
		if (neVidiKolicine == 1) {
			double limitKomerc = selectedArtikl.getLimitKomerc();
			double kolicinaLager = selectedArtikl.getKolicinaLager();
			double slobodno = selectedArtikl.getSlobodno();
			if (limitKomerc > 0) {
				if (kolicinaLager >= limitKomerc && slobodno >= limitKomerc) {
					selectedArtikl.setKolicinaLager(limitKomerc);
					selectedArtikl.setSlobodno(limitKomerc);
				} else if (kolicinaLager >= limitKomerc
						&& slobodno <= limitKomerc) {// kolikogod ima tolikogod
					// zabiljezi
					selectedArtikl.setKolicinaLager(limitKomerc);
					selectedArtikl.setSlobodno(slobodno);
				}
			}
		}
	}

	/**
	 * Also returns true while the connection is still being set up.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Sends the three discount texts and the quantity text to `PodesavanjeAtributa` and waits for
	 * the discounted price. The total-discount label is then read from `ukupanRabat` after the
	 * task completes.
	 */
	private void podesiAtributeStavke() {
		PodesavanjeAtributa pa = new PodesavanjeAtributa();
		double discountedPrice;
		try {
			discountedPrice = pa.execute(edTxtRab.getText().toString(),
					edTxtRab2.getText().toString(),
					edTxtRab3.getText().toString(),
					edTxtKol.getText().toString()).get();
			txtUkCijena.setText(String.format("VPC SA RABATOM: %s KM", dfff.format(discountedPrice)));
			txtUkRabat.setText("Ukupni rabat: "+ String.format("%s", dfff.format(ukupanRabat * 100)) + " %");
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Subclasses supply `onResponseReceived`, which receives the result on the UI thread as
	 * "message#promoDiscount".
	 */
	@SuppressWarnings("unused")
	abstract class CheckPartnerArtiklAsync extends
			AsyncTask<String, Void, String> implements CheckPartnerInterface {

		@Override
		protected String doInBackground(String... params) {
			// -1 means there is no valid answer yet. If a server call throws, it stays -1 and the
			// error text becomes the message. Offline, the result is "OK#0.0".
			int zabrana = -1;
			double akcijskiRabat = 0.0;
			String greska = "Desila se greška na serveru. Molim Vas pokušajte kasnije.";
			String poruka = "OK";
			if (isOnline() && online.equals("ONLINE")) {
				int parID = Integer.parseInt(params[0]);
				String prodID = params[1];
				try {
					int provjera = PartnerDAO.checkPartnerArtikl(parID, prodID);
					akcijskiRabat = RabatiDAO.getAkcijskiRabat(mID, parID,
							prodID);
					// the result counts only when both server calls succeeded
					zabrana = provjera;
					greska = "";
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				// A check value of 0 keeps "OK" and 1 gives the ban message. Any other value after
				// both calls succeed gives an empty message, because `greska` was cleared. For
				// example, a check of 0 with a discount of 0.05 returns "OK#0.05".
				if (zabrana == 1) {
					poruka = "Partner ima zabranu izdavanja izabranog artikla.";
				} else if (zabrana != 0) {
					poruka = greska;
				}
			}
			return poruka + "#" + akcijskiRabat;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			onResponseReceived(result);
		}

		@Override
		public abstract void onResponseReceived(Object entity);
	}
	
	/**
	 * Refreshes all three ids from the spinners and shows the path as "group -> subgroup ->
	 * sub-subgroup".
	 */
	private void updateLabelGrupe() {
		Grupa g1 = (Grupa) spnGrupe.getSelectedItem();
		grupaID = g1.getId();
		String last = g1.toString() + " -> ";
		Grupa g2 = (Grupa) spnPodgrupe.getSelectedItem();
		podGrupaID = g2.getId();
		String pLast = g2.toString() + " -> ";
		Grupa g3 = (Grupa) spnPodPodgrupe.getSelectedItem();
		podPodgrupaID = g3.getId();
		String ppLast = g3.toString();
		txtGrupe.setText(last + pLast + ppLast);
	}

	/**
	 * The lists are emptied in place, so every holder of these same list objects sees them empty.
	 */
	private void clearMemory() {
		arttikli.clear();
		artikliOver.clear();
		artikliDialog.clear();
		artikliOverDialog.clear();
		System.gc();
	}

	/*
	 * Background tasks for the screen that adds and edits lines of a document: they insert or edit a
	 * line either through the server DAOs or the local DBHelper database, load article lists by group
	 * and by stock on hand, fetch price data for a chosen article, check a partner's issue ban,
	 * overdue debt and credit limit, and recompute the document total. The server path is taken only
	 * when isOnline() is true and online equals "ONLINE". All tasks read and write the activity's
	 * shared fields (vID, mID, selectedArtikl, listaStavkiObj, the article lists). They reach the
	 * views only by posting Runnables to handler. Checked errors are caught inside doInBackground,
	 * where the progress dialog is usually dismissed and a toast shown.
	 */

	/**
	 * Inserts a new line. The online path parses params positionally: index 0 and 5 stay strings
	 * and indexes 1–4 and 6–9 are parsed as doubles, so all ten entries must be present. The
	 * offline path ignores params and stores selectedArtikl instead. The result stays null when
	 * any caught exception occurs.
	 */
	private class InsertNovaStavka extends AsyncTask<String, Integer, Long>{

		Long result = null;

		@Override
		protected Long doInBackground(String... params) {
			try{
				if(isOnline() && online.equals("ONLINE")){
					// A non-numeric entry throws NumberFormatException here, which is reported
					// through the first catch below.
					result = ArtiklDAO.insertNovaStavka(vID, mID, params[0], 
							Double.parseDouble(params[1]),
							Double.parseDouble(params[2]),
							Double.parseDouble(params[3]),
							Double.parseDouble(params[4]),
							params[5],
							Double.parseDouble(params[6]),
							Double.parseDouble(params[7]),
							Double.parseDouble(params[8]),
							Double.parseDouble(params[9]));
				}else{
					active=true;
					// The line amount is quantity times price with tax, for example 3 × 2.50 =
					// 7.50.
					selectedArtikl.setIznos(
							selectedArtikl.getKolicina()*selectedArtikl.getCenaSaPor());
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			   		prefBrSuf = sdf.format(date.getTime());
					total = selectedArtikl.getIznos();
					System.out.println("IZNOS AddStavkaActivity.getTotal()="+total);
					System.out.println("VpcSaRab: "+selectedArtikl.getVpcSaRab()+" getVpcRabPor: "+selectedArtikl.getVpcRabPor());
					// Whatever insertNovaStavkaOff returns becomes the task's result.
					result = DBHelper.insertNovaStavkaOff(db, vID, selectedArtikl);
					active=false;
				}
				
			}catch(NumberFormatException e){
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DOŠLO JE DO GREŠKE...", 
								Toast.LENGTH_LONG).show();
					}
				});
			}catch(SQLException eex){
				eex.printStackTrace();
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						System.out.println("SQL EXC AT 2521...");
						eex.printStackTrace();
						System.out.println(eex);
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			}catch(IOException e){
				// Unlike the SQL branch, no stack trace is printed here; only the dialog and the
				// toast tell the user.
				System.out.println("IOP EXC AT 2530...");
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
				
			
			}catch(ClassNotFoundException e){
				System.out.println("CLASS NF EXC AT 2540...");
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
				
			}
			
			return result;
		}
		
	}
	
	/**
	 * Saves a changed line. Online, the fields of params[0] are sent by its auto id. Offline,
	 * params is ignored and selectedArtikl is updated from the quantity difference. On success,
	 * the list, the total and the line count on screen are refreshed.
	 */
	private class EditStavka extends AsyncTask<Artikl, Void, Void>{

		@Override
		protected Void doInBackground(final Artikl... params) {
			try{
				if(isOnline() && online.equals("ONLINE")){
					UlazIzlazDAO.editStavka(params[0].getAutoId(),params[0].getKolicina(),
							params[0].getUkupniRabat(),params[0].getDodatniRabat(), 
							params[0].getAkcijskiRabat(),params[0].getNapomena());
				}else{
					// Example: if the dialog opened with 5 and edTxtKol now reads 3, novaKolicina
					// is 2, which vratiKolicineNaStanje returns to stock; selectedArtikl already
					// holds the 3. The parse sits outside the catches below, so non-numeric text
					// ends the task with an exception.
					double novaKolicina = kolicinaIzDialoga - Double.parseDouble(edTxtKol.getText().toString());
					DBHelper.editStavkaOff(db, selectedArtikl, vID, mID);
					// Runs after editStavkaOff, with the same difference, on the same document and
					// warehouse.
					DBHelper.vratiKolicineNaStanje(db,selectedArtikl,novaKolicina,vID,mID);
				}
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						RacunanjeTotala tot = new RacunanjeTotala();
						try {
							// get() waits for the recomputed total before the views are rebuilt,
							// so the label below never shows a stale sum.
							double ukupno = tot.execute().get();
							// A new adapter over listaStavkiObj replaces the old one, so the
							// edited values are redrawn.
							customAdapter = new CustomViewAdapterNovaStavka(
									AddStavkaActivity.this, listaStavkiObj);
							listaStavki.setAdapter(customAdapter);
							initStavkaDialog();
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							// getCurrentFocus() must be non-null here for the keyboard to be
							// hidden.
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
							txtUkupnoStavki.setText("Stavke: "+listaStavkiObj.size());
							txtSumaDokumenta.setText(dff.format(ukupno)+" KM");
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
				});
				
			}catch(SQLException e){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
						// The line dialog is reset on failure as well, so it does not keep showing
						// the rejected values.
						initStavkaDialog();
					}
				});
			}catch(IOException e){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			}catch(ClassNotFoundException e){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			
			}
			return null;
		}
		
	}
	
	/**
	 * Loads price and discount data for one article. params carries the article id, the document
	 * suffix, a date in epoch milliseconds, a price list number and a warehouse id, in that order.
	 * The numbers are parsed outside the try, so a malformed value is not caught here. On a caught
	 * error res stays null and null is returned.
	 */
	private class VratiPodatkeZaStavku extends AsyncTask<String, Integer, Artikl>{

		Artikl res;
		
		@Override
		protected Artikl doInBackground(String... params) {
			int artikProiz = Integer.parseInt(params[0]);
			String brSuf = params[1];
			Date date = new Date(Long.parseLong(params[2]));
			short cenovnik = Short.parseShort(params[3]);
			short magId = Short.parseShort(params[4]);
			try {
				if(!dtID.equals("30820")){
					res = ArtiklDAO.getStavkaPodaci(
							artikProiz, vID, brSuf, date,parID,cenovnik,magId);
					// The note is read separately and attached to the data loaded above.
					res.setNapomena(ArtiklDAO.GetStavkaNapomena(vID, brSuf));
				}else{
					// This path uses only the article, the suffix and the partner; the date, price
					// list and warehouse are not passed.
					res = ArtiklDAO.getArtiklKomisiono(artikProiz, brSuf, parID);
				}
			} catch (final SQLException e) {
				// The database message itself is shown to the user, not the generic server-error
				// text.
				final String porukaSQL = e.getMessage();
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, porukaSQL,
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return res;
		}
		
		
	}
	
	/**
	 * Reloads the article picker for the three group keys in br. It builds the in-stock subset and
	 * then, on the UI thread, records the selected group ids and shows the group path. The posted
	 * code casts and dereferences each spinner's selected item, so all three spinners need a
	 * selection. tipArtikla must hold an integer string.
	 */
	private class DialogArtikli extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... br) {
			artikliDialog = DBHelper.getArtikliLite(db, br[0], br[1],br[2],mID,
					Integer.parseInt(tipArtikla));
			artikliOverDialog = new ArrayList<Artikl>();
			for(Artikl art : artikliDialog){
				if(art.getKolicinaLager() > 0)
					artikliOverDialog.add(art);
			}
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Grupa g = (Grupa)spnGrupe.getSelectedItem();
			        grupaID = g.getId();
			        // The label reads group -> subgroup -> sub-subgroup, built from each Grupa's
			        // toString().
			        String gr = g.toString()+" -> ";
			        Grupa pg = (Grupa)spnPodgrupe.getSelectedItem();
			        podGrupaID = pg.getId();
			        String pgr = pg.toString()+" -> ";
			        Grupa ppg = (Grupa)spnPodPodgrupe.getSelectedItem();
			        podPodgrupaID = ppg.getId();
			        String ppgr = ppg.toString();
			        txtGrupeDialog.setText(gr+pgr+ppgr);
			        
			        MojAdapter adapter;
					if(chArtikliOver.isChecked()){
						adapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, artikliOverDialog);
					}else{
						adapter = new MojAdapter(AddStavkaActivity.this,R.layout.detalj2, artikliDialog);
					}
					listDialogArt.setAdapter(adapter);
				}
			});
			
			return null;
		}
		
	}
	
	/**
	 * Loads articles for the group keys in br and fills the autocomplete field. The full list and
	 * the in-stock list are each kept with a separate copy for the dialog. The adapter gets yet
	 * another copy, so filtering inside it leaves the source lists untouched. These copies are
	 * shallow, so the Artikl objects themselves are shared.
	 */
	private class ArtiklGrupa extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... br) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					prDialog.show();
				}
			});
			arttikli = DBHelper.getArtikliLite(db, br[0], br[1],br[2],mID,
					Integer.parseInt(tipArtikla));
			artikliDialog = (ArrayList<Artikl>)arttikli.clone();
			artikliOver = new ArrayList<Artikl>();
			for(Artikl art : arttikli){
				if(art.getKolicinaLager() > 0)
					artikliOver.add(art);
			}
			artikliOverDialog = (ArrayList<Artikl>)artikliOver.clone();
    		
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					// If the progress dialog was dismissed before loading finished, the results
					// are kept but the autocomplete is not refreshed.
					if(prDialog.isShowing()){
						initAcStavka();
						if(chArtikliOver.isChecked()){
							ArrayList<Artikl> artOver = (ArrayList<Artikl>) artikliOver.clone();
							mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, artOver);
							acStavka.setAdapter(mojAdapter);
						}else{
							ArrayList<Artikl> arti = (ArrayList<Artikl>) arttikli.clone();
							mojAdapter = new MojAdapter(AddStavkaActivity.this,R.layout.detalj2, arti);
							acStavka.setAdapter(mojAdapter);
						}
						prDialog.dismiss();
					}
				}
			});
			
			
			return null;
		}
		
	}
	
	/**
	 * Checks whether goods may be issued to a partner. Parameters arrive as Doubles in the order
	 * partner id, document type id, amount, and open amount; the ids are truncated by intValue().
	 * Any caught exception sets all three check results to -1. The resulting message is passed on
	 * the main thread to onResponseReceived, which each subclass supplies.
	 */
	abstract class CheckPartnerZabranaIzdavanjaAsync extends AsyncTask<Double, Void, String> implements CheckPartnerInterface{
		@Override
		protected String doInBackground(Double... params) {
			int parId = params[0].intValue();
			int dtId = params[1].intValue();
			double iznos = params[2];
			double iznosNezatvoren = params[3];
			int checkPartnerZIzd;
			int checkPartnerIos;
			int checkPartnerKredit;
			try {
				 // This call receives the activity's dtID string and mID, while checkPartnerIos
				 // below receives the dtId parsed from the parameters.
				 checkPartnerZIzd = Integer.parseInt(PartnerDAO.checkPartnerZabranaIzdavanja(parId,mID,dtID,1).get(0));
				 checkPartnerIos = PartnerDAO.checkPartnerIos(parId, dtId, iznos);
				 checkPartnerKredit = PartnerDAO.checkPartnerKredit(parId, iznosNezatvoren);
			} catch (SQLException e) {
				e.printStackTrace();
				checkPartnerZIzd = -1;
				checkPartnerKredit = -1;
				checkPartnerIos = -1;
			} catch (IOException e) {
				e.printStackTrace();
				checkPartnerZIzd = -1;
				checkPartnerKredit = -1;
				checkPartnerIos = -1;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				checkPartnerZIzd = -1;
				checkPartnerKredit = -1;
				checkPartnerIos = -1;
			}
			String message = "";
			// Order decides the message. A ban (1) wins first, and the credit limit is checked
			// before overdue debt. For example, ban 0, IOS 1 and credit 0 gives the credit-limit
			// text. Combinations matched by no branch leave an empty string.
			if(checkPartnerZIzd==1){
				message = "Partner ima zabranu izdavanja robe.";
			}else if(checkPartnerZIzd==0 && checkPartnerIos==1 && checkPartnerKredit==1){
				message = "OK";
			}else if(checkPartnerZIzd==-1 && checkPartnerIos==-1 && checkPartnerKredit==-1){
				message = "Desila se greška na serveru. Molim Vas pokušajte kasnije.";
			}else if(checkPartnerKredit == 0){
				message = "Partner je prekoračio kreditni limit.\nIznos dugovanja "+App.getInstance().getIznosKredit();
			}
			else if(checkPartnerIos == 0){
				message = "Partner ima dugovanja van valute.\nIznos dugovanja "+App.getInstance().getIznosIOSNezatvoren();
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			onResponseReceived(result);
		}

		@Override
		public abstract void onResponseReceived(Object response);
	}
	
	/**
	 * Stores selectedArtikl's action discount as the advance discount of document vID, on the
	 * server or locally. The rabat arguments are not read.
	 */
	private class InsertAvansniRabat extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... rabat) {
			try{
				if(isOnline() && online.equals("ONLINE")){
					ArtiklDAO.updateAvansRabat(selectedArtikl.getAkcijskiRabat(), vID);
				}else{
					DBHelper.updateAvansRabatOff(db, 
							selectedArtikl.getAkcijskiRabat(), vID);
				}
			}catch (SQLException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			
			return null;
		}
		
	}

	/*
	 * Holds the state for adding items to a document and runs its database work in background tasks:
	 * deleting an item, recalculating the selected article's prices from discount percentages, saving
	 * a note, posting the document, and summing the item total. Each persisting task writes to the
	 * server DAOs only when isOnline() is true and online equals "ONLINE", and otherwise writes to the
	 * local DBHelper database. The tasks share handler, prDialog, db, vID, mID and the selected
	 * article and item list, so these must be set before any task runs. Failures are reported on the
	 * UI thread by dismissing prDialog and showing a toast.
	 */

	private class DeleteStavka extends AsyncTask<Artikl, Integer, Void> {

		boolean obrisano = false;

		@Override
		protected Void doInBackground(Artikl... params) {

			try {
				
				// online must be non-null here because equals is called on it. Without a
				// connection or the "ONLINE" mode, the local delete is keyed by vID and mID.
				if (isOnline() && online.equals("ONLINE"))
					ArtiklDAO.deleteStavka(params[0]);
				
				else
					DBHelper.deleteStavkaOff(db, params[0], vID, mID);
				obrisano = true;
				
			} catch (SQLException e) {
				// The three catch blocks differ only in the exception type, and each posts the
				// same dismiss-and-toast runnable.
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
					}
				});
			}

			return null;
		}
	}

	private class PodesavanjeAtributa extends AsyncTask<String, Void, Double> {

		double result = 0.0;

		@Override
		protected Double doInBackground(String... params) {

			try {
				// params arrive as rabat, dodatniRabat and akcijskiRabat percentages, then
				// kolicina, and each percentage is turned into a fraction. An empty or
				// non-numeric discount counts as 0, as in UlazIzlazDetaljActivity.
				double rabat = 0, dodatniRabat = 0, akcijskiRabat = 0;
				try { rabat = Double.parseDouble(params[0].toString()) / 100; } catch (NumberFormatException e) { }
				try { dodatniRabat = Double.parseDouble(params[1].toString()) / 100; } catch (NumberFormatException e) { }
				try { akcijskiRabat = Double.parseDouble(params[2].toString()) / 100; } catch (NumberFormatException e) { }
				

				double kolicina = 0.0;
				// An empty kolicina string leaves the quantity at 0 instead of failing the parse.
				if (!(params[3].toString().equals("")))
					kolicina = Double.parseDouble(params[3].toString());

				selectedArtikl.setKolicina(kolicina);
				selectedArtikl.setRabat(rabat);
				selectedArtikl.setDodatniRabat(dodatniRabat);
				selectedArtikl.setAkcijskiRabat(akcijskiRabat);

				double staraCena = selectedArtikl.getCena();
				// The discounts compound rather than add. For example, price 100 with rabat 10,
				// dodatniRabat 5 and akcijskiRabat 0 gives 100 × 0.9 × 0.95 × 1 = 85.5, so
				// ukupanRabat is 14.5 / 100 = 0.145, not 0.15.
				double novaCena = staraCena * (1 - rabat) * (1 - dodatniRabat) * (1 - akcijskiRabat);
				result = novaCena;

				// The guard avoids dividing by a zero price.
				if (staraCena > 0)
					ukupanRabat = ((staraCena - novaCena) / staraCena);
				else
					ukupanRabat = 0d;

				// SETTING OTHER VALUES

				selectedArtikl.setNovaCena(novaCena);
				selectedArtikl.setVpcSaRab(novaCena);
				// pdv is used as a fraction, so 85.5 with pdv 0.2 gives 102.6.
				selectedArtikl.setVpcRabPor(novaCena * (selectedArtikl.getPdv() + 1));
				selectedArtikl.setUkupniRabat(ukupanRabat);

			} catch (Exception e) {
			}

			// If any parse throws, the exception is ignored and 0.0 is returned, but setters that
			// ran before the failure stay applied.
			return result;
		}
	}

	private class AddNapomena extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			try {

				// The online note gets a marker suffix and is keyed by params[1] parsed as a long.
				// The offline note is keyed by vID and params[1] is not used.
				if (isOnline() && online.equals("ONLINE")) {
					// UPIS U online BAZU
					UlazIzlazDAO.addNapomena(params[0] + "---aProkontik ONLINE---",
							Long.parseLong(params[1]));
				} else {
					// UPIS U offline BAZU
					DBHelper.addNapomenaOff(db, params[0], vID);
				}

			} catch (SQLException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
					}
				});
			}

			return null;
		}
	}

	private class Proknjizavanje extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// For these two dtID values, the online path calls prenosUdrugiMagacin instead of
				// proknjiziDokument. Offline, both branches use proknjiziDokumentOff.
				if (dtID.equals("52222") || dtID.equals("30220")) { // PRENOS U DRUGI MAGACIN

					if (isOnline() && online.equals("ONLINE")) {
						System.out.println("Pozvati funk. ecPrenosUdrugiMagacin()");
						// PROKNJIZAVANJE U online BAZI
						UlazIzlazDAO.prenosUdrugiMagacin(vID);
					} else {
						// PROKNJIZAVANJE U offline BAZI
						DBHelper.proknjiziDokumentOff(db, vID);
					}

					System.out.println("mID: " + mID + " mIDUlaz: " + mIDUlaz + " vID: " + vID);

					// Extras are added after the listener is created, but the listener holds this
					// same Intent object, so they are present when OK is clicked.
					final Intent i = new Intent(getApplicationContext(), MainActivity.class);

					final AlertDialog.Builder dlgInfo = new AlertDialog.Builder(AddStavkaActivity.this);

					dlgInfo.setTitle("INFO");
					dlgInfo.setMessage("DOKUMENT JE USPJEŠNO PROKNJIŽEN.");
					dlgInfo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK releases memory, returns to MainActivity with the user details,
							// and closes this screen.
							clearMemory();
							startActivity(i);
							finish();
						}
					});

					// PROSLJEDITI KOMID, KORISNIKA, FIRMU I RADNIKA NAZAD
					i.putExtra("userKomID", komID);
					i.putExtra("user", MainActivity.getUserNaziv());
					i.putExtra("firma", MainActivity.getFirmaNaziv());
					i.putExtra("radnikID", radnikID);

					// The progress dialog is dismissed only after the posting call has returned,
					// and the success dialog is then shown on the UI thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							prDialog.dismiss();
							dlgInfo.show();
						}
					});

				} else { // OSTALI DOKUMENTI
					if (isOnline() && online.equals("ONLINE")) {
						// PROKNJIZAVANJE U online BAZI
						UlazIzlazDAO.proknjiziDokument(vID);
						System.out.println("Proknjizavanje u online modu, vID = " + vID);
					} else {
						// PROKNJIZAVANJE U offline BAZI
						DBHelper.proknjiziDokumentOff(db, vID);
					}

					final Intent i = new Intent(getApplicationContext(), MainActivity.class);

					final AlertDialog.Builder dlgInfo = new AlertDialog.Builder(AddStavkaActivity.this);

					dlgInfo.setTitle("INFO");
					dlgInfo.setMessage("DOKUMENT JE USPJEŠNO PROKNJIŽEN.");
					dlgInfo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							clearMemory();
							startActivity(i);
							finish();
						}
					});

					// PROSLJEDITI KOMID, KORISNIKA, FIRMU I RADNIKA NAZAD
					i.putExtra("userKomID", komID);
					i.putExtra("user", MainActivity.getUserNaziv());
					i.putExtra("firma", MainActivity.getFirmaNaziv());
					i.putExtra("radnikID", radnikID);

					handler.post(new Runnable() {
						@Override
						public void run() {
							prDialog.dismiss();
							dlgInfo.show();
						}
					});
				}

			} catch (SQLException e) {
				// On failure no success dialog is built, so the user stays on this screen with
				// only the toast.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
						prDialog.dismiss();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
						prDialog.dismiss();
					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
						prDialog.dismiss();
					}
				});
			}

			return null;
		}
	}
}
