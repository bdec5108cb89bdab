/*
 * Binds invoice detail rows (UlazIzlazDetalj) to a list view, inflating each row from the layout
 * id given to the constructor and filling six text views: "proID - name", quantity, discount as a
 * percentage, and three amounts in German number format. The add and remove methods change the
 * list and then call notifyDataSetChanged, so the list view calls getCount and getView again. The
 * list is kept by reference, so the caller and the adapter see the same list until addAllItems
 * swaps in another one.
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
import ec.net.prokontik.online.models.UlazIzlazDetalj;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PartnerRacunDetaljAdapter extends BaseAdapter {
	
    //variables
    private Context context;
    /**
     * The caller's list itself, not a copy: addItem, removeItem and RemoveAllItems change it in
     * place, while addAllItems replaces the reference.
     */
    private List<UlazIzlazDetalj> items;
	private int viewResourceId;

    //object's values
    TextView textNaziv;
    /**
     * These fields are reassigned on every getView call, so they only point at the views of the
     * row built last.
     */
    TextView textCijena;
    TextView textKol;
    TextView textRabat;
    TextView textCijenaSRabatom;
    TextView textTotalCijena;

	private Format decForm;
	private DecimalFormat dff;
    
	//constructors    
    public PartnerRacunDetaljAdapter(Context context, int textViewResourceId, ArrayList<UlazIzlazDetalj> items){
        this.context = context;
        this.viewResourceId=textViewResourceId;
        this.items = items;

    	// The German locale groups with '.' and uses ',' for decimals, and the pattern forces two
    	// decimals: 1234.5 becomes "1.234,50" and 0 becomes "0,00". The cast is needed because
    	// applyPattern exists only on DecimalFormat.
    	decForm = DecimalFormat.getInstance(Locale.GERMANY);
    	dff=(DecimalFormat)decForm;
    	dff.applyPattern("#,##0.00");
    }

    //public methods
    public void removeItem(PoslovnaAnalitika item) {
        // List.remove(Object) drops the first element equal to the argument; if none matches, the
        // list is unchanged but the notify still runs.
        items.remove(item);
        notifyDataSetChanged();
    }

    public void removeItemId(int position) {
        // Removes by index, so a position outside 0..size-1 throws IndexOutOfBoundsException.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void RemoveAllItems(){
    	// Empties the very list the caller passed in.
    	items.clear();
    	notifyDataSetChanged();
    }

    public void addAllItems(List<UlazIzlazDetalj> items){
    	// A null argument would make getCount throw NullPointerException on the next layout pass.
    	this.items=items;
    	notifyDataSetChanged();
    }

    public void addItem(UlazIzlazDetalj item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

	@Override
	public int getCount(){
		return items.size();
	}

	@Override
	public UlazIzlazDetalj getItem(int pos){
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos){
		// The id is just the position, so ids shift when an earlier element is removed.
		return pos;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        UlazIzlazDetalj dataObj = items.get(position);

        // Rows handed back for reuse skip inflation. Inflating with a null parent means the root's
        // layout_* attributes from the XML are not applied.
        if(convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(viewResourceId, null);
        }

        textNaziv  = (TextView)convertView.findViewById(R.id.textPartnerRacunNaziv);
        textCijena = (TextView)convertView.findViewById(R.id.textPartnerRacunCijena);
        textKol = (TextView)convertView.findViewById(R.id.textPartnerRacunKol);
        textRabat = (TextView)convertView.findViewById(R.id.textPartnerRacunRabat);
        textCijenaSRabatom = (TextView)convertView.findViewById(R.id.textPartnerRacunCijenaSRabatom);
        textTotalCijena = (TextView)convertView.findViewById(R.id.textPartnerRacunTotalCijena);

        // For example, proID 15 and name "Vijak" give "15 - Vijak".
        textNaziv.setText(dataObj.getProID()+" - "+dataObj.getNaziv());

        textKol.setText(String.valueOf(dataObj.getKol()));
        // The discount is kept as a fraction and is not run through dff: 0.25 shows as "25.0%",
        // with a '.' decimal point unlike the amounts.
        textRabat.setText((dataObj.getRabat() * 100.0)+"%");
        // All three amounts go through the same two-decimal German formatter.
        textCijena.setText(dff.format(dataObj.getCena()));
        textCijenaSRabatom.setText(dff.format(dataObj.getVpcsRab()));
        textTotalCijena.setText(dff.format(dataObj.getVpcsRabPor()));
        return convertView;
    }
}
