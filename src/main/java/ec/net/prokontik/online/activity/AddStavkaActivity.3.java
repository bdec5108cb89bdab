/*
 * Lets the user pick an article from one of two list dialogs, favourites or best sellers, then
 * loads that article's stock, price and rebate data and opens the item-entry dialog built in
 * dialogStavka. The article lists are loaded first: initFavoritesArtikli must run before
 * initNajprodavanijiArtikli, and both must run before the matching dialog builders, because the
 * builders attach the adapters those methods create. A click in either list starts a worker thread
 * that fetches the article online through VratiPodatkeZaStavku or offline through
 * DBHelper.getArtiklOff, copies the result into selectedArtikl, and posts every view update back
 * through handler. The fields selectedArtikl, defRabat and the item-entry views are shared by both
 * click paths, so the most recent click decides what they hold.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.FavoritesAdapter;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AddStavkaActivity extends Activity
{

    /**
     * Carries all view and dialog work from the worker threads back to the thread it was created
     * on; its posts run in the order they were made.
     */
    private Handler handler;
    /**
     * Shown at the start of each article lookup; the final post opens the item-entry dialog only
     * while it is still showing.
     */
    private ProgressDialog prDialog;

    /**
     * Article list behind the favourites dialog; it is never left null by initFavoritesArtikli,
     * even on failure or offline.
     */
    private ArrayList<Artikl> favoritesArtikli;
    private AlertDialog.Builder favoritesDialog;
    private ListView listDialogArtFav;
    private FavoritesAdapter lFavAdapter;

    /**
     * Best-seller list with the favourites removed, shown in the second dialog.
     */
    private ArrayList<Artikl> najprodavanijiArtikli;
    private AlertDialog.Builder najprodavanijiDialog;
    private ListView listDialogArtNajprodavaniji;
    private FavoritesAdapter lNajprodavanijiAdapter;

    /**
     * Article last clicked in either list; the worker thread fills its stock, price and rebate
     * fields from the fetched copy before the views read them.
     */
    private Artikl selectedArtikl;
    private EditText edTxtRab;
    private EditText edTxtRab2, edTxtRab3;
    /**
     * Base rebate as a fraction of the price, so 0.15 is shown as 15.00 in the rebate field and
     * used as 1 - 0.15 in the net price.
     */
    private double defRabat;
    private TextView txtUkRabat;
    private Date datumDok;
    /**
     * Passed as text, along with mID and the article ID, to VratiPodatkeZaStavku for the online
     * lookup.
     */
    private Long longDat;
    private EditText edTxtKol;
    private int mID;
    private int parID;
    private TextView txtKolicina, txtSlobodno;
    private TextView txtCijena, txtUkCijena;
    private EditText editTextStavkaNapomena;
    private Button btnRezervacije;
    private DBHelper db;
    private String dtID;
    private TextView txtJedMjere, txtJedMjereOsnovna;
    private EditText editTextJedMjere;
    private boolean avans;
    /**
     * Builder for the item-entry dialog; its title and views are filled on each click before
     * create() makes a new dialog from it.
     */
    private AlertDialog.Builder dialogStavka;
    /**
     * Only the exact value "ONLINE", together with isOnline(), sends a lookup to
     * VratiPodatkeZaStavku; any other value uses the local database.
     */
    private String online;
    /**
     * dff formats quantities, reserved amounts and the MPC figure, while dfff formats the VPC, the
     * rebate percentage and the net price.
     */
    DecimalFormat dff;
    DecimalFormat dfff;

    /**
     * Builds the favourites list for partner parID and mID, then wraps it in the adapter used by
     * initFavoritesDialog.
     */
    private void initFavoritesArtikli() {

        if (isOnline()) {
            try {
                // The trailing 0, 0, 1 arguments are fixed for this call; any exception from the
                // DAO falls through to an empty list.
                favoritesArtikli = ArtiklDAO.getArtikliByPartner(parID, mID, 0, 0, 1);
            } catch (Exception e) {
                // An empty list keeps the adapter and the best-seller filter working after a
                // failed fetch.
                favoritesArtikli = new ArrayList<Artikl>();
                e.printStackTrace();
            }
        } else {
            favoritesArtikli = new ArrayList<Artikl>();
        }

        // The adapter is created even for an empty list, so the dialog can always be built.
        lFavAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, favoritesArtikli);
    }


    /**
     * Loads the best sellers for mID and drops every entry whose product ID is also among the
     * favourites.
     */
    private void initNajprodavanijiArtikli() {

        if (isOnline()) {
            try {
                najprodavanijiArtikli = ArtiklDAO.getNajprodavanijiArtikliByFirma(mID);

                // best sellers that are already among the favorites are left out
                List<Artikl> toRemove = new ArrayList<Artikl>();
                // Reads favoritesArtikli, so initFavoritesArtikli must already have run; with no
                // favourites the filter is skipped because nothing would be removed.
                if (favoritesArtikli.size() != 0) {

                    for(Artikl a : favoritesArtikli){
                        for(Artikl b : najprodavanijiArtikli){
                            // Entries are matched by product ID text, not by object, e.g.
                            // favourites A and B against best sellers A, C and B leave only C.
                            if(b.getProID().contentEquals(a.getProID())){
                                toRemove.add(b);
                            }
                        }
                    }

                    // toRemove holds the same objects found in the list, so removeAll takes out
                    // each matched entry, including any duplicate IDs.
                    najprodavanijiArtikli.removeAll(toRemove);

                }

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Offline, the best-seller dialog gets an empty list instead of a database fallback.
            najprodavanijiArtikli = new ArrayList<Artikl>();
        }

        // Reuses the favourites row layout, so both dialogs show articles the same way.
        lNajprodavanijiAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, najprodavanijiArtikli);

    }

    /**
     * Builds the favourites dialog: it inflates the list layout, attaches lFavAdapter and wires
     * each row click to the article lookup.
     */
    private void initFavoritesDialog() {
        favoritesDialog = new AlertDialog.Builder(AddStavkaActivity.this);
        // Not cancelable, so only the ZATVORI button closes it.
        favoritesDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogFavorites = inflater.inflate(R.layout.dialog_favorites_grupe, null);
        favoritesDialog.setView(dialogFavorites);

        listDialogArtFav = (ListView) dialogFavorites.findViewById(R.id.listFavArtikli);
        listDialogArtFav.setAdapter(lFavAdapter);

        listDialogArtFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked item is read back from the adapter, so it is the same Artikl object
                // held in favoritesArtikli and the setters below change that list entry.
                selectedArtikl = (Artikl) listDialogArtFav.getAdapter().getItem(position);

                // The lookup and the item-entry dialog only start when provjeriListu() returns
                // true; otherwise the click does nothing more.
                if (provjeriListu()) {

                    final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                    Runnable r = new Runnable() {

                        Artikl tempArtikl = null;

                        @Override
                        public void run() {

                            try {

                                // Posted first, so the progress dialog is already showing when the
                                // last post below checks isShowing().
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        prDialog.show();
                                    }
                                });

                                Long datum = datumDok.getTime();
                                Integer mID1 = mID;
                                Long datum2 = longDat;

                                try {

                                    // The remote lookup needs both a connection and the ONLINE
                                    // mode; otherwise the article is read from db for the same
                                    // mID, product and parID.
                                    if (isOnline() && (online.equals("ONLINE"))) {

                                        // get() makes this worker thread wait for the fetched
                                        // article, so the copying below always sees a finished
                                        // result or null.
                                        tempArtikl = vpzs.execute(mID1.toString(), selectedArtikl.getProID(),
                                                datum2.toString(), "1", "0").get();

                                    } else {

                                        // The offline lookup also takes parID.
                                        tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                                    }

                                } catch (InterruptedException e) {
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }

                                // If no article came back, this first getter throws
                                // NullPointerException, and the outer catch shows the not-in-stock
                                // toast instead of the dialog.
                                selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
                                selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
                                selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
                                selectedArtikl.setKomPak(tempArtikl.getKomPak());
                                selectedArtikl.setRabat(tempArtikl.getRabat());
                                selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
                                selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
                                selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
                                selectedArtikl.setNapomena(tempArtikl.getNapomena());

                                // Runs on the worker thread after the stock fields are copied and
                                // before any view update is posted.
                                provjeriKolicine();

                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
                                        txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                                        txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                                        editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
                                        txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                                        txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

                                        if (txtJedMjere.getText().toString().equals(""))
                                            editTextJedMjere.setEnabled(false);

                                        // Reads the reserved amount from tempArtikl itself, so it
                                        // does not depend on setRezervisano running below.
                                        btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));
                                    }
                                });

                                selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
                                selectedArtikl.setCena(tempArtikl.getCena());
                                selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());

                                // Only the base rebate is used for the defaults and the net price;
                                // the additional and promotional rebates are stored on the article
                                // but not added in.
                                defRabat = tempArtikl.getRabat();

                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        // With a price of 10.00 the line shows VPC 10.00 and MPC
                                        // 10 × 1.17 = 11.70.
                                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak()));

                                        // Document types 30600 and 30602 start with quantity 1.00
                                        // and the others with 0.00; the branch at the end replaces
                                        // this value whenever the dialog is opened.
                                        if (dtID.equals("30600") || dtID.equals("30602")) {
                                            edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                        } else {
                                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                        }

                                        edTxtRab.setText(String.format("%.2f", defRabat * 100));

                                        System.out.println("ukupni rabat iz 383. reda: " + edTxtRab.getText());

                                        edTxtRab2.setText("0");
                                        // For avans documents the third rebate field starts at the
                                        // promotional rebate, e.g. 0.05 is shown as 5.00;
                                        // otherwise it starts at 0.
                                        if (!avans) {
                                            edTxtRab3.setText("0");
                                        } else {

                                            edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100.0));
                                        }
                                        txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat * 100)) + " %");

                                        // Net price is price × (1 - rebate), e.g. 10.00 with
                                        // defRabat 0.15 gives 8.50.
                                        double cijenaSaRabatom = selectedArtikl.getCena() * (1 - defRabat);
                                        txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(cijenaSaRabatom)));

                                        // If the progress dialog was already dismissed, for
                                        // example by the not-in-stock path, no item-entry dialog
                                        // is opened.
                                        if (prDialog.isShowing()) {
                                            prDialog.dismiss();
                                            AlertDialog dialog123 = dialogStavka.create();
                                            // Asks for the soft keyboard so the focused quantity
                                            // field can be typed into straight away.
                                            dialog123.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                            dialog123.show();
                                            // Without a base unit the quantity itself starts at
                                            // 1.00; otherwise the unit field starts at 1.00 and
                                            // the quantity at 1 / gramPoJM, e.g. gramPoJM 0.25
                                            // gives 4.00.
                                            if (txtJedMjere.getText().toString().equals("")) {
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

                                // Reached whenever a NullPointerException is thrown anywhere
                                // above, including when the lookup returns no article.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        Toast.makeText(AddStavkaActivity.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                                        prDialog.dismiss();
                                    }
                                });

                            }
                        }
                    };

                    // Each click starts its own thread, so the network or database lookup stays
                    // off the thread that handler posts to.
                    Thread thread = new Thread(r);
                    thread.start();
                }
            }
        });

        // Rebuilds the builder before closing, so the next show gets a freshly inflated list view
        // rather than the one already attached to this dialog.
        favoritesDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                initFavoritesDialog();
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow as the favourites dialog, but over lNajprodavanijiAdapter; a click opens the same
     * shared item-entry dialog.
     */
    private void initNajprodavanijiDialog() {
        najprodavanijiDialog = new AlertDialog.Builder(AddStavkaActivity.this);
        najprodavanijiDialog.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogFavorites = inflater.inflate(R.layout.dialog_favorites_grupe, null);
        najprodavanijiDialog.setView(dialogFavorites);

        listDialogArtNajprodavaniji = (ListView) dialogFavorites.findViewById(R.id.listFavArtikli);
        listDialogArtNajprodavaniji.setAdapter(lNajprodavanijiAdapter);

        listDialogArtNajprodavaniji.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taken from the best-seller adapter, so the article data is written into the
                // object held in najprodavanijiArtikli.
                selectedArtikl = (Artikl) listDialogArtNajprodavaniji.getAdapter().getItem(position);

                if (provjeriListu()) {

                    final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                    Runnable r = new Runnable() {

                        Artikl tempArtikl = null;

                        @Override
                        public void run() {

                            try {

                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        prDialog.show();
                                    }
                                });

                                Long datum = datumDok.getTime();
                                Integer mID1 = mID;
                                Long datum2 = longDat;

                                try {

                                    // Uses the same routing rule as the favourites path: online
                                    // mode with a connection goes to VratiPodatkeZaStavku,
                                    // anything else to db.
                                    if (isOnline() && (online.equals("ONLINE"))) {

                                        tempArtikl = vpzs.execute(mID1.toString(), selectedArtikl.getProID(), datum2.toString(), "1", "0").get();

                                    } else {

                                        tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                                    }

                                } catch (InterruptedException e) {
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }

                                // A null lookup result throws here and is handled by the toast
                                // path at the end of run().
                                selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
                                selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
                                selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
                                selectedArtikl.setKomPak(tempArtikl.getKomPak());
                                selectedArtikl.setRabat(tempArtikl.getRabat());
                                selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
                                selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
                                selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
                                selectedArtikl.setNapomena(tempArtikl.getNapomena());

                                provjeriKolicine();

                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
                                        txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                                        txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                                        editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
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

                                defRabat = tempArtikl.getRabat();

                                // These values overwrite what the favourites path left in the
                                // shared views, so only the most recent click's article is shown.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak()));

                                        if (dtID.equals("30600") || dtID.equals("30602")) {
                                            edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                        } else {
                                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                        }

                                        edTxtRab.setText(String.format("%.2f", defRabat * 100));

                                        System.out.println("ukupni rabat iz 383. reda: " + edTxtRab.getText());
                                        edTxtRab2.setText("0");

                                        if (!avans) {
                                            edTxtRab3.setText("0");
                                        } else {

                                            edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100.0));

                                        }
                                        txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat * 100)) + " %");

                                        double cijenaSaRabatom = selectedArtikl.getCena() * (1 - defRabat);
                                        txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(cijenaSaRabatom)));

                                        // The item-entry dialog opens only if the progress dialog
                                        // posted at the start of this run is still showing.
                                        if (prDialog.isShowing()) {
                                            prDialog.dismiss();
                                            AlertDialog dialog12345 = dialogStavka.create();
                                            dialog12345.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                            dialog12345.show();

                                            if (txtJedMjere.getText().toString().equals("")) {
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

                                // Shows the not-in-stock message and closes the progress dialog,
                                // so no item-entry dialog follows.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        Toast.makeText(AddStavkaActivity.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                                        prDialog.dismiss();
                                    }
                                });
                            }

                        }
                    };

                    // Each run gets its own thread, but all of them share selectedArtikl and
                    // defRabat, so overlapping clicks can overwrite each other's values.
                    Thread thread = new Thread(r);
                    thread.start();
                }
            }
        });

        najprodavanijiDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Prepares a new builder with a fresh view before this dialog is dismissed, as the
                // favourites dialog does.
                initNajprodavanijiDialog();
                dialog.dismiss();
            }
        });
    }


}
