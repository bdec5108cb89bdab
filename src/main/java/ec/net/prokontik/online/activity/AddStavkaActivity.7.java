/*
 * Lets the user pick an article for a document line and fills in a line-entry dialog with its
 * stock, price and discounts. A group dialog with three linked spinners narrows the article list.
 * Tapping an article starts a worker thread that loads the article's data from the server (through
 * an AsyncTask) or from the local database, then posts the label and field updates to the UI
 * thread through `handler`. The fields `grupe`, `db`, `handler`, `prDialog`, `dialogStavka`,
 * `chArtikliOver`, `acStavka` and the dialog's views must be set before `initSpnGrupe` runs,
 * because its listeners read them. Discount edits are recalculated by `podesiAtributeStavke`.
 */
package ec.net.prokontik.online.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomAdapterGrupe;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.dao.PartnerDAO;
import ec.net.prokontik.online.dao.RabatiDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.iface.CheckPartnerInterface;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Grupa;
import ec.net.prokontik.online.models.User;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;

public class AddStavkaActivity extends Activity {

	private int parID;
	private int mID;
	private String dtID;
	private double ukupanRabat;
	/**
	 * Static, so the flag is shared by every instance and is read and written through `isActive`
	 * and `setIsActive`.
	 */
	private static boolean active = false;
	private Handler handler;
	private AlertDialog.Builder dialogStavka;
	private AlertDialog.Builder grupeDialog;
	private Spinner spnGrupe;
	private Spinner spnPodgrupe;
	private Spinner spnPodPodgrupe;
	/**
	 * The `Over` lists are the alternative article sets, used instead of the plain ones when
	 * `chArtikliOver` is checked.
	 */
	private ArrayList<Artikl> artikliOver;
	private ArrayList<Artikl> arttikli;
	private ArrayList<Artikl> artikliDialog;
	private ArrayList<Artikl> artikliOverDialog;
	private ArrayList<Grupa> grupe;
	private ListView listDialogArt;
	private Button btnRezervacije;
	private EditText edTxtKol;
	private EditText edTxtRab;
	private EditText edTxtRab2;
	private EditText edTxtRab3;
	private EditText editTextStavkaNapomena;
	private EditText editTextJedMjere;
	private TextView txtUkCijena;
	private TextView txtUkRabat;
	private TextView txtKolicina;
	private TextView txtSlobodno;
	private TextView txtCijena;
	private TextView txtJedMjere;
	private TextView txtJedMjereOsnovna;
	private TextView txtGrupe;
	private AutoCompleteTextView acStavka;
	/**
	 * Static, so the last chosen position of each spinner level outlives the activity instance.
	 */
	private static int spnGrupePos;
	private static int spnPodgrupePos;
	private static int spnPodPodgrupePos;
	private CheckBox chArtikliOver;
	private MojAdapter mojAdapter;
	DecimalFormat dff;
	DecimalFormat dfff;
	/**
	 * Static, so the value is shared across instances and read by other classes through
	 * `getTotal`.
	 */
	private static double total = 0.0;
	public static double getTotal() {
		return total;
	}

	private static String prefBrSuf;
	public static String getPrefBrSuf() {
		return prefBrSuf;
	}

	private boolean avans;
	private Date datumDok;
	public static boolean isActive() {
		return active;
	}

	public static void setIsActive(boolean a) {
		AddStavkaActivity.active = a;
	}

	/**
	 * Base discount of the selected article as a fraction, for example 0.10 for 10 %. It drives
	 * the total-discount label and the discounted price shown when the dialog opens.
	 */
	private double defRabat;
	private Integer podPodgrupaID;
	private Integer podGrupaID;
	private Integer grupaID;
	private Artikl selectedArtikl;
	private DBHelper db;

	private String online;
	private ProgressDialog prDialog;
	
