/*
 * Shows the stock of one warehouse and lets the user look up the quantities of a single article.
 * onCreate reads the warehouse id and names from the launching intent, loads the whole stock list
 * through AsyncGetLager, and then wires up the search box, the buttons and a dialog that filters
 * by group. Typing two or more characters filters the list from the local database. The editor
 * action, or a tap in the dialog's list, fetches the free and reserved amounts of one article on a
 * worker thread and shows them in an alert posted back through handler. Choosing a sub-subgroup in
 * the dialog reloads all three article lists through ArtikliGrupa.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomAdapterGrupe;
import ec.net.prokontik.online.adapters.LagerAdapter;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.app.App;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Grupa;
import ec.net.prokontik.online.models.Magacin;
import ec.net.prokontik.online.models.User;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

/**
 * Views, adapters and the group ids are meant to be touched on the UI thread. The worker threads
 * started by the two lookup paths reach them only through handler.post, except for selectedArtikl,
 * which those threads assign directly.
 */
public class LagerActivity extends Activity {

    private Button btnRezervacije;
    private AutoCompleteTextView acLager;
    /**
     * Holds the whole stock of the warehouse, loaded by AsyncGetLager with no group filter.
     * initDialogGrupe gives this list to the dialog's first MojAdapter, so it must be loaded
     * before that call.
     */
    private ArrayList<Artikl> artikli;

    private int searchCount;
    private Button btnGrupe;
    private Spinner spnGrupe, spnPodgrupe, spnPodPodgrupe;
    private Button btnLagerDel, btnReset;
    private AlertDialog.Builder dialogGrupe;
    /**
     * The three group ids start at 0, the same value AsyncGetLager passes for every level when it
     * loads the unfiltered stock. The spinner listeners overwrite them, and updateLabelGrupe sets
     * them again from the current spinner selections.
     */
    private int grupaID;
    private int podGrupaID;
    private int podPodgrupaID;
    private DBHelper db;
    private ListView listArtikli;
    private LagerAdapter lAdapter;
    /**
     * Holds the results of the latest type-ahead search and is kept apart from artikli. Each
     * keystroke replaces it together with the list adapter built over it.
     */
    private ArrayList<Artikl> arttikli;
    private TextView txtGrupe;
    private MojAdapter mojAdapter;
    private ListView dialogArtikli;
    private Handler handler;
    /**
     * Both lookup paths share this dialog. It is shown before the worker queries and checked again
     * before the result alert is built, so a result is displayed only while the dialog is still
     * up.
     */
    private ProgressDialog prDialog;
    /**
     * This field is static, so it outlives a single instance. onCreate resets it to 0, and
     * btnGrupe writes it back into the top spinner each time the group dialog opens.
     */
    private static int spnGrupePos;
    /**
     * Formats quantities with German separators. For example, 1234.5 prints as "1.234,5", with a
     * dot grouping thousands and a comma before the decimals.
     */
    private Format decForm;
    /**
     * Both searches pass this value through Integer.parseInt. It must therefore hold an integer
     * string, or the search throws NumberFormatException.
     */
    private String tipArtikla;
    private Artikl selectedArtikl;
    private ArrayList<Grupa> grupe;
    private SharedPreferences prefs;
    /**
     * Only the exact value "ONLINE" lets the lookups go to the server, and only while isOnline
     * also reports a network.
     */
    private String online;
    private int komercId;
    /**
     * The warehouse id taken from the intent, with 0 when it is absent. Every stock and quantity
     * query in the class is keyed by it.
     */
    private int mID;
    private String magKratkiNaziv;
    private String magFullNaziv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the default uncaught-exception handler for every thread in the process,
        // including the worker threads this activity starts.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(LagerActivity.this, LagerActivity.class));
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        online = prefs.getString("online", "");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Switches the default locale and the resource configuration to English. Quantities in the
        // alerts are still formatted with the German decimalformat in decForm.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_lager);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);

        listArtikli = (ListView) findViewById(R.id.listViewLager);

        // A single DBHelper is shared by the UI thread, the worker threads and both AsyncTasks.
        db = new DBHelper(LagerActivity.this, 1, false);
        handler = new Handler();
        searchCount = 0;
        grupaID = 0;
        // The static position is reset here, so a new instance never reopens the dialog on a group
        // chosen in an earlier one.
        spnGrupePos = 0;
        podGrupaID = 0;
        podPodgrupaID = 0;

