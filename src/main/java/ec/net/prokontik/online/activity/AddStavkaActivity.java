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
        longDat = intent.getLongExtra("longDatum", 0L);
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
    public boolean navigateUpToFromChild(Activity arg0, Intent arg1) {
        return super.navigateUpToFromChild(arg0, arg1);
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
            ArtkliOver kol = new ArtkliOver();
            kol.execute().get();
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
}
