package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView.BufferType;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomViewAdapterDetalj;
import ec.net.prokontik.online.adapters.FavoritesAdapter;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.User;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UlazIzlazDetaljActivity extends Activity {

	private ListView detalj;

	private List<Artikl> artikli;	
	private MojAdapter adapterArtikli;
	private FavoritesAdapter lFavAdapter;
	private FavoritesAdapter lNajprodavanijiAdapter;
	private CustomViewAdapterDetalj customAdapter;
	
	private Artikl selectedArtikl;
	
	private ArrayList<Artikl> addArtikli;		
	private ArrayList<Artikl> favoritesArtikli;
	private ArrayList<Artikl> najprodavanijiArtikli;
	
	private AlertDialog.Builder favoritesDialog;
	private ListView listDialogArtFav;
	
	private AlertDialog.Builder dialogStavka;

	private EditText edTxtKol;
	private EditText edTxtRab;
	private EditText edTxtRab2;
	private EditText edTxtRab3;
	
	private TextView txtCijena;
	private TextView txtKolicina;
	private TextView txtSlobodno;
	private TextView txtJedMjere;
	private EditText editTextJedMjere;
	private TextView txtJedMjereOsnovna;
	private EditText editTextStavkaNapomena;
	
	private ProgressDialog progress;
	private DBHelper db; 

	private String dtID;

	private AutoCompleteTextView acDodajArtikl;

	private int mID;
	private long longDat;

	private Button btnRezervacije;

	private String online;
	
	private TextView txtUkRabat;
	private TextView txtUkCijena;
	private short valuta;

	private Handler handler;

	private double defRabat;
	DecimalFormat dff;
	DecimalFormat dfff;
	private int parID;
	
	/**
	 * Builds the dialog that lists favourite articles; picking one loads its stock, price and
	 * discount data on a worker thread and then opens the item dialog. The builder is rebuilt on
	 * every close so the next show gets a fresh view.
	 */
	private void initFavoritesDialog() {
		
		favoritesDialog = new AlertDialog.Builder(this);
		favoritesDialog.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflater-u govorim kojim layout-om želim da bude zauzet.

        int layout = R.layout.dialog_favorites_grupe;

        // Punim promenljivu tipa View sa tuplejom [inflater+layout].
        View dialogView = inflater.inflate(layout, null);

        // Punimo Dialog.
        favoritesDialog.setView(dialogView);

        // Inicijalizacija ListView-a koji se nalazi u layout-u Dialog-a za odabir konkretnog artikla.
		listDialogArtFav = (ListView) dialogView.findViewById(R.id.listFavArtikli);
		listDialogArtFav.setAdapter(lFavAdapter);

		listDialogArtFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Izabrani artikl postavljam kao selektovani.
				selectedArtikl = (Artikl) listDialogArtFav.getAdapter().getItem(position);

				// Provjera liste.
				if (!provjeriListu())
					return;

				final VratiPodatkeZaStavku vratiPodatkeZaStavku = new VratiPodatkeZaStavku();

				// Hocu da se na naslov Dijaloga postavi sifra i ISKLJUCIVO naziv artikla.
				new Thread(new Runnable()
				{
							@Override
							public void run() {
							// Boxed copies are needed because toString() is called on them as task
							// parameters; they hold the values of mID and longDat at the moment
							// the thread starts.
							Integer mID2 = mID;
							Long longDat2 = longDat;

							// Only the article code and name go into the title, e.g. "1234 -
							// Name".
							dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
	
							handler.post(new Runnable() {
							@Override
							public void run() {
								progress.show();
							}

							});

							// Stays null if the lookup fails or is interrupted; the first
							// dereference below then throws NullPointerException, which is caught
							// at the end and shown as the "not in stock" toast.
							Artikl artiklRez = null;
							
							try {
								// get() blocks this worker thread until the task finishes, so the
								// article lookup below starts only after it.
								new Koristenje().execute(1).get();

							} catch (InterruptedException e) {
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
							
							try {
	
								// The server is queried only when the device is online and the
								// mode is "ONLINE"; otherwise the local database is used, with
								// parID in place of the date.
								if (isOnline() && online.equals("ONLINE")) {
	
									artiklRez = vratiPodatkeZaStavku.execute(mID2.toString(),
																			 selectedArtikl.getProID(),
											                                 longDat2.toString(),
											                                 "1",
											                                 "0").get();
								}
								
								// DBHelper.getArtiklOff() se izvrsava kada nije ONLINE
								else {
									artiklRez = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
								}
	
							} catch (InterruptedException e) {
							} catch (ExecutionException e) {
								e.printStackTrace();
							}

							// This whole block relies on the NullPointerException catch at its end
							// for a missing article, so any null from these getters also ends in
							// the "not in stock" toast.
							try {
								selectedArtikl.setSlobodno(artiklRez.getSlobodno());
								selectedArtikl.setLimitKomerc(artiklRez.getLimitKomerc());
								selectedArtikl.setKolicinaLager(artiklRez.getKolicina());
								selectedArtikl.setKomPak(artiklRez.getKomPak());
								selectedArtikl.setRabat(artiklRez.getRabat());
								selectedArtikl.setDodatniRabat(artiklRez.getDodatniRabat());
								selectedArtikl.setAkcijskiRabat(artiklRez.getAkcijskiRabat());
								selectedArtikl.setUkupniRabat(artiklRez.getUkupniRabat());
	
								provjeriKolicine();
	
								txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));
								txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
								btnRezervacije.setText(String.format("Rez: %s", dff.format(artiklRez.getRezervisano())));
	
								txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
								editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
								
								txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
	
								// An empty unit-of-measure text disables the alternate unit field;
								// the same empty test later decides which field gets focus.
								if (txtJedMjere.getText().toString().equals("")) {
									editTextJedMjere.setEnabled(false);
								}
	
								selectedArtikl.setRezervisano(artiklRez.getRezervisano());
								selectedArtikl.setVpc(artiklRez.getCena());
								selectedArtikl.setCena(artiklRez.getCena());
								selectedArtikl.setCenaSaPor(artiklRez.getCenaSaPor());
								
								// The base discount is a fraction, e.g. 0.15, shown below as
								// "15.00".
								defRabat = artiklRez.getRabat();

								// MPC is VPC multiplied by 1.17, e.g. VPC 10.00 gives MPC 11.70.
								txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getVpc()), dff.format(selectedArtikl.getVpc() * 1.17), selectedArtikl.getKomPak()));
	
								// Document types 30600 and 30602 start with quantity 1, all others
								// with 0; the dialog-show code later overwrites this anyway.
								if (dtID.equals("30600") || dtID.equals("30602")) {
									edTxtKol.setText("1.00", BufferType.SPANNABLE);
								} else {
									edTxtKol.setText("0.00", BufferType.SPANNABLE);
								}

								edTxtRab.setText(String.format("%.2f", (defRabat * 100)));
								edTxtRab2.setText(String.format("%.2f", (artiklRez.getDodatniRabat() * 100)));

								// With a positive currency code the third discount is always 0;
								// otherwise it is the advance discount from MainActivity, shown as
								// a whole percent.
								if (valuta > 0)
								{
									edTxtRab3.setText("0");
								}
								else
								{
									edTxtRab3.setText(String.format("%.0f", (MainActivity.getAvansniRabat() * 100)));			
								}

								// Postavljam i ukupni rabat:
								txtUkRabat.setText("Ukupni rabat: " + String.format("%.2f", defRabat * 100) + " %");

								// Unit price after discount, e.g. 10.00 with defRabat 0.15 gives
								// 8.50.
								double ukCijena = ((selectedArtikl.getCena()) * (1 - defRabat));

								txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(ukCijena)));

								// The buttons are set on the shared builder each time an article
								// is picked, so they always act on the current selectedArtikl.
								dialogStavka.setPositiveButton("DODAJ", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										// The list is checked again on confirm, because it may
										// have changed while the dialog was open.
										if (provjeriListu()) {

										podesiAtributeStavke();

										// Quantity must be positive. Up to the free stock it is
										// always inserted; above it, it is inserted only when
										// negative stock is allowed (getNeDozvoliMinus() == 0),
										// and a flag of 1 shows a warning.
										if (selectedArtikl.getKolicina() > 0) {

											if (selectedArtikl.getKolicina() <= selectedArtikl.getSlobodno()) {

												// InsertNovaStavka asinkronizirano:

												new Thread(new Runnable() {

													@Override
													public void run() {

														handler.post(new Runnable() {
															@Override
															public void run() {
																
																progress.show();
															}

														});

														InsertNovaStavka insStavku = new InsertNovaStavka();
														// Stays 0 if the insert throws; the note insert and
														// row-number lookup are then skipped, and the
														// article gets autoId 0 without being added to the
														// list.
														long autoId = 0;

														// Paramatri potrebni za insStavku.execute():
														Double klk = selectedArtikl.getKolicina();
														Double real = selectedArtikl.getRealna();
														Double fakt = selectedArtikl.getFakturna();
														Double mpc = selectedArtikl.getCena();
														Double vpcOtPor = selectedArtikl.getCenaSaPor();
														Double urabat = selectedArtikl.getUkupniRabat();
														Double drabat = selectedArtikl.getDodatniRabat();
														
														String pdv = String.valueOf(selectedArtikl.getPdv());
														String napomena = editTextStavkaNapomena.getText().toString();

														try {
															autoId = insStavku.execute(selectedArtikl.getProID(),
																					   klk.toString(),
																					   real.toString(),
																					   mpc.toString(),
																					   vpcOtPor.toString(),
																					   pdv,
																					   urabat.toString(),
																					   fakt.toString(),
																					   "0.00",
																					   drabat.toString()).get();
														
                                                         System.out.println("UKUPNI RABAT: " + urabat);									
                                                         System.out.println("UKUPNI RABAT iz selektovanog artikla: " + selectedArtikl.getUkupniRabat());

															// Ovdje ide InsertStavkaNapomena
															ArtiklDAO.InsertStavkaNapomena(autoId, napomena);

															selectedArtikl.setAutoId(autoId);
															selectedArtikl.setNapomena(napomena);

															// The row number is read back from the stored item,
															// so it must follow the insert that produced autoId.
															selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
															artikli.add(selectedArtikl);
															
															// The advance discount is inserted only for articles
															// with an action discount above zero.
															if (selectedArtikl.getAkcijskiRabat() > 0)
															{
																new InsertAvansniRabat().execute(new String[0]);								
															}
															
														} catch (InterruptedException e) {
														} catch (ExecutionException e) {
															e.printStackTrace();
														} catch (IOException e) {
															e.printStackTrace();
														} catch (SQLException e) {
															e.printStackTrace();
														} catch (ClassNotFoundException e) {
															e.printStackTrace();
														} catch (Exception e) {
															e.printStackTrace();
														}

														// Repeats the assignment so autoId is also set after
														// a caught exception, when it is still 0.
														selectedArtikl.setAutoId(autoId);

														// Adapters, dialogs and totals are rebuilt on the UI
														// thread after the insert, whether it succeeded or
														// not.
														handler.post(new Runnable() {
															@Override
															public void run() {

																customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
																detalj.setAdapter(customAdapter);

																adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
																acDodajArtikl.setAdapter(adapterArtikli);

																ddStavka();

																initStavkaDialog();

																racunajTotal();

																// ////////// ZA AUTOCOMPLETE /////////
																acDodajArtikl.setText(null);

																try {
																	// This blocks the UI thread until the task ends.
																	new Koristenje().execute(0).get();
																} catch (InterruptedException e) {
																} catch (ExecutionException e) {
																	e.printStackTrace();
																}

																// Guarded because the progress dialog may already be
																// closed.
																if (progress.isShowing()) {
																	progress.dismiss();
																}

															}

														});

													}
												}).start();
											}
											else if ((selectedArtikl.getKolicina() > selectedArtikl.getSlobodno()) && (User.getNeDozvoliMinus() == 1)) {

												AlertDialog.Builder dialogPrekoracenjeSlobodnih = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
												dialogPrekoracenjeSlobodnih.setCancelable(false);
												dialogPrekoracenjeSlobodnih.setTitle("UPOZORENJE").setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {

														InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
														// getCurrentFocus() may return null when no view has
														// focus, which would throw here.
														imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

														adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
														acDodajArtikl.setAdapter(adapterArtikli);

														initStavkaDialog();

														dialog.dismiss();

													}

												});

												// The item dialog and autocomplete adapter are reset
												// before the warning shows, so no quantity above
												// free stock is kept.
												initStavkaDialog();

												adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
												acDodajArtikl.setAdapter(adapterArtikli);

												dialogPrekoracenjeSlobodnih.show();
											}
											// InsertNovaStavka ako je omogucen unos u minusu, asinkronizirano:
											else if (User.getNeDozvoliMinus() == 0) {

												new Thread(new Runnable() {

													@Override
													public void run() {

														handler.post(new Runnable() {
															@Override
															public void run() {

																progress.show();
															}

														});

														InsertNovaStavka insStavku = new InsertNovaStavka();
														long autoId = 0;

														// Paramatri potrebni za insStavku.execute():
														Double klk = selectedArtikl.getKolicina();
														Double real = selectedArtikl.getRealna();
														Double fakt = selectedArtikl.getFakturna();
														Double mpc = selectedArtikl.getCena();
														Double vpcOtPor = selectedArtikl.getCenaSaPor();
														Double urabat = selectedArtikl.getUkupniRabat();
														Double drabat = selectedArtikl.getDodatniRabat();

														String pdv = String.valueOf(selectedArtikl.getPdv());
														String napomena = editTextStavkaNapomena.getText().toString();

														try {
															autoId = insStavku.execute(selectedArtikl.getProID(),
																	   klk.toString(), 
							                                           real.toString(), 
							                                           mpc.toString(), 
							                                           vpcOtPor.toString(),
							                                           pdv, 
							                                           urabat.toString(),
							                                           fakt.toString(),
							                                           "0.00",
							                                           drabat.toString()).get();
														
															// Provjerava da li je uvezan AV rabat.
															if (selectedArtikl.getAkcijskiRabat() > 0) {
																new InsertAvansniRabat().execute(new String[0]);
															}

															// Ovdje ide InsertStavkaNapomena
															ArtiklDAO.InsertStavkaNapomena(autoId, napomena);

															selectedArtikl.setNapomena(napomena);
															selectedArtikl.setAutoId(autoId);

															selectedArtikl.setRedniBroj((short) UlazIzlazDAO.GetRedniBrojStavke(selectedArtikl.getAutoId()));
															artikli.add(selectedArtikl);

														} catch (InterruptedException e) {
														} catch (ExecutionException e) {
															e.printStackTrace();
														} catch (IOException e) {
															e.printStackTrace();
														} catch (SQLException e) {
															e.printStackTrace();
														} catch (ClassNotFoundException e) {
															e.printStackTrace();
														} catch (Exception e) {
															e.printStackTrace();
														}

														selectedArtikl.setAutoId(autoId);

														handler.post(new Runnable() {
															@Override
															public void run() {

																customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
																detalj.setAdapter(customAdapter);

																adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
																acDodajArtikl.setAdapter(adapterArtikli);

																ddStavka();

																initStavkaDialog();

																racunajTotal();

																// ////////// ZA AUTOCOMPLETE /////////
																acDodajArtikl.setText(null);

																try {
																	new Koristenje().execute(0).get();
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
											// A quantity of zero or less never reaches the
											// database; only a warning is shown.
											AlertDialog.Builder dialogSkolicinom = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
											dialogSkolicinom.setCancelable(false);
											dialogSkolicinom.setTitle("UPOZORENJE").setMessage("PRVO UNESITE KOLIČINU.").setPositiveButton("OK", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});

											initStavkaDialog();

											adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
											acDodajArtikl.setAdapter(adapterArtikli);

											dialogSkolicinom.show();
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

									// Clearing the selection makes the next pick start from
									// nothing.
									selectedArtikl = null;

									adapterArtikli = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
									acDodajArtikl.setAdapter(adapterArtikli);

									try {
										new Koristenje().execute(0).get();
									} catch (InterruptedException e) {
									} catch (ExecutionException e) {
										e.printStackTrace();
									}

								}
							});

							// The item dialog opens only while the progress dialog is still
							// showing; if it was dismissed earlier, no dialog appears.
							handler.post(new Runnable() {
								@Override
								public void run() {

									if (progress.isShowing()) {
										progress.dismiss();

										AlertDialog adialog = dialogStavka.create();

										// The keyboard is requested up front so the quantity can
										// be typed right away.
										adialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
										adialog.show();

										if (txtJedMjere.getText().toString().equals("")) {
											edTxtKol.setText("1.00");
											edTxtKol.requestFocus();
											edTxtKol.selectAll();
										} else {
											editTextJedMjere.setText("1.00");
											// With an alternate unit, quantity is 1 /
											// getGramPoJM() per unit, e.g. 0.25 gives "4.00"; a
											// value of 0 gives "Infinity".
											edTxtKol.setText(String.format("%.2f", (1.0 / selectedArtikl.getGramPoJM())));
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
	
										Toast.makeText(UlazIzlazDetaljActivity.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.",
												Toast.LENGTH_SHORT).show();
	
										progress.dismiss();
									}
	
								});
							}

						}

				}).start();

			}

		});

		// Closing rebuilds the builder, because a builder whose view is already attached cannot be
		// shown again.
		favoritesDialog.setNegativeButton("ZATVORI",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						initFavoritesDialog();
						dialog.dismiss();
					}
				});

	}
	
	/**
	 * Loads the best-selling articles for firm mID, excluding favourites; offline, or on a caught
	 * error before the assignment, the list is empty or stays as before.
	 */
	private void initNajprodavanijiArtikli()
	{
		if (isOnline())
		{
			try {
			
			najprodavanijiArtikli = ArtiklDAO.getNajprodavanijiArtikliByFirma(mID);
			
			// Ako ima omiljenih artikala svakako otkloni sve omiljene iz najprodavanijih!!!
			ArrayList<Artikl> artikliZaUklanjanje = new ArrayList<Artikl>();
			
			// favoritesArtikli must already be set here, or this throws.
			if (favoritesArtikli.size() != 0)
			{
				for (Artikl artiklFav : favoritesArtikli)
				{
					for (Artikl artiklProd : najprodavanijiArtikli)
					{
						// Matching is by article code, so a favourite removes every best-seller
						// entry with the same code, including duplicates.
						if(artiklProd.getProID().contentEquals(artiklFav.getProID()))
						{
							artikliZaUklanjanje.add(artiklProd);
						}
					}
				}
				
				// The matches are removed after the loops, because removing while iterating
				// najprodavanijiArtikli would throw ConcurrentModificationException.
				najprodavanijiArtikli.removeAll(artikliZaUklanjanje);
			}
			
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			}// if(isOnline)
		else
		{
			najprodavanijiArtikli = new ArrayList<Artikl>();// Prazna lista
		}
		
		// If the online load failed before any assignment, najprodavanijiArtikli may still be null
		// here.
		lNajprodavanijiAdapter = new FavoritesAdapter(this, R.layout.detalj_favorites, najprodavanijiArtikli);
	}
}
