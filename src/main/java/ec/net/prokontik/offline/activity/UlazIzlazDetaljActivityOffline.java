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
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import ec.net.prokontik.offline.adapters.ArtMagAdapter;
import ec.net.prokontik.offline.adapters.CustomAdapterGrupe;
import ec.net.prokontik.offline.adapters.SimpleArtMagAdapter;
import ec.net.prokontik.offline.dao.DokumentDAO;
import ec.net.prokontik.offline.dao.PartnerDAO;
import ec.net.prokontik.offline.dao.RabatiDAO;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.iface.CheckPartnerInterface;
import ec.net.prokontik.offline.models.ArtiklMagacin;
import ec.net.prokontik.offline.models.Partner;
import ec.net.prokontik.offline.models.User;
import ec.net.prokontik.offline.util.ToastUtil;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Offline document detail screen.
 */
public class UlazIzlazDetaljActivityOffline extends Activity {
    /**
     * Local database handle, opened in onCreate. The suggestion handler's offline path replaces it
     * with a new helper before its lookup, and every later local call made from this class uses
     * whichever instance the field holds at that moment.
     */
    private DBHelper db;
    /**
     * Static flag read and written only through isActive and setActive; nothing else in this class
     * reads or changes it, so its meaning is set by whoever calls the setter.
     */
    private static boolean active = false;
    /**
     * Static text written by the offline branch of InsertNovaStavka with the current date
     * formatted as day, month and year separated by slashes, and read through getPrefBrSuf. It
     * stays null until an offline insert has run in this process.
     */
    private static String prefBrSuf;

    // Intent extras
    private int mID;
    /**
     * Partner of the document. It keys the favorites query, the partner-article check, the offline
     * article lookup, the JIB check before posting and the PDF partner block. It is -256 when the
     * extra is missing.
     */
    private int parID;
    /**
     * Current status id of the document. The status spinner compares each selection with this
     * value, so AddStatusAsync is started only when the user really picks a different status.
     */
    private int statusID;
    /**
     * Document id passed to every insert, edit, delete, status, reservation, request, note, in-use
     * and posting call made from this screen.
     */
    private int vID;

    private ListView detalj;
    /**
     * Replaced by a new adapter over artikli after every add, edit or delete instead of being told
     * that its data changed.
     */
    private CustomViewAdapterDetalj customAdapter;
    /**
     * Private preferences file that supplies the online mode and the article type read in
     * onCreate.
     */
    private SharedPreferences prefs;

    // Top edit fields
    private EditText edTxtKol = null, edTxtRab = null, edTxtRab2 = null, edTxtRab3 = null;
    /**
     * edTxtZaht is shared by the request and the note dialogs: btnInfo and btnNapomena load
     * different text into the same field before showing dialogZahtjev. editTextJedMjere holds the
     * amount in the article's second unit.
     */
    private EditText edTxtZaht, editTextJedMjere;
    /**
     * Date in milliseconds from the "longDatum" extra; it is passed as a decimal string to
     * VratiPodatkeZaStavku, which turns it back into a Date for the server lookup.
     */
    private long longDat;
    /**
     * Read from the "valuta" extra. When above 0 the third discount field starts at 0; otherwise
     * it starts at the advance discount from MainActivityOffline. The default -128 takes the
     * second route.
     */
    private short valuta;
    /**
     * 1 makes the reservation checkbox start checked. The checkbox handler sets it to 1 or 0
     * before Rezervacija writes it, and the default -25 leaves the box unchecked.
     */
    private short rezervacija;
    /**
     * Document type code as text. It is compared with fixed codes to choose the reservation
     * checkbox, the transfer posting, the commission lookup and the PDF title, and it is parsed as
     * an int in PDFGenerator.
     */
    private String dtID;
    /**
     * The article that every dialog and task acts on. It is set on the UI thread and read from
     * worker threads and AsyncTasks, so a second pick before a task has finished changes what that
     * task reads and writes.
     */
    private Artikl selectedArtikl;
    private double staraCijena;
    // Quantity of the line before the edit dialog changed it; the stock takes back the difference.
    private double kolTemp;

    // Auto complete
    private AutoCompleteTextView acDodajArtikl;

    // Article lists
    private List<Artikl> artikli;
    /**
     * addArtikli feeds the add-item suggestions and is reset to a copy of
     * MainActivityOffline.getArtikli() after most actions. artikliDialog and artikliOverDialog
     * hold the group query result, and favoritesArtikli and najprodavanijiArtikli back the two
     * quick-pick dialogs.
     */
    private ArrayList<Artikl> addArtikli, artikliDialog, artikliOverDialog, arttikli,
            favoritesArtikli, najprodavanijiArtikli;
    /**
     * Copy of the cached article groups, handed to the first group spinner in initSpnGrupe.
     */
    private ArrayList<Grupa> grupe;


    /**
     * Date pattern for the PDF: day and month zero-padded to two digits, four-digit year,
     * separated by dots.
     */
    private static final DateFormat datumForm = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * Both get the pattern #,##0.00 over a German-locale format in onCreate, so 1234.5 prints as
     * "1.234,50" with a dot between thousands and a comma before decimals. dff is used for
     * quantities and most amounts, dfff for prices.
     */
    DecimalFormat dff, dfff;

    // German-locale number formatters
    private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
    /**
     * DecimalFormat.getInstance is declared to return a NumberFormat; onCreate casts it to
     * DecimalFormat before applying the pattern.
     */
    private static final Format decFormatKol = DecimalFormat.getInstance(Locale.GERMANY);

    /**
     * Column header over the item list, drawn in initLabel.
     */
    private TextView labCijena;

    /**
     * Created on the UI thread in onCreate, so Runnables posted to it from worker threads and
     * AsyncTasks run on the UI thread, where views may be touched.
     */
    private Handler handler;
    /**
     * Wait dialog that several flows show before a fetch; the item dialog is opened later only if
     * this dialog is still showing, so an error that dismissed it also stops the item dialog.
     */
    private ProgressDialog progress;

    /**
     * Value of the "online" preference. Together with isOnline() it picks the server or the local
     * path; the empty default means local paths even when a network is up.
     */
    private String online;
    /**
     * Upper-cased device model, sent with the in-use marker in Koristenje.
     */
    private static final String MODEL = Build.MODEL.toUpperCase();
    /**
     * The "TipArtikla" preference, parsed with Integer.parseInt for every local article query; an
     * empty or non-numeric value throws NumberFormatException at those calls.
     */
    private String tipArtikla;

    // Datum dok.
    private Date datumDok;

    // Napomena i Zahtjev
    private String napomena, zahtjev;
    /**
     * Labels in the item dialog and the totals under the list. txtJedMjere shows the article's
     * getOsnovnaJM(); when that is empty the unit field is disabled and focus goes to the quantity
     * field. The dialog labels are replaced by new views each time initStavkaDialog runs.
     */
    private TextView txtJedMjere, txtSuma, txtCijena, txtUkCijena,
            txtKolicina, txtGrupe, txtUkRabat, txtSumaStavki;
    /**
     * Shows the article's getJedMjere() beside the unit field in the item dialog.
     */
    private TextView txtJedMjereOsnovna;
    /**
     * Free-stock label in the item dialog, showing the value after provjeriKolicine may have
     * capped it.
     */
    private TextView txtSlobodno;
    /**
     * Buttons on the screen and in the item dialog. btnMagacini, btnRezervacije and btnAddPack
     * belong to the dialog's view and are looked up again on every initStavkaDialog call.
     */
    private Button btnProknjizi, btnInfo, btnMagacini, btnGrupe, btnResetGrupe, btnAddPack,
            btnFavoritesAddStavka, btnRezervacije, btnNapomena, btnUlazIzlazNajprodavanijiFirma;
    private CheckBox chArtikliOver, chBtnRez;

    /**
     * Both are MojAdapter instances over an article list; mojAdapter is used after group choices
     * and resets, adapterArtikli for the regular suggestion refresh after an add or cancel.
     */
    private MojAdapter mojAdapter, adapterArtikli;

    /**
     * Static so the three group spinners' last positions survive closing and rebuilding the group
     * dialog. onCreate sets them to 0, and btnGrupe restores them before showing the dialog.
     */
    private static int spnGrupePos, spnPodgrupePos, spnPodPodgrupePos;
    /**
     * Static sum over the items of price with tax times quantity, written by racunajTotal and
     * racunajSumu and returned by getTotal.
     */
    private static double total;

    /**
     * Screen mode from the "isProknj" extra. 2 allows adding items, group search and quick picks;
     * 1 and 3 lock the item list and posting; 3 also locks the request field and the status
     * spinner. The default 0 blocks adding but still lets listed items be edited and deleted.
     */
    private int isProknjizen;

    private Spinner spnGrupe, spnPodgrupe, spnPodPodgrupe;
    /**
     * Builders kept so a dialog can be created again. Most are rebuilt after closing, so the next
     * create() gets a freshly inflated layout instead of a view that still belongs to the old
     * dialog.
     */
    private AlertDialog.Builder grupeDialog, dialogArtikli, dialogStavka,
            favoritesDialog, najprodavanijiDialog;
    private AlertDialog.Builder dialogZahtjev;
    /**
     * listDialogArt first points at the article dialog's list and is reassigned to the group
     * dialog's list in initSpnGrupe; DialogArtikli fills whichever list the field holds when it
     * posts.
     */
    private ListView listDialogArt, listDialogArtFav, listDialogArtNajprodavaniji;
    private TextView txtGrupeDialog;

    // Calculations
    private double defRabat, akcijskiRabat, ukupanRabat;
    /**
     * Status choices for this document type, loaded from MainActivityOffline when a network is up
     * and from the local database otherwise, and shown through adapterStatus.
     */
    private Spinner spnStatus;
    private List<ec.net.prokontik.offline.models.Status> statusi;
    private ArrayAdapter<ec.net.prokontik.offline.models.Status> adapterStatus;
    /**
     * Group, subgroup and sub-subgroup ids picked in the group dialog; boxed so toString() can
     * pass them to DialogArtikli as strings. They start at 0.
     */
    private Integer grupaID, podGrupaID, podPodgrupaID;

    /**
     * Both quick-pick dialogs use the same FavoritesAdapter type with the detalj_favorites row
     * layout, one over favorites and one over best sellers.
     */
    private FavoritesAdapter lFavAdapter, lNajprodavanijiAdapter;


    // --- onCreate: activity setup ---
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the screen from the Intent, then builds dialogs, lists, buttons and spinners in
        // an order where each step finds what it needs already built.
        super.onCreate(savedInstanceState);

        // Uncaught exceptions on any thread go to DefaultExceptionHandler, which is given this
        // activity and its class.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, UlazIzlazDetaljActivityOffline.class));

        // Forces the English locale as the process default and for the resources. String.format
        // then writes decimal points, so values put in the edit fields, such as "12.50", can be
        // read back with Double.parseDouble; the DecimalFormat fields still print German commas.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_ulaz_izlaz_detalj_offline);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);


        // Preferences must be read before the formats and lists below, since ddStavka and the
        // group queries parse tipArtikla.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        online = prefs.getString("online", "");
        tipArtikla = prefs.getString("TipArtikla", "");

        // Initialize decimal format patterns
        dfff = (DecimalFormat) decFormat;
        // applyPattern changes the format's own pattern, so it must run before any number is
        // displayed.
        dfff.applyPattern("#,##0.00");

        dff = (DecimalFormat) decFormatKol;
        dff.applyPattern("#,##0.00");

        handler = new Handler();

        // Initialize progress dialog
        progress = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it while a background lookup or insert is still
        // running.
        progress.setCancelable(false);
        progress.setMessage("MOLIMO SAČEKAJTE...");

        // Title joins the partner name and the "vid" text extra; a missing extra shows as the word
        // "null".
        setTitle(getIntent().getStringExtra("partner") + " - " + getIntent().getStringExtra("vid"));

        // Intent extras
        Intent intent = getIntent();
        // 0 when the extra is missing, which keeps adding items disabled while listed items stay
        // editable.
        isProknjizen = intent.getIntExtra("isProknj", 0);

        mID = intent.getIntExtra("mID", -128);
        parID = intent.getIntExtra("parID", -256);
        statusID = intent.getIntExtra("statusID", 0);
        // vID is read as a long and converted through its decimal string to an int; a value
        // outside the int range throws NumberFormatException here, and a missing extra gives -512.
        vID = Integer.parseInt((Long.valueOf(intent.getLongExtra("vID", -512))).toString());
        longDat = intent.getLongExtra("longDatum", 0);
        valuta = intent.getShortExtra("valuta", (short) -128);
        rezervacija = intent.getShortExtra("rezervacija", (short) -25);
        dtID = intent.getStringExtra("dtID");

        // A missing "datDok" extra gives a date at 0 milliseconds.
        datumDok = new Date((intent.getLongExtra("datDok", 0)));

        // Request and note start from the extras; the dialogs compare edits against these fields
        // to decide whether to write.
        zahtjev = intent.getStringExtra("zahtjev");
        napomena = getIntent().getStringExtra("napomena");

        // Constructed with 1 and false; every place in this class that opens a helper uses the
        // same arguments.
        db = new DBHelper(this, 1, false);
        // Group ids and the static spinner positions are reset here, because the static fields
        // would otherwise keep the choices of an earlier screen.
        grupaID = podGrupaID = podPodgrupaID = 0;
        spnGrupePos = spnPodgrupePos = spnPodPodgrupePos = 0;

        // initStavkaDialog must run before any list or picker handler fills the dialog's fields,
        // and initDetalj before anything reads artikli.
        initLabel();
        initStavkaDialog();
        initDetalj(isProknjizen);
        initDialogZahtjev();

        // The favorites list is loaded before its dialog binds lFavAdapter, and before the
        // best-seller list, which removes favorites from itself.
        initDialogArtikli();
        initFavoritesArtikli();
        initFavoritesDialog();
        initNajprodavanijiArtikli();
        initNajprodavanijiDialog();
        initChBox();

        // initBtn reads the sizes of both quick-pick lists to enable their buttons, so it must
        // follow their loading.
        initBtn();

