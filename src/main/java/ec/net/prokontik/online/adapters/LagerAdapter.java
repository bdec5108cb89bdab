/*
 * Backs a list of stock items: each row shows an item's name on a blue header and a detail block
 * with stock, free and reserved quantities. saveArtikli replaces the shown list and traziArtikle
 * narrows it. The first list passed to saveArtikli is kept, so updateArtikli can bring it back
 * later.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.Artikl;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LagerAdapter extends BaseAdapter {

	private Context context;
	private List<Artikl> artikli;
    private List<Artikl> originalArtikli;
	/**
	 * Becomes true on the first saveArtikli call and is never reset, so originalArtikli is set
	 * only once.
	 */
	private boolean original;

	/**
	 * Leaves artikli null, so a list must be given through saveArtikli before the adapter is
	 * shown, searched or added to.
	 */
	public LagerAdapter(Context context) {
		this.context = context;
        original = false;
	}

	public LagerAdapter(Context context, List<Artikl> artikli) {
		this.context = context;
		this.artikli = artikli;
        original = false;
	}

	public void addArtikl(Artikl artikl) {
		artikli.add(artikl);
		this.notifyDataSetChanged();
	}

    /**
     * Compares uslov with the lowercased name, description (when not null) and product id of the
     * items shown now, so uslov must already be lowercase to match. The matches become the shown
     * list through saveArtikli. An empty uslov changes nothing and only triggers a redraw.
     */
    public void traziArtikle (String uslov) {
        List<Artikl> filtrirani = new ArrayList<Artikl>();
        if (!uslov.equals("")) {
            for (Artikl a : artikli) {
                if (a.getNaziv().toLowerCase().contains(uslov) || (a.getOpis() != null && a.getOpis().toLowerCase().contains(uslov)) || a.getProID().toLowerCase().contains(uslov))
                    filtrirani.add(a);
            }
            saveArtikli(filtrirani);
        }
        else this.notifyDataSetChanged();
    }

	public void removeArtikl(Artikl artikl) {
		artikli.remove(artikl);
		this.notifyDataSetChanged();
	}
	
	public void saveArtikli(List<Artikl> artikli) {
        this.artikli = artikli;
        if (!original) {
            original = true;
            this.originalArtikli = artikli;
        }
		this.notifyDataSetChanged();
	}

    public void updateArtikli() {
        if (original) artikli = originalArtikli;
        this.notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return artikli.size();
	}

	@Override
	public Object getItem(int position) {
		return artikli.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from each item's auto id, not its position.
		return artikli.get(position).getAutoId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Artikl item = artikli.get(position);
        Format format = DecimalFormat.getInstance(Locale.GERMANY);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.lager_detalj, null);
		}

		TextView naziv = (TextView) convertView.findViewById(R.id.lagerArtikl);
		TextView detalj = (TextView) convertView.findViewById(R.id.lagerDetalj);

		naziv.setTextColor(Color.WHITE);
		naziv.setBackgroundColor(Color.rgb(0x4D, 0xD2, 0xFF));
		naziv.setText(item.getNaziv());
		// Free stock is stock minus reserved: 10 on stock with 3 reserved shows Slobodno: 7.
		// Numbers use German grouping and a decimal comma, so 1234.5 shows as 1.234,5.
		detalj.setText(String.format("%s\nNa stanju: %s\nSlobodno: %s\nRezervisano: %s",
				item.zaPregled(),
                format.format(item.getKolicinaLager()),
                format.format(item.getKolicinaLager() - item.getRezervisano()),
				format.format(item.getRezervisano())));

		return convertView;
	}

}
