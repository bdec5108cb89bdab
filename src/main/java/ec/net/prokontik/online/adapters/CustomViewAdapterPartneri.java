/*
 * Lists Partner objects in the partner layout. Each row shows the partner's name on a light blue
 * header, with the partner's toString text below it. The list is held by reference and read live
 * by getCount and getView.
 */
package ec.net.prokontik.online.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.Partner;

import java.util.List;

public class CustomViewAdapterPartneri extends BaseAdapter {


    private List<Partner> partners;
    private LayoutInflater inflater;

    public CustomViewAdapterPartneri(Activity activity, List<Partner> partners) {

        this.partners = partners;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public int getCount() {
        return partners.size();
    }

    @Override
    public Object getItem(int position) {
        return partners.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so the ID does not identify a partner.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       final Partner partner = partners.get(position);
        if (convertView == null) {
            // A recycled row is reused as is; its colours and both texts are set again below, so
            // nothing from its last partner remains.
            convertView = inflater.inflate(R.layout.partner, null);
        }

        TextView parnaziv = (TextView) convertView.findViewById(R.id.parNaziv);
        // This colour is fixed for every row, unlike the alternating tint used in other lists.
        parnaziv.setBackgroundColor(Color.rgb(77,210,255));
        parnaziv.setTextColor(Color.WHITE);

        TextView pardetalj = (TextView) convertView.findViewById(R.id.parDetalj);

        parnaziv.setText(partner.getNaziv());
        pardetalj.setText(partner.toString());

        return convertView;
    }


}
