/*
 * Shows Artikl items in the artikl layout. Each row has a grey title bar with the product ID and
 * name, cut to 80 characters, over a monospace subtitle holding the item's toString text. The list
 * is held by reference, and getCount and getView read it live.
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
import ec.net.prokontik.online.models.Artikl;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;
import java.util.Locale;

public class CustomViewAdapterNovaStavka extends BaseAdapter  {

    private List<Artikl> listaStavki;
    private DecimalFormat dfff;
    private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
    private LayoutInflater inflater;

    public CustomViewAdapterNovaStavka(Activity activity, List<Artikl> listaStavki) {

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.listaStavki = listaStavki;

        dfff = (DecimalFormat) decFormat;
        dfff.applyPattern("#,##0.000");
    }

    @Override
    public int getCount() {
        return listaStavki.size();
    }

    @Override
    public Object getItem(int position) {
        return listaStavki.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so the ID cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Artikl artikl = listaStavki.get(position);
        if (convertView == null) {
            // Recycled rows skip inflation; the title colours and texts below are set on every
            // call either way.
            convertView = inflater.inflate(R.layout.artikl, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.txtTitle);
        title.setBackgroundColor(Color.GRAY);
        title.setTextColor(Color.WHITE);



        TextView subTitle = (TextView) convertView.findViewById(R.id.txtSubTitle);


        String titleText = artikl.getProID()+" - "+artikl.getNaziv();

        // Titles longer than 80 characters keep only characters 0 to 79. A 95-character title
        // loses its last 15, while a title of exactly 80 stays whole.
        if (titleText.length()>80){

            title.setText(titleText.substring(0,80));

        }else{

            title.setText(titleText);
        }




        subTitle.setTypeface(Typeface.MONOSPACE);
        // The monospace typeface keeps any column spacing inside toString aligned.
        subTitle.setText(artikl.toString());



        return convertView;
    }
}
