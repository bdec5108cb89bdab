/*
 * Shows one row per ArtiklMagacin, giving the warehouse name and the article's on-hand, free and
 * reserved quantities in German two-decimal format. The list starts empty and only grows through
 * addItem, which triggers a redraw. Rows use the simple_list_item layout and are refilled on
 * reuse.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.ArtiklMagacin;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SimpleArtMagAdapter extends BaseAdapter {

    /**
     * Package-private, so classes in the same package can read or change them directly.
     */
    Context context;
    ArrayList<ArtiklMagacin> artikli;

    public SimpleArtMagAdapter(Context context){
        this.context = context;
        artikli = new ArrayList<>();
    }

    public void addItem(ArtiklMagacin art){
        // Appends and redraws; duplicates are not checked for, so adding the same entry twice
        // shows two rows.
        artikli.add(art);
        notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        return artikli.size();
    }

    @Override
    public Object getItem(int position){
        return artikli.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){

        if(view==null){
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.simple_list_item, null);
        }

        // A new formatter is built for each row. With German symbols, 1500 becomes "1.500,00" and
        // 0.5 becomes "0,50".
        DecimalFormat dff = (DecimalFormat)DecimalFormat.getInstance(Locale.GERMANY);
        dff.applyPattern("#,##0.00");

        TextView magacin = (TextView)view.findViewById(R.id.txtMagacinSimpleItem);
        TextView naStanju = (TextView)view.findViewById(R.id.txtNaStanjuItem);
        TextView slobodno = (TextView)view.findViewById(R.id.txtSlobodnoItem);
        TextView rezervisano = (TextView)view.findViewById(R.id.txtRezervisanoItem);

        ArtiklMagacin data = (ArtiklMagacin)getItem(position);

        // Chained getters: a null warehouse or article in an entry throws NullPointerException
        // while its row is drawn.
        magacin.setText(data.getMagacin().getNaziv());
        naStanju.setText(dff.format(data.getArtikl().getKolicinaLager()));
        slobodno.setText(dff.format(data.getArtikl().getSlobodno()));
        rezervisano.setText(dff.format(data.getArtikl().getRezervisano()));

        return view;
    }
}
