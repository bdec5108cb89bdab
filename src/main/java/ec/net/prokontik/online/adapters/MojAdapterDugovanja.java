/*
 * Feeds an autocomplete field with debt entries, each row showing the partner id and name. The
 * filter looks for the typed text as one substring of the partner name in a snapshot taken at
 * construction. publishResults hands the matches to a Search task, which copies them in the
 * background and then replaces the adapter's contents in onPostExecute on the UI thread. Picking a
 * suggestion puts the id - partner text into the field.
 */
package ec.net.prokontik.online.adapters;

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
import ec.net.prokontik.online.models.Dugovanje;

import java.util.ArrayList;

public class MojAdapterDugovanja extends ArrayAdapter<Dugovanje> implements Filterable {

    private final String MY_DEBUG_TAG = "MojAdapterDugovanja";
    private ArrayList<Dugovanje> items;
    /**
     * Shallow copy of the starting list. Each filter pass searches it rather than the shown list,
     * which Search replaces.
     */
    private ArrayList<Dugovanje> itemsAll;
    private ArrayList<Dugovanje> suggestions;
    private int viewResourceId;
    Filter nameFilter;

    @SuppressWarnings("unchecked")
    public MojAdapterDugovanja(Context context, int viewResourceId,
                      ArrayList<Dugovanje> items) {
        super(context, viewResourceId, items);

        nameFilter = new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                Dugovanje d = (Dugovanje) resultValue;
                return String.format("%s - %s", d.getParID(), d.getPartner());
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    suggestions = new ArrayList<>();
                    for (Dugovanje dugovanje : itemsAll) {
                        // The whole typed text must occur in the name, ignoring case, with no
                        // splitting into terms: "ab cd" matches only names that contain that exact
                        // sequence.
                        if (dugovanje.getPartner().toLowerCase()
                                .contains(constraint.toString().toLowerCase()))
                            suggestions.add(dugovanje);
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                ArrayList<Dugovanje> filteredList = (ArrayList<Dugovanje>) results.values;
                // With zero matches no task starts, so the previous suggestions stay shown.
                if (results != null && results.count > 0) {
                    Search search = new Search();

                    // The copy runs in the background; the adapter is cleared and refilled when it
                    // finishes.
                    search.execute(filteredList);

                }
            }
        };

        this.items = items;
        this.itemsAll = (ArrayList<Dugovanje>) items.clone();
        this.suggestions = new ArrayList<>();
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(viewResourceId, null);
        }
        // items is the list given to ArrayAdapter, so it reflects the clear and addAll done by
        // Search.
        Dugovanje dugovanje = items.get(position);
        if (dugovanje != null) {
            TextView partnerName = (TextView) v.findViewById(R.id.parNaziv);
            partnerName.setTextColor(Color.BLACK);
            TextView txtDetalj = (TextView) v.findViewById(R.id.parDetalj);
            if (partnerName != null) {
                partnerName.setText(String.format("%s - %s", dugovanje.getParID(), dugovanje.getPartner()));
                // The detail line is blanked each time so a recycled view shows no leftover text.
                txtDetalj.setText("");
            }
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private class Search extends
            AsyncTask<ArrayList<Dugovanje>, Void, ArrayList<Dugovanje>> {

        ArrayList<Dugovanje> result;

        @Override
        protected ArrayList<Dugovanje> doInBackground(ArrayList<Dugovanje>... params) {
            result = new ArrayList<>();
            for (Dugovanje dugovanje : params[0]) {
                result.add(dugovanje);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Dugovanje> rezultati) {
            // Clearing here rather than in publishResults keeps the old rows in place until the
            // copied matches are ready.
            clear();
            addAll(rezultati);
            notifyDataSetChanged();
        }

    }

}
