/*
 * Shows the lines of a document, one row per Artikl, with a gray title, the getKolicina value in
 * one field and an editable getKolektorKol value in another. Rows are recycled through a
 * ViewHolder kept in the row's tag. When the editable field loses focus, the typed value is
 * written into the Artikl, then saved through UlazIzlazDAO.UpdateDocKolektorKolicina, and the soft
 * keyboard is hidden. The Artikl objects belong to the caller's list, so values set here are seen
 * there as well.
 */
package ec.net.prokontik.offline.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.dao.UlazIzlazDAO;
import ec.net.prokontik.offline.models.Artikl;

import java.util.List;

public class PregledajDokumenteAdapter extends BaseAdapter {

    ViewHolder holder;
    private List<Artikl> artikli;
    private LayoutInflater inflater;

    public PregledajDokumenteAdapter(Activity activity, List<Artikl> artikli) {

        this.artikli = artikli;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.artikli.size();
    }

    @Override
    public Object getItem(int position) {
        return this.artikli.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private class ViewHolder {
        private LinearLayout myLayout;
        private TextView txtTitle;
        private TextView txtSubTitle;
        private EditText editPregledajDokKolicina;
        private EditText textPregledajDokKolicina;
        private Button btnPregledajDokPlus;
        private Button btnPregledajDokMinus;
        private int position;
        private AutoCompleteTextView acSearchPregledajDokDetalj;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Views are looked up only when a row is first inflated; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pregledaj_dokumente_detalj, null, true);
            holder.editPregledajDokKolicina = (EditText) convertView.findViewById(R.id.editPregledajDokKolicina);
            holder.editPregledajDokKolicina.setTag(position);
            holder.textPregledajDokKolicina = (EditText) convertView.findViewById(R.id.textPregledajDokKolicina);
            holder.textPregledajDokKolicina.setTag(position);
            holder.myLayout = (LinearLayout) convertView.findViewById(R.id.helpMEPLS);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtPregledajDokTitle);
            holder.txtTitle.setTag(position);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        Artikl a = this.artikli.get(position);
        String title = a.getProID() + " - " + a.getNaziv();

        // Long titles are cut to their first 80 characters; e.g. a 90-character title shows
        // characters 0 to 79 only.
        if(title.length()>80){

            title = title.substring(0,80);

        }

        holder.txtTitle.setText(title);
        holder.txtTitle.setBackgroundColor(Color.GRAY);
        holder.txtTitle.setTextColor(Color.WHITE);
        // Both quantity fields are rewritten on every call because a recycled row still shows the
        // previous item's values.
        holder.textPregledajDokKolicina.setText(String.valueOf(this.artikli.get(position).getKolicina()));
        holder.editPregledajDokKolicina.setText(String.valueOf(this.artikli.get(position).getKolektorKol()));

        // Selecting the whole value, now and on each later focus, lets a typed number replace the
        // old one without deleting it first.
        holder.editPregledajDokKolicina.selectAll();
        holder.editPregledajDokKolicina.setSelectAllOnFocus(true);

        // A new listener replaces the old one on every call, so the captured position is the one
        // last bound to this row.
        holder.editPregledajDokKolicina.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Only losing focus triggers the save; gaining focus does nothing here.
                if(!hasFocus){

                    ((EditText) v).selectAll();

                    try {
                        EditText temp = (EditText) v;

                        // An empty field is saved as 0.0 and a decimal comma is read as a point; text
                        // that does not parse throws, the user is told, and nothing is saved.
                        if (temp.getText().toString().equals("")) {

                            artikli.get(position).setKolektorKol(0.0);
                        } else {

                            artikli.get(position).setKolektorKol(Double.parseDouble(temp.getText().toString().replace(',', '.')));
                        }


                        // Saves the updated Artikl under its own getVid value.
                        UlazIzlazDAO.UpdateDocKolektorKolicina(artikli.get(position), artikli.get(position).getVid());

                    } catch (Exception e) {

                        e.printStackTrace();
                        Toast.makeText(v.getContext(), "Količina nije spremljena", Toast.LENGTH_LONG).show();

                    }
                    // The keyboard is hidden after each focus loss, whether or not the save
                    // succeeded.
                    InputMethodManager imm = (InputMethodManager)
                            v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        return convertView;
    }

}
