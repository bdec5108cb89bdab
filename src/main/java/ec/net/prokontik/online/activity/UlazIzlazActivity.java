/*
 * Shows a date-filtered list of documents of one type (dtID) for the radnikID, komID and mID
 * passed in the intent, split into four groups keyed 1 to 4 in the ulazIzlaz map and chosen with
 * four radio buttons. Every load goes through UlazIzlazAsync, which reads either the server DAOs
 * or the local DBHelper, replaces the ulazIzlaz map, and then, on the main thread, checks a radio
 * button and calls initMaster to fill the list, row colors, count and total. Tapping a row loads
 * its items into the static stavke and opens UlazIzlazDetaljActivity. Long-pressing a row in group
 * 2 offers posting, deletion or reassignment, each carried out by a small AsyncTask. The server
 * path is used only when isOnline() is true and the "online" preference equals "ONLINE". The
 * shared handler, created on the main thread, carries every UI update back from worker threads.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomViewAdapter;
import ec.net.prokontik.online.adapters.MojAdapterUlazIzlaz;
import ec.net.prokontik.online.dao.DokumentDAO;
import ec.net.prokontik.online.dao.PartnerDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.dao.UserDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Status;
import ec.net.prokontik.online.models.UlazIzlaz;
import ec.net.prokontik.online.models.User;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Most state lives in instance fields shared by the list listeners, the worker threads and the
 * AsyncTasks. stavke and selectedDocument are static, so they can be read through the static
 * getters without a reference to this activity.
 */
public class UlazIzlazActivity extends Activity {

    /**
     * The list view whose adapter is replaced after every load, filter, delete or posting. Its
     * current adapter, and not ulazIzlazSve, decides which object a row position refers to.
     */
    private ListView master;
    private DatePickerDialog datePickerFrom;
    private DatePickerDialog datePickerTo;
    private EditText dateFrom;
    private EditText dateTo;
    /**
     * Bounds of the load window. initDate sets them to now minus two days and now, the date
     * pickers overwrite them, and btnGet sends their millisecond values to UlazIzlazAsync.
     */
    private Date datumOD;
    private Date datumDO;
    /**
     * Read once from the intent in onCreate and passed unchanged, as strings, to every load and to
     * the detail activity. The default values apply only when an extra is missing.
     */
    private int mID;
    private int komID;
    private int radnikID;
    /**
     * Document type code from the intent. It selects which statuses and documents are loaded, and
     * the online posting check compares it with two fixed codes.
     */
    private String dtID;
    private String dokNaziv;
    /**
     * Each button maps to one key of ulazIzlaz: rBtnProknj to 1, rBtnNeproknj to 2, rBtnArhiva to
     * 3 and rBtnProknRezerv to 4. initRadioButtons keeps only one of them checked.
     */
    private RadioButton rBtnProknj;
    private RadioButton rBtnNeproknj;
    private RadioButton rBtnArhiva;
    private RadioButton rBtnProknRezerv;
    /**
     * Display pattern for both date fields: two-digit day, two-digit month and four-digit year,
     * each followed by a dot.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.");
    private Button btnGet;
    private AutoCompleteTextView acUlazIzlaz;
    /**
     * Copy of the group currently shown. It is the source for the total, the autocomplete adapter
     * and the partner-name filter, and it is replaced only inside initMaster.
     */
    private ArrayList<UlazIzlaz> ulazIzlazSve;
    /**
     * German-locale number format, so racunajTotal shows 1334.75 as 1.334,75, with dot grouping
     * and comma decimals, whatever the default locale is.
     */
    private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
    /**
     * Items of the last document looked at. They are written by a row tap, by the delete checks
     * and by setStavke, and read through getStavke.
     */
    private static List<Artikl> stavke;
    /**
     * Document of the last tapped row, set on the worker thread just before the detail activity is
     * started.
     */
    private static UlazIzlaz selectedDocument;

    private TextView txtDokBroj;
    private TextView txtPromet;

    /**
     * customAdapter always backs what master shows, whether that is the full group or a filtered
     * list. The item-click handler reads rows from it so that positions match the visible rows.
     */
    private MojAdapterUlazIzlaz acAdapter;
    private CustomViewAdapter customAdapter;

    /**
     * Result of the last load: group key 1 to 4 mapped to its documents. UlazIzlazAsync replaces
     * the whole map, and posting and deleting move or remove entries in the key 1 and key 2 lists
     * in place.
     */
    private Map<Integer,ArrayList<UlazIzlaz>> ulazIzlaz;

    /**
     * Created on the main thread, so every Runnable posted to it from worker threads or AsyncTasks
     * runs on the UI thread, where views and dialogs may be touched.
     */
    private Handler handler;
    /**
     * Statuses for dtID, used by initMaster to color rows whose statusID matches a status id.
     */
    private List<Status> statusi;

    /**
     * Local database used on every offline path. The row-tap handler replaces it with a new
     * DBHelper before reading items.
     */
    private DBHelper db;
    private SharedPreferences prefs;
    /**
     * Value of the "online" preference. The server path is taken only when it equals "ONLINE" and
     * a network is active; any other value, including the empty default, means local data.
     */
    private String online;

    /**
     * Setup order matters: the intent extras must be read before the first load, and the load's UI
     * callback needs the views looked up later in this method. It still finds them, because
     * handler posts run only after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed first, so that an uncaught exception on any thread without its own handler,
        // including the worker threads started below, goes to DefaultExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler
                (new DefaultExceptionHandler(this, UlazIzlazActivity.class));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Forces English as the process default locale and resource configuration. This also
        // affects default-locale formatting, such as toLowerCase in the filter, but not decFormat,
        // which names its own locale.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        // Bound to the main looper because it is created on the UI thread.
        handler = new Handler();

        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_ulaz_izlaz);

        android.app.ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        this.prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Read once here, so a change to the preference made elsewhere is seen only when this
        // activity is created again.
        this.online = prefs.getString("online","");

        db = new DBHelper(this,1,false);

        Intent intent = getIntent();

        // The intent key is "userKomID", although the field and the detail activity's extra are
        // named komID.
        komID = intent.getIntExtra("userKomID",-557);
        mID = intent.getIntExtra("mID",-256);
        radnikID = intent.getIntExtra("radnikID",-12);
        dtID = intent.getStringExtra("dtID");
        dokNaziv = intent.getStringExtra("dokNaziv");

        // Runs before the first load, so statusi is ready by the time initMaster colors rows.
        initStatusi();

        // Starts the first load of group 2. Its result reaches the screen only through handler
        // posts, which the main thread runs after onCreate and onResume have finished.
        initUlazIzlaz();

        initLabelDoc();
        acUlazIzlaz = (AutoCompleteTextView) findViewById(R.id.acUlazIzlaz);

        // Suggestions start at two characters, the same length at which the TextWatcher's partner
        // filter starts.
        acUlazIzlaz.setThreshold(2);
        acUlazIzlaz.setSingleLine();
        // btnGet is still null here, so this first initDate sets the dates and pickers without
        // triggering a reload.
        initDate();

        initRadioButtons();

        initGetBtn();

        setTitle(dokNaziv);

        txtPromet = (TextView) findViewById(R.id.txtSumaPromet);

    }

    /**
     * Fills statusi from MainActivity when a network is active, and from the local database
     * otherwise. Unlike the other paths, this check ignores the "online" preference.
     */
    public void initStatusi() {

        if (isOnline()){
            statusi = MainActivity.getAllStatusForDocumentId(this.dtID);
        } else {
            statusi = DBHelper.getStatusiOff(db,dtID);
        }

    }

