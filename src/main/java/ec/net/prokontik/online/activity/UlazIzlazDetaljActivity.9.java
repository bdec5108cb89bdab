package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomAdapterGrupe;
import ec.net.prokontik.online.adapters.CustomViewAdapterDetalj;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Grupa;
import ec.net.prokontik.online.models.User;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Screen for the items of the document identified by mID. Items are picked from a group tree or an
 * autocomplete field, checked against stock in a per-item dialog, and then inserted. Its static
 * fields hold the last spinner positions for all instances.
 */
public class UlazIzlazDetaljActivity extends Activity{

    private Button btnRezervacije;
    private EditText edTxtKol;
    private EditText edTxtRab, edTxtRab2, edTxtRab3;
    private TextView txtJedMjere;
    private TextView txtJedMjereOsnovna;
    private EditText editTextJedMjere;
    private TextView txtCijena;
    private TextView txtUkRabat;
    private TextView txtUkCijena;
    private TextView txtKolicina;
    private TextView txtSlobodno;
    private TextView txtGrupe;
    private EditText editTextStavkaNapomena;

    private Handler handler;

    private AlertDialog.Builder dialogStavka;

    private List<Artikl> artikli;
    private ArrayList<Artikl> addArtikli;
    private Artikl selectedArtikl;
    private long longDat;
    private int mID;
    private int parID;
    private ListView detalj;
    private AutoCompleteTextView acDodajArtikl;
    private CustomViewAdapterDetalj customAdapter;
    private MojAdapter adapterArtikli;
    private double defRabat;
    private String online;
    private String dtID;
    private short valuta;

    // Spiner (Grupe,Podgupe, Ppodgrupe)
    private static int spnGrupePos = 0;
    private static int spnPodgrupePos = 0;
    private static int spnPodPodgrupePos = 0;
    private AlertDialog.Builder grupeDialog;
    private ArrayList<Grupa> grupe;
    private ListView listDialogArt;
    private Spinner spnGrupe, spnPodgrupe, spnPodPodgrupe;
    private Integer grupaID;
    private Integer podGrupaID;
    private Integer podPodgrupaID;

    private ProgressDialog progress;

    private DBHelper db;

    // Formatiranje zaokruzenja
    DecimalFormat dff;
    DecimalFormat dfff;

    /**
     * Builds the non-cancellable group picker. It has three cascading spinners (group, subgroup,
     * sub-subgroup) and a list of articles in the chosen branch. Tapping an article opens the item
     * dialog. Calling it again replaces the builder and every listener, which is how ZATVORI
     * resets the picker.
     */
    private void initSpnGrupe() {
        grupeDialog = new AlertDialog.Builder(this);
        // Not cancellable, so the ZATVORI button is the only way out. That button also rebuilds
        // the picker.
        grupeDialog.setCancelable(false);

        txtGrupe = (TextView) findViewById(R.id.txtGrupeUlazIzlazDetalj);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_grupe, null);
        grupeDialog.setView(layout);

        spnGrupe = (Spinner) layout.findViewById(R.id.spnDlgGrupe);
        spnPodgrupe = (Spinner) layout.findViewById(R.id.spnDlgPodgrupa);
        spnPodPodgrupe = (Spinner) layout.findViewById(R.id.spnDlgPpodgrupa);
        listDialogArt = (ListView) layout.findViewById(R.id.listArtGrup);
        listDialogArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The article comes from the dialog list's current adapter, so the position must
                // refer to the list that was shown when tapped.
                selectedArtikl = (Artikl) listDialogArt.getAdapter().getItem(i);

                // Articles that fail provjeriListu never open the item dialog. The same check runs
                // again when DODAJ is pressed.
                if (provjeriListu()) {
                    // A fresh task is created per click, because an AsyncTask instance can only be
                    // executed once.
                    final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();

                    // The lookup blocks on get(), so it runs off the UI thread. All dialog and
                    // progress calls are posted through handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // mID and longDat are copied into finals before the lookup. mID is
                            // passed as the first lookup argument.
                            final Integer parID2 = mID;
                            final Long longDat2 = longDat;

                            // Podesavam odabrani artikl
                            dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());

