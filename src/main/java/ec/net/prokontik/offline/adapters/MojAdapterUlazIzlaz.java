/*
 * Lists in/out documents by partner name and filters them by a case-insensitive substring of that
 * name. Filtering scans a full copy made at construction. publishResults clears the adapter, runs
 * the Search task, waits for its copy of the matches and adds that copy back before refreshing.
 * ArrayAdapter keeps the list passed to it, so items holds the shown rows and itemsAll the full
 * set.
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
import ec.net.prokontik.offline.models.UlazIzlaz;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class MojAdapterUlazIzlaz extends ArrayAdapter<UlazIzlaz> implements Filterable {

    private final String MY_DEBUG_TAG = "MojAdapterUlazIzlaz";
    private ArrayList<UlazIzlaz> items;
    private ArrayList<UlazIzlaz> itemsAll;
    private ArrayList<UlazIzlaz> suggestions;
    private int viewResourceId;

    public MojAdapterUlazIzlaz(Context context, int viewResourceId, ArrayList<UlazIzlaz> items) {
        super(context, viewResourceId, items);
        this.items = items;
        // Shallow copy kept as the search base, so a narrowed list never limits later searches.
        this.itemsAll = (ArrayList<UlazIzlaz>) items.clone();
        this.suggestions = new ArrayList<UlazIzlaz>();
        this.viewResourceId = viewResourceId;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(viewResourceId, null);

        }
        // position indexes items, the same list the superclass clears and refills, so it matches
        // getCount.
        UlazIzlaz partner = items.get(position);


        if (partner != null) {
            TextView txtParNaziv = (TextView) v.findViewById(R.id.parNaziv);
            txtParNaziv.setTextColor(Color.BLACK);


            if (txtParNaziv != null) {
                txtParNaziv.setText(partner.getPartner());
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
            return ((UlazIzlaz) resultValue).getPartner();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if(constraint != null) {
                suggestions = new ArrayList<UlazIzlaz>();
                for (UlazIzlaz dokument : itemsAll) {
                    // The whole text is one substring, spaces included; an empty text matches
                    // every document.
                    if(dokument.getPartner().toLowerCase().contains(constraint.toString().toLowerCase())){
                        suggestions.add(dokument);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null text gives a count of zero, which publishResults skips.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<UlazIzlaz> filterList = (ArrayList<UlazIzlaz>)results.values;
            // With no matches the current rows stay; only a nonempty result clears them.
            if(results != null && results.count > 0) {
                MojAdapterUlazIzlaz.this.clear();
                Search sea = new Search();

                try {
                    // get() blocks the calling thread until doInBackground returns the copy, so
                    // addAll receives the finished list. An interrupt or a failure in the task is
                    // printed and leaves the adapter cleared and empty.
                    ArrayList<UlazIzlaz> retVal =sea.execute(filterList).get();
                    MojAdapterUlazIzlaz.this.addAll(retVal);
                    MojAdapterUlazIzlaz.this.notifyDataSetChanged();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private class Search extends AsyncTask<ArrayList<UlazIzlaz>, Void, ArrayList<UlazIzlaz>> {
        ArrayList<UlazIzlaz> result;

        @Override
        protected ArrayList<UlazIzlaz> doInBackground(ArrayList<UlazIzlaz>... par) {
            // Copies the matches element by element into a new list; the documents themselves are
            // shared, not copied.
            this.result = new ArrayList<>();
            for(UlazIzlaz partner : par[0]){
                this.result.add(partner);
            }

            return this.result;
        }
    }
}
