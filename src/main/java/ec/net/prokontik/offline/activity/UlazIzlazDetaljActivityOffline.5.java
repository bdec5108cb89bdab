package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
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
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.User;
import ec.net.prokontik.offline.util.ToastUtil;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UlazIzlazDetaljActivityOffline extends Activity {

	private CustomViewAdapterDetalj customAdapter;
	private List<Artikl> artikli;
	private ArrayList<Artikl> addArtikli;
	private ListView detalj;
	private Button btnRezervacije;
	private String tipArtikla;
	private TextView txtKolicina, txtSlobodno, txtCijena, txtJedMjere, txtUkRabat, txtUkCijena, txtJedMjereOsnovna;
	private String dtID, online;
	private long longDat;
	private int mID, isProknjizen;
	private int parID;
	private short valuta;
	private MojAdapter adapterArtikli;
	private Artikl selectedArtikl;
	private Handler handler;
	private ProgressDialog progress;
	private double defRabat;
	private EditText edTxtKol;
	private EditText edTxtRab;
	private EditText edTxtRab2;
	private EditText edTxtRab3;
	private AlertDialog.Builder dialogStavka;
	private AutoCompleteTextView acDodajArtikl;
	private double akcijskiRabat;
	private DBHelper db;
	private EditText editTextJedMjere;
	DecimalFormat dff;
	DecimalFormat dfff;

	/**
	 * Wires the add-item field: enables and fills it only for an open document, then installs the
	 * barcode (enter key) and list-pick handlers. It is called again after every add or cancel, so
	 * both listeners and the suggestion list are rebuilt each time.
	 */
	private void ddStavka() {
		// AutoComplete za dodavanje artikala
		acDodajArtikl = (AutoCompleteTextView) findViewById(R.id.acAddStavkaDetalj);
		acDodajArtikl.setSingleLine();
		// Suggestions appear only after three typed characters.
		acDodajArtikl.setThreshold(3);
		// AKO JE DOKUMENT VEC PROKNJIZEN NE PUNIMO ACDODAJARTIKL
		if (isProknjizen == 2) {
			acDodajArtikl.setEnabled(true);
			// ZA PRETRAGU ARTIKALA KORISTIMO OVU METODU KOJA NAM VRACA
			// ARTIKLE AKTIVNE I ZADOVOLJAVAJU JOS NEKE
			// USLOVE.
			addArtikli = DBHelper.getArtikliLite(db, "0", "0", "0", mID, Integer.parseInt(tipArtikla));
			adapterArtikli = new MojAdapter(this, R.layout.detalj2, addArtikli);
			acDodajArtikl.setAdapter(adapterArtikli);
		} else if (isProknjizen == 1) {
			acDodajArtikl.setEnabled(false);
			acDodajArtikl.setFocusable(false);
		} else {
			acDodajArtikl.setEnabled(false);
			acDodajArtikl.setFocusable(false);

		}

		// Potvrda unosa: tekst duzi od 5 znakova trazi se kao bar kod.
		acDodajArtikl.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Trimmed text of six or more characters is treated as a barcode. Shorter text is
				// ignored and falls through to the return below.
				final String barCode = acDodajArtikl.getText().toString().trim();
				if (barCode.length() > 5) {
					final ArrayList<Artikl> artikliBcode = DBHelper.getArtikliBarCode(db, barCode,
							mID, Integer.parseInt(tipArtikla));
					if (artikliBcode.size() > 0) {
						// When several items share the barcode, only the first match is used.
						selectedArtikl = artikliBcode.get(0);

						try {

							final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();

							// Lookups and the blocking get() calls run off the UI thread. Every
							// view change inside goes through handler.post, apart from the dialog
							// builder and text setters, which run on this thread.
							new Thread(new Runnable() {
								public void run() {

									Integer mId = mID;
									Long date = longDat;
									dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
									handler.post(new Runnable() {
										@Override
										public void run() {
											progress.show();
										}
									});
									try {
										// Sends 1 before the item dialog opens. Every path that
										// finishes or cancels the dialog sends 0, so the two calls
										// must stay paired.
										new Koristenje().execute(new Integer[] { 1 }).get();
									} catch (InterruptedException e1) {
									} catch (ExecutionException e1) {
										e1.printStackTrace();
									}
									Artikl artikl = null;
									try {
										// Live data is fetched only when the device is connected
										// and the session mode string is exactly "ONLINE".
										// Otherwise the local database is read for this partner.
										if (isOnline() && online.equals("ONLINE")) {
											artikl = vpzs
													.execute(
															new String[] { mId.toString(),
																	selectedArtikl.getProID(), date.toString(), "1", "0" })
													.get();
										} else {
											artikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);

										}
									} catch (InterruptedException e1) {
									} catch (ExecutionException e1) {
										e1.printStackTrace();
									}
									try {
										// If the lookup failed or was interrupted, artikl stays
										// null. The first access here throws, and that exception
										// is caught below and shown as "not on stock".
										selectedArtikl.setSlobodno(artikl.getSlobodno());
										selectedArtikl.setLimitKomerc(artikl.getLimitKomerc());
										selectedArtikl.setKolicinaLager(artikl.getKolicina());
										selectedArtikl.setKomPak(artikl.getKomPak());
										selectedArtikl.setRabat(artikl.getRabat());
										selectedArtikl.setDodatniRabat(artikl.getDodatniRabat());
										selectedArtikl.setAkcijskiRabat(artikl.getAkcijskiRabat());
										selectedArtikl.setUkupniRabat(artikl.getUkupniRabat());

										// Stock must be checked before the quantity labels below
										// are filled.
										provjeriKolicine();
										txtKolicina.setText(String.format("Kol: %s",
												dff.format(selectedArtikl.getKolicinaLager())));
										txtSlobodno.setText(String.format("Slob: %s",
												dff.format(selectedArtikl.getSlobodno())));
										btnRezervacije.setText(String.format("Rez: %s",
												dff.format(artikl.getRezervisano())));

										txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
										txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

										if (txtJedMjere.getText().toString().equals("")) {
											editTextJedMjere.setEnabled(false);
										}

										selectedArtikl.setRezervisano(artikl.getRezervisano());
										selectedArtikl.setVpc(artikl.getCena());
										selectedArtikl.setCena(artikl.getCena());
										selectedArtikl.setCenaSaPor(artikl.getCenaSaPor());

										defRabat = artikl.getUkupniRabat();

										// MPC is shown as VPC with 17% added, for example VPC
										// 10.00 gives MPC 11.70.
										txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
												dfff.format(selectedArtikl.getVpc()),
												dff.format(selectedArtikl.getVpc() * 1.17),
												selectedArtikl.getKomPak()));

										if (dtID.equals("30600") || dtID.equals("30602")) {
											edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);

										} else {
											edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
										}
										// Discounts are stored as fractions and shown as percents,
										// for example 0.125 gives "12.50".
										edTxtRab.setText(String.format("%.2f", defRabat * 100));
										edTxtRab2.setText(String.format("%.2f", artikl.getDodatniRabat() * 100));

										// With a non-zero currency the advance discount field is
										// forced to 0. Otherwise it shows the global advance
										// discount as a whole percent.
										if (valuta > 0) {
											edTxtRab3.setText("0");
										} else {
											edTxtRab3.setText(String.format("%.0f", MainActivityOffline.getAvansniRabat() * 100));
										}

										txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat * 100) + " %");
										// Example: price 20.00 with a total discount of 0.15 gives
										// 17.00.
										double priceDiscounted = selectedArtikl.getCena() * (1.0 - defRabat);
										txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(priceDiscounted)));

										dialogStavka
												.setPositiveButton("DODAJ", new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														// The add proceeds only when the list check passes
														// and the entered quantity is above zero.
														// podesiAtributeStavke must run first so the
														// quantity read next is the entered one.
														if (provjeriListu()) {
															podesiAtributeStavke();
															if (selectedArtikl.getKolicina() > 0) {
																// Quantity within free stock is always inserted.
																// Above free stock, the item is refused when
																// negative stock is disallowed (flag 1) and inserted
																// when it is allowed (flag 0).
																if (selectedArtikl.getKolicina()<=selectedArtikl.getSlobodno()) {
																	new Thread(new Runnable() {
																		@Override
																		public void run() {

																			handler.post(new Runnable() {
																				@Override
																				public void run() {
																					progress.show();
																				}
																			});

																			InsertNovaStavka stavka = new InsertNovaStavka();

																			Double kolicina = selectedArtikl.getKolicina();
																			Double realna = selectedArtikl.getRealna();
																			Double fakturna = selectedArtikl.getFakturna();
																			Double cena = selectedArtikl.getCena();
																			Double cenaSpr = selectedArtikl.getCenaSaPor();
																			Double rabat = selectedArtikl.getUkupniRabat();

																			Double rabat2 = selectedArtikl.getDodatniRabat();

																			String grupaLager = ""
																					+ selectedArtikl.getPdv();
																			long stavkaAuto = 0;
																			try {
																				// The item is added to the on-screen list before the
																				// insert runs. If the insert fails, the item still
																				// shows, and its auto id stays 0.
																				artikli.add(selectedArtikl);
																				// Argument order: product id, quantity, real, price,
																				// price with tax, tax group, total discount, invoice
																				// value, a fixed "0.00", extra discount.
																				stavkaAuto = stavka
																						.execute(
																								new String[] { selectedArtikl.getProID(),
																										kolicina.toString(), realna.toString(),
																										cena.toString(),
																										cenaSpr.toString(), grupaLager,
																										rabat.toString(),
																										fakturna.toString(), "0.00",
																										rabat2.toString() })
																						.get();
																				System.out.println("UKUPNI RABAT: " + rabat);
																				System.out.println(
																						"UKUPNI RABAT iz selektovanog artikla: "
																								+ selectedArtikl.getUkupniRabat());

																				// A separate advance-discount record is written only
																				// when the promotional discount is positive.
																				if (selectedArtikl.getAkcijskiRabat() > 0) {
																					InsertAvansniRabat insertRabat = new InsertAvansniRabat();
																					insertRabat.execute();
																				}
																			} catch (InterruptedException e2) {
																			} catch (ExecutionException e2) {

																				e2.printStackTrace();
																			}
																			// The returned row id links the list entry to its
																			// stored line.
																			selectedArtikl.setAutoId(stavkaAuto);

																			handler.post(new Runnable() {

																				@Override
																				public void run() {
																					// The detail list and the suggestion source are
																					// rebuilt from scratch. The suggestion list is a
																					// clone of the main list, so filtering it leaves the
																					// shared list untouched.
																					customAdapter = new CustomViewAdapterDetalj(
																							UlazIzlazDetaljActivityOffline.this,
																							artikli);
																					detalj.setAdapter(customAdapter);

																					addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																							.getArtikli().clone()));
																					adapterArtikli = new MojAdapter(
																							UlazIzlazDetaljActivityOffline.this,
																							R.layout.detalj2, addArtikli);
																					acDodajArtikl.setAdapter(adapterArtikli);

																					// Re-wires the field and resets the dialog builder
																					// so the next item starts clean.
																					ddStavka();
																					initStavkaDialog();

																					racunajTotal();
																					acDodajArtikl.setText(null);

																					try {
																						new Koristenje().execute(new Integer[] { 0 })
																								.get();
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

																else if (selectedArtikl.getKolicina()>selectedArtikl.getSlobodno() && User.getNeDozvoliMinus()==1) {
																	final AlertDialog.Builder noAlert = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
																	noAlert.setCancelable(false);
																	noAlert.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
																		
																		public void onClick(DialogInterface dialog,
																				int which) {
																		      ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
																			addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																					.getArtikli().clone()));
																			adapterArtikli = new MojAdapter(
																					UlazIzlazDetaljActivityOffline.this,
																					R.layout.detalj2, addArtikli);
																			acDodajArtikl.setAdapter(adapterArtikli);
																			
																			initStavkaDialog();
																			dialog.dismiss();
																		}
																	});
																	 // The dialog builder and suggestions are reset
																	 // before the warning shows, so a retry starts from a
																	 // fresh dialog.
																	 initStavkaDialog();
																		addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																				.getArtikli().clone()));
																		adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this,
																				R.layout.detalj2, addArtikli);
																		acDodajArtikl.setAdapter(adapterArtikli);
																		noAlert.show();

																}
																
																else if (User.getNeDozvoliMinus()==0) {
																
																	new Thread(new Runnable() {
																		public void run() {

																			handler.post(new Runnable() {
																				@Override
																				public void run() {
																					progress.show();
																				}
																			});

																			InsertNovaStavka stavka = new InsertNovaStavka();

																			Double kolicina = selectedArtikl.getKolicina();
																			Double realna = selectedArtikl.getRealna();
																			Double fakturna = selectedArtikl.getFakturna();
																			Double cena = selectedArtikl.getCena();
																			Double cenaSpr = selectedArtikl.getCenaSaPor();
																			Double rabat = selectedArtikl.getUkupniRabat();

																			Double rabat2 = selectedArtikl.getDodatniRabat();

																			String grupaLager = ""
																					+ selectedArtikl.getPdv();
																			long stavkaAuto = 0;
																			try {
																				artikli.add(selectedArtikl);
																				stavkaAuto = stavka
																						.execute(
																								new String[] { selectedArtikl.getProID(),
																										kolicina.toString(), realna.toString(),
																										cena.toString(),
																										cenaSpr.toString(), grupaLager,
																										rabat.toString(),
																										fakturna.toString(), "0.00",
																										rabat2.toString() })
																						.get();

																				if (selectedArtikl.getAkcijskiRabat() > 0) {
																					InsertAvansniRabat insertRabat = new InsertAvansniRabat();
																					insertRabat.execute();
																				}
																			} catch (InterruptedException e2) {
																			} catch (ExecutionException e2) {
																				e2.printStackTrace();
																			}
																			selectedArtikl.setAutoId(stavkaAuto);

																			handler.post(new Runnable() {
																				@Override
																				public void run() {
																					customAdapter = new CustomViewAdapterDetalj(
																							UlazIzlazDetaljActivityOffline.this,
																							artikli);
																					detalj.setAdapter(customAdapter);

																					addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																							.getArtikli().clone()));
																					adapterArtikli = new MojAdapter(
																							UlazIzlazDetaljActivityOffline.this,
																							R.layout.detalj2, addArtikli);
																					acDodajArtikl.setAdapter(adapterArtikli);

																					ddStavka();
																					initStavkaDialog();

																					racunajTotal();
																					acDodajArtikl.setText(null);

																					try {
																						new Koristenje().execute(new Integer[] { 0 })
																								.get();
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
																final AlertDialog.Builder minKol = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
																minKol.setCancelable(false);
																minKol.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
																	
																	@Override
																	public void onClick(DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																	}
																});
																 initStavkaDialog();
																	addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																			.getArtikli().clone()));
																	adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this,
																			R.layout.detalj2, addArtikli);
																	acDodajArtikl.setAdapter(adapterArtikli);
																minKol.show();
															}

														} else {
															System.out.println("ARTIKL NIJE PROSAO PROVJERU!!!");
														}
													}
												}).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
														ddStavka();
														initStavkaDialog();
														acDodajArtikl.setText(null);
														selectedArtikl = null;
														addArtikli = ((ArrayList<Artikl>) (MainActivityOffline.getArtikli()
																.clone()));
														adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this,
																R.layout.detalj2, addArtikli);
														acDodajArtikl.setAdapter(adapterArtikli);

														try {
															new Koristenje().execute(new Integer[] { 0 }).get();
														} catch (InterruptedException e) {
														} catch (ExecutionException e) {
															e.printStackTrace();
														}
													}
												});
										// The item dialog opens only if the progress spinner is
										// still up, so it is not shown once the spinner has been
										// dismissed.
										handler.post(new Runnable() {
												@Override
												public void run() {
													if (progress.isShowing()) {
														progress.dismiss();
														AlertDialog dialog = dialogStavka.create();
														dialog.getWindow().setSoftInputMode(
																WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
														dialog.show();
														// Without a base unit, the quantity is typed
														// directly. With one, focus goes to the unit field,
														// and quantity starts at 1/gramPoJM, for example
														// gramPoJM 0.25 shows "4.00".
														if (txtJedMjere.getText().toString().equals("")) {
															edTxtKol.setText("0.00");
															edTxtKol.requestFocus();
															edTxtKol.selectAll();
														} else {
															editTextJedMjere.setText("0.00");
															edTxtKol.setText(String.format("%.2f", (1.0/selectedArtikl.getGramPoJM())));
															editTextJedMjere.requestFocus();
															editTextJedMjere.selectAll();
														}
													}
												}
											});
									} catch (NullPointerException e) {

										e.printStackTrace();
										handler.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(UlazIzlazDetaljActivityOffline.this,
														"PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.",
														Toast.LENGTH_SHORT).show();
												progress.dismiss();
											}
										});
									}
								}
							}).start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// An unknown barcode clears the field so the next scan starts empty.
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(UlazIzlazDetaljActivityOffline.this, "SKENIRANI BAR KOD NE POSTOJI U REGISTRU", Toast.LENGTH_SHORT)
										.show();
								acDodajArtikl.setText("");
								progress.dismiss();
							}
						});
					}
				}
				// Returns false, so the default editor action still runs after this handler.
				return false;
			}
		});

		// Picking a suggestion first asks the partner check whether this partner may take the
		// item.
		acDodajArtikl.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
				try {
					final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();

					// Odgovor provjere pocinje sa "OK", a iza "#" nosi akcijski rabat.
					CheckPartnerArtiklAsync checkPartnerArtiklAsync = new CheckPartnerArtiklAsync() {

						@Override
						public void onResponseReceived(Object result) {
							final String res = (String) result;
							if (res.startsWith("OK")) {

								new Thread(new Runnable() {
									public void run() {
										Integer mId = mID;
										Long date = longDat;

										// pos indexes the suggestion list as it stood at click
										// time. That list is replaced after each add or cancel.
										selectedArtikl = addArtikli.get(pos);
										dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());

										handler.post(new Runnable() {
											@Override
											public void run() {
												progress.show();
											}
										});

										try {
											new Koristenje().execute(new Integer[] { 1 }).get();
										} catch (InterruptedException e1) {
										} catch (ExecutionException e1) {
											e1.printStackTrace();

										}
										Artikl artikl = null;

										try {
											if (isOnline() && online.equals("ONLINE")) {

												artikl = vpzs.execute(
														new String[] { mId.toString(), selectedArtikl.getProID(), date.toString(),
																"1", "0" }).get();
											} else {
												System.out.println("**********GET STAVKE ARTIKLA OFFLINE!!!");
												// The offline branch opens a fresh database helper
												// before reading the item.
												db = new DBHelper(UlazIzlazDetaljActivityOffline.this, 1,
														false);
												artikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
											}
										} catch (InterruptedException e1) {
										} catch (ExecutionException e1) {

											e1.printStackTrace();
										}

										try {
											// The reply is expected as "OK#<fraction>", for
											// example "OK#0.05". A missing part after '#' throws
											// an index exception, which this catch does not
											// handle.
											akcijskiRabat = Double.parseDouble(res.split("#")[1]);
											selectedArtikl.setSlobodno(artikl.getSlobodno());
											selectedArtikl.setLimitKomerc(artikl.getLimitKomerc());
											selectedArtikl.setKolicinaLager(artikl.getKolicina());
											selectedArtikl.setKomPak(artikl.getKomPak());
											selectedArtikl.setDodatniRabat(artikl.getDodatniRabat());

											selectedArtikl.setAkcijskiRabat(akcijskiRabat);

											// Combines the base and promotional discounts as
											// 1-(1-u)(1-a). Example: u 0.20 and a 0.10 give 0.28,
											// not 0.30.
											double akcijskirabat = (artikl.getUkupniRabat()
													- artikl.getUkupniRabat() * selectedArtikl.getAkcijskiRabat())
													+ selectedArtikl.getAkcijskiRabat();

											selectedArtikl.setUkupniRabat(akcijskirabat);

											provjeriKolicine();

											txtKolicina.setText(String.format("Kol: %s",
													dff.format(selectedArtikl.getKolicinaLager())));
											txtSlobodno.setText(String.format("Slob: %s",
													dff.format(selectedArtikl.getSlobodno())));
											btnRezervacije.setText(String.format("Rez: %s",
													dff.format(artikl.getRezervisano())));

											selectedArtikl.setRezervisano(artikl.getRezervisano());
											selectedArtikl.setVpc(artikl.getCena());
											selectedArtikl.setCena(artikl.getCena());
											selectedArtikl.setCenaSaPor(artikl.getCenaSaPor());

											// Unlike the barcode path, the combined discount here
											// drives the total label and the price.
											defRabat = selectedArtikl.getUkupniRabat();

											txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",
													dfff.format(selectedArtikl.getVpc()),
													dff.format(selectedArtikl.getVpc() * 1.17),
													selectedArtikl.getKomPak()));

											txtJedMjere.setText(selectedArtikl.getOsnovnaJM());

											txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());

											if (txtJedMjere.getText().toString().equals("")) {
												editTextJedMjere.setEnabled(false);
											}

											if (dtID.equals("30600") || dtID.equals("30602")) {
												edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);

											} else {
												edTxtKol.setText("0.00", TextView.BufferType.SPANNABLE);
											}

											// These fields show whole percents, while the
											// promotional field shows two decimals.
											edTxtRab.setText(String.format("%.0f", selectedArtikl.getRabat() * 100));

											edTxtRab2.setText(String.format("%.0f", selectedArtikl.getDodatniRabat() * 100));

											edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100));

											txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat * 100) + " %");
											double priceDiscounted = selectedArtikl.getCena() * (1.0 - defRabat);
											txtUkCijena.setText(
													String.format("VPC SA RABATOM : %s KM", dfff.format(priceDiscounted)));

											dialogStavka
													.setPositiveButton("DODAJ", new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															if (provjeriListu()) {
																podesiAtributeStavke();

																if (selectedArtikl.getKolicina() > 0) {
																	if (selectedArtikl.getKolicina()<=selectedArtikl.getSlobodno()) {
																		new Thread(new Runnable() {
																			@Override
																			public void run() {

																				handler.post(new Runnable() {
																					@Override
																					public void run() {
																						progress.show();
																					}
																				});
																				InsertNovaStavka stavka = new InsertNovaStavka();

																				Double kolicina = selectedArtikl.getKolicina();
																				Double realna = selectedArtikl.getRealna();
																				Double fakturna = selectedArtikl.getFakturna();
																				Double cena = selectedArtikl.getCena();
																				Double cenaSpr = selectedArtikl.getCenaSaPor();
																				Double rabat = selectedArtikl.getUkupniRabat();

																				Double rabat2 = selectedArtikl.getDodatniRabat();

																				String grupaLager = ""
																						+ selectedArtikl.getPdv();
																				long stavkaAuto = 0;

																				try {
																					artikli.add(selectedArtikl);
																					stavkaAuto = stavka
																							.execute(new String[] {
																									selectedArtikl.getProID(),
																									kolicina.toString(),
																									realna.toString(), cena.toString(),
																									cenaSpr.toString(), grupaLager,
																									rabat.toString(), fakturna.toString(),
																									"0.00", rabat2.toString() })
																							.get();

																					if (selectedArtikl.getAkcijskiRabat() > 0) {
																						InsertAvansniRabat insertRabat = new InsertAvansniRabat();
																						insertRabat.execute();
																					}
																				} catch (InterruptedException e2) {
																				} catch (ExecutionException e2) {

																					e2.printStackTrace();
																				}

																				selectedArtikl.setAutoId(stavkaAuto);

																				handler.post(new Runnable() {

																					@Override
																					public void run() {
																						customAdapter = new CustomViewAdapterDetalj(
																								UlazIzlazDetaljActivityOffline.this,
																								artikli);
																						detalj.setAdapter(customAdapter);

																						addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																								.getArtikli().clone()));
																						adapterArtikli = new MojAdapter(
																								UlazIzlazDetaljActivityOffline.this,
																								R.layout.detalj2, addArtikli);
																						acDodajArtikl.setAdapter(adapterArtikli);

																						ddStavka();
																						initStavkaDialog();

																						racunajTotal();
																						acDodajArtikl.setText(null);

																						try {
																							new Koristenje()
																									.execute(new Integer[] { 0 }).get();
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
																	
																	else if (selectedArtikl.getKolicina()>selectedArtikl.getSlobodno() && User.getNeDozvoliMinus()==1) {
																		final AlertDialog.Builder noAlert = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
																		noAlert.setCancelable(false);
																		noAlert.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
																			
																			public void onClick(DialogInterface dialog,
																					int which) {
																				 ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
																				addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																						.getArtikli().clone()));
																				adapterArtikli = new MojAdapter(
																						UlazIzlazDetaljActivityOffline.this,
																						R.layout.detalj2, addArtikli);
																				acDodajArtikl.setAdapter(adapterArtikli);

																				initStavkaDialog();
																				dialog.dismiss();
																			}
																		});
																		 initStavkaDialog();
																			addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																					.getArtikli().clone()));
																			adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this,
																					R.layout.detalj2, addArtikli);
																			acDodajArtikl.setAdapter(adapterArtikli);
																			noAlert.show();

																	}
																	
																	else if (User.getNeDozvoliMinus()==0) {
																	
																		new Thread(new Runnable() {
																			@Override
																			public void run() {

																				handler.post(new Runnable() {
																					@Override
																					public void run() {
																						progress.show();
																					}
																				});
																				InsertNovaStavka stavka = new InsertNovaStavka();

																				Double kolicina = selectedArtikl.getKolicina();
																				Double realna = selectedArtikl.getRealna();
																				Double fakturna = selectedArtikl.getFakturna();
																				Double cena = selectedArtikl.getCena();
																				Double cenaSpr = selectedArtikl.getCenaSaPor();
																				Double rabat = selectedArtikl.getUkupniRabat();

																				Double rabat2 = selectedArtikl.getDodatniRabat();

																				String grupaLager = ""
																						+ selectedArtikl.getPdv();
																				long stavkaAuto = 0;

																				try {
																					artikli.add(selectedArtikl);
																					stavkaAuto = stavka
																							.execute(new String[] {
																									selectedArtikl.getProID(),
																									kolicina.toString(),
																									realna.toString(), cena.toString(),
																									cenaSpr.toString(), grupaLager,
																									rabat.toString(), fakturna.toString(),
																									"0.00", rabat2.toString() })
																							.get();

																					if (selectedArtikl.getAkcijskiRabat() > 0) {
																						InsertAvansniRabat insertRabat = new InsertAvansniRabat();
																						insertRabat.execute();
																					}
																				} catch (InterruptedException e2) {
																				} catch (ExecutionException e2) {

																					e2.printStackTrace();
																				}

																				selectedArtikl.setAutoId(stavkaAuto);

																				handler.post(new Runnable() {

																					@Override
																					public void run() {
																						customAdapter = new CustomViewAdapterDetalj(
																								UlazIzlazDetaljActivityOffline.this,
																								artikli);
																						detalj.setAdapter(customAdapter);

																						addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																								.getArtikli().clone()));
																						adapterArtikli = new MojAdapter(
																								UlazIzlazDetaljActivityOffline.this,
																								R.layout.detalj2, addArtikli);
																						acDodajArtikl.setAdapter(adapterArtikli);

																						ddStavka();
																						initStavkaDialog();

																						racunajTotal();
																						acDodajArtikl.setText(null);

																						try {
																							new Koristenje()
																									.execute(new Integer[] { 0 }).get();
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
																	
																}
																
																else {
																	final AlertDialog.Builder minKol = new AlertDialog.Builder(UlazIzlazDetaljActivityOffline.this);
																	minKol.setCancelable(false);
																	// This OK button does nothing itself, and the dialog
																	// closes on its own when the button is pressed.
																	minKol.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
																		
																		@Override
																		public void onClick(DialogInterface dialog,
																				int which) {
																			
																		}
																	});
																	 initStavkaDialog();
																		addArtikli = ((ArrayList<Artikl>) (MainActivityOffline
																				.getArtikli().clone()));
																		adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this,
																				R.layout.detalj2, addArtikli);
																		acDodajArtikl.setAdapter(adapterArtikli);
																	minKol.show();
																}

															} else {
																System.out.println("ARTIKL NIJE PROSAO PROVJERU!!!");
															}
														}
													}).setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															ddStavka();
															initStavkaDialog();
															acDodajArtikl.setText(null);
															addArtikli = ((ArrayList<Artikl>) (MainActivityOffline.getArtikli()
																	.clone()));
															adapterArtikli = new MojAdapter(UlazIzlazDetaljActivityOffline.this,
																	R.layout.detalj2, addArtikli);
															acDodajArtikl.setAdapter(adapterArtikli);

															try {
																new Koristenje().execute(new Integer[] { 0 }).get();
															} catch (InterruptedException e) {
															} catch (ExecutionException e) {
																e.printStackTrace();
															}
															dialog.dismiss();
														}

													});
											handler.post(new Runnable() {
												@Override
												public void run() {
													if (progress.isShowing()) {
														progress.dismiss();
														AlertDialog dialog = dialogStavka.create();
														dialog.getWindow().setSoftInputMode(
																WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
														dialog.show();

														if (txtJedMjere.getText().toString().equals("")) {
															edTxtKol.setText("0.00");
															edTxtKol.requestFocus();
															edTxtKol.selectAll();
														} else {
															editTextJedMjere.setText("0.00");
															edTxtKol.setText(String.format("%.2f", (1.0/selectedArtikl.getGramPoJM())));
															editTextJedMjere.requestFocus();
															editTextJedMjere.selectAll();
														}
													}
												}
											});

										} catch (NullPointerException e) {

											e.printStackTrace();
											handler.post(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DOŠLO JE DO GREŠKE...",
															Toast.LENGTH_SHORT).show();
													progress.dismiss();
												}
											});

										}

									}

								}).start();

							} else {
								// A reply that does not start with "OK" is shown to the user as an
								// error as is, and no dialog opens.
								ToastUtil.createErrorToast(UlazIzlazDetaljActivityOffline.this, res).show();

							}
						}
					};
					// The check runs on the partner id as text and the picked item's product id.
					checkPartnerArtiklAsync.execute("" + parID, addArtikli.get(pos).getProID());

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}


}
