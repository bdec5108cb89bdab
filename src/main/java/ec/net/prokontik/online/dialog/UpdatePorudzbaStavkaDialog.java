/*
 * Lets the user lower the quantity on one order line (Artikl) and saves it to the server in the
 * background. The caller must call setArtikl and setvID before the dialog is shown, because the
 * title, the fields and the save all read them. Confirming a number no greater than stvarnaKol
 * does four things: it keeps the old kolicina and ecBit, sets ecBit to 1 with the new quantity,
 * starts UpdateAsync and closes the dialog. UpdateAsync writes the line and then the document
 * status through UlazIzlazDAO.
 */
package ec.net.prokontik.online.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.models.Artikl;

import java.io.IOException;
import java.sql.SQLException;

public class UpdatePorudzbaStavkaDialog extends DialogFragment {
	
	private Artikl artikl;
	/**
	 * Must hold a decimal integer, because doInBackground passes it to Integer.parseInt.
	 */
	private String vID;
	// the line as it was before the edit, put back by UpdateAsync if the save fails
	private double staraKolicina;
	private int stariEcBit;
	
	public void setArtikl(Artikl art){
		this.artikl = art;
	}
	
	public void setvID(String vid){
		this.vID = vid;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		//get the title
		builder.setTitle(this.artikl.getProID() + " - " + this.artikl.getNaziv());
				
		//inflate the layout
		LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.update_por_stavka_dialog, null);
		
		final TextView txtKolicina = (TextView) view.findViewById(R.id.txtKolicinaUnosDialog);
		final EditText etStvarnaKolicina = (EditText) view.findViewById(R.id.etKolDialog);
		
		// The label shows stvarnaKol as the upper bound, and the edit field starts with that same
		// value.
		txtKolicina.setText(artikl.getStvarnaKol() + "");
		etStvarnaKolicina.setText(artikl.getStvarnaKol() + "");
		etStvarnaKolicina.requestFocus();

		//set the view
		builder.setView(view);
		
		//positive button click listener
		builder.setPositiveButton("POTVRDI", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dlg, int which) {
				// Empty or non-numeric input closes the dialog without any change.
				double kolicina;
				try {
					kolicina = Double.parseDouble(etStvarnaKolicina.getText().toString());
				} catch (NumberFormatException e) {
					return;
				}
				// With stvarnaKol 10, entering 7 or 10 is accepted, while 12 only shows the
				// msgGreaterQty toast and changes nothing.
				if(kolicina <= artikl.getStvarnaKol()){
					// These copies must be taken before the setters below run, or the restore
					// would write back the new values.
					staraKolicina = artikl.getKolicina();
					stariEcBit = artikl.getEcBit();
					artikl.setEcBit(1);
					artikl.setKolicina(kolicina);
					
					// The in-memory artikl already holds the new values before the server write
					// starts, so the local line changes at once.
					new UpdateAsync().execute();
					
					getDialog().dismiss();
				}else{
					Toast.makeText(getActivity().getBaseContext(), R.string.msgGreaterQty, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//negative button click listener
		builder.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dlg, int which) {
				getDialog().dismiss();
			}
		});
				
		Dialog d = builder.create();
		d.setCancelable(false);
		d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	
		return d;
	}
	
	
	
	class UpdateAsync extends AsyncTask<Void, Void, Boolean>{
		/**
		 * Built in the field initializer, like getResources() in the constructor, while the
		 * fragment is still attached, since the fragment is dismissed right after execute().
		 */
		private ProgressDialog pDialog = new ProgressDialog(getActivity());
		
		UpdateAsync(){
			pDialog.setTitle(R.string.pDialogTitle);
			pDialog.setMessage(getResources().getText(R.string.pDialogMessage));
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			
			// Returns true only when both DAO calls finish, in this order, without one of the
			// three caught exceptions.
			try {
				UlazIzlazDAO.updatePorStavka(artikl);
				UlazIzlazDAO.updateDocStatus(Integer.parseInt(vID), false);	
				return true;
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			if (pDialog.isShowing())
	            pDialog.dismiss();
			// A failed save puts the line back as it was, so it is not taken as picked.
			if (!result) {
				artikl.setKolicina(staraKolicina);
				artikl.setEcBit(stariEcBit);
				// Uses the progress dialog's context because the fragment was already dismissed in
				// the click handler.
				Toast.makeText(pDialog.getContext(), "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
			}
		}
	}
}
