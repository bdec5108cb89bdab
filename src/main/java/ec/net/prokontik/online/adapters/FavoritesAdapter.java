/*
 * An ArrayAdapter that shows Artikl rows using a layout chosen by the caller. Each row has six
 * text fields: ID and name, the VPC price, the MPC price, and the stock, Slobodno and Rezervisano
 * quantities. Even rows are tinted. Amounts use German-style number formats held in two static
 * Format instances, which dff and dfff point to.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.Artikl;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Locale;

public class FavoritesAdapter extends ArrayAdapter<Artikl> {
    private final String MY_DEBUG_TAG = "MojAdapter";
    private ArrayList<Artikl> items;
    private ArrayList<Artikl> itemsAll;
    private ArrayList<Artikl> suggestions;
    private int viewResourceId;
    private Handler hand;

    DecimalFormat dff, dfff;
    /**
     * Both formatters are static, so every FavoritesAdapter shares the same two objects, and each
     * constructor applies its pattern to them again.
     */
    private static final Format decForm = DecimalFormat.getInstance(Locale.GERMANY);
    private static final Format decFormMpc = DecimalFormat.getInstance(Locale.GERMANY);

    public FavoritesAdapter(Context context, int viewResourceId, ArrayList<Artikl> items) {
        super(context, viewResourceId, items);
        this.items = items;

        // itemsAll is a shallow copy: a separate list holding the same Artikl objects as items.
        itemsAll = (ArrayList<Artikl>) items.clone();
        this.suggestions = new ArrayList<Artikl>();
        this.viewResourceId = viewResourceId;
        hand = new Handler();

        dff = (DecimalFormat) decForm;
        dfff = (DecimalFormat) decFormMpc;
        // With German grouping and decimal signs, 1234.5 formats as "1.234,50".
        dff.applyPattern("#,##0.00");
        // Quantities are shown as whole numbers with grouping: 1234.6 becomes "1.235".
        dfff.applyPattern("#,##0");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with the resource id passed to the constructor, so the caller's layout must
            // contain all six ids read below.
            v = vi.inflate(viewResourceId, null);
        }

        // items is the same list given to super, so this matches what ArrayAdapter counts.
        Artikl artikl = items.get(position);
        // A null entry skips all binding, so the view keeps whatever it showed before.
        if (artikl != null) {


            TextView nazivArtikla = (TextView) v.findViewById(R.id.txtArtiklFilterFav);
            nazivArtikla.setTextColor(Color.BLACK);

            TextView txtCena = (TextView) v.findViewById(R.id.txtCenaFilterFav);
            txtCena.setTextColor(Color.DKGRAY);

            TextView txtCenaMpc = (TextView) v.findViewById(R.id.txtCenaMpcFilterFav);
            txtCenaMpc.setTextColor(Color.DKGRAY);

            TextView txtKolicinaStK = (TextView) v.findViewById(R.id.txtKolicinaFilterFav);
            txtKolicinaStK.setTextColor(Color.DKGRAY);

            TextView txtSlobodno = (TextView) v.findViewById(R.id.txtSlobodnoFilterFav);
            txtSlobodno.setTextColor(Color.DKGRAY);

            TextView txtRezervisano = (TextView) v.findViewById(R.id.txtRezervisanoFilterFav);
            txtRezervisano.setTextColor(Color.DKGRAY);

            // Every field is set in both branches because recycled views keep their last
            // background. A view moved from an even to an odd position would otherwise stay
            // tinted.
            if (position % 2 == 0) {
                nazivArtikla.setBackgroundColor(Color.parseColor("#FFF4B5"));
                txtCena.setBackgroundColor(Color.parseColor("#FFF4B5"));
                txtCenaMpc.setBackgroundColor(Color.parseColor("#FFF4B5"));
                txtKolicinaStK.setBackgroundColor(Color.parseColor("#FFF4B5"));
                txtSlobodno.setBackgroundColor(Color.parseColor("#FFF4B5"));
                txtRezervisano.setBackgroundColor(Color.parseColor("#FFF4B5"));
            } else {

                nazivArtikla.setBackgroundColor(Color.TRANSPARENT);
                txtCena.setBackgroundColor(Color.TRANSPARENT);
                txtCenaMpc.setBackgroundColor(Color.TRANSPARENT);
                txtKolicinaStK.setBackgroundColor(Color.TRANSPARENT);
                txtSlobodno.setBackgroundColor(Color.TRANSPARENT);
                txtRezervisano.setBackgroundColor(Color.TRANSPARENT);

            }


            if (nazivArtikla != null) {

                nazivArtikla.setText(artikl.getProID() + " - " + artikl.getNaziv());
                txtCena.setText(String.format("VPC: %s KM", dff.format(artikl.getCena())));
                // MPC is price times (1 + getPdv()): a price of 10 with getPdv 0.17 gives 11.7,
                // shown as "MPC: 11,70 KM".
                txtCenaMpc.setText(String.format("MPC: %s KM", dff.format((artikl.getCena() * (artikl.getPdv() + 1) ))));
                // The three quantity fields use the whole-number pattern, unlike the two prices.
                txtKolicinaStK.setText(String.format("Na stanju: %s", dfff.format(artikl.getKolicina())));
                txtSlobodno.setText(String.format("Slobodno: %s", dfff.format(artikl.getSlobodno())));
                txtRezervisano.setText(String.format("Rezervisano: %s", dfff.format(artikl.getRezervisano())));
            }
        }
        return v;
    }

}
