/*
 * Lists orders with partner, date, number and amount, and paints finished orders green. The list
 * starts empty. addPorudzbe swaps in the caller's list and removePorudzbe swaps in a new empty
 * one, and each is followed by a refresh so getCount and getView read the new list.
 */
package ec.net.prokontik.offline.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.UlazIzlaz;

import java.util.ArrayList;

public class PorudzbaAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<UlazIzlaz>porudzbe;

    public PorudzbaAdapter(Context context) {
        this.context = context;

        this.porudzbe = new ArrayList<>();

    }
    public void addPorudzbe(ArrayList<UlazIzlaz>porudzbe){
        // Stores a reference to the caller's list, not a copy.
        this.porudzbe = porudzbe;
        notifyDataSetChanged();
    }

    public void removePorudzbe(){
        porudzbe = new ArrayList<>();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return porudzbe.size();
    }

    @Override
    public Object getItem(int position) {
        return porudzbe.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){

                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.porudzba_item, null);

        }
        UlazIzlaz trenutna = (UlazIzlaz) getItem(position);

        TextView porTitle = (TextView) convertView.findViewById(R.id.porTitle);
        TextView porDate = (TextView) convertView.findViewById(R.id.porDate);
        TextView porBroj = (TextView) convertView.findViewById(R.id.porBroj);
        TextView porIznos = (TextView) convertView.findViewById(R.id.porIznos);

        // A row counts as finished when its status id equals the finished status parsed as an
        // integer: status 3 with "3" gives green on all four fields. A value that does not parse
        // throws NumberFormatException.
        if (trenutna.getStatusID() == Integer.parseInt(trenutna.getStatusZavrseno()) ){

            porTitle.setTextColor(context.getResources().getColor(R.color.green));
            porDate.setTextColor(context.getResources().getColor(R.color.green));
            porBroj.setTextColor(context.getResources().getColor(R.color.green));
            porIznos.setTextColor(context.getResources().getColor(R.color.green));
        }else{
            // Colours are set on both paths, so a reused view that last showed a finished order
            // does not stay green.
            porTitle.setTextColor(Color.BLACK);
            porDate.setTextColor(Color.DKGRAY);
            porBroj.setTextColor(Color.DKGRAY);
            porIznos.setTextColor(Color.DKGRAY);
        }

        porTitle.setText(trenutna.getPartner());
        porDate.setText(trenutna.getFormatedDate());
        porBroj.setText(trenutna.getBroj());
        porIznos.setText(trenutna.getFormatedIznos());


        return convertView;
    }
}
