/*
 * Backs a list of invoice entries, each row showing number and name, the date as day-month-year
 * and the amount with German separators. Callers fill and edit the list through the add and remove
 * methods, and each of these triggers a redraw.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.UlazIzlaz;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PartnerRacunAdapter extends BaseAdapter {

    private Context context;
    private List<UlazIzlaz> unosi;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
    private Format decForm;
    private DecimalFormat dff;

    public PartnerRacunAdapter(Context context) {
        this.context = context;
        // Starts empty, so the adapter can be shown before any entries arrive.
        unosi = new ArrayList<>();
        decForm = DecimalFormat.getInstance(Locale.GERMANY);
        dff = (DecimalFormat) decForm;
        dff.applyPattern("#,##0.00");
    }

    /**
     * Removes the first entry equal to unos. The int overload removes by index instead and throws
     * for a position outside the list.
     */
    public void removeUnos(UlazIzlaz unos) {
        this.unosi.remove(unos);
        this.notifyDataSetChanged();
    }

    public void removeUnos(int position) {
        this.unosi.remove(position);
        this.notifyDataSetChanged();
    }

    public void removeAllUnosi() {
        this.unosi.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later addUnos, removeUnos and removeAllUnosi
     * calls change that list too.
     */
    public void addAllUnosi(List<UlazIzlaz> unosi) {
        this.unosi = unosi;
        this.notifyDataSetChanged();
    }

    public void addUnos(UlazIzlaz unos) {
        this.unosi.add(unos);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return unosi.size();
    }

    @Override
    public UlazIzlaz getItem(int position) {
        return unosi.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes when an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.racun_detalj, null);
        }
        TextView tvDokument = (TextView) convertView.findViewById(R.id.txtRacunDokument);
        TextView tvDatum = (TextView) convertView.findViewById(R.id.txtRacunDatum);
        TextView tvIznos = (TextView) convertView.findViewById(R.id.txtRacunIznos);

        UlazIzlaz ui = unosi.get(position);
        tvDokument.setText(ui.getBroj() + " - " + ui.getNaziv());
        tvDatum.setText(sdf.format(ui.getDatum()));
        // The pattern always shows two decimals: 1234.5 is shown as 1.234,50.
        tvIznos.setText(dff.format(ui.getIznos()));

        return convertView;
    }
}
