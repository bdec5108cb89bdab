/*
 * Lists Dugovanje entries as rows of a debt report. Each row shows the document name, its date and
 * due date, a day count, the invoice amount, the owed amount and the overdue amount. A constructor
 * flag replaces every invoice amount with 0. Numbers go through String.valueOf, so they are not
 * locale-formatted or grouped, unlike the dates.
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
import ec.net.prokontik.offline.models.Dugovanje;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class IOSAdapter extends BaseAdapter{

	private ArrayList<Dugovanje> childItems;
    /**
     * When true, only the invoice-amount column is blanked to 0; the owed and overdue columns
     * still show real values.
     */
    private boolean neVidiRacunTotal = false;
	private LayoutInflater inflater;
	/**
	 * Pads day and month to two digits and uses a four-digit year, separated by hyphens; the
	 * default locale applies.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	
	public IOSAdapter(Activity activity, ArrayList<Dugovanje> childItems, boolean nevidiRacunTotal) {
		this.childItems = childItems;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.neVidiRacunTotal = nevidiRacunTotal;
	}

	@Override
	public int getCount() {
		return childItems.size();
	}

	@Override
	public Object getItem(int position) {
		return childItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the entry's ParID, so rows sharing a ParID also share an id.
		return childItems.get(position).getParID();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Dugovanje dug = childItems.get(position);
		if(view == null) {
			view = inflater.inflate(R.layout.izvjestaj_ios_detalj, null);
		}
	
		TextView txtNaziv = (TextView) view.findViewById(R.id.txtDokNaziv);
		TextView txtDatum = (TextView) view.findViewById(R.id.txtDokDatum);
		TextView txtValuta = (TextView) view.findViewById(R.id.txtDokValuta);
		TextView txtDana = (TextView) view.findViewById(R.id.txtDokDana);
		TextView txtIznosRacuna = (TextView) view.findViewById(R.id.txtDokIznos);
		TextView txtDug = (TextView) view.findViewById(R.id.txtDokDug);
		TextView txtVanValute = (TextView) view.findViewById(R.id.txtDokVanValute);
		
		txtNaziv.setText(dug.getDokument());
		txtDatum.setText(sdf.format(dug.getDatum()));
		txtValuta.setText(sdf.format(dug.getValuta()));
		txtDana.setText(String.valueOf(dug.getDana()));
        if (neVidiRacunTotal)
            txtIznosRacuna.setText(String.valueOf(0));
        else
            txtIznosRacuna.setText(String.valueOf(dug.getIznosRacuna()));
		txtDug.setText(String.valueOf(dug.getDug()));
		txtVanValute.setText(String.valueOf(dug.getVanValute()));
		
		return view;
	}

}
