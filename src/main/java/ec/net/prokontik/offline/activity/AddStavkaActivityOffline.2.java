/*
 * Adds items to a list from one auto-complete search field. There are three entry points: a
 * scanned bar code, a product ID confirmed from the keyboard, and a picked suggestion. Each path
 * finds an Artikl and checks it with provjeriListu(). It then gets stock, price and discount data
 * from the VratiPodatkeZaStavku task when online, or from DBHelper otherwise, and copies that data
 * onto the shared selectedArtikl. The item dialog is filled through runnables posted to handler.
 * Codes starting with '2' and longer than 12 characters carry a quantity; that item is inserted at
 * once through InsertNovaStavka, and RacunanjeTotala recomputes the sum.
 */
package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.CustomViewAdapterNovaStavka;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.util.ToastUtil;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Activity holding the search field, the list of added items and its totals; the work starts from
 * the listeners that initAcStavka() registers.
 */
public class AddStavkaActivityOffline extends Activity{

	/**
	 * One builder is reused for every item: its title is replaced per item and create() builds a
	 * new dialog each time one is shown.
	 */
	private AlertDialog.Builder dialogStavka;
	private AutoCompleteTextView acStavka;
	private MojAdapter mojAdapter;
	private ProgressDialog prDialog;
	private Date datumDok;
	private Long longDat;
	/**
	 * mID goes into every DBHelper lookup and the online task; parID goes into the lookups and the
	 * partner check run on a picked suggestion.
	 */
	private int mID, parID;
	/**
	 * Item currently being added; each search path replaces it, then worker threads overwrite its
	 * fields in place with the data fetched into tempArtikl.
	 */
	private Artikl selectedArtikl;
	private ListView listaStavki;
	/**
	 * Items already added; it backs the list adapter and is summed by RacunanjeTotala.
	 */
	private List<Artikl> listaStavkiObj;
	private CustomViewAdapterNovaStavka customAdapter;
	/**
	 * Every view update made from the worker threads below goes through handler.post.
	 */
	private Handler handler;
	/**
	 * Parsed from the part of the partner-check response after the first '#'.
	 */
	private double akcijskiRabat;
	/**
	 * Searched for a case-insensitive proID match when the keyboard action confirms the typed
	 * text.
	 */
	private ArrayList<Artikl> arttikli;
	/**
	 * Only isOnline() together with online equal to exactly "ONLINE" selects the server task;
	 * tipArtikla is parsed with Integer.parseInt on every bar-code lookup, so it must hold an
	 * integer string.
	 */
	private String dtID, online, tipArtikla;
	private Button btnRezervacije;
	/**
	 * When true, the third discount field is prefilled from MainActivityOffline.getAvansniRabat()
	 * times 100 instead of the default.
	 */
	private boolean avans;
	private TextView txtKolicina;
	private TextView txtSlobodno;
	private TextView txtCijena;
	private TextView txtUkRabat;
	private TextView txtUkCijena;
	private TextView txtJedMjere;
	private TextView txtJedMjereOsnovna;
	private EditText edTxtKol;
	private EditText editTextJedMjere;
	private EditText edTxtRab;
	private EditText edTxtRab2;
	private EditText edTxtRab3;
	/**
	 * dff formats quantities, the MPC figure and the sum; dfff formats VPC prices and discount
	 * percentages.
	 */
	DecimalFormat dff;
	DecimalFormat dfff;
	/**
	 * Total discount of the current item as a fraction; it is shown times 100 and applied as price
	 * times (1 - defRabat).
	 */
	private double defRabat;
	private DBHelper db;

	private TextView txtUkupnoStavki;
	/**
	 * Set after a quantity-carrying bar code is inserted, to the item count and the recomputed
	 * sum.
	 */
	private TextView txtSumaDokumenta;
		
