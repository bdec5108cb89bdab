package ec.net.prokontik.online.activity;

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
import ec.net.prokontik.online.adapters.MojAdapter;
import ec.net.prokontik.online.dao.ArtiklDAO;
import ec.net.prokontik.online.dao.DokumentDAO;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.database.DBHelper;
import ec.net.prokontik.online.models.Artikl;
import ec.net.prokontik.online.models.Grupa;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class UlazIzlazDetaljActivity extends Activity {

	private String dtID, tipArtikla, online;
	private int vID, statusID, parID, mID;
	private ArrayList<Artikl> arttikli;
	private ArrayList<Grupa> grupe;
	private ArrayList<Artikl> artikliDialog;
	// only the articles that are in stock
	private ArrayList<Artikl> artikliOverDialog;
	
	private AutoCompleteTextView acDodajArtikl;
	
	private DBHelper db;
	private Handler handler;
	private ProgressDialog progress;
	private List<Artikl> artikli;
	private MojAdapter mojAdapter;
	private Artikl selectedArtikl; 
	
	/**
	 * Page-event helper that centres one line of text at the bottom-left corner of the "art" box.
	 * Its onEndPage takes an extra String, so it is an overload and iText's own end-of-page
	 * callback never reaches it; it only runs when called directly.
	 */
	private class HeaderFooterPageEvent extends PdfPageEventHelper {
		
	    public void onEndPage(PdfWriter writer, Document document, String poadresa) {
	    	// The writer must have a box named "art" set before this runs; otherwise there is no
	    	// rectangle to place the text against.
	    	Rectangle rect = writer.getBoxSize("art");
	        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase(poadresa),
	                (rect.getLeft() ), rect.getBottom(), 0);
	    }
	}
		
	//Pocetak AsinTaskova
	private class AddStatusAsync extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			try {
				if(isOnline() && online.equals("ONLINE"))
					DokumentDAO.insertStatus(statusID, vID); 
				else
					DBHelper.insertStatusOff(db, statusID, vID);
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
			
			return null;
		}	
	}
	
	private class ArtiklGrupa extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {		
			handler.post(new Runnable() {				
				@Override
				public void run() {
					progress.show();
				}
			});
			
				// The three string parameters are passed straight to the local database query; the
				// caller uses "0","0","0". tipArtikla must hold an integer string, or parseInt
				// throws before any list is filled.
				arttikli = DBHelper.getArtikliLite(db, params[0], params[1], params[2], mID, Integer.parseInt(tipArtikla));
				// artikliDialog keeps the full result, while artikliOverDialog keeps only items
				// with stock above zero. Both are separate lists, so removing from one leaves the
				// other intact.
				artikliDialog = (ArrayList<Artikl>)arttikli.clone();
				ArrayList<Artikl> tmp = new ArrayList<Artikl>();
				for(Artikl a : arttikli){
	        		if(a.getKolicinaLager() > 0)
	        			tmp.add(a);
				}
				artikliOverDialog = (ArrayList<Artikl>)tmp.clone();
			
			handler.post(new Runnable() {				
				@Override
				public void run() {
					// The UI step runs only while the dialog is still visible. If an error path or
					// another task has already dismissed it, the stavka dialog and the adapter are
					// not rebuilt.
					if(progress.isShowing()){ 
						ddStavka();
						
						// The adapter gets its own copy of the list from MainActivity, so
						// filtering inside the adapter does not change the list held there.
						ArrayList<Artikl> art = (ArrayList<Artikl>)MainActivity.getArtikli().clone();
						mojAdapter = new MojAdapter(UlazIzlazDetaljActivity.this, R.layout.detalj2, art);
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
		protected Void doInBackground(Void... params) {		
			// A plain thread is started here because get() blocks until ArtiklGrupa finishes;
			// blocking in this task's own worker could hold up that nested task. doInBackground
			// returns at once, while the work continues on the thread.
			Thread t = new Thread(new Runnable() {				
				@Override
				public void run() {
					handler.post(new Runnable() {				
						@Override
						public void run() {
							progress.show();
						}
					});
					
					// grupe is copied before ArtiklGrupa runs. initSpnGrupe is posted only after
					// get() returns, so the spinner sees both the groups and the loaded articles.
					grupe = (ArrayList<Grupa>)MainActivity.getGrupeArtikala().clone();
					try {
						new ArtiklGrupa().execute("0", "0", "0").get();
						
						handler.post(new Runnable() {				
							@Override
							public void run() {
								initSpnGrupe();
							}
						});
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					} catch (ExecutionException e1) {
						e1.printStackTrace();
					}						
						
				}
			});
			t.start();
			
			return null;
		}
	}
		
	private class VratiPodatkeZaStavku extends AsyncTask<String, Integer, Artikl> {
		Artikl res;
		
		public VratiPodatkeZaStavku() {
		}		
		
		@Override
		protected Artikl doInBackground(String... params) {
			
			// The params order is article id, a string passed on to the DAO, the entry time in
			// epoch milliseconds, then two short flags. Any non-numeric value throws
			// NumberFormatException, and nothing here catches it.
			int artiklID = Integer.parseInt(params[0]);
			short fPDV = Short.parseShort(params[3]);
			short fPPMP = Short.parseShort(params[4]);
			Date vremeUnosaStavke = new Date(Long.parseLong(params[2]));
			
			try {
				// Document type "30820" takes the separate komisiono lookup, which does not use
				// vID, the entry time or the flags.
				if(! dtID.equals("30820")){
					res = ArtiklDAO.getStavkaPodaci(artiklID, vID, params[1], vremeUnosaStavke, parID, fPDV, fPPMP);
				}else{
					res = ArtiklDAO.getArtiklKomisiono(artiklID, params[1], parID);
				}
			} catch (SQLException e) {
				final String porukaSQL = e.getMessage();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, porukaSQL, Toast.LENGTH_LONG).show();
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
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			
			// On any caught exception res keeps its earlier value, which is null on a fresh task,
			// so the caller must handle null.
			return res;
		}		
	}
	
	private class IzmjenaStavke extends AsyncTask<Artikl, Integer, Void> {
			
		@Override
		protected Void doInBackground(Artikl... params) {
			try {
				if(isOnline() && online.equals("ONLINE")){
					UlazIzlazDAO.editStavka(params[0].getAutoId(), params[0].getKolicina(), 
							params[0].getUkupniRabat(), params[0].getDodatniRabat(), 
							params[0].getAkcijskiRabat(), params[0].getNapomena());
				}else{
					// In offline mode the sum is recalculated before saving, and the save uses
					// selectedArtikl rather than params[0]. The two must refer to the same item.
					racunajSumu();
					DBHelper.editStavkaOff(db, selectedArtikl, vID, mID);
				}
					handler.post(new Runnable() {				
						@Override
						public void run() {
							refreshDetalj();
							racunajTotal();
							initStavkaDialog();
							try {
								// get() here runs on the UI thread and waits there until
								// Koristenje finishes.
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
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
						initStavkaDialog();
					}
				});
			}
			
			return null;
		}		
	}
	
	private class BrisanjeStavke extends AsyncTask<Artikl, Integer, Void> {
		
		@Override
		protected Void doInBackground(Artikl... params) {
			try {
				if(isOnline() && online.equals("ONLINE")){ 
					ArtiklDAO.deleteStavka(params[0]);
				}else{
					DBHelper.deleteStavkaOff(db, params[0], vID, mID);
				}						
					handler.post(new Runnable() {				
						@Override
						public void run() {
							// The item is removed from the list by object identity through
							// selectedArtikl, which must still be the same instance that was
							// deleted.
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
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			
			return null;
		}		
	}
	
	private class InsertAvansniRabat extends AsyncTask<String, Void, Void> {
		
		@Override
		protected Void doInBackground(String... params) {
			try {
				if(isOnline() && online.equals("ONLINE")){
					// The avans rabat is taken from selectedArtikl's akcijski rabat and applied to
					// the whole document vID; the string params are ignored.
					ArtiklDAO.updateAvansRabat(selectedArtikl.getAkcijskiRabat(), vID);
				}else{
					DBHelper.updateAvansRabatOff(db, selectedArtikl.getAkcijskiRabat(), vID);
				}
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
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
				handler.post(new Runnable() {				
					@Override
					public void run() {
						progress.dismiss();
						Toast.makeText(UlazIzlazDetaljActivity.this, "DESILA SE GRE\u0160KA NA SERVERU...", Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
	}
	// Kraj AsinkTaskova
}
