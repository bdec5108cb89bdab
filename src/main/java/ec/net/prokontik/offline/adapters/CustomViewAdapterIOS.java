/*
 * An adapter that shows one row per parentItems entry, headed by "parID - partner" in white on
 * blue. The row's monospace detail text joins the getZaIOS text of every childItems entry with the
 * same parID, one per line. Each getView scans the whole child list, so filling one row costs time
 * proportional to the number of child entries.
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
import ec.net.prokontik.offline.models.Dugovanje;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CustomViewAdapterIOS extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<Dugovanje> parentItems;
	private ArrayList<Dugovanje> childItems;
	private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	
	public CustomViewAdapterIOS(Activity a, ArrayList<Dugovanje> parentItems, ArrayList<Dugovanje> childItems) {
		super();
		
		this.parentItems = parentItems;
		this.childItems = childItems;
		
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return parentItems.size();
	}

	@Override
	public Object getItem(int index) {
		return parentItems.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The partner's parID is the row id, so ids follow partners rather than positions.
		return parentItems.get(index).getParID();
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		Dugovanje dug = parentItems.get(index);
		
		View vi = view;
		
		if ( vi == null ) {
			vi = inflater.inflate(R.layout.partner, null);
		}
		
		TextView parNaziv = (TextView) vi.findViewById(R.id.parNaziv);
		TextView parDetalj = (TextView) vi.findViewById(R.id.parDetalj);
		parDetalj.setTypeface( Typeface.MONOSPACE );
		parDetalj.setTextSize(12);
		
		// The colour is parsed from its hex string on every getView call.
		parNaziv.setBackgroundColor( Color.parseColor("#4285F4") );
		parNaziv.setTextColor( Color.WHITE );
		
		parNaziv.setText( dug.getParID() + " - " + dug.getPartner() );
		
		// one line per child entry belonging to this partner
		String detalj = "";
		
		// A partner with no matching child entries gets an empty detail text.
		for ( Dugovanje dokDug : childItems ) {
			if ( dokDug.getParID() == dug.getParID() ) {				
				// Each match is followed by a newline, so the text ends with one. For example, two
				// matches "A" and "B" give "A\nB\n".
				detalj += dokDug.getZaIOS();				
				detalj += "\n";
			}
		}
		
		parDetalj.setText( detalj );
		
		return vi;
	}
}
