/*
 * An adapter that shows UlazIzlaz documents, filling four text views of the dokument layout per
 * row: partner, formatted date, number and formatted amount. It keeps the list reference given to
 * the constructor, and the position serves as the row id.
 */
package ec.net.prokontik.offline.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.UlazIzlaz;

import java.util.List;

public class CustomViewAdapter extends BaseAdapter {
	
	private List<UlazIzlaz> dokumenti;	
		
	private LayoutInflater inflater;
	
	public CustomViewAdapter(Activity a, List<UlazIzlaz> dok) {
		dokumenti = dok;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}	

	@Override
	public int getCount() {				
		return dokumenti.size();
	}

	@Override
	public Object getItem(int index) {
		return dokumenti.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position serves as the id, so it does not identify the document itself.
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		UlazIzlaz dokument = dokumenti.get(index);
		
		View vi = view;
		
		if ( vi == null ) {
			// Inflated only when no recycled view is given. All four fields are set on every call,
			// so reused rows show no stale values.
			vi = inflater.inflate( R.layout.dokument, null );
		}
		
		TextView txtNaziv = (TextView) vi.findViewById( R.id.txtParDokNaziv );
		TextView txtDatum = (TextView) vi.findViewById( R.id.txtPopisDatum );
		TextView txtBroj = (TextView) vi.findViewById( R.id.txtPopisBroj );
		TextView txtIznos = (TextView) vi.findViewById( R.id.txtPopisIznos );		
		
		txtNaziv.setText( dokument.getPartner() );
		txtDatum.setText( dokument.getFormatedDate() );
		txtBroj.setText( dokument.getBroj() );
		// Concatenating with "" turns whatever getFormatedIznos returns into a String, which
		// setText accepts.
		txtIznos.setText( "" + dokument.getFormatedIznos() );
		
		return vi;
	} 
}
