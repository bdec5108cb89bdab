/*
 * Shows articles in a list with code, name and two prices, and narrows that list by words typed
 * into a search text. Each filter pass matches the words against every article's find string in a
 * full copy taken at construction. publishResults then empties the adapter and hands the matches
 * to a background Search task. That task copies them and posts a runnable through the Handler that
 * adds them back and refreshes the view. ArrayAdapter keeps the list passed to it, so items always
 * holds the rows currently shown, while itemsAll keeps the full set.
 */
package ec.net.prokontik.offline.adapters;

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
import ec.net.prokontik.offline.models.Artikl;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class MojAdapter extends ArrayAdapter<Artikl> implements Filterable {

    private final String MY_DEBUG_TAG = "MojAdapter";
    private ArrayList<Artikl> items;
    /**
     * Shallow copy of the starting list. Every filter pass searches this copy, so an earlier
     * narrowing never shrinks what later searches can find.
     */
    private ArrayList<Artikl> itemsAll;
    /**
     * Replaced by a new list at the start of each filter pass, so the list handed to
     * publishResults is not changed by the next pass.
     */
    private ArrayList<Artikl> suggestions;
    private int viewResourceId;

    /**
     * Both fields point at the two static formats, so the pattern applied in each constructor is
     * set on objects shared by every instance. With the German locale, 1234.5 prints as 1.234,50.
     */
    DecimalFormat vpcFormat = (DecimalFormat)decForm;
    DecimalFormat mpcFormat = (DecimalFormat)decFormMpc;
    private Handler hand;
    private static final Format decForm = DecimalFormat.getInstance(Locale.GERMANY);
    private static final Format decFormMpc = DecimalFormat.getInstance(Locale.GERMANY);

    public MojAdapter(Context context, int viewResourceId, ArrayList<Artikl> items) {
        super(context, viewResourceId, items);


        this.items = items;
        this.itemsAll = (ArrayList<Artikl>) items.clone();
        this.suggestions = new ArrayList<Artikl>();
        this.viewResourceId = viewResourceId;

        // Bound to the looper of the thread that builds the adapter; Search posts its refill
        // through it.
        this.hand = new Handler();
        vpcFormat.applyPattern("#,##0.00");
        mpcFormat.applyPattern("#,##0.00");

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(viewResourceId, null);

        }

        Artikl artikl = items.get(position);


        if (artikl != null) {
            TextView txtArtikl = (TextView) v.findViewById(R.id.txtArtiklFilter);
            txtArtikl.setTextColor(Color.BLACK);

            TextView txtCena = (TextView) v.findViewById(R.id.txtCenaFilter);
            txtCena.setTextColor(Color.DKGRAY);

            TextView txtCenaMpc = (TextView) v.findViewById(R.id.txtCenaMpcFilter);
            txtCenaMpc.setTextColor(Color.DKGRAY);

            // Even rows get a light yellow band and odd rows are reset to transparent. The reset
            // matters because a recycled view keeps the colour of the row it last showed.
            if((position)%2 == 0){
                txtArtikl.setBackgroundColor(Color.parseColor("#FFF4B5"));
                txtCena.setBackgroundColor(Color.parseColor("#FFF4B5"));
                txtCenaMpc.setBackgroundColor(Color.parseColor("#FFF4B5"));
            }else{
                txtArtikl.setBackgroundColor(Color.TRANSPARENT);
                txtCena.setBackgroundColor(Color.TRANSPARENT);
                txtCenaMpc.setBackgroundColor(Color.TRANSPARENT);
            }
            if (txtArtikl != null) {
                txtArtikl.setText(artikl.getProID()  + " - " + artikl.getNaziv());
                txtCena.setText(String.format("VPC: %s KM", vpcFormat.format(artikl.getCena())));
                // The retail price is the base price times one plus the tax rate: cena 10 with pdv
                // 0.17 gives 11.7, shown as "MPC: 11,70 KM".
                txtCenaMpc.setText(String.format("MPC: %s KM", mpcFormat.format(artikl.getCena() * (1 + artikl.getPdv()))));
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
            return ((Artikl) resultValue).getNaziv();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if(constraint != null) {

                suggestions = new ArrayList<Artikl>();

                // Words are split on single spaces. An empty text gives one empty word, which
                // every find string contains, so all articles match. Doubled spaces add empty
                // words that match every article.
                String[] reci = constraint.toString().split(" ");

                for (Artikl artikl : itemsAll) {

                    int cnt=0;
                    for(String rec : reci){

                        if(artikl.getFind().toLowerCase().contains(rec.toLowerCase())){
                            cnt++;
                        }
                    }

                    // With several words, an article needs at least two of them to match, not all.
                    // For example, "vijak 10 crni" keeps a find string holding only "vijak" and
                    // "10". A single word must match once.
                    if(reci.length >1 && cnt > 1){
                        suggestions.add(artikl);
                    }else if(reci.length == 1 && cnt == 1){
                        suggestions.add(artikl);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();

                System.out.println("SUGESTIJE: " + suggestions.size() + " *****************************");

                return filterResults;
            } else {
                // A null text yields a count of zero, which publishResults ignores, so the list
                // keeps the rows it last showed.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Artikl> filterList = (ArrayList<Artikl>)results.values;
            // Zero matches also leave the current rows untouched; only a nonempty result clears
            // the adapter before the task refills it.
            if(results != null && results.count > 0) {

                MojAdapter.this.clear();
                Search sea = new Search();

                // get() waits until doInBackground returns; the refill itself runs later, as the
                // runnable posted to the Handler's looper.
                try {
                    // the task itself posts the results to the adapter
                    sea.execute(filterList).get();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }





    };

    private class Search extends AsyncTask<ArrayList<Artikl>, Void, ArrayList<Artikl>> {
        ArrayList<Artikl> result;

        @Override
        protected ArrayList<Artikl> doInBackground(ArrayList<Artikl>... par) {
            // Copies the matches into a new list and leaves all changes to the adapter to the
            // posted runnable rather than this background thread.
            this.result = new ArrayList<>();
            for(Artikl artikl : par[0]){
                this.result.add(artikl);
            }

            hand.post(new Runnable() {
                public void run() {
                    MojAdapter.this.addAll(result);
                    MojAdapter.this.notifyDataSetChanged();

                }
            });

            return this.result;
        }
    }
}
