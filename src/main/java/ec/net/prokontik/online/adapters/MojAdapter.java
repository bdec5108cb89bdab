/*
 * Feeds an autocomplete field with items, each row showing id and name plus a wholesale price and
 * a price with tax in KM. Filtering always searches the snapshot taken at construction.
 * publishResults then clears the shown list and refills it through a Search task, whose background
 * copy posts addAll back through the handler. The shown list is the same list handed to
 * ArrayAdapter, so clear and addAll change it and getView reads rows from it.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.Artikl;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class MojAdapter extends ArrayAdapter<Artikl> implements Filterable {

    private final String MY_DEBUG_TAG = "MojAdapter";
    private ArrayList<Artikl> items;
    /**
     * Shallow copy taken in the constructor; every filtering pass searches it, so changes to the
     * shown list never shrink what can be found.
     */
    private ArrayList<Artikl> itemsAll;
    private ArrayList<Artikl> suggestions;
    private int viewResourceId;
    Filter nameFilter;
    /**
     * Both formatters are static and shared by all instances; each new adapter applies the pattern
     * to them again through dff and dfff.
     */
    private static final Format decForm = DecimalFormat.getInstance(Locale.GERMANY);
    DecimalFormat dff = (DecimalFormat) decForm;
    private static final Format decFormMpc = DecimalFormat.getInstance(Locale.GERMANY);
    DecimalFormat dfff = (DecimalFormat) decFormMpc;
    private Handler hand;

    @SuppressWarnings("unchecked")
    public MojAdapter(Context context, int viewResourceId,
                      ArrayList<Artikl> items) {
        super(context, viewResourceId, items);

        nameFilter = new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return ((Artikl) resultValue).getNaziv();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    suggestions = new ArrayList<>();
                    // The query is split on single spaces, and a term counts when the item's find
                    // text contains it, ignoring case. A single term must match; with several
                    // terms more than one must match, so any two of three suffice. An empty query
                    // splits into one empty term, which every item contains, so it yields the
                    // whole list.
                    String[] uslovi = constraint.toString().split(" ");
                    for (Artikl artikl : itemsAll) {
                        int brojac = 0;
                        for (String uslov : uslovi) {
                            if (artikl.getFind().toLowerCase()
                                    .contains(uslov.toLowerCase()))
                                brojac++;
                        }
                        if (uslovi.length > 1 && brojac > 1)
                            suggestions.add(artikl);
                        else if (uslovi.length == 1 && brojac == 1)
                            suggestions.add(artikl);
                    }
                    FilterResults filterResults = new FilterResults();
                    // Each pass returns its own new list, so a later filtering pass never changes
                    // the object a previous result points to.
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    System.out.println("SUGESTIJE: " + suggestions.size()
                            + " *****************************");
                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                ArrayList<Artikl> filteredList = (ArrayList<Artikl>) results.values;
                // With no matches nothing is cleared, so the last shown results stay.
                if (results != null && results.count > 0) {
                    clear();

                    Search search = new Search();
                    try {
                        // get() blocks this UI-thread call until the background copy returns. The
                        // addAll it posted runs only after publishResults returns, because it is
                        // queued on the same main thread.
                        search.execute(filteredList).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        this.items = items;
        this.itemsAll = (ArrayList<Artikl>) items.clone();
        this.suggestions = new ArrayList<>();
        this.viewResourceId = viewResourceId;
        // A Handler built this way binds to the looper of the thread that creates the adapter, and
        // Search posts its refill there.
        hand = new Handler();
        // With German symbols this pattern always gives two decimals: 1234.5 becomes 1.234,50.
        dff.applyPattern("#,##0.00");
        dfff.applyPattern("#,##0.00");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(viewResourceId, null);
        }
        Artikl artikl = items.get(position);
        if (artikl != null) {
            TextView artiklName = (TextView) v.findViewById(R.id.txtArtiklFilter);
            artiklName.setTextColor(Color.BLACK);
            TextView cenaVpc = (TextView) v.findViewById(R.id.txtCenaFilter);
            cenaVpc.setTextColor(Color.DKGRAY);
            TextView cenaMpc = (TextView) v.findViewById(R.id.txtCenaMpcFilter);
            cenaMpc.setTextColor(Color.DKGRAY);
            // Even rows get a yellow stripe and odd rows are reset to transparent, because a
            // recycled view may still carry the stripe.
            if (position % 2 == 0) {
                artiklName.setBackgroundColor(Color.parseColor("#FFF4B5"));
                cenaVpc.setBackgroundColor(Color.parseColor("#FFF4B5"));
                cenaMpc.setBackgroundColor(Color.parseColor("#FFF4B5"));
            }
            else {
                artiklName.setBackgroundColor(Color.TRANSPARENT);
                cenaVpc.setBackgroundColor(Color.TRANSPARENT);
                cenaMpc.setBackgroundColor(Color.TRANSPARENT);
            }
            if (artiklName != null) {
                artiklName.setText(artikl.getProID() + " - " + artikl.getNaziv());
                cenaVpc.setText(String.format("VPC: %s KM", dff.format(artikl.getCena())));
                // pdv is used as a fraction: cena 10 with pdv 0.17 gives 11.7, shown as MPC: 11,70
                // KM.
                cenaMpc.setText(String.format("MPC: %s KM", dfff.format(artikl.getCena() * (1 + artikl.getPdv()))));
            }
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private class Search extends
            AsyncTask<ArrayList<Artikl>, Void, ArrayList<Artikl>> {

        /**
         * Kept as a field so the posted Runnable can reach the copied list.
         */
        ArrayList<Artikl> result;

        @Override
        protected ArrayList<Artikl> doInBackground(ArrayList<Artikl>... params) {
            result = new ArrayList<>();
            for (Artikl artikl : params[0]) {
                result.add(artikl);
            }
            // adapter changes must happen on the UI thread
            hand.post(new Runnable() {
                @Override
                public void run() {
                    addAll(result);
                    notifyDataSetChanged();
                }
            });
            return result;
        }
    }

}
