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

public class UlazIzlazDetaljActivity extends Activity {

    private String tipArtikla;

    private SharedPreferences prefs;

    private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
    private static final Format decFormatKol = DecimalFormat.getInstance(Locale.GERMANY);
    private static final DateFormat datumForm = new SimpleDateFormat("dd.MM.yyyy");
    private static final String MODEL = Build.MODEL.toUpperCase();
    private static double total;
    private static boolean active;
    private static String prefBrSuf;
    private static int spnGrupePos;
    private static int spnPodgrupePos;
    private static int spnPodPodgrupePos;

    DecimalFormat dff;
    DecimalFormat dfff;

    private int statusID;
    private double staraCijena;
    private double ukupanRabat;
    private double akcijskiRabat;
    private int parID, mID, vID;
    private long longDat;
    private short valuta, rezervacija;
    private String dtID;
    private double defRabat;
    private Date datumDok;
    private TextView labCijena, txtSuma, txtCijena, txtSumaStavki, txtUkCijena, txtUkRabat, txtGrupe, txtJedMjere, txtKolicina, txtSlobodno, txtGrupeDialog, txtJedMjereOsnovna;
    private String online;
    private String zahtjev, napomena;
    private Spinner spnGrupe, spnPodgrupe, spnPodPodgrupe, spnStatus;

    private AlertDialog.Builder dialogStavka, dialogZahtjev, dialogArtikli, favoritesDialog, najprodavanijiDialog,grupeDialog;
    private EditText edTxtKol, edTxtRab, edTxtRab2, edTxtRab3, edTxtZaht, editTextJedMjere, editTextStavkaNapomena;
    private Button btnProknjizi, btnInfo, btnAddPack, btnFavoritesAddStavka,
            btnUlazIzlazNajprodavanijiFirma, btnGrupe, btnResetGrupe;

    private DBHelper db;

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

    private ArrayList<Artikl> arttikli, artikliOverDialog, artikliDialog,addArtikli;

    private ArrayList<Grupa> grupe;
    private ArrayList<Artikl> favoritesArtikli;
    private ArrayList<Artikl> najprodavanijiArtikli;
    private Artikl selectedArtikl;
    private Button btnRezervacije;
    private int isProknjizen;

    private Button btnMagacini, btnNapomena;

    private ProgressDialog progress;
    private Handler handler;

    private Integer grupaID, podGrupaID, podPodgrupaID;

    private List<Status> statusi;
    private CheckBox chBtnRez;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed first so that failures during the rest of setup also go through this handler.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this, UlazIzlazDetaljActivity.class));

        // Forcing the default locale to English affects default-locale parsing and formatting
        // process-wide, while the two decimal formats keep their explicit German symbols.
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
        // decFormat and decFormatKol are shared statics, so applying a pattern here changes them
        // for every instance of this activity; the German locale gives "." for grouping and ","
        // for decimals, e.g. 1234.5 shows as "1.234,500" here and "1.234,50" below.
        dfff.applyPattern("#,##0.000");
        dff = (DecimalFormat) decFormatKol;
        dff.applyPattern("#,##0.00");

        handler = new Handler();

        progress = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss the wait dialog while a background operation
        // is still running.
        progress.setCancelable(false);
        progress.setMessage("MOLIMO SA\u010cEKAJTE...");

        // Set Actionbar Title
        String partner = getIntent().getStringExtra("partner");
        String broj = getIntent().getStringExtra("vid");

        setTitle(partner + " - " + broj);

        // Getting data from intent
        Intent i = getIntent();
        isProknjizen = i.getIntExtra("isProknj",0);
        // The negative defaults make a missing mID, parID, valuta or rezervacija extra
        // distinguishable from a real value of zero.
        mID = i.getIntExtra("mID", -128);
        parID = i.getIntExtra("parID", -256);
        statusID = i.getIntExtra("statusID", 0);
        // vID arrives as a long extra and is narrowed by round-tripping through its decimal
        // string, so a value outside the int range makes parseInt throw instead of silently
        // truncating; a missing extra yields -512.
        vID = Integer.parseInt(Long.valueOf(i.getLongExtra("vID", -512)).toString());
        longDat = i.getLongExtra("longDatum", 0);
        valuta = i.getShortExtra("valuta", (short) -128);
        rezervacija = i.getShortExtra("rezervacija", Short.valueOf("-25"));
        dtID = i.getStringExtra("dtID");
        // A missing datDok falls back to epoch time 0 rather than the current date.
        datumDok = new Date(i.getLongExtra("datDok", 0));
        zahtjev = i.getStringExtra("zahtjev");
        napomena = getIntent().getStringExtra("napomena");

        db = new DBHelper(this, 1, false);

        // Group filters and the static spinner positions are reset on every creation so a previous
        // visit's selection does not carry into this document.
        grupaID = podGrupaID = podPodgrupaID = 0;
        spnGrupePos = 0;
        spnPodgrupePos = 0;
        spnPodPodgrupePos = 0;

        // The init order matters: the favorites and best-seller lists must be loaded before their
        // dialogs are built, and the buttons are wired after the dialogs they open exist.
        initLabel();
        initStavkaDialog();
        initDetalj(isProknjizen);
        initDialogZahtjev();
        initDialogArtikli();
        initFavoritesArtikli();
        initFavoritesDialog();
        initNajprodavanijiArtikli();
        initNajprodavanijiDialog();
        initChBox();
        initBtn();

        // The total is computed only after the item list and labels exist, because racunajTotal
        // works on what the init calls above have prepared.
        ddStavka();
        racunajTotal();

        initSpnStatus();
        initSpnGrupe();
    }

    /**
     * Favorites come from the database only when online; offline the adapter gets an empty list.
     */
    private void initFavoritesArtikli() {
        if(isOnline()){
            try {
                // If the query throws, the error is only printed and favoritesArtikli stays as it
                // was, possibly null, and is still handed to the adapter.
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

        lFavAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, favoritesArtikli);
    }

}
