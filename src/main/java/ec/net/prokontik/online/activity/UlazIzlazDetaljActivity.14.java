package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;
import ec.net.prokontik.online.dao.DokumentDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import java.io.IOException;
import java.sql.SQLException;

public class UlazIzlazDetaljActivity extends Activity {

	private DBHelper db;
	
	private ProgressDialog progress;
	private Handler handler;
	
	private EditText edTxtZaht;
	
	private EditText edTxtKol;
	private EditText edTxtRab;
	private EditText edTxtRab2;
	private EditText edTxtRab3;
	private double ukupanRabat;
	
	private Artikl selectedArtikl;
	
	private int vID;
	private final static String MODEL = Build.MODEL.toUpperCase();
	private short rezervacija;
	private String online;
	
	/**
	 * Reads the quantity and the three discount fields, writes them and the derived prices into
	 * selectedArtikl, and returns the discounted price.
	 */
	private class PodesavanjeAtributa extends AsyncTask<String, Void, Double>{

		double result = 0.0;
		
		//izlaz -> potencijalna vpcRpcR cijena
		
		@Override
		protected Double doInBackground(String... arg0) {
			
			double rabat1, rabat2 = 0.0, rabat3 = 0.0;
			
			// rabat2 and rabat3 are read only when rabat1 is valid
			try {
				// Percent fields are entered as whole numbers and stored as fractions: 10 becomes
				// 0.1. An empty or non-numeric first field zeroes rabat1 and skips reading the
				// other two.
				rabat1 = Double.parseDouble(edTxtRab.getText().toString()) / 100;
				try {
					// If rabat2 parses but rabat3 does not, rabat2 keeps its parsed value and only
					// rabat3 falls back to 0.
					rabat2 = Double.parseDouble(edTxtRab2.getText().toString()) / 100;
					rabat3 = Double.parseDouble(edTxtRab3.getText().toString()) / 100;
				} catch (NumberFormatException e) {
					rabat3 = 0.0;
				}
			} catch (NumberFormatException e) {
				rabat1 = 0.0;
			}
			
			// An empty quantity field counts as 0, but any other non-numeric text throws
			// NumberFormatException out of the background task.
			double kolicina = edTxtKol.getText().toString().equals("") ? 0 : Double.parseDouble(edTxtKol.getText().toString());

			// The selected article is updated in place from the background thread, before the
			// price is derived.
			selectedArtikl.setKolicina(kolicina);
			selectedArtikl.setRabat(rabat1);
			selectedArtikl.setDodatniRabat(rabat2);
			selectedArtikl.setAkcijskiRabat(rabat3);
			
			
			// Discounts compound rather than add: with vpc 100 and rabat 10, 5 and 0 percent, the
			// price is 100 * 0.9 * 0.95 = 85.5, not 85.
			double vpcRpcR = selectedArtikl.getVpc() * (1 - rabat1) * (1 - rabat2) * (1 - rabat3);
			result = vpcRpcR;
			 
			 if (selectedArtikl.getVpc() > 0) {
				 
				 // Combined discount as a fraction of the base price; for the example above, (100
				 // - 85.5) / 100 = 0.145. The vpc check avoids dividing by zero.
				 ukupanRabat = (selectedArtikl.getVpc() - vpcRpcR) / selectedArtikl.getVpc();
			 }else {
				 ukupanRabat = 0.0;
			 }
			 
			 selectedArtikl.setNovaCena(vpcRpcR);
			 selectedArtikl.setVpcSaRab(vpcRpcR);
			 // Adds tax on top of the discounted price, so getPdv is taken as a fraction, e.g.
			 // 0.17 gives 85.5 * 1.17.
			 selectedArtikl.setVpcRabPor(vpcRpcR * (selectedArtikl.getPdv() + 1));
			 selectedArtikl.setUkupniRabat(ukupanRabat);
			 return result;
		}
	
	}
	
	/**
	 * Reserves the document vID on the server when online and the mode is "ONLINE", otherwise in
	 * the local database. Errors dismiss the progress dialog and show a toast on the UI thread.
	 */
	private class Rezervacija extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// The work runs on a separate thread, so this task returns at once, before the
			// reservation has finished.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						if(isOnline() && online.equals("ONLINE"))
							DokumentDAO.rezervisiDok(rezervacija, vID);
						else
							DBHelper.rezervisiDokOff(db, rezervacija, vID);
					} catch (SQLException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.dismiss();
								Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.dismiss();
								Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
							}
						});
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.dismiss();
								Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();			
			return null;
		}
				
	}
	
	/**
	 * Stores the request text for document vID on the server or locally, following the same rule
	 * as Rezervacija. On failure the request field is cleared.
	 */
	private class Zahtjev extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(final String... arg0) {		
			
			try{
				if(isOnline() && online.equals("ONLINE"))
					DokumentDAO.insertZahtjev(arg0[0], vID);
				else
					DBHelper.insertZahtjevOff(db, arg0[0], vID);
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_SHORT).show();
						edTxtZaht.setText(null);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_SHORT).show();
						edTxtZaht.setText(null);
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_SHORT).show();
						edTxtZaht.setText(null);
					}
				});
			}
			return null;
		}
		
	}

	private class Napomena extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(final String... arg0) {	
			try {

				if(isOnline() && online.equals("ONLINE"))
					UlazIzlazDAO.addNapomena(arg0[0] + "---aProkontik ONLINE---", vID);
				else
					DBHelper.addNapomenaOff(db, arg0[0], vID);
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_SHORT).show();
						edTxtZaht.setText(null);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_SHORT).show();
						edTxtZaht.setText(null);
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_SHORT).show();
						edTxtZaht.setText(null);
					}
				});
			}
			return null;
		}
		
	}

	/**
	 * Marks document vID as in use by the current user and device model. A parameter of 0 sends 0
	 * and any other value sends 2. Offline, nothing is recorded.
	 */
	private class Koristenje extends AsyncTask<Integer, Void, Void>{

		@Override
		protected Void doInBackground(final Integer... arg0) {
			final int param = arg0[0];
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {

					try {
						if(isOnline() && online.equals("ONLINE")){
							if(param == 0)
								UlazIzlazDAO.setKoristenje(vID, 0, ProkontikActivity.getUserrrr().getNaziv(), MODEL);
							else
								UlazIzlazDAO.setKoristenje(vID, 2, ProkontikActivity.getUserrrr().getNaziv(), MODEL);
						}
					} catch (SQLException e) {						
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.dismiss();
								Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.dismiss();
								Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
							}
						});
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.dismiss();
								Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
							}
						});
					} catch (NullPointerException e){
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.dismiss();
								Toast.makeText(UlazIzlazDetaljActivity.this, "DO\u0160LO JE DO GRE\u0160KE...", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
			
			return null;
		}
		
	}
	
}
