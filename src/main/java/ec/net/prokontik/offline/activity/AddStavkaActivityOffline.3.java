/*
 * Builds two article lists for a partner and a warehouse id, one of the partner's usual articles
 * and one of best sellers with those articles removed, and shows the first in a favourites dialog
 * that cannot be cancelled by tapping outside it. Tapping a row starts a worker thread that
 * fetches stock, rabat and price data for the article, either remotely through
 * VratiPodatkeZaStavku or from the local database through DBHelper.getArtiklOff. The thread copies
 * that data onto selectedArtikl and posts runnables through handler to fill and open the item
 * dialog dialogStavka. initFavoritesArtikli must run before initNajprodavanijiArtikli and
 * initFavoritesDialog, because both read favoritesArtikli or lFavAdapter. The ids, flags,
 * formatters, views, handler, db and prDialog must all be set before a row is tapped.
 */
package ec.net.prokontik.offline.activity;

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
import ec.net.prokontik.offline.adapters.FavoritesAdapter;
import ec.net.prokontik.offline.dao.ArtiklDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AddStavkaActivityOffline extends Activity {

    private ProgressDialog prDialog;

    /**
     * Passed as the first id to both DAO queries and to the single-article lookup, so the
     * favourites, best sellers and stock figures all refer to the same id.
     */
    private int mID;
    /**
     * Partner id, used for the favourites query and for the offline article lookup.
     */
    private int parID;
    /**
     * The remote lookup is used only when this equals "ONLINE" and isOnline() is also true; any
     * other value uses the local database.
     */
    private String online;
    /**
     * Total rabat as a fraction, not a percent. It is written by the worker thread before the
     * third posted runnable is queued, and that runnable multiplies it by 100 for display.
     */
    private double defRabat;
    /**
     * Read with getTime() on the worker thread, so a null value throws there and ends in the "not
     * on stock" toast.
     */
    private Date datumDok;
    private Long longDat;

    /**
     * Picks the starting quantity in the item dialog: "30600" or "30602" give 1.00, anything else
     * gives 0.00.
     */
    private String dtID;
    /**
     * When true, the third rabat field shows the akcijski rabat of the article; otherwise it shows
     * 0.
     */
    private boolean avans;
    private Artikl selectedArtikl;
    private AlertDialog.Builder favoritesDialog;
    private AlertDialog.Builder dialogStavka;

    private EditText edTxtKol;
    private EditText edTxtRab;
    private EditText edTxtRab2;
    private EditText edTxtRab3;
    private TextView txtUkRabat, txtUkCijena;
    private TextView txtKolicina, txtCijena;
    private EditText editTextJedMjere;
    private TextView txtJedMjere, txtJedMjereOsnovna;
    private TextView txtSlobodno;
    private Button btnRezervacije;

    private Handler handler;

    private DBHelper db;
    private ArrayList<Artikl> favoritesArtikli;
    private ArrayList<Artikl> najprodavanijiArtikli;
    private FavoritesAdapter lFavAdapter;
    private FavoritesAdapter lNajprodavanijiAdapter;

    private ListView listDialogArtFav;
    /**
     * Both formatters are used inside posted runnables, so they must be initialised before any row
     * is tapped.
     */
    DecimalFormat dff;
    DecimalFormat dfff;

    /**
     * When online, loads the partner's articles through the DAO with the fixed trailing arguments
     * 0, 0, 1. If the DAO throws, the exception is only printed and the field keeps whatever it
     * held before.
     */
    private void initFavoritesArtikli() {
        if (isOnline()) {
            try {
                favoritesArtikli = ArtiklDAO.getArtikliByPartner(parID, mID, 0, 0, 1);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Offline, an empty list gives the adapter and the later size() check a non-null list.
            favoritesArtikli = new ArrayList<>();
        }

        lFavAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, favoritesArtikli);
    }

    /**
     * Reads favoritesArtikli, so initFavoritesArtikli has to run first.
     */
    private void initNajprodavanijiArtikli() {
        if (isOnline()) {
            try {
                najprodavanijiArtikli = ArtiklDAO.getNajprodavanijiArtikliByFirma(mID);

                //ako imamo favorite
                List<Artikl> listToRemove = new ArrayList<Artikl>();

                // Duplicates are found by comparing proID with contentEquals. For example,
                // favourites A and B with best sellers B, C and D leave C and D in the list.
                if (favoritesArtikli.size() != 0) {
                    for (Artikl ff : favoritesArtikli) {
                        for (Artikl nf : najprodavanijiArtikli) {
                            if (nf.getProID().contentEquals(ff.getProID())) {
                                listToRemove.add(nf);
                            }
                        }
                    }
                    // Matches are first collected and then removed in one call, because removing
                    // from najprodavanijiArtikli inside the inner loop would change the list while
                    // it is being iterated.
                    najprodavanijiArtikli.removeAll(listToRemove);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            najprodavanijiArtikli = new ArrayList<>();
        }

        lNajprodavanijiAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, najprodavanijiArtikli);
    }

    /**
     * Dijalog za favorite
     */
    private void initFavoritesDialog() {
        // A new builder is made on every call; the ZATVORI button calls this method again.
        favoritesDialog = new AlertDialog.Builder(this);

        //prvo onemogući zatvaranje dijaloga klikanjem izvan okvira
        favoritesDialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogLayout = inflater.inflate(R.layout.dialog_favorites_grupe, null);

        favoritesDialog.setView(dialogLayout);

        //dijaloški prozor za dodavanje (favoriti)
        listDialogArtFav = (ListView) dialogLayout.findViewById(R.id.listFavArtikli);
        // Needs lFavAdapter, which initFavoritesArtikli creates.
        listDialogArtFav.setAdapter(lFavAdapter);

        listDialogArtFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // The row is read back through the adapter at the tapped position and stored in a
                // field, which the worker thread and the posted runnables then share.
                selectedArtikl = (Artikl) listDialogArtFav.getAdapter().getItem(position);

                // Nothing is fetched unless provjeriListu() returns true.
                if (provjeriListu()) {
                    VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
                    class OneShotTask implements Runnable {
                        Artikl tempArtikl = null;

                        OneShotTask() {
                        }

                        /**
                         * Runs off the UI thread, so the progress dialog and every view are
                         * touched only through handler.post.
                         */
                        public void run() {
                            try {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prDialog.show();
                                    }
                                });

                                Long datumLong = datumDok.getTime();
                                Integer magLong = mID;
                                Long longDat2 = longDat;
                                try {
                                    // The remote lookup waits on get() for its result, so this
                                    // worker thread blocks until the article data arrives or the
                                    // call fails.
                                    if (isOnline() && (online.equals("ONLINE"))) {
                                        tempArtikl = vpzs.execute(magLong.toString(), selectedArtikl.getProID(), longDat2.toString(), "1", "0").get();
                                    } else {
                                        tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
                                    }
                                } catch (InterruptedException e) {

                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                }

                                // If tempArtikl is still null, because the lookup found nothing or
                                // the call failed, this line throws NullPointerException. The
                                // catch below then shows the "not on stock" toast instead of the
                                // item dialog.
                                selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
                                selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
                                selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
                                selectedArtikl.setKomPak(tempArtikl.getKomPak());
                                selectedArtikl.setRabat(tempArtikl.getRabat());
                                selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
                                selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());

                                provjeriKolicine();

                                // Runnables posted to the same handler run in posting order. The
                                // title and stock texts are therefore set before the price
                                // runnable opens the dialog.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
                                        txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
                                        txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
                                        txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
                                        txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

                                        // An empty unit text disables the alternate unit field,
                                        // which the branch at the end of the next runnable relies
                                        // on.
                                        if (txtJedMjere.getText().toString().equals("")) {
                                            editTextJedMjere.setEnabled(false);
                                        }

                                        // The reservation count is read from tempArtikl, because
                                        // selectedArtikl gets it only after this runnable is
                                        // posted.
                                        btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));
                                    }
                                }); //UI thread

                                selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
                                selectedArtikl.setCena(tempArtikl.getCena());
                                selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
                                defRabat = tempArtikl.getUkupniRabat();

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // MPC is the price multiplied by 1.17, so a price of 10.00
                                        // shows MPC 11.70.
                                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
                                                dfff.format(selectedArtikl.getCena()), dff.format(selectedArtikl.getCena() * 1.17),
                                                selectedArtikl.getKomPak())
                                        );

                                        if (dtID.equals("30600") || (dtID.equals("30602"))) {
                                            //dok. terena
                                            edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                        } else {
                                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                        }

                                        //entrici bi prije malo ljepse izgledali ako bi se prikazali 2 decimale
                                        edTxtRab.setText(String.format("%.2f", defRabat * 100.0));

                                        System.out.println("ukupni rabat iz 383. reda: " + edTxtRab.getText());

                                        edTxtRab2.setText("0");

                                        //rabati
                                        if (!avans) {
                                            edTxtRab3.setText("0");
                                        } else {
                                            edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100.0));
                                        }

                                        //prikazi ukupan % rabata
                                        txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat * 100.0)) + " %");

                                        //ukupna cijena, formatirana kao string za prikaz
                                        double ukCijenaDouble = selectedArtikl.getCena() * (1.0 - defRabat);

                                        txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(ukCijenaDouble)));

                                        // The item dialog opens only while the progress dialog is
                                        // still showing, which prevents a dialog from opening
                                        // after the progress was dismissed elsewhere.
                                        if (prDialog.isShowing()) {
                                            prDialog.dismiss();

                                            final AlertDialog aDialog;
                                            aDialog = dialogStavka.create();

                                            // Asks for the soft keyboard to be visible so the user
                                            // can type the quantity at once.
                                            aDialog.getWindow().setSoftInputMode(
                                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                                            );

                                            aDialog.show();

                                            // Without an alternate unit, focus goes to the
                                            // quantity at 1.00. Otherwise the unit field gets 1.00
                                            // and the quantity becomes 1 / getGramPoJM(), so 0.25
                                            // gives "4.00".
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

                            } catch (NullPointerException npe) {
                                // The toast and dismiss must run on the handler's thread, since
                                // this catch runs on the worker thread.
                                handler.post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(AddStavkaActivityOffline.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
                                        prDialog.dismiss();
                                    }
                                });
                            }
                        }
                    }

                    // A new thread and a new VratiPodatkeZaStavku are created for every tap.
                    OneShotTask vpzsTask = new OneShotTask();
                    Thread t = new Thread(vpzsTask);
                    t.start();

                }

            }
        });

        favoritesDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                // Rebuilds the builder with a freshly inflated layout and a new list listener
                // before this dialog closes.
                initFavoritesDialog();
                dialogInterface.dismiss();
            }
        });
    }
}
