/*
 * Shows and edits the lines of one entry or exit document. The user can add articles by typed
 * search, barcode scan, favourites, best sellers or a group browser, and can edit or delete lines,
 * set status, reservation, request and note, post the document and export it as a PDF. Each action
 * uses the server when a network is active and the online preference equals ONLINE, and uses the
 * local database otherwise. An added article always follows one route: its stock and prices are
 * fetched, the shared item dialog from initStavkaDialog is filled, podesiAtributeStavke
 * recalculates the discounts, InsertNovaStavka inserts the line on a worker thread, and handler
 * rebuilds the list and totals on the UI thread. selectedArtikl, artikli and the dialog widgets
 * are shared by the UI thread and those workers, and Koristenje is sent with 1 when a line dialog
 * opens and with 0 when it closes.
 */
package ec.net.prokontik.online.activity;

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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomViewAdapterDetalj;
import ec.net.prokontik.online.adapters.FavoritesAdapter;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.exceptions.DefaultExceptionHandler;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Grupa;
import ec.net.prokontik.online.models.Status;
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
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView.BufferType;
import android.widget.Toast;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.models.User;
import java.util.concurrent.ExecutionException;
import ec.net.prokontik.offline.util.ToastUtil;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.text.Editable;
import android.text.TextWatcher;
import ec.net.prokontik.online.adapters.ArtMagAdapter;
import ec.net.prokontik.online.adapters.SimpleArtMagAdapter;
import ec.net.prokontik.online.models.ArtiklMagacin;
import java.io.FileNotFoundException;
import android.view.Gravity;
import android.view.ViewGroup;
import ec.net.prokontik.online.dao.PartnerDAO;
import ec.net.prokontik.online.adapters.CustomAdapterGrupe;
import android.widget.CompoundButton;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import java.util.Iterator;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import ec.net.prokontik.online.dao.RabatiDAO;
import ec.net.prokontik.online.iface.CheckPartnerInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import ec.net.prokontik.online.models.Partner;
import java.io.File;
import java.io.FileOutputStream;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import ec.net.prokontik.online.dao.DokumentDAO;

public class UlazIzlazDetaljActivity extends Activity {

    /**
     * Article type read from the TipArtikla preference. Every article load in this class parses it
     * with Integer.parseInt, so it must hold an integer; an empty or non-numeric preference makes
     * those loads throw NumberFormatException.
     */
    private String tipArtikla;

    /**
     * Private preference file MyPrefs. Only the online mode and the article type are read from it
     * here, both once in onCreate.
     */
    private SharedPreferences prefs;

    /**
     * Both formats are static and shared by every instance of this screen. onCreate casts them to
     * DecimalFormat and applies a pattern, so it writes the same two objects each time it runs.
     * The German locale gives a comma as decimal separator and a dot for grouping: with the
     * three-decimal pattern, 1234.5 is printed as 1.234,500.
     */
    private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
    private static final Format decFormatKol = DecimalFormat.getInstance(Locale.GERMANY);
    /**
     * Day.month.year pattern, with two-digit day and month. It is used for the issue and due dates
     * printed in the PDF header.
     */
    private static final DateFormat datumForm = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * Device model in upper case. Every Koristenje call sends it together with the user's name.
     */
    private static final String MODEL = Build.MODEL.toUpperCase();
    /**
     * Last document total written by racunajTotal or racunajSumu and returned by getTotal. Because
     * the field is static, it keeps the value from whichever instance computed it last.
     */
    private static double total;
    /**
     * Written only through setActive and read through isActive. No other code in this class
     * changes it.
     */
    private static boolean active;
    /**
     * Today's date as dd/MM/yyyy, stored by every offline insert in InsertNovaStavka. It stays
     * null until the first offline insert runs.
     */
    private static String prefBrSuf;
    /**
     * Last selected positions of the three group spinners. btnGrupe restores them when the group
     * dialog opens again, so the dialog reopens on the same groups. onCreate and btnResetGrupe set
     * all three back to 0, and the spinner handlers update them.
     */
    private static int spnGrupePos;
    private static int spnPodgrupePos;
    private static int spnPodPodgrupePos;

    /**
     * dff prints two decimals and is used for quantities, stock and money totals. dfff prints
     * three decimals and is used for prices. Both are the shared static formats above, cast to
     * DecimalFormat.
     */
    DecimalFormat dff;
    DecimalFormat dfff;

    /**
     * Current status id of the document, read from the statusID extra. The status spinner writes
     * to the server or the local database only when the chosen id differs from this value, and
     * then stores the new id here.
     */
    private int statusID;
    private double staraCijena;
    // Quantity of the line before the edit dialog changed it; the stock takes back the difference.
    private double kolTemp;
    /**
     * Combined discount fraction last computed by PodesavanjeAtributa. For discounts of 10, 5 and
     * 2 percent on price 10 it holds (10 - 8.379) / 10 = 0.1621.
     */
    private double ukupanRabat;
    /**
     * Promotional discount fraction taken from the text after # in the partner-check answer. Only
     * the typed-search path sets and uses it.
     */
    private double akcijskiRabat;
    /**
     * Firm, partner and document ids from the intent. The defaults -128, -256 and -512 apply only
     * when an extra is missing.
     */
    private int parID, mID, vID;
    /**
     * Milliseconds from the longDatum extra. Every fetch through VratiPodatkeZaStavku passes it as
     * the date argument, as text.
     */
    private long longDat;
    /**
     * When valuta is above 0, new lines start with a third discount of 0 instead of the default
     * advance discount. rezervacija holds 1 when the document is reserved; the checkbox and the
     * Rezervacija task read and write it.
     */
    private short valuta, rezervacija;
    /**
     * Document type id as a string. Many branches compare it with fixed values such as 30600 and
     * 30602, and PDFGenerator parses it as an int, so it must be present and numeric.
     */
    private String dtID;
    /**
     * Base discount of the article in the item dialog. It is copied from the fetched data or from
     * the line, and only the preview price before recalculation uses it.
     */
    private double defRabat;
    /**
     * Built from the datDok extra. A missing extra gives time 0, so the field itself is never
     * null.
     */
    private Date datumDok;
    private TextView labCijena, txtSuma, txtCijena, txtSumaStavki, txtUkCijena, txtUkRabat, txtGrupe, txtJedMjere, txtKolicina, txtSlobodno, txtGrupeDialog, txtJedMjereOsnovna;
    /**
     * The online preference as read once in onCreate. Server calls happen only when it equals
     * ONLINE and isOnline is true.
     */
    private String online;
    /**
     * Request and note texts of the document. zahtjev is replaced only after the Zahtjev task
     * reports that the text was stored; napomena is replaced after the Napomena task finishes,
     * whatever its result.
     */
    private String zahtjev, napomena;
    private Spinner spnGrupe, spnPodgrupe, spnPodPodgrupe, spnStatus;

    /**
     * Dialogs are kept as builders. Each show or create makes a new dialog from the builder, and
     * most handlers rebuild the builder afterwards, so the next dialog gets newly inflated views.
     */
    private AlertDialog.Builder dialogStavka, dialogZahtjev, dialogArtikli, favoritesDialog, najprodavanijiDialog,grupeDialog;
    private EditText edTxtKol, edTxtRab, edTxtRab2, edTxtRab3, edTxtZaht, editTextJedMjere, editTextStavkaNapomena;
    private Button btnProknjizi, btnInfo, btnAddPack, btnFavoritesAddStavka,
            btnUlazIzlazNajprodavanijiFirma, btnGrupe, btnResetGrupe;

    private DBHelper db;

    /**
     * Lines of the open document, taken from UlazIzlazActivity in initDetalj. Inserts append to
     * it, BrisanjeStavke removes from it, and the totals, duplicate checks, weighed-barcode
     * updates and the PDF all read it.
     */
    private List<Artikl> artikli;
    private AutoCompleteTextView acDodajArtikl;
    private CustomViewAdapterDetalj customAdapter;
    private MojAdapter adapterArtikli;
    private MojAdapter mojAdapter;
    private FavoritesAdapter lFavAdapter;
    private FavoritesAdapter lNajprodavanijiAdapter;
    private ArrayAdapter<Status> adapterStatus;
    private ListView detalj, listDialogArt, listDialogArtFav, listDialogArtNajprodavaniji;
    private CheckBox chArtikliOver;

    /**
     * arttikli holds a group's articles and artikliDialog a clone of them. artikliOverDialog is
     * the list shown in the group dialog. addArtikli is the search list behind the autocomplete
     * field; ddStavka loads it in mode 2.
     */
    private ArrayList<Artikl> arttikli, artikliOverDialog, artikliDialog,addArtikli;

    private ArrayList<Grupa> grupe;
    private ArrayList<Artikl> favoritesArtikli;
    private ArrayList<Artikl> najprodavanijiArtikli;
    /**
     * Article or line the open dialog works on. UI handlers and worker threads both read and
     * replace it. The insert, edit, delete and advance-discount tasks use whatever it holds when
     * they run, not the value it had when they were started.
     */
    private Artikl selectedArtikl;
    private Button btnRezervacije;
    /**
     * Mode from the isProknj extra, default 0. Mode 2 enables adding lines and the favourites,
     * best-seller and group buttons. Modes 1 and 3 make the line list read-only and disable
     * posting; mode 3 also locks the request text and the status spinner. Any other value disables
     * adding but still allows editing and deleting lines.
     */
    private int isProknjizen;

    private Button btnMagacini, btnNapomena;

    /**
     * Non-cancelable progress dialog shared by all loading steps. Several posted runnables open
     * the item dialog only while progress is still showing, so an error path that dismisses
     * progress also stops that dialog from appearing.
     */
    private ProgressDialog progress;
    /**
     * Created in onCreate on the UI thread. Every worker thread posts its view changes through it,
     * and the posts run in the order they were queued.
     */
    private Handler handler;

    /**
     * Ids of the chosen group, subgroup and sub-subgroup. They start at 0 and are read back from
     * the spinners by updateLabelGrupe and DialogArtikli.
     */
    private Integer grupaID, podGrupaID, podPodgrupaID;

    private List<Status> statusi;
    private CheckBox chBtnRez;

    /**
     * Reads the document from the intent and builds the screen. The init calls must keep their
     * order. initStavkaDialog creates the widgets that the other handlers fill. Each of the two
     * article loaders runs before its dialog because it creates the adapter that dialog uses. The
     * best-seller loader needs the favourites already loaded, and initBtn reads both list sizes
     * and the request dialog built earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An uncaught exception on any thread that has no handler of its own goes to
        // DefaultExceptionHandler with this activity class. This includes exceptions other than
        // NullPointerException that escape the worker threads below.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, UlazIzlazDetaljActivity.class));

        // The default locale is set to English so that String.format, which fills the quantity and
        // discount fields, writes a dot as decimal separator. Double.parseDouble reads those
        // fields back and needs the dot. Only the DecimalFormat displays use the German locale,
        // and they name it explicitly.
        Locale locale2 = new Locale("en");
        Locale.setDefault(locale2);
        Configuration config2 = new Configuration();
        config2.locale = locale2;
        getBaseContext().getResources().updateConfiguration(config2, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_ulaz_izlaz_detalj);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        online = prefs.getString("online", "");
        tipArtikla = prefs.getString("TipArtikla", "");

        // Define decimal formats for total values
        dfff = (DecimalFormat) decFormat;
        dfff.applyPattern("#,##0.000");
        dff = (DecimalFormat) decFormatKol;
        dff.applyPattern("#,##0.00");

        // The handler is bound to the UI thread's looper because it is created here in onCreate.
        handler = new Handler();

        // Because the dialog is not cancelable, only code can close it. Every loading path
        // dismisses it on success and on failure.
        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage("MOLIMO SA\u010cEKAJTE...");

        // Set Actionbar Title
        String partner = getIntent().getStringExtra("partner");
        String broj = getIntent().getStringExtra("vid");

        // The title combines the partner name with the vid string extra, a separate extra from the
        // numeric vID read below.
        setTitle(partner + " - " + broj);

        // Getting data from intent
        Intent i = getIntent();
        // Missing extras fall back to fixed defaults: mode 0, status 0, time 0 and the negative
        // ids. With mode 0, adding lines stays disabled.
        isProknjizen = i.getIntExtra("isProknj",0);
        mID = i.getIntExtra("mID", -128);
        parID = i.getIntExtra("parID", -256);
        statusID = i.getIntExtra("statusID", 0);
        // The long extra is turned into text and parsed as an int. A value outside the int range
        // throws NumberFormatException here, and onCreate fails.
        vID = Integer.parseInt(Long.valueOf(i.getLongExtra("vID", -512)).toString());
        longDat = i.getLongExtra("longDatum", 0);
        valuta = i.getShortExtra("valuta", (short) -128);
        rezervacija = i.getShortExtra("rezervacija", Short.valueOf("-25"));
        dtID = i.getStringExtra("dtID");
        datumDok = new Date(i.getLongExtra("datDok", 0));
        zahtjev = i.getStringExtra("zahtjev");
        napomena = getIntent().getStringExtra("napomena");

        db = new DBHelper(this, 1, false);

        // Group ids and the static spinner positions start at 0, so a new screen does not reopen
        // on groups chosen in an earlier instance.
        grupaID = podGrupaID = podPodgrupaID = 0;
        spnGrupePos = 0;
        spnPodgrupePos = 0;
        spnPodPodgrupePos = 0;

        initLabel();
        initStavkaDialog();
        // initDetalj binds the lines and picks the list handlers from the mode. It needs the item
        // dialog widgets created just above.
        initDetalj(isProknjizen);
        initDialogZahtjev();
        initDialogArtikli();
        // The favourites are loaded before the best sellers, because the best-seller loader
        // removes every favourite from its own list.
        initFavoritesArtikli();
        initFavoritesDialog();
        initNajprodavanijiArtikli();
        initNajprodavanijiDialog();
        initChBox();
        // initBtn reads the sizes of the favourites and best-seller lists and the request dialog,
        // so all of them must already exist.
        initBtn();

        // ddStavka sets the search field, its adapter and its listeners. racunajTotal then fills
        // the sum and line-count labels from the lines already loaded.
        ddStavka();
        racunajTotal();

        // The status and group spinners are set up last. initSpnGrupe also assigns txtGrupe,
        // spnGrupe and grupeDialog, which the group buttons from initBtn use only when clicked.
        initSpnStatus();
        initSpnGrupe();
    }

    /**
     * Without a network the favourites list is empty, and initBtn then keeps the favourites button
     * disabled. With a network the list comes from ArtiklDAO for partner parID and firm mID.
     */
    private void initFavoritesArtikli() {
        if(isOnline()){
            favoritesArtikli = new ArrayList<>();
            try {
                // If the query throws, the error is only printed and favoritesArtikli stays an
                // empty list, which is still handed to the adapter.
                favoritesArtikli = ArtiklDAO.getArtikliByPartner(parID, mID, 0, 0, 1);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }else
            favoritesArtikli = new ArrayList<>();

        // The adapter is created in every case, because initFavoritesDialog sets it on its list
        // right after this method.
        lFavAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, favoritesArtikli);
    }


