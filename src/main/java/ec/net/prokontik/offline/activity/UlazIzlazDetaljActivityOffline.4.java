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
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

public class UlazIzlazDetaljActivityOffline extends Activity {

    private Button btnRezervacije;
    private Date datumDok;
    private DBHelper db;
    private double defRabat;
    DecimalFormat dff;
    DecimalFormat dfff;
    private AlertDialog.Builder dialogArtikli;
    private AlertDialog.Builder dialogStavka;
    private String dtID;
    private EditText edTxtKol;
    private EditText edTxtRab;
    private EditText edTxtRab2;
    private EditText edTxtRab3;
    private EditText editTextJedMjere;
    private Handler handler;
    private ListView listDialogArt;
    private long longDat;
    private int mID;
    private String online;
    private int parID;
    private ProgressDialog progress;
    private Artikl selectedArtikl;
    private TextView txtCijena;
    private TextView txtGrupeDialog;
    private TextView txtJedMjere;
    private TextView txtJedMjereOsnovna;
    private TextView txtKolicina;
    private TextView txtSlobodno;
    private TextView txtUkCijena;
    private TextView txtUkRabat;

    private void initDialogArtikli() {
        dialogArtikli = new AlertDialog.Builder(this);
        // The article dialog cannot be dismissed by back or an outside tap, so ZATVORI is the only
        // way to close it.
        dialogArtikli.setCancelable(false);
        LayoutInflater infDial = LayoutInflater.from(this);
        View dialView =  infDial.inflate(R.layout.dialog_artikli, null);
        txtGrupeDialog = (TextView) dialView.findViewById(R.id.txtLabGr);
        listDialogArt = (ListView) dialView.findViewById(R.id.listArtGrupa);
        dialogArtikli.setView(dialView);

        listDialogArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedArtikl = (Artikl) listDialogArt.getAdapter().getItem(position);
                if(provjeriListu()) {
					final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
					// The lookup runs on its own thread because the online branch blocks on the
					// task's get(), which must not happen on the UI thread.
					Thread t = new Thread(new Runnable() {
						Artikl tempArtikl = null;

						@Override
						public void run() {
							try {
								// The progress dialog is a view, so it is shown through the
								// handler on the UI thread rather than from this worker thread.
								handler.post(new Runnable() {

									@Override
									public void run() {

										progress.show();

									}

								});

								final Long fDat = datumDok.getTime();

								final Integer fmID = mID;

								final Long fLongDat = longDat;

								try {
									// The server is queried only when the device is connected and
									// the mode string is exactly "ONLINE"; in every other case
									// stock, prices and discounts come from the local database.
									if (isOnline() && online.equals("ONLINE")) {
										tempArtikl = vpzs.execute(fmID.toString(), selectedArtikl.getProID(), fLongDat.toString(), "1", "0").get();
									}
									else {
										tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
									}

								} catch (InterruptedException e) {

								} catch (ExecutionException e) {
									e.printStackTrace();
								}

								// a missing article (null) ends in the NullPointerException handler below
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

										dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
										txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
										txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
										txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
										txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
										if (txtJedMjere.getText().toString().equals("")) {
											editTextJedMjere.setEnabled(false);
										}
										// This reads tempArtikl directly rather than
										// selectedArtikl, because the reserved quantity is copied
										// into selectedArtikl only after this runnable has been
										// posted.
										btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));

									}

								});

								selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
								selectedArtikl.setCena(tempArtikl.getCena());
								selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());

								// Discounts are held as fractions and shown multiplied by 100, so
								// 0.15 appears as 15.00 %.
								defRabat = tempArtikl.getUkupniRabat();


								handler.post(new Runnable() {

									@Override
									public void run() {

										// The MPC figure is the VPC price times 1.17, so a VPC of
										// 10.00 KM shows an MPC of 11.70 KM.
										txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",

														dfff.format(selectedArtikl.getCena()),

														dff.format(selectedArtikl.getCena()*1.17),

														selectedArtikl.getKomPak()

										));

										if (dtID.equals("30600") || dtID.equals("30602")) {
											edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
										} else {
											edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
										}
										edTxtRab.setText(String.format("%.2f",defRabat*100));
										System.out.println("ukupni rabat iz 383. reda: " + edTxtRab.getText());
										edTxtRab2.setText("0");
										edTxtRab3.setText("0");

										txtUkRabat.setText("Ukupni rabat: " + String.format("%s", dfff.format(defRabat * 100)) + " %" );
										// The discounted price is the price times (1 - discount),
										// so 10.00 KM with a discount of 0.15 gives 8.50 KM.
										double ukupnaCijena = selectedArtikl.getCena() * (1 - defRabat);
										txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(ukupnaCijena)));

										// The item dialog opens only if the progress dialog is
										// still up. If the progress dialog was already dismissed,
										// for example by the not-in-stock path, no item dialog
										// appears.
										if(progress.isShowing()) {
											progress.dismiss();

											AlertDialog dial = dialogStavka.create();
											dial.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
											dial.show();
											// With no unit of measure, the user types the quantity
											// directly. Otherwise the quantity field is set to 1 /
											// getGramPoJM(), and focus goes to the unit field.
											if (txtJedMjere.getText().toString().equals("")) {
												edTxtKol.setText("0.00");
												edTxtKol.requestFocus();
												edTxtKol.selectAll();
											} else {
												editTextJedMjere.setText("0.00");
												edTxtKol.setText(String.format("%.2f", 1 / selectedArtikl.getGramPoJM()));
												editTextJedMjere.requestFocus();
												editTextJedMjere.selectAll();
											}

										}

									}

								});

							} catch(NullPointerException e) {
								// Any null along the lookup ends here, and the user is told the
								// product is currently not in stock.
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(UlazIzlazDetaljActivityOffline.this, "PROIZVOD KOJI STE TRA\u017dILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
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
                // The builder is rebuilt with a freshly inflated view, so the next time the dialog
                // opens it does not reuse a view that already belongs to the closed dialog.
                initDialogArtikli();
                dialog.dismiss();
            }
        });
    }
}
