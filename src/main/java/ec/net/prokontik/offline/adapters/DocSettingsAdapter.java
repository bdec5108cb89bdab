/*
 * Shows a checkbox list of Dokument entries, each labelled with its name and checked according to
 * isInUse. Entries are appended one at a time through addDocument, which redraws the list. Tapping
 * a checkbox writes the new state straight back into that Dokument with setInUse, so the edits
 * land in the same objects the caller passed in.
 */
package ec.net.prokontik.offline.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import ec.net.prokontik.R;
import ec.net.prokontik.offline.models.Dokument;

import java.util.ArrayList;

public class DocSettingsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Dokument> dokuments;

    public DocSettingsAdapter(Context context) {
        this.context = context;
        dokuments = new ArrayList<>();
    }

    public void addDocument(Dokument dok) {
        dokuments.add(dok);
        // Makes the attached list re-read getCount and redraw, so the appended document appears.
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
        // The id is the position; since documents are only appended, existing rows keep their ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View doc = convertView;
            // inflate the layout
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                doc = inflater.inflate(R.layout.doc_settings_item, null);
            }

            final Dokument tmpDoc = (Dokument) getItem(position);
            final CheckBox chcDoc = (CheckBox) doc.findViewById(R.id.chcDoc);
            TextView labela = (TextView) doc.findViewById(R.id.txtDocLabel);
            // set the states and labels
            chcDoc.setChecked(tmpDoc.isInUse());
            System.out.println("naziv iz adaptera; " + tmpDoc.getNaziv() + ", checked: " + tmpDoc.isInUse());
            // A fresh listener replaces the old one on every bind and captures this row's Dokument
            // and CheckBox, so a recycled view always updates the document it currently shows.
            chcDoc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("trigerovan checkbox listener na " + tmpDoc.getNaziv());
                    // By the time onClick runs the checkbox has already toggled, so isChecked
                    // gives the new state.
                    if (chcDoc.isChecked()) {
                        tmpDoc.setInUse(true);
                    }
                    else {
                        tmpDoc.setInUse(false);
                    }
                }
            });

            labela.setText(tmpDoc.getNaziv());

        return doc;
    }
}