	/**
	 * Builds the favourites dialog. A click on an item checks for duplicates, then a worker thread
	 * fetches stock and prices, fills the shared item dialog and shows it through handler; DODAJ
	 * in that dialog inserts the line. The best-seller, group, barcode and typed-search flows are
	 * built the same way.
	 */
	private void initFavoritesDialog() {
		
		favoritesDialog = new AlertDialog.Builder(this);
		favoritesDialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflater-u govorim kojim layout-om želim da bude zauzet.

        int layout = R.layout.dialog_favorites_grupe;

        // Punim promenljivu tipa View sa tuplejom [inflater+layout].
        View dialogView = inflater.inflate(layout, null);

        // Punimo Dialog.
        favoritesDialog.setView(dialogView);

        // Inicijalizacija ListView-a koji se nalazi u layout-u Dialog-a za odabir konkretnog artikla.
		listDialogArtFav = (ListView) dialogView.findViewById(R.id.listFavArtikli);
		// The adapter made in initFavoritesArtikli is set once. The list is not reloaded while the
		// screen stays open.
		listDialogArtFav.setAdapter(lFavAdapter);

		listDialogArtFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Izabrani artikl postavljam kao selektovani.
				selectedArtikl = (Artikl) listDialogArtFav.getAdapter().getItem(position);

				// Provjera liste.
				if (!provjeriListu())
					return;

				// A new task is made for each click, because an AsyncTask instance can be executed
				// only once.
				final VratiPodatkeZaStavku vratiPodatkeZaStavku = new VratiPodatkeZaStavku();

				// Hocu da se na naslov Dijaloga postavi sifra i ISKLJUCIVO naziv artikla.
				new Thread(new Runnable()
				{
							@Override
							public void run() {
							Integer mID2 = mID;
							Long longDat2 = longDat;

							// Only the builder's title is set here. The title appears on screen
							// when the runnable posted at the end of this thread creates the
							// dialog.
							dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
	
							// Progress is shown on the UI thread. The runnable that opens the item
							// dialog later checks that progress is still showing.
							handler.post(new Runnable() {
							@Override
							public void run() {
								progress.show();
							}

							});

							Artikl artiklRez = null;
							
							try {
								// Koristenje with 1 writes flag 2 for this document, online only.
								// The cancel, save and warning handlers send 0 later. get()
								// returns as soon as the task has started its own thread, so it
								// does not wait for the write.
								new Koristenje().execute(1).get();

							} catch (InterruptedException e) {
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
							
							try {
	
								// The server is used only with an active network and the ONLINE
								// preference. Otherwise DBHelper.getArtiklOff reads the article
								// for firm mID and partner parID from the local database.
								if (isOnline() && online.equals("ONLINE")) {
	
									// The arguments are firm id, article id, date in milliseconds,
									// then the flags 1 and 0, which VratiPodatkeZaStavku parses
									// into its two short parameters.
									artiklRez = vratiPodatkeZaStavku.execute(mID2.toString(),
																			 selectedArtikl.getProID(),
											                                 longDat2.toString(),
											                                 "1",
											                                 "0").get();
								}
								
								// DBHelper.getArtiklOff() se izvrsava kada nije ONLINE
								else {
									artiklRez = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
								}
	
							} catch (InterruptedException e) {
							} catch (ExecutionException e) {
								e.printStackTrace();
							}

							try {
								// If the fetch failed, artiklRez is null and this first access
								// throws NullPointerException. The handler at the end of this
								// block catches it and shows the out-of-stock toast instead of the
								// dialog.
								selectedArtikl.setSlobodno(artiklRez.getSlobodno());
								selectedArtikl.setLimitKomerc(artiklRez.getLimitKomerc());
								selectedArtikl.setKolicinaLager(artiklRez.getKolicina());
								selectedArtikl.setKomPak(artiklRez.getKomPak());
								selectedArtikl.setRabat(artiklRez.getRabat());
								selectedArtikl.setDodatniRabat(artiklRez.getDodatniRabat());
								selectedArtikl.setAkcijskiRabat(artiklRez.getAkcijskiRabat());
								selectedArtikl.setUkupniRabat(artiklRez.getUkupniRabat());
	
								// provjeriKolicine may lower the stock and free quantity to the
								// commercial limit before they are shown.
								provjeriKolicine();
	
								txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
								txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
								// The reserved quantity is shown on the reservations button, which
								// opens the reservation list when the user may see it.
								btnRezervacije.setText(String.format("Rez: %s", dff.format(artiklRez.getRezervisano())));
	
								txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
								editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
								
								txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
	
								// An empty main-unit text means the article has no second unit.
								// That field is then disabled and the quantity is typed directly.
								if (txtJedMjere.getText().toString().equals("")) {
									editTextJedMjere.setEnabled(false);
								}
	
								selectedArtikl.setRezervisano(artiklRez.getRezervisano());
								selectedArtikl.setVpc(artiklRez.getCena());
								selectedArtikl.setCena(artiklRez.getCena());
								selectedArtikl.setCenaSaPor(artiklRez.getCenaSaPor());
								
								// defRabat holds only the base discount. Until
								// podesiAtributeStavke runs, the preview price below ignores the
								// extra and advance discounts.
								defRabat = artiklRez.getRabat();

								// MPC is VPC multiplied by 1.17 and printed with two decimals; VPC
								// is printed with three. For VPC 10 the text reads VPC: 10,000 KM,
								// MPC: 11,70 KM.
								txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getVpc()), dff.format(selectedArtikl.getVpc() * 1.17), selectedArtikl.getKomPak()));
	
								// Lines of types 30600 and 30602 start at quantity 1, all others
								// at 0. The runnable that shows the dialog sets the quantity
								// again.
								if (dtID.equals("30600") || dtID.equals("30602")) {
									edTxtKol.setText("1.00", BufferType.SPANNABLE);
								} else {
									edTxtKol.setText("0.00", BufferType.SPANNABLE);
								}

								// The fractions are written as percents with two decimals, so 0.1
								// becomes 10.00, with a dot because of the English default locale.
								edTxtRab.setText(String.format("%.2f", (defRabat * 100)));
								edTxtRab2.setText(String.format("%.2f", (artiklRez.getDodatniRabat() * 100)));

								// A positive valuta starts the third discount at 0. Otherwise the
								// field gets the advance discount from MainActivity, rounded to a
								// whole percent, so 0.03 becomes 3.
								if (valuta > 0)
								{
									edTxtRab3.setText("0");
								}
								else
								{
									edTxtRab3.setText(String.format("%.0f", (MainActivity.getAvansniRabat() * 100)));			
								}

								// Postavljam i ukupni rabat:
								txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat * 100) + " %");

								// Preview with the base discount only: price 10 and discount 0.1
								// give 9, printed as 9,000.
								double ukCijena = ((selectedArtikl.getCena()) * (1 - defRabat));

								txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(ukCijena)));

								// DODAJ reads the fields through podesiAtributeStavke. It inserts
								// when the quantity is positive and within free stock, or above
								// free stock when NeDozvoliMinus is 0. With NeDozvoliMinus 1 it
								// only warns, and a quantity of 0 or less asks for a quantity
								// first.
								dialogStavka.setPositiveButton("DODAJ", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										// The duplicate check runs again when DODAJ is pressed,
										// not only when the article was picked.
										if (provjeriListu()) {

										// podesiAtributeStavke sets quantity, discounts,
										// discounted prices and the combined discount on
										// selectedArtikl from the dialog fields. Every check below
										// reads those values.
										podesiAtributeStavke();

										// The quantity must be above 0. Zero or an empty field
										// ends in the enter-quantity warning.
										if (selectedArtikl.getKolicina() > 0) {

											if (selectedArtikl.getKolicina() <= selectedArtikl.getSlobodno()) {

												// InsertNovaStavka asinkronizirano:

												new Thread(new Runnable() {

													@Override
													public void run() {

														handler.post(new Runnable() {
															@Override
															public void run() {
																
																progress.show();
															}

														});

														InsertNovaStavka insStavku = new InsertNovaStavka();
														// If InsertNovaStavka fails it returns null, and
														// assigning that null to the long throws
														// NullPointerException. The last catch block catches
														// it, so the note, the ordinal and the add to
														// artikli are all skipped.
														long autoId = 0;

														// Paramatri potrebni za insStavku.execute():
														Double klk = selectedArtikl.getKolicina();
														// The values are taken from selectedArtikl after
														// podesiAtributeStavke, so they reflect what the
														// dialog fields held when DODAJ was pressed.
														Double real = selectedArtikl.getRealna();
														Double fakt = selectedArtikl.getFakturna();
														Double vpc = selectedArtikl.getCena();
														Double vpcOtPor = selectedArtikl.getCenaSaPor();
														Double urabat = selectedArtikl.getUkupniRabat();
														Double drabat = selectedArtikl.getDodatniRabat();
														
														String pdv = String.valueOf(selectedArtikl.getPdv());
														// The note is read from the dialog field at insert
														// time and stored with InsertStavkaNapomena under
														// the new line id.
														String napomena = editTextStavkaNapomena.getText().toString();

														try {
															// The ten strings are, in order: article id,
															// quantity, realna, price, price with tax, tax rate,
															// combined discount, fakturna, a fixed 0.00, and the
															// extra discount. Online, InsertNovaStavka parses
															// all of them except the article id and the tax
															// rate.
															autoId = insStavku.execute(selectedArtikl.getProID(),
																					   klk.toString(),
																					   real.toString(),
																					   vpc.toString(),
																					   vpcOtPor.toString(),
																					   pdv,
																					   urabat.toString(),
																					   fakt.toString(),
																					   "0.00",
																					   drabat.toString()).get();
														
                                                         System.out.println("UKUPNI RABAT: " + urabat);									
                                                         System.out.println("UKUPNI RABAT iz selektovanog artikla: " + selectedArtikl.getUkupniRabat());

															// Ovdje ide InsertStavkaNapomena
															ArtiklDAO.InsertStavkaNapomena(autoId, napomena);

															selectedArtikl.setAutoId(autoId);
															selectedArtikl.setNapomena(napomena);

															// The ordinal of the new line is read through
															// UlazIzlazDAO by the line id and narrowed to short.
															selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
															artikli.add(selectedArtikl);
															
															// After podesiAtributeStavke, the advance discount
															// holds the third dialog field. When it is above 0,
															// InsertAvansniRabat writes it for document vID and
															// is not waited for.
															if (selectedArtikl.getAkcijskiRabat() > 0)
															{
																new InsertAvansniRabat().execute(new String[0]);								
															}
															
														} catch (InterruptedException e) {
														} catch (ExecutionException e) {
															e.printStackTrace();
														} catch (IOException e) {
															e.printStackTrace();
														} catch (SQLException e) {
															e.printStackTrace();
														} catch (ClassNotFoundException e) {
															e.printStackTrace();
														} catch (Exception e) {
															e.printStackTrace();
														}

														selectedArtikl.setAutoId(autoId);

														// Every view change after the insert runs here on
														// the UI thread: a new list adapter, a fresh search
														// adapter, a rebuilt search field and item dialog,
														// new totals, then Koristenje with 0.
														handler.post(new Runnable() {
															@Override
															public void run() {

																customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
																detalj.setAdapter(customAdapter);

																adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
																acDodajArtikl.setAdapter(adapterArtikli);

																// ddStavka finds the field again and reapplies its
																// adapter and listeners. In mode 2 it also reloads
																// addArtikli from the local database.
																ddStavka();

																// A new builder with newly inflated widgets replaces
																// the one just used, so the next item dialog starts
																// with fresh fields.
																initStavkaDialog();

																racunajTotal();

																// ////////// ZA AUTOCOMPLETE /////////
																acDodajArtikl.setText(null);

																try {
																	new Koristenje().execute(0).get();
																} catch (InterruptedException e) {
																} catch (ExecutionException e) {
																	e.printStackTrace();
																}

																// Progress is dismissed only if it is still showing,
																// because a failed insert may already have dismissed
																// it.
																if (progress.isShowing()) {
																	progress.dismiss();
																}

															}

														});

													}
												}).start();
											}
											else if ((selectedArtikl.getKolicina() > selectedArtikl.getSlobodno()) && (User.getNeDozvoliMinus() == 1)) {

												// Quantity above free stock with NeDozvoliMinus 1
												// only shows this warning. When NeDozvoliMinus holds
												// any value other than 0 or 1, none of the three
												// branches runs and nothing happens.
												AlertDialog.Builder dialogPrekoracenjeSlobodnih = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
												dialogPrekoracenjeSlobodnih.setCancelable(false);
												dialogPrekoracenjeSlobodnih.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {

														InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
														// The activity window's own token is used, so no focused
														// view is needed.
														imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

														// OK resets the search adapter and rebuilds the item
														// dialog again, after the keyboard is hidden.
														adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
														acDodajArtikl.setAdapter(adapterArtikli);

														initStavkaDialog();

														dialog.dismiss();

													}

												});

												// The builder is replaced before the warning
												// appears. The confirmed article is dropped from the
												// dialog, and the user must pick it again.
												initStavkaDialog();

												adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
												acDodajArtikl.setAdapter(adapterArtikli);

												dialogPrekoracenjeSlobodnih.show();
											}
											// InsertNovaStavka ako je omogucen unos u minusu, asinkronizirano:
											else if (User.getNeDozvoliMinus() == 0) {

												// This is the same insert as above, reached when the
												// quantity exceeds free stock and NeDozvoliMinus is
												// 0. Here InsertAvansniRabat starts right after the
												// insert, before the note and ordinal are written.
												new Thread(new Runnable() {

													@Override
													public void run() {

														handler.post(new Runnable() {
															@Override
															public void run() {

																progress.show();
															}

														});

														InsertNovaStavka insStavku = new InsertNovaStavka();
														long autoId = 0;

														// Paramatri potrebni za insStavku.execute():
														Double klk = selectedArtikl.getKolicina();
														Double real = selectedArtikl.getRealna();
														Double fakt = selectedArtikl.getFakturna();
														Double vpc = selectedArtikl.getCena();
														Double vpcOtPor = selectedArtikl.getCenaSaPor();
														Double urabat = selectedArtikl.getUkupniRabat();
														Double drabat = selectedArtikl.getDodatniRabat();

														String pdv = String.valueOf(selectedArtikl.getPdv());
														String napomena = editTextStavkaNapomena.getText().toString();

														try {
															autoId = insStavku.execute(selectedArtikl.getProID(),
																	   klk.toString(), 
							                                           real.toString(), 
							                                           vpc.toString(), 
							                                           vpcOtPor.toString(),
							                                           pdv, 
							                                           urabat.toString(),
							                                           fakt.toString(),
							                                           "0.00",
							                                           drabat.toString()).get();
														
															// Provjerava da li je uvezan AV rabat.
															if (selectedArtikl.getAkcijskiRabat() > 0) {
																// The advance-discount task reads selectedArtikl
																// when it runs. The lines below keep writing to that
																// same object in the meantime.
																new InsertAvansniRabat().execute(new String[0]);
															}

															// Ovdje ide InsertStavkaNapomena
															ArtiklDAO.InsertStavkaNapomena(autoId, napomena);

															selectedArtikl.setNapomena(napomena);
															selectedArtikl.setAutoId(autoId);

															selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
															artikli.add(selectedArtikl);

														} catch (InterruptedException e) {
														} catch (ExecutionException e) {
															e.printStackTrace();
														} catch (IOException e) {
															e.printStackTrace();
														} catch (SQLException e) {
															e.printStackTrace();
														} catch (ClassNotFoundException e) {
															e.printStackTrace();
														} catch (Exception e) {
															e.printStackTrace();
														}

														// autoId is written again after the catch blocks, so
														// selectedArtikl holds 0 if the insert failed.
														selectedArtikl.setAutoId(autoId);

														handler.post(new Runnable() {
															@Override
															public void run() {

																customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
																detalj.setAdapter(customAdapter);

																adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
																acDodajArtikl.setAdapter(adapterArtikli);

																ddStavka();

																initStavkaDialog();

																racunajTotal();

																// ////////// ZA AUTOCOMPLETE /////////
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
											// Quantity 0 or less: the warning is shown, and the
											// builder and search adapter are rebuilt, so the
											// article must be picked again.
											AlertDialog.Builder dialogSkolicinom = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
											dialogSkolicinom.setCancelable(false);
											dialogSkolicinom.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});

											initStavkaDialog();

											adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
											acDodajArtikl.setAdapter(adapterArtikli);

											dialogSkolicinom.show();
										}
									} else {
										// Reached when provjeriListu finds the article already on
										// the document; provjeriListu has already shown its
										// warning.
										System.out.println("ARTIKL NIJE PROSAO PROVJERU!!!");
									}
								}
							}).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {

								// Cancel rebuilds the search field and the dialog, clears
								// selectedArtikl and sends Koristenje with 0, undoing the 1 sent
								// when the dialog opened.
								@Override
								public void onClick(DialogInterface dialog, int which) {

									dialog.dismiss();

									ddStavka();

									initStavkaDialog();

									acDodajArtikl.setText(null);

									selectedArtikl = null;

									adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
									acDodajArtikl.setAdapter(adapterArtikli);

									try {
										new Koristenje().execute(0).get();
									} catch (InterruptedException e) {
									} catch (ExecutionException e) {
										e.printStackTrace();
									}

								}
							});

							// The item dialog is created on the UI thread only while progress is
							// still showing, and asks for the soft keyboard to be visible.
							handler.post(new Runnable() {
								@Override
								public void run() {

									if (progress.isShowing()) {
										progress.dismiss();

										AlertDialog adialog = dialogStavka.create();

										adialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
										adialog.show();

										// With a second unit, the second-unit field starts at 1.00
										// and the quantity at 1 divided by getGramPoJM. For
										// getGramPoJM 0.25 the quantity becomes 4.00.
										if (txtJedMjere.getText().toString().equals("")) {
											edTxtKol.setText("1.00");
											edTxtKol.requestFocus();
											edTxtKol.selectAll();
										} else {
											editTextJedMjere.setText("1.00");
											edTxtKol.setText(String.format("%.2f", (1.0 / selectedArtikl.getGramPoJM())));
											editTextJedMjere.requestFocus();
											editTextJedMjere.selectAll();
										}
									}
								}
							});

							} catch (NullPointerException e) {
								// Any NullPointerException from the fetch, the field copies or the
								// button setup ends here. The stack trace is printed and the
								// out-of-stock toast is shown instead of the dialog.
								e.printStackTrace();
	
								handler.post(new Runnable() {
									@Override
									public void run() {
	
										Toast.makeText(UlazIzlazDetaljActivity.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.",
												Toast.LENGTH_SHORT).show();
	
										progress.dismiss();
									}
	
								});
							}

						}

				}).start();

			}

		});

		// Closing rebuilds the favourites builder before dismissing, so the next opening inflates
		// a new list view.
		favoritesDialog.setNegativeButton("ZATVORI",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						initFavoritesDialog();
						dialog.dismiss();
					}
				});

	}
	
	/**
	 * Loads the best-selling articles for firm mID, excluding favourites; offline, or on a caught
	 * error before the assignment, the list is empty.
	 */
	private void initNajprodavanijiArtikli()
	{
		// The server list is loaded only with an active network. Without one the list is empty,
		// and initBtn keeps the best-seller button disabled.
		if (isOnline())
		{
			najprodavanijiArtikli = new ArrayList<Artikl>();
			try {
			
			najprodavanijiArtikli = ArtiklDAO.getNajprodavanijiArtikliByFirma(mID);
			
			// Ako ima omiljenih artikala svakako otkloni sve omiljene iz najprodavanijih!!!
			ArrayList<Artikl> artikliZaUklanjanje = new ArrayList<Artikl>();
			
			// Each favourite is compared by article id with every best seller. With 3 favourites
			// and 20 best sellers that is 60 comparisons, and every match is marked for removal.
			if (favoritesArtikli.size() != 0)
			{
				for (Artikl artiklFav : favoritesArtikli)
				{
					for (Artikl artiklProd : najprodavanijiArtikli)
					{
						if(artiklProd.getProID().contentEquals(artiklFav.getProID()))
						{
							artikliZaUklanjanje.add(artiklProd);
						}
					}
				}
				
				// The matches are collected during both loops and removed afterwards. Removing
				// inside the for-each loops would make the iterator throw
				// ConcurrentModificationException.
				najprodavanijiArtikli.removeAll(artikliZaUklanjanje);
			}
			
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			}// if(isOnline)
		else
		{
			najprodavanijiArtikli = new ArrayList<Artikl>();// Prazna lista
		}
		
		// If the online load failed, najprodavanijiArtikli is an empty list here.
		lNajprodavanijiAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, najprodavanijiArtikli);
	}

/**
 * Builds the best-seller dialog in the same way as the favourites dialog, with its own inflated
 * list and the adapter made in initNajprodavanijiArtikli.
 */
