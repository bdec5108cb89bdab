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

	private ArrayList<Artikl> addArtikli;
	
	private List<Artikl> artikli;
	
	private ListView detalj;
	
	private DBHelper db;
	
	private int mID;
	
	private int parID;
	
	private long longDat;
	
	private String online;
	
	private String dtID;
	
	private AutoCompleteTextView acDodajArtikl;
	private AlertDialog.Builder dialogStavka;
	private EditText edTxtKol, edTxtRab, edTxtRab2, edTxtRab3, editTextStavkaNapomena, editTextJedMjere;
	private TextView txtKolicina, txtJedMjere, txtJedMjereOsnovna, txtCijena, txtUkCijena, txtSlobodno, txtUkRabat;
	
	private short valuta;

	private Artikl selectedArtikl;
	
	private AlertDialog.Builder najprodavanijiDialog;
	private ListView listDialogArtNajprodavaniji;
	private FavoritesAdapter lNajprodavanijiAdapter;
	
	private MojAdapter adapterArtikli;
	private Button btnRezervacije;
	
	DecimalFormat dff;
	DecimalFormat dfff;
	
	private double defRabat;
	  
	private CustomViewAdapterDetalj customAdapter;
	
	private Handler handler;
	private ProgressDialog progress;
	
private void initNajprodavanijiDialog() {
		
		// Rebuilt from scratch each time the dialog is closed, so every open starts with a fresh
		// view and list bound to lNajprodavanijiAdapter as it is at that moment.
		najprodavanijiDialog = new AlertDialog.Builder(this);
		najprodavanijiDialog.setCancelable(false);
	
		LayoutInflater inflater3 = (LayoutInflater) getApplicationContext()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		View layout = inflater3.inflate(R.layout.dialog_favorites_grupe, null);
		
		najprodavanijiDialog.setView(layout);
		
		listDialogArtNajprodavaniji = (ListView)layout.findViewById(R.id.listFavArtikli);
		listDialogArtNajprodavaniji.setAdapter(lNajprodavanijiAdapter);
		listDialogArtNajprodavaniji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				selectedArtikl = (Artikl)listDialogArtNajprodavaniji.getAdapter().getItem(position);
				if(provjeriListu()){
				final VratiPodatkeZaStavku vpzs = new VratiPodatkeZaStavku();	
				new Thread(new Runnable() {
					@Override
					public void run() {
						Artikl artikl = null;
						// The document id and date are captured as boxed values here because the
						// lookup task takes only string arguments.
						final Integer IC = mID;
						final Long DATE = longDat;
						// This runs on the worker thread and touches only the builder, not a shown
						// view, before the progress dialog is posted to the UI thread.
						dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
						handler.post(new Runnable() {
							@Override
							public void run() {
								progress.show();
							}
						});
						try {
							// Calling get() blocks this worker thread until the task finishes; the
							// argument 1 here is paired with 0 when the stavka dialog is confirmed
							// or cancelled.
							new Koristenje().execute(1).get();
						} catch (InterruptedException e1) {
						} catch (ExecutionException e1) {
							e1.printStackTrace();
						}
						
						try {
							// The online lookup is used only when the device is online and the
							// mode string is exactly "ONLINE"; in every other case the article is
							// read from the local DBHelper database with the current document and
							// partner ids.
							if(isOnline() && online.equals("ONLINE"))
							artikl = vpzs.execute(IC.toString(), selectedArtikl.getProID(),
									DATE.toString(), "1", "0").get();
							else {
								artikl = DBHelper.getArtiklOff(db, mID, selectedArtikl.getProID(), parID);
							}
						} catch (InterruptedException e) {
						} catch (ExecutionException e) {
							e.printStackTrace();
						}

						// Any NullPointerException in this block, including artikl being null
						// because the online or offline lookup failed or was interrupted, ends in
						// the "not in stock" toast and dismisses the progress dialog.
						try {
						selectedArtikl.setSlobodno(artikl.getSlobodno());
						selectedArtikl.setLimitKomerc(artikl.getLimitKomerc());
						selectedArtikl.setKolicinaLager(artikl.getKolicina());
						selectedArtikl.setKomPak(artikl.getKomPak());
						selectedArtikl.setRabat(artikl.getRabat());
						selectedArtikl.setDodatniRabat(artikl.getDodatniRabat());
						selectedArtikl.setAkcijskiRabat(artikl.getAkcijskiRabat());
						selectedArtikl.setUkupniRabat(artikl.getUkupniRabat());
						// The field updates below run on the worker thread, before the dialog
						// built from these views is shown on the UI thread.
						provjeriKolicine();
						txtKolicina.setText(String.format("Kol: %s",dff.format(selectedArtikl.getKolicinaLager())));
					    txtSlobodno.setText(String.format("Slob: %s",dff.format(selectedArtikl.getSlobodno())));
					    btnRezervacije.setText(String.format("Rez: %s",dff.format(artikl.getRezervisano())));
					    txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
					    editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
					    txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
					    if(txtJedMjere.getText().toString().equals(""))
					    	editTextJedMjere.setEnabled(false);
					    
					    selectedArtikl.setRezervisano(artikl.getRezervisano());
					    selectedArtikl.setVpc(artikl.getCena());
					    selectedArtikl.setCena(artikl.getCena());
					    selectedArtikl.setCenaSaPor(artikl.getCenaSaPor());
					    defRabat = artikl.getRabat();
					    // The second figure is the VPC multiplied by 1.17; for example a VPC of
					    // 10.000 shows as an MPC of 11.70.
					    txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d",dfff.format(selectedArtikl.getVpc()),dff.format(selectedArtikl.getVpc()*1.17),selectedArtikl.getKomPak()));
					    // For document types 30600 and 30602 the quantity field starts at 1.00,
					    // for all others at 0.00; the UI-thread block below overwrites it when the
					    // dialog is shown.
					    if(dtID.equals("30600") || dtID.equals("30602"))
					    	edTxtKol.setText("1.00", (TextView.BufferType.SPANNABLE));
					    else edTxtKol.setText("0.00", (TextView.BufferType.SPANNABLE));
					    // Rebates are stored as fractions and shown as percentages, so 0.15
					    // appears as 15.00.
					    edTxtRab.setText(String.format("%.2f",defRabat*100));
					    edTxtRab2.setText(String.format("%.2f",artikl.getDodatniRabat()*100));
					    // When valuta is greater than zero the third rebate is forced to 0;
					    // otherwise it takes the global advance rebate from MainActivity, shown
					    // with no decimals.
					    if(valuta > 0) edTxtRab3.setText("0"); 
					    else edTxtRab3.setText(String.format("%.0f",MainActivity.getAvansniRabat()*100));
					    txtUkRabat.setText("Ukupni rabat: "+String.format("%.2f",defRabat*100)+" %");
						// The preview price uses only the base rebate; for example a price of 20
						// with a rebate of 0.10 shows 18.000.
						double racunica = selectedArtikl.getCena() * (1 - (defRabat));
						txtUkCijena.setText(String.format("VPC SA RABATOM : %s KM", dfff.format(racunica)));
						// Both buttons are attached again on every selection, which replaces the
						// listeners left from the previous article.
						dialogStavka
				.setPositiveButton("DODAJ",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								if (provjeriListu()) {
									podesiAtributeStavke();
									if (selectedArtikl
											.getKolicina() > 0.00) {
										// A quantity up to the free stock is inserted at once;
										// above it, the insert is blocked only when
										// User.getNeDozvoliMinus() is 1 and allowed when it is 0.
										if (selectedArtikl
												.getKolicina() <= selectedArtikl
												.getSlobodno()) {
											// KRENULA INSERTSTAVKA
											new Thread(
													new Runnable() {
														@Override
														public void run() {
															handler.post(new Runnable() {
																@Override
																public void run() {
																	progress.show();
																}
															});
															// villi stays 0 if the insert fails, and that 0 is
															// still written back as the autoId after the catch
															// blocks.
															long villi = 0;
															InsertNovaStavka nova = new InsertNovaStavka();
															Double kol = selectedArtikl
																	.getKolicina();
															Double re = selectedArtikl
																	.getRealna();
															Double fa = selectedArtikl
																	.getFakturna();
															Double ce = selectedArtikl
																	.getCena();
															Double sapor = selectedArtikl
																	.getCenaSaPor();
															Double uk = selectedArtikl
																	.getUkupniRabat();
															Double ad = selectedArtikl
																	.getDodatniRabat();		
															String pdv = "" + selectedArtikl.getPdv();
																
																String kommentar = editTextStavkaNapomena
																		.getText()
																		.toString();
															
															try {
																villi = nova
																		.execute(
																				selectedArtikl
																						.getProID(),
																				kol.toString(),
																				re.toString(),
																				ce.toString(),
																				sapor.toString(),
																				pdv,
																				uk.toString(),
																				fa.toString(),
																				"0.00",
																				ad.toString())
																		.get();

																// The note is saved against the new row id, so it
																// must come after the insert returns its key.
																ArtiklDAO.InsertStavkaNapomena(
																		villi,
																		kommentar);
																selectedArtikl
																		.setNapomena(kommentar);
																
																System.out.println("UKUPNI RABAT: " + uk);
																System.out.println("UKUPNI RABAT iz selektovanog artikla: " + selectedArtikl.getUkupniRabat());
																
																selectedArtikl
																		.setAutoId(villi);
																// The line number is read back from the database by
																// the new autoId, so it must follow setAutoId.
																selectedArtikl
																		.setRedniBroj((short) UlazIzlazDAO
																				.GetRedniBrojStavke(selectedArtikl
																						.getAutoId()));
																// The article is added to the list only when every
																// step above succeeds; on an exception the list is
																// left unchanged, but the adapters are still rebuilt
																// below.
																artikli.add(selectedArtikl);

																if (selectedArtikl
																		.getAkcijskiRabat() > 0)
																	new InsertAvansniRabat()
																			.execute();			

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
															selectedArtikl.setAutoId(villi);
															handler.post(new Runnable() {
																
																@Override
																public void run() {
																	
																	
																	
																// The list and the autocomplete adapters are
																// recreated rather than notified, so they always
																// show the current artikli and addArtikli.
																customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
																detalj.setAdapter(customAdapter);
																adapterArtikli = new MojAdapter(
																		UlazIzlazDetaljActivity.this,
																		R.layout.detalj2, addArtikli);
																acDodajArtikl
																		.setAdapter(adapterArtikli);
																ddStavka();
																initStavkaDialog();
																racunajTotal();
																acDodajArtikl
																		.setText(null);
																// This get() blocks the UI thread until the task
																// finishes.
																try {
																	new Koristenje().execute(0).get();
																} catch (InterruptedException e1) {
																} catch (ExecutionException e1) {
																	e1.printStackTrace();
																}
																if(progress.isShowing())progress.dismiss();
																}
															});
														}
													}).start();
										} else if (selectedArtikl
												.getKolicina() > selectedArtikl
												.getSlobodno()
												&& User.getNeDozvoliMinus() == 1) {
											// NEMA DOVOLJNO SLOBODNIH
											AlertDialog.Builder builder3 = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
											builder3.setCancelable(false);
											builder3.setTitle("UPOZORENJE")
													.setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
													.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// getCurrentFocus() can be null when no view has
																	// focus, which would throw here.
																	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
																	imm.hideSoftInputFromInputMethod(
																			getCurrentFocus()
																					.getWindowToken(),
																			InputMethodManager.HIDE_NOT_ALWAYS);
																	adapterArtikli = new MojAdapter(
																			UlazIzlazDetaljActivity.this,
																			R.layout.detalj2,
																			addArtikli);
																	acDodajArtikl
																			.setAdapter(adapterArtikli);
																	initStavkaDialog();
																	dialog.dismiss();
																}
															});
											// The stavka dialog is rebuilt before the warning is
											// shown, so the next pick starts from fresh fields.
											initStavkaDialog();
											adapterArtikli = new MojAdapter(
													UlazIzlazDetaljActivity.this,
													R.layout.detalj2, addArtikli);
											acDodajArtikl
													.setAdapter(adapterArtikli);
											builder3.show();
										} else if (User.getNeDozvoliMinus() == 0) {
											// KRENULA INSERTSTAVKA
											new Thread(
													new Runnable() {
														@Override
														public void run() {
															handler.post(new Runnable() {
																@Override
																public void run() {
																	progress.show();
																}
															});
															long villi = 0;
															InsertNovaStavka nova = new InsertNovaStavka();
															Double kol = selectedArtikl
																	.getKolicina();
															Double re = selectedArtikl
																	.getRealna();
															Double fa = selectedArtikl
																	.getFakturna();
															Double ce = selectedArtikl
																	.getCena();
															Double sapor = selectedArtikl
																	.getCenaSaPor();
															Double uk = selectedArtikl
																	.getUkupniRabat();
															Double ad = selectedArtikl
																	.getDodatniRabat();																

															String pdv = "" + selectedArtikl.getPdv();
															
															String kommentar = editTextStavkaNapomena
																	.getText()
																	.toString();
															
															try {
																villi = nova
																		.execute(
																				selectedArtikl
																						.getProID(),
																				kol.toString(),
																				re.toString(),
																				ce.toString(),
																				sapor.toString(),
																				pdv,
																				uk.toString(),
																				fa.toString(),
																				"0.00",
																				ad.toString())
																		.get();

																// In this branch the advance-rebate insert is
																// started before the note is saved, while the branch
																// above starts it after the line number is read.
																if (selectedArtikl
																		.getAkcijskiRabat() > 0)
																	new InsertAvansniRabat()
																			.execute();
																ArtiklDAO.InsertStavkaNapomena(villi, kommentar);
																selectedArtikl.setNapomena(kommentar);																

																selectedArtikl
																		.setAutoId(villi);
																selectedArtikl
																		.setRedniBroj((short) UlazIzlazDAO
																				.GetRedniBrojStavke(selectedArtikl
																						.getAutoId()));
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
															selectedArtikl.setAutoId(villi);
															handler.post(new Runnable() {
																@Override
																public void run() {
																customAdapter = new CustomViewAdapterDetalj(UlazIzlazDetaljActivity.this, artikli);
																detalj.setAdapter(customAdapter);
																adapterArtikli = new MojAdapter(
																		UlazIzlazDetaljActivity.this,
																		R.layout.detalj2, addArtikli);
																acDodajArtikl
																		.setAdapter(adapterArtikli);
																ddStavka();
																initStavkaDialog();
																racunajTotal();
																acDodajArtikl
																		.setText(null);
																try {
																	new Koristenje().execute(0).get();
																} catch (InterruptedException e1) {
																} catch (ExecutionException e1) {
																	e1.printStackTrace();
																}
																if(progress.isShowing())progress.dismiss();
															}
															});
														}
													}).start();
										}
									} else {
										AlertDialog.Builder builder2 = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
										builder2.setCancelable(false);
										builder2.setTitle("UPOZORENJE")
												.setMessage(
														"PRVO UNESITE KOLIČINU.")
												.setPositiveButton(
														"OK",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();

															}
														});
										// A quantity of zero or less never reaches the database;
										// the user is asked to enter it first.
										initStavkaDialog();
										adapterArtikli = new MojAdapter(
												UlazIzlazDetaljActivity.this,
												R.layout.detalj2, addArtikli);
										acDodajArtikl
												.setAdapter(adapterArtikli);
										builder2.show();
									}
								} else {
									// NEUSPJEH
									System.out
											.println("ARTIKL NIJE PROSAO PROVJERU!!!");
								}
							}

						})
				.setNegativeButton(
						"OTKAŽI",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								ddStavka();
								initStavkaDialog();
								acDodajArtikl
										.setText(null);
								// Clearing the selection on cancel means any later use of
								// selectedArtikl must handle null.
								selectedArtikl = null;
								adapterArtikli = new MojAdapter(
										UlazIzlazDetaljActivity.this,
										R.layout.detalj2, addArtikli);
								acDodajArtikl
								.setAdapter(adapterArtikli);
								
								try {
									new Koristenje().execute(0).get();
								} catch (InterruptedException e) {
								} catch (ExecutionException e) {
									e.printStackTrace();
								}
								
								}
						});
						
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// The dialog is shown only while the progress dialog is still up;
								// if progress was already dismissed, the selection silently does
								// nothing.
								if(progress.isShowing()){
									progress.dismiss();
									AlertDialog alert = dialogStavka.create();
									// The keyboard is requested as visible so the quantity or unit
									// field can be typed into immediately.
									alert.getWindow().setSoftInputMode(
											WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
									alert.show();
									// Without an alternate unit, 1.00 is entered in the base
									// quantity; with one, 1.00 is entered in the alternate unit
									// and the base quantity becomes 1 divided by getGramPoJM(),
									// for example 1 divided by 0.25 giving 4.00.
									if(txtJedMjere.getText().toString().equals("")){
									     edTxtKol.setText("1.00");
									     edTxtKol.requestFocus();
										 edTxtKol.selectAll();
									} 
									else {
										editTextJedMjere.setText("1.00");
										edTxtKol.setText(String.format("%.2f",1.0/selectedArtikl.getGramPoJM()));
										editTextJedMjere.requestFocus();
										editTextJedMjere.selectAll();
									}
								}
								}
							});
						
						} catch(NullPointerException e){
							e.printStackTrace();
							handler.post(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(UlazIzlazDetaljActivity.this, "PROIZVOD KOJI STE TRAŽILI TRENUTNO NE POSTOJI NA LAGERU.", Toast.LENGTH_SHORT).show();
										progress.dismiss();
										
									}
								});
						}
					}
				}).start();
				}
			}
		});
		// Setting the negative button twice keeps only the second listener; both close and rebuild
		// the dialog.
		najprodavanijiDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				initNajprodavanijiDialog();
				dialog.dismiss();
			}
		});
		najprodavanijiDialog.setNegativeButton("ZATVORI", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				initNajprodavanijiDialog();
				dialog.dismiss();
			}
		});
	}

}
