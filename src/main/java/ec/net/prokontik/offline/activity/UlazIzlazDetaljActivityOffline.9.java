package ec.net.prokontik.offline.activity;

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
import ec.net.prokontik.offline.adapters.CustomAdapterGrupe;
import ec.net.prokontik.offline.adapters.CustomViewAdapterDetalj;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Grupa;
import ec.net.prokontik.offline.models.User;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Activity for the lines of one entry or exit document: articles are picked from a group dialog or
 * an autocomplete field, priced with their discounts and inserted as document lines.
 */
public class UlazIzlazDetaljActivityOffline extends Activity {

    private Button btnRezervacije;
    private TextView txtKolicina, txtSlobodno, txtJedMjere, txtJedMjereOsnovna,
            txtCijena, txtUkCijena, txtUkRabat;
    private EditText edTxtKol, edTxtRab, edTxtRab2, edTxtRab3;
    private EditText editTextJedMjere;
    private AutoCompleteTextView acDodajArtikl;
    private ArrayList<Artikl> addArtikli;
    private MojAdapter adapterArtikli, mojAdapter;
    private ListView detalj, listDialogArt;
    private CustomViewAdapterDetalj customAdapter;
    private List<Artikl> artikli;
    private DBHelper db;
    private Integer grupaID, podGrupaID, podPodgrupaID;
    private double defRabat;
    private long longDat;
    private String dtID, online;
    private int mID, parID;
    private short valuta;
    private Artikl selectedArtikl;
    private ArrayList<Grupa> grupe;
    private AlertDialog.Builder dialogStavka, grupeDialog;
    private TextView txtGrupe;
    private Spinner spnGrupe, spnPodgrupe, spnPodPodgrupe;
    private static int spnGrupePos, spnPodgrupePos, spnPodPodgrupePos;
    private Handler handler;
    private ProgressDialog progress;

    DecimalFormat dff;
    DecimalFormat dfff;

