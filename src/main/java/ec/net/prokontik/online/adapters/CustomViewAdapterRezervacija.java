/*
 * Shows Rezervacija entries in the stavka_rez layout. Each row has a magacin–document line, the
 * napomena, the partner, and a monospace detail block from toString. Even rows get a pale tint.
 * The list is held by reference and read live.
 */
package ec.net.prokontik.online.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.Rezervacija;

import java.util.List;

public class CustomViewAdapterRezervacija extends BaseAdapter {

    private List<Rezervacija> rezervacije;

    private LayoutInflater inflater;

    public CustomViewAdapterRezervacija(Activity activity, List<Rezervacija> rezervacije) {

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rezervacije = rezervacije;
    }

    @Override
    public int getCount() {
        return rezervacije.size();
    }

    @Override
    public Object getItem(int position) {
        return rezervacije.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so IDs cannot tell reservations apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Rezervacija rezervacija = rezervacije.get(position);
        if (convertView == null) {
            // Only a missing row is inflated; recycled rows get their typeface, size, background
            // and texts set again below.
            convertView = inflater.inflate(R.layout.stavka_rez, null);
        }

        TextView dok = (TextView) convertView.findViewById(R.id.txtDok);
        TextView nap = (TextView) convertView.findViewById(R.id.txtNap);
        TextView par = (TextView) convertView.findViewById(R.id.txtPar);
        TextView detalj = (TextView) convertView.findViewById(R.id.txtDetalj);
        detalj.setTypeface(Typeface.MONOSPACE);
        detalj.setTextSize(12);

        // Both branches set a background because recycled views keep their old one. A view first
        // used at position 0 and reused at position 1 would otherwise stay tinted.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#FCF6CF"));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The magacin value and document name are joined with " - ", for example "M1 - Racun".
        dok.setText(rezervacija.getMagacin() + " - " + rezervacija.getNazivDok());
        nap.setText(rezervacija.getNapomena());

        par.setText(rezervacija.getPartner());
        // The monospace 12-size text lets the fixed-width layout from toString line up.
        detalj.setText(rezervacija.toString());

        return convertView;
    }
}
