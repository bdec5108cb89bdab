/*
 * Shows one warehouse's article register and the stock, free and reserved quantities of a chosen
 * article. The article is found by typed text or scanned barcode, by clicking a suggestion, or by
 * drilling through three levels of groups in a dialog. Quantities come from the remote ArtiklDAO
 * when the device has a network and the stored "online" preference is exactly "ONLINE"; otherwise
 * they come from the local DBHelper methods ending in Off. Worker threads do the lookups and post
 * every UI change through one main-thread Handler, showing the shared ProgressDialog before and
 * dismissing it after. The chosen article is kept in selectedArtikl, which the reservations and
 * all-warehouses buttons read, so both buttons depend on an earlier selection.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.ArtMagAdapter;
import ec.net.prokontik.online.adapters.CustomAdapterGrupe;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.adapters.SimpleArtMagAdapter;
import ec.net.prokontik.online.app.App;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.ArtiklMagacin;
import ec.net.prokontik.online.models.Grupa;
import ec.net.prokontik.online.models.User;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Listeners, worker threads and the AsyncTask below all read and replace the same fields, so a
 * list or adapter field always holds whatever the most recent search, click or group query stored.
 */
public class ArtikliActivity extends Activity {
/**
 * Local database helper created in onCreate; every search, group query and offline quantity lookup
 * goes through it.
 */
private DBHelper db;
    /**
     * Value of the "online" preference; only the exact string "ONLINE", together with a live
     * network from isOnline, sends quantity lookups to the server.
     */
    private String online;
    private SharedPreferences prefs;
    /**
     * Article-type preference kept as a string and parsed to an int on every barcode or text
     * search.
     */
    private String tipArtikla;
    /**
     * Article last chosen by an IME search, a suggestion click or the group list; the reservations
     * and all-warehouses buttons read it, so it stays null until one of those paths has run.
     */
    private Artikl selectedArtikl;
    private AutoCompleteTextView acArtikli;
    /**
     * Warehouse id from the "mId" intent extra; it scopes every article list and the
     * single-warehouse quantity lookups.
     */
    private int mID;
    /**
     * Commercial user id from the "komID" extra, passed on as "userKomID" when the partner
     * register is opened.
     */
    private int komercId;
    private Button btnReset;
    private Button btnRezervacije;
    /**
     * Subset of the current article list whose lager quantity is above zero; initArtikli and each
     * ArtikliGrupa run rebuild it.
     */
    private ArrayList<Artikl> artikliOver;
    /**
     * Copy of the in-stock list taken once at start-up, before any group filter; the reset button
     * falls back to it when the in-stock checkbox is ticked.
     */
    private ArrayList<Artikl> artikliOverSve;
    private Button btnGrupe;
    private ArrayList<Grupa> grupe;
    private ListView listaArtikala;
    private Spinner spnGrupe;
    private Spinner spnPodgrupe;
    private Spinner spnPodPodgrupe;
    private CheckBox chArtikli;
    private MojAdapter mojAdapter;
    /**
     * Current article list behind the adapters; each search, suggestion click, group query and
     * reset replaces it.
     */
    private ArrayList<Artikl> arttikli;
    private TextView txtGrupe;
    private AlertDialog.Builder dialogGrupe;
    /**
     * Created on the main thread in onCreate, so every Runnable posted to it runs on the UI
     * thread, even when posted from a worker thread.
     */
    private Handler handler;
    private ProgressDialog prDialog;
    private TextView detaljArtikla;
    private TextView nazivArt;
    private Button btnSviMagacini;
    /**
     * German-locale number format shared by all detail views; it is a single mutable object, so
     * the pattern the search paths apply to it stays in force for every later format call.
     */
    private Format decForm;
    /**
     * Ids of the chosen group, subgroup and sub-subgroup; the spinner listeners and
     * updateLabelGrupe keep them current, and ArtikliGrupa receives them as strings.
     */
    private int grupaID;
    /**
     * Static, so it outlives the activity instance, yet onCreate sets it back to 0; it holds the
     * group spinner position that is restored each time the dialog reopens.
     */
    private static int spnGrupePos;
    private int podGrupaID;
    private int podPodgrupaID;

