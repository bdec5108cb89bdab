/*
 * Displays stock for each Artikl: its name, plus a detail block with zaPregled text and the
 * on-hand, free and reserved quantities. traziArtikle filters the current list by a search term.
 * saveArtikli swaps in a new list and keeps the first list it ever received as the original, which
 * updateArtikli brings back. When User.getNeVidiKolicine() returns 1, quantities are capped at the
 * article's commercial limit before display, and the cap is written into the Artikl itself.
 */
package ec.net.prokontik.offline.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.Artikl;
import ec.net.prokontik.offline.models.User;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LagerAdapter extends BaseAdapter {

	/**
	 * Becomes true on the first saveArtikli call and is never reset, so originalArtikli always
	 * holds that first list.
	 */
	private boolean original;
	private List<Artikl> artikli;
	private List<Artikl> originalArtikli;
	private Context context;
	
	/**
	 * Leaves artikli null, so saveArtikli must run before getCount, addArtikl or traziArtikle.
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
		this.artikli.add(artikl);
		notifyDataSetChanged();
	}
	
	public void traziArtikle(String uslov) {
		List<Artikl> filteredArtikli = new ArrayList<Artikl>();
		
		// The term is not lowercased here, so it must arrive in lower case for letters to match
		// the lowercased fields.
		if (!uslov.equals("")) {
			for (Artikl art : artikli) {
				// Name and ProID are dereferenced directly; only the description is checked for
				// null before matching.
				if ((art.getNaziv().toLowerCase().contains(uslov))
						|| (art.getOpis() != null
						&& art.getOpis().toLowerCase().contains(uslov))
						|| (art.getProID().toLowerCase().contains(uslov)))
					filteredArtikli.add(art);
			}
			
			// The search runs over the list currently shown, so a second search narrows the first
			// one's results. If saveArtikli has never run, this filtered list becomes the stored
			// original.
			saveArtikli(filteredArtikli);
		}
		else {
			// An empty term keeps the current list and only redraws; restoring the full list is
			// left to updateArtikli.
			notifyDataSetChanged();
		}
	}
	
	
	public void removeArtikl(Artikl artikl) {
		this.artikli.remove(artikl);
		notifyDataSetChanged();
	}

	public void saveArtikli(List<Artikl> artikli) {
		this.artikli = artikli;
		if (!original) { 
			original = true;
			this.originalArtikli = artikli;
		}
		notifyDataSetChanged();
	}
	
	public void updateArtikli() {
		if (original) {
			// Without an earlier saveArtikli nothing is restored; the call only redraws.
			this.artikli = originalArtikli;
		}
		notifyDataSetChanged();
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
		return artikli.get(position).getAutoId();
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		View v = view;

		Artikl artikl = artikli.get(position);

		// A German formatter with default settings, so up to three decimals and no trailing zeros:
		// 1234.5 prints as "1.234,5" and 10.0 as "10".
		Format decForm = DecimalFormat.getInstance(Locale.GERMANY);

        if(v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.lager_detalj, null);
        }

        // komponente u detaljnom pregledu lagera
        TextView artiklView = (TextView) v.findViewById(R.id.lagerArtikl);
        TextView detaljView = (TextView) v.findViewById(R.id.lagerDetalj);

        artiklView.setText(artikl.getNaziv());

        // ako je aktivan parametar neVidiKolicine, kolicine iznad limita komercijale
        // prikazuju se kao limit komercijale (artiklu se setuju ti iznosi umjesto stvarnih)
        if (User.getNeVidiKolicine() == 1) {
            double limit = artikl.getLimitKomerc();
            double naStanju = artikl.getKolicinaLager();
            double slobodno = artikl.getSlobodno();
            // A limit of zero or less turns the cap off.
            if (limit > 0) {
                // With limit 10: on hand 25 and free 15 both become 10; on hand 25 and free 4 sets
                // only on hand to 10; on hand 8 changes nothing. Free exactly equal to the limit
                // takes the first branch.
                if (naStanju >= limit && slobodno >= limit) {
                    // setaj na komercijalnu valju
                    artikl.setKolicinaLager(limit);
                    artikl.setSlobodno(limit);
                } else if (naStanju >= limit && slobodno <= limit) {
                    // setaj samo kolicinu na lageru
                    artikl.setKolicinaLager(limit);
                    artikl.setSlobodno(slobodno);
                }
            }
        }

        // The "Slobodno" figure is on-hand minus reserved, not getSlobodno: an on-hand cap of 10
        // with 3 reserved shows 7.
        detaljView.setText(String.format(
                "%s\nNa stanju: %s\nSlobodno: %s\nRezervisano: %s",
                        artikl.zaPregled(),
                        decForm.format(artikl.getKolicinaLager()),
                        decForm.format(artikl.getKolicinaLager() - artikl.getRezervisano()),
                        decForm.format(artikl.getRezervisano())));

		return v;
	}

}
