package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.dao.PartnerDAO;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.User;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UlazIzlazDetaljActivityOffline extends Activity {

	private int vID, isProknjizen, parID;

	private String online, dtID, zahtjev, napomena;
	private Handler handler;
	private ProgressDialog progress;

	private Button btnProknjizi, btnGrupe, btnResetGrupe, btnNapomena,
			btnInfo, btnUlazIzlazNajprodavanijiFirma, btnFavoritesAddStavka;

	private AlertDialog.Builder najprodavanijiDialog;
	private AlertDialog.Builder favoritesDialog;
	private AlertDialog.Builder grupeDialog, dialogZahtjev;

	private TextView txtGrupe;
	private AutoCompleteTextView acDodajArtikl;
	private Spinner spnGrupe, spnPodgrupe, spnPodPodgrupe;
	private static int spnGrupePos, spnPodgrupePos, spnPodPodgrupePos;
	private List<Artikl> artikli;
	private ArrayList<Artikl> najprodavanijiArtikli, favoritesArtikli;
	private MojAdapter mojAdapter;
	private Artikl selectedArtikl;
	private EditText edTxtZaht;

	// Metoda ogranicava kolicine izabranog artikla na komercijalni limit
	private void provjeriKolicine() {
		// Quantities are capped only for users with getNeVidiKolicine equal to 1, and the change
		// is written into the selected Artikl object itself.
		if (User.getNeVidiKolicine() == 1) {
			double limitKomerc = selectedArtikl.getLimitKomerc();
			double kolicinaLager = selectedArtikl.getKolicinaLager();
			double slobodno = selectedArtikl.getSlobodno();

			// A limit of zero or below means no cap, so the quantities stay as loaded.
			if (limitKomerc > 0) {

				// Ako su i 'na lageru' i 'slobodno' iznad 'limit komerc',
				// obje vrijednosti se postavljaju na 'limit komerc'
				if (kolicinaLager >= limitKomerc && slobodno >= limitKomerc) {

					selectedArtikl.setKolicinaLager(limitKomerc);
					selectedArtikl.setSlobodno(limitKomerc);

				} else if (kolicinaLager >= limitKomerc
						&& slobodno <= limitKomerc) {

					selectedArtikl.setKolicinaLager(limitKomerc);
					selectedArtikl.setSlobodno(slobodno);
				}
			}
		}
	}

	// Metoda koja iscitava dugmice sa layouta
	private void initBtn() {

		// Button za izabir najprodavanijeg artikla od sve firme
		btnUlazIzlazNajprodavanijiFirma = (Button) findViewById(R.id.btnUlazIzlazNajprodavanijiFirma);
		// Best-seller selection is allowed only online, with a non-empty list, and while
		// isProknjizen is 2; the click listener is still attached, so a disabled button relies on
		// setEnabled alone.
		if (!isOnline() || najprodavanijiArtikli.size() == 0
				|| isProknjizen != 2) {
			btnUlazIzlazNajprodavanijiFirma.setEnabled(false);
			btnUlazIzlazNajprodavanijiFirma.setFocusable(false);
		}
		btnUlazIzlazNajprodavanijiFirma
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// The dialog is created on every click so the soft keyboard mode can be
						// set on its window before it is shown.
						AlertDialog alertDialog = najprodavanijiDialog.create();
						alertDialog
								.getWindow()
								.setSoftInputMode(
										WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
						alertDialog.show();
					}
				});

		// Button za izabir favorites artikla
		btnFavoritesAddStavka = (Button) findViewById(R.id.btnFavoritesUlazIzlazDetalj);
		// Same rule as the best-seller button: online, a non-empty favourites list and
		// isProknjizen equal to 2.
		if (!isOnline() || favoritesArtikli.size() == 0 || isProknjizen != 2) {
			btnFavoritesAddStavka.setEnabled(false);
			btnFavoritesAddStavka.setFocusable(false);
		}
		btnFavoritesAddStavka.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog alertDialog = favoritesDialog.create();
				alertDialog
						.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				alertDialog.show();
			}
		});

		// Buton zahtjev
		btnInfo = (Button) findViewById(R.id.btnInfo);
		btnInfo.setBackgroundColor(Color.TRANSPARENT);
		btnInfo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				edTxtZaht.setText(zahtjev);
				// The cursor is placed at the end of the existing text.
				edTxtZaht.setSelection(edTxtZaht.getText().toString().length());
				dialogZahtjev.show();

			}
		});

		// Button napomena
		btnNapomena = (Button) findViewById(R.id.btnNapomena);
		btnNapomena.setBackgroundColor(Color.TRANSPARENT);
		btnNapomena.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// This reuses the request dialog with a new title and new buttons;
				// initDialogZahtjev is called on both exits to restore it for the request button.
				dialogZahtjev.setTitle("NAPOMENA");
				edTxtZaht.setText(napomena);
				edTxtZaht.setSelection(edTxtZaht.getText().toString().length());

				dialogZahtjev.setNegativeButton("ODUSTANI",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
								initDialogZahtjev();
							}

						}).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {

								String txtNapomena = edTxtZaht.getText()
										.toString();

								// Both branches run the same Koristenje(1), Napomena, then
								// Koristenje(0) sequence, so the note is saved even when the text
								// has not changed.
								if (!txtNapomena.equals(napomena)) {
									try {
										// get() blocks the UI thread until each task finishes,
										// which keeps the order Koristenje(1), then the note, then
										// Koristenje(0).
										new Koristenje().execute(1).get();
										new Napomena()
												.execute(txtNapomena).get();
										// The local note is updated only when both tasks finish
										// without an exception.
										napomena = txtNapomena;

									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (ExecutionException e) {
										e.printStackTrace();
									}

								} else {
									try {
										new Koristenje().execute(1).get();
										new Napomena()
												.execute(txtNapomena).get();
										napomena = txtNapomena;
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (ExecutionException e) {
										e.printStackTrace();
									}
								}
								try {
									new Koristenje().execute(0).get();
								} catch (InterruptedException e) {
								} catch (ExecutionException e) {
									e.printStackTrace();
								}
								initDialogZahtjev();
							}
						});
				dialogZahtjev.show();
			}
		});

		// Button knjizi dokument
		btnProknjizi = (Button) findViewById(R.id.btnDetProknj);
		// Documents with isProknjizen 1 or 3 cannot be posted again.
		if (isProknjizen == 1 || isProknjizen == 3) {
			btnProknjizi.setEnabled(false);
		}
		btnProknjizi.setBackgroundColor(Color.TRANSPARENT);
		btnProknjizi.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				// A document without items is never posted; only a warning is shown.
				if (artikli.size() > 0) {

					// Posting to the server needs both a live connection and online set to
					// "ONLINE"; otherwise the document is posted locally by proknjiziDokumentOff.
					if (isOnline() && online.equals("ONLINE")) {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(
								UlazIzlazDetaljActivityOffline.this);
						builder1.setTitle("UPOZORENJE");
						builder1.setMessage("PROKNJI\u017dI IZABRANI DOKUMENT.")
								.setNegativeButton("NE",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int i) {

												dialog.dismiss();
											}
										})
								.setPositiveButton("DA",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {

												// The progress dialog is shown through the handler,
												// and every branch below posts its own dismiss; a
												// new branch that skips the dismiss leaves the
												// dialog on screen.
												handler.post(new Runnable() {
													@Override
													public void run() {
														progress.show();
													}
												});

												try {

													// Dokument sa karticama
													// se ne moze proknjiziti,
													// osim prenosa u drugi
													// magacin
													if (MainActivityOffline.getSelectedDok().isKartice()
															&& !dtID.equals("52222")
															&& !dtID.equals("30220")) {
														handler.post(new Runnable() {
															@Override
															public void run() {
																progress.dismiss();

																String dokNaziv = MainActivityOffline.getSelectedDok().getNaziv();

																LayoutInflater inflater = getLayoutInflater();
																View layout = inflater
																				.inflate(
																						R.layout.toast_layout,
																						(ViewGroup) findViewById(R.id.toast_layout_root));
																TextView text = (TextView) layout.findViewById(R.id.text);
																text.setText("NEMATE OVLA\u0160\u0106ENJA DA PROKNJI\u017dITE DOKUMENT - " + dokNaziv.toUpperCase());
																Toast toast = new Toast(getApplicationContext());
																toast.setGravity(
																		Gravity.CENTER_VERTICAL, 0, 0);
																toast.setDuration(Toast.LENGTH_LONG);
																toast.setView(layout);
																toast.show();
															}
														});

													} else {
														String jib = PartnerDAO.getJib(parID);
														// A JIB longer than ten characters posts straight
														// away; a shorter one first asks the user whether to
														// continue.
														if (jib.length() > 10) {

															// Proknjizi
															// dokument ako je
															// klik na prenosu u
															// drugi magacin
															if (dtID.equals("52222")
																	|| dtID.equals("30220")) {
																UlazIzlazDAO.prenosUdrugiMagacin(vID);
															}

															// Proknjizi
															// dokument ako je
															// klik bilo koji
															// osim drugog
															// magacina prenos
															else {
																UlazIzlazDAO
																		.proknjiziDokument(vID);
															}

															handler.post(new Runnable() {
																@Override
																public void run() {
																	progress.dismiss();
																	finish();
																}
															});

														} else {
															handler.post(new Runnable() {
																@Override
																public void run() {

																	AlertDialog.Builder builder1 = new AlertDialog.Builder(
																			UlazIzlazDetaljActivityOffline.this);
																	builder1.setCancelable(false);
																	builder1.setTitle(
																					"UPOZORENJE")
																			.setIcon(
																					R.drawable.alert)
																			.setMessage(
																					"KUPAC NEMA JIB. NASTAVI SA KNJI\u017dENJEM?")
																			.setNegativeButton(
																					"ODUSTANI",
																					new DialogInterface.OnClickListener() {
																						public void onClick(
																								DialogInterface dialog,
																								int which) {
																							progress.dismiss();
																							dialog.dismiss();
																						}
																					})
																			.setPositiveButton(
																					"NASTAVI",
																					new DialogInterface.OnClickListener() {
																						public void onClick(
																								DialogInterface dialog,
																								int which) {

																							// Errors here are only printed, and the dismiss and
																							// finish below still run, so the screen closes even
																							// when posting failed.
																							try {

																								// Proknjizi
																								// dokument
																								// ako
																								// je
																								// klik
																								// na
																								// prenosu
																								// u
																								// drugi
																								// magacin

																								if (dtID.equals("52222")
																										|| dtID.equals("30220")) {
																									UlazIzlazDAO.prenosUdrugiMagacin(vID);
																								}
																								// Proknjizi
																								// dokument
																								// ako
																								// je
																								// klik
																								// bilo
																								// koji
																								// osim
																								// drugog
																								// magacina
																								// prenos
																								else {
																									UlazIzlazDAO.proknjiziDokument(vID);
																								}

																							} catch (SQLException e) {
																								e.printStackTrace();
																							} catch (IOException e) {
																								e.printStackTrace();
																							} catch (ClassNotFoundException e) {
																								e.printStackTrace();
																							}

																							handler.post(new Runnable() {
																								@Override
																								public void run() {
																									progress.dismiss();
																									finish();
																								}
																							});
																						}
																					});
																	builder1.show();
																}
															});
														}
													}
												} catch (SQLException e1) {
													e1.printStackTrace();
													handler.post(new Runnable() {
														@Override
														public void run() {
															progress.dismiss();
															Toast.makeText(
																	UlazIzlazDetaljActivityOffline.this,
																	"DESILA SE GRE\u0160KA NA SERVERU...",
																	Toast.LENGTH_LONG)
																	.show();
														}
													});
												} catch (IOException e) {
													e.printStackTrace();
													handler.post(new Runnable() {
														@Override
														public void run() {
															progress.dismiss();
															Toast.makeText(
																	UlazIzlazDetaljActivityOffline.this,
																	"DESILA SE GRE\u0160KA NA SERVERU...",
																	Toast.LENGTH_LONG)
																	.show();
														}
													});
												} catch (ClassNotFoundException e) {
													e.printStackTrace();
													handler.post(new Runnable() {
														@Override
														public void run() {
															progress.dismiss();
															Toast.makeText(
																	UlazIzlazDetaljActivityOffline.this,
																	"DESILA SE GRE\u0160KA NA SERVERU...",
																	Toast.LENGTH_LONG)
																	.show();
														}
													});
												}
											}
										});
						builder1.show();
					} else {
						proknjiziDokumentOff();
					}

				} else {

					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							UlazIzlazDetaljActivityOffline.this);
					builder1.setTitle("UPOZORENJE");
					builder1.setMessage("DOKUMENT NEMA STAVKI I NE MO\u017dE SE KNJI\u017dITI.")
							.setPositiveButton(
									"OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									});
					builder1.show();

				}
			}
		});

		// Button pretraglivanje po grupama
		btnGrupe = (Button) findViewById(R.id.btnGrupeArtUlazIzlazDetalj);
		// Group browsing is enabled only for documents with isProknjizen 2, the same state that
		// enables adding items.
		if (isProknjizen != 2) {
			btnGrupe.setEnabled(false);
			btnGrupe.setFocusable(false);
		}
		btnGrupe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The positions are static, so the last group choice is restored even after this
				// activity is recreated.
				spnGrupe.setSelection(spnGrupePos);
				spnPodgrupe.setSelection(spnPodgrupePos);
				spnPodPodgrupe.setSelection(spnPodPodgrupePos);

				grupeDialog.show();
			}
		});

		// button reset grupe
		btnResetGrupe = (Button) findViewById(R.id.btnResetGrupeUlazIzlazDetalj);
		btnResetGrupe.setBackgroundColor(Color.TRANSPARENT);
		btnResetGrupe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				List<Artikl> pom = new ArrayList<Artikl>();
				// The adapter gets a clone of the shared list, so filtering in the adapter leaves
				// MainActivityOffline's list as it is.
				pom = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();

				mojAdapter = new MojAdapter(
						UlazIzlazDetaljActivityOffline.this, R.layout.detalj2,
						(ArrayList<Artikl>) pom);

				acDodajArtikl.setAdapter(mojAdapter);
				txtGrupe.setText("Sve grupe");
				// Only the top spinner is moved to 0; the lower spinners are reset through the
				// stored positions the next time the group dialog opens.
				spnGrupe.setSelection(0);
				spnGrupePos = 0;
				spnPodgrupePos = 0;
				spnPodPodgrupePos = 0;
			}
		});

	}
}
