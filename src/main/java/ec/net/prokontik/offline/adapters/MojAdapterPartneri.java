/*
 * Lists partners by name with an address line and filters them by words of a typed text. Each
 * filter pass waits one second and then counts how many of the words appear in each partner name,
 * over a full copy taken at construction. publishResults clears the adapter and starts a Search
 * task that copies the matches. The task posts, through the Handler made in the constructor, a
 * runnable that adds the copy back. That runnable refreshes this adapter and, if a ListView was
 * given, that list's adapter too.
 */
package ec.net.prokontik.offline.adapters;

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
import ec.net.prokontik.offline.models.Partner;

import java.util.ArrayList;

public class MojAdapterPartneri extends ArrayAdapter<Partner> implements Filterable {

    private final String MY_DEBUG_TAG = "MojAdapterPartneri";
    private ArrayList<Partner> items;
    private ArrayList<Partner> itemsAll;
    private ArrayList<Partner> suggestions;
    private int viewResourceId;
    /**
     * May be null. When it is set, its adapter must be a CustomViewAdapterPartneri, because the
     * refill casts to that type.
     */
    private ListView lista;
    private Handler hand;

    public MojAdapterPartneri(Context context, int viewResourceId, ArrayList<Partner> items, ListView list) {
        super(context, viewResourceId, items);
        this.items = items;
        this.itemsAll = (ArrayList<Partner>) items.clone();
        this.suggestions = new ArrayList<Partner>();
        this.viewResourceId = viewResourceId;
        this.lista = list;
        this.hand = new Handler();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(viewResourceId, null);
        }

        // Set on every call, so a recycled view always comes out visible with a white background,
        // whatever was set on it before.
        v.setVisibility(View.VISIBLE);
        v.setBackgroundColor(Color.parseColor("#FFFFFF"));

        final Partner partner = items.get(position);


        if (partner != null) {
            TextView parNaziv = (TextView) v.findViewById(R.id.parNaziv);
            Log.d(MY_DEBUG_TAG,parNaziv.getText().toString());
            parNaziv.setMinWidth(parNaziv.getMaxWidth());
            parNaziv.setTextColor(Color.BLACK);

            TextView txtDet = (TextView) v.findViewById(R.id.parDetalj);
            txtDet.setTextColor(Color.BLACK);

            if (parNaziv != null) {
                parNaziv.setText(partner.getNaziv());
                // An empty address shows only the city; otherwise the line reads "address, city".
                if (partner.getAdresa().equals("")){
                    txtDet.setText(partner.getGrad());
                }else {
                    txtDet.setText(partner.getAdresa() + ", "  + partner.getGrad());
                }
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
            return ((Partner) resultValue).getNaziv();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            try {
                // The one-second pause runs on the filter's worker thread before any matching. If
                // the thread is interrupted, the pass returns an empty result with a count of
                // zero.
                Thread.sleep(1000);
                if (constraint != null) {
                    String key = constraint.toString().toLowerCase();
                    suggestions = new ArrayList<Partner>();


                    // Split on single spaces. An empty text gives one empty word that every name
                    // contains, so all partners match.
                    String[] reci = constraint.toString().split(" ");

                    for (Partner partner : itemsAll) {
                        int cnt = 0;
                        for (String rec : reci) {

                            if (partner.getNaziv().toLowerCase().contains(rec.toLowerCase())) {
                                cnt++;
                            }
                        }

                        // Several words need at least two name matches, not all: "marko trade doo"
                        // keeps a name holding "marko" and "doo". A single word needs one match.
                        if (reci.length > 1 && cnt > 1) {
                            suggestions.add(partner);
                        } else if (reci.length == 1 && cnt == 1) {
                            suggestions.add(partner);
                        }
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
            }
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Partner> filterList = (ArrayList<Partner>) results.values;
            // Only a nonempty result clears the adapter. A null text, an interrupted pause or no
            // matches all leave the current rows.
            if(results != null && results.count > 0) {
               MojAdapterPartneri.this.clear();
                Search sea = new Search();

                // the task itself posts the results to the adapter
                sea.execute(filterList);
            }

        }
    };
    private class Search extends AsyncTask<ArrayList<Partner>, Void, ArrayList<Partner>> {
        ArrayList<Partner> result;

        @Override
        protected ArrayList<Partner> doInBackground(ArrayList<Partner>... par) {
            this.result = new ArrayList<>();
            for(Partner partner : par[0]){
                this.result.add(partner);
            }

            // The runnable runs on the Handler's looper, so the adapters are changed there and not
            // on this background thread.
            hand.post(new Runnable() {
                public void run() {
                    MojAdapterPartneri.this.addAll(result);
                    MojAdapterPartneri.this.notifyDataSetChanged();
                    // The list's own adapter is refreshed after this one has been refilled.
                    if (lista!= null){
                        ((CustomViewAdapterPartneri)lista.getAdapter()).notifyDataSetChanged();
                    }

                }
            });

            return this.result;
        }
    }

}
