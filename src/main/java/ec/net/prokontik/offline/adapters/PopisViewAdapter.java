/*
 * Shows stocktake rows for articles, with code and name, a quantity, the old quantity and the
 * counted quantity. Each row is coloured by how the counted quantity compares with the old one.
 * getView reads the list given at construction directly, reuses a passed row view and inflates
 * popis_artikl only when none is given.
 */
package ec.net.prokontik.offline.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.Artikl;

import java.util.List;

public class PopisViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Artikl>artikli;

    public PopisViewAdapter(Activity context, List<Artikl> artikli) {
        this.context = context;
        this.artikli = artikli;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return artikli.size();
    }

    @Override
    public Object getItem(int location) {
        return artikli.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order rather than the articles.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Artikl trenutni = artikli.get(position);

        if (convertView == null)
            convertView = inflater.inflate(R.layout.popis_artikl, null);

        TextView txtArtikl = (TextView) convertView.findViewById(R.id.txtTitle);
        TextView txtKol = (TextView) convertView.findViewById(R.id.lblPopisKol);
        TextView txtStara = (TextView) convertView.findViewById(R.id.lblPopisStaraKol);
        TextView txtStvarna = (TextView) convertView.findViewById(R.id.lblPopisStvarnaKol);


        String art = String.format("%s - %s", trenutni.getProID(), trenutni.getNaziv());
        // The "code - name" label is cut to its first 80 characters: a 95-character label shows
        // characters 0 to 79.
        txtArtikl.setText( art.length() > 80 ? art.substring(0,80):art);

        // Each quantity is turned into text by string concatenation, in its plain Java string
        // form.
        txtKol.setText(String.format("%s", "" + trenutni.getKolicina()));
        txtStara.setText(String.format("%s", "" + trenutni.getStaraKol()));
        txtStvarna.setText(String.format("%s", "" + trenutni.getStvarnaKol()));

        // Equal old and counted quantities colour the whole row green. A counted quantity of zero
        // gives a white name with black numbers, and any other difference is red. Equality is
        // checked first, so an old 0 with a counted 0 is green.
        if (trenutni.getStaraKol() == trenutni.getStvarnaKol()) {
            txtArtikl.setTextColor(context.getResources().getColor(R.color.green));
            txtKol.setTextColor(context.getResources().getColor(R.color.green));
            txtStara.setTextColor(context.getResources().getColor(R.color.green));
            txtStvarna.setTextColor(context.getResources().getColor(R.color.green));
        } else if (trenutni.getStvarnaKol() == 0) {
            txtArtikl.setTextColor(context.getResources().getColor(R.color.white));
            txtKol.setTextColor(context.getResources().getColor(R.color.black));
            txtStara.setTextColor(context.getResources().getColor(R.color.black));
            txtStvarna.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            txtArtikl.setTextColor(context.getResources().getColor(R.color.red));
            txtKol.setTextColor(context.getResources().getColor(R.color.red));
            txtStara.setTextColor(context.getResources().getColor(R.color.red));
            txtStvarna.setTextColor(context.getResources().getColor(R.color.red));
        }

        return convertView;
    }

}
