/*
 * Shows KarticaUnos entries as ledger-card rows: document, date, the duguje and potrazuje amounts,
 * and the balance. Amounts use German number format with two decimals. The adapter keeps a mutable
 * list that callers fill and trim through the add and remove methods, and each of these calls
 * notifyDataSetChanged so the attached list redraws.
 */
package ec.net.prokontik.offline.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.KarticaUnos;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KarticaUnosAdapter extends BaseAdapter {

	private Context context;
	private List<KarticaUnos> unosi;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Unlike the static formatters in the other adapters, this one is created per instance in the
     * constructor.
     */
    private Format decForm;
    private DecimalFormat dff;
	
	public KarticaUnosAdapter(Context context) {
		this.context = context;
		unosi = new ArrayList<KarticaUnos>();
        decForm = DecimalFormat.getInstance(Locale.GERMANY);
        dff = (DecimalFormat) decForm;
        // For example, 1234.5 prints as "1.234,50" and -0.5 as "-0,50".
        dff.applyPattern("#,##0.00");
	}
	
	public void removeUnos(KarticaUnos unos) {
		// Removes the first element equal to the argument; if none matches, the list stays the
		// same and the view still redraws.
		unosi.remove(unos);
		notifyDataSetChanged();
	}
	
	public void removeUnos(int position) {
		// The index overload; it throws if the position is outside 0 to size minus 1.
		unosi.remove(position);
		notifyDataSetChanged();
	}
	
	public void removeAllUnosi() {
		unosi.clear();
		notifyDataSetChanged();
	}
	
	public void addAllUnosi(List<KarticaUnos> unosi) {
			// Replaces the current entries instead of appending and keeps the caller's list
			// object. Later add or remove calls here therefore change that caller's list.
			this.unosi = unosi;
			notifyDataSetChanged();
	}
	
	public void addUnos(KarticaUnos unos) {
		unosi.add(unos);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return unosi.size();
	}

	@Override
	public KarticaUnos getItem(int position) {
		return unosi.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when an earlier entry is removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		View v = view;
        if(v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.kartica_unos, null);
        }
        
        TextView dokument = (TextView) v.findViewById(R.id.txtDokument);
        TextView datum = (TextView) v.findViewById(R.id.txtDatumKartica);
        TextView duguje = (TextView) v.findViewById(R.id.txtKarticaDuguje);
        TextView potrazuje = (TextView) v.findViewById(R.id.txtKarticaPotrazuje);
        TextView saldo = (TextView) v.findViewById(R.id.txtSaldo);
        
        KarticaUnos unos = unosi.get(position);
        dokument.setText(unos.getDokument());
        datum.setText(sdf.format(unos.getDokDatum()));
        duguje.setText(dff.format(unos.getDuguje()));
        potrazuje.setText(dff.format(unos.getPotrazuje()));
        saldo.setText(dff.format(unos.getSaldo()));
		
		return v;
	}

}
