/*
 * Shows each Dugovanje in childItems as a detail row in the izvjestaj_ios_detalj layout. The
 * document name comes first. The two dates follow as dash-separated day, month and four-digit
 * year. Then come the dana count, invoice amount, debt and getVanValute value, as plain
 * String.valueOf text. The list is held by reference and read live.
 */
package ec.net.prokontik.online.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.Dugovanje;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class IOSAdapter extends BaseAdapter  {



    private ArrayList<Dugovanje> childItems;
    private LayoutInflater inflater;
    /**
     * Pattern: two-digit day and month and a four-digit year, joined by dashes.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

    public IOSAdapter(Activity activity, ArrayList<Dugovanje> childItems) {
        this.childItems = childItems;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return childItems.size();
    }

    @Override
    public Object getItem(int position) {
        return childItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the partner ID, so all rows of one partner share it.
        return childItems.get(position).getParID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Dugovanje dugovanje = childItems.get(position);

        if (convertView == null) {
            // Only a missing row is inflated; recycled rows have all seven fields set again below.
            convertView = inflater.inflate(R.layout.izvjestaj_ios_detalj, null);
        }

        TextView dokNaziv = (TextView) convertView.findViewById(R.id.txtDokNaziv);
        TextView dokDatum = (TextView) convertView.findViewById(R.id.txtDokDatum);
        TextView dokValuta = (TextView) convertView.findViewById(R.id.txtDokValuta);
        TextView dokDana = (TextView) convertView.findViewById(R.id.txtDokDana);
        TextView dokIznosRacuna = (TextView) convertView.findViewById(R.id.txtDokIznos);
        TextView dokDug = (TextView) convertView.findViewById(R.id.txtDokDug);
        TextView dokVanValute = (TextView) convertView.findViewById(R.id.txtDokVanValute);


        dokNaziv.setText(dugovanje.getDokument());
        dokDatum.setText(sdf.format(dugovanje.getDatum()));
        dokValuta.setText(sdf.format(dugovanje.getValuta()));
        dokDana.setText(String.valueOf(dugovanje.getDana()));
        // String.valueOf prints the raw value with no grouping or fixed decimals, unlike the
        // German-style formats used in other lists.
        dokIznosRacuna.setText(String.valueOf(dugovanje.getIznosRacuna()));
        dokDug.setText(String.valueOf(dugovanje.getDug()));
        dokVanValute.setText(String.valueOf(dugovanje.getVanValute()));



        return convertView;
    }
}