        prDialog = new ProgressDialog(LagerActivity.this);
        prDialog.setMessage("MOLIMO SAČEKAJTE...");
        prDialog.setCancelable(false);

        decForm = DecimalFormat.getInstance(Locale.GERMANY);
        tipArtikla = prefs.getString("TipArtikla", "");


        // The order matters. The intent extras must be read before initArtikli uses mID and
        // magFullNaziv. initArtikli fills artikli and the selected warehouse before
        // initDialogGrupe and setTitle read them.
        initDataFromMainActivity();
        initArtikli();
        initAcLager();
        initBtnLagerDel();
        initButtons();
        initDialogGrupe();


        // The count comes from the warehouse that AsyncGetLager.doInBackground stored in App. That
        // warehouse is already set here because initArtikli waited on the task.
        setTitle("REGISTAR ARTIKALA SA LAGERA - " + DBHelper.getAllArticleSize(db, App.getInstance().getSelectedMagacin()));

    }

    private void initArtikli() {
        try {
            // get() blocks the caller until doInBackground has returned. Interrupts and task
            // failures are only printed, and the activity carries on with whatever artikli holds.
            new AsyncGetLager().execute(magFullNaziv).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    private void initDataFromMainActivity() {
        // Missing int extras fall back to 0.
        this.komercId = getIntent().getIntExtra("komID",0);
        this.mID = getIntent().getIntExtra("mId",0);
        this.magKratkiNaziv = getIntent().getStringExtra("magKratkiNaziv");
        // The "mag" extra has to be present, because AsyncGetLager calls toString on it and would
        // fail on null.
        this.magFullNaziv = getIntent().getStringExtra("mag");
    }

    private void initAcLager() {
        acLager = (AutoCompleteTextView) findViewById(R.id.acLager);
        acLager.setSingleLine();
        // Suggestions start after two characters, the same minimum both search paths check.
        acLager.setThreshold(2);
        acLager.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final String query = acLager.getText().toString().trim();
                // A query shorter than two characters is ignored. The method still returns false
                // below.
                if (query.length() >= 2) {
                    // The lookup runs on a new thread, because it may call the server through
                    // ArtiklDAO. Every UI change inside it goes through handler.post.
                    Thread thread = new Thread(new Runnable() {

                        public void run() {
                            handler.post(new Runnable() {
                                public void run() {
                                    prDialog.show();
                                }
                            });

                            try {


                                handler.post(new Runnable() {
                                    public void run() {
                                    }
                                });

                                // Only the first match is used. An empty result takes the else
                                // branch, which shows a toast and clears the box.
                                ArrayList<Artikl> tempArt = DBHelper.getArtikliBarCode(db, query, mID, Integer.parseInt(tipArtikla));
                                if (tempArt.size() > 0) {
                                    final Artikl tempArtikl = tempArt.get(0);

                                    handler.post(new Runnable() {
                                        public void run() {
                                        }
                                    });
                                    selectedArtikl = tempArtikl;
                                    handler.post(new Runnable() {
                                        public void run() {

                                        }
                                    });

                                    Artikl a;
                                    // The server is asked only when a network is active or
                                    // connecting and the preference says ONLINE. Otherwise the
                                    // same figures are read from the local database for warehouse
                                    // mID.
                                    if (isOnline() && online.equals("ONLINE")) {

                                        a = ArtiklDAO.getKolSlob(mID, tempArtikl.getProID());

                                    } else {
                                        a = DBHelper.getKolSlobOff(db, mID, tempArtikl.getProID());
                                    }

                                    // The pack size is copied onto tempArtikl, whose zaPregled
                                    // text heads the alert. The quantities themselves are shown
                                    // from a.
                                    tempArtikl.setKomPak(a.getKomPak());

                                    // Starts from the quantity in the list row. The comparison
                                    // below then replaces it with the fresh real quantity whenever
                                    // they differ, so afterwards it always equals stvarnaKol.
                                    double stvarnoStanje = tempArtikl.getKolicinaLager();
                                    double stvarnaKol;
                                    if (isOnline() && online.equals("ONLINE")) {
                                        stvarnaKol = ArtiklDAO.getStvarnaKol(tempArtikl.getProID(), mID);
                                    } else {
                                        stvarnaKol = DBHelper.getStvarnaKolOff(db, tempArtikl.getProID(), mID);
                                    }
                                    if (stvarnoStanje != stvarnaKol) {
                                        stvarnoStanje = stvarnaKol;
                                    }
                                    // Users who may not see real quantities are shown at most their commercial limit
                                    if (User.getNeVidiKolicine() == 1) {
                                        // A worked example with a limit of 10. Stock 25 and free
                                        // 15 show 10 and 10. Stock 25 and free 6 show 10 and 6.
                                        // Stock 8 shows 8, with free left as fetched. Free exactly
                                        // equal to the limit takes the first branch. A limit of 0
                                        // or less shows the real stock.
                                        double limitKomerc = a.getLimitKomerc();
                                        double slobArt = a.getSlobodno();
                                        if (limitKomerc > 0) {
                                            if (stvarnoStanje >= limitKomerc && slobArt >= limitKomerc) {
                                                a.setKolicinaLager(limitKomerc);
                                                a.setSlobodno(limitKomerc);
                                            }
                                            else if (stvarnoStanje >= limitKomerc && slobArt <= limitKomerc) {
                                                a.setKolicinaLager(limitKomerc);
                                                a.setSlobodno(slobArt);
                                            }
                                            else {
                                                a.setKolicinaLager(stvarnoStanje);

                                            }
                                        } else {
                                            a.setKolicinaLager(stvarnoStanje);

                                        }
                                    }
                                    else {
                                        // Users allowed to see quantities always get the real
                                        // stock. Free and reserved are left as the lookup returned
                                        // them.
                                        a.setKolicinaLager(stvarnoStanje);
                                    }

                                    // A final copy, so the runnable posted to the UI thread can
                                    // read the result.
                                    final Artikl finArt = a;

                                    handler.post(new Runnable() {
                                        public void run() {
                                            // If the progress dialog is no longer showing, the
                                            // result is dropped without any alert.
                                            if (prDialog.isShowing()) {
                                                AlertDialog.Builder b = new AlertDialog.Builder(LagerActivity.this);
                                                b.setCancelable(false);
                                                b.setTitle(tempArtikl.getNaziv());
                                                // The alert shows the article summary, then the
                                                // stock, free and reserved amounts, each formatted
                                                // by decForm, for example "Na stanju: 1.234,5".
                                                b.setMessage(String.format("%s\nNa stanju: %s\nSlobodno: %s\nRezervisano: %s",
                                                        tempArtikl.zaPregled(), decForm.format(finArt.getKolicinaLager()), decForm
                                                                .format(finArt.getSlobodno()), decForm.format(finArt.getRezervisano())));

                                                acLager.setText(null);
                                                acLager.setHint("Traži artikl sa lagera");
                                                InputMethodManager imm = (InputMethodManager) LagerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

                                                // Hides the keyboard from whichever view currently
                                                // has focus, before the alert appears.
                                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                                prDialog.dismiss();
                                                b.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {

                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                b.show();
                                            }
                                        }

                                    });

                                } else {
                                    // When nothing matches, the user sees a toast, the search text
                                    // is cleared and the progress dialog is closed.
                                    handler.post(new Runnable() {
                                        public void run() {
                                            Toast.makeText(LagerActivity.this, "NEMA ARTIKLA SA SKENIRANIM BAR KODOM...", Toast.LENGTH_LONG).show();
                                            acLager.setText("");
                                            prDialog.dismiss();

                                        }
                                    });


                                }

                            } catch (SQLException e) {
                                // All three failure types get the same toast and close the
                                // progress dialog. The exception itself is not shown or logged.
                                handler.post(new Runnable() {

                                    public void run() {
                                        Toast.makeText(LagerActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                        prDialog.dismiss();
                                    }
                                });


                            } catch (IOException e) {
                                handler.post(new Runnable() {

                                    public void run() {
                                        Toast.makeText(LagerActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                        prDialog.dismiss();
                                    }
                                });


                            } catch (ClassNotFoundException e) {
                                handler.post(new Runnable() {

                                    public void run() {
                                        Toast.makeText(LagerActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                        prDialog.dismiss();
                                    }
                                });

                            }

                        }
                    });
                    thread.start();
                }

                // Returning false lets the platform's default handling of the editor action run as
                // well.
                return false;
            }
        });
        // Any change in system UI visibility clears the search by running the click handler of the
        // delete button.
        acLager.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                btnLagerDel.callOnClick();
            }
        });
        acLager.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on the UI thread on every keystroke once the trimmed text has two
                // characters. It queries the local database each time and swaps in a new
                // LagerAdapter.
                String txt = acLager.getText().toString().trim();
                if (txt.length() >= 2) {

                    arttikli = DBHelper.getArtikliBarCode(db, txt, mID, Integer.parseInt(tipArtikla));
                    lAdapter = new LagerAdapter(LagerActivity.this, arttikli);
                    listArtikli.setAdapter(lAdapter);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initBtnLagerDel() {
        btnLagerDel = (Button) findViewById(R.id.btnLagerDel);
        btnLagerDel.setBackgroundColor(Color.TRANSPARENT);
        btnLagerDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the text and restores the hint. The current list adapter is then asked to
                // update its articles.
                acLager.setText(null);
                acLager.setHint("Traži artikl sa lagera");
                lAdapter.updateArtikli();

            }
        });
    }

    private void initButtons() {
        txtGrupe = (TextView) findViewById(R.id.txtGrupeArtLager);
        btnGrupe = (Button) findViewById(R.id.btnGrupeArtLager);
        btnGrupe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is restored before showing, because closing the dialog rebuilds it
                // with its selection back at the start.
                spnGrupe.setSelection(spnGrupePos);
                dialogGrupe.show();
            }
        });
        btnReset = (Button) findViewById(R.id.btnLagerDel);
        btnReset.setBackgroundColor(Color.TRANSPARENT);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reloads the unfiltered stock the same way onCreate does, waiting for it to
                    // finish. Then it clears the search and the group label.
                    new AsyncGetLager().execute(magFullNaziv).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                acLager.setText(null);
                spnGrupe.setSelection(0);
                spnGrupePos = 0;
                txtGrupe.setText("Sve grupe");
            }
        });
    }

    private void initDialogGrupe() {
        dialogGrupe = new AlertDialog.Builder(LagerActivity.this);
        dialogGrupe.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dialog has its own inflated layout, and its views are looked up inside it rather
        // than in the activity.
        View layout = inflater.inflate(R.layout.dialog_grupe, null);
        dialogGrupe.setView(layout);

        // ArrayList.clone is shallow. The spinner gets its own list, but the Grupa objects are
        // still the ones held by MainActivity.
        grupe = (ArrayList<Grupa>) MainActivity.getGrupeArtikala().clone();

        spnGrupe = (Spinner) layout.findViewById(R.id.spnDlgGrupe);
        spnPodgrupe = (Spinner) layout.findViewById(R.id.spnDlgPodgrupa);
        spnPodPodgrupe = (Spinner) layout.findViewById(R.id.spnDlgPpodgrupa);

        dialogArtikli = (ListView) layout.findViewById(R.id.listArtGrup);
        // The dialog list starts over the full stock in artikli. ArtikliGrupa later replaces this
        // adapter with the filtered one.
        mojAdapter = new MojAdapter(LagerActivity.this, R.layout.detalj2, artikli);
        dialogArtikli.setAdapter(mojAdapter);
        dialogArtikli.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            public void run() {
                                prDialog.show();
                            }
                        });
                        try {
                            // Reads the item from whichever adapter is attached now, which
                            // ArtikliGrupa may have replaced since the dialog was built.
                            final Artikl tempArtikl = (Artikl) dialogArtikli.getAdapter().getItem(position);

                            selectedArtikl = tempArtikl;


                            handler.post(new Runnable() {
                                public void run() {

                                }
                            });

                            Artikl a;

                            if (isOnline() && online.equals("ONLINE")) {

                                a = ArtiklDAO.getKolSlob(mID, tempArtikl.getProID());
                            } else {

                                a = DBHelper.getKolSlobOff(db, mID, tempArtikl.getProID());
                            }

                            tempArtikl.setKomPak(a.getKomPak());


                            // Unlike the search path, this takes the stock from the list item
                            // itself and asks for no fresh real quantity.
                            double stvarnoStanje = tempArtikl.getKolicinaLager();
                            if (User.getNeVidiKolicine() == 1) {
                                double limitKomerc = a.getLimitKomerc();
                                double slobArt = a.getSlobodno();

                                // The same limit rule as in the search path applies. With a limit
                                // of 10 and stock 25, free 6, the alert shows 10 and 6.
                                if (limitKomerc > 0) {
                                    if (stvarnoStanje >= limitKomerc && slobArt >= limitKomerc) {
                                        a.setKolicinaLager(limitKomerc);
                                        a.setSlobodno(limitKomerc);
                                    } else if (stvarnoStanje >= limitKomerc && slobArt <= limitKomerc) {
                                        a.setKolicinaLager(limitKomerc);
                                        a.setSlobodno(slobArt);

                                    } else {
                                        a.setKolicinaLager(stvarnoStanje);

                                    }
                                } else {
                                    a.setKolicinaLager(stvarnoStanje);

                                }
                            } else {
                                a.setKolicinaLager(stvarnoStanje);

                            }

                            final Artikl finArt = a;

                            handler.post(new Runnable() {
                                public void run() {
                                    if (prDialog.isShowing()) {
                                        AlertDialog.Builder b = new AlertDialog.Builder(LagerActivity.this);
                                        b.setCancelable(false);
                                        b.setTitle(tempArtikl.getNaziv());
                                        b.setMessage(String.format("%s\nNa stanju: %s\nSlobodno: %s\nRezervisano: %s",
                                                tempArtikl.zaPregled(), decForm.format(finArt.getKolicinaLager()), decForm
                                                        .format(finArt.getSlobodno()), decForm.format(finArt.getRezervisano())));

                                        acLager.setText(null);
                                        acLager.setHint("Traži artikl sa lagera");
                                        InputMethodManager imm = (InputMethodManager) LagerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                                        prDialog.dismiss();
                                        b.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {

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

                                public void run() {
                                    Toast.makeText(LagerActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    prDialog.dismiss();
                                }
                            });


                        } catch (IOException e) {
                            handler.post(new Runnable() {

                                public void run() {
                                    Toast.makeText(LagerActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    prDialog.dismiss();
                                }
                            });

                        } catch (ClassNotFoundException e) {
                            handler.post(new Runnable() {

                                public void run() {
                                    Toast.makeText(LagerActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    prDialog.dismiss();
                                }
                            });

                        }

                    }
                });
                thread.start();
            }
        });
        // The top spinner lists the cloned groups of MainActivity. The two lower spinners are
        // filled from the local database as choices are made.
        CustomAdapterGrupe caGrupe = new CustomAdapterGrupe(LagerActivity.this, grupe);
        spnGrupe.setAdapter(caGrupe);
        spnGrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Grupa cur_core = (Grupa) spnGrupe.getSelectedItem();

                // The position is remembered so btnGrupe can restore it after the dialog has been
                // rebuilt.
                spnGrupePos = position;
                grupaID = cur_core.getId();
                int g;
                // A zero id is replaced with -5 before the subgroups are looked up.
                if (grupaID != 0) {

                    g = grupaID;
                } else {
                    g = -5;
                }
                ArrayList<Grupa> grList = DBHelper.getGrupe(db, g);
                CustomAdapterGrupe caGrupe = new CustomAdapterGrupe(LagerActivity.this, grList);
                // This fills the subgroup spinner for the chosen group. The subgroup listener
                // below then fills the last level in the same way.
                spnPodgrupe.setAdapter(caGrupe);


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        spnPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Grupa cur_core = (Grupa) spnPodgrupe.getSelectedItem();
                podGrupaID = cur_core.getId();
                int g;
                // The same zero-to-minus-5 rule is used when the sub-subgroups are looked up.
                if (podGrupaID != 0) {

                    g = podGrupaID;
                } else {
                    g = -5;
                }
                ArrayList<Grupa> grList = DBHelper.getGrupe(db, g);
                CustomAdapterGrupe caGrupe = new CustomAdapterGrupe(LagerActivity.this, grList);
                spnPodPodgrupe.setAdapter(caGrupe);


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        spnPodPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Grupa cur_core = (Grupa) spnPodPodgrupe.getSelectedItem();
                // Only a choice at the last level triggers a reload. The label and all three ids
                // are refreshed first.
                podPodgrupaID = cur_core.getId();
                updateLabelGrupe();
                try {
                    // The three ids go to ArtikliGrupa as strings, in the order group, subgroup,
                    // sub-subgroup. get() blocks until the query has run.
                    new ArtikliGrupa().execute(new Integer(grupaID).toString(), new Integer(podGrupaID).toString(), new Integer(
                            podPodgrupaID).toString()).get();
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

        dialogGrupe.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label is taken from the spinners before they are thrown away.
                updateLabelGrupe();
                // Rebuilds the builder, the layout, the spinners and the dialog list from scratch.
                // The next open therefore starts over the full stock, with only the top group
                // position restored by btnGrupe.
                initDialogGrupe();
                dialog.dismiss();

            }
        });
    }

    /**
     * Loads the articles of the chosen groups for warehouse mID in the background. It then swaps
     * the result into the autocomplete, the main list and the dialog list together.
     */
    private class ArtikliGrupa extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            // params[0] to params[2] are the group, subgroup and sub-subgroup ids, the same shape
            // of query AsyncGetLager runs with all zeros.
            final ArrayList<Artikl> artikliGrupa = DBHelper
                    .getArtikliLiteLager(db, params[0], params[1], params[2], mID);
            // The adapters belong to views, so they are replaced on the UI thread through handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // One MojAdapter serves both the search box suggestions and the dialog list,
                    // so both show the same filtered articles.
                    mojAdapter = new MojAdapter(LagerActivity.this, R.layout.detalj2, artikliGrupa);
                    acLager.setAdapter(mojAdapter);

                    lAdapter = new LagerAdapter(LagerActivity.this, artikliGrupa);
                    listArtikli.setAdapter(lAdapter);
                    dialogArtikli.setAdapter(mojAdapter);

                }
            });

            return null;
        }
    }

    /**
     * Builds a label of the three selected names joined with " -> " and refreshes all three ids on
     * the way. Each spinner must already hold a selected item, or the cast and getId fail.
     */
    private void updateLabelGrupe() {
        Grupa cur_core = (Grupa) spnGrupe.getSelectedItem();
        grupaID = cur_core.getId();
        String ag = cur_core.toString() + " -> ";

        cur_core = (Grupa) spnPodgrupe.getSelectedItem();
        podGrupaID = cur_core.getId();
        String pg = cur_core.toString() + " -> ";

        cur_core = (Grupa) spnPodPodgrupe.getSelectedItem();
        podPodgrupaID = cur_core.getId();

        String ppg = cur_core.toString();
        txtGrupe.setText(ag + pg + ppg);
    }

    /**
     * Loads the full stock of the warehouse given in the intent. It also records that warehouse in
     * App for the other code that reads it, such as the title in onCreate.
     */
    class AsyncGetLager extends AsyncTask<String, Void, List<Artikl>> {
        ProgressDialog pDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The task uses its own progress dialog, separate from prDialog. It is shown before
            // the query and dismissed once the adapter is set.
            pDialog = new ProgressDialog(LagerActivity.this);
            pDialog.setMessage("MOLIMO SAČEKAJTE...");
            pDialog.show();
        }

        @Override
        protected List<Artikl> doInBackground(String... params) {
            // The selected warehouse is built from the intent data and params[0], which is the
            // "mag" extra.
            Magacin magacin = new Magacin();
            magacin.setmId(mID);
            magacin.setNaziv(params[0].toString());
            magacin.setKratkiNaziv(magKratkiNaziv);
            App.getInstance().setSelectedMagacin(magacin);
            // The zeros ask for all groups at every level. The result is kept in artikli as well
            // as returned.
            artikli = DBHelper.getArtikliLiteLager(db, "0", "0", "0", mID);
            return artikli;
        }

        @Override
        protected void onPostExecute(List<Artikl> result) {
            super.onPostExecute(result);
            // The list gets a fresh LagerAdapter that saves the result, replacing any filtered or
            // searched list shown before.
            lAdapter = new LagerAdapter(LagerActivity.this);
            lAdapter.saveArtikli(result);
            listArtikli.setAdapter(lAdapter);
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }

    /**
     * Decides only whether a server lookup may be tried. The lookups also require the ONLINE
     * preference.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as online. No active network reports
        // null and gives false.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
