/*
 * Supplies one row per Partner. The partner's name sits in white on a light gray band, with its
 * toString below as detail text. Recycled rows get both TextViews rewritten on every bind, so text
 * from a previous position never stays behind.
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
import ec.net.prokontik.offline.models.Partner;

import java.util.List;

public class CustomViewAdapterPartneri extends BaseAdapter {

	private List<Partner> partners;
	private LayoutInflater inflater;
	
	public CustomViewAdapterPartneri(Activity activity, List<Partner> partners) {
		this.partners = partners;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return partners.size();
	}

	@Override
	public Object getItem(int position) {
		return partners.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Partner partner = partners.get(position);
		
		if(view == null) {
			// Inflated only when the list has no recycled row to offer; later binds reuse it and
			// just rewrite its fields.
			view = inflater.inflate(R.layout.partner, null);
		}
		TextView txtNaziv = (TextView) view.findViewById(R.id.parNaziv);
        txtNaziv.setBackgroundColor(Color.LTGRAY);
        txtNaziv.setTextColor(Color.WHITE);
		TextView txtDetalj = (TextView) view.findViewById(R.id.parDetalj);
		txtNaziv.setText(partner.getNaziv());
		txtDetalj.setText(partner.toString());
		return view;
	}

}
