/*
 * Feeds an autocomplete field with partners and, after each refill, also refreshes the adapter of
 * a given ListView. Each filter pass waits one second, then counts how many space-separated query
 * terms occur in the partner name, searching a snapshot taken at construction. publishResults
 * clears the shown list and starts a Search task. Its background copy posts addAll back through
 * the handler, followed by a refresh of this adapter and of the list's adapter.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.Partner;

import java.util.ArrayList;

public class MojAdapterPartneri extends ArrayAdapter<Partner> implements
        Filterable {

    private final String MY_DEBUG_TAG = "MojAdapterPartneri";
    private ArrayList<Partner> items;
    private ArrayList<Partner> itemsAll;
    private ArrayList<Partner> suggestions;
    private int viewResourceId;
    /**
     * Optional; when it is set, its adapter must be a CustomViewAdapterPartneri, because the
     * refill casts it to that type.
     */
    private ListView lista;
    Filter nameFilter;

    private Handler hand;

    public MojAdapterPartneri(Context context, int viewResourceId,
                              ArrayList<Partner> items, ListView lista) {
        super(context, viewResourceId, items);

        nameFilter = new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return ((Partner) resultValue).getNaziv();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                try {
                    // The one-second wait runs on the filter's worker thread, before any matching.
                    Thread.sleep(1000);
                    if (constraint != null) {
                        String query = constraint.toString().toLowerCase();
                        suggestions = new ArrayList<>();

                        // A single term must match; with several terms more than one must. For "ab
                        // cd", a name containing both parts counts 2 and is kept, while one
                        // containing only "ab" counts 1 and is dropped.
                        String[] uslovi = constraint.toString().split(" ");

                        for (Partner partner : itemsAll) {
                            int brojac = 0;
                            for (String uslov : uslovi) {
                                if (partner.getNaziv().toLowerCase()
                                        .contains(uslov.toLowerCase()))
                                    brojac++;
                            }
                            if (uslovi.length > 1 && brojac > 1)
                                suggestions.add(partner);
                            else if (uslovi.length == 1 && brojac == 1)
                                suggestions.add(partner);
                        }

                        FilterResults filterResults = new FilterResults();
                        filterResults.values = suggestions;
                        filterResults.count = suggestions.size();
                        return filterResults;
                    } else {
                        return new FilterResults();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                ArrayList<Partner> filteredList = (ArrayList<Partner>) results.values;
                if (results != null && results.count > 0) {
                    // Cleared here on the UI thread, so the list stays empty until the posted
                    // addAll runs.
                    clear();

                    Search search = new Search();
                    search.execute(filteredList);
                }
            }
        };

        this.items = items;
        this.itemsAll = (ArrayList<Partner>) items.clone();
        this.suggestions = new ArrayList<>();
        this.viewResourceId = viewResourceId;
        this.lista = lista;

        // Bound to the looper of the thread that creates the adapter; Search posts its refill
        // there.
        hand = new Handler();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(viewResourceId, null);
        }
        // Visibility and the white background are reset each time because the row view may be
        // recycled.
        v.setVisibility(View.VISIBLE);
        v.setBackgroundColor(Color.parseColor("#FFFFFF"));
        Partner partner = items.get(position);
        if (partner != null) {
            TextView partnerName = (TextView) v.findViewById(R.id.parNaziv);
            // Logs the text the row held before it is overwritten, which comes from the recycled
            // view or the layout.
            Log.d(MY_DEBUG_TAG, partnerName.getText().toString());
            partnerName.setMinWidth(partnerName.getMaxWidth());
            partnerName.setTextColor(Color.BLACK);
            TextView partnerDetaj = (TextView) v.findViewById(R.id.parDetalj);
            partnerDetaj.setTextColor(Color.BLACK);
            if (partnerName != null) {
                partnerName.setText(partner.getNaziv());
                // An empty address shows only the city; otherwise address "A" and city "G" give
                // "A, G".
                if (partner.getAdresa().equals(""))
                    partnerDetaj.setText(partner.getGrad());
                else
                    partnerDetaj.setText(partner.getAdresa() + ", " + partner.getGrad());
            }
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private class Search extends
            AsyncTask<ArrayList<Partner>, Void, ArrayList<Partner>> {

        ArrayList<Partner> result;

        @Override
        protected ArrayList<Partner> doInBackground(
                ArrayList<Partner>... params) {
            result = new ArrayList<>();
            for (Partner partner : params[0]) {
                result.add(partner);
            }
            // adapter changes must happen on the UI thread
            hand.post(new Runnable() {
                @Override
                public void run() {
                    addAll(result);
                    notifyDataSetChanged();
                    if (lista != null)
                        ((CustomViewAdapterPartneri) lista.getAdapter()).notifyDataSetChanged();
                }
            });
            return result;
        }
    }

}
