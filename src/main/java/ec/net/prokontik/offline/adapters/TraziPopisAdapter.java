/*
 * Backs an autocomplete list of Artikl: typed text is matched against each item's find text and
 * matching items are shown as "proID - name" rows. The constructor clones the starting list into
 * itemsAll, so every filter pass searches the full starting set, while items is the list the
 * ArrayAdapter shows, emptied and refilled on each non-empty result. publishResults clears the
 * adapter and runs the Search task, whose copy of the matches is posted back through the Handler
 * for addAll and a redraw. Picking a suggestion puts only its name into the text field.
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
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.Artikl;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Locale;

public class TraziPopisAdapter extends ArrayAdapter<Artikl> implements Filterable{

    private final String MY_DEBUG_TAG = "TraziPopisAdapter";
    private ArrayList<Artikl> items, itemsAll, suggestions;
    private int viewResourceId;

    /**
     * Both formats are static and shared by every instance, and each constructor reapplies the
     * patterns: dff gives three decimals (1234.5 as 1.234,500), dfff two (1.234,50).
     */
    private static final Format decForm = DecimalFormat.getInstance(Locale.GERMANY);
    private static final Format decFormMpc = DecimalFormat.getInstance(Locale.GERMANY);
    DecimalFormat dff = (DecimalFormat)decForm;
    DecimalFormat dfff = (DecimalFormat)decFormMpc;

    private Handler hand;

    public TraziPopisAdapter(Context context, int viewResourceId, ArrayList<Artikl> items) {
        super(context, viewResourceId, items);

        this.items = items;
        this.itemsAll = (ArrayList<Artikl>) items.clone();
        this.suggestions = new ArrayList<Artikl>();
        this.viewResourceId = viewResourceId;
        // The Handler is bound to the thread that builds the adapter, so posted work runs on that
        // thread.
        this.hand = new Handler();
        dff.applyPattern("#,##0.000");
        dfff.applyPattern("#,##0.00");
    }

    private class Search extends AsyncTask<ArrayList<Artikl>, Void, ArrayList<Artikl>> {

        ArrayList<Artikl> result;

        @Override
        protected ArrayList<Artikl> doInBackground(final ArrayList<Artikl>... params) {

            result = new ArrayList<Artikl>();

            for (Artikl artikl : params[0]) {
                result.add(artikl);
            }

            // the adapter must be updated on the UI thread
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {

            LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            v = vi.inflate(this.viewResourceId, null);
        }

        Artikl artikl = items.get(position);

        if (artikl != null) {
            TextView txtNaziv = (TextView) v.findViewById(R.id.txtPopisFilter);
            txtNaziv.setTextColor(Color.BLACK);

            // Even positions get a pale yellow background and odd ones a transparent one; both
            // branches set it because a recycled row keeps its old background.
            if (position % 2 == 0)
                txtNaziv.setBackgroundColor(Color.parseColor("#FFF4B5"));

            else
                txtNaziv.setBackgroundColor(Color.TRANSPARENT);
            if (txtNaziv != null) {


                txtNaziv.setText(artikl.getProID() + " - " + artikl.getNaziv());

            }

        }

        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {

            // Sets what the text field shows when a suggestion is picked: the name only, without
            // the proID prefix shown in the row.
            return ((Artikl) resultValue).getNaziv();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            if (constraint != null) {

                // A new suggestions list is made on each filtering pass, so the list handed
                // back as results is not changed by the next filter.
                suggestions = new ArrayList<Artikl>();

                for (Artikl artikl : itemsAll) {

                    // Matching is by substring and ignores case: typing "ab" matches find texts
                    // "ABC" and "cab".
                    if (artikl.getFind().toLowerCase().contains(constraint.toString().toLowerCase())) {

                        suggestions.add(artikl);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();

                System.out.println("SUGESTIJE: " + suggestions.size() + " *****************************");
                if (!suggestions.isEmpty()) {
                    System.out.println("Artikl :" + suggestions.get(0));
                }
                return filterResults;

            } else {

                // A null constraint yields results with count 0, which publishResults ignores.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            ArrayList<Artikl> filterList = (ArrayList<Artikl>) results.values;

            // When nothing matches, the list is left as it was, so the previous suggestions stay
            // shown.
            if (results != null && results.count > 0) {

                clear();
                Search search = new Search();

                try {

                    // get() waits for doInBackground to finish; the posted addAll and redraw run
                    // once the Handler's thread gets to them, and the adapter stays empty until
                    // then.
                    search.execute(filterList).get();

                } catch (Exception e) {
                    Log.e("PEEEETAAAAAAAA", "AutoCompletaError: " + e.getMessage() + "  " + e.getCause() + " " + e.getLocalizedMessage());
                }
            }
        }
    };

    /**
     * Returns the list from the last filter pass; a new list replaces it on each pass with a
     * constraint.
     */
    public ArrayList<Artikl> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(ArrayList<Artikl> suggestions) {
        this.suggestions = suggestions;
    }

    public ArrayList<Artikl> getItems() {
        return items;
    }

    public void setItems(ArrayList<Artikl> items) {
        this.items = items;
    }
}
