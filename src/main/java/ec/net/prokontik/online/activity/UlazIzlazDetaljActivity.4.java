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
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

/**
 * Aktivnost koja je korisniku omogućena da dodaje nove stavke ulazne ili izlazne računa
 */
public class UlazIzlazDetaljActivity extends Activity {

    //region VARIJABLE

    private ListView listDialogArt;

    private TextView
            txtGrupeDialog, txtCijena, txtKolicina, txtSlobodno, txtUkCijena, txtJedMjere, txtJedMjereOsnovna,
            txtUkRabat;

    private EditText edTxtKol, edTxtRab, edTxtRab2, edTxtRab3, editTextJedMjere, editTextStavkaNapomena;

    private AlertDialog.Builder dialogArtikli;
    private Artikl selectedArtikl;
    private DBHelper db;
    private Handler handler;
    private int mID, parID;
    private String online;
    private ProgressDialog progress;
    private AlertDialog.Builder dialogStavka;
    private Date datumDok;
    private long longDat;
    private double defRabat;
    DecimalFormat dff, dfff;
    private Button btnRezervacije;
    private String dtID;

    //endregion

    // region DIALOGI

    private void initDialogArtikli(){

        // The builder is not cancelable, so the list dialog can only be left by picking an item or
        // pressing "ZATVORI".
        dialogArtikli = new AlertDialog.Builder(this);
        dialogArtikli.setCancelable(false);
        LayoutInflater l = LayoutInflater.from(this);
        View v = l.inflate(R.layout.dialog_artikli, null);
        txtGrupeDialog = (TextView) v.findViewById(R.id.txtLabGr);
        listDialogArt = (ListView) v.findViewById(R.id.listArtGrupa);
        dialogArtikli.setView(v);
        listDialogArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            VratiPodatkeZaStavku vpzs;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedArtikl = (Artikl) listDialogArt.getAdapter().getItem(position);
                // The item is looked up only when provjeriListu() allows it; otherwise the click
                // does nothing beyond remembering the selection.
                if(provjeriListu()){
                    vpzs = new VratiPodatkeZaStavku();
                    // Loading runs on a separate thread, and every view change is posted through
                    // the handler because views may only be touched from the UI thread.
                    Thread t = new Thread(new Runnable() {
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
                                    // Only when the device has a connection and the mode string is
                                    // exactly "ONLINE" is the item data fetched through the async
                                    // task; every other case reads it from the local database. The
                                    // get() call blocks this worker thread until the task
                                    // finishes, so it must never run on the UI thread.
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
                                // If the fetch was interrupted or failed, tempArtikl is still null
                                // here and the first getter throws a NullPointerException, which
                                // the outer handler turns into the "not in stock" message.
                                selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
                                selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
                                selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
                                selectedArtikl.setKomPak(tempArtikl.getKomPak());
                                selectedArtikl.setRabat(tempArtikl.getRabat());
                                selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
                                selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
                                selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
                                provjeriKolicine();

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

                                        // The reservation count is shown from tempArtikl because
                                        // selectedArtikl receives it only after this post is
                                        // queued.
                                        btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));
                                    }
                                });
                                // These values are copied after the first post is queued, but they
                                // are read only by the next post, which is queued afterwards and
                                // therefore runs later.
                                selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
                                selectedArtikl.setCena(tempArtikl.getCena());
                                selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
                                defRabat = tempArtikl.getRabat();

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // MPC is shown as VPC times 1.17; for example, a VPC of
                                        // 10.00 gives an MPC of 11.70.
                                        txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
                                                dfff.format(selectedArtikl.getCena()),
                                                dff.format(selectedArtikl.getCena()*1.17),
                                                selectedArtikl.getKomPak()));

                                        // Only document types "30600" and "30602" start with a
                                        // default quantity of 1.00; all others start with 0.00.
                                        if((dtID.equals("30600")) || (dtID.equals("30602")))
                                            edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
                                        else
                                            edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
                                        // The discount is stored as a fraction and shown as a
                                        // percentage; for example, 0.15 is shown as "15.00".
                                        edTxtRab.setText(String.format("%.2f", defRabat * 100));

                                        System.out.println("ukupni rabat iz 383. reda: " + edTxtRab.getText());

                                        edTxtRab2.setText("0");
                                        edTxtRab3.setText("0");
                                        txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat*100)) + " %");
                                        // The net price applies only the base discount, because
                                        // the two extra discount fields have just been reset to 0;
                                        // for example, 20.00 with a discount of 0.10 gives 18.00.
                                        double cijenaSaRabatom = selectedArtikl.getCena()*(1-defRabat);
                                        txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(cijenaSaRabatom)));

                                        // The item dialog opens only while the progress dialog is
                                        // still showing, so the same load cannot open it twice.
                                        if(progress.isShowing()){
                                            progress.dismiss();
                                            AlertDialog a = dialogStavka.create();
                                            // The soft keyboard is requested as visible so that
                                            // the quantity can be typed straight away.
                                            a.getWindow().setSoftInputMode(
                                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                            a.show();

                                            // Without a second unit of measure the quantity is
                                            // entered directly. Otherwise one unit of that measure
                                            // is preset, and the quantity becomes 1 /
                                            // getGramPoJM(); for example, 0.25 gives 4.00.
                                            if (txtJedMjere.getText().toString().equals("")) {
                                                edTxtKol.setText("1.00");
                                                edTxtKol.requestFocus();
                                                edTxtKol.selectAll();
                                            }
                                            else
                                            {
                                                editTextJedMjere.setText("1.00");
                                                edTxtKol.setText(String.format("%.2f",
                                                        (double)(1.0/selectedArtikl.getGramPoJM())));
                                                editTextJedMjere.requestFocus();
                                                editTextJedMjere.selectAll();
                                            }
                                        }
                                    }
                                });
                            }
                            catch(NullPointerException npe){
                                // This also catches a missing document date and a failed fetch. In
                                // every such case the dialog is closed and the same message is
                                // shown.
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
        dialogArtikli.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list dialog is rebuilt before it is closed, so its builder and views are new
                // the next time it opens.
                initDialogArtikli();
                dialog.dismiss();
            }
        });
    }

    // endregion

}
