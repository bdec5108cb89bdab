/*
 * Lists warehouse documents for one mID between two dates, lets the user filter them by partner
 * name, and opens a document's items in MagacinskoStavkeActivity. DocumentsAsync reloads
 * prokRezPorudzbe from UlazIzlazDAO once at start, whenever a date changes and on pull-to-refresh,
 * then hands it to the shared PorudzbaAdapter. The list and the date range are parked in the App
 * singleton when the activity pauses or stops, and are read back on start, resume and date setup,
 * so the last results and range survive leaving and reopening the screen.
 */
package ec.net.prokontik.online.activity;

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
import ec.net.prokontik.online.adapters.PorudzbaAdapter;
import ec.net.prokontik.online.app.App;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.models.UlazIzlaz;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MagacinskoActivity extends Activity {

    private TextView lblMagDokument;
    private EditText dateMagFromTxt, dateMagToTxt;
    private ListView listViewMagDokument;
    private DatePickerDialog datePickerTo, datePickerFrom;
    private SimpleDateFormat sdf;
    private ProgressDialog pDialog;
    private ArrayList<UlazIzlaz> prokRezPorudzbe;
    private PorudzbaAdapter pAdapter;
    private DocumentsAsync documentsAsync;
    private AutoCompleteTextView acMagDokument;
    private String online;
    private int komID, mID;
    /**
     * These bounds are passed to the DAO; they change only through the date pickers or the values
     * restored from App.
     */
    private Date datumOD, datumDO;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magacinsko);
        setTitle(R.string.activityMagacinskoTitle);
        // Shows the up arrow, which onOptionsItemSelected maps to onBackPressed.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        pAdapter = new PorudzbaAdapter(this);
        sdf = new SimpleDateFormat(getResources().getText(R.string.dateFormat).toString());
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(R.string.pDialogTitle);
        pDialog.setMessage(getResources().getText(R.string.pDialogMessage));
        komID = getIntent().getIntExtra("komID", 0);
        mID = getIntent().getIntExtra("mID", 0);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        online = prefs.getString("online", "");
        // Order matters: initUIComponents assigns the views that initLabelDoc and initDate use,
        // and initDate also starts the first load.
        initUIComponents();
        initLabelDoc();
        initDate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the list and range in App, so the next instance's onStart, onResume and initDate
        // pick them up.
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
    protected void onStart() {
        super.onStart();
        // Restores the list saved in onPause or onStop into the field that the search filter
        // reads; the adapter itself is not refilled here.
        prokRezPorudzbe = App.getInstance().getProkRezPorudzbe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        prokRezPorudzbe = App.getInstance().getProkRezPorudzbe();
    }

    @Override
    protected void onDestroy() {
        if (documentsAsync != null)
            documentsAsync.cancel(true);
        if (pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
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
        // The monospace font keeps the padded columns aligned: "%-15s %-8s %15s" left-pads "Datum"
        // to 15 characters and "Broj" to 8, and right-aligns "Iznos" in 15, giving a 40-character
        // header.
        lblMagDokument.setText(String.format("%-15s %-8s %15s", "Datum", "Broj", "Iznos"));
    }

    private void initUIComponents() {
        lblMagDokument = findViewById(R.id.lblMagDokument);
        acMagDokument = (AutoCompleteTextView) findViewById(R.id.acMagDokument);
        initAutoComplete();
        mSwipeRefreshLayout = findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The task shows its own progress dialog, so the swipe spinner is stopped at once,
                // not after the load.
                new DocumentsAsync().execute();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        dateMagFromTxt = (EditText) findViewById(R.id.dateMagFromTxt);
        listViewMagDokument = (ListView) findViewById(R.id.listViewMagDokument);
        // The same adapter instance receives both the full list and the filtered lists through
        // addPorudzbe.
        listViewMagDokument.setAdapter(pAdapter);
        initListView();
        dateMagToTxt = (EditText) findViewById(R.id.dateMagToTxt);
    }

    private void initDate() {
        // TYPE_NULL suppresses the soft keyboard, so the field only reacts to clicks, which open
        // the date picker.
        dateMagFromTxt.setInputType(InputType.TYPE_NULL);
        datumOD = App.getInstance().getDateFrom();
        // Without a saved start date, the range begins 172800000 ms before the current time.
        if (datumOD == null)
            datumOD = new Date(new Date().getTime() - 172800000);
        dateMagFromTxt.setText(sdf.format(datumOD));
        dateMagFromTxt.requestFocus();
        datumDO = App.getInstance().getDateTo();
        // Without a saved end date, the range ends 60400000 ms after the current time.
        if (datumDO == null)
            datumDO = new Date(new Date().getTime() + 60400000);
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

        // Both pickers open on today's date, not on datumOD or datumDO.
        final Calendar calendar = Calendar.getInstance();

        datePickerFrom = new DatePickerDialog(MagacinskoActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                datePickerFrom.setTitle("IZABERITE DATUM OD");
                // Calendar.set changes only the year, month and day, so the current time of day
                // stays in the bound; monthOfYear is zero-based, like Calendar.MONTH.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                datumOD = calendar.getTime();
                dateMagFromTxt.setText(sdf.format(calendar.getTime()));
                // Every date change reloads at once, using the other bound as it stands.
                new DocumentsAsync().execute();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerFrom.setTitle("IZABERITE DATUM OD");

        datePickerTo = new DatePickerDialog(MagacinskoActivity.this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                datePickerTo.setTitle("IZABERITE DATUM DO");
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);
                datumDO = calendar.getTime();
                dateMagToTxt.setText(sdf.format(calendar.getTime()));
                new DocumentsAsync().execute();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerTo.setTitle("IZABERITE DATUM DO");
        // Initial load for the restored or default range.
        new DocumentsAsync().execute();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a background
     * thread; the result is kept in the task and stored in prokRezPorudzbe by onPostExecute.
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
        protected Void doInBackground(Void... v) {
            try {
                // On any of the caught exceptions the trace is printed and onPostExecute shows a
                // message and an empty list.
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (greska) {
                prokRezPorudzbe = new ArrayList<UlazIzlaz>();
                Toast.makeText(MagacinskoActivity.this, "Greška pri učitavanju dokumenata", Toast.LENGTH_LONG).show();
            } else {
                prokRezPorudzbe = rezultat;
            }
            // Shows the loaded list, filtered by any search text present in acMagDokument.
            String tekstPretrage = acMagDokument.getText().toString();
            if (tekstPretrage.isEmpty()) {
                pAdapter.addPorudzbe(prokRezPorudzbe);
            } else {
                ArrayList<UlazIzlaz> pretrazenaPorudzba = new ArrayList<>();
                for (UlazIzlaz porudzba : prokRezPorudzbe)
                    if (porudzba.getPartner().toLowerCase().contains(tekstPretrage.toLowerCase()))
                        pretrazenaPorudzba.add(porudzba);
                pAdapter.addPorudzbe(pretrazenaPorudzba);
            }
            if (pDialog.isShowing())
                pDialog.dismiss();
        }

    }

    private void initListView() {
        listViewMagDokument.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // getItemAtPosition reads from pAdapter, so position refers to the list currently
                // shown, which may be filtered.
                final UlazIzlaz porudzba = (UlazIzlaz) listViewMagDokument.getItemAtPosition(position);
                Intent intent = new Intent(MagacinskoActivity.this, MagacinskoStavkeActivity.class);
                intent.putExtra("mID", mID);
                intent.putExtra("komID", komID);
                intent.putExtra("partner", porudzba.getPartner());
                // vID is sent as a String built by concatenation, so 42 becomes "42", and the
                // receiving activity must read it as a string extra.
                intent.putExtra("vID", "" + porudzba.getvID());
                startActivity(intent);
            }
        });
    }

    private void initAutoComplete() {
        acMagDokument.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matches partner names as case-insensitive substrings over the full
                // prokRezPorudzbe, so the filter never shrinks the stored list. Typing "ab" keeps
                // partners "ABC" and "Kabel", and clearing the text shows everything again.
                if (prokRezPorudzbe == null)
                    return;
                String tekstPretrage = acMagDokument.getText().toString();
                ArrayList<UlazIzlaz> pretrazenaPorudzba = new ArrayList<>();
                for (UlazIzlaz porudzba : prokRezPorudzbe)
                    if (porudzba.getPartner().toLowerCase().contains(tekstPretrage.toLowerCase()))
                        pretrazenaPorudzba.add(porudzba);
                pAdapter.addPorudzbe(pretrazenaPorudzba);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