    /**
     * Runs on every return to the screen, including right after onCreate. Clearing the search text
     * fires any attached TextWatcher. initDate then resets the window to the last two days and,
     * because btnGet now exists, reloads, so the first launch starts a second load right after the
     * one from onCreate.
     */
    @Override
    protected void onResume() {

        super.onResume();
        acUlazIzlaz.setText(null);

        handler = new Handler();

        initDate();

    }

    /**
     * Recomputes the total from ulazIzlazSve on a worker thread. The text is set later through
     * handler.
     */
    @Override
    public void onPause() {
        super.onPause();
        racunajTotal();
    }

    /**
     * No menu resource is inflated; returning true keeps an options menu, which stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * action_settings is consumed with no action. The home arrow navigates up to the parent
     * activity given by NavUtils.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.action_settings:
                return true;
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                NavUtils.navigateUpTo(this, upIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    /**
     * Offline deletion of a group-2 document. If the local database holds no items for it, only
     * the document is deleted (mode 1). Otherwise the user must confirm, and mode 0 deletes the
     * items and then the document. In both paths get() blocks the main thread until
     * BrisanjeDokAsync has finished; if the delete succeeded, the document leaves key 2, the count
     * label changes at once, and the list view is rebuilt when OK is pressed.
     */
    private void brisanjeDokOff(final UlazIzlaz ui) {

        // Also overwrites the static stavke that getStavke returns.
        stavke = DBHelper.getArtikliOff(db,ui.getvID());

        if (stavke.size() == 0){

            BrisanjeDokAsync brisanjeDokAsync = new BrisanjeDokAsync();

            try {
                // BrisanjeDokAsync catches its own exceptions and returns null, so get() returns
                // normally and the steps below run only if the delete succeeded.
                brisanjeDokAsync.execute(1l,ui.getvID()).get();
                if (!brisanjeDokAsync.obrisan) return;
                // ui is one of the objects held in the key-2 list, because every adapter list is a
                // shallow copy or a filter of it, so remove(Object) can find it.
                ulazIzlaz.get(2).remove(ui);
                ulazIzlazSve.remove(ui);
                racunajTotal();

                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setCancelable(false);
                adb.setTitle("INFO")
                        .setMessage("DOKUMENT JE USPJEŠNO OBRISAN.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The rebuilt adapter shows the key-2 list itself, not
                                // ulazIzlazSve, so any active filter is dropped.
                                customAdapter = new CustomViewAdapter(UlazIzlazActivity.this, ulazIzlaz.get(2));
                                master.setAdapter(customAdapter);

                                dialog.dismiss();
                            }
                        });

                // Set before the dialog is shown, so the count is already updated while the dialog
                // is open.
                txtDokBroj.setText("Broj dokumenata: " + ulazIzlaz.get(2).size());

                adb.show();

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

        } else {

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setCancelable(false);

            // Deletion with items needs a second confirmation. NE only closes the dialog and
            // leaves the document and its items untouched.
            adb.setTitle("INFO")
                    .setMessage("POTREBNO JE PRVO OBRISATI STAVKE SA DOKUMENTA.\nOBRIŠI SVE STAVKE?");

            adb.setPositiveButton("DA", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    BrisanjeDokAsync brisanjeDokAsync = new BrisanjeDokAsync();

                    try {
                        // Mode 0 makes BrisanjeDokAsync delete the items first and the document
                        // after them.
                        brisanjeDokAsync.execute(0l,ui.getvID()).get();
                        if (!brisanjeDokAsync.obrisan) return;
                        ulazIzlaz.get(2).remove(ui);
                        ulazIzlazSve.remove(ui);
                        racunajTotal();

                        AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazActivity.this);
                        adb.setCancelable(false);
                        adb.setTitle("INFO")
                                .setMessage("DOKUMENT JE USPJEŠNO OBRISAN.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        customAdapter = new CustomViewAdapter(UlazIzlazActivity.this, ulazIzlaz.get(2));
                                        master.setAdapter(customAdapter);

                                        dialog.dismiss();
                                    }
                                });

                        txtDokBroj.setText("Broj dokumenata: " + ulazIzlaz.get(2).size());

