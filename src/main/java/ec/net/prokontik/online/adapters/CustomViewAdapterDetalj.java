/*
 * Shows Artikl items as two-part rows: a gray title bar with white text built from the item id and
 * name, and a monospaced body holding the item's toString text. It inflates the same artikl layout
 * as the other Artikl adapter but fills its title and subtitle views instead.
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

import java.util.List;

public class CustomViewAdapterDetalj extends BaseAdapter{

    private List<Artikl> artikli;
    private LayoutInflater inflater;   

    public CustomViewAdapterDetalj(Activity activity, List<Artikl> list){

        this.artikli = list;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return artikli.size();
    }

    @Override
    public Object getItem(int position) {
        return artikli.get(position);
    }

    @Override
    public long getItemId(int position) {
    	// The position serves as the id.
    	return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Artikl a = artikli.get(position);

        if(view == null){     
            view = inflater.inflate(R.layout.artikl, null); 
        }

        TextView par = (TextView)view.findViewById(R.id.txtTitle);
        par.setBackgroundColor(Color.GRAY);
        par.setTextColor(Color.WHITE);
        
        TextView txtArtikl = (TextView)view.findViewById(R.id.txtSubTitle);

        String naslov = a.getProID() + " - " + a.getNaziv();

        // title is cut to at most 80 characters
        if(naslov.length()>80){
            // A 95-character title keeps only its first 80 characters; shorter titles pass
            // unchanged.
            naslov = naslov.substring(0, 80);
        }
        
        // The monospaced face gives every character the same width, so any padding inside the
        // toString text lines up across rows.
        txtArtikl.setTypeface(Typeface.MONOSPACE);
        
        par.setText(naslov);
        txtArtikl.setText(a.toString());        

        return view;
    }
}
