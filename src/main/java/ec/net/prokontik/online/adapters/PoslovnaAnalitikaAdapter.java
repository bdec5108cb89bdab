/*
 * Binds business-analytics rows (PoslovnaAnalitika) to a list view, with the row layout id given
 * by the caller. Each row shows a group name and three amounts in German two-decimal format. The
 * add and remove methods change the list and then call notifyDataSetChanged, so the list view
 * queries it again. The list is kept by reference until addAllItems swaps in another one.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.PoslovnaAnalitika;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoslovnaAnalitikaAdapter extends BaseAdapter {

    //variables
    private Context context;
    /**
     * The caller's list itself, not a copy; the remove and add methods change it in place.
     */
    private List<PoslovnaAnalitika> items;
	private int viewResourceId;

    //object's values
    TextView textNazivGrupe;
    TextView textDugovanja;
    TextView textPotraznja;
    TextView textSaldo;

	private Format decForm;
	private DecimalFormat dff;
    
	//constructors    
    public PoslovnaAnalitikaAdapter(Context context, int textViewResourceId, ArrayList<PoslovnaAnalitika> items){
        this.context = context;
        this.viewResourceId=textViewResourceId;
        this.items = items;

    	// With Locale.GERMANY and "#,##0.00", 1234.5 becomes "1.234,50" and -20 becomes "-20,00".
    	// The cast is needed for applyPattern.
    	decForm = DecimalFormat.getInstance(Locale.GERMANY);
    	dff=(DecimalFormat)decForm;
    	dff.applyPattern("#,##0.00");
    }

    //public methods
    public void removeItem(PoslovnaAnalitika item) {
        // Drops the first equal element, if any; the notify runs even when nothing was removed.
        items.remove(item);
        notifyDataSetChanged();
    }

    public void removeItemId(int position) {
        // Removes by index; a position outside 0..size-1 throws IndexOutOfBoundsException.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void RemoveAllItems(){
    	// Empties the list the caller also holds.
    	items.clear();
    	notifyDataSetChanged();
    }

    public void addAllItems(List<PoslovnaAnalitika> items){
    	// A null argument would make getCount throw NullPointerException on the next redraw.
    	this.items=items;
    	notifyDataSetChanged();
    }

    public void addItem(PoslovnaAnalitika item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

	@Override
	public int getCount(){
		return items.size();
	}

	@Override
	public PoslovnaAnalitika getItem(int pos){
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos){
		// The id is the position, so it changes after earlier elements are removed.
		return pos;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        PoslovnaAnalitika dataObj = items.get(position);

        // Only new rows are inflated; reused rows are filled again below.
        if(convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(viewResourceId, null);
        }

        textNazivGrupe = (TextView)convertView.findViewById(R.id.textNazivGrupe);
        textDugovanja = (TextView)convertView.findViewById(R.id.textDugovanja);
        textPotraznja = (TextView)convertView.findViewById(R.id.textPotraznja);
        textSaldo = (TextView)convertView.findViewById(R.id.textSaldo);
 
        textNazivGrupe.setText(dataObj.getNaziv());
        // The balance is taken from the model as is, not worked out here from the other two
        // amounts.
        textDugovanja.setText(dff.format(dataObj.getDugovanja()));
        textPotraznja.setText(dff.format(dataObj.getPotraznja()));
        textSaldo.setText(dff.format(dataObj.getSaldo()));
        return convertView;
    }
}
