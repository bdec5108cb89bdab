/*
 * Shows order items (Artikl) in the porudzba_stavke layout, with "proID - name", ordered and
 * actual quantity, and price. Each row first gets back the layout's own text colours. When bit 0
 * of getEcBit is set, the row turns green if both quantities match and red if not.
 * restoreDefaultColor keeps each view's original colours in its tag the first time it runs.
 * getItemPosition finds an item by its getFind text, ignoring case.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.Artikl;

import java.util.ArrayList;

public class PorudzbaStavkeAdapter extends BaseAdapter {

    private Context context;
    private  ArrayList<Artikl> stavke;

    public PorudzbaStavkeAdapter(Context context){
        this.context = context;
        this.stavke = new ArrayList<Artikl>();
    }

    public void addStavke(ArrayList<Artikl> stavke){
        // Keeps the caller's list by reference; later changes to it show after the next notify.
        this.stavke = stavke;
        notifyDataSetChanged();
    }

    public void removeStavke(){
        // Puts in a new empty list, leaving the caller's earlier list unchanged.
        this.stavke = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Scans the list in order and returns the index of the first item whose getFind text matches,
     * ignoring case ("ABC" matches "abc"). A null getFind on either side throws
     * NullPointerException.
     */
    public int getItemPosition(Artikl art){
        for(Artikl a : stavke){
            if(a.getFind().toLowerCase().equals(art.getFind().toLowerCase()))
                return stavke.indexOf(a);
        }

        // Returned when nothing matches, including on an empty list.
        return -1;
    }

    @Override
    public int getCount(){
        return stavke.size();
    }

    @Override
    public Object getItem(int position){
        return stavke.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){
        if(view==null){
            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.porudzba_stavke, null);
        }

        Artikl tempPor = (Artikl)getItem(position);

        TextView txtNazivStavke = (TextView)view.findViewById(R.id.txtPorudzbaStavkaNaziv);
        TextView txtKol = (TextView)view.findViewById(R.id.txtPorudzbaKol);
        TextView txtStvarnaKol = (TextView)view.findViewById(R.id.txtPorudzbaStvKol);
        TextView txtCijena = (TextView)view.findViewById(R.id.txtPorudzbaCijena);

        txtNazivStavke.setText(tempPor.getProID()+" - "+tempPor.getNaziv());
        txtKol.setText(tempPor.getKolicina()+"");
        txtStvarnaKol.setText(tempPor.getStvarnaKol()+"");
        // The price is plain concatenation, without the German formatting other adapters use.
        txtCijena.setText(tempPor.getCena()+"");

        // Start from the layout's own colours so a recycled row does not keep the previous
        // item's green or red.
        restoreDefaultColor(txtNazivStavke);
        restoreDefaultColor(txtKol);
        restoreDefaultColor(txtStvarnaKol);
        restoreDefaultColor(txtCijena);
        // Only the lowest bit counts: getEcBit 5 (binary 101) colours the row, while 4 (binary
        // 100) keeps the default colours set above.
        if((tempPor.getEcBit() & 0x1) == 0x1) {
            // Ordered 10 and actual 10 gives green; 10 and 8 gives red.
            if(tempPor.getKolicina()==tempPor.getStvarnaKol()) {
                txtNazivStavke.setTextColor(context.getResources().getColor(R.color.green));
                txtKol.setTextColor(context.getResources().getColor(R.color.green));
                txtStvarnaKol.setTextColor(context.getResources().getColor(R.color.green));
                txtCijena.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                txtNazivStavke.setTextColor(context.getResources().getColor(R.color.red));
                txtKol.setTextColor(context.getResources().getColor(R.color.red));
                txtStvarnaKol.setTextColor(context.getResources().getColor(R.color.red));
                txtCijena.setTextColor(context.getResources().getColor(R.color.red));
            }
        }

        return view;
    }

    /**
     * getView calls this before any colour is set, so on a freshly inflated view the tag captures
     * the layout's own ColorStateList. Later calls, on reused rows, put that saved list back. The
     * cast relies on nothing else storing a different object in these views' tags.
     */
    private void restoreDefaultColor(TextView tv){
        if(tv.getTag()==null)
            tv.setTag(tv.getTextColors());
        tv.setTextColor((ColorStateList)tv.getTag());
    }
}
