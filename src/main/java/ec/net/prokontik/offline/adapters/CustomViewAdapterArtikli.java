/*
 * An adapter that shows one Artikl name per row, placed in the acArtikli AutoCompleteTextView of
 * the artikl layout. Row ids come from each Artikl's getAutoId.
 */
package ec.net.prokontik.offline.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.Artikl;

import java.util.List;

public class CustomViewAdapterArtikli extends BaseAdapter {
	
	private List<Artikl> artikli;
	
	private LayoutInflater inflater;
	
	public CustomViewAdapterArtikli(Activity a, List<Artikl> art) {
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		artikli = art;
	}

	@Override
	public int getCount() {
		return artikli.size();
	}

	@Override
	public Object getItem(int index) {
		return artikli.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The item's auto id is the row id, so ids follow the Artikl rather than its position.
		return artikli.get(index).getAutoId();
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		Artikl artikl = artikli.get(index);
		
		View vi = view;
		
		if ( vi == null ) {
			// The same artikl layout is used by CustomViewAdapterDetalj. Here only its acArtikli
			// view is filled.
			vi = inflater.inflate(R.layout.artikl, null);
		}
		
		// The cast expects acArtikli to be an AutoCompleteTextView. A view of another type would
		// make it throw ClassCastException.
		AutoCompleteTextView acTextView = (AutoCompleteTextView) vi.findViewById(R.id.acArtikli);
		
		// setText replaces any existing text. A recycled view therefore shows only this item's
		// name.
		acTextView.setText( artikl.getNaziv() );		
		
		return vi;
	}
}
