/*
 * Shows document items (Artikl), each with a grey title bar, a reference quantity and an editable
 * counted quantity, formatted with three or two decimals depending on getDecimalnaMjesta. The row
 * views are looked up once per inflated row and kept in a ViewHolder in the row's tag. When the
 * edit field loses focus, its text is parsed and stored as the item's collector quantity. The item
 * is then flagged as entered and written through UlazIzlazDAO. On any exception the flag is taken
 * back and a toast is shown.
 */
package ec.net.prokontik.online.adapters;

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
import ec.net.prokontik.online.dao.UlazIzlazDAO;
import ec.net.prokontik.online.models.Artikl;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;
import java.util.Locale;

public class PregledajDokumenteAdapter extends BaseAdapter {

    private List<Artikl> artikli;
    private LayoutInflater inflater; 
    
    /**
     * Static, so every instance shares this one object, and each getView call applies the
     * two-decimal pattern to it again through dfff2.
     */
    private static final Format decFormat = DecimalFormat.getInstance(Locale.GERMANY);
    
    DecimalFormat dfff;
    DecimalFormat dfff2;
    /**
     * Points at the holder of the row built last; the focus listener below works from its own view
     * argument instead.
     */
    ViewHolder holder;

    public PregledajDokumenteAdapter(Activity activity,List<Artikl> artikli){

        this.artikli  = artikli;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount(){
        return artikli.size();
    }

    @Override
    public Object getItem(int position){
        return artikli.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        if(convertView==null) {
            // New rows build their holder once and store it as the view's tag; reused rows fetch
            // it back in the else branch.
            holder = new ViewHolder();
            // With a null root, the attachToRoot flag has no effect and the inflated view is
            // returned unattached.
            convertView = inflater.inflate(R.layout.pregledaj_dokumente_detalj, null,true);
            holder.editPregledajDokKolicina = (EditText) convertView.findViewById(R.id.editPregledajDokKolicina);
            holder.editPregledajDokKolicina.setTag(position);
            holder.textPregledajDokKolicina = (EditText) convertView.findViewById(R.id.textPregledajDokKolicina);
            holder.textPregledajDokKolicina.setTag(position);
            holder.myLayout = (LinearLayout) convertView.findViewById(R.id.helpMEPLS);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtPregledajDokTitle);
            holder.txtTitle.setTag(position);
            convertView.setTag(holder);
        }else 
            holder = (ViewHolder)convertView.getTag();
        
        // separate copy so the three-decimal pattern is not overwritten by the two-decimal one
        dfff = (DecimalFormat)((DecimalFormat)decFormat).clone();
        // With German symbols, 1234.5 becomes "1.234,500" here and "1.234,50" with dfff2.
        dfff.applyPattern("#,##0.000");
        dfff2 = (DecimalFormat)decFormat;
        dfff2.applyPattern("#,##0.00");

        Artikl tempData = artikli.get(position);

        String txtName = tempData.getProID()+" - "+tempData.getNaziv();
        // Titles longer than 80 characters are cut to their first 80.
        txtName = (txtName.length()>80)?txtName.substring(0, 80):txtName;
        holder.txtTitle.setText(txtName);
        // Set on every call so all rows look the same whatever the view was before.
        holder.txtTitle.setBackgroundColor(Color.GRAY);
        holder.txtTitle.setTextColor(Color.WHITE);
        // 3 decimal places use the three-decimal format; any other value uses the two-decimal one,
        // so a reused row never keeps the texts of an earlier article.
        if(artikli.get(position).getDecimalnaMjesta()==3){
            holder.textPregledajDokKolicina.setText(dfff.format(artikli.get(position).getKolicina()));
        	holder.editPregledajDokKolicina.setText(dfff.format(artikli.get(position).getKolektorKol()));
        }else if(artikli.get(position).getDecimalnaMjesta()==2){
        	holder.textPregledajDokKolicina.setText(dfff2.format(artikli.get(position).getKolicina()));
        	holder.editPregledajDokKolicina.setText(dfff2.format(artikli.get(position).getKolektorKol())); 
        }else{
        	holder.textPregledajDokKolicina.setText(dfff2.format(artikli.get(position).getKolicina()));
        	holder.editPregledajDokKolicina.setText(dfff2.format(artikli.get(position).getKolektorKol()));
        }

        // Selecting all makes typed input replace the shown quantity instead of adding to it.
        holder.editPregledajDokKolicina.selectAll();
        holder.editPregledajDokKolicina.setSelectAllOnFocus(true);
        // A new listener is set on every bind and replaces the one on a reused EditText. The
        // captured final position therefore points at the item this row shows now.
        holder.editPregledajDokKolicina.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Saving happens only when focus leaves the field.
                if(!hasFocus){
                    ((EditText)view).selectAll();
                    boolean oznacen = false;
                    try {
                        // For example, "1.234,5" contains a comma and parses as 1234.5, while
                        // "12.5" goes to Double.parseDouble and gives 12.5.
                        EditText tempEdit = (EditText)view;
                        // An empty field stores 0, text with a comma is read in the German
                        // format, and any other text must parse as a double.
                        if(tempEdit.getText().toString().equals(""))
                            artikli.get(position).setKolektorKol(0);
                        else if(tempEdit.getText().toString().contains(","))
                            artikli.get(position).setKolektorKol(dfff.parse(tempEdit.getText().toString()).doubleValue());
                        else
                            artikli.get(position).setKolektorKol(Double.parseDouble(tempEdit.getText().toString()));

                        // The article is flagged as entered before saving; the flag is cleared
                        // again if the database update throws.
                        artikli.get(position).setUnesenArtikl(true);
                        // Marks that the flag was set, so the catch takes it back only in that
                        // case. A parse failure throws before the flag and the quantity are
                        // touched.
                        oznacen = true;
                        Artikl pom = artikli.get(position);
                        // The item's getVid value is passed along with the changed item.
                        UlazIzlazDAO.UpdateDocKolektorKolicina(artikli.get(position),pom.getVid());
                    } catch (Exception e) {
                        // Catches parse errors as well as a failing update. If the update fails,
                        // the collector quantity already set on the model stays, and only the
                        // entered flag is taken back.
                        e.printStackTrace();
                        if(oznacen)
                            artikli.get(position).setUnesenArtikl(false);
                        Toast.makeText(view.getContext(), "Količina nije spremljena", Toast.LENGTH_LONG).show();
                    }
                    // The soft keyboard is hidden whether the save worked or not.
                    InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds one inflated row's views so reused rows skip the findViewById lookups.
     */
    private class ViewHolder{
        private LinearLayout myLayout;
        private AutoCompleteTextView acSearchPregledajDokDetalj;
        private EditText textPregledajDokKolicina;
        private Button btnPregledajDokMinus;
        private EditText editPregledajDokKolicina;
        private Button btnPregledajDokPlus;
        private TextView txtTitle;
        private TextView txtSubTitle;
        private int position;
    }
}