                        adb.show();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                }
            })
                    .setNegativeButton("NE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            adb.show();

        }

    }

    /**
     * Shows group proknj (1 to 4) of the last load. It copies that map list into ulazIzlazSve,
     * starts the total, colors rows by status, attaches the list and autocomplete adapters, sets
     * the count and installs the click handlers. It requires ulazIzlaz to hold the key. It is
     * called from the radio listeners, the TextWatcher and the load callback, and each call
     * installs fresh listeners that capture proknj.
     */
    private void initMaster(final int proknj){

        master = (ListView) findViewById(R.id.listViewDokument);

        final ArrayList<UlazIzlaz> ulazIzlazMaster = ulazIzlaz.get(proknj);

        // ArrayList.clone is shallow: the copy is a new list holding the same UlazIzlaz objects.
        // setBoja below therefore also colors the objects in the map, while later add or remove
        // calls on the map lists leave this copy unchanged.
        ulazIzlazSve = (ArrayList<UlazIzlaz>) ulazIzlazMaster.clone();

        // Started before the coloring loop; the worker thread reads ulazIzlazSve when it runs,
        // which is already the new copy.
        racunajTotal();

        for (UlazIzlaz ui : ulazIzlazSve) {

            // statusID -1 is skipped. For any other value, the first status with the same id gives
            // the color, and a document with no matching status keeps its previous color.
            if (ui.getStatusID() != -1){

                for (Status status : statusi) {

                    if (ui.getStatusID() == status.getId()) {
                        ui.setBoja(status.getBoja());
                        break;
                    }

                }

            }

        }

        customAdapter = new CustomViewAdapter(this, ulazIzlazSve);
        // The autocomplete suggestions come from the same copy as the list, so both show the same
        // documents.
        acAdapter = new MojAdapterUlazIzlaz(this, R.layout.partner, ulazIzlazSve);
        acUlazIzlaz.setAdapter(acAdapter);

        // An empty group shows a count of zero.
        if (ulazIzlazMaster.size() != 0) {
            txtDokBroj.setText("Broj dokumenata: " + ulazIzlazMaster.size());
        } else {
            txtDokBroj.setText("Broj dokumenata: 0");
        }

        master.setAdapter(customAdapter);

        master.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Built on the UI thread but shown and dismissed only through handler posts from
                // the worker thread below.
                final ProgressDialog pBar = new ProgressDialog(UlazIzlazActivity.this);
                pBar.setTitle("UČITAVANJE STAVKI");
                pBar.setMessage("MOLIMO SAČEKAJTE...");
                pBar.setCancelable(false);

                // The item read runs on a new thread so that the DAO or DBHelper call does not
                // block the UI. Only the progress dialog and the toasts go back through handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                pBar.show();
                            }
                        });

                        try {


                            // Read from customAdapter, which backs the visible list, so a position
                            // in a filtered list maps to the row actually tapped.
                            selectedDocument = (UlazIzlaz) customAdapter.getItem(position);

                            System.out.println("Selected document vID = " +selectedDocument.getvID());

                            Intent intent = new Intent(getApplicationContext(),UlazIzlazDetaljActivity.class);

                            // Server items when online with the "ONLINE" preference; otherwise
                            // local items, read with the three-argument getArtikliOff that also
                            // takes mID.
                            if (isOnline() && online.equals("ONLINE")){
                                stavke = UlazIzlazDAO.getArtikli(selectedDocument.getvID());
                            } else {

                                // A fresh DBHelper replaces the shared db field on this worker
                                // thread before the local read.
                                db = new DBHelper(UlazIzlazActivity.this, 1, false);
                                stavke = DBHelper.getArtikliOff(db, selectedDocument.getvID(),mID);

                            }

                            System.out.println("***********Stavke size iz ulazIzlaz: " + stavke.size());

                            // The detail activity receives the document's fields one by one, plus
                            // the static stavke through getStavke.
                            intent.putExtra("partner", selectedDocument.getPartner());
                            intent.putExtra("parID", selectedDocument.getParID());
                            intent.putExtra("brojDok", selectedDocument.getBroj());
                            // isProknj carries the group key 1 to 4 that this list was built from.
                            intent.putExtra("isProknj",proknj);
                            intent.putExtra("mID", mID);
                            intent.putExtra("komID", komID);
                            intent.putExtra("radnikID",radnikID);
                            // vID is sent twice: as a long under "vID" and as a string under
                            // "vid".
                            intent.putExtra("vID",selectedDocument.getvID());
                            intent.putExtra("dtID",selectedDocument.getDtID());
                            intent.putExtra("statusID",selectedDocument.getStatusID());
                            intent.putExtra("longDatum",selectedDocument.getDatum().getTime());
                            intent.putExtra("valuta",selectedDocument.getValuta());
                            intent.putExtra("napomena",selectedDocument.getNapomena());
                            intent.putExtra("rezervacija",selectedDocument.getRezervacija());
                            intent.putExtra("zahtjev",selectedDocument.getZahtjev());
                            intent.putExtra("vid",String.valueOf(selectedDocument.getvID()));

                            startActivity(intent);

                            // The progress dialog is dismissed only after startActivity has been
                            // called.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    if (pBar.isShowing()) pBar.dismiss();

                                }
                            });


                        } catch (SQLException sqle) {
                            // Each of the three failures shows the same message and closes the
                            // progress dialog; no activity is started.
                            sqle.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    pBar.dismiss();

                                }
                            });
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    pBar.dismiss();

                                }
                            });

                        } catch (ClassNotFoundException cnfe) {
                            cnfe.printStackTrace();
                            handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                                    pBar.dismiss();

                                }
                            });


                        }

                    }
                }).start();

            }
        });

        // Long presses act only in group 2. In every group the handler returns true, which
        // consumes the press so the short-click handler does not also run.
        master.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Taken from master's current adapter, so it is the row shown, even in a filtered
                // list.
                final UlazIzlaz ui = (UlazIzlaz) master.getItemAtPosition(position);

                if (proknj == 2) {

                    final Spinner spn = new Spinner(UlazIzlazActivity.this);

                    // The DA handler compares the chosen text with these exact strings, so a label
                    // changed here must also be changed in those comparisons.
                    List<String> stringList = new ArrayList<>();
                    stringList.add("PROKNJIŽI DOKUMENT");
                    stringList.add("OBRIŠI DOKUMENT");

                    // The redirect option is offered only for these three type codes of the
                    // pressed document.
                    if (ui.getDtID().equals("30600") || ui.getDtID().equals("40600") || ui.getDtID().equals("30602")) {

                        stringList.add("PREUSMJERI NA...");

                    }

                    spn.setAdapter(new ArrayAdapter<>(UlazIzlazActivity.this, android.R.layout.simple_spinner_dropdown_item, stringList));

                    AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazActivity.this);
                    adb.setTitle(ui.getvID() + " - " + ui.getPartner())
                            .setMessage("IZABERITE OPCIJU: ")
                            .setView(spn)
                            .setPositiveButton("DA", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Only the spinner's selection counts. A document with no
                                    // redirect option can only reach the first two branches.
                                    if (spn.getSelectedItem().toString().equals("PROKNJIŽI DOKUMENT")) {

                                        // Both the network and the preference must agree before
                                        // the server path is used; otherwise the local-database
                                        // variant runs.
                                        if (isOnline() && online.equals("ONLINE")) {

                                            // The items are fetched on the main thread from inside
                                            // the dialog click, and their count decides below
                                            // whether posting is allowed.
                                            try {

                                                //*************PROVJERI DA LI DOKUMENT IMA STAVKI
                                                ArrayList<Artikl> artikli = (ArrayList<Artikl>) UlazIzlazDAO.getArtikli(ui.getvID());

                                                // Refusal depends on the document kind selected in
                                                // MainActivity and on this activity's dtID, not on
                                                // the pressed document's. The two listed codes are
                                                // exempt. The refusal toast uses a custom layout
                                                // inflated inside a handler post.
                                                if (MainActivity.getSelectedDok().isKartice() && !dtID.equals("52222") && !dtID.equals("30220")) {

                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            String poruka = "NEMATE OVLAŠĆENJA DA PROKNJIŽITE DOKUMENT - " + MainActivity.getSelectedDok().getNaziv().toUpperCase();

                                                            LayoutInflater inflater = getLayoutInflater();

                                                            View layout = inflater.inflate(R.layout.toast_layout,
                                                                    (ViewGroup) findViewById(R.id.toast_layout_root));

                                                            TextView text = (TextView) layout.findViewById(R.id.text);
                                                            text.setText(poruka);

                                                            Toast toast = new Toast(getApplicationContext());
                                                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                                            toast.setDuration(Toast.LENGTH_LONG);
                                                            toast.setView(layout);
                                                            toast.show();

                                                        }
                                                    });

                                                } else {

                                                    // A document with no items cannot be posted; the OK
                                                    // dialog below only closes.
                                                    if (artikli.size() > 0) {

                                                        // JIB of the pressed document's partner, read from
                                                        // the server and checked by length below.
                                                        String jib = PartnerDAO.getJib(ui.getParID());
                                                        System.out.println("ONLINE JIB: " + jib + ", " + ui.getParID());

                                                        // A JIB longer than 10 characters counts as present.
                                                        // For example, length 13 posts at once, while length
                                                        // 10 or less, including 0, asks for confirmation
                                                        // first.
                                                        if (jib.length() > 10) {

                                                            // Started without get(), so the document is moved
                                                            // from key 2 to key 1 and the list is redrawn before
                                                            // the posting finishes. A failed posting shows a
                                                            // toast and moves the document back to key 2.
                                                            new ProknjizavanjeDokAsync().execute(ui.getvID());

                                                            // The map lists, ulazIzlazSve, the total and the list
                                                            // view change here. The count label keeps its earlier
                                                            // value until initMaster runs again.
                                                            ulazIzlaz.get(1).add(ui);
                                                            ulazIzlaz.get(2).remove(ui);
                                                            ulazIzlazSve.remove(ui);
                                                            racunajTotal();
                                                            customAdapter = new CustomViewAdapter(UlazIzlazActivity.this, ulazIzlaz.get(2));
                                                            master.setAdapter(customAdapter);

                                                        } else {

                                                            // The confirmation repeats the same posting and list
                                                            // move as the branch above, but only after NASTAVI.
                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazActivity.this);
                                                                    adb.setCancelable(false);
                                                                    adb.setTitle("UPOZORENJE")
                                                                            .setIcon(R.drawable.alert)
                                                                            .setMessage("KUPAC NEMA JIB. NASTAVI SA KNJIŽENJEM?")
                                                                            .setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    dialog.dismiss();
                                                                                }

                                                                            })
                                                                            .setPositiveButton("NASTAVI", new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {

                                                                                    new ProknjizavanjeDokAsync().execute(ui.getvID());

                                                                                    ulazIzlaz.get(1).add(ui);
                                                                                    ulazIzlaz.get(2).remove(ui);
                                                                                    ulazIzlazSve.remove(ui);
                                                                                    racunajTotal();
                                                                                    customAdapter = new CustomViewAdapter(UlazIzlazActivity.this, ulazIzlaz.get(2));
                                                                                    master.setAdapter(customAdapter);

                                                                                }
                                                                            });

                                                                    adb.show();

                                                                }
                                                            });

                                                        }

                                                    } else {

                                                        AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazActivity.this);
                                                        adb.setTitle("UPOZORENJE")
                                                                .setMessage("DOKUMENT NEMA STAVKI I NE MOŽE SE KNJIŽITI.")
                                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                        adb.show();

                                                    }

                                                }

                                            } catch (SQLException sqle) {
                                                // Any failure while reading items or the JIB shows a
                                                // server-error toast; nothing is posted and the
                                                // lists stay unchanged.
                                                sqle.printStackTrace();
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                                                        t.show();
                                                    }
                                                });
                                            } catch (IOException ioe) {
                                                ioe.printStackTrace();
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                                                        t.show();
                                                    }
                                                });

                                            } catch (ClassNotFoundException cnfe) {
                                                cnfe.printStackTrace();
                                                handler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                                                        t.show();
                                                    }
                                                });

                                            }

                                        } else {

                                            // Offline posting runs the same checks against the
                                            // local database, apart from the dtID exemption.
                                            neproknjizenjiDokOff(ui);

                                        }

                                    } else if (spn.getSelectedItem().toString().equals("OBRIŠI DOKUMENT")) {

                                        //************* OBRISATI STAVKE I DOKUMENT

                                        if (isOnline() && online.equals("ONLINE")) {

                                            try {

                                                // Same item check as brisanjeDokOff, but read from
                                                // the server. The deletion itself is done by
                                                // BrisanjeDokAsync, which repeats the online check
                                                // on its own.
                                                stavke = UlazIzlazDAO.getArtikli(ui.getvID());

                                                if (stavke.size() == 0) {

                                                    BrisanjeDokAsync brisanjeDokAsync = new BrisanjeDokAsync();

                                                    try {
                                                        // Mode 1 deletes only the document, since it has no
                                                        // items. get() blocks until the delete returns.
                                                        brisanjeDokAsync.execute(1l, ui.getvID()).get();
                                                        if (!brisanjeDokAsync.obrisan) return;
                                                        ulazIzlaz.get(2).remove(ui);
                                                        ulazIzlazSve.remove(ui);
                                                        racunajTotal();

                                                        AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazActivity.this);
                                                        adb.setCancelable(false);
                                                        adb.setTitle("INFO")
                                                                .setMessage("DOKUMENT JE USPJEŠNO OBRISAN.")
                                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                        customAdapter = new CustomViewAdapter(UlazIzlazActivity.this, ulazIzlaz.get(2));
                                                                        master.setAdapter(customAdapter);

                                                                        dialog.dismiss();
                                                                    }
                                                                });

                                                        txtDokBroj.setText("Broj dokumenata: " + ulazIzlaz.get(2).size());

                                                        adb.show();

                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    } catch (ExecutionException e) {
                                                        e.printStackTrace();
                                                    }

                                                } else {

                                                    AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazActivity.this);
                                                    adb.setCancelable(false);

                                                    adb.setTitle("INFO")
                                                            .setMessage("POTREBNO JE PRVO OBRISATI STAVKE SA DOKUMENTA.\nOBRIŠI SVE STAVKE?");

                                                    adb.setPositiveButton("DA", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                            BrisanjeDokAsync brisanjeDokAsync = new BrisanjeDokAsync();

                                                            try {
                                                                // Mode 0 deletes the items and then the document. If
                                                                // the item delete throws, the document delete is
                                                                // skipped inside BrisanjeDokAsync.
                                                                brisanjeDokAsync.execute(0l, ui.getvID()).get();
                                                                if (!brisanjeDokAsync.obrisan) return;
                                                                ulazIzlaz.get(2).remove(ui);
                                                                ulazIzlazSve.remove(ui);
                                                                racunajTotal();

                                                                AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazActivity.this);
                                                                adb.setCancelable(false);
                                                                adb.setTitle("INFO")
                                                                        .setMessage("DOKUMENT JE USPJEŠNO OBRISAN.")
                                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which) {

                                                                                customAdapter = new CustomViewAdapter(UlazIzlazActivity.this, ulazIzlaz.get(2));
                                                                                master.setAdapter(customAdapter);

                                                                                dialog.dismiss();
                                                                            }
                                                                        });

                                                                adb.show();

                                                                // In this branch the label is updated after the
                                                                // dialog is shown; the dialog is not modal to code,
                                                                // so the order has no visible effect.
                                                                txtDokBroj.setText("Broj dokumenata: " + ulazIzlaz.get(2).size());

                                                            } catch (InterruptedException e) {
                                                                e.printStackTrace();
                                                            } catch (ExecutionException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    })
                                                            .setNegativeButton("NE", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            });

                                                    adb.show();

                                                }

                                            } catch (SQLException sqle) {
                                                sqle.printStackTrace();
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                                                        t.show();
                                                    }
                                                });
                                            } catch (IOException ioe) {
                                                ioe.printStackTrace();
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                                                        t.show();
                                                    }
                                                });

                                            } catch (ClassNotFoundException cnfe) {
                                                cnfe.printStackTrace();
                                                handler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                                                        t.show();
                                                    }
                                                });

                                            }

                                        } else {

                                            brisanjeDokOff(ui);

                                        }


                                    } else if (spn.getSelectedItem().toString().equals("PREUSMJERI NA...")) {

                                        if (isOnline() && online.equals("ONLINE")) {

                                                //********IZABRATI NA KOGA SE PREUSMJERAVA
                                            try {

                                                // get() blocks the main thread until the worker list
                                                // is loaded. Radnici returns null after a caught
                                                // failure.
                                                final List<User> radnici = new Radnici().execute().get();
                                                if (radnici == null) return;

                                                final Spinner spnRadnik = new Spinner(UlazIzlazActivity.this);
                                                ArrayAdapter<User> radniciAdapter = new ArrayAdapter<>(UlazIzlazActivity.this,android.R.layout.simple_spinner_dropdown_item,radnici);
                                                spnRadnik.setAdapter(radniciAdapter);

                                                AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazActivity.this);

                                                for (User radnik : radnici) {


                                                    // The spinner starts on the worker whose id equals
                                                    // the document's getVozac(). With no match it stays
                                                    // on the first entry.
                                                    if (radnik.getRadnikId() == ui.getVozac()){
                                                        int index = radnici.indexOf(radnik);
                                                        spnRadnik.setSelection(index);
                                                        break;
                                                    }

                                                }

                                                // The dialog shows the issuer and the current
                                                // assignee from the document, so the user sees both
                                                // before choosing.
                                                adb.setTitle(ui.getvID() + " - " + ui.getPartner())
                                                        .setMessage("IZDAO: " + ui.getIzdao() + "\nSERVISER: " + ui.getServiser());

                                                adb.setView(spnRadnik);

                                                adb.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                        .setPositiveButton("PREUSMJERI", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {


                                                                // The ids are sent to AddServiser as strings and
                                                                // parsed back there. The call is not waited on and
                                                                // gives no confirmation, and the list is not
                                                                // reloaded.
                                                                User selRadnik = (User) spnRadnik.getSelectedItem();
                                                                Integer vozac = selRadnik.getRadnikId();
                                                                Long vid = ui.getvID();

                                                                new AddServiser().execute(vozac.toString(),vid.toString());


                                                            }
                                                        });

                                                adb.show();

                                            } catch (InterruptedException ie) {
                                                ie.printStackTrace();
                                            } catch (ExecutionException ee) {
                                                ee.printStackTrace();
                                            }

                                        } else {

                                            // Same dialog as above. The data source is still
                                            // chosen inside Radnici and AddServiser, not by which
                                            // of the two methods shows the dialog.
                                            radniciOff(ui);

                                        }

                                    }


                                }
                            })
                            .setNegativeButton("NE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    adb.show();


                }


                return true;
            }


        });

    }

    /**
     * Builds the reassignment dialog for ui. Radnici and AddServiser repeat the online check
     * themselves, so the data source is decided when they run, not by the caller's branch.
     */
    private void radniciOff(final UlazIzlaz ui) {

        try {
            final List<User> radnici = new Radnici().execute().get();
            if (radnici == null) return;

            final Spinner spnRadnik = new Spinner(UlazIzlazActivity.this);
            ArrayAdapter<User> radniciAdapter = new ArrayAdapter<>(UlazIzlazActivity.this, android.R.layout.simple_spinner_dropdown_item, radnici);
            spnRadnik.setAdapter(radniciAdapter);

            AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazActivity.this);

            for (User radnik : radnici) {

                // Preselects the worker whose id equals getVozac(); the first match ends the
                // search.
                if (radnik.getRadnikId() == ui.getVozac()) {
                    int index = radnici.indexOf(radnik);
                    spnRadnik.setSelection(index);
                    break;
                }

            }

            adb.setTitle(ui.getvID() + " - " + ui.getPartner())
                    .setMessage("IZDAO: " + ui.getIzdao() + "\nSERVISER: " + ui.getServiser());

            adb.setView(spnRadnik);

            adb.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
                    .setPositiveButton("PREUSMJERI", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            User selRadnik = (User) spnRadnik.getSelectedItem();
                            Integer vozac = selRadnik.getRadnikId();
                            Long vid = ui.getvID();

                            new AddServiser().execute(vozac.toString(), vid.toString());


                        }
                    });

            adb.show();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

    }

    /**
     * Offline counterpart of the posting branch. It reads the items from the local database and
     * refuses posting whenever the document kind selected in MainActivity has isKartice set, with
     * no dtID exemption here. It also requires at least one item and asks for confirmation when
     * the local JIB is 10 characters or shorter.
     */
    private void neproknjizenjiDokOff(final UlazIzlaz ui) {

        // Uses the two-argument getArtikliOff without mID, unlike the row-tap read.
        ArrayList<Artikl> artikli = (ArrayList<Artikl>) DBHelper.getArtikliOff(db,ui.getvID());

        //**************PROVJERA PRILIKOM KNJIŽENJA DOKUMENTA***************************
        if (!MainActivity.getSelectedDok().isKartice())
        {
            if (artikli.size() > 0) {

                String jib = DBHelper.getJibOff(db,ui.getParID());
                System.out.println("OFFLINE JIB: " + jib + ", " + ui.getParID());

                // Same rule as the online branch: more than 10 characters posts at once, anything
                // shorter asks first.
                if (jib.length() > 10){

                    // ProknjizavanjeDokAsync repeats the online check, so which database it writes
                    // to is decided when it runs.
                    new ProknjizavanjeDokAsync().execute(ui.getvID());

                    // The document moves from key 2 to key 1 before the posting has finished.
                    ulazIzlaz.get(1).add(ui);
                    ulazIzlaz.get(2).remove(ui);
                    ulazIzlazSve.remove(ui);
                    racunajTotal();
                    customAdapter = new CustomViewAdapter(UlazIzlazActivity.this, ulazIzlaz.get(2));
                    master.setAdapter(customAdapter);

                } else {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {


                            AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazActivity.this);
                            adb.setCancelable(false);
                            adb.setTitle("UPOZORENJE")
                                    .setIcon(R.drawable.alert)
                                    .setMessage("KUPAC NEMA JIB. NASTAVI SA KNJIŽENJEM?")
                                    .setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }

                                    })
                                    .setPositiveButton("NASTAVI", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {


                                            new ProknjizavanjeDokAsync().execute(ui.getvID());

                                            ulazIzlaz.get(1).add(ui);
                                            ulazIzlaz.get(2).remove(ui);
                                            ulazIzlazSve.remove(ui);
                                            racunajTotal();
                                            customAdapter = new CustomViewAdapter(UlazIzlazActivity.this, ulazIzlaz.get(2));
                                            master.setAdapter(customAdapter);

                                        }
                                    });

                            adb.show();


                        }
                    });

                }

            } else {

                AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazActivity.this);
                adb.setTitle("UPOZORENJE")
                        .setMessage("DOKUMENT NEMA STAVKI I NE MOŽE SE KNJIŽITI.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                adb.show();

            }

        } else {

            // The refusal toast is posted through handler although this method already runs on the
            // main thread, so it appears after the current click handling ends.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    String poruka = "NEMATE OVLAŠĆENJA DA PROKNJIŽITE DOKUMENT - " + MainActivity.getSelectedDok().getNaziv().toUpperCase();

                    LayoutInflater inflater = getLayoutInflater();

                    View layout = inflater.inflate(R.layout.toast_layout,
                            (ViewGroup) findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setText(poruka);

                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();

                }
            });

        }

    }

    /**
     * Returns the items most recently loaded by a row tap, a delete check or setStavke in this
     * process; null until one of them has run.
     */
    public static List<Artikl> getStavke() {
        return stavke;
    }

    /**
     * Returns the document of the last row tap; null until a row has been tapped or
     * setSelectedDocument has been called.
     */
    public static UlazIzlaz getSelectedDocument() {
        return selectedDocument;
    }

    public static void setSelectedDocument(UlazIzlaz selectedDocument) {
        UlazIzlazActivity.selectedDocument = selectedDocument;
    }

    /**
     * Instance method, but it writes the static field shared by all instances.
     */
    public void setStavke(List<Artikl> stavke) {
        UlazIzlazActivity.stavke = stavke;
    }

    /**
     * Each listener acts only when its button becomes checked: it unchecks the other three, clears
     * the search text and shows its group. Unchecking fires the other listeners with false, which
     * they ignore. Clearing the text also fires every attached TextWatcher, whose empty-text
     * branch calls initMaster for the checked button, so one tap can build the group more than
     * once.
     */
    private void initRadioButtons(){

        rBtnNeproknj = (RadioButton) findViewById(R.id.rBtnNeproknj);
        rBtnProknj = (RadioButton) findViewById(R.id.rBtnProknj);
        rBtnArhiva = (RadioButton) findViewById(R.id.rBtnArhiva);
        rBtnProknRezerv = (RadioButton) findViewById(R.id.rBtnProknRezerv);

        rBtnProknj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    rBtnNeproknj.setChecked(false);
                    rBtnArhiva.setChecked(false);
                    rBtnProknRezerv.setChecked(false);

                    acUlazIzlaz.setText(null);

                    // Shows the already-loaded key 1 list; switching buttons never queries the
                    // server or database, only btnGet does.
                    initMaster(1);

                }

            }
        });

        rBtnNeproknj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    rBtnProknj.setChecked(false);
                    rBtnArhiva.setChecked(false);
                    rBtnProknRezerv.setChecked(false);
                    acUlazIzlaz.setText(null);
                    initMaster(2);
                }

            }
        });

        rBtnArhiva.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    rBtnProknj.setChecked(false);
                    rBtnNeproknj.setChecked(false);
                    rBtnProknRezerv.setChecked(false);
                    acUlazIzlaz.setText(null);
                    initMaster(3);
                }

            }
        });

        rBtnProknRezerv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    rBtnProknj.setChecked(false);
                    rBtnNeproknj.setChecked(false);
                    rBtnArhiva.setChecked(false);
                    acUlazIzlaz.setText(null);
                    initMaster(4);
                }

            }
        });

    }

    /**
     * True when the active network is connected or connecting. Most callers also require the
     * "online" preference to equal "ONLINE".
     */
    private boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();

    }

    private void initLabelDoc(){

        txtDokBroj = (TextView) findViewById(R.id.txtDokBroj);

    }

    /**
     * First load: group 2 for a window from now to now. Both branches run the same UlazIzlazAsync
     * call, which makes its own online decision when its thread runs.
     */
    private void initUlazIzlaz (){

        if (isOnline() && online.equals("ONLINE")){

            UlazIzlazAsync ulazIzlazAsync = new UlazIzlazAsync(this);

            Integer komInt = komID;
            Integer mInt = mID;
            Integer radnikInt = radnikID;

            try {
                // Both bounds are the current time in milliseconds. What such a window returns is
                // decided by the DAO or DBHelper query.
                Long dateFrom = Calendar.getInstance().getTimeInMillis();
                Long dateTo = Calendar.getInstance().getTimeInMillis();
                // The parameter order is fixed by UlazIzlazAsync.doInBackground: radnikID, komID,
                // mID, dtID, from millis, to millis, group key. get() waits only until that method
                // has started its thread.
                ulazIzlazAsync.execute(radnikInt.toString(), komInt.toString(), mInt.toString(),dtID,dateFrom.toString(),dateTo.toString(),"2").get();
            } catch (InterruptedException ie){
                ie.printStackTrace();
            } catch (ExecutionException ee){
                ee.printStackTrace();
            }

        } else {

            getUlazIzlazOffNoDate();

        }

    }

    /**
     * Performs the same call as the online branch of initUlazIzlaz, with kind "2" and both bounds
     * at the current time.
     */
    private void getUlazIzlazOffNoDate(){

        UlazIzlazAsync ulazIzlazAsync = new UlazIzlazAsync(this);

        Integer komInt = komID;
        Integer mInt = mID;
        Integer radnikInt = radnikID;

        try {
            Long dateFrom = Calendar.getInstance().getTimeInMillis();
            Long dateTo = Calendar.getInstance().getTimeInMillis();
            ulazIzlazAsync.execute(radnikInt.toString(), komInt.toString(), mInt.toString(),dtID,dateFrom.toString(),dateTo.toString(),"2").get();
        } catch (InterruptedException ie){
            ie.printStackTrace();
        } catch (ExecutionException ee){
            ee.printStackTrace();
        }


    }

    /**
     * Resets the window to the last two days and rebuilds both pickers. Every call, including the
     * one from onResume, discards dates the user picked earlier. It reloads at the end only once
     * btnGet exists.
     */
    private void initDate(){

        this.dateFrom = (EditText) findViewById(R.id.dateFromTxt);
        // With TYPE_NULL no keyboard opens; a tap opens the matching date picker instead.
        dateFrom.setInputType(InputType.TYPE_NULL);

        // The from date is now minus 2*24*3600*1000 = 172,800,000 ms, exactly 48 hours earlier
        // including the time of day. The long literal 1000l makes the last multiplication long.
        Date currentDate = new Date();

        /*Podešavanje OD datuma na 2 dana ranije od trenutnog*/
        datumOD = new Date(currentDate.getTime() - (2 * 24 * 3600 * 1000l));

        dateFrom.setText(sdf.format(datumOD));
        // Focus on the from field means the first tap opens its picker through the click listener.
        dateFrom.requestFocus();

        this.dateTo = (EditText) findViewById(R.id.dateToTxt);
        datumDO = new Date();
        dateTo.setText(sdf.format(datumDO));
        dateTo.setInputType(InputType.TYPE_NULL);

        dateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                datePickerFrom.show();

            }
        });

        dateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                datePickerTo.show();

            }
        });

        // Both pickers open on today's date, not on the current datumOD or datumDO.
        Calendar newCalendar = Calendar.getInstance();

        // The pickers are created after the click listeners that show them; this works because a
        // click can happen only after initDate has returned.
        datePickerFrom = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                datePickerFrom.setTitle("IZABERI DATUM OD");

                Calendar dateTime = Calendar.getInstance();
                // Calendar.getInstance() starts at the current moment and set() changes only year,
                // month and day, so the picked date keeps the present time of day.
                dateTime.set(year, monthOfYear, dayOfMonth);

                datumOD = dateTime.getTime();
                dateFrom.setText(sdf.format(dateTime.getTime()));

                // Each pick reloads at once with the new window and the group of the checked radio
                // button.
                btnGet.callOnClick();

            }

        },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DATE));

        datePickerFrom.setTitle("IZABERI DATUM OD");

        datePickerTo = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                datePickerTo.setTitle("IZABERI DATUM DO");

                Calendar dateTime = Calendar.getInstance();
                dateTime.set(year,monthOfYear,dayOfMonth);

                datumDO = dateTime.getTime();
                dateTo.setText(sdf.format(dateTime.getTime()));

                btnGet.callOnClick();

            }

        },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DATE));

        datePickerTo.setTitle("IZABERI DATUM DO");

        // Null on the first call from onCreate, because initGetBtn runs later; set on every later
        // call.
        if (btnGet != null) btnGet.callOnClick();

    }

    /**
     * btnGet is the single reload trigger used by the pickers and by initDate. It loads the
     * current window for the checked group.
     */
    private void initGetBtn() {

        btnGet = (Button) findViewById(R.id.btnRefresh);
        btnGet.setBackgroundColor(Color.TRANSPARENT);
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isOnline() && online.equals("ONLINE")){

                    final UlazIzlazActivity thisActivity = UlazIzlazActivity.this;

                    final UlazIzlazAsync ulazIzlazAsync = new UlazIzlazAsync(thisActivity);
                    Integer komInt = komID;
                    Integer mInt = mID;
                    Integer radnikInt = radnikID;
                    // Millisecond values are sent as strings and parsed back into Dates inside
                    // UlazIzlazAsync.
                    Long dateFrom = datumOD.getTime();
                    Long dateTo = datumDO.getTime();

                    try {
                        // "1", "3" and "4" are chosen explicitly. With nothing checked, kind stays
                        // "2", and the reload then checks rBtnNeproknj and shows group 2.
                        String kind = "2";
                        if (rBtnProknj.isChecked()) kind = "1";
                        else if (rBtnArhiva.isChecked()) kind = "3";
                        else if (rBtnProknRezerv.isChecked()) kind = "4";
                        ulazIzlazAsync.execute(radnikInt.toString(), komInt.toString(), mInt.toString(),dtID,dateFrom.toString(),dateTo.toString(),kind).get();
                    } catch (InterruptedException ie){
                        ie.printStackTrace();
                    } catch (ExecutionException ee){
                        ee.printStackTrace();
                    }

                } else {

                    // Same call with the same kind rule; UlazIzlazAsync decides the source again
                    // when it runs.
                    getUlazIzlazOff();

                }

            }
        });

    }

    /**
     * Uses the same arguments and kind rule as the online branch of btnGet; only UlazIzlazAsync's
     * own check picks the local database.
     */
    private void getUlazIzlazOff(){

        UlazIzlazAsync ulazIzlazAsync = new UlazIzlazAsync(this);
        Integer komInt = komID;
        Integer mInt = mID;
        Integer radnikInt = radnikID;
        Long dateFrom = datumOD.getTime();
        Long dateTo = datumDO.getTime();

        try {
            String kind = "2";
            if (rBtnProknj.isChecked()) kind = "1";
            else if (rBtnArhiva.isChecked()) kind = "3";
            else if (rBtnProknRezerv.isChecked()) kind = "4";
            ulazIzlazAsync.execute(radnikInt.toString(), komInt.toString(), mInt.toString(),dtID,dateFrom.toString(),dateTo.toString(),kind).get();
        } catch (InterruptedException ie){
            ie.printStackTrace();
        } catch (ExecutionException ee){
            ee.printStackTrace();
        }


    }

    /**
     * Moves the document with the given vID from key 1 back to key 2 after a failed posting and
     * shows group 2 again when it is checked.
     */
    private void vratiNeproknjizen(long vID) {
        for (UlazIzlaz ui : ulazIzlaz.get(1)) {
            if (ui.getvID() == vID) {
                ulazIzlaz.get(1).remove(ui);
                ulazIzlaz.get(2).add(ui);
                if (rBtnNeproknj.isChecked()) initMaster(2);
                return;
            }
        }
    }

    /**
     * Sums getIznos over ulazIzlazSve on a new thread and posts the formatted text. For example,
     * amounts 1234.5 and 100.25 give 1334.75, shown as "1.334,75 KM".
     */
    private void racunajTotal(){

        if (ulazIzlazSve == null) return;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                double suma = 0d;

                // The field is read when the thread runs, so it uses whatever list initMaster
                // stored last.
                Iterator<UlazIzlaz> i = ulazIzlazSve.iterator();

                while(i.hasNext()) {

                    UlazIzlaz ui  = i.next();
                    suma = suma + ui.getIznos();

                }

                final double sumaFinal = suma;

                // Only the text update goes through handler, because txtPromet must be set on the
                // UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        txtPromet.setText(decFormat.format(sumaFinal) + " KM");

                    }
                });


            }
        });

         thread.start();

    }

    /**
     * Deletes a document on the server or in the local database. params[0] is the mode and
     * params[1] the document vID: 0 deletes the items and then the document, any other value
     * deletes only the document. Errors are reported only as toasts, and the result is always
     * null.
     */
    private class BrisanjeDokAsync extends AsyncTask<Long,Void,Void> {

        private boolean obrisan;

        @Override
        protected Void doInBackground(Long... params) {

            try {
                if (isOnline() && online.equals("ONLINE")) {

                    // params[0] is a Long compared with a long literal, so it is unboxed and
                    // compared by value.
                    if (params[0] == 0l) {

                        // Items go first; if deleteStavke throws, deleteDocument is skipped.
                        UlazIzlazDAO.deleteStavke(params[1]);
                        UlazIzlazDAO.deleteDocument(params[1]);

                    } else {

                        UlazIzlazDAO.deleteDocument(params[1]);

                    }

                } else {

                    if (params[0] == 0l){

                        DBHelper.deleteStavkeOff(db,params[1]);
                        DBHelper.deleteDocument(db,params[1]);

                    } else {

                        DBHelper.deleteDocument(db,params[1]);

                    }

                }
                obrisan = true;
            } catch (SQLException e) {
                e.printStackTrace();
                // The toast is posted through handler because doInBackground runs off the UI
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT);
                        t.show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                        t.show();
                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                        t.show();


                    }
                });
            }


            return null;
        }

    }

    /**
     * Loads the worker list for the reassignment spinner from the server or the local database. It
     * returns null when any of the caught exceptions occurs.
     */
    private class Radnici extends AsyncTask<Void,Void,List<User>>{

        @Override
        protected List<User> doInBackground(Void... params) {

            try {

                if (isOnline() && online.equals("ONLINE")){

                    return UserDAO.getRadnici();

                } else {

                    return DBHelper.getRadniciOff(db);

                }

            } catch (SQLException e) {
                e.printStackTrace();

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT);
                        t.show();

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                        t.show();

                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                        t.show();

                    }
                });
            }

            return null;
        }

    }

    /**
     * Assigns a worker to a document: params[0] is the worker id and params[1] the document vID,
     * both as decimal strings. The result is always null.
     */
    private class AddServiser extends AsyncTask<String,Void,Void>{

        @Override
        protected Void doInBackground(String... params) {

            // A non-numeric string here throws NumberFormatException, which the catches below do
            // not cover.
            Integer vozac = Integer.parseInt(params[0]);
            Long vid = Long.parseLong(params[1]);

            try {

                if (isOnline() && online.equals("ONLINE")){

                    DokumentDAO.insertServiser(vozac, vid);

                } else {

                    DBHelper.insertServiserOff(db,vozac,vid);

                }

            } catch (SQLException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT);
                        t.show();

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                        t.show();

                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                        t.show();

                    }
                });
            }

            return null;
        }

    }

    private class RasknjizavanjeDokAsync extends AsyncTask<Long, Integer, Void> {

        @Override
        protected Void doInBackground(Long... params) {

            try {
                if (isOnline() && online.equals("ONLINE")){

                    UlazIzlazDAO.rasknjiziDokument(params[0]);

                } else {

                    DBHelper.rasknjiziDokumentOff(db, params[0]);

                }
            } catch (SQLException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT);
                        t.show();

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                        t.show();

                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                        t.show();

                    }
                });
            }

            return null;
        }

    }

    /**
     * Posts the document whose vID is params[0], on the server or in the local database. Callers
     * never wait for it, so list changes happen before it finishes.
     */
    private class ProknjizavanjeDokAsync extends AsyncTask<Long,Integer,Void> {

        private boolean proknjizen;
        private long vID;

        @Override
        protected void onPostExecute(Void result) {
            if (!proknjizen) vratiNeproknjizen(vID);
        }

        @Override
        protected Void doInBackground(Long... params) {

            vID = params[0];

            try {

                if (isOnline() && online.equals("ONLINE")){

                    UlazIzlazDAO.proknjiziDokument(params[0]);

                } else {

                    DBHelper.proknjiziDokumentOff(db, params[0]);
                    System.out.println("Knjizenje u UlazIzlazActivity");

                }

                proknjizen = true;

            } catch (SQLException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                        t.show();

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                        t.show();

                    }
                });
            }  catch (ClassNotFoundException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG);
                        t.show();

                    }
                });
            }

            return null;
        }

    }

    /**
     * Loads the ulazIzlaz map for a window and group, then refreshes the whole screen on the main
     * thread. A failed load closes the activity.
     */
    private class UlazIzlazAsync extends AsyncTask<String, Integer, Void> {

        private ProgressDialog pDialog;

        /**
         * The dialog is created on the caller's thread, which is the main thread on every shown
         * call, and is shown and dismissed only through handler.
         */
        public UlazIzlazAsync(UlazIzlazActivity activity) {
            pDialog = new ProgressDialog(activity);
            pDialog.setTitle("UČITAVANJE DOKUMENATA");
            pDialog.setMessage("MOLIMO SAČEKAJTE...");
            pDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(String... params) {

            // Parameter order: radnikID, komID, mID, dtID, from millis, to millis, group key. A
            // value that is not a number throws here, before any thread starts.
            final int radnikID = Integer.parseInt(params[0]);
            final int komID = Integer.parseInt(params[1]);
            final int mID = Integer.parseInt(params[2]);
            final long longFromDate = Long.parseLong(params[4]);
            final long longToDate = Long.parseLong(params[5]);
            final String dtID = params[3];
            final int masterKind = Integer.parseInt(params[6]);

            // The real work runs on a separate thread, so doInBackground returns right after
            // starting it and a caller's get() returns before any data arrives. Results come back
            // only through handler posts.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.show();
                        }
                    });

                    try {

                        Date datumOD = new Date(longFromDate);
                        Date datumDO = new Date(longToDate);

                        if (isOnline() && online.equals("ONLINE")){
                            // The map is replaced whole. Note that the DAO takes komID before
                            // radnikID, the reverse of the parameter order.
                            ulazIzlaz = UlazIzlazDAO.getUlazIzlaz(komID, radnikID, mID, dtID, datumOD, datumDO);
                            // The log line reads key 2, so it expects the returned map to contain
                            // that key.
                            System.out.println("UlazIzlaz neproknjizeni size online: " + ulazIzlaz.get(2).size());
                        } else {
                            ulazIzlaz = DBHelper.getUlazIzlazOff(db, komID, radnikID, mID, dtID, datumOD, datumDO);
                            System.out.println("UlazIzlaz neporknjizeni size offline: " + ulazIzlaz.get(2).size());
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                if(pDialog.isShowing()) pDialog.dismiss();

                                // Any masterKind other than 1, 2 or 3 selects group 4.
                                // setChecked(true) on an unchecked button also fires its listener,
                                // which calls initMaster as well, so the group may be built twice.
                                if (masterKind == 1) {

                                    rBtnProknj.setChecked(true);
                                    initMaster(1);

                                } else if (masterKind == 2) {

                                    rBtnNeproknj.setChecked(true);
                                    initMaster(2);

                                } else if (masterKind == 3) {

                                    rBtnArhiva.setChecked(true);
                                    initMaster(3);

                                } else {

                                    rBtnProknRezerv.setChecked(true);
                                    initMaster(4);
                                }

                                // A new TextWatcher is added on every successful load and earlier
                                // ones stay attached, so each text change runs all of them.
                                acUlazIzlaz.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                        // Empty text rebuilds the full group of the checked button
                                        // from the map, undoing any filter.
                                        if (acUlazIzlaz.getText().toString().equals("")){

                                            if(rBtnProknj.isChecked())  initMaster(1);
                                            else if (rBtnNeproknj.isChecked()) initMaster(2);
                                            else if (rBtnArhiva.isChecked()) initMaster(3);
                                            else initMaster(4);

                                        }

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                        String sifra = acUlazIzlaz.getText().toString();
                                        // Filtering starts at two characters. Partner names in
                                        // ulazIzlazSve are matched case-insensitively as
                                        // substrings: for example, "ab" keeps a partner whose name
                                        // contains "AB".
                                        if (sifra.length() > 1){

                                            ArrayList<UlazIzlaz> filteredList = new ArrayList<>();

                                            for (UlazIzlaz ui : ulazIzlazSve) {

                                                if (ui.getPartner().toLowerCase().contains(sifra.toLowerCase())){
                                                    filteredList.add(ui);
                                                }

                                            }

                                            // Only the list view shows the filtered rows;
                                            // ulazIzlazSve and the total keep the full group.
                                            customAdapter = new CustomViewAdapter(UlazIzlazActivity.this, filteredList);
                                            master.setAdapter(customAdapter);

                                        }

                                    }


                                });

                            }
                        });

                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT);
                                t.show();
                                pDialog.dismiss();
                                // A failed load shows the message, closes the progress dialog and
                                // finishes the activity, returning to the previous screen.
                                finish();
                            }
                        });

                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT);
                                t.show();
                                pDialog.dismiss();
                                finish();

                            }
                        });
                    } catch (ClassNotFoundException cnfe) {
                        cnfe.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast t = Toast.makeText(UlazIzlazActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT);
                                t.show();
                                pDialog.dismiss();
                                finish();
                            }
                        });
                    }

                }
            });
            thread.start();


            return null;
        }


    }
}
