/*
 * Feeds a list view one row per Artikl from the caller's list. Each row has a white-on-gray title,
 * made of the article's ProID and name and cut to 80 characters, above a monospaced subtitle taken
 * from the article's toString. Positions index straight into that list, and a row handed back by
 * the list view is reused instead of inflated again.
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

import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;
import java.util.Locale;

public class CustomViewAdapterNovaStavka extends BaseAdapter {

	/**
	 * Static, so every instance of this adapter gets the same Format object; each constructor call
	 * casts it and re-applies its pattern on that shared object.
	 */
	private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);

    private LayoutInflater inflater;

    private List<Artikl> listaStavki;
    private DecimalFormat dfff;
	
	public CustomViewAdapterNovaStavka(Activity activity, List<Artikl> listaStavki) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listaStavki = listaStavki;
		dfff = (DecimalFormat) decFormat;
		dfff.applyPattern("#,##0.000");
	}
	
	@Override
	public int getCount() {
		return listaStavki.size();
	}

	@Override
	public Object getItem(int position) {
		return listaStavki.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every position, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Artikl stavka = listaStavki.get(position);
		if(view == null) {
			// Inflated without a parent, so the row root's layout params are not resolved against
			// the list.
			view = inflater.inflate(R.layout.artikl, null);
		}
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setBackgroundColor(Color.GRAY);
        txtTitle.setTextColor(Color.WHITE);
        TextView txtSubTitle = (TextView) view.findViewById(R.id.txtSubTitle);
		String title = stavka.getProID() + " - " + stavka.getNaziv();
        // Long titles are truncated: a 95-character title keeps characters 0 to 79, while one of
        // 80 or fewer passes unchanged.
        title = title.length() > 80 ? title.substring(0, 80) : title;

        txtTitle.setText(title);
        txtSubTitle.setTypeface(Typeface.MONOSPACE);
        txtSubTitle.setText(stavka.toString());
		return view;
	}
}
