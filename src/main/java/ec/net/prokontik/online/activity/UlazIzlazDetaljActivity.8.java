package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.dao.PartnerDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.User;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UlazIzlazDetaljActivity extends Activity
{
	/**
	 * These are static, so the chosen group, subgroup and sub-subgroup positions survive
	 * re-creating this activity. They are restored whenever the groups dialog opens and reset by
	 * btnResetGrupe.
	 */
	private static int spnGrupePos = 0;
	private static int spnPodgrupePos = 0;
	private static int spnPodPodgrupePos = 0;

	private String online;
	private int isProknjizen, vID, parID;
	private String dtID;
	private String zahtjev, napomena;

	private Button btnGrupe;
	private Button btnResetGrupe;
	private Button btnNapomena, btnProknjizi;
	private Button btnFavoritesAddStavka;
	private Button btnInfo;
	private Button btnUlazIzlazNajprodavanijiFirma;

	private TextView txtGrupe;

	private MojAdapter mojAdapter;

	private Spinner spnGrupe, spnPodgrupe, spnPodPodgrupe;

	private AutoCompleteTextView acDodajArtikl;

	private List<Artikl> artikli;
	private ArrayList<Artikl> addArtikli;
	private ArrayList<Artikl> favoritesArtikli;
	private ArrayList<Artikl> najprodavanijiArtikli;
	private Artikl selectedArtikl;

	private AlertDialog.Builder grupeDialog;
	private AlertDialog.Builder favoritesDialog;
	private AlertDialog.Builder najprodavanijiDialog;

	private ProgressDialog progress;
	private Handler handler;

	private AlertDialog.Builder dialogZahtjev;
	private EditText edTxtZaht;

//------------------------------------------------------------------------
	private void provjeriKolicine()
	{
		// This only applies when the user is not allowed to see real quantities. In that case, the
		// displayed stock is capped at limitKomerc. Example: limit 5, lager 12 and slobodno 8 give
		// lager 5 and slobodno 5. Limit 5, lager 12 and slobodno 3 give lager 5 with slobodno left
		// at 3. When lager is below the limit, or the limit is 0 or less, nothing is changed.
		if(User.getNeVidiKolicine() == 1)
		{
            double limitKomerc = selectedArtikl.getLimitKomerc();
            double kolicinaLager = selectedArtikl.getKolicinaLager();
            double slobodno = selectedArtikl.getSlobodno();
		
			// A limitKomerc of 0 or less means there is no cap.
			if(limitKomerc > 0)
			{
				if(kolicinaLager >= limitKomerc && slobodno >= limitKomerc)
				{
					selectedArtikl.setKolicinaLager(limitKomerc);
					selectedArtikl.setSlobodno(limitKomerc);
				}
				else if(kolicinaLager >= limitKomerc && slobodno <= limitKomerc)
				{
					selectedArtikl.setKolicinaLager(limitKomerc);
					selectedArtikl.setSlobodno(slobodno);
				}						
			}
		}
	}	
//------------------------------------------------------------------------	
	private void initBtn()
	{
		// btnUlazIzlazNajprodavanijiFirma-----------------------
	    btnUlazIzlazNajprodavanijiFirma = (Button) findViewById(R.id.btnUlazIzlazNajprodavanijiFirma);
	    // The top-sellers button works only when the app is online, there is at least one top
	    // seller, and isProknjizen is 2. In every other state it is disabled.
	    if(!isOnline() || najprodavanijiArtikli.size() == 0 || isProknjizen != 2)
	    {
	    	btnUlazIzlazNajprodavanijiFirma.setEnabled(false);
	    	btnUlazIzlazNajprodavanijiFirma.setFocusable(false);
	    }
	    btnUlazIzlazNajprodavanijiFirma.setOnClickListener(new View.OnClickListener() 
	    {	    	
	    	public void onClick(View v)
	    	{
	    		//najprodavanijiDialog---------------------------
	    		AlertDialog d = najprodavanijiDialog.create();
	    		// The soft keyboard is asked to show as soon as this dialog appears.
	    		d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);					
				d.show();
			}
		});
	    //-----------------------------------------------------
	    
	    // btnFavoritesAddStavka-----------------------
	    btnFavoritesAddStavka = (Button) findViewById(R.id.btnFavoritesUlazIzlazDetalj);
	    // The same rule applies to favorites: the app must be online, the list must not be empty,
	    // and isProknjizen must be 2.
	    if(!isOnline() || favoritesArtikli.size() == 0 || isProknjizen != 2)
	    {
	    	btnFavoritesAddStavka.setEnabled(false);
	    	btnFavoritesAddStavka.setFocusable(false);
	    }
	    
	    btnFavoritesAddStavka.setOnClickListener(new View.OnClickListener() 
	    {	    	
	    	public void onClick(View v)
	    	{
	    		//favoritesDialog---------------------------
	    		AlertDialog d = favoritesDialog.create();					
	    		d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				d.show();
			}
		});
	    //-----------------------------------------------------
	    
		//btnInfo-----------------------------
		btnInfo = (Button) findViewById(R.id.btnInfo);
		btnInfo.setBackgroundColor(Color.TRANSPARENT);
		btnInfo.setOnClickListener(new View.OnClickListener() 
	    {	    	
	    	public void onClick(View v)
	    	{
				//dialogZahtjev
				edTxtZaht.setText(zahtjev);
				// Putting the cursor at the end of the loaded text lets the user keep typing after
				// the existing content.
				edTxtZaht.setSelection(edTxtZaht.getText().toString().length());
				dialogZahtjev.show();
			}
		});
	    //-----------------------------------------------------	
	        	    	    
		//btnNapomena-----------------------------
		btnNapomena = (Button) findViewById(R.id.btnNapomena);
		btnNapomena.setBackgroundColor(Color.TRANSPARENT);
		btnNapomena.setOnClickListener(new View.OnClickListener() 
	    {	    	
	    	public void onClick(View v) 
	    	{
	    		//dialogZahtjev
	    		dialogZahtjev.setTitle("NAPOMENA");
				edTxtZaht.setText(napomena);
				edTxtZaht.setSelection(edTxtZaht.getText().toString().length());
				// This adds ODUSTANI/OK buttons and the "NAPOMENA" title to the shared
				// dialogZahtjev builder. Both buttons then call initDialogZahtjev(), so the next
				// dialog opened from btnInfo does not keep the note buttons.
				dialogZahtjev
				.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener()
	    		{
	    			public void onClick(DialogInterface dialog, int id)
	    			{
	    				dialog.dismiss();
	    				initDialogZahtjev();
	    			}
	    		})
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
	    		{
	    			public void onClick(DialogInterface dialog, int id)
	    			{
			    		final String tempZaht = edTxtZaht.getText().toString();
			    		
			    		if(!tempZaht.equals(napomena))
			    		{
			    			try
							{
								// Koristenje is run with 1 before the note is written, and get()
								// blocks until it completes. The same sequence is used whether or
								// not the text changed, so pressing OK always rewrites the note.
								Integer isZaht = 1;
								new Koristenje().execute(isZaht).get();
								new Napomena().execute(tempZaht).get();
								napomena = tempZaht;
							}
							catch (InterruptedException e1)
							{
								e1.printStackTrace();
							}
							catch (ExecutionException e1)
							{
								e1.printStackTrace();
							}
			    		}			    		
			    		else
			    		{
							try
							{
								Integer isZaht = 1;
								new Koristenje().execute(isZaht).get();								    			
								new Napomena().execute(tempZaht).get();
								napomena = tempZaht;
							}
							catch (InterruptedException e1)
							{
								e1.printStackTrace();
							}
							catch (ExecutionException e1)
							{
								e1.printStackTrace();
							}						
			    		}
			    		
						// After the note is saved, Koristenje is run with 0. This runs after
						// either branch above, even if saving failed, so usage is always reset to
						// 0 once it was set to 1.
						try
						{
							Integer isZaht = 0;
							new Koristenje().execute(isZaht).get();
						}
						catch (InterruptedException e)
						{
						}
						catch (ExecutionException e)
						{
							e.printStackTrace();
						}						
						
						initDialogZahtjev();
	    			}	    			
	    		});
				dialogZahtjev.show();
			}
		});	    
		//---------------------------------------		
		
		//btnProknjizi---------------------------------
		btnProknjizi = (Button) findViewById(R.id.btnDetProknj);	
		// Posting is blocked when isProknjizen is 1 or 3. Only those states disable the button;
		// group selection below is limited to state 2.
		if(isProknjizen == 1 || isProknjizen == 3)
			btnProknjizi.setEnabled(false);
		btnProknjizi.setBackgroundColor(Color.TRANSPARENT);
		btnProknjizi.setOnClickListener(new View.OnClickListener() 
		{			
			public void onClick(View v)
			{
				// A document with no items cannot be posted in any mode, so this check runs before
				// the online/offline choice.
				if(artikli.size() > 0)
				{
					// Posting goes to the server only when the device is online and the document's
					// mode is "ONLINE". Otherwise it falls back to offline posting.
					if(isOnline() && online.equals("ONLINE"))
					{
						AlertDialog.Builder alertProknjDialog = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);	 
						alertProknjDialog
						.setTitle("UPOZORENJE")
						.setMessage("PROKNJIŽI IZABRANI DOKUMENT.")
						.setNegativeButton("NE", new DialogInterface.OnClickListener()
			            {
						    public void onClick(DialogInterface dialog, int id)
						    {
						    	dialog.dismiss();
							}
						}).setPositiveButton("DA", new DialogInterface.OnClickListener()
			            {
							public void onClick(DialogInterface dialog, int id) 
							{
								// The progress dialog is shown through the handler, so the DAO
								// calls below can start before it is actually on screen. Every
								// branch that ends, whether it succeeds, is denied or fails, must
								// dismiss it through the handler.
								handler.post(new Runnable()
								{
									@Override
									public void run() 
									{
										progress.show();										
									}
								});
								
								try
								{
									// Documents whose dtID is "52222" or "30220" skip the kartice
									// permission check here. Further down, the same two IDs take
									// the prenosUdrugiMagacin path instead of proknjiziDokument.
									// If more IDs are added, update both checks together.
									if(MainActivity.getSelectedDok().isKartice() && !(dtID.equals("52222")) && !(dtID.equals("30220")))
									{
										handler.post(new Runnable()
										{
											@Override
											public void run() 
											{
												progress.dismiss();										
												String nazivDok = MainActivity.getSelectedDok().getNaziv();
												
												LayoutInflater inflater = getLayoutInflater();
												View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
												TextView text = (TextView) layout.findViewById(R.id.text);
												// The message ends with the document type name in
												// upper case.
												text.setText("NEMATE OVLAŠĆENJA DA PROKNJIŽITE DOKUMENT - " + nazivDok.toUpperCase());
												Toast toast = new Toast(getApplicationContext());
												toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
												toast.setDuration(Toast.LENGTH_LONG);
												toast.setView(layout);
												toast.show();									
											}
										});
										
									}
									else
									{
										// A JIB longer than 10 characters posts the document
										// without asking. Anything shorter, including an empty
										// one, opens a confirmation dialog first. PartnerDAO is
										// called from the "DA" click handler, so the lookup runs
										// on whatever thread delivers that click.
										if(PartnerDAO.getJib(parID).length() > 10)
										{
											if(dtID.equals("52222") || dtID.equals("30220"))
												UlazIzlazDAO.prenosUdrugiMagacin(vID);
											else
												UlazIzlazDAO.proknjiziDokument(vID);
											
											handler.post(new Runnable()
											{
												@Override
												public void run() 
												{
													progress.dismiss();
													finish();
												}												
											});											
										}
										else
										{								
											handler.post(new Runnable()
											{
												@Override
												public void run()
												{
													AlertDialog.Builder jibDialog = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
													jibDialog.setCancelable(false);
													jibDialog
														.setTitle("UPOZORENJE")
														.setIcon(R.drawable.alert)
														.setMessage("KUPAC NEMA JIB. NASTAVI SA KNJIŽENJEM?")											
														.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() 
														{												
															public void onClick(DialogInterface dialog, int id)
															{
																progress.dismiss();
																dialog.dismiss();
															}
														})
														.setPositiveButton("NASTAVI", new DialogInterface.OnClickListener() 
														{															
															// If the user chooses to continue without a JIB, any
															// exception is only printed. The code still
															// dismisses the progress dialog and finishes the
															// activity, so the user sees no error here.
															public void onClick(DialogInterface dialog, int id)
															{							
																try
																{
																	if(dtID.equals("52222") || dtID.equals("30220"))
																		UlazIzlazDAO.prenosUdrugiMagacin(vID);
																	else
																		UlazIzlazDAO.proknjiziDokument(vID);
																}
																catch (SQLException e)
																{
																	e.printStackTrace();
																}
																catch (IOException e)
																{
																	e.printStackTrace();
																}
																catch (ClassNotFoundException e)
																{
																	e.printStackTrace();
																}	
																
																handler.post(new Runnable()
																{
																	@Override
																	public void run() 
																	{
																		progress.dismiss();
																		finish();
																	}																	
																});																	
															}
														});									
													jibDialog.show();						
												}
											});									
										}									
									}
								}
								catch (SQLException e)
								{
									// The three failure handlers dismiss the progress dialog and
									// show the same server-error toast. The activity stays open,
									// so posting can be tried again.
									e.printStackTrace();								
									handler.post(new Runnable()
									{
										@Override
										public void run() 
										{
											progress.dismiss();
											Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
										}
									});
								}
								catch (IOException e)
								{
									e.printStackTrace();								
									handler.post(new Runnable()
									{
										@Override
										public void run() 
										{
											progress.dismiss();
											Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
										}
									});
								}
								catch (ClassNotFoundException e)
								{
									e.printStackTrace();								
									handler.post(new Runnable()
									{
										@Override
										public void run() 
										{
											progress.dismiss();
											Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
										}
									});
								}
							}

							
						});
						
						alertProknjDialog.show();						
					}
					else
					{
						proknjiziDokumentOff();
					}
				}
				else
				{
					AlertDialog.Builder artiklDialog = new AlertDialog.Builder(UlazIzlazDetaljActivity.this);
					artiklDialog
					.setTitle("UPOZORENJE")			
					.setMessage("DOKUMENT NEMA STAVKI I NE MOŽE SE KNJIŽITI.")				
					.setPositiveButton("OK", new DialogInterface.OnClickListener() 			
					{				
						public void onClick(DialogInterface dialog, int id)				
						{										
							dialog.dismiss();				
						}				
					});													
					artiklDialog.show();				
				}
			}
		});
		//---------------------------------------------
		
		//btnGrupe-------------------------------------------------
				btnGrupe = (Button) findViewById(R.id.btnGrupeArtUlazIzlazDetalj);
				if(!(isProknjizen == 2))
				{
					btnGrupe.setEnabled(false);
					btnGrupe.setFocusable(false);
				}
				btnGrupe.setOnClickListener(new View.OnClickListener() 
			    {	    	
			    	public void onClick(View v)
			    	{    		
				    	// The spinners are restored before the dialog is shown, so it reopens on
				    	// the last chosen filter.
				    	spnGrupe.setSelection(spnGrupePos);
				    	spnPodgrupe.setSelection(spnPodgrupePos);
				    	spnPodPodgrupe.setSelection(spnPodPodgrupePos);
			    		grupeDialog.show();
					}
				});
				//-------------------------------------------------------------------
			    
			    //btnResetGrupe-------------------------------------------		    	
			    btnResetGrupe = (Button) findViewById(R.id.btnResetGrupeUlazIzlazDetalj);
			    btnResetGrupe.setBackgroundColor(Color.TRANSPARENT);
			    btnResetGrupe.setOnClickListener(new View.OnClickListener() 
			    {
			    	public void onClick(View v)
			    	{											
						// Rebuilding the adapter over addArtikli removes any group filter from the
						// autocomplete list. The spinner positions and stored indices are also
						// returned to 0, meaning all groups.
						mojAdapter = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, addArtikli);
						acDodajArtikl.setAdapter(mojAdapter);
						
						txtGrupe.setText("Sve grupe");
						spnGrupe.setSelection(0);
						acDodajArtikl.setText(null);
				    	spnGrupePos = 0;
				    	spnPodgrupePos = 0;
				    	spnPodPodgrupePos = 0;
					}
				});	    
			    //----------------------------------------------------------
	}
//-------------------------------------------------------------------------------	
}