private void initNajprodavanijiDialog() {
		
		najprodavanijiDialog = new AlertDialog.Builder(this);
		najprodavanijiDialog.setCancelable(false);
	
		LayoutInflater inflater3 = (LayoutInflater) getApplicationContext()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		View layout = inflater3.inflate(R.layout.dialog_favorites_grupe, null);
		
		najprodavanijiDialog.setView(layout);
		
		listDialogArtNajprodavaniji = (ListView)layout.findViewById(R.id.listFavArtikli);
		// The adapter holds the best sellers with all favourites already removed.
		listDialogArtNajprodavaniji.setAdapter(lNajprodavanijiAdapter);
		listDialogArtNajprodavaniji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The clicked item becomes selectedArtikl before the duplicate check. If it is
				// already on the document, provjeriListu warns and nothing else runs.
				selectedArtikl = (Artikl)listDialogArtNajprodavaniji.getAdapter().getItem(position);
				if(provjeriListu()){
				// A fresh fetch task is made for every accepted click, because each AsyncTask
				// instance runs only once.
				final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();	
				new Thread(new Runnable() {
					@Override
					public void run() {
						Artikl artikl = null;
						final Integer IC = mID;
						final Long DATE = longDat;
						dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
						handler.post(new Runnable() {
							@Override
							public void run() {
								progress.show();
							}
						});
						try {
							// Koristenje with 1 marks the document while the dialog is being
							// prepared; every way out of the dialog sends 0 again.
							new Koristenje().execute(1).get();
						} catch (InterruptedException e1) {
						} catch (ExecutionException e1) {
							e1.printStackTrace();
						}
						
						try {
							// This uses the same source choice as the favourites flow: the server
							// with the ONLINE preference and a network, otherwise the local
							// database.
							if(isOnline() && online.equals("ONLINE"))
							artikl = vpzs.execute(IC.toString(), selectedArtikl.getProID(),
									DATE.toString(), "1", "0").get();
							else {
								artikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
							}
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
							e.printStackTrace();
						}

						try {
						// A null result from either source throws here, and the
						// NullPointerException handler at the end of this worker shows the
						// out-of-stock toast.
						selectedArtikl.setSlobodno(artikl.getSlobodno());
						selectedArtikl.setLimitKomerc(artikl.getLimitKomerc());
						selectedArtikl.setKolicinaLager(artikl.getKolicina());
						selectedArtikl.setKomPak(artikl.getKomPak());
						selectedArtikl.setRabat(artikl.getRabat());
						selectedArtikl.setDodatniRabat(artikl.getDodatniRabat());
						selectedArtikl.setAkcijskiRabat(artikl.getAkcijskiRabat());
						selectedArtikl.setUkupniRabat(artikl.getUkupniRabat());
						provjeriKolicine();
						txtKolicina.setText(String.format("Kol: %s",dff.format(selectedArtikl.getKolicinaLager())));
					    txtSlobodno.setText(String.format("Slob: %s",dff.format(selectedArtikl.getSlobodno())));
					    btnRezervacije.setText(String.format("Rez: %s",dff.format(artikl.getRezervisano())));
					    txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
					    editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
					    txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
					    if(txtJedMjere.getText().toString().equals(""))
					    	editTextJedMjere.setEnabled(false);
					    
					    selectedArtikl.setRezervisano(artikl.getRezervisano());
					    selectedArtikl.setVpc(artikl.getCena());
					    selectedArtikl.setCena(artikl.getCena());
					    selectedArtikl.setCenaSaPor(artikl.getCenaSaPor());
					    // defRabat comes from the fetched base discount and drives the preview
					    // price and the combined-discount text below.
					    defRabat = artikl.getRabat();
					    txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",dfff.format(selectedArtikl.getVpc()),dff.format(selectedArtikl.getVpc()*1.17),selectedArtikl.getKomPak()));
					    if(dtID.equals("30600") || dtID.equals("30602"))
					    	edTxtKol.setText("1.00", (TextView.BufferType.SPANNABLE));
					    else edTxtKol.setText("0.00", (TextView.BufferType.SPANNABLE));
					    edTxtRab.setText(String.format("%.2f",defRabat*100));
					    edTxtRab2.setText(String.format("%.2f",artikl.getDodatniRabat()*100));
					    if(valuta > 0) edTxtRab3.setText("0"); 
					    else edTxtRab3.setText(String.format("%.0f",MainActivity.getAvansniRabat()*100));
					    txtUkRabat.setText("Ukupni rabat: "+String.format("%.2f",defRabat*100)+" %");
						// Preview with the base discount only: price 20 and discount 0.25 give 15,
						// printed as 15,000.
						double racunica = selectedArtikl.getCena() * (1 - (defRabat));
						txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(racunica)));
						// DODAJ applies the same stock and NeDozvoliMinus checks as the favourites
						// flow and inserts on a new worker thread.
						dialogStavka
				.setPositiveButton("DODAJ",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								if (provjeriListu()) {
									podesiAtributeStavke();
									if (selectedArtikl
											.getKolicina() > 0.00) {
										if (selectedArtikl
												.getKolicina() <= selectedArtikl
												.getSlobodno()) {
											// KRENULA INSERTSTAVKA
											new Thread(
													new Runnable() {
														@Override
														public void run() {
															handler.post(new Runnable() {
																@Override
																public void run() {
																	progress.show();
																}
															});
															// autoId stays 0 if the insert fails, and that 0 is
															// still written back as the autoId after the catch
															// blocks.
															long autoId = 0;
															InsertNovaStavka nova = new InsertNovaStavka();
															Double kol = selectedArtikl
																	.getKolicina();
															Double re = selectedArtikl
																	.getRealna();
															Double fa = selectedArtikl
																	.getFakturna();
															Double ce = selectedArtikl
																	.getCena();
															Double sapor = selectedArtikl
																	.getCenaSaPor();
															Double uk = selectedArtikl
																	.getUkupniRabat();
															Double ad = selectedArtikl
																	.getDodatniRabat();		
															String pdv = "" + selectedArtikl.getPdv();
																
																String kommentar = editTextStavkaNapomena
																		.getText()
																		.toString();
															
															try {
																autoId = nova
																		.execute(
																				selectedArtikl
																						.getProID(),
																				kol.toString(),
																				re.toString(),
																				ce.toString(),
																				sapor.toString(),
																				pdv,
																				uk.toString(),
																				fa.toString(),
																				"0.00",
																				ad.toString())
																		.get();

																ArtiklDAO.InsertStavkaNapomena(
																		autoId,
																		kommentar);
																selectedArtikl
																		.setNapomena(kommentar);
																
																System.out.println("UKUPNI RABAT: " + uk);
																System.out.println("UKUPNI RABAT iz selektovanog artikla: " + selectedArtikl.getUkupniRabat());
																
																selectedArtikl
																		.setAutoId(autoId);
																selectedArtikl
																		.setRedniBroj((short) UlazIzlazDAO
																				.GetRedniBrojStavke(selectedArtikl
																						.getAutoId()));
																// The line is added to artikli only after the
																// insert, the note and the ordinal calls have all
																// returned. An exception after the insert call
																// leaves the list without the line, even though the
																// insert itself has run.
																artikli.add(selectedArtikl);

																// The advance-discount write starts after the line
																// is in artikli and runs without being waited for.
																if (selectedArtikl
																		.getAkcijskiRabat() > 0)
																	new InsertAvansniRabat()
																			.execute();			

															} catch (InterruptedException e) {
															} catch (ExecutionException e) {
																e.printStackTrace();
															} catch (IOException e) {
																e.printStackTrace();
															} catch (SQLException e) {
																e.printStackTrace();
															} catch (ClassNotFoundException e) {
																e.printStackTrace();
															} catch (Exception e) {
																e.printStackTrace();
															}
															selectedArtikl.setAutoId(autoId);
															// The refresh runs on the UI thread in the same
															// order as in the favourites flow.
															handler.post(new Runnable() {
																
																@Override
																public void run() {
																	
																	
																	
																customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
																detalj.setAdapter(customAdapter);
																adapterArtikli = new MojAdapter(
																		UlazIzlazDetaljActivity.this,
																		R.layout.detalj2, addArtikli);
																acDodajArtikl
																		.setAdapter(adapterArtikli);
																ddStavka();
																initStavkaDialog();
																racunajTotal();
																acDodajArtikl
																		.setText(null);
																try {
																	new Koristenje().execute(0).get();
																} catch (InterruptedException e1) {
																} catch (ExecutionException e1) {
																	e1.printStackTrace();
																}
																if(progress.isShowing())progress.dismiss();
																}
															});
														}
													}).start();
										} else if (selectedArtikl
												.getKolicina() > selectedArtikl
												.getSlobodno()
												&& User.getNeDozvoliMinus() == 1) {
											// NEMA DOVOLJNO SLOBODNIH
											AlertDialog.Builder builder3 = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
											// Like the other warnings in this class it cannot be
											// cancelled by the back key; only OK closes it.
											builder3.setCancelable(false);
											builder3.setTitle("UPOZORENJE")
													.setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
													.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// The activity window's own token is used, so no
																	// focused view is needed.
																	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
																	imm.hideSoftInputFromWindow(
																			getWindow().getDecorView()
																					.getWindowToken(),
																			InputMethodManager.HIDE_NOT_ALWAYS);
																	adapterArtikli = new MojAdapter(
																			UlazIzlazDetaljActivity.this,
																			R.layout.detalj2,
																			addArtikli);
																	acDodajArtikl
																			.setAdapter(adapterArtikli);
																	initStavkaDialog();
																	dialog.dismiss();
																}
															});
											// The builder and search adapter are rebuilt before
											// the warning appears, so the article must be picked
											// again after OK.
											initStavkaDialog();
											adapterArtikli = new MojAdapter(
													UlazIzlazDetaljActivity.this,
													R.layout.detalj2, addArtikli);
											acDodajArtikl
													.setAdapter(adapterArtikli);
											builder3.show();
										} else if (User.getNeDozvoliMinus() == 0) {
											// KRENULA INSERTSTAVKA
											new Thread(
													new Runnable() {
														@Override
														public void run() {
															handler.post(new Runnable() {
																@Override
																public void run() {
																	progress.show();
																}
															});
															long autoId = 0;
															InsertNovaStavka nova = new InsertNovaStavka();
															Double kol = selectedArtikl
																	.getKolicina();
															Double re = selectedArtikl
																	.getRealna();
															Double fa = selectedArtikl
																	.getFakturna();
															Double ce = selectedArtikl
																	.getCena();
															Double sapor = selectedArtikl
																	.getCenaSaPor();
															Double uk = selectedArtikl
																	.getUkupniRabat();
															Double ad = selectedArtikl
																	.getDodatniRabat();																

															String pdv = "" + selectedArtikl.getPdv();
															
															String kommentar = editTextStavkaNapomena
																	.getText()
																	.toString();
															
															try {
																autoId = nova
																		.execute(
																				selectedArtikl
																						.getProID(),
																				kol.toString(),
																				re.toString(),
																				ce.toString(),
																				sapor.toString(),
																				pdv,
																				uk.toString(),
																				fa.toString(),
																				"0.00",
																				ad.toString())
																		.get();

																// In this branch the advance-discount task starts
																// right after the insert, before the note is stored
																// and before the line is added to artikli.
																if (selectedArtikl
																		.getAkcijskiRabat() > 0)
																	new InsertAvansniRabat()
																			.execute();
																ArtiklDAO.InsertStavkaNapomena(autoId, kommentar);
																selectedArtikl.setNapomena(kommentar);																

																selectedArtikl
																		.setAutoId(autoId);
																selectedArtikl
																		.setRedniBroj((short) UlazIzlazDAO
																				.GetRedniBrojStavke(selectedArtikl
																						.getAutoId()));
																artikli.add(selectedArtikl);

															} catch (InterruptedException e) {
															} catch (ExecutionException e) {
																e.printStackTrace();
															} catch (IOException e) {
																e.printStackTrace();
															} catch (SQLException e) {
																e.printStackTrace();
															} catch (ClassNotFoundException e) {
																e.printStackTrace();
															} catch (Exception e) {
																e.printStackTrace();
															}
															// Written again after the catch blocks, so
															// selectedArtikl keeps autoId 0 if the insert
															// failed.
															selectedArtikl.setAutoId(autoId);
															handler.post(new Runnable() {
																@Override
																public void run() {
																customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
																detalj.setAdapter(customAdapter);
																adapterArtikli = new MojAdapter(
																		UlazIzlazDetaljActivity.this,
																		R.layout.detalj2, addArtikli);
																acDodajArtikl
																		.setAdapter(adapterArtikli);
																ddStavka();
																initStavkaDialog();
																racunajTotal();
																acDodajArtikl
																		.setText(null);
																try {
																	new Koristenje().execute(0).get();
																} catch (InterruptedException e1) {
																} catch (ExecutionException e1) {
																	e1.printStackTrace();
																}
																if(progress.isShowing())progress.dismiss();
															}
															});
														}
													}).start();
										}
									} else {
										// No positive quantity was entered: the warning shows, and
										// the rebuilt builder means the article must be picked
										// again.
										AlertDialog.Builder builder2 = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
										builder2.setCancelable(false);
										builder2.setTitle("UPOZORENJE")
												.setMessage(
														"PRVO UNESITE KOLIČINU.")
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();

															}
														});
										initStavkaDialog();
										adapterArtikli = new MojAdapter(
												UlazIzlazDetaljActivity.this,
												R.layout.detalj2, addArtikli);
										acDodajArtikl
												.setAdapter(adapterArtikli);
										builder2.show();
									}
								} else {
									// NEUSPJEH
									System.out
											.println("ARTIKL NIJE PROSAO PROVJERU!!!");
								}
							}

						})
				.setNegativeButton(
						"OTKAŽI",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Cancel dismisses the dialog, rebuilds the search field and
								// dialog, clears selectedArtikl and then sends Koristenje with 0.
								dialog.dismiss();
								ddStavka();
								initStavkaDialog();
								acDodajArtikl
										.setText(null);
								selectedArtikl = null;
								adapterArtikli = new MojAdapter(
										UlazIzlazDetaljActivity.this,
										R.layout.detalj2, addArtikli);
								acDodajArtikl
								.setAdapter(adapterArtikli);
								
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
								if(progress.isShowing()){
									progress.dismiss();
									// The dialog is built from the builder only now, on the UI
									// thread, once every field and button has been set.
									AlertDialog alert = dialogStavka.create();
									alert.getWindow().setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
									alert.show();
									if(txtJedMjere.getText().toString().equals("")){
									     edTxtKol.setText("1.00");
									     edTxtKol.requestFocus();
										 edTxtKol.selectAll();
									} 
									else {
										editTextJedMjere.setText("1.00");
										// Second-unit case: the quantity starts at 1 divided by
										// getGramPoJM, so 0.5 gives 2.00.
										edTxtKol.setText(String.format("%.2f",1.0/selectedArtikl.getGramPoJM()));
										editTextJedMjere.requestFocus();
										editTextJedMjere.selectAll();
									}
								}
								}
							});
						
						} catch(NullPointerException e){
							e.printStackTrace();
							handler.post(new Runnable() {
									
									@Override
									public void run() {
										// The toast is shown on the UI thread, and progress is
										// dismissed so the screen becomes usable again.
										Toast.makeText(UlazIzlazDetaljActivity.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
										progress.dismiss();
										
									}
								});
						}
					}
				}).start();
				}
			}
		});
		// ZATVORI rebuilds the best-seller builder so the next opening gets a new list view.
		najprodavanijiDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				initNajprodavanijiDialog();
				dialog.dismiss();
			}
		});
		najprodavanijiDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				initNajprodavanijiDialog();
				dialog.dismiss();
			}
		});
	}

    /**
     * Aktivnost koja je korisniku omogućena da dodaje nove stavke ulazne ili izlazne računa
     */

    //endregion

    // region DIALOGI

    private void initDialogArtikli(){

        // Builds a group-article dialog. A click on its list fetches the article in a worker and
        // opens the item dialog. Unlike the other flows, this one fills the views through handler
        // posts and starts the extra and advance discount fields at 0.
        dialogArtikli = new AlertDialog.Builder(this);
        dialogArtikli.setCancelable(false);
        LayoutInflater l = LayoutInflater.from(this);
        View v = l.inflate(R.layout.dialog_artikli, null);
        txtGrupeDialog = (TextView) v.findViewById(R.id.txtLabGr);
        // The listDialogArt field is assigned again in initSpnGrupe, which runs later in onCreate.
        // From then on it refers to the list inside the group dialog, and the getAdapter call
        // below reads whichever list the field holds when the click arrives.
        listDialogArt = (ListView) v.findViewById(R.id.listArtGrupa);
        dialogArtikli.setView(v);
        listDialogArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // One task field per listener, replaced by a new task on every click because each
            // AsyncTask runs only once.
            VratiPodatkeZaStavku vpzs;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedArtikl = (Artikl) listDialogArt.getAdapter().getItem(position);
                if(provjeriListu()){
                    vpzs = new VratiPodatkeZaStavku();
                    Thread t = new Thread(new Runnable() {
                        // Holds the fetched data. The runnables posted below read it after this
                        // worker has set it.
                        Artikl tempArtikl = null;

                        @Override public void run(){
                            try{
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.show();
                                    }
                                });
                                // a missing document date ends in the NullPointerException handler below
                                datumDok.getTime();
                                Integer fID = mID;
                                Long dk = longDat;
                                try{
                                    // The server is used with the ONLINE preference and a network;
                                    // otherwise the local database read takes the article for firm
                                    // mID and partner parID.
                                    if(isOnline() && online.equals("ONLINE"))
                                        tempArtikl = vpzs.execute(new String[]{
                                                fID.toString(),
                                                selectedArtikl.getProID(),
                                                dk.toString(),
                                                "1", "0"
                                        }).get();
                                    else {

                                        tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                                    }
                                }
                                catch (InterruptedException ie){

                                }
                                catch (ExecutionException ee){
                                    ee.printStackTrace();
                                }
                                // A null result makes this line throw, and the
                                // NullPointerException handler below shows the out-of-stock toast
                                // instead of the dialog.
                                selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
                                selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
                                selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
                                selectedArtikl.setKomPak(tempArtikl.getKomPak());
                                selectedArtikl.setRabat(tempArtikl.getRabat());
                                selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
                                selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
                                selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
                                provjeriKolicine();

                                // Views are filled in posted runnables, so they change on the UI
                                // thread in the order the posts were queued.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogStavka
                                                .setTitle(String.format("%s - %s",
                                                        selectedArtikl.getProID(),
                                                        selectedArtikl.getNaziv()));
                                        txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                                        txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                                        txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                                        editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
                                        txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

                                        if (txtJedMjere.getText().toString().equals(""))
                                            editTextJedMjere.setEnabled(false);

                                        btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));
                                    }
                                });
                                // These copies happen on the worker after the first post was
                                // queued. The second post reads them, and it runs after both this
                                // code and the first post.
                                selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
                                selectedArtikl.setCena(tempArtikl.getCena());
                                selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
                                defRabat = tempArtikl.getRabat();

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
                                                dfff.format(selectedArtikl.getCena()),
                                                dff.format(selectedArtikl.getCena()*1.17),
                                                selectedArtikl.getKomPak()));

                                        if((dtID.equals("30600")) || (dtID.equals("30602")))
                                            edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                        else
                                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                        edTxtRab.setText(String.format("%.2f", defRabat * 100));

                                        System.out.println("ukupni rabat iz 383. reda: " + edTxtRab.getText());

                                        // This flow starts the extra and advance discounts at 0,
                                        // whatever was fetched or set as the default advance
                                        // discount.
                                        edTxtRab2.setText("0");
                                        edTxtRab3.setText("0");
                                        // The combined-discount text here uses the three-decimal
                                        // German format, so 0.1 shows as 10,000 %.
                                        txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat*100)) + " %");
                                        double cijenaSaRabatom = selectedArtikl.getCena()*(1-defRabat);
                                        txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(cijenaSaRabatom)));

                                        // The dialog opens only while progress is still showing,
                                        // as in the other flows.
                                        if(progress.isShowing()){
                                            progress.dismiss();
                                            AlertDialog a = dialogStavka.create();
                                            a.getWindow().setSoftInputMode(
                                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                            a.show();

                                            if (txtJedMjere.getText().toString().equals("")) {
                                                edTxtKol.setText("1.00");
                                                edTxtKol.requestFocus();
                                                edTxtKol.selectAll();
                                            }
                                            else
                                            {
                                                editTextJedMjere.setText("1.00");
                                                edTxtKol.setText(String.format("%.2f",
                                                        1.0/selectedArtikl.getGramPoJM()));
                                                editTextJedMjere.requestFocus();
                                                editTextJedMjere.selectAll();
                                            }
                                        }
                                    }
                                });
                            }
                            catch(NullPointerException npe){
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(UlazIzlazDetaljActivity.this,
                                                "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.",
                                                Toast.LENGTH_SHORT).show();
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
        // ZATVORI rebuilds this dialog so the next opening gets a newly inflated view.
        dialogArtikli.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initDialogArtikli();
                dialog.dismiss();
            }
        });
    }

    // endregion


    // Sets up the article input field: a click handles a scanned barcode, picking an item opens the item dialog.
    private void ddStavka() {
        // ddStavka runs again after every insert, cancel and duplicate warning. Each time it finds
        // the field again and reapplies its adapter and listeners.
        acDodajArtikl = (AutoCompleteTextView) findViewById(R.id.acAddStavkaDetalj);
        acDodajArtikl.setSingleLine();
        // Suggestions appear only after three characters have been typed.
        acDodajArtikl.setThreshold(3);
        // Only mode 2 enables the field and loads addArtikli with the group filters 0, 0, 0. Every
        // other mode disables the field and leaves addArtikli as it was.
        switch (isProknjizen) {
            case 1:
                acDodajArtikl.setEnabled(false);
                acDodajArtikl.setFocusable(false);
                break;
            case 2:
                acDodajArtikl.setEnabled(true);
                // The search list is read from the local database for firm mID and the preference
                // article type, in online and offline mode alike.
                addArtikli = DBHelper.getArtikliLite(db, "0", "0", "0", mID, Integer.parseInt(tipArtikla));
                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                        R.layout.detalj2, addArtikli);
                acDodajArtikl.setAdapter(adapterArtikli);
                break;
            default:
                acDodajArtikl.setEnabled(false);
                acDodajArtikl.setFocusable(false);
        }
        // A click on the field treats its text as a barcode. Codes of 6 to 12 characters are
        // looked up as plain codes, and codes of 13 or more characters that start with 2 are read
        // as weighed-article codes with the quantity inside. Any other text does nothing.
        acDodajArtikl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Artikl> lista = null;
                String barCode = acDodajArtikl.getText().toString().trim();
                // Example: an 8-character code takes this branch, and a 13-character code starting
                // with 2 takes the weighed branch below.
                if (barCode.length() > 5 && barCode.length() < 13) {
                    // With no article selected, the article id comes from the barcode table.
                    // Otherwise the id of the current selectedArtikl is passed along with the
                    // code.
                    if (selectedArtikl == null) {
                        String proID = DBHelper.getProIDByBarCode(db, barCode, mID);
                        lista = DBHelper.getArtikliBarCode(db, barCode, mID, Integer.parseInt(tipArtikla), proID, parID);
                    } else {
                        lista = DBHelper.getArtikliBarCode(db, barCode, mID, Integer.parseInt(tipArtikla), selectedArtikl.getProID(), parID);
                    }
                    // The first match becomes selectedArtikl. An empty result shows the
                    // unknown-barcode toast and clears the field.
                    if (lista.size() > 0) {

                        selectedArtikl = lista.get(0);
                        try {
                            final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                            final Integer mIDT = mID;
                            final Long longDatT = longDat;

                            // The worker fetches stock and prices and fills the item dialog as the
                            // list flows do. The duplicate check in this flow runs only when DODAJ
                            // is pressed.
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //Izvrsi akciju i apdejtuj UI
                                    dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
//////////////////PROGRESS DIALOG///////////////////
                                            progress.show();
                                        }
                                    });

                                    Artikl artikl = null;
                                    final int Update = 1;
                                    try {
                                        Koristenje k = new Koristenje();
                                        // Koristenje with 1 as the dialog opens; the cancel, save
                                        // and warning handlers send 0.
                                        k.execute(Update).get();
                                    } catch (InterruptedException e) {
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // The server is used with the ONLINE preference and a
                                        // network; otherwise the article is read from the local
                                        // database for firm mID and partner parID.
                                        if (isOnline() && online.equals("ONLINE")) {
                                            artikl = vpzs.execute(mIDT.toString(), selectedArtikl.getProID(), longDatT.toString(), "1", "0").get();
                                        } else {
                                            artikl=DBHelper.getArtiklOff(db,mID,selectedArtikl.getProID(),parID);
                                        }
                                    } catch (InterruptedException e) {
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // A null result from either source throws here and ends in
                                        // the out-of-stock toast at the end of this worker.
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
                                        editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
                                        txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
                                        if (txtJedMjere.getText().toString().equals("")) editTextJedMjere.setEnabled(false);
                                        selectedArtikl.setRezervisano(artikl.getRezervisano());
                                        selectedArtikl.setVpc(artikl.getCena());
                                        selectedArtikl.setCena(artikl.getCena());
                                        selectedArtikl.setCenaSaPor(artikl.getCenaSaPor());
                                        defRabat = artikl.getRabat();

                                        // The price line shows VPC, VPC multiplied by 1.17, and
                                        // the pack size.
                                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getVpc()), dff.format(selectedArtikl.getVpc() * 1.17), selectedArtikl.getKomPak()));
                                        if (dtID.equals("30600") || dtID.equals("30602")) {
                                                edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                        } else {
                                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                        }
                                        edTxtRab.setText(String.format("%.2f", defRabat * 100));
                                        edTxtRab2.setText(String.format("%.2f", artikl.getDodatniRabat() * 100));
                                        if (valuta > 0) {
                                            edTxtRab3.setText("0");
                                        } else {
                                            edTxtRab3.setText(String.format("%.0f", MainActivity.getAvansniRabat() * 100));
                                        }
                                        txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat * 100) + " %");
                                        double UkCijena = selectedArtikl.getCena() * (1 - defRabat);
                                        txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(UkCijena)));

                                        // DODAJ recalculates through podesiAtributeStavke, checks
                                        // the quantity and free stock, then inserts on a worker or
                                        // warns.
                                        dialogStavka.setPositiveButton("DODAJ", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (provjeriListu()) {
                                                    podesiAtributeStavke();
                                                    if (selectedArtikl.getKolicina() > 0) {
                                                        // A quantity up to free stock is inserted without a
                                                        // warning.
                                                        if (selectedArtikl.getKolicina() <= selectedArtikl.getSlobodno()) {
                                                            // The insert, the note and the ordinal calls run on
                                                            // this worker. Only the view refresh goes through
                                                            // handler.
                                                            Thread thread = new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
//////////////////PROGRESS DIALOG///////////////////
                                                                            progress.show();

                                                                        }
                                                                    });

                                                                    // stavkaID stays 0 if the task returns null, because
                                                                    // the unboxing throws before the assignment and the
                                                                    // catch blocks skip the rest.
                                                                    InsertNovaStavka ist = new InsertNovaStavka();
                                                                    long stavkaID = 0;
                                                                    Double Kolicina = selectedArtikl.getKolicina();
                                                                    Double Realna = selectedArtikl.getRealna();
                                                                    Double Fakturna = selectedArtikl.getFakturna();
                                                                    Double vpc = selectedArtikl.getCena();
                                                                    Double cenaSaPor = selectedArtikl.getCenaSaPor();
                                                                    Double ukupniRabat = selectedArtikl.getUkupniRabat();
                                                                    Double dodatniRabat = selectedArtikl.getDodatniRabat();
                                                                    String PDV = selectedArtikl.getPdv() + "";
                                                                    String NapomenaStavke = editTextStavkaNapomena.getText().toString();
                                                                    try {
                                                                        stavkaID = ist.execute(selectedArtikl.getProID(), Kolicina.toString(),
                                                                                Realna.toString(), vpc.toString(), cenaSaPor.toString(),
                                                                                PDV, ukupniRabat.toString(), Fakturna.toString(), "0.00", dodatniRabat.toString()).get();
                                                                        ArtiklDAO.InsertStavkaNapomena(stavkaID, NapomenaStavke);
                                                                        selectedArtikl.setNapomena(NapomenaStavke);
                                                                        System.out.println("UKUPNI RABAT: " + ukupniRabat);
                                                                        System.out.println("UKUPNI RABAT iz selektovanog artikla: " + selectedArtikl.getUkupniRabat());
                                                                        selectedArtikl.setAutoId(stavkaID);
                                                                        selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                                                        artikli.add(selectedArtikl);
                                                                        // The advance discount here is the third dialog
                                                                        // field after recalculation; the write is started
                                                                        // but not waited for.
                                                                        if (selectedArtikl.getAkcijskiRabat() > 0) {
                                                                            InsertAvansniRabat iar = new InsertAvansniRabat();
                                                                            iar.execute();
                                                                        }
                                                                    } catch (InterruptedException e) {
                                                                    } catch (ExecutionException e) {
                                                                        e.printStackTrace();
                                                                    } catch (IOException e) {
                                                                        e.printStackTrace();
                                                                    } catch (SQLException e) {
                                                                        e.printStackTrace();
                                                                    } catch (ClassNotFoundException e) {
                                                                        e.printStackTrace();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    selectedArtikl.setAutoId(stavkaID);
                                                                    // The refresh rebuilds the list, the search field
                                                                    // and the item dialog, updates the totals and sends
                                                                    // Koristenje with 0 on the UI thread.
                                                                    handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
                                                                            detalj.setAdapter(customAdapter);
                                                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                                                    R.layout.detalj2, addArtikli);
                                                                            acDodajArtikl.setAdapter(adapterArtikli);
                                                                            ddStavka();
                                                                            initStavkaDialog();
                                                                            racunajTotal();
                                                                            acDodajArtikl.setText(null);
                                                                            final int Update = 0;
                                                                            try {
                                                                                Koristenje k = new Koristenje();
                                                                                k.execute(Update).get();
                                                                            } catch (InterruptedException e) {
                                                                            } catch (ExecutionException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            if (progress.isShowing()) {
////////////////////////////PROGRESS DIALOG/////////////////////////
                                                                                progress.dismiss();

                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                            thread.start();
                                                        } else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1) {
                                                            // With NeDozvoliMinus 1 the warning is created
                                                            // first, then the builder is rebuilt, then the
                                                            // warning is shown. OK only hides the keyboard and
                                                            // resets the search adapter and dialog.
                                                            AlertDialog.Builder a_builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                                                            a_builder.setCancelable(false);
                                                            AlertDialog alert = a_builder.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                    // The activity window's own token is used, so no focused
                                                                    // view is needed.
                                                                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                                            R.layout.detalj2, addArtikli);
                                                                    acDodajArtikl.setAdapter(adapterArtikli);
                                                                    initStavkaDialog();
                                                                    dialog.dismiss();
                                                                }
                                                            }).create();
                                                            initStavkaDialog();
                                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                                    R.layout.detalj2, addArtikli);
                                                            acDodajArtikl.setAdapter(adapterArtikli);
                                                            alert.show();
                                                        } else if (User.getNeDozvoliMinus() == 0) {
                                                            // NeDozvoliMinus 0 allows the insert above free
                                                            // stock. The body is the same as the in-stock
                                                            // branch.
                                                            Thread thread = new Thread(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
//////////////////PROGRESS DIALOG///////////////////
                                                                            progress.show();
                                                                        }
                                                                    });

                                                                    InsertNovaStavka ist = new InsertNovaStavka();
                                                                    long stavkaID = 0;
                                                                    Double Kolicina = selectedArtikl.getKolicina();
                                                                    Double Realna = selectedArtikl.getRealna();
                                                                    Double Fakturna = selectedArtikl.getFakturna();
                                                                    Double vpc = selectedArtikl.getCena();
                                                                    Double cenaSaPor = selectedArtikl.getCenaSaPor();
                                                                    Double ukupniRabat = selectedArtikl.getUkupniRabat();
                                                                    Double dodatniRabat = selectedArtikl.getDodatniRabat();
                                                                    String PDV = selectedArtikl.getPdv() + "";
                                                                    String NapomenaStavke = editTextStavkaNapomena.getText().toString();
                                                                    try {
                                                                        stavkaID = ist.execute(selectedArtikl.getProID(), Kolicina.toString(),
                                                                                Realna.toString(), vpc.toString(), cenaSaPor.toString(),
                                                                                PDV, ukupniRabat.toString(), Fakturna.toString(), "0.00", dodatniRabat.toString()).get();
                                                                        ArtiklDAO.InsertStavkaNapomena(stavkaID, NapomenaStavke);
                                                                        selectedArtikl.setNapomena(NapomenaStavke);
                                                                        selectedArtikl.setAutoId(stavkaID);
                                                                        selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                                                        artikli.add(selectedArtikl);
                                                                        if (selectedArtikl.getAkcijskiRabat() > 0) {
                                                                            InsertAvansniRabat iar = new InsertAvansniRabat();
                                                                            iar.execute();
                                                                        }
                                                                    } catch (InterruptedException e) {
                                                                    } catch (ExecutionException e) {
                                                                        e.printStackTrace();
                                                                    } catch (IOException e) {
                                                                        e.printStackTrace();
                                                                    } catch (SQLException e) {
                                                                        e.printStackTrace();
                                                                    } catch (ClassNotFoundException e) {
                                                                        e.printStackTrace();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    selectedArtikl.setAutoId(stavkaID);
                                                                    handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
                                                                            detalj.setAdapter(customAdapter);
                                                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                                                    R.layout.detalj2, addArtikli);
                                                                            acDodajArtikl.setAdapter(adapterArtikli);

                                                                            ddStavka();
                                                                            initStavkaDialog();
                                                                            racunajTotal();
                                                                            acDodajArtikl.setText(null);

                                                                            final int Update = 0;
                                                                            try {
                                                                                Koristenje k = new Koristenje();
                                                                                k.execute(Update).get();
                                                                            } catch (InterruptedException e) {
                                                                            } catch (ExecutionException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            if (progress.isShowing()) {
////////////////////////////PROGRESS DIALOG/////////////////////////
                                                                                progress.dismiss();
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                            thread.start();
                                                        }
                                                    } else {
                                                        // Quantity 0 or less: warning, rebuilt builder and a
                                                        // new search adapter.
                                                        AlertDialog.Builder a_builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                                                        a_builder.setCancelable(false);
                                                        AlertDialog alert = a_builder.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).create();
                                                        initStavkaDialog();
                                                        adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                                R.layout.detalj2, addArtikli);
                                                        acDodajArtikl.setAdapter(adapterArtikli);
                                                        alert.show();
                                                    }
                                                } else {
                                                    System.out.println("ARTIKL NIJE PROSAO PROVJERU!!!");
                                                }
                                            }
                                        }).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Cancel rebuilds the field and dialog, clears
                                                // selectedArtikl and sends Koristenje with 0.
                                                ddStavka();
                                                initStavkaDialog();
                                                acDodajArtikl.setText(null);
                                                selectedArtikl = null;
                                                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                        R.layout.detalj2, addArtikli);
                                                acDodajArtikl.setAdapter(adapterArtikli);
                                                final int Update = 0;
                                                try {
                                                    Koristenje k = new Koristenje();
                                                    k.execute(Update).get();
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
                                                    ////////////PROGRESS DIALOG///////////////
                                                    progress.dismiss();
                                                    // The item dialog is created and shown only while
                                                    // progress is still showing, with the soft keyboard
                                                    // requested.
                                                    AlertDialog dialogOne = dialogStavka.create();
                                                    dialogOne.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                                    dialogOne.show();
                                                    if (txtJedMjere.getText().toString().equals("")) {
                                                        edTxtKol.setText("1.00");
                                                        edTxtKol.requestFocus();
                                                        edTxtKol.selectAll();
                                                    } else {
                                                        editTextJedMjere.setText("1.00");
                                                        // The integer 1 divided by the double getGramPoJM is
                                                        // a double division, so 0.5 gives 2.00.
                                                        edTxtKol.setText(String.format("%.2f", (1 / selectedArtikl.getGramPoJM())));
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
                                                Toast.makeText(UlazIzlazDetaljActivity.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                                                progress.dismiss();
                                            }
                                        });
                                    }
                                }
                            });
                            thread.start();
                        } catch (Exception e) {
                            // Exceptions while starting the worker are only printed.
                            e.printStackTrace();
                        }
                    } else {
                        // Although this listener already runs on the UI thread, the toast is
                        // posted, so it appears after the click handler returns.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UlazIzlazDetaljActivity.this, "SKENIRANI BAR KOD NE POSTOJI U REGISTRU", Toast.LENGTH_SHORT).show();
                                acDodajArtikl.setText("");
                                progress.dismiss();
                            }
                        });
                    }
                } else if (barCode.length() > 12 && barCode.charAt(0) == '2') {
                    // the first 7 characters identify the article, characters 7-12 hold the quantity
                    String sifraBarCode = barCode.substring(0, 7);
                    // Any exception in this branch ends in the unknown-barcode toast. This
                    // includes an empty match list at get(0) and weight digits that do not parse.
                    try {
                        String proID = DBHelper.getProIDByBarCode(db, sifraBarCode, mID);
                        lista = DBHelper.getArtikliBarCode(db, sifraBarCode, mID, Integer.parseInt(tipArtikla), proID, parID);
                        selectedArtikl = lista.get(0);
                        // provjeriListuTulum checks for the article without a dialog. A new
                        // article is inserted at once with the weighed quantity; an article
                        // already on the document gets the quantity added to its line.
                        if (provjeriListuTulum()) {
                            Artikl artikl=null;
                            final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                            // This branch runs on the UI thread and waits for the server task with
                            // get(), so the screen is blocked until the data arrives.
                            final Long longDatT = datumDok.getTime();
                            final Integer mIDT = mID;
                            final Long longDatTT = longDat;
                            // The weighed branch fetches data from the server when online and from
                            // the local database otherwise.
                            if (isOnline() && online.equals("ONLINE")) {
                                try {
                                    artikl = vpzs.execute(mIDT.toString(), selectedArtikl.getProID(), longDatTT.toString(), "1", "0").get();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                artikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                            }
                            // Unlike the dialog flows, this one also copies the tax rate and
                            // decimal places. It sets the discounted prices to the plain price, so
                            // no discount enters vpcRabPor.
                            selectedArtikl.setSlobodno(artikl.getSlobodno());
                            selectedArtikl.setLimitKomerc(artikl.getLimitKomerc());
                            selectedArtikl.setKolicinaLager(artikl.getKolicina());
                            selectedArtikl.setKomPak(artikl.getKomPak());
                            selectedArtikl.setRabat(artikl.getRabat());
                            selectedArtikl.setDodatniRabat(artikl.getDodatniRabat());
                            selectedArtikl.setAkcijskiRabat(artikl.getAkcijskiRabat());
                            selectedArtikl.setUkupniRabat(artikl.getUkupniRabat());
                            selectedArtikl.setPdv(artikl.getPdv());
                            selectedArtikl.setRezervisano(artikl.getRezervisano());
                            selectedArtikl.setVpc(artikl.getCena());
                            selectedArtikl.setVpcSaRab(artikl.getCena());
                            // vpcRabPor is the price times one plus the tax rate: price 10 with
                            // rate 0.17 gives 11.7.
                            selectedArtikl.setVpcRabPor(artikl.getCena()*(artikl.getPdv()+1));
                            selectedArtikl.setCena(artikl.getCena());
                            selectedArtikl.setNovaCena(artikl.getCena());
                            selectedArtikl.setCenaSaPor(artikl.getCenaSaPor());
                            selectedArtikl.setDecimalnaMjesta(artikl.getDecimalnaMjesta());
                            double kolicina = 0;
                            defRabat = artikl.getRabat();
                            // The characters at zero-based positions 7 to 11 are the weight. For
                            // 01234, three decimal places give 1.234 and two give 12.34; any other
                            // number of places leaves the quantity at 0.
                            if (selectedArtikl.getDecimalnaMjesta() == 3) {
                                double brojTulum = Double.parseDouble(barCode.substring(7, 12));
                                kolicina = brojTulum / 1000d;
                            } else if (selectedArtikl.getDecimalnaMjesta() == 2) {
                                double brojKG = Double.parseDouble(barCode.substring(7, 12));
                                kolicina = brojKG / 100d;
                            }
                            selectedArtikl.setKolicina(kolicina);
                            // iznos uses the weight from the barcode.
                            selectedArtikl.setIznos(kolicina*artikl.getCena());
                            // pdvIznos is iznos plus its tax. Quantity 1.234 at price 10 with rate
                            // 0.17 gives iznos 12.34 and pdvIznos 14.4378.
                            selectedArtikl.setPdvIznos((selectedArtikl.getIznos())+(selectedArtikl.getIznos()*artikl.getPdv()));
                            // The line is inserted without a dialog or a stock check. Its note is
                            // whatever the item dialog's note field holds at that moment.
                            try {
                                long stavkaID = 0;
                                InsertNovaStavka ist = new InsertNovaStavka();
                                Double Kolicina = selectedArtikl.getKolicina();
                                Double Realna = selectedArtikl.getRealna();
                                Double Fakturna = selectedArtikl.getFakturna();
                                Double vpc = selectedArtikl.getCena();
                                Double cenaSaPor = selectedArtikl.getCenaSaPor();
                                Double ukupniRabat = selectedArtikl.getUkupniRabat();
                                Double dodatniRabat = selectedArtikl.getDodatniRabat();
                                String PDV = selectedArtikl.getPdv() + "";
                                // The insert waits here on the UI thread. If it returns null, the
                                // unboxing throws and the catch below only prints the exception.
                                stavkaID = ist.execute(selectedArtikl.getProID(), Kolicina.toString(),
                                        Realna.toString(), vpc.toString(), cenaSaPor.toString(),
                                        PDV, ukupniRabat.toString(),  Fakturna.toString(), "0.00", dodatniRabat.toString()).get();
                                String NapomenaStavke = editTextStavkaNapomena.getText().toString();
                                ArtiklDAO.InsertStavkaNapomena(stavkaID, NapomenaStavke);
                                selectedArtikl.setNapomena(NapomenaStavke);
                                selectedArtikl.setAutoId(stavkaID);
                                selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                artikli.add(selectedArtikl);
                                // racunajTotal updates the sum and count labels, then the field is
                                // cleared for the next scan.
                                racunajTotal();
                                acDodajArtikl.setText(null);
                                acDodajArtikl.setHint("Dodaj stavku");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // The article is already on the document: the weighed amount is added
                            // to the matching line and saved through IzmjenaStavke.
                            IzmjenaStavke izmjena = new IzmjenaStavke();
                            double kolicina = 0;
                            // Every line with the same article id is updated. An existing 2.000
                            // plus a scan of 1.234 becomes 3.234.
                            for (Artikl artikl : artikli) {
                                if (artikl.getProID().contentEquals(selectedArtikl.getProID())) {
                                    selectedArtikl = artikl;
                                    if (selectedArtikl.getDecimalnaMjesta() == 3) {
                                        double brojTulum = Double.parseDouble(barCode.substring(7, 12));
                                        kolicina = brojTulum / 1000d;
                                    } else if (selectedArtikl.getDecimalnaMjesta() == 2) {
                                        double brojKG = Double.parseDouble(barCode.substring(7, 12));
                                        kolicina = brojKG / 100d;
                                    }
                                    selectedArtikl.setKolicina(artikl.getKolicina() + kolicina);
                                    String NapomenaStavke = editTextStavkaNapomena.getText().toString();
                                    selectedArtikl.setNapomena(NapomenaStavke);
                                    try {
                                        // A new IzmjenaStavke is needed for each matching line,
                                        // since one task instance can execute only once; with a
                                        // single match the one created above is enough.
                                        izmjena.execute(selectedArtikl).get();
                                    } catch (InterruptedException e) {
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                    acDodajArtikl.setText("");
                                }
                            }
                        }
                    } catch (Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UlazIzlazDetaljActivity.this, "SKENIRANI BAR KOD NE POSTOJI U REGISTRU", Toast.LENGTH_SHORT).show();
                                progress.dismiss();
                            }
                        });
                    }
                }
            }
        });
        // Picking a suggestion first asks CheckPartnerArtiklAsync whether the partner may receive
        // the article. Only an answer starting with OK continues to the item dialog; any other
        // answer is shown as an error toast.
        acDodajArtikl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                try {
                    final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                    // The anonymous subclass supplies onResponseReceived, which onPostExecute
                    // calls on the UI thread with the text built in the background.
                    CheckPartnerArtiklAsync checkPartner = new CheckPartnerArtiklAsync() {
                        @Override
                        public void onResponseReceived(Object result) {
                            final String odgovor = (String) result;
                            // The answer has the form message#discount, for example OK#0.05.
                            // Offline it is always OK#0.0.
                            if(odgovor.startsWith("OK")) {
                                final Integer mIDT = mID;
                                final Long longDatT = longDat;
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //Izvrsi akciju i apdejtuj UI
                                        selectedArtikl = addArtikli.get(pos);
                                        dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                progress.show();

                                            }
                                        });
                                        Artikl artikl = null;
                                        final int Update = 1;
                                        try {
                                            Koristenje k = new Koristenje();
                                            k.execute(Update).get();
                                        } catch (InterruptedException e) {
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            if (isOnline() && online.equals("ONLINE")) {
                                                artikl = vpzs.execute(mIDT.toString(), selectedArtikl.getProID(), longDatT.toString(), "1", "0").get();
                                            } else {
                                                System.out.println("**********GET STAVKE ARTIKLA OFFLINE!!!");
                                                // Offline, a new DBHelper is created and stored in
                                                // the shared field before the local read.
                                                db = new DBHelper(UlazIzlazDetaljActivity.this, 1, false);
                                                artikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                                            }
                                        } catch (InterruptedException e) {
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // The part after # is the promotional discount, so
                                            // OK#0.05 gives 0.05.
                                            akcijskiRabat = Double.parseDouble(odgovor.split("#")[1]);
                                            selectedArtikl.setSlobodno(artikl.getSlobodno());
                                            selectedArtikl.setLimitKomerc(artikl.getLimitKomerc());
                                            selectedArtikl.setKolicinaLager(artikl.getKolicina());
                                            selectedArtikl.setKomPak(artikl.getKomPak());
                                            selectedArtikl.setDodatniRabat(artikl.getDodatniRabat());
                                            selectedArtikl.setAkcijskiRabat(akcijskiRabat);
                                            // The fetched combined discount U and the promotion A
                                            // are combined as U - U*A + A, which equals 1 -
                                            // (1-U)(1-A). U 0.10 and A 0.05 give 0.145.
                                            double rabat = artikl.getUkupniRabat() - artikl.getUkupniRabat() * selectedArtikl.getAkcijskiRabat() + selectedArtikl.getAkcijskiRabat();
                                            selectedArtikl.setUkupniRabat(rabat);

                                            provjeriKolicine();
                                            txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                                            txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                                            btnRezervacije.setText(String.format("Rez: %s", dff.format(artikl.getRezervisano())));
                                            selectedArtikl.setRezervisano(artikl.getRezervisano());
                                            selectedArtikl.setVpc(artikl.getCena());
                                            selectedArtikl.setCena(artikl.getCena());
                                            selectedArtikl.setCenaSaPor(artikl.getCenaSaPor());
                                            // defRabat comes from selectedArtikl's own base
                                            // discount, because this path does not copy the
                                            // fetched base discount.
                                            defRabat = selectedArtikl.getRabat();

                                            txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getVpc()), dff.format(selectedArtikl.getVpc() * 1.17), selectedArtikl.getKomPak()));
                                            txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                                            editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
                                            txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
                                            if (txtJedMjere.getText().toString().equals("")) editTextJedMjere.setEnabled(false);
                                            if (dtID.equals("30600") || dtID.equals("30602")) {
                                                edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                            } else {
                                                edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                            }
                                            // The first two discount fields are written with no
                                            // decimals and the advance field with two, so a base
                                            // discount of 0.1 shows as 10.
                                            edTxtRab.setText(String.format("%.0f", selectedArtikl.getRabat() * 100));
                                            edTxtRab2.setText(String.format("%.0f", selectedArtikl.getDodatniRabat() * 100));
                                            // The advance field shows the promotion, so
                                            // podesiAtributeStavke later uses it as the third
                                            // discount.
                                            edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100));
                                            txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat * 100) + " %");
                                            double UkCijena = selectedArtikl.getCena() * (1 - defRabat);
                                            txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(UkCijena)));

                                            // DODAJ here checks quantity, free stock and
                                            // NeDozvoliMinus as in the other flows.
                                            dialogStavka.setPositiveButton("DODAJ", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (provjeriListu()) {
                                                        podesiAtributeStavke();
                                                        if (selectedArtikl.getKolicina() > 0) {
                                                            // The same rules apply as for scanned items: up to
                                                            // free stock the line is inserted, above it the
                                                            // NeDozvoliMinus setting decides.
                                                            if (selectedArtikl.getKolicina() <= selectedArtikl.getSlobodno()) {
                                                                Thread thread = new Thread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        handler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                progress.show();
                                                                            }
                                                                        });
                                                                        InsertNovaStavka ist = new InsertNovaStavka();
                                                                        long stavkaID = 0;
                                                                        Double Kolicina = selectedArtikl.getKolicina();
                                                                        Double Realna = selectedArtikl.getRealna();
                                                                        Double Fakturna = selectedArtikl.getFakturna();
                                                                        Double vpc = selectedArtikl.getCena();
                                                                        Double cenaSaPor = selectedArtikl.getCenaSaPor();
                                                                        Double ukupniRabat = selectedArtikl.getUkupniRabat();
                                                                        Double dodatniRabat = selectedArtikl.getDodatniRabat();
                                                                        String PDV = selectedArtikl.getPdv() + "";
                                                                        try {
                                                                            stavkaID = ist.execute(selectedArtikl.getProID(), Kolicina.toString(),
                                                                                    Realna.toString(), vpc.toString(), cenaSaPor.toString(),
                                                                                    PDV, ukupniRabat.toString(), Fakturna.toString(), "0.00", dodatniRabat.toString()).get();
                                                                            // In this branch the line id is set right after the
                                                                            // insert, before the note is stored.
                                                                            selectedArtikl.setAutoId(stavkaID);
                                                                            String NapomenaStavke = editTextStavkaNapomena.getText().toString();
                                                                            ArtiklDAO.InsertStavkaNapomena(stavkaID, NapomenaStavke);
                                                                            selectedArtikl.setNapomena(NapomenaStavke);
                                                                            selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                                                            artikli.add(selectedArtikl);
                                                                            if (selectedArtikl.getAkcijskiRabat() > 0) {
                                                                                InsertAvansniRabat iar = new InsertAvansniRabat();
                                                                                iar.execute();
                                                                            }
                                                                        } catch (InterruptedException e) {
                                                                        } catch (ExecutionException e) {
                                                                            e.printStackTrace();
                                                                        } catch (IOException e) {
                                                                            e.printStackTrace();
                                                                        } catch (SQLException e) {
                                                                            e.printStackTrace();
                                                                        } catch (ClassNotFoundException e) {
                                                                            e.printStackTrace();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        selectedArtikl.setAutoId(stavkaID);
                                                                        // The refresh on the UI thread rebuilds list, search
                                                                        // field and item dialog, updates totals and sends
                                                                        // Koristenje with 0.
                                                                        handler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
                                                                                detalj.setAdapter(customAdapter);
                                                                                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                                                        R.layout.detalj2, addArtikli);
                                                                                acDodajArtikl.setAdapter(adapterArtikli);

                                                                                ddStavka();
                                                                                initStavkaDialog();
                                                                                racunajTotal();
                                                                                acDodajArtikl.setText(null);

                                                                                final int Update = 0;
                                                                                try {
                                                                                    Koristenje k = new Koristenje();
                                                                                    k.execute(Update).get();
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
                                                                });
                                                                thread.start();
                                                            } else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1) {
                                                                // The warning blocks the insert; OK hides the
                                                                // keyboard and resets the search adapter and dialog.
                                                                AlertDialog.Builder a_builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                                                                a_builder.setCancelable(false);
                                                                AlertDialog alert = a_builder.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                                                        adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                                                R.layout.detalj2, addArtikli);
                                                                        acDodajArtikl.setAdapter(adapterArtikli);
                                                                        initStavkaDialog();
                                                                        dialog.dismiss();
                                                                    }
                                                                }).create();
                                                                initStavkaDialog();
                                                                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                                        R.layout.detalj2, addArtikli);
                                                                acDodajArtikl.setAdapter(adapterArtikli);
                                                                alert.show();
                                                            } else if (User.getNeDozvoliMinus() == 0) {
                                                                Thread thread = new Thread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        handler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                progress.show();
                                                                            }
                                                                        });
                                                                        InsertNovaStavka ist = new InsertNovaStavka();
                                                                        long stavkaID = 0;
                                                                        Double Kolicina = selectedArtikl.getKolicina();
                                                                        Double Realna = selectedArtikl.getRealna();
                                                                        Double Fakturna = selectedArtikl.getFakturna();
                                                                        Double vpc = selectedArtikl.getCena();
                                                                        Double cenaSaPor = selectedArtikl.getCenaSaPor();
                                                                        Double ukupniRabat = selectedArtikl.getUkupniRabat();
                                                                        Double dodatniRabat = selectedArtikl.getDodatniRabat();
                                                                        String PDV = selectedArtikl.getPdv() + "";
                                                                        try {
                                                                            stavkaID = ist.execute(selectedArtikl.getProID(), Kolicina.toString(),
                                                                                    Realna.toString(), vpc.toString(), cenaSaPor.toString(),
                                                                                    PDV, ukupniRabat.toString(), Fakturna.toString(), "0.00", dodatniRabat.toString()).get();
                                                                            String NapomenaStavke = editTextStavkaNapomena.getText().toString();
                                                                            ArtiklDAO.InsertStavkaNapomena(stavkaID, NapomenaStavke);
                                                                            selectedArtikl.setNapomena(NapomenaStavke);
                                                                            selectedArtikl.setAutoId(stavkaID);
                                                                            selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                                                            artikli.add(selectedArtikl);
                                                                            if (selectedArtikl.getAkcijskiRabat() > 0) {
                                                                                InsertAvansniRabat iar = new InsertAvansniRabat();
                                                                                iar.execute();
                                                                            }
                                                                        } catch (InterruptedException e) {
                                                                        } catch (ExecutionException e) {
                                                                            e.printStackTrace();
                                                                        } catch (IOException e) {
                                                                            e.printStackTrace();
                                                                        } catch (SQLException e) {
                                                                            e.printStackTrace();
                                                                        } catch (ClassNotFoundException e) {
                                                                            e.printStackTrace();
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        selectedArtikl.setAutoId(stavkaID);
                                                                        handler.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
                                                                                detalj.setAdapter(customAdapter);
                                                                                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                                                        R.layout.detalj2, addArtikli);
                                                                                acDodajArtikl.setAdapter(adapterArtikli);

                                                                                ddStavka();
                                                                                initStavkaDialog();
                                                                                racunajTotal();
                                                                                acDodajArtikl.setText(null);

                                                                                final int Update = 0;
                                                                                try {
                                                                                    Koristenje k = new Koristenje();
                                                                                    k.execute(Update).get();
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
                                                                });
                                                                thread.start();
                                                            }
                                                        } else {
                                                            AlertDialog.Builder a_builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                                                            a_builder.setCancelable(false);
                                                            // The OK handler is empty. The dialog still closes,
                                                            // because an AlertDialog button dismisses its dialog
                                                            // after the listener returns.
                                                            AlertDialog alert = a_builder.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                }
                                                            }).create();
                                                            initStavkaDialog();
                                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                                    R.layout.detalj2, addArtikli);
                                                            acDodajArtikl.setAdapter(adapterArtikli);
                                                            alert.show();
                                                        }
                                                    } else {
                                                        System.out.println("ARTIKL NIJE PROSAO PROVJERU!!!");
                                                    }
                                                }
                                            }).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Cancel rebuilds the search field and dialog, sends
                                                    // Koristenje with 0 and then dismisses.
                                                    ddStavka();
                                                    initStavkaDialog();
                                                    acDodajArtikl.setText(null);
                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                            R.layout.detalj2, addArtikli);
                                                    acDodajArtikl.setAdapter(adapterArtikli);
                                                    final int Update = 0;
                                                    try {
                                                        Koristenje k = new Koristenje();
                                                        k.execute(Update).get();
                                                    } catch (InterruptedException e) {
                                                    } catch (ExecutionException e) {
                                                        e.printStackTrace();
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });
                                            // The item dialog opens only while progress is still
                                            // showing, with the soft keyboard requested.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (progress.isShowing()) {
                                                        progress.dismiss();
                                                        AlertDialog dialogOne = dialogStavka.create();
                                                        dialogOne.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                                        dialogOne.show();
                                                        if (txtJedMjere.getText().toString().equals("")) {
                                                            edTxtKol.setText("1.00");
                                                            edTxtKol.requestFocus();
                                                            edTxtKol.selectAll();
                                                        } else {
                                                            editTextJedMjere.setText("1.00");
                                                            edTxtKol.setText(String.format("%.2f", (1 / selectedArtikl.getGramPoJM())));
                                                            editTextJedMjere.requestFocus();
                                                            editTextJedMjere.selectAll();
                                                        }
                                                    }
                                                }
                                            });

                                        } catch (NullPointerException e1) {
                                            e1.printStackTrace();
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This flow shows a general error toast instead of
                                                    // the out-of-stock message.
                                                    Toast.makeText(UlazIzlazDetaljActivity.this, "DOŠLO JE DO GREŠKE...", Toast.LENGTH_SHORT).show();
                                                    progress.dismiss();
                                                }
                                            });
                                        }
                                    }
                                });
                                thread.start();
                            }else{
                                // A rejected answer, such as the partner ban text, is shown with
                                // ToastUtil's error toast.
                                Toast toast = ToastUtil.createErrorToast(UlazIzlazDetaljActivity.this,odgovor);
                                toast.show();
                            }
                        }
                    };
                    // The two task arguments are the partner id and the article id at the clicked
                    // position.
                    checkPartner.execute(parID + "", addArtikli.get(pos).getProID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
     }

    /**
     * Binds the document's lines to the list and sets long-press and click handlers by mode. Modes
     * 1 and 3 only show that the document is posted. Other modes allow deleting a line by long
     * press and editing it by click.
     */
    private void initDetalj(int mode){
        
        detalj = (ListView) this.findViewById(R.id.listViewDetalj);
        // The lines come from UlazIzlazActivity.getStavke, loaded before this screen opened.
        artikli = UlazIzlazActivity.getStavke();
       
        customAdapter = new CustomViewAdapterDetalj(this, artikli);                           
        detalj.setAdapter(customAdapter);
        
        if(mode != 1 && mode != 3){
        
        // A long press asks for confirmation. Online the line is deleted on the server; offline it
        // goes through brisanjeStavkeOff.
        detalj.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                selectedArtikl = artikli.get(position);
                builder.setTitle("POTVRDA BRISANJA STAVKE")
                       .setMessage("OBRIŠI STAVKU:\n" + selectedArtikl.getProID()+ " - " + selectedArtikl.getNaziv())
                       .setPositiveButton("OBRIŠI", new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialogInterface, int i) {
                               if(isOnline() && online.equals("ONLINE")) //BRISANJE ODGOVARAJUĆE STAVKE SA SERVERA
                                {BrisanjeStavke pull = new BrisanjeStavke();  
                           try {
                               // Koristenje with 1 goes before the delete, and BrisanjeStavke
                               // sends 0 after a success. The UI thread waits on the delete's
                               // get().
                               new Koristenje().execute(1).get();
                               pull.execute(selectedArtikl).get();
                           } catch (InterruptedException ex) {
                               // An interrupted wait shows the same server-error dialog as a
                               // failed execution.
                               AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                               builder.setTitle("GREŠKA")
                                       .setMessage("DOŠLO JE DO GREŠKE NA SERVERU.")
                                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialogInterface, int i) {
                                               dialogInterface.dismiss();
                                           }
                                       });
                               builder.show();
                           } catch (ExecutionException ex) {
                               ex.printStackTrace();
                               AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                               builder.setTitle("GREŠKA")
                                       .setMessage("DOŠLO JE DO GREŠKE NA SERVERU.")
                                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialogInterface, int i) {
                                               dialogInterface.dismiss();
                                           }
                                       });
                               builder.show();
                                        }
                                }else{
                                 brisanjeStavkeOff();
                                    }
                           }

                       }).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialogInterface, int i) {
                       try {
                           // Cancelling the delete sends Koristenje with 0 and closes the
                           // confirmation.
                           new Koristenje().execute(0).get();
                       } catch (InterruptedException ex) {

                       } catch (ExecutionException ex) {
                           ex.printStackTrace();
                       }
                       dialogInterface.dismiss();
                   }

               });
                builder.show();
                return true;
            }
        });

        //CLICK NA LIST ITEM U DETALJU - IDE NA DIALOG DA BI POČELA IZMJENA
        detalj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                
                // selectedArtikl and master are the same line object. The edit dialog is filled
                // from its stored values, without a server fetch.
                selectedArtikl = artikli.get(position);
                Artikl master = artikli.get(position);
                try {
                    Koristenje pull = new Koristenje();
                    pull.execute(1).get();
                } catch (InterruptedException ex) {

                } catch (ExecutionException ex) {
                    ex.printStackTrace();
                }
                //NAPUNI NASLOV DIJALOGA ID - NAZIV
                dialogStavka.setTitle(selectedArtikl.getProID() + " - " +
                        selectedArtikl.getNaziv());
                     
        
                // provjeriKolicine may lower the line's stored stock values to the commercial
                // limit before they are shown.
                provjeriKolicine();
                
                //NAPUNI DIJALOG ONLINE KOLIČINE, SLOBODNO, REZERVACIJE
                txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));                
                txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
                txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
                if (txtJedMjere.getText().toString().equals("")){
                    editTextJedMjere.setEnabled(false);                
                }
                btnRezervacije.setText(String.format("Rez: %s", dff.format(selectedArtikl.getRezervisano())));
                // The quantity is written with two decimals, so a line of 1.234 shows 1.23.
                edTxtKol.setText(String.format("%.2f",selectedArtikl.getKolicina()), TextView.BufferType.SPANNABLE);
                defRabat = master.getRabat();
                
                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
                        dfff.format(selectedArtikl.getVpc()), dff.format(selectedArtikl.getVpc()*1.17), selectedArtikl.getKomPak()));
                
                if (txtJedMjere.getText().toString().equals("")){
                    edTxtKol.selectAll();
                    edTxtKol.requestFocus();
                }
                else {                    
                    // The second-unit field shows quantity times getGramPoJM: quantity 4 with 0.25
                    // shows 1.00.
                    editTextJedMjere.setText(String.format("%.2f",selectedArtikl.getKolicina()*selectedArtikl.getGramPoJM()));
                    edTxtKol.selectAll();                    
                    editTextJedMjere.requestFocus();
                }
                
                
                //NAPUNI RABAT POLJA
                edTxtRab.setText(String.format("%.2f",(selectedArtikl.getRabat()*100)));
                edTxtRab2.setText(String.format("%.2f",(selectedArtikl.getDodatniRabat()*100)));
                edTxtRab3.setText(String.format("%.2f",(selectedArtikl.getAkcijskiRabat()*100)));
                
                //UPUNI UKUPNI RABAT
                txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(selectedArtikl.getUkupniRabat()*100)) + " %");
                
                //VPC UMANJENA ZA UKUPNI RABAT
                double vpcSaRabatom = selectedArtikl.getVpc() * (1 - selectedArtikl.getUkupniRabat());               
                
                // Example: VPC 10 with combined discount 0.1621 gives 8.379, shown as 8,379.
                txtUkCijena.setText(String.format("VPC SA RABATOM: %s KM", dfff.format(vpcSaRabatom)));              
                
                //SVAKI PUT NA KLIK NA ARTIKAL PRIKAŽI SOFTWARE KEYBOARD - NA DIALOG
                AlertDialog dialog = dialogStavka.create();
                Window window = dialog.getWindow();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                // The IZMJENI and OTKAŽI buttons were set in initStavkaDialog, so this dialog
                // saves the edit through IzmjenaStavke.
                dialog.show();
                }
        });
    }else{
                //BRISANJE STAVKE AKO JE VEC PROKNJIZENO
                detalj.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                builder.setTitle("INFO")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // The posted document's lines keep their values; both handlers
                                // only inform the user.
                                dialog.dismiss();
                            }
                        })
                        .setMessage("Dokument je proknjižen. Stavke se ne mogu brisati.");
                
                builder.show();
                return true;
            }
        });

        //IZMJENA STAVKE AKO JE VEC PROKNJIZENO
        detalj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                builder.setTitle("INFO")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setMessage("Dokument je proknjižen. Stavke se ne mogu mijenjati.");
                
                builder.show();
            }
        });
            }
    }
            
    /**
     * Offline delete, the same steps as the online branch of the long-press handler.
     * BrisanjeStavke itself chooses the local database when the screen is not online, and
     * Koristenje writes nothing offline.
     */
    private void brisanjeStavkeOff(){
    
    BrisanjeStavke pull = new BrisanjeStavke();        
    try {
        new Koristenje().execute(1).get();
        pull.execute(selectedArtikl).get();
    } catch (InterruptedException ex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
        builder.setTitle("GREŠKA")
                .setMessage("DOŠLO JE DO GREŠKE NA SERVERU.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    } catch (ExecutionException ex) {
        ex.printStackTrace();
        AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
        builder.setTitle("GREŠKA")
                .setMessage("DOŠLO JE DO GREŠKE NA SERVERU.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }
    }
    
       /**
        * True when an active network exists and is connected or connecting. It does not check the
        * online preference; callers test that separately.
        */
       private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    
    /**
     * Fills the column header above the lines in a white monospace font on dark grey. The
     * monospace font keeps the fixed widths of the format string aligned.
     */
    private void initLabel(){    
        txtSuma = (TextView)findViewById(R.id.txtSumaAdd);
        txtSumaStavki = (TextView)findViewById(R.id.txtSumaStavki);
        labCijena = (TextView)findViewById(R.id.labCijena);
        labCijena.setBackgroundColor(Color.DKGRAY);
        labCijena.setTypeface(Typeface.MONOSPACE);
        labCijena.setTextColor(Color.WHITE);
        labCijena.setTextSize(12);
        // Two header rows: number, quantity, price and three discounts on the first, then
        // discounted price, amount and amount with tax on the second.
        labCijena.setText(String.format("%3s %8s %8s %9s %9s %9s\n%15s %10s %15s", "Rb.", "Količina", "VPC", "Rabat", "Dod.rab", "Av.rab",
                 "VPC sa rabatom", "Iznos", "Iznos + PDV"));
    }
    
    /**
     * A new adapter over artikli redraws every line after an edit or delete.
     */
    private void refreshDetalj(){
        customAdapter = new CustomViewAdapterDetalj(this, artikli);
        detalj.setAdapter(customAdapter);
    }

    /**
     * Builds a new item-dialog builder and inflates its widgets, replacing every field the add and
     * edit flows write to. It is called after each use, so the next dialog gets fresh views and
     * listeners. The positive button is IZMJENI for editing a line; the add flows replace it with
     * DODAJ before showing the dialog.
     */
    private void initStavkaDialog() {
        // Use an Alert Dialog Builder class
        dialogStavka = new AlertDialog.Builder(this);
        dialogStavka.setCancelable(false);
        // Set a title for alert dialog
        dialogStavka.setTitle("PODESI ATRIBUTE");
        LayoutInflater factory = LayoutInflater.from(this);
        // Get the custom alert dialog view widgets reference
        final View detaljDialogView = factory.inflate(R.layout.stavka_dialog_test, null);
        edTxtKol = detaljDialogView.findViewById(R.id.editTextKolicina);
        // Both quantity fields start at 0.00 and select all text on focus, so typing replaces the
        // value.
        edTxtKol.setText("0.00");
        edTxtKol.setSelectAllOnFocus(true);
        edTxtKol.requestFocus();

        editTextJedMjere = detaljDialogView.findViewById(R.id.editTextJedMjere);
        editTextJedMjere.setText("0.00");
        editTextJedMjere.setSelectAllOnFocus(true);
        editTextStavkaNapomena =detaljDialogView.findViewById(R.id.editTxtStavkaNapomena);
        txtJedMjere = detaljDialogView.findViewById(R.id.textViewJedMjere);
        txtJedMjereOsnovna = detaljDialogView.findViewById(R.id.textViewJedMjere2);
        // Keeps the pack count in the price line and the second-unit field in step with the typed
        // quantity.
        edTxtKol.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!(s.toString().equals(""))) {
                    // A lone dot is turned into 0. with the cursor at the end. The change fires
                    // this listener again, and parseDouble reads 0. as 0.
                    if (s.toString().equals(".")) {
                        edTxtKol.setText("0.");
                        edTxtKol.setSelection(edTxtKol.getText().length());
                    } else {
                        // Example: quantity 12 with 6 per pack shows x 2.0, and with getGramPoJM
                        // 0.25 the second unit becomes 3.00.
                        double kol = Double.parseDouble(s.toString());
                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM Kom/pak: %d x %.1f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak(), kol / selectedArtikl.getKomPak()));
                        String kolInJedMjere = String.format("%.2f",kol*selectedArtikl.getGramPoJM());
                        // The second-unit field is changed only when it is unfocused and enabled,
                        // so it does not overwrite what the user is typing there.
                        if (!editTextJedMjere.hasFocus() && editTextJedMjere.isEnabled()) editTextJedMjere.setText(kolInJedMjere);
                    }
                } else {
                    if (!editTextJedMjere.hasFocus()) {
                        editTextJedMjere.setText("0.00");
                    }
                    // With an empty field the pack count is 0 divided by the pack size. The
                    // division is in double, so a pack size of 0 prints NaN instead of throwing.
                    txtCijena.setText(String.format("VPC: %s KM, MPC %s KM, Kom/pak: %d x %.0f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak(), 0.0 / selectedArtikl.getKomPak()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The reverse direction: the second-unit value divided by getGramPoJM gives the quantity,
        // so 3 with 0.25 gives 12.00. It is written only when the quantity field is unfocused.
        editTextJedMjere.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!(s.toString().equals(""))) {
                    if (s.toString().equals(".")) {
                        editTextJedMjere.setText("0.");
                        editTextJedMjere.setSelection(editTextJedMjere.getText().length());
                    } else {
                        double jedMjere = Double.parseDouble(s.toString());
                        double kolInKg = jedMjere/selectedArtikl.getGramPoJM();
                        String kolInKgS = String.format("%.2f",kolInKg);
                        if(kolInKgS.endsWith(".")){
                            kolInKgS += "00";
                        }
                        if (!edTxtKol.hasFocus()) edTxtKol.setText(kolInKgS);
                    }
                }
                else {
                    if (!edTxtKol.hasFocus()) {
                        edTxtKol.setText("0.00");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edTxtRab = detaljDialogView.findViewById(R.id.editTextRabat);
        edTxtRab2 = detaljDialogView.findViewById(R.id.editTextRabat2);
        edTxtRab3 = detaljDialogView.findViewById(R.id.editTextRabat3);
        btnMagacini = detaljDialogView.findViewById(R.id.btnMagacini);
        txtKolicina = detaljDialogView.findViewById(R.id.txtKol);
        txtSlobodno = detaljDialogView.findViewById(R.id.txtSlob);
        btnRezervacije = detaljDialogView.findViewById(R.id.btnRez);
        // Shows the current article's stock per warehouse, read from the server or the local
        // database. When User.getNeVidiKolicine is 1, the shown values are capped to the
        // commercial limit.
        btnMagacini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                dialog.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.art_mag_simple_item, null);
                dialog.setView(view);
                TextView txtNaslov = view.findViewById(R.id.txtNaslovItem);
                txtNaslov.setText("Količine više magacina za šifru: " + selectedArtikl.getProID());
                final ListView listArtMag = view.findViewById(R.id.listSimpleItem);
                SimpleArtMagAdapter adapterArtMag = new SimpleArtMagAdapter(getBaseContext());

                Button btnDetaljno = view.findViewById(R.id.btnDetaljno);

                try {
                    ArrayList<ArtiklMagacin> artMags = null;
                    if(isOnline() && online.equals("ONLINE")){
                        artMags = ArtiklDAO.getArtMag(selectedArtikl.getProID());
                    }
                    else{
                        artMags = DBHelper.getArtMagOff(db,selectedArtikl.getProID());
                    }
                    // Example with limit 20: stock 50 and free 30 show 20 and 20; stock 50 and
                    // free 10 show 20 and 10; stock 15 shows 15 with free as loaded. A limit of 0
                    // or less shows the stock unchanged.
                    for (ArtiklMagacin artMag : artMags) {
                        Artikl kolSlob;
                        if(isOnline() && online.equals("ONLINE")){
                            kolSlob = ArtiklDAO.getKolSlob(artMag.getMagacin().getmId(), artMag.getArtikl().getProID());
                        }
                        else{
                            kolSlob = DBHelper.getKolSlobOff(db,artMag.getMagacin().getmId(), artMag.getArtikl().getProID());
                        }

                        // The pack size and the reserved quantity are taken from the per-warehouse
                        // reading.
                        artMag.getArtikl().setKomPak(kolSlob.getKomPak());
                        artMag.getArtikl().setRezervisano(kolSlob.getRezervisano());

                        if (User.getNeVidiKolicine() == 1) {
                            double kol = artMag.getArtikl().getKolicina();
                            double limit = kolSlob.getLimitKomerc();
                            double slob = kolSlob.getSlobodno();
                            if (limit > 0) {
                                if (kol >= limit && slob >= limit) {
                                    artMag.getArtikl().setKolicinaLager(limit);
                                    artMag.getArtikl().setSlobodno(limit);
                                }
                                if (kol >= limit && slob <= limit) {
                                    artMag.getArtikl().setKolicinaLager(limit);
                                    artMag.getArtikl().setSlobodno(slob);
                                }
                                if (kol <= limit) {
                                    artMag.getArtikl().setKolicinaLager(kol);
                                }
                            } else {
                                artMag.getArtikl().setKolicinaLager(kol);
                            }
                        } else {
                            artMag.getArtikl().setKolicinaLager(artMag.getArtikl().getKolicina());
                        }

                        adapterArtMag.addItem(artMag);
                    }
                    listArtMag.setAdapter(adapterArtMag);

                } catch (FileNotFoundException e1) {
                    // Errors are only printed, including a null list. The dialog still opens, and
                    // its list then has no adapter.
                    e1.printStackTrace();
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Detaljno opens a second dialog with the fuller ArtMagAdapter. It uses the same
                // capping rules but does not copy the reserved quantity.
                btnDetaljno.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog.Builder dialog2 = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                        dialog2.setCancelable(false);
                        LayoutInflater inflater2 = (LayoutInflater) getApplicationContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View view2 = inflater2.inflate(R.layout.magacin_artikl_dialog, null);
                        dialog2.setView(view2);
                        TextView txtNaslov2 = view2.findViewById(R.id.txtNaslov);
                        txtNaslov2.setText("Količine više magacina za šifru: " + selectedArtikl.getProID());
                        final ListView listArtMag2 = view2.findViewById(R.id.listArtMag);
                        ArtMagAdapter adapterArtMag2 = new ArtMagAdapter(getBaseContext());
                        try {
                            ArrayList<ArtiklMagacin> artMags2 = null;
                            if(isOnline() && online.equals("ONLINE")){
                                artMags2 = ArtiklDAO.getArtMag(selectedArtikl.getProID());
                            }
                            else{
                                artMags2 = DBHelper.getArtMagOff(db,selectedArtikl.getProID());
                            }
                            for (ArtiklMagacin artMag : artMags2) {
                                Artikl kolSlob;
                                if(isOnline() && online.equals("ONLINE")){
                                    kolSlob = ArtiklDAO.getKolSlob(artMag.getMagacin().getmId(), artMag.getArtikl().getProID());
                                }
                                else{
                                    kolSlob = DBHelper.getKolSlobOff(db,artMag.getMagacin().getmId(), artMag.getArtikl().getProID());
                                }
                                artMag.getArtikl().setKomPak(kolSlob.getKomPak());
                                if (User.getNeVidiKolicine() == 1) {
                                    double kol = artMag.getArtikl().getKolicina();
                                    double limit = kolSlob.getLimitKomerc();
                                    double slob = kolSlob.getSlobodno();
                                    if (limit > 0) {
                                        if (kol >= limit && slob >= limit) {
                                            artMag.getArtikl().setKolicinaLager(limit);
                                            artMag.getArtikl().setSlobodno(limit);
                                        }
                                        if (kol >= limit && slob <= limit) {
                                            artMag.getArtikl().setKolicinaLager(limit);
                                            artMag.getArtikl().setSlobodno(slob);
                                        }
                                        if (kol <= limit) {
                                            artMag.getArtikl().setKolicinaLager(kol);
                                        }
                                    } else {
                                        artMag.getArtikl().setKolicinaLager(kol);
                                    }
                                } else {
                                    artMag.getArtikl().setKolicinaLager(artMag.getArtikl().getKolicina());
                                }
                                adapterArtMag2.addArtiklMagacin(artMag);
                            }
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        } catch (ClassNotFoundException e1) {
                            e1.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        listArtMag2.setAdapter(adapterArtMag2);
                        dialog2.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog2.show();
                    }
                });
                dialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Reservations open only when User.getNeVidiRezervacije is 0. Any other value shows a
        // permission warning and returns.
        btnRezervacije.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getNeVidiRezervacije() != 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                    alert.setTitle("UPOZORENJE").setMessage("NEMATE OVLAŠĆENJA DA VIDITE REZERVACIJE")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    alert.show();
                    return;
                } else {
                    Intent i = new Intent(getApplicationContext(), RezervacijeActivity.class);
                    i.putExtra("proID", selectedArtikl.getProID());
                    i.putExtra("nazivPro", selectedArtikl.getNaziv());
                    startActivity(i);
                }
            }
        });
        // Each discount field can be edited only when its User setting is 0. An editable field
        // recalculates through podesiAtributeStavke on every focus change, whether it gains or
        // loses focus.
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
        txtCijena = detaljDialogView.findViewById(R.id.txtCIjenaStavke);
        txtCijena.setTextColor(Color.BLACK);

        txtUkCijena = detaljDialogView.findViewById(R.id.txtCijena2);
        txtUkRabat = detaljDialogView.findViewById(R.id.txtUkupanRab);

        txtCijena.setEnabled(false);
        btnAddPack = detaljDialogView.findViewById(R.id.btnPak);
        // Adds one pack to the quantity: 5 with 6 per pack becomes 11.00, and the price line shows
        // x 2 because 11/6 is rounded to no decimals.
        btnAddPack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String kolS = edTxtKol.getText().toString();
                // An empty quantity field counts as 0.00.
                double kol = Double.parseDouble(kolS.equals("") ? "0.00" : kolS);
                kol += selectedArtikl.getKomPak();
                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d x %.0f", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak(), kol / selectedArtikl.getKomPak()));
                edTxtKol.requestFocus();
                edTxtKol.setText(String.format("%.2f", kol));
                // Runs only when the unit label has text. The value is quantity multiplied by
                // getGramPoJM, the same as in the quantity listener above.
                if (!txtJedMjere.getText().toString().equals("")) {
                    editTextJedMjere.setText(String.format("%.2f",kol*selectedArtikl.getGramPoJM()));
                }
            }
        });
        // IZMJENI saves the edited line through IzmjenaStavke. The task writes to the server or
        // the local database and then posts a refresh of list, totals and dialog.
        dialogStavka.setView(detaljDialogView).setPositiveButton("IZMJENI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The quantity before recalculation is kept so that the rejection paths can
                // restore it, since podesiAtributeStavke may change the line quantity, and so that
                // the offline save can give the difference back to stock.
                kolTemp = selectedArtikl.getKolicina();
                podesiAtributeStavke();
                if (selectedArtikl.getKolicina() > 0) {
                    // A quantity up to free stock is saved here.
                    if (selectedArtikl.getKolicina() <= selectedArtikl.getSlobodno()) {
                        // A quantity within free stock is saved and the keyboard hidden. The
                        // refresh comes from the task's own post.
                        IzmjenaStavke ts = new IzmjenaStavke();
                        try {
                            String stavkaNapomena = editTextStavkaNapomena.getText().toString();
                            selectedArtikl.setNapomena(stavkaNapomena);
                            ts.execute(selectedArtikl).get();
                        } catch (InterruptedException e1) {
                        } catch (ExecutionException e1) {
                            e1.printStackTrace();
                        }
                        InputMethodManager imm = (InputMethodManager)getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } else{
                        // Over free stock with NeDozvoliMinus 1: OK in the warning puts back the
                        // old quantity, clears the search field, rebuilds the dialog and sends
                        // Koristenje with 0.
                        if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                            alert.setCancelable(false);
                            alert.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            acDodajArtikl.setText(null);
                                            acDodajArtikl.setHint("Dodaj stavku");
                                            InputMethodManager imm = (InputMethodManager)getSystemService(
                                                    Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(
                                                    getWindow().getDecorView().getWindowToken(),
                                                    InputMethodManager.HIDE_NOT_ALWAYS
                                            );
                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
                                            acDodajArtikl.setAdapter(adapterArtikli);
                                            selectedArtikl.setKolicina(kolTemp);
                                            initStavkaDialog();
                                            dialog.dismiss();
                                            try {
                                                new Koristenje().execute(0).get();
                                            } catch (InterruptedException e1) {
                                            } catch (ExecutionException e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    });
                            initStavkaDialog();
                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
                            acDodajArtikl.setAdapter(adapterArtikli);
                            alert.show();
                        } else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 0) {
                            // Over free stock with NeDozvoliMinus 0: the line is saved anyway.
                            // List, totals and dialog are refreshed here as well as in the task's
                            // own posted refresh.
                            IzmjenaStavke ts = new IzmjenaStavke();
                            try {
                                String stavkaNapomena = editTextStavkaNapomena.getText().toString();
                                selectedArtikl.setNapomena(stavkaNapomena);
                                ts.execute(selectedArtikl).get();
                                refreshDetalj();
                                racunajTotal();
                                new Koristenje().execute(0).get();
                                initStavkaDialog();
                            } catch (InterruptedException e1) {
                            } catch (ExecutionException e1) {
                                e1.printStackTrace();
                            }
                            InputMethodManager imm = (InputMethodManager)getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                } else {
                    // Quantity 0 or less: OK sends Koristenje with 0 and puts back the quantity
                    // stored in kolTemp.
                    AlertDialog.Builder alert = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                    alert.setCancelable(false);
                    alert.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        new Koristenje().execute(0).get();
                                    } catch (InterruptedException e1) {

                                    } catch (ExecutionException e1) {
                                        e1.printStackTrace();
                                    }
                                    selectedArtikl.setKolicina(kolTemp);
                                }
                            });
                    initStavkaDialog();
                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
                    acDodajArtikl.setAdapter(adapterArtikli);
                    alert.show();
                }
            }
        })
                .setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {

                    // Cancel sends Koristenje with 0 and rebuilds the dialog without saving.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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

//------------------------------------------------------------------------
	private void provjeriKolicine()
	{
		// Applies only when User.getNeVidiKolicine is 1 and the article has a positive commercial
		// limit. Example with limit 20: stock 50 and free 30 become 20 and 20; stock 50 and free
		// 10 become 20 with free 10; stock 15 is left as it is. Free equal to the limit takes the
		// first branch.
		if(User.getNeVidiKolicine() == 1)
		{
            double limitKomerc = selectedArtikl.getLimitKomerc();
            double kolicinaLager = selectedArtikl.getKolicinaLager();
            double slobodno = selectedArtikl.getSlobodno();
		
			if(limitKomerc > 0)
			{
				if(kolicinaLager >= limitKomerc && slobodno >= limitKomerc)
				{
					selectedArtikl.setKolicinaLager(limitKomerc);
					selectedArtikl.setSlobodno(limitKomerc);
				}
				else if(kolicinaLager >= limitKomerc && slobodno <= limitKomerc)
				{
					selectedArtikl.setKolicinaLager(limitKomerc);
					selectedArtikl.setSlobodno(slobodno);
				}						
			}
		}
	}	
//------------------------------------------------------------------------	
	private void initBtn()
	{
		// btnUlazIzlazNajprodavanijiFirma-----------------------
	    btnUlazIzlazNajprodavanijiFirma = (Button) findViewById(R.id.btnUlazIzlazNajprodavanijiFirma);
	    // The best-seller button is disabled without a network, with an empty list, or outside
	    // mode 2. The click listener is still set, but a disabled button does not deliver clicks.
	    if(!isOnline() || najprodavanijiArtikli.size() == 0 || isProknjizen != 2)
	    {
	    	btnUlazIzlazNajprodavanijiFirma.setEnabled(false);
	    	btnUlazIzlazNajprodavanijiFirma.setFocusable(false);
	    }
	    btnUlazIzlazNajprodavanijiFirma.setOnClickListener(new View.OnClickListener() 
	    {	    	
	    	public void onClick(View v)
	    	{
	    		//najprodavanijiDialog---------------------------
	    		AlertDialog d = najprodavanijiDialog.create();
	    		d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);					
				d.show();
			}
		});
	    //-----------------------------------------------------
	    
	    // btnFavoritesAddStavka-----------------------
	    btnFavoritesAddStavka = (Button) findViewById(R.id.btnFavoritesUlazIzlazDetalj);
	    // The favourites button follows the same three conditions with the favourites list.
	    if(!isOnline() || favoritesArtikli.size() == 0 || isProknjizen != 2)
	    {
	    	btnFavoritesAddStavka.setEnabled(false);
	    	btnFavoritesAddStavka.setFocusable(false);
	    }
	    
	    btnFavoritesAddStavka.setOnClickListener(new View.OnClickListener() 
	    {	    	
	    	public void onClick(View v)
	    	{
	    		//favoritesDialog---------------------------
	    		AlertDialog d = favoritesDialog.create();					
	    		d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				d.show();
			}
		});
	    //-----------------------------------------------------
	    
		//btnInfo-----------------------------
		btnInfo = (Button) findViewById(R.id.btnInfo);
		btnInfo.setBackgroundColor(Color.TRANSPARENT);
		// Info shows the request dialog with the stored zahtjev and the cursor at the end.
		btnInfo.setOnClickListener(new View.OnClickListener() 
	    {	    	
	    	public void onClick(View v)
	    	{
				//dialogZahtjev
				edTxtZaht.setText(zahtjev);
				edTxtZaht.setSelection(edTxtZaht.getText().toString().length());
				dialogZahtjev.show();
			}
		});
	    //-----------------------------------------------------	
	        	    	    
		//btnNapomena-----------------------------
		btnNapomena = (Button) findViewById(R.id.btnNapomena);
		btnNapomena.setBackgroundColor(Color.TRANSPARENT);
		// The note button reuses the request builder with the title NAPOMENA, the note text and
		// its own buttons. initDialogZahtjev later puts the request version back.
		btnNapomena.setOnClickListener(new View.OnClickListener() 
	    {	    	
	    	public void onClick(View v) 
	    	{
	    		//dialogZahtjev
	    		dialogZahtjev.setTitle("NAPOMENA");
				edTxtZaht.setText(napomena);
				edTxtZaht.setSelection(edTxtZaht.getText().toString().length());
				dialogZahtjev
				.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener()
	    		{
	    			public void onClick(DialogInterface dialog, int id)
	    			{
	    				dialog.dismiss();
	    				initDialogZahtjev();
	    			}
	    		})
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
	    		{
	    			public void onClick(DialogInterface dialog, int id)
	    			{
			    		final String tempZaht = edTxtZaht.getText().toString();
			    		
			    		// Both branches run the same steps, so the note is sent every time OK is
			    		// pressed, changed or not, with Koristenje 1 before it and 0 after.
			    		if(!tempZaht.equals(napomena))
			    		{
			    			try
							{
								new Koristenje().execute(1).get();
								new Napomena().execute(tempZaht).get();
								napomena = tempZaht;
							}
							catch (InterruptedException e1)
							{
								e1.printStackTrace();
							}
							catch (ExecutionException e1)
							{
								e1.printStackTrace();
							}
			    		}			    		
			    		else
			    		{
							try
							{
								new Koristenje().execute(1).get();								    			
								new Napomena().execute(tempZaht).get();
								napomena = tempZaht;
							}
							catch (InterruptedException e1)
							{
								e1.printStackTrace();
							}
							catch (ExecutionException e1)
							{
								e1.printStackTrace();
							}						
			    		}
			    		
						try
						{
							new Koristenje().execute(0).get();
						}
						catch (InterruptedException e)
						{
						}
						catch (ExecutionException e)
						{
							e.printStackTrace();
						}						
						
						// Rebuilding restores the ZAHTJEV title and the buttons that this handler
						// replaced.
						initDialogZahtjev();
	    			}	    			
	    		});
				dialogZahtjev.show();
			}
		});	    
		//---------------------------------------		
		
		//btnProknjizi---------------------------------
		btnProknjizi = (Button) findViewById(R.id.btnDetProknj);	
		// Posting is disabled in modes 1 and 3.
		if(isProknjizen == 1 || isProknjizen == 3)
			btnProknjizi.setEnabled(false);
		btnProknjizi.setBackgroundColor(Color.TRANSPARENT);
		btnProknjizi.setOnClickListener(new View.OnClickListener() 
		{			
			public void onClick(View v)
			{
				// A document without lines cannot be posted. Online posting needs a confirmation;
				// offline posting goes to proknjiziDokumentOff.
				if(artikli.size() > 0)
				{
					if(isOnline() && online.equals("ONLINE"))
					{
						AlertDialog.Builder alertProknjDialog = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);	 
						alertProknjDialog
						.setTitle("UPOZORENJE")
						.setMessage("PROKNJIŽI IZABRANI DOKUMENT.")
						.setNegativeButton("NE", new DialogInterface.OnClickListener()
			            {
						    public void onClick(DialogInterface dialog, int id)
						    {
						    	dialog.dismiss();
							}
						}).setPositiveButton("DA", new DialogInterface.OnClickListener()
			            {
							public void onClick(DialogInterface dialog, int id) 
							{
								handler.post(new Runnable()
								{
									@Override
									public void run() 
									{
										progress.show();										
									}
								});
								
								try
								{
									// Documents whose selected type has isKartice set cannot be
									// posted here, except types 52222 and 30220; the user gets a
									// permission toast.
									if(MainActivity.getSelectedDok().isKartice() && !(dtID.equals("52222")) && !(dtID.equals("30220")))
									{
										handler.post(new Runnable()
										{
											@Override
											public void run() 
											{
												progress.dismiss();										
												String nazivDok = MainActivity.getSelectedDok().getNaziv();
												
												LayoutInflater inflater = getLayoutInflater();
												View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
												TextView text = (TextView) layout.findViewById(R.id.text);
												text.setText("NEMATE OVLAŠĆENJA DA PROKNJIŽITE DOKUMENT - " + nazivDok.toUpperCase());
												Toast toast = new Toast(getApplicationContext());
												toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
												toast.setDuration(Toast.LENGTH_LONG);
												toast.setView(layout);
												toast.show();									
											}
										});
										
									}
									else
									{
										// A partner JIB longer than 10 characters is accepted at
										// once. Types 52222 and 30220 go through
										// prenosUdrugiMagacin and all others through
										// proknjiziDokument, then the activity finishes.
										if(PartnerDAO.getJib(parID).length() > 10)
										{
											if(dtID.equals("52222") || dtID.equals("30220"))
												UlazIzlazDAO.prenosUdrugiMagacin(vID);
											else
												UlazIzlazDAO.proknjiziDokument(vID);
											
											handler.post(new Runnable()
											{
												@Override
												public void run() 
												{
													progress.dismiss();
													finish();
												}												
											});											
										}
										else
										{								
											// A shorter JIB asks whether to continue. ODUSTANI
											// dismisses progress and leaves the document unposted.
											handler.post(new Runnable()
											{
												@Override
												public void run()
												{
													AlertDialog.Builder jibDialog = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
													jibDialog.setCancelable(false);
													jibDialog
														.setTitle("UPOZORENJE")
														.setIcon(R.drawable.alert)
														.setMessage("KUPAC NEMA JIB. NASTAVI SA KNJIŽENJEM?")											
														.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() 
														{												
															public void onClick(DialogInterface dialog, int id)
															{
																progress.dismiss();
																dialog.dismiss();
															}
														})
														.setPositiveButton("NASTAVI", new DialogInterface.OnClickListener() 
														{															
															// If the user chooses to continue without a JIB, an
															// exception dismisses the progress dialog and shows
															// the server-error toast, leaving the activity open;
															// otherwise the activity finishes.
															public void onClick(DialogInterface dialog, int id)
															{							
																try
																{
																	if(dtID.equals("52222") || dtID.equals("30220"))
																		UlazIzlazDAO.prenosUdrugiMagacin(vID);
																	else
																		UlazIzlazDAO.proknjiziDokument(vID);
																}
																catch (SQLException | IOException | ClassNotFoundException e)
																{
																	e.printStackTrace();
																	handler.post(new Runnable()
																	{
																		@Override
																		public void run()
																		{
																			progress.dismiss();
																			Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
																		}
																	});
																	return;
																}	
																
																handler.post(new Runnable()
																{
																	@Override
																	public void run() 
																	{
																		progress.dismiss();
																		finish();
																	}																	
																});																	
															}
														});									
													jibDialog.show();						
												}
											});									
										}									
									}
								}
								catch (SQLException e)
								{
									// Server errors dismiss progress and show a toast; the
									// activity stays open.
									e.printStackTrace();								
									handler.post(new Runnable()
									{
										@Override
										public void run() 
										{
											progress.dismiss();
											Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
										}
									});
								}
								catch (IOException e)
								{
									e.printStackTrace();								
									handler.post(new Runnable()
									{
										@Override
										public void run() 
										{
											progress.dismiss();
											Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
										}
									});
								}
								catch (ClassNotFoundException e)
								{
									e.printStackTrace();								
									handler.post(new Runnable()
									{
										@Override
										public void run() 
										{
											progress.dismiss();
											Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
										}
									});
								}
							}

							
						});
						
						alertProknjDialog.show();						
					}
					else
					{
						proknjiziDokumentOff();
					}
				}
				else
				{
					AlertDialog.Builder artiklDialog = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
					artiklDialog
					.setTitle("UPOZORENJE")			
					.setMessage("DOKUMENT NEMA STAVKI I NE MOŽE SE KNJIŽITI.")				
					.setPositiveButton("OK", new DialogInterface.OnClickListener() 			
					{				
						public void onClick(DialogInterface dialog, int id)				
						{										
							dialog.dismiss();				
						}				
					});													
					artiklDialog.show();				
				}
			}
		});
		//---------------------------------------------
		
		//btnGrupe-------------------------------------------------
				btnGrupe = (Button) findViewById(R.id.btnGrupeArtUlazIzlazDetalj);
				// The group browser is available only in mode 2.
				if(!(isProknjizen == 2))
				{
					btnGrupe.setEnabled(false);
					btnGrupe.setFocusable(false);
				}
				btnGrupe.setOnClickListener(new View.OnClickListener() 
			    {	    	
			    	public void onClick(View v)
			    	{    		
				    	// The saved positions are restored before showing, so the dialog reopens
				    	// on the last chosen groups.
				    	spnGrupe.setSelection(spnGrupePos);
				    	spnPodgrupe.setSelection(spnPodgrupePos);
				    	spnPodPodgrupe.setSelection(spnPodPodgrupePos);
			    		grupeDialog.show();
					}
				});
				//-------------------------------------------------------------------
			    
			    //btnResetGrupe-------------------------------------------		    	
			    btnResetGrupe = (Button) findViewById(R.id.btnResetGrupeUlazIzlazDetalj);
			    btnResetGrupe.setBackgroundColor(Color.TRANSPARENT);
			    btnResetGrupe.setOnClickListener(new View.OnClickListener() 
			    {
			    	public void onClick(View v)
			    	{											
						// Reset shows the full search list again, labels it Sve grupe and sets all
						// three saved positions to 0; only the first spinner is moved directly.
						mojAdapter = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
						acDodajArtikl.setAdapter(mojAdapter);
						
						txtGrupe.setText("Sve grupe");
						spnGrupe.setSelection(0);
						acDodajArtikl.setText(null);
				    	spnGrupePos = 0;
				    	spnPodgrupePos = 0;
				    	spnPodPodgrupePos = 0;
					}
				});	    
			    //----------------------------------------------------------
	}
