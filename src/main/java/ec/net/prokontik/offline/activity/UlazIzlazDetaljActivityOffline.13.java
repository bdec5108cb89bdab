package ec.net.prokontik.offline.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.adapters.MojAdapter;
import ec.net.prokontik.offline.dao.ArtiklDAO;
import ec.net.prokontik.offline.dao.DokumentDAO;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.database.DBHelper;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.Grupa;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Screen for one document's items. Each change goes to the server only when the device is online
 * and the mode string is exactly "ONLINE"; otherwise it goes to the local database through db with
 * vID and mID.
 */
public class UlazIzlazDetaljActivityOffline extends Activity {
	
	private String dtID;
	private DBHelper db;
	private ProgressDialog progress;
	private List<Artikl> artikli;
	private String tipArtikla;
	private ArrayList<Artikl> arttikli;
	private ArrayList<Artikl> artikliDialog;
	private ArrayList<Artikl> artikliOverDialog;
	private ArrayList<Grupa> grupe;
	private Artikl selectedArtikl;
	private Handler handler;	
	private AutoCompleteTextView acDodajArtikl;
	private MojAdapter mojAdapter;	
	private int statusID;
	private int parID;
	private int vID;
	private int mID;
	private String online;

	private class ArtiklGrupa extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... args) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					progress.show();
				}
			});
			// Blocking local query. tipArtikla must hold a numeric string, or parseInt throws on
			// this worker thread.
			arttikli = DBHelper.getArtikliLite(db, args[0], args[1], args[2], mID, Integer.parseInt(tipArtikla));
			// artikliDialog holds every returned item. artikliOverDialog below keeps only items
			// with stock above zero, so an item with zero or negative stock is left out.
			artikliDialog = (ArrayList<Artikl>) arttikli.clone();

			ArrayList<Artikl> arts = new ArrayList<Artikl>();
			for (Artikl a : arttikli) {
				if(a.getKolicinaLager() > 0) arts.add(a);
			}
			artikliOverDialog = (ArrayList<Artikl>) arts.clone();

			handler.post(new Runnable() {
				@Override
				public void run() {
					// The UI is set up only if the progress dialog is still showing, so a dialog
					// dismissed in the meantime skips the adapter setup.
					if(progress.isShowing()) {
						ddStavka();
						// The adapter gets its own copy of the shared item list from
						// MainActivityOffline, so filtering in the adapter does not change that
						// list.
						ArrayList<Artikl> artikli2 = (ArrayList<Artikl>) MainActivityOffline.getArtikli().clone();
						mojAdapter = new MojAdapter(UlazIzlazDetaljActivityOffline.this, R.layout.detalj2, artikli2);
						acDodajArtikl.setAdapter(mojAdapter);
						progress.dismiss();
					}
				}
			});
			return null;
		}
	}

	private class ArtkliOver extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			// The waiting runs on a separate thread. get() blocks until ArtiklGrupa has finished,
			// so initSpnGrupe runs only after the item lists are filled.
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							progress.show();
						}
					});
					// Groups are copied before the load starts, so initSpnGrupe sees them once it
					// runs.
					grupe = (ArrayList<Grupa>) MainActivityOffline.getGrupeArtikala().clone();
					try {
						new ArtiklGrupa().execute("0", "0", "0").get();
						handler.post(new Runnable() {
							@Override
							public void run() {
								initSpnGrupe();
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
				}
			});
			thr.start();
			return null;
		}
	}


	private class VratiPodatkeZaStavku extends AsyncTask<String, Integer, Artikl> {

		Artikl res;

		public VratiPodatkeZaStavku() {}

		@Override
		protected Artikl doInBackground(String... strings) {
			int dokID = Integer.parseInt(strings[0]);
			// This local parID shadows the field. The field is passed explicitly as
			// UlazIzlazDetaljActivityOffline.this.parID.
			short parID = Short.parseShort(strings[3]);
			short varijantaDok = Short.parseShort(strings[4]);
			Date datum = new Date(Long.parseLong(strings[2]));
			try {
				// Document type "30820" uses the commission lookup, which takes no date, variant
				// or item-level parID.
				if(!dtID.equals("30820")) {
					res = ArtiklDAO.getStavkaPodaci(dokID, vID, strings[1], datum, UlazIzlazDetaljActivityOffline.this.parID, parID, varijantaDok);
				} else {
					res = ArtiklDAO.getArtiklKomisiono(dokID, strings[1], UlazIzlazDetaljActivityOffline.this.parID);
				}
			} catch (final SQLException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						String porukaSQL = e.getMessage();
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, porukaSQL, Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			// If any exception is caught, res keeps its earlier value, which is null on first use,
			// and callers must handle that.
			return res;
		}
	}

	private class IzmjenaStavke extends AsyncTask<Artikl, Integer, Void> {

		@Override
		protected Void doInBackground(final Artikl... artikls) {
			try {
				// The online path sends only the changed fields of artikls[0]. The offline path
				// recomputes the sum first and then stores selectedArtikl as a whole.
				if(isOnline() && online.equals("ONLINE")) {
					UlazIzlazDAO.editStavka(artikls[0].getAutoId(), artikls[0].getKolicina(),
							artikls[0].getUkupniRabat(), artikls[0].getDodatniRabat(), artikls[0].getAkcijskiRabat());
				} else {
					racunajSumu();
					DBHelper.editStavkaOff(db, selectedArtikl, vID, mID);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Order matters here: the list is refreshed before the total is
						// recomputed, and the dialog is rebuilt from the updated values.
						// Koristenje then runs, and get() waits for it.
						refreshDetalj();
						racunajTotal();
						initStavkaDialog();
						try {
							new Koristenje().execute(0).get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			}
			return null;
		}
	}

	private class BrisanjeStavke extends AsyncTask<Artikl, Integer, Void> {

		@Override
		protected Void doInBackground(Artikl... artikls) {
			try {
				if(isOnline() && online.equals("ONLINE")) {
					ArtiklDAO.deleteStavka(artikls[0]);
				} else {
					DBHelper.deleteStavkaOff(db, artikls[0], vID, mID);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The item is removed from the in-memory list only after the delete
						// succeeded. On failure the list is left unchanged and only a toast is
						// shown.
						artikli.remove(selectedArtikl);
						refreshDetalj();
						racunajTotal();
						try {
							new Koristenje().execute(0).get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
	}
	
	private class AddStatusAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			try {
				if(isOnline() && online.equals("ONLINE")) {
					// Records statusID for document vID. Errors are reported only by toast, and
					// nothing is retried.
					DokumentDAO.insertStatus(statusID, vID);
				} else {
					DBHelper.insertStatusOff(db, statusID, vID);
				}
			} catch (final SQLException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivityOffline.this, "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
	}
	
	private class HeaderFooterPageEvent extends PdfPageEventHelper {
		public void onEndPage(PdfWriter writer, Document document, String docId) {
			// The "art" box must be set on the writer before pages end. The document id is written
			// centred at the box's bottom-left coordinates.
			Rectangle rect = writer.getBoxSize("art");			
			ColumnText.showTextAligned(writer.getDirectContent(),Element.ALIGN_CENTER, new Phrase(docId)
			, rect.getLeft(), rect.getBottom(), 0);
		}
	}

}
