/*
 * Lists debt entries as "parID - partner" and filters them by a case-insensitive substring of the
 * partner name. The filter scans a full copy taken at construction. publishResults starts a
 * background Search task that copies the matches, and its onPostExecute clears the adapter and
 * adds the copy. ArrayAdapter keeps the list passed to it, so items follows the shown rows while
 * itemsAll stays complete.
 */
package ec.net.prokontik.offline.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.Dugovanje;

import java.util.ArrayList;

public class MojAdapterDugovanja extends ArrayAdapter<Dugovanje> implements Filterable {

    private final String MY_DEBUG_TAG = "MojAdapterDugovanja";
    private ArrayList<Dugovanje> items;
    private ArrayList<Dugovanje> itemsAll;
    private ArrayList<Dugovanje> suggestions;
    private int viewResourceId;

    public MojAdapterDugovanja(Context context, int viewResourceId, ArrayList<Dugovanje> items) {
        super(context, viewResourceId, items);
        this.items = items;
        // Shallow copy used as the search base, so filtering always sees every entry the adapter
        // started with, even after the shown list has been cleared.
        this.itemsAll = (ArrayList<Dugovanje>) items.clone();
        this.suggestions = new ArrayList<Dugovanje>();
        this.viewResourceId = viewResourceId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(viewResourceId, null);

        }
        // position indexes items, the same list the superclass clears and refills, so it stays in
        // step with getCount.
        Dugovanje partner = items.get(position);


        if (partner != null) {
            TextView txtParNaziv = (TextView) v.findViewById(R.id.parNaziv);
            txtParNaziv.setTextColor(Color.BLACK);
            TextView txtDet = (TextView) v.findViewById(R.id.parDetalj);

            if (txtParNaziv != null) {
                txtParNaziv.setText(partner.getParID() + " - " + partner.getPartner());
                // The detail line is always left empty in this list.
                txtDet.setText("");
            }

        }

        return v;

    }
    @Override
    public Filter getFilter() {
        return nameFilter;
    }
    Filter nameFilter = new Filter() {

        public String convertResultToString(Object resultValue) {
            Dugovanje dugovanje = (Dugovanje)(resultValue);
            // A chosen result turns back into the same text the row shows: parID 12 and partner
            // "Alfa" give "12 - Alfa".
            return String.format("%s - %s", dugovanje.getParID(), dugovanje.getPartner());
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if(constraint != null) {
                suggestions = new ArrayList<Dugovanje>();
                for (Dugovanje dugovanje : itemsAll) {
                    // The whole text is matched as one substring, spaces included: "alfa d"
                    // matches "Alfa d.o.o." but not "Alfa - d". An empty text matches every entry.
                    if(dugovanje.getPartner().toLowerCase().contains(constraint.toString().toLowerCase())){
                        suggestions.add(dugovanje);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null text gives a count of zero, which publishResults skips. No matches are
                // skipped the same way, so the shown rows stay as they were.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Dugovanje> filterList = (ArrayList<Dugovanje>)results.values;
            if(results != null && results.count > 0) {
                Search sea = new Search();

                // The copy runs in the background; the adapter is cleared and refilled when it
                // finishes.
                sea.execute(filterList);
            }
        }
    };

    private class Search extends AsyncTask<ArrayList<Dugovanje>, Void, ArrayList<Dugovanje>> {
        ArrayList<Dugovanje> result;

        @Override
        protected ArrayList<Dugovanje> doInBackground(ArrayList<Dugovanje>... par) {
            this.result = new ArrayList<>();
            for(Dugovanje partner : par[0]){
                this.result.add(partner);
            }

            return this.result;
        }

        @Override
        protected void onPostExecute(ArrayList<Dugovanje> retVal) {
            // Clearing happens here rather than in publishResults, so the old rows stay visible
            // until the new set is ready.
            MojAdapterDugovanja.this.clear();
            MojAdapterDugovanja.this.addAll(retVal);
            MojAdapterDugovanja.this.notifyDataSetChanged();
        }
    }
}