        // ddStavka fills the suggestions; racunajTotal then shows the starting sum and item count.
        ddStavka();
        racunajTotal();
        initSpnStatus();
        // The group dialog is built last; btnGrupe only shows grupeDialog when clicked, by which
        // time it exists.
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
        // Up releases the in-use mark before leaving. Save and e-mail both need at least one item,
        // a network and ONLINE mode, and differ only in the flag given to PDFGenerator.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                try {
                    // Koristenje starts its own thread and returns, so get() waits only for that
                    // thread to start, not for the server write.
                    new Koristenje().execute(0).get();
                } catch (InterruptedException e) {
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                // Goes to the parent activity declared for this screen.
                NavUtils.navigateUpTo(this, NavUtils.getParentActivityIntent(this));
                return true;

            case R.id.action_save_document:
                if (artikli.size() > 0) {
                    if (isOnline() && online.equals("ONLINE")) {
                        try {
                            // true makes PDFGenerator open the file in a viewer; get() holds the
                            // UI thread until the whole PDF has been written.
                            new PDFGenerator().execute(true).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    } else handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Posted through handler; the toast appears on the UI thread after
                            // this handler returns.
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
                            // false makes PDFGenerator offer the finished file to an e-mail app
                            // through a chooser.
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
     * Loads the partner's articles for this warehouse for the favorites dialog when a network is
     * up, and builds lFavAdapter over the result. The last three query arguments are fixed at 0, 0
     * and 1. The network check here ignores the ONLINE preference.
     */
    private void initFavoritesArtikli() {
        if (isOnline()) {
            favoritesArtikli = new ArrayList<>();
            try {
                // On a caught SQL, IO or class-loading failure the field stays an empty list,
                // which is then passed to the adapter.
                favoritesArtikli = ArtiklDAO.getArtikliByPartner(parID, mID, 0, 0, 1);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        else favoritesArtikli = new ArrayList<>();

        // Built on both routes, so initFavoritesDialog has an adapter to bind even when the list
        // is empty.
        lFavAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, favoritesArtikli);
    }

    /**
     * Loads the warehouse's best sellers and drops those already in favoritesArtikli, so the two
     * quick-pick dialogs do not offer the same article twice.
     */
    private void initNajprodavanijiArtikli() {
        // Offline, the best-seller list is empty. Online, if the query throws, the field stays an
        // empty list.
        if(isOnline()){
            najprodavanijiArtikli = new ArrayList<Artikl>();
            try {
                najprodavanijiArtikli = ArtiklDAO.getNajprodavanijiArtikliByFirma(mID);
                // Matches are gathered first and removed after the loops, because removing from
                // najprodavanijiArtikli while iterating over it would throw
                // ConcurrentModificationException. Example: favorites A, B and best sellers B, C,
                // D leave C, D.
                List<Artikl> lArtForRemove = new ArrayList<Artikl>();
            if(favoritesArtikli.size() != 0){
                for(Artikl lFa : favoritesArtikli){
                    for (Artikl lNa : najprodavanijiArtikli) {
                        // Compared by ProID text; every best-seller entry with a matching ID is
                        // collected, including repeats, and removeAll then drops all of them.
                        if(lNa.getProID().contentEquals(lFa.getProID())) {
                        lArtForRemove.add(lNa);
                        }
                    }
                }
                najprodavanijiArtikli.removeAll(lArtForRemove);
            }

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e){
                e.printStackTrace();
            }
        } else {
            najprodavanijiArtikli = new ArrayList<Artikl>();
        }
        lNajprodavanijiAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, najprodavanijiArtikli);
    }

    /**
     * Builds the favorites dialog. Picking an article fetches its current data on a worker thread,
     * fills dialogStavka and opens it; its DODAJ button then runs the duplicate check, the stock
     * rules and the insert.
     */
    private void initFavoritesDialog(){
        favoritesDialog = new AlertDialog.Builder(this);
        favoritesDialog.setCancelable(false);
        // Inflated without a parent; the builder owns this view until the dialog is rebuilt on
        // close.
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_favorites_grupe,null);
        favoritesDialog.setView(layout);
        listDialogArtFav = (ListView) layout.findViewById(R.id.listFavArtikli);

        listDialogArtFav.setAdapter(lFavAdapter);
        listDialogArtFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Read from the list's own adapter, so the article matches the row that was
                // tapped.
                selectedArtikl = (Artikl) listDialogArtFav.getAdapter().getItem(position);

                // Stops here when the article is already on the document; provjeriListu shows its
                // own warning and resets the suggestions.
                if(provjeriListu()) {
                    final VratiPodatkeZaStavku vraniArtikl = new VratiPodatkeZaStavku();
                    // The work runs on a new thread because the get() calls below wait for network
                    // and database replies; the progress and dialog steps go through handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Copied into boxed locals so toString() can turn them into task
                            // arguments.
                            final Integer finalMID = mID;
                            final Long finalLongDat = longDat;

                            dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The progress dialog doubles as a signal: the item dialog
                                    // opens later only if it is still showing, so an error that
                                    // dismissed it also stops the item dialog.
                                    progress.show();
                                }
                            });

                            Artikl artikl = null;

                            try {
                                // Marks the document as in use before its data is read.
                                new Koristenje().execute(1).get();
                            } catch (InterruptedException ie) {
                            } catch (ExecutionException ee) {
                                ee.printStackTrace();
                            }
                            try {
                                // Online the server lookup runs with the fixed flags "1" and "0";
                                // offline the local lookup takes warehouse, article and partner.
                                // Either can leave artikl null, which ends in the handler below.
                                artikl = isOnline()&& online.equals("ONLINE") ? vraniArtikl.execute(finalMID.toString(), selectedArtikl.getProID(), finalLongDat.toString(), "1","0").get() : DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                            } catch (InterruptedException e) {
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                            // a missing article ends in a NullPointerException below and is reported to the user
                            try{
                                // Stock, commercial limit, pack size and all discounts are copied
                                // from the fresh record onto the chosen article before
                                // provjeriKolicine caps the stock it shows.
                                selectedArtikl.setSlobodno(artikl.getSlobodno());
                                selectedArtikl.setLimitKomerc(artikl.getLimitKomerc());
                                selectedArtikl.setKolicinaLager(artikl.getKolicina());
                                selectedArtikl.setKomPak(artikl.getKomPak());
                                selectedArtikl.setRabat(artikl.getRabat());
                                selectedArtikl.setDodatniRabat(artikl.getDodatniRabat());
                                selectedArtikl.setAkcijskiRabat(artikl.getAkcijskiRabat());
                                selectedArtikl.setUkupniRabat(artikl.getUkupniRabat());
                                provjeriKolicine();

                                // Quantities go through dff, so 12.5 shows as "Kol: 12,50".
                                txtKolicina.setText("Kol: "+(dff.format(selectedArtikl.getKolicinaLager())));
                                txtSlobodno.setText("Slob: "+(dff.format(selectedArtikl.getSlobodno())));
                                // The reserved amount is shown from the fetched record;
                                // selectedArtikl receives it a few lines later.
                                btnRezervacije.setText("Rez: "+(dff.format(artikl.getRezervisano())));
                                txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                                txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
                                if(txtJedMjere.getText().toString().equals("")) {
                                    // With no base unit the unit field is switched off, and the
                                    // focus logic below goes to the quantity field instead.
                                    editTextJedMjere.setEnabled(false);
                                }
                                selectedArtikl.setRezervisano(artikl.getRezervisano());
                                // VPC and Cena both take the fetched price; the dialog shows VPC,
                                // and PodesavanjeAtributa computes the discounted price from VPC.
                                selectedArtikl.setVpc(artikl.getCena());
                                selectedArtikl.setCena(artikl.getCena());
                                selectedArtikl.setCenaSaPor(artikl.getCenaSaPor());
                                // The fetched total discount becomes the default for the first
                                // discount field and for the price shown after discount.
                                defRabat = artikl.getUkupniRabat();

                                // MPC is printed as VPC times 1.17: VPC 10 shows "VPC: 10,00 KM,
                                // MPC: 11,70 KM, Kom/pak: " followed by the pack size.
                                txtCijena.setText("VPC: "+(dfff.format(selectedArtikl.getVpc()))+" KM, MPC: "+(dff.format(selectedArtikl.getVpc()*1.17))+" KM, Kom/pak: "+selectedArtikl.getKomPak());

                                if (dtID.equals("30600") || dtID.equals("30602")) {
                                    edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                } else {
                                    edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                }

                                // Fractions become percents: 0.125 is written as "12.50", with a
                                // point because the default locale is English.
                                edTxtRab.setText(String.format("%.2f", defRabat*100));
                                edTxtRab2.setText(String.format("%.2f", artikl.getDodatniRabat()*100));
                                // For valuta above 0 the third discount starts at 0; otherwise it
                                // is the advance discount as a whole percent, so 0.03 becomes "3".
                                if(valuta>0) {
                                    edTxtRab3.setText("0");
                                }else{
                                    edTxtRab3.setText(String.format("%.0f",MainActivityOffline.getAvansniRabat()*100));

                                }
                                // Shown with two decimals and a point, e.g. "Ukupni rabat: 12.50
                                // %".
                                txtUkRabat.setText("Ukupni rabat: "+String.format("%.2f", defRabat*100) +" %");
                                // Price after the total discount: 20 with 0.125 off gives 17.5,
                                // shown as "17,50".
                                double ukCijena = selectedArtikl.getCena()* (1-defRabat);
                                txtUkCijena.setText("VPC SA RABATOM : "+(dfff.format(ukCijena))+" KM");

                                // Replaces the builder's positive button for this add;
                                // initStavkaDialog later builds a new builder with IZMJENI, the
                                // edit button.
                                dialogStavka.setPositiveButton("DODAJ",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Checked again because the list may have changed
                                                // while the dialog was open.
                                                if (provjeriListu()) {
                                                    // Reads quantity and discounts from the fields into
                                                    // selectedArtikl and recomputes its prices before
                                                    // the checks below compare them.
                                                    podesiAtributeStavke();
                                                    // A quantity of 0 or less skips the insert and goes
                                                    // to the "enter quantity" warning at the end.
                                                    if (selectedArtikl.getKolicina() > 0) {
                                                        // A quantity up to the free stock is inserted
                                                        // without asking.
                                                        if (selectedArtikl.getKolicina() <= selectedArtikl.getSlobodno()) {
                                                            // Insert on a worker thread because
                                                            // InsertNovaStavka.get() waits for the write.
                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            progress.show();
                                                                        }
                                                                    });

                                                                    InsertNovaStavka nova = new InsertNovaStavka();
                                                                    long aId = 0;
                                                                    // Boxed copies so each value can be passed as a
                                                                    // string; they are read before the article joins
                                                                    // artikli.
                                                                    final Double finalKolicina = selectedArtikl.getKolicina();
                                                                    final Double finalRealna = selectedArtikl.getRealna();
                                                                    final Double finalFakturna = selectedArtikl.getFakturna();
                                                                    final Double finalCena = selectedArtikl.getCena();
                                                                    final Double finalCenaSaPor=selectedArtikl.getCenaSaPor();
                                                                    final Double finalUkRabat = selectedArtikl.getUkupniRabat();
                                                                    final Double finalDodatniRabat = selectedArtikl.getDodatniRabat();
                                                                    final String finalPdv = selectedArtikl.getPdv()+"";

                                                                    try {
                                                                        // The article joins artikli before the insert, so
                                                                        // the list already holds it when InsertNovaStavka's
                                                                        // offline branch sums the total. Its id is set
                                                                        // afterwards and is 0 when the insert caught an
                                                                        // exception.
                                                                        artikli.add(selectedArtikl);
                                                                        // Ten strings in the order InsertNovaStavka reads
                                                                        // them: ProID, quantity, real, price, price with
                                                                        // tax, PDV, total discount, invoice value, the fixed
                                                                        // "0.00", extra discount.
                                                                        aId = nova.execute(selectedArtikl.getProID(), finalKolicina.toString(), finalRealna.toString(), finalCena.toString(), finalCenaSaPor.toString(), finalPdv, finalUkRabat.toString(), finalFakturna.toString(), "0.00", finalDodatniRabat.toString()).get();
                                                                        System.out.println("UKUPNI RABAT: "+finalUkRabat);
                                                                        System.out.println("UKUPNI RABAT iz selektovanog artikla: "+selectedArtikl.getUkupniRabat());
                                                                        // A positive action discount is also written onto
                                                                        // the document as a whole through
                                                                        // InsertAvansniRabat.
                                                                        if(selectedArtikl.getAkcijskiRabat() >0) {
                                                                            new InsertAvansniRabat().execute();
                                                                        }
                                                                    } catch (InterruptedException ie) {
                                                                    } catch (ExecutionException ee) {
                                                                        ee.printStackTrace();
                                                                    }
                                                                    // The returned id is what IzmjenaStavke later sends
                                                                    // to the server to change this line.
                                                                    selectedArtikl.setAutoId(aId);

                                                                    handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Rebuilt on the UI thread with the new item
                                                                            // included.
                                                                            customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivityOffline.this, artikli);

                                                                            detalj.setAdapter(customAdapter);

                                                                            // The suggestions are pointed at a fresh copy of the
                                                                            // cached articles; ddStavka then reloads them from
                                                                            // the local database when the mode is 2.
                                                                            addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                                            acDodajArtikl.setAdapter(adapterArtikli);
                                                                            ddStavka();
                                                                            // A new dialog builder and views, so the next item
                                                                            // starts with empty fields and the edit buttons.
                                                                            initStavkaDialog();

                                                                            // Recomputes the sum and item count shown under the
                                                                            // list.
                                                                            racunajTotal();
                                                                            acDodajArtikl.setText(null);
                                                                            try {
                                                                                // Releases the in-use mark set before the lookup.
                                                                                new Koristenje().execute(0).get();
                                                                            } catch (InterruptedException ie) {
                                                                            } catch (ExecutionException ee) {
                                                                                ee.printStackTrace();
                                                                            }

                                                                            // Dismissed only if still up, since an error toast
                                                                            // may already have closed it.
                                                                            if (progress.isShowing())
                                                                                progress.dismiss();
                                                                        }
                                                                    });
                                                                }
                                                            }).start();

                                                        } else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1) {
                                                            // Quantity above free stock while negative stock is
                                                            // forbidden: the user is warned and nothing is
                                                            // inserted.
                                                            AlertDialog.Builder alertKol = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                                                            alertKol.setCancelable(false);
                                                            alertKol.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
                                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                            // The activity window's own token is used, so no
                                                                            // focused view is needed.
                                                                            imm.hideSoftInputFromWindow(UlazIzlazDetaljActivityOffline.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                                                            // After the warning the suggestions go back to the
                                                                            // full cached list and the item dialog is rebuilt,
                                                                            // dropping the refused values.
                                                                            addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                                            acDodajArtikl.setAdapter(adapterArtikli);
                                                                            initStavkaDialog();
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                            // The item dialog is rebuilt before the warning
                                                            // shows, so the refused values do not reappear on
                                                            // the next pick.
                                                            initStavkaDialog();
                                                            addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                            acDodajArtikl.setAdapter(adapterArtikli);
                                                            alertKol.show();
                                                        } else if (User.getNeDozvoliMinus() == 0) {
                                                            // With the flag 0 the line is inserted even above
                                                            // free stock. If the flag holds any other value and
                                                            // the quantity exceeds free stock, none of the
                                                            // branches runs and nothing is inserted.
                                                            new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            progress.show();
                                                                        }
                                                                    });
                                                                    InsertNovaStavka nova = new InsertNovaStavka();
                                                                    long aId = 0;
                                                                    final Double finalKolicina = selectedArtikl.getKolicina();
                                                                    final Double finalRealna = selectedArtikl.getRealna();
                                                                    final Double finalFakturna = selectedArtikl.getFakturna();
                                                                    final Double finalCena = selectedArtikl.getCena();
                                                                    final Double finalCenaSaPor=selectedArtikl.getCenaSaPor();
                                                                    final Double finalUkRabat = selectedArtikl.getUkupniRabat();
                                                                    final Double finalDodatniRabat = selectedArtikl.getDodatniRabat();
                                                                    final String finalPdv = selectedArtikl.getPdv()+"";


                                                                    try {
                                                                        artikli.add(selectedArtikl);
                                                                        aId = nova.execute(selectedArtikl.getProID(), finalKolicina.toString(), finalRealna.toString(), finalCena.toString(), finalCenaSaPor.toString(), finalPdv, finalUkRabat.toString(), finalFakturna.toString(), "0.00", finalDodatniRabat.toString()).get();
                                                                        if(selectedArtikl.getAkcijskiRabat() >0) {
                                                                            new InsertAvansniRabat().execute();
                                                                        }
                                                                    } catch (InterruptedException ie) {
                                                                    } catch (ExecutionException ee) {
                                                                        ee.printStackTrace();
                                                                    }
                                                                    selectedArtikl.setAutoId(aId);

                                                                    handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivityOffline.this, artikli);

                                                                            detalj.setAdapter(customAdapter);

                                                                            addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                                            acDodajArtikl.setAdapter(adapterArtikli);
                                                                            ddStavka();
                                                                            initStavkaDialog();

                                                                            racunajTotal();
                                                                            acDodajArtikl.setText(null);
                                                                            try {
                                                                                new Koristenje().execute(0).get();
                                                                            } catch (InterruptedException ie) {
                                                                            } catch (ExecutionException ee) {
                                                                                ee.printStackTrace();
                                                                            }

                                                                            if (progress.isShowing())
                                                                                progress.dismiss();
                                                                        }
                                                                    });
                                                                }
                                                            }).start();

                                                        }

                                                    } else {
                                                        // Quantity 0 or less: warn, rebuild the dialog and
                                                        // restore the suggestions; nothing is written.
                                                        AlertDialog.Builder alertKol = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                                                        alertKol.setCancelable(false);
                                                        alertKol.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLI\u010cINU.")
                                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                        initStavkaDialog();
                                                        addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                        adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                        acDodajArtikl.setAdapter(adapterArtikli);
                                                        alertKol.show();

                                                    }
                                                } else {
                                                    // Logged only; provjeriListu has already warned the
                                                    // user and reset the suggestions.
                                                    System.out.println("ARTIKL NIJE PROSAO PROVJERU!!!");
                                                }
                                            }
                                        })
                                        .setNegativeButton("OTKA\u017dI",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        // Cancel drops the choice: dialog, suggestions and
                                                        // selectedArtikl are reset and the in-use mark is
                                                        // released.
                                                        dialog.dismiss();

                                                        ddStavka();
                                                        initStavkaDialog();
                                                        acDodajArtikl.setText(null);
                                                        selectedArtikl = null;
                                                        addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                        adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                        acDodajArtikl.setAdapter(adapterArtikli);
                                                        try {
                                                            new Koristenje().execute(0).get();
                                                        } catch (InterruptedException ie) {
                                                        } catch (ExecutionException ee) {
                                                            ee.printStackTrace();
                                                        }
                                                    }
                                                });

                                // Posted so the dialog opens on the UI thread after the fields
                                // above are filled.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progress.isShowing()) {
                                            progress.dismiss();
                                            AlertDialog alert = dialogStavka.create();
                                            // Keyboard shown at once so the quantity can be typed
                                            // straight away.
                                            alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                            alert.show();
                                            // Without a base unit the quantity field takes focus
                                            // at 0.00. Otherwise the unit field is set to 0.00 and
                                            // the quantity to one unit, 1/GramPoJM: with GramPoJM
                                            // 0.25 that is "4.00", and the quantity watcher then
                                            // mirrors 4 × 0.25 = 1.00 into the unit field while
                                            // that field has no focus.
                                            if (txtJedMjere.getText().toString().equals("")) {
                                                edTxtKol.setText("0.00");
                                                edTxtKol.requestFocus();
                                                edTxtKol.selectAll();
                                            } else {
                                                editTextJedMjere.setText("0.00");
                                                edTxtKol.setText(String.format("%.2f", (1 / selectedArtikl.getGramPoJM())));
                                                editTextJedMjere.requestFocus();
                                                editTextJedMjere.selectAll();

                                            }
                                        }
                                    }
                                });
                            } catch (NullPointerException npe) {
                                npe.printStackTrace();

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reached when the fetched record is null, whether the
                                        // lookup found nothing or failed after its own error
                                        // toast.
                                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "PROIZVOD KOJI STE TRA\u017dILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                                        progress.dismiss();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });

        // Closing rebuilds the dialog so the next opening gets a freshly inflated list view.
        favoritesDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                initFavoritesDialog();
                dialogInterface.dismiss();
            }
        });
    }


    /*
        Funkcija koja sluzi za pripremu(inflate) dijaloga za dodavanje stavki
        iz najprodavanijih artikala u detalj
     */
    private void initNajprodavanijiDialog()
    {
        // Builds the best-seller dialog on the same layout as favorites. Picking an article runs
        // the same fetch, fill and insert steps as initFavoritesDialog, written with lambdas.
        najprodavanijiDialog = new AlertDialog.Builder(this);
        najprodavanijiDialog.setCancelable(false);

        LayoutInflater layoutFavorites = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogFavorites = layoutFavorites.inflate(R.layout.dialog_favorites_grupe, null);

        najprodavanijiDialog.setView(dialogFavorites);

        listDialogArtNajprodavaniji = dialogFavorites.findViewById(R.id.listFavArtikli);

        // Bound to the list built in initNajprodavanijiArtikli, which already excludes favorites.
        listDialogArtNajprodavaniji.setAdapter(lNajprodavanijiAdapter);

        listDialogArtNajprodavaniji.setOnItemClickListener((parent, view, position, id) ->
        {
            selectedArtikl = (Artikl) listDialogArtNajprodavaniji.getAdapter().getItem(position);
            if(provjeriListu()){
                final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                // Worker thread for the same reason as in the favorites dialog: the lookups below
                // wait for their results.
                Thread t1 = new Thread(() ->
                {
                    final Integer finalMID = mID;
                    final Long date = longDat;
                    dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
                    handler.post(() ->
                    {
                        progress.show();
                    });
                    Artikl artikl = null;
                    try
                    {
                        // Marks the document as in use before the lookup.
                        new Koristenje().execute(1).get();
                    } catch (InterruptedException e) {
                        //no impl
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    try
                    {
                        try
                        {
                            if(isOnline() && online.equals("ONLINE") ){
                                // Arguments are passed as strings in this order: id, product ID,
                                // date in milliseconds, "1", "0". The last two are fixed flags
                                // this call always sends.
                                // Blocks until the server lookup finishes. If it is interrupted or
                                // fails, artikl stays null.
                                artikl = vpzs.execute(finalMID.toString(), selectedArtikl.getProID(), date.toString(), "1", "0").get();
                            }else{
                                artikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                            }
                        } catch (InterruptedException e) {
                            //no impl
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        // A null artikl throws here and lands in the outer NullPointerException
                        // handler, which shows the out-of-stock toast.
                        selectedArtikl.setSlobodno(artikl.getSlobodno());
                        selectedArtikl.setLimitKomerc(artikl.getLimitKomerc());
                        selectedArtikl.setKolicinaLager(artikl.getKolicina());
                        selectedArtikl.setKomPak(artikl.getKomPak());
                        selectedArtikl.setRabat(artikl.getRabat());
                        selectedArtikl.setDodatniRabat(artikl.getDodatniRabat());
                        selectedArtikl.setAkcijskiRabat(artikl.getAkcijskiRabat());
                        selectedArtikl.setUkupniRabat(artikl.getUkupniRabat());
                        provjeriKolicine();
                        txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                        txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                        btnRezervacije.setText(String.format("Rez: %s", dff.format(artikl.getRezervisano())));
                        txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                        txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
                        if(txtJedMjere.getText().toString().equals("")){
                            editTextJedMjere.setEnabled(false);
                        }
                        selectedArtikl.setRezervisano(artikl.getRezervisano());
                        selectedArtikl.setVpc(artikl.getCena());
                        selectedArtikl.setCena(artikl.getCena());
                        selectedArtikl.setCenaSaPor(artikl.getCenaSaPor());
                        defRabat = artikl.getUkupniRabat();
                        // Same price label as the other pickers: VPC, VPC times 1.17 and the pack
                        // size.
                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getVpc()),
                                dff.format(selectedArtikl.getVpc()*1.17), selectedArtikl.getKomPak()));
                        if(dtID.equals("30600") || dtID.equals("30602"))
                        {
                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                        }
                        else
                        {
                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                        }
                        edTxtRab.setText(String.format("%.2f", defRabat*100));
                        edTxtRab2.setText(String.format("%.2f", artikl.getDodatniRabat()*100));
                        if(valuta > 0)
                        {
                            edTxtRab3.setText("0");
                        }
                        else
                        {
                            // Advance discount as a whole percent when valuta is 0 or less.
                            edTxtRab3.setText(String.format("%.0f", MainActivityOffline.getAvansniRabat() * 100));
                        }
                        txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat*100) + " %");
                        double ukCijena = selectedArtikl.getCena() * (1 - defRabat);
                        txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(ukCijena)));
                        dialogStavka.setPositiveButton("DODAJ", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if(provjeriListu())
                                {
                                    podesiAtributeStavke();
                                    if(selectedArtikl.getKolicina() > 0)
                                    {
                                        // An amount up to the free stock goes through without a
                                        // check.
                                        if(selectedArtikl.getKolicina() <= selectedArtikl.getSlobodno())
                                        {
                                            // Insert, then rebuild the list, suggestions and total
                                            // on the UI thread.
                                            Thread t1 = new Thread(() -> {
                                                handler.post(() ->
                                                {
                                                   progress.show();
                                                });
                                                InsertNovaStavka ins = new InsertNovaStavka();
                                                Double kol = selectedArtikl.getKolicina();
                                                Double realna = selectedArtikl.getRealna();
                                                Double fakturna = selectedArtikl.getFakturna();
                                                Double vpc = selectedArtikl.getCena();
                                                Double mpc = selectedArtikl.getCenaSaPor();
                                                Double rabat = selectedArtikl.getUkupniRabat();
                                                Double rabat2 = selectedArtikl.getDodatniRabat();
                                                String pdv = selectedArtikl.getPdv() + "";
                                                long id = 0;
                                                try
                                                {
                                                    // Added to artikli before the insert, as in the
                                                    // other pickers, so the offline total includes it.
                                                    artikli.add(selectedArtikl);
                                                    id = ins.execute(selectedArtikl.getProID(), kol.toString(), realna.toString(),
                                                            vpc.toString(), mpc.toString(), pdv, rabat.toString(),
                                                            fakturna.toString(), "0.00", rabat2.toString()).get();
                                                    System.out.println("UKUPNI RABAT: " +rabat);
                                                    System.out.println("UKUPNI RABAT iz selektovanog artikla: " + selectedArtikl.getUkupniRabat());
                                                    if(selectedArtikl.getAkcijskiRabat() > 0)
                                                    {
                                                        new InsertAvansniRabat().execute();
                                                    }
                                                }
                                                catch (InterruptedException e) {
                                                    //no impl
                                                } catch (ExecutionException e) {
                                                    e.printStackTrace();
                                                }
                                                selectedArtikl.setAutoId(id);
                                                handler.post(() ->
                                                {
                                                    customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivityOffline.this, artikli);
                                                    detalj.setAdapter(customAdapter);
                                                    // A new ArrayList over the cached articles; the
                                                    // other pickers make the same copy with clone().
                                                    addArtikli = (new ArrayList<>(MainActivityOffline.getArtikli()));
                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                    acDodajArtikl.setAdapter(adapterArtikli);
                                                    ddStavka();
                                                    initStavkaDialog();
                                                    racunajTotal();
                                                    acDodajArtikl.setText(null);
                                                    try
                                                    {
                                                        new Koristenje().execute(0).get();
                                                    }
                                                    catch (InterruptedException e)
                                                    {

                                                    }
                                                    catch (ExecutionException e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (progress.isShowing())
                                                    {
                                                        progress.dismiss();
                                                    }
                                                });
                                            });
                                            t1.start();
                                        }
                                        else if(selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1)
                                        {
                                            // Refusal when quantity exceeds free stock and
                                            // negative stock is forbidden.
                                            final AlertDialog.Builder ad = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                                            ad.setCancelable(false);
                                            ad.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    // The activity window's own token is used, so no
                                                    // focused view is needed.
                                                    inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                                    addArtikli = (new ArrayList<>(MainActivityOffline.getArtikli()));
                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                    acDodajArtikl.setAdapter(adapterArtikli);
                                                    initStavkaDialog();
                                                    dialog.dismiss();
                                                }
                                            });
                                            initStavkaDialog();
                                            addArtikli = (new ArrayList<>(MainActivityOffline.getArtikli()));
                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                            acDodajArtikl.setAdapter(adapterArtikli);
                                            ad.show();
                                        }
                                        else if(User.getNeDozvoliMinus() == 0)
                                        {
                                            // Flag 0 inserts regardless of free stock.
                                            Thread t2 = new Thread(() -> {
                                                handler.post(() ->
                                                {
                                                    progress.show();
                                                });
                                                InsertNovaStavka ins = new InsertNovaStavka();
                                                Double kol = selectedArtikl.getKolicina();
                                                Double realna = selectedArtikl.getRealna();
                                                Double fakturna = selectedArtikl.getFakturna();
                                                Double vpc = selectedArtikl.getCena();
                                                Double mpc = selectedArtikl.getCenaSaPor();
                                                Double rabat = selectedArtikl.getUkupniRabat();
                                                Double rabat2 = selectedArtikl.getDodatniRabat();
                                                String pdv = selectedArtikl.getPdv() + "";
                                                long id = 0;
                                                try
                                                {
                                                    artikli.add(selectedArtikl);
                                                    id = ins.execute(selectedArtikl.getProID(), kol.toString(), realna.toString(),
                                                            vpc.toString(), mpc.toString(), pdv, rabat.toString(),
                                                            fakturna.toString(), "0.00", rabat2.toString()).get();
                                                    if(selectedArtikl.getAkcijskiRabat() > 0)
                                                    {
                                                        new InsertAvansniRabat().execute();
                                                    }
                                                }
                                                catch (InterruptedException e) {
                                                    //no impl
                                                } catch (ExecutionException e) {
                                                    e.printStackTrace();
                                                }
                                                selectedArtikl.setAutoId(id);
                                                handler.post(() ->
                                                {
                                                    customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivityOffline.this, artikli);
                                                    detalj.setAdapter(customAdapter);
                                                    addArtikli = (new ArrayList<>(MainActivityOffline.getArtikli()));
                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                    acDodajArtikl.setAdapter(adapterArtikli);
                                                    ddStavka();
                                                    initStavkaDialog();
                                                    racunajTotal();
                                                    acDodajArtikl.setText(null);
                                                    try
                                                    {
                                                        new Koristenje().execute(0).get();
                                                    }
                                                    catch (InterruptedException e)
                                                    {

                                                    }
                                                    catch (ExecutionException e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (progress.isShowing())
                                                    {
                                                        progress.dismiss();
                                                    }
                                                });
                                            });
                                            t2.start();
                                        }
                                    }
                                    else
                                    {
                                        // Quantity 0 or less: warn and reset; nothing is written.
                                        AlertDialog.Builder ad = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                                        ad.setCancelable(false);
                                        ad.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        initStavkaDialog();
                                        addArtikli = (new ArrayList<>(MainActivityOffline.getArtikli()));
                                        adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                        acDodajArtikl.setAdapter(adapterArtikli);
                                        ad.show();
                                    }
                                }
                                else
                                {
                                    System.out.println("ARTIKL NIJE PROSAO PROVJERU!!!");
                                }

                            }
                        }).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Cancel resets the same state as in the favorites dialog and
                                // releases the in-use mark.
                                dialog.dismiss();
                                ddStavka();
                                initStavkaDialog();
                                acDodajArtikl.setText(null);
                                selectedArtikl = null;
                                addArtikli = (new ArrayList<>(MainActivityOffline.getArtikli()));
                                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                acDodajArtikl.setAdapter(adapterArtikli);
                                try
                                {
                                    new Koristenje().execute(0).get();
                                }
                                catch (InterruptedException e)
                                {
                                    //no impl
                                }
                                catch (ExecutionException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Opens the item dialog only while the progress dialog is still up, as in
                        // the other pickers.
                        handler.post(() -> {
                            if (progress.isShowing()) {
                                progress.dismiss();
                                final AlertDialog ad = dialogStavka.create();
                                ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                ad.show();
                                if (txtJedMjere.getText().toString().equals("")) {
                                    edTxtKol.setText("0.00");
                                    edTxtKol.requestFocus();
                                    edTxtKol.selectAll();
                                } else {
                                    editTextJedMjere.setText("0.00");
                                    edTxtKol.setText(String.format("%.2f", (1.0 / selectedArtikl.getGramPoJM())));
                                    editTextJedMjere.requestFocus();
                                    editTextJedMjere.selectAll();
                                }
                            }
                        });
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        handler.post(() -> {
                            Toast.makeText(UlazIzlazDetaljActivityOffline.this,"PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                            progress.dismiss();
                        });
                    }
                });
                t1.start();
            }
        });

        najprodavanijiDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initNajprodavanijiDialog();
                dialog.dismiss();
            }
        });
        // Closing rebuilds the dialog so a fresh list view is used next time.
        najprodavanijiDialog.setNegativeButton("ZATVORI", (dialog,which) -> {
            initNajprodavanijiDialog();
            dialog.dismiss();
        });

    }

    /**
     * Builds a dialog with a group label and an article list. A tap fetches the article's data on
     * a worker thread and opens dialogStavka; this path leaves dialogStavka's buttons as they are
     * when it opens.
     */
    private void initDialogArtikli() {
        dialogArtikli = new AlertDialog.Builder(this);
        dialogArtikli.setCancelable(false);
        LayoutInflater infDial = LayoutInflater.from(this);
        View dialView =  infDial.inflate(R.layout.dialog_artikli, null);
        // Label showing the group path that DialogArtikli writes.
        txtGrupeDialog = (TextView) dialView.findViewById(R.id.txtLabGr);
        listDialogArt = (ListView) dialView.findViewById(R.id.listArtGrupa);
        dialogArtikli.setView(dialView);

        listDialogArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedArtikl = (Artikl) listDialogArt.getAdapter().getItem(position);
                if(provjeriListu()) {
					final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
					Thread t = new Thread(new Runnable() {
						// Held in the Runnable so the posted UI updates below can read the fetched
						// record.
						Artikl tempArtikl = null;

						@Override
						public void run() {
							try {
								// Everything, including the progress post, sits inside the try, so
								// a null record ends in the toast at the end.
								handler.post(new Runnable() {

									@Override
									public void run() {

										progress.show();

									}

								});

								final Long fDat = datumDok.getTime();

								final Integer fmID = mID;

								final Long fLongDat = longDat;

								try {
									// Same source choice as the other pickers: server lookup
									// online, local lookup otherwise.
									if (isOnline() && online.equals("ONLINE")) {
										tempArtikl = vpzs.execute(fmID.toString(), selectedArtikl.getProID(), fLongDat.toString(), "1", "0").get();
									}
									else {
										tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
									}

								} catch (InterruptedException e) {

								} catch (ExecutionException e) {
									e.printStackTrace();
								}

								// a missing article (null) ends in the NullPointerException handler below
								selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
								selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
								selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
								selectedArtikl.setKomPak(tempArtikl.getKomPak());
								selectedArtikl.setRabat(tempArtikl.getRabat());
								selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
								selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
								selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
								// Caps the stock values before the posted label update reads them.
								provjeriKolicine();

								// In this path the labels are set inside a post, on the UI thread.
								handler.post(new Runnable() {

									@Override
									public void run() {

										dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
										txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
										txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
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

								defRabat = tempArtikl.getUkupniRabat();


								handler.post(new Runnable() {

									@Override
									public void run() {

										// Price label from Cena: 10 prints "VPC: 10,00 KM, MPC:
										// 11,70 KM" with the pack size.
										txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",

														dfff.format(selectedArtikl.getCena()),

														dff.format(selectedArtikl.getCena()*1.17),

														selectedArtikl.getKomPak()

										));

										if (dtID.equals("30600") || dtID.equals("30602")) {
											edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
										} else {
											edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
										}
										// The first field gets the total discount as a percent; in
										// this path the second and third fields start at 0.
										edTxtRab.setText(String.format("%.2f",defRabat*100));
										System.out.println("ukupni rabat iz 383. reda: " + edTxtRab.getText());
										edTxtRab2.setText("0");
										edTxtRab3.setText("0");

										// Here the percent goes through dfff, so 0.125 shows as
										// "12,50" with a comma.
										txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat * 100)) + " %" );
										double ukupnaCijena = selectedArtikl.getCena() * (1 - defRabat);
										txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(ukupnaCijena)));

										// The item dialog opens only while the progress dialog is
										// up, meaning no error has closed it.
										if(progress.isShowing()) {
											progress.dismiss();

											AlertDialog dial = dialogStavka.create();
											dial.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
											dial.show();
											if (txtJedMjere.getText().toString().equals("")) {
												edTxtKol.setText("0.00");
												edTxtKol.requestFocus();
												edTxtKol.selectAll();
											} else {
												editTextJedMjere.setText("0.00");
												edTxtKol.setText(String.format("%.2f", 1 / selectedArtikl.getGramPoJM()));
												editTextJedMjere.requestFocus();
												editTextJedMjere.selectAll();
											}

										}

									}

								});

							} catch(NullPointerException e) {
								// A null tempArtikl reaches this handler from the first setter
								// call.
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(UlazIzlazDetaljActivityOffline.this, "PROIZVOD KOJI STE TRA\u017dILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
										progress.dismiss();
									}
								});
							}

						}
					});

					t.start();
				}
            }
        });

        // Closing rebuilds the dialog so a fresh view is used next time.
        dialogArtikli.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initDialogArtikli();
                dialog.dismiss();
            }
        });
    }

	/**
	 * Wires the add-item text field. In mode 2 it loads the local articles for this warehouse and
	 * type; text of more than five characters confirmed from the keyboard is searched as a
	 * barcode, and a picked suggestion first goes through the partner-article check. It is called
	 * again after each add or cancel, which replaces its listeners and reloads its list.
	 */
	private void ddStavka() {
		// AutoComplete za dodavanje artikala
		acDodajArtikl = (AutoCompleteTextView) findViewById(R.id.acAddStavkaDetalj);
		acDodajArtikl.setSingleLine();
		// Suggestions start after three typed characters.
		acDodajArtikl.setThreshold(3);
		// AKO JE DOKUMENT VEC PROKNJIZEN NE PUNIMO ACDODAJARTIKL
		if (isProknjizen == 2) {
			acDodajArtikl.setEnabled(true);
			// ZA PRETRAGU ARTIKALA KORISTIMO OVU METODU KOJA NAM VRACA
			// ARTIKLE AKTIVNE I ZADOVOLJAVAJU JOS NEKE
			// USLOVE.
			addArtikli = DBHelper.getArtikliLite(db, "0", "0", "0", mID, Integer.parseInt(tipArtikla));
			adapterArtikli = new MojAdapter(this, R.layout.detalj2, addArtikli);
			acDodajArtikl.setAdapter(adapterArtikli);
		} else if (isProknjizen == 1) {
			// Other modes disable typing, but the listeners below are attached all the same.
			acDodajArtikl.setEnabled(false);
			acDodajArtikl.setFocusable(false);
		} else {
			acDodajArtikl.setEnabled(false);
			acDodajArtikl.setFocusable(false);

		}

		// Potvrda unosa: tekst duzi od 5 znakova trazi se kao bar kod.
		acDodajArtikl.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Trimmed text; five characters or fewer is not searched as a barcode here.
				final String barCode = acDodajArtikl.getText().toString().trim();
				if (barCode.length() > 5) {
					// The barcode lookup goes to the local database whether online or not; the
					// first match is used.
					final ArrayList<Artikl> artikliBcode = DBHelper.getArtikliBarCode(db, barCode,
							mID, Integer.parseInt(tipArtikla));
					if (artikliBcode.size() > 0) {
						selectedArtikl = artikliBcode.get(0);

						// The surrounding try covers only creating and starting the thread; errors
						// inside it are handled there.
						try {

							final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();

							new Thread(new Runnable() {
								public void run() {

									Integer mId = mID;
									Long date = longDat;
									// Title set before the fetch so the dialog shows the article
									// once it opens.
									dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
									handler.post(new Runnable() {
										@Override
										public void run() {
											progress.show();
										}
									});
									try {
										new Koristenje().execute(new Integer[] { 1 }).get();
									} catch (InterruptedException e1) {
									} catch (ExecutionException e1) {
										e1.printStackTrace();
									}
									Artikl artikl = null;
									try {
										if (isOnline() && online.equals("ONLINE")) {
											artikl = vpzs
													.execute(
															new String[] { mId.toString(),
																	selectedArtikl.getProID(), date.toString(), "1", "0" })
													.get();
										} else {
											artikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);

										}
									} catch (InterruptedException e1) {
									} catch (ExecutionException e1) {
										e1.printStackTrace();
									}
									// A null article throws at the first setter and reaches the
									// handler at the end.
									try {
										selectedArtikl.setSlobodno(artikl.getSlobodno());
										selectedArtikl.setLimitKomerc(artikl.getLimitKomerc());
										selectedArtikl.setKolicinaLager(artikl.getKolicina());
										selectedArtikl.setKomPak(artikl.getKomPak());
										selectedArtikl.setRabat(artikl.getRabat());
										selectedArtikl.setDodatniRabat(artikl.getDodatniRabat());
										selectedArtikl.setAkcijskiRabat(artikl.getAkcijskiRabat());
										selectedArtikl.setUkupniRabat(artikl.getUkupniRabat());

										provjeriKolicine();
										txtKolicina.setText(String.format("Kol: %s",
												dff.format(selectedArtikl.getKolicinaLager())));
										txtSlobodno.setText(String.format("Slob: %s",
												dff.format(selectedArtikl.getSlobodno())));
										btnRezervacije.setText(String.format("Rez: %s",
												dff.format(artikl.getRezervisano())));

										txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
										txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

										if (txtJedMjere.getText().toString().equals("")) {
											editTextJedMjere.setEnabled(false);
										}

										selectedArtikl.setRezervisano(artikl.getRezervisano());
										selectedArtikl.setVpc(artikl.getCena());
										selectedArtikl.setCena(artikl.getCena());
										selectedArtikl.setCenaSaPor(artikl.getCenaSaPor());

										defRabat = artikl.getUkupniRabat();

										txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
												dfff.format(selectedArtikl.getVpc()),
												dff.format(selectedArtikl.getVpc() * 1.17),
												selectedArtikl.getKomPak()));

										if (dtID.equals("30600") || dtID.equals("30602")) {
											edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);

										} else {
											edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
										}
										edTxtRab.setText(String.format("%.2f", defRabat * 100));
										edTxtRab2.setText(String.format("%.2f", artikl.getDodatniRabat() * 100));

										if (valuta > 0) {
											edTxtRab3.setText("0");
										} else {
											edTxtRab3.setText(String.format("%.0f", MainActivityOffline.getAvansniRabat() * 100));
										}

										txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat * 100) + " %");
										double priceDiscounted = selectedArtikl.getCena() * (1.0 - defRabat);
										txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(priceDiscounted)));

										// Same DODAJ rules as the other pickers: duplicate check,
										// field read, then quantity against free stock and the
										// negative-stock flag.
										dialogStavka
												.setPositiveButton("DODAJ", new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														if (provjeriListu()) {
															podesiAtributeStavke();
															if (selectedArtikl.getKolicina() > 0) {
																if (selectedArtikl.getKolicina()<=selectedArtikl.getSlobodno()) {
																	new Thread(new Runnable() {
																		@Override
																		public void run() {

																			handler.post(new Runnable() {
																				@Override
																				public void run() {
																					progress.show();
																				}
																			});

																			InsertNovaStavka stavka = new InsertNovaStavka();

																			Double kolicina = selectedArtikl.getKolicina();
																			Double realna = selectedArtikl.getRealna();
																			Double fakturna = selectedArtikl.getFakturna();
																			Double cena = selectedArtikl.getCena();
																			Double cenaSpr = selectedArtikl.getCenaSaPor();
																			Double rabat = selectedArtikl.getUkupniRabat();

																			Double rabat2 = selectedArtikl.getDodatniRabat();

																			String pdv = ""
																					+ selectedArtikl.getPdv();
																			long stavkaAuto = 0;
																			try {
																				artikli.add(selectedArtikl);
																				stavkaAuto = stavka
																						.execute(
																								new String[] { selectedArtikl.getProID(),
																										kolicina.toString(), realna.toString(),
																										cena.toString(),
																										cenaSpr.toString(), pdv,
																										rabat.toString(),
																										fakturna.toString(), "0.00",
																										rabat2.toString() })
																						.get();
																				System.out.println("UKUPNI RABAT: " + rabat);
																				System.out.println(
																						"UKUPNI RABAT iz selektovanog artikla: "
																								+ selectedArtikl.getUkupniRabat());

																				if (selectedArtikl.getAkcijskiRabat() > 0) {
																					InsertAvansniRabat insertRabat = new InsertAvansniRabat();
																					insertRabat.execute();
																				}
																			} catch (InterruptedException e2) {
																			} catch (ExecutionException e2) {

																				e2.printStackTrace();
																			}
																			selectedArtikl.setAutoId(stavkaAuto);

																			handler.post(new Runnable() {

																				@Override
																				public void run() {
																					customAdapter = new CustomViewAdapterDetalj(
																							UlazIzlazDetaljActivityOffline.this,
																							artikli);
																					detalj.setAdapter(customAdapter);

																					addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																							.getArtikli().clone()));
																					adapterArtikli = new MojAdapter(
																							UlazIzlazDetaljActivityOffline.this,
																							R.layout.detalj2, addArtikli);
																					acDodajArtikl.setAdapter(adapterArtikli);

																					ddStavka();
																					initStavkaDialog();

																					racunajTotal();
																					acDodajArtikl.setText(null);

																					try {
																						new Koristenje().execute(new Integer[] { 0 })
																								.get();
																					} catch (InterruptedException e) {
																					} catch (ExecutionException e) {
																						e.printStackTrace();
																					}
																					if (progress.isShowing()) {
																						progress.dismiss();
																					}
																				}
																			});
																		}
																	}).start();
																}

																else if (selectedArtikl.getKolicina()>selectedArtikl.getSlobodno() && User.getNeDozvoliMinus()==1) {
																	final AlertDialog.Builder noAlert = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
																	noAlert.setCancelable(false);
																	noAlert.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
																		
																		public void onClick(DialogInterface dialog,
																				int which) {
																		      ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
																			addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																					.getArtikli().clone()));
																			adapterArtikli = new MojAdapter(
																					UlazIzlazDetaljActivityOffline.this,
																					R.layout.detalj2, addArtikli);
																			acDodajArtikl.setAdapter(adapterArtikli);
																			
																			initStavkaDialog();
																			dialog.dismiss();
																		}
																	});
																	 initStavkaDialog();
																		addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																				.getArtikli().clone()));
																		adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this,
																				R.layout.detalj2, addArtikli);
																		acDodajArtikl.setAdapter(adapterArtikli);
																		noAlert.show();

																}
																
																else if (User.getNeDozvoliMinus()==0) {
																
																	new Thread(new Runnable() {
																		public void run() {

																			handler.post(new Runnable() {
																				@Override
																				public void run() {
																					progress.show();
																				}
																			});

																			InsertNovaStavka stavka = new InsertNovaStavka();

																			Double kolicina = selectedArtikl.getKolicina();
																			Double realna = selectedArtikl.getRealna();
																			Double fakturna = selectedArtikl.getFakturna();
																			Double cena = selectedArtikl.getCena();
																			Double cenaSpr = selectedArtikl.getCenaSaPor();
																			Double rabat = selectedArtikl.getUkupniRabat();

																			Double rabat2 = selectedArtikl.getDodatniRabat();

																			String pdv = ""
																					+ selectedArtikl.getPdv();
																			long stavkaAuto = 0;
																			try {
																				artikli.add(selectedArtikl);
																				stavkaAuto = stavka
																						.execute(
																								new String[] { selectedArtikl.getProID(),
																										kolicina.toString(), realna.toString(),
																										cena.toString(),
																										cenaSpr.toString(), pdv,
																										rabat.toString(),
																										fakturna.toString(), "0.00",
																										rabat2.toString() })
																						.get();

																				if (selectedArtikl.getAkcijskiRabat() > 0) {
																					InsertAvansniRabat insertRabat = new InsertAvansniRabat();
																					insertRabat.execute();
																				}
																			} catch (InterruptedException e2) {
																			} catch (ExecutionException e2) {
																				e2.printStackTrace();
																			}
																			selectedArtikl.setAutoId(stavkaAuto);

																			handler.post(new Runnable() {
																				@Override
																				public void run() {
																					customAdapter = new CustomViewAdapterDetalj(
																							UlazIzlazDetaljActivityOffline.this,
																							artikli);
																					detalj.setAdapter(customAdapter);

																					addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																							.getArtikli().clone()));
																					adapterArtikli = new MojAdapter(
																							UlazIzlazDetaljActivityOffline.this,
																							R.layout.detalj2, addArtikli);
																					acDodajArtikl.setAdapter(adapterArtikli);

																					ddStavka();
																					initStavkaDialog();

																					racunajTotal();
																					acDodajArtikl.setText(null);

																					try {
																						new Koristenje().execute(new Integer[] { 0 })
																								.get();
																					} catch (InterruptedException e) {
																					} catch (ExecutionException e) {
																						e.printStackTrace();
																					}
																					if (progress.isShowing()) {
																						progress.dismiss();
																					}
																				}
																			});

																		}

																	}).start();
																	
																}

															} else {
																final AlertDialog.Builder minKol = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
																minKol.setCancelable(false);
																minKol.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
																	
																	@Override
																	public void onClick(DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																	}
																});
																 initStavkaDialog();
																	addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																			.getArtikli().clone()));
																	adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this,
																			R.layout.detalj2, addArtikli);
																	acDodajArtikl.setAdapter(adapterArtikli);
																minKol.show();
															}

														} else {
															System.out.println("ARTIKL NIJE PROSAO PROVJERU!!!");
														}
													}
												}).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														// Cancel resets the dialog, suggestions, selection
														// and in-use mark.
														dialog.dismiss();
														ddStavka();
														initStavkaDialog();
														acDodajArtikl.setText(null);
														selectedArtikl = null;
														addArtikli = ((ArrayList<Artikl>) (MainActivityOffline.getArtikli()
																.clone()));
														adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this,
																R.layout.detalj2, addArtikli);
														acDodajArtikl.setAdapter(adapterArtikli);

														try {
															new Koristenje().execute(new Integer[] { 0 }).get();
														} catch (InterruptedException e) {
														} catch (ExecutionException e) {
															e.printStackTrace();
														}
													}
												});
										handler.post(new Runnable() {
												@Override
												public void run() {
													if (progress.isShowing()) {
														progress.dismiss();
														AlertDialog dialog = dialogStavka.create();
														dialog.getWindow().setSoftInputMode(
																WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
														dialog.show();
														if (txtJedMjere.getText().toString().equals("")) {
															edTxtKol.setText("0.00");
															edTxtKol.requestFocus();
															edTxtKol.selectAll();
														} else {
															editTextJedMjere.setText("0.00");
															edTxtKol.setText(String.format("%.2f", (1.0/selectedArtikl.getGramPoJM())));
															editTextJedMjere.requestFocus();
															editTextJedMjere.selectAll();
														}
													}
												}
											});
									} catch (NullPointerException e) {

										e.printStackTrace();
										handler.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(UlazIzlazDetaljActivityOffline.this,
														"PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.",
														Toast.LENGTH_SHORT).show();
												progress.dismiss();
											}
										});
									}
								}
							}).start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Unknown barcode: toast and clear the typed text.
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(UlazIzlazDetaljActivityOffline.this, "SKENIRANI BAR KOD NE POSTOJI U REGISTRU", Toast.LENGTH_SHORT)
										.show();
								acDodajArtikl.setText("");
								progress.dismiss();
							}
						});
					}
				}
				// false lets the default editor action run as well.
				return false;
			}
		});

		// A picked suggestion is first checked against the partner; only a response starting with
		// "OK" goes on to fetch data and open the item dialog.
		acDodajArtikl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
				try {
					final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();

					// Odgovor provjere pocinje sa "OK", a iza "#" nosi akcijski rabat.
					CheckPartnerArtiklAsync checkPartnerArtiklAsync = new CheckPartnerArtiklAsync() {

						@Override
						public void onResponseReceived(Object result) {
							// onResponseReceived is called from onPostExecute, so this runs on the
							// UI thread.
							final String res = (String) result;
							if (res.startsWith("OK")) {

								new Thread(new Runnable() {
									public void run() {
										Integer mId = mID;
										Long date = longDat;

										// The article is taken from addArtikli at the tapped
										// position.
										selectedArtikl = addArtikli.get(pos);
										dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());

										handler.post(new Runnable() {
											@Override
											public void run() {
												progress.show();
											}
										});

										try {
											new Koristenje().execute(new Integer[] { 1 }).get();
										} catch (InterruptedException e1) {
										} catch (ExecutionException e1) {
											e1.printStackTrace();

										}
										Artikl artikl = null;

										try {
											if (isOnline() && online.equals("ONLINE")) {

												artikl = vpzs.execute(
														new String[] { mId.toString(), selectedArtikl.getProID(), date.toString(),
																"1", "0" }).get();
											} else {
												System.out.println("**********GET STAVKE ARTIKLA OFFLINE!!!");
												// Offline a new DBHelper replaces the field before
												// the lookup, and later local calls use the new one.
												db = new DBHelper(UlazIzlazDetaljActivityOffline.this, 1,
														false);
												artikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
											}
										} catch (InterruptedException e1) {
										} catch (ExecutionException e1) {

											e1.printStackTrace();
										}

										try {
											// The action discount is the text after "#": "OK#0.05"
											// gives 0.05; offline the response is "OK#0.0", giving
											// 0.
											akcijskiRabat = Double.parseDouble(res.split("#")[1]);
											selectedArtikl.setSlobodno(artikl.getSlobodno());
											selectedArtikl.setLimitKomerc(artikl.getLimitKomerc());
											selectedArtikl.setKolicinaLager(artikl.getKolicina());
											selectedArtikl.setKomPak(artikl.getKomPak());
											selectedArtikl.setDodatniRabat(artikl.getDodatniRabat());

											selectedArtikl.setAkcijskiRabat(akcijskiRabat);

											// Combines the stored total discount u with the action
											// discount a as u - u·a + a, the same as 1 -
											// (1-u)(1-a). Example: u 0.10 and a 0.05 give 0.10 -
											// 0.005 + 0.05 = 0.145.
											double ukupniRab = (artikl.getUkupniRabat()
													- artikl.getUkupniRabat() * selectedArtikl.getAkcijskiRabat())
													+ selectedArtikl.getAkcijskiRabat();

											selectedArtikl.setUkupniRabat(ukupniRab);

											provjeriKolicine();

											txtKolicina.setText(String.format("Kol: %s",
													dff.format(selectedArtikl.getKolicinaLager())));
											txtSlobodno.setText(String.format("Slob: %s",
													dff.format(selectedArtikl.getSlobodno())));
											btnRezervacije.setText(String.format("Rez: %s",
													dff.format(artikl.getRezervisano())));

											selectedArtikl.setRezervisano(artikl.getRezervisano());
											selectedArtikl.setVpc(artikl.getCena());
											selectedArtikl.setCena(artikl.getCena());
											selectedArtikl.setCenaSaPor(artikl.getCenaSaPor());

											// In this path defRabat is the combined discount, not
											// the fetched one.
											defRabat = selectedArtikl.getUkupniRabat();

											txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
													dfff.format(selectedArtikl.getVpc()),
													dff.format(selectedArtikl.getVpc() * 1.17),
													selectedArtikl.getKomPak()));

											txtJedMjere.setText(selectedArtikl.getOsnovnaJM());

											txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

											if (txtJedMjere.getText().toString().equals("")) {
												editTextJedMjere.setEnabled(false);
											}

											if (dtID.equals("30600") || dtID.equals("30602")) {
												edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);

											} else {
												edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
											}

											// The first two fields show whole percents, so 0.125
											// is rounded half up to "13"; the action discount
											// keeps two decimals.
											edTxtRab.setText(String.format("%.0f", selectedArtikl.getRabat() * 100));

											edTxtRab2.setText(String.format("%.0f", selectedArtikl.getDodatniRabat() * 100));

											edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100));

											txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat * 100) + " %");
											double priceDiscounted = selectedArtikl.getCena() * (1.0 - defRabat);
											txtUkCijena.setText(
													String.format("VPC SA RABATOM : %s KM", dfff.format(priceDiscounted)));

											dialogStavka
													.setPositiveButton("DODAJ", new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															if (provjeriListu()) {
																podesiAtributeStavke();

																if (selectedArtikl.getKolicina() > 0) {
																	if (selectedArtikl.getKolicina()<=selectedArtikl.getSlobodno()) {
																		new Thread(new Runnable() {
																			@Override
																			public void run() {

																				handler.post(new Runnable() {
																					@Override
																					public void run() {
																						progress.show();
																					}
																				});
																				InsertNovaStavka stavka = new InsertNovaStavka();

																				Double kolicina = selectedArtikl.getKolicina();
																				Double realna = selectedArtikl.getRealna();
																				Double fakturna = selectedArtikl.getFakturna();
																				Double cena = selectedArtikl.getCena();
																				Double cenaSpr = selectedArtikl.getCenaSaPor();
																				Double rabat = selectedArtikl.getUkupniRabat();

																				Double rabat2 = selectedArtikl.getDodatniRabat();

																				String pdv = ""
																						+ selectedArtikl.getPdv();
																				long stavkaAuto = 0;

																				try {
																					artikli.add(selectedArtikl);
																					stavkaAuto = stavka
																							.execute(new String[] {
																									selectedArtikl.getProID(),
																									kolicina.toString(),
																									realna.toString(), cena.toString(),
																									cenaSpr.toString(), pdv,
																									rabat.toString(), fakturna.toString(),
																									"0.00", rabat2.toString() })
																							.get();

																					if (selectedArtikl.getAkcijskiRabat() > 0) {
																						InsertAvansniRabat insertRabat = new InsertAvansniRabat();
																						insertRabat.execute();
																					}
																				} catch (InterruptedException e2) {
																				} catch (ExecutionException e2) {

																					e2.printStackTrace();
																				}

																				selectedArtikl.setAutoId(stavkaAuto);

																				handler.post(new Runnable() {

																					@Override
																					public void run() {
																						customAdapter = new CustomViewAdapterDetalj(
																								UlazIzlazDetaljActivityOffline.this,
																								artikli);
																						detalj.setAdapter(customAdapter);

																						addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																								.getArtikli().clone()));
																						adapterArtikli = new MojAdapter(
																								UlazIzlazDetaljActivityOffline.this,
																								R.layout.detalj2, addArtikli);
																						acDodajArtikl.setAdapter(adapterArtikli);

																						ddStavka();
																						initStavkaDialog();

																						racunajTotal();
																						acDodajArtikl.setText(null);

																						try {
																							new Koristenje()
																									.execute(new Integer[] { 0 }).get();
																						} catch (InterruptedException e) {
																						} catch (ExecutionException e) {
																							e.printStackTrace();
																						}

																						if (progress.isShowing()) {
																							progress.dismiss();
																						}
																					}
																				});
																			}
																		}).start();
																	}
																	
																	else if (selectedArtikl.getKolicina()>selectedArtikl.getSlobodno() && User.getNeDozvoliMinus()==1) {
																		final AlertDialog.Builder noAlert = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
																		noAlert.setCancelable(false);
																		noAlert.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
																			
																			public void onClick(DialogInterface dialog,
																					int which) {
																				 ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
																				addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																						.getArtikli().clone()));
																				adapterArtikli = new MojAdapter(
																						UlazIzlazDetaljActivityOffline.this,
																						R.layout.detalj2, addArtikli);
																				acDodajArtikl.setAdapter(adapterArtikli);

																				initStavkaDialog();
																				dialog.dismiss();
																			}
																		});
																		 initStavkaDialog();
																			addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																					.getArtikli().clone()));
																			adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this,
																					R.layout.detalj2, addArtikli);
																			acDodajArtikl.setAdapter(adapterArtikli);
																			noAlert.show();

																	}
																	
																	else if (User.getNeDozvoliMinus()==0) {
																	
																		new Thread(new Runnable() {
																			@Override
																			public void run() {

																				handler.post(new Runnable() {
																					@Override
																					public void run() {
																						progress.show();
																					}
																				});
																				InsertNovaStavka stavka = new InsertNovaStavka();

																				Double kolicina = selectedArtikl.getKolicina();
																				Double realna = selectedArtikl.getRealna();
																				Double fakturna = selectedArtikl.getFakturna();
																				Double cena = selectedArtikl.getCena();
																				Double cenaSpr = selectedArtikl.getCenaSaPor();
																				Double rabat = selectedArtikl.getUkupniRabat();

																				Double rabat2 = selectedArtikl.getDodatniRabat();

																				String pdv = ""
																						+ selectedArtikl.getPdv();
																				long stavkaAuto = 0;

																				try {
																					artikli.add(selectedArtikl);
																					stavkaAuto = stavka
																							.execute(new String[] {
																									selectedArtikl.getProID(),
																									kolicina.toString(),
																									realna.toString(), cena.toString(),
																									cenaSpr.toString(), pdv,
																									rabat.toString(), fakturna.toString(),
																									"0.00", rabat2.toString() })
																							.get();

																					if (selectedArtikl.getAkcijskiRabat() > 0) {
																						InsertAvansniRabat insertRabat = new InsertAvansniRabat();
																						insertRabat.execute();
																					}
																				} catch (InterruptedException e2) {
																				} catch (ExecutionException e2) {

																					e2.printStackTrace();
																				}

																				selectedArtikl.setAutoId(stavkaAuto);

																				handler.post(new Runnable() {

																					@Override
																					public void run() {
																						customAdapter = new CustomViewAdapterDetalj(
																								UlazIzlazDetaljActivityOffline.this,
																								artikli);
																						detalj.setAdapter(customAdapter);

																						addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																								.getArtikli().clone()));
																						adapterArtikli = new MojAdapter(
																								UlazIzlazDetaljActivityOffline.this,
																								R.layout.detalj2, addArtikli);
																						acDodajArtikl.setAdapter(adapterArtikli);

																						ddStavka();
																						initStavkaDialog();

																						racunajTotal();
																						acDodajArtikl.setText(null);

																						try {
																							new Koristenje()
																									.execute(new Integer[] { 0 }).get();
																						} catch (InterruptedException e) {
																						} catch (ExecutionException e) {
																							e.printStackTrace();
																						}

																						if (progress.isShowing()) {
																							progress.dismiss();
																						}
																					}
																				});
																			}
																		}).start();
																		
																	}
																	
																}
																
																else {
																	final AlertDialog.Builder minKol = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
																	minKol.setCancelable(false);
																	// The OK button's handler is empty; the alert still
																	// closes on the click.
																	minKol.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
																		
																		@Override
																		public void onClick(DialogInterface dialog,
																				int which) {
																			
																		}
																	});
																	 initStavkaDialog();
																		addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																				.getArtikli().clone()));
																		adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this,
																				R.layout.detalj2, addArtikli);
																		acDodajArtikl.setAdapter(adapterArtikli);
																	minKol.show();
																}

															} else {
																System.out.println("ARTIKL NIJE PROSAO PROVJERU!!!");
															}
														}
													}).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															// Cancel in this path keeps selectedArtikl, unlike
															// the other pickers.
															ddStavka();
															initStavkaDialog();
															acDodajArtikl.setText(null);
															addArtikli = ((ArrayList<Artikl>) (MainActivityOffline.getArtikli()
																	.clone()));
															adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this,
																	R.layout.detalj2, addArtikli);
															acDodajArtikl.setAdapter(adapterArtikli);

															try {
																new Koristenje().execute(new Integer[] { 0 }).get();
															} catch (InterruptedException e) {
															} catch (ExecutionException e) {
																e.printStackTrace();
															}
															dialog.dismiss();
														}

													});
											handler.post(new Runnable() {
												@Override
												public void run() {
													if (progress.isShowing()) {
														progress.dismiss();
														AlertDialog dialog = dialogStavka.create();
														dialog.getWindow().setSoftInputMode(
																WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
														dialog.show();

														if (txtJedMjere.getText().toString().equals("")) {
															edTxtKol.setText("0.00");
															edTxtKol.requestFocus();
															edTxtKol.selectAll();
														} else {
															editTextJedMjere.setText("0.00");
															edTxtKol.setText(String.format("%.2f", (1.0/selectedArtikl.getGramPoJM())));
															editTextJedMjere.requestFocus();
															editTextJedMjere.selectAll();
														}
													}
												}
											});

										} catch (NullPointerException e) {

											e.printStackTrace();
											handler.post(new Runnable() {
												@Override
												public void run() {
													// This path shows a generic error toast instead of
													// the out-of-stock message.
													Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DOŠLO JE DO GREŠKE...",
															Toast.LENGTH_SHORT).show();
													progress.dismiss();
												}
											});

										}

									}

								}).start();

							} else {
								// Any other response is shown as an error toast, including its "#"
								// suffix.
								ToastUtil.createErrorToast(UlazIzlazDetaljActivityOffline.this, res).show();

							}
						}
					};
					// Arguments are the partner id as text and the article's ProID; the callback
					// above continues the flow when the task ends.
					checkPartnerArtiklAsync.execute("" + parID, addArtikli.get(pos).getProID());

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}


    /**
     * Binds the document's items to the list. In posted modes taps only show an info dialog;
     * otherwise a long press deletes the item after confirmation and a tap opens dialogStavka
     * filled from the stored item for editing.
     */
    private void initDetalj(int rezim) {
        detalj = (ListView) findViewById(R.id.listViewDetalj);
        // Items come from the list screen's getStavke(); adds and deletes here work on the
        // returned list object itself.
        artikli = UlazIzlazActivityOffline.getStavke();
        customAdapter = new CustomViewAdapterDetalj(this, artikli);
        detalj.setAdapter(customAdapter);

        // Modes 1 and 3: the document is posted, items are read-only
        if (rezim == 1 || rezim == 3) {
            detalj.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                    alertBuilder.setTitle("INFO").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    }).setMessage("Dokument je proknjižen. Stavke se ne mogu brisati.");
                    alertBuilder.show();
                    // true consumes the long press so no tap follows it.
                    return true;
                }
            });

            detalj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                    alertBuilder.setTitle("INFO").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    }).setMessage("Dokument je proknjižen. Stavke se ne mogu mijenjati.");
                    alertBuilder.show();
                }
            });

        } else {

            detalj.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                    // The long-pressed item becomes selectedArtikl, which BrisanjeStavke later
                    // removes from artikli.
                    selectedArtikl = artikli.get(position);
                    alertBuilder.setTitle("POTVRDA BRISANJA STAVKE").setMessage("OBRIŠI STAVKU:\n"
                            + selectedArtikl.getProID()
                            + " - "
                            + selectedArtikl.getNaziv()).setPositiveButton("OBRIŠI",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // Both branches run the same steps, because BrisanjeStavke
                                    // chooses the server or the local delete itself.
                                    if(isOnline() && online.equals("ONLINE")) {
                                        BrisanjeStavke brisanjeStavke = new BrisanjeStavke();
                                        try {
                                            // Marks the document as in use; BrisanjeStavke
                                            // releases it after a successful delete.
                                            new Koristenje().execute(1).get();
                                            brisanjeStavke.execute(selectedArtikl).get();
                                        } catch (InterruptedException e) {
                                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                                                    UlazIzlazDetaljActivityOffline.this);
                                            alertBuilder.setTitle("GREŠKA").setMessage(
                                                    "DOŠLO JE DO GREŠKE NA SERVERU.").setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            alertBuilder.show();
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                                                    UlazIzlazDetaljActivityOffline.this);
                                            alertBuilder.setTitle("GREŠKA").setMessage(
                                                    "DOŠLO JE DO GREŠKE NA SERVERU.").setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            alertBuilder.show();
                                        }
                                    }else{
                                        brisanjeStavkeOff();
                                    }
                                }

                            }).setNegativeButton("OTKAŽI",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {

                                    // Cancel releases the in-use mark.
                                    try {
                                        new Koristenje().execute(0).get();
                                    } catch (InterruptedException e) {
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }

                                    dialog.dismiss();
                                }

                            });
                    alertBuilder.show();
                    return true;
                }

            });

            detalj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Edit path: nothing is fetched; stock, price and discounts are those stored
                    // on the item.
                    selectedArtikl = artikli.get(position);
                    Artikl artikl = artikli.get(position);

                    try {
                        // Runs on the UI thread, which waits only until Koristenje has started its
                        // thread.
                        new Koristenje().execute(1).get();
                    } catch (InterruptedException e) {
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                    dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());

                    // Caps the stored stock for display when quantities are limited.
                    provjeriKolicine();

                    txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                    txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                    txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                    txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
                    if (txtJedMjere.getText().toString().equals("")) {
                        editTextJedMjere.setEnabled(false);
                    }
                    btnRezervacije.setText(String.format("Rez: %s", dff.format(selectedArtikl.getRezervisano())));
                    // The current quantity, e.g. 6 shows "6.00"; the quantity watcher mirrors it
                    // into the unit field when that field is enabled and has no focus.
                    edTxtKol.setText(String.format("%.2f", selectedArtikl.getKolicina()), TextView.BufferType.SPANNABLE);
                    // artikl is the same list entry as selectedArtikl.
                    defRabat = artikl.getUkupniRabat();
                    txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getVpc()), dff.format(selectedArtikl.getVpc() * 1.17), selectedArtikl.getKomPak()));


                    // Focus goes to the unit field when the article has a base unit.
                    if (txtJedMjere.getText().toString().equals("")) {
                        edTxtKol.selectAll();
                        edTxtKol.requestFocus();
                    } else {
                        // Unit amount is quantity times GramPoJM: 8 × 0.25 gives "2.00".
                        editTextJedMjere.setText(String.format("%.2f", (selectedArtikl.getKolicina() * selectedArtikl.getGramPoJM())));
                        edTxtKol.selectAll();
                        editTextJedMjere.requestFocus();
                    }

                    // Stored fractions shown as percents with two decimals, e.g. 0.05 as "5.00".
                    edTxtRab.setText(String.format("%.2f", selectedArtikl.getRabat() * 100));
                    edTxtRab2.setText(String.format("%.2f", selectedArtikl.getDodatniRabat() * 100));
                    edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100));

                    txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(selectedArtikl.getUkupniRabat() * 100)) + " %");
                    // Price after the stored total discount: VPC 20 with 0.1621 gives 16.758,
                    // shown as "16,76".
                    double temp = selectedArtikl.getVpc() * (1 - selectedArtikl.getUkupniRabat());
                    txtUkCijena.setText(String.format("VPC SA RABATOM: %s KM", dfff.format(temp)));
                    // The builder still carries IZMJENI from initStavkaDialog, so confirming runs
                    // the edit handler.
                    AlertDialog alertDialog = dialogStavka.create();
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    alertDialog.show();
                }
            });
        }
    }

    /**
     * Offline delete: the same steps as the online branch in initDetalj, with an error dialog when
     * the wait is interrupted or the task fails.
     */
    private void brisanjeStavkeOff() {
        BrisanjeStavke brisanjeStavke = new BrisanjeStavke();
        try {
            new Koristenje().execute(1).get();
            brisanjeStavke.execute(selectedArtikl).get();
        } catch (InterruptedException e) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                    UlazIzlazDetaljActivityOffline.this);
            alertBuilder.setTitle("GREŠKA").setMessage(
                    "DOŠLO JE DO GREŠKE NA SERVERU.").setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            alertBuilder.show();
        } catch (ExecutionException e) {
            e.printStackTrace();
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
                    UlazIzlazDetaljActivityOffline.this);
            alertBuilder.setTitle("GREŠKA").setMessage(
                    "DOŠLO JE DO GREŠKE NA SERVERU.").setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                        }
                    });
            alertBuilder.show();
        }
    }

    /**
     * True when Android reports an active network that is connected or still connecting; it does
     * not check that any server answers.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Finds the total labels and draws the monospace column header over the item list.
     */
    private void initLabel() {
        txtSuma = (TextView) findViewById(R.id.txtSumaAdd);
        txtSumaStavki = (TextView) findViewById(R.id.txtSumaStavki);
        labCijena = (TextView) findViewById(R.id.labCijena);
        labCijena.setBackgroundColor(Color.DKGRAY);
        labCijena.setTypeface(Typeface.MONOSPACE);
        labCijena.setTextColor(Color.WHITE);
        labCijena.setTextSize(12f);
        // Fixed-width fields line the header up over the rows: %8s pads "VPC" to eight characters,
        // right-aligned.
        labCijena.setText(String.format("%8s %8s %9s %9s %9s\n%15s %10s %15s", "Količina", "VPC", "Rabat", "Dod.rab", "Av.rab", "VPC sa rabatom", "Iznos", "Iznos + PDV"));
    }

    /**
     * A new adapter over artikli replaces the old one instead of notifying it.
     */
    private void refreshDetalj() {
        customAdapter = new CustomViewAdapterDetalj(this, artikli);
        detalj.setAdapter(customAdapter);
    }

    /**
     * Builds the item dialog from a freshly inflated layout and points the edit-field and label
     * members at the new views, so each call drops the previous dialog's widgets. It wires the two
     * linked quantity fields, the warehouse and reservation buttons, the discount permissions, the
     * pack button and the IZMJENI and OTKAŽI buttons used when editing a listed item.
     */
    private void initStavkaDialog() {

        dialogStavka = new AlertDialog.Builder(this);
        dialogStavka.setCancelable(false);

        // Placeholder title; each caller sets the article's ID and name before showing.
        dialogStavka.setTitle("PODESI ATRIBUTE");

        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.stavka_dialog_test, null);
        edTxtKol = v.findViewById(R.id.editTextKolicina);
        edTxtKol.setText("0.00");

        edTxtKol.setSelectAllOnFocus(true);
        edTxtKol.requestFocus();


        editTextJedMjere = v.findViewById(R.id.editTextJedMjere);
        editTextJedMjere.setText("0.00");
        editTextJedMjere.setSelectAllOnFocus(true);
        txtJedMjere = v.findViewById(R.id.textViewJedMjere);
        txtJedMjereOsnovna = v.findViewById(R.id.textViewJedMjere2);


        // Keeps the price label and the unit field in step with the quantity.
        edTxtKol.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().equals("")) {
                    // A lone "." becomes "0." with the cursor at the end, so parsing can go on as
                    // the user types.
                    if (s.toString().equals(".")) {
                        edTxtKol.setText("0.");
                        edTxtKol.setSelection(edTxtKol.getText().length());
                    } else {
                        // Double.parseDouble needs a point: "1.5" works, while "1,5" throws
                        // NumberFormatException out of this watcher.
                        double curQnt = Double.parseDouble(s.toString());
                        // Shows packs as quantity over pack size: 24 with 12 per pack prints "x
                        // 2.0".
                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM Kom/pak: %d x %.1f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak(), curQnt / selectedArtikl.getKomPak()));

                        String jedMjere = String.format("%.2f", curQnt * selectedArtikl.getGramPoJM());
                        // Written only while the unit field has no focus, so the two watchers do
                        // not keep rewriting each other; a disabled unit field is left alone.
                        if (!editTextJedMjere.hasFocus() && editTextJedMjere.isEnabled()) {
                            editTextJedMjere.setText(jedMjere);
                        }
                    }
                } else {

                    // An empty quantity resets the unit field unless the user is typing there.
                    if (!editTextJedMjere.hasFocus()) {
                        editTextJedMjere.setText("0.00");
                    }
                    // With no quantity the pack count shows 0.
                    txtCijena.setText(String.format("VPC: %s KM, MPC %s KM, Kom/pak: %d x %.0f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak(), 0.00 / selectedArtikl.getKomPak()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Reverse direction: typing in the unit field sets the quantity.
        editTextJedMjere.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().equals("")) {
                    if (s.toString().equals(".")) {
                        editTextJedMjere.setText("0.");
                        editTextJedMjere.setSelection(editTextJedMjere.getText().length());
                    } else {
                        double curQnt = Double.parseDouble(s.toString());

                        // Quantity is the unit amount divided by GramPoJM: 2 with 0.25 gives 8,
                        // written "8.00".
                        double osnMjere = curQnt / selectedArtikl.getGramPoJM();
                        String param = String.format("%.2f", osnMjere);

                        if (param.endsWith(".")) {
                            param = param + "00";
                        }
                        // Skipped while the quantity field has focus, which breaks the loop with
                        // the quantity watcher.
                        if (!edTxtKol.hasFocus()) {
                            edTxtKol.setText(param);
                        }
                    }
                } else {
                    if (!edTxtKol.hasFocus()) {
                        edTxtKol.setText("0.00");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        edTxtRab = v.findViewById(R.id.editTextRabat);
        edTxtRab2 = v.findViewById(R.id.editTextRabat2);
        edTxtRab3 = v.findViewById(R.id.editTextRabat3);

        btnMagacini = v.findViewById(R.id.btnMagacini);
        txtKolicina = v.findViewById(R.id.txtKol);
        txtSlobodno = v.findViewById(R.id.txtSlob);

        btnRezervacije = v.findViewById(R.id.btnRez);

        // Shows the article's stock in every warehouse, capping values by the commercial limit
        // when quantities are hidden from the user.
        btnMagacini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(
                        UlazIzlazDetaljActivityOffline.this);
                mBuilder.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View mView = inflater.inflate(
                        R.layout.art_mag_simple_item, null);
                mBuilder.setView(mView);
                TextView title = mView.findViewById(R.id.txtNaslovItem);
                title.setText("Količine više magacina za šifru: " + selectedArtikl.getProID());

                ListView listView = mView.findViewById(R.id.listSimpleItem);
                SimpleArtMagAdapter adapterArtMag = new SimpleArtMagAdapter(getBaseContext());
                Button btnDetaljno = mView.findViewById(R.id.btnDetaljno);
                try {
                    // Online reads from the server DAO, offline from the local database; both run
                    // here on the UI thread.
                    List<ArtiklMagacin> artMagList = isOnline() && online.equals("ONLINE") ? ArtiklDAO.getArtMag(selectedArtikl.getProID()) : DBHelper.getArtMagOff(db, selectedArtikl.getProID());

                    for (ArtiklMagacin am : artMagList) {
                        Artikl art;
                        if (isOnline() && online.equals("ONLINE")) {
                            // Per warehouse, pack size and reserved amount come from a second
                            // lookup.
                            art = ArtiklDAO.getKolSlob(am.getMagacin().getmId(), am.getArtikl().getProID());
                        } else {
                            art = DBHelper.getKolSlobOff(db, am.getMagacin().getmId(), am.getArtikl().getProID());

                        }
                        am.getArtikl().setKomPak(art.getKomPak());
                        am.getArtikl().setRezervisano(art.getRezervisano());

                        double magKol = am.getArtikl().getKolicina();

                        // Limit rule as in provjeriKolicine, per warehouse. With limit 10: stock
                        // 15 and free 12 show 10 and 10; stock 15 and free 7 show 10 and 7; stock
                        // 8 shows 8.
                        if (User.getNeVidiKolicine() == 1) {
                            double limitK = art.getLimitKomerc();
                            double magSlob = art.getSlobodno();
                            if (limitK > 0) {
                                if (magKol >= limitK && magSlob >= limitK) {
                                    am.getArtikl().setKolicinaLager(limitK);
                                    am.getArtikl().setSlobodno(limitK);

                                } else if (magKol >= limitK && magSlob <= limitK) {
                                    am.getArtikl().setKolicinaLager(limitK);
                                    am.getArtikl().setSlobodno(magSlob);

                                } else {
                                    am.getArtikl().setKolicinaLager(magKol);

                                }
                            } else {
                                am.getArtikl().setKolicinaLager(magKol);
                            }
                        } else {
                            am.getArtikl().setKolicinaLager(magKol);

                        }
                        adapterArtMag.addItem(am);
                    }
                    // Set only after the whole loop finishes; a caught exception leaves the list
                    // without an adapter.
                    listView.setAdapter(adapterArtMag);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    // A null record from either lookup is caught here and the list stays as it is.
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Detailed view of the same data with ArtMagAdapter; it does not copy the reserved
                // amount.
                btnDetaljno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder mBuilder2 = new AlertDialog.Builder(
                                UlazIzlazDetaljActivityOffline.this);
                        mBuilder2.setCancelable(false);
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                        @SuppressLint("InflateParams") View mView = inflater.inflate(
                                R.layout.magacin_artikl_dialog, null);
                        mBuilder2.setView(mView);
                        TextView title = mView.findViewById(R.id.txtNaslov);
                        title.setText("Količine više magacina za šifru: " + selectedArtikl.getProID());

                        ListView listView = mView.findViewById(R.id.listArtMag);
                        ArtMagAdapter adapter = new ArtMagAdapter(getBaseContext());
                        try {
                            List<ArtiklMagacin> artMagList = isOnline() && online.equals("ONLINE") ? ArtiklDAO.getArtMag(selectedArtikl.getProID()) : DBHelper.getArtMagOff(db, selectedArtikl.getProID());

                            for (ArtiklMagacin amd : artMagList) {
                                Artikl art;
                                if (isOnline() && online.equals("ONLINE")) {
                                   art = ArtiklDAO.getKolSlob(amd.getMagacin().getmId(), amd.getArtikl().getProID());
                                } else {
                                    art = DBHelper.getKolSlobOff(db, amd.getMagacin().getmId(), amd.getArtikl().getProID());
                                }
                                amd.getArtikl().setKomPak(art.getKomPak());
                                double magKol = amd.getArtikl().getKolicina();

                                if (User.getNeVidiKolicine() == 1) {
                                    double limitK = art.getLimitKomerc();
                                    double magSlob = art.getSlobodno();
                                    if (limitK > 0) {
                                        if (magKol >= limitK && magSlob >= limitK) {
                                            amd.getArtikl().setKolicinaLager(limitK);
                                            amd.getArtikl().setSlobodno(limitK);

                                        } else if (magKol >= limitK && magSlob <= limitK) {
                                            amd.getArtikl().setKolicinaLager(limitK);
                                            amd.getArtikl().setSlobodno(magSlob);

                                        } else {
                                            amd.getArtikl().setKolicinaLager(magKol);

                                        }
                                    } else {
                                        amd.getArtikl().setKolicinaLager(magKol);
                                    }
                                } else {
                                    amd.getArtikl().setKolicinaLager(magKol);

                                }
                                adapter.addArtiklMagacin(amd);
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
                        // Set even after a caught exception, with whatever rows were added before
                        // it.
                        listView.setAdapter(adapter);


                        mBuilder2.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        mBuilder2.show();
                    }
                });


                mBuilder.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mBuilder.show();
            }
        });

        // Opens the reservations screen for the article unless the user's NeVidiRezervacije flag
        // holds anything but 0.
        btnRezervacije.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getNeVidiRezervacije() == 0) {
                    Intent intent = new Intent(getApplicationContext(), RezervacijeActivityOffline.class);
                    intent.putExtra("proID", selectedArtikl.getProID());
                    intent.putExtra("nazivPro", selectedArtikl.getNaziv());
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                    builder.setTitle("UPOZORENJE").setMessage("NEMATE OVLAŠĆENJA DA VIDITE REZERVACIJE").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }

            }
        });

        // Each discount field is editable only when its permission flag is 0.
        if (User.getNeMijenjaOsnovni() == 0) {
            edTxtRab.setSelectAllOnFocus(true);
            edTxtRab.setEnabled(true);
            edTxtRab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Runs on both gaining and losing focus, so the price and discount labels
                    // refresh as the user moves between fields.
                    podesiAtributeStavke();
                }
            });

        } else {
            edTxtRab.setEnabled(false);
        }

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

        if (User.getNeMijenjaAvansni() == 0) {
            edTxtRab3.setSelectAllOnFocus(true);
            edTxtRab3.setEnabled(true);
            edTxtRab3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    podesiAtributeStavke();
                }
            });

        } else {
            edTxtRab3.setEnabled(false);
        }

        txtCijena = v.findViewById(R.id.txtCIjenaStavke);
        txtCijena.setTextColor(Color.BLACK);
        txtUkCijena = v.findViewById(R.id.txtCijena2);
        txtUkRabat = v.findViewById(R.id.txtUkupanRab);

        txtCijena.setEnabled(false);

        btnAddPack = v.findViewById(R.id.btnPak);

        // Adds one pack: 5 with 12 per pack becomes "17.00". The label first shows 17/12 as "x 1",
        // then the quantity watcher rewrites it as "x 1.4".
        btnAddPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quantity = edTxtKol.getText().toString();
                // An empty field counts as 0.
                double tempKol = Double.parseDouble(quantity.equals("") ? "0.00" : quantity);
                tempKol = tempKol + selectedArtikl.getKomPak();
                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d x %.0f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak(), tempKol / selectedArtikl.getKomPak()));
                edTxtKol.requestFocus();
                edTxtKol.setText(String.format("%.2f", tempKol));

                if (!txtJedMjere.getText().toString().equals("")) {
                    // The unit field follows when the article has a base unit.
                    editTextJedMjere.setText(String.format("%.2f", tempKol * selectedArtikl.getGramPoJM()));
                }


            }
        });


        // Edit confirmation for an item already in the list.
        dialogStavka.setView(v).setPositiveButton("IZMJENI", new DialogInterface.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Old quantity saved before podesiAtributeStavke replaces it, so a refused edit
                // can restore it and the offline edit can return the difference to stock.
                kolTemp = selectedArtikl.getKolicina();
                podesiAtributeStavke();

                if (selectedArtikl.getKolicina() > 0) {
                    // A quantity up to the free stock is saved at once.
                    if (selectedArtikl.getKolicina() <= selectedArtikl.getSlobodno()) {
                        IzmjenaStavke izmjena = new IzmjenaStavke();
                        try {
                            // Waits on the UI thread; IzmjenaStavke posts the list refresh itself.
                            izmjena.execute(selectedArtikl).get();
                        } catch (InterruptedException e) {

                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1) {

                        // Refused edit: the old quantity is restored when the user confirms the
                        // warning.
                        AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                        builder.setCancelable(false);
                        builder.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                acDodajArtikl.setText(null);
                                acDodajArtikl.setHint("Dodaj stavku");
                                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                addArtikli = (ArrayList<Artikl>) (MainActivityOffline.getArtikli()).clone();
                                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                acDodajArtikl.setAdapter(adapterArtikli);

                                selectedArtikl.setKolicina(kolTemp);
                                initStavkaDialog();
                                dialog.dismiss();
                                try {
                                    new Koristenje().execute(0).get();
                                } catch (InterruptedException e) {

                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        initStavkaDialog();
                        addArtikli = (ArrayList<Artikl>) (MainActivityOffline.getArtikli()).clone();
                        adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                        acDodajArtikl.setAdapter(adapterArtikli);
                        builder.show();
                    } else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 0) {

                        // With negative stock allowed the edit is saved above free stock; refresh,
                        // total and dialog rebuild also run here, after the task's own posted
                        // refresh.
                        IzmjenaStavke izmjena = new IzmjenaStavke();
                        try {
                            izmjena.execute(selectedArtikl).get();
                            refreshDetalj();
                            racunajTotal();
                            new Koristenje().execute(0).get();
                            initStavkaDialog();
                        } catch (InterruptedException e) {

                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else {
                    // Quantity 0 or less: the warning's OK restores the old quantity and releases
                    // the in-use mark.
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                    builder2.setCancelable(false);

                    builder2.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                new Koristenje().execute(0).get();
                            } catch (InterruptedException e) {

                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                            selectedArtikl.setKolicina(kolTemp);
                        }
                    });
                    initStavkaDialog();
                    addArtikli = (ArrayList<Artikl>) (MainActivityOffline.getArtikli()).clone();
                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                    acDodajArtikl.setAdapter(adapterArtikli);
                    builder2.show();
                }

            }
        }).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel releases the mark and rebuilds the dialog; values already read by the
                // focus handlers stay on the item.
                try {
                    new Koristenje().execute(0).get();
                } catch (InterruptedException e) {

                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                initStavkaDialog();

            }
        });
    }

	// Metoda ogranicava kolicine izabranog artikla na komercijalni limit
	private void provjeriKolicine() {
		// Runs only when the user's NeVidiKolicine flag is 1 and the limit is above 0. With limit
		// 10: stock 15 and free 12 become 10 and 10; stock 15 and free 8 become 10 and 8; stock 6
		// stays as it is.
		if (User.getNeVidiKolicine() == 1) {
			double limitKomerc = selectedArtikl.getLimitKomerc();
			double kolicinaLager = selectedArtikl.getKolicinaLager();
			double slobodno = selectedArtikl.getSlobodno();

			if (limitKomerc > 0) {

				// Ako su i 'na lageru' i 'slobodno' iznad 'limit komerc',
				// obje vrijednosti se postavljaju na 'limit komerc'
				if (kolicinaLager >= limitKomerc && slobodno >= limitKomerc) {

					selectedArtikl.setKolicinaLager(limitKomerc);
					selectedArtikl.setSlobodno(limitKomerc);

				} else if (kolicinaLager >= limitKomerc
						&& slobodno <= limitKomerc) {

					selectedArtikl.setKolicinaLager(limitKomerc);
					selectedArtikl.setSlobodno(slobodno);
				}
			}
		}
	}

	// Metoda koja iscitava dugmice sa layouta
	private void initBtn() {

		// Button za izabir najprodavanijeg artikla od sve firme
		btnUlazIzlazNajprodavanijiFirma = (Button) findViewById(R.id.btnUlazIzlazNajprodavanijiFirma);
		// Best sellers open only with a network, at least one entry and mode 2; the listener is
		// attached either way, but a disabled button gets no clicks.
		if (!isOnline() || najprodavanijiArtikli.size() == 0
				|| isProknjizen != 2) {
			btnUlazIzlazNajprodavanijiFirma.setEnabled(false);
			btnUlazIzlazNajprodavanijiFirma.setFocusable(false);
		}
		btnUlazIzlazNajprodavanijiFirma
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// A new dialog is created from the builder on each click.
						AlertDialog alertDialog = najprodavanijiDialog.create();
						alertDialog
								.getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
						alertDialog.show();
					}
				});

		// Button za izabir favorites artikla
		btnFavoritesAddStavka = (Button) findViewById(R.id.btnFavoritesUlazIzlazDetalj);
		// Same enabling rule for favorites.
		if (!isOnline() || favoritesArtikli.size() == 0 || isProknjizen != 2) {
			btnFavoritesAddStavka.setEnabled(false);
			btnFavoritesAddStavka.setFocusable(false);
		}
		btnFavoritesAddStavka.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog alertDialog = favoritesDialog.create();
				alertDialog
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				alertDialog.show();
			}
		});

		// Buton zahtjev
		btnInfo = (Button) findViewById(R.id.btnInfo);
		btnInfo.setBackgroundColor(Color.TRANSPARENT);
		// Loads the stored request into the shared field, cursor at the end, and shows
		// dialogZahtjev in its request setup.
		btnInfo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				edTxtZaht.setText(zahtjev);
				edTxtZaht.setSelection(edTxtZaht.getText().toString().length());
				dialogZahtjev.show();

			}
		});

		// Button napomena
		btnNapomena = (Button) findViewById(R.id.btnNapomena);
		btnNapomena.setBackgroundColor(Color.TRANSPARENT);
		// Reuses dialogZahtjev for the note: title and buttons are replaced, and initDialogZahtjev
		// puts back the request setup after either button.
		btnNapomena.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				dialogZahtjev.setTitle("NAPOMENA");
				edTxtZaht.setText(napomena);
				edTxtZaht.setSelection(edTxtZaht.getText().toString().length());

				dialogZahtjev.setNegativeButton("ODUSTANI",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
								initDialogZahtjev();
							}

						}).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {

								String txtNapomena = edTxtZaht.getText()
										.toString();

								// Both branches store the text the same way; Napomena reports no
								// result, so napomena takes the new text once the task returns.
								if (!txtNapomena.equals(napomena)) {
									try {
										new Koristenje().execute(1).get();
										new Napomena()
												.execute(txtNapomena).get();
										napomena = txtNapomena;

									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (ExecutionException e) {
										e.printStackTrace();
									}

								} else {
									try {
										new Koristenje().execute(1).get();
										new Napomena()
												.execute(txtNapomena).get();
										napomena = txtNapomena;
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (ExecutionException e) {
										e.printStackTrace();
									}
								}
								try {
									// Releases the mark set before the write.
									new Koristenje().execute(0).get();
								} catch (InterruptedException e) {
								} catch (ExecutionException e) {
									e.printStackTrace();
								}
								initDialogZahtjev();
							}
						});
				dialogZahtjev.show();
			}
		});

		// Button knjizi dokument
		btnProknjizi = (Button) findViewById(R.id.btnDetProknj);
		// Posted modes 1 and 3 cannot be posted again.
		if (isProknjizen == 1 || isProknjizen == 3) {
			btnProknjizi.setEnabled(false);
		}
		btnProknjizi.setBackgroundColor(Color.TRANSPARENT);
		btnProknjizi.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				// Posting needs at least one item; online it asks for confirmation, offline
				// proknjiziDokumentOff handles it.
				if (artikli.size() > 0) {

					if (isOnline() && online.equals("ONLINE")) {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								UlazIzlazDetaljActivityOffline.this);
						builder1.setTitle("UPOZORENJE");
						builder1.setMessage("PROKNJI\u017dI IZABRANI DOKUMENT.")
								.setNegativeButton("NE",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int i) {

												dialog.dismiss();
											}
										})
								.setPositiveButton("DA",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												// The posting calls below run in this click handler
												// on the UI thread, so the posted progress dialog
												// shows only once the handler returns.
												handler.post(new Runnable() {
													@Override
													public void run() {
														progress.show();
													}
												});

												try {

													// Dokument sa karticama
													// se ne moze proknjiziti,
													// osim prenosa u drugi
													// magacin
													if (MainActivityOffline.getSelectedDok().isKartice()
															&& !dtID.equals("52222")
															&& !dtID.equals("30220")) {
														handler.post(new Runnable() {
															@Override
															public void run() {
																progress.dismiss();

																String dokNaziv = MainActivityOffline.getSelectedDok().getNaziv();

																LayoutInflater inflater = getLayoutInflater();
																View layout = inflater
																				.inflate(
																						R.layout.toast_layout,
																						(ViewGroup) findViewById(R.id.toast_layout_root));
																TextView text = (TextView) layout.findViewById(R.id.text);
																text.setText("NEMATE OVLA\u0160\u0106ENJA DA PROKNJI\u017dITE DOKUMENT - " + dokNaziv.toUpperCase());
																Toast toast = new Toast(getApplicationContext());
																toast.setGravity(
																		Gravity.CENTER_VERTICAL, 0, 0);
																toast.setDuration(Toast.LENGTH_LONG);
																toast.setView(layout);
																toast.show();
															}
														});

													} else {
														// A JIB longer than 10 characters posts at once; a
														// shorter one asks whether to go on.
														String jib = PartnerDAO.getJib(parID);
														if (jib.length() > 10) {

															// Proknjizi
															// dokument ako je
															// klik na prenosu u
															// drugi magacin
															if (dtID.equals("52222")
																	|| dtID.equals("30220")) {
																// Transfer documents go through the transfer call,
																// all others through the regular posting.
																UlazIzlazDAO.prenosUdrugiMagacin(vID);
															}

															// Proknjizi
															// dokument ako je
															// klik bilo koji
															// osim drugog
															// magacina prenos
															else {
																UlazIzlazDAO
																		.proknjiziDokument(vID);
															}

															// finish() closes the screen after posting.
															handler.post(new Runnable() {
																@Override
																public void run() {
																	progress.dismiss();
																	finish();
																}
															});

														} else {
															handler.post(new Runnable() {
																@Override
																public void run() {

																	// Asks whether to post a document for a partner
																	// without a valid JIB.
																	AlertDialog.Builder builder1 = new AlertDialog.Builder(
																			UlazIzlazDetaljActivityOffline.this);
																	builder1.setCancelable(false);
																	builder1.setTitle(
																					"UPOZORENJE")
																			.setIcon(
																					R.drawable.alert)
																			.setMessage(
																					"KUPAC NEMA JIB. NASTAVI SA KNJI\u017dENJEM?")
																			.setNegativeButton(
																					"ODUSTANI",
																					new DialogInterface.OnClickListener() {
																						public void onClick(
																								DialogInterface dialog,
																								int which) {
																							// Giving up closes the progress dialog left from the
																							// first confirmation.
																							progress.dismiss();
																							dialog.dismiss();
																						}
																					})
																			.setPositiveButton(
																					"NASTAVI",
																					new DialogInterface.OnClickListener() {
																						public void onClick(
																								DialogInterface dialog,
																								int which) {

																							// An error dismisses the progress dialog and shows the
																							// server-error toast, leaving the screen open;
																							// otherwise the screen closes.
																							try {

																								// Proknjizi
																								// dokument
																								// ako
																								// je
																								// klik
																								// na
																								// prenosu
																								// u
																								// drugi
																								// magacin

																								if (dtID.equals("52222")
																										|| dtID.equals("30220")) {
																									UlazIzlazDAO.prenosUdrugiMagacin(vID);
																								}
																								// Proknjizi
																								// dokument
																								// ako
																								// je
																								// klik
																								// bilo
																								// koji
																								// osim
																								// drugog
																								// magacina
																								// prenos
																								else {
																									UlazIzlazDAO.proknjiziDokument(vID);
																								}

																							} catch (SQLException | IOException | ClassNotFoundException e) {
																								e.printStackTrace();
																								handler.post(new Runnable() {
																									@Override
																									public void run() {
																										progress.dismiss();
																										Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
																									}
																								});
																								// Returns before the finish() post, so the screen
																								// stays open after a failed post.
																								return;
																							}

																							handler.post(new Runnable() {
																								@Override
																								public void run() {
																									progress.dismiss();
																									finish();
																								}
																							});
																						}
																					});
																	builder1.show();
																}
															});
														}
													}
												} catch (SQLException e1) {
													e1.printStackTrace();
													// Errors from the isKartice() check, the JIB lookup
													// or the posting all end in the same server-error
													// toast.
													handler.post(new Runnable() {
														@Override
														public void run() {
															progress.dismiss();
															Toast.makeText(
																	UlazIzlazDetaljActivityOffline.this,
																	"DESILA SE GRE\u0160KA NA SERVERU...",
																	Toast.LENGTH_LONG)
																	.show();
														}
													});
												} catch (IOException e) {
													e.printStackTrace();
													handler.post(new Runnable() {
														@Override
														public void run() {
															progress.dismiss();
															Toast.makeText(
																	UlazIzlazDetaljActivityOffline.this,
																	"DESILA SE GRE\u0160KA NA SERVERU...",
																	Toast.LENGTH_LONG)
																	.show();
														}
													});
												} catch (ClassNotFoundException e) {
													e.printStackTrace();
													handler.post(new Runnable() {
														@Override
														public void run() {
															progress.dismiss();
															Toast.makeText(
																	UlazIzlazDetaljActivityOffline.this,
																	"DESILA SE GRE\u0160KA NA SERVERU...",
																	Toast.LENGTH_LONG)
																	.show();
														}
													});
												}
											}
										});
						builder1.show();
					} else {
						// Offline posting through the local database.
						proknjiziDokumentOff();
					}

				} else {

					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							UlazIzlazDetaljActivityOffline.this);
					builder1.setTitle("UPOZORENJE");
					builder1.setMessage("DOKUMENT NEMA STAVKI I NE MO\u017dE SE KNJI\u017dITI.")
							.setPositiveButton(
									"OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					builder1.show();

				}
			}
		});

		// Button pretraglivanje po grupama
		btnGrupe = (Button) findViewById(R.id.btnGrupeArtUlazIzlazDetalj);
		// Group search is available only in mode 2.
		if (isProknjizen != 2) {
			btnGrupe.setEnabled(false);
			btnGrupe.setFocusable(false);
		}
		btnGrupe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Restores the last positions; setting them also re-runs the cascading spinner
				// handlers.
				spnGrupe.setSelection(spnGrupePos);
				spnPodgrupe.setSelection(spnPodgrupePos);
				spnPodPodgrupe.setSelection(spnPodPodgrupePos);

				grupeDialog.show();
			}
		});

		// button reset grupe
		btnResetGrupe = (Button) findViewById(R.id.btnResetGrupeUlazIzlazDetalj);
		btnResetGrupe.setBackgroundColor(Color.TRANSPARENT);
		// Puts the suggestions back on a copy of all cached articles and resets the group choice
		// to the first entry.
		btnResetGrupe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				List<Artikl> pom = new ArrayList<Artikl>();
				pom = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();

				mojAdapter = new MojAdapter(
						UlazIzlazDetaljActivityOffline.this, R.layout.detalj2,
						(ArrayList<Artikl>) pom);

				acDodajArtikl.setAdapter(mojAdapter);
				txtGrupe.setText("Sve grupe");
				// Selecting the first group fires the spinner handler, which reloads the
				// subgroups.
				spnGrupe.setSelection(0);
				spnGrupePos = 0;
				spnPodgrupePos = 0;
				spnPodPodgrupePos = 0;
			}
		});

	}


    /**
     * Builds the group dialog: three cascading spinners narrow the group, and the last choice
     * fills the article list through DialogArtikli. Tapping an article runs the same fetch, fill
     * and insert chain as the quick-pick dialogs. Closing rebuilds the dialog by calling this
     * method again.
     */
    private void initSpnGrupe() {

        grupeDialog = new AlertDialog.Builder(this);
        grupeDialog.setCancelable(false);

        txtGrupe = (TextView) findViewById(R.id.txtGrupeUlazIzlazDetalj);

        final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View customView = inflater.inflate(R.layout.dialog_grupe, null);
        grupeDialog.setView(customView);

        spnGrupe = (Spinner) customView.findViewById(R.id.spnDlgGrupe);
        spnPodgrupe = (Spinner) customView.findViewById(R.id.spnDlgPodgrupa);
        spnPodPodgrupe = (Spinner) customView.findViewById(R.id.spnDlgPpodgrupa);

        // Takes over listDialogArt, so DialogArtikli fills this dialog's list from here on.
        listDialogArt = (ListView) customView.findViewById(R.id.listArtGrup);

        listDialogArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedArtikl = (Artikl) listDialogArt.getAdapter().getItem(position);

                if (provjeriListu()) {
                    final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                    new Thread(new Runnable() {
                        public void run() {
                            // Locals shadow the fields of the same names for the task arguments;
                            // the offline lookup reads the field through this.
                            Integer mID = UlazIzlazDetaljActivityOffline.this.mID;
                            Long longDat = UlazIzlazDetaljActivityOffline.this.longDat;

                            Artikl artiklPom = null;
                            dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.show();
                                }
                            });

                            try {
                                new Koristenje().execute(1).get();
                            } catch (InterruptedException e) {
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }

                            try {

                                try {
                                    if (isOnline() && online.equals("ONLINE")) {
                                        // The arguments are passed in this order: mID,
                                        // article id, date as a long, then the fixed flags "1" and
                                        // "0".
                                        artiklPom = vpzs.execute(mID.toString(), selectedArtikl.getProID(), longDat.toString(), "1", "0").get();
                                    } else {
                                        artiklPom = DBHelper.getArtiklOff(db, UlazIzlazDetaljActivityOffline.this.mID, selectedArtikl.getProID(), parID);
                                    }
                                } catch (InterruptedException e) {
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }

                                // a missing article ends in the NullPointerException handler below
                                selectedArtikl.setSlobodno(artiklPom.getSlobodno());
                                selectedArtikl.setLimitKomerc(artiklPom.getLimitKomerc());
                                selectedArtikl.setKolicinaLager(artiklPom.getKolicina());
                                selectedArtikl.setKomPak(artiklPom.getKomPak());
                                selectedArtikl.setRabat(artiklPom.getRabat());
                                selectedArtikl.setDodatniRabat(artiklPom.getDodatniRabat());
                                selectedArtikl.setAkcijskiRabat(artiklPom.getAkcijskiRabat());
                                selectedArtikl.setUkupniRabat(artiklPom.getUkupniRabat());

                                provjeriKolicine();

                                txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                                txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                                btnRezervacije.setText(String.format("Rez: %s", dff.format(artiklPom.getRezervisano())));
                                txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                                txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

                                if (txtJedMjere.getText().toString().equals("")) {
                                    editTextJedMjere.setEnabled(false);
                                }

                                selectedArtikl.setRezervisano(artiklPom.getRezervisano());
                                selectedArtikl.setVpc(artiklPom.getCena());
                                selectedArtikl.setCena(artiklPom.getCena());
                                selectedArtikl.setCenaSaPor(artiklPom.getCenaSaPor());
                                defRabat = artiklPom.getUkupniRabat();

                                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getVpc()), dff.format(selectedArtikl.getVpc() * 1.17), selectedArtikl.getKomPak()));
                                if (dtID.equals("30600") || dtID.equals("30602")) {
                                    edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                } else {
                                    edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                }
                                edTxtRab.setText(String.format("%.2f", defRabat * 100));
                                edTxtRab2.setText(String.format("%.2f", artiklPom.getDodatniRabat() * 100));
                                if (valuta > 0) {
                                    edTxtRab3.setText("0");
                                } else {
                                    edTxtRab3.setText(String.format("%.0f", MainActivityOffline.getAvansniRabat() * 100));
                                }

                                txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat * 100) + " %");
                                final double ukupnaCijena = selectedArtikl.getCena() * (1 - defRabat);
                                txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(ukupnaCijena)));

                                dialogStavka.setPositiveButton("DODAJ", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (provjeriListu()) {

                                            podesiAtributeStavke();

                                            if (selectedArtikl.getKolicina() > 0) {
                                                // A quantity up to free stock is inserted
                                                // directly. A larger quantity is refused when
                                                // negative stock is forbidden (flag 1). When the
                                                // flag is 0, the branch further down inserts the
                                                // line whatever the stock is.
                                                if (selectedArtikl.getKolicina() <= selectedArtikl.getSlobodno()) {
                                                    new Thread(new Runnable() {
                                                        public void run() {
                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    progress.show();
                                                                }
                                                            });
                                                            InsertNovaStavka insNS = new InsertNovaStavka();
                                                            Long autoID = 0L;

                                                            Double snKol = selectedArtikl.getKolicina();
                                                            Double snRea = selectedArtikl.getRealna();
                                                            Double snFak = selectedArtikl.getFakturna();
                                                            Double snCij = selectedArtikl.getCena();
                                                            Double snCSP = selectedArtikl.getCenaSaPor();
                                                            Double snUkR = selectedArtikl.getUkupniRabat();
                                                            Double snRa2 = selectedArtikl.getDodatniRabat();
                                                            String pdv = selectedArtikl.getPdv() + "";

                                                            try {
                                                                artikli.add(selectedArtikl);
                                                                autoID = insNS.execute(selectedArtikl.getProID(), snKol.toString(), snRea.toString(), snCij.toString(), snCSP.toString(), pdv, snUkR.toString(), snFak.toString(), "0.00", snRa2.toString()).get();
                                                                System.out.println("UKUPNI RABAT: " + snUkR);
                                                                System.out.println("UKUPNI RABAT iz selektovanog artikla: " + selectedArtikl.getUkupniRabat()) ;
                                                                if (selectedArtikl.getAkcijskiRabat() > 0) {
                                                                    new InsertAvansniRabat().execute();
                                                                }
                                                            } catch (InterruptedException e) {
                                                            } catch (ExecutionException e) {
                                                                e.printStackTrace();
                                                            }

                                                            selectedArtikl.setAutoId(autoID);

                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivityOffline.this, artikli);
                                                                    detalj.setAdapter(customAdapter);

                                                                    addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                                    acDodajArtikl.setAdapter(adapterArtikli);

                                                                    ddStavka();
                                                                    initStavkaDialog();

                                                                    racunajTotal();

                                                                    acDodajArtikl.setText(null);

                                                                    try {
                                                                        new Koristenje().execute(0).get();
                                                                    } catch (InterruptedException e) {
                                                                    } catch (ExecutionException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    if (progress.isShowing()) {
                                                                        progress.dismiss();
                                                                    }
                                                                }
                                                            });

                                                        }
                                                    }).start();

                                                } else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                                                    builder.setCancelable(false);

                                                    builder.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
                                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(DialogInterface dialog,
                                                                                    int which) {

                                                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                                                                    addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                                    acDodajArtikl.setAdapter(adapterArtikli);

                                                                    initStavkaDialog();
                                                                    dialog.dismiss();

                                                                }

                                                            });

                                                    initStavkaDialog();

                                                    addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                    acDodajArtikl.setAdapter(adapterArtikli);

                                                    builder.show();
                                                } else if (User.getNeDozvoliMinus() == 0) {
                                                    new Thread(new Runnable() {
                                                        public void run() {
                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    progress.show();
                                                                }
                                                            });
                                                            InsertNovaStavka insNS = new InsertNovaStavka();
                                                            Long autoID = 0L;

                                                            Double snKol = selectedArtikl.getKolicina();
                                                            Double snRea = selectedArtikl.getRealna();
                                                            Double snFak = selectedArtikl.getFakturna();
                                                            Double snCij = selectedArtikl.getCena();
                                                            Double snCSP = selectedArtikl.getCenaSaPor();
                                                            Double snUkR = selectedArtikl.getUkupniRabat();
                                                            Double snRa2 = selectedArtikl.getDodatniRabat();
                                                            String pdv = selectedArtikl.getPdv() + "";

                                                            try {
                                                                artikli.add(selectedArtikl);
                                                                autoID = insNS.execute(selectedArtikl.getProID(), snKol.toString(), snRea.toString(), snCij.toString(), snCSP.toString(), pdv, snUkR.toString(), snFak.toString(), "0.00", snRa2.toString()).get();
                                                                if (selectedArtikl.getAkcijskiRabat() > 0) {
                                                                    new InsertAvansniRabat().execute();
                                                                }
                                                            } catch (InterruptedException e) {
                                                            } catch (ExecutionException e) {
                                                                e.printStackTrace();
                                                            }

                                                            selectedArtikl.setAutoId(autoID);

                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivityOffline.this, artikli);
                                                                    detalj.setAdapter(customAdapter);

                                                                    addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                                    acDodajArtikl.setAdapter(adapterArtikli);

                                                                    ddStavka();
                                                                    initStavkaDialog();

                                                                    racunajTotal();

                                                                    acDodajArtikl.setText(null);

                                                                    try {
                                                                        new Koristenje().execute(0).get();
                                                                    } catch (InterruptedException e) {
                                                                    } catch (ExecutionException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    if (progress.isShowing()) {
                                                                        progress.dismiss();
                                                                    }
                                                                }
                                                            });

                                                        }
                                                    }).start();
                                                }
                                            } else {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                                                builder.setCancelable(false);

                                                builder.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.")
                                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                dialog.dismiss();
                                                            }

                                                        });

                                                initStavkaDialog();

                                                addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                acDodajArtikl.setAdapter(adapterArtikli);

                                                builder.show();
                                            }
                                        } else {
                                            System.out.println("ARTIKL NIJE PROSAO PROVJERU!!!");
                                        }
                                    }

                                }).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel resets the dialog, suggestions and selection and
                                        // releases the mark.
                                        dialog.dismiss();

                                        ddStavka();
                                        initStavkaDialog();

                                        acDodajArtikl.setText(null);
                                        selectedArtikl = null;
                                        addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                        adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                        acDodajArtikl.setAdapter(adapterArtikli);
                                        try {
                                            new Koristenje().execute(0).get();
                                        } catch (InterruptedException e) {
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progress.isShowing()) {
                                            progress.dismiss();

                                            final AlertDialog dialogStavkaAD = dialogStavka.create();

                                            dialogStavkaAD.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                            dialogStavkaAD.show();

                                            if (txtJedMjere.getText().toString().equals("")) {
                                                edTxtKol.setText("0.00");
                                                edTxtKol.requestFocus();
                                                edTxtKol.selectAll();
                                            } else {
                                                editTextJedMjere.setText("0.00");
                                                edTxtKol.setText(String.format("%.2f", 1.0 / selectedArtikl.getGramPoJM()));
                                                editTextJedMjere.requestFocus();
                                                editTextJedMjere.selectAll();
                                            }
                                        }
                                    }
                                });
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                UlazIzlazDetaljActivityOffline.this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                                        progress.dismiss();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });

        // Works on a clone of the cached group list.
        grupe = (ArrayList<Grupa>) MainActivityOffline.getGrupeArtikala().clone();

        CustomAdapterGrupe gAdapter = new CustomAdapterGrupe(this, grupe);

        spnGrupe.setAdapter(gAdapter);

        // Picking a group loads its subgroups into the second spinner; setting that adapter makes
        // the second spinner report a selection in turn, which loads the third, whose selection
        // fills the article list.
        spnGrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Grupa grupa = (Grupa) spnGrupe.getSelectedItem();

                // Position saved in the static field so btnGrupe can restore it.
                spnGrupePos = position;

                grupaID = grupa.getId();
                int parentId = grupaID;

                // group id 0 is looked up as -5
                if (grupaID == 0) {
                    parentId = -5;
                }

                // Children of the chosen group, looked up by parent id.
                ArrayList<Grupa> vals = DBHelper.getGrupe(db, parentId);

                CustomAdapterGrupe cpGADpodgr = new CustomAdapterGrupe(UlazIzlazDetaljActivityOffline.this, vals);

                spnPodgrupe.setAdapter(cpGADpodgr);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spnPodgrupePos = position;

                Grupa grupa = (Grupa) spnPodgrupe.getSelectedItem();

                podGrupaID = grupa.getId();
                int parentId = podGrupaID;

                // subgroup id 0 is looked up as -5
                if (podGrupaID == 0) {
                    parentId = -5;
                }

                ArrayList<Grupa> vals = DBHelper.getGrupe(db, parentId);

                CustomAdapterGrupe cpGADpodgr = new CustomAdapterGrupe(UlazIzlazDetaljActivityOffline.this, vals);

                spnPodPodgrupe.setAdapter(cpGADpodgr);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnPodPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spnPodPodgrupePos = position;
                Grupa grupa = (Grupa) spnPodPodgrupe.getSelectedItem();

                podPodgrupaID = grupa.getId();

                // Updates the screen's group label before the article list is loaded.
                updateLabelGrupe();

                try {
                    // Waits for the local query; DialogArtikli posts the adapter change, which
                    // runs after this handler returns.
                    new DialogArtikli().execute(grupaID.toString(), podGrupaID.toString(), podPodgrupaID.toString()).get();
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

        // Closing sets the suggestions to addArtikli and rebuilds the dialog by calling
        // initSpnGrupe again, which inflates a new view.
        grupeDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mojAdapter = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2,addArtikli);
                acDodajArtikl.setAdapter(mojAdapter);
                initSpnGrupe();
                dialog.dismiss();
            }
        });
    }
    
    /**
     * Offline posting: asks for confirmation, refuses documents marked isKartice(), and posts
     * locally when the partner's stored JIB is longer than 10 characters, otherwise after a second
     * confirmation. Unlike the online path, transfer documents are not exempt from the isKartice()
     * check.
     */
    private void proknjiziDokumentOff(){

        AlertDialog.Builder adbProknjizi = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
        adbProknjizi.setTitle("UPOZORENJE");
        adbProknjizi.setMessage("PROKNJIŽI IZABRANI DOKUMENT.");
        adbProknjizi.setNegativeButton("NE", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        adbProknjizi.setPositiveButton("DA", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.show();
                    }
                });

                // The local call runs in the click handler; finish() closes the screen afterwards.
                if(!MainActivityOffline.getSelectedDok().isKartice()){
                    if(DBHelper.getJibOff(db,parID).length()>10){
                        DBHelper.proknjiziDokumentOff(db, vID);
                        System.out.println("TEST KNJIZENJE 1");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                finish();
                            }
                        });
                    }else{
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                                adb.setCancelable(false);
                                adb.setTitle("UPOZORENJE").setIcon(R.drawable.alert).setMessage("KUPAC NEMA JIB. NASTAVI SA KNJIŽENJEM?")
                                        .setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                progress.dismiss();
                                                dialog.dismiss();
                                            }
                                        }).setPositiveButton("NASTAVI", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DBHelper.proknjiziDokumentOff(db, vID);
                                        System.out.println("TEST KNJIZENJE 2");
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                progress.dismiss();
                                                finish();
                                            }
                                        });
                                    }
                                });
                                adb.show();
                            }
                        });
                    }
                }else{
                    // Documents with isKartice() get a custom toast naming the document type.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            String naziv = MainActivityOffline.getSelectedDok().getNaziv();
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup)findViewById(R.id.toast_layout_root));
                            TextView text = (TextView) layout.findViewById(R.id.text);
                            text.setText("NEMATE OVLAŠĆENJA DA PROKNJIŽITE DOKUMENT - " + naziv.toUpperCase());
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                    });
                }

            }
        });
        adbProknjizi.show();
    }

   
    /**
     * Sets the reservation checkbox from rezervacija. Only document types 30600 and 30602 may
     * change it; for them each toggle stores the new flag through Rezervacija.
     */
    private void initChBox(){
        chBtnRez = (CheckBox)this.findViewById(R.id.chRez);
        if(rezervacija == 1){
            chBtnRez.setChecked(true);
        }else{
            chBtnRez.setChecked(false);
        }
        if(dtID.equals("30600") || dtID.equals("30602")){
            chBtnRez.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        // The field is set first because Rezervacija reads it when its thread
                        // runs.
                        rezervacija = 1;
                        try {
                            // Rezervacija starts its own thread, so get() returns before the
                            // write.
                            new Rezervacija().execute().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }else{
                        rezervacija = 0;
                        try {
                            new Rezervacija().execute().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }else{
            chBtnRez.setEnabled(false);
        }
    }
    
   
    /**
     * Builds the request dialog around the shared edTxtZaht; in mode 3 the field is read-only.
     * ODUSTANI and an unchanged OK close and rebuild it.
     */
    private void initDialogZahtjev(){
        dialogZahtjev = new AlertDialog.Builder(this);
        dialogZahtjev.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_zahtjev, null);
        edTxtZaht = (EditText)view.findViewById(R.id.edTxtZaht);
        if(isProknjizen == 3){
            edTxtZaht.setEnabled(false);
        }
        dialogZahtjev.setView(view);
        dialogZahtjev.setTitle("ZAHTJEV");
        dialogZahtjev.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                initDialogZahtjev();
            }
        });
        dialogZahtjev.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String zht = edTxtZaht.getText().toString().trim();
                // The Zahtjev task runs only when the trimmed text differs from the stored
                // request. The stored value changes only if the task reports the text was stored.
                if(!zht.equals(zahtjev)){
                    try {
                        Zahtjev zahtjevTask = new Zahtjev();
                        // The text is trimmed again for the task; it equals zht.
                        zahtjevTask.execute(edTxtZaht.getText().toString().trim()).get();
                        if (zahtjevTask.spremljen) zahtjev = zht;
                        // Rebuilt even when the write failed, so the next opening shows the stored
                        // request.
                        initDialogZahtjev();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }else{
                    dialog.dismiss();
                    initDialogZahtjev();
                }
            }
        });
    }

    
    /**
     * Returns false and shows a warning if any item already on the document matches selectedArtikl
     * according to Artikl.provjeri; an empty list returns true. Synchronized on the activity, like
     * racunajTotal.
     */
    private synchronized boolean provjeriListu(){
        for(Artikl a : artikli){
            // provjeri returning true means the item is already on the document.
            boolean isNeIns = a.provjeri(selectedArtikl);
            if(isNeIns){
                AlertDialog.Builder adb = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                adb.setTitle("UPOZORENJE").setMessage("ARTIKL JE VEĆ KORIŠTEN.\nMOLIMO IZMJENITE VEĆ POSTOJEĆI ARTIKL.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On OK the suggestions, item dialog and text-field listeners are
                                // reset.
                                addArtikli = (ArrayList<Artikl>) (MainActivityOffline.getArtikli()).clone();
                                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                acDodajArtikl.setAdapter(adapterArtikli);
                                initStavkaDialog();
                                ddStavka();
                                dialog.dismiss();
                            }
                        });
                adb.setCancelable(false);
                adb.show();
                // Clears the typed text right away, before the user answers.
                acDodajArtikl.setText(null);
                return false;
            }
        }
        return true;
    }

   
    /**
     * Runs PodesavanjeAtributa and waits for it, then shows its discounted price and the resulting
     * total discount. A failed task only logs, leaving the labels as they were.
     */
    private void podesiAtributeStavke(){
        PodesavanjeAtributa pa = new PodesavanjeAtributa();
        try {
            double vpcSaRabatom = pa.execute().get();
            txtUkCijena.setText(String.format("VPC SA RABATOM: %s KM", dfff.format(vpcSaRabatom)));
            // Total discount shown with German formatting, e.g. 0.1621 as "16,21".
            txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(selectedArtikl.getUkupniRabat()*100)) + " %");
        } catch (InterruptedException e) {

        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    
    /**
     * Sums price with tax times quantity over all items and shows it with the item count. Example:
     * an item at 11.70 with quantity 3 and one at 5 with quantity 2 give 45.10, shown as "IZNOS:
     * 45,10 KM" and "STAVKI: 2".
     */
    private synchronized void racunajTotal(){
        double sum = 0;
       
        for(Artikl a : artikli){
            // price is rounded to 9 decimals before multiplying by quantity
            long mvpcRabPor = Math.round(a.getVpcRabPor()*1000000000);
            double vpcRabPor = (double)mvpcRabPor/1000000000;
            sum += vpcRabPor * a.getKolicina();
        }
        txtSuma.setText("IZNOS: " +
                dff.format(sum)+
                " KM");
        txtSumaStavki.setText("STAVKI: " + artikli.size());
        // Kept in the static total for getTotal.
        total = sum;
    }

    /**
     * Same sum as racunajTotal without touching any view, so the background tasks can call it.
     */
    private void racunajSumu(){
        double sum = 0;
       
        for(Artikl a : artikli){
            long mvpcRabPor = Math.round(a.getVpcRabPor()*1000000000);
            double vpcRabPor = (double)mvpcRabPor/1000000000;
            sum += vpcRabPor * a.getKolicina();
        }
        total = sum;
    }
    
   
    /**
     * Last sum stored by racunajTotal or racunajSumu; 0 before either runs.
     */
    public static double getTotal(){
        return total;
    }

    
    /**
     * Fills the status spinner and selects the document's current status, coloring it from the
     * status's color text. In mode 3 it is read-only; otherwise a different choice is written
     * through AddStatusAsync.
     */
    private void initSpnStatus(){
        spnStatus = (Spinner)findViewById(R.id.spnStatusDet);
        if(isOnline()){
            // With a network the statuses come from MainActivityOffline, regardless of the ONLINE
            // preference.
            statusi = MainActivityOffline.getAllStatusForDocumentId(dtID);
        }else{
            statusi = DBHelper.getStatusiOff(db, dtID);
        }
        adapterStatus = new ArrayAdapter<ec.net.prokontik.offline.models.Status>(this, android.R.layout.simple_spinner_dropdown_item, statusi);
        spnStatus.setAdapter(adapterStatus);
        if(isProknjizen == 3){
            spnStatus.setEnabled(false);
            // The matching status is selected; status 0 has no color.
            for(ec.net.prokontik.offline.models.Status s : statusi){
                if(s.getId() == statusID){
                    spnStatus.setSelection(statusi.indexOf(s));
                    if(statusID == 0){
                        spnStatus.setBackgroundColor(Color.TRANSPARENT);
                    }else{
                        // parseColor needs a color string such as "#RRGGBB"; anything else throws
                        // IllegalArgumentException.
                        spnStatus.setBackgroundColor(Color.parseColor(s.getBoja()));
                    }
                    break;
                }
            }
        }else{
            // The listener is attached before the current status is selected; its check against
            // statusID keeps that selection from being written back.
            spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ec.net.prokontik.offline.models.Status s = (ec.net.prokontik.offline.models.Status) spnStatus.getSelectedItem();
                    if(statusID != s.getId()){
                        statusID = s.getId();
                        try {
                            // The color changes only after the write task returns.
                            new AddStatusAsync().execute().get();
                            if(statusID == 0){
                                spnStatus.setBackgroundColor(Color.TRANSPARENT);
                            }else{
                                spnStatus.setBackgroundColor(Color.parseColor(s.getBoja()));
                            }
                        } catch (InterruptedException e) {
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            for(ec.net.prokontik.offline.models.Status s : statusi){
                if(s.getId() == statusID){
                    spnStatus.setSelection(statusi.indexOf(s));
                    if(statusID == 0){
                        spnStatus.setBackgroundColor(Color.TRANSPARENT);
                    }else{
                        spnStatus.setBackgroundColor(Color.parseColor(s.getBoja()));
                    }
                    break;
                }
            }
        }
        
    }

   
    private synchronized void initArtikli(){
        ArtkliOver ao = new ArtkliOver();
        try {
            ao.execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
    
   
    /**
     * Adds one cell with trimmed text, alignment and column span; empty text gets a 10-point
     * minimum height so the row keeps its height.
     */
    private void insertCell(PdfPTable table, String text, int align, int colspan, Font font){

        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));

        cell.setHorizontalAlignment(align);

        cell.setColspan(colspan);

        if(text.trim().equalsIgnoreCase("")){

            cell.setMinimumHeight(10f);

        }

        table.addCell(cell);

    }
    
    
    /**
     * Reads all three spinner choices into the ids and shows their names joined with " -> ", e.g.
     * "A -> B -> C".
     */
    private void updateLabelGrupe(){
        //grupe
        Grupa grupa = (Grupa)spnGrupe.getSelectedItem();
        grupaID = grupa.getId();
        String txtGrupa = grupa.toString()+" -> ";
        //podgrupa
        Grupa podGrupa = (Grupa)spnPodgrupe.getSelectedItem();
        podGrupaID = podGrupa.getId();
        String txtPodgrupa = podGrupa.toString() + " -> ";
        //podpodgrupa
        Grupa podPodgrupa = (Grupa)spnPodPodgrupe.getSelectedItem();
        podPodgrupaID = podPodgrupa.getId();
        String txtPodPodgrupa = podPodgrupa.toString();

        txtGrupe.setText(txtGrupa + txtPodgrupa + txtPodPodgrupa);

    }

    /**
     * Null until an offline insert has run in this process.
     */
    public static String getPrefBrSuf() {
        return prefBrSuf;
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        UlazIzlazDetaljActivityOffline.active = active;
    }
	
	/**
	 * Checks whether the partner may take the article and fetches the action discount. The result
	 * is "<status>#<discount>": "OK#0.05" when allowed, the ban message plus "#0.05" when banned,
	 * and the default error text plus "#0.0" when the check fails; offline it is "OK#0.0".
	 * Subclasses handle the result in onResponseReceived.
	 */
	abstract class CheckPartnerArtiklAsync extends AsyncTask<String, Void, String> implements CheckPartnerInterface
	{
		@Override
		protected String doInBackground(String... params)
		{
			String rezultat = "Desila se greška na serveru. Molim Vas pokušajte kasnije.";
			int partnerID;
			String artiklID;
			int rezultatIzdavanja = -1;
			// Local variable that shadows the activity's field of the same name.
			double akcijskiRabat = 0;
			if (isOnline() && online.equals("ONLINE"))
			{
				// prihvatam prosledjene parametre koji su mi potrebni za
				// proveru
				// partnerID i artiklID
				partnerID = Integer.parseInt(params[0]);
				artiklID = params[1];

				try
				{
					// prosledjujem parametre i vracam rezultat sa servera
					int provera = PartnerDAO.checkPartnerArtikl(partnerID, artiklID);
					akcijskiRabat = RabatiDAO.getAkcijskiRabat(mID, partnerID, artiklID);
					rezultatIzdavanja = provera;

					// Cleared only after both calls succeed, so a failure keeps the error text.
					rezultat = "";
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}
				// 1 means a ban and 0 means allowed; any other value leaves the status empty, e.g.
				// "#0.05".
				if (rezultatIzdavanja == 1)
				{
					rezultat = "Partner ima zabranu izdavanja izabranog artikla.";
				}
				else if (rezultatIzdavanja == 0)
				{
					rezultat = "OK";
				}

			}
			else
			{
				// pusti add, jer ovde je offline...
				rezultat = "OK";
			}
			// Appended in every case, with 0.0 when no discount was read.
			rezultat += "#" + akcijskiRabat;
			return rezultat;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Runs on the UI thread, so the callback may touch views.
			onResponseReceived(result);
		}

		@Override
		public abstract void onResponseReceived(Object response);
	}

	// klasa za punjenje Dialohga novim artiklima i podacima...
	private class DialogArtikli extends AsyncTask<String, Void, Void>
	{
		/**
		 * Loads the articles for the three group ids from the local database and posts an update
		 * that sets the group path label and a new list adapter.
		 */
		@Override
		protected Void doInBackground(String... params)
		{
			artikliDialog = DBHelper.getArtikliLite(db, params[0], params[1], params[2], mID, Integer.parseInt(tipArtikla));
			artikliOverDialog = new ArrayList<Artikl>();
			// The dialog list shows a clone of the query result.
			artikliOverDialog = (ArrayList<Artikl>) artikliDialog.clone();
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// POSTAVI PRVI TXT ZA GRUPU
					Grupa grupa = (Grupa) spnGrupe.getSelectedItem();
					grupaID = grupa.getId();
					String dialogText = grupa.toString() + " -> ";

					Grupa podgrupa = (Grupa) spnPodgrupe.getSelectedItem();
					podGrupaID = podgrupa.getId();
					dialogText += podgrupa.toString() + " -> ";

					Grupa podpodgrupa = (Grupa) spnPodPodgrupe.getSelectedItem();
					podPodgrupaID = podpodgrupa.getId();
					dialogText += podpodgrupa.toString();
					
					txtGrupeDialog.setText(dialogText);
							
					final MojAdapter adapter = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, artikliOverDialog);
					
					listDialogArt.setAdapter(adapter);
				}
			});

			return null;
		}
	}

	/**
	 * Inserts selectedArtikl as a document line and returns its new id. Online the ten string
	 * parameters are parsed and sent to the server; offline the local insert reads selectedArtikl
	 * directly and ignores the parameters.
	 */
	private class InsertNovaStavka extends AsyncTask<String, Integer, Long>
	{
		/**
		 * Stays 0 when an exception is caught.
		 */
		Long result = 0L;

		@Override
		protected Long doInBackground(String... params)
		{
			try
			{
				if (isOnline() && online.equals("ONLINE"))
				{
					System.out.println("INSERT NOVA STAVKA ONLINE..." );
					// Each number arrives as Double.toString output, e.g. "12.5", which
					// parseDouble reads back; params[8] is the fixed "0.00".
					result = ArtiklDAO.insertNovaStavka(vID, mID, params[0], Double.parseDouble(params[1]), Double.parseDouble(params[2]), Double.parseDouble(params[3]), Double.parseDouble(params[4]), params[5],
							Double.parseDouble(params[6]), Double.parseDouble(params[7]), Double.parseDouble(params[8]), Double.parseDouble(params[9]));
				}
				else
				{

					Date d = new Date();
					// Writes today's date as day, month and year with slashes to prefBrSuf.
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					prefBrSuf = sdf.format(d.getTime());

					// Callers add the article to artikli before running this task, so the total
					// includes the new line.
					racunajSumu();
					result = DBHelper.insertNovaStavkaOff(db, vID, selectedArtikl);
					System.out.println("VpcSaRab: " + selectedArtikl.getVpcSaRab() + " getVpcRabPor: " + selectedArtikl.getVpcRabPor());
					System.out.println("UKUPNI RABAT ZA OFFLINE: " + selectedArtikl.getUkupniRabat());
				}
			}
			catch (NumberFormatException e)
			{
				// A parse failure shows a toast but leaves the progress dialog up.
				handler.post(new Runnable()
				{
					public void run()
					{
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA...", Toast.LENGTH_LONG).show();
					}
				});

			}
			catch (SQLException e)
			{
				e.printStackTrace();
				handler.post(new Runnable()
				{
					public void run()
					{
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			catch (IOException e)
			{
				e.printStackTrace();
				handler.post(new Runnable()
				{
					public void run()
					{
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
				handler.post(new Runnable()
				{
					public void run()
					{
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}

			// 0 when any exception was caught, the ID the callers keep for a failed insert.
			return result;
		}

	}


    /*
     * Builds the PDF of the selected document on external storage.
     * par[0] true opens it in a viewer, false offers to send it by e-mail.
     */
    private class PDFGenerator extends AsyncTask<Boolean, Void, Void> {

        /**
         * Builds the page top-down: company header, partner table, title with number, item table,
         * summary table, note and issuer, then opens or mails the file.
         */
        @Override
        protected Void doInBackground(final Boolean... par) {

            // Lifts StrictMode limits for this worker thread, on which the server and file calls
            // below run.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // The PDF is saved in the root of external storage.
            File patha = Environment.getExternalStorageDirectory();
            patha = patha.getAbsoluteFile();

            FileOutputStream fout = null;
            boolean openPdf = par[0];
            String nazDok = "Dokument";
            // Title by document type; unlisted types keep "Dokument". dtID must be numeric here.
            switch (Integer.parseInt(dtID)) {
                case 30110: {
                    nazDok = "Kalkulacija";
                    break;
                }
                case 30210: {
                    nazDok = "VP Faktura";
                    break;
                }
                case 30510: {
                    nazDok = "Porudžba kupca";
                    break;
                }
                case 40510: {
                    nazDok = "Porudžba kupca";
                    break;
                }
                case 30219: {
                    nazDok = "Predračun";
                    break;
                }
                case 40219: {
                    nazDok = "Predračun";
                    break;
                }
                case 30600: {
                    nazDok = "Radni nalog servis";
                    break;
                }
                case 30602: {
                    nazDok = "Radni nalog programeri";
                    break;
                }
            }

            // File name is the title plus the document number up to the first "/": number "15/2"
            // gives "Kalkulacija 15".
            String nazDokFin = nazDok+" "+UlazIzlazActivityOffline.getSelectedDocument().getBroj().split("/")[0];

            String savePath = patha.getAbsolutePath() + "/"+nazDokFin+".pdf";

            File f = new File(savePath);

            try {

                // A separate helper for the partner lookup.
                DBHelper dbHelper = new DBHelper(UlazIzlazDetaljActivityOffline.this, 1, false);
                Partner partnerPartner = DBHelper.getPartner(dbHelper, parID);

                // The bundled TTF from assets with Identity-H encoding, embedded so letters such
                // as Š and Ž print.
                BaseFont baseFont = BaseFont.createFont("assets/arial.ttf", "Identity-H", true);

                Font headFont = new Font(baseFont, 14, Font.BOLD);
                Font boldFont = new Font(baseFont, 12, Font.BOLD);
                Font headRowFont = new Font(baseFont, 10, Font.BOLD);
                Font footRowFont = new Font(baseFont, 8);
                Font rowFont = new Font(baseFont, 14);

                f.createNewFile();

                System.out.println("KREIRAO1");

                Document doc = new Document();

                doc.setPageSize(PageSize.A4);
                fout = new FileOutputStream(f.getAbsoluteFile());

                // The writer must be attached before doc.open().
                PdfWriter.getInstance(doc, fout);

                doc.open();

                // Company line from the firm record, right-aligned, with the phone below in small
                // type.
                Paragraph paraFirmaData = new Paragraph(ProkontikActivityOffline.getFirma().getNaziv() + "  " + ProkontikActivityOffline.getFirma().getAdresa() + ", " + ProkontikActivityOffline.getFirma().getPostBroj() + " " + ProkontikActivityOffline.getFirma().getGrad(), headFont);
                Paragraph firmTel = new Paragraph("Tel: " + ProkontikActivityOffline.getFirma().getTelefon() + "\n\n\n\n", footRowFont);
                firmTel.setAlignment(Element.ALIGN_RIGHT);
                paraFirmaData.add(firmTel);
                paraFirmaData.setAlignment(Element.ALIGN_RIGHT);

                PdfPTable tablePartnerAdresa;
                // A partner with a parent gets a third column: the parent, fetched from the server
                // through PartnerDAO, is printed as recipient.
                if (partnerPartner.getParent() >= 1) {
                    float[] columnWidths = new float[]{30, 30, 30};
                    tablePartnerAdresa = new PdfPTable(columnWidths);
                    tablePartnerAdresa.setWidthPercentage(100);

                    Partner partner = PartnerDAO.getParent(partnerPartner.getParent());
                    insertCell(tablePartnerAdresa, "Partner: " + partnerPartner.getId() + "\n" + partnerPartner.getNaziv() + "\n" + partnerPartner.getAdresa() + "\n" + partnerPartner.getPostBroj() + " " + partnerPartner.getGrad(), Element.ALIGN_LEFT, 1, rowFont);
                    insertCell(tablePartnerAdresa, "Primalac: " + partner.getId() + "\n" + partner.getNaziv() + "\n" + partner.getAdresa() + "\n" + partner.getPostBroj() + " " + partner.getGrad(), Element.ALIGN_LEFT, 1, rowFont);
                    // Due days are cast to int, e.g. 30.0 prints "30 dan(a)".
                    insertCell(tablePartnerAdresa, "Datum izdavanja: " + datumForm.format(UlazIzlazActivityOffline.getSelectedDocument().getDatum()) + "\nValuta (rok): " + (int) UlazIzlazActivityOffline.getSelectedDocument().getValuta() + " dan(a) - " + datumForm.format(UlazIzlazActivityOffline.getSelectedDocument().getDatumValuta()) + "\nNačin plaćanja: " + UlazIzlazActivityOffline.getSelectedDocument().getPlacanje(), Element.ALIGN_RIGHT, 1, footRowFont);
                } else {
                    float[] columnWidths = new float[]{30, 30};
                    tablePartnerAdresa = new PdfPTable(columnWidths);
                    tablePartnerAdresa.setWidthPercentage(100);

                    insertCell(tablePartnerAdresa, "Partner: " + partnerPartner.getId() + "\n" + partnerPartner.getNaziv() + "\n" + partnerPartner.getAdresa() + "\n" + partnerPartner.getPostBroj() + " " + partnerPartner.getGrad(), Element.ALIGN_LEFT, 1, rowFont);
                    insertCell(tablePartnerAdresa, "Datum izdavanja: " + datumForm.format(UlazIzlazActivityOffline.getSelectedDocument().getDatum()) + "\nValuta (rok): " + (int) UlazIzlazActivityOffline.getSelectedDocument().getValuta() + " dan(a) - " + datumForm.format(UlazIzlazActivityOffline.getSelectedDocument().getDatumValuta()) + "\nNačin plaćanja: " + UlazIzlazActivityOffline.getSelectedDocument().getPlacanje(), Element.ALIGN_RIGHT, 1, footRowFont);
                }

                Paragraph paragraphPartner = new Paragraph();

                paragraphPartner.add(tablePartnerAdresa);

                doc.add(paraFirmaData);
                doc.add(paragraphPartner);

                Paragraph paragraph = new Paragraph("\n" + nazDok.toUpperCase() + " BR: " + UlazIzlazActivityOffline.getSelectedDocument().getBroj().toUpperCase() + "\n", rowFont);

                paragraph.setAlignment(Element.ALIGN_CENTER);

                // Relative widths of the 13 columns; wider for code and name.
                float[] columnWidths = new float[]{2, 5, 9, 2.4f, 3.2f, 4, 3, 4, 3.2f, 3.9f, 3.4f, 3.5f, 3.8f};
                PdfPTable table = new PdfPTable(columnWidths);

                table.setWidthPercentage(100);

                insertCell(table, "Rb.", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Šifra", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Naziv artikla", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "JM", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Kol.", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Cijena", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Rab.", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Cijena sa rab.", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "PDV %", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Cijena sa PDV", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Iznos bez PDV", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Iznos PDV-a", Element.ALIGN_CENTER, 1, headRowFont);
                insertCell(table, "Iznos sa PDV-om", Element.ALIGN_CENTER, 1, headRowFont);

                // repeat the column header row on every page of the item table
                table.setHeaderRows(1);
                int i = 0;

                double sumPrice = 0;
                double sumRbt = 0;

                // One row per item; sumPrice adds quantity × VPC and sumRbt the gap to the
                // discounted price. Example: quantity 2, VPC 10, discounted 8.50 adds 20 and 3.
                while (i < artikli.size()) {
                    insertCell(table, (i + 1) + ".", Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, artikli.get(i).getProID(), Element.ALIGN_LEFT, 1, footRowFont);
                    insertCell(table, artikli.get(i).getNaziv(), Element.ALIGN_LEFT, 1, footRowFont);
                    insertCell(table, artikli.get(i).getJedMjere(), Element.ALIGN_LEFT, 1, footRowFont);
                    insertCell(table, dff.format(artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, dfff.format(artikli.get(i).getVpc()), Element.ALIGN_RIGHT, 1, footRowFont);
                    // The discount column uses the item's getdRab() text as it is.
                    insertCell(table, artikli.get(i).getdRab(), Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, dfff.format(artikli.get(i).getVpcSaRab()), Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, dff.format(artikli.get(i).getPdv() * 100), Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, dfff.format(artikli.get(i).getVpcRabPor()), Element.ALIGN_RIGHT, 1, footRowFont);
                    // Net amount is discounted VPC × quantity; tax is that × PDV; gross uses the
                    // discounted price with tax × quantity.
                    insertCell(table, dff.format(artikli.get(i).getVpcSaRab() * artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, dff.format(artikli.get(i).getVpcSaRab() * artikli.get(i).getPdv() * artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, footRowFont);
                    insertCell(table, dff.format(artikli.get(i).getVpcRabPor() * artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, footRowFont);

                    sumPrice += artikli.get(i).getKolicina() * artikli.get(i).getVpc();
                    sumRbt += artikli.get(i).getKolicina() * artikli.get(i).getVpc() - artikli.get(i).getKolicina() * artikli.get(i).getVpcSaRab();
                    i++;
                }
                paragraph.add(table);
                i = 0;

                columnWidths = new float[]{20, 5};
                PdfPTable tableIznosi = new PdfPTable(columnWidths);
                tableIznosi.setWidthPercentage(100);

                // Five summary rows: total value, discount, net, tax and gross.
                while (i < 5) {
                    switch (i) {
                        case 0: {
                            insertCell(tableIznosi, "Ukupna vrijednost:", Element.ALIGN_RIGHT, 1, boldFont);
                            insertCell(tableIznosi, dff.format(sumPrice) + " KM", Element.ALIGN_RIGHT, 1, boldFont);
                            break;
                        }
                        case 1: {
                            insertCell(tableIznosi, "Rabat:", Element.ALIGN_RIGHT, 1, boldFont);
                            insertCell(tableIznosi, dff.format(sumRbt) + " KM", Element.ALIGN_RIGHT, 1, boldFont);
                            break;
                        }
                        case 2: {
                            insertCell(tableIznosi, "Ukupna vr. sa rabatom bez PDV-a:", Element.ALIGN_RIGHT, 1, boldFont);
                            insertCell(tableIznosi, dff.format(sumPrice - sumRbt) + " KM", Element.ALIGN_RIGHT, 1, boldFont);
                            break;
                        }
                        case 3: {
                            // The tax rate is the first item's PDV, applied to the whole net sum:
                            // net 17 with PDV 0.2 gives 3.40. Callers allow this only with at
                            // least one item.
                            insertCell(tableIznosi, "PDV " + String.format("%.0f", artikli.get(0).getPdv() * 100) + " %:", Element.ALIGN_RIGHT, 1, boldFont);
                            insertCell(tableIznosi, dff.format((sumPrice - sumRbt) * artikli.get(0).getPdv()) + " KM", Element.ALIGN_RIGHT, 1, boldFont);
                            break;
                        }
                        case 4: {
                            insertCell(tableIznosi, "Ukupna vr. sa PDV-om:", Element.ALIGN_RIGHT, 1, boldFont);
                            // Gross is net × (1 + the first item's PDV).
                            insertCell(tableIznosi, dff.format((sumPrice - sumRbt) * (artikli.get(0).getPdv() + 1)) + " KM", Element.ALIGN_RIGHT, 1, boldFont);
                            break;
                        }
                    }
                    i++;
                }

                Partner p = partnerPartner;

                doc.add(paragraph);
                Paragraph iznosi = new Paragraph();
                iznosi.add(tableIznosi);
                iznosi.setAlignment(Element.ALIGN_RIGHT);
                paragraph.add(tableIznosi);
                doc.add(iznosi);

                Paragraph tNap = new Paragraph("\nNapomena: " + UlazIzlazActivityOffline.getSelectedDocument().getNapomena(), footRowFont);
                tNap.setAlignment(Element.ALIGN_LEFT);
                doc.add(tNap);

                Paragraph izdao = new Paragraph("Izdao:\n" + MainActivityOffline.getUserNaziv(), footRowFont);
                izdao.setAlignment(Element.ALIGN_RIGHT);
                doc.add(izdao);

                // Closing the document finishes writing the PDF to the stream.
                doc.close();

                if (openPdf) {

                    // Looks up the file again by name in the external storage root, where it was
                    // saved.
                    File file = new File(Environment.getExternalStorageDirectory(), f.getName());
                    if (file.exists()) {
                        Uri path = Uri.fromFile(file);
                        Intent objIntent = new Intent(Intent.ACTION_VIEW);
                        objIntent.setDataAndType(path, "application/pdf");
                        objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(objIntent);
                    } else {
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "Greška prilikom otvaranja dokumenta!", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    final String finalNazDok = nazDok;
                    final Partner finalP = p;
                    final String finalNazDokFin = nazDokFin;
                    // The mail intent is built on the UI thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DOKUMENT JE USPJEŠNO GENERISAN...",
                                    Toast.LENGTH_LONG).show();

                            Intent intActivity = new Intent(Intent.ACTION_SEND);
                            // Recipient is the partner's mail address from the local record.
                            intActivity.putExtra(Intent.EXTRA_EMAIL, new String[]{finalP.getMail()});
                            intActivity.putExtra(Intent.EXTRA_SUBJECT, finalNazDok.toUpperCase() + " BR: " + UlazIzlazActivityOffline.getSelectedDocument().getBroj().toUpperCase());
                            intActivity.putExtra(Intent.EXTRA_TEXT, "\n\n\nMail je generisan uz pomoć android aplikacije aProkontik.");

                            File file = new File(Environment.getExternalStorageDirectory(), finalNazDokFin + ".pdf");
                            // Stops with a toast if the file cannot be read.
                            if (!file.exists() || !file.canRead()) {
                                Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA PRILIKOM GENERISANJA EMAIL-a...",
                                        Toast.LENGTH_LONG).show();
                                return;
                            }

                            Uri uri = Uri.fromFile(file);
                            intActivity.putExtra(Intent.EXTRA_STREAM, uri);
                            // message/rfc822 limits the chooser to apps that handle that type.
                            intActivity.setType("message/rfc822");
                            startActivity(Intent.createChooser(intActivity, "Izaberite način slanja email-a :"));
                        }

                    });
                }

            } catch (IOException | DocumentException e) {
                // File and PDF errors are only logged.
                e.printStackTrace();
            } catch (
                    NullPointerException e) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...",
                                Toast.LENGTH_LONG).show();

                    }
                });

                e.printStackTrace();
            } catch (
                    SQLException | ClassNotFoundException e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DOŠLO JE DO GREŠKE NA SERVERU...",
                                Toast.LENGTH_LONG).show();

                    }
                });
                e.printStackTrace();
            } finally {
                // Closes the stream on every path.
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }
    }


	private class ArtiklGrupa extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... args) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					progress.show();
				}
			});
			arttikli = DBHelper.getArtikliLite(db, args[0], args[1], args[2], mID, Integer.parseInt(tipArtikla));
			artikliDialog = (ArrayList<Artikl>) arttikli.clone();

			ArrayList<Artikl> arts = new ArrayList<Artikl>();
			for (Artikl a : arttikli) {
				if(a.getKolicinaLager() > 0) arts.add(a);
			}
			artikliOverDialog = (ArrayList<Artikl>) arts.clone();

			handler.post(new Runnable() {
				@Override
				public void run() {
					if(progress.isShowing()) {
						ddStavka();
						ArrayList<Artikl> artikli2 = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
						mojAdapter = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, artikli2);
						acDodajArtikl.setAdapter(mojAdapter);
						progress.dismiss();
					}
				}
			});
			return null;
		}
	}

	private class ArtkliOver extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							progress.show();
						}
					});
					grupe = (ArrayList<Grupa>) MainActivityOffline.getGrupeArtikala().clone();
					try {
						new ArtiklGrupa().execute("0", "0", "0").get();
						handler.post(new Runnable() {
							@Override
							public void run() {
								initSpnGrupe();
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
			});
			thr.start();
			return null;
		}
	}


	/**
	 * Fetches current stock, price and discounts for one article from the server. strings:
	 * warehouse id, ProID, date in milliseconds, price type, document variant; the numeric ones
	 * are parsed here. Returns null after an error toast when the call fails.
	 */
	private class VratiPodatkeZaStavku extends AsyncTask<String, Integer, Artikl> {

		Artikl res;

		public VratiPodatkeZaStavku() {}

		@Override
		protected Artikl doInBackground(String... strings) {
			int magID = Integer.parseInt(strings[0]);
			short tipCijene = Short.parseShort(strings[3]);
			short varijantaDok = Short.parseShort(strings[4]);
			Date datum = new Date(Long.parseLong(strings[2]));
			try {
				// Document type "30820" uses the commission lookup, which takes no date, variant
				// or tipCijene.
				if(!dtID.equals("30820")) {
					// The regular lookup also takes this document and partner.
					res = ArtiklDAO.getStavkaPodaci(magID, vID, strings[1], datum, UlazIzlazDetaljActivityOffline.this.parID, tipCijene, varijantaDok);
				} else {
					res = ArtiklDAO.getArtiklKomisiono(magID, strings[1], UlazIzlazDetaljActivityOffline.this.parID);
				}
			} catch (final SQLException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// SQL errors show the database message itself.
						String porukaSQL = e.getMessage();
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, porukaSQL, Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			return res;
		}
	}

	/**
	 * Saves an edited line. Online it sends the line id with quantity and the three discounts;
	 * offline it recomputes the total, updates the local line and returns the quantity difference
	 * to stock. On success it refreshes the list and total, rebuilds the dialog and releases the
	 * mark.
	 */
	private class IzmjenaStavke extends AsyncTask<Artikl, Integer, Void> {

		@Override
		protected Void doInBackground(final Artikl... artikls) {
			try {
				if(isOnline() && online.equals("ONLINE")) {
					UlazIzlazDAO.editStavka(artikls[0].getAutoId(), artikls[0].getKolicina(),
							artikls[0].getUkupniRabat(), artikls[0].getDodatniRabat(), artikls[0].getAkcijskiRabat());
				} else {
					racunajSumu();
					DBHelper.editStavkaOff(db, selectedArtikl, vID, mID);
					// Returns kolTemp minus the new quantity: 10 changed to 6 returns 4; 6 changed
					// to 10 passes -4.
					DBHelper.vratiKolicineNaStanje(db, selectedArtikl, kolTemp - selectedArtikl.getKolicina(), vID, mID);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						refreshDetalj();
						racunajTotal();
						initStavkaDialog();
						try {
							new Koristenje().execute(0).get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
						// The dialog is rebuilt after an error too.
						initStavkaDialog();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			}
			return null;
		}
	}

	/**
	 * Deletes a line online or locally, then removes selectedArtikl from artikli and refreshes the
	 * list, total and in-use mark on the UI thread.
	 */
	private class BrisanjeStavke extends AsyncTask<Artikl, Integer, Void> {

		@Override
		protected Void doInBackground(Artikl... artikls) {
			try {
				if(isOnline() && online.equals("ONLINE")) {
					ArtiklDAO.deleteStavka(artikls[0]);
				} else {
					DBHelper.deleteStavkaOff(db, artikls[0], vID, mID);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Removes the field's article; callers pass that same object as the task
						// argument.
						artikli.remove(selectedArtikl);
						refreshDetalj();
						racunajTotal();
						try {
							new Koristenje().execute(0).get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
	}
	
	/**
	 * Writes statusID to the document online or locally; errors show a toast.
	 */
	private class AddStatusAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			try {
				if(isOnline() && online.equals("ONLINE")) {
					DokumentDAO.insertStatus(statusID, vID);
				} else {
					DBHelper.insertStatusOff(db, statusID, vID);
				}
			} catch (final SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
	}
	
	private class HeaderFooterPageEvent extends PdfPageEventHelper {
		public void onEndPage(PdfWriter writer, Document document, String docId) {
			Rectangle rect = writer.getBoxSize("art");			
			ColumnText.showTextAligned(writer.getDirectContent(),Element.ALIGN_CENTER, new Phrase(docId)
			, rect.getLeft(), rect.getBottom(), 0);
		}
	}

    /**
     * Reads quantity and the three discount percents from the dialog, stores them on
     * selectedArtikl and computes the discounted price, price with tax and total discount.
     * Discounts multiply: VPC 100 with 10, 5 and 2 percent gives 100 × 0.9 × 0.95 × 0.98 = 83.79
     * and a total discount of 0.1621.
     */
    private class PodesavanjeAtributa extends AsyncTask <String, Void, Double>{

        double result = 0.0;

        @Override
        protected Double doInBackground ( String... strings ) {

            // dodatniRabat and akcijskiRabat start at 0, so a failed parse of either keeps 0 for
            // that value, while a valid extra discount survives a bad third field.
            double rabat, dodatniRabat = 0, akcijskiRabat = 0, kolicina, novaCena;

            // dodatni i akcijski rabat se citaju samo ako je osnovni rabat ispravan
            try {
                rabat = Double.parseDouble(edTxtRab.getText().toString()) / 100;

                try {
                    dodatniRabat = Double.parseDouble(edTxtRab2.getText().toString()) / 100;
                    akcijskiRabat = Double.parseDouble(edTxtRab3.getText().toString()) / 100;
                } catch (NumberFormatException e){
                    akcijskiRabat = 0;
                }
            } catch (NumberFormatException e) {
                rabat = 0;
            }

            // An empty field means 0; other text that parseDouble rejects throws before any setter
            // runs, so the item keeps its old values.
            kolicina = (!edTxtKol.getText().toString().equals(""))?Double.parseDouble(edTxtKol.getText().toString()):0.0;

            selectedArtikl.setKolicina(kolicina);

            selectedArtikl.setRabat(rabat);
            selectedArtikl.setDodatniRabat(dodatniRabat);
            selectedArtikl.setAkcijskiRabat(akcijskiRabat);

            // Computed from VPC, not Cena.
            double vpc = selectedArtikl.getVpc();

            novaCena = ((1 - rabat) * vpc) * (1 - dodatniRabat) * (1 - akcijskiRabat);
            result = novaCena;

            // A VPC of 0 or less gives a total discount of 0 instead of dividing by zero.
            if (vpc > 0) ukupanRabat = (vpc - novaCena) / vpc;
            else ukupanRabat = 0;

            selectedArtikl.setNovaCena(novaCena);
            selectedArtikl.setVpcSaRab(novaCena);
            // Price with tax: 83.79 with PDV 0.2 gives 100.548.
            selectedArtikl.setVpcRabPor(novaCena * ( selectedArtikl.getPdv() + 1 ));
            selectedArtikl.setUkupniRabat(ukupanRabat);

            return result;
        }
    }

    //AsyncTask private class koji upisuje avansni rabat
    private class InsertAvansniRabat extends AsyncTask<String, Void, Void>{

        @Override
        protected Void doInBackground ( String... params ) {
            try {
                // Writes the selected article's action discount onto the whole document, online or
                // locally.
                if (isOnline() && online.equals("ONLINE")) ArtiklDAO.updateAvansRabat(selectedArtikl.getAkcijskiRabat(), vID);
                else DBHelper.updateAvansRabatOff(db, selectedArtikl.getAkcijskiRabat(), vID);
            } catch (SQLException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }
    }

    /**
     * Stores the reservation flag. The write runs on a thread of its own, so execute().get()
     * returns before it happens and failures are reported later through handler.
     */
    private class Rezervacija extends AsyncTask<Void, Void, Void >{

        @Override
        protected Void doInBackground ( Void... params ) {

            new Thread (new Runnable() {
                @Override
                public void run() {
                    try {

                        if (isOnline() && online.equals("ONLINE")) {
                            // Sends the value rezervacija holds when this thread runs.
                            DokumentDAO.rezervisiDok(rezervacija, vID);
                        } else DBHelper.rezervisiDokOff(db, rezervacija, vID);

                    } catch (SQLException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();

            return null;
        }
    }

    /**
     * Stores the request text online or locally and sets spremljen when no exception occurred;
     * callers read it after get() returns.
     */
    private class Zahtjev extends AsyncTask<String, Void, Void>{

        boolean spremljen;

        @Override
        protected Void doInBackground ( String... params ) {

            try  {

                if (isOnline() && online.equals("ONLINE")) {
                    DokumentDAO.insertZahtjev(params[0], vID);
                } else DBHelper.insertZahtjevOff(db, params[0], vID);
                // Reached only when the write returned normally.
                spremljen = true;
            } catch (SQLException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                        // Clears the text field after a failure.
                        edTxtZaht.setText(null);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                        edTxtZaht.setText(null);
                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                        edTxtZaht.setText(null);
                    }
                });
            }

            return null;
        }
    }

    /**
     * Stores the note; online a fixed marker is appended to the text, offline it is stored as
     * typed.
     */
    private class Napomena extends AsyncTask<String, Void, Void>{

        @Override
        protected Void doInBackground ( String... params ) {

            try  {

                if (isOnline() && online.equals("ONLINE")) {
                    UlazIzlazDAO.addNapomena(params[0] + "---aProkontik ONLINE---", vID);
                } else DBHelper.addNapomenaOff(db, params[0], vID);
            } catch (SQLException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                        edTxtZaht.setText(null);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                        edTxtZaht.setText(null);
                    }
                });
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_SHORT).show();
                        edTxtZaht.setText(null);
                    }
                });
            }

            return null;
        }
    }

    /**
     * Marks the document as in use or released on the server. Argument 0 sends state 0, any other
     * value sends state 2, with the user's name and the device model. Offline it does nothing. The
     * write runs on its own thread, so callers waiting on get() do not wait for it.
     */
    private class Koristenje extends AsyncTask< Integer, Void, Void >{

        @Override
        protected Void doInBackground ( final Integer... integers ) {

            final int tip = integers[0];

            new Thread ( new Runnable() {
                @Override
                public void run() {

                    try {

                        // Offline nothing is written, so local documents carry no in-use mark.
                        if ( isOnline ( ) && online.equals ( "ONLINE" ) ) {

                            if ( tip == 0 ) {
                                UlazIzlazDAO.setKoristenje ( vID, 0, ProkontikActivityOffline . getUserrrr ( ) . getNaziv ( ), MODEL );
                            }
                            else {
                                UlazIzlazDAO.setKoristenje ( vID, 2, ProkontikActivityOffline . getUserrrr ( ) . getNaziv ( ), MODEL );
                            }
                        }
                    }
                    catch ( SQLException e) {

                        handler.post (new Runnable() {
                            @Override
                            public void run() {
                                progress . dismiss();
                                Toast.makeText ( UlazIzlazDetaljActivityOffline . this, "DESILA SE GREŠKA NA SERVERU...", Toast . LENGTH_LONG ) . show() ;
                            }
                        });
                    }
                    catch (IOException e) {

                        e.printStackTrace();

                        handler.post (new Runnable() {
                            @Override
                            public void run() {
                                progress . dismiss();
                                Toast.makeText ( UlazIzlazDetaljActivityOffline . this, "DESILA SE GREŠKA NA SERVERU...", Toast . LENGTH_LONG ) . show() ;
                            }
                        });
                    }
                    catch ( ClassNotFoundException e) {

                        e . printStackTrace ( ) ;
                        handler.post (new Runnable() {
                            @Override
                            public void run() {
                                progress . dismiss();
                                Toast.makeText ( UlazIzlazDetaljActivityOffline . this, "DESILA SE GREŠKA NA SERVERU...", Toast . LENGTH_LONG ) . show() ;
                            }
                        });
                    }
                    catch (NullPointerException e){

                        // A NullPointerException during the call ends here with a generic toast.
                        handler . post (new Runnable ( ) {
                            @Override
                            public void run ( ) {
                                progress . dismiss ( ) ;
                                Toast.makeText ( UlazIzlazDetaljActivityOffline . this, "DOŠLO JE DO GREŠKE...", Toast . LENGTH_LONG ) . show() ;
                            }
                        } ) ;
                    }
                }
            } ) . start ( ) ;

            return null;
        }
    }
}
