/*
 * Lists orders (UlazIzlaz) in the porudzba_item layout, showing partner, date, number and amount
 * as already formatted by the model. The list starts empty. addPorudzbe puts the caller's list in
 * its place, and removePorudzbe puts in a new empty list; both trigger a redraw. A row is green
 * when the order's status id equals the number parsed from getStatusZavrseno, and dark otherwise.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.UlazIzlaz;

import java.util.ArrayList;

public class PorudzbaAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<UlazIzlaz> porudzbe;

    public PorudzbaAdapter(Context context){
        this.context = context;
        this.porudzbe = new ArrayList<UlazIzlaz>();
    }

    public void addPorudzbe(ArrayList<UlazIzlaz> porudzbe){
        // Keeps the caller's list itself, so later changes to it show after the next notify.
        this.porudzbe = porudzbe;
        notifyDataSetChanged();
    }

    public void removePorudzbe(){
        // A new list is used instead of clear(), so the list passed earlier to addPorudzbe is left
        // as it was.
        this.porudzbe = new ArrayList<UlazIzlaz>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        return porudzbe.size();
    }

    @Override
    public Object getItem(int position){
        return porudzbe.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){

        if(view==null){
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.porudzba_item, null);
        }

        // getItem returns Object, so the cast restores the model type.
        UlazIzlaz porudzba = (UlazIzlaz)getItem(position);
        TextView porTitle = (TextView)view.findViewById(R.id.porTitle);
        TextView porDate = (TextView)view.findViewById(R.id.porDate);
        TextView porBroj = (TextView)view.findViewById(R.id.porBroj);
        TextView porIznos = (TextView)view.findViewById(R.id.porIznos);


        // The status text is parsed on every row: "3" with status id 3 gives green. Text that is
        // not an integer makes Integer.parseInt throw NumberFormatException out of getView.
        if(porudzba.getStatusID() == Integer.parseInt(porudzba.getStatusZavrseno())) {
            porTitle.setTextColor(context.getResources().getColor(R.color.green));
            porDate.setTextColor(context.getResources().getColor(R.color.green));
            porBroj.setTextColor(context.getResources().getColor(R.color.green));
            porIznos.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            // Setting explicit colours here keeps a reused row that was green from staying green.
            porTitle.setTextColor(Color.BLACK);
            porDate.setTextColor(Color.DKGRAY);
            porBroj.setTextColor(Color.DKGRAY);
            porIznos.setTextColor(Color.DKGRAY);
        }

        porTitle.setText(porudzba.getPartner());
        porDate.setText(porudzba.getFormatedDate());
        porBroj.setText(porudzba.getBroj());
        porIznos.setText(porudzba.getFormatedIznos());

        return view;
    }
}
