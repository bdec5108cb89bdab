/*
 * Lists favourite Artikl entries using a row layout chosen by the caller. Each row shows ProID and
 * name, the VPC price, and an MPC price derived from it, both in KM. Rows alternate between yellow
 * and transparent backgrounds. getView reads the list passed to the constructor, not the cloned
 * copy.
 */
package ec.net.prokontik.offline.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.Artikl;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Locale;

public class FavoritesAdapter extends ArrayAdapter<Artikl> {

	private ArrayList<Artikl> items;
	private ArrayList<Artikl> itemsAll;
	private ArrayList<Artikl> suggestions;

	private int viewResourceId;
	
	private final String MY_DEBUG_TAG = "MojAdapter";
	
	/**
	 * German locale formatting uses a period for grouping and a comma for decimals, so 1234.5
	 * under "#,##0.00" prints as "1.234,50".
	 */
	private static final Format decForm = DecimalFormat.getInstance(Locale.GERMANY);
	private static final Format decFormMpc = DecimalFormat.getInstance(Locale.GERMANY);
    DecimalFormat dff;
    DecimalFormat dfff;

	private Handler hand;
	
	public FavoritesAdapter(Context context, int resourceId, ArrayList<Artikl> items) {
		super(context, resourceId, items);
		this.items = items;
		// ArrayList.clone is shallow: it makes a separate list holding the same Artikl objects.
		itemsAll = (ArrayList<Artikl>) items.clone(); // kopija originalne liste
		suggestions = new ArrayList<Artikl>();
		viewResourceId = resourceId;
		hand = new Handler();

        dff = (DecimalFormat) decForm;
        dfff = (DecimalFormat) decFormMpc;
        dff.applyPattern("#,##0.00");
        dfff.applyPattern("#,##0");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout comes from the resource id passed to the constructor, so that layout must
			// contain the three TextView ids looked up below.
			v = inflater.inflate(this.viewResourceId, null);
		}

		Artikl artikl = items.get(position);

		// A null entry skips every text and colour update, so a recycled row keeps whatever it
		// showed last.
		if (artikl != null) {
			TextView txtNaziv = (TextView) v.findViewById(R.id.txtArtiklFilterFav);
			txtNaziv.setTextColor(Color.BLACK);
			TextView txtVpc = (TextView) v.findViewById(R.id.txtCenaFilterFav);
            txtVpc.setTextColor(Color.DKGRAY);
			TextView txtMpc = (TextView) v.findViewById(R.id.txtCenaMpcFilterFav);
            txtMpc.setTextColor(Color.DKGRAY);
            // alternativne boje
            if (position % 2 == 0) {
                txtNaziv.setBackgroundColor(Color.parseColor("#FFF4B5")); // žuto
                txtVpc.setBackgroundColor(Color.parseColor("#FFF4B5")); // žuto
                txtMpc.setBackgroundColor(Color.parseColor("#FFF4B5")); // žuto
            } else {
                txtNaziv.setBackgroundColor(Color.TRANSPARENT);
                txtVpc.setBackgroundColor(Color.TRANSPARENT);
                txtMpc.setBackgroundColor(Color.TRANSPARENT);
            }
			if (txtNaziv != null) {
				txtNaziv.setText(artikl.getProID() + " - " + artikl.getNaziv());
                txtVpc.setText(String.format("VPC: %s KM", dff.format(artikl.getCena())));
                // MPC is the price times one plus pdv, with pdv used as a fraction: price 10 and
                // pdv 0.17 give 11.7, shown as "MPC: 11,70 KM".
                txtMpc.setText(String.format("MPC: %s KM", dff.format(artikl.getCena() * (1 + artikl.getPdv()))));
			}
		}
		return v;
	}
		
}
