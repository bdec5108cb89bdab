/*
 * Lists PoslovnaAnalitika entries, one row each, showing the name and the dugovanja, potraznja and
 * saldo amounts. The row layout is given by the caller and must contain the four TextView ids
 * looked up in getView. All amounts go through one DecimalFormat set up in the constructor, and
 * every add or remove method asks the view to redraw afterwards.
 */
package ec.net.prokontik.offline.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.PoslovnaAnalitika;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoslovnaAnalitikaAdapter extends BaseAdapter {

    private Context context;
    private List<PoslovnaAnalitika> items;
    private int viewResourceId;

    TextView textNazivGrupe;
    TextView textDugovanja;
    TextView textPotraznja;
    TextView textSaldo;

    /**
     * The German locale groups with a point and uses a comma for decimals; with the pattern set in
     * the constructor, 1234.5 is shown as 1.234,50 and -20 as -20,00.
     */
    private Format decForm = DecimalFormat.getInstance(Locale.GERMANY);
    private  DecimalFormat dff = (DecimalFormat)decForm;

    public PoslovnaAnalitikaAdapter(Context context, int viewResourceId, ArrayList<PoslovnaAnalitika> items){

        this.context = context;
        this.viewResourceId = viewResourceId;
        // The caller's list is kept as is, so additions and removals here also change the caller's
        // list.
        this.items = items;
        dff.applyPattern("#,##0.00");
    }

    public void removeItem(PoslovnaAnalitika item){

        this.items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Removes by index, shifting later rows up by one; an index outside the list throws.
     */
    public void removeItemId(int position){

        this.items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Clears the current list in place, so the list given to the constructor or to addAllItems is
     * emptied too.
     */
    public void RemoveAllItems(){

        this.items.clear();
        notifyDataSetChanged();
    }

    public void addAllItems(List<PoslovnaAnalitika> items){

        this.items = items;
        notifyDataSetChanged();
    }

    public void addItem(PoslovnaAnalitika item){

        this.items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public PoslovnaAnalitika getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        PoslovnaAnalitika analitika = this.getItem(position);

        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(viewResourceId, null);
        }

        textNazivGrupe = (TextView)view.findViewById(R.id.textNazivGrupe);
        textDugovanja = (TextView)view.findViewById(R.id.textDugovanja);
        textPotraznja = (TextView)view.findViewById(R.id.textPotraznja);
        textSaldo = (TextView)view.findViewById(R.id.textSaldo);

        textNazivGrupe.setText(analitika.getNaziv());
        textDugovanja.setText(dff.format(analitika.getDugovanja()));
        textPotraznja.setText(dff.format(analitika.getPotraznja()));
        textSaldo.setText(dff.format(analitika.getSaldo()));

        return view;
    }
}
