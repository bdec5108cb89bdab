/*
 * Shows an article registry for one warehouse: it loads articles from the local database and lets
 * the user find one by typing a code, by tapping an autocomplete suggestion or by browsing a
 * three-level group dialog, then shows its stock, free and reserved quantities. Every selection
 * path stores the chosen article in selectedArtikl, enables the reservations button and fetches
 * quantities from ArtiklDAO or DBHelper, depending on isOnline() and the saved "online"
 * preference. Loading runs on worker threads, and all view changes are posted back through one
 * Handler created in onCreate. The shared lists arttikli, artikliOver and artikliOverSve feed the
 * adapters that the checkbox, the reset button and the group dialog swap between.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import ec.net.prokontik.offline.adapters.ArtMagAdapter;
import ec.net.prokontik.offline.adapters.CustomAdapterGrupe;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.adapters.SimpleArtMagAdapter;
import ec.net.prokontik.offline.app.App;
import ec.net.prokontik.offline.dao.ArtiklDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.ArtiklMagacin;
import ec.net.prokontik.offline.models.Grupa;
import ec.net.prokontik.offline.models.User;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * All instance state is rebuilt in onCreate. The only static field, spnGrupePos, is shared by
 * every instance in the process, and onCreate resets it to 0.
 */
public class ArtikliActivityOffline extends Activity {

    /**
     * Local database handle, created once in onCreate and passed to every static DBHelper query in
     * this class.
     */
    private DBHelper db;

    /**
     * DecimalFormat for the German locale, so the dot groups thousands and the comma marks
     * decimals. The scan and suggestion paths call applyPattern on this same instance, and the
     * group-list path formats with whatever pattern is current at that moment.
     */
    private Format decForm;

    /**
     * nazivArt shows the selected article's name on a blue bar; detaljArtikla shows its summary
     * text followed by the three formatted quantities.
     */
    private TextView nazivArt, detaljArtikla;

    /**
     * Hidden in onCreate and made visible only after a code lookup or a suggestion tap has set
     * selectedArtikl, so selectedArtikl is always set whenever this button can be clicked.
     */
    private Button btnSviMagacini;

    /**
     * Opens the group dialog after restoring the top-level spinner to spnGrupePos.
     */
    private Button btnGrupe;

    /**
     * Cascading spinners inside the group dialog. Each selection refills the next spinner, and a
     * choice in the last one triggers the article reload.
     */
    private Spinner spnGrupe, spnPodgrupe, spnPodPodgrupe;

    /**
     * Label outside the dialog. It shows the chosen path as three names joined by " -> ", or "Sve
     * grupe" after a reset.
     */
    private TextView txtGrupe;

    /**
     * Position of the chosen top-level group. It is static so it survives the dialog rebuild done
     * on close, and it is written back into spnGrupe each time the dialog is opened.
     */
    private static int spnGrupePos;

    /**
     * One progress dialog shared by every lookup. Result runnables update the screen only while it
     * is still showing, and they dismiss it themselves.
     */
    private ProgressDialog prDialog;


    /**
     * Search box. Typing three or more characters queries by code and refreshes the suggestions,
     * the editor action looks up the first match directly, and tapping a suggestion re-queries
     * using that suggestion's code.
     */
    private AutoCompleteTextView acArtikli;

    /**
     * Current article list behind the adapters. It is replaced by the startup load, by every text
     * search and suggestion tap, by reset and by each group reload.
     */
    private ArrayList<Artikl> arttikli;

    /**
     * artikliOver holds the articles of arttikli with a positive kolicinaLager; it is rebuilt at
     * startup and on each group reload. artikliOverSve is a shallow clone of the startup subset: a
     * separate list that shares the Artikl objects, used only by the reset button.
     */
    private ArrayList<Artikl> artikliOver, artikliOverSve;

    /**
     * When checked, the dialog list and the search box show artikliOver instead of arttikli.
     */
    private CheckBox chArtikli;

    /**
     * Article list inside the group dialog. Tapping an item shows its quantities in a separate
     * alert.
     */
    private ListView listaArtikala;

    /**
     * Last article chosen by any of the three selection paths; the warehouse and reservations
     * buttons read it.
     */
    private Artikl selectedArtikl;

    private Button btnReset;

    /**
     * Disabled until some selection path enables it, because its handler reads selectedArtikl.
     */
    private Button btnRezervacije;

    /**
     * Created on the main thread in onCreate, so everything posted to it runs on the UI thread.
     * Worker threads use it for every view change.
     */
    private Handler handler;

    /**
     * Shallow copy of MainActivityOffline's top-level groups; it feeds spnGrupe.
     */
    private ArrayList<Grupa> grupe;

    /**
     * Builder for the group dialog. Each time the dialog is closed, it is replaced by a fresh
     * builder with a newly inflated view.
     */
    private AlertDialog.Builder dialogGrupe;

    /**
     * IDs of the three chosen group levels, all 0 at start. They are sent as strings to
     * ArtikliGrupa and kept in sync with the spinners by updateLabelGrupe.
     */
    private int grupaID, podGrupaID, podPodgrupaID;

    /**
     * Taken from the intent extra "komID", or -223 when the extra is absent; it is forwarded to
     * the partner registry as "userKomID".
     */
    private int komercId;

