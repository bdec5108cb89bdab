/*
 * Holds the state for adding items to a document and runs its database work in background tasks:
 * deleting an item, recalculating the selected article's prices from discount percentages, saving
 * a note, posting the document, and summing the item total. Each persisting task writes to the
 * server DAOs only when isOnline() is true and online equals "ONLINE", and otherwise writes to the
 * local DBHelper database. The tasks share handler, prDialog, db, vID, mID and the selected
 * article and item list, so these must be set before any task runs. Failures are reported on the
 * UI thread by dismissing prDialog and showing a toast.
 */
package ec.net.prokontik.online.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class AddStavkaActivity extends Activity {

	/**
	 * All tasks post their dialog and toast work through this handler rather than touching the UI
	 * from the background thread.
	 */
	private Handler handler;
	private ProgressDialog prDialog;
	/**
	 * Document id passed to both the local and the server calls for deleting, notes and posting.
	 */
	private int vID;
	private int komID;
	private int mID;
	private int mIDUlaz;
	private int radnikID;
	private String dtID;
	private String online;
	private DBHelper db;
	private Artikl selectedArtikl;
	private List<Artikl> listaStavkiObj;

	/**
	 * Written by PodesavanjeAtributa as the fraction of the base price removed by all three
	 * discounts together, or 0 when the price is not positive.
	 */
	private double ukupanRabat;


	private class DeleteStavka extends AsyncTask<Artikl, Integer, Void> {

		@Override
		protected Void doInBackground(Artikl... params) {

			try {
				
				// online must be non-null here because equals is called on it. Without a
				// connection or the "ONLINE" mode, the local delete is keyed by vID and mID.
				if (isOnline() && online.equals("ONLINE"))
					ArtiklDAO.deleteStavka(params[0]);
				
				else
					DBHelper.deleteStavkaOff(db, params[0], vID, mID);
				
			} catch (SQLException e) {
				// The three catch blocks differ only in the exception type, and each posts the
				// same dismiss-and-toast runnable.
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
					}
				});
			}

			return null;
		}
	}

	private class PodesavanjeAtributa extends AsyncTask<String, Void, Double> {

		double result = 0.0;

		@Override
		protected Double doInBackground(String... params) {

			try {
				// params arrive as rabat, dodatniRabat and akcijskiRabat percentages, then
				// kolicina, and each percentage is turned into a fraction.
				double rabat = Double.parseDouble((params[0].toString()));
				rabat = rabat / 100;
				
				double dodatniRabat = Double.parseDouble(params[1].toString());
				dodatniRabat = dodatniRabat / 100;
				
				double akcijskiRabat = Double.parseDouble(params[2].toString());
				akcijskiRabat = akcijskiRabat / 100;
				

				double kolicina = 0.0;
				// An empty kolicina string leaves the quantity at 0 instead of failing the parse.
				if (!(params[3].toString().equals("")))
					kolicina = Double.parseDouble(params[3].toString());

				selectedArtikl.setKolicina(kolicina);
				selectedArtikl.setRabat(rabat);
				selectedArtikl.setDodatniRabat(dodatniRabat);
				selectedArtikl.setAkcijskiRabat(akcijskiRabat);

				double staraCena = selectedArtikl.getCena();
				// The discounts compound rather than add. For example, price 100 with rabat 10,
				// dodatniRabat 5 and akcijskiRabat 0 gives 100 × 0.9 × 0.95 × 1 = 85.5, so
				// ukupanRabat is 14.5 / 100 = 0.145, not 0.15.
				double novaCena = staraCena * (1 - rabat) * (1 - dodatniRabat) * (1 - akcijskiRabat);
				result = novaCena;

				// The guard avoids dividing by a zero price.
				if (staraCena > 0)
					ukupanRabat = ((staraCena - novaCena) / staraCena);
				else
					ukupanRabat = 0d;

				// SETTING OTHER VALUES

				selectedArtikl.setNovaCena(novaCena);
				selectedArtikl.setVpcSaRab(novaCena);
				// pdv is used as a fraction, so 85.5 with pdv 0.2 gives 102.6.
				selectedArtikl.setVpcRabPor(novaCena * (selectedArtikl.getPdv() + 1));
				selectedArtikl.setUkupniRabat(ukupanRabat);

			} catch (Exception e) {
			}

			// If any parse throws, the exception is ignored and 0.0 is returned, but setters that
			// ran before the failure stay applied.
			return result;
		}
	}

	private class AddNapomena extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			try {

				// The online note gets a marker suffix and is keyed by params[1] parsed as a long.
				// The offline note is keyed by vID and params[1] is not used.
				if (isOnline() && online.equals("ONLINE")) {
					// UPIS U online BAZU
					UlazIzlazDAO.addNapomena((String) (params[0] + "---aProkontik ONLINE---"),
							Long.parseLong(params[1]));
				} else {
					// UPIS U offline BAZU
					DBHelper.addNapomenaOff(db, params[0], vID);
				}

			} catch (SQLException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						prDialog.dismiss();
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
					}
				});
			}

			return null;
		}
	}

	private class Proknjizavanje extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// For these two dtID values, the online path calls prenosUdrugiMagacin instead of
				// proknjiziDokument. Offline, both branches use proknjiziDokumentOff.
				if (dtID.equals("52222") || dtID.equals("30220")) { // PRENOS U DRUGI MAGACIN

					if (isOnline() && online.equals("ONLINE")) {
						System.out.println("Pozvati funk. ecPrenosUdrugiMagacin()");
						// PROKNJIZAVANJE U online BAZI
						UlazIzlazDAO.prenosUdrugiMagacin(vID);
					} else {
						// PROKNJIZAVANJE U offline BAZI
						DBHelper.proknjiziDokumentOff(db, vID);
					}

					System.out.println("mID: " + mID + " mIDUlaz: " + mIDUlaz + " vID: " + vID);

					// Extras are added after the listener is created, but the listener holds this
					// same Intent object, so they are present when OK is clicked.
					final Intent i = new Intent(getApplicationContext(), MainActivity.class);

					final AlertDialog.Builder dlgInfo = new AlertDialog.Builder(AddStavkaActivity.this);

					dlgInfo.setTitle("INFO");
					dlgInfo.setMessage("DOKUMENT JE USPJEŠNO PROKNJIŽEN.");
					dlgInfo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK releases memory, returns to MainActivity with the user details,
							// and closes this screen.
							clearMemory();
							startActivity(i);
							finish();
						}
					});

					// PROSLJEDITI KOMID, KORISNIKA, FIRMU I RADNIKA NAZAD
					i.putExtra("userKomID", komID);
					i.putExtra("user", MainActivity.getUserNaziv());
					i.putExtra("firma", MainActivity.getFirmaNaziv());
					i.putExtra("radnikID", radnikID);

					// The progress dialog is dismissed only after the posting call has returned,
					// and the success dialog is then shown on the UI thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							prDialog.dismiss();
							dlgInfo.show();
						}
					});

				} else { // OSTALI DOKUMENTI
					if (isOnline() && online.equals("ONLINE")) {
						// PROKNJIZAVANJE U online BAZI
						UlazIzlazDAO.proknjiziDokument(vID);
						System.out.println("Proknjizavanje u online modu, vID = " + vID);
					} else {
						// PROKNJIZAVANJE U offline BAZI
						DBHelper.proknjiziDokumentOff(db, vID);
					}

					final Intent i = new Intent(getApplicationContext(), MainActivity.class);

					final AlertDialog.Builder dlgInfo = new AlertDialog.Builder(AddStavkaActivity.this);

					dlgInfo.setTitle("INFO");
					dlgInfo.setMessage("DOKUMENT JE USPJEŠNO PROKNJIŽEN.");
					dlgInfo.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							clearMemory();
							startActivity(i);
							finish();
						}
					});

					// PROSLJEDITI KOMID, KORISNIKA, FIRMU I RADNIKA NAZAD
					i.putExtra("userKomID", komID);
					i.putExtra("user", MainActivity.getUserNaziv());
					i.putExtra("firma", MainActivity.getFirmaNaziv());
					i.putExtra("radnikID", radnikID);

					handler.post(new Runnable() {
						@Override
						public void run() {
							prDialog.dismiss();
							dlgInfo.show();
						}
					});
				}

			} catch (SQLException e) {
				// On failure no success dialog is built, so the user stays on this screen with
				// only the toast.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
						prDialog.dismiss();
					}
				});
			} catch (IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
						prDialog.dismiss();
					}
				});
			} catch (ClassNotFoundException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddStavkaActivity.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG)
								.show();
						prDialog.dismiss();
					}
				});
			}

			return null;
		}
	}

	// sabiranje total zbira
	private class RacunanjeTotala extends AsyncTask<Void, Void, Double> {

		/**
		 * Sums novaCena × kolicina × (1 + pdv) over listaStavkiObj, which must be non-null. For
		 * example, one item at 85.5 with quantity 2 and pdv 0.2 adds 205.2. An empty list gives 0.
		 */
		private double preracunajTotal() {
			double total = 0;

			for (Artikl artikl : listaStavkiObj) {
				total += artikl.getNovaCena() * artikl.getKolicina() * (1 + artikl.getPdv());
			}

			return total;
		}

		@Override
		protected Double doInBackground(Void... params) {

			return preracunajTotal();
		}
	}
}
