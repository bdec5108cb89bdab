/*
 * Lets the user lower the quantity of one order line. setArtikl and setvID must be called before
 * the dialog is shown, because onCreateDialog reads the item at once and the save parses vID.
 * Confirming sets the new quantity and ecBit 1 on the item in memory. UpdateAsync then writes the
 * line and the document status on a background thread while a progress dialog shows.
 */
package ec.net.prokontik.offline.dialog;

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
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.models.Artikl;

import java.io.IOException;
import java.sql.SQLException;

public class UpdatePorudzbaStavkaDialog extends DialogFragment{
	private Artikl artikl;
	/**
	 * This is the document id as text. UpdateAsync parses it with Integer.parseInt, and a
	 * non-numeric or null value throws NumberFormatException there, which is not caught.
	 */
	private String vID;
	// the line as it was before the edit, put back by UpdateAsync if the save fails
	private double staraKolicina;
	private int stariEcBit;
	
	public void setArtikl(Artikl artikl){
		this.artikl = artikl;
	}
	
	public void setvID(String vID){
		this.vID = vID;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setTitle(artikl.getProID()+" - " +artikl.getNaziv());
	    LayoutInflater inflater = (LayoutInflater)getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View v = inflater.inflate(R.layout.update_por_stavka_dialog, null);
	    final TextView txtKolicina = (TextView)v.findViewById(R.id.txtKolicinaUnosDialog);
	    final EditText etStvarnaKolicina = (EditText) v.findViewById(R.id.etKolDialog);
	    // Both views show getStvarnaKol, which is the upper bound the new quantity is checked
	    // against.
	    txtKolicina.setText(""+artikl.getStvarnaKol());
	    etStvarnaKolicina.setText(""+artikl.getStvarnaKol());
	    etStvarnaKolicina.requestFocus();
	    builder.setView(v);
	    builder.setPositiveButton("POTVRDI", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Empty or non-numeric input closes the dialog without any change.
				double kolicina;
				try {
					kolicina = Double.parseDouble(etStvarnaKolicina.getText().toString());
				} catch (NumberFormatException e) {
					return;
				}
				// The new amount may equal getStvarnaKol but not exceed it. With 5 available, 5 is
				// saved, while 6 only shows the msgGreaterQty toast and leaves the item unchanged.
				// Negative numbers also pass this check.
				if(kolicina <= artikl.getStvarnaKol()){
				staraKolicina = artikl.getKolicina();
				stariEcBit = artikl.getEcBit();
				artikl.setEcBit(1);
				artikl.setKolicina(kolicina);
				// The task is built here, before dismiss, because its constructor needs
				// getActivity and getResources while the fragment is still attached.
				new UpdateAsync().execute();
				getDialog().dismiss();
				}else{
					Toast.makeText(getActivity().getBaseContext(), R.string.msgGreaterQty, Toast.LENGTH_LONG).show();
				}
			}
		});
	    builder.setNegativeButton("ODUSTANI", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getDialog().dismiss();
			}
		});
	    AlertDialog dialog = builder.create();
	    dialog.setCancelable(false);
	    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	    return dialog;
	}
	
	/**
	 * As an inner class, the task reads artikl and vID from the dialog. Any SQL, IO or
	 * class-loading error makes doInBackground return false.
	 */
	class UpdateAsync extends AsyncTask<Void, Void, Boolean>{
		private ProgressDialog pDialog;
		
		UpdateAsync(){
			pDialog = new ProgressDialog(getActivity());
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
			try {
				UlazIzlazDAO.updatePorStavka(artikl);
				// This runs only after updatePorStavka returns, so a failure there skips the
				// status update.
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
			// The toast below takes its context from the progress dialog rather than the fragment,
			// which was dismissed when the task started.
			if(pDialog.isShowing())
				pDialog.dismiss();
			// A failed save puts the line back as it was, so it is not taken as picked.
			if(!result){
				artikl.setKolicina(staraKolicina);
				artikl.setEcBit(stariEcBit);
				Toast.makeText(pDialog.getContext(), "DESILA SE GREŠKA NA SERVERU...", Toast.LENGTH_LONG).show();
			}
		}
	}
}
