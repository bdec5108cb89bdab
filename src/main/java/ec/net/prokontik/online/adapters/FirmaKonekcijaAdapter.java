/*
 * Lists FirmaKonekcija entries in the city_item layout and filters them by name. Each line shows
 * the name, connection string, port and database name. addCities sets both the shown list and
 * sveKonekcije, the source every filtering starts from, to the same list object; the filter then
 * replaces only the shown list. Filtering clones sveKonekcije, so it needs addCities to have run
 * first.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.FirmaKonekcija;

import java.util.ArrayList;

public class FirmaKonekcijaAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private ArrayList<FirmaKonekcija> konekcije;
    private ArrayList<FirmaKonekcija> sveKonekcije;
    private ValueFilter valueFilter;

    private int selectedItem;


    public FirmaKonekcijaAdapter(Context context) {
        this.context = context;
        // sveKonekcije stays unset here; only addCities gives it a value.
        konekcije = new ArrayList<>();

    }

    public void addCities(ArrayList<FirmaKonekcija> konekcije) {

        // After this call konekcije and sveKonekcije are one object, until publishResults replaces
        // konekcije.
        this.konekcije = konekcije;
        sveKonekcije = konekcije;

        notifyDataSetChanged();
    }

    public void removeCities() {

        // Also clears sveKonekcije whenever it is the same list, so a later filter has nothing to
        // restore.
        konekcije.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return konekcije.size();
    }

    @Override
    public Object getItem(int position) {
        return konekcije.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position in the shown list, so it changes when a filter changes that list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.city_item, null);

        }

        // Position 0 is marked selected; every other position has that mark cleared.
        if (position == 0) {
           convertView.setSelected(true);
        } else {
           convertView.setSelected(false);
        }


        FirmaKonekcija firmaKonekcija = (FirmaKonekcija) getItem(position);
        TextView textView = (TextView) convertView.findViewById(R.id.txtCity);


        // Name "A", connection "host", port 1433 and database "db" show as "A (host,1433:db)".
        textView.setText(firmaKonekcija.getNaziv() + " (" + firmaKonekcija.getKonekcijaString() + "," + firmaKonekcija.getPort() + ":" + firmaKonekcija.getNazivBaze() + ")");

        return convertView;
    }


    @Override
    public Filter getFilter() {
        // The filter is created lazily once and reused on later calls.
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }


    public void setSelectedItem(int selectedItem){
        this.selectedItem=selectedItem;
    }


    // INNER CLASS

    private class ValueFilter extends Filter {

        /**
         * Filter runs this method on a worker thread and publishResults on the UI thread. Only the
         * clone is read here, and the adapter's shown list is not touched.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // start every filtering from the full list
            ArrayList<FirmaKonekcija> kopija = (ArrayList<FirmaKonekcija>)sveKonekcije.clone();

            FilterResults results = new FilterResults();


            // A null or empty constraint returns the whole clone, which puts every entry back on
            // show.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<FirmaKonekcija> filterList = new ArrayList<FirmaKonekcija>();
                for (int i = 0; i < kopija.size(); i++) {
                    // Case-insensitive substring match on the name: "bc" matches "ABCD".
                    if ((kopija.get(i).getNaziv().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {

                        // Each match is copied field by field into a new object, so filtered rows
                        // are separate objects from those in sveKonekcije.
                        FirmaKonekcija konekcija = new FirmaKonekcija();
                        konekcija.setNaziv(kopija.get(i).getNaziv());
                        konekcija.setKonekcijaString(kopija.get(i).getKonekcijaString());
                        konekcija.setPort(kopija.get(i).getPort());
                        konekcija.setNazivBaze(kopija.get(i).getNazivBaze());
                        filterList.add(konekcija);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = kopija.size();
                results.values = kopija;

            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Replaces the displayed list; sveKonekcije keeps the source for the next filtering.
            konekcije = (ArrayList<FirmaKonekcija>) results.values;
            notifyDataSetChanged();


        }


    }

}
