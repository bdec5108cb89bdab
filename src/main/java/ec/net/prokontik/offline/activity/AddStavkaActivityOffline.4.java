/*
 * Builds up the items of a document as a list of Artikl objects: the list backs a
 * CustomViewAdapterNovaStavka, and a running total is computed from it. Picking an item from the
 * favorites dialog starts a worker thread. That thread loads stock, price and discount data for
 * the item, either through VratiPodatkeZaStavku or through DBHelper.getArtiklOff, and copies it
 * into selectedArtikl. It then posts UI updates through handler and finally opens the item dialog.
 * A long click deletes an item after confirmation and recalculates the total, while a plain click
 * reopens the item dialog for editing. handler, prDialog, dialogStavka and the dialog's text
 * fields must already exist before any of these listeners fire.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.CustomViewAdapterNovaStavka;
import ec.net.prokontik.offline.adapters.FavoritesAdapter;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AddStavkaActivityOffline extends Activity {

	/**
	 * Shared by the list adapter and by RacunanjeTotala; initLists replaces it with a new empty
	 * list.
	 */
	private List<Artikl> listaStavkiObj;
	/**
	 * Set by both click handlers, and written from the worker thread while posted runnables read
	 * it.
	 */
	private Artikl selectedArtikl;

	private AlertDialog.Builder dialogStavka;
	private AlertDialog.Builder najprodavanijiDialog;
	private ProgressDialog prDialog;

	private Handler handler;

	private String dtID;
	private Date datumDok;
	private int mID;
	private Long longDat;
	private int parID;
	/**
	 * Total discount as a fraction, taken from the fetched item data; the UI shows it multiplied
	 * by 100.
	 */
	private double defRabat;
	private String online;
	private boolean avans;

	private ListView listaStavki;
	private CustomViewAdapterNovaStavka customAdapter;

	private FavoritesAdapter lNajprodavanijiAdapter;

	private DBHelper db;

	private AutoCompleteTextView acStavka;
	private ListView listDialogArtNajprodavaniji;

	private TextView txtKolicina, txtSlobodno, txtCijena, txtJedMjere, txtJedMjereOsnovna;
	private TextView txtUkCijena, txtUkRabat;
	private EditText editTextJedMjere; // dialog
	private EditText edTxtKol, edTxtRab, edTxtRab2, edTxtRab3;
	private TextView txtUkupnoStavki, txtSumaDokumenta;
	private Button btnRezervacije;

	DecimalFormat dff;
	DecimalFormat dfff;

	/**
	 * Callers use execute().get(), so they wait for the sum rather than getting it in a callback.
	 */
	private class RacunanjeTotala extends AsyncTask<Void, Void, Double> {
		@Override
		protected Double doInBackground(Void... arg0) {
			return preracunajTotal();
		}

		private double preracunajTotal() {
			double a = 0;
			double b;

			for (Artikl st : listaStavkiObj) {
				// Price times quantity times one plus tax: novaCena 10, kolicina 3 and pdv 0.2
				// give 10 * 3 * 1.2 = 36.
				b = st.getNovaCena() * st.getKolicina() * (1 + st.getPdv());
				a = a + b;
			}

			return a;
		}
	}

	/**
	 * Rebuilds the favorites dialog builder with a fresh layout, and wires item selection to the
	 * fetch-and-fill flow below.
	 */
	private void initNajprodavanijiDialog() {

		najprodavanijiDialog = new AlertDialog.Builder(AddStavkaActivityOffline.this);
		najprodavanijiDialog.setCancelable(false);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
				LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_favorites_grupe, null);

		najprodavanijiDialog.setView(layout);

		listDialogArtNajprodavaniji = (ListView) layout.findViewById(R.id.listFavArtikli);
		listDialogArtNajprodavaniji.setAdapter(lNajprodavanijiAdapter);
		listDialogArtNajprodavaniji.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
				// Takes the object from the favorites adapter itself, so the fetched fields are
				// written into that same object.
				selectedArtikl = (Artikl) listDialogArtNajprodavaniji.getAdapter().getItem(pos);
				// The fetch starts only when provjeriListu returns true; otherwise the click does
				// nothing.
				if (provjeriListu()) {
					final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();

					// Runs off the UI thread, so every widget change below goes through
					// handler.post.
					Runnable runnable = new Runnable() {
						Artikl tempArtikl = null;

						@Override
						public void run() {
							try {
								handler.post(new Runnable() {

									@Override
									public void run() {
										// The final posted runnable opens the item dialog only if
										// this progress dialog is still showing.
										prDialog.show();
									}
								});

								Long dat = datumDok.getTime();
								Integer tip = mID;
								Long dt = longDat;

								try {
									// The remote path is used only when isOnline() is true and
									// online is exactly "ONLINE". The worker thread then waits on
									// the task's get(). Any other case reads the local data.
									if (isOnline() && online.equals("ONLINE")) {
										tempArtikl = vpzs.execute(tip.toString(), selectedArtikl.getProID(),
												dt.toString(), "1", "0").get();
									} else {
										tempArtikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(),
												parID);
									}
								} catch (InterruptedException e) {
								} catch (ExecutionException e) {
									e.printStackTrace();
								}

								// If tempArtikl is still null here, this throws a
								// NullPointerException. The catch below handles it by showing a
								// toast and dismissing the progress dialog.
								selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
								selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
								selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
								selectedArtikl.setKomPak(tempArtikl.getKomPak());
								selectedArtikl.setRabat(tempArtikl.getRabat());
								selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
								selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
								selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
								// Runs after the stock and limit fields are copied, because it
								// works on selectedArtikl.
								provjeriKolicine();

								handler.post(new Runnable() {

									@Override
									public void run() {
										dialogStavka.setTitle(selectedArtikl.getProID() + " - "
												+ selectedArtikl.getNaziv());
										txtKolicina.setText(String.format("Kol: %s",
												dff.format(selectedArtikl.getKolicinaLager())));
										txtSlobodno.setText(String.format("Slob: %s",
												dff.format(selectedArtikl.getSlobodno())));
										txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
										txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

										// disable second edit text when there is no unit of measure
										if (txtJedMjere.getText().toString().equals("")) {
											editTextJedMjere.setEnabled(false);
										}

										// Reads tempArtikl directly because selectedArtikl gets
										// its reserved value only after this post is queued.
										btnRezervacije.setText(String.format("Rez: %s",
												dff.format(tempArtikl.getRezervisano())));
									}
								});

								selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
								selectedArtikl.setCena(tempArtikl.getCena());
								selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());

								// Set before the next post so the posted runnable sees the fetched
								// discount.
								defRabat = tempArtikl.getUkupniRabat();

								handler.post(new Runnable() {

									@Override
									public void run() {
										// The %d placeholder needs getKomPak to return an integer
										// type, or String.format throws at runtime.
										txtCijena.setText(String.format(
												"VPC: %s KM, MPC: %s KM, Kom/pak: %d",
												dfff.format(selectedArtikl.getCena()),
												dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak()));

										// Only these two dtID values start the quantity at 1.00;
										// every other document type starts at 0.00.
										if (dtID.equals("30600") || dtID.equals("30602")) {
											edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
										} else {
											edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
										}
										// For example, defRabat 0.125 is displayed as 12.50.
										edTxtRab.setText(String.format("%.2f", defRabat * 100));
										System.out.println("ukupni rabat iz 383. reda: " + edTxtRab.getText());

										edTxtRab2.setText("0");
										// The third discount field shows the action discount only
										// when avans is true.
										if (!avans) {
											edTxtRab3.setText("0");
										} else {
											edTxtRab3.setText(String.format("%.2f",
													(selectedArtikl.getAkcijskiRabat() * 100)));
										}
										txtUkRabat.setText("Ukupni rabat: "
												+ String.format("%s", dfff.format(defRabat * 100)) + " %");
										// For example, a price of 100 with defRabat 0.1 gives 90.
										double preracunataCijena = selectedArtikl.getCena() * (1 - defRabat);
										txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM",
												dfff.format(preracunataCijena)));

										// This guard means a progress dialog already dismissed,
										// for example by the error path, stops the item dialog
										// from opening.
										if (prDialog.isShowing()) {
											prDialog.dismiss();

											AlertDialog dialog = dialogStavka.create();
											dialog.getWindow()
													.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
											dialog.show();
											// Without a unit, quantity is set to 1.00 and focused.
											// With a unit, the unit field gets 1.00 and quantity
											// becomes 1 / gramPoJM, so gramPoJM 0.25 gives 4.00.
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
								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(
												AddStavkaActivityOffline.this,
												"PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.",
												Toast.LENGTH_SHORT).show();

										prDialog.dismiss();
									}
								});
							}
						}
					};

					// Each click starts its own thread, and nothing stops an earlier fetch that is
					// still running.
					Thread t = new Thread(runnable);
					t.start();

				}
			}
		});
		// Rebuilds the builder before dismissing, so the next show gets a new layout and new
		// listeners.
		najprodavanijiDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				initNajprodavanijiDialog();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sets up the list of document items with its delete (long click) and
	 * edit (click) handlers
	 */
	private void initLists() {
		// Any items already in the list are dropped, because the list and the adapter are created
		// anew.
		listaStavki = (ListView) findViewById(R.id.listViewSpisakStavki);
		listaStavkiObj = new ArrayList<Artikl>();
		customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);

		/*
		 * Stvar koja brise proizvod sa dugote pritiska
		 */
		listaStavki.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id) {

				// Captured as final so the confirm callback removes the item that was
				// long-pressed.
				final Artikl selArtikl = listaStavkiObj.get(pos);

				AlertDialog.Builder alert = new AlertDialog.Builder(AddStavkaActivityOffline.this);

				alert.setTitle("POTVRDA").setMessage("OBRIŠI IZABRANU STAVKU SA PORUDŽBE?")
						.setPositiveButton("DA", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								DeleteStavka deleteStavka = new DeleteStavka();
								try {
									// Waits for DeleteStavka to finish before the item is removed
									// from the in-memory list.
									deleteStavka.execute(selArtikl).get();
								} catch (InterruptedException e) {
								} catch (ExecutionException e) {
									e.printStackTrace();
								}

								// List.remove(Object) removes the first element equal to
								// selArtikl.
								listaStavkiObj.remove(selArtikl);

								RacunanjeTotala rtotala = new RacunanjeTotala();

								try {
									// Recomputes the sum over the items that remain and updates
									// the item count with it.
									double racunajSumu = rtotala.execute().get();
									txtUkupnoStavki.setText("Stavke: " + listaStavkiObj.size());
									txtSumaDokumenta.setText(dfff.format(racunajSumu) + " KM");
								} catch (InterruptedException e) {
								} catch (ExecutionException e) {
									e.printStackTrace();
								}

								acStavka.setText(null);
								acStavka.setHint("Dodaj stavku");

								// The list is redrawn by installing a new adapter over the same
								// list object.
								customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this,
										listaStavkiObj);
								listaStavki.setAdapter(customAdapter);
							}
						}).setNegativeButton("NE", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				alert.show();

				// Returning true consumes the long press, so the item click handler is not
				// triggered as well.
				return true;
			}
		});

		/*
		 * Pojavljuje se dialog sa specifikacijom za proizvod na koji se kliknulo
		 */
		listaStavki.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
				// Editing works on the object already in the list, and initIzmjenaStavkeDialog
				// rebuilds dialogStavka before create() is called.
				selectedArtikl = listaStavkiObj.get(pos);
				initIzmjenaStavkeDialog();

				AlertDialog dialog = dialogStavka.create();
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				dialog.show();
			}
		});
	}
}