                            // The progress dialog is shown through handler because this code runs
                            // on a worker thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.show();
                                }
                            });

                            Artikl a = null;

                            try {
                                // Koristenje is run with 1 when the item dialog opens and with 0
                                // once the item is added or cancelled. Keep these calls paired.
                                new Koristenje().execute(1).get();
                            } catch (InterruptedException e) {
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }

                            try {
                                try {
                                    // The server is asked only when the device is online and the
                                    // mode string is exactly "ONLINE". In every other case the
                                    // local database is used.
                                    if (isOnline() && online.equals("ONLINE")) {
                                        a = vpzs.execute(
                                                parID2.toString(),
                                                selectedArtikl.getProID(),
                                                longDat2.toString(),
                                                "1",
                                                "0").get();
                                    } else {
                                        a = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                                    }
                                } catch (InterruptedException e) {
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }

                                // If the lookup returned null, this line throws. The
                                // NullPointerException handler below then shows the "not on stock"
                                // toast and hides the progress, so the item dialog never opens.
                                selectedArtikl.setSlobodno(a.getSlobodno());
                                selectedArtikl.setLimitKomerc(a.getLimitKomerc());
                                selectedArtikl.setKolicinaLager(a.getKolicina());
                                selectedArtikl.setKomPak(a.getKomPak());
                                selectedArtikl.setRabat(a.getRabat());
                                selectedArtikl.setDodatniRabat(a.getDodatniRabat());
                                selectedArtikl.setAkcijskiRabat(a.getAkcijskiRabat());
                                selectedArtikl.setUkupniRabat(a.getUkupniRabat());

                                // provjeriKolicine runs after the stock fields are copied, so it
                                // sees the freshly loaded free and stock quantities.
                                provjeriKolicine();

                                txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                                txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                                btnRezervacije.setText(String.format("Rez: %s", dff.format(a.getRezervisano())));
                                txtJedMjere.setText(selectedArtikl.getOsnovnaJM());

                                editTextStavkaNapomena.setText(selectedArtikl.getNapomena());

                                txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

                                // An empty unit label means the article has no alternate unit, so
                                // the alternate unit field is disabled.
                                if(txtJedMjere.getText().toString().equals("")) {
                                    editTextJedMjere.setEnabled(false);
                                }

                                selectedArtikl.setRezervisano(a.getRezervisano());
                                selectedArtikl.setVpc(a.getCena());
                                selectedArtikl.setCena(a.getCena());
                                selectedArtikl.setCenaSaPor(a.getCenaSaPor());
                                defRabat = a.getRabat();
                                // MPC is shown as VPC times 1.17. For example, VPC 10.00 shows MPC
                                // 11.70.
                                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
                                        dfff.format(selectedArtikl.getVpc()),
                                        dff.format(selectedArtikl.getVpc() * 1.17),
                                        selectedArtikl.getKomPak()));

                                // Only these two dtID values start with quantity 1.00; others
                                // start at 0.00. Once the dialog is shown, the quantity field is
                                // set again below.
                                if (dtID.equals("30600") || dtID.equals("30602")) {
                                    edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                } else {
                                    edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                }

                                // Discounts are stored as fractions and shown as percentages. For
                                // example, 0.15 shows as "15.00".
                                edTxtRab.setText(String.format("%.2f", defRabat * 100));
                                edTxtRab2.setText(String.format("%.2f", a.getDodatniRabat() * 100));

                                // When valuta is positive, the third discount is fixed at 0.
                                // Otherwise it takes the global advance discount, shown as a whole
                                // percent (0.03 shows as "3").
                                if (valuta > 0) {
                                    edTxtRab3.setText("0");
                                } else {
                                    edTxtRab3.setText(String.format("%.0f", MainActivity.getAvansniRabat() * 100));
                                }

                                txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat * 100) + " %");

                                // The price after discount uses only the base discount. For
                                // example, 20.00 at 0.15 gives 17.00.
                                double releaseVpcSaRabatom = selectedArtikl.getCena() * (1 - defRabat);
                                txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(releaseVpcSaRabatom)));

                                // The DODAJ listener is reinstalled on the shared builder for each
                                // article, so it always acts on the current selectedArtikl.
                                dialogStavka.setPositiveButton("DODAJ", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The list is checked again, then podesiAtributeStavke
                                        // copies the dialog fields into selectedArtikl. The
                                        // quantity rules below read those copied values.
                                        if (provjeriListu()) {
                                            podesiAtributeStavke();

                                            // A quantity of zero or less never inserts; it shows
                                            // the "enter quantity first" warning.
                                            if (selectedArtikl.getKolicina() > 0) {
                                                // A quantity within free stock is always inserted. A
                                                // quantity above free stock is blocked when
                                                // NeDozvoliMinus is 1 and inserted when it is 0. Any
                                                // other value of NeDozvoliMinus does nothing.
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

                                                            Double d1 = selectedArtikl.getKolicina();
                                                            Double d2 = selectedArtikl.getRealna();
                                                            Double d3 = selectedArtikl.getFakturna();
                                                            Double d4 = selectedArtikl.getCena();
                                                            Double d5 = selectedArtikl.getCenaSaPor();
                                                            Double d6 = selectedArtikl.getUkupniRabat();
                                                            Double d10 = selectedArtikl.getDodatniRabat();
                                                            String d9 = selectedArtikl.getPdv() + "";
                                                            long longID = 0;

                                                            try {
                                                                // Argument order is proID, quantity, realna, cena,
                                                                // cenaSaPor, pdv, total discount, fakturna, "0.00",
                                                                // additional discount. Note that cena comes before
                                                                // fakturna. InsertNovaStavka reads the arguments by
                                                                // position, so this order must not change.
                                                                longID = dns.execute(
                                                                        selectedArtikl.getProID(),
                                                                        d1.toString(),
                                                                        d2.toString(),
                                                                        d4.toString(),
                                                                        d5.toString(),
                                                                        d9,
                                                                        d6.toString(),
                                                                        d3.toString(),
                                                                        "0.00",
                                                                        d10.toString()
                                                                ).get();

                                                                String napomenaStavke = editTextStavkaNapomena.getText().toString();
                                                                // The note is saved under the id the insert
                                                                // returned, so it must come after the insert.
                                                                ArtiklDAO.InsertStavkaNapomena(longID, napomenaStavke);
                                                                selectedArtikl.setNapomena(napomenaStavke);
                                                                System.out.println("UKUPNI RABAT: " + d6);
                                                                System.out.println("UKUPNI RABAT iz selektovanog artikla: " + selectedArtikl.getUkupniRabat());

                                                                selectedArtikl.setAutoId(longID);
                                                                // The line number is read back from the database by
                                                                // the new id and narrowed to short.
                                                                selectedArtikl.setRedniBroj((short) (UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId())));
                                                                artikli.add(selectedArtikl);

                                                                // The advance discount row is inserted only for
                                                                // articles with an action discount.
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

                                                            // The id is set again after the try block. Even if a
                                                            // later step threw, autoId then holds what the
                                                            // insert returned, which is 0 if the insert itself
                                                            // failed.
                                                            selectedArtikl.setAutoId(longID);

                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Both adapters are rebuilt on the UI thread from
                                                                    // the shared lists, so the new item shows in the
                                                                    // list.
                                                                    customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
                                                                    detalj.setAdapter(customAdapter);

                                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
                                                                    acDodajArtikl.setAdapter(adapterArtikli);
                                                                    // ddStavka and then initStavkaDialog reset the item
                                                                    // dialog before the next article is picked.
                                                                    ddStavka();

                                                                    initStavkaDialog();

                                                                    // The total is recalculated only after the new item
                                                                    // is in artikli.
                                                                    racunajTotal();
                                                                    acDodajArtikl.setText(null);

                                                                    try {
                                                                        new Koristenje().execute(0).get();
                                                                    } catch (InterruptedException e) {
                                                                    } catch (ExecutionException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    // The progress dialog is dismissed only if still
                                                                    // showing, because several paths may already have
                                                                    // closed it.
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
                                                            ((InputMethodManager) UlazIzlazDetaljActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromInputMethod(
                                                                    UlazIzlazDetaljActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
                                                            acDodajArtikl.setAdapter(adapterArtikli);

                                                            initStavkaDialog();

                                                            dialog.dismiss();
                                                        }
                                                    });

                                                    // The item dialog and the autocomplete adapter are
                                                    // reset before the warning appears. Pressing OK
                                                    // resets them again.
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

                                                            Double d1 = selectedArtikl.getKolicina();
                                                            Double d2 = selectedArtikl.getRealna();
                                                            Double d3 = selectedArtikl.getFakturna();
                                                            Double d4 = selectedArtikl.getCena();
                                                            Double d5 = selectedArtikl.getCenaSaPor();
                                                            Double d6 = selectedArtikl.getUkupniRabat();
                                                            Double d10 = selectedArtikl.getDodatniRabat();
                                                            String d9 = selectedArtikl.getPdv() + "";
                                                            long longID = 0;

                                                            try {
                                                                longID = dns.execute(
                                                                        selectedArtikl.getProID(),
                                                                        d1.toString(),
                                                                        d2.toString(),
                                                                        d4.toString(),
                                                                        d5.toString(),
                                                                        d9,
                                                                        d6.toString(),
                                                                        d3.toString(),
                                                                        "0.00",
                                                                        d10.toString()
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

                                // The item dialog opens only if the progress dialog is still
                                // showing. If something dismissed it first, the article is
                                // silently not shown.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progress.isShowing()) {
                                            progress.dismiss();

                                            AlertDialog ad = dialogStavka.create();
                                            // The keyboard is shown with the dialog so the
                                            // quantity can be typed at once.
                                            ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                            ad.show();

                                            // With no alternate unit, the quantity starts at 1.00.
                                            // Otherwise one alternate unit is entered and the
                                            // quantity is converted as 1 divided by gramPoJM. For
                                            // example, gramPoJM 0.25 gives quantity 4.00.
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

        // The group list is a shallow copy, so changes to the adapter's list do not affect the
        // list held by MainActivity. The Grupa objects are shared.
        grupe = ((ArrayList<Grupa>) MainActivity.getGrupeArtikala().clone());

        CustomAdapterGrupe adapterGrupe = new CustomAdapterGrupe(this, grupe);
        spnGrupe.setAdapter(adapterGrupe);

        spnGrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Grupa poziv = (Grupa) spnGrupe.getSelectedItem();

                // The position is kept in a static field, so it is shared by every instance of
                // this screen.
                spnGrupePos = i;
                grupaID = poziv.getId();
                int id;
                // An id of 0 is replaced by -5 before the subgroup lookup.
                if (grupaID != 0) {
                    id = grupaID;
                } else{
                    id = -5;
                }

                // Choosing a group replaces the subgroup adapter. That fires the subgroup
                // listener, which in turn fills the third spinner.
                ArrayList<Grupa> podgrupe = DBHelper.getGrupe(db, id);

                CustomAdapterGrupe adapterGrupe = new CustomAdapterGrupe(
                        UlazIzlazDetaljActivity.this,
                        podgrupe);

                spnPodgrupe.setAdapter(adapterGrupe);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spnPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spnPodgrupePos = i;
                Grupa poziv = (Grupa) spnPodgrupe.getSelectedItem();

                // The subgroup id is read here. The article query in the third listener depends on
                // this and on grupaID being set first.
                podGrupaID = poziv.getId();
                int id;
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
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spnPodPodgrupePos = i;

                Grupa poziv = (Grupa) spnPodPodgrupe.getSelectedItem();

                podPodgrupaID = poziv.getId();
                // Only the third level loads articles, so it needs all three ids. They are set by
                // the cascade of the two listeners above.
                updateLabelGrupe();

                try {
                    // get() blocks the UI thread until the article list for the branch is loaded.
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

        grupeDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picker is rebuilt before dismissing, so the next opening starts with new
                // listeners and a fresh group copy.
                initSpnGrupe();
                dialog.dismiss();
            }
        });

    }
}