	/**
	 * Builds a new non-cancelable group dialog from a freshly inflated layout each time it runs.
	 * The close button calls this method again, so every opening gets new views and listeners
	 * rather than the ones already attached to the closed dialog.
	 */
	private void initSpnGrupe() {
		grupeDialog = new AlertDialog.Builder(this);
		grupeDialog.setCancelable(false);
		txtGrupe = (TextView) this.findViewById(R.id.txtGrupe);
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogGrupeLayout = layoutInflater.inflate(R.layout.dialog_grupe,
				null);
		grupeDialog.setView(dialogGrupeLayout);

		spnGrupe = (Spinner) dialogGrupeLayout.findViewById(R.id.spnDlgGrupe);
		spnPodgrupe = (Spinner) dialogGrupeLayout
				.findViewById(R.id.spnDlgPodgrupa);
		spnPodPodgrupe = (Spinner) dialogGrupeLayout
				.findViewById(R.id.spnDlgPpodgrupa);
		listDialogArt = (ListView) dialogGrupeLayout
				.findViewById(R.id.listArtGrup);
		listDialogArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {
				// The article comes from the list's current adapter, so it matches the displayed
				// row even when that adapter holds a filtered set.
				selectedArtikl = (Artikl) listDialogArt.getAdapter().getItem(
						position);
				if (provjeriListu()) {
					final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();
					// Loading runs on a separate thread. Every view change goes through
					// `handler.post`, and `tempArtikl` carries the fetched article into the posted
					// runnables.
					Runnable runnable = new Runnable() {
						Artikl tempArtikl = null;
						@Override
						public void run() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The progress dialog is shown first. The last posted block
									// opens the line dialog only while it is still showing.
									prDialog.show();
								}
							});
							Long datum = datumDok.getTime();
							Integer magacin = mID;
							try {
								// The server is used only when there is a connection and the mode
								// string is exactly "ONLINE". Otherwise the local database is
								// read, with the partner passed in as well.
								if (isOnline() && online.equals("ONLINE")) {
									// Calling `get()` blocks this worker thread until the task
									// returns. The arguments are the warehouse id, product id,
									// document date in milliseconds, "1" and "0".
									tempArtikl = vpzs.execute(
											magacin.toString(), selectedArtikl.getProID(),
											datum.toString(), "1", "0").get();
								} else {
									tempArtikl = DBHelper.getArtiklOff(db, mID,
											selectedArtikl.getProID(), parID);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
							// Only the stock, limit, packaging, discount and note fields are
							// copied. Id and name stay as they were in the list entry.
							selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
							selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
							selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
							selectedArtikl.setKomPak(tempArtikl.getKomPak());
							selectedArtikl.setRabat(tempArtikl.getRabat());
							selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
							selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
							selectedArtikl.setUkupniRabat(tempArtikl.getUkupniRabat());
							selectedArtikl.setNapomena(tempArtikl.getNapomena());
							// Runs before the labels are posted, so the quantity labels show the
							// values already capped by the commercial limit.
							provjeriKolicine();
							handler.post(new Runnable() {
								@Override
								public void run() {
									dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
									txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
									txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
									// Reads `tempArtikl` because `selectedArtikl`'s reserved
									// amount is only set after this runnable is queued.
									btnRezervacije.setText(String.format("Rez: %s", dff.format(tempArtikl.getRezervisano())));
									editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
									txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
									txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
									if (txtJedMjere.getText().toString().equals("")) {
										editTextJedMjere.setEnabled(false);
									}
								}
							});
							// These setters run before the next post is queued, so the price block
							// below sees the new price and discount.
							selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
							selectedArtikl.setCena(tempArtikl.getCena());
							selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
							defRabat = tempArtikl.getRabat();
							handler.post(new Runnable() {
								@Override
								public void run() {
									// MPC is VPC times 1.17. For example, a VPC of 10.00 is shown
									// as an MPC of 11.70.
									txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
													dfff.format(selectedArtikl.getCena()),
													dff.format(
													selectedArtikl.getCena() * 1.17),
													selectedArtikl.getKomPak()));
									// The default quantity is 1.00 for document types 30600 and
									// 30602 and 0.00 otherwise. Both are overwritten again when
									// the dialog opens below.
									if (!dtID.equals("30600") && !dtID.equals("30602")) {
										edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
									} else {
										edTxtKol.setText("1.00", TextView.BufferType.SPANNABLE);
									}
									// Discounts are stored as fractions and shown as percentages,
									// so 0.15 becomes "15.00".
									edTxtRab.setText(
													String.format(
													"%.2f",selectedArtikl.getRabat() * 100));
									System.out.println("ukupni rabat iz 1895. reda: " + edTxtRab.getText());
									edTxtRab2.setText(
													String.format("%.2f",
													selectedArtikl.getDodatniRabat() * 100));
									// The third discount is the promotional discount for type
									// 30820. For other types it is the advance discount from
									// `MainActivity` when `avans` is set, and 0 otherwise.
									if (!dtID.equals("30820")) {
										if (!avans) {
											edTxtRab3.setText("0");
										} else {
											edTxtRab3.setText(
													String.format(
													"%.2f",MainActivity.getAvansniRabat() * 100));
										}
									} else {
										edTxtRab3.setText(
												String.format("%.2f",selectedArtikl
														.getAkcijskiRabat() * 100));
									}

									txtUkRabat.setText("Ukupni rabat: "+
											String.format("%s", dfff.format(defRabat * 100)) + " %");
									// The shown price uses `defRabat` alone. For example, a price
									// of 20.00 with a discount of 0.10 gives 18.00.
									double tempCena = selectedArtikl.getCena()
											* (1.0 - defRabat);
									txtUkCijena.setText(String.format(
											"VPC SA RABATOM : %s KM",
											dfff.format(tempCena)));
									if (prDialog.isShowing()) {
										prDialog.dismiss();
										@SuppressLint("InflateParams") AlertDialog ad = dialogStavka.create();
										// Asks for the soft keyboard, so the user can type the
										// quantity right away.
										ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
										ad.show();
										// Without an alternate unit, the quantity 1.00 gets focus.
										// Otherwise the alternate-unit field gets 1.00 and the
										// quantity becomes 1/`gramPoJM`, for example 4.00 when
										// `gramPoJM` is 0.25.
										if (txtJedMjere.getText().toString().equals("")) {
											edTxtKol.setText("1.00");
											edTxtKol.requestFocus();
											edTxtKol.selectAll();
										} else {
											editTextJedMjere.setText("1.00");
											edTxtKol.setText(String.format("%.2f", 1/(selectedArtikl.getGramPoJM())));
											editTextJedMjere.requestFocus();
											editTextJedMjere.selectAll();
										}
									}
								}
							});
						}
					};
					new Thread(runnable).start();
				}
			}
		});

		CustomAdapterGrupe adapterGrupe = new CustomAdapterGrupe(this, grupe);
		spnGrupe.setAdapter(adapterGrupe);

		// The levels cascade: choosing a group reloads the subgroup spinner, the subgroup listener
		// reloads the third level, and the third level loads the articles.
		spnGrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {
				Grupa gru = (Grupa) spnGrupe.getSelectedItem();
				spnGrupePos = position;
				grupaID = gru.getId();
				int g_id;
				// A group id of 0 is queried as -5 instead.
				if (grupaID != 0)
					g_id = grupaID;
				else
					g_id = -5;
				ArrayList<Grupa> podgrupe = DBHelper.getGrupe(db, g_id);
				CustomAdapterGrupe adapterPodGrupe = new CustomAdapterGrupe(
						AddStavkaActivity.this, podgrupe);
				spnPodgrupe.setAdapter(adapterPodGrupe);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		spnPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {
				spnPodgrupePos = position;
				Grupa gru = (Grupa) spnPodgrupe.getSelectedItem();
				podGrupaID = gru.getId();
				int pg_id;
				if (podGrupaID != 0)
					pg_id = podGrupaID;
				else
					pg_id = -5;
				// The same 0-to-(-5) substitution applies to the subgroup id.
				ArrayList<Grupa> podgrupe = DBHelper.getGrupe(db, pg_id);
				CustomAdapterGrupe adapterPodPodGrupe = new CustomAdapterGrupe(
						AddStavkaActivity.this, podgrupe);
				spnPodPodgrupe.setAdapter(adapterPodPodGrupe);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		spnPodPodgrupe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {
				spnPodPodgrupePos = position;
				Grupa gru = (Grupa) spnPodPodgrupe.getSelectedItem();
				podPodgrupaID = gru.getId();
				// Also re-reads all three spinner ids before they are turned into task arguments.
				updateLabelGrupe();
				try {
					// Needs `grupaID` and `podGrupaID` to be already set by the upper listeners,
					// since `toString()` is called on them. Calling `get()` waits for the article
					// task to finish on this thread.
					new DialogArtikli().execute(grupaID.toString(),
							podGrupaID.toString(), podPodgrupaID.toString())
							.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		grupeDialog.setNegativeButton("ZATVORI",
				new DialogInterface.OnClickListener() {
			@Override
					public void onClick(DialogInterface dialog, int which) {
						// The checkbox decides whether the autocomplete field is given the `Over`
						// article set or the plain one.
						if (chArtikliOver.isChecked()) {
							mojAdapter = new MojAdapter(
									AddStavkaActivity.this,
									R.layout.detalj2, artikliOverDialog);
							acStavka.setAdapter(mojAdapter);
						} else {
							mojAdapter = new MojAdapter(
									AddStavkaActivity.this,
									R.layout.detalj2, artikliDialog);
							acStavka.setAdapter(mojAdapter);
						}
						initSpnGrupe();
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * Acts only when the user's `neVidiKolicine` is 1 and the article's limit is above 0. With a
	 * limit of 10: lager 50 and free 30 become 10 and 10, lager 50 and free 4 become 10 and 4, and
	 * lager 5 stays unchanged. A free amount exactly equal to the limit takes the first branch.
	 */
	private void provjeriKolicine() {
		int neVidiKolicine = User.getNeVidiKolicine();
		if (neVidiKolicine == 1) {
			double limitKomerc = selectedArtikl.getLimitKomerc();
			double kolicinaLager = selectedArtikl.getKolicinaLager();
			double slobodno = selectedArtikl.getSlobodno();
			if (limitKomerc > 0) {
				if (kolicinaLager >= limitKomerc && slobodno >= limitKomerc) {
					selectedArtikl.setKolicinaLager(limitKomerc);
					selectedArtikl.setSlobodno(limitKomerc);
				} else if (kolicinaLager >= limitKomerc
						&& slobodno <= limitKomerc) {// kolikogod ima tolikogod
					// zabiljezi
					selectedArtikl.setKolicinaLager(limitKomerc);
					selectedArtikl.setSlobodno(slobodno);
				}
			}
		}
	}

	/**
	 * Also returns true while the connection is still being set up.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Sends the three discount texts and the quantity text to `PodesavanjeAtributa` and waits for
	 * the discounted price. The total-discount label is then read from `ukupanRabat` after the
	 * task completes.
	 */
	private void podesiAtributeStavke() {
		PodesavanjeAtributa pa = new PodesavanjeAtributa();
		double discountedPrice;
		try {
			discountedPrice = pa.execute(edTxtRab.getText().toString(),
					edTxtRab2.getText().toString(),
					edTxtRab3.getText().toString(),
					edTxtKol.getText().toString()).get();
			txtUkCijena.setText(String.format("VPC SA RABATOM: %s KM", dfff.format(discountedPrice)));
			txtUkRabat.setText("Ukupni rabat: "+ String.format("%s", dfff.format(ukupanRabat * 100)) + " %");
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Subclasses supply `onResponseReceived`, which receives the result on the UI thread as
	 * "message#promoDiscount".
	 */
	@SuppressWarnings("unused")
	abstract class CheckPartnerArtiklAsync extends
			AsyncTask<String, Void, String> implements CheckPartnerInterface {

		@Override
		protected String doInBackground(String... params) {
			// -1 means there is no valid answer yet. If a server call throws, it stays -1 and the
			// error text becomes the message. Offline, the result is "OK#0.0".
			int zabrana = -1;
			double akcijskiRabat = 0.0;
			String greska = "Desila se greška na serveru. Molim Vas pokušajte kasnije.";
			String poruka = "OK";
			if (isOnline() && online.equals("ONLINE")) {
				int parID = Integer.parseInt(params[0]);
				String prodID = params[1];
				try {
					int provjera = PartnerDAO.checkPartnerArtikl(parID, prodID);
					akcijskiRabat = RabatiDAO.getAkcijskiRabat(mID, parID,
							prodID);
					// the result counts only when both server calls succeeded
					zabrana = provjera;
					greska = "";
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				// A check value of 0 keeps "OK" and 1 gives the ban message. Any other value after
				// both calls succeed gives an empty message, because `greska` was cleared. For
				// example, a check of 0 with a discount of 0.05 returns "OK#0.05".
				if (zabrana == 1) {
					poruka = "Partner ima zabranu izdavanja izabranog artikla.";
				} else if (zabrana != 0) {
					poruka = greska;
				}
			}
			return poruka + "#" + akcijskiRabat;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			onResponseReceived(result);
		}

		@Override
		public abstract void onResponseReceived(Object entity);
	}
	
	/**
	 * Refreshes all three ids from the spinners and shows the path as "group -> subgroup ->
	 * sub-subgroup".
	 */
	private void updateLabelGrupe() {
		Grupa g1 = (Grupa) spnGrupe.getSelectedItem();
		grupaID = g1.getId();
		String last = g1.toString() + " -> ";
		Grupa g2 = (Grupa) spnPodgrupe.getSelectedItem();
		podGrupaID = g2.getId();
		String pLast = g2.toString() + " -> ";
		Grupa g3 = (Grupa) spnPodPodgrupe.getSelectedItem();
		podPodgrupaID = g3.getId();
		String ppLast = g3.toString();
		txtGrupe.setText(last + pLast + ppLast);
	}

	/**
	 * The lists are emptied in place, so every holder of these same list objects sees them empty.
	 */
	private void clearMemory() {
		arttikli.clear();
		artikliOver.clear();
		artikliDialog.clear();
		artikliOverDialog.clear();
		System.gc();
	}
}
