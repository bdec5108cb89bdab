/*
 * Shows one row per ArtiklMagacin with the name of its getMagacin and three figures from its
 * getArtikl: getKolicinaLager, getSlobodno and getRezervisano, each formatted with two decimals.
 * Entries can only be appended through addItem, which redraws the list; nothing here removes them.
 */
package ec.net.prokontik.offline.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.ArtiklMagacin;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Locale;

public class SimpleArtMagAdapter extends BaseAdapter{

    Context context;
    ArrayList<ArtiklMagacin>artikli;

    public SimpleArtMagAdapter(Context context){

        this.context = context;
        this.artikli = new ArrayList<ArtiklMagacin>();

    }

    /**
     * Appends one entry and redraws; adding the same object twice shows it in two rows.
     */
    public void addItem(ArtiklMagacin artMag){

        this.artikli.add(artMag);

        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return this.artikli.size();
    }

    @Override
    public Object getItem(int position) {
        return this.artikli.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.simple_list_item, null);
        }

        // A fresh formatter is built for each row; the German locale with this pattern shows
        // 1234.5 as 1.234,50 and 0 as 0,00.
        Format decForm = DecimalFormat.getInstance(Locale.GERMANY);
        DecimalFormat dff = (DecimalFormat) decForm;
        dff.applyPattern("#,##0.00");

        TextView magacin = (TextView) view.findViewById(R.id.txtMagacinSimpleItem);
        TextView naStanju = (TextView) view.findViewById(R.id.txtNaStanjuItem);
        TextView slobodno = (TextView) view.findViewById(R.id.txtSlobodnoItem);
        TextView rezervisano = (TextView) view.findViewById(R.id.txtRezervisanoItem);

        ArtiklMagacin artMag = (ArtiklMagacin) this.getItem(position);

        magacin.setText(artMag.getMagacin().getNaziv());
        naStanju.setText(dff.format(artMag.getArtikl().getKolicinaLager()));
        slobodno.setText(dff.format(artMag.getArtikl().getSlobodno()));
        rezervisano.setText(dff.format(artMag.getArtikl().getRezervisano()));

        return view;
    }
}
