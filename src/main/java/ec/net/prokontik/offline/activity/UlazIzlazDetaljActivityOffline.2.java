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
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.CustomViewAdapterDetalj;
import ec.net.prokontik.offline.adapters.FavoritesAdapter;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.dao.ArtiklDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.User;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UlazIzlazDetaljActivityOffline extends Activity{
	private long longDat;
	private List<Artikl> artikli;
    private ProgressDialog progress;
    private ArrayList<Artikl> najprodavanijiArtikli;
    private ArrayList<Artikl> favoritesArtikli;
	private EditText edTxtKol, edTxtRab, edTxtRab2, edTxtRab3;
	private TextView txtKolicina;
	private TextView txtSlobodno;
	private Button btnRezervacije;
	private TextView txtJedMjere;
	private TextView txtJedMjereOsnovna;
	private EditText editTextJedMjere;
	private TextView txtCijena;
	private TextView txtUkRabat;
	private TextView txtUkCijena;
    private ListView detalj;
	private ArrayList<Artikl> addArtikli;
	private CustomViewAdapterDetalj customAdapter;
	private MojAdapter adapterArtikli;
	private FavoritesAdapter lFavAdapter;
    private FavoritesAdapter lNajprodavanijiAdapter;

	private int mID;
	private int parID;
	private String dtID;
	private String online;
    private double defRabat;
    private Handler handler;

	private short valuta;
    private AutoCompleteTextView acDodajArtikl;
	private Artikl selectedArtikl;
    private DBHelper db;
    DecimalFormat dff, dfff;
    private AlertDialog.Builder dialogStavka;
    private AlertDialog.Builder favoritesDialog;
    private ListView listDialogArtFav;

    /**
     * Loads the firm's best-selling articles without the ones already in favorites, and wraps them
     * in an adapter.
     */
    private void initNajprodavanijiArtikli() {
        // Offline, the best-seller list is empty. Online, if the query throws, the field keeps its
        // old value, which may be null when the adapter is built.
        if(isOnline()){
            try {
                najprodavanijiArtikli = ArtiklDAO.getNajprodavanijiArtikliByFirma(mID);
                List<Artikl> lArtForRemove = new ArrayList<Artikl>();
            // The favorites list must already exist before this runs; an empty list skips the
            // filter.
            if(favoritesArtikli.size() != 0){
                for(Artikl lFa : favoritesArtikli){
                    for (Artikl lNa : najprodavanijiArtikli) {
                        if(lNa.getProID().contentEquals(lFa.getProID())) {
                        lArtForRemove.add(lNa);
                        }
                    }
                }
                // Matches are collected first and removed afterwards, because removing during the
                // loop would throw a concurrent modification exception. A match is an equal
                // product ID.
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
     * Builds the favorites dialog. Tapping an article looks up its stock and prices on a worker
     * thread and then opens the item dialog filled with those values.
     */
    private void initFavoritesDialog(){
        favoritesDialog = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the close button is the only way out.
        favoritesDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent is passed because the view belongs to the dialog and not to an existing
        // layout.
        View layout = inflater.inflate(R.layout.dialog_favorites_grupe,null);
        favoritesDialog.setView(layout);
        listDialogArtFav = (ListView) layout.findViewById(R.id.listFavArtikli);

        listDialogArtFav.setAdapter(lFavAdapter);
        listDialogArtFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the item from the list's own adapter, so the tapped position always
                // matches what is shown.
                selectedArtikl = (Artikl) listDialogArtFav.getAdapter().getItem(i);

                // The list check runs twice: once before the lookup, and again in the add button
                // before the item is saved.
                if(provjeriListu()) {
                    final VratiPodatkeZaStavku vraniArtikl = new VratiPodatkeZaStavku();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Copies the ID and date into boxed values so they can be turned into
                            // strings for the task's arguments.
                            final Integer finalMID = mID;
                            final Long finalLongDat = longDat;

                            // Sets the title from the worker thread. That works only because the
                            // builder is not shown until later on the UI thread.
                            dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progress.show();
                                }
                            });

                            // Stays null if the lookup is interrupted or fails. The null is then
                            // caught below as a missing article.
                            Artikl artikl = null;

                            try {
                                // Runs before the article lookup and waits for it to finish; the
                                // value 1 is passed here and 0 after the item dialog closes, so
                                // the two calls bracket the dialog.
                                new Koristenje().execute(1).get();
                            } catch (InterruptedException ie) {
                            } catch (ExecutionException ee) {
                                ee.printStackTrace();
                            }
                            try {
                                // Online data is fetched only when the device is online and the
                                // mode string is exactly "ONLINE"; otherwise the article is read
                                // from the local database for the same firm, article and partner.
                                // The online call blocks this worker thread until the task
                                // returns, so it must never run on the UI thread.
                                artikl = isOnline()&& online.equals("ONLINE") ? vraniArtikl.execute(finalMID.toString(), selectedArtikl.getProID(), finalLongDat.toString(), "1","0").get() : DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                            } catch (InterruptedException e) {
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                            // a missing article ends in a NullPointerException below and is reported to the user
                            try{
                                selectedArtikl.setSlobodno(artikl.getSlobodno());
                                selectedArtikl.setLimitKomerc(artikl.getLimitKomerc());
                                selectedArtikl.setKolicinaLager(artikl.getKolicina());
                                selectedArtikl.setKomPak(artikl.getKomPak());
                                selectedArtikl.setRabat(artikl.getRabat());
                                selectedArtikl.setDodatniRabat(artikl.getDodatniRabat());
                                selectedArtikl.setAkcijskiRabat(artikl.getAkcijskiRabat());
                                selectedArtikl.setUkupniRabat(artikl.getUkupniRabat());
                                // Runs after the stock fields are copied, since it reads the
                                // values just set.
                                provjeriKolicine();

                                txtKolicina.setText("Kol: "+(dff.format(selectedArtikl.getKolicinaLager())));
                                txtSlobodno.setText("Slob: "+(dff.format(selectedArtikl.getSlobodno())));
                                btnRezervacije.setText("Rez: "+(dff.format(artikl.getRezervisano())));
                                txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                                txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
                                // Turns off unit entry when the article has no unit text, so
                                // quantity is typed only in the quantity field.
                                if(txtJedMjere.getText().toString().equals("")) {
                                    editTextJedMjere.setEnabled(false);
                                }
                                selectedArtikl.setRezervisano(artikl.getRezervisano());
                                selectedArtikl.setVpc(artikl.getCena());
                                selectedArtikl.setCena(artikl.getCena());
                                selectedArtikl.setCenaSaPor(artikl.getCenaSaPor());
                                // This value feeds the discount fields and the price after
                                // discount below. It also replaces the activity-wide default each
                                // time an article is picked.
                                defRabat = artikl.getUkupniRabat();

                                // MPC is VPC times 1.17 and uses the shorter format. For example,
                                // VPC 10.00 gives MPC 11.70.
                                txtCijena.setText("VPC: "+(dfff.format(selectedArtikl.getVpc()))+" KM, MPC: "+(dff.format(selectedArtikl.getVpc()*1.17))+" KM, Kom/pak: "+selectedArtikl.getKomPak());

                                // Both branches set the same starting quantity, so the document
                                // type does not change it.
                                if (dtID.equals("30600") || dtID.equals("30602")) {
                                    edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                } else {
                                    edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                }

                                // Discounts are stored as fractions but shown as percentages, so
                                // 0.15 shows as "15.00".
                                edTxtRab.setText(String.format("%.2f", defRabat*100));
                                edTxtRab2.setText(String.format("%.2f", artikl.getDodatniRabat()*100));
                                // A currency value above zero leaves this discount at 0. Only the
                                // default currency takes the value from the main activity, which
                                // is shown with no decimals.
                                if(valuta>0) {
                                    edTxtRab3.setText("0");
                                }else{
                                    edTxtRab3.setText(String.format("%.0f",MainActivityOffline.getAvansniRabat()*100));

                                }
                                txtUkRabat.setText("Ukupni rabat: "+String.format("%.2f", defRabat*100) +" %");
                                // The price after discount uses the total discount as a fraction.
                                // For example, a price of 20.00 with 0.15 gives 17.00.
                                double ukCijena = selectedArtikl.getCena()* (1-defRabat);
                                txtUkCijena.setText("VPC SA RABATOM : "+(dfff.format(ukCijena))+" KM");

                                dialogStavka.setPositiveButton("DODAJ",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                if (provjeriListu()) {
                                                    podesiAtributeStavke();
                                                    // A zero or negative quantity never saves; the else
                                                    // branch asks the user to enter a quantity first.
                                                    if (selectedArtikl.getKolicina() > 0) {
                                                        // A quantity within the free stock always saves. A
                                                        // larger quantity saves only when the user's setting
                                                        // is 0, and it is refused with a warning when the
                                                        // setting is 1. Any other setting value does
                                                        // nothing.
                                                        if (selectedArtikl.getKolicina() <= selectedArtikl.getSlobodno()) {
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
                                                                        // The item is added to the local list before the
                                                                        // insert is attempted. If the insert is interrupted
                                                                        // or fails, it stays in the list with an ID of 0.
                                                                        artikli.add(selectedArtikl);
                                                                        // All numbers are sent as strings in a fixed order.
                                                                        // The ninth argument is always "0.00". Changing the
                                                                        // order means changing the task that reads them.
                                                                        aId = nova.execute(selectedArtikl.getProID(), finalKolicina.toString(), finalRealna.toString(), finalCena.toString(), finalCenaSaPor.toString(), finalPdv, finalUkRabat.toString(), finalFakturna.toString(), "0.00", finalDodatniRabat.toString()).get();
                                                                        System.out.println("UKUPNI RABAT: "+finalUkRabat);
                                                                        System.out.println("UKUPNI RABAT iz selektovanog artikla: "+selectedArtikl.getUkupniRabat());
                                                                        // An extra insert runs only for articles with a
                                                                        // promotional discount above zero. It is not waited
                                                                        // on.
                                                                        if(selectedArtikl.getAkcijskiRabat() >0) {
                                                                            new InsertAvansniRabat().execute();
                                                                        }
                                                                    } catch (InterruptedException ie) {
                                                                    } catch (ExecutionException ee) {
                                                                        ee.printStackTrace();
                                                                    }
                                                                    // The ID comes back from the insert and stays 0 if
                                                                    // the insert did not finish.
                                                                    selectedArtikl.setAutoId(aId);

                                                                    handler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // The adapters are rebuilt on the UI thread because
                                                                            // views may only be changed there; the worker thread
                                                                            // only posts to the handler.
                                                                            customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivityOffline.this, artikli);

                                                                            detalj.setAdapter(customAdapter);

                                                                            // The list from the main activity is cloned, so
                                                                            // filtering in the autocomplete does not change the
                                                                            // shared list.
                                                                            addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                                            acDodajArtikl.setAdapter(adapterArtikli);
                                                                            ddStavka();
                                                                            initStavkaDialog();

                                                                            racunajTotal();
                                                                            acDodajArtikl.setText(null);
                                                                            try {
                                                                                // This blocks the UI thread until the task ends,
                                                                                // since it runs inside the posted runnable.
                                                                                new Koristenje().execute(0).get();
                                                                            } catch (InterruptedException ie) {
                                                                            } catch (ExecutionException ee) {
                                                                                ee.printStackTrace();
                                                                            }

                                                                            // Checks the dialog first so a dialog that is
                                                                            // already closed is not dismissed again.
                                                                            if (progress.isShowing())
                                                                                progress.dismiss();
                                                                        }
                                                                    });
                                                                }
                                                            }).start();

                                                        } else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1) {
                                                            AlertDialog.Builder alertKol = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                                                            alertKol.setCancelable(false);
                                                            alertKol.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
                                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int id) {
                                                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                                            // Needs a focused view; with no current focus this
                                                                            // call throws.
                                                                            imm.hideSoftInputFromInputMethod(UlazIzlazDetaljActivityOffline.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                                                            addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                                            acDodajArtikl.setAdapter(adapterArtikli);
                                                                            initStavkaDialog();
                                                                            dialog.dismiss();
                                                                        }
                                                                    });
                                                            // The item dialog and the autocomplete list are
                                                            // reset before the warning shows, so the next pick
                                                            // starts fresh.
                                                            initStavkaDialog();
                                                            addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                            acDodajArtikl.setAdapter(adapterArtikli);
                                                            alertKol.show();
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
                                                    // A failed list check only writes to the log; the
                                                    // dialog closes with nothing saved and no message to
                                                    // the user.
                                                    System.out.println("ARTIKL NIJE PROSAO PROVJERU!!!");
                                                }
                                            }
                                        })
                                        .setNegativeButton("OTKA\u017dI",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();

                                                        ddStavka();
                                                        initStavkaDialog();
                                                        acDodajArtikl.setText(null);
                                                        // Clearing the selection here means any code that
                                                        // runs later must not read it without a null check.
                                                        selectedArtikl = null;
                                                        addArtikli = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
                                                        adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                        acDodajArtikl.setAdapter(adapterArtikli);
                                                        try {
                                                            // Gets the same value 0 call as after a save, so
                                                            // both ways of closing the dialog end alike.
                                                            new Koristenje().execute(0).get();
                                                        } catch (InterruptedException ie) {
                                                        } catch (ExecutionException ee) {
                                                            ee.printStackTrace();
                                                        }
                                                    }
                                                });

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog is shown only if the progress dialog is still
                                        // up; if it was already dismissed, the item dialog is not
                                        // opened for this tap.
                                        if (progress.isShowing()) {
                                            progress.dismiss();
                                            AlertDialog alert = dialogStavka.create();
                                            // Asks for the soft keyboard as soon as the dialog
                                            // opens, so the selected field can be typed into at
                                            // once.
                                            alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                            alert.show();
                                            // An empty unit text means quantity is typed directly;
                                            // otherwise focus goes to the unit field and the
                                            // quantity is derived from it.
                                            if (txtJedMjere.getText().toString().equals("")) {
                                                edTxtKol.setText("0.00");
                                                edTxtKol.requestFocus();
                                                edTxtKol.selectAll();
                                            } else {
                                                editTextJedMjere.setText("0.00");
                                                // With a unit of measure present, the quantity
                                                // starts at one unit's worth. For example, with 0.25
                                                // per unit it shows 4.00. A zero value gives an
                                                // infinite result, which is formatted as is.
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
                                        Toast.makeText(UlazIzlazDetaljActivityOffline.this, "PROIZVOD KOJI STE TRA\u017dILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                                        // This runs whether or not the progress dialog is showing,
                                        // unlike the success path.
                                        progress.dismiss();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });

        favoritesDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Builds a new dialog before closing, because a builder's view can be attached to
                // only one dialog, and the next open needs a fresh one.
                initFavoritesDialog();
                dialogInterface.dismiss();
            }
        });
    }

}
