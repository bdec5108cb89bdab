/*
 * Shows order lines from a list of Artikl in rows of the porudzba_stavke layout, each with proID
 * and name, the getKolicina, getStvarnaKol and getCena values. The list is swapped as a whole
 * through addStavke and removeStavke, and each of them asks the attached view to redraw.
 * getItemPosition finds a row by the item's find text. Rows are recycled, so getView restores
 * every TextView's own colors through resetColor before any highlight is applied.
 */
package ec.net.prokontik.offline.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.Artikl;

import java.util.ArrayList;

/**
 * List adapter for order lines; a row is colored green or red only when bit 1 of its ecBit is set,
 * otherwise the row shows the text colors from its layout.
 */
public class PorudzbaStavkeAdapter extends BaseAdapter {

    private ArrayList<Artikl> stavke;
    private Context context;

    public PorudzbaStavkeAdapter(Context context) {

        this.context = context;
        this.stavke = new ArrayList<Artikl>();

    }

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to it show
     * up on the next redraw.
     */
    public void addStavke(ArrayList<Artikl> stavke) {

        this.stavke = stavke;
        this.notifyDataSetChanged();

    }

    /**
     * Swaps in a new empty list instead of clearing, so a list earlier passed to addStavke is left
     * untouched.
     */
    public void removeStavke(){

        this.stavke = new ArrayList<Artikl>();
        this.notifyDataSetChanged();

    }

    /**
     * Compares find texts without regard to case and returns the index of the first match, or -1
     * when nothing matches, including on an empty list; e.g. "ABC" matches an entry whose find
     * text is "abc".
     */
    public int getItemPosition(Artikl a){

        for(Artikl s : this.stavke){

            if(s.getFind().toLowerCase().equals(a.getFind().toLowerCase())){

                return stavke.indexOf(s);
            }

        }

        return -1;

    }

    @Override
    public int getCount() {
        return this.stavke.size();
    }

    @Override
    public Object getItem(int position) {
        return this.stavke.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.porudzba_stavke, null);
        }

        Artikl a = (Artikl) this.getItem(position);

        TextView txtNaziv = (TextView) view.findViewById(R.id.txtPorudzbaStavkaNaziv);
        TextView txtKolicina = (TextView) view.findViewById(R.id.txtPorudzbaKol);
        TextView txtStvKol = (TextView) view.findViewById(R.id.txtPorudzbaStvKol);
        TextView txtCijena = (TextView) view.findViewById(R.id.txtPorudzbaCijena);

        txtNaziv.setText(a.getProID() + " - " + a.getNaziv());
        txtKolicina.setText("" + (a.getKolicina()));
        txtStvKol.setText("" + a.getStvarnaKol());
        txtCijena.setText("" + a.getCena());

        resetColor(txtNaziv);
        resetColor(txtKolicina);
        resetColor(txtStvKol);
        resetColor(txtCijena);

        // Bit 1 set with equal values (5 and 5) turns all four fields green; any difference (5 and
        // 3) turns them red; with the bit clear the colors restored above stay.
        if( ( (a.getEcBit() & 1)) == 1 ) {
            if (a.getKolicina() == a.getStvarnaKol()) {
                txtNaziv.setTextColor(context.getResources().getColor(R.color.green));
                txtKolicina.setTextColor(context.getResources().getColor(R.color.green));
                txtStvKol.setTextColor(context.getResources().getColor(R.color.green));
                txtCijena.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                txtNaziv.setTextColor(context.getResources().getColor(R.color.red));
                txtKolicina.setTextColor(context.getResources().getColor(R.color.red));
                txtStvKol.setTextColor(context.getResources().getColor(R.color.red));
                txtCijena.setTextColor(context.getResources().getColor(R.color.red));
            }
        }

        return view;
    }

    /**
     * The first call on a TextView stores its layout colors in its tag; later calls on the same
     * recycled view put those colors back, so a row once colored green or red does not keep that
     * color for an unflagged item. The tag must hold nothing but that ColorStateList for the cast
     * to work.
     */
    private void resetColor(TextView t) {
        if (t.getTag() == null) {
            t.setTag(t.getTextColors());
        } else {
            t.setTextColor((ColorStateList) t.getTag());
        }
    }
}
