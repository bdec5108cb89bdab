/*
 * Renders each Rezervacija as a row with four texts: warehouse and document name, the note, the
 * partner, and a monospaced 12-unit detail from toString. Even positions get a pale yellow
 * background and odd ones are transparent, so the list shows alternating stripes.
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
import ec.net.prokontik.offline.models.Rezervacija;

import java.util.List;

public class CustomViewAdapterRezervacija extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Rezervacija> rezervacije;
	
	public CustomViewAdapterRezervacija(Activity activity, List<Rezervacija> rezervacije) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.rezervacije = rezervacije;
	}
	
	@Override
	public int getCount() {
		return rezervacije.size();
	}

	@Override
	public Object getItem(int position) {
		return rezervacije.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Rezervacija rezervacija = rezervacije.get(position);
		if(view == null) {
			view = inflater.inflate(R.layout.stavka_rez, null);
		}
		
		TextView txtDok = (TextView) view.findViewById(R.id.txtDok);
		TextView txtNap = (TextView) view.findViewById(R.id.txtNap);
		TextView txtPar = (TextView) view.findViewById(R.id.txtPar);
		TextView txtDet = (TextView) view.findViewById(R.id.txtDetalj);
        txtDet.setTypeface(Typeface.MONOSPACE);
        // The single-argument setTextSize takes scaled pixels (sp), so this size follows the
        // user's font scaling.
        txtDet.setTextSize(12);
        // zebra stripes
        if (position % 2 == 0) {
            view.setBackgroundColor(Color.parseColor("#FCF6CF"));
        } else {
            // Transparent is set explicitly because rows are recycled; a view last bound at an
            // even position would otherwise keep its yellow background when reused at an odd one.
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        // Plain string concatenation, so a null warehouse or document name appears as the text
        // "null".
        txtDok.setText(rezervacija.getMagacin() + " - " + rezervacija.getNazivDok());
		txtNap.setText(rezervacija.getNapomena());
		txtPar.setText(rezervacija.getPartner());
		txtDet.setText(rezervacija.toString());

		return view;
	}

}
