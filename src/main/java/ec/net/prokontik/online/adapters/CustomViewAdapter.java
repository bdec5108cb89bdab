/*
 * Renders a list of UlazIzlaz documents; each row shows partner, date, number and amount, plus a
 * colour strip for the document's status. A row is inflated from the dokument layout only when no
 * recycled view is offered. Every field, the strip colour included, is rewritten on each call, so
 * a reused row never shows its previous document's data. The second constructor also takes a list
 * of Status objects and keeps it in a field.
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
import ec.net.prokontik.online.models.Status;
import ec.net.prokontik.online.models.UlazIzlaz;

import java.util.List;

public class CustomViewAdapter extends BaseAdapter{

    private List<UlazIzlaz> dokumenti;
    private List<Status> statusi;
    private LayoutInflater inflater;   

    public CustomViewAdapter(Activity activity, List<UlazIzlaz> list){

        this.dokumenti = list;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public CustomViewAdapter(Activity activity, List<UlazIzlaz> list, List<Status> statusi){

        this.dokumenti = list;
        this.statusi = statusi;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dokumenti.size();
    }

    @Override
    public Object getItem(int position) {
        return dokumenti.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }   

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        UlazIzlaz ui = dokumenti.get(position);

        if(view == null){     
            view = inflater.inflate(R.layout.dokument, null); 
        }


        TextView par = (TextView)view.findViewById(R.id.txtParDokNaziv);
        TextView datum = (TextView)view.findViewById(R.id.txtPopisDatum);
        TextView broj = (TextView)view.findViewById(R.id.txtPopisBroj);
        TextView iznos = (TextView)view.findViewById(R.id.txtPopisIznos);
        TextView txtStatus = (TextView) view.findViewById(R.id.txtColorStatus);

        // status colour strip, transparent when there is no status or colour
        if(ui.getStatusID()!=-1){
    		if(ui.getBoja()!=null){
        		// The colour string goes through Color.parseColor, which accepts forms such as
        		// "#RRGGBB" and throws IllegalArgumentException for a string it cannot parse.
        		txtStatus.setBackgroundColor(Color.parseColor(ui.getBoja()));
        	}else{
        		txtStatus.setBackgroundColor(Color.TRANSPARENT);
        	}
    	}else{
    		txtStatus.setBackgroundColor(Color.TRANSPARENT);
    	}
       
        
        par.setText(ui.getPartner());
        datum.setText(ui.getFormatedDate());        
        broj.setText(ui.getBroj());
        // Concatenating with the empty string turns whatever getFormatedIznos returns into text.
        iznos.setText("" + ui.getFormatedIznos());        
        
        return view;
    }
}
