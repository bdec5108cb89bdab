/*
 * Shows the partner register stored in the local database in a list. The user can narrow it by
 * city and by a typed name, and tapping a partner opens a report choice. Loading runs through the
 * Partners task, which is started from a worker thread. The task reads through DBHelper and hands
 * the list to the UI thread through the shared Handler while a progress dialog is shown. The
 * static partneri list holds the last loaded or filtered rows, and partneriSve keeps an unfiltered
 * copy used for resetting. When a city is selected, its zip code is added to both
 * DBHelper.getPartneri queries.
 */
package ec.net.prokontik.offline.activity;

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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.CustomViewAdapterPartneri;
import ec.net.prokontik.offline.adapters.KarticaUnosAdapter;
import ec.net.prokontik.offline.app.App;
import ec.net.prokontik.offline.dao.PartnerDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.database.Database;
import ec.net.prokontik.offline.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.offline.models.Kartica;
import ec.net.prokontik.offline.models.Partner;
import ec.net.prokontik.offline.models.User;
import ec.net.prokontik.online.adapters.CityAdapter;
import ec.net.prokontik.online.dao.CityDAO;
import ec.net.prokontik.online.models.City;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class PartneriActivityOffline extends Activity {

    /**
     * Static, so the list outlives this activity instance and is what getPartneri() returns. It is
     * replaced on each load, name filter and reset, and stays null until the first load finishes.
     */
    private static ArrayList<Partner> partneri = null;
    private CustomViewAdapterPartneri adapterPartneri;
    private ListView listaPartnera;
    private Button btnDel;
    private SharedPreferences prefs;
    private int komID;
    private RadioButton rBtnIOS, rBtnSaldo;
    /**
     * Copy of the rows shown after a load or reset, or a one-element list after a name is picked
     * from the autocomplete.
     */
    private ArrayList<Partner> result;
    /**
     * Partner last tapped in the list; the report dialog reads its id and name when confirmed.
     */
    private Partner selectedPartner;
    private AlertDialog.Builder dlgReports;
    private ProgressDialog prDialog;
    private Handler handler;
    private AutoCompleteTextView searchCityPartner;
    private City selectedCity;
    private String online;
    /**
     * Unfiltered snapshot, refreshed only by loads made with no city selected; the delete button
     * restores the list from it.
     */
    private ArrayList<Partner> partneriSve = null;
    /**
     * Built at field initialization with German number symbols, so the later switch of the default
     * locale to English does not affect it. onCreate narrows its pattern to grouping plus two
     * decimals, and dff is this same object typed as DecimalFormat.
     */
    private final Format decForm = DecimalFormat.getInstance(Locale.GERMANY);
    private DecimalFormat dff;
    private CityAdapter cAdapter;
    private DBHelper db;
    private AutoCompleteTextView acPartneri;

    @Override
    protected void onCreate(Bundle savedInstanceSata) {
        super.onCreate(savedInstanceSata);

        //app crash handler
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(PartneriActivityOffline.this, PartneriActivityOffline.class));

        //fiksiramo orijentaciju ekrana
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Forces English as the default locale and pushes it into the resource configuration
        // before setContentView, so the layout is inflated under that configuration.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        ((DecimalFormat) decForm).applyPattern("#,##0.00");

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.partneri_offline);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Defaults to 0 when the launching intent carries no userKomID; it is passed to the load
        // task and to the IOS report.
        komID = getIntent().getIntExtra("userKomID", 0);
        listaPartnera = (ListView) findViewById(R.id.listViewPartneri);
        prDialog = new ProgressDialog(PartneriActivityOffline.this);
        // Not cancelable, so the user cannot dismiss it while a load or card request runs; the
        // code dismisses it explicitly on each outcome.
        prDialog.setCancelable(false);
        dff = (DecimalFormat) decForm;
        handler = new Handler();

        db = new DBHelper(PartneriActivityOffline.this, 1, false);

        // -1 marks the partner count as not yet computed. It is counted from the local database
        // once and then reused, so the title shows that total even when the list is filtered.
        if (App.getInstance().getPartnersNumber() == -1) {
            App.getInstance().setPartnersNumber(DBHelper.getAllPartnersSize(db));
        }

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        online = prefs.getString("online", "");
        cAdapter = new CityAdapter(PartneriActivityOffline.this);
        searchCityPartner = (AutoCompleteTextView) findViewById(R.id.searchCityPartnerOff);
        // Gives Database the application context before the loading and city setup below run.
        new Database().setContext(getApplicationContext());

        // The load starts on a worker thread, but its results are posted to the main thread. They
        // are therefore applied only after onCreate returns, by which time btnDel and the dialog
        // builder set up below exist.
        initPartneri();

        initBtnDel();

        initDlgReports();

        initCities();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without adding any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // Goes to the parent activity declared for this one in the manifest.
                NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
                return true;

            case R.id.action_settings:

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initPartneri() {

        // The progress dialog is shown through the handler because this worker thread cannot touch
        // views. The thread then blocks on get() until the Partners task ends, which keeps that
        // wait off the UI thread. An interruption or a task failure is only printed.
        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        prDialog.setMessage("MOLIMO SAČEKAJTE...");
                        prDialog.show();
                    }
                });
                try {
                    new Partners().execute(komID).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }


            }
        }).start();

        // Re-registered on each call, replacing the previous listener. The item is read from
        // whatever adapter is set at tap time, so it matches a filtered or single-result list.
        listaPartnera.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedPartner = (Partner) listaPartnera.getAdapter().getItem(position);

                dlgReports.show();

            }
        });

    }

    public void initCities() {

        try {

            // The city box is visible only when this preference is true, but cities are still
            // loaded and wired when it is hidden.
            if (prefs.getBoolean("net.ec.prokontik.searchcityprefs", false)) {

                searchCityPartner.setVisibility(View.VISIBLE);

            } else {

                searchCityPartner.setVisibility(View.GONE);
            }

            // A SQL, IO or class-loading failure here skips the adapter and both listeners below;
            // the error is only printed.
            ArrayList<City> cities = CityDAO.getCities();
            cAdapter.addCities(cities);
            searchCityPartner.setAdapter(cAdapter);
            searchCityPartner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Object selectedCityObj = parent.getItemAtPosition(position);

                    // Only City items count: the pick stores the city and reloads the partner list
                    // restricted to that city's zip code.
                    if (selectedCityObj instanceof City) {

                        selectedCity = (City) selectedCityObj;
                        searchCityPartner.setText(selectedCity.getName());

                        initPartneri();
                    }
                }
            });

            searchCityPartner.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String cityName = searchCityPartner.getText().toString();

                    // Clearing the text only forgets the city for later queries; the list on
                    // screen is not reloaded here.
                    if (cityName == null || cityName.equals("")) {

                        selectedCity = null;
                    }
                }
            });

        } catch (SQLException | IOException | ClassNotFoundException e) {

            e.printStackTrace();
        }

    }

    private class Partners extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... params) {

            // A null zip code means no city restriction.
            String zipCode = null;

            if (selectedCity != null) {

                zipCode = selectedCity.getZipCode();
            }

            // Runs on the task's background thread. A load without a city refreshes the unfiltered
            // snapshot. A city load leaves the old snapshot in place, so the reset can still
            // return to all partners.
            partneri = DBHelper.getPartneri(db, null, false, zipCode);
            if (zipCode == null) {
                partneriSve = (ArrayList<Partner>) partneri.clone();
            }
            result = (ArrayList<Partner>) partneri.clone();
            adapterPartneri = new CustomViewAdapterPartneri(PartneriActivityOffline.this, partneri);

            // Views may only change on the UI thread, so the adapter is attached through the
            // handler. The isShowing check relies on the earlier posted show having run; if the
            // dialog is not showing, the list and autocomplete are left unchanged.
            handler.post(new Runnable() {

                public void run() {

                    if (prDialog.isShowing()) {

                        listaPartnera.setAdapter(adapterPartneri);
                        initAcPartneri();
                        prDialog.dismiss();
                    }
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Already on the UI thread; the title is set in a later message. It shows the cached
            // total count, for example "REGISTAR PARTNERA - 250", not the number of rows just
            // loaded.
            handler.post(new Runnable() {
                public void run() {

                    setTitle("REGISTAR PARTNERA - " + App.getInstance().getPartnersNumber());
                }
            });
        }

    }

    /**
     * Called each time a load is applied. Typing non-empty text requeries the database with that
     * text and the current city, then shows the matches. A system UI visibility change clears both
     * searches by clicking the delete button.
     */
    private void initAcPartneri() {

        acPartneri = (AutoCompleteTextView) findViewById(R.id.acPartneri);

        System.out.println("ADAPTER STARTOVAN SA " + partneri.size());

        acPartneri.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int vis) {

                btnDel.callOnClick();
            }
        });

        acPartneri.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Takes the partner at the dropdown position from the current partneri list and
                // shows it alone in the main list.
                updateListView(partneri.get(position));
            }
        });

        acPartneri.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

                String filter = acPartneri.getText().toString();

                // An empty filter, for example after the field is cleared, does not requery; the
                // previous rows stay until the delete button restores the full list.
                if (!filter.equals("")) {

                    String zipCode = null;

                    if (selectedCity != null) {

                        zipCode = selectedCity.getZipCode();
                    }

                    partneri = DBHelper.getPartneri(db, filter, false, zipCode);
                    adapterPartneri = new CustomViewAdapterPartneri(PartneriActivityOffline.this, partneri);
                    listaPartnera.setAdapter(adapterPartneri);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

                // Notifies whichever adapter is current, which may be the one just created in
                // onTextChanged.
                adapterPartneri.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows a one-element list holding just the given partner; partneri itself is left unchanged.
     */
    private void updateListView(Partner selectedPartner) {

        result = new ArrayList<Partner>();
        result.add(selectedPartner);
        adapterPartneri = new CustomViewAdapterPartneri(PartneriActivityOffline.this, result);
        listaPartnera.setAdapter(adapterPartneri);
    }

    private void initBtnDel() {

        btnDel = (Button) findViewById(R.id.btnDel);
        // Fully transparent, which removes the button's background.
        btnDel.setBackgroundColor(Color.TRANSPARENT);
        btnDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Resets both searches. Emptying the name text fires its watcher with an empty
                // filter, so no query runs. The list is rebuilt as separate copies of the
                // unfiltered snapshot. Clearing the city text makes the city watcher forget the
                // selected city.
                acPartneri.setText(null);
                acPartneri.setHint("Traži partnera");

                partneri = (ArrayList<Partner>) partneriSve.clone();
                result = (ArrayList<Partner>) partneriSve.clone();

                adapterPartneri = new CustomViewAdapterPartneri(PartneriActivityOffline.this, partneri);
                listaPartnera.setAdapter(adapterPartneri);
                searchCityPartner.setText(null);
            }
        });

    }

    /**
     * Provjerava da li korisnik ima internet vezu
     *
     * @return <code>true</code> ukoliko korisnik ima aktivnu mrežnu, <code>false</code> ukoliko nema.
     */
    private boolean isOnline() {

        // A network that is still connecting counts as online; no active network means offline.
        ConnectivityManager cm = (ConnectivityManager) PartneriActivityOffline.this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {

            return true;
        }

        return false;
    }

    /**
     * Fetches a partner's detailed card in the background. The first parameter is the partner id,
     * and the second is passed to PartnerDAO as given. On any of the three failures it prints the
     * error, posts a toast, dismisses the progress dialog and returns null.
     */
    private class PartnerKartica extends AsyncTask<Integer, Void, Kartica> {

        private Kartica krt;

        @Override
        protected Kartica doInBackground(Integer... params) {

            try {

                krt = PartnerDAO.getKarticaDetaljno(params[0], params[1]);

            } catch (SQLException e) {

                e.printStackTrace();

                handler.post(new Runnable() {

                    public void run() {

                        Toast.makeText(PartneriActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                        prDialog.dismiss();
                    }
                });

            } catch (IOException e) {

                e.printStackTrace();

                handler.post(new Runnable() {

                    public void run() {

                        Toast.makeText(PartneriActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                        prDialog.dismiss();
                    }
                });

            } catch (ClassNotFoundException e) {

                e.printStackTrace();

                handler.post(new Runnable() {

                    public void run() {

                        Toast.makeText(PartneriActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                        prDialog.dismiss();
                    }
                });
            }

            // krt stays null when the request failed.
            return krt;
        }
    }

    /**
     * Builds a fresh report-choice dialog with its own inflated radio view. It is rebuilt after
     * each cancel or confirm, so the next opening starts from the default choice rather than the
     * last one.
     */
    private void initDlgReports() {

        dlgReports = new AlertDialog.Builder(PartneriActivityOffline.this);
        dlgReports.setCancelable(false);
        dlgReports.setTitle("IZABERITE OPCIJU");
        final View view = LayoutInflater.from(PartneriActivityOffline.this).inflate(R.layout.st_radio_par, null);
        rBtnSaldo = (RadioButton) view.findViewById(R.id.btnRadSaldo);
        rBtnIOS = (RadioButton) view.findViewById(R.id.btnRadIos);

        // Each button unchecks the other when it becomes checked, keeping the two choices
        // exclusive.
        rBtnSaldo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    rBtnIOS.setChecked(false);
                }
            }
        });

        rBtnIOS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    rBtnSaldo.setChecked(false);
                }
            }
        });

        // Saldo is the default. When User.getNeVidiKarticuSaldo() is 1, Saldo is disabled and IOS
        // is preselected, so confirming takes the IOS path.
        rBtnSaldo.setChecked(true);

        if (User.getNeVidiKarticuSaldo() == 1) {

            rBtnSaldo.setEnabled(false);
            rBtnSaldo.setChecked(false);
            rBtnIOS.setChecked(true);
        }

        dlgReports.setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                initDlgReports();
                dialog.dismiss();
            }
        }).setPositiveButton("POTVRDI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // IOS opens a separate report screen with komID, the partner id and the partner
                // name; the other choice loads the card here. Both need a reachable network,
                // otherwise a toast is shown.
                if (rBtnIOS.isChecked()) {

                    if (isOnline()) {

                        Intent izvIOS = new Intent(getApplicationContext(), IzvjestajIOSOffline.class);
                        izvIOS.putExtra("komID", komID);
                        izvIOS.putExtra("parID", selectedPartner.getId());
                        izvIOS.putExtra("parName", selectedPartner.getNaziv());
                        startActivity(izvIOS);

                    } else {

                        Toast.makeText(PartneriActivityOffline.this, "OVA AKCIJA ZAHTJEVA INTERNET VEZU", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    if (isOnline()) {

                        // The card is loaded on a worker thread that blocks on the task's get();
                        // the card view is then built on the UI thread.
                        new Thread(new Runnable() {
                            public void run() {

                                try {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            prDialog.setMessage("MOLIMO SAČEKAJTE...");
                                            prDialog.show();
                                        }
                                    });

                                    final Kartica kart = new PartnerKartica().execute(selectedPartner.getId(), 1).get();
                                    handler.post(new Runnable() {
                                        public void run() {

                                            // If the task failed, its error message was posted
                                            // earlier to the same handler and has already
                                            // dismissed the dialog. This check therefore skips
                                            // building the card from a null result.
                                            if (prDialog.isShowing()) {

                                                prDialog.dismiss();

                                                View viewKart = LayoutInflater.from(PartneriActivityOffline.this).inflate(R.layout.kartica, null);

                                                ListView listViewKartica =
                                                        (ListView) viewKart.findViewById(R.id.listViewKartica);

                                                TextView txtDugujeUkupno =
                                                        (TextView) viewKart.findViewById(R.id.txtDugujeUkupno);

                                                TextView txtPotrazujeUkupno =
                                                        (TextView) viewKart.findViewById(R.id.txtPotrazujeUkupno);

                                                TextView txtSaldoUkupno =
                                                        (TextView) viewKart.findViewById(R.id.txtSaldoUkupno);

                                                txtDugujeUkupno.setText(dff.format(kart.getUkupnoDuguje()));
                                                txtPotrazujeUkupno.setText(dff.format(kart.getUkupnoPotrazuje()));
                                                // The balance is getUkupnoDuguje() minus
                                                // getUkupnoPotrazuje(), formatted with German
                                                // symbols: 1500 and 400.5 give 1.099,50.
                                                txtSaldoUkupno.setText(dff.format(kart.getUkupnoDuguje() - kart.getUkupnoPotrazuje()));

                                                KarticaUnosAdapter adp = new KarticaUnosAdapter(PartneriActivityOffline.this);
                                                adp.addAllUnosi(kart.getStavkeKartice());
                                                listViewKartica.setAdapter(adp);

                                                AlertDialog.Builder dlgKartica = new AlertDialog.Builder(PartneriActivityOffline.this);
                                                try {
                                                    // The title prefers the card's own partner data and
                                                    // falls back to the tapped partner's id and name. A
                                                    // NullPointerException while building or showing the
                                                    // dialog leaves no dialog open.
                                                    if (kart.getPartner() != null) {
                                                        dlgKartica.setTitle(kart.getParID() + " - " + kart.getPartner());
                                                    } else {
                                                        dlgKartica.setTitle(selectedPartner.getId() + " - " + selectedPartner.getNaziv());
                                                    }
                                                    dlgKartica.setView(viewKart);
                                                    dlgKartica.show();


                                                } catch (NullPointerException e) {
                                                    prDialog.dismiss();
                                                }
                                            }
                                        }
                                    });

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                            }

                        }).start();

                    } else {

                        handler.post(new Runnable() {
                            public void run() {

                                Toast.makeText(PartneriActivityOffline.this, "OVA AKCIJA ZAHTJEVA INTERNET VEZU", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                // Rebuilt here as well, so the next tap starts from the default choice.
                initDlgReports();
            }
        });

        dlgReports.setView(view);
    }

    /**
     * Returns the static list as it stands: null before the first load, otherwise the list this
     * activity last assigned.
     */
    public static List<Partner> getPartneri() {
        return partneri;
    }

}
