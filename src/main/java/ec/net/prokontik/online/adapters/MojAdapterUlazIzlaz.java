/*
 * Shows a list of documents, each row with only its partner text. Rows come from ArrayAdapter's
 * own list through getItem. Because getFilter is not overridden here, filtering uses
 * ArrayAdapter's built-in filter.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.UlazIzlaz;

import java.util.ArrayList;

public class MojAdapterUlazIzlaz extends ArrayAdapter<UlazIzlaz> implements Filterable {

    private final String MY_DEBUG_TAG = "MojAdapterUlazIzlaz";
    private ArrayList<UlazIzlaz> items;
    private ArrayList<UlazIzlaz> itemsAll;
    private ArrayList<UlazIzlaz> suggestions;
    private int viewResourceId;

    public MojAdapterUlazIzlaz(Context context, int viewResourceId,
                      ArrayList<UlazIzlaz> items) {
        super(context, viewResourceId, items);
        this.items = items;
        this.itemsAll = (ArrayList<UlazIzlaz>) items.clone();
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
        // getItem reads ArrayAdapter's current list, which its filter may have narrowed, so
        // positions match the rows on screen.
        UlazIzlaz dokument = getItem(position);
        if (dokument != null) {
            TextView partnerName = (TextView) v.findViewById(R.id.parNaziv);
            partnerName.setTextColor(Color.BLACK);
            if (partnerName != null) {
                partnerName.setText(dokument.getPartner());
            }
        }
        return v;
    }

}
