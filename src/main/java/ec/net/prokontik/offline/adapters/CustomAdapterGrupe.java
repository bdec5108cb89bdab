/*
 * An adapter that lists Grupa objects, one TextView per row, with text from each Grupa's toString.
 * Rows alternate white and light grey by position, and row ids come from each Grupa's getId.
 */
package ec.net.prokontik.offline.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.Grupa;

import java.util.ArrayList;

public class CustomAdapterGrupe extends BaseAdapter {
	
	private ArrayList<Grupa> grupe;	
		
	private LayoutInflater inflater;
	
	public CustomAdapterGrupe(Activity a, ArrayList<Grupa> grupe) {
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.grupe = grupe;
	}	

	@Override
	public int getCount() {				
		return grupe.size();
	}

	@Override
	public Object getItem(int index) {
		return grupe.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The Grupa's own id is reported as the row id, so it stays with the item rather than with
		// the position.
		return grupe.get(index).getId();
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		Grupa grupa = grupe.get(index);
		
		View vi = view;
		
		if ( vi == null ) {
			vi = inflater.inflate( R.layout.row_grupa, null );
		}
		
		TextView txtGrupa = (TextView) vi.findViewById( R.id.txtVGrupa );		
		
		// Even positions are white and odd ones light grey: 0 is white, 1 grey, 2 white. The
		// colour is set on every call, because a recycled view may carry the other colour.
		if ( index % 2 == 0 ) {
			txtGrupa.setBackgroundColor(Color.WHITE);
		} else {
			txtGrupa.setBackgroundColor(Color.LTGRAY);
		}		
		
		txtGrupa.setTextColor(Color.BLACK);
		txtGrupa.setText( grupa.toString() );			
		
		return vi;
	}
}
