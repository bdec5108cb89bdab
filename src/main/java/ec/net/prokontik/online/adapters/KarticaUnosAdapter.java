/*
 * Keeps a changeable list of KarticaUnos entries. Each row in the kartica_unos layout shows the
 * document, its date, and the duguje, potrazuje and saldo amounts. Every add and remove method
 * changes the list and then calls notifyDataSetChanged so the view redraws. addAllUnosi takes the
 * caller's list itself, so later add, remove and clear calls change that list.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.KarticaUnos;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KarticaUnosAdapter extends BaseAdapter {

    private Context context;
    private List<KarticaUnos> unosi;
    private Format decForm;
    private DecimalFormat dff;


    /**
     * Dates are shown as two-digit day and month and a four-digit year, joined by dashes.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

    public KarticaUnosAdapter(Context context) {
        this.context = context;
        unosi = new ArrayList<>();
        decForm = DecimalFormat.getInstance(Locale.GERMANY);
        dff = (DecimalFormat) decForm;
        // German signs: a saldo of -1234.5 shows as "-1.234,50".
        dff.applyPattern("#,##0.00");
    }

    public void removeUnos(KarticaUnos unos) {

        // List.remove(Object) drops the first equal entry and does nothing if none matches. The
        // view is refreshed either way.
        unosi.remove(unos);
        notifyDataSetChanged();
    }

    public void removeUnos(int position) {

        // Because position is an int, List.remove(int) is chosen, which removes by index. An
        // out-of-range index throws IndexOutOfBoundsException.
        unosi.remove(position);
        notifyDataSetChanged();
    }

    public void removeAllUnosi() {

        unosi.clear();
        notifyDataSetChanged();
    }

    public void addAllUnosi(List<KarticaUnos> unosi) {
        // The reference is replaced, not copied into. If the caller passes an unmodifiable list,
        // later addUnos or remove calls throw UnsupportedOperationException.
        this.unosi = unosi;
        notifyDataSetChanged();
    }


    public void addUnos(KarticaUnos unos) {

        unosi.add(unos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return unosi.size();
    }

    /**
     * The narrower return type lets callers get a KarticaUnos without a cast.
     */
    @Override
    public KarticaUnos getItem(int position) {
        return unosi.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the current position, so it shifts for every row after a removed one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.kartica_unos, null);
        }

        TextView txtDokument = (TextView) convertView.findViewById(R.id.txtDokument);
        TextView txtDatum = (TextView) convertView.findViewById(R.id.txtDatumKartica);
        TextView txtDuguje = (TextView) convertView.findViewById(R.id.txtKarticaDuguje);
        TextView txtPotrazuje = (TextView) convertView.findViewById(R.id.txtKarticaPotrazuje);
        TextView txtSaldo = (TextView) convertView.findViewById(R.id.txtSaldo);


        // Read from the field each time, so a list swapped in by addAllUnosi shows at once.
        KarticaUnos karticaUnos = unosi.get(position);

        txtDokument.setText(karticaUnos.getDokument());

        txtDatum.setText(sdf.format(karticaUnos.getDokDatum()));

        txtDuguje.setText(dff.format(karticaUnos.getDuguje()));
        txtPotrazuje.setText(dff.format(karticaUnos.getPotrazuje()));
        txtSaldo.setText(dff.format(karticaUnos.getSaldo()));

        return convertView;
    }
}