    /**
     * Sets up the screen in a fixed order: locale and layout first, then preferences and intent
     * extras, then the progress dialog and handler, and only then the init methods, whose
     * callbacks need the views, db, handler and dialog to exist already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any uncaught exception from this thread or from the worker threads started below goes to
        // DefaultExceptionHandler, which receives this activity and its class.
        Thread.setDefaultUncaughtExceptionHandler(
                new DefaultExceptionHandler(this,ArtikliActivity.class));

        // Forces English as the default locale and as the resource configuration, so resources
        // resolve in English whatever the device setting is; number formatting picks its own
        // locale further down.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_artikli);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        prefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // A missing key reads as an empty string, so the "online" check then fails and lookups go
        // offline.
        online = prefs.getString("online", "");
        tipArtikla = prefs.getString("TipArtikla","");

        getActionBar().setDisplayHomeAsUpEnabled(true);

        grupaID = 0;
        spnGrupePos = 0;
        podGrupaID = 0;
        podPodgrupaID = 0;
        nazivArt = (TextView) findViewById(R.id.artToString);
        btnSviMagacini = (Button) findViewById(R.id.btnSviMagacini);
        btnSviMagacini.setVisibility(View.GONE);
        detaljArtikla = (TextView) findViewById(R.id.artDetail);
        acArtikli = (AutoCompleteTextView) findViewById(R.id.acArtikli);
        acArtikli.setSingleLine();
        acArtikli.setThreshold(3);

        // Shown before initArtikli starts its thread, and made non-cancellable so the user cannot
        // dismiss it; the filtering thread dismisses it once the lists are built.
        prDialog = new ProgressDialog(ArtikliActivity.this);
        prDialog.setMessage("MOLIMO SAČEKAJTE...");
        prDialog.show();
        prDialog.setCancelable(false);
        handler = new Handler();
        // With Locale.GERMANY and the pattern "#,##0.00" applied later, 1234.5 formats as
        // "1.234,50", using a dot for grouping and a comma for decimals.
        decForm = DecimalFormat.getInstance(Locale.GERMANY);

        Intent intent = getIntent();
        // -223 and -64 are the values used when the matching extra is absent.
        komercId = intent.getIntExtra("komID", -223);
        mID = intent.getIntExtra("mId", -64);
        System.out.println("***********************Magacin ID: "+mID+"*************8");
	db = new DBHelper(this,1,false);
        System.out.println("INSTACIRAO HELPERA IZ ARTIKALA...");
        // Order matters: initDialogGrupe creates txtGrupe and spnGrupe and initChArtikli creates
        // chArtikli, which the reset button reads, while initButtons assigns btnRezervacije, which
        // the search listeners enable; all of these are only dereferenced inside callbacks that
        // run after onCreate returns.
        initArtikli();
        initDialogGrupe();
        initChArtikli();
        initButtons();
// Counts articles with DBHelper.getAllArticleSize for the warehouse selected in App, not for the
// mID taken from the intent.
setTitle("REGISTAR ARTIKALA - " + DBHelper.getAllArticleSize(db,App.getInstance().getSelectedMagacin()));
    }

    /**
     * Up goes to the parent activity through NavUtils, the partner-register item starts
     * PartneriActivity with the commercial id, and any other item falls through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
                return true;
            case R.id.reg_partnera:
                Intent intent = new Intent(getApplicationContext(), PartneriActivity.class);
                intent.putExtra("userKomID", komercId);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true without adding any items, so no menu entries are added here; Up still works
     * through onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Loads the warehouse's full article list on the calling thread, filters it on a worker
     * thread, then installs three listeners on the search field: IME-action search, live
     * suggestions while typing, and suggestion click.
     */
    private void initArtikli() {
        // Passes "0" for all three group levels, the same argument shape that ArtikliGrupa later
        // fills with the chosen ids.
        arttikli = DBHelper.getArtikliLite(db,"0", "0", "0", mID);
        artikliOver = new ArrayList<>();
        // The progress dialog, already shown in onCreate, is posted to show again and is dismissed
        // once both lists exist.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        prDialog.show();
                    }
                });
                // Keeps only articles with stock above zero; for example, a lager quantity of 3
                // stays, while 0 or -2 is dropped.
                for (Artikl art : arttikli) {
                    if (art.getKolicinaLager() > 0)
                        artikliOver.add(art);
                }
                // Snapshot of the start-up in-stock list; later group queries replace artikliOver
                // but leave this copy alone. ArrayList.clone is shallow, so the list is new but
                // the Artikl objects are shared.
                artikliOverSve = (ArrayList<Artikl>) artikliOver.clone();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (prDialog.isShowing()) prDialog.dismiss();
                    }
                });
            }
        });
        t.start();

        // Fires when the IME action or Enter is sent; the no-match message speaks of a scanned
        // barcode, so a scanner's trailing Enter lands here.
        acArtikli.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The query is trimmed, and only three or more characters start a search, matching
                // the threshold of 3 set in onCreate.
                final String query = acArtikli.getText().toString().trim();
                if (query.length() > 2) {
                    // The lookup runs on a new worker thread; every view change goes back through
                    // the handler.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    prDialog.show();
                                }
                            });
                            try {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                                // Matches are looked up locally for the warehouse and the parsed
                                // article type; only the first match is used.
                                ArrayList<Artikl> arttikliSearch = DBHelper.getArtikliBarCode(db,query, mID,Integer.parseInt(tipArtikla));
                                if (arttikliSearch.size() > 0) {
                                    final Artikl tempArtikl = arttikliSearch.get(0);

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });

                                    // Set on the worker thread, before the UI is updated, so the
                                    // reservations button acts on this article once it is enabled.
                                    selectedArtikl = tempArtikl;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnRezervacije.setEnabled(true);
                                        }
                                    });
                                    final Artikl finArt;
                                    Artikl kolSlobArt;
                                    // Every lookup repeats this decision: it needs both a live
                                    // network and the "ONLINE" preference, otherwise it uses the
                                    // local Off variant.
                                    if (isOnline() && online.equals("ONLINE")) {
                                        kolSlobArt = ArtiklDAO.getKolSlob(mID, tempArtikl.getProID());
                                    } else {
                                        kolSlobArt = DBHelper.getKolSlobOff(db,mID, tempArtikl.getProID());
                                    }
                                    // The pack size comes from the free-quantity record and is
                                    // copied onto the found article before it is displayed.
                                    tempArtikl.setKomPak(kolSlobArt.getKomPak());

                                    // Starts from the list's lager quantity, which the freshly
                                    // fetched actual quantity replaces whenever the two differ, so
                                    // kom always ends equal to kqm.
                                    double kom = tempArtikl.getKolicinaLager();
                                    double kqm;
                                    if (isOnline() && online.equals("ONLINE")) {
                                        kqm = ArtiklDAO.getStvarnaKol(tempArtikl.getProID(), mID);
                                    } else {
                                        kqm = DBHelper.getStvarnaKolOff(db,tempArtikl.getProID(), mID);
                                    }
                                    if (kom != kqm) {
                                        kom = kqm;
                                    }

                                    // When getNeVidiKolicine is 1, shown quantities are capped at
                                    // the commercial limit. With a limit of 10: kom 25 and free 15
                                    // show stock 10 and free 10; kom 25 and free 4 show stock 10
                                    // and free 4; kom 6 shows stock 6 with free unchanged. Free
                                    // exactly 10 takes the first branch. A limit of 0 or less
                                    // shows kom unchanged.
                                    if (User.getNeVidiKolicine() == 1) {
                                        double limit = kolSlobArt.getLimitKomerc();
                                        double sl = kolSlobArt.getSlobodno();
                                        if (limit > 0) {
                                            if (kom >= limit && sl >= limit) {
                                                kolSlobArt.setKolicinaLager(limit);
                                                kolSlobArt.setSlobodno(limit);
                                            } else if (kom >= limit && sl <= limit) {
                                                kolSlobArt.setKolicinaLager(limit);
                                                kolSlobArt.setSlobodno(sl);
                                            } else {
                                                kolSlobArt.setKolicinaLager(kom);
                                            }
                                        } else {
                                            kolSlobArt.setKolicinaLager(kom);
                                        }
                                    } else {
                                        kolSlobArt.setKolicinaLager(kom);
                                    }
                                    // Final copy so the posted Runnable can read the capped
                                    // quantities; stock, free and reserved all come from this
                                    // record, while the name and summary come from tempArtikl.
                                    finArt = kolSlobArt;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Results are drawn only while the progress dialog is
                                            // still showing; if something dismissed it in the
                                            // meantime, nothing is written.
                                            if (prDialog.isShowing()) {
                                                DecimalFormat df = (DecimalFormat) decForm;
                                                // Applies the pattern to the shared decForm, so it
                                                // also governs later formatting in the group-list
                                                // details dialog.
                                                df.applyPattern("#,##0.00");
                                                nazivArt.setBackgroundColor(Color.BLUE);
                                                nazivArt.setTextColor(Color.WHITE);
                                                nazivArt.setText(tempArtikl.getNaziv());
                                                detaljArtikla.setText(String.format("%s\nNa stanju: %s\nSlobodno: %s\nRezervisano: %s", tempArtikl.zaPregled(), df.format(finArt.getKolicinaLager()), df.format(finArt.getSlobodno()), df.format(finArt.getRezervisano())));

                                                // Clears the field and restores the hint so the next
                                                // scan starts empty; the all-warehouses button
                                                // appears only from this point, after a selection.
                                                acArtikli.setText(null);
                                                acArtikli.setHint("Traži artikl");
                                                btnSviMagacini.setVisibility(View.VISIBLE);
                                                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                                        getCurrentFocus().getWindowToken(),
                                                        0);
                                                // Dismissing the dialog is the last step of the
                                                // success path, after the keyboard is hidden.
                                                prDialog.dismiss();
                                            }
                                        }
                                    });
                                } else {
                                    // No match: a toast is shown, the field is cleared and the
                                    // dialog is dismissed, leaving selectedArtikl and the details
                                    // as they were.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ArtikliActivity.this, "NEMA ARTIKLA SA SKENIRANIM BAR KODOM...", Toast.LENGTH_LONG).show();
                                            acArtikli.setText("");
                                            prDialog.dismiss();
                                        }
                                    });
                                }
                            } catch (SQLException e) {
                                // Each failure type only shows the same toast and dismisses the
                                // dialog; selectedArtikl and the enabled reservations button may
                                // already point at the new article.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ArtikliActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                        prDialog.dismiss();
                                    }
                                });
                            } catch (IOException e) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ArtikliActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                        prDialog.dismiss();
                                    }
                                });
                            } catch (ClassNotFoundException e) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ArtikliActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                        prDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                    t.start();
                }
                // Returning false lets the default editor-action handling continue.
                return false;
            }
        });

        // Runs on the UI thread on every change; once the trimmed text reaches three characters it
        // queries the local database synchronously and swaps in a new suggestion adapter.
        acArtikli.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = acArtikli.getText().toString().trim();
                if (query.length() > 2) {
                    System.out.println("********* query: "+query+"********** "+tipArtikla);
                    // Overwrites the shared arttikli, so the checkbox path later works on these
                    // search results until a group query or reset reloads the list.
                    arttikli = DBHelper.getArtikliBarCode(db,query, mID, Integer.parseInt(tipArtikla));
                    System.out.println("********************* SEARCH RESULT : " + arttikli.size() + " ************************");
                    mojAdapter = new MojAdapter(ArtikliActivity.this, R.layout.detalj2, arttikli);
                    acArtikli.setAdapter(mojAdapter);
                    System.out.println("Adapter inicijalizovan...");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Re-runs the search with the code part of the clicked suggestion row, then shows the
        // details of the first result.
        acArtikli.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("TESTIRANJE: " + acArtikli.getText().toString());
                LinearLayout selectedItem = (LinearLayout) view;
                // Relies on the row layout's first child being a TextView that holds the row
                // label.
                TextView txtSelectedItem = (TextView) selectedItem.getChildAt(0);
                String selectedArticle = txtSelectedItem.getText().toString();
                System.out.println("selected article: " + selectedArticle);
                // Takes the text before the first '-' and pads it with one space on each side; for
                // example, "1042 - VIJAK" gives " 1042 ". A label without '-' is used whole.
                String selectedQuery = " " + selectedArticle.split("-")[0].trim() + " ";
                System.out.println("selected query: " + selectedQuery);
                arttikli = DBHelper.getArtikliBarCode(db,selectedQuery,mID, Integer.parseInt(tipArtikla));
                mojAdapter = new MojAdapter(ArtikliActivity.this, R.layout.detalj2, arttikli);
                acArtikli.setAdapter(mojAdapter);
                System.out.println("********************************* POZICIJA KLIKNUTOG JE: " + position + " ************************");
                // Posted to the main-thread handler, so everything below, server lookups included,
                // runs on the UI thread after this click handler returns, and the inner posts run
                // after that.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        prDialog.show();
                        try {
                            System.out.println("***************************** VELICINA ADAPTERA JE: " + acArtikli.getAdapter().getCount() + " *********************************");
                            // Takes item 0 of the new adapter, which is the first match of the
                            // re-run query, not the clicked position.
                            final Artikl tempArtikl = (Artikl) acArtikli.getAdapter().getItem(0);
                            selectedArtikl = tempArtikl;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnRezervacije.setEnabled(true);
                                }
                            });

                            final Artikl finArt;
                            Artikl kolSlobArt;
                            if (isOnline() && online.equals("ONLINE")) {
                                kolSlobArt = ArtiklDAO.getKolSlob(mID, tempArtikl.getProID());
                            } else {
                                System.out.println("OFFLINE MODE");
                                kolSlobArt = DBHelper.getKolSlobOff(db,mID, tempArtikl.getProID());
                            }
                            // Debug output for the free-quantity record before its pack size is
                            // read.
                            System.out.println(kolSlobArt == null);
                            System.out.println("mID: " + mID);
                            System.out.println("proID: " + tempArtikl.getProID());
                            System.out.println(kolSlobArt.getKomPak());
                            tempArtikl.setKomPak(kolSlobArt.getKomPak());
                            double kom = tempArtikl.getKolicinaLager();
                            double kqm;
                            if (isOnline() && online.equals("ONLINE")) {
                                kqm = ArtiklDAO.getStvarnaKol(tempArtikl.getProID(), mID);
                            } else {
                                kqm = DBHelper.getStvarnaKolOff(db,tempArtikl.getProID(), mID);
                            }
                            // As in the IME path, the actual quantity replaces the list quantity.
                            if (kom != kqm) {
                                kom = kqm;
                            }

                            // Same capping rule as the IME search: stock and free are capped at a
                            // positive commercial limit when getNeVidiKolicine is 1.
                            if (User.getNeVidiKolicine() == 1) {
                                double limit = kolSlobArt.getLimitKomerc();
                                double sl = kolSlobArt.getSlobodno();
                                if (limit > 0) {
                                    if (kom >= limit && sl >= limit) {
                                        kolSlobArt.setKolicinaLager(limit);
                                        kolSlobArt.setSlobodno(limit);
                                    } else if (kom >= limit && sl <= limit) {
                                        kolSlobArt.setKolicinaLager(limit);
                                        kolSlobArt.setSlobodno(sl);
                                    } else {
                                        kolSlobArt.setKolicinaLager(kom);
                                    }
                                } else {
                                    kolSlobArt.setKolicinaLager(kom);
                                }
                            } else {
                                kolSlobArt.setKolicinaLager(kom);
                            }
                            finArt = kolSlobArt;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // prDialog.show() ran earlier in this same Runnable, so this
                                    // check normally passes unless the dialog was dismissed in
                                    // between.
                                    if (prDialog.isShowing()) {
                                        DecimalFormat df = (DecimalFormat) decForm;
                                        df.applyPattern("#,##0.00");
                                        nazivArt.setBackgroundColor(Color.BLUE);
                                        nazivArt.setTextColor(Color.WHITE);
                                        nazivArt.setText(tempArtikl.getNaziv());
                                        detaljArtikla.setText(String.format("%s\nNa stanju: %s\nSlobodno: %s\nRezervisano: %s", tempArtikl.zaPregled(), df.format(finArt.getKolicinaLager()), df.format(finArt.getSlobodno()), df.format(finArt.getRezervisano())));
                                        btnSviMagacini.setVisibility(View.VISIBLE);
                                        acArtikli.setText(null);
                                        acArtikli.setHint("Traži artikl");
                                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                                getCurrentFocus().getWindowToken(),
                                                0);
                                        prDialog.dismiss();
                                    }
                                }
                            });

                        } catch (SQLException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ArtikliActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    prDialog.dismiss();
                                }
                            });
                        } catch (IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ArtikliActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    prDialog.dismiss();
                                }
                            });
                        } catch (ClassNotFoundException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ArtikliActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    prDialog.dismiss();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Wires the all-warehouses, group-dialog, reset and reservations buttons; btnSviMagacini was
     * found in onCreate, and the other three are looked up here.
     */
    private void initButtons() {
        // Lists selectedArtikl's quantities in every warehouse from getArtMag or getArtMagOff,
        // completing each entry with its own per-warehouse free-quantity lookup.
        btnSviMagacini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder b = new AlertDialog.Builder(ArtikliActivity.this);
                b.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                View itemView = inflater.inflate(R.layout.art_mag_simple_item, null);
                b.setView(itemView);
                TextView txtTitle = (TextView) itemView.findViewById(R.id.txtNaslovItem);
                // Reads selectedArtikl, which is set by the time this runs, because the button
                // only becomes visible after a search selection.
                txtTitle.setText("Količine više magacina za šifru: " + selectedArtikl.getProID());
                ListView magList = (ListView) itemView.findViewById(R.id.listSimpleItem);
                final SimpleArtMagAdapter adapter = new SimpleArtMagAdapter(getBaseContext());
                Button btnDetaljno = (Button) itemView.findViewById(R.id.btnDetaljno);
                // Any listed failure is printed and ends the loop; setAdapter sits inside the try,
                // so after a failure the list shows no entries, while the dialog still opens.
                try {
                    ArrayList<ArtiklMagacin> arm;
                    if (isOnline() && online.equals("ONLINE")) {
                        arm = ArtiklDAO.getArtMag(selectedArtikl.getProID());
                    } else {
                        arm = DBHelper.getArtMagOff(db,selectedArtikl.getProID());
                    }
                    // Per warehouse, the pack size and reserved quantity are copied; the base
                    // quantity is getKolicina rather than the lager quantity, then capped as in
                    // the search paths.
                    for (ArtiklMagacin am : arm) {
                        Artikl kolSlobArt;
                        if (isOnline() && online.equals("ONLINE")) kolSlobArt = ArtiklDAO.getKolSlob(am.getMagacin().getmId(), am.getArtikl().getProID());
                        else kolSlobArt = DBHelper.getKolSlobOff(db,am.getMagacin().getmId(), am.getArtikl().getProID());
                        am.getArtikl().setKomPak(kolSlobArt.getKomPak());
                        am.getArtikl().setRezervisano(kolSlobArt.getRezervisano());
                        double kom = am.getArtikl().getKolicina();
                        if (User.getNeVidiKolicine() == 1) {
                            double limit = kolSlobArt.getLimitKomerc();
                            double sl = kolSlobArt.getSlobodno();
                            if (limit > 0) {
                                if (kom >= limit && sl >= limit) {
                                    am.getArtikl().setKolicinaLager(limit);
                                    am.getArtikl().setSlobodno(limit);
                                } else if (kom >= limit && sl <= limit) {
                                    am.getArtikl().setKolicinaLager(limit);
                                    am.getArtikl().setSlobodno(sl);
                                } else {
                                    am.getArtikl().setKolicinaLager(kom);
                                }
                            } else {
                                am.getArtikl().setKolicinaLager(kom);
                            }
                        } else {
                            am.getArtikl().setKolicinaLager(kom);
                        }

                        // Only entries priced above zero are listed.
                        if (am.getArtikl().getCena() > 0)
                            adapter.addItem(am);
                    }
                    magList.setAdapter(adapter);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Opens a second, detailed dialog on top of the simple one and rebuilds the same
                // entries with ArtMagAdapter; here the reserved quantity is not copied onto the
                // entries.
                btnDetaljno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder b = new AlertDialog.Builder(ArtikliActivity.this);
                        b.setCancelable(false);
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                        View itemView = inflater.inflate(R.layout.magacin_artikl_dialog, null);
                        b.setView(itemView);
                        TextView txtTitle = (TextView) itemView.findViewById(R.id.txtNaslov);
                        txtTitle.setText("Količine više magacina za šifru: " + selectedArtikl.getProID());
                        ListView reportList = (ListView) itemView.findViewById(R.id.listArtMag);
                        ArtMagAdapter adapter = new ArtMagAdapter(getBaseContext());
                        try {
                            ArrayList<ArtiklMagacin> arm;
                            if (isOnline() && online.equals("ONLINE")) {
                                arm = ArtiklDAO.getArtMag(selectedArtikl.getProID());
                            } else {
                                arm = DBHelper.getArtMagOff(db,selectedArtikl.getProID());
                            }
                            for (ArtiklMagacin am : arm) {
                                Artikl kolSlobArt;
                                if (isOnline() && online.equals("ONLINE")) {
                                    kolSlobArt = ArtiklDAO.getKolSlob(am.getMagacin().getmId(), am.getArtikl().getProID());
                                } else {
                                    kolSlobArt = DBHelper.getKolSlobOff(db,am.getMagacin().getmId(), am.getArtikl().getProID());
                                }
                                // Copies the pack size from the per-warehouse free-quantity
                                // record, as in the simple list.
                                am.getArtikl().setKomPak(kolSlobArt.getKomPak());
                                double kom = am.getArtikl().getKolicina();
                                if (User.getNeVidiKolicine() == 1) {
                                    double limit = kolSlobArt.getLimitKomerc();
                                    double sl = kolSlobArt.getSlobodno();
                                    if (limit > 0) {
                                        if (kom >= limit && sl >= limit) {
                                            am.getArtikl().setKolicinaLager(limit);
                                            am.getArtikl().setSlobodno(limit);
                                        } else if (kom >= limit && sl <= limit) {
                                            am.getArtikl().setKolicinaLager(limit);
                                            am.getArtikl().setSlobodno(sl);
                                        } else {
                                            am.getArtikl().setKolicinaLager(kom);
                                        }
                                    } else {
                                        am.getArtikl().setKolicinaLager(kom);
                                    }
                                } else {
                                    am.getArtikl().setKolicinaLager(kom);
                                }

                                // Same price filter as the simple list.
                                if (am.getArtikl().getCena() > 0)
                                    adapter.addArtiklMagacin(am);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Attached after the try, so entries added before a failure still appear.
                        reportList.setAdapter(adapter);
                        b.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        b.show();
                    }
                });
                // Each dialog has its own close button; closing the detailed one leaves the simple
                // one open.
                b.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                b.show();
            }
        });

        btnGrupe = (Button) findViewById(R.id.btnGrupeArt);
        // Restores the last group position before showing the prebuilt dialog.
        btnGrupe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spnGrupe.setSelection(spnGrupePos);
                dialogGrupe.show();
            }
        });

        btnReset = (Button) findViewById(R.id.btnRes);
        btnReset.setBackgroundColor(Color.TRANSPARENT);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads from MainActivity's article list as a shallow copy, dropping any search
                // or group filter.
                arttikli = (ArrayList<Artikl>) MainActivity.getArtikli().clone();
                // With the in-stock box ticked, uses the start-up snapshot artikliOverSve; the new
                // adapter is stored in mojAdapter.
                if (chArtikli.isChecked())
                    mojAdapter = new MojAdapter(ArtikliActivity.this, R.layout.detalj2, artikliOverSve);
                else
                    mojAdapter = new MojAdapter(ArtikliActivity.this, R.layout.detalj2, arttikli);
                acArtikli.setAdapter(mojAdapter);
                listaArtikala.setAdapter(mojAdapter);
                // Puts the group spinner back on its first entry, stores that position and shows
                // "Sve grupe" as the label.
                spnGrupe.setSelection(0);
                spnGrupePos = 0;
                txtGrupe.setText("Sve grupe");
            }
        });

        btnRezervacije = (Button) findViewById(R.id.btnRezer);
        // Stays disabled until a lookup has chosen an article.
        btnRezervacije.setEnabled(false);
        btnRezervacije.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any nonzero getNeVidiRezervacije blocks access with a toast; otherwise
                // RezervacijeActivity opens with the article code and name.
                if (User.getNeVidiRezervacije() != 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ArtikliActivity.this, "NEMATE OVLAŠĆENJA DA VIDITE REZERVACIJE", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Intent intent = new Intent(getApplicationContext(), RezervacijeActivity.class);
                    intent.putExtra("proID", selectedArtikl.getProID());
                    intent.putExtra("nazivPro", selectedArtikl.getNaziv());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the group-filter dialog with its three cascading spinners and the article list. It
     * runs at start-up and again from the dialog's own close button, so each call inflates a new
     * layout and replaces the spinner, list and builder fields.
     */
    private void initDialogGrupe() {
        txtGrupe = (TextView) findViewById(R.id.txtGrupeArt);

        dialogGrupe = new AlertDialog.Builder(this);
        dialogGrupe.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.dialog_grupe, null);
        dialogGrupe.setView(itemView);

        // Group list from MainActivity, copied shallowly, feeds the top-level spinner.
        grupe = (ArrayList<Grupa>) MainActivity.getGrupeArtikala().clone();

        spnGrupe = (Spinner) itemView.findViewById(R.id.spnDlgGrupe);
        spnPodgrupe = (Spinner) itemView.findViewById(R.id.spnDlgPodgrupa);
        spnPodPodgrupe = (Spinner) itemView.findViewById(R.id.spnDlgPpodgrupa);

        listaArtikala = (ListView) itemView.findViewById(R.id.listArtGrup);
        // Clicking an article in the group list fetches its free quantities on a worker thread and
        // shows them in a separate alert dialog.
        listaArtikala.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                prDialog.show();
                            }
                        });
                        try {
                            // Reads the clicked item from the list adapter on the worker thread.
                            final Artikl tempArtikl = (Artikl) listaArtikala.getAdapter().getItem(position);
                            selectedArtikl = tempArtikl;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnRezervacije.setEnabled(true);
                                }
                            });

                            final Artikl finArt;
                            Artikl kolSlobArt;
                            if (isOnline() && online.equals("ONLINE")) {
                                kolSlobArt = ArtiklDAO.getKolSlob(mID, tempArtikl.getProID());
                            } else {
                                kolSlobArt = DBHelper.getKolSlobOff(db,mID, tempArtikl.getProID());
                            }
                            tempArtikl.setKomPak(kolSlobArt.getKomPak());

                            // Unlike the search paths, kom stays the list's lager quantity, with
                            // no actual-quantity lookup before capping.
                            double kom = tempArtikl.getKolicinaLager();

                            if (User.getNeVidiKolicine() == 1) {
                                double limit = kolSlobArt.getLimitKomerc();
                                double sl = kolSlobArt.getSlobodno();
                                if (limit > 0) {
                                    if (kom >= limit && sl >= limit) {
                                        kolSlobArt.setKolicinaLager(limit);
                                        kolSlobArt.setSlobodno(limit);
                                    } else if (kom >= limit && sl <= limit) {
                                        kolSlobArt.setKolicinaLager(limit);
                                        kolSlobArt.setSlobodno(sl);
                                    } else {
                                        kolSlobArt.setKolicinaLager(kom);
                                    }
                                } else {
                                    kolSlobArt.setKolicinaLager(kom);
                                }
                            } else {
                                kolSlobArt.setKolicinaLager(kom);
                            }
                            finArt = kolSlobArt;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (prDialog.isShowing()) {
                                        AlertDialog.Builder b = new AlertDialog.Builder(ArtikliActivity.this);
                                        b.setCancelable(false);
                                        b.setTitle(tempArtikl.getNaziv());
                                        // Uses decForm directly; it keeps the default German
                                        // pattern unless a search has already applied "#,##0.00"
                                        // to the same object.
                                        b.setMessage(String.format("%s\nNa stanju: %s\nSlobodno: %s\nRezervisano: %s", tempArtikl.zaPregled(), decForm.format(finArt.getKolicinaLager()), decForm.format(finArt.getSlobodno()), decForm.format(finArt.getRezervisano())));

                                        acArtikli.setText(null);
                                        acArtikli.setHint("Traži artikl");
                                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                                getCurrentFocus().getWindowToken(),
                                                0);
                                        // The progress dialog is dismissed before the details
                                        // dialog opens.
                                        prDialog.dismiss();

                                        b.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        b.show();
                                    }
                                }
                            });

                        } catch (SQLException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ArtikliActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    prDialog.dismiss();
                                }
                            });
                        } catch (IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ArtikliActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    prDialog.dismiss();
                                }
                            });
                        } catch (ClassNotFoundException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ArtikliActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    prDialog.dismiss();
                                }
                            });
                        }
                    }
                });
                t.start();
            }
        });

        CustomAdapterGrupe adapterGrupe = new CustomAdapterGrupe(this, grupe);
        spnGrupe.setAdapter(adapterGrupe);

        // Drives the cascade: choosing a group fills the subgroup spinner through getGrupe, and
        // setting that adapter fires the subgroup selection, which fills the third level, whose
        // selection loads the articles.
        spnGrupe.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                Grupa selectedGrupa = (Grupa) spnGrupe.getSelectedItem();
                // Remembers the position so btnGrupe can restore it on reopening.
                spnGrupePos = position;
                grupaID = selectedGrupa.getId();
                // An id of 0 is sent as -5: group 7 queries getGrupe(db, 7), while group 0 queries
                // getGrupe(db, -5).
                int idg = grupaID != 0 ? grupaID : -5;
                ArrayList<Grupa> newGrupe = DBHelper.getGrupe(db,idg);
                CustomAdapterGrupe adapterPodgrupe = new CustomAdapterGrupe(ArtikliActivity.this, newGrupe);
                spnPodgrupe.setAdapter(adapterPodgrupe);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The second level follows the same rule: its chosen id, or -5 for 0, selects the
        // third-level groups.
        spnPodgrupe.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                Grupa selectedPodgrupa = (Grupa) spnPodgrupe.getSelectedItem();
                podGrupaID = selectedPodgrupa.getId();
                int idgp = podGrupaID != 0 ? podGrupaID : -5;
                ArrayList<Grupa> newPodgrupe = DBHelper.getGrupe(db,idgp);
                CustomAdapterGrupe adapterPpodgrupe = new CustomAdapterGrupe(ArtikliActivity.this, newPodgrupe);
                spnPodPodgrupe.setAdapter(adapterPpodgrupe);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnPodPodgrupe.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                Grupa selectedPpodgrupa = (Grupa) spnPodPodgrupe.getSelectedItem();
                podPodgrupaID = selectedPpodgrupa.getId();
                // The label and all three ids are refreshed from the current spinner selections
                // before the query reads them.
                updateLabelGrupe();
                ArtikliGrupa artG = new ArtikliGrupa();
                try {
                    // Ids go in the order group, subgroup, sub-subgroup; get() makes this listener
                    // wait until doInBackground returns, and the adapter swap it posts runs
                    // afterwards.
                    artG.execute(new Integer(grupaID).toString(),
                            new Integer(podGrupaID).toString(),
                            new Integer(podPodgrupaID).toString()
                    ).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Closing refreshes the label and rebuilds the dialog through initDialogGrupe, so the next
        // btnGrupe click shows a freshly inflated layout.
        dialogGrupe.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateLabelGrupe();
                initDialogGrupe();
                dialog.dismiss();
            }
        });
    }

    /**
     * Loads the articles for the three group ids in the background, rebuilds the in-stock subset,
     * then posts one adapter swap to both the search field and the dialog list.
     */
    private class ArtikliGrupa extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // params must arrive in the order group, subgroup, sub-subgroup, matching the
            // arguments of getArtikliLite.
            arttikli = DBHelper.getArtikliLite(db,params[0], params[1], params[2], mID);
            artikliOver = new ArrayList<>();
            for (Artikl art : arttikli) {
                if (art.getKolicinaLager() > 0)
                    artikliOver.add(art);
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The checkbox is read when the posted Runnable runs on the UI thread, not
                    // when the task starts.
                    if (chArtikli.isChecked()) mojAdapter = new MojAdapter(ArtikliActivity.this, R.layout.detalj2, artikliOver);
                    else mojAdapter = new MojAdapter(ArtikliActivity.this, R.layout.detalj2, arttikli);
                    acArtikli.setAdapter(mojAdapter);
                    listaArtikala.setAdapter(mojAdapter);
                }
            });
            return null;
        }
    }

    /**
     * The checkbox swaps both the dialog list and the search field between the in-stock subset and
     * the full current list; each toggle builds a new MojAdapter over whichever lists the latest
     * search or group query left.
     */
    private void initChArtikli() {
        chArtikli = (CheckBox) findViewById(R.id.chArtikli);
        chArtikli.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mojAdapter = new MojAdapter(ArtikliActivity.this, R.layout.detalj2, artikliOver);
                    listaArtikala.setAdapter(mojAdapter);
                    acArtikli.setAdapter(mojAdapter);
                } else {
                    mojAdapter = new MojAdapter(ArtikliActivity.this, R.layout.detalj2, arttikli);
                    listaArtikala.setAdapter(mojAdapter);
                    acArtikli.setAdapter(mojAdapter);
                }
            }
        });
    }

    /**
     * Reads all three spinner selections, refreshes the three ids from them and writes the path
     * label.
     */
    private void updateLabelGrupe() {
        Grupa selectedGrupa = (Grupa) spnGrupe.getSelectedItem();
        grupaID = selectedGrupa.getId();
        // The labels are joined with " -> "; groups that print as A, B and C give "A -> B -> C".
        String grupa = selectedGrupa.toString() + " -> ";

        Grupa selectedPodgrupa = (Grupa) spnPodgrupe.getSelectedItem();
        podGrupaID = selectedPodgrupa.getId();
        String podgrupa = selectedPodgrupa.toString() + " -> ";

        Grupa selectedPpodgrupa = (Grupa) spnPodPodgrupe.getSelectedItem();
        podPodgrupaID = selectedPpodgrupa.getId();
        String ppodgrupa = selectedPpodgrupa.toString();

        txtGrupe.setText(grupa + podgrupa + ppodgrupa);
    }

    /**
     * Covers only the network half of the online decision; the "online" preference must also equal
     * "ONLINE".
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a network that is still connecting already
        // counts as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