    /**
     * Warehouse ID from the intent extra "mId", or -64 when absent. Every article and quantity
     * query here is limited to it, except the all-warehouses dialogs.
     */
    private int mID;

    /**
     * The private "MyPrefs" store, read once in onCreate.
     */
    private SharedPreferences prefs;

    /**
     * Last MojAdapter built. Each search, reload and checkbox change builds a new instance instead
     * of updating the old one.
     */
    private MojAdapter mojAdapter;

    /**
     * Saved "online" preference. A server lookup happens only when this equals "ONLINE" and
     * isOnline() is true at the time of the call; otherwise the local DBHelper variant is used.
     */
    private String online;

    /**
     * Saved "TipArtikla" preference, parsed with Integer.parseInt on every code search.
     */
    private String tipArtikla;


    /**
     * Builds the screen in a fixed order: first preferences and intent extras, then the database
     * helper, then initArtikli, initDialogGrupe, initChArtikli and initButtons. The listeners
     * registered early read fields assigned by later init calls, such as btnRezervacije and
     * listaArtikala. This works because those listeners only fire on user input, after onCreate
     * has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs DefaultExceptionHandler for uncaught exceptions on any thread, including the
        // lookup threads started later.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(ArtikliActivityOffline.this, ArtikliActivityOffline.class));

        //Locale development...
        Locale locale = new Locale("en");
        // Forces English as the default locale and as this context's resource configuration,
        // whatever the device setting. Number display does not follow it, because decForm uses
        // Locale.GERMANY.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        //setting up layout
        setContentView(R.layout.activity_artikli);

        // Locked to portrait, so rotating the device does not recreate the activity or restart the
        // startup load.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Both preference strings default to empty when the key is missing.
        prefs = getSharedPreferences("MyPrefs", Activity.MODE_PRIVATE);
        online = prefs.getString("online", "");
        tipArtikla = prefs.getString("TipArtikla", "");

        // The Up arrow enabled here is handled by the home case in onOptionsItemSelected.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The group filter starts at the top level. spnGrupePos is static, so it is reset as well;
        // a new instance then never reopens the dialog at a position left by an earlier instance.
        grupaID = 0;
        spnGrupePos = 0;

        podGrupaID = 0;

        podPodgrupaID = 0;

        nazivArt = (TextView)findViewById(R.id.artToString);

        btnSviMagacini = (Button)findViewById(R.id.btnSviMagacini);

        btnSviMagacini.setVisibility(View.GONE);

        detaljArtikla = (TextView)findViewById(R.id.artDetail);

        acArtikli = (AutoCompleteTextView)findViewById(R.id.acArtikli);
        // Single line, and suggestions appear only from three characters, matching the length > 2
        // checks in the listeners.
        acArtikli.setSingleLine();
        acArtikli.setThreshold(3);

        // Shown at once, before any data loads; the worker thread started in initArtikli dismisses
        // it after filtering. Because it is not cancelable, the back key cannot close it.
        prDialog = new ProgressDialog(this);
        prDialog.setMessage("MOLIMO SAČEKAJTE...");
        prDialog.show();
        prDialog.setCancelable(false);
        handler = new Handler();

        decForm = DecimalFormat.getInstance(Locale.GERMANY);

        // The intent extras are read before the helper and the init calls because every query
        // below depends on mID.
        komercId = getIntent().getIntExtra("komID", -223);

        mID = getIntent().getIntExtra("mId", -64);

        System.out.println("***********************Magacin ID: " + mID + "*************8");

        db = new DBHelper(ArtikliActivityOffline.this, 1, false);

        System.out.println("INSTACIRAO HELPERA IZ ARTIKALA...");

        // initDialogGrupe has to run before the checkbox can be toggled, because the checkbox
        // listener sets the adapter of listaArtikala, which initDialogGrupe assigns.
        initArtikli();
        initDialogGrupe();
        initChArtikli();
        initButtons();

        // The title shows the count returned by DBHelper.getAllArticleSize for App's selected
        // warehouse, not for mID.
        setTitle("REGISTAR ARTIKALA - " + DBHelper.getAllArticleSize(db, App.getInstance().getSelectedMagacin()));

    }

    /**
     * Up navigates to the parent activity declared in the manifest through NavUtils. reg_partnera
     * opens the partner registry and passes komercId. Any other item falls through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
                return true;
            case R.id.reg_partnera :
                Intent in = new Intent(getApplicationContext(), PartneriActivityOffline.class);
                in.putExtra("userKomID", komercId);
                startActivity(in);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the full warehouse list synchronously, then filters in-stock articles on a worker
     * thread and registers the three search listeners. Until that worker finishes, artikliOver is
     * still filling and artikliOverSve is null.
     */
    private void initArtikli() {
        // Passes "0" for all three group levels, the same strings ArtikliGrupa receives when all
        // three group IDs are 0.
        arttikli = DBHelper.getArtikliLite(db, "0", "0", "0", mID);
        artikliOver = new ArrayList<Artikl>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        prDialog.show();
                    }
                });

                // Keeps only articles whose kolicinaLager is above zero. For example, stocks of 5,
                // 0 and -1 give a one-item artikliOver.
                for (Artikl a : arttikli) {
                    if (a.getKolicinaLager() > 0) {
                        artikliOver.add(a);
                    }
                }

                // Snapshot of the startup in-stock list for the reset button. Later group reloads
                // replace artikliOver but never this clone.
                artikliOverSve = (ArrayList<Artikl>)artikliOver.clone();

                //notify GUI thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses only if the dialog is still showing, since another path may
                        // already have closed it.
                        if (prDialog.isShowing()) {
                            prDialog.dismiss();
                        }
                    }
                });

            }
        }).start();

        // Fires on the keyboard's editor action, such as Enter. It looks up the typed code
        // directly on a worker thread and shows the first match without waiting for a suggestion
        // tap. Returning false also leaves the event to the default handling.
        acArtikli.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final String query = acArtikli.getText().toString().trim();
                // Queries of two characters or fewer are ignored: no thread starts and no progress
                // dialog appears.
                if (query.length() > 2) {
                    new Thread(new Runnable() {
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

                                // Runs on the worker thread. When several articles match, only the
                                // first is used.
                                ArrayList<Artikl> tmpArts = DBHelper.getArtikliBarCode(db, query, mID, Integer.parseInt(tipArtikla));
                                if (tmpArts.size() > 0) {

                                    final Artikl tempArtikl = tmpArts.get(0);

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });

                                    // Set before the quantity lookups, so selectedArtikl already
                                    // points at the new article even if one of those lookups
                                    // throws.
                                    selectedArtikl = tempArtikl;

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnRezervacije.setEnabled(true);
                                        }
                                    });

                                    // This lookup returns a separate Artikl carrying free and
                                    // reserved quantities, the limit and getKomPak. The display
                                    // takes its quantities from this object, and the name and
                                    // summary from tempArtikl.
                                    final Artikl kolSlobArtikl;
                                    if (isOnline() && online.equals("ONLINE")) {
                                        kolSlobArtikl = ArtiklDAO.getKolSlob(mID, tempArtikl.getProID());
                                    } else {
                                        kolSlobArtikl = DBHelper.getKolSlobOff(db, mID, tempArtikl.getProID());
                                    }
                                    // Copies getKomPak onto the listed article even when it is 0;
                                    // the group-list path copies only non-zero values.
                                    tempArtikl.setKomPak(kolSlobArtikl.getKomPak());

                                    double lager = tempArtikl.getKolicinaLager();
                                    double lStv;
                                    if (isOnline() && online.equals("ONLINE")) {
                                        lStv = ArtiklDAO.getStvarnaKol(tempArtikl.getProID(), mID);
                                    } else {
                                        lStv = DBHelper.getStvarnaKolOff(db, tempArtikl.getProID(), mID);
                                    }

                                    // The listed kolicinaLager is replaced whenever it differs, so
                                    // lager always ends up equal to lStv. For example, a listed 12
                                    // with a looked-up 9 gives 9.
                                    if (lager != lStv) {
                                        lager = lStv;
                                    }

                                    // When User.getNeVidiKolicine() is 1 and the limit is
                                    // positive, the shown quantities are capped at that limit.
                                    // With limitK 4: lager 10 and slobodno 6 both show 4; lager 10
                                    // and slobodno 3 show 4 and 3; lager 2 shows 2 and keeps the
                                    // fetched slobodno. When slobodno equals limitK, the first
                                    // branch applies. A limit of 0 or less, or any other flag
                                    // value, shows lager unchanged.
                                    if (User.getNeVidiKolicine() == 1) {
                                        double limitK = kolSlobArtikl.getLimitKomerc();
                                        double slobodno = kolSlobArtikl.getSlobodno();
                                        if (limitK > 0) {
                                            if (lager >= limitK && slobodno >= limitK) {
                                                kolSlobArtikl.setKolicinaLager(limitK);
                                                kolSlobArtikl.setSlobodno(limitK);
                                            } else if (lager >= limitK && slobodno <= limitK) {
                                                kolSlobArtikl.setKolicinaLager(limitK);
                                                kolSlobArtikl.setSlobodno(slobodno);
                                            } else {
                                                kolSlobArtikl.setKolicinaLager(lager);
                                            }
                                        } else {
                                            kolSlobArtikl.setKolicinaLager(lager);
                                        }
                                    } else {
                                        kolSlobArtikl.setKolicinaLager(lager);
                                    }

                                    final Artikl finArt = kolSlobArtikl;

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The update is skipped unless the progress dialog is
                                            // still showing, and the dialog is dismissed only
                                            // inside this block.
                                            if (prDialog.isShowing()) {
                                                DecimalFormat df = (DecimalFormat)decForm;
                                                // Two decimals in German style, so 1234.5 prints as
                                                // "1.234,50". The pattern is applied to the shared
                                                // decForm and stays in effect afterwards.
                                                df.applyPattern("#,##0.00");
                                                nazivArt.setBackgroundColor(Color.BLUE);
                                                nazivArt.setTextColor(Color.WHITE);
                                                nazivArt.setText(tempArtikl.getNaziv());
                                                detaljArtikla.setText(String.format("%s\nNa stanju: %s\nSlobodno: %s\nRezervisano: %s", tempArtikl.zaPregled(), df.format(finArt.getKolicinaLager()), df.format(finArt.getSlobodno()), df.format(finArt.getRezervisano())));
                                                // Clears the box and restores the hint, ready for
                                                // the next code.
                                                acArtikli.setText(null);
                                                acArtikli.setHint("Traži artikl");
                                                btnSviMagacini.setVisibility(View.VISIBLE);
                                                InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                // Hides the soft keyboard using the window token of
                                                // the view that currently has focus.
                                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                                prDialog.dismiss();
                                            }
                                        }
                                    });
                                } else {
                                    // With no match, the user gets a toast and the box is cleared;
                                    // selectedArtikl and the buttons stay as they were.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ArtikliActivityOffline.this, "NEMA ARTIKLA SA SKENIRANIM BAR KODOM...", Toast.LENGTH_LONG).show();
                                            acArtikli.setText("");
                                            prDialog.dismiss();
                                        }
                                    });
                                }
                            } catch (SQLException e) {
                                // All three failure types show the same toast and close the
                                // progress dialog. selectedArtikl and the enabled reservations
                                // button may already reflect the new article.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ArtikliActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                        prDialog.dismiss();
                                    }
                                });
                            } catch (IOException e) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ArtikliActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                        prDialog.dismiss();
                                    }
                                });
                            } catch (ClassNotFoundException e) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ArtikliActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                        prDialog.dismiss();
                                    }
                                });
                            }
                        }
                    }).start();


                }
                return false;
            }
        });


        // search articles and refresh the autocomplete adapter whenever the text is modified
        acArtikli.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = acArtikli.getText().toString().trim();
                if (query.length() > 2) {
                    System.out.println("********* query: " + query + "********** " + tipArtikla);

                    // Overwrites arttikli itself, so unchecking chArtikli afterwards shows these
                    // search results rather than the full list.
                    arttikli = DBHelper.getArtikliBarCode(db, query, mID, Integer.parseInt(tipArtikla));

                    System.out.println("********************* SEARCH RESULT : " + arttikli.size() + " ************************");

                    // A new adapter on every qualifying keystroke replaces whatever adapter the
                    // checkbox or the group reload had installed on the box.
                    mojAdapter = new MojAdapter(ArtikliActivityOffline.this, R.layout.detalj2, arttikli);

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

        acArtikli.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                System.out.println("TESTIRANJE: " + acArtikli.getText().toString());

                // Takes the text before the first "-" in the row's first TextView, trims it and
                // adds one space on each side. For example, row text "A12 - X" gives " A12 ". Text
                // without a "-" is used whole.
                LinearLayout ll = (LinearLayout)view;
                TextView tv = (TextView)ll.getChildAt(0);
                String qry = tv.getText().toString();

                System.out.println("selected article: " + qry);

                String[] dijelovi = qry.split("-");

                String strQry = " " + dijelovi[0].trim() + " ";

                System.out.println("selected query: " + strQry);

                // Re-queries with that padded code and installs the result as the new suggestion
                // adapter.
                arttikli = DBHelper.getArtikliBarCode(db, strQry, mID, Integer.parseInt(tipArtikla));

                mojAdapter = new MojAdapter(ArtikliActivityOffline.this, R.layout.detalj2, arttikli);
                acArtikli.setAdapter(mojAdapter);

                //Selektovao je artikl sa liste, treba mu prikazati detaljnije informacije za šifru...
                System.out.println("********************************* POZICIJA KLIKNUTOG JE: " + position + " ************************");

                // Posted to the handler, so this whole block, including the DAO and DBHelper
                // lookups, runs on the main thread, unlike the worker thread of the editor-action
                // path.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        prDialog.show();

                        try {
                            System.out.println("***************************** VELICINA ADAPTERA JE: " + acArtikli.getAdapter().getCount() + " *********************************");

                            // Takes item 0 of the adapter just built from the re-query, not the
                            // tapped position, so the first article matching the tapped code is
                            // shown.
                            final Artikl tempArtikl = (Artikl)acArtikli.getAdapter().getItem(0);
                            selectedArtikl = tempArtikl;

                            // Nested posts run only after this runnable returns, so the button is
                            // enabled and the labels are filled once all lookups have finished.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnRezervacije.setEnabled(true);
                                }
                            });

                            final Artikl kolSlobArtikl;
                            if (isOnline() && online.equals("ONLINE")) {
                                kolSlobArtikl = ArtiklDAO.getKolSlob(mID, tempArtikl.getProID());
                            } else {
                                System.out.println("OFFLINE MODE");
                                kolSlobArtikl = DBHelper.getKolSlobOff(db, mID, tempArtikl.getProID());
                            }

                            System.out.println(kolSlobArtikl == null);
                            System.out.println("mID: " + mID);
                            System.out.println("proID: " + tempArtikl.getProID());

                            System.out.println(kolSlobArtikl.getKomPak());

                            // As in the editor-action path, getKomPak is copied onto the listed
                            // article even when it is 0.
                            tempArtikl.setKomPak(kolSlobArtikl.getKomPak());

                            double lager = tempArtikl.getKolicinaLager();

                            double lStv;
                            if (isOnline() && online.equals("ONLINE")) {
                                lStv = ArtiklDAO.getStvarnaKol(tempArtikl.getProID(), mID);
                            } else {
                                lStv = DBHelper.getStvarnaKolOff(db, tempArtikl.getProID(), mID);
                            }

                            // lager again ends up equal to the looked-up real quantity.
                            if (lager != lStv) {
                                lager = lStv;
                            }


                            // Applies the same cap by the commercial limit as the editor-action
                            // path; see the example there.
                            if (User.getNeVidiKolicine() == 1) {
                                double limitK = kolSlobArtikl.getLimitKomerc();
                                double slobodno = kolSlobArtikl.getSlobodno();
                                if (limitK > 0) {
                                    if (lager >= limitK && slobodno >= limitK) {
                                        kolSlobArtikl.setKolicinaLager(limitK);
                                        kolSlobArtikl.setSlobodno(limitK);
                                    } else if (lager >= limitK && slobodno <= limitK) {
                                        kolSlobArtikl.setKolicinaLager(limitK);
                                        kolSlobArtikl.setSlobodno(slobodno);
                                    } else {
                                        kolSlobArtikl.setKolicinaLager(lager);
                                    }
                                } else {
                                    kolSlobArtikl.setKolicinaLager(lager);
                                }
                            } else {
                                kolSlobArtikl.setKolicinaLager(lager);
                            }

                            final Artikl finArt = kolSlobArtikl;

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Same rule as before: the labels change only while the
                                    // progress dialog is still showing.
                                    if (prDialog.isShowing()) {
                                        DecimalFormat df = (DecimalFormat)decForm;
                                        df.applyPattern("#,##0.00");

                                        nazivArt.setBackgroundColor(Color.BLUE);
                                        nazivArt.setTextColor(Color.WHITE);
                                        nazivArt.setText(tempArtikl.getNaziv());
                                        detaljArtikla.setText(String.format("%s\nNa stanju: %s\nSlobodno: %s\nRezervisano: %s", tempArtikl.zaPregled(), df.format(finArt.getKolicinaLager()), df.format(finArt.getSlobodno()), df.format(finArt.getRezervisano())));
                                        btnSviMagacini.setVisibility(View.VISIBLE);
                                        //Čisti autocompletetextviewbox
                                        acArtikli.setText(null);
                                        acArtikli.setHint("Traži artikl");
                                        //Sklanja tastaturu...
                                        InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                        prDialog.dismiss();
                                    }
                                }
                            });
                        } catch (SQLException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ArtikliActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    prDialog.dismiss();
                                }
                            });
                        } catch (IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ArtikliActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    prDialog.dismiss();
                                }
                            });
                        } catch (ClassNotFoundException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ArtikliActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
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
     * Wires the four buttons of the main layout. Only btnSviMagacini queries data: it builds a
     * summary dialog, and from that dialog a detailed one.
     */
    private void initButtons() {
        //postavi listener za button količine magacina...
        btnSviMagacini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dlgContent = new AlertDialog.Builder(ArtikliActivityOffline.this);
                dlgContent.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View itemView = inflater.inflate(R.layout.art_mag_simple_item, null);
                dlgContent.setView(itemView);

                TextView title = (TextView)itemView.findViewById(R.id.txtNaslovItem);
                title.setText("Količine više magacina za šifru: " + selectedArtikl.getProID());

                ListView data = (ListView)itemView.findViewById(R.id.listSimpleItem);
                final SimpleArtMagAdapter artMagAdapter = new SimpleArtMagAdapter(getBaseContext());
                Button btnDet = (Button)itemView.findViewById(R.id.btnDetaljno);

                //Setting up listview data...
                try {
                    ArrayList<ArtiklMagacin> arts;
                    // The warehouse rows come from the server or from the local copy under the
                    // same online rule as the single-warehouse lookups.
                    if (isOnline() && online.equals("ONLINE")) {
                        arts = ArtiklDAO.getArtMag(selectedArtikl.getProID());
                    } else {
                        arts = DBHelper.getArtMagOff(db, selectedArtikl.getProID());
                    }
                    // For each row, komPak and rezervisano come from that row's own warehouse, and
                    // the base quantity is the row's getKolicina rather than kolicinaLager.
                    for (ArtiklMagacin am : arts) {
                        final Artikl kolSlobArt;
                        if (isOnline() && online.equals("ONLINE")) {
                            kolSlobArt = ArtiklDAO.getKolSlob(am.getMagacin().getmId(), am.getArtikl().getProID());
                        } else {
                            kolSlobArt = DBHelper.getKolSlobOff(db, am.getMagacin().getmId(), am.getArtikl().getProID());
                        }
                        am.getArtikl().setKomPak(kolSlobArt.getKomPak());
                        am.getArtikl().setRezervisano(kolSlobArt.getRezervisano());
                        double lKol = am.getArtikl().getKolicina();

                        // Same cap as the selection paths, applied per warehouse. With limitK 5, a
                        // row with 8 on hand and 2 free shows 5 and 2.
                        if (User.getNeVidiKolicine() == 1) {
                            double limitK = kolSlobArt.getLimitKomerc();
                            double slob = kolSlobArt.getSlobodno();
                            if (limitK > 0) {
                                //Da li ste preknuli limit?
                                if (lKol >= limitK && slob >= limitK) {
                                    am.getArtikl().setKolicinaLager(limitK);
                                    am.getArtikl().setSlobodno(limitK);
                                } else if (lKol >= limitK && slob <= limitK) {
                                    am.getArtikl().setKolicinaLager(limitK);
                                    am.getArtikl().setSlobodno(slob);
                                } else {
                                    am.getArtikl().setKolicinaLager(lKol);
                                }
                            } else {
                                am.getArtikl().setKolicinaLager(lKol);
                            }
                        } else {
                            am.getArtikl().setKolicinaLager(lKol);
                        }
                        // Rows priced at 0 or less are left out.
                        if (am.getArtikl().getCena() > 0) {
                            artMagAdapter.addItem(am);
                        }
                    }
                    // Reached only if the whole loop completes. When any lookup throws, including
                    // with a NullPointerException, the error is printed and the list gets no
                    // adapter.
                    data.setAdapter(artMagAdapter);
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

                // Builds a second dialog from fresh queries using the fuller ArtMagAdapter rows,
                // with the same per-warehouse cap and price filter. It opens on top of the summary
                // dialog and closes with its own ZATVORI.
                btnDet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder dlgK = new AlertDialog.Builder(ArtikliActivityOffline.this);
                        dlgK.setCancelable(false);
                        LayoutInflater inflater1 = (LayoutInflater)getApplicationContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        View detaljView = inflater1.inflate(R.layout.magacin_artikl_dialog, null);
                        dlgK .setView(detaljView);
                        TextView title = (TextView)detaljView.findViewById(R.id.txtNaslov);
                        title.setText("Količine više magacina za šifru: " + selectedArtikl.getProID());
                        ListView artMagListaMag = (ListView)detaljView.findViewById(R.id.listArtMag);
                        ArtMagAdapter artmagAdapter = new ArtMagAdapter(getBaseContext());
                        try {
                            ArrayList<ArtiklMagacin> arts;
                            if (isOnline() && online.equals("ONLINE")) {
                                arts = ArtiklDAO.getArtMag(selectedArtikl.getProID());
                            } else {
                                arts = DBHelper.getArtMagOff(db, selectedArtikl.getProID());
                            }
                            for (ArtiklMagacin am : arts) {
                                final Artikl kolSlobArt1;
                                if (isOnline() && online.equals("ONLINE")) {
                                    kolSlobArt1 = ArtiklDAO.getKolSlob(am.getMagacin().getmId(), am.getArtikl().getProID());
                                } else {
                                    kolSlobArt1 = DBHelper.getKolSlobOff(db, am.getMagacin().getmId(), am.getArtikl().getProID());
                                }
                                am.getArtikl().setKomPak(kolSlobArt1.getKomPak());
                                double lKol = am.getArtikl().getKolicina();
                                if (User.getNeVidiKolicine() == 1) {
                                    double limitK = kolSlobArt1.getLimitKomerc();
                                    double slob = kolSlobArt1.getSlobodno();
                                    if (limitK > 0) {
                                        //Da li ste preknuli limit?
                                        if (lKol >= limitK && slob >= limitK) {
                                            am.getArtikl().setKolicinaLager(limitK);
                                            am.getArtikl().setSlobodno(limitK);
                                        } else if (lKol >= limitK && slob <= limitK) {
                                            am.getArtikl().setKolicinaLager(limitK);
                                            am.getArtikl().setSlobodno(slob);
                                        } else {
                                            am.getArtikl().setKolicinaLager(lKol);
                                        }
                                    } else {
                                        am.getArtikl().setKolicinaLager(lKol);
                                    }
                                } else {
                                    am.getArtikl().setKolicinaLager(lKol);
                                }
                                if (am.getArtikl().getCena() > 0) {
                                    artmagAdapter.addArtiklMagacin(am);
                                }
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
                        // Set outside the try, so when a lookup throws, the detailed list still
                        // shows the rows added before the failure.
                        artMagListaMag.setAdapter(artmagAdapter);
                        dlgK.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dlgK.show();
                    }
                });

                dlgContent.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                dlgContent.show();
            }
        });

        btnGrupe = (Button)findViewById(R.id.btnGrupeArt);
        // Restores the top-level spinner before showing, because the dialog may have been rebuilt
        // with fresh spinners since the last choice.
        btnGrupe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spnGrupe.setSelection(spnGrupePos);
                dialogGrupe.show();
            }
        });

        btnReset = (Button)findViewById(R.id.btnRes);
        btnReset.setBackgroundColor(Color.TRANSPARENT);
        // Refreshes arttikli from a shallow copy of MainActivityOffline.getArtikli() and builds
        // mojAdapter from either the startup in-stock snapshot or that copy, depending on the
        // checkbox. It then puts the top-level spinner back on its first entry and resets the
        // label.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arttikli = (ArrayList<Artikl>)MainActivityOffline.getArtikli().clone();
                if (chArtikli.isChecked()) {
                    mojAdapter = new MojAdapter(ArtikliActivityOffline.this, R.layout.detalj2, artikliOverSve);
                } else {
                    mojAdapter = new MojAdapter(ArtikliActivityOffline.this, R.layout.detalj2, arttikli);
                }
                listaArtikala.setAdapter(mojAdapter);
                acArtikli.setAdapter(mojAdapter);

                spnGrupe.setSelection(0);
                // Resetting spnGrupePos makes the next opening of the dialog start at the first
                // group as well.
                spnGrupePos = 0;
                txtGrupe.setText("Sve grupe");
            }
        });

        btnRezervacije = (Button)findViewById(R.id.btnRezer);
        btnRezervacije.setEnabled(false);
        // Users whose getNeVidiRezervacije() is non-zero only get a toast. Everyone else opens
        // RezervacijeActivityOffline with the selected article's getProID() and name.
        btnRezervacije.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getNeVidiRezervacije() != 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ArtikliActivityOffline.this, "NEMATE OVLAŠĆENJA DA VIDITE REZERVACIJE", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Intent intent = new Intent(getApplicationContext(), RezervacijeActivityOffline.class);
                    intent.putExtra("proID", selectedArtikl.getProID());
                    intent.putExtra("nazivPro", selectedArtikl.getNaziv());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Inflates the group dialog and wires its cascade: spnGrupe fills spnPodgrupe, spnPodgrupe
     * fills spnPodPodgrupe, and a choice in spnPodPodgrupe reloads the articles for all three IDs.
     * The close button calls this method again, after which every field it assigns points at the
     * newest inflated view.
     */
    private void initDialogGrupe() {
        txtGrupe = (TextView)findViewById(R.id.txtGrupeArt);
        dialogGrupe = new AlertDialog.Builder(this);
        dialogGrupe.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService
                (Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_grupe, null);
        dialogGrupe.setView(view);


        // Shallow copy: the list is separate, but the Grupa objects are shared with
        // MainActivityOffline.
        grupe = (ArrayList<Grupa>)MainActivityOffline.getGrupeArtikala().clone();

        //Setovanje u spinner...
        spnGrupe = (Spinner)view.findViewById(R.id.spnDlgGrupe);
        spnPodgrupe = (Spinner)view.findViewById(R.id.spnDlgPodgrupa);
        spnPodPodgrupe = (Spinner)view.findViewById(R.id.spnDlgPpodgrupa);

        listaArtikala = (ListView)view.findViewById(R.id.listArtGrup);
        listaArtikala.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {

                // Runs on a worker thread and reads the tapped item from whatever adapter the list
                // holds at that moment.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                prDialog.show();
                            }
                        });
                        try {
                            //Vidi da li je komercijalni artikl i koliko se komercijalno može prodati na osnovu limita komercijaliste.
                            final Artikl tempArtikl = (Artikl)listaArtikala.getAdapter().getItem(pos);
                            selectedArtikl = tempArtikl;

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnRezervacije.setEnabled(true);
                                }
                            });

                            final Artikl kolSlobArtikl;
                            if (isOnline() && online.equals("ONLINE")) {
                                kolSlobArtikl = ArtiklDAO.getKolSlob(mID, tempArtikl.getProID());
                            } else {
                                kolSlobArtikl = DBHelper.getKolSlobOff(db, mID, tempArtikl.getProID());
                            }

                            // komPak is copied only when non-zero, so a 0 from the lookup leaves
                            // the listed article's own value in place.
                            if (kolSlobArtikl.getKomPak() != 0) {
                                tempArtikl.setKomPak(kolSlobArtikl.getKomPak());
                            }


                            // Uses the listed kolicinaLager as it is, without the getStvarnaKol
                            // lookup the other paths make, before applying the same limit cap.
                            double lager = tempArtikl.getKolicinaLager();

                            if (User.getNeVidiKolicine() == 1) {
                                double limitK = kolSlobArtikl.getLimitKomerc();
                                double slobodno = kolSlobArtikl.getSlobodno();
                                if (limitK > 0) {
                                    if (lager >= limitK && slobodno >= limitK) {
                                        kolSlobArtikl.setKolicinaLager(limitK);
                                        kolSlobArtikl.setSlobodno(limitK);
                                    } else if (lager >= limitK && slobodno <= limitK) {
                                        kolSlobArtikl.setKolicinaLager(limitK);
                                        kolSlobArtikl.setSlobodno(slobodno);
                                    } else {
                                        kolSlobArtikl.setKolicinaLager(lager);
                                    }
                                } else {
                                    kolSlobArtikl.setKolicinaLager(lager);
                                }
                            } else {
                                kolSlobArtikl.setKolicinaLager(lager);
                            }


                            final Artikl finArt = kolSlobArtikl;

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Shows the result in its own alert instead of the main
                                    // labels; decForm is used here with whatever pattern is
                                    // current.
                                    if (prDialog.isShowing()) {
                                        AlertDialog.Builder artDialog = new AlertDialog.Builder(ArtikliActivityOffline.this);
                                        artDialog.setCancelable(false);
                                        artDialog.setTitle(tempArtikl.getNaziv());
                                        artDialog.setMessage(String.format("%s\nNa stanju: %s\nSlobodno: %s\nRezervisano: %s", tempArtikl.zaPregled(), decForm.format(finArt.getKolicinaLager()), decForm.format(finArt.getSlobodno()), decForm.format(finArt.getRezervisano())));
                                        acArtikli.setText(null);
                                        acArtikli.setHint("Traži artikl");
                                        InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
                                        prDialog.dismiss();
                                        artDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        artDialog.show();
                                    }
                                }
                            });
                        } catch (SQLException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ArtikliActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    prDialog.dismiss();
                                }
                            });
                        } catch (IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ArtikliActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    prDialog.dismiss();
                                }
                            });
                        } catch (ClassNotFoundException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ArtikliActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    prDialog.dismiss();
                                }
                            });
                        }
                    }
                }).start();
            }
        });

        // Once laid out, the spinner selects its first group, which fires the listener below and
        // starts the cascade.
        CustomAdapterGrupe grupeAd = new CustomAdapterGrupe(this, grupe);
        spnGrupe.setAdapter(grupeAd);

        spnGrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position for the next opening, then loads the subgroups of the chosen
                // group. A group ID of 0 is queried as -5 instead, and the same substitution is
                // made one level down.
                Grupa selectedG = (Grupa)spnGrupe.getSelectedItem();

                spnGrupePos = position;
                grupaID = selectedG.getId();
                int qry;
                if (grupaID != 0) {
                    qry = grupaID;
                } else {
                    qry = -5;
                }
                ArrayList<Grupa> podgrupe = DBHelper.getGrupe(db, qry);
                CustomAdapterGrupe podgrupeAd = new CustomAdapterGrupe(ArtikliActivityOffline.this, podgrupe);
                // Setting the adapter makes spnPodgrupe select its first entry, which fires its
                // listener and carries the cascade to the third spinner.
                spnPodgrupe.setAdapter(podgrupeAd);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Grupa selectedPG = (Grupa)spnPodgrupe.getSelectedItem();

                podGrupaID = selectedPG.getId();
                int qry;
                if (podGrupaID != 0) {
                    qry = podGrupaID;
                } else {
                    qry = -5;
                }
                ArrayList<Grupa> podgrupe = DBHelper.getGrupe(db, qry);
                CustomAdapterGrupe ppAd = new CustomAdapterGrupe(ArtikliActivityOffline.this, podgrupe);
                spnPodPodgrupe.setAdapter(ppAd);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Last step of the cascade. It syncs the label and the three IDs, then runs ArtikliGrupa
        // and blocks on get() until the background load returns; the adapter swap that load posts
        // runs only after this listener returns.
        spnPodPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Grupa selectedPPG = (Grupa)spnPodPodgrupe.getSelectedItem();

                podPodgrupaID = selectedPPG.getId();

                updateLabelGrupe();

                try {
                    // The IDs are passed as decimal strings in the order group, subgroup,
                    // sub-subgroup, matching params[0] to params[2]. Interruption and execution
                    // failures are only printed.
                    new ArtikliGrupa().execute(new Integer(grupaID).toString(), new Integer(podGrupaID).toString(), new Integer(podPodgrupaID).toString()).get();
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

        // Updates the label, then rebuilds the builder and views, so the next show() gets a
        // freshly inflated layout instead of the one attached to the closing dialog. spnGrupePos
        // carries the group choice across the rebuild.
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
     * Toggling gives both the dialog list and the search box a new MojAdapter over artikliOver
     * when checked, or over arttikli when unchecked, whichever list those fields hold at that
     * moment.
     */
    private void initChArtikli() {

        chArtikli = (CheckBox)findViewById(R.id.chArtikli);
        chArtikli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mojAdapter = new MojAdapter(ArtikliActivityOffline.this, R.layout.detalj2, artikliOver);
                    listaArtikala.setAdapter(mojAdapter);
                    acArtikli.setAdapter(mojAdapter);
                } else {
                    mojAdapter = new MojAdapter(ArtikliActivityOffline.this, R.layout.detalj2, arttikli);
                    listaArtikala.setAdapter(mojAdapter);
                    acArtikli.setAdapter(mojAdapter);
                }
            }
        });
    }

    /**
     * Reads all three spinners, refreshes grupaID, podGrupaID and podPodgrupaID from them, and
     * joins their toString() texts with " -> ", for example "A -> B -> C". All three spinners must
     * have a selection when this runs.
     */
    private void updateLabelGrupe() {
        String strText = "";
        Grupa gr = (Grupa)spnGrupe.getSelectedItem();
        grupaID = gr.getId();
        strText += gr.toString() + " -> ";

        gr = (Grupa)spnPodgrupe.getSelectedItem();
        podGrupaID = gr.getId();
        strText += gr.toString() + " -> ";

        gr = (Grupa)spnPodPodgrupe.getSelectedItem();
        podPodgrupaID = gr.getId();
        strText += gr.toString();

        txtGrupe.setText(strText);
    }

    /**
     * Reloads arttikli for the chosen group IDs in the background and recomputes artikliOver with
     * the same positive-stock filter as startup; artikliOverSve is left untouched. The adapter
     * swap is posted to the handler, so it runs on the UI thread.
     */
    private class ArtikliGrupa extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            arttikli = DBHelper.getArtikliLite(db, params[0], params[1], params[2], mID);
            artikliOver = new ArrayList<Artikl>();

            for (Artikl a : arttikli) {
                if (a.getKolicinaLager() > 0) {
                    artikliOver.add(a);
                }
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The checkbox is read when the posted runnable runs, so a toggle made during
                    // the load still decides which list is shown.
                    if (chArtikli.isChecked()) {
                        mojAdapter = new MojAdapter(ArtikliActivityOffline.this, R.layout.detalj2, artikliOver);
                    } else {
                        mojAdapter = new MojAdapter(ArtikliActivityOffline.this, R.layout.detalj2, arttikli);
                    }
                    acArtikli.setAdapter(mojAdapter);
                    listaArtikala.setAdapter(mojAdapter);
                }
            });

            return null;
        }
    }

    /**
     * True when there is an active network that is connected or still connecting; a network that
     * is only connecting already counts as online.
     */
    private boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Returning true lets the options menu be shown; nothing is added to it here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
