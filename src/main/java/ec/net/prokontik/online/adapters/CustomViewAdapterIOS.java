/*
 * Backs a list with one row per parentItems entry, using the partner layout. The blue header shows
 * the partner ID and name. The monospace detail area gathers the getZaIOS text of every childItems
 * entry whose partner ID matches, one per line. Both lists are held by reference and read again on
 * each getView call.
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
import ec.net.prokontik.online.models.Dugovanje;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CustomViewAdapterIOS extends BaseAdapter {

    private ArrayList<Dugovanje> childItems;
    private ArrayList<Dugovanje> parentItems;

    private LayoutInflater inflater;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

    public CustomViewAdapterIOS(Activity activity, ArrayList<Dugovanje> parentItems,ArrayList<Dugovanje> childItems) {
        this.parentItems = parentItems;
        this.childItems = childItems;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return parentItems.size();
    }

    @Override
    public Object getItem(int position) {
        return parentItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows for the same partner ID get the same ID.
        return parentItems.get(position).getParID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Dugovanje dugovanje  = parentItems.get(position);

        if (convertView == null) {
            // Only a missing row is inflated; a recycled row keeps its view, and every field is
            // set again below.
            convertView = inflater.inflate(R.layout.partner, null);
        }

        TextView parnaziv = (TextView) convertView.findViewById(R.id.parNaziv);
        TextView pardetalj = (TextView) convertView.findViewById(R.id.parDetalj);

        pardetalj.setTypeface(Typeface.MONOSPACE);
        pardetalj.setTextSize(12);

        parnaziv.setBackgroundColor(Color.parseColor("#4285F4"));
        parnaziv.setTextColor(Color.WHITE);

        parnaziv.setText(dugovanje.getParID()+" - "+dugovanje.getPartner());


         String iosInfo = "";



        // Each getView call scans all of childItems. A partner with no matching child gets an
        // empty detail text.
        for (Dugovanje dug :childItems){

            if (dug.getParID()==dugovanje.getParID()) {

                // Each match appends its text and a newline, so matches "A" and "B" give "A\nB\n",
                // ending with a line break.
                iosInfo += dug.getZaIOS()+'\n';

            }

        }

        pardetalj.setText(iosInfo);


        return convertView;
    }



}
