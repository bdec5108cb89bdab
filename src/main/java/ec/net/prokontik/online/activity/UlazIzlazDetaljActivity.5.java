package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomViewAdapterDetalj;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.User;
import ec.net.prokontik.online.util.ToastUtil;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UlazIzlazDetaljActivity extends Activity {
    private DBHelper db;
    private int mID;
    private int parID;
    private String dtID, online;
    private short valuta;
    private AlertDialog.Builder dialogStavka;
    private AutoCompleteTextView acDodajArtikl;
    private EditText edTxtKol;
    private EditText edTxtRab;
    private EditText edTxtRab2;
    private EditText edTxtRab3;
    private TextView txtSlobodno, txtKolicina, txtJedMjereOsnovna;
    private TextView txtJedMjere;
    private TextView txtCijena, txtUkCijena, txtUkRabat;
    private EditText editTextStavkaNapomena,editTextJedMjere;
    private Button btnRezervacije;
    private Artikl selectedArtikl;
    private ArrayList<Artikl> addArtikli;
    private MojAdapter adapterArtikli;
    private Date datumDok;
    private double defRabat;
    private List<Artikl> artikli;
    private ListView detalj;
    private CustomViewAdapterDetalj customAdapter;
    private long longDat;
    private int isProknjizen;
    private String tipArtikla;
    private double akcijskiRabat;
    private Handler handler;
    private ProgressDialog progress;
    DecimalFormat dff;
    DecimalFormat dfff;

    // Sets up the article input field: a click handles a scanned barcode, picking an item opens the item dialog.
    private void ddStavka() {
        acDodajArtikl = (AutoCompleteTextView) findViewById(R.id.acAddStavkaDetalj);
        acDodajArtikl.setSingleLine();
        // Suggestions appear only after three typed characters.
        acDodajArtikl.setThreshold(3);
        // Only state 2 enables the field and loads the articles. State 1 and any other value leave
        // it disabled and without an adapter.
        switch (isProknjizen) {
            case 1:
                acDodajArtikl.setEnabled(false);
                acDodajArtikl.setFocusable(false);
                break;
            case 2:
                acDodajArtikl.setEnabled(true);
                // tipArtikla must be numeric, otherwise parseInt throws here and in every lookup
                // below.
                addArtikli = DBHelper.getArtikliLite(db, "0", "0", "0", mID, Integer.parseInt(tipArtikla));
                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                        R.layout.detalj2, addArtikli);
                acDodajArtikl.setAdapter(adapterArtikli);
                break;
            default:
                acDodajArtikl.setEnabled(false);
                acDodajArtikl.setFocusable(false);
        }
        acDodajArtikl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Artikl> lista = null;
                String barCode = acDodajArtikl.getText().toString().trim();
                // Barcodes of 6 to 12 characters are looked up as plain article codes. Longer
                // codes that start with '2' go to the weighed-item branch further down. Any other
                // length does nothing.
                if (barCode.length() > 5 && barCode.length() < 13) {
                    // With no article selected yet, the article id is resolved from the barcode
                    // first. Otherwise the previously selected article's id is reused for the
                    // lookup.
                    if (selectedArtikl == null) {
                        String proID = DBHelper.getProIDByBarCode(db, barCode, mID);
                        lista = DBHelper.getArtikliBarCode(db, barCode, mID, Integer.parseInt(tipArtikla), proID, parID);
                    } else {
                        lista = DBHelper.getArtikliBarCode(db, barCode, mID, Integer.parseInt(tipArtikla), selectedArtikl.getProID(), parID);
                    }
                    // An empty result means the barcode is not registered, so the field is cleared
                    // and a toast is shown instead of the dialog.
                    if (lista.size() > 0) {

                        selectedArtikl = lista.get(0);
                        try {
                            final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                            final Integer mIDT = mID;
                            final Long longDatT = longDat;

                            // The lookups below call get() on async tasks and block until they
                            // finish, so they run on a separate thread. The progress dialog is
                            // shown and dismissed through handler.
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
                                    // Koristenje is called with 1 while an item dialog is being
                                    // prepared, and with 0 after an insert or a cancel.
                                    final int Update = 1;
                                    try {
                                        Koristenje k = new Koristenje();
                                        k.execute(Update).get();
                                    } catch (InterruptedException e) {
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Live stock and prices are fetched remotely only when the
                                        // device is online and the document is in "ONLINE" mode.
                                        // Otherwise they are read from the local database.
                                        if (isOnline() && online.equals("ONLINE")) {
                                            artikl = vpzs.execute(mIDT.toString(), selectedArtikl.getProID(), longDatT.toString(), "1", "0").get();
                                        } else {
                                            artikl=DBHelper.getArtiklOff(db,mID,selectedArtikl.getProID(),parID);
                                        }
                                    } catch (InterruptedException e) {
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    }
                                    // If artikl stayed null because a lookup failed or found
                                    // nothing, the first getter throws. The NullPointerException
                                    // catch below turns that into the "not in stock" toast.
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

                                        // MPC is shown as VPC times 1.17, for example VPC 10.00 is
                                        // shown as MPC 11.70.
                                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getVpc()), dff.format(selectedArtikl.getVpc() * 1.17), selectedArtikl.getKomPak()));
                                        // For document types 30600 and 30602 the quantity defaults
                                        // to 1.00, otherwise to 0.00. The dialog-show step below
                                        // overwrites this again.
                                        if (dtID.equals("30600") || dtID.equals("30602")) {
                                                edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                        } else {
                                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                        }
                                        edTxtRab.setText(String.format("%.2f", defRabat * 100));
                                        edTxtRab2.setText(String.format("%.2f", artikl.getDodatniRabat() * 100));
                                        // When valuta is positive, the third discount field is
                                        // forced to 0. Otherwise it takes the advance discount
                                        // from MainActivity, shown as a whole percent.
                                        if (valuta > 0) {
                                            edTxtRab3.setText("0");
                                        } else {
                                            edTxtRab3.setText(String.format("%.0f", MainActivity.getAvansniRabat() * 100));
                                        }
                                        txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat * 100) + " %");
                                        // The price after discount is cena * (1 - defRabat). For
                                        // example, 10.00 with a discount of 0.15 gives 8.50.
                                        double UkCijena = selectedArtikl.getCena() * (1 - defRabat);
                                        txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(UkCijena)));

                                        dialogStavka.setPositiveButton("DODAJ", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // provjeriListu decides whether the item may be
                                                // added. If it does not pass, only a log line is
                                                // written.
                                                if (provjeriListu()) {
                                                    // podesiAtributeStavke has to run first, because the
                                                    // quantity checks below read the values it sets on
                                                    // selectedArtikl.
                                                    podesiAtributeStavke();
                                                    if (selectedArtikl.getKolicina() > 0) {
                                                        // A quantity strictly below free stock is inserted
                                                        // without a warning.
                                                        if (selectedArtikl.getKolicina() < selectedArtikl.getSlobodno()) {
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
                                                                    // The values are copied before the insert call so
                                                                    // that all of them are read at the same moment from
                                                                    // selectedArtikl.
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
                                                                        // InsertNovaStavka takes its arguments in the order:
                                                                        // article id, quantity, realna, vpc, price with tax,
                                                                        // VAT, total discount, fakturna, a fixed "0.00", and
                                                                        // additional discount. get() blocks until the new
                                                                        // line id comes back.
                                                                        stavkaID = ist.execute(selectedArtikl.getProID(), Kolicina.toString(),
                                                                                Realna.toString(), vpc.toString(), cenaSaPor.toString(),
                                                                                PDV, ukupniRabat.toString(), Fakturna.toString(), "0.00", dodatniRabat.toString()).get();
                                                                        ArtiklDAO.InsertStavkaNapomena(stavkaID, NapomenaStavke);
                                                                        selectedArtikl.setNapomena(NapomenaStavke);
                                                                        System.out.println("UKUPNI RABAT: " + ukupniRabat);
                                                                        System.out.println("UKUPNI RABAT iz selektovanog artikla: " + selectedArtikl.getUkupniRabat());
                                                                        selectedArtikl.setAutoId(stavkaID);
                                                                        // The line number is read back from the stored line,
                                                                        // so it depends on the id just returned.
                                                                        selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                                                        artikli.add(selectedArtikl);
                                                                        // The advance-discount record is written only when
                                                                        // the article has a promotional discount.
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
                                                                    // If the insert threw, stavkaID is still 0, and that
                                                                    // value ends up on selectedArtikl.
                                                                    selectedArtikl.setAutoId(stavkaID);
                                                                    handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // A new adapter is built from the updated list so
                                                                            // that the new line appears.
                                                                            customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
                                                                            detalj.setAdapter(customAdapter);
                                                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                                                    R.layout.detalj2, addArtikli);
                                                                            acDodajArtikl.setAdapter(adapterArtikli);
                                                                            // Calling ddStavka again reloads the article list
                                                                            // and re-registers both listeners on the input
                                                                            // field.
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
                                                                            // The progress dialog is dismissed only if it is
                                                                            // still showing, so an earlier dismiss does not
                                                                            // cause a second one.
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
                                                            AlertDialog.Builder a_builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                                                            // The warning cannot be cancelled, so the user must
                                                            // press OK, which also hides the keyboard.
                                                            a_builder.setCancelable(false);
                                                            AlertDialog alert = a_builder.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                    // getCurrentFocus() must not be null here, otherwise
                                                                    // getWindowToken throws.
                                                                    imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                                            R.layout.detalj2, addArtikli);
                                                                    acDodajArtikl.setAdapter(adapterArtikli);
                                                                    initStavkaDialog();
                                                                    dialog.dismiss();
                                                                }
                                                            }).create();
                                                            // The item dialog builder is reset before the
                                                            // warning shows, so the next scan starts from a
                                                            // clean dialog.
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
                                                        // A quantity of zero or less is rejected before any
                                                        // insert.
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
                                                ddStavka();
                                                initStavkaDialog();
                                                acDodajArtikl.setText(null);
                                                // Clearing the selection makes the next scan resolve
                                                // its article id from the barcode again.
                                                selectedArtikl = null;
                                                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this,
                                                        R.layout.detalj2, addArtikli);
                                                acDodajArtikl.setAdapter(adapterArtikli);
                                                // This resets the usage flag set to 1 when the
                                                // dialog was opened.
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
                                        // The item dialog is shown only while the progress dialog
                                        // is still up. If something already dismissed it, the
                                        // dialog is not opened.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progress.isShowing()) {
                                                    ////////////PROGRESS DIALOG///////////////
                                                    progress.dismiss();
                                                    AlertDialog dialogOne = dialogStavka.create();
                                                    // The soft keyboard is opened together with the
                                                    // dialog so that the quantity can be typed straight
                                                    // away.
                                                    dialogOne.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                                    dialogOne.show();
                                                    // Without a unit of measure, the quantity field gets
                                                    // focus with 1.00. With a unit, the unit field gets
                                                    // 1.00 and the quantity is derived from it.
                                                    if (txtJedMjere.getText().toString().equals("")) {
                                                        edTxtKol.setText("1.00");
                                                        edTxtKol.requestFocus();
                                                        edTxtKol.selectAll();
                                                    } else {
                                                        editTextJedMjere.setText("1.00");
                                                        // The quantity for one unit is 1 / gramPoJM. For
                                                        // example, gramPoJM 0.25 gives 4.00. A gramPoJM of 0
                                                        // formats as infinity.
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
                            e.printStackTrace();
                        }
                    } else {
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
                    try {
                        String proID = DBHelper.getProIDByBarCode(db, sifraBarCode, mID);
                        lista = DBHelper.getArtikliBarCode(db, sifraBarCode, mID, Integer.parseInt(tipArtikla), proID, parID);
                        selectedArtikl = lista.get(0);
                        // provjeriListuTulum decides whether this weighed article becomes a new
                        // line. Otherwise its weight is added to an existing line below.
                        if (provjeriListuTulum()) {
                            Artikl artikl=null;
                            final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                            final Long longDatT = datumDok.getTime();
                            final Integer mIDT = mID;
                            final Long longDatTT = longDat;
                            // The weighed branch fetches data only when online. Offline, artikl
                            // stays null, so the next line throws and the outer catch shows the
                            // "barcode not registered" toast.
                            if (isOnline() && online.equals("ONLINE")) {
                                try {
                                    artikl = vpzs.execute(mIDT.toString(), selectedArtikl.getProID(), longDatTT.toString(), "1", "0").get();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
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
                            // The price with tax is cena * (1 + pdv). For example, 10.00 with pdv
                            // 0.17 gives 11.70.
                            selectedArtikl.setVpcRabPor(artikl.getCena()*(artikl.getPdv()+1));
                            selectedArtikl.setCena(artikl.getCena());
                            selectedArtikl.setNovaCena(artikl.getCena());
                            selectedArtikl.setCenaSaPor(artikl.getCenaSaPor());
                            // iznos uses the quantity held on selectedArtikl at this moment. The
                            // weight from the barcode is only set a few lines later.
                            selectedArtikl.setIznos(selectedArtikl.getKolicina()*artikl.getCena());
                            // pdvIznos is iznos * (1 + pdv), the amount including tax.
                            selectedArtikl.setPdvIznos((selectedArtikl.getIznos())+(selectedArtikl.getIznos()*artikl.getPdv()));
                            selectedArtikl.setDecimalnaMjesta(artikl.getDecimalnaMjesta());
                            double kolicina = 0;
                            defRabat = artikl.getRabat();
                            // The number of decimal places sets how the five weight digits are
                            // scaled. Any value other than 2 or 3 leaves the quantity at 0.
                            if (selectedArtikl.getDecimalnaMjesta() == 3) {
                                double brojTulum = Double.parseDouble(barCode.substring(7, 12));
                                kolicina = brojTulum / 1000d;
                            } else if (selectedArtikl.getDecimalnaMjesta() == 2) {
                                double brojKG = Double.parseDouble(barCode.substring(7, 12));
                                kolicina = brojKG / 100d;
                            }
                            selectedArtikl.setKolicina(kolicina);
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
                                // This insert runs on the click thread, and get() blocks it until
                                // the server answers.
                                stavkaID = ist.execute(selectedArtikl.getProID(), Kolicina.toString(),
                                        Realna.toString(), vpc.toString(), cenaSaPor.toString(),
                                        PDV, ukupniRabat.toString(),  Fakturna.toString(), "0.00", dodatniRabat.toString()).get();
                                String NapomenaStavke = editTextStavkaNapomena.getText().toString();
                                ArtiklDAO.InsertStavkaNapomena(stavkaID, NapomenaStavke);
                                selectedArtikl.setNapomena(NapomenaStavke);
                                selectedArtikl.setAutoId(stavkaID);
                                selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
                                artikli.add(selectedArtikl);
                                racunajTotal();
                                acDodajArtikl.setText(null);
                                acDodajArtikl.setHint("Dodaj stavku");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // The article is already on the document, so the scanned weight is
                            // added to the quantity of every line with the same article id, and
                            // each changed line is saved through IzmjenaStavke.
                            IzmjenaStavke izmjena = new IzmjenaStavke();
                            double kolicina = 0;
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
                                    // Example: an existing quantity of 1.500 plus a scanned 0.750
                                    // gives 2.250.
                                    selectedArtikl.setKolicina(artikl.getKolicina() + kolicina);
                                    String NapomenaStavke = editTextStavkaNapomena.getText().toString();
                                    selectedArtikl.setNapomena(NapomenaStavke);
                                    try {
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
        acDodajArtikl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                try {
                    final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                    // The partner/article check runs first. The item dialog opens only when its
                    // answer starts with "OK"; otherwise the answer text is shown as an error
                    // toast.
                    CheckPartnerArtiklAsync checkPartner = new CheckPartnerArtiklAsync() {
                        @Override
                        public void onResponseReceived(Object result) {
                            final String sifra = (String) result;
                            if(sifra.startsWith("OK")) {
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
                                                // The offline path opens a new DBHelper and replaces
                                                // the db field before the local read.
                                                db = new DBHelper(UlazIzlazDetaljActivity.this, 1, false);
                                                artikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                                            }
                                        } catch (InterruptedException e) {
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // The partner check answers with "OK#<discount>", and
                                            // the part after '#' is the promotional discount as a
                                            // fraction. If there is no '#', index 1 throws, and
                                            // the runtime exception is not the
                                            // NullPointerException handled below.
                                            akcijskiRabat = Double.parseDouble(sifra.split("#")[1]);
                                            selectedArtikl.setSlobodno(artikl.getSlobodno());
                                            selectedArtikl.setLimitKomerc(artikl.getLimitKomerc());
                                            selectedArtikl.setKolicinaLager(artikl.getKolicina());
                                            selectedArtikl.setKomPak(artikl.getKomPak());
                                            selectedArtikl.setDodatniRabat(artikl.getDodatniRabat());
                                            selectedArtikl.setAkcijskiRabat(akcijskiRabat);
                                            // This is the combined discount 1 - (1 - u)(1 - a),
                                            // where u is the total discount from the server or the
                                            // offline lookup and a is the promotional discount
                                            // from the partner check. Example: u = 0.10 and a =
                                            // 0.05 give 0.10 - 0.005 + 0.05 = 0.145.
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
                                            // Here the displayed discount is the article's own
                                            // rabat, not the combined total set just above.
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
                                            // The first two discount fields are shown as whole
                                            // percents, and the promotional one with two decimals.
                                            edTxtRab.setText(String.format("%.0f", selectedArtikl.getRabat() * 100));
                                            edTxtRab2.setText(String.format("%.0f", selectedArtikl.getDodatniRabat() * 100));
                                            edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100));
                                            txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat * 100) + " %");
                                            double UkCijena = selectedArtikl.getCena() * (1 - defRabat);
                                            txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(UkCijena)));

                                            dialogStavka.setPositiveButton("DODAJ", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (provjeriListu()) {
                                                        podesiAtributeStavke();
                                                        if (selectedArtikl.getKolicina() > 0) {
                                                            // The same rules apply as for scanned items: below
                                                            // free stock the line is inserted, above it the
                                                            // NeDozvoliMinus setting decides.
                                                            if (selectedArtikl.getKolicina() < selectedArtikl.getSlobodno()) {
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
                                                                            // The id is stored before the note is saved, so the
                                                                            // note can refer to the new line.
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
                                                                AlertDialog.Builder a_builder = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
                                                                a_builder.setCancelable(false);
                                                                AlertDialog alert = a_builder.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                        imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
                                                            // The OK handler is empty. Clicking a dialog button
                                                            // still closes the dialog.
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
                                                    // Cancel reloads the article list and resets the
                                                    // usage flag, but it does not clear selectedArtikl,
                                                    // unlike the barcode path.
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
                                                    Toast.makeText(UlazIzlazDetaljActivity.this, "DOŠLO JE DO GREŠKE...", Toast.LENGTH_SHORT).show();
                                                    progress.dismiss();
                                                }
                                            });
                                        }
                                    }
                                });
                                thread.start();
                            }else{
                                Toast toast = ToastUtil.createErrorToast(UlazIzlazDetaljActivity.this,sifra);
                                toast.show();
                            }
                        }
                    };
                    // The check receives the partner id and the id of the clicked article.
                    checkPartner.execute(parID + "", addArtikli.get(pos).getProID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
     }
}
