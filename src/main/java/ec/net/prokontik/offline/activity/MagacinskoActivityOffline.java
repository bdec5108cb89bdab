/*
 * Lists warehouse documents for mID within a from–to date range; DocumentsAsync loads them from
 * UlazIzlazDAO on a background thread and hands them to PorudzbaAdapter. The loaded list and both
 * dates are saved to the App singleton on pause and stop, then read back on start, resume and in
 * initDate, so a new instance keeps the last range. Creation, a swipe refresh and each date pick
 * start a reload. Typing in the autocomplete filters the loaded list by partner without reloading,
 * and tapping a row opens MagacinskoStavkeActivityOffline for that document.
 */
package ec.net.prokontik.offline.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.PorudzbaAdapter;
import ec.net.prokontik.offline.app.App;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.models.UlazIzlaz;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MagacinskoActivityOffline extends Activity {

    private TextView lblMagDokument;
    private AutoCompleteTextView acMagDokument;
    private EditText dateMagFromTxt;
    private EditText dateMagToTxt;
    private DatePickerDialog datePickerFrom;
    private DatePickerDialog datePickerTo;
    private ListView listViewMagDokument;
    private ProgressDialog pDialog;

    private SimpleDateFormat sdf;
    private Date datumOD;
    private Date datumDO;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Written by DocumentsAsync in onPostExecute and read on the UI thread by the filter; may be
     * null when App has nothing stored.
     */
    private ArrayList<UlazIzlaz> prokRezPorudzbe;
    private PorudzbaAdapter pAdapter;
    private DocumentsAsync documentsAsync;

    private int komID;
    private int mID;
    private SharedPreferences prefs;
    private String online;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magacinsko_offline);

        setTitle(R.string.activityMagacinskoTitle);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

        pAdapter = new PorudzbaAdapter(this);
        // The pattern comes from a string resource and formats both date fields.
        sdf = new SimpleDateFormat(getResources().getText(R.string.dateFormat).toString());

        pDialog = new ProgressDialog(this);
        pDialog.setTitle(R.string.pDialogTitle);
        pDialog.setMessage(getResources().getText(R.string.pDialogMessage));

        // read before initDate(), which starts the first document load
        komID = getIntent().getIntExtra("komID", 0);
        mID = getIntent().getIntExtra("mID", 0);

        // Order matters: initLabelDoc and initDate use views that initUIComponents looks up, and
        // initDate starts the first load.
        initUIComponents();
        initLabelDoc();
        initDate();

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Read from the "MyPrefs" preferences, with an empty string returned when the key is
        // absent.
        online = prefs.getString("online", "");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Storing these in App lets initDate restore the range, and onStart/onResume restore the
        // list, in a later instance of this activity.
        App.getInstance().setProkRezPorudzbe(prokRezPorudzbe);
        App.getInstance().setDateFrom(datumOD);
        App.getInstance().setDateTo(datumDO);
    }

    @Override
    protected void onStop() {
        super.onStop();

        App.getInstance().setProkRezPorudzbe(prokRezPorudzbe);
        App.getInstance().setDateFrom(datumOD);
        App.getInstance().setDateTo(datumDO);
    }

    @Override
    protected void onDestroy() {
        if (documentsAsync != null) {
            documentsAsync.cancel(true);
        }
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Replaces the field with App's stored list; a running DocumentsAsync overwrites it again
        // when its query returns.
        prokRezPorudzbe = App.getInstance().getProkRezPorudzbe();
    }

    @Override
    protected void onResume() {
        super.onResume();

        prokRezPorudzbe = App.getInstance().getProkRezPorudzbe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initLabelDoc() {
        lblMagDokument.setBackgroundColor(Color.DKGRAY);
        lblMagDokument.setTypeface(Typeface.MONOSPACE);
        lblMagDokument.setTextColor(Color.WHITE);
        lblMagDokument.setTextSize(12);
        // Fixed column widths of 15 left-aligned, 8 left-aligned and 15 right-aligned characters;
        // the monospace font keeps them aligned.
        lblMagDokument.setText(String.format("%-15s %-8s %15s", "Datum", "Broj", "Iznos"));
    }

    private void initUIComponents() {
        lblMagDokument = (TextView) findViewById(R.id.lblMagDokument);
        acMagDokument = (AutoCompleteTextView) findViewById(R.id.acMagDokument);

        initAutoComplete();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new DocumentsAsync().execute();
                // The swipe spinner is hidden at once; the progress dialog shown by onPreExecute
                // marks the reload instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        dateMagFromTxt = (EditText) findViewById(R.id.dateMagFromTxt);

        listViewMagDokument = (ListView) findViewById(R.id.listViewMagDokument);
        listViewMagDokument.setAdapter(pAdapter);

        initListView();

        dateMagToTxt = (EditText) findViewById(R.id.dateMagToTxt);
    }

    private void initDate(){
        // TYPE_NULL suppresses the soft keyboard, so dates change only through the pickers opened
        // by the click listeners below.
        dateMagFromTxt.setInputType(InputType.TYPE_NULL);

        datumOD = App.getInstance().getDateFrom();
        if (datumOD == null) {
            long date = new Date().getTime() - 1000 * 60 * 60 * 24 * 2; // 172.800 sekundi = 2 dana
            datumOD = new Date(date);
        }
        // prikazuj na screenu šta je odabrano

        dateMagFromTxt.setText(sdf.format(datumOD));
        dateMagFromTxt.requestFocus();

        datumDO = App.getInstance().getDateTo();
        if (datumDO == null) {
            // With no saved end date, the default is a fixed 60400000 ms past the current time.
            long date = new Date().getTime() + 60400000L;
            datumDO = new Date(date);
        }
        dateMagToTxt.setText(sdf.format(datumDO));
        dateMagToTxt.setInputType(InputType.TYPE_NULL);


        dateMagFromTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerFrom.show();
            }
        });

        dateMagToTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                datePickerTo.show();
            }
        });

        // datum od
        Calendar newCalendar = Calendar.getInstance();
        // Both pickers open on today's date, not on datumOD/datumDO; monthOfYear is zero-based, as
        // in Calendar, so picking 5 March passes 2.
        datePickerFrom = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                datePickerFrom.setTitle("IZABERITE DATUM OD");
                // getInstance() keeps the current time of day, and set() replaces only year, month
                // and day, so datumOD carries the time of the pick.
                Calendar selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(year, monthOfYear, dayOfMonth);
                datumOD = selectedCalendar.getTime();
                dateMagFromTxt.setText(sdf.format(selectedCalendar.getTime()));

                new DocumentsAsync().execute();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerFrom.setTitle("IZABERITE DATUM OD");

        // datum do
        datePickerTo = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                datePickerTo.setTitle("IZABERITE DATUM DO");
                Calendar selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(year, monthOfYear, dayOfMonth);
                datumDO = selectedCalendar.getTime();
                dateMagToTxt.setText(sdf.format(selectedCalendar.getTime()));

                new DocumentsAsync().execute();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerTo.setTitle("IZABERITE DATUM DO");

        // First load, run only after both dates have been resolved and mID has been read.
        new DocumentsAsync().execute();
    }

    private void initListView() {
        listViewMagDokument.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // dohvati clicknuti objekat
                UlazIzlaz item = (UlazIzlaz) listViewMagDokument.getItemAtPosition(position);
                // poziva pregled stavki dokumenta
                Intent i = new Intent(MagacinskoActivityOffline.this, MagacinskoStavkeActivityOffline.class);
                i.putExtra("mID", mID);
                i.putExtra("komID", komID);
                i.putExtra("partner", item.getPartner());
                // vID is passed as a String built by concatenation, while mID and komID are passed
                // as ints.
                i.putExtra("vID", "" + item.getvID());
                startActivity(i);
            }
        });
    }

    private void initAutoComplete() {
        acMagDokument.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Case-insensitive substring match on the partner name; empty text matches every
                // row. Each keystroke rebuilds the result from the full loaded list, so filters do
                // not narrow each other.
                if (prokRezPorudzbe == null) {
                    return;
                }
                String text = acMagDokument.getText().toString();
                ArrayList<UlazIzlaz> prokRezPorudzbeTmp = new ArrayList<UlazIzlaz>();
                for (UlazIzlaz p : prokRezPorudzbe) {
                    if (p.getPartner().toLowerCase().contains(text.toLowerCase())) {
                        prokRezPorudzbeTmp.add(p);
                    }
                }
                pAdapter.addPorudzbe(prokRezPorudzbeTmp);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground runs the query, and
     * onPostExecute stores the result in prokRezPorudzbe and gives it to the adapter. A failed
     * query prints the stack, shows a message and leaves the list empty.
     */
    class DocumentsAsync extends AsyncTask<Void, Void, Void> {
        private ArrayList<UlazIzlaz> rezultat;
        private boolean greska;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            documentsAsync = this;
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                rezultat = UlazIzlazDAO.getProknjizenRezervisanPorudzba(mID, datumOD, datumDO);
            } catch (SQLException e) {
                e.printStackTrace();
                greska = true;
            } catch (IOException e) {
                e.printStackTrace();
                greska = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                greska = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the UI thread, so the adapter can be updated directly here.
            if (greska) {
                prokRezPorudzbe = new ArrayList<UlazIzlaz>();
                Toast.makeText(MagacinskoActivityOffline.this, "Greška pri učitavanju dokumenata", Toast.LENGTH_LONG).show();
            } else {
                prokRezPorudzbe = rezultat;
            }
            // Shows the loaded list, filtered by any search text present in acMagDokument.
            String text = acMagDokument.getText().toString();
            ArrayList<UlazIzlaz> prokRezPorudzbeTmp = new ArrayList<UlazIzlaz>();
            for (UlazIzlaz p : prokRezPorudzbe) {
                if (p.getPartner().toLowerCase().contains(text.toLowerCase())) {
                    prokRezPorudzbeTmp.add(p);
                }
            }
            pAdapter.addPorudzbe(text.isEmpty() ? prokRezPorudzbe : prokRezPorudzbeTmp);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }
}
