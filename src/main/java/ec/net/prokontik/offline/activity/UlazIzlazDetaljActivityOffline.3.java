package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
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
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.User;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UlazIzlazDetaljActivityOffline extends Activity {

    private ListView detalj, listDialogArtNajprodavaniji;
    private Button btnRezervacije;
    private TextView txtUkCijena, txtUkRabat, txtKolicina, txtSlobodno, txtCijena, txtJedMjere, txtJedMjereOsnovna;
    private EditText edTxtKol, edTxtRab, edTxtRab2, edTxtRab3, editTextJedMjere;
    private AutoCompleteTextView acDodajArtikl;

    private ArrayList<Artikl> addArtikli;

    private List<Artikl> artikli;
    private CustomViewAdapterDetalj customAdapter;
    private FavoritesAdapter lNajprodavanijiAdapter;
    private MojAdapter adapterArtikli;
    private AlertDialog.Builder najprodavanijiDialog, dialogStavka;
    private Artikl selectedArtikl;
    private ProgressDialog progress;
    private Handler handler;
    private int mID;
    private String dtID;
    private long longDat;
    private int parID;
    private DBHelper db;
    DecimalFormat dfff;
    DecimalFormat dff;
    private double defRabat;
    private String online;
    private short valuta;


    /*
        Funkcija koja sluzi za pripremu(inflate) dijaloga za dodavanje stavki
        iz najprodavanijih artikala u detalj
     */
    private void initNajprodavanijiDialog()
    {
        najprodavanijiDialog = new AlertDialog.Builder(this);
        najprodavanijiDialog.setCancelable(false);

        LayoutInflater layoutFavorites = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogFavorites = layoutFavorites.inflate(R.layout.dialog_favorites_grupe, null);

        najprodavanijiDialog.setView(dialogFavorites);

        listDialogArtNajprodavaniji = dialogFavorites.findViewById(R.id.listFavArtikli);

        listDialogArtNajprodavaniji.setAdapter(lNajprodavanijiAdapter);

        listDialogArtNajprodavaniji.setOnItemClickListener((parent, view, position, id) ->
        {
            // Picks from the adapter attached to this list, so the item is always from the
            // favourites shown in the dialog and not from the autocomplete list.
            selectedArtikl = (Artikl) listDialogArtNajprodavaniji.getAdapter().getItem(position);
            // Nothing is loaded or shown unless provjeriListu() passes. The same check runs again
            // when DODAJ is pressed, because the list can change while the item dialog is open.
            if(provjeriListu()){
                final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                // The lookup runs on a plain thread because it blocks on AsyncTask.get(). Touching
                // views and dialogs here must go through handler.post(). The field setters below
                // are an exception and run on this thread.
                Thread t1 = new Thread(() ->
                {
                    // Copies mID and longDat into boxed locals so the toString() calls below have
                    // fixed values even if the fields change while the thread runs.
                    final Integer id1 = mID;
                    final Long date = longDat;
                    dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
                    handler.post(() ->
                    {
                        progress.show();
                    });
                    Artikl a = null;
                    try
                    {
                        // Koristenje is run with argument 1 before the lookup and waited for. The
                        // same task is later run with 0 after an item is added or cancelled, so 1
                        // and 0 mark the two ends of one use of the item dialog.
                        AsyncTask<Integer, Void, Void> fc = new Koristenje().execute(1);
                        fc.get();
                    } catch (InterruptedException e) {
                        //no impl
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    try
                    {
                        try
                        {
                            // Goes to the server only when the device is online and the mode
                            // string is exactly "ONLINE". In every other case the item data comes
                            // from the local database for the current mID and parID.
                            if(isOnline() && online.equals("ONLINE") ){
                                // Arguments are passed as strings in this order: id, product ID,
                                // date in milliseconds, "1", "0". The last two are fixed flags
                                // this call always sends.
                                AsyncTask<String, Integer, Artikl> vratiArtikl = vpzs.execute(id1.toString(), selectedArtikl.getProID(), date.toString(), "1", "0");
                                // Blocks until the server lookup finishes. If it is interrupted or
                                // fails, a stays null.
                                a = vratiArtikl.get();
                            }else{
                                a = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                            }
                        } catch (InterruptedException e) {
                            //no impl
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        // If the lookup gave null, this first getter throws NullPointerException.
                        // The outer catch turns that into the "not in stock" toast and closes the
                        // progress dialog, so nothing below this line runs for a missing item.
                        selectedArtikl.setSlobodno(a.getSlobodno());
                        selectedArtikl.setLimitKomerc(a.getLimitKomerc());
                        selectedArtikl.setKolicinaLager(a.getKolicina());
                        selectedArtikl.setKomPak(a.getKomPak());
                        selectedArtikl.setRabat(a.getRabat());
                        selectedArtikl.setDodatniRabat(a.getDodatniRabat());
                        selectedArtikl.setAkcijskiRabat(a.getAkcijskiRabat());
                        selectedArtikl.setUkupniRabat(a.getUkupniRabat());
                        // Runs after stock, limit and discount have been copied onto
                        // selectedArtikl, so that provjeriKolicine() sees the fresh values and not
                        // those of an earlier selection.
                        provjeriKolicine();
                        txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                        txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                        btnRezervacije.setText(String.format("Rez: %s", dff.format(a.getRezervisano())));
                        txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                        txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
                        // An empty basic unit of measure means the item has no alternate unit, so
                        // the unit field is turned off. It is never turned on again here, so a
                        // later item with a unit keeps a disabled field unless initStavkaDialog()
                        // rebuilds it.
                        if(txtJedMjere.getText().toString().equals("")){
                            editTextJedMjere.setEnabled(false);
                        }
                        selectedArtikl.setRezervisano(a.getRezervisano());
                        // VPC and price both take the same wholesale price from the lookup. Cena
                        // is the value later sent when the line is saved.
                        selectedArtikl.setVpc(a.getCena());
                        selectedArtikl.setCena(a.getCena());
                        selectedArtikl.setCenaSaPor(a.getCenaSaPor());
                        defRabat = a.getUkupniRabat();
                        // MPC is shown as VPC times 1.17, a fixed 17% markup for display only, not
                        // the getCenaSaPor() value that is stored. Example: VPC 10.00 shows MPC
                        // 11.70.
                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getVpc()),
                                dff.format(selectedArtikl.getVpc()*1.17), selectedArtikl.getKomPak()));
                        // Both branches set the same starting amount, so the document type has no
                        // effect on it at present.
                        if(dtID.equals("30600") || dtID.equals("30602"))
                        {
                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                        }
                        else
                        {
                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                        }
                        // Discounts are kept as fractions and shown as percentages. Example: 0.125
                        // is shown as "12.50".
                        edTxtRab.setText(String.format("%.2f", defRabat*100));
                        edTxtRab2.setText(String.format("%.2f", a.getDodatniRabat()*100));
                        // When valuta is positive, the advance discount field is forced to 0.
                        // Otherwise it gets the advance discount from MainActivityOffline, rounded
                        // to a whole percent.
                        if(valuta > 0)
                        {
                            edTxtRab3.setText("0");
                        }
                        else
                        {
                            edTxtRab3.setText(String.format("%.0f", MainActivityOffline.getAvansniRabat() * 100));
                        }
                        txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat*100) + " %");
                        // Discounted VPC uses only the total discount. Example: price 20.00 with
                        // total discount 0.15 gives 17.00.
                        double d = selectedArtikl.getCena() * (1 - defRabat);
                        txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(d)));
                        // The button handlers are set again on each selection, so they always act
                        // on the current selectedArtikl.
                        dialogStavka.setPositiveButton("DODAJ", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if(provjeriListu())
                                {
                                    // Copies the entered amount and discounts from the dialog
                                    // fields onto selectedArtikl. It must run before the amount
                                    // checks that follow.
                                    podesiAtributeStavke();
                                    // An amount of zero or less never gets past this check and
                                    // only shows the "enter amount first" warning.
                                    if(selectedArtikl.getKolicina() > 0)
                                    {
                                        // The amount must be strictly less than the free stock to
                                        // go through without a check. An amount exactly equal to
                                        // free stock falls to the branches below.
                                        if(selectedArtikl.getKolicina() < selectedArtikl.getSlobodno())
                                        {
                                            // Saving runs on a thread because it blocks on the
                                            // insert task.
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
                                                    // The item is added to the local list before the
                                                    // insert finishes. If the insert fails, the item
                                                    // stays in the list with auto ID 0.
                                                    artikli.add(selectedArtikl);
                                                    AsyncTask<String, Integer, Long> future =
                                                            ins.execute(selectedArtikl.getProID(), kol.toString(), realna.toString(),
                                                            vpc.toString(), mpc.toString(), pdv, rabat.toString(),
                                                            fakturna.toString(), "0.00", rabat2.toString());
                                                    // Blocks until the row is saved and returns its
                                                    // generated ID. On interrupt or failure, id stays 0.
                                                    id = future.get();
                                                    System.out.println("UKUPNI RABAT: " +rabat);
                                                    System.out.println("UKUPNI RABAT iz selektovanog artikla: " + selectedArtikl.getUkupniRabat());
                                                    // The advance discount row is written only for items
                                                    // with a promotional discount. Its insert task is
                                                    // started and not waited for.
                                                    if(selectedArtikl.getAkcijskiRabat() > 0)
                                                    {
                                                        InsertAvansniRabat insAR = new InsertAvansniRabat();
                                                        insAR.execute();
                                                    }
                                                }
                                                catch (InterruptedException e) {
                                                    //no impl
                                                } catch (ExecutionException e) {
                                                    e.printStackTrace();
                                                }
                                                final long finalId = id;
                                                // Stores the database ID on the item so later edits
                                                // or deletes of the line can find the row.
                                                selectedArtikl.setAutoId(finalId);
                                                handler.post(() ->
                                                {
                                                    // Builds a new adapter over artikli instead of
                                                    // refreshing the old one, so the list shows the
                                                    // added line.
                                                    customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivityOffline.this, artikli);
                                                    detalj.setAdapter(customAdapter);
                                                    // The autocomplete gets a new copy of the master
                                                    // item list, so filtering in it never changes
                                                    // MainActivityOffline's list.
                                                    addArtikli = (new ArrayList<>(MainActivityOffline.getArtikli()));
                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                    acDodajArtikl.setAdapter(adapterArtikli);
                                                    ddStavka();
                                                    initStavkaDialog();
                                                    racunajTotal();
                                                    acDodajArtikl.setText(null);
                                                    try
                                                    {
                                                        // Runs Koristenje with 0 and waits for it on the UI
                                                        // thread, so the screen stays blocked until it
                                                        // finishes.
                                                        AsyncTask<Integer, Void, Void> adjustList = new Koristenje().execute(0);
                                                        adjustList.get();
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
                                            final AlertDialog.Builder ad = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
                                            ad.setCancelable(false);
                                            ad.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    View focusedView = getCurrentFocus();
                                                    // Assumes some view has focus when OK is pressed. If
                                                    // none does, focusedView is null and this line
                                                    // throws.
                                                    inputManager.hideSoftInputFromInputMethod(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                                    addArtikli = (new ArrayList<>(MainActivityOffline.getArtikli()));
                                                    adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                                    acDodajArtikl.setAdapter(adapterArtikli);
                                                    initStavkaDialog();
                                                    dialog.dismiss();
                                                }
                                            });
                                            // The item dialog is rebuilt before the warning is
                                            // shown, so the next pick starts from a fresh form.
                                            initStavkaDialog();
                                            addArtikli = (new ArrayList<>(MainActivityOffline.getArtikli()));
                                            adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                            acDodajArtikl.setAdapter(adapterArtikli);
                                            ad.show();
                                        }
                                        else if(User.getNeDozvoliMinus() == 0)
                                        {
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
                                                    AsyncTask<String, Integer, Long> future =
                                                            ins.execute(selectedArtikl.getProID(), kol.toString(), realna.toString(),
                                                            vpc.toString(), mpc.toString(), pdv, rabat.toString(),
                                                            fakturna.toString(), "0.00", rabat2.toString());
                                                    id = future.get();
                                                    if(selectedArtikl.getAkcijskiRabat() > 0)
                                                    {
                                                        InsertAvansniRabat insAR = new InsertAvansniRabat();
                                                        insAR.execute();
                                                    }
                                                }
                                                catch (InterruptedException e) {
                                                    //no impl
                                                } catch (ExecutionException e) {
                                                    e.printStackTrace();
                                                }
                                                final long finalId = id;
                                                selectedArtikl.setAutoId(finalId);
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
                                                        AsyncTask<Integer, Void, Void> adjustList = new Koristenje().execute(0);
                                                        adjustList.get();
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
                                        // Shown when the amount is zero or negative. Nothing is
                                        // saved.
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
                                dialog.dismiss();
                                ddStavka();
                                initStavkaDialog();
                                acDodajArtikl.setText(null);
                                // Clears the selection so that later handlers cannot act on an
                                // item the user cancelled.
                                selectedArtikl = null;
                                addArtikli = (new ArrayList<>(MainActivityOffline.getArtikli()));
                                adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, addArtikli);
                                acDodajArtikl.setAdapter(adapterArtikli);
                                try
                                {
                                    // Cancelling still runs Koristenje with 0, so its state is
                                    // reset just as after a successful add.
                                    AsyncTask<Integer, Void, Void> adjustList = new Koristenje().execute(0);
                                    adjustList.get();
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
                        // The item dialog opens only if the progress dialog is still showing. If
                        // it was already closed, the lookup result is dropped and nothing opens.
                        handler.post(() -> {
                            if (progress.isShowing()) {
                                progress.dismiss();
                                final AlertDialog ad = dialogStavka.create();
                                // Opens the keyboard with the dialog so the amount can be typed at
                                // once.
                                ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                ad.show();
                                if (txtJedMjere.getText().toString().equals("")) {
                                    edTxtKol.setText("0.00");
                                    edTxtKol.requestFocus();
                                    edTxtKol.selectAll();
                                } else {
                                    editTextJedMjere.setText("0.00");
                                    // In alternate-unit mode the amount starts at 1 divided by
                                    // grams per unit. Example: 0.25 per unit gives "4.00". A value
                                    // of zero would give "Infinity".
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

        // This button is set again just below, and the later call replaces this one, so only the
        // lambda version takes effect.
        najprodavanijiDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rebuilds the favourites dialog before closing it, because a builder view already
                // attached to a shown dialog cannot be used again.
                initNajprodavanijiDialog();
                dialog.dismiss();
            }
        });
        najprodavanijiDialog.setNegativeButton("ZATVORI", (dialog,which) -> {
            initNajprodavanijiDialog();
            dialog.dismiss();
        });

    }

}
