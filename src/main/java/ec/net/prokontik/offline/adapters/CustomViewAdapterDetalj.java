/*
 * An adapter that renders Artikl rows from the artikl layout. Each row has a title of "proID -
 * naziv" in white on grey, cut to 80 characters, and a monospace subtitle holding the Artikl's
 * toString. The position is the row id.
 */
package ec.net.prokontik.offline.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.Artikl;

import java.util.List;

public class CustomViewAdapterDetalj extends BaseAdapter {
	
	private List<Artikl> artikli;
	
	private LayoutInflater inflater;
	
	public CustomViewAdapterDetalj(Activity a, List<Artikl> art) {
		artikli = art;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The position is used as the id, not any field of the Artikl.
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		Artikl artikl = artikli.get(index);
		
		View vi = view;
		
		if ( vi == null ) {
			vi = inflater.inflate(R.layout.artikl, null);
		}
		
		TextView txtTitle = (TextView) vi.findViewById(R.id.txtTitle);
		
		// The colours are set on every call, so every row, recycled or new, looks the same.
		txtTitle.setBackgroundColor(Color.GRAY);
		txtTitle.setTextColor(Color.WHITE);
		
		TextView txtSubTitle = (TextView) vi.findViewById(R.id.txtSubTitle);
		
		String title = artikl.getProID() + " - " + artikl.getNaziv();
		
		// Titles longer than 80 characters keep only characters 0 to 79. A 95-character title
		// loses its last 15, and one of 80 or fewer is shown whole.
		txtTitle.setText( title.length() > 80 ? title.substring(0, 80) : title );
		
		// With a monospace typeface every character has the same width, so the toString text keeps
		// its spacing.
		txtSubTitle.setTypeface(Typeface.MONOSPACE);
		
		txtSubTitle.setText( artikl.toString() );		
		
		return vi;
	}
	
}
