/*
 * Handles a screen for adding items to a document, then either posting ("proknjiži") or saving it.
 * initBtns wires every button: the best-seller and favourites dialogs, posting, saving with a
 * note, and the group filter dialog with its reset. initChArtikliOver sets a checkbox from the
 * warehouse's negative-stock setting and swaps the autocomplete adapter when it is toggled.
 * Posting runs off the UI thread and returns to the UI through handler.post, calling AddNapomena
 * and then Proknjizavanje in sequence. The two provjeri methods stop the same article from being
 * added twice to listaStavkiObj.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.app.App;
import ec.net.prokontik.online.dao.MagacinDAO;
import ec.net.prokontik.online.dao.PartnerDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Partner;
import ec.net.prokontik.online.util.ToastUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

	public class AddStavkaActivity extends Activity 
	{
		/**
		 * Article list handed to a fresh adapter when the group filter is reset while
		 * chArtikliOver is unchecked.
		 */
		private ArrayList<Artikl> arttikli;
		
		private AutoCompleteTextView acStavka;
		/**
		 * Replaced, not updated, whenever the source list changes: by the reset button and by the
		 * checkbox listener.
		 */
		private MojAdapter mojAdapter;
		
		/**
		 * ID passed to MagacinDAO.getDozvoliMinuse to decide the initial checkbox state.
		 */
		private int mID;
		/**
		 * ID sent with the note to AddNapomena, UlazIzlazDAO.addNapomena and
		 * DBHelper.addNapomenaOff.
		 */
		private int vID;
		private int radnikID;
		private int komID;
		/**
		 * Partner ID used to look up the JIB before posting, through the online or the offline
		 * DAO.
		 */
		private int parID;
		
		/**
		 * Shown before posting and before saving a note, and dismissed from UI-thread runnables
		 * when each path ends.
		 */
		private ProgressDialog prDialog;
		
		private DBHelper db;
		
		/**
		 * Used by worker threads to run dialog, toast and progress updates on the UI thread.
		 */
		private Handler handler;
		
		/**
		 * Article list handed to a fresh adapter when the group filter is reset while
		 * chArtikliOver is checked.
		 */
		private ArrayList<Artikl> artikliOver;
		
		private ArrayList<Artikl> najprodavanijiArtikli;
		
		private CheckBox chArtikliOver;
		
		private Button btnFavoritesAddStavka;
		
		private ArrayList<Artikl> favoritesArtikli;
		
		private Spinner spnGrupe;
		private Spinner spnPodgrupe;
		private Spinner spnPodPodgrupe;
		
		/**
		 * Static, so the last group selections outlive this activity instance and are restored
		 * into the spinners when the group dialog reopens.
		 */
		private static int spnGrupePos;
		private static int spnPodgrupePos;
		private static int spnPodPodgrupePos;
		
		private TextView txtGrupe;

		private Button btnGrupe;
		private Button btnResetGrupe;
		
		private AlertDialog.Builder najprodavanijiDialog;
		private Button btnNajprodavanijiFirma;
		
		private ArrayList<Artikl> artikliOverDialog;
		private ArrayList<Artikl> artikliDialog;

		private AlertDialog.Builder grupeDialog;
		
		private AlertDialog.Builder favoritesDialog;
		
		private Button btnSnimi;
		private Button btnProknjizi;
		
		/**
		 * Items already on the document; posting is refused while it is empty, and both provjeri
		 * methods search it for duplicates.
		 */
		private List<Artikl> listaStavkiObj;
		
		/**
		 * Document-type code; the values "52222" and "30220" disable saving and skip the
		 * authorization check before posting.
		 */
		private String dtID;
		
		/**
		 * Article compared against every entry of listaStavkiObj by provjeriListu and
		 * provjeriListuTulum.
		 */
		private Artikl selectedArtikl;
		
		private EditText edTxtNapomena;
		
		/**
		 * Posting and note saving use the server DAOs only when this equals "ONLINE" and
		 * isOnline() is true; otherwise they use the local DBHelper.
		 */
		private String online;
		
		/**
		 * Precondition: najprodavanijiArtikli, favoritesArtikli, dtID and the dialog builders must
		 * already be assigned, because size(), equals() and create() are called on them here or in
		 * the listeners.
		 */
		private void initBtns() {
			
			btnNajprodavanijiFirma = (Button) findViewById(R.id.btnNajprodavanijiFirma);
			
			// Disabled offline or when the list is empty, so the dialog never opens with nothing
			// to show.
			if (!isOnline() || najprodavanijiArtikli.size() == 0) {
				
				btnNajprodavanijiFirma.setEnabled(false);
				btnNajprodavanijiFirma.setFocusable(false);
			}
			
			btnNajprodavanijiFirma.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AlertDialog nakupci = najprodavanijiDialog.create();
					// SOFT_INPUT_STATE_VISIBLE opens the keyboard with the dialog. A new
					// AlertDialog is created from the shared builder on every click.
					nakupci.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					nakupci.show();
				}
			});
			
			
			
			btnFavoritesAddStavka = (Button) findViewById(R.id.btnFavoritesAddStavka);
			
			if (!isOnline() || favoritesArtikli.size() == 0) {
				
				btnFavoritesAddStavka.setEnabled(false);
			}
			
			btnFavoritesAddStavka.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AlertDialog favoritesFirme = favoritesDialog.create();
					favoritesFirme.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					favoritesFirme.show();
				}
			});
			
			btnProknjizi = (Button) findViewById(R.id.btnZakljuciDok);
			btnProknjizi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AlertDialog.Builder proknjizi = new AlertDialog.Builder(AddStavkaActivity.this);
					proknjizi.setTitle("POTVRDA")
					.setMessage("PROKNJIŽI DOKUMENT?")
					.setPositiveButton("DA", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							// An empty item list never starts the worker thread; the else branch
							// only shows a warning dialog.
							if (listaStavkiObj.size() > 0) {
								
								prDialog.show();
								
								// knjizenje se radi u pozadinskom threadu
								Thread threadProknjizavanje = new Thread(new Runnable() {
									
									@Override
									public void run() {
										
										try {
											// Card-based documents may not be posted unless dtID
											// is one of the two exempt codes; in that case only a
											// custom centred toast is shown.
											if (MainActivity.getSelectedDok().isKartice() && !dtID.equals("52222") && !dtID.equals("30220")) {
												
												handler.post(new Runnable() {
													
													@Override
													public void run() {
														
														prDialog.dismiss();
														
														String naziv = MainActivity.getSelectedDok().getNaziv();
														LayoutInflater inflater = getLayoutInflater();
														View toastLayout = inflater.inflate(R.layout.toast_layout,
																(ViewGroup) findViewById(R.id.toast_layout_root));

														TextView text = (TextView) toastLayout.findViewById(R.id.text);
														text.setText("NEMATE OVLAŠĆENJA DA PROKNJIŽITE DOKUMENT - " + naziv.toUpperCase());
														
														Toast toast = new Toast(getApplicationContext());
														toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
														toast.setDuration(Toast.LENGTH_LONG);
														toast.setView(toastLayout);
														toast.show();
														
													}
												});
												
											} else {
												
												String jib = "";
												
												// Both conditions must hold to use the server.
												// Example: online equals "ONLINE" but the device is
												// offline, so getJibOff reads the local database.
												if (isOnline() && online.equals("ONLINE")) {
													
													jib = PartnerDAO.getJib(parID);
													
												} else {
													
													jib = PartnerDAO.getJibOff(db, parID);
												}
												
												// A JIB longer than 10 characters lets posting go
												// ahead with no prompt; a shorter one goes to the
												// confirm dialog in the else branch.
												if (jib.length() > 10) {
													
													handler.post(new Runnable() {
														
														@Override
														public void run() {
															
															prDialog.show();
														}
													});
													
													// getText().toString() does not return null, so in
													// practice this branch depends only on whether the
													// note is empty.
													if (edTxtNapomena.getText().toString() != null 
															&& !edTxtNapomena.getText().toString().equals("")) {
														
														AddNapomena task = new AddNapomena();
														// get() blocks this worker thread until AddNapomena
														// finishes, so the note is stored before posting
														// begins.
														task.execute(edTxtNapomena.getText().toString(), String.valueOf(vID)).get();
														
													} else {
														
														// When the field is blank, AddNapomena still runs,
														// with an empty string as the note.
														AddNapomena task = new AddNapomena();
														try {
															
															task.execute("", String.valueOf(vID)).get();
															
														} catch (InterruptedException e) {
															e.printStackTrace();
														} catch (ExecutionException e) {
															e.printStackTrace();
														}
													}
													
													Partner partner = App.getInstance().getSelectedPartner();
													
													// Online, the partner's issuing limits are checked
													// on the server before posting; offline,
													// Proknjizavanje runs with no such check.
													if (isOnline() && online.equals("ONLINE")) {
														
														new CheckPartnerZabranaIzdavanjaAsync() {
															
															@Override
															public void onResponseReceived(Object result) {
																
																String response = (String) result;
																
																// Any response other than exactly "OK" is treated as
																// a refusal; the response text becomes the error
																// toast and the progress dialog is closed.
																if (!"OK".equals(response)) {
																	
																	prDialog.dismiss();
																	
																	ToastUtil.createErrorToast(AddStavkaActivity.this, response).show();
																	
																} else {
																	
																	Proknjizavanje task = new Proknjizavanje();
																	
																	try {
																		
																		task.execute().get();
																		
																	} catch (InterruptedException e) {
																		
																		e.printStackTrace();
																		
																	} catch (ExecutionException e) {
																		
																		e.printStackTrace();
																	}
																}														
															}
														}.execute(new Double(partner.getId()), new Double(partner.getMaxValuta()), Double.valueOf(partner.getMinIznos()), Double.valueOf(partner.getKreditPar()));
													} else {
														
														Proknjizavanje task = new Proknjizavanje();
														
														try {
															task.execute().get();
														} catch (InterruptedException e) {
															e.printStackTrace();
														} catch (ExecutionException e) {
															e.printStackTrace();
														}
													}
													
												} else {
													
													// The confirm dialog is posted first and the toast
													// second, so both appear; the toast's runnable
													// dismisses the progress dialog while the dialog
													// waits for an answer.
													handler.post(new Runnable() {
														
														@Override
														public void run() {
															
															AlertDialog.Builder message = new AlertDialog.Builder(AddStavkaActivity.this);
															// Not cancelable, so only ODUSTANI or NASTAVI can
															// close it.
															message.setCancelable(false);
															
															message.setTitle("UPOZORENJE")
															.setIcon(R.drawable.alert)
															.setMessage("KUPAC NEMA JIB. NASTAVI SA KNJIŽENJEM?")
															.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog, int which) 
																{
																	prDialog.dismiss();
																	dialog.dismiss();
																}
															})
															.setPositiveButton("NASTAVI", new DialogInterface.OnClickListener() {
																// Runs the same note-then-post sequence as the
																// branch where the JIB is valid.
																public void onClick(DialogInterface dialog, int which) {
																	
																	handler.post(new Runnable() {
																		
																		@Override
																		public void run() {
																			
																			
																			prDialog.show();
																		}
																	});
																	
																	if (edTxtNapomena.getText().toString() != null 
																			&& !edTxtNapomena.getText().toString().equals("")) {
																		
																		AddNapomena task = new AddNapomena();
																		try {
																			task.execute(edTxtNapomena.getText().toString(), String.valueOf(vID)).get();
																		} catch (InterruptedException e) {
																			e.printStackTrace();
																		} catch (ExecutionException e) {
																			e.printStackTrace();
																		}
																		
																	} else {
																		
																		AddNapomena task = new AddNapomena();
																		try {
																			task.execute("", String.valueOf(vID)).get();
																		} catch (InterruptedException e) {
																			e.printStackTrace();
																		} catch (ExecutionException e) {
																			e.printStackTrace();
																		}
																	}
																	
																	Proknjizavanje task1 = new Proknjizavanje();
																	try {
																		task1.execute().get();
																	} catch (InterruptedException e) {
																		e.printStackTrace();
																	} catch (ExecutionException e) {
																		e.printStackTrace();
																	}
																}
															});
															
															message.show();
														}
													});
													
													handler.post(new Runnable() {
														
														@Override
														public void run() {
															
															Toast.makeText(AddStavkaActivity.this, "KUPAC NEMA JIB. DOKUMENT SE NE MOŽE KNJIŽITI", Toast.LENGTH_LONG).show();
															prDialog.dismiss();
														}
													});										
													
												}
											}
											
										} catch (InterruptedException e) {
											e.printStackTrace();
										} catch (ExecutionException e) {
											e.printStackTrace();
										} catch (FileNotFoundException e) {
											e.printStackTrace();
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													Toast.makeText(AddStavkaActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
												}
											});
											
										} catch (NullPointerException e) {
											e.printStackTrace();
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													Toast.makeText(AddStavkaActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
												}
											});
											
										} catch (SQLException e) {
											e.printStackTrace();
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													Toast.makeText(AddStavkaActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
												}
											});
											
										} catch (ClassNotFoundException e) {
											e.printStackTrace();
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													Toast.makeText(AddStavkaActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
												}
											});
											
										} catch (IOException e) {
											e.printStackTrace();
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													Toast.makeText(AddStavkaActivity.this, "DOŠLO JE DO GREŠKE NA SERVERU...", Toast.LENGTH_SHORT).show();
												}
											});
										}
									}
								});
								
								threadProknjizavanje.start();
								
							} else {
								
								AlertDialog.Builder noStavki = new AlertDialog.Builder(AddStavkaActivity.this);
								
								noStavki.setTitle("UPOZORENJE")
								.setMessage("DOKUMENT NEMA STAVKI I NE MOŽE SE KNJIŽITI.")
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
										dialog.dismiss();
									}
								});
								
								noStavki.show();
							}
						}
					})
					.setNegativeButton("NE", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
						}
					});
					
					proknjizi.show();
				}
			});
			
			btnSnimi = (Button) findViewById(R.id.btnSnimi);
			
			// Saving is turned off for the same two document codes that skip the card
			// authorization check.
			if (dtID.equals("52222") || dtID.equals("30220")) {
				
				btnSnimi.setEnabled(false);
				
			} else {
				
				btnSnimi.setEnabled(true);
			}
			
			btnSnimi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Thread thSnimanje = new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							// The extras carry the user and company context back into
							// MainActivity.
							final Intent i = new Intent(getApplicationContext(), MainActivity.class);
							
							i.putExtra("userKomID", komID);
							i.putExtra("radnikID", radnikID);
							i.putExtra("user", MainActivity.getUserNaziv());
							i.putExtra("firma", MainActivity.getFirmaNaziv());
							
							// With a non-empty note, the note is stored on a second thread first;
							// MainActivity starts only after that write succeeds.
							if (!edTxtNapomena.getText().toString().equals("")) {
								
								Thread thNapomena = new Thread(new Runnable() {
									
									@Override
									public void run() {
										
										try {
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													prDialog.show();
												}
											});
											
											if (isOnline() && online.equals("ONLINE")) {
												
												UlazIzlazDAO.addNapomena(edTxtNapomena.getText().toString(), vID);
												
											} else {
	
												// The offline path writes the note to the local
												// database through DBHelper instead of the server.
												DBHelper.addNapomenaOff(db, edTxtNapomena.getText().toString(), vID);
											}
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													prDialog.dismiss();
													
													// clearMemory runs only on this note path; the else
													// branch below starts MainActivity without it.
													clearMemory();
													startActivity(i);
												}
											});
											
										} catch (SQLException e) {
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													prDialog.dismiss();
													
													Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
												}
											});
											
										} catch (IOException e) {
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													prDialog.dismiss();
													
													Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
												}
											});
											
										} catch (ClassNotFoundException e) {
											
											handler.post(new Runnable() {
												
												@Override
												public void run() {
													
													prDialog.dismiss();
													
													Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
												}
											});
										}
									}
								});
								
								thNapomena.start();
								
							} else {
								
								startActivity(i);
							}
						}
					});
					
					
					thSnimanje.start();
				}
			});
			
			btnGrupe = (Button) findViewById(R.id.btnGrupa);
			btnGrupe.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The spinners are set back to the static positions so the dialog reopens on
					// the last chosen group, subgroup and sub-subgroup.
					spnGrupe.setSelection(spnGrupePos);
					
					spnPodgrupe.setSelection(spnPodgrupePos);
					
					spnPodPodgrupe.setSelection(spnPodPodgrupePos);
					
					grupeDialog.show();
				}
			});
			
			btnResetGrupe = (Button) findViewById(R.id.btnResetGrupe);
			
			btnResetGrupe.setBackgroundColor(Color.TRANSPARENT);
			
			// Clears the group filter by giving the adapter an unfiltered list chosen by the
			// checkbox state, and resets all three static positions to 0.
			btnResetGrupe.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (chArtikliOver.isChecked()) {
						
						ArrayList<Artikl> newArart = new ArrayList<Artikl>();
						
						// clone() gives the adapter its own list object instead of the stored list
						// itself.
						newArart = (ArrayList<Artikl>) artikliOver.clone();
						
						mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, newArart);
						acStavka.setAdapter(mojAdapter);
						
						txtGrupe.setText("Sve grupe");
						// Only the top-level spinner is reselected here; the two lower positions
						// are zeroed and applied the next time the group dialog opens.
						spnGrupe.setSelection(0);
						spnGrupePos = 0;
						spnPodgrupePos = 0;
						spnPodPodgrupePos = 0;
						
					} else {
						
						ArrayList<Artikl> newArart = new ArrayList<Artikl>();
						
						newArart = (ArrayList<Artikl>) arttikli.clone();
						
						mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, newArart);
						acStavka.setAdapter(mojAdapter);
						
						txtGrupe.setText("Sve grupe");
						spnGrupe.setSelection(0);
						spnGrupePos = 0;
						spnPodgrupePos = 0;
						spnPodPodgrupePos = 0;
					}
				}
			});
		}
		
		/**
		 * Sets the checkbox from the warehouse setting before attaching the listener, so this
		 * first setChecked does not swap the adapter.
		 */
		private void initChArtikliOver() 
		{
			
			chArtikliOver = (CheckBox) findViewById(R.id.chArtikliOver);
			
			try {
				
				// If the warehouse lookup throws, the exception is only logged and the checkbox
				// keeps its layout default.
				if (MagacinDAO.getDozvoliMinuse(mID)) {
					//magacin dozvoljava minuse
					chArtikliOver.setChecked(false);
					
				} else {
					
					//magacin ne dozvoljava minuse
					chArtikliOver.setChecked(true);
				}
				
			} catch (SQLException e) {
				
				e.printStackTrace();
				
			} catch (ClassNotFoundException e) {
				
				e.printStackTrace();
				
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			
			chArtikliOver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					
					// Checked uses artikliOverDialog and unchecked uses artikliDialog; these lists
					// differ from the artikliOver and arttikli used by the reset button.
					if (isChecked) {
						
						mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, artikliOverDialog);
						acStavka.setAdapter(mojAdapter);
						
					} else {
						
						mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, artikliDialog);
						acStavka.setAdapter(mojAdapter);
					}
				}
			});
			
		}
		
		/**
		 * Returns false at the first entry whose provjeri matches selectedArtikl: it shows a
		 * non-cancelable warning and clears the autocomplete text. Builds a dialog and edits a
		 * view, so it must be called on the UI thread.
		 */
		private synchronized boolean provjeriListu() 
		{
			
			boolean result = true;
			
			for (Artikl e : listaStavkiObj) 
			{
				
				if (e.provjeri(selectedArtikl)) 
				{
					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("UPOZORENJE")
					.setMessage("ARTIKL JE VEĆ KORIŠTEN.\nMOLIMO IZMJENITE VEĆ POSTOJEĆI ARTIKL.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							
							handler.post(new Runnable() {
								
								@Override
								public void run() {
								}
							});
							
							dialog.dismiss();
						}
					});
					builder.setCancelable(false);
					builder.show();
					
					result = false;
					acStavka.setText(null);
					
					// Stops at the first duplicate, so the warning is shown once even if several
					// entries match.
					break;
				}
			}
			
			return result;
		}
		
		
		/**
		 * Same duplicate check as provjeriListu but silent: no dialog, and the autocomplete text
		 * is left as it is. Returns true when no entry matches.
		 */
		private synchronized boolean provjeriListuTulum() 
		{
			
			boolean result = true;
			
			for (Artikl e : listaStavkiObj) 
			{
				
				if (e.provjeri(selectedArtikl)) 
				{
					result = false;
					break;
				}
			}
			
			return result;
		}
		
	}
