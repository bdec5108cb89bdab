/*
 * Holds the screen for adding and editing the lines of an order. Tapping a line fills a shared
 * edit dialog builder from the chosen Artikl. A long press deletes the line. Both paths run
 * background tasks and block on get() until they finish, then rebuild the list adapter and reset
 * the autocomplete field. The line list listaStavkiObj is shared by the list adapter, the
 * long-press handler and the total calculation, so each change to it is followed by a recount and
 * a fresh adapter.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.adapters.CustomViewAdapterNovaStavka;
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.app.App;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.User;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AddStavkaActivity extends Activity {
	
	/**
	 * Formatter used for stock counts, reservations and the MPC figure in the edit dialog.
	 */
	DecimalFormat dff;
	/**
	 * Formatter used for prices, the total discount and the document sum.
	 */
	DecimalFormat dfff;
	
	private AutoCompleteTextView acStavka;
	private MojAdapter mojAdapter;	
    private ArrayList<Artikl> arttikli;    
    private TextView txtJedMjere, txtKolicina, txtCijena,
		txtUkRabat, txtUkCijena, txtUkupnoStavki, txtSumaDokumenta, txtSlobodno, txtJedMjereOsnovna;
    private EditText edTxtKol, edTxtRab, edTxtRab2, edTxtRab3, editTextJedMjere, editTextStavkaNapomena;
    /**
     * Static, so its value is shared by every instance of this activity; it is set each time the
     * edit dialog is filled.
     */
    private static double kolicinaIzDialoga = 0;
    private Button btnRezervacije;
    private ListView listaStavki;
    private List<Artikl> listaStavkiObj;
    /**
     * One builder reused for every edit; initIzmjenaStavkeDialog must set its title and buttons
     * before each create().
     */
    private AlertDialog.Builder dialogStavka;
    
    private Artikl selectedArtikl;
    
    private CustomViewAdapterNovaStavka customAdapter;
	private DBHelper db;

	/**
	 * Sums the document total off the UI thread, although callers wait for it with get().
	 */
	private class RacunanjeTotala extends AsyncTask<Void, Void, Double> {

		/**
		 * Each line adds price times quantity times (1 + VAT rate); for example novaCena 10,
		 * kolicina 3 and pdv 0.2 give 10 * 3 * 1.2 = 36.
		 */
		private double preracunajTotal() {

	    	double totalIznos = 0;
	        Iterator<Artikl> itr = listaStavkiObj.iterator();
	        
	        // Ukupan iznos sa PDV-om
	        while (itr.hasNext()) {
	            Artikl currentArtikl = itr.next();
	            totalIznos += ((currentArtikl.getNovaCena() * currentArtikl.getKolicina())
	            		* (currentArtikl.getPdv() + 1));
	        }
	        return totalIznos;
		}

		@Override
		protected Double doInBackground(Void... params) {
			return preracunajTotal();
		}
	}
	
	/**
	 * Wires the item list to listaStavkiObj and sets its tap and long-press handlers; the two
	 * handlers read the list by position, so the adapter must show the same list.
	 */
	private void initLists(){
	    
		listaStavki = findViewById(R.id.listViewSpisakStavki);
	    listaStavkiObj = new ArrayList<>();
	    customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);	    
	    
	    listaStavki.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Captured as final so the dialog callback still removes the same object after the
				// dialog closes.
				final Artikl selArtikl = listaStavkiObj.get(position);
				AlertDialog.Builder builder = new AlertDialog.Builder(AddStavkaActivity.this);
				
				builder.setTitle("POTVRDA")
				.setMessage("OBRIŠI IZABRANU STAVKU SA PORUDŽBE?")
				.setPositiveButton("DA", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					    					        
							DeleteStavka deleteStavka = new DeleteStavka();
					        try {
								// Waits for the delete task to end before changing the local list,
								// so the list is changed only after the task has run.
								deleteStavka.execute(selArtikl).get();
							} catch (InterruptedException e) {
								
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
							// Removed by object, not by position, so the row removed is the one
							// that was long-pressed.
							listaStavkiObj.remove(selArtikl);			    
						    RacunanjeTotala racunanjeTotala = new RacunanjeTotala();
						    
						    try {
								double dblUkupanIznos = racunanjeTotala.execute().get();
							    // The count and the sum are shown only if the total task finishes
							    // without an exception.
							    txtUkupnoStavki.setText("Stavke: " + listaStavkiObj.size());
							    txtSumaDokumenta.setText(dfff.format(dblUkupanIznos) + " KM");
							} catch (InterruptedException ignored) {
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
						    
						    acStavka.setText(null);	
							acStavka.setHint("Dodaj stavku");
							
							// A new adapter over the same list makes the ListView redraw without
							// the deleted row.
							customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);
						    listaStavki.setAdapter(customAdapter);						    						    
					}
				})
				.setNegativeButton("NE", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
				
				builder.show();
				
				// Returning true consumes the long press, so the tap handler does not also open
				// the edit dialog.
				return true;
			}
		});
	    
	    listaStavki.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	
	        	// Kept in a field because the dialog's button callbacks read it later.
	        	selectedArtikl = listaStavkiObj.get(position);
	        	initIzmjenaStavkeDialog();
	        	AlertDialog dialog = dialogStavka.create();
	        	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	        	dialog.show();
	        }
	        
	    });
	}
	
	/**
	 * Copies the selected item into the dialog's views and sets the button handlers on the shared
	 * builder.
	 */
	private void initIzmjenaStavkeDialog(){
		dialogStavka.setTitle(selectedArtikl.getProID() + " - " + selectedArtikl.getNaziv());
		txtKolicina.setText(String.format("Kol: %s", dff.format(selectedArtikl.getKolicinaLager())));		
		txtSlobodno.setText(String.format("Slob: %s", dff.format(selectedArtikl.getSlobodno())));
		btnRezervacije.setText(String.format("Rez: %s", dff.format(selectedArtikl.getRezervisano())));
		txtJedMjere.setText(selectedArtikl.getOsnovnaJM());
		txtJedMjereOsnovna.setText(selectedArtikl.getJedMjere());
		editTextStavkaNapomena.setText(selectedArtikl.getNapomena());
		// With no unit of measure the unit quantity field is disabled, and focus goes to the plain
		// quantity field below.
		if (txtJedMjere.getText().toString().equals("")){
			editTextJedMjere.setEnabled(false);
		}
		// MPC is shown as the price multiplied by 1.17.
		txtCijena.setText(String.format("VPC: %s KM, MPC: %s KM, Kom/pak: %d", dfff.format(selectedArtikl.getCena()), 
				dff.format(selectedArtikl.getCena() * 1.17), selectedArtikl.getKomPak()));
		
		// Reads the quantity field before it is refilled below, so it must already hold text that
		// Double.parseDouble can read.
		kolicinaIzDialoga = Double.parseDouble(edTxtKol.getText().toString());
		// Discounts are stored as fractions and shown as percentages, so 0.05 appears as 5.00.
		edTxtRab.setText(String.format("%.2f", selectedArtikl.getRabat() * 100));
		edTxtRab2.setText(String.format("%.2f", selectedArtikl.getDodatniRabat() * 100));
		edTxtRab3.setText(String.format("%.2f", selectedArtikl.getAkcijskiRabat() * 100));
		edTxtKol.setText(String.format("%.2f", selectedArtikl.getKolicina()), TextView.BufferType.SPANNABLE);

		String strUkRab = "Ukupni rabat: " + String.format("%s ", dfff.format(selectedArtikl.getUkupniRabat() * 100)) + "%";
		txtUkRabat.setText(strUkRab);
		
		// Price after the total discount; for example cena 20 and ukupniRabat 0.1 give 18.
		double dblUkCijena = selectedArtikl.getCena() * ((1 - selectedArtikl.getUkupniRabat()));
		
		txtUkCijena.setText(String.format("VPC SA RABATOM: %s KM", dfff.format(dblUkCijena)));
		
		if (txtJedMjere.getText().toString().equals("")){
			edTxtKol.selectAll();
			edTxtKol.requestFocus();
		} else {
			// Quantity in the unit of measure is the item quantity times gramPoJM; for example 2
			// and 0.5 give 1.00.
			editTextJedMjere.setText(String.format("%.2f", selectedArtikl.getKolicina() * selectedArtikl.getGramPoJM()));
			edTxtKol.selectAll();
			editTextJedMjere.requestFocus();
		}
		
		dialogStavka.setPositiveButton("IZMJENI", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Saved so the earlier quantity can be restored if the new one is refused.
				final double tempKol = selectedArtikl.getKolicina();				
				podesiAtributeStavke();

					// The new quantity must be positive; zero or less opens the warning in the
					// last branch.
					if (selectedArtikl.getKolicina() > 0) {
						// Strictly below the free stock: saves the note and sends the line through
						// EditStavka, waiting for it to finish.
						if ((selectedArtikl.getKolicina() < selectedArtikl.getSlobodno())) {
							EditStavka stavka = new EditStavka();
							
							String napomena = editTextStavkaNapomena.getText().toString();
							selectedArtikl.setNapomena(napomena);
							
							try {
								stavka.execute(selectedArtikl).get();
							} catch (InterruptedException ignored) {
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
						} else if (selectedArtikl.getKolicina() > selectedArtikl.getSlobodno() && User.getNeDozvoliMinus() == 1) {
							
							AlertDialog.Builder builder = new AlertDialog.Builder(AddStavkaActivity.this);
							builder.setCancelable(false);
							builder.setTitle("UPOZORENJE")
									.setMessage("NEMA DOVOLJNO SLOBODNIH ARTIKLA NA STANJU.")
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											acStavka.setText(null);
											acStavka.setHint("Dodaj stavku");
											customAdapter = new CustomViewAdapterNovaStavka(AddStavkaActivity.this, listaStavkiObj);
											listaStavki.setAdapter(customAdapter);
											InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											// Hides the keyboard using the window token of the
											// view that currently has focus.
											imm.hideSoftInputFromInputMethod(getCurrentFocus().getWindowToken(),
													InputMethodManager.HIDE_NOT_ALWAYS);

											arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
											mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, arttikli);
											acStavka.setAdapter(mojAdapter);
											selectedArtikl.setKolicina(tempKol);
											initStavkaDialog();

											dialog.dismiss();
										}
									});
							initStavkaDialog();
				        	arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
							mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, arttikli);
							acStavka.setAdapter(mojAdapter);
							builder.show();
							
						} else {
							// Reached when the quantity equals the free stock, or exceeds it while
							// the setting is not 1; the line is sent through EditStavka.
							EditStavka stavka = new EditStavka();
							try {
								stavka.execute(selectedArtikl).get();
							} catch (InterruptedException ignored) {
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
						}
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(AddStavkaActivity.this);
						builder.setCancelable(false);
						builder.setTitle("UPOZORENJE")
								.setMessage("PRVO UNESITE KOLIČINU.")
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {						
															
									}
								});

						initStavkaDialog();
						// Here the old quantity is restored at once, before the warning is shown.
						selectedArtikl.setKolicina(tempKol);
						arttikli = DBHelper.getArtikliByMidOFF(db, App.getInstance().getSelectedMagacin());
						mojAdapter = new MojAdapter(AddStavkaActivity.this, R.layout.detalj2, arttikli);
						acStavka.setAdapter(mojAdapter);
						builder.show();		

					}
			}
		});
		
		// Cancelling only resets the dialog through initStavkaDialog and closes it.
		dialogStavka.setNegativeButton("OTKAŽI", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
        		initStavkaDialog();
				dialog.dismiss();
				
			}
		});			
	}

}
