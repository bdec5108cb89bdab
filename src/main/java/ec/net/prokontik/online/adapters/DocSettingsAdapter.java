/*
 * Holds its own list of Dokument entries, each shown in doc_settings_item as a checkbox with the
 * document's name. addDocument appends an entry and refreshes the list. Clicking a checkbox writes
 * its new state straight back into the Dokument through setInUse, so the entries themselves carry
 * the user's choices. getItemId returns the position.
 */
package ec.net.prokontik.online.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.online.models.Dokument;

import java.util.ArrayList;

public class DocSettingsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Dokument> dokuments;

    public DocSettingsAdapter(Context context) {
        this.context = context;
        dokuments = new ArrayList<>();

    }

    public void addDocument(Dokument dokument){

        dokuments.add(dokument);

        // Without this refresh the list would not show the added document until something else
        // redraws it.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return dokuments.size();
    }

    @Override
    public Object getItem(int position) {
        return dokuments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.doc_settings_item, null);

        }

        final Dokument tmpDoc=(Dokument) getItem(position);

        CheckBox chcDoc = (CheckBox) convertView.findViewById(R.id.chcDoc);
        TextView txtDocLabel = (TextView) convertView.findViewById(R.id.txtDocLabel);


        // setChecked does not fire OnClickListener, so binding the stored state here does not
        // write anything back.
        chcDoc.setChecked(tmpDoc.isInUse());

        // Debug output goes to standard out on every bind.
        System.out.println("naziv iz adaptera; "+tmpDoc.getNaziv()+", checked: "+tmpDoc.isInUse());

        // A new listener is set on each bind, replacing the one from the view's earlier use. A
        // recycled checkbox therefore always updates the document it now shows.
        chcDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("trigerovan checkbox listener na "+ tmpDoc.getNaziv());

                // By the time onClick runs the checkbox has already toggled, so isChecked gives
                // the new state.
                if(chcDoc.isChecked()){


                    tmpDoc.setInUse(true);

                }else{

                    tmpDoc.setInUse(false);
                }

            }
        });


        txtDocLabel.setText(tmpDoc.getNaziv());

        return convertView;
    }
}