	/**
	 * The listeners dereference db, handler, prDialog and the dialog views only when they fire, so
	 * those must be set up before the user can type or pick a suggestion.
	 */
	private void initAcStavka(){
		acStavka = (AutoCompleteTextView) findViewById(R.id.acSearchAddStavka);
		acStavka.setSingleLine();

		//adapter mozemo inicijalno postaviti
		acStavka.setAdapter(mojAdapter);

		acStavka.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

				// The trimmed text serves both as a bar code and as a proID, depending on the
				// action below.
				String barCode = acStavka.getText().toString().trim();
				ArrayList<Artikl> artikliBarCode;
				Artikl tempArtikl;
				Log.d("PRETRAGA", "Pretraga artikala...");
				
				// actions 16, DONE, NEXT and GO search by proID; any other action is treated as a scanned bar code
				if (actionId != 16 && actionId != EditorInfo.IME_ACTION_DONE
						&& actionId != EditorInfo.IME_ACTION_NEXT && actionId != EditorInfo.IME_ACTION_GO) {
					// This branch only takes codes of 6 to 12 characters. Longer codes are handled
					// by the quantity-carrying block further down, and shorter ones do nothing
					// here.
					if (barCode.length() > 5 && barCode.length() < 13) {

						String proID = "";
						// With no earlier selection, the proID is first resolved from the bar
						// code. Otherwise the proID of the item selected earlier is passed to the
						// lookup.
						if (selectedArtikl == null) {
							proID = DBHelper.getProIDByBarCode(db, barCode, mID);
							artikliBarCode = DBHelper.getArtikliBarCode(db, barCode, mID, Integer.parseInt(tipArtikla),proID, parID);
						} else {
							artikliBarCode = DBHelper.getArtikliBarCode(db, barCode, mID, Integer.parseInt(tipArtikla),selectedArtikl.getProID(), parID);
						}
						if (artikliBarCode.size() > 0) {
							// Only the first match is used.
							selectedArtikl = artikliBarCode.get(0);
							if (provjeriListu()) {

								// A new task instance is needed on every pass because an AsyncTask
								// can be executed only once.
								final VratiPodatkeZaStavku vpzTask = new VratiPodatkeZaStavku();

								// Runs on its own thread because execute(...).get() blocks until
								// the result arrives.
								new Thread(new Runnable() {
									// Kept as a field of the Runnable so the runnables posted
									// later can read the fetched data.
									Artikl tempArtikl = null;
									@Override
									public void run() {

										try {
											// The progress dialog shown here is checked later; the
											// item dialog opens only if it is still showing.
											handler.post(new Runnable() {
												@Override
												public void run() {
													prDialog.show();
												}
											});
											Long pomDatum = datumDok.getTime();
											Integer pomMID = mID;
											Long pomDatumInt = longDat;

											try {
												// The server call gets mID, proID and longDat as
												// strings plus the fixed "1" and "0"; the offline
												// lookup uses mID, proID and parID.
												if (isOnline()
														&& online
														.equals("ONLINE")) {
													tempArtikl = vpzTask
															.execute(
																	pomMID.toString(),
																	selectedArtikl.getProID(),
																	pomDatumInt.toString(),
																	"1", "0")
																	.get();
												} else {
													tempArtikl = DBHelper.getArtiklOff(db, pomMID, selectedArtikl.getProID(), parID);
												}
											} catch (InterruptedException e) {
											} catch (ExecutionException e) {
												e.printStackTrace();
											}

											// Stock and discount data are copied onto
											// selectedArtikl before provjeriKolicine() runs, so
											// that call sees the refreshed values.
											selectedArtikl
											.setSlobodno(tempArtikl
													.getSlobodno());
											selectedArtikl
											.setLimitKomerc(tempArtikl
													.getLimitKomerc());
											selectedArtikl
											.setKolicinaLager(tempArtikl
													.getKolicina());
											selectedArtikl
											.setKomPak(tempArtikl
													.getKomPak());
											selectedArtikl
											.setRabat(tempArtikl
													.getRabat());
											selectedArtikl
											.setDodatniRabat(tempArtikl
													.getDodatniRabat());
											selectedArtikl
											.setAkcijskiRabat(tempArtikl
													.getAkcijskiRabat());

											provjeriKolicine();

											// First UI update: title, stock, free quantity,
											// reservations and both unit labels.
											handler
											.post(new Runnable() {
												@Override
												public void run() {
													dialogStavka
													.setTitle(selectedArtikl
															.getProID()
															+ " - "
															+ selectedArtikl
															.getNaziv());
													txtKolicina
													.setText(String
															.format(
																	"Kol: %s",
																	dff.format(selectedArtikl
																			.getKolicinaLager())));
													txtSlobodno
													.setText(String
															.format(
																	"Slob: %s",
																	dff.format(selectedArtikl
																			.getSlobodno())));
													btnRezervacije
													.setText(String
															.format(
																	"Rez: %s",
																	dff.format(tempArtikl
																			.getRezervisano())));
													txtJedMjere
													.setText(selectedArtikl
															.getOsnovnaJM());
													txtJedMjereOsnovna
													.setText(selectedArtikl
															.getJedMjere());
													// An item with no base unit gets its unit-quantity
													// field disabled, so only the plain quantity can be
													// typed.
													if (txtJedMjere
															.getText()
															.toString()
															.equals("")) {
														editTextJedMjere
														.setEnabled(false);
													}
												}
											});


											// The first post reads reservations from tempArtikl
											// directly, so it does not depend on this copy.
											selectedArtikl
											.setRezervisano(tempArtikl
													.getRezervisano());
											selectedArtikl
											.setCena(tempArtikl
													.getCena());
											selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
											// defRabat is a shared field read by the next posted
											// runnable.
											defRabat = tempArtikl
													.getUkupniRabat();

											handler.post(new Runnable() {
												@Override
												public void run() {
													// MPC is shown as 1.17 times VPC, for example 10.00
													// becomes 11.70; Kom/pak uses %d, so getKomPak()
													// must return an integer type.
													txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(1.17 * selectedArtikl.getCena()), selectedArtikl.getKomPak()));

													if(dtID.equals("30600") || dtID.equals("30602")){
														edTxtKol.setText("0.00", BufferType.SPANNABLE);
													}else{
														edTxtKol.setText("0.00", BufferType.SPANNABLE);
													}
													// Discount is shown as a percentage with two
													// decimals, for example 0.15 becomes "15.00".
													edTxtRab.setText(String.format("%.2f", defRabat*100));
													System.out.println("ukupni rabat iz 513. reda: "+edTxtRab.getText());
													edTxtRab2.setText("0");

													if(!avans){
														edTxtRab3.setText("0");
													}else{
														edTxtRab3.setText(String.format("%.2f", MainActivityOffline.getAvansniRabat()*100));
													}

													txtUkRabat.setText("Ukupni rabat: "+String.format("%s", dfff.format(defRabat*100))+" %");
													// Discounted price, for example 10.00 * (1 - 0.15) =
													// 8.50.
													double pom = selectedArtikl.getCena()*(1-defRabat);
													txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(pom)));

													// If the progress dialog was dismissed in the
													// meantime, the fields are filled but no item dialog
													// appears.
													if(prDialog.isShowing()){

														prDialog.dismiss();
														// Sets the soft keyboard to visible so typing can
														// start at once in the focused field.
														AlertDialog dialog = dialogStavka.create();
														dialog.getWindow().setSoftInputMode(
															     WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
														dialog.show(); 

														// Without a base unit the quantity field gets focus.
														// Otherwise the unit field gets focus and quantity
														// is prefilled with 1 / getGramPoJM(), for example
														// 0.25 gives "4.00".
														if(txtJedMjere.getText().toString().equals("")){
															edTxtKol.setText("0.00");
															edTxtKol.requestFocus();
															edTxtKol.selectAll();
														}else{
															editTextJedMjere.setText("0.00");
															edTxtKol.setText(String.format("%.2f", (double)1/selectedArtikl.getGramPoJM()));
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
															"DESILA SE GREŠKA NA SERVERU...",
															Toast.LENGTH_SHORT)
															.show();
													prDialog.dismiss();
												}
											});
										}
									}
								}).start();
							}
						} else {
							// No item matched the scanned code.
							handler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(AddStavkaActivityOffline.this, "SKENIRANI BAR KOD NE POSTOJI U REGISTRU", Toast.LENGTH_SHORT).show();
									prDialog.dismiss();
								}
							});
						}
					}
				} else {
					try {
						// The first case-insensitive match is kept. Each non-match resets the
						// selection to null, so with a non-empty list and no match selectedArtikl
						// ends up null. An empty list leaves the earlier selection in place.
						for(Artikl pom: arttikli){
							if(pom.getProID().toLowerCase().contentEquals(barCode.toLowerCase())){
								selectedArtikl = pom;
								break;
							}
							else{
								selectedArtikl = null;
							}
						}

						if (provjeriListu()) {

							final VratiPodatkeZaStavku vpzTask = new VratiPodatkeZaStavku();

							// Same fetch-and-fill flow as the bar-code branch, keyed by the typed
							// proID.
							new Thread(new Runnable() {
								Artikl tempArtikl = null;
								@Override
								public void run() {

									try {
										handler
										.post(new Runnable() {
											@Override
											public void run() {
												prDialog.show();
											}
										});
										Long pomDatum = datumDok.getTime();
										Integer pomMID = mID;
										Long pomDatumInt = longDat;

										try {
											if (isOnline()
													&& online
													.equals("ONLINE")) {
												tempArtikl = vpzTask
														.execute(
																pomMID.toString(),
																selectedArtikl.getProID(),
																pomDatumInt.toString(),
																"1", "0")
																.get();
											} else {
												// The offline lookup uses the local database with
												// the same mID, proID and parID as the bar-code
												// branch.
												tempArtikl = DBHelper.getArtiklOff(db, pomMID, selectedArtikl.getProID(), parID);
											}
										} catch (InterruptedException e) {
										} catch (ExecutionException e) {
											e.printStackTrace();
										}

										selectedArtikl
										.setSlobodno(tempArtikl
												.getSlobodno());
										selectedArtikl
										.setLimitKomerc(tempArtikl
												.getLimitKomerc());
										selectedArtikl
										.setKolicinaLager(tempArtikl
												.getKolicina());
										selectedArtikl
										.setKomPak(tempArtikl
												.getKomPak());
										selectedArtikl
										.setRabat(tempArtikl
												.getRabat());
										selectedArtikl
										.setDodatniRabat(tempArtikl
												.getDodatniRabat());
										selectedArtikl
										.setAkcijskiRabat(tempArtikl
												.getAkcijskiRabat());

										// provjeriKolicine() sees the stock values just copied
										// from tempArtikl.
										provjeriKolicine();

										handler
										.post(new Runnable() {
											@Override
											public void run() {
												dialogStavka
												.setTitle(selectedArtikl
														.getProID()
														+ " - "
														+ selectedArtikl
														.getNaziv());
												txtKolicina
												.setText(String
														.format(
																"Kol: %s",
																dff.format(selectedArtikl
																		.getKolicinaLager())));
												txtSlobodno
												.setText(String
														.format(
																"Slob: %s",
																dff.format(selectedArtikl
																		.getSlobodno())));
												btnRezervacije
												.setText(String
														.format(
																"Rez: %s",
																dff.format(tempArtikl
																		.getRezervisano())));
												txtJedMjere
												.setText(selectedArtikl
														.getOsnovnaJM());
												txtJedMjereOsnovna
												.setText(selectedArtikl
														.getJedMjere());
												if (txtJedMjere
														.getText()
														.toString()
														.equals("")) {
													editTextJedMjere
													.setEnabled(false);
												}
											}
										});
										// These copies happen after the first post, which takes
										// reservations from tempArtikl rather than from
										// selectedArtikl.
										selectedArtikl
										.setRezervisano(tempArtikl
												.getRezervisano());
										selectedArtikl
										.setCena(tempArtikl
												.getCena());
										selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
										defRabat = tempArtikl
												.getUkupniRabat();

										handler.post(new Runnable() {
											@Override
											public void run() {
												// Same display rule as the bar-code branch: MPC is
												// 1.17 times VPC.
												txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(1.17 * selectedArtikl.getCena()), selectedArtikl.getKomPak()));

												if(dtID.equals("30600") || dtID.equals("30602")){
													edTxtKol.setText("0.00", BufferType.SPANNABLE);
												}else{
													edTxtKol.setText("0.00", BufferType.SPANNABLE);
												}
												edTxtRab.setText(String.format("%.2f", defRabat*100));
												System.out.println("ukupni rabat iz 513. reda: "+edTxtRab.getText());
												edTxtRab2.setText("0");

												if(!avans){
													edTxtRab3.setText("0");
												}else{
													edTxtRab3.setText(String.format("%.2f", MainActivityOffline.getAvansniRabat()*100));
												}

												txtUkRabat.setText("Ukupni rabat: "+String.format("%s", dfff.format(defRabat*100))+" %");
												double pom = selectedArtikl.getCena()*(1-defRabat);
												txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(pom)));

												// The item dialog opens only while the progress
												// dialog is still up.
												if(prDialog.isShowing()){

													prDialog.dismiss();
													AlertDialog dialog = dialogStavka.create();
													dialog.getWindow().setSoftInputMode(
														     WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
													dialog.show(); 
													
													// Focus goes to the quantity field or the unit
													// field, depending on whether the item has a base
													// unit.
													if(txtJedMjere.getText().toString().equals("")){
														edTxtKol.setText("0.00");
														edTxtKol.requestFocus();
														edTxtKol.selectAll();
													}else{
														editTextJedMjere.setText("0.00");
														edTxtKol.setText(String.format("%.2f", (double)1/selectedArtikl.getGramPoJM()));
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
														"DESILA SE GREŠKA NA SERVERU...",
														Toast.LENGTH_SHORT)
														.show();
												prDialog.dismiss();
											}
										});
									}
								}
							}).start();
						}
					} catch (Exception e) {
						handler
						.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										AddStavkaActivityOffline.this,
										"NE POSTOJI ARTIKL SA UNEŠENIM PROID-om...",
										Toast.LENGTH_SHORT)
										.show();
								prDialog.dismiss();
							}
						});
					}
				}
				// Runs after, not instead of, the branch above. Example: "2123456012345" gives
				// prefix "2123456", quantity part "01234" = 1234, and kol 1.234.
				if(barCode.length() > 12 && barCode.charAt(0) == '2'){

					String proID = "";
					String barCode2 = barCode.substring(0, 7);
					// parseDouble runs before the try, so a non-numeric quantity part is not
					// handled by the catch below.
					double dioBarCoda = Double.parseDouble(barCode.substring(7, 12));

					try{

						double kol = dioBarCoda / 1000;

						// Lookup uses the 7-character prefix, not the whole code.
						proID = DBHelper.getProIDByBarCode(db, barCode2, mID);
						artikliBarCode = DBHelper.getArtikliBarCode(db, barCode2, mID, Integer.parseInt(tipArtikla), proID, parID);
						// An empty result makes get(0) throw, and the outer catch shows the
						// not-found toast.
						selectedArtikl = artikliBarCode.get(0);

						if(provjeriListu()){

							final VratiPodatkeZaStavku vpzTask = new VratiPodatkeZaStavku();

							// This path runs directly in the listener, not on a worker thread, so
							// get() blocks the caller until the task finishes.
							Long pomDatum = datumDok.getTime();
							Integer pomMID = mID;
							Long pomDatumInt = longDat;
							if (isOnline() && online.equals("ONLINE")) {
								try {
									tempArtikl = vpzTask.execute(pomMID.toString(), selectedArtikl.getProID(), pomDatumInt.toString(),
											"1", "0").get();
								} catch (ExecutionException e) {
									e.printStackTrace();
									tempArtikl = null;
								} catch (InterruptedException e) {
									e.printStackTrace();
									tempArtikl = null;
								}
							} else {
								tempArtikl = null;
							}

							selectedArtikl.setSlobodno(tempArtikl.getSlobodno());
							selectedArtikl.setLimitKomerc(tempArtikl.getLimitKomerc());
							selectedArtikl.setKolicinaLager(tempArtikl.getKolicina());
							selectedArtikl.setKomPak(tempArtikl.getKomPak());
							selectedArtikl.setRabat(tempArtikl.getRabat());
							selectedArtikl.setDodatniRabat(tempArtikl.getDodatniRabat());
							selectedArtikl.setAkcijskiRabat(tempArtikl.getAkcijskiRabat());
							selectedArtikl.setPdv(tempArtikl.getPdv());
							selectedArtikl.setRezervisano(tempArtikl.getRezervisano());
							// VPC with discount is set to the plain price. VPC with discount and
							// tax is price * (1 + pdv), for example 10.00 with pdv 0.17 gives
							// 11.70.
							selectedArtikl.setVpc(tempArtikl.getCena());
							selectedArtikl.setVpcSaRab(tempArtikl.getCena());
							selectedArtikl.setVpcRabPor(tempArtikl.getCena() * (tempArtikl.getPdv()+1));
							selectedArtikl.setCena(tempArtikl.getCena());
							selectedArtikl.setNovaCena(tempArtikl.getCena());
							selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
							// Iznos and PdvIznos use the quantity held before setKolicina(kol)
							// below, not kol; PdvIznos equals iznos * (1 + pdv).
							selectedArtikl.setIznos(selectedArtikl.getKolicina() * tempArtikl.getCena());
							selectedArtikl.setPdvIznos(selectedArtikl.getIznos() + selectedArtikl.getIznos() * tempArtikl.getPdv());

							defRabat = tempArtikl.getUkupniRabat();

							selectedArtikl.setKolicina(kol);

							try {


								// Arguments in order: proID, quantity, realna, price, price with
								// tax, pdv, total discount, fakturna, "0.00", extra discount. The
								// returned id becomes the item's autoId.
								InsertNovaStavka insertStavke = new InsertNovaStavka();

								Double kolicina = selectedArtikl.getKolicina();
								Double realna = selectedArtikl.getRealna();
								Double fakturna = selectedArtikl.getFakturna();
								Double cena = selectedArtikl.getCena();
								Double cenaSaPor = selectedArtikl.getCenaSaPor();
								Double ukupniRabat = selectedArtikl.getUkupniRabat();
								Double dodatniRabat = selectedArtikl.getDodatniRabat();
								String stPDV = selectedArtikl.getPdv() + "";

								long noviID = insertStavke.execute(selectedArtikl.getProID(), kolicina.toString(), realna.toString(),
										cena.toString(), cenaSaPor.toString(), stPDV, ukupniRabat.toString(), fakturna.toString(), "0.00", 
										dodatniRabat.toString()).get();
								selectedArtikl.setAutoId(noviID);
								// The item joins the list only after the insert returns an id.
								listaStavkiObj.add(selectedArtikl);

								// On the UI thread: recompute the sum, rebuild the adapter so the
								// list refreshes, reset the item dialog, update the counters and
								// clear the search field.
								handler.post(new Runnable() {
									@Override
									public void run() {

										RacunanjeTotala rt = new RacunanjeTotala();

										try {
											// get() blocks this runnable until RacunanjeTotala has
											// summed the list.
											double total = rt.execute().get();
											//potrebno za osvjezavanje liste
											customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivityOffline.this, listaStavkiObj);
											listaStavki.setAdapter(customAdapter);
											initStavkaDialog();
											txtUkupnoStavki.setText("Stavke: "+listaStavkiObj.size());
											txtSumaDokumenta.setText(dff.format(total)+" KM");
											acStavka.setText(null);
											acStavka.setHint("Dodaj stavku");

										} catch (InterruptedException e) {
											e.printStackTrace();
										} catch (ExecutionException e) {
											e.printStackTrace();
										}

									}
								});

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					catch(Exception e){
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(AddStavkaActivityOffline.this, "SKENIRANI BAR KOD NE POSTOJI U REGISTRU", Toast.LENGTH_SHORT).show();
								prDialog.dismiss();
							}
						});
					}
				}

				// Returning true consumes every editor action, so the keyboard's default handling
				// such as moving focus never runs.
				return true;
			}
		});

		acStavka.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The picked suggestion is taken from the field's adapter at the clicked position.
				selectedArtikl = (Artikl) acStavka.getAdapter().getItem(position);
				System.out.println("REZULTAT: " + selectedArtikl.getOsnovnaJM()+" "+selectedArtikl.getJedMjere()+" "+selectedArtikl.getGramPoJM());

				// The response string must start with "OK" to continue. The part before the first
				// '#' is shown as the error text, and the part after it is parsed as the action
				// discount, for example "OK#5" gives 5.0.
				new CheckPartnerArtiklAsync() {

					@Override
					public void onResponseReceived(Object result) {
						final String res = (String) result;
						if (!res.startsWith("OK")) {
							ToastUtil.createErrorToast(
						            AddStavkaActivityOffline.this,
						            res.split("#")[0]).show();
						}else{

							if (provjeriListu()) {

								final VratiPodatkeZaStavku vpzTask = new VratiPodatkeZaStavku();

								new Thread(new Runnable() {
									Artikl tempArtikl = null;
									@Override
									public void run() {

										try {
											handler
											.post(new Runnable() {
												@Override
												public void run() {
													prDialog.show();
												}
											});
											Long pomDatum = datumDok.getTime();
											Integer pomMID = mID;
											Long pomDatumInt = longDat;

											try {
												if (isOnline()
														&& online
														.equals("ONLINE")) {
													tempArtikl = vpzTask
															.execute(
																	pomMID.toString(),
																	selectedArtikl.getProID(),
																	pomDatumInt.toString(),
																	"1", "0")
																	.get();
												} else {
													tempArtikl = DBHelper.getArtiklOff(db, pomMID, selectedArtikl.getProID(), parID);
												}
											} catch (InterruptedException e) {
											} catch (ExecutionException e) {
												e.printStackTrace();
											}

											//definiranje potrebnih varijabli
											akcijskiRabat = Double.parseDouble(res.split("#")[1]);
											System.out.println("Akcijski rabat: "+akcijskiRabat/100);
											System.out.println("Osnovni rabat prije: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());
											selectedArtikl
											.setSlobodno(tempArtikl
													.getSlobodno());
											System.out.println("Osnovni rabat prije 1: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());
											selectedArtikl
											.setLimitKomerc(tempArtikl
													.getLimitKomerc());
											System.out.println("Osnovni rabat prije 2: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());
											selectedArtikl
											.setKolicinaLager(tempArtikl
													.getKolicina());
											System.out.println("Osnovni rabat prije 3: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());
											selectedArtikl
											.setKomPak(tempArtikl
													.getKomPak());
											System.out.println("Osnovni rabat prije 4: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());
											selectedArtikl
											.setDodatniRabat(tempArtikl
													.getDodatniRabat());
											System.out.println("Osnovni rabat prije 5: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());
											selectedArtikl
											.setAkcijskiRabat(akcijskiRabat);
											// Stacks the two discounts as 1 - (1 - U)(1 - A), for
											// example U = 0.10 and A = 0.05 give 0.10 - 0.005 +
											// 0.05 = 0.145.
											double ukupniRab = tempArtikl.getUkupniRabat() - tempArtikl.getUkupniRabat()*selectedArtikl.getAkcijskiRabat() + selectedArtikl.getAkcijskiRabat();
											selectedArtikl.setUkupniRabat(ukupniRab);
											System.out.println("dodatni: "+tempArtikl.getDodatniRabat()+", osnovni: "+tempArtikl.getRabat());
											// This check only logs; no value changes here.
											if(tempArtikl.getDodatniRabat() == 0 && tempArtikl.getRabat() == 0){
												System.out.println("Setujem ukupni rabat na akcijski: "+tempArtikl.getUkupniRabat());
											}
											System.out.println("Osnovni rabat prije 6: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());

											System.out.println("Osnovni rabat poslije: "+selectedArtikl.getRabat()+", ukupni r: "+selectedArtikl.getUkupniRabat());
											provjeriKolicine();

											handler
											.post(new Runnable() {
												@Override
												public void run() {
													dialogStavka
													.setTitle(selectedArtikl
															.getProID()
															+ " - "
															+ selectedArtikl
															.getNaziv());
													txtKolicina
													.setText(String
															.format(
																	"Kol: %s",
																	dff.format(selectedArtikl
																			.getKolicinaLager())));
													txtSlobodno
													.setText(String
															.format(
																	"Slob: %s",
																	dff.format(selectedArtikl
																			.getSlobodno())));
													btnRezervacije
													.setText(String
															.format(
																	"Rez: %s",
																	dff.format(tempArtikl
																			.getRezervisano())));
													txtJedMjere
													.setText(selectedArtikl
															.getOsnovnaJM());
													txtJedMjereOsnovna
													.setText(selectedArtikl
															.getJedMjere());
													if (txtJedMjere
															.getText()
															.toString()
															.equals("")) {
														editTextJedMjere
														.setEnabled(false);
													}
												}
											});
											selectedArtikl
											.setRezervisano(tempArtikl
													.getRezervisano());
											selectedArtikl
											.setCena(tempArtikl
													.getCena());
											selectedArtikl.setCenaSaPor(tempArtikl.getCenaSaPor());
											// defRabat takes tempArtikl's own total, so the
											// dialog's total discount and discounted price don't
											// include the stacked value stored just above.
											defRabat = tempArtikl
													.getUkupniRabat();
											// The base discount is overwritten with tempArtikl's
											// total discount, which is what edTxtRab then shows.
											selectedArtikl.setRabat(tempArtikl.getUkupniRabat());
											System.out.println("Ukupni rabat: "+defRabat);

											handler.post(new Runnable() {
												@Override
												public void run() {
													txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), dff.format(1.17 * selectedArtikl.getCena()), selectedArtikl.getKomPak()));

													// For dtID "30600" and "30602" quantity starts at
													// 1.00, otherwise at 0.00.
													if(dtID.equals("30600") || dtID.equals("30602")){
														edTxtKol.setText("1.00", BufferType.SPANNABLE);
													}else{
														edTxtKol.setText("0.00", BufferType.SPANNABLE);
													}
													edTxtRab.setText(String.format("%.2f", selectedArtikl.getRabat()*100));
													System.out.println("ukupni rabat iz 645. reda: "+edTxtRab.getText());
													// For dtID "30820" the second and third fields show
													// the extra and action discounts. For any other dtID
													// the second is zeroed, and the third shows the
													// action discount, or the advance discount when
													// avans is set.
													if(!dtID.equals("30820")){
														System.out.println("Usao u dtID != 30820");
														edTxtRab2.setText("0");

														if(!avans){
															System.out.println("Usao u dtID != 30820 !avans, ukupni rabat: "+defRabat);
															edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat()*100));
														}else{
															System.out.println("Usao u dtID != 30820 == avans");
															edTxtRab3.setText(String.format("%.2f", MainActivityOffline.getAvansniRabat()*100));	
														}
													}else{
														System.out.println("Usao u dtID == 30820");
														edTxtRab2.setText(String.format("%.2f", selectedArtikl.getDodatniRabat()*100));
														edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat()*100));
													}
													txtUkRabat.setText("Ukupni rabat: "+String.format("%s", dfff.format(defRabat*100))+" %");
													double pom = selectedArtikl.getCena()*(1-defRabat);
													txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(pom)));
													// podesiAtributeStavke() runs only after all fields
													// above are filled.
													podesiAtributeStavke();

													if(prDialog.isShowing()){

														prDialog.dismiss();
														AlertDialog dialog = dialogStavka.create();
														dialog.getWindow().setSoftInputMode(
															     WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
														dialog.show(); 

														// This path prefills 1.00 where the other two
														// prefill 0.00.
														if(txtJedMjere.getText().toString().equals("")){
															edTxtKol.setText("1.00");
															edTxtKol.requestFocus();
															edTxtKol.selectAll();
														}else{
															editTextJedMjere.setText("1.00");
															edTxtKol.setText(String.format("%.2f", (double)1/selectedArtikl.getGramPoJM()));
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
															Toast.LENGTH_SHORT)
															.show();
													acStavka.setText(null);
													prDialog.dismiss();
												}
											});
										}
									}
								}).start();
							}
						}
					}

				}
				.execute(parID + "", selectedArtikl.getProID());
			}
		});
	}

	/**
	 * Background task returning the item list's sum; callers wait on it with get(), so the list is
	 * read while the caller is blocked.
	 */
	private class RacunanjeTotala extends AsyncTask<Void, Void, Double>{
		private double preracunajTotal(){
			double total = 0;
			double vpc, kolicina, pdv;
			for(Artikl pom : listaStavkiObj){
				vpc = pom.getNovaCena();
				kolicina = pom.getKolicina();
				pdv = pom.getPdv();
				
				// Each item adds price * quantity * (1 + pdv), for example 10.00 * 2 * 1.17 =
				// 23.40; an empty list gives 0.
				total += vpc*kolicina*(pdv+1);
			}
			return total;
		}
		
		@Override
		protected Double doInBackground(Void... params) {
			return preracunajTotal();
		}

	}
}