//-------------------------------------------------------------------------------	


    private void initSpnGrupe() {
        // Builds the group dialog: three chained spinners and the article list of the chosen
        // sub-subgroup. Each spinner's handler stores its position and loads the next level from
        // the local database. The last one also updates the label and loads the articles through
        // DialogArtikli.
        grupeDialog = new AlertDialog.Builder(this);
        grupeDialog.setCancelable(false);

        txtGrupe = (TextView) findViewById(R.id.txtGrupeUlazIzlazDetalj);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_grupe, null);
        grupeDialog.setView(layout);

        spnGrupe = (Spinner) layout.findViewById(R.id.spnDlgGrupe);
        spnPodgrupe = (Spinner) layout.findViewById(R.id.spnDlgPodgrupa);
        spnPodPodgrupe = (Spinner) layout.findViewById(R.id.spnDlgPpodgrupa);
        // This assignment replaces the list field set in initDialogArtikli, so clicks here and the
        // DialogArtikli task both use the list inside this dialog.
        listDialogArt = (ListView) layout.findViewById(R.id.listArtGrup);
        // A click follows the same add flow as the favourites dialog: duplicate check, fetch on a
        // worker, item dialog, DODAJ.
        listDialogArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectedArtikl = (Artikl) listDialogArt.getAdapter().getItem(position);

                if (provjeriListu()) {
                    final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Integer mID2 = mID;
                            final Long longDat2 = longDat;

                            // Podesavam odabrani artikl
                            dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.show();
                                }
                            });

                            Artikl artikl = null;

                            try {
                                // Koristenje with 1 as the item dialog is prepared; every way out
                                // of the dialog sends 0 again.
                                new Koristenje().execute(1).get();
                            } catch (InterruptedException e) {
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }

                            try {
                                try {
                                    if (isOnline() && online.equals("ONLINE")) {
                                        artikl = vpzs.execute(
                                                mID2.toString(),
                                                selectedArtikl.getProID(),
                                                longDat2.toString(),
                                                "1",
                                                "0").get();
                                    } else {
                                        artikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                                    }
                                } catch (InterruptedException e) {
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }

                                // A null result from either source throws here and ends in the
                                // out-of-stock toast.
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

                                editTextStavkaNapomena.setText(selectedArtikl.getNapomena());

                                txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

                                if(txtJedMjere.getText().toString().equals("")) {
                                    editTextJedMjere.setEnabled(false);
                                }

                                selectedArtikl.setRezervisano(artikl.getRezervisano());
                                selectedArtikl.setVpc(artikl.getCena());
                                selectedArtikl.setCena(artikl.getCena());
                                selectedArtikl.setCenaSaPor(artikl.getCenaSaPor());
                                defRabat = artikl.getRabat();
                                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
                                        dfff.format(selectedArtikl.getVpc()),
                                        dff.format(selectedArtikl.getVpc() * 1.17),
                                        selectedArtikl.getKomPak()));

                                if (dtID.equals("30600") || dtID.equals("30602")) {
                                    edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                } else {
                                    edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                }

                                edTxtRab.setText(String.format("%.2f", defRabat * 100));
                                edTxtRab2.setText(String.format("%.2f", artikl.getDodatniRabat() * 100));

                                if (valuta > 0) {
                                    edTxtRab3.setText("0");
                                } else {
                                    edTxtRab3.setText(String.format("%.0f", MainActivity.getAvansniRabat() * 100));
                                }

                                txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat * 100) + " %");

                                // Preview price with the base discount only, the same as in the
                                // other flows.
                                double vpcSaRabatom = selectedArtikl.getCena() * (1 - defRabat);
                                txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(vpcSaRabatom)));

                                // DODAJ applies the same quantity, stock and NeDozvoliMinus checks
                                // as the other flows.
                                dialogStavka.setPositiveButton("DODAJ", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (provjeriListu()) {
                                            podesiAtributeStavke();

                                            if (selectedArtikl.getKolicina() > 0) {
                                                if (selectedArtikl.getKolicina() <= selectedArtikl.getSlobodno()){
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    progress.show();
                                                                }
                                                            });

                                                            InsertNovaStavka dns = new InsertNovaStavka();

                                                            Double kolicina = selectedArtikl.getKolicina();
                                                            Double realna = selectedArtikl.getRealna();
                                                            Double fakturna = selectedArtikl.getFakturna();
                                                            Double vpc = selectedArtikl.getCena();
                                                            Double cenaSaPor = selectedArtikl.getCenaSaPor();
                                                            Double ukupniRabat = selectedArtikl.getUkupniRabat();
                                                            Double dodatniRabat = selectedArtikl.getDodatniRabat();
                                                            String pdv = selectedArtikl.getPdv() + "";
                                                            long longID = 0;

                                                            // As in the other flows, a null id from the task
                                                            // throws on unboxing and skips the note, the ordinal
                                                            // and the add to the list.
                                                            try {
                                                                longID = dns.execute(
                                                                        selectedArtikl.getProID(),
                                                                        kolicina.toString(),
                                                                        realna.toString(),
                                                                        vpc.toString(),
                                                                        cenaSaPor.toString(),
                                                                        pdv,
                                                                        ukupniRabat.toString(),
                                                                        fakturna.toString(),
                                                                        "0.00",
                                                                        dodatniRabat.toString()
                                                                ).get();

                                                                String napomenaStavke = editTextStavkaNapomena.getText().toString();
                                                                ArtiklDAO.InsertStavkaNapomena(longID, napomenaStavke);
                                                                selectedArtikl.setNapomena(napomenaStavke);
                                                                System.out.println("UKUPNI RABAT: " + ukupniRabat);
                                                                System.out.println("UKUPNI RABAT iz selektovanog artikla: " + selectedArtikl.getUkupniRabat());

                                                                selectedArtikl.setAutoId(longID);
                                                                selectedArtikl.setRedniBroj((short) (UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId())));
                                                                artikli.add(selectedArtikl);

                                                                if (selectedArtikl.getAkcijskiRabat() > 0) {
                                                                    new InsertAvansniRabat().execute();
                                                                }
                                                            } catch (InterruptedException e) {
                                                            } catch (ExecutionException e) {
                                                                e.printStackTrace();
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            } catch (SQLException e) {
                                                                e.printStackTrace();
                                                            } catch (ClassNotFoundException e) {
                                                                e.printStackTrace();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            selectedArtikl.setAutoId(longID);

                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
                                                                    detalj.setAdapter(customAdapter);

                                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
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
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                                                    builder.setCancelable(false);
                                                    builder.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            ((InputMethodManager) UlazIzlazDetaljActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                                                    UlazIzlazDetaljActivity.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
                                                            acDodajArtikl.setAdapter(adapterArtikli);

                                                            initStavkaDialog();

                                                            dialog.dismiss();
                                                        }
                                                    });

                                                    initStavkaDialog();
                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
                                                    acDodajArtikl.setAdapter(adapterArtikli);

                                                    builder.show();
                                                } else if (User.getNeDozvoliMinus() == 0) {
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    progress.show();
                                                                }
                                                            });

                                                            InsertNovaStavka dns = new InsertNovaStavka();

                                                            Double kolicina = selectedArtikl.getKolicina();
                                                            Double realna = selectedArtikl.getRealna();
                                                            Double fakturna = selectedArtikl.getFakturna();
                                                            Double vpc = selectedArtikl.getCena();
                                                            Double cenaSaPor = selectedArtikl.getCenaSaPor();
                                                            Double ukupniRabat = selectedArtikl.getUkupniRabat();
                                                            Double dodatniRabat = selectedArtikl.getDodatniRabat();
                                                            String pdv = selectedArtikl.getPdv() + "";
                                                            long longID = 0;

                                                            try {
                                                                longID = dns.execute(
                                                                        selectedArtikl.getProID(),
                                                                        kolicina.toString(),
                                                                        realna.toString(),
                                                                        vpc.toString(),
                                                                        cenaSaPor.toString(),
                                                                        pdv,
                                                                        ukupniRabat.toString(),
                                                                        fakturna.toString(),
                                                                        "0.00",
                                                                        dodatniRabat.toString()
                                                                ).get();

                                                                String napomenaStavke = editTextStavkaNapomena.getText().toString();
                                                                ArtiklDAO.InsertStavkaNapomena(longID, napomenaStavke);
                                                                selectedArtikl.setNapomena(napomenaStavke);

                                                                selectedArtikl.setAutoId(longID);
                                                                selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                                                artikli.add(selectedArtikl);

                                                                if (selectedArtikl.getAkcijskiRabat() > 0) {
                                                                    new InsertAvansniRabat().execute();
                                                                }
                                                            } catch (InterruptedException e) {
                                                            } catch (ExecutionException e) {
                                                                e.printStackTrace();
                                                            } catch (IOException e) {
                                                                e.printStackTrace();
                                                            } catch (SQLException e) {
                                                                e.printStackTrace();
                                                            } catch (ClassNotFoundException e) {
                                                                e.printStackTrace();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            selectedArtikl.setAutoId(longID);

                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
                                                                    detalj.setAdapter(customAdapter);

                                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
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
                                            } else{
                                                AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                                                builder.setCancelable(false);
                                                builder.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });

                                                initStavkaDialog();
                                                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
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
                                        // Cancel clears selectedArtikl and sends Koristenje with 0
                                        // after rebuilding the field and dialog.
                                        dialog.dismiss();
                                        ddStavka();
                                        initStavkaDialog();
                                        acDodajArtikl.setText(null);
                                        selectedArtikl = null;

                                        adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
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

                                            AlertDialog ad = dialogStavka.create();
                                            ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                            ad.show();

                                            // A second unit opens the dialog at 1.00 of that unit,
                                            // so the quantity starts at 1 divided by getGramPoJM.
                                            if(txtJedMjere.getText().toString().equals("")){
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
                                e.printStackTrace();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(UlazIzlazDetaljActivity.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                                        progress.dismiss();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });

        // The group list is a shallow clone of MainActivity's list. The spinner adapter gets its
        // own list object, while the group items are shared.
        grupe = ((ArrayList<Grupa>) MainActivity.getGrupeArtikala().clone());

        CustomAdapterGrupe adapterGrupe = new CustomAdapterGrupe(this, grupe);
        spnGrupe.setAdapter(adapterGrupe);

        spnGrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Grupa grupa = (Grupa) spnGrupe.getSelectedItem();

                spnGrupePos = position;
                grupaID = grupa.getId();
                int id;
                // Group id 0 is replaced by -5 before the subgroup lookup; any other id is used as
                // it is.
                if (grupaID != 0) {
                    id = grupaID;
                } else{
                    id = -5;
                }

                ArrayList<Grupa> podgrupe = DBHelper.getGrupe(db, id);

                CustomAdapterGrupe adapterGrupe = new CustomAdapterGrupe(
                        UlazIzlazDetaljActivity.this,
                        podgrupe);

                // A new adapter on the subgroup spinner makes it report a selection, and its
                // handler then loads the next level.
                spnPodgrupe.setAdapter(adapterGrupe);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spnPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                spnPodgrupePos = position;
                Grupa grupa = (Grupa) spnPodgrupe.getSelectedItem();

                podGrupaID = grupa.getId();
                int id;
                // The same 0-to--5 replacement applies to the subgroup id before the sub-subgroup
                // lookup.
                if (podGrupaID != 0) {
                    id = podGrupaID;
                } else{
                    id = -5;
                }

                ArrayList<Grupa> ppodgrupe = DBHelper.getGrupe(db, id);

                CustomAdapterGrupe adapterGrupe = new CustomAdapterGrupe(
                        UlazIzlazDetaljActivity.this,
                        ppodgrupe);

                spnPodPodgrupe.setAdapter(adapterGrupe);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spnPodPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                spnPodPodgrupePos = position;

                Grupa grupa = (Grupa) spnPodPodgrupe.getSelectedItem();

                podPodgrupaID = grupa.getId();
                // updateLabelGrupe reads all three spinners, refreshes the ids and writes the path
                // to txtGrupe.
                updateLabelGrupe();

                try {
                    // The three ids are passed as strings. get() keeps the UI thread waiting until
                    // the articles are read; the list update is posted and runs after this handler
                    // returns.
                    new DialogArtikli().execute(grupaID.toString(), podGrupaID.toString(), podPodgrupaID.toString()).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // ZATVORI rebuilds the whole dialog, which also rebuilds the spinners. btnGrupe restores
        // the saved positions on the next opening.
        grupeDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initSpnGrupe();
                dialog.dismiss();
            }
        });

    }

    /**
     * Proknjizenje dokumenta u offline modu.
     */
    private void proknjiziDokumentOff() {
        // Unlike the online path, every document type with isKartice is refused here, and the JIB
        // is read from the local database.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("UPOZORENJE").setMessage("PROKNJIŽI IZABRANI DOKUMENT.").setNegativeButton("NE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("DA", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.show();
                    }
                });
                if (!MainActivity.getSelectedDok().isKartice()) {
                    // A JIB longer than 10 characters posts at once, and a shorter one asks first.
                    // length is called on the result, so getJibOff must return a string.
                    final String jibOff = DBHelper.getJibOff(db, parID);
                    if (jibOff.length() > 10) {
                        DBHelper.proknjiziDokumentOff(db, vID);
                        System.out.println("TEST KNJIZENJE 1");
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
                                AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                                builder.setCancelable(false);
                                builder.setTitle("UPOZORENJE").setIcon(R.drawable.alert).setMessage("KUPAC NEMA JIB. NASTAVI SA KNJIŽENJEM?").setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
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
                                builder.show();
                            }
                        });
                    }
                } else {

                    // A document type with isKartice gets the permission toast with its name in
                    // upper case.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            String naziv = MainActivity.getSelectedDok().getNaziv();
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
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
        builder.show();
    }

    /**
     * Postavljanje CheckBOxa dje traba
     */
    private void initChBox() {
        // The checkbox starts checked when rezervacija is 1. It is set before the listener is
        // attached, so the initial state is not written back.
        chBtnRez = (CheckBox) findViewById(R.id.chRez);
        if (rezervacija == 1) {
            chBtnRez.setChecked(true);
        } else {
            chBtnRez.setChecked(false);
        }
        // Only types 30600 and 30602 may change the reservation; for all others the box is
        // disabled.
        if (dtID.equals("30600") || dtID.equals("30602")) {
            chBtnRez.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        rezervacija = 1;
                        try {
                            // Rezervacija starts its own thread, so get() returns before the write
                            // has finished.
                            new Rezervacija().execute().get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    } else {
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
        } else {
            chBtnRez.setEnabled(false);
        }

    }

    /**
     * Dijalog za unos zahtjeva
     */
    private void initDialogZahtjev() {
        // Builds the request dialog. In mode 3 the text cannot be edited.
        dialogZahtjev = new AlertDialog.Builder(this);
        dialogZahtjev.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_zahtjev, null);
        edTxtZaht = (EditText) view.findViewById(R.id.edTxtZaht);
        if (isProknjizen == 3) {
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
        }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String zht = edTxtZaht.getText().toString().trim();
                // The server is only called when the trimmed text differs from the saved request.
                // zahtjev is updated only when the task reports that the text was stored.
                if (!zht.equals(zahtjev)) {
                    try {
                        Zahtjev zahtjevTask = new Zahtjev();
                        // get() waits for doInBackground to finish, so spremljen already has its
                        // final value when it is read.
                        zahtjevTask.execute(edTxtZaht.getText().toString().trim()).get();
                        if (zahtjevTask.spremljen) zahtjev = zht;
                        // The builder is rebuilt after a save attempt, the same as after cancel,
                        // so the next opening gets a new text field.
                        initDialogZahtjev();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                } else {
                    dialog.dismiss();
                    initDialogZahtjev();
                }
            }
        });

    }

    /**
     * Provjerava da li je odabrani artikl vec na listi; ako jeste, prikazuje upozorenje.
     *
     * @return true ako artikl nije na listi
     */
    private synchronized boolean provjeriListu() {
        // Marked synchronized, so it does not run at the same time as racunajTotal, initArtikli or
        // provjeriListuTulum on this activity.
        for (Iterator<Artikl> it = artikli.iterator(); it.hasNext(); ) {
            Artikl a = it.next();
            // Artikl.provjeri decides what counts as the same article. On the first match the
            // warning shows, the field is cleared and false is returned.
            if (a.provjeri(selectedArtikl)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                builder.setTitle("UPOZORENJE").setMessage("ARTIKL JE VEĆ KORIŠTEN.\nMOLIMO IZMJENITE VEĆ POSTOJEĆI ARTIKL.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK rebuilds the search adapter, the item dialog and the search field.
                        adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
                        acDodajArtikl.setAdapter(adapterArtikli);
                        initStavkaDialog();
                        ddStavka();
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.show();
                acDodajArtikl.setText(null);
                return false;
            }

        }
        return true;

    }

    /**
     * Podesava atribute odabrane stavke preko klase PodesavanjeAtributa.
     */
    private void podesiAtributeStavke() {

        // Runs PodesavanjeAtributa and waits for it, then shows the returned discounted price and
        // the combined discount. A quantity that does not parse makes the task throw; get() then
        // throws ExecutionException, which is printed, and the labels and selectedArtikl keep
        // their old values.
        PodesavanjeAtributa pa = new PodesavanjeAtributa();
        try {
            double dd = (double) pa.execute().get();

            txtUkCijena.setText(String.format("VPC SA RABATOM: %s KM", dfff.format(dd)));
            // Example: a combined discount of 0.1621 shows as 16,210 %.
            txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(selectedArtikl.getUkupniRabat() * 100)) + " %");


        } catch (InterruptedException e) {

        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronizirana metoda za racunanje total-a
     */
    private synchronized void racunajTotal() {
        // Sums the discounted price with tax times the quantity over all lines, writes the sum and
        // the line count, and stores the sum in total.
        double suma = 0.0;
        for (Iterator<Artikl> iterator = artikli.iterator(); iterator.hasNext(); ) {
            Artikl a = iterator.next();
            // The price is rounded to nine decimals before multiplying. For example, 9.80343 at
            // quantity 3 adds 29.41029, shown as 29,41.
            double round = Math.round(a.getVpcRabPor() * 1000000000);
            double vpc = round / 1000000000;
            suma += vpc * a.getKolicina();
        }
        txtSuma.setText("IZNOS: " + String.valueOf(dff.format(suma)) + " KM");
        txtSumaStavki.setText("STAVKI: " + artikli.size());
        total = suma;
    }

    /**
     * Isto kao metoda <i>racunajTotal</i> samo ne azurira txt labele.
     */
    private void racunajSumu() {
        // The offline insert and edit tasks call this from doInBackground; it leaves the labels
        // untouched.
        double suma = 0.0;
        for (Iterator<Artikl> iterator = artikli.iterator(); iterator.hasNext(); ) {
            Artikl a = iterator.next();
            double round = Math.round(a.getVpcRabPor() * 1000000000);
            double vpc = round / 1000000000;
            suma += vpc * a.getKolicina();
        }
        total = suma;
    }

    /**
     * Returns the static total last written by racunajTotal or racunajSumu in any instance.
     */
    public static double getTotal() {
        return total;
    }

    private void initSpnStatus() {

        // Fills the status spinner with the statuses of this document type, from MainActivity
        // online or from the local database offline.
        spnStatus = (Spinner) findViewById(R.id.spnStatusDet);
        if (isOnline()) {
            statusi = MainActivity.getAllStatusForDocumentId(dtID);
        } else {
            statusi = DBHelper.getStatusiOff(db, dtID);
        }
        adapterStatus = new ArrayAdapter<ec.net.prokontik.online.models.Status>(this, android.R.layout.simple_spinner_dropdown_item, statusi);
        spnStatus.setAdapter(adapterStatus);
        /*
         * Ako je dokument vec proknjizen, onda korisnik nema pravo mijenjanja statusa.
         */
        if (isProknjizen != 3) {
            spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ec.net.prokontik.online.models.Status s = (ec.net.prokontik.online.models.Status) spnStatus.getSelectedItem();
                    // Only a change is written. The new id is stored, AddStatusAsync is waited
                    // for, and the spinner takes the status colour, or transparent for status 0.
                    if (statusID != s.getId()) {
                        statusID = s.getId();
                        try {
                            new AddStatusAsync().execute().get();
                            if (statusID == 0) {
                                spnStatus.setBackgroundColor(Color.TRANSPARENT);
                            } else {
                                // Color.parseColor throws IllegalArgumentException for a colour
                                // string it cannot read.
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

            // The current status is selected after the listener is set. The resulting callback
            // finds the same id and writes nothing.
            for (Iterator<ec.net.prokontik.online.models.Status> iterator = statusi.iterator(); iterator.hasNext(); ) {
                ec.net.prokontik.online.models.Status s = iterator.next();

                if (s.getId() == statusID) {
                    spnStatus.setSelection(statusi.indexOf(s));
                    if (statusID == 0) {
                        spnStatus.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        spnStatus.setBackgroundColor(Color.parseColor(s.getBoja()));
                    }
                    break;
                }
            }
        } else {
            // In mode 3 the current status is shown, but the spinner is disabled and no listener
            // is set.
            spnStatus.setEnabled(false);
            for (Iterator<ec.net.prokontik.online.models.Status> iterator = statusi.iterator(); iterator.hasNext(); ) {
                ec.net.prokontik.online.models.Status s = iterator.next();
                if (s.getId() == statusID) {
                    spnStatus.setSelection(statusi.indexOf(s));
                    if (statusID == 0) {
                        spnStatus.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        spnStatus.setBackgroundColor(Color.parseColor(s.getBoja()));
                    }
                    break;
                }
            }

        }
    }

    /**
     * Ucitava artikle preko klase ArtkliOver i ceka da se zavrsi.
     */
    private synchronized void initArtikli() {
        // get() returns as soon as ArtkliOver has started its own thread, not when the articles
        // are loaded.
        try {
            new ArtkliOver().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Provjerava da li je odabrani artikl vec na listi, bez dijaloga.
     *
     * @return true ako artikl nije na listi
     */
    private synchronized boolean provjeriListuTulum() {
        // Same comparison as provjeriListu, without the dialog. The weighed-barcode branch uses it
        // to choose between inserting and adding quantity.
        for (Iterator<Artikl> it = artikli.iterator(); it.hasNext(); ) {
            Artikl a = it.next();
            if (a.provjeri(selectedArtikl)) {
                return false;
            }
        }
        return true;

    }

    /**
     * Dodaje celiju sa zadanim tekstom i fontom u tabelu.
     *
     * @param table PdfPTable
     * @param text  String
     * @param align int
     * @param colspan  int
     * @param font  Font
     */
    private void insertCell(PdfPTable table, String text, int align, int colspan, Font font) {
        //create a new cell with the specified Text and Font
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        //set the cell alignment
        cell.setHorizontalAlignment(align);
        //set the cell column span in case you want to merge two or more cells
        cell.setColspan(colspan);
        //in case there is no text and you wan to create an empty row
        if (text.trim().equalsIgnoreCase("")) {
            cell.setMinimumHeight(10f);
        }
        //add the cell to the table
        table.addCell(cell);

    }

    /**
     * Metoda koji dinamicki azurira label grupa i poodgrupa
     */
    private void updateLabelGrupe() {
        // Also refreshes the three id fields. Each spinner must have a selected item, or the cast
        // gives null and getId throws.
        Grupa g = (Grupa) spnGrupe.getSelectedItem();
        grupaID = g.getId();
        String s1 = g.toString() + " -> ";
        g = (Grupa) spnPodgrupe.getSelectedItem();
        podGrupaID = g.getId();
        String s2 = g.toString() + " -> ";
        g = (Grupa) spnPodPodgrupe.getSelectedItem();
        podPodgrupaID = g.getId();
        String s3 = g.toString();
        // The label reads group -> subgroup -> sub-subgroup, using each Grupa's toString.
        txtGrupe.setText(s1 + s2 + s3);
    }

    public static String getPrefBrSuf() {
        return prefBrSuf;
    }


    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        UlazIzlazDetaljActivity.active = active;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu supplies the save and email actions handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.email, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_save_document:
			case R.id.action_email:
				if (artikli.size() > 0) {
					try {
						// Save passes true, which opens the PDF in a viewer; email passes false,
						// which attaches the PDF to an email. The UI thread waits for the
						// generation through get().
						new PDFGenerator().execute(item.getItemId() == R.id.action_save_document).get();
					} catch (InterruptedException | ExecutionException e) {
						e.printStackTrace();
					}
				} else Toast.makeText(this, "DOKUMENT NEMA STAVKI I NE MOŽE SE SLATI.", Toast.LENGTH_SHORT).show();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Loads the articles of the three chosen group ids from the local database in the background,
	 * then posts the label and list update to the UI thread.
	 */
	private class DialogArtikli extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			artikliDialog = DBHelper.getArtikliLite(db, params[0], params[1], params[2], mID, Integer.parseInt(tipArtikla));
            artikliOverDialog = new ArrayList<>();
            // artikliOverDialog is a shallow clone: the shown list has its own ArrayList, while
            // the articles are shared.
            artikliOverDialog = (ArrayList<Artikl>) artikliDialog.clone();

			handler.post(new Runnable() {


                @Override
                public void run() {
                    //ČITAMO IZABRANE GRUPE IZ SPINNERA
                    Grupa grupa = (Grupa) spnGrupe.getSelectedItem();
                    // The ids are read again from the spinners when the post runs, and the label
                    // shows the full path.
                    grupaID = grupa.getId();
					String putanjaGrupa = grupa.toString() + " -> ";
					Grupa podgrupa = (Grupa) spnPodgrupe.getSelectedItem();
                    podGrupaID = podgrupa.getId();
                    putanjaGrupa += podgrupa.toString() + " -> ";
                    Grupa podPodgrupa = (Grupa) spnPodPodgrupe.getSelectedItem();
                    podPodgrupaID = podPodgrupa.getId();
                    putanjaGrupa += podPodgrupa.toString();
                    txtGrupeDialog.setText(putanjaGrupa);
                    //POSTAVLJAMO ADAPTER NA LISTU
                    MojAdapter adapter = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, artikliOverDialog);
                    listDialogArt.setAdapter(adapter);
                }
			});	
			return null;
		}
  		
	}
	
	//MOJA KLASA KOJA PROVJERAVA POSTOJI LI SPOJKA IZMEÐU IZABRANOG PARTNERA I ARTIKLA
	abstract class CheckPartnerArtiklAsync extends AsyncTask<String, Void, String> implements CheckPartnerInterface{

		/**
		 * Asks the server whether the partner may receive the article and reads the promotional
		 * discount. Offline it skips both and answers OK with discount 0.
		 */
		@Override
		protected String doInBackground(String... params) {
			String poruka = "OK";
			double rabat = 0;
			
			if(isOnline() && online.equals("ONLINE")){
			String greska = "Desila se greška na serveru. Molim Vas pokušajte kasnije.";
			int pID = Integer.parseInt(params[0]); //ID partnera
			String aID = params[1]; //ID artikla
			// spojka stays -1 if checkPartnerArtikl throws, which gives the server-error message.
			// A result of 1 gives the ban message, 0 keeps OK, and any other value after
			// successful calls gives an empty message.
			int spojka = -1;
			try {
				spojka = PartnerDAO.checkPartnerArtikl(pID, aID);
				//pozivamo bazu za rabat
				rabat = RabatiDAO.getAkcijskiRabat(mID, pID, aID);
				
				greska = "";
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// Example answers: a ban gives the ban text followed by #0.0, and an allowed article
			// with promotion 0.05 gives OK#0.05.
			if(spojka == 1)
				poruka = "Partner ima zabranu izdavanja izabranog artikla.";
			else if(spojka != 0)
				poruka = greska;
			}
			
			//VRAĆAMO PORUKU I RABAT U JEDNOM STRINGU: PORUKA#RABAT
			return poruka + "#" + rabat;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// Runs on the UI thread after doInBackground and hands the text to the caller's
			// onResponseReceived.
			onResponseReceived(result);
		}
		
		@Override
		public abstract void onResponseReceived(Object result);
		
	}
			
	/**
	 * Inserts one line and returns its new id, or null when an exception was caught.
	 */
	private class InsertNovaStavka extends AsyncTask<String, Integer, Long>{
		Long result = null;
		
		@Override
		protected Long doInBackground(String... params) {
			
			try {
				// Online, the ten string arguments are parsed and sent with document vID and firm
				// mID. Offline the arguments are not used, and DBHelper.insertNovaStavkaOff stores
				// selectedArtikl as it stands.
				if(isOnline() && online.equals("ONLINE")){
					System.out.println("INSERT NOVA STAVKA ONLINE...");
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
					Date date = new Date();
					// Every offline insert stores today's date in prefBrSuf as dd/MM/yyyy.
					prefBrSuf = new SimpleDateFormat("dd/MM/yyyy").format(date.getTime());

					/*UKUPNI RABAT MORAM IMATI PRIJE OFFLINE INSERTA.*/
					racunajSumu();
					
                    // racunajSumu above runs before the new line is in artikli, so total covers
                    // only the lines already on the document.
                    result = DBHelper.insertNovaStavkaOff(db, vID, selectedArtikl);
                    System.out.println("VpcSaRab: " +
                            selectedArtikl.getVpcSaRab() + " getVpcRabPor: " + selectedArtikl.getVpcRabPor() );
					System.out.println("UKUPNI RABAT ZA OFFLINE: "+ selectedArtikl.getUkupniRabat());
				}
				
				
			} catch (NumberFormatException e) {
				// A NumberFormatException shows a toast without dismissing progress; the other
				// errors also dismiss progress.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			return result;
		}
	}

    /**
     * Writes the document as an A4 PDF on external storage: firm header, partner block, a
     * 13-column line table, totals, note and issuer. It then either opens the file or sends it by
     * email.
     */
    private class PDFGenerator extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected Void doInBackground(Boolean... open) {


            // Relaxes the StrictMode thread policy for this worker thread before the file and
            // database work.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            File pdfFolder = Environment.getExternalStorageDirectory().getAbsoluteFile();

            boolean openPDF = open[0];
            String naziv;
            // The dtID number picks the title word; any unknown type uses Dokument. A non-numeric
            // dtID throws here, and the caller prints the ExecutionException.
            if (Integer.parseInt(dtID) == 30110) {
                naziv = "Kalkulacija";
            } else if (Integer.parseInt(dtID) == 30210) {
                naziv = "VP Faktura";
            } else if (Integer.parseInt(dtID) == 30219) {
                naziv = "Predračun";
            } else if (Integer.parseInt(dtID) == 30510) {
                naziv = "Porudžba kupca";
            } else if (Integer.parseInt(dtID) == 30600) {
                naziv = "Radni nalog servis";
            } else if (Integer.parseInt(dtID) == 30602) {
                naziv = "Radni nalog programeri";
            } else if (Integer.parseInt(dtID) == 40219) {
                naziv = "Predračun";
            } else if (Integer.parseInt(dtID) == 40510) {
                naziv = "Porudžba kupca";
            } else {
                naziv = "Dokument";
            }
            // The file name is the title plus the part of the document number before the first
            // slash. For example, type 30210 with number 15/A gives VP Faktura 15.pdf.
            String nazivBroj = naziv + " " + UlazIzlazActivity.getSelectedDocument().getBroj().split("/")[0];
            String path = pdfFolder.getAbsolutePath() + "/" +nazivBroj+".pdf";
            File myFile = new File(path);
            FileOutputStream fos = null;
            try {

                DBHelper h = new DBHelper(UlazIzlazDetaljActivity.this, 1, false);
                // The partner is read from the local database in both modes.
                Partner p = DBHelper.getPartner(h, parID);



                String FONT = "assets/arial.ttf";
                // Identity-H encoding with an embedded font lets the letters used in the labels,
                // such as č and š, appear in the PDF.
                BaseFont bf = BaseFont.createFont(FONT, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);

                Font font = new Font(bf, 14.0f, Font.BOLD);
                Font font1 = new Font(bf, 12.0f, Font.BOLD);
                Font font2 = new Font(bf, 10.0f, Font.BOLD);
                Font font3 = new Font(bf, 8.0f);
                Font font4 = new Font(bf, 14.0f);

                myFile.createNewFile();
                System.out.println("KREIRAO1");




                Document document = new Document();
                document.setPageSize(PageSize.A4);

                fos = new FileOutputStream(myFile.getAbsoluteFile());
                PdfWriter.getInstance(document, fos);
                document.open();

                Paragraph title = new Paragraph(ProkontikActivity.getFirma().getNaziv() + "  "
                        + ProkontikActivity.getFirma().getAdresa() + ", " + ProkontikActivity.getFirma().getPostBroj() + " "
                        + ProkontikActivity.getFirma().getGrad(), font);
                Paragraph tel = new Paragraph("Tel: " + ProkontikActivity.getFirma().getTelefon()+"\n\n\n\n", font3);
                tel.setAlignment(Paragraph.ALIGN_RIGHT);
                title.add(tel);
                title.setAlignment(Paragraph.ALIGN_RIGHT);

                PdfPTable infoTable1;
                // A partner with a parent id of 1 or more gets a three-column block with the
                // parent as recipient, read through PartnerDAO; any other partner gets two
                // columns.
                if (p.getParent() >= 1) {
                    float[] columnWidthsInfo = new float[]{30f, 30f, 30f};
                    infoTable1 = new PdfPTable(columnWidthsInfo);
                    infoTable1.setWidthPercentage(100f);
                    Partner pp = PartnerDAO.getParent(p.getParent());
                    insertCell(infoTable1, "Partner: " + p.getId()+"\n"+
                            p.getNaziv() + "\n" + p.getAdresa() + "\n" + p.getPostBroj() +
                            " " + p.getGrad(), Element.ALIGN_LEFT, 1, font4);
                    insertCell(infoTable1, "Primalac: " + pp.getId()+"\n"+
                            pp.getNaziv() + "\n" + pp.getAdresa() + "\n" + pp.getPostBroj() +
                            " " + pp.getGrad(), Element.ALIGN_LEFT, 1, font4);
                    insertCell(infoTable1, "Datum izdavanja: " + datumForm.format(UlazIzlazActivity.getSelectedDocument().getDatum()) +
                                    "\nValuta (rok): " + (int) UlazIzlazActivity.getSelectedDocument().getValuta() + " dan(a) - " +
                                    datumForm.format(UlazIzlazActivity.getSelectedDocument().getDatumValuta())+
                                    "\nNačin plaćanja: " + UlazIzlazActivity.getSelectedDocument().getPlacanje()
                            ,
                            Element.ALIGN_RIGHT, 1, font3);
                } else {
                    float[] columnWidthsInfo = new float[]{30f, 30f};
                    infoTable1 = new PdfPTable(columnWidthsInfo);
                    infoTable1.setWidthPercentage(100f);
                    insertCell(infoTable1, "Partner: " + p.getId()+"\n"+
                            p.getNaziv() + "\n" + p.getAdresa() + "\n" + p.getPostBroj() +
                            " " + p.getGrad(), Element.ALIGN_LEFT, 1, font4);
                    insertCell(infoTable1, "Datum izdavanja: " + datumForm.format(UlazIzlazActivity.getSelectedDocument().getDatum()) +
                                    "\nValuta (rok): " + (int) UlazIzlazActivity.getSelectedDocument().getValuta() + " dan(a) - " +
                                    datumForm.format(UlazIzlazActivity.getSelectedDocument().getDatumValuta())+
                                    "\nNačin plaćanja: " + UlazIzlazActivity.getSelectedDocument().getPlacanje()
                            ,
                            Element.ALIGN_RIGHT, 1, font3);
                }

                Paragraph info = new Paragraph();
                info.add(infoTable1);

                document.add(title);
                document.add(info);


                Paragraph txt = new Paragraph("\n" + naziv.toUpperCase() + " BR: " +
                        UlazIzlazActivity.getSelectedDocument().getBroj().toUpperCase() + "\n", font4);
                txt.setAlignment(Paragraph.ALIGN_CENTER);

                // Thirteen relative widths, one for each column header below.
                float[] columnWidthsPon = new float[]{2f, 5f, 9f, 2.4f, 3.2f, 4f, 3f, 4f, 3.2f, 3.9f, 3.4f, 3.5f, 3.8f};

                PdfPTable ponuda = new PdfPTable(columnWidthsPon);
                ponuda.setWidthPercentage(100f);

                insertCell(ponuda, "Rb.", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Šifra", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Naziv artikla", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "JM", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Kol.", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Cijena", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Rab.", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Cijena sa rab.", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "PDV %", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Cijena sa PDV", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Iznos bez PDV", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Iznos PDV-a", Element.ALIGN_CENTER, 1, font2);
                insertCell(ponuda, "Iznos sa PDV-om", Element.ALIGN_CENTER, 1, font2);

                infoTable1.setHeaderRows(1);

                double vrTotal = 0;
                double rabTotal = 0;
                for (int i = 0; i < artikli.size(); i++) {
                    insertCell(ponuda, i + 1 + ".", Element.ALIGN_RIGHT, 1, font3);
                    insertCell(ponuda, artikli.get(i).getProID(), Element.ALIGN_LEFT, 1, font3);
                    insertCell(ponuda, artikli.get(i).getNaziv(), Element.ALIGN_LEFT, 1, font3);
                    insertCell(ponuda, artikli.get(i).getJedMjere(), Element.ALIGN_LEFT, 1, font3);
                    insertCell(ponuda, dff.format(artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, font3);
                    insertCell(ponuda, dfff.format(artikli.get(i).getVpc()), Element.ALIGN_RIGHT, 1, font3);
                    // The discount column uses getdRab as text, while the other number columns are
                    // formatted here.
                    insertCell(ponuda, artikli.get(i).getdRab(), Element.ALIGN_RIGHT, 1, font3);
                    insertCell(ponuda, dfff.format(artikli.get(i).getVpcSaRab()), Element.ALIGN_RIGHT, 1, font3);
                    insertCell(ponuda, dff.format(artikli.get(i).getPdv()*100), Element.ALIGN_RIGHT, 1, font3);
                    insertCell(ponuda, dfff.format(artikli.get(i).getVpcRabPor()), Element.ALIGN_RIGHT, 1, font3);

                    // Per line: the amount without tax is discounted price times quantity, the tax
                    // is that amount times the rate, and the amount with tax is vpcRabPor times
                    // quantity.
                    insertCell(ponuda, dff.format(artikli.get(i).getVpcSaRab() * artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, font3);
                    insertCell(ponuda, dff.format(artikli.get(i).getVpcSaRab() * artikli.get(i).getPdv() * artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, font3);
                    insertCell(ponuda, dff.format(artikli.get(i).getVpcRabPor() * artikli.get(i).getKolicina()), Element.ALIGN_RIGHT, 1, font3);

                    // The value at list price and the discount as its difference from the
                    // discounted value are summed. Quantity 2, price 10 and discounted price 8.379
                    // add 20 and 3.242.
                    vrTotal += artikli.get(i).getKolicina()*artikli.get(i).getVpc();
                    rabTotal += artikli.get(i).getKolicina()*artikli.get(i).getVpc() - artikli.get(i).getKolicina()*artikli.get(i).getVpcSaRab();
                }
                txt.add(ponuda);

                float[] totalWidths = new float[]{20f, 5f};

                PdfPTable table = new PdfPTable(totalWidths);
                table.setWidthPercentage(100f);
                for(int i = 0; i < 5; i++){
                    switch (i){
                        case 0:
                            insertCell(table, "Ukupna vrijednost:", Element.ALIGN_RIGHT, 1, font1);
                            insertCell(table, dff.format(vrTotal)+" KM", Element.ALIGN_RIGHT, 1, font1);
                            break;
                        case 1:
                            insertCell(table, "Rabat:", Element.ALIGN_RIGHT, 1, font1);
                            insertCell(table, dff.format(rabTotal)+" KM", Element.ALIGN_RIGHT, 1, font1);
                            break;
                        case 2:
                            insertCell(table, "Ukupna vr. sa rabatom bez PDV-a:", Element.ALIGN_RIGHT, 1, font1);
                            insertCell(table, dff.format(vrTotal - rabTotal)+" KM", Element.ALIGN_RIGHT, 1, font1);
                            break;
                        case 3:
                            // The totals apply the first line's tax rate to the whole sum. With
                            // rate 0.17 and a net of 16.758, the tax is 2,85 and the gross 19,61.
                            insertCell(table, String.format("PDV %.0f", (artikli.get(0).getPdv()*100))+" %:", Element.ALIGN_RIGHT, 1, font1);
                            insertCell(table, dff.format((vrTotal - rabTotal) * artikli.get(0).getPdv())+" KM", Element.ALIGN_RIGHT, 1, font1);
                            break;
                        case 4:
                            insertCell(table, "Ukupna vr. sa PDV-om:", Element.ALIGN_RIGHT, 1, font1);
                            insertCell(table, dff.format((vrTotal - rabTotal) * (1 + artikli.get(0).getPdv()))+" KM", Element.ALIGN_RIGHT, 1, font1);
                            break;
                    }
                }
                document.add(txt);

                Paragraph total = new Paragraph();
                total.add(table);
                total.setAlignment(Paragraph.ALIGN_RIGHT);
                txt.add(table);

                document.add(total);

                Paragraph napomena = new Paragraph("\nNapomena: " + UlazIzlazActivity.getSelectedDocument().getNapomena(), font3);
                napomena.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(napomena);
                Paragraph ispis = new Paragraph("Izdao:\n" + MainActivity.getUserNaziv(), font3);
                ispis.setAlignment(Paragraph.ALIGN_RIGHT);
                document.add(ispis);
                // After close the file is complete, and openPDF decides between the viewer and the
                // email.
                document.close();
                if (openPDF) {
                    // The viewer gets a file URI with the PDF type; a missing file shows an error
                    // toast instead.
                    File file = new File(Environment.getExternalStorageDirectory(), myFile.getName());
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        Intent browse = new Intent(Intent.ACTION_VIEW);
                        browse.setDataAndType(uri, "application/pdf");
                        browse.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(browse);
                    }else{
                        Toast.makeText(UlazIzlazDetaljActivity.this, "Greška prilikom otvaranja dokumenta!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    final String nazDok = naziv;
                    final String nazDokFin = nazivBroj;
                    final Partner mPartner = p;

                    // The email is built on the UI thread: the partner's mail as recipient, title
                    // and number as subject, the PDF attached if it exists and can be read, and a
                    // chooser to pick the app.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UlazIzlazDetaljActivity.this, "DOKUMENT JE USPJEŠNO GENERISAN...", Toast.LENGTH_LONG).show();
                            Intent email = new Intent(Intent.ACTION_SEND);
                                email.putExtra(Intent.EXTRA_EMAIL, new String[]{mPartner.getMail()});

                                email.putExtra(Intent.EXTRA_SUBJECT, nazDok.toUpperCase()+
                                        " BR: " + UlazIzlazActivity.getSelectedDocument().getBroj().toUpperCase());
                                email.putExtra(Intent.EXTRA_TEXT, "\n\n\nMail je generisan uz pomoć android aplikacije aProkontik.");
                                File filelocation = new File(Environment.getExternalStorageDirectory(), nazDokFin + ".pdf");
                                if (filelocation.exists() && filelocation.canRead()) {
                                    email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filelocation));
                                    email.setType("message/rfc822");
                                    startActivity(Intent.createChooser(email, "Izaberite način slanja email-a :"));
                                } else {
                                    Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA PRILIKOM GENERISANJA EMAIL-a...", Toast.LENGTH_LONG).show();
                                }


                        }
                    });

                }
            } catch(IOException | DocumentException e){
                // File and PDF errors are only printed; null and database errors also show a
                // toast.
                e.printStackTrace();
            } catch (NullPointerException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UlazIzlazDetaljActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
            } catch (SQLException | ClassNotFoundException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UlazIzlazDetaljActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_LONG).show();
                    }
                });
                e.printStackTrace();
            } finally {
                // The output stream is closed in every case, and a failure to close is only
                // printed.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

    }

	private class HeaderFooterPageEvent extends PdfPageEventHelper {
		
	    public void onEndPage(PdfWriter writer, Document document, String poadresa) {
	    	Rectangle rect = writer.getBoxSize("art");
	        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase(poadresa),
	                (rect.getLeft() ), rect.getBottom(), 0);
	    }
	}
		
	//Pocetak AsinTaskova
	private class AddStatusAsync extends AsyncTask<Void, Void, Void>{
		/**
		 * Writes statusID for document vID to the server or the local database; errors dismiss
		 * progress and show a toast.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				if(isOnline() && online.equals("ONLINE"))
					DokumentDAO.insertStatus(statusID, vID); 
				else
					DBHelper.insertStatusOff(db, statusID, vID);
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			
			return null;
		}	
	}
	
	/**
	 * Loads a group's articles and keeps those with stock above 0 for the group list. While
	 * progress is showing, it rebuilds the search field on a clone of MainActivity's articles.
	 */
	private class ArtiklGrupa extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {		
			handler.post(new Runnable() {				
				@Override
				public void run() {
					progress.show();
				}
			});
			
				arttikli = DBHelper.getArtikliLite(db, params[0], params[1], params[2], mID, Integer.parseInt(tipArtikla));
				artikliDialog = (ArrayList<Artikl>)arttikli.clone();
				ArrayList<Artikl> tmp = new ArrayList<Artikl>();
				// Example: of 10 articles with 3 at zero stock, 7 go to artikliOverDialog.
				for(Artikl a : arttikli){
	        		if(a.getKolicinaLager() > 0)
	        			tmp.add(a);
				}
				artikliOverDialog = (ArrayList<Artikl>)tmp.clone();
			
			handler.post(new Runnable() {				
				@Override
				public void run() {
					if(progress.isShowing()){ 
						ddStavka();
						
						ArrayList<Artikl> art = (ArrayList<Artikl>)MainActivity.getArtikli().clone();
						mojAdapter = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, art);
				        acDodajArtikl.setAdapter(mojAdapter);	
						progress.dismiss();
					}					        
				}
			});
			
			return null;
		}
	}
	
	/**
	 * Starts a thread that shows progress, clones the groups, loads all articles through
	 * ArtiklGrupa with ids 0, 0, 0 and then rebuilds the group dialog.
	 */
	private class ArtkliOver extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {		
			Thread t = new Thread(new Runnable() {				
				@Override
				public void run() {
					handler.post(new Runnable() {				
						@Override
						public void run() {
							progress.show();
						}
					});
					
					grupe = (ArrayList<Grupa>)MainActivity.getGrupeArtikala().clone();
					try {
						new ArtiklGrupa().execute("0", "0", "0").get();
						
						handler.post(new Runnable() {				
							@Override
							public void run() {
								initSpnGrupe();
							}
						});
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					} catch (ExecutionException e1) {
						e1.printStackTrace();
					}						
						
				}
			});
			t.start();
			
			return null;
		}
	}
		
	/**
	 * Fetches one article's prices, discounts and stock from the server for document vID and
	 * partner parID. Document type 30820 uses getArtiklKomisiono instead. Errors post a toast and
	 * return null, which callers meet as a NullPointerException.
	 */
	private class VratiPodatkeZaStavku extends AsyncTask<String, Integer, Artikl> {
		Artikl res;
		
		public VratiPodatkeZaStavku() {
		}		
		
		@Override
		protected Artikl doInBackground(String... params) {
			
			// params[0] holds mID in every call in this class; params[2] is the date in
			// milliseconds.
			int artiklID = Integer.parseInt(params[0]);
			short fPDV = Short.parseShort(params[3]);
			short fPPMP = Short.parseShort(params[4]);
			Date vremeUnosaStavke = new Date(Long.parseLong(params[2]));
			
			try {
				if(! dtID.equals("30820")){
					res = ArtiklDAO.getStavkaPodaci(artiklID, vID, params[1], vremeUnosaStavke, parID, fPDV, fPPMP);
				}else{
					res = ArtiklDAO.getArtiklKomisiono(artiklID, params[1], parID);
				}
			} catch (SQLException e) {
				// The SQL error's own message is shown to the user.
				final String porukaSQL = e.getMessage();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, porukaSQL, Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			
			return res;
		}		
	}
	
	/**
	 * Saves one line. Online, the argument's id, quantity, combined, extra and advance discounts
	 * and note are written. Offline, selectedArtikl is saved and the stock gets back kolTemp minus
	 * the new quantity. Success posts a refresh of list, totals and dialog, plus Koristenje 0.
	 */
	private class IzmjenaStavke extends AsyncTask<Artikl, Integer, Void> {
			
		@Override
		protected Void doInBackground(Artikl... params) {
			try {
				if(isOnline() && online.equals("ONLINE")){
					UlazIzlazDAO.editStavka(params[0].getAutoId(), params[0].getKolicina(), 
							params[0].getUkupniRabat(), params[0].getDodatniRabat(), 
							params[0].getAkcijskiRabat(), params[0].getNapomena());
				}else{
					racunajSumu();
					DBHelper.editStavkaOff(db, selectedArtikl, vID, mID);
					// Example: old quantity 10 and new 7 return 3 to stock; a new quantity of 12
					// returns -2.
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
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			}
			
			return null;
		}		
	}
	
	/**
	 * Deletes one line on the server or locally. Only after success is selectedArtikl removed from
	 * artikli and the list, the total and Koristenje 0 updated; on failure the line stays.
	 */
	private class BrisanjeStavke extends AsyncTask<Artikl, Integer, Void> {
		
		@Override
		protected Void doInBackground(Artikl... params) {
			try {
				if(isOnline() && online.equals("ONLINE")){ 
					ArtiklDAO.deleteStavka(params[0]);
				}else{
					DBHelper.deleteStavkaOff(db, params[0], vID, mID);
				}						
					handler.post(new Runnable() {				
						@Override
						public void run() {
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
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			
			return null;
		}		
	}
	
	/**
	 * Writes selectedArtikl's advance discount for document vID, reading selectedArtikl when the
	 * task runs rather than when it was started.
	 */
	private class InsertAvansniRabat extends AsyncTask<String, Void, Void> {
		
		@Override
		protected Void doInBackground(String... params) {
			try {
				if(isOnline() && online.equals("ONLINE")){
					ArtiklDAO.updateAvansRabat(selectedArtikl.getAkcijskiRabat(), vID);
				}else{
					DBHelper.updateAvansRabatOff(db, selectedArtikl.getAkcijskiRabat(), vID);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
	}
	// Kraj AsinkTaskova

	private class PodesavanjeAtributa extends AsyncTask<String, Void, Double>{

		double result = 0.0;
		
		//izlaz -> potencijalna vpcRpcR cijena
		
		@Override
		protected Double doInBackground(String... arg0) {
			
			double rabat1, rabat2 = 0.0, rabat3 = 0.0;
			
			// rabat2 and rabat3 are read only when rabat1 is valid
			try {
				rabat1 = Double.parseDouble(edTxtRab.getText().toString()) / 100;
				try {
					rabat2 = Double.parseDouble(edTxtRab2.getText().toString()) / 100;
					rabat3 = Double.parseDouble(edTxtRab3.getText().toString()) / 100;
				} catch (NumberFormatException e) {
					rabat3 = 0.0;
				}
			} catch (NumberFormatException e) {
				rabat1 = 0.0;
			}
			
			// An empty quantity counts as 0. Other text that does not parse throws before any
			// field of selectedArtikl is set.
			double kolicina = edTxtKol.getText().toString().equals("") ? 0 : Double.parseDouble(edTxtKol.getText().toString());

			selectedArtikl.setKolicina(kolicina);
			selectedArtikl.setRabat(rabat1);
			selectedArtikl.setDodatniRabat(rabat2);
			selectedArtikl.setAkcijskiRabat(rabat3);
			
			
			// The discounts apply one after another: price 10 with 10, 5 and 2 percent gives 10 *
			// 0.9 * 0.95 * 0.98 = 8.379.
			double vpcRpcR = selectedArtikl.getVpc() * (1 - rabat1) * (1 - rabat2) * (1 - rabat3);
			result = vpcRpcR;
			 
			 // The combined discount is the relative drop from the price: (10 - 8.379) / 10 =
			 // 0.1621. A price of 0 or less gives 0.
			 if (selectedArtikl.getVpc() > 0) {
				 
				 ukupanRabat = (selectedArtikl.getVpc() - vpcRpcR) / selectedArtikl.getVpc();
			 }else {
				 ukupanRabat = 0.0;
			 }
			 
			 selectedArtikl.setNovaCena(vpcRpcR);
			 selectedArtikl.setVpcSaRab(vpcRpcR);
			 // Price with tax: 8.379 with rate 0.17 gives 9.80343, the value racunajTotal sums.
			 selectedArtikl.setVpcRabPor(vpcRpcR * (selectedArtikl.getPdv() + 1));
			 selectedArtikl.setUkupniRabat(ukupanRabat);
			 return result;
		}
	
	}
	
	/**
	 * Writes rezervacija for document vID from a separate thread. Errors dismiss progress and show
	 * a toast.
	 */
	private class Rezervacija extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						if(isOnline() && online.equals("ONLINE"))
							DokumentDAO.rezervisiDok(rezervacija, vID);
						else
							DBHelper.rezervisiDokOff(db, rezervacija, vID);
					} catch (SQLException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.dismiss();
								Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.dismiss();
								Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
							}
						});
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.dismiss();
								Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();			
			return null;
		}
				
	}
	
	/**
	 * Stores the request text for document vID. spremljen is set only when no exception was
	 * thrown, and errors clear the text field.
	 */
	private class Zahtjev extends AsyncTask<String, Void, Void>{

		boolean spremljen;

		@Override
		protected Void doInBackground(final String... params) {		
			
			try{
				if(isOnline() && online.equals("ONLINE"))
					DokumentDAO.insertZahtjev(params[0], vID);
				else
					DBHelper.insertZahtjevOff(db, params[0], vID);
				spremljen = true;
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_SHORT).show();
						edTxtZaht.setText(null);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_SHORT).show();
						edTxtZaht.setText(null);
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_SHORT).show();
						edTxtZaht.setText(null);
					}
				});
			}
			return null;
		}
		
	}

	/**
	 * Stores the note. Online a fixed marker text is appended before sending; offline the note is
	 * stored as typed. Errors clear the text field.
	 */
	private class Napomena extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(final String... params) {	
			try {

				if(isOnline() && online.equals("ONLINE"))
					UlazIzlazDAO.addNapomena(params[0] + "---aProkontik ONLINE---", vID);
				else
					DBHelper.addNapomenaOff(db, params[0], vID);
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_SHORT).show();
						edTxtZaht.setText(null);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_SHORT).show();
						edTxtZaht.setText(null);
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_SHORT).show();
						edTxtZaht.setText(null);
					}
				});
			}
			return null;
		}
		
	}

	/**
	 * Sends a usage flag for document vID with the user name and device model: 0 for param 0, 2
	 * for any other value. It writes only when online. The work runs on a new thread, so get() on
	 * this task returns at once.
	 */
	private class Koristenje extends AsyncTask<Integer, Void, Void>{

		@Override
		protected Void doInBackground(final Integer... params) {
			final int param = params[0];
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {

					try {
						if(isOnline() && online.equals("ONLINE")){
							if(param == 0)
								UlazIzlazDAO.setKoristenje(vID, 0, ProkontikActivity.getUserrrr().getNaziv(), MODEL);
							else
								UlazIzlazDAO.setKoristenje(vID, 2, ProkontikActivity.getUserrrr().getNaziv(), MODEL);
						}
					} catch (SQLException e) {						
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.dismiss();
								Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.dismiss();
								Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
							}
						});
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.dismiss();
								Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
							}
						});
					} catch (NullPointerException e){
						// Any NullPointerException during the call shows a general error toast and
						// dismisses progress.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.dismiss();
								Toast.makeText(UlazIzlazDetaljActivity.this, "DO\u0160LO JE DO GRE\u0160KE...", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
			
			return null;
		}
		
	}
}