    /**
     * Builds the group picker dialog. Three cascading spinners choose group, subgroup and
     * sub-subgroup, and the list below them shows the matching articles. Picking an article loads
     * its stock and prices and opens the line dialog. Closing the picker calls this method again,
     * so each opening gets a fresh builder and a freshly inflated view.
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

        listDialogArt = (ListView) customView.findViewById(R.id.listArtGrup);

        listDialogArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped article becomes the shared selection that the line dialog and its
                // buttons read and fill in.
                selectedArtikl = (Artikl) listDialogArt.getAdapter().getItem(position);

                if (provjeriListu()) {
                    final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                    new Thread(new Runnable() {
                        public void run() {
                            // Boxed copies are taken so that toString() can be passed to the
                            // online lookup as string parameters.
                            Integer mID = UlazIzlazDetaljActivityOffline.this.mID;
                            Long longDat = UlazIzlazDetaljActivityOffline.this.longDat;

                            Artikl artiklPom = null;
                            // Only the builder is changed here, so it is safe off the main thread;
                            // the dialog itself is created and shown later through the handler.
                            dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.show();
                                }
                            });

                            try {
                                // Koristenje is run with 1 before the lookup and with 0 after a
                                // line is added or the dialog is cancelled. get() blocks this
                                // worker thread until the task has finished.
                                new Koristenje().execute(1).get();
                            } catch (InterruptedException e) {
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }

                            try {

                                try {
                                    // The server is queried only when the device is online and the
                                    // mode string is exactly "ONLINE"; otherwise the article comes
                                    // from the local database for the current partner.
                                    if (isOnline() && online.equals("ONLINE")) {
                                        // The arguments are passed in this order: document id,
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

                                // Quantities are checked after the stock fields above are copied
                                // in, so the check sees the freshly loaded values.
                                provjeriKolicine();

                                txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                                txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                                btnRezervacije.setText(String.format("Rez: %s", dff.format(artiklPom.getRezervisano())));
                                txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                                txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

                                // An article without a base unit cannot be entered by unit, so
                                // only the quantity field stays editable.
                                if (txtJedMjere.getText().toString().equals("")) {
                                    editTextJedMjere.setEnabled(false);
                                }

                                selectedArtikl.setRezervisano(artiklPom.getRezervisano());
                                // The wholesale price and the working price both take the loaded
                                // price; the line is inserted with getCena().
                                selectedArtikl.setVpc(artiklPom.getCena());
                                selectedArtikl.setCena(artiklPom.getCena());
                                selectedArtikl.setCenaSaPor(artiklPom.getCenaSaPor());
                                defRabat = artiklPom.getUkupniRabat();

                                // The retail price shown is the wholesale price times 1.17. For
                                // example, a VPC of 10.00 shows an MPC of 11.70.
                                txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getVpc()), dff.format(selectedArtikl.getVpc() * 1.17), selectedArtikl.getKomPak()));
                                if (dtID.equals("30600") || dtID.equals("30602")) {
                                    edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                } else {
                                    edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                }
                                // Discounts are held as fractions and shown as percentages. For
                                // example, 0.15 is shown as "15.00".
                                edTxtRab.setText(String.format("%.2f", defRabat * 100));
                                edTxtRab2.setText(String.format("%.2f", artiklPom.getDodatniRabat() * 100));
                                // When valuta is above zero the third discount is 0; otherwise the
                                // advance discount is shown as a whole percent, so 0.03 becomes
                                // "3".
                                if (valuta > 0) {
                                    edTxtRab3.setText("0");
                                } else {
                                    edTxtRab3.setText(String.format("%.0f", MainActivityOffline.getAvansniRabat() * 100));
                                }

                                txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat * 100) + " %");
                                // Price after discount is price × (1 − total discount). For
                                // example, 10.00 with 0.15 gives 8.50.
                                final double ukupnaCijena = selectedArtikl.getCena() * (1 - defRabat);
                                txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(ukupnaCijena)));

                                // The buttons are attached again on the shared builder for every
                                // article, so each click refers to the current selectedArtikl.
                                dialogStavka.setPositiveButton("DODAJ", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (provjeriListu()) {

                                            // The values typed in the dialog are copied into
                                            // selectedArtikl before the quantity checks read them.
                                            podesiAtributeStavke();

                                            // A quantity of zero or less never reaches the insert;
                                            // the user is asked to enter a quantity instead.
                                            if (selectedArtikl.getKolicina() > 0) {
                                                // A quantity strictly below free stock is inserted
                                                // directly. A larger quantity is refused when
                                                // negative stock is forbidden (flag 1). When the
                                                // flag is 0, the branch further down inserts the
                                                // line whatever the stock is.
                                                if (selectedArtikl.getKolicina() < selectedArtikl.getSlobodno()) {
                                                    new Thread(new Runnable() {
                                                        public void run() {
                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    progress.show();
                                                                }
                                                            });
                                                            // The insert runs on its own thread because get()
                                                            // blocks until the task has finished.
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
                                                                // The article is added to the local list before the
                                                                // insert. If the insert is interrupted or fails, the
                                                                // list still holds it and autoId stays 0.
                                                                artikli.add(selectedArtikl);
                                                                // The values are passed in this positional order:
                                                                // article, quantity, real quantity, price, price
                                                                // with tax, VAT, total discount, invoiced quantity,
                                                                // a fixed "0.00", and the extra discount.
                                                                autoID = insNS.execute(selectedArtikl.getProID(), snKol.toString(), snRea.toString(), snCij.toString(), snCSP.toString(), pdv, snUkR.toString(), snFak.toString(), "0.00", snRa2.toString()).get();
                                                                System.out.println("UKUPNI RABAT: " + snUkR);
                                                                System.out.println("UKUPNI RABAT iz selektovanog artikla: " + selectedArtikl.getUkupniRabat()) ;
                                                                // A promotional discount above zero also starts
                                                                // InsertAvansniRabat. Its result is not waited for.
                                                                if (selectedArtikl.getAkcijskiRabat() > 0) {
                                                                    new InsertAvansniRabat().execute();
                                                                }
                                                            } catch (InterruptedException e) {
                                                            } catch (ExecutionException e) {
                                                                e.printStackTrace();
                                                            }

                                                            // autoID is still 0 here if the insert did not
                                                            // return a value.
                                                            selectedArtikl.setAutoId(autoID);

                                                            // All view changes go through the handler because
                                                            // this code runs on a worker thread.
                                                            handler.post(new Runnable() {
                                                                @Override
                                                                public void run() {

                                                                    customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivityOffline.this, artikli);
                                                                    detalj.setAdapter(customAdapter);

                                                                    // The autocomplete gets a clone of the shared
                                                                    // article list, so its filtering does not change the
                                                                    // list held by MainActivityOffline.
                                                                    addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                                    acDodajArtikl.setAdapter(adapterArtikli);

                                                                    // The line dialog is rebuilt so that the next
                                                                    // article starts from empty fields.
                                                                    ddStavka();
                                                                    initStavkaDialog();

                                                                    racunajTotal();

                                                                    acDodajArtikl.setText(null);

                                                                    try {
                                                                        // This call blocks the main thread until Koristenje
                                                                        // finishes.
                                                                        new Koristenje().execute(0).get();
                                                                    } catch (InterruptedException e) {
                                                                    } catch (ExecutionException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                    // The progress dialog may already be gone, so it is
                                                                    // dismissed only while it is still showing.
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
                                                                    imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                                                                    addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                                    acDodajArtikl.setAdapter(adapterArtikli);

                                                                    initStavkaDialog();
                                                                    dialog.dismiss();

                                                                }

                                                            });

                                                    // The line dialog and the autocomplete are reset
                                                    // before the warning appears, so the rejected
                                                    // article is discarded.
                                                    initStavkaDialog();

                                                    addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                    acDodajArtikl.setAdapter(adapterArtikli);

                                                    builder.show();
                                                } else if (User.getNeDozvoliMinus() == 0) {
                                                    // This branch also covers a quantity equal to free
                                                    // stock when negative stock is allowed.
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

                                                // The dialog and the autocomplete are reset before
                                                // the warning, so the user has to pick the article
                                                // again.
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
                                        dialog.dismiss();

                                        // Cancelling clears the selection and marks the session
                                        // with 0, the same as after a successful add.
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

                                // The line dialog opens only while the progress dialog is still
                                // showing. If it was dismissed earlier, the dialog does not
                                // appear.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progress.isShowing()) {
                                            progress.dismiss();

                                            final AlertDialog dialogStavkaAD = dialogStavka.create();

                                            // The keyboard is opened together with the dialog so
                                            // that typing can start immediately.
                                            dialogStavkaAD.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                            dialogStavkaAD.show();

                                            // Without a base unit, focus goes to the quantity.
                                            // Otherwise the unit field starts at 0.00 and the
                                            // quantity shows 1 / gramPoJM; for example, 0.25 shows
                                            // "4.00".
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
                                // This catch is reached when the lookup returned no article. The
                                // user gets a toast and the progress dialog closes.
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

        // Groups are cloned so the adapter never changes the shared list.
        grupe = (ArrayList<Grupa>) MainActivityOffline.getGrupeArtikala().clone();

        CustomAdapterGrupe gAdapter = new CustomAdapterGrupe(this, grupe);

        spnGrupe.setAdapter(gAdapter);

        spnGrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Grupa grupa = (Grupa) spnGrupe.getSelectedItem();

                // The positions are static, so they outlive this activity instance.
                spnGrupePos = position;

                // Each selection fills the next spinner. Setting a new adapter on the subgroup
                // spinner selects its first item, which runs the subgroup listener and then the
                // sub-subgroup listener in turn.
                grupaID = grupa.getId();
                int parentId = grupaID;

                // group id 0 is looked up as -5
                if (grupaID == 0) {
                    parentId = -5;
                }

                // The subgroups are the database children of the chosen group id, or of -5 when
                // the id is 0.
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

                // This is the last level; all three ids have been set by the listeners above
                // before the article list is loaded.
                podPodgrupaID = grupa.getId();

                updateLabelGrupe();

                try {
                    // Articles are loaded for the three chosen ids. get() blocks the main thread
                    // until the list is ready.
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

        grupeDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On close, the autocomplete gets back an adapter over addArtikli.
                mojAdapter = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2,addArtikli);
                acDodajArtikl.setAdapter(mojAdapter);
                initSpnGrupe();
                dialog.dismiss();
            }
        });
    }

}
